package jp.co.syribex.voip01.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.ContactShortcutConfigViewModel;

import lb.library.PinnedHeaderListView;

/**
 * This binding has no observed fields. The superclass gets 0 and a(int, int) always returns false,
 * so the toolbar and list are exposed only for direct use.
 */
public final class ContactShortcutConfigBinding extends android.a.n {

    private static final android.a.n.b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.contact_widget_configure_contacts_list, 2);
    }

    public final PinnedHeaderListView contactsList;
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;

    private ContactShortcutConfigViewModel mViewModel;
    private long mDirtyFlags;

    private ContactShortcutConfigBinding(android.a.d_2 component, View root) {
        super(component, root, 0);
        long l;
        mDirtyFlags = -1;
        // The 3 is the view count, covering indices 0–2: the root and the two id-mapped views.
        Object aobj[] = a(component, root, 3, sIncludes, sViewsWithIds);
        contactsList = (PinnedHeaderListView) aobj[2];
        rootLayout = (LinearLayout) aobj[0];
        rootLayout.setTag(null);
        toolbar = (Toolbar) aobj[1];
        a(root);
        synchronized (this) {
            l = 2;
            mDirtyFlags = l;
        }
        g();
    }

    public static ContactShortcutConfigBinding bind(View view, android.a.d_2 component) {
        if ("layout/activity_contact_shortcut_config_0".equals(view.getTag()))
            return new ContactShortcutConfigBinding(component, view);
        throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    /**
     * This only stores the model. No dirty bit is set, so nothing in this binding reacts to the
     * change.
     */
    public final void setViewModel(ContactShortcutConfigViewModel contactshortcutconfigviewmodel) {
        mViewModel = contactshortcutconfigviewmodel;
    }

    @Override
    protected final boolean a(int i, int j) {
        return false;
    }

    @Override
    protected final void d() {
        // There are no expressions to evaluate, so a pass only clears the flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public final ContactShortcutConfigViewModel getViewModel() {
        return mViewModel;
    }

}
