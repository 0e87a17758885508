/*
 * Runs as a started Android service that turns manager events and javacore conversation updates
 * into dialogs, toasts, notifications and screen changes. onCreate stores the static instance,
 * registers a broadcast receiver, creates a Handler and subscribes to a fixed set of event ids
 * from each manager. onNotify posts every manager event to that Handler, and handleNotify
 * dispatches on the sender's identity. Dialogs shown through showDialog are kept in a map keyed by
 * id, so later events and dismissDialog can find them. The fields verifyDialogShowing,
 * updateForced, versionUpdateType and pendingBuddy carry state from an event to the dialog
 * callback that answers it.
 */
package cn.com.prinofen.android.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.com.prinofen.R;
import cn.com.prinofen.engine.base.EventCenter;
import cn.com.prinofen.engine.base.model.AccountInfo;
import cn.com.prinofen.engine.base.model.BuddyInfo2;
import cn.com.prinofen.engine.base.model.ChatMessage;
import cn.com.prinofen.engine.base.model.MailInfo;
import cn.com.prinofen.engine.base.model.Session;
import cn.com.prinofen.engine.base.util.TextHelper;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.ClientState;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.config.ConversationSettings;
import cn.com.prinofen.android.logic.transfer.DownloadEvent;
import cn.com.prinofen.android.logic.transfer.DownloadTask;
import cn.com.prinofen.android.logic.transfer.UploadEvent;
import cn.com.prinofen.android.logic.transfer.UploadTask;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.receivers.PrinofenReceiver;
import cn.com.prinofen.android.ui.ActivityTracker;
import cn.com.prinofen.android.ui.activities.ConversationActivity;
import cn.com.prinofen.android.ui.activities.LoginActivity;
import cn.com.prinofen.android.ui.activities.MailListActivity;
import cn.com.prinofen.android.ui.view.dialogs.VerifyCodeDialog;
import cn.com.prinofen.android.ui.view.dialogs.VerifyCodeHolder;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.util.HashMap;
import java.util.Map;

