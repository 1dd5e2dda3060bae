/*
 * Gives typed access to the toolbar and the PinnedHeaderListView of the shortcut configuration
 * layout. bind() accepts only a root tagged with that layout's name, and the constructor maps
 * three views: the root by tag and the other two by resource id. The stored view model is never
 * read by executeBindings(), which only clears the flags that the constructor set to 2.
 */
package jp.co.syribex.voip01.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.ContactShortcutConfigViewModel;

import lb.library.PinnedHeaderListView;

/**
 * This binding has no observed fields. The superclass gets 0 and onFieldChange always returns false,
 * so the toolbar and list are exposed only for direct use.
 */
public final class ContactShortcutConfigBinding extends androidx.databinding.ViewDataBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The toolbar and the list are found by resource id in slots 1 and 2; slot 0 is the root,
        // found by its tag.
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.contact_widget_configure_contacts_list, 2);
    }

    public final PinnedHeaderListView contactsList;
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;

    private ContactShortcutConfigViewModel mViewModel;
    private long mDirtyFlags;

    private ContactShortcutConfigBinding(androidx.databinding.DataBindingComponent component, View root) {
        super(component, root, 0);
        long l;
        mDirtyFlags = -1;
        // 3 is the view count, covering slots 0–2.
        Object aobj[] = mapBindings(component, root, 3, sIncludes, sViewsWithIds);
        contactsList = (PinnedHeaderListView) aobj[2];
        rootLayout = (LinearLayout) aobj[0];
        rootLayout.setTag(null);
        toolbar = (Toolbar) aobj[1];
        setRootTag(root);
        synchronized (this) {
            // 2 is the only pending bit, so hasPendingBindings() stays true until the first
            // executeBindings() clears it.
            l = 2;
            mDirtyFlags = l;
        }
        requestRebind();
    }

    /**
     * Any other tag, null included, throws RuntimeException naming the tag it found.
     */
    public static ContactShortcutConfigBinding bind(View view, androidx.databinding.DataBindingComponent component) {
        if ("layout/activity_contact_shortcut_config_0".equals(view.getTag()))
            return new ContactShortcutConfigBinding(component, view);
        throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    /**
     * Only stores the model; no dirty bit is set and no rebind is requested, so the views do not
     * change.
     */
    public final void setViewModel(ContactShortcutConfigViewModel contactshortcutconfigviewmodel) {
        mViewModel = contactshortcutconfigviewmodel;
    }

    @Override
    protected final boolean onFieldChange(int i, Object object, int j) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public final ContactShortcutConfigViewModel getViewModel() {
        return mViewModel;
    }

}
