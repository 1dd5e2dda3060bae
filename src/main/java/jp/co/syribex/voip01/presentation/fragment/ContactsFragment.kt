/*
 * Contacts tab. It binds a ContactsViewModel and fills a pinned-header list with a
 * ContactsListAdapter built from the presenter's profile and observable contact list. Row 0 opens
 * the profile. Any other row opens ContactInfoActivity for the contact at position - 1. binding
 * and its presenter are created in onCreateView, and every later callback reads them with !!, so
 * onCreateView must have run first. While resumed, bus messages go to presenter.onMessage on the
 * main thread and the contacts are reloaded. The subscription is cleared on pause. The options
 * menu always leads to the add-contact screen.
 */
package jp.co.syribex.voip01.presentation.fragment

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.databinding.FragmentContactsBinding
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.presentation.activity.ContactInfoActivity
import jp.co.syribex.voip01.presentation.adapter.ContactsListAdapter
import jp.co.syribex.voip01.presentation.navigator.Navigator
import jp.co.syribex.voip01.presentation.viewmodel.ContactsViewModel

class ContactsFragment: BaseFragment() {
    private val TAG = ContactsFragment::class.simpleName
    lateinit var voipApp: VoIPApplication
    lateinit var binding: FragmentContactsBinding

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        voipApp = activity.application as VoIPApplication
        // attachToRoot is false because the fragment returns binding.root itself and the framework
        // attaches it.
        binding = DataBindingUtil.inflate<FragmentContactsBinding>(inflater, R.layout.fragment_contacts, container, false)
        binding.presenter = ContactsViewModel(voipApp, Navigator(this.activity))
        h()
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Existing items are removed first, so only the items from menu_contacts are shown while
        // this fragment is active.
        menu?.clear()
        // Inflate menu
        inflater?.inflate(R.menu.menu_contacts, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val presenter = binding.presenter!!
        item?.actionView
        // Whatever item was chosen, the handler opens the add-contact screen and returns true to
        // mark the event as consumed.
        presenter.navigator.navigateToAddContact()
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val voipApp = voipApp
        val profileDto = binding.presenter!!.profileDto
        val observableContactList = binding.presenter!!.contactList
        // The adapter shares the presenter's observable contact list, which is the same list the
        // click handler below indexes into.
        val contactsListAdapter = ContactsListAdapter(voipApp, profileDto, observableContactList)
        contactsListAdapter.setHeaderColor(resources.getColor(R.color.color_w_ffffff))
        contactsListAdapter.setTextColor(resources.getColor(R.color.textSecondary))
        val inflater = activity.layoutInflater
        val headerView = inflater.inflate(R.layout.row_contacts_side_header, binding.contactsList, false)
        // The header view is inflated against the list with attachToRoot false and handed to the
        // list as its pinned header.
        binding.contactsList.setPinnedHeaderView(headerView)
        binding.contactsList.setAdapter(contactsListAdapter)
        // The adapter also receives the list's scroll events, as it is registered as the scroll
        // listener.
        binding.contactsList.setOnScrollListener(contactsListAdapter)
        binding.contactsList.setEnableHeaderTransparencyChanges(false)

        // クリック
        binding.contactsList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val presenter = binding.presenter!!
                if (position == 0) {
                    presenter.navigator.navigateToProfile()
                } else {
                    // The first row is the profile, so contacts start at position 1
                    val contact = presenter.contactList.get()!![position - 1]
                    val navigator = presenter.navigator
                    val contactId = contact.contactId
                    // The intent is built here rather than through a Navigator method. It carries
                    // only the contact's id under EXTRA_CONTACT_ID, and the right_in/left_out
                    // slide matches the left_in/right_out exit used by ResetActivity.finish().
                    val intent = Intent(navigator.activity, ContactInfoActivity::class.java)
                    intent.putExtra(ContactInfoActivity.EXTRA_CONTACT_ID, contactId)
                    navigator.activity.startActivity(intent)
                    navigator.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out)
                }
            }
        })

        // スクロールバー定義
        binding.contactsList.setFastScrollEnabled(true)
        // The fast-scroll thumb stays shown even when the list is idle.
        binding.contactsList.setFastScrollAlwaysVisible(true)
    }

    override fun onStart() {
        super.onStart()
        binding.presenter!!
    }

    override fun onResume() {
        super.onResume()
        val presenter = binding.presenter!!
        presenter.disposables.add(MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onMessage(it) })
        // Contacts are reloaded on every resume, for example after returning from
        // ContactInfoActivity or the add-contact screen. The subscription is added before the load
        // starts.
        presenter.contactsLoader.load()
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose(), so onResume can add to the same composite again.
        binding.presenter!!.disposables.clear()
    }

    override fun onStop() {
        super.onStop()
        binding.presenter!!
    }

    /**
     * Position 0 is the profile row, so scrolling to the top brings the profile back into view.
     */
    override fun scrollToTop() {
        binding.contactsList.smoothScrollToPosition(0)
    }

}
