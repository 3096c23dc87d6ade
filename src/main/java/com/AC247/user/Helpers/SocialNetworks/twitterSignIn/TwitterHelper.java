/*
 * Starts a sign-in with the "twitter" type. The stored listener is answered on the main thread
 * when sign-in succeeds.
 */
package com.AC247.user.Helpers.SocialNetworks.twitterSignIn;

import com.AC247.user.Helpers.SocialNetworks.SocialResponse;

public class TwitterHelper {

    private final SocialResponse listener;

    public TwitterHelper(SocialResponse listener) {
        this.listener = listener;
    }

    public void performSignIn() {
        SocialResponse.signIn("twitter", listener);
    }
}
