// A stand-in for Google Play's in-app update API (it needs the Play Store app): the listener of a download's progress.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
