package valueobject

/** A length of time in milliseconds. */
data class Duration(val ms: Long)
