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
            db.execSQL(
                "CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, lastName TEXT NOT NULL, " +
                    "firstName TEXT NOT NULL, lastKana TEXT NOT NULL, firstKana TEXT NOT NULL, " +
                    "number TEXT NOT NULL, memo TEXT NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * Sends the local contacts to the server and stores the merged list it answers (a contact per
     * number). A failure is logged and ends the sync.
     */
    fun syncContacts(): Completable = Completable.fromAction {
        val merged = requestManager.api.postContactSync(mapOf("contacts" to contacts())).blockingGet().contacts
        val db = database.writableDatabase
        merged.forEach {
            val values = ContentValues().apply {
                put("lastName", it.lastName)
                put("firstName", it.firstName)
                put("lastKana", it.lastKana)
                put("firstKana", it.firstKana)
                put("number", it.number)
                put("memo", it.memo)
            }
            if (db.update("contact", values, "number = ?", arrayOf(it.number)) == 0) {
                db.insert("contact", null, values)
            }
        }
    }
        .subscribeOn(Schedulers.io())
        .doOnError { Log.w(TAG, "contact sync failed", it) }
        .onErrorComplete()

    private fun contacts(): List<ContactIxportData> = database.readableDatabase
        .query("contact", COLUMNS, null, null, null, null, "_id")
        .use { cursor ->
            generateSequence {
                if (cursor.moveToNext()) {
                    ContactIxportData(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)
                    )
                } else null
            }.toList()
        }

    /** The contact with [number]; null if none has it. */
    fun findByNumber(number: PhoneNumber): Contact? = database.readableDatabase
        .query("contact", arrayOf("_id") + COLUMNS, "number = ?", arrayOf(number.number), null, null, "_id", "1")
        .use { cursor ->
            if (!cursor.moveToFirst()) null
            else Contact(
                cursor.getLong(0), PhoneNumber(cursor.getString(5)),
                ContactAddress(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)), cursor.getString(6)
            )
        }

    /** Stores [contacts] as new contacts, emitting each one once it is stored. */
    fun addContacts(contacts: List<Contact>): Observable<Contact> = Observable.fromIterable(contacts).map {
        val values = ContentValues().apply {
            put("lastName", it.address.lastName)
            put("firstName", it.address.firstName)
            put("lastKana", it.address.lastKana)
            put("firstKana", it.address.firstKana)
            put("number", it.phoneNumber.number)
            put("memo", it.memo)
        }
        it.copy(id = database.writableDatabase.insertOrThrow("contact", null, values))
    }
    @Inject lateinit var contactManager: ContactManager

    fun countContacts(number: PhoneNumber): Int =
        DatabaseUtils.queryNumEntries(database.readableDatabase, "contact", "number = ?", arrayOf(number.number)).toInt()

    fun findContactId(number: PhoneNumber): Long? = database.readableDatabase
        .query("contact", arrayOf("_id"), "number = ?", arrayOf(number.number), null, null, "_id")
        .use { if (it.moveToFirst()) it.getLong(0) else null }

    /** Adds the request's number and name (its group kept as the memo); emits the new contact's id. */
    fun addContact(request: ContactRequest): Single<Long> = Single.fromCallable {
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
    fun reload(): Completable = Completable.fromAction { database.writableDatabase.delete("contact", null, null) }
        .subscribeOn(Schedulers.io())
        .andThen(syncContacts())

    companion object {
        private val TAG = ContactDomainService::class.java.simpleName
        private val COLUMNS = arrayOf("lastName", "firstName", "lastKana", "firstKana", "number", "memo")
    }
}
