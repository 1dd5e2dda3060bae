/*
 * Binds the in-call talk panel: it looks up six controls by id, four toggles and two plain
 * buttons, and exposes them as fields for the caller to wire up. No variables or expressions are
 * bound. So setVariable refuses every id, and executeBindings only clears the dirty flag that the
 * constructor's invalidateAll set.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout panel_free_call_talk). */
public class PanelFreeCallTalkBinding extends ViewDataBinding {
    /**
     * Each id is given the array slot that the constructor casts from. A slot moved here must move
     * with its cast there, or the wrong view is assigned or the cast throws.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mic_button, 1);
        sViewsWithIds.put(R.id.speaker_button, 2);
        sViewsWithIds.put(R.id.noise_cancel_button, 3);
        sViewsWithIds.put(R.id.volume_up_button, 4);
        sViewsWithIds.put(R.id.video_button, 5);
        sViewsWithIds.put(R.id.talk_hang_up_button, 6);
    }
    @NonNull public final ToggleButton micButton;
    @NonNull public final ToggleButton speakerButton;
    @NonNull public final ToggleButton noiseCancelButton;
    @NonNull public final ToggleButton volumeUpButton;
    @NonNull public final Button videoButton;
    @NonNull public final Button talkHangUpButton;
    private long mDirtyFlags = -1L;

    public PanelFreeCallTalkBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 7 slots: index 0 for the root and 1 to 6 for the ids above.
        this(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
    }

    private PanelFreeCallTalkBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.micButton = (ToggleButton) bindings[1];
        this.speakerButton = (ToggleButton) bindings[2];
        this.noiseCancelButton = (ToggleButton) bindings[3];
        this.volumeUpButton = (ToggleButton) bindings[4];
        this.videoButton = (Button) bindings[5];
        this.talkHangUpButton = (Button) bindings[6];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        // True from construction until the first executeBindings pass zeroes mDirtyFlags.
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * Always false: this layout declares no variables for the generic setter to accept.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
