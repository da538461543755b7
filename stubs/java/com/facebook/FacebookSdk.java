/* Stand-in for the Facebook SDK's FacebookSdk: keeps the app id and name and whether it was initialised. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean sInitialized;
    private static String sApplicationId;
    private static String sApplicationName;

    /**
     * Reads no app id or name from the manifest, as the SDK would; the context is unused.
     */
    public static synchronized void sdkInitialize(Context context) {
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    public static synchronized String getApplicationId() {
        return sApplicationId;
    }

    public static synchronized void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static synchronized String getApplicationName() {
        return sApplicationName;
    }

    public static synchronized void setApplicationName(String applicationName) {
        sApplicationName = applicationName;
    }
}
