/*
 * Binds a start screen to a StartViewModel, driving one button's click listener and visibility.
 * setPresenter() sets bit 4, and onFieldChange() sets bit 1 or 2 when the presenter's buttonState
 * property or the ObservableField it holds reports a change. executeBindings() clears the bits,
 * re-registers both observables, reads the visibility and, only for a new presenter or the first
 * pass, re-attaches the listener. A click checks permission, builds and stores a device
 * identifier, then requests a number on an IO thread. The result is delivered to ConfigViewModel
 * callbacks on the main thread, with isProcessing blocking repeat taps.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.reactivex.Observable;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.api.response.UserGetNumberResponse;
import jp.co.syribex.voip01.model2.ConfigViewModel;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.presentation.navigation.Navigator;
import jp.co.syribex.voip01.presentation.viewmodel.StartViewModel;
import jp.co.syribex.voip01.util.DeviceStateChecker;

public final class ActivityStartBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   public final Button button;
   private long dirtyFlags = -1L;
   public final ImageView imageView;
   private StartClickListener clickListener;
   private final RelativeLayout rootLayout;
   private StartViewModel presenter;

   static {
      sIncludes = null;
      // imageView has no binding tag, so it is found by id and placed in slot 2 of the array that
      // mapBindings returns.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.imageView, 2);
   }

   private ActivityStartBinding(DataBindingComponent component, View root) {
      // The 2 matches the two local field ids (0 and 1) dispatched in onFieldChange.
      super(component, root, 2);
      Object[] bindings = mapBindings(component, root, 3, sIncludes, sViewsWithIds);
      // Found by id, so unlike the tagged views its tag is not cleared.
      this.imageView = (ImageView)bindings[2];
      this.rootLayout = (RelativeLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      this.button = (Button)bindings[1];
      this.button.setTag((Object)null);
      setRootTag(root);
      synchronized(this) {
         // Bit 8 falls inside both masks used in executeBindings() (15 and 12), so the first pass sets both the
         // listener and the visibility.
         this.dirtyFlags = 8L;
      }

      this.requestRebind();
   }

   /**
    * Only fieldId 0 counts as a change; any other property id on buttonState is ignored and
    * returns false.
    */
   private boolean onChangePresenterButtonState(int fieldId) {
      boolean changed;
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            changed = true;
         }
      } else {
         changed = false;
      }

      return changed;
   }

   /**
    * Bit 2 means the ObservableField registered under local id 1 changed, which triggers only the
    * visibility recomputation.
    */
   private boolean onChangePresenterErrorState(int fieldId) {
      boolean changed;
      if(fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
            changed = true;
         }
      } else {
         changed = false;
      }

      return changed;
   }

   public static ActivityStartBinding bind(View view, DataBindingComponent bindingComponent) {
      if(!"layout/activity_start_0".equals(view.getTag())) {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      } else {
         return new ActivityStartBinding(bindingComponent, view);
      }
   }

   public final StartViewModel getPresenter() {
      return this.presenter;
   }

   public final void setPresenter(StartViewModel presenter) {
      this.presenter = presenter;
      synchronized(this) {
         // Bit 4 makes the next pass rebuild both the listener and the visibility.
         this.dirtyFlags |= 4L;
      }

      this.b();
      super.requestRebind();
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      switch(localFieldId) {
      case 0:
         changed = this.onChangePresenterButtonState(fieldId);
         break;
      case 1:
         changed = this.onChangePresenterErrorState(fieldId);
         break;
      default:
         changed = false;
      }

      return changed;
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      ActivityStartBinding.StartClickListener listener = null;
      // 0 equals View.VISIBLE, so the button is shown whenever no value can be read.
      int visibility = 0;
      StartViewModel presenter = this.presenter;
      // dirty bits: 1 = buttonState, 2 = its visibility field, 4 = presenter, 8 = initial bind
      if((dirtyFlags & 15L) != 0L) {
         // Example: a buttonState change alone leaves bit 1 set, 1 & 12 is 0, so this block is
         // skipped and listener stays null. The guard at the setOnClickListener call then keeps
         // that null from being applied.
         if((dirtyFlags & 12L) != 0L && presenter != null) {
            ActivityStartBinding.StartClickListener value;
            if(this.clickListener == null) {
               value = new StartClickListener();
               this.clickListener = value;
            } else {
               value = this.clickListener;
            }

            value.presenter = presenter;
            // presenter is already known to be non-null here, so this always yields value.
            listener = presenter == null ? null : value;
         }

         // The RxProperty's current value is itself an ObservableField holding the visibility as
         // an Integer.
         jp.keita.kagurazaka.rxproperty.RxProperty buttonState;
         if(presenter != null) {
            buttonState = presenter.buttonState;
         } else {
            buttonState = null;
         }

         // Ids 0 and 1 used here are the same local field ids handled in onFieldChange. With no
         // presenter, null is passed for both.
         updateRegistration(0, buttonState);
         androidx.databinding.ObservableField visibilityField;
         if(buttonState != null) {
            visibilityField = buttonState.getValue();
         } else {
            visibilityField = null;
         }

         updateRegistration(1, visibilityField);
         // safeUnbox turns a missing field or null value into 0, which shows the button.
         visibility = androidx.databinding.DynamicUtil.safeUnbox(visibilityField != null ? (Integer)visibilityField.get() : null);
      } else {
         listener = null;
      }

      // Only bits 4 and 8 reassign the click listener, which keeps an observable-only pass from
      // clearing it.
      if((dirtyFlags & 12L) != 0L) {
         this.button.setOnClickListener(listener);
      }

      if((dirtyFlags & 15L) != 0L) {
         // Any of the four bits updates visibility, including a pass after the presenter was set
         // to null, which yields 0.
         this.button.setVisibility(visibility);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         boolean pending;
         if(this.dirtyFlags != 0L) {
            pending = true;
         } else {
            pending = false;
         }

         return pending;
      }
   }

   public static final class StartClickListener implements View.OnClickListener {
      StartViewModel presenter;

      @Override
      public final void onClick(View view) {
         StartViewModel viewModel = this.presenter;
         // isProcessing is reset below only when the permission check fails. On the request path
         // it stays true, and clearing it is left outside this listener.
         if(!viewModel.isProcessing) {
            viewModel.isProcessing = true;
            DeviceStateChecker checker = DeviceStateChecker.instance;
            if(!DeviceStateChecker.hasPermission(viewModel.app)) {
               Navigator navigator = viewModel.navigator;
               String message = viewModel.app.getString(R.string.app_permission_error);
               navigator.showMessage(message);
               viewModel.isProcessing = false;
            } else {
               ConfigViewModel configViewModel = viewModel.configViewModel;
               DeviceStateChecker identifierChecker = DeviceStateChecker.instance;
               String identifier = DeviceStateChecker.createIdentifier(configViewModel.app);
               // The new identifier is stored in the repository before the request is built and is
               // also pushed to subscribers of identifierSubject.
               configViewModel.configRepository.setIdentifier(identifier);
               configViewModel.identifierSubject.onNext(identifier);
               ConfigStore configStore = configViewModel.configRepository;
               // The network call runs on the IO scheduler, and its result or error is observed on
               // the Android main thread.
               Observable<UserGetNumberResponse> request = configStore.apiClient.userGetNumber(VoIPApplication.getAccessKey(), configStore.app.getIdentifier(), VoIPApplication.getModelName(), VoIPApplication.getOsName(), VoIPApplication.getOsVersion(), configStore.app.getLang(), VoIPApplication.getTimeZone()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
               // Success goes to NumberResponseCallback and failure to NumberFetchErrorCallback,
               // both holding configViewModel.
               request.subscribe(new ConfigViewModel.NumberResponseCallback(configViewModel), new ConfigViewModel.NumberFetchErrorCallback(configViewModel));
            }
         }

      }
   }
}
