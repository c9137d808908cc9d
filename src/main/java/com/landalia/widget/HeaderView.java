/*
 * Loads the first path that Utils.getScreenShotImagePath returns for a contact, or the default
 * header icon when that list is empty. setBlackFore darkens whatever is shown.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landalia.utils.Utils;
import com.liveeye.R;

import java.util.List;

/**
 * A camera's last screenshot, shown before its video comes.
 */
public class HeaderView extends ImageView {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlackFore() {
        // SRC_ATOP tints only the pixels the picture draws, with black at alpha 0x66 (about 40%),
        // which darkens it.
        setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    public void updateMonitorImage(String contactId) {
        List<String> shots = Utils.getScreenShotImagePath(contactId, 1);
        if (shots.isEmpty()) {
            setImageResource(R.drawable.header_icon);
        } else {
            // decodeFile returns null when the file can't be decoded, and setImageBitmap(null)
            // then shows no picture.
            setImageBitmap(BitmapFactory.decodeFile(shots.get(0)));
        }
    }

    public void updateImage(String contactId, boolean flag) {
        updateMonitorImage(contactId);
    }
}
