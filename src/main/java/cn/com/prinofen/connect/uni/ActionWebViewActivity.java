/*
 * Hosts a WebView with JavaScript, script-opened windows and zoom enabled. The page URL is
 * UniUrls.baseUrl followed by UniUrls.path, passed through ImageUtils.buildUrl. The activity is
 * registered with the page as the JavaScript object "dialog". Its show methods drive a progress
 * dialog and a confirmation dialog, and the confirmation calls back into the page's cancelService.
 * The back key steps through the WebView history before leaving the screen.
 */
package cn.com.prinofen.connect.uni;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;
import cn.com.prinofen.connect.uni.util.ImageUtils;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.UniUrls;
import cn.com.prinofen.connect.uni.ui.CustomProgressDialog;

public class ActionWebViewActivity extends TitleActivity {
	/** 该页面使用的countTag */
	private  final static int TAG = 10;

	WebView webView;
	private CustomProgressDialog prinofenAlertDialog;

	ProgressBar progressBar;
	Handler handler;

	private boolean action = true;

	@Override
	protected int getCountTAG() {
		return TAG;
	}

	@Override
	protected View preInfoView() {
		return LayoutInflater.from(ActionWebViewActivity.this).inflate(
				R.layout.uni_actionwebview_act, null);
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(android.R.id.copyUrl);
		progressBar = (ProgressBar) findViewById(android.R.id.progress);
		// The progress bar starts empty on a 0 to 100 scale.
		progressBar.setMax(100);
		progressBar.setProgress(0);

		handler = new Handler();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new ActionWebViewClient(ActionWebViewActivity.this));
		webView.setWebChromeClient(new ActionChromeClient(ActionWebViewActivity.this));
		// Registers this activity with the loaded page as the JavaScript object named dialog.
		webView.addJavascriptInterface(this, "dialog");
		prinofenAlertDialog = new CustomProgressDialog(this);
		StringBuilder path4 = new StringBuilder(UniUrls.baseUrl).append(
				UniUrls.path);
		// Example: a baseUrl of X followed by a path of Y gives the string XY, which buildUrl
		// turns into the URL that is loaded.
		webView.loadUrl(ImageUtils.buildUrl(path4.toString()));
		setTitle(R.string.uni_webviewloading_str);

	}

	@Override
	protected void initDate() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page in the WebView history first. The activity's own back
		// handling runs only once there is no page left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showAddAction() {
		prinofenAlertDialog.setMessage(R.string.uni_webviewbinding_str);
		prinofenAlertDialog.show();

	}

	public void showFinishAction(String erro) {
		prinofenAlertDialog.dismiss();
		// A null message closes the progress dialog without showing a toast.
		if (erro != null)
			Toast.makeText(ActionWebViewActivity.this, erro,
					Toast.LENGTH_SHORT).show();
	}

	public void showRemoveAction(final int id, String descText) {
		final PrinofenAlertDialog dialog = new PrinofenAlertDialog(
				ActionWebViewActivity.this);
		dialog.setButton1(R.string.uni_publishAct_publish_dialog_comfirm,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example: id 7 runs javascript:cancelService(7) in the page, and only after the
				// user taps confirm.
				webView.loadUrl(String.format(
						"javascript:cancelService(%1$d)", id));
				Toast.makeText(ActionWebViewActivity.this, "text",
						Toast.LENGTH_SHORT);
				dialog.dismiss();
			}
		});
		dialog.setButton3(R.string.uni_publishAct_publish_dialog_cancel,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the page untouched.
				dialog.dismiss();
			}
		});
		dialog.setInfo(descText);
		dialog.show();
	}

	@Override
	protected void onRequestFail(int requestId, ConnectException2 exception) {

	}

	@Override
	protected void onRequestSuccess(int requestId, RequestResult result) {

	}


}
