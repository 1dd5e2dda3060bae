/*
 * Gives typed access to a number dialog's root layout and its number text view, with no bound
 * expressions. bind() checks the root's tag. The constructor finds the root through its tag and
 * the text view through the id table, then schedules one pass that only clears the dirty bit.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class DialogGetNumberBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long dirtyFlags = -1L;
   public final TextView numberText;
   public final LinearLayout rootLayout;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // The number text has no binding tag, so it is found by id into slot 1.
      sViewsWithIds.put(R.id.number_dialog_number, 1);
   }

   private DialogGetNumberBinding(DataBindingComponent component, View root) {
      super(component, root, 0);
      // Two slots hold the root (0) and the number text (1).
      Object[] bindings = mapBindings(component, root, 2, sIncludes, sViewsWithIds);
      this.numberText = (TextView)bindings[1];
      this.rootLayout = (LinearLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      setRootTag(root);
      synchronized(this) {
         // Bit 1 marks the initial bind. executeBindings() only clears it.
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   public static DialogGetNumberBinding bind(View view, DataBindingComponent bindingComponent) {
      // A view not tagged for this layout is rejected with RuntimeException.
      if(!"layout/dialog_get_number_0".equals(view.getTag())) {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      } else {
         return new DialogGetNumberBinding(bindingComponent, view);
      }
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Nothing is observed, so this never requests a rebind.
      return false;
   }

   @Override
   protected final void executeBindings() {
      // no bound expressions; only the dirty flags are cleared
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         boolean pending;
         // True only until the first executeBindings() has run.
         if(this.dirtyFlags != 0L) {
            pending = true;
         } else {
            pending = false;
         }

         return pending;
      }
   }
}
