package pointcall

import dagger.hilt.android.qualifiers.ApplicationContext
import android.content.Context
import android.util.Log
import entity.PointMaster
import io.reactivex.Maybe
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/** The user's point-call (master) account: the calls that others pay points for. */
@Singleton
class PointCallMasterDomainService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val requestManager: RequestManager
) {
    /** The account as the server has it now; none without one (HTTP 404) or on a failure, which is logged. */
    fun observeAccount(): Maybe<PointMaster> = requestManager.api.getPointcallConfig()
        .map { it.toEntity() }
        .toMaybe()
        .doOnError { Log.w(TAG, "point-call account not loaded", it) }
        .onErrorComplete()

    /** Forgets the account kept with the settings ("config"/"pointmaster"). */
    fun clear() {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("pointmaster").apply()
    }

    companion object {
        private val TAG = PointCallMasterDomainService::class.java.simpleName
    }
}
