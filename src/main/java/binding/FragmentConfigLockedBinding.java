/*
 * Exposes the password field, two buttons and progress bar of the fragment_config_locked layout as
 * typed fields, with no variables or bound expressions. The public constructor collects the views
 * into five slots. The private one casts them and attaches the binding to the root. The single
 * rebind it schedules only resets the dirty flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_config_locked). */
public class FragmentConfigLockedBinding extends ViewDataBinding {
    /**
     * Slots 1 to 4 match the field order in the private constructor; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.config_locked_password, 1);
        sViewsWithIds.put(R.id.config_locked_unlock_button, 2);
        sViewsWithIds.put(R.id.config_locked_forget_password_button, 3);
        sViewsWithIds.put(R.id.config_locked_progress, 4);
    }
    @NonNull public final EditText configLockedPassword;
    @NonNull public final Button configLockedUnlockButton;
    @NonNull public final Button configLockedForgetPasswordButton;
    @NonNull public final ProgressBar configLockedProgress;
    private long mDirtyFlags = -1L;

    public FragmentConfigLockedBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private FragmentConfigLockedBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        // Each cast must match the view class in the layout, in the order EditText, Button,
        // Button, ProgressBar, or construction throws ClassCastException.
        this.configLockedPassword = (EditText) bindings[1];
        this.configLockedUnlockButton = (Button) bindings[2];
        this.configLockedForgetPasswordButton = (Button) bindings[3];
        this.configLockedProgress = (ProgressBar) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Setting bit 0 leaves hasPendingBindings true until the scheduled executeBindings clears it.
     */
    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * Always false: this binding takes no variables.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
