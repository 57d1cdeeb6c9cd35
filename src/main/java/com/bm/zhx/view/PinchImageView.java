/*
 * An ImageView for viewing large images, with pinch zoom, double-tap zoom and dragging while
 * zoomed in. Two matrices are combined: baseMatrix fits the image centred in the content area, and
 * zoomMatrix holds the user's scale and offset on top of it. Every gesture changes zoomMatrix and
 * then runs fixTranslation, which keeps the image centred or edge-to-edge and pushes the combined
 * matrix to the view. A new drawable or view size resets both matrices.
 */
package com.bm.zhx.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * <li>功能描述：可双指缩放、双击缩放、放大后拖动的ImageView（查看大图）
 */
public class PinchImageView extends ImageView {
    /**
     * Zoom is limited to 1x..4x of the fitted size; double tap jumps to 2x.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    // 图片适应控件居中显示的矩阵
    private Matrix baseMatrix;
    // 用户缩放、拖动的矩阵
    private Matrix zoomMatrix;
    /**
     * Reused to hold base followed by zoom, avoiding a new Matrix on every update.
     */
    private Matrix drawMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        drawMatrix = new Matrix();
        // MATRIX scale type is needed for setImageMatrix to take effect. The call goes to super so
        // it does not depend on any setScaleType override.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new zoom. From 3x with a factor of 1.5 the target is min(4.5, 4) = 4,
                // so the matrix is scaled by 4/3 around the fingers' focus.
                float target = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets GestureDetector go on to report scrolls and
                // taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a tap is known not to be a double tap, so click listeners do not
                // run on double taps.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to the fitted view; otherwise it zooms to 2x around
                // the tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                fixTranslation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored at 1x and while a pinch is in progress, so the two gestures do
                // not fight over the offset.
                if (getScale() <= 1f || scaleDetector.isInProgress())
                    return false;
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                return true;
            }
        });
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造方法中也会调用，此时还未初始化
        if (zoomMatrix != null)
            resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // baseMatrix depends on the content size, so a size change refits the image and drops the
        // current zoom.
        resetMatrix();
    }

    /**
     * 还原为适应控件、居中显示
     */
    private void resetMatrix() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // If the drawable has no intrinsic size or the view has no content area yet, baseMatrix
        // stays the identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // Post-concatenating applies the zoom after the fit, in view coordinates, so gesture focus
        // points map straight onto zoomMatrix.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only MSCALE_X is read, because every scale applied to zoomMatrix is uniform; the value
        // is the zoom relative to the fitted size.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 当前图片显示的区域
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        // Maps the drawable's bounds through the combined matrix, giving its current position in
        // content-area coordinates.
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片比控件小时居中，比控件大时不留空白
     */
    private void fixTranslation() {
        RectF rect = getImageRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0, dy = 0;
            // A side no larger than the view is centred. For example, an 800 px wide image in a
            // 1000 px view with left at 50 moves by (1000 - 800) / 2 - 50 = 50.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
        }
        // Runs even with no drawable, so the view always shows the latest matrices.
        applyMatrix();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // 放大后还能拖动时，ViewPager不切换页面
        RectF rect = getImageRect();
        if (rect == null || getScale() <= 1f)
            return false;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Direction < 0 asks whether the image extends past the left edge, and > 0 past the right
        // edge. The 0.5 px margin absorbs float rounding so a pager can still turn once an edge is
        // reached.
        return direction < 0 ? rect.left < -0.5f : rect.right > viewWidth + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With two or more fingers the parent is asked not to intercept, so a pinch is not taken
        // over as a page swipe.
        if (event.getPointerCount() > 1 && getParent() != null) {
            // 双指缩放时不让父控件拦截
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so the detectors receive the whole gesture stream.
        return true;
    }
}
