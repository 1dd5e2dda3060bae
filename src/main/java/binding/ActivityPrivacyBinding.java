/*
 * Finds the screen's single id-bearing view and installs its click handler once, in the
 * constructor. The handler reads mViewModel at click time, so setting or replacing the model later
 * takes effect without rewiring. No data is bound, so each rebind only clears the dirty flags.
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
import jp.co.syribex.voip01.viewmodel.PrivacyViewModel;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout activity_privacy): the reset item calls
 * the view model's showResetDialog().
 */
public class ActivityPrivacyBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.privacy_reset, 1);
    }
    @NonNull public final TextView privacyReset;
    @Nullable private PrivacyViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityPrivacyBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 2 slots: the root and the reset item.
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private ActivityPrivacyBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 0 local fields, since no LiveData is observed.
        super(component, root, 0);
        this.privacyReset = (TextView) bindings[1];
        // Because of the null check, a click before setViewModel, or after the model is set to
        // null, does nothing.
        privacyReset.setOnClickListener(v -> { if (mViewModel != null) mViewModel.showResetDialog(); });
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

    public void setViewModel(@Nullable PrivacyViewModel viewModel) {
        // No rebind is requested, because the model only feeds the click handler.
        mViewModel = viewModel;
    }

    @Nullable public PrivacyViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Returns false, as there are no observed fields.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
