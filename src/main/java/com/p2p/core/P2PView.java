/*
 * Holds the zoom and display state that the host sets, and uses it in onDraw. Host code passes in
 * the activity, screen size, gesture flags and linked controls. The double-tap methods change
 * scale and the focus point, and each draw reads them. Once startPlayback has run, every onDraw
 * pulls a frame sized to the view from the MediaPlayer singleton, stretches it over the whole view
 * and schedules the next draw. Full-screen and orientation changes only request a new layout.
 * getBlackHigh derives the letterbox height from the current size.
 */
package com.p2p.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the call's video: once playback starts it draws the frames the player gives, scaled to
 * the view and zoomed by double taps.
 */
public class P2PView extends BaseP2PView {
    /**
     * The pair that came with the camera's accept: how to show the video and its ratio.
     */
    public static int showType, ratioType, type, mode, subType, acceptType, acceptSubType;

    /**
     * Read only by updateScreenOrientation. While it is null, the orientation stays at whatever
     * setOritation last stored.
     */
    private Activity mActivity;
    private int screen_W, screen_H;
    private boolean isUseZoomGesture;
    /**
     * Zoom factor used as the canvas scale in onDraw. doubleTapScale only ever sets it to 1 or 2,
     * and initScale resets it to 1.
     */
    private float scale = 1f;
    /**
     * Pivot of the canvas scale in onDraw, in view pixels. All three double-tap methods overwrite
     * it.
     */
    private float focusX, focusY;
    /**
     * Zero means not panorama. isPanorama tests for any non-zero subtype.
     */
    private int panoramaSubType;
    private int shapeType;
    private boolean isFourFace;
    private boolean isPlaying;
    private boolean isFullScreen;
    private int oritation = Configuration.ORIENTATION_PORTRAIT;
    private View[] linkedViews;
    /**
     * Starts at 2, so hideLinkedView has no effect until mode 1 is set.
     */
    private int linkedViewMode = 2;
    private OnSurfaceListener surfaceListener;

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setScreen_W(int w) {
        this.screen_W = w;
    }

    public void setScreen_H(int h) {
        this.screen_H = h;
    }

    public void initScale() {
        // Only the zoom is reset. The focus point keeps its last value and is used again at the
        // next zoom.
        scale = 1f;
        invalidate();
    }

    public void setIsUseZoomGesture(boolean use) {
        this.isUseZoomGesture = use;
    }

    public void setPanorama(int subType) {
        this.panoramaSubType = subType;
    }

    public boolean isPanorama() {
        return panoramaSubType != 0;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        // Derived once here. doubleTapFourFace can flip it later, so getIsFourFace may then
        // disagree with shapeType == 4.
        isFourFace = shapeType == 4;
        invalidate();
    }

    public boolean getIsFourFace() {
        return isFourFace;
    }

    /**
     * In the four-face view a double tap shows the tapped face alone, and back.
     */
    public void doubleTapFourFace(float x, float y) {
        isFourFace = !isFourFace;
        focusX = x;
        focusY = y;
        invalidate();
    }

    public void doubleTapShape(float x, float y) {
        focusX = x;
        focusY = y;
        invalidate();
    }

    /**
     * Zooms to twice the size around the tapped point, or back to the whole picture.
     */
    public void doubleTapScale(float x, float y) {
        // With gestures off, both the scale and the focus point stay unchanged.
        if (!isUseZoomGesture) {
            return;
        }
        // Any scale above 1 returns to 1. At 1 it becomes 2; for example, a tap at (300, 200) then
        // doubles the picture with that point held in place.
        scale = scale > 1f ? 1f : 2f;
        focusX = x;
        focusY = y;
        invalidate();
    }

    public void fullScreen() {
        isFullScreen = true;
        // A layout pass follows because isFullScreen changes what getBlackHigh returns.
        requestLayout();
    }

    public void halfScreen() {
        isFullScreen = false;
        requestLayout();
    }

    /**
     * The height of the black bands above and below the video in portrait.
     */
    public int getBlackHigh() {
        // Landscape, square or full-screen layouts have no band, so the result is 0.
        if (getHeight() > getWidth() && !isFullScreen) {
            // Assumes a 16:9 video at full width. For a 1080×1920 view, 1080*9/16 = 607 (integer
            // division), and (1920 − 607)/2 = 656 px above and below.
            return (getHeight() - getWidth() * 9 / 16) / 2;
        }
        return 0;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public void updateScreenOrientation() {
        // Reads the current configuration's orientation. Layout is requested even when no activity
        // was set.
        if (mActivity != null) {
            oritation = mActivity.getResources().getConfiguration().orientation;
        }
        requestLayout();
    }

    public void setLinkedView(View[] views) {
        this.linkedViews = views;
    }

    /**
     * 1 in landscape, where the linked views come and go with taps; 2 keeps them shown.
     */
    public void setLinkedViewMode(int mode) {
        this.linkedViewMode = mode;
        // Any mode other than 1 shows the views at once. Mode 1 leaves their current visibility as
        // it is.
        if (mode != 1) {
            showLinkedView();
        }
    }

    public void showLinkedView() {
        setLinkedVisibility(View.VISIBLE);
    }

    public void hideLinkedView() {
        // Outside mode 1, hide requests are ignored, so the views stay visible.
        if (linkedViewMode == 1) {
            setLinkedVisibility(View.GONE);
        }
    }

    private void setLinkedVisibility(int visibility) {
        // With no array set, this does nothing. Every element must be non-null.
        if (linkedViews != null) {
            for (View view : linkedViews) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setSurfaceListner(OnSurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public void startPlayback() {
        // onDraw draws nothing until this flag is set.
        isPlaying = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout has given the view a size, so no frame is requested at 0×0.
        if (!isPlaying || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The frame is asked for at the view's size. Drawing into dst with a null source rect
        // stretches the whole bitmap over the view.
        Bitmap frame = MediaPlayer.getInstance().getFrame(getWidth(), getHeight());
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        // save/restore confines the zoom to this frame, so the next draw starts from an unscaled
        // canvas.
        canvas.save();
        // Scaling about the focus point maps (x, y) to (fx + s(x − fx), fy + s(y − fy)). With s =
        // 2 and focus (100, 50), the point (150, 50) lands at (200, 50).
        canvas.scale(scale, scale, focusX, focusY);
        canvas.drawBitmap(frame, null, dst, null);
        canvas.restore();
        // Each draw schedules the next one 40 ms later, about 25 frames a second. The video
        // therefore keeps updating with no outside invalidate calls.
        postInvalidateDelayed(40);
    }
}
