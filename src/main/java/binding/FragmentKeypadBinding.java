/*
 * Connects a dial-pad layout to a KeypadViewModel. Each digit button forwards its click to the
 * matching press method, and two text views show the current number and the contact name.
 * setViewModel installs the click listeners at once and schedules a rebind. executeBindings then
 * subscribes to the view model's two LiveData values under local field ids 0 and 1 and copies
 * their current values into the text views. A change to either LiveData comes back through
 * onFieldChange, which marks the binding dirty and makes the library run executeBindings again, so
 * both texts are rewritten together.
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
import androidx.lifecycle.LiveData;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.KeypadViewModel;
import valueobject.ContactAddress;
import valueobject.PhoneNumber;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_keypad). */
public class FragmentKeypadBinding extends ViewDataBinding {
    /**
     * Maps each view id to its index in the array mapBindings returns. Index 0 is kept for the
     * tagged root, so 14 ids plus the root give the size 15 passed below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.number_text, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.key_0, 3);
        sViewsWithIds.put(R.id.key_1, 4);
        sViewsWithIds.put(R.id.key_2, 5);
        sViewsWithIds.put(R.id.key_3, 6);
        sViewsWithIds.put(R.id.key_4, 7);
        sViewsWithIds.put(R.id.key_5, 8);
        sViewsWithIds.put(R.id.key_6, 9);
        sViewsWithIds.put(R.id.key_7, 10);
        sViewsWithIds.put(R.id.key_8, 11);
        sViewsWithIds.put(R.id.key_9, 12);
        sViewsWithIds.put(R.id.call_button, 13);
        sViewsWithIds.put(R.id.delete_button, 14);
    }
    @NonNull public final TextView numberText;
    @NonNull public final TextView nameText;
    @NonNull public final Button key0;
    @NonNull public final Button key1;
    @NonNull public final Button key2;
    @NonNull public final Button key3;
    @NonNull public final Button key4;
    @NonNull public final Button key5;
    @NonNull public final Button key6;
    @NonNull public final Button key7;
    @NonNull public final Button key8;
    @NonNull public final Button key9;
    @NonNull public final Button callButton;
    @NonNull public final Button deleteButton;
    @Nullable private KeypadViewModel mViewModel;
    /**
     * Bit set of pending work, read and written only inside synchronized (this). It starts with
     * every bit set, and invalidateAll narrows it to 0x1 during construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentKeypadBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 15, null, sViewsWithIds));
    }

    private FragmentKeypadBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The 2 declares two observable local fields, ids 0 and 1, which executeBindings uses for
        // the number and name LiveData.
        super(component, root, 2);
        this.numberText = (TextView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.key0 = (Button) bindings[3];
        this.key1 = (Button) bindings[4];
        this.key2 = (Button) bindings[5];
        this.key3 = (Button) bindings[6];
        this.key4 = (Button) bindings[7];
        this.key5 = (Button) bindings[8];
        this.key6 = (Button) bindings[9];
        this.key7 = (Button) bindings[10];
        this.key8 = (Button) bindings[11];
        this.key9 = (Button) bindings[12];
        this.callButton = (Button) bindings[13];
        this.deleteButton = (Button) bindings[14];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The click listeners capture the viewModel argument, not mViewModel, so they keep calling the
     * view model they were created with. On null only the stored reference changes and listeners
     * set earlier stay on the buttons; the following rebind then leaves both texts as they are.
     */
    public void setViewModel(@Nullable KeypadViewModel viewModel) {
        mViewModel = viewModel;
        if (viewModel != null) {
            key0.setOnClickListener(v -> viewModel.pressZero());
            key1.setOnClickListener(v -> viewModel.pressOne());
            key2.setOnClickListener(v -> viewModel.pressTwo());
            key3.setOnClickListener(v -> viewModel.pressThree());
            key4.setOnClickListener(v -> viewModel.pressFour());
            key5.setOnClickListener(v -> viewModel.pressFive());
            key6.setOnClickListener(v -> viewModel.pressSix());
            key7.setOnClickListener(v -> viewModel.pressSeven());
            key8.setOnClickListener(v -> viewModel.pressEight());
            key9.setOnClickListener(v -> viewModel.pressNine());
            callButton.setOnClickListener(v -> viewModel.pressStar());
            deleteButton.setOnClickListener(v -> viewModel.pressPound());
        }
        invalidateAll();
    }

    @Nullable public KeypadViewModel getViewModel() {
        return mViewModel;
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    /**
     * The library checks this before running executeBindings. Any non-zero bit, from invalidateAll
     * or onFieldChange, means a rebind is due.
     */
    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    /**
     * Called for both LiveData ids. The bit value is not inspected later, since executeBindings
     * rewrites both texts regardless; returning true is what makes the library schedule the
     * rebind.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) { mDirtyFlags |= 0x2L; }
        return true;
    }

    @Override protected void executeBindings() {
        // Flags are cleared before the view model is read, so a LiveData change arriving during
        // this method sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) { mDirtyFlags = 0; }
        KeypadViewModel vm = mViewModel;
        if (vm == null) {
            return;
        }
        LiveData<PhoneNumber> input = vm.getInputLive();
        LiveData<ContactAddress> name = vm.getDisplayNumber();
        // Registering under a fixed id moves the observer to the new LiveData when the view model
        // has changed. The observation only runs while a lifecycle owner is set on this binding.
        updateLiveDataRegistration(0, input);
        updateLiveDataRegistration(1, name);
        PhoneNumber number = input.getValue();
        ContactAddress address = name.getValue();
        // A null value shows an empty string. For last name L and first name F the name reads "L
        // F"; with an empty first name the trailing space is trimmed, leaving "L".
        numberText.setText(number == null ? "" : number.getNumber());
        nameText.setText(address == null ? "" : (address.getLastName() + " " + address.getFirstName()).trim());
    }
}
