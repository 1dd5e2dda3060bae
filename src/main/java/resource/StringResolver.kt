package resource

import android.content.Context
import androidx.annotation.StringRes

/**
 * A string resource and its format arguments, resolved to text where a Context is at hand.
 * Arguments that are StringResolvers themselves are resolved first.
 */
class StringResolver private constructor(@StringRes private val id: Int, private val formatArgs: Array<out Any>) {

    fun resolve(context: Context): String =
        context.getString(id, *formatArgs.map { if (it is StringResolver) it.resolve(context) else it }.toTypedArray())

    companion object {
        fun resolve(@StringRes id: Int, vararg formatArgs: Any): StringResolver = StringResolver(id, formatArgs)
    }
}
