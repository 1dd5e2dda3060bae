package history

/** What HistoryDomainService.update fetches: the history since [syncTimeMillis] (epoch ms). */
data class HistoryConfig(val syncTimeMillis: Long)
