package cn.com.prinofen.android.ui.activities;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.ActivityTracker;

/**
 * The messages of the sign-in screen: 1 closes the screens left from before the sign-in (all but
 * the start and sign-in screens), 2 shows the hint under "forgot password" that a password can be
 * set by SMS. A tap on the hint opens that dialog; a touch outside closes the hint.
 */
class LoginHandler extends Handler implements View.OnClickListener {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			finishOtherScreens();
			break;
		case 2:
			showPopupWindow();
			break;
		default:
			break;
		}
	}

	/** Finishes every live screen but the start and sign-in screens, which keep their order. */
	private void finishOtherScreens() {
		ActivityTracker tracker = ActivityTracker.getInstance();
		List<Activity> kept = new ArrayList<Activity>();
		Activity top;
		while ((top = tracker.getTopActivity()) != null) {
			tracker.unregister(top);
			if (top instanceof StartActivity || top instanceof LoginActivity) {
				kept.add(top);
			} else {
				top.finish();
			}
		}
		for (int i = kept.size() - 1; i >= 0; i--) {
			tracker.register(kept.get(i));
		}
	}

	private void showPopupWindow() {
		View anchor = activity.mFindPassword;
		if (activity.isFinishing() || anchor == null || anchor.getWindowToken() == null
				|| (activity.mPopupWindow != null && activity.mPopupWindow.isShowing())) {
			return;
		}
		TextView hint = new TextView(activity);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		hint.setPadding(padding, padding, padding, padding);
		hint.setText(R.string.new_find_password_content);
		hint.setTextColor(activity.getResources().getColor(R.color.black));
		hint.setOnClickListener(this);
		PopupWindow popupWindow = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new HintOutsideTouchListener(this));
		activity.mPopupWindow = popupWindow;
		popupWindow.showAsDropDown(anchor);
	}

	/** A tap on the hint: the hint closes and the dialog to set a password opens. */
	@Override
	public void onClick(View v) {
		activity.mPopupWindow.dismiss();
		activity.mFindPassword.performClick();
	}
}
