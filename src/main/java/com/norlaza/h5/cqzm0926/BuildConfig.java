package com.norlaza.h5.cqzm0926;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
