/*
 * Starts a sign-in with the "facebook" type through SocialResponse.signIn. The stored listener
 * gets the answer on the main thread.
 */
package com.AC247.user.Helpers.SocialNetworks.facebookSignIn;

import android.app.Activity;

import com.AC247.user.Helpers.SocialNetworks.SocialResponse;

public class FacebookHelper {

    private final SocialResponse listener;

    public FacebookHelper(SocialResponse listener) {
        this.listener = listener;
    }

    public void performSignIn(Activity activity) {
        SocialResponse.signIn("facebook", listener);
    }
}
