package cn.com.prinofen.android.ui.view.dialogs;

import android.graphics.drawable.Drawable;

/**
 * A smiley of the expression panel: its picture and the text code that stands for it in a message.
 */
public class SmileyItem {

	public Drawable drawable;

	public String code;
}
