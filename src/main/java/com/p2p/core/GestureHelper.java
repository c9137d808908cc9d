package com.p2p.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports the taps on a view to a listener whose methods default to doing nothing.
 */
public class GestureHelper {
    private final GestureDetector detector;

    public static class GestureListener {
        public boolean onSingleTap(MotionEvent event) {
            return false;
        }
    }

    public GestureHelper(Context context, final GestureListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTap(e);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
