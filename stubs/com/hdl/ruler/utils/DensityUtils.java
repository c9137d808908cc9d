/*
 * Stand-in for the HDL time ruler (not served by any registry): a day of 24 hours along the
 * view, the video time slots as bars, the current time as a line that moves each second while
 * playing and that a drag moves.
 */
package com.hdl.ruler.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
