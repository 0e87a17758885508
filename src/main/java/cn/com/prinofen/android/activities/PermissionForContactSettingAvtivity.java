/*
 * Lets the user choose which personal fields (identity, birthday, email, phone, presence) are
 * public toward one contact, using five check boxes. onCreate takes a user id and a map of field
 * names to "1" or "0" from the extras, and doInit ticks the boxes from that map. When a
 * UserProperties record arrives under data key 9, its global permissions fill any field the map
 * lacks and the boxes are refreshed. Confirming or pressing back calls savePermissionSetting,
 * which builds a "name=value;" string from the boxes and sends it with the user id as a
 * REQ_SET_CONTACT_INFO request before switching to view 4.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 权限设置
 */
public class PermissionForContactSettingAvtivity extends AbstractBaseActivity
{
	/** 公开 */
	private static final int PERMISSION_PUBLIC = 1;
	
	/** 保密 */
	private static final int PERMISSION_SECRET = 0;

	/** 手机和飞信的电话通知 允许通知 */
	@SuppressWarnings("unused")
	private static final int PERMISSION_CONTACT_IVR_ALLOW = 1;
	/** 手机和飞信的电话通知 禁止通知 */
	@SuppressWarnings("unused")
	private static final int PERMISSION_CONTACT_IVR_NOT_ALLOW = 0;
	/** 手机和飞信的电话通知 申请通知 */
	@SuppressWarnings("unused")
	private static final int PERMISSION_CONTACT_IVR_APPLY = 2;

	/** 姓名和手机号码 */
	private CheckBox mNameAndPhoneNum;
	
	/** 生日 */
	private CheckBox mBirthday;
	
	/** 邮箱 */
	private CheckBox mEmail;
	
	/** 固话 */
	private CheckBox mTelephone;
	
	/** 在线状态 */
	private CheckBox mOnlineState;

	/**
	 * Null until a data key 9 record arrives.
	 */
	private UserProperties mProperties;

	private String mUserId;

