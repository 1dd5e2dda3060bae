/*
 * Builds filtered, sorted SELECT queries over the History table on top of Orma's Selector, one
 * column at a time. Each condition method hands a column from the shared HistoryInfoTable schema,
 * a SQL operator and a value to the inherited where, in or whereBetween, then returns the result
 * so calls can be chained. Date values pass through Serializers.serializeDate first, so they are
 * compared in their stored form rather than as Date objects. The Avg, Sum, Max and Min methods run
 * the built query with one aggregate column over status and read back a single nullable number.
 */
package jp.co.syribex.voip01.history;

import android.database.Cursor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public final class HistoryQuery extends com.github.gfx.android.orma.Selector<History, HistoryQuery> {
    /**
     * Column descriptors used by every condition, ordering and aggregate method; the constructors
     * set it once and it is never reassigned.
     */
    final HistoryInfoTable schema;

    /**
     * Starts a new query from a connection, with the schema given directly.
     */
    public HistoryQuery(com.github.gfx.android.orma.OrmaConnection engine, HistoryInfoTable schema) {
        super(engine);
        this.schema = schema;
    }

    /**
     * Starts a query from a relation and takes that relation's schema, so both address the same
     * columns.
     */
    public HistoryQuery(HistoryRelation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Copy constructor: the superclass copies the other query's state and the schema is taken from
     * it.
     */
    public HistoryQuery(HistoryQuery another) {
        super(another);
        this.schema = another.getSchema();
    }

    /**
     * Uses the copy constructor instead of Object.clone, so the schema field is set in the new
     * query too.
     */
    @Override
    public HistoryQuery clone() {
        return new HistoryQuery(this);
    }

    @Override
    public HistoryInfoTable getSchema() {
        return schema;
    }

    /**
     * The Date is serialized before comparison, so the match is against the value as stored in the
     * date column.
     */
    public HistoryQuery dateEq(Date value) {
        return where(schema.date, "=", Serializers.serializeDate(value));
    }

    public HistoryQuery dateNotEq(Date value) {
        return where(schema.date, "<>", Serializers.serializeDate(value));
    }

    /**
     * The order comes from comparing serialized values, so it holds only as far as the serialized
     * form sorts like the dates it encodes.
     */
    public HistoryQuery dateLt(Date value) {
        return where(schema.date, "<", Serializers.serializeDate(value));
    }

    public HistoryQuery dateGt(Date value) {
        return where(schema.date, ">", Serializers.serializeDate(value));
    }

    public HistoryQuery dateLe(Date value) {
        return where(schema.date, "<=", Serializers.serializeDate(value));
    }

    public HistoryQuery dateGe(Date value) {
        return where(schema.date, ">=", Serializers.serializeDate(value));
    }

    /**
     * The first argument false gives IN; dateNotIn passes true for NOT IN. The Function1
     * serializes each Date so the list matches the stored form.
     */
    public HistoryQuery dateIn(Collection<Date> values) {
        return in(false, schema.date, values, new com.github.gfx.android.orma.function.Function1<Date, String>() {
            @Override
            public String apply(Date input) {
                return Serializers.serializeDate(input);
            }
        });
    }
    /**
     * Arrays.asList wraps the varargs array without copying it and hands it to the Collection
     * overload.
     */
    public HistoryQuery dateIn(Date ... values) {
        return dateIn(Arrays.asList(values));
    }

    public HistoryQuery dateNotIn(Collection<Date> values) {
        return in(true, schema.date, values, new com.github.gfx.android.orma.function.Function1<Date, String>() {
            @Override
            public String apply(Date input) {
                return Serializers.serializeDate(input);
            }
        });
    }
    public HistoryQuery dateNotIn(Date ... values) {
        return dateNotIn(Arrays.asList(values));
    }

    /**
     * String conditions on historyId pass the value unchanged, so Lt and Gt use the database's
     * text ordering.
     */
    public HistoryQuery historyIdEq(String value) {
        return where(schema.historyId, "=", value);
    }

    public HistoryQuery historyIdNotEq(String value) {
        return where(schema.historyId, "<>", value);
    }

    public HistoryQuery historyIdLt(String value) {
        return where(schema.historyId, "<", value);
    }

    public HistoryQuery historyIdGt(String value) {
        return where(schema.historyId, ">", value);
    }

    public HistoryQuery historyIdLe(String value) {
        return where(schema.historyId, "<=", value);
    }

    public HistoryQuery historyIdGe(String value) {
        return where(schema.historyId, ">=", value);
    }

    /**
     * Unlike the date variant, no converter is passed, so the strings go into the IN list as
     * given.
     */
    public HistoryQuery historyIdIn(Collection<String> values) {
        return in(false, schema.historyId, values);
    }
    public HistoryQuery historyIdIn(String ... values) {
        return historyIdIn(Arrays.asList(values));
    }

    public HistoryQuery historyIdNotIn(Collection<String> values) {
        return in(true, schema.historyId, values);
    }
    public HistoryQuery historyIdNotIn(String ... values) {
        return historyIdNotIn(Arrays.asList(values));
    }

    /**
     * Integer comparisons on id; for example idGe(10) keeps rows whose id is 10 or more.
     */
    public HistoryQuery idEq(int value) {
        return where(schema.id, "=", value);
    }

    public HistoryQuery idNotEq(int value) {
        return where(schema.id, "<>", value);
    }

    public HistoryQuery idLt(int value) {
        return where(schema.id, "<", value);
    }

    public HistoryQuery idGt(int value) {
        return where(schema.id, ">", value);
    }

    public HistoryQuery idLe(int value) {
        return where(schema.id, "<=", value);
    }

    public HistoryQuery idGe(int value) {
        return where(schema.id, ">=", value);
    }

    /**
     * Only id and status get a Between method. whereBetween is called with both bounds, e.g.
     * idBetween(5, 9) for ids 5 through 9.
     */
    public HistoryQuery idBetween(int min, int max) {
        return whereBetween(schema.id, min, max);
    }

    /**
     * Boxed Integer values are listed in the IN clause; idNotIn below passes true to negate it.
     */
    public HistoryQuery idIn(Collection<Integer> values) {
        return in(false, schema.id, values);
    }
    public HistoryQuery idIn(Integer ... values) {
        return idIn(Arrays.asList(values));
    }

    public HistoryQuery idNotIn(Collection<Integer> values) {
        return in(true, schema.id, values);
    }
    public HistoryQuery idNotIn(Integer ... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * identifier conditions follow the same pattern as historyId, with the raw String value.
     */
    public HistoryQuery identifierEq(String value) {
        return where(schema.identifier, "=", value);
    }

    public HistoryQuery identifierNotEq(String value) {
        return where(schema.identifier, "<>", value);
    }

    public HistoryQuery identifierLt(String value) {
        return where(schema.identifier, "<", value);
    }

    public HistoryQuery identifierGt(String value) {
        return where(schema.identifier, ">", value);
    }

    public HistoryQuery identifierLe(String value) {
        return where(schema.identifier, "<=", value);
    }

    public HistoryQuery identifierGe(String value) {
        return where(schema.identifier, ">=", value);
    }

    public HistoryQuery identifierIn(Collection<String> values) {
        return in(false, schema.identifier, values);
    }
    public HistoryQuery identifierIn(String ... values) {
        return identifierIn(Arrays.asList(values));
    }

    public HistoryQuery identifierNotIn(Collection<String> values) {
        return in(true, schema.identifier, values);
    }
    public HistoryQuery identifierNotIn(String ... values) {
        return identifierNotIn(Arrays.asList(values));
    }

    /**
     * status is an int column; these conditions also restrict the rows that the aggregate methods
     * at the end of the class see.
     */
    public HistoryQuery statusEq(int value) {
        return where(schema.status, "=", value);
    }

    public HistoryQuery statusNotEq(int value) {
        return where(schema.status, "<>", value);
    }

    public HistoryQuery statusLt(int value) {
        return where(schema.status, "<", value);
    }

    public HistoryQuery statusGt(int value) {
        return where(schema.status, ">", value);
    }

    public HistoryQuery statusLe(int value) {
        return where(schema.status, "<=", value);
    }

    public HistoryQuery statusGe(int value) {
        return where(schema.status, ">=", value);
    }

    /**
     * For example statusBetween(1, 3) keeps rows whose status is 1, 2 or 3.
     */
    public HistoryQuery statusBetween(int min, int max) {
        return whereBetween(schema.status, min, max);
    }

    public HistoryQuery statusIn(Collection<Integer> values) {
        return in(false, schema.status, values);
    }
    public HistoryQuery statusIn(Integer ... values) {
        return statusIn(Arrays.asList(values));
    }

    public HistoryQuery statusNotIn(Collection<Integer> values) {
        return in(true, schema.status, values);
    }
    public HistoryQuery statusNotIn(Integer ... values) {
        return statusNotIn(Arrays.asList(values));
    }

    /**
     * The boolean goes to where as is; the ordered comparisons below work on the stored form of
     * the flag.
     */
    public HistoryQuery unreadFlgEq(boolean value) {
        return where(schema.unreadFlg, "=", value);
    }

    public HistoryQuery unreadFlgNotEq(boolean value) {
        return where(schema.unreadFlg, "<>", value);
    }

    public HistoryQuery unreadFlgLt(boolean value) {
        return where(schema.unreadFlg, "<", value);
    }

    public HistoryQuery unreadFlgGt(boolean value) {
        return where(schema.unreadFlg, ">", value);
    }

    public HistoryQuery unreadFlgLe(boolean value) {
        return where(schema.unreadFlg, "<=", value);
    }

    public HistoryQuery unreadFlgGe(boolean value) {
        return where(schema.unreadFlg, ">=", value);
    }

    /**
     * A Boolean collection; for example unreadFlgIn(true) behaves like unreadFlgEq(true).
     */
    public HistoryQuery unreadFlgIn(Collection<Boolean> values) {
        return in(false, schema.unreadFlg, values);
    }
    public HistoryQuery unreadFlgIn(Boolean ... values) {
        return unreadFlgIn(Arrays.asList(values));
    }

    public HistoryQuery unreadFlgNotIn(Collection<Boolean> values) {
        return in(true, schema.unreadFlg, values);
    }
    public HistoryQuery unreadFlgNotIn(Boolean ... values) {
        return unreadFlgNotIn(Arrays.asList(values));
    }

    /**
     * Each orderBy method passes the column's descending or ascending order term to the inherited
     * orderBy.
     */
    public HistoryQuery orderByDateDesc() {
        return orderBy(schema.date.orderInDescending());
    }

    public HistoryQuery orderByDateAsc() {
        return orderBy(schema.date.orderInAscending());
    }

    public HistoryQuery orderByHistoryIdDesc() {
        return orderBy(schema.historyId.orderInDescending());
    }

    public HistoryQuery orderByHistoryIdAsc() {
        return orderBy(schema.historyId.orderInAscending());
    }

    public HistoryQuery orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    public HistoryQuery orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public HistoryQuery orderByIdentifierDesc() {
        return orderBy(schema.identifier.orderInDescending());
    }

    public HistoryQuery orderByIdentifierAsc() {
        return orderBy(schema.identifier.orderInAscending());
    }

    public HistoryQuery orderByStatusDesc() {
        return orderBy(schema.status.orderInDescending());
    }

    public HistoryQuery orderByStatusAsc() {
        return orderBy(schema.status.orderInAscending());
    }

    public HistoryQuery orderByUnreadFlgDesc() {
        return orderBy(schema.unreadFlg.orderInDescending());
    }

    public HistoryQuery orderByUnreadFlgAsc() {
        return orderBy(schema.unreadFlg.orderInAscending());
    }

    /**
     * Runs the query with AVG(status) as its only column, over the rows the conditions already
     * match. For statuses 1, 2 and 4 it returns about 2.333.
     */
    public Double avgByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("AVG"));
        try {
            // An aggregate without GROUP BY yields one row, so the cursor is moved to that row
            // before it is read.
            cursor.moveToFirst();
            // SQL AVG over no rows is NULL, and that case is returned as a null Double instead of
            // 0.
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        } finally {
            // Closing in finally releases the cursor even if reading the value throws.
            cursor.close();
        }
    }

    /**
     * SUM(status) over the matched rows, read as a Long; statuses 1, 2 and 4 give 7, and no rows
     * give null.
     */
    public Long sumByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * MAX(status) over the matched rows; statuses 1, 2 and 4 give 4.
     */
    public Integer maxByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            // The value is read through the column's own getFromCursor with the inherited
            // connection, so it comes back in the column's Integer type.
            return cursor.isNull(0) ? null : schema.status.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * MIN(status), read the same way as maxByStatus; statuses 1, 2 and 4 give 1, and no rows give
     * null.
     */
    public Integer minByStatus() {
        Cursor cursor = executeWithColumns(schema.status.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.status.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }
}
