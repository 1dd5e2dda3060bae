/*
 * Captures 16-bit mono PCM through AudioRecord and passes each frame to native code via
 * jniOnRecord. setupAudioRecord builds the recorder by trying the requested source and then the
 * default one, retrying 24000 Hz at 48000 Hz. It registers this object for a notification every
 * realFrameSize frames and attaches platform effects. startRecording then allocates a pool of
 * direct buffers and starts capture. Each onPeriodicNotification takes a pool buffer, reads one
 * frame into it, hands it to native code and returns it to the pool. If every read stays all-zero
 * for RESETUP_THRESHOLD reads before any sound arrives, the recorder is rebuilt with the MIC
 * source.
 */
package jp.co.syribex.voip01

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder.AudioSource
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AudioEffect
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.Equalizer
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import android.util.Log
import com.google.firebase.crash.FirebaseCrash
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

class VoIPAudioRecord : AudioRecord.OnRecordPositionUpdateListener {

    companion object {
        private val TAG = VoIPAudioRecord::class.simpleName

        /**
         * Number of direct buffers allocated by each startRecording, and also the capacity of both
         * bufferPool and bufferQueue.
         */
        private var BUFFER_POOL_SIZE = 4
        /**
         * Number of all-zero reads, counted before any non-zero byte has been seen, that triggers
         * resetupWithMic.
         */
        private var RESETUP_THRESHOLD = 5

        /**
         * Constant false, so the send-thread branch in startRecording and the queueing branch in
         * onPeriodicNotification are not taken, and frames reach native code straight from the
         * callback.
         */
        private val USE_SEND_THREAD = false;
    }

    private var nativeInstance_: Long = 0
    /**
     * Incremented once per all-zero read while soundDetected is false and compared against
     * RESETUP_THRESHOLD.
     */
    private var silentRecordCount = 0
    /**
     * Once true, the silence check is skipped; it is set on the first non-zero sum or when the
     * threshold forces the switch to MIC.
     */
    private var soundDetected = false
    private val context: Context?
    private val audioManager: AudioManager?
    private var recorder: AudioRecord? = null
    private var agc: AutomaticGainControl? = null
    private val eqz: Equalizer? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var aec: AcousticEchoCanceler? = null
    private var bufferPool: BlockingQueue<ByteBuffer>? = null
    private var bufferQueue: BlockingQueue<ByteBuffer>? = null
    /**
     * Size of the recorder's internal buffer in bytes; it is reused as the capacity of each pooled
     * ByteBuffer and, halved, as the marker position.
     */
    private var bufferBytes: Int = 0
    /**
     * The requested rate and frame size; the real* fields hold what the recorder actually runs at,
     * doubled after a 24000 to 48000 Hz fallback.
     */
    private var sampleRate: Int = 0
    private var frameSize: Int = 0
    private var realSampleRate: Int = 0
    private var realFrameSize: Int = 0
    private var sendThread: Thread? = null

    /**
     * Receives a filled buffer and its byte count; the caller clears the buffer and puts it back
     * in the pool as soon as this returns, so a later read refills it.
     */
    private external fun jniOnRecord(buff: ByteBuffer, size: Int)

    /**
     * The context is taken as Any and cast, so a non-Context argument throws ClassCastException;
     * the result of setupAudioRecord is ignored here.
     */
    private constructor(context: Any, sampleRate: Int, framesize: Int) {
        this.context = context as Context
        audioManager = this.context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        setupAudioRecord(sampleRate, framesize, AudioSource.VOICE_COMMUNICATION);
    }

