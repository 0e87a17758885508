package cn.com.prinofen.fxpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.fxpay.util.Logger;

/**
 * The screen state of the payment flow: the host activity that Fxpay.pay was given, the page
 * animations and dialog classes that the app chose (Fxpay.setCustomAnimations,
 * setProgressDailogClass, setToastClass), and the views that the pages build in code.
 */
class UI {

	static FragmentActivity contextActivity;

	static boolean animable = false;
	static int leftEnter, leftExit, rightEnter, rightExit;

	static Class<? extends ProgressDialog> progressDialogClass;
	static Class<? extends Toast> toastClass;

	private static ProgressDialog progressDialog;

	private UI() {
	}

	/**
	 * Starts a new payment on activity: the pages and dialogs that follow are shown on it.
	 */
	static void reset(FragmentActivity activity) {
		hideProgressDialog();
		contextActivity = activity;
	}

	static int dip2px(int dip) {
		float density = contextActivity.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	static LinearLayout genLinearLayout() {
		return new LinearLayout(contextActivity);
	}

	static TextView genTextView() {
		return new TextView(contextActivity);
	}

	/**
	 * Leaves the page on top of the host's back stack.
	 */
	static void popBackStack() {
		contextActivity.getSupportFragmentManager().popBackStack();
	}

	/**
	 * Shows msg in a progress dialog of the class the app set, or in a plain ProgressDialog.
	 */
	static void showProgressDialog(String msg) {
		hideProgressDialog();
		ProgressDialog dialog = null;
		if (progressDialogClass != null) {
			try {
				dialog = progressDialogClass.getConstructor(Context.class).newInstance(contextActivity);
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		if (dialog == null) {
			dialog = new ProgressDialog(contextActivity);
		}
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
		progressDialog = dialog;
	}

	static void hideProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
