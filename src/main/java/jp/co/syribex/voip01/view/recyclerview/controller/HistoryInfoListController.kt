/*
 * Turns call history items into Epoxy rows keyed by item id. Each row is backed by a ViewData that
 * exposes date, call info, duration and direction.
 */
package jp.co.syribex.voip01.view.recyclerview.controller

import com.airbnb.epoxy.TypedEpoxyController
import history.HistoryItem
import model.HistoryInfoModel
import valueobject.Amount
import valueobject.Duration
import java.util.Date

class HistoryInfoListController : TypedEpoxyController<List<HistoryItem>>() {
    data class ViewData(private val historyDto: HistoryItem) {

        val date: Date
            get() {
                return historyDto.date
            }

        val callInfo: Amount
            get() {
                return historyDto.callInfo
            }

        val duration: Duration?
            get() {
                // A duration exists only when both timestamps are present. It is end minus start
                // in milliseconds: start 1000 and end 61000 give Duration(60000); otherwise the
                // result is null.
                val startDate = historyDto.startDate
                val endDate = historyDto.endDate
                return if (startDate != null && endDate != null) {
                    Duration(endDate.time - startDate.time)
                } else null
            }

        val isOutgoing: Boolean
            get() {
                // Only direction value 1 counts as outgoing; any other value gives false.
                return historyDto.direction == 1
            }
    }


    override fun buildModels(data: List<HistoryItem>?) {
        if (data == null) return
        data.forEach {
            val historyInfoModel = HistoryInfoModel()
            historyInfoModel.id(it.id)
            historyInfoModel.data(ViewData(it))
            add(historyInfoModel)
        }
    }

}
