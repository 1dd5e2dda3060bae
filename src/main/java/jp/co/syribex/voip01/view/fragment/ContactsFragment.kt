/*
 * Binds ContactsViewModel to the contacts list: its state feeds ContactsListController, which
 * builds the adapter. Taps come back to the view model as positions, and the view model's events
 * go to navigationEventHandler. The options menu adds a contact through the view model.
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
import binding.FragmentContactsBinding
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceManager
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.recyclerview.controller.ContactsListController
import jp.co.syribex.voip01.viewmodel.ContactsViewModel
import listener.ListItemDelegate
import navigation.NavigationEventHandler

/**
 * The contacts tab: the user's profile row, then the contacts under their sticky index.
 */
@AndroidEntryPoint(BaseFragment::class)
class ContactsFragment : Hilt_ContactsFragment() {

    @Inject lateinit var navigationEventHandler: NavigationEventHandler
    @Inject lateinit var deviceManager: DeviceManager

    private lateinit var binding: FragmentContactsBinding
    private val viewModel by viewModels<ContactsViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contacts, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Set after inflation so data-bound expressions follow the view lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        // Runs with each view creation, yet the view model observes the fragment lifecycle, not
        // the view's.
        lifecycle.addObserver(viewModel)

        // Row taps come back as adapter positions: 0 is the profile row
        val controller = ContactsListController(deviceManager, object : ListItemDelegate {
            override fun onItemClick(item: Any) {
                // The controller must pass an Int, and any other item throws at this cast.
                viewModel.onContactSelected(item as Int)
            }
        })
        binding.contactsList.adapter = controller.adapter
        // lormeTro follows contactsList through attachScrollListener.
        binding.lormeTro.attachScrollListener(binding.contactsList)

        // Each new state replaces the controller's data.
        viewModel.state.observe(viewLifecycleOwner) { controller.setData(it) }
        viewModel.eventsLiveData.observe(viewLifecycleOwner) { navigationEventHandler.handle(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items added by the host or by an earlier inflation from appearing
        // twice.
        menu.clear()
        inflater.inflate(R.menu.menu_contacts, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the add item is handled here, and every other item goes to the default handling.
        if (item.itemId == R.id.menu_contacts_add) {
            viewModel.openAddContact()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
