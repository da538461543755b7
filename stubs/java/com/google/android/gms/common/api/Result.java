/* Stand-in for Play services' Result: what a PendingResult yields. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
