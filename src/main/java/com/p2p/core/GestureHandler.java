package com.p2p.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches on the video into single taps and drags from a start to an end point.
 */
public class GestureHandler {
    private final GestureDetector detector;
    private final GestureCallback callback;
    private MotionEvent start;

    public interface GestureCallback {
        void onSingleTap(MotionEvent event);

        void onZoomGesture(MotionEvent startEvent, MotionEvent endEvent);
    }

    public GestureHandler(Context context, GestureCallback callback) {
        this.callback = callback;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                GestureHandler.this.callback.onSingleTap(e);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            start = MotionEvent.obtain(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && start != null) {
            callback.onZoomGesture(start, event);
            start.recycle();
            start = null;
        }
        return true;
    }
}
