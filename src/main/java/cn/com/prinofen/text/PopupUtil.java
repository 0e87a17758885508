/*
 * Dismisses a PopupWindow only when it is non-null and showing.
 */
package cn.com.prinofen.text;

import android.widget.PopupWindow;

public class PopupUtil {

	public static void dismissIfShowing(PopupWindow pw) {
		if ( null != pw && pw.isShowing() ) {
			pw.dismiss();
		}
	}

}
