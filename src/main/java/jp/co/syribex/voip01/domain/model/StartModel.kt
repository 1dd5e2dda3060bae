/*
 * Turns an incoming deep-link Uri into a contact event, and reacts to the results of a
 * verification request. parseAppLink accepts two URI shapes. From either one it takes a phone
 * number and name fields. If the number is not the one stored in configRepository, it sends a
 * ContactUpsertEvent on MessageBus. The nested Consumers reach the outer instance's private fields
 * through the StartModel passed to them. They turn verification statuses and HTTP errors into
 * further MessageBus events, and the failure statuses clear the stored number.
 */
package jp.co.syribex.voip01.domain.model

import android.net.Uri
import android.util.Log
import io.reactivex.functions.Consumer
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.VoIPDefine
import jp.co.syribex.voip01.data.api.UserVerificationResponse
import jp.co.syribex.voip01.dto.ContactDto
import jp.co.syribex.voip01.domain.repository.ConfigRepository
import jp.co.syribex.voip01.config.ContactRepository
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.util.NumberFormatter
import jp.co.syribex.voip01.util.StringUtils

/**
 * App-Link(Deep Link)対応
 */
class StartModel(private val voipApp: VoIPApplication,
                 private val contactRepository: ContactRepository,
                 private val configRepository: ConfigRepository) {
    /**
     * Used as the log tag by HttpErrorHandler.
     */
    private val TAG = StartModel::class.simpleName

    /**
     * App-Link(Deep Link)の解析
     * @param extraData [Uri]
     */
    fun parseAppLink(extraData: Uri?) {
        if (extraData == null) {
            // 解析対象なし
            return
        }
        val uri: Uri = extraData

        // Scheme matching is exact string equality, and any scheme other than these two is
        // ignored.
        if (uri.scheme == "skyphone") {
            // skyphone://(number)?fn=(fn)&ln=(ln)&fk=(fk)&lk=(lk)
            val remoteNumber: String
            try {
                // number部の解析
                remoteNumber = NumberFormatter.format(uri.host)
                // The result is discarded. The conversion only makes a host that is not a number,
                // or one too large for a Long, throw and end parsing.
                remoteNumber.toLong()    // 番号変換
            } catch (e: NumberFormatException) {
                return
            }
            // This second check runs on the formatted string, and failing either check ends
            // parsing with no event.
            if (!StringUtils.isNumeric(remoteNumber)) {
                // 無効な番号
                return
            }

            // パラメータの解析
            val fn = StringUtils.defaultString(uri.getQueryParameter("fn"))
            val ln = StringUtils.defaultString(uri.getQueryParameter("ln"))
            val fk = StringUtils.defaultString(uri.getQueryParameter("fk"))
            val lk = StringUtils.defaultString(uri.getQueryParameter("lk"))

            // A link carrying the user's own number is skipped, so it never produces a contact
            // event.
            if (configRepository.number != remoteNumber) {
                // When a stored contact exists, its values win and the names in the link are
                // ignored.
                val contact = contactRepository.findContact(remoteNumber)
                val contactDto = ContactDto()
                if (contact == null) {
                    contactDto.number = remoteNumber
                    contactDto.lastName = ln
                    contactDto.firstName = fn
                    contactDto.lastKana = lk
                    contactDto.firstKana = fk
                } else {
                    // The stored contactId goes into the event so that it identifies the existing
                    // entry rather than describing a new one.
                    contactDto.contactId = contact.contactId
                    contactDto.number = contact.number
                    contactDto.lastName = contact.lastName
                    contactDto.firstName = contact.firstName
                    contactDto.lastKana = contact.lastKana
                    contactDto.firstKana = contact.firstKana
                }
                MessageBus.send(AppEvent.ContactUpsertEvent(contactDto))
            }
        }
        else if (uri.scheme == "https") {
            // パスの最後の要素を"&"で区切り、先頭を番号として扱う
            val pathParts = uri.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // A path of "/" splits to ["", ""], and both pieces are dropped, so it ends here.
            if (pathParts.isEmpty()) {
                return
            }
            // Only the first &-separated piece is used; "0312345678&x" gives the number
            // "0312345678", and "x" is never read.
            val params = pathParts[pathParts.size - 1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The list can be empty only when the last segment is all '&', such as "/&"; the
            // number is then "" and the check below decides.
            val remoteNumber = if (params.isNotEmpty()) {
                try {
                    // number部の解析
                    NumberFormatter.format(params[0]).also {
                        // As in the custom-scheme branch, this only rejects values that will not
                        // convert to Long.
                        it.toLong()
                    }
                } catch (e: NumberFormatException) {
                    return
                }
            } else {
                ""
            }

            if (!StringUtils.isNumeric(remoteNumber)) {
                // 無効な番号
                return
            }

            // パラメータの解析
            val fn = StringUtils.defaultString(uri.getQueryParameter("fn"))
            val ln = StringUtils.defaultString(uri.getQueryParameter("ln"))
            val fk = StringUtils.defaultString(uri.getQueryParameter("fk"))
            val lk = StringUtils.defaultString(uri.getQueryParameter("lk"))

            // The rules here match the custom-scheme branch.
            if (configRepository.number != remoteNumber) {
                val contact = contactRepository.findContact(remoteNumber)
                val contactDto = ContactDto()
                if (contact == null) {
                    contactDto.number = remoteNumber
                    contactDto.lastName = ln
                    contactDto.firstName = fn
                    contactDto.lastKana = lk
                    contactDto.firstKana = fk
                } else {
                    contactDto.contactId = contact.contactId
                    contactDto.number = contact.number
                    contactDto.lastName = contact.lastName
                    contactDto.firstName = contact.firstName
                    contactDto.lastKana = contact.lastKana
                    contactDto.firstKana = contact.firstKana
                }
                MessageBus.send(AppEvent.ContactUpsertEvent(contactDto))
            }
        }
    }

    /**
     * Verification API Response Handling
     */
    class VerificationResponseHandler(private val appLinkHandler: StartModel) : Consumer<Any> {
        /**
         * The argument must be a UserVerificationResponse, and any other type throws
         * ClassCastException at the cast.
         */
        override fun accept(o: Any) {
            val response = o as UserVerificationResponse
            // There is no else branch, so any other status sends nothing and leaves the stored
            // number unchanged.
            when (response.status) {
                VoIPDefine.SERVER_RESPONSE_OK          -> MessageBus.send(AppEvent.VerificationPassedEvent())
                VoIPDefine.SERVER_RESPONSE_UPDATE_OK   -> MessageBus.send(AppEvent.VerificationPassedEvent())
                VoIPDefine.SERVER_RESPONSE_ENTRY_OK    -> MessageBus.send(AppEvent.VerificationPassedEvent())
                VoIPDefine.SERVER_RESPONSE_UPDATE_ERROR -> {
                    // The number is cleared before the event is sent, so subscribers read "". A
                    // later parseAppLink then compares link numbers against "".
                    appLinkHandler.configRepository.number = ""
                    MessageBus.send(AppEvent.VerificationFailedEvent())
                }
                VoIPDefine.SERVER_RESPONSE_ENTRY_ERROR -> {
                    appLinkHandler.configRepository.number = ""
                    MessageBus.send(AppEvent.VerificationFailedEvent())
                }
            }
        }
    }

    /**
     * Verify Error Handling
     */
    class HttpErrorHandler(private val appLinkHandler: StartModel) : Consumer<Any> {
        override fun accept(o: Any) {
            // Only a Throwable is accepted here, and the cast throws for any other type.
            val throwable = o as Throwable
            Log.e(appLinkHandler.TAG, throwable.localizedMessage, throwable)
            // The user-facing text comes from the app resources rather than from the throwable, so
            // the error details appear only in the log.
            val errorMessage = appLinkHandler.voipApp.getString(R.string.http_error)
            MessageBus.send(AppEvent.HttpErrorEvent(errorMessage))
        }
    }

}
