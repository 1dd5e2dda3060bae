/*
 * Describes the ContactInfo SQLite table to Orma: one ColumnDef per Contact field, the SQL that
 * creates the table and its indexes, and the conversions between a Contact and statement arguments
 * or cursor rows. defaultResultColumns, getColumns, bindArgs, convertToArgs, newModelFromCursor
 * and getInsertStatement all put the seven text columns first and _id last. That shared order lets
 * cursor columns and statement placeholders match by position, so reordering one requires
 * reordering all of them. The static INSTANCE is registered with Schemas when the class loads, and
 * the ColumnPath constructor creates instances that carry a table alias.
 */
package jp.co.syribex.voip01.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.github.gfx.android.orma.ColumnDef;
import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Schema;
import com.github.gfx.android.orma.internal.Schemas;
import com.github.gfx.android.orma.internal.Aliases.ColumnPath;

import java.util.Arrays;
import java.util.List;

public final class ContactTable implements Schema<Contact> {

    /**
     * Built with no alias, so getSelectFromTableClause on this instance yields just `ContactInfo`.
     */
    public static final ContactTable INSTANCE = Schemas.register(new ContactTable());

    /**
     * Null when the table was built without a ColumnPath; getEscapedTableAlias and
     * getSelectFromTableClause then add no alias.
     */
    private final String alias;

    /**
     * Maps to the `_id` column and carries the primary key, auto-value and autoincrement flags;
     * getPrimaryKey returns this definition.
     */
    public final ColumnDef<Contact, Integer> id;

    /**
     * The Java field contactId is stored in the column named `identifier`.
     */
    public final ColumnDef<Contact, String> contactId;

    public final ColumnDef<Contact, String> lastName;

    public final ColumnDef<Contact, String> firstName;

    public final ColumnDef<Contact, String> lastKana;

    public final ColumnDef<Contact, String> firstKana;

    public final ColumnDef<Contact, String> number;

    /**
     * The only column built with no flags, and the only text column left out of
     * getCreateIndexStatements.
     */
    public final ColumnDef<Contact, String> memo;

    /**
     * Qualified column names computed once in the constructor; their order must match the reads in
     * newModelFromCursor.
     */
    private final String[] defaultResultColumns;

    public ContactTable() {
        this(null);
    }

