/*
 * Runs pre-call checks for a voip call as soon as it is constructed and reports each outcome with
 * a toast or dialog on the given activity. The checks run in order: network first, then a known
 * mobile number, then whether the user counts as CMCC. Only when all of them pass does it show a
 * progress dialog and send a status request through the activity. The reply's status code picks a
 * toast, a browser page or a confirmation dialog, and confirming that dialog after a 200 reply
 * calls the PositiveClickCallback. Dialogs are held in fields so later handlers can reach them.
 */
package cn.com.prinofen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;

/**
 *检查是否可以进行Voip时的提示框工具
 */
public class VoipCheckHelper {
	/**
	 * Assigned in showMultiPartyDialog before it is shown, and dismissed by that dialog's link and
	 * button handlers.
	 */
	private Dialog meetingDialog;
	/**
	 * Created only when the status request is sent; whether it is still showing decides if the
	 * reply is handled.
	 */
	private ProgressDialogF progressDialog;
	private Dialog alertDialog;
	private BaseActivity activity;
	private PositiveClickCallback listener;

	public interface PositiveClickCallback{
		public void onClickPositiveButton();
	}
	/**
	 * The check starts here, so constructing the helper is enough to trigger the dialogs and the
	 * request. The listener is called when a 200 confirmation is accepted.
	 */
	public VoipCheckHelper(BaseActivity activity,PositiveClickCallback listener){
		this.listener=listener;
		this.activity=activity;
		checkVoipStatus();
	}

