/*
 * Binds a reset screen's layout to a ResetViewModel by attaching two click listeners, one to the
 * data-reset row and one to the number-reset row. bind() checks the root view's tag. The
 * constructor stores the three views and marks the initial bind dirty, and setPresenter() marks
 * the presenter dirty and asks for a rebind. executeBindings() then takes and clears the dirty
 * bits, points the reused listeners at the current presenter and attaches them. Each listener
 * opens a confirm dialog through the presenter's navigator, guarded by the presenter's dialogShown
 * flag.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.navigation.Navigator;
import jp.co.syribex.voip01.presentation.viewmodel.ResetViewModel;

public final class ActivityResetBinding extends androidx.databinding.ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private final LinearLayout contentLayout;
   /**
    * Starts with every bit set, but the constructor replaces it with bit 2 alone, so the first
    * executeBindings() runs the initial-bind path.
    */
   private long dirtyFlags = -1L;
   /**
    * Created on the first bind that has a presenter and kept afterwards, so later rebinds retarget
    * this same listener instead of allocating a new one.
    */
   private ResetDataClickListener dataResetListener;
   private final RelativeLayout resetDataLayout;
   private final RelativeLayout resetNumberLayout;
   /**
    * Created lazily like dataResetListener and reused across rebinds.
    */
   private ResetNumberClickListener numberResetListener;
   private ResetViewModel presenter;

   static {
      sIncludes = null;
      sViewsWithIds = null;
   }

   private ActivityResetBinding(DataBindingComponent component, View root) {
      super(component, root, 0);
      // Fills a three-slot array with the layout's tagged views, where slot 0 is the root; no view
      // is looked up by id because sViewsWithIds is null.
      Object[] bindings = mapBindings(component, root, 3, sIncludes, sViewsWithIds);
      contentLayout = (LinearLayout)bindings[0];
      // Each view's binding tag is cleared once the view is stored in a field.
      contentLayout.setTag((Object)null);
      resetDataLayout = (RelativeLayout)bindings[1];
      resetDataLayout.setTag((Object)null);
      resetNumberLayout = (RelativeLayout)bindings[2];
      resetNumberLayout.setTag((Object)null);
      setRootTag(root);
      synchronized(this) {
         this.dirtyFlags = 2L;
      }

      // Schedules the first executeBindings(). With no presenter set yet, that pass attaches null
      // to both rows.
      this.requestRebind();
   }

   public static ActivityResetBinding bind(View view, DataBindingComponent bindingComponent) {
      // Only a root tagged for this layout is accepted; any other view fails with RuntimeException
      // before any cast is attempted.
      if(!"layout/activity_reset_0".equals(view.getTag())) {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      } else {
         return new ActivityResetBinding(bindingComponent, view);
      }
   }

   public final ResetViewModel getPresenter() {
      return this.presenter;
   }

   public final void setPresenter(ResetViewModel presenter) {
      this.presenter = presenter;
      // The bit is set under the same lock that executeBindings() uses to take and clear the flags, so a
      // concurrent change is never lost.
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      this.b();
      super.requestRebind();
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No observable fields are registered, so no field change ever calls for a rebind.
      return false;
   }

   @Override
   protected final void executeBindings() {
      ActivityResetBinding.ResetDataClickListener dataListener = null;
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      ResetViewModel presenter = this.presenter;
      ActivityResetBinding.ResetNumberClickListener numberListener;
      // dirty bits: 1 = presenter, 2 = initial bind
      if((dirtyFlags & 3L) != 0L && presenter != null) {
         if(this.numberResetListener == null) {
            ActivityResetBinding.ResetNumberClickListener value = new ActivityResetBinding.ResetNumberClickListener();
            this.numberResetListener = value;
         }

         this.numberResetListener.presenter = presenter;
         if(presenter == null) {
            numberListener = null;
         } else {
            numberListener = this.numberResetListener;
         }

         if(this.dataResetListener == null) {
            ActivityResetBinding.ResetDataClickListener value1 = new ActivityResetBinding.ResetDataClickListener();
            this.dataResetListener = value1;
         }

         this.dataResetListener.presenter = presenter;
         if(presenter != null) {
            dataListener = this.dataResetListener;
         }
      } else {
         numberListener = null;
      }

      // Listeners are only reapplied when bit 1 or 2 is set; passing null removes any click
      // handling from the rows.
      if((dirtyFlags & 3L) != 0L) {
         this.resetDataLayout.setOnClickListener(dataListener);
         this.resetNumberLayout.setOnClickListener(numberListener);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         boolean pending;
         // True from construction or setPresenter() until executeBindings() clears the bits.
         if(this.dirtyFlags != 0L) {
            pending = true;
         } else {
            pending = false;
         }

         return pending;
      }
   }

   public static final class ResetDataClickListener implements View.OnClickListener {
      ResetViewModel presenter;

      @Override
      public final void onClick(View view) {
         // The presenter is assigned before this listener is attached in executeBindings(). Without it, the next
         // line throws NullPointerException.
         ResetViewModel viewModel = this.presenter;
         // Nothing in this listener sets dialogShown back to false, so a further tap opens a
         // dialog only after other code clears the flag.
         if(!viewModel.dialogShown) {
            viewModel.dialogShown = true;
            Navigator navigator = viewModel.navigator;
            String title = viewModel.app.getString(R.string.reset_data_reset_title);
            String description = viewModel.app.getString(R.string.reset_data_reset_description);
            // Title and description are resolved to strings first, while the button labels go in
            // as resource ids. Each button gets its own listener that holds the view model.
            navigator.showConfirmDialog(title, description, R.string.reset_data_reset_positive_button, new ResetViewModel.ResetDataPositiveListener(viewModel), R.string.reset_data_reset_negative_button, new ResetViewModel.ResetDataNegativeListener(viewModel));
         }

      }
   }

   public static final class ResetNumberClickListener implements View.OnClickListener {
      ResetViewModel presenter;

      @Override
      public final void onClick(View view) {
         ResetViewModel viewModel = this.presenter;
         // Same guard as the data-reset listener, but using the number-reset strings and
         // number-reset dialog listeners.
         if(!viewModel.dialogShown) {
            viewModel.dialogShown = true;
            Navigator navigator = viewModel.navigator;
            String title = viewModel.app.getString(R.string.reset_number_reset_title);
            String description = viewModel.app.getString(R.string.reset_number_reset_description);
            navigator.showConfirmDialog(title, description, R.string.reset_number_reset_positive_button, new ResetViewModel.ResetNumberPositiveListener(viewModel), R.string.reset_number_reset_negative_button, new ResetViewModel.ResetNumberNegativeListener(viewModel));
         }

      }
   }
}
