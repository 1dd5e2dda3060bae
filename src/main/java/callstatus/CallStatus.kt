package callstatus

/** The status line of the call screen. */
enum class CallStatus {
    INITIALIZED,
    CONNECTING,
    SENDING,
    RECEIVING_FREE,
    TIMEOUT,
    OTHER_MIC_ON,
    OTHER_MIC_OFF,
    OTHER_VIDEO_CAMERA_ON,
    OTHER_VIDEO_CAMERA_OFF
}
