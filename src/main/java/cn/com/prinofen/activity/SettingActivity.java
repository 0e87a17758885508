/*
 * Settings screen that sends each row's tap to another screen and manages three switches: staying
 * online alongside a computer, system contact sync and chat cloud backup. Switch states are kept
 * in PrinofenConfig.UserShareStore. Requests leave as intents through sendAction and
 * sendBroadcast, and results come back through callbacks and two receivers. The org-email receiver
 * lives from onCreate to onDestroy, and the cloud-switch receiver from onResume to onPause. doInit
 * must run before the receivers and getOrgEmailMsg, because they use the mOrgEmailView row and the
 * mVersionDialog spinner that doInit creates.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.CloudServiceHelper;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.GuidePopupWindow;

import java.util.Date;

/**
 * Implements View.OnClickListener so that one onClick, keyed by view id, serves every row that
 * doInit registers.
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener
{
	/** 系统通讯录开关变化的广播 Action */
	public static final String System_Contact_Switcher = "SystemContact.Broadcast.Action";
	/**
	 * Log tag used by the logout path when it changes the login status.
	 */
	private static String fTag = SettingActivity.class.getSimpleName();
	private View mSystemAccount;// 系统服务号
	private View mFeedBackView, mViewcheckupdate, mViewaboutfetion,
			mViewchangePassword, mViewsettinghelp, mnmnotisyView, mButtonLogout,
			mExpressionView, mBlackListView, mFontsView, mOrgEmailView,
			mSmsManagerSetting;
	private TextView mTextViewVersion;
	private ProgressDialogF mVersionDialog;// 查询版本更新进度
	private View mBtnAccountProtection;
	private TextView mTvAccountProtectionHint;
	/**
	 * Suppresses the "takes effect next time" toast for the first checked-change event of the
	 * online switch, which the setChecked call in doInit can raise. When the stored value is
	 * false, doInit sets the flag itself, so every later user change shows the toast.
	 */
	private boolean needToast = false;
	// 聊天云备份
	private View mChatCloudBackupLayout;
	private PrinofenSwitch mSwitchChatCloudBackup;

	private Dialog closeDialog;
	private TextView fontTextView;
	private String[] fontsArray;

	private PrinofenSwitch mSwitchOlineWithOther;
	private PrinofenSwitch mSystemContactSwitcher;
	/**
	 * Timing buffer for setContact, filled only when performance testing is enabled.
	 */
	private StringBuffer sb;
	/**
	 * Becomes true after the first org-email guide attempt, so focus changes don't retry it within
	 * this instance. The store flag inside showOrgEmailGuide limits the popup to once per stored
	 * profile.
	 */
	private boolean showOrgEmailGuide = false;
	private boolean showGuide = false;
	private PopupWindow guidePopupWindow;
	/**
	 * Copied from the launching intent; on back navigation, gotoMainMoreActivity reopens
	 * MainActivity with the same extra when it is true.
	 */
	private boolean isFromDialogSetting = false;
	private BroadcastReceiver mEmailReceiver;

	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
		{
			DebugLog.log("SettingActivity-->onCreate");
		}
		// The extras check only skips the lookup; without extras the flag keeps its false default
		// either way.
		if (getIntent().getExtras() != null)
		{
			isFromDialogSetting = getIntent().getBooleanExtra(
					"extra_from_dialog_setting", false);
		}
		NetworkUtil.applyWindowStyle(getWindow());
		setContentView(R.layout.activity_setting);

		setTitle(R.string.setting_center);
		// Must precede the receiver and email calls below, which touch views and dialogs that
		// doInit creates.
		doInit();
		// Only builds the receiver; onResume registers it and onPause unregisters it.
		registerBroadcastReceiver();
		registerEmailReceiver();
		getOrgEmailMsg();
	}

	/**
	 * Keeps the org-email row in step with bind and unbind events sent while this screen is open.
	 */
	private void registerEmailReceiver() {
		mEmailReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				// Unbind hides the row unconditionally. Bind shows it only when a non-empty
				// account is stored with status 1, which is stricter than getOrgEmailMsg, where
				// status 2 is also accepted.
				if ("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL".equals(action)) {
					mOrgEmailView.setVisibility(View.GONE);
				} else if ("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL".equals(action)) {
					String param = PrinofenConfig.UserShareStore.getString(
							"EMAIL_ACCOUNT", null);
					int emailStatus = PrinofenConfig.UserShareStore.getInt(
							"EMAIL_STATUS", 0);
					if (null != param && !param.isEmpty() && emailStatus == 1) {
						mOrgEmailView.setVisibility(View.VISIBLE);
						// Also sets the showOrgEmailGuide flag, so the later focus check won't try
						// the guide again.
						showOrgEmailGuide();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL");
		intentFilter.addAction("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL");
		AppReceivers.register(this, mEmailReceiver, intentFilter);
	}

	/**
	 * Asks for the org-email properties and sets the row's visibility from the reply. It returns
	 * at once when no mobile number is stored, so users without a number keep the visibility
	 * chosen in doInit.
	 */
	private void getOrgEmailMsg() {
		String param = PrinofenConfig.UserShareStore.getString(
				"EMAIL_ACCOUNT", null);

		String userMobileNumber = PrinofenConfig.UserShareStore.getString(
				"USER_MOBILE_NUMBER", null);
		if (userMobileNumber == null)
			return;
		Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_GET_EMAIL_PROP");
		// The blocking spinner appears only when no account is cached yet. Cancelling it finishes
		// the activity, as set up in doInit.
		if (null == param && null != mVersionDialog) {
			mVersionDialog
					.setMessage(R.string.progress_loading_waiting);
			mVersionDialog.show();
		}
		sendAction(intent, new ActionCallback()
		{

			@Override
			public void callback(Intent intent)
			{
				// 停止ProgressDialog
				if (mVersionDialog != null && mVersionDialog.isShowing())
				{
					mVersionDialog.dismiss();
				}
				// When offline, the callback returns silently after closing the spinner, with no
				// toast.
				if (!NetworkUtil
						.isNetworkConnected(getApplicationContext()))
				{
					return;
				}

				switch (intent
						.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1))
				{
				case 200:
					// Rereads the store instead of using the earlier value, so the reply's stored
					// data decides. For example, account "x" with status 2 shows the row, and
					// status 0 hides it.
					String param = PrinofenConfig.UserShareStore
							.getString(
									"EMAIL_ACCOUNT",
									null);
					int emailStatus = PrinofenConfig.UserShareStore.getInt(
							"EMAIL_STATUS", 0);
					if (null != param && !param.isEmpty() &&
							(emailStatus == 1 || emailStatus == 2)) {
						mOrgEmailView.setVisibility(View.VISIBLE);
					} else {
						mOrgEmailView.setVisibility(View.GONE);
					}
					break;
				// Any other code, including the -1 default for a missing extra, gives the server
				// error toast.
				default:
					DialogToasts.makeToast(
							getApplicationContext(),
							"服务器内部错误", Toast.LENGTH_SHORT).show();
					break;
				}
			}

		});
	}

	BroadcastReceiver mBroadcastReceiver;
	IntentFilter mIntentFilter;

	private void registerBroadcastReceiver()
	{
		// Handles the result of closeCloudChatAction: it dismisses the progress dialog for any
		// received action, then RESULT_CODE 1 turns the backup switch on. Any other value,
		// including a missing code (-1), turns it off.
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				final String action = intent.getAction();
				dismissProgressDialog();

				int resultCode = intent.getIntExtra("RESULT_CODE", -1);
				if ("cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST".equals(action))
				{
					if (resultCode == 1)
					{
						refreshSwtichView(mSwitchChatCloudBackup, true);
					}
					else
					{
						refreshSwtichView(mSwitchChatCloudBackup, false);
					}
				}
			}
		};
	}

	private void doInit()
	{
		mButtonLogout = findViewById(R.id.btn_settinglogout);
		mButtonLogout.setOnClickListener(this);
		mViewsettinghelp = findViewById(R.id.settingcheckupdatelayout);
		mViewsettinghelp.setOnClickListener(this);
		mViewcheckupdate = findViewById(R.id.settinghelplayout);
		mViewcheckupdate.setOnClickListener(this);
		mViewaboutfetion = findViewById(R.id.aboutfetion);
		mViewaboutfetion.setOnClickListener(this);
		mViewchangePassword = findViewById(R.id.changepassword);
		mViewchangePassword.setOnClickListener(this);
		// The password row is hidden without a mobile number, because the change-password URL
		// built in onClick embeds that number.
		mViewchangePassword
				.setVisibility(null == PrinofenConfig.UserShareStore
						.getString("USER_MOBILE_NUMBER",
								null) ? View.GONE : View.VISIBLE);
		mFeedBackView = findViewById(R.id.feedback_settinglogout);
		mFeedBackView.setOnClickListener(this);
		mnmnotisyView = findViewById(R.id.nmnofity);
		mnmnotisyView.setOnClickListener(this);
		mSystemAccount = findViewById(R.id.ll_system_public_account);
		mSystemAccount.setOnClickListener(this);
		mExpressionView = findViewById(R.id.expression_settinglogout);
		mExpressionView.setOnClickListener(this);

		// First pass uses only whether an account is cached. getOrgEmailMsg later refines this
		// with the email status.
		String param = PrinofenConfig.UserShareStore.getString(
				"EMAIL_ACCOUNT", null);
		mOrgEmailView = findViewById(R.id.orgEmailBind_setting);
		mOrgEmailView.setOnClickListener(this);
		if (null != param && !param.isEmpty()) {
			mOrgEmailView.setVisibility(View.VISIBLE);
		} else {
			mOrgEmailView.setVisibility(View.GONE);
		}

		mBlackListView = findViewById(R.id.setting_black_list_management);
		mBlackListView.setOnClickListener(this);

		mFontsView = findViewById(R.id.settingcheckfontlayout);
		mFontsView.setOnClickListener(this);
		mBtnAccountProtection = findViewById(R.id.ll_account_protection);
		mBtnAccountProtection.setOnClickListener(this);
		mTvAccountProtectionHint = (TextView) findViewById(R.id.tv_account_protection_hint);
		fontsArray = getResources().getStringArray(R.array.conversation_fonts);
		fontTextView = (TextView) findViewById(R.id.setting_font_text);

		LinearLayout mMoreDevice =(LinearLayout) findViewById(R.id.setting_more_device_management_ll);
		mMoreDevice.setOnClickListener(this);

		LinearLayout mBlackList =(LinearLayout) findViewById(R.id.setting_black_list_management);
		mBlackList.setOnClickListener(this);

		mSwitchOlineWithOther = (PrinofenSwitch) findViewById(R.id.switch_online_with_other);

		// 点击不做处理，状态变化由下面的监听处理
		mSwitchOlineWithOther.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		// Each change shows the toast (except the first), syncs the background and thumb position
		// with isChecked, and persists IS_ONLINE_WITH_COMPUTER.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (needToast)
				{
					DialogToasts.makeToastFromResource(SettingActivity.this,
							R.string.activity_setting_next_time,
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					needToast = true;
				}

				if (isChecked)
				{
					mSwitchOlineWithOther
							.setBackgroundResource(R.drawable.switch_on);
					mSwitchOlineWithOther.checkedChangeRight();
				}
				else
				{
					mSwitchOlineWithOther
							.setBackgroundResource(R.drawable.switch_off);
					mSwitchOlineWithOther.checkedChangeLeft();
				}

				if (isChecked)
				{
					PrinofenConfig.UserShareStore.putBoolean(
							"IS_ONLINE_WITH_COMPUTER",
							true);
				}
				else
				{
					PrinofenConfig.UserShareStore.putBoolean(
							"IS_ONLINE_WITH_COMPUTER",
							false);
				}
			}
		};

		mSwitchOlineWithOther.setOnCheckedChangeListener(listener);
		// Defaults to true, so a user with no stored value starts with the switch on.
		boolean isOnlineWithComputer = PrinofenConfig.UserShareStore.getBoolean(
				"IS_ONLINE_WITH_COMPUTER", true);
		if (isOnlineWithComputer)
		{
			mSwitchOlineWithOther.setBackgroundResource(R.drawable.switch_on);
			mSwitchOlineWithOther.checkedChangeRight();
		}
		else
		{
			mSwitchOlineWithOther.setBackgroundResource(R.drawable.switch_off);
			mSwitchOlineWithOther.checkedChangeLeft();
		}

		mSwitchOlineWithOther.setChecked(isOnlineWithComputer);
		// When the value is false, no toast-suppressing event is assumed to come, so the flag is
		// armed here.
		if (isOnlineWithComputer == false)
		{
			needToast = true;
		}

		mSystemContactSwitcher = (PrinofenSwitch) findViewById(R.id.system_contact_switcher);
		mSystemContactSwitcher
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// The stored state decides, as the switch shows it: the check starts off
						// on each opening, and stays as it was when closing is cancelled.
						if (!"1".equals(PrinofenConfig.UserShareStore.getString(
								"IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(), "0")))
						{
							mSystemContactSwitcher
									.setBackgroundResource(R.drawable.switch_on);
							mSystemContactSwitcher.checkedChangeRight();

							BehaviorTally
									.recordTrace(160050015);
							// Opening takes effect at once. Closing goes through closeDialog,
							// whose OK button calls setContact(false).
							setContact(true);
						}
						else
						{
							BehaviorTally
									.recordTrace(160050016);

							// Dismissing first keeps a repeated toggle from stacking the
							// confirmation. closeDialog already exists because initSetContactTip
							// runs at the end of doInit.
							dismissDialog();
							closeDialog.show();
						}

					}
				});
		// Key is suffixed with the user id, so each account keeps its own value. Only "1" counts
		// as open, and a missing value reads as "0".
		String system_contact_opened = PrinofenConfig.UserShareStore.getString(
				"IS_SYSTEM_CONTACT_OPENED"
						+ Account2.getUserId(), "0");
		if ("1".equals(system_contact_opened))
		{
			mSystemContactSwitcher.setBackgroundResource(R.drawable.switch_on);
			mSystemContactSwitcher.checkedChangeRight();
		}
		else
		{
			mSystemContactSwitcher
					.setBackgroundResource(R.drawable.switch_off);
			mSystemContactSwitcher.checkedChangeLeft();
		}
		// Shared by the org-email load and the version check. Cancelling it closes the whole
		// settings screen.
		mVersionDialog = new ProgressDialogF(this);
		mVersionDialog.setIndeterminate(true);
		mVersionDialog.setCanceledOnTouchOutside(false);
		mVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				SettingActivity.this.finish();
			}

		});

		// 初始化云备份
		initChatCloudBackUp();

		initSetContactTip();

	}

	private void initSetContactTip()
	{
		// Built once and reused for every close attempt of the contact switch.
		closeDialog = new AlertDialogF.AlertDialogBuilder(this, true)
				.setTitle(R.string.public_dialog_title)
				.setMessage(R.string.address_close_tip)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								// OK persists the closed state first, then moves the switch
								// visuals to off. Cancel leaves both untouched, since the stored
								// flag is still "1".
								setContact(false);
								BehaviorTally
										.recordTrace(160050017);
								mSystemContactSwitcher
										.setBackgroundResource(R.drawable.switch_off);
								mSystemContactSwitcher.checkedChangeLeft();
							}

						})

				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								BehaviorTally
										.recordTrace(160050018);
								dialog.dismiss();
							}
						}).create();
		closeDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Writes the stored flag before sending anything, so the next tap on the switch reads the new
	 * state. It then broadcasts System_Contact_Switcher with the boolean extra "open" and sends
	 * the logic action with "1" or "0". With performance testing on, start and end timestamps
	 * around these steps go to the action log.
	 */
	private void setContact(boolean isOpen)
	{
		if (PrinofenConfig.isPerformanceTestEnabled())
		{
			sb = new StringBuffer();
			Date now = new Date();
			sb.append("开启通讯录开始时间："
					+ NetworkUtil.formatDate(now, "yyyy-MM-dd\tHH:mm:ss:SSS")
					+ "\r\n");
		}
		dismissDialog();
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT");
		if (isOpen)
		{
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT", "1");
			PrinofenConfig.UserShareStore.putString(
					"IS_SYSTEM_CONTACT_OPENED"
							+ Account2.getUserId(), "1");
		}
		else
		{
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT", "0");
			PrinofenConfig.UserShareStore.putString(
					"IS_SYSTEM_CONTACT_OPENED"
							+ Account2.getUserId(), "0");
		}
		// 广播通讯录开关变化
		Intent intent2 = new Intent(System_Contact_Switcher);
		intent2.putExtra("open", isOpen);
		sendBroadcast(intent2);

		sendAction(intent);
		// The sb null check covers the case where testing was enabled only after the start
		// timestamp would have been taken.
		if (PrinofenConfig.isPerformanceTestEnabled() && sb != null)
		{
			Date now = new Date();
			sb.append("开启通讯录结束时间："
					+ NetworkUtil.formatDate(now, "yyyy-MM-dd\tHH:mm:ss:SSS")
					+ "\r\n");
			LogWriter.writeActionLog(sb.toString());
		}
	}

	/**
	 * Without a cloud service, the row is hidden and mSwitchChatCloudBackup stays null;
	 * refreshSwtichView handles that null. Otherwise, taps never toggle the switch directly:
	 * ACTION_UP is consumed and turned into an open or close request.
	 */
	private void initChatCloudBackUp()
	{
		// 没有云服务
		if (!CloudServiceHelper.getInstance().hasCloudService(this))
		{
			mChatCloudBackupLayout = findViewById(R.id.settingchatscloudbackuplinearlayout);
			mChatCloudBackupLayout.setVisibility(View.GONE);
		}
		else
		{
			mSwitchChatCloudBackup = (PrinofenSwitch) findViewById(R.id.switch_chat_cloud_backup);
			mSwitchChatCloudBackup.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// The wanted state is the opposite of the shown one. Tapping an unchecked
						// switch passes true and opens OpenCloudChatActivity; tapping a checked
						// one asks for confirmation to close.
						handleChatCloudBackupAction(!mSwitchChatCloudBackup
								.isChecked());
						// Returning true on ACTION_UP swallows the click, so the switch changes
						// only through refreshSwtichView.
						return true;
					}
					return false;
				}
			});
			mSwitchChatCloudBackup
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked)
						{
							mSwitchChatCloudBackup.setChecked(isChecked);
						}
					});
			// Initial state comes from CloudServiceHelper, not from the store used by the other
			// switches.
			refreshSwtichView(mSwitchChatCloudBackup, CloudServiceHelper
					.getInstance().isCloudOpen(this));
		}
	}

	/**
	 * Neither path changes the switch. On return, the open path is reflected by onResume, and the
	 * close path by the refresh broadcast.
	 */
	private void handleChatCloudBackupAction(boolean isOpen)
	{
		if (isOpen)
		{
			startActivity(new Intent(this, OpenCloudChatActivity.class));
		}
		else
		{
			showCloseChatActionDialog();
		}

	}

	private void showCloseChatActionDialog()
	{
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(getString(R.string.is_close_cloud_chat))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								closeCloudChatAction();
								BehaviorTally
										.recordTrace(160070059);

							}
						})

				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								BehaviorTally
										.recordTrace(160070060);

							}
						}).create().show();
	}

	/**
	 * The progress dialog stays up until the REFRESH_SWITCH_UI broadcast arrives, whose receiver
	 * dismisses it and sets the switch.
	 */
	private void closeCloudChatAction()
	{
		showProgressDialog();
		sendAction(new Intent(
				"cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_CLOSED_CLOUD_RECORD"));

	}

	/**
	 * Sets checked state, background and thumb together so they never disagree. A null view falls
	 * back to a lookup by id, as when onResume runs after initChatCloudBackUp hid the row; this
	 * relies on the layout containing that switch.
	 */
	private void refreshSwtichView(PrinofenSwitch swtichview, boolean isOn)
	{
		PrinofenSwitch mswSwitchView = swtichview;
		if (mswSwitchView == null)
		{
			mswSwitchView = (PrinofenSwitch) findViewById(R.id.switch_chat_cloud_backup);
		}
		mswSwitchView.setChecked(isOn);
		if (isOn)
		{
			mswSwitchView.setBackgroundResource(R.drawable.switch_on);
			mswSwitchView.checkedChangeRight();
		}
		else
		{
			mswSwitchView.setBackgroundResource(R.drawable.switch_off);
			mswSwitchView.checkedChangeLeft();
		}
	}

	/**
	 * Dispatches on view id, so behaviour depends on the ids passed to findViewById in doInit, not
	 * on which field holds the view.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.nmnofity:
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, NmNotifyActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_system_public_account:
			Intent systemAccountIntent = new Intent(SettingActivity.this, SystemServiceActivity.class);
			startActivity(systemAccountIntent);
			break;
		// The number is non-null here, because doInit hides this row when no number is stored. For
		// number "13800000000", the inner MD5 input is "12213800000000".
		case R.id.changepassword:
			String number = PrinofenConfig.UserShareStore.getString(
					"USER_MOBILE_NUMBER", null);
			String sourceId = "2";
			String optype = "12";
			String stringBuffer = optype + sourceId + number;
			// check = md5(md5(optype + sourceid + 用户手机号) + 校验串)
			StringBuffer checkBuffer = new StringBuffer();
			checkBuffer.append(stringBuffer);
			String tmp = "YOUR_CHECK_SALT";
			String result = Md5Util.computeStringMd5(Md5Util
					.computeStringMd5(checkBuffer.toString()) + tmp);

			// Clears the buffer so it can be reused to build the URL after computing the check
			// value.
			checkBuffer.setLength(0);
			String url = checkBuffer
					.append("http://passport.example/xmdpwd?")
					.append("optype=").append(optype).append("&")
					.append("sourceid=").append(sourceId)
					.append("&mobilenumber=").append(number).append("&check=")
					.append(result).toString();

			toWebView(url, getString(R.string.setting_changepassword));
			break;

		case R.id.ll_account_protection:
			Intent accountProtectionIntent = new Intent(SettingActivity.this,
					AccountProtectionActivity.class);
			startActivity(accountProtectionIntent);
			break;

		case R.id.setting_more_device_management_ll:
			Intent deviceKickIntent = new Intent(SettingActivity.this, KickDeviceActivity.class);
			startActivity(deviceKickIntent);
			break;

		case R.id.expression_settinglogout:

			// Taps are ignored until the emoji shop reports it is initialised.
			if (FeixinEmShop.getInstance().ismInit())
			{
				BehaviorTally.recordTrace(160070151);
				Intent intentExp = new Intent(SettingActivity.this,
						ExpressionEditActivity.class);
				startActivity(intentExp);
			}
			break;
		case R.id.orgEmailBind_setting:
			Intent intentMail = new Intent(SettingActivity.this,
					OrgEmailBindingActivity.class);
			startActivity(intentMail);
			break;

		case R.id.setting_black_list_management:
			BehaviorTally.recordTrace(160070001);
			Intent intent24 = new Intent(this, BlackListActivity.class);
			startActivity(intent24);
			break;

		// 字号
		case R.id.settingcheckfontlayout:
			Intent intentFonts = new Intent(SettingActivity.this,
					SettingFontsActivity.class);
			startActivity(intentFonts);
			break;

		// The callback closes the spinner, then either toasts "latest version", toasts "offline",
		// or rebroadcasts the result intent as ACTION_UPDATE.
		case R.id.settingcheckupdatelayout:
			mVersionDialog
					.setMessage(getString(R.string.progress_check_hint_waiting));
			mVersionDialog.show();
			sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_CHECK_VERSION_UPDATE"),
					new ActionCallback()
					{

						@Override
						public void callback(Intent intent)
						{
							// 停止ProgressDialog
							if (mVersionDialog.isShowing())
							{
								mVersionDialog.dismiss();
							}

							String latestVersion = intent
									.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_VERSION_INFO");

							// The network check comes after the reply, so even a reply carrying a
							// version ends in the offline toast when there is no connection.
							if (NetworkUtil.isNetworkConnected(SettingActivity.this))
							{
								// 版本号可用并且版本号比当前新才提示更新
								if (latestVersion != null
										&& compareVersion(ClientInfo
												.getAppVersion(SettingActivity.this),
														latestVersion) < 0)
								{
									intent.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST");
									String compatibleVersion = intent
											.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE");
									boolean alwaysShow = intent
											.getBooleanExtra(
													"cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW",
													false);
									String urlInstall = intent
											.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL");
									String descriptionInfo = intent
											.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION");
									// 窗口控制 开始升级
									intent.putExtra(
											"cn.com.prinofen.Account.EXTRA_VERSION_HIGHEST",
											latestVersion);
									intent.putExtra(
											"cn.com.prinofen.Account.EXTRA_VERSION_COMPATIBLE",
											compatibleVersion);
									intent.putExtra(
											"cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL",
											urlInstall);
									intent.putExtra(
											"cn.com.prinofen.Account.EXTRA_VERSION_DESCRIPTION",
											descriptionInfo);
									intent.putExtra(
											"cn.com.prinofen.Account.EXTRA_UPDATE_ALWAYS_SHOW",
											alwaysShow);
									intent.setAction("cn.com.prinofen.logic.AccountLogic.ACTION_UPDATE");
									sendBroadcast(intent);
								}
								else
								{
									// 给出提示
									DialogToasts
											.makeToastFromResource(
													SettingActivity.this,
													R.string.notification_latest_version,
													Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								DialogToasts.makeToastFromResource(
										SettingActivity.this,
										R.string.hint_network_disconnected_setting,
										Toast.LENGTH_LONG).show();
							}
						}

					});
			break;

		// 帮助
		case R.id.settinghelplayout:
			Intent intent2 = new Intent();
			intent2.setClass(this, AmsBrowserActivity.class);
			intent2.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG",
					getString(R.string.fettion_help_url));
			intent2.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME",
					getString(R.string.fettion_help_url));
			intent2.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
					getString(R.string.setting_help));
			intent2.putExtra("action_forward_flag", false);
			startActivity(intent2);
			break;
		// 意见反馈
		case R.id.feedback_settinglogout:
			Intent intent3 = new Intent();
			intent3.setClass(SettingActivity.this, FeedBackActivity.class);
			startActivity(intent3);
			break;
		// 关于
		case R.id.aboutfetion:
			Intent intent4 = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(intent4);
			break;
		// The confirmed logout clears the session, both download queues and the emoji shop, sets
		// login status 1, then clears the cache, logs out the app and zeroes the badge.
		case R.id.btn_settinglogout:

			BehaviorTally.recordTrace(160020024);
			new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					// 确认退出登录?
					.setMessage(R.string.logout_account_prompt)
					.setPositiveButton(R.string.account_ok,
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									NetworkUtil
											.clearSession(SettingActivity.this);

									EmotionDownloadManager.clearAll();
									DownloadManager.clearDownloads();
									FeixinEmShop.getInstance().uninit();

									PrinofenLog
											.log(fTag,
													"btn_settinglogout change login status");
									AccountLogic
											.changeLoginStatus(1);

									// Only the cache, app logout and badge steps are wrapped, so
									// an exception there is printed and the final tally still
									// records.
									try
									{
										// 清除缓存数据
										NetworkUtil
												.clearCache(SettingActivity.this);
										mApp.logout();
										BadgeUtil.updateBadge(
												SettingActivity.this, 0);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									BehaviorTally
											.recordTrace(160020026);

								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									BehaviorTally
											.recordTrace(160020025);

								}
							}).show();
			break;
		}
	}

	/**
	 * Compares dotted versions part by part and returns the first non-zero result: negative when a
	 * is older than b. Missing parts count as "0", so "1.0" equals "1.0.0". All-digit parts are
	 * compared as BigInteger, so leading zeros don't matter ("01" equals "1") and long numbers
	 * can't overflow; "2.10" against "2.9" is positive. Other parts fall back to case-insensitive
	 * text order, as with "1.0a" against "1.0b". Neither argument may be null.
	 */
	public static int compareVersion(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			String va = i < pa.length ? pa[i].trim() : "0";
			String vb = i < pb.length ? pb[i].trim() : "0";
			int c;
			if (va.matches("\\d+") && vb.matches("\\d+"))
			{
				c = new java.math.BigInteger(va).compareTo(new java.math.BigInteger(vb));
			}
			else
			{
				c = va.compareToIgnoreCase(vb);
			}
			if (c != 0)
			{
				return c;
			}
		}
		return 0;
	}

	/**
	 * Opens the in-app browser the same way as the help row, passing the URL both as the start
	 * page and as the home page.
	 */
	private void toWebView(String url, String title)
	{
		Intent intentFF = new Intent();
		intentFF.setClass(SettingActivity.this, AmsBrowserActivity.class);
		intentFF.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
		intentFF.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", url);
		intentFF.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		intentFF.putExtra("action_forward_flag", false);
		startActivity(intentFF);
	}

	@Override
	protected void onResume()
	{
		// Rereads the cloud state on every resume, because refresh broadcasts are not received
		// while the screen is paused.
		refreshSwtichView(mSwitchChatCloudBackup, CloudServiceHelper
				.getInstance().isCloudOpen(this));
		int position = PrinofenConfig.UserShareStore.getInt(
				"conversation_fonts",
				0);
		// The stored font index defaults to 0. An out-of-range index leaves the label unchanged;
		// with three font names, index 2 shows the third.
		if (position >= 0
				&& position < fontsArray.length)
		{
			fontTextView.setText(fontsArray[position]);
		}

		// Stored status 1 shows the "opened" hint; any other value, including a missing one, shows
		// "not opened".
		boolean isOpenDiffMachineLoginStatus = PrinofenConfig.UserShareStore.getInt(
				"diff_machine_login_status", 0) == 1;
		int textSource = isOpenDiffMachineLoginStatus ? R.string.opened_hint
				: R.string.not_opened_hint;
		mTvAccountProtectionHint.setText(textSource);

		mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction("cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST");
		// Registered here and unregistered in onPause, so this receiver is active only while the
		// screen is in the foreground.
		AppReceivers.register(this, mBroadcastReceiver, mIntentFilter);

		super.onResume();
		if (DebugLog.enabled)
		{
			DebugLog.log("SettingActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mEmailReceiver != null) {
			unregisterReceiver(mEmailReceiver);
		}
		if (DebugLog.enabled)
		{
			DebugLog.log("SettingActivity-->onDestroy");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created lazily and reused. Unlike mVersionDialog, cancelling it leaves the activity open.
	 */
	private void showProgressDialog()
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialogF(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog
				.setMessage(getString(R.string.progress_dispose_hint_waiting));
		mProgressDialog.show();
	}

	/**
	 * 取消进度对话框
	 * 
	 * @return 是否关闭了正在显示的对话框
	 */
	private boolean dismissProgressDialog()
	{
		boolean result = false;
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
			result = true;
		}
		return result;
	}

	/**
	 * Closes only the contact-switch confirmation, and only while it is showing.
	 */
	private void dismissDialog()
	{
		if (closeDialog != null && closeDialog.isShowing())
		{
			closeDialog.dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Waits for window focus so the row has been laid out and its width, used for the guide
		// offset, is known. It fires at most once per instance.
		if (hasFocus && !showOrgEmailGuide && mOrgEmailView.getVisibility() == View.VISIBLE) {
			showOrgEmailGuide();
		}
	}

	@SuppressWarnings("unused")
	private void showGuide()
	{
		// Shows the setting guide beside the cloud backup switch once per stored profile, and only
		// when that switch exists. The x offset is the negative of the image width plus 20, which
		// places it left of the switch.
		if (!PrinofenConfig.UserShareStore.getBoolean(
				"FIRST_ENTER_SETTING", false)
				&& mSwitchChatCloudBackup != null)
		{
			GuidePopupWindow.showGuidePopView(R.drawable.guide_setting,
					mSwitchChatCloudBackup,
					-ImageUtil.decodeContextResource(this,
							R.drawable.guide_setting).getWidth() + 20, -10);
			PrinofenConfig.UserShareStore
					.putBoolean("FIRST_ENTER_SETTING",
							true);
		}
		showGuide = true;
	}

	private void showOrgEmailGuide() {
		if (!PrinofenConfig.UserShareStore.getBoolean(
				"IS_SHOWED_ORGEMAIL_GUIDE_VIEW_AUDUDIO", false)
				&& mOrgEmailView != null) {
			// The x offset is half the row width minus 20, and the y offset is minus the image
			// height minus 40, placing the image above the row. A 720-pixel row gives x = 340.
			guidePopupWindow = GuidePopupWindow.showGuidePopView(R.drawable.orgemail,
					mOrgEmailView,
					mOrgEmailView.getWidth() / 2 - 20, -ImageUtil.decodeContextResource(this,
					R.drawable.orgemail).getHeight() - 40);
			PrinofenConfig.UserShareStore.putBoolean(
					"IS_SHOWED_ORGEMAIL_GUIDE_VIEW_AUDUDIO",
					true);
		}
		// Set even when the popup was skipped, so onWindowFocusChanged stops calling this.
		showOrgEmailGuide = true;

	}

	/**
	 * 左上角标题栏返回
	 */
	@Override
	protected void onTitleBackPressed()
	{
		// Runs before super so MainActivity is started before this activity finishes;
		// onBackPressed uses the same order.
		gotoMainMoreActivity();
		super.onTitleBackPressed();
	}

	/**
	 * 系统返回按钮返回
	 */
	@Override
	public void onBackPressed()
	{
		gotoMainMoreActivity();
		super.onBackPressed();
	}

	/**
	 * 回到更多
	 */
	private void gotoMainMoreActivity()
	{
		// Only screens opened from the settings dialog return to MainActivity, carrying the same
		// extra back.
		if (isFromDialogSetting)
		{
			Intent intentMain = new Intent(this, MainActivity.class);
			intentMain.putExtra("extra_from_dialog_setting", true);
			startActivity(intentMain);
		}
	}
}
