package jp.co.syribex.voip01.view.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.until
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeRootActivityTest {
    @Test
    fun anUnknownScreenNameShowsNotFound() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, ComposeRootActivity::class.java).putExtra("screen", "NoSuchScreen")
        val activity = Robolectric.buildActivity(ComposeRootActivity::class.java, intent).setup().get()
        until { app.getString(R.string.compose_not_found) in texts(activity.window.decorView) }
    }

    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    private fun texts(view: View): List<String> = when {
        view is ViewRootForTest -> {
            view.measureAndLayoutForTest()
            texts(view.semanticsOwner.rootSemanticsNode)
        }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
