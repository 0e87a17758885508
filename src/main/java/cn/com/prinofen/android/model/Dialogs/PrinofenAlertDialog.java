/*
 * Custom dialog built from a fixed layout with three regions: a top region for title and icon, a
 * middle info region, and a bottom region with up to three buttons. Each setter first makes its
 * region visible, then looks up the views by ID and fills them. The views exist right after
 * construction, because the content view is set there. The middle region holds either text or one
 * caller-supplied view inserted at a fixed child index. Disabling a button swaps in a disabled
 * background, and the original is cached so it can be restored. The root view captured in onCreate
 * is set as the content view again on every window focus change.
 */
package cn.com.prinofen.android.model.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

public class PrinofenAlertDialog extends Dialog implements Window.Callback{

	private TextView mTextViewTitle;

	private TextView mTextViewInfo = null;

	private ImageView mImageViewIcon = null;

	private Button mButton1 = null;
	private Button mButton2 = null;
	private Button mButton3 = null;
	private View mViewButton1 = null;
	private View mViewButton2 = null;
	private View mViewButton3 = null;
	/**
	 * Original button backgrounds, captured the first time the button's enabled state is set and
	 * restored when it is re-enabled.
	 */
	private Drawable mButton1Background = null;
	private Drawable mButton2Background = null;
	private Drawable mButton3Background = null;

	private View mLayoutTop;
	private View mLayoutMiddle = null;
	private View mLayoutBottom = null;
	/**
	 * Non-null only after setInfo(View); setInfo(String) uses this to know that a custom view must
	 * be removed.
	 */
	private RelativeLayout mMilldeView = null;

	// 自定义视图在信息区中的位置
	private final int MIDDLEVIEW = 1;

	/**
	 * Root view captured by refreshDialogView, reattached in onWindowFocusChanged.
	 */
	private View mDialogView;

