/*
 * Receives the notification intents that NotificationBroadcastReceiver forwards for simple-message
 * actions.
 */
package jp.co.syribex.callapp.infrastructure.receiver

import android.content.Intent

interface NotificationBroadcastDelegate {
    fun delegate(intent: Intent)
}
