/*
 * Shows the SMS messages of one thread and lets the user send or resend a text, or look up the
 * same number as a chat contact. onCreate builds the views once. onStart registers the SMS content
 * observer and calls refreshData, which reads the thread id and address from the intent, marks the
 * thread read and starts QuerySmsTask; that task queries the provider in the background and
 * rebuilds the list adapter on the main thread. Provider changes arrive in onSmsDataChanged, which
 * reloads once the thread has no unread messages, and send results arrive in
 * onMessageSendComleted, which always reloads. sendRequest checks the digits of mContactNum, asks
 * for contact info through sendAction and opens ConversationActivity from the callback. mThreadId,
 * mContactNum, mCurrentType and contactsList are set by refreshData and read by the send, resend
 * and query paths.
 */
package cn.com.prinofen.smsmanager.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.smsmanager.contact.ContactCache;
import cn.com.prinofen.smsmanager.contact.ContactList;
import cn.com.prinofen.smsmanager.model.SmsListBean;
import cn.com.prinofen.smsmanager.model.SmsMessage2;
import cn.com.prinofen.smsmanager.quickmessage.SendButtonWatcher;
import cn.com.prinofen.smsmanager.transcation.SmsContentObserver;
import cn.com.prinofen.smsmanager.utils.MessageSenderUtil;
import cn.com.prinofen.smsmanager.utils.SmsCountUtil;
import cn.com.prinofen.smsmanager.utils.SmsOperations;
import cn.com.prinofen.smsmanager.utils.SmsProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.dialog.DialogToasts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Conversation screen for one SMS thread, either a single contact (mCurrentType 0) or a group (1).
 * It lists the thread's messages, sends new ones through MessageSenderUtil, reloads when the SMS
 * provider changes, and can switch to a Prinofen chat with the same number.
 */
