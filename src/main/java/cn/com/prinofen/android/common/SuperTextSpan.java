/*
 * Colors the text it covers red by setting the paint color on each draw; as an UpdateAppearance it
 * changes appearance only, not layout.
 */
package cn.com.prinofen.android.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 富文本字符修饰，将文字显示为红色
 *
 */
public final class SuperTextSpan extends CharacterStyle implements
		UpdateAppearance {

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(Color.RED);
	}

}
