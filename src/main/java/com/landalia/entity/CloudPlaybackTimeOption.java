/*
 * Records which day a cloud playback view should move to, as one of the four OPTION constants, and
 * logs every change.
 */
package com.landalia.entity;

import com.hdl.log.AppLogger;

public class CloudPlaybackTimeOption {

    public static final int OPTION_TODAY = 0;
    public static final int OPTION_LAST_DAY = 1;
    public static final int OPTION_NEXT_DAY = 2;
    public static final int OPTION_GOTO_DAY = 3;

    private int option;

    public int getOption() {
        return option;
    }

    /**
     * mark is only written to the log and is never stored.
     */
    public void setOption(int option, int mark) {
        this.option = option;
        AppLogger.log("mark = " + mark + "\t" + "option = " + option);
    }
}
