package cn.com.prinofen.utils.popwindowutils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws another one, the wrapped drawable, in its own bounds and with its own
 * state, so that a subclass can change how it is drawn.
 */
public class ProxyDrawable extends Drawable implements Drawable.Callback {

	protected final Drawable wrapped;

	public ProxyDrawable(Drawable wrapped) {
		this.wrapped = wrapped;
		wrapped.setCallback(this);
	}

	@Override
	public void draw(Canvas canvas) {
		wrapped.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		wrapped.setBounds(bounds);
	}

	@Override
	public boolean isStateful() {
		return wrapped.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return wrapped.setState(state);
	}

	@Override
	public int getIntrinsicWidth() {
		return wrapped.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return wrapped.getIntrinsicHeight();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return wrapped.getPadding(padding);
	}

	@Override
	public void setAlpha(int alpha) {
		wrapped.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		wrapped.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return wrapped.getOpacity();
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
