package com.alrevio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