	/**
	 * Replaced by the map from the extras when extras are present.
	 */
	private Map<String, String> mP = new HashMap<String, String>(8);

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null)
		{
			mUserId = b.getString("user id");
			mP = (HashMap<String, String>) b
					.getSerializable("permission");
		}
		super.onCreate(savedInstanceState);
		setTitle(R.string.permissionForContactSetting);
		Utility.setTraceLog(27);
	}

	@Override
	public void doInit()
	{
		initCheckBox();
	}
	
	/**
	 * Values already in mP win; only keys mapped to null are filled. For example, with mP email
	 * "0" and global email "1" and birthday "1", email stays "0" and birthday becomes "1".
	 */
	private void initGlobalPermissions()
	{
		if (mProperties != null)
		{
			Map<String,String> map = mProperties.getGlobalPermissions();
			Set<String> key = map.keySet();
			for (String k : key)
			{
				if (mP.get(k)==null)
				{
					mP.put(k, map.get(k));
				}
			}
			initCheckBox();
		}

	}
	private void initCheckBox()
	{
		// A box is ticked only for the exact string "1", so missing or other values leave it
		// unticked.
		String mNameAndPhoneNum_int = mP.get("identity");
		String mBirthday_int =  mP.get("birthday");
		String mEmail_int = mP.get("email");
		String mTelephone_int = mP.get("phone");
		String mOnlineState_int = mP.get("presence");
		String s = mP.get("ivr");
		mNameAndPhoneNum.setChecked("1".equals(mNameAndPhoneNum_int));
		mBirthday.setChecked("1".equals(mBirthday_int));
		mEmail.setChecked("1".equals(mEmail_int));
		mTelephone.setChecked("1".equals(mTelephone_int));
		// A missing or empty presence value is treated as public and ticks the box.
		if (mOnlineState_int == null || mOnlineState_int.length() == 0)
		{
			mOnlineState.setChecked(true);
		}
		else 
		{
			mOnlineState.setChecked("1".equals(mOnlineState_int));
		}
		
	}

	@Override
	public void doInitFindView()
	{
		mNameAndPhoneNum = (CheckBox) findViewById(R.id.nameAndPhoneNumCheckBox);
		mBirthday = (CheckBox) findViewById(R.id.birthdayCheckBox);
		mEmail = (CheckBox) findViewById(R.id.emailCheckBox);
		mTelephone = (CheckBox) findViewById(R.id.telephoneCheckBox);
		mOnlineState = (CheckBox) findViewById(R.id.onlineStateCheckBox);
	}

	@Override
	protected int getContentView()
	{
		return R.layout.activity_permission_for_contact_setting;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas)
	{
		switch (datakey)
		{
		case 9:
			if (datas != null)
			{
				BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;
				// Only the first element of the array is used.
				mProperties = (UserProperties) baseDataElements[0];
				initGlobalPermissions();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected int[] doGetRegisterDataListenerTypes()
	{
		return new int[]
		{
			9,
		};
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Ids 231 and 232 are matched in onOptionsItemSelected for confirm and cancel.
		menu.add(Menu.NONE, 231, 1, R.string.ok);
		menu.add(Menu.NONE, 232, 2, R.string.cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 231)
		{
			// While reconnecting, confirm does nothing and the event is consumed.
			if (Utility.isReconnecting())
			{
				return true;
			}
			savePermissionSetting(true);
		}
		else if (item.getItemId() == 232)
		{
			// Cancel leaves without sending anything.
			switchViews(4, null);
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void savePermissionSetting(boolean isCheckChange)
	{
		// Each box maps to 1 (public) or 0 (secret); with only identity and presence ticked the
		// string becomes "identity=1;phone=0;email=0;birthday=0;presence=1;".
		int identity = mNameAndPhoneNum.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
		StringBuilder sb = new StringBuilder();
		sb.append("identity")
						.append("=")
						.append(identity)
						.append(";");
		
		int phone = mTelephone.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
		sb.append("phone")
						.append("=")
						.append(phone)
						.append(";");
		
		int email = mEmail.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
		sb.append("email")
						.append("=")
						.append(email)
						.append(";");
		
		int birthday = mBirthday.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
		sb.append("birthday")
						.append("=")
						.append(birthday)
						.append(";");
		
		int presence = mOnlineState.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
		sb.append("presence")
						.append("=")
						.append(presence)
						.append(";");
		
		// With isCheckChange, nothing is sent when all five values equal the stored strings (an
		// empty presence counts as public), and the screen just switches to view 4. "ivr" is
		// neither compared nor sent.
		if (isCheckChange)
		{
			String mNameAndPhoneNum_int = mP
					.get("identity");
			String mBirthday_int = mP.get("birthday");
			String mEmail_int = mP.get("email");
			String mTelephone_int = mP.get("phone");
			String mOnlineState_int = mP.get("presence");
			if (mOnlineState_int == null || mOnlineState_int.length() == 0)
			{
				mOnlineState_int = String.valueOf(PERMISSION_PUBLIC);
			}
			String s = mP.get("ivr");
			if ((isEq(identity, mNameAndPhoneNum_int))
					&& (isEq(birthday, mBirthday_int))
					&& (isEq(email, mEmail_int))
					&& (isEq(phone, mTelephone_int))
					&& (isEq(presence, mOnlineState_int)))
			{
				switchViews(4, null);
				return;
			}
		}			
		
		// The application object serves as the request listener; the screen switches to view 4
		// right after handing the request over, without waiting for a reply.
		Request request = new Request(Constants.REQ_SET_CONTACT_INFO,
				(RequestListener) getApplication());
		request.addParameter("permission", sb.toString());
		request.addParameter("user id", mUserId);
		mPrinofenClient.handleRequest(request);
		switchViews(4, null);

	}

	private boolean isEq(int intValue, String strValue)
	{
		// Compares the decimal text of the int, so a null stored value never matches and counts as
		// a change.
		return String.valueOf(intValue).equals(strValue);
	}

	@Override
	public void dofinish()
	{
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back saves or skips saving as described above, then still passes the key to the base
			// class.
			savePermissionSetting(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doSwitchLayout(int id)
	{

	}

}
