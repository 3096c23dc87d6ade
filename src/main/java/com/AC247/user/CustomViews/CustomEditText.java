/*
 * Extends MaterialEditText so the field uses the typeface from FontManager.getHelvecticaThin with
 * the style number from the XML textStyle attribute. The two XML constructors read that attribute
 * from the android namespace, remove any "0x" text and parse the remainder as an integer. With no
 * attribute, or when the field is built from code, the style is 0. Every constructor skips the
 * font in the layout editor preview; otherwise init applies the typeface and style.
 */
package com.AC247.user.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

public class CustomEditText extends MaterialEditText {

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            int fontInt = 0; // Default
            final String androidns = "http://schemas.android.com/apk/res/android";
            String textStyle = attrs.getAttributeValue(androidns, "textStyle");
            if (textStyle != null) {
                textStyle = textStyle.replace("0x", "");
                fontInt = Integer.parseInt(textStyle);
            }
            init(context, fontInt);
        }
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            int fontInt = 0; // Default
            final String androidns = "http://schemas.android.com/apk/res/android";
            String textStyle = attrs.getAttributeValue(androidns, "textStyle");
            if (textStyle != null) {
                textStyle = textStyle.replace("0x", "");
                fontInt = Integer.parseInt(textStyle);
            }
            init(context, fontInt);
        }
    }

    public CustomEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context, 0);
        }
    }

    private void init(Context context, int mStyle) {
        setTypeface(FontManager.getHelvecticaThin(context), mStyle);
    }
}
