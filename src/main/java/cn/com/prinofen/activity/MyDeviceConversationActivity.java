/*
 * Runs the chat screen for a conversation with the user's own device, which is always titled
 * "我的电脑". Text, emotion, picture, media, file and audio messages are each packed into an
 * ACTION_SEND_OFFLINE intent and passed to sendAction. Every intent except the three audio phases
 * also carries the SendOneselfMsg event, the sender name "我的手机" and IS_SEND_FILE_TO_DEVICE set to
 * true. onCreate reads the launch extras, and onResume reloads contact and blacklist state and
 * registers a single broadcast receiver. That receiver drives the typing indicator, online status,
 * video and audio call starts, new-message updates and cloud deletes. Audio is sent in three
 * phases (create, body chunks, finish), and the finish reply can ask for missing chunks to be sent
 * again.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.logic.DGroupLogic;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.util.audio.AudioRecordThread;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.NoviceGuideView;

import com.obvalin.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.webrtc.videoengine.AVControlLogic;

/**
 * Fills in the hooks of BaseConversationUiActivity for device mode. Several of them return fixed
 * values: canSwitchToInputMode and isNeedRoaming return false and isDevice returns true, so the
 * base screen cannot leave this mode.
 */
public class MyDeviceConversationActivity extends BaseConversationUiActivity {

	/**
	 * Extra key set to true on the intents that start VideoChatActivity, AudioChatActivity and
	 * IMSAudioActivity from this screen.
	 */
	public static final String COME_FORM_CONVSERSATION = "ComeFormConversation";
	public static final String TAG = "ConversationActivity";

	public static final int CHANGE_DELETE_TIME = 3;

	/**
	 * Labels for the DIALOG_TEL_LIST item dialog. The click handler switches on the item position,
	 * so the order here must match CALL_DIRECT, CALL_WITH_17951, CALL_WITH_12593 and CALL_EDIT.
	 */
	private String[] itemNameList = null;

	/**
	 * Dialog ids must differ from each other and from the ids the base class handles, because
	 * onCreateDialog passes any id it does not know to super.
	 */
	private static final int DIALOG_TEL_EDIT = 10;
	// 编辑电话号码
	private static final int DIALOG_TEL_LIST = 9;
	// 选择拨打电话框

	private PopupWindow popupWindow;
	/**
	 * The popup background, menu view and both animations must all be non-null before
	 * setShowPopupAnim starts the menu animation.
	 */
	private View popupBackground;
	private ViewGroup menuView;
	private Animation menuAnim, bgAnim;
	private ConversationAdapter conversationAdapter;
	/**
	 * Click handler for the popup's friend-invite, phone-call and VoIP rows.
	 */
	private MyListener myListener;
	private View viewCall;
	/**
	 * Phone number used for VoIP. checkAndStartVoip sets it from the local contact table or from
	 * the network reply, and startVoip prefers it to the number that VoipCallHelper hands back.
	 */
	private String voipMobileNum;
	/**
	 * Number used by the call dialogs. initTargetContactInfo loads it and the phone-call click
	 * reloads it, so it may be null or "0" when the contact has no number.
	 */
	private String mMobileNumber = null;
	private View mButtonRightMenu;
	/**
	 * Sent as the "contact_status" extra to the IMS call screen. No code in this class changes it
	 * from 1.
	 */
	private int mContactStatus = 1;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Set to true the first time onResume registers mReceiver, so later resumes do not register
	 * the same receiver again.
	 */
	private boolean mReceiverRegistered = false;
	private NoviceGuideView mNoviceGuideViewMessage;
	private NoviceGuideView mNoviceGuideViewVideo;
	/**
	 * Positions in the call-choice list. The two middle entries dial the stored number with a
	 * fixed prefix in front of it.
	 */
	private static final int CALL_DIRECT = 0;// 直接拨打
	private static final int CALL_WITH_17951 = 1;// 通过17951
	private static final int CALL_WITH_12593 = 2;// 通过12593
	/**
	 * Dialog ids for the "not on Wi-Fi" confirmation, shown before a video or an audio call.
	 */
	private static final int DIALOG_VIDEO_NOT_WIFI = 4;
	private static final int DIALOG_AUDIO_NOT_WIFI = 5;
	private static final int CALL_EDIT = 3;
	// 编辑电话号码
	private Cursor cursorContact = null;
	/**
	 * Online status taken from the launch intent, with -1 when the extra is missing.
	 * initContactStatus only acts on the values 1 and 2.
	 */
	private int targetOnlineStstus = -1;
	private boolean showGuide = false;
	private PopupWindow pop = null;
	private final TextView poptext = null;
	private int currentContactState = -1;
	/**
	 * Created lazily for the typing indicator and set back to null when it finishes, so the next
	 * input event builds a new one.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Length of the countdown: 2 * 1000 = 2000 ms, during which the peer's typing or recording
	 * text stays in the title.
	 */
	private long mMillisInFuture = 2 * 1000l;//默认倒计时为2秒
	private Runnable mHideViewAutoSmsSwitchRunable;
	/**
	 * Value put in Message.what by the timer task in dismissAddFriendTimerTask.
	 */
	private final int DISSMISS_ADD_FRIEND = 100;
	/**
	 * Single pending timer. dismissAddFriendTimerTask cancels the old one before it schedules a
	 * new one.
	 */
	private Timer mTimer;

	/**
	 * Sets the feature request, cloud-record flag, online status and activity type before
	 * super.onCreate, so these values are already in place while the base setup runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestPrinofenFeature(5);
		// Also chooses which broadcast actions onResume listens for. In cloud-record mode only the
		// roaming-delete result is received.
		isCloudRecord = getIntent().getBooleanExtra("cloud_conversation", false);
		App.getInstance().setLoggedIn(isCloudRecord);
		targetOnlineStstus = getIntent().getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", -1);
		mTypeOfActivity = 6;
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate because mTarget is read from here on.
		registerFinishActivityReceiver(mTarget);
		targetIsUnregister = getIntent().getBooleanExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", false);
		// The SMS switch view is shown while contact status is worked out and then hidden again
		// further down, so the image and clickability set by initContactStatus apply only to a
		// view that ends up GONE.
		mChangeSMSView.setVisibility(View.VISIBLE);
		// Starts the asynchronous contact query for mTarget with token 0. The result arrives later
		// through mQueryHandler.
		mQueryHandler.startQuery(0, null, ProviderUris.CONTACT_URI, null, "user_id = ? ",
				new String[] { mTarget }, null);
	
		// Must come before initContactStatus, because that method's carrier test reads
		// targetCarrier and carrierStatus, which are loaded here.
		initTargetContactInfo();
		selectDraft();
		if (isBlackContact) {
			mTitleViewRightDivider.setVisibility(View.INVISIBLE);
		}
		initContactStatus();
		mChangeSMSView.setVisibility(View.GONE);
		
		// 标题栏右侧按钮，点击跳转到文件设置页面
		initTitleRight();
		
		// Voice entry is hidden, the padding view is shown and the message category is set to 10
		// for this device conversation.
		mAudioEntryView.setVisibility(View.GONE);
		paddingRightView.setVisibility(View.VISIBLE);
		currentMessageCategory = 10;
		NetworkUtil.registerConversation(this);

	}

	/**
	 * 标题栏右侧按钮
	 */
	private void initTitleRight(){
		requestWindowTitle(true, createTitleRightView());
	}
	
