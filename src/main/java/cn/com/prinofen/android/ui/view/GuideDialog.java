package cn.com.prinofen.android.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.com.prinofen.android.interfaces.Callback;

/**
 * The guide shown over a screen the first time the user opens it: one picture over the whole
 * window. A tap on it or the back key closes it, and the listener is told.
 */
public class GuideDialog extends Dialog {

	/** Told when the guide is closed by a tap or the back key */
	public interface OnGuideDismissListener {
		void onGuideDismiss();
	}

	OnGuideDismissListener listener;

	public GuideDialog(Activity activity, int pictureId) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView picture = new ImageView(activity);
		picture.setImageResource(pictureId);
		picture.setScaleType(ImageView.ScaleType.FIT_XY);
		picture.setFocusable(true);
		picture.setFocusableInTouchMode(true);
		picture.setOnTouchListener(new GuideTouchListener(this));
		picture.setOnKeyListener(new GuideKeyListener(this));
		setContentView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setListener(OnGuideDismissListener listener) {
		this.listener = listener;
	}

	public void setGuideListener(OnGuideDismissListener listener) {
		this.listener = listener;
	}

	public void setOnCloseListener(OnGuideDismissListener listener) {
		this.listener = listener;
	}

	public void setDismissListener(OnGuideDismissListener listener) {
		this.listener = listener;
	}

	/** The callback is called when the guide is closed by a tap or the back key. */
	public void setCallback(final Callback callback) {
		this.listener = new OnGuideDismissListener() {
			public void onGuideDismiss() {
				callback.callbackCall();
			}
		};
	}

	public void showGuide() {
		show();
	}

	public void dismissGuide() {
		dismiss();
	}

	public boolean isGuideShowing() {
		return isShowing();
	}
}
