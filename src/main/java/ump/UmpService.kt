package ump

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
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

    /** Updates the consent information and, where consent is required, asks the user on [activity]. */
    fun requestConsent(activity: Activity) {
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity, ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {} },
            {}
        )
    }

    /** Forgets the user's consent: it is asked again. */
    fun reset() = UserMessagingPlatform.getConsentInformation(context).reset()
}