	/**
	 * Builds the settings icon for the title bar. A tap opens FileSettingActivity with mTarget as
	 * the conversation target, the same action as the info button in
	 * onCreatePrinofenTitleRightContextView.
	 */
	@Override
	protected View createTitleRightView() {
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.userinfo_header_set);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyDeviceConversationActivity.this, FileSettingActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
				startActivity(intent);
			}
		});
		return view;
	}

	// 读取对方联系人的运营商、手机号码及运营商状态
	private void initTargetContactInfo() {
		if (cursorContact == null && !targetIsUnregister) {
			cursorContact = getContentResolver().query(ProviderUris.CONTACT_URI,
					new String[] { "contact_status", "sms_online_status", "carrier", "mobile_no", "uri",
							"carrier_status", "last_online_status" },
					"user_id = ? ", new String[] { mTarget }, null);
			try {
				// moveToFirst returns false when no contact row exists, and the fields are then
				// left as they were.
				if (cursorContact != null && cursorContact.moveToFirst()) {
					targetCarrier = cursorContact.getString(cursorContact.getColumnIndex("carrier"));
					mMobileNumber = cursorContact.getString(cursorContact.getColumnIndex("mobile_no"));
					carrierStatus = cursorContact.getInt(cursorContact.getColumnIndex("carrier_status"));
					StringUtil.isEmpty(contactUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty override: this screen does nothing when a burn-after-reading message is deleted.
	 */
	@Override
	public void deleteBurnReadMessage(View view, long msgId, int position, String content, int type) {}

	private void initAutoSendSmsView() {
	}

	@Override
	protected boolean isNeedRoaming() {
		return false;
	}
	
	// 关闭菜单
	private void dismissPop() {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Re-runs on each resume, so a contact that was blacklisted or removed from the blacklist
	 * elsewhere is picked up when the user returns.
	 */
	@Override
	protected void onResume() {

		PrinofenConfig.UserShareStore.putBoolean("AUTO_SMS_INPUT", true);
		// Covers the case where the first load in onCreate found nothing to query or was skipped,
		// so the cursor is still null.
		if (cursorContact == null) {
			initTargetContactInfo();
		}

		if (!StringUtil.isEmpty(mTarget)) {
			// Blacklist lookup. A blacklist row sets isBlackContact and fills contactUri only if
			// contactUri is still empty; no row clears the flag.
			blackCursorContact = getContentResolver().query(ProviderUris.BLACK_LIST_URI, new String[] { "uri" },
					"user_id = ? ", new String[] { mTarget }, null);
			try {
				if (blackCursorContact != null && blackCursorContact.moveToFirst()) {
					if (StringUtil.isEmpty(contactUri)) {
						contactUri = blackCursorContact.getString(blackCursorContact.getColumnIndex("uri"));
					}
					isBlackContact = true;
				} else {
					isBlackContact = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The blacklist cursor is only needed for this one check, so it is closed and
				// dropped at once.
				if (blackCursorContact != null) {
					blackCursorContact.close();
					blackCursorContact = null;
				}
			}
		}

			// 如果对方是黑名单状态
			if (isBlackContact) {
				mTitleViewRightDivider.setVisibility(View.INVISIBLE);
				mChangeSMSView.setClickable(false);
			} else {
				BehaviorTally.recordTrace(160030105);
				mTitleViewRightDivider.setVisibility(View.VISIBLE);
				mChangeSMSView.setClickable(true);
			}

		createPoupWindow();

		// The filter is built once. Because isCloudRecord is fixed in onCreate, the set of actions
		// chosen on the first resume holds for the life of the activity.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			if (isCloudRecord) {
				mIntentFilter.addAction("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
			} else {
				mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS");
				mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV");
				mIntentFilter.addAction("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO");
				mIntentFilter.addAction("conversaton_update_add_ui");
				mIntentFilter.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				mIntentFilter.addAction("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
				mIntentFilter.addAction("cn.com.prinofen.logic.SEND_SMS_IS_CAPS");
				mIntentFilter.addAction("input_state_action");
			}
		}

		// Built once and kept, so the same instance can be unregistered in onDestroy.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					PrinofenLog.info(TAG," Conversation activity receive action = " + action);

					// Typing or recording notice from the peer. processInputAction decides whether
					// it applies to this screen.
					if("input_state_action".equals(action)){
						String type = intent.getStringExtra("input_state_action_type");
						String target = intent.getStringExtra("input_state_action_peer");
						processInputAction(type, target);
					}else if ("cn.com.prinofen.logic.MessageLogic.EXTRA_UPDATE_ONLINE_STATUS".equals(action)) {
						Cursor cursor = null;
						try {
							cursor = getContentResolver().query(ProviderUris.CONTACT_URI,
									new String[] { "sms_online_status" }, "user_id=?",
									new String[] { mTarget }, null);
							if ((null != cursor) && (cursor.moveToFirst()))
								smsOnline = cursor.getString(cursor.getColumnIndex("sms_online_status"));
						} catch (Exception e) {
							PrinofenLog.error(TAG, e.getMessage());
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV".equals(action)) {
						if (!NetworkUtil.isNetworkAvailable(MyDeviceConversationActivity.this)) {
							DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this, R.string.hint_network_disconnected,
									Toast.LENGTH_LONG).show();
						} else if (!NetworkUtil.isWifiConnected(MyDeviceConversationActivity.this)) {
							showDialog(DIALOG_VIDEO_NOT_WIFI);
						} else {
							startVideo();
						}
					} else if ("cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO".equals(action)) {
						if (!NetworkUtil.isNetworkAvailable(MyDeviceConversationActivity.this)) {
							DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this, R.string.hint_network_disconnected,
									Toast.LENGTH_LONG).show();
						} else if (!NetworkUtil.isWifiConnected(MyDeviceConversationActivity.this)) {
							showDialog(DIALOG_AUDIO_NOT_WIFI);
						} else {
							startAudio();
						}
					} else if ("conversaton_update_add_ui".equals(action))

					{
					
						createPoupWindow();

					} else if ("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG".equals(action)) {
						int resultCode = intent.getIntExtra("RESULT_CODE", -1);
						boolean isAllDelete = intent.getBooleanExtra("isAll", false);
						if (resultCode == 200) {
							closeLoadingDialog();
							if (isAllDelete) {// 删除全部
								deleteCloudMsgOnExit();
							}
						} else {
							closeLoadingDialog();
							Toast.makeText(MyDeviceConversationActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					} else if ("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY".equals(action)) {
						String userId = intent.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID");
						if (!TextUtils.isEmpty(userId) && userId.equals(mTarget)) {
							int msgCount = intent.getIntExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", -1);
							if (msgCount != -1) {
								newMsgCount = msgCount + newMsgCount;
							}
							doUpdateUIForNewMsg();
							String msgContent = intent.getStringExtra("content");
							int contentType = intent.getIntExtra("content_type", 0);
							intent.getIntExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
							String nickName = intent.getStringExtra("sender_nickname");
							// Scrolls the list to the new message using the adapter kept by
							// getConversationAdapter.
							positionListViewBottom(msgContent, contentType, nickName, conversationAdapter);
						}
						// 发送消息更新界面
					} else if ("cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI".equals(action)) {
						newMsgCount++;
						doUpdateUIForNewMsg();
					} else if ("cn.com.prinofen.logic.SEND_SMS_IS_CAPS".equals(action)){
						String userId = intent.getStringExtra("cn.com.prinofen.logic.TARGET_USERID");
						if (userId != null && userId.equals(mTarget)) {
							DialogToasts.makeToast(MyDeviceConversationActivity.this, getString(R.string.activity_conversation_send_sms_cpas), Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
		}
		
		// Registration goes through AppReceivers and is guarded by the flag, so the receiver is
		// registered only once across many onResume calls.
		if (!mReceiverRegistered) {
			AppReceivers.register(this, mReceiver, mIntentFilter);
			mReceiverRegistered = true;
		}
		// The base onResume runs only after the receiver is registered.
		super.onResume();
		
		if(DebugLog.enabled) {
			DebugLog.log("ConversationActivity-->onResume");
		}
	}
	
	@Override
	protected void sendActionMsg(String type) {}
	/**
	 * 对方输入状态改变时被调用
	 */
	protected void processInputAction(String type, String target){
		
		if(App.getInstance().getStoreString().equals(target)){
			setCountDownTimerAndTitle(type);
			mCountDownTimer.start();
		}
	}
	
	
	/**
	 * 根据类型判断正在录音还是输入
	 * @param type 类型
	 */
	private void setCountDownTimerAndTitle(String type){
		// The first event builds the timer. Later events cancel the running timer, and
		// processInputAction then starts it again from the full 2000 ms.
		if(mCountDownTimer == null){
		PrinofenLog.info("input_state", "创建计时器");
			// Counts down from 2000 ms in 1000 ms steps. onTick only logs; the work is done in
			// onFinish.
			mCountDownTimer = new CountDownTimer(mMillisInFuture , 1000){

				@Override
				public void onTick(long millisUntilFinished) {
					PrinofenLog.info("input_state", "剩余时间：" + millisUntilFinished);
					
				}

				@Override
				public void onFinish() {
					// Puts back the title stored by getConversationTitle and drops the timer so
					// the next event creates a fresh one.
					mTitleTextView.setText(titleName);
					mCountDownTimer.cancel();
					mCountDownTimer = null;
					PrinofenLog.warn("input_state", "10s内对方无输入，撤消计时器!");
				}
			};
			
		}else{
			mCountDownTimer.cancel();
			PrinofenLog.info("input_state", "取消计时，重新开始");
		}
		// "tape" shows the recording text, "input" shows the typing text, and any other type
		// blanks the title until the timer finishes.
		String title = "";
		if("tape".equals(type)){
			title = "正在录音";
		}else if("input".equals(type)){
			title = "正在输入";
		}
		mTitleTextView.setText(title);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Dismisses the guide views and popup and closes the kept contact cursor. It then broadcasts a
	 * request to clear the burn-after-reading loop for mTarget, and only after that runs the base
	 * teardown and unregisters mReceiver.
	 */
	@Override
	protected void onDestroy() {
		
		if( mNoviceGuideViewMessage!=null){
			mNoviceGuideViewMessage.dismiss();
		}
		
		if( mNoviceGuideViewVideo!=null){
			mNoviceGuideViewVideo.dismiss();
		}
		
		if(cursorContact != null){
			cursorContact.close();
			cursorContact = null;
		}

		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
		}
		// Carries the conversation target so that only this peer's burn-after-reading loop is
		// cleared.
		Intent burnReadIntent = new Intent("cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_CLEAR_LOOP");
		burnReadIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendAction(burnReadIntent);
		super.onDestroy();
		
		if(DebugLog.enabled) {
			DebugLog.log("ConversationActivity-->onDestroy");
		}
		
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

	}

	

	@Override
	protected String getRecentDisplayName(String userID) {
		Cursor cursor = null;
		String displayName = null;
		try {
			cursor = getContentResolver().query(
					ProviderUris.CONTACT_URI,
					new String[] { "local_name",
							"nick_name",
							"mobile_no", "sid" },
					"user_id=?",
					new String[] { String.valueOf(userID) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				displayName = cursor.getString(cursor
						.getColumnIndex("local_name"));
				if (TextUtils.isEmpty(displayName)) {
					displayName = cursor.getString(cursor
							.getColumnIndex("nick_name"));
				}
				if (TextUtils.isEmpty(displayName)) {
					displayName = cursor.getString(cursor
							.getColumnIndex("mobile_no"));
				}
				if (TextUtils.isEmpty(displayName)) {
					displayName = cursor.getString(cursor
							.getColumnIndex("sid"));
				}
			} else {
				displayName = NetworkUtil.getContactName(
						getApplicationContext(), userID);
				if (TextUtils.isEmpty(displayName)) {
					displayName = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return displayName;
	}

	@Override
	protected String getConversationTitle() {
		titleName = "我的电脑";
		return "我的电脑";
	}

	@Override
	protected String getSendMessageAction() {
		return "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
	}

	@Override
	protected CursorAdapter getConversationAdapter(Cursor cursor) {
		conversationAdapter = new ConversationAdapter(this, cursor,
				mConversationListView, mMessageBodyClickListener, true, true);
		conversationAdapter.setShowMoreViewHandler(conversationHandler);
		return conversationAdapter;
	}
	
	@Override
	protected boolean canSwitchToInputMode(int msgMode) {
		return false;
	}
	
	@Override
	protected void onInputModeSwitch(int msgMode) {
		super.onInputModeSwitch(msgMode);
		switch (msgMode) {
		case 0:
			if (!NetworkUtil.isChatAllowed(this, mTarget)) {
				addAbility(-1);
			} 
			break;
		case 1:
			addAbility(9);
			break;
		}
	}
	
	
	/**
	 * Does nothing for targets that start with "sip:". The peer URI starts as contactUri and is
	 * replaced by the blacklist URI and then by the contact-table URI, so the last query that
	 * finds a row decides the value. The SID for VideoChatActivity is derived from that URI.
	 */
	private void startVideo() {
		if (mTarget.startsWith("sip:")) {
			return;
		}
		String targetUri = this.contactUri;
		Cursor conntractUriCursor = null;
		try {
			conntractUriCursor = getContentResolver().query(ProviderUris.BLACK_LIST_URI,
					new String[] { "uri" },
					"user_id=?", new String[] { mTarget },
					null);
			// On a newly opened cursor, moveToNext moves to the first row.
			if (conntractUriCursor != null
					&& conntractUriCursor.moveToNext()) {
				targetUri = conntractUriCursor
						.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conntractUriCursor != null) {
				conntractUriCursor.close();
				conntractUriCursor = null;
			}
		}
		// Runs after the blacklist lookup, so a contact-table URI wins over a blacklist URI.
		try {
			conntractUriCursor = getContentResolver().query(
					ProviderUris.CONTACT_URI,
					new String[] { "uri" },
					"user_id=?",
					new String[] { mTarget }, null);
			if (conntractUriCursor != null
					&& conntractUriCursor.moveToNext()) {
				targetUri = conntractUriCursor
						.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conntractUriCursor != null) {
				conntractUriCursor.close();
			}
		}
		
		// Opens the AV session with the flag set to true (startAudio passes false) and marks this
		// side as the caller before the video screen starts.
		AVControlLogic.getInstance(this).startAVSession(targetUri, true);
		AVControlLogic.getInstance(this).setmIsCaller(true);
		Intent intent = new Intent(this, VideoChatActivity.class);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mTarget);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.toSid(targetUri));
		// The current title text is passed as the peer's nickname, so a typing notice on screen at
		// this moment would be passed instead.
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", mTitleTextView.getText());
		intent.putExtra(COME_FORM_CONVSERSATION, true);
		startActivity(intent);
	}

	private void createPoupWindow() {
	}

	/**
	 * Replaces any pending timer with a new one. After 10 * 1000 = 10000 ms the task builds a
	 * message with DISSMISS_ADD_FRIEND, then cancels and clears mTimer.
	 */
	public void dismissAddFriendTimerTask() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			

			@Override
			public void run() {
				// Runs on the Timer's background thread, not the UI thread.
				Message msg = new Message();
				msg.what = DISSMISS_ADD_FRIEND;
				mTimer.cancel();
				mTimer = null;
			}
		}, 10*1000);
		
	}

	/**
	 * Starts menuAnim on menuView only when all four popup fields are set; bgAnim is checked but
	 * not started here.
	 */
	private void setShowPopupAnim() {

		if (popupBackground != null && menuView != null && bgAnim != null
				&& menuAnim != null) {
			menuView.startAnimation(menuAnim);
		}

	}

	/**
	 * Inflates the group-info item layout and reuses its info button as a settings button that
	 * opens FileSettingActivity for mTarget.
	 */
	@Override
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
		PrinofenConversationTitleRightContextView view = new PrinofenConversationTitleRightContextView.Builder(this).create();
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.item_pggroupconversation_info, null);
		ImageView infoButton = (ImageView) contentView.findViewById(R.id.button_info);
		infoButton.setBackgroundResource(R.drawable.userinfo_header_set);
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyDeviceConversationActivity.this, FileSettingActivity.class);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
				startActivity(intent);
			}
		});
		
		view.addView(contentView);
		
		return view;
	}
	
	/**
	 * Handles the popup rows. Each branch first dismisses popupWindow if it is showing, except the
	 * phone-call branch when there is no network.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The join limit comes from config with "100" as the default, and a non-numeric value
			// keeps 100. When the current group count reaches the limit the user gets a toast and
			// no invite; for example, a limit of 100 with 100 groups already joined is blocked.
			case R.id.validateFriendConversationLayout:
				PopupUtil.dismissIfShowing(popupWindow);
				int maxJoinGroupCount = 100;
				try {
					maxJoinGroupCount = Integer.parseInt(ConfigReader.getValue(MyDeviceConversationActivity.this, Account2.getLoginName(), "max-join-discussgroup-count", "100"));
				} catch (NumberFormatException em) {

				}
				if (DGroupLogic.getDgCount(MyDeviceConversationActivity.this) >= maxJoinGroupCount) {
					DialogToasts.makeToast(
							MyDeviceConversationActivity.this,
							getString(R.string.dg_toast_more_than_group_limit,
									maxJoinGroupCount), Toast.LENGTH_LONG)
							.show();
					return;
				}
				doInvitedFriend();

				break;
			// Needs a network. It reloads mobile_no for the target from the launch intent. An
			// empty number or "0" opens a dialog that offers to request the peer's public mobile;
			// any other number opens the call-choice list. With no contact row nothing happens.
			case R.id.tv_callphone_chat:
				if (!NetworkUtil.isNetworkAvailable(MyDeviceConversationActivity.this)) {
					DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this, R.string.hint_network_disconnected,
							Toast.LENGTH_LONG).show();
				} else {
					PopupUtil.dismissIfShowing(popupWindow);
					Context context = MyDeviceConversationActivity.this;
					final String target = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(ProviderUris.CONTACT_URI,
								new String[] { "mobile_no", "_id" }, "user_id = ?", new String[] { target },
								null);
						if (cursor != null && cursor.moveToFirst()) {
							mMobileNumber = cursor.getString(cursor.getColumnIndex("mobile_no"));
							if (TextUtils.isEmpty(mMobileNumber) || mMobileNumber.equals("0")) {
								new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.public_dialog_title).setMessage(R.string.call_open_phone)
										.setPositiveButton(R.string.voip_invite_public, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Intent intent = new Intent("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
												// mTarget must be numeric here, because it is sent
												// as an Integer user id.
												intent.putExtra("userId", Integer.valueOf(mTarget));
												sendAction(intent, new ActionCallback() {

													@Override
													public void callback(Intent intent) {
														// Maps the reply code to a toast: 486 is the
														// request-mobile error, 200 the request-sent hint,
														// -101 network disconnected, and any other code a
														// generic send failure.
														int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
														if (code == 486) {
															DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this,
																	R.string.user_info_request_mobile_error, Toast.LENGTH_LONG).show();
														} else if (code == 200) {
															DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this,
																	R.string.user_info_request_mobile_hint, Toast.LENGTH_LONG).show();
														} else if (code == -101) {
															DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this,
																	R.string.hint_network_disconnected, Toast.LENGTH_LONG).show();
														} else {
															DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this,
																	R.string.activity_base_send_failed, Toast.LENGTH_LONG).show();
														}
													}
												});
											}
										}).setNegativeButton(R.string.pg_sms_toplimit_prompt_close, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
							} else {
								showDialog(DIALOG_TEL_LIST);
							}
						}
					} catch (Exception e) {

					} finally {
						if (cursor != null) {

							if (!cursor.isClosed()) {
								cursor.close();
							}
						}
					}

				}

				break;
			// Hands off to checkAndStartVoip, which looks up the number before VoipCallHelper
			// checks the peer.
			case R.id.tv_voip_chat:
				PopupUtil.dismissIfShowing(popupWindow);
				checkAndStartVoip();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * After confirmation, sends the roaming-delete action with msgType 0, the numeric peerId and
	 * an empty msgID, then shows the loading dialog. The receiver closes that dialog when the
	 * reply arrives.
	 */
	private void showDeleteAll() {
		String message = getString(R.string.is_delete_cloud_chat);
		new AlertDialogF.AlertDialogBuilder(MyDeviceConversationActivity.this)
				.setTitle(R.string.public_dialog_title).setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										"cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
								intent.putExtra(
										"msgType",
										0);
								intent.putExtra(
										"peerId",
										Integer.valueOf(mTarget));
								intent.putExtra(
										"msgID",
										"");
								sendAction(intent);
								showLoadingDialog();
							}
						}).setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.create().show();
	}

	/**
	 * Starts a fresh copy of this activity with the new intent's extras and finishes this one, so
	 * a new target goes through onCreate and onResume from the start.
	 */
	@Override
	protected void onNewIntent(Intent i) {
		// 用新的Intent重新启动本界面，并关闭当前实例
		Intent intent = new Intent(this, getClass());
		intent.putExtras(i);
		startActivity(intent);
		finish();
	}

	/**
	 * An unregistered target is forced into mode 2 with switching turned off, and its hint depends
	 * on isFreeSms. Status 1 gives mode 1. Status 2 gives mode 2 only when the carrier test below
	 * passes, except for strangers with no known number. Any other status leaves the mode as it
	 * is. A blacklisted peer always has switching turned off at the end.
	 */
	private void initContactStatus() {
		if (targetIsUnregister) { // 对方未注册
			currentMsgMode = 2;
			mChangeSMSView.setImageResource(R.drawable.conversation_bottom_changeto_msg);
			mChangeSMSView.setClickable(false); // 禁掉切换
			mAudioEntryView.setVisibility(View.GONE); // 隐藏语音入口按钮
			mSendButton.setVisibility(View.VISIBLE);
			if(isFreeSms){
				mChangeSMSView.setImageResource(R.drawable.conversation_bottom_changeto_msg);
				mMessageContentEditText.setHint(R.string.activity_conversation_send_sms_hint);
			}else{
				mChangeSMSView.setImageResource(R.drawable.conversation_bottom_changeto_charge_msg);
				mMessageContentEditText.setHint(R.string.activity_conversation_send_charge_sms_hint);
			}
		} else if (targetOnlineStstus == 1) { // 对方飞信在线
			changeMessageMode(1);
		} else if (targetOnlineStstus == 2
				&& !StringUtil.isEmpty(targetCarrier)
				&& !"NIL".equals(targetCarrier)
				&& ((!isFriend) || (isFriend && "0.0:0:0"
						.equals(smsOnline)))
				&& !"NIL".equals(myCarrier)
				&& !StringUtil.isEmpty(myCarrier)
				&& (myCarrierStatus == 0 && carrierStatus == 0)
				&& ("CMCC".equals(myCarrier)
						|| "CMHK".equals(myCarrier)
						|| "CMCC".equals(targetCarrier)
						|| "CMHK".equals(targetCarrier)
						|| isVirtualMobile(myCarrier) || isVirtualMobile(targetCarrier))) {
			// A stranger with no phone number for this user stays in Prinofen mode, because there is
			// no number to send SMS to.
			if ((!isFriend) && StringUtil.isEmpty(NetworkUtil.getPhoneNumberForUser(MyDeviceConversationActivity.this, mTarget))) { // 陌生人且号码为空
				changeMessageMode(1);
			} else {
				changeMessageMode(2);
			}
		}
		// Applied after the mode is chosen, so the blacklist lock holds in every branch.
		if (isBlackContact) {
			mChangeSMSView.setClickable(false);
		}
	}

	@Override
	protected void changeMessageMode(int msgMode) {
		if(mOpenApiViewPager != null ){
			mOpenApiViewPager.removeAllAbility();
		}
		if (msgMode == 1) { // 飞信模式
			mMessageContentEditText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							this.maxMsgLength) });
			mChangeSMSView.setImageResource(R.drawable.conversation_bottom_changeto_sms);
			mMessageContentEditText.setHint("");
		} else if (msgMode == 2) { // 短信模式
			mMessageContentEditText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							this.maxSmsLength) });
			if(isFreeSms){
				mChangeSMSView.setImageResource(R.drawable.conversation_bottom_changeto_msg);
				mMessageContentEditText.setHint(R.string.activity_conversation_send_sms_hint);
			}else{
				mChangeSMSView.setImageResource(R.drawable.conversation_bottom_changeto_charge_msg);
				mMessageContentEditText.setHint(R.string.activity_conversation_send_charge_sms_hint);
			}
		}
		currentMsgMode = msgMode;
	}

	@Override
	protected void initSmsStatus() {
		addAbility(1);
		addAbility(3);
		addAbility(4);
		if(NetworkUtil.isTelecomCarrier(myCarrier)){
			addAbility(19);
		}
		
		addAbility(19);
		addAbility(8);
		addAbility(10);
		if (prinofenOpenApiViewPagerAdapter != null) {
			prinofenOpenApiViewPagerAdapter.refresh();
		}
		if(mOpenApiViewPager != null){
			mOpenApiViewPager.setViewPagerAdapter(prinofenOpenApiViewPagerAdapter);
		}
	}

	@Override
	protected void initMsgStatus() {
		addAbility(1);
		addAbility(2);
		addAbility(3);
		if(NetworkUtil.isTelecomCarrier(myCarrier)){
			addAbility(19);
		}
		
		if ("CMCC".equals(myCarrier) || "CMHK".equals(myCarrier)
				|| isVirtualMobile(myCarrier)) {
			addAbility(11);
		}
		if(prinofenOpenApiViewPagerAdapter != null && mOpenApiViewPager != null){
			prinofenOpenApiViewPagerAdapter.refresh();
			mOpenApiViewPager.initPageControlView(prinofenOpenApiViewPagerAdapter);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow != null && popupWindow.isShowing()) {
				PopupUtil.dismissIfShowing(popupWindow);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * mTarget must parse as an int. The peer is preselected in the contact picker, which is opened
	 * with source 3.
	 */
	private void doInvitedFriend() {
		ArrayList<Integer> selectedUser = new ArrayList<Integer>();
		selectedUser.add(Integer.parseInt(mTarget));
		Intent intent = new Intent(this, SelectContactsExpandActivity.class);
		intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 3);
		intent.putExtra("selected_contact", selectedUser);
		startActivity(intent);
	}

	/**
	 * Returns silently when the context is null. A null or empty number shows a toast, and a false
	 * result from NetworkUtil.callNumber shows a connection-failure toast.
	 */
	public static final void makeACall(Context context, String phoneNumber) {
		if (context == null) {
			return;
		}
		if (phoneNumber == null || phoneNumber.length() == 0) {
			DialogToasts.makeToastFromResource(context, R.string.phonenumber_cannot_null, Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtil.callNumber(context, phoneNumber)) {
			DialogToasts.makeToastFromResource(context, R.string.cannot_connect, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DIALOG_VIDEO_NOT_WIFI:
			d = new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.tips_title).setMessage(R.string.tips_media_not_in_wifi)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startVideo();
						}
					}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// Touching outside the dialog does not close it; the user must press OK or cancel.
			if (d != null) {
				d.setCanceledOnTouchOutside(false);
			}
			break;
		case DIALOG_AUDIO_NOT_WIFI:
			d = new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.tips_title).setMessage(R.string.tips_media_not_in_wifi)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startAudio();
						}
					}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			if (d != null) {
				d.setCanceledOnTouchOutside(false);
			}
			break;
		case DIALOG_TEL_LIST:
			// The chosen position picks the call. The prefixed items put a fixed prefix in front
			// of mMobileNumber, so "123" is dialled as "17951123".
			d = new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setItems(itemNameList, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case CALL_DIRECT:// 正常拨打电话
								makeACall(MyDeviceConversationActivity.this, mMobileNumber);
								break;
							case CALL_WITH_17951:// 通过17951
								makeACall(MyDeviceConversationActivity.this, "17951" + mMobileNumber);
								break;
							case CALL_WITH_12593:// 通过12593
								makeACall(MyDeviceConversationActivity.this, "12593" + mMobileNumber);
								break;
							case CALL_EDIT:// 编辑后拨打电话
								showDialog(DIALOG_TEL_EDIT);
								break;
							}
						}
					}).create();
			break;
		case DIALOG_TEL_EDIT:// 编辑后拨打电话
			// Reuses the generic edit-text dialog layout and hides the second field and both
			// labels, leaving one number field.
			View v = LayoutInflater.from(this).inflate(R.layout.alertdialog_edit_text, null);
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			final EditText et_number = (EditText) v.findViewById(R.id.edittext_username_edit);
			// Pre-filled with the number known when the dialog is first built; because of the
			// dialog cache, later changes to mMobileNumber do not show up here.
			et_number.setText(mMobileNumber);
			TextView tx_password = (TextView) v.findViewById(R.id.password_view);
			final EditText et_impresa = (EditText) v.findViewById(R.id.edittext_impresa_edit);
			TextView tx_username = (TextView) v.findViewById(R.id.username_view);
			et_impresa.setVisibility(View.GONE);
			tx_password.setVisibility(View.GONE);
			tx_username.setVisibility(View.GONE);
			d = new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.ip_call_item_edit).setView(v)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The number is trimmed; a blank result shows an error toast instead
							// of dialling.
							String mobile = et_number.getText().toString().trim();
							if ("".equals(mobile)) {
								DialogToasts.makeToastFromResource(MyDeviceConversationActivity.this, R.string.phone_call_error_input_number, Toast.LENGTH_LONG)
										.show();
							} else {
								makeACall(MyDeviceConversationActivity.this, mobile);
							}
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}
	
	/**
	 * Empty override: video invites are not sent from this screen.
	 */
	@Override
	protected void inviteVedioChat() {
	}

	@Override
	protected void inviteAudioChat() {
	}

	@Override
	protected void updateAudioPlayStatus(long timeStep) {
		ContentValues values = new ContentValues();
		values.put("click_status", 1);
		getContentResolver().update(ProviderUris.RICHMESSAGE_URI, values,
				"conversation_id = ? ",
				new String[] { String.valueOf(timeStep) });
	}

	@Override
	protected void sendPrinofenMessage(String sendMessageContent,
			boolean isClear, String messageType) {
		Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		String formatContent = sendMessageContent;
		// 兼容表情键值
		if (sendMessageContent != null) {
			String[] content = sendMessageContent
					.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			if (content != null && content.length > 1) {
				formatContent = EmotionParser
						.getInstance(getApplicationContext()).formatEmotion(
								content[0], content[1], messageType, null);
			} else {
				formatContent = EmotionParser
						.getInstance(getApplicationContext()).formatEmotion(
								content[0], null, messageType, null);
			}
			
			// 将表情保存到表情包中（如果存在的话）
			List<Em> emotions = EmotionParser.getInstance(
					getApplicationContext()).findEmotions(sendMessageContent);
			// Each emotion found in the raw content is saved to the emotion store with the
			// arguments "-2" and "".
			for (int i = 0; i < emotions.size(); i++) {
				EmotionStoreDao.getInstance().saveExpression(
						MyDeviceConversationActivity.this, emotions.get(i),
						"-2", "");
			}
			
			sendIntent
					.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content[0]);
			if (content.length > 1
					&& !TextUtils.isEmpty(content[1])) {
				sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY",
						content[1]);
			}
		}
		
		// 将表情保存到表情包中（如果存在的话）
		List<Em> emotions = EmotionParser.getInstance(
				getApplicationContext()).findEmotions(sendMessageContent);
		for (int i = 0; i < emotions.size(); i++) {
			EmotionStoreDao.getInstance().saveExpression(
					MyDeviceConversationActivity.this, emotions.get(i),
					"-2", "");
		}
		
		// In burn-after-reading mode a behaviour trace is recorded, but the content type is left
		// as the caller gave it.
		if (isBurnAfterReading) {
			BehaviorTally.recordTrace(160030031);
		}
		// The target URI and the source are both the user's own URI, so the message is sent from
		// the user to their own device.
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendIntent.putExtra("CONVERSATION_TARGET_URI", myUri);
		sendIntent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"SendOneselfMsg");
		sendIntent.putExtra("CONVERSATION_SENDER_NICKNAME", "我的手机");
		sendIntent.putExtra("CONVERSATION_SOURCE", myUri);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				messageType);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
				formatContent);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
				"我的电脑");
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE",
				true);
		sendAction(sendIntent);
		// The input box is cleared only when isClear is set and the formatted content carries
		// neither the OUT_CE nor the CE_AUDIO type marker.
		if (isClear) {
			if (!formatContent.contains("TYPE=\"OUT_CE\"")
					&& !formatContent.contains("type=\"CE_AUDIO\"")) {
				mMessageContentEditText.setText(null);
			}
		}
	}

	@Override
	protected void sendPrinofenExMessage(String sendMessageContent,
			boolean isClear, String messageType, Em item) {
		Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		String formatContent = sendMessageContent;
		// 兼容表情键值
		if (sendMessageContent != null) {
			// Same splitting as sendPrinofenMessage. The only difference is that the chosen Em item
			// is passed to formatEmotion.
			String[] content = sendMessageContent
					.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			// With the marker present, the key in content[1] goes to formatEmotion together with
			// item.
			if (content != null && content.length > 1) {
				formatContent = EmotionParser
						.getInstance(getApplicationContext()).formatEmotion(
								content[0], content[1], messageType, item);
			} else {
				formatContent = EmotionParser
						.getInstance(getApplicationContext()).formatEmotion(
								content[0], null, messageType, item);
			}
			
			// 将表情保存到表情包中（如果存在的话）
			List<Em> emotions = EmotionParser.getInstance(
					getApplicationContext()).findEmotions(sendMessageContent);
			for (int i = 0; i < emotions.size(); i++) {
				EmotionStoreDao.getInstance().saveExpression(
						MyDeviceConversationActivity.this, emotions.get(i),
						"-2", "");
			}
			
			sendIntent
					.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content[0]);
			if (content.length > 1
					&& !TextUtils.isEmpty(content[1])) {
				sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY",
						content[1]);
			}
		}
		
		// 将表情保存到表情包中（如果存在的话）
		List<Em> emotions = EmotionParser.getInstance(
				getApplicationContext()).findEmotions(sendMessageContent);
		for (int i = 0; i < emotions.size(); i++) {
			EmotionStoreDao.getInstance().saveExpression(
					MyDeviceConversationActivity.this, emotions.get(i),
					"-2", "");
		}
		
		if (isBurnAfterReading) {
			BehaviorTally.recordTrace(160030031);
		}
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendIntent.putExtra("CONVERSATION_TARGET_URI", myUri);
		sendIntent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"SendOneselfMsg");
		sendIntent.putExtra("CONVERSATION_SENDER_NICKNAME", "我的手机");
		sendIntent.putExtra("CONVERSATION_SOURCE", myUri);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				messageType);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
				formatContent);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
				"我的电脑");
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE",
				true);
		sendAction(sendIntent);
		if (isClear) {
			if (!formatContent.contains("TYPE=\"OUT_CE\"")
					&& !formatContent.contains("type=\"CE_AUDIO\"")) {
				mMessageContentEditText.setText(null);
			}
		}
	}

	@Override
	protected void sendPrinofenPicMessage(List<String> pictures,
			String messageType) {
		for (String filePath : pictures) {
			File file = new File(filePath);
			String md5 = Md5Util.computeFileMd5(file);
			String size = String.valueOf(file.length());// 文件大小
			String formatContent = null;

			formatContent = MessageObjectUtil.buildObjectWithAttrs("IMG",
					md5, null,
					filePath.substring(filePath.lastIndexOf("/") + 1,
							filePath.length()), size, null, null,
					getString(R.string.send_pic_default), null, null, null,
					null, null, null, null);

			Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
			sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
			sendIntent.putExtra(
					"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP", "1");
			sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			sendIntent.putExtra("CONVERSATION_TARGET_URI", myUri);
			sendIntent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"SendOneselfMsg");
			sendIntent.putExtra("CONVERSATION_SENDER_NICKNAME", "我的手机");
			sendIntent.putExtra("CONVERSATION_SOURCE", myUri);
			// Burn-after-reading replaces the caller's content type with text/readburnobj and
			// records a trace.
			if (isBurnAfterReading) {
				BehaviorTally.recordTrace(160030033);
				sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
						"text/readburnobj");
			} else {
				sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
						messageType);
			}
			sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", filePath);
			sendIntent.putExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
					formatContent);
			sendIntent.putExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
					"我的电脑");
			sendIntent.putExtra(
					"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE",
					true);
			sendAction(sendIntent);
		}
	}

	@Override
	protected void sendPrinofenMediaMessage(String media, ObjectMsg msg) {
		String formatContent = ObjectMsg.build(msg);
		Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", formatContent);
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendIntent.putExtra("CONVERSATION_TARGET_URI", myUri);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/object");
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", true);
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE", true);
		sendIntent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"SendOneselfMsg");
		sendIntent.putExtra("CONVERSATION_SENDER_NICKNAME", "我的手机");
		sendIntent.putExtra("CONVERSATION_SOURCE", myUri);
		sendIntent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
				"我的电脑");
		sendAction(sendIntent);
	}

	/*
	 * 声音消息：创建
	 */
	@Override
	public void sendAudioCreateMessage(final long timeStep, String targetURI) {
		Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/audio");
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", 0x00);
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", targetURI);
		sendAction(sendIntent, new ActionCallback() {

			/*
			 * 成功时把conversationId交给录音线程，失败时将消息标记为发送失败
			 */
			@Override
			public void callback(Intent intent) {
				int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (code == 200) {
					// The recording thread is found by timeStep as a string. If it is gone, the
					// conversation id is dropped.
					AudioRecordThread thread = mAudioRecordThreadMap
							.get(String.valueOf(timeStep));
					if (thread != null) {
						thread.finishRecording(intent
								.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID"));
					}
				} else {
					// The id is read as an int; -1 means the extra is missing, and then no row is
					// updated.
					long msdId = intent.getIntExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", -1);
					if (msdId != -1) {
						ContentResolver resolver = getContentResolver();
						ContentValues values = new ContentValues();
						values.put("send_status",
								3);
						// Sets send_status to 3 on that message row when the create step did not
						// return 200.
						resolver.update(ProviderUris.MESSAGE_URI, values, "_id=? ",
								new String[] { String.valueOf(msdId) });
					}
				}
			}

		});
		positionListViewPostDelayed(600);
	}

	@Override
	public void sendAudioBodyMessage(byte[] buffer, int packageIndex,
			String conversationId) {
		Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/audio");
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", 0x01);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT", buffer);
		sendIntent
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT_INDEX", packageIndex);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
				conversationId);
		sendAction(sendIntent);
	}

	@Override
	public void sendAudioFinishMessage(int packageSize, int retryCount,
			final String conversationID, final long timeStep, final String url, final long milliseconds) {
		Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/audio");
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN", 0x02);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_PACKAGE_SIZE",
				packageSize);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_RETYR_TIMES",
				retryCount);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
				conversationID);
		sendIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
				url);
		sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_TIME_LENGTH",
				Short.valueOf((short) Math.min(milliseconds, Short.MAX_VALUE)));
		sendAction(sendIntent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				int code = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				int retryCount = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_RETYR_TIMES", -1);
				// Success removes the recording thread from the map, which ends the chance to
				// resend chunks.
				if (code == 200) {
					mAudioRecordThreadMap.remove(String.valueOf(timeStep));
					
				} else if(code == 201) {
					// 重发服务端缺失的语音分包
					if (retryCount <= 3 && retryCount != -1) {
						ArrayList<Integer> repeatIndexList = intent.getIntegerArrayListExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_AUDIO_MESSAGE_REPEATED_INDEX");
						if (repeatIndexList != null && repeatIndexList.size() > 0) {
							// The map entry for timeStep must still exist here. Only a 200 reply
							// removes it, so every retry round still finds it.
							Vector audioChunks = mAudioRecordThreadMap.get(String.valueOf(timeStep)).getAudioChunks();
							if (audioChunks != null) {
								for (Integer index : repeatIndexList) {
									// The server's indexes start at 1, so index 1 maps to position
									// 0 in the chunk list.
									sendAudioBodyMessage((byte[]) audioChunks.get(index - 1), index, conversationID);
								}
								sendAudioFinishMessage(audioChunks.size(), ++retryCount, conversationID, timeStep, url,milliseconds);
							}
						}
					}
				}
 
			}
		});
	}
	
	// 检查对方是否支持IMS通话
	private void checkUserStatus() {
		new VoipCallHelper(this, mTarget, sid,
				voipMobileNum,
				targetCarrier, new VoipCallHelper.ImsCallback() {

					@Override
					public void onTurnToIms(String imsPassword,
							String mobileNum, String recordIdentify) {
						startVoip(imsPassword, mobileNum, recordIdentify);
					}
				});
	}
	
	/**
	 * Returns the phone column of the first system-contact row for userId. It returns null when
	 * userId is empty, when no row matches or when the query throws.
	 */
	private String getSystemContactDataByUserId(Context context,String userId){
		Cursor cursor = null;
		String phone = null;
		if(!TextUtils.isEmpty(userId)){
			try {
				cursor = context.getContentResolver().query(ProviderUris.SYSTEM_CONTACT_URI,
						new String[] { "phone" },
						"user_id=?",
						new String[] { userId }, null);
				if (cursor != null && cursor.moveToFirst()) {
					phone = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

		}
		return phone;
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 113:
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getSerializableExtra("EXTRA_FILES") != null) {
				ArrayList<FileBean> files = (ArrayList<FileBean>) data
						.getSerializableExtra("EXTRA_FILES");
				if (files != null && files.size() > 0) {
					for (FileBean bean : files) {
						sendPrinofenFileMessage(bean);
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies path, type, formatted content, name, size and content id from the FileBean into the
	 * send intent.
	 */
	private void sendPrinofenFileMessage(FileBean file) {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", file.getPath());
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", file.getFileType());
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
				file.getFormatContent());
		intent.putExtra("CONVERSATION_TARGET_URI", myUri);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"SendOneselfMsg");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME",
				file.getName());
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE",
				file.getSize());
		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID", file.getContentID());
		intent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE",
				true);
		intent.putExtra("CONVERSATION_SOURCE", myUri);
		intent.putExtra("CONVERSATION_SENDER_NICKNAME", "我的手机");
		intent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
				"我的电脑");
		sendAction(intent);
	}

	/**
	 * Uses voipMobileNum when it is not empty and otherwise the number passed in by
	 * VoipCallHelper. The target comes from the launch intent, not from mTarget.
	 */
	private void startVoip(String impwd, String mobile, String mRecordIdentify) {
		Intent intent = new Intent();

		intent.setClass(this, IMSAudioActivity.class);
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",
				!TextUtils.isEmpty(voipMobileNum) ? voipMobileNum : mobile);// 本地数据库中或者服务器上拿到的对方手机号码
		intent.putExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				getIntent().getStringExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", mRecordIdentify);
		intent.putExtra(
				COME_FORM_CONVSERSATION, true);
		intent.putExtra("contact_status",
				mContactStatus);
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", impwd);
		startActivity(intent);
	}

	@Override
	public boolean isDevice() {
		return true;
	}

	/**
	 * 用来和对方发起语音通话
	 */
	private void startAudio() {
		if (mTarget.startsWith("sip:")) {
			return;
		}
		String targetUri = this.contactUri;
		Cursor conntractUriCursor = null;
		try {
			conntractUriCursor = getContentResolver().query(ProviderUris.BLACK_LIST_URI,
					new String[] { "uri" },
					"user_id=?", new String[] { mTarget },
					null);
			if (conntractUriCursor != null
					&& conntractUriCursor.moveToNext()) {
				targetUri = conntractUriCursor
						.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conntractUriCursor != null) {
				conntractUriCursor.close();
				conntractUriCursor = null;
			}
		}
		try {
			conntractUriCursor = getContentResolver().query(
					ProviderUris.CONTACT_URI,
					new String[] { "uri" },
					"user_id=?",
					new String[] { mTarget }, null);
			if (conntractUriCursor != null
					&& conntractUriCursor.moveToNext()) {
				targetUri = conntractUriCursor
						.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conntractUriCursor != null) {
				conntractUriCursor.close();
				conntractUriCursor = null;
			}
		}
		// Marked as caller with the flag false; startVideo passes true.
		AVControlLogic.getInstance(
				this).startAVSession(targetUri,
				false);
		AVControlLogic.getInstance(
				this).setmIsCaller(true);
		Intent intent = new Intent(this,
				AudioChatActivity.class);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
				mTarget);
		intent.putExtra(COME_FORM_CONVSERSATION, true);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
				NetworkUtil.toSid(targetUri));
		startActivity(intent);

	}

	/**
	 * When a local contact row exists, its mobile_no is used, even if null, and the peer check
	 * runs at once. Otherwise the contact info is fetched with user-info version "0" and the check
	 * runs in the callback with the number from the reply. A non-numeric target throws in
	 * parseInt, which the catch block prints, and the fetch is not sent.
	 */
	private void checkAndStartVoip() {
		final String target = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.CONTACT_URI, new String[] { "mobile_no", "_id" },
					"user_id = ?", new String[] { target }, null);
			if (cursor != null && cursor.moveToFirst()) {
				voipMobileNum = cursor.getString(cursor.getColumnIndex("mobile_no"));
				
				checkUserStatus();
				PrinofenLog.info(TAG, "回话界面 从数据库获取对方手机号码...xixi" + voipMobileNum);
			} else {
				Intent mintent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
				mintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
						Integer.parseInt(target));
				mintent.putExtra(
						"cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", "0");
				sendAction(mintent, new ActionCallback() {

					@Override
					public void callback(Intent intent) {
						voipMobileNum = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");

						checkUserStatus();
						PrinofenLog.info(TAG, "会话界面 本地木有，从网络上获取对方手机号码...xixi" + voipMobileNum);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
	}
 
	@Override
	protected String[] getMsgInfos() {
		return new String[] { myUri, "SendOneselfMsg" };
	}
	
	@Override
	protected void onCreateNewConversation() {
		if(!mTarget.equals(mApp.getStoreString())){
			PrinofenLog.info("Conversation", "close Conversation");
			finish();
		}
	}
}
