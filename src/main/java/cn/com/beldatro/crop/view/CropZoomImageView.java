package cn.com.beldatro.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * The image under the crop frame: it starts scaled so that it covers the frame, can be zoomed by
 * pinching (never smaller than the frame) and moved by dragging (never leaving a gap in the frame).
 * clip returns what lies inside the frame.
 */
public class CropZoomImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final float MAX_SCALE_FACTOR = 4f;

    private int mHorizontalPadding;
    private int mVerticalPadding;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mMinScale = 1f;
    private boolean mInitialized;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;
    private final ScaleGestureDetector mScaleDetector;

    public CropZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_FACTOR, scale * factor));
                factor = target / scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
    }

    public void setVerticalPadding(int padding) {
        mVerticalPadding = padding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mInitialized = false;
        if (getWidth() > 0) {
            fitToFrame();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (!mInitialized && getWidth() > 0) {
            fitToFrame();
        }
    }

    private RectF frame() {
        return new RectF(mHorizontalPadding, mVerticalPadding, getWidth() - mHorizontalPadding,
                getHeight() - mVerticalPadding);
    }

    /** Scales the image so that it just covers the frame, centred on it. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF frame = frame();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        mMinScale = Math.max(frame.width() / dw, frame.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /** Moves the image back so that it leaves no gap inside the frame. */
    private void keepFrameCovered() {
        RectF rect = imageRect();
        RectF frame = frame();
        float dx = 0;
        float dy = 0;
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepFrameCovered();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /** What lies inside the frame, at the size it has on screen. */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        RectF frame = frame();
        int w = Math.max(1, (int) frame.width());
        int h = Math.max(1, (int) frame.height());
        return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, Math.min(w, bitmap.getWidth()),
                Math.min(h, bitmap.getHeight()));
    }
}
