// Stand-in for Firebase Auth. Sign-in is a service that is not rebuilt here: as no code can
// have been sent (see PhoneAuthProvider), every phone credential is refused.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is not valid."));
    }
}
