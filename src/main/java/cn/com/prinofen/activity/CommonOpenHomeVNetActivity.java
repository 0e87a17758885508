/*
 * Presents a home network opening page with an introduction link and an open button. Each of the
 * two views checks the network in its own branch and shows a short toast when none is available.
 * The introduction link always passes the local name "gd" to the expense page, whatever local name
 * arrived in the launching intent. Confirming the open dialog shows a progress dialog, disables
 * the button and sends an open action. The callback closes both dialogs and maps the returned code
 * to a long toast. On code 200 it starts the Guangdong page and finishes this one, while most
 * failure codes enable the button again.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 家庭网开通页面
 */
public class CommonOpenHomeVNetActivity extends BaseActivity implements View.OnClickListener {
	private TextView mIntroduceTv;

	private Button mOpenBtn;

	/**
	 * Read from the launching intent, but the introduction link does not forward it and sends "gd"
	 * instead.
	 */
	private String mLocalName;

	/**
	 * Created once in onCreate, shown for each confirmed open request, and dismissed by that
	 * request's callback.
	 */
	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("HomeNetworkListActivity-->onCreate");
		}
		setContentView(R.layout.common_open_homevnet_layout);
		getIntentData();
		initTitle();
		initView();
		initProgressDialogF();
	}

	private void getIntentData() {
		mLocalName = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
	}

	private void initTitle() {
		setTitle(R.string.activity_homenetwork_title);
	}

	private void initView() {
		mIntroduceTv = (TextView) findViewById(R.id.no_has_number_business_introduce);
		mIntroduceTv.setOnClickListener(this);

		mOpenBtn = (Button) findViewById(R.id.btn_open_homenetwork);
		mOpenBtn.setOnClickListener(this);

	}

	private void initProgressDialogF() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false means this listener consumes no key event.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("HomeVNetworkListActivity-->onDestroy");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.no_has_number_business_introduce:
			// Each case checks the network itself. Clicks on any other view reach the default case
			// and do nothing, with or without a connection.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			BehaviorTally.recordTrace(160070071);
			Intent intent = new Intent();
			intent.setClass(this, HomeNetExpenseActivity.class);
			// A fixed "gd" is sent rather than mLocalName, so the expense page always gets the
			// same local name.
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "gd");
			startActivity(intent);
			break;
		case R.id.btn_open_homenetwork:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The tap is traced before the confirmation dialog appears, whether or not the user
			// goes on to confirm.
			BehaviorTally.recordTrace(160070061);
			new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.activity_homenetwork_dialog_open_title)
			.setMessage(R.string.activity_homenetwork_dialog_msg)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog and records the choice. The button
							// stays enabled and no request is sent.
							dialog.dismiss();
							BehaviorTally.recordTrace(160070084);
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProgressDialog.show();
							// Disabling the button stops a second open request while one is
							// pending. Every failure branch except 566 enables it again.
							mOpenBtn.setEnabled(false);
							BehaviorTally.recordTrace(160070083);
							Intent openHomeVNetIntent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
							ActionCallback callback = new ActionCallback() {
								@Override
								public void callback(Intent result) {
									// A missing code extra yields 0, which goes to the default
									// branch: the button is enabled again and the generic failure
									// message is shown.
									int resultCode = result.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
									String message = null;
									if (mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
									// Closes the confirmation dialog captured from the enclosing
									// onClick.
									dialog.dismiss();
									switch (resultCode) {
									case 200:
										message = getString(R.string.homenetwork_open_200);
										Intent homeVNetIntent = new Intent();
										// the Guangdong page is opened whatever the local name is
										if ("gd".equals(mLocalName)) {
										}
										homeVNetIntent.setClass(CommonOpenHomeVNetActivity.this,
												GuangDongHomeVNetActivity.class);
										startActivity(homeVNetIntent);
										// Finishing after starting the next page keeps this page
										// off the back stack.
										finish();

										break;
									case 400:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_400);
										break;
									case 500:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_500);
										break;
									case 548:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_548);
										break;
									case 553:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_553);
										break;

									// 566 is the only failure code here that leaves the button
									// disabled.
									case 566:
										message = getString(R.string.homevnetwork_result_code_566);
										break;
									case 568:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_568);
										break;
									case 598:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_598);
										break;
									case 599:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_599);
										break;
									default:
										mOpenBtn.setEnabled(true);
										message = getString(R.string.homenetwork_open_default);
										break;
									}
									if (message != null) {
										DialogToasts.makeToast(CommonOpenHomeVNetActivity.this, message,
												Toast.LENGTH_LONG).show();
									}
								}
							};
							// Sends the open action. Everything that follows happens in the
							// callback once the result intent arrives.
							sendAction(openHomeVNetIntent, callback);
						}
					}).create().show();
			break;
		default:
			break;
		}
	}
}
