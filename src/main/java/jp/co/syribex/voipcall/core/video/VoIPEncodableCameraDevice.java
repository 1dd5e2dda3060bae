/*
 * Connects a camera capture device to an H.264 encoder and forwards each encoded frame to native
 * code. The constructor builds the encoder with this object as its output handler and gives the
 * encoder to the camera. Frames then flow from camera to encoder to push, which passes each
 * frame's fields to jniOnEncoded. setup and configure apply to the camera first and return its
 * error without touching the encoder. start starts the encoder before the camera, while stop halts
 * the camera before the encoder.
 */
package jp.co.syribex.voipcall.core.video;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.ByteBuffer;

import jp.co.syribex.voipcall.core.VoIPErrorCode;
import jp.co.syribex.voipcall.core.VoIPMediaCapability;

@Keep
@SuppressWarnings("unused")
public class VoIPEncodableCameraDevice implements VideoEncoderH264Impl.OutputHandler {
    private final static String TAG = VoIPEncodableCameraDevice.class.getSimpleName();
    private long nativeInstance = 0L;

    private VideoEncoder encoder;
    private CameraCaptureDevice camera;

    public VoIPEncodableCameraDevice(Object context, boolean hasHwEncoder, boolean supportVideo){
        VoIPMediaCapability cap = new VoIPMediaCapability(context);
        VoIPVideoCapability videoEncodeCap = cap.getVideoEncodeCapability();
        // Sized for frames 1280 wide, the same width given to the camera.
        int maxFrameBufferSize = getFrameBufferSize(1280);
        encoder = new VideoEncoderH264Impl(videoEncodeCap, maxFrameBufferSize, hasHwEncoder, this);
        camera = new CameraCaptureDeviceImpl((Context) context, encoder, 1280, supportVideo);
    }

    /**
     * Gives the bytes for a 4:3 frame of the given width, with height rounded up to a multiple of
     * 16, at 3 bytes per pixel. For 1280, the height is 960, already a multiple of 16, so the size
     * is 1280*960*3 = 3,686,400.
     */
    private int getFrameBufferSize(final int maxWidth) {
        int bufferWidth = maxWidth;
        int bufferHeight = (int)(bufferWidth * 3 / 4);
        bufferHeight = 16 * (int) Math.ceil(bufferHeight / 16.0);
        return bufferWidth * bufferHeight * 3;
    }

    private void dispose(){
        // Each release has its own try, so an encoder failure still lets the camera be disposed.
        // Exceptions are swallowed.
        try {
            encoder.dispose();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            camera.dispose();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private int attachPreviewView(View view) {
        return camera.attachPreviewView(view).getId();
    }

    private int selectInputDevice(VideoInputDevice device) {
        return camera.selectInputDevice(device).getId();
    }

    private int setup(VoIPVideoCapability videoEncodeCapability, VoIPVideoInputConfig config) {
        VoIPErrorCode ret = camera.setup(videoEncodeCapability, config);
        // The encoder is set up only after the camera succeeds; otherwise the camera's error id is
        // returned.
        if (ret != VoIPErrorCode.NO_Error){
            return ret.getId();
        }
        return encoder.setup(videoEncodeCapability, config).getId();
    }

    private int configure(VoIPVideoInputConfig config) {
        VoIPErrorCode ret = camera.configure(config);
        if (ret != VoIPErrorCode.NO_Error){
            return ret.getId();
        }
        return encoder.configure(config).getId();
    }

    private int start(){
        // The encoder starts first, so it is ready before the camera feeds it frames. A failed
        // encoder start leaves the camera unstarted.
        VoIPErrorCode ret = encoder.start();
        if (ret != VoIPErrorCode.NO_Error){
            return ret.getId();
        }
        return camera.start().getId();
    }

    private void stop(){
        // The camera stops before the encoder, so frames stop arriving before the encoder shuts
        // down. Each step swallows its own exceptions.
        try {
            camera.stop();
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            encoder.stop();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    native private void jniOnEncoded(
            int width,
            int height,
            int displayOrientation,
            int fps,
            boolean keyframe,
            long timevalue,
            int timescale,
            int nalCount,
            int[] nal,
            ByteBuffer stream,
            long nativeInstance);
    @Override
    public void push(VideoData videoData) {
        onEncoded(videoData);
    }
    public void onEncoded(VideoData videoData) {
        // Passes the frame's unit count and per-unit sizes as nalCount and nal alongside the
        // stream buffer. nativeInstance tells the native side which receiver gets the frame.
        jniOnEncoded(
                videoData.width,
                videoData.height,
                videoData.displayOrientation,
                videoData.fps,
                videoData.isKeyframe,
                videoData.timevalue,
                videoData.timescale,
                videoData.unitCount,
                videoData.unitSizes,
                videoData.data,
                nativeInstance);
    }

    @Override
    public void onEncodeError(VoIPErrorCode errorCode, Exception e) {
        // Only the exception is recorded to Crashlytics, and errorCode is not used. A null
        // exception records nothing.
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
