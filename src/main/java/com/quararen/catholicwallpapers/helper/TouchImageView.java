/*
 * Zooms by scaling the view itself, not the image matrix. The ScaleGestureDetector's listener
 * multiplies a running scale by each gesture step's factor, clamps it, and applies it with the
 * pinch focus as the pivot. onTouchEvent passes every event to the detector.
 */
package com.quararen.catholicwallpapers.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can pinch to zoom, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Clamped to the range 1 to 4: from 3, a factor of 1.5 gives 4.5 and is
                        // held at 4, and a factor of 0.2 gives 0.6 and is raised to 1.
                        scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        setPivotX(detector.getFocusX());
                        setPivotY(detector.getFocusY());
                        setScaleX(scale);
                        setScaleY(scale);
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // super is never called, so touches never reach the view's own click or long-press
        // handling.
        return true;
    }
}
