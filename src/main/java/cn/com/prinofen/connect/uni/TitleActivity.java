package cn.com.prinofen.connect.uni;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A connect screen with a title bar above its content: the content is the view preInfoView
 * gives, and setTitle writes into the bar.
 */
public abstract class TitleActivity extends BaseRequestActivtiy {

	private TextView titleView;

	/** The content shown below the title bar */
	protected abstract View preInfoView();

	/** The screen builds its own content in preCurrentView, not from a layout. */
	@Override
	protected int getContentView() {
		return -1;
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void preCurrentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextSize(18);
		titleView.setPadding(0, 16, 0, 16);
		titleView.setText(getTitle());
		root.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(preInfoView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	/** Writes into this screen's own title bar, not the base frame's, which initLayout leaves out. */
	@Override
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/** Shows or hides the title bar (View.VISIBLE, View.GONE). */
	protected void setTitleBarVisibility(int visibility) {
		if (titleView != null) {
			titleView.setVisibility(visibility);
		}
	}
}
