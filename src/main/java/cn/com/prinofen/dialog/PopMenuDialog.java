/*
 * Dialog placed like a drop-down menu. Each setDialogLoaction overload sets the window gravity and
 * puts the window's y offset at the given view's bottom edge, so call one only after that view has
 * been laid out.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.prinofen.R;

public class PopMenuDialog extends Dialog {
	public PopMenuDialog(Context context) {
		super(context, R.style.PrinofenTheme_Dialog_PopMenu);
	}

	public PopMenuDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogLoaction(View view) {
		Window window = getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = view.getBottom();
		window.setAttributes(wl);
	}

	public void setDialogLoaction(View view, int gravity) {
		Window window = getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams wl = window.getAttributes();
		// With a null view only the gravity changes, and x and y keep whatever the window
		// attributes already hold.
		if (view != null) {
			wl.x = 0;
			wl.y = view.getBottom();
		}
		window.setAttributes(wl);
	}
	
	public void setDialogLoaction(View view, int xValue, int yValue) {
		Window window = getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = xValue;
		// With RIGHT|TOP gravity, x counts in from the right edge and y down from the top: a view
		// bottom of 120 and a yValue of 10 give y = 130.
		wl.y = view.getBottom() + yValue;
		window.setAttributes(wl);
	}
}
