/*
 * Shows a found contact's profile from the Intent extras and lets the user open the add-contact
 * screen for that contact. doInit fills the views from the extras, turning the province and city
 * codes into names and the numeric presence value into a label. The flags isPressBack and
 * toAddFriend decide what dofinish does. It also closes the search list screen unless the user
 * pressed back or the add screen is open, and it keeps this screen open while adding.
 * onActivityResult clears toAddFriend when the add screen returns.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.PicFactory;
import cn.com.prinofen.android.common.Utility;

/**
 * 派派联系人信息页面，该页面完成页面信息显示和添加好友
 *
 */
public class FastMakingFriendsContactInfoActivity extends AbstractBaseActivity implements View.OnClickListener {

	/**
	 * Presence labels; doInit picks one of these by the numeric presence code.
	 */
	private final String STATE_UNREGISTER = "未注册";
	private final String STATE_UNLOGIN = "未登录";
	private final String STATE_SMS_LOGIN = "(短信在线)";
	private final String STATE_ONLINE = "(在线)";
	private final String STATE_BUSY = "(忙碌)";
	private final String STATE_HIDE = "(隐身)";
	private final String STATE_AWAY = "(离开)";
	private final String STATE_OFFLINE = "(离线)";

	private ImageView prinofenHead;
	private TextView nickname;
	private TextView state;
	private TextView moodphrase;
	private Button m_btn_about_vip;
	private ImageView iv_vip_lv;
	private TextView m_province;
	private TextView con_info_gender;
	private TextView con_info_birthday;
	private TextView city;
	private TextView age;
	/**
	 * Contact URI from the extras; the add-contact path converts it into the id it sends on.
	 */
	private String mUri="";
	/**
	 * Stays empty for a presence code the switch does not list, so the state view then shows
	 * nothing.
	 */
	private String mLoginState = "";
	private Button addfriend;

	/** 当前是否是从下一层返回 */
	private boolean isForResult = false;
	/** 是否点击返回 */
	private boolean isPressBack = false;
	/** 是否点击添加好友*/
	private boolean toAddFriend = false;

	/**
	 * Static handle to the most recently created instance, set before super.onCreate runs.
	 */
	public static FastMakingFriendsContactInfoActivity instance;
	/**
	 * Sent as from_view_id so the add-contact screen receives this screen's identifier.
	 */
	public static final int VIEWNUM = 800;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	@Override
	public void doInit() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mUri = bundle.getString("fast_making_friend_contactinfo_uri");
			String mNickname = bundle
					.getString("fast_making_friend_contactinfo_nickname");
			String mImpresa = bundle
					.getString("fast_making_friend_contactinfo_impresa");
			String mGender = bundle
					.getString("fast_making_friend_contactinfo_gender");
			String mBirthdate = bundle
					.getString("fast_making_friend_contactinfo_birthdate");
			String mProvince = bundle
					.getString("fast_making_friend_contactinfo_province");
			String mCity = bundle
					.getString("fast_making_friend_contactinfo_city");
			String mAge = bundle.getString("fast_making_friend_contactinfo_age");
			bundle.getString("fast_making_friend_contactinfo_nation");
			String mState = bundle.getString("fast_making_friend_contactinfo_state");
			isForResult = bundle.getBoolean("isForResult");
			// The city name lookup needs both the province code and the city code.
			m_province.setText(Utility.getProvinceNameByProvinceCode(this, mProvince));
			city.setText(Utility.getCityNameByCityTelCode(this, mProvince, mCity));
			nickname.setText(mNickname);
			moodphrase.setText(mImpresa);
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.viplevel);
            int index = 1;
            // The VIP level image is cut by PicFactory from the viplevel drawable with fixed
            // arguments 5 and 1, so it does not depend on the extras.
            iv_vip_lv.setImageBitmap(PicFactory.createCutBitmap(bit, 5, index));

			// mState must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException; for example "400" gives the online label and "-1" the hidden
			// one.
			int contactState =Integer.valueOf(mState);
			switch (contactState) {
			case 0:
				mLoginState = STATE_OFFLINE;
				break;
			case 100:
				mLoginState = STATE_AWAY;
				break;
			case 400:
				mLoginState = STATE_ONLINE;
				break;
			case 600:
				mLoginState = STATE_BUSY;
				break;
			case -1:
				mLoginState = STATE_HIDE;
				break;
			default:
				break;
			}
			state.setText(mLoginState);
			con_info_gender.setText(mGender);
			age.setText(mAge);
			con_info_birthday.setText(mBirthdate);
		}
	}

	@Override
	public void doInitFindView() {
		prinofenHead = (ImageView) findViewById(R.id.fetionhead);
		nickname = (TextView) findViewById(R.id.nickname);
		state = (TextView) findViewById(R.id.state);
		moodphrase = (TextView) findViewById(R.id.moodphrase);
		m_btn_about_vip = (Button) findViewById(R.id.btn_about_vip);
		iv_vip_lv = (ImageView) findViewById(R.id.iv_vip_lv);
		m_province = (TextView) findViewById(R.id.con_info_province);
		city = (TextView) findViewById(R.id.city);
		con_info_gender = (TextView) findViewById(R.id.con_info_gender);
		age = (TextView) findViewById(R.id.age);
		con_info_birthday = (TextView) findViewById(R.id.con_info_birthday);
		addfriend = (Button) findViewById(R.id.addfriend);
		addfriend.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.fast_making_friends_info;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {
	}

	/**
	 * 点击键盘返回按钮后，若之前为预览界面则返回预定结果码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			isPressBack = true;
			// Sets RESULT_OK only when opened for a result; otherwise the caller gets the default
			// RESULT_CANCELED.
			if(isForResult)
			{
				setResult(Activity.RESULT_OK);
			}
			finish();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {
	}

	@Override
	public void doSwitchLayout(final int id) {

	}
	
	/**
	 * Closes the search list screen first, if an instance exists, then this one.
	 */
	public void autoFinish()
	{
		if(FastMakingFriendsSearchListActivity.instance!=null)
		{
			FastMakingFriendsSearchListActivity.instance.autoFinish();
		}
		finish();
	}

	@Override
	public void dofinish() {
		// Closes the search list screen too only when finishing was not started by back and no add
		// screen is open.
		if (!isPressBack && !toAddFriend) {
			if(FastMakingFriendsSearchListActivity.instance!=null)
			{
				FastMakingFriendsSearchListActivity.instance.autoFinish();
			}
		}
		if (!toAddFriend) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears toAddFriend when the add-contact screen returns, whatever its result, so dofinish
		// can close this screen again.
		toAddFriend = false;
	}

	/**
	 * 正确处理该页面的点击事件，主要完成添加好友功能调用
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(addfriend)){
			
			// Reuses the incoming extras and adds the prinofen id, isForResult and from_view_id =
			// VIEWNUM, so the add screen can tell where it was opened from.
			Bundle bundle = this.getIntent().getExtras();
			// The prinofen id sent to the add screen is derived from mUri by uriToSid.
			String mPrinofenId = cn.com.prinofen.javacore.v11.common.Utility
					.uriToSid(mUri);
			bundle.putString("STR_PRINOFEN_NUM", mPrinofenId);
			bundle.putBoolean("isForResult", true);
			bundle.putInt("from_view_id", VIEWNUM);
			Utility.skipActivityForResult(this, AddContactActivity.class,
					bundle, 201);
			
			// Set after launching, so dofinish leaves this screen open while the add screen runs.
			toAddFriend = true;
		}
		
	}

}
