/*
 * Runs the checks before a VoIP call from an activity, then hands the call off to an ImsCallback.
 * Each constructor starts a check at once: the mobile path or the fixed-line path validates the
 * network, the user's own number and carrier, and the mobile path also checks binding. It then
 * fetches the callee's mobile asynchronously if it is missing, or goes straight to a VoIP status
 * request through BaseActivity.sendAction. The status reply either calls onTurnToIms, directly on
 * wifi or after a confirm dialog, or shows a toast or a browser page. Steps share instance fields:
 * isUserCmcc fills userMobile for the checks, and the status step sets recordId and imsPassword
 * for the later dialog.
 */
package cn.com.prinofen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;

import com.obvalin.util.Guid;

import java.util.Calendar;

public class VoipCallHelper {
	private BaseActivity activity;
	private ProgressDialogF progressDialog;
	private String mobile;
	private String ownNumber;
	private Dialog alertDialog;
	private String userId, userSid;
	/**
	 * Filled only by isUserCmcc; a query with no row leaves the earlier value in place.
	 */
	private String userMobile;
	private ImsCallback imsListener;
	/**
	 * Set on a 200 status so the non-wifi confirm button can pass it on later.
	 */
	private String imsPassword;
	/**
	 * A new Guid for each status request; the same value goes to the logic layer and to
	 * onTurnToIms.
	 */
	private String recordId;
	public static String DEBUG_TAG = "PrinofenCall_Debug";

	/**
	 * All fields are assigned before startVoipCheck runs, because the check and its callbacks read
	 * them during construction.
	 */
	public VoipCallHelper(BaseActivity context, String userId, String userSid,
			String mobile, String ownNumber, ImsCallback fragment) {
		this.activity = context;
		this.mobile = mobile;
		this.ownNumber = ownNumber;
		this.userId = userId;
		this.userSid = userSid;
		this.imsListener = fragment;
		startVoipCheck();// 点击移动号码
	}

	/**
	 * Same as the other constructor, except that it starts the fixed-line check.
	 */
	public VoipCallHelper(BaseActivity context, String userId, String userSid,
			String mobile, String ownNumber, int type, ImsCallback fragment) {
		this.activity = context;
		this.mobile = mobile;
		this.ownNumber = ownNumber;
		this.userId = userId;
		this.userSid = userSid;
		this.imsListener = fragment;
		startFixedLineCheck();// 点击固话号码
	}

	/**
	 * 点击移动号码，检测platform功能
	 */
	private void startVoipCheck() {
		// The dialog is built here but not shown; checkUserVoipStatus shows it and the callbacks
		// dismiss it, so it must exist before either path runs.
		progressDialog = new ProgressDialogF(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity
				.getString(R.string.call_check_userstatus_please_wait));
		if (checkMobileVoipAllowed()) {
			// An empty callee number is fetched first, and the callback then continues with
			// checkUserVoipStatus.
			if (TextUtils.isEmpty(mobile)) {
				requestMobileNumber();
			} else {
				checkUserVoipStatus();
			}
		}
	}

	/**
	 * 点击固话号码，检测platform功能
	 */
	private void startFixedLineCheck() {
		progressDialog = new ProgressDialogF(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity
				.getString(R.string.call_check_userstatus_please_wait));
		if (checkFixedVoipAllowed()) {
			if (TextUtils.isEmpty(mobile)) {
				requestMobileNumber();
			} else {
				checkUserVoipStatus();
			}
		}
	}

