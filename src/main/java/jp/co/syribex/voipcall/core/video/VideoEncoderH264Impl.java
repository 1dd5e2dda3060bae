/*
 * Wraps an Android MediaCodec H.264 encoder in a pooled producer/consumer pipeline. push copies
 * each raw frame into a VideoData buffer taken from videoDataPool, queues it on encodeQueue and,
 * when pacing allows, wakes the background encode thread through lock and isVideoFrameAvailable.
 * The thread takes the newest queued frame, feeds it (plus duplicate copies on hardware codecs) to
 * the codec, drains encoded output and hands it to the OutputHandler. videoFrameInfoMap carries
 * each input's metadata from queueInputBuffer to the matching output. setup must build the codec
 * before start has effect, stop pauses without releasing, configure changes bitrate live or
 * rebuilds everything, and dispose ends the thread, which releases the codec on its way out.
 */
package jp.co.syribex.voipcall.core.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.syribex.voipcall.core.VoIPErrorCode;
import jp.co.syribex.voipcall.core.VoIPMediaCapability;

/**
 * Timing fields (nextFrameTime, prevFrameTime) belong to the capture thread calling push, while
 * pts, videoFrameInfoMap and the csd buffers are touched only by the encode thread.
 */
@TargetApi(16)
public class VideoEncoderH264Impl
    implements VideoEncoder {

    private static final String TAG = VideoEncoderH264Impl.class.getSimpleName();

    /**
     * H.264 MIME type, used both to pick the codec and to build its MediaFormat.
     */
    private static final String MIME = "video/avc";

    /**
     * Output timestamps count in 1/600 s units; at 30 encoder fps each frame advances pts by 600 /
     * 30 = 20, while at 7 fps integer division gives 85 and the total drifts slightly.
     */
    private static final int VIDEO_PTS_TIME_SCALE = 600;

    /**
     * push is handed the encode thread's single reused outputFrame, which is refilled on the next
     * encoded frame, so anything kept past the call has to be copied out.
     */
    public interface OutputHandler {
        void push(VideoData data);

        /**
         * Called from the encode thread just before its loop ends, and from setup or configure on
         * the caller's thread.
         */
        void onEncodeError(VoIPErrorCode errorCode, Exception e);
    }

    private OutputHandler outputHandler;
    /**
     * Becomes true only inside the thread currently stored in encodeThread; cleared by dispose or
     * when that thread leaves its loop.
     */
    private volatile boolean isRunning = false;
    /**
     * Gates both push and the encode loop; set by start, cleared by stop and dispose.
     */
    private volatile boolean isStarted = false;
    private Thread encodeThread;
    /**
     * Free buffers waiting to be filled by push; frames move pool to encodeQueue in push and back
     * to the pool on the encode thread.
     */
    private Queue<VideoData> videoDataPool = new ConcurrentLinkedQueue<VideoData>();
    /**
     * Filled frames waiting for the encode thread, oldest first; push reuses its head when no pool
     * buffer is free.
     */
    private Queue<VideoData> encodeQueue =  new ConcurrentLinkedQueue<VideoData>();
    /**
     * Current codec, null until setup succeeds and again after the encode thread exits; read and
     * replaced under lock.
     */
    private VideoEncoderBundle primaryVideoEncoder;
    private MediaCodec.BufferInfo inputBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec.BufferInfo ouputBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Running output timestamp in VIDEO_PTS_TIME_SCALE units; nothing here resets it, so
     * timestamps keep rising across stop, start and encoder rebuilds.
     */
    private long pts = 0;
    /**
     * Keyed by the microsecond presentation time given to queueInputBuffer, so outputEncoder can
     * recover the pts and geometry for each encoded buffer.
     */
    private Map<Long,VideoFrameInfo> videoFrameInfoMap = new HashMap<>();
    private volatile int currentFps;
    /**
     * Capture-side pacing state for push, in the caller's timevalue units; stop resets both to 0.
     */
    private long nextFrameTime = 0;
    private long prevFrameTime = 0;
    /**
     * Latest csd-0 and csd-1 (SPS and PPS for H.264) copied from the output format, 100 bytes
     * capacity each, prepended to every keyframe.
     */
    private ByteBuffer csd0Buffer = ByteBuffer.allocateDirect(100);
    private ByteBuffer csd1Buffer = ByteBuffer.allocateDirect(100);
    private int videoFrameBufferSize;
    /**
     * Number of VideoData buffers created so far; push grows the pool while this is below 8.
     */
    private int videoDataCount;
    /**
     * Monitor for the push/encode handoff (wait and notify) and guard for primaryVideoEncoder and
     * thread bookkeeping.
     */
    private Object lock = new Object();
    /**
     * Number of frames push still holds back in its drop path before waking the encoder.
     */
    private int skipFrameCountDown;
    /**
     * When true, the encode thread emits an empty frame to fill a skipped output interval.
     */
    private boolean canCreateNullFrame = false;
    /**
     * Set by push under lock to wake the encode thread, cleared by the thread as it takes the
     * queue.
     */
    private boolean isVideoFrameAvailable;


    /**
     * Four pool buffers of videoFrameBufferSize bytes are preallocated and the encode thread
     * starts at once; it idles in 100 ms sleeps until start sets isStarted.
     */
    public VideoEncoderH264Impl(VoIPVideoCapability videoCapability, int videoFrameBufferSize
        , boolean canCreateNullFrame
        , OutputHandler outputHandler) {
        this.videoCapability = videoCapability;
        this.outputHandler = outputHandler;
        this.videoFrameBufferSize = videoFrameBufferSize;
        this.canCreateNullFrame = canCreateNullFrame;
        for ( int i = 0; i < 4; i++ ) {
            videoDataPool.add(new VideoData(videoFrameBufferSize));
        }
        videoDataCount = videoDataPool.size();
        startEncodeThread();
    }
    /**
     * Holds one codec together with the exact format and input config it was built from;
     * encoderFps can exceed inputConfig.fps when duplicate frames are encoded.
     */
    public static class VideoEncoderBundle {
        public MediaCodec encoder;
        public MediaFormat format;
        public String codecName;
        public int encoderFps;
        public VoIPVideoInputConfig inputConfig;
        public boolean isColorFormatYUVSemiPlaner;
        public int colorFormat;
        public MediaCodecInfo.CodecCapabilities codecCapabilities;

        private VideoEncoderBundle() {
        }
    }

    // core profile ids: 0 = baseline, 1 = main, 2 = high
    private int convertVoIPCoreProfileToCodecProfile(VoIPVideoInputConfig inputConfig) {
        // Any id other than 0, 1 or 2 gives -1, which createVideoEncoder treats as unsupported.
        switch ( inputConfig.profile ) {
            case 0:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            case 1:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
            case 2:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            default:
                return -1;
        }
    }

    /**
     * True for the three semi-planar layouts, which decides the layout argument inputEncoder
     * passes when reshaping a frame.
     */
    public static boolean isColorFormatSemiPlaner(int colorFormat) {
        switch ( colorFormat ) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a configured but not yet started codec bundle, or null when no codec matches, the
     * profile or level is unsupported, or creation or configuration fails.
     */
    private VideoEncoderBundle createVideoEncoder(VoIPVideoInputConfig inputConfig) {
        VideoEncoderBundle bundle = new VideoEncoderBundle();
        MediaCodecInfo codecInfo = selectVideoCodec(MIME, videoCapability);
        if ( codecInfo == null )
            return null;
        new StringBuilder().append("create video encoder ").append(codecInfo.getName())
            .append(" size:").append(inputConfig.width).append("x").append(inputConfig.height)
            .append(" profile:").append(inputConfig.profile)
            .append(" level:").append(inputConfig.level);

        bundle.codecName = codecInfo.getName();
        bundle.inputConfig = inputConfig;
        bundle.colorFormat = selectColorFormat(codecInfo, MIME);
        bundle.isColorFormatYUVSemiPlaner = isColorFormatSemiPlaner(bundle.colorFormat);

        // With a hardware codec the rate counts the duplicates, e.g. fps 15 and
        // duplicateFrameEncode 1 give encoderFps 30, matching the extra copies inputEncoder
        // queues.
        if ( videoCapability.hasHwCodec ) {
            bundle.encoderFps = inputConfig.fps * (inputConfig.duplicateFrameEncode + 1);
        } else {
            bundle.encoderFps = inputConfig.fps;
        }


        bundle.format = MediaFormat.createVideoFormat(MIME, inputConfig.width, inputConfig.height);
        bundle.format.setInteger(MediaFormat.KEY_BIT_RATE, inputConfig.bitrate);
        bundle.format.setInteger(MediaFormat.KEY_FRAME_RATE, bundle.encoderFps);
        bundle.format.setInteger(MediaFormat.KEY_COLOR_FORMAT, bundle.colorFormat);
        bundle.format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, inputConfig.keyframeInterval);
        // Variable bitrate, so the configured bitrate is a target rather than a fixed rate.
        bundle.format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);

        bundle.codecCapabilities = VoIPMediaCapability.getCodecCapabilities(codecInfo, MIME);
        int profile = convertVoIPCoreProfileToCodecProfile(inputConfig) ;
        if ( profile < 0 ) {
            new StringBuilder().append("unsuported profile ").append(inputConfig.profile);
            return null;
        }
        // A negative result marks a level with no AVC equivalent, and the encoder is not built.
        int level = VoIPVideoCapability.convertVoIPCoreProfileLevelToAVCCodecProfileLevel(inputConfig.level) ;
        if ( level < 0 ) {
            new StringBuilder().append("unsuported profile level ").append(inputConfig.level);
            return null;
        }
        bundle.format.setInteger(MediaFormat.KEY_PROFILE, profile );
        bundle.format.setInteger(MediaFormat.KEY_LEVEL, level);
        // KEY_PRIORITY exists from API 23; value 0 asks the codec for realtime priority.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
            bundle.format.setInteger(MediaFormat.KEY_PRIORITY, 0);
        }
        try {
            bundle.encoder = MediaCodec.createByCodecName(codecInfo.getName());
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
        try {
            bundle.encoder.configure(bundle.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        } catch (Exception e) {
            // The first configure failed, so the level is replaced before one more attempt.
            e.getMessage();
            try {
                // retry with a level the codec reports for the requested profile
                for ( MediaCodecInfo.CodecProfileLevel profileLevel : bundle.codecCapabilities.profileLevels ) {
                    // The loop keeps the level of the last profileLevels entry with the same
                    // profile; if none matches, the retry uses the unchanged format.
                    if ( profileLevel.profile == profile ) {
                        level = profileLevel.level;
                        bundle.format.setInteger(MediaFormat.KEY_LEVEL, level);
                    }
                }
                // A second failure releases the codec and returns null, so setup reports
                // VIDEO_FAILED_TO_INITIALIZE_ENCODER.
                bundle.encoder.configure(bundle.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            } catch(Exception e2) {
                e2.getMessage();
                bundle.encoder.release();
                return null;
            }
        }
        return bundle;
    }

    private ByteBuffer getOutputBufferFromEncoder(VideoEncoderBundle bundle, int index) {
        return bundle.encoder.getOutputBuffer(index);
    }

    /**
     * Feeds one frame, plus duplicates on hardware codecs, returning false when no input buffer
     * frees up within timeoutUs; the caller then returns the frames to the pool, so that frame is
     * dropped.
     */
    private boolean inputEncoder(VideoEncoderBundle bundle,ArrayList<VideoData> inputFrames, boolean forceKeyframe
            ,long timeoutUs) {
        int inputBufferIndex = 0;
        inputBufferIndex = bundle.encoder.dequeueInputBuffer(timeoutUs);
        if ( inputBufferIndex < 0 )
            return false;
        boolean isKeyFrame = false;
        // Only the newest queued frame is encoded; older frames in inputFrames are skipped and
        // recycled by the caller.
        VideoData inputFrame = inputFrames.get(inputFrames.size() - 1);
        inputFrame.adjustYUVAndNormalizeOrientaion(bundle.inputConfig.width,
                bundle.inputConfig.height
                , bundle.isColorFormatYUVSemiPlaner ? 258 : 256);
        // A sync-frame request goes to the codec before this input is queued, and the frame is
        // flagged as a keyframe.
        if ( forceKeyframe ) {
            Bundle param = new Bundle();
            param.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            isKeyFrame = true;
            try {
                bundle.encoder.setParameters(param);
            } catch( IllegalStateException e ) {
                e.getMessage();
            }
        }
        ByteBuffer inputBuffer = bundle.encoder.getInputBuffer(inputBufferIndex);
        inputBuffer.clear();
        // Copies from the frame's position to its limit, which push set to exactly the captured
        // byte count.
        inputBuffer.put(inputFrame.data);
        long timevalue = inputFrame.timevalue;
        // The capture timevalue is passed as the presentation time in microseconds; the duplicate
        // step below adds 1000000 / encoderFps in the same unit.
        bundle.encoder.queueInputBuffer(
                inputBufferIndex,
                0,
                inputFrame.totalSize(),
                timevalue,
                isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0 );

        // Records the 600-scale pts for this input; the encoded output carries that pts instead of
        // the capture time.
        videoFrameInfoMap.put(timevalue ,  new VideoFrameInfo(pts, VIDEO_PTS_TIME_SCALE, inputFrame.width,
                inputFrame.height, inputFrame.displayOrientation, bundle.encoderFps ) );
        // E.g. encoderFps 30 adds 20; with fps 15 and one duplicate, the original and the copy
        // advance pts by 20 each, 40 in all, one 15 fps interval.
        pts += VIDEO_PTS_TIME_SCALE / bundle.encoderFps;

        // hardware encoders get the same frame several times
        for ( int i = 0; i < bundle.inputConfig.duplicateFrameEncode && videoCapability.hasHwCodec; i++ ) {
            // Each duplicate gets up to three dequeue attempts of timeoutUs each; if all fail the
            // copy is skipped and pts is not advanced for it.
            for ( int count = 0; count < 3 ; count++ ) {
                inputBufferIndex = bundle.encoder.dequeueInputBuffer(timeoutUs);
                if ( inputBufferIndex >= 0 )
                    break;
            }
            if ( inputBufferIndex < 0 )
                continue;

            inputBuffer = bundle.encoder.getInputBuffer(inputBufferIndex);
            // The previous put consumed the frame's data, so it is rewound before copying again.
            inputFrame.data.position(0);
            inputBuffer.clear();
            inputBuffer.put(inputFrame.data);
            // Each copy is stamped one encoder interval later, e.g. +33333 µs at 30 fps, giving it
            // a distinct map key and presentation time.
            timevalue += (1000000 / bundle.encoderFps);
            bundle.encoder.queueInputBuffer(
                    inputBufferIndex,
                    0,
                    inputFrame.totalSize(),
                    timevalue,
                    isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0 );

            videoFrameInfoMap.put(timevalue ,  new VideoFrameInfo(pts, VIDEO_PTS_TIME_SCALE, inputFrame.width,
                    inputFrame.height, inputFrame.displayOrientation, bundle.encoderFps ) );
            pts += VIDEO_PTS_TIME_SCALE / bundle.encoderFps;
        }
        return true;
    }

    /**
     * Loops until one encoded frame is filled into outputFrame (true) or the codec has nothing
     * ready within timeoutUs (false); other negative info codes just repeat the poll.
     */
    private boolean outputEncoder(VideoEncoderBundle bundle, VideoData outputFrame, long timeoutUs ) {
        int outputBufferIndex;
        for ( ; ; ) {
            outputBufferIndex = bundle.encoder.dequeueOutputBuffer(ouputBufferInfo, timeoutUs );

            // position and limit are set from the BufferInfo so only the valid bytes of the codec
            // buffer are read.
            if (outputBufferIndex >= 0) {
                outputFrame.clearData();
                ByteBuffer buffer = getOutputBufferFromEncoder(bundle, outputBufferIndex);
                buffer.clear();
                buffer.position(ouputBufferInfo.offset);
                buffer.limit(ouputBufferInfo.offset + ouputBufferInfo.size);
                // A codec-config buffer carries parameter sets rather than a picture; they are
                // taken from the output format, and mark lets reset rewind them for each later
                // keyframe.
                if ((ouputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    MediaFormat fmt = bundle.encoder.getOutputFormat();
                    ByteBuffer csd0 = fmt.getByteBuffer("csd-0");
                    ByteBuffer csd1 = fmt.getByteBuffer("csd-1");
                    csd0Buffer.clear();
                    csd0Buffer.put(csd0);
                    csd0Buffer.flip();
                    csd0Buffer.mark();
                    csd1Buffer.clear();
                    csd1Buffer.put(csd1);
                    csd1Buffer.flip();
                    csd1Buffer.mark();

                    // After releasing the config buffer the next real frame is awaited for up to
                    // 100 ms; if none arrives, false is returned and that frame is picked up on a
                    // later poll.
                    bundle.encoder.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = bundle.encoder.dequeueOutputBuffer(ouputBufferInfo, 100000);
                    if (outputBufferIndex < 0)
                        return false;
                    buffer = getOutputBufferFromEncoder(bundle, outputBufferIndex);
                    buffer.clear();
                    buffer.position(ouputBufferInfo.offset);
                    buffer.limit(ouputBufferInfo.offset + ouputBufferInfo.size);
                }

                // An output time with no map entry leaves videoFrameInfo null, and the resulting
                // exception reaches the encode loop's catch, which reports it and ends the loop.
                VideoFrameInfo videoFrameInfo = videoFrameInfoMap.get(ouputBufferInfo.presentationTimeUs);
                videoFrameInfoMap.remove(ouputBufferInfo.presentationTimeUs);
                outputFrame.timevalue = videoFrameInfo.timevalue;
                outputFrame.timescale = videoFrameInfo.timescale;
                outputFrame.width = videoFrameInfo.width;
                outputFrame.height = videoFrameInfo.height;
                outputFrame.displayOrientation = videoFrameInfo.displayOrientaion;
                outputFrame.codec = 0;
                outputFrame.isKeyframe = (ouputBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                outputFrame.fps = videoFrameInfo.fps;

                // Keyframes carry SPS then PPS ahead of the picture data, so a receiver can start
                // decoding at any keyframe.
                if (outputFrame.isKeyframe) {
                    csd0Buffer.reset();
                    outputFrame.add(csd0Buffer);

                    csd1Buffer.reset();
                    outputFrame.add(csd1Buffer);
                }
                // The codec buffer is added and then released back to the codec, so it is not held
                // across polls.
                outputFrame.add(buffer);
                bundle.encoder.releaseOutputBuffer(outputBufferIndex, false);
                buffer.clear();
                return true;
            } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            // other info codes (format or buffers changed): keep polling
        }
    }

    /**
     * Returns a planar color format supported by the codec, otherwise a semi-planar one.
     * Returns 0 if no match is found.
     */
    private static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {

        // Two passes over the codec's color formats: the planar check runs over the whole list
        // first, and semi-planar formats are considered only if it finds nothing.
        MediaCodecInfo.CodecCapabilities cap = VoIPMediaCapability.getCodecCapabilities(codecInfo, mimeType);
        for (int i = 0; i < cap.colorFormats.length; i++ ) {
            int colorFormat = cap.colorFormats[i];
            if ( colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                new StringBuilder().append("select planer format for ").append(codecInfo.getName())
                        .append(" encode codec");
                return colorFormat;
            }
        }
        for (int i = 0; i < cap.colorFormats.length; i++ ) {
            int colorFormat = cap.colorFormats[i];
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                new StringBuilder().append("select semi planer format for ").append(codecInfo.getName())
                        .append(" encode codec");
                return colorFormat;
            }
        }
        new StringBuilder().append("couldn't find a good color format for ").append(codecInfo.getName()) .append(" / ") .append(mimeType);
        return 0;
    }

    /**
     * Returns the software H.264 encoder when no hardware codec is used, otherwise the first
     * encoder of the specified MIME type with a usable color format, or null if no match was found.
     */
    private static MediaCodecInfo selectVideoCodec(String mimeType, VoIPVideoCapability cap) {
        // First finds the named software H.264 encoder, which is the result when the capability
        // reports no hardware codec, even if that lookup came back null.
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo videoEncoderBagMethcedInfo = null;
        for ( int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if ( codecInfo.isEncoder() && codecInfo.getName().equals("OMX.google.h264.encoder") ) {
                videoEncoderBagMethcedInfo = codecInfo;
                break;
            }
        }
        if ( !cap.hasHwCodec ) {
            return videoEncoderBagMethcedInfo;
        }

        // Hardware path: the first encoder in list order that supports the MIME type with a usable
        // color format wins, which may also be the software encoder if it comes first.
        for ( int i = 0; i < numCodecs; i++) {

            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if ( !codecInfo.isEncoder() )
                continue;

            String[] types = codecInfo.getSupportedTypes();
            for ( int j = 0; j < types.length; j++) {
                if ( types[j].equalsIgnoreCase(mimeType) ) {
                    new StringBuilder().append("codec:").append(codecInfo.getName())
                            .append(",MIME=").append(types[j]);
                    int colorFormat = selectColorFormat(codecInfo, mimeType);
                    // selectColorFormat returns 0 when neither a planar nor a semi-planar format
                    // is offered.
                    if ( colorFormat > 0 ) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new encode thread; it is started only if no live encode thread exists, and the loop
     * runs until isRunning clears or an error breaks it.
     */
    private void startEncodeThread() {
        Thread th =  new Thread(new Runnable() {
                @Override
                public void run() {
                    // Taking lock orders this check after the starter's assignment of
                    // encodeThread, so a thread not stored there sets isRunning false and its loop
                    // never runs.
                    synchronized (lock) {
                        if (isRunning) {
                            new StringBuilder().append("video encode thread is allready running")
                                    .append(Thread.currentThread().getId());
                            return;
                        }
                        isRunning = encodeThread == Thread.currentThread();
                    }
                    new StringBuilder().append("start video encode thread").append(Thread.currentThread().getId());

                    MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();

                    MediaCodec.BufferInfo inputInfo = new MediaCodec.BufferInfo();
                    VideoData outputFrame = new VideoData();
                    VideoData screenVideoData = new VideoData();

                    ArrayList<VideoData> inputFrames = new ArrayList<VideoData>();
                    // Timestamp of the last emitted output frame, used to spot skipped intervals
                    // for filler frames.
                    long prevTs = pts;

                    while ( isRunning ) {
                        try {
                            // While stopped the thread polls every 100 ms; start and stop
                            // interrupt it to end the sleep early.
                            if (isStarted == false) {
                                Thread.sleep(100);
                                continue;
                            }

                            VideoEncoderBundle bundle;

                            synchronized (lock) {
                                // Waits for push to signal a frame, or for stop or dispose to
                                // clear isStarted and notify.
                                while( isVideoFrameAvailable == false && isStarted ) {
                                    lock.wait();
                                }
                                isVideoFrameAvailable = false;
                                bundle = primaryVideoEncoder;
                                // With no codec, queued frames go straight back to the pool so
                                // push keeps finding free buffers.
                                if (bundle == null) {
                                    while( encodeQueue.isEmpty() == false ) {
                                        videoDataPool.add(encodeQueue.poll());
                                    }
                                    continue;
                                }
                                inputFrames.clear();
                                // Takes every queued frame in order, so the newest ends up last
                                // where inputEncoder reads it.
                                while (encodeQueue.isEmpty() == false) {
                                    inputFrames.add(encodeQueue.poll());
                                }
                            }
                            if (inputFrames.size() > 0) {
                                // One frame interval in microseconds, e.g. 1000000 / 30 = 33333,
                                // used as the dequeue timeout; beginTime is the matching deadline
                                // in nanoseconds.
                                int timeout = 1000000 / bundle.encoderFps;
                                long beginTime = System.nanoTime() + timeout * 1000;


                                boolean isInputQueued = inputEncoder(bundle, inputFrames, false, timeout);
                                // The frame data is already copied into the codec's input buffer,
                                // so all taken frames can be recycled right away.
                                for (VideoData frame : inputFrames) {
                                    videoDataPool.add(frame);
                                }
                                inputFrames.clear();

                                if ( isInputQueued ) {
                                    // Remaining microseconds until the deadline, clamped to 0 once
                                    // it has passed.
                                    long restTime = (System.nanoTime() - System.nanoTime()) + (beginTime - System.nanoTime()) / 1000;
                                    if ( restTime < 0 ) {
                                        restTime = 0;
                                    }
                                    // wait for the rest of the frame interval first, then drain without waiting
                                    while ( outputEncoder(bundle, outputFrame, restTime) && isStarted ) {
                                        // outputFrame is refilled by the next poll, so the handler
                                        // must finish with it inside push.
                                        if ( outputHandler != null && isStarted ) {
                                            if ( canCreateNullFrame ) {
                                                int fps = outputFrame.fps;
                                                // a frame interval was skipped: send an empty frame in between
                                                if ( VIDEO_PTS_TIME_SCALE / fps * 2 + prevTs <= outputFrame.timevalue ) {
                                                    screenVideoData.fps = fps;
                                                    screenVideoData.timevalue = VIDEO_PTS_TIME_SCALE / outputFrame.fps + prevTs;
                                                    screenVideoData.isKeyframe = false;
                                                    screenVideoData.timescale = VIDEO_PTS_TIME_SCALE;
                                                    screenVideoData.codec = outputFrame.codec;
                                                    screenVideoData.keyframeTimevalue = outputFrame.keyframeTimevalue;
                                                    // unitCount 0 and cleared data make the filler an
                                                    // empty frame that only carries timing and geometry.
                                                    screenVideoData.unitCount = 0;
                                                    screenVideoData.displayOrientation = outputFrame.displayOrientation;
                                                    screenVideoData.height = outputFrame.height;
                                                    screenVideoData.width = outputFrame.width;

                                                    screenVideoData.clearData();
                                                    outputHandler.push(screenVideoData);
                                                }
                                            }
                                            outputHandler.push(outputFrame);
                                        }
                                        // Updated after every output frame, including frames the
                                        // handler was not given.
                                        prevTs = outputFrame.timevalue;
                                        restTime = 0;
                                    }
                                }
                            }

                        } catch (InterruptedException e) {
                            // stop, start and dispose interrupt to wake the thread; while it
                            // should keep running, any further pending interrupt is cleared so the
                            // next wait is not cut short.
                            if ( isRunning ) {
                                Thread.interrupted();
                            }

                        } catch (IllegalStateException e) {
                            // Codec failures are reported and the loop ends; the exit block below
                            // then releases the codec.
                            e.getMessage();
                            outputHandler.onEncodeError(VoIPErrorCode.VIDEO_ERROR, e);
                            break;
                        } catch (Exception e) {
                            e.getMessage();
                            outputHandler.onEncodeError(VoIPErrorCode.VIDEO_ERROR, e);
                            break;
                        }
                        // After an exception, frames still held here go back to the pool; the
                        // contains check keeps a frame from being pooled twice.
                        if ( inputFrames.size() > 0 ) {
                            synchronized ( lock ) {
                                new StringBuilder().append("video data leak guard ").append(inputFrames.size());
                                for (VideoData frame : inputFrames) {
                                    if ( videoDataPool.contains(frame)  == false ) {
                                        videoDataPool.add(frame);
                                    }
                                }
                                inputFrames.clear();
                            }
                        }
                    }
                    // On exit the codec is released and cleared, so a later start fails until
                    // setup builds a new one.
                    synchronized (lock) {
                        if ( primaryVideoEncoder != null ) {
                            primaryVideoEncoder.encoder.release();
                            primaryVideoEncoder = null;
                        }
                        isRunning = false;
                    }

                    new StringBuilder().append("end video encode thread ").append(Thread.currentThread().getId());
                }
        });
        // Only a thread created while encodeThread is null or has ended is started; otherwise the
        // new thread object is discarded.
        synchronized (lock) {
            // Keeps one live encode thread: while the stored thread is alive, the newly built
            // thread is never started.
            if ( encodeThread == null || !encodeThread.isAlive() ) {
                encodeThread = th;
                encodeThread.setName("video encode thread");
                encodeThread.start();
            }
        }
    }

    /**
     * Queues a frame without pacing, pool growth or signalling, so it is encoded only when some
     * later signal wakes the encode thread.
     */
    public void _push(byte[] data, int width, int height, int displayOrientation, long timevalue, int timescale) {

        new StringBuilder().append("push video frame ").append(timevalue).append("/").append(timescale);
        if ( isStarted == false )
            return;

        // With no free buffer the oldest queued frame is taken over and overwritten, dropping it.
        VideoData inputFrame = videoDataPool.poll();
        if ( inputFrame == null ) {
            inputFrame = encodeQueue.poll();
            if ( inputFrame == null )
                return;
        }
        // The buffer's metadata is overwritten field by field because VideoData objects are
        // reused.
        inputFrame.timevalue = timevalue;
        inputFrame.timescale = timescale;
        inputFrame.width = width;
        inputFrame.height = height;
        inputFrame.displayOrientation = displayOrientation;
        inputFrame.unitCount = 1;
        inputFrame.unitSizes[0] = data.length;
        inputFrame.codec = 257;
        inputFrame.data.clear();
        // data.length must fit within the videoFrameBufferSize capacity given to the buffer.
        inputFrame.data.put(data);
        // position 0 and limit data.length let inputEncoder copy exactly the captured bytes.
        inputFrame.data.position(0);
        inputFrame.data.limit(data.length);
        encodeQueue.add(inputFrame);
    }

    /**
     * Set by the constructor; createVideoEncoder reads hasHwCodec from it to choose the codec and
     * the duplicate count.
     */
    public VoIPVideoCapability videoCapability;

    /**
     * Takes a buffer (growing the pool up to 8), queues the frame, and wakes the encode thread at
     * most about once per currentFps interval or after a skip countdown.
     */
    @Override
    public void push(byte[] data, int width, int height, int displayOrientation, long timevalue, int timescale, int[] playPositionHolder) {
        if (isStarted == false )
            return;

        // Fallback order: a pool buffer, then the oldest queued frame, then a new buffer while
        // fewer than 8 exist.
        VideoData inputFrame = videoDataPool.poll();

        if ( inputFrame == null ) {
            inputFrame = encodeQueue.poll();
            if (inputFrame == null) {
                if (videoDataCount < 8) {
                    inputFrame = new VideoData(videoFrameBufferSize);
                    videoDataCount++;

                } else {
                    new StringBuilder().append("drop captured frame ").append(timevalue)
                            .append(" encodeQ:").append(encodeQueue.size())
                            .append(" pool:").append(videoDataPool.size());
                    // At the 8-buffer limit the new frame is dropped, and the thread is woken only
                    // if frames are still queued.
                    synchronized (lock) {
                        isVideoFrameAvailable = encodeQueue.isEmpty() == false;
                        lock.notify();
                    }
                    return;
                }
            }
        }

        inputFrame.timevalue = timevalue;
        inputFrame.timescale = timescale;
        inputFrame.width = width;
        inputFrame.height = height;
        inputFrame.displayOrientation = displayOrientation;
        inputFrame.unitCount = 1;
        inputFrame.unitSizes[0] = data.length;
        inputFrame.codec = 257;
        inputFrame.data.clear();
        inputFrame.data.put(data);
        inputFrame.data.position(0);
        inputFrame.data.limit(data.length);

        boolean dropFrame = false;

        // The two entries are compared below to decide whether to hold frames back.
        int currentPlayPosition = playPositionHolder[0];
        int videoDataSize = playPositionHolder[1];

        // E.g. currentFps 15 gives a step of 15000; at position 30000 with equal size, the
        // countdown is set to 30000 / 15000 = 2.
        if ( videoDataSize == currentPlayPosition && currentPlayPosition % (currentFps * 1000) == 0 ) {
            if ( skipFrameCountDown == 0 ) {
                skipFrameCountDown = playPositionHolder[0] / (currentFps * 1000);
            }
            dropFrame = true;
        }


        // Held frames are queued silently; when the countdown reaches 0 the thread is woken and
        // encodes only the newest of them, so with countdown 2 the first push decrements to 1 and
        // the second signals.
        if ( dropFrame ) {
            synchronized ( lock ) {
                skipFrameCountDown--;
                encodeQueue.add(inputFrame);
                if ( skipFrameCountDown == 0 ) {
                    isVideoFrameAvailable = true;
                    lock.notify();
                }
            }
        } else {
            encodeQueue.add(inputFrame);

            // Only frames at or after nextFrameTime signal the thread; earlier ones stay queued
            // and are superseded by the next signalled frame.
            if ( inputFrame.timevalue >= nextFrameTime ) {
                synchronized ( lock ) {
                    isVideoFrameAvailable = true;
                    lock.notify();
                }
                // One interval at currentFps in microseconds, e.g. 33333 at 30 fps.
                int timeoutRecord = 1000000 / currentFps;
                long diff = (prevFrameTime == 0 ? 0L : (inputFrame.timevalue - prevFrameTime - timeoutRecord));
                // Lateness is subtracted: a signalled frame 40000 µs after the last at 30 fps
                // gives diff 6667, so the next deadline is 26666 µs away.
                nextFrameTime = (long) (inputFrame.timevalue + timeoutRecord - diff);
                prevFrameTime = inputFrame.timevalue;
            }
        }
    }

    /**
     * Builds and starts a codec only when not started or when none exists; while started with a
     * codec it does nothing and returns NO_Error.
     */
    @Override
    public synchronized VoIPErrorCode setup(VoIPVideoCapability videoCapability, VoIPVideoInputConfig inputConfig) {

        try {
            synchronized ( lock ) {
                new StringBuilder().append("video encoder setup start isStarted:").append(isStarted);

                // Any previous codec is released before being replaced, so one MediaCodec is held
                // at a time.
                if (!isStarted || primaryVideoEncoder == null ) {
                    if (primaryVideoEncoder != null && primaryVideoEncoder.encoder != null) {
                        primaryVideoEncoder.encoder.release();
                    }
                    primaryVideoEncoder = createVideoEncoder(inputConfig);


                    if ( primaryVideoEncoder == null )
                        return VoIPErrorCode.VIDEO_FAILED_TO_INITIALIZE_ENCODER;



                    // Pacing in push uses the capture rate, not encoderFps with duplicates.
                    currentFps = inputConfig.fps;
                    skipFrameCountDown = 0;
                    // The codec is started here, before start lets the encode thread feed it.
                    primaryVideoEncoder.encoder.start();

                }


            }
        } catch (Exception e) {
            // Errors are also sent to the handler, besides being returned to the caller.
            e.getLocalizedMessage();
            outputHandler.onEncodeError(VoIPErrorCode.VIDEO_ERROR, e);
            return VoIPErrorCode.VIDEO_FAILED_TO_INITIALIZE_ENCODER;
        }
        return VoIPErrorCode.NO_Error;
    }

    /**
     * Flushes stale queued frames to the pool, sets isStarted, then wakes the running thread by
     * interrupt or starts a new one; a disposed encoder returns NO_Error without starting.
     */
    @Override
    public VoIPErrorCode start() {
        synchronized ( lock ) {
            if ( isDisposed() )
                return VoIPErrorCode.NO_Error;
            // setup must have built a codec first.
            if ( primaryVideoEncoder == null ) {
                return VoIPErrorCode.VIDEO_FAILED_TO_INITIALIZE_ENCODER;
            }
            while( encodeQueue.isEmpty() == false ) {
                videoDataPool.add(encodeQueue.poll());
            }
            isVideoFrameAvailable = false;
            isStarted = true;

            // An interrupt ends the thread's 100 ms sleep so encoding begins promptly.
            if (isRunning) {
                encodeThread.interrupt();
            } else {
                startEncodeThread();
            }
            return VoIPErrorCode.NO_Error;
        }
    }

    /**
     * Clears encodeThread so isDisposed turns true, then waits for the thread to finish.
     */
    @Override
    public void dispose() {
        Thread th;
        // Stops the loop and wakes the thread from both wait and sleep.
        synchronized ( lock ) {
            if ( encodeThread == null )
                return;
            th = encodeThread;
            encodeThread = null;
            isStarted = false;
            isRunning = false;
            lock.notify();
            th.interrupt();
        }
        // The join happens outside lock because the exiting thread takes lock to release the
        // codec; holding it here would block that release. Interrupts of the caller are swallowed
        // until the thread is gone.
        while ( th.isAlive() ) {
            try {
                th.join();
            } catch (InterruptedException e) {
                Thread.interrupted();
            }
        }
        encodeThread = null;
    }

    /**
     * True after dispose; the constructor starts a thread, so a new instance is not disposed.
     */
    public boolean isDisposed() {
        return encodeThread == null;
    }

    /**
     * Pauses encoding but keeps the codec, so a later start resumes without setup.
     */
    @Override
    public void stop() {
        synchronized ( lock ) {
            if ( isStarted == false ) {
                return;
            }
            isStarted = false;
            // Pacing restarts fresh, so the first frame after start signals immediately.
            nextFrameTime = 0;
            prevFrameTime = 0;
            lock.notify();
            encodeThread.interrupt();
        }
    }


    /**
     * Ignored while not started; changes to profile, size, fps or duplication rebuild the encoder
     * and thread, while a bitrate-only change is applied to the running codec.
     */
    @Override
    public VoIPErrorCode configure(VoIPVideoInputConfig inputConfig) {
        // Returns before locking, so a config sent while stopped is not applied.
        if ( isStarted == false )
            return VoIPErrorCode.NO_Error;
        new StringBuilder().append("configure video encoder bitrate:")
                .append(inputConfig.bitrate)
                .append(" res:").append(inputConfig.width)
                .append("x").append(inputConfig.height)
                .append(" fps").append(inputConfig.fps);
        boolean restartIsRequired = false;
        VoIPVideoInputConfig entity;
        synchronized ( lock ) {
            if ( isDisposed() )
                return VoIPErrorCode.NO_Error;
            if ( primaryVideoEncoder == null ) {
                VoIPErrorCode setupError = setup(null, inputConfig);
                if (setupError != VoIPErrorCode.NO_Error) {
                    return setupError;
                }
            }
            entity = primaryVideoEncoder.inputConfig;
            if ( entity == null ) {
                return VoIPErrorCode.NO_Error;
            }

            // These fields are fixed in the codec's format, so a change needs a new codec.
            if ( entity.profile != inputConfig.profile ||
                    entity.width != inputConfig.width ||
                    entity.height != inputConfig.height ||
                    entity.fps != inputConfig.fps ||
                    entity.duplicateFrameEncode != inputConfig.duplicateFrameEncode ) {
                restartIsRequired = true;
            }
        }
        // Rebuild order: dispose ends the thread, which releases the codec; setup then builds a
        // new one because primaryVideoEncoder is null; a new thread is started; start resumes
        // encoding.
        if ( restartIsRequired ) {
            try {
                dispose();
                VoIPErrorCode setupError = setup(null, inputConfig);
                // If start runs before this new thread sets isRunning, start's own
                // startEncodeThread call finds the thread alive and does nothing.
                startEncodeThread();
                VoIPErrorCode startError = start();
                // start runs even after a failed setup; it then fails too, and the setup error is
                // reported first.
                if ( setupError != VoIPErrorCode.NO_Error )
                    return setupError;
                if ( startError != VoIPErrorCode.NO_Error )
                    return startError;
            } catch( Exception e ) {
                e.getMessage();
                outputHandler.onEncodeError(VoIPErrorCode.VIDEO_ERROR, e);
                return VoIPErrorCode.VIDEO_FAILED_TO_START_INPUT_DEVICE;
            }
        } else {
            new StringBuilder().append("change video encoder bitrate ")
                    .append(entity.bitrate)
                    .append(" to ").append(inputConfig.bitrate);

            synchronized ( lock ) {
                // The bitrate is updated on the live codec without restarting it.
                if ( entity.bitrate != inputConfig.bitrate ) {
                    Bundle p = new Bundle();
                    p.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, inputConfig.bitrate);
                    primaryVideoEncoder.encoder.setParameters(p);
                    new StringBuilder().append("video ecoder change bitrate ").append(inputConfig.bitrate);
                }
            }
            // Stored so the next configure compares against the latest values.
            primaryVideoEncoder.inputConfig = inputConfig;
        }
        return VoIPErrorCode.NO_Error;
    }

    /**
     * Per-input metadata kept from queueInputBuffer until the matching output; timevalue holds the
     * 600-scale pts, not the capture time.
     */
    public class VideoFrameInfo {
        public long timevalue;
        public int timescale;
        public int width;
        public int height;
        public int displayOrientaion;
        public int fps;
        public VideoFrameInfo() {
        }
        public VideoFrameInfo(long timevalue, int timescale, int width, int height, int displayOrientaion, int fps) {
            this.timevalue = timevalue;
            this.timescale = timescale;
            this.width = width;
            this.height = height;
            this.displayOrientaion = displayOrientaion;
            this.fps = fps;
        }
    }
}
