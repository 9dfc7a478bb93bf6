package com.elvato.outdoormonit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
