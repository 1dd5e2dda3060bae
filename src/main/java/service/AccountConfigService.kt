package service

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Settings of this install's account kept on the device: whether the user has agreed that messages are
 * kept on the messaging server, which the conversation list asks before it shows.
 */
@Singleton
class AccountConfigService @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE)
    private val consent = MutableStateFlow(needsConsent())

    fun needsConsent() = !preferences.getBoolean(KEY_CONSENT, false)

    /** Whether consent is still needed, now and on each change. */
    fun consentFlow(): Flow<Boolean> = consent

    fun saveConsent() {
        preferences.edit().putBoolean(KEY_CONSENT, true).apply()
        consent.value = false
    }

    companion object {
        private const val KEY_CONSENT = "conversation_consent"
    }
}