    /**
     * Leaves recorder null, so init must succeed before startRecording can return true.
     */
    private constructor(context: Any)  {
        this.context = context as Context
        audioManager = this.context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun createAudioRecord(source: Int, sampleRate: Int): AudioRecord? {
        var audioRecord: AudioRecord? = null
        // The labelled do-while(false) runs once: break leaves with the new recorder, and every
        // failure returns null.
        newAudioRecord@ do {
            val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                val msg = "audio buffer error:"
                Log.d(TAG, msg)
                return null
            }
            // Four times the platform minimum, e.g. a minimum of 3840 gives 15360 bytes;
            // bufferBytes is only updated once the recorder initializes.
            val bufferSize = minBufferSize * 4
            try {
                audioRecord = AudioRecord(source,
                        sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize)
                // A constructed AudioRecord can still be uninitialized when the source or rate
                // cannot be used, so it is released before reporting failure.
                if (audioRecord.state == AudioRecord.STATE_UNINITIALIZED) {
                    Log.d(TAG, "createAudioRecord uninitialized")
                    audioRecord.release()
                    return null
                }
                bufferBytes = bufferSize
                Log.d(TAG, "createAudioRecord source:" + source + " sample:" + sampleRate)
                break@newAudioRecord

            } catch (e: IllegalArgumentException) {
                Log.d(TAG, e.toString())
                FirebaseCrash.a(TAG, "AudioRecord invalid arguments source:" + source
                        + " sampleRate:" + sampleRate
                        + " bufferSize:" + bufferSize)
                FirebaseCrash.report(e)
                return null
            }

        } while (false)

        return audioRecord
    }

    /**
     * Always asks for VOICE_COMMUNICATION and returns false when no source produced a recorder.
     */
    fun init(sampleRate: Int, frameSize: Int): Boolean {
        return setupAudioRecord(sampleRate, frameSize, AudioSource.VOICE_COMMUNICATION)
    }

    /**
     * True only after the 24000 Hz request fell back to 48000 Hz.
     */
    val isOverSampling: Boolean
        get() = sampleRate < realSampleRate

    @SuppressLint("NewApi")
    @Synchronized private fun dispose() {
        Log.d(TAG, "dispose")
        stop()
        if (recorder != null && recorder!!.state == AudioRecord.STATE_INITIALIZED) {
            recorder!!.release()
            Log.d(TAG, "audioRecord released")
        }
        recorder = null
        bufferPool = null
        bufferQueue = null
        if (agc != null) {
            agc!!.release()
            agc = null
        }
        if (noiseSuppressor != null) {
            noiseSuppressor!!.release()
            noiseSuppressor = null
        }
        if (aec != null) {
            aec!!.release()
            aec = null
        }

    }

    override fun onMarkerReached(audioRecord: AudioRecord) {
    }

