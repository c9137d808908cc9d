/*
 * Plays the shutter sound through one shared MediaPlayer. The player is created from the raw
 * resource on the first start and reused by later starts. After release clears it, the next start
 * creates a new one.
 */
package com.landalia.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.liveeye.R;

/**
 * 截图时候的快门音效
 */

public class ScreenShutSoundUtils {

    private MediaPlayer mediaPlayer;
    private static ScreenShutSoundUtils mScreenShutSoundUtils;

    private ScreenShutSoundUtils() {

    }

    public static ScreenShutSoundUtils getInstance() {
        // The lock covers only the creation of the instance.
        synchronized (ScreenShutSoundUtils.class) {
            if (mScreenShutSoundUtils == null) mScreenShutSoundUtils = new ScreenShutSoundUtils();
        }
        return mScreenShutSoundUtils;
    }

    public void start(Context context) {
        if (mediaPlayer == null)
            mediaPlayer = MediaPlayer.create(context, R.raw.photoshutter);
        mediaPlayer.start();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
