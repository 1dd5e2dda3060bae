package device

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import valueobject.PhoneNumber
import javax.inject.Inject
import javax.inject.Singleton

/** This device's side of the account: the number it is reached at. */
@Singleton
class DeviceManager @Inject constructor(@ApplicationContext private val context: Context) {

    /** Stores [number] as this install's number, where ConfigManager reads it ("config"/"number"). */
    fun updatePhoneNumber(number: PhoneNumber) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("number", number.number).apply()
    }
}
