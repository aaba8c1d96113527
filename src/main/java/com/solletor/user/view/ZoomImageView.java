package com.solletor.user.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its picture: pinch scales it around the fingers (1x to 4x of the fitted
 * size), a double tap toggles between 2x at the tap and the fitted size, and one finger drags a
 * zoomed picture. While not zoomed the layout's own scale type draws the picture. A single tap
 * is reported as a click.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /** The scale type from the layout, drawn while the picture is not zoomed. */
    private ScaleType fitScaleType;
    private final Matrix zoomMatrix = new Matrix();
    /** Zoom relative to the fitted picture; 1 means not zoomed. */
    private float currentScale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        fitScaleType = getScaleType();
        if (fitScaleType == ScaleType.MATRIX) {
            fitScaleType = ScaleType.FIT_CENTER;
        }
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale > 1f && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }
        });
    }

    /**
     * Multiplies the zoom by factor around (focusX, focusY), kept within 1x..MAX_SCALE.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (currentScale == 1f) {
            // Start from the matrix the fitted scale type draws with.
            zoomMatrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        float target = Math.max(1f, Math.min(MAX_SCALE, currentScale * factor));
        if (target == 1f) {
            resetZoom();
            return;
        }
        float applied = target / currentScale;
        currentScale = target;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        setImageMatrix(zoomMatrix);
    }

    private void resetZoom() {
        currentScale = 1f;
        zoomMatrix.reset();
        super.setScaleType(fitScaleType);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (scaleType != ScaleType.MATRIX) {
            fitScaleType = scaleType;
            currentScale = 1f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
