package res

import jp.co.syribex.skyphone.R

/** The attribute sets of the app's own views. */
object Styleables {
    /** AdBanner's: index 0 is its ad unit id. */
    val AD_BANNER: IntArray = R.styleable.AdBanner
}
