/*
 * A Button subclass with no added behavior; both constructors only forward to Button's, so it
 * draws and responds exactly like a plain Button.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 
 * ClassName:FileLoadButton<br/>
 * 
 */
public class FileLoadButton extends Button {

	public FileLoadButton(Context context) {
		super(context);
	}

	public FileLoadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
