/*
 * ScrollView that reports every scroll-position change to an optional listener and can tell
 * whether it sits at its top.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ContactInfoInnerScrollView extends ScrollView {
	public ContactInfoInnerScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactInfoInnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactInfoInnerScrollView(Context context) {
		super(context);
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public void setOnScrollChangedListener(
			OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener is called before the base class, with the new offsets l and t followed by
		// the old ones; when no listener is set, the change is simply passed on.
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public boolean isAtTop() {

		// Any scrollY of zero or below counts as the top.
		return getScrollY() <= 0;

	}
}
