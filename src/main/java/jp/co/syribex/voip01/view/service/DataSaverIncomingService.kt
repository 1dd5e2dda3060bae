/*
 * Shows a caller notification as a foreground service, then stops itself soon after.
 * onStartCommand builds the notification from the intent's number and name extras, preferring a
 * stored contact's address for that number. onCreate sets up two stop triggers: the first call
 * state event, and a five-second timer. Whichever fires first calls stopSelf, and onDestroy
 * cancels whatever subscription is still pending.
 */
package jp.co.syribex.voip01.view.service

import android.content.Intent
import androidx.lifecycle.LifecycleService
import call.CallManager
import call.PhonePair
import call.toEvents
import contact.ContactDomainService
import valueobject.ContactAddress
import valueobject.PhoneNumber
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import notification.NotificationManager
import request.ContactRequest
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint(LifecycleService::class)
class DataSaverIncomingService : Hilt_DataSaverIncomingService() {
    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var callManager: CallManager<ContactRequest>

    @Inject
    lateinit var contactDomainService: ContactDomainService

    /**
     * Holds both stop subscriptions from onCreate so that onDestroy can cancel them together.
     */
    private val disposable = CompositeDisposable()

    companion object {
        private val TAG = DataSaverIncomingService::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()

        // Stop as soon as a call event arrives, or after 5 seconds at the latest
        callManager.stateChanges().toEvents().subscribeBy(onNext = {
            stopSelf()
        }).addTo(disposable)

        // The emitted empty string is ignored; only the delayed success matters, as the upper
        // bound on how long the service lives when no call event arrives.
        val delayed = Single.just("").delay(5L, TimeUnit.SECONDS)
        delayed.subscribeBy(onSuccess = {
            stopSelf()
        }).addTo(disposable)
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy cancels the pending timer and event subscription, so
        // neither calls stopSelf on a service that is already being torn down.
        disposable.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Missing extras, or a null intent, give empty strings, so a fallback address and an empty
        // PhoneNumber are always available to build the notification.
        val fallbackLastName = intent?.getStringExtra("lastname") ?: ""
        val fallbackFirstName = intent?.getStringExtra("firstname") ?: ""
        val fallbackLastNameKana = intent?.getStringExtra("lastkana") ?: ""
        val fallbackFirstNameKana = intent?.getStringExtra("firstkana") ?: ""
        val fallbackAddress =
            ContactAddress(fallbackLastName, fallbackFirstName, fallbackLastNameKana, fallbackFirstNameKana)
        val phoneNumber = intent?.getStringExtra("number")?.let {
            PhoneNumber(it)
        } ?: PhoneNumber.empty()

        val contact = contactDomainService.findContact(phoneNumber)
        // The stored contact's address wins; the intent-supplied names are used only when
        // findContact returns null.
        val address = contact?.address ?: fallbackAddress
        val phonePair = PhonePair(phoneNumber, address)

        val notification = notificationManager.createNotification(phonePair)
        // Promoting to foreground with the built notification must happen here; START_NOT_STICKY
        // means the system will not recreate the service after killing it.
        startForeground(9, notification)
        return START_NOT_STICKY
    }
}
