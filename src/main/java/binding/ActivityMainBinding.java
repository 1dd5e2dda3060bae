/*
 * Holds the main screen's bottom navigation and the coordinator layout with id snackbar_anchor,
 * both found by id in the inflated tree. It binds no expressions: the view model is only stored
 * and returned, no LiveData is observed, and executeBindings just clears the dirty flags.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import jp.co.syribex.voip01.viewmodel.MainViewModel;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_main). */
public class ActivityMainBinding extends ViewDataBinding {
    /**
     * Slot 0 of the bindings array is the root, so the two ids take slots 1 and 2, and mapBindings
     * is asked for 3 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bottom_navigation, 1);
        sViewsWithIds.put(R.id.snackbar_anchor, 2);
    }
    @NonNull public final BottomNavigationView bottomNavigation;
    @NonNull public final CoordinatorLayout snackbarAnchor;
    /**
     * Protected, so subclasses can read the model directly.
     */
    @Nullable protected MainViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private ActivityMainBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 0 local fields, since nothing is observed.
        super(component, root, 0);
        this.bottomNavigation = (BottomNavigationView) bindings[1];
        this.snackbarAnchor = (CoordinatorLayout) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable MainViewModel viewModel) {
        // Stores the model without requesting a rebind, because nothing in this layout is bound to
        // it.
        this.mViewModel = viewModel;
    }

    @Nullable public MainViewModel getViewModel() {
        return mViewModel;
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
     * Never asks for a rebind, since no observable is ever registered.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
