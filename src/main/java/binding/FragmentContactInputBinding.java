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
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputLayout;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_contact_input). */
public class FragmentContactInputBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.number_edit_text, 1);
        sViewsWithIds.put(R.id.name_container, 2);
        sViewsWithIds.put(R.id.last_name_layout, 3);
        sViewsWithIds.put(R.id.first_name_layout, 4);
        sViewsWithIds.put(R.id.last_name_kana_layout, 5);
        sViewsWithIds.put(R.id.first_name_kana_layout, 6);
    }
    @NonNull public final EditText numberEditText;
    @NonNull public final LinearLayout nameContainer;
    @NonNull public final TextInputLayout lastNameLayout;
    @NonNull public final TextInputLayout firstNameLayout;
    @NonNull public final TextInputLayout lastNameKanaLayout;
    @NonNull public final TextInputLayout firstNameKanaLayout;
    private long mDirtyFlags = -1L;

    public FragmentContactInputBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
    }

    private FragmentContactInputBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.numberEditText = (EditText) bindings[1];
        this.nameContainer = (LinearLayout) bindings[2];
        this.lastNameLayout = (TextInputLayout) bindings[3];
        this.firstNameLayout = (TextInputLayout) bindings[4];
        this.lastNameKanaLayout = (TextInputLayout) bindings[5];
        this.firstNameKanaLayout = (TextInputLayout) bindings[6];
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

    @NonNull
    public static FragmentContactInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_contact_input, root, attach);
    }
}
