/*
 * Runs the chat screen for a conversation with a public-platform account, on top of
 * BaseConversationUiActivity. In onCreate it reads the account's row from the public-platform
 * provider and the launch intent, which set contactUri, pubType, sSid, the custom menu JSON and
 * the cloud-record mode. Outgoing text, emotion, picture and media messages become action intents
 * sent through sendAction, each carrying pubType, pubUrl and isOpenDirect. A custom bottom menu is
 * parsed from JSON into CustomMenuParent/CustomMenuSon lists, drawn as up to four buttons with
 * optional submenu popups, and its clicks either open a web view or POST to the menu URL on a
 * worker thread that reports back through customMenuPromptHandler. Broadcast receivers close older
 * conversation screens, refresh the list on new messages, finish on friend deletion and drive the
 * location-consent and location-upload flow.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BaseConversationAdapter;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.common.biz.location.BaiduLocator;
import cn.com.prinofen.common.biz.location.LocationUtils;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.protocol.socket.PublicPlatformMessage;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;

import com.baidu.location.BDLocation;
import com.obvalin.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In cloud-record mode (the "cloud_conversation" extra) the screen shows server history paged
 * through ACTION_GET_OP_HISTORYMESSAGE; drafts, the title-right popup and the open/close
 * notifications are skipped.
 */
public class PublicPlatformConversationActivity extends BaseConversationUiActivity {
	private static final String TAG = "PublicPlatformConversationActivity";
	/**
	 * Contact URI read from the "uri" column of the public-platform row; used as the fallback
	 * source of the account sid through NetworkUtil.getSidFromUri when sid is empty.
	 */
	private String contactUri;
	/**
	 * Finishes this screen when another conversation screen announces itself; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeOtherConversationReceiver;
	private IntentFilter closeOtherConversationIntent;
	/**
	 * Conversation target id from the CONVERSATION_TARGET extra; used by the open/close
	 * notifications, the position upload and sendPublicPlatformMsg.
	 */
	private String mUserId;
	/**
	 * Holds the PUBLIC_FORM_ACTIVITY extra; the value "FormBesideActivity" makes back navigation
	 * restart MainActivity instead of returning to the previous screen.
	 */
	public String mFormActivity; // 区分从哪里来
	private MyListener myListener;
	/**
	 * Full-screen menu holding the friend-info and clear-history entries; built by
	 * createPoupWindow() and dismissed by the back key, by taps on its layout and by either entry.
	 */
	private PopupWindow popupWindow;
	/**
	 * 是否需要进行位置上报 1表示需要进行位置位置上传 2表示不需要
	 */
	private int isNeedPositionSet = 0;
	/**
	 * 是否需要获取位置信息 1表示需要获取 2表示不获取
	 */
	private int isGetPosition = 0;

	public static final String PUBLIC_FORM_ACTIVITY = "cn.com.prinofen.public_form_activity";
	/**
	 * Values sent by uploadPosition and compared with isNeedPositionSet: 1 means the user agreed
	 * to position upload, 2 means declined.
	 */
	private final int POSTION_YES = 1;
	private final int POSTION_NO = 2;
	private View popupBackground; // PopupWindow 的背景
	private Animation bgAnim;
	private Animation menuAnim;
	private LinearLayout menuView; // 整个菜单视图

	/**
	 * Receiver for new-message, send-update, friend-deletion and position-consent broadcasts; it
	 * is re-registered on every onResume by initBroadcastReceiver.
	 */
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Title cached by getConversationTitle, or taken from the pub_name extra in cloud mode; it is
	 * passed to SysInfoActivity as the contact nickname.
	 */
	private String mConversationTitle;
	/**
	 * True when the target id appears in the stored "public_system_userid_list"; such targets open
	 * SysInfoActivity from the title and popup menus.
	 */
	private boolean isSystemAccount;
	/**
	 * Sid taken from the EXTRA_SID extra in cloud mode only; it is used for the history request
	 * and the system-account info screen.
	 */
	private String mSid;

	/**
	 * Sends the user's consent choice for mUserId to the public-platform logic; the receiver in
	 * initBroadcastReceiver listens on the same action and starts searchLocation when the status
	 * is 200, isOpen is 1 and isGetPosition is 1.
	 */
	public void uploadPosition(int open) {
		Intent action = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_IF_AGREE_GET_POSITION");
		action.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID", mUserId);
		action.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPEN", open);
		sendAction(action);
	}

	/**
	 * pubType is the opContactType column as text (for example "6" when the column holds 6) and
	 * stays "" when no row is found; pubUrl and isOpenDirect come from intent extras and may be
	 * null.
	 */
	private String pubType = "";
	private String pubUrl = "";
	private String isOpenDirect = "";

