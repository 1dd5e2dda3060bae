/*
 * Binds the contact list, the LormeTro index view and the FastScroller of the contact shortcut
 * configuration layout, and exposes them as public fields for whoever holds the binding. The
 * layout takes no data from ContactShortcutViewModel: setViewModel only stores it for
 * getViewModel, with no rebind, and executeBindings writes no view.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import br.com.lormetro.view.FastScroller;
import br.com.lormetro.view.LormeTro;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.viewmodel.ContactShortcutViewModel;

/** Hand-written binding in the shape the databinding compiler produces (layout activity_contact_shortcut_config). */
public class ActivityContactShortcutConfigBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ids take slots 1 to 3, matching the casts in the constructor; slot 0 is the view
        // whose tag is cleared.
        sViewsWithIds.put(R.id.contact_widget_configure_contacts_list, 1);
        sViewsWithIds.put(R.id.lorme_tro, 2);
        sViewsWithIds.put(R.id.fast_scroller, 3);
    }
    @NonNull public final RecyclerView contactWidgetConfigureContactsList;
    @NonNull public final LormeTro lormeTro;
    @NonNull public final FastScroller fastScroller;
    @Nullable private ContactShortcutViewModel mViewModel;
    private long mDirtyFlags = -1L;

    public ActivityContactShortcutConfigBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private ActivityContactShortcutConfigBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Zero local fields: nothing here is observed, so onFieldChange always returns false.
        super(component, root, 0);
        this.contactWidgetConfigureContactsList = (RecyclerView) bindings[1];
        this.lormeTro = (LormeTro) bindings[2];
        this.fastScroller = (FastScroller) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty with 0x1, so hasPendingBindings is true until the first
        // executeBindings.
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

    public void setViewModel(@Nullable ContactShortcutViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Nullable public ContactShortcutViewModel getViewModel() { return mViewModel; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override protected void executeBindings() {
        // Resetting the flag is the whole rebind, since no view depends on the view model.
        synchronized (this) { mDirtyFlags = 0; }
    }
}
