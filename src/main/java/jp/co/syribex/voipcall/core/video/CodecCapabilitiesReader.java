package jp.co.syribex.voipcall.core.video;

import android.media.MediaCodecInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CodecCapabilitiesReader {
    // 16:9 sizes are tried from the widest down; the height is width * 9 / 16.
    private static final int[] WIDTHS = { 1920, 1280, 960, 640, 480, 320 };

    private final MediaCodecInfo.CodecCapabilities codecCapabilities;

    public CodecCapabilitiesReader(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        this.codecCapabilities = codecCapabilities;
    }

    /**
     * The highest level listed for the profile, or 0 when the codec does not list the profile.
     */
    public int getMaxLevelByProfile(int profile) {
        int maxLevel = 0;
        for (MediaCodecInfo.CodecProfileLevel codecProfileLevel : codecCapabilities.profileLevels) {
            if (codecProfileLevel.profile == profile && codecProfileLevel.level > maxLevel) {
                maxLevel = codecProfileLevel.level;
            }
        }
        return maxLevel;
    }

    /**
     * The widest 16:9 width up to maxWidth that the codec supports at fps, or 0.
     */
    public int getMaxWidthForFPS(int fps, int maxWidth) {
        return getVideoSizeForFPS(fps, maxWidth)[0];
    }

    /**
     * { width, height } of the widest 16:9 size up to width that the codec supports at fps, or { 0, 0 }.
     */
    public int[] getVideoSizeForFPS(int fps, int width) {
        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        for (int w : WIDTHS) {
            int h = w * 9 / 16;
            if (w <= width && videoCapabilities != null && videoCapabilities.areSizeAndRateSupported(w, h, fps)) {
                return new int[] { w, h };
            }
        }
        return new int[] { 0, 0 };
    }

    public static String colorFormatToString(int colorFormat) {
        return constantName(MediaCodecInfo.CodecCapabilities.class, "COLOR_", colorFormat);
    }

    public static String avcProfileToString(int profile) {
        return constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCProfile", profile);
    }

    public static String avcLevelToString(int level) {
        return constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCLevel", level);
    }

    // The name of the static int constant of the class with the prefix and the value, else the value in hex.
    private static String constantName(Class<?> cls, String prefix, int value) {
        for (Field field : cls.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && field.getName().startsWith(prefix) && field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return "0x" + Integer.toHexString(value);
    }
}
