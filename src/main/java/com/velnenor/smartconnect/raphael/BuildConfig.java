package com.velnenor.smartconnect.raphael;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
