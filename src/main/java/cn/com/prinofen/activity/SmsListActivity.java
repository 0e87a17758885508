package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.com.prinofen.R;
import cn.com.prinofen.smsmanager.ui.SmsListController;
import cn.com.prinofen.util.AppReceivers;

/**
 * The phone's SMS threads on a screen of their own: the SMS box of the conversation list and the
 * new-SMS notification open it. The list and its actions are SmsListController's; the screen
 * reloads it when it comes to the front and on {@link #ACTION}.
 */
public class SmsListActivity extends BaseActivity {

	/** Sent when an SMS has arrived, so that an open list reloads. */
	public static final String ACTION = "cn.com.prinofen.activity.SmsListActivity.ACTION";

	private SmsListController mController;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mController.refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_box);
		setTitle(R.string.str_normal_sms);
		mController = new SmsListController(this, findViewById(R.id.sms_list_layout));
		AppReceivers.register(this, mReceiver, new IntentFilter(ACTION));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mController.refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
