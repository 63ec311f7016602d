package com.obvator.ycV12.xly;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
