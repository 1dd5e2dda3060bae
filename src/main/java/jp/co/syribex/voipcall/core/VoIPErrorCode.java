/*
 * Detailed error codes, keyed by integer id, that accompany a VoIPError category and a
 * VoIPErrorLevel in onError. Ids are grouped by range: the 1000s for network, the 2000s for audio,
 * the 3000s for video, the 8000s for server and the 9000s for the other side. The low ids and 998
 * cover system-level cases. valueOf(int) turns a raw id back into a constant.
 */
package jp.co.syribex.voipcall.core;

public enum VoIPErrorCode{
	/**
	 * 不明
	 */
	UNKNOWN(-1),

	/**
	 * エラーなし
	 */
	NO_Error(0),

	/**
	 * システムエラー
	 */
	SYSTEM_ERROR(1),

	/**
	 * 通話上書き
	 */
	OVERRIDE_CALL(2),

	/**
	 * システムエラー：ポイントが不足しています
	 */
	SYSTEM_INSUFFICIENT_POINTS(998),

	/**
	 * ネットワークエラー
	 */
	NET_ERROR(1000),

	/**
	 * 通話中のネットワークエラー：通話維持タイムアウト
	 */
	NET_CALL_KEEP_TIMEOUT(1001),

	/**
	 * 通話中のネットワークエラー：発信中にオフライン状態
	 */
	NET_GOT_OFFLINE_WHILE_DIALING(1002),

	/**
	 * 通話中のネットワークエラー：認証失敗
	 */
	NET_FAILED_TO_AUTHENTICATE(1003),

	/**
	 * 通話中のネットワークエラー：音声タイムアウト
	 */
	NET_AUDIO_TIMEOUT(1004),


	/**
	 * オーディオエラー
	 */
	AUDIO_ERROR(2000),

	/**
	 * 通話中のデバイスエラー：オーディオデバイス初期化失敗
	 */
	AUDIO_FAILED_TO_INTIALIZE_DEVICE(2001),

	/**
	 * 通話中のデバイスエラー：オーディオインプットデバイススタート失敗
	 */
	AUDIO_FAILED_TO_START_INPUT_DEVICE(2002),

	/**
	 * 通話中のデバイスエラー：オーディオアウトプットデバイススタート失敗
	 */
	AUDIO_FAILED_TO_START_OUTPUT_DEVICE(2003),

	/**
	 * 通話中のデバイスエラー：デバイス変更失敗
	 */
	AUDIO_FAILED_TO_CHANGE_OUTPUT_PORT(2004),

	/**
	 * ノイズキャンセル失敗
	 */
	AUDIO_FAILED_TO_CONTROL_NOISE_CANCEL(2005),

	/**
	 * ノイズキャンセルはサポートしていない
	 */
	AUDIO_NOISE_CANCEL_UNSUPPORTED(2007),

	/**
	 * オーディオコーデックはサポートしていない
	 */
	AUDIO_UNSUPPORTED_CODEC(2009),

	/**
	 * 通話中のオーディオデバイスエラー：録音失敗
	 */
	AUDIO_FAILED_TO_RECORD_AUDIO(2010),

	/**
	 * 通話中のオーディオデバイスエラー：再生失敗
	 */
	AUDIO_FAILED_TO_PLAY_AUDIO(2011),

	/**
	 * 通話中のオーディオデバイスエラー：マイクへのアクセスが拒否されました
	 */
	AUDIO_MIC_ACCESS_DENIED(2012),


	/**
	 * 通話中のビデオエラー
	 */
	VIDEO_ERROR(3000),

	/**
	 * 通話中のビデオエラー：ビデオ通話が無効
	 */
	VIDEO_VIDEO_CALL_IS_NOT_ENABLED(3001),

	/**
	 * 通話中のビデオエラー：相手側でビデオ通話が無効
	 */
	VIDEO_VIDEO_CALL_IS_NOT_ENABLED_ON_OTHER_SIDE(3002),

