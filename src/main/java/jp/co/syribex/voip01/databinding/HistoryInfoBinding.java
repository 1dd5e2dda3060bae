/*
 * Fills the call-history detail screen from HistoryInfoViewModel. Seven read-only properties, each
 * wrapping an ObservableField, feed the name, number, type, date, duration, avatar and call-button
 * image, and two buttons run call or contact actions. Each property and its inner field take their
 * own local slot, and onFieldChange turns a slot into one dirty bit. executeBindings takes and
 * clears the bits, then re-registers both observables and reads the value for each group whose
 * mask matches, so replacing an inner field or the view model moves the observation along. Both
 * listeners use the view model's processing flag to ignore taps while an action runs.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.navigation.Navigator;
import jp.co.syribex.voip01.presentation.viewmodel.HistoryInfoViewModel;
import jp.co.syribex.voip01.dto.ContactDto;
import jp.co.syribex.voip01.dto.HistoryDto;
import jp.co.syribex.voip01.util.DeviceStateChecker;

/**
 * Binding for the history detail layout. Cases 0–13 of onFieldChange set bits 0x1–0x2000,
 * setViewModel sets 0x4000 and the constructor sets 0x8000. Each view's mask is 0xc000 plus the
 * two bits of the property and inner field it reads. For example, 0xc204 = 0x8000 | 0x4000 | 0x200
 * | 0x4 pairs cases 2 and 9 for the avatar.
 */
public final class HistoryInfoBinding extends ViewDataBinding {

