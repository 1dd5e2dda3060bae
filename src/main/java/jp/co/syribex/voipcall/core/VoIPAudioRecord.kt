/*
 * Captures mono 16-bit PCM from the microphone and hands each frame to native code through
 * jniOnRecord. setupAudioRecord opens an AudioRecord, with fallbacks for the input source and for
 * a 24000 Hz rate, and attaches the platform echo, gain and noise effects. startRecording fills a
 * small pool of direct buffers. The recorder then calls onPeriodicNotification once per frame,
 * which reads into a pooled buffer, passes it to native code and returns the buffer to the pool.
 * If the first frames are all zero, the class switches to the MIC source and rebuilds itself.
 * stop, resetup and the toggles reuse the same setup path, and most of them are synchronized on
 * the instance.
 */
package jp.co.syribex.voipcall.core

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AudioEffect
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.Equalizer
import android.media.audiofx.NoiseSuppressor
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

class VoIPAudioRecord : AudioRecord.OnRecordPositionUpdateListener {

    private lateinit var context: Context
    /**
     * Holds the rate and frame size the recorder actually runs at. They differ from sampleRate and
     * frameSize only when 24000 Hz had to be opened as 48000 Hz.
     */
    private var nativeInstance_: Long = 0
    private var recorder: AudioRecord? = null
    private var bufferBytes: Int = 0
    private var realSampleRate: Int = 0
    private var realFrameSize: Int = 0
    private var sendThread: Thread? = null
    /**
     * The pool holds empty buffers ready for reading. The queue holds filled buffers that wait for
     * the send thread. startRecording creates both, and dispose sets both to null.
     */
    private var bufferPool: BlockingQueue<ByteBuffer>? = null
    private var bufferQueue: BlockingQueue<ByteBuffer>? = null
    private var frameSize: Int = 0
    private var sampleRate: Int = 0
    private lateinit var audioManager: AudioManager

    // DSP objects.
    private var aec: AcousticEchoCanceler? = null
    private var agc: AutomaticGainControl? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var eqz: Equalizer? = null
    private var speakerMode: Boolean = false
    private var defaultSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
    /**
     * Once soundDetected is true, the silence check is skipped for good, because nothing in this
     * class sets it back to false.
     */
    private var soundDetected: Boolean = false
    private var silentRecordCount: Int = 0

    /**
     * Native sink for one captured frame; samples is the byte count read into the buffer.
     */
    private external fun jniOnRecord(bufferClipped: ByteBuffer?, samples: Int)

