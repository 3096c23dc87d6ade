/*
 * Starts a sign-in with the "google" type through SocialResponse.signIn, which answers the stored
 * listener on the main thread.
 */
package com.AC247.user.Helpers.SocialNetworks.googleSignIn;

import com.AC247.user.Helpers.SocialNetworks.SocialResponse;

public class GooglePlusSignInHelper {

    private final SocialResponse listener;

    public GooglePlusSignInHelper(SocialResponse listener) {
        this.listener = listener;
    }

    public void performSignIn() {
        SocialResponse.signIn("google", listener);
    }
}
