package format

import android.content.Context
import jp.co.syribex.skyphone.R

/** The name to show for a conversation; without one, the no-name label. */
fun String?.toDisplayName(context: Context): String =
    if (isNullOrEmpty()) context.getString(R.string.history_info_no_name_label) else this
