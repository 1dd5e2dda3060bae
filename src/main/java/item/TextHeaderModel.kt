/*
 * An Epoxy header row that shows a title string resource; the setter chains and equality is by
 * title besides Epoxy's own fields.
 */
package item

import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyModel
import java.util.Objects
import jp.co.syribex.skyphone.R

/** The header of a group of settings rows. */
class TextHeaderModel : EpoxyModel<TextView>() {
    /**
     * Must be set before bind, since setText(0) throws.
     */
    @StringRes private var titleRes = 0

    fun titleRes(@StringRes titleRes: Int) = apply { this.titleRes = titleRes }

    override fun getDefaultLayout() = R.layout.item_text_header

    override fun bind(view: TextView) = view.setText(titleRes)

    override fun equals(other: Any?) = other is TextHeaderModel && super.equals(other) && titleRes == other.titleRes

    override fun hashCode() = Objects.hash(super.hashCode(), titleRes)
}
