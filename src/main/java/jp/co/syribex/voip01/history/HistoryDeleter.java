/*
 * Builds the filter for a bulk delete of History rows. Each filter method adds one condition on a
 * column of the HistoryInfoTable schema and returns this deleter type, so conditions can be
 * chained before the inherited delete runs. Date arguments are turned into strings by
 * DateConverter.serializeDate before they reach the condition, while id, historyId, identifier,
 * status and unreadFlg values go in as given. Each varargs overload wraps its array with
 * Arrays.asList and calls the collection form, so both forms share one path. A deleter can be
 * started from a connection, copied from another deleter, or built from a HistoryRelation, which
 * is what HistoryRelation.deleter does.
 */
package jp.co.syribex.voip01.history;

public final class HistoryDeleter extends com.github.gfx.android.orma.Deleter<History, HistoryDeleter> {

    /**
     * Column set that every filter method reads its column objects from; each constructor sets it,
     * and the two copy constructors take it from the source's getSchema.
     */
    final HistoryInfoTable schema;

    /**
     * Starts an unfiltered deleter on the given connection; the schema passed here decides which
     * table's columns the filter methods name.
     */
    public HistoryDeleter(com.github.gfx.android.orma.OrmaConnection conn, HistoryInfoTable schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Used by clone: super(clone) hands the source to the base class, and the schema comes from
     * clone.getSchema(), so both deleters refer to the same schema object.
     */
    public HistoryDeleter(HistoryDeleter clone) {
        super(clone);
        schema = clone.getSchema();
    }

    /**
     * Builds a deleter from a relation, which is how HistoryRelation.deleter gets its result; the
     * schema comes from the relation, so the deleter names the same table's columns.
     */
    public HistoryDeleter(HistoryRelation clone) {
        super(clone);
        schema = clone.getSchema();
    }

    /**
     * Returns a separate deleter built by the copy constructor, typed as HistoryDeleter so chained
     * calls need no cast.
     */
    @Override
    public final HistoryDeleter clone() {
        return new jp.co.syribex.voip01.history.HistoryDeleter(this);
    }

    /**
     * The date is compared in its serialized string form from DateConverter.serializeDate, so this
     * and the other date comparisons test the stored text, not a Date object; the results of
     * greater-than and less-than therefore follow the ordering of that text.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter dateEq(java.util.Date date) {
        return where(schema.date, "=", jp.co.syribex.voip01.history.DateConverter.serializeDate(date));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateGe(java.util.Date date) {
        return where(schema.date, ">=", jp.co.syribex.voip01.history.DateConverter.serializeDate(date));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateGt(java.util.Date date) {
        return where(schema.date, ">", jp.co.syribex.voip01.history.DateConverter.serializeDate(date));
    }

    /**
     * Each date in the collection goes through the Function1 to serializeDate, so the list and the
     * column hold values in the same string form; false as the first argument makes this a plain
     * IN, and dateNotIn passes true for NOT IN.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter dateIn(java.util.Collection<java.util.Date> values) {
        return in(false, schema.date, values, new com.github.gfx.android.orma.function.Function1<java.util.Date, java.lang.String>() {

            public java.lang.String apply(java.util.Date it) {
                return jp.co.syribex.voip01.history.DateConverter.serializeDate(it);
            }

        });
    }

    /**
     * Arrays.asList wraps the array as a fixed-size list view, so dateIn(d1, d2) behaves exactly
     * like dateIn(Arrays.asList(d1, d2)).
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter dateIn(java.util.Date... values) {
        return dateIn(java.util.Arrays.asList(values));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateLe(java.util.Date date) {
        return where(schema.date, "<=", jp.co.syribex.voip01.history.DateConverter.serializeDate(date));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateLt(java.util.Date date) {
        return where(schema.date, "<", jp.co.syribex.voip01.history.DateConverter.serializeDate(date));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateNotEq(java.util.Date date) {
        return where(schema.date, "<>", jp.co.syribex.voip01.history.DateConverter.serializeDate(date));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateNotIn(java.util.Collection<java.util.Date> values) {
        return in(true, schema.date, values, new com.github.gfx.android.orma.function.Function1<java.util.Date, java.lang.String>() {

            public java.lang.String apply(java.util.Date it) {
                return jp.co.syribex.voip01.history.DateConverter.serializeDate(it);
            }

        });
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter dateNotIn(java.util.Date... values) {
        return dateNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Exposes the shared schema; the copy constructors read it here to carry the schema over to
     * the new deleter.
     */
    @Override
    public final jp.co.syribex.voip01.history.HistoryInfoTable getSchema() {
        return schema;
    }

    /**
     * The string is passed as given with no conversion, unlike the date filters; the same holds
     * for every historyId and identifier filter below.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdEq(java.lang.String historyId) {
        return where(schema.historyId, "=", historyId);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdGe(java.lang.String historyId) {
        return where(schema.historyId, ">=", historyId);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdGt(java.lang.String historyId) {
        return where(schema.historyId, ">", historyId);
    }

    /**
     * false selects IN; historyIdNotIn further down makes the same call with true.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdIn(java.util.Collection<java.lang.String> values) {
        return in(false, schema.historyId, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdIn(java.lang.String... values) {
        return historyIdIn(java.util.Arrays.asList(values));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdLe(java.lang.String historyId) {
        return where(schema.historyId, "<=", historyId);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdLt(java.lang.String historyId) {
        return where(schema.historyId, "<", historyId);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdNotEq(java.lang.String historyId) {
        return where(schema.historyId, "<>", historyId);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdNotIn(java.util.Collection<java.lang.String> values) {
        return in(true, schema.historyId, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter historyIdNotIn(java.lang.String... values) {
        return historyIdNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Both bounds go to whereBetween in the order given, for example idBetween(3, 7); nothing here
     * checks or swaps the order of a and b.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter idBetween(int a, int b) {
        return whereBetween(schema.id, a, b);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idEq(int id) {
        return where(schema.id, "=", id);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idGe(int id) {
        return where(schema.id, ">=", id);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idGt(int id) {
        return where(schema.id, ">", id);
    }

    /**
     * Takes boxed Integer values, so any Collection of Integer fits; the varargs overload below
     * supplies one through its Integer array.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter idIn(java.util.Collection<java.lang.Integer> values) {
        return in(false, schema.id, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idIn(java.lang.Integer... values) {
        return idIn(java.util.Arrays.asList(values));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idLe(int id) {
        return where(schema.id, "<=", id);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idLt(int id) {
        return where(schema.id, "<", id);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idNotEq(int id) {
        return where(schema.id, "<>", id);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idNotIn(java.util.Collection<java.lang.Integer> values) {
        return in(true, schema.id, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter idNotIn(java.lang.Integer... values) {
        return idNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Same operator set as historyId, applied to the identifier column with the string passed
     * unchanged.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter identifierEq(java.lang.String identifier) {
        return where(schema.identifier, "=", identifier);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierGe(java.lang.String identifier) {
        return where(schema.identifier, ">=", identifier);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierGt(java.lang.String identifier) {
        return where(schema.identifier, ">", identifier);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierIn(java.util.Collection<java.lang.String> values) {
        return in(false, schema.identifier, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierIn(java.lang.String... values) {
        return identifierIn(java.util.Arrays.asList(values));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierLe(java.lang.String identifier) {
        return where(schema.identifier, "<=", identifier);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierLt(java.lang.String identifier) {
        return where(schema.identifier, "<", identifier);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierNotEq(java.lang.String identifier) {
        return where(schema.identifier, "<>", identifier);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierNotIn(java.util.Collection<java.lang.String> values) {
        return in(true, schema.identifier, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter identifierNotIn(java.lang.String... values) {
        return identifierNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Like idBetween but on the status column; the int bounds are passed in caller order.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter statusBetween(int a, int b) {
        return whereBetween(schema.status, a, b);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusEq(int status) {
        return where(schema.status, "=", status);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusGe(int status) {
        return where(schema.status, ">=", status);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusGt(int status) {
        return where(schema.status, ">", status);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusIn(java.util.Collection<java.lang.Integer> values) {
        return in(false, schema.status, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusIn(java.lang.Integer... values) {
        return statusIn(java.util.Arrays.asList(values));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusLe(int status) {
        return where(schema.status, "<=", status);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusLt(int status) {
        return where(schema.status, "<", status);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusNotEq(int status) {
        return where(schema.status, "<>", status);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusNotIn(java.util.Collection<java.lang.Integer> values) {
        return in(true, schema.status, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter statusNotIn(java.lang.Integer... values) {
        return statusNotIn(java.util.Arrays.asList(values));
    }

    /**
     * The boolean is passed straight to where, with no conversion step like the one the date
     * filters apply.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgEq(boolean unreadFlg) {
        return where(schema.unreadFlg, "=", unreadFlg);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgGe(boolean unreadFlg) {
        return where(schema.unreadFlg, ">=", unreadFlg);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgGt(boolean unreadFlg) {
        return where(schema.unreadFlg, ">", unreadFlg);
    }

    /**
     * Selects for deletion the rows whose unreadFlg matches any of the given Boolean values; for
     * example, unreadFlgIn(true) targets only rows equal to true.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgIn(java.util.Collection<java.lang.Boolean> values) {
        return in(false, schema.unreadFlg, values);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgIn(java.lang.Boolean... values) {
        return unreadFlgIn(java.util.Arrays.asList(values));
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgLe(boolean unreadFlg) {
        return where(schema.unreadFlg, "<=", unreadFlg);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgLt(boolean unreadFlg) {
        return where(schema.unreadFlg, "<", unreadFlg);
    }

    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgNotEq(boolean unreadFlg) {
        return where(schema.unreadFlg, "<>", unreadFlg);
    }

    /**
     * true marks NOT IN, so the delete targets rows whose unreadFlg matches none of the values.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgNotIn(java.util.Collection<java.lang.Boolean> values) {
        return in(true, schema.unreadFlg, values);
    }

    /**
     * Last instance of the per-column pattern: wrap the array with Arrays.asList, then call the
     * collection form.
     */
    public final jp.co.syribex.voip01.history.HistoryDeleter unreadFlgNotIn(java.lang.Boolean... values) {
        return unreadFlgNotIn(java.util.Arrays.asList(values));
    }

}
