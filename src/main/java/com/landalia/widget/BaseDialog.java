/*
 * Both constructors only pick a theme: R.style.dialog by default, or the theme resource the caller
 * names.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;

import com.liveeye.R;

/**
 * The app's dialogs' base: the app's dialog style unless one is given.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
