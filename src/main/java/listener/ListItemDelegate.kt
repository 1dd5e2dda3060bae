package listener

/** Told of a tap on a list row; [item] is the row's position. */
interface ListItemDelegate {
    fun onItemClick(item: Any)
}
