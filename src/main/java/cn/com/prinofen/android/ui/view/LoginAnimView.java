package cn.com.prinofen.android.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The page of the sign-in screen shown while signing in: a turning progress sign over a line of
 * text.
 */
public class LoginAnimView {

	private final LinearLayout mView;

	private final ProgressBar mProgress;

	private final TextView mText;

	public LoginAnimView(Activity activity) {
		mView = new LinearLayout(activity);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(activity);
		mProgress.setIndeterminate(true);
		mText = new TextView(activity);
		mText.setGravity(Gravity.CENTER);
		mView.addView(mProgress);
		mView.addView(mText);
		stopLoading();
	}

	public View getView() {
		return mView;
	}

	/** Shows the progress sign with the text. */
	public void startLoading(String text) {
		mText.setText(text);
		mProgress.setVisibility(View.VISIBLE);
		mText.setVisibility(View.VISIBLE);
	}

	public void stopLoading() {
		mProgress.setVisibility(View.INVISIBLE);
		mText.setVisibility(View.INVISIBLE);
	}
}
