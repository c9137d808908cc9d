/*
 * Stand-in for the in-house badge view (not served by any registry): a small text view for a
 * count.
 */
package com.lib.badge.view.widget;

import android.content.Context;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
