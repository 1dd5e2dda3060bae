/*
 * Hosts a Compose screen inside a fragment and picks which screen to show from a navigation
 * argument. Screen.valueOf maps the argument's screen name, and any failure falls back to
 * Screen.NotFound. The result goes to RootScreen inside AppTheme. Events from the screen go to the
 * injected handler, and a finish request closes the hosting activity.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import navigation.NavigationEventHandler
import screen.Screen
import theme.AppTheme
import ui.RootScreen

@AndroidEntryPoint(Fragment::class)
class ComposeRootFragment : Hilt_ComposeRootFragment(){

  /**
   * navArgs reads the fragment's arguments lazily, the first time they are accessed.
   */
  private val viewModel: ComposeRootArgs by navArgs()

  @Inject
  lateinit var navigationEventHandler: NavigationEventHandler

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val screen: Screen = try {
      // A name with no matching entry makes valueOf throw, so NotFound is shown instead.
      Screen.valueOf(viewModel.screenName())
    } catch (cause: Throwable) {
      Screen.NotFound
    }
    "screen = ${screen}"
    // Create a ComposeView
    return ComposeView(requireContext()).apply {
      // Dispose the Composition when viewLifecycleOwner is destroyed
      setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
      )
      setContent {
        AppTheme {

          RootScreen(
            screen = screen,
            onEvent = {
              navigationEventHandler.handle(it)
            },
            onFinishAffinity = {
              requireActivity().finish()
            }
          )
        }
      }
    }
  }

  companion object {
    val TAG: String = ComposeRootFragment::class.java.simpleName
  }
}
