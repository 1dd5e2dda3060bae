/*
 * Receives Android audio focus change notifications and writes one verbose log line naming each
 * recognised change. It does not pause, duck or otherwise change playback. The constructor stores
 * the application and AudioManager references it is given, and onAudioFocusChange reads neither of
 * them.
 */
package jp.co.syribex.voip01.infrastructure.audio;

import android.media.AudioManager;
import android.util.Log;

import jp.co.syribex.voip01.VoIPApplication;

/**
 * Android 音声機能のうち、音声フォーカスが変更された場合に呼び出されるリスナです。
 * ここでは特に何もしていません。
 * @param voipApp VoIPApplication
 * @param audioManager Android AudioManager
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * クラスの名前を返します。
     * ログに出力する際のタグとして使用されます。
     */
    private final String TAG = AudioFocusListener.class.getSimpleName();

    /**
     * アプリケーションクラス
     */
    private final VoIPApplication app;

    /**
     * Android AudioManager
     */
    private final AudioManager  audioManager;

    /**
     * コンストラクタ
     * @param voipApp アプリケーションクラス
     * @param audioManager Android AudioManager
     */
    public AudioFocusListener(VoIPApplication voipApp, AudioManager audioManager) {
        // Both references go into final fields, so each listener stays bound to one application
        // and one AudioManager for its whole lifetime.
        this.app = voipApp;
        this.audioManager = audioManager;
    }

    /**
     * {@inheritDoc}
     * @param focusChange フォーカスの変化
     */
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Each listed AudioManager focus constant maps to exactly one log line, and any other
        // value matches no case and logs nothing. Focus is never requested or abandoned here, so a
        // loss or gain changes no state.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_GAIN");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_LOSS");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            }
            case AudioManager.AUDIOFOCUS_NONE: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_NONE");
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE: {
                Log.v(TAG, "onAudioFocusChange:focusChange=AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                break;
            }
        }
    }
}
