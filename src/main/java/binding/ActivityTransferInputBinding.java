/*
 * Connects the transfer screen's id field, password field and submit button to a
 * TransferInputViewModel. setViewModel installs text watchers that copy each field's current text
 * into the model's MutableLiveData on every edit, plus a click listener that calls submit(). The
 * flow is one way: executeBindings reads nothing from the model and never writes to the fields.
 * Each setViewModel call replaces the previous watchers and listener with ones bound to the new
 * model.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.TransferInputViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_transfer_input). */
public class ActivityTransferInputBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.transfer_input_transferid, 1);
        sViewsWithIds.put(R.id.transfer_input_transferpw, 2);
        sViewsWithIds.put(R.id.transfer_input_submit_button, 3);
    }
    @NonNull public final EditText transferInputTransferid;
    @NonNull public final EditText transferInputTransferpw;
    @NonNull public final Button transferInputSubmitButton;
    @Nullable private TransferInputViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityTransferInputBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 4 slots: the root plus the three ids.
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private ActivityTransferInputBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.transferInputTransferid = (EditText) bindings[1];
        this.transferInputTransferpw = (EditText) bindings[2];
        this.transferInputSubmitButton = (Button) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable TransferInputViewModel viewModel) {
        this.mViewModel = viewModel;
        // Text typed before setViewModel reaches the model only with the next edit of that field.
        TextViewBindingAdapter.setTextWatcher(transferInputTransferid, null, null, null,
                () -> viewModel.getTransferId().setValue(TextViewBindingAdapter.getTextString(transferInputTransferid)));
        TextViewBindingAdapter.setTextWatcher(transferInputTransferpw, null, null, null,
                () -> viewModel.getTransferPw().setValue(TextViewBindingAdapter.getTextString(transferInputTransferpw)));
        // The click passes no field text itself; the two watchers above are what put the text into
        // the model.
        transferInputSubmitButton.setOnClickListener(v -> viewModel.submit());
    }

    @Nullable public TransferInputViewModel getViewModel() {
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
     * Returns false, as nothing is observed.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
