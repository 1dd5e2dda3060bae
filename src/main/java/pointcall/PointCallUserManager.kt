/*
 * The balance starts at 0 and is replaced once, on the main thread, when the single request made
 * at construction answers. A failure is logged and leaves the balance at 0. state reads the latest
 * value, and stateChanges gives it to each new subscriber and then every later change.
 */
package pointcall

import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import request.RequestManager
import valueobject.Amount

/** The points of this account as a point-call user (REST point/account), fetched when first needed. */
@Singleton
class PointCallUserManager @Inject constructor(requestManager: RequestManager) {
    data class State(val amount: Amount)

    private val states = BehaviorSubject.createDefault(State(Amount(0)))

    val state: State get() = states.value!!
    val stateChanges: Observable<State> = states

    init {
        requestManager.api.getPointAccount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ states.onNext(State(it.toEntity().amount)) }, { Log.w("PointCallUserManager", "point account request failed", it) })
    }
}
