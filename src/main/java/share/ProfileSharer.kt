package share

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Offers the user's profile to the apps that share a text (mail and the others). */
class ProfileSharer @Inject constructor(@ApplicationContext private val context: Context) {
    fun share(content: ShareContent) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, content.mailTitle)
            .putExtra(Intent.EXTRA_TEXT, content.otherBody)
        context.startActivity(Intent.createChooser(intent, content.shareTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
