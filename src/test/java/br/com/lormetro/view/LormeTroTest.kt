/*
 * Checks that LormeTro, hooked to a RecyclerView, keeps its sticky header TextView showing the
 * index key of the row at the top of the list as the list scrolls. It also checks that the header
 * takes the text colour given through the stickyIndexTextColor attribute. The list has ten rows,
 * each 100 px high, in a 300 px window. So the top row for a scroll offset is the offset divided
 * by 100, and the test checks the header at four offsets.
 */
package br.com.lormetro.view

import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.syribex.skyphone.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LormeTroTest {

    private val names = listOf("abe", "Baba", "Chiba", "Doi", "Endo", "Fujii", "Goto", "Hara", "Ito", "Jo")

    @Test
    fun stickyHeaderShowsTheKeyOfTheFirstVisibleRow() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The AppCompat theme is set before setup so that it is in force when the activity is
        // created. LormeTro and the list are then built from this activity's context.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.stickyIndexTextColor, "#FF0000").build()
        val lormeTro = LormeTro(activity, attrs)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = names.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(activity).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
                    }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = names[position]
                }
            }
        }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(lormeTro)
            addView(list, ViewGroup.LayoutParams.MATCH_PARENT, 300)
        })
        lormeTro.attachScrollListener(list)
        // Runs the main looper's pending work, such as the first layout, before the header is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val header = lormeTro.findViewById<TextView>(R.id.sticky_index_header)

        assertEquals(Color.RED, header.currentTextColor)
        // The first row's name begins with a lower-case letter, yet the key expected is its
        // capital.
        assertEquals("A", header.text.toString())
        // Offset 250: 250 / 100 puts row 2 at the top, whose name begins with C.
        list.scrollBy(0, 250)
        assertEquals("C", header.text.toString())
        // Offset 250 + 300 = 550: row 5 is at the top, letter F.
        list.scrollBy(0, 300)
        assertEquals("F", header.text.toString())
        // Offset 550 - 420 = 130: row 1 is at the top, letter B, so scrolling back updates the
        // header too.
        list.scrollBy(0, -420)
        assertEquals("B", header.text.toString())
    }
}
