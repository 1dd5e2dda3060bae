/*
 * Describes a set of History rows that can feed a select, an update or a delete, and provides an
 * insert-or-update write. Filter and orderBy methods add conditions or sort keys on the
 * HistoryInfoTable columns and return this relation type; dates are serialized by DateConverter
 * before they are compared. selector, updater and deleter each build a HistoryQuery, HistoryUpdate
 * or HistoryDeleter from this relation, and reload reads one row back by its id through the
 * selector. upsertWithoutTransaction writes a model's columns into ContentValues, tries an update
 * by id through updater, falls back to an insert, and then reads back the stored row.
 */
package jp.co.syribex.voip01.history;

import android.content.ContentValues;

import java.util.Date;

public final class HistoryRelation extends com.github.gfx.android.orma.Relation<History, HistoryRelation> {

    /**
     * Schema shared with every selector, updater and deleter built from this relation, since those
     * constructors take this relation and HistoryDeleter reads the schema back through getSchema.
     */
    final HistoryInfoTable schema;

    /**
     * Starts an unfiltered relation on a connection; conn is used directly again in
     * upsertWithoutTransaction for insert and findByRowId.
     */
    public HistoryRelation(com.github.gfx.android.orma.OrmaConnection conn, HistoryInfoTable schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Copy constructor behind clone; the schema reference is taken from the source, so both
     * relations name the same schema object.
     */
    public HistoryRelation(HistoryRelation clone) {
        super(clone);
        schema = clone.getSchema();
    }

    @Override
    public final HistoryRelation clone() {
        return new HistoryRelation(this);
    }

    /**
     * Compares against the serialized string of the date, so range filters such as dateGe follow
     * the ordering of the DateConverter.serializeDate output rather than Date order.
     */
    public final HistoryRelation dateEq(java.util.Date date) {
        return where(schema.date, "=", DateConverter.serializeDate(date));
    }

    public final HistoryRelation dateGe(java.util.Date date) {
        return where(schema.date, ">=", DateConverter.serializeDate(date));
    }

    public final HistoryRelation dateGt(java.util.Date date) {
        return where(schema.date, ">", DateConverter.serializeDate(date));
    }

    /**
     * The Function1 serializes each Date so the IN list holds the same string form as the date
     * column; false means IN, and dateNotIn passes true.
     */
    public final HistoryRelation dateIn(java.util.Collection<java.util.Date> values) {
        return in(false, schema.date, values, new com.github.gfx.android.orma.function.Function1<java.util.Date, String>() {

            public String apply(java.util.Date it) {
                return DateConverter.serializeDate(it);
            }

        });
    }

    public final HistoryRelation dateIn(java.util.Date... values) {
        return dateIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation dateLe(java.util.Date date) {
        return where(schema.date, "<=", DateConverter.serializeDate(date));
    }

    public final HistoryRelation dateLt(java.util.Date date) {
        return where(schema.date, "<", DateConverter.serializeDate(date));
    }

    public final HistoryRelation dateNotEq(java.util.Date date) {
        return where(schema.date, "<>", DateConverter.serializeDate(date));
    }

    public final HistoryRelation dateNotIn(java.util.Collection<java.util.Date> values) {
        return in(true, schema.date, values, new com.github.gfx.android.orma.function.Function1<java.util.Date, String>() {

            public String apply(java.util.Date it) {
                return DateConverter.serializeDate(it);
            }

        });
    }

    public final HistoryRelation dateNotIn(java.util.Date... values) {
        return dateNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Hands this relation to HistoryDeleter's relation constructor, which takes the schema from
     * getSchema, so the deleter works on the same table.
     */
    @Override
    public final HistoryDeleter deleter() {
        return new HistoryDeleter(this);
    }

    @Override
    public final HistoryInfoTable getSchema() {
        return schema;
    }

    /**
     * The string goes in as given; none of the historyId or identifier filters applies the
     * conversion the date filters use.
     */
    public final HistoryRelation historyIdEq(String historyId) {
        return where(schema.historyId, "=", historyId);
    }

    public final HistoryRelation historyIdGe(String historyId) {
        return where(schema.historyId, ">=", historyId);
    }

    public final HistoryRelation historyIdGt(String historyId) {
        return where(schema.historyId, ">", historyId);
    }

    public final HistoryRelation historyIdIn(java.util.Collection<String> values) {
        return in(false, schema.historyId, values);
    }

    public final HistoryRelation historyIdIn(String... values) {
        return historyIdIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation historyIdLe(String historyId) {
        return where(schema.historyId, "<=", historyId);
    }

    public final HistoryRelation historyIdLt(String historyId) {
        return where(schema.historyId, "<", historyId);
    }

    public final HistoryRelation historyIdNotEq(String historyId) {
        return where(schema.historyId, "<>", historyId);
    }

    public final HistoryRelation historyIdNotIn(java.util.Collection<String> values) {
        return in(true, schema.historyId, values);
    }

    public final HistoryRelation historyIdNotIn(String... values) {
        return historyIdNotIn(java.util.Arrays.asList(values));
    }

    /**
     * The bounds go to whereBetween in caller order, for example idBetween(10, 20); nothing here
     * swaps them.
     */
    public final HistoryRelation idBetween(int a, int b) {
        return whereBetween(schema.id, a, b);
    }

    public final HistoryRelation idEq(int id) {
        return where(schema.id, "=", id);
    }

    public final HistoryRelation idGe(int id) {
        return where(schema.id, ">=", id);
    }

    public final HistoryRelation idGt(int id) {
        return where(schema.id, ">", id);
    }

    public final HistoryRelation idIn(java.util.Collection<Integer> values) {
        return in(false, schema.id, values);
    }

    public final HistoryRelation idIn(Integer... values) {
        return idIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation idLe(int id) {
        return where(schema.id, "<=", id);
    }

    public final HistoryRelation idLt(int id) {
        return where(schema.id, "<", id);
    }

    public final HistoryRelation idNotEq(int id) {
        return where(schema.id, "<>", id);
    }

    public final HistoryRelation idNotIn(java.util.Collection<Integer> values) {
        return in(true, schema.id, values);
    }

    public final HistoryRelation idNotIn(Integer... values) {
        return idNotIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation identifierEq(String identifier) {
        return where(schema.identifier, "=", identifier);
    }

    public final HistoryRelation identifierGe(String identifier) {
        return where(schema.identifier, ">=", identifier);
    }

    public final HistoryRelation identifierGt(String identifier) {
        return where(schema.identifier, ">", identifier);
    }

    public final HistoryRelation identifierIn(java.util.Collection<String> values) {
        return in(false, schema.identifier, values);
    }

    public final HistoryRelation identifierIn(String... values) {
        return identifierIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation identifierLe(String identifier) {
        return where(schema.identifier, "<=", identifier);
    }

    public final HistoryRelation identifierLt(String identifier) {
        return where(schema.identifier, "<", identifier);
    }

    public final HistoryRelation identifierNotEq(String identifier) {
        return where(schema.identifier, "<>", identifier);
    }

    public final HistoryRelation identifierNotIn(java.util.Collection<String> values) {
        return in(true, schema.identifier, values);
    }

    public final HistoryRelation identifierNotIn(String... values) {
        return identifierNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Each orderBy pair takes a column from the schema together with its ascending or descending
     * ordering term.
     */
    public final HistoryRelation orderByDateAsc() {
        return orderBy(schema.date.orderInAscending());
    }

    public final HistoryRelation orderByDateDesc() {
        return orderBy(schema.date.orderInDescending());
    }

    public final HistoryRelation orderByHistoryIdAsc() {
        return orderBy(schema.historyId.orderInAscending());
    }

    public final HistoryRelation orderByHistoryIdDesc() {
        return orderBy(schema.historyId.orderInDescending());
    }

    public final HistoryRelation orderByIdAsc() {
        return orderBy(schema.id.orderInAscending());
    }

    public final HistoryRelation orderByIdDesc() {
        return orderBy(schema.id.orderInDescending());
    }

    public final HistoryRelation orderByIdentifierAsc() {
        return orderBy(schema.identifier.orderInAscending());
    }

    public final HistoryRelation orderByIdentifierDesc() {
        return orderBy(schema.identifier.orderInDescending());
    }

    public final HistoryRelation orderByStatusAsc() {
        return orderBy(schema.status.orderInAscending());
    }

    public final HistoryRelation orderByStatusDesc() {
        return orderBy(schema.status.orderInDescending());
    }

    public final HistoryRelation orderByUnreadFlgAsc() {
        return orderBy(schema.unreadFlg.orderInAscending());
    }

    public final HistoryRelation orderByUnreadFlgDesc() {
        return orderBy(schema.unreadFlg.orderInDescending());
    }

    /**
     * Builds a HistoryQuery from this relation, narrows it to row.getId() and returns what value()
     * yields for that id, so the caller gets the row as read from the database rather than the
     * model that was passed in.
     */
    public final History reload(History row) {
        HistoryQuery query = selector();
        return query.idEq(row.getId()).value();
    }

    /**
     * Each call returns a new HistoryQuery built from this relation; reload and
     * upsertWithoutTransaction both read through it.
     */
    @Override
    public final HistoryQuery selector() {
        return new HistoryQuery(this);
    }

    /**
     * Status range filter; the bounds pass through in caller order, as in idBetween.
     */
    public final HistoryRelation statusBetween(int a, int b) {
        return whereBetween(schema.status, a, b);
    }

    public final HistoryRelation statusEq(int status) {
        return where(schema.status, "=", status);
    }

    public final HistoryRelation statusGe(int status) {
        return where(schema.status, ">=", status);
    }

    public final HistoryRelation statusGt(int status) {
        return where(schema.status, ">", status);
    }

    public final HistoryRelation statusIn(java.util.Collection<Integer> values) {
        return in(false, schema.status, values);
    }

    public final HistoryRelation statusIn(Integer... values) {
        return statusIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation statusLe(int status) {
        return where(schema.status, "<=", status);
    }

    public final HistoryRelation statusLt(int status) {
        return where(schema.status, "<", status);
    }

    public final HistoryRelation statusNotEq(int status) {
        return where(schema.status, "<>", status);
    }

    public final HistoryRelation statusNotIn(java.util.Collection<Integer> values) {
        return in(true, schema.status, values);
    }

    public final HistoryRelation statusNotIn(Integer... values) {
        return statusNotIn(java.util.Arrays.asList(values));
    }

    /**
     * The boolean goes to where unchanged, with no serializer, unlike the date filters.
     */
    public final HistoryRelation unreadFlgEq(boolean unreadFlg) {
        return where(schema.unreadFlg, "=", unreadFlg);
    }

    public final HistoryRelation unreadFlgGe(boolean unreadFlg) {
        return where(schema.unreadFlg, ">=", unreadFlg);
    }

    public final HistoryRelation unreadFlgGt(boolean unreadFlg) {
        return where(schema.unreadFlg, ">", unreadFlg);
    }

    public final HistoryRelation unreadFlgIn(java.util.Collection<Boolean> values) {
        return in(false, schema.unreadFlg, values);
    }

    public final HistoryRelation unreadFlgIn(Boolean... values) {
        return unreadFlgIn(java.util.Arrays.asList(values));
    }

    public final HistoryRelation unreadFlgLe(boolean unreadFlg) {
        return where(schema.unreadFlg, "<=", unreadFlg);
    }

    public final HistoryRelation unreadFlgLt(boolean unreadFlg) {
        return where(schema.unreadFlg, "<", unreadFlg);
    }

    public final HistoryRelation unreadFlgNotEq(boolean unreadFlg) {
        return where(schema.unreadFlg, "<>", unreadFlg);
    }

    public final HistoryRelation unreadFlgNotIn(java.util.Collection<Boolean> values) {
        return in(true, schema.unreadFlg, values);
    }

    public final HistoryRelation unreadFlgNotIn(Boolean... values) {
        return unreadFlgNotIn(java.util.Arrays.asList(values));
    }

    /**
     * Each call returns a new HistoryUpdate on this relation; upsertWithoutTransaction narrows one
     * with idEq before putting values.
     */
    @Override
    public final HistoryUpdate updater() {
        return new HistoryUpdate(this);
    }

    /**
     * Opens no transaction itself, so a caller that needs the update-then-insert pair to be atomic
     * has to wrap it. Example: model id 5 with a stored row 5 updates one row, and the else branch
     * reads row 5 back; id 5 with no stored row updates 0 rows, so a row is inserted and read back
     * by rowId; id 0 skips the update entirely.
     */
    @Override
    public final History upsertWithoutTransaction(History model) {
        // Stays null throughout, so a missing talkEndDate is written as null, just like a missing
        // talkStartDate.
        String talkEndSave = null;

        // Column keys are backtick-quoted names; the same map serves both the update and the
        // insert, so the two paths write identical values.
        ContentValues v = new ContentValues();
        v.put("`historyid`", model.getHistoryId());
        v.put("`status`", Integer.valueOf(model.getStatus()));
        v.put("`date`", DateConverter.serializeDate(model.getDate()));
        v.put("`identifier`", model.getIdentifier());
        v.put("`lastName`", model.getLastName());
        v.put("`firstName`", model.getFirstName());
        v.put("`lastKana`", model.getLastKana());
        v.put("`firstKana`", model.getFirstKana());
        v.put("`number`", model.getNumber());
        v.put("`memo`", model.getMemo() != null ? model.getMemo() : null);
        v.put("`unreadflg`", Boolean.valueOf(model.getUnreadFlg()));
        // A null start date is stored as null instead of being passed to serializeDate; a non-null
        // one uses the same string form as date.
        Date talkStart = model.getTalkStartDate();
        v.put("`talkStartDate`", talkStart != null ? DateConverter.serializeDate(talkStart) : null);
        Date talkEnd = model.getTalkEndDate();
        v.put("`talkEndDate`", talkEnd != null ? DateConverter.serializeDate(talkEnd) : talkEndSave);

        // The id column is not in v, so an inserted row does not take model.getId(); with id 0 the
        // short-circuit || skips the update, and a nonzero id reaches the insert only when the
        // update matched no row.
        History result;
        // Insert a new row when the model has no id or no existing row was updated
        if (model.getId() == 0 || updater().idEq(model.getId()).putAll(v).execute() == 0) {
            // insert returns the new rowid, and findByRowId uses it to read the row back as
            // stored.
            long rowId = conn.insert(schema, v);
            result = conn.findByRowId(schema, rowId);
        } else {
            // The update matched the row, so the row is read again by the model's id to return its
            // values as stored.
            HistoryQuery query = selector();
            result = query.idEq(model.getId()).value();
        }
        return result;
    }
}
