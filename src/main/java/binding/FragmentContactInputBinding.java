/*
 * Connects five EditText views of fragment_contact_input to the LiveData of a
 * ContactInputViewModel in both directions. setViewModel stores the model and sets bit 1, and
 * executeBindings then copies the model's current values into the fields. Bit 0, set by
 * invalidateAll, installs text watchers whose listeners write each edit back through setValue. The
 * LiveData are read, not observed, so a later change in the model reaches the fields only after
 * another setViewModel or invalidateAll.
 */
package binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.textfield.TextInputLayout;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.ContactInputViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_contact_input). */
public class FragmentContactInputBinding extends ViewDataBinding {
    /**
     * Slots 7 to 10 hold the name EditTexts behind the private mboundView fields; the
     * TextInputLayouts around them sit at 3 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.number_edit_text, 1);
        sViewsWithIds.put(R.id.name_container, 2);
        sViewsWithIds.put(R.id.last_name_layout, 3);
        sViewsWithIds.put(R.id.first_name_layout, 4);
        sViewsWithIds.put(R.id.last_name_kana_layout, 5);
        sViewsWithIds.put(R.id.first_name_kana_layout, 6);
        sViewsWithIds.put(R.id.last_name_edit_text, 7);
        sViewsWithIds.put(R.id.first_name_edit_text, 8);
        sViewsWithIds.put(R.id.last_name_kana_edit_text, 9);
        sViewsWithIds.put(R.id.first_name_kana_edit_text, 10);
    }
    @NonNull public final EditText numberEditText;
    @NonNull public final LinearLayout nameContainer;
    @NonNull public final TextInputLayout lastNameLayout;
    @NonNull public final TextInputLayout firstNameLayout;
    @NonNull public final TextInputLayout lastNameKanaLayout;
    @NonNull public final TextInputLayout firstNameKanaLayout;
    /**
     * Kept private; only the listeners and executeBindings below touch these four fields.
     */
    @NonNull private final EditText mboundView7;
    @NonNull private final EditText mboundView8;
    @NonNull private final EditText mboundView9;
    @NonNull private final EditText mboundView10;
    /**
     * Null until setViewModel is called; every listener and the bit 1 branch check for null.
     */
    @Nullable private ContactInputViewModel mViewModel;
    /**
     * Bit 0 means the text watchers need installing and bit 1 means the view model changed. All
     * bits start set, and the constructor's invalidateAll narrows this to 0x3.
     */
    private long mDirtyFlags = -1L;

    // Two-way bindings: each field's text is written back to the view model's LiveData
    private final InverseBindingListener numberEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            // Reads the view at the moment of the change. With no view model the edit stays only
            // in the view until a later setViewModel rebinds the field from the model.
            if (mViewModel != null) mViewModel.getNumberLive().setValue(TextViewBindingAdapter.getTextString(numberEditText));
        }
    };
    private final InverseBindingListener mboundView7androidTextAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            // Mapping of views to LiveData: mboundView7 to getLastName, 8 to getFirstName, 9 to
            // getLastKana, 10 to getFirstKana. Swapping a pair here would store a field under the
            // wrong name.
            if (mViewModel != null) mViewModel.getLastName().setValue(TextViewBindingAdapter.getTextString(mboundView7));
        }
    };
    private final InverseBindingListener mboundView8androidTextAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            if (mViewModel != null) mViewModel.getFirstName().setValue(TextViewBindingAdapter.getTextString(mboundView8));
        }
    };
    private final InverseBindingListener mboundView9androidTextAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            if (mViewModel != null) mViewModel.getLastKana().setValue(TextViewBindingAdapter.getTextString(mboundView9));
        }
    };
    private final InverseBindingListener mboundView10androidTextAttrChanged = new InverseBindingListener() {
        @Override public void onChange() {
            if (mViewModel != null) mViewModel.getFirstKana().setValue(TextViewBindingAdapter.getTextString(mboundView10));
        }
    };

    public FragmentContactInputBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Eleven slots: the root plus ids 1 to 10.
        this(component, root, mapBindings(component, root, 11, null, sViewsWithIds));
    }

    private FragmentContactInputBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.numberEditText = (EditText) bindings[1];
        this.nameContainer = (LinearLayout) bindings[2];
        this.lastNameLayout = (TextInputLayout) bindings[3];
        this.firstNameLayout = (TextInputLayout) bindings[4];
        this.lastNameKanaLayout = (TextInputLayout) bindings[5];
        this.firstNameKanaLayout = (TextInputLayout) bindings[6];
        this.mboundView7 = (EditText) bindings[7];
        this.mboundView8 = (EditText) bindings[8];
        this.mboundView9 = (EditText) bindings[9];
        this.mboundView10 = (EditText) bindings[10];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        // 0x3 sets both bits, so the next rebind installs the watchers and, if a model is present,
        // loads its values.
        synchronized (this) { mDirtyFlags = 0x3L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * Returns false for every id, so the model can only be supplied through setViewModel.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable ContactInputViewModel viewModel) {
        this.mViewModel = viewModel;
        // Only bit 1 is added, so watchers installed earlier stay in place and just the field
        // values are reloaded.
        synchronized (this) { mDirtyFlags |= 0x2L; }
        super.requestRebind();
    }

    @Nullable public ContactInputViewModel getViewModel() { return mViewModel; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a change arriving while views are
            // being set marks a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the branch below works on one model even if setViewModel runs
        // meanwhile.
        ContactInputViewModel viewModel = mViewModel;
        // Worked case: right after construction the flags are 0x3, but with no model only the
        // watcher branch runs. A later setViewModel adds 0x2, and the next pass copies the values
        // in.
        if ((dirtyFlags & 0x2L) != 0 && viewModel != null) {
            TextViewBindingAdapter.setText(numberEditText, viewModel.getNumberLive().getValue());
            TextViewBindingAdapter.setText(mboundView7, viewModel.getLastName().getValue());
            TextViewBindingAdapter.setText(mboundView8, viewModel.getFirstName().getValue());
            TextViewBindingAdapter.setText(mboundView9, viewModel.getLastKana().getValue());
            TextViewBindingAdapter.setText(mboundView10, viewModel.getFirstKana().getValue());
        }
        // The watchers are attached after the text is set, so values copied in during the same
        // pass are not echoed back into the model.
        if ((dirtyFlags & 0x1L) != 0) {
            TextViewBindingAdapter.setTextWatcher(numberEditText, null, null, null, numberEditTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(mboundView7, null, null, null, mboundView7androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(mboundView8, null, null, null, mboundView8androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(mboundView9, null, null, null, mboundView9androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(mboundView10, null, null, null, mboundView10androidTextAttrChanged);
        }
    }

    @NonNull
    public static FragmentContactInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attach) {
        // DataBindingUtil inflates fragment_contact_input and returns its binding, which has no
        // view model until setViewModel is called.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_contact_input, root, attach);
    }
}
