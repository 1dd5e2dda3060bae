/*
 * Controls call audio and alerts: it toggles microphone mute, speakerphone and audio mode through
 * AudioManager, plays a ringback tone from a raw WAV resource through a static AudioTrack, plays a
 * looping ringtone through MediaPlayer on the ring stream, and starts or cancels vibration. The
 * ringback path reads the whole resource into memory, skips a fixed-size header and writes the PCM
 * into the track before setting loop points and playing. The ringtone and ringback players are
 * kept in fields between calls, so each play method must be paired with its stop method. Vibration
 * is started separately, but stopRingtone also cancels it.
 */
package jp.co.syribex.voip01.model

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer
import android.os.Build
import android.os.Vibrator
import android.util.Log

import com.google.firebase.crash.FirebaseCrash

import java.io.IOException

import jp.co.syribex.voip01.VoIPApplication

/*****************************************************************************
 * Project           VoIP01
 * Name              jp.co.syribex.voip01.model.SoundManager
 * Description       呼び出し音、着信音を管理
 *****************************************************************************/
class SoundManager(
        private val voipApp: VoIPApplication) {
    /*==========================================================================
    Constants
    ==========================================================================*/
    private val TAG = SoundManager::class.simpleName

    /**
     * The WAV header is never parsed, so every ringback resource must be 44.1 kHz, mono, 16-bit
     * PCM to play at its intended speed.
     */
    private val WAV_FILE_SAMPLE_RATE    = 44100
    /**
     * Length of the standard RIFF/WAVE header; bytes from this offset onward are treated as sample
     * data.
     */
    private val WAV_FILE_HEADER_LENGTH  = 44

    /**
     * Vibrator patterns alternate off and on durations in milliseconds, starting with a delay:
     * here 500 ms off, then 1000 ms on, three times.
     */
    private val VIBRATE_PATTERN: LongArray = longArrayOf(
            500, 1000, 500, 1000, 500, 1000 )
    /**
     * Used on API 16 and below, where it is played once: 256 values give 128 pairs of 500 ms off
     * and 1000 ms on, so 128 × 1.5 s = 192 s of vibration.
     */
    private val VIBRATE_PATTERN_NOT_REPEAT: LongArray = longArrayOf(
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000,
            500, 1000, 500, 1000, 500, 1000)
    /**
     * One 500 ms pause followed by a single 1 s buzz, played once.
     */
    private val VIBRATE_PATTERN_NOTIFY: LongArray = longArrayOf( 500, 1000 )

    /*==========================================================================
    Instance variables
    ==========================================================================*/
    private val context: Context        = voipApp.applicationContext
    private val audioManager: AudioManager  = voipApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Every vibration method checks this for null before use.
     */
    private val vibrator: Vibrator?     = voipApp.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Current ringback track; assigned only in playRingbacktone, and stopped and released by
     * stopRingbacktone.
     */
    private var audioTrack: AudioTrack? = null
    /**
     * Current ringtone player; set to null after stopRingtone releases it and after a failed load.
     */
    private var mpRingTone: MediaPlayer? = null

    /**
     * Read only by the error log in stopRingbacktone.
     */
    private var toneId: Int? = null

    /*-------------------------------------------------------------------------*/
    // [概  要] マイク・ミュートを有効/無効にする
    // [引  数] (IN )bEnable     true/false
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun enableMicrophoneMute(bEnable: Boolean){
        audioManager.isMicrophoneMute = bEnable
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] スピーカーホンを有効/無効にする
    // [引  数] (IN )bEnable     true/false
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun enableSpeakerPhone(bEnable: Boolean){
        audioManager.isSpeakerphoneOn = bEnable
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] マイク・ミュートが有効であるかを調べる
    // [引  数] なし
    // [戻り値] false / true
    /*-------------------------------------------------------------------------*/
    val isMicrophoneMute: Boolean
        get() = audioManager.isMicrophoneMute

    /*-------------------------------------------------------------------------*/
    // [概  要] スピーカーホンが有効であるかを調べる
    // [引  数] なし
    // [戻り値] false / true
    /*-------------------------------------------------------------------------*/
    val isSpeakerPhoneOn: Boolean
        get() = audioManager.isSpeakerphoneOn

    /*-------------------------------------------------------------------------*/
    // [概  要] 呼び出し音を再生する
    // [引  数] (IN )resId      wavファイルのリソースID
    //          (IN )repeat     繰り返し回数
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun playRingbacktone(resId: Int, repeat: Int){
        // Stops any previous ringback before the field is replaced; if a tone is playing this
        // blocks the caller for 500 ms.
        this.stopRingbacktone()

        toneId = resId

        /** 【処理概要】呼び出し音(WAVファイル)をバッファに読み込み保持します */
        // resIdのWAVファイルを取得する
        val bArryWavFile: ByteArray
        try {
            val ifStream = voipApp.resources.openRawResource(resId)
            try {
                // The buffer is sized from available() and filled by one read; the rest of the
                // method treats it as the whole file.
                bArryWavFile = ByteArray(ifStream.available())
                ifStream.read(bArryWavFile)
            } finally {
                ifStream.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, "例外発生", e)
            FirebaseCrash.report(e)
            // On a read failure no track is created, but toneId already holds the new resource.
            return
        }

        //AudioTrackコンストラクタで使用する引数の設定
        val AudioStreamType = 0   //AudioManager.STREAM_VOICE_CALL
        val sampleRateInHz = WAV_FILE_SAMPLE_RATE               //サンプリングレート(Hz)
        val channelConfig = AudioFormat.CHANNEL_OUT_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // Only the sample data is copied: an 88,244-byte file gives 88,200 bytes, which is 44,100
        // frames, one second at 44.1 kHz mono 16-bit.
        val lngBufferSize = bArryWavFile.size - WAV_FILE_HEADER_LENGTH
        val mode = AudioTrack.MODE_STATIC
        //AudioTrackのインスタンスを生成
        audioTrack = AudioTrack(AudioStreamType, sampleRateInHz,
                channelConfig, audioFormat,
                lngBufferSize, mode)
        // A MODE_STATIC track must receive its data before play; writing starts at the header
        // offset.
        audioTrack!!.write(bArryWavFile, WAV_FILE_HEADER_LENGTH, lngBufferSize)    //WAVファイルの書き込み

        /** 【処理概要】Android4.1以上の場合は、SDKでの再生回数指定をします */
        /** 【処理概要】Android4.1未満の場合は、繰り返し回数を１回分減算します */
        if (Build.VERSION.SDK_INT < 16) {
            // 【結論】Android4.1未満の場合のみ、繰り返し回数を１回分減算する。
            val startMarkerInFrames = 0
            // Each mono 16-bit frame is 2 bytes, so the end marker is the last frame of the clip,
            // e.g. 88,200 bytes gives 44,100.
            val endMarkerInFrames = lngBufferSize / 2
            // On these versions one loop is subtracted, so repeat 3 gives a loop count of 2.
            val loopCount = repeat - 1
            audioTrack!!.setLoopPoints(startMarkerInFrames, endMarkerInFrames, loopCount)
        } else {
            // 【結論】Android4.1以上は、SDKで設定された繰り返し回数で再生する。
            val startMarkerInFrames = 0
            val endMarkerInFrames = lngBufferSize / 2
            // Passed unchanged; AudioTrack treats -1 as looping until stop and 0 as no looping.
            val loopCount = repeat
            audioTrack!!.setLoopPoints(startMarkerInFrames, endMarkerInFrames, loopCount)
        }

        /** 【処理概要】Android5.0以上の場合は、setVolumeで音量を指定する */
        if (Build.VERSION.SDK_INT < 21) {
            // Both branches set full volume; setVolume exists only from API 21, so older versions
            // use the stereo call.
            audioTrack!!.setStereoVolume(1.0f, 1.0f)
        } else {
            audioTrack!!.setVolume(1.0f)
        }

        // STATE_UNINITIALIZEDでなければ再生する
        if (audioTrack!!.state != AudioTrack.STATE_UNINITIALIZED)
        {
            // A track left uninitialized, such as one the constructor rejected, is released and
            // cleared instead of played.
            audioTrack!!.play()
        } else {
            audioTrack!!.release()
            audioTrack = null
        }
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] 着信音を再生する
    // [引  数] (IN )resId      wavファイル/mp3ファイルのリソースID
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun playRingtone(resId: Int){
        // A ringtone that is already playing is kept, and the new resId is ignored.
        if(       mpRingTone != null
                && mpRingTone!!.isPlaying ) {
            return
        }

        var afd: AssetFileDescriptor? = null
        try {
            mpRingTone = MediaPlayer();
            // If no descriptor is returned, the new player stays unprepared and nothing plays.
            afd = voipApp.getResources().openRawResourceFd(resId)

            if (afd != null) {
                mpRingTone!!.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                // The descriptor is closed once setDataSource has returned, since it is no longer
                // needed.
                afd.close()

                // The stream type is set before prepare so the ringer volume controls this player.
                mpRingTone!!.setAudioStreamType( AudioManager.STREAM_RING); // ストリームタイプを設定
                // Looping keeps the ringtone going until stopRingtone.
                mpRingTone!!.isLooping = true

                // Synchronous prepare blocks the calling thread; its IOException is handled below.
                mpRingTone!!.prepare()

                // Half of the ring stream volume on both channels.
                mpRingTone!!.setVolume(0.5f, 0.5f)
                mpRingTone!!.seekTo( 0)
                mpRingTone!!.start()
            }
        } catch (e: IOException) {
            Log.e(TAG, "例外発生", e)
            FirebaseCrash.report(e)
            // Error処理
            try {
                // Cleanup errors are only logged, so the player reference is cleared below in
                // every case.
                afd?.close()
                mpRingTone!!.reset();
                mpRingTone!!.release();
            } catch( ex: Exception) {
                Log.e(TAG, "例外発生", ex)
            }
            mpRingTone = null
        }
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] オーディオモードを設定する
    // [引  数] (IN )mode     オーディオモード
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun setAudioMode(mode: Int){
        // Expects an AudioManager mode constant, such as MODE_IN_COMMUNICATION or MODE_NORMAL.
        audioManager.mode = mode
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] 呼び出し音を停止する
    // [引  数] なし
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun stopRingbacktone(){
        // After release the track's state is STATE_UNINITIALIZED, so a second call does nothing.
        if(       audioTrack != null
                && audioTrack!!.state != AudioTrack.STATE_UNINITIALIZED
                && audioTrack!!.playState != AudioTrack.PLAYSTATE_STOPPED ) {
            // Muting first lets the tone stop without an audible cut.
            if (Build.VERSION.SDK_INT < 21) {
                audioTrack!!.setStereoVolume(0.0f, 0.0f)
            } else {
                audioTrack!!.setVolume(0.0f)
            }

            try {
                // Runs on the caller's thread, blocking it for half a second.
                Thread.sleep(500)    // 音量を下げてから停止するまで待つ
                audioTrack!!.stop()
                audioTrack!!.release()
            } catch (e: IllegalStateException) {
                // toneId is always set before audioTrack is assigned, so it is non-null whenever
                // this branch is reached.
                Log.e(TAG, "stopSound Failed:toneId=${toneId!!}", e)
                FirebaseCrash.report(e)
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] 着信音を停止する
    // [引  数] なし
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun stopRingtone(){
        if(    mpRingTone != null
                && mpRingTone!!.isPlaying ) {
            // Only a playing ringtone is stopped; vibration is cancelled only in this branch, so
            // it stops together with the ringtone.
            mpRingTone!!.stop()
            mpRingTone!!.reset()
            mpRingTone!!.release()
            mpRingTone = null

            if (vibrator != null) {
                vibrator.cancel()
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] マイク・ミュートを切り替える
    // [引  数] なし
    // [戻り値] false / true
    /*-------------------------------------------------------------------------*/
    fun toggleMicrophoneMute(): Boolean{
        // Returns the value read back from AudioManager after the change.
        audioManager.isMicrophoneMute = !audioManager.isMicrophoneMute
        return audioManager.isMicrophoneMute
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] スピーカーホンを切り替える
    // [引  数] なし
    // [戻り値] false / true
    /*-------------------------------------------------------------------------*/
    fun toggleSpeakerPhone(): Boolean{
        audioManager.isSpeakerphoneOn = !audioManager.isSpeakerphoneOn
        // Returns the speakerphone state read back after the toggle.
        return audioManager.isSpeakerphoneOn
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] バイブレ-ションを開始する
    // [引  数] (IN )bRepeat       true:サイレント以外で振動する / false:バイブレートモード時のみ振動する
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun vibrate( bRepeat: Boolean) {
        var bDo = true
        if( vibrator != null ) {
            val ringerMode = audioManager.ringerMode
            // bRepeat true vibrates in normal and vibrate modes; false vibrates only in vibrate
            // mode, so with the ringer on normal and bRepeat false nothing happens.
            if( bRepeat ) {
                if( ringerMode == AudioManager.RINGER_MODE_SILENT ) {
                    bDo = false
                }
            } else {
                if( ringerMode != AudioManager.RINGER_MODE_VIBRATE ) {
                    bDo = false
                }
            }

            if( bDo ) {
                // Cancels any running pattern so a new one replaces it.
                vibrator.cancel()

                // API 16 and below plays the 192 s pattern once; newer versions repeat the short
                // pattern from index 0 until cancel.
                if (Build.VERSION.SDK_INT <= 16) {
                    Log.d(TAG, "vibrate repeat = -1")
                    vibrator.vibrate( VIBRATE_PATTERN_NOT_REPEAT, -1)
                } else {
                    Log.d(TAG, "vibrate repeat = 0")
                    vibrator.vibrate( VIBRATE_PATTERN, 0)
                }
            }
        }
    }

    /*-------------------------------------------------------------------------*/
    // [概  要] バイブレ-ションを開始する(Notify用)
    // [引  数] なし
    // [戻り値] なし
    /*-------------------------------------------------------------------------*/
    fun vibrateNoyify() {
        if( vibrator != null ) {
            // Unlike vibrate, this ignores the ringer mode and does not cancel a running pattern.
            vibrator.vibrate( VIBRATE_PATTERN_NOTIFY, -1)
        }
    }

}
