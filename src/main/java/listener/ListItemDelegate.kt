package listener

/** Told of a tap on a list row; the lists pass the row's position. */
interface ListItemDelegate {
    fun onItemClick(item: Any)
}
