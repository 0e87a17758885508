/*
 * Walks the user through enabling the cloud-chat service: an agreement screen with a read-only VIP
 * table, then an SMS code entry screen, switched by changeView and tracked in mCurType. Requests
 * go out as intents through sendAction, and results come back as broadcasts whose RESULT_CODE
 * handleReceiver turns into view changes, toasts or finish. The phone number is read once from the
 * user provider in initData and is used in the confirmation dialog, in the code hint and as the
 * codeId extra of the open request. A shared progress dialog spans each request, and a 60-second
 * CountDownTimer disables the SMS button after a successful code request. The receiver is built in
 * onCreate and registered in onResume, so onCreate must run first.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;

import com.obvalin.util.StringUtils2;

import java.util.ArrayList;

/**
 * 开通飞聊
 * 
 */
@SuppressLint("DefaultLocale")
public class OpenCloudChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set once the agree button is pressed; onBackPressed uses it to choose which trace to record
	 * when leaving from the agreement screen.
	 */
	private boolean isClickOpenBtn = false;
	
	// 短信验证码输入界面
	private static final int TYPE_INPUT = 1;

	// 开通飞聊界面
	private static final int TYPE_OPEN = 2;

	private View mInputCodeLayout;

	// 开通飞聊，关于飞聊服务协议文字
	private TextView mOpenCloudServiceAgreement;
	private View mOpenCloudServiceAgreementParent;
	// 同意服务协议按钮
	private Button mAgreeServiceAgreementOpenCloud;

	private BroadcastReceiver mBroadcastReceiver;
	private IntentFilter mIntentFilter;
	private String mPhoneNumber;
	private Button mNext;
	private TextView mSendMsgCode;
	private EditText mCodeInput;
	/**
	 * Holds TYPE_INPUT or TYPE_OPEN and is written only by changeView; onBackPressed reads it to
	 * decide whether back returns to the agreement screen or leaves.
	 */
	private int mCurType;
	private ProgressDialogF mProgressDialog;
	// 获取短信验证码
	private Button getSmsCode;
	// 同意服务协议复选框
	private CheckBox checkCloudService;
	private ListView viplist;
	/**
	 * viptypes, timelimits and vipnos are parallel six-entry arrays paired by index in getVips;
	 * index 0 is the table's header row.
	 */
	private String[] viptypes = { "用户类型", "非会员", "1个月会员", "3个月会员", "6个月会员", "年费会员" };
	private String[] timelimits = { "保存时间", "30天", "90天", "180天", "1年", "3年" };
	private String[] vipnos = { "-1", "-1", "50", "53", "56", "62" };
	/**
	 * Reset to false when an SMS request fails or the countdown ends.
	 */
	private boolean mIsCountDown;// 交互倒计时管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("OpenCloudChatActivity-->onCreate");
		}
		setContentView(R.layout.activity_open_cloud_chat);

		initData();
		initView();
		setListener();
		registerBroadcastReceiver();

	}

	@Override
	protected void onResume() {
		// The filter is rebuilt and the receiver registered on every resume, so the two result
		// broadcasts are handled only while the activity is in the foreground; mBroadcastReceiver
		// must already exist from onCreate.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.AccountLogic.ACTION_GET_SMS_CODE");
		mIntentFilter.addAction("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_OPEN_CLOUD_RECORD");
		AppReceivers.register(this, mBroadcastReceiver, mIntentFilter);
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("OpenCloudChatActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating getSmsCode after the activity is destroyed.
		smsCountDownTimer.cancel();
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("OpenCloudChatActivity-->onDestroy");
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mOpenCloudServiceAgreement:
			startActivity(new Intent(this, CloudChatServiceAgreementActivity.class));
			break;
		case R.id.mAgreeServiceAgreementOpenCloud:
			showSendCaptchaDialog();
			break;
		case R.id.getSmsCode:
			getSMSCode();
			BehaviorTally.recordTrace(160070055);
			break;
		case R.id.mNext:
			sendOpenCloudChatRecordAction();
			BehaviorTally.recordTrace(160070054);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a showing progress dialog and stops there; next, from the code input
		// screen, it returns to the agreement screen; only from the agreement screen does it
		// leave, recording a trace chosen by isClickOpenBtn.
		if (dismissProgressDialog()) {
			BehaviorTally.recordTrace(160070057);
			return;
		}
		if (mCurType == TYPE_INPUT) {
			changeView(TYPE_OPEN);
			BehaviorTally.recordTrace(160070056);
			return;
		} else {
			if (isClickOpenBtn) {
				BehaviorTally.recordTrace(160070052);
			} else {
				BehaviorTally.recordTrace(160070058);
			}
		}
		super.onBackPressed();
	}

	/**
	 * 从数据库里面获取手机号码
	 */
	private void initData() {
		Cursor cursor = null;
		try {
			ContentResolver cResolver = getContentResolver();
			Uri userUri = ProviderUris.userUri;
			// The user row is addressed by appending the current user id to userUri; only the
			// first row's mobile_no is read, and with no row or on an exception mPhoneNumber stays
			// null.
			userUri = Uri.withAppendedPath(userUri, String.valueOf(Account2.getUserId()));
			cursor = cResolver.query(userUri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mPhoneNumber = cursor.getString(cursor.getColumnIndex("mobile_no"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	private void handleReceiver(Intent intent) {
		String action = intent.getAction();
		// The progress dialog is dismissed before branching, so every result ends the wait started
		// by showProgressDialog; a missing RESULT_CODE reads as -1 and falls into the failure
		// branches.
		dismissProgressDialog();
		int resultCode = intent.getIntExtra("RESULT_CODE", -1);
		if ("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_OPEN_CLOUD_RECORD".equals(action)) {
		    // 结果码，成功返回200，失败返回406表示密码错误，407表示短信验证码无效(验证码失效)
			if (resultCode == 200) {
			    finish();
			    DialogToasts.makeToast(this, getString(R.string.open_cloud_chat_succeed), Toast.LENGTH_LONG).show();
			} else if (resultCode == 406) {
			    DialogToasts.makeToast(this, getString(R.string.password_verify_error), Toast.LENGTH_LONG).show();
			} else if (resultCode == 407) {
			    DialogToasts.makeToast(this, getString(R.string.sms_verify_invalid), Toast.LENGTH_LONG).show();
			} else {
			    DialogToasts.makeToast(this, getString(R.string.open_cloud_chat_failed),
			            Toast.LENGTH_LONG).show();
			}
		} else if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_SMS_CODE".equals(action)) {
			intent.getStringExtra("ERROR_MESSAGE");
			// On 200 the hint is filled with mPhoneNumber, the code input screen is shown and the
			// 60-second countdown starts; 423 and any other code keep the current screen and put a
			// failure text in mSendMsgCode.
			if (resultCode == 200) {
				mSendMsgCode.setText(getString(R.string.activity_register_hint_register, mPhoneNumber));
			    changeView(TYPE_INPUT);
			    // 获取短信倒计时60秒
			    countDownTimer();
			} else if (resultCode == 423) {
				mIsCountDown = false;
			    mSendMsgCode.setText("获取短信验证码超过频率限制");
                DialogToasts.makeToast(this, getString(R.string.sms_get_limit),
                        Toast.LENGTH_LONG).show();
			} else {
				mIsCountDown = false;
			    mSendMsgCode.setText("短信获取失败");
                DialogToasts.makeToast(this, getString(R.string.sms_get_failed),
                        Toast.LENGTH_LONG).show();
			}
		} else if("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_CLOSED_CLOUD_RECORD".equals(action)){
			// 关闭云聊记录消息通知
		}
	}

	/**
	 * 设置事件监听
	 */
	private void setListener() {
		// 开通飞聊，飞聊服务协议文字监听
		mOpenCloudServiceAgreement.setOnClickListener(this);
		// 开通飞聊同意飞聊服务协议监听
		mAgreeServiceAgreementOpenCloud.setOnClickListener(this);
		// 获取短信验证码
		getSmsCode.setOnClickListener(this);
		mNext.setOnClickListener(this);
		// The agree button is enabled exactly while the checkbox is checked; the setChecked call
		// in initView runs before this listener is set, so it does not trigger it.
		checkCloudService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mAgreeServiceAgreementOpenCloud.setEnabled(true);
				} else {
					mAgreeServiceAgreementOpenCloud.setEnabled(false);
				}
			}
		});

	}

	private void initView() {
		// 开通飞聊，飞聊服务协议文字
		mOpenCloudServiceAgreement = (TextView) findViewById(R.id.mOpenCloudServiceAgreement);
		String agreement = getString(R.string.chat_service_agreement_title);
		// The agreement title is wrapped in the book-title marks 《 and 》.
		mOpenCloudServiceAgreement.setText("《" + agreement + "》");

		// 开通飞聊，同意飞聊服务协议
		mAgreeServiceAgreementOpenCloud = (Button) findViewById(R.id.mAgreeServiceAgreementOpenCloud);
		mOpenCloudServiceAgreementParent = findViewById(R.id.mOpenCloudServiceAgreementParent);

		viplist = (ListView) findViewById(R.id.vip_list);
		checkCloudService = (CheckBox) findViewById(R.id.checkCloudService);
		checkCloudService.setChecked(true);

		// 输入验证码界面
		mInputCodeLayout = findViewById(R.id.mInputCodeLayout);
		// 短信下发给到提示用户
		mSendMsgCode = (TextView) findViewById(R.id.mSendMsgCode);

		// 输入验证码
		mCodeInput = (EditText) findViewById(R.id.mCodeInput);

		// 获取短信验证码按钮
		getSmsCode = (Button) findViewById(R.id.getSmsCode);
		// 下一步

		mNext = (Button) findViewById(R.id.mNext);
		// The VIP table is display-only: the list is disabled, so its rows take no clicks.
		VipAdapter vipAdapter = new VipAdapter(this, getVips());
		viplist.setAdapter(vipAdapter);
		viplist.setEnabled(false);

		// The screen starts on the agreement view.
		changeView(TYPE_OPEN);

	}


	public class Vip {
		String usertype;
		String timelimit;
		String vip;

		public String getUsertype() {
			return usertype;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}

		public String getTimelimit() {
			return timelimit;
		}

		public void setTimelimit(String timelimit) {
			this.timelimit = timelimit;
		}

		public String getVip() {
			return vip;
		}

		public void setVip(String vip) {
			this.vip = vip;
		}

	}

	/**
	 * Builds six Vip rows by index from the parallel arrays; the bound 6 has to match their
	 * length.
	 */
	public ArrayList<Vip> getVips() {
		ArrayList<Vip> vips = new ArrayList<OpenCloudChatActivity.Vip>();
		for (int i = 0; i < 6; i++) {
			Vip vip = new Vip();
			vip.setUsertype(viptypes[i]);
			vip.setTimelimit(timelimits[i]);
			vip.setVip(vipnos[i]);
			vips.add(vip);
		}

		return vips;
	}

	public class VipAdapter extends BaseAdapter {
		LayoutInflater listContainer;

		public VipAdapter(Context context, ArrayList<Vip> vips) {
			this.vips = vips;
			listContainer = LayoutInflater.from(context);
			// services is read once when the adapter is built, so the highlighted row does not
			// change while the screen is open.
			services = Account2.getStoredServices();
		}

		String services;
		private ArrayList<Vip> vips;

		@Override
		public int getCount() {
			return vips.size();
		}

		@Override
		public Object getItem(int position) {
			return vips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = listContainer.inflate(R.layout.item_viplist, null);
			TextView user_type = (TextView) convertView
					.findViewById(R.id.user_type);
			TextView time_limit = (TextView) convertView
					.findViewById(R.id.time_limit);

			// One row is painted blue: with no stored services, row 1; otherwise the codes are
			// tested from "62" down to "50", and the first found picks row 5, 4, 3 or 2, the rows
			// holding that code in vipnos; if none is found, row 1. Example: services "50,56"
			// matches "56" before "50" is tested, so row 4 is blue. contains is a substring test,
			// so a code inside a longer number also matches.
			if (null == services) {
				if (position == 1) {
					user_type.setTextColor(Color.BLUE);
					time_limit.setTextColor(Color.BLUE);
				}
			} else if (services.contains("62")) {
				if (position == 5) {
					user_type.setTextColor(Color.BLUE);
					time_limit.setTextColor(Color.BLUE);
				}
			}
			else if(services.contains("56")){
				if (position == 4) {
					user_type.setTextColor(Color.BLUE);
					time_limit.setTextColor(Color.BLUE);
				}
			}
			else if(services.contains("53")){
				if (position == 3) {
					user_type.setTextColor(Color.BLUE);
					time_limit.setTextColor(Color.BLUE);
				}
			}
			else if(services.contains("50")){
				if (position == 2) {
					user_type.setTextColor(Color.BLUE);
					time_limit.setTextColor(Color.BLUE);
				}
			}
			else {
				if (position == 1) {
					user_type.setTextColor(Color.BLUE);
					time_limit.setTextColor(Color.BLUE);
				}
			}

			user_type.setText(vips.get(position).getUsertype());
			time_limit.setText(vips.get(position).getTimelimit());
			return convertView;
		}

	}

	/** 动态变换页面 **/
	private void changeView(int type) {
		// The title and which of the two panels is visible both follow type; any other value keeps
		// the open title and hides both panels.
		mCurType = type;
		int strId = R.string.open_cloud_chat_title;
		if (type == TYPE_OPEN) {
			strId = R.string.open_cloud_chat_title;
		} else if (type == TYPE_INPUT) {
			strId = R.string.activity_register_title_code;
		}
		setTitle(strId);
		mOpenCloudServiceAgreementParent.setVisibility((type == TYPE_OPEN) ? View.VISIBLE
				: View.GONE);
		mInputCodeLayout.setVisibility((type == TYPE_INPUT) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * 提交短信验证码开通飞聊
	 */
	private void sendOpenCloudChatRecordAction() {
		// The code is checked locally first; only a non-empty six-character value shows the
		// progress dialog and sends the request.
		String codeValueString = mCodeInput.getText().toString();
		if (!verifySmsCode(codeValueString)) {
			return;
		}
		showProgressDialog();
		// mPhoneNumber is sent as the codeId extra together with the entered code.
		sendOpenCloud(this.mPhoneNumber, codeValueString);
	}

	/**
	 * 校验输入的短信验证码
	 */
	private boolean verifySmsCode(String codeValue) {
		// Empty input, and any length other than six, each show a toast and return false.
		if (StringUtils2.isEmpty(codeValue)) {
		    DialogToasts.makeToast(this, getString(R.string.verify_error),
                    Toast.LENGTH_LONG).show();
			return false;
		} else if (codeValue.length() != 6) {
            DialogToasts.makeToast(this, getString(R.string.password_verify_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

		return true;
	}
	
    /**
     * 触发获取短信验证码意图
     */
    @SuppressLint("SimpleDateFormat")
	private void getSMSCode() {
    	
    	 // The stored ENCRYPT_CREDENTIAL, or an empty string if none is stored, is sent as the
    	 // Cookie extra; the reply arrives as the ACTION_GET_SMS_CODE broadcast.
    	 showProgressDialog();
        String encryptCredential = PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_SMS_CODE");
        intent.putExtra("Cookie", encryptCredential);
        sendAction(intent);
        
    }

	@SuppressLint("DefaultLocale")
	public static String toUUID(String token) {
		// Upper-cases the token and inserts hyphens after characters 8, 12, 16 and 20, so a
		// 32-character token becomes groups of 8-4-4-4-12; a token shorter than 20 characters
		// makes substring throw.
		token = token.toUpperCase();
		StringBuffer sb = new StringBuffer();
		sb.append(token.substring(0, 8)).append("-").append(token.substring(8, 12)).append("-")
				.append(token.substring(12, 16)).append("-").append(token.substring(16, 20)).append("-")
				.append(token.substring(20));
		return sb.toString();
	}

	/**
	 * Show the progress dialog.
	 */
	private void showProgressDialog() {
		// The dialog is created once and reused; because it is cancelable, the user can dismiss it
		// before any result arrives.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialogF(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
		mProgressDialog.show();
	}

	/** Dismiss the progress dialog. */
	private boolean dismissProgressDialog() {
		// Returns true only when a showing dialog was dismissed, which lets onBackPressed consume
		// that back press.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				return true;
			}
		}
		return false;
	}

	/**
	 * 调用开通飞聊接口
	 */
	private void sendOpenCloud(String codeId, String codeValue) {
		Intent intent = new Intent("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_OPEN_CLOUD_RECORD");
		intent.putExtra("codeId", codeId);
		intent.putExtra("codeValue", codeValue);
		sendAction(intent);
	}

	/**
	 * 调用关闭飞聊接口
	 */
	private void sendCloseCloud() {
		// Sends the close request with no extras.
		Intent intent = new Intent("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_CLOSED_CLOUD_RECORD");
		sendAction(intent);
	}

	/**
	 * Register the broadcast receiver.
	 */
	private void registerBroadcastReceiver() {
		// Only creates the receiver; onResume registers it.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleReceiver(intent);
			}
		};
	}


	/**
	 * 发送验证码前弹出提示框
	 */
	private void showSendCaptchaDialog() {
		// The flag is set as the dialog opens, whether the user then confirms or cancels.
		isClickOpenBtn = true;
		final String phoneTitle = getString(R.string.send_captcha_to_phone) + ":"
				+ mPhoneNumber;
		new AlertDialogF.AlertDialogBuilder(OpenCloudChatActivity.this).setTitle(R.string.public_dialog_title)
				.setMessage(phoneTitle).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getSMSCode();
						BehaviorTally.recordTrace(160070053);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						BehaviorTally.recordTrace(160070057);
					}
				}).create().show();
	}

	/**
	 * 获取短信验证码等待60
	 */
	private final int COUNT_DOWN_TIMER = 60000;

	/**
	 * 获取短信验证码倒计时
	 */
	private void countDownTimer() {
		// Cancelling before start restarts the full 60 seconds if another code request succeeds
		// during a countdown.
		smsCountDownTimer.cancel();
		smsCountDownTimer.start();
	}

	/**
	 * 短信验证码等待时间
	 */
	private CountDownTimer smsCountDownTimer = new CountDownTimer(COUNT_DOWN_TIMER, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Each one-second tick keeps the button disabled and shows the whole seconds left,
			// e.g. 59000 ms left shows "59".
			getSmsCode.setTextColor(0xFF0076D3);
			getSmsCode.setEnabled(false);
			getSmsCode.setText(millisUntilFinished / 1000 + "");
		}

		@Override
		public void onFinish() {
			// When time runs out, the button is re-enabled with its label and white text.
			getSmsCode.setTextColor(getResources().getColor(R.color.white));
			getSmsCode.setEnabled(true);
			getSmsCode.setText(R.string.activity_register_get_smscode);
			mIsCountDown = false;
		}
	};

}
