package com.stripe.android;

/** Test-only switch of the Stripe stand-in: a token id makes createToken answer paid; null, unpaid. */
public final class PaidStripe {

    private PaidStripe() {
    }

    public static void set(String tokenId) {
        Stripe.paidTokenId = tokenId;
    }
}
