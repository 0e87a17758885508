/*
 * Lets the user bind an enterprise mail account with a password, or, once bound, unbind it, open
 * the mailbox, toggle new-mail alerts and choose in-app or web opening. initView reads
 * EMAIL_STATUS from PrinofenConfig.UserShareStore and shows either the password pane or the bound
 * pane. Each request builds an action Intent, shows the shared progress dialog and passes the
 * Intent to sendAction. Its callback dismisses the dialog, lets handleNativeStatusCode screen
 * local negative codes, then maps the server code to a toast and store updates. Most success and
 * 404 paths call initView again so the panes redraw from the store.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.view.PrinofenSwitch;

import java.util.Timer;
import java.util.TimerTask;

/** 绑定飞信邮箱 */
public class OrgEmailBindingActivity extends BaseActivity implements View.OnClickListener {
	private TextView mEmailAccount;
	private TextView mEmailAccountTV;
	private EditText mPasswordET;
	private Button mBindingBtn;
	private Button mUnBindingBtn;
	private View mBindingView;
	private View mUnBindingView;
	private RelativeLayout mParentView;
	private View mEmailScanView;//邮箱扫描
	private TextView mEmailWapAddrTextView;//邮箱登陆地址
	private RadioButton mEmailAppRadioButton;//邮箱内置
	private RadioButton mEmailWapRadioButton;//邮箱外链
	private PrinofenSwitch mNewEmailNotifyFSwitch;//邮箱提醒开/关
	/**
	 * One dialog shared by every request; initView builds a new one on each call.
	 */
	private ProgressDialogF progressDialogF;
	
	private static final int ORG_EMAIL_STATUS_UNBINDIG = 0;
	private static final int ORG_EMAIL_STATUS_BINDING = 1;
	private static final int ORG_EMAIL_PASSWORD_MAX_LENGTH = 16;

