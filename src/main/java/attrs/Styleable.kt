package attrs

import jp.co.syribex.skyphone.R

object Styleable {
    /** Attributes of the sticky index view (LormeTro); see declare-styleable lormeTro. */
    val lormeTro: IntArray = R.styleable.lormeTro
}
