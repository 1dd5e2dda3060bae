package pointcall

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The point-call user account of this install, kept with the settings ("config"/"pointuser"). */
@Singleton
class PointCallUserDomainService @Inject constructor(@ApplicationContext private val context: Context) {

    fun clear() {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("pointuser").apply()
    }
}
