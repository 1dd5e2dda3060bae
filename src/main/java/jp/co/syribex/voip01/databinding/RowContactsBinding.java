/*
 * Finds the five views of a contact row layout once and exposes them as fields for the code that
 * fills in each row. There are no binding variables or observed fields, so the binding pass has
 * nothing to write beyond clearing its dirty flags. bind checks the root's layout tag before
 * constructing the binding.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class RowContactsBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Only slots 2 to 4 are found by id; slot 0, the root, and slot 1, the icon frame, are found by
   * their tags.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.contacts_myself, 2);
    sViewsWithIds.put(R.id.contacts_name, 3);
    sViewsWithIds.put(R.id.contacts_number, 4);
  }
  // views
  public final ImageView contactsMyself;
  public final TextView contactsName;
  public final FrameLayout contactsIconFrame;
  public final TextView contactsNumber;
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1;
  private RowContactsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,0);
    // Five slots: root, icon frame, the self image, name and number.
    final Object[] bindings = mapBindings(bindingComponent, root,5, sIncludes, sViewsWithIds);
    this.contactsMyself = (ImageView) bindings[2];
    this.contactsName = (TextView) bindings[3];
    this.contactsIconFrame = (FrameLayout) bindings[1];
    // The icon frame was located by its binding tag, so that tag is removed, as it is for the root
    // below.
    this.contactsIconFrame.setTag(null);
    this.contactsNumber = (TextView) bindings[4];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    synchronized(this) {
      // One pending bit ensures a first pass runs, and that pass only clears it.
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  public static RowContactsBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // A root from another layout, or with no tag, throws here.
    if (!"layout/row_contacts_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new RowContactsBinding(bindingComponent, view);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags completes the pass; no view is written.
      this.dirtyFlags = 0;
    }
  }
}
