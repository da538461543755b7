package com.seldavex.Luna;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
