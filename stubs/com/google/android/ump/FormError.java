// A stand-in for Google's User Messaging Platform (not on Maven Central): an error of the consent form.
package com.google.android.ump;

public final class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
