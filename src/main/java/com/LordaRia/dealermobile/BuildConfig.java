package com.LordaRia.dealermobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