	private void checkVoipStatus() {
		boolean isNetworkActive = NetworkUtil.isNetworkAvailable(activity);

		boolean isLogin=false;
		boolean isCmccUser = false;
		// A non-empty account mobile number counts as logged in, and only then is the CMCC check
		// run.
		if (!TextUtils.isEmpty(Account2.getMobileNo())) {
			isLogin=true;
			isCmccUser = isCmccUser();
		} else {
			isLogin=false;
		}

		if (!isNetworkActive) {// if not active network
			DialogToasts.makeToastFromResource(activity,R.string.homenetwork_network_disable,Toast.LENGTH_LONG).show();
		} else if (!isLogin) {// if no mobile number
			showAlertDialog(activity.getString(R.string.public_dialog_title),activity.getString(R.string.voip_allow_nophonenum),activity.getString(R.string.voip_confirm));
		} else if (!isCmccUser) {// if not cmcc user
			showAlertDialog(activity.getString(R.string.dialog_title_alert),activity.getString(R.string.dialog_only_cmcc),activity.getString(R.string.voip_confirm));
		} else {
			progressDialog = new ProgressDialogF(activity);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(R.string.call_check_userstatus_please_wait);
			progressDialog.show();

			/*---------------Send Request and get the feature and accessible info of cunrrent user--------------*/
			Intent requestIntent = new Intent(
					"cn.com.prinofen.logic.ConferenceLogic.ACTION_CHECK_USERMEDIAXSTATUS");
			activity.sendAction(requestIntent, new BaseActivity.ActionCallback() {

						@Override
						public void callback(Intent results) {
							// The reply is handled only if the progress dialog is still showing;
							// otherwise it is dropped without any toast.
							if(progressDialog.isShowing()){
								progressDialog.dismiss();

								int statusCode = results.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
								String tip = results.getStringExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TIP");
								String url = results.getStringExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_URL");
								String tital = results.getStringExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TITLE");
								// 200 opens the confirmation dialog. 403 and 494 toast the tip or
								// an unused-service message, and 405 toasts the tip or an arrears
								// message. 486 opens the activity URL in the browser, and anything
								// else toasts the tip or a retry message. A missing code reads as
								// -1 and takes the default branch.
								switch (statusCode) {
								case 200:
									//Can make Voip successfully
									showMultiPartyDialog(statusCode, tip, url, tital);
									break;
								case 403:
									DialogToasts.makeToast(activity,
											TextUtils.isEmpty(tip) ? activity
															.getString(R.string.public_error_unused) : tip,
											Toast.LENGTH_SHORT).show();
									break;
								case 405:
									DialogToasts.makeToast(activity,
											TextUtils.isEmpty(tip) ? activity
															.getString(R.string.public_error_arrearage) : tip,
											Toast.LENGTH_SHORT).show();
									break;
								case 494:
									DialogToasts.makeToast(activity,
											TextUtils.isEmpty(tip) ? activity
															.getString(R.string.public_error_unused) : tip,
											Toast.LENGTH_SHORT).show();
									break;
								case 486:
									openBrowser(url, tital);
									break;
								default:
									DialogToasts.makeToast(activity,
											TextUtils.isEmpty(tip) ? activity.getString(R.string.error_toast_fail_please_try_again) : tip,
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					});
		}
	}

	private boolean isCmccUser() {
		String userMobile = "";
		String carrier = "";
		Cursor cursor = null;
		try {
			cursor = activity
					.getContentResolver()
					.query(ProviderUris.userUri,
							new String[] { "mobile_no",
									"carrier" }, "_id=? ",
									new String[] { String.valueOf(Account2.getUserId()) }, null);
			// Reads only the first row for the current user id; a failure leaves both values as
			// empty strings.
			if (cursor != null && cursor.moveToNext()) {
				userMobile = cursor.getString(cursor.getColumnIndex("mobile_no"));
				carrier = cursor.getString(cursor.getColumnIndex("carrier"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (userMobile == null) {
			PrinofenLog.info("zong", "CheckVoip userMobile == null");
		} else {
			PrinofenLog.info("zong", "CheckVoip userMobile ==" + userMobile);
		}
		boolean isCmcc = false;
		// With no mobile-no-dist value configured and a known carrier, the carrier string decides:
		// CMCC or CMHK gives true. Otherwise the stored mobile number is parsed as a long and
		// checked by MobileNumberChecker, and with no number the result stays false. Example:
		// config absent and carrier CMHK gives true; with the config present, the carrier is
		// ignored.
		if (TextUtils.isEmpty(ConfigReader.getConfigValue(activity,
				Account2.getSid(),
				"mobile-no-dist", null)) && !TextUtils.isEmpty(carrier)) {
			if (carrier.equals("CMCC") || carrier.equals("CMHK")) {
				isCmcc = true;
			} else {
				isCmcc = false;
			}
		} else if (userMobile != null && userMobile.length() > 0) {
			PrinofenLog.info("zong", "CheckVoip isCmcc="+ MobileNumberChecker.isAnyMobileNumber(
						activity,
						Long.parseLong(userMobile))+ " userMobile=" + userMobile);
			isCmcc = MobileNumberChecker.isAnyMobileNumber(
					activity,
					Long.parseLong(userMobile));
		}
		return isCmcc;
	}

	/**
	 * Show dialog list of multi party
	 */
	private void showMultiPartyDialog(final int statusCode, String tip, final String activityUrl, final String activityTitle) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View multiPartyDialog = inflater.inflate(R.layout.dialog_multiplayer_phone, null);
		
		View joinAcvity = multiPartyDialog.findViewById(R.id.textview_view_join);
		final View viewBusiness = multiPartyDialog.findViewById(R.id.textview_view_business);
		
		// The join-activity link is hidden when there is no activity title.
		if (activityTitle == null || activityTitle.isEmpty()) {
			joinAcvity.setVisibility(View.GONE);
		}
		final TextView content = (TextView) multiPartyDialog.findViewById(R.id.textview);
		content.setText(tip);
		
		String businessOff = ConfigReader.getConfigValue(activity,
				Account2.getSid(),
				"multi-meeting", null);
		// The business-introduction link is made visible only when the multi-meeting config value
		// is exactly "1".
		if(businessOff != null && "1".equals(businessOff)){
			viewBusiness.setVisibility(View.VISIBLE);
		}
		
		if (statusCode == 403) {
			joinAcvity.setVisibility(View.GONE);
			viewBusiness.setVisibility(View.GONE);
		}
		
		joinAcvity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// meetingDialog is assigned below, before the dialog is shown, so it is set by the
				// time any click handler runs.
				meetingDialog.dismiss();
				openBrowser(activityUrl, activityTitle);
			}
		});
		
		viewBusiness.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				meetingDialog.dismiss();
				String url = activity.getResources().getString(R.string.call_view_business_introduction_url);
				String title = activity.getResources().getString(R.string.call_business_introduction);
				openBrowser(url, title);
			}
		});
		
		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(activity)
				.setTitle(R.string.public_dialog_title)
				.setMessage(tip);
		builder.setPositiveButton(
				activity.getResources().getString(R.string.dialog_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						meetingDialog.dismiss();
						// Only a 200 status forwards the confirmation to the callback.
						if (statusCode == 200) {
							listener.onClickPositiveButton();
						}
					}

				});
		// A cancel button is added only for 200, and its handler does nothing itself.
		if(statusCode == 200){
			builder.setNegativeButton(
					activity.getResources()
							.getString(R.string.dialog_cantel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}

					});
		}
			builder.setView(multiPartyDialog);
			meetingDialog = builder.create();
			meetingDialog.show();
	}
	
	
	private void showAlertDialog(String alertTitle,String alertContent,String...posiButtonContents){
		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(activity);
		builder.setTitle(alertTitle);
		builder.setMessage(alertContent);
		// Only the first label is used, for a positive button with no action of its own; with no
		// labels the dialog has no button, and extra labels are ignored.
		int buttonLongth = posiButtonContents.length;
		if(buttonLongth != 0 && buttonLongth >= 1) {
			builder.setPositiveButton(posiButtonContents[0],
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
				}
			});
		}
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Opens AmsBrowserActivity with the URL and title as extras and action_forward_flag set to
	 * false.
	 */
	private void openBrowser(String url, String title) {
		Intent intent = new Intent();
		intent.setClass(activity, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		intent.putExtra("action_forward_flag", false);
		activity.startActivity(intent);
	}
}
