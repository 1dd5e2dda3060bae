/*
 * Probes the device's H.264 video codecs through MediaCodecList and turns what they report into
 * VoIPVideoCapability records, one for decoding and one for encoding. getVideoDecodeCapability and
 * getVideoEncodeCapability each find the first non-audio AVC codec of the wanted direction with
 * findCodec. They fetch its capabilities through the static getCodecCapabilities cache, then let
 * CodecCapabilitiesReader derive profile levels, a resolution and a frame rate, stepping down
 * through fallbacks. The static map is shared by all instances under the class lock, while the
 * per-instance encoder and decoder fields keep the first capabilities so later calls reuse them.
 */
package jp.co.syribex.voipcall.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Range;

import java.util.HashMap;
import java.util.Map;

import jp.co.syribex.voipcall.core.video.CodecCapabilitiesReader;
import jp.co.syribex.voipcall.core.video.VoIPVideoCapability;

public class VoIPMediaCapability {

    private final static String TAG = "VoIPMediaCapability";
    private static Map<String, MediaCodecInfo.CodecCapabilities> codecCapabilitiesMap = new HashMap<>();
    /**
     * Filled on the first getVideoEncodeCapability call that finds an encoder and reused
     * afterwards; a null here triggers the lookup again on the next call.
     */
    private MediaCodecInfo.CodecCapabilities encoderCodecCapabilities;
    private MediaCodecInfo.CodecCapabilities decoderCodecCapabilities;
    private Context context;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The argument is cast straight to Context, so any other type fails here with a
     * ClassCastException.
     */
    public VoIPMediaCapability(Object obj) {
        super();
        context = (Context) obj;
    }