    /**
     * Runs on each period of realFrameSize frames. It holds the instance monitor, so it cannot
     * overlap setup, start or stop on another thread.
     */
    @Synchronized override fun onPeriodicNotification(audioRecord: AudioRecord) {

        try {
            if (bufferPool != null) {
                // Waits up to 5 ms for a free buffer before falling back to draining the queue.
                var newBuffer = bufferPool!!.poll(5, TimeUnit.MILLISECONDS)
                if (newBuffer == null) {
                    // pool exhausted: return queued buffers to the pool and wait for one
                    synchronized(bufferQueue!!) {
                        Log.d(TAG, "pool is empty(" + bufferQueue!!.size + ")")
                        var olds = bufferQueue!!.poll()
                        while (olds != null) {
                            olds.clear()
                            bufferPool!!.add(olds)
                            olds = bufferQueue!!.poll()
                        }
                        newBuffer = bufferPool!!.take()
                    }
                }
                // recorder is null after a failed re-setup, and the callback then returns without
                // reading.
                if( recorder == null ){
                    return
                }
                // Two bytes per 16-bit mono frame, e.g. 960 frames at 48000 Hz gives 1920 bytes.
                audioRecord!!.read(newBuffer!!, realFrameSize * 2)
                if( VoIPAudioRecord.USE_SEND_THREAD == true ){
                    if (bufferQueue != null) {
                        bufferQueue!!.add(newBuffer)
                    }
                }else {
                    // detect dead record
                    if (!soundDetected) {
                        var score = 0
                        // Adds the bytes one by one and stops as soon as the running sum is
                        // non-zero.
                        for (b in newBuffer!!.array()) {
                            score = score + b
                            if (score != 0) {
                                // sound detected, goto send.
                                soundDetected = true
                                break
                            }
                        }
                        // A zero sum below the threshold still falls through, so the silent buffer
                        // is sent to native code.
                        if (score == 0) {
                            // silence
                            silentRecordCount++
                            Log.d(TAG, "silence!!")
                            // buf isn't send.
                            if( silentRecordCount >= RESETUP_THRESHOLD ) {
                                // Set before rebuilding so the switch to MIC happens at most once,
                                // e.g. on the fifth silent read with a threshold of 5.
                                soundDetected = true

                                // The buffer goes back to the pool before the rebuild, which
                                // replaces the pool through dispose and startRecording.
                                newBuffer!!.clear()
                                // return to pool.
                                if (bufferPool != null) {
                                    bufferPool!!.offer(newBuffer)
                                }

                                // resetup for phone without noise cancel
                                this.resetupWithMic()
                                return
                            }
                        }
                    }
                    // Sends realFrameSize*2 bytes, matching the size of the read above.
                    jniOnRecord(newBuffer!!, realFrameSize*2)
                    newBuffer!!.clear()
                    // return to pool.
                    if (bufferPool != null) {
                        bufferPool!!.offer(newBuffer)
                    }
                }
            }
        } catch (e: InterruptedException) {
            // Comes from the poll or take calls above, which were interrupted.
            Log.e(TAG, e.message)
            e.printStackTrace()
        } catch(e: IllegalStateException) {
            // ArrayBlockingQueue.add throws IllegalStateException when the queue is full, and the
            // frame is dropped.
            Log.e(TAG, "queue full")
        }

    }

    @SuppressLint("NewApi")
    private fun enablesNoiseFilter(enablesNoiseFilter: Boolean) {
        // Effects are skipped on API level 15 and below.
        if (Build.VERSION.SDK_INT <= 15) {
            Log.d(TAG, "NoiseFilter unsupported")
            return
        }
        // The effect is created once per recorder session; later calls only toggle enabled.
        if (noiseSuppressor == null) {
            // NoiseSuppressor not created, try to create
            try {
                if (NoiseSuppressor.isAvailable()) {
                    // Attaches to the recorder's audio session; setupAudioRecord calls this only
                    // after recorder is set.
                    noiseSuppressor = NoiseSuppressor.create(recorder!!.audioSessionId)
                    noiseSuppressor!!.enabled = enablesNoiseFilter
                }
            } catch (e: Exception) {
                Log.d(TAG, e.message)
                e.printStackTrace()
            }

        } else {
            noiseSuppressor!!.enabled = enablesNoiseFilter
        }
        if (noiseSuppressor != null) {
            Log.d(TAG, "enablesNoiseFilter(" + enablesNoiseFilter + ")")
        } else {
            Log.d(TAG, "NoiseFilter unsupported")
        }
    }

    @SuppressLint("NewApi")
    private fun enablesAGC(enablesAGC: Boolean) {
        if (Build.VERSION.SDK_INT <= 15) {
            Log.d(TAG, "AGC unsupported")
            return
        }
        // Holds hasControl() only for the log line.
        var Noise = false
        if (agc == null) {
            // AGC not created, try to create
            try {
                if (AutomaticGainControl.isAvailable()) {
                    agc = AutomaticGainControl.create(recorder!!.audioSessionId)
                    Log.d(TAG, "create AGC:" + agc!!.descriptor.name)
                    agc!!.enabled = enablesAGC
                    Noise = agc!!.hasControl()
                }
            } catch (e: Exception) {
                Log.d(TAG, e.message)
                e.printStackTrace()
            }

        } else {
            agc!!.enabled = enablesAGC
            Noise = agc!!.hasControl()
        }
        if (agc != null) {
            Log.d(TAG, "enablesAGC($enablesAGC,$Noise) ")
        } else {
            Log.d(TAG, "AGC unsupported")
        }
    }

