/*
 * Stand-in for android-gif-drawable (its decoder is native code that does not load on a desktop
 * JVM): the picture of the resource shows still; start, stop and reset only change its state.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() != null) {
            // Only the inflated drawable is wrapped, and later setImageResource calls are not,
            // unlike in the library.
            setImageDrawable(new GifDrawable(getDrawable()));
        }
    }
}
