// A stand-in for Firebase Instance ID's result (see FirebaseInstanceId): the token only.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
