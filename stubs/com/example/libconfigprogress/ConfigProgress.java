/*
 * Stand-in for the in-house "libconfigprogress" module (not served by any registry): a progress
 * view that runs from 0 to its target over a set time and reports start and finish.
 */
package com.example.libconfigprogress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class ConfigProgress extends View {
    private static final int TICK = 100;
    protected int progress;
    private int target = 100;
    private int status;
    private long duratime = 30000L;
    private boolean running;
    @SuppressWarnings("rawtypes")
    private ConfigProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            int step = Math.max(1, (int) (100L * TICK / Math.max(TICK, duratime)));
            progress = Math.min(target, progress + step);
            invalidate();
            if (progress >= 100) {
                finish();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public ConfigProgress(Context context) {
        super(context);
    }

    public ConfigProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuratime(long duratime) {
        this.duratime = duratime;
    }

    @SuppressWarnings("rawtypes")
    public void setProgressListner(ConfigProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the run: the listener's onStart sets it going.
     */
    @SuppressWarnings("unchecked")
    public void start() {
        if (listener != null) {
            listener.onStart(this);
        } else {
            run();
        }
    }

    void run() {
        running = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Sets where the run goes and the status reported when it gets to 100.
     */
    public void setProgress(int target, int status) {
        this.target = target;
        this.status = status;
    }

    public void updateProgress(int progress, int status) {
        this.progress = progress;
        this.status = status;
        invalidate();
    }

    public void finishWithProgress(int progress, int status) {
        this.progress = progress;
        this.status = status;
        finish();
    }

    public int getProgress() {
        return progress;
    }

    @SuppressWarnings("unchecked")
    private void finish() {
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onFinish(this, status);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !running && progress == 0) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
