/*
 * Stand-in for Google Mobile Ads' banner AdView (Play services ads). It is a plain View that shows
 * no ad: loadAd posts onAdLoaded to the main looper, or onAdFailedToLoad with
 * ERROR_CODE_INVALID_REQUEST when no ad unit id was given. The listener is read when the post runs;
 * destroy drops it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumWidth(adSize.mWidth);
        setMinimumHeight(adSize.mHeight);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = AdRequest.isValid(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdRequest.report(mAdListener, valid);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mAdListener = null;
    }
}
