/*
 * Inflates a two-button confirm and cancel bar from a layout and lets a screen set each button's
 * listener and text. The caller places the bar itself by adding getView to its layout with the
 * parameters from getParams, which fill the parent and align the bar to a RelativeLayout's bottom.
 */
package cn.com.prinofen.android.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;

/**此类用于重用底部的确认栏*/
public class View_bottomconfrimbar {
	private Button mButtonComfirm;
	private Button mButtonCancel;
	private View mContent;

	public View_bottomconfrimbar(Context context){
		// Inflating with a null root drops the layout root's own layout parameters, so the caller
		// must add the view with those from getParams.
		mContent = LayoutInflater.from(context).inflate(R.layout.view_bottomconfirmbar,null);
		initView();
	}
	private void initView(){
	    mButtonComfirm=(Button) mContent.findViewById(R.id.bottombar_confirm);
	    mButtonCancel=(Button) mContent.findViewById(R.id.bottombar_cancel);
	}
	public void setButtonComfirmListener(View.OnClickListener onclicklistener){
		mButtonComfirm.setOnClickListener(onclicklistener);
	}
	public void setButtonCancelListener(View.OnClickListener onclicklistener){
		mButtonCancel.setOnClickListener(onclicklistener);
	}

	public void setButtonComfirmText(String comfirmStr){
		mButtonComfirm.setText(comfirmStr);
	}
	public void setButtonCancelText(String cancelStr){
		mButtonCancel.setText(cancelStr);
	}

	public void setButtonComfirmText(int comfirmStrRes){
		mButtonComfirm.setText(comfirmStrRes);
	}
	public void setButtonCancelText(int cancelStrRes){
		mButtonCancel.setText(cancelStrRes);
	}
	public RelativeLayout.LayoutParams getParams(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
	}

	public View getView(){
		return mContent;
	}
}
