/*
 * Stand-in for the in-house "scaleimage" module (not served by any registry): a pager of pictures
 * and recordings; a double tap zooms a picture, a tap on a recording asks to play it.
 */
package com.lib.scaleimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPagerImpl extends ViewPager {

    public PhotoViewPagerImpl(Context context) {
        super(context);
    }

    public PhotoViewPagerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
