/*
 * Drives an android.hardware.Camera for a video call: it opens the chosen camera, applies a YV12
 * preview size, frame rate, focus and white balance, shows the preview in a SurfaceView or
 * TextureView, and pushes each preview frame to the VideoEncoder while capture is started. Frames
 * arrive through a reused callback buffer, each tagged with a rotation from the camera facing and
 * the orientation sensor. start reattaches the stored view, which reopens the camera; stop and
 * selectInputDevice release it, so a camera switch is a full release and reopen. Preview stops are
 * always run on the main thread.
 */
package jp.co.syribex.voipcall.core.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.syribex.voipcall.core.VoIPErrorCode;

/**
 * ビデオキャプチャデバイス
 */

public class CameraCaptureDeviceImpl implements CameraCaptureDevice, SurfaceHolder.Callback {

    private static final String TAG = CameraCaptureDeviceImpl.class.getSimpleName();

    /**
     * Camera to open; its device id is parsed as the android.hardware.Camera index.
     */
    private VideoInputDevice cameraDevice;
    private VideoEncoder encoder;
    private VoIPVideoInputConfig config;
    /**
     * Filled by setPreviewParameters and read by the frame callback to compute rotation, so frames
     * depend on that method having run.
     */
    private Camera.CameraInfo cameraInfo;
    /**
     * Size of the frames pushed to the encoder; it is also the size the callback buffer was
     * allocated for.
     */
    private Camera.Size previewSize;
    /**
     * Volatile because the camera callback thread reads it to decide whether frames go to the
     * encoder.
     */
    private volatile boolean isStarted = false;
    /**
     * Cleared by stopPreview and read by selectInputDevice to decide whether to reopen the
     * preview.
     */
    private volatile boolean isPreviewing = false;
    private android.hardware.Camera camera;
    /**
     * Last attached SurfaceView or TextureView; start reattaches it, and any other view type is
     * stored as null.
     */
    private View previewView;
    private DeviceOrientationSensor orientationSensor;
    private Context context;
    /**
     * Recomputed for every frame from the current device orientation.
     */
    private int videoDisplayOrientation;
    /**
     * Passed as the long side of the requested 16:9 preview; the short side is derived from it.
     */
    private int maxPreviewWidth;
    /**
     * Chooses between the two rotation formulas in getVideoDisplayOrientation.
     */
    private boolean canVideoRotaion;

    /**
     * Constructor
     * @param context Expected Activity context
     * @param encoder receives the captured frames
     * @param maxPreviewWidth preview width(automatically calculate height)
     */
    public CameraCaptureDeviceImpl(Context context, VideoEncoder encoder, int maxPreviewWidth, boolean canVideoRotaion) {
        this.context = context;
        this.encoder = encoder;
        this.maxPreviewWidth = maxPreviewWidth;
        // The front camera is the default; without one, the back camera is used.
        if (CameraUtils.getFrontCameraDevice() == null) {
            cameraDevice = new VideoInputDevice(VideoInputDeviceType.BACK_CAMERA, null);
        } else {
            cameraDevice = new VideoInputDevice(VideoInputDeviceType.FRONT_CAMERA, null);
        }
        orientationSensor = new DeviceOrientationSensor(context);
        this.canVideoRotaion = canVideoRotaion;
    }


