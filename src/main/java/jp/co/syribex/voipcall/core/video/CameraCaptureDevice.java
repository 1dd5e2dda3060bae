/*
 * Defines the contract for a camera video source in a call: choosing and configuring a camera,
 * showing its preview in a view, and starting, stopping and releasing capture, reporting failures
 * as error codes.
 */
package jp.co.syribex.voipcall.core.video;

import android.view.View;

import jp.co.syribex.voipcall.core.VoIPErrorCode;

public interface CameraCaptureDevice {


    VoIPErrorCode configure(VoIPVideoInputConfig config);

    VoIPErrorCode attachPreviewView(View view);

    void dispose();

    VoIPErrorCode selectInputDevice(VideoInputDevice cameraDevice);

    VoIPErrorCode setup(VoIPVideoCapability capability, VoIPVideoInputConfig config);

    VoIPErrorCode start();

    void stop();

}
