/*
 * Connects the free-call screen's views to a FreeCallViewModel. The constructor takes the eleven
 * id-bearing views from the inflated tree and wraps four of them in their own panel bindings.
 * setViewModel wires each panel button to a view-model action, and executeBindings reads fourteen
 * LiveData values into texts, checked and enabled states, and visibilities. Each LiveData is
 * registered under a fixed local field id from 0 to 13, so a change to any of them reaches
 * onFieldChange, marks the binding dirty and lets the framework run executeBindings again. At most
 * one of the four panels is visible, chosen by the current TalkMode.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import callstatus.CallStatus;
import callstatus.TalkMode;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.component.CallControlView;
import jp.co.syribex.voip01.viewmodel.FreeCallViewModel;
import jp.co.syribex.voipcall.core.video.VideoSurfaceView;
import valueobject.ContactAddress;
import valueobject.PhoneNumber;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_free_call). */
public class ActivityFreeCallBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.remote_video_view, 1);
        sViewsWithIds.put(R.id.local_video_view, 2);
        sViewsWithIds.put(R.id.content_container, 3);
        sViewsWithIds.put(R.id.name_text, 4);
        sViewsWithIds.put(R.id.number_text, 5);
        sViewsWithIds.put(R.id.status_text, 6);
        sViewsWithIds.put(R.id.call_control_view, 7);
        sViewsWithIds.put(R.id.incoming_panel, 8);
        sViewsWithIds.put(R.id.outgoing_panel, 9);
        sViewsWithIds.put(R.id.talk_panel, 10);
        sViewsWithIds.put(R.id.video_talk_panel, 11);
    }
    @NonNull public final VideoSurfaceView remoteVideoView;
    @NonNull public final VideoSurfaceView localVideoView;
    @NonNull public final LinearLayout contentContainer;
    @NonNull public final TextView nameText;
    @NonNull public final TextView numberText;
    @NonNull public final TextView statusText;
    @NonNull public final CallControlView callControlView;
    /**
     * The panel bindings are built over the included views in slots 8 to 11, so their buttons are
     * reached through these objects rather than through fields of this class.
     */
    @NonNull public final PanelFreeCallIncommingBinding incomingPanel;
    @NonNull public final PanelFreeCallOutgoingBinding outgoingPanel;
    @NonNull public final PanelFreeCallTalkBinding talkPanel;
    @NonNull public final PanelFreeCallVideoTalkBinding videoTalkPanel;
    @Nullable private FreeCallViewModel mViewModel;
    /**
     * Starting with every bit set makes the binding count as pending until a bind clears the
     * flags.
     */
    private long mDirtyFlags = -1L;

    public ActivityFreeCallBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 12 is the slot count: the root plus the eleven ids above.
        this(component, root, mapBindings(component, root, 12, null, sViewsWithIds));
    }

    private ActivityFreeCallBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 14 is the number of LiveData slots the base class tracks, one for each local field id
        // from 0 to 13 used in executeBindings.
        super(component, root, 14);
        this.remoteVideoView = (VideoSurfaceView) bindings[1];
        this.localVideoView = (VideoSurfaceView) bindings[2];
        this.contentContainer = (LinearLayout) bindings[3];
        this.nameText = (TextView) bindings[4];
        this.numberText = (TextView) bindings[5];
        this.statusText = (TextView) bindings[6];
        this.callControlView = (CallControlView) bindings[7];
        this.incomingPanel = new PanelFreeCallIncommingBinding(component, (View) bindings[8]);
        this.outgoingPanel = new PanelFreeCallOutgoingBinding(component, (View) bindings[9]);
        this.talkPanel = new PanelFreeCallTalkBinding(component, (View) bindings[10]);
        this.videoTalkPanel = new PanelFreeCallVideoTalkBinding(component, (View) bindings[11]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first bind; while no view model is set, executeBindings returns without
        // touching any view.
        invalidateAll();
    }

    public void setViewModel(@Nullable FreeCallViewModel viewModel) {
        mViewModel = viewModel;
        // Listeners are attached only for a non-null model, so passing null leaves in place any
        // listeners an earlier model installed.
        if (viewModel != null) {
            incomingPanel.answerButton.setOnClickListener(v -> viewModel.answer());
            // The decline button and all three hang-up buttons end in hangUp.
            incomingPanel.declineButton.setOnClickListener(v -> viewModel.hangUp());
            outgoingPanel.outgoingHangUpButton.setOnClickListener(v -> viewModel.hangUp());
            talkPanel.micButton.setOnClickListener(v -> viewModel.toggleMic());
            talkPanel.speakerButton.setOnClickListener(v -> viewModel.toggleSpeaker());
            talkPanel.noiseCancelButton.setOnClickListener(v -> viewModel.toggleNoiseCancel());
            talkPanel.volumeUpButton.setOnClickListener(v -> viewModel.toggleVolumeUp());
            talkPanel.videoButton.setOnClickListener(v -> viewModel.enableVideo());
            talkPanel.talkHangUpButton.setOnClickListener(v -> viewModel.hangUp());
            videoTalkPanel.switchCameraButton.setOnClickListener(v -> viewModel.switchCamera());
            videoTalkPanel.screenshotButton.setOnClickListener(v -> viewModel.takeScreenshot());
            videoTalkPanel.fullscreenButton.setOnClickListener(v -> viewModel.toggleFullScreen());
            videoTalkPanel.videoHangUpButton.setOnClickListener(v -> viewModel.hangUp());
        }
        // Forces a full rebind so the new model's values replace whatever is on screen.
        invalidateAll();
    }

    @Nullable public FreeCallViewModel getViewModel() {
        return mViewModel;
    }

    @Override public void invalidateAll() {
        // Overwrites the flags instead of ORing into them, so any pending bits collapse into the
        // single full-rebind bit.
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * Returns false for every variable id, so generic setVariable calls have no effect and the
     * model must come through setViewModel.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    /** Every LiveData the layout reads asks for a rebind when it changes. */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // All fourteen registrations land here, and the id is ignored. One shared bit is enough
        // because executeBindings rebinds everything whenever a model is set.
        synchronized (this) { mDirtyFlags |= 0x2L; }
        return true;
    }

    /**
     * Registers data under localFieldId, replacing whatever was registered there before, and then
     * returns its current value, which is null until the LiveData is first set.
     */
    private Object value(int localFieldId, LiveData<?> data) {
        updateLiveDataRegistration(localFieldId, data);
        return data.getValue();
    }

    private static boolean isTrue(Object value) {
        // Treats null and FALSE alike, so a LiveData with no value yet reads as false.
        return Boolean.TRUE.equals(value);
    }

    @Override protected void executeBindings() {
        // Flags are cleared before any value is read, so a change that arrives during the bind
        // sets them again and triggers another pass.
        synchronized (this) { mDirtyFlags = 0; }
        FreeCallViewModel vm = mViewModel;
        // With no model, no LiveData is registered and the views keep their last bound state.
        if (vm == null) {
            return;
        }
        ContactAddress name = (ContactAddress) value(0, vm.getName());
        PhoneNumber number = (PhoneNumber) value(1, vm.getNumber());
        CallStatus status = (CallStatus) value(2, vm.getCallStatusLiveData());
        boolean showStatus = isTrue(value(3, vm.getSignalLiveData()));
        TalkMode mode = (TalkMode) value(4, vm.getTalkMode());
        // Example: last name "A" with an empty first name gives "A " and then "A" after trim; a
        // null name gives "".
        String displayName = name == null ? "" : (name.getLastName() + " " + name.getFirstName()).trim();
        // When the name comes out empty, the number is shown in its place; if both are missing,
        // the text is empty.
        nameText.setText(displayName.isEmpty() && number != null ? number.getNumber() : displayName);
        numberText.setText(number == null ? "" : number.getNumber());
        statusText.setText(status == null ? "" : statusText.getContext().getString(statusLabel(status)));
        // INVISIBLE rather than GONE keeps the status line's space in the layout while it is
        // hidden.
        statusText.setVisibility(showStatus ? View.VISIBLE : View.INVISIBLE);
        // A null mode hides all four panels.
        incomingPanel.getRoot().setVisibility(mode == TalkMode.INCOMING ? View.VISIBLE : View.GONE);
        // INIT also shows the outgoing panel.
        outgoingPanel.getRoot().setVisibility(mode == TalkMode.OUTGOING || mode == TalkMode.INIT ? View.VISIBLE : View.GONE);
        talkPanel.getRoot().setVisibility(mode == TalkMode.TALK ? View.VISIBLE : View.GONE);
        videoTalkPanel.getRoot().setVisibility(mode == TalkMode.VIDEO_TALK ? View.VISIBLE : View.GONE);
        // Inverted: the mic button is checked when the mic mode is false or unset, unlike the
        // three toggle buttons below it.
        talkPanel.micButton.setChecked(!isTrue(value(5, vm.getMicMode())));
        talkPanel.speakerButton.setChecked(isTrue(value(6, vm.getSpeakerMode())));
        talkPanel.noiseCancelButton.setChecked(isTrue(value(7, vm.getNoiseCancelMode())));
        talkPanel.volumeUpButton.setChecked(isTrue(value(8, vm.getVolumeUpMode())));
        // The answer button stays disabled until its LiveData holds true.
        incomingPanel.answerButton.setEnabled(isTrue(value(9, vm.getAnswerEnabledLiveData())));
        // The local and remote video surfaces switch independently, and INVISIBLE keeps their size
        // in the layout.
        localVideoView.setVisibility(isTrue(value(10, vm.getVideoActive())) ? View.VISIBLE : View.INVISIBLE);
        remoteVideoView.setVisibility(isTrue(value(11, vm.getVideoActiveOther())) ? View.VISIBLE : View.INVISIBLE);
        talkPanel.micButton.setEnabled(isTrue(value(12, vm.getMicEnabledLiveData())));
        talkPanel.speakerButton.setEnabled(isTrue(value(13, vm.getSpeakerEnabledLiveData())));
    }

    /**
     * Maps a CallStatus to its label resource; any status not listed here shows the "none" label.
     */
    private static int statusLabel(CallStatus status) {
        switch (status) {
            case CONNECTING: return R.string.free_call_status_connecting;
            case SENDING: return R.string.free_call_status_sending;
            case RECEIVING_FREE: return R.string.free_call_status_receiving;
            case TIMEOUT: return R.string.free_call_status_timeout;
            case OTHER_MIC_ON: return R.string.free_call_status_other_mic_on;
            case OTHER_MIC_OFF: return R.string.free_call_status_other_mic_off;
            case OTHER_VIDEO_CAMERA_ON: return R.string.free_call_status_other_camera_on;
            case OTHER_VIDEO_CAMERA_OFF: return R.string.free_call_status_other_camera_off;
            default: return R.string.free_call_status_none;
        }
    }
}
