/*
 * Hosts one screenshot child, created lazily on the first show call and reused after. Clicks on it
 * forward the most recently shown path to an optional listener, and hiding only marks the child
 * gone.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeP2PView extends RelativeLayout {


    private Context mContext;
    private ScreenshotView screenshot_view;


    public RelativeP2PView(Context context) {
        this(context, null);
    }

    public RelativeP2PView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeP2PView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;


    }

    public void showScreenShotImageView(final String path, int priority, float bl) {
        // The child is added only once, so later calls reuse it instead of stacking new views.
        if(screenshot_view == null) {
            screenshot_view = new ScreenshotView(mContext);
            addView(screenshot_view);
        }
        // The click handler is rebound on each call so that clicks report the newest path. The
        // listener field is read at click time, so a listener set later still works.
        screenshot_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClickScreenShot(path);
                }
            }
        });
        screenshot_view.loading(path, priority, bl);
    }

    public void hideScreenshotImageView() {
        if(screenshot_view != null) {
            screenshot_view.setVisibility(GONE);
        }
    }


    public ScreenShotListener listener;

    public void setScreenShotListener(ScreenShotListener l) {
        this.listener = l;
    }

    public interface ScreenShotListener {
        void onClickScreenShot(String path);
    }


}
