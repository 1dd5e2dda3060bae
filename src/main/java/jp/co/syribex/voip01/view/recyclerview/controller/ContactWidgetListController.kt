/*
 * Feeds a list of contacts to an Epoxy list, one clickable row per contact keyed by its id, and
 * gives each row a label built from the contact address formatted with the device settings.
 */
package jp.co.syribex.voip01.view.recyclerview.controller

import com.airbnb.epoxy.TypedEpoxyController
import device.DeviceManager
import entity.Contact
import label.LabelProvider
import listener.ListItemDelegate
import model.ContactModel

class ContactWidgetListController(
    private val deviceManager: DeviceManager,
    private val delegate: ListItemDelegate

) : TypedEpoxyController<List<Contact>>(), LabelProvider {


    // Label for the item at the given position
    override fun getLabel(position: Int): String {
        val currentData = this.currentData
        if (currentData == null) {
            return ""
        }

        // The position indexes the data list directly because this list has no leading profile
        // row, so it must be in range.
        val contact = currentData[position]

        val settings = deviceManager.settings
        var address = contact.address
        return address.toDisplayString(settings)
    }


    override fun buildModels(data: List<Contact>?) {
        if (data == null) return
        data.forEach {
            val contactModel = ContactModel()
            contactModel.id(it.id)
            contactModel.data(ContactsListController.ViewData(it))
            // The delegate receives the adapter position, which equals the index into data.
            contactModel.onClick { model, parentView, clickedView, position -> delegate.onItemClick(position) }
            add(contactModel)
        }
    }
}
