/*
 * Closes a GuideDialog when the back key reaches the attached view, first calling the dialog's
 * listener, if one is set.
 */
package cn.com.prinofen.android.ui.view;

import android.view.KeyEvent;
import android.view.View;

class GuideKeyListener implements android.view.View.OnKeyListener {
	final GuideDialog dialog;

	GuideKeyListener(GuideDialog guidedialog) {
		dialog = guidedialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag;
		// Only the key code is checked, not the action, so both the down and the up event of one
		// back press run this branch.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			flag = false;
		} else {
			if (dialog.listener != null)
				dialog.listener.onGuideDismiss();
			dialog.dismiss();
			flag = true;
		}
		return flag;
	}
}
