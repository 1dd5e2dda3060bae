/*
 * Shows the recovery mail form, bound to ParentalControlConfigRecoveryMailViewModel, and adds a
 * Done item to the options menu. Choosing Done asks the view model to show its confirmation. The
 * view model's events come back as navigation commands, which NavigationCommandHandler carries out
 * for this fragment. The keyboard is hidden when the view goes away.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import binding.FragmentParentalControlConfigRecoveryMailBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.util.KeyboardUtils
import jp.co.syribex.voip01.viewmodel.ParentalControlConfigRecoveryMailViewModel
import navigation.NavigationCommandHandler

/** Edits the address that a forgotten parental control password is mailed to. */
@AndroidEntryPoint(BaseFragment::class)
class ParentalControlConfigRecoveryMailFragment : Hilt_ParentalControlConfigRecoveryMailFragment() {
    @Inject
    lateinit var navigationCommandHandler: NavigationCommandHandler

    private lateinit var binding: FragmentParentalControlConfigRecoveryMailBinding

    private val viewModel by viewModels<ParentalControlConfigRecoveryMailViewModel>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items left by the activity or by other fragments, so the menu holds only this
        // screen's items.
        menu.clear()
        inflater.inflate(R.menu.menu_parental_control_config_recovery_mail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        // This runs on each view creation, but the observer is added to the fragment lifecycle,
        // and adding the same observer again has no effect.
        lifecycle.addObserver(viewModel)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_parental_control_config_recovery_mail, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.events.observe(viewLifecycleOwner) { navigationCommandHandler.handle(it, this) }
    }

    override fun onDestroyView() {
        // This is called before super.onDestroyView, while the fragment's view still exists.
        KeyboardUtils.hideKeyboard(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_parental_control_config_recovery_mail_done) viewModel.showConfirmation()
        // The Done item is not consumed here: super still runs for every item, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }
}
