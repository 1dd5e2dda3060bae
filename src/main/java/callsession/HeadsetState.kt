/*
 * Tells whether a headset is plugged in or unplugged.
 */
package callsession

enum class HeadsetState {
    PLUGGED,
    UNPLUGGED
}
