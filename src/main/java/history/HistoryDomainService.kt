/*
 * Keeps the call history in history.db and syncs it with the server page by page, using blocking
 * calls to RequestManager's API on IO threads. A second table, user, gives each number a stable id
 * and a block flag. It is created the first time `users` is used, and history rows join it by
 * number. Reads (history, findHistory, listHistory, missedCount) run on the caller's thread. Sync,
 * reload, delete and block call historyManager.notifyChanged after they write. Sync and reload log
 * a failure and complete instead of ending in an error.
 */
package history

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Completable
import io.reactivex.rxjava3.core.Completable as Completable3
import io.reactivex.rxjava3.schedulers.Schedulers as Schedulers3
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.schedulers.Schedulers
import contact.ContactDomainService
import jp.co.syribex.voip01.VoIPDefine
import request.RequestManager
import valueobject.Amount
import valueobject.CallState
import valueobject.ContactAddress
import valueobject.PhoneNumber
import valueobject.UserInfo
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The call history, kept in the SQLite table "history" of history.db (times in epoch ms).
 */
@Singleton
class HistoryDomainService @Inject constructor(
    @ApplicationContext context: Context,
    private val requestManager: RequestManager
) {
    /**
     * The schema is at version 1 with an empty onUpgrade, so onCreate alone makes the history
     * table; the user table is added by `users`.
     */
    private val database = object : SQLiteOpenHelper(context, "history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE history (callid TEXT PRIMARY KEY, called_at INTEGER NOT NULL, " +
                    "talkstarted_at INTEGER, talkended_at INTEGER, number TEXT NOT NULL, " +
                    "lastname TEXT NOT NULL, firstname TEXT NOT NULL, lastkana TEXT NOT NULL, " +
                    "firstkana TEXT NOT NULL, state INTEGER NOT NULL, calltype INTEGER NOT NULL, " +
                    "usedpt INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * Fetches every page of the server's history since [syncTimeMillis] and stores its entries (an
     * entry per call id). A failure is logged and ends the sync.
     */
    fun syncHistory(syncTimeMillis: Long = 0L): Completable = Completable.fromAction {
        val db = database.writableDatabase
        var page = 1
        // Always fetches page 1 at least. With pages = 3 the check compares 1<3, 2<3, then 3<3, so
        // pages 1, 2 and 3 are fetched; with pages = 0, only page 1 is fetched.
        do {
            val (rows, pages) = fetchPage(syncTimeMillis, page)
            // Each page is stored as soon as it arrives, with no transaction, so if a later page
            // fails the earlier pages stay stored. CONFLICT_REPLACE on the callid key overwrites a
            // call that is fetched again.
            rows.forEach { db.insertWithOnConflict("history", null, it, SQLiteDatabase.CONFLICT_REPLACE) }
        } while (page++ < pages)
    }
        .doOnComplete { historyManager.notifyChanged() }
        .subscribeOn(Schedulers.io())
        .doOnError { Log.w(TAG, "history sync failed", it) }
        .onErrorComplete()

    /** Fetches the history that [config] asks for, in the background. */
    fun update(config: HistoryConfig) {
        // The Completable never errors because of onErrorComplete, and its Disposable is dropped.
        syncHistory(config.syncTimeMillis).subscribe()
    }

    /** How many calls the user missed (state 1) after [since] (epoch ms). */
    fun missedCount(since: Long): Int = database.readableDatabase
        .rawQuery("SELECT COUNT(*) FROM history WHERE state = ? AND called_at > ?", arrayOf(STATE_MISSED.toString(), since.toString()))
        .use { it.moveToFirst(); it.getInt(0) }
    /**
     * These fields are injected after construction; sync, delete, block and reload throw if they
     * run before the injection.
     */
    @Inject lateinit var historyManager: HistoryManager

    /**
     * Names from a saved contact take precedence over the names stored with the calls.
     */
    @Inject lateinit var contactDomainService: ContactDomainService

    /**
     * Holds only the time at which markAsRead last ran, under KEY_READ_AT.
     */
    private val preferences = context.getSharedPreferences("history", Context.MODE_PRIVATE)

    /** history.db, with the table "user" that gives each number of the history its id and block flag. */
    private val users by lazy {
        // CREATE TABLE IF NOT EXISTS does nothing when the table already exists, so running it on
        // each first access in a process leaves old rows as they are.
        database.writableDatabase.apply {
            execSQL(
                "CREATE TABLE IF NOT EXISTS user (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "number TEXT UNIQUE NOT NULL, blocked INTEGER NOT NULL DEFAULT 0)"
            )
        }
    }

    /** A row per number, latest call first: its call count, the state of its latest call and its contact's names, else that call's. */
    val history: List<HistoryEntry>
        get() = users.rawQuery(
            "SELECT number, MAX(called_at), COUNT(*), state, lastname, firstname, lastkana, firstkana " +
                "FROM history GROUP BY number ORDER BY MAX(called_at) DESC", null
        ).rows {
            // In SQLite, the bare columns next to MAX(called_at) come from the row that holds the
            // maximum, so the state and names here are those of the latest call.
            val number = PhoneNumber(it.getString(0))
            val address = contactDomainService.findByNumber(number)?.address
                ?: ContactAddress(it.getString(4), it.getString(5), it.getString(6), it.getString(7))
            // userId inserts the number into user if it is missing, so reading the history can
            // write to the database. If the name formats to an empty string, the number is shown
            // instead.
            HistoryEntry(
                userId(number.number), Date(it.getLong(1)), it.getInt(2), CallState(it.getInt(3)),
                address.format(Locale.getDefault().country).ifEmpty { number.number }, address, number
            )
        }

    /** The entry of the latest call, if any. */
    fun latest(): HistoryEntry? = history.firstOrNull()

    /**
     * The inner join picks the user's latest call for the fallback names; a user with no calls
     * left gives no row, and so the result is null.
     */
    fun findHistory(userId: Long): HistoryInfo? = users.rawQuery(
        "SELECT user.number, blocked, lastname, firstname, lastkana, firstkana FROM user " +
            "JOIN history ON history.number = user.number WHERE user._id = ? ORDER BY called_at DESC LIMIT 1",
        arrayOf(userId.toString())
    ).rows {
        val number = PhoneNumber(it.getString(0)).apply { isBlocked = it.getInt(1) != 0 }
        val contactId = contactDomainService.findContactId(number)
        val address = contactDomainService.findByNumber(number)?.address
            ?: ContactAddress(it.getString(2), it.getString(3), it.getString(4), it.getString(5))
        HistoryInfo(number, address, UserInfo(userId), contactId != null, contactId)
    }.firstOrNull()

    /** The calls with the user's number, latest first. */
    fun listHistory(userId: Long): List<HistoryItem> = users.rawQuery(
        "SELECT callid, called_at, talkstarted_at, talkended_at, usedpt, state FROM history " +
            "JOIN user ON history.number = user.number WHERE user._id = ? ORDER BY called_at DESC",
        arrayOf(userId.toString())
    ).rows {
        // A NULL talk time stays null. The last field is 1 only when the state equals
        // VoIPDefine.getHISTORY_STATUS_SEND(), and 0 otherwise.
        HistoryItem(
            it.getString(0), Date(it.getLong(1)), Amount(it.getInt(4)),
            if (it.isNull(2)) null else Date(it.getLong(2)), if (it.isNull(3)) null else Date(it.getLong(3)),
            if (it.getInt(5) == VoIPDefine.getHISTORY_STATUS_SEND()) 1 else 0
        )
    }

    /**
     * Deletes the calls from the server's history and from this one; emits how many went here. A
     * server that can't be reached is logged: the calls still go here.
     */
    fun deleteHistory(items: List<HistoryDeleteItem>): Single<Int> = Single.fromCallable {
        val ids = items.map { it.id }
        // An empty list skips the server call, deletes nothing and emits 0.
        if (ids.isNotEmpty()) {
            // blockingAwait rethrows a failure as a RuntimeException, with checked exceptions
            // wrapped. Catching it logs the failure, and the local delete still runs.
            try {
                requestManager.api.postCallhistoryDelete(ids).blockingAwait()
            } catch (e: RuntimeException) {
                Log.w(TAG, "history delete failed on the server", e)
            }
        }
        // Only rows that were actually removed are counted: with ids [a, b] where only a is stored
        // here, the Single emits 1.
        ids.sumOf { users.delete("history", "callid = ?", arrayOf(it)) }.also { historyManager.notifyChanged() }
    }
        .subscribeOn(Schedulers3.io())
        .observeOn(AndroidSchedulers.mainThread())

    /** Marks every call so far as seen (the time of reading is kept). */
    fun markAsRead(): Single<Boolean> = Single.fromCallable {
        // commit() writes synchronously and emits whether it succeeded; with no subscribeOn, it
        // runs on the subscriber's thread.
        preferences.edit().putLong(KEY_READ_AT, System.currentTimeMillis()).commit()
    }

    /** Deletes every call, as deleteHistory does. */
    fun clear(): Single<Int> = Single
        .fromCallable { users.rawQuery("SELECT callid FROM history", null).rows { HistoryDeleteItem(it.getString(0)) } }
        .subscribeOn(Schedulers3.io())
        .flatMap { deleteHistory(it) }

    /** Blocks [number] on the server, then records it here. */
    fun block(number: String): Completable3 = Completable3.fromAction {
        // The server call comes first: if it fails, the Completable errors and nothing is recorded
        // here.
        requestManager.api.postUserBlock(number).blockingAwait()
        // Makes sure the number has a user row for the UPDATE below to change.
        userId(number)
        users.execSQL("UPDATE user SET blocked = 1 WHERE number = ?", arrayOf(number))
        historyManager.notifyChanged()
    }
        .subscribeOn(Schedulers3.io())
        .observeOn(AndroidSchedulers.mainThread())

    private fun userId(number: String): Long {
        // INSERT OR IGNORE keeps an existing row, so a number keeps the same _id on every call.
        users.execSQL("INSERT OR IGNORE INTO user (number) VALUES (?)", arrayOf(number))
        return DatabaseUtils.longForQuery(users, "SELECT _id FROM user WHERE number = ?", arrayOf(number))
    }

    /**
     * Reads every row and then closes the cursor; the lambda sees the cursor moved to each row in
     * turn.
     */
    private fun <T> Cursor.rows(row: (Cursor) -> T): List<T> = use {
        generateSequence { if (moveToNext()) row(this) else null }.toList()
    }
    /**
     * The time is sent in whole seconds: a syncTimeMillis of 5500 is sent as 5.
     */
    private fun fetchPage(syncTimeMillis: Long, page: Int) =
        requestManager.api.getCallhistorySync(syncTimeMillis / 1000, page).blockingGet().let { response ->
            response.toEntity().items.map {
                ContentValues().apply {
                    put("callid", it.callId.value)
                    put("called_at", it.calledTime.time)
                    // A null time is stored as NULL, and listHistory reads it back as a null date.
                    put("talkstarted_at", it.talkStartedTime?.time)
                    put("talkended_at", it.talkEndedTime?.time)
                    put("number", it.number.number)
                    put("lastname", it.contactAddress.lastName)
                    put("firstname", it.contactAddress.firstName)
                    put("lastkana", it.contactAddress.lastKana)
                    put("firstkana", it.contactAddress.firstKana)
                    put("state", it.state.value)
                    put("calltype", it.callType)
                    put("usedpt", it.usedPoint.amount)
                }
            } to response.pages
        }

    /** Replaces the local history with the account's. */
    fun reload(): Completable = Completable.fromAction {
        // Every page is fetched before the table is touched, so a failed fetch leaves the old
        // history in place.
        val rows = mutableListOf<ContentValues>()
        var page = 1
        do {
            val (values, pages) = fetchPage(0L, page)
            rows += values
        } while (page++ < pages)
        val db = database.writableDatabase
        // The delete and the inserts share one transaction: a failure before
        // setTransactionSuccessful rolls back to the old rows.
        db.beginTransaction()
        try {
            db.delete("history", null, null)
            rows.forEach { db.insertWithOnConflict("history", null, it, SQLiteDatabase.CONFLICT_REPLACE) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
        .doOnComplete { historyManager.notifyChanged() }
        .subscribeOn(Schedulers.io())
        .doOnError { Log.w(TAG, "history reload failed", it) }
        .onErrorComplete()

    companion object {
        private const val KEY_READ_AT = "read_at"
        private val TAG = HistoryDomainService::class.java.simpleName
        private const val STATE_MISSED = 1
    }
}