	/**
	 * Asks the logic layer for the callee's mobile number; a status code of 200 stores it and
	 * moves on to the status check, and any other code, including -1 when the extra is absent,
	 * ends with a failure toast.
	 */
	private void requestMobileNumber() {
		Intent intent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_GET_MOBILE");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", userSid);
		activity.sendAction(intent, new BaseActivity.ActionCallback() {

			@Override
			public void callback(Intent resultData) {
				progressDialog.dismiss();
				int statueCode = resultData.getIntExtra(
						"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				switch (statueCode) {
				case 200:
					mobile = resultData
							.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE");
					checkUserVoipStatus();
					break;
				default:
					DialogToasts.makeToast(activity,
							activity.getString(R.string.voip_outcall_failed), Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		});
	}

	/**
	 * 移动拨打移动检测：网络可用，本机有号码且是移动用户，且号码已绑定时才检查platform
	 */
	private boolean checkMobileVoipAllowed() {
		boolean hasPhoneNum = false;
		// Computed from ownNumber, while the other checks use the current user's provider row.
		boolean isBindPhone = NetworkUtil.isCmccCarrier(ownNumber);
		boolean isCmcc = false;
		boolean isCmccNet = NetworkUtil.isNetworkAvailable(activity);// 网络是否可用
		// Must run before the userMobile test below, because isUserCmcc is what fills userMobile.
		isCmcc = isUserCmcc();// 是否是移动用户
		if (!TextUtils.isEmpty(userMobile)) {// 自己是否有移动号码
			hasPhoneNum = true;
		}
		// Failures are tested in a fixed order (network, own number, carrier, binding), and only
		// the first one is reported.
		if (!isCmccNet) {
			DialogToasts.makeToastFromResource(activity,
					R.string.homenetwork_network_disable, Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (!hasPhoneNum) {
			showConfirmDialog(
					activity.getString(R.string.public_dialog_title),
					activity.getString(R.string.voip_allow_nophonenum),
					activity.getString(R.string.voip_confirm));
			return false;
		} else if (!isCmcc) {
			showConfirmDialog(
					activity.getString(R.string.public_dialog_title),
					activity.getString(R.string.voip_allow_iscmcc),
					activity.getString(R.string.voip_confirm));
			return false;
		} else if (!isBindPhone) {
			showConfirmDialog(
					activity.getString(R.string.public_dialog_title),
					activity.getString(R.string.voip_allow_isbundphone),
					activity.getString(R.string.voip_confirm));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 移动拨打固话
	 */
	private boolean checkFixedVoipAllowed() {
		// Same sequence as checkMobileVoipAllowed, without the binding step.
		boolean hasPhoneNum = false;
		boolean isCmcc = false;
		boolean isCmccNet = NetworkUtil.isNetworkAvailable(activity);// 网络是否可用
		isCmcc = isUserCmcc();// 是否是移动用户
		if (!TextUtils.isEmpty(userMobile)) {// 自己是否有移动号码
			hasPhoneNum = true;
		}
		if (!isCmccNet) {
			DialogToasts.makeToastFromResource(activity,
					R.string.homenetwork_network_disable, Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (!hasPhoneNum) {
			showConfirmDialog(
					activity.getString(R.string.public_dialog_title),
					activity.getString(R.string.voip_allow_nophonenum),
					activity.getString(R.string.voip_confirm));
			return false;
		} else if (!isCmcc) {
			showConfirmDialog(
					activity.getString(R.string.public_dialog_title),
					activity.getString(R.string.voip_allow_iscmcc),
					activity.getString(R.string.voip_confirm));
			return false;
		} else {
			return true;
		}
	}

	public interface ImsCallback {
		public void onTurnToIms(String password, String mobile, String recordId);
	}

	/**
	 * 显示提示对话框，标题固定为public_dialog_title
	 * 
	 * @param message
	 * @param buttons
	 */
	private void showConfirmDialog(String Title, String message,
			String... buttons) {
		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
				activity);
		builder.setTitle(R.string.public_dialog_title);

		builder.setMessage(message);
		int length = buttons.length;
		/**
		 * 什么也不干
		 */
		if (length != 0 && length >= 1) {
			builder.setPositiveButton(buttons[0],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		/**
		 * 网络不在wifi的情况下，确认后继续呼叫
		 */
		if (length != 0 && length >= 2
				&& activity.getString(R.string.tips_media_not_in_wifi).equals(message)) {
				// Overrides the positive button set above, but only for the non-wifi tip with two
				// labels; pressing it continues the call with the stored password, mobile and
				// recordId.
				builder.setPositiveButton(buttons[0],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								imsListener.onTurnToIms(imsPassword,mobile,recordId);
								dialog.dismiss();
							}
						});
			// Cancel does nothing beyond closing, so the call is abandoned.
			builder.setNegativeButton(buttons[1],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		alertDialog = builder.create();
		alertDialog.show();
	}

	public static boolean isMobileNumber(String num) {
		// Null or any length other than 11 gives false; otherwise one of three prefix patterns
		// must match. For example, "13912345678" matches the first pattern (1, 3, then 9 from 4-9,
		// then eight digits), "13012345678" matches the second and "17712345678" the third.
		return num != null
				&& num.length() == 11
				&& (num.matches("^[1]{1}(([3]{1}[4-9]{1})|([5]{1}[012789]{1})|([8]{1}[2378]{1})|([4]{1}[7]{1}))[0-9]{8}$")
						|| num.matches("^[1]{1}(([3]{1}[0-2]{1})|([5]{1}[56]{1})|([8]{1}[56]{1}))[0-9]{8}$") || num
							.matches("^[1]{1}(([3]{1}[3]{1})|([5]{1}[3]{1})|([7]{1}[7]{1})|([8]{1}[09]{1}))[0-9]{8}$"));
	}

	/**
	 * 当前用户是否为移动用户
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCmccSubscriber(Context context) {
		String mobile = "";
		String carrier = "";
		Cursor c = null;
		try {
			// Reads mobile_no and carrier with an _id selection instead of an appended path; only
			// the first row is used.
			c = context.getContentResolver().query(
					ProviderUris.userUri,
					new String[] { "mobile_no", "carrier" },
					"_id=? ",
					new String[] { String.valueOf(Account2.getUserId()) }, null);

			if (null != c && c.moveToNext()) {
				mobile = c.getString(c.getColumnIndex("mobile_no"));
				carrier = c.getString(c.getColumnIndex("carrier"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}

		String value = ConfigReader.getValue(context, Account2.getLoginName(),
				"mobile-no-dist", null);
		boolean fromServer = false;
		// If the "mobile-no-dist" config value is empty and a carrier is stored, the carrier alone
		// decides ("CMHK" gives true). Otherwise a stored mobile goes to MobileNumberChecker, and
		// with neither the result is false.
		if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(carrier)) {// 云端没有数据
			fromServer = carrier.equals("CMCC")
					|| carrier.equals("CMHK");
		} else if (mobile != null && mobile.length() > 0) {// 云端有数据
			// Long.parseLong throws NumberFormatException for a non-numeric mobile_no, and this
			// call sits outside the try block.
			fromServer = MobileNumberChecker.isAnyMobileNumber(context,
					Long.parseLong(mobile));
		} else {// mobile_no为空 云端无数据
			fromServer = false;
		}
		return fromServer;
	}

	/**
	 * @param context
	 * @param number
	 * @return number是手机号或固话时，返回当前用户是否为移动用户；其他情况返回false
	 */
	public static boolean isCmccPhoneNumber(Context context, String number) {
		boolean cmccUser = false;
		PrinofenLog.debug("PrinofenCall", "phone = " + number);
		if (!TextUtils.isEmpty(number)) {
			if (isMobileNumber(number)) {
				PrinofenLog.debug("PrinofenCall", "telNumMatch(phone) = true");
				cmccUser = isCmccSubscriber(context); // 判断是不是cmcc用户
			} else if ((number.length() == 11 || number.length() == 12)
					&& number.startsWith("0")) {
				// Only the length and the leading "0" are tested, so "02112345678" (11 chars) or a
				// 12-char value starting with "0" qualifies whatever its other characters are.
				cmccUser = isCmccSubscriber(context); // 判断是不是cmcc用户
			}
		}
		return cmccUser;
	}

	/**
	 * 运营商为移动时直接判断当前用户，否则按号码判断
	 */
	public static boolean isCmccForCall(Context context, String phone,String carrier) {
		if (NetworkUtil.isCmccCarrier(carrier)) {
			return isCmccSubscriber(context);
		} else {
			return isCmccPhoneNumber(context, phone);
		}
	}

	/**
	 * 呼叫platform
	 */
	private void checkUserVoipStatus() {
		// The dialog may already be showing, or may have been dismissed by the mobile-number
		// callback, so it is shown only when needed.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		recordId = Guid.randomGuid().toStr();
		Intent intent = new Intent("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS");
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_RECIPIENTID",
				TextUtils.isEmpty(mobile) ? 0L : Long.valueOf(mobile));
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_ISFIXEDLINE",
				isMobileNumber(mobile) ? 0 : 1);
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordId);
		activity.sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent resultData) {
				// A reply is handled only while the progress dialog is still showing; if the
				// dialog has already gone, the reply is dropped without any message.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					int statueCode = resultData.getIntExtra(
							"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					String activityTip = resultData
							.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_ACTIVITY_TIP");
					switch (statueCode) {
					case 200:
						imsPassword = resultData
								.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD");
						// On wifi the call continues at once. Otherwise the two-label
						// tips_media_not_in_wifi dialog triggers the special branch in
						// showConfirmDialog.
						if (NetworkUtil.isWifi(activity)){
							imsListener.onTurnToIms(imsPassword,mobile,recordId);
								PrinofenLog.debug("zr", "onCallback.mobile="+mobile);
						}else{
							//不在wifi下则提示用户是否继续
							showConfirmDialog(activity.getString(R.string.public_dialog_title),
									activity.getString(R.string.tips_media_not_in_wifi),
									activity.getString(R.string.voip_confirm),
									activity.getString(R.string.voip_cancel));
						}
						break;
					// Shows the server-supplied tip when present, otherwise the generic status
					// error.
					case 403:
					case 494:
						DialogToasts.makeToast(
								activity,
								TextUtils.isEmpty(activityTip) ? activity
										.getString(R.string.call_check_userstatus_error)
										: activityTip, Toast.LENGTH_LONG)
								.show();
						break;
					case 404:
					case 486:
						// These codes open a browser page when the reply carries a URL, and fall
						// back to the same tip-or-error toast when it does not.
						String activityUrl = resultData
								.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_ACTIVITY_URL");
						if (TextUtils.isEmpty(activityUrl)) {
							DialogToasts
									.makeToast(
											activity,
											TextUtils
													.isEmpty(activityTip) ? activity
													.getString(R.string.call_check_userstatus_error)
													: activityTip,
											Toast.LENGTH_LONG).show();
						} else {
							String activityTitle = resultData.getStringExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_ACTIVITY_TITLE");
							openCloudBrowser(activityUrl,activityTitle);
						}
						break;
					case 405:
						DialogToasts.makeToastFromResource(activity,
								R.string.public_error_arrearage,
								Toast.LENGTH_LONG).show();
						break;
					// -1 is the default used when the reply has no status code extra.
					case -1:
					case 400:
					default:
						DialogToasts.makeToastFromResource(activity,
								R.string.call_check_userstatus_error,
								Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		});

	}
	
	private void openCloudBrowser(String url, String title) {
		Intent intent = new Intent();
		intent.setClass(activity, AmsBrowserActivity.class);
		// The version is appended with "&", which assumes the URL already has a query: "page?a=1"
		// becomes "page?a=1&v=" plus the app version. Any "v=" in the URL, such as in "nav=1",
		// skips this.
		if (url.indexOf("v=") < 0) {
			url = url + "&v=" + NetworkUtil.getAppVersion(activity);
		}
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		intent.putExtra("action_forward_flag", false);
		activity.startActivity(intent);
	}

	/**
	 * 当前用户是否为移动用户，同时读取userMobile
	 * 
	 * @return
	 */
	private boolean isUserCmcc() {
		// Repeats the isCmccSubscriber decision using the activity, and also stores mobile_no in
		// userMobile for the allowed-checks.
		boolean fromServer = false;
		Cursor c = null;
		String carrier = "";
		try {
			c = activity.getContentResolver().query(
					ProviderUris.userUri,
					new String[] { "mobile_no", "carrier" },
					"_id =? ",
					new String[] { String.valueOf(Account2.getUserId()) }, null);

			if (null != c && c.moveToNext()) {
				userMobile = c.getString(c
						.getColumnIndex("mobile_no"));
				carrier = c.getString(c.getColumnIndex("carrier"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		if (userMobile == null) {
			PrinofenLog.info("zong", "CheckVoip userMobile == null");
		} else {
			PrinofenLog.info("zong", "CheckVoip userMobile ==" + userMobile);
		}
		String value = ConfigReader.getValue(activity, Account2.getLoginName(),
				"mobile-no-dist", null);
		if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(carrier)) {// 云端没有数据
			fromServer = carrier.equals("CMCC")
					|| carrier.equals("CMHK");
		} else if (userMobile != null && userMobile.length() > 0) {// 云端有数据
			// The log line calls isAnyMobileNumber itself, so that check runs twice when this
			// branch is taken.
			PrinofenLog.info("zong", "CheckVoip isCmcc="
					+ MobileNumberChecker.isAnyMobileNumber(activity,
							Long.parseLong(userMobile)) + " userMobile="
					+ userMobile);
			fromServer = MobileNumberChecker.isAnyMobileNumber(activity,
					Long.parseLong(userMobile));
		} else {// mobile_no为空 云端无数据
			fromServer = false;
		}
		return fromServer;
	}

	public static boolean isNightTime() {
		boolean b = false;
		Calendar c = Calendar.getInstance();
		int hour = 0;
		hour = c.get(Calendar.HOUR_OF_DAY);
		// Uses local hour of day: 21 through 23 and 0 through 3 count as night, so 3:59 gives true
		// and 4:00 gives false.
		if ((hour >= 21 && hour < 24) || (hour >= 0 && hour < 4)) {
			b = true;
		}
		PrinofenLog.debug(DEBUG_TAG, "c:" + c.getTime() + " b--" + b);
		return b;
	}
}
