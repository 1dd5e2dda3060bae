package analytics

import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's analytics. Events are kept in memory, oldest first: no analytics service is part of
 * this build.
 */
@Singleton
class AnalyticsManager @Inject constructor() {
    private val tracked = CopyOnWriteArrayList<Any>()
    val events: List<Any> get() = tracked.toList()

    fun track(event: Any) {
        tracked.add(event)
    }
}
