/*
 * Finds the eight views of a history row once: a state image, name, date, number, a count shown
 * between two bracket text views, and a time. It exposes them as fields for the code that fills
 * each row. No variables or observables are bound, so the constructor's pending bit is the only
 * work a pass does, and executeBindings clears it. bind refuses any root whose tag is not this
 * layout's.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class RowHistoryBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.history_state, 1);
    sViewsWithIds.put(R.id.history_name, 2);
    sViewsWithIds.put(R.id.history_date, 3);
    sViewsWithIds.put(R.id.history_number, 4);
    sViewsWithIds.put(R.id.history_count_open_bracket, 5);
    sViewsWithIds.put(R.id.history_count, 6);
    sViewsWithIds.put(R.id.history_count_close_bracket, 7);
    sViewsWithIds.put(R.id.history_time, 8);
  }
  // views
  public final TextView historyCount;
  public final TextView historyCountCloseBracket;
  public final TextView historyCountOpenBracket;
  public final TextView historyDate;
  public final TextView historyName;
  public final TextView historyNumber;
  public final ImageView historyState;
  public final TextView historyTime;
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1;
  private RowHistoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root,0);
    // Nine slots: the root plus the eight mapped views, which the casts below assign by slot
    // rather than by table order.
    final Object[] bindings = mapBindings(bindingComponent, root,9, sIncludes, sViewsWithIds);
    this.historyCount = (TextView) bindings[6];
    this.historyCountCloseBracket = (TextView) bindings[7];
    this.historyCountOpenBracket = (TextView) bindings[5];
    this.historyDate = (TextView) bindings[3];
    this.historyName = (TextView) bindings[2];
    this.historyNumber = (TextView) bindings[4];
    this.historyState = (ImageView) bindings[1];
    this.historyTime = (TextView) bindings[8];
    this.rootLayout = (RelativeLayout) bindings[0];
    // The root is the only view found by tag, so it is the only one whose tag is cleared.
    this.rootLayout.setTag(null);
    setRootTag(root);
    synchronized(this) {
      // Marks one pass as pending; hasPendingBindings stays true until that pass runs.
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  public static RowHistoryBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // A missing or different tag throws, so a row view from another layout cannot be bound here.
    if (!"layout/row_history_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new RowHistoryBinding(bindingComponent, view);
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
      // There are no expressions, so the pass only clears the flags.
      this.dirtyFlags = 0;
    }
  }
}
