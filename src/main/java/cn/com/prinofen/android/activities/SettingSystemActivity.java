/*
 * Shows the system settings screen as check-box preferences, loads their values from local config
 * in init, and writes them back in onClickSave when the user leaves with Back. Check boxes are
 * kept in pre and their starting states in ispres at matching indexes, and isTip compares the two
 * to decide whether Back saves or only leaves. The SMS box at index 9 is the exception: its state
 * comes from the server through handleDataEvent, which fills properties and calls initPrinofenSms,
 * and a change to it is sent back as a request rather than stored locally.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.core.Config;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

public class SettingSystemActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, DataEventListener {
	/**
	 * 保存菜单项
	 */
	private final static int MENU_SAVE = 0;

	/**
	 * 取消菜单项
	 */
	private final static int MENU_CANCEL = 1;

	/** 设置自动登录的key */
	private final String AUTO_LOGIN = "auto_login";

	/** 设置好友上线通知的key */
	private final String BUDDY_ONLINE_TIP = "buddy_online_tip";

	/** 设置消息提醒 */
	private final String RECEIVE_NEWMSG_TIP = "receive_newmsg_tip";

	/** 设置震动提醒 */
	private final String RECEIVE_NEWMSG_VIBRATE = "receive_newmsg_vibrate";

	/**
	 * 设置下载好友头像的KEY
	 */
	private final String DOWNLOAD_FRIEND_ICON = "download_friend_icon";

	/**
	 * 设置聊天窗口头像显示好友昵称
	 */
	private final String VS_CHAT_DISPLAY_NICKNAME = "1v1chat_display_nickname";

	/**
	 * 设置保存聊天记录的KEY
	 */
	private final String SETTING_SAVE_HISTORY = "setting_save_history";

	/**
	 * 设置手机端接收飞信的短信
	 */
	private final String PRINOFEN_SMS = "str_prinofen_sms";

	/**
	 * 定义 CheckBoxPreference 长度为10
	 */
	private CheckBoxPreference[] pre = new CheckBoxPreference[10];

	/**
	 * 保存CheckBoxPreference的状态, 长度为10
	 */
	private boolean[] ispres = new boolean[10];

	/**
	 * 自动登陆是否修改
	 */
	private boolean isAutoLoginChange = false;

	/**
	 * Last user properties received for data type 9; null until the first event arrives, and while
	 * it is null the SMS box keeps its default state.
	 */
	private UserProperties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference XML must be inflated before initFindView, since findPreference looks the
		// boxes up in it.
		addPreferencesFromResource(R.xml.system_setting);
		initFindView();
		init();
		// Registered after init, so pre[9] is already looked up when a type 9 event calls
		// initPrinofenSms.
		PrinofenLib.getPrinofenAgent().addDataEventListener(this, 9);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	@Override
	public void onResume() {
		PrinofenActivityManager.getInstance().addActivity(this);
		super.onResume();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return false;
	}

	/**
	 * 
	 * 保存各设置项内容
	 * 
	 */
	private void onClickSave() {
		// Auto-login is written only when onPreferenceChange saw that box change, so an untouched
		// box leaves the local setting as it was.
		boolean isAutoLogin = pre[0].isChecked();
		if (this.isAutoLoginChange) {
			LocalConfig.setAutoLogin(isAutoLogin);
		}

		// These boxes are written every time, whether or not they changed; indexes 5 and 7 hold no
		// box and are skipped here and in init and isTip.
		Config.putBool(SysConstants.CONFIG_ONLINE_NOTIFY, pre[1].isChecked());
		Config.putBool(SysConstants.CONFIG_MESSAGE_NOTIFY, pre[2].isChecked());
		Config.putBool(SysConstants.CONFIG_VIBRATOR_NOTIFY, pre[3].isChecked());
		Config.putBool(SysConstants.CONFIG_DOWNLOAD_PORTRAIT, pre[4].isChecked());
		Config.putBool(SysConstants.CONFIG_SHOW_NICKNAME, pre[6].isChecked());
		Config.putBool(Constants.CONFIG_CHAT_RECORD, pre[8].isChecked());

		// The SMS setting lives on the server, so a request is sent only when it differs from the
		// value loaded in initPrinofenSms. The success toast is shown only when no request is sent.
		boolean isAccpetPrinofenSMS = pre[9].isChecked();
		if (isAccpetPrinofenSMS != ispres[9]) {
			Request request = new Request(Constants.REQ_SET_USERINFO,
					(RequestListener) this.getApplication());
			request.addParameter("setting_type", new Integer(1));
			// A checked box sends the same "0.0:0:0" status that initPrinofenSms reads as checked;
			// an unchecked box sends the other status string.
			request.addParameter("userinfo_smsOnlineStatus",
					isAccpetPrinofenSMS == true ? "0.0:0:0" : "36500.0:0:0");
			PrinofenLib.getPrinofenAgent().handleRequest(request);
		} else {
			Toast.makeText(this, "系统设置保存成功", Toast.LENGTH_SHORT).show();
		}

		// Runs on both paths, so the screen returns to SettingActivity even while the SMS request
		// is still pending.
		exitView();
	}

	/**
	 * 初始化各设置项控件
	 * 
	 */
	public void initFindView() {
		// Only pre[0] gets this activity as its change listener, which is how isAutoLoginChange
		// gets set.
		pre[0] = (CheckBoxPreference) findPreference(AUTO_LOGIN);
		pre[0].setOnPreferenceChangeListener(this);
		pre[1] = (CheckBoxPreference) findPreference(BUDDY_ONLINE_TIP);
		pre[2] = (CheckBoxPreference) findPreference(RECEIVE_NEWMSG_TIP);
		pre[3] = (CheckBoxPreference) findPreference(RECEIVE_NEWMSG_VIBRATE);
		pre[4] = (CheckBoxPreference) findPreference(DOWNLOAD_FRIEND_ICON);
		pre[6] = (CheckBoxPreference) findPreference(VS_CHAT_DISPLAY_NICKNAME);
		pre[8] = (CheckBoxPreference) findPreference(SETTING_SAVE_HISTORY);
		pre[9] = (CheckBoxPreference) findPreference(PRINOFEN_SMS);
	}

	/**
	 * 
	 * 初始化各设置项内容
	 * 
	 */
	public void init() {
		// Defaults used when nothing is stored: online notify and chat record are off; message,
		// vibrate, portrait download and nickname are on.
		pre[0].setChecked(LocalConfig.isAutoLogin());
		pre[1].setChecked(Config.getBool(SysConstants.CONFIG_ONLINE_NOTIFY, false));
		pre[2].setChecked(Config.getBool(SysConstants.CONFIG_MESSAGE_NOTIFY, true));
		pre[3].setChecked(Config.getBool(SysConstants.CONFIG_VIBRATOR_NOTIFY, true));
		pre[4].setChecked(Config.getBool(SysConstants.CONFIG_DOWNLOAD_PORTRAIT, true));
		pre[6].setChecked(Config.getBool(SysConstants.CONFIG_SHOW_NICKNAME, true));
		pre[8].setChecked(Config.getBool(Constants.CONFIG_CHAT_RECORD, false));

		// Stops before index 9; ispres[9] is set only by initPrinofenSms once server data arrives.
		for (int i = 0; i < 9; i++) {
			if (i != 5 && i != 7)
				ispres[i] = pre[i].isChecked();
		}
	}

	/**
	 * The box is checked exactly when the server status is "0.0:0:0". ispres[9] is set too, so a
	 * server update by itself never counts as a user change in isTip.
	 */
	private void initPrinofenSms() {
		if (properties != null) {
			if (properties.getSmsOnlineStatus().equals("0.0:0:0")) {
				pre[9].setChecked(true);
				ispres[9] = true;
			} else {
				pre[9].setChecked(false);
				ispres[9] = false;
			}
		}
	}

	/**
	 * 
	 * 判断各设置项是否被改动
	 * 
	 */
	public boolean isTip() {
		// Example: the box at index 2 starts checked and the user unchecks it, so ispres[2] is
		// true, isChecked is false and this returns true. If the SMS data never arrived, ispres[9]
		// stays false, so checking that box also counts as a change.
		for (int i = 0; i < 10; i++) {
			if (i != 5 && i != 7 && ispres[i] != pre[i].isChecked())
				return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With changes, onClickSave both saves and leaves; without them, the screen is left and
		// nothing is written. Both branches consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isTip()) {
			onClickSave();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 取消设置，用户回到设置界面
	 * 
	 */
	public void exitView() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	public void backActivity() {

	}

	public boolean onPreferenceChange(Preference p, Object o) {
		if (p.equals(pre[0])) {
			isAutoLoginChange = true;
		}
		// Returning true lets the check box keep the new value.
		return true;
	}

	@Override
	public void handleDataEvent(BaseDataElement bde, int dataType, int eventType) {
		if (dataType == 9 && bde != null) {
			properties = (UserProperties) bde;
			initPrinofenSms();
		}
	}

	@Override
	public void handleDataEvent(BaseDataElement[] bdes, int dataType,
			int eventType) {
		if (dataType == 9 && bdes != null) {
			// Only the first element of the array is used.
			properties = (UserProperties) bdes[0];
			initPrinofenSms();
		}
	}

}
