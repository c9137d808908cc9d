/*
 * Abstract activity base that turns touches on the P2P video view into tap and zoom actions, and
 * keeps screen-mode and flip flags for subclasses. initP2PView hands a GestureHandler an inner
 * listener, which forwards single taps to onP2PViewSingleTap and turns long diagonal drags into
 * onZoomPicture calls with a ZoomDirection. DoubleTap and initScaleView act directly on the
 * inherited pView. Subclasses supply the three abstract hooks.
 */
package com.p2p.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;

public abstract class Base3DGestureActivity extends BaseP2PviewActivity implements MediaPlayer.PlayerListener {




    /**
     * Each call passes the drag rectangle with the smaller x and y first (p1, p2) and the larger
     * second (p3, p4), whichever way the finger moved.
     */
    protected abstract void onZoomPicture(float p1, float p2, float p3, float p4, ZoomDirection p5);

    protected abstract void turnCamera();

    protected abstract void onP2PViewSingleTap(MotionEvent p1);

    int count;
    private final int MSG_SHOW_CAPTURERESULT;
    private final int MINX;
    private final int MINY;
    private final int USR_CMD_OPTION_PTZ_TURN_LEFT;
    private final int USR_CMD_OPTION_PTZ_TURN_RIGHT;
    private final int USR_CMD_OPTION_PTZ_TURN_UP;
    private final int USR_CMD_OPTION_PTZ_TURN_DOWN;
    public boolean isFullScreen;
    public boolean isLand;
    public boolean isHalfScreen;
    public boolean isHorizontalFlip;
    public boolean isVerticalFlip;
    private String TAG;

    public Base3DGestureActivity() {
        MSG_SHOW_CAPTURERESULT = 2;
        // Minimum drag distance, in MotionEvent pixel units, that each axis must reach before a
        // drag counts as a zoom gesture.
        MINX = 100;
        MINY = 100;
        USR_CMD_OPTION_PTZ_TURN_LEFT = 0;
        USR_CMD_OPTION_PTZ_TURN_RIGHT = 1;
        USR_CMD_OPTION_PTZ_TURN_UP = 2;
        USR_CMD_OPTION_PTZ_TURN_DOWN = 3;
        isFullScreen = false;
        isLand = true;
        isHalfScreen = true;
        isHorizontalFlip = false;
        isVerticalFlip = false;
        TAG = "BaseMonitorActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void initP2PView(int screen_w, int screen_h) {
        // The GestureListener built here is what routes gestures back into this activity's
        // abstract hooks.
        initP2PView(screen_w ,screen_h, new GestureHandler(this,new GestureListener()));
    }

    /**
     * Takes height before width, the reverse of initP2PView, and assumes pView already exists
     * since it is not null-checked.
     */
    public void initScaleView(Activity activity, int screen_h, int screen_w) {
        pView.setmActivity(activity);
        pView.setScreen_W(screen_w);
        pView.setScreen_H(screen_h);
        pView.initScale();
        pView.setIsUseZoomGesture(true);
    }

    public void setMute(boolean isMute){
        try {
            MediaPlayer.getInstance()._SetMute(isMute);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //双击图片
    public void DoubleTap(MotionEvent e){
        // Only panoramic views of shape type 4 get the shape-specific double tap, which runs
        // before the generic scale below.
        if (pView != null && pView.isPanorama()
                && pView.getShapeType() == 4) {
            if (pView.getIsFourFace()) {
                pView.doubleTapFourFace(e.getX(), e.getY());
            } else {
                pView.doubleTapShape(e.getX(), e.getY());
            }
        }
        // Runs for any non-null view, including after the panorama handling above.
        if (pView != null) {
            pView.doubleTapScale(e.getX(), e.getY());
        }
    }



    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
    }

    public void setHalfScreen(boolean halfScreen) {
        isHalfScreen = halfScreen;
        if (halfScreen) {
            // Entering half screen resets count.
            count = 0;
        }
    }

    @Override
    protected void onAvBytesPerSec(final int bps) {
    }


    public enum ZoomDirection {
        USELESS,
        ZOOM_IN_PICTURE,
        ZOOM_OUT_PICTURE;
    }
    public void gestureFlip(boolean isHorizontal, boolean isVertical) {
        isHorizontalFlip = isHorizontal;
        isVerticalFlip = isVertical;
    }

    public boolean onP2PViewTouch(MotionEvent event) {
        Log.d("get_three_data", "onP2PViewTouch:" + "x=" + event.getX() + " ;y= "+event.getY());
        // Always reports the event as consumed; it only logs coordinates.
        return true;
    }

    private class GestureListener implements GestureHandler.GestureCallback {
        @Override
        public void onSingleTap(MotionEvent event){
            Base3DGestureActivity.this.onP2PViewSingleTap(event);
        }

        @Override
        public void onZoomGesture(MotionEvent startEvent, MotionEvent endEvent){
            float delX = endEvent.getX() - startEvent.getX();
            float delY = endEvent.getY() - startEvent.getY();

            // ignore short drags on either axis
            if (Math.abs(delX) < MINX || Math.abs(delY) < MINY) {
                return;
            }
            // Mixed signs, such as +150 and -150, pass the threshold but match neither branch, so
            // nothing is called.
            if (delX > 0 && delY > 0) {
                Base3DGestureActivity.this.onZoomPicture(startEvent.getX(), startEvent.getY(),endEvent.getX(), endEvent.getY(),
                        ZoomDirection.ZOOM_IN_PICTURE);
            }
            if (delX < 0 && delY < 0) {
                // End and start are swapped so the smaller corner still comes first.
                Base3DGestureActivity.this.onZoomPicture(endEvent.getX(), endEvent.getY(),startEvent.getX(), startEvent.getY(),
                        ZoomDirection.ZOOM_OUT_PICTURE);
            }
        }
    }

}
