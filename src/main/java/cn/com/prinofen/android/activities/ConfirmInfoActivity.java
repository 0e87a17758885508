/*
 * Shows one confirmation dialog picked by the intent extra activity_action_id and acts on the
 * user's answer. onCreate reads the action id, stores the invite details for case 0, and calls
 * showDialog; onCreateDialog builds the matching warning or info dialog with this activity as its
 * listener. The button callbacks branch on the stored mActionId, not on the dialog id they
 * receive. Case 0 is a group invitation: accepting sends a response request and then closes the
 * conversation, while refusing only closes it. Cases 1 and 2 offer a reconnect or a return through
 * switchViews.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * The dialog callbacks arrive through DialogListener, so onCreateDialog passes this to each dialog
 * it builds.
 */
public class ConfirmInfoActivity extends AbstractBaseActivity implements
		DialogListener {
	/**
	 * Serves as both the error dialog id and the "no action" value, so a missing bundle ends up
	 * showing the error dialog.
	 */
	private static final int DIALOG_ID_ERROR = -1;
	private String clusterUri = null;
	private String clusterName = null;
	private String inviteName = null;
	private String currImsessionId = "";
	private long callId;
    /**
     * Set once in onCreate and read again by both button callbacks to decide what a press means.
     */
    private int mActionId = DIALOG_ID_ERROR;
	
	@Override
	protected int getContentView() {
		return R.layout.translucent_background;
	}

	@Override
	public void doInit() {

	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doSwitchLayout(int layoutId) {

	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {

		return null;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with no action, so the dialog can only be left through its buttons. Any
		// other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onRequestFinshed(Request rst) {
		rst.getType();

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature are applied before super.onCreate, because a
		// window feature has to be requested before content is set.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a bundle without activity_action_id
		// takes the invite path. A null bundle leaves -1, which means case 0 is only reached with
		// a non-null bundle.
		if(bundle != null){
			mActionId = bundle.getInt("activity_action_id");
		}
		
		switch (mActionId) {
		// The invite dialog is shown first, then the conversation's unread count is cleared both
		// on the local object and through an agent request.
		case 0:  
			currImsessionId = bundle.getString("CONTACT_KEY_IMSESSION");
			clusterUri = bundle.getString("cluster_invite_uri");
			clusterName = bundle.getString("cluster_invite_name");
			inviteName = bundle.getString("cluster_invite_contact_name");
			callId = bundle.getLong("conversation_call_id");
			showDialog(SysConstants.DIALOG_CLUSTER_INVITE);
			
			if(currImsessionId != null){
				Conversation m_currentIMSession = (Conversation) getAgent().getData(currImsessionId, 5);
				m_currentIMSession.resetUnreadMsg();
				resetUnreadMsg(m_currentIMSession);
			}
			break;
		case 1: 
			showDialog(1);
			break;
		case 2: 
			showDialog(2);
			break;
		default:
			showDialog(DIALOG_ID_ERROR);
			break;
		}
	}

	/**
	 * Sends the conversation to the agent so that the agent's own record of unread messages is
	 * cleared as well. No listener is attached, so the result is not reported back here.
	 */
	private void resetUnreadMsg(Conversation m_currentIMSession) {
		Request resetReq = new Request(Constants.REQ_CLEAR_UNREAD_MSG, null);
		resetReq.addParameter("conversation", m_currentIMSession);
		getAgent().handleRequest(resetReq);
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		String m_leftTitle = null;
		String m_rightTitle = null;
		String title = null;
		switch (id) {
		case 1:
			m_leftTitle = getString(R.string.re_login);
			m_rightTitle = getString(R.string.go_back_login_activity);
			title = getString(R.string.off_line_message);
			dialog = createWarningDialog(this, id, title, m_leftTitle, m_rightTitle, null, this);
			break;
		case 2:
			m_leftTitle = getString(R.string.re_login);
			m_rightTitle = getString(R.string.go_back_login_activity);
			title = "网络已断开，请尝试重新连接。";
			dialog = createWarningDialog(this, id, title, m_leftTitle, m_rightTitle, null, this);
			break;
		// The invite text is built from inviteName and clusterName, which onCreate stores before
		// it calls showDialog.
		case SysConstants.DIALOG_CLUSTER_INVITE:
			m_leftTitle = getString(R.string.ok);
			m_rightTitle = getString(R.string.cancel);
			title = inviteName + "邀请你加入群:" + clusterName +".是否接受?";
			dialog = createWarningDialog(this, id, title, m_leftTitle, m_rightTitle, null, this);
			break;
		default:
			title = "弹出对话框错误";
			dialog = createInfoDialog(this, id, title, this);
		}
		return dialog;
	}

	
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_INVITE:
				// A cancel that does not come from a button, such as a back press routed to the
				// dialog, goes straight to switchViews(12). Unlike the cancel button, it sends no
				// close-conversation request.
				DialogInterface.OnCancelListener cencelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						switchViews(12, null);
					}
				};
			dialog.setOnCancelListener(cencelListener);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onWarningDialogOK(int id) {
		switch (mActionId) {
		case 0:
			// With a null clusterUri nothing is sent and the activity stays open. The invite
			// response goes out before the close request, and both are handed to the agent in that
			// order.
			if(clusterUri != null){
				Request req = new Request(Constants.REQ_RESPONSE_CLUSTER_INVITE, (RequestListener)getApplication());
				req.addParameter("cluster_uri", clusterUri);
				getAgent().handleRequest(req);
				
				// The call id is boxed because the request takes object parameters. The Boolean
				// flag marks the closed conversation as a group one.
				Request closeConversation = new Request(Constants.REQ_CLOSE_CONVERSATION, null);
				closeConversation.addParameter("callid", new Long(callId));
				closeConversation.addParameter("convId", currImsessionId);
				closeConversation.addParameter("is close cluster", new Boolean(true));
				getAgent().handleRequest(closeConversation);
				switchViews(12, null);
			}
			break;
		// Starts an immediate reconnect and closes this screen instead of navigating away.
		case 1:
			FLog.e("CONFIRM_INFO_ID_PRINOFEN_OFFLINE: 重新连接");
			Reconnect.getInstance().startImmediately(601);
			this.finish();
			break;

		// Clears all notifications (-1), posts a new one and switches to view 71. The cancel
		// button in cases 1 and 2 takes the same steps.
		case 2:
			FLog.e("CONFIRM_INFO_ID_SERVER_DISCONNECTED: OK");
			
			Utility.clearNotification(-1, this);
			Utility.notify(9, null, 0, true, false, null);
			this.switchViews(71, null);
			break;

		default:
			showDialog(DIALOG_ID_ERROR);
			finish();
			break;
		}
	}

	/**
	 * Mirrors onWarningDialogOK but sends only the close-conversation request for an invite, so
	 * declining needs no response request.
	 */
	public void onWarningDialogCancel(int id) {
		switch (mActionId) {
		case 0:
			if(clusterUri != null){
				Request closeConversation = new Request(Constants.REQ_CLOSE_CONVERSATION, null);
				closeConversation.addParameter("callid", new Long(callId));
				closeConversation.addParameter("convId", currImsessionId);
				closeConversation.addParameter("is close cluster", new Boolean(true));
				getAgent().handleRequest(closeConversation);
				switchViews(12, null);
			}
			break;
		// Both the offline case and the disconnected case return to the same view on cancel.
		case 1:
		case 2:
			FLog.e("ConfirmInfoActivity: 返回登陆界面+id");
			Utility.clearNotification(-1, this);
			Utility.notify(9, null, 0, true, false, null);
			this.switchViews(71, null);
			break;
		default:
			showDialog(DIALOG_ID_ERROR);
			finish();
			break;
		}

	}

	/**
	 * Reached only from the info dialog that onCreateDialog builds for an unknown id.
	 */
	@Override
	public void onInfoDialogOK(int id) {
		switchViews(12, null);
	}
	
	public void dofinish() {
		finish();
	}
}
