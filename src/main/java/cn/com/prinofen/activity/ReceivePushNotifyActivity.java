/*
 * Shows two stored push-message settings, one to receive and one to display, as switches whose
 * look follows their state. Both flags live in PrinofenConfig.UserShareStore and default to true
 * when unset. Turning receiving off writes both flags false and hides the display row, so the
 * display switch only matters while receiving is on. Turning either switch on plays a new-message
 * sound unless the ringer mode is not normal.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PrinofenSwitch;

public class ReceivePushNotifyActivity  extends BaseActivity{

	PrinofenSwitch misReceivePushNotify;
	PrinofenSwitch misDisplayPushNotify;
	View mReceivePushLaout;
	View mDisplayPushMessageLayout;//显示推送的layout
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.receive_push_notify_layout);
		this.setTitle(R.string.receive_push_message_notify);
		doInit();
		
	}
	/**
	 * Restores both switches, attaches their listeners, then paints their initial look; the
	 * checked state is set before any change listener is registered.
	 */
	private void doInit(){
		mReceivePushLaout = this.findViewById(R.id.receivepushlayout);
		misReceivePushNotify = (PrinofenSwitch) findViewById(R.id.switch_is_receive_push);
		// setChecked runs before the change listener below is attached, so opening the screen
		// rewrites no flag and plays no sound; the look is painted at the end of this method
		// instead.
		misReceivePushNotify.setChecked(PrinofenConfig.UserShareStore.getBoolean3("IS_RECEIVE_PUSHNOTIFY",true));
		misReceivePushNotify.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			}
		
		});
		
		misDisplayPushNotify = (PrinofenSwitch) findViewById(R.id.display_push_notify);
		mDisplayPushMessageLayout = this.findViewById(R.id.displaypushnotifylayout);
		misDisplayPushNotify.setChecked(PrinofenConfig.UserShareStore.getBoolean3("IS_DISPLAY_PUSH_MESSAGE",true));
		misDisplayPushNotify.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
			}
		
		});
		misReceivePushNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checkedId) {
				// Visual half: on shows the display row and draws the display switch from its
				// stored flag rather than from its checked state; off hides that row.
				if(checkedId){
					
					misReceivePushNotify.setBackgroundResource(R.drawable.switch_on);
					misReceivePushNotify.checkedChangeRight();
					mDisplayPushMessageLayout.setVisibility(View.VISIBLE);
					if(PrinofenConfig.UserShareStore.getBoolean3("IS_DISPLAY_PUSH_MESSAGE",true)){
						misDisplayPushNotify
						.setBackgroundResource(R.drawable.switch_on);
						misDisplayPushNotify.checkedChangeRight();
					}else{
						misDisplayPushNotify
								.setBackgroundResource(R.drawable.switch_off);
						misDisplayPushNotify.checkedChangeLeft();
					}
				}else{
					misReceivePushNotify
					.setBackgroundResource(R.drawable.switch_off);
					misReceivePushNotify.checkedChangeLeft();
					mDisplayPushMessageLayout.setVisibility(View.GONE);
				}
				// Persistence half: the flag is stored before the ringer check, so the early
				// return only skips the sound and the postInvalidate call.
				if(checkedId){
					PrinofenConfig.UserShareStore.putBoolean("IS_RECEIVE_PUSHNOTIFY", true);
					// 如果手机是震动设置，就不播放声音
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
						return;
					}
					NetworkUtil.playRawSound(getApplicationContext(), R.raw.new_message);
				}else {
					// Receiving off also forces display off in both the store and the switch, so
					// turning receiving on again shows display off until the user re-enables it;
					// for example, off then on leaves IS_DISPLAY_PUSH_MESSAGE false.
					PrinofenConfig.UserShareStore.putBoolean("IS_RECEIVE_PUSHNOTIFY", false);
					PrinofenConfig.UserShareStore.putBoolean("IS_DISPLAY_PUSH_MESSAGE", false);
					misDisplayPushNotify.setChecked(false);
				}
				mReceivePushLaout.postInvalidate();
			}
		});
		misDisplayPushNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checkedId) {
				// Same split as the receive listener: look first, then the stored flag, with the
				// sound played only when the ringer mode is normal.
				if (checkedId) {
					misDisplayPushNotify
							.setBackgroundResource(R.drawable.switch_on);
					misDisplayPushNotify.checkedChangeRight();
				} else {
					misDisplayPushNotify
							.setBackgroundResource(R.drawable.switch_off);
					misDisplayPushNotify.checkedChangeLeft();
				}
				if(checkedId){
					PrinofenConfig.UserShareStore.putBoolean("IS_DISPLAY_PUSH_MESSAGE", true);
					// 如果手机是震动设置，就不播放声音
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
						return;
					}
					NetworkUtil.playRawSound(getApplicationContext(), R.raw.new_message);
				}else {
					PrinofenConfig.UserShareStore.putBoolean("IS_DISPLAY_PUSH_MESSAGE", false);
				}
				
				mReceivePushLaout.postInvalidate();
			}
		});
		
		// Paints the starting look with the same branches the receive listener uses, because the
		// earlier setChecked calls fired no listener.
		if (PrinofenConfig.UserShareStore.getBoolean3("IS_RECEIVE_PUSHNOTIFY",true)) {
			misReceivePushNotify
			.setBackgroundResource(R.drawable.switch_on);
			misReceivePushNotify.checkedChangeRight();
			mDisplayPushMessageLayout.setVisibility(View.VISIBLE);
			if(PrinofenConfig.UserShareStore.getBoolean3("IS_DISPLAY_PUSH_MESSAGE",true)){
				misDisplayPushNotify
				.setBackgroundResource(R.drawable.switch_on);
				misDisplayPushNotify.checkedChangeRight();
			}else{
				misDisplayPushNotify
						.setBackgroundResource(R.drawable.switch_off);
				misDisplayPushNotify.checkedChangeLeft();
			}
		}else{
			misReceivePushNotify
			.setBackgroundResource(R.drawable.switch_off);
			misReceivePushNotify.checkedChangeLeft();
			mDisplayPushMessageLayout.setVisibility(View.GONE);
		}
	}

}
