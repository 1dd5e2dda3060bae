package pointcall

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import request.RequestManager
import valueobject.Amount

/**
 * The points of this account as a point-call master (REST pointcall/config), fetched when first
 * needed; none while the account is no master.
 */
@Singleton
class PointCallMasterManager @Inject constructor(requestManager: RequestManager) {
    data class State(val amount: Amount)

    private val states = BehaviorSubject.createDefault(State(Amount(0)))

    val state: State get() = states.value!!
    val stateChanges: Observable<State> = states

    init {
        requestManager.api.getPointcallConfig()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ states.onNext(State(Amount(it.amount))) }, {})
    }
}
