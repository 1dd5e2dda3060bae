/*
 * Builds an Epoxy list whose first row is data.profile and whose later rows are the contacts, all
 * reporting clicks by adapter position to one delegate. getLabel follows the same layout: the
 * profile row gets an empty label, and any other row formats the address of contacts[position - 1]
 * with the device settings. ViewData wraps a Contact to expose its name and address to the row
 * layouts.
 */
package jp.co.syribex.voip01.view.recyclerview.controller

import com.airbnb.epoxy.TypedEpoxyController
import device.DeviceManager
import entity.Contact
import jp.co.syribex.voip01.viewmodel.ContactsViewModel
import label.LabelProvider
import listener.ListItemDelegate
import model.ContactModel
import model.ProfileModel
import valueobject.ContactAddress

class ContactsListController(

    private val deviceManager: DeviceManager,
    private val delegate: ListItemDelegate

) : TypedEpoxyController<ContactsViewModel.ProfileContactsHolder>(), LabelProvider {


    // Label for the item at the given position; position 0 is the profile
    override fun getLabel(position: Int): String {
        val currentData = this.currentData
        if (currentData == null) {
            return ""
        }

        if (position < 0) {
            return ""
        }
        else if (position == 0) {
            return ""
        }



        // Skips the profile row: position 3 reads contacts[2].
        val contact = currentData.contacts[position - 1]

        val settings = deviceManager.settings
        var address = contact.address
        return address.toDisplayString(settings)
    }




    override fun buildModels(data: ContactsViewModel.ProfileContactsHolder?) {
        if (data == null) return

        run {
            val profileModel = ProfileModel()
            // The profile row has a fixed id, so it keeps the same identity across rebuilds.
            profileModel.id("profile")
            val contactViewData = ViewData(data.profile)
            profileModel.data(contactViewData)
            // The delegate gets 0 for the profile row, so it must apply the same one-row offset
            // that getLabel uses.
            profileModel.onClick { model, parentView, clickedView, position -> delegate.onItemClick(position) }
            add(profileModel)
        }

        data.contacts.forEach {
            val contactModel = ContactModel()
            contactModel.id(it.id)
            contactModel.data(ViewData(it))
            contactModel.onClick { model, parentView, clickedView, position -> delegate.onItemClick(position) }
            add(contactModel)
        }
    }






    data class ViewData(val dto: Contact) {
        val displayName: String
            get() {
                return dto.name
            }

        val profile: ContactAddress
            get() {
                return dto.address
            }
    }



}
