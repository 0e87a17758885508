/*
 * Renders a pannable, zoomable window of a bitmap whose pan position and zoom live in a shared
 * ZoomState that this view observes. Drags in onTouch and the zoomImage/narrowImage steps change
 * that state and call notifyObservers. update then invalidates, and onDraw rebuilds the source and
 * destination rectangles from the state. onDraw also records which edges the window has run past,
 * and onTouch reads those flags to refuse further drags that way. setImage reads the state's zoom,
 * so setZoomState must be called before it.
 */
package cn.com.prinofen.connect.uni.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements View.OnTouchListener, Observer {


	private Bitmap mBitmap;
	private ZoomState mState;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();

	/**
	 * Bitmap aspect ratio divided by view aspect ratio, handed to ZoomState for per-axis scale;
	 * e.g. an 800x400 bitmap in a 400x400 view gives 2.0 / 1.0 = 2.0.
	 */
	private float mAspectQuotient;
	private float mX;
	private float mY;

	/**
	 * Local copy of the zoom level, seeded from the state in setImage and stepped by 0.5 in
	 * zoomImage and narrowImage.
	 */
	private float zoom = 0.0f;

	/**
	 * Set by onDraw when a source edge crosses its threshold; isXMove and isYMove use them to
	 * block drags further in that direction.
	 */
	private boolean mOutOfLeft = false;
	private boolean mOutOfRight = false;
	private boolean mOutOfTop = false;
	private boolean mOutOfBottom = false;

	/**
	 * One third of the bitmap width and height, set in setImage; e.g. a 900-pixel-wide bitmap
	 * gives 300.
	 */
	private int OffsetX;
	private int OffsetY;

	public ImageZoomView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * Called from both onLayout and setImage because either the view size or the bitmap can
	 * change; does nothing until a bitmap is set.
	 */
	private void calculateAspectQuotient() {
		if (mBitmap != null) {
			final int w = mBitmap.getWidth();
			final int h = mBitmap.getHeight();
			final float a1 = (float) w / h;
			final float a2 = (float) this.getWidth() / this.getHeight();
			mAspectQuotient = a1 / a2;
		}
	}

	/**
	 * Returns false only when the drag direction would push further past an edge flagged by the
	 * last onDraw; isYMove applies the same rule vertically.
	 */
	private boolean isXMove(final boolean isRight) {
		if (mOutOfLeft && !isRight) {
			return false;
		}
		if (mOutOfRight && isRight) {
			return false;
		}
		return true;
	}

	private boolean isYMove(final boolean isDown) {
		if (mOutOfTop && !isDown) {
			return false;
		}
		if (mOutOfBottom && isDown) {
			return false;
		}
		return true;
	}

	private void removeLocationStatus() {
		mOutOfLeft = false;
		mOutOfRight = false;
		mOutOfTop = false;
		mOutOfBottom = false;
	}

	public void narrowImage() {
		zoom = (float) (zoom - 0.5);
		mState.setZoom(zoom);
		mState.notifyObservers();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		if (mState == null) {
			return;
		}
		final int vWidth = getWidth();
		final int vHeight = getHeight();
		final int bWidth = mBitmap.getWidth();
		final int bHeight = mBitmap.getHeight();
		final float x = mState.getPositionX();
		final float y = mState.getPositionY();
		final float aX = mState.getScaleX(mAspectQuotient);
		final float aY = mState.getScaleY(mAspectQuotient);
		// Screen pixels per bitmap pixel; e.g. view 400, bitmap 800 and scale 1 give 0.5, so
		// position 0.5 yields a source from 400 - 400 = 0 to 0 + 800 = 800, the whole width.
		final float zoomX = vWidth * aX / bWidth;
		final float zoomY = vHeight * aY / bHeight;
		mRectSrc.left = (int) (x * bWidth - vWidth / (zoomX * 2));
		mRectSrc.top = (int) (y * bHeight - vHeight / (zoomY * 2));
		mRectSrc.right = (int) (mRectSrc.left + vWidth / zoomX);
		mRectSrc.bottom = (int) (mRectSrc.top + vHeight / zoomY);
		mRectDst.left = 0;
		mRectDst.top = 0;
		mRectDst.right = vWidth;
		mRectDst.bottom = vHeight;
		Log.i("ImageZoomView", "Width" + mBitmap.getWidth() + "Height"
				+ mBitmap.getHeight());
		// Flags are cleared on every draw so they describe only the current window.
		this.removeLocationStatus();
		// When the window overhangs the bitmap, the source is clamped and the destination edge
		// moves by that overhang in screen pixels, keeping the scale and leaving blank space
		// instead of stretching.
		if (mRectSrc.left < 0) {
			mRectDst.left += -mRectSrc.left * zoomX;
			mRectSrc.left = 0;
		} else if (mRectSrc.left > mBitmap.getWidth() - OffsetX)
			mOutOfLeft = true;
		if (mRectSrc.right > bWidth) {
			mRectDst.right -= (mRectSrc.right - bWidth) * zoomX;
			mRectSrc.right = bWidth;
		} else if (mRectSrc.right < 0 + OffsetX)
			mOutOfRight = true;
		if (mRectSrc.top < 0) {
			mRectDst.top += -mRectSrc.top * zoomY;
			mRectSrc.top = 0;
		} else if (mRectSrc.top > mBitmap.getHeight() - OffsetY)
			mOutOfTop = true;
		if (mRectSrc.bottom > bHeight) {
			mRectDst.bottom -= (mRectSrc.bottom - bHeight) * zoomY;
			mRectSrc.bottom = bHeight;
		} else if (mRectSrc.bottom < 0 + OffsetY)
			mOutOfBottom = true;
		Log.i("ImageZoomView", "l" + mOutOfLeft + "r" + mOutOfRight + "t" + mOutOfTop
				+ "b" + mOutOfBottom);
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	@Override
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		calculateAspectQuotient();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		final int action = event.getAction();
		final float curX = event.getX();
		final float curY = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mX = curX;
			mY = curY;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement becomes a fraction of the view size and is subtracted, so dragging right
			// lowers the centre position and the image follows the finger.
			final float x = (curX - mX) / v.getWidth();
			final float y = (curY - mY) / v.getHeight();
			Log.i("ImageZoomView", "changeX" + (curX - mX));
			if (isXMove(((curX - mX) > 0)))
				mState.setPositionX(mState.getPositionX() - x);
			Log.i("ImageZoomView", "changeY" + (curY - mY));
			if (isYMove((curY - mY) > 0))
				mState.setPositionY(mState.getPositionY() - y);
			mState.notifyObservers();
			// The reference point advances each move, so each step applies only the delta since
			// the previous event.
			mX = curX;
			mY = curY;
			break;
		}
		return true;
	}

	public void setImage(final Bitmap bitmap) {
		mBitmap = bitmap;
		calculateAspectQuotient();
		invalidate();
		zoom = mState.getZoom();
		OffsetX = bitmap.getWidth() / 3;
		OffsetY = bitmap.getHeight() / 3;
	}

	public void setZoomState(final ZoomState state) {
		// Detaching from the previous state stops its notifications from redrawing this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	public void update(final Observable so, final Object data) {
		invalidate();
	}

	public void zoomImage() {
		zoom = (float) (zoom + 0.5);
		mState.setZoom(zoom);
		mState.notifyObservers();
	}

}
