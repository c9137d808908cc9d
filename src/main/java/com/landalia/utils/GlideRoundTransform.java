package com.landalia.utils;

import android.content.Context;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Rounds a loaded picture's corners by 4 dp.
 */
public class GlideRoundTransform extends RoundedCornersTransformation {

    public GlideRoundTransform(Context context) {
        super(context, Utils.dip2px(context, 4), 0);
    }
}
