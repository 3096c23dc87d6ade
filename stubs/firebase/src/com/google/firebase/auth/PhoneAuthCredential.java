// Stand-in for Firebase Auth's PhoneAuthCredential: what the typed code is checked with. The
// stand-in sign-in (FirebaseAuth) refuses every credential, so it holds nothing.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    PhoneAuthCredential() {
    }
}