    /**
     * Opens the camera by numeric index and installs a callback that uses caller-supplied buffers,
     * so no frame arrives until setPreviewParameters queues one.
     */
    private Camera createCamera(VideoInputDevice device) {
        Camera camera = Camera.open(Integer.parseInt(device.getDeviceId()));
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] frame, Camera camera) {
                if (frame == null) return;
                // Frames are still received while previewing but not started; they are only
                // returned to the camera.
                if (isStarted && encoder != null) {
                    int[] fpsRange = new int[]{0,0};
                    try {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.getPreviewFpsRange(fpsRange);
                        // Timestamp is in microseconds; the fps range is read per frame so the
                        // encoder sees the current camera setting.
                        videoDisplayOrientation = getVideoDisplayOrientation(cameraInfo);
                        encoder.push(frame,
                                previewSize.width, previewSize.height,
                                videoDisplayOrientation,
                                System.nanoTime() / 1000,
                                1000000,
                                fpsRange);
                    } catch (RuntimeException e) {
                        // the frame is dropped
                    }
                }
                // Requeued on every path, including a dropped frame; otherwise the camera would
                // run out of buffers and stop calling back.
                camera.addCallbackBuffer(frame);
            }
        });

        return camera;
    }

    /**
     * カメラデバイスの回転向きの取得
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {

        // Rotation applied to the on-screen preview: the display rotation is mapped to degrees and
        // combined with the sensor mounting angle.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {  //front
            // Example: front sensor at 270 with display at 90 gives (270 + 90) % 360 = 0, then
            // (360 - 0) % 360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {  // back-facing  0,90,180,270
            // Example: back sensor at 90 with display at 0 gives (90 - 0 + 360) % 360 = 90.
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * Rotation of the encoded video from the device and camera orientation
     */
    private int getVideoDisplayOrientation(Camera.CameraInfo info) {
        // The sensor value is compared with Surface.ROTATION_* constants; an unmatched value gets
        // the same offset as ROTATION_0.
        int orientation = orientationSensor.getCurrentOrientation();
        int result = 0;
        // Example, back sensor at 90, device at ROTATION_0: 90 + 180 = 270, plus 180 = 450, minus
        // 360 = 90.
        if (canVideoRotaion) {
            result = info.orientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (orientation == Surface.ROTATION_0) {
                    result += 0;
                } else if (orientation == Surface.ROTATION_90) {
                    result += 180;
                } else if (orientation == Surface.ROTATION_180) {
                    result += 270;
                } else if (orientation == Surface.ROTATION_270) {
                    result += 90;
                } else {
                    result += 0;
                }
            } else {
                if (orientation == Surface.ROTATION_0) {
                    result += 180;
                } else if (orientation == Surface.ROTATION_90) {
                    result += 0;
                } else if (orientation == Surface.ROTATION_180) {
                    result += 270;
                } else if (orientation == Surface.ROTATION_270) {
                    result += 90;
                } else {
                    result += 180;
                }
            }
            result += 180;
            // Only one 360 is subtracted and 360 itself is kept: the largest sum, 270 + 270 + 180
            // = 720, becomes 360.
            result = result > 360 ? result - 360 : result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                // Example, front sensor at 270, device at ROTATION_90: 270 + 180 + 180 = 630,
                // minus 360 = 270, negated to -270.
                result *= -1;
            }
        } else {
            // Without rotation the mounting angle is used as is below 180; 270 becomes -(270 +
            // 180) = -450.
            result = info.orientation;
            if (result >= 180) {
                result += 180;
                result *= -1;
            }
        }

        return result;
    }


    /**
     * Applies all preview settings and queues a callback buffer; the preview and callback paths
     * call it before starting the preview.
     */
    private void setPreviewParameters() {
        if (camera == null) return;
        int width;
        int height;
        int cameraIndex = Integer.parseInt(cameraDevice.getDeviceId());
        Camera.Parameters parameters = camera.getParameters();
        height = maxPreviewWidth;
        // Example: 640 asks for 640 by 360, passed in that order.
        width =  maxPreviewWidth * 9 / 16; // 16:9
        previewSize = CameraUtils.getClosestSupportedPreviewSize(cameraDevice, height, width);
        if (previewSize == null) {
            previewSize = parameters.getPreferredPreviewSizeForVideo();
        }
        // With neither a close match nor a preferred size, nothing is applied and no buffer is
        // queued.
        if (previewSize == null) return;
        parameters.setPreviewFormat(ImageFormat.YV12);
        ImageFormat.getBitsPerPixel(parameters.getPreviewFormat());
        // YV12 buffer: 16-aligned Y stride plus two 16-aligned chroma planes
        int bufferSize =
                (previewSize.width
                        + 15)
                        / 16
                        * 16
                        * previewSize.height
                        + (((previewSize.width
                        / 2
                        + 15)
                        / 16
                        * 16
                        * previewSize.height
                        / 2)
                        * 2);
        // Example for 640 by 360: Y plane 640 * 360 = 230400, chroma stride 320 so two planes of
        // 320 * 180 = 57600, total 345600. Each call queues another buffer.
        camera.addCallbackBuffer(new byte[bufferSize]);
        // The fps range comes from the stored config, so a config given before the camera opens is
        // applied here.
        if (config != null) {
            int[] fpsRange = CameraUtils.getClosestSupportedFpsRange(cameraDevice, config.fps);
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
        }
        // Continuous video focus is preferred; auto focus is the fallback, otherwise the default
        // mode stays.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            if (supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            }
        }
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(true);
        }
        // Camera info is refreshed for the current device so both rotation formulas use the right
        // facing and mounting angle.
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, cameraInfo);
        camera.setDisplayOrientation(getDisplayOrientation(cameraInfo));
        parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
        camera.setParameters(parameters);
    }


    /**
     * Binds the surface before applying parameters and starting, then marks the preview running;
     * it does nothing without an open camera.
     */
    private synchronized void startPreview(SurfaceHolder surfaceHolder) throws IOException {
        if (camera == null) return;
        camera.setPreviewDisplay(surfaceHolder);
        setPreviewParameters();
        camera.startPreview();
        isPreviewing = true;
    }

    /**
     * Returns early unless a preview is running, so a repeated stop is harmless.
     */
    private void stopPreview() {
        if (camera == null) return;
        if (isPreviewing == false) return;

        // Off the main thread, the stop is posted there and this thread waits until it has run. The
        // wait gives up this object's lock, so the main thread can still enter surfaceChanged or
        // attachPreviewView before it reaches the posted stop.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread()) == false) {
            // the preview has to be stopped on the main thread; wait for it
            Handler mainLooper = new Handler(Looper.getMainLooper());
            // The latch records completion so the wait loop below can tell a real finish from a
            // spurious wakeup.
            final CountDownLatch latch = new CountDownLatch(1);
            mainLooper.post(new Runnable() {
                CountDownLatch countDownLatch;
                private Runnable init(CountDownLatch countDownLatch){
                    this.countDownLatch = countDownLatch;
                    return this;
                }

                @Override
                public void run() {
                    // The waiting thread may have been interrupted and released the camera already.
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    // Counting down under the object's monitor pairs with the wait below, so the
                    // notify cannot slip in between the count check and wait.
                    synchronized (CameraCaptureDeviceImpl.this) {
                        countDownLatch.countDown();
                        CameraCaptureDeviceImpl.this.notifyAll();
                    }
                }

            }.init(latch));
            try {
                synchronized (this) {
                    while (latch.getCount() > 0) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait without confirming the stop; the flag below is still
                // cleared.
                e.getLocalizedMessage();
            }
        } else {
            camera.stopPreview();
        }
        isPreviewing = false;
    }

    /**
     * Same sequence as the SurfaceHolder variant, using a SurfaceTexture as the preview target.
     */
    private synchronized void startPreview(SurfaceTexture surfaceTexture) throws IOException {
        if (camera == null) {
            return;
        }
        camera.setPreviewTexture(surfaceTexture);
        setPreviewParameters();
        camera.startPreview();
        isPreviewing = true;
    }


    /**
     * プレビュー描画のオプション設定
     * SurfaceView, TextureView
     */
    @Override
    public synchronized VoIPErrorCode attachPreviewView(View previewView) {
        // Opens the camera if none is open; a failure to open returns
        // VIDEO_FAILED_TO_CHANGE_INPUT_PORT and leaves the stored view unchanged.
        if (camera == null) {
            VoIPErrorCode error = null;
            try {
                camera = createCamera(cameraDevice);
            } catch (Exception e) {
                error = VoIPErrorCode.VIDEO_FAILED_TO_CHANGE_INPUT_PORT;
                return error;
            }
        }
        // A null view is stored as null; the camera is still opened.
        if (previewView != null) {
            try {
                if (previewView instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) previewView;
                    // The preview starts now only if the surface exists; otherwise surfaceChanged
                    // starts it once the surface is ready.
                    if (surfaceView.getHolder().getSurface().isValid()) {
                        startPreview(surfaceView.getHolder());
                    }
                    surfaceView.getHolder().addCallback(this);
                } else if (previewView instanceof TextureView) {
                    startPreview(((TextureView) previewView).getSurfaceTexture());
                } else {
                    previewView = null;
                }
            } catch (IOException e) {
                // On failure the new view is not stored, so a later start reattaches the previous
                // one.
                return VoIPErrorCode.VIDEO_FAILED_TO_START_INPUT_DEVICE;
            }
        }
        // Stored even when no preview started, so start can reattach it later.
        this.previewView = previewView;

        return VoIPErrorCode.NO_Error;
    }


    /**
     * 設定
     */
    @Override
    public synchronized VoIPErrorCode configure(VoIPVideoInputConfig config) {
        // Without a camera, setup stores the config and opens one only if a preview was running;
        // its error is returned unchanged. With the camera still closed, the preview applies the
        // stored config when it starts.
        if (camera == null) {
            VoIPErrorCode error = setup(null, config);
            if (!VoIPErrorCode.NO_Error.equals(error) || camera == null) {
                return error;
            }
        }
        // Only the frame rate is changed on an open camera; preview size is not reapplied.
        Camera.Parameters parameters = camera.getParameters();
        int[] fpsRange = CameraUtils.getClosestSupportedFpsRange(cameraDevice, config.fps);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        try {
            camera.setParameters(parameters);
            // The config is kept only if the camera accepted the parameters.
            this.config = config;
        } catch (Exception e) {
            return VoIPErrorCode.VIDEO_FAILED_TO_INITIALIZE_INPUT_DEVICE;
        }

        return VoIPErrorCode.NO_Error;
    }

    /**
     * Stops capture if running, releases any camera and disposes the orientation sensor; it also
     * runs from finalize.
     */
    @Override
    public synchronized void dispose() {
        if (isStarted) {
            stop();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        orientationSensor.dispose();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            dispose();
        }
    }

    @Override
    public synchronized VoIPErrorCode selectInputDevice(VideoInputDevice cameraDevice) {
        // Captured before stop, which clears both flags.
        boolean isPreviewing = this.isPreviewing;
        boolean isStarted = this.isStarted;
        // stop releases the camera, so the new device is opened fresh below.
        stop();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        try {
            this.cameraDevice = cameraDevice;
            // The camera is reopened only when a preview was running and the stored view is a
            // SurfaceView or TextureView.
            if (isPreviewing) {
                if ((previewView instanceof SurfaceView)) {
                    camera = createCamera(cameraDevice);
                    SurfaceView surfaceView = (SurfaceView) previewView;
                    if (surfaceView.getHolder().getSurface().isValid()) {
                        startPreview(surfaceView.getHolder());
                    }
                    // Removing before adding keeps this object registered once on the holder.
                    surfaceView.getHolder().removeCallback(this);
                    surfaceView.getHolder().addCallback(this);
                } else if (previewView instanceof TextureView) {
                    camera = createCamera(cameraDevice);
                    startPreview(((TextureView)previewView).getSurfaceTexture());
                }
            }
            // Restarting goes through start, which reattaches the stored view and returns its
            // result.
            if (isStarted) {
                return start();
            }
        } catch (Exception e) {
            // Any failure while opening or previewing becomes this code; the device selection is
            // kept.
            return VoIPErrorCode.VIDEO_FAILED_TO_CHANGE_INPUT_PORT;
        }
        return VoIPErrorCode.NO_Error;
    }

    /**
     * Stores the config and reopens the current device through selectInputDevice; the capability
     * argument is not read, and any failure maps to VIDEO_FAILED_TO_INITIALIZE_INPUT_DEVICE.
     */
    @Override
    public VoIPErrorCode setup(VoIPVideoCapability voipVideoCapability, VoIPVideoInputConfig config) {
        this.config = config;
        VoIPErrorCode error = selectInputDevice(cameraDevice);
        if (!VoIPErrorCode.NO_Error.equals(error)) {
            return VoIPErrorCode.VIDEO_FAILED_TO_INITIALIZE_INPUT_DEVICE;
        }
        return VoIPErrorCode.NO_Error;
    }

    /**
     * キャプチャ開始
     */
    @Override
    public VoIPErrorCode start() {
        // Set before attaching, so frames go to the encoder as soon as the preview runs; it stays
        // true even if attaching fails.
        isStarted = true;
        // A failure to start the orientation sensor is ignored; rotation then uses whatever the
        // sensor reports.
        try {
            orientationSensor.start();
        } catch (Exception e) {

        }
        // Without a stored view the camera is not opened here and no frames are produced.
        if (previewView != null) {
            return attachPreviewView(previewView);
        }
        return VoIPErrorCode.NO_Error;
    }


    /**
     * キャプチャー停止
     */
    @Override
    public void stop() {
        // The preview is stopped before the callback is cleared and the camera released, and the
        // stop runs on the main thread.
        stopPreview();
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
        orientationSensor.stop();
        // Cleared last, after the camera is released.
        isStarted = false;
    }

    /**
     * Runs when the surface is ready or resized; the preview is rebound to the holder and
     * restarted, and an IOException is ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }

        try {
            startPreview(holder);
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Nothing to do here; the preview starts in surfaceChanged once the size is known.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Unregisters this object and stops the preview but keeps the camera open for a later surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.removeCallback(this);
        stopPreview();
    }
}
