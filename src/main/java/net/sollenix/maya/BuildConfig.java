package net.sollenix.maya;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
