/*
 * Menu screen for SMS records whose three entries open the sent, failed and timed-send lists. The
 * caller's "type" extra, read once in initView, decides whether the timed entry shows and which
 * TYPE value the two bulk lists receive.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.view.SmsCenterItem;

public class SmsRecordActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "SmsCenterActivity";
	private SmsCenterItem smsHasBeenSent;//已经发送
	private SmsCenterItem smsSendFailed;//发送失败
	private SmsCenterItem smsTimedTask;//定时任务
	private View view2;
	private Intent intent;
	private int type;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_record);
		// initView must come first because initListener and initData use the items it looks up.
		initView();
		initListener();
		initData();
	}

	private void initData() {
		smsHasBeenSent.setData(R.drawable.msg_fasongchenggong, getString(R.string.activity_smshasbeensent_title));
		smsSendFailed.setData(R.drawable.msg_fasongshibai, getString(R.string.activity_smsendfailed_title));
		smsTimedTask.setData(R.drawable.msg_dingshifasong, getString(R.string.activity_smstimedtask_title));
	}

	private void initListener() {
		smsHasBeenSent.setOnClickListener(this);
		smsSendFailed.setOnClickListener(this);
		smsTimedTask.setOnClickListener(this);
	}

	private void initView() {
		setTitle(R.string.sms_record_title);
		smsHasBeenSent = (SmsCenterItem) findViewById(R.id.sms_has_been_sent);
		smsSendFailed = (SmsCenterItem) findViewById(R.id.sms_send_failed);
		smsTimedTask = (SmsCenterItem) findViewById(R.id.sms_timed_task);
		view2 = findViewById(R.id.view2);
		
		// A value of 0, also the default when the extra is absent, shows the timed-task entry and
		// its divider view2; any other value hides both.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			smsTimedTask.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
		}else {
			smsTimedTask.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		PrinofenLog.log(TAG, ""+id);
		// Sent and failed open the same list and differ only in new_bulk_sms_message (1 or 3);
		// TYPE is 1 when type is 0 and 2 otherwise, so type 5 gives TYPE 2.
		if (id == smsHasBeenSent.getId()) {
			intent = new Intent(this, BulkSMSListActivity.class);
			if (type == 0) {
				intent.putExtra("TYPE", 1);
			}else {
				intent.putExtra("TYPE", 2);
			}
			intent.putExtra("new_bulk_sms_message", 1);
			startActivity(intent);
		}else if (id == smsSendFailed.getId()) {
			intent = new Intent(this, BulkSMSListActivity.class);
			if (type == 0) {
				intent.putExtra("TYPE", 1);
			}else {
				intent.putExtra("TYPE", 2);
			}
			intent.putExtra("new_bulk_sms_message", 3);
			startActivity(intent);
		}else if (id == smsTimedTask.getId()) {
			// Reachable only when type is 0, because otherwise this entry is GONE and cannot be
			// clicked.
			intent = new Intent(this, TimerSMSListActivity.class);
			intent.putExtra("TYPE", 3);
			intent.putExtra("new_bulk_sms_message", -1);
			startActivity(intent);
		}
	}
}
