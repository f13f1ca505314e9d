package com.raltevio.checkkorean;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
