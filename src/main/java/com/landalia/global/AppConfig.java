/*
 * Static settings shared across the app: the video mode asked of cameras, and the folders on
 * external storage where media is saved.
 */
package com.landalia.global;

import android.os.Environment;

public class AppConfig {
    /**
     * Video quality asked of cameras that are not panoramic: 5 = 640 wide, 6 = 320, 7 = 1280.
     */
    public static int VideoMode = 5;

    /**
     * Where screenshots, recordings and preset pictures go on the phone.
     */
    public static class Relese {
        /**
         * Read once, when Relese is first used, so every path below shares the same external
         * storage root.
         */
        private static final String ROOT = Environment.getExternalStorageDirectory().getPath();
        public static final String SCREENSHORT = ROOT + "/screenshot";
        public static final String LOCALVIDEO_PATH = ROOT + "/liveeye/video";
        public static final String PREPOINTPATH = ROOT + "/liveeye/prepoint";
    }
}
