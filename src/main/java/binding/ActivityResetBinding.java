/*
 * Exposes the reset screen's two buttons and sends their clicks to a ResetViewModel. The listeners
 * are installed in setViewModel and capture the model passed in, so each call replaces the
 * previous pair. Nothing is observed, and executeBindings only clears the dirty flags.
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
import jp.co.syribex.voip01.viewmodel.ResetViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_reset). */
public class ActivityResetBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.reset_data_reset_button, 1);
        sViewsWithIds.put(R.id.reset_number_reset_button, 2);
    }
    @NonNull public final Button resetDataResetButton;
    @NonNull public final Button resetNumberResetButton;
    @Nullable private ResetViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityResetBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 3 slots: the root and the two buttons.
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private ActivityResetBinding(DataBindingComponent component, View root, Object[] bindings) {
        // No observed fields, so 0.
        super(component, root, 0);
        this.resetDataResetButton = (Button) bindings[1];
        this.resetNumberResetButton = (Button) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable ResetViewModel viewModel) {
        this.mViewModel = viewModel;
        // Clicks go to the model passed here; a later setViewModel call replaces both listeners
        // with ones bound to the new model.
        resetDataResetButton.setOnClickListener(v -> viewModel.resetAllData());
        resetNumberResetButton.setOnClickListener(v -> viewModel.resetNumber());
    }

    @Nullable public ResetViewModel getViewModel() {
        return mViewModel;
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    /**
     * No LiveData is registered, so no change can request a rebind.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
