/*
 * Shows a web page of SMS text templates in a WebView and turns two kinds of page navigation into
 * native actions. onCreate reads the starting intent, sets up the WebView, then loads either the
 * URL passed in the intent or a bundled asset page. A URL containing the send marker hands the
 * decoded text after it to a send screen or back to the caller, depending on which screen started
 * this one. A URL with the collect marker opens a naming dialog whose confirm button sends a save
 * request through sendAction. Back presses walk the WebView history before leaving the screen.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CustomToast;

import java.net.URLDecoder;

/**
 * 
 * 飞信web界面Activity
 * 
 */
public class SmsBibleActivity extends  BaseActivity {
	
	/**附加数据：KEY_FROM_ACTIVITY*/
	public static String EXTRA_FROM_ACTIVITY = "FROM_ACTIVITY";
	/**附加数据：EXTRA_URL*/
	public static String EXTRA_URL = "EXTRA_URL";
	/**发送短信*/
	private static final String SMS_BIBLE_SEND = "send&content=";
	/**收藏短信*/
	private static final String SMS_BIBLE_SAVE = "collect&content=";
	
	/**来源界面*/
	private String fromActivity;

	/**确定按钮*/
	private Button confirm_button;

	
	private final String fTag = "AmsBrowserActivity";
	private WebView mWebView;
	PrinofenChromeClient chromeClient;
	
	//短信模板名
	private String smsName;


