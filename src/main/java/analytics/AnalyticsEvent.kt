package analytics

data class AnalyticsEvent(val type: Type) {
    enum class Type {
        START_VIEW_ON_START,
        START_VIEW_NAVIGATE_TO_MAIN,
        ON_RECEIVE_ANSWER,
        ON_RECEIVE_DECLINE
    }
}
