/*
 * Builds delete queries against the contact table through Orma's `Deleter` base class. Each method
 * adds one condition on one column and returns the result of the inherited `where`, `whereBetween`
 * or `in`, so calls can be chained. The columns are `id`, `contactId`, `firstName`, `lastName`,
 * `firstKana`, `lastKana` and `number`. Every column has equality, ordering and set filters.
 * Column objects come from the shared `schema`, which each constructor fills and which copies
 * keep.
 */
package jp.co.syribex.voip01.history;

import java.util.Arrays;
import java.util.Collection;

public final class ContactQuery extends com.github.gfx.android.orma.Deleter<Contact, ContactQuery> {
    /**
     * Table description whose column objects every filter method passes to the base class; set
     * once per constructor and never reassigned.
     */
    final ContactTable schema;

    /**
     * Starts a query on a given database connection; the schema must be supplied because this
     * class reads all column references from it.
     */
    public ContactQuery(com.github.gfx.android.orma.OrmaConnection connection, ContactTable schema) {
        super(connection);
        this.schema = schema;
    }

    /**
     * Copy constructor used by `clone`; the base class copies the other query's state, and the
     * schema object is shared rather than copied.
     */
    public ContactQuery(ContactQuery other) {
        super(other);
        this.schema = other.getSchema();
    }

