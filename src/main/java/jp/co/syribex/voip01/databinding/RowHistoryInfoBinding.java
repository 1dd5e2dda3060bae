/*
 * Finds the date and duration text views of a history detail row once and exposes them as fields
 * for the caller to set. Nothing is data-bound, so the binding pass that the constructor requests
 * only clears the single pending bit.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class RowHistoryInfoBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.history_info_date, 1);
    sViewsWithIds.put(R.id.history_info_duration, 2);
  }
  // views
  public final TextView historyInfoDate;
  public final TextView historyInfoDuration;
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1;
  private RowHistoryInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,0);
    // Three slots: the root at 0, found by its layout tag, and the two mapped text views at 1 and
    // 2.
    final Object[] bindings = mapBindings(bindingComponent, root,3, sIncludes, sViewsWithIds);
    this.historyInfoDate = (TextView) bindings[1];
    this.historyInfoDuration = (TextView) bindings[2];
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the layout tag once it has been used to locate the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    synchronized(this) {
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  public static RowHistoryInfoBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // Only a root tagged for this layout is accepted; any other view throws.
    if (!"layout/row_history_info_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new RowHistoryInfoBinding(bindingComponent, view);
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
    // No views are written; clearing the flags makes hasPendingBindings return false.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
