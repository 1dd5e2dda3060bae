package jp.co.syribex.voip01.view.recyclerview.controller

import ad.AdBuilder
import com.airbnb.epoxy.TypedEpoxyController
import display.DisplayItem
import display.LoadResult
import domain.ContactAddress
import domain.Status
import dto.HistoryItem
import kotlinx.coroutines.CoroutineScope
import listener.ListItemDelegate
import model.HistoryModel
import java.util.Date

class HistoryListController(

        private val delegate: ListItemDelegate,
        private val coroutineScope: CoroutineScope

) : TypedEpoxyController<List<DisplayItem<HistoryItem>>>() {



    /**
     * Replaces the whole list and triggers a model rebuild.
     */
    fun setItems(newData: List<DisplayItem<HistoryItem>>) {
        setData(newData)
    }

    override fun buildModels(data: List<DisplayItem<HistoryItem>>?) {
        if (data == null) return



        // Ads have no id of their own, so their list index gives them a stable id.
        data.forEachIndexed { index, item ->
            when (item) {
                is DisplayItem.Item -> {
                    val item = item.item
                    val historyModel = HistoryModel()
                    historyModel.id(item.id)
                    historyModel.data(ViewData(item))
                    // The position counts ad rows too, so it can differ from the index among
                    // history items.
                    historyModel.onClick { model, parentView, clickedView, position ->
                        delegate.onItemClick(position)
                    }
                    add(historyModel)
                }
                is DisplayItem.Ad -> {

                    // Only a successful load yields an ad; loading, failure or an empty list leave
                    // adUnit null.
                    val adItem = item.result.let {
                        when(it){
                            is LoadResult.Success -> {
                                // A failed inner result also becomes null.
                                it.value.getOrNull()
                            }
                            else -> null
                        }
                    }?.firstOrNull()

                    val adUnit = adItem?.adUnit
                    // The row is added even with a null adUnit, so rows keep their positions
                    // whether the ad loaded or not.
                    AdBuilder()
                            .id("ad_$index")
                            .adUnit(adUnit)
                            .coroutineScope(coroutineScope)
                            .into(this)
                }
            }
        }



    }


    data class ViewData(private val dto: HistoryItem) {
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
                // A count of 0 or 1 both count as a single entry.
                return count <= 1
            }

        val status: Status
            get() {
                return dto.status
            }

        val title: String
            get() {
                return dto.title.value
            }

        val iconInfo: ContactAddress
            get() {
                return dto.address
            }

    }




}
