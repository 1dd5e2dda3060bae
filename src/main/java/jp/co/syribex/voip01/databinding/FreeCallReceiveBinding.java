/*
 * Connects the incoming-call screen to FreeCallReceiveViewModel. Two text views show the view
 * model's display text and caller name, and two image buttons either reject or answer the call.
 * onFieldChange turns observable changes into bits in dirtyFlags, and setViewModel sets its own
 * bit and asks for a rebind. executeBindings swaps the pending bits out under the lock and reads
 * only the properties whose masks match, re-registering each observable so later changes keep
 * reporting. Both click listeners are created once, reused across rebinds, and use the view
 * model's processing flag to ignore taps while an action runs.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallReceiveViewModel;

/**
 * Binding for the incoming free-call layout. dirtyFlags bits 0x1–0x8 come from cases 0–3 of
 * onFieldChange, 0x10 from setViewModel and 0x20 from the constructor. executeBindings() refreshes only the views whose
 * mask shares a bit with the pending flags.
 */
public final class FreeCallReceiveBinding extends ViewDataBinding {

    // バインディング定義
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // バインドデータ
    public final TextView statusText;
    public final TextView titleText;
    private final ImageButton offhookButton;
    private final ImageButton receiveButton;
    private final LinearLayout rootLayout;
    private FreeCallReceiveViewModel viewModel;

    // ダーティ
    private long dirtyFlags = 0xffffffffffffffffL;
    /**
     * True while any bit is pending, and false once executeBindings() has cleared the flags.
     */
    @Override
    public final boolean hasPendingBindings() {
        // Reads under the same lock that every writer of dirtyFlags in this class uses, so a bit
        // set by onFieldChange on another thread is seen here.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // コンストラクタ
    private FreeCallReceiveBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable slots, matching the localFieldIds 0–3 that
        // executeBindings registers and onFieldChange dispatches.
        super(bindingComponent, root, 4);
        // mapBindings fills 5 slots: index 0 is the root LinearLayout, 1–2 the text views and 3–4
        // the buttons. Each tag is cleared after the cast so the lookup tags are not left on the
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.statusText = (TextView) bindings[1];
        this.statusText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.receiveButton = (ImageButton) bindings[3];
        this.receiveButton.setTag(null);
        this.offhookButton = (ImageButton) bindings[4];
        this.offhookButton.setTag(null);
        this.setRootTag(root);
        // 全バインディングを再評価対象にする
        synchronized(this) {
            // 0x20 is in every mask in executeBindings, so the first pass reads both properties
            // and sets the listeners. With no view model yet, that pass gives null text and null
            // listeners.
            dirtyFlags = 0x20L;
        }
        this.requestRebind();
    }

    // バインド
    public static FreeCallReceiveBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with a null tag,
        // ends in a RuntimeException instead of a binding built on the wrong layout.
        if (!"layout/activity_free_call_receive_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FreeCallReceiveBinding(bindingComponent, view);
    }

