package jp.co.syribex.voipcall.core;

import java.util.Date;
import java.util.Map;

/**
 * Has no default methods, so every implementation must provide all fourteen callbacks.
 * onCallServerStateChange is the only one without a callId. The attribute values in onCalled are
 * typed as Object and need a cast, onCallEvent carries raw bytes tagged only by an int id, and
 * onCoreLog takes its level as a String rather than a VoIPErrorLevel.
 */
public interface VoIPEventListener {


	/**
	 * 着信通知 イベント
	 *
	 * @param callId
	 * @param from
	 * @param to
	 * @param callServerUserId
	 * @param attributes
	 */
	void onCalled(String callId, String from, String to, String callServerUserId, Map<CallAttributeType, Object> attributes);


	/**
	 * マッチング通知 イベント
	 *
	 * @param callId
	 * @param peer
	 * @param upgraded
	 */
	void onMatching(String callId, String peer, Date upgraded);


	/**
	 * 通話開始 イベント
	 *
	 * @param callId
	 * @param peer
	 */
	void onEstablish(String callId, String peer);


	/**
	 * 終話状態 イベント
	 *
	 * @param callId
	 * @param cause 終了理由
	 */
	void onDisconnect(String callId, CallDisconnectCause cause);


	/**
	 * CallState 変更通知 イベント
	 *
	 * @param callId
	 * @param state
	 */
	void onCallStateChange(String callId, CallState state);


	/**
	 * CallServerState 変更通知 イベント
	 *
	 * @param callServerState
	 */
	void onCallServerStateChange(CallServerState callServerState);


	/**
	 * AudioOutputDeviceType 変更通知 イベント
	 *
	 * @param callId
	 * @param deviceType
	 */
	void onAudioOutputDeviceChange(String callId, AudioOutputDeviceType deviceType);


	/**
	 * AudioDeviceControlEvent イベント
	 *
	 * @param callId
	 * @param event
	 */
	void onAudioDeviceControlEvent(String callId, AudioDeviceControlEvent event);


	/**
	 * AudioFilter 変更通知 イベント
	 *
	 * @param callId
	 * @param filter
	 * @param enable
	 */
	void onAudioFilterChange(String callId, AudioFilter filter, boolean enable);


	/**
	 * callserver 情報要求 イベント
	 *
	 * @param callId
	 */
	void onCallServerInfoRequest(String callId);


	/**
	 * プッシュ通知要求 イベント
	 *
	 * @param callId
	 * @param script
	 */
	void onPushNotificationRequest(String callId, String script);


	/**
	 * 通話イベント
	 *
	 * @param callId
	 * @param id
	 * @param data
	 */
	void onCallEvent(String callId, int id, byte[] data);


	/**
	 * voipmodule エラー イベント
	 *
	 * @param callId
	 * @param level
	 * @param type
	 * @param code
	 */
	void onError(String callId, VoIPErrorLevel level, VoIPError type, VoIPErrorCode code);


	/**
	 * voipmodule log イベント
	 *
	 * @param callId
	 * @param level
	 * @param log
	 */
	void onCoreLog(String callId, String level, String log);

}
