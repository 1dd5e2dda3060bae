package sticky

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.lormetro.view.LormeTro

import jp.co.syribex.skyphone.R

import style.StickyIndexStyle

/**
 * Keeps the index key of the first visible row in the sticky header of [view]. A row's key is the
 * first letter of the first non-empty text in it (the name it shows), upper-cased.
 */
class StickyIndexController(view: LormeTro) {
    private val header: TextView = view.findViewById(R.id.sticky_index_header)

    fun applyStyle(style: StickyIndexStyle) {
        header.setBackgroundColor(style.backgroundColor)
        header.setTextColor(style.textColor)
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize)
    }

    fun onScrolled(recyclerView: RecyclerView, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val row = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
        header.text = row?.let { keyOf(it) } ?: ""
    }

    private fun keyOf(view: View): String? = when (view) {
        is TextView -> view.text.takeIf { it.isNotEmpty() }?.substring(0, 1)?.uppercase()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { keyOf(view.getChildAt(it)) }
        else -> null
    }
}
