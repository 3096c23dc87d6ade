package com.AC247.user.Helpers.SocialNetworks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import social.SignInService;

/** What a social sign-in hands back: the provider type and the account's names, email and id. */
public interface SocialResponse {

    void onSocialSignIn(String type, String firstName, String lastName, String email, String id);

    /** Signs in with the provider's service and answers on the main thread; a refused sign-in gives no answer. */
    static void signIn(final String type, final SocialResponse listener) {
        final SignInService.Account account = SignInService.signIn(type);
        if (account == null) {
            Log.i("SocialResponse", "sign-in refused: " + type);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onSocialSignIn(type, account.firstName, account.lastName, account.email, account.id));
    }
}
