/*
 * Exposes the RecyclerView and the LormeTro view of fragment_contacts as typed fields without
 * binding any data. The public constructor collects three slots. The private one casts slots 1 and
 * 2, attaches the binding to the root and schedules a rebind that only clears the dirty flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import br.com.lormetro.view.LormeTro;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_contacts). */
public class FragmentContactsBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers here must match the casts in the private constructor: 1 is the
        // RecyclerView, 2 the LormeTro.
        sViewsWithIds.put(R.id.contacts_list, 1);
        sViewsWithIds.put(R.id.lorme_tro, 2);
    }
    @NonNull public final RecyclerView contactsList;
    @NonNull public final LormeTro lormeTro;
    private long mDirtyFlags = -1L;

    public FragmentContactsBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private FragmentContactsBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.contactsList = (RecyclerView) bindings[1];
        // The view at lorme_tro must be a LormeTro, or this cast throws ClassCastException during
        // construction.
        this.lormeTro = (LormeTro) bindings[2];
        ((View) bindings[0]).setTag(null);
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

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    /**
     * No expressions exist in this layout; clearing the flags is the whole rebind.
     */
    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
