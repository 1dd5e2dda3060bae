/*
 * Holds the contact input arguments as immutable fields and converts them to and from a Bundle
 * with matching keys, so fromBundle(toBundle()) gives back the same values.
 */
package jp.co.syribex.voip01.view.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of ContactInputFragment (graph nav_graph_contact_input), in the shape Safe Args generates.
 * A contact id of -1 means a new contact; a missing text is "".
 */
public class ContactInputArgs implements NavArgs {
    private final long contactId;
    @NonNull private final String lastName;
    @NonNull private final String firstName;
    @NonNull private final String lastNameKana;
    @NonNull private final String firstNameKana;
    @NonNull private final String number;

    /**
     * Null texts become empty here, so every getter returns non-null; the id is kept as given,
     * including -1.
     */
    public ContactInputArgs(long contactId, String lastName, String firstName, String lastNameKana, String firstNameKana, String number) {
        this.contactId = contactId;
        this.lastName = lastName == null ? "" : lastName;
        this.firstName = firstName == null ? "" : firstName;
        this.lastNameKana = lastNameKana == null ? "" : lastNameKana;
        this.firstNameKana = firstNameKana == null ? "" : firstNameKana;
        this.number = number == null ? "" : number;
    }

    @NonNull
    public static ContactInputArgs fromBundle(@NonNull Bundle bundle) {
        // The class loader is set on the bundle before any value is read from it.
        bundle.setClassLoader(ContactInputArgs.class.getClassLoader());
        // A bundle without contactId reads as -1, a new contact. Absent strings come back null,
        // and the constructor turns them into empty text.
        return new ContactInputArgs(
                bundle.getLong("contactId", -1L),
                bundle.getString("lastName"),
                bundle.getString("firstName"),
                bundle.getString("lastNameKana"),
                bundle.getString("firstNameKana"),
                bundle.getString("number"));
    }

    public long getContactId() { return contactId; }

    @NonNull public String getLastName() { return lastName; }

    @NonNull public String getFirstName() { return firstName; }

    @NonNull public String getLastNameKana() { return lastNameKana; }

    @NonNull public String getFirstNameKana() { return firstNameKana; }

    @NonNull public String getNumber() { return number; }

    @NonNull
    public Bundle toBundle() {
        Bundle result = new Bundle();
        // Writes every field, including -1 and empty texts, so a rebuilt instance never falls back
        // to defaults.
        result.putLong("contactId", contactId);
        result.putString("lastName", lastName);
        result.putString("firstName", firstName);
        result.putString("lastNameKana", lastNameKana);
        result.putString("firstNameKana", firstNameKana);
        result.putString("number", number);
        return result;
    }
}
