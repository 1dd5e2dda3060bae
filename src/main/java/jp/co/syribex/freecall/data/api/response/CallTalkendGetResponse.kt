/*
 * Moshi-decoded talk start and end times, converted into a TalkPeriod of Dates.
 */
package jp.co.syribex.freecall.data.api.response

import call.TalkPeriod
import com.squareup.moshi.Json
import java.util.Date

data class CallTalkendGetResponse(
    @Json(name = "talkstarted_at")
    val talkStartedAt: Long,
    @Json(name = "talkended_at")
    val talkEndedAt: Long
) {
    /**
     * Multiplying by 1000 treats both fields as epoch seconds, because Date takes milliseconds;
     * for example, 1 becomes 1000 ms.
     */
    fun toEntity(): TalkPeriod = TalkPeriod(
        startedAt = Date(talkStartedAt * 1000),
        endedAt = Date(talkEndedAt * 1000)
    )
}
