package com.talvatec.cnlife;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
