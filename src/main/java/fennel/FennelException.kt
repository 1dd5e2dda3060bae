package fennel

/** A request of the messaging module that failed: [status] is the server's HTTP status, 0 without an answer. */
class FennelException(val status: Int, cause: Throwable) : Exception(cause)
