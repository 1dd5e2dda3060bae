package resource

import androidx.annotation.StringRes

/** A message from a string resource and its format arguments. */
class ErrorMessage(@StringRes private val id: Int, private vararg val args: Any) {
    fun build(): StringResolver = StringResolver.resolve(id, *args)
}
