/*
 * Drives the upgrade screen from an UpgradeViewModel through one table of ids. IDS fixes each
 * view's mapBindings slot (index + 1) and its index in views. executeBindings walks the first
 * eight entries in step with an array of eight LiveData: entries 0 to 4 take an Integer visibility
 * and entries 5 to 7 take text. Each LiveData is registered under its array index, so a change
 * sets bit 1 << index and triggers a rebind. The last two views, the button and the description,
 * are fed by no LiveData.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.UpgradeViewModel;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout activity_upgrade): the plan labels, the
 * banner and the product area follow the view model's visibilities, the product's texts its name, description and
 * price; the button calls refresh().
 */
public class ActivityUpgradeBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Order matters here: views, the LiveData array in executeBindings and the fixed indexes 8 and
     * 9 all follow this array.
     */
    private static final int[] IDS = {
        R.id.upgrade_free, R.id.upgrade_trial, R.id.upgrade_premium, R.id.upgrade_banner, R.id.upgrade_area,
        R.id.upgrade_product_name, R.id.upgrade_product_description, R.id.upgrade_product_price, R.id.upgrade_button,
        R.id.upgrade_description
    };
    static {
        // Example: R.id.upgrade_free goes to slot 1 and R.id.upgrade_description to slot 10.
        for (int i = 0; i < IDS.length; i++) sViewsWithIds.put(IDS[i], i + 1);
    }
    private final View[] views = new View[IDS.length];
    @NonNull public final TextView upgradeDescription;
    @Nullable private UpgradeViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityUpgradeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // IDS.length + 1 gives 11 slots, with slot 0 being the root.
        this(component, root, mapBindings(component, root, IDS.length + 1, null, sViewsWithIds));
    }

    private ActivityUpgradeBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 8 local fields, one for each LiveData read in executeBindings.
        super(component, root, 8);
        for (int i = 0; i < IDS.length; i++) views[i] = (View) bindings[i + 1];
        // Index 9 is upgrade_description, the last id, and index 8 below is the button.
        this.upgradeDescription = (TextView) views[9];
        ((Button) views[8]).setOnClickListener(v -> { if (mViewModel != null) mViewModel.refresh(); });
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        // 0x200 is bit 9, above the eight field bits and the model bit 0x100.
        synchronized (this) { mDirtyFlags = 0x200L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable UpgradeViewModel viewModel) {
        mViewModel = viewModel;
        // 0x100 is bit 8; ORing it in keeps any pending field bits.
        synchronized (this) { mDirtyFlags |= 0x100L; }
        requestRebind();
    }

    @Nullable public UpgradeViewModel getViewModel() {
        return mViewModel;
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a change to the product price, local id 7, sets 1 << 7 = 0x80.
        synchronized (this) { mDirtyFlags |= 1L << localFieldId; }
        return true;
    }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        if (mViewModel == null) return;
        LiveData<?>[] values = {
            mViewModel.getFreeVisibilityLive(), mViewModel.getTrialVisibilityLive(), mViewModel.getPremiumVisibilityLive(),
            mViewModel.getBannerVisibilityLive(), mViewModel.getUpgradeVisibilityLive(),
            mViewModel.getProductNameLive(), mViewModel.getProductDescriptionLive(), mViewModel.getProductPriceLive()
        };
        for (int i = 0; i < values.length; i++) {
            updateLiveDataRegistration(i, values[i]);
            Object value = values[i].getValue();
            // Indexes 0 to 4 are the plan labels, the banner and the product area, and their
            // values are used as View visibility constants.
            if (i < 5) {
                // A null visibility leaves the view as it was instead of hiding or showing it.
                if (value != null) views[i].setVisibility((Integer) value);
            } else {
                // Text values go to setText even when null.
                TextViewBindingAdapter.setText((TextView) views[i], (CharSequence) value);
            }
        }
    }
}
