/*
 * Holds typed references to the views of an app-link contact dialog: the root, the name and number
 * texts, the call and edit buttons and a title text. No expressions are bound, so filling the
 * texts and wiring the buttons is done by code that uses the public fields. bind() checks the
 * root's tag, and the constructor finds the root through its binding tag and the other five views
 * through the id table.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;

public final class DialogAppLinkContactBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   public final LinearLayout callButton;
   private long dirtyFlags = -1L;
   public final LinearLayout editButton;
   public final TextView nameText;
   public final TextView numberText;
   public final LinearLayout rootLayout;
   public final TextView titleText;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Each id maps to its slot in the array that mapBindings returns; slot 0 is reserved for the
      // root.
      sViewsWithIds.put(R.id.contact_url_scheme_dialog_name, 1);
      sViewsWithIds.put(R.id.contact_url_scheme_dialog_number, 2);
      sViewsWithIds.put(R.id.contact_url_scheme_dialog_call_button, 3);
      sViewsWithIds.put(R.id.textView2, 4);
      sViewsWithIds.put(R.id.contact_url_scheme_dialog_edit_button, 5);
   }

   private DialogAppLinkContactBinding(DataBindingComponent component, View root) {
      super(component, root, 0);
      // Six slots hold the root plus the five id-mapped views.
      Object[] bindings = mapBindings(component, root, 6, sIncludes, sViewsWithIds);
      this.callButton = (LinearLayout)bindings[3];
      this.editButton = (LinearLayout)bindings[5];
      this.nameText = (TextView)bindings[1];
      this.numberText = (TextView)bindings[2];
      this.rootLayout = (LinearLayout)bindings[0];
      // Only the root carries a binding tag, so it is the only view whose tag is cleared.
      this.rootLayout.setTag((Object)null);
      this.titleText = (TextView)bindings[4];
      setRootTag(root);
      synchronized(this) {
         // Bit 1 marks the initial bind. executeBindings() only clears it, because nothing is bound.
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   public static DialogAppLinkContactBinding bind(View view, DataBindingComponent bindingComponent) {
      // Any root not tagged for this dialog layout is rejected with RuntimeException.
      if(!"layout/dialog_app_link_contact_0".equals(view.getTag())) {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      } else {
         return new DialogAppLinkContactBinding(bindingComponent, view);
      }
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Nothing is observed, so no change ever requests a rebind.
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
         // Pending only until the first executeBindings() clears bit 1.
         if(this.dirtyFlags != 0L) {
            pending = true;
         } else {
            pending = false;
         }

         return pending;
      }
   }
}