    @SuppressLint("NewApi")
    private fun enablesAEC(enablesAEC: Boolean) {
        if (Build.VERSION.SDK_INT <= 15) {
            Log.d(TAG, "AEC unsuported")
            return
        }
        if (aec == null) {
            // AEC not created, try to create
            try {
                if (AcousticEchoCanceler.isAvailable()) {
                    Log.d(TAG, "create AEC")
                    aec = AcousticEchoCanceler.create(recorder!!.audioSessionId)
                    aec!!.enabled = enablesAEC
                }
            } catch (e: Exception) {
                Log.d(TAG, e.message)
                e.printStackTrace()
            }

        } else {
            aec!!.enabled = enablesAEC
        }
        if (aec != null) {
            Log.d(TAG, "enablesAEC($enablesAEC)")
        } else {
            Log.d(TAG, "AEC unsuported")
        }
    }

    @SuppressLint("NewApi")
    private fun isEnabledNoiseFilter(): Boolean {
        return if (noiseSuppressor != null) noiseSuppressor!!.enabled else false
    }

    /**
     * Called from inside the synchronized callback; the monitor is re-entrant, so the synchronized
     * setup and start run on the same thread, disposing the recorder that raised the notification.
     */
    private fun resetupWithMic(){
        Log.e(TAG, "audiorecrod resetup")
        // resetup without VOICE_COMMUNICATION
        setupAudioRecord(this.sampleRate, this.frameSize, AudioSource.MIC)
        startRecording()
    }

    /**
     * Rebuilds the recorder with VOICE_COMMUNICATION when enable is true, otherwise with MIC, and
     * restarts only if setup succeeded.
     */
    private fun enablesNoiseCancel( enable : Boolean ){
        if( enable ){
            Log.d(TAG, "audiorecrod resetup VOICE_COMMUNICATION")
            if (setupAudioRecord(this.sampleRate, this.frameSize, AudioSource.VOICE_COMMUNICATION)) {
                startRecording()
            }
        }else {
            Log.d(TAG, "audiorecrod resetup wtih MIC")
            if (setupAudioRecord(this.sampleRate, this.frameSize, AudioSource.MIC )) {
                startRecording()
            }
        }
    }

    @Synchronized
    private fun setupAudioRecord(sampleRate: Int, frameSize: Int, enableNoiseCancel: Int): Boolean {
        Log.d(TAG, "setupAudioRecord(" + sampleRate + "," + frameSize + "," + enableNoiseCancel + ")")
        // release recorder
        if (recorder != null) {
            dispose()
        }
        // The real values start equal to the request and change only on the 48000 Hz fallback.
        this.sampleRate = sampleRate
        this.frameSize = frameSize
        this.realSampleRate = sampleRate
        this.realFrameSize = frameSize

        // requested source first, then the default source
        var audioSource: IntArray = intArrayOf(enableNoiseCancel, AudioSource.DEFAULT)

        var audioRecorder: AudioRecord?
        for( i in 0 until audioSource.size ) {
            val source = audioSource[i]
            audioRecorder = createAudioRecord(source, sampleRate)
            // If failed, try doubling the sample rate.
            if (audioRecorder == null && sampleRate == 24000) {
                audioRecorder = createAudioRecord(source, sampleRate * 2)
                if (audioRecorder != null) {
                    // e.g. 24000 Hz with 480 frames becomes 48000 Hz with 960 frames, so each
                    // notification still covers the same duration.
                    this.realSampleRate = sampleRate * 2
                    this.realFrameSize = frameSize * 2
                }
            }
            if( audioRecorder != null ){
                recorder = audioRecorder
                break
            }
        }

        // Every source and rate failed; recorder is already null here because dispose cleared any
        // previous one.
        if (recorder == null) {
            return false
        }

        val listener = this
        recorder!!.setRecordPositionUpdateListener(listener)
        // The period is given in frames, so the callback fires once per real frame.
        recorder!!.setPositionNotificationPeriod(realFrameSize)
        // Half of bufferBytes equals the buffer's length in 16-bit frames; onMarkerReached does
        // nothing.
        recorder!!.setNotificationMarkerPosition(bufferBytes / 2)

        // The effect list is only logged.
        val effects = AudioEffect.queryEffects()
        for (descriptor in effects) {
            Log.d(TAG, "Effect " + descriptor.name + ":" + descriptor.connectMode)
        }

        // VOICE_COMMUNICATION gets noise suppression, AGC and AEC; any other source gets AGC only.
        if( enableNoiseCancel == AudioSource.VOICE_COMMUNICATION ) {
                enablesNoiseFilter(true);
                enablesAGC(true);
                enablesAEC(true);
        }else {
            enablesAGC(true)
        }

        return true
    }