	/**
	 * ビデオ初期化エラー：入力デバイス
	 */
	VIDEO_FAILED_TO_INITIALIZE_INPUT_DEVICE(3003),

	/**
	 * ビデオ初期化エラー：エンコーダ
	 */
	VIDEO_FAILED_TO_INITIALIZE_ENCODER(3004),

	/**
	 * ビデオ初期化エラー：デコーダ
	 */
	VIDEO_FAILED_TO_INITIALIZE_DECODER(3005),

	/**
	 * 通話中のビデオデバイスエラー：ビデオカメラの入力デバイスを開始に失敗
	 */
	VIDEO_FAILED_TO_START_INPUT_DEVICE(3006),

	/**
	 * 通話中のビデオデバイスエラー：ビデオ出力デバイスを開始に失敗
	 */
	VIDEO_FAILED_TO_START_OUTPUT_DEVICE(3007),

	/**
	 * 通話中のビデオデバイスエラー：変更入力デバイス失敗
	 */
	VIDEO_FAILED_TO_CHANGE_INPUT_PORT(3008),

	/**
	 * ビデオカメラが拒否されました
	 */
	VIDEO_CAMERA_ACCESS_DENIED(3009),

	/**
	 * Video codec is not supported
	 */
	VIDEO_UNSUPPORTED_CODEC(3011),

	/**
	 * 相手側がビデオ通話に対応していない
	 */
	VIDEO_OTHER_SIDE_DOSE_NOT_SUPPORT_VIDEO_CALL(3012),

	/**
	 * ビデオフレームのデコードエラー
	 */
	VIDEO_FAILED_TO_DECODE_VIDEO_FRAME(3013),


	/**
	 * ビデオ通話はtcpに対応していない
	 */
	VIDEO_CAN_NOT_START_VIDEO_CALL_ON_TCP(3014),

	/**
	 * ビデオ通話は維持失敗
	 */
	VIDEO_CAN_NOT_KEEP_VIDEO_CALL(3015),


	/**
	 * サーバーエラー
	 */
	SERVER_ERROR(8000),

	/**
	 * サーバー：メンテナンス中
	 */
	SERVER_MAINTENANCE(8001),

	/**
	 * 相手方システムエラー
	 */
	OTHER_SIDE_SYSTEM_ERROR(9000),

	/**
	 * 相手側の上書き：ビジー
	 */
	OTHER_SIDE_OVERRIDE_CALL(9001),

	/**
	 * 相手方オーディオエラー
	 */
	OTHER_SIDE_AUDIO_ERROR(9002),

	/**
	 * 相手方ビデオエラー
	 */
	OTHER_SIDE_VIDEO_ERROR(9003),

	/**
	 * 相手方でビデオ通話を維持できない
	 */
	OTHER_SIDEO_CAN_NOT_KEEP_VIDEO_CALL(9004),

	/**
	 * 相手方の録音デバイスエラー
	 */
	OTHER_SIDE_AUDIO_INPUT_DEVICE_ERROR(9005),

	/**
	 * 相手方のマイクへのアクセス拒否
	 */
	OTHER_SIDE_AUDIO_MIC_ACCESS_DENIED(9006);


	/**
	 * The id of each constant, independent of ordinal(); NO_Error has id 0 but ordinal 1.
	 */
	private final int id;

	VoIPErrorCode(int id){

		this.id = id;
	}

	public int getId(){

		return this.id;
	}


	/**
	 * Does a linear scan over values(), which builds a new array on each call, and returns the
	 * first constant with a matching id. Ids are unique, so the order of the scan does not matter.
	 * Ids absent from the list fall back to UNKNOWN: 2006, 2008 and 3010 sit inside the ranges but
	 * have no constant, so valueOf(2008) returns UNKNOWN, as does -1 itself.
	 */
	public static VoIPErrorCode valueOf(int id){

		for(VoIPErrorCode v : values()){

			if(v.getId() == id){

				return v;
			}
		}

		// Reached for any unlisted id, so callers cannot tell an unknown code from an explicit -1.
		return UNKNOWN;
	}
}
