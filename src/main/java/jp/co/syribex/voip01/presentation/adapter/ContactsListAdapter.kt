/*
 * Feeds a searchable list with pinned section headers, where the user's own profile is always
 * placed ahead of the stored contacts. Changes to either observed property rebuild the combined
 * list and its section indexer through setData, and then the view is refreshed. Rows are filtered
 * on the full name and drawn with recycled ViewHolders. Only the profile row gets the highlight
 * colour and the visible icon.
 */
package jp.co.syribex.voip01.presentation.adapter

import android.databinding.Observable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.dto.ContactDto
import jp.co.syribex.voip01.dto.NumberHolder
import jp.co.syribex.voip01.dto.ProfileDto
import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty
import lb.library.SearchablePinnedHeaderListViewAdapter
import java.util.ArrayList
import java.util.Locale

class ContactsListAdapter(private var voipApp: VoIPApplication,
                          private val profile: ReadOnlyRxProperty<ProfileDto>,
                          private val list: ReadOnlyRxProperty<List<ContactDto>>) : SearchablePinnedHeaderListViewAdapter<ContactDto>() {
    private val inflater: LayoutInflater
    private var mContacts: ArrayList<ContactDto>? = null

    /**
     * Builds one name per contact, in the same order as the combined list, so each index in the
     * indexer matches a list position.
     */
    private fun generateContactNames(all: List<ContactDto>): Array<String> {
        var names = ArrayList<String>()
        all.forEachIndexed { index, contactDto ->
            if (index == 0) {
                names.add(" ")
            } else {
                names.add(contactDto.getDisplayName(voipApp.getString(R.string.lang)))
            }
        }
        return names.toTypedArray()
    }

    init {
        inflater = LayoutInflater.from(voipApp)
        // setData must run before notifyDataSetChanged so that the list redraws from the rebuilt
        // contacts and sections.
        profile.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                setData()
                notifyDataSetChanged()
            }
        })
        list.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                setData()
                notifyDataSetChanged()
            }
        })
        // Builds the data once at construction so the adapter is filled before any property change
        // fires.
        setData()
    }

    override fun getSectionTitle(sectionIndex: Int): CharSequence {
        // The cast holds only while the indexer is the StringArraySectionIndexer installed by
        // setData.
        val group = sections.get(sectionIndex) as StringArraySectionIndexer.StringArraySection
        return group.name
    }

    fun setData() {
        // A null contact list counts as empty, but a null profile throws, so the profile must be
        // set before construction and before any change.
        val listVal = list.get() ?: ArrayList()
        val profVal = profile.get() ?: throw RuntimeException()

        // The user's own profile is always the first entry.
        val profileContact = ContactDto()
        profileContact.lastName = profVal.lastName
        profileContact.firstName = profVal.firstName
        profileContact.lastKana = profVal.lastKana
        profileContact.firstKana = profVal.firstKana
        profileContact.number = profVal.number

        var all = ArrayList<ContactDto>()
        all.add(profileContact)
        all.addAll(listVal)

        mContacts = all
        val nameArray = generateContactNames(all)
        setSectionIndexer(StringArraySectionIndexer(nameArray))
    }

    /**
     * An empty constraint matches every item. Otherwise the match is a case-insensitive substring
     * test on the full name in the default locale, so "tan" matches "Tanaka". An item with an
     * empty name never matches a non-empty constraint.
     */
    override fun doFilter(item: ContactDto, constraint: CharSequence): Boolean {
        if (TextUtils.isEmpty(constraint)) {
            return true
        } else {
            val name = item.getFullName(voipApp.getString(R.string.lang))
            if (!TextUtils.isEmpty(name)) {
                if (name.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * 0 means no pinned header, for an empty list, a hidden header or the profile row at position
     * 0. 2 means the row is the last one before the next section, so the header is being pushed
     * away: if the next section starts at 5, position 4 gives 2. Any other row, including rows in
     * the final section where the lookup gives -1, gives 1.
     */
    override fun getPinnedHeaderState(position: Int): Int {
        if (count == 0 || !isHeaderViewVisible() || position <= 0) {
            return 0
        }
        val header = getPositionForSection(getSectionForPosition(position) + 1)
        return if (header != -1 && position == header - 1) {
            2
        } else {
            1
        }
    }

    override fun getOriginalList(): ArrayList<ContactDto>? {
        return mContacts
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ContactsListAdapter.ViewHolder
        val view: View
        if (convertView == null) {
            holder = ContactsListAdapter.ViewHolder()

            view = inflater.inflate(R.layout.row_contacts, parent, false)

            holder.myself = view.findViewById(R.id.contacts_myself)
            holder.name = view.findViewById(R.id.contacts_name)
            holder.number = view.findViewById(R.id.contacts_number)
            holder.headerView = view.findViewById(R.id.header_text)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ContactsListAdapter.ViewHolder
        }

        val contact = getItem(position) as ContactDto
        // This is an identity check against the first element, so a different object with the same
        // contents is not styled as the profile.
        val isProfile = contact === mContacts?.firstOrNull()
        var name = contact.getFullName(voipApp.getString(R.string.lang))
        // Only the own profile falls back to the no-profile label when its name is empty.
        if (isProfile && name.isEmpty()){
            name = voipApp.getString(R.string.contacts_no_profile_label)
        }

        // Both branches set the icon visibility and the colours, so a recycled view does not keep
        // the profile styling.
        if (isProfile) {
            holder.myself!!.visibility = View.VISIBLE
            holder.name?.setTextColor(ContextCompat.getColor(voipApp, R.color.color_b_4896e1))
            holder.number?.setTextColor(ContextCompat.getColor(voipApp, R.color.color_b_4896e1))
        } else {
            holder.myself!!.visibility = View.INVISIBLE
            holder.name?.setTextColor(ContextCompat.getColor(voipApp, R.color.textPrimary))
            holder.number?.setTextColor(ContextCompat.getColor(voipApp, R.color.textPrimary))
        }
        holder.name!!.text = name
        holder.number!!.text = NumberHolder.getDisplayNumber(contact)

        bindSectionHeader(holder.headerView, position)

        return view
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        super.onScrollStateChanged(view, scrollState)

        // Below Lollipop, once scrolling stops, the list view loses its focusable, pressed and
        // selected states.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            view?.isFocusable = false
            view?.isPressed = false
            view?.isSelected = false
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        var myself: ImageView? = null
        var name: TextView? = null
        var number: TextView? = null
        var headerView: TextView? = null
    }
}
