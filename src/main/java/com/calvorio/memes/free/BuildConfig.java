package com.calvorio.memes.free;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
