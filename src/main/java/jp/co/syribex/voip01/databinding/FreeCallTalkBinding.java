/*
 * Keeps the free-call talk screen's buttons, icons and labels in step with a
 * FreeCallTalkViewModel, and turns button taps into call-control actions. Twenty view-model
 * properties are each watched twice: once as the property and once as the ObservableField it
 * returns. A new field or a new value in the field therefore reaches onFieldChange and a markBit
 * method, which sets a bit in mDirtyFlags. executeBindings() takes and clears those bits,
 * recomputes only the affected values and pushes them into the views. Five click listeners are
 * created once, on the first pass that has a view model; four of them disable their button,
 * schedule a reset task through scheduleOnce and, when the call state allows, toggle a CallHandler
 * mode and publish the value read back.
 */
package jp.co.syribex.voip01.databinding;

import android.content.Context;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DynamicUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.CallHandler;
import jp.co.syribex.voip01.model2.FreeCallModel;
import jp.co.syribex.voip01.presentation.viewmodel.CameraResetTask;
import jp.co.syribex.voip01.presentation.viewmodel.FreeCallTalkViewModel;
import jp.co.syribex.voip01.presentation.viewmodel.HoldResetTask;
import jp.co.syribex.voip01.presentation.viewmodel.MicResetTask;
import jp.co.syribex.voip01.presentation.viewmodel.SpeakerResetTask;
import jp.co.syribex.voip01.util.DeviceStateChecker;
import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty;
import jp.keita.kagurazaka.rxproperty.RxProperty;

/**
 * Keeps the free-call talk screen's views in step with FreeCallTalkViewModel. mDirtyFlags holds
 * one bit per observed object (0 to 39), plus bit 40 for a new view model and bit 41 for the first
 * pass. executeBindings() updates only the views whose bits are set.
 */
public final class FreeCallTalkBinding extends ViewDataBinding {
    /**
     * No included layouts are passed to mapBindings, so every bound view comes from this layout's
     * own slots.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to binding slots for views that carry an id but no binding expression; the
     * static block fills it with the parent layout at slot 15 and the chronometer at slot 16.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The five listener fields start null and are filled lazily by executeBindings(). After that,
     * each pass with bit 40 or 41 only rewrites a listener's viewModel field, so a button keeps
     * the same listener object across view-model changes.
     */
    private MicClickListener mMicListener;
    private FreeCallTalkViewModel mViewModel;
    private HoldClickListener mHoldListener;
    private CameraClickListener mCameraListener;
    private HangupClickListener mHangupListener;
    private SpeakerClickListener mSpeakerListener;
    /**
     * Starts with all 64 bits set, but the constructor replaces this with bit 41 alone before the
     * first rebind; the masks in executeBindings() only ever test bits 0 to 41.
     */
    private long mDirtyFlags = -1L;
    public final ImageView topIcon;
    public final ImageView avatarIcon;
    /**
     * barParentLayout and talkChronometer are found through sViewsWithIds and, unlike the other
     * views, keep their tags and never receive values from executeBindings().
     */
    public final FrameLayout barParentLayout;
    public final Chronometer talkChronometer;
    public final ImageView secondIcon;
    public final ImageButton micButton;
    public final TextView statusText;
    public final TextView nameText;
    public final ImageButton holdButton;
    public final TextView holdLabel;
    public final TextView subtitleText;
    public final ImageButton speakerButton;
    public final TextView durationText;
    public final ImageButton cameraButton;
    public final TextView hangupLabel;
    /**
     * The root layout and the hang-up button stay private; executeBindings() only gives the
     * hang-up button a click listener.
     */
    private final LinearLayout barLayout;
    private final ImageButton hangupButton;

