/*
 * Binds one contact row: setData feeds the name text, and setOnClick feeds the listener on the
 * row's root. Each setter stores its value, sets its own bit in mDirtyFlags (1 for data, 2 for
 * click) and asks for a rebind. executeBindings then takes and clears the bits under the lock and
 * updates only the views whose bit was set.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.recyclerview.controller.ContactsListController;

/** Hand-written binding in the shape the databinding compiler produces (layout row_contacts_contact). */
public class RowContactsContactBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.contacts_name, 1);
    }
    @NonNull public final TextView contactsName;
    @NonNull private final View mboundView0;
    @Nullable private ContactsListController.ViewData mData;
    @Nullable private View.OnClickListener mOnClick;
    private long mDirtyFlags = -1L;

    public RowContactsContactBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private RowContactsContactBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.mboundView0 = (View) bindings[0];
        this.contactsName = (TextView) bindings[1];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        // 0x3 marks both bits, so the next pass rewrites the name and the listener even if neither
        // setter has been called.
        synchronized (this) { mDirtyFlags = 0x3L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setData(@Nullable ContactsListController.ViewData data) {
        this.mData = data;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    public void setOnClick(@Nullable View.OnClickListener onClick) {
        this.mOnClick = onClick;
        synchronized (this) { mDirtyFlags |= 0x2L; }
        super.requestRebind();
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and the zeroing happen under the same lock. So a setter that runs mid-pass
            // sets its bit for the next pass instead of having it lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Null data clears the text. For example, after setData alone the flags are 0x1, so
            // only this branch runs and the listener is left as it was.
            TextViewBindingAdapter.setText(this.contactsName, mData != null ? mData.getDisplayName() : null);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView0.setOnClickListener(mOnClick);
        }
    }
}
