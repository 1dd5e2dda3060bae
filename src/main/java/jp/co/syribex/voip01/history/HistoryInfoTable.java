/*
 * Maps History objects to and from rows of the SQLite table HistoryInfo for the Orma library. It
 * holds the DDL for the table and its indexes, one ColumnDef per column, and the code that builds
 * INSERT statements, binds or collects their arguments and rebuilds a History from a cursor row.
 * Every path relies on one fixed column order shared by the result columns, the column list, the
 * INSERT text, the bind positions and the cursor offsets: historyid, status, date, identifier,
 * lastName, firstName, lastKana, firstKana, number, memo, unreadflg, talkStartDate, talkEndDate,
 * then _id. Dates are kept as text through DateConverter and the unread flag as an integer 0 or 1.
 */
package jp.co.syribex.voip01.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.internal.Schemas;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * {@link History} を格納する `HistoryInfo` テーブルのスキーマ定義です。
 */
public final class HistoryInfoTable implements Schema<History> {
    /**
     * Shared instance with no alias, created once when the class loads; the field holds whatever
     * Schemas.register returns for it.
     */
    public static final HistoryInfoTable INSTANCE = Schemas.register(new HistoryInfoTable());

    /**
     * Alias that qualifies this table in queries; null when the schema was built without a
     * ColumnPath, and then no AS clause and no escaped alias are produced.
     */
    private final String tableAlias;

    /**
     * Builds the schema without an alias, the form used by INSTANCE.
     */
    public HistoryInfoTable() {
        this(null);
    }

    /**
     * A null alias leaves tableAlias null; otherwise the alias string is taken from the given
     * path. All fourteen column definitions are created here, and the default result list is built
     * from them last.
     */
    public HistoryInfoTable(com.github.gfx.android.orma.internal.Aliases.ColumnPath alias) {
        // カラム定義より先にエイリアスを決めておく（修飾名の生成に使われるため）
        this.tableAlias = alias != null ? alias.getAlias() : null;

        // Primary key column; the accessors pass the model's int id through unchanged, and
        // getFromCursor reads it with getInt at the given offset.
        id = new ColumnDef<History, Integer>(this, "_id", int.class, "INTEGER", ColumnDef.PRIMARY_KEY | ColumnDef.AUTO_VALUE | ColumnDef.AUTOINCREMENT) {

            @Override
            public Integer get(History model) {
                return model.getId();
            }

            @Override
            public Integer getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getInt(offset);
            }

            @Override
            public Integer getSerialized(History model) {
                return model.getId();
            }

        };

        // Required, indexed text column, read with getString and no null check because the table
        // declares it NOT NULL.
        historyId = new ColumnDef<History, String>(this, "historyid", String.class, "TEXT", ColumnDef.INDEXED) {

            @Override
            public String get(History model) {
                return model.getHistoryId();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getHistoryId();
            }

        };

        // Required int column, read with getInt here and written with bindLong in bindArgs.
        status = new ColumnDef<History, Integer>(this, "status", int.class, "INTEGER", ColumnDef.INDEXED) {

            @Override
            public Integer get(History model) {
                return model.getStatus();
            }

            @Override
            public Integer getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getInt(offset);
            }