    /**
     * Private: instances come from bind(), which checks the root's tag before calling this.
     */
    private FreeCallTalkBinding(DataBindingComponent bindingComponent, View root) {
        // 40 equals the number of local field ids, 0 to 39, that onFieldChange dispatches.
        super(bindingComponent, root, 40);
        // mapBindings walks the view tree and fills 17 slots: 0 is the root LinearLayout, 1 to 14
        // are the views with binding expressions, and 15 and 16 come from sViewsWithIds. Each cast
        // below assumes the layout puts that view type in that slot; a mismatch throws
        // ClassCastException here.
        Object[] bindings = mapBindings(bindingComponent, root, 17, includes, sViewsWithIds);
        this.topIcon = (ImageView) bindings[3];
        // Clearing the tag removes the marker that mapBindings used to locate the view; every
        // other view with a binding expression gets the same treatment below.
        this.topIcon.setTag(null);
        this.avatarIcon = (ImageView) bindings[4];
        this.avatarIcon.setTag(null);
        this.barParentLayout = (FrameLayout) bindings[15];
        this.talkChronometer = (Chronometer) bindings[16];
        this.secondIcon = (ImageView) bindings[5];
        this.secondIcon.setTag(null);
        this.micButton = (ImageButton) bindings[6];
        this.micButton.setTag(null);
        this.statusText = (TextView) bindings[7];
        this.statusText.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.holdButton = (ImageButton) bindings[10];
        this.holdButton.setTag(null);
        this.holdLabel = (TextView) bindings[11];
        this.holdLabel.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.speakerButton = (ImageButton) bindings[8];
        this.speakerButton.setTag(null);
        this.durationText = (TextView) bindings[9];
        this.durationText.setTag(null);
        this.cameraButton = (ImageButton) bindings[12];
        this.cameraButton.setTag(null);
        this.hangupLabel = (TextView) bindings[13];
        this.hangupLabel.setTag(null);
        this.barLayout = (LinearLayout) bindings[0];
        this.barLayout.setTag(null);
        this.hangupButton = (ImageButton) bindings[14];
        this.hangupButton.setTag(null);
        // Records this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Bit 41 forces a full rebind on the first pass
        synchronized (this) {
            this.mDirtyFlags = 0x20000000000L;
        }
        // Schedules a pass of executeBindings() instead of running it here; bit 41 makes that pass
        // update every view, whether or not a view model has been set by then.
        requestRebind();
    }

