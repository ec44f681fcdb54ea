package com.wellavan.jdzzljz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
