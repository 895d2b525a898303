package com.example.appv03;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
