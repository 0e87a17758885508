/*
 * Shows two switches: one for whether the SMS box takes over the phone's messages, one for whether
 * incoming messages raise a pop-up. Each is saved as an inverted "close" flag in
 * PrinofenConfig.UserShareStore, so a checked switch means its flag is false. init reads the
 * flags, wires listeners that ask before turning anything off, then draws both switches from the
 * stored flags. When opened with the dialog-setting extra, leaving returns to SettingActivity.
 */
package cn.com.prinofen.smsmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.SettingActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.view.PrinofenSwitch;

public class SmsManagerSetting extends BaseActivity implements View.OnClickListener{
	private PrinofenSwitch mSmsMangerSwitch;
	private PrinofenSwitch mSmsDialogSwitch;
	private RelativeLayout mSettingDialogLayout;
	/**
	 * Read from the launching intent; when true, both back paths reopen SettingActivity with the
	 * same extra and close this screen.
	 */
	private boolean isFromDialogSetting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsmanager_setting);
		setTitle(R.string.setting_smsmanager);
		
		// getBooleanExtra defaults to false, so extras without this key keep the plain back
		// behaviour.
		if(getIntent().getExtras()!=null)
		isFromDialogSetting = getIntent().getBooleanExtra("extra_from_dialog_setting", false);
		
		init();
	}
	
	private void init() {
		
		mSettingDialogLayout = (RelativeLayout)findViewById(R.id.setting_smsdialog_layout);
		
		mSmsMangerSwitch  = (PrinofenSwitch) findViewById(R.id.switch_smsmanager);
		// The state is set before any listener is attached, so loading it neither opens a dialog
		// nor writes the flag back. A missing flag reads as false, so on a first run the switch
		// starts checked.
		mSmsMangerSwitch.setChecked(!PrinofenConfig.UserShareStore.getBoolean3("smsmanger_close", false));
		// This listener uses mSmsDialogSwitch, which is assigned further down in init, so it must
		// not fire before that assignment.
		mSmsMangerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSmsMangerSwitch.setBackgroundResource(R.drawable.switch_on);
					mSmsMangerSwitch.checkedChangeRight();
					mSmsDialogSwitch.setBackgroundResource(R.drawable.switch_on);
					mSmsDialogSwitch.checkedChangeRight();
					mSettingDialogLayout.setVisibility(View.VISIBLE);
				}else{
					// Turning off asks for confirmation. Only OK redraws both switches as off, hides
					// the dialog row and stores both flags as closed. Cancel, back or a touch outside
					// checks the switch again without this listener, so nothing is stored.
					final CompoundButton.OnCheckedChangeListener listener = this;
					new AlertDialogF.AlertDialogBuilder(SmsManagerSetting.this)
					.setTitle(R.string.public_dialog_title)
					.setMessage("关闭后，短信箱将不再接管你的手机短信。")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSmsMangerSwitch.setBackgroundResource(R.drawable.switch_off);
		            		mSmsMangerSwitch.checkedChangeLeft();
		            		mSmsDialogSwitch.setBackgroundResource(R.drawable.switch_off);
		            		mSmsDialogSwitch.checkedChangeLeft();
		            		mSettingDialogLayout.setVisibility(View.GONE);
							PrinofenConfig.UserShareStore.putBoolean("smsmanger_close", true);
							PrinofenConfig.UserShareStore.putBoolean("smsdialog_close", true);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							mSmsMangerSwitch.setOnCheckedChangeListener(null);
							mSmsMangerSwitch.setChecked(true);
							mSmsMangerSwitch.setOnCheckedChangeListener(listener);
						}
					})
					.show();
					
				}
				// Turning on stores both flags as soon as the switch changes. The manager switch
				// always sets both flags together.
				if(isChecked){
					PrinofenConfig.UserShareStore.putBoolean("smsmanger_close", false);
					PrinofenConfig.UserShareStore.putBoolean("smsdialog_close", false);
				}
			}
		});
		
		
		mSmsDialogSwitch  = (PrinofenSwitch) findViewById(R.id.switch_smsdialog);
		// Same pattern as the manager switch: checked means the pop-up flag is not closed, and the
		// listener is attached only afterwards.
		mSmsDialogSwitch.setChecked(!PrinofenConfig.UserShareStore.getBoolean3("smsdialog_close", false));
		mSmsDialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSmsDialogSwitch.setBackgroundResource(R.drawable.switch_on);
					mSmsDialogSwitch.checkedChangeRight();
				}else{
					// Unlike the manager switch, the flag below is written as closed as soon as
					// this dialog opens; OK only redraws the switch.
					new AlertDialogF.AlertDialogBuilder(SmsManagerSetting.this)
					.setTitle(R.string.public_dialog_title)
					.setMessage("关闭后，接收短信时将不再使用弹框提醒。")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSmsDialogSwitch.setBackgroundResource(R.drawable.switch_off);
		            		mSmsDialogSwitch.checkedChangeLeft();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Checking the switch again runs the branch above, which stores the flag
							// as open once more.
							mSmsDialogSwitch.setChecked(true);
						}
					})
					.show();
					
				}
				// Runs on every change, including the uncheck that opened the dialog, so while it
				// shows the stored flag already reads closed. Uncheck then Cancel writes true,
				// then the re-check in onCancel writes false.
				if(isChecked){
					PrinofenConfig.UserShareStore.putBoolean("smsdialog_close", false);
				}
				else{
					PrinofenConfig.UserShareStore.putBoolean("smsdialog_close", true);
				}
			}
		});
		
		
		// Draws both switches from the stored flags once the listeners are in place. With
		// "smsmanger_close" true the pop-up row is hidden whatever the pop-up flag holds.
		if(PrinofenConfig.UserShareStore.getBoolean3("smsmanger_close", false)){
			mSmsMangerSwitch.setBackgroundResource(R.drawable.switch_off);
			mSmsMangerSwitch.checkedChangeLeft();
			mSettingDialogLayout.setVisibility(View.GONE);
		}else{
			mSmsMangerSwitch.setBackgroundResource(R.drawable.switch_on);
			mSmsMangerSwitch.checkedChangeRight();
			mSettingDialogLayout.setVisibility(View.VISIBLE);
		}
	
		
		if(PrinofenConfig.UserShareStore.getBoolean3("smsdialog_close", false)){
			mSmsDialogSwitch.setBackgroundResource(R.drawable.switch_off);
			mSmsDialogSwitch.checkedChangeLeft();
		}else{
			mSmsDialogSwitch.setBackgroundResource(R.drawable.switch_on);
			mSmsDialogSwitch.checkedChangeRight();
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onTitleBackPressed() {
		// The title-bar back reopens SettingActivity before the default handling, while the
		// hardware back below runs the default handling first.
		gotoSettingActivity();
		super.onTitleBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		gotoSettingActivity();
	}
	
	/**
	 * Does nothing unless the screen came from the dialog setting; then it reopens SettingActivity
	 * with the extra and finishes this activity.
	 */
	private void gotoSettingActivity(){
		if(isFromDialogSetting){
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("extra_from_dialog_setting", true);
			startActivity(intent);
			finish();
		}
	}
}
