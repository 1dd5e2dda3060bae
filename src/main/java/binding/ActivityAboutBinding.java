/*
 * Binds the five TextView items of the about layout and wires each click to the matching show
 * function of AboutViewModel. No view takes data, so executeBindings only clears the dirty flag.
 * The click lambdas read mViewModel when clicked, which is why setViewModel stores it without
 * asking for a rebind.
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
import jp.co.syribex.voip01.viewmodel.AboutViewModel;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout activity_about): each item calls the
 * view model's show function of its page.
 */
public class ActivityAboutBinding extends ViewDataBinding {
    /**
     * The ids take slots 1 to 5, matching the casts in the constructor; slot 0 is the view whose
     * tag is cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.about_help, 1);
        sViewsWithIds.put(R.id.about_privacy, 2);
        sViewsWithIds.put(R.id.about_terms, 3);
        sViewsWithIds.put(R.id.about_terms_paid, 4);
        sViewsWithIds.put(R.id.about_licenses, 5);
    }
    @NonNull public final TextView aboutHelp;
    @NonNull public final TextView aboutPrivacy;
    @NonNull public final TextView aboutTerms;
    @NonNull public final TextView aboutTermsPaid;
    @NonNull public final TextView aboutLicenses;
    @Nullable private AboutViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityAboutBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Six slots: the five items plus slot 0.
        this(component, root, mapBindings(component, root, 6, null, sViewsWithIds));
    }

    private ActivityAboutBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.aboutHelp = (TextView) bindings[1];
        this.aboutPrivacy = (TextView) bindings[2];
        this.aboutTerms = (TextView) bindings[3];
        this.aboutTermsPaid = (TextView) bindings[4];
        this.aboutLicenses = (TextView) bindings[5];
        // Until setViewModel is called, or after it is given null, a click does nothing.
        aboutHelp.setOnClickListener(v -> { if (mViewModel != null) mViewModel.showHelp(); });
        aboutPrivacy.setOnClickListener(v -> { if (mViewModel != null) mViewModel.showPrivacy(); });
        aboutTerms.setOnClickListener(v -> { if (mViewModel != null) mViewModel.showTerms(); });
        aboutTermsPaid.setOnClickListener(v -> { if (mViewModel != null) mViewModel.showTermsPaid(); });
        aboutLicenses.setOnClickListener(v -> { if (mViewModel != null) mViewModel.showLicenses(); });
        ((View) bindings[0]).setTag(null);
        // Ties this binding to root so it can be found from the view later; invalidateAll then
        // marks it dirty.
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        // 0x1 is the only flag this binding uses; the -1 start value is replaced here during
        // construction.
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable AboutViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable public AboutViewModel getViewModel() {
        return mViewModel;
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    /**
     * There is nothing to write, so a pending rebind just resets the flag and hasPendingBindings
     * turns false.
     */
    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
