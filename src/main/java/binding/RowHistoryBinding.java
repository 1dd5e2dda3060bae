/*
 * Binds one call-history row: a status label, a title, a repeat count and a date, plus a click
 * listener on the row root. setData and setOnClick store their value, set a dirty bit and request
 * a rebind. executeBindings ignores which bit is set: it clears all of them and redraws every view
 * from the current data and listener.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.text.SimpleDateFormat;
import java.util.Locale;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.recyclerview.controller.HistoryListController;

/** Hand-written binding in the shape the databinding compiler produces (layout row_history). */
public class RowHistoryBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.history_state, 1);
        sViewsWithIds.put(R.id.history_name, 2);
        sViewsWithIds.put(R.id.history_count, 3);
        sViewsWithIds.put(R.id.history_date, 4);
    }
    @NonNull public final TextView historyState;
    @NonNull public final TextView historyName;
    @NonNull public final TextView historyCount;
    @NonNull public final TextView historyDate;
    @Nullable private HistoryListController.ViewData mData;
    @Nullable private View.OnClickListener mOnClick;
    private long mDirtyFlags = -1L;

    public RowHistoryBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private RowHistoryBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.historyState = (TextView) bindings[1];
        this.historyName = (TextView) bindings[2];
        this.historyCount = (TextView) bindings[3];
        this.historyDate = (TextView) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(@Nullable HistoryListController.ViewData data) {
        this.mData = data;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        requestRebind();
    }

    public void setOnClick(@Nullable View.OnClickListener onClick) {
        this.mOnClick = onClick;
        synchronized (this) { mDirtyFlags |= 0x2L; }
        requestRebind();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x3L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        HistoryListController.ViewData data = mData;
        // Runs before the null check, so the listener is updated even for a row with no data yet.
        getRoot().setOnClickListener(mOnClick);
        // With no data, the texts keep what an earlier bind wrote.
        if (data == null) return;
        String[] states = getRoot().getResources().getStringArray(R.array.history_status_labels);
        int state = data.getStatus().getValue();
        // Status values index the history_status_labels array from 1. With three labels, value 1
        // shows the first and 3 the last, while 0, a negative value or 4 shows an empty label.
        historyState.setText(state >= 1 && state <= states.length ? states[state - 1] : "");
        historyName.setText(data.getTitle());
        // A single call shows no count; otherwise the count fills the format argument of the
        // history_count string.
        historyCount.setText(data.isSingle() ? "" : getRoot().getContext().getString(R.string.history_count, data.getCount()));
        // A new formatter is built on each bind, with year, month, day, hour and minute in the
        // pattern, in the device's default time zone.
        historyDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(data.getDate()));
    }
}
