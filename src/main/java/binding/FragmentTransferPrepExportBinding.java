/*
 * Attaches the two buttons of a transfer export layout to a TransferPrepExportViewModel.
 * setViewModel only stores the model and raises bit 0x1. The next executeBindings sees that bit
 * and replaces both click listeners, so a new view model takes effect on the following frame or on
 * executePendingBindings, not at once.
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
import jp.co.syribex.voip01.viewmodel.TransferPrepExportViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_transfer_prep_export). */
public class FragmentTransferPrepExportBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.transfer_prep_export_button, 1);
        sViewsWithIds.put(R.id.transfer_prep_export_next_button, 2);
    }
    @NonNull public final Button transferPrepExportButton;
    @NonNull public final Button transferPrepExportNextButton;
    @Nullable private TransferPrepExportViewModel mViewModel;
    /**
     * Bit 0x1 means the view model changed. invalidateAll sets 0x3, which includes it, so the
     * first bind installs listeners even before any view model is set.
     */
    private long mDirtyFlags = -1L;

    public FragmentTransferPrepExportBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private FragmentTransferPrepExportBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.transferPrepExportButton = (Button) bindings[1];
        this.transferPrepExportNextButton = (Button) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x3L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable TransferPrepExportViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    @Nullable public TransferPrepExportViewModel getViewModel() { return mViewModel; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared together under the lock, so a setViewModel call made
        // during the bind is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TransferPrepExportViewModel viewModel = mViewModel;
        // With a null view model both listeners are set to null, which removes any left from an
        // earlier model.
        if ((dirtyFlags & 0x1L) != 0) {
            // android:onClick="@{() -> viewModel.onExportRequested()}" and "@{() -> viewModel.requestPermission()}"
            this.transferPrepExportButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onExportRequested());
            this.transferPrepExportNextButton.setOnClickListener(viewModel == null ? null : v -> viewModel.requestPermission());
        }
    }
}
