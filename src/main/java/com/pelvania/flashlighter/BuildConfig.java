package com.pelvania.flashlighter;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
