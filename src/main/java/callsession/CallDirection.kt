/*
 * Tells whether a call comes in (starts Ringing) or goes out.
 */
package callsession

enum class CallDirection {
    INCOMING,
    OUTGOING
}
