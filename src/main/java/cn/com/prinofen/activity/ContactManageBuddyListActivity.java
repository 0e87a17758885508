/*
 * Lists contact groups in two modes kept in the adapter's type: type 0 shows all groups with the
 * "new group" row visible, and type 1 is edit mode, which shows groups other than id '0'. Three
 * cursors are involved: cursor on the group view only carries the content observer, groupC backs
 * normal mode and groupC1 backs edit mode. The observer requeries both group cursors and
 * invalidates the adapter. onResume requeries groupC each time, the title button switches modes,
 * and onDestroy closes any of the three cursors still open.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.GroupAdapter;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;

public class ContactManageBuddyListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	static final String TAG = "ContactManageBuddyListActivity";

	public static String BUDDY_ID = "id";
	public static String BUDDY_NAME = "name";

	private Button editBt;
	private View new_group_view;
	private View create_new_group;

	private ListView grouplist;
	public Cursor cursor;
	public Cursor groupC,groupC1;
	

	private GroupAdapter myGroupApdate;

	private ContentObserver mContentObserver;
	private Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("ContactListActivity-->onCreate");
		}
		setContentView(R.layout.activity_contact_manage_buddy);
		setTitle(R.string.activity_contact_group_manage);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		initData(false);
	}

	@Override
	protected void onDestroy() {
		if (groupC != null && !groupC.isClosed())
			groupC.close();
		if (groupC1 != null && !groupC1.isClosed())
			groupC1.close();
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Created on the thread running initView, so observer callbacks and the posted requery run
		// on that thread.
		myHandler = new Handler();
		editBt = (Button) LayoutInflater.from(this).inflate(
				R.layout.title_bar_rbtn, null);
		editBt.setText(R.string.activity_contact_edit_group);
		editBt.setOnClickListener(this);
		requestWindowTitle(false, editBt);

		new_group_view = findViewById(R.id.new_group_view);
		create_new_group = findViewById(R.id.create_new_group);
		create_new_group.setOnClickListener(this);

		grouplist = (ListView) findViewById(R.id.grouplist);
		grouplist.setOnItemClickListener(this);

		// This cursor is not given to the adapter; it serves only to register mContentObserver for
		// group view changes.
		cursor = getContentResolver().query(ProviderUris.contactGroupViewUri,
				null, null, null, null);
		mContentObserver = new ContentObserver(myHandler) {

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						if (groupC != null && !groupC.isClosed()) {
							groupC.requery();
						}
						if(groupC1 != null && !groupC1.isClosed()){
							groupC1.requery();
						}
						myGroupApdate.notifyDataSetInvalidated();
					}
				});
			}
		};
		if (cursor != null) {
			cursor.registerContentObserver(mContentObserver);
		}

	}

	public void initData(boolean isEdit) {
		if (!isEdit) {
			// The previous cursor is kept so it can be closed after the adapter has been pointed
			// at the new one.
			Cursor oldGroupC = groupC;
			groupC = getContentResolver().query(ProviderUris.contactGroupUri,
					null, null, null, "group_sort_key");
			// The adapter is built once; later calls reuse it and only swap in the fresh cursor.
			if (myGroupApdate == null) {
				myGroupApdate = new GroupAdapter(this, groupC,
						new GroupAdapter.CallBack() {

							@Override
							public void showNewGroup() {
								new_group_view.setVisibility(View.VISIBLE);
								editBt.setText(getString(R.string.activity_contact_edit_group));
								// Mirrors leaving edit mode in onClick: restores type 0, the
								// button label and the new-group row, then requeries groupC.
								myGroupApdate.setType(0);

								initData(false);
								myGroupApdate.changeCursor(groupC);
							}

						});
				grouplist.setAdapter(myGroupApdate);
			} else {
				myGroupApdate.notifyDataSetInvalidated();
				// In edit mode the adapter keeps showing groupC1, so the new groupC is only loaded
				// and observed here.
				if (myGroupApdate.getType() == 0) {
					myGroupApdate.changeCursor(groupC);
				}
				if (oldGroupC != null && !oldGroupC.isClosed()) {
					oldGroupC.close();
				}
			}
			if (groupC != null) {
				groupC.registerContentObserver(mContentObserver);
			}
		} else {
			// Excludes the group with id '0', the id ContactChooseGroupActivity returns for the
			// default group.
			groupC1 = getContentResolver().query(ProviderUris.contactGroupUri, null,
					"group_id not in('0')", null, "group_sort_key");
			if (groupC1 != null) {
				groupC1.registerContentObserver(mContentObserver);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Add new group
		case R.id.create_new_group:
			// 新建分组页面trace
			BehaviorTally.recordTraceType(160040290, 21);
			startActivity(new Intent(this, ContactNewGroupAcitivity.class));
			break;
		// Edit group
		case R.id.submitButton:
			// 分组管理页面trace
			BehaviorTally.recordTraceType(160040287, 21);
			if (myGroupApdate != null
					&& myGroupApdate.getType() == 0) {
				myGroupApdate.setType(1);
				editBt.setText(getString(R.string.activity_contact_edit_complete));
				new_group_view.setVisibility(View.GONE);

				// Must come before changeCursor so that groupC1 holds the fresh edit-mode query.
				initData(true);
				myGroupApdate.changeCursor(groupC1);

			} else if (myGroupApdate != null
					&& myGroupApdate.getType() == 1) {
				myGroupApdate.setType(0);
				editBt.setText(getString(R.string.activity_contact_edit_group));
				new_group_view.setVisibility(View.VISIBLE);

				initData(false);
				myGroupApdate.changeCursor(groupC);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupAdapter.GroupViewHolder holder = (GroupAdapter.GroupViewHolder) view.getTag();
		// Only rows whose arrow is visible open the contact selection. The group id comes from the
		// view tag, and a missing tag becomes the string "null".
		if (holder.arrowView.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent(this, SelectContactsExpandActivity.class);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
					4);
			intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_GROUP_ID",
					view.getTag(R.id.contact_groupid_tag) + "");
			startActivity(intent);
		}

	}

}
