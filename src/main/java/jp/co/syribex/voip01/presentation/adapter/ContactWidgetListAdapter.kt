/*
 * Shows contacts in a list with pinned section headers and text search. The adapter watches the
 * given observable list; on each change setData copies it into contacts, builds one index name per
 * contact, makes a section indexer from those names, and then the list is redrawn. getView fills a
 * reused row with the name and display number for the position. doFilter matches names by
 * case-insensitive substring.
 */
package jp.co.syribex.voip01.presentation.adapter

import android.databinding.Observable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import java.util.Locale
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.dto.ContactDto
import jp.co.syribex.voip01.dto.NumberHolder
import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty
import lb.library.SearchablePinnedHeaderListViewAdapter

class ContactWidgetListAdapter(
        private val voipApp: VoIPApplication,
        private val list: ReadOnlyRxProperty<List<ContactDto>>
) : SearchablePinnedHeaderListViewAdapter<ContactDto>() {

    private val inflater: android.view.LayoutInflater = android.view.LayoutInflater.from(voipApp)

    /**
     * Stays null only until the setData call in init runs; after that it always holds a fresh
     * copy.
     */
    private var contacts: ArrayList<ContactDto>? = null

    init {
        // Any change to the source list rebuilds the copy and the section indexer before
        // notifyDataSetChanged, so rows and headers are redrawn from the same data.
        list.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                setData()
                notifyDataSetChanged()
            }
        })
        // Fills the adapter once at creation, because the callback only fires on later changes.
        setData()
    }

    /**
     * Builds names in the same order as the contacts, so each name's index matches the contact's
     * position for the section indexer.
     */
    private fun generateContactNames(contacts: List<ContactDto>): Array<String> {
        val contactNames = ArrayList<String>()
        contacts.forEach { item ->
            contactNames.add(item.getIndexName(voipApp.getString(R.string.lang)))
        }
        return contactNames.toTypedArray()
    }

    override fun getSectionTitle(sectionIndex: Int): CharSequence {
        // The cast holds because setData only ever installs a StringArraySectionIndexer.
        val section = sections[sectionIndex] as StringArraySectionIndexer.StringArraySection
        return section.name
    }

    fun setData() {
        // A null value is treated as an empty list, giving an empty adapter with no sections.
        val list = this.list.value ?: ArrayList()
        // Copies into a new ArrayList so later changes to the source list don't reach contacts
        // until the next callback.
        val copyList = ArrayList<ContactDto>()
        copyList.addAll(list)
        contacts = copyList
        val contactNames = generateContactNames(copyList)
        val indexer = StringArraySectionIndexer(contactNames)
        setSectionIndexer(indexer)
    }

    class ViewHolder {
        var myself: ImageView? = null
        var name: TextView? = null
        var number: TextView? = null
        var headerView: TextView? = null
    }

    override fun doFilter(item: ContactDto, constraint: CharSequence): Boolean {
        // An empty constraint matches every contact.
        if (TextUtils.isEmpty(constraint)) return true

        var str = item.getName(voipApp.getString(R.string.lang))
        // A contact with an empty name never matches. Example: name "Tanaka" and constraint "NAK"
        // become "tanaka" and "nak", so the contact matches.
        if (!TextUtils.isEmpty(str)) {
            str = str?.toLowerCase(Locale.getDefault()) ?: ""
            val constraint_str = constraint.toString().toLowerCase(Locale.getDefault())
            if (str.contains(constraint_str)) {
                return true
            }
        }
        return false
    }

    override fun getOriginalList(): ArrayList<ContactDto>? {
        return contacts
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            holder = ViewHolder()
            view = inflater.inflate(R.layout.row_contacts, parent, false)
            holder.myself = view.findViewById(R.id.contacts_myself)
            holder.name = view.findViewById(R.id.contacts_name)
            holder.number = view.findViewById(R.id.contacts_number)
            holder.headerView = view.findViewById(R.id.header_text)
            view.tag = holder
        } else {
            view = convertView
            // A reused row always carries the ViewHolder set as its tag when it was first
            // inflated.
            holder = convertView.tag as ViewHolder
        }
        val contact = getItem(position) as ContactDto
        val name = contact.getName(voipApp.getString(R.string.lang))

        // The myself icon is hidden on every row of this adapter.
        holder.myself!!.visibility = View.INVISIBLE
        holder.name!!.text = name
        holder.number!!.text = NumberHolder.NumberHolderDisplay.getDisplayNumber(contact)

        // The header view is handed to bindHeader with the row's position.
        bindHeader(holder.headerView, position)

        return view
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // The base class's scroll handling always runs first, before the version check.
        super.onScrollStateChanged(view, scrollState)
        // On pre-Lollipop devices, reset focus, pressed and selected states once scrolling stops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            view?.isFocusable = false
            view?.isPressed = false
            view?.isSelected = false
        }
    }
}
