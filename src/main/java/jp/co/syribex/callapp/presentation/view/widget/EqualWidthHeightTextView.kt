/*
 * A TextView that measures itself as a square whose side is the larger of its normally measured
 * width and height.
 */
package jp.co.syribex.callapp.presentation.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class EqualWidthHeightTextView constructor(
    context: Context,
    attrs: AttributeSet
) : TextView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = measuredHeight
        // For example, a 120x40 measure becomes 120x120, even if that exceeds the parent's measure
        // spec.
        val biggerValue = Math.max(measuredWidth, measuredHeight)
        setMeasuredDimension(biggerValue, biggerValue)
    }
}
