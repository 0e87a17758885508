/*
 * Shows one message in a centred dialog styled BlackTip that closes on a touch outside it. Its
 * window width either wraps its content or is set as a fraction of the screen width.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.com.prinofen.R;

public class OkDialogF extends Dialog {

	private TextView mMessage;

	public OkDialogF(Context context) {
		super(context, R.style.BlackTip);
		setContentView(R.layout.dialog_ok);
		mMessage = (TextView) findViewById(R.id.dlg_ok_message);
		setWindowWidth(LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(true);
	}

	public OkDialogF(Context context, double widthRate) {
		super(context, R.style.BlackTip);
		setContentView(R.layout.dialog_ok);
		mMessage = (TextView) findViewById(R.id.dlg_ok_message);
		setWindowWidth(widthRate);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * The value is a fraction of the screen width in pixels: 0.8 on a 1080-pixel-wide screen gives
	 * 864. Passing MATCH_PARENT (-1), as the one-argument constructor does, makes the width wrap
	 * content instead. Height always wraps content.
	 */
	public void setWindowWidth(double value){
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// 按比例设置window的宽（-1时宽自适应），高自适应
		int width = (value == LayoutParams.MATCH_PARENT) ? LayoutParams.WRAP_CONTENT : (int) (metrics.widthPixels * value);
		window.setLayout(width, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.drawable.progress_bg);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setMessage(int strindId) {
		mMessage.setText(strindId);
	}
}
