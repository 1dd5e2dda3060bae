/*
 * Fills the header views of fragment_history_info from a HistoryInfoViewModel and wires its three
 * buttons to that model. setVm stores the model and requests a rebind. executeBindings reads five
 * LiveData through value, which registers each under a local field id. A change in any of them
 * reaches onFieldChange, which sets a dirty bit and triggers another rebind. Every rebind
 * recomputes all texts, visibilities, the enabled state and the click listeners from current
 * values, whatever bits are set.
 */
package binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Locale;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.component.AdBanner;
import jp.co.syribex.voip01.viewmodel.HistoryInfoViewModel;
import valueobject.ContactAddress;
import valueobject.PhoneNumber;

/**
 * Hand-written binding in the shape the databinding compiler produces (layout fragment_history_info).
 * It follows five LiveData of vm (local fields 0 to 4) while a lifecycle owner is set.
 */
public class FragmentHistoryInfoBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.list, 1);
        sViewsWithIds.put(R.id.layout_ad_banner, 2);
        sViewsWithIds.put(R.id.name_text, 3);
        sViewsWithIds.put(R.id.number_text, 4);
        sViewsWithIds.put(R.id.conversation_state, 5);
        sViewsWithIds.put(R.id.call_button, 6);
        sViewsWithIds.put(R.id.add_contact_button, 7);
        sViewsWithIds.put(R.id.block_button, 8);
    }
    @NonNull public final RecyclerView list;
    @NonNull public final AdBanner layoutAdBanner;
    @NonNull public final TextView nameText;
    @NonNull public final TextView numberText;
    @NonNull public final TextView conversationState;
    @NonNull public final Button callButton;
    @NonNull public final Button addContactButton;
    @NonNull public final Button blockButton;
    @Nullable private HistoryInfoViewModel mVm;
    private long mDirtyFlags = -1L;

    public FragmentHistoryInfoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 9, null, sViewsWithIds));
    }

    private FragmentHistoryInfoBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The base sizes its registration table from this count, so it must exceed the highest id
        // passed to value, here 4.
        super(component, root, 5);
        this.list = (RecyclerView) bindings[1];
        this.layoutAdBanner = (AdBanner) bindings[2];
        this.nameText = (TextView) bindings[3];
        this.numberText = (TextView) bindings[4];
        this.conversationState = (TextView) bindings[5];
        this.callButton = (Button) bindings[6];
        this.addContactButton = (Button) bindings[7];
        this.blockButton = (Button) bindings[8];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0 is the same bit invalidateAll sets; executeBindings reruns in full either way.
     */
    public void setVm(@Nullable HistoryInfoViewModel vm) {
        this.mVm = vm;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        requestRebind();
    }

    @Nullable
    public HistoryInfoViewModel getVm() {
        return mVm;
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
     * Each LiveData change sets its own bit, 0x2 shifted by its id: id 3, isParentalRestricted,
     * gives 0x10. Returning true tells the base the binding is dirty, so it schedules a rebind.
     */
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) { mDirtyFlags |= 0x2L << localFieldId; }
        return true;
    }

    @Override protected void executeBindings() {
        // Flags are cleared without being read because everything below is recomputed on each
        // pass.
        synchronized (this) { mDirtyFlags = 0; }
        HistoryInfoViewModel vm = mVm;
        ContactAddress address = null;
        PhoneNumber number = null;
        Boolean canAddContact = null;
        Boolean parentalRestricted = null;
        Boolean userActive = null;
        // With no vm all five values stay null. That gives the no-name label, an empty number, a
        // hidden conversation state, the add label, a visible add button, a disabled block button
        // and no click listeners.
        if (vm != null) {
            // Ids 0 to 4 must stay distinct, since each one identifies a single observed LiveData.
            address = value(0, vm.getPhoneNumber());
            number = value(1, vm.getDeviceInfo());
            canAddContact = value(2, vm.getCanAddContact());
            parentalRestricted = value(3, vm.isParentalRestricted());
            userActive = value(4, vm.getUserStateFlag());
        }
        // The default locale's country code is passed to format, and an empty result is treated
        // like a missing address.
        String name = address == null ? "" : address.format(Locale.getDefault().getCountry());
        nameText.setText(name.isEmpty() ? getRoot().getContext().getString(R.string.history_info_no_name_label) : name);
        numberText.setText(number == null ? "" : number.getNumber());
        conversationState.setVisibility(Boolean.TRUE.equals(userActive) ? View.VISIBLE : View.GONE);
        // Only an explicit FALSE selects the edit label; TRUE and null both show the add label.
        addContactButton.setText(Boolean.FALSE.equals(canAddContact) ? R.string.history_info_edit_contact_button : R.string.history_info_add_contact_button);
        addContactButton.setVisibility(Boolean.TRUE.equals(parentalRestricted) ? View.GONE : View.VISIBLE);
        // Enabled only when a number is known and not already blocked.
        blockButton.setEnabled(number != null && !number.isBlocked());
        // The lambdas capture the local vm, so the listeners act on the model seen in this pass
        // until the next rebind replaces them.
        callButton.setOnClickListener(vm == null ? null : v -> vm.startCallWithPermission());
        addContactButton.setOnClickListener(vm == null ? null : v -> vm.addContact());
        blockButton.setOnClickListener(vm == null ? null : v -> vm.showBlockConfirm());
    }

    /**
     * Registers the LiveData under the given id before reading it, so later changes call
     * onFieldChange. The value returned is whatever the LiveData holds now, possibly null.
     */
    private <T> T value(int localFieldId, LiveData<T> liveData) {
        updateLiveDataRegistration(localFieldId, liveData);
        return liveData.getValue();
    }

    @NonNull
    public static FragmentHistoryInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_history_info, root, attach);
    }
}
