/*
 * Builds a settings screen in code with three checkboxes for showing birthday, email and phone to
 * friends, a checkbox for refusing strangers, and a list for how friend requests are handled.
 * onCreate fills these controls from the UserProperties element returned by getData(9). Each
 * control reports changes to onPreferenceChange, which sets the issave flag. On the back key, a
 * set flag makes save() encode the current state as a "key=value;" string, send it in a
 * REQ_SET_USERINFO request, and then open SettingActivity. Without changes, the back key only
 * opens SettingActivity.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import cn.com.prinofen.android.services.PrinofenService;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

public class PermissionSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	private static final int MENUITEM_ID_SAVE = 0;

	private static final int MENUITEM_ID_CANCEL = 1;

	// 公开我的个人信息
	private CheckBoxPreference m_ventilateAgeAndBirthday; // 生日

	private CheckBoxPreference m_ventilateEmail; // 邮箱

	private CheckBoxPreference m_ventilatePhone; // 电话号码

	// 陌生人联系验证
	private CheckBoxPreference m_strangerPermission; // 拒绝陌生人和我联系

	// 好友身份验证
	private ListPreference m_setbuddyVerify; // 好友身份验证

	// 菜单选择
	private static final int MENU_SAVE = 0;

	private static final int MENU_CANCEL = 1;

	/**
	 * These three list strings are both the displayed text and the stored list values.
	 * getPermissionString turns the list summary back into a number by matching it against them.
	 */
	public static final String STR_REFUSE_ALL = "全部拒绝";

	public static final String STR_APPROVE_ALL = "全部同意";

	public static final String STR_ASK_ME = "需向我申请";

	public static final String STR_CALL_ME = "可直接呼叫我";

	public static final String STR_REFUSED = "拒绝";

	private static final String[] IVR_PERMISSION = { STR_CALL_ME, STR_REFUSED,
			STR_ASK_ME };

	/**
	 * The array order defines the numeric buddy code: index 0 is refuse all, 1 is approve all and
	 * 2 is ask me. onCreate indexes this array with the server's value, and getPermissionString
	 * writes the same index back.
	 */
	private static final String[] BUDDY_VERIFY = { STR_REFUSE_ALL,
			STR_APPROVE_ALL, STR_ASK_ME };

	/**
	 * Becomes true on the first change to any of the five controls and is never cleared. It
	 * decides whether the back key saves or only leaves.
	 */
	private boolean issave;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("安全设置");
		// 创建首选项根界面
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);
		PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceCategory setPermission = new PreferenceCategory(this);
		setPermission.setTitle("公开我的信息");
		root.addPreference(setPermission);

		m_ventilateAgeAndBirthday = new CheckBoxPreference(this);
		m_ventilateAgeAndBirthday.setTitle("生日");
		m_ventilateAgeAndBirthday.setSummary("向好友公开我的生日");

		m_ventilateAgeAndBirthday.setOnPreferenceChangeListener(this);
		setPermission.addPreference(m_ventilateAgeAndBirthday);

		// 电子邮箱
		m_ventilateEmail = new CheckBoxPreference(this);
		m_ventilateEmail.setTitle("电子邮箱");
		m_ventilateEmail.setSummary("向好友公开我的电子邮箱地址");
		m_ventilateEmail.setOnPreferenceChangeListener(this);
		setPermission.addPreference(m_ventilateEmail);

		// 电话号码
		m_ventilatePhone = new CheckBoxPreference(this);
		m_ventilatePhone.setTitle("电话号码");
		m_ventilatePhone.setSummary("向好友公开我的电话号码");
		m_ventilatePhone.setOnPreferenceChangeListener(this);
		setPermission.addPreference(m_ventilatePhone);

		// 陌生人联系验证
		PreferenceCategory setStranger = new PreferenceCategory(this);
		setStranger.setTitle("陌生人联系验证");
		root.addPreference(setStranger);
		// 拒绝陌生人和我联系
		m_strangerPermission = new CheckBoxPreference(this);
		m_strangerPermission.setTitle("拒绝陌生人和我联系");
		setStranger.addPreference(m_strangerPermission);
		m_strangerPermission.setOnPreferenceChangeListener(this);

		// 好友身份验证
		PreferenceCategory setVerify = new PreferenceCategory(this);
		setVerify.setTitle("好友身份验证");
		root.addPreference(setVerify);
		// 其他人加我为好友的时候
		m_setbuddyVerify = new ListPreference(this);
		m_setbuddyVerify.setEntries(BUDDY_VERIFY);
		m_setbuddyVerify.setEntryValues(BUDDY_VERIFY);
		m_setbuddyVerify.setTitle("其他人添加我为好友时");
		// Only the list gets a key. This lets the framework persist its value, while the
		// checkboxes, which have no key, take their state from the server data each time.
		m_setbuddyVerify.setKey("好友身份验证");
		setVerify.addPreference(m_setbuddyVerify);
		m_setbuddyVerify.setOnPreferenceChangeListener(this);

		setPreferenceScreen(root);
		// 请求获取个人信息，权限设置界面所需的数据
		BaseDataElement[] bdes = PrinofenLib.getPrinofenAgent().getData(9);

		if (bdes != null) {
			UserProperties up = (UserProperties) bdes[0];
			String birthday = up.getGlobalPermission("birthday");
			String email = up.getGlobalPermission("email");
			String phone = up.getGlobalPermission("phone");
			String strangerMessage = up.getGlobalPermission("contact");
			String beAdded = up.getGlobalPermission("buddy");
			// A permission counts as shared only when its value is exactly "1". A null or any
			// other value leaves the box unchecked.
			if (birthday != null && birthday.equals("1")) {
				m_ventilateAgeAndBirthday.setChecked(true);
			} else {
				m_ventilateAgeAndBirthday.setChecked(false);
			}
			if (email != null && email.equals("1")) {
				m_ventilateEmail.setChecked(true);
			} else {
				m_ventilateEmail.setChecked(false);
			}
			if (phone != null && phone.equals("1")) {
				m_ventilatePhone.setChecked(true);
			} else {
				m_ventilatePhone.setChecked(false);
			}
			// The stranger flag is inverted: "0" means contact is refused, so the "refuse" box is
			// checked.
			if (strangerMessage != null && strangerMessage.equals("0")) {
				m_strangerPermission.setChecked(true);
			} else {
				m_strangerPermission.setChecked(false);
			}
			if (beAdded != null) {
				// The buddy value is parsed and used directly as an index. For example, "2"
				// selects STR_ASK_ME for both the summary and the value. Non-numeric text throws
				// NumberFormatException, and a number outside 0..2 throws
				// ArrayIndexOutOfBoundsException.
				int temp = new Integer(beAdded);
				m_setbuddyVerify.setSummary(BUDDY_VERIFY[temp]);
				m_setbuddyVerify.setValue(BUDDY_VERIFY[temp]);
			}
		}
	}

	@Override
	public void onResume() {
		PrinofenActivityManager.getInstance().addActivity(this);
		super.onResume();
	}

	@Override
	public void onStart() {
		// Starts the background service with an intent restricted to this app's package, but only
		// when its singleton does not exist yet.
		if (PrinofenService.getInstance() == null) {
			Intent intent = new Intent("cn.com.prinofen.android.services.PrinofenService");
			intent.setPackage(getPackageName());
			startService(intent);
		}
		super.onStart();
	}

	/**
	 * Returning true lets the framework apply newValue.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		issave = true;
		if (preference == m_setbuddyVerify) {
			// The summary is kept equal to the chosen value because getPermissionString reads the
			// summary, not the list value.
			m_setbuddyVerify.setSummary(newValue.toString());
			m_setbuddyVerify.setValue(newValue.toString());
		} else if (preference == m_strangerPermission) {
			m_strangerPermission.setChecked(!m_strangerPermission.isChecked());
		}
		return true;
	}

	/**
	 * Encodes the five settings in a fixed order. For example, birthday and phone shared, email
	 * hidden, strangers refused and "ask me" chosen give
	 * "birthday=1;email=0;phone=1;contact=0;buddy=2;". If the summary matches none of the three
	 * strings, "buddy=" is written with an empty value.
	 */
	private String getPermissionString() {
		StringBuffer permission = new StringBuffer();
		permission.append("birthday");
		permission.append("=");
		if (m_ventilateAgeAndBirthday.isChecked()) {
			permission.append("1");
		} else {
			permission.append("0");
		}
		permission.append(";");
		permission.append("email");
		permission.append("=");
		if (m_ventilateEmail.isChecked()) {
			permission.append("1");
		} else {
			permission.append("0");
		}
		permission.append(";");
		permission.append("phone");
		permission.append("=");
		if (m_ventilatePhone.isChecked()) {
			permission.append("1");
		} else {
			permission.append("0");
		}
		permission.append(";");

		permission.append("contact");
		permission.append("=");
		// 勾选“拒绝陌生人和我联系”时为0，否则为1
		if (m_strangerPermission.isChecked()) {
			permission.append("0");
		} else {
			permission.append("1");
		}
		permission.append(";");
		String str_addBudy = (String) m_setbuddyVerify.getSummary();
		permission.append("buddy");
		permission.append("=");
		if (STR_REFUSE_ALL.equals(str_addBudy)) {
			permission.append("0");
		} else if (STR_APPROVE_ALL.equals(str_addBudy)) {
			permission.append("1");
		} else if (STR_ASK_ME.equals(str_addBudy)) {
			permission.append("2");
		}
		permission.append(";");
		return permission.toString();
	}

	// 退出方式是：点击返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮时,如果设置有改变，则保存
		boolean value;
		// Both back-key branches consume the event, so the superclass's default back handling
		// never runs. The activity starts SettingActivity without finishing itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && issave) {
			save();
			value = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitView();
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	private void save() {
		String globalPermission = getPermissionString();
		// The application object is cast to RequestListener to receive the reply, so the app's
		// Application class must implement that interface.
		Request setGlobalPermissionRequest = new Request(Constants.REQ_SET_USERINFO,
				(RequestListener) this.getApplication());
		setGlobalPermissionRequest.addParameter("userinfo_globalPermissioon",
				globalPermission);
		setGlobalPermissionRequest.addParameter("setting_type", new Integer(2));
		PrinofenLib.getPrinofenAgent().handleRequest(setGlobalPermissionRequest);
		// Navigation happens right after the request is handed off; it does not wait for the
		// server's reply.
		exitView();
	}

	public void exitView() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}
}
