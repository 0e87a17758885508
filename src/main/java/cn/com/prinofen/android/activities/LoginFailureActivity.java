/*
 * Shows a login failure screen for one of two connection types, read from the "LFE" intent extra
 * (0 or 1). Retry checks the matching kind of network and returns RESULT_OK if it is up, and shows
 * a toast if not. The back button and the back key both return RESULT_CANCELED. The settings link
 * opens the system wireless settings.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.util.NetUtil;

public class LoginFailureActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	private TextView m_connvalue;
	private Button m_again;
	private Button m_cancel;
	private TextView m_connsetting;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// type is read before super.onCreate, so it is already set when the base class's creation
		// steps run. It defaults to 0 when the extra is absent.
		type = getIntent().getIntExtra("LFE", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	@Override
	public void doInit() {
		// m_connvalue is assigned in doInitFindView, so that method must run first. Type 1 shows
		// the cmnet text and type 0 the cmwap text; other values leave the text unchanged.
		if (type == 1) {
			m_connvalue.setText(getResources().getText(R.string.lf_cmnet));
		} else if (type == 0) {
			m_connvalue.setText(getResources().getText(R.string.lf_cmwap));
		}
	}

	@Override
	public void doInitFindView() {
		m_connvalue = (TextView) findViewById(R.id.lf_connvalue);
		m_again = (Button) findViewById(R.id.lf_again);
		m_again.setOnClickListener(this);
		m_cancel = (Button) findViewById(R.id.lf_back);
		m_cancel.setOnClickListener(this);
		m_connsetting = (TextView) findViewById(R.id.lf_connsetting);
		// The link's existing text is wrapped in an HTML underline tag so it reads as a link.
		m_connsetting.setText(Html.fromHtml("<u>"+m_connsetting.getText()+"</u>"));
		m_connsetting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The text turns white while focused and userblue otherwise, so the link shows
				// keyboard focus.
				if (hasFocus) {
					m_connsetting.setTextColor(getResources().getColor(R.color.white));
				}else {
					m_connsetting.setTextColor(getResources().getColor(R.color.userblue));
				}
			}
		});
		m_connsetting.setOnClickListener(this);
	}

	@Override
	public void doSwitchLayout(int id) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_loginfailure;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(m_again)) {
			boolean isresult = false;
			// Type 1 needs a connection other than cmwap, and type 0 needs a cmwap connection. Any
			// other type never passes, so it always shows the toast.
			if (type==1) {
				if (NetUtil.isConnectedExceptCmwap()) {
					isresult = true;
					
				}
			}else if (type==0){
				if (NetUtil.isCmwapConnected()) {
					isresult = true;
				}
			}
			if (isresult) {
				LoginFailureActivity.this.setResult(RESULT_OK);
				this.finish();
			} else {
				Toast.makeText(Utility.getContext(), getString(R.string.lf_conn), Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(m_cancel)) {
			LoginFailureActivity.this.setResult(RESULT_CANCELED);
			this.finish();
		} else if (v.equals(m_connsetting)) {
			// Utility.getSdk is parsed as an integer. Below 11 a Utility helper opens settings;
			// otherwise ACTION_WIRELESS_SETTINGS is started. A non-numeric value would throw
			// NumberFormatException.
			if (Integer.parseInt(Utility.getSdk())<11) {
				Utility.startActivitySetting(this);
			}else {
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns the same result as the back button.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
