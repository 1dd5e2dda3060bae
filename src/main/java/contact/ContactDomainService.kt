/*
 * Keeps an address book in the SQLite table "contact" of contacts.db and syncs it with the server
 * through RequestManager's API. Reads go through query, which maps cursor rows to Contact in _id
 * order. Writes build ContentValues with values, which puts the group in the memo column, and then
 * call ContactManager.notifyChanged so observers reload. syncContacts and reload fetch the
 * account's list with postContactSync: sync upserts it by number, and reload replaces every row in
 * one transaction. Both log a failure and complete instead of failing. ContactManager is
 * field-injected, so it has to be set before any write runs.
 */
package contact

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import entity.Contact
import io.reactivex.rxjava3.core.Observable
import valueobject.ContactAddress
import valueobject.PhoneNumber
import io.reactivex.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.schedulers.Schedulers
import jp.co.syribex.callapp.model.contact.ContactIxportData
import query.ContactKey
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's own address book, kept in the SQLite table "contact" of contacts.db.
 */
@Singleton
class ContactDomainService @Inject constructor(
    @ApplicationContext context: Context,
    private val requestManager: RequestManager
) {
    private val database = object : SQLiteOpenHelper(context, "contacts.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // onCreate runs only when the file is first created. Every column but _id is NOT NULL,
            // so a row without a name part or number is refused.
            db.execSQL(
                "CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, lastName TEXT NOT NULL, " +
                    "firstName TEXT NOT NULL, lastKana TEXT NOT NULL, firstKana TEXT NOT NULL, " +
                    "number TEXT NOT NULL, memo TEXT NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * Sends the local contacts to the server, which keeps them as the account's list (a contact
     * deleted here goes there too), and stores the list it answers (a contact per number); with
     * [send] false sends none and stores the account's list as it is. A failure is logged and ends
     * the sync.
     */
    fun syncContacts(send: Boolean = true): Completable = Completable.fromAction {
        val body = if (send) mapOf("contacts" to contacts()) else emptyMap()
        // blockingGet runs on the io scheduler set below; a network error throws here and reaches
        // doOnError.
        val merged = requestManager.api.postContactSync(body).blockingGet().contacts
        val db = database.writableDatabase
        merged.forEach {
            val values = it.values()
            // This is an upsert by number: update returns how many rows matched, and 0 means the
            // number is new, so it is inserted. Rows whose number is not in the answer are left as
            // they are, and if two rows share a number, both get the server's values.
            if (db.update("contact", values, "number = ?", arrayOf(it.number)) == 0) {
                db.insert("contact", null, values)
            }
        }
    }
        .subscribeOn(Schedulers.io())
        .doOnError { Log.w(TAG, "contact sync failed", it) }
        .onErrorComplete()

    /** A contact of the server's list as a row of the table "contact". */
    private fun ContactIxportData.values() = ContentValues().apply {
        put("lastName", lastName)
        put("firstName", firstName)
        put("lastKana", lastKana)
        put("firstKana", firstKana)
        put("number", number)
        put("memo", memo)
    }

    /**
     * Reads every local row in _id order; cursor indexes 0 to 5 follow the order of COLUMNS.
     */
    private fun contacts(): List<ContactIxportData> = database.readableDatabase
        .query("contact", COLUMNS, null, null, null, null, "_id")
        .use { cursor ->
            generateSequence {
                // generateSequence stops at the first null, when the cursor passes the last row;
                // use closes the cursor after toList.
                if (cursor.moveToNext()) {
                    ContactIxportData(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)
                    )
                } else null
            }.toList()
        }

    /**
     * Set by injection after construction; every write below announces itself through it.
     */
    @Inject lateinit var contactManager: ContactManager

    fun findContact(id: Long): Contact? = query("_id = ?", id.toString()).firstOrNull()

    fun findById(id: Long?): Contact? = id?.let { findContact(it) }

    /**
     * Exact text match on the stored number, so the same number written in another format is not
     * found.
     */
    fun findByNumber(number: PhoneNumber): Contact? = query("number = ?", number.number).firstOrNull()

    fun findContact(number: PhoneNumber): Contact? = findByNumber(number)

    /**
     * Loads every matching row only to count them; countContacts counts in SQL instead.
     */
    fun countByNumber(number: PhoneNumber): Int = query("number = ?", number.number).size

    /** Every contact, in the order of their names as [filter] (a language) shows them. */
    fun getContacts(filter: String): List<Contact> = query(null).sortedBy { it.address.toDisplayString(filter) }

    fun loadContacts(deviceContacts: String): List<Contact> = getContacts(deviceContacts)

    /**
     * No scheduler is set, so the insert runs on the subscribing thread.
     */
    fun add(command: AddContactCommand): Completable = Completable.fromAction {
        database.writableDatabase.insert("contact", null, values(command.number, command.address, command.group))
        contactManager.notifyChanged()
    }

    /**
     * Overwrites all six columns of the row with this _id.
     */
    fun update(command: UpdateContactCommand): Completable = Completable.fromAction {
        database.writableDatabase.update(
            "contact", values(command.number, command.address, command.group), "_id = ?", arrayOf(command.id.toString())
        )
        contactManager.notifyChanged()
    }

    /** Answers with the number of contacts deleted. */
    fun deleteContact(key: ContactKey): Single<Int> = Single.fromCallable {
        // delete returns the number of removed rows, 1 for an existing id and 0 otherwise;
        // observers are told in either case.
        database.writableDatabase.delete("contact", "_id = ?", arrayOf(key.id.toString()))
    }.doOnSuccess { contactManager.notifyChanged() }

    /** Stores each contact, over the stored one of the same number if there is one, and emits it. */
    fun addContacts(contacts: List<Contact>): Observable<Contact> = Observable.fromIterable(contacts)
        .map {
            // Nothing is written until the Observable is subscribed; each contact is stored as it
            // passes through map, updating a row with the same number instead of adding a second
            // one. Observers hear once, after the whole list; an error midway ends the stream
            // without that signal.
            val db = database.writableDatabase
            val values = values(it.number, it.address, it.group)
            if (db.update("contact", values, "number = ?", arrayOf(it.number.number)) == 0) {
                db.insert("contact", null, values)
            }
            // The input contact is emitted as given, with its own id, not the row's.
            it
        }
        .doOnComplete { contactManager.notifyChanged() }

    fun importAll(contacts: List<Contact>): Observable<Contact> = addContacts(contacts)

    /** Emits every contact; fails with NoDataException when there is none. */
    fun exportAll(): Observable<Contact> = Observable.defer {
        // defer runs the query at each subscription, so each subscriber sees the table as it is
        // then; the exception thrown by ifEmpty reaches the subscriber as onError.
        query(null).ifEmpty { throw NoDataException() }.let { Observable.fromIterable(it) }
    }

    /** Emits every contact; fails with NoContactsException when there is none. */
    fun loadContacts(): Observable<Contact> = Observable.defer {
        query(null).ifEmpty { throw NoContactsException() }.let { Observable.fromIterable(it) }
    }

    /**
     * Used by add, update and addContacts; the other fields map one to one onto their columns.
     */
    private fun values(number: PhoneNumber, address: ContactAddress, memo: String) = ContentValues().apply {
        put("lastName", address.lastName)
        put("firstName", address.firstName)
        put("lastKana", address.lastKana)
        put("firstKana", address.firstKana)
        put("number", number.number)
        put("memo", memo)
    }

    /**
     * Index 0 is _id and 1 to 6 follow COLUMNS, so 5 is the number and 6 the memo; args fill the
     * question marks of selection in order.
     */
    private fun query(selection: String?, vararg args: String): List<Contact> = database.readableDatabase
        .query("contact", arrayOf("_id") + COLUMNS, selection, args, null, null, "_id")
        .use { cursor ->
            generateSequence {
                if (cursor.moveToNext()) {
                    Contact(
                        cursor.getLong(0), PhoneNumber(cursor.getString(5)),
                        ContactAddress(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)),
                        cursor.getString(6)
                    )
                } else null
            }.toList()
        }

    /**
     * Counts in SQL without loading any row.
     */
    fun countContacts(number: PhoneNumber): Int =
        DatabaseUtils.queryNumEntries(database.readableDatabase, "contact", "number = ?", arrayOf(number.number)).toInt()

    /**
     * Gives the lowest _id with this number, or null when there is none.
     */
    fun findContactId(number: PhoneNumber): Long? = database.readableDatabase
        .query("contact", arrayOf("_id"), "number = ?", arrayOf(number.number), null, null, "_id")
        .use { if (it.moveToFirst()) it.getLong(0) else null }

    /** Adds the request's number and name (its group kept as the memo); emits the new contact's id. */
    fun addContact(request: ContactRequest): Single<Long> = Single.fromCallable {
        // insertOrThrow throws when the row is refused, which fails the Single; otherwise the new
        // row's id is emitted.
        database.writableDatabase.insertOrThrow("contact", null, ContentValues().apply {
            put("lastName", request.address.lastName)
            put("firstName", request.address.firstName)
            put("lastKana", request.address.lastKana)
            put("firstKana", request.address.firstKana)
            put("number", request.phoneNumber.number)
            put("memo", request.group)
        })
    }
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { contactManager.notifyChanged() }
    /** Replaces the local contacts with the account's. */
    fun reload(): Completable = Completable.fromAction {
        // Fetches the account's list without sending any local contact.
        val merged = requestManager.api.postContactSync(emptyMap()).blockingGet().contacts
        val db = database.writableDatabase
        // The delete and the inserts share one transaction: if anything in the block throws,
        // endTransaction runs without setTransactionSuccessful, the change is rolled back and the
        // old rows stay.
        db.beginTransaction()
        try {
            db.delete("contact", null, null)
            merged.forEach { db.insert("contact", null, it.values()) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
        .subscribeOn(Schedulers.io())
        .doOnError { Log.w(TAG, "contact reload failed", it) }
        .onErrorComplete()

    class NoDataException : Exception()

    class NoContactsException : Exception()

    companion object {
        private val TAG = ContactDomainService::class.java.simpleName
        // This order fixes the cursor indexes used by contacts() and query().
        private val COLUMNS = arrayOf("lastName", "firstName", "lastKana", "firstKana", "number", "memo")
    }
}
