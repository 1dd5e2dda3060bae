/*
 * Binds the export and import buttons of the activity_contacts_ixport layout to
 * ContactsIxportViewModel, whose showExportConfirm and showImportDialog run on click. setViewModel
 * sets dirty bit 0x1 and invalidateAll sets 0x2. executeBindings reinstalls both listeners when
 * either bit is set, capturing the view model of that moment.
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
import jp.co.syribex.voip01.viewmodel.ContactsIxportViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_contacts_ixport). */
public class ActivityContactsIxportBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ids take slots 1 and 2; slot 0 is the view whose tag the constructor clears, hence
        // three slots in mapBindings.
        sViewsWithIds.put(R.id.contacts_ixport_export_button, 1);
        sViewsWithIds.put(R.id.contacts_ixport_import_button, 2);
    }
    @NonNull public final Button contactsIxportExportButton;
    @NonNull public final Button contactsIxportImportButton;
    @Nullable private ContactsIxportViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityContactsIxportBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private ActivityContactsIxportBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Zero local fields: no LiveData or observable is watched, so only setViewModel and
        // invalidateAll cause a rebind.
        super(component, root, 0);
        this.contactsIxportExportButton = (Button) bindings[1];
        this.contactsIxportImportButton = (Button) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x2L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable ContactsIxportViewModel viewModel) {
        this.mViewModel = viewModel;
        // The flag plus requestRebind is needed because the listeners hold the old view model
        // until executeBindings runs again.
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    @Nullable public ContactsIxportViewModel getViewModel() { return mViewModel; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContactsIxportViewModel viewModel = mViewModel;
        // With a null view model both listeners become null and a click does nothing. Example:
        // setViewModel(vm) sets 0x1, 0x1 & 0x3 is nonzero, so both buttons get lambdas calling vm.
        if ((dirtyFlags & 0x3L) != 0) {
            // android:onClick="@{() -> viewModel.showExportConfirm()}" and "@{() -> viewModel.showImportDialog()}"
            this.contactsIxportExportButton.setOnClickListener(viewModel == null ? null : v -> viewModel.showExportConfirm());
            this.contactsIxportImportButton.setOnClickListener(viewModel == null ? null : v -> viewModel.showImportDialog());
        }
    }
}
