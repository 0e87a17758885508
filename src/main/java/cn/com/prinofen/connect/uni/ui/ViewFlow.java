package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of pages, of which a CircleFlowIndicator shows one dot each.
 */
public class ViewFlow extends LinearLayout {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getViewsCount() {
		return getChildCount();
	}
}
