/*
 * Holds a snapshot of video capability and converts H.264 levels between Android MediaCodec AVC
 * constants and a bit-flag form. The snapshot covers camera permission, hardware codec, frame
 * rate, size and one level per H.264 profile. In the flag form, bit 0 marks H.264 support and bits
 * 1 to 9 mark levels 3.0 up to 5.2. VoIPDecodableVideoPlayer reads all three profile levels being
 * 0 as having no decoder type.
 */
package jp.co.syribex.voipcall.core.video;

import android.media.MediaCodecInfo;

public class VoIPVideoCapability {
    /**
     * Each constant is a single bit one place above the previous one, so several can be combined
     * with | and tested with &.
     */
    public final static int H264Supported  = ((1) << 0);
    public final static int H264Profile3_0 = ((1) << 1);
    public final static int H264Profile3_1 = ((1) << 2);
    public final static int H264Profile3_2 = ((1) << 3);
    public final static int H264Profile4_0 = ((1) << 4);
    public final static int H264Profile4_1 = ((1) << 5);
    public final static int H264Profile4_2 = ((1) << 6);
    public final static int H264Profile5_0 = ((1) << 7);
    public final static int H264Profile5_1 = ((1) << 8);
    public final static int H264Profile5_2 = ((1) << 9);

    public boolean hasCameraAccessPermission = false;
    public boolean hasHwCodec = false;
    public int     fps = 0;
    public int     width = 0;
    public int     height = 0;
    /**
     * A level of 0 for every profile makes VoIPDecodableVideoPlayer choose no MIME type.
     */
    public int     h264BaselineProfileLevel = 0;
    public int     h264MainProfileLevel = 0;
    public int     h264HighProfileLevel = 0;

    /**
     * Overwrites every field at once, with no validation.
     */
    public  void setProperties(
            boolean    hasCameraAccessPermission,
            boolean    hasHwCodec,
            int        fps,
            int        width,
            int        height,
            int        h264BaselineProfileLevel,
            int        h264MainProfileLevel,
            int        h264HighProfileLevel){
        this.hasCameraAccessPermission = hasCameraAccessPermission;
        this.hasHwCodec = hasHwCodec;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.h264BaselineProfileLevel = h264BaselineProfileLevel;
        this.h264MainProfileLevel = h264MainProfileLevel;
        this.h264HighProfileLevel = h264HighProfileLevel;
    }

    // Each mapped level also carries the H264Supported flag.
    public static int  convertAVCCodecProfileLevelToVoIPCoreProfileLevel(int avcProf){
        int voipProf;
        // Only exact MediaCodec level constants match. For example, AVCLevel41 gives 1|32 = 33.
        // Levels below 3 and unknown values give 0, without even the support bit.
        switch (avcProf){
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                voipProf = H264Supported | H264Profile3_0;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                voipProf = H264Supported | H264Profile3_1;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                voipProf = H264Supported | H264Profile3_2;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                voipProf = H264Supported | H264Profile4_0;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                voipProf = H264Supported | H264Profile4_1;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                voipProf = H264Supported | H264Profile4_2;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                voipProf = H264Supported | H264Profile5_0;
                break;
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                voipProf = H264Supported | H264Profile5_1;
                break;
            // Levels 5.2 through 6.2 all collapse to the highest flag, so a round trip of
            // AVCLevel6 comes back as AVCLevel52.
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel52:
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel6:
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel61:
            case      MediaCodecInfo.CodecProfileLevel.AVCLevel62:
                voipProf = H264Supported | H264Profile5_2;
                break;
            default:
                voipProf = 0;

        }
        return voipProf;
    }

    /**
     * Picks the highest level bit that is set, testing from 5.2 downward. For example, the 3.1 and
     * 4.0 bits (4|16 = 20) give AVCLevel4. The H264Supported bit alone gives 0.
     */
    public static int  convertVoIPCoreProfileLevelToAVCCodecProfileLevel(int voipProf){
        int avcProf;
        if( (voipProf & H264Profile5_2) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        }else if( (voipProf & H264Profile5_1) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        }else if( (voipProf & H264Profile5_0) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel5;
        }else if( (voipProf & H264Profile4_2) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
        }else if( (voipProf & H264Profile4_1) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        }else if( (voipProf & H264Profile4_0) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        }else if( (voipProf & H264Profile3_2) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel32;
        }else if( (voipProf & H264Profile3_1) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        }else if( (voipProf & H264Profile3_0) != 0x0){
            avcProf = MediaCodecInfo.CodecProfileLevel.AVCLevel3;
        }else{
            avcProf = 0;
        }
        return avcProf;
    }
}
