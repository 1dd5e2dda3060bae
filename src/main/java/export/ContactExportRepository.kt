package export

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.qualifiers.ApplicationContext
import entity.Contact
import java.io.File
import javax.inject.Inject
import jp.co.syribex.callapp.model.contact.ContactIxportData

/**
 * Writes contacts to the export file: a JSON list of ContactIxportData, under the name "export.zip"
 * in the app's external files directory, which import reads back.
 */
class ContactExportRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val moshi: Moshi
) {
    fun exportToFile(contacts: List<Contact>): File {
        val type = Types.newParameterizedType(List::class.java, ContactIxportData::class.java)
        val json = moshi.adapter<List<ContactIxportData>>(type).toJson(contacts.map {
            ContactIxportData(it.address.lastName, it.address.firstName, it.address.lastKana, it.address.firstKana, it.number.number, it.group)
        })
        return File(context.getExternalFilesDir(null), "export.zip").apply { writeText(json) }
    }

    fun export(contacts: List<Contact>): File = exportToFile(contacts)
}
