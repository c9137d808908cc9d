/*
 * Turns an Android Animation's per-frame progress into callbacks: each frame passes the
 * interpolated time to the registered ArcAnimalListener, which decides what changes.
 */
package com.landalia.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcAnimal extends Animation {

    private ArcAnimalListener arcAnimalListener;

    public void setArcAnimalListener(ArcAnimalListener arcAnimalListener) {
        this.arcAnimalListener = arcAnimalListener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The listener must be set before the animation starts, since every frame calls it.
        arcAnimalListener.transformation(interpolatedTime);
    }

    public interface ArcAnimalListener {
        public void transformation(float interpolatedTime);
    }


}
