/*
 * Progress dialog that starts a new ProgressWaitThread, given this dialog, each time it is shown;
 * the context must be an Activity or the constructor's cast fails.
 */
package cn.com.prinofen.connect.uni.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.com.prinofen.connect.uni.ui.CustomProgressDialog;

public class PublishProgressDialog extends CustomProgressDialog{
	Activity activity;
	Handler handler = new Handler();


	public PublishProgressDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity)context;
		
	}
	
	public void show(){
		super.show();
		new ProgressWaitThread(this).start();
		
	}

	

}
