package ads

/**
 * Where the ad of a banner place stands: asked for, its data in, and done (shown or not).
 */
sealed class AdLoadState {
    object Idle : AdLoadState()
    object Loading : AdLoadState()
    class Received(val data: String) : AdLoadState()
    class Completed(val result: kotlin.Result<Unit>) : AdLoadState()
}
