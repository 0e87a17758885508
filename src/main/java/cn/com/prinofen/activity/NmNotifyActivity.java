/*
 * Shows and edits the new-message notification preferences: sound, vibration and public-account
 * switches backed by boolean keys in PrinofenConfig.UserShareStore, plus a row showing the
 * push-notification state. doInit wires each switch the same way. It sets the checked state from
 * the store, attaches the listeners, then paints the background and thumb position from the store
 * again. Toggling a switch writes its key immediately and, for sound or vibration, plays a sample.
 * The push row and group-message row open other screens, and the push label is re-read from the
 * store when request 100 returns.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PrinofenSwitch;

/**
 *  新消息提醒设置
 */
public class NmNotifyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Each switch is looked up in doInit; the handlers below use these fields rather than their
	 * buttonView argument.
	 */
	private PrinofenSwitch mSwitchVoiceNotify = null;
	private PrinofenSwitch mSwitchVibratorNotify = null;
	private PrinofenSwitch mSwitchPMNotify = null;
	
	private TextView mMPnotifyTextView = null;
	private View mMPnotifyView =null;
	private View mGMnotifyView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.debug) DebugLog.log("NmNotifyActivity-->onCreate");
		
		setContentView(R.layout.activity_nmnotify);
		setTitle(R.string.new_message_notify);
		doInit();
	}
	
	private void doInit(){
		//新消息提示音
		mSwitchVoiceNotify = (PrinofenSwitch)findViewById(R.id.switch_voice_notify);
		// setChecked runs before the change listener is attached, so restoring the saved state
		// here cannot write the key again or play the sample sound.
		if(PrinofenConfig.UserShareStore.getBoolean3("IS_VOICE_NOTIFY", true)){
			mSwitchVoiceNotify.setChecked(true);
		} else {
			mSwitchVoiceNotify.setChecked(false);
		}
		// This click handler is empty; toggling is handled only by the checked-change listener
		// below.
		mSwitchVoiceNotify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
			}
		});
		mSwitchVoiceNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The background drawable and thumb side are not tied to the checked state, so
				// they are set by hand on every change.
				if(isChecked){
					mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_on);
					mSwitchVoiceNotify.checkedChangeRight();
				}
				else{
					mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_off);
					mSwitchVoiceNotify.checkedChangeLeft();
				}
				
				if(isChecked){
					PrinofenConfig.UserShareStore.putBoolean("IS_VOICE_NOTIFY", true);
					AudioManager audioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
					// Ringer mode 2 is AudioManager.RINGER_MODE_NORMAL, so the preview sound plays
					// only when the phone is neither silent nor on vibrate.
					if (audioManager.getRingerMode() == 2) {
						NetworkUtil.playSound(
								NmNotifyActivity.this.getApplicationContext(),
								R.raw.new_message);
					}
				}else{
					PrinofenConfig.UserShareStore.putBoolean("IS_VOICE_NOTIFY", false);
				}
			}
		});
		
		// The listener was not attached when setChecked ran above, so the on or off look is
		// applied here from the stored value.
		if(PrinofenConfig.UserShareStore.getBoolean3("IS_VOICE_NOTIFY", true))
		{
			mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_on);

			mSwitchVoiceNotify.checkedChangeRight();
		}else{
			mSwitchVoiceNotify.setBackgroundResource(R.drawable.switch_off);

			mSwitchVoiceNotify.checkedChangeLeft();
		}
		
		
		//震动提示
		mSwitchVibratorNotify =(PrinofenSwitch)findViewById(R.id.switch_vibrator_notify);
		if(PrinofenConfig.UserShareStore.getBoolean3("IS_VIBRATOR_NOTIFY", true)){
			mSwitchVibratorNotify.setChecked(true);
		} else {
			mSwitchVibratorNotify.setChecked(false);
		}
		mSwitchVibratorNotify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
			}
		});
		mSwitchVibratorNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_on);
					mSwitchVibratorNotify.checkedChangeRight();
				}
				else{
					mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_off);
					mSwitchVibratorNotify.checkedChangeLeft();
				}
				
				if(isChecked){
					PrinofenConfig.UserShareStore.putBoolean("IS_VIBRATOR_NOTIFY", true);
					
					AudioManager audioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
					// Unlike the sound preview, this vibration preview also runs in vibrate-only
					// mode; only silent mode suppresses it.
					if(audioManager.getRingerMode()!=AudioManager.RINGER_MODE_SILENT){
						// Pattern values alternate off and on times in milliseconds: wait 0,
						// vibrate 50, pause 50, vibrate 100, pause 50. A repeat index of -1 plays
						// the pattern once.
						long[] pattern = {0 , 50 , 50 , 100 , 50};
						((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(pattern , -1);
					}
				} else {
					// Switching off also cancels any vibration still running, such as the preview
					// from a switch-on just before.
					PrinofenConfig.UserShareStore.putBoolean("IS_VIBRATOR_NOTIFY", false);
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).cancel();
					
				}
			}
		});
		if(PrinofenConfig.UserShareStore.getBoolean3("IS_VIBRATOR_NOTIFY", true))
		{
			mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_on);

			mSwitchVibratorNotify.checkedChangeRight();
		}else{
			mSwitchVibratorNotify.setBackgroundResource(R.drawable.switch_off);

			mSwitchVibratorNotify.checkedChangeLeft();
		}
		
		// 定制第三方推送通知点击
		mMPnotifyView = findViewById(R.id.settingreceivenotify);
		mMPnotifyTextView = (TextView) findViewById(R.id.switchopentextview);
		mMPnotifyView.setOnClickListener(this);
		// Both branches make the label visible; only the text differs, between the enabled and the
		// closed string.
		if (PrinofenConfig.UserShareStore.getBoolean3("IS_RECEIVE_PUSHNOTIFY", true)) {
			mMPnotifyTextView.setVisibility(View.VISIBLE);
			mMPnotifyTextView.setText(getResources().getString(
					R.string.switchdisplay));
		} else {
			mMPnotifyTextView.setVisibility(View.VISIBLE);
			mMPnotifyTextView.setText(getResources().getString(
					R.string.switchdisplayclosed));
		}
		
		//公共号消息提醒
		mSwitchPMNotify =(PrinofenSwitch)findViewById(R.id.switch_publicmessage);
		if(PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_M_NOTIFY", true)){
			mSwitchPMNotify.setChecked(true);
		} else {
			mSwitchPMNotify.setChecked(false);
		}
		mSwitchPMNotify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
			}
		});
		mSwitchPMNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSwitchPMNotify.setBackgroundResource(R.drawable.switch_on);
					mSwitchPMNotify.checkedChangeRight();
				}
				else{
					mSwitchPMNotify.setBackgroundResource(R.drawable.switch_off);
					mSwitchPMNotify.checkedChangeLeft();
				}
				
				// The public-account switch only stores its flag; no preview is played for it.
				if(isChecked){
					PrinofenConfig.UserShareStore.putBoolean("IS_PUBLIC_M_NOTIFY", true);
				}else{
					PrinofenConfig.UserShareStore.putBoolean("IS_PUBLIC_M_NOTIFY", false);
				}
			}
		});
		
		if(PrinofenConfig.UserShareStore.getBoolean3("IS_PUBLIC_M_NOTIFY", true))
		{
			mSwitchPMNotify.setBackgroundResource(R.drawable.switch_on);

			mSwitchPMNotify.checkedChangeRight();
		}else{
			mSwitchPMNotify.setBackgroundResource(R.drawable.switch_off);

			mSwitchPMNotify.checkedChangeLeft();
		}
		
		//群消息
		mGMnotifyView = findViewById(R.id.groupmessagesetting);
		// The activity itself handles clicks for both rows, dispatching on the view id in onClick.
		mGMnotifyView.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// 定制推送消息是否接收
		case R.id.settingreceivenotify:
			intent = new Intent();
			intent.setClass(this, ReceivePushNotifyActivity.class);
			// Request code 100 is matched in onActivityResult to refresh the push label after that
			// screen closes.
			startActivityForResult(intent, 100);
			break;
		//公共号群组消息提醒
		case R.id.groupmessagesetting:
			intent = new Intent();
			intent.setClass(this, PGroupMessageSettingActivity.class);
			startActivity(intent);
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored. The stored flag is read again however the screen closed, so
		// the label shows whatever value is stored now.
		if (requestCode == 100) {
			if (PrinofenConfig.UserShareStore.getBoolean3("IS_RECEIVE_PUSHNOTIFY", true)) {
				mMPnotifyTextView.setVisibility(View.VISIBLE);
				mMPnotifyTextView.setText(getResources().getString(R.string.switchdisplay));
			} else {
				mMPnotifyTextView.setVisibility(View.VISIBLE);
				mMPnotifyTextView.setText(getResources().getString(
						R.string.switchdisplayclosed));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.debug) DebugLog.log("NmNotifyActivity-->onResume");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.debug) DebugLog.log("NmNotifyActivity-->onDestroy");
	}
	
	
}
