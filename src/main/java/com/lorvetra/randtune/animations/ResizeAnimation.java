package com.lorvetra.randtune.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view from its current height to the given size, width along with height, so a square
 * view stays square.
 */
public class ResizeAnimation extends Animation {

    View view;
    int startSize;
    int targetSize;

    public ResizeAnimation(View view, int size) {
        this.view = view;
        this.startSize = view.getHeight();
        this.targetSize = size;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newSize = (int) (startSize + (targetSize - startSize) * interpolatedTime);
        view.getLayoutParams().height = newSize;
        view.getLayoutParams().width = newSize;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