    /**
     * Every step runs inside one try, so a null argument or an unsupported call ends the dump
     * quietly; getVideoDecodeCapability relies on this because it dumps before checking for null.
     */
    private void dumpCodecCapability(MediaCodecInfo.CodecCapabilities codecCapabilities, boolean isEncoder) {
        try {
            if(isEncoder) {
                // Only encoders report EncoderCapabilities, so decoders skip this step.
                dumpEncoderCapability(codecCapabilities.getEncoderCapabilities());
            }
            dumpVideoCapability(codecCapabilities.getVideoCapabilities());
            dumpFormat(codecCapabilities.getDefaultFormat(), "default");
            for (int colorFormat : codecCapabilities.colorFormats) {
                String str = "  "+ CodecCapabilitiesReader.colorFormatToString(colorFormat);
            }
            for( MediaCodecInfo.CodecProfileLevel codecProfileLevel : codecCapabilities.profileLevels) {
                String str = "   "+ CodecCapabilitiesReader.avcProfileToString(codecProfileLevel.profile)+ "  "+ CodecCapabilitiesReader.avcLevelToString(codecProfileLevel.level);
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void dumpEncoderCapability(MediaCodecInfo.EncoderCapabilities encoderCapabilities) {
        // diagnostic text, built but not output
        String message;
        message = "  VBR bitrate mode supported " + encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        message = "  CBR bitrate mode supported " + encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        message = "  CQ bitrate mode supported " + encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
        // The complexity range is unboxed from Integer bounds for the text; nothing here depends
        // on the values.
        Range<Integer> range = encoderCapabilities.getComplexityRange();
        message = "  ComplexityRange " + range.getLower() + " - " + range.getUpper();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void dumpFormat(MediaFormat format, String tag) {
        // diagnostic text, built but not output
        String message;
        message = "  " + tag + " format ";
        message = "  mime " + format.getString(MediaFormat.KEY_MIME);
        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            message = "  color format " + CodecCapabilitiesReader.colorFormatToString(format.getInteger(MediaFormat.KEY_COLOR_FORMAT));
        }
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            message = "  frame rate " + format.getFloat(MediaFormat.KEY_FRAME_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
            message = "  i frame interval " + format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
        }
        if (format.containsKey(MediaFormat.KEY_MAX_WIDTH)) {
            message = "  max width " + format.getInteger(MediaFormat.KEY_MAX_WIDTH);
        }
        if (format.containsKey(MediaFormat.KEY_MAX_HEIGHT)) {
            message = "  max height " + format.getInteger(MediaFormat.KEY_MAX_HEIGHT);
        }
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            message = "  max input size " + format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            message = "  bitrate " + format.getInteger(MediaFormat.KEY_BIT_RATE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void dumpVideoCapability(MediaCodecInfo.VideoCapabilities videoCapabilities) {
        // diagnostic text, built but not output
        String message;
        // Each Range below is read straight from the codec; only the bounds are copied into the
        // text.
        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        message = "  bitrateRange " + bitrateRange.getLower() + " - " + bitrateRange.getUpper();
        Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
        message = "  width range " + widthRange.getLower() + " - " + widthRange.getUpper();
        Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
        message = "  height range " + heightRange.getLower() + " - " + heightRange.getUpper();
        message = "  width alignment " + videoCapabilities.getWidthAlignment();
        Range<Integer> frameRateRange = videoCapabilities.getSupportedFrameRates();
        message = "  fps range " + frameRateRange.getLower() + " - " + frameRateRange.getUpper();
        // Six probe widths, matching the loop bound of 6 used in all three loops below.
        int[] widths = { 1280, 960, 720, 640, 480, 320 };
        for(int i = 0 ; i < 6 ; i++) {
            int w = widths[i];
            // Each width is tried in its own try, so a width the codec rejects skips only that
            // entry and the loop goes on to the next.
            try {
                Range<Integer> heights = videoCapabilities.getSupportedHeightsFor(w);
                message = "heights for " + w + " " + heights.getLower() + " - " + heights.getUpper();
            } catch (Exception e) {
            }
        }
        for(int i = 0 ; i < 6 ; i++) {
            int w = widths[i];
            // Height for a 16:9 frame using integer division, multiplying first to keep precision:
            // 1280 gives 720, 960 gives 540, 720 gives 405, 640 gives 360, 480 gives 270, 320
            // gives 180.
            int ww = w * 9;
            int hh = ww / 16;
            try {
                Range<Double> fps = videoCapabilities.getSupportedFrameRatesFor(w, hh);
                message = "fps for " + w + "x" + hh + " " + fps.getLower() + " - " + fps.getUpper();
            } catch (Exception e) {
            }
        }
        for(int i = 0 ; i < 6 ; i++) {
            int w = widths[i];
            int ww = w * 9;
            int hh = ww / 16;
            // labelHeight goes only into the text; the query still uses hh, so for w = 640 the
            // call checks 640x360 while the text shows 640x400.
            int labelHeight = w * 800/1280;
            try {
                Range<Double> fps = videoCapabilities.getSupportedFrameRatesFor(w, hh);
                message = "fps for " + w + "x" + labelHeight + " " + fps.getLower() + " - " + fps.getUpper();
            } catch (Exception e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaCodecInfo findCodec(String mimeType, boolean isEncoder) {
        // diagnostic text, built but not output
        String message;
        message = "find " + mimeType + (isEncoder ? " encoder" : " decoder");

        // Walks the codec list in index order and returns the first hit, so the device's list
        // order decides which codec is chosen when several match.
        int total = MediaCodecList.getCodecCount();
        for (int i = 0; i < total; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder() == isEncoder) {
                for (String type : mediaCodecInfo.getSupportedTypes()) {
                    // Audio types are skipped outright, so only video or other non-audio types are
                    // compared.
                    if (type.startsWith("audio")) {
                        continue;
                    }
                    message = mediaCodecInfo.getName() + " supports type " + type;
                    // Matching lowercases the codec's type and tests for the substring, so any
                    // type containing the requested MIME string matches, not only an exact equal.
                    if (type.toLowerCase().contains(mimeType)) {
                        return mediaCodecInfo;
                    }
                }
            }
        }
        // Null means no codec of the wanted direction lists the type; both capability getters
        // treat this as an early exit.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaCodecInfo.CodecCapabilities findCodecCapabilities(String mimeType, boolean isEncoder) {
        // diagnostic text, built but not output
        String message;
        message = "find " + mimeType + (isEncoder ? " encoder" : " decoder");

        int total = MediaCodecList.getCodecCount();
        for (int i = 0; i < total; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder() == isEncoder) {
                for (String type : mediaCodecInfo.getSupportedTypes()) {
                    if (type.startsWith("audio")) {
                        continue;
                    }
                    message = mediaCodecInfo.getName() + " supports type " + type;

                    // This comparison is case-sensitive, unlike findCodec, and a codec whose
                    // cached capabilities are null does not end the search; the loop moves on to
                    // the next type or codec.
                    if (!type.contains(mimeType)) {
                        continue;
                    }
                    message = "get codec capability for " + type + " @ " + mediaCodecInfo.getName();

                    MediaCodecInfo.CodecCapabilities codecCapabilities = getCodecCapabilities(mediaCodecInfo, type);
                    if (codecCapabilities != null) {
                        message = mimeType + " codec found " + mediaCodecInfo.getName();
                        return codecCapabilities;
                    }
                    message = mediaCodecInfo.getName() + " dose not support for " + type;
                }
            }
        }
        return null;
    }

    /**
     * Only reads the cache and never queries the codec, so it returns null until the
     * MediaCodecInfo overload has stored that name and type.
     */
    public static synchronized MediaCodecInfo.CodecCapabilities getCodecCapabilities(String name, String type) {
        String key = name + "@" + type;
        return codecCapabilitiesMap.get(key);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isMainProfileSupported(MediaCodecInfo mediaCodecInfo) {
        // One encoder, identified by its exact name, is reported as lacking main profile; every
        // other codec passes.
        if (mediaCodecInfo.getName().equals("OMX.IMG.TOPAZ.VIDEO.Encoder")) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isHighProfileSupported(MediaCodecInfo mediaCodecInfo) {
        // Returns false for every codec, so getVideoEncodeCapability never fills
        // h264HighProfileLevel.
        return false;
    }

    /**
     * get decoder capability
     */
    public synchronized VoIPVideoCapability getVideoDecodeCapability() {
        VoIPVideoCapability voipVideoCapability = new VoIPVideoCapability();
        try {
            int version = android.os.Build.VERSION.SDK_INT;

            // With no AVC decoder, the freshly built capability is returned with its default field
            // values.
            MediaCodecInfo avcDecoderInfo = findCodec(MediaFormat.MIMETYPE_VIDEO_AVC, false /*isEncoder*/);
            if (avcDecoderInfo == null) {
                return voipVideoCapability;
            }
            // The capabilities are fetched once per instance; later calls reuse the field even if
            // a different decoder would now be found.
            if (decoderCodecCapabilities == null) {
                decoderCodecCapabilities = getCodecCapabilities(avcDecoderInfo, MediaFormat.MIMETYPE_VIDEO_AVC);
            }
            dumpCodecCapability(decoderCodecCapabilities, false);
            if (null == decoderCodecCapabilities) {
                return voipVideoCapability;
            }
            CodecCapabilitiesReader decoderCodecCapabilitiesReader = new CodecCapabilitiesReader(decoderCodecCapabilities);
            int maxAVCBaselineProfileLevel = decoderCodecCapabilitiesReader.getMaxLevelByProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            // Levels above AVC level 4.1 are capped to 4.1 before conversion, for baseline here
            // and main below, so the reported decode level never exceeds 4.1.
            maxAVCBaselineProfileLevel = (maxAVCBaselineProfileLevel > MediaCodecInfo.CodecProfileLevel.AVCLevel41 ? MediaCodecInfo.CodecProfileLevel.AVCLevel41 : maxAVCBaselineProfileLevel);
            voipVideoCapability.h264BaselineProfileLevel = VoIPVideoCapability.convertAVCCodecProfileLevelToVoIPCoreProfileLevel(maxAVCBaselineProfileLevel);
            int maxAVCMainProfileLevel = decoderCodecCapabilitiesReader.getMaxLevelByProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileMain);
            maxAVCMainProfileLevel = (maxAVCMainProfileLevel > MediaCodecInfo.CodecProfileLevel.AVCLevel41 ? MediaCodecInfo.CodecProfileLevel.AVCLevel41 : maxAVCMainProfileLevel);
            voipVideoCapability.h264MainProfileLevel = VoIPVideoCapability.convertAVCCodecProfileLevelToVoIPCoreProfileLevel(maxAVCMainProfileLevel);
            // High profile is always reported as 0 for decoding.
            voipVideoCapability.h264HighProfileLevel = 0;

            // From API 23 the reader is asked for the widest size at a frame rate, trying 30 fps
            // up to 1280 wide, then 30 fps up to 640, then 15 fps up to 640; below API 23 the size
            // comes from the main-profile level instead.
            if (version >= Build.VERSION_CODES.M) {
                voipVideoCapability.width = decoderCodecCapabilitiesReader.getMaxWidthForFPS(30, 1280);
                if (voipVideoCapability.width > 0) {
                    // Height keeps 16:9 with integer arithmetic: a width of 1280 gives 720, 640
                    // gives 360.
                    voipVideoCapability.height = voipVideoCapability.width * 9/16;
                    voipVideoCapability.fps = 30;
                } else {
                    voipVideoCapability.width = decoderCodecCapabilitiesReader.getMaxWidthForFPS(30, 640);
                    if (voipVideoCapability.width > 0) {
                        voipVideoCapability.height = voipVideoCapability.width * 9/16;
                        voipVideoCapability.fps = 30;
                    } else {
                        // Last fallback: fps is set to 15 even if the reader returns 0, in which
                        // case width and height are both 0.
                        voipVideoCapability.width = decoderCodecCapabilitiesReader.getMaxWidthForFPS(15, 640);
                        voipVideoCapability.height = voipVideoCapability.width * 9/16;
                        voipVideoCapability.fps = 15;
                    }
                }
            } else {
                voipVideoCapability.fps = 30;
                // A converted main-profile level of 4 or more selects 1280x720; any lower level,
                // or 0, selects 640x360, both at 30 fps.
                if (voipVideoCapability.h264MainProfileLevel > 0 && voipVideoCapability.h264MainProfileLevel >= 4) {
                    voipVideoCapability.width = 1280;
                    voipVideoCapability.height = 720;
                } else {
                    voipVideoCapability.width = 640;
                    voipVideoCapability.height = 360;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return voipVideoCapability;
    }

    public synchronized VoIPVideoCapability getVideoEncodeCapability() {
        VoIPVideoCapability voipVideoCapability = new VoIPVideoCapability();
        try {
            // diagnostic text, built but not output
            String message;

            // The encoder starts from 1280x720, and that width is the upper bound passed to the
            // first size query below.
            voipVideoCapability.width = 1280;
            voipVideoCapability.height = 720;

            voipVideoCapability.hasCameraAccessPermission = true;

            MediaCodecInfo avcEncoderInfo = findCodec(MediaFormat.MIMETYPE_VIDEO_AVC, true /*isEncoder*/);
            // With no AVC encoder the result keeps the preset size and permission flag, and
            // hasHwCodec keeps its default.
            if (avcEncoderInfo == null) {
                return voipVideoCapability;
            }
            if (encoderCodecCapabilities == null) {
                encoderCodecCapabilities = getCodecCapabilities(avcEncoderInfo, MediaFormat.MIMETYPE_VIDEO_AVC);
            }
            dumpCodecCapability(encoderCodecCapabilities, true);
            if(encoderCodecCapabilities == null) {
                return voipVideoCapability;
            }
            CodecCapabilitiesReader encoderCodecCapabilitiesReader = new CodecCapabilitiesReader(encoderCodecCapabilities);
            voipVideoCapability.h264BaselineProfileLevel = VoIPVideoCapability.convertAVCCodecProfileLevelToVoIPCoreProfileLevel(encoderCodecCapabilitiesReader.getMaxLevelByProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline));
            // The main level is filled only for encoders that pass the name check; otherwise it
            // keeps its default.
            if(isMainProfileSupported(avcEncoderInfo)) {
                voipVideoCapability.h264MainProfileLevel = VoIPVideoCapability.convertAVCCodecProfileLevelToVoIPCoreProfileLevel(encoderCodecCapabilitiesReader.getMaxLevelByProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileMain));
            }
            if(isHighProfileSupported(avcEncoderInfo)) {
                voipVideoCapability.h264HighProfileLevel = VoIPVideoCapability.convertAVCCodecProfileLevelToVoIPCoreProfileLevel(encoderCodecCapabilitiesReader.getMaxLevelByProfile(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh));
            }

            if (voipVideoCapability.width == 0) {
                return voipVideoCapability;
            }
            // Set before the size search; only the final fallback clears it.
            voipVideoCapability.hasHwCodec = true;

            int maxW;
            // The reader returns a width and height pair; a width of 0 or less means nothing fits
            // at 30 fps within the current width, so 15 fps at up to 640 wide is tried next.
            int[] maxWH = encoderCodecCapabilitiesReader.getVideoSizeForFPS(30, voipVideoCapability.width);
            maxW = maxWH[0];
            if ( maxW > 0) {
                voipVideoCapability.fps = 30;
                voipVideoCapability.width = maxWH[0];
                voipVideoCapability.height = maxWH[1];
            } else {
                maxWH = encoderCodecCapabilitiesReader.getVideoSizeForFPS(15, 640);
                maxW = maxWH[0];
                if(maxW > 0) {
                    voipVideoCapability.width = maxWH[0];
                    voipVideoCapability.height = maxWH[1];
                    voipVideoCapability.fps = 15;
                } else {
                    // When neither query yields a size, a fixed 320x240 at 10 fps is used and the
                    // main and high levels are cleared, leaving only the baseline level.
                    voipVideoCapability.hasHwCodec = false;// no h/w encoder
                    voipVideoCapability.width = 320;
                    voipVideoCapability.height = 240;
                    voipVideoCapability.fps = 10;
                    voipVideoCapability.h264MainProfileLevel = 0;
                    voipVideoCapability.h264HighProfileLevel = 0;
                }
            }
            message = "encode capability resolution:" + voipVideoCapability.width + "x" + voipVideoCapability.height;
            message = "encode capability h264baseline:" + voipVideoCapability.h264BaselineProfileLevel;
            message = "encode capability h264main:" + voipVideoCapability.h264MainProfileLevel;

        } catch (Exception e) {
            e.getMessage();
        }

        return voipVideoCapability;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static synchronized MediaCodecInfo.CodecCapabilities getCodecCapabilities(MediaCodecInfo codecInfo, String type) {
        MediaCodecInfo.CodecCapabilities codecCapabilities = null;
        // The key has the same form as in the String overload, so both read the same entries.
        String key = codecInfo.getName() + "@" + type;
        if (!codecCapabilitiesMap.containsKey(key)) {
            try {
                // Priority is raised only around the capability query; if that query throws,
                // nothing is cached and the exception reaches the caller after the finally block.
                Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                codecCapabilities = codecInfo.getCapabilitiesForType(type);
                codecCapabilitiesMap.put(key, codecCapabilities);
            } finally {
                // Resets to the default priority, not to the priority the thread had before this
                // call.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            }
        }
        // Read back from the map so a cached entry, including a stored null, is returned the same
        // way as a fresh one.
        codecCapabilities = codecCapabilitiesMap.get(key);

        return codecCapabilities;
    }
}