    @Synchronized fun startRecording(): Boolean {
        Log.d(TAG, "startRecording")
        if (recorder == null || recorder!!.state != AudioRecord.STATE_INITIALIZED) {
            return false
        }
        // Already recording returns true without reallocating the pool.
        if (recorder!!.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            return true
        }
        // A new pool of BUFFER_POOL_SIZE direct buffers of bufferBytes each, e.g. 4 × 15360 bytes.
        bufferPool = ArrayBlockingQueue(BUFFER_POOL_SIZE)
        for (i in 0..BUFFER_POOL_SIZE - 1) {
            bufferPool!!.add(ByteBuffer.allocateDirect(bufferBytes))
        }
        bufferQueue = ArrayBlockingQueue(BUFFER_POOL_SIZE)

        if( VoIPAudioRecord.USE_SEND_THREAD == true ) {
            // Takes queued buffers, passes them to native code and returns them to the pool until
            // interrupted by stop.
            sendThread = object : Thread() {

                override fun run() {
                    Log.d(VoIPAudioRecord.TAG, "start thread")
                    setPriority(Thread.MAX_PRIORITY)
                    try {
                        while (!isInterrupted) {
                            val readBuffer = bufferQueue!!.take()

                            if (isInterrupted) {
                                throw InterruptedException()
                            }
                            jniOnRecord(readBuffer, frameSize * 2)

                            readBuffer!!.clear()
                            if (bufferPool != null) {
                                if (!bufferPool!!.offer(readBuffer)) {
                                    Log.e(VoIPAudioRecord.TAG, "Queue full(" + bufferPool!!.size + ",contains:" + bufferPool!!.contains(readBuffer) + ")")
                                }
                            }
                        }
                    } catch (e: InterruptedException) {
                        // interrupted
                        Log.d(VoIPAudioRecord.TAG, "interrupted")
                    }

                    Log.d(VoIPAudioRecord.TAG, "end thread")
                }
            }
            sendThread!!.start()
        }

        // startRecording on the platform recorder throws IllegalStateException if it cannot start,
        // and false is returned.
        var isRecording = false
        try {
            recorder!!.startRecording()
        } catch (e: IllegalStateException) {
            return isRecording
        }

        // One frame is read and discarded straight after start, then the recording state decides
        // the result.
        val tmpBuf = ByteArray(realFrameSize * 2)
        recorder!!.read(tmpBuf, 0, realFrameSize * 2)
        Log.d(VoIPAudioRecord.TAG, "recorder state" + recorder!!.getRecordingState() + "," + recorder!!.state);

        isRecording = recorder!!.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING

        return isRecording
    }

    /**
     * Interrupts any send thread and stops capture only while recording; releasing the recorder is
     * left to dispose.
     */
    @Synchronized fun stop() {
        Log.d(TAG, "stop")
        if (recorder != null) {
            if( sendThread != null ) {
                sendThread!!.interrupt()
            }
            if (recorder!!.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder!!.stop()
                Log.d(TAG, "recorder stop")
            }
        }
    }

}
