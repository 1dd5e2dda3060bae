/*
 * Binds one call row of a history detail. The data set through the chained setter is pushed into
 * the row's binding when Epoxy binds the model, and equals and hashCode compare that data for
 * Epoxy's diff.
 */
package model;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import binding.RowHistoryInfoBinding;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.recyclerview.controller.HistoryInfoListController;

/** Epoxy model of a call row of a history detail (layout row_history_info), in Epoxy's generated shape. */
public class HistoryInfoModel extends DataBindingEpoxyModel {
    private HistoryInfoListController.ViewData data;

    public HistoryInfoModel data(HistoryInfoListController.ViewData data) {
        // Epoxy's mutation check comes before the write, so a model already handed to a controller
        // cannot be changed unnoticed.
        onMutation();
        this.data = data;
        return this;
    }

    @Override
    public HistoryInfoModel id(CharSequence id) {
        // Overridden only to return HistoryInfoModel, so id can be chained with data.
        super.id(id);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.row_history_info;
    }

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        ((RowHistoryInfoBinding) binding).setData(data);
    }

    @Override
    public boolean equals(Object o) {
        // Two models are equal when Epoxy's base fields match and the data is equal by its own
        // equals.
        return super.equals(o) && java.util.Objects.equals(data, ((HistoryInfoModel) o).data);
    }

    @Override
    public int hashCode() {
        // Uses the same parts as equals. For example, a super hash of 3 and a data hash of 5 give
        // 31 * 3 + 5 = 98.
        return 31 * super.hashCode() + java.util.Objects.hashCode(data);
    }
}