    // バインディング定義
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the list is found by its id instead of a binding tag. It lands at slot 9 of the mapped
     * array and has no bound expressions.
     */
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.history_info_list, 9);
    }

    // バインドデータ
    public final ImageButton callButton;
    public final ImageButton closeButton;
    public final TextView dateText;
    public final TextView durationText;
    public final ListView historyList;
    public final TextView nameText;
    public final TextView numberText;
    private final LinearLayout rootLayout;
    public final TextView typeText;
    public final ImageView avatarImage;
    private HistoryInfoViewModel viewModel;

    // ダーティ
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock that every writer of dirtyFlags in this class uses.
            return dirtyFlags != 0;
        }
    }

    // コンストラクタ
    private HistoryInfoBinding(DataBindingComponent bindingComponent, View root) {
        // 14 observable slots, localFieldIds 0–13. Each is used by exactly one updateRegistration
        // call in executeBindings.
        super(bindingComponent, root, 14);
        // 10 mapped views: slot 0 is the root, 1–8 are the tagged views and 9 comes from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[6];
        this.closeButton.setTag(null);
        this.callButton = (ImageButton) bindings[7];
        this.callButton.setTag(null);
        this.nameText = (TextView) bindings[8];
        this.nameText.setTag(null);
        this.numberText = (TextView) bindings[2];
        this.numberText.setTag(null);
        this.historyList = (ListView) bindings[9];
        // historyList gets no setTag(null) because it was found by id, not by a binding tag.
        this.durationText = (TextView) bindings[1];
        this.durationText.setTag(null);
        this.dateText = (TextView) bindings[3];
        this.dateText.setTag(null);
        this.typeText = (TextView) bindings[5];
        this.typeText.setTag(null);
        this.avatarImage = (ImageView) bindings[4];
        this.avatarImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // 全バインディングを再評価対象にする
        synchronized(this) {
            // Only 0x8000 stays set. It is in every mask in executeBindings(), so the first pass reads every
            // property and sets both listeners.
            dirtyFlags = 0x8000L;
        }
        this.requestRebind();
    }

    // バインド
    public static HistoryInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different tag throws, so a binding is never built over another layout's views.
        if (!"layout/activity_history_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HistoryInfoBinding(bindingComponent, view);
    }

    // データの変更監視
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots set up in executeBindings are: 0 number value, 1 call-image value, 2 avatar
        // property, 3 name value, 4 name property, 5 type property, 6 date property, 7 type value,
        // 8 duration property, 9 avatar value, 10 call-image property, 11 number property, 12
        // duration value, 13 date value. Case n sets bit 1 << n. An id outside 0–13 returns false
        // and schedules nothing.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelField0(fieldId);
            case 1:
                return onChangeViewModelField1(fieldId);
            case 2:
                return onChangeViewModelField2(fieldId);
            case 3:
                return onChangeViewModelField3(fieldId);
            case 4:
                return onChangeViewModelField4(fieldId);
            case 5:
                return onChangeViewModelField5(fieldId);
            case 6:
                return onChangeViewModelField6(fieldId);
            case 7:
                return onChangeViewModelField7(fieldId);
            case 8:
                return onChangeViewModelField8(fieldId);
            case 9:
                return onChangeViewModelField9(fieldId);
            case 10:
                return onChangeViewModelField10(fieldId);
            case 11:
                return onChangeViewModelField11(fieldId);
            case 12:
                return onChangeViewModelField12(fieldId);
            case 13:
                return onChangeViewModelField13(fieldId);
        }
        return false;
    }

    // ViewModelの変更監視
    private boolean onChangeViewModelField0(final int fld) {
        // Only fieldId 0 sets the bit. 0x1 is in 0xc801, so the number text is refreshed.
        // Returning true lets the base class schedule a rebind.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField1(final int fld) {
        // 0x2 is in 0xc402, which refreshes the call button image.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField2(final int fld) {
        // 0x4 is in 0xc204, which refreshes the avatar image.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField3(final int fld) {
        // 0x8 is in 0xc018, which refreshes the name text and the call button description.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField4(final int fld) {
        // 0x10 is also in 0xc018 and comes from the name property itself.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField5(final int fld) {
        // 0x20 is in 0xc0a0, which refreshes the type text and the avatar description.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField6(final int fld) {
        // 0x40 is in 0xe040, which refreshes the date text.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField7(final int fld) {
        // 0x80 is also in 0xc0a0.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField8(final int fld) {
        // 0x100 is in 0xd100, which refreshes the duration text.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField9(final int fld) {
        // 0x200 is also in 0xc204.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField10(final int fld) {
        // 0x400 is also in 0xc402.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x400L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField11(final int fld) {
        // 0x800 is also in 0xc801.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField12(final int fld) {
        // 0x1000 is also in 0xd100.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1000L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelField13(final int fld) {
        // 0x2000 is also in 0xe040.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    // バインディングデータの更新
    public final void setViewModel(HistoryInfoViewModel viewModel) {
        // Assigned before the bit is set so the following pass reads it. 0x4000 is in every mask,
        // so every view and both listeners are refreshed.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4000L;
        }
        this.b();
        super.requestRebind();
    }
    public final HistoryInfoViewModel getViewModel() {
        return viewModel;
    }

    // 再描画
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Swapping under the lock means a change during the pass sets a new bit and leads to
            // another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // ViewModelの各種データ取得
        Drawable avatarDrawable = null;
        String nameDisplay = null;
        String typeDisplay = null;
        String dateDisplay = null;
        PermissionClickListener permissionListener = null;
        CallClickListener callListener = null;
        String durationDisplay = null;
        Drawable callImage = null;
        String numberDisplay = null;

        // ViewModel取得
        HistoryInfoViewModel viewModel = this.viewModel;
        // 0xffff covers all 16 bits, so reading is skipped only when nothing is pending.
        if ((0xffffL & dirtyFlags) != 0L) {
            if ((0xc204L & dirtyFlags) != 0L) {
                // Example: the avatar's inner field changes and sets 0x200. 0x200 & 0xc204 is
                // non-zero, so only this group re-reads, and the avatar block below is the only
                // view update. A null view model leaves the property and value null, and
                // updateRegistration with null drops the old observer in that slot.
                ReadOnlyRxProperty avatarProperty = viewModel != null ? viewModel.avatarDrawable : null;
                updateRegistration(2, avatarProperty);
                ObservableField avatarField = avatarProperty != null ? avatarProperty.getValue() : null;
                updateRegistration(9, avatarField);
                avatarDrawable = avatarField != null ? (Drawable) avatarField.get() : null;
            }
            if ((0xc018L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty nameProperty = viewModel != null ? viewModel.name : null;
                updateRegistration(4, nameProperty);
                ObservableField nameField = nameProperty != null ? nameProperty.getValue() : null;
                // Slots are not paired in order (here the property is 4 and the value is 3). Each
                // mask must stay in step with the two slots its group registers, or changes in one
                // of them will not refresh the view.
                updateRegistration(3, nameField);
                nameDisplay = nameField != null ? (String) nameField.get() : null;
            }
            if ((0xc0a0L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty typeProperty = viewModel != null ? viewModel.callType : null;
                updateRegistration(5, typeProperty);
                ObservableField typeField = typeProperty != null ? typeProperty.getValue() : null;
                updateRegistration(7, typeField);
                typeDisplay = typeField != null ? (String) typeField.get() : null;
            }
            if ((0xe040L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty dateProperty = viewModel != null ? viewModel.date : null;
                updateRegistration(6, dateProperty);
                ObservableField dateField = dateProperty != null ? dateProperty.getValue() : null;
                updateRegistration(13, dateField);
                dateDisplay = dateField != null ? (String) dateField.get() : null;
            }
            // Listeners are reassigned only on the first pass or after setViewModel. With a null
            // view model both stay null, and the two buttons lose click handling.
            if ((0xc000L & dirtyFlags) != 0L && viewModel != null) {
                // クリックリスナー登録
                if (this.permissionClickListener == null) {
                    this.permissionClickListener = new PermissionClickListener();
                }
                permissionListener = this.permissionClickListener;
                permissionListener.viewModel = viewModel;
                if (this.callClickListener == null) {
                    this.callClickListener = new CallClickListener();
                }
                callListener = this.callClickListener;
                callListener.viewModel = viewModel;
            }
            if ((0xd100L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty durationProperty = viewModel != null ? viewModel.duration : null;
                updateRegistration(8, durationProperty);
                ObservableField durationField = durationProperty != null ? durationProperty.getValue() : null;
                updateRegistration(12, durationField);
                durationDisplay = durationField != null ? (String) durationField.get() : null;
            }
            if ((0xc402L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty callImageProperty = viewModel != null ? viewModel.callButtonDrawable : null;
                updateRegistration(10, callImageProperty);
                ObservableField callImageField = callImageProperty != null ? callImageProperty.getValue() : null;
                updateRegistration(1, callImageField);
                callImage = callImageField != null ? (Drawable) callImageField.get() : null;
            }
            if ((0xc801L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty numberProperty = viewModel != null ? viewModel.number : null;
                updateRegistration(11, numberProperty);
                ObservableField numberField = numberProperty != null ? numberProperty.getValue() : null;
                updateRegistration(0, numberField);
                numberDisplay = numberField != null ? (String) numberField.get() : null;
            }
        }
        // Viewにデータをバインド
        if ((0xc000L & dirtyFlags) != 0L) {
            // closeButton gets the permission-checking handler that starts a call, and callButton
            // gets the contact handler.
            this.closeButton.setOnClickListener(permissionListener);
            this.callButton.setOnClickListener(callListener);
        }
        // The name drives two views: nameText, and the call button's content description, which is
        // set only when getBuildSdkInt() is 4 or above.
        if ((0xc018L & dirtyFlags) != 0L) {
            // 通話者名
            if (ViewDataBinding.getBuildSdkInt() >= 4) { this.callButton.setContentDescription(nameDisplay); }
            TextViewBindingAdapter.setText(this.nameText, nameDisplay);
        }
        // callImage is null when any link in the chain is null, which clears the button image.
        if ((0xc402L & dirtyFlags) != 0L) {
            this.callButton.setImageDrawable(callImage);
        }
        if ((0xc801L & dirtyFlags) != 0L) {
            // 番号
            TextViewBindingAdapter.setText(this.numberText, numberDisplay);
        }
        if ((0xd100L & dirtyFlags) != 0L) {
            // 通話時間
            TextViewBindingAdapter.setText(this.durationText, durationDisplay);
        }
        if ((0xe040L & dirtyFlags) != 0L) {
            // 日時
            TextViewBindingAdapter.setText(this.dateText, dateDisplay);
        }
        // The type string is used both as the type text and as the avatar image's content
        // description.
        if ((0xc0a0L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.typeText, typeDisplay);
            if (ViewDataBinding.getBuildSdkInt() >= 4) { this.avatarImage.setContentDescription(typeDisplay); }
        }
        if ((0xc204L & dirtyFlags) != 0L) {
            // アバター画像
            this.avatarImage.setImageDrawable(avatarDrawable);
        }
    }

    /**
     * Handler for closeButton. With processing false, it marks processing and then either shows
     * the permission error dialog and clears the flag, or reads the current history entry. A null
     * entry clears the flag. Otherwise startCall gets the number and four name parts, and the flag
     * stays set.
     */
    public static final class PermissionClickListener implements View.OnClickListener {
        HistoryInfoViewModel viewModel;
        @Override
        public final void onClick(View view) {
            HistoryInfoViewModel viewModel = this.viewModel;
            if (!viewModel.processing) {
                viewModel.processing = true;
                if (!DeviceStateChecker.hasRequiredPermissions(viewModel.voipApp)) {
                    Navigator navigator = viewModel.navigator;
                    String message = viewModel.voipApp.getString(R.string.app_permission_error);
                    navigator.showErrorDialog(message);
                    viewModel.processing = false;
                } else {
                    // The entry is read at tap time, not bound, so it is in no dirty mask and
                    // reflects the value current when the button is pressed.
                    HistoryDto history = (HistoryDto) viewModel.history.getValue().get();
                    if (history == null) {
                        viewModel.processing = false;
                    } else {
                        viewModel.voipApp.startCall(history.phoneNumber, history.familyName, history.givenName,
                                history.phoneticFamilyName, history.phoneticGivenName);
                    }
                }
            }
        }
    }
    /**
     * Created lazily in executeBindings and reused; each pass only repoints its viewModel.
     */
    private PermissionClickListener permissionClickListener;

    public static final class CallClickListener implements View.OnClickListener {
        HistoryInfoViewModel viewModel;
        @Override
        public final void onClick(View view) {
            HistoryInfoViewModel viewModel = this.viewModel;
            // processing is set on entry and cleared at the end on every path, so it blocks
            // re-entry only while this method runs.
            if (!viewModel.processing) {
                viewModel.processing = true;
                HistoryDto history = (HistoryDto) viewModel.history.getValue().get();
                if (history != null) {
                    // The cases are tried in order. A non-empty lookupKey opens that contact.
                    // Otherwise, an empty display name opens the contact view with only the
                    // number. Otherwise, a ContactDto built from the entry's names and number,
                    // with an empty lookupKey, is registered. Example: an entry with no lookupKey
                    // but a non-empty display name reaches the last branch.
                    if (history.lookupKey.length() > 0) {
                        viewModel.navigator.showContact(history.lookupKey, history.phoneNumber);
                    } else if (history.getDisplayName(viewModel.voipApp.getContactRepository()).length() == 0) {
                        // 第1引数は既定値を使う
                        Navigator.showContact$default(viewModel.navigator, null, history.phoneNumber, 1);
                    } else {
                        ContactDto contact = new ContactDto();
                        contact.setFamilyName(history.familyName);
                        contact.setGivenName(history.givenName);
                        contact.setPhoneticFamilyName(history.phoneticFamilyName);
                        contact.setPhoneticGivenName(history.phoneticGivenName);
                        contact.setPhoneNumber(history.phoneNumber);
                        contact.setLookupKey("");
                        viewModel.contactRegistration.register(contact);
                    }
                }
                viewModel.processing = false;
            }
        }
    }
    /**
     * Created lazily in executeBindings and reused; each pass only repoints its viewModel.
     */
    private CallClickListener callClickListener;

}
