/*
 * Shows a home network opening page with an introduction link and an open button, keeping a local
 * name taken from the launching intent. A click on either view first checks the network, and if
 * there is none it only shows a short toast. The introduction link opens the expense page and
 * passes the local name on. The open button asks for confirmation, then shows a progress dialog,
 * disables itself and sends an open action. The action's callback closes both dialogs and turns
 * the returned code into a long toast. Code 200 starts the next page and closes this one, while
 * most other codes enable the button again for a retry.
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
import cn.com.prinofen.util.NetworkUtil;

/**
 * 家庭网开通页面
 */
public class CommonOpenActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Disabled while an open request is pending, and enabled again by the callback for most codes
	 * other than 200.
	 */
	private Button mOpenHomeVnetBtn;
	private TextView mBusinessIntroduceTv;
	private ProgressDialogF mProgressDialog;

	/**
	 * Local name from the launching intent, which is null if the extra is absent. It is forwarded
	 * to the expense page and compared with "sx" after a successful open.
	 */
	private String mLocalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_open_homevnet_layout);
		getIntentData();
		initTitle();
		initView();
		// Built once here and reused by every confirmed open attempt.
		initProgressDialogF();
	}

	private void getIntentData() {
		mLocalName = getIntent().getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
	}

	private void initTitle() {
		setTitle(R.string.activity_homenetwork_title);
	}

	private void initView() {
		mOpenHomeVnetBtn = (Button) findViewById(R.id.btn_open_homenetwork);
		mOpenHomeVnetBtn.setOnClickListener(this);

		mBusinessIntroduceTv = (TextView) findViewById(R.id.open_business_introduce);
		mBusinessIntroduceTv.setOnClickListener(this);
	}

	private void initProgressDialogF() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(R.string.progress_dispose_hint_waiting);
		// Returning false for every key means this listener consumes no key events.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// One network check guards both clickable views, so neither the introduction page nor the
		// confirmation dialog appears while offline.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogToasts.makeToastFromResource(this, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = null;
		switch (view.getId()) {
		case R.id.open_business_introduce:
			intent = new Intent();
			intent.setClass(this, HomeNetExpenseActivity.class);
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", mLocalName);
			startActivity(intent);
			break;
		case R.id.btn_open_homenetwork:
			// Records the tap on the open button before the user has confirmed or cancelled.
			BehaviorTally.recordTrace(160070061);
			new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
					.setMessage(R.string.homenet_jiangsu_open_dialog_content)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BehaviorTally.recordTrace(160070084);
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog and the disabled button block a second request
							// until the callback reports back.
							mProgressDialog.show();
							mOpenHomeVnetBtn.setEnabled(false);
							BehaviorTally.recordTrace(160070083);
							Intent openHomeVNetIntent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_OPEN_HOMENET");
							ActionCallback callback = new ActionCallback() {
								@Override
								public void callback(Intent result) {
									// A result without the code extra reads as 0, which no case
									// matches. It falls to the default branch, where the button is
									// enabled again and the generic failure message is shown.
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
										Intent shanxiHomeVnetIntent = new Intent();
										if ("sx".equals(mLocalName)) {
											shanxiHomeVnetIntent.setClass(CommonOpenActivity.this,
													ShanXiHomeVnetActivity.class);
										}
										startActivity(shanxiHomeVnetIntent);
										// Finishing right after starting the next page takes this
										// page off the back stack, so Back does not return here.
										finish();
										break;
									case 400:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_400);
										break;
									case 500:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_500);
										break;
									case 548:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_548);
										break;
									case 553:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_553);
										break;
									// Unlike the other codes besides 200, 566 leaves the button
									// disabled, so no retry is possible from this page.
									case 566:
										message = getString(R.string.homevnetwork_result_code_566);
										break;
									case 568:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_568);
										break;
									case 598:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_598);
										break;
									case 599:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homevnetwork_result_code_599);
										break;
									default:
										mOpenHomeVnetBtn.setEnabled(true);
										message = getString(R.string.homenetwork_open_default);
										break;
									}
									if (message != null) {
										DialogToasts.makeToast(CommonOpenActivity.this, message, Toast.LENGTH_LONG)
												.show();
									}
								}
							};
							sendAction(openHomeVNetIntent, callback);
						}
					}).create().show();

		}
	}
}
