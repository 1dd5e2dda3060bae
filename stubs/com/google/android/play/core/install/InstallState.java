// A stand-in for Google Play's in-app update API (it needs the Play Store app): the state of a download.
package com.google.android.play.core.install;

public interface InstallState {
    int installStatus();
}