	/**
	 * Reads both position flags for the account sid, preferring sid and falling back to the sid
	 * parsed from contactUri; if both are empty, the flags keep their previous values, initially
	 * 0.
	 */
	private void setPosition() {
		if (!TextUtils.isEmpty(sid)) {
			isNeedPositionSet = NetworkUtil.getNeedPositionSet(this, sid);
		} else if (!TextUtils.isEmpty(contactUri)) {
			isNeedPositionSet = NetworkUtil.getNeedPositionSet(this, NetworkUtil.getSidFromUri(contactUri));
		}

		if (!TextUtils.isEmpty(sid)) {
			isGetPosition = NetworkUtil.getNeedGetPosition(this, sid);
		} else if (!TextUtils.isEmpty(contactUri)) {
			isGetPosition = NetworkUtil.getNeedGetPosition(this, NetworkUtil.getSidFromUri(contactUri));
		}
		// Flag 1 asks the user with a dialog and reports the answer; flag 2 skips the dialog and
		// fetches the location at once if isGetPosition is 1; any other value, including the
		// initial 0, does nothing.
		if (isNeedPositionSet == POSTION_YES) {
			AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
			builder.setTitle(R.string.public_dialog_title);
			// The dialog message is a format string filled with the current conversation title.
			builder.setMessage(String.format(getString(R.string.activity_into_public_platform_dialog_title),
					getConversationTitle()));
			builder.setPositiveButton(getText(R.string.activity_into_public_platform_dialog_title_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadPosition(POSTION_YES);
						}
					});
			builder.setNegativeButton(getText(R.string.activity_into_public_platform_dialog_title_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadPosition(POSTION_NO);
						}
					});
			builder.show();
		} else if (isNeedPositionSet == POSTION_NO) {
			if (isGetPosition == 1) {
				searchLocation();
			}
		}
	}

	/**
	 * Fetches one location fix through LocationUtils and, on success, sends the latitude and
	 * longitude as decimal strings, together with the account sid, in an upload intent; a null fix
	 * only shows a failure toast.
	 */
	public void searchLocation() {
		LocationUtils.fetchLocation(new BaiduLocator.LocationCallback() {

			@Override
			public void onNotify(BDLocation location) {
				if (location == null) {
					DialogToasts.makeToastFromResource(getApplicationContext(), R.string.hint_search_location_fail, Toast.LENGTH_LONG)
							.show();
					return;
				}

				final double longitude = location.getLongitude();
				final double latitude = location.getLatitude();

				Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_LOCAL_INFORMATION");
				// Local variable that shadows the mSid field; the sid is taken from sid or, if
				// that is empty, parsed from contactUri.
				String mSid = !TextUtils.isEmpty(sid) ? sid : NetworkUtil.getSidFromUri(contactUri);

				intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBLIC_PLATFORM_CONVERSATION_SID", mSid);
				intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_LATITUDE",
						String.valueOf(latitude));
				intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_LONGITUDE",
						String.valueOf(longitude));
				PrinofenLog.log("PublicPlatformLocation", "-------PublicPlatformConversionActivity--------"
						+ "latitude=" + latitude + " longitude=" + longitude + " precision=");
				sendAction(intent);
			}
		});
	}

	/**
	 * Every conversation screen broadcasts its own hashCode when created; this receiver finishes
	 * the screen for any announcement carrying a different hash, so only the newest conversation
	 * screen stays open. A missing extra yields -100, which also finishes this screen unless its
	 * hash happens to be -100.
	 */
	private void registerCloseConversationReceiver() {
		closeOtherConversationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int taskId = intent.getIntExtra(
						"cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", -100);
				if (taskId != PublicPlatformConversationActivity.this.hashCode()) {
					finish();
				}
			}
		};
		closeOtherConversationIntent = new IntentFilter("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
		AppReceivers.register(this, closeOtherConversationReceiver, closeOtherConversationIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The numeric arguments passed to BehaviorTally throughout this class are trace codes;
		// they have no effect on control flow.
		BehaviorTally.recordTrace(160030131);
		if (DebugLog.enabled) {
			DebugLog.log("PublicPlatformConversationActivity-->onCreate");
		}
		requestPrinofenFeature(13);
		mTypeOfActivity = 5;
		// isCloudRecord is read before super.onCreate and is also written to App.setLoggedIn.
		isCloudRecord = getIntent().getBooleanExtra("cloud_conversation", false);
		App.getInstance().setLoggedIn(isCloudRecord);
		// The announcement is sent before this screen's own receiver is registered, and the
		// hashCode check in that receiver keeps the screen from finishing itself if the broadcast
		// arrives afterward.
		Intent noticeCloseConversation = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION");
		noticeCloseConversation.putExtra(
				"cn.com.prinofen.activity.BaseConversationActivity.KEY_CONVERSATION_ACTIVITY_TASK_ID", hashCode());
		sendBroadcast(noticeCloseConversation);
		registerCloseConversationReceiver();
		super.onCreate(savedInstanceState);
		currentMessageCategory = 5;
		// Launchers tagged IMSAudioActivity or ContactNewInfoActivity can pass a "test" string
		// that is shown as a long toast.
		if ("IMSAudioActivity".equals(getIntent().getStringExtra("TAG"))) {
			DialogToasts.makeToast(this, getIntent().getStringExtra("test"), Toast.LENGTH_LONG).show();
		} else if ("ContactNewInfoActivity".equals(getIntent().getStringExtra("TAG"))) {
			DialogToasts.makeToast(this, getIntent().getStringExtra("test"), Toast.LENGTH_LONG).show();
		}

		// Inflates the menu-toggle stub and binds its icon to this activity's click handler; the
		// menu stub inflated below holds the four bottom-bar items that createCustomMenu shows or
		// hides.
		getViewStubView(custom_menu_view_layout, 1011);
		mIvCustomMenu = (ImageView) findViewById(R.id.conversation_bottom_showCustomMenuView);
		mIvCustomMenu.setOnClickListener(this);

		boolean schemeSchedule = hasPrinofenFeature(8);
		// The four submenu popups start null; createCustomMenu gives each item a direct-action
		// click unless createPoupWindow(List) has built a popup for it.
		mPopFirst = null;
		mPopSecond = null;
		mPopThird = null;
		mPopForth = null;
		getViewStubView(custom_menu_layout, 1012);
		mllFirstItem = (LinearLayout) findViewById(R.id.btn_conversation_custom_first_menu);
		mllSecondItem = (LinearLayout) findViewById(R.id.btn_conversation_custom_second_menu);
		mllThirdItem = (LinearLayout) findViewById(R.id.btn_conversation_custom_third_menu);
		mllForthItem = (LinearLayout) findViewById(R.id.btn_conversation_custom_forth_menu);

		// The loading overlay starts hidden; sendActionPublicFriend shows it and
		// customMenuPromptHandler hides it again.
		getViewStubView(action_loading_layout, 1009).setVisibility(View.GONE);
		// With the feature enabled, the row for mTarget supplies sSid (open_sid) and the menu
		// JSON; the JSON is posted to customMenuHandler, so the menu is built in a later
		// message-loop pass rather than inside this query.
		if (schemeSchedule) {
			Cursor openSid = null;
			try {
				String[] projection = new String[] { "custom_menu", "open_sid" };
				String selection = "user_id=?";
				openSid = getContentResolver().query(ProviderUris.publicPlatformUri, projection, selection,
						new String[] { String.valueOf(mTarget) }, null);
				if (openSid != null) {
					if (true == openSid.moveToFirst()) {
						sSid = openSid.getString(openSid.getColumnIndex("open_sid"));
						String menu = openSid.getString(openSid.getColumnIndex("custom_menu"));

						Message message = new Message();
						message.obj = menu;
						customMenuHandler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (openSid != null) {
					openSid.close();
				}
			}

		}

		// Loads contactUri and pubType for the target; a null cursor builds the title popup here
		// instead. Any exception is printed and the cursor is always closed in finally.
		if (!isCloudRecord && mTarget != null) {
			Cursor openContactType = getContentResolver().query(ProviderUris.publicPlatformUri,
					new String[] { "uri", "opContactType" }, "user_id = ? ", new String[] { mTarget }, null);
			try {
				if (openContactType != null) {
					if (openContactType.moveToFirst()) {
						contactUri = openContactType.getString(openContactType.getColumnIndex("uri"));
						pubType = String.valueOf(openContactType.getInt(openContactType
								.getColumnIndex("opContactType")));
					}
				} else {
					createPoupWindow();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (openContactType != null) {
					openContactType.close();
				}
			}

		}
		if (!isCloudRecord) {
			// Starts the asynchronous query for the target's public-platform row; its result is
			// delivered through mQueryHandler, not here.
			mQueryHandler.startQuery(0, null, ProviderUris.publicPlatformUri, null, "user_id = ? ",
					new String[] { mTarget }, null);
		}

		Intent intent = getIntent();
		if (intent != null) {
			String publicSystemUserList = PrinofenConfig.UserShareStore.getString("public_system_userid_list", "");
			if (!TextUtils.isEmpty(publicSystemUserList)) {
				// System-account detection runs only when the stored list is non-empty and uses
				// BaseConversationAdapter.containsWholeId on the CONVERSATION_TARGET extra.
				isSystemAccount = BaseConversationAdapter.containsWholeId(publicSystemUserList, getIntent().getExtras().getString(
						"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
			}
			mUserId = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
			mFormActivity = intent.getStringExtra(PublicPlatformConversationActivity.PUBLIC_FORM_ACTIVITY);
			Cursor mCursor = null;
			try {
				String[] projection = new String[] { "target" };
				String selection = "target=?";
				// The logic is told a conversation opened only when the recent-conversation table
				// has no row for this target, or when the query returns a null cursor.
				mCursor = getContentResolver().query(ProviderUris.recentConversationUri, projection, selection,
						new String[] { String.valueOf(mUserId) }, null);
				if (mCursor != null) {
					if (true != mCursor.moveToFirst()) {
						sendOpenPublicConersation(mUserId);
					}
				} else {
					sendOpenPublicConersation(mUserId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		mConversationTitle = null;
		// Cloud mode takes the title from pub_name, deletes the cloud message rows whose ower_id
		// is the current user id, and requests page 1 of the history for the EXTRA_SID sid.
		if (isCloudRecord) {
			mConversationTitle = getIntent().getStringExtra("pub_name");
			getContentResolver().delete(ProviderUris.cloudMessageUri, "ower_id =? ",
					new String[] { "" + getUserId(-1) });
			mSid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
			Intent serverIntent = new Intent();
			serverIntent.setAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_OP_HISTORYMESSAGE");
			serverIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
			serverIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PP_PAGE_NUM", 1);
			sendAction(serverIntent);
		}
		// Only live conversations load the saved draft and build the title-right popup menu.
		if (!isCloudRecord) {
			selectDraft();
			createPoupWindow();
		}

		pubUrl = getIntent().getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL");
		isOpenDirect = getIntent().getStringExtra(
				"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT");
	}

	/**
	 * Registers a fixed set of ability ids with addAbility, then refreshes the open-API pager and
	 * its page indicator if both have been created.
	 */
	@Override
	protected void initMsgStatus() {
		addAbility(1);
		addAbility(2);
		addAbility(3);
		addAbility(7);
		addAbility(8);
		addAbility(9);
		addAbility(10);
		if (prinofenOpenApiViewPagerAdapter != null && mOpenApiViewPager != null) {
			prinofenOpenApiViewPagerAdapter.refresh();
			mOpenApiViewPager.initPageControlView(prinofenOpenApiViewPagerAdapter);
		}
	}

	@SuppressWarnings("deprecation")
	private void createPoupWindow() {
		myListener = new MyListener();
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuListView = (ViewGroup) inflater.inflate(R.layout.dialog_popmenu_public_plateform, null, true);
		popupBackground = menuListView.findViewById(R.id.popwindow_bg);
		menuView = (LinearLayout) menuListView.findViewById(R.id.item_layout);
		bgAnim = AnimationUtils.loadAnimation(this, R.anim.popmenu_dialog_bg_enter_anim);
		menuAnim = AnimationUtils.loadAnimation(this, R.anim.popmenu_dialog_enter_anim);
		popupWindow = new PopupWindow(menuListView, -1, -1, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
		setPopViewEvent(menuListView);
	}

	/**
	 * 设置创建弹出菜单的一些点击事件
	 */
	private void setPopViewEvent(ViewGroup menuListView) {
		View friendInfoView = menuListView.findViewById(R.id.friend_info);
		friendInfoView.setOnClickListener(myListener);
		View v = menuListView.findViewById(R.id.clear_all_info);
		v.setOnClickListener(myListener);
		boolean needTitleRight = true;
		if (needTitleRight) {
			requestWindowTitle(needTitleRight, createTitleRightView());
		}

		// A tap anywhere on the popup's root layout that is not taken by one of its entries closes
		// the popup.
		RelativeLayout slidElayout = (RelativeLayout) menuListView.findViewById(R.id.popwindow_layout);
		slidElayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PopupUtil.dismissIfShowing(popupWindow);
			}
		});
	}

	@Override
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
		if (isCloudRecord) {
			return null;
		}
		PrinofenConversationTitleRightContextView view = new PrinofenConversationTitleRightContextView.Builder(this)
				.create();
		view.addView(createTitleRightView());
		return view;
	}

	@Override
	protected View createTitleRightView() {
		ImageView titleRighImageView = new ImageView(this);
		titleRighImageView.setImageResource(R.drawable.publicplatform_header_more_drawable);
		titleRighImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				BehaviorTally.recordTrace(160030079);
				PopupUtil.dismissIfShowing(popupWindow);
				// System accounts go straight to SysInfoActivity with the target, the cached title
				// and mSid; other accounts are routed by the type looked up for their sid.
				if (isSystemAccount) {
					Intent sysInfoIntent = new Intent(PublicPlatformConversationActivity.this,
							SysInfoActivity.class);
					sysInfoIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
					sysInfoIntent.putExtra(
							"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME",
							mConversationTitle);
					sysInfoIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
							mSid);
					startActivity(sysInfoIntent);
				} else {
					Intent friendInfoIntent = new Intent();
					// The status stays 0 when both sid and contactUri are empty, which falls to
					// the default branch and returns without opening anything.
					int status = 0;
					if (!TextUtils.isEmpty(sid)) {
						status = NetworkUtil.getPublicAccountType(PublicPlatformConversationActivity.this, sid);
						friendInfoIntent.putExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", sid);
					} else if (!TextUtils.isEmpty(contactUri)) {
						status = NetworkUtil.getPublicAccountType(PublicPlatformConversationActivity.this,
								NetworkUtil.getSidFromUri(contactUri));
						friendInfoIntent.putExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
								NetworkUtil.getSidFromUri(contactUri));
					}
					friendInfoIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
					// Type 1 opens PublicPlatformContactInfoActivity and forwards pubType; type 2
					// opens SysInfoActivity; any other value returns before the trace and
					// startActivity.
					switch (status) {
					case 1:
						// 1 为公众账号
						friendInfoIntent.setClass(PublicPlatformConversationActivity.this,
								PublicPlatformContactInfoActivity.class);
						if (pubType != null) {
							friendInfoIntent.putExtra("pub_type", pubType);
						}
						friendInfoIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
						break;
					case 2:
						//跳转系统账号的详细信息页
						friendInfoIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
						friendInfoIntent.setClass(PublicPlatformConversationActivity.this, SysInfoActivity.class);
						break;
					default: {
						return;
					}
					}
					BehaviorTally.recordTrace(160040243);
					startActivity(friendInfoIntent);
				}
			}
		});

		return titleRighImageView;
	}

	// 投影动画效果
	private void setShowPopupAnim() {
		if (popupBackground == null || menuView == null || bgAnim == null || menuAnim == null)
			return;
		menuView.startAnimation(menuAnim);

	}

	/**
	 * PopupWindow 中各个子控件点击事件
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.friend_info:
				BehaviorTally.recordTrace(160030079);
				PopupUtil.dismissIfShowing(popupWindow);
				if (isSystemAccount) {
					Intent sysInfoIntent = new Intent(PublicPlatformConversationActivity.this,
							SysInfoActivity.class);
					sysInfoIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
					startActivity(sysInfoIntent);
				} else {
					Intent friendInfoIntent = new Intent();
					int status = 0;
					if (!TextUtils.isEmpty(sid)) {
						status = NetworkUtil.getPublicAccountType(PublicPlatformConversationActivity.this, sid);
						friendInfoIntent.putExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", sid);
					} else if (!TextUtils.isEmpty(contactUri)) {
						status = NetworkUtil.getPublicAccountType(PublicPlatformConversationActivity.this,
								NetworkUtil.getSidFromUri(contactUri));
						friendInfoIntent.putExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
								NetworkUtil.getSidFromUri(contactUri));
					}
					friendInfoIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);

					switch (status) {
					case 1:
						friendInfoIntent.setClass(PublicPlatformConversationActivity.this,
								PublicPlatformContactInfoActivity.class);
						friendInfoIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
						break;
					case 2:
						friendInfoIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
						//跳转系统账号的详细信息页
						friendInfoIntent.setClass(PublicPlatformConversationActivity.this, SysInfoActivity.class);
						break;
					default: {
						return;
					}
					}
					BehaviorTally.recordTrace(160040243);
					startActivity(friendInfoIntent);
				}
				break;
			case R.id.clear_all_info:
				PopupUtil.dismissIfShowing(popupWindow);
				BehaviorTally.recordTrace(160030080);
				BehaviorTally.recordTrace(160040244);
				AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
						PublicPlatformConversationActivity.this);
				builder.setTitle(R.string.public_dialog_title).setMessage(R.string.activity_delete_record_dialog_body_message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								ContentResolver resolver = getContentResolver();
								// Rich-text rows are deleted first because their selection looks
								// up message ids through the message table; once the message rows
								// for the target are gone, that lookup matches nothing. The
								// recent-conversation row for the target is removed last.
								resolver.delete(ProviderUris.richTextMessageUri,
										"conversation_id in (select _id from message where target = " + mTarget + ") ", null);
								resolver.delete(ProviderUris.messageUri, "target = ? ",
										new String[] { mTarget });
								resolver.delete(ProviderUris.recentConversationUri, "target = ?",
										new String[] { mTarget });
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				builder.show();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("PublicPlatformConversationActivity-->onResume");
		}
		// Re-registers the message receiver on every resume; initBroadcastReceiver unregisters the
		// previous registration first, so there is one active registration per instance.
		initBroadcastReceiver();
	}

	@Override
	protected String getSendMessageAction() {
		return "cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE";
	}

	@Override
	protected String getConversationTitle() {
		String userId = null;
		if (isCloudRecord) {
			userId = getIntent().getStringExtra("pub_name");
		} else {
			String messageTitle = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE");
			userId = super.getConversationTitle();
			try {
				if (mNameCursor != null && mNameCursor.moveToFirst()) {
					String sID = mNameCursor.getString(mNameCursor.getColumnIndex("open_sid"));

					String localnickName = mNameCursor.getString(mNameCursor.getColumnIndex("local_name"));
					String nickName = mNameCursor.getString(mNameCursor.getColumnIndex("nick_name"));
					String phone = mNameCursor.getString(mNameCursor.getColumnIndex("mobile_no"));
					String title2 = phone;

					// Blank names are skipped: a value made only of spaces fails the trim check,
					// so the next candidate is used.
					if (!TextUtils.isEmpty(localnickName) && localnickName.trim().length() > 0) {
						title2 = localnickName;
					} else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
						title2 = nickName;
					} else if (TextUtils.isEmpty(title2) || title2.trim().length() <= 0
							|| !RegexUtil.matches("^[1][3-8]\\d{9}$", title2)) {
						title2 = sID;
					}

					userId = title2;

					mConversationTitle = userId;
				} else if (!StringUtils2.isEmpty(messageTitle)) {
					mConversationTitle = messageTitle;
				}
			} catch (Exception e) {
				PrinofenLog.log("PublicPlatformConversationActivity",
						"class PublicPlatformConversationActivity method getConversationTitle() has exception:"
								+ e.getMessage());
			}

			// A title cached by an earlier call still wins when the cursor has no row and no
			// message title is given.
			if (mConversationTitle != null) {
				userId = mConversationTitle;
			}
		}
		return userId;
	}

	@Override
	protected void sendPrinofenMessage(String content, boolean clearCurrentInputText, String contentType) {
		BehaviorTally.recordTrace(160040293);
		Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE");
		String mFormatedMessage = null;
		if (content != null) {
			String[] dynamicArr = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			if (dynamicArr != null && dynamicArr.length > 1) {
				mFormatedMessage = EmotionParser.getInstance(getApplicationContext()).formatEmotion(dynamicArr[0],
						dynamicArr[1], contentType, null);
			} else {
				mFormatedMessage = EmotionParser.getInstance(getApplicationContext()).formatEmotion(dynamicArr[0], null,
						contentType, null);
			}
			List<Em> expressionFiles = EmotionParser.getInstance(getApplicationContext()).findEmotions(content);
			for (int i = 0; i < expressionFiles.size(); i++) {
				EmotionStoreDao.getInstance().saveExpression(this, expressionFiles.get(i), "-2", "");
			}
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", dynamicArr[0]);
			// The emotion-key extra is added only when a non-empty second part exists; a content
			// ending right after the marker splits to one part, because String.split drops
			// trailing empty strings.
			if (dynamicArr.length > 1 && !TextUtils.isEmpty(dynamicArr[1])) {
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", dynamicArr[1]);

			}
		}

		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT", "PublicPlatformMsg");
		intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING", isBurnAfterReading);
		intent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
		intent.putExtra("CONVERSATION_SOURCE", myUri);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", mFormatedMessage);
		intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE", pubType);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL", pubUrl);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT", isOpenDirect);
		sendAction(intent);
		// Clearing the input reads mFormatedMessage, which is set only when content was non-null.
		if (clearCurrentInputText) {
			if ((!mFormatedMessage.contains("TYPE=\"OUT_CE\"")) && (!mFormatedMessage.contains("type=\"CE_AUDIO\""))) {
				mMessageContentEditText.setText("");
			}
		}
	}

	@Override
	protected void sendPrinofenExMessage(String content, boolean clearCurrentInputText, String type, Em exItem) {
		BehaviorTally.recordTrace(160040293);
		Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE");
		String mFormatedMessage = null;
		if (content != null) {
			String[] dynamicArr = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			if (dynamicArr != null && dynamicArr.length > 1) {
				mFormatedMessage = EmotionParser.getInstance(getApplicationContext()).formatEmotion(dynamicArr[0],
						dynamicArr[1], type, exItem);
			} else {
				mFormatedMessage = EmotionParser.getInstance(getApplicationContext()).formatEmotion(dynamicArr[0], null,
						type, exItem);
			}
			List<Em> expressionFiles = EmotionParser.getInstance(getApplicationContext()).findEmotions(content);
			for (int i = 0; i < expressionFiles.size(); i++) {
				EmotionStoreDao.getInstance().saveExpression(this, expressionFiles.get(i), "-2", "");
			}
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", dynamicArr[0]);
			if (dynamicArr.length > 1 && !TextUtils.isEmpty(dynamicArr[1])) {
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", dynamicArr[1]);

			}
		}
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT", "PublicPlatformMsg");
		intent.putExtra("cn.com.prinofen.logic.IS_BURN_AFTER_READING", isBurnAfterReading);
		intent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
		intent.putExtra("CONVERSATION_SOURCE", myUri);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", type);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", mFormatedMessage);
		intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE", pubType);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL", pubUrl);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT", isOpenDirect);
		sendAction(intent);
		if (clearCurrentInputText) {
			if ((!mFormatedMessage.contains("TYPE=\"OUT_CE\"")) && (!mFormatedMessage.contains("type=\"CE_AUDIO\""))) {
				mMessageContentEditText.setText("");
			}
		}
	}

	@Override
	protected void sendPrinofenPicMessage(List<String> paths, String fileType) {
		BehaviorTally.recordTrace(160040293);
		ImageSizeHelper imageSizeHelper = ImageSizeHelper.getInstance(this);
		for (String path : paths) {
			File imgFile = new File(path);
			String fileMd5 = Md5Util.computeFileMd5(imgFile);
			String fileSize = String.valueOf(imgFile.length());
			// The file title is the text after the last '/': "/a/b/c.jpg" gives "c.jpg", and a
			// path with no '/' gives the whole path because lastIndexOf returns -1.
			String fileTitle = path.substring(path.lastIndexOf("/") + 1, path.length());
			HashMap imageSize = imageSizeHelper.decodeImageSize(path);
			String fileDecs = "";
			fileDecs = getString(R.string.send_pic_default);
			// Width and height come from the map returned by decodeImageSize and are turned into
			// strings by concatenation, so a missing key becomes the text "null".
			String contentFormat = MessageObjectUtil.buildObjectWithPadding("IMG", fileMd5, null, fileTitle, fileSize,
					"" + imageSize.get("width"), "" + imageSize.get("height"), null, null, fileDecs, null, null, null,
					null, null, null, null, null, null);
			Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP", "3");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);

			intent.putExtra("CONVERSATION_TARGET_URI", contactUri);
			intent.putExtra("CONVERSATION_MESSAGE_EVENT", "PublicPlatformMsg");
			intent.putExtra("CONVERSATION_SENDER_NICKNAME", myNickName);
			intent.putExtra("CONVERSATION_SOURCE", myUri);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", fileType);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", path);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", contentFormat);
			intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE", pubType);
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL", pubUrl);
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT",
					isOpenDirect);
			sendAction(intent);
		}
	}

	/**
	 * 通知打开公众会话
	 * 
	 * @param userId
	 *            会话目标
	 * */
	public void sendOpenPublicConersation(String userId) {
		BehaviorTally.recordTrace(160040293);
		if (!isCloudRecord) {
			String action = "cn.com.prinofen.logic.PublicPlatformLogic.OPEN_PUBLIC_PLATFORM_CONVERSATION";
			Intent intent = new Intent(action);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent data) {
				}
			});
		}

	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks, closes both streams and decodes the bytes
	 * with the platform default charset; on an IOException it returns whatever was read before the
	 * failure.
	 */
	private String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toString();
	}

	/**
	 * Counterpart of sendOpenPublicConersation, called from onDestroy for mUserId; skipped in
	 * cloud mode.
	 */
	public void sendClosePublicConersation() {
		BehaviorTally.recordTrace(160040293);
		if (!isCloudRecord) {
			String action = "cn.com.prinofen.logic.PublicPlatformLogic.CLOSE_PUBLIC_PLATFORM_CONVERSATION";
			Intent intent = new Intent(action);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent data) {
				}
			});
		}
	}

	private ConversationAdapter conversationAdapter;

	@Override
	protected CursorAdapter getConversationAdapter(Cursor cursor) {
		conversationAdapter = new ConversationAdapter(this, cursor, mConversationListView, mMessageBodyClickListener,
				true, false);
		conversationAdapter.setShowMoreViewHandler(conversationHandler);
		return conversationAdapter;
	}

	/**
	 * Sends a plain-text message (content type "text/plain") to mUserId with the account sid and
	 * the public-platform extras, bypassing emotion formatting.
	 */
	public void sendPublicPlatformMsg(String content) {
		BehaviorTally.recordTrace(160040293);
		String action = "cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE";
		Intent intent = new Intent(action);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE", pubType);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL", pubUrl);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT", isOpenDirect);
		LogWriter.logLogin("公众平台发送文本");
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent data) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while the popup menu shows only closes it and is consumed; the
		// repeat-count check means a held key does not act on this branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && popupWindow != null
				&& popupWindow.isShowing()) {
			PopupUtil.dismissIfShowing(popupWindow);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			BehaviorTally.recordTrace(160040248);
			// When launched from "FormBesideActivity", back closes every activity and restarts
			// MainActivity flagged with conversation_back instead of using the default back
			// handling.
			if (!TextUtils.isEmpty(mFormActivity) && mFormActivity.equals("FormBesideActivity")) {
				mApp.finishAllActivities(true);
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.putExtra("conversation_back", true);
				startActivity(mainIntent);
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered if they were created; then the logic is told the
		// conversation closed.
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("PublicPlatformConversationActivity-->onDestroy");
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (closeOtherConversationReceiver != null) {
			unregisterReceiver(closeOtherConversationReceiver);
		}
		sendClosePublicConersation();
	}

	@Override
	protected String getRecentDisplayName(String target) {
		Cursor nameCursor = null;
		try {
			nameCursor = getContentResolver().query(ProviderUris.publicPlatformUri, new String[] { "nick_name" },
					"user_id=?", new String[] { String.valueOf(target) }, null);
			return nameCursor != null && nameCursor.moveToFirst() ? nameCursor.getString(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (nameCursor != null) {
				nameCursor.close();
			}
		}
		return null;
	}

	@Override
	protected void onTitleBackPressed() {
		// Hides the soft keyboard for the input box, records a trace that differs between cloud
		// and live mode, and applies the same FormBesideActivity redirect as the back key.
		super.onTitleBackPressed();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				mMessageContentEditText.getWindowToken(), 0);
		if (isCloudRecord) {
			BehaviorTally.recordTrace(160030084);
		} else {
			BehaviorTally.recordTrace(160030078);
		}
		if (!TextUtils.isEmpty(mFormActivity) && mFormActivity.equals("FormBesideActivity")) {
			mApp.finishAllActivities(true);
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.putExtra("conversation_back", true);
			startActivity(mainIntent);
		}
	}

	@Override
	protected void sendPrinofenMediaMessage(String contentType, ObjectMsg objectMsg) {
		BehaviorTally.recordTrace(160040293);
		String action = "cn.com.prinofen.logic.PublicPlatformLogic.PUBLIC_PLATFORM_MESSAGE";
		Intent intent = new Intent(action);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
				PublicPlatformMessage.buildPositionMsg(objectMsg.title, objectMsg.decs));
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", contentType);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/object");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", true);
		intent.putExtra("conversation_bubble_id", PrinofenConfig.UserShareStore.getString("bubble_selected", ""));
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE", pubType);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBURL", pubUrl);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPENDIRECT", isOpenDirect);
		sendAction(intent);
	}

	@Override
	public String[] getMsgInfos() {
		return new String[] { contactUri, "PublicPlatformMsg" };
	}

	/**
	 * Runs on the thread that created the activity. A menu string of at least 30 characters builds
	 * and shows the custom menu; a shorter or empty one, for example "[]", hides the menu
	 * controls.
	 */
	private final Handler customMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			String menu = (String) message.obj;
			if (!StringUtils2.isEmpty(menu) && menu.length() >= 30) {
				createCustomMenu(menu, true, sid);
			} else {
				createCustomMenu(menu, false, sid);
			}
		}
	};
	/**
	 * Parsed bottom-menu buttons in display order; index 0 to 3 map to the first to fourth item
	 * views.
	 */
	private List<CustomMenuParent> customMenuList;
	/**
	 * Value of the number_400 column for the account; it is passed to every menu page trace.
	 */
	private String number_400;
	/**
	 * Horizontal shift subtracted when placing submenu popups; createCustomMenu raises it from 20
	 * to 30 before any popup can be shown.
	 */
	private int popWinXOffset = 20;

	/**
	 * One bottom-bar button: display name, type ("parent", "url", "mo" or "act") and appStr, plus
	 * submenu entries that are filled only for "parent" buttons.
	 */
	private class CustomMenuParent {
		public String mName;
		public String mType;
		public String mAppStr;
		public List<CustomMenuSon> mSon;
	}

	/**
	 * One submenu entry; every field is required by the parser, and its type chooses the action in
	 * startSonActionByType.
	 */
	private class CustomMenuSon {
		public String mName;
		public String mType;
		public String mAppStr;
	}

	/**
	 * Adds the four actions to the shared filter, drops any earlier registration, creates the
	 * receiver on first use and registers it again.
	 */
	private void initBroadcastReceiver() {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}
		mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		mIntentFilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
		mIntentFilter.addAction("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
		mIntentFilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_IF_AGREE_GET_POSITION");
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)) {
						String newMessageUserId = intent
								.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
						// Only notifications for the open target count: the inserted-message count
						// is added to newMsgCount when present (-1 means absent), then the list is
						// refreshed and scrolled.
						if (!TextUtils.isEmpty(newMessageUserId) && newMessageUserId.equals(mTarget)) {
							int insertCount = intent.getIntExtra(
									"cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", -1);
							if (insertCount != -1) {
								newMsgCount += insertCount;
							}
							doUpdateUIForNewMsg();
							String content = intent.getStringExtra("content");
							int contentType = intent.getIntExtra("content_type", 0);
							intent.getIntExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
							String targetUri = intent.getStringExtra("sender_nickname");
							positionListViewBottom(content, contentType, targetUri, conversationAdapter);
							getNewMessage(content, contentType, false, null);
						}
					} else if ("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI".equals(action)) {
						// Each locally sent message adds exactly one to newMsgCount before the UI
						// refresh.
						newMsgCount++;
						doUpdateUIForNewMsg();
						int contentType = intent.getIntExtra("content_type", 0);
						String content = intent.getStringExtra("content");
						String to = intent.getStringExtra("target");
						getNewMessage(content, contentType, true, to);

					} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND"
							.equals(action)) {
						int statuCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
						// A successful deletion of this account (status 200) closes the screen.
						if (statuCode == 200) {
							finish();
						}
					} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_UPLOAD_IF_AGREE_GET_POSITION"
							.equals(action)) {
						int statuCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
						int isOpen = intent.getIntExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_ISOPEN", 0);
						// Completes the consent flow started by uploadPosition: the location is
						// fetched only when the server accepted the upload, consent is on and the
						// account wants positions.
						if (statuCode == 200 && isOpen == 1 && isGetPosition == 1) {
							searchLocation();
						}
					}
				}
			};
		}
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}

	@Override
	protected void onPause() {
		// For subscription-type accounts ("6"), the recent-conversation summary is refreshed
		// before pausing.
		if (pubType != null && pubType.equals("6")) {
			updateRecentData();
		}
		super.onPause();
	}

	/**
	 * Takes the newest recent-conversation row, by send_sort_key, among rows with subscribe_type 6
	 * and message_state other than 4, and copies its content, time and positive state into the
	 * values written for the subscription entry; unread_count is reset to 0 for pubType "6".
	 */
	public void updateRecentData() {
		ContentValues values = new ContentValues();
		String[] projection = new String[] { "_id", "message_category", "message_type", "target",
				"last_active_date", "message_status", "unread_count", "display_title", "sid", "content",
				"sender_nickname", "conversation_type", "message_top_time", "receive_user_url", "send_sort_key",
				"message_state", "message_id" };
		Cursor query = null;
		try {
			query = getContentResolver().query(ProviderUris.recentConversationUri, projection,
					"message_state <> ? AND subscribe_type = ? ", new String[] { "4", "6" }, "send_sort_key desc");
			if (query != null && query.moveToFirst()) {
				String content = query.getString(query.getColumnIndex("content")); // 获取最新一条消息的内容
				int message_state = query.getInt(query.getColumnIndex("message_state")); // 获取最新一条消息的状态
				String get_time = query.getString(query.getColumnIndex("last_active_date")); // 最后一条消息的时间
				String sender_name = query.getString(query.getColumnIndex("sender_nickname")); // 最后一条消息的发送者名称
				if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(get_time)) {
					if (message_state > 0) {
						values.put("message_state", message_state);
					}
					values.put("last_active_date", get_time);
					if (pubType != null && pubType.equals("6")) {
						values.put("unread_count", "0");
					}
					// The copied content gets a sender prefix through getRecentMessageContent.
					content = getRecentMessageContent(sender_name, content);
					values.put("content", content);
				}

				getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?",
						new String[] { "subscribe_target" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (query != null) {
				query.close();
			}
		}
	}

	/**
	 * Prefixes the content with "sender:" unless it already starts with the sender's name or with
	 * "我:". For example, sender "A" and "hi" give "A:hi"; a null or empty sender gives "我:hi";
	 * "A:hi" and "我:hi" are returned unchanged; empty or null content is returned as is.
	 */
	private String getRecentMessageContent(String senderNickname, String content) {
		if (content != null && !TextUtils.isEmpty(content)) {
			if (senderNickname == null || TextUtils.isEmpty(senderNickname)
					|| !content.startsWith(senderNickname.toString())) {
				if (!content.startsWith("我:")) {
					content = senderNickname == null || TextUtils.isEmpty(senderNickname) ? "我" + ":" + content
							: senderNickname + ":" + content;
				}
			}
		}
		return content;
	}

	/**
	 * With schemeSchedule true and a non-null menu, parses the JSON, hides all four items and
	 * delimiters, then shows as many as there are buttons and switches the bottom bar into menu
	 * mode; with schemeSchedule false, every menu control is hidden.
	 */
	private void createCustomMenu(String menu, boolean schemeSchedule, String openSid) {
		customMenuList = null;
		if (schemeSchedule) {
			findViewById(R.id.ll_conversation_bottom_showCustomMenuView).setVisibility(View.VISIBLE);
			mIvCustomMenu.setVisibility(View.VISIBLE);
			if (menu != null) {
				customMenuList = getCustomMenuParent(menu);
				mllForthItem.setVisibility(View.GONE);
				findViewById(R.id.custom_menu_delimiter_3).setVisibility(View.GONE);
				mllThirdItem.setVisibility(View.GONE);
				findViewById(R.id.custom_menu_delimiter_2).setVisibility(View.GONE);
				mllSecondItem.setVisibility(View.GONE);
				findViewById(R.id.custom_menu_delimiter_1).setVisibility(View.GONE);
				mllFirstItem.setVisibility(View.GONE);
				int custom_menu_count = customMenuList.size();
				// An empty list, for example from JSON that failed to parse, hides the toggle and
				// every item, and the bar stays in text-input mode.
				if (custom_menu_count <= 0) {
					findViewById(R.id.ll_conversation_bottom_showCustomMenuView).setVisibility(View.GONE);
					mIvCustomMenu.setVisibility(View.GONE);
					mllForthItem.setVisibility(View.GONE);
					findViewById(R.id.custom_menu_delimiter_3).setVisibility(View.GONE);
					mllThirdItem.setVisibility(View.GONE);
					findViewById(R.id.custom_menu_delimiter_2).setVisibility(View.GONE);
					mllSecondItem.setVisibility(View.GONE);
					findViewById(R.id.custom_menu_delimiter_1).setVisibility(View.GONE);
					mllFirstItem.setVisibility(View.GONE);
				} else {
					// The cases fall through from the count down to 1, so a count of 3 shows the
					// third, second and first items and delimiters 2 and 1, while delimiter 3
					// stays hidden. A count above four matches no case and shows no item.
					switch (custom_menu_count) {
					case 4:
						mllForthItem.setVisibility(View.VISIBLE);
						findViewById(R.id.custom_menu_delimiter_3).setVisibility(View.VISIBLE);
						TextView forthMenuTextView = (TextView) findViewById(R.id.textview_conversation_custom_forth_menu);
						forthMenuTextView.setText(customMenuList.get(3).mName);
						// Parent buttons get a tag of the form "&type=parent&appStr=<appStr>" on
						// their label.
						if ("parent".equalsIgnoreCase(customMenuList.get(3).mType)) {
							String type = "&type=" + customMenuList.get(3).mType;
							String appStr = "&appStr=" + customMenuList.get(3).mAppStr;
							forthMenuTextView.setTag(type + appStr);
						}
					case 3:
						mllThirdItem.setVisibility(View.VISIBLE);
						findViewById(R.id.custom_menu_delimiter_2).setVisibility(View.VISIBLE);
						TextView thirdMenuTextView = (TextView) findViewById(R.id.textview_conversation_custom_third_menu);
						thirdMenuTextView.setText(customMenuList.get(2).mName);
						if ("parent".equalsIgnoreCase(customMenuList.get(2).mType)) {
							String type = "&type=" + customMenuList.get(2).mType;
							String appStr = "&appStr=" + customMenuList.get(2).mAppStr;
							thirdMenuTextView.setTag(type + appStr);
						}
					case 2:
						mllSecondItem.setVisibility(View.VISIBLE);
						findViewById(R.id.custom_menu_delimiter_1).setVisibility(View.VISIBLE);
						TextView secondMenuTextView = (TextView) findViewById(R.id.textview_conversation_custom_second_menu);
						secondMenuTextView.setText(customMenuList.get(1).mName);
						if ("parent".equalsIgnoreCase(customMenuList.get(1).mType)) {
							String type = "&type=" + customMenuList.get(1).mType;
							String appStr = "&appStr=" + customMenuList.get(1).mAppStr;
							secondMenuTextView.setTag(type + appStr);
						}
					case 1:
						mllFirstItem.setVisibility(View.VISIBLE);
						TextView firstMenuTextView = (TextView) findViewById(R.id.textview_conversation_custom_first_menu);
						firstMenuTextView.setText(customMenuList.get(0).mName);
						if ("parent".equalsIgnoreCase(customMenuList.get(0).mType)) {
							String type = "&type=" + customMenuList.get(0).mType;
							String appStr = "&appStr=" + customMenuList.get(0).mAppStr;
							firstMenuTextView.setTag(type + appStr);
						}
						break;
					}

					// Looks up number_400 by the openSid argument (the sid field passed in by
					// customMenuHandler); a missing row leaves the previous value.
					Cursor numberCursor = null;
					try {
						String selection = "open_sid=?";
						numberCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, selection,
								new String[] { String.valueOf(openSid) }, null);
						if (numberCursor != null) {
							if (true == numberCursor.moveToFirst()) {
								number_400 = numberCursor.getString(numberCursor.getColumnIndex("number_400"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (numberCursor != null) {
							numberCursor.close();
						}
					}
					// Builds the submenu popups before the click listeners are chosen, because
					// each listener checks whether its popup exists.
					createPoupWindow(customMenuList);
					popWinXOffset = 30;
					// Items without a popup run their own action on click; items with one show an
					// arrow and open the popup instead.
					if (mPopFirst == null) {
						mllFirstItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startParentActinByType(0);
								BehaviorTally.recordPageTraceTruncated("005", number_400, "010", 160090009);
								BehaviorTally.recordTrace(160040294);
							}
						});
					} else {
						findViewById(R.id.custom_menu_arrow1).setVisibility(View.VISIBLE);
						mllFirstItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BehaviorTally.recordPageTraceTruncated("005", number_400, "010", 160090009);
								int[] marr = new int[2];
								v.getLocationOnScreen(marr);
								int vWidth = v.getWidth();
								// The popup is shown with gravity 83 (Gravity.BOTTOM |
								// Gravity.LEFT) just above the bottom bar, at x = item width ×
								// index + half the item width − popWinXOffset − pWidth. For
								// example, a popup 240 wide gives pWidth (240−200)×10/25 = 16, and
								// a first item 270 wide gives 135 − 30 − 16 = 89.
								int pWidth = (mPopFirst.getWidth() - 200) * 10 / 25;
								getViewStubView(action_loading_layout, 1009).setVisibility(View.GONE);
								BehaviorTally.recordTrace(160040294);
								mPopFirst.showAtLocation((View) v.getParent(), 83, vWidth / 2
										- popWinXOffset - pWidth, bottomLayout.getHeight() + 5);
							}
						});
					}
					if (mPopSecond == null) {
						mllSecondItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startParentActinByType(1);
								BehaviorTally.recordPageTraceTruncated("005", number_400, "030", 160090009);
								BehaviorTally.recordTrace(160040294);
							}
						});
					} else {
						findViewById(R.id.custom_menu_arrow2).setVisibility(View.VISIBLE);
						mllSecondItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BehaviorTally.recordPageTraceTruncated("005", number_400, "030", 160090009);
								int[] marr = new int[2];
								v.getLocationOnScreen(marr);
								int vWidth = v.getWidth();
								int pWidth = (mPopSecond.getWidth() - 200) * 10 / 25;
								getViewStubView(action_loading_layout, 1009).setVisibility(View.GONE);
								BehaviorTally.recordTrace(160040294);
								mPopSecond.showAtLocation((View) v.getParent(), 83, vWidth + vWidth / 2
										- popWinXOffset - pWidth, bottomLayout.getHeight() + 5);
							}
						});
					}
					if (mPopThird == null) {
						mllThirdItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startParentActinByType(2);
								BehaviorTally.recordPageTraceTruncated("005", number_400, "030", 160090009);
								BehaviorTally.recordTrace(160040294);

							}
						});
					} else {
						findViewById(R.id.custom_menu_arrow3).setVisibility(View.VISIBLE);
						mllThirdItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BehaviorTally.recordPageTraceTruncated("005", number_400, "030", 160090009);
								int[] marr = new int[2];
								v.getLocationOnScreen(marr);
								int vWidth = v.getWidth();
								int pWidth = (mPopThird.getWidth() - 200) * 10 / 25;
								getViewStubView(action_loading_layout, 1009).setVisibility(View.GONE);
								BehaviorTally.recordTrace(160040294);
								mPopThird.showAtLocation((View) v.getParent(), 83, vWidth * 2 + vWidth / 2
										- popWinXOffset - pWidth, bottomLayout.getHeight() + 5);
							}
						});
					}
					if (mPopForth == null) {
						mllForthItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startParentActinByType(3);
								BehaviorTally.recordPageTraceTruncated("005", number_400, "040", 160090009);
								BehaviorTally.recordTrace(160040294);
							}
						});
					} else {
						findViewById(R.id.custom_menu_arrow4).setVisibility(View.VISIBLE);
						mllForthItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								BehaviorTally.recordPageTraceTruncated("005", number_400, "040", 160090009);
								int[] marr = new int[2];
								v.getLocationOnScreen(marr);
								int vWidth = v.getWidth();
								int pWidth = (mPopForth.getWidth() - 200) * 10 / 25;
								getViewStubView(action_loading_layout, 1009).setVisibility(View.GONE);
								BehaviorTally.recordTrace(160040294);
								mPopForth.showAtLocation((View) v.getParent(), 83, vWidth * 3 + vWidth / 2
										- popWinXOffset - pWidth, bottomLayout.getHeight() + 5);
							}
						});
					}

					// Menu mode hides the text box, the open-API entry, the keyboard and the tool
					// bar, shows the menu row and turns the toggle icon into a keyboard.
					mMessageContentEditText.setVisibility(View.GONE);
					mOpenApiEntryView.setVisibility(View.GONE);
					NetworkUtil.hideSoftInput(this, null);
					getViewStubView(custom_menu_layout, 1012).setVisibility(View.VISIBLE);
					findViewById(R.id.conversation_bottom_tool).setVisibility(View.GONE);
					mIvCustomMenu.setImageDrawable(getResources().getDrawable(
							R.drawable.conversation_bottom_keyboard_drawable));
					isShowCustomDefineMenu = true;
				}
			}
		} else {
			findViewById(R.id.ll_conversation_bottom_showCustomMenuView).setVisibility(View.GONE);
			mIvCustomMenu.setVisibility(View.GONE);
			mllForthItem.setVisibility(View.GONE);
			findViewById(R.id.custom_menu_delimiter_3).setVisibility(View.GONE);
			mllThirdItem.setVisibility(View.GONE);
			findViewById(R.id.custom_menu_delimiter_2).setVisibility(View.GONE);
			mllSecondItem.setVisibility(View.GONE);
			findViewById(R.id.custom_menu_delimiter_1).setVisibility(View.GONE);
			mllFirstItem.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the menu JSON array in order. name and type are required for each button and appStr
	 * is optional; submenus are read only for "parent" buttons, and every submenu field is
	 * required. Any parse error stops the loop and returns the buttons read so far, so invalid
	 * JSON gives an empty list.
	 */
	private List<CustomMenuParent> getCustomMenuParent(String menu) {
		List<CustomMenuParent> customMenuList = new ArrayList<PublicPlatformConversationActivity.CustomMenuParent>();
		try {
			JSONArray customMenuParent = new JSONArray(menu);
			int size = customMenuParent.length();
			for (int i = 0; i < size; i++) {
				CustomMenuParent customMenu = new CustomMenuParent();
				customMenu.mSon = new ArrayList<PublicPlatformConversationActivity.CustomMenuSon>();
				JSONObject customMenuObj = customMenuParent.getJSONObject(i);
				if (customMenuObj == null) {
					return customMenuList;
				}
				customMenu.mName = customMenuObj.getString("name");
				customMenu.mType = customMenuObj.getString("type");
				if (customMenuObj.has("appStr")) {
					customMenu.mAppStr = customMenuObj.getString("appStr");
				}
				if ("parent".equalsIgnoreCase(customMenu.mType) && customMenuObj.has("submenu")) {
					JSONArray customMenusonbutton = customMenuObj.getJSONArray("submenu");
					for (int j = 0; j < customMenusonbutton.length(); j++) {
						CustomMenuSon customMenuson = new CustomMenuSon();
						JSONObject customMenusonbuttonObj = customMenusonbutton.getJSONObject(j);
						customMenuson.mName = customMenusonbuttonObj.getString("name");
						customMenuson.mType = customMenusonbuttonObj.getString("type");
						customMenuson.mAppStr = customMenusonbuttonObj.getString("appStr");
						customMenu.mSon.add(customMenuson);
					}
				}
				customMenuList.add(customMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customMenuList;
	}

	/**
	 * Resets all four popups, then builds one for each button at index 0–3 that has submenu
	 * entries; buttons without entries and any index above 3 get none.
	 */
	private void createPoupWindow(List<CustomMenuParent> customMenuList) {
		mPopFirst = null;
		mPopSecond = null;
		mPopThird = null;
		mPopForth = null;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < customMenuList.size(); i++) {
			List<CustomMenuSon> customMenuson = customMenuList.get(i).mSon;
			if (customMenuson.size() > 0) {
				ViewGroup menuListView = (ViewGroup) inflater.inflate(R.layout.widget_popupwindow_list, null, true);
				int maxTextNum = 0;
				for (int j = 0; j < customMenuson.size(); j++) {
					final CustomMenuSon customMenu = customMenuson.get(j);
					LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_popupwindow, null, true);
					// Captured so the click trace can include the parent index; the trace code is
					// "0", then the index, then the popup number (1–4) of whichever popup is
					// showing.
					final int firstLeavelButton = i;
					TextView itemText = (TextView) item.findViewById(R.id.tv_up_item);
					itemText.setText(customMenu.mName);
					int customMenuName_length = customMenu.mName.length();
					// Tracks the longest entry name in characters; it sets the popup width below.
					maxTextNum = maxTextNum < customMenuName_length ? customMenuName_length : maxTextNum;
					itemText.setTag(customMenu);
					itemText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mPopFirst != null && mPopFirst.isShowing()) {
								BehaviorTally.recordPageTraceTruncated("005", number_400,
										"0" + firstLeavelButton + "1", 160090009);
								PopupUtil.dismissIfShowing(mPopFirst);
							} else if (mPopSecond != null && mPopSecond.isShowing()) {
								BehaviorTally.recordPageTraceTruncated("005", number_400,
										"0" + firstLeavelButton + "2", 160090009);
								PopupUtil.dismissIfShowing(mPopSecond);
							} else if (mPopThird != null && mPopThird.isShowing()) {
								BehaviorTally.recordPageTraceTruncated("005", number_400,
										"0" + firstLeavelButton + "3", 160090009);
								PopupUtil.dismissIfShowing(mPopThird);
							} else if (mPopForth != null && mPopForth.isShowing()) {
								BehaviorTally.recordPageTraceTruncated("005", number_400,
										"0" + firstLeavelButton + "4", 160090009);
								PopupUtil.dismissIfShowing(mPopForth);
							}
							CustomMenuSon customMenuSon = (CustomMenuSon) v.getTag();
							startSonActionByType(customMenuSon);
						}
					});
					// The last row hides its bottom separator line.
					if (j == customMenuson.size() - 1) {
						item.findViewById(R.id.iv_popwin_item_bottom_line).setVisibility(View.GONE);
					}
					menuListView.addView(item);
				}
				float maxWidth = getResources().getDimension(R.dimen.pf_popmenu_max_width);
				float minWidth = getResources().getDimension(R.dimen.pf_popmenu_min_width);
				int maxW = (int) NetworkUtil.convertDimension(getBaseContext(), maxWidth);
				int minW = (int) NetworkUtil.convertDimension(getBaseContext(), minWidth);
				// After conversion, the widths are clamped to at least 180 and 300, and each name
				// character past four adds a quarter of the gap. With minW 180 and maxW 300, the
				// step is 30: names of four or fewer characters give 180, six give 240, seven give
				// 270, and eight or more give the full 300.
				minW = minW < 180 ? 180 : minW;
				maxW = maxW < 300 ? 300 : maxW;
				int poWidth = (maxW - minW) / 4;
				int pwWidth = maxW;
				if (maxTextNum < 8) {
					if (maxTextNum > 4) {
						pwWidth = minW + (maxTextNum - 4) * poWidth;
					} else {
						pwWidth = minW;
					}
				}
				switch (i) {
				case 0:
					// Popups wrap their height (-2 is WRAP_CONTENT), take focus and accept outside
					// touches.
					mPopFirst = new PopupWindow(menuListView, pwWidth, -2, true);
					mPopFirst.setFocusable(true);
					mPopFirst.setTouchable(true);
					mPopFirst.setOutsideTouchable(true);
					mPopFirst.setBackgroundDrawable(new BitmapDrawable());
					break;
				case 1:
					mPopSecond = new PopupWindow(menuListView, pwWidth, -2, true);
					mPopSecond.setOutsideTouchable(true);
					mPopSecond.setTouchable(true);
					mPopSecond.setFocusable(true);
					mPopSecond.setBackgroundDrawable(new BitmapDrawable());
					break;
				case 2:
					mPopThird = new PopupWindow(menuListView, pwWidth, -2, true);
					mPopThird.setFocusable(true);
					mPopThird.setTouchable(true);
					mPopThird.setOutsideTouchable(true);
					mPopThird.setBackgroundDrawable(new BitmapDrawable());
					break;
				case 3:
					mPopForth = new PopupWindow(menuListView, pwWidth, -2, true);
					mPopForth.setFocusable(true);
					mPopForth.setTouchable(true);
					mPopForth.setOutsideTouchable(true);
					mPopForth.setBackgroundDrawable(new BitmapDrawable());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 根据不同的定制菜单的子菜单， 点击后进行对应的跳转操作
	 * 
	 * @param customMenu
	 */
	private void startSonActionByType(CustomMenuSon customMenu) {
		BehaviorTally.recordTrace(160030083);
		String type = customMenu.mType;
		if ("url".equalsIgnoreCase(type)) {
			String url = customMenu.mAppStr;

			startWebviewActivity(url);
		} else if ("mo".equalsIgnoreCase(type)) {
			sendActionPublicFriend("&type=" + type + "&appStr=" + customMenu.mAppStr, sSid);
		} else if ("act".equalsIgnoreCase(type)) {
			sendActionPublicFriend("&type=" + type + "&appStr=" + customMenu.mAppStr, sSid);
		}
	}

	/**
	 * 根据不同的定制菜单的父菜单， 点击后进行对应的跳转操作
	 * 
	 * @param leaverNum
	 *            父菜单序号
	 */
	private void startParentActinByType(int leaverNum) {
		try {
			BehaviorTally.recordTrace(160030082);
			String type = customMenuList.get(leaverNum).mType;
			if ("url".equalsIgnoreCase(type)) {
				String url = customMenuList.get(leaverNum).mAppStr;
				try {

					// A "url" button's address has its credential placeholder replaced with the
					// URL-encoded credential, "mid=" turned into "mid%3D" and "[key]" replaced
					// with "2". For example, "a=[key]&mid=5" becomes "a=2&mid%3D5".
					url = url.replace("[c:prinofen.com.cn]",
							URLEncoder.encode(Account2.getCredential(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (url != null) {
					url = url.replace("mid=", "mid%3D");
					url = url.replace("[key]", "2");
					startWebviewActivity(url);
				}
			} else if ("mo".equalsIgnoreCase(type)) {
				sendActionPublicFriend("&type=" + type + "&appStr=" + customMenuList.get(leaverNum).mAppStr, sSid);

			} else if ("act".equalsIgnoreCase(type)) {
				sendActionPublicFriend("&type=" + type + "&appStr=" + customMenuList.get(leaverNum).mAppStr, sSid);
			}
		} catch (Exception e) {
			PrinofenLog.logError("BaseConversationUIActivity", e.getMessage());
		}
	}

	/**
	 * Shows the loading overlay, then POSTs a form body to ClientInfo.sendMenuUrl on a new thread.
	 * The body joins the encrypted credential, the account openid, the user sid, "from=Android"
	 * and para, which must begin with "&".
	 */
	private void sendActionPublicFriend(final String para, final String sid) {

		getViewStubView(action_loading_layout, 1009).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient2 client = new HttpClient2();
				// Connect and read timeouts are 15 seconds each, so a stalled request holds the
				// overlay for at most about that long per phase.
				client.setConnectTimeout(15000);
				client.setReadTimeout(15000);
				String url = ClientInfo.sendMenuUrl;
				HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD);
				String userSid = "&sid=" + getUserSid();

				String cStr = "cStr=" + Account2.getEncryptCredential();
				String publicIdStr = "&openid=" + sid;
				String extras = cStr + publicIdStr + userSid + "&from=Android" + para;
				try {
					// The body is sent as UTF-8; if that encoding is refused, the platform default
					// is used.
					request.setBody(extras.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
					request.setBody(extras.getBytes());
				}

				request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				HttpResponse2 response;

				try {
					response = client.executeWithProxy(request, NetworkUtil.getProxy(PublicPlatformConversationActivity.this));

					int responseCode = response.getStatusCode();
					PrinofenLog.log(TAG, "recommend or search responseCode = " + responseCode);
					// Only a 200 response with a non-empty body is forwarded, as message 1 with
					// the body decoded in the default charset.
					if (responseCode == 200) {
						byte[] body = response.getBody();
						if (body != null && body.length > 0) {
							String searchResult = new String(body);
							PrinofenLog.log(TAG, "" + searchResult);

							Message message = new Message();
							message.obj = searchResult;
							message.what = 1;
							customMenuPromptHandler.sendMessage(message);
							PrinofenLog.log("custom menu is ", "" + searchResult);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Message 2 is always sent from finally, so the overlay is hidden even after a
					// failure or a non-200 response.
					Message message = new Message();
					message.what = 2;
					customMenuPromptHandler.sendMessage(message);
				}
			}
		}).start();

	}

	private final Handler customMenuPromptHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A body that does not contain the text "200" anywhere shows the failure toast. Both
			// message 1 and message 2 then hide the loading overlay.
			if (msg.what == 1) {
				String resultStr = (String) msg.obj;
				if (resultStr.indexOf("200") < 0) {
					DialogToasts.makeToastFromResource(PublicPlatformConversationActivity.this,
							R.string.custom_menu_submit_prompt_FAIL, Toast.LENGTH_LONG).show();
				}
			}
			getViewStubView(action_loading_layout, 1009).setVisibility(View.GONE);
		}
	};

}
