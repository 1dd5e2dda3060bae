/*
 * Plain JUnit checks of VoIPVideoCapability's two level conversions and of CallDisconnectCause
 * lookup by engine id.
 */
package jp.co.syribex.voipcall.core

import android.media.MediaCodecInfo.CodecProfileLevel
import jp.co.syribex.voipcall.core.video.VoIPVideoCapability
import org.junit.Assert.assertEquals
import org.junit.Test

class EngineMappingTest {

    @Test
    fun h264LevelsMapToEngineFlagsAndBack() {
        val toEngine = VoIPVideoCapability::convertAVCCodecProfileLevelToVoIPCoreProfileLevel
        val toCodec = VoIPVideoCapability::convertVoIPCoreProfileLevelToAVCCodecProfileLevel
        assertEquals(VoIPVideoCapability.H264Supported or VoIPVideoCapability.H264Profile3_1, toEngine(CodecProfileLevel.AVCLevel31))
        assertEquals(VoIPVideoCapability.H264Supported or VoIPVideoCapability.H264Profile5_2, toEngine(CodecProfileLevel.AVCLevel62))
        // AVCLevel1 gets no engine flag, so the result is 0, without H264Supported.
        assertEquals(0, toEngine(CodecProfileLevel.AVCLevel1))
        // the highest level flag wins on the way back
        assertEquals(CodecProfileLevel.AVCLevel4, toCodec(toEngine(CodecProfileLevel.AVCLevel31) or toEngine(CodecProfileLevel.AVCLevel4)))
        // Like AVCLevel62 above, AVCLevel6 goes to the 5.2 flag, which maps back to AVCLevel52.
        assertEquals(CodecProfileLevel.AVCLevel52, toCodec(toEngine(CodecProfileLevel.AVCLevel6)))
        // H264Supported with no level flag maps back to 0.
        assertEquals(0, toCodec(VoIPVideoCapability.H264Supported))
    }

    @Test
    fun disconnectCauseComesFromItsEngineId() {
        assertEquals(CallDisconnectCause.REFUSE_OTHER, CallDisconnectCause.valueOf(3))
        assertEquals(CallDisconnectCause.BUSY, CallDisconnectCause.valueOf(5))
        // Id 42 resolves to UNKNOWN.
        assertEquals(CallDisconnectCause.UNKNOWN, CallDisconnectCause.valueOf(42))
    }
}
