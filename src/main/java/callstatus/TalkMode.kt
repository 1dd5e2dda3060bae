package callstatus

/** Which panel the call screen shows. */
enum class TalkMode {
    INIT,
    INCOMING,
    OUTGOING,
    TALK,
    VIDEO_TALK
}
