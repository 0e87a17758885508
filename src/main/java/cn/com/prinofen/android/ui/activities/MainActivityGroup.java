/*
 * Runs the app's main tabbed screen: a title bar with portrait, nickname and presence icon, a
 * bottom navigation bar, and a content area whose child activity is swapped when the tab changes.
 * Events from the logic objects returned by PortraitManager are subscribed in addInterestedThing,
 * dispatched by sender and event code in onLogicEventUI, and turned into badges, toasts, dialogs
 * or jumps to LoginActivity. The selected tab lives in the activity's intent under KEY_TAB and in
 * saved state, so onCreate copies it back and onResume reapplies it through setTab. A non-normal
 * exit ends the application only after both the client and the uni module report that they have
 * exited.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.engine.DataService;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.core.engine.request.ServerRequest;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.UserInfoLogic;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.ActivityTracker;
import cn.com.prinofen.android.ui.adapters.StateListAdapter;
import cn.com.prinofen.android.ui.view.GuideDialog;
import cn.com.prinofen.android.ui.view.NavigationListener;
import cn.com.prinofen.android.ui.view.NavigationView;
import cn.com.prinofen.connect.uni.FeedCommitListActivity;
import cn.com.prinofen.connect.uni.MainActivity;
import cn.com.prinofen.connect.uni.PublishActivity;
import cn.com.prinofen.connect.uni.model.StatusMessage;
import cn.com.prinofen.util.AppReceivers;

/**
 * Implements its own click, dialog and navigation callback interfaces, so every dialog and view
 * here passes this object as the listener and the dialog id comes back as the which or id
 * argument.
 */
