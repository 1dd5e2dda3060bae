/*
 * An Epoxy row showing a title that runs a callback on tap; each setter returns the model so calls
 * chain.
 */
package item

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyModel
import java.util.Objects
import jp.co.syribex.skyphone.R

/** A settings row that does something when tapped. */
class ButtonModel : EpoxyModel<TextView>() {
    /**
     * Zero names no resource and setText(0) throws, so set titleRes before binding.
     */
    @StringRes private var titleRes = 0
    private var onClick: (View) -> Unit = {}

    fun titleRes(@StringRes titleRes: Int) = apply { this.titleRes = titleRes }

    fun onClick(listener: (View) -> Unit) = apply { onClick = listener }

    override fun getDefaultLayout() = R.layout.item_button

    override fun bind(view: TextView) {
        view.setText(titleRes)
        // The lambda reads onClick at tap time, so a later onClick() on this model needs no
        // rebind.
        view.setOnClickListener { onClick(it) }
    }

    override fun unbind(view: TextView) = view.setOnClickListener(null)

    override fun equals(other: Any?) = other is ButtonModel && super.equals(other) && titleRes == other.titleRes

    override fun hashCode() = Objects.hash(super.hashCode(), titleRes)
}
