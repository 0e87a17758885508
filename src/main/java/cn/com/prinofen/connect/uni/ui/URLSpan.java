/*
 * Keeps the base URL span's link behaviour but draws its text underlined in one fixed ARGB colour.
 */
package cn.com.prinofen.connect.uni.ui;

import android.text.TextPaint;

public class URLSpan extends android.text.style.URLSpan {

	public URLSpan(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xff0073bc);
		ds.setUnderlineText(true);
	}
}
