/*
 * Closes a GuideDialog when a touch is released on the attached view, calling the dialog's
 * listener first if one is set.
 */
package cn.com.prinofen.android.ui.view;

import android.view.MotionEvent;
import android.view.View;

class GuideTouchListener implements android.view.View.OnTouchListener {
	final GuideDialog dialog;

	GuideTouchListener(GuideDialog guidedialog) {
		dialog = guidedialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag;
		// Down and move events return false, so only the release is consumed.
		if (event.getAction() != MotionEvent.ACTION_UP) {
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
