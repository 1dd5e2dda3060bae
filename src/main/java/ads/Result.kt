package ads

/**
 * The answer of an ad load: still loading, its value, or the failure (no fill among them).
 */
sealed class Result<out T> {
    object Loading : Result<Nothing>()
    class Success<T>(val value: T) : Result<T>()
    class Failure(val error: Throwable) : Result<Nothing>()
}
