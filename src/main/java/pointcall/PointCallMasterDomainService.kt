package pointcall

import entity.PointMaster
import io.reactivex.Single
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/** The user's point-call (master) account: the calls that others pay points for. */
@Singleton
class PointCallMasterDomainService @Inject constructor(private val requestManager: RequestManager) {
    /** The account as the server has it now. */
    fun observeAccount(): Single<PointMaster> = requestManager.api.getPointcallConfig().map { it.toEntity() }
}
