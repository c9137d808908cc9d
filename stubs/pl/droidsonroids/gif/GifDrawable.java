/*
 * Stand-in for android-gif-drawable (its decoder is native code that does not load on a desktop
 * JVM): the picture of the resource shows still; start, stop and reset only change its state.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class GifDrawable extends InsetDrawable implements Animatable {
    private boolean running = true;
    private int loopCount;

    public GifDrawable(Drawable frame) {
        super(frame, 0);
    }

    public void setLoopCount(int loopCount) {
        // This is stored but never read, unlike the library, where it limits how often the
        // animation loops.
        this.loopCount = loopCount;
    }

    public void reset() {
        running = true;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
