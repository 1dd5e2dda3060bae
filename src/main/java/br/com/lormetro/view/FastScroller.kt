/*
 * Keeps a text view's label in step with a list's scrolling. bindRecyclerView adds a scroll
 * listener that, on each scroll callback, asks labelProvider for the label of the first visible
 * position and shows it.
 */
package br.com.lormetro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import label.LabelProvider

/**
 * The fast-scroll bubble beside a list: as the list scrolls, it shows the label of its first visible row.
 */
class FastScroller @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attributeSet, defStyleAttr) {

    fun bindRecyclerView(recyclerView: RecyclerView, labelProvider: LabelProvider) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Other layout managers give no first position, so the text is left unchanged.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val position = layoutManager.findFirstVisibleItemPosition()
                // A negative position, as for an empty list, shows empty text.
                text = if (position < 0) "" else labelProvider.getLabel(position)
            }
        })
    }
}
