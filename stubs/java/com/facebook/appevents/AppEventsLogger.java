/* Stand-in for the Facebook SDK's AppEventsLogger: app activation is logged, tag "Facebook". */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("Facebook", "activateApp " + FacebookSdk.getApplicationId());
    }

    public static void deactivateApp(Context context) {
        Log.i("Facebook", "deactivateApp " + FacebookSdk.getApplicationId());
    }
}
