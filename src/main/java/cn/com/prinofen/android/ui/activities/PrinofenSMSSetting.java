/*
 * Settings screen for SMS notifications, stored through PreferenceHelper. The main switch and the
 * notification sound are saved as soon as they change. The notify type and read state are kept in
 * fields and saved only when back is pressed, and only if they differ from the values
 * initViewState loaded. Back finishes with result 1 when anything was saved and 0 otherwise. The
 * other rows respond only while the main switch is on.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.ListDialogListener;

public class PrinofenSMSSetting extends Activity implements
		View.OnClickListener, ListDialogListener {
	private static final int DIALOG_SMS_NOTIFY_TYPE = 1;
	/**
	 * Request code for the ringtone picker. It shares the value 1 with the dialog id, but dialog
	 * ids and request codes are separate id spaces.
	 */
	private static final int SET_NOTIFY_SOUND = 1;
	/**
	 * Read state as loaded from preferences; back compares it with the checkbox to decide whether
	 * to save.
	 */
	private boolean mIsRead = true;
	private CheckBox mCheckboxSmsNotify;
	private View mLayoutSmsNotify;
	private LinearLayout mLayoutSmsNotifyType;
	private ImageView mImageViewSetNotifySound;
	private TextView mTextViewNotifyType;
	private TextView mTextViewNotifyTypeNow;
	private TextView mTextViewSmsReadState;
	private TextView mTextViewSetNotifySound;
	private CheckBox mRadioButtonSmsReadState;
	private View mLayoutSmsReadState;
	private View mLayoutSetNotifySound;
	
	/**
	 * These values double as indexes into NOTIFY_TYPE, so their order must match that array.
	 */
	public static int SMS_ALL=0;
	public static int SMS_CHINAMOBILE=1; //中国移动
	public static int SMS_PRINOFEN=2; //飞信通知
	
	/**
	 * Pending notify type: it is the checked item in the list dialog and is saved on back, while
	 * mReceiveType holds the loaded value.
	 */
	private int interceptType=0;
	private int mReceiveType=0;
	/**
	 * Set when the ringtone picker is launched and cleared in onResume, so repeated taps open only
	 * one picker.
	 */
	private boolean toNotify = false;
	public static final String STR_NOTIFY_ALL="提醒全部短信";
	public static final String STR_NOTIFY_CM="只提醒中国移动号码短信";
	public static final String STR_NOTIFY_12520="只提醒飞信短信(12520)";
	private static final String[] NOTIFY_TYPE = new String[] {
			STR_NOTIFY_ALL,STR_NOTIFY_CM,STR_NOTIFY_12520
	};
	/**
	 * Becomes true once any setting is saved, and decides the result code on back.
	 */
	private boolean isLocalChanged = false;

	/**
	 * 判断当前模式是否为静音
	 */
	private boolean isSilentMode() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		// Vibrate mode counts as silent here too.
		if (ringerMode == AudioManager.RINGER_MODE_SILENT
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE)
			return true;
		return false;
	}

	private void setTextViewEnabled(boolean enabled) {
		if (enabled) {
			mLayoutSmsNotifyType.setEnabled(true);
			mLayoutSmsReadState.setEnabled(true);
			mLayoutSetNotifySound.setEnabled(true);
			mTextViewNotifyType.setEnabled(true);
			mTextViewNotifyTypeNow.setEnabled(true);
			mTextViewSmsReadState.setEnabled(true);
			mTextViewSetNotifySound.setEnabled(true);
		} else {
			mLayoutSmsNotifyType.setEnabled(false);
			mLayoutSmsReadState.setEnabled(false);
			mLayoutSetNotifySound.setEnabled(false);
			mTextViewNotifyType.setEnabled(false);
			mTextViewNotifyTypeNow.setEnabled(false);
			mTextViewSmsReadState.setEnabled(false);
			mTextViewSetNotifySound.setEnabled(false);

		}
	}

	private void toSetNotifySound() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				AppContext.getString(R.string.setting_notice_ring));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		// With no stored sound, the default notification tone is marked as current. A stored empty
		// string means silent, so no current URI is passed. Otherwise the stored string is parsed
		// as the current URI.
		if (PreferenceHelper.get("sms_set_notify_sound", null) == null)
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		else if (!"".equals(PreferenceHelper.get("sms_set_notify_sound", null)))
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(PreferenceHelper
							.get("sms_set_notify_sound", null)));
		startActivityForResult(intent, SET_NOTIFY_SOUND);
	}

	public void initView() {
		mLayoutSmsNotify = this.findViewById(R.id.layout_sms_notify);
		mLayoutSmsNotify.setOnClickListener(this);
		mCheckboxSmsNotify = (CheckBox) this
				.findViewById(R.id.checkbox_sms_notify);
		mCheckboxSmsNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
				

		mLayoutSmsReadState = this
				.findViewById(R.id.layout_sms_read_state);
		mLayoutSmsReadState.setOnClickListener(this);
		mRadioButtonSmsReadState = (CheckBox) this
				.findViewById(R.id.radiobutton_sms_read_state);

		mLayoutSetNotifySound = this
				.findViewById(R.id.layout_set_notify_sound);
		mImageViewSetNotifySound = (ImageView) this
				.findViewById(R.id.imageview_set_notify_sound);
		mLayoutSetNotifySound.setOnClickListener(this);

		mLayoutSmsNotifyType = (LinearLayout) this
				.findViewById(R.id.layout_sms_notify_type);
		mLayoutSmsNotifyType.setOnClickListener(this);
		mTextViewNotifyTypeNow = (TextView) this
				.findViewById(R.id.textview_sms_notify_type_now);
		mTextViewNotifyType = (TextView) this
				.findViewById(R.id.textview_sms_notify_type);
		mTextViewSmsReadState = (TextView) this
				.findViewById(R.id.textview_sms_read_state);
		mTextViewSetNotifySound=(TextView)this.findViewById(R.id.textview_set_notify_sound);
		// In silent or vibrate mode the sound row starts disabled, with a greyed arrow.
		if (isSilentMode()) {
			mLayoutSetNotifySound.setEnabled(false);
			mImageViewSetNotifySound
					.setImageResource(R.drawable.pref_arrow_disabled);
		}
		initViewState();
	}

	public void initViewState() {
		mReceiveType = PreferenceHelper.get("sms_receive_type", SMS_ALL);
        interceptType=mReceiveType;
		mCheckboxSmsNotify.setChecked(PreferenceHelper.get("gtsms", false));
		// The stored type must be 0, 1 or 2, or this array index is out of range.
		mTextViewNotifyTypeNow.setText(NOTIFY_TYPE[interceptType]);
		mIsRead = PreferenceHelper.get("sms_is_set_read", true);
		if (mIsRead)
			mRadioButtonSmsReadState.setChecked(true);
		else
			mRadioButtonSmsReadState.setChecked(false);
		// The sub-rows are enabled or disabled to follow the main switch.
		setTextViewEnabled(mCheckboxSmsNotify.isChecked());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case SET_NOTIFY_SOUND:
			Uri uri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			// Saves only on a real change: a picked URI that differs from the stored string, or
			// silent (null) when the stored value is not already empty. Example: nothing stored
			// and silent picked, so "".equals(null) is false, "" is stored and the change is
			// flagged.
			if ((uri != null && !uri.toString().equals( // 不变时不保存
					PreferenceHelper.get("sms_set_notify_sound", null)))
					|| (uri == null && !"".equals(PreferenceHelper.get(
							"sms_set_notify_sound", null)))) {
				isLocalChanged = true;
				PreferenceHelper.put("sms_set_notify_sound", uri != null ? uri
						.toString() : "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_sms_notify_type:
			// While the main switch is off, taps on the sub-rows do nothing.
			if (mCheckboxSmsNotify.isChecked())
				showDialog(DIALOG_SMS_NOTIFY_TYPE);
			break;

		case R.id.layout_sms_read_state:
			if (mCheckboxSmsNotify.isChecked()) {
				// Only flips the checkbox; the preference is written when back is pressed.
				mRadioButtonSmsReadState.setChecked(!mRadioButtonSmsReadState
						.isChecked());
			}

			break;

		case R.id.layout_set_notify_sound:
			if (mCheckboxSmsNotify.isChecked() && (!toNotify)) {
				toNotify = true;
				toSetNotifySound();
			}
			break;

		case R.id.layout_sms_notify:
			isLocalChanged = true;
			// The main switch is saved at once, and its new state is logged with code 91 for on
			// and 92 for off.
			mCheckboxSmsNotify.setChecked(!mCheckboxSmsNotify.isChecked());
			PreferenceHelper.put("gtsms", mCheckboxSmsNotify.isChecked());
			if(mCheckboxSmsNotify.isChecked())
				ActionLogger.log((byte) 91);
			else
				ActionLogger.log((byte) 92);
			setTextViewEnabled(mCheckboxSmsNotify.isChecked());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prinofen_sms_setting);
		initView();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia;
		switch (id) {
		case DIALOG_SMS_NOTIFY_TYPE:
			// The list opens with the pending type checked, so choices not yet saved still show
			// when the dialog is reopened.
			dia = DialogFactory.createListDialog(this, id, null, NOTIFY_TYPE,
					interceptType, this);
			break;
		default:
			dia = super.onCreateDialog(id);
			break;
		}
		return dia;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			
			// The pending type and read state are saved only if they differ from what
			// initViewState loaded.
			if(interceptType!=mReceiveType){
				PreferenceHelper.put("sms_receive_type",interceptType);
				isLocalChanged = true;
			}
			
			if (mIsRead!=mRadioButtonSmsReadState.isChecked()){
				PreferenceHelper.put("sms_is_set_read",mRadioButtonSmsReadState.isChecked());
				isLocalChanged = true;
			}
			// Result 1 tells the caller that something was saved and 0 that nothing was; the
			// incoming intent is passed back.
			setResult(isLocalChanged?1:0, getIntent());
			finish();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListDialogCancel(int id, ListAdapter adapter) {

	}

	@Override
	public void onListDialogOK(int id, ListAdapter adapter, int position) {
		switch (id) {
		case DIALOG_SMS_NOTIFY_TYPE:
			// Positions follow NOTIFY_TYPE order: 0 all, 1 China Mobile, 2 Prinofen.
			switch (position) {
			case 0:
				setReceiveType(SMS_ALL);
				mTextViewNotifyTypeNow.setText(STR_NOTIFY_ALL);
				break;
			case 1:
				setReceiveType(SMS_CHINAMOBILE);
				mTextViewNotifyTypeNow.setText(STR_NOTIFY_CM);
				break;
			case 2:
				setReceiveType(SMS_PRINOFEN);
				mTextViewNotifyTypeNow.setText(STR_NOTIFY_12520);
				break;
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		ToastUtils.setActivity(this);
		// Re-arms the sound row after returning from the ringtone picker or any other pause.
		toNotify = false;
	}
	
	public void setReceiveType(int interceptType){
        // Ignored while the main switch is off, so the pending type keeps its value.
        if(mCheckboxSmsNotify.isChecked())
             this.interceptType=interceptType;
	}
	
}
