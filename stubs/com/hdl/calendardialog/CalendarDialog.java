/*
 * Stand-in for the HDL calendar dialog (not served by any registry): the framework calendar in a
 * dialog; a day with a mark (a day that has video) is told as chosen, others as unmarked.
 */
package com.hdl.calendardialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialog {
    private static final CalendarDialog INSTANCE = new CalendarDialog();
    private Activity activity;
    private boolean cancelable;
    private List<Long> dayMarks = new ArrayList<>();
    private Dialog dialog;

    public static CalendarDialog getInstance() {
        return INSTANCE;
    }

    public CalendarDialog init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CalendarDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The days that have a mark, as times within them.
     */
    public CalendarDialog setDayMarks(List<Long> dayMarks) {
        this.dayMarks = dayMarks;
        return this;
    }

    private boolean marked(Calendar day) {
        for (Long mark : dayMarks) {
            Calendar other = Calendar.getInstance();
            other.setTimeInMillis(mark);
            if (other.get(Calendar.YEAR) == day.get(Calendar.YEAR) && other.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    public void show(final CalendarView.OnCalendarClickListener listener) {
        android.widget.CalendarView calendar = new android.widget.CalendarView(activity);
        calendar.setOnDateChangeListener(new android.widget.CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                day.set(year, month, dayOfMonth, 0, 0, 0);
                if (marked(day)) {
                    listener.onDayClick(day);
                } else {
                    listener.onDayNotMarkClick(day);
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(calendar);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
