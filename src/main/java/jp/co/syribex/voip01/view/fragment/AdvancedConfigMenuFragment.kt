/*
 * Shows a settings screen with one switch: a recycler view drawn by an Epoxy controller that
 * rebuilds its models each time the view model's UI state emits. onCreateView inflates the layout
 * and attaches the controller. onViewCreated then adds the view model to the lifecycle, turns on
 * the toolbar's up button, and starts observing events and state. Toggling the switch calls the
 * view model, and navigation events go to the injected handler. The up button finishes the hosting
 * activity.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import dagger.hilt.android.AndroidEntryPoint
import item.SwitchModel
import item.SwitchState
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.AdvancedConfigMenuViewModel
import navigation.NavigationCommandHandler

@AndroidEntryPoint(Fragment::class)
class AdvancedConfigMenuFragment : Hilt_AdvancedConfigMenuFragment() {

  /**
   * Scoped to this fragment by viewModels(), so it outlives configuration changes while the
   * fragment remains.
   */
  val viewModel: AdvancedConfigMenuViewModel by viewModels()

  @Inject
  lateinit var navigationCommandHandler: NavigationCommandHandler

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)

    val view = inflater.inflate(R.layout.fragment_recycler_view, container, false)

    val recyclerView = view.findViewById<EpoxyRecyclerView>(R.id.recycler_view)

    // controller is set up when the fragment is constructed, so it already exists here even though
    // it is declared further down. It shows nothing until setData gives it a state.
    recyclerView.setController(controller)

    return view
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // Finishes the whole activity instead of popping a back stack. The return value still
        // comes from super.
        requireActivity().finish()
      }
      else -> {
        // do nothing
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Added to the fragment's lifecycle, not the view's.
    lifecycle.addObserver(viewModel)
    // Without this, the fragment's onOptionsItemSelected is not called for the up button.
    setHasOptionsMenu(true)
    // デフォルトのバックボタンを使う
    val activity = requireActivity() as AppCompatActivity
    activity.supportActionBar?.also {
      it.setDisplayHomeAsUpEnabled(true)
      it.setHomeAsUpIndicator(0)
    }
    viewModel.events
      .observe(viewLifecycleOwner){
        it?.also { event ->
          navigationCommandHandler.handle(event, this)
        }
      }

    viewModel.uiState
      .observe(viewLifecycleOwner){ state ->
        state?.also { uiState ->
          controller.setData(uiState)
        }
      }
  }

  private val controller = Controller()

  private inner class Controller : TypedEpoxyController<AdvancedConfigMenuViewModel.AdvancedConfigMenu>() {

    override fun buildModels(uiState: AdvancedConfigMenuViewModel.AdvancedConfigMenu?) {
      // A null state builds no models, so the list stays empty.
      if (uiState == null)
        return
      SwitchModel().apply {
        // A fixed id lets Epoxy match the switch across rebuilds.
        id("upnp")
        titleRes(R.string.advanced_config_menu_upnp_label)
        state(SwitchState(uiState.upnp))
        // The switch's shown state comes from uiState.upnp on the next rebuild.
        onCheckedChange{ _, isChecked ->
          viewModel.setUpnpEnabled(isChecked)
        }
      }.also { add(it) }
    }
  }

  companion object {
    val TAG: String = AdvancedConfigMenuFragment::class.java.simpleName
  }

}
