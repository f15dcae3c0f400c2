package com.xm.yueyuexmplayer;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
