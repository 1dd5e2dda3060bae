/*
 * Target for decoded video: sizes itself to frame dimensions, orientation and flip, and attaches
 * to an address and rank.
 */
package jp.co.syribex.voipcall.core.video;

public interface VoIPVideoView {
    void adjustVideoSize(final int frameWidth, final int frameHeight, int displayOrientation, boolean isFlipped);
    void attach(VideoViewAttachable view, String address, int rank);
}
