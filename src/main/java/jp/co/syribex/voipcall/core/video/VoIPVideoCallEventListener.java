/*
 * Callbacks for video-call events, each keyed by a peer address or a video input address; stream
 * events also carry a rank.
 */
package jp.co.syribex.voipcall.core.video;

public interface VoIPVideoCallEventListener {
    void onVideoCallEnd(String address);
    void onVideoStreamEvent(String videoInputAddress, int rank, VideoStreamEvent event);
    void onVideoCallCalled(String address);
    void onVideoCallStart(String address, boolean isVideoCall);
    void onVideoCallResponse(String address, boolean isApproved);
    void onVideoInputDeviceChange(String videoInputAddress, VideoInputDeviceType inputDeviceType);
}
