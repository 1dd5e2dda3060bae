/*
 * Binds a contact-detail screen to a ContactInfoViewModel. Four text views show the view model's
 * number, memo, name and birthday, and two image buttons start a call or open messaging. Each text
 * is a two-level observable: a ReadOnlyRxProperty holder whose getValue() yields an
 * ObservableField. Both levels are registered, so a change at either level sets its own bit in
 * dirtyFlags. onFieldChange maps registration ids to bits and setViewModel sets 0x100;
 * executeBindings then takes and clears the flags and refreshes only the views whose mask overlaps
 * them, while both click listeners share the view model's processing flag to drop repeated taps.
 */
package jp.co.syribex.voip01.databinding;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.dto.ContactDto;
import jp.co.syribex.voip01.presentation.navigation.Navigator;
import jp.co.syribex.voip01.presentation.viewmodel.ContactInfoViewModel;
import jp.co.syribex.voip01.util.DeviceStateChecker;

public final class ActivityContactInfoBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Both are null, so mapBindings is given no included layouts and no id-only views, and the
     * bindings array holds just the seven views at indices 0 to 6.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final TextView birthdayView;
    public final TextView memoView;
    public final TextView nameView;
    public final TextView numberView;
    private final ImageButton callButton;
    private final LinearLayout containerLayout;
    private final ImageButton messageButton;
    /**
     * Created on the first bind that has a view model and reused afterwards; executeBindings only
     * retargets its viewModel field, and the same holds for callClickListener.
     */
    private MessageClickListener messageClickListener;
    private CallClickListener callClickListener;
    // variables
    private ContactInfoViewModel viewModel;
    // bits 0-7: observed fields, bit 8: viewModel, bit 9: full rebind
    private long dirtyFlags = -1L;

    /**
     * The 8 passed to super matches the registration ids 0 to 7 used by updateRegistration in
     * executeBindings. The 7 passed to mapBindings is the number of views read below.
     */
    private ActivityContactInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 observed fields
        super(bindingComponent, root, 8);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.birthdayView = (TextView) bindings[2];
        this.birthdayView.setTag(null);
        this.memoView = (TextView) bindings[4];
        this.memoView.setTag(null);
        this.nameView = (TextView) bindings[1];
        this.nameView.setTag(null);
        this.numberView = (TextView) bindings[3];
        this.numberView.setTag(null);
        this.callButton = (ImageButton) bindings[5];
        this.callButton.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.messageButton = (ImageButton) bindings[6];
        this.messageButton.setTag(null);
        setRootTag(root);
        // Only bit 0x200 is set, replacing the initial -1. Every mask in executeBindings includes
        // 0x200, so the first pass reads all four texts and wires both buttons.
        synchronized (this) {
            this.dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Only a root whose tag equals the layout marker string is accepted; any other tag, including
     * null, throws before a binding is built.
     */
    public static ActivityContactInfoBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_contact_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityContactInfoBinding(bindingComponent, view);
    }

    /**
     * Each of the eight onChange methods sets its one bit and returns true only for fieldId 0; any
     * other fieldId returns false and leaves dirtyFlags unchanged. This one handles the birthday
     * ObservableField, bit 0x1.
     */
    private boolean onChangeViewModelBirthdayValue(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMemoValue(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    /**
     * Registration 2 is the number holder itself. When the holder exposes a new ObservableField,
     * bit 0x4 is set, so the next pass reads the new inner field and re-registers id 7 on it.
     */
    private boolean onChangeViewModelNumber(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMemo(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelName(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelBirthday(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNameValue(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNumberValue(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80;
            }
            return true;
        }
        return false;
    }

    /**
     * localFieldId n sets bit 1 << n. For example, 5 (birthday holder) sets 0x20 and 7 (number
     * value) sets 0x80. These ids must match the updateRegistration(id, ...) registrations in executeBindings().
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids outside 0 to 7 fall through to false, so no dirty bit is set for them.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelBirthdayValue(fieldId);
            case 1:
                return onChangeViewModelMemoValue(fieldId);
            case 2:
                return onChangeViewModelNumber(fieldId);
            case 3:
                return onChangeViewModelMemo(fieldId);
            case 4:
                return onChangeViewModelName(fieldId);
            case 5:
                return onChangeViewModelBirthday(fieldId);
            case 6:
                return onChangeViewModelNameValue(fieldId);
            case 7:
                return onChangeViewModelNumberValue(fieldId);
        }
        return false;
    }

    /**
     * Bit 0x100 is in every text mask and in the listener mask 0x300. The next pass therefore
     * re-reads all four texts from the new view model and rewires both buttons.
     */
    public final void setViewModel(ContactInfoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x100;
        }
        b();
        super.requestRebind();
    }

    /**
     * Flags are copied and zeroed under the lock before anything is read. A change that arrives
     * mid-pass sets fresh bits and causes another pass instead of being lost.
     */
    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty viewModelNumber = null;
        androidx.databinding.ObservableField viewModelNumberValue = null;
        String viewModelNumberGet = null;
        jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty viewModelMemo = null;
        androidx.databinding.ObservableField viewModelMemoValue = null;
        String viewModelMemoGet = null;
        jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty viewModelName = null;
        androidx.databinding.ObservableField viewModelNameValue = null;
        String viewModelNameGet = null;
        jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty viewModelBirthday = null;
        androidx.databinding.ObservableField viewModelBirthdayValue = null;
        String viewModelBirthdayGet = null;
        ContactInfoViewModel viewModel = this.viewModel;
        MessageClickListener viewModelMessageClickListener = null;
        CallClickListener viewModelCallClickListener = null;

        // 0x3ff covers bits 0 to 9. If no bit is set, every local stays null and none of the
        // setText calls below runs either, since each later mask is a subset of this one.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // 0x384 is bits 9, 8, 7 and 2: full rebind, new view model, number value (id 7) or
            // number holder (id 2). Example: the number ObservableField changes, so
            // onFieldChange(7, ...) sets 0x80. Then 0x80 & 0x384 is nonzero, while 0x80 misses
            // 0x30a, 0x350, 0x321 and 0x300, so only numberView is refreshed.
            if ((dirtyFlags & 0x384L) != 0) {

                    // read viewModel.number
                    viewModelNumber = viewModel != null ? viewModel.number : null;
                    // The holder is registered before its inner field, so a swap of the holder's
                    // ObservableField (id 2) is observed as well as changes to the field's value
                    // (id 7).
                    updateRegistration(2, viewModelNumber);


                    if (viewModelNumber != null) {
                        viewModelNumberValue = viewModelNumber.getValue();
                    }

                    updateRegistration(7, viewModelNumberValue);


                    if (viewModelNumberValue != null) {
                        // A null view model, holder or field leaves the string null, and setText
                        // below then receives null.
                        viewModelNumberGet = (String) viewModelNumberValue.get();
                    }
            }
            // 0x30a is memo holder (id 3) and memo value (id 1), plus bits 8 and 9.
            if ((dirtyFlags & 0x30aL) != 0) {

                    // read viewModel.memo
                    viewModelMemo = viewModel != null ? viewModel.memo : null;
                    updateRegistration(3, viewModelMemo);


                    if (viewModelMemo != null) {
                        viewModelMemoValue = viewModelMemo.getValue();
                    }

                    updateRegistration(1, viewModelMemoValue);


                    if (viewModelMemoValue != null) {
                        viewModelMemoGet = (String) viewModelMemoValue.get();
                    }
            }
            // 0x350 is name holder (id 4) and name value (id 6), plus bits 8 and 9.
            if ((dirtyFlags & 0x350L) != 0) {

                    // read viewModel.name
                    viewModelName = viewModel != null ? viewModel.name : null;
                    updateRegistration(4, viewModelName);


                    if (viewModelName != null) {
                        viewModelNameValue = viewModelName.getValue();
                    }

                    updateRegistration(6, viewModelNameValue);


                    if (viewModelNameValue != null) {
                        viewModelNameGet = (String) viewModelNameValue.get();
                    }
            }
            // 0x321 is birthday holder (id 5) and birthday value (id 0), plus bits 8 and 9.
            if ((dirtyFlags & 0x321L) != 0) {

                    // read viewModel.birthday
                    viewModelBirthday = viewModel != null ? viewModel.birthday : null;
                    updateRegistration(5, viewModelBirthday);


                    if (viewModelBirthday != null) {
                        viewModelBirthdayValue = viewModelBirthday.getValue();
                    }

                    updateRegistration(0, viewModelBirthdayValue);


                    if (viewModelBirthdayValue != null) {
                        viewModelBirthdayGet = (String) viewModelBirthdayValue.get();
                    }



            }
            // The listeners depend only on the view model, so they are refreshed only for bit 8 or
            // 9. With a null view model both locals stay null, and the buttons receive null
            // listeners below.
            if ((dirtyFlags & 0x300L) != 0) {

                    if (viewModel != null) {
                        // reuse the listeners, pointing them at the current viewModel

                        jp.co.syribex.voip01.databinding.ActivityContactInfoBinding.MessageClickListener temp11;
                        if (messageClickListener == null) {
                            temp11 = new MessageClickListener();
                            messageClickListener = temp11;
                        } else {
                            temp11 = messageClickListener;
                        }
                        temp11.viewModel = viewModel;
                        viewModelMessageClickListener = viewModel == null ? null : temp11;

                        jp.co.syribex.voip01.databinding.ActivityContactInfoBinding.CallClickListener
                                temp2;
                        if (callClickListener == null) {
                            temp2 = new CallClickListener();
                            callClickListener = temp2;
                        } else {
                            temp2 = callClickListener;
                        }
                        temp2.viewModel = viewModel;
                        viewModelCallClickListener = viewModel == null ? null : temp2;
                    }
            }
        }
        // Each view uses the same mask as its read above, so a view is written only in a pass
        // where its value was read; skipped views keep their earlier text.
        if ((dirtyFlags & 0x321L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthdayView, viewModelBirthdayGet);
        }
        if ((dirtyFlags & 0x30aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.memoView, viewModelMemoGet);
        }
        if ((dirtyFlags & 0x350L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, viewModelNameGet);
        }
        if ((dirtyFlags & 0x384L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberView, viewModelNumberGet);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            this.callButton
                    .setOnClickListener(viewModelCallClickListener);
            this.messageButton
                    .setOnClickListener(viewModelMessageClickListener);
        }
    }

    /**
     * Any remaining dirty bit counts as pending work, including the 0x200 left by the constructor
     * until the first pass runs.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public final ContactInfoViewModel getViewModel() {
        return viewModel;
    }

    /**
     * viewModel is never null on a click: executeBindings() attaches this listener only after assigning a
     * non-null view model. processing is cleared only on the permission and null-contact paths. It
     * stays set after a started call or the own-number dialog.
     */
    public static final class CallClickListener implements View.OnClickListener {
        /**
         * Assigned by executeBindings before the listener is attached to the button.
         */
        ContactInfoViewModel viewModel;

        @Override
        public final void onClick(View view) {
            ContactInfoViewModel viewModel = this.viewModel;

            // ignore taps while a previous one is still being handled
            if (viewModel.processing) return;
            viewModel.processing = true;

            if (!DeviceStateChecker.hasPermissions((Context) viewModel.voipApp)) {
                Navigator navigator = viewModel.navigator;
                String string = viewModel.voipApp.getString(R.string.app_permission_error);
                navigator.showError(string);
                viewModel.processing = false;
                return;
            }

            // The contact is read through its holder's current ObservableField at click time, so
            // the call uses whatever contact is held at that moment.
            ContactDto contact = (ContactDto) viewModel.contact.getValue().get();
            if (contact == null) {
                viewModel.processing = false;
                return;
            }

            // A tap on one's own number is refused: an error dialog opens with a click listener
            // built from this view model, and startCall is not reached.
            if (viewModel.account.isMyNumber(contact.number)) {
                Navigator navigator2 = viewModel.navigator;
                String string2 = viewModel.voipApp.getString(R.string.contact_info_call_my_number_error);
                navigator2.showErrorDialog(string2, (DialogInterface.OnClickListener)
                        new ContactInfoViewModel.ErrorDialogClickListener(viewModel));
                return;
            }

            viewModel.voipApp.startCall(
                    contact.number, contact.name, contact.birthday, contact.memo, contact.icon
            );
        }
    }

    /**
     * Shares the processing guard with CallClickListener through the same view model: a tap is
     * ignored while the flag is set; otherwise the flag is set and the message screen is opened
     * for contactId. This listener does not clear the flag itself.
     */
    public static final class MessageClickListener implements View.OnClickListener {
        ContactInfoViewModel viewModel;

        @Override
        public final void onClick(View view) {
            ContactInfoViewModel viewModel = this.viewModel;
            if (viewModel.processing) return;
            viewModel.processing = true;
            Navigator.navigateToMessage(viewModel.navigator, viewModel.contactId, null, 2);
        }
    }
}
