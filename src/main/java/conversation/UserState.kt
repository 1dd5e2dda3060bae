package conversation

/** Whether the messaging user at [address] is active. */
data class UserState(val address: String, val isActive: Boolean)
