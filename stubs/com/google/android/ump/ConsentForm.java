// A stand-in for Google's User Messaging Platform (not on Maven Central): the consent form's listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
}
