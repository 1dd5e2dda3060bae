/*
 * Gives typed access to the start screen's image, button and progress bar, found by id in the
 * inflated tree. It has no view model and no observed data: invalidateAll only marks the binding
 * as pending, and executeBindings clears that mark without touching any view.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_start). */
public class ActivityStartBinding extends ViewDataBinding {
    /**
     * Slot 0 is the root, so these ids fill slots 1 to 3, and mapBindings is asked for 4 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.button, 2);
        sViewsWithIds.put(R.id.progress, 3);
    }
    @NonNull public final ImageView imageView;
    @NonNull public final Button button;
    @NonNull public final ProgressBar progress;
    /**
     * Starting with every bit set makes the binding read as pending until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityStartBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private ActivityStartBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 0 observed fields.
        super(component, root, 0);
        this.imageView = (ImageView) bindings[1];
        this.button = (Button) bindings[2];
        this.progress = (ProgressBar) bindings[3];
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

    /**
     * Returns false, since nothing is registered that could change.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
