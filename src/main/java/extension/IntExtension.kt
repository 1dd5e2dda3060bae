package extension

/** Server flag (1 = on) as a Boolean. */
fun Int.toBoolean(): Boolean = this == 1
