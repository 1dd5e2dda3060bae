/*
 * Keeps two EditTexts and two MutableLiveData strings of a ParentalControlConfigPasswordViewModel
 * in step. The constructor installs text watchers whose inverse listeners write each edit into the
 * view model. executeBindings reads the LiveData values back into the views and registers them as
 * local fields 0 and 1, so changes made by the view model re-enter through onFieldChange and
 * schedule another bind. Edits made while no view model is set are not stored anywhere.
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
import jp.co.syribex.voip01.viewmodel.ParentalControlConfigPasswordViewModel;
import jp.co.syribex.skyphone.R;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout fragment_parental_control_config_password): the view
 * model's password and confirmPassword are bound two-way to their EditTexts.
 */
public class FragmentParentalControlConfigPasswordBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.password, 1);
        sViewsWithIds.put(R.id.confirm_password, 2);
    }
    @NonNull public final EditText password;
    @NonNull public final EditText confirmPassword;
    @Nullable private ParentalControlConfigPasswordViewModel mViewModel;
    /**
     * Reads mViewModel at each change, so the text always goes into the view model current at that
     * moment.
     */
    private final InverseBindingListener passwordAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            if (mViewModel != null) mViewModel.getPassword().setValue(TextViewBindingAdapter.getTextString(password));
        }
    };
    private final InverseBindingListener confirmPasswordAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            if (mViewModel != null) mViewModel.getConfirmPassword().setValue(TextViewBindingAdapter.getTextString(confirmPassword));
        }
    };
    /**
     * Bits 0x1 and 0x2 mark changes in the password and confirm LiveData, 0x4 a new view model,
     * and 0x8 invalidateAll. executeBindings clears them all without checking which one was set.
     */
    private long mDirtyFlags = -1L;

    public FragmentParentalControlConfigPasswordBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private FragmentParentalControlConfigPasswordBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 2);
        this.password = (EditText) bindings[1];
        this.confirmPassword = (EditText) bindings[2];
        // The three callback slots are null and only the attribute-change listener is given, so
        // each edit calls it. The watchers are set once here rather than on each bind.
        TextViewBindingAdapter.setTextWatcher(password, null, null, null, passwordAttrChanged);
        TextViewBindingAdapter.setTextWatcher(confirmPassword, null, null, null, confirmPasswordAttrChanged);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x8L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable ParentalControlConfigPasswordViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) { mDirtyFlags |= 0x4L; }
        requestRebind();
    }

    @Nullable public ParentalControlConfigPasswordViewModel getViewModel() {
        return mViewModel;
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a change in confirmPassword arrives with localFieldId 1 and sets bit 0x2.
        synchronized (this) { mDirtyFlags |= 1L << localFieldId; }
        return true;
    }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        // With no view model, the null registration drops any earlier observer and the views keep
        // their text.
        MutableLiveData<String> passwordValue = mViewModel == null ? null : mViewModel.getPassword();
        updateLiveDataRegistration(0, passwordValue);
        String passwordText = passwordValue == null ? null : passwordValue.getValue();
        // A null value leaves the EditText unchanged. setText also skips text that already
        // matches, so the value echoed back from the inverse listener neither rewrites the field
        // nor loops.
        if (passwordText != null) TextViewBindingAdapter.setText(password, passwordText);
        MutableLiveData<String> confirmPasswordValue = mViewModel == null ? null : mViewModel.getConfirmPassword();
        updateLiveDataRegistration(1, confirmPasswordValue);
        String confirmPasswordText = confirmPasswordValue == null ? null : confirmPasswordValue.getValue();
        if (confirmPasswordText != null) TextViewBindingAdapter.setText(confirmPassword, confirmPasswordText);
    }
}
