/*
 * Turns a pending notice into a confirm prompt with no content layout of its own. doInit reads
 * activity_action_id: 0 shows a cluster invitation and 4 a suggestion to add a contact, and both
 * clear the unread count of the chat session named in the extras. The warning dialog's OK and
 * cancel callbacks act on mActionId and then finish. They answer the invitation through the
 * cluster and session managers or drop the pending request.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.prinofen.R;
import cn.com.prinofen.protocol.data.ServerResponse;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.ui.ChatLauncher;

public class ConfirmInfoActivity extends BaseActivity implements
		DialogInterface.OnCancelListener {

	private String mClusterUri = null;

	private String mClusterName = null;

	private String mInviteName = null;

	/**
	 * 聊天窗口的对方ID
	 */
	private String mCurrImsessionId = "";

	private String nickname = null;

	private String mobileno = null;

	/**
	 * Stays -1 when there are no extras, and then neither case runs.
	 */
	private int mActionId = -1;

	/**
	 * 重置未读消息数
	 * 
	 * @param imsession
	 */
	private void resetUnreadMsg(ServerResponse.IMSession imsession) {
		ConversationManager.updateSession(imsession);
	}

	@Override
	protected void addInterestedThing() {
	}

	@Override
	protected void deleteInterestedThing() {
	}

	@Override
	public void doInit() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			mActionId = b.getInt("activity_action_id");
		}
		switch (mActionId) {
		case 0: {
			// b is non-null here, because reaching case 0 requires the extras.
			mCurrImsessionId = b.getString("CONTACT_KEY_IMSESSION");
			mClusterUri = b.getString("cluster_invite_uri");
			mClusterName = b.getString("cluster_invite_name");
			mInviteName = b
					.getString("cluster_invite_contact_name");
			showDialog(SysConstants.DIALOG_CLUSTER_INVITE);

			if (mCurrImsessionId != null) {
				ServerResponse.IMSession session = ConversationManager
						.getSession(mCurrImsessionId);
				if (null != session) {
					// 清理掉未读消息标志
					session.clearUnread();
					resetUnreadMsg(session);
				}
			}
			break;
		}
		// 引导用户加入飞信好友操作
		case 4: {
			mCurrImsessionId = b.getString("CONTACT_KEY_IMSESSION");
			mobileno = b.getString("activity_key_recommendpimc_mobileno");
			nickname = b.getString("activity_key_recommendpimc_nickname");
			// 54 is the dialog id that onCreateDialog builds as the add-contact prompt.
			showDialog(54);
			if (mCurrImsessionId != null) {
				ServerResponse.IMSession session = ConversationManager
						.getSession(mCurrImsessionId);
				if (null != session) {
					// 清理掉未读消息标志
					session.clearUnread();
					resetUnreadMsg(session);
				}
			}
			break;
		}
		}
	}

	@Override
	public void doInitFindView() {
	}

	@Override
	protected int getContentView() {
		// No layout is used; only the dialogs are shown.
		return -1;
	}

	@Override
	protected TitleType getTitleType() {
		return TitleType.FULLSCRREN;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		back();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog nd = null;
		switch (id) {
		case SysConstants.DIALOG_CLUSTER_INVITE: {
			String mOK = getString(android.R.string.ok);
			String mCancel = getString(android.R.string.cancel);
			nd = DialogFactory.createWarningDialog(this, id, mInviteName
					+ getString(R.string.cluster_invite_cluster) + "\""
					+ mClusterName + "\"," + getString(R.string.is_agree),
					mOK, mCancel, this);
			nd.setOnCancelListener(this);
			break;
		}
		case 54: {
			String mOK = getString(android.R.string.ok);
			String mCancel = getString(android.R.string.cancel);
			// Falls back to the mobile number when the nickname is empty.
			nd = DialogFactory
					.createWarningDialog(this,
							id,
							AppContext.getString(R.string.contact)
									+ (nickname.equals("") ? mobileno
											: nickname)
									+ AppContext
											.getString(R.string.join_obvalin_friends),
							mOK, mCancel, this);
			nd.setOnCancelListener(this);
			break;
		}
		default:
			break;
		}
		return nd;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back drops any pending session request, opens the main activity and consumes the key
			// instead of the default behaviour.
			PortraitManager.getSessionManager().cancelPending();
			ChatLauncher.openMainActivity(this);
			result = true;
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onLogicEventUI(Object obj, int event, Object[] params) {
	}

	@Override
	public void onWarningDialogCancel(int requstCode) {
		switch (mActionId) {
		case 0: {
			// Without a cluster uri, the invitation is not answered.
			if (mClusterUri != null) {
				// Cancel passes true here, while OK passes false after joining.
				PortraitManager.getSessionManager().handleClusterInvite(
						mCurrImsessionId, true);
			}
			break;
		}
		case 4: {
			PortraitManager.getSessionManager().cancelPending();
			break;
		}
		default: {
			break;
		}
		}
		finish();
	}

	@Override
	public void onWarningDialogOK(int requestCode) {
		switch (mActionId) {
		case 0: {
			// The cluster is joined first, and the invitation is then reported as handled.
			if (mClusterUri != null) {
				PortraitManager.getClusterManager()
						.joinCluster(mClusterUri);
				PortraitManager.getSessionManager().handleClusterInvite(
						mCurrImsessionId, false);
			}
			break;
		}
		default: {
			break;
		}
		}
		finish();
	}
}
