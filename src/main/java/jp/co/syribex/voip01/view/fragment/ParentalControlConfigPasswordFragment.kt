/*
 * Screen for entering the parental control password, with its layout bound to
 * ParentalControlConfigPasswordViewModel through data binding. The Done menu item triggers
 * submitPassword. The dialog commands the view model emits go to NavigationCommandHandler. The
 * soft keyboard is hidden when the home button is pressed and again when the view is torn down.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import binding.FragmentParentalControlConfigPasswordBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.util.KeyboardUtils
import jp.co.syribex.voip01.viewmodel.ParentalControlConfigPasswordViewModel
import navigation.NavigationCommandHandler

@AndroidEntryPoint(BaseFragment::class)
class ParentalControlConfigPasswordFragment : Hilt_ParentalControlConfigPasswordFragment() {
    @Inject
    lateinit var navigationCommandHandler: NavigationCommandHandler

    private lateinit var binding: FragmentParentalControlConfigPasswordBinding

    private val viewModel by viewModels<ParentalControlConfigPasswordViewModel>()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu first so that items inflated by earlier screens do not stay next to the
        // Done action.
        menu.clear()
        inflater.inflate(R.menu.menu_parental_control_config_password, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.run {
            // Swaps the up arrow for a close icon on this screen only.
            setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
        }
        binding = DataBindingUtil.inflate<FragmentParentalControlConfigPasswordBinding>(
            inflater,
            R.layout.fragment_parental_control_config_password,
            container,
            false
        )
        binding.viewModel = viewModel
        // Without this lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view still exists, before super destroys it.
        KeyboardUtils.hideKeyboard(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Only the keyboard is dismissed here; any navigation is left to the super call
                // below.
                KeyboardUtils.dismissKeyboard(this)
            }
            R.id.menu_parental_control_config_password_done ->
                viewModel.submitPassword()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so commands from submitPassword are handled only while
        // the view is alive.
        viewModel.dialogs.observe(viewLifecycleOwner) {
            it?.let { command ->
                navigationCommandHandler.handle(command, this)
            }
        }
    }
}
