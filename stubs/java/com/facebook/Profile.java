/* Stand-in for the Facebook SDK's Profile: fetching only asks, nothing comes back here. */
package com.facebook;

import android.util.Log;

public final class Profile {
    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Log.i("Facebook", "fetchProfile " + (token == null ? null : token.getUserId()));
    }
}
