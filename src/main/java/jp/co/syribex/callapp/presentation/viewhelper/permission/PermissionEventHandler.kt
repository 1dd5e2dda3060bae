package jp.co.syribex.callapp.presentation.viewhelper.permission

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import ff.c_2
import gf.a
import gf.i
import ie.f_2
import le.a_2
import permission.PermissionStatus

class PermissionEventHandler : LifecycleObserver {
    private val disposables = a_2()
    private val resultSubject: c_2<PermissionStatus> = c_2.w0()
    private val resultFlow: f_2<PermissionStatus> = resultSubject

    companion object {
        val TAG = PermissionEventHandler::class.java.simpleName
    }

    /**
     * Each of these three feeds one PermissionStatus into resultSubject, the same object that
     * resultFlow holds.
     */
    fun onDenied() {
        resultSubject.d(PermissionStatus.DENIED)
    }

    fun onNeverAskAgain() {
        resultSubject.d(PermissionStatus.NEVER_ASK_AGAIN)
    }

    fun onGranted() {
        resultSubject.d(PermissionStatus.GRANTED)
    }

    /**
     * The result handler is set up before the matching request lambda runs. A lambda left at its
     * default requests nothing.
     */
    fun handlePermissionEvent(
        permissionEvent: PermissionEvent,
        requestCall: () -> Unit = {},
        requestVideo: () -> Unit = {},
        requestStorage: () -> Unit = {},
        requestNotification: () -> Unit = {},
    ) {
        when (permissionEvent) {
            is PermissionEvent.CallEvent -> {

                resultFlow.i {
                    permissionEvent.onResult.invoke(it)
                    // disposeAll works on all of disposables, which also holds entries from
                    // earlier handlePermissionEvent calls.
                    disposeAll()
                }.a(disposables)

                requestCall()
            }
            is PermissionEvent.VideoEvent -> {

                resultFlow.i {
                    permissionEvent.onResult.invoke(it)
                    disposeAll()
                }.a(disposables)

                requestVideo()
            }
            is PermissionEvent.StorageEvent -> {

                resultFlow.i {
                    permissionEvent.onResult.invoke(it)
                    disposeAll()
                }.a(disposables)

                requestStorage()
            }
            is PermissionEvent.NotificationEvent -> {
                // Unlike the other branches, this one never calls onResult and never passes the
                // status on.
                resultFlow.i {
                    disposeAll()
                }.a(disposables)

                requestNotification()
            }
            else -> {

            }
        }
    }

    /**
     * This calls disposeAll when the observed lifecycle is destroyed, as well as when a result
     * arrives.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposeAll()
    }

    fun disposeAll() {
        disposables.e()
    }
}