    // データの変更監視
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Slots 0 and 3
        // are the display-text property and its value, and slots 1 and 2 are the caller-name
        // property and its value. Any other id returns false, so no rebind is scheduled.
        switch (localFieldId) {
            case 0:
                return onChangeCallState(fieldId);
            case 1:
                return onChangeCallerName(fieldId);
            case 2:
                return onChangeCallerNumber(fieldId);
            case 3:
                return onChangeDisplayText(fieldId);
        }
        return false;
    }

    // ViewModelの変更監視
    private boolean onChangeCallState(final int fld) {
        // Only fieldId 0 sets the bit. Slot 0 is the display-text property, and 0x1 is in mask
        // 0x39, which refreshes titleText. Returning true lets the base class schedule a rebind.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCallerName(final int fld) {
        // Slot 1 is the caller-name property. 0x2 is in mask 0x36, which refreshes statusText.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCallerNumber(final int fld) {
        // Slot 2 is the caller-name value, also under mask 0x36.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDisplayText(final int fld) {
        // Slot 3 is the display-text value, under mask 0x39 together with slot 0.
        if (fld == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    // バインディングデータの更新
    public final void setViewModel(FreeCallReceiveViewModel viewModel) {
        // The field is assigned before the bit is set, so the requested pass reads the new view
        // model. 0x10 is in every mask, so both texts and both listeners are refreshed.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        this.b();
        super.requestRebind();
    }
    public final FreeCallReceiveViewModel getViewModel() {
        return viewModel;
    }

    // 再描画
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during the pass sets
            // a fresh bit and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // ViewModelの各種データ取得
        String callerName = null;
        String displayText = null;
        ReceiveClickListener receiveListener = null;
        OffhookClickListener offhookListener = null;

        // ViewModel取得
        FreeCallReceiveViewModel viewModel = this.viewModel;
        // 0x3f covers all six bits, so this block is skipped only when nothing is pending.
        if ((0x3fL & dirtyFlags) != 0L) {
            // Listeners are reassigned only on the first pass (0x20) or after setViewModel (0x10).
            // With a null view model both stay null, and the buttons are left without click
            // handling.
            if ((0x30L & dirtyFlags) != 0L && viewModel != null) {
                // クリックリスナー登録
                if (this.receiveClickListener == null) {
                    this.receiveClickListener = new ReceiveClickListener();
                }
                receiveListener = this.receiveClickListener;
                receiveListener.viewModel = viewModel;
                if (this.offhookClickListener == null) {
                    this.offhookClickListener = new OffhookClickListener();
                }
                offhookListener = this.offhookClickListener;
                offhookListener.viewModel = viewModel;
            }
            if ((0x39L & dirtyFlags) != 0L) {
                // A null view model gives null here. updateRegistration with null drops the old
                // observer in that slot, so a replaced view model stops reporting. Example: a
                // change to the display-text value sets 0x8. 0x8 & 0x39 is non-zero, so this block
                // re-reads the text, while 0x8 & 0x36 is zero and the caller name is left alone.
                ReadOnlyRxProperty displayTextProperty = viewModel != null ? viewModel.displayText : null;
                updateRegistration(0, displayTextProperty);
                ObservableField displayTextField = displayTextProperty != null ? displayTextProperty.getValue() : null;
                updateRegistration(3, displayTextField);
                displayText = displayTextField != null ? (String) displayTextField.get() : null;
            }
            if ((0x36L & dirtyFlags) != 0L) {
                ReadOnlyRxProperty callerNameProperty = viewModel != null ? viewModel.callerName : null;
                updateRegistration(1, callerNameProperty);
                ObservableField callerNameField = callerNameProperty != null ? callerNameProperty.getValue() : null;
                updateRegistration(2, callerNameField);
                callerName = callerNameField != null ? (String) callerNameField.get() : null;
            }
        }
        // Viewにデータをバインド
        if ((0x36L & dirtyFlags) != 0L) {
            // 通話先
            TextViewBindingAdapter.setText(this.statusText, callerName);
        }
        // displayText is still null here when the view model or either observable is null, which
        // clears the title.
        if ((0x39L & dirtyFlags) != 0L) {
            // 通話画面タイトル
            TextViewBindingAdapter.setText(this.titleText, displayText);
        }
        if ((0x30L & dirtyFlags) != 0L) {
            // ボタンリスナー
            this.receiveButton.setOnClickListener(receiveListener);
            this.offhookButton.setOnClickListener(offhookListener);
        }
    }

    /**
     * Handler for receiveButton. When no action is running, it marks processing, stops the
     * ringtone and rejects the call. processing is left true by this method.
     */
    public static final class ReceiveClickListener implements View.OnClickListener {
        FreeCallReceiveViewModel viewModel;
        @Override
        public final void onClick(View view) {
            FreeCallReceiveViewModel viewModel = this.viewModel;
            if (!viewModel.processing) {
                viewModel.processing = true;
                viewModel.activity.ringtonePlayer.stop();
                viewModel.callManager.reject();
            }
        }
    }
    /**
     * Created lazily in executeBindings and kept, so a rebind only repoints its viewModel.
     */
    private ReceiveClickListener receiveClickListener;

    public static final class OffhookClickListener implements View.OnClickListener {
        FreeCallReceiveViewModel viewModel;
        @Override
        public final void onClick(View view) {
            FreeCallReceiveViewModel viewModel = this.viewModel;
            // If callManager already reports off-hook, a long toast is shown and processing is
            // cleared so the button can be tapped again. Otherwise the call is answered and the
            // flag stays set.
            if (!viewModel.processing) {
                viewModel.processing = true;
                if (viewModel.callManager.isOffHook()) {
                    Toast.makeText(viewModel.activity,
                            viewModel.activity.getString(R.string.free_call_receive_offhook_error), Toast.LENGTH_LONG).show();
                    viewModel.processing = false;
                } else {
                    viewModel.callManager.answer();
                }
            }
        }
    }
    /**
     * Reused across passes in the same way as receiveClickListener.
     */
    private OffhookClickListener offhookClickListener;

}