    /**
     * Builds a deleter from a relation, taking the schema from that relation so both refer to the
     * same table description.
     */
    public ContactQuery(ContactRelation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Returns a new `ContactQuery` built by the copy constructor, so the result keeps this class's
     * typed filter methods instead of a base-class type.
     */
    @Override
    public final ContactQuery clone() {
        return new ContactQuery(this);
    }

    /**
     * Each comparison method passes column, SQL operator and value to the inherited `where`;
     * `contactIdEq("a")` adds the condition `contactId = 'a'`.
     */
    public final ContactQuery contactIdEq(String value) {
        return where(this.schema.contactId, "=", value);
    }

    public final ContactQuery contactIdGe(String value) {
        return where(this.schema.contactId, ">=", value);
    }

    public final ContactQuery contactIdGt(String value) {
        return where(this.schema.contactId, ">", value);
    }

    /**
     * The first argument of `in` picks the form: `false` gives `IN`, `true` gives `NOT IN`, as the
     * `NotIn` twins below show.
     */
    public final ContactQuery contactIdIn(Collection<String> values) {
        return in(false, this.schema.contactId, values);
    }

    /**
     * The varargs form wraps the array with `Arrays.asList` and delegates to the collection
     * overload; passing a null array throws `NullPointerException` there.
     */
    public final ContactQuery contactIdIn(String... value) {
        return contactIdIn(Arrays.asList(value));
    }

    public final ContactQuery contactIdLe(String value) {
        return where(this.schema.contactId, "<=", value);
    }

    public final ContactQuery contactIdLt(String value) {
        return where(this.schema.contactId, "<", value);
    }

    /**
     * `<>` is SQL's not-equal operator.
     */
    public final ContactQuery contactIdNotEq(String value) {
        return where(this.schema.contactId, "<>", value);
    }

    public final ContactQuery contactIdNotIn(Collection<String> values) {
        return in(true, this.schema.contactId, values);
    }

    public final ContactQuery contactIdNotIn(String... value) {
        return contactIdNotIn(Arrays.asList(value));
    }

    /**
     * The kana filters follow the same pattern as `contactId`; ordering operators compare the
     * strings the way the database orders that column.
     */
    public final ContactQuery firstKanaEq(String value) {
        return where(this.schema.firstKana, "=", value);
    }

    public final ContactQuery firstKanaGe(String value) {
        return where(this.schema.firstKana, ">=", value);
    }

    public final ContactQuery firstKanaGt(String value) {
        return where(this.schema.firstKana, ">", value);
    }

    public final ContactQuery firstKanaIn(Collection<String> values) {
        return in(false, this.schema.firstKana, values);
    }

    public final ContactQuery firstKanaIn(String... value) {
        return firstKanaIn(Arrays.asList(value));
    }

    public final ContactQuery firstKanaLe(String value) {
        return where(this.schema.firstKana, "<=", value);
    }

    public final ContactQuery firstKanaLt(String value) {
        return where(this.schema.firstKana, "<", value);
    }

    public final ContactQuery firstKanaNotEq(String value) {
        return where(this.schema.firstKana, "<>", value);
    }

    public final ContactQuery firstKanaNotIn(Collection<String> values) {
        return in(true, this.schema.firstKana, values);
    }

    public final ContactQuery firstKanaNotIn(String... value) {
        return firstKanaNotIn(Arrays.asList(value));
    }

    /**
     * Same set of filters for `firstName`; each builds its condition only from the given value and
     * the schema's column object.
     */
    public final ContactQuery firstNameEq(String value) {
        return where(this.schema.firstName, "=", value);
    }

    public final ContactQuery firstNameGe(String value) {
        return where(this.schema.firstName, ">=", value);
    }

    public final ContactQuery firstNameGt(String value) {
        return where(this.schema.firstName, ">", value);
    }

    public final ContactQuery firstNameIn(Collection<String> values) {
        return in(false, this.schema.firstName, values);
    }

    public final ContactQuery firstNameIn(String... value) {
        return firstNameIn(Arrays.asList(value));
    }

    public final ContactQuery firstNameLe(String value) {
        return where(this.schema.firstName, "<=", value);
    }

    public final ContactQuery firstNameLt(String value) {
        return where(this.schema.firstName, "<", value);
    }

    public final ContactQuery firstNameNotEq(String value) {
        return where(this.schema.firstName, "<>", value);
    }

    public final ContactQuery firstNameNotIn(Collection<String> values) {
        return in(true, this.schema.firstName, values);
    }

    public final ContactQuery firstNameNotIn(String... value) {
        return firstNameNotIn(Arrays.asList(value));
    }

    /**
     * Overrides the base accessor so callers get the concrete `ContactTable` type without a cast.
     */
    @Override
    public final ContactTable getSchema() {
        return this.schema;
    }

    /**
     * Delegates to `whereBetween`; with SQL `BETWEEN` both ends are included, so `idBetween(3, 5)`
     * matches ids 3, 4 and 5.
     */
    public final ContactQuery idBetween(int start, int end) {
        return whereBetween(this.schema.id, start, end);
    }

    /**
     * The `int` is boxed with `Integer.valueOf` because `where` takes an object value; the other
     * `id` comparisons do the same.
     */
    public final ContactQuery idEq(int value) {
        return where(this.schema.id, "=", Integer.valueOf(value));
    }

    public final ContactQuery idGe(int value) {
        return where(this.schema.id, ">=", Integer.valueOf(value));
    }

    public final ContactQuery idGt(int value) {
        return where(this.schema.id, ">", Integer.valueOf(value));
    }

    /**
     * Typed as `Collection<Integer>` to match the boxed values that the comparison methods pass
     * for this column.
     */
    public final ContactQuery idIn(Collection<Integer> values) {
        return in(false, this.schema.id, values);
    }

    /**
     * Takes `Integer...` rather than `int...` so that `Arrays.asList` yields a `List<Integer>` for
     * the collection overload.
     */
    public final ContactQuery idIn(Integer... value) {
        return idIn(Arrays.asList(value));
    }

    public final ContactQuery idLe(int value) {
        return where(this.schema.id, "<=", Integer.valueOf(value));
    }

    public final ContactQuery idLt(int value) {
        return where(this.schema.id, "<", Integer.valueOf(value));
    }

    public final ContactQuery idNotEq(int value) {
        return where(this.schema.id, "<>", Integer.valueOf(value));
    }

    public final ContactQuery idNotIn(Collection<Integer> values) {
        return in(true, this.schema.id, values);
    }

    public final ContactQuery idNotIn(Integer... value) {
        return idNotIn(Arrays.asList(value));
    }

    /**
     * Same filter set for `lastKana`, built the same way as the `firstKana` group.
     */
    public final ContactQuery lastKanaEq(String value) {
        return where(this.schema.lastKana, "=", value);
    }

    public final ContactQuery lastKanaGe(String value) {
        return where(this.schema.lastKana, ">=", value);
    }

    public final ContactQuery lastKanaGt(String value) {
        return where(this.schema.lastKana, ">", value);
    }

    public final ContactQuery lastKanaIn(Collection<String> values) {
        return in(false, this.schema.lastKana, values);
    }

    public final ContactQuery lastKanaIn(String... value) {
        return lastKanaIn(Arrays.asList(value));
    }

    public final ContactQuery lastKanaLe(String value) {
        return where(this.schema.lastKana, "<=", value);
    }

    public final ContactQuery lastKanaLt(String value) {
        return where(this.schema.lastKana, "<", value);
    }

    public final ContactQuery lastKanaNotEq(String value) {
        return where(this.schema.lastKana, "<>", value);
    }

    public final ContactQuery lastKanaNotIn(Collection<String> values) {
        return in(true, this.schema.lastKana, values);
    }

    public final ContactQuery lastKanaNotIn(String... value) {
        return lastKanaNotIn(Arrays.asList(value));
    }

    /**
     * Same filter set for `lastName`; each returns the value of `where` or `in`, so results can be
     * chained.
     */
    public final ContactQuery lastNameEq(String value) {
        return where(this.schema.lastName, "=", value);
    }

    public final ContactQuery lastNameGe(String value) {
        return where(this.schema.lastName, ">=", value);
    }

    public final ContactQuery lastNameGt(String value) {
        return where(this.schema.lastName, ">", value);
    }

    public final ContactQuery lastNameIn(Collection<String> values) {
        return in(false, this.schema.lastName, values);
    }

    public final ContactQuery lastNameIn(String... value) {
        return lastNameIn(Arrays.asList(value));
    }

    public final ContactQuery lastNameLe(String value) {
        return where(this.schema.lastName, "<=", value);
    }

    public final ContactQuery lastNameLt(String value) {
        return where(this.schema.lastName, "<", value);
    }

    public final ContactQuery lastNameNotEq(String value) {
        return where(this.schema.lastName, "<>", value);
    }

    public final ContactQuery lastNameNotIn(Collection<String> values) {
        return in(true, this.schema.lastName, values);
    }

    public final ContactQuery lastNameNotIn(String... value) {
        return lastNameNotIn(Arrays.asList(value));
    }

    /**
     * Numbers are passed as `String` values, so equality needs the exact text stored, delimiters
     * and any prefix included.
     */
    public final ContactQuery numberEq(String value) {
        return where(this.schema.number, "=", value);
    }

    public final ContactQuery numberGe(String value) {
        return where(this.schema.number, ">=", value);
    }

    public final ContactQuery numberGt(String value) {
        return where(this.schema.number, ">", value);
    }

    public final ContactQuery numberIn(Collection<String> values) {
        return in(false, this.schema.number, values);
    }

    public final ContactQuery numberIn(String... value) {
        return numberIn(Arrays.asList(value));
    }

    public final ContactQuery numberLe(String value) {
        return where(this.schema.number, "<=", value);
    }

    public final ContactQuery numberLt(String value) {
        return where(this.schema.number, "<", value);
    }

    public final ContactQuery numberNotEq(String value) {
        return where(this.schema.number, "<>", value);
    }

    /**
     * Wraps the column in `NOT IN` through `in(true, ...)`; the varargs overload below delegates
     * here.
     */
    public final ContactQuery numberNotIn(Collection<String> values) {
        return in(true, this.schema.number, values);
    }

    public final ContactQuery numberNotIn(String... value) {
        return numberNotIn(Arrays.asList(value));
    }
}
