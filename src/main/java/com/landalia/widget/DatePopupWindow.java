/*
 * Shows a date picker in a popup that takes three quarters of the screen height and two thirds of
 * its width. The selectable range is given as yyyy-MM-dd strings, and the chosen day is reported
 * through OnItemClickListener. Each show method starts an animation that fades the host activity
 * window's alpha to 0.88, and dismiss fades it back to 1. The popup closes on an outside touch,
 * the back key or the close icon. The context must be an Activity, because the fade casts it to
 * one.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.landalia.global.MyApp;
import com.liveeye.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePopupWindow extends PopupWindow {
    public final static int FILTER_TIME_NO_LIMIT = -1;

    /**
     * Passing this string as a range bound means the current moment rather than a parsed date.
     */
    public static final String KEY_ISNULL = "-1";
    private Drawable mBackgroundDrawable;
    /**
     * Window alpha that the host activity is faded to while the popup is shown.
     */
    private float mShowAlpha = 0.88F;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public DatePopupWindow(Context context, String startdate, String endDate) {
        this.mContext = context;
        initBasePopupWindow(getMinDate(startdate), getMinDate(endDate));

    }

    /**
     * Converts a range bound to epoch milliseconds. The KEY_ISNULL marker gives the current time,
     * and any other string is parsed with the pattern yyyy-MM-dd at local midnight. A string that
     * fails to parse leaves the result at 0, the epoch.
     */
    private long getMinDate(String startdate) {
        long time = 0;
        if (KEY_ISNULL.equals(startdate)) {
            time = System.currentTimeMillis();
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date = simpleDateFormat.parse(startdate);
                time = date.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Outside-touch dismissal is tied to having a background. Enabling it installs the stored
     * drawable, or a fully transparent ColorDrawable if none was set, and disabling it removes the
     * background.
     */
    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        if (touchable) {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    private void initBasePopupWindow(long sTime, Long eTime) {
        //设置进入和退出动画
        setAnimationStyle(android.R.style.Animation_Dialog);
        //设置宽高
        setHeight(MyApp.SCREENHIGHT * 3 / 4);
        setWidth(MyApp.SCREENWIGHT * 2 / 3);

        //点击外边讯区消失
        setOutsideTouchable(true);
        //消费返回键
        setFocusable(true);

        View v = View.inflate(mContext, R.layout.pop_date_select, null);

        // The device button reports -1 for year, month and day instead of a date.
        v.findViewById(R.id.tv_timedialog_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.click(v, -1, -1, -1);
            }
        });
        v.findViewById(R.id.iv_close_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DatePicker datePicker = v.findViewById(R.id.calendarView);
        // The bounds come from getMinDate, and the picker then starts on today's date.
        datePicker.setMinDate(sTime);
        datePicker.setMaxDate(eTime);
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(System.currentTimeMillis()));

        datePicker.init(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so the month is shifted by one: picking the
                // third month reports 3, not 2.
                if (onItemClickListener != null)
                    onItemClickListener.click(view, datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            }
        });


        setContentView(v);
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // Measuring with 0,0 (UNSPECIFIED specs) gives the content its natural size before the
            // popup shows it.
            contentView.measure(0, 0);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        showAnimator().start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The window is already gone when the fade back to full alpha starts, so the activity
        // brightens after the popup disappears.
        dismissAnimator().start();
    }

    private ValueAnimator showAnimator() {
        // Runs from 1.0 to 0.88 over 360ms and pushes each value into the activity window's alpha.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1.0f, mShowAlpha);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });

        alphaAnim.setDuration(360);
        return alphaAnim;
    }

    private ValueAnimator dismissAnimator() {
        // Mirror of showAnimator: goes from 0.88 back to 1.0 over 320ms.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(mShowAlpha, 1.0f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });

        alphaAnim.setDuration(320);
        return alphaAnim;
    }

    private void addKeyListener(View contentView) {
        if (contentView != null) {
            // The content must be focusable in touch mode to receive key events, so that the back
            // key reaches this listener. Other keys return false and pass through.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    private void setWindowBackgroundAlpha(float alpha) {
        // Casting the context to Activity is why the popup must be built with an Activity.
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void click(View view, int year, int month, int day);

    }
}
