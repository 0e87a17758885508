/*
 * Builds a standard Toast and then replaces its view with a TextView created under the toast theme
 * style, so every message shows with that theme's look.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

/**
 * 使用统一主题样式的Toast
 * 
 */
public class EpayToast extends Toast {

	public EpayToast(Context context) {
		super(context);
	}
	
	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		Toast result = Toast.makeText(context, text, duration);
		ContextThemeWrapper ctw = new ContextThemeWrapper(context,
				R.style.epay_Theme_Toast);
		TextView tv = new TextView(ctw);
		tv.setText(text);
		result.setView(tv);
		return result;
	}

}
