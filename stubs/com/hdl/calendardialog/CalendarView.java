/*
 * Stand-in for the HDL calendar dialog (not served by any registry): the framework calendar in a
 * dialog; a day with a mark (a day that has video) is told as chosen, others as unmarked.
 */
package com.hdl.calendardialog;

import java.util.Calendar;

public class CalendarView {

    public interface OnCalendarClickListener {
        void onDayClick(Calendar calendar);

        void onDayNotMarkClick(Calendar calendar);
    }
}
