/*
 * Stand-in for Firebase's InstanceIdResult (firebase-iid). The real one carries the identity
 * Google's servers issued through Play services; see FirebaseInstanceId.
 */
package com.google.firebase.iid;

/**
 * The token of this install, as handed out by FirebaseInstanceId.getInstanceId().
 */
public interface InstanceIdResult {
    String getToken();
}
