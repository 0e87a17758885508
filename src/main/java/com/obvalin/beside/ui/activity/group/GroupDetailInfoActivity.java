/*
 * Shows one group's details. onCreate reads the group uri from the launching intent, shows a
 * cancelable progress dialog and starts GetGroupInfoTask, which fetches the group info on a
 * background thread. When the result arrives, the task dismisses the dialog, keeps the first entry
 * of response.data in mGroupInfo and calls updateUI. updateUI fills the views and sets mGroupId,
 * mIsMember and mGroupMemberInfos, which onClick later reads to choose between opening the
 * broadcast screen and showing a toast, and to decide whether the member list can be opened.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.model.GroupMemberInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.adapter.BesideGroupMemberPortraitAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.network.GetData;

import java.util.ArrayList;

/**
 * 群详情界面
 */
public class GroupDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "send_broadcast_group_uri" extra; used both for the fetch and as an extra
     * passed on to the broadcast screen.
     */
    private String mGroupUri;  //群uri

    private ImageView mGroupPhotoIV;    //群头像
    private TextView mGroupNameTV;      //群名称
    private TextView mGroupNumTV;       //群编号

    private TextView mGroupLocationTV;  //群位置

    private TextView mGroupIntroductionTV;   //群简介
    private TextView mGroupCategoryTV;  //群分类
    private TextView mGroupOwnerTV;     //群主
    private TextView mGroupNumCountTV;  //群人数

    private LinearLayout mGroupMemberInfoLayout;   //群成员信息
    private RelativeLayout mGroupOwnerLayout;      //群主名称布局
    private GridView mGroupMemberPhotoListView;     //群成员头像列表
    private ImageView mGroupMemberGoIV;

    private LinearLayout mGroupJoinBroadCastLayout;
    private TextView mJoinGroupOrSendBroadcastTV;  //发广播

    private GroupInfo mGroupInfo;                  //群信息

    /**
     * Null until updateUI runs with loaded data; onClick's member-row branch does nothing while it
     * is null or empty.
     */
    private ArrayList<GroupMemberInfo> mGroupMemberInfos;

    /**
     * Stays 0 until updateUI copies it from the loaded group info.
     */
    private long  mGroupId;       //群id
    protected ProgressDialogF mProgressDialog;
    /**
     * Stays false until data loads, so tapping the broadcast button before then only shows the
     * toast.
     */
    private boolean mIsMember;    //是否属于该群
    /**
     * Intent extra key shared with GroupMemberListActivity, which reads the member list back with
     * it.
     */
    public static String GROUP_MEMBER_DATA = "group_member_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_group_info);
        setTitle(R.string.beside_group_info_title);
        requestWindowNoRightTitle();

        // Views must be bound before the task can finish and call updateUI on them.
        initView();
        //获取传过来的  发广播所选择的群uri
        mGroupUri = getIntent().getStringExtra("send_broadcast_group_uri");

        mProgressDialog = new ProgressDialogF(GroupDetailInfoActivity.this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
        mProgressDialog.show();

        // doInBackground ignores its Long argument; the group is chosen by mGroupUri alone.
        new GetGroupInfoTask().execute(0l);
    }

    /**
     * Must run after setContentView, or findViewById finds no views.
     */
    private void initView () {
        mGroupPhotoIV = (ImageView) findViewById(R.id.group_photo);
        mGroupNameTV = (TextView) findViewById(R.id.group_name);
        mGroupNumTV = (TextView) findViewById(R.id.group_number);
        mGroupLocationTV = (TextView) findViewById(R.id.group_location);
        mGroupIntroductionTV = (TextView) findViewById(R.id.group_introduction);
        mGroupCategoryTV = (TextView) findViewById(R.id.group_category);
        mGroupOwnerTV = (TextView) findViewById(R.id.group_owner);
        mGroupNumCountTV = (TextView) findViewById(R.id.group_nums_count);

        mGroupMemberInfoLayout = (LinearLayout) findViewById(R.id.group_member_info_layout);
        mGroupOwnerLayout = (RelativeLayout) findViewById(R.id.group_owner_layout);
        mGroupMemberPhotoListView = (GridView) findViewById(R.id.group_member_listview);
        mGroupMemberGoIV = (ImageView)findViewById(R.id.group_member_go);
        mGroupJoinBroadCastLayout = (LinearLayout)findViewById(R.id.beside_group_info_sendbroadcast_playout_id);
        mJoinGroupOrSendBroadcastTV = (TextView) findViewById(R.id.beside_group_info_sendbroadcast_id);
        
        // This listener may be removed again in updateUI when the group has no members.
        mGroupMemberInfoLayout.setOnClickListener(this);
        mGroupOwnerLayout.setOnClickListener(this);
        mJoinGroupOrSendBroadcastTV.setOnClickListener(this);
    }

    private void updateUI() {
        if(mGroupInfo != null) {
            mGroupId = mGroupInfo.groupid;

            mGroupNameTV.setText(mGroupInfo.groupname);
            mGroupNumTV.setText(String.valueOf(mGroupInfo.groupid));
            mGroupLocationTV.setText(mGroupInfo.markername);
            mGroupIntroductionTV.setText(mGroupInfo.introduction);
            mGroupCategoryTV.setText(mGroupInfo.category);
            mGroupOwnerTV.setText(mGroupInfo.username);
            // Shown as current over maximum member count, e.g. 12 members of 50 gives "12/50".
            mGroupNumCountTV.setText(mGroupInfo.members + "/" + mGroupInfo.maxmembers);

            int identity = mGroupInfo.identity; //当前用户在群中的身份 0、4、5:非群成员，1、2、3:群成员

            	// Identities 0, 4 and 5 mean not a member and 1, 2 and 3 mean member; any other
            	// value leaves mIsMember as it was.
            	mGroupJoinBroadCastLayout.setVisibility(View.VISIBLE);
                if(identity == 0 || identity == 4 || identity == 5) {
                    mIsMember = false;
                }else if(identity == 1 || identity == 2 || identity == 3){
                    mIsMember = true;
                }
                mJoinGroupOrSendBroadcastTV.setText(mIsMember ?
                		R.string.beside_group_broadcast_group_member_yes : R.string.beside_group_broadcast_group_member_no);

            // With an empty or null URL no load is started and the image view keeps what the
            // layout gave it.
            if (!TextUtils.isEmpty(mGroupInfo.portraiturl)) {
                ImageFetcher.getFetcherInstance(this).loadImage(mGroupInfo.portraiturl, mGroupPhotoIV, R.drawable.beside_contact_default, null);
            }

            //群成员信息
            mGroupMemberInfos = mGroupInfo.membersinfo;
            
            if(mGroupMemberInfos != null && mGroupMemberInfos.size() > 0 ){
            	mGroupMemberGoIV.setVisibility(View.VISIBLE);
            	// A fully transparent selector hides the highlight on a tapped portrait.
            	mGroupMemberPhotoListView.setSelector(new ColorDrawable(0));  
                try {  
                    // The grid is sized as one horizontal row: width is count times photo width
                    // plus one padding, e.g. 5 members at 60px with 10px padding gives 310px, and
                    // setNumColumns puts each member in its own column.
                    float gridviewWidth = mGroupMemberInfos.size() * getResources().getDimension(R.dimen.beside_item_group_info_member_photo_width);  

                    //加上头像的padding值
                    int totalWidth = (int) (gridviewWidth + getResources().getDimension(R.dimen.beside_item_group_info_member_photo_padding));   
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth,LinearLayout.LayoutParams.WRAP_CONTENT);   
                    mGroupMemberPhotoListView.setLayoutParams(params);   
                    mGroupMemberPhotoListView.setNumColumns(mGroupMemberInfos.size());   

                    ArrayList<GroupMemberInfo> portraiturlList = mGroupMemberInfos;   
                    BesideGroupMemberPortraitAdapter adapter = new BesideGroupMemberPortraitAdapter(this, portraiturlList);   
                    mGroupMemberPhotoListView.setAdapter(adapter);
                    mGroupMemberPhotoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The user id comes from the item view's tag stored under this key;
                            // the cast and unboxing fail if that tag is not a Long.
                            long userId = (Long) view.getTag(R.id.group_info_member_photo);
                            Intent intent = new Intent(GroupDetailInfoActivity.this, PersonalPageActivity.class);
                            intent.putExtra("extra_userid", userId);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }else{
            	// With no members, the member row stops reacting to taps and its arrow is hidden
            	// but keeps its space.
            	mGroupMemberInfoLayout.setOnClickListener(null);
            	mGroupMemberGoIV.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the owner row are ignored until the group info has loaded.
        if(id == R.id.group_owner_layout){
            if(mGroupInfo!=null){
                Intent intent = new Intent(GroupDetailInfoActivity.this, PersonalPageActivity.class);
                //群主userid
                intent.putExtra("extra_userid", mGroupInfo.userid);
                startActivity(intent);
            }
        }else if(id == R.id.beside_group_info_sendbroadcast_id){
            // Only members reach the broadcast screen; for others the same string as the button
            // label is shown as a toast.
            if(mIsMember){              //是群成员才能发广播
                Intent mIntent = new Intent();
                // If SendBroadcastActivity is already in the task, the activities above it are
                // cleared and that instance is reused.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除不必要的Activity
                mIntent.putExtra("send_broadcast_from_person", false);  //发广播类型 群发消息
                mIntent.putExtra("send_broadcast_group_id", mGroupId);           //传递群id
                mIntent.putExtra("send_broadcast_group_uri", mGroupUri);         //传递群uri
                mIntent.putExtra("send_broadcast_belong", 31);

                mIntent.setClass(GroupDetailInfoActivity.this, SendBroadcastActivity.class);
                startActivity(mIntent);
            }else{
            	ToastUtils.showShortToast(this, R.string.beside_group_broadcast_group_member_no);
            }
        }else if(id == R.id.group_member_info_layout){
        	if(mGroupMemberInfos != null && mGroupMemberInfos.size() > 0 ){
        		Intent intent = new Intent (GroupDetailInfoActivity.this,GroupMemberListActivity.class);
        		// The ArrayList goes through the Serializable overload, so GroupMemberInfo must be
        		// serializable for this extra to be written.
        		intent.putExtra(GROUP_MEMBER_DATA, mGroupMemberInfos);
        		startActivity(intent);
        	}
        }
    }

    /**
     * Non-static inner class, so it reads mGroupUri and writes mGroupInfo on the activity
     * directly.
     */
    private class GetGroupInfoTask extends  AsyncTask<Long, Void, GroupInfoResponse> {
        @Override
        protected GroupInfoResponse doInBackground(Long... params) {
            GetData getData = new GetData(GroupDetailInfoActivity.this);
            // The network request runs off the main thread; a null return is handled in
            // onPostExecute.
            return  getData.getGroupInfo(Config.get_groupinfo_detail(), mGroupUri);
        }
        @Override
        protected void onPostExecute(GroupInfoResponse response) {
            super.onPostExecute(response);
            // The dialog is cancelable, so the user may already have closed it before the result
            // arrives.
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // On a null or empty response nothing is updated: the views stay blank and mIsMember
            // stays false.
            if (response != null && response.data != null && response.data.length > 0) {
                mGroupInfo = response.data[0];
                updateUI();
            }
        }
    }
}