    /**
     * The alias is stored before this instance is handed to any ColumnDef and before
     * getQualifiedName is called for defaultResultColumns.
     */
    public ContactTable(ColumnPath aliasSource) {
        this.alias = aliasSource != null ? aliasSource.getAlias() : null;
        // The int model id is boxed to Integer by get and getSerialized, and cursor values are
        // read with getInt.
        id = new ColumnDef<Contact, Integer>(this, "_id", int.class, "INTEGER", ColumnDef.PRIMARY_KEY | ColumnDef.AUTO_VALUE | ColumnDef.AUTOINCREMENT) {
            @Override
            public Integer get(Contact model) {
                return model.getId();
            }

            @Override
            public Integer getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getInt(columnIndex);
            }

            @Override
            public Integer getSerialized(Contact model) {
                return model.getId();
            }
        };
        // Text columns read with cursor.getString and return the model value unchanged from both
        // get and getSerialized.
        contactId = new ColumnDef<Contact, String>(this, "identifier", String.class, "TEXT", ColumnDef.INDEXED) {
            @Override
            public String get(Contact model) {
                return model.getContactId();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getContactId();
            }
        };
        lastName = new ColumnDef<Contact, String>(this, "lastName", String.class, "TEXT", ColumnDef.INDEXED) {
            @Override
            public String get(Contact model) {
                return model.getLastName();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getLastName();
            }
        };
        firstName = new ColumnDef<Contact, String>(this, "firstName", String.class, "TEXT", ColumnDef.INDEXED) {
            @Override
            public String get(Contact model) {
                return model.getFirstName();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getFirstName();
            }
        };
        lastKana = new ColumnDef<Contact, String>(this, "lastKana", String.class, "TEXT", ColumnDef.INDEXED) {
            @Override
            public String get(Contact model) {
                return model.getLastKana();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getLastKana();
            }
        };
        firstKana = new ColumnDef<Contact, String>(this, "firstKana", String.class, "TEXT", ColumnDef.INDEXED) {
            @Override
            public String get(Contact model) {
                return model.getFirstKana();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getFirstKana();
            }
        };
        number = new ColumnDef<Contact, String>(this, "number", String.class, "TEXT", ColumnDef.INDEXED) {
            @Override
            public String get(Contact model) {
                return model.getNumber();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getNumber();
            }
        };
        // Flags 0, so no index is created for memo.
        memo = new ColumnDef<Contact, String>(this, "memo", String.class, "TEXT", 0) {
            @Override
            public String get(Contact model) {
                return model.getMemo();
            }

            @Override
            public String getFromCursor(OrmaConnection conn, Cursor cursor, int columnIndex) {
                return cursor.getString(columnIndex);
            }

            @Override
            public String getSerialized(Contact model) {
                return model.getMemo();
            }
        };
        // _id comes last, after the seven text columns, matching newModelFromCursor, which reads
        // the id at offset 7.
        defaultResultColumns = new String[]{
            contactId.getQualifiedName(),
            lastName.getQualifiedName(),
            firstName.getQualifiedName(),
            lastKana.getQualifiedName(),
            firstKana.getQualifiedName(),
            number.getQualifiedName(),
            memo.getQualifiedName(),
            id.getQualifiedName(),
        };
    }

    @Override
    public String getEscapedTableAlias() {
        // Wraps the alias in backquotes, so an alias c becomes `c`; with no alias the result is
        // null rather than an empty string.
        return alias != null ? ("`" + alias + '`') : null;
    }

    @Override
    public String getEscapedTableName() {
        return "`ContactInfo`";
    }

    public String getTableAlias() {
        return alias;
    }

    @Override
    public String getTableName() {
        return "ContactInfo";
    }

    @Override
    public Class<Contact> getModelClass() {
        return Contact.class;
    }

    @Override
    public ColumnDef<Contact, Integer> getPrimaryKey() {
        return id;
    }

    public List<ColumnDef<Contact, ?>> getColumns() {
        // Same order as defaultResultColumns.
        return Arrays.asList(contactId, lastName, firstName, lastKana, firstKana, number, memo, id);
    }

    @Override
    public void bindArgs(OrmaConnection conn, SQLiteStatement statement, Contact model, boolean forceInsert) {
        // Statement parameters are 1-based; the pre-increment makes the first bind go to index 1
        // and the memo bind to index 7.
        int index = 0;
        statement.bindString(++index, model.getContactId());
        statement.bindString(++index, model.getLastName());
        statement.bindString(++index, model.getFirstName());
        statement.bindString(++index, model.getLastKana());
        statement.bindString(++index, model.getFirstKana());
        statement.bindString(++index, model.getNumber());
        statement.bindString(++index, model.getMemo());
        // Without forceInsert the id fills placeholder 8, matching the eight-column form of
        // getInsertStatement.
        if (!forceInsert) {
            statement.bindLong(++index, model.getId());
        }
    }

    @Override
    public Object[] convertToArgs(OrmaConnection conn, Contact model, boolean forceInsert) {
        // Seven slots when the id is left for the database to assign, eight when the model's id is
        // supplied.
        Object[] args = new Object[forceInsert ? 7 : 8];
        int i = 0;
        // Each value is stored in args and then tested, so a null stops at that field; a null
        // lastName, for example, throws after only contactId has been stored. The checks match the
        // NOT NULL constraints in getCreateTableStatement.
        if ((args[i++] = model.getContactId()) == null) {
            throw new IllegalArgumentException("Contact.contactId must not be null, or use @Nullable to declare it as NULL");
        }
        if ((args[i++] = model.getLastName()) == null) {
            throw new IllegalArgumentException("Contact.lastName must not be null, or use @Nullable to declare it as NULL");
        }
        if ((args[i++] = model.getFirstName()) == null) {
            throw new IllegalArgumentException("Contact.firstName must not be null, or use @Nullable to declare it as NULL");
        }
        if ((args[i++] = model.getLastKana()) == null) {
            throw new IllegalArgumentException("Contact.lastKana must not be null, or use @Nullable to declare it as NULL");
        }
        if ((args[i++] = model.getFirstKana()) == null) {
            throw new IllegalArgumentException("Contact.firstKana must not be null, or use @Nullable to declare it as NULL");
        }
        if ((args[i++] = model.getNumber()) == null) {
            throw new IllegalArgumentException("Contact.number must not be null, or use @Nullable to declare it as NULL");
        }
        if ((args[i++] = model.getMemo()) == null) {
            throw new IllegalArgumentException("Contact.memo must not be null, or use @Nullable to declare it as NULL");
        }
        if (!forceInsert) {
            args[i++] = model.getId();
        }
        return args;
    }

    @Override
    public Contact newModelFromCursor(OrmaConnection conn, Cursor cursor, int columnOffset) {
        Contact model = new Contact();
        int i = columnOffset;
        model.setContactId(cursor.getString(i++));
        model.setLastName(cursor.getString(i++));
        model.setFirstName(cursor.getString(i++));
        model.setLastKana(cursor.getString(i++));
        model.setFirstKana(cursor.getString(i++));
        model.setNumber(cursor.getString(i++));
        model.setMemo(cursor.getString(i++));
        model.setId(cursor.getInt(i++));
        return model;
    }

    @Override
    public String getSelectFromTableClause() {
        // Produces `ContactInfo`, or `ContactInfo` AS `c` when the alias is c.
        StringBuilder sb = new StringBuilder();
        sb.append(getEscapedTableName());
        String alias = getEscapedTableAlias();
        if (alias != null) {
            sb.append(" AS ");
            sb.append(alias);
        }
        return sb.toString();
    }

    @Override
    public String[] getDefaultResultColumns() {
        return defaultResultColumns;
    }

    @Override
    public String getInsertStatement(int conflict, boolean forceInsert) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT");
        // Codes 0 to 5 map to no clause, OR ROLLBACK, OR ABORT, OR FAIL, OR IGNORE and OR REPLACE;
        // any other code throws before any SQL is built.
        switch (conflict) {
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
            default:
                throw new IllegalArgumentException("Invalid OnConflict algorithm: " + conflict);
        }
        // forceInsert leaves _id out so SQLite assigns it. Otherwise the model's id is the eighth
        // placeholder; with conflict 5 this becomes INSERT OR REPLACE, which overwrites an
        // existing row that has the same id.
        if (forceInsert) {
            sb.append(" INTO `ContactInfo` (`identifier`,`lastName`,`firstName`,`lastKana`,`firstKana`,`number`,`memo`) VALUES (?,?,?,?,?,?,?)");
        } else {
            sb.append(" INTO `ContactInfo` (`identifier`,`lastName`,`firstName`,`lastKana`,`firstKana`,`number`,`memo`,`_id`) VALUES (?,?,?,?,?,?,?,?)");
        }
        return sb.toString();
    }

    @Override
    public String getCreateTableStatement() {
        // All seven text columns are NOT NULL; with AUTOINCREMENT, SQLite does not reuse an id
        // after its row has been deleted.
        return "CREATE TABLE `ContactInfo` (`identifier` TEXT NOT NULL, `lastName` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastKana` TEXT NOT NULL, `firstKana` TEXT NOT NULL, `number` TEXT NOT NULL, `memo` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)";
    }

    @Override
    public List<String> getCreateIndexStatements() {
        // Six indexes, one for each column built with the INDEXED flag; memo has none.
        return Arrays.asList(
            "CREATE INDEX `index_identifier_on_ContactInfo` ON `ContactInfo` (`identifier`)",
            "CREATE INDEX `index_lastName_on_ContactInfo` ON `ContactInfo` (`lastName`)",
            "CREATE INDEX `index_firstName_on_ContactInfo` ON `ContactInfo` (`firstName`)",
            "CREATE INDEX `index_lastKana_on_ContactInfo` ON `ContactInfo` (`lastKana`)",
            "CREATE INDEX `index_firstKana_on_ContactInfo` ON `ContactInfo` (`firstKana`)",
            "CREATE INDEX `index_number_on_ContactInfo` ON `ContactInfo` (`number`)");
    }

    public String getDropTableStatement() {
        // IF EXISTS means dropping a table that is not there succeeds without an error.
        return "DROP TABLE IF EXISTS " + getEscapedTableName();
    }

}
