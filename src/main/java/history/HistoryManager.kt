package history

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Tells, on the main thread, when the stored call history has changed. */
@Singleton
class HistoryManager @Inject constructor() {
    private val changes = PublishSubject.create<Unit>()

    fun changes(): Observable<Unit> = changes.observeOn(AndroidSchedulers.mainThread())

    fun observeHistory(): Observable<Unit> = changes()

    fun notifyChanged() = changes.onNext(Unit)
}
