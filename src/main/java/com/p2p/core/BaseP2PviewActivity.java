package com.p2p.core;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.landalia.data.Contact;
import com.landalia.utils.Utils;
import com.liveeye.R;

import java.io.File;

/**
 * Base of the live view and playback screens: binds the video view, takes screenshots, and
 * reports the stream's time and bit rate once a second.
 */
public abstract class BaseP2PviewActivity extends BaseCoreActivity implements MediaPlayer.PlayerListener {
    protected P2PView pView;
    private final Handler handler = new Handler();
    private boolean isGettingBitRate;
    private final Runnable bitRateTask = new Runnable() {
        @Override
        public void run() {
            onAvBytesPerSec(MediaPlayer.getInstance().takeBytesCount());
            onVideoPTS(MediaPlayer.getInstance().getVideoPts());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (pView == null) {
            pView = (P2PView) findViewById(R.id.pView);
        }
    }

    public void initP2PView(int type, int mode, final GestureHandler handler) {
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handler.onTouchEvent(event);
            }
        });
    }

    public void setPanorama(int subType) {
        if (pView != null) {
            pView.setPanorama(subType);
        }
    }

    /**
     * Starts showing the stream once the camera is ready.
     */
    public void startPlay() {
        if (pView != null) {
            pView.startPlayback();
        }
    }

    public void StartGetBitRate() {
        if (!isGettingBitRate) {
            isGettingBitRate = true;
            handler.post(bitRateTask);
        }
    }

    /**
     * Saves the current picture of the camera in the intent's "contact" as a screenshot;
     * position -1 is the user's shot, 0 and up a preset's picture.
     */
    public void captureScreen(int position) {
        onPreCapture(1, -1);
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        onCaptureScreenResult(MediaPlayer.ScreenShot(Utils.getScreenShotPath(contact, 0)), position);
    }

    /**
     * A panorama screen writes the picture itself (saveImage) right after this call; the result
     * is told once it has.
     */
    public void captureScreenPano(final int type, final String path) {
        onPreCapture(1, -1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(new File(path).length() > 0, type);
            }
        });
    }

    /**
     * The screen orientation for a device rotation in degrees.
     */
    public int getOrientationByRotation(int rotation) {
        if (rotation > 45 && rotation <= 135) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (rotation > 135 && rotation <= 225) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation > 225 && rotation <= 315) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Called when the user leaves the screen with the home key.
     */
    public void onHomePressed() {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        onHomePressed();
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        finish();
        return 0;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(bitRateTask);
        super.onDestroy();
    }

    protected abstract void onCaptureScreenResult(boolean success, int position);

    protected abstract void onVideoPTS(long videoPTS);

    protected abstract void onAvBytesPerSec(int bytesPerSec);
}
