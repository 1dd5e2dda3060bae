/*
 * Shows a form for adding or editing a contact, building its view model from the navigation
 * arguments and binding it to the layout. A contact id of -1 selects add mode and any other id
 * selects edit mode; that mode goes to the injected factory when no stored view model exists yet.
 * View model events are passed to the navigation handler, and the done menu item triggers a save.
 * With no number passed, the number field takes digits up to a length the view model supplies;
 * otherwise it is shown locked. The name fields are reordered by device language.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import binding.FragmentContactInputBinding
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceManager
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ContactInputViewModel
import navigation.NavigationEventHandler

@AndroidEntryPoint(BaseFragment::class)
class ContactInputFragment : Hilt_ContactInputFragment() {

    @Inject lateinit var viewModelFactory: ContactInputViewModel.Factory
    @Inject lateinit var navigationEventHandler: NavigationEventHandler
    @Inject lateinit var permissionEventHandler: PermissionEventHandler
    @Inject lateinit var deviceManager: DeviceManager

    private lateinit var binding: FragmentContactInputBinding
    private val navArgs by navArgs<ContactInputArgs>()

    /**
     * The custom provider factory lets the injected factory receive the input mode built from the
     * arguments; the unchecked cast is needed because the provider API is generic over T.
     */
    private val viewModel by viewModels<ContactInputViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.create(buildInputState(navArgs)) as T
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentContactInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call, the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)

        // Using the view lifecycle makes LiveData bound in the layout stop updating when the view
        // is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)

        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(permissionEventHandler)

        // Null events are ignored, so only real events reach the navigation handler.
        viewModel.eventsLive.observe(viewLifecycleOwner, Observer { event ->
            if (event != null) {
                navigationEventHandler.handle(event)
            }
        })

        // An empty number means the user must type one, so the field is editable and limited by
        // the digit filter.
        if (navArgs.number.isEmpty()) {
            val maxNumberLength = viewModel.getMaxNumberLength()
            binding.numberEditText.isEnabled = true
            binding.numberEditText.isFocusable = true
            binding.numberEditText.filters = arrayOf(DigitInputFilter(maxNumberLength))
        } else {
            // An existing number is shown read-only
            binding.numberEditText.isEnabled = true
            binding.numberEditText.isFocusable = true
            // Selectable text, no input type and no key listener let the number be selected but
            // not changed, and the disabled colour marks it as fixed.
            binding.numberEditText.setTextIsSelectable(true)
            binding.numberEditText.inputType = InputType.TYPE_NULL
            binding.numberEditText.keyListener = null
            binding.numberEditText.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorDisabled))
        }

        // For Japanese, last name comes before first name in both the name and kana rows; other
        // languages swap each pair.
        if (deviceManager.language == "ja") {
            // 日本語
            binding.nameContainer.apply {
                // The four layouts already sit in the container, and adding a view that still has
                // a parent throws, so they are removed first.
                removeAllViews()

                addView(binding.lastNameLayout)
                addView(binding.firstNameLayout)
                addView(binding.lastNameKanaLayout)
                addView(binding.firstNameKanaLayout)
            }
        } else {
            // 日本語以外
            binding.nameContainer.apply {
                removeAllViews()

                addView(binding.firstNameLayout)
                addView(binding.lastNameLayout)
                addView(binding.firstNameKanaLayout)
                addView(binding.lastNameKanaLayout)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from being added twice when the menu is rebuilt.
        menu.clear()
        inflater.inflate(R.menu.menu_contact_input, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the whole activity instead of popping the navigation back stack.
        when (item.itemId) {
            // Respond to the action bar's Up/Home button.
            android.R.id.home -> requireActivity().finish()
            // 完了ボタン
            R.id.menu_contact_input_done -> viewModel.save()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both modes take the same five text arguments; only Edit also carries the contact id.
     */
    private fun buildInputState(
        navArgs: ContactInputArgs
    ): ContactInputViewModel.InputMode {
        // A contact id of -1 means a new contact
        return if (navArgs.contactId == -1L) {
            ContactInputViewModel.InputMode.Add(
                navArgs.number,
                navArgs.lastName,
                navArgs.firstName,
                navArgs.lastNameKana,
                navArgs.firstNameKana
            )
        } else {
            ContactInputViewModel.InputMode.Edit(
                navArgs.contactId,
                navArgs.number,
                navArgs.lastName,
                navArgs.firstName,
                navArgs.lastNameKana,
                navArgs.firstNameKana
            )
        }
    }

    /**
     * 数字入力用フィルター。
     */
    private class DigitInputFilter(private val maxLength: Int): InputFilter {
        /**
         * Android passes the text about to replace dest between destStart and destEnd; the
         * returned string is inserted instead, so returning an empty string rejects the change.
         */
        override fun filter(
            source: CharSequence,
            sourceStart: Int,
            sourceEnd: Int,
            dest: Spanned,
            destStart: Int,
            destEnd: Int
        ): CharSequence {
            val builder = StringBuilder()
            for (i in source.indices) {
                val char = source.get(i)
                // The length cap is skipped only when a source longer than nine characters is
                // inserted from its start at position 0, with nothing in dest being replaced.
                if (sourceStart != 0 || sourceEnd <= 9 || destStart != 0 || destEnd != 0) {
                    // The cap counts the current text outside the range being replaced: with
                    // maxLength 11 and 10 digits already present, only one more digit is accepted.
                    if (dest.length - (destEnd - destStart) + builder.length >= maxLength) {
                        break
                    }
                }
                // Non-digits are dropped and do not count toward the cap, so typing "1-2" inserts
                // "12".
                if (char in '0'..'9') {
                    builder.append(char)
                }
            }
            return builder.toString()
        }
    }

    companion object {

        private val TAG = ContactInputFragment::class.java.simpleName
    }
}
