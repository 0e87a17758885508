/*
 * Shows a list of Cluster items and turns list taps, context-menu choices and dialog answers into
 * Request objects sent through getAgent().handleRequest. Incoming data is handled twice:
 * doProcessor changes the adapter's contents, and handleMessage picks the layout, sorts and
 * refreshes the list. Both use the listener types returned by doGetRegisterDataListenerTypes. The
 * list view is only built when doSwitchLayout gets layout 2. The field selectCluster is set by the
 * context menu or an item click, then read by the dialog and menu handlers that run afterwards.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.adapters.ClusterListAdapter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

import java.io.IOException;

public class ClusterListActivity extends AbstractBaseActivity 
								  implements AdapterView.OnItemClickListener,
											View.OnCreateContextMenuListener ,
											View.OnClickListener{
	
	private ListView m_listView;

	/**
	 * Created in doInit before any layout switch, so init and doProcessor always find it set; it
	 * is bound to the ListView only in init.
	 */
	private ClusterListAdapter m_adapter;
	
	/**
	 * Holds the last action_id received with event -1; it is also passed to the adapter and
	 * returned by getSysState.
	 */
	private int m_state;
	
	//手机上下文菜单所选项的操作目标
	private Cluster selectCluster = null;

	/**
	 * Static, so it is shared by every instance; doInit reads it to choose between the initial
	 * hint text and an empty one.
	 */
	public static boolean isFirstLoginOk = false;
	
	private ImageView mMenu;
	private ImageView mBack;
	
	/**
	 * Points at the most recently created instance; getInstance returns null until onCreate has
	 * run once.
	 */
	private static AbstractBaseActivity mInstance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public static AbstractBaseActivity getInstance() {
		return mInstance;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Utility.backToDesk(this);
			result = true;
		}else{
			result =  super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void doAddActivity() {
		
	}
	@Override
	public void doInit() {
		 m_adapter = new ClusterListAdapter(6);
		if(isFirstLoginOk){
			switchLayout(0, getString(R.string.cluster_init_text));
		}else{
			switchLayout(0, "");
		}
	}

	@Override
	public void doInitFindView() {
		
	}

	@Override
	protected int getContentView(){
		return -1;
	}
	
	
	/**
	 * Runs each time layout 2 is entered, so the views and listeners are built again.
	 * registerForContextMenu is what makes a long press reach onCreateContextMenu.
	 */
	private void init(){
		//加载布局文件
		setContentView(R.layout.activity_tab_list_view_page);
			m_listView = (ListView)findViewById(R.id.ListView);
			m_listView.setAdapter(m_adapter);
			m_listView.setDivider(null);
			m_listView.setOnItemClickListener(this);
			m_listView.setCacheColorHint(getResources().getColor(R.color.transparent_background));
			
			mMenu = (ImageView)findViewById(R.id.btnMenu);
			mBack = (ImageView)findViewById(R.id.btnBack);
			
			mMenu.setOnClickListener(this);
			mBack.setOnClickListener(this);
		
		registerForContextMenu(m_listView);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//移除菜单项
		menu.removeGroup(Menu.NONE);
		//判断是否已经登录成功，避免未登录情况下menu覆盖
		if (Utility.isACT_TYPE_DATA_STATE_LOGGED()) {
			menu.add(Menu.NONE, 0, Menu.NONE,
					R.string.menu_category_search).setIcon(
					R.drawable.category_search);
			menu.add(Menu.NONE, 1, Menu.NONE,
					R.string.menu_accurate_search).setIcon(
					R.drawable.accurate_search);

		}
		return super.onCreateOptionsMenu(menu);
	}

	//处理菜单项的逻辑
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 opens view 41 (category search) and id 1 opens view 42 (exact search); the base
		// handler still runs after either one.
		switch (item.getItemId()) {

			case 0: {
				switchViews(41, null);
				break;
			}

			case 1: {
				switchViews(42, null);// 跳转到精确搜索
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// If the menuInfo cast or getItem throws, cluster stays null, selectCluster is cleared and
		// the menu gets no items.
		Cluster cluster = null;
		try{
			 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			 cluster = (Cluster)m_adapter.getItem(info.position);
		}catch(Exception e){
			e.printStackTrace();
		}
		selectCluster = cluster;
		super.onCreateOptionsMenu(menu);
		if(selectCluster != null) {
			//判断是登录状态下的上下文菜单还是非登录状态下的菜单
			if (Utility.isACT_TYPE_DATA_STATE_LOGGED()) {
				//设置上下文菜单的标题
				menu.setHeaderTitle(R.string.menu_cluster_option);
				
				// Identities 1, 2 and 3 count as members. Identities 4, 5 or any other value leave
				// isClusterMember false. For example, identity 1 with policy 1 gives items 0, 1,
				// 4, 6, 7 and 8. Identity 2 with policy 2 gives items 1, 5, 8 and 9.
				byte identity = cluster.getIdentity();
				boolean isClusterMember = false;			
				if (identity == 3	
					|| 	identity == 2	
					||  identity == 1) {
					isClusterMember = true;
			
				} else if(identity == 4
						||identity == 5){
					isClusterMember = false;
				}
				//如果是群成员联系人，根据群的接收消息规则添加上下文菜单
				if (isClusterMember) {
					if (cluster.getMsgRecvPolicy() == 1) {
						menu.add(Menu.NONE, 0, Menu.NONE,
								R.string.sendgorup_message);
					}
					
				}
				
				//当前登录用户不是群的成员
				if(!isClusterMember){
					menu.add(Menu.NONE, 2, Menu.NONE,
							R.string.menu_cluster_list_reapply);
				}
				
				menu.add(Menu.NONE, 1, Menu.NONE,
						R.string.menu_cluster_list_show_groupdetails);
				
				//当前登录用户不是群的成员才能删除
				if(!isClusterMember) {
					menu.add(Menu.NONE, 3, Menu.NONE,
							R.string.menu_cluster_list_delete);
				}
				
				//当前登录用户是群的成员
				if(isClusterMember) {
					//如果群的接收消息规则是普通用户接收的权限
					if(cluster.getMsgRecvPolicy()== 1) {
						menu.add(Menu.NONE, 4, Menu.NONE,
								R.string.menu_cluster_list_shield_groupchat);
						//只有群主才可以发送短信
						if (identity == 1) {
							menu.add(Menu.NONE, 6, Menu.NONE,
									R.string.menu_cluster_list_sms);
						}
						
					} else {
						menu.add(Menu.NONE, 5, Menu.NONE,
								R.string.menu_cluster_list_remove_shield_chat);
					}
					
					//当前登录用户是群主,邀请好友
					if(identity == 1) {
						menu.add(Menu.NONE, 7, Menu.NONE,
								R.string.menu_cluster_list_invite_to);
					}
					
					menu.add(Menu.NONE, 8, Menu.NONE,
							R.string.menu_chat_logs);
				
					//当前用户不是群主，退出群
					if(identity != 1) {
						menu.add(Menu.NONE, 9, Menu.NONE,
								R.string.menu_cluster_list_quit);
					}
				} 
				
			} else {
				// When not logged in, only the chat-log item is offered. Unlike the logged-in
				// branch, unknown identities count as members here, and only 4 and 5 are excluded.
				byte identity = cluster.getIdentity();
				boolean isClusterMember = true;	
				if (identity == 4
						||identity == 5) {
					isClusterMember = false;
				}
				if (isClusterMember) {
					//设置上下文菜单的标题
					menu.setHeaderTitle(R.string.menu_cluster_option);
					//查看聊天记录
					menu.add(Menu.NONE, 8, Menu.NONE,
							R.string.menu_chat_logs);
				}
			}
		}
	}
	
	/**
	 *  创建群的临时会话，通过类型来区分
	 * @param type  会话类型
	 * @param cluster 群
	 */
	private void createClusterSession(int type, Cluster cluster) {
				// Type 2 sends only cluster_uri; type 5 also sends conversation_type 5. Any other
				// type sends nothing. Passing this as the listener routes the reply to
				// onRequestFinshed.
				switch (type) {
				case 2:
					Request c2cReq = new Request(Constants.REQ_OPEN_CLUSTER_CONVERSATION, this);
					c2cReq.addParameter("cluster_uri", cluster.getId());
					getAgent().handleRequest(c2cReq);
					break;
				case 5:
					Request request = new Request(
							Constants.REQ_OPEN_CLUSTER_CONVERSATION, this);
					request.addParameter("cluster_uri",
							cluster.getId());
					request.addParameter("conversation_type",
							cn.com.prinofen.javacore.v11.common.Utility.intToInteger(5));

					getAgent().handleRequest(request);
					break;
				}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handled ids return true and unknown ids return false. The early returns while
		// reconnecting consume the click without doing anything.
		boolean result = true; 
		switch (item.getItemId()) {
		
			case 0: {
				createClusterSession(2, selectCluster);
				break;
			}
			case 1: {
				try {
					clusterDetails(selectCluster);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			
			case 2: {
				// A validType of "3" asks for a reason through the input dialog, which ends in
				// onInputDialogOK. Any other value rejoins at once with no description.
				if(selectCluster.getValidType().equals("3")) {
					showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
				} else {
					if(Utility.isReconnecting()){
						return true;
					}
					//重新请求加入群
					joinCluster(selectCluster, null);
				}
				
				break;
			}
			
			case 3: {
				//删除
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_DELETE);	
				break;
			}
			
			case 4: {
				//屏蔽群聊天
				if(Utility.isReconnecting()){
					return true;
				}
				// The listener is null, so no reply reaches onRequestFinshed. Both values are
				// wrapped in String arrays. Policy 3 sets shielding here, and dialog 102 later
				// sets policy 1 again.
				Request request = new Request(
						Constants.REQ_CHANGE_CLUSTER_MSG_POLICY, null);
				request.addParameter(
						"cluster_uri",
						new String[] { selectCluster.getId() });
				request.addParameter(
						"clusterMsgPolicy",
						new String[] { String.valueOf(3) });
				getAgent().handleRequest(request);
				
				break;
			}
			
			case 5: {
				//取消屏蔽群聊天
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_REMOVE_SHIELD_CHAT);
				
				break;
			}
			
			case 6: {
				//发送短信
				createClusterSession(5, selectCluster);
				break;
			}
			
			case 7: {
				
				if(Utility.isReconnecting()){
					return true;
				}
				//邀请好友
				//切换到好友列表页面，进行选择好友，填写附加信息
				Bundle bundle = new Bundle();
				// Prepares view 16 with the source view id 6, a title made of a fixed prefix plus
				// the quoted cluster name, the cluster id and contact activity type 5.
				bundle.putInt("from_view_id", 6);
				bundle.putSerializable("obj", 
						"\u9080\u8bf7\u597d\u53cb\u5230\"" + selectCluster.getClusterName() + "\"");
				bundle.putSerializable("ACTIVITY_KEY_CLUSTER", selectCluster.getId());
				bundle.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 5);
				switchViews(16, bundle);
				break;
			}
			
			case 8: {
				Bundle cluster = new Bundle();
				try {
					// externalize serializes the cluster to bytes. If it throws, the key is left
					// out but view 67 still opens.
					cluster.putByteArray("contact history", selectCluster.externalize());
				} catch (IOException e) {
				}
				cluster.putBoolean("type", false);
				cluster.putInt("from id", 6);
				switchViews(67, cluster);
				break;
			}
			
			case 9: {
				//退出群聊
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_QUIT);
				break;
			}	
			default: {
				result = false;
				break;
			}
		}
		
		return result;
	}
	/**
	 * 退群、删群、屏蔽群聊天等相关对话框的创建
	 */
	@Override
	protected Dialog onCreateDialog(int dialog_id){
		// Each dialog passes this as the listener along with a code (103, 102, 105, 107 or 108).
		// That code is what arrives later in onWarningDialogOK or onInputDialogOK. The titles use
		// selectCluster's name, so selectCluster must be set before showDialog is called.
		Dialog newDialog = null;
		switch (dialog_id) {
			case SysConstants.DIALOG_CLUSTER_LIST_DELETE : {
				newDialog = createYesNoWarningDialog(this, 
						103,
						getString(R.string.delete_cluster_confirm_info) + "\"" + selectCluster.getClusterName() + "\"?",
						this);
				break;
			}
			
			case SysConstants.DIALOG_CLUSTER_LIST_REMOVE_SHIELD_CHAT : {
				newDialog =  createYesNoWarningDialog(this, 
						102, 
						getString(R.string.remove_shield_chat), this);
				break;
			}
			
			case SysConstants.DIALOG_CLUSTER_LIST_QUIT : {
				newDialog = createYesNoWarningDialog(this, 
						105, 
						getString(R.string.quit_cluster_confirm_info) + "\"" + selectCluster.getClusterName() + "\"?", this);
				break;
			}
			
			case SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION : {
				// 设置固定成员群重新申请加入时的附加内容
				newDialog = createInputDialog(
						this,
						107,
						getString(R.string.cluster_fixity_information), "", "", false, this, 10);
				break;
			}
			
			case SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY : {
				newDialog = createYesNoWarningDialog(this, 
						108, 
						getString(R.string.is_reapply) + "\"" + selectCluster.getClusterName() + "\"?", this);
				break;
			}
			default:{
				return super.onCreateDialog(dialog_id);
			}
		}
		
		return newDialog;
	}
	
	@Override
	public void onWarningDialogOK(int dialog_id){
		//删群和退群发送同一请求
		switch(dialog_id) {
		
		case 103: 
		case 105: {
			if(selectCluster != null) {
				if(Utility.isReconnecting()){
					return;
				}
				Request request = new Request(
						Constants.REQ_QUIT_CLUSTER, null);
				request.addParameter("cluster_uri", selectCluster.getId());
				getAgent().handleRequest(request);
			}
			break;	
		}
		
		case 102: {
			if(selectCluster != null) {
				if(Utility.isReconnecting()){
					return;
				}
				Request request = new Request(Constants.REQ_CHANGE_CLUSTER_MSG_POLICY,
						null);
				request.addParameter(
						"cluster_uri",
						new String[] { selectCluster.getId() });
				request.addParameter(
						"clusterMsgPolicy",
						new String[] { String
								.valueOf(1) });
				getAgent().handleRequest(request);
			}
			
			break;
		}
		
		case 108: {
			if (selectCluster.getValidType().equals("3")) {
				showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
			} else {
				if(Utility.isReconnecting()){
					return;
				}
				// 重新申请加入
				joinCluster(selectCluster, null);
			}
			break;
		}
		}	
	}
	
	@Override
	public void onInputDialogOK(int dialog_id, String text) {

		switch (dialog_id) {
			// Code 107 comes from the fixed-member reason dialog; the typed text becomes the join
			// description.
			case 107: {
				if(Utility.isReconnecting()){
					return;
				}
				joinCluster(selectCluster, text);
				break;
			}
		}
	}
	
	  /**
	   * 加入群或者固定成员群添加新成员，成员申请加入群
	   * @param cluster 群
	   * @param validationReason  加入群的理由
	   */
	private void joinCluster(Cluster cluster, String validationReason) {
		// The description is added only when the reason is non-null and non-empty. Passing this as
		// the listener makes the reply show a toast in onRequestFinshed.
		Request joinReq = new Request(Constants.REQ_APPLY_JOIN_CLUSTER, this);
		joinReq.addParameter("cluster_uri", cluster.getId());
		if(validationReason != null && !validationReason.equals("")) {
			joinReq.addParameter("description", validationReason);
		}
		getAgent().handleRequest(joinReq);
	}
	
	
	private void makeToast(final String toast){
		// Posting to mHandler runs the toast on that handler's thread, using the context from
		// Utility rather than this activity.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Utility.getContext(), 
						toast, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//如果没有连接上网络
		if (Utility.isACT_TYPE_DATA_STATE_CLOSECONNT())
			return;
			
			//如果成员是临时成员（未加入的群），或者群的接收消息的规则是禁止讨论
			if(m_adapter != null) {
			// Identities 4 and 5 open the reapply confirmation (108). Policy 2 or 3 opens the
			// remove-shield dialog (102). Anything else opens a type-2 conversation directly.
			selectCluster = (Cluster)m_adapter.getItem(position);
			if(selectCluster != null) {
					byte identity = selectCluster.getIdentity();
					if(identity == 4
						|| identity == 5) {
							//重新申请加入了
							showDialog(SysConstants.DIALOG_CLUSTER_LIST_IS_REAPPLY);
					}else {
					if (selectCluster.getMsgRecvPolicy() == 3
							|| selectCluster.getMsgRecvPolicy() == 2) {
						//选择取消接收消息的对话框，再选择重新接收消息才能开启对话
						showDialog(SysConstants.DIALOG_CLUSTER_LIST_REMOVE_SHIELD_CHAT);
					}else{
						
						// 开始临时群对话模式,如果是未加入的群不能创建临时群对话
						createClusterSession(2, selectCluster);
					}
				}
			}
		}
	}

	public int getSysState() {
		return m_state;
	}

	@Override
	public void doProcessor(int event_id, int action_id, Object data){
		try {
			// Event -1 stores the state. For event 3, action 0 adds, 1 updates, 2 deletes and 3
			// clears the clusters. For event 12, actions 0 and 1 add portraits. Any exception,
			// such as data of the wrong type, is printed and swallowed, and layout changes are
			// left to handleMessage.
			switch (event_id) {
				case -1: {
					m_state = action_id;
					m_adapter.setState(m_state);
					break;
				}
				
				case 3: {
					switch (action_id) {
						case 0: {
							if (data != null) {
								BaseDataElement[] child = (BaseDataElement[]) data;
								m_adapter.addChild(child);
							}
							break;
						}
						case 2: {
							if (data != null) {
								BaseDataElement[] child = (BaseDataElement[]) data;
								m_adapter.deleteChild(child);
							}
							break;
						}
						
						case 1: {
							if (data != null) {
								BaseDataElement[] child = (BaseDataElement[]) data;

								m_adapter.updateClusters(child);
							}
							break;
						}
						
						case 3: {
							m_adapter.clear();
							break;
						}
					}
					break;
				}
					
				case 12:
					switch (action_id) {
						case 0:
						case 1: {
							if (data != null) {
								BaseDataElement[] child = (BaseDataElement[]) data;
								m_adapter.addPortait(child);
							}
							break;
						}
					}
					break;
					
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestFinshed(Request req) {
		switch(req.getType()) {
		
		case Constants.REQ_APPLY_JOIN_CLUSTER: {
	
			// Codes 200 and 201 share one success message, and each listed failure code has its
			// own string. Any other code shows no toast.
			switch(req.getResponseCode()) {
			case 200:
			case 201: {
				makeToast(getString(R.string.cluster_join_201));
				break;
			}
			case 401: {
				makeToast(getString(R.string.cluster_join_401));
				break;
			}
			case 403: {
				makeToast(getString(R.string.cluster_join_403));
				break;
			}
			case 404: {
				makeToast(getString(R.string.cluster_join_404));
				break;
			}
			case 406: {
				makeToast(getString(R.string.cluster_join_406));
				break;
			}
			case 409: {
				makeToast(getString(R.string.cluster_join_409));
				break;
			}
			case 461: {
				makeToast(getString(R.string.cluster_join_461));
				break;
			}
			case 520: {
				makeToast(getString(R.string.cluster_join_520));
				break;
			}
			case 521: {
				makeToast(getString(R.string.cluster_join_521));
				break;
			}
			case 522: {
				makeToast(getString(R.string.cluster_join_522));
				break;
			}
			}
			break;
		}
			
		case Constants.REQ_OPEN_CLUSTER_CONVERSATION: {
			switch(req.getResponseCode()) {
				// On 200 the response is taken as a Conversation, and its id is passed to view 15
				// under CONTACT_KEY_IMSESSION.
				case 200: {
					Conversation con = (Conversation)req.getResponse();
					Intent it = new Intent();
					it.putExtra("CONTACT_KEY_IMSESSION", con.getId());
					switchViews(15, it);
					break;
				}
			}
			break;
		}
		
		default:
			break;	
		}
	}
	
	@Override
	 protected void handleMessage(int action_type, int action_id, Object data){
		switch (action_type) {
		case -1: {
			m_state = action_id;
			m_adapter.setState(m_state);
			break;
		}
		case 3: {
			switch (action_id) {
			case 0:
				// An empty array shows the default text. When the adapter is still empty, the init
				// text is shown if logged in, otherwise layout 3; that break skips
				// notifyDataSetChanged. If the adapter already has items, the list layout 2 is
				// used. Null data shows the init text.
				if (data != null) {
					BaseDataElement[] contacts = (BaseDataElement[]) data;
					if (contacts.length == 0) {
						switchLayout(0, getString(R.string.cluster_default_text));
					} else {
						if (m_adapter.getCount() <= 0) {
							if(Utility.isACT_TYPE_DATA_STATE_LOGGED()){
								switchLayout(0, getString(R.string.cluster_init_text));
							}else{
								switchLayout(3, "");
							}
							break;
						}else{
							switchLayout(2);
						}
						
					}
				} else {
					switchLayout(0, getString(R.string.cluster_init_text));
				}
				m_adapter.notifyDataSetChanged();
				break;

			case 1:
			case 2:
			case 3:
				// The layout is switched only when m_view_id differs, which avoids running init
				// again through doSwitchLayout.
				if (m_adapter.getCount() > 0) {
					if (m_view_id != 2)
						switchLayout(2);
				} else {
					if (m_view_id != 3)
						switchLayout(3,
								getString(R.string.cluster_default_text));
				}

				// Inside cases 1 to 3 only action_id 1 meets this test, so only updates re-sort,
				// and only when there are at least two items.
				if ((m_adapter.getCount() > 1)
						&& (action_id == 1 || action_id == 0)) {
					m_adapter.sort();
				}

				m_adapter.notifyDataSetChanged();

				break;
			}
			break;
		}
		case 5:
			                                        
			switch (action_id) {
				case 0:
				case 1: {
					if (data != null) {
						BaseDataElement[] conversations = (BaseDataElement[]) data;
						for (BaseDataElement bde : conversations) {
							Conversation conv = (Conversation) bde;
							// Only conversation types 2 and 5 with a non-empty target uri are
							// counted; unread counts are keyed by that uri.
							if (conv.getType() == 2 || conv.getType() == 5) {
								if (conv.getTargetUri() != null && !conv.getTargetUri().equals("")) {
									m_adapter.addUnReadMsg(conv.getTargetUri(),
											new Integer(conv.getUnreadMsgCount()));
								}
							}
						}
					}
					break;
				}	
				case 2: {
					if (data != null) {
						BaseDataElement[] conversations = (BaseDataElement[]) data;
						for (BaseDataElement bde : conversations) {
							Conversation conv = (Conversation) bde;
							if (conv.getType() == 2 || conv.getType() == 5) {
								if (conv.getTargetUri() != null && !conv.getTargetUri().equals("")) {
									m_adapter.delUnReadMsg(conv.getTargetUri());
								}
							}
						}
					}
					break;
				}
				case 3:
				    // Action 3 drops every unread count; the notify below then runs for every
				    // action under type 5.
				    m_adapter.delAllUnReadMsg();
					break;
				}
		
			m_adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void doSwitchLayout(int layout_id) {
		// Only layout 2 builds the list; other layout ids do nothing here.
		if(layout_id == 2){
			init();
		}
	}

	public void clusterDetails(Cluster cluster) throws IOException {
		// A null cluster is ignored; otherwise view 43 opens with the cluster itself as its data.
		if (cluster != null) {
			switchViews(43, cluster);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
			case R.id.btnMenu:
				openOptionsMenu();
				break;
			case R.id.btnBack:
				// Hides the soft keyboard, then fakes a back key press so the same leave-to-desk
				// path runs.
				Utility.hideSoftInputFromWindow(this, v);
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
		}
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// These types must match the cases handled in doProcessor and handleMessage; -1 is state,
		// 3 clusters, 5 conversations and 12 portraits.
		return new int[]{
				-1,
				5,
				3,
				12 
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
