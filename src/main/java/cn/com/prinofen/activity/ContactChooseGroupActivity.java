/*
 * Lets the user pick contact groups, either one group or several, depending on the "source" extra.
 * initAdapter reads the intent extras and pre-checks groups, taken either from a given source
 * group id or from a provider query of the user's group memberships. onItemClick edits the
 * adapter's checked state, which the title-bar done button later reads. In single-choice mode the
 * button returns the chosen id and name as result extras. In multiple-choice mode it sends a
 * set-contact-info action with the joined ids, waits for the callback's status code, then sets the
 * result and finishes.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.ContactGroupsAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.util.LinkedList;

public class ContactChooseGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_SOURCE = "source";
	public static final String SOURCE_ADD_CONTACT = "source_add_contact";
	public static final String SOURCE_MOVE_CONTACT = "source_move_contact";
	public static String SOURCE_FROM_ACTIVITY = "SOURCE_FROM_ACTIVITY";

	private ProgressDialogF mProgressDialog;

	private ListView groupListView;
	private ContactGroupsAdapter adapter;
	private ContactGroupsAdapter.GroupItem groupModel;
	private String groupId;
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("ContactChooseGroupActivity-->onCreate");
		}
		setContentView(R.layout.activity_contact_choose_group);
		setTitle(R.string.add_contact_choose_group);
		initView();
		initAdapter();
	}

	
	/**
	 * Must run before initAdapter, which shows mProgressDialog and sets the adapter on
	 * groupListView, both created here.
	 */
	private void initView() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_process_waiting));
		groupListView = (ListView) findViewById(R.id.listview_contact_group);
		Button btn = (Button) LayoutInflater.from(this).inflate(R.layout.title_bar_rbtn, null);
		btn.setText(R.string.btn_register_done);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked before any tracing or result handling, so a disconnected
				// tap only shows a toast and leaves the screen open.
				if (!NetworkUtil.isNetworkConnected(ContactChooseGroupActivity.this)) {
					DialogToasts.makeToastFromResource(
							ContactChooseGroupActivity.this,
							R.string.hint_network_disconnected_setting,
							3000).show();
					return;
				}
				BehaviorTally.recordTraceType(160040292, 21);
				BehaviorTally.recordTrace(160040026);
				BehaviorTally.recordTrace(160040071);
				if (adapter != null) {
					if (adapter.isMultipleChoice()) {
						StringBuilder groupIds = new StringBuilder();
						if (adapter != null) {
							LinkedList<String> checkedIds = adapter.getCheckedIds();
							// An empty multiple selection finishes without calling setResult, so
							// the caller gets no result data.
							if (checkedIds == null || checkedIds.isEmpty()) {
								finish();
								return;
							}
							for (String id : checkedIds) {
								groupIds.append(id);
								groupIds.append(";");
							}
							// Drops the trailing separator, for example checked ids "3" and "7"
							// give "3;7;" and then "3;7".
							groupIds.deleteCharAt(groupIds.length() - 1);
						}
						final String backgroupIds = groupIds.toString();
						// Still reachable after the guard above if the only checked id is an empty
						// string, which joins to "".
						if (TextUtils.isEmpty(backgroupIds)) {
							finish();
						} else {
							if (mProgressDialog != null) {
								mProgressDialog.show();
							}
							Intent moveIntent = new Intent(
									"cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
							moveIntent
									.putExtra(
											"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
											getIntent().getStringExtra(
													"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
							moveIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE",
									2);
							moveIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST",
									backgroupIds);
							moveIntent
									.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID",
											getIntent().getStringExtra(
													"cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID"));
							sendAction(moveIntent, new ActionCallback() {
								@Override
								public void callback(Intent intent5) {
									if (mProgressDialog != null && mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
									// A missing status extra defaults to -1, so only an explicit
									// 200 counts as success; the activity finishes either way.
									if (intent5
											.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {
										DialogToasts
												.makeToastFromResource(
														getApplicationContext(),
														R.string.activity_contact_info_move_to_group_success,
														Toast.LENGTH_LONG).show();
										PrinofenLog.info("ContactChooseGroupActivity",
												"etIntent().getStringExtra(SOURCE_FROM_ACTIVITY)="
														+ getIntent().getStringExtra(
																"SOURCE_FROM_ACTIVITY"));
										// The joined group ids are added to the callback intent
										// only when the caller said it came from
										// ContactInfoSettingActivity.
										if ("ContactInfoSettingActivity".equals(getIntent()
												.getStringExtra("SOURCE_FROM_ACTIVITY"))) {
											intent5.putExtra("groupId", backgroupIds);
										}
										setResult(RESULT_OK, intent5);
									} else {
										DialogToasts
												.makeToastFromResource(
														getApplicationContext(),
														R.string.activity_contact_info_move_to_group_fail,
														Toast.LENGTH_LONG).show();
									}
									finish();
								}
							});
						}
					} else {
						// Fallback order: the last clicked item, then the groupId passed in, then
						// group "0" with the default group name.
						String groupid = "";
						String groupname = "";
						if (groupModel != null) {
							groupid = groupModel.id;
							groupname = groupModel.name;
						} else if (!TextUtils.isEmpty(groupId)) {
							groupid = groupId;
							groupname = groupName;
						} else {
							groupid = "0";
							groupname = getString(R.string.textview_default_group_name);
						}
						Intent intent = new Intent();
						intent.putExtra("groupId", groupid);
						intent.putExtra("groupName", groupname);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		requestWindowTitle(false, btn);
	}

	private void initAdapter() {
		// The dialog is shown and dismissed within this synchronous method, including the provider
		// query below.
		mProgressDialog.show();
		adapter = new ContactGroupsAdapter(this);
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		String source = getIntent().getStringExtra(EXTRA_SOURCE);
		// Neither branch runs for any other source value, so the adapter keeps whatever choice
		// mode it starts with.
		if (SOURCE_ADD_CONTACT.equals(source)) {
			adapter.setMultipleChoice(false);
			if (!TextUtils.isEmpty(groupId)) {
				adapter.setCheckedId(groupId);
			}
		} else if (SOURCE_MOVE_CONTACT.equals(source)) {
			String userId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
			LinkedList<String> selectedGroupIds = new LinkedList<String>();
			if (!TextUtils.isEmpty(userId)) {
				// Only the first of several ";"-separated ids is used for the lookup, for example
				// "12;34" queries user "12". The full value is still forwarded unchanged in the
				// move request.
				if (userId.indexOf(";") != -1) {
					userId = userId.split(";")[0];
				}
				String groupid = getIntent().getStringExtra(
						"cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID");
				// Without an explicit source group, every group the user already belongs to is
				// pre-checked. A query failure is printed and leaves the list empty or partly
				// filled, and the cursor is closed in finally either way.
				if (TextUtils.isEmpty(groupid)) {
					Cursor c = null;
					try {
						c = getContentResolver().query(ProviderUris.contactGroupRelationUri,
								new String[] { "group_id" },
								"user_id = ?",
								new String[] { userId }, null);
						while (c != null && c.moveToNext()) {
							selectedGroupIds.add(c.getString(0));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							c.close();
						}
					}
				} else {
					selectedGroupIds.add(groupid);
				}
			}
			adapter.setMultipleChoice(true);
			adapter.setCheckedIds(selectedGroupIds);
		}
		groupListView.setAdapter(adapter);
		groupListView.setOnItemClickListener(this);
		mProgressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept even in single-choice mode, so the done button can return the clicked item before
		// falling back to the intent's group.
		groupModel = adapter.getItem(position);
		if (adapter.isMultipleChoice()) {
			if (!groupModel.checked) {
				adapter.addCheckedId(groupModel.id);
			} else {
				// A checked group is only unchecked while more than one is checked, so clicks can
				// never empty the selection.
				if (adapter.getCheckedIds().size() > 1) {
					adapter.removeCheckedId(groupModel.id);
				}
			}
		} else {
			adapter.setCheckedId(groupModel.id);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("ContactChooseGroupActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("ContactChooseGroupActivity-->onDestroy");
		}
	}

	@Override
	protected void onTitleBackPressed() {
		BehaviorTally.recordTrace(160040025);
		BehaviorTally.recordTrace(160040070);
		super.onTitleBackPressed();
	}

}