            @Override
            public Integer getSerialized(History model) {
                return model.getStatus();
            }

        };

        // Required date stored as TEXT: getSerialized returns the text from
        // DateConverter.serializeDate, and getFromCursor deserializes the stored string without a
        // null check, since the column is NOT NULL.
        date = new ColumnDef<History, Date>(this, "date", Date.class, "TEXT", ColumnDef.INDEXED) {

            @Override
            public Date get(History model) {
                return model.getDate();
            }

            @Override
            public Date getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return DateConverter.deserializeDate(cursor.getString(offset));
            }

            @Override
            public String getSerialized(History model) {
                return DateConverter.serializeDate(model.getDate());
            }

        };

        identifier = new ColumnDef<History, String>(this, "identifier", String.class, "TEXT", ColumnDef.INDEXED) {

            @Override
            public String get(History model) {
                return model.getIdentifier();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getIdentifier();
            }

        };

        // The four name columns carry no flags (0), so they get no index, and each is read with a
        // plain getString.
        lastName = new ColumnDef<History, String>(this, "lastName", String.class, "TEXT", 0) {

            @Override
            public String get(History model) {
                return model.getLastName();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getLastName();
            }

        };

        firstName = new ColumnDef<History, String>(this, "firstName", String.class, "TEXT", 0) {

            @Override
            public String get(History model) {
                return model.getFirstName();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getFirstName();
            }

        };

        lastKana = new ColumnDef<History, String>(this, "lastKana", String.class, "TEXT", 0) {

            @Override
            public String get(History model) {
                return model.getLastKana();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getLastKana();
            }

        };

        firstKana = new ColumnDef<History, String>(this, "firstKana", String.class, "TEXT", 0) {

            @Override
            public String get(History model) {
                return model.getFirstKana();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getFirstKana();
            }

        };

        // Required, unindexed text column that keeps the value as a string rather than a number.
        number = new ColumnDef<History, String>(this, "number", String.class, "TEXT", 0) {

            @Override
            public String get(History model) {
                return model.getNumber();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getNumber();
            }

        };

        // The only nullable text column; getFromCursor checks isNull first so an SQL NULL comes
        // back as a Java null rather than going through getString.
        memo = new ColumnDef<History, String>(this, "memo", String.class, "TEXT", ColumnDef.NULLABLE) {

            @Override
            public String get(History model) {
                return model.getMemo();
            }

            @Override
            public String getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.isNull(offset) ? null : cursor.getString(offset);
            }

            @Override
            public String getSerialized(History model) {
                return model.getMemo();
            }

        };

        // Boolean kept in a BOOLEAN-declared column as an integer; reading treats any nonzero
        // value as true, so a stored 1 or 2 both give true and only 0 gives false.
        unreadFlg = new ColumnDef<History, Boolean>(this, "unreadflg", boolean.class, "BOOLEAN", ColumnDef.INDEXED) {

            @Override
            public Boolean get(History model) {
                return model.getUnreadFlg();
            }

            @Override
            public Boolean getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return 0 != cursor.getLong(offset);
            }

            @Override
            public Boolean getSerialized(History model) {
                return model.getUnreadFlg();
            }

        };

        // Optional date: a NULL cell reads as a null Date without calling the converter.
        // getSerialized passes the model value to serializeDate even when it is null, so bindArgs
        // and convertToArgs check for null themselves before serializing.
        talkStartDate = new ColumnDef<History, Date>(this, "talkStartDate", Date.class, "TEXT", ColumnDef.NULLABLE) {

            @Override
            public Date get(History model) {
                return model.getTalkStartDate();
            }

            @Override
            public Date getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.isNull(offset) ? null : DateConverter.deserializeDate(cursor.getString(offset));
            }

            @Override
            public String getSerialized(History model) {
                return DateConverter.serializeDate(model.getTalkStartDate());
            }

        };

        // Same nullable handling as talkStartDate.
        talkEndDate = new ColumnDef<History, Date>(this, "talkEndDate", Date.class, "TEXT", ColumnDef.NULLABLE) {

            @Override
            public Date get(History model) {
                return model.getTalkEndDate();
            }

            @Override
            public Date getFromCursor(OrmaConnection wrapper, Cursor cursor, int offset) {
                return cursor.isNull(offset) ? null : DateConverter.deserializeDate(cursor.getString(offset));
            }

            @Override
            public String getSerialized(History model) {
                return DateConverter.serializeDate(model.getTalkEndDate());
            }

        };

        // Must run after every column field is assigned, since it reads each one; this order is
        // the order newModelFromCursor reads by offset, with _id last at offset 13.
        defaultResultColumns = new String[]{
                historyId.getQualifiedName(),
                status.getQualifiedName(),
                date.getQualifiedName(),
                identifier.getQualifiedName(),
                lastName.getQualifiedName(),
                firstName.getQualifiedName(),
                lastKana.getQualifiedName(),
                firstKana.getQualifiedName(),
                number.getQualifiedName(),
                memo.getQualifiedName(),
                unreadFlg.getQualifiedName(),
                talkStartDate.getQualifiedName(),
                talkEndDate.getQualifiedName(),
                id.getQualifiedName()
        };
    }

    @Override
    public String getTableName() {
        // Unescaped name; getEscapedTableName is the backtick-quoted form used in the SQL strings
        // below.
        return "HistoryInfo";
    }

    @Override
    public String getEscapedTableName() {
        return "`HistoryInfo`";
    }

    public String getTableAlias() {
        return tableAlias;
    }

    /**
     * Null when there is no alias, otherwise the alias wrapped in backticks, for example h becomes
     * `h`.
     */
    @Override
    public String getEscapedTableAlias() {
        return tableAlias != null ? "`" + tableAlias + "`" : null;
    }

    @Override
    public String getSelectFromTableClause() {
        // With alias h this gives `HistoryInfo` AS `h`; with no alias it gives just `HistoryInfo`.
        return "`HistoryInfo`" + (tableAlias != null
                ? " AS `" + tableAlias + "`" : "");
    }

    @Override
    public String getCreateTableStatement() {
        // memo, talkStartDate and talkEndDate are the only columns without NOT NULL, which is why
        // only those three get null handling on write and read. unreadflg defaults to 0, and _id
        // comes last to match the other column lists.
        return "CREATE TABLE `HistoryInfo` (`historyid` TEXT NOT NULL, `status` INTEGER NOT NULL, `date` TEXT NOT NULL, `identifier` TEXT NOT NULL, `lastName` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastKana` TEXT NOT NULL, `firstKana` TEXT NOT NULL, `number` TEXT NOT NULL, `memo` TEXT , `unreadflg` BOOLEAN NOT NULL DEFAULT 0, `talkStartDate` TEXT , `talkEndDate` TEXT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // One index for each column marked INDEXED in the constructor: historyid, status, date,
        // identifier and unreadflg.
        return Arrays.asList(
                "CREATE INDEX `index_historyid_on_HistoryInfo` ON `HistoryInfo` (`historyid`)",
                "CREATE INDEX `index_status_on_HistoryInfo` ON `HistoryInfo` (`status`)",
                "CREATE INDEX `index_date_on_HistoryInfo` ON `HistoryInfo` (`date`)",
                "CREATE INDEX `index_identifier_on_HistoryInfo` ON `HistoryInfo` (`identifier`)",
                "CREATE INDEX `index_unreadflg_on_HistoryInfo` ON `HistoryInfo` (`unreadflg`)"
        );
    }

    @Override
    public String[] getDefaultResultColumns() {
        // Returns the same array instance on every call, not a copy.
        return defaultResultColumns;
    }

    public String getDropTableStatement() {
        // IF EXISTS makes this a no-op rather than an error when the table is absent.
        return "DROP TABLE IF EXISTS `HistoryInfo`";
    }

    @Override
    public Class<History> getModelClass() {
        return History.class;
    }

    @Override
    public ColumnDef<History, Integer> getPrimaryKey() {
        // The id column, whose definition carries PRIMARY_KEY, AUTO_VALUE and AUTOINCREMENT.
        return id;
    }

    public List<ColumnDef<History, ?>> getColumns() {
        // Builds a new fixed-size list on each call over the same ColumnDef objects, in the same
        // order as the default result columns.
        return Arrays.<ColumnDef<History, ?>>asList(
                historyId,
                status,
                date,
                identifier,
                lastName,
                firstName,
                lastKana,
                firstKana,
                number,
                memo,
                unreadFlg,
                talkStartDate,
                talkEndDate,
                id);
    }

    /**
     * Reads fourteen consecutive columns starting at offset, so the query must select the default
     * result columns in their order. If this table's columns start at index 5, historyid is read
     * at 5 and _id at 18. Required columns are read without null checks; memo and the two talk
     * dates become null when the cell is NULL.
     */
    @Override
    public History newModelFromCursor(OrmaConnection wrapper, Cursor
            cursor, int offset) {
        final History model = new History();
        model.setHistoryId(cursor.getString(offset + 0));
        model.setStatus(cursor.getInt(offset + 1));
        model.setDate(DateConverter.deserializeDate(cursor.getString(offset + 2)));
        model.setIdentifier(cursor.getString(offset + 3));
        model.setLastName(cursor.getString(offset + 4));
        model.setFirstName(cursor.getString(offset + 5));
        model.setLastKana(cursor.getString(offset + 6));
        model.setFirstKana(cursor.getString(offset + 7));
        model.setNumber(cursor.getString(offset + 8));
        model.setMemo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero integer reads as true, matching the ColumnDef for unreadflg.
        model.setUnreadFlg(0 != cursor.getLong(offset + 10));
        model.setTalkStartDate(cursor.isNull(offset + 11) ? null : DateConverter.deserializeDate(cursor.getString(offset + 11)));
        model.setTalkEndDate(cursor.isNull(offset + 12) ? null : DateConverter.deserializeDate(cursor.getString(offset + 12)));
        // _id is read last, matching its place after talkEndDate in every column list.
        model.setId(cursor.getInt(offset + 13));
        return model;
    }

    /**
     * Fills the placeholders of a statement built by getInsertStatement with the same
     * excludePrimaryKey value. Positions 1 to 13 hold the ordinary columns in table order, and
     * position 14 holds the id.
     */
    @Override
    public void bindArgs(OrmaConnection wrapper, SQLiteStatement stmt, History model,
                         boolean excludePrimaryKey) {
        stmt.bindString(1, model.getHistoryId());
        stmt.bindLong(2, model.getStatus());
        stmt.bindString(3, DateConverter.serializeDate(model.getDate()));
        stmt.bindString(4, model.getIdentifier());
        stmt.bindString(5, model.getLastName());
        stmt.bindString(6, model.getFirstName());
        stmt.bindString(7, model.getLastKana());
        stmt.bindString(8, model.getFirstKana());
        stmt.bindString(9, model.getNumber());
        // bindString does not accept null on Android, so a null memo is bound with bindNull
        // instead.
        if (model.getMemo() != null) {
            stmt.bindString(10, model.getMemo());
        } else {
            stmt.bindNull(10);
        }
        // Stored as 1 for true and 0 for false, the form read back by the nonzero test.
        stmt.bindLong(11, model.getUnreadFlg() ? 1 : 0);
        if (model.getTalkStartDate() != null) {
            stmt.bindString(12, DateConverter.serializeDate(model.getTalkStartDate()));
        } else {
            stmt.bindNull(12);
        }

        if (model.getTalkEndDate() != null) {
            stmt.bindString(13, DateConverter.serializeDate(model.getTalkEndDate()));
        } else {
            stmt.bindNull(13);
        }
        // The id is bound only when the statement has a fourteenth placeholder; with
        // excludePrimaryKey true, SQLite assigns _id through AUTOINCREMENT.
        if (!excludePrimaryKey) {
            stmt.bindLong(14, model.getId());
        }
    }

    /**
     * Collects the same values as bindArgs into an array in placeholder order. Required fields are
     * checked in column order, and the first null one throws IllegalArgumentException naming it,
     * so a History with both lastName and number null fails on lastName. Nullable fields are left
     * as null elements.
     */
    @Override
    public Object[] convertToArgs(OrmaConnection wrapper, History model, boolean excludePrimaryKey) {
        // Thirteen elements without the id and fourteen with it; index 13 exists only in the
        // second case.
        Object[] args = new Object[excludePrimaryKey ? 13 : 14];
        if (model.getHistoryId() != null) {
            args[0] = model.getHistoryId();
        } else {
            throw new IllegalArgumentException("History.historyId must not be null, or use @Nullable to declare it as NULL");
        }
        args[1] = model.getStatus();
        if (model.getDate() != null) {
            args[2] = DateConverter.serializeDate(model.getDate());
        } else {
            throw new IllegalArgumentException("History.date must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getIdentifier() != null) {
            args[3] = model.getIdentifier();
        } else {
            throw new IllegalArgumentException("History.identifier must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getLastName() != null) {
            args[4] = model.getLastName();
        } else {
            throw new IllegalArgumentException("History.lastName must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getFirstName() != null) {
            args[5] = model.getFirstName();
        } else {
            throw new IllegalArgumentException("History.firstName must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getLastKana() != null) {
            args[6] = model.getLastKana();
        } else {
            throw new IllegalArgumentException("History.lastKana must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getFirstKana() != null) {
            args[7] = model.getFirstKana();
        } else {
            throw new IllegalArgumentException("History.firstKana must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getNumber() != null) {
            args[8] = model.getNumber();
        } else {
            throw new IllegalArgumentException("History.number must not be null, or use @Nullable to declare it as NULL");
        }
        if (model.getMemo() != null) {
            args[9] = model.getMemo();
        }
        // Booleans become 1 or 0, as in bindArgs.
        args[10] = model.getUnreadFlg() ? 1 : 0;
        if (model.getTalkStartDate() != null) {
            args[11] = DateConverter.serializeDate(model.getTalkStartDate());
        }
        if (model.getTalkEndDate() != null) {
            args[12] = DateConverter.serializeDate(model.getTalkEndDate());
        }
        if (!excludePrimaryKey) {
            args[13] = model.getId();
        }
        return args;
    }

    /**
     * INSERT 文を組み立てます。
     *
     * @param onConflict        0: 指定なし, 1: ROLLBACK, 2: ABORT, 3: FAIL, 4: IGNORE, 5: REPLACE
     * @param excludePrimaryKey true のとき `_id` を列に含めません
     */
    @Override
    public String getInsertStatement(int onConflict, boolean excludePrimaryKey) {
        // Example: onConflict 4 with excludePrimaryKey true yields INSERT OR IGNORE INTO
        // `HistoryInfo` with the thirteen non-key columns and thirteen placeholders.
        final StringBuilder sb = new StringBuilder();
        sb.append("INSERT");
        switch (onConflict) {
            case 0:
                break;
            case 1:
                sb.append(" OR ROLLBACK");
                break;
            case 2:
                sb.append(" OR ABORT");
                break;
            case 3:
                sb.append(" OR FAIL");
                break;
            case 4:
                sb.append(" OR IGNORE");
                break;
            case 5:
                sb.append(" OR REPLACE");
                break;
            // Any value outside 0 to 5 is rejected before a statement string is returned.
            default:
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + onConflict);
        }
        // Leaving out _id lets SQLite assign it. Including it writes the model's id, so with OR
        // REPLACE a row that already has that key is replaced.
        if (excludePrimaryKey) {
            sb.append(" INTO `HistoryInfo` (`historyid`,`status`,`date`,`identifier`,`lastName`,`firstName`,`lastKana`,`firstKana`,`number`,`memo`,`unreadflg`,`talkStartDate`,`talkEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
        } else {
            sb.append(" INTO `HistoryInfo` (`historyid`,`status`,`date`,`identifier`,`lastName`,`firstName`,`lastKana`,`firstKana`,`number`,`memo`,`unreadflg`,`talkStartDate`,`talkEndDate`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        }
        return sb.toString();
    }

    /**
     * 主キー。`INTEGER PRIMARY KEY` のため SQLite の ROWID のエイリアスです。
     */
    public final ColumnDef<History, Integer> id;

    /**
     * Indexed, required text column; the field name differs in case from the SQL name historyid.
     */
    public final ColumnDef<History, String> historyId;

    /**
     * Indexed, required INTEGER column holding an int.
     */
    public final ColumnDef<History, Integer> status;

    public final ColumnDef<History, Date> date;

    public final ColumnDef<History, String> identifier;

    public final ColumnDef<History, String> lastName;

    public final ColumnDef<History, String> firstName;

    public final ColumnDef<History, String> lastKana;

    public final ColumnDef<History, String> firstKana;

    public final ColumnDef<History, String> number;

    public final ColumnDef<History, String> memo;

    /**
     * Field for the SQL column unreadflg, indexed and defaulting to 0 in the table.
     */
    public final ColumnDef<History, Boolean> unreadFlg;

    public final ColumnDef<History, Date> talkStartDate;

    public final ColumnDef<History, Date> talkEndDate;

    /**
     * Qualified names of all fourteen columns in read order, built once in the constructor and
     * shared by every getDefaultResultColumns call.
     */
    private final String[] defaultResultColumns;

}
