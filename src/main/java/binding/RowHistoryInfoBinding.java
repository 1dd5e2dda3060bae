/*
 * Binds one row of a call's detail list: the direction, the date and the length of talk. setData
 * stores the data, sets the single dirty bit and requests a rebind. executeBindings clears the bit
 * and, if data is present, rewrites all three texts from it.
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
import jp.co.syribex.voip01.view.recyclerview.controller.HistoryInfoListController;
import valueobject.Duration;

/** Hand-written binding in the shape the databinding compiler produces (layout row_history_info). */
public class RowHistoryInfoBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.history_info_direction, 1);
        sViewsWithIds.put(R.id.history_info_date, 2);
        sViewsWithIds.put(R.id.history_info_duration, 3);
    }
    @NonNull public final TextView historyInfoDirection;
    @NonNull public final TextView historyInfoDate;
    @NonNull public final TextView historyInfoDuration;
    @Nullable private HistoryInfoListController.ViewData mData;
    private long mDirtyFlags = -1L;

    public RowHistoryInfoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private RowHistoryInfoBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.historyInfoDirection = (TextView) bindings[1];
        this.historyInfoDate = (TextView) bindings[2];
        this.historyInfoDuration = (TextView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setData(@Nullable HistoryInfoListController.ViewData data) {
        this.mData = data;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        requestRebind();
    }

    @Override public void invalidateAll() {
        // Only bit 1 exists here, because data is the sole variable.
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        // Read once into a local, so the null check and the reads below see the same object.
        HistoryInfoListController.ViewData data = mData;
        // Null data leaves the texts as they were last set.
        if (data == null) return;
        // Passes a string resource id, so setText looks up the outgoing or incoming label from
        // resources.
        historyInfoDirection.setText(data.isOutgoing() ? R.string.history_info_outgoing : R.string.history_info_incoming);
        // Formatted as year/month/day hour:minute in the device's default time zone, with a new
        // formatter each bind.
        historyInfoDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(data.getDate()));
        // Minutes are not wrapped into hours: 605000 ms gives 10:05 and 3700000 ms gives 61:40, as
        // whole minutes and the seconds left over, truncated toward zero.
        Duration duration = data.getDuration();
        // m:ss, e.g. 90000 ms as 1:30; nothing for a call that was not talked
        historyInfoDuration.setText(duration == null ? "" : String.format(Locale.JAPAN, "%d:%02d", duration.getMs() / 60000, duration.getMs() / 1000 % 60));
    }
}
