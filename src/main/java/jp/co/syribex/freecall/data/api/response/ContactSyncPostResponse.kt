package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import jp.co.syribex.callapp.model.contact.ContactIxportData

/**
 * Response of the contact sync POST request: every contact of the account after the sync.
 */
data class ContactSyncPostResponse(
    @Json(name = "contacts") val contacts: List<ContactIxportData>
)
