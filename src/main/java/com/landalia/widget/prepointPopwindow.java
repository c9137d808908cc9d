package com.landalia.widget;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Base of the preset pop-ups.
 */
public class prepointPopwindow extends PopupWindow {

    public interface OnPopwindowListner {
        void onDeletePrepoint(List<String> selected, int prePoints);

        void addPrepoint(int prePoints);
    }

    public prepointPopwindow(Context context) {
        super(context);
    }
}
