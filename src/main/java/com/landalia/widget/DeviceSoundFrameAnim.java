/*
 * Plays a looping frame animation from bitmap resources on a transparent surface drawn above other
 * windows. surfaceCreated starts a background thread whose run loop draws one frame every
 * mFrameSpaceTime ms while mIsDraw is true. surfaceDestroyed clears the flag and waits one frame
 * period so the loop can end. Each frame is decoded from its resource, drawn at the top-left,
 * posted and then recycled.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.liveeye.R;

public class DeviceSoundFrameAnim extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private long mFrameSpaceTime = 150;
    private SurfaceHolder mHolder;
    private boolean mIsDraw = true;
    private Bitmap mBitmap;
    private Thread mThread;
    private int mCurrentIndext = 0;
    /**
     * Frame resource ids, shown in order and then repeated; they can be replaced through
     * setmBitmapResourceIds.
     */
    public int[] mBitmapResourceIds = new int[]{R.drawable.device_sound1, R.drawable.device_sound2, R.drawable.device_sound3};

    public DeviceSoundFrameAnim(Context context) {
        this(context, null);
    }

    public DeviceSoundFrameAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceSoundFrameAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Places the surface above the window and makes it translucent, so cleared pixels show
        // what lies beneath.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mBitmapResourceIds != null) {
            mThread = new Thread(this);
            mThread.start();
            mIsDraw = true;
        }
    }

    public void setmBitmapResourceIds(int[] mBitmapResourceIds) {
        this.mBitmapResourceIds = mBitmapResourceIds;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destory();
    }

    private void destory() {
        mIsDraw = false;
        try {
            // Sleeps one frame period so a loop iteration already in progress can finish and see
            // the cleared flag.
            Thread.sleep(mFrameSpaceTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        synchronized (mHolder) {
            while (mIsDraw) {
                try {
                    drawView();
                    Thread.sleep(mFrameSpaceTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawView() {
        Canvas mCanvas = mHolder.lockCanvas();
        try {
            // Clears the previous frame to transparent before drawing the next one.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mBitmap = BitmapFactory.decodeResource(getResources(), mBitmapResourceIds[mCurrentIndext]);
            mCanvas.drawBitmap(mBitmap, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The index advances even when drawing fails; with three frames it goes 0, 1, 2, 0.
            mCurrentIndext++;
            if (mCurrentIndext == mBitmapResourceIds.length) {
                mCurrentIndext = 0;
            }
            if (mCanvas != null) {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
            // Each frame's bitmap is freed once it is posted, and the next frame is decoded
            // afresh.
            recycle(mBitmap);

        }
    }

    private void recycle(Bitmap mBitmap) {
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

}