public class SmsConversationActivity extends BaseActivity implements OnClickListener,
		SmsContentObserver.SmsDataChangedListener, MessageSenderUtil.MessageSenderListener {

	/** 短信会话Sms */
	private ListView mSmsConversationListSingle;
	/** 短信联系人 */
	private String mContact;
	/** 短信联系人号码 */
	private String mContactNum;
	/** 短信发送按钮 */
	private Button mSmsBtnSend;
	/** 短信编辑发送框 */
	private EditText mSmsEditSendMessageSingle;
	/** 按钮，转飞信或者短信 */
	private ImageView mSmsSwitchConversationSingle;
	/** 飞信请求按钮 */
	private Button mRequestBtn;
	/** 短信内容观察者 */
	private SmsContentObserver mSmsObserver;
	// 返回获得焦点的顶部按钮
	private ImageView mBackBtn;
	/** 联系人名字 */
	private TextView mNamgeTV;
	/** 联系人号码 */
	private TextView mNumberTV;
	/** 发送短信工具类 */
	private MessageSenderUtil mMessageSender;
	/**
	 * Context alias used where a Context is passed to helpers such as SendButtonWatcher.
	 */
	private Context mContext = this;
	/**
	 * Target URI built by sendRequest: "sip:" plus the digits for an id-like number, "tel:" plus
	 * the normalized number for a mobile.
	 */
	private String mUri = "";
	/**
	 * Created and configured once in init; shown while sendAction's contact lookup runs and
	 * dismissed in its callback.
	 */
	private ProgressDialogF mProgressDialog;

	/** 进入会话类型（0 单条、1 群发） */
	private int mCurrentType = 0;
	/** 是否从通知栏进入 */
	private boolean isNotification = false;
	/** 是否从短信首页进入到会话页面 */
	private boolean isFromDialogContent = false;
	// 联系人本地头像
	private Bitmap mHeadPhoto = null;

	/** 传输会话数据的 */
	public static final String FROM_CONVERSATIONDATA_EXTRA = "from_conversationdata_extra";
	/** 传输草稿内容的 */
	public static final String FROM_QM_DRAFT_EXTRA = "from_qm_draft_extra";
	/** 是否从通知栏进入 */
	public static final String FROM_QM_IS_NOTIFICATION_CLASS = "from_qm_is_notification_class";
	/** 联系人信息 */
	private ContactList contactsList;

	/** 短信 */
	private String contentSingle;

	/** 短信内容查询任务 */
	private QuerySmsTask mInitTask;
	/** 短信会话的数据 Sms */
	private List<SmsMessage2> cursors;
	/** 短信会话有草稿时 */
	private boolean mHaveDraft = false;
	/** 短信或彩信会话id */
	private String mThreadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_conversation);
		// Fetched before init so the send and resend handlers always find the sender set.
		mMessageSender = MessageSenderUtil.getInstance(SmsConversationActivity.this);
		init();
	}

	@Override
	protected void onStart() {
		// The observer comes from getInstance with a fresh main-thread Handler on each start, and
		// setListener routes its change callbacks to onSmsDataChanged here. Registering with
		// notifyForDescendants true makes changes under child URIs of CONTENT_URI fire as well.
		mSmsObserver = SmsContentObserver.getInstance(new Handler(), this);
		mSmsObserver.setListener(this);
		getContentResolver().registerContentObserver(SmsProviderUris.CONTENT_URI, true, mSmsObserver);
		// onNewIntent replaces getIntent(), so a restart reloads the thread that was opened last.
		refreshData(getIntent());
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Cancelling with cancel(true) means AsyncTask calls onCancelled instead of onPostExecute,
		// so a query that finishes while the screen is stopped never resets the list adapter.
		cancelQuerySmsList();
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Dropping the cached head photo means the next query builds its SmsMessage2 items with no
		// bitmap.
		if (null != mHeadPhoto) {
			mHeadPhoto = null;
		}
		// setIntent must come first: onStart reloads from getIntent(), so a later restart shows
		// this new thread rather than the old one.
		setIntent(intent);
		refreshData(intent);
		super.onNewIntent(intent);
	}

	private void init() {
		mSmsConversationListSingle = (ListView) findViewById(R.id.conversation_sms_list_single);
		mSmsBtnSend = (Button) findViewById(R.id.sms_btn_send);
		mSmsEditSendMessageSingle = (EditText) findViewById(R.id.sms_edit_sendmessage_single);
		mSmsSwitchConversationSingle = (ImageView) findViewById(R.id.sms_image_switch_single);
		mNamgeTV = (TextView) findViewById(R.id.sms_conversation_title_name);
		mNumberTV = (TextView) findViewById(R.id.sms_conversation_title_number);

		mBackBtn = (ImageView) findViewById(R.id.sms_conversation_title_left);
		mRequestBtn = (Button) findViewById(R.id.sms_conversation_title_fetionrequest);

		mBackBtn.setOnClickListener(this);
		mRequestBtn.setOnClickListener(this);

		mSmsBtnSend.setOnClickListener(this);
		mSmsSwitchConversationSingle.setOnClickListener(this);
		mProgressDialog = new ProgressDialogF(SmsConversationActivity.this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));

		// Send starts disabled when the editor is empty; the watcher attached below receives later
		// text changes together with the button.
		if (TextUtils.isEmpty(mSmsEditSendMessageSingle.getText().toString())) {
			mSmsBtnSend.setEnabled(false);
		}
		mSmsEditSendMessageSingle.addTextChangedListener(new SendButtonWatcher(mContext, null, mSmsBtnSend, null, 0));
	}

	private void refreshData(Intent intent) {
		String contactName = null;
		if (null != intent) {
			isFromDialogContent = intent.getBooleanExtra("extra_from_dialog_content", false);
			// Reset on every intent so a group thread opened earlier does not leave the screen in
			// group mode.
			mCurrentType = 0;
			String draft = null;
			// Both branches need the FROM_CONVERSATIONDATA_EXTRA parcel. Only this branch reads a
			// draft and the notification flag, and it always treats the thread as a single
			// contact.
			if (isFromDialogContent) {
				SmsListBean conversationData = intent.getParcelableExtra(FROM_CONVERSATIONDATA_EXTRA);
				mThreadId = conversationData.getThreadId() + "";
				mContactNum = conversationData.getAddress();
				contactName = ContactCache.getContact(conversationData.getAddress()).getName();
				draft = intent.getStringExtra(FROM_QM_DRAFT_EXTRA);
				isNotification = intent.getBooleanExtra(FROM_QM_IS_NOTIFICATION_CLASS, false);
			} else {
				SmsListBean conversationData = intent.getParcelableExtra(FROM_CONVERSATIONDATA_EXTRA);
				mThreadId = conversationData.getThreadId() + "";
				// Conversation type 0 is one contact. Any other type switches to group mode,
				// parses the recipients from the bean's draft field and sets mContactNum to the
				// string joinNames returns with "," as separator.
				if (conversationData.getConversationType() == 0) {
					mContactNum = conversationData.getAddress();
					contactName = ContactCache.getContact(conversationData.getAddress()).getName();
				} else {
					mCurrentType = 1;
					contactsList = ContactList.parse(conversationData.getDraft()); // the recipient ids
					String number = contactsList.joinNames(",");
					mContactNum = number;
				}
			}
			// contactName stays null in the group branch and when the cache has no name, so the
			// title then shows mContactNum.
			if (!TextUtils.isEmpty(contactName)) {
				mNamgeTV.setText(contactName);
			} else {
				mNamgeTV.setText(mContactNum);
			}

			// An empty or missing draft leaves whatever is already in the editor.
			if (!TextUtils.isEmpty(draft)) {
				mSmsEditSendMessageSingle.setText(draft);
			}
			PrinofenLog.debug("SmsConversationActivity", "SmsConversationActivity.refreshData:+1");
			// The whole thread is marked read each time it is opened or reopened, before its
			// messages are loaded.
			SmsOperations.markAsRead(SmsConversationActivity.this, mThreadId + "");
			startQuerySmsList();
		}
	}

	/**
	 * 保存草稿，恢复短信会话状态
	 */
	private void saveDraft() {
		// The text is read on the calling thread before the worker starts, so the background
		// thread never touches the EditText.
		final String content = null != mSmsEditSendMessageSingle ? mSmsEditSendMessageSingle.getText().toString() : "";
		// 保存草稿
		new Thread(new Runnable() {
			public void run() {
				// With a draft already stored, non-empty text overwrites it and empty text deletes
				// it. Without one, only non-empty text is saved, and empty text does nothing.
				if (mHaveDraft) {
					if (!TextUtils.isEmpty(content)) {
						// 保存草稿
						mMessageSender.saveMessage(mThreadId, mContactNum, content, null, SmsConversationAdapter.MESSAGE_TYPE_DRAFT);
					} else {
						mMessageSender.deleteMessage(mThreadId, SmsConversationAdapter.MESSAGE_TYPE_DRAFT);
					}
				} else {
					if (!TextUtils.isEmpty(content)) {
						// 保存草稿
						mMessageSender.saveMessage(mThreadId, mContactNum, content, null, SmsConversationAdapter.MESSAGE_TYPE_DRAFT);
					}
				}
			}
		}).start();
		// The observer is unregistered here, so no change callbacks reach this screen after this
		// call.
		if (null != mSmsObserver) {
			getContentResolver().unregisterContentObserver(mSmsObserver);
		}
	}

	/**
	 * 说明:开启短信查询任务
	 */
	private void startQuerySmsList() {
		// Cancelling first keeps at most one live query, so only the newest result reaches the
		// list.
		cancelQuerySmsList();
		mInitTask = new QuerySmsTask();
		// A freshly built task is always PENDING, so this check passes; execute hands mThreadId to
		// doInBackground as params[0].
		if (mInitTask.getStatus() != AsyncTask.Status.RUNNING) {
			mInitTask.execute(mThreadId);
		}
	}

	/**
	 * 说明:结束查询短信的任务
	 */
	private void cancelQuerySmsList() {
		// The isCancelled guard skips a repeated cancel of a task that was already stopped.
		if (null != mInitTask && !mInitTask.isCancelled()) {
			mInitTask.cancel(true);
		}
	}

	/**
	 * 短信数据变化回调
	 */
	@Override
	public void onSmsDataChanged() {
		// Example: an incoming message leaves one unread, so this call only marks the thread read
		// and does not reload. The reload then waits for a later change notification that finds
		// zero unread messages.
		SmsCountUtil mSmsCountUtil = new SmsCountUtil(this);
		if (mSmsCountUtil.getUnreadCount(mThreadId) > 0) {
			PrinofenLog.debug("SmsConversationActivity", "SmsConversationActivity.onSmsDataChanged:+1");
			SmsOperations.markAsRead(SmsConversationActivity.this, mThreadId + "");
		} else {
			startQuerySmsList();
		}
	}

	@Override
	public void onMessageSend() {
		Toast.makeText(SmsConversationActivity.this, "信息已发送", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onMessageSendComleted(int result_code) {
		// Reloads whatever the result is, so the new message appears with its stored status; only
		// a code other than RESULT_OK adds the failure toast.
		startQuerySmsList();
		if (result_code != Activity.RESULT_OK) {
			Toast.makeText(SmsConversationActivity.this, "信息发送失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sms_image_switch_single:
			sendRequest();
			break;
		case R.id.sms_btn_send:
			// 发送信息内容，由于是发送短信内容，所以直接短信内容即可
			contentSingle = mSmsEditSendMessageSingle.getText().toString();
			// An empty editor only shows a toast, and nothing is sent or cleared.
			if (!contentSingle.equals("")) {
				if (mCurrentType == 1 && contactsList != null) {
					// 群发：只收集号码，不发送
					HashSet<String> nums = new HashSet<String>();
					for (ContactCache e : contactsList) {
						String number = e.getNumber();
						nums.add(number);
					}
				} else {
					// A single send addresses the thread id and mContactNum set by refreshData.
					mMessageSender.sendMessage(mThreadId, mContactNum, contentSingle);
				}
				// The editor is cleared as soon as the send is handed over, before onMessageSend
				// or onMessageSendComleted report back.
				mSmsEditSendMessageSingle.setText(null);
				if (mHaveDraft) {
				}
			} else {
				Toast.makeText(SmsConversationActivity.this, "短信内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sms_conversation_title_left:
			onTitleBackPressed();
			break;
		case R.id.sms_conversation_title_fetionrequest:
			sendRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断SIM卡是否可用
	 */
	public boolean isCanUseSim() {
		// Returns true only when the SIM state is READY. Any exception, such as a failed cast of
		// the system service, is logged and gives false.
		try {
			TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void sendRequest() {
		NetworkUtil.hideSoftInput((Activity) SmsConversationActivity.this, (View) null);
		// Works only on the digits extracted from mContactNum, so separators or a leading "+" play
		// no part in the checks below.
		String mobile = PhoneUtils.extractDigits(mContactNum);
		if (TextUtils.isEmpty(mobile)) {
			DialogToasts.makeToast(this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
		} else if (mobile.length() >= 11 || RegexUtil.matches("^\\d{5,}$", mobile) || mobile.length() <= 5) {
			if (mobile.length() > 11 || mobile.length() < 5) {
				DialogToasts.makeToast(this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
				return;
			}

			// When the cached account has an empty mobile or a zero sid, it is reloaded from the
			// database before comparing.
			String account = Account2.getMobileNo();
			int accountNum = Account2.getSid();
			if (TextUtils.isEmpty(account) || accountNum == 0) {
				Account2.loadAccountFromDb();
				account = Account2.getMobileNo();
				accountNum = Account2.getSid();
			}

			// An 11-digit number must match a leading 1 followed by 3 to 8 and nine more digits;
			// any other 11-digit string is rejected.
			if (mobile.length() == 11) {
				String regex = "^[1][3-8]\\d{9}$";
				if (!RegexUtil.matches(regex, mobile)) {
					DialogToasts.makeToast(SmsConversationActivity.this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// Both the own mobile and the own sid count as self, so neither can start a chat.
			if (mobile.equals(account) || mobile.equals(String.valueOf(accountNum))) {
				DialogToasts.makeToast(SmsConversationActivity.this, "暂不支持与自己会话", Toast.LENGTH_LONG).show();
				return;
			}

			Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
			// Numbers not in mobile form are sent as a sid. For a mobile, a null from
			// toValidMobile adds no mobile extra, and mUri keeps its earlier value.
			if (!RegexUtil.matches("^[1][3-8]\\d{9}$", mobile)) {
				mUri = "sip:" + mobile;
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", mobile);

			} else {
				String validMobile = PhoneUtils.toValidMobile(mobile);
				if (null != validMobile) {
					mUri = "tel:" + validMobile;
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", validMobile);
				}
			}
			intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
			intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", 0);
			// Shown before the asynchronous lookup; the callback dismisses it only if it is still
			// showing.
			mProgressDialog.show();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Missing extras fall back to -1 for the id and status and to 1 for the
					// service status. Example: no status extra with a valid id gives statueCode
					// -1, which fails the first two tests and reaches the timeout toast.
					int dstUserId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
					int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					String sid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
					String mNickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
					String mobile = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
					intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
					int basicServiceStatus = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", 1);
					String mUri1 = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
					String mLocalName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME");
					// A found user with status 200 opens the chat directly. A 404 or a closed
					// basic service opens it only if canChatWith allows it. A negative status is
					// treated as a network timeout, and an id of -1 means the contact has not
					// opened Prinofen.
					if (statueCode == 200 && 1 == basicServiceStatus && dstUserId != -1) {
						setIntoConversation(dstUserId + "", sid, mUri1, mLocalName, mNickName);
					} else if (statueCode == 404 && dstUserId != -1 || (basicServiceStatus == 0 && dstUserId != -1)) {
						boolean b = NetworkUtil.canChatWith(SmsConversationActivity.this,
								mobile);
						if (b) {
							setIntoConversation(dstUserId + "", sid, mUri1, mLocalName, mNickName);
						} else {
							DialogToasts.makeToast(SmsConversationActivity.this, R.string.toast_search_error_404, Toast.LENGTH_LONG).show();
						}
					} else if (statueCode < 0) {
						DialogToasts.makeToast(SmsConversationActivity.this, R.string.nativecode_error_toast_network_timeout, Toast.LENGTH_LONG).show();
					} else if (dstUserId == -1) {
						DialogToasts.makeToast(SmsConversationActivity.this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
					} else {
						DialogToasts.makeToast(SmsConversationActivity.this, R.string.toast_search_error_404, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			DialogToasts.makeToast(this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 链接到会话详情界面
	 */
	void setIntoConversation(String contactId, String sid, String confromUri, String mLocalName, String mNickName) {

		// The target URI is set first and is overwritten only for a "tel:" contact id.
		Intent intent = new Intent(this, ConversationActivity.class);
		intent.putExtra("CONVERSATION_ISNEEDBACK", true);
		intent.putExtra("CONVERSATION_TARGET_URI", confromUri);

		// is from unregistered
		if (contactId.startsWith("tel:")) {
			intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true);
			intent.putExtra("CONVERSATION_TARGET_URI", contactId);
		} else {
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", contactId);
		}
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);

		// Title priority: local name, then nickname, then the cached name for mContactNum, then
		// the sid.
		if (TextUtils.isEmpty(mLocalName)) {
			if (TextUtils.isEmpty(mNickName)) {
				ContactCache contact = ContactCache.getContact(mContactNum);
				String name = contact.getName();
				if (TextUtils.isEmpty(name)) {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", sid);
				} else {
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", name);
				}
			} else {
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mNickName);
			}
		} else {
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", mLocalName);
		}
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Both back paths run the default back handling first, then handleBackforward.
		super.onBackPressed();
		handleBackforward();
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		handleBackforward();
	}

	private void handleBackforward() {
		// Only screens entered from dialog content open another screen on back: the SMS list when
		// isNotification is set, otherwise MainActivity.
		if (isFromDialogContent) {
			if (isNotification) {
				Intent intent = new Intent(this, SmsListIsformActivity.class);
				intent.putExtra("extra_from_dialog_content", isFromDialogContent);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("extra_from_dialog_content", isFromDialogContent);
				startActivity(intent);
			}
		}
	}

	/**
	 * 进入会话界面，需要查询出所有的短信会话内容
	 */
	private class QuerySmsTask extends AsyncTask<String, List<SmsMessage2>, List<SmsMessage2>> {
		@Override
		protected List<SmsMessage2> doInBackground(String... params) {
			// Runs the provider query off the main thread; onPostExecute then hands the result to
			// showMessages on the main thread.
			return queryMessages(params);
		}

		@Override
		protected void onPostExecute(List<SmsMessage2> cscursors) {
			showMessages(cscursors);
		}

		/**
		 * Reads every SMS row with thread_id equal to params[0], ordered by date ascending, so the
		 * list runs from oldest to newest. A null or empty cursor gives an empty list. listData
		 * stays null only if the query throws before the list is created.
		 */
		protected List<SmsMessage2> queryMessages(String... params) {
			ContentResolver resolver = getContentResolver();
			Uri uri = Uri.parse("content://sms/");
			String[] selectionArgs = new String[] { params[0] };
			List<SmsMessage2> listData = null;
			Cursor cursor = null;
			try {
				// A null projection returns all columns, and each one read below is looked up by
				// name.
				cursor = resolver.query(uri, null, "thread_id=?", selectionArgs, "date ASC");
				listData = new ArrayList<SmsMessage2>();
				if (null != cursor && cursor.moveToFirst()) {

					do {
						int messageId = cursor.getInt(cursor.getColumnIndex("_id"));
						String number = cursor.getString(cursor.getColumnIndex("address"));
						String body = cursor.getString(cursor.getColumnIndex("body"));
						long date = cursor.getLong(cursor.getColumnIndex("date"));
						// The row's "status" column is read as text and passed to SmsMessage2 in
						// the failedbody position.
						String failedbody = cursor.getString(cursor.getColumnIndex("status"));
						int messagetype = cursor.getInt(cursor.getColumnIndex("type"));
						// 类型 3 为草稿，不加入列表
						if (messagetype == 3) {
							Message msg = new Message();
							msg.obj = body;
						} else {
							SmsMessage2 mSmsMessage2 = new SmsMessage2(messageId, mHeadPhoto, date, body, number, failedbody, messagetype);
							listData.add(mSmsMessage2);
						}
					} while (cursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					// Closed in finally so the cursor is released on both success and exception.
					cursor.close();
				}
			}
			return listData;
		}

		/**
		 * 将草稿内容显示到编辑框
		 */
		Handler draftHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mHaveDraft = true;
				String draft = (String) msg.obj;
				if (null != draft) {
					mSmsEditSendMessageSingle.setText(draft);
					mSmsEditSendMessageSingle.setSelection(draft.length());
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * 显示短信内容
		 */
		protected void showMessages(List<SmsMessage2> cscursors) {
			super.onPostExecute(cscursors);
			// Each load replaces the shared list and builds a new adapter rather than updating the
			// old one, and the resend listener is attached to every adapter built.
			cursors = cscursors;
			SmsConversationAdapter sca = new SmsConversationAdapter(SmsConversationActivity.this, cursors);
			sca.setOnclickListener(mResendListener);
			mSmsConversationListSingle.setAdapter(sca);
			mSmsConversationListSingle.setSelection(cursors.size()); // 滚动到底部
			sca.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the SmsMessage2 stored as the clicked view's tag. Outside group mode it sends that
	 * message's body again to its address, passing the message id where the send button passes the
	 * thread id.
	 */
	private OnClickListener mResendListener = new OnClickListener() {
		public void onClick(View view) {
			SmsMessage2 mess = (SmsMessage2) view.getTag();
			if (mCurrentType == 1 && contactsList != null) {
				HashSet<String> nums = new HashSet<String>();
				for (ContactCache e : contactsList) {
					String number = e.getNumber();
					nums.add(number);
				}
			} else {
				mMessageSender.sendMessage(mess.getId(), mess.getAddress(), mess.getBody());
			}
		}
	};
}
