/*
 * Immutable snapshot of one FCM message, holding its id, raw data map, parsed type, optional push
 * id and arrival time in seconds.
 */
package jp.co.syribex.voip01.view.service.push

import com.google.firebase.messaging.RemoteMessage

data class PushMessageData(
    val messageId: String?,
    val data: Map<String, String>,
    val type: PushMessageType,
    val pushId: Long?,
    val arrivedAt: Long
) {
    companion object {
        fun fromRemoteMessage(remoteMessage: RemoteMessage): PushMessageData {
            val data = remoteMessage.data
            return PushMessageData(
                messageId = remoteMessage.messageId,
                data = data,
                type = PushMessageType.valueOf(data["type"], data["content"]),
                pushId = data["pushid"]?.toLong(),
                arrivedAt = System.currentTimeMillis() / 1000
            )
        }
    }
}
