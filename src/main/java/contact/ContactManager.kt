package contact

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Tells, on the main thread, when the address book has changed. */
@Singleton
class ContactManager @Inject constructor() {
    private val changes = PublishSubject.create<Unit>()

    /** Emits on the main thread after each change. */
    fun contactChanges(): Observable<Unit> = changes.observeOn(AndroidSchedulers.mainThread())

    fun observeContacts(): Observable<Unit> = changes.observeOn(AndroidSchedulers.mainThread())

    fun notifyChanged() = changes.onNext(Unit)
}
