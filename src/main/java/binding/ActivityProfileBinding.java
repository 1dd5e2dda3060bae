/*
 * Keeps four name EditTexts in step with the ProfileViewModel in both directions and shows its
 * phone number read-only. Edits flow out through text watchers installed once in the constructor,
 * and each watcher writes into the MutableLiveData that name() picks for its index. Values flow in
 * through executeBindings, which registers the four names under local field ids 0 to 3 and the
 * number under 4. A change to any of them sets that id's bit in mDirtyFlags, which leads to a
 * rebind.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.android.material.textfield.TextInputLayout;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.ProfileViewModel;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout activity_profile): the view model's four
 * names are bound two-way to their EditTexts, its number to a TextView, and the share button calls shareProfile().
 */
public class ActivityProfileBinding extends ViewDataBinding {
    /**
     * Ids 6 to 9 must stay in the order last name, first name, last kana, first kana, because
     * names[i] comes from slot 6 + i and name() uses the same order.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.name_container, 1);
        sViewsWithIds.put(R.id.last_name_layout, 2);
        sViewsWithIds.put(R.id.first_name_layout, 3);
        sViewsWithIds.put(R.id.last_name_phonetic_layout, 4);
        sViewsWithIds.put(R.id.first_name_phonetic_layout, 5);
        sViewsWithIds.put(R.id.profile_last_name, 6);
        sViewsWithIds.put(R.id.profile_first_name, 7);
        sViewsWithIds.put(R.id.profile_last_kana, 8);
        sViewsWithIds.put(R.id.profile_first_kana, 9);
        sViewsWithIds.put(R.id.profile_number, 10);
        sViewsWithIds.put(R.id.profile_share_button, 11);
    }
    @NonNull public final LinearLayout nameContainer;
    @NonNull public final TextInputLayout lastNameLayout;
    @NonNull public final TextInputLayout firstNameLayout;
    @NonNull public final TextInputLayout lastNamePhoneticLayout;
    @NonNull public final TextInputLayout firstNamePhoneticLayout;
    /**
     * Index 0 is the last name, 1 the first name, 2 the last-name kana and 3 the first-name kana,
     * matching name().
     */
    @NonNull public final EditText[] names = new EditText[4];
    @NonNull public final TextView profileNumber;
    @NonNull public final Button profileShareButton;
    @Nullable private ProfileViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityProfileBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 12, null, sViewsWithIds));
    }

    private ActivityProfileBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 5 local fields: ids 0 to 3 for the names and 4 for the number.
        super(component, root, 5);
        this.nameContainer = (LinearLayout) bindings[1];
        this.lastNameLayout = (TextInputLayout) bindings[2];
        this.firstNameLayout = (TextInputLayout) bindings[3];
        this.lastNamePhoneticLayout = (TextInputLayout) bindings[4];
        this.firstNamePhoneticLayout = (TextInputLayout) bindings[5];
        for (int i = 0; i < 4; i++) {
            // A final copy of i is captured so that each listener writes to its own field.
            final int field = i;
            names[i] = (EditText) bindings[6 + i];
            TextViewBindingAdapter.setTextWatcher(names[i], null, null, null, new InverseBindingListener() {
                @Override public void onChange() {
                    // Runs on every text change. Text typed before a model is set is not stored,
                    // and the next bind replaces it only if the model's value is non-null and
                    // different.
                    if (mViewModel != null) name(mViewModel, field).setValue(TextViewBindingAdapter.getTextString(names[field]));
                }
            });
        }
        this.profileNumber = (TextView) bindings[10];
        this.profileShareButton = (Button) bindings[11];
        profileShareButton.setOnClickListener(v -> { if (mViewModel != null) mViewModel.shareProfile(); });
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Any field above 2, not just 3, maps to the first-name kana.
     */
    private static MutableLiveData<String> name(ProfileViewModel viewModel, int field) {
        switch (field) {
            case 0: return viewModel.getLastName();
            case 1: return viewModel.getFirstName();
            case 2: return viewModel.getLastNameKana();
            default: return viewModel.getFirstNameKana();
        }
    }

    @Override public void invalidateAll() {
        // 0x40 is bit 6, above the five field bits and the model bit 0x20; executeBindings rebinds
        // everything whichever bit is set.
        synchronized (this) { mDirtyFlags = 0x40L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable ProfileViewModel viewModel) {
        mViewModel = viewModel;
        // ORs in 0x20 (bit 5) instead of overwriting, which keeps any field bits already pending.
        synchronized (this) { mDirtyFlags |= 0x20L; }
        requestRebind();
    }

    @Nullable public ProfileViewModel getViewModel() {
        return mViewModel;
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a change to the number, local id 4, sets 1 << 4 = 0x10.
        synchronized (this) { mDirtyFlags |= 1L << localFieldId; }
        return true;
    }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        if (mViewModel == null) return;
        for (int i = 0; i < 4; i++) {
            MutableLiveData<String> value = name(mViewModel, i);
            updateLiveDataRegistration(i, value);
            String text = value.getValue();
            // A null model value leaves the field unchanged. Skipping equal text stops the set
            // from firing the watcher and writing the same value back into the model.
            if (text != null && !text.equals(TextViewBindingAdapter.getTextString(names[i]))) TextViewBindingAdapter.setText(names[i], text);
        }
        LiveData<String> number = mViewModel.getPhoneNumber();
        updateLiveDataRegistration(4, number);
        // The number is bound one way only and may be null.
        TextViewBindingAdapter.setText(profileNumber, number.getValue());
    }
}
