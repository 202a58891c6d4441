package com.briladex.mypet5;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
