/*
 * Finds the self icon, name and number views of a row layout once and exposes them as fields for
 * the caller to populate. There are no variables or observables to bind, so executeBindings only
 * clears the pending flag that the constructor set.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class RowContactsMynumberBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slots 1 to 3 are found by id; only the root at slot 0 is found by its layout tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.contacts_self_icon, 1);
    sViewsWithIds.put(R.id.contacts_name, 2);
    sViewsWithIds.put(R.id.contacts_number, 3);
  }
  // views
  public final TextView contactsName;
  public final TextView contactsNumber;
  public final ImageView contactsSelfIcon;
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1;
  private RowContactsMynumberBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,0);
    // Four slots: the root at 0 and three views at 1 to 3.
    final Object[] bindings = mapBindings(bindingComponent, root,4, sIncludes, sViewsWithIds);
    this.contactsName = (TextView) bindings[2];
    this.contactsNumber = (TextView) bindings[3];
    this.contactsSelfIcon = (ImageView) bindings[1];
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's layout tag after it has served to locate the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    synchronized(this) {
      // A single bit keeps hasPendingBindings true until the first pass clears it.
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  public static RowContactsMynumberBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // The root must carry exactly this layout tag; otherwise bind throws instead of returning a
    // binding.
    if (!"layout/row_contacts_mynumber_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new RowContactsMynumberBinding(bindingComponent, view);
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
      // Nothing is bound, so resetting the flags ends the pass.
      this.dirtyFlags = 0;
    }
  }
}
