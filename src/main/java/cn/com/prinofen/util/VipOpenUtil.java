/*
 * Requests a membership by starting the app service with an ACTION_OPEN_VIP intent that carries
 * svcId. While waiting, it shows a progress dialog and listens with a receiver for the same
 * action. That receiver unregisters itself, dismisses the dialog and shows a toast chosen by
 * ResponseCode. openVip, openVip2, openVip3 and openVip4 are thin wrappers for ids 50, 62, 53 and
 * 56. The overloads with SMS content also store the id under "SERVICES" on code 200 and ask the
 * calling BulkSMSConversationActivity to send the message.
 */
package cn.com.prinofen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.activity.BulkSMSConversationActivity;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;

public class VipOpenUtil {
	public static void openVip(Context context) {
		sendOpenVipRequest(context, 50);
	}

	public static void openVip(Context context, String sms,
			boolean isRegisterSms) {
		sendOpenVipRequest(context, 50, sms,
				isRegisterSms);
	}

	public static void openVip2(Context context) {
		sendOpenVipRequest(context, 62);
	}

	public static void openVip2(Context context, String sms,
			boolean isRegisterSms) {
		sendOpenVipRequest(context, 62, sms,
				isRegisterSms);
	}

	public static void openVip3(Context context) {
		sendOpenVipRequest(context, 53);
	}

	public static void openVip4(Context context) {
		sendOpenVipRequest(context, 56);
	}

	public static void sendOpenVipRequest(final Context context, int svcId) {
		Intent request = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP");
		// The service reads the requested service id from this extra.
		request.putExtra("svcId", svcId);
		final ProgressDialogF progressDialog = new ProgressDialogF(context);
		progressDialog.setMessage("开通信息发送中，请稍候...");
		progressDialog.show();
		// The receiver is registered before the service starts, so it is already listening when a
		// reply is broadcast.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				String action = intent.getAction();
				// A reply without a code defaults to -200 and falls to the failure toast.
				int responseCode = intent.getIntExtra(
						"ResponseCode", -200);
				if (action.equals("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP")) {
					// 只处理一次响应
					context.unregisterReceiver(this);
					// The dialog closes only when a reply arrives.
					progressDialog.dismiss();
					// 200 means the request was sent, 406 means only mobile numbers can open, 405
					// means the user is already a member, and anything else is a failure.
					if (responseCode == 200) {
						Toast.makeText(context, "开通会员请求已发出，开通成功后您会收到短信提醒，请注意查收", Toast.LENGTH_SHORT).show();
					} else if (responseCode == 406) {
						Toast.makeText(context, "仅移动手机号用户可以开通", Toast.LENGTH_SHORT).show();
					} else if (responseCode == 405) {
						Toast.makeText(context, "该用户已经是会员，无需再次开通", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "请求发送失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}, new IntentFilter("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP"));
		// Starting the service is the last step, after the dialog and receiver are in place.
		App.getInstance().startPrinofenService(request);
	}

	public static void sendOpenVipRequest(final Context context, final int svcId,
			final String smsSendContent, final boolean isRegisterSms) {
		Intent request = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP");
		request.putExtra("svcId", svcId);
		final ProgressDialogF progressDialog = new ProgressDialogF(context);
		progressDialog.setMessage("开通信息发送中，请稍候...");
		progressDialog.show();
		// Same one-shot receiver as the two-argument overload.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				String action = intent.getAction();
				int responseCode = intent.getIntExtra(
						"ResponseCode", -200);
				if (action.equals("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP")) {
					// 只处理一次响应
					context.unregisterReceiver(this);
					progressDialog.dismiss();
					if (responseCode == 200) {
						// Stores the id as text, for example 62 becomes "62", replacing any
						// earlier value.
						PrinofenConfig.UserShareStore.putString(
								"SERVICES", ""
										+ svcId);
						Toast.makeText(context, "开通会员请求已发出，开通成功后您会收到短信提醒，请注意查收", Toast.LENGTH_SHORT).show();
						// Requires the context to be a BulkSMSConversationActivity. Any other
						// context makes this cast throw inside onReceive.
						BulkSMSConversationActivity parent = (BulkSMSConversationActivity) context;
						// Sends the held SMS only after a 200 reply, and the caller's flag is
						// passed unchanged.
						parent.sendPrinofenSMSMessage(smsSendContent,
								isRegisterSms);
					} else if (responseCode == 406) {
						Toast.makeText(context, "仅移动手机号用户可以开通", Toast.LENGTH_SHORT).show();
					} else if (responseCode == 405) {
						Toast.makeText(context, "该用户已经是会员，无需再次开通", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "请求发送失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}, new IntentFilter("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP"));
		// Started last, as in the two-argument overload.
		App.getInstance().startPrinofenService(request);
	}

}
