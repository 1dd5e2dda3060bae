/*
 * Decodes compressed video with an Android MediaCodec and renders it onto the Surface of an
 * attached TextureView or SurfaceView. Callers take reusable VideoData objects from getBuffer,
 * fill them, queue them with pushVideoData and call decode repeatedly after startDecode.
 * inputDecoder copies queued frames into codec input buffers and returns them to the pool, and
 * outputDecoder releases decoded buffers for display at least one frame interval apart. A change
 * in frame size or rotation flags a view update, which then runs on the main thread. Codec and
 * surface changes are synchronized on this object, and both queues are concurrent.
 */
package jp.co.syribex.voipcall.core.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class VideoDecoder implements TextureView.SurfaceTextureListener {

	/** ログタグ */
	private static final String TAG = VideoDecoder.class.getSimpleName();

	/** 再生フレームレート */
	public static final int PLAY_FRAME_RATE = 33;

	/**
	 * About 30,303 µs per frame (1,000,000 / 33 by integer division); it sets the minimum spacing
	 * between rendered frames and the first input wait in decode.
	 */
	public static final int FRAME_INTERVAL_US = 1000 * 1000 / PLAY_FRAME_RATE;

	public static final int BUFFER_TIMEOUT_US = FRAME_INTERVAL_US;

	/** メンバ変数定義 */
	/* MediaCodecバッファ情報 */
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

	/**
	 * Stays null if sensor construction fails in the constructor, in which case geometry uses
	 * orientation index 0.
	 */
	private DeviceOrientationSensor mOrientationSensor;

	private int mVideoWidth = 0, mVideoHeight = 0, mVideoDisplayOrientation = 0;

	/**
	 * Index into the angle table in updateVideoGeometory, not an angle; -1 until the first
	 * geometry change.
	 */
	private int mDeviceOrientation = -1;

	/**
	 * Rotation in degrees handed to the view: the device angle plus the frame's display
	 * orientation, modulo 360.
	 */
	private int mViewOrientation = 90;

	/**
	 * Set on the input side when geometry changes and cleared once outputDecoder has pushed the
	 * change to the view on the main thread.
	 */
	private boolean mHasVideoGeometryUpdated = false;

	/** デコーダの最大横幅 */
	private int mMaxWidth;

	private int mMaxHeight;

	/**
	 * Passed through to adjustVideoSize; when set, VideoTextureView turns 0 and 180 degree video
	 * sideways.
	 */
	private boolean mCanVideoRotation;

	/**
	 * Created once in the constructor and reused across start, stop and restart until dispose
	 * releases it.
	 */
	private MediaCodec mMediaCodec;

	/* ビデオデータプール */
	private Queue<VideoData> mVideoDataPool = new ConcurrentLinkedQueue<VideoData>();

	/* MediaCodecに送るデータキュー */
	private Queue<VideoData> mDecodeQueue = new ConcurrentLinkedQueue<VideoData>();

	/* 実行状態フラグ */
	private volatile boolean mIsRunning, mIsConfigured, mIsSurfaceReady;

	private String mMIME;

	// / input保留中の最大キーフレームIDを保持しておく(キーフレーム以外は追い越せない)
	private long mCurrentKeyFrameTimeValue = 0;

	private long mNextPTS = 0;

	// / 最後に表示したptsを保持しておく.
	private long mLastPTS = 0;

	/**
	 * Presentation time given to the codec in µs: the monotonic clock at the first queued frame,
	 * then advanced by one frame duration per frame.
	 */
	private long mInputPTS = 0;

	// / デコード中のフレーム数
	private int mDecodingCount = 0;

	/**
	 * Output target for the codec; null until a view provides one, and replaced whenever the
	 * view's surface changes.
	 */
	private Surface mSurface;

	/**
	 * Format from the last startDecode, reused by restartDecoder and setSurface to configure the
	 * codec again.
	 */
	private MediaFormat mFormat;

	private Context mContext;

	/**
	 * Bound to the main looper so that view resizing runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private VoIPVideoView mVideoView;

	/** コンストラクタ */
	public VideoDecoder(Context context, String mime, int maxWidth, int maxHeight, boolean canVideoRotation) throws IOException {
		// createDecoderByType may throw IOException if the codec cannot be created; sensor errors
		// are swallowed so decoding still works without device orientation.
		mContext = context;
		mMIME = mime;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mMediaCodec = MediaCodec.createDecoderByType(mime);
		try {
			mOrientationSensor = new DeviceOrientationSensor(context);
			mOrientationSensor.start();
		} catch (Exception e) {
		}
		mCanVideoRotation = canVideoRotation;
	}

	/**
	 * Feeds at most one queued frame per call and returns true only when a frame went into a codec
	 * input buffer. False means the queue was empty, a frame was dropped, no input buffer freed up
	 * within timeoutUs, or decoding had stopped.
	 */
	private synchronized boolean inputDecoder(int timeoutUs) throws IOException {
		if (mDecodeQueue.isEmpty()) {
			return false;
		}
		try {
			VideoData frame = mDecodeQueue.peek();
			// A delta frame tied to a keyframe other than the last one queued is removed and
			// recycled; for example, after a keyframe with keyframeTimevalue 1200, a delta frame
			// tagged 600 is dropped. Returning false ends the drain loop in decode even if more
			// frames are waiting.
			if (frame.isKeyframe == false && frame.keyframeTimevalue != mCurrentKeyFrameTimeValue) {
				frame = mDecodeQueue.poll();
				frame.data.clear();
				mVideoDataPool.add(frame);
				return false;
			}
			int inputBufIndex = mMediaCodec.dequeueInputBuffer(timeoutUs);
			if (inputBufIndex >= 0) {
				// 停止済みのときはバッファを扱わない
				if (mIsRunning == false)
					return false;
				// The frame is removed only once a buffer is held, so a timeout leaves it at the
				// head of the queue for the next call.
				frame = mDecodeQueue.poll();
				StringBuilder sb = new StringBuilder();
				sb.append("input video frame to decoder ");
				sb.append(frame.timevalue);
				sb.append("/600");
				boolean isKeyframe = frame.isKeyframe;
				if (isKeyframe)
					mCurrentKeyFrameTimeValue = frame.keyframeTimevalue;
				// A keyframe always checks geometry; other frames do so only when their rotation
				// differs.
				if (mVideoDisplayOrientation != frame.displayOrientation || isKeyframe) {
					updateVideoGeometory(frame);
				}
				ByteBuffer buffer = mMediaCodec.getInputBuffer(inputBufIndex);
				if (buffer != null) {

					long dts = System.nanoTime() / 1000 + FRAME_INTERVAL_US;

					// Example: with fps 20 and timescale 600, each later frame adds 1,000,000 × 20
					// / 600 = 33,333 µs.
					if (mInputPTS == 0)
						mInputPTS = System.nanoTime() / 1000;
					else
						mInputPTS = mInputPTS + 1000 * 1000 * frame.fps / frame.timescale;

					sb = new StringBuilder();
					sb.append("queue video frame ").append(frame.timevalue).append("/600 size:");
					sb.append(frame.totalSize());
					sb.append(" pts:").append(mNextPTS).append(" , ").append(dts);
					// Copies from the buffer's current position up to totalSize, so the position
					// must already be 0; the same length is declared to queueInputBuffer.
					frame.data.limit(frame.totalSize());
					buffer.put(frame.data);
					mMediaCodec.queueInputBuffer(inputBufIndex, 0, frame.totalSize(), mInputPTS, frame.isKeyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
					mDecodingCount++;
					mNextPTS += FRAME_INTERVAL_US;
				}

				// The frame goes back to the pool even when getInputBuffer returned null, and in
				// that case its data is discarded.
				frame.data.clear();
				mVideoDataPool.add(frame);
				return true;
			}
		} catch (IllegalStateException e) {
			// A codec in the wrong state is reset and configured again with the saved format and
			// surface, and the call reports false.
			restartDecoder();
		}
		return false;
	}

	/**
	 * Returns true when one decoded buffer was released and false when none was ready within
	 * timeoutUs or the codec had to be restarted; format and buffer-change notices loop again with
	 * no wait.
	 */
	private boolean outputDecoder(int timeoutUs) throws IOException {
		// Applies a pending size or rotation to the view before the next frame is shown, before
		// taking the lock, because the wait needs the main thread.
		if (mHasVideoGeometryUpdated) {
			updateVideoViewGeometry();
		}
		synchronized (this) {
			while (true) {
				int outputBufIndex;
				try {
					outputBufIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, timeoutUs);
				} catch (IllegalStateException e) {
					e.getMessage();
					restartDecoder();
					return false;
				}
				if (outputBufIndex >= 0) {
					// Render time in µs on the System.nanoTime clock; if it falls within one
					// interval of the last render, it is moved to exactly one interval later, e.g.
					// last 1,000,000 and now 1,010,000 give 1,030,303.
					long now = System.nanoTime() / 1000;
					StringBuilder sb = new StringBuilder();
					sb.append("dequeue output video frame ").append("buffer_pts:").append(mBufferInfo.presentationTimeUs).append("last_pts").append(mLastPTS).append("now:").
							append(now);
					// 時刻進行によるdropの対処
					if (now - mLastPTS <= FRAME_INTERVAL_US)
						now = mLastPTS + FRAME_INTERVAL_US;

					// 割り当て時点でsurfaceがdestroyされる場合があるので排他しておく
					synchronized (this) {
						if (!mIsSurfaceReady) {
							// Without a surface the buffer is released unrendered, which still
							// hands it back to the codec.
							mMediaCodec.releaseOutputBuffer(outputBufIndex, false);
						} else {
							// The overload taking a long renders at that System.nanoTime-based
							// time in nanoseconds, hence the conversion from µs.
							mMediaCodec.releaseOutputBuffer(outputBufIndex, now * 1000);
						}
					}
					mLastPTS = now;

					// 消化
					mDecodingCount--;

					return true;
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					mMediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
					StringBuilder sb = new StringBuilder();
					sb.append("INFO_OUTPUT_BUFFERS_CHANGED ").append("input buffer length:").append(mMediaCodec.getInputBuffers().length).append(" output buffer length:")
							.append(mMediaCodec.getOutputBuffers().length);
					// Timeout drops to 0 so the loop picks up the buffer that follows the notice
					// without another wait.
					timeoutUs = 0;
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat format = mMediaCodec.getOutputFormat();
					StringBuilder sb = new StringBuilder();
					sb.append("has ").append("video config w:").append(format.getInteger(MediaFormat.KEY_WIDTH));
					timeoutUs = 0;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Does nothing once stopped. Otherwise it drops pooled frames and returns the codec to running
	 * with the saved mFormat and mSurface, so startDecode must have run first.
	 */
	private synchronized void restartDecoder() throws IOException {
		if (mIsRunning == false)
			return;
		mVideoDataPool.clear();
		mMediaCodec.reset();
		mMediaCodec.configure(mFormat, mSurface, null, 0);
		mMediaCodec.start();
	}

	private synchronized void setSurface(Surface surface) {
		mSurface = surface;
		if (surface != null) {
			mIsSurfaceReady = true;
			if (mIsRunning) {
				// 動作中の場合は新しいSurfaceで再設定して再開する
				mMediaCodec.stop();
				// configure needs a stopped codec, so stop comes before switching to the new
				// surface.
				mMediaCodec.configure(mFormat, mSurface, null, 0);
				mMediaCodec.start();
			}
		} else {
			// Output keeps draining, but buffers are released unrendered until a new surface
			// arrives.
			mIsSurfaceReady = false;
		}
	}

	private void updateVideoGeometory(VideoData frame) {
		StringBuilder sb = new StringBuilder();
		sb.append("updateVideoGeometory ").append(mVideoWidth).append("x").append(mVideoHeight).append("R:").append(mVideoDisplayOrientation);
		// Only a real change in size or rotation recomputes the view angle and flags a view
		// update.
		if (mVideoWidth != frame.width || mVideoHeight != frame.height || mVideoDisplayOrientation != frame.displayOrientation) {
			mVideoWidth = frame.width;
			mVideoHeight = frame.height;
			mVideoDisplayOrientation = frame.displayOrientation;
			mDeviceOrientation = mOrientationSensor != null ? mOrientationSensor.getCurrentOrientation() : 0;
			// 端末の向きごとの角度
			int[] orientationAngles = new int[] { 0, 180, 270, 90 };
			// Example: device index 2 (270) with display orientation 180 gives (270 + 180) % 360 =
			// 90; mDeviceOrientation must be 0 to 3.
			mViewOrientation = (orientationAngles[mDeviceOrientation] + mVideoDisplayOrientation) % 360;
			mHasVideoGeometryUpdated = true;
		}
	}

	private void updateVideoViewGeometry() {
		// Blocks the calling thread until the main thread has resized the view, so calling it on
		// the main thread would never return.
		CountDownLatch latch = new CountDownLatch(1);
		handler.post(new Runnable() {
			private VoIPVideoView videoView;

			private int width;

			private int height;

			private int displayOrientation;

			private CountDownLatch countDownLatch;

			// Copies the size and angle at post time, so later changes to the fields do not affect
			// this update.
			private Runnable init(VoIPVideoView videoView, int width, int height, int displayOrientation, CountDownLatch countDownLatch) {
				this.videoView = videoView;
				this.width = width;
				this.height = height;
				this.displayOrientation = displayOrientation;
				this.countDownLatch = countDownLatch;
				return this;
			}

			@Override public void run() {
				videoView.adjustVideoSize(width, height, displayOrientation, mCanVideoRotation);
				countDownLatch.countDown();
			}
		}.init(mVideoView, mVideoWidth, mVideoHeight, mViewOrientation, latch));

		try {
			// An interrupt ends the wait early, and the flag is still cleared.
			latch.await();
		} catch (InterruptedException e) {

		}
		mHasVideoGeometryUpdated = false;
	}

	/** デコーダ処理 */
	public void decode() throws IOException {
		// Output is drained on every call, whether or not input was queued. The first output
		// wait is 10 ms, and later ones do not wait.
		if (mIsRunning) {
			// Waits up to one frame interval for the first input buffer, then keeps feeding
			// without waiting until a call returns false.
			if (inputDecoder(BUFFER_TIMEOUT_US)) {
				while (mIsRunning) {
					if (inputDecoder(0) == false)
						break;
				}
			}
			if (mIsRunning) {
				if (outputDecoder(10000)) {
					while (mIsRunning) {
						if (outputDecoder(0) == false)
							break;
					}
				}
			}
		}
	}

	/** 後処理 */
	public synchronized void dispose() {
		// Stops the codec only if it is running, then releases it; no decoding is possible
		// afterwards.
		if (mMediaCodec != null) {
			if (mIsRunning)
				mMediaCodec.stop();
			mIsRunning = false;
			mMediaCodec.release();
		}
		if (mOrientationSensor != null) {
			mOrientationSensor.dispose();
			mOrientationSensor = null;
		}
	}

	/**
	 * Returns exactly need entries, reusing pooled frames first and allocating 256 KiB frames for
	 * the rest. An entry is null if its allocation ran out of memory, and pushVideoData skips
	 * nulls.
	 */
	public VideoData[] getBuffer(int need) {
		VideoData[] res = new VideoData[need];
		for (int i = 0; i < need; i++) {
			VideoData inner = mVideoDataPool.poll();
			if (inner != null) {
				inner.data.clear();
				res[i] = inner;
			} else {
				try {
					res[i] = new VideoData();
				} catch (OutOfMemoryError e) {
					res[i] = null;
					e.getMessage();
				}
			}
		}
		return res;
	}

	public boolean isDecodeQueueEmpty() {
		return mDecodeQueue.isEmpty();
	}

	@Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Keeps a surface already set through setVideoView instead of replacing it.
		if (mSurface == null)
			setSurface(new Surface(surface));
	}

	/**
	 * Clears the surface under the lock before releasing it, so outputDecoder stops rendering to
	 * it first.
	 */
	@Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Surface oldSurface = mSurface;
		setSurface(null);
		if (oldSurface != null)
			oldSurface.release();
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}

	@Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Appends frames in array order, and decoding takes them in that order, so a keyframe must
	 * come before its delta frames.
	 */
	public void pushVideoData(VideoData[] datas) {
		for (VideoData data : datas) {
			if (data != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("add decoder waiting queue ").append(data.timevalue).append("/600");
				mDecodeQueue.add(data);
			}
		}
	}

	public void setVideoView(VoIPVideoView view) {
		mVideoView = view;
		// A TextureView may already have its SurfaceTexture; the listener covers one that appears
		// or is destroyed later.
		if (view instanceof TextureView) {
			TextureView textureView = (TextureView) view;
			if (textureView.getSurfaceTexture() != null)
				setSurface(new Surface(textureView.getSurfaceTexture()));
			textureView.setSurfaceTextureListener(this);
		} else if (view instanceof SurfaceView) {
			SurfaceView surfaceView = (SurfaceView) view;
			// A SurfaceView's holder surface is used directly, with no lifecycle callbacks
			// registered.
			setSurface(surfaceView.getHolder().getSurface());
		}
	}

	/**
	 * Seeds the pool with four 256 KiB frames, matching KEY_MAX_INPUT_SIZE, and configures the
	 * codec for the largest expected size. On API 23 and later, priority 0 requests realtime
	 * decoding.
	 */
	public synchronized void startDecode() {
		if (mIsRunning)
			return;
		mVideoDataPool.clear();
		for (int i = 0; i < 4; i++) {
			VideoData data = new VideoData();
			mVideoDataPool.add(data);
		}
		MediaFormat format = MediaFormat.createVideoFormat(mMIME, mMaxWidth, mMaxHeight);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			format.setInteger(MediaFormat.KEY_PRIORITY, 0);
		}
		format.setInteger(MediaFormat.KEY_MAX_WIDTH, mMaxWidth);
		format.setInteger(MediaFormat.KEY_MAX_HEIGHT, mMaxHeight);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 256 * 1024);
		mMediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		mMediaCodec.configure(format, mSurface, null, 0);
		mMediaCodec.start();
		StringBuilder sb = new StringBuilder();
		sb.append("input buffer length:").append(mMediaCodec.getInputBuffers().length).append(" output buffer length:").append(mMediaCodec.getOutputBuffers().length);
		mDecodingCount = 0;
		// Stored only after start succeeds, for use by restarts and surface changes; mIsRunning is
		// set last.
		mFormat = format;
		mIsRunning = true;
	}

	public synchronized void stopDecode() {
		if (mIsRunning == false)
			return;
		// Frames already in the decode queue stay there for the next start.
		mIsRunning = false;
		mVideoDataPool.clear();
		try {
			mMediaCodec.stop();
		} catch (IllegalStateException e) {
			e.getLocalizedMessage();
		}
	}
}
