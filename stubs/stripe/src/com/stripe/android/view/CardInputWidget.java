// Stand-in for Stripe's CardInputWidget: a row of three fields where the card number, the
// expiry (MM/YY) and the CVC are typed (child views 0, 1 and 2, with those hints).
// getCard() gives the card, or null while it is incomplete or invalid.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

/**
 * getCard accepts a Luhn-valid number of 12 to 19 digits, an expiry read as 20YY from this month
 * on, and any 3- or 4-digit CVC; Stripe's widget instead ties CVC length to brand (4 for American
 * Express, else 3).
 */
public class CardInputWidget extends LinearLayout {

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        number = field(context, "Card number", InputType.TYPE_CLASS_NUMBER, 19, 3f);
        expiry = field(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 5, 1.3f);
        cvc = field(context, "CVC", InputType.TYPE_CLASS_NUMBER, 4, 1f);
    }

    private EditText field(Context context, String hint, int inputType, int maxLength, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(inputType);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public Card getCard() {
        String cardNumber = number.getText().toString().replaceAll("[\\s-]", "");
        String exp = expiry.getText().toString().trim();
        String code = cvc.getText().toString().trim();
        if (!cardNumber.matches("\\d{12,19}") || !luhn(cardNumber)) return null;
        if (!exp.matches("\\d{2}/?\\d{2}") || !code.matches("\\d{3,4}")) return null;
        int month = Integer.parseInt(exp.substring(0, 2));
        int year = 2000 + Integer.parseInt(exp.substring(exp.length() - 2));
        if (month < 1 || month > 12) return null;
        Calendar now = Calendar.getInstance();
        if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) return null;
        return new Card(cardNumber, month, year, code);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
