/*
 * Stand-in for Google Mobile Ads' InterstitialAd (Play services ads). loadAd posts onAdLoaded to
 * the main looper (onAdFailedToLoad with ERROR_CODE_INVALID_REQUEST without an ad unit id); a load
 * asked for while one is under way is dropped. show posts onAdOpened and, since nothing is really
 * shown, onAdClosed right after it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private boolean mLoading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        if (mLoading)
            return;
        mLoading = true;
        final boolean valid = AdRequest.isValid(mAdUnitId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = valid;
                AdRequest.report(mAdListener, valid);
            }
        });
    }

    public void show() {
        if (!mLoaded)
            return;
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdOpened();
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
