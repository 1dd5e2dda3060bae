/*
 * Binds a contact row. The data and the click listener set through the chained setters are pushed
 * into the row's data binding when Epoxy binds the model. equals and hashCode decide, for Epoxy's
 * diffing, when a row counts as changed.
 */
package model;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import binding.RowContactsContactBinding;
import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import java.util.Objects;
import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.view.recyclerview.controller.ContactsListController;

/** Epoxy model of the layout row_contacts_contact, in the shape Epoxy generates for a data-binding layout. */
public class ContactModel extends DataBindingEpoxyModel {
    @Nullable private ContactsListController.ViewData data;
    @Nullable private OnModelClickListener<ContactModel, DataBindingHolder> onClick;

    public ContactModel data(@Nullable ContactsListController.ViewData data) {
        // Epoxy's mutation check runs before the write, so changing a model that has already been
        // added to a controller fails instead of going unnoticed.
        onMutation();
        this.data = data;
        return this;
    }

    public ContactModel onClick(@Nullable OnModelClickListener<ContactModel, DataBindingHolder> onClick) {
        onMutation();
        this.onClick = onClick;
        return this;
    }

    @Override protected int getDefaultLayout() {
        return R.layout.row_contacts_contact;
    }

    @Override protected void setDataBindingVariables(ViewDataBinding binding) {
        RowContactsContactBinding rowBinding = (RowContactsContactBinding) binding;
        rowBinding.setData(data);
        // The raw listener is wrapped anew on each bind. A null listener clears the row's click
        // handler.
        rowBinding.setOnClick(onClick == null ? null : new WrappedEpoxyModelClickListener<>(onClick));
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ContactModel) || !super.equals(o)) return false;
        ContactModel that = (ContactModel) o;
        // Listeners count only by presence. Two models with equal data and different non-null
        // listeners are equal, so replacing one listener with another does not rebind the row.
        return Objects.equals(data, that.data) && (onClick == null) == (that.onClick == null);
    }

    @Override public int hashCode() {
        // Mixes the same three parts that equals compares. For example, a super hash of 1, a data
        // hash of 2 and a listener give 31 * (31 * 1 + 2) + 1 = 1024.
        return 31 * (31 * super.hashCode() + Objects.hashCode(data)) + (onClick != null ? 1 : 0);
    }
}
