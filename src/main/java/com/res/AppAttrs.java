/*
 * Exposes two styleable attribute arrays from the app's R class under a fixed name for the two
 * views that read them.
 */
package com.res;

import com.liveeye.R;

/**
 * The styleable arrays that two views read by position, from res/values/attrs.xml.
 */
public class AppAttrs {

    /**
     * The arrays are read from R once, when this class is initialised.
     */
    public static class Styleable {
        public static final int[] CornerSectorView = R.styleable.CornerSectorView;
        public static final int[] ZoomFocus = R.styleable.ZoomFocus;
    }
}
