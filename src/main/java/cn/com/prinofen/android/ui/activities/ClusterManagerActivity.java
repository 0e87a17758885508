/*
 * Shows the details of one cluster and lets the user chat, block messages, quit, delete or rejoin
 * it. The cluster arrives as bytes in the "obj" extra, and doInit rebuilds it, sets button labels
 * by membership (state not 4 or 5) and sets the block checkbox. The detail text fields and picture
 * are filled only by updateCluster, when the cluster logic sends message -1002 or 1 with a list
 * holding a cluster of the same URI. mCluster is replaced by each matching update, so later
 * dialogs and actions use the newest copy. Message -1003 closes the screen if the cluster is gone
 * from the list, 7 closes it, and 3 opens the chat.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.engine.data.model.Cluster;
import cn.com.prinofen.engine.data.model.IMSession;

import java.util.ArrayList;

public class ClusterManagerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
InputDialogListener2 {
	private final ClusterManager mClusterLogic = PortraitManager.getClusterLogic();// 群组逻辑对象.
	private View cluster_info;//群信息
	private View detail_cluster_info;//群信息的父布局
	private TextView mClusterName;//群名
	private TextView mClusterNameDetail;//群详情中的群名
	private RelativeLayout mCloseMsgParent;
	private TextView mClusterCategory;//群分类
	private TextView mClusterCategoryDetail;//群详情页面中群分类
	ImageView mClusterheadPic;//群头像
	ImageView mClusterheadPicDetail;//群详情中的群头像
	private TextView mClusterId;//群ID
	private TextView mClusterCapacity;//群容量
	private TextView mClusterType;//群类型
	private TextView mClusterNotice;//群公告
	private TextView mClusterSummary;//群简介
	private CheckBox mCloseMsg;//是否阻屏checkbox
	private Cluster mCluster;//群对象
	private Bitmap mBitmap;//群头像
	private Button mStartTalk;//开始聊天
	private RelativeLayout mExitCluster;//退出群
	private TextView mEexitText;//退出群文字
	private TextView mCloseMsgText; //群阻屏提示
	
	@Override
	protected void addInterestedThing() {
		// Each id here has a case in onLogicEventUI.
		mClusterLogic.addListener(this, new int[] { -1003, 7, 3, 1, -1002 });
	}
	
	@Override
	protected void deleteInterestedThing() {
		mClusterLogic.removeListener(this);
	}
	
	/**
	 * 这里需要做判断，是否是当前的群列表
	 * @param objects   删除的数据
	 */
	private void eventRemoveCluster(Object[] objects){
		// Compares each item's cluster URI with the one shown; when none matches, the cluster has
		// left the list and the screen closes. A bad cast or a null entry is caught and only
		// printed.
		if(objects == null){
			return;
		}
		
		try
		{
			ArrayList<ClusterItem> listItem = (ArrayList<ClusterItem>)objects[0];
			
			boolean isCurrentList = false;
			for(int i = 0, n = listItem.size(); i < n; ++i){
				if(listItem.get(i).cluster.getUri().equals(mCluster.getUri())){
					isCurrentList = true;
					break;
				}
			}
			
			if(!isCurrentList){
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void createClusterSession(Cluster cluster) {
		// Members open a session and the chat follows with message 3; non-members get the rejoin
		// prompt.
		if (isMember()) {
			mClusterLogic.openSession(cluster);
		} else {
			showDialog(SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY);
		}
	}
	/**
	 * 初始化
	 */
	public void doInit() {
		byte[] byteCluster = getIntent().getByteArrayExtra("obj");
		// Everything after this dereferences mCluster, so the extra must hold a valid serialized
		// cluster.
		mCluster = Cluster.fromBytes(byteCluster);
		mCloseMsg.setOnCheckedChangeListener(this);
		mCloseMsgParent.setOnClickListener(this);
		mStartTalk.setOnClickListener(this);
		initMember(isMember());
		mExitCluster.setOnClickListener(this);
		// Message setting 2 or 3 starts the box checked. The check-change listener is already
		// attached, so this call also runs onCheckedChanged, which disables Start chat and calls
		// setBlocked(mCluster, true).
		if (mCluster.getMessageSetting() == 3 || mCluster.getMessageSetting() == 2) {
			mCloseMsg.setChecked(true);
		}
		hiddenSomeView();
	}
	
	
	@Override
	public void doInitFindView() {
		cluster_info = findViewById(R.id.cluster_info);
		cluster_info.setOnClickListener(this);
		detail_cluster_info = findViewById(R.id.detail_cluster_info);
		detail_cluster_info.setOnClickListener(this);
		mClusterName = (TextView) findViewById(R.id.textview_clustername);
		mClusterNameDetail = (TextView)findViewById(R.id.detail_textview_clustername);
		mClusterName.setSelected(true);
		mClusterNameDetail.setSelected(true);
		mCloseMsgParent = (RelativeLayout) findViewById(R.id.relativelayout_close_msg_parent);
		mClusterCategory = (TextView) findViewById(R.id.textview_cluster_category);
		mClusterCategoryDetail=(TextView) findViewById(R.id.detail_textview_cluster_category);
		mClusterheadPic = (ImageView) findViewById(R.id.imageview_header);
		mClusterheadPicDetail = (ImageView) findViewById(R.id.detail_imageview_header);
		mClusterId = (TextView) findViewById(R.id.textview_cluster_number);
		mClusterCapacity = (TextView) findViewById(R.id.textview_con_info_capacity);
		mClusterType = (TextView) findViewById(R.id.textview_cluster_type);
		mClusterNotice = (TextView) findViewById(R.id.textview_cluster_notice);
		mClusterSummary = (TextView) findViewById(R.id.textview_cluster_summary);
		mCloseMsg = (CheckBox) findViewById(R.id.checkbox_close_msg);
		mCloseMsgText = (TextView) findViewById(R.id.textview_close_msg_text);
		mStartTalk = (Button) findViewById(R.id.button_starttalk);
		mExitCluster = (RelativeLayout) findViewById(R.id.relativelayout_exit_cluster);
		setTitle(R.string.cluster_manager);
		mEexitText = (TextView)findViewById(R.id.textview_exit_cluster_text);
	}
	public void exitCluster() {
		finish();
	}
	@Override
	protected int getContentView() {
		return R.layout.activity_cluster_manager;
	}
	
	protected void handleMessage(int what, int arg1, Object arg2) {
	}
	public void hiddenSomeView() {
		// Non-members get the block row disabled and greyed out. Clusters in state 1 get the exit
		// row disabled and greyed out.
		if (!isMember()) {
			mCloseMsgParent.setEnabled(false);
			mCloseMsgText.setTextColor(getResources().getColor(R.color.coloraaa));
		}
		if (mCluster.getState() == 1) {
			mExitCluster.setEnabled(false);
			mEexitText.setTextColor(getResources().getColor(R.color.coloraaa));
		}
	}
	public void initMember(boolean isMember) {
		if (isMember) {
			mStartTalk.setText(AppContext.getString(R.string.start_chat));
			mEexitText.setText(AppContext.getString(R.string.logout_group));
		} else {
			mStartTalk.setText(AppContext.getString(R.string.application_rejoin));
			mEexitText.setText(AppContext.getString(R.string.delet_group));
		}
	}
	/**
	 * 用户是否还在这个群
	 */
	public boolean isMember() {
		byte b = mCluster.getState();
		// For example, state 4 or 5 returns false and state 1 returns true.
		return b != 4 && b != 5;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every change, whether from the user, the row tap or the setChecked call in doInit, both
		// updates the Start chat button and stores the blocked flag through
		// ClusterManager.setBlocked.
		if (isChecked) {
			//阻屏群的时候，开始聊天禁用
			mStartTalk.setEnabled(false);
			mStartTalk.setTextColor(getResources().getColor(R.color.coloraaa));
		} else {
			mStartTalk.setEnabled(true);
			mStartTalk.setTextColor(getResources().getColor(R.color.gray_444444));
		}
		ClusterManager.setBlocked(mCluster, isChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cluster_info:
			//点击群信息头，显示群信息的父布局
			detail_cluster_info.setVisibility(View.VISIBLE);
			break;
		case R.id.detail_cluster_info:
			//点击父布局，父布局不可视化
			detail_cluster_info.setVisibility(View.GONE);
			break;
		case R.id.button_starttalk:
			// 检查当前用户是否是群成员
			// 成员:进入会话界面
			// 非成员:弹出重新加入的提示框
			createClusterSession(mCluster);
			ActionLogger.log((byte) 57);
			break;
		case R.id.relativelayout_close_msg_parent:
			// Tapping the row toggles the checkbox, so the work is done in onCheckedChanged.
			mCloseMsg.setChecked(!mCloseMsg.isChecked());
			ActionLogger.log((byte) 58);
			break;
		case R.id.relativelayout_exit_cluster:
			// Members confirm quitting and non-members confirm deleting; onWarningDialogOK handles
			// both the same way.
			if (isMember()) {
				// 退出群
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_QUIT);
			} else if (!isMember()) {
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_DELETE);
			}
			ActionLogger.log((byte) 60);
			break;
		default:
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY: // 确定是否重新加入
			// The cluster name is put into the text when the dialog is first built; this class has
			// no onPrepareDialog to refresh it.
			dialog = DialogFactory.createWarningDialog(this,id, getString(R.string.is_reapply) + "\"" + mCluster.getName() + "\"?", this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_QUIT: // 退出群
			dialog = DialogFactory.createWarningDialog(this,id,getString(R.string.quit_cluster_confirm_info) + "\"" + mCluster.getName() + "\"?",this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_DELETE: // 删除群
			dialog = DialogFactory.createWarningDialog(this,id, getString(R.string.delete_cluster_confirm_info) + "\"" + mCluster.getName() + "\"?", this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_REMOVE_SHIELD_CHAT: // 解除群屏蔽
			dialog = DialogFactory.createWarningDialog(this,id, getString(R.string.remove_shield_chat), this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION: // 群验证信息
			dialog = DialogFactory.createInputDialog(this,id, getString(R.string.cluster_fixity_information), null, "", "",
					10, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	@Override
	public void onInputDialogCancel(int dialogId) {
	}
	@Override
	public boolean onInputDialogOK(int dialogId, String inputText, TextView mTextView) {
		switch (dialogId) {
		case 107:
			// Only input dialog 107 is handled: the typed verification text goes with the join
			// request.
			mClusterLogic.applyJoin(mCluster, inputText);
			break;
		}
		return true;
	}
	@Override
	protected void onLogicEventUI(Object sender, int msgId, Object[] params) {
		if (sender == mClusterLogic) {
			// updateCluster and eventRemoveCluster check params for null themselves; case 3 reads
			// params[0] directly.
			switch (msgId) {
			case -1002:		//同一数据，更新详情
			case 1:
				updateCluster(params);
			  	break;
			case -1003:
				eventRemoveCluster(params);
				break;
			case 7:
				exitCluster();
				break;
			case 3:
				openConverstation((IMSession) params[0]);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onWarningDialogOK(int dialogId) {
		switch (dialogId) {
		case 105: // 退出群或删除群
		case 103:
			// Both confirmations call quitCluster for this screen's cluster.
			mClusterLogic.quitCluster(mCluster);
			break;
		case 102:
			ClusterManager.setBlocked(mCluster, false);
			break;
		case 108:
			// Verify type "3" needs a message, so the input dialog is shown first; other types
			// join at once with a null message.
			if("3".equals(mCluster.getVerifyType())){//验证
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
			}else{
			//其他直接进群
				mClusterLogic.applyJoin(mCluster,null);
			}
			break;
		
		}

	}
	/**
	 * 群列表打开会话界面的结果
	 */
	public void openConverstation(IMSession session) {
		// The activity finishes before the chat opens, so this screen is not returned to from the
		// chat.
		finish();
		ChatLauncher.openChat(this, session.getUri());
	}
	public void updateCluster(Object[] params) {
		ArrayList<ClusterItem> listItem;
		if(params == null){
			return;
		}
		
		try {
			// params[0] is expected to be the full cluster list. Only the entry whose URI matches
			// is applied, and the loop stops after it.
			listItem = (ArrayList<ClusterItem>)params[0];
			Cluster cluster;
			 for(int i = 0, n = listItem.size(); i < n; ++i){
		        	cluster = listItem.get(i).cluster;
		        	if(cluster.getUri().equals(mCluster.getUri())){//只是更新群详情所在的群
		        		mCluster = cluster;
		    			mClusterName.setText(cluster.getName());
		    			mClusterNameDetail.setText(cluster.getName());
		    			String clusterType = getString(R.string.normal_cluster);
		    			// Level 2 is shown as an advanced cluster and any other level as a normal
		    			// cluster.
		    			if (mCluster.getLevel() == 2) {
		    				clusterType = getString(R.string.advance_cluster);
		    			}
		    			mClusterType.setText(clusterType);
		    			String category = PortraitManager.getClusterLogic().getCategoryName(mCluster.getCategory());
		    			mClusterCategory.setText(category);
		    			mClusterCategoryDetail.setText(category);
		    			// Carriage returns become newlines, so "a\r\nb" is displayed as "a\n\nb".
		    			mClusterSummary.setText(mCluster.getIntroduction().replace("\r", "\n"));
		    			mClusterId.setText(mCluster.getNumber());
		    			// 群容量
		    			mClusterCapacity.setText(mCluster.getCapacity() + AppContext.getString(R.string.persion));
		    			mClusterNotice.setText(mCluster.getNotice().replaceAll("\r", "\n"));
		    			// A non-null return is shown at once on both image views; the callback
		    			// also receives both views.
		    			mBitmap = PortraitManager.getPortraitLoader().loadPortrait(
		    					new ClusterItem(cluster), cluster.getUri(),
		    					new ClusterPortraitCallback(this, mClusterheadPic, mClusterheadPicDetail));
		    			if (mBitmap != null) {
		    				mClusterheadPic.setImageBitmap(mBitmap);
		    				mClusterheadPicDetail.setImageBitmap(mBitmap);
		    			}
		        		break;
		        	}
		        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
