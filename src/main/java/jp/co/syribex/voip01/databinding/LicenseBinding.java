/*
 * Holds the license screen's root FrameLayout and its WebView and binds no data. The constructor
 * sets one dirty bit, executeBindings only clears it, and invalidateAll restores it, so
 * hasPendingBindings is true just until a pass runs. setVariable rejects every id, so the view
 * model can be set only through setViewModel.
 */
package jp.co.syribex.voip01.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.LicenseViewModel;

/**
 * Binding for the license layout. It observes no fields: onFieldChange always returns false, and
 * setViewModel only stores the reference without setting dirty bits, so nothing is rebound.
 */
public final class LicenseBinding extends ViewDataBinding {

    // バインディング定義
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The WebView is found by its id at slot 1. It has no binding tag, so only the root's tag is
     * cleared.
     */
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.license_view, 1);
    }

    // バインドデータ
    public final WebView licenseView;
    private final FrameLayout rootLayout;
    private LicenseViewModel viewModel;

    // ダーティ
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // コンストラクタ
    private LicenseBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, because this class registers nothing.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.licenseView = (WebView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // 全バインディングを再評価対象にする
        synchronized(this) {
            // Only 0x2 is set, so hasPendingBindings() is true until executeBindings() clears it.
            dirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    // バインド
    public static LicenseBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_license_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LicenseBinding(bindingComponent, view);
    }

    // データの変更監視
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Sets the same single bit as the constructor; the requested pass only clears it
            // again.
            dirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, telling the caller that no variable was accepted.
        return false;
    }

    // バインディングデータの更新
    public final void setViewModel(LicenseViewModel viewModel) {
        this.viewModel = viewModel;
    }
    public final LicenseViewModel getViewModel() {
        return viewModel;
    }

    // 再描画
    @Override
    protected final void executeBindings() {
        // Clearing the bits is the whole pass, since no view takes a bound value.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
