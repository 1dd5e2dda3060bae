/*
 * A mutable set of encoder input settings, all starting at 0, which is passed with a capability
 * into the camera and encoder setup and configure calls.
 */
package jp.co.syribex.voipcall.core.video;

public class VoIPVideoInputConfig{
    public int profile = 0;
    public int level = 0;
    public int fps = 0;
    public int bitrate = 0;
    public int width = 0;
    public int height = 0;
    public int keyframeInterval = 0;
    public int duplicateFrameEncode = 0;

    /**
     * Overwrites all eight fields at once, with no range checks.
     */
    public void setProperties(
            int profile,
            int level,
            int fps,
            int bitrate,
            int width,
            int height,
            int keyframeInterval,
            int duplicateFrameEncode
    ) {
        this.profile = profile;
        this.level = level;
        this.fps = fps;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.keyframeInterval = keyframeInterval;
        this.duplicateFrameEncode = duplicateFrameEncode;
    }
}
