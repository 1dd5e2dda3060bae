// A stand-in for Google Play's in-app update API (it needs the Play Store app): the states of a download and install.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int FAILED = 5;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {}
}
