/*
 * Stand-in for the gesture-image-view library's GestureImageView. It is a stand-in written here: an
 * image view that fits its image, zooms it by pinch or double tap, pans it by drag within its
 * bounds, and treats a single tap as a click.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private float scale = 1f;
    private float minScale = 0.75f;
    private float centerX = -1;
    private float centerY = -1;
    private boolean recycle;
    private GestureImageViewListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > 1f ? 1f : DOUBLE_TAP_SCALE);
                centerX = getWidth() / 2f;
                centerY = getHeight() / 2f;
                redraw();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(-distanceX, -distanceY);
                if (listener != null) {
                    listener.onPosition(centerX, centerY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                redraw();
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        this.listener = listener;
    }

    public void recycleWhenDetachedFromWindow(boolean recycle) {
        this.recycle = recycle;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /** Sets the zoom, as a factor of the size at which the image fits the view. */
    public void setScale(float newScale) {
        scale = Math.max(minScale, Math.min(MAX_SCALE, newScale));
        clampPosition();
        if (listener != null) {
            listener.onScale(scale);
        }
    }

    public float getScale() {
        return scale;
    }

    /** Places the image's centre at this point of the view. */
    public void setImagePosition(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public void redraw() {
        postInvalidate();
    }

    private float fitScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    private float scaledWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth() * fitScale() * scale;
    }

    private float scaledHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight() * fitScale() * scale;
    }

    /** The leftmost centre position the image may take while panning, or 0 when it fits the width. */
    public float getBoundaryLeft() {
        float w = scaledWidth();
        return w > getWidth() ? getWidth() - w / 2 : 0;
    }

    /** The rightmost centre position the image may take while panning, or 0 when it fits the width. */
    public float getBoundaryRight() {
        float w = scaledWidth();
        return w > getWidth() ? w / 2 : 0;
    }

    private void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        clampPosition();
        redraw();
    }

    private void clampPosition() {
        if (getWidth() == 0) {
            return;
        }
        float w = scaledWidth();
        float h = scaledHeight();
        centerX = w > getWidth() ? Math.max(getWidth() - w / 2, Math.min(w / 2, centerX)) : getWidth() / 2f;
        centerY = h > getHeight() ? Math.max(getHeight() - h / 2, Math.min(h / 2, centerY)) : getHeight() / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerX < 0) {
            centerX = w / 2f;
            centerY = h / 2f;
        }
        clampPosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouch(centerX, centerY);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float s = fitScale() * scale;
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(centerX < 0 ? getWidth() / 2f : centerX, centerY < 0 ? getHeight() / 2f : centerY);
        canvas.scale(s, s);
        d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recycle && getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            setImageDrawable(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
