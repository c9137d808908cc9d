/*
 * Stand-in for the holders of the styleable arrays that two views read by position (the arrays
 * themselves are not in the sources): each array has one unnamed entry, so index 0 reads as unset
 * and the views use their defaults.
 */
package com.res;

public class AppAttrs {

    public static class Styleable {
        public static final int[] CornerSectorView = {0};
        public static final int[] ZoomFocus = {0};
    }
}
