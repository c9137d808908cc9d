/*
 * Shows a tip bar, inflated from a layout, that starts hidden, can be shown with or without
 * automatic hiding, and hides when its close icon is tapped. show() with no argument closes
 * automatically after the duration, which is 5000 ms unless setDuration changes it. Visibility is
 * the only state, and close just sets GONE, so calling it on a hidden view has no further effect.
 */
package com.landalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.liveeye.R;

@SuppressLint("NewApi")
public class MobileFlowTipView extends LinearLayout {

    /**
     * Delay in milliseconds before an auto-closing show hides the view; it is read when show is
     * called, so a change affects only later shows.
     */
    private int duration = 5000;

    public MobileFlowTipView(Context context) {
        this(context, null);
    }

    public MobileFlowTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileFlowTipView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        View root = View.inflate(context, R.layout.moblie_flow_tip, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(root);

        root.findViewById(R.id.iv_close_mobile_flow_tip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        //init动画效果
        setVisibility(View.GONE);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.monitor_buttom_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.monitor_buttom_out);
        // Passing false lets each animation keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(in);
        set.addAnimation(out);
        setAnimation(set);
    }

    public void show() {
        startShow(true);
    }

    public void show(boolean autoClose) {
        startShow(autoClose);
    }

    private void startShow(boolean autoClose) {
        setVisibility(View.VISIBLE);
        if (autoClose) {
            // Each auto-closing show queues its own close and none is removed, so a close that is
            // already pending still runs after a later show.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The close is posted once more to the view's message queue before it runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    });
                }
            }, duration);
        }
    }

    public void close() {
        setVisibility(View.GONE);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
