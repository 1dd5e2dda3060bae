/*
 * Holds one video frame for sending or receiving. The frame keeps a direct byte buffer whose
 * contents are split into up to eight consecutive units, with their lengths in unitSizes, plus
 * codec, geometry and timing fields. add appends units, totalSize sums the counted ones, and
 * clearData resets the frame for reuse. adjustYUVAndNormalizeOrientaion hands raw YUV frames to a
 * native routine.
 */
package jp.co.syribex.voipcall.core.video;

import java.nio.ByteBuffer;

/** ビデオ送受信のデータクラス */
public class VideoData {
	/** H.264コーデック */
	public static final int CODEC_H264 = 0;

	/** H.265/HEVCコーデック */
	public static final int CODEC_HEVC = 1;

	/** VP8コーデック */
	public static final int CODEC_VP8 = 2;

	/** VP9コーデック */
	public static final int CODEC_VP9 = 3;

	/** フォーマットI420 */
	public static final int CODEC_YUV_I420 = 256;

	/** フォーマットYV12 */
	public static final int CODEC_YUV_YV12 = 257;

	/** フォーマットNV12 */
	public static final int CODEC_YUV_NV12 = 258;

	/** フォーマットNV21 */
	public static final int CODEC_YUV_NV21 = 259;

	/** ユニットのデータ長配列の数 */
	private static final int NUM_UNITS = 8;

	/** ユニット数 */
	public int unitCount = 0;

	/** ユニットのバイト数(Plane1, Plane2…) */
	public int[] unitSizes = new int[NUM_UNITS];

	/** Keyframeかどうか */
	public boolean isKeyframe = false;

	/** フレームレート = fps / timescale秒で進む */
	public int fps = 0;

	/** コーデック */
	public int codec = CODEC_H264;

	/** タイムスケール */
	public int timescale = 0;

	/** 横幅 */
	public int width = 0;

	/** 縦幅 */
	public int height = 0;

	/** 端末に対する回転指定 */
	public int displayOrientation = 0;

	/** タイムスタンプ(unit=timescale) */
	public long timevalue = 0;

	/** keyframeのタイムスタンプ(unit=timescale) */
	public long keyframeTimevalue = 0;

	/** データ本体 */
	public ByteBuffer data = ByteBuffer.allocateDirect(1024 * 256);

	/** コンストラクタ */
	public VideoData() {
	}

	/** コンストラクタ */
	public VideoData(int bufLen) {
		// Replaces the default 256 KiB buffer, so bufLen caps the combined length of all units
		// this frame can hold.
		data = ByteBuffer.allocateDirect(bufLen);
	}

	/**
	 * @param width         横幅
	 * @param height        縦幅
	 * @param orientation   画像の回転角度(0,90,180,270)
	 * @param dataLength 1plane分のデータ長
	 */
	private void resizeYUV(int width, int height, int orientation, int dataLength) {
		// Makes the frame a single unit of dataLength bytes and sets position 0 and limit
		// dataLength, so exactly that many bytes can be written or read; timing, codec and
		// keyframe fields keep their values.
		this.width = width;
		this.height = height;
		this.displayOrientation = orientation;
		unitCount = 1;
		unitSizes[0] = dataLength;
		data.clear();
		data.limit(dataLength);
	}

	/**
	 * Overwrites every metadata field and all eight unit sizes in one call; numUnit decides how
	 * many of those sizes totalSize counts, and the buffer contents are not touched.
	 */
	private void setProperties(boolean isKeyframe, int fps, int codec, int timescale, int width, int height, int rotation, long timevalue,
							   long keyTimevalue, int numUnit, int sizePlane0, int sizePlane1, int sizePlane2, int sizePlane3, int sizePlane4,
							   int sizePlane5, int sizePlane6, int sizePlane7) {
		this.isKeyframe = isKeyframe;
		this.fps = fps;
		this.codec = codec;
		this.timescale = timescale;
		this.width = width;
		this.height = height;
		this.displayOrientation = rotation;
		this.timevalue = timevalue;
		this.keyframeTimevalue = keyTimevalue;
		this.unitCount = numUnit;
		unitSizes[0] = sizePlane0;
		unitSizes[1] = sizePlane1;
		unitSizes[2] = sizePlane2;
		unitSizes[3] = sizePlane3;
		unitSizes[4] = sizePlane4;
		unitSizes[5] = sizePlane5;
		unitSizes[6] = sizePlane6;
		unitSizes[7] = sizePlane7;
	}

	/** データを追加する */
	public void add(ByteBuffer buf) {
		// The unit length is the bytes remaining in buf, and put copies them at this frame's
		// current position and moves buf's position to its limit. A ninth call without clearData
		// throws ArrayIndexOutOfBoundsException, and a unit larger than the room left throws
		// BufferOverflowException.
		int len = buf.limit() - buf.position();
		unitSizes[unitCount++] = len;
		data.put(buf);
	}

	/**
	 * YUVフォーマットのとき、用途に合わせた調整を行う.
	 * @param outputFormat  出力フォーマット
	 * @param toWidth       縮小後横幅(0=指定なし)
	 * @param toHeight      縮小後縦幅(0=指定なし)
	 */
	public boolean adjustYUVAndNormalizeOrientaion(int outputFormat, int toWidth, int toHeight) {
		// YUVフォーマット以外のときは調整しない
		if (codec < CODEC_YUV_I420 || codec > CODEC_YUV_NV21) {
			return false;
		}
		// Codec values 256 to 259 are the YUV layouts that get here. The native routine receives
		// the current geometry, the input layout taken from codec and the summed unit length, and
		// its boolean result is returned unchanged; the buffer object itself is passed, not a
		// copy.
		return jniAdjustYUVAndNormalizeOrientaion(width, height, displayOrientation, codec, outputFormat, toWidth, toHeight, data,
				totalSize());
	}

	/** 内容のクリア */
	public void clearData() {
		// Zeroes the count and all eight sizes and returns the buffer to position 0 with limit at
		// capacity, so a pooled frame can be refilled with add.
		unitCount = 0;
		for (int i = 0; i < unitSizes.length; i++) {
			unitSizes[i] = 0;
		}
		data.clear();
	}

	/** データのトータルサイズを返却する */
	public int totalSize() {
		// Only the first unitCount sizes count; for example sizes 100 and 50 with unitCount 2 give
		// 150, and unitCount 0 gives 0.
		int total = 0;
		for (int i = 0; i < unitCount; i++) {
			total += unitSizes[i];
		}
		return total;
	}

	private native boolean jniAdjustYUVAndNormalizeOrientaion(int width, int height, int displayOrientation, int inputFormat, int outputFormat, int toWidth, int toHeight,
															  ByteBuffer data, int dataSize);
}
