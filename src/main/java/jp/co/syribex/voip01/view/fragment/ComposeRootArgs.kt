package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** In the shape Safe Args generates: the name of the Screen that the Compose host shows. */
class ComposeRootArgs(private val screenName: String) : NavArgs {
    fun screenName(): String = screenName

    fun toBundle(): Bundle = Bundle().apply { putString("screenName", screenName) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ComposeRootArgs {
            bundle.classLoader = ComposeRootArgs::class.java.classLoader
            return ComposeRootArgs(bundle.getString("screenName").orEmpty())
        }
    }
}
