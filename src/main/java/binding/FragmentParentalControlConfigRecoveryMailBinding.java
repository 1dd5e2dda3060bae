/*
 * Keeps one EditText and the recoveryMail MutableLiveData of a
 * ParentalControlConfigRecoveryMailViewModel in step. A text watcher set in the constructor sends
 * every edit to the view model. executeBindings pushes the LiveData value into the view and
 * registers it as local field 0, so a change made by the view model triggers onFieldChange and
 * another bind.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import jp.co.syribex.voip01.viewmodel.ParentalControlConfigRecoveryMailViewModel;
import jp.co.syribex.skyphone.R;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout fragment_parental_control_config_recovery_mail): the view
 * model's recoveryMail is bound two-way to its EditText.
 */
public class FragmentParentalControlConfigRecoveryMailBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.recovery_mail, 1);
    }
    @NonNull public final EditText recoveryMail;
    @Nullable private ParentalControlConfigRecoveryMailViewModel mViewModel;
    /**
     * Resolves mViewModel when the text changes, so edits made before setViewModel are dropped.
     */
    private final InverseBindingListener recoveryMailAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            if (mViewModel != null) mViewModel.getRecoveryMail().setValue(TextViewBindingAdapter.getTextString(recoveryMail));
        }
    };
    /**
     * Bit 0x1 marks a change in recoveryMail, 0x2 a new view model, and 0x4 invalidateAll. All are
     * cleared together in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentParentalControlConfigRecoveryMailBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private FragmentParentalControlConfigRecoveryMailBinding(DataBindingComponent component, View root, Object[] bindings) {
        // One observable local field, id 0, matching the single LiveData registration below.
        super(component, root, 1);
        this.recoveryMail = (EditText) bindings[1];
        TextViewBindingAdapter.setTextWatcher(recoveryMail, null, null, null, recoveryMailAttrChanged);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x4L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable ParentalControlConfigRecoveryMailViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) { mDirtyFlags |= 0x2L; }
        requestRebind();
    }

    @Nullable public ParentalControlConfigRecoveryMailViewModel getViewModel() {
        return mViewModel;
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) { mDirtyFlags |= 1L << localFieldId; }
        return true;
    }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        MutableLiveData<String> recoveryMailValue = mViewModel == null ? null : mViewModel.getRecoveryMail();
        // Passing null when there is no view model removes the earlier observer.
        updateLiveDataRegistration(0, recoveryMailValue);
        String recoveryMailText = recoveryMailValue == null ? null : recoveryMailValue.getValue();
        // Null leaves the field's current text. Equal text is not set again, which keeps the round
        // trip through the inverse listener from looping.
        if (recoveryMailText != null) TextViewBindingAdapter.setText(recoveryMail, recoveryMailText);
    }
}
