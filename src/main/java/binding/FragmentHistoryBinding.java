/*
 * Gives typed access to the single RecyclerView of fragment_history and binds no data. Callers
 * create it through inflate, which hands the layout id to DataBindingUtil. Construction then maps
 * the view into slot 1, attaches the binding to the root and schedules a rebind that only clears
 * the dirty flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_history). */
public class FragmentHistoryBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.list, 1);
    }
    @NonNull public final RecyclerView list;
    private long mDirtyFlags = -1L;

    public FragmentHistoryBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Two slots: the root and the list.
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private FragmentHistoryBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.list = (RecyclerView) bindings[1];
        ((View) bindings[0]).setTag(null);
        // Storing the binding on the root lets it be found again from the view after inflation.
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * No variables in this layout, so any id is refused.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }

    @NonNull
    public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attach) {
        // The root and attach arguments go straight to DataBindingUtil along with this layout id.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_history, root, attach);
    }
}
