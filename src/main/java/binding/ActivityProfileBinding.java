package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputLayout;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_profile). */
public class ActivityProfileBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.name_container, 1);
        sViewsWithIds.put(R.id.last_name_layout, 2);
        sViewsWithIds.put(R.id.first_name_layout, 3);
        sViewsWithIds.put(R.id.last_name_phonetic_layout, 4);
        sViewsWithIds.put(R.id.first_name_phonetic_layout, 5);
    }
    @NonNull public final LinearLayout nameContainer;
    @NonNull public final TextInputLayout lastNameLayout;
    @NonNull public final TextInputLayout firstNameLayout;
    @NonNull public final TextInputLayout lastNamePhoneticLayout;
    @NonNull public final TextInputLayout firstNamePhoneticLayout;
    private long mDirtyFlags = -1L;

    public ActivityProfileBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 6, null, sViewsWithIds));
    }

    private ActivityProfileBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.nameContainer = (LinearLayout) bindings[1];
        this.lastNameLayout = (TextInputLayout) bindings[2];
        this.firstNameLayout = (TextInputLayout) bindings[3];
        this.lastNamePhoneticLayout = (TextInputLayout) bindings[4];
        this.firstNamePhoneticLayout = (TextInputLayout) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
