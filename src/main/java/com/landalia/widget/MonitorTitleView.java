/*
 * Builds a title bar over a video view with a back button, a viewer count and a bit-rate readout.
 * The one-argument constructor runs init, which sets a rounded translucent background, the
 * portrait height and the child views; the other constructors do not run init. screenType then
 * switches between the landscape (0) and portrait layouts, and setWatchNumber and setBitRate
 * update the labels.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.landalia.widget.control.RoundDrawable;
import com.liveeye.R;

public class MonitorTitleView extends LinearLayout {
    /**
     * Values for screenType: 0 is landscape, and any value other than 0 takes the portrait branch.
     */
    public  static final int PORTRAIT_SCREEN = 1;
    public  static final int HORIZONTAL_SCREEN = 0;
    /**
     * Bar heights in dp for landscape and portrait, converted with Utils.dip2px.
     */
    public static final int h_height = 55;
    public static final int p_height = 46;
    private ImageView iv_back;
    private TextView tx_number, tx_bit_rate;
    private Context context;
    private static final String TextFormat_Bite = "%db/s";
    private static final String TextFormat_KBite = "%dKb/s";
    private static final String TextFormat_MBite = "%dMb/s";

    public MonitorTitleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MonitorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @SuppressWarnings("deprecation")
    private void init() {
        // Chooses between setBackground and the deprecated setBackgroundDrawable based on
        // Utils.isSpecification(16).
        if (Utils.isSpecification(16)) {
            setBackground(getTextDrawable());
        } else {
            setBackgroundDrawable(getTextDrawable());
        }
        // The bar starts at the portrait height until screenType changes it.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, p_height)));
        //初始化布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.monitor_title_view, this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tx_number = (TextView) findViewById(R.id.tx_number);
        tx_bit_rate = (TextView) findViewById(R.id.tx_bit_rate);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onback();
                }
            }
        });
    }
    public void screenType(int type){
        // The cast needs the view to sit in a RelativeLayout so that its layout params are of that
        // type.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Landscape shows the back button; portrait hides it and gives the count an 18 dp left
        // margin instead.
        if(type == 0){
            iv_back.setVisibility(View.VISIBLE);
            params1.gravity = Gravity.CENTER_VERTICAL;
            tx_number.setLayoutParams(params1);
            params.height = Utils.dip2px(context,h_height);
        }else{
            iv_back.setVisibility(View.GONE);
            params1.leftMargin = Utils.dip2px(context, 18);
            params1.gravity = Gravity.CENTER_VERTICAL;
            tx_number.setLayoutParams(params1);
            params.height = Utils.dip2px(context,p_height);
        }
        this.setLayoutParams(params);
    }

    public void setWatchNumber(int number, boolean isMonitor) {
        // The text is updated even when isMonitor hides the label.
        tx_number.setText(getResources().getString(R.string.monitor_number) + number);
        if (isMonitor) {
            tx_number.setVisibility(View.VISIBLE);
        } else {
            tx_number.setVisibility(View.GONE);
        }
    }

    public void setBitRate(int bit_rate) {
        tx_bit_rate.setText(getBitRateString(bit_rate));
        // Once shown, the rate label stays visible.
        if (tx_bit_rate.getVisibility() != View.VISIBLE) {
            tx_bit_rate.setVisibility(View.VISIBLE);
        }
    }

    private Drawable getTextDrawable() {
        Drawable pressed = new RoundDrawable(R.color.black_50, R.color.alpha, 0, 0);
        return pressed;
    }

    private MonitorTitleView.backClickListener listener;

    public void setBackClickListener(MonitorTitleView.backClickListener listener) {
        this.listener = listener;
    }

    public interface backClickListener {
        void onback();
    }

    /**
     * Uses steps of 1024 with integer division, so values truncate: 1536 gives 1Kb/s and 3,000,000
     * gives 2Mb/s; anything below 1024, negative values included, uses b/s.
     */
    private String getBitRateString(int bit_rate) {
        if (bit_rate < 1024) {
            return String.format(TextFormat_Bite, bit_rate);
        } else if (bit_rate < 1024 * 1024) {
            return String.format(TextFormat_KBite, bit_rate / 1024);
        } else {
            return String.format(TextFormat_MBite, bit_rate / (1024 * 1024));
        }
    }
}
