/*
 * Renders a call history list that mixes history entries with ad slots. setItems passes the list
 * to Epoxy, which then calls buildModels. Item entries become clickable HistoryModel rows backed
 * by ViewData, and Ad entries go to AdBuilder along with the controller's coroutine scope. Clicks
 * report the adapter position, which counts ad rows as well.
 */
package jp.co.syribex.voip01.view.recyclerview.controller

import ad.AdBuilder
import ads.ListItem
import ads.Result
import com.airbnb.epoxy.TypedEpoxyController
import history.HistoryEntry
import valueobject.CallState
import valueobject.ContactAddress
import kotlinx.coroutines.CoroutineScope
import listener.ListItemDelegate
import model.HistoryModel
import java.util.Date

class HistoryListController(

        private val delegate: ListItemDelegate,
        private val coroutineScope: CoroutineScope

) : TypedEpoxyController<List<ListItem<HistoryEntry>>>() {



    fun setItems(newData: List<ListItem<HistoryEntry>>) {
        setData(newData)
    }

    override fun buildModels(data: List<ListItem<HistoryEntry>>?) {
        if (data == null) return



        data.forEachIndexed { index, item ->
            when (item) {
                is ListItem.Item -> {
                    val item = item.value
                    val historyModel = HistoryModel()
                    historyModel.id(item.id)
                    historyModel.data(ViewData(item))
                    historyModel.onClick { model, parentView, clickedView, position ->
                        delegate.onItemClick(position)
                    }
                    add(historyModel)
                }
                is ListItem.Ad -> {

                    // Takes the first value of a successful ad result; a failed or empty result
                    // gives null, and the ad row is still built with a null ad unit.
                    val adItem = item.result.let {
                        when(it){
                            is Result.Success -> it.value
                            else -> null
                        }
                    }?.firstOrNull()

                    val adUnit = adItem?.adUnit
                    // Ad ids come from the list index, such as ad_4, so each slot stays distinct.
                    AdBuilder()
                            .id("ad_$index")
                            .adUnit(adUnit)
                            .coroutineScope(coroutineScope)
                            .into(this)
                }
            }
        }



    }


    data class ViewData(private val dto: HistoryEntry) {
        val date: Date
            get() {
                return dto.date
            }

        val count: Int
            get() {
                return dto.count
            }

        val isSingle: Boolean
            get() {
                // A count of 0 or 1 both mean a single entry.
                return count <= 1
            }

        val status: CallState
            get() {
                return dto.status
            }

        val title: String
            get() {
                return dto.title
            }

        val iconInfo: ContactAddress
            get() {
                return dto.address
            }

    }




}