	/**
	 * Server codes read from the reply's status extra. Each callback maps them separately, so one
	 * code can mean different things: 406 is a bind failure in bindingOrgEmail but a wrong
	 * password in modifyOrgEmailPwd.
	 */
	private static final int CONNECT_ERROR_406 = 406;
	private static final int UNBINDING_404 = 404;
	private static final int EMAIL_PASSWORD_ERROR_401 = 401;
	private static final int EMAIL_PASSWORD_OVER_LENGTH_402 = 402;
	private static final int FORMAT_ERROR_400=400;
	private static final int SERVER_ERROR_500 = 500;
	private static final int SERVER_ERROR_502 = 502;
	private static final int SUCCESS_200 = 200;
	private static final String UNBINDING_TIP = "未绑定邮箱";
	private static final String SERVER_ERROR = "服务器内部错误";
	/**
	 * -1 is also the default when the reply has no status extra, so handleNativeStatusCode treats
	 * that case as handled and shows nothing.
	 */
	private static final int UNKOWN = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_email_bind);
		setTitle("企业邮箱设置");
		initView();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Sets up the password pane. It disables the bind button until the password has at least 6
	 * characters and caps input at 16. It also strips spaces and raises the soft keyboard after a
	 * short delay.
	 */
	private void setmBindingViewVisible() {
		mBindingView.setVisibility(View.VISIBLE);
		mUnBindingView.setVisibility(View.GONE);
		mParentView = (RelativeLayout) findViewById(R.id.mParentView);
		// Tapping the empty background hides the soft keyboard, since the password field keeps
		// focus otherwise.
		mParentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		String account = PrinofenConfig.UserShareStore.getString("EMAIL_ACCOUNT",null);
		mEmailAccountTV = (TextView) findViewById(R.id.mEmailAccountTV);
		mEmailAccountTV.setText(account);
        mBindingBtn = (Button) findViewById(R.id.mBindingBtn);
        // Starts disabled because the field is empty; the TextWatcher below enables it.
        mBindingBtn.setEnabled(false);
		mBindingBtn.setOnClickListener(this);
		mPasswordET = (EditText) findViewById(R.id.mPasswordET);
		mPasswordET.setFocusable(true);
		mPasswordET.requestFocus();
		// The keyboard request is delayed 500 ms, presumably so the window is ready to take input.
		// The task cancels its own Timer, so it runs once and the Timer thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mPasswordET
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mPasswordET, 0);
			}

		}, 500);
		mPasswordET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A length of 5 keeps the button disabled and 6 enables it. Because of the
					// LengthFilter, the usable range is 6 to 16 characters.
					if(s.length()>=6){
					  mBindingBtn.setEnabled(true);
					}else{
					  mBindingBtn.setEnabled(false);
					}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			   
			}
			@Override
			public void afterTextChanged(Editable s) {   
			}
		});
		mPasswordET.setFilters(new InputFilter[] {
			// 限制长度
			new InputFilter.LengthFilter(ORG_EMAIL_PASSWORD_MAX_LENGTH),
			// 过滤空格输入
			new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// An empty source is a deletion; returning null accepts it unchanged.
					if (source.length() < 1)
						return null;
					char[] v = source.toString().toCharArray();

					char[] validArray = new char[v.length];
					int index = 0;
					for (int i = 0; i < v.length; i++) {
						if (v[i] != ' ') {
							validArray[index] = v[i];
							index++;
						}
					}
					// Removed spaces leave unused '\0' slots at the end of validArray, and trim()
					// strips them along with any other leading or trailing characters at or below
					// space. Example: source "a b" fills validArray as 'a','b','\0', giving
					// "ab\0", which trims to "ab".
					return String.valueOf(validArray).trim();
				}
			} });
	}

	/**
	 * Sets up the bound pane from stored values: the account, the alert switch, the open-type
	 * radios and the web address. It also wires the unbind button and the mailbox entry.
	 */
	private void setmUnBindingViewVisible() {
		mBindingView.setVisibility(View.GONE);
		mUnBindingView.setVisibility(View.VISIBLE);
		mEmailAccount = (TextView) findViewById(R.id.mOrgEmailAccount);
		String account = PrinofenConfig.UserShareStore.getString("EMAIL_ACCOUNT",null);
		mEmailAccount.setText(account);
        mUnBindingBtn = (Button) findViewById(R.id.mUnBindingBtn);
		mUnBindingBtn.setOnClickListener(this);
		mEmailScanView = findViewById(R.id.orgEmail_scan);
		mEmailScanView.setOnClickListener(this);
		mNewEmailNotifyFSwitch = (PrinofenSwitch)findViewById(R.id.switch_new_email_notify);
		int notifySwitch =PrinofenConfig.UserShareStore.getInt("EMAIL_NOTIFY_SWITCH",-1);
		// Only a stored 0 means off; a missing value (-1) or any other value shows the switch as
		// on.
		boolean isChecked = (notifySwitch == 0)? false:true;
		mNewEmailNotifyFSwitch.setChecked(isChecked);
		if (notifySwitch == 0) {
			mNewEmailNotifyFSwitch.setBackgroundResource(R.drawable.switch_off);
			mNewEmailNotifyFSwitch.checkedChangeLeft();
		} else {
			mNewEmailNotifyFSwitch.setBackgroundResource(R.drawable.switch_on);
			mNewEmailNotifyFSwitch.checkedChangeRight();
		}
		// The handler returns true for every event, so the switch never toggles itself. On release
		// it asks for the opposite state: 0 when it is checked, 1 when it is not. Its look changes
		// only after a 200 reply.
		mNewEmailNotifyFSwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mNewEmailNotifyFSwitch.isChecked()) {
						modifyOrgEmailNotify(0);
					} else {
						modifyOrgEmailNotify(1);
					}
				}
				return true;
			}

		});
		mEmailAppRadioButton = (RadioButton) findViewById(R.id.mEmailAppRadioButton);
		mEmailWapRadioButton = (RadioButton) findViewById(R.id.mEmailWapRadioButton);
		int openType = PrinofenConfig.UserShareStore.getInt("EMAIL_OPEN_TYPE",-1);
		// 0: 内置打开, 1: 外链打开
		if(0 ==openType){
			mEmailAppRadioButton.setChecked(true);
		}else{
			mEmailWapRadioButton.setChecked(true);
		}
		// Touches are consumed so the radio does not check itself. A request is sent only when
		// this button is not already selected, and the check moves after a 200 reply.
		mEmailAppRadioButton.setOnTouchListener(new View.OnTouchListener() {  
                  @Override  
                  public boolean onTouch(View v, MotionEvent event) {  
                      if(event.getAction() == MotionEvent.ACTION_UP){  
                    	  if(!mEmailAppRadioButton.isChecked()){
                    		  modifyOrgEmailOpen(0) ;
                    	  }
                      }  
                      return true;  
                  }  
            });
		mEmailWapRadioButton.setOnTouchListener(new View.OnTouchListener() {  
                  @Override  
                  public boolean onTouch(View v, MotionEvent event) {  
                      if(event.getAction() == MotionEvent.ACTION_UP){  
                    	  if(!mEmailWapRadioButton.isChecked()){
                    		  modifyOrgEmailOpen(1) ;
                    	  }
                      }  
                      return true;  
                  }  
            });
		mEmailWapAddrTextView = (TextView)findViewById(R.id.email_wap_address);
		String webUrl =PrinofenConfig.UserShareStore.getString("EMAIL_WEB_URL", null);
		// With no web address, the web option is disabled and greyed out. A stored web choice (1)
		// is shown as in-app instead.
		if(webUrl!=null&&webUrl.length()>0){
		   mEmailWapAddrTextView.setText(webUrl);
		   mEmailWapAddrTextView.setTextColor(getResources().getColor(R.color.gray_b7b7b7));
		}else{
		   mEmailWapAddrTextView.setText("管理员未设置");
		   mEmailWapAddrTextView.setTextColor(getResources().getColor(R.color.red));
		   mEmailWapRadioButton.setEnabled(false);
		   mEmailWapRadioButton.setTextColor(getResources().getColor(R.color.gray_b7b7b7));
		   if(1 ==openType){
				mEmailAppRadioButton.setChecked(true);
			}
		}
	
	}
	
	/**
	 * Re-run after most replies to redraw. A status of 0 or 2 shows the password pane and any
	 * other non-negative value shows the bound pane. A missing or negative status switches neither
	 * pane, but the progress dialog is still rebuilt.
	 */
	private void initView() {
		mBindingView = findViewById(R.id.bindingView);
		mUnBindingView = findViewById(R.id.unBindingView);
		int status = PrinofenConfig.UserShareStore.getInt("EMAIL_STATUS", -1);
		if(status >= 0){
			switch (status) {
			case ORG_EMAIL_STATUS_UNBINDIG:
				setmBindingViewVisible();
				break;
			case 2:
				setmBindingViewVisible();
				break;
			default:
				setmUnBindingViewVisible();
				break;
			}
		}
		progressDialogF = new ProgressDialogF(this);
		progressDialogF.setIndeterminate(true);
		progressDialogF.setCanceledOnTouchOutside(false);
		progressDialogF.setMessage(R.string.progress_loading_waiting);
	}

	/**
	 * Confirmation step before unbinding. Cancel only dismisses the dialog; the confirm button
	 * sends the unbind request for the given account.
	 */
	private void showUnBindingDialog(final String account){
		new AlertDialogF.AlertDialogBuilder(this)
		   .setTitle(R.string.title_kicked)
		   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setMessage("解绑后飞信客户端将不再代收您的邮件，确定解绑吗")
			.setPositiveButton("解绑",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unBindingOrgEmail(account);
				}
			}).create().show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bind button sends the password through modifyOrgEmailPwd, a property-change request,
		// with no account attached.
		case R.id.mBindingBtn:
			String pwd = mPasswordET.getText().toString();
			modifyOrgEmailPwd(pwd);
			break;
		case R.id.mUnBindingBtn:
			// The account is taken from the text shown in the bound pane, not read again from the
			// store.
			String account = mEmailAccount.getText().toString();
			showUnBindingDialog(account);
			break;
		case R.id.orgEmail_scan:
		    // Opens the mail screen with the enterprise-mail conversation target and asks it to
		    // offer a way back.
		    Intent intent = new Intent(OrgEmailBindingActivity.this,MailActivity.class);
		    intent.putExtra("CONVERSATION_ISNEEDBACK", true);
		    intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "enterprise_email");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends account and password in one bind request. On 200 it stores status 1, clears the field
	 * and calls getEmailProperty to load settings and redraw.
	 */
	private void bindingOrgEmail(String emailAccount, String emailPwd){
		Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL");
		intent.putExtra("cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_ACCOUNT", emailAccount);
		intent.putExtra("cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_PWD", emailPwd);
		if(progressDialogF!=null){
			progressDialogF.show();
		}
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent intent) {
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
			  // On 200 the dialog is left open; getEmailProperty shows it again and its own
			  // callback dismisses it, so loading stays visible across both requests.
			  if(statusCode !=200){
				if (progressDialogF!=null && progressDialogF.isShowing()) {
					progressDialogF.dismiss();
			   }
			 }
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case SUCCESS_200:
							    DialogToasts
								   .makeToast(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT)
								   .show();
							    // Status 1 makes the next initView show the bound pane.
							    PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 1);
							    mPasswordET.setText("");
								getEmailProperty();
							break;
						case EMAIL_PASSWORD_ERROR_401:
							DialogToasts.makeToast(
								getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
						    mPasswordET.setText("");
							break;
						case EMAIL_PASSWORD_OVER_LENGTH_402:
							DialogToasts.makeToast(
								getApplicationContext(), "密码长度超过16位",	Toast.LENGTH_SHORT).show();
							break;
						case CONNECT_ERROR_406:
							DialogToasts.makeToast(
								getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
							break;
						default:
							DialogToasts.makeToast(
								getApplicationContext(),SERVER_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
	}
	/**
	 * On 200 it marks the store as unbound, clears the account and leaves the screen through
	 * onBackPressed. On 404 the server has no binding, so the store is reset and the password pane
	 * is drawn.
	 */
	private void unBindingOrgEmail(String emailAccount){
		Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL");
		intent.putExtra("cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_ACCOUNT", emailAccount);
		if(progressDialogF!=null){
			progressDialogF.show();
		}
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if (progressDialogF!=null && progressDialogF.isShowing()) {
					progressDialogF.dismiss();
			   }
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case SUCCESS_200:
							PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 0);
							// An empty string, not null, is stored for the account.
							PrinofenConfig.UserShareStore.putString("EMAIL_ACCOUNT","");
							OrgEmailBindingActivity.this.onBackPressed();
							DialogToasts.makeToast(getApplicationContext(), "解绑成功",Toast.LENGTH_SHORT)
									    .show();
							break;
						case UNBINDING_404:
							DialogToasts.makeToast(getApplicationContext(), "未绑定邮箱",
									Toast.LENGTH_SHORT).show();
							PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 0);
							initView();
							break;
						default:
							DialogToasts.makeToast(
								getApplicationContext(),SERVER_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
	}
	
	/**
	 * isNotify is 0 for off and 1 for on. On 200 the switch is redrawn from the stored
	 * EMAIL_NOTIFY_SWITCH, not from the value sent. A stored negative value leaves the switch
	 * unchanged.
	 */
	private void modifyOrgEmailNotify(int isNotify){
		Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_MODIFY_EMAIL_PROP");
		intent.putExtra("cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_NOTIFY_SWITCH", isNotify);
		if(progressDialogF!=null){
			progressDialogF.show();
		}
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if (progressDialogF!=null && progressDialogF.isShowing()) {
					progressDialogF.dismiss();
			   }
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case 200:
							int notifySwitch =PrinofenConfig.UserShareStore.getInt("EMAIL_NOTIFY_SWITCH",-1);
							if(notifySwitch >=0){
								boolean isChecked = (notifySwitch == 0)? false:true;
								mNewEmailNotifyFSwitch.setChecked(isChecked);
							    if(notifySwitch == 0) {
									mNewEmailNotifyFSwitch.setBackgroundResource(R.drawable.switch_off);
									mNewEmailNotifyFSwitch.checkedChangeLeft();
								} else {
									mNewEmailNotifyFSwitch.setBackgroundResource(R.drawable.switch_on);
									mNewEmailNotifyFSwitch.checkedChangeRight();
								}
							}
							break;
						// A 404 from a property request means no binding, so the store is reset to
						// unbound and initView shows the password pane.
						case UNBINDING_404:
							DialogToasts.makeToast(getApplicationContext(), "未绑定邮箱",
									Toast.LENGTH_SHORT).show();
							PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 0);
							initView();
							break;
						default:
							DialogToasts.makeToast(
								getApplicationContext(),SERVER_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
	}
	
	/**
	 * openType is 0 for in-app and 1 for web. On 200 the radio is set from the stored
	 * EMAIL_OPEN_TYPE, where any value other than 0 selects web.
	 */
	private void modifyOrgEmailOpen(int openType){
		Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_MODIFY_EMAIL_PROP");
		intent.putExtra("cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_OPEN_TYPE", openType);
		if(progressDialogF!=null){
			progressDialogF.show();
		}
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if (progressDialogF!=null && progressDialogF.isShowing()) {
					progressDialogF.dismiss();
			    }
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case 200:
							int openType = PrinofenConfig.UserShareStore.getInt("EMAIL_OPEN_TYPE",-1);
							if(0 == openType){
								mEmailAppRadioButton.setChecked(true);
							}else{
								mEmailWapRadioButton.setChecked(true);
							}
							break;
						case UNBINDING_404:
							DialogToasts.makeToast(getApplicationContext(), "未绑定邮箱",
									Toast.LENGTH_SHORT).show();
							PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 0);
							initView();
							break;
						default:
							DialogToasts.makeToast(
								getApplicationContext(),SERVER_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
	}
	
	/**
	 * Used by the bind button. On 200 it calls getEmailProperty, which redraws through initView. A
	 * 406 clears the field for another try; a 404 resets the store to unbound.
	 */
	private void modifyOrgEmailPwd(String password){
		Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_MODIFY_EMAIL_PROP");
		intent.putExtra("cn.com.prinofen.logic.OrgEmailLogic.EXTRA_EMAIL_PWD", password);
		if(progressDialogF!=null){
			progressDialogF.show();
		}
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if (progressDialogF!=null && progressDialogF.isShowing()) {
					progressDialogF.dismiss();
			   }
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case SUCCESS_200:
							DialogToasts
								.makeToast(getApplicationContext(), "绑定成功",
										  Toast.LENGTH_SHORT)
								.show();
							getEmailProperty();
							break;
						case UNBINDING_404:
							DialogToasts.makeToast(
								getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
							PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 0);
							initView();
							break;
						case CONNECT_ERROR_406:
							DialogToasts.makeToast(
								getApplicationContext(), "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
							mPasswordET.setText("");
							break;
						default:
							DialogToasts.makeToast(
								getApplicationContext(),SERVER_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
	}
	
	/**
	 * Requests the mail settings and, on 200, calls initView, which redraws both panes from
	 * whatever the store holds. On 404 it resets the status to unbound first.
	 */
	private void getEmailProperty(){
		final Intent intent = new Intent("cn.com.prinofen.logic.OrgEmailLogic.ACTION_GET_EMAIL_PROP");
		if(progressDialogF!=null){
			progressDialogF.show();
		}
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent intent) {
				if (progressDialogF!=null&& progressDialogF.isShowing()) {
					progressDialogF.dismiss();
			   }
				int statusCode = intent.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if (!handleNativeStatusCode(statusCode)) {
					switch (statusCode) {
						case SUCCESS_200:
							initView();
							break;
						case UNBINDING_404:
							DialogToasts.makeToast(
								getApplicationContext(), "未绑定邮箱", Toast.LENGTH_SHORT).show();
							PrinofenConfig.UserShareStore.putInt("EMAIL_STATUS", 0);
							initView();
							break;
						default:
							DialogToasts.makeToast(
								getApplicationContext(),SERVER_ERROR, Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		});
	}

	// 处理本地网络错误码, 已处理返回 true
	private boolean handleNativeStatusCode(int statuCode){
		// Returns true when the code was a local one that this method handled, so the caller skips
		// its own switch. Any other code returns false, including 200 and every positive server
		// code.
		boolean handled = true;
		switch (statuCode) {
			// -100, -101 and -104 all show the network-disconnected hint; -102 shows the
			// request-send-failed hint.
			case -104:
			case -101:
				DialogToasts.makeToastFromResource(
					getApplicationContext(),R.string.hint_network_disconnected_setting,
					Toast.LENGTH_LONG).show();
				break;
			case -102:
				DialogToasts
						.makeToastFromResource(getApplicationContext(),
								R.string.nativecode_error_toast_request_send_failed,
								Toast.LENGTH_LONG)
						.show();
				break;
			case -100:
				DialogToasts
						.makeToastFromResource(getApplicationContext(),
								R.string.hint_network_disconnected_setting,
								Toast.LENGTH_LONG)
						.show();
				break;
			case UNKOWN:
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}
}
