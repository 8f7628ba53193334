package com.hg.th.bw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
