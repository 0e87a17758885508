/*
 * Lists every member of a group received from GroupDetailInfoActivity as a serializable extra
 * under GROUP_MEMBER_DATA, and opens a member's personal page when their row is tapped.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.GroupMemberInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.adapter.GroupMemberListAdapter;

import java.util.ArrayList;

public class GroupMemberListActivity extends BaseActivity{
	private ListView mGroupMemberListView;
	private GroupMemberListAdapter mGroupMemberListAdapter;
	private ArrayList<GroupMemberInfo> mGroupMemberInfos;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_group_member_list);
		setTitle(R.string.beside_group_member_title);
		requestWindowNoRightTitle();
		// Unchecked cast; the result is null when the extra is missing.
		mGroupMemberInfos = (ArrayList<GroupMemberInfo>) getIntent().getSerializableExtra(GroupDetailInfoActivity.GROUP_MEMBER_DATA);
		mGroupMemberListView = (ListView) findViewById (R.id.group_member_listview);
		// For a null or empty list no adapter is set, so the list stays empty and has no click
		// handler.
		if(mGroupMemberInfos!= null && mGroupMemberInfos.size() > 0 ){
			mGroupMemberListAdapter = new GroupMemberListAdapter(this, mGroupMemberInfos);
			mGroupMemberListView.setAdapter(mGroupMemberListAdapter);
			mGroupMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The user id is read from the row view's tag; only positive ids open a
					// personal page, so rows tagged 0 or below do nothing.
					long userId = (Long) view.getTag();
					if(userId > 0){
						Intent intent = new Intent (GroupMemberListActivity.this,PersonalPageActivity.class);
						intent.putExtra("extra_userid", userId);
						startActivity(intent);
					}
				}
			});
		}
	}
}
