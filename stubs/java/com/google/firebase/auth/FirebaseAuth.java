/*
 * Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth is not served here). No
 * sign-in service is behind it: a Google credential signs in the user that its ID token names.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * A task that succeeds with the user whose email, name and picture the credential's ID token
     * claims, and fails for a missing or malformed token.
     */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            currentUser = FirebaseUser.fromIdToken(credential.getIdToken());
            return Tasks.forResult(currentUser);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