public class MainActivityGroup extends BaseActivityGroup implements
		View.OnClickListener, ContactChangeListener, ListDialogListener,
		WarningDialogListener, NavigationListener {

	/**
	 * Set when a uni status message reports a nonzero forward plus reply count while tab 28 is not
	 * showing, and cleared when tab 28 is opened; setTab uses it to show or hide the connect
	 * badge.
	 */
	private boolean isConnectNewMsg = false;
	/**
	 * Records whether the last new-message count was nonzero, so setTab can show the badge again
	 * even while it was held hidden.
	 */
	private boolean isHasNewMsg = false;
	/**
	 * While false (set on entering tab 12), new-message counts update the badge text but keep it
	 * hidden; any navigation click sets it back to true.
	 */
	private boolean isNeedNewMsgNotify = true;

	RelativeLayout customTitle;
	RelativeLayout mBottomLayout;

	private View sessionGroupChat;

	private View sessionGroupSMS;
	private ImageView sessionListGropuSmsImageView;

	private View mContactActivityGroupAddBuddy;

	private View mStartCloud;
	private ImageView mStartCloudImage;

	private View uniPublish;
	private View uniAtMe;
	private TextView uniCommentFeedCount;

	private RelativeLayout.LayoutParams mNavigationLayoutParams;
	private NavigationView mNavigationView;

	private View mHeadLaout;
	private View mStatusLayout;

	private ImageView mUserHead;
	private ImageView mDevice;
	private TextView mNickName;
	private ProgressBar mWaitingBar;

	/**
	 * Holds the text of a failed feedback submission so the retry button of dialog 620 can send it
	 * again.
	 */
	private String feedBack;
	/**
	 * Lazy cache read by getUserProperties; replaced whenever userInfoLogic reports event 1.
	 */
	private UserProperties mPropertie;
	private StateListAdapter stateadapter;
	public static final String KEY_TAB = "key_tab";
	public static final String ACTION_LOGIN_ERROR = "login_error";
	public static final String KEY_LOGIN_ERROR_CODE = "login_error_code";
	public static final String KEY_LOGIN_ERROR_MESSAGE = "login_error_message";
	/**
	 * Filled only by updateOnlineState from DataService, so the group SMS and cloud-credential
	 * branches that check it do nothing until a presence update has run.
	 */
	private UserProperties mUserProperties;

	/**
	 * This flag and the next must both be true before exit(false) ends the application; each is
	 * set by a different completion event.
	 */
	private boolean isConnectUniExitSuccess = false;
	private boolean isClientExitSuccess = false;
	/**
	 * Posted with a 3000 ms delay by exitApp and removed when the app logic reports event 12.
	 */
	private final Runnable mExitRunner = new ExitRunnable(this);
	private final UserInfoLogic userInfoLogic = PortraitManager
			.getUserInfoLogic();

	/**
	 * Builds the presence chooser with the menu_myState title and a single cancel button; a choice
	 * is reported to onListDialogOK with this dialog's id.
	 */
	private Dialog createStateListDialog(int id, int selected,
			StateListAdapter adapter) {
		String title = getString(R.string.menu_myState);
		getString(android.R.string.ok);
		String cancel = getString(android.R.string.cancel);
		return DialogFactory.createListDialog(this, id, selected, title, cancel,
				this, adapter);
	}

	/**
	 * Runs the shutdown steps only when tryExit(false, 2) returns false: it schedules mExitRunner
	 * 3 s ahead, asks the app logic to exit the client, then clears the log.
	 */
	private void exitApp() {
		if (!PortraitManager.getLoginLogic().tryExit(false, 2)) {
			mHandler.postDelayed(mExitRunner, 3000);
			PortraitManager.getAppLogic().exitClient();
			Logger.clearLog();
		}

	}

	/**
	 * 提供初始化方法。
	 */
	@Override
	public void doInit() {

	}

	@Override
	public void doInitFindView() {
		// The navigation view is added to the bottom layout at full width and wrap-content height,
		// with this activity receiving its icon clicks.
		mNavigationLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mBottomLayout = (RelativeLayout) findViewById(R.id.relativelayout_navigation_bottom);
		mNavigationView = new NavigationView(this);
		mNavigationView.setOnNavigationIconsOnClickListener(this);
		mBottomLayout.addView(mNavigationView.getView(),
				mNavigationLayoutParams);
		customTitle = (RelativeLayout) findViewById(R.id.status_area);

		// mHeadLaout and mUserHead look up the same imageview_portrait view, so one view is both
		// the tap target for user settings and the holder of the portrait bitmap.
		mHeadLaout = customTitle.findViewById(R.id.imageview_portrait);
		mHeadLaout.setOnClickListener(this);
		mStatusLayout = findViewById(R.id.framelayout_select_online_state);
		mStatusLayout.setOnClickListener(this);

		mUserHead = (ImageView) customTitle
				.findViewById(R.id.imageview_portrait);
		mDevice = (ImageView) customTitle.findViewById(R.id.imageview_device);
		mWaitingBar = (ProgressBar) customTitle
				.findViewById(R.id.progressbar_waitting);
		mNickName = (TextView) customTitle.findViewById(R.id.textview_nickname);

		uniPublish = findViewById(R.id.imageview_uni_publish);
		uniPublish.setOnClickListener(this);
		uniAtMe = findViewById(R.id.relativelayout_uni_at_me);
		uniAtMe.setOnClickListener(this);
		uniCommentFeedCount = (TextView) findViewById(R.id.textview_uni_comment_feed_notify);

		sessionGroupChat = findViewById(R.id.relativelayout_sessionlist_group_chat);
		sessionGroupChat.setOnClickListener(this);
		sessionGroupSMS = findViewById(R.id.relativelayout_sessionlist_group_sms);
		sessionListGropuSmsImageView = (ImageView) findViewById(R.id.sessionlist_group_sms_imageview);
		sessionGroupSMS.setOnClickListener(this);

		mContactActivityGroupAddBuddy = findViewById(R.id.relativelayout_contact_activity_group_add_buddy);
		mContactActivityGroupAddBuddy.setOnClickListener(this);

		mStartCloudImage = (ImageView) findViewById(R.id.imageview_contact_activity_group_start_cloud);
		mStartCloud = findViewById(R.id.relativelayout_contact_activity_group_start_cloud);
		mStartCloud.setOnClickListener(this);
	}

	/**
	 * Reads the connection from the application only while the cache is null; a null result is not
	 * cached, so the next call tries again, and callers must handle null.
	 */
	private UserProperties getUserProperties() {
		if (mPropertie == null)
			mPropertie = getApp().getConnection();
		return mPropertie;
	}

	/**
	 * 应用通知客户端退出。
	 * 
	 * @param normalExit
	 *            为 true 时直接退出，否则等客户端和连接都退出成功后再退出
	 */
	public void exit(boolean normalExit) {
		// With normalExit the application ends at once; otherwise each completion event calls this
		// and only the second one ends it. Example: app event 12 sets the client flag while the
		// uni flag is still false, so nothing happens; uni event 3 then makes both true and the
		// application exits.
		if (normalExit)
			AppContext.exitApplication();
		else if (isClientExitSuccess && isConnectUniExitSuccess)
			AppContext.exitApplication();
	}

	@Override
	protected int getContainterId() {
		return R.id.relativelayout_navigation_info;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_main_activity_group;
	}

	@Override
	public void navigationIconsOnClickListener(int id) {
		// Navigating away lets the new-message badge show again after tab 12 held it hidden.
		isNeedNewMsgNotify = true;
		setTab(id);
	}

	@Override
	public void onCheckBoxDialogCancel(int which, boolean isCheck) {
	}

	@Override
	public void onCheckBoxDialogOK(int which, boolean isCheck) {
		// Stores the inverse of the checkbox under show_exit_dialog, so ticking it makes menu item
		// 14 skip the dialog and exit directly.
		switch (which) {
		case 15:
			// 记录用户不要退出对话框
			PortraitManager.getSystemLogic().saveFlag(
					"show_exit_dialog", !isCheck);
			exitApp();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		// 选择在线状态
		case R.id.framelayout_select_online_state:
			showDialog(SysConstants.DIALOG_MY_STATE);
			break;
		// 跳转到我的信息设置
		case R.id.imageview_portrait:
			startActivity(new Intent(this, UserMessageSettingActivity.class));
			ActionLogger.logAction((byte) 21);
			break;

		// 新增加联系人
		case R.id.relativelayout_contact_activity_group_add_buddy:
			startActivity(new Intent(this, AddContactCatalogActivity.class));
			ActionLogger.logAction((byte) 26);
			break;

		// Logs the tap first, then refuses with a toast when the account's mobile number is
		// unbound, before any intent is built.
		case R.id.relativelayout_contact_activity_group_start_cloud:
			ActionLogger.logAction((byte) 14);
			if (getUserProperties() != null && getUserProperties().isMobileUnbound()) {
				ToastUtils.showToast(R.string.cloud_must_bind_mobile, true);
				break;
			}
			Intent intentCloud = new Intent();
			intentCloud
					.setAction("com.chinamobile.mcloud.client.business.login.activity.ExternalCallActivity");
			// The SSO credential is attached only once updateOnlineState has loaded
			// mUserProperties.
			if (mUserProperties != null) {
				intentCloud
						.putExtra("SSO_CREDENTIAL", mUserProperties.getSsoCredential());
			}
			try {
				startActivity(intentCloud);
				// Invoked by hand after launching the external app, so the same foreground or
				// child-activity handling runs as when the user leaves the screen.
				onUserLeaveHint();
			} catch (ActivityNotFoundException anfe) {
				// No app handles the action, so dialog 538 offers a download; its buttons return
				// to onWarningDialogOK or onWarningDialogCancel with id 538.
				showDialog(538);
			}
			break;

		case R.id.relativelayout_sessionlist_group_chat:
			Intent groupChat = new Intent();
			groupChat.setClass(this, MultiSelectContactActivity.class);
			Bundle bundle = new Bundle();
			// Contact type 2 opens the picker for a group chat; the group SMS branch uses type 3.
			bundle.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
			groupChat.putExtras(bundle);
			startActivity(groupChat);
			ActionLogger.logAction((byte) -35);
			break;

		case R.id.relativelayout_sessionlist_group_sms:
			ActionLogger.logAction((byte) -34);
			// When group SMS is disabled, the unbound-mobile toast takes precedence and stops the
			// handler; the limited-user toast is shown only for a bound number.
			if (mUserProperties != null) {
				if (mUserProperties.isGroupSmsEnabled()) {
					ActionLogger.logAction((byte) 31);
					Intent groupSMS = new Intent(this, MultiSelectContactActivity.class);
					groupSMS.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);
					startActivity(groupSMS);
				} else {
					if (mUserProperties.isMobileUnbound()) {
						ToastUtils.showToast(R.string.bind_mobile_number_need, false);
						break;
					}
					if (mUserProperties.isLimitedUser()) {
						ToastUtils.showToast(R.string.limited_cmcc_user, false);
					}
				}
			}
			break;

		case R.id.imageview_uni_publish:
			startActivity(new Intent(this, PublishActivity.class));
			ActionLogger.logAction((byte) -18);
			break;
		case R.id.relativelayout_uni_at_me:
			// Reuses the StatusMessage that uni event 1 stored in this activity's intent, falling
			// back to an empty one, then resets the at-me counter label to 0.
			Parcelable message = getIntent()
					.getParcelableExtra("uni_StatusMessage");
			if (message == null)
				message = new StatusMessage();
			Intent intent2 = new Intent(this, FeedCommitListActivity.class);
			intent2.putExtra("uni_StatusMessage", message);
			startActivity(intent2);
			uniCommentFeedCount.setText("0");
			ActionLogger.logAction((byte) -17);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because a window feature must be set before any content
		// is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The restored tab, defaulting to 4, is written into the intent so onResume reapplies it
		// through setTab.
		if (savedInstanceState != null) {
			int tab = savedInstanceState.getInt(KEY_TAB, 4);
			getIntent().putExtra(KEY_TAB, tab);
		}
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.PrinofenBrowserFullScreen");
		// The receiver registered here is unregistered in onDestroy.
		AppReceivers.register(this, fullScreenBroadcastReceiver, intentFilter);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SysConstants.DIALOG_LOGOUT: {
			String message = getString(R.string.dialog_logout);
			String confirm = getString(android.R.string.ok);
			String cancel = "";
			dialog = DialogFactory.createDialog(this, id, message, confirm,
					cancel, this);
			break;
		}
		case SysConstants.DIALOG_EXIT:
			dialog = DialogFactory.createCheckBoxDialog(this,
					getString(R.string.dialog_exit_prinofen), id, this);
			break;
		// Maps presence to a list index: -1 gives 1, 400 gives 0, and presence 0 or a lost
		// connection gives 2, overriding the earlier checks; any other value keeps 0. Example:
		// presence 400 while disconnected yields 2. The indices match the choiceId mapping in
		// onListDialogOK.
		case SysConstants.DIALOG_MY_STATE:
			// select the online state
			int state = 0;
			int presence = getUserProperties().getPresence();
			if (presence == -1) {
				state = 1;
			}
			if (presence == 400) {
				state = 0;
			}
			if (presence == 0
					|| !PortraitManager.getLoginLogic().isConnected()) {
				state = 2;
			}
			stateadapter = new StateListAdapter(state);
			dialog = createStateListDialog(id, state, stateadapter);
			break;
			// 提示下载云客户端
		case 538: {
			String message = getString(R.string.cloud_download_app_confirm);
			String confirm = getString(android.R.string.ok);
			String cancel = getString(android.R.string.cancel);
			dialog = DialogFactory.createDialog(this, id, message, confirm,
					cancel, this);
			break;
		}
		// 个人账户下线
		case 536:
			// A notice with a single got-it button and no listener, so closing it triggers no
			// callback.
			dialog = DialogFactory.createDialog((Context) this, id,
					getString(R.string.dialog_offline_by_user),
					getString(R.string.gotit), (String) null,
					(WarningDialogListener) null);
			dialog.setTitle(R.string.offline_tips);
			break;
		case 620:
			// Retrying leads to onWarningDialogOK case 620, which resends feedBack.
			String message = getString(R.string.feedback_submit_fail);
			String confirm = getString(R.string.retry);
			String cancel = getString(android.R.string.cancel);
			dialog = DialogFactory.createDialog(this, id, message, confirm,
					cancel, this);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	BroadcastReceiver fullScreenBroadcastReceiver = new FullScreenReceiver(this);

	@Override
	protected void onDestroy() {
		// Both bars are made visible again before the receiver is unregistered.
		customTitle.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.VISIBLE);
		unregisterReceiver(fullScreenBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Menu presses are consumed here and handled on key up by the child activity.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A hidden title bar means full-screen mode, so back first restores both bars;
			// otherwise it calls backToDesk. Back is consumed in both cases.
			if (customTitle.getVisibility() == View.GONE) {
				customTitle.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);
			} else {
				backToDesk();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is forwarded to the activity that owns mFocusView, so the current tab's
			// child activity handles its own menu.
			Activity activity = (Activity) mFocusView.getContext();
			activity.onKeyUp(keyCode, event);
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onListDialogCancel(int which, ListAdapter adapter) {

	}

	@Override
	public void onListDialogOK(int which, ListAdapter adapter, int choiceId) {
		switch (which) {
		case 43: {
			// Choices map to presence codes 0 to 400, 1 to -1 and 2 to 0; a choiceId outside 0 to
			// 2 leaves state at 400.
			int state = 400;
			switch (choiceId) {
			case 0:
				// Online
				ActionLogger.logAction((byte) 17);
				state = 400;
				break;
			case 1:
				// Invisible
				ActionLogger.logAction((byte) 19);
				state = -1;
				break;
			case 2:
				// set the state to offline
				ServerRequest.send(String.valueOf(348));
				UserProperties userProperties = getApp().getConnection();
				if ((userProperties != null)
						&& (userProperties.isGroupSmsEnabled() || userProperties.isLimitedUser())) {
					showDialog(536);
				}
				state = 0;
				ActionLogger.logAction((byte) 18);
				break;
			}
			// Nothing changes when the chosen presence equals the current one; otherwise the
			// spinner replaces the presence icon until a later event hides it.
			if (state != PrinofenApplication.getInstance().getConnection()
					.getPresence()) {
				mWaitingBar.setVisibility(View.VISIBLE);
				mDevice.setVisibility(View.GONE);
				// Because && binds tighter than ||, the local status is written only for a direct
				// switch between online and invisible. Example: presence 400 and invisible chosen
				// gives state -1, so setLocalStatus(-1) runs before the notify; choosing offline
				// from 400 only notifies.
				if (state == 400
						&& PrinofenApplication.getInstance().getConnection()
								.getPresence() == -1
						|| state == -1
						&& PrinofenApplication.getInstance().getConnection()
								.getPresence() == 400) {
					UserInfoLogic.setLocalStatus(state);
				}
				// Sends event 4 with the new state through userInfoLogic.
				userInfoLogic.notifyEvent(userInfoLogic, 4,
						new Object[] { state });
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int what, Object[] info) {
		// Dispatches by comparing the sender's identity with each logic object, then by the event
		// code what; info holds event-specific values read by position.
		if (sender == userInfoLogic) {
			if (what == 1) {
				// Refreshes the cached properties, the nickname and the cloud icon, which shows
				// the disabled image while the mobile number is unbound; the presence icon is
				// updated only when login is not still in progress.
				mPropertie = getApp().getConnection();
				if (mPropertie != null) {
					mNickName.setText(mPropertie.getNickname());
					if (mPropertie.isMobileUnbound())
						mStartCloudImage
								.setImageResource(R.drawable.icon_btn_cloud_disable);
					else
						mStartCloudImage
								.setImageResource(R.drawable.btn_start_cloud);
				}
				if (PresenceStatus.LOGGING != PortraitManager
						.getLoginLogic().getState()) {
					updateOnlineState();
					mWaitingBar.setVisibility(View.GONE);
					mDevice.setVisibility(View.VISIBLE);
				}
			}
		} else if (sender == PortraitManager.getPortraitLogic()) {
			// 个人头像
			if (what == 10) {
				Bitmap bitmap = (Bitmap) info[0];
				mUserHead.setImageBitmap(bitmap);
			}
		} else if (sender == PortraitManager.getLoginLogic()) {
			// Login event 1 means login has started, so the spinner replaces the presence icon.
			if (what == 1) {
				mWaitingBar.setVisibility(View.VISIBLE);
				mDevice.setVisibility(View.GONE);
			} else if (what == 2) {
				// info[0] carries an error code; -999 is ignored, any other code opens
				// LoginActivity with the code and, when present, the message from info[1].
				if ((Integer) info[0] == -999) {
					return;
				}
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setAction(ACTION_LOGIN_ERROR);
				intent.putExtra(KEY_LOGIN_ERROR_CODE, (Integer) info[0]);
				if (info.length > 1)
					intent.putExtra(KEY_LOGIN_ERROR_MESSAGE,
							(String) info[1]);
				startActivity(intent);
			} else if (what == 3 || what == 4 || what == 5 || what == 6
					|| what == 11 || what == 12) {
				updateOnlineState();
				mWaitingBar.setVisibility(View.GONE);
				mDevice.setVisibility(View.VISIBLE);
			} else if (what == 10) {
				mWaitingBar.setVisibility(View.GONE);
				mDevice.setVisibility(View.VISIBLE);
			} else if (what == 8) {
				// Event 8 resets the login and sends the user to LoginActivity with view id 84 and
				// dialog 404; event 22 below also cancels the login first.
				PortraitManager.getLoginLogic().resetLogin();
				Intent redirectedLoginFailed = new Intent(this, LoginActivity.class);
				redirectedLoginFailed.putExtra("from_view_id", 84);
				redirectedLoginFailed.putExtra("show_dialog", 404);
				startActivity(redirectedLoginFailed);
			} else if (what == 22) {
				PortraitManager.getLoginLogic().cancelLogin();
				PortraitManager.getLoginLogic().resetLogin();
				startActivity(new Intent(this, LoginActivity.class).putExtra("from_view_id", 84));
			}
		} else if (sender == PortraitManager.getSystemLogic()) {
			if (what == 3) {
				if (info != null) {
					// info[0] is the success flag; on failure info[1] is kept as feedBack for the
					// retry dialog 620.
					Boolean isOpSuccess = (Boolean) info[0];
					if (isOpSuccess) {
						ToastUtils.showTextToast(
								getString(R.string.feedback_submit_success), false);
					} else {
						feedBack = (String) info[1];
						showDialog(620);
					}
				}
			}
		} else if (sender == PortraitManager.getNewMsgLogic()) {
			if (what == 14) {
				// Counts from 1 to 98 are shown as the number and 99 or more as "..."; for example
				// 120 shows "...". While isNeedNewMsgNotify is false the text is updated but the
				// badge stays hidden.
				int count = (Integer) info[0];
				if (isNeedNewMsgNotify) {
					if (count != 0) {
						isHasNewMsg = true;
						mNavigationView.mTextviewNotify.setVisibility(View.VISIBLE);
						if (count < 99) {
							mNavigationView.mTextviewNotify.setText(String.valueOf(count));
						} else {
							mNavigationView.mTextviewNotify.setText("...");
						}
					} else {
						isHasNewMsg = false;
						mNavigationView.mTextviewNotify.setVisibility(View.GONE);
					}
				} else {
					if (count != 0) {
						isHasNewMsg = true;
						if (count < 99) {
							mNavigationView.mTextviewNotify.setText(String.valueOf(count));
						} else {
							mNavigationView.mTextviewNotify.setText("...");
						}
					} else {
						isHasNewMsg = false;
					}
					mNavigationView.mTextviewNotify.setVisibility(View.GONE);
				}
			}
		} else if (sender == PortraitManager.getAppLogic()) {
			if (what == 14) {
				// Event 14 resets the presence icon to the offline image and hides the spinner.
				setUserStateImg(0);
			} else if (what == 3) {
				String alertInfo = AppContext
						.getStringResource(R.string.getresouces_fail);
				// The warning appears on whichever activity is current, using info[0] as the
				// message when present or the resource-failure text otherwise; its OK leads to
				// case 16 in onWarningDialogOK.
				showWarningDialogInCurrActivity(
						16,
						((info != null) && (info.length > 0) &&
						(info[0] != null)) ? (String) info[0] : alertInfo,
						getString(R.string.continues),
						getString(android.R.string.cancel));
			} else if (what == 12) {
				// The client has exited, so the delayed runner is cancelled before the flag is set
				// and exit(false) checks whether the uni side is done too.
				mHandler.removeCallbacks(mExitRunner);
				isClientExitSuccess = true;
				exit(false);
			}

			else if (what == 2) {
				// 结束所有Activities
				this.finish();
			} else if (what == 4) {
				if (info != null) {
					// Events 4 and 5 carry a success flag in info[0] and show the matching
					// subscribe or unsubscribe toast.
					boolean opSuccess = (Boolean) info[0];
					if (opSuccess) {
						String message = getString(R.string.toast_subscribe_service_ok);
						ToastUtils.showTextToast(message, false);
					} else {
						String message = getString(R.string.toast_subscribe_service_failed);
						ToastUtils.showTextToast(message, false);

					}
				}

			} else if (what == 5) {
				if (info != null) {
					boolean opSuccess = (Boolean) info[0];
					if (opSuccess) {
						String message = getString(R.string.toast_unsubscribe_service_ok);
						ToastUtils.showTextToast(message, false);
					} else {
						String message = getString(R.string.toast_unsubscribe_service_failed);
						ToastUtils.showTextToast(message, false);

					}
				}

			}
		} else if (sender == PortraitManager.getUniLogic()) {
			if (what == 1 && info != null) {
				StatusMessage message = (StatusMessage) info[0];
				if (message != null) {
					// The message is stored in the intent so a later at-me click can pass it on.
					getIntent().putExtra("uni_StatusMessage", message);
					// The badge count is forwards plus replies; for example 3 forwards and 4
					// replies give 7.
					int cc = message.getForwardCount()
							+ message.getReplyCount();

					// The navigation badge is updated only when tab 28 is not showing: hidden at
					// 0, the number below 100, "..." from 100 up.
					if (mNavigationView.getSatus() != 28) {
						isConnectNewMsg = true;
						if (cc == 0) {
							isConnectNewMsg = false;
							mNavigationView.mTextviewConnectNotify.setVisibility(View.GONE);
						} else if (cc < 100) {
							mNavigationView.mTextviewConnectNotify.setVisibility(View.VISIBLE);
							mNavigationView.mTextviewConnectNotify.setText(String.valueOf(cc));
						} else {
							mNavigationView.mTextviewConnectNotify.setVisibility(View.VISIBLE);
							mNavigationView.mTextviewConnectNotify.setText("...");
						}
					}
					// The at-me counter label is updated on every tab, showing 0, the count below
					// 100, or "n" from 100 up.
					if (cc == 0) {
						uniCommentFeedCount.setText("0");
					} else if (cc < 100) {
						uniCommentFeedCount.setText(String.valueOf(cc));
					} else {
						uniCommentFeedCount.setText("n");
					}
				}
			} else if (what == 3) {
				// The uni module has exited; exit(false) ends the application only if the client
				// has already reported success.
				isConnectUniExitSuccess = true;
				exit(false);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the intent lets onResume read KEY_TAB from the newest launch instead of the
		// first one.
		this.setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 2, 13 and 14 match those added in onPrepareOptionsMenu; every selection reports
		// itself as handled.
		switch (item.getItemId()) {
		case 2: {
			startActivity(new Intent(this, SettingActivity.class));
			ActionLogger.logAction((byte) 34);
			break;
		}
		case 14:
			// 判断是否曾经勾选框不再提问
			boolean showExitDialog = AppSettings.getBoolean(
					"show_exit_dialog", true);
			// The dialog is shown until its checkbox stores false under show_exit_dialog; after
			// that, exit runs directly.
			if (showExitDialog) {
				showDialog(SysConstants.DIALOG_EXIT);
			} else {
				exitApp();
			}
			break;
		case 13: {
			// 清除操作
			PortraitManager.getLoginLogic().setLoginUser(null);
			// 断开连接
			PortraitManager.getAppLogic().logout();
			Logger.clearLog();
			ActionLogger.logAction((byte) 36);
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is opened, so the settings icon follows the current
		// new_demand_setting value, which defaults to true and selects the highlighted icon.
		menu.clear();
		boolean isNewSetting = AppSettings.getBoolean("new_demand_setting", true);
		int resource = R.drawable.icon_menu_pref;
		if (isNewSetting) {
			resource = R.drawable.icon_menu_pref_new;
		}
		menu.add(Menu.NONE, 2, Menu.FIRST, R.string.setting)
				.setIcon(resource);
		menu.add(Menu.NONE, 13, Menu.FIRST + 1, R.string.logout)
				.setIcon(R.drawable.icon_menu_switch);
		menu.add(Menu.NONE, 14, Menu.FIRST + 2, R.string.exit)
				.setIcon(R.drawable.icon_menu_exit);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// -1 means no tab was stored; a stored tab is applied on every resume.
		int tab = this.getIntent().getIntExtra(KEY_TAB, -1);
		if (tab != -1)
			setTab(tab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the navigation view's current tab so onCreate can restore it under KEY_TAB.
		outState.putInt(KEY_TAB, mNavigationView.getSatus());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		// ToastUtils is pointed at this activity before the base class starts.
		ToastUtils.setActivity(this);
		super.onStart();
	}

	@Override
	protected void onUserLeaveHint() {

		// On tabs 4, 12, 28 and 76 the application is marked as foreground and initialised; on any
		// other tab the hint is passed to the child activity behind mFocusView, which must be a
		// BaseActivity.
		if (AppContext.isInState(mNavigationView.getSatus(), 4, 12, 28, 76)) {
			getApp().setForeground(true);
			getApp().initializeApp();
		} else {
			((BaseActivity) mFocusView.getContext()).onUserLeaveHint();
		}
	}

	@Override
	public void onWarningDialogCancel(int which) {
		switch (which) {
		case 538:
			ActionLogger.logAction((byte) 16);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWarningDialogMiddle(int id) {

	}

	@Override
	public void onWarningDialogOK(int which) {
		switch (which) {
		case 16:
			// Accepting warning 16 leads to a second confirmation with id 18, whose OK reconnects.
			showWarningDialogInCurrActivity(18,
					getString(R.string.openFriend),
					getString(android.R.string.ok),
					getString(android.R.string.cancel));
			break;
		case 18: // 继续打开飞信连接
			PortraitManager.getAppLogic().reconnect();
			break;
		case 14: {
			// 清除操作
			PortraitManager.getAppLogic().logout();
			Logger.clearLog();
			break;
		}
		case 538:
			try {
				ActionLogger.logAction((byte) 15);
				// The browser is opened only when external storage is mounted; shared or missing
				// storage gets its own toast, and a missing browser is caught and reported.
				String extStorageState = Environment.getExternalStorageState();
				if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://download.example/client.apk"));
					startActivity(intent);
				} else if (extStorageState.equals(Environment.MEDIA_SHARED)) {
					ToastUtils.showToast(R.string.download_sdcard_in_use, false);
				} else {
					ToastUtils.showToast(R.string.download_need_sdcard, false);
				}
			} catch (ActivityNotFoundException anfe) {
				ToastUtils.showToast(R.string.not_find_browser, false);
			}
			break;
		case 620:
			// Resends only when a failed submission's text was kept.
			if (feedBack != null) {
				PortraitManager.getSystemLogic().sendFeedback(feedBack);
			}
			break;
		default:
			break;
		}

	}

	public void setUserStateImg(int iStateID) {
		// Always hides the spinner and shows the icon; codes other than 400, -1 and 0 leave the
		// previous image in place.
		mWaitingBar.setVisibility(View.GONE);
		mDevice.setVisibility(View.VISIBLE);
		switch (iStateID) {
		case 400:
			mDevice.setImageResource(R.drawable.icon_state_online);
			break;
		case -1:
			mDevice.setImageResource(R.drawable.icon_state_invisible);
			break;
		case 0:
			mDevice.setImageResource(R.drawable.icon_state_offline);
			break;
		}
	}

	public void setTab(int tab) {

		// Badges are restored before anything else, and the tab branches below may hide them
		// again.
		if (isHasNewMsg) {
			mNavigationView.mTextviewNotify.setVisibility(View.VISIBLE);
		}

		if (isConnectNewMsg) {
			mNavigationView.mTextviewConnectNotify.setVisibility(View.VISIBLE);
		} else {
			mNavigationView.mTextviewConnectNotify.setVisibility(View.GONE);
		}

		// 联系人视窗显示添加好友和云按钮
		if (tab == 4) {
			mContactActivityGroupAddBuddy.setVisibility(View.VISIBLE);
			mStartCloud.setVisibility(View.VISIBLE);
		} else {
			mContactActivityGroupAddBuddy.setVisibility(View.GONE);
			mStartCloud.setVisibility(View.GONE);
		}

		if (tab == 28) {
			uniPublish.setVisibility(View.VISIBLE);
			uniAtMe.setVisibility(View.VISIBLE);
		} else {
			uniPublish.setVisibility(View.GONE);
			uniAtMe.setVisibility(View.GONE);
		}

		if (tab == 12) {
			sessionGroupChat.setVisibility(View.GONE);
			sessionGroupSMS.setVisibility(View.VISIBLE);
		} else {
			sessionGroupChat.setVisibility(View.GONE);
			sessionGroupSMS.setVisibility(View.GONE);
		}

		// The child activity is swapped only when the requested tab differs from the stored
		// status, so selecting the current tab again does not reload it. Values other than 4, 76,
		// 28 and 12 change only the buttons and the stored status.
		if (tab == 4) {
			if (mNavigationView.getSatus() != 4) {
				this.changeInfoView(ContactActivityGroup.class);
				ActionLogger.logAction((byte) 46);
			}
		} else// 通知视窗
		if (tab == 76) {
			if (mNavigationView.getSatus() != 76) {
				this.changeInfoView(AmsBrowserActivity.class);
				ActionLogger.logAction((byte) 50);
			}

		} else if (tab == 28) {
			if (mNavigationView.getSatus() != 28) {
				this.changeInfoView(MainActivity.class);
			}
			if (isConnectNewMsg) {
				isConnectNewMsg = false;
				mNavigationView.mTextviewConnectNotify.setVisibility(View.GONE);
			}
			ActionLogger.logAction((byte) 47);

		} else if (tab == 12) {
			// The group SMS icon follows isGroupSmsEnabled; it shows the disabled icon while
			// mUserProperties is not yet loaded.
			if (mUserProperties != null && mUserProperties.isGroupSmsEnabled()) {
				sessionListGropuSmsImageView
						.setImageResource(R.drawable.icon_sessionlist_group_sms);
			} else {
				sessionListGropuSmsImageView
						.setImageResource(R.drawable.icon_group_sms_disable);
			}
			isNeedNewMsgNotify = false;
			if (mNavigationView.getSatus() != 12) {
				this.changeInfoView(SessionListActivity.class);
				ActionLogger.logAction((byte) 48);
			}
			mNavigationView.mTextviewNotify.setVisibility(View.GONE);
			// The session-list guide appears only for group-SMS-enabled users while
			// show_guide_sessions_list is true.
			if (mUserProperties != null
					&& mUserProperties.isGroupSmsEnabled()
					&& AppSettings.getBoolean(
							"show_guide_sessions_list", true)) {
				GuideDialog dialog = new GuideDialog(this, R.drawable.internal_guide_session_list);
				dialog.setOnCloseListener(new GuideCloseListener(this));
				dialog.show();
			}
		}
		// Recorded last, so the comparisons above still see the previous tab; the intent copy is
		// what onResume and onCreate reapply.
		mNavigationView.setSatus(tab);
		this.getIntent().putExtra(KEY_TAB, tab);
	}

	private void updateOnlineState() {
		// Takes the first element of DataService slot 9 as the current UserProperties and caches
		// it in mUserProperties; a null entry is treated as presence 0 and shows the offline icon.
		Object[] objects = DataService.getInstance().getObjects(9);
		mUserProperties = (UserProperties) objects[0];
		int status = mUserProperties != null ? mUserProperties.getPresence()
				: 0;
		switch (status) {
		case 400:
			mDevice.setImageResource(R.drawable.icon_state_online);
			break;
		case -1:
			mDevice.setImageResource(R.drawable.icon_state_invisible);
			break;
		case 0:
			mDevice.setImageResource(R.drawable.icon_state_offline);
			break;
		}
	}

	@Override
	protected void addInterestedThing() {
		// The event codes registered here must match those tested in onLogicEventUI, or those
		// events never reach this screen.
		userInfoLogic.register(this, new int[] { 1 });
		PortraitManager.getSystemLogic().register(this, new int[] {
				-1002, 3, 2 });
		PortraitManager.getLoginLogic().register(this, new int[] {
				5, 2, 6, 4, 1, 11, 8, 10, 22 });
		PortraitManager.getAppLogic().register(this,
				new int[] { 3, 4, 5, 12, 2, 14 });
		PortraitManager.getPortraitLogic().register(
				this, new int[] { 10 });
		PortraitManager.getNewMsgLogic().register(this,
				new int[] { 14 });
		PortraitManager.getUniLogic().register(this,
				new int[] { 1, 3 });

	}

	@Override
	protected void deleteInterestedThing() {
		// Removes this screen from all seven logic objects registered in addInterestedThing.
		userInfoLogic.unregister(this);
		PortraitManager.getSystemLogic().unregister(this);
		PortraitManager.getAppLogic().unregister(this);
		PortraitManager.getPortraitLogic().unregister(this);
		PortraitManager.getLoginLogic().unregister(this);
		PortraitManager.getNewMsgLogic().unregister(this);
		PortraitManager.getUniLogic().unregister(this);
	}

	public void showWarningDialogInCurrActivity(int intentId, String message,
			String positive, String negative) {
		// The dialog is attached to the activity currently tracked as in front, but its buttons
		// still call back into this object; nothing is shown when no activity is tracked.
		Activity currActivity = ActivityTracker.getInstance()
				.getCurrentActivity();
		if (currActivity != null) {
			Dialog dialog = DialogFactory.createDialog(
					currActivity, intentId, message, positive, negative, this);
			dialog.show();
		}
	}
}
