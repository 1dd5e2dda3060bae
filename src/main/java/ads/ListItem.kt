package ads

/**
 * A row of a list that mixes [Item]s with a native-ad row.
 */
sealed class ListItem<out T> {
    class Item<T>(val value: T) : ListItem<T>()
    class Ad(val result: Result<List<NativeAd>>) : ListItem<Nothing>()
}
