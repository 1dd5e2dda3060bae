/*
 * Wires the import and export rows of a contacts screen to click handlers that act on a
 * ContactsIxportViewModel. bind() checks the root tag and constructs the binding, which finds its
 * three views by tag and schedules a first pass with bit 2. setViewModel() stores the model, sets
 * bit 1 and requests a rebind; executeBindings() then creates each listener once, points it at the
 * current model and installs it on its row. Both listeners check the model's processing flag and
 * then the permissions through DeviceStateChecker. They then show an error message or open a
 * confirmation dialog through the model's Navigator.
 */
package jp.co.syribex.voip01.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.navigation.Navigator;
import jp.co.syribex.voip01.presentation.viewmodel.ContactsIxportViewModel;
import jp.co.syribex.voip01.presentation.viewmodel.ContactsIxportViewModel.ExportCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.ContactsIxportViewModel.ExportConfirmListener;
import jp.co.syribex.voip01.presentation.viewmodel.ContactsIxportViewModel.ImportCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.ContactsIxportViewModel.ImportSelectFileListener;
import jp.co.syribex.voip01.util.DeviceStateChecker;

public final class ContactsIxportBinding extends androidx.databinding.ViewDataBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no id map, all three views are located by their binding tags.
        sViewsWithIds = null;
    }

    private long mDirtyFlags;
    private final LinearLayout rootLayout;
    private final RelativeLayout exportLayout;
    private final RelativeLayout importLayout;

    private ContactsIxportViewModel mViewModel;

    /**
     * Cached across passes, so a later setViewModel only retargets these objects instead of
     * allocating new ones.
     */
    private ImportClickListener mImportListener;
    private ExportClickListener mExportListener;

    private ContactsIxportBinding(androidx.databinding.DataBindingComponent component, View root) {
        super(component, root, 0);
        long l;
        mDirtyFlags = -1;
        // Slot 0 is the root, slot 1 the export row and slot 2 the import row.
        Object[] objArr = mapBindings(component, root, 3, sIncludes, sViewsWithIds);

        rootLayout = (LinearLayout) objArr[0];
        rootLayout.setTag(null);
        exportLayout = (RelativeLayout) objArr[1];
        exportLayout.setTag(null);
        importLayout = (RelativeLayout) objArr[2];
        importLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            l = 2;
            // Bit 2 marks the first pass, and mask 3 in executeBindings() includes it; with no
            // model yet, both rows get a null listener on that pass.
            mDirtyFlags = l;
        }
        requestRebind();
    }

    public static ContactsIxportBinding bind(View view, androidx.databinding.DataBindingComponent component) {
        if ("layout/activity_contacts_ixport_0".equals(view.getTag()))
            return new ContactsIxportBinding(component, view);
        throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    /**
     * Bit 1 falls inside mask 3, so the requested pass rebuilds the click wiring for the new
     * model.
     */
    public final void setViewModel(ContactsIxportViewModel contactsixportviewmodel) {
        mViewModel = contactsixportviewmodel;
        synchronized (this) {
            mDirtyFlags = mDirtyFlags | 1;
        }
        b();
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int i, Object object, int j) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long flag;
        synchronized (this) {
            flag = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContactsIxportViewModel viewModel = mViewModel;
        ImportClickListener importClickListener = null;
        ExportClickListener exportClickListener = null;

        // Example: the first pass has flag 2 and a null model, so both listeners stay null; after
        // setViewModel the flag is 1, and listeners are created or reused and given the model.
        if ((flag & 3) != 0) { // 3=[0000 0000 0000 0011]
            if (viewModel != null) {
                if (mImportListener == null) {
                    importClickListener = new ImportClickListener();
                    mImportListener = importClickListener;
                } else {
                    importClickListener = mImportListener;
                }
                // Overwriting the field on a cached listener redirects clicks to the new model.
                importClickListener.viewModel = viewModel;

                if (mExportListener == null) {
                    exportClickListener = new ExportClickListener();
                    mExportListener = exportClickListener;
                } else {
                    exportClickListener = mExportListener;
                }
                exportClickListener.viewModel = viewModel;

            }
        }
        // When the model is null, the locals are still null here, so both rows lose their click
        // listener while the cached objects keep their old model.
        if ((flag & 3) != 0) { // 3=[0000 0000 0000 0011]
            exportLayout.setOnClickListener(exportClickListener);
            importLayout.setOnClickListener(importClickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public final ContactsIxportViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Shows either the permission error or an export confirmation with OK and Cancel. viewModel is
     * dereferenced without a check, but executeBindings() installs this listener only after assigning a non-null
     * model.
     */
    public static final class ExportClickListener
            implements android.view.View.OnClickListener {

        ContactsIxportViewModel viewModel;

        public final void onClick(View view) {
            ContactsIxportViewModel model = viewModel;
            // Ignores clicks while an import or export is already in progress
            if (!model.processing) {
                // The flag is raised before the permission check; the error path lowers it again,
                // but the dialog path leaves it true, and this method does not reset it there.
                model.processing = true;
                // The application object is passed as the Context for the permission check.
                if (!DeviceStateChecker.hasIxportPermissions((Context) model.voipApp)) {
                    Navigator navigator = model.navigator;
                    String message = model.voipApp.getString(R.string.app_permission_error);
                    navigator.showMessage(message);
                    model.processing = false;
                } else {
                    Navigator navigator = model.navigator;
                    String title = model.voipApp.getString(R.string.contacts_ixport_export_title);
                    String message = model.voipApp.getString(R.string.contacts_ixport_export_confirm_message);
                    navigator.showDialog(title, message, android.R.string.ok, new ExportConfirmListener(model),
                            android.R.string.cancel, new ExportCancelListener(model));
                }
            }
        }
    }

    /**
     * Mirrors ExportClickListener, but its dialog's positive button is the file-selection button,
     * handled by ImportSelectFileListener. viewModel is dereferenced without a check, and
     * executeBindings() installs this listener only after assigning a non-null model.
     */
    public static final class ImportClickListener
            implements android.view.View.OnClickListener {

        ContactsIxportViewModel viewModel;

        public final void onClick(View view) {
            ContactsIxportViewModel model = viewModel;
            // Ignores clicks while an import or export is already in progress
            if (!model.processing) {
                // As in the export path, processing stays true when the dialog is shown and is
                // cleared here only when permissions are missing.
                model.processing = true;
                if (!DeviceStateChecker.hasIxportPermissions((Context) model.voipApp)) {
                    Navigator navigator = model.navigator;
                    String message = model.voipApp.getString(R.string.app_permission_error);
                    navigator.showMessage(message);
                    model.processing = false;
                } else {
                    Navigator navigator = model.navigator;
                    String title = model.voipApp.getString(R.string.contacts_ixport_import_title);
                    String message = model.voipApp.getString(R.string.contacts_ixport_import_description1);
                    navigator.showDialog(title, message, R.string.contacts_ixport_import_select_file_button,
                            new ImportSelectFileListener(model), android.R.string.cancel,
                            new ImportCancelListener(model));
                }
            }
        }
    }
}
