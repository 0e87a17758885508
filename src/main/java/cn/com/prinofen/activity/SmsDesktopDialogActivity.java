package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.service.SmsReceiverService;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.util.ContactNameResolver;

/**
 * The dialog that SmsReceiverService puts on the desktop for an SMS that has just arrived: the
 * sender (contact name and number), the text and the time. The extra "smsDesktopDialogContent"
 * holds "address\nbody\ntime in ms"; a new SMS while the dialog is up replaces what it shows.
 * When it goes away it sends "desktop_dialog_missing", so that the service opens it again for
 * the next SMS only when the screen is off.
 */
public class SmsDesktopDialogActivity extends Activity implements View.OnClickListener {

	private TextView mSenderView;
	private TextView mBodyView;
	private TextView mTimeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_desktop_dialog);
		mSenderView = (TextView) findViewById(R.id.sms_desktop_dialog_sender);
		mBodyView = (TextView) findViewById(R.id.sms_desktop_dialog_body);
		mTimeView = (TextView) findViewById(R.id.sms_desktop_dialog_time);
		findViewById(R.id.sms_desktop_dialog_close).setOnClickListener(this);
		showContent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showContent(intent);
	}

	private void showContent(Intent intent) {
		String content = intent.getStringExtra("smsDesktopDialogContent");
		if (content == null) {
			return;
		}
		String[] info = SmsReceiverService.splitContent(content);
		String number = info.length > 0 ? info[0] : "";
		String sender = number;
		String formatted = new ContactNameResolver(this).formatNumber(number);
		if (formatted != null) {
			String name = new ContactNameResolver(this).getContactName(formatted);
			if (name != null) {
				sender = name + " " + formatted;
			}
		}
		mSenderView.setText(sender);
		mBodyView.setText(info.length > 1 ? info[1] : "");
		String time = "";
		if (info.length > 2) {
			try {
				time = SmsUtils.formatTimeMillisMinutes(info[2]);
			} catch (NumberFormatException e) {
				// an unreadable time is left out
			}
		}
		mTimeView.setText(time);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sms_desktop_dialog_close) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		sendBroadcast(new Intent("desktop_dialog_missing"));
		super.onStop();
	}
}
