/*
 * Shows a global switch for group message notifications and three lists of groups split by their
 * message receive policy value 1, 2 or 3. The switch state is read from and written to the user
 * store under IS_GROUP_MESSAGE_NOTIFY (default true), and it also shows or hides the box holding
 * the lists. Each list reports a policy change through onFlush, which sends an update action with
 * the group uri and the new policy. On status 200, showChangeInfoResult writes the policy to the
 * provider row with that uri and initData re-queries all three lists.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.CustomGroupMessageListview;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.FlushDataListner;

/**
 * 群消息设置
 * 
 */
public class PGroupMessageSettingActivity extends BaseActivity implements
		FlushDataListner {

	// 群消息设置
	private PrinofenSwitch mGroupMessageSwitch;
	/**
	 * The three lists render the groups whose msg_receive_policy is 1, 2 and 3 respectively, as
	 * queried in initData.
	 */
	private CustomGroupMessageListview default_group_listview;
	private CustomGroupMessageListview show_num_group_listview;
	private CustomGroupMessageListview block_group_listview;
	private ProgressDialogF mProgressDialog;
	/**
	 * The box holding the three lists; it is visible only while the notification switch is on.
	 */
	private View group_messge_box_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.print("PGroupMessageSettingActivity-->onCreate");
		}
		setContentView(R.layout.activity_setting_group_message);
		setTitle(R.string.activity_group_message_notify);
		initUI();
		initData();
	}

	private void initUI() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));

		group_messge_box_layout = findViewById(R.id.group_messge_box_layout);

		mGroupMessageSwitch = (PrinofenSwitch) findViewById(R.id.switch_group_message_notify);
		// The background, thumb side and box visibility are set to match the stored value before
		// setChecked. The change listener is attached only afterwards, so this initial setChecked
		// does not write back to the store.
		boolean isGroupMessageNotify = PrinofenConfig.UserShareStore
				.getBoolean3("IS_GROUP_MESSAGE_NOTIFY", true);
		if (isGroupMessageNotify) {
			mGroupMessageSwitch.setBackgroundResource(R.drawable.switch_on);
			mGroupMessageSwitch.checkedChangeRight();
			group_messge_box_layout.setVisibility(View.VISIBLE);
		} else {
			mGroupMessageSwitch.setBackgroundResource(R.drawable.switch_off);
			mGroupMessageSwitch.checkedChangeLeft();
			group_messge_box_layout.setVisibility(View.GONE);
		}
		mGroupMessageSwitch.setChecked(isGroupMessageNotify);
		mGroupMessageSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mGroupMessageSwitch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						// Repeats the initial styling for the new state, then stores the new
						// state, so the choice survives leaving the screen.
						if (isChecked) {
							mGroupMessageSwitch
									.setBackgroundResource(R.drawable.switch_on);
							mGroupMessageSwitch.checkedChangeRight();
							group_messge_box_layout.setVisibility(View.VISIBLE);
						} else {
							mGroupMessageSwitch
									.setBackgroundResource(R.drawable.switch_off);
							mGroupMessageSwitch.checkedChangeLeft();
							group_messge_box_layout.setVisibility(View.GONE);
						}
						if (isChecked) {
							PrinofenConfig.UserShareStore
									.putBoolean(
											"IS_GROUP_MESSAGE_NOTIFY",
											true);
						} else {
							PrinofenConfig.UserShareStore
									.putBoolean(
											"IS_GROUP_MESSAGE_NOTIFY",
											false);
						}
					}
				});
		default_group_listview = (CustomGroupMessageListview) findViewById(R.id.default_group_list);
		show_num_group_listview = (CustomGroupMessageListview) findViewById(R.id.show_num_group_list);
		block_group_listview = (CustomGroupMessageListview) findViewById(R.id.block_group_list);

		// All three lists report changes to this activity's onFlush.
		default_group_listview.setFlushDataListner(this);
		show_num_group_listview.setFlushDataListner(this);
		block_group_listview.setFlushDataListner(this);
	}

	private void initData() {
		// The three queries differ only in the policy argument; each excludes identity 4 and 5 and
		// rows with an empty group_id.
		Cursor cursor = getContentResolver().query(
				ProviderUris.pgGroupUri, null,
				"identity <> 5 and identity <> 4 and group_id <> ''"
						+ " and "
						+ "msg_receive_policy" + " = ? ",
				new String[] { String.valueOf(1) }, null);
		
		Cursor cursor2 = getContentResolver().query(
				ProviderUris.pgGroupUri, null,
				"identity <> 5 and identity <> 4 and group_id <> ''"
						+ " and "
						+ "msg_receive_policy" + " = ? ",
				new String[] { String.valueOf(2) }, null);
		
		Cursor cursor3 = getContentResolver().query(
				ProviderUris.pgGroupUri, null,
				"identity <> 5 and identity <> 4 and group_id <> ''"
						+ " and "
						+ "msg_receive_policy" + " = ? ",
				new String[] { String.valueOf(3) }, null);
		// A failure in any render is printed and swallowed, so the screen stays open; lists after
		// the failing one are left unrendered.
		try {
			default_group_listview.renderViewData(cursor, "没有接受并提醒的群");
			show_num_group_listview.renderViewData(cursor2, "没有不提醒仅显示数目的群");
			block_group_listview.renderViewData(cursor3, "没有屏蔽消息的群");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新修改的请求结果
	 * 
	 * @param intent
	 */
	private void showChangeInfoResult(Intent intent) {
		// Checks isShowing first because the onFlush callback may already have dismissed the
		// dialog.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		int statusCode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statusCode) {
		case 200:
			ContentValues cv = new ContentValues();
			// The new policy is read from the response's CONVERSATION_TARGET extra (default 1),
			// and the row is matched by the response's group uri. The local table therefore
			// changes only after the server reports 200.
			cv.put("msg_receive_policy",
					intent.getIntExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							1));

			getContentResolver().update(
					ProviderUris.pgGroupUri,
					cv,
					"uri=?",
					new String[] { intent
							.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI") });
			initData();
			break;
		// Any status other than 200, including -1 when the response carries none, shows the
		// network-disconnected toast and leaves local data unchanged.
		default:
			DialogToasts
					.makeToastFromResource(
							PGroupMessageSettingActivity.this,
							R.string.hint_network_disconnected_setting,
							Toast.LENGTH_LONG).show();
			break;
		}

	}

	@Override
	public void onFlush(String pGroupUri, int type) {
		mProgressDialog.show();
		Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO");
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", pGroupUri);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", type);
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent response) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showChangeInfoResult(response);
			}
		});
		// Re-queries right after sending, before the reply arrives, so the lists show the stored
		// policies until a 200 response updates the row and re-queries again.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.print("PGroupMessageSettingActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.print("PGroupMessageSettingActivity-->onDestroy");
		}
	}
}
