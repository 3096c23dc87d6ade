package com.AC247.user.Helpers.Creditcard.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container of the card entry area in the payment layouts; the card fields inside it are
 * read by the screens themselves.
 */
public class CreditCardModule extends LinearLayout {

    public CreditCardModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
