/*
 * Binds a history row. The data and the click listener set through the chained setters are pushed
 * into the row's data binding when Epoxy binds the model, and equals decides when the row counts
 * as changed.
 */
package model;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import binding.RowHistoryBinding;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.recyclerview.controller.HistoryListController;

/** Epoxy model of a history row (layout row_history), in the shape Epoxy generates for data-binding layouts. */
public class HistoryModel extends DataBindingEpoxyModel {
    private HistoryListController.ViewData data;
    private WrappedEpoxyModelClickListener<HistoryModel, DataBindingHolder> onClick;

    public HistoryModel data(HistoryListController.ViewData data) {
        onMutation();
        this.data = data;
        return this;
    }

    public HistoryModel onClick(OnModelClickListener<HistoryModel, DataBindingHolder> listener) {
        onMutation();
        // Wrapped once here, unlike the contact rows, so every bind hands the row the same
        // wrapper. Passing null clears it.
        this.onClick = listener == null ? null : new WrappedEpoxyModelClickListener<>(listener);
        return this;
    }

    @Override
    public HistoryModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.row_history;
    }

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        ((RowHistoryBinding) binding).setData(data);
        ((RowHistoryBinding) binding).setOnClick(onClick);
    }

    @Override
    public boolean equals(Object o) {
        // The listener counts only by presence, so swapping one non-null listener for another
        // leaves the model equal and the row is not rebound.
        return super.equals(o) && java.util.Objects.equals(data, ((HistoryModel) o).data)
            && (onClick == null) == (((HistoryModel) o).onClick == null);
    }

    @Override
    public int hashCode() {
        // The listener is left out. Equal models still share a hash, because equals only adds
        // conditions. For example, a super hash of 2 and a data hash of 4 give 31 * 2 + 4 = 66.
        return 31 * super.hashCode() + java.util.Objects.hashCode(data);
    }
}
