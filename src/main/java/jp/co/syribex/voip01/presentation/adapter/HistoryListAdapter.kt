/*
 * Backs an AdapterView of call-history rows from an observable ReadOnlyRxProperty that holds a
 * list of HistoryDto. Any change to the property triggers notifyDataSetChanged. getCount and
 * getView then read the property's current list, so the adapter keeps no copy of its own. getView
 * reuses each row's binding from the view tag and fills in the name, number, repeat count, date,
 * time and state icon.
 */
package jp.co.syribex.voip01.presentation.adapter

import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import java.text.SimpleDateFormat
import java.util.Locale
import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.databinding.RowHistoryBinding
import jp.co.syribex.voip01.dto.HistoryDto
import jp.co.syribex.voip01.dto.NumberHolder
import jp.co.syribex.voip01.util.StringUtils

class HistoryListAdapter(
    private val voipApp: VoIPApplication,
    private val list: ReadOnlyRxProperty<List<HistoryDto>>) : BaseAdapter() {

    private val inflater = LayoutInflater.from(voipApp)
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    // 24-hour clock if the device uses it, otherwise a 12-hour clock in the Japanese or US style
    private val timeFormat =
        if (DateFormat.is24HourFormat(voipApp)) SimpleDateFormat("HH:mm", Locale.getDefault()) else if (voipApp.lang == "ja") SimpleDateFormat(
            "a KK:mm",
            Locale.getDefault()
        ) else SimpleDateFormat("hh:mm a", Locale.US)

    init {
        // Both sender and propertyId are ignored; any change redraws the whole list.
        list.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                notifyDataSetChanged()
            }
        })
    }

    private fun getHistory(position: Int): HistoryDto {
        // Indexes whatever list the property holds at call time; position must be below
        // getCount().
        return list.get()!![position]
    }

    override fun getCount(): Int {
        return list.get()!!.size
    }

    override fun getItem(position: Int): Any {
        return getHistory(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is only the position, so an entry's id changes when the list shifts.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: RowHistoryBinding
        var ret = convertView
        // First use inflates a row and stores its binding in the tag; recycled rows take the
        // binding from the tag and skip inflation.
        if (ret == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.row_history, parent, false)
            ret = binding.root
            ret.tag = binding
        } else {
            binding = ret.tag as RowHistoryBinding
        }
        val history = getHistory(position)
        binding.historyName.setSingleLine()
        binding.historyName.setEllipsize(TextUtils.TruncateAt.END)
        // The name is looked up for the app language; an empty result shows the no-name
        // placeholder label instead.
        if (history.getName(voipApp.lang).isEmpty()) {
            binding.historyName.text = voipApp.getString(R.string.history_info_no_name_label)
        } else {
            binding.historyName.text = history.getName(voipApp.lang)
        }
        binding.historyNumber.text = NumberHolder.NumberHolderDisplay.getDisplayNumber(history)
        // Counts of 1 or less, including 0, hide the brackets and count. INVISIBLE keeps their
        // layout space. For example, a count of 3 shows the history_count string formatted with 3,
        // between visible brackets.
        if (history.count <= 1) {
            binding.historyCountOpenBracket.visibility = View.INVISIBLE
            binding.historyCount.visibility = View.INVISIBLE
            // A recycled row is cleared here so it does not keep the previous entry's count text.
            binding.historyCount.text = StringUtils.EMPTY
            binding.historyCountCloseBracket.visibility = View.INVISIBLE
        } else {
            binding.historyCountOpenBracket.visibility = View.VISIBLE
            binding.historyCount.visibility = View.VISIBLE
            binding.historyCount.text = voipApp.getString(R.string.history_count, history.count)
            binding.historyCountCloseBracket.visibility = View.VISIBLE
        }
        binding.historyDate.text = dateFormat.format(history.date)
        binding.historyTime.text = timeFormat.format(history.date)
        // The numeric state is used as the image level, which picks among the levels of
        // historyState's drawable.
        binding.historyState.imageLevel = history.state
        return ret
    }
}
