package ump

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The user's ad consent through Google's User Messaging Platform. */
@Singleton
class UmpService @Inject constructor(@ApplicationContext private val context: Context) {
    /** Whether the privacy options (a way to change the consent) need not be offered. */
    fun isPrivacyOptionsNotRequired(): Boolean =
        UserMessagingPlatform.getConsentInformation(context).privacyOptionsRequirementStatus !=
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
}
