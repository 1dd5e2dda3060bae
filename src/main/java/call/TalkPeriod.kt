/*
 * Holds when a talk started and when it ended, as Dates.
 */
package call

import java.util.Date

data class TalkPeriod(val startedAt: Date, val endedAt: Date)
