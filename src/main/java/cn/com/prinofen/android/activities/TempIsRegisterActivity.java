/*
 * Shows a start screen whose only content is a warning dialog inviting the user to register.
 * doInit opens the dialog, onCreateDialog builds it with the register text and two button labels,
 * and the dialog callbacks for id 7 switch to view 55 on confirm or view 71 on cancel.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.SysConstants;

public class TempIsRegisterActivity extends AbstractBaseActivity {

	String mOpenPrinofenDisc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Read before super.onCreate so the text is already loaded when the dialog is built.
		mOpenPrinofenDisc = getString(R.string.new_user_register_text);
		super.onCreate(savedInstanceState);		
	}

	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	public void doInit() {
		showDialog(SysConstants.DIALOG_OPEN_SERVICE);
	}

	public void doInitFindView() {

	}

	public void doSwitchLayout(int id) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_start;
	}

	public void onWarningDialogOK(int id) {
		// Only id 7 is handled; any other id does nothing.
		switch(id){
		case 7:
			switchViews(55, null);
			break;
		}
	}
	
	public void onWarningDialogCancel(int id) {
		switch(id){
		case 7:
			switchViews(71, null);
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id){
		case SysConstants.DIALOG_OPEN_SERVICE:
			dialog = createWarningDialog(this, id, mOpenPrinofenDisc,getResources().getString(R.string.new_user_register), getResources().getString(R.string.cancel), this);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Switches to view 71 and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switchViews(71, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	public void dofinish() {
		finish();

	}
}