	/**
	 * Default page, replaced in getIntentData only when the intent carries a non-empty EXTRA_URL.
	 */
	private String wbUrl = "file:///android_asset/smsbible/index.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG_ENABLED) {
			DebugLog.log(fTag + "-->onCreate");
		}
		setContentView(R.layout.activity_sms_bible);
		setTitle(R.string.activity_conversation_bottom_sms_bible);
		// getIntentData must run before loadUrl so wbUrl is settled, and setWebViewSettings must
		// also run first because it assigns mWebView; calling loadUrl earlier would throw a
		// NullPointerException.
		getIntentData();
		setWebViewSettings();
		mWebView.loadUrl(wbUrl);
		PrinofenLog.log(fTag,"wbUrl="+wbUrl);
	}


	private void getIntentData()
	{
		fromActivity=getIntent().getStringExtra(EXTRA_FROM_ACTIVITY);
		// A missing or empty extra keeps the bundled asset page.
		if(!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL)))
		{
			wbUrl=getIntent().getStringExtra(EXTRA_URL);
		}

	}


	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSettings() {
		mWebView = (WebView) findViewById(R.id.webview_sms_bible);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(true);

		// The anonymous subclass keeps the title syncing inherited from PrinofenChromeClient.
		chromeClient = new PrinofenChromeClient() {
			/**
			 * 在到达应用程序缓存的最大的时候调用。
			 * 
			 * @param spaceNeeded
			 *            对应于特定的网站的Web页面的空间
			 */
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
						quotaUpdater);
				// 由于实现了这个方法和没有调用quotaUpdater.updateQuota(newQuota);在HTML5应用，将不能再写入应用程序缓存的应用程序。
			}
		};
		mWebView.setWebChromeClient(chromeClient);

		mWebView.setWebViewClient(new WebViewClient(){
			private boolean Jump;
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app handled the URL, so it is not loaded;
				// only the last branch defers to the default behaviour.
				boolean ret = true;
				PrinofenLog.log(fTag,"shouldOverrideUrlLoading :url = "+url+" ,Jump = "+Jump);
				if (url.contains(SMS_BIBLE_SEND)) {
					BehaviorTally.recordTrace(160030136);
					// Takes everything after the first occurrence of the marker and URL-decodes
					// it, so a URL ending in "send&content=Hi%20there" yields "Hi there"; a '+'
					// also decodes to a space.
					String content=URLDecoder.decode(url.substring(url.indexOf(SMS_BIBLE_SEND) + SMS_BIBLE_SEND.length(), url.length()));
					// fromActivity is compared with Class.toString(), which is "class " followed
					// by the full class name, so callers must pass the value in that same form. No
					// source, or the SMS center, opens a fresh send screen with the text.
					if(TextUtils.isEmpty(fromActivity) || SmsCenterActivity.class.toString().equals(fromActivity))
					{
						BehaviorTally.recordTrace(160030141);
						Intent intent = new Intent(SmsBibleActivity.this,
								SmsSendActivity.class);
						intent.putExtra(SmsSendActivity.EXTRA_SMS_CONTENT,content );
						SmsBibleActivity.this.startActivity(intent);
					}
					else if(SmsSendActivity.class.toString().equals(fromActivity) || BulkSMSConversationActivity.class.toString().equals(fromActivity))
					{
						Intent intent=new Intent();
						intent.putExtra(SmsSendActivity.EXTRA_SMS_CONTENT, content);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else if (url.contains(SMS_BIBLE_SAVE)) {
					BehaviorTally.recordTrace(160030142);
					// Same extraction as the send branch, using the collect marker.
					String smsModelContent=URLDecoder.decode(url.substring(url.indexOf(SMS_BIBLE_SAVE) + SMS_BIBLE_SAVE.length(), url.length()));
					saveSmsModel(smsModelContent);
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				PrinofenLog.log(fTag,"onPageStarted :url = "+url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				PrinofenLog.log(fTag,"onPageFinished :url = "+url);
			}
		});
	}

	protected void onResume() {
		super.onResume();
		if (DebugLog.DEBUG_ENABLED) {
			DebugLog.log(fTag + "-->onResume");
		}
	}

	protected void onPause() {
		super.onPause();
	};

	protected void onDestroy() {
		super.onDestroy();
		// mWebView is only set once setWebViewSettings has run. Session cookies are removed and
		// child views detached before the WebView is destroyed.
		if (mWebView != null) {
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		if (DebugLog.DEBUG_ENABLED) {
			DebugLog.log(fTag + "-->onDestroy");
		}
	}

	public void onBackPressed() {
		// Hardware back steps through the page history first and leaves the screen only when there
		// is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Builds the naming dialog. The name is capped at 20 characters and prefilled with a default,
	 * and the keyboard is shown when the dialog opens and hidden when it is dismissed. Confirm
	 * passes the current text to saveToSmsModel.
	 */
	private void saveSmsModel(final String smsContent)
	{
		BehaviorTally.recordTrace(160030136);
		final EditText et=new EditText(this);
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		et.setText("未命名");
		// Places the cursor after the prefilled name so typing appends to it.
		et.setSelection(et.getText().length());
		et.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				et.requestFocus();
			}
		});
		final AlertDialogF dialog=new AlertDialogF.AlertDialogBuilder(this)
				.setView(et)
				.setTitle("输入模板名")
				.setNegativeButton(R.string.sms_model_cancel, new DialogInterface.OnClickListener() {

					// Cancel does no extra work.
					public void onClick(DialogInterface dialog, int which) {

					}

				}).setPositiveButton(R.string.sms_model_confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						smsName = et.getText().toString();
						saveToSmsModel(smsContent,smsName);
					}

				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				NetworkUtil.hideSoftInput(SmsBibleActivity.this, et);
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				et.requestFocus();
				NetworkUtil.showSoftInput(SmsBibleActivity.this, et);
			}
		});
		// confirm_button must be assigned before the watcher is attached, because afterTextChanged
		// uses it. The watcher is added after setText, so the prefilled name does not trigger it.
		confirm_button= dialog.getmButtonRight();
		confirm_button.setTextColor(getResources().getColorStateList(R.color.dialog_confirm_btn_text_color_selector));
		et.addTextChangedListener(new NameTextWatcher());
		dialog.show();
	}

	public class PrinofenChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page's own title replaces the title set in onCreate once it is received.
			SmsBibleActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}

	}

	/**
	 * An empty name shows a toast and sends nothing. Otherwise the name and content go out as an
	 * action intent, and the callback reports the outcome.
	 */
	private void saveToSmsModel(String smsTemplateContent, String smsTemplateName) {
		if (TextUtils.isEmpty(smsTemplateName)) {
			DialogToasts.makeToast(SmsBibleActivity.this, "短信模板名称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(
					"cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE");
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_NAME", smsTemplateName);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_TEMPALTE_CONTENT", smsTemplateContent);

			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent data) {
					// Only status 200 counts as success; a missing status defaults to -1 and shows
					// the failure toast.
					if (200 == data.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
							-1)) {

						CustomToast.makeText_SMS(SmsBibleActivity.this,
								R.drawable.account_upgrade_succeed,
								R.string.sms_model_sava_succeed, Toast.LENGTH_LONG).show();

					} else {
						CustomToast.makeText_SMS(SmsBibleActivity.this,
								R.drawable.account_upgrade_error,
								R.string.sms_model_sava_fail, Toast.LENGTH_LONG).show();

					}
				}
			});
		}

	}

	@Override
	protected void onTitleBackPressed() {
		// The title-bar back button follows the same history rule as hardware back, and records
		// its trace only when actually leaving the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		else {
			super.onTitleBackPressed();
			BehaviorTally.recordTrace(160030085);
		}

	}

	/**
	 * Enables the confirm button only when the trimmed name is non-empty, so "  " disables it and
	 * " a " enables it.
	 */
	private class NameTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if("".equals(s.toString().trim())){
				confirm_button.setEnabled(false);
				confirm_button.setClickable(false);
			}else{
				confirm_button.setEnabled(true);
				confirm_button.setClickable(true);
			}
		}

	}
}
