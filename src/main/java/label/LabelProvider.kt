package label

/** Gives the fast scroller the label of a list position. */
interface LabelProvider {
    fun getLabel(position: Int): String
}
