/*
 * Shows a confirmation dialog for opening a paid membership, with a notice that confirming deducts
 * the fee from the phone bill, highlighted in red. The positive button passes the service id to
 * VipOpenUtil, and the negative button records a behavior trace and dismisses. showVipDialog and
 * showVipDialog3 use id 50, and showVipDialog2 uses 62. The overloads that take msg and isopen
 * forward them to VipOpenUtil only for ids 50 and 62.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;

public class VipDialogUtil {
	public static void showVipDialog(final Context context, String dialogMessage) {
		// Service id 50.
		showVipDialogForType(context, dialogMessage, 50);
	}

	public static void showVipDialog(final Context context,
			String dialogMessage, final String msg, final boolean isopen) {
		showVipDialogForType(context, dialogMessage, 50, msg, isopen);
	}

	public static void showVipDialog2(Context context, String dialogMessage) {
		// Service id 62.
		showVipDialogForType(context, dialogMessage, 62);
	}

	public static void showVipDialog2(final Context context,
			String dialogMessage, final String msg, final boolean isopen) {
		showVipDialogForType(context, dialogMessage, 62, msg, isopen);
	}

	public static void showVipDialog3(Context context, String dialogMessage) {
		// Same service id 50 as showVipDialog.
		showVipDialogForType(context, dialogMessage, 50);
	}

	public static void showVipDialogForType(final Context context,
			String dialogMessage, final int svcId) {
		// The same notice literal is appended here and passed below to HighlightUtils.highlight
		// with Color.RED, so both copies must stay identical.
		String message = dialogMessage+"\n注：点击“开通”后，系统将立即在您的话费中扣除相应的资费并开通会员";
		new AlertDialogF.AlertDialogBuilder(context)
				.setTitle(R.string.public_dialog_title)
				.setMessage(
						HighlightUtils.highlight(message,
										"注：点击“开通”后，系统将立即在您的话费中扣除相应的资费并开通会员",
										Color.RED))
				.setPositiveButton(R.string.dialog_dredge_vip,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Maps 50 to openVip, 53 to openVip3, 56 to openVip4 and 62 to
								// openVip2. Any other id falls back to openVip, so svcId 99
								// requests service 50.
								switch (svcId) {
								case 50:
									VipOpenUtil.openVip(context);
									break;
								case 53:
									VipOpenUtil.openVip3(context);
									break;
								case 56:
									VipOpenUtil.openVip4(context);
									break;
								case 62:
									VipOpenUtil.openVip2(context);
									break;
								default:
									VipOpenUtil.openVip(context);
									break;
								}
							}
						})
				.setNegativeButton(R.string.pg_sms_toplimit_prompt_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Records the trace only when the user closes the dialog without
								// opening.
								BehaviorTally.recordTrace(160070140);
								dialog.dismiss();
							}
						}).show();
	}

	public static void showVipDialogForType(final Context context,
			String dialogMessage, final int svcId, final String msg,
			final boolean isopen) {
		// Same notice text and highlight pairing as the three-argument overload.
		String message = dialogMessage+"\n注：点击“开通”后，系统将立即在您的话费中扣除相应的资费并开通会员";
		new AlertDialogF.AlertDialogBuilder(context)
				.setTitle(R.string.public_dialog_title)
				.setMessage(
						HighlightUtils.highlight(message,
										"注：点击“开通”后，系统将立即在您的话费中扣除相应的资费并开通会员",
										Color.RED))
				.setPositiveButton(R.string.dialog_dredge_vip,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// msg and isopen reach VipOpenUtil only for 50 and 62. Ids 53 and
								// 56 and the default case drop them.
								switch (svcId) {
								case 50:
									VipOpenUtil.openVip(context, msg, isopen);
									break;
								case 53:
									VipOpenUtil.openVip3(context);
									break;
								case 56:
									VipOpenUtil.openVip4(context);
									break;
								case 62:
									VipOpenUtil.openVip2(context, msg, isopen);
									break;
								default:
									VipOpenUtil.openVip(context);
									break;
								}
							}
						})
				.setNegativeButton(R.string.pg_sms_toplimit_prompt_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same close trace as the three-argument overload.
								BehaviorTally.recordTrace(160070140);
								dialog.dismiss();
							}
						}).show();
	}
}
