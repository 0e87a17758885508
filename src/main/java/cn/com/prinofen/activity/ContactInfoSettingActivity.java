/*
 * Shows and edits the settings for one contact, using a friend layout or a smaller stranger layout
 * chosen from the launching intent. The contact's identity comes from intent extras. Each onResume
 * then queries the blacklist and contact providers into one shared cursor, copies its first row
 * into fields, and redraws the switches, name, group and portrait from those fields. A switch tap
 * is handled on touch-up: it sends an action through sendAction and moves the switch only after
 * the reply carries status 200. Deleting, blacklisting and clearing local history each go through
 * a confirmation dialog, and a broadcast receiver closes the screen when forwarding finishes.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.common.biz.extras.ConversationExtras;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ContactInfoUtil;
import cn.com.prinofen.util.CloudServiceHelper;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CustomToast;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.GuidePopupWindow;

import java.util.ArrayList;

/**
 * Acts as its own click, touch and checked-change listener, so each handler below switches on the
 * view id to tell the widgets apart.
 */
public class ContactInfoSettingActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for the add-friend screen; a successful result for it just closes this screen.
	 */
	private final int CODE_ADD_FRIEND = 0;
	/**
	 * Switches live in whichever layout initUI picked; for strangers, attention_view and
	 * notification_title are never looked up and stay null.
	 */
	PrinofenSwitch add_black_list;
	PrinofenSwitch attention_view;
	PrinofenSwitch notification_title;
	private LinearLayout mClean_native_record;
	private LinearLayout mInformAccount;
	private LinearLayout mViewCloudRecord;
	private LinearLayout special_attention;
	private LinearLayout move_to_group;
	private LinearLayout updata_show_name;
	private LinearLayout setting_background;
	private TextView show_user_name;
	private TextView show_group_name;
	private Button delete_contact;
	private ImageView create_talk_group;
	private String mNickName;
	private String mLocalName;
	private String mUserId;
	private String mSid;
	private String mMobile;
	private String mUri;

	private ProgressDialogF mProgressDialog;
	/**
	 * Contact status read from the contact row; the default 3 selects the delete-chat path in
	 * deleteContact until a row is read.
	 */
	int mContactStatus = 3;
	/**
	 * Portrait checksum from the contact row, passed with mUri to the thumbnail loader.
	 */
	String crc = null;
	boolean isBlack = false;
	final public static String fTag = "ContactInfoSettingActivity";
	/**
	 * Push flag parsed from the permission column: 1 when it holds "push=1", 0 when it holds
	 * "push=0"; any other text leaves the last value.
	 */
	int notification_permission = 0;
	/**
	 * 1 when the contact is marked for special attention, otherwise 0; drives attention_view and
	 * the direction of the next toggle.
	 */
	int attention = 0;
	public final static String USER_NAME = "username";
	public final static String LOCAL_NAME = "localname";
	public static final String CONTACT_NAME = "contactname";
	/**
	 * Request code for the group chooser; its result carries the picked id under "groupId".
	 */
	public static final int CODE_CHOOSE_GROUP = 1;
	Cursor mCursor;
	/**
	 * Holds the group id from the chooser, read later by the delayed runnable.
	 */
	String showGroupId;
	String mSelectedGroupId;

	/**
	 * Overwritten by getIntentData from the "isStrange" extra, whose default is false, so the
	 * initializer here never decides the layout.
	 */
	private boolean isStrange = true;
	/**
	 * True when the contact row's basic_service_status is 0; createTalkGroup then shows a toast
	 * instead of opening the picker.
	 */
	private boolean isCloseService = false;
	private int mSourceActivity = 0;

	private ImageView mPortraitImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the receiver is registered before the layout loads, and getIntentData
		// must fill the id fields before initUI reads isStrange.
		super.onCreate(savedInstanceState);
		PrinofenLog.debug("systemtime",
				"ContactInfoSettingActivity---2--System.currentTimeMillis()="
						+ System.currentTimeMillis());
		if (DebugLog.enabled) {
			DebugLog.log("ContactInfoSettingActivity-->onCreate");
		}

		// 注册转发结束Activity接收者
		mForwardFinishBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH_INFO_SETTING");
		AppReceivers.register(this, mForwardFinishBroadcastReceiver, intentFilter);

		setContentView(R.layout.activity_contact_info_setting);
		setTitle(R.string.activity_contact_info_setting);
		getIntentData();
		initUI();
		PrinofenLog.debug("systemtime",
				"ContactInfoSettingActivity---3--System.currentTimeMillis()="
						+ System.currentTimeMillis());
	}

	BroadcastReceiver mForwardFinishBroadcastReceiver;

	@Override
	public void finish() {
		// 注销转发结束Activity接收者
		if (mForwardFinishBroadcastReceiver != null) {
			unregisterReceiver(mForwardFinishBroadcastReceiver);
			mForwardFinishBroadcastReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getStateData sets isBlack and mCursor first, initDataByCursor copies the row into fields
		// for friends only, and initUIData then draws from those fields; swapping the order would
		// draw stale values.
		getStateData();
		if (!isStrange) {
			initDataByCursor();
		}
		initUIData();
		PrinofenLog.debug("systemtime",
				"ContactInfoSettingActivity---5--System.currentTimeMillis()="
						+ System.currentTimeMillis());
	}

	@Override
	protected void onDestroy() {
		// Closes the last cursor opened by getStateData; the short-lived cursors in other methods
		// close themselves in finally blocks.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, RESULT_OK, data);
		PrinofenLog.debug(fTag, "resultCode=" + resultCode + ",requestCode="
				+ requestCode);
		// A missing intent or non-OK result ends here; resultCode 555 alone triggers the
		// buddy-limit check, whatever the request code was.
		if (data == null || resultCode != RESULT_OK) {
			switch (resultCode) {
			case 555:
				MemberLimitUtil.getInstance(this).checkBuddyLimit();
				break;
			default:
				break;
			}
			return;
		}
		switch (requestCode) {
		case CODE_ADD_FRIEND:
			finish();
			break;
		case CODE_CHOOSE_GROUP:
			// mHandler is created by getStateData during an earlier onResume, so it is non-null by
			// the time the chooser returns; the name update runs 600 ms later on it.
			mSelectedGroupId = data.getStringExtra("groupId");
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {

					setShowNameByGroupID(mSelectedGroupId);
					
				}
			}, 600);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Reads every identity field from the launching intent; mUri is null on the first call, so the
	 * mobile number is tried first and the sid only when no mobile was given.
	 */
	public void getIntentData() {

		mNickName = getIntent().getStringExtra(
				"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
		mLocalName = getIntent().getStringExtra(
				"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME");
		mUserId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		mSid = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
		isBlack = getIntent().getBooleanExtra("isBlack", false);
		mMobile = getIntent().getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
		isStrange = getIntent().getBooleanExtra("isStrange", false);
		// Example: with both a mobile and a sid present, mUri comes from the mobile and the sid
		// branch is skipped because mUri is no longer null.
		if (mUri == null && !TextUtils.isEmpty(mMobile)) {
			mUri = NetworkUtil.buildUriFromMobile(mMobile);
		}

		if (mUri == null && !TextUtils.isEmpty(mSid)) {
			mUri = NetworkUtil.buildUriFromSid(mSid);
		}
	}

	public void initUI() {
		// The dialog is built once and reused by every network action below, each of which shows
		// it before sendAction and dismisses it in the callback.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialogF(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setMessage(getString(R.string.progress_loading_waiting));
		}

		if (isStrange) {
			initStrangeUi();
		} else {
			initFriendUi();
		}
	}

	/**
	 * Stranger layout: only the blacklist switch, clear-history and report rows get listeners; the
	 * friend-only widgets are hidden and left unassigned.
	 */
	public void initStrangeUi() {
		findViewById(R.id.friend_view).setVisibility(View.GONE);
		findViewById(R.id.stranger_view).setVisibility(View.VISIBLE);
		add_black_list = (PrinofenSwitch) findViewById(R.id.stranger_add_black_list);
		add_black_list.setOnTouchListener(this);
		add_black_list.setOnCheckedChangeListener(this);

		mClean_native_record = (LinearLayout) findViewById(R.id.stranger_mclean_native_record);
		mClean_native_record.setOnClickListener(this);

		mInformAccount = (LinearLayout) findViewById(R.id.stranger_inform_account);
		mInformAccount.setOnClickListener(this);
	}

	/**
	 * Friend layout: wires every switch to both the touch and checked listeners, plus the click
	 * rows for names, groups, cloud history, background, delete and the portrait.
	 */
	public void initFriendUi() {
		findViewById(R.id.friend_view).setVisibility(View.VISIBLE);
		findViewById(R.id.stranger_view).setVisibility(View.GONE);
		add_black_list = (PrinofenSwitch) findViewById(R.id.add_black_list);
		// Touch, not click, drives the switches; see onTouch for how the touch-up event is
		// consumed.
		add_black_list.setOnTouchListener(this);

		notification_title = (PrinofenSwitch) findViewById(R.id.notification_title);
		notification_title.setOnTouchListener(this);

		attention_view = (PrinofenSwitch) findViewById(R.id.special_attention);
		attention_view.setOnTouchListener(this);
		attention_view.setOnCheckedChangeListener(this);
		special_attention = (LinearLayout) findViewById(R.id.special_attention_id);

		add_black_list.setOnCheckedChangeListener(this);
		notification_title.setOnCheckedChangeListener(this);

		mViewCloudRecord = (LinearLayout) findViewById(R.id.mViewCloudRecord);
		mViewCloudRecord.setOnClickListener(this);

		mClean_native_record = (LinearLayout) findViewById(R.id.mclean_native_record);
		mClean_native_record.setOnClickListener(this);

		mInformAccount = (LinearLayout) findViewById(R.id.inform_account);
		mInformAccount.setOnClickListener(this);

		delete_contact = (Button) findViewById(R.id.delete_contact);
		delete_contact.setOnClickListener(this);

		setting_background = (LinearLayout) findViewById(R.id.setting_background);
		setting_background.setOnClickListener(this);

		updata_show_name = (LinearLayout) findViewById(R.id.updata_show_name);
		move_to_group = (LinearLayout) findViewById(R.id.move_to_group);
		create_talk_group = (ImageView) findViewById(R.id.create_talk_group);
		move_to_group.setOnClickListener(this);
		updata_show_name.setOnClickListener(this);
		create_talk_group.setOnClickListener(this);
		show_user_name = (TextView) findViewById(R.id.show_name);
		show_group_name = (TextView) findViewById(R.id.show_group_name);
		
		mPortraitImageView = (ImageView) findViewById(R.id.imageview_portrait);
		mPortraitImageView.setOnClickListener(this);
	}

	/**
	 * Shows the attention guide at most once per user store, because the flag is written right
	 * after the popup is shown.
	 */
	protected void showAttentionGuide(View from, View parent){
		if(!PrinofenConfig.UserShareStore.getBoolean3("IS_SHOWED_INTERNAL_GUIDE_VIEW_AUDUDIO", false)){
			float density = GuidePopupWindow.getDensity(getApplicationContext());
			// Offsets scale with density and are cast to int by truncation; at density 2 this
			// gives x = -200*2/2 - 53 = -253 and y = -200.
			GuidePopupWindow.showGuideAsDropDown(R.drawable.guide_attention, from, parent, (int)((-200*density/2) - 53), (int)(-200 * density/2));	
			PrinofenConfig.UserShareStore.putBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_AUDUDIO", true);
		}
	}
	
	/**
	 * Same one-time pattern as showAttentionGuide, keyed on its own store flag.
	 */
	protected void showphonenumberGuide(View from, View parent){
		if(!PrinofenConfig.UserShareStore.getBoolean3("IS_SHOWED_INTERNAL_GUIDE_VIEW_OPEN_NUMBER", false)){
			float density = GuidePopupWindow.getDensity(getApplicationContext());
			// At density 2 the offsets become x = -200 + 200 = 0 and y = -200 - 60 = -260.
			GuidePopupWindow.showGuideAsDropDown(R.drawable.show_phone_number, from, parent, (int)((-200*density/2) + 200), (int)(-200 * density/2 - 60));
			
			PrinofenConfig.UserShareStore.putBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_OPEN_NUMBER", true);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Loads the contact into mCursor: a blacklist row wins, otherwise the contact row. The lookup
	 * is by user id when one is known and by sid only when the user id lookup produced no cursor.
	 */
	public void getStateData() {
		if (!isEmpty(mUserId)) {
			mCursor = this.getContentResolver().query(
					ProviderUris.blacklistUri, null, "user_id = ?",
					new String[] { mUserId }, null);
			// A blacklist hit keeps the blacklist cursor as mCursor, so initDataByCursor then
			// reads only the columns both tables are used for.
			if (mCursor != null && mCursor.getCount() > 0) {
				isBlack = true;
			} else {
				isBlack = false;
				if (mCursor != null) {
					mCursor.close();
				}

				// Not on the blacklist, so the contact table becomes the source; it may still be
				// empty, which initDataByCursor handles by returning early.
				mCursor = this.getContentResolver().query(
						ProviderUris.contactUri, null, "user_id = ?",
						new String[] { mUserId }, null);
			}
		}
		// The sid path runs only when no cursor came back at all, for example when mUserId is
		// empty; an empty but non-null cursor from the user id path does not trigger it.
		if (mCursor == null && !isEmpty(mSid)) {
			if (mCursor != null) {
				mCursor.close();
			}
			mCursor = this.getContentResolver().query(
					ProviderUris.blacklistUri, null, "sid = ?",
					new String[] { mSid }, null);

			if (mCursor != null && mCursor.getCount() > 0) {
				isBlack = true;
			} else {
				isBlack = false;
				if (mCursor != null) {
					mCursor.close();
				}
				mCursor = this.getContentResolver().query(
						ProviderUris.contactUri, null, "sid = ?",
						new String[] { mSid }, null);
			}
		}
		PrinofenLog.debug(fTag, "@ setContactInfo----------isBlack=" + isBlack);

		// The handler is created here, so the observer below and onActivityResult's delayed post
		// both depend on getStateData having run.
		if (mHandler == null) {
			mHandler = new Handler();
		}

		if (mCursor != null) {
			// Handing the cursor to the activity lets the framework manage it across the activity
			// lifecycle as well as the explicit close in onDestroy.
			this.startManagingCursor(mCursor);
			mCursor.registerContentObserver(new ContentObserver(mHandler) {

				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);

					PrinofenLog.info(fTag, "selfChange =" + selfChange);

					// Only self-change notifications trigger a refresh; the reload is posted so it
					// runs after the current callback returns.
					if (selfChange) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								initDataByCursor();
								initUIData();
							}
						});
					}

				}
			});
		}
	}

	/**
	 * Copies the first cursor row into fields; strangers, a null cursor or an empty result leave
	 * all fields as the intent set them.
	 */
	public void initDataByCursor() {
		if (isStrange || mCursor == null || !mCursor.moveToFirst()) {
			return;
		}
		// A failing column lookup or parse is caught and logged, so fields assigned before the
		// failure keep their new values and later ones keep the old.
		try {
			mUserId = mCursor.getString(mCursor.getColumnIndex("user_id"));
			mLocalName = mCursor
					.getString(mCursor.getColumnIndex("local_name"));
			mNickName = mCursor.getString(mCursor.getColumnIndex("nick_name"));
			// Attention, sid, status, permission, uri and portrait checksum are read only for a
			// contact row, never for a blacklist row.
			if (!isBlack) {
				// The attention column is read as text and parsed, so a non-numeric value throws
				// and ends the copy at this point.
				attention = Integer.parseInt(mCursor.getString(mCursor
						.getColumnIndex("attention")));
				String sid = mCursor.getString(mCursor.getColumnIndex("sid"));
				mContactStatus = mCursor.getInt(mCursor
						.getColumnIndex("contact_status"));
				int serviceStatus = mCursor.getInt(mCursor
						.getColumnIndex("basic_service_status"));
	             if (serviceStatus == 0) {
					isCloseService = true;
				}else{
					isCloseService = false;
				}
				// A sid of "0" or an empty sid keeps the one from the intent, so a placeholder
				// never replaces a real sid.
				if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
					mSid = sid;

				}
				PrinofenLog.info(fTag, "mSid =" + mSid);
				String notification_permission3 = mCursor.getString(mCursor
						.getColumnIndex("permission"));
				PrinofenLog.info(fTag, "notification_permission =" + notification_permission3);

				// Example: a permission value of "push=1;x=2" sets the flag to 1, "push=0" sets it
				// to 0, and text with neither keeps the previous flag.
				if (!notification_permission3.equals(null)
						&& notification_permission3.contains("push=1")) {
					notification_permission = 1;
				} else if (!notification_permission3.equals(null)
						&& notification_permission3.contains("push=0")) {
					notification_permission = 0;
				}

				// The row's uri replaces the one built from the mobile or sid in getIntentData.
				mUri = mCursor.getString(mCursor.getColumnIndex("uri"));

				crc = mCursor
						.getString(mCursor.getColumnIndex("portrait_crc"));
			}
		} catch (Exception e) {
			e.getStackTrace();
			PrinofenLog.info(fTag, "initDataByCursor方法出错--e.getMessage()="
					+ e.getMessage());
		}
	}

	/**
	 * Only the local name is shown; with an empty local name the label is cleared, even though the
	 * nick name and mobile are logged.
	 */
	private void setShowName() {

		PrinofenLog.info(fTag, "mLocalName =" + mLocalName);
		PrinofenLog.info(fTag, "mNickName =" + mNickName);
		PrinofenLog.info(fTag, "mMobile =" + mMobile);
		String showname = "";

		if (!TextUtils.isEmpty(mLocalName)) {
			showname = mLocalName;
		}
		show_user_name.setText(showname);
	}

	/**
	 * Resolves the contact's first group through the relation table and shows that group's name;
	 * with no relation row, or a blank name, the label keeps its previous text.
	 */
	public void setGroupName() {
		Cursor nCursor = null;
		Cursor nCursor1 = null;
		try {

			if (!isEmpty(mUserId)) {
				nCursor = this.getContentResolver().query(
						ProviderUris.contactGroupRelationUri, null,
						"user_id = ?", new String[] { mUserId }, null);
				PrinofenLog.info(fTag, "setGroupName方法--nCursor=" + nCursor);
				if (nCursor != null && nCursor.moveToFirst()) {
					// The "0" start value is only logged; it is replaced by the column value
					// before use.
					String group_ids = "0";
					PrinofenLog.info(fTag, "setGroupName方法1--group_ids="
							+ group_ids);
					group_ids = nCursor.getString(nCursor
							.getColumnIndex("group_id"));
					PrinofenLog.info(fTag, "setGroupName方法2--group_ids="
							+ group_ids);
					String group_id = group_ids;

					// The relation column may join several ids with commas; only the first is
					// shown, so "4,7" looks up group 4.
					if (group_ids.indexOf(",") != -1) {
						group_id = group_ids.substring(0, group_ids.indexOf(","));
					}

					PrinofenLog.info(fTag, "setGroupName方法出错--group_id="
							+ group_id);
					nCursor1 = this.getContentResolver().query(
							ProviderUris.contactGroupUri, null,
							"group_id = ?", new String[] { group_id }, null);
					PrinofenLog.info(fTag, "setGroupName方法出错--nCursor1="
							+ nCursor1);
					if (nCursor1 != null && nCursor1.moveToFirst()) {
						String groupname = nCursor1.getString(nCursor1
								.getColumnIndex("group_name"));
						PrinofenLog.info(fTag, "setGroupName方法出错--groupname="
								+ groupname);
						if (!isEmpty(groupname)) {
							show_group_name.setText(groupname);
						}
					}

				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}finally{
			if(nCursor!= null)
				nCursor.close();
			if(nCursor1!= null)
				nCursor1.close();
		}
	}
	
	/**
	 * Called with the chooser's result after a delay; it updates only the visible label and writes
	 * nothing to the provider.
	 */
	public void setShowNameByGroupID(String mSelectedGroupId) {
		Cursor nCursor1 = null;
		try {

				String group_id = mSelectedGroupId;
				
				// The group chooser joins several ids with ";", so "12;15" shows group 12.
				if (mSelectedGroupId.indexOf(";") != -1) {
					group_id = mSelectedGroupId.substring(0, mSelectedGroupId.indexOf(";"));
				}
	
				PrinofenLog.info(fTag, "setGroupName方法出错--group_id="
						+ group_id);
				nCursor1 = this.getContentResolver().query(
						ProviderUris.contactGroupUri, null,
						"group_id = ?", new String[] { group_id }, null);
				PrinofenLog.info(fTag, "setGroupName方法出错--nCursor1="
						+ nCursor1);
				if (nCursor1 != null && nCursor1.moveToFirst()) {
					String groupname = nCursor1.getString(nCursor1
							.getColumnIndex("group_name"));
					PrinofenLog.info(fTag, "setGroupName方法出错--groupname="
							+ groupname);
					// A blank group name leaves the label as it was instead of clearing it.
					if (!isEmpty(groupname)) {
						show_group_name.setText(groupname);
					}
				}
		} catch (Exception e) {
			e.getStackTrace();
		}finally{

			if(nCursor1!= null)
				nCursor1.close();
		}
	}

	/**
	 * Draws the fields onto the widgets; the blacklist switch applies to both layouts, and
	 * strangers return before the friend-only widgets, which are null for them.
	 */
	public void initUIData() {

		refreshSwtichView(add_black_list, isBlack);
		if (isStrange) {
			return;
		}
		if (attention == 0) {
			refreshSwtichView(attention_view, false);
		} else {
			refreshSwtichView(attention_view, true);
		}
		// The notification switch is inverted against the flag: push=1 shows it off, and push=0 or
		// no flag shows it on.
		if (notification_permission == 1) {
			refreshSwtichView(notification_title, false);
		} else {
			refreshSwtichView(notification_title, true);
		}
		setShowName();
		
		setGroupName();
		// The portrait loader gets mUri and crc as last read from the row.
		ContactInfoUtil.getInstance().loadThumbPortrait(this, mUri, crc,
				mPortraitImageView, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full contact page for this user and closes this screen, so the back button
		// does not return here.
		case R.id.imageview_portrait:
			Intent intent = new Intent();
			intent.setClass(this, ContactNewInfoActivity.class);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
			startActivity(intent);
			finish();
			break;
		case R.id.create_talk_group:
			createTalkGroup();
			break;
		case R.id.updata_show_name:

			// Each branch logs its own fixed pair of behavior trace ids before acting.
			BehaviorTally.recordTrace(160040021);
			BehaviorTally.recordTrace(160040068);

			Intent intent_randoms = new Intent();
			intent_randoms.setClass(this, EditUserNameActivity.class);
			intent_randoms.setAction("ACTION_SHOW_NAME");
			intent_randoms.putExtra(USER_NAME, mNickName);
			intent_randoms.putExtra(LOCAL_NAME, mLocalName);
			intent_randoms.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
			startActivity(intent_randoms);
			break;

		case R.id.move_to_group:
			BehaviorTally.recordTrace(160040024);
			BehaviorTally.recordTrace(160040069);

			Intent intent_youink = new Intent(this,
					ContactChooseGroupActivity.class);
			intent_youink.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
			intent_youink.putExtra("source", "source_move_contact");
			// The source tag lets the chooser know it was started from this screen; the result
			// returns through CODE_CHOOSE_GROUP in onActivityResult.
			intent_youink.putExtra(ContactChooseGroupActivity.SOURCE_FROM_ACTIVITY, fTag);
			startActivityForResult(intent_youink, CODE_CHOOSE_GROUP); 
			break;

		case R.id.setting_background:
			gotoCBManagerActivity();
			break;

		case R.id.mViewCloudRecord:
			BehaviorTally.recordTrace(160040028);
			BehaviorTally.recordTrace(160040072);
			BehaviorTally.recordTrace(160070006);
			// Three cases: no cloud service shows a toast, service present but closed asks to open
			// it, and service open starts the cloud history for this user and sid.
			if (CloudServiceHelper.getInstance().hasCloudService(this)) {

				if (CloudServiceHelper.getInstance().isCloudOpen(this)) {
					Intent i = new Intent(this, CloudMsgActivity.class);
					i.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
					i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
					i.putExtra("cloud_conversation", true);
					startActivity(i);
				} else {
					showOpenCloud();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.only_support_mobilephone_user,
						Toast.LENGTH_LONG).show();
			}
			break;

		// Friend and stranger layouts use different ids for the same action, so both ids share one
		// branch.
		case R.id.mclean_native_record:
		case R.id.stranger_mclean_native_record:
			cleanNativeRecord();
			break;
		case R.id.delete_contact:
			deleteContact();
			break;

		case R.id.inform_account:
		case R.id.stranger_inform_account:
			Intent intent1 = new Intent();
			intent1.setClass(this, InformComplainActivity.class);
			intent1.putExtra("complain_userid", mUserId);
			intent1.putExtra("complain_username", mNickName);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards every extra from the launching intent, adds a flag asking to return here, and names
	 * the conversation screen and session id for the background manager.
	 */
	public void gotoCBManagerActivity() {
		Intent intent = new Intent(this,
				ConversationBackgroundManagerActivity.class);
		intent.putExtras(getIntent().getExtras());
		intent.putExtra("CONVERSATION_ISNEEDBACK", true);
		intent.putExtra(ConversationExtras.CONVERSATION_BACKGROUND_SESSION_ID,
				mUserId);
		intent.putExtra(ConversationExtras.START_CONVERSATION_ACTIVITY_NAME,
				ConversationActivity.class.getName());
		startActivity(intent);
	}

	/**
	 * Starts the contact picker with this contact and the current user preselected; mUserId must
	 * parse as an int, and a closed basic service shows a toast instead.
	 */
	public void createTalkGroup() {

		if (isCloseService) {
			DialogToasts.makeToast(this,
					getString(R.string.activity_setting_close_service),
					Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(Integer.parseInt(mUserId));
			list.add(PrinofenConfig.getUserId());
			Intent intent = new Intent(this, SelectContactsExpandActivity.class);
			intent.putIntegerArrayListExtra(
					"selected_contact", list);
			intent.putExtra(
					"cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
					0);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
					2);
			startActivity(intent);
		}
	}

	private void showOpenCloud() {
		String confirmMessage = getString(R.string.confirm_open_cloud);
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(confirmMessage)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTraceType(160080059, 21);
								Intent intent = new Intent(
										ContactInfoSettingActivity.this,
										OpenCloudChatActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTraceType(160080060, 21);
							}
						}).create().show();
	}

	/**
	 * Left empty: switch state changes come from onTouch and the server reply, not from the
	 * checked state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * Acts only on touch-up and returns true there, which consumes the event so the switch's own
	 * touch handling never toggles it; other actions return false and go on to the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ishandle = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.add_black_list:
			case R.id.stranger_add_black_list:
				// The current blacklist state picks the direction: not blacklisted asks to add,
				// blacklisted asks to remove.
				if (!isBlack) {
					addBackList();
				} else {
					moveBackList();
				}
				break;
			case R.id.notification_title:
				if (!NetworkUtil.isNetworkAvailable(this)) {
					DialogToasts.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting,
							3000).show();
					break;
				}

				// A flag of 0 calls with false, which sends "push=1"; a flag of 1 calls with true,
				// which sends "push=0". The call always requests the opposite of the current flag.
				if (notification_permission == 0) {
					// 如果原来为0
					BehaviorTally.recordTrace(160030137);
					setOpenOrCloseNotification(false);
				} else { // 原来为1
					BehaviorTally.recordTrace(160030138);
					setOpenOrCloseNotification(true);
				}

				break;
			case R.id.special_attention:

				// Attention 0 asks to turn it on and 1 asks to turn it off; only turning on is
				// checked against the count limit.
				if (attention == 0) {
					setOpenOrCloseAttention(true);
				} else {

					setOpenOrCloseAttention(false);
				}

				break;
			default:
				break;
			}
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;
	}

	/**
	 * Asks for confirmation, then sends the add-to-blacklist action with the user id and both
	 * names; the switch moves only when the reply's status is 200.
	 */
	public void addBackList() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogToasts.makeToastFromResource(this,
					R.string.hint_network_disconnected_setting,
					3000).show();
			return;
		}
		BehaviorTally.recordTrace(160040036);
		BehaviorTally.recordTrace(160040081);

		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(R.string.activity_delete_buddy_dialog_body_message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTrace(160040037);
								BehaviorTally.recordTrace(160040082);
								// The progress dialog stays up until the callback runs, where
								// every status path dismisses it first.
								mProgressDialog.show();
								Intent intent = new Intent(
										"cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST");
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
										mUserId);
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME", mLocalName);
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mNickName);
								sendAction(intent, new ActionCallback() {
									
									@Override
									public void callback(Intent data) {
										if(mProgressDialog!=null && mProgressDialog.isShowing())
											mProgressDialog.dismiss();
										final int statue = data.getIntExtra(
												"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
										// Status 200 marks the contact blacklisted, then sends a
										// type 3 contact-info update with permission "0", sets
										// RESULT_OK and closes the screen. 520 and 404 get their
										// own toasts; anything else gets the generic failure
										// toast.
										if (statue == 200) {
											isBlack = true;
											refreshSwtichView(add_black_list,
													true);
											Toast.makeText(
													getApplicationContext(),
													R.string.activity_contact_info_addtoblacklist_suc,
													Toast.LENGTH_SHORT).show();
											Intent error_listener_intent = new Intent(
													"cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
											error_listener_intent
													.putExtra(
															"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
															mUserId);
											error_listener_intent
													.putExtra(
															"cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE",
															3);
											error_listener_intent.putExtra(
													"com.prinofen.logic.UserLogic.EXTRA_PERMISSION",
													"0");
											sendAction(error_listener_intent);
											ContactInfoSettingActivity.this
													.setResult(RESULT_OK);
											finish();
										} else if (statue == 520) {
											Toast.makeText(
													ContactInfoSettingActivity.this,
													R.string.activity_contact_info_addtoblacklist_limited,
													Toast.LENGTH_SHORT).show();
										} else if (statue == 404) {
											Toast.makeText(
													ContactInfoSettingActivity.this,
													R.string.activity_contact_info_addtoblacklist_no_person,
													Toast.LENGTH_SHORT).show();
										} else {
											CustomToast
													.makeText_SMS(
															ContactInfoSettingActivity.this,
															R.drawable.account_upgrade_error,
															R.string.activity_contact_info_setting_new_message_fail,
															1)
													.show();
										}
									}
								});
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTrace(160040038);
								BehaviorTally.recordTrace(160040083);
							}
						}).show();
	}

	/**
	 * Mirror of addBackList for removal, with a dialog message that differs for friends and
	 * strangers; success only flips the switch and keeps the screen open.
	 */
	public void moveBackList() {

		BehaviorTally.recordTrace(160040039);
		BehaviorTally.recordTrace(160040084);

		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(
						!isStrange ? R.string.dialog_remove_blacklist_friend
								: R.string.dialog_remove_blacklist_stranger)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTrace(160040040);
								BehaviorTally.recordTrace(160040085);
								mProgressDialog.show();
								Intent move_blacklist_intent = new Intent(
										"cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST");
								move_blacklist_intent.putExtra(
										"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
								sendAction(move_blacklist_intent, new ActionCallback() {
									
									@Override
									public void callback(Intent data) {
										// The dismiss guard lets the callback run safely if the
										// dialog was already closed.
										if(mProgressDialog!=null && mProgressDialog.isShowing())
										mProgressDialog.dismiss();
										int statusCode = data.getIntExtra(
												"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
												-1);
										// Only status 200 changes isBlack; 404 and other codes
										// leave it and the switch as they were.
										if (statusCode == 200) {
											isBlack = false;
											refreshSwtichView(add_black_list,
													false);
											Toast.makeText(
													ContactInfoSettingActivity.this,
													R.string.activity_contact_info_remove_from_blacklist_suc,
													Toast.LENGTH_SHORT).show();
										} else if (statusCode == 404) {
											Toast.makeText(
													ContactInfoSettingActivity.this,
													R.string.activity_contact_info_remove_from_blacklist_404,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													ContactInfoSettingActivity.this,
													R.string.activity_contact_info_remove_from_blacklist_failed,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						}).setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTrace(160040041);
								BehaviorTally.recordTrace(160040086);
							}
						}).show();
	}

	/**
	 * True for null, empty or whitespace-only text; "  " counts as empty, so blank ids skip the
	 * provider queries.
	 */
	private boolean isEmpty(String str) {
		return str == null || TextUtils.isEmpty(str.trim()) || "".equals(str);
	}

	/**
	 * Requests the special-attention flag for this contact and updates attention from the reply;
	 * no network, or an empty user id, ends the call before anything is sent.
	 */
	public void setOpenOrCloseAttention(final boolean isOpen) {

		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogToasts.makeToastFromResource(this,
					R.string.hint_network_disconnected_setting,
					3000).show();
			return;
		}
		if (!isEmpty(mUserId)) {
			

			// The limit only blocks turning attention on; turning it off is always sent, even at
			// 10 or more marked contacts.
			if (isExccedAttentioCountLimit() && isOpen == true) {
				showAttention_limt();
			} else{
				
				Intent error_listener_intent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
				error_listener_intent
						.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
				error_listener_intent.putExtra(
						"cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE", 3);
				// Type 3 carries attention as "1" or "0"; addBackList reuses the same type with
				// "0".
				if (isOpen) {
					error_listener_intent
							.putExtra("com.prinofen.logic.UserLogic.EXTRA_PERMISSION", "1");
				} else {
					error_listener_intent
							.putExtra("com.prinofen.logic.UserLogic.EXTRA_PERMISSION", "0");
				}
				mProgressDialog.show();
				sendAction(error_listener_intent, new ActionCallback() {
					
					@Override
					public void callback(Intent data) {
						if(mProgressDialog!=null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
						final int statue = data.getIntExtra(
								"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
						if (statue == 200) {
							String permission = data
									.getStringExtra("com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
							// The reply's permission, not isOpen, decides the new state, so the
							// switch follows what the server returned.
							if (permission.equals("1")) {
								refreshSwtichView(attention_view, true);
								attention = 1;
							} else if (permission.equals("0")) {
								refreshSwtichView(attention_view, false);
								attention = 0;
							}
						} else if (statue == -101) {
							DialogToasts.makeToastFromResource(
									ContactInfoSettingActivity.this,
									R.string.hint_network_disconnected_setting,
									Toast.LENGTH_LONG).show();
						} else {
							CustomToast
									.makeText_SMS(
											ContactInfoSettingActivity.this,
											R.drawable.account_upgrade_error,
											R.string.activity_contact_info_setting_new_message_fail,
											1).show();
						}
					}
				});
			}

		}
	}

	/**
	 * Sends a type 1 contact-info update whose permission is the push flag; the onTouch branch
	 * does the network check before calling, and an empty user id sends nothing.
	 */
	public void setOpenOrCloseNotification(boolean isOpen) {

		if (!isEmpty(mUserId)) {
			Intent error_listener_intent = new Intent(
					"cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
			error_listener_intent
					.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
			error_listener_intent.putExtra(
					"cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE", 1);

			if (isOpen) {
				// 原来为 1
				error_listener_intent.putExtra(
						"cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION","push=0");
			} else {
				// 原来为 0
				error_listener_intent.putExtra(
						"cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION","push=1");
			}
			
			mProgressDialog.show();
			sendAction(error_listener_intent, new ActionCallback() {
				
				@Override
				public void callback(Intent data) {
					
					if(mProgressDialog!=null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();

					final int statue = data.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					if (statue == 200) {
						String permission = data
								.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
						// Example: a reply of "push=1" turns the switch off and sets the flag to
						// 1, matching how initUIData draws it.
						if (permission.contains("push=1")) {
							// 原来为 0
							refreshSwtichView(notification_title, false);
							notification_permission = 1;
						
						} else if (permission.contains("push=0")) {
							// 原来为 1
							refreshSwtichView(notification_title, true);
							notification_permission = 0;
							
						}
					} else if (statue == -101) {
						DialogToasts.makeToastFromResource(
								ContactInfoSettingActivity.this,
								R.string.hint_network_disconnected_setting,
								Toast.LENGTH_LONG).show();
					} else {
						CustomToast
								.makeText_SMS(
										ContactInfoSettingActivity.this,
										R.drawable.account_upgrade_error,
										R.string.activity_contact_info_setting_new_message_fail,
										1).show();
					}
				}
			});
		}
	}

	/**
	 * Builds a custom dialog whose text uses the displayed name; the "delete both" option is
	 * hidden when mContactStatus is 3.
	 */
	public void deleteContact() {

		BehaviorTally.recordTrace(160040032);
		BehaviorTally.recordTrace(160040076);
		String title = getString(
				R.string.activity_contact_info_del_contact_prompt,
				show_user_name.getText().toString());
		LayoutInflater inflater = LayoutInflater.from(this);

		View view = inflater.inflate(R.layout.dialog_contact_del, null);
		final View textLayout = view.findViewById(R.id.del_both_layout);
		TextView tipsTv = (TextView) view.findViewById(R.id.textview);
		tipsTv.setText(title);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		// Tapping anywhere in the dialog body toggles the checkbox, and the trace is logged only
		// when it becomes checked.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox.toggle();

				if (checkBox.isChecked()) {
					BehaviorTally.recordTrace(160040034);
					BehaviorTally.recordTrace(160040078);
				}
			}
		});
		if (mContactStatus == 3) {
			textLayout.setVisibility(View.GONE);
		} else {
			textLayout.setVisibility(View.VISIBLE);
		}
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.activity_contact_info_del_contact_title)
				.setView(view)
				.setPositiveButton(R.string.activity_contact_info_delete,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTrace(160040033);
								BehaviorTally.recordTrace(160040077);
								mProgressDialog.show();
								Intent intent = null;
								// Status 3 sends the delete-chat action; any other status sends
								// delete-contact with the nick name, blacklist state and the
								// delete-both choice as 1 or 0.
								if (mContactStatus == 3) {
									intent = new Intent(
											"cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT");
								} else {
									intent = new Intent(
											"cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT");
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
											mNickName);
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_ISBLACK",
											isBlack);
								}
								// A non-numeric mUserId throws before sendAction and is only
								// logged; the progress dialog shown above then stays open.
								try {
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID",
											Integer.parseInt(mUserId));
									
									if (mContactStatus != 3) {
										intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH",
											checkBox.isChecked() ? 1 : 0);
										
									}
	
									sendAction(intent, new ActionCallback() {
										
										@Override
										public void callback(Intent data) {
											// Dismiss the progress dialog if shown.
											if (mProgressDialog.isShowing())
												mProgressDialog.dismiss();
											final int statueCode = data
													.getIntExtra(
															"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
															-1);
											// On 200 the screen finishes with result code -10; any
											// other status only shows the failure toast.
											if (statueCode == 200) {

												DialogToasts
														.makeToastFromResource(
																ContactInfoSettingActivity.this,
																R.string.activity_contact_info_del_contact_success,
																Toast.LENGTH_LONG)
														.show();

												finish();
												setResult(-10);
											} else {
												DialogToasts
														.makeToastFromResource(
																ContactInfoSettingActivity.this,
																R.string.activity_contact_info_del_contact_fail,
																Toast.LENGTH_LONG)
														.show();
											}
										}
									});
								} catch (NumberFormatException e) {
									PrinofenLog.debug(fTag, e.getMessage());
								}
							}
						})
				.setNegativeButton(R.string.dialog_cantel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BehaviorTally.recordTrace(160040035);
								BehaviorTally.recordTrace(160040079);
							}
						}).create().show();
	}

	/**
	 * Counts local messages between the current user and this contact; with none it shows a toast,
	 * otherwise it confirms and deletes both the messages and the recent-conversation entry.
	 */
	public void cleanNativeRecord() {

		PrinofenLog.debug(fTag, "cleanNativeRecord--------1--------------");
		BehaviorTally.recordTrace(160040029);
		BehaviorTally.recordTrace(160040073);
		BehaviorTally.recordTrace(160070007);
		PrinofenLog.debug(fTag, "cleanNativeRecord--------2--------------");

		Cursor cursor = null;
		try {
			// The current user id comes from getUserId(-1), and that same value scopes both
			// deletes in the dialog.
			cursor = this.getContentResolver().query(ProviderUris.messageUri,
					null, "ower_id=? and target=?",
					new String[] { "" + getUserId(-1), mUserId },
					null);
			PrinofenLog.debug(fTag, "cleanNativeRecord--------3--------------");
			// The cursor is used only for its count; the dialog's deletes run their own queries,
			// so closing it in finally right after showing the dialog is fine.
			if (cursor != null && cursor.getCount() > 0) {

				PrinofenLog.debug(fTag,
						"cleanNativeRecord--------4--------------");
				new AlertDialogF.AlertDialogBuilder(this)
						.setTitle(R.string.public_dialog_title)
						.setMessage(
								R.string.activity_delete_record_dialog_body_message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										BehaviorTally
												.recordTrace(160040030);
										BehaviorTally
												.recordTrace(160040074);
										BehaviorTally
												.recordTrace(160070008);
										ContentResolver cr = ContactInfoSettingActivity.this
												.getContentResolver();
										// Messages go first, then the recent-conversation row for
										// the same owner and target, so the conversation list no
										// longer shows the chat.
										cr.delete(
												ProviderUris.messageUri,
												"ower_id =? and target = ? ",
												new String[] {
														""
																+ ContactInfoSettingActivity.this
																		.getUserId(-1),
														mUserId });
										cr.delete(
												ProviderUris.recentConversationUri,
												"ower_id =? and target = ?",
												new String[] {
														""
																+ ContactInfoSettingActivity.this
																		.getUserId(-1),
														mUserId });
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										BehaviorTally
												.recordTrace(160040031);
										BehaviorTally
												.recordTrace(160040075);
										BehaviorTally
												.recordTrace(160070009);
									}
								}).show();
			} else {

				PrinofenLog.debug(fTag,
						"cleanNativeRecord--------5--------------");
				DialogToasts.makeToastFromResource(this,
						R.string.conversion_no_record, Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The on state pairs the switch_on background with checkedChangeRight and the off state pairs
	 * switch_off with checkedChangeLeft; background and state are set together so they never
	 * disagree.
	 */
	private void refreshSwtichView(PrinofenSwitch prinofenSwitch, boolean isOn) {
		if (isOn) {
			prinofenSwitch.setBackgroundResource(R.drawable.switch_on);
			prinofenSwitch.checkedChangeRight();
		} else {
			prinofenSwitch.setBackgroundResource(R.drawable.switch_off);
			prinofenSwitch.checkedChangeLeft();
		}
	}

	/**
	 * Reuses a forwarding dialog layout as a plain text view for the attention-limit message; the
	 * only button just dismisses it.
	 */
	public void showAttention_limt() {

		LayoutInflater factory = getLayoutInflater();
		TextView textView = (TextView) factory.inflate(
				R.layout.dialog_select_contact_forward_content, null);
		textView.setText(getText(R.string.special_attention_limt));
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setView(textView)
				.setPositiveButton(getText(R.string.dialog_positivebtn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Counts all contacts with attention set to 1; 10 or more returns true, and a null cursor or a
	 * query error returns false.
	 */
	public boolean isExccedAttentioCountLimit() {
		Cursor cursor = null;
		boolean isExccedLimit = false;
		try {
			cursor = getContentResolver().query(ProviderUris.contactUri, null,
					"attention= 1", null, null);
			if (cursor != null) {
				isExccedLimit = cursor.getCount() >= 10;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return isExccedLimit;
	}
}
