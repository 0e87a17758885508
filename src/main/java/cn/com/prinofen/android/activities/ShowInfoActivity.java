/*
 * Shows a titled text page with two buttons, chosen by the integer "type" extra of the starting
 * intent. For type 55 it sends a general-info request for the agreement and fee text, and
 * onRequestFinshed later removes the progress bar and shows either the response or an error
 * string. Back and the right button both switch to view 71; the left button switches to view 1
 * only for type 55.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Request;

public class ShowInfoActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	private LinearLayout linearLayout;

	private TextView title;
	
	private TextView content;

	private ProgressBar progress;

	private Button accept;

	private Button cancel;

	private String m_titleText;

	private String leftButton;

	private String rightButton;
	
	private int type ;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // getExtras is read without a check, so the activity expects to be started with a "type"
	    // extra.
	    Bundle bundle = this.getIntent().getExtras(); 
	    type = bundle.getInt("type");
		// initType sets the title and both button texts, so those fields must already be assigned
		// by the time it runs.
		initType(type);
	}

	@Override
	public void onRequestFinshed(final Request req) {
		switch (req.getType()) {
		case Constants.REQ_GET_GENERAL_INFO:
			// The view changes are posted through mHandler so they run on the handler's thread
			// rather than the calling one.
			mHandler.post(new Runnable() {
				public void run() {
						
					// Any response code other than 200 shows the get_info_error string instead of
					// the response.
					if (req.getResponseCode() == 200) {
						linearLayout.removeView(progress);
						content.setText((String) req.getResponse());
					} else {
						linearLayout.removeView(progress);
						content.setText(getString(R.string.get_info_error));
					}
				}
			});
			break;

		default:
			break;
		}
	}

	protected int[] doGetRegisterDataListenerTypes() {

		return null;
	}

	protected int getContentView() {

		return R.layout.activity_show_info;
	}

	public void doInit() {

	}

	public void doInitFindView() {
		linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
		title = (TextView) this.findViewById(R.id.showInfoTitle);
		content = (TextView) this.findViewById(R.id.showInfoText);
		progress = (ProgressBar) this.findViewById(R.id.progress);
		accept = (Button) this.findViewById(R.id.accept);
		cancel = (Button) this.findViewById(R.id.cancel);
		accept.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	private void initType(int infoType){
		this.type = infoType;
		switch (infoType) {
		case 55:
			m_titleText = "许可协议与资费信息";
			leftButton = getString(R.string.accept);
			rightButton = getString(R.string.reject);
			 // Passing this activity as listener is what brings the reply to onRequestFinshed as
			 // REQ_GET_GENERAL_INFO.
			 Request r = new Request(Constants.REQ_GET_GENERAL_INFO, this);
			 r.addParameter("generalInfoType", "AgreementAndFee");
			 r.addParameter(
					 "attributes",  "Imps");
			 r.addParameter("resume_network", new Integer(1));
			 mPrinofenClient.handleRequest(r);
			 FLog.d(getClass().getName(),"request GENERAL_INFO_TYPE_AGREEMENTANDFEE 请求许可协议与资费信息.");
			break;
		case 59:
			m_titleText = "速配交友服务介绍";
			leftButton = getString(R.string.subscription);
			rightButton = getString(R.string.cancel);
			// Type 59 sends no request and disables the left button, so only the right button
			// acts.
			accept.setEnabled(false);
			break;

		default:
			break;
		}
		// For any type other than 55 or 59 the title and button strings stay null.
		title.setText(m_titleText);
		accept.setText(leftButton);
		cancel.setText(rightButton);
	}

	protected Dialog onCreateDialog(int id) {

		return null;
	}

	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	public void onWarningDialogOK(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(type == 55){
				switchViews(71, null);
			}else{
				switchViews(71, null);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == accept) {
			// The accept button does nothing while Utility reports a reconnect in progress.
			if (!Utility.isReconnecting()) {
				if (type == 55) {
					Toast.makeText(this, "text", Toast.LENGTH_SHORT);
					switchViews(1, null);
				}
			}

		} else if (v == cancel) {
			if(type == 55){
				switchViews(71, null);
			}else{
				switchViews(71, null);
			}
		}
	}

	@Override
	public void dofinish() {
		finish();
	}

	@Override
	public void doSwitchLayout(int id) {

	}
}
