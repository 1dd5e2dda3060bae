/*
 * Looks up the decline and answer buttons of an incoming-call panel and exposes them as fields. No
 * listeners or data are bound here, so callers attach click handling themselves. Rebinds only
 * clear the pending flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout panel_free_call_incomming). */
public class PanelFreeCallIncommingBinding extends ViewDataBinding {
    /**
     * Indices 1 and 2 of the mapBindings array. Index 0 is kept for the tagged root, giving the
     * size 3 below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.decline_button, 1);
        sViewsWithIds.put(R.id.answer_button, 2);
    }
    @NonNull public final Button declineButton;
    @NonNull public final Button answerButton;
    private long mDirtyFlags = -1L;

    public PanelFreeCallIncommingBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private PanelFreeCallIncommingBinding(DataBindingComponent component, View root, Object[] bindings) {
        // No observed fields and no variables, so the dirty flag only tracks the bind requested by
        // invalidateAll.
        super(component, root, 0);
        this.declineButton = (Button) bindings[1];
        this.answerButton = (Button) bindings[2];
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

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
