/*
 * Builds an alert dialog around DialogAppLinkContactBinding for one contact passed in as
 * arguments. newInstance flattens the id, number and names into a bundle, and onCreateDialog
 * rebuilds a Contact from it and hands it to AppLinkContactDialogViewModel. It then binds the view
 * model's LiveData to the dialog's texts and buttons. Any event from the view model closes the
 * dialog, and the onDismiss callback then runs.
 */
package jp.co.syribex.voip01.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import binding.DialogAppLinkContactBinding
import dagger.hilt.android.AndroidEntryPoint
import entity.Contact
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.AppLinkContactDialogViewModel
import navigation.NavigationEventHandler
import valueobject.ContactAddress
import valueobject.PhoneNumber

/** The dialog of a number that an app link brought: call it, or add (edit) it as a contact. */
@AndroidEntryPoint(DialogFragment::class)
class AppLinkContactDialogFragment : Hilt_AppLinkContactDialogFragment() {

    @Inject lateinit var navigationEventHandler: NavigationEventHandler

    private val viewModel: AppLinkContactDialogViewModel by viewModels()

    /** Runs once the dialog is gone. */
    var onDismiss: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // Every string key must be present, as newInstance writes them, and a missing one fails at
        // its !! with a NullPointerException. The stored -1 is turned back into a null id.
        viewModel.setContact(
            Contact(
                arguments.getLong(KEY_ID).takeIf { it != -1L },
                PhoneNumber(arguments.getString(KEY_NUMBER)!!),
                ContactAddress(
                    arguments.getString(KEY_LAST_NAME)!!, arguments.getString(KEY_FIRST_NAME)!!,
                    arguments.getString(KEY_LAST_KANA)!!, arguments.getString(KEY_FIRST_KANA)!!
                ),
                ""
            )
        )
        val binding = DialogAppLinkContactBinding.inflate(layoutInflater, null, false)
        // Joins last and first name with a space and leaves out empty parts: "L" and "" give "L",
        // and two empty parts give an empty text.
        viewModel.contactAddress.observe(this) { binding.nameText.text = listOf(it.lastName, it.firstName).filter { it.isNotEmpty() }.joinToString(" ") }
        viewModel.contactPhone.observe(this) { binding.numberText.text = it.number }
        // The title says edit when the view model reports an existing contact, otherwise add.
        viewModel.hasContact.observe(this) { binding.titleText.setText(if (it) R.string.app_link_contact_edit else R.string.app_link_contact_add) }
        viewModel.canMakeCall.observe(this) { binding.callButton.isEnabled = it }
        viewModel.canMakeVideoCall.observe(this) { binding.editButton.isEnabled = it }
        binding.callButton.setOnClickListener { viewModel.registerContact() }
        binding.editButton.setOnClickListener { viewModel.sendDelegateRequest() }
        // Only DelegateNavigator events carry a navigation to forward, but every event, of
        // whatever kind, dismisses the dialog.
        viewModel.events.observe(this) {
            if (it is AppLinkContactDialogViewModel.ContactEvent.DelegateNavigator) navigationEventHandler.handle(it.event)
            dismiss()
        }
        return AlertDialog.Builder(requireContext()).setView(binding.root).create()
    }

    /**
     * The callback runs after the framework's own dismissal handling, whether the dialog closed
     * through an event or through the user.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss()
    }

    companion object {
        const val TAG = "AppLinkContactDialog"
        private const val KEY_ID = "id"
        private const val KEY_NUMBER = "number"
        private const val KEY_LAST_NAME = "lastName"
        private const val KEY_FIRST_NAME = "firstName"
        private const val KEY_LAST_KANA = "lastKana"
        private const val KEY_FIRST_KANA = "firstKana"

        fun newInstance(id: Long?, phoneNumber: PhoneNumber, contactAddress: ContactAddress) = AppLinkContactDialogFragment().apply {
            arguments = Bundle().apply {
                // A Bundle long cannot be null, so a null id is stored as -1, and an id of -1
                // therefore reads back as no id.
                putLong(KEY_ID, id ?: -1L)
                putString(KEY_NUMBER, phoneNumber.number)
                putString(KEY_LAST_NAME, contactAddress.lastName)
                putString(KEY_FIRST_NAME, contactAddress.firstName)
                putString(KEY_LAST_KANA, contactAddress.lastKana)
                putString(KEY_FIRST_KANA, contactAddress.firstKana)
            }
        }
    }
}
