/*
 * Builds a two-mode prompt dialog entirely in code, with no layout resource. onCreate builds the
 * view tree, sets it at a fixed 300 by 225 dp and then calls setView to wire the buttons for the
 * chosen state. In state 0 it asks whether to cancel the payment, and confirm pops the UI back
 * stack; in state 1 it shows a payment error with only a confirm button, which just dismisses.
 * onClick tells the buttons apart by the fixed ids given in initContentView.
 */
package cn.com.prinofen.fxpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * 退出对话框
 */
public class FxpayDialog extends Dialog  implements OnClickListener{
	
   private Context mContext;
   private Activity mActivity;
   private TextView tvCancel,tvConfirm,tvContent;
   private int state = 0;
   private WindowManager		mWindowManager;
   
	public FxpayDialog(Context context, int State) {
		super(context); 
		mContext = context;
		// The cast fails with ClassCastException unless the context is an Activity.
		mActivity = (Activity) context;
		
		state= State;
	}
	
	/**
	 * Must run after initContentView because it uses the text views. For a state other than 0 or
	 * 1, only confirm gets a listener, and clicking it does nothing.
	 */
	public void setView(){
		tvConfirm.setOnClickListener(this);
		if (state == 0){
			tvCancel.setOnClickListener(this);
		}
		// 视图创建之后才能调整异常提示
		if (state == 1){
			tvCancel.setVisibility(View.GONE);
			tvContent.setText("话费支付异常，请稍后再试");
		}
	}
	
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        View mView = initContentView();
			
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// dip2px converts the dp sizes to pixels for the current screen.
			LayoutParams lp = new LinearLayout.LayoutParams(UI.dip2px(300), UI.dip2px(225));
			setContentView(mView,lp);
			setView();
	    }
	   
	    public View initContentView(){

			LinearLayout layout_container = UI.genLinearLayout();
			layout_container.setOrientation(LinearLayout.VERTICAL);
			layout_container.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams lp;
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView tvTitle = UI.genTextView();
			tvTitle.setTextSize(22);
			int padding = UI.dip2px(15);
			tvTitle.setText("提示");
			tvTitle.setGravity(Gravity.CENTER);
			
			tvTitle.setTextColor(Color.parseColor("#333333"));
			tvTitle.setBackgroundColor(Color.parseColor("#c0c0c0"));
			tvTitle.setPadding(padding, padding, padding, padding);
			layout_container.addView(tvTitle, lp);
			
			tvContent = UI.genTextView();
			// These ids (9008, 9009, 9014) are what onClick switches on, so they must stay in step
			// with it.
			tvContent.setId(9008);
			tvContent.setTextSize(18);
			tvContent.setGravity(Gravity.CENTER);
			tvContent.setText("是否取消支付！");
		
			tvContent.setTextColor(Color.parseColor("#666666"));
			tvContent.setBackgroundColor(Color.parseColor("#ffffff"));
			tvContent.setPadding(0, UI.dip2px(40), 0, UI.dip2px(40));
			layout_container.addView(tvContent, lp);
			
			TextView tvLine = UI.genTextView();
			tvLine.setBackgroundColor(Color.parseColor("#cccccc"));
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)UI.dip2px(1));
			layout_container.addView(tvLine, lp);
			
			LinearLayout layout_btn = UI.genLinearLayout();
			layout_btn.setOrientation(LinearLayout.HORIZONTAL);
			
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UI.dip2px(60));
			
			// Width 0 with weight 1 splits the row equally between the two buttons; when cancel is
			// GONE it takes no space and confirm fills the row.
			LinearLayout.LayoutParams lp_txt = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

			tvConfirm = UI.genTextView();
			tvConfirm.setTextSize(18);
			tvConfirm.setId(9009);
			tvConfirm.setText("确定");
			tvConfirm.setTextColor(Color.parseColor("#3695d9"));
			tvConfirm.setBackgroundColor(Color.parseColor("#ffffff"));
			tvConfirm.setGravity(Gravity.CENTER);
			
			layout_btn.addView(tvConfirm,lp_txt);
			
			tvCancel = UI.genTextView();
			tvCancel.setTextSize(18);
			tvCancel.setId(9014);
			tvCancel.setText("取消");
			tvCancel.setTextColor(Color.parseColor("#3695d9"));
			tvCancel.setBackgroundColor(Color.parseColor("#ffffff"));
			tvCancel.setGravity(Gravity.CENTER);
			
			layout_btn.addView(tvCancel,lp_txt);
			layout_container.addView(layout_btn, lp);

			return layout_container;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 9009://确定
				// Only state 0 leaves the payment screen; state 1 just closes the error prompt.
				if (state == 0){
					UI.popBackStack();
					this.dismiss();
				}else if (state == 1){
					this.dismiss();
				}
				break;
			case 9014://取消
				this.dismiss();
				break;
			}
		}

}
