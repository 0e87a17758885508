/*
 * Shows one contact's message records, either fetched from the cloud or loaded locally, on top of
 * a shared base conversation screen. onCreate reads the cloud flag from the intent, then either
 * requests roaming messages for the peer or asks for the contact's online status to set a title
 * icon. A receiver registered in onResume reloads the list when cloud records arrive and handles
 * delete results. The title's delete button opens a confirm dialog that sends a delete action and
 * shows a loading dialog, which that receiver later closes. An upward swipe on the list fades the
 * warning title and hides it later through the handler.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.logic.OpenCloudChatRecordLogic;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;
import cn.com.prinofen.view.GuidePopupWindow;
import cn.com.prinofen.view.NoviceGuideView;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class CloudMsgActivity extends BaseConversationUiActivity {

	/**
	 * Prefix for the DebugLog lines written in onCreate, onResume and onDestroy.
	 */
	public static final String TAG = "ConversationActivity";
	public static final int CHANGE_DELETE_TIME = 3;
	public static final String COME_FORM_CONVSERSATION = "ComeFormConversation";
	private TextView tvCall;
	private static final int CALL_DIRECT = 0;
	private static final int CALL_WITH_17951 = 1;
	private static final int CALL_WITH_12593 = 2;
	private static final int CALL_EDIT = 3;
	private static final int DIALOG_VIDEO_NOT_WIFI = 4;
	private static final int DIALOG_AUDIO_NOT_WIFI = 5;
	private static final int DIALOG_TEL_LIST = 9;
	private static final int DIALOG_TEL_EDIT = 10;
	private Animation menuAnim;
	private Animation bgAnim;
	private Dialog voipDialog;
	private ViewGroup menuView;
	private View viewCall;
	private View popupBackground;
	private NoviceGuideView mNoviceGuideViewMessage;
	private NoviceGuideView mNoviceGuideViewVideo;
	private boolean showGuide = false;
	private String[] itemNameList = null;
	private BroadcastReceiver mReceiver;
	private IntentFilter mIntentFilter;
	private boolean mReceiverRegistered = false;
	private String voipMobileNum;
	private String mMobileNumber = null;
	/**
	 * Static, so one slot is shared by every instance of the activity; onKeyDown closes it on a
	 * first back press while it is showing.
	 */
	private static PopupWindow popupWindow; // popwindowの設置
	/**
	 * createPoupWindow does nothing while this is 1.
	 */
	private int mContactStatus = 3;
	private Cursor cursorContact = null;
	private Timer mTimer;
	private ConversationAdapter conversationAdapter;
	/**
	 * updateUserOnLineView maps 1 to the online icon and 2 to the offline icon; any other value
	 * leaves the title icon as it is.
	 */
	private int targetOnlineStstus = -1;
	/**
	 * Sent 600 ms after the fade starts, so the view is set GONE only once the 500 ms animation
	 * has ended.
	 */
	private static final int HIDE_WARNING_TITLE = 1000;
	/**
	 * Used as a distance, not a speed: a move must be more than 10 pixels above the down point.
	 * Down at y=300 and move at y=285 gives -15, which is below -10 and starts the fade.
	 */
	private static final int SWIPE_VELOCITY = -10;
	private Runnable mHideViewAutoSmsSwitchRunable;
	private boolean isOnline = true;
	private PopupWindow pop = null;

	private float downY;
	private float upY;
	private final TextView poptext = null;
	/**
	 * Handles HIDE_WARNING_TITLE by hiding the warning view and selecting list position 1; the
	 * same handler is also given to the conversation adapter.
	 */
	private final MyHandler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			if (what == DISSMISS_ADD_FRIEND) {
			}
			if (what == HIDE_WARNING_TITLE) {
				getViewStubView(cloudwarning_layout, R.id.warning_view).setVisibility(View.GONE);
				mConversationListView.setSelection(1);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * createPoupWindow clears this on its first full pass.
	 */
	private boolean isFirstShowAddFriendPop = true;
	/**
	 * Instance field compared against msg.what in mHandler.
	 */
	int DISSMISS_ADD_FRIEND = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG + "-->onCreate");
		}
		requestPrinofenFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Read before super.onCreate runs, so isCloudRecord already holds the mode during base
		// setup; the same value is passed to App.setLoggedIn.
		isCloudRecord = getIntent().getBooleanExtra("cloud_conversation", false);
		App.getInstance().setLoggedIn(isCloudRecord);
		// Set to 2 both before and after super.onCreate, so it ends at 2 whatever the base setup
		// did to it.
		mTypeOfActivity = 2;
		super.onCreate(savedInstanceState);
		mTypeOfActivity = 2;
		new StringBuilder().append("require");

		if (!isCloudRecord) {

		}
		mTypeOfActivity = 2;
		// A blacklisted contact has the title's right divider hidden.
		if (isBlackContact) {
			mTitleViewRightDivider.setVisibility(View.INVISIBLE);
		}
		if (!isCloudRecord) {
			initContactOnlineStatus();

		} else {
			// the records are fetched from the cloud; the list shows them as they are stored
			Intent roaming = new Intent(OpenCloudChatRecordLogic.ACTION_GET_ROAMING_MSG);
			// mTarget must hold a decimal number; Integer.valueOf throws NumberFormatException
			// otherwise.
			roaming.putExtra(OpenCloudChatRecordLogic.PEER_ID, Integer.valueOf(mTarget));
			roaming.putExtra(OpenCloudChatRecordLogic.MSG_TYPE, 1);
			sendAction(roaming);
		}

		mConversationListView.setOnTouchListener(onTonch);
	}

	private View.OnTouchListener onTonch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch resets the reference point that ACTION_MOVE compares against.
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				upY = event.getY();
				// an upward swipe fades out the warning title and hides it afterwards
				if ((upY - downY) < SWIPE_VELOCITY && getViewStubView(cloudwarning_layout, R.id.warning_view).getVisibility() == View.VISIBLE) {
					Animation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(500);
					// Fill-after keeps the view transparent between the end of the fade and the
					// delayed GONE.
					animation.setFillAfter(true);
					getViewStubView(cloudwarning_layout, R.id.warning_view).startAnimation(animation);
					Message mMessage = new Message();
					mMessage.what = HIDE_WARNING_TITLE;
					mHandler.sendMessageDelayed(mMessage, 600);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
			// Returning false leaves the event to the list, so scrolling and item clicks still
			// work.
			return false;

		}
	};

	private void updateUserOnLineView() {

		if (targetOnlineStstus == 1) {
			setUserOnlineView(true);
		} else if (targetOnlineStstus == 2) {
			setUserOnlineView(false);
		}
	}

	/**
	 * Does nothing for cloud records; otherwise puts the online or offline icon at the right of
	 * the title text.
	 */
	private void setUserOnlineView(boolean isOnline) {
		if (!isCloudRecord) {
			Drawable nav_up = null;
			if (isOnline) {
				nav_up = getResources().getDrawable(R.drawable.chat_titlebar_icon_online);
			} else {
				nav_up = getResources().getDrawable(R.drawable.chat_titlebar_icon_offline);
			}
			mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
		}
	}

	@Override
	protected boolean isNeedRoaming() {
		return false;
	}

	/**
	 * 联系人的在线状态
	 */
	private void initContactOnlineStatus() {
		Intent mIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");
		mIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID", mTarget);
		sendAction(mIntent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent response) {
				int retCode = response.getIntExtra("retCode", 0);
				if (retCode == 200) {
					String status = response.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS");
					status = status.equalsIgnoreCase("") ? "0" : status;

					switch (Integer.parseInt(status)) {

					case 400:
						isOnline = true;
						break;

					default:
						isOnline = false;
						break;
					}
					setUserOnlineView(isOnline);
				}
			}
		});

	}

	/**
	 * 隐藏popup
	 */
	private void dismissPop() {
		// Clears the reference only when the popup was showing.
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guide is only for local conversations, checked each time the window gains focus.
		if (hasFocus && !isCloudRecord) {
			initGuideViewMessage();
		}
	}

	/**
	 * 指引快速消息view
	 */
	private void initGuideViewMessage() {
		// showGuide limits this to one check per activity instance; the stored flag limits the
		// guide itself to one showing across runs.
		if (showGuide) {
			return;
		}
		if (!PrinofenConfig.UserShareStore.getBoolean3("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVERSATION", false)) {
			GuidePopupWindow.showGuidePopViewLocation(R.drawable.guide_send_message, getWindow().getDecorView(), mChangeSMSView.getWidth(), mChangeSMSView.getHeight());
			PrinofenConfig.UserShareStore.putBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_CONVERSATION", true);
		}
		showGuide = true;
	}

	@Override
	protected void onResume() {
		// The filter and receiver are built once and reused, and the receiver is registered only
		// once.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
			mIntentFilter.addAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD");
		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// the records fetched from the cloud are stored: the list shows them
					if ("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_CLOUD_RECORD".equals(intent.getAction())) {
						queryConversation();
					}
					if ("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG".equals(intent.getAction())) {
						// A missing RESULT_CODE defaults to -1 and takes the failure branch with a
						// toast.
						int resultCode = intent.getIntExtra("RESULT_CODE", -1);
						boolean isDeleteAll = intent.getBooleanExtra("isAll", false);

						if (resultCode == 200) {
							closeLoadingDialog();
							// The loading dialog closes in both branches, but deleteCloudMsgOnExit
							// runs only on success with isAll set.
							if (isDeleteAll) {
								deleteCloudMsgOnExit();
							}
						} else {
							closeLoadingDialog();
							Toast.makeText(CloudMsgActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				}

			};
		}
		// onPause never unregisters, so this flag stops repeated onResume calls from registering
		// the same receiver again; it stays registered until onDestroy.
		if (!mReceiverRegistered) {
			AppReceivers.register(this, mReceiver, mIntentFilter);
			mReceiverRegistered = true;
		}
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log(TAG + "-->onResume");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismisses guide views and the popup and closes the contact cursor before the base class
		// tears down.
		if (null != mNoviceGuideViewMessage) {
			mNoviceGuideViewMessage.dismiss();
		}
		if (null != mNoviceGuideViewVideo) {
			mNoviceGuideViewVideo.dismiss();
		}
		if (null != cursorContact) {
			cursorContact.close();
			cursorContact = null;
		}

		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
		// Tells the message logic to stop its loop for this conversation's target.
		Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_CLEAR_LOOP");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mTarget);
		sendAction(intent);
		super.onDestroy();

		if (DebugLog.enabled) {
			DebugLog.log(TAG + "-->onDestroy");
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

	}

	/**
	 * クラウドメモに対して、名前を取得
	 */
	@Override
	protected String getRecentDisplayName(String mTarget) {
		// Name fallback is local_name, then nick_name, then mobile_no, then sid. With no matching
		// row, the name comes from NetworkUtil, where an empty result becomes null. Any exception
		// is printed and whatever was found so far is returned, null if the query itself failed.
		String displayName = null;

		Cursor cursor = null;
		try {
			cursor = this.getContentResolver().query(ProviderUris.contactUri, new String[] { "local_name", "nick_name", "mobile_no", "sid" },
					"user_id=?", new String[] { String.valueOf(mTarget) }, null);
			if (null != cursor && cursor.moveToFirst()) {
				displayName = cursor.getString(cursor.getColumnIndex("local_name"));
				if (TextUtils.isEmpty(displayName)) {
					displayName = cursor.getString(cursor.getColumnIndex("nick_name"));
				}
				if (TextUtils.isEmpty(displayName)) {
					displayName = cursor.getString(cursor.getColumnIndex("mobile_no"));
				}
				if (TextUtils.isEmpty(displayName)) {
					displayName = cursor.getString(cursor.getColumnIndex("sid"));
				}
			} else {
				displayName = NetworkUtil.getNameByUserId(getApplicationContext(), mTarget);
				displayName = TextUtils.isEmpty(displayName) ? null : displayName;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return displayName;
	}

	@Override
	protected String getConversationTitle() {
		return getString(R.string.open_cloud_chat_title);

	}

	@Override
	protected String getSendMessageAction() {
		return "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
	}

	@Override
	protected CursorAdapter getConversationAdapter(Cursor cursor) {
		// Stored in a field, and the adapter gets this activity's handler.
		conversationAdapter = new ConversationAdapter(this, cursor, mConversationListView, mMessageBodyClickListener, true, false);
		conversationAdapter.setHandler(mHandler);
		return conversationAdapter;
	}

	@Override
	protected boolean canSwitchToInputMode(int oldState) {
		// No state can switch to input mode in this screen.
		return false;
	}

	@Override
	protected void onInputModeSwitch(int newState) {
		super.onInputModeSwitch(newState);
		// State 0 adds ability -1 only when the target does not support cloud; state 1 always adds
		// ability 9.
		switch (newState) {
		case 0:
			if (!NetworkUtil.isCloudSupported(this, mTarget)) {
				addAbility(-1);
			}

			break;
		case 1:
			addAbility(9);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns early for contact status 1 or a blacklisted contact. Otherwise cloud mode gets a
	 * title with the delete view and local mode a plain title; the first-show flag is cleared
	 * after that.
	 */
	private void createPoupWindow() {
		if (mContactStatus == 1 || isBlackContact) {
			return;
		}

		// 云记录
		if (isCloudRecord) {
			requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
		} else {
			requestWindowTitle(false);
		}

		if (!isFirstShowAddFriendPop) {
			return;
		} else {
			isFirstShowAddFriendPop = false;
		}

	}

	/**
	 * 动画
	 */
	private void setShowPopupAnim() {
		// All four animation fields must be set; only menuView is animated.
		if (popupBackground == null || menuView == null || bgAnim == null || menuAnim == null) {
			return;
		}
		menuView.startAnimation(menuAnim);
	}

	/**
	 * 设置popwindow界面
	 */
	@Override
	protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
		// Inflates a title item whose button shows the cloud delete icon; a click opens the
		// confirm dialog only when the list has rows.
		PrinofenConversationTitleRightContextView prinofenConversationTitleRightContextView = new PrinofenConversationTitleRightContextView.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.item_pggroupconversation_info, null);
		ImageView buttonInfoView = (ImageView) view.findViewById(R.id.button_info);
		buttonInfoView.setBackgroundResource(R.drawable.cloud_delete);
		buttonInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mAdapter != null && mAdapter.getCount() != 0) {
					showDeleteAll();
				}

			}
		});
		prinofenConversationTitleRightContextView.addView(view);
		return prinofenConversationTitleRightContextView;

	}

	/**
	 * 削除
	 */

	private void showDeleteAll() {

		String message = getString(R.string.is_delete_cloud_chat);
		// OK records a trace, sends a delete for this peer with msgType 0 and an empty msgID, and
		// shows the loading dialog the receiver closes. Cancel only records a trace.
		new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BehaviorTally.recordTraceType(160080066, 21);
				Intent mIntent = new Intent("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_DELETE_ROAMING_MSG");
				mIntent.putExtra("msgType", 0);
				mIntent.putExtra("peerId", Integer.valueOf(mTarget));
				mIntent.putExtra("msgID", "");
				sendAction(mIntent);
				showLoadingDialog();
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				BehaviorTally.recordTraceType(160080067, 21);

			}
		}).create().show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Starts a fresh instance with the new extras and finishes this one, so onCreate reads the
		// cloud flag and target again.
		Intent intentLoad = new Intent(this, this.getClass());
		intentLoad.putExtras(intent);
		startActivity(intentLoad);
		finish();
	}

	/**
	 * popwindow重设界面
	 */
	private void setPopViewEvent(ViewGroup v) {
		// Rebuilds the title with the delete view; the passed ViewGroup is not read.
		requestWindowTitle(true, onCreatePrinofenTitleRightContextView());

	}

	/**
	 * 打电话状态判断
	 */
	private void initCallStatus() {
		// Returns while tvCall is null; otherwise viewCall must be set too. Both views are enabled
		// or disabled together by whether the target's carrier is callable.
		if (null == tvCall) {
			return;
		}
		boolean niceNetWork = NetworkUtil.isCarrierCallable(targetCarrier);

		if (niceNetWork) {
			viewCall.setEnabled(true);
			tvCall.setEnabled(true);
			tvCall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.t_call_normal, 0, 0);
			tvCall.setTextColor(getResources().getColor(R.color.black));
		} else {
			viewCall.setEnabled(false);
			tvCall.setEnabled(false);
			tvCall.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.t_call_disable, 0, 0);
			tvCall.setTextColor(Color.parseColor("#dddddd"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every first back press records a trace; it is consumed only when the static popup is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BehaviorTally.recordTraceType(160080061, 21);
			if (popupWindow != null && popupWindow.isShowing()) {
				PopupUtil.dismissIfShowing(popupWindow);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the phone of the first matching row, or null for an empty user id, no row, or an
	 * exception.
	 */
	private String getSystemContactDataByUserId(Context context, String user_id) {
		String phone = null;
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(user_id)) {
				cursor = context.getContentResolver().query(ProviderUris.systemContactUri, new String[] { "phone" }, "user_id=?", new String[] { user_id }, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						phone = cursor.getString(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return phone;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onTitleBackPressed() {
		// Hides the keyboard tied to the message input after the base back handling.
		super.onTitleBackPressed();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mMessageContentEditText.getWindowToken(), 0);
	}

	@Override
	protected String[] getMsgInfos() {
		// Pairs the contact URI with the "ForceOfflineMsg" marker for the base class.
		return new String[] { contactUri, "ForceOfflineMsg" };
	}

	/**
	 * Keeps the activity only as a WeakReference; its own handleMessage adds nothing beyond the
	 * base Handler.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<CloudMsgActivity> mActivity;

		public MyHandler(CloudMsgActivity activity) {
			mActivity = new WeakReference<CloudMsgActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreateNewConversation() {
		// Closes this screen when its target differs from the app's stored string; mTarget must be
		// non-null here.
		if (!mTarget.equals(mApp.getStoreString())) {
			PrinofenLog.log("Conversation", "close Conversation");
			finish();
		}
	}
}
