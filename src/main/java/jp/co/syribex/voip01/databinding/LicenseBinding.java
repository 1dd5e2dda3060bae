package jp.co.syribex.voip01.databinding;

import android.a.d_2;
import android.a.n;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.LicenseViewModel;

/**
 * Binding for the license layout. It observes no fields: a(int, int) always returns false, and
 * setViewModel only stores the reference without setting dirty bits, so nothing is rebound.
 */
public final class LicenseBinding extends n {

    // バインディング定義
    private static final n.b_2 sIncludes = null;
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
    public final boolean e() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // コンストラクタ
    private LicenseBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = a(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.licenseView = (WebView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.a(root);
        // 全バインディングを再評価対象にする
        synchronized(this) {
            // Only 0x2 is set, so e() is true until d() clears it.
            dirtyFlags = 0x2L;
        }
        this.g();
    }

    // バインド
    public static LicenseBinding bind(View view, d_2 bindingComponent) {
        if (!"layout/activity_license_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LicenseBinding(bindingComponent, view);
    }

    // データの変更監視
    @Override
    protected final boolean a(int localFieldId, int fieldId) {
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
    protected final void d() {
        // Nothing is bound; this only clears the pending flags.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
