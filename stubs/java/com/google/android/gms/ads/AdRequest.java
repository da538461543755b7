/* Stand-in for Google Mobile Ads' AdRequest (Play services ads): a plain request value. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /** A stand-in request can only fail for want of an ad unit id. */
    static boolean isValid(String adUnitId) {
        return adUnitId != null && adUnitId.trim().length() > 0;
    }

    /** Tells the listener, if any, how the load ended. */
    static void report(AdListener listener, boolean valid) {
        if (listener == null)
            return;
        if (valid)
            listener.onAdLoaded();
        else
            listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
