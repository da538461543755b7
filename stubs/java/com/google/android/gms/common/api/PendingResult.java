/* Stand-in for Play services' PendingResult: here the result is known when it is made. */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
