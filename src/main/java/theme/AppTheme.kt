/*
 * Wraps Compose content in a Material theme whose light palette takes its primary, primary variant
 * and secondary colours from the app's colour resources.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import jp.co.syribex.skyphone.R

/** The app's colours for its Compose screens. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Colours not given here keep the lightColors defaults.
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.colorPrimary),
            primaryVariant = colorResource(R.color.colorPrimaryDark),
            secondary = colorResource(R.color.colorAccent)
        ),
        content = content
    )
}
