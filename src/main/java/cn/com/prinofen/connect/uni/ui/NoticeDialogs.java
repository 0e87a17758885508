package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The short notices of the list screens (nothing new, a load failed), shown for a moment over the
 * list. The caller shows the notice.
 */
public class NoticeDialogs {

	public static Toast create(Context context, int textId) {
		return Toast.makeText(context, textId, Toast.LENGTH_SHORT);
	}

	public static Toast createWithText(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static Toast createNotice(Context context, int textId) {
		return create(context, textId);
	}

	public static Toast createTextNotice(Context context, String text) {
		return createWithText(context, text);
	}
}
