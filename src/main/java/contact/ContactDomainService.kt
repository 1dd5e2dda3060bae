package contact

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import entity.Contact
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import jp.co.syribex.callapp.model.contact.ContactIxportData
import request.RequestManager
import valueobject.ContactAddress
import valueobject.PhoneNumber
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

    /** The saved contact with [number], if any. */
    fun findContact(number: PhoneNumber): Contact? = database.readableDatabase
        .query("contact", arrayOf("_id", "lastName", "firstName", "lastKana", "firstKana", "memo"), "number = ?", arrayOf(number.number), null, null, "_id", "1")
        .use { cursor ->
            if (!cursor.moveToFirst()) return null
            Contact(
                cursor.getLong(0), number,
                ContactAddress(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)),
                cursor.getString(5)
            )
        }

    companion object {
        private val TAG = ContactDomainService::class.java.simpleName
        private val COLUMNS = arrayOf("lastName", "firstName", "lastKana", "firstKana", "number", "memo")
    }
}
