/*
 * Finds the views of the compact layout named in bind's tag check once: the answer and decline
 * buttons, the layouts around them and two text views. It then exposes them as fields for callers
 * to fill in and attach listeners to. With no variables and no observed objects, a binding pass
 * writes nothing. The constructor marks one bit so a first pass is requested, and executeBindings
 * just clears it.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class NotificationFreeCallReceiveBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slots 1 to 6 are looked up by id through this table; slot 0, the root, is located by its
   * layout tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.banner_notification_text_1, 1);
    sViewsWithIds.put(R.id.banner_notification_text_2, 2);
    sViewsWithIds.put(R.id.banner_notification_decline, 3);
    sViewsWithIds.put(R.id.banner_notification_decline_button, 4);
    sViewsWithIds.put(R.id.banner_notification_answer, 5);
    sViewsWithIds.put(R.id.banner_notification_answer_button, 6);
  }
  // views
  public final LinearLayout answerLayout;
  public final ImageButton answerButton;
  public final LinearLayout declineLayout;
  public final ImageButton declineButton;
  public final TextView text1;
  public final TextView text2;
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1;
  private NotificationFreeCallReceiveBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // With 0 local fields, onFieldChange always returns false.
    super(bindingComponent, root,0);
    // Seven slots: the root plus the six views listed in the id table.
    final Object[] bindings = mapBindings(bindingComponent, root,7, sIncludes, sViewsWithIds);
    this.answerLayout = (LinearLayout) bindings[5];
    this.answerButton = (ImageButton) bindings[6];
    this.declineLayout = (LinearLayout) bindings[3];
    this.declineButton = (ImageButton) bindings[4];
    this.text1 = (TextView) bindings[1];
    this.text2 = (TextView) bindings[2];
    this.rootLayout = (LinearLayout) bindings[0];
    // Only the root was found by tag, so only its tag is cleared.
    this.rootLayout.setTag(null);
    setRootTag(root);
    synchronized(this) {
      // Marks one pending pass; since nothing is bound, that pass only resets this value to 0.
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  public static NotificationFreeCallReceiveBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // The tag must match this layout exactly; a view from any other layout, or with no tag, makes
    // bind throw.
    if (!"layout/notification_free_call_receive_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new NotificationFreeCallReceiveBinding(bindingComponent, view);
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
      // Resetting the flags is the whole pass here, which ends the pending state that
      // hasPendingBindings reports.
      this.dirtyFlags = 0;
    }
  }
}