	public PrinofenAlertDialog(Context context) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.dialog_fetiondialog);
		// The String argument resolves to this class's setTitle(String), so the top region becomes
		// visible with this default text.
		this.setTitle("提示");
		// The value and the mask are the same, so only these two flags are set and other window
		// flags are left alone.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// While the dialog has focus, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Runs after the constructor's setContentView, so the root view can be found.
		refreshDialogView();
	}

	public void setInfo(String info){
		setMiddleViewVisibility(true);
		// 移除之前通过 setInfo(View) 加入的视图
		if (mMilldeView != null) {
			// Removes the child at index 1, where setInfo(View) put the custom view. The field is
			// then cleared so that a second setInfo(String) does not remove another child.
			mMilldeView = (RelativeLayout) this.findViewById(R.id.dialog_feitionInfoView);
			mMilldeView.removeViewAt(MIDDLEVIEW);
			mMilldeView = null;
		}
		mTextViewInfo = (TextView)this.findViewById(android.R.id.text1);
		mTextViewInfo.setVisibility(View.VISIBLE);
		mTextViewInfo.setText(info);
	}
	
	public void setInfo(int id){
		this.setInfo(this.getContext().getString(id));
	}

	public void setInfo(View view){
		setMiddleViewVisibility(true);
		// The container is looked up once; each later call also inserts at index 1, shifting an
		// earlier custom view to index 2.
		if (mMilldeView == null) {
			mMilldeView = (RelativeLayout) this.findViewById(R.id.dialog_feitionInfoView);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mMilldeView.addView(view, MIDDLEVIEW, params);
	}

	public void setTitle(String title){
		setTopViewVisibility(true);
		mTextViewTitle = (TextView) this.findViewById(android.R.id.title);
		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(title);
	}
	
	@Override
	public void setTitle(int id) {
		this.setTitle(this.getContext().getString(id));
	}
	
	public void setIcon(int res){
		setTopViewVisibility(true);
		mImageViewIcon = (ImageView)this.findViewById(android.R.id.icon);
		mImageViewIcon.setVisibility(View.VISIBLE);
		mImageViewIcon.setImageResource(res);
	}

	public void setButton1(String text, View.OnClickListener listener){
		setBottomViewVisibility(true);
		mViewButton1 = this.findViewById(R.id.layoutbutton1);
		mButton1 = (Button)this.findViewById(android.R.id.button1);
		// A null text keeps the label from the layout, and a null listener keeps whatever listener
		// was set before.
		if (text != null) {
			mButton1.setText(text);
		}
		mButton1.setVisibility(View.VISIBLE);
		// The button and its surrounding layout both have to be visible for the button to appear.
		mViewButton1.setVisibility(View.VISIBLE);

		if (listener != null) {
			mButton1.setOnClickListener(listener);
		}
	}
	
	public void setButton1(int id, View.OnClickListener listener) {
		this.setButton1(this.getContext().getString(id), listener);
	}

	public void setButton1Enabled(boolean enable){
		setBottomViewVisibility(true);
		// Looked up lazily, so enabling works even if setButton1 was never called.
		if (mButton1 == null) {
			mButton1 = (Button)this.findViewById(android.R.id.button1);
		}
		// The returned background is stored back, so the first capture survives later calls.
		mButton1Background = applyButtonEnabled(mButton1, mButton1Background, enable);
	}

	public void setButton2Enabled(boolean enable){
		setBottomViewVisibility(true);
		if (mButton2 == null) {
			mButton2 = (Button)this.findViewById(android.R.id.button2);
		}
		mButton2Background = applyButtonEnabled(mButton2, mButton2Background, enable);
	}

	public void setButton3Enabled(boolean enable){
		setBottomViewVisibility(true);
		if (mButton3 == null) {
			mButton3 = (Button)this.findViewById(android.R.id.button3);
		}
		mButton3Background = applyButtonEnabled(mButton3, mButton3Background, enable);
	}


	public void setButton2(String text, View.OnClickListener listener){
		setBottomViewVisibility(true);
		mButton2 = (Button)this.findViewById(android.R.id.button2);
		mViewButton2 = this.findViewById(R.id.layoutbutton2);
		if (text != null) {
			mButton2.setText(text);
		}
		mButton2.setVisibility(View.VISIBLE);
		mViewButton2.setVisibility(View.VISIBLE);

		if (listener != null) {
			mButton2.setOnClickListener(listener);
		}
	}
	
	public void setButton2(int id, View.OnClickListener listener) {
		this.setButton2(this.getContext().getString(id), listener);
	}

	public void setButton3(String text,View.OnClickListener listener){
		setBottomViewVisibility(true);
		mButton3 = (Button)this.findViewById(android.R.id.button3);
		mViewButton3 = this.findViewById(R.id.layoutbutton3);
		if (text != null) {
			mButton3.setText(text);
		}
		mButton3.setVisibility(View.VISIBLE);
		mViewButton3.setVisibility(View.VISIBLE);
		
		if (listener != null) {
			mButton3.setOnClickListener(listener);
		}
	}
	
	public void setButton3(int id, View.OnClickListener listener) {
		this.setButton3(this.getContext().getString(id), listener);
	}
	
	private Drawable applyButtonEnabled(Button button, Drawable normalBackground, boolean enable) {
		// The background is captured only on the first call, while it is still the normal one. For
		// example, disable caches the original and shows button_disable; a later enable restores
		// the cached original rather than the disabled drawable.
		if (normalBackground == null) {
			normalBackground = button.getBackground();
		}
		button.setEnabled(enable);
		if (enable) {
			button.setBackgroundDrawable(normalBackground);
		} else {
			button.setBackgroundResource(R.drawable.button_disable);
		}
		return normalBackground;
	}

	private void setTopViewVisibility(boolean visible) {
		// The region view is looked up once and cached; the middle and bottom helpers follow the
		// same pattern.
		if (mLayoutTop == null) {
			mLayoutTop = this.findViewById(R.id.dialog_feitionTitleLayout);
		}
		mLayoutTop.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void setMiddleViewVisibility(boolean visible) {
		if (mLayoutMiddle == null) {
			mLayoutMiddle = this.findViewById(R.id.dialog_feitionInfoLayout);
		}
		mLayoutMiddle.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void setBottomViewVisibility(boolean visible) {
		if (mLayoutBottom == null) {
			mLayoutBottom = this.findViewById(R.id.dialog_feitionBottomLayout);
		}
		mLayoutBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void refreshDialogView(){
		// Public, so callers can capture the root again after changing the content.
		mDialogView = this.findViewById(R.id.dialog_view);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Stays null when the layout has no dialog_view, and then focus changes leave the content
		// as it is.
		if (mDialogView != null)
			setContentView(mDialogView);
	}

}
