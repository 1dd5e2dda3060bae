package history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import request.RequestManager
import valueobject.PhoneNumber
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
        do {
            val response = requestManager.api.getCallhistorySync(syncTimeMillis / 1000, page).blockingGet()
            response.toEntity().items.forEach {
                val values = ContentValues().apply {
                    put("callid", it.callId.value)
                    put("called_at", it.calledTime.time)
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
                db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        } while (page++ < response.pages)
    }
        .subscribeOn(Schedulers.io())
        .doOnError { Log.w(TAG, "history sync failed", it) }
        .onErrorComplete()

    /** The entry of the latest call, if any. */
    fun latest(): HistoryEntry? = database.readableDatabase
        .query("history", arrayOf("number"), null, null, null, null, "called_at DESC", "1")
        .use { cursor -> if (cursor.moveToFirst()) HistoryEntry(PhoneNumber(cursor.getString(0))) else null }

    companion object {
        private val TAG = HistoryDomainService::class.java.simpleName
    }
}
