/*
 * Shows a popup listing the twenty-four one-hour slots of a day and hands the chosen slot to a
 * listener. The constructor fills the slot list first. initBasePopupWindow then inflates the
 * layout and gives that same list to the inner adapter, so getData and the adapter share one list.
 * Each show call fades the host Activity's window alpha from 1 to 0.88, and dismiss fades it back,
 * so the context must be an Activity. A slot tap or the back key on the content view closes the
 * popup.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landalia.entity.TimeSoltBean;
import com.landalia.global.MyApp;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerWindow extends PopupWindow {

    private Context mContext;
    /**
     * Alpha applied to the whole host window while the popup is open; the show and dismiss
     * animators move between this value and 1.
     */
    private float mShowAlpha = 0.88f;
    /**
     * Background kept so setOutsideTouchable can put it back each time outside touches are turned
     * on; it starts as a transparent ColorDrawable.
     */
    private Drawable mBackgroundDrawable;
    private DeviceInfoAdapter adapter;

    /**
     * Filled once in the constructor and passed by reference to DeviceInfoAdapter, so any change
     * made through getData shows up in the list.
     */
    private List<TimeSoltBean> data = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public TimePickerWindow(Context mContext) {
        // Each bean holds a label and the start and end of the slot in milliseconds from midnight;
        // for example slot 02:00-03:00 runs from 2*60*60*1000 = 7,200,000 to 10,800,000. The
        // largest value, 24*60*60*1000 = 86,400,000, still fits in an int.
        data.add(new TimeSoltBean(" 00:00-01:00 ", 0, 1 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 01:00-02:00 ", 1 * 60 * 60 * 1000, 2 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 02:00-03:00 ", 2 * 60 * 60 * 1000, 3 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 03:00-04:00 ", 3 * 60 * 60 * 1000, 4 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 04:00-05:00 ", 4 * 60 * 60 * 1000, 5 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 05:00-06:00 ", 5 * 60 * 60 * 1000, 6 * 60  * 60 * 1000));
        data.add(new TimeSoltBean(" 06:00-07:00 ", 6 * 60 * 60 * 1000, 7 * 60  * 60 * 1000));
        data.add(new TimeSoltBean(" 07:00-08:00 ", 7 * 60 * 60 * 1000, 8 * 60  * 60 * 1000));
        data.add(new TimeSoltBean(" 08:00-09:00 ", 8 * 60 * 60 * 1000, 9 * 60  * 60 * 1000));
        data.add(new TimeSoltBean(" 09:00-10:00 ", 9 * 60 * 60 * 1000, 10 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 10:00-11:00 ", 10 * 60 * 60 * 1000,11 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 11:00-12:00 ", 11 * 60 * 60 * 1000,12 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 12:00-13:00 ", 12 * 60 * 60 * 1000, 13 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 13:00-14:00 ", 13 * 60 * 60 * 1000, 14 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 14:00-15:00 ", 14 * 60 * 60 * 1000,15 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 15:00-16:00 ", 15 * 60 * 60 * 1000,16 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 16:00-17:00 ", 16 * 60 * 60 * 1000,17 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 17:00-18:00 ", 17 * 60 * 60 * 1000,18 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 18:00-19:00 ", 18 * 60 * 60 * 1000,19 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 19:00-20:00 ", 19 * 60 * 60 * 1000,20 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 20:00-21:00 ", 20 * 60 * 60 * 1000,21 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 21:00-22:00 ", 21 * 60 * 60 * 1000,22 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 22:00-23:00 ", 22 * 60 * 60 * 1000,23 * 60 * 60 * 1000));
        data.add(new TimeSoltBean(" 23:00-24:00 ", 23 * 60 * 60 * 1000,24 * 60 * 60 * 1000));
        // mContext must be set before initBasePopupWindow, which uses it to inflate the layout and
        // build the layout manager.
        this.mContext = mContext;
        initBasePopupWindow();
    }

    /**
     * Ties the background to outside touch. When turned on, the stored drawable (transparent by
     * default) is installed, because PopupWindow uses its background to handle touches outside the
     * popup. When turned off, the background is removed, so a drawable given to
     * setBackgroundDrawable only shows while outside touch is on.
     */
    @Override
    public void setOutsideTouchable(boolean outsideTouchable) {
        super.setOutsideTouchable(outsideTouchable);
        if (outsideTouchable) {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x0000000000);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    public List<TimeSoltBean> getData() {
        return data;
    }

    /**
     * Only stores the drawable, then reapplies it through setOutsideTouchable so the background
     * and outside touch stay in step.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    /**
     * Order matters here. setOutsideTouchable(true) installs the transparent background, and focus
     * lets the content view receive the back key. setContentView goes through the override below,
     * which measures the view and attaches the key listener.
     */
    private void initBasePopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        View view = View.inflate(mContext, R.layout.pop_deviceinfo_for_playback, null);
        setContentView(view);
        RecyclerView rvDeviceInfo = (RecyclerView) view.findViewById(R.id.rv_deviceinfo);
        // Fixes the list height at a third of MyApp.SCREENHIGHT, so the slots scroll instead of
        // stretching the popup; a value of 1920 gives 640 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MyApp.SCREENHIGHT / 3);
        rvDeviceInfo.setLayoutParams(params);
        rvDeviceInfo.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DeviceInfoAdapter(data);
        rvDeviceInfo.setAdapter(adapter);
    }

    /**
     * Measures the view with UNSPECIFIED specs so its size is known before it is shown. A null
     * view is ignored completely and the previous content stays.
     */
    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Each show variant calls the platform method first, then starts a new fade animator.
     */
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

    /**
     * Runs on the back key and on every item click; it fades the host window back to full opacity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dismissAnimator().start();
    }

    /**
     * Builds a new animator on each call, going from 1 to mShowAlpha over 360 ms; each frame
     * writes the value to the Activity window.
     */
    private ValueAnimator showAnimator() {
        ValueAnimator alphaValue = ValueAnimator.ofFloat(1f, mShowAlpha);
        alphaValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(current);
            }
        });
        alphaValue.setDuration(360);
        return alphaValue;
    }

    /**
     * Reverse of showAnimator: goes from mShowAlpha back to 1 over 320 ms, so the host window ends
     * fully opaque.
     */
    private ValueAnimator dismissAnimator() {
        ValueAnimator alphaValue = ValueAnimator.ofFloat(mShowAlpha, 1f);
        alphaValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(current);
            }
        });
        alphaValue.setDuration(320);
        return alphaValue;
    }

    /**
     * The back key closes the popup and is consumed; every other key returns false, so normal
     * handling goes on.
     */
    private void addKeyListener(View contentView) {
        if (contentView != null) {
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Changes the alpha of the whole Activity window, which dims what sits behind the popup. It
     * casts the context, so a non-Activity context fails here.
     */
    private void setWindowBackgroundAlpha(float alpha) {

        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha=alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * May stay null; item clicks then only dismiss the popup.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 弹框数据
     */
    class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.DViewHolder> {
        /**
         * The constructor replaces this empty list with the outer slot list.
         */
        private List<TimeSoltBean> data = new ArrayList<>();

        public DeviceInfoAdapter(List<TimeSoltBean> data) {
            this.data = data;
        }

        @Override
        public DViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row with the outer popup's context.
            return new DViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_deviceinfo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DViewHolder holder, int position) {
            // The bean is captured for the click handler. The popup is dismissed before the
            // listener runs, so the listener sees it already closed.
            TimeSoltBean time = data.get(position);
            holder.tv_device_name.setText(time.getTimeSolt());
            holder.ll_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.click(v,time);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always 24 unless the shared list is changed through getData.
            return data.size();
        }

        class DViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_device;
            TextView tv_device_name;

            public DViewHolder(View itemView) {
                super(itemView);
                ll_device = (LinearLayout) itemView.findViewById(R.id.ll_device_item);

                tv_device_name = (TextView) itemView.findViewById(R.id.tv_device_name);
            }
        }
    }

    /**
     * Receives the tapped row view and its slot bean.
     */
    public interface OnItemClickListener {
        void click(View view, TimeSoltBean timeSolt);
    }
}
