/*
 * A panel for a video area that switches between an error state with a retry control and a loading
 * state with a Lottie animation. init inflates the layout into this view and routes taps on the
 * refresh icon or the error text to one refreshClickListener. Callers switch states with setError
 * and setLoading; each call sets the visibility of all five children, so the last call wins.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.liveeye.R;

public class MonitorLoadErrorView extends RelativeLayout {

    private ImageView iv_refresh;
    private TextView tx_error,tx_loading;
    private ProgressBar prg_monitor;
    private Context context;
    private LottieAnimationView  animation_view;

    public MonitorLoadErrorView(Context context) {
        // Every constructor inflates the layout, so the child fields are set before setError and
        // setLoading are called.
        super(context);
        this.context = context;
        init();
    }

    public MonitorLoadErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MonitorLoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly to this layout, so
        // findViewById below can find them.
        inflater.inflate(R.layout.monitor_load_error, this);

        iv_refresh = (ImageView)findViewById(R.id.iv_refresh);
        tx_error = (TextView)findViewById(R.id.tx_error);
        tx_loading = (TextView)findViewById(R.id.tx_loading);
        prg_monitor = (ProgressBar)findViewById(R.id.prg_monitor);
        animation_view = (LottieAnimationView)findViewById(R.id.animation_view);


        // Both controls do the same thing; with no listener set, a tap does nothing.
        iv_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        tx_error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Public, so it can be set directly as well as through the setter; it is read at tap time, so
     * it can be set after init.
     */
    public refreshClickListener listener;
    public void setRefreshClickListener(refreshClickListener listener){
        this.listener = listener;
    }

    /**
     * Shows the given message with the refresh icon and hides the loading views.
     */
    public void setError(String error){
        iv_refresh.setVisibility(VISIBLE);
        tx_error.setText(error);
        tx_error.setVisibility(VISIBLE);
        tx_loading.setVisibility(GONE);
        prg_monitor.setVisibility(GONE);
        animation_view.setVisibility(GONE);
        tx_loading.setVisibility(GONE);
    }

    /**
     * Leaves the animation as the visible loading indicator and hides the retry controls; the
     * progress bar stays hidden in both states.
     */
    public void setLoading(){
        iv_refresh.setVisibility(GONE);;
        tx_error.setVisibility(GONE);
        tx_loading.setVisibility(VISIBLE);
        prg_monitor.setVisibility(GONE);
        animation_view.setVisibility(VISIBLE);
        tx_loading.setVisibility(GONE);
    }

    public interface refreshClickListener{
        void onRefresh();
    }
}
