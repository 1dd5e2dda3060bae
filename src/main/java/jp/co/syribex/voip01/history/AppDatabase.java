/*
 * Wraps one Orma OrmaConnection for two tables, Contact and History, and hands out inserters,
 * selectors, updaters, deleters and relations that all share that connection. A Builder creates
 * the connection from the base builder's filled-in defaults plus SCHEMAS, and reports SCHEMA_HASH
 * to the base class. Inserts use a fresh Inserter on each call, built either at once or lazily
 * inside a Single. Transactions run either directly on the connection or lazily inside a
 * Completable.
 */
package jp.co.syribex.voip01.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

final public class AppDatabase {
    /**
     * Both table schemas in one list. The Builder passes this same list to each connection it
     * creates, and getSchemas returns it.
     */
    public final static List<com.github.gfx.android.orma.Schema<?>> SCHEMAS = Arrays.asList(ContactTable.INSTANCE,HistoryInfoTable.INSTANCE);
    public static  String SCHEMA_HASH = "2C3B2483A7D6CEAD68CDCBC2DF06ED9482B25DECFCBF33FEFE5E1E265AC84B58";

    final private com.github.gfx.android.orma.OrmaConnection connection;

    public AppDatabase(com.github.gfx.android.orma.OrmaConnection connection) {
        this.connection = connection;
    }

    public final List<com.github.gfx.android.orma.Schema<?>> getSchemas() {
        return SCHEMAS;
    }

    public final com.github.gfx.android.orma.OrmaConnection getConnection() {
        return connection;
    }

    public static AppDatabase.Builder builder(Context context) {
        return new AppDatabase.Builder(context);
    }
    

    /**
     * Builds a new Inserter with the defaults (conflict algorithm 0, withoutAutoId true), executes
     * it for one model and returns the long that execute yields. insertIntoHistory works the same
     * way.
     */
    public final long insertIntoContact(Contact model) {
        return prepareInsertIntoContact().execute(model);
    }

    public final long insertIntoHistory(History model) {
        return prepareInsertIntoHistory().execute(model);
    }

    /**
     * Delegates to the connection; a constraint failure during migration surfaces as
     * SQLiteConstraintException.
     */
    public final void migrate() throws SQLiteConstraintException {
        connection.migrate();
    }

    public final void deleteAll() {
        connection.deleteAll();
    }

    final public Contact createContact(com.github.gfx.android.orma.ModelFactory<Contact> factory) {
        return connection.createModel(ContactTable.INSTANCE, factory);
    }

    /**
     * The shorter overloads fill in 0 for the conflict algorithm and true for withoutAutoId, so
     * all three end in the same Inserter constructor.
     */
    public final com.github.gfx.android.orma.Inserter<Contact> prepareInsertIntoContact() {
        return prepareInsertIntoContact(0, true);
    }
    public final com.github.gfx.android.orma.Inserter<Contact> prepareInsertIntoContact(
            final int onConflictAlgorithm) {
        return prepareInsertIntoContact(onConflictAlgorithm, true);
    }
    public final com.github.gfx.android.orma.Inserter<Contact> prepareInsertIntoContact(
            final int onConflictAlgorithm, boolean withoutAutoId) {
        return new com.github.gfx.android.orma.Inserter<>(connection, ContactTable.INSTANCE, onConflictAlgorithm,
                withoutAutoId);
    }
    public final io.reactivex.Single<com.github.gfx.android.orma.Inserter<Contact>>
            prepareInsertIntoContactAsSingle() {
        return prepareInsertIntoContactAsSingle(0, true);
    }
    public final io.reactivex.Single<com.github.gfx.android.orma.Inserter<Contact>>
            prepareInsertIntoContactAsSingle(
            final int onConflictAlgorithm) {
        return prepareInsertIntoContactAsSingle(onConflictAlgorithm, true);
    }
    /**
     * fromCallable defers building the Inserter until subscription and builds a new one for each
     * subscriber. An exception from the constructor reaches the subscriber as an error rather than
     * the caller.
     */
    public final io.reactivex.Single<com.github.gfx.android.orma.Inserter<Contact>>
            prepareInsertIntoContactAsSingle(final int onConflictAlgorithm,
            final boolean withoutAutoId) {
        return io.reactivex.Single.fromCallable(new Callable<com.github.gfx.android.orma.Inserter<Contact>>() {
            @Override public final com.github.gfx.android.orma.Inserter<Contact> call() throws Exception {
                return new com.github.gfx.android.orma.Inserter<>(connection, ContactTable.INSTANCE,
                        onConflictAlgorithm, withoutAutoId);
            }
        });
    }

    /**
     * Each accessor returns a new object bound to this connection and the Contact table; none is
     * cached between calls.
     */
    public final ContactSelector selectFromContact() {
        return new ContactSelector(connection, ContactTable.INSTANCE);
    }

    public final ContactUpdater updateContact() {
        return new ContactUpdater(connection, ContactTable.INSTANCE);
    }

