package style

/**
 * Colours and text size of the sticky index header.
 */
data class StickyIndexStyle(
    val backgroundColor: Int,
    val textColor: Int,
    val textSize: Float
)
