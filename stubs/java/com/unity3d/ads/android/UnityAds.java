/*
 * Stand-in for Unity Ads v1. init posts onFetchCompleted to the main looper (onFetchFailed without
 * a game id); canShow is true once fetched and until shown; show plays nothing and runs onShow,
 * onVideoStarted, onVideoCompleted (not skipped, keyed by the game id) and onHide; hide runs onHide.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static IUnityAdsListener sListener;
    private static String sGameId;
    private static boolean sFetched;

    public static void init(Activity activity, final String gameId, final IUnityAdsListener listener) {
        sGameId = gameId;
        sListener = listener;
        sFetched = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sFetched = gameId != null && gameId.length() > 0;
                if (sFetched)
                    listener.onFetchCompleted();
                else
                    listener.onFetchFailed();
            }
        });
    }

    public static boolean canShow() {
        return sFetched;
    }

    public static boolean show() {
        if (!canShow())
            return false;
        sFetched = false;
        sListener.onShow();
        sListener.onVideoStarted();
        sListener.onVideoCompleted(sGameId, false);
        sListener.onHide();
        return true;
    }

    public static void hide() {
        if (sListener != null)
            sListener.onHide();
    }
}
