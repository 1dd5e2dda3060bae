/*
 * Tells the server, through the push repository, that a call push reached the device, sending the
 * call id, message id, push id, receive time and delay taken from the work input. A successful
 * response ends the work with success. Any error becomes a Result through onPushError, so the
 * returned Single never fails. The work is subscribed on the IO scheduler.
 */
package jp.co.syribex.voip01.view.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.co.syribex.voip01.VoIPApplication
import retrofit2.HttpException
import util.InputDecoder
import valueobject.CallIdentifier

class OnCallPushReceivedRequestWorker(context: Context, params: WorkerParameters) :
    RxWorker(context, params) {

    override fun createWork(): Single<ListenableWorker.Result> {
        val callId = InputDecoder.decode(inputData.getString("call_id"))
        // Both Long keys fall back to 0 when absent from the input data.
        val pushId = inputData.getLong("push_id", 0)
        val messageId = InputDecoder.decode(inputData.getString("message_id"))
        val receivedAt = inputData.getLong("push_received_at", 0)
        // Current time in whole seconds minus receivedAt, so receivedAt is taken as epoch seconds:
        // at 1000500 ms with receivedAt 995 the delay is 1000 - 995 = 5; a missing receivedAt of 0
        // makes the delay the full epoch seconds.
        val appDelay = System.currentTimeMillis() / 1000 - receivedAt
        Log.d(TAG, "doWork at $runAttemptCount, pushId = $pushId")
        Log.d(
            TAG,
            "inputData" +
                    " callId=$callId" +
                    ", pushId=$pushId" +
                    ", messageId=$messageId" +
                    ", receivedAt=$receivedAt" +
                    ", appDelay=$appDelay"
        )

        // The cast needs the application to be VoIPApplication, or it throws before any request is
        // made.
        return (applicationContext as VoIPApplication).pushRepository()
            .notifyPushReceived(CallIdentifier(callId), messageId, pushId, receivedAt, appDelay)
            .map { response ->
                Log.d(TAG, "onSuccess response = $response")
                // The input data is returned unchanged as the work's output.
                ListenableWorker.Result.success(inputData)
            }
            .onErrorReturn { onPushError(callId, messageId, pushId, receivedAt, appDelay, it) }
    }

    /**
     * createWork's Single is subscribed on this scheduler instead of RxWorker's default.
     */
    override fun getBackgroundScheduler(): Scheduler = Schedulers.io()

    /**
     * Carries the call details in its message and the original error as its cause, so Crashlytics
     * records both.
     */
    class PushReceiveException(message: String, cause: Throwable) : Exception(message, cause)

    companion object {
        val TAG: String = OnCallPushReceivedRequestWorker::class.java.simpleName

        private const val MAX_ATTEMPT = 12

        // A 400 response or too many attempts ends the work; any other error retries it
        private fun OnCallPushReceivedRequestWorker.onPushError(
            callId: String,
            messageId: String,
            pushId: Long,
            receivedAt: Long,
            appDelay: Long,
            it: Throwable
        ): ListenableWorker.Result {
            // A 400 fails at once, without the Crashlytics report made below.
            if (it is HttpException && it.code() == 400) {
                return ListenableWorker.Result.failure(inputData)
            }
            // runAttemptCount starts at 0, so runs 0 through 12 retry and the 14th run (count 13)
            // gives up.
            if (runAttemptCount > MAX_ATTEMPT) {
                val message = "pushReceive error" +
                        " callId=$callId" +
                        ", messageId=$messageId" +
                        ", pushId=$pushId" +
                        ", receivedAt=$receivedAt" +
                        ", appDelay=$appDelay"
                FirebaseCrashlytics.getInstance().log(message)
                FirebaseCrashlytics.getInstance().recordException(PushReceiveException(message, it))
                return ListenableWorker.Result.failure(inputData)
            }
            return ListenableWorker.Result.retry()
        }
    }
}
