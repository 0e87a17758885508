/*
 * Presents a menu screen for message performance tests: three layout rows, for two-person chat,
 * group chat and discussion group messages, each open their own test activity when tapped. The
 * activity registers itself as the one click listener and dispatches on the view id.
 */
package cn.com.prinofen.test.performance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;

public class MsgTestActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "MsgTestActivity";
	private LinearLayout twoPersonMsgLayout;  // 两人聊天消息

	private LinearLayout groupMsgLayout; // 群聊消息

	private LinearLayout dGMsgLayout; // 讨论组消息

	public static long startTime;

	public static long endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_test);
		setTitle(R.string.message_test_title);
		twoPersonMsgLayout = (LinearLayout) findViewById(R.id.two_person_message_layout);
		groupMsgLayout = (LinearLayout) findViewById(R.id.group_message_layout);
		dGMsgLayout = (LinearLayout) findViewById(R.id.discussion_group_message_layout);
		// All three rows share this activity as listener, so onClick tells them apart only by view
		// id; a new row needs both a listener here and a case there.
		twoPersonMsgLayout.setOnClickListener(this);
		groupMsgLayout.setOnClickListener(this);
		dGMsgLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.two_person_message_layout:
			startActivity(new Intent(MsgTestActivity.this,
					TwoPersonMsgTestActivity.class));
			break;
		case R.id.group_message_layout:
			startActivity(new Intent(MsgTestActivity.this,
					PGMsgTestActivity.class));
			break;
		case R.id.discussion_group_message_layout:
			startActivity(new Intent(MsgTestActivity.this,
					DGMsgTestActivity.class));
			break;
		default:
			break;
		}
	}
}
