/*
 * Stand-in for the HDL video player (it wraps a native player, not rebuilt here): a plain frame
 * that counts the play position in time and tells its listener prepared, playing, paused and
 * finished; a clip lasts DURATION.
 */
package com.hdl.vol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VedioPlayer extends FrameLayout {
    public static final long DURATION = 10 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final KSYTextureView textureView = new KSYTextureView(this);
    private OnVedioPalyerListener listener;
    private OnVideoClickListener clickListener;
    private String url;
    private long position;
    private long startedAt = -1;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            position = DURATION;
            startedAt = -1;
            listener.onPlayFinished();
        }
    };

    public interface OnVideoClickListener {
        void onClickVedioArea(boolean isPlay);

        void onClickPlayIcon(boolean isPlay);
    }

    public VedioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickVedioArea(isPlaying());
                }
            }
        });
    }

    public void setLooping(boolean looping) {
    }

    public KSYTextureView getTextureView() {
        return textureView;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        clickListener = listener;
    }

    boolean isPlaying() {
        return startedAt >= 0;
    }

    public void play(String url, OnVedioPalyerListener listener) {
        this.listener = listener;
        this.url = url;
        position = 0;
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                VedioPlayer.this.listener.onPrepare(DURATION);
                startPlay();
            }
        });
    }

    public void reload(String url) {
        this.url = url;
        position = 0;
        listener.onReload();
        startPlay();
        listener.onReloadSuccess();
    }

    public String getUrl() {
        return url;
    }

    public void startPlay() {
        if (!isPlaying() && listener != null) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(finish, DURATION - position);
            listener.onStartPaly();
        }
    }

    public void pausePlay() {
        if (isPlaying()) {
            position = getCurrentPosition();
            startedAt = -1;
            handler.removeCallbacks(finish);
            listener.onPuase(position);
        }
    }

    public void stopPlay() {
        pausePlay();
        position = 0;
        if (listener != null) {
            listener.onStop();
        }
    }

    public void seekTo(long position) {
        boolean playing = isPlaying();
        pausePlay();
        this.position = Math.max(0, Math.min(DURATION, position));
        if (playing) {
            startPlay();
        }
    }

    public long getCurrentPosition() {
        return isPlaying() ? Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    /**
     * The frame shown: plain black.
     */
    public Bitmap getScreenShot() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    public void runInBackground(boolean pause) {
        if (pause) {
            pausePlay();
        }
    }

    public void runInForeground() {
        startPlay();
    }
}
