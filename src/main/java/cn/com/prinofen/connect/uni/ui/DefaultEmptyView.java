package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * The view PullLayout shows while its list is empty: one centred line of text, with the
 * uni_empty_view id by which PullLayout finds it again.
 */
public class DefaultEmptyView {

	private final TextView textView;

	public DefaultEmptyView(Context context) {
		textView = new TextView(context);
		textView.setId(R.id.uni_empty_view);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 40, 0, 40);
		textView.setText(R.string.uni_feed_content_flushempty);
	}

	public View getView() {
		return textView;
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}
}
