// A stand-in for Google's User Messaging Platform (not on Maven Central; it needs Google's servers):
// the consent information of an app for which no consent is required.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation NOT_REQUIRED =
            () -> ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return NOT_REQUIRED;
    }
}
