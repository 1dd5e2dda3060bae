/*
 * Checks that ComposeRootActivity, given a screen name it does not know, shows the not-found text.
 * The text is found by walking the Compose semantics trees inside the window. composeNodes and
 * text are top-level functions, so other tests in the package can use them.
 */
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
}

/** The Compose nodes that [view] and its children show. */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
fun composeNodes(view: View): List<SemanticsNode> = when {
    // A Compose host is measured and laid out first, so its semantics are current. It is then read
    // level by level: each step of the sequence is the children of the previous level, and an
    // empty level ends it. A root with children a and b, where a has child c, gives root, a, b, c.
    view is ViewRootForTest -> {
        view.measureAndLayoutForTest()
        generateSequence(listOf(view.semanticsOwner.rootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
    }
    view is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Joins a node's texts with the default ", " separator; a node without text gives "".
 */
fun SemanticsNode.text(): String = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

private fun texts(view: View): List<String> = composeNodes(view).map { it.text() }
