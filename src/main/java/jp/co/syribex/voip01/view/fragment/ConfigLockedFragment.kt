/*
 * Binds ConfigLockedViewModel to the locked settings layout: the password field and passwordInput
 * mirror each other, the unlock and forgot buttons call the view model, and its dialog events go
 * to navigationEventHandler.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import binding.FragmentConfigLockedBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ConfigLockedViewModel
import navigation.NavigationEventHandler

/**
 * The settings tab while parental control locks it: the password opens it (the main screen then
 * shows the settings); a forgotten password can be mailed to the recovery address.
 */
@AndroidEntryPoint(Fragment::class)
class ConfigLockedFragment : Hilt_ConfigLockedFragment() {
    @Inject
    lateinit var navigationEventHandler: NavigationEventHandler

    private val viewModel: ConfigLockedViewModel by viewModels()
    private lateinit var binding: FragmentConfigLockedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observes the fragment lifecycle, so it is added once rather than with each view.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_config_locked, container, false)
        // Data-bound expressions in the layout update only while the view lives.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.dialog.observe(viewLifecycleOwner) { navigationEventHandler.handle(it) }
        with(binding) {
            viewModel.passwordInput.observe(viewLifecycleOwner) {
                // Typing writes passwordInput, which echoes back here. Setting the same text again
                // would fire doAfterTextChanged and reset the cursor, so only a differing value is
                // written into the field.
                if (it != configLockedPassword.text.toString()) configLockedPassword.setText(it)
            }
            configLockedPassword.doAfterTextChanged { viewModel.passwordInput.value = it.toString() }
            // Checks the current passwordInput value, which the text watcher keeps up to date.
            configLockedUnlockButton.setOnClickListener { viewModel.verifyPassword() }
            viewModel.hasPassword.observe(viewLifecycleOwner) {
                // The forgot-password button appears only once a password exists.
                configLockedForgetPasswordButton.visibility = if (it) View.VISIBLE else View.GONE
            }
            configLockedForgetPasswordButton.setOnClickListener { viewModel.showForgotPasswordDialog() }
            // SuccessState: the reset request is on its way.
            viewModel.state.observe(viewLifecycleOwner) {
                // Any other state hides the progress.
                configLockedProgress.visibility =
                    if (it is ConfigLockedViewModel.ConfigLockedState.SuccessState) View.VISIBLE else View.GONE
            }
        }
    }
}
