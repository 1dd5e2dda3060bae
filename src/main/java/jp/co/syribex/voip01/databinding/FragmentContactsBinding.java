/*
 * Gives typed access to a contacts fragment's root FrameLayout and its pinned-header list, and
 * stores a ContactsViewModel. No expression reads the presenter, so setPresenter() only stores it,
 * without setting a dirty bit or requesting a rebind. Filling the list is left to code that uses
 * the public contactsList field.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.ContactsViewModel;

import lb.library.PinnedHeaderListView;

public final class FragmentContactsBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long dirtyFlags = -1L;
   public final PinnedHeaderListView contactsList;
   private final FrameLayout rootLayout;
   private ContactsViewModel presenter;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // The list has no binding tag and is found by id into slot 1.
      sViewsWithIds.put(R.id.contacts_list, 1);
   }

   private FragmentContactsBinding(DataBindingComponent component, View root) {
      super(component, root, 0);
      // Two slots hold the root (0) and the list (1).
      Object[] bindings = mapBindings(component, root, 2, sIncludes, sViewsWithIds);
      this.contactsList = (PinnedHeaderListView)bindings[1];
      this.rootLayout = (FrameLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      setRootTag(root);
      synchronized(this) {
         // Bit 2 marks the initial bind. executeBindings() only clears it.
         this.dirtyFlags = 2L;
      }

      this.requestRebind();
   }

   public static FragmentContactsBinding bind(View view, DataBindingComponent bindingComponent) {
      // A view not tagged for this layout is rejected with RuntimeException.
      if(!"layout/fragment_contacts_0".equals(view.getTag())) {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      } else {
         return new FragmentContactsBinding(bindingComponent, view);
      }
   }

   public final ContactsViewModel getPresenter() {
      return this.presenter;
   }

   public final void setPresenter(ContactsViewModel presenter) {
      // Since nothing in the layout depends on the presenter, changing it schedules no rebind and
      // leaves the views untouched.
      this.presenter = presenter;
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
