// Stand-in for Stripe's card tokenisation (a billing service, not rebuilt here). No payment
// service is reachable, so every card is answered unpaid: createToken reports an error. Only
// a test may make it answer paid, by assigning paidTokenId from a test class in this package.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    /** Null: unpaid. Set only by tests (package com.stripe.android) to the token id to hand out. */
    static String paidTokenId;

    public Stripe(Context context) {
    }

    public void createToken(Card card, String publishableKey, TokenCallback callback) {
        final String tokenId = paidTokenId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tokenId == null) {
                callback.onError(new Exception("Card payment unavailable: no payment service answered (unpaid)."));
            } else {
                callback.onSuccess(new Token(tokenId));
            }
        });
    }
}
