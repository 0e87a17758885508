/*
 * Searches for a friend by an exact phone number or numeric account id. A TextWatcher enables
 * search and the clear button only while the field has text, and the address-book icon can fill
 * the field from SystemContactActivity through onActivityResult. On search, sendRequest validates
 * the number and sends ACTION_GET_CONTACTINFO through sendAction. Its callback then opens
 * ContactNewInfoActivity or shows a toast that depends on the returned status. The mUri field is
 * written when the request is built and read again in the callback to forward it.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.RegexUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过号码精确搜索好友
 * 
 */
public class SearchNumberActivity extends BaseActivity implements
		OnClickListener {

	private EditText mNumberEditText;

	private ImageView mAddressBook;

	private Button mSearchClearButton;

	private ProgressDialogF mProgressDialog;

	/**
	 * Set to "sip:" plus the number or "tel:" plus the mobile when a request is built, and
	 * forwarded with the result; it starts as "".
	 */
	private String mUri = "";
	/**
	 * This request code ties the address-book launch in onClick to the branch in onActivityResult.
	 */
	private final int CODE_REQUEST_ADDRESSBOOK = 0;
	private Button btn_search;

	/** 当Activity创建时被调用 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("SearchNumberActivity-->onCreate");
		}
		setContentView(R.layout.activity_search_number);
		setTitle(R.string.search_number);
		initView();
	}

	private void initView() {
		mNumberEditText = (EditText) findViewById(R.id.edittext_number);
		mAddressBook = (ImageView) findViewById(R.id.imageview_addressbook);
		mSearchClearButton = (Button) findViewById(R.id.button_search_clear);
		// The clear button starts invisible and search starts disabled, and the TextWatcher
		// changes both once text appears.
		mSearchClearButton.setVisibility(View.INVISIBLE);
		mAddressBook.setOnClickListener(this);
		mSearchClearButton.setOnClickListener(this);
		mSearchClearButton.setFocusable(false);
		// 按钮初始化
		btn_search = (Button) findViewById(R.id.button_search_okay);
		btn_search.setOnClickListener(new SendClickListener());
		// 初始化
		btn_search.setEnabled(false);
		mNumberEditText.requestFocus();
		mNumberEditText.setInputType(InputType.TYPE_CLASS_PHONE); // 电话号码
		mNumberEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// onTextChanged always runs before afterTextChanged, so temp holds the current
				// text here. For example, typing one digit gives length 1, which shows the clear
				// button and enables search.
				if (temp.length() > 0) {
					mSearchClearButton.setVisibility(View.VISIBLE);
					btn_search.setEnabled(true);
				} else {
					mSearchClearButton.setVisibility(View.INVISIBLE);
					btn_search.setEnabled(false);
				}
			}
		});
		// The dialog is configured once and reused for every search, and the callback dismisses it
		// only while it is showing.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));

		// After 100 ms the task opens the soft keyboard for the field, records two traces, and
		// cancels the Timer so its thread ends. The task runs on the Timer's own thread, not the
		// main thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mNumberEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mNumberEditText, 0);
				BehaviorTally.recordTrace(160040105);
				BehaviorTally.recordTrace(160040095);
				timer.cancel();
			}
		}, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, Activity.RESULT_OK, data);
		// A missing result intent or any result other than RESULT_OK leaves the field unchanged.
		if (data == null || resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CODE_REQUEST_ADDRESSBOOK:
			String phoneNumber = data
					.getStringExtra("2131558420");
			// Setting the text fires the TextWatcher, which enables search for a non-empty number.
			mNumberEditText.setText(phoneNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * Records two traces and runs the search for each click on the search button.
	 */
	private class SendClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			BehaviorTally.recordTrace(160040096);
			BehaviorTally.recordTrace(160040106);
			sendRequest();
		}

		private void sendRequest() {
			NetworkUtil.hideSoftInput((Activity) SearchNumberActivity.this, (View) null);
			// Validation runs on the number after stripCountryCode.
			String number = PhoneUtils
					.stripCountryCode(mNumberEditText.getText().toString());

			// An empty result gets the "no number" toast.
			if (TextUtils.isEmpty(number))// 为空
			{
				DialogToasts.makeToastFromResource(SearchNumberActivity.this,
						R.string.search_contact_has_no_number,
						Toast.LENGTH_LONG).show();

			} else if (number.length() < 11
					&& !RegexUtil.matches("^\\d{5,}$",
							number) && number.length() > 5) {
				DialogToasts.makeToastFromResource(SearchNumberActivity.this,
						R.string.toast_search_error_404, Toast.LENGTH_LONG)
						.show();
			}
			// 手机号或飞信号
			else if (number.length() <= 11 && number.length() >= 5) {
				String selfMobile = Account2.getMobileNo();
				int selfSid = Account2.getSid();
				// If the cached mobile is empty or the sid is 0, the account is reloaded from the
				// database before the self-comparison.
				if (TextUtils.isEmpty(selfMobile) || selfSid == 0) {
					Account2.loadAccountFromDb();
					selfMobile = Account2.getMobileNo();
					selfSid = Account2.getSid();
				}
				// 11位但不是有效的手机号
				if (number.length() == 11
						&& !RegexUtil.matches(
								"^[1][3-8]\\d{9}$", number)) {
					DialogToasts.makeToastFromResource(SearchNumberActivity.this,
							R.string.toast_search_error_404, Toast.LENGTH_LONG)
							.show();
				} else if (number.equals(selfMobile)
						|| number.equals(String.valueOf(selfSid))) {
					DialogToasts.makeToastFromResource(SearchNumberActivity.this,
							R.string.toast_search_self_error, Toast.LENGTH_LONG)
							.show();
				} else {

					Intent intent = new Intent(
							"cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
					// A number that is not a mobile is sent as a sid with a "sip:" URI. A mobile
					// goes through toValidMobile, and if that returns null, no mobile extra is
					// added and mUri keeps its earlier value.
					if (!RegexUtil.matches("^[1][3-8]\\d{9}$",
							number)) {
						mUri = "sip:" + number;
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", number);
					} else {
						String mobile = PhoneUtils.toValidMobile(number);
						if (mobile != null) {
							mUri = "tel:" + mobile;
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
									mobile);
						}
					}
					intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", mUri);
					intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", 0);
					mProgressDialog.show();
					sendAction(intent, new ActionCallback() {

						@Override
						public void callback(Intent intent) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// Missing extras default to statecode -1 and state 1, so a reply that
							// carries no status code takes the statecode < 0 branch.
							int mUserId = intent.getIntExtra(
									"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", -1);
							int statecode = intent.getIntExtra(
									"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
							String mSid = intent
									.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID");
							String mNickName = intent
									.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
							String mMobile = intent
									.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
							String mGroupId = intent
									.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID");
							int state = intent
									.getIntExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS",
											1);
							// Only status 200 with basic service state 1 opens the contact page
							// directly, passing the user id as a string together with the returned
							// sid, nickname, mobile, group id and mUri.
							if (statecode == 200
									&& 1 == state) {
								Intent mintent = new Intent(
										SearchNumberActivity.this,
										ContactNewInfoActivity.class);
								mintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
										mUserId + "");
								mintent.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", mSid);
								mintent.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
										mNickName);
								mintent.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
										mMobile);
								mintent.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
										mGroupId);
								mintent.putExtra(
										"cn.com.prinofen.logic.EXTRA_USERINFO_URI",
										mUri);
								startActivity(mintent);

							} else {
								// On a 404 or service state 0, the contact page still opens if the
								// returned mobile exists in the device contacts; otherwise the 404
								// toast is shown.
								if (statecode == 404
										|| state == 0) {
									if (NetworkUtil.isContactExists(
											SearchNumberActivity.this, mMobile)) {

										Intent mintent = new Intent(
												SearchNumberActivity.this,
												ContactNewInfoActivity.class);
										mintent.putExtra(
												"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
												mUserId + "");
										mintent.putExtra(
												"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",
												mSid);
										mintent.putExtra(
												"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
												mMobile);
										mintent.putExtra(
												"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
												mNickName);
										mintent.putExtra(
												"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
												mGroupId);
										mintent.putExtra(
												"cn.com.prinofen.logic.EXTRA_USERINFO_URI",
												mUri);
										startActivity(mintent);
									} else {
										DialogToasts
												.makeToastFromResource(SearchNumberActivity.this,
														R.string.toast_search_error_404,
														Toast.LENGTH_LONG)
												.show();
									}
								} else {
									// A negative code, including the -1 default, gives a timeout
									// toast while a network is available and a disconnected toast
									// otherwise. Any other code gets the 404 toast.
									if (statecode < 0) {
										boolean isNetAvaliable = NetworkUtil
												.isNetworkAvailable(SearchNumberActivity.this);
										if (isNetAvaliable) {
											DialogToasts
													.makeToastFromResource(SearchNumberActivity.this,
															R.string.nativecode_error_toast_network_timeout,
															Toast.LENGTH_LONG)
													.show();
										} else {
											DialogToasts
													.makeToastFromResource(SearchNumberActivity.this,
															R.string.hint_network_disconnected_setting,
															Toast.LENGTH_LONG)
													.show();
										}
									} else {
										DialogToasts
												.makeToastFromResource(SearchNumberActivity.this,
														R.string.toast_search_error_404,
														Toast.LENGTH_LONG)
												.show();
									}
								}

							}

						}

					});
				}

			} else {
				DialogToasts.makeToastFromResource(SearchNumberActivity.this,
						R.string.toast_search_error_numberfalse, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.imageview_addressbook:
			// The address book opens only when the per-user flag stored under
			// "IS_SYSTEM_CONTACT_OPENED" plus the user id is "1", and a missing flag counts as
			// "0". Otherwise a short toast reports that system contacts are closed.
			if (PrinofenConfig.UserShareStore.getString(
					"IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(), "0")
					.equals("1")) {
				BehaviorTally.recordTrace(160040090);
				BehaviorTally.recordTrace(160040100);
				intent = new Intent(getApplicationContext(),
						SystemContactActivity.class);
				intent.putExtra("isSelectContact", true);
				startActivityForResult(intent, CODE_REQUEST_ADDRESSBOOK);
			} else {
				Toast.makeText(this,
						getString(R.string.system_contact_is_close),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_search_clear:
			// Clearing the field fires the TextWatcher, which hides the clear button and disables
			// search again.
			mNumberEditText.setText("");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("SearchNumberActivity-->onResume");
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("SearchNumberActivity-->onDestroy");
		}
	}

}