    companion object {

        private val TAG = VoIPAudioRecord::class.java.simpleName
        // While this flag is false, frames go to native code directly on the notification
        // callback, and the send thread is never started.
        private val USE_SEND_THREAD = false

        // Tries each listed rate with mono 16-bit input on the VOICE_COMMUNICATION source. It
        // opens and immediately releases a recorder for each rate. An exception on one rate does
        // not stop the loop.
        fun dumpAudioRecord() {
            val samplingRates = intArrayOf(8000, 11025, 22050, 24000, 44100, 48000)
            val audioFormats = intArrayOf(AudioFormat.ENCODING_PCM_16BIT)
            val channels = intArrayOf(AudioFormat.CHANNEL_IN_MONO)
            for (samplingRate in samplingRates) {
                for (audioFormat in audioFormats) {
                    for (channel in channels) {
                        try {
                            val bufferSize = AudioRecord.getMinBufferSize(samplingRate, channel, audioFormat)
                            if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                                val inputBuffer = AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                        samplingRate, channel, audioFormat, bufferSize)
                                if (inputBuffer.state == AudioRecord.STATE_INITIALIZED) {
                                    "supported ${samplingRate}Hz, bits: $audioFormat, channel: $channel"
                                } else {
                                    "unsupported ${samplingRate}Hz, bits: $audioFormat, channel: $channel"
                                }
                                inputBuffer.release()
                            } else {
                                "unsupported buffer size ${samplingRate}Hz, bits: $audioFormat, channel: $channel"
                            }
                        } catch (e: Exception) {
                            "$samplingRate" + "Exception, keep trying."
                        }

                    }
                }
            }
        }

        @JvmStatic
        fun hasHWNoiseCancel(): Boolean = AcousticEchoCanceler.isAvailable() || NoiseSuppressor.isAvailable()

        private val BUFFER_POOL_SIZE = 4

        // Count of silent frames after which the source falls back to MIC.
        private val RESETUP_THRESHOLD = 300
    }

    private constructor(context: Any?, sampleRate: Int, frameSize: Int) {

        // The context arrives untyped, so a non-Context argument throws ClassCastException here.
        this.context = context as Context
        audioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        setupAudioRecord(sampleRate, frameSize, inputSource())
    }

    private constructor(context: Any?) {

        this.context = context as Context
        audioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Every branch returns defaultSource unchanged, so the result is always the current
     * defaultSource.
     */
    private fun inputSource(): Int = when (defaultSource) {
        MediaRecorder.AudioSource.MIC,
        MediaRecorder.AudioSource.VOICE_RECOGNITION, MediaRecorder.AudioSource.VOICE_COMMUNICATION -> defaultSource
        else -> defaultSource
    }

    @SuppressLint("NewApi")
    private fun dispose() {
        synchronized(this) {
            stop()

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
            if (recorder != null) {
                // Release the shared input resources.
                if (recorder!!.state == AudioRecord.STATE_INITIALIZED) {
                    recorder!!.release()
                    recorder = null
                }
            }
            recorder = null
        }
    }

    /**
     * Returns the result of setupAudioRecord, or false if setup threw. It does not start
     * recording.
     */
    fun init(sampleRate: Int, frameSize: Int): Boolean {
        val source = inputSource()

        try {
            return setupAudioRecord(sampleRate, frameSize, source)
        } catch (e: Exception) {
            e.message
            e.printStackTrace()
        }

        return false
    }

    @SuppressLint("NewApi")
    private fun enablesAGC(enable: Boolean) {
        var gain_bypassed = false
        if (agc == null) {
            try {
                if (AutomaticGainControl.isAvailable()) {
                    agc = AutomaticGainControl.create(recorder!!.audioSessionId)
                    "create AGC:" + agc!!.descriptor.name
                    agc!!.enabled = enable
                    gain_bypassed = agc!!.hasControl()
                }
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
            }

        } else {
            agc!!.enabled = enable
            gain_bypassed = agc!!.hasControl()
        }
        if (agc != null) {
            "enablesAGC($enable,$gain_bypassed) "
        }
    }

    @SuppressLint("NewApi")
    private fun enablesAEC(enable: Boolean) {
        if (aec == null) {
            try {
                if (AcousticEchoCanceler.isAvailable()) {
                    aec = AcousticEchoCanceler.create(recorder!!.audioSessionId)
                    aec!!.enabled = enable
                }
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
            }

        } else {
            aec!!.enabled = enable
        }
        if (aec != null) {
            "enablesAEC($enable)"
        }
    }

    @SuppressLint("NewApi")
    private fun enablesNoiseFilter(enable: Boolean) {
        if (noiseSuppressor == null) {
            try {
                if (NoiseSuppressor.isAvailable()) {
                    noiseSuppressor = NoiseSuppressor.create(recorder!!.audioSessionId)
                    noiseSuppressor!!.enabled = enable
                }
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
            }

        } else {
            noiseSuppressor!!.enabled = enable
        }
        if (noiseSuppressor != null) {
            "enablesNoiseFilter($enable)"
        }
    }

    @SuppressLint("NewApi")
    private fun isEnabledNoiseFilter(): Boolean {
        return noiseSuppressor?.enabled ?: false
    }

    @Suppress("unused")
    fun isOverSampling(): Boolean {
        return sampleRate < realSampleRate
    }

    /**
     * The result of the setup is not checked. If setup failed, recorder is null and startRecording
     * simply returns false.
     */
    private fun resetup(source: Int) {
        "audiorecrod resetup $source"
        setupAudioRecord(sampleRate, frameSize, source)
        startRecording()
    }

    @Synchronized
    private fun setupAudioRecord(sampleRate: Int, frameSize: Int, source: Int): Boolean {
        "setupAudioRecord($sampleRate,$frameSize,$source)"

        if (recorder != null) {
            dispose()
        }

        this.sampleRate = sampleRate
        this.frameSize = frameSize
        this.realSampleRate = this.sampleRate
        this.realFrameSize = this.frameSize

        var inputBuffer: AudioRecord? = null
        // The requested source is tried first and then DEFAULT. Example: for 24000 Hz with
        // frameSize 480, if 24000 fails, 48000 is tried with realFrameSize 960. If that also
        // fails, both values revert to 24000 and 480 before the next source is tried.
        for (s in intArrayOf(source, MediaRecorder.AudioSource.DEFAULT)) {
            inputBuffer = createAudioRecord(s, this.sampleRate)
            if (inputBuffer == null && this.sampleRate == 24000) {
                // Fall back to twice the sample rate.
                this.realSampleRate = 48000
                this.realFrameSize = this.frameSize * 2

                inputBuffer = createAudioRecord(s, this.realSampleRate)
                if (inputBuffer == null) {
                    this.realSampleRate = this.sampleRate
                    this.realFrameSize = this.frameSize
                }
            }

            if (inputBuffer != null) {
                break
            }
        }

        if (inputBuffer == null) {
            return false
        }
        recorder = inputBuffer
        recorder!!.setRecordPositionUpdateListener(this)
        // The period is counted in frames, so the callback fires once per realFrameSize samples.
        // bufferBytes was set by the createAudioRecord call that succeeded.
        recorder!!.positionNotificationPeriod = realFrameSize
        recorder!!.setNotificationMarkerPosition(bufferBytes / 2)

        for (effect in AudioEffect.queryEffects()) {
            "Effect ${effect.name}:${effect.connectMode}"
        }

        // Effects are chosen by the requested source, even when the DEFAULT fallback opened the
        // recorder. AGC is enabled on every path.
        if (source == MediaRecorder.AudioSource.CAMCORDER || source == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            enablesNoiseFilter(true)
            enablesAGC(true)
            enablesAEC(true)
        } else {
            enablesAGC(true)
        }

        return true
    }

    /**
     * Returns null when the min buffer query gives ERROR_BAD_VALUE, when the recorder fails to
     * initialize, or when the constructor rejects the arguments. In the last case the failure is
     * also sent to Crashlytics.
     */
    private fun createAudioRecord(source: Int, sampleRate: Int): AudioRecord? {
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT)
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            return null
        }

        try {
            // The internal buffer is four times the minimum. That size is also used for each
            // pooled buffer.
            val rec = AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4)
            if (rec.state == AudioRecord.STATE_UNINITIALIZED) {
                rec.release()
                return null
            }

            bufferBytes = bufferSize * 4

            "createAudioRecord" + " source:" + source + " sample:" + sampleRate

            return rec
        } catch (e: IllegalArgumentException) {
            e.toString()
            FirebaseCrashlytics.getInstance().apply {
                this.log("AudioRecord invalid arguments source:$source sampleRate:$sampleRate bufferSize:${bufferSize * 4}")
                this.recordException(e)
            }
            return null
        }

    }

    override fun onMarkerReached(recorder: AudioRecord) {}

    @Synchronized
    override fun onPeriodicNotification(recorder: AudioRecord) {
        try {
            if (bufferPool == null) {
                return
            }
            // If no buffer frees up within 5 ms, every buffer still waiting in the send queue is
            // cleared and moved back to the pool before it blocks on take.
            var data: ByteBuffer? = bufferPool!!.poll(5, TimeUnit.MILLISECONDS)
            if (data == null) {
                synchronized(bufferQueue!!) {
                    "pool is empty(" + bufferQueue!!.size + ")"

                    var buf = bufferQueue!!.poll()
                    while (buf != null) {
                        buf.clear()
                        bufferPool!!.add(buf)
                        buf = bufferQueue!!.poll()
                    }

                    data = bufferPool!!.take()
                }
            }
            this.recorder ?: return
            // One 16-bit mono frame is realFrameSize * 2 bytes, for example 960 frames gives 1920
            // bytes.
            recorder.read(data!!, realFrameSize * 2 /* sizeOf(uint16_t) * mono */)
            if (USE_SEND_THREAD) {
                if (bufferQueue != null) {
                    bufferQueue!!.add(data)
                }
            } else {
                // Until sound is detected, count silent frames and fall back to the MIC source after too many.
                if (!soundDetected) {
                    // The loop stops at the first byte that makes the running sum nonzero. So a
                    // frame counts as silent only if every byte keeps the sum at zero.
                    var sum = 0
                    for (dum in data.array()) {
                        sum += dum.toInt()
                        if (sum != 0) {
                            soundDetected = true
                            break
                        }
                    }
                    if (sum == 0) {
                        ++silentRecordCount
                        // With 480-frame periods at 24000 Hz, each frame is 20 ms, so 300 silent
                        // frames is about 6 seconds before the switch to MIC.
                        if (silentRecordCount >= RESETUP_THRESHOLD) {
                            soundDetected = true

                            // The buffer goes back to the pool before the rebuild, because resetup
                            // disposes the recorder and creates a new pool.
                            data.clear()
                            if (bufferPool != null) {
                                bufferPool!!.offer(data)
                            }

                            defaultSource = MediaRecorder.AudioSource.MIC
                            resetup(inputSource())
                            return
                        }
                    }
                }

                // In direct mode, the buffer is cleared and returned to the pool right after the
                // native call, so the pool never runs empty on this path.
                jniOnRecord(data, realFrameSize * 2 /* sizeOf(uint16_t) * mono */)
                data.clear()
                if (bufferPool != null) {
                    bufferPool!!.offer(data)
                }
            }

        } catch (e: InterruptedException) {
            e.message
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            "onPeriodicNotification"
        }

    }

    @Synchronized
    fun startRecording(): Boolean {
        // Returns true without changes if the recorder is already recording. Returns false if
        // there is no initialized recorder.
        if (recorder == null || recorder!!.state != AudioRecord.STATE_INITIALIZED || recorder!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            return if (recorder != null && recorder!!.state == AudioRecord.STATE_INITIALIZED && recorder!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) true else false
        }

        // A new pool and queue are created on each start, so buffers from a previous recorder are
        // dropped.
        bufferPool = ArrayBlockingQueue(BUFFER_POOL_SIZE)
        for (i in 0..BUFFER_POOL_SIZE - 1) {
            bufferPool!!.add(ByteBuffer.allocateDirect(bufferBytes))
        }
        bufferQueue = ArrayBlockingQueue(BUFFER_POOL_SIZE)

        if (USE_SEND_THREAD) {
            sendThread = object : Thread() {
                override fun run() {
                    "Start RecordingThread"

                    // The send thread drains the queue until it is interrupted. stop interrupts
                    // it, which either wakes take or trips the flag check right after it.
                    priority = Thread.MAX_PRIORITY

                    try {
                        while (!isInterrupted) {
                            val data = bufferQueue!!.take()
                            if(isInterrupted) throw InterruptedException()
                            this@VoIPAudioRecord.jniOnRecord(data, frameSize * 2 /* sizeOf(uint16_t) * mono */)
                            data.clear()
                            if (bufferPool != null) {
                                if (!bufferPool!!.offer(data)) {
                                    "Queue full(" + bufferPool!!.size + "," + "contains:" + bufferPool!!.contains(data) + ")"
                                }
                            }
                        }
                    } catch (e: InterruptedException) {
                        "Stop RecordingThread"
                    }

                    "Stop RecordingThread"
                }
            }
            sendThread!!.start()
        }

        try {
            // If the platform refuses to start, this returns false and leaves the pool in place.
            recorder!!.startRecording()
        } catch (e: IllegalStateException) {
            return false
        }

        // Read one frame right after starting, then check the recording state.
        val buffer = ByteArray(realFrameSize * 2 /* sizeOf(uint16_t) * mono */)
        // A blocking read of one frame gives the recorder time to really enter the recording state
        // before it is checked. The frame itself is discarded.
        recorder!!.read(buffer, 0, realFrameSize * 2 /* sizeOf(uint16_t) * mono */)

        "recorder state" + recorder!!.recordingState + "," + recorder!!.state

        return if (recorder!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) true else false

    }

    @Synchronized
    fun stop() {
        if (recorder == null) {
            return
        }

        if (sendThread != null) {
            sendThread!!.interrupt()
        }
        if (recorder!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            recorder!!.stop()
        }
    }

    /**
     * The source switch takes effect only through a full rebuild. Recording restarts only when
     * setupAudioRecord succeeds.
     */
    private fun enablesNoiseCancel(enable: Boolean) {
        if (enable) {
            defaultSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
        } else {
            defaultSource = MediaRecorder.AudioSource.MIC
        }

        val toused = inputSource()
        if (setupAudioRecord(sampleRate, frameSize, toused)) {
            startRecording()
        }
    }

    /**
     * The flag is stored, and if a recorder exists, it is rebuilt and restarted on the same
     * source.
     */
    private fun enablesSpeakerMode(enable: Boolean) {
        "enablesSpeakerMode " + enable
        speakerMode = enable

        if (recorder != null) {
            resetup(inputSource())
        }
    }
}