    public final ContactQuery deleteFromContact() {
        return new ContactQuery(connection, ContactTable.INSTANCE);
    }

    public final ContactRelation relationOfContact() {
        return new ContactRelation(connection, ContactTable.INSTANCE);
    }

    /**
     * The 0 is the column offset, so the model is read starting at the cursor's first column.
     */
    public final Contact newContactFromCursor(Cursor cursor) {
        return ContactTable.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    /**
     * The History methods follow the same pattern as the Contact ones above, bound to
     * HistoryInfoTable instead.
     */
    final public History createHistory(com.github.gfx.android.orma.ModelFactory<History> factory) {
        return connection.createModel(HistoryInfoTable.INSTANCE, factory);
    }

    public final com.github.gfx.android.orma.Inserter<History> prepareInsertIntoHistory() {
        return prepareInsertIntoHistory(0, true);
    }
    public final com.github.gfx.android.orma.Inserter<History> prepareInsertIntoHistory(
            final int onConflictAlgorithm) {
        return prepareInsertIntoHistory(onConflictAlgorithm, true);
    }
    public final com.github.gfx.android.orma.Inserter<History> prepareInsertIntoHistory(
            final int onConflictAlgorithm, boolean withoutAutoId) {
        return new com.github.gfx.android.orma.Inserter<>(connection, HistoryInfoTable.INSTANCE, onConflictAlgorithm,
                withoutAutoId);
    }
    public final io.reactivex.Single<com.github.gfx.android.orma.Inserter<History>>
            prepareInsertIntoHistoryAsSingle() {
        return prepareInsertIntoHistoryAsSingle(0, true);
    }
    public final io.reactivex.Single<com.github.gfx.android.orma.Inserter<History>>
            prepareInsertIntoHistoryAsSingle(
            final int onConflictAlgorithm) {
        return prepareInsertIntoHistoryAsSingle(onConflictAlgorithm, true);
    }
    public final io.reactivex.Single<com.github.gfx.android.orma.Inserter<History>>
            prepareInsertIntoHistoryAsSingle(final int onConflictAlgorithm,
            final boolean withoutAutoId) {
        return io.reactivex.Single.fromCallable(new Callable<com.github.gfx.android.orma.Inserter<History>>() {
            @Override public final com.github.gfx.android.orma.Inserter<History> call() throws Exception {
                return new com.github.gfx.android.orma.Inserter<>(connection, HistoryInfoTable.INSTANCE,
                        onConflictAlgorithm, withoutAutoId);
            }
        });
    }

    /**
     * For History the select helper is HistoryQuery, whereas for Contact a ContactQuery is what
     * deleteFromContact returns.
     */
    public final HistoryQuery selectFromHistory() {
        return new HistoryQuery(connection, HistoryInfoTable.INSTANCE);
    }

    public final HistoryUpdate updateHistory() {
        return new HistoryUpdate(connection, HistoryInfoTable.INSTANCE);
    }

    public final HistoryDeleter deleteFromHistory() {
        return new HistoryDeleter(connection, HistoryInfoTable.INSTANCE);
    }

    public final HistoryRelation relationOfHistory() {
        return new HistoryRelation(connection, HistoryInfoTable.INSTANCE);
    }

    public final History newHistoryFromCursor(Cursor cursor) {
        return HistoryInfoTable.INSTANCE.newModelFromCursor(connection, cursor, 0);
    }

    /**
     * The runnable runs inside transactionSync only when the Completable is subscribed, and runs
     * again on each further subscription. An exception thrown inside reaches the subscriber as an
     * error.
     */
    public final io.reactivex.Completable transactionAsCompletable(final Runnable runnable) {
        return io.reactivex.Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                transactionSync(runnable);
            }
        });
    }

    public final void transactionSync(Runnable runnable) {
        connection.transactionSync(runnable);
    }

    /**
     * Non-exclusive counterpart of transactionAsCompletable. It differs only in using connection.transactionNonExclusiveSync
     * instead of connection.transactionSync.
     */
    public final io.reactivex.Completable transactionNonExclusiveAsCompletable(final Runnable
            runnable) {
        return io.reactivex.Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                transactionNonExclusiveSync(runnable);
            }
        });
    }

    public final void transactionNonExclusiveSync(Runnable runnable) {
        connection.transactionNonExclusiveSync(runnable);
    }

    /**
     * build() combines the base builder's filled-in settings with SCHEMAS, so each call creates a
     * new connection and a new AppDatabase around it.
     */
    final public static class Builder
            extends com.github.gfx.android.orma.OrmaDatabaseBuilderBase<AppDatabase.Builder> {
        public Builder(Context context) {
            super(context);
        }

        public final AppDatabase build() {
            return new AppDatabase(new com.github.gfx.android.orma.OrmaConnection(fillDefaults(), SCHEMAS));
        }

        @Override
        protected final String getSchemaHash() {
            return SCHEMA_HASH;
        }
    }
}
