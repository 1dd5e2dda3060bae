// A stand-in for Google's User Messaging Platform (not on Maven Central; it needs Google's servers):
// consent is not required here, so neither are the privacy options.
package com.google.android.ump;

public interface ConsentInformation {
    enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
