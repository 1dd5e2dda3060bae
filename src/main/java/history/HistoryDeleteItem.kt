package history

/** A call to delete from the history, by its call id. */
data class HistoryDeleteItem(val id: String)
