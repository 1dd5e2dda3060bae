/*
 * Exposes the main screen's root LinearLayout, content FrameLayout and BottomNavigationView
 * without binding any data. The constructor sets dirty bit 0x2 and requests a pass, and
 * executeBindings only clears the bits. All three views are public fields for callers to use
 * directly.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.design.widget.BottomNavigationView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.MainViewModel;

/**
 * Binding for the main layout with its container and bottom navigation. It observes no fields:
 * onFieldChange always returns false, and setViewModel stores the reference without marking anything
 * dirty.
 */
public final class MainBinding extends ViewDataBinding {

    // バインディング定義
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both views are found by id, at slots 1 and 2 of the mapped array, so they carry no binding
     * tag. Only the root's tag is cleared.
     */
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layout_container, 1);
        sViewsWithIds.put(R.id.bottom_navigation, 2);
    }

    // バインドデータ
    public final BottomNavigationView bottomNavigation;
    public final FrameLayout layoutContainer;
    public final LinearLayout rootLayout;
    private MainViewModel viewModel;

    // ダーティ
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // コンストラクタ
    private MainBinding(DataBindingComponent bindingComponent, View root) {
        // No observable slots are reserved, because this class registers nothing.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.bottomNavigation = (BottomNavigationView) bindings[2];
        this.layoutContainer = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // 全バインディングを再評価対象にする
        synchronized(this) {
            // hasPendingBindings reports true from here until the first executeBindings pass.
            dirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    // バインド
    public static MainBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainBinding(bindingComponent, view);
    }

    // データの変更監視
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // バインディングデータの更新
    public final void setViewModel(MainViewModel viewModel) {
        this.viewModel = viewModel;
    }
    public final MainViewModel getViewModel() {
        return viewModel;
    }

    // 再描画
    @Override
    protected final void executeBindings() {
        synchronized(this) {
            // Clearing the bits is the whole pass, since there are no bound values to apply.
            dirtyFlags = 0L;
        }
    }
}
