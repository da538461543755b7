/* Stand-in for Play services' Scope: an OAuth scope, a plain value. */
package com.google.android.gms.common.api;

public final class Scope {
}