    /**
     * Creates a binding for an already inflated free-call talk layout. A root with any other tag,
     * or with no tag at all, fails the check below and throws RuntimeException with the tag in the
     * message.
     */
    public static FreeCallTalkBinding bind(View view, DataBindingComponent component) {
        if (!"layout/activity_free_call_talk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FreeCallTalkBinding(component, view);
    }

    /**
     * Runs task once, after delay milliseconds, on a Timer made for that call alone, then cancels
     * that Timer from inside its own task. The task runs on the Timer's background thread, not on
     * the thread that called scheduleOnce.
     */
    private static void scheduleOnce(final TimerTask task, long delay) {
        // A new Timer per call means overlapping taps each get their own thread. For example, taps
        // at 0 ms and 200 ms produce two reset tasks, running at 500 ms and 700 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cancelling in finally ends the Timer's thread even when task.run() throws;
                    // cancel() called from inside a running timer task lets that task finish
                    // first.
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Handles taps on micButton. Its viewModel field is filled in by executeBindings(), which
     * attaches this listener only while a view model exists.
     */
    public static final class MicClickListener implements View.OnClickListener {
        FreeCallTalkViewModel viewModel;

        @Override
        public final void onClick(View view) {
            FreeCallTalkViewModel vm = this.viewModel;
            // micButtonEnable is bound to micButton.setEnabled, so every tap disables the button,
            // whether or not the call is in talk state.
            vm.micButtonEnable.set(Boolean.valueOf(false));
            // MicResetTask receives the view model and runs once, 500 ms later, on the Timer's
            // thread rather than the UI thread.
            scheduleOnce((TimerTask) new MicResetTask(vm), 500L);
            // Outside talk state the tap only disables the button and schedules the reset; the mic
            // mode is left alone.
            if (vm.callManager.isTalking()) {
                FreeCallModel model = vm.callManager;
                CallHandler callHandler = model.callHandler;
                callHandler.setMicMode(!callHandler.voipEngine.getMicMode());
                // The mode is read back from the engine after the set, so micModeSubject receives
                // what the engine reports, not the value that was requested.
                boolean micMode = callHandler.voipEngine.getMicMode();
                model.micModeSubject.onNext(micMode);
            }
        }
    }

    /**
     * Handles taps on speakerButton. It disables the button, schedules SpeakerResetTask for 500 ms
     * later and, while a call is talking or sending, switches speaker mode and the Bluetooth
     * receive path to match.
     */
    public static final class SpeakerClickListener implements View.OnClickListener {
        FreeCallTalkViewModel viewModel;

        @Override
        public final void onClick(View view) {
            // Stays true unless the toggle branch below reads a different mode back; the forced
            // branch leaves it at true.
            boolean speakerMode = true;
            FreeCallTalkViewModel vm = this.viewModel;
            vm.speakerButtonEnable.set(Boolean.valueOf(false));
            scheduleOnce((TimerTask) new SpeakerResetTask(vm), 500L);
            // Both conditions must hold: the device check on the view model's voipApp, and a call
            // that is talking or sending. If either fails, the tap does nothing beyond the disable
            // and the scheduled reset.
            if (DeviceStateChecker.canToggleSpeaker((Context) vm.voipApp) && (vm.callManager.isTalking() || vm.callManager.isSending())) {
                FreeCallModel model = vm.callManager;
                // The same check runs again, this time on the model's own voipApp. Only when this
                // second check fails is speaker mode forced on, with speakerMode keeping its
                // default of true.
                if (!DeviceStateChecker.canToggleSpeaker((Context) model.voipApp)) {
                    model.callHandler.setSpeakerMode(true);
                } else {
                    CallHandler callHandler = model.callHandler;
                    // Toggle, then read back. If isSpeakerMode() reports true after the set, the
                    // Bluetooth receive path is stopped below; if it reports false, the path is
                    // started.
                    callHandler.setSpeakerMode(!callHandler.isSpeakerMode());
                    speakerMode = callHandler.isSpeakerMode();
                }
                // Speaker mode and Bluetooth receive are kept opposite: speakerMode true stops
                // receiving, false starts it.
                if (speakerMode) {
                    model.stopBluetoothReceive();
                } else {
                    model.startBluetoothReceive();
                }
                // Published after the Bluetooth call, so subscribers see a value that matches the
                // Bluetooth state just chosen.
                model.speakerModeSubject.onNext(speakerMode);
            }
        }
    }

    static {
        // Runs before any binding is built. Slots 15 and 16 must match the indexes the constructor
        // reads for barParentLayout and talkChronometer.
        sViewsWithIds.put(R.id.free_call_talk_bar_parent_layout, 15);
        sViewsWithIds.put(R.id.free_call_talk_chronometer, 16);
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any bit is still pending, including 40 or 41. Only executeBindings() clears the flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces the view model and marks bit 40, which every block in executeBindings() tests, so
     * the next pass re-reads all twenty properties and reassigns the listeners. A null view model
     * leads that pass to drop every registration, pass default values to all views and set null
     * click listeners.
     */
    public final void setViewModel(FreeCallTalkViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The bit is set under the lock, and before requestRebind(), so whichever pass runs
            // next sees it.
            this.mDirtyFlags |= 0x10000000000L;
        }
        b();
        // The pass reads mViewModel when it runs, so two calls before it runs leave only the
        // second view model bound.
        super.requestRebind();
    }

    public final FreeCallTalkViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0:
                return markBit0(fieldId);
            case 1:
                return markBit1(fieldId);
            case 2:
                return markBit2(fieldId);
            case 3:
                return markBit3(fieldId);
            case 4:
                return markBit4(fieldId);
            case 5:
                return markBit5(fieldId);
            case 6:
                return markBit6(fieldId);
            case 7:
                return markBit7(fieldId);
            case 8:
                return markBit8(fieldId);
            case 9:
                return markBit9(fieldId);
            case 10:
                return markBit10(fieldId);
            case 11:
                return markBit11(fieldId);
            case 12:
                return markBit12(fieldId);
            case 13:
                return markBit13(fieldId);
            case 14:
                return markBit14(fieldId);
            case 15:
                return markBit15(fieldId);
            case 16:
                return markBit16(fieldId);
            case 17:
                return markBit17(fieldId);
            case 18:
                return markBit18(fieldId);
            case 19:
                return markBit19(fieldId);
            case 20:
                return markBit20(fieldId);
            case 21:
                return markBit21(fieldId);
            case 22:
                return markBit22(fieldId);
            case 23:
                return markBit23(fieldId);
            case 24:
                return markBit24(fieldId);
            case 25:
                return markBit25(fieldId);
            case 26:
                return markBit26(fieldId);
            case 27:
                return markBit27(fieldId);
            case 28:
                return markBit28(fieldId);
            case 29:
                return markBit29(fieldId);
            case 30:
                return markBit30(fieldId);
            case 31:
                return markBit31(fieldId);
            case 32:
                return markBit32(fieldId);
            case 33:
                return markBit33(fieldId);
            case 34:
                return markBit34(fieldId);
            case 35:
                return markBit35(fieldId);
            case 36:
                return markBit36(fieldId);
            case 37:
                return markBit37(fieldId);
            case 38:
                return markBit38(fieldId);
            case 39:
                return markBit39(fieldId);
            // Ids outside 0 to 39 are never registered by this class. Returning false leaves the
            // flags untouched and asks for no rebind.
            default:
                return false;
        }
    }

    /**
     * Each markBitN sets bit N, worth 2 to the power N, but only for fieldId 0; any other fieldId
     * leaves the flags alone and returns false. For example, a change at local id 5 with fieldId 0
     * sets 32, and the mask 0x30000400020 in executeBindings() then selects secondIcon's drawable.
     */
    private boolean markBit0(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean markBit1(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean markBit2(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean markBit3(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean markBit4(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean markBit5(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean markBit6(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean markBit7(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    private boolean markBit8(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    private boolean markBit9(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    private boolean markBit10(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
        return false;
    }

    private boolean markBit11(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048;
            }
            return true;
        }
        return false;
    }

    private boolean markBit12(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096;
            }
            return true;
        }
        return false;
    }

    private boolean markBit13(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192;
            }
            return true;
        }
        return false;
    }

    private boolean markBit14(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384;
            }
            return true;
        }
        return false;
    }

    private boolean markBit15(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768;
            }
            return true;
        }
        return false;
    }

