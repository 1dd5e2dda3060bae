/*
 * Tracks which way the device is physically held, as one of four orientation codes. The
 * constructor reads the display's natural orientation once and creates an
 * OrientationEventListener. Its callback rounds each sensor angle to a right angle and, unless
 * auto-rotate is off, passes it to updateOrientation, which stores the mapped code in
 * currentOrientation. start and stop enable and disable the listener, and dispose stops it and
 * drops it. Callers poll getCurrentOrientation rather than receiving events.
 */
package jp.co.syribex.voipcall.core.video;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 端末の方向を取得する
 * 向き検知センサから取得するクラス
 */
public class DeviceOrientationSensor {
    private static final String TAG = DeviceOrientationSensor.class.getSimpleName();

    /**
     * Codes stored in currentOrientation. Before any sensor reading arrives, the field's default
     * of 0 equals DEVICE_ORIENTATION_PORTRAIT.
     */
    public final static int DEVICE_ORIENTATION_PORTRAIT = 0;
    public final static int DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN = 1;
    public final static int DEVICE_ORIENTATION_LANDSCAPE_LEFT = 2;
    public final static int DEVICE_ORIENTATION_LANDSCAPE_RIGHT = 3;

    public final static int NATURAL_DEVICE_ORIENTATION_PORTRAIT = 0;
    public final static int NATURAL_DEVICE_ORIENTATION_LANDSCAPE = 1;

    private OrientationEventListener listener;
    private Context context;
    private int currentOrientation;
    private int naturalDeviceOrientation;

    // デバイスの自然な向きを取得
    private int getNaturalDeviceOrientation(Context context) {
        int result = NATURAL_DEVICE_ORIENTATION_PORTRAIT;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int rotation = manager.getDefaultDisplay().getRotation();
        // At rotation 0 or 180 the configuration shows the device's natural shape, and at 90 or
        // 270 that shape is swapped. So a device reporting ROTATION_90 with ORIENTATION_PORTRAIT
        // yields NATURAL_DEVICE_ORIENTATION_LANDSCAPE.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            result = NATURAL_DEVICE_ORIENTATION_LANDSCAPE;
        }
        return result;
    }

    private void updateOrientation(int orientation) {
        int newOrientation = currentOrientation;
        // On a landscape-natural device the mapping is shifted a quarter turn, so 90 degrees gives
        // DEVICE_ORIENTATION_LANDSCAPE_LEFT here but DEVICE_ORIENTATION_PORTRAIT in the else
        // branch. Any angle other than 0, 90, 180 or 270 leaves the stored code unchanged.
        if (naturalDeviceOrientation == NATURAL_DEVICE_ORIENTATION_PORTRAIT) {
            // Portrait is natural
            switch (orientation) {
                case 0:
                    newOrientation = DEVICE_ORIENTATION_PORTRAIT;
                    break;
                case 90:
                    newOrientation = DEVICE_ORIENTATION_LANDSCAPE_LEFT;
                    break;
                case 180:
                    newOrientation = DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
                    break;
                case 270:
                    newOrientation = DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
                    break;
                default:
                    break;
            }
        } else {
            // Landscape is natural
            switch (orientation) {
                case 0:
                    newOrientation = DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
                    break;
                case 90:
                    newOrientation = DEVICE_ORIENTATION_PORTRAIT;
                    break;
                case 180:
                    newOrientation = DEVICE_ORIENTATION_LANDSCAPE_LEFT;
                    break;
                case 270:
                    newOrientation = DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
                    break;
                default:
                    break;
            }
        }
        if (newOrientation != currentOrientation) {
            currentOrientation = newOrientation;
        }
    }

    // 回転ロックがかかっているかを確認
    public boolean isOrientationLocked()
    {
        boolean result = false;
        try {
            // ACCELEROMETER_ROTATION is 0 when auto-rotate is off, which counts as locked. If the
            // setting is missing, the exception is printed and false is returned, so rotation is
            // treated as unlocked.
            result = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    public DeviceOrientationSensor(Context context) {
        this.context = context;
        // The natural orientation is read only here, so updateOrientation keeps using this value
        // even if the configuration changes later.
        naturalDeviceOrientation = getNaturalDeviceOrientation(context);
        // 向きの変化を検知
        listener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                int newOrientation;
                // Readings are bucketed into 90° sectors, e.g. 100 → 90 and 200 → 180. Anything
                // outside 0..359, such as the -1 sent when the device lies flat, returns early
                // and keeps the last orientation.
                if ((orientation >= 0 && orientation <= 45) || (orientation > 315 && orientation < 360)) {
                    newOrientation = 0;
                } else if (orientation > 45 && orientation <= 135) {
                    newOrientation = 90;
                } else if (orientation > 135 && orientation <= 225) {
                    newOrientation = 180;
                } else if (orientation > 225 && orientation <= 315) {
                    newOrientation = 270;
                } else {
                    // can't detect
                    return;
                }

                // This queries the system setting on every sensor callback. While rotation is
                // locked, readings are dropped and currentOrientation keeps its last value.
                if (!isOrientationLocked()) {
                    updateOrientation(newOrientation);
                }

            }
        };
    }

    public void dispose() {
        stop();
        // Once listener is null, start and stop do nothing, so this instance cannot resume sensing
        // after dispose.
        listener = null;
    }

    /**
     * Returns one of the DEVICE_ORIENTATION_ codes, as last set by updateOrientation.
     */
    public int getCurrentOrientation() {
        return currentOrientation;
    }

    public void start() {
        // The null check makes start a no-op after dispose instead of throwing.
        if (listener != null) {
            listener.enable();
        }
    }
    public void stop() {
        if (listener != null) {
            listener.disable();
        }
    }

    /**
     * Returns one of the NATURAL_DEVICE_ORIENTATION_ codes. The value is fixed when the object is
     * constructed.
     */
    public int getNaturalDeviceOrientation() {
        return naturalDeviceOrientation;
    }
}
