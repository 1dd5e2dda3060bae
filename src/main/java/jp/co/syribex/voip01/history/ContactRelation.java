/*
 * Builds filtered and ordered queries over Contact rows in the ContactInfo table through the Orma
 * library. Each condition method hands a column from schema and an operator to the inherited
 * where, whereBetween, in or orderBy helper and returns the result typed as ContactRelation, so
 * calls can be chained, for example lastNameEq(a).orderByFirstKanaAsc(). selector, updater and
 * deleter pass this relation to ContactSelector, ContactUpdater and ContactQuery, which run the
 * statements. upsertWithoutTransaction and reload use those helpers to write a model and to read
 * one back by primary key.
 */
package jp.co.syribex.voip01.history;

import android.content.ContentValues;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Relation;

import java.util.Arrays;
import java.util.Collection;

public final class ContactRelation extends Relation<Contact, ContactRelation> {

    /**
     * Column definitions that every condition method refers to; the copy constructor carries the
     * same instance over, so a clone filters on the same table.
     */
    final ContactTable schema;

    public ContactRelation(OrmaConnection conn, ContactTable schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Passes the copy to the Relation copy constructor and reuses its schema; clone() depends on
     * this to produce a relation of the same type and table.
     */
    public ContactRelation(ContactRelation copy) {
        super(copy);
        this.schema = copy.getSchema();
    }

    @Override
    public ContactRelation clone() {
        return new ContactRelation(this);
    }

    @Override
    public ContactTable getSchema() {
        return schema;
    }

    /**
     * Looks the row up by the id held in the given model, not by any other field, so the result
     * reflects what is stored now for that id.
     */
    public Contact reload(Contact contact) {
        return selector()
            .idEq(contact.getId())
            .value();
    }

    /**
     * Deletions go through a ContactQuery built from this relation; the return type is that class,
     * not a dedicated deleter type.
     */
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
     * id and the update touches at least one row. Otherwise the values go to conn.insert, and the
     * returned object comes from the id that call gives back. Either way the caller gets a freshly
     * read object, not the model passed in.
     */
    @Override
    public Contact upsertWithoutTransaction(Contact model) {
        // Keys are backquoted column names that match getCreateTableStatement in ContactTable; the
        // contactId field is stored under `identifier`, and _id is left out so an insert lets the
        // database choose the key.
        ContentValues values = new ContentValues();
        values.put("`identifier`", model.getContactId());
        values.put("`lastName`", model.getLastName());
        values.put("`firstName`", model.getFirstName());
        values.put("`lastKana`", model.getLastKana());
        values.put("`firstKana`", model.getFirstKana());
        values.put("`number`", model.getNumber());
        values.put("`memo`", model.getMemo());
        // The && short-circuits, so an id of 0 skips the update entirely. Example: a model with id
        // 5 and no row 5 gives execute() == 0, so control falls through to insert, and the row is
        // stored under a newly assigned id rather than 5, because values carries no _id.
        if (model.getId() != 0 && updater().idEq(model.getId()).putAll(values).execute() != 0) {
            return selector().idEq(model.getId()).value();
        } else {
            // conn.insert returns the row id of the new row, and findByRowId reads that row back;
            // for an INTEGER PRIMARY KEY column such as _id, SQLite makes the row id and the key
            // the same value.
            long id = conn.insert(schema, values);
            return conn.findByRowId(schema, id);
        }
    }

    /**
     * The id methods compare against the _id column and take int, matching its INTEGER type; Eq,
     * NotEq, Lt, Le, Gt and Ge pass =, <>, <, <=, > and >= respectively.
     */
    public final ContactRelation idEq(int value) {
        return where(schema.id, "=", value);
    }

    public final ContactRelation idNotEq(int value) {
        return where(schema.id, "<>", value);
    }

    public final ContactRelation idLt(int value) {
        return where(schema.id, "<", value);
    }

    public final ContactRelation idLe(int value) {
        return where(schema.id, "<=", value);
    }

    public final ContactRelation idGt(int value) {
        return where(schema.id, ">", value);
    }

    public final ContactRelation idGe(int value) {
        return where(schema.id, ">=", value);
    }

    /**
     * l is passed to whereBetween as the first bound and r as the second.
     */
    public final ContactRelation idBetween(int l, int r) {
        return whereBetween(schema.id, l, r);
    }

    /**
     * The first argument to in selects the negated form: false here for IN, true in idNotIn for
     * NOT IN.
     */
    public final ContactRelation idIn(Collection<Integer> values) {
        return in(false, schema.id, values);
    }

    public final ContactRelation idNotIn(Collection<Integer> values) {
        return in(true, schema.id, values);
    }

    /**
     * The varargs overloads wrap their arguments with Arrays.asList and delegate to the Collection
     * form, so idIn(1, 2, 3) becomes in(false, schema.id, [1, 2, 3]).
     */
    public final ContactRelation idIn(Integer... values) {
        return idIn(Arrays.asList(values));
    }

    public final ContactRelation idNotIn(Integer... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * orderBy takes the ascending or descending term built from the column definition in schema.
     */
    public final ContactRelation orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public final ContactRelation orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    /**
     * schema.contactId maps to the `identifier` column, so these methods filter on that column
     * name even though the Java field is contactId.
     */
    public final ContactRelation contactIdEq(String value) {
        return where(schema.contactId, "=", value);
    }

    public final ContactRelation contactIdNotEq(String value) {
        return where(schema.contactId, "<>", value);
    }

    /**
     * The column is TEXT, so Lt, Le, Gt and Ge compare strings one character at a time:
     * contactIdLt("2") matches "10" because '1' sorts before '2'.
     */
    public final ContactRelation contactIdLt(String value) {
        return where(schema.contactId, "<", value);
    }

    public final ContactRelation contactIdLe(String value) {
        return where(schema.contactId, "<=", value);
    }

    public final ContactRelation contactIdGt(String value) {
        return where(schema.contactId, ">", value);
    }

    public final ContactRelation contactIdGe(String value) {
        return where(schema.contactId, ">=", value);
    }

    public final ContactRelation contactIdIn(Collection<String> values) {
        return in(false, schema.contactId, values);
    }

    public final ContactRelation contactIdNotIn(Collection<String> values) {
        return in(true, schema.contactId, values);
    }

    public final ContactRelation contactIdIn(String... values) {
        return contactIdIn(Arrays.asList(values));
    }

    public final ContactRelation contactIdNotIn(String... values) {
        return contactIdNotIn(Arrays.asList(values));
    }

    public final ContactRelation orderByContactIdAsc() {
        return orderBy(schema.contactId.orderInAscending());
    }

    public final ContactRelation orderByContactIdDesc() {
        return orderBy(schema.contactId.orderInDescending());
    }

    /**
     * The lastName methods follow the same pattern on the indexed `lastName` TEXT column; every
     * name and kana column is NOT NULL, so no stored value is null.
     */
    public final ContactRelation lastNameEq(String value) {
        return where(schema.lastName, "=", value);
    }

    public final ContactRelation lastNameNotEq(String value) {
        return where(schema.lastName, "<>", value);
    }

    public final ContactRelation lastNameLt(String value) {
        return where(schema.lastName, "<", value);
    }

    public final ContactRelation lastNameLe(String value) {
        return where(schema.lastName, "<=", value);
    }

    public final ContactRelation lastNameGt(String value) {
        return where(schema.lastName, ">", value);
    }

    public final ContactRelation lastNameGe(String value) {
        return where(schema.lastName, ">=", value);
    }

    public final ContactRelation lastNameIn(Collection<String> values) {
        return in(false, schema.lastName, values);
    }

    public final ContactRelation lastNameNotIn(Collection<String> values) {
        return in(true, schema.lastName, values);
    }

    public final ContactRelation lastNameIn(String... values) {
        return lastNameIn(Arrays.asList(values));
    }

    public final ContactRelation lastNameNotIn(String... values) {
        return lastNameNotIn(Arrays.asList(values));
    }

    public final ContactRelation orderByLastNameAsc() {
        return orderBy(schema.lastName.orderInAscending());
    }

    public final ContactRelation orderByLastNameDesc() {
        return orderBy(schema.lastName.orderInDescending());
    }

    /**
     * The firstName methods work the same way on the `firstName` column.
     */
    public final ContactRelation firstNameEq(String value) {
        return where(schema.firstName, "=", value);
    }

    public final ContactRelation firstNameNotEq(String value) {
        return where(schema.firstName, "<>", value);
    }

    public final ContactRelation firstNameLt(String value) {
        return where(schema.firstName, "<", value);
    }

    public final ContactRelation firstNameLe(String value) {
        return where(schema.firstName, "<=", value);
    }

    public final ContactRelation firstNameGt(String value) {
        return where(schema.firstName, ">", value);
    }

    public final ContactRelation firstNameGe(String value) {
        return where(schema.firstName, ">=", value);
    }

    public final ContactRelation firstNameIn(Collection<String> values) {
        return in(false, schema.firstName, values);
    }

    public final ContactRelation firstNameNotIn(Collection<String> values) {
        return in(true, schema.firstName, values);
    }

    public final ContactRelation firstNameIn(String... values) {
        return firstNameIn(Arrays.asList(values));
    }

    public final ContactRelation firstNameNotIn(String... values) {
        return firstNameNotIn(Arrays.asList(values));
    }

    public final ContactRelation orderByFirstNameAsc() {
        return orderBy(schema.firstName.orderInAscending());
    }

    public final ContactRelation orderByFirstNameDesc() {
        return orderBy(schema.firstName.orderInDescending());
    }

    /**
     * The lastKana methods work the same way on the `lastKana` column.
     */
    public final ContactRelation lastKanaEq(String value) {
        return where(schema.lastKana, "=", value);
    }

    public final ContactRelation lastKanaNotEq(String value) {
        return where(schema.lastKana, "<>", value);
    }

    public final ContactRelation lastKanaLt(String value) {
        return where(schema.lastKana, "<", value);
    }

    public final ContactRelation lastKanaLe(String value) {
        return where(schema.lastKana, "<=", value);
    }

    public final ContactRelation lastKanaGt(String value) {
        return where(schema.lastKana, ">", value);
    }

    public final ContactRelation lastKanaGe(String value) {
        return where(schema.lastKana, ">=", value);
    }

    public final ContactRelation lastKanaIn(Collection<String> values) {
        return in(false, schema.lastKana, values);
    }

    public final ContactRelation lastKanaNotIn(Collection<String> values) {
        return in(true, schema.lastKana, values);
    }

    public final ContactRelation lastKanaIn(String... values) {
        return lastKanaIn(Arrays.asList(values));
    }

    public final ContactRelation lastKanaNotIn(String... values) {
        return lastKanaNotIn(Arrays.asList(values));
    }

    public final ContactRelation orderByLastKanaAsc() {
        return orderBy(schema.lastKana.orderInAscending());
    }

    public final ContactRelation orderByLastKanaDesc() {
        return orderBy(schema.lastKana.orderInDescending());
    }

    /**
     * The firstKana methods work the same way on the `firstKana` column.
     */
    public final ContactRelation firstKanaEq(String value) {
        return where(schema.firstKana, "=", value);
    }

    public final ContactRelation firstKanaNotEq(String value) {
        return where(schema.firstKana, "<>", value);
    }

    public final ContactRelation firstKanaLt(String value) {
        return where(schema.firstKana, "<", value);
    }

    public final ContactRelation firstKanaLe(String value) {
        return where(schema.firstKana, "<=", value);
    }

    public final ContactRelation firstKanaGt(String value) {
        return where(schema.firstKana, ">", value);
    }

    public final ContactRelation firstKanaGe(String value) {
        return where(schema.firstKana, ">=", value);
    }

    public final ContactRelation firstKanaIn(Collection<String> values) {
        return in(false, schema.firstKana, values);
    }

    public final ContactRelation firstKanaNotIn(Collection<String> values) {
        return in(true, schema.firstKana, values);
    }

    public final ContactRelation firstKanaIn(String... values) {
        return firstKanaIn(Arrays.asList(values));
    }

    public final ContactRelation firstKanaNotIn(String... values) {
        return firstKanaNotIn(Arrays.asList(values));
    }

    public final ContactRelation orderByFirstKanaAsc() {
        return orderBy(schema.firstKana.orderInAscending());
    }

    public final ContactRelation orderByFirstKanaDesc() {
        return orderBy(schema.firstKana.orderInDescending());
    }

    /**
     * number is stored as TEXT, so equality needs the exact string: numberEq("0312") does not
     * match a row holding "312".
     */
    public final ContactRelation numberEq(String value) {
        return where(schema.number, "=", value);
    }

    public final ContactRelation numberNotEq(String value) {
        return where(schema.number, "<>", value);
    }

    /**
     * Range comparisons here are textual, not numeric: numberLt("9") matches "10" and "0312",
     * because comparison stops at the first differing character.
     */
    public final ContactRelation numberLt(String value) {
        return where(schema.number, "<", value);
    }

    public final ContactRelation numberLe(String value) {
        return where(schema.number, "<=", value);
    }

    public final ContactRelation numberGt(String value) {
        return where(schema.number, ">", value);
    }

    public final ContactRelation numberGe(String value) {
        return where(schema.number, ">=", value);
    }

    public final ContactRelation numberIn(Collection<String> values) {
        return in(false, schema.number, values);
    }

    public final ContactRelation numberNotIn(Collection<String> values) {
        return in(true, schema.number, values);
    }

    public final ContactRelation numberIn(String... values) {
        return numberIn(Arrays.asList(values));
    }

    public final ContactRelation numberNotIn(String... values) {
        return numberNotIn(Arrays.asList(values));
    }

    /**
     * Ordering is textual as well: ascending puts "10" before "9".
     */
    public final ContactRelation orderByNumberAsc() {
        return orderBy(schema.number.orderInAscending());
    }

    public final ContactRelation orderByNumberDesc() {
        return orderBy(schema.number.orderInDescending());
    }
}
