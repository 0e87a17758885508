package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The view a list shows when it has no rows: one centred line of text, such as "no data".
 */
public class EmptyViewHelper {

	private final TextView mView;

	public EmptyViewHelper(Context context) {
		mView = new TextView(context);
		mView.setGravity(Gravity.CENTER);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		mView.setPadding(padding, padding, padding, padding);
	}

	public View getView() {
		return mView;
	}

	public void setMessage(String message) {
		mView.setText(message);
	}

	public void setText(String text) {
		mView.setText(text);
	}

	public void setText(int resId) {
		mView.setText(resId);
	}

	public void setEmptyText(int resId) {
		mView.setText(resId);
	}

	/** Layout parameters that let the view fill its parent */
	public static ViewGroup.LayoutParams createLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static ViewGroup.LayoutParams getLayoutParams() {
		return createLayoutParams();
	}
}
