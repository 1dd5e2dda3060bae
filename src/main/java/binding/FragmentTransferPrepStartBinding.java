/*
 * Connects the single start button of a transfer screen to a TransferPrepStartViewModel, whose
 * showSelection runs on each click. The listener is set directly in setViewModel; rebinds only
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
import jp.co.syribex.voip01.viewmodel.TransferPrepStartViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_transfer_prep_start). */
public class FragmentTransferPrepStartBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.transfer_prep_start_button, 1);
    }
    @NonNull public final Button transferPrepStartButton;
    @Nullable private TransferPrepStartViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public FragmentTransferPrepStartBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private FragmentTransferPrepStartBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.transferPrepStartButton = (Button) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable TransferPrepStartViewModel viewModel) {
        this.mViewModel = viewModel;
        // The lambda holds the argument, so only a later setViewModel call points the button at
        // another view model.
        transferPrepStartButton.setOnClickListener(v -> viewModel.showSelection());
    }

    @Nullable public TransferPrepStartViewModel getViewModel() {
        return mViewModel;
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * Always false, so the view model can only be given through setViewModel.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
