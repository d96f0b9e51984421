package com.seldazo.co.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
