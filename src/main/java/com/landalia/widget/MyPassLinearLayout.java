/*
 * Draws three equal-width bars in a row and recolours them every time the watched field's text
 * changes. Each change is scored from 0 to 3 by counting the kinds of characters present, but the
 * score is forced to 0 below the minimum length. All lit bars share one colour, picked by the
 * score.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Three bars under a password field that light up with its strength: one for each kind of
 * character (digits, letters, others) once the password has the minimum length.
 */
public class MyPassLinearLayout extends LinearLayout {
    private static final int[] COLORS = {Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0x43, 0xA0, 0x47)};
    private final View[] bars = new View[3];
    private int minLength;

    public MyPassLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            // Weight 1 with width 0 splits the row evenly among the bars.
            LayoutParams params = new LayoutParams(0, (int) (4 * getResources().getDisplayMetrics().density), 1);
            params.setMargins(2, 0, 2, 0);
            addView(bars[i], params);
        }
        show(0);
    }

    public void setLength(int minLength) {
        this.minLength = minLength;
    }

    public void setEditextListener(EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(strength(s.toString()));
            }
        });
    }

    /**
     * Example with minLength 6: "abc12" is too short and scores 0, "abc123" has digits and letters
     * and scores 2, and "abc12!" adds a symbol and scores 3. Any character outside ASCII letters
     * and digits, a space included, counts as the third kind.
     */
    int strength(String pwd) {
        if (pwd.length() < minLength) {
            return 0;
        }
        int kinds = 0;
        kinds += pwd.matches(".*\\d.*") ? 1 : 0;
        kinds += pwd.matches(".*[a-zA-Z].*") ? 1 : 0;
        kinds += pwd.matches(".*[^a-zA-Z\\d].*") ? 1 : 0;
        return kinds;
    }

    private void show(int strength) {
        for (int i = 0; i < bars.length; i++) {
            // Score 2 lights bars 0 and 1 with COLORS[1] and greys bar 2. Score 0 never reads
            // COLORS, because no index is below it.
            bars[i].setBackgroundColor(i < strength ? COLORS[strength - 1] : Color.LTGRAY);
        }
    }
}
