package jp.co.syribex.voip01.history;

import android.content.ContentValues;

import com.b.a.a.a.g;
import com.b.a.a.a.i;

import java.util.Arrays;
import java.util.Collection;

/**
 * Query builder for Contact rows. Every filter and ordering method below returns the result of
 * where, in or orderBy, so calls chain. Each one targets a column object of the schema given at
 * construction, which also carries any table alias.
 */
public final class ContactQuery2 extends i<Contact, ContactQuery2> {

    final ContactTable schema;

    public ContactQuery2(g conn, ContactTable schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * clone relies on this copy constructor. The schema is read from the source, so a copy keeps
     * the same table and alias.
     */
    public ContactQuery2(ContactQuery2 copy) {
        super(copy);
        this.schema = copy.getSchema();
    }

    @Override
    public ContactQuery2 clone() {
        return new ContactQuery2(this);
    }

    @Override
    public ContactTable getSchema() {
        return schema;
    }

    /**
     * Looks the row up again by the model's id only. Fields changed on the passed object but not
     * yet stored play no part.
     */
    public Contact reload(Contact contact) {
        return selector()
            .idEq(contact.getId())
            .value();
    }

    @Override
    public ContactQuery deleter() {
        return new ContactQuery(this);
    }

    @Override
    public ContactSelector selector() {
        return new ContactSelector(this);
    }

    @Override
    public ContactUpdater updater() {
        return new ContactUpdater(this);
    }

    /**
     * Writes every column except _id. An existing row is updated only when the model has a nonzero
     * id and the update touches at least one row. Otherwise the values go to conn.a, and the
     * returned object comes from the id that call gives back. Either way the caller gets a freshly
     * read object, not the model passed in.
     */
    @Override
    public Contact upsertWithoutTransaction(Contact model) {
        // Keys carry the same backquotes as the table's column names, and the contact id is stored
        // under identifier, not contactId. Every column is declared NOT NULL in the table, so each
        // getter must return a value: an empty string is stored, a null is refused by the table.
        ContentValues values = new ContentValues();
        values.put("`identifier`", model.getContactId());
        values.put("`lastName`", model.getLastName());
        values.put("`firstName`", model.getFirstName());
        values.put("`lastKana`", model.getLastKana());
        values.put("`firstKana`", model.getFirstKana());
        values.put("`number`", model.getNumber());
        values.put("`memo`", model.getMemo());
        // The && short-circuits, so a model with id 0 never issues an UPDATE. An id whose row has
        // since been deleted updates zero rows and falls to the else branch. The values there
        // carry no _id, so the old id is not carried over.
        if (model.getId() != 0 && updater().idEq(model.getId()).putAll(values).execute() != 0) {
            return selector().idEq(model.getId()).value();
        } else {
            long id = conn.a(schema, values);
            return conn.a(schema, id);
        }
    }

    public final ContactQuery2 idEq(int value) {
        return where(schema.id, "=", value);
    }

    public final ContactQuery2 idNotEq(int value) {
        return where(schema.id, "<>", value);
    }

    public final ContactQuery2 idLt(int value) {
        return where(schema.id, "<", value);
    }

    public final ContactQuery2 idLe(int value) {
        return where(schema.id, "<=", value);
    }

    public final ContactQuery2 idGt(int value) {
        return where(schema.id, ">", value);
    }

    public final ContactQuery2 idGe(int value) {
        return where(schema.id, ">=", value);
    }

    public final ContactQuery2 idBetween(int l, int r) {
        return whereBetween(schema.id, l, r);
    }

    /**
     * idNotIn uses the same helper with the first flag set to true.
     */
    public final ContactQuery2 idIn(Collection<Integer> values) {
        return in(false, schema.id, values);
    }

    public final ContactQuery2 idNotIn(Collection<Integer> values) {
        return in(true, schema.id, values);
    }

    /**
     * Arrays.asList wraps the varargs array without copying it. A call with no arguments passes an
     * empty list on to idIn.
     */
    public final ContactQuery2 idIn(Integer... values) {
        return idIn(Arrays.asList(values));
    }

    public final ContactQuery2 idNotIn(Integer... values) {
        return idNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public final ContactQuery2 orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    /**
     * contactId filters compare against the identifier column.
     */
    public final ContactQuery2 contactIdEq(String value) {
        return where(schema.contactId, "=", value);
    }

    public final ContactQuery2 contactIdNotEq(String value) {
        return where(schema.contactId, "<>", value);
    }

    /**
     * The column is TEXT, so these comparisons are by string, not number: "10" sorts before "9".
     */
    public final ContactQuery2 contactIdLt(String value) {
        return where(schema.contactId, "<", value);
    }

    public final ContactQuery2 contactIdLe(String value) {
        return where(schema.contactId, "<=", value);
    }

    public final ContactQuery2 contactIdGt(String value) {
        return where(schema.contactId, ">", value);
    }

    public final ContactQuery2 contactIdGe(String value) {
        return where(schema.contactId, ">=", value);
    }

    public final ContactQuery2 contactIdIn(Collection<String> values) {
        return in(false, schema.contactId, values);
    }

    public final ContactQuery2 contactIdNotIn(Collection<String> values) {
        return in(true, schema.contactId, values);
    }

    public final ContactQuery2 contactIdIn(String... values) {
        return contactIdIn(Arrays.asList(values));
    }

    public final ContactQuery2 contactIdNotIn(String... values) {
        return contactIdNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByContactIdAsc() {
        return orderBy(schema.contactId.orderInAscending());
    }

    public final ContactQuery2 orderByContactIdDesc() {
        return orderBy(schema.contactId.orderInDescending());
    }

    public final ContactQuery2 lastNameEq(String value) {
        return where(schema.lastName, "=", value);
    }

    public final ContactQuery2 lastNameNotEq(String value) {
        return where(schema.lastName, "<>", value);
    }

    public final ContactQuery2 lastNameLt(String value) {
        return where(schema.lastName, "<", value);
    }

    public final ContactQuery2 lastNameLe(String value) {
        return where(schema.lastName, "<=", value);
    }

    public final ContactQuery2 lastNameGt(String value) {
        return where(schema.lastName, ">", value);
    }

    public final ContactQuery2 lastNameGe(String value) {
        return where(schema.lastName, ">=", value);
    }

    public final ContactQuery2 lastNameIn(Collection<String> values) {
        return in(false, schema.lastName, values);
    }

    public final ContactQuery2 lastNameNotIn(Collection<String> values) {
        return in(true, schema.lastName, values);
    }

    public final ContactQuery2 lastNameIn(String... values) {
        return lastNameIn(Arrays.asList(values));
    }

    public final ContactQuery2 lastNameNotIn(String... values) {
        return lastNameNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByLastNameAsc() {
        return orderBy(schema.lastName.orderInAscending());
    }

    public final ContactQuery2 orderByLastNameDesc() {
        return orderBy(schema.lastName.orderInDescending());
    }

    public final ContactQuery2 firstNameEq(String value) {
        return where(schema.firstName, "=", value);
    }

    public final ContactQuery2 firstNameNotEq(String value) {
        return where(schema.firstName, "<>", value);
    }

    public final ContactQuery2 firstNameLt(String value) {
        return where(schema.firstName, "<", value);
    }

    public final ContactQuery2 firstNameLe(String value) {
        return where(schema.firstName, "<=", value);
    }

    public final ContactQuery2 firstNameGt(String value) {
        return where(schema.firstName, ">", value);
    }

    public final ContactQuery2 firstNameGe(String value) {
        return where(schema.firstName, ">=", value);
    }

    public final ContactQuery2 firstNameIn(Collection<String> values) {
        return in(false, schema.firstName, values);
    }

    public final ContactQuery2 firstNameNotIn(Collection<String> values) {
        return in(true, schema.firstName, values);
    }

    public final ContactQuery2 firstNameIn(String... values) {
        return firstNameIn(Arrays.asList(values));
    }

    public final ContactQuery2 firstNameNotIn(String... values) {
        return firstNameNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByFirstNameAsc() {
        return orderBy(schema.firstName.orderInAscending());
    }

    public final ContactQuery2 orderByFirstNameDesc() {
        return orderBy(schema.firstName.orderInDescending());
    }

    /**
     * The table declares no collation for the kana columns, so ordering follows the stored
     * characters rather than any reading order.
     */
    public final ContactQuery2 lastKanaEq(String value) {
        return where(schema.lastKana, "=", value);
    }

    public final ContactQuery2 lastKanaNotEq(String value) {
        return where(schema.lastKana, "<>", value);
    }

    public final ContactQuery2 lastKanaLt(String value) {
        return where(schema.lastKana, "<", value);
    }

    public final ContactQuery2 lastKanaLe(String value) {
        return where(schema.lastKana, "<=", value);
    }

    public final ContactQuery2 lastKanaGt(String value) {
        return where(schema.lastKana, ">", value);
    }

    public final ContactQuery2 lastKanaGe(String value) {
        return where(schema.lastKana, ">=", value);
    }

    public final ContactQuery2 lastKanaIn(Collection<String> values) {
        return in(false, schema.lastKana, values);
    }

    public final ContactQuery2 lastKanaNotIn(Collection<String> values) {
        return in(true, schema.lastKana, values);
    }

    public final ContactQuery2 lastKanaIn(String... values) {
        return lastKanaIn(Arrays.asList(values));
    }

    public final ContactQuery2 lastKanaNotIn(String... values) {
        return lastKanaNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByLastKanaAsc() {
        return orderBy(schema.lastKana.orderInAscending());
    }

    public final ContactQuery2 orderByLastKanaDesc() {
        return orderBy(schema.lastKana.orderInDescending());
    }

    public final ContactQuery2 firstKanaEq(String value) {
        return where(schema.firstKana, "=", value);
    }

    public final ContactQuery2 firstKanaNotEq(String value) {
        return where(schema.firstKana, "<>", value);
    }

    public final ContactQuery2 firstKanaLt(String value) {
        return where(schema.firstKana, "<", value);
    }

    public final ContactQuery2 firstKanaLe(String value) {
        return where(schema.firstKana, "<=", value);
    }

    public final ContactQuery2 firstKanaGt(String value) {
        return where(schema.firstKana, ">", value);
    }

    public final ContactQuery2 firstKanaGe(String value) {
        return where(schema.firstKana, ">=", value);
    }

    public final ContactQuery2 firstKanaIn(Collection<String> values) {
        return in(false, schema.firstKana, values);
    }

    public final ContactQuery2 firstKanaNotIn(Collection<String> values) {
        return in(true, schema.firstKana, values);
    }

    public final ContactQuery2 firstKanaIn(String... values) {
        return firstKanaIn(Arrays.asList(values));
    }

    public final ContactQuery2 firstKanaNotIn(String... values) {
        return firstKanaNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByFirstKanaAsc() {
        return orderBy(schema.firstKana.orderInAscending());
    }

    public final ContactQuery2 orderByFirstKanaDesc() {
        return orderBy(schema.firstKana.orderInDescending());
    }

    public final ContactQuery2 numberEq(String value) {
        return where(schema.number, "=", value);
    }

    public final ContactQuery2 numberNotEq(String value) {
        return where(schema.number, "<>", value);
    }

    /**
     * number is stored as TEXT, so numberLt("9") also matches "10" and "0123". Leading zeros and
     * symbols are kept and compared character by character.
     */
    public final ContactQuery2 numberLt(String value) {
        return where(schema.number, "<", value);
    }

    public final ContactQuery2 numberLe(String value) {
        return where(schema.number, "<=", value);
    }

    public final ContactQuery2 numberGt(String value) {
        return where(schema.number, ">", value);
    }

    public final ContactQuery2 numberGe(String value) {
        return where(schema.number, ">=", value);
    }

    public final ContactQuery2 numberIn(Collection<String> values) {
        return in(false, schema.number, values);
    }

    public final ContactQuery2 numberNotIn(Collection<String> values) {
        return in(true, schema.number, values);
    }

    public final ContactQuery2 numberIn(String... values) {
        return numberIn(Arrays.asList(values));
    }

    public final ContactQuery2 numberNotIn(String... values) {
        return numberNotIn(Arrays.asList(values));
    }

    public final ContactQuery2 orderByNumberAsc() {
        return orderBy(schema.number.orderInAscending());
    }

    public final ContactQuery2 orderByNumberDesc() {
        return orderBy(schema.number.orderInDescending());
    }
}
