package history

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** What the screens show of the call history. */
@Singleton
class HistoryManager @Inject constructor(
    @ApplicationContext context: Context,
    private val historyDomainService: dagger.Lazy<HistoryDomainService>
) {
    private val preferences = context.getSharedPreferences("history", Context.MODE_PRIVATE)

    /** The calls missed since the user last saw the history ("read_at", epoch ms), counted on subscription. */
    fun missedCount(): Observable<Int> = Observable.fromCallable { historyDomainService.get().missedCount(preferences.getLong("read_at", 0L)) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    private val changes = PublishSubject.create<Unit>()

    /** Tells, on the main thread, when the stored call history has changed. */
    fun changes(): Observable<Unit> = changes.observeOn(AndroidSchedulers.mainThread())

    fun observeHistory(): Observable<Unit> = changes()

    fun notifyChanged() = changes.onNext(Unit)
}
