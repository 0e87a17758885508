package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.style.ImageSpan;

/**
 * A participant's name in a ParticipantEditText drawn as one chip: the name on a rounded
 * background, as wide as the name plus its padding, so that it is deleted as a whole.
 */
public class ParticipantSpan extends ImageSpan {

	public ParticipantSpan(ParticipantEditText editText, Context context, String name) {
		super(chip(editText, context, name), ALIGN_BOTTOM);
	}

	private static BitmapDrawable chip(ParticipantEditText editText, Context context, String name) {
		float density = context.getResources().getDisplayMetrics().density;
		TextPaint paint = new TextPaint(editText.getPaint());
		paint.setColor(Color.WHITE);
		int pad = (int) (6 * density);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int width = (int) Math.ceil(paint.measureText(name)) + 2 * pad;
		int height = fm.descent - fm.ascent + pad;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
		background.setColor(0xFF3D8FD1);
		float radius = 4 * density;
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, background);
		canvas.drawText(name, pad, pad / 2f - fm.ascent, paint);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
