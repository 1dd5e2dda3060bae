/*
 * Turns permission results reported through onDenied, onNeverAskAgain and onGranted into a
 * one-shot reply for the request started by handlePermissionEvent. Each branch subscribes to a
 * shared PublishSubject before it calls the supplied request lambda, so even a result reported
 * synchronously is received. The first status to arrive then clears every subscription. When the
 * handler is registered as a lifecycle observer, ON_DESTROY clears them as well.
 */
package jp.co.syribex.callapp.presentation.viewhelper.permission

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import javax.inject.Inject
import permission.PermissionStatus

class PermissionEventHandler @Inject constructor() : LifecycleObserver {
    private val disposables = CompositeDisposable()
    private val resultSubject: PublishSubject<PermissionStatus> = PublishSubject.create()
    private val resultFlow: Observable<PermissionStatus> = resultSubject

    companion object {
        val TAG = PermissionEventHandler::class.java.simpleName
    }

    /**
     * A status pushed while nothing is subscribed is lost, because a PublishSubject keeps no past
     * values.
     */
    fun onDenied() {
        resultSubject.onNext(PermissionStatus.DENIED)
    }

    fun onNeverAskAgain() {
        resultSubject.onNext(PermissionStatus.NEVER_ASK_AGAIN)
    }

    fun onGranted() {
        resultSubject.onNext(PermissionStatus.GRANTED)
    }

    fun handlePermissionEvent(
        permissionEvent: PermissionEvent,
        requestCall: () -> Unit = {},
        requestVideo: () -> Unit = {},
        requestStorage: () -> Unit = {},
        requestNotification: () -> Unit = {},
    ) {
        when (permissionEvent) {
            is PermissionEvent.CallEvent -> {

                resultFlow.subscribeBy {
                    permissionEvent.onResult.invoke(it)
                    // This clears this subscription and any others still held, so only the first
                    // status reaches onResult.
                    disposeAll()
                }.addTo(disposables)

                requestCall()
            }
            is PermissionEvent.VideoEvent -> {

                resultFlow.subscribeBy {
                    permissionEvent.onResult.invoke(it)
                    disposeAll()
                }.addTo(disposables)

                requestVideo()
            }
            is PermissionEvent.StorageEvent -> {

                resultFlow.subscribeBy {
                    permissionEvent.onResult.invoke(it)
                    disposeAll()
                }.addTo(disposables)

                requestStorage()
            }
            is PermissionEvent.NotificationEvent -> {
                // Notification results go to no callback; this subscription only ends the wait on
                // the first status.
                resultFlow.subscribeBy {
                    disposeAll()
                }.addTo(disposables)

                requestNotification()
            }
            else -> {

            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposeAll()
    }

    fun disposeAll() {
        // clear() disposes the current subscriptions but leaves the container usable, so later
        // requests can still add theirs.
        disposables.clear()
    }
}
