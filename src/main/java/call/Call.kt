package call

/** A call of the app: the base type of the call requests. */
open class Call
