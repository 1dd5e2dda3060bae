/*
 * Binds the contact name, number, call button and message button to four LiveData values of
 * ContactInfoViewModel and wires their clicks to it. Each LiveData holds a local field slot 0 to 3
 * whose change sets its own dirty bit through onFieldChange; setViewModel sets 0x10 and
 * invalidateAll sets 0x20. executeBindings takes and clears the flags under the lock and rewrites
 * all four views from the current values. It replaces the click listeners only when 0x10 or 0x20
 * was set.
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
import jp.co.syribex.voip01.viewmodel.ContactInfoViewModel;
import valueobject.PhoneNumber;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_contact_info). */
public class ActivityContactInfoBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.contact_info_name, 1);
        sViewsWithIds.put(R.id.contact_info_number, 2);
        sViewsWithIds.put(R.id.contact_info_call_button, 3);
        sViewsWithIds.put(R.id.contact_info_message_button, 4);
    }
    @NonNull public final TextView contactInfoName;
    @NonNull public final TextView contactInfoNumber;
    @NonNull public final Button contactInfoCallButton;
    @NonNull public final Button contactInfoMessageButton;
    @Nullable private ContactInfoViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityContactInfoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Five slots: the four views plus slot 0, whose tag is cleared below.
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private ActivityContactInfoBinding(DataBindingComponent component, View root, Object[] bindings) {
        // LiveData fields: 0 contactNameLive, 1 detailLive, 2 parentalControlEnabledLive, 3 hasConversationLive
        super(component, root, 4);
        this.contactInfoName = (TextView) bindings[1];
        this.contactInfoNumber = (TextView) bindings[2];
        this.contactInfoCallButton = (Button) bindings[3];
        this.contactInfoMessageButton = (Button) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        // 0x20 is the full-rebind bit; together with 0x10 it is one of the two bits that reinstall
        // the click listeners.
        synchronized (this) { mDirtyFlags = 0x20L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    public void setViewModel(@Nullable ContactInfoViewModel viewModel) {
        this.mViewModel = viewModel;
        // The listeners capture the view model, so a new one has to set 0x10 and rebind to replace
        // them.
        synchronized (this) { mDirtyFlags |= 0x10L; }
        super.requestRebind();
    }

    @Nullable public ContactInfoViewModel getViewModel() { return mViewModel; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 are the LiveData registered in executeBindings; returning true makes the
        // base class request a rebind. Example: a new detailLive value arrives in slot 1 and sets
        // bit 0x2.
        if (localFieldId >= 0 && localFieldId < 4) {
            synchronized (this) { mDirtyFlags |= 1L << localFieldId; }
            return true;
        }
        return false;
    }

    @Override protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock before the work means a change during this run sets a fresh
            // bit and triggers another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        ContactInfoViewModel viewModel = mViewModel;
        String name = null;
        String number = null;
        boolean callEnabled = true;
        boolean hasConversation = false;
        // With no view model the defaults stand: texts null, call button enabled, message button
        // gone.
        if (viewModel != null) {
            LiveData<String> nameLive = viewModel.getContactNameLive();
            LiveData<PhoneNumber> detailLive = viewModel.getDetailLive();
            LiveData<Boolean> enabledLive = viewModel.getParentalControlEnabledLive();
            LiveData<Boolean> conversationLive = viewModel.getHasConversationLive();
            updateLiveDataRegistration(0, nameLive);
            updateLiveDataRegistration(1, detailLive);
            updateLiveDataRegistration(2, enabledLive);
            updateLiveDataRegistration(3, conversationLive);
            name = nameLive.getValue();
            // A null PhoneNumber leaves the number text null.
            number = detailLive.getValue() != null ? detailLive.getValue().getNumber() : null;
            // android:enabled="@{viewModel.parentalControlEnabledLive ?? true}"
            callEnabled = enabledLive.getValue() == null || enabledLive.getValue();
            // Only a true value shows the message button; false or null hide it.
            hasConversation = Boolean.TRUE.equals(conversationLive.getValue());
        }
        TextViewBindingAdapter.setText(this.contactInfoName, name);
        TextViewBindingAdapter.setText(this.contactInfoNumber, number);
        this.contactInfoCallButton.setEnabled(callEnabled);
        this.contactInfoMessageButton.setVisibility(hasConversation ? View.VISIBLE : View.GONE);
        // Example: a name change sets only 0x1, and 0x1 & 0x30 is 0, so the listeners stay while
        // the texts are rewritten.
        if ((dirtyFlags & 0x30L) != 0) {
            // android:onClick="@{() -> viewModel.checkPermissionAndSave()}" / "@{() -> viewModel.showContactDialog()}"
            // / "@{() -> viewModel.navigateToConversation()}"
            this.contactInfoCallButton.setOnClickListener(viewModel == null ? null : v -> viewModel.checkPermissionAndSave());
            this.contactInfoNumber.setOnClickListener(viewModel == null ? null : v -> viewModel.showContactDialog());
            this.contactInfoMessageButton.setOnClickListener(viewModel == null ? null : v -> viewModel.navigateToConversation());
        }
    }
}
