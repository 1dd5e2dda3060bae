/*
 * Decodes incoming video on its own thread for a native caller. setup builds a VideoDecoder from a
 * capability, and start launches the loop thread and begins decoding. The loop pulls frames by
 * calling back into native code whenever the decode queue is empty, and native code hands frames
 * in through push. The running and started flags are volatile because the loop thread reads them
 * while the synchronized start, stop and dispose change them. setup must come before start, and
 * start before dispose, because these methods use decoder and playerThread without checking for
 * null.
 */
package jp.co.syribex.voipcall.core.video;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import java.io.IOException;

import jp.co.syribex.voipcall.core.VoIPErrorCode;

//#### VoIPCore(c++)側向けI/F ####
@Keep
@SuppressWarnings("unused")
public class VoIPDecodableVideoPlayer implements Runnable {
    private final static String TAG = VoIPDecodableVideoPlayer.class.getSimpleName();
    /**
     * Java code here only reads this handle, and passes it to jniRequestVideoData.
     */
    private long nativeInstance = 0L;
    private Context context;
    private volatile boolean running = false;
    private volatile boolean started = false;
    private Thread playerThread = null;
    private VideoDecoder decoder = null;
    private VoIPVideoView videoView = null;
    private boolean canVideoRotation;

    public VoIPDecodableVideoPlayer(Object context, boolean canVideoRotation) {
        this.context = (Context) context;
        this.canVideoRotation = canVideoRotation;
    }

    /**
     * Returns the AVC MIME type when any of the three H.264 profile levels is nonzero, and null
     * when all are 0. For example, baseline 0, main 0 and high 33 gives video/avc.
     */
    private String getDecoderType(VoIPVideoCapability videoDecodeCapability){
        String mime = null;
        if ((videoDecodeCapability.h264HighProfileLevel ==0)
                && (videoDecodeCapability.h264MainProfileLevel ==0)
                && (videoDecodeCapability.h264BaselineProfileLevel ==0)) {
            mime = null;
        } else {
            mime = "video/avc";
        }
        return mime;
    }

    /**
     * With no decoder yet, this returns an empty array rather than null, so callers can loop over
     * the result without a check.
     */
    private VideoData[] getVideoBuffer(int frames){
        if(null == decoder){
            return new VideoData[0];
        }
        return decoder.getBuffer(frames);
    }

    /**
     * Frames that arrive before start sets running, or after dispose clears it, are
     * dropped.
     */
    private void push(final VideoData[] videoDatas) {
        if (!running) {
            return;
        }
        decoder.pushVideoData(videoDatas);
    }

    private int setup(VoIPVideoCapability videoDecodeCapability) {
        try {
            // A repeated setup releases the old decoder before replacing it.
            if (null != decoder) {
                decoder.dispose();
            }
            decoder = new VideoDecoder(
                    context,
                    getDecoderType(videoDecodeCapability),
                    videoDecodeCapability.width,
                    videoDecodeCapability.height,
                    canVideoRotation
            );
            // Applies a view that attachPlayerView stored before this decoder existed.
            if (null != this.videoView) {
                decoder.setVideoView(videoView);
            }
        } catch (IOException e) {
            // TODO error implement.
            Log.e("VoIPDecodableVideoPlayer", "Failed to create codec: " + e.getMessage());
            // An IOException from building the decoder is returned as an unsupported-codec id
            // instead of being thrown.
            return VoIPErrorCode.VIDEO_UNSUPPORTED_CODEC.getId();
        }
        return VoIPErrorCode.NO_Error.getId();
    }
    private synchronized void dispose() {
        // Clearing running first makes the loop exit, and the interrupt wakes it from a sleep.
        // join then waits for the loop's own cleanup before the decoder is released.
        running = false;
        playerThread.interrupt();
        try {
            playerThread.join();
        } catch (Throwable e) {
            e.getMessage();
        }
        decoder.dispose();
        playerThread = null;
    }

    private int attachPlayerView(View view) {
        // A view of any other type is ignored, but success is still returned.
        if (view instanceof VoIPVideoView) {
            videoView = (VoIPVideoView) view;
            if (null != decoder) {
                decoder.setVideoView(videoView);
            }
        }
        return VoIPErrorCode.NO_Error.getId();
    }

    native private void jniRequestVideoData(long instance);
    private void requestVideoData() {
        jniRequestVideoData(nativeInstance);
    }

    private synchronized int start() {
        // The thread is created only on the first start, and later starts reuse it.
        if (null == playerThread) {
            playerThread = new Thread(this);
            playerThread.setName("video player thread");
            running = true;
            playerThread.start();
        }
        // A start while already started stops decoding first, so startDecode always runs on a
        // stopped decoder.
        if(started) {
            stop();
        }
        decoder.startDecode();
        started = true;
        return VoIPErrorCode.NO_Error.getId();
    }

    private synchronized void stop() {
        if (!started) return;
        if (null != decoder) {
            decoder.stopDecode();
        }
        started = false;
    }

    @Override
    public void run() {
        try{
            // On each pass, when started, native code is asked for data if the queue is empty. The
            // loop then decodes one step if data arrived, or sleeps 10 ms if none did. When not
            // started, it idles in 100 ms sleeps.
            while (running) {
                try {
                    if (started) {
                        if(decoder.isDecodeQueueEmpty()) {
                            requestVideoData();
                        }
                        if(decoder.isDecodeQueueEmpty()) {
                            Thread.sleep(10);
                        } else {
                            decoder.decode();
                        }
                    } else {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e)
                {
                    // An interrupt that comes while still running clears the flag and the loop
                    // continues. After dispose, running is false, so the loop condition fails and
                    // the thread ends.
                    if (running) {
                        Thread.interrupted();
                    }
                }
            }
        }catch(Exception e){
            Log.e(TAG, "Video player loop failed: " + e.getMessage(), e);
        }
        // Runs whether the loop ended normally or by exception, and leaves both flags false.
        decoder.stopDecode();
        started = false;
        running = false;
    }

}
