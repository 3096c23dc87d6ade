package com.AC247.user.CustomViews;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's thin text font from the assets once and hands out the same Typeface.
 */
public class FontManager {

    private static final String HELVETICA_THIN = "fonts/HelveticaThin.ttf";
    private static Typeface helveticaThin;

    public static synchronized Typeface getHelvecticaThin(Context context) {
        if (helveticaThin == null) {
            helveticaThin = Typeface.createFromAsset(context.getApplicationContext().getAssets(), HELVETICA_THIN);
        }
        return helveticaThin;
    }
}
