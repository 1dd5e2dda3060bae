package callsession

import jp.co.syribex.voipcall.core.VoIPError

/** An error that the engine reports for a call. */
class Failure(private val reason: VoIPError) {
    fun reason() = reason
}
