/*
 * Stand-in for Lottie's animation view (Lottie 2.x needs a support library that is not served):
 * an image view that shows the drawable it is given and plays nothing.
 */
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
