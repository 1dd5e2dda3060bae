package jp.co.syribex.voip01.view.worker

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ie.t_2
import ie.u_2
import jp.co.syribex.voip01.VoIPApplication
import lj.InputDecoder
import mj.CallIdentifier
import sm.j_2

class OnCallPushReceivedRequestWorker(context: Context, params: WorkerParameters) :
    RxWorker(context, params) {

    override fun a(): u_2<ListenableWorker.a_2> {
        val callId = InputDecoder.decode(inputData.j("call_id"))
        // A missing push_id reads as 0 rather than failing the work.
        val pushId = inputData.i("push_id", 0)
        val messageId = InputDecoder.decode(inputData.j("message_id"))
        val receivedAt = inputData.i("push_received_at", 0)
        // Seconds between push receipt and this run, e.g. receivedAt 1000 at 1005000 ms gives 5. A
        // missing push_received_at reads as 0, so appDelay becomes the whole epoch-seconds value.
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

        return (applicationContext as VoIPApplication).pushRepository()
            .notifyPushReceived(CallIdentifier(callId), messageId, pushId, receivedAt, appDelay)
            .o { response ->
                Log.d(TAG, "onSuccess response = $response")
                ListenableWorker.a_2.e(inputData)
            }
            .q { onPushError(callId, messageId, pushId, receivedAt, appDelay, it) }
    }

    override fun c(): t_2 = hf.a_2.c()

    /**
     * Wraps the error with the push identifiers so the recorded report carries them.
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
        ): ListenableWorker.a_2 {
            if (it is j_2 && it.a() == 400) {
                return ListenableWorker.a_2.b(inputData)
            }
            // The check is strictly greater, so attempts 0 through 12 still retry and only later
            // attempts are reported.
            if (runAttemptCount > MAX_ATTEMPT) {
                val message = "pushReceive error" +
                        " callId=$callId" +
                        ", messageId=$messageId" +
                        ", pushId=$pushId" +
                        ", receivedAt=$receivedAt" +
                        ", appDelay=$appDelay"
                // The log line goes first so it is attached to the exception recorded next.
                FirebaseCrashlytics.getInstance().log(message)
                FirebaseCrashlytics.getInstance().recordException(PushReceiveException(message, it))
                return ListenableWorker.a_2.b(inputData)
            }
            return ListenableWorker.a_2.c()
        }
    }
}
