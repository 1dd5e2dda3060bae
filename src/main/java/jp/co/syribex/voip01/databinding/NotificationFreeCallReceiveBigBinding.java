/*
 * Finds the views of the large layout named in bind's tag check, with its answer and decline
 * buttons, their containers and three text views, and exposes them as fields for other code to
 * fill in and wire up. It declares no binding variables and watches no observables, so its binding
 * pass has nothing to write. The constructor sets one dirty bit and requests a pass, and
 * executeBindings only clears that bit.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class NotificationFreeCallReceiveBigBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Seven of the eight slots come from this id table; slot 0, the root, is found by its layout
   * tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.banner_notification_big_text_1, 1);
    sViewsWithIds.put(R.id.banner_notification_big_text_2, 2);
    sViewsWithIds.put(R.id.banner_notification_big_decline, 3);
    sViewsWithIds.put(R.id.banner_notification_big_decline_button, 4);
    sViewsWithIds.put(R.id.textView, 5);
    sViewsWithIds.put(R.id.banner_notification_big_answer, 6);
    sViewsWithIds.put(R.id.banner_notification_big_answer_button, 7);
  }
  // views
  public final LinearLayout answerLayout;
  public final ImageButton answerButton;
  public final LinearLayout declineLayout;
  public final ImageButton declineButton;
  public final TextView bigText1;
  public final TextView bigText2;
  public final TextView textView;
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1;
  private NotificationFreeCallReceiveBigBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // With 0 local fields, onFieldChange has nothing to dispatch and always returns false.
    super(bindingComponent, root,0);
    // Eight slots: the root at 0 and the seven mapped views at 1 to 7.
    final Object[] bindings = mapBindings(bindingComponent, root,8, sIncludes, sViewsWithIds);
    this.answerLayout = (LinearLayout) bindings[6];
    this.answerButton = (ImageButton) bindings[7];
    this.declineLayout = (LinearLayout) bindings[3];
    this.declineButton = (ImageButton) bindings[4];
    this.bigText1 = (TextView) bindings[1];
    this.bigText2 = (TextView) bindings[2];
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tag that identified the root for mapBindings; the views found by id keep their
    // tags.
    this.rootLayout.setTag(null);
    this.textView = (TextView) bindings[5];
    setRootTag(root);
    synchronized(this) {
      // The single bit only makes hasPendingBindings report true until the first pass has run.
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  public static NotificationFreeCallReceiveBigBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // Any other tag, including a missing one, throws before a binding is created.
    if (!"layout/notification_free_call_receive_big_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new NotificationFreeCallReceiveBigBinding(bindingComponent, view);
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
      // There are no expressions to evaluate, so clearing the flags is all a pass does; after it,
      // hasPendingBindings returns false.
      this.dirtyFlags = 0;
    }
  }
}
