package valueobject

/** The user behind a number in the history, by the id the history gives it. */
data class UserInfo(val id: Long)
