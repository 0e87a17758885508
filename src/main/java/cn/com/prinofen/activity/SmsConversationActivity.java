package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SmsConversationAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import android.widget.Toast;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import android.telephony.PhoneNumberUtils;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.SmsItem;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AdapterView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SmsConversationActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mRequestBtn;
	private PullDownRefreshListView mSmsConversationListSingle;
	private Button mSmsBtnSend;
	private EditText mSmsEditSendMessageSingle;
	private ImageView mSmsSwitchConversationSingle;
	private TextView mNamgeTV;
	private TextView mNumberTV;
	private ImageView mBackBtn;

	private String mContact;
	private String mContactNum;
	/**
	 * Thread id from the intent. It is the filter in InitTask's query and is written as thread_id
	 * on every row this screen inserts.
	 */
	private String mThreadId;
	/**
	 * URI passed to the contact lookup. Only sendRequest sets it, and it keeps its value between
	 * calls, so it stays unchanged whenever neither branch there assigns it.
	 */
	private String mUri = "";  
    /**
     * Static, so every instance shares it. The receiver sets 1 after a successful send report and
     * 2 after a failed one, and this class never sets it back to 0.
     */
    public static int isSmsSendSucceed = 0; // 短信发送状态标志	
	/**
	 * Also static. It is set to 1 only on a successful send report and is not cleared in this
	 * class.
	 */
	public static int jumpRefresh = 0; // 跳转刷新标志
	/**
	 * A random UUID per activity instance makes the action unique, so this instance's filter does
	 * not match send reports built by other instances.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN." + UUID.randomUUID().toString();
	private SmsSendReceiver sendReceiver;
	private String contentSingle;
	public static String ACTION = "cn.com.prinofen.util.SmsReceiver";
	/**
	 * Time the last message was handed to SmsManager. It becomes the date of the row inserted when
	 * the send report arrives.
	 */
	private long nowTime;


	private ProgressDialogF mProgressDialog;

	/**
	 * Created on the main thread, so its Handler runs onChange there. It fires for any SMS change,
	 * including the rows SmsSendReceiver inserts and updates.
	 */
	private ContentObserver cob = new ContentObserver(new Handler()) {

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			// Each change starts a fresh task with the current thread id. Tasks are not cancelled,
			// so a burst of changes can run several reloads, and each one replaces the adapter.
			new InitTask(mThreadId).execute();

			super.onChange(selfChange);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowNoTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_conversation);
		init();
		initReceiver();
		// Watching the whole SMS provider with descendants keeps the list current as messages
		// arrive or are written by the send receiver. It is unregistered in onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true , cob);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent() still returns the launching intent. The new
		// extras reach only the fields and the list.
		refreshData(intent);
		super.onNewIntent(intent);
	}

	private void initTtitle() {
		Button btn = new Button(this);
		btn.setBackgroundResource(R.drawable.beside_base_header_right_button_drawable);
		btn.setText(R.string.sms_conversation_prinofen_request);
		btn.setPadding(5, 0, 5, 0);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		requestWindowTitle(true, btn);
	}

	private void initReceiver() {
		IntentFilter sendFilter = new IntentFilter(SMS_SEND_ACTIOIN);
		sendReceiver = new SmsSendReceiver();
		// Registered through AppReceivers and removed in onDestroy with unregisterReceiver.
		AppReceivers.register(this, sendReceiver, sendFilter);
	}

	private void init() {
		mSmsConversationListSingle = (PullDownRefreshListView) findViewById(R.id.conversation_sms_list_single);
		mSmsBtnSend = (Button) findViewById(R.id.sms_btn_send);
		mSmsEditSendMessageSingle = (EditText) findViewById(R.id.sms_edit_sendmessage_single);
		mSmsSwitchConversationSingle = (ImageView) findViewById(R.id.sms_image_switch_single);
		mNamgeTV = (TextView) findViewById(R.id.sms_conversation_title_name);
		mNumberTV = (TextView) findViewById(R.id.sms_conversation_title_number);
		mBackBtn = (ImageView) findViewById(R.id.sms_conversation_title_left);
		mRequestBtn = (Button)findViewById(R.id.sms_conversation_title_fetionrequest);
		mBackBtn.setOnClickListener(this);
		mRequestBtn.setOnClickListener(this);
		mSmsBtnSend.setOnClickListener(this);
		mSmsSwitchConversationSingle.setOnClickListener(this);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));

		// The intent is read after the views are bound, because setSmsTitle writes into mNamgeTV
		// and mNumberTV.
		refreshData(getIntent());
	}

	private void refreshData(Intent intent) {
		String contactNameNum = intent.getStringExtra("smsnameNum");
		mThreadId = intent.getStringExtra("smsItemId");
		setSmsTitle(contactNameNum);
		InitTask t = new InitTask(mThreadId);
		t.execute();
	}

	private void setSmsTitle(String contactNameNum) {

		// Expects "name(number)". For example, "Home(13800000000)" gives mContact "Home" and
		// mContactNum "13800000000". A string without "(" is taken whole as the number, and the
		// name is left empty.
		if (contactNameNum != null && !contactNameNum.equals("")) {
			int start = contactNameNum.indexOf("(");
			int end = contactNameNum.indexOf(")");

			if (start != -1) {
				mContact = contactNameNum.substring(0, start);
				mContactNum = contactNameNum.substring(start + 1, end);
			} else {
				mContact = "";
				mContactNum = contactNameNum;
			}
		} else {
			// Null or empty input shows the fallback name and hides the number line.
			mContact = "未知";
			mContactNum = "";
		}
		// Each label is hidden when its text is empty, so a bare number shows only the number
		// line.
		if (mContact == "" || "".equals(mContact)) {
			mNamgeTV.setVisibility(View.GONE);
		} else {
			mNamgeTV.setVisibility(View.VISIBLE);
		}
		if (mContactNum == "" || "".equals(mContactNum)) {
			mNumberTV.setVisibility(View.GONE);
		} else {
			mNumberTV.setVisibility(View.VISIBLE);
		}
		mNamgeTV.setText(mContact);
		mNumberTV.setText(mContactNum);
	}

	/***
	 * 
	 * 通过电话号码获取联系人的头像，未找到联系人时返回 null
	 */
	protected Bitmap getHeadPhoto(String number) {

		Bitmap photo = null;
		String phoneNumber = number;
		// The phones filter URI matches contacts by number. Only the first match's contact_id is
		// used to open a photo stream.
		Uri uri = Uri
				.parse("content://com.android.contacts/data/phones/filter/"
						+ phoneNumber);
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c.getCount() > 0) {// 通过电话号码搜索到了
			c.moveToFirst();
			Long id = c.getLong(c.getColumnIndex("contact_id"));
			Uri teleImageUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(getContentResolver(),
							teleImageUri);
			// On the match path the cursor is closed before decoding; on the no-match path the
			// else branch closes it.
			c.close();
			photo = BitmapFactory.decodeStream(input);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return photo;
		} else {
			if (c != null)
				c.close();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_image_switch_single:
			sendRequest();
			break;

		case R.id.sms_btn_send:
			// The SIM must report SIM_STATE_READY before anything is sent. Otherwise only a toast
			// appears, and the typed text stays in the field.
			if (!isCanUseSim()) {
				Toast.makeText(SmsConversationActivity.this, "SIM卡不可读",
						Toast.LENGTH_SHORT).show();
			} else {
				contentSingle = mSmsEditSendMessageSingle.getText().toString();
				if (!contentSingle.equals("")) {
					sendSmsManager(contentSingle);
					// The field is cleared as soon as the text is handed to SmsManager, before any
					// send report arrives.
					mSmsEditSendMessageSingle.setText(null);
				} else {
					Toast.makeText(SmsConversationActivity.this, "短信内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.sms_conversation_title_left:
			onTitleBackPressed();
			break;
			
            // The title request button and the switch image both lead to the same chat lookup.
            case R.id.sms_conversation_title_fetionrequest:
                sendRequest();
                break;
		default:
			break;
		}
	}

	/** 判断手机卡是否可用 */
	public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the service lookup ends in false, so a failed telephony lookup
			// reads as an unusable SIM.
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void sendSmsManager(String content) {
		Intent sentIntent = new Intent(SMS_SEND_ACTIOIN);
		// setPackage limits the broadcast to this app. The body travels as an extra so the
		// receiver can store the exact text that was sent.
		sentIntent.setPackage(getPackageName());
		sentIntent.putExtra("sms_body", content);
		SmsManager smsManager = SmsManager.getDefault();
		// The request code comes from the current time, so each send gets its own PendingIntent.
		// With a shared code, FLAG_UPDATE_CURRENT would replace the body extra of a send that is
		// still pending.
		PendingIntent sentPI = PendingIntent.getBroadcast(this,
				(int) System.currentTimeMillis(), sentIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Texts of 70 characters or more are split by divideMessage. Only the last part carries
		// sentPI, so one report arrives per message, based on the last part, and the full body is
		// stored in a single row.
		if (content.length() >= 70) {
			List<String> contents = smsManager.divideMessage(content);
			for (int i = 0; i < contents.size(); i++) {
				smsManager.sendTextMessage(mContactNum, null, contents.get(i),
						i == contents.size() - 1 ? sentPI : null, null);
			}
		} else {
			smsManager
					.sendTextMessage(mContactNum, null, content, sentPI, null);
		}
		// Recorded after the send calls, so the stored date is the hand-off time rather than the
		// time of the report.
		nowTime = System.currentTimeMillis();

	}

	/**
	 * Handles the sentPI broadcast. The result code decides whether the carried body is stored as
	 * sent or as failed, and then the list reloads.
	 */
	public class SmsSendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String sentBody = intent.getStringExtra("sms_body");
				// Only RESULT_OK counts as sent. Every other code, including SmsManager's error
				// codes, takes the failure branch.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.d("lmn", "SmsSendReceiver----发送短信成功---------------------------");
					// Writes the text carried by the intent of this send report.
					writeToDataBase(sentBody, null);
					isSmsSendSucceed = 1; // 短信发送成功标志
					jumpRefresh = 1;
					break;
				default:
					Log.d("lmn", "SmsSendReceiver----发送短信失败---------------------------");
					writeToDataBaseFail(sentBody, null);
					isSmsSendSucceed = 2; // 短信发送失败标识
					break;
				}
				// Reloads after the row is written so the new message shows. The content observer
				// also fires for the same write.
				InitTask t = new InitTask(mThreadId);
				t.execute();

			} catch (Exception e) {
				// Any exception here, including one from the provider writes, is swallowed, and
				// the reload is skipped.
				e.getStackTrace();
			}
		}
	}

	/**
	 * Inserts the outgoing row with this thread's id and number, the date from nowTime, and marked
	 * as read. The returned Uri points at the new row for the status update that follows.
	 */
	private Uri writeToDataBaseQueued(String body, String person) {
		ContentValues values = new ContentValues();
		values.put("thread_id", mThreadId);
		values.put("date", nowTime);
		values.put("address", mContactNum);
		values.put("body", body);
		values.put("type", "6");// 更新状态为排队中
		values.put("read", "1");
		values.put("person", person);
		Uri inserted_uri = getContentResolver().insert(
				Uri.parse("content://sms/"), values);
		return inserted_uri;
	}

	private void writeToDataBase(String body, String person) {

		// The row is first written as queued, then moved to sent by updating that same Uri, so one
		// report yields one row.
		Uri inserted_uri = writeToDataBaseQueued(body, person);
		inserted_uri.toString();
		ContentValues values = new ContentValues();
		values.put("type", "2");// 更新状态为已发送
		getContentResolver().update(inserted_uri, values, null, null);

	}

	private void writeToDataBaseFail(String body, String person) {
		// Same two steps as writeToDataBase, but it ends at the failed type, so the message still
		// appears in the thread.
		Uri inserted_uri = writeToDataBaseQueued(body, person);
		ContentValues values = new ContentValues();
		values.put("type", "5");// 更新状态为发送失败
		getContentResolver().update(inserted_uri, values, null, null);
	}

	/**
	 * Loads the newest messages of one thread off the main thread. The id comes from the
	 * constructor, so execute's parameters go unused.
	 */
	class InitTask extends AsyncTask<String, Integer, ArrayList<SmsItem>> {

		private String smsItemId;
		private ArrayList<SmsItem> datas;

		public InitTask(String smsItemId) {
			super();
			this.smsItemId = smsItemId;
		}

		@Override
		protected ArrayList<SmsItem> doInBackground(String... params) {
			// The limit is carried in the sort order. A thread with ids 1 to 40 returns only 40,
			// 39, and so on down to 31.
			Cursor query = getContentResolver().query(
					Uri.parse("content://sms/"),  
					 null, "thread_id=?",
                                          new String[] { smsItemId },  
					"_id DESC LIMIT 10");
			datas = new ArrayList<SmsItem>();
			if (query.moveToFirst()) {
				do {
                     String phoneNumber = query.getString(query
                                .getColumnIndex("address"));

                   String content = query.getString(query
					.getColumnIndex("body"));
				   long date = query.getLong(query.getColumnIndex("date"));
				   String status = query.getString(query
					.getColumnIndex("status"));
				   int type = query.getInt(query.getColumnIndex("type"));

					// The address is normalized before the photo lookup and stored in that form in
					// the item. Each row runs its own contacts query, so a thread with one number
					// repeats the same lookup up to ten times.
					String normalizePhoneNumber = PhoneNumberUtils
							.normalizeNumber(phoneNumber);

					// 获取联系人图标
					Bitmap photo = getHeadPhoto(normalizePhoneNumber);

					// 创建短信对象
					SmsItem item = new SmsItem(photo, date, content,
							normalizePhoneNumber, status, type);
					datas.add(item);
				} while (query.moveToNext());
			}
			query.close();
			return datas;
		}

		@Override
		protected void onPostExecute(ArrayList<SmsItem> datas) {
			super.onPostExecute(datas);

			// Reversing turns newest-first into oldest-first, so 40 to 31 displays as 31 to 40,
			// with the newest message at the bottom.
			Collections.reverse(datas);
			Bitmap mThisPhoneLogo = getThisPhonePhoto();
			// A new adapter is built on every reload, and the device's own photo is looked up
			// again here on the main thread.
			SmsConversationAdapter adapter = new SmsConversationAdapter(
					SmsConversationActivity.this, datas, mThisPhoneLogo);
			mSmsConversationListSingle.setAdapter(adapter);
			mSmsConversationListSingle
					.setOnItemClickListener(new mSmsConversationListListener());
			// Selecting index size, one past the last row, scrolls the list to its end.
			mSmsConversationListSingle.setSelection(datas.size());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Item clicks are accepted but do nothing.
	 */
	public class mSmsConversationListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	private Bitmap getThisPhonePhoto() {
		String normalizeNumber = PhoneNumberUtils
				.normalizeNumber(getThisPhoneNum());
		Bitmap headPhoto = null;
		// When the device number normalizes to empty, no lookup runs and the adapter gets a null
		// photo.
		if (!TextUtils.isEmpty(normalizeNumber)) {
			headPhoto = getHeadPhoto(normalizeNumber);
		}
		return headPhoto;
	}

	private String getThisPhoneNum() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number can return null or an empty string when the SIM stores no number.
		String line1Number = tm.getLine1Number();// 获取本机电话号码
		return line1Number;
	}
	
    @Override
    protected void onDestroy() {
        // Removes the receiver and observer registered in onCreate so neither outlives the
        // activity.
        if (sendReceiver != null) {
            unregisterReceiver(sendReceiver);
            sendReceiver = null;
        }
        getContentResolver().unregisterContentObserver(cob);
        super.onDestroy();
    }
    /**
     * 电话号码或者飞信号码  跳转到聊天对话界面
     * */
    private void sendRequest() {

        NetworkUtil.hideSoftInput(SmsConversationActivity.this, (View) null);

        // normalizeNumber reduces the stored number to its dialable form, and the length checks
        // below run on that form.
        String sid = PhoneNumberUtils.normalizeNumber(mContactNum);

        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(SmsConversationActivity.this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
            return;
        }

        // Rejects 6 to 10 characters that are not all digits, for example "+12345678".
        if (sid.length() < 11 && !RegexUtil.matches("^\\d{5,}$", sid) && sid.length() > 5) {
            Toast.makeText(SmsConversationActivity.this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
            return;
        }
        
        // Only 5 to 11 characters pass. For example, "+8613800000000" has 14 characters and is
        // refused.
        if (sid.length() > 11 || sid.length() < 5) {
            Toast.makeText(SmsConversationActivity.this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
            return;
        }
        
        String mySid = String.valueOf(Account2.getSid());
        int myUserId = Account2.getUserId();
        // An empty sid or a zero user id triggers a reload of the account from the database before
        // the self-checks.
        if (TextUtils.isEmpty(mySid) || myUserId == 0) {
            Account2.loadAccountFromDb();
            mySid = String.valueOf(Account2.getSid());
            myUserId = Account2.getUserId();
        }
        // 简单的判断一下手机号码
        if (sid.length() == 11 && !RegexUtil.matches("^[1][3-8]+\\d{9}$", sid)) {
            // An 11-digit number must be 1 followed by a digit from 3 to 8 and nine more digits.
            // 13800000000 passes and 12800000000 is refused.
            Toast.makeText(SmsConversationActivity.this, "对方没有开通飞信", Toast.LENGTH_LONG).show();
            return;
        }
        // 不能与自己的手机号、userId、SID 会话
        if (sid.equals(mySid) || sid.equals(String.valueOf(myUserId))) {
            // The target is compared as a string with both the account sid and the user id.
            Toast.makeText(SmsConversationActivity.this, "暂不支持与自己会话", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
        // 非手机号按飞信号处理
        if (!RegexUtil.matches("^[1][3-8]+\\d{9}$", sid)) {
            // Anything that does not match the mobile pattern, such as a 9-digit id, is sent as a
            // sip URI along with the sid extra.
            mUri = "sip:" + sid;
            intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", sid);
        } else {// 手机号
            // For a mobile, the URI and the mobile extra are set only when PhoneUtils returns a
            // number. Otherwise mUri keeps its earlier value.
            String mMobile = PhoneUtils.getMobileNumber(sid);

            if (mMobile != null) {
                mUri = "tel:" + mMobile;
                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mMobile);
            }
        }

        intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
        intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", 0);

        // The dialog stays up until the callback dismisses it. init made it ignore touches outside
        // it.
        mProgressDialog.show();
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent intent) {

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Missing extras default to -1 for the user id and status code, and to 1 for the
                // service status.
                int userId = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
                int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                String sid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
                String nickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
                String mobile = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
                intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
                int basicServiceStatus = intent
                        .getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", 1);
                String uri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
                String localName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_LOCAL_NAME");
                // The chat opens directly only with status 200, basic service active and a known
                // user id.
                if (statueCode == 200 && 1 == basicServiceStatus && userId != -1) {
                    setIntoConversation("" + userId, sid, uri, localName, nickName);
                } else if ((statueCode == 404 && userId != -1) || (basicServiceStatus == 0 && userId != -1)) {
                    // 判断是否为注册过的手机号码
                    if (NetworkUtil.canChatWith(SmsConversationActivity.this, mobile)) {
                        // A 404, or an inactive service, with a known user still opens the chat
                        // when NetworkUtil.canChatWith accepts the mobile number.
                        setIntoConversation("" + userId, sid, uri, localName, nickName);
                        return;
                    }

                    Toast.makeText(SmsConversationActivity.this, R.string.toast_search_error_404,
                            Toast.LENGTH_LONG).show();
                } else if (statueCode < 0) {
                    // A negative status, including a missing one, is reported as a network
                    // timeout.
                    Toast.makeText(SmsConversationActivity.this,
                            R.string.nativecode_error_toast_network_timeout, Toast.LENGTH_LONG).show();
                } else if (userId == -1) {
                    Toast.makeText(SmsConversationActivity.this, "对方没有开通飞信",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SmsConversationActivity.this, R.string.toast_search_error_404,
                            Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * 进入聊天对话界面
     */

    void setIntoConversation(String userId, String sid, String uri, String localName, String nickName) {

        // CONVERSATION_TARGET_URI first gets the lookup URI. For an id starting with "tel:", it is
        // overwritten with that id and the target is marked unregistered. Otherwise the id goes in
        // as the conversation target.
        Intent intent = new Intent(SmsConversationActivity.this, ConversationActivity.class);
        intent.putExtra("CONVERSATION_ISNEEDBACK", true);
        intent.putExtra("CONVERSATION_TARGET_URI", uri);
        // 判断如果是未注册用户
        if (userId.startsWith("tel:")) {
            intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true);
            intent.putExtra("CONVERSATION_TARGET_URI", userId);
        } else {
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
        }
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
        // The local contact name is used when it is non-empty; otherwise the title falls back to
        // the server nickname.
        if (!TextUtils.isEmpty(localName) && !localName.equals("")) {
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", localName);
        } else {
            intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", nickName);
        }

        startActivity(intent);
    }

}
