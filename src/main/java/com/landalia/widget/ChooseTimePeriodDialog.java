/*
 * Lets the user pick a start and an end date-time on five wheels (year, month, day, hour, minute)
 * and returns both as text. The two edit fields take no keyboard input, and focusing one records
 * which field the wheels write to. Each time any wheel starts or stops scrolling, updateStatus
 * first fits the day wheel to the chosen month, then updateSearchEdit writes the wheels as
 * yyyy-MM-dd HH:mm into the recorded field. The search button hands both trimmed texts to the
 * listener, cancel only dismisses, and showDialog pins the window to the bottom before showing it.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.adapter.DateNumericAdapter;
import com.landalia.utils.Utils;
import com.landalia.wheel.widget.OnWheelScrollListener;
import com.landalia.wheel.widget.WheelView;
import com.liveeye.R;

import java.sql.Timestamp;
import java.util.Calendar;

public class ChooseTimePeriodDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Values for selected_Date. START_TIME is the default, so before any focus change the wheels
     * write into the start field.
     */
    public static final  int                START_TIME    = 0;
    public static final  int                END_TIME      = 1;
    private              Context            context       = null;
    WheelView date_month;
    WheelView             date_day;
    WheelView             date_hour;
    WheelView date_year;
    WheelView             date_minute;
    /**
     * Receives the search texts. It stays null until setItemOnClickListener is called, and while
     * it is null a search click does nothing.
     */
    ItemOnClickListener   listener      = null;
    EditText              et_start_time = null;
             EditText et_end_time   = null;
             TextView tx_search     = null;
             TextView tx_cancel     = null;
             int      selected_Date = START_TIME;            /*当前选择的日期编辑框*/


    public ChooseTimePeriodDialog(Context context) {
        super(context, R.style.add_dialog);
        this.context = context;
        // init runs inside the constructor, so the views and wheels exist as soon as it returns
        // and every public method can use them.
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_choose_time_period);
        // Dims the activity behind the dialog to half strength. FLAG_DIM_BEHIND is what makes
        // dimAmount take effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tx_cancel = (TextView) findViewById(R.id.tx_cancel);
        tx_search = (TextView) findViewById(R.id.tx_search);
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        et_start_time.setOnFocusChangeListener(this);
        et_end_time.setOnFocusChangeListener(this);
        // TYPE_NULL keeps the soft keyboard away, so the fields are filled by the wheels or
        // startEndTime rather than by typing.
        et_start_time.setInputType(InputType.TYPE_NULL);
        et_end_time.setInputType(InputType.TYPE_NULL);
        initWheel();

        tx_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read and trimmed at click time. A field that neither the wheels
                // nor startEndTime has filled passes whatever text it holds.
                String start_time = et_start_time.getText().toString().trim();
                String end_time = et_end_time.getText().toString().trim();
                if (listener != null) {listener.onSearchClick(start_time, end_time);}
            }
        });
        tx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void initWheel() {
        // Each wheel starts at the current local time. Each index maps to its value by a fixed
        // offset that updateStatus and updateSearchEdit undo later.
        final Calendar calendar = Calendar.getInstance();
        //年（year）
        int this_year = calendar.get(Calendar.YEAR);
        date_year = (WheelView) findViewById(R.id.date_year);
        DateNumericAdapter yearAdapter = new DateNumericAdapter(context, 2010, 2036);
        date_year.setViewAdapter(yearAdapter);
        // Index 0 stands for 2010, so a year of 2024 gives index 14. Readers add 2010 back to
        // recover the year.
        int year_index = this_year - 2010;
        date_year.setCurrentItem(year_index);
        date_year.addScrollingListener(scrolledListener);
        date_year.setCyclic(true);

        //月（month）
        int this_month = calendar.get(Calendar.MONTH) + 1;
        date_month = (WheelView) findViewById(R.id.date_month);
        DateNumericAdapter monthAdapter = new DateNumericAdapter(context, 1, 12);
        date_month.setViewAdapter(monthAdapter);
        date_month.setCurrentItem(this_month - 1);
        date_month.addScrollingListener(scrolledListener);
        date_month.setCyclic(true);

        //日期（day）
        int this_day = calendar.get(Calendar.DAY_OF_MONTH);
        date_day = (WheelView) findViewById(R.id.date_day);
        DateNumericAdapter dayAdapter = new DateNumericAdapter(context, 1, 31);
        date_day.setViewAdapter(dayAdapter);
        // The day wheel starts with 31 entries whatever the month. It is only trimmed to the
        // month's length by the first scroll, through updateStatus.
        date_day.setCurrentItem(this_day - 1);
        date_day.addScrollingListener(scrolledListener);
        date_day.setCyclic(true);

        //小时 (hour)
        int this_hour = calendar.get(Calendar.HOUR_OF_DAY);
        date_hour = (WheelView) findViewById(R.id.date_hour);
        DateNumericAdapter hourAdapter = new DateNumericAdapter(context, 0, 23);
        date_hour.setViewAdapter(hourAdapter);
        // The hour and minute wheels start at zero, so their index equals their value with no
        // offset.
        date_hour.setCurrentItem(this_hour);
        date_hour.addScrollingListener(scrolledListener);
        date_hour.setCyclic(true);

        //分钟 (minute)
        int this_minute = calendar.get(Calendar.MINUTE);
        date_minute = (WheelView) findViewById(R.id.date_minute);
        DateNumericAdapter minuteAdapter = new DateNumericAdapter(context, 0, 59);
        date_minute.setViewAdapter(minuteAdapter);
        date_minute.setCurrentItem(this_minute);
        date_minute.addScrollingListener(scrolledListener);
        date_minute.setCyclic(true);

    }


    /**
     * One listener is shared by all five wheels. As a field initializer, it is assigned before the
     * constructor body runs init, so addScrollingListener gets a non-null listener.
     */
    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // This runs on both scroll start and scroll finish, so the field is written once with
            // the values before the drag and again with the final ones. updateStatus must come
            // first so that the day index is already clamped when updateSearchEdit reads it.
            updateStatus();
            updateSearchEdit();
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            updateStatus();
            updateSearchEdit();
        }
    };

    //设置事件监听器
    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }


    /***
     * 定义ItemOnClick接口
     */
    public interface ItemOnClickListener {
        void onSearchClick(String starttime, String endtime);
    }

    /**
     * Resizes the day wheel to the selected month's length, 31 for months 1, 3, 5, 7, 8, 10 and
     * 12, 28 or 29 for February, 30 otherwise. When shrinking, it first pulls a day index that
     * would fall past the end back to the month's last day. For 31-day months the index is left
     * unchanged.
     */
    public void updateStatus() {

        int year = date_year.getCurrentItem() + 2010;
        int month = date_month.getCurrentItem() + 1;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                || month == 12) {
            date_day.setViewAdapter(new DateNumericAdapter(context, 1, 31));
        } else if (month == 2) {
            // Leap rule: a year divisible by 100 is leap only if it is also divisible by 400;
            // otherwise divisibility by 4 decides. So 2000 is leap, 2100 is not, and 2024 is.
            boolean isRunYear = false;
            if (year % 100 == 0) {
                if (year % 400 == 0) {
                    isRunYear = true;
                }
            } else if (year % 4 == 0) {
                isRunYear = true;
            }
            if (isRunYear) {
                // Index 29 or 30 means day 30 or 31, which February lacks. The wheel is moved to
                // day 29 before the adapter shrinks to 29 entries.
                if (date_day.getCurrentItem() > 28) {
                    date_day.setCurrentItem(28);

                }
                date_day.setViewAdapter(new DateNumericAdapter(context, 1, 29));

            } else {
                // Index 27 is day 28. For example, day 31 (index 30) in a non-leap February is
                // moved to day 28 before the adapter shrinks.
                if (date_day.getCurrentItem() > 27) {
                    date_day.setCurrentItem(27);

                }
                date_day.setViewAdapter(new DateNumericAdapter(context, 1, 28));
            }

        } else {
            // In a 30-day month only index 30 (day 31) falls past the end, and it becomes index
            // 29, day 30.
            if (date_day.getCurrentItem() > 29) {
                date_day.setCurrentItem(29);

            }
            date_day.setViewAdapter(new DateNumericAdapter(context, 1, 30));
        }
    }


    /**
     * Reads all five wheels, undoes their offsets and zero-pads month, day, hour and minute to two
     * digits. For example, indexes 14, 2, 4, 9 and 7 give 2024-03-05 09:07.
     */
    public void updateSearchEdit() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        int year = date_year.getCurrentItem() + 2010;
        int month = date_month.getCurrentItem() + 1;
        // The day comes from the current wheel index. If updateStatus has just moved the wheel to
        // the last valid day, this reads that new index.
        int day = date_day.getCurrentItem() + 1;
        int hour = date_hour.getCurrentItem();
        int minute = date_minute.getCurrentItem();

        StringBuilder sb = new StringBuilder();
        sb.append(year + "-");
        if (month < 10) {
            sb.append("0" + month + "-");
        } else {
            sb.append(month + "-");
        }
        if (day < 10) {
            sb.append("0" + day + " ");
        } else {
            sb.append(day + " ");
        }
        if (hour < 10) {
            sb.append("0" + hour + ":");
        } else {
            sb.append(hour + ":");
        }
        if (minute < 10) {
            sb.append("0" + minute);
        } else {
            sb.append("" + minute);
        }

        // Only START_TIME writes the start field; every other value of selected_Date writes the
        // end field.
        if (selected_Date == START_TIME) {
            et_start_time.setText(sb.toString());
        } else {
            et_end_time.setText(sb.toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The branch depends on which field fired, not on hasFocus. Each branch recolours both
        // borders, so one field ends up blue and the other gray.
        switch (v.getId()) {
            case R.id.et_start_time:
                selected_Date = START_TIME;
                et_start_time.setBackgroundResource(0);
                et_end_time.setBackgroundResource(0);
                et_start_time.setBackgroundResource(R.drawable.shap_blue_round_border);
                et_end_time.setBackgroundResource(R.drawable.shap_gray_round_border);
                break;
            case R.id.et_end_time:
                selected_Date = END_TIME;
                et_start_time.setBackgroundResource(0);
                et_end_time.setBackgroundResource(0);
                et_start_time.setBackgroundResource(R.drawable.shap_gray_round_border);
                et_end_time.setBackgroundResource(R.drawable.shap_blue_round_border);
                break;

        }
    }

    /**
     * Anchors the window to the bottom edge, raised by Utils.dip2px of 16, and sets the bottom
     * animation style before showing. Calling plain show skips these settings.
     */
    public void showDialog() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = Utils.dip2px(getContext(), 16);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
        show();

    }

    /**
     * Fills both fields directly without moving the wheels, so the next scroll overwrites the
     * selected field with the wheel values.
     */
    public void startEndTime(String startTime, String endTime) {

        et_start_time.setText(startTime);
        et_end_time.setText(endTime);

    }

}
