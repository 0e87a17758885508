/*
 * Routes a forward or share request to a sending action chosen by an integer category. A lazily
 * created singleton keeps optional handlers that callers install through the setters. forward()
 * creates a new SendMessageActionUtil for its context on each call, then sends at once, asks for
 * confirmation in a dialog first, or hands the contacts to an installed handler. Some categories
 * also record a trace id chosen by the contact count, and a batch forward sets the static
 * batchForwarded flag.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.util.message.SendMessageActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局转发功能
 */
public class MessageForwarder2 {
	private static MessageForwarder2 instance;
	private SendMessageActionUtil messageSender;
	/**
	 * True only after a batch list was dispatched; forward() clears it, and in the dialog path it
	 * turns true only once the user confirms, so it can still be false right after forward()
	 * returns.
	 */
	public static boolean batchForwarded = false;
	/**
	 * The instance is created on the first call; the handlers set on it stay until they are
	 * replaced.
	 */
	public static MessageForwarder2 getInstance() {
		if (instance == null) {
			instance = new MessageForwarder2();
		}
		return instance;
	}

	private MessageForwarder2() {
	}

	private ShareSender cardHandler;
	SmsShareSender contactHandler;
	ContactShareHelper sendHandler;
	MessageForwarder sendListener;

	public void setCardHandler(ShareSender handler) {
		this.cardHandler = handler;
	}

	public void setContactHandler(SmsShareSender handler) {
		this.contactHandler = handler;
	}

	public void setSendHandler(ContactShareHelper handler) {
		this.sendHandler = handler;
	}
	public void setSendListener(MessageForwarder sendListener){
		this.sendListener = sendListener;
	}

	/**
	 * The context must be a BaseActivity for category 5 with non-outcard content and for category
	 * 14, and an Activity for -1, because it is cast. Any other category does nothing after the
	 * sender is created.
	 */
	public void forward(final Context context, final Intent intent, int category, final ArrayList<SelectContactBean> contacts) {
		messageSender = new SendMessageActionUtil(context);

		String msgType = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
		switch (category) {
		case 5:
			// 转发消息
			if (contacts != null && contacts.size() > 0) {
				int size = contacts.size();
				// Only counts from 1 to 5 record a trace id; larger counts record none.
				switch (size) {
				case 1:
					BehaviorTally.recordTrace(160030111);
					break;
				case 2:
					BehaviorTally.recordTrace(160030112);
					break;
				case 3:
					BehaviorTally.recordTrace(160030113);
					break;
				case 4:
					BehaviorTally.recordTrace(160030114);
					break;
				case 5:
					BehaviorTally.recordTrace(160030115);
					break;
				}
			}
			final List<Intent> batchList = (List<Intent>) intent.getSerializableExtra("batch_forward_message");
			batchForwarded = false;
			// Content of type text/outcard is sent without a dialog or a network check, and a
			// non-empty batch list goes out in place of the single intent.
			if (!TextUtils.isEmpty(msgType) && msgType.equals("text/outcard")) {
				if (batchList != null && batchList.size() > 0) {
					messageSender.dispatchIntents(contacts, batchList);
				batchForwarded = true;
				} else {
					messageSender.dispatchIntent(contacts, intent);
				}
			} else {
				TextView tView = (TextView) ((BaseActivity) context).getLayoutInflater().inflate(
						R.layout.dialog_select_contact_forward_content, null);
				tView.setText(context.getString(R.string.relay_message_is_sure_send));
				batchForwarded = false;
				new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.title_blocked_notice).setView(tView)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Sending waits for the user's OK and then needs a network; when
								// offline, only a toast is shown and nothing is sent.
								if (!NetworkUtil.isNetworkAvailable(context)) {
									Toast.makeText(context, context.getString(R.string.homenetwork_network_disable), Toast.LENGTH_SHORT)
											.show();
								} else {
									if (batchList != null && batchList.size() > 0) {
										messageSender.dispatchIntents(contacts, batchList);
										batchForwarded = true;
									} else {
										messageSender.dispatchIntent(contacts, intent);
									}
								}
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			
			}
			
			break;
		case 14:
			//op card
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/opcard");
			TextView t_View = (TextView) ((BaseActivity) context).getLayoutInflater().inflate(
					R.layout.dialog_select_contact_forward_content, null);
			t_View.setText(context.getString(R.string.relay_message_is_sure_send));
			new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.title_blocked_notice).setView(t_View)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							messageSender.sendOpCard(contacts, intent);
						}
					}).setNegativeButton(android.R.string.cancel, null).show();

			break;

		case 8:
			//分享主动写卡
			if (cardHandler != null) {
				// When the context is not a BaseActivity, setActivity is not called before the
				// dialog is shown.
				if (context instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity) context;
					cardHandler.setActivity(activity);
				}
				cardHandler.showSendDialog(contacts);
			}
			break;
		case 9:
			//分享主动发消息
			// 分享发送消息
			if (contacts != null && contacts.size() > 0) {
				int size = contacts.size();
				switch (size) {
				case 1:
					BehaviorTally.recordTrace(160030111);
					break;
				case 2:
					BehaviorTally.recordTrace(160030112);
					break;
				case 3:
					BehaviorTally.recordTrace(160030113);
					break;
				case 4:
					BehaviorTally.recordTrace(160030114);
					break;
				case 5:
					BehaviorTally.recordTrace(160030115);
					break;
				}
			}
			// Nothing is shown if no share handler was installed.
			if (sendHandler != null) {
				sendHandler.showShareDialog(contacts,context);
			}
			break;

		case -1:
			// This uses the activity's own intent, not the intent passed in.
			messageSender.sendSharedContent(contacts, ((Activity) context).getIntent()); // share to contact
			break;
		}
	}

}
