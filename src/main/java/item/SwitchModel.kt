/*
 * An Epoxy row showing a titled switch: setters chain, bind applies title and state, and besides
 * Epoxy's own fields title and state decide equality, so a changed listener alone does not make
 * models differ.
 */
package item

import android.widget.CompoundButton
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import com.airbnb.epoxy.EpoxyModel
import java.util.Objects
import jp.co.syribex.skyphone.R

/** A settings row with a title and a switch; the switch shows [state] and reports each change. */
class SwitchModel : EpoxyModel<SwitchCompat>() {
    @StringRes private var titleRes = 0
    private var state = SwitchState(false)
    private var onCheckedChange: (CompoundButton, Boolean) -> Unit = { _, _ -> }

    fun titleRes(@StringRes titleRes: Int) = apply { this.titleRes = titleRes }

    fun state(state: SwitchState) = apply { this.state = state }

    fun onCheckedChange(listener: (CompoundButton, Boolean) -> Unit) = apply { onCheckedChange = listener }

    override fun getDefaultLayout() = R.layout.item_switch

    override fun bind(view: SwitchCompat) {
        // Cleared first so that setting isChecked below fires no listener, old or current, and the
        // restored state is not reported as a toggle.
        view.setOnCheckedChangeListener(null)
        view.setText(titleRes)
        view.isChecked = state.checked
        view.setOnCheckedChangeListener { button, checked -> onCheckedChange(button, checked) }
    }

    override fun unbind(view: SwitchCompat) = view.setOnCheckedChangeListener(null)

    override fun equals(other: Any?) = other is SwitchModel && super.equals(other) && titleRes == other.titleRes && state == other.state

    /**
     * Hashes the Boolean inside state, matching the state comparison in equals.
     */
    override fun hashCode() = Objects.hash(super.hashCode(), titleRes, state.checked)
}
