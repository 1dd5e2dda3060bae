package query

/** Names a stored contact by its id. */
data class ContactKey(val id: Long)