public class PrinofenService extends Service implements
		DialogInterface.OnCancelListener, DialogCallback,
		ContactChangeListener, VerifyCodeDialogListener, WarningDialogListener,
		RequestListener, DataEventListener {

	// The running service, for the javacore screens; null while it is stopped.
	private static PrinofenService instance;

	public static PrinofenService getInstance() {
		return instance;
	}

	/**
	 * Delegates straight to the static AgentWraper accessor and holds no copy in this service.
	 */
	public UserProperties getUserProperties() {
		return AgentWraper.getUserProperties();
	}

	/**
	 * Listens to the javacore conversations (data type 5), so that a new message shows a
	 * notification while no screen is in front.
	 */
	public void registerDataEventListener() {
		AgentWraper.getAgent().addDataEventListener(this, 5);
	}

	/**
	 * Wraps the single element in a one-element array, so both overloads go through the same
	 * filtering.
	 */
	public void handleDataEvent(BaseDataElement e, int type, int action) {
		handleDataEvent(new BaseDataElement[] { e }, type, action);
	}

	public void handleDataEvent(BaseDataElement[] e, int type, int action) {
		// Events 0 (added) and 1 (updated) only; the list re-sends (event 4) are left out.
		PrinofenApplication app = PrinofenApplication.getInstance();
		// A null application counts as not in front, so notifications still go out. For example,
		// type 5 with action 1 while the app is backgrounded passes this check.
		if (type != 5 || action > 1 || e == null || (app != null && app.isForeground())) {
			return;
		}
		for (BaseDataElement element : e) {
			// Every element of a type 5 event is cast to Conversation; null elements are skipped
			// by the next check.
			Conversation conv = (Conversation) element;
			if (conv != null && conv.getUnreadMsgCount() > 0 && conv.getLastMessage() != null) {
				// String.valueOf turns a null message object into the text "null" instead of
				// throwing.
				String text = String.valueOf(conv.getLastMessage().getObject());
				Utility.showNotification(13, this, conv.getNamesString(), text, text, 0, conv, true);
			}
		}
	}

	public void onRequestFinshed(Request request) {
		// The core keeps what the requests fetch (SSIC2 in the user properties) by itself.
	}

	/**
	 * Created in onCreate on the thread that runs it. onNotify uses it to move manager callbacks
	 * onto that thread.
	 */
	private Handler handler;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private PrinofenReceiver receiver;

	// 已显示的对话框，按对话框 id 保存
	Map dialogs;

	/**
	 * Set when a login or buddy verify-code dialog opens. While it is true, no second verify
	 * dialog is stacked. clearVerifyDialogShowing resets it.
	 */
	boolean verifyDialogShowing;

	// 是否应该强制升级
	boolean updateForced;

	/**
	 * Stored when setting event 2 fails; OK on dialog 7 retries with it, and nothing happens if it
	 * is still null.
	 */
	BuddyInfo2 pendingBuddy;
	/**
	 * Set only by login event 7, from its third argument. In onCheckBoxDialogCancel for dialog 4,
	 * 1 resumes startup, 2 exits, and -1 does nothing.
	 */
	int versionUpdateType = -1;

	/**
	 * Any older dialog with the same id is dismissed first, so the map holds at most one dialog
	 * per id. The dialogs are built on the current activity, and every button goes back to this
	 * service's callbacks.
	 */
	final void showDialog(int dialogId) {
		dismissDialog(dialogId);
		Integer id = dialogId;
		if (dialogs == null) {
			dialogs = new HashMap();
		}
		Object dialog = null;
		Activity currentAc = ActivityTracker.getInstance().getCurrentActivity();
		// With no current activity nothing is shown, and any older dialog with this id has already
		// been dismissed.
		if (currentAc == null) {
			return;
		}
		if (currentAc != null) {
			switch (id) {
			case 1:
				dialog = DialogFactory.createWarningDialog(currentAc, id,
						getString(R.string.unsubscribeSuccess),
						getString(android.R.string.ok), null, this);
				((Dialog) dialog).setOnCancelListener(this);
				break;
			case 3:
				// Dialogs 3 and 4 both show the update info. Dialog 3's negative button is
				// labelled exit and dialog 4's is cancel; their answers arrive in
				// onCheckBoxDialogOK and onCheckBoxDialogCancel.
				dialog = DialogFactory.createCheckBoxDialog(currentAc,
						ClientState.getUpdateInfo(), id,
						R.string.exit, this);
				break;
			case 4:
				dialog = DialogFactory.createCheckBoxDialog(currentAc,
						ClientState.getUpdateInfo(), id,
						android.R.string.cancel, this);
				break;
			case 5:
				// Dialogs 5 and 10 differ only in message; OK on either opens the network
				// settings.
				dialog = DialogFactory.createSettingDialog(currentAc, id,
						getString(R.string.msg_net_setting),
						getString(R.string.setting),
						getString(android.R.string.cancel), this);
				break;
			case 6:
				dialog = DialogFactory.createWarningDialog(currentAc, id,
						getString(R.string.dialog_relogin),
						getString(R.string.again_login),
						getString(android.R.string.cancel), this);
				break;
			case 7:
				dialog = DialogFactory.createWarningDialog(currentAc, id,
						getString(R.string.setting_fail_dialog),
						getString(R.string.retry),
						getString(android.R.string.cancel), this);
				break;
			case 8:
				// Dialogs 8 and 9 share the kicked-out title and differ only in message; OK on
				// either logs in again.
				dialog = DialogFactory.createWarningDialog(currentAc, id,
						getString(R.string.dialog_kicked_out_info),
						getString(R.string.dialog_kicked_out_retry),
						getString(android.R.string.cancel), this);
				((Dialog) dialog).setTitle(R.string.dialog_kicked_out_title);
				break;
			case 9:
				dialog = DialogFactory.createWarningDialog(currentAc, id,
						getString(R.string.dialog_kecked_out_without_msg),
						getString(R.string.dialog_kicked_out_retry),
						getString(android.R.string.cancel), this);
				((Dialog) dialog).setTitle(R.string.dialog_kicked_out_title);
				break;
			case 10:
				dialog = DialogFactory.createSettingDialog(currentAc, id,
						getString(R.string.msg_net_settiong_withou_msg_tip),
						getString(R.string.setting),
						getString(android.R.string.cancel), this);
				break;

			}
		}
		// A null dialog here means the id is not one of 1 or 3 to 10, which throws.
		if (dialog == null) {
			throw new IllegalArgumentException(
					"PrinofenService#onCreateDialog did not create a dialog for id "
							+ id);
		} else {
			// Kept in the map so that dismissDialog, onDestroy and login event 10 can reach it
			// later.
			dialogs.put(dialogId, dialog);
			((Dialog) dialog).show();
			return;
		}
	}

	// 在主线程中处理各管理器发来的通知
	static void handleNotify(PrinofenService service, Object who, int event,
			Object[] args) {
		// The sender is matched by reference against each manager getter. A sender or event id
		// with no branch here is ignored.
		if (who == PortraitManager.getClientManager()) {
			switch (event) {
			case 2: {
				// A null top activity is not a LoginActivity, so the toast and notification reset
				// still run, but no login screen is started.
				Activity activity = ActivityTracker.getInstance().getTopActivity();
				if (!(activity instanceof LoginActivity)) {
					ToastUtils.showToast(R.string.logout_success, true);
					ToastUtils.cancelNotification(-1, service);
					ToastUtils.refreshNotification();
					if (activity != null) {
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("from_view_id", 84);
						activity.startActivity(intent);
					}
				}
				break;
			}
			case 6:
				PortraitManager.getLoginManager().resetLoginInfo();
				service.showDialog(1);
				break;
			// Dialog 9 is chosen only when the account is active and its notice is empty. For
			// example, an active account with a non-empty notice gets dialog 8.
			case 8: {
				AccountInfo account = PrinofenApplication.getInstance()
						.getAccountInfo();
				if (!(account.isActive() && TextHelper.isEmpty(account
						.getNotice()))) {
					service.showDialog(8);
				} else {
					service.showDialog(9);
				}
				ToastUtils.refreshNotification();
				break;
			}
			case 9:
				// The two checks are independent, so both screens may be opened.
				if (ClientState.shouldOpenMainScreen()) {
					ToastUtils.openMainScreen(service);
				}
				if (ClientState.shouldOpenStartScreen()) {
					ToastUtils.openStartScreen(service);
				}
				break;
			}
		} else if (who == PortraitManager.getConversationManager()) {
			switch (event) {
			// args[0] is the unread count, args[1] the Session (may be null) and args[2] the
			// multiple-sessions flag.
			case 14: {
				ToastUtils.cancelNotification(-1, service);
				Session session = (Session) args[1];
				Activity activity = ActivityTracker.getInstance().getTopActivity();
				// 当前界面已显示该会话时不弹通知
				boolean shouldNotify;
				if (session != null) {
					// No notification is shown when the top conversation screen already shows this
					// session id, or when the mail list is on top and the session is of type 16.
					if (activity instanceof ConversationActivity) {
						String sessionId = session.getId();
						shouldNotify = !(sessionId != null && sessionId
								.equals(((ConversationActivity) activity)
										.getmCurrImsessionId()));
					} else if (activity instanceof MailListActivity
							&& session.getType() == 16) {
						shouldNotify = false;
					} else {
						shouldNotify = true;
					}
				} else {
					shouldNotify = true;
				}
				// A backgrounded app notifies even for the session on screen, but only while the
				// login manager has notifications enabled.
				if ((PrinofenApplication.getInstance().isInBackground() || shouldNotify)
						&& PortraitManager.getLoginManager().isNotificationEnabled()) {
					int unreadCount = (Integer) args[0];
					boolean multiple = (Boolean) args[2];
					// The detailed path needs a single session with unread messages. A multiple
					// flag gives the summary at the else branch, and a non-multiple event with
					// zero unread shows nothing.
					if (!multiple && unreadCount > 0 && session != null) {
						ChatMessage message = session.getLastMessage();
						if (message != null) {
							Object content = message.getContent();
							if (content != null) {
								String text;
								boolean known;
								String title;
								int notifyType;
								// The session type picks the title, text and notification type.
								// Only the default branch leaves known false, and that skips the
								// notification below.
								switch (session.getType()) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 17:
									title = session.getName();
									// Audio content (type 14) adds the receive_audio label with no
									// colon instead of the content text.
									if (message.getContentType() != 14) {
										text = title + ":" + content.toString();
									} else {
										text = title
												+ AppContext
														.getString(R.string.receive_audio);
									}
									known = true;
									notifyType = 0;
									break;
								case 8: {
									title = "";
									if (session != null) {
										title = service
												.getString(R.string.add_session_title);
									}
									// The content is read as a String array, and parts[2] is used
									// only when there are exactly five parts; otherwise the text
									// is empty.
									String[] parts = (String[]) content;
									if (parts != null && parts.length == 5) {
										text = parts[2]
												+ AppContext.getContext().getString(
														R.string.add_session_content);
									} else {
										text = "";
									}
									known = true;
									notifyType = 1;
									break;
								}
								case 9: {
									String[] parts = (String[]) content;
									// With exactly six parts, the text is parts[5], then the
									// invite string, then parts[1]; any other length leaves the
									// title and text empty.
									if (parts != null && parts.length == 6) {
										text = parts[5]
												+ AppContext
														.getString(R.string.invite_join_group)
												+ parts[1];
										title = service
												.getString(R.string.cluster_invite);
									} else {
										text = "";
										title = "";
									}
									known = true;
									notifyType = 2;
									break;
								}
								case 10: {
									title = session.getName();
									// parts[0] is used only when there is more than one part, so a
									// one-part array gives just the name and a colon.
									String[] parts = (String[]) content;
									text = title
											+ ":"
											+ (parts != null && parts.length > 1 ? parts[0]
													: "");
									known = true;
									notifyType = 0;
									break;
								}
								// The text becomes the title, ":[", the sender, the theme label
								// and the subject, or stays empty without mail info.
								case 16:
									title = service.getResources().getString(
											R.string.mail_plugin_name);
									text = "";
									if (message != null) {
										MailInfo mail = message.getMailInfo();
										if (mail != null) {
											text = title
													+ ":["
													+ mail.getSender()
													+ AppContext
															.getString(R.string.theme)
													+ mail.getSubject();
										}
									}
									notifyType = 11;
									known = true;
									break;
								default:
									text = "";
									known = false;
									title = "";
									notifyType = -1;
									break;
								}
								if (notifyType != -1 && known) {
									// For example, three unread messages give the
									// you_have_unread_message summary formatted with 3, used as
									// both title and text; a single message shows its own title
									// and text.
									if (unreadCount > 1) {
										String summary = service.getString(
												R.string.you_have_unread_message,
												Integer.valueOf(unreadCount));
										ToastUtils.showNotification(notifyType,
												service, summary, summary, "",
												notifyType, session);
									} else {
										ToastUtils.showNotification(notifyType,
												service, title, text, text,
												notifyType, session);
									}
								}
							}
						}
					} else if (multiple) {
						String summary = service.getString(
								R.string.you_have_unread_message,
								Integer.valueOf(unreadCount));
						ToastUtils.showNotification(12, service, summary,
								summary, "", 0, null);
					}
				}
				break;
			}
			}
		} else if (who == PortraitManager.getContactManager()) {
			switch (event) {
			case 1:
				ToastUtils.refreshNotification();
				break;
			}
		} else if (who == PortraitManager.getPortraitManager()) {
			switch (event) {
			case 11:
				if (!(Boolean) args[0]) {
					ToastUtils.showToast(R.string.portrait_setting_fail, false);
				}
				break;
			}
		} else if (who == PortraitManager.getLoginManager()) {
			switch (event) {
			case 1:
				// Closes the network dialogs 5 and 10 and the relogin dialog 6 if they are open;
				// ids with no stored dialog are skipped.
				service.dismissDialog(5);
				service.dismissDialog(10);
				service.dismissDialog(6);
				break;
			case 3: {
				// The first argument is compared by its string form, so code 420 sets the error
				// flag shown by the verify dialog. Dialog id 2 sends the answers to the login
				// branches of the verify callbacks.
				boolean codeError = Integer.parseInt(args[0].toString()) == 420;
				Activity activity = ActivityTracker.getInstance()
						.getCurrentActivity();
				if (activity != null && !service.verifyDialogShowing) {
					VerifyCodeHolder holder = new VerifyCodeHolder();
					VerifyCodeDialog dialog = new VerifyCodeDialog(activity, 2,
							codeError, service, holder);
					holder.setDialog(dialog);
					ActionLogger.record((byte) 10);
					dialog.show();
					dialog.setOnDismissListener(new LoginVerifyDismissListener(
							service));
					service.verifyDialogShowing = true;
				}
				break;
			}
			case 5:
				ToastUtils.refreshNotification();
				EventCenter.getInstance().post(
						PortraitManager.getConversationManager(), 5);
				break;
			case 6:
				service.showDialog(6);
				break;
			// updateForced starts as true. If args[0] is true, forced dialog 3 is shown and the
			// rest is skipped.
			case 7:
				service.updateForced = true;
				service.versionUpdateType = -1;
				if ((Boolean) args[0]) {
					service.showDialog(3);
					break;
				}
				// For example, args {false, false, 1} make the prompt optional with update type 1.
				// With only {false}, the prompt stays forced and type stays -1.
				if (args.length >= 2) {
					service.updateForced = (Boolean) args[1];
					service.versionUpdateType = args.length >= 3 ? (Integer) args[2] : -1;
				}
				// An optional prompt is shown once: the preference defaults to true, and after the
				// first showing it is set false, so later optional prompts stop here. A forced
				// prompt always shows.
				if (!PreferenceHelper.getBoolean(
						"version_update_tip_in_next_time", true)
						&& !service.updateForced) {
					break;
				}
				service.showDialog(4);
				if (!service.updateForced) {
					PreferenceHelper.putBoolean("version_update_tip_in_next_time",
							false);
				}
				break;
			case 10: {
				Activity activity = ActivityTracker.getInstance().getTopActivity();
				if (activity != null) {
					// Removes the activity-managed dialog 10 before the service shows its own
					// network dialog.
					activity.removeDialog(10);
				}
				AccountInfo account = PrinofenApplication.getInstance()
						.getAccountInfo();
				// A null or inactive account, or one with a notice, picks dialog 5; otherwise
				// dialog 10 is picked. If the chosen dialog is already showing, it is left alone,
				// because showDialog would dismiss it and create it again.
				if (!(account != null && account.isActive() && TextUtils
						.isEmpty(account.getNotice()))) {
					if (service.dialogs != null) {
						Dialog dialog = (Dialog) service.dialogs.get(5);
						if (dialog != null && dialog.isShowing()) {
							break;
						}
					}
					service.showDialog(5);
				} else {
					if (service.dialogs != null) {
						Dialog dialog = (Dialog) service.dialogs.get(10);
						if (dialog != null && dialog.isShowing()) {
							break;
						}
					}
					service.showDialog(10);
				}
				break;
			}
			}
		} else if (who == PortraitManager.getBuddyManager()) {
			switch (event) {
			case 1: {
				// args[0] is success; on failure args[1] holds the result code.
				if ((Boolean) args[0]) {
					ToastUtils.showToast(R.string.add_buddy_ok, false);
					break;
				}
				int code = (Integer) args[1];
				// Codes 421 and 420 both check verifyDialogShowing and the current activity.
				// Code 420 also shows an error toast.
				if (code == 421) {
					Activity activity = ActivityTracker.getInstance()
							.getCurrentActivity();
					if (activity != null && !service.verifyDialogShowing) {
						VerifyCodeHolder holder = new VerifyCodeHolder();
						VerifyCodeDialog dialog = new VerifyCodeDialog(activity, 11,
								false, service, holder);
						holder.setDialog(dialog);
						dialog.show();
						dialog.setOnDismissListener(new BuddyVerifyDismissListener(
								service));
						service.verifyDialogShowing = true;
					}
					break;
				}
				if (code == 420) {
					Activity activity = ActivityTracker.getInstance()
							.getCurrentActivity();
					if (activity != null && !service.verifyDialogShowing) {
						VerifyCodeHolder holder = new VerifyCodeHolder();
						VerifyCodeDialog dialog = new VerifyCodeDialog(activity,
								11, true, service, holder);
						holder.setDialog(dialog);
						ActionLogger.record((byte) 10);
						dialog.show();
						dialog.setOnDismissListener(new BuddyVerifyDismissListener(
								service));
						service.verifyDialogShowing = true;
					}
					// This error toast appears for code 420 even when no verify dialog could be
					// opened.
					ToastUtils.showToast(R.string.verifyCodeError, false);
					break;
				}
				// Looks up a string resource by name, for example add_buddy_error_520 for code
				// 520; a result of 0 means there is none, and the generic add_buddy_error is
				// shown.
				int messageId = ToastUtils.getStringId("add_buddy_error_" + code);
				ToastUtils.showToast(messageId == 0 ? R.string.add_buddy_error
						: messageId, true);
				break;
			}
			case 11:
				// Only a failure with code 520 produces a toast; other results are ignored.
				if (!(Boolean) args[0] && ((Integer) args[1]).intValue() == 520) {
					ToastUtils.showToast(R.string.add_buddy_error_520, false);
				}
				break;
			case 13:
				if (!(Boolean) args[0]) {}
				break;
			}
		} else if (who == PortraitManager.getSettingManager()) {
			switch (event) {
			case 2:
				if (!(Boolean) args[0]) {
					// The failed buddy is kept before dialog 7 opens, so its Retry button has
					// something to resend.
					service.pendingBuddy = (BuddyInfo2) args[1];
					service.showDialog(7);
				}
				break;
			}
		} else if (who == PortraitManager.getFileTransferManager()) {
			// Transfer events update message status here only while a non-conversation screen is
			// on top; otherwise this branch does nothing.
			Activity activity = ActivityTracker.getInstance().getTopActivity();
			if (activity != null && !(activity instanceof ConversationActivity)) {
				switch (event) {
				case 10004:
				case 10005: {
					UploadTask task = ((UploadEvent) args[0]).getTask();
					// The message is looked up again in its session by id, and the updated session
					// copy is what updateMessage receives.
					if (task.getSessionId() != null) {
						Session session = ConversationManager
								.findSession((String) task.getSessionId());
						if (task.getMessage() instanceof ChatMessage) {
							ChatMessage message = session
									.findMessage(((ChatMessage) task.getMessage())
											.getId());
							if (message != null) {
								// Status numbers per event: 10004 sets 2, 10005 sets 4 and the
								// file URL, 10006 sets 6, 10001 sets 1, 10002 sets 3 and 10003
								// sets 5.
								message.setStatus(2);
								if (event == 10005) {
									message.setStatus(4);
									message.setFileUrl(task.getFileUrl());
								}
								ConversationManager.updateMessage(session, message);
							}
						}
					}
					break;
				}
				case 10006: {
					UploadEvent uploadEvent = (UploadEvent) args[0];
					if (uploadEvent.getTask().getMessage() instanceof ChatMessage) {
						ChatMessage message = ConversationManager.<Session>findSession(
								(String) uploadEvent.getTask().getSessionId())
								.findMessage(
										((ChatMessage) uploadEvent.getTask()
												.getMessage()).getId());
						if (message != null) {
							// Only the status field is set here; updateMessage is not called.
							message.setStatus(6);
						}
					}
					break;
				}
				case 10001:
				case 10002: {
					DownloadEvent downloadEvent = (DownloadEvent) args[0];
					DownloadTask task = downloadEvent.getTask();
					ChatMessage message = (ChatMessage) task.getMessage();
					if (task.getSessionId() != null) {
						ConversationManager manager = PortraitManager
								.getConversationManager();
						Session session = ConversationManager
								.findSession((String) task.getSessionId());
						ChatMessage target = session.findMessage(message.getId());
						if (target != null) {
							target.setStatus(1);
							if (event == 10002) {
								// For example, a local path ending "trans/a.jpg" gives extension
								// "jpg" and the thumbnail path "thumbs/a". "trans" is removed from
								// the remote path.
								String fileId = downloadEvent.getTask().getFileId();
								String remotePath = downloadEvent.getTask()
										.getRemotePath().replace("trans", "");
								String localPath = downloadEvent.getTask()
										.getLocalPath();
								target.setStatus(3);
								String extension = localPath.substring(localPath
										.lastIndexOf(".") + 1);
								manager.onImageDownloaded(session, fileId,
										remotePath, localPath.substring(0,
												localPath.lastIndexOf("."))
												.replace("trans", "thumbs"),
										localPath, extension);
							}
							ConversationManager.updateMessage(session, target);
						}
					}
					break;
				}
				case 10003: {
					DownloadEvent downloadEvent = (DownloadEvent) args[0];
					ChatMessage message = (ChatMessage) downloadEvent.getTask()
							.getMessage();
					ChatMessage target = ConversationManager.<Session>findSession(
							(String) downloadEvent.getTask().getSessionId())
							.findMessage(message.getId());
					if (target != null) {
						// The status becomes 5 without a call to updateMessage.
						target.setStatus(5);
					}
					break;
				}
				}
			}
		}
	}

	/**
	 * Resets the verify-dialog guard on the given service and always returns false.
	 */
	static boolean clearVerifyDialogShowing(PrinofenService service) {
		service.verifyDialogShowing = false;
		return false;
	}

	/**
	 * Does nothing when the map does not exist yet or has no dialog for the id. The entry is
	 * removed, so showDialog and login event 10 no longer see it.
	 */
	final void dismissDialog(int dialogId) {
		if (dialogs != null) {
			Dialog dialog = (Dialog)dialogs.get(dialogId);
			if (dialog != null) {
				dialog.dismiss();
				dialogs.remove(Integer.valueOf(dialogId));
			}
		}
	}

	public IBinder onBind(Intent arg0) {
		// Returning null means nothing can bind; the service only runs when started.
		return null;
	}

	public void onCancel(DialogInterface dialog) {		
		PortraitManager.getClientManager().exit();
	}

	/**
	 * Cancelling dialog 3 exits the client. For dialog 4, only an optional prompt acts, according
	 * to versionUpdateType; forced or -1 does nothing.
	 */
	public void onCheckBoxDialogCancel(int dialogId, boolean isCheck) {
		switch (dialogId) {
		case 3:
			PortraitManager.getClientManager().exit();
			break;
		case 4:
			// 不强制跟新
			if (!updateForced) {
				switch (this.versionUpdateType) {
				case 1:
					PrinofenApplication app = (PrinofenApplication) getApplication();
					app.resumeStartup();
					ToastUtils.openMainScreen(ActivityTracker.getInstance()
							.getTopActivity());
					break;
				case 2:
					PortraitManager.getClientManager().exit();
					break;
				}
			}
			break;
		}

	}

	/**
	 * OK on dialog 3 starts a forced update, or exits when there is no current activity. OK on
	 * dialog 4 starts an optional update only if an activity exists.
	 */
	public void onCheckBoxDialogOK(int dialogId, boolean isCheck) {
		Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
		switch (dialogId) {
		case 3:
			if (currentActivity != null)
				ConversationSettings.startUpdate(currentActivity, true);
			else
				PortraitManager.getClientManager().exit();
			break;
		case 4:
			if (currentActivity != null)
				ConversationSettings.startUpdate(currentActivity, false);
			break;
		}
	}

	public void onCreate() {
		super.onCreate();
		// Set before any registration, so getInstance returns this service while the listeners are
		// being added.
		instance = this;
		this.setForeground(true);
		
		receiver = new PrinofenReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver gets connectivity changes, audio-becoming-noisy and screen on or off
		// broadcasts.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);

		// Created before the managers are subscribed, so onNotify always has a Handler to post to.
		// Each id array below matches the cases in handleNotify for that manager; a new case needs
		// its id added here as well.
		handler = new Handler();
		// 注册监听器
		PortraitManager.getClientManager().addListener(this, new int[] { 8, 2, 6, 9 });
		// 对话管理器监听器
		PortraitManager.getConversationManager().addListener(this,
				new int[] { 14 });
		// 联系人管理器监听器
		PortraitManager.getContactManager().addListener(this,
				new int[] { 1 });
		PortraitManager.getLoginManager().addListener(
				this,
				new int[] { 3, 7, 10, 5, 6, 1 });
		PortraitManager.getBuddyManager().addListener(
				this,
				new int[] { 1, 13, 11 });

		PortraitManager.getSettingManager().addListener(this,
				new int[] { 2 });
		
		PortraitManager.getPortraitManager().addListener(this, new int[]{11});
		
		PortraitManager.getFileTransferManager().addListener(this, new int[]{10001,
						    10002,
							10003,
							10004,
							10005,
							10006});
	}
	
	public void onDestroy() {
		// Cleared first, so getInstance returns null while the service shuts down.
		instance = null;
		this.setForeground(false);

		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		// 注销监听
		PortraitManager.getClientManager().removeListener(this);
		// 注销会话管理器监听
		PortraitManager.getConversationManager().removeListener(this);
		// 注销联系人管理器监听
		PortraitManager.getContactManager().removeListener(this);

		PortraitManager.getLoginManager().removeListener(this);

		PortraitManager.getBuddyManager().removeListener(this);
		PortraitManager.getSettingManager().removeListener(this);
		PortraitManager.getPortraitManager().removeListener(this);
		PortraitManager.getFileTransferManager().removeListener(this);

		// 移除通知栏上的数据
		ToastUtils.cancelNotification(-1, this);

		// 关闭所有对话框
		if (dialogs != null) {
			// Showing dialogs are dismissed, but the map itself is not emptied.
			for (Object value : dialogs.values()) {
				Dialog dialog = (Dialog) value;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		super.onDestroy();
	}

	public void onNotify(Object who, int event, Object... args) {
		// Managers may call this from any thread; posting moves the dialog and UI work onto the
		// Handler's thread. The argument array is passed through unchanged.
		handler.post(new NotifyTask(this, who, event, args));
	}

	public void onVerifyCodeDialogCancel(int dialogId) {
		switch (dialogId) {
		case 2:
			Activity activity = ActivityTracker.getInstance().getTopActivity();
			// When the login screen is on top, its view status is reset to 0 and its
			// login-in-progress dialog is removed; otherwise the pending login is cancelled.
			// Dialog 11 has no cancel action.
			if (activity != null && activity instanceof LoginActivity) {
				((LoginActivity) activity).setViewStatus(0);
				activity.removeDialog(LoginActivity.DIALOG_LOGIN_ING);
			} else {
				PortraitManager.getLoginManager().cancelLogin();
			}
			break;
		}

	}

	/**
	 * Dialog 2 sends the code to the login manager. Dialog 11 sends it with its id to the buddy
	 * manager.
	 */
	public void onVerifyCodeDialogOK(int dialogId, String password,
			String verifyCode) {
		switch (dialogId) {
		case 2:
			// 发送图片验证码验证
			PortraitManager.getLoginManager().submitVerifyCode(verifyCode);
			break;
		case 11:
			PortraitManager.getBuddyManager().submitVerifyCode(dialogId, verifyCode);
			break;
		}

	}

	public void onWarningDialogCancel(int dialogId) {
		switch (dialogId) {
		case 1:// 取消号码订阅
			PortraitManager.getClientManager().exit();
			break;
		}
	}

	public void onWarningDialogMiddle(int dialogId) {

	}

	/**
	 * Case 5 falls through to case 10, so both open the network settings on the top activity if
	 * one exists.
	 */
	public void onWarningDialogOK(int dialogId) {
		switch (dialogId) {
		case 1:// 取消号码订阅
			PortraitManager.getClientManager().exit();
			break;
		case 5:// 显示设置网络界面
			
		case 10:// 显示设置网络界面
			Activity activity = ActivityTracker.getInstance().getTopActivity();
			if (activity != null) {
				ToastUtils.openNetworkSettings((Context) activity);
			}
			break;
		
		case 6:// 重新登录
			PortraitManager.getClientManager().relogin();
			break;
		case 7:// 重试
			 if (pendingBuddy != null) {
			 PortraitManager.getSettingManager().retrySetting(pendingBuddy);
			 }
			break;
		case 8:
		case 9:
			PortraitManager.getLoginManager().login();
			break;
		}
	}

	
}
