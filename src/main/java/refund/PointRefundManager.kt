package refund

import android.util.Log
import io.reactivex.rxkotlin.subscribeBy
import request.RequestManager
import javax.inject.Inject
import javax.inject.Singleton

/** Refunds the points of the user's accounts. */
@Singleton
class PointRefundManager @Inject constructor(private val requestManager: RequestManager) {
    /** Asks the server for the refund; a failure is logged. */
    fun refund() {
        requestManager.api.postPointcallRefund().subscribeBy(onError = { Log.w(TAG, "refund failed", it) })
    }

    companion object {
        private val TAG = PointRefundManager::class.java.simpleName
    }
}
