package com.landalia.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Fonts from the app's assets.
 */
public class TextViewUtils {

    public static Typeface setTypeFont(TextView textView, String fontName) {
        return Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + fontName);
    }
}
