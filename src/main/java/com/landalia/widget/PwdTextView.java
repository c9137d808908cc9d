/*
 * An edit field whose editing can be switched off.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field that can be locked against changes.
 */
public class PwdTextView extends EditText {

    public PwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Taking focus away keeps the keyboard and cursor off the field; the text can still be set in
     * code.
     */
    public void setChangeAble(boolean changeAble) {
        setFocusable(changeAble);
        setFocusableInTouchMode(changeAble);
    }
}
