/*
 * Exposes the five id-bearing views of the dialog_app_link_contact layout as typed fields and
 * binds no data. The public constructor collects the views with mapBindings. The private one casts
 * each slot, attaches the binding to the root and marks it dirty. The scheduled executeBindings
 * then only clears that flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout dialog_app_link_contact). */
public class DialogAppLinkContactBinding extends ViewDataBinding {
    /**
     * Maps view ids to slots in the array mapBindings returns. Slot 0 is kept for the root, so ids
     * start at 1 and the slot count is one more than the highest value here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.contact_url_scheme_dialog_name, 1);
        sViewsWithIds.put(R.id.contact_url_scheme_dialog_number, 2);
        sViewsWithIds.put(R.id.contact_url_scheme_dialog_call_button, 3);
        sViewsWithIds.put(R.id.textView2, 4);
        sViewsWithIds.put(R.id.contact_url_scheme_dialog_edit_button, 5);
    }
    @NonNull public final TextView nameText;
    @NonNull public final TextView numberText;
    @NonNull public final LinearLayout callButton;
    @NonNull public final TextView titleText;
    @NonNull public final LinearLayout editButton;
    private long mDirtyFlags = -1L;

    public DialogAppLinkContactBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Six slots: the root in slot 0 plus the five ids above. mapBindings is static, so it can
        // run before this() hands the array on.
        this(component, root, mapBindings(component, root, 6, null, sViewsWithIds));
    }

    private DialogAppLinkContactBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.nameText = (TextView) bindings[1];
        this.numberText = (TextView) bindings[2];
        this.callButton = (LinearLayout) bindings[3];
        this.titleText = (TextView) bindings[4];
        this.editButton = (LinearLayout) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DialogAppLinkContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_app_link_contact, root, attachToRoot);
    }

    /**
     * Sets the single dirty bit and schedules executeBindings; hasPendingBindings reports true
     * until that runs.
     */
    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * The layout declares no variables, so every id is rejected.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    /**
     * Nothing in this layout is bound, so a rebind only resets the flags.
     */
    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
