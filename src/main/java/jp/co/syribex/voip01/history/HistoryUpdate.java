/*
 * Builds an UPDATE on the History table on top of Orma's Updater. The setter methods record new
 * column values under backtick-quoted column names in the inherited contents map and return this.
 * The condition methods, which match HistoryQuery's set, pick which rows receive those values
 * through the inherited where, in and whereBetween. Dates are stored through
 * Serializers.serializeDate, both when set and when compared.
 */
package jp.co.syribex.voip01.history;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public final class HistoryUpdate extends com.github.gfx.android.orma.Updater<History, HistoryUpdate> {
    /**
     * Column descriptors that the condition methods use; set only in the constructors.
     */
    final HistoryInfoTable schema;

    /**
     * Starts an update from a connection, with the schema given directly.
     */
    public HistoryUpdate(com.github.gfx.android.orma.OrmaConnection engine, HistoryInfoTable schema) {
        super(engine);
        this.schema = schema;
    }

    /**
     * Starts an update from a relation and takes that relation's schema.
     */
    public HistoryUpdate(HistoryRelation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Copy constructor: the superclass copies the other updater's state and the schema is taken
     * from it.
     */
    public HistoryUpdate(HistoryUpdate another) {
        super(another);
        this.schema = another.getSchema();
    }

    /**
     * Goes through the copy constructor so the schema field is also set in the copy.
     */
    @Override
    public HistoryUpdate clone() {
        return new HistoryUpdate(this);
    }

    @Override
    public HistoryInfoTable getSchema() {
        return schema;
    }

    /**
     * The setters from here on write to contents and return this, so calls chain before the update
     * is run.
     */
    public HistoryUpdate firstName(String value) {
        contents.put("`firstName`", value);
        return this;
    }

    public HistoryUpdate lastName(String value) {
        contents.put("`lastName`", value);
        return this;
    }

    public HistoryUpdate firstKana(String value) {
        contents.put("`firstKana`", value);
        return this;
    }

    public HistoryUpdate lastKana(String value) {
        contents.put("`lastKana`", value);
        return this;
    }

    /**
     * When value is null the column is set with putNull, so memo is written as SQL NULL rather
     * than left out of the update.
     */
    public HistoryUpdate memo(String value) {
        if (value == null) {
            contents.putNull("`memo`");
        } else {
            contents.put("`memo`", value);
        }
        return this;
    }

    /**
     * No null branch here, unlike talkStartDate and talkEndDate; the value goes straight to
     * serializeDate.
     */
    public HistoryUpdate date(Date value) {
        contents.put("`date`", Serializers.serializeDate(value));
        return this;
    }

    /**
     * A null Date clears the column with putNull; otherwise the Date is stored in serialized form.
     */
    public HistoryUpdate talkStartDate(Date value) {
        if (value == null) {
            contents.putNull("`talkStartDate`");
        } else {
            contents.put("`talkStartDate`", Serializers.serializeDate(value));
        }
        return this;
    }

    /**
     * Same null handling as talkStartDate, applied to talkEndDate.
     */
    public HistoryUpdate talkEndDate(Date value) {
        if (value == null) {
            contents.putNull("`talkEndDate`");
        } else {
            contents.put("`talkEndDate`", Serializers.serializeDate(value));
        }
        return this;
    }

    public HistoryUpdate number(String value) {
        contents.put("`number`", value);
        return this;
    }

    /**
     * The key is written as `historyid`, in the exact spelling this setter uses for the column
     * name.
     */
    public HistoryUpdate historyId(String value) {
        contents.put("`historyid`", value);
        return this;
    }

    public HistoryUpdate identifier(String value) {
        contents.put("`identifier`", value);
        return this;
    }

    /**
     * The int is stored directly; statusEq and the other status conditions below use the same
     * column.
     */
    public HistoryUpdate status(int value) {
        contents.put("`status`", value);
        return this;
    }

    /**
     * The key is written as `unreadflg`, in the exact spelling this setter uses for the column
     * name.
     */
    public HistoryUpdate unreadFlg(boolean value) {
        contents.put("`unreadflg`", value);
        return this;
    }

    /**
     * Conditions limit which rows the update changes; the Date is serialized so it is compared in
     * its stored form.
     */
    public HistoryUpdate dateEq(Date value) {
        return where(schema.date, "=", Serializers.serializeDate(value));
    }

    public HistoryUpdate dateNotEq(Date value) {
        return where(schema.date, "<>", Serializers.serializeDate(value));
    }

    public HistoryUpdate dateLt(Date value) {
        return where(schema.date, "<", Serializers.serializeDate(value));
    }

    public HistoryUpdate dateGt(Date value) {
        return where(schema.date, ">", Serializers.serializeDate(value));
    }

    public HistoryUpdate dateLe(Date value) {
        return where(schema.date, "<=", Serializers.serializeDate(value));
    }

    public HistoryUpdate dateGe(Date value) {
        return where(schema.date, ">=", Serializers.serializeDate(value));
    }

    /**
     * false gives IN; each Date in the list is serialized by the Function1 before it is bound.
     */
    public HistoryUpdate dateIn(Collection<Date> values) {
        return in(false, schema.date, values, new com.github.gfx.android.orma.function.Function1<Date, String>() {
            @Override
            public String apply(Date input) {
                return Serializers.serializeDate(input);
            }
        });
    }
    public HistoryUpdate dateIn(Date ... values) {
        return dateIn(Arrays.asList(values));
    }

    /**
     * Passes true to get NOT IN, with the same per-Date serialization as dateIn.
     */
    public HistoryUpdate dateNotIn(Collection<Date> values) {
        return in(true, schema.date, values, new com.github.gfx.android.orma.function.Function1<Date, String>() {
            @Override
            public String apply(Date input) {
                return Serializers.serializeDate(input);
            }
        });
    }
    public HistoryUpdate dateNotIn(Date ... values) {
        return dateNotIn(Arrays.asList(values));
    }

    /**
     * historyId conditions pass the String unchanged to where.
     */
    public HistoryUpdate historyIdEq(String value) {
        return where(schema.historyId, "=", value);
    }

    public HistoryUpdate historyIdNotEq(String value) {
        return where(schema.historyId, "<>", value);
    }

    public HistoryUpdate historyIdLt(String value) {
        return where(schema.historyId, "<", value);
    }

    public HistoryUpdate historyIdGt(String value) {
        return where(schema.historyId, ">", value);
    }

    public HistoryUpdate historyIdLe(String value) {
        return where(schema.historyId, "<=", value);
    }

    public HistoryUpdate historyIdGe(String value) {
        return where(schema.historyId, ">=", value);
    }

    /**
     * String lists are passed without a converter; the varargs overload below wraps its array with
     * Arrays.asList.
     */
    public HistoryUpdate historyIdIn(Collection<String> values) {
        return in(false, schema.historyId, values);
    }
    public HistoryUpdate historyIdIn(String ... values) {
        return historyIdIn(Arrays.asList(values));
    }

    public HistoryUpdate historyIdNotIn(Collection<String> values) {
        return in(true, schema.historyId, values);
    }
    public HistoryUpdate historyIdNotIn(String ... values) {
        return historyIdNotIn(Arrays.asList(values));
    }

    /**
     * For example idEq(7) together with status(2) sets status to 2 only in the row whose id is 7.
     */
    public HistoryUpdate idEq(int value) {
        return where(schema.id, "=", value);
    }

    public HistoryUpdate idNotEq(int value) {
        return where(schema.id, "<>", value);
    }

    public HistoryUpdate idLt(int value) {
        return where(schema.id, "<", value);
    }

    public HistoryUpdate idGt(int value) {
        return where(schema.id, ">", value);
    }

    public HistoryUpdate idLe(int value) {
        return where(schema.id, "<=", value);
    }

    public HistoryUpdate idGe(int value) {
        return where(schema.id, ">=", value);
    }

    /**
     * Both bounds go to whereBetween; idBetween(5, 9) updates rows with ids 5 through 9.
     */
    public HistoryUpdate idBetween(int min, int max) {
        return whereBetween(schema.id, min, max);
    }

    public HistoryUpdate idIn(Collection<Integer> values) {
        return in(false, schema.id, values);
    }
    public HistoryUpdate idIn(Integer ... values) {
        return idIn(Arrays.asList(values));
    }

    public HistoryUpdate idNotIn(Collection<Integer> values) {
        return in(true, schema.id, values);
    }
    public HistoryUpdate idNotIn(Integer ... values) {
        return idNotIn(Arrays.asList(values));
    }

    /**
     * identifier conditions take the raw String, like the historyId ones.
     */
    public HistoryUpdate identifierEq(String value) {
        return where(schema.identifier, "=", value);
    }

    public HistoryUpdate identifierNotEq(String value) {
        return where(schema.identifier, "<>", value);
    }

    public HistoryUpdate identifierLt(String value) {
        return where(schema.identifier, "<", value);
    }

    public HistoryUpdate identifierGt(String value) {
        return where(schema.identifier, ">", value);
    }

    public HistoryUpdate identifierLe(String value) {
        return where(schema.identifier, "<=", value);
    }

    public HistoryUpdate identifierGe(String value) {
        return where(schema.identifier, ">=", value);
    }

    public HistoryUpdate identifierIn(Collection<String> values) {
        return in(false, schema.identifier, values);
    }
    public HistoryUpdate identifierIn(String ... values) {
        return identifierIn(Arrays.asList(values));
    }

    public HistoryUpdate identifierNotIn(Collection<String> values) {
        return in(true, schema.identifier, values);
    }
    public HistoryUpdate identifierNotIn(String ... values) {
        return identifierNotIn(Arrays.asList(values));
    }

    /**
     * For example statusEq(0) together with unreadFlg(false) changes only the rows whose status is
     * 0.
     */
    public HistoryUpdate statusEq(int value) {
        return where(schema.status, "=", value);
    }

    public HistoryUpdate statusNotEq(int value) {
        return where(schema.status, "<>", value);
    }

    public HistoryUpdate statusLt(int value) {
        return where(schema.status, "<", value);
    }

    public HistoryUpdate statusGt(int value) {
        return where(schema.status, ">", value);
    }

    public HistoryUpdate statusLe(int value) {
        return where(schema.status, "<=", value);
    }

    public HistoryUpdate statusGe(int value) {
        return where(schema.status, ">=", value);
    }

    /**
     * For example statusBetween(1, 3) updates rows whose status is 1, 2 or 3.
     */
    public HistoryUpdate statusBetween(int min, int max) {
        return whereBetween(schema.status, min, max);
    }

    public HistoryUpdate statusIn(Collection<Integer> values) {
        return in(false, schema.status, values);
    }
    public HistoryUpdate statusIn(Integer ... values) {
        return statusIn(Arrays.asList(values));
    }

    public HistoryUpdate statusNotIn(Collection<Integer> values) {
        return in(true, schema.status, values);
    }
    public HistoryUpdate statusNotIn(Integer ... values) {
        return statusNotIn(Arrays.asList(values));
    }

    /**
     * The boolean is handed to where as is; the ordered comparisons below work on the stored form
     * of the flag.
     */
    public HistoryUpdate unreadFlgEq(boolean value) {
        return where(schema.unreadFlg, "=", value);
    }

    public HistoryUpdate unreadFlgNotEq(boolean value) {
        return where(schema.unreadFlg, "<>", value);
    }

    public HistoryUpdate unreadFlgLt(boolean value) {
        return where(schema.unreadFlg, "<", value);
    }

    public HistoryUpdate unreadFlgGt(boolean value) {
        return where(schema.unreadFlg, ">", value);
    }

    public HistoryUpdate unreadFlgLe(boolean value) {
        return where(schema.unreadFlg, "<=", value);
    }

    public HistoryUpdate unreadFlgGe(boolean value) {
        return where(schema.unreadFlg, ">=", value);
    }

    /**
     * false gives IN over the given Boolean values.
     */
    public HistoryUpdate unreadFlgIn(Collection<Boolean> values) {
        return in(false, schema.unreadFlg, values);
    }
    public HistoryUpdate unreadFlgIn(Boolean ... values) {
        return unreadFlgIn(Arrays.asList(values));
    }

    /**
     * true negates the list into NOT IN; the varargs overload below delegates here.
     */
    public HistoryUpdate unreadFlgNotIn(Collection<Boolean> values) {
        return in(true, schema.unreadFlg, values);
    }
    public HistoryUpdate unreadFlgNotIn(Boolean ... values) {
        return unreadFlgNotIn(Arrays.asList(values));
    }
}
