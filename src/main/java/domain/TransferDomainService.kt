package domain

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.syribex.freecall.data.api.response.UserTransferPostResponse
import jp.co.syribex.freecall.data.api.response.UserTransferPrepPostResponse
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/** Moves an account between installs: this one's to another, or another's to this one. */
@Singleton
class TransferDomainService @Inject constructor(private val requestManager: RequestManager) {

    /** Makes this install's account ready to move; the answer holds the transfer id for [password]. */
    fun prepare(password: String): Single<UserTransferPrepPostResponse> =
        requestManager.api.postUserTransferPrep(password).observeOn(AndroidSchedulers.mainThread())

    /**
     * Takes over the account that [transferId] was made ready for. An HTTP 3xx answer asks to
     * confirm first: the request is then sent again with [confirmed].
     */
    fun transfer(transferId: String, password: String, confirmed: Boolean): Single<UserTransferPostResponse> =
        requestManager.api.postUserTransfer(transferId, password, if (confirmed) 1 else 0)
            .observeOn(AndroidSchedulers.mainThread())
}
