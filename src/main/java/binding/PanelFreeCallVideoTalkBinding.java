/*
 * Binds the video-call panel: four plain buttons are found by id in the inflated view and exposed
 * for the caller to attach listeners. There is nothing to evaluate. The dirty flag goes to 1 on
 * invalidateAll, which the constructor calls, and back to 0 when executeBindings runs.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout panel_free_call_video_talk). */
public class PanelFreeCallVideoTalkBinding extends ViewDataBinding {
    /**
     * Slots 1 to 4 here match the casts in the private constructor; slot 0 stays the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.switch_camera_button, 1);
        sViewsWithIds.put(R.id.screenshot_button, 2);
        sViewsWithIds.put(R.id.fullscreen_button, 3);
        sViewsWithIds.put(R.id.video_hang_up_button, 4);
    }
    @NonNull public final Button switchCameraButton;
    @NonNull public final Button screenshotButton;
    @NonNull public final Button fullscreenButton;
    @NonNull public final Button videoHangUpButton;
    private long mDirtyFlags = -1L;

    public PanelFreeCallVideoTalkBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 5 is the root plus the four mapped buttons; mapBindings returns an array of that length.
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private PanelFreeCallVideoTalkBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 0 local fields are observed, which is why onFieldChange has nothing to handle and
        // returns false.
        super(component, root, 0);
        this.switchCameraButton = (Button) bindings[1];
        this.screenshotButton = (Button) bindings[2];
        this.fullscreenButton = (Button) bindings[3];
        this.videoHangUpButton = (Button) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
