/*
 * Shows the user's clusters in a list and sends taps on to a chat, a rejoin prompt or the cluster
 * management screen. doInit asks DataService for data ids 3 and 11 from the cluster logic and
 * attaches the adapter, but rows only appear once onLogicEventUI receives one of the list messages
 * registered in addInterestedThing and hands it to updateClusterList. selectCluster is state
 * shared by several methods: item clicks and settings clicks set it, and the dialog builders and
 * confirmation handlers read it. Touch and scroll listeners tell the portrait loader the scroll
 * direction and how many rows to preload.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.ClusterListAdapter;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;
import cn.com.prinofen.engine.data.DataService;
import cn.com.prinofen.engine.data.model.Cluster;
import cn.com.prinofen.engine.data.model.IMSession;

import java.io.IOException;
import java.util.ArrayList;

public class ClusterListActivity extends BaseActivity implements View.OnClickListener, View.OnCreateContextMenuListener,
		AdapterView.OnItemClickListener, InputDialogListener2{
	private ClusterListAdapter mAdapter = null;

	/**
	 * Set by onItemClick and onClick; onCreateDialog and onPrepareDialog call getName() on it, so
	 * a cluster dialog must only be shown after it is set.
	 */
	private Cluster selectCluster = null;			//选中的群

	private final ClusterManager mClusterLogic = PortraitManager.getClusterLogic();// 群组逻辑对象.

	private ListView mListView = null;
	
	@Override
	public void addInterestedThing() {
		// These ids match the cases in onLogicEventUI: -1003, -1002, -1001 and 1 refresh the list,
		// 3 opens a chat, 4 shows a toast; deleteInterestedThing unregisters the same listener.
		mClusterLogic.addListener(this, new int[] { -1001, -1002, -1003, 4, 1, 3 });
	}
	
	@Override
	protected void deleteInterestedThing() {
		mClusterLogic.removeListener(this);
	}
	
	private void switchEmptyView() {
		switchLayout(LayoutState.EMPTY, getString(R.string.empty_datas_contact));
	}
	
	@Override
	public void doInit() {
		DataService.getInstance().requestData(PortraitManager.getClusterLogic(), 3);
		DataService.getInstance().requestData(PortraitManager.getClusterLogic(), 11);

		// Relies on mListView having been found in doInitFindView before doInit runs.
		mAdapter = new ClusterListAdapter(6, this, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		//绑定触屏监听
		mListView.setOnTouchListener(new View.OnTouchListener() {
			// startY holds the finger's position at ACTION_DOWN; isSeted makes sure the direction
			// is reported only once per gesture, on the first move.
			private float startY;
			private boolean isSeted = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 点下
					isSeted = false;
					startY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isSeted) {
						// The direction is true when the finger has moved down the screen: startY
						// 100 and current Y 140 gives true, while startY 100 and Y 60, or equal
						// values, give false.
						PortraitManager.getPortraitLoader().setDirection(startY >= event.getY() ? false : true);
						isSeted = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					PortraitManager.getPortraitLoader().setDirection(startY >= event.getY() ? false : true);
					isSeted = false;
					break;
				}
				// Returning false leaves the event unconsumed, so the ListView still scrolls and
				// delivers item clicks.
				return false;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int visibleItemCount;//当前一屏可见的列表项数.
		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.visibleItemCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState){
					// Preloads two rows beyond one screen: with 8 rows visible, the count becomes
					// 10 as soon as the user starts a touch scroll.
					PortraitManager.getPortraitLoader().setPreloadCount(this.visibleItemCount + 2);
				}
			}
			
		});		
	}

	@Override
	public void doInitFindView() {
		mListView = (ListView) findViewById(R.id.listview_item_list);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_common_listview;
	}
	
	@Override
	protected LayoutState getDefaultLayout() {
		return LayoutState.LOADING;
	}

	public void goToConverstionActivity(Object object) {
		IMSession session = (IMSession) object;
		ChatLauncher.openChat(this, session.getUri());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_icon:
		case R.id.setting:{
			ActionLogger.log((byte) 56);
			selectCluster = (Cluster) v.getTag();
			Intent intent = new Intent(this,ClusterManagerActivity.class);
			try {
				// The cluster travels as bytes under "obj", and ClusterManagerActivity rebuilds it
				// with Cluster.fromBytes; if toBytes throws, the stack trace is printed and the
				// screen is not opened.
				intent.putExtra("obj", selectCluster.toBytes());
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia = null;
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY: // 确定是否重新加入
			// The confirmation text is the prompt followed by the selected cluster's name in
			// quotes; onPrepareDialog rewrites it for later showings.
			dia = DialogFactory.createWarningDialog(getParent(), id, getString(R.string.is_reapply) + "\"" + selectCluster.getName() + "\"?", this);

			break;
		case SysConstants.DIALOG_CLUSTER_LIST_QUIT: // 退出群
			dia = DialogFactory.createWarningDialog(getParent(), id, getString(R.string.quit_cluster_confirm_info) + "\"" + selectCluster.getName() + "\"?",
					this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_DELETE: // 删除群
			dia = DialogFactory.createWarningDialog(getParent(), id, getString(R.string.delete_cluster_confirm_info) + "\"" + selectCluster.getName() + "\"?",
					this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_REMOVE_SHIELD_CHAT: // 解除群屏蔽
			dia = DialogFactory.createWarningDialog(getParent(), id, getString(R.string.remove_shield_chat), this);
			break;
		case SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION: // 群验证信息
			dia = DialogFactory.createInputDialog(getParent(), id, getString(R.string.cluster_fixity_information), null, "", "",
					10, this);
			break;
		default:
			dia = super.onCreateDialog(id);
			break;
		}
		return dia;
	}

	@Override
	public void onInputDialogCancel(int dialogId) {
	}

	@Override
	public boolean onInputDialogOK(int dialogId, String inputText, TextView mTextView) {
		switch (dialogId) {
		case 107:
			// Only input dialog 107 is acted on: the typed text is sent as the join request
			// message.
			mClusterLogic.applyJoin(selectCluster, inputText);
			break;
		}
		return true;
	}

	public void onItemClick(AdapterView parent, View view, int position /* 点中item */, long id) {
		if (mAdapter != null) {
			selectCluster = (Cluster)mAdapter.getItem(position); 
			if (selectCluster != null) {
				// State 4 or 5 means the user is no longer in the cluster, which is the same test
				// as isMember in ClusterManagerActivity, so a rejoin is offered instead. Otherwise
				// the chat opens only when the logic answers with message 3.
				byte clusterType = selectCluster.getState();
			    // 判断点击的这个群是否已解散
				if (clusterType == 4 || clusterType == 5) {
					showDialog(SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY);
				} else {
					ActionLogger.log((byte) 55);
					mClusterLogic.openSession(selectCluster);

				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back sends the app to the desktop and consumes the key, because ret stays true.
			backToDesk();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected void onLogicEventUI(Object sender, int msgId, Object[] params) {
		// Events from other senders, and events without parameters, are ignored, since every
		// handled case reads params[0].
		if (sender == PortraitManager.getClusterLogic() && params != null && params.length != 0) {
			switch (msgId) {
			// 群列表更新
			case -1003:
			case -1002:
			case -1001:
			case 1:
				updateClusterList(params[0]);
				break;
			case 3:
				goToConverstionActivity(params[0]);
				break;
			case 4:
				// For message 4, params[0] is an Integer that is passed to ToastUtils.show.
				ToastUtils.show(((Integer) params[0]).intValue(), false);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 84:{
			Intent intent = new Intent(this,ClusterSearchActivity.class);
			intent.putExtra("key_type",1);
			startActivity(intent);
			ActionLogger.log((byte) 62);
		}
			break;
		case 85:{
			Intent intent = new Intent(this,ClusterSearchActivity.class);
			intent.putExtra("key_type",2);
			startActivity(intent);
			ActionLogger.log((byte) 61);
		}
			break;
		default:
			break;
		}
		// The parent is still called after the search screen is started, for the 84 and 85 items
		// as well.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY: // 确定是否重新加入
			((PrinofenAlertDialog) dialog).setInfo(getString(R.string.is_reapply) + "\"" + selectCluster.getName() + "\"?");
			break;
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public void onWarningDialogOK(int dialogId) {
		// Every case below acts on the selected cluster, so nothing happens without one.
		if (selectCluster == null) {
			return;
		}

		switch (dialogId) {
		case 105: // 退出群或删除群
		case 103:
			// Both quitting (105) and deleting (103) go through the same deleteCluster call.
			ClusterManager.deleteCluster(selectCluster);
			break;

		case 102:
			ClusterManager.setBlocked(selectCluster, false);
			break;
		case 108:
			// A verify type of "3" means a message is required, so the input dialog is shown first
			// and onInputDialogOK sends the join.
			if("3".equals(selectCluster.getVerifyType())){//验证
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
			}else{
			//其他直接进群
				mClusterLogic.applyJoin(selectCluster,null);
			}
			break;
			
		}
	}
	
	@Override
    protected void requestWhenOffline(int uiID) {
    }
	
	/**
	 * 更新群联系人列表
	 */	
	public void updateClusterList(Object params) {
		ArrayList<ClusterItem> list;
		try {
			// The cast is unchecked; a parameter that is not a list throws, and the catch below
			// prints it. A null list changes nothing. An empty list switches to the empty layout
			// unless it is already shown. A non-empty list switches to the normal layout if needed
			// and then goes to the adapter.
			list = (ArrayList<ClusterItem>) params;
			if (list != null) {
				if (list.size() > 0) {
					if(currentLayout != LayoutState.NORMAL){
						switchLayout(LayoutState.NORMAL);
					}
					
					mAdapter.notifyDataSetChanged(list);
				}
				else if(currentLayout != LayoutState.EMPTY){
					switchEmptyView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
