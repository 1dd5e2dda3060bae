package jp.co.syribex.callapp.presentation.viewhelper.permission

import permission.PermissionStatus

/**
 * A permission that a view model needs. The view asks for it and reports the result to onResult
 * through PermissionEventHandler.
 */
sealed class PermissionEvent {
    class CallEvent(val onResult: (PermissionStatus) -> Unit) : PermissionEvent()
    class VideoEvent(val onResult: (PermissionStatus) -> Unit) : PermissionEvent()
    class StorageEvent(val onResult: (PermissionStatus) -> Unit) : PermissionEvent()
    object NotificationEvent : PermissionEvent()
}