    private boolean markBit16(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536;
            }
            return true;
        }
        return false;
    }

    private boolean markBit17(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072;
            }
            return true;
        }
        return false;
    }

    private boolean markBit18(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 262144;
            }
            return true;
        }
        return false;
    }

    private boolean markBit19(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 524288;
            }
            return true;
        }
        return false;
    }

    private boolean markBit20(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576;
            }
            return true;
        }
        return false;
    }

    private boolean markBit21(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2097152;
            }
            return true;
        }
        return false;
    }

    private boolean markBit22(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4194304;
            }
            return true;
        }
        return false;
    }

    private boolean markBit23(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608;
            }
            return true;
        }
        return false;
    }

    private boolean markBit24(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16777216;
            }
            return true;
        }
        return false;
    }

    private boolean markBit25(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 33554432;
            }
            return true;
        }
        return false;
    }

    private boolean markBit26(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 67108864;
            }
            return true;
        }
        return false;
    }

    private boolean markBit27(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 134217728;
            }
            return true;
        }
        return false;
    }

    private boolean markBit28(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 268435456;
            }
            return true;
        }
        return false;
    }

    private boolean markBit29(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 536870912;
            }
            return true;
        }
        return false;
    }

    private boolean markBit30(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1073741824;
            }
            return true;
        }
        return false;
    }

    private boolean markBit31(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // From bit 31 on, the constants carry the L suffix because 2147483648 does not fit
                // in an int; the smaller int constants are widened to long by the compound
                // assignment.
                this.mDirtyFlags |= 2147483648L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit32(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4294967296L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit33(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8589934592L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit34(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 17179869184L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit35(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 34359738368L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit36(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 68719476736L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit37(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 137438953472L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit38(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 274877906944L;
            }
            return true;
        }
        return false;
    }

    private boolean markBit39(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 39 is the highest per-observable bit; bits 40 and 41 are set only by
                // setViewModel() and the constructor.
                this.mDirtyFlags |= 549755813888L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing under the same lock means a change reported during this pass sets
        // its bit again and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ReadOnlyRxProperty bar2ImageDrawableProperty = null;
        // Read once, so the whole pass works with one view model even if setViewModel() runs
        // meanwhile; that call's own bit 40 brings the newer one in on a later pass.
        FreeCallTalkViewModel viewModel = this.mViewModel;
        Drawable markImageDrawableValue;
        boolean micButtonEnableValue;
        Drawable volumeUpButtonImageValue;
        HangupClickListener hangupClickListener;
        String numberTextValue;
        CameraClickListener cameraClickListener;
        HoldClickListener holdClickListener;
        boolean noiseCancelButtonEnableValue;
        int micButtonTextColorValue;
        Drawable noiseCancelButtonImageValue;
        Drawable bar1ImageDrawableValue;
        int markImageVisibilityValue;
        SpeakerClickListener speakerClickListener;
        Drawable micButtonImageValue;
        boolean speakerButtonEnableValue;
        String nameTextValue;
        int noiseCancelButtonTextColorValue;
        int speakerButtonTextColorValue;
        Drawable bar2ImageDrawableValue;
        int volumeUpButtonTextColorValue;
        Drawable speakerButtonImageValue;
        int bar2ImageVisibilityValue;
        boolean volumeUpButtonEnableValue;
        int bar1ImageVisibilityValue;
        MicClickListener micClickListener;
        // Each mask combines the property's bit, its inner field's bit and the view-model bits 40 and 41
        if ((dirtyFlags & 0x3ffffffffffL) != 0L) {
            // bar2ImageDrawable: property at local id 0 and field at id 10, so its mask
            // 0x30000000401 is bits 0, 10, 40 and 41. The resulting drawable goes to avatarIcon.
            if ((dirtyFlags & 0x30000000401L) != 0L) {
                if (viewModel != null) {
                    bar2ImageDrawableProperty = viewModel.bar2ImageDrawable;
                }
                // updateRegistration() moves the watch at local id 0 to the current property,
                // dropping any earlier one, and null simply removes it. Every block below repeats
                // this pattern with its own pair of ids.
                updateRegistration(0, bar2ImageDrawableProperty);
                ObservableField field;
                if (bar2ImageDrawableProperty != null) {
                    field = bar2ImageDrawableProperty.getValue();
                } else {
                    field = null;
                }
                // The field is watched separately at id 10, so a new value inside the same field
                // marks this block dirty just as a new field from the property does.
                updateRegistration(10, field);
                if (field != null) {
                    // A null field leaves the drawable null, which clears avatarIcon's image when
                    // the setter runs.
                    bar2ImageDrawableValue = (Drawable) field.get();
                } else {
                    bar2ImageDrawableValue = null;
                }
            } else {
                bar2ImageDrawableValue = null;
            }
            // Listeners are refreshed only for bits 40 or 41, never for a property change, and
            // only while a view model exists. Otherwise all five are nulled in the else branch,
            // which detaches them from the buttons further down.
            if ((dirtyFlags & 0x30000000000L) != 0L && viewModel != null) {
                // Each listener is created once and kept in a field such as mHoldListener; later
                // passes only point it at the current view model.
                if (this.mHoldListener == null) {
                    holdClickListener = new HoldClickListener();
                    this.mHoldListener = holdClickListener;
                } else {
                    holdClickListener = this.mHoldListener;
                }
                holdClickListener.viewModel = viewModel;
                if (viewModel == null) {
                    holdClickListener = null;
                }
                if (this.mCameraListener == null) {
                    cameraClickListener = new CameraClickListener();
                    this.mCameraListener = cameraClickListener;
                } else {
                    cameraClickListener = this.mCameraListener;
                }
                cameraClickListener.viewModel = viewModel;
                if (viewModel == null) {
                    cameraClickListener = null;
                }
                if (this.mHangupListener == null) {
                    hangupClickListener = new HangupClickListener();
                    this.mHangupListener = hangupClickListener;
                } else {
                    hangupClickListener = this.mHangupListener;
                }
                hangupClickListener.viewModel = viewModel;
                if (viewModel == null) {
                    hangupClickListener = null;
                }
                if (this.mSpeakerListener == null) {
                    speakerClickListener = new SpeakerClickListener();
                    this.mSpeakerListener = speakerClickListener;
                } else {
                    speakerClickListener = this.mSpeakerListener;
                }
                speakerClickListener.viewModel = viewModel;
                if (viewModel == null) {
                    speakerClickListener = null;
                }
                MicClickListener micListener;
                if (this.mMicListener == null) {
                    micListener = new MicClickListener();
                    this.mMicListener = micListener;
                } else {
                    micListener = this.mMicListener;
                }
                micListener.viewModel = viewModel;
                micClickListener = viewModel == null ? null : micListener;
            } else {
                cameraClickListener = null;
                holdClickListener = null;
                hangupClickListener = null;
                speakerClickListener = null;
                micClickListener = null;
            }
            // speakerButtonTextColor: ids 1 and 6; the colour goes to durationText.
            if ((dirtyFlags & 0x30000000042L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.speakerButtonTextColor;
                } else {
                    property = null;
                }
                updateRegistration(1, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(6, field);
                // Colour and visibility values pass through DynamicUtil.safeUnbox, which also receives
                // null when there is no view model, property or field.
                speakerButtonTextColorValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                speakerButtonTextColorValue = 0;
            }
            // volumeUpButtonImage: ids 2 and 21; the drawable goes to cameraButton.
            if ((dirtyFlags & 0x30000200004L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.volumeUpButtonImage;
                } else {
                    property = null;
                }
                updateRegistration(2, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(21, field);
                if (field != null) {
                    volumeUpButtonImageValue = (Drawable) field.get();
                } else {
                    volumeUpButtonImageValue = null;
                }
            } else {
                volumeUpButtonImageValue = null;
            }
            // markImageVisibility: ids 3 and 8; the value goes to secondIcon.setVisibility.
            if ((dirtyFlags & 0x30000000108L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.markImageVisibility;
                } else {
                    property = null;
                }
                updateRegistration(3, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(8, field);
                // safeUnbox of null yields 0, the value of View.VISIBLE, so a missing field leaves
                // secondIcon shown rather than hidden.
                markImageVisibilityValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                markImageVisibilityValue = 0;
            }
            // speakerButtonImage: ids 4 and 9; the drawable goes to speakerButton.
            if ((dirtyFlags & 0x30000000210L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.speakerButtonImage;
                } else {
                    property = null;
                }
                updateRegistration(4, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(9, field);
                if (field != null) {
                    speakerButtonImageValue = (Drawable) field.get();
                } else {
                    speakerButtonImageValue = null;
                }
            } else {
                speakerButtonImageValue = null;
            }
            // markImageDrawable: ids 5 and 22; the drawable goes to secondIcon.
            if ((dirtyFlags & 0x30000400020L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.markImageDrawable;
                } else {
                    property = null;
                }
                updateRegistration(5, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(22, field);
                if (field != null) {
                    markImageDrawableValue = (Drawable) field.get();
                } else {
                    markImageDrawableValue = null;
                }
            } else {
                markImageDrawableValue = null;
            }
            // micButtonTextColor: ids 7 and 11; the colour goes to statusText.
            if ((dirtyFlags & 0x30000000880L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.micButtonTextColor;
                } else {
                    property = null;
                }
                updateRegistration(7, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(11, field);
                // A null field unboxes to colour 0, which is fully transparent in ARGB.
                micButtonTextColorValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                micButtonTextColorValue = 0;
            }
            // bar2ImageVisibility: ids 12 and 19; the value goes to avatarIcon's visibility.
            if ((dirtyFlags & 0x30000081000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.bar2ImageVisibility;
                } else {
                    property = null;
                }
                updateRegistration(12, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(19, field);
                bar2ImageVisibilityValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                bar2ImageVisibilityValue = 0;
            }
            // micButtonEnable is a writable RxProperty at id 14, with its field at id 13; the
            // value drives micButton.setEnabled, and MicClickListener writes false to it on each
            // tap.
            if ((dirtyFlags & 0x30000006000L) != 0L) {
                RxProperty property;
                if (viewModel != null) {
                    property = viewModel.micButtonEnable;
                } else {
                    property = null;
                }
                updateRegistration(14, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(13, field);
                // safeUnbox of a null Boolean gives false, so without a view model the mic button
                // ends up disabled.
                micButtonEnableValue = DynamicUtil.safeUnbox(field != null ? (Boolean) field.get() : null);
            } else {
                micButtonEnableValue = false;
            }
            // volumeUpButtonEnable: ids 23 and 36; it drives cameraButton.setEnabled and is the
            // value CameraClickListener sets to false.
            if ((dirtyFlags & 0x31000800000L) != 0L) {
                RxProperty property;
                if (viewModel != null) {
                    property = viewModel.volumeUpButtonEnable;
                } else {
                    property = null;
                }
                updateRegistration(23, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(36, field);
                volumeUpButtonEnableValue = DynamicUtil.safeUnbox(field != null ? (Boolean) field.get() : null);
            } else {
                volumeUpButtonEnableValue = false;
            }
            // volumeUpButtonTextColor: ids 24 and 39; the colour goes to hangupLabel.
            if ((dirtyFlags & 0x38001000000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.volumeUpButtonTextColor;
                } else {
                    property = null;
                }
                updateRegistration(24, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(39, field);
                volumeUpButtonTextColorValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                volumeUpButtonTextColorValue = 0;
            }
            // micButtonImage: ids 25 and 28; the drawable goes to micButton.
            if ((dirtyFlags & 0x30012000000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.micButtonImage;
                } else {
                    property = null;
                }
                updateRegistration(25, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(28, field);
                if (field != null) {
                    micButtonImageValue = (Drawable) field.get();
                } else {
                    micButtonImageValue = null;
                }
            } else {
                micButtonImageValue = null;
            }
            // noiseCancelButtonEnable: ids 26 and 16; it drives holdButton.setEnabled and is the
            // value HoldClickListener sets to false.
            if ((dirtyFlags & 0x30004010000L) != 0L) {
                RxProperty property;
                if (viewModel != null) {
                    property = viewModel.noiseCancelButtonEnable;
                } else {
                    property = null;
                }
                updateRegistration(26, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(16, field);
                noiseCancelButtonEnableValue = DynamicUtil.safeUnbox(field != null ? (Boolean) field.get() : null);
            } else {
                noiseCancelButtonEnableValue = false;
            }
            // numberText: ids 27 and 37; the string goes to subtitleText.
            if ((dirtyFlags & 0x32008000000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.numberText;
                } else {
                    property = null;
                }
                updateRegistration(27, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(37, field);
                if (field != null) {
                    numberTextValue = (String) field.get();
                } else {
                    numberTextValue = null;
                }
            } else {
                numberTextValue = null;
            }
            // noiseCancelButtonImage: ids 29 and 20; the drawable goes to holdButton.
            if ((dirtyFlags & 0x30020100000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.noiseCancelButtonImage;
                } else {
                    property = null;
                }
                updateRegistration(29, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(20, field);
                if (field != null) {
                    noiseCancelButtonImageValue = (Drawable) field.get();
                } else {
                    noiseCancelButtonImageValue = null;
                }
            } else {
                noiseCancelButtonImageValue = null;
            }
            // bar1ImageDrawable: ids 30 and 38; the drawable goes to topIcon.
            if ((dirtyFlags & 0x34040000000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.bar1ImageDrawable;
                } else {
                    property = null;
                }
                updateRegistration(30, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(38, field);
                if (field != null) {
                    bar1ImageDrawableValue = (Drawable) field.get();
                } else {
                    bar1ImageDrawableValue = null;
                }
            } else {
                bar1ImageDrawableValue = null;
            }
            // nameText: ids 31 and 17; the string goes to the nameText view.
            if ((dirtyFlags & 0x30080020000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.nameText;
                } else {
                    property = null;
                }
                updateRegistration(31, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(17, field);
                if (field != null) {
                    nameTextValue = (String) field.get();
                } else {
                    nameTextValue = null;
                }
            } else {
                nameTextValue = null;
            }
            // bar1ImageVisibility: ids 32 and 15; the value goes to topIcon's visibility.
            if ((dirtyFlags & 0x30100008000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.bar1ImageVisibility;
                } else {
                    property = null;
                }
                updateRegistration(32, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(15, field);
                bar1ImageVisibilityValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                bar1ImageVisibilityValue = 0;
            }
            // noiseCancelButtonTextColor: ids 33 and 35, so the mask's 0xa00000000 is 0x200000000
            // plus 0x800000000. The colour goes to holdLabel.
            if ((dirtyFlags & 0x30a00000000L) != 0L) {
                ReadOnlyRxProperty property;
                if (viewModel != null) {
                    property = viewModel.noiseCancelButtonTextColor;
                } else {
                    property = null;
                }
                updateRegistration(33, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(35, field);
                noiseCancelButtonTextColorValue = DynamicUtil.safeUnbox(field != null ? (Integer) field.get() : null);
            } else {
                noiseCancelButtonTextColorValue = 0;
            }
            // speakerButtonEnable: ids 34 and 18; it drives speakerButton.setEnabled and is the
            // value SpeakerClickListener sets to false.
            if ((dirtyFlags & 0x30400040000L) != 0L) {
                RxProperty property;
                if (viewModel != null) {
                    property = viewModel.speakerButtonEnable;
                } else {
                    property = null;
                }
                updateRegistration(34, property);
                ObservableField field;
                if (property != null) {
                    field = property.getValue();
                } else {
                    field = null;
                }
                updateRegistration(18, field);
                speakerButtonEnableValue = DynamicUtil.safeUnbox(field != null ? (Boolean) field.get() : null);
            } else {
                speakerButtonEnableValue = false;
            }
        } else {
            speakerButtonTextColorValue = 0;
            volumeUpButtonTextColorValue = 0;
            bar1ImageVisibilityValue = 0;
            micClickListener = null;
            markImageDrawableValue = null;
            bar2ImageDrawableValue = null;
            noiseCancelButtonTextColorValue = 0;
            nameTextValue = null;
            speakerButtonEnableValue = false;
            markImageVisibilityValue = 0;
            speakerClickListener = null;
            micButtonImageValue = null;
            micButtonTextColorValue = 0;
            noiseCancelButtonImageValue = null;
            bar1ImageDrawableValue = null;
            micButtonEnableValue = false;
            volumeUpButtonImageValue = null;
            hangupClickListener = null;
            numberTextValue = null;
            cameraClickListener = null;
            holdClickListener = null;
            noiseCancelButtonEnableValue = false;
            volumeUpButtonEnableValue = false;
            speakerButtonImageValue = null;
            bar2ImageVisibilityValue = 0;
        }
        // Setters run in a fixed order, each guarded by the mask of the block that computed its
        // value. Changing a mask above without changing the matching one here would hand the view
        // that block's default.
        if ((dirtyFlags & 0x34040000000L) != 0L) {
            this.topIcon.setImageDrawable(bar1ImageDrawableValue);
        }
        if ((dirtyFlags & 0x30100008000L) != 0L) {
            this.topIcon.setVisibility(bar1ImageVisibilityValue);
        }
        if ((dirtyFlags & 0x30000000401L) != 0L) {
            this.avatarIcon.setImageDrawable(bar2ImageDrawableValue);
        }
        if ((dirtyFlags & 0x30000081000L) != 0L) {
            this.avatarIcon.setVisibility(bar2ImageVisibilityValue);
        }
        if ((dirtyFlags & 0x30000400020L) != 0L) {
            this.secondIcon.setImageDrawable(markImageDrawableValue);
        }
        if ((dirtyFlags & 0x30000000108L) != 0L) {
            this.secondIcon.setVisibility(markImageVisibilityValue);
        }
        if ((dirtyFlags & 0x30000006000L) != 0L) {
            this.micButton.setEnabled(micButtonEnableValue);
        }
        // The listener assignments share the bits 40 and 41 mask, so they change only on the first
        // pass or after setViewModel(); a null value removes the listener from that button.
        if ((dirtyFlags & 0x30000000000L) != 0L) {
            this.micButton.setOnClickListener(micClickListener);
            this.holdButton.setOnClickListener(holdClickListener);
            this.speakerButton.setOnClickListener(speakerClickListener);
            this.cameraButton.setOnClickListener(cameraClickListener);
            this.hangupButton.setOnClickListener(hangupClickListener);
        }
        if ((dirtyFlags & 0x30012000000L) != 0L) {
            this.micButton.setImageDrawable(micButtonImageValue);
        }
        if ((dirtyFlags & 0x30000000880L) != 0L) {
            // statusText takes its colour from micButtonTextColor.
            this.statusText.setTextColor(micButtonTextColorValue);
        }
        if ((dirtyFlags & 0x30080020000L) != 0L) {
            // TextViewBindingAdapter.setText compares with the current text and skips the update
            // when nothing changed; a null value leaves the view showing empty text.
            TextViewBindingAdapter.setText(this.nameText, nameTextValue);
        }
        if ((dirtyFlags & 0x30004010000L) != 0L) {
            // holdButton's enabled state comes from noiseCancelButtonEnable, the same property
            // HoldClickListener writes.
            this.holdButton.setEnabled(noiseCancelButtonEnableValue);
        }
        if ((dirtyFlags & 0x30020100000L) != 0L) {
            this.holdButton.setImageDrawable(noiseCancelButtonImageValue);
        }
        if ((dirtyFlags & 0x30a00000000L) != 0L) {
            this.holdLabel.setTextColor(noiseCancelButtonTextColorValue);
        }
        if ((dirtyFlags & 0x32008000000L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, numberTextValue);
        }
        if ((dirtyFlags & 0x30400040000L) != 0L) {
            this.speakerButton.setEnabled(speakerButtonEnableValue);
        }
        if ((dirtyFlags & 0x30000000210L) != 0L) {
            this.speakerButton.setImageDrawable(speakerButtonImageValue);
        }
        if ((dirtyFlags & 0x30000000042L) != 0L) {
            this.durationText.setTextColor(speakerButtonTextColorValue);
        }
        if ((dirtyFlags & 0x31000800000L) != 0L) {
            // cameraButton's enabled state comes from volumeUpButtonEnable, the same property
            // CameraClickListener writes.
            this.cameraButton.setEnabled(volumeUpButtonEnableValue);
        }
        if ((dirtyFlags & 0x30000200004L) != 0L) {
            this.cameraButton.setImageDrawable(volumeUpButtonImageValue);
        }
        if ((dirtyFlags & 0x38001000000L) != 0L) {
            // hangupLabel takes its colour from volumeUpButtonTextColor.
            this.hangupLabel.setTextColor(volumeUpButtonTextColorValue);
        }
    }

    /**
     * This listener toggles volume-up mode and sets volumeUpButtonEnable false, which executeBindings() binds to
     * cameraButton. It reads callHandler.volumeUpMode as a field both before and after the set,
     * and publishes the value read after.
     */
    public static final class CameraClickListener implements View.OnClickListener {
        /**
         * Set by executeBindings() before the listener is attached to cameraButton, and null until
         * then.
         */
        FreeCallTalkViewModel viewModel;

        @Override
        public final void onClick(View view) {
            FreeCallTalkViewModel vm = this.viewModel;
            // The disable happens on every tap, talking or not, and CameraResetTask runs once, 500
            // ms later, on its own Timer thread.
            vm.volumeUpButtonEnable.set(Boolean.valueOf(false));
            scheduleOnce((TimerTask) new CameraResetTask(vm), 500L);
            if (vm.callManager.isTalking()) {
                FreeCallModel model = vm.callManager;
                CallHandler callHandler = model.callHandler;
                callHandler.setVolumeUpMode(!callHandler.volumeUpMode);
                boolean volumeUpMode = callHandler.volumeUpMode;
                model.volumeUpModeSubject.onNext(volumeUpMode);
            }
        }
    }

    /**
     * Handles taps on hangupButton. It neither disables the button nor schedules a reset, and it
     * does nothing at all while the call is receiving.
     */
    public static final class HangupClickListener implements View.OnClickListener {
        FreeCallTalkViewModel viewModel;

        @Override
        public final void onClick(View view) {
            FreeCallTalkViewModel vm = this.viewModel;
            if (!vm.callManager.isReceiving()) {
                // Zeroed before end(), so defaultDelayMillis already reads 0 during and after the
                // call to end().
                vm.defaultDelayMillis = 0L;
                vm.callManager.end();
                // isWaiting() is asked after end(), so it reflects the state end() left; only in
                // that state does this tap finish the navigator's activity.
                if (vm.callManager.isWaiting()) {
                    vm.navigator.activity.finish();
                }
            }
        }
    }

    /**
     * Handles taps on holdButton, which executeBindings() wires to the noise-cancel properties: it
     * disables the button through noiseCancelButtonEnable, schedules HoldResetTask and, in talk
     * state, toggles noise-cancel mode.
     */
    public static final class HoldClickListener implements View.OnClickListener {
        FreeCallTalkViewModel viewModel;

        @Override
        public final void onClick(View view) {
            FreeCallTalkViewModel vm = this.viewModel;
            // If the field watched at id 16 then reports a change with fieldId 0, markBit16 sets
            // 0x10000, and the next pass matches mask 0x30004010000 and calls
            // holdButton.setEnabled with the new value.
            vm.noiseCancelButtonEnable.set(Boolean.valueOf(false));
            scheduleOnce((TimerTask) new HoldResetTask(vm), 500L);
            if (vm.callManager.isTalking()) {
                FreeCallModel model = vm.callManager;
                CallHandler callHandler = model.callHandler;
                callHandler.setNoiseCancelMode(!callHandler.isNoiseCancelMode());
                // The mode is read back after the set, so noiseCancelModeSubject gets what the
                // handler reports, not the requested value.
                boolean noiseCancelMode = callHandler.isNoiseCancelMode();
                model.noiseCancelModeSubject.onNext(noiseCancelMode);
            }
        }
    }
}
