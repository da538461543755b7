/* Stand-in for the AppsFlyer SDK: it reports nothing to a server and logs what it is given, tag "AppsFlyer". */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    /**
     * The listener is dropped, so no conversion or attribution callback is ever raised, unlike the
     * SDK.
     */
    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        Log.i("AppsFlyer", "registerConversionListener");
    }

    public void startTracking(Application application, String devKey) {
        Log.i("AppsFlyer", "startTracking " + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + new TreeMap<String, Object>(eventValues));
    }

    public void sendDeepLinkData(Activity activity) {
        Log.i("AppsFlyer", "sendDeepLinkData " + activity.getIntent().getData());
    }
}
