/*
 * Shows an incoming friend request and lets the user accept or decline it, pick a contact group
 * and give the new contact a local name. Extras from the launching intent supply the request
 * parameters (mParam), a conversation key and a call id, and onCreate then clears that
 * conversation's unread count. Group names arrive through handleMessage under data key 4. They
 * fill groupsName, which also backs the group spinner, while groupName_groupId maps each shown
 * name to the id sent in the reply. OK sends the reply (for spinner position 2, after a blacklist
 * request), closes the conversation and switches to view 12. Cancel closes the conversation and
 * switches the same way, and Back only switches.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 加为好友对话框activity
 */
public class FriendRequestActivity extends AbstractBaseActivity implements
        android.view.View.OnClickListener {

    /**
     * Call id from the extras, sent back with the close-conversation request.
     */
    private long callid;

    /**
     * 请求时所带参数
     */
    private String[] mParam;

    /**
     * "@uri 请求加为好友"
     */
    TextView mRequestaddu;
    /**
     * 同意加为好友的请求/不同意，拒绝好友的请求
     */
    Spinner mRequestarry;
    /**
     * 同意好友的请求时，存放联系人的分组面板
     */
    Spinner mRequestAddCluster;

    /**
     * 创建分组按钮
     */
    Button mRequestCreateCluster;
    /**
     * 重新设定好友名字
     */
    EditText mRequestShowName;
    /**
     * 确定
     */
    Button mRequestOk;
    /**
     * 取消
     */
    Button mRequestCancel;
    /**
     * 加好友时同意或拒绝是选择的适配器
     */
    private ArrayAdapter<CharSequence> mAddTypeSelectAdapter;
    /**
     * 加好友时设置聊天面板的适配器
     */
    private ArrayAdapter<String> mGroupSelectAdapter;

    /**
     * 是否加载完联系人列表信息
     */
    private boolean isInit;

    /**
     * 重设好友分组需要用到，保存当前聊天面板组名和GroupId的映射
     */
    private Hashtable<String, String> groupName_groupId = new Hashtable<String, String>();

    /**
     * Names of non-system groups in display order. The group spinner's adapter is built on this
     * same list, so entries inserted here show up after notifyDataSetChanged, and onInputDialogOK
     * checks new names against it.
     */
    private List<String> groupsName = new ArrayList<String>();

    /**
     * Conversation key from the extras. It is used to fetch and clear the conversation on create,
     * and as convId when closing it.
     */
    private String currImsessionId = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_friend_request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are stored before super.onCreate runs, so mParam, callid and currImsessionId are
        // already set if the base class's creation reaches doInit or the view setup.
        final Bundle bundle = this.getIntent().getExtras();
        Utility.clearNotification(1 ,this);
        if (bundle != null) {
            currImsessionId = bundle.getString("CONTACT_KEY_IMSESSION");
            mParam = bundle.getStringArray("description");
            callid=bundle.getLong("callid");
            try{
            	boolean isviewid=bundle.getBoolean("isviewid");
            	if(isviewid){                 		
        		   bundle.getInt("viewid");
            	}
            	
            }catch (Exception e) {
					// A failure while reading the optional view flags is only logged and does not
					// stop creation.
					FLog.e("prinofen", e.getMessage());
				}
          
        }
        super.onCreate(savedInstanceState);
    	if (currImsessionId != null) {
			// Data type 5 is used to look up the conversation by its key. The unread count is
			// reset on the local object and then sent as a request so the client clears it as
			// well.
			Conversation m_currentIMSession = (Conversation) mPrinofenClient
					.getData(currImsessionId, 5);
			m_currentIMSession.resetUnreadMsg();
			resetUnreadMsg(m_currentIMSession);
		}
    }

	private void resetUnreadMsg(Conversation c) {
		Request req = new Request(Constants.REQ_CLEAR_UNREAD_MSG, null);
		req.addParameter("conversation", c);
		mPrinofenClient.handleRequest(req);
	}
    private void closeConversation(){
		// Sends the close request with the call id, the conversation key and the close flag set to
		// true, then removes notification 1 again. The OK and Cancel paths both end here.
		Request loginRequest = new Request(Constants.REQ_CLOSE_CONVERSATION,
				null);
		loginRequest.addParameter("callid", callid);
		loginRequest.addParameter("convId", currImsessionId);
		loginRequest.addParameter("is close cluster", new Boolean(true));
		mPrinofenClient.handleRequest(loginRequest);
		Utility.clearNotification(1,this);	
    }
    @Override
    public void onRequestFinshed(final Request req) {
    	// Only the buddy-invite reply is handled. The toast is posted through mHandler, so it is
    	// shown from the handler's thread rather than from the thread that reports the result.
    	if(req.getType()==Constants.REQ_RESPONSE_BUDDY_INVITE){
    		// 520:添加联系人出错，请检查想添加的好友是否存在
    		mHandler.post(new Runnable(){
				@Override
				public void run() {
					 // Response code 520 shows the add-buddy error text; any other code shows
					 // nothing.
					 if(req.getResponseCode()==520){
						 Toast.makeText(
						          		Utility
						          		.getContext(),	
						          		getString(R.string.add_buddy_error_520),
				          				 Toast.LENGTH_SHORT).show();	
				        }
				}
			});

    	}
    }
    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // Registers for data type 4, the same key that handleMessage reacts to with group lists.
        return new int[]{4};
    }

    @Override
    public void doInit() {
        // The request needs exactly five parameters: index 0 is the user id, 1 the uri, and 2 the
        // text put before the prompt. With any other length the accept/decline spinner gets no
        // adapter and the label is left as laid out.
        if (mParam == null || mParam.length != 5) {
            return;
        }

        // 拒绝，同意加为好友请求的选择列表所用的adapter
        mAddTypeSelectAdapter = ArrayAdapter.createFromResource(
                FriendRequestActivity.this, R.array.request_friend,
                android.R.layout.simple_spinner_item);

        mAddTypeSelectAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRequestarry.setAdapter(mAddTypeSelectAdapter);


        String temp = mParam[2];
        if (temp != null) {
            // mParam[2] is put in front of the label's existing text; a label reading "R" with
            // mParam[2] "X" becomes "XR".
            mRequestaddu.setText(temp + mRequestaddu.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back switches to view 12 without sending a reply or closing the conversation, and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switchViews(12, null);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 页面控件的初始化方法
     */
    public void doInitFindView() {
        mRequestaddu = (TextView) findViewById(R.id.request_add_u_prinofen);
        mRequestarry = (Spinner) findViewById(R.id.requestarry);
        mRequestAddCluster = (Spinner) findViewById(R.id.request_add_cluster);


        // The adapter holds groupsName itself, so later inserts into that list only need
        // notifyDataSetChanged to reach the spinner.
        mGroupSelectAdapter = new ArrayAdapter<String>(
                FriendRequestActivity.this,
                android.R.layout.simple_spinner_item, groupsName);

        mGroupSelectAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mRequestAddCluster.setAdapter(mGroupSelectAdapter);

        mRequestCreateCluster = (Button) findViewById(R.id.request_create_cluster);
        mRequestShowName = (EditText) findViewById(R.id.request_show_name);
        mRequestOk = (Button) findViewById(R.id.request_ok);
        mRequestCancel = (Button) findViewById(R.id.request_cancel);

        // 注册相关事件
        mRequestCreateCluster.setOnClickListener(this);
        mRequestOk.setOnClickListener(this);
        mRequestCancel.setOnClickListener(this);


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case SysConstants.DIALOG_GROUP_ADD:
                // The input dialog reports to this activity, whose onInputDialogOK sends the
                // create-group request.
                dialog = createInputDialog(this, id,
                        getString(R.string.dialog_entryGroupName),
                        getString(R.string.enterText), null, false, this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onInputDialogOK(int id, String content) {
        switch (id) {
            // Only input dialog id 24 is acted on; any other id is ignored.
            case 24:
                // While the client is reconnecting, the entered name is dropped and no request is
                // sent.
                if (Utility.isReconnecting()) {
                    return;
                }
                // 检查分组名是否合法
                if (!Utility.checkGroupName(content, groupsName)) {
                    return;
                }
                // 添加分组到服务器
                Request request = new Request(
                        Constants.REQ_CREATE_BUDDYLIST, null);
                request.addParameter("buddylistName", content);
                mPrinofenClient.handleRequest(request);

                break;
            default:
                break;
        }
    }


    /**
     * doProcess(),注册的数据类型,以及数据类型中的actionCode
     */
    @Override
    public void doProcessor(int datakey, int dataAction, Object datas) {
    	
    }

    @Override
    protected void handleMessage(int datakey, int dataAction, Object datas) {
        if (datakey == 4) {
            switch (dataAction) {
                case 0:
                    // Each element is cast to Group, so the data for action 0 must hold only Group
                    // elements.
                    BaseDataElement[] groups = ((BaseDataElement[]) datas);
                    for (BaseDataElement group : groups) {
                        Group g = (Group) group;
                        // 系统组中的信息不显示在这里
                        if (!Utility.isSysGroup(g)) {// 非黑名单和陌生人信息

                            // getGroupIndex gives the insert position for the name in groupsName,
                            // or -1. A group that gets -1 is skipped and is not put in the map.
                            int index = Utility.getGroupIndex(groupsName,
                                    g.getName());
                            if (index == -1)// 如果是系统组或未知，直接跳过
                            {
                                continue;
                            }
                            groupsName.add(index, ((Group) group).getName());
                            groupName_groupId.put(((Group) group).getName(),
                                    ((Group) group).getId());
                        }
                    }
                    // The first delivery only marks the list as loaded. Each later delivery also
                    // selects the spinner entry whose name matches the last group of that array.
                    if (isInit) {
                        mRequestAddCluster
                                .setSelection(mGroupSelectAdapter
                                        .getPosition(((Group) groups[groups.length - 1])
                                                .getName()));
                    } else {
                        isInit = true;
                    }
                    mGroupSelectAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Action 1 only refreshes the spinner from the current list.
                    mGroupSelectAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void dofinish() {
        finish();
    }

    /**
     * 同意，拒绝的调用操作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_create_cluster:
                showDialog(SysConstants.DIALOG_GROUP_ADD);
                break;
            case R.id.request_ok: // 确定
            {
                // 如果重连，则退出不执行后续程序
                if (Utility.isReconnecting()) {
                    return;
                }
                String a_group = null;
                // Without exactly five request parameters no reply is sent; only the conversation
                // is closed.
                if (mParam == null || mParam.length != 5) {
                	closeConversation();
                    return;
                }

                // 选中的新建的分组面板
                if (mRequestAddCluster.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                    a_group = groupName_groupId.get(mRequestAddCluster
                            .getSelectedItem());
                }

                // Position 2 first sends a blacklist request for mParam[1] with an empty nickname,
                // and is then treated as position 1.
                int index = mRequestarry.getSelectedItemPosition();
                // 如果同意并且加入黑名单
                if (index == 2) {
                    // 加入黑名单
                    Request request = new Request(
                            Constants.REQ_ADD_BUDDY_TO_BALCKLIST, null);
                    request.addParameter("uri", new String[]{mParam[1]});
                    request.addParameter("userinfo_nickname", new String[]{""});
                    mPrinofenClient.handleRequest(request);
                    index--;
                }
                // Maps the spinner position to the response value: 0 sends "1" and anything else
                // sends "0". For example, position 2 was lowered to 1 above, which is not 0, so it
                // sends "0".
                if (index == 0) {
                    index = 1;
                } else {
                    index = 0;
                }

                // 回复好友请求
                Request aRequest = new Request(
                        Constants.REQ_RESPONSE_BUDDY_INVITE, this);
                // The reply carries the requester's id from mParam[0], the chosen group id and the
                // trimmed local name.
                aRequest.addParameter("user id", mParam[0]);
                aRequest.addParameter("response", String.valueOf(index));
                aRequest.addParameter("buddyList", a_group);
                aRequest.addParameter("localName", mRequestShowName.getText()
                        .toString().trim());
                mPrinofenClient.handleRequest(aRequest);
                // After sending, the conversation is closed and the screen switches to view 12,
                // the same target as Cancel and Back.
                closeConversation();
                switchViews(12, null);
                break;
            }
            case R.id.request_cancel: // 取消
            	closeConversation();
                switchViews(12, null);
                break;
        }
    }


    @Override
    public void doSwitchLayout(int in) {

    }

}
