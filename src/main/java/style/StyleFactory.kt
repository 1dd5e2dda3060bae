/*
 * Builds the sticky index header's style from a styled-attribute array. It falls back to a
 * transparent background, black text and 16sp text where an attribute is unset.
 */
package style

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.TypedValue

import jp.co.syribex.skyphone.R

object StyleFactory {
    /**
     * Reads the lormeTro attributes into a [StickyIndexStyle] and recycles [typedArray].
     */
    fun create(context: Context, typedArray: TypedArray): StickyIndexStyle {
        // The default of 16sp is converted to pixels for this display, so with a scaled density of
        // 2 it is 32px.
        val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
        try {
            return StickyIndexStyle(
                backgroundColor = typedArray.getColor(R.styleable.lormeTro_stickyIndexBackgroundColor, Color.TRANSPARENT),
                textColor = typedArray.getColor(R.styleable.lormeTro_stickyIndexTextColor, Color.BLACK),
                textSize = typedArray.getDimension(R.styleable.lormeTro_stickyIndexTextSize, defaultTextSize)
            )
        } finally {
            // Recycling in finally runs even when a read throws, and the array must not be used
            // after it.
            typedArray.recycle()
        }
    }
}
