package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The surface the video is shown on.
 */
public class BaseP2PView extends View {

    public interface OnSurfaceListener {
        void onAngleChangeListner(float angle);
    }

    public BaseP2PView(Context context) {
        super(context);
    }

    public BaseP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
