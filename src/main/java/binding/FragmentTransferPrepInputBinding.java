/*
 * Wires a transfer password field and two buttons directly to a TransferPrepInputViewModel when
 * setViewModel is called, without going through executeBindings. Each edit of the password field
 * writes the text into the view model's TransferPwInput LiveData, and the buttons call submit and
 * showInputScreen. Data flows only from view to model: nothing here copies the LiveData back into
 * the EditText, and rebinds just clear the flag.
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
import jp.co.syribex.voip01.viewmodel.TransferPrepInputViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_transfer_prep_input). */
public class FragmentTransferPrepInputBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.transfer_prep_input_transferpw, 1);
        sViewsWithIds.put(R.id.transfer_prep_input_submit_button, 2);
        sViewsWithIds.put(R.id.transfer_prep_input_show_input_button, 3);
    }
    @NonNull public final EditText transferPrepInputTransferpw;
    @NonNull public final Button transferPrepInputSubmitButton;
    @NonNull public final Button transferPrepInputShowInputButton;
    @Nullable private TransferPrepInputViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public FragmentTransferPrepInputBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private FragmentTransferPrepInputBinding(DataBindingComponent component, View root, Object[] bindings) {
        // No observable fields, so onFieldChange has nothing to track and returns false.
        super(component, root, 0);
        this.transferPrepInputTransferpw = (EditText) bindings[1];
        this.transferPrepInputSubmitButton = (Button) bindings[2];
        this.transferPrepInputShowInputButton = (Button) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable TransferPrepInputViewModel viewModel) {
        this.mViewModel = viewModel;
        // setTextWatcher replaces the watcher it installed earlier on this view, so repeated calls
        // leave one watcher bound to the latest view model.
        TextViewBindingAdapter.setTextWatcher(transferPrepInputTransferpw, null, null, null,
                () -> viewModel.getTransferPwInput().setValue(TextViewBindingAdapter.getTextString(transferPrepInputTransferpw)));
        // The lambdas capture the argument rather than mViewModel, which is read only by
        // getViewModel.
        transferPrepInputSubmitButton.setOnClickListener(v -> viewModel.submit());
        transferPrepInputShowInputButton.setOnClickListener(v -> viewModel.showInputScreen());
    }

    @Nullable public TransferPrepInputViewModel getViewModel() {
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
