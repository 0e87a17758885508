/*
 * Shows whether another user's mobile number is visible to this account, and lets the user ask for
 * it or switch their own number's visibility. In onCreate the views are bound, the user id, sid
 * and mobile are read from the launching intent, and setFriendMobileStatus shows exactly one of
 * three views: the number text, the apply panel or the no-mobile text. Each onResume queries the
 * contact provider for that user, turns its permission string into openMobileNoStatus and repaints
 * the switch. Touching the switch sends a set-contact-info action, and the apply button sends a
 * request action; both report the returned status code through callbacks.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.OpenMobileUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.view.CustomToast;
import cn.com.prinofen.view.PrinofenSwitch;

import com.obvalin.util.StringUtils2;

/**
 * Acts as its own click listener for the apply button and touch listener for the switch, so both
 * are routed through the id switches below.
 */
public class OpenMobileSettingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	public static final String fTag = "OpenMobileSettingActivity";

	/**
	 * Static so that setSwtichView can repaint it without an instance; it holds the switch bound
	 * by the most recently created activity.
	 */
	private static PrinofenSwitch switch_openmobileno;
	private Button apply_openmobileno;

	private LinearLayout ll_apply_openmobileno;

	private TextView tv_friend_mobile;
	private TextView textview_open_mobileno_no_mobile;

	/**
	 * Holds 0 for closed and 1 for open; it is filled from the provider's permission string or
	 * from a successful set-contact-info callback, and onTouch reads it to request the opposite
	 * state.
	 */
	private int openMobileNoStatus = 0;

	private String mUserId, mSid;

	private String mMobile;

	private Cursor mCursor = null;
	private int mContactInfoType;

	/**
	 * Only getSystemContactNumberByUserId assigns this, when an enterprise contact row exists; a
	 * non-empty value makes setFriendMobileStatus show the number.
	 */
	private String mCompanyMobile = null;

	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openmobile_setting);
		setTitle(R.string.activity_contact_info_openmobileno);
		// initView must run before initIntentData, because setFriendMobileStatus writes to the
		// views that initView looks up.
		initView();
		initIntentData();
	}

	private void initIntentData() {
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		mSid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
		mMobile = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
		setFriendMobileStatus();
	}

	private void setFriendMobileStatus() {

		if (!StringUtils2.isEmpty(mUserId)) {

			// The permission flags are queried for both the user id and the sid; hasPermission
			// alone is enough to show the number.
			boolean hasPermission = OpenMobileUtil.hasMobileNoFlag(OpenMobileUtil.queryPermissionFlags(this, mUserId, mSid));
			// The key carries the current account's id, so each signed-in account keeps its own
			// opened flag, defaulting to "0".
			String isOpenFlag = PrinofenConfig.UserShareStore.getString("IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(), "0");
			String qeuryMoblie = OpenMobileUtil.getMobileNo();
			String moblieCarrier = OpenMobileUtil.getCarrier();
			int infoType = OpenMobileUtil.getInfoType();

			// When the utility has no number, the enterprise and then the system contact stores
			// are tried; this is also the only path that can fill mCompanyMobile.
			if (TextUtils.isEmpty(qeuryMoblie)) {
				qeuryMoblie = getSystemContactNumberByUserId(mUserId);
			}
			
			boolean isMoblieAvailable = false;
			String contactName = "";

			if (!TextUtils.isEmpty(qeuryMoblie)) {
				String number = PhoneUtils.extractDigits(qeuryMoblie);
				// The digits must form 11 characters: a 1, then 3 to 8, then nine more; for
				// example 13812345678 passes and 12812345678 fails on its second digit.
				if (RegexUtil.matches("^[1][3-8]\\d{9}$", number)) {
					isMoblieAvailable = true;
					contactName = NetworkUtil.getContactName(this, qeuryMoblie);
				}
			}
			

			// A valid carrier, or a number that resolves to a contact name, is required before any
			// number or apply option is offered; otherwise only the no-mobile text is shown.
			if (NetworkUtil.isValidCarrier(moblieCarrier) || !TextUtils.isEmpty(contactName)) {
				if (hasPermission) {
					// 已经被开通
					tv_friend_mobile.setText(qeuryMoblie);
					tv_friend_mobile.setVisibility(View.VISIBLE);
					ll_apply_openmobileno.setVisibility(View.GONE);
					textview_open_mobileno_no_mobile.setVisibility(View.GONE);

				} else {
					if (isMoblieAvailable) {
						// 如果是企业用户拿到手机号显示
						if (!TextUtils.isEmpty(mCompanyMobile)) {
							
							tv_friend_mobile.setText(qeuryMoblie);
							tv_friend_mobile.setVisibility(View.VISIBLE);
							ll_apply_openmobileno.setVisibility(View.GONE);
							textview_open_mobileno_no_mobile.setVisibility(View.GONE);
							
						} else {
							// Without a company mobile, the account-wide opened flag decides
							// between showing the number and offering the apply panel.
							if ("1".equals(isOpenFlag)) {
								tv_friend_mobile.setText(qeuryMoblie);
								tv_friend_mobile.setVisibility(View.VISIBLE);
								ll_apply_openmobileno.setVisibility(View.GONE);
								textview_open_mobileno_no_mobile.setVisibility(View.GONE);
							} else {
								// 如果有手机号，但没有被设置过开通状态(提示申请开通)
								tv_friend_mobile.setVisibility(View.GONE);
								ll_apply_openmobileno.setVisibility(View.VISIBLE);
								textview_open_mobileno_no_mobile.setVisibility(View.GONE);
							}
						}
						
					} else {
						// 没有可用的手机号，按信息类型决定是否提示申请开通
						if (infoType == 1) {
							// Info type 1 offers the apply panel even though no usable number was
							// found; any other type shows the no-mobile text.
							tv_friend_mobile.setVisibility(View.GONE);
							ll_apply_openmobileno.setVisibility(View.VISIBLE);
							textview_open_mobileno_no_mobile.setVisibility(View.GONE);
						} else {
							tv_friend_mobile.setVisibility(View.GONE);
							ll_apply_openmobileno.setVisibility(View.GONE);
							textview_open_mobileno_no_mobile.setVisibility(View.VISIBLE);
						}
					}
				}

			} else {
				tv_friend_mobile.setVisibility(View.GONE);
				ll_apply_openmobileno.setVisibility(View.GONE);
				textview_open_mobileno_no_mobile.setVisibility(View.VISIBLE);
			}

		}
	}

	public void initView() {
		// 获取进度框
		if (mProgressDialog == null) {
			// The null check keeps repeated initView calls from creating a second dialog.
			mProgressDialog = new ProgressDialogF(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		}

		switch_openmobileno = (PrinofenSwitch) this.findViewById(R.id.switch_openmobile);
		// A touch listener is used instead of a click listener so that onTouch can act on
		// ACTION_UP and consume the event when offline.
		switch_openmobileno.setOnTouchListener(this);

		apply_openmobileno = (Button) this.findViewById(R.id.btn_apply_openmobileno);
		apply_openmobileno.setOnClickListener(this);

		ll_apply_openmobileno = (LinearLayout) this.findViewById(R.id.ll_apply_openmobileno);

		tv_friend_mobile = (TextView) this.findViewById(R.id.tv_friend_mobile);

		textview_open_mobileno_no_mobile = (TextView) this.findViewById(R.id.textview_open_mobileno_no_mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_apply_openmobileno:
			BehaviorTally.recordTrace(160040018);
			BehaviorTally.recordTrace(160040063);
			// 申请开通
			Intent mIntent = new Intent("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
			// mUserId must be a decimal integer string here, since Integer.valueOf parses it
			// before the action is sent.
			mIntent.putExtra("userId", Integer.valueOf(mUserId));
			OpenMobileSettingActivity.this.sendAction(mIntent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					// A reply without a status code reads as -1 and falls to the default
					// send-failed toast.
					int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					switch (code) {
					case 486:
						DialogToasts.makeToastFromResource(OpenMobileSettingActivity.this, R.string.user_info_request_mobile_error, Toast.LENGTH_LONG).show();
						break;
					case 200:
						DialogToasts.makeToastFromResource(OpenMobileSettingActivity.this, R.string.user_info_request_mobile_hint, Toast.LENGTH_LONG).show();
						break;
					case -101:
						DialogToasts.makeToastFromResource(OpenMobileSettingActivity.this, R.string.hint_network_disconnected, Toast.LENGTH_LONG).show();
						break;
					default:
						DialogToasts.makeToastFromResource(OpenMobileSettingActivity.this, R.string.activity_base_send_failed, Toast.LENGTH_LONG).show();
						break;
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger lifting triggers a change; returning false afterwards still passes the
		// touch on to the switch, while the offline branch returns true to consume it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.switch_openmobile:
				if (!NetworkUtil.isNetworkAvailable(this)) {
					DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, 3000).show();
					return true;
				}
				// The request asks for the opposite of the current status, but the status itself
				// changes only in the callback after a 200 reply.
				if (openMobileNoStatus == 0) {
					setOpenOrConcealMobileNo(true);
				} else {
					setOpenOrConcealMobileNo(false);
				}
				break;
			default:
				break;
			}

		}
		return false;
	}

	@Override
	protected void onResume() {
		// The order matters: the cursor is queried first, then the permission is read into the
		// status, and only then is the switch painted from that status.
		getStateData();
		initDataByCursor();
		initViewData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViewData() {
		if (openMobileNoStatus == 0) {
			refreshSwtichView(switch_openmobileno, false);
		} else {
			refreshSwtichView(switch_openmobileno, true);
		}
	}

	public void setOpenOrConcealMobileNo(boolean isOpenFlag) {
		// isEmpty trims its input, so an id made only of spaces skips the request entirely.
		if (!isEmpty(mUserId)) {

			Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mUserId);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE", 1);
			if (isOpenFlag) {
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION", "identity=1");
			} else {
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION", "identity=0");
			}
			// The dialog is shown before sending, and the callback dismisses it first on every
			// code, so it never stays open after a reply.
			mProgressDialog.show();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					if (code == 200) {
						String permission = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
						// The permission echoed in the reply, not the value requested, decides the
						// new state; if it contains neither marker, the switch and status stay
						// unchanged.
						if (permission.contains("identity=1")) {
							OpenMobileSettingActivity.refreshSwtichView(switch_openmobileno, true);
							openMobileNoStatus = 1;
						} else if (permission.contains("identity=0")) {
							OpenMobileSettingActivity.refreshSwtichView(switch_openmobileno, false);
							openMobileNoStatus = 0;
						}

					} else if (code == -101) {
						DialogToasts.makeToastFromResource(OpenMobileSettingActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
					} else {
						CustomToast.makeText_SMS(OpenMobileSettingActivity.this, R.drawable.account_upgrade_error, R.string.activity_contact_info_setting_new_message_fail,
								Toast.LENGTH_LONG).show();
					}

				}
			});
		}
	}

	private boolean isEmpty(final String pString) {

		// This returns true for null, for an empty string and for a string of only whitespace,
		// such as "  ".
		return pString == null || TextUtils.isEmpty(pString.trim()) || "".equals(pString);
	}

	/**
	 * An open state pairs the switch_on background with checkedChangeRight, and a closed state
	 * pairs switch_off with checkedChangeLeft, so the image and the thumb position always agree.
	 */
	private static void refreshSwtichView(PrinofenSwitch switchView, boolean isOpenFlag) {
		if (isOpenFlag) {
			switchView.setBackgroundResource(R.drawable.switch_on);
			switchView.checkedChangeRight();
		} else {
			switchView.setBackgroundResource(R.drawable.switch_off);
			switchView.checkedChangeLeft();
		}

	}

	public static void setSwtichView(boolean isOpenFlag) {
		refreshSwtichView(switch_openmobileno, isOpenFlag);
	}

	public void getStateData() {
		if (!isEmpty(mUserId)) {
			// The user id is tried first; the sid is used only when no cursor came back from that
			// query.
			mCursor = this.getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id = ?", new String[] { mUserId }, null);
		}
		if (mCursor == null && !isEmpty(mSid)) {
			mCursor = this.getContentResolver().query(ProviderUris.CONTACT_URI, null, "sid = ?", new String[] { mSid }, null);
		}
		if (mHandler == null) {
			// One handler is created lazily and reused by the observer to post refreshes onto this
			// thread.
			mHandler = new Handler();
		}
		if (mCursor != null) {
			startManagingCursor(mCursor);
			// When the observed cursor reports a self change, the post re-reads the first row and
			// repaints the switch.
			mCursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					if (selfChange) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								initDataByCursor();
								initViewData();
							}
						});
					}
				}
			});
		}

	}

	public void initDataByCursor() {
		// Only the first matching row is read; when the cursor is empty, every field keeps its
		// previous value.
		if (mCursor != null && mCursor.moveToFirst()) {
			try {
				mUserId = mCursor.getString(mCursor.getColumnIndex("user_id"));
				String sidTemp = mCursor.getString(mCursor.getColumnIndex("sid"));
				// An empty sid or a sid of "0" leaves the sid from the intent in place.
				if (!TextUtils.isEmpty(sidTemp) && !sidTemp.equals("0")) {
					mSid = sidTemp;
				}

				String permission = mCursor.getString(mCursor.getColumnIndex("permission"));
				PrinofenLog.log(fTag, "permission =" + permission);
				// When the permission has neither marker, openMobileNoStatus keeps its earlier
				// value.
				if (!"".equals(permission) && permission.contains("identity=1")) {
					openMobileNoStatus = 1;
				} else if (!"".equals(permission) && permission.contains("identity=0")) {
					openMobileNoStatus = 0;
				}

			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	/**
	 * 通过传入的userId查询企业联系人和系统联系人中的手机号码
	 */
	public String getSystemContactNumberByUserId(String userId) {
		Cursor systemContactCursor = null;
		Cursor enterpriseContactCursor = null;
		String localContactPhone = "";
		// A user id of "0" is treated like a missing id and returns the empty string without any
		// query.
		if (TextUtils.isEmpty(userId) || userId.equals("0")) {
			return localContactPhone;
		}

		try {
			// 首先获取企业联系人的手机号码
			enterpriseContactCursor = getContentResolver().query(ProviderUris.enterpriseContactUri, new String[] { "mobile_no" },
					"user_id= ? ", new String[] { userId }, null);

			if (enterpriseContactCursor != null && enterpriseContactCursor.moveToFirst()) {
				int column_MOBILE_NO = enterpriseContactCursor.getColumnIndex("mobile_no");
				mCompanyMobile = enterpriseContactCursor.getString(column_MOBILE_NO);
				localContactPhone = mCompanyMobile;
			}

			// The system contact store is queried only when the enterprise row gave no mobile
			// number, so an enterprise number always takes precedence.
			if (TextUtils.isEmpty(localContactPhone)) {
				// 在去系统库查询
				systemContactCursor = getContentResolver().query(ProviderUris.systemContactUri, new String[] { "phone" },
						"user_id=?", new String[] { userId }, null);

				if (systemContactCursor != null && systemContactCursor.moveToFirst()) {
					localContactPhone = systemContactCursor.getString(systemContactCursor.getColumnIndex("phone"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both cursors are closed on every path, including after an exception, and the empty
			// or found number is returned after that.
			if (systemContactCursor != null) {
				systemContactCursor.close();
				systemContactCursor = null;
			}
			if (enterpriseContactCursor != null) {
				enterpriseContactCursor.close();
			}
		}
		return localContactPhone;
	}

}
