/*
 * Shows a title-less prompt whose two buttons each start PrinofenSMSService with their own action
 * and then close it. onStop sends a third action, so the service is told whenever the prompt
 * leaves the screen.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.com.prinofen.R;
import cn.com.prinofen.android.services.PrinofenSMSService;

/**
 * Two-button prompt that passes the choice to PrinofenSMSService as an action string. Either button
 * closes it.
 */
public class ConfirmDialog extends Activity implements View.OnClickListener {
	private Button mReSend;

	private Button mSysSend;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.resend) {
			startService(new Intent(this, PrinofenSMSService.class).setAction("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_DIALOG_RESENT"));
		} else if (v.getId() == R.id.syssend) {
			startService(new Intent(this, PrinofenSMSService.class).setAction("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_DIALOG_SYSSEND"));
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		mReSend = (Button) findViewById(R.id.resend);
		mSysSend = (Button) findViewById(R.id.syssend);
		mReSend.setOnClickListener(this);
		mSysSend.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		// This also runs after either button, because finish leads to onStop, so the service gets
		// the choice followed by this action.
		startService(new Intent(this, PrinofenSMSService.class).setAction("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_DIALOG_ON_STOP"));
		super.onStop();
	}

}
