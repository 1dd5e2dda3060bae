package fennel

import java.util.Locale
import valueobject.ContactAddress

/** The name the messaging module shows for [address]. */
fun displayName(address: ContactAddress): String = address.toDisplayString(Locale.getDefault().language)
