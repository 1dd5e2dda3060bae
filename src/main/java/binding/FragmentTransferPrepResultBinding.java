/*
 * Shows a transfer id and a masked value from a TransferPrepResultViewModel in two text views.
 * setViewModel observes both LiveData values directly with the binding's lifecycle owner and
 * writes each emission into its TextView, so the owner has to be set first. executeBindings does
 * no work beyond clearing the flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.TransferPrepResultViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_transfer_prep_result). */
public class FragmentTransferPrepResultBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.transfer_prep_result_transferid, 1);
        sViewsWithIds.put(R.id.transfer_prep_result_transferpw, 2);
    }
    @NonNull public final TextView transferPrepResultTransferid;
    @NonNull public final TextView transferPrepResultTransferpw;
    @Nullable private TransferPrepResultViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public FragmentTransferPrepResultBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private FragmentTransferPrepResultBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Zero observable fields: the texts are updated by the observers set in setViewModel, not
        // by rebinds.
        super(component, root, 0);
        this.transferPrepResultTransferid = (TextView) bindings[1];
        this.transferPrepResultTransferpw = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable TransferPrepResultViewModel viewModel) {
        this.mViewModel = viewModel;
        // LiveData is shown while the lifecycle owner set before is active
        viewModel.getTransferIds().observe(getLifecycleOwner(), transferPrepResultTransferid::setText);
        // Each call adds new observers, and those on an earlier view model stay attached until the
        // owner is destroyed. LiveData delivers the current value once the owner is at least
        // started.
        viewModel.getMaskedValues().observe(getLifecycleOwner(), transferPrepResultTransferpw::setText);
    }

    @Nullable public TransferPrepResultViewModel getViewModel() {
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

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
