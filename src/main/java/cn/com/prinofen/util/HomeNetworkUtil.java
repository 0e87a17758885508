/*
 * Routes a user to the right home-network screen, or fetches what is needed to do so.
 * openHomeNetwork reads the user's number attribution and home-net-work setting, then looks for a
 * cached member row in the content provider. If a row exists, it opens a member or activation
 * screen straight away. If not, it sends a list request and starts a 60-second timer.
 * handleVNetListResult then chains a detail request and moves the timer to it, and
 * handleVNetDetailResult ends the wait by choosing the screen. All steps share the static skip
 * flag, one progress dialog and one RequestTimeoutGuard, which must be the same instance across
 * the chain so each cancel finds the timer its predecessor scheduled.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.CommonOpenActivity;
import cn.com.prinofen.activity.CommonOpenHomeVNetActivity;
import cn.com.prinofen.activity.GuangDongHomeVNetActivity;
import cn.com.prinofen.activity.HomeVNetActivity;
import cn.com.prinofen.activity.OpenHomeVNetActivity;
import cn.com.prinofen.activity.OpenHuNanHomeNetActivity;
import cn.com.prinofen.activity.ShanXiHomeVnetActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;

import java.util.LinkedHashMap;
import java.util.Map;

public class HomeNetworkUtil {

	// When set, the next list or detail result is ignored once.
	public static boolean skipNextResult = false;

	/**
	 * Tracks one pending timeout per request action on the caller's Handler. The map normally
	 * holds at most one entry: scheduling clears every earlier timer first, and cancelling clears
	 * the map. If no result cancels the timer in time, its runnable closes the progress dialog and
	 * shows the network-unavailable toast.
	 */
	public static class RequestTimeoutGuard {
		private final Handler handler;
		private final Map<String, Runnable> pendingTasks;

		private ProgressDialogF progressDialog;
		private Context context;

		public RequestTimeoutGuard(Context context, Handler handler,
				ProgressDialogF progressDialog) {
			this.context = context;
			this.handler = handler;
			this.pendingTasks = new LinkedHashMap();
			this.progressDialog = progressDialog;
		}

		// Shows a network error if no result arrives within 60 seconds.
		private void scheduleTimeout(final String action) {
			// Drops every earlier timer before posting the new one, so only the newest action can
			// fire. For example, scheduling DETAIL right after a LIST reply discards the LIST
			// timer.
			for (Runnable previous : pendingTasks.values())
				handler.removeCallbacks(previous);
			pendingTasks.clear();
			Runnable pending = new Runnable() {
				public void run() {
					// A result handler may already have closed the dialog, so it is only dismissed
					// if still visible.
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					DialogToasts
							.makeToastFromResource(context,
									R.string.homenetwork_network_disable, Toast.LENGTH_LONG)
							.show();
				}
			};
			pendingTasks.put(action, pending);
			handler.postDelayed(pending, 60000L);
		}

		/**
		 * Removes the timer posted under this action and forgets all tracked entries; the action
		 * must match the one given to scheduleTimeout for the posted runnable to be found.
		 */
		private void cancelTimeout(String action) {
			handler.removeCallbacks(pendingTasks.get(action));
			this.pendingTasks.clear();
		}
	}

	/**
	 * Handles the reply to the list request. Code 200 keeps the dialog open, sends the detail
	 * request and re-arms the timer under the detail action. Codes 535 and 564 open the per-region
	 * activation screen chosen by local name. Any other code closes the dialog and shows a result
	 * toast.
	 */
	public static void handleVNetListResult(Context context, Intent msg,
			ProgressDialogF progressDialog, RequestTimeoutGuard guard) {
		// The flag is consumed here, so exactly one reply is ignored and the next one is handled.
		if (skipNextResult) {
			skipNextResult = false;
			return;
		}

		guard.cancelTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
		// A missing code reads as 0, which falls to the default branch and its toast.
		int code = msg.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
		String localName = msg
				.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
		// On 200 the wait continues into the detail request, so the dialog stays up until
		// handleVNetDetailResult or the timeout closes it.
		if ((code != 200) && (progressDialog.isShowing()))
			progressDialog.dismiss();
		Intent intent;
		switch (code) {
		case 200:
			intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", localName);
			// The caller's tag from openHomeNetwork is carried unchanged into the detail request.
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", msg
					.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG"));
			if ((context instanceof BaseActivity)) {
				((BaseActivity) context).sendAction(intent);
			}
			// Re-keys the timer to the detail action so the cancel in handleVNetDetailResult
			// removes it.
			guard.scheduleTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
			break;
		case 535:
		case 564:
			// Same local-name-to-activation-screen mapping as the non-active branch of
			// handleVNetDetailResult.
			intent = new Intent();
			if ("gd".equals(localName)) {
				intent.setClass(context, CommonOpenHomeVNetActivity.class);
			} else if ("js".equals(localName)) {
				intent.setClass(context, OpenHomeVNetActivity.class);
			} else if ("hn".equals(localName)) {
				intent.setClass(context, OpenHuNanHomeNetActivity.class);
			} else if ("sx".equals(localName)) {
				intent.setClass(context, CommonOpenActivity.class);
			}
			intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", localName);
			context.startActivity(intent);
			break;
		default:
			ResultCodeToast.showResultToast(context, code, null);
		}
	}

	/**
	 * Final step of the request chain. It closes the dialog and the detail timer, then opens the
	 * member screen only when both returned statuses equal 1. Otherwise it opens the activation
	 * screen for the region. Code 564 does nothing, and other codes show a result toast.
	 */
	public static void handleVNetDetailResult(Context context, Intent msg,
			ProgressDialogF progressDialog, RequestTimeoutGuard guard) {
		if (skipNextResult) {
			skipNextResult = false;
			return;
		}

		// This is the last step of the chain, so the dialog is closed regardless of the code.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		guard.cancelTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_DETAIL");
		int code = msg.getIntExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_HOMENETWORK_CODE", 0);
		String localName = msg
				.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME");
		switch (code) {
		case 200:
			// Both statuses default to -1 when absent, so a reply missing either field goes to the
			// activation branch. For example, vnet 1 with member 0 also goes there.
			int vnetStatus = msg
					.getIntExtra(
							"cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_STATUS",
							-1);
			int memberStatus = msg
					.getIntExtra(
							"cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TRAGET_MEMBER_STATUS",
							-1);

			if ((vnetStatus == 1) && (memberStatus == 1)) {
				Intent	intent = new Intent();
				if ("gd".equals(localName))
					intent.setClass(context, GuangDongHomeVNetActivity.class);
				else if ("js".equals(localName))
					intent.setClass(context, HomeVNetActivity.class);
				else if ("sx".equals(localName)) {
					intent.setClass(context, ShanXiHomeVnetActivity.class);
				} else if ("hn".equals(localName)) {
					// "hn" and "js" both open HomeVNetActivity; only the activation screens differ
					// per region.
					intent.setClass(context, HomeVNetActivity.class);
				}
				// The vnet id is forwarded only to the member screens.
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID",
						msg.getStringExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID"));
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", localName);
				context.startActivity(intent);
			} else {
				
				Intent	intent = new Intent();
				if ("gd".equals(localName)) {
					intent.setClass(context, CommonOpenHomeVNetActivity.class);
				} else if ("js".equals(localName)) {
					intent.setClass(context, OpenHomeVNetActivity.class);
				} else if ("hn".equals(localName)) {
					intent.setClass(context, OpenHuNanHomeNetActivity.class);
				} else if ("sx".equals(localName)) {
					intent.setClass(context, CommonOpenActivity.class);
				}
				intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", localName);
				context.startActivity(intent);
			}

			break;
		// Unlike the list handler, 564 here opens nothing and shows no toast.
		case 564:
			break;
		default:
			ResultCodeToast.showResultToast(context, code, null);
		}
	}

	/**
	 * Entry point for opening home network. The attribution value selects the gd, js or hn branch.
	 * The gd branch additionally requires home-net-work to be "1". Each branch reads the first
	 * cached member row for the current user: with both statuses 1 it opens the member screen with
	 * the vnet id, otherwise the activation screen. With no row, it sends a list request through
	 * BaseActivity and starts the timeout, or shows a toast when offline. Any other attribution
	 * gets an informational dialog.
	 */
	public static void openHomeNetwork(Context context,
			ProgressDialogF progressDialog, String tag, RequestTimeoutGuard guard) {
		// Clears any leftover skip so the replies to this new request are not dropped.
		skipNextResult = false;
		String number = ConfigReader.getValue(context, Account2.getLoginName(),
				"number-attribution", "");
		String homeNetwork = ConfigReader.getValue(context, Account2.getLoginName(),
				"home-net-work", null);
		Intent intent;
		// Attribution is compared with String.equals, so the stored value must be exactly this
		// text.
		if ((homeNetwork != null) && ("1".equals(homeNetwork))
				&& (number.equals("CN.gd.*"))) {
			Cursor cursorForGD = null;
			try {
				// Rows are filtered by a selection built from the current user id; only the first
				// row is read.
				cursorForGD = context.getContentResolver().query(
						ProviderUris.homenetworkMemberUri, null,
						"user_id=" + Account2.getUserId(), null, null);
				// An empty or null cursor means nothing is cached, so the code falls back to the
				// network request.
				if ((cursorForGD != null) && (cursorForGD.moveToFirst()))  {

					intent = new Intent();
					String vnetid = cursorForGD.getString(cursorForGD.getColumnIndex("vnetId"));
					int homeStatus = cursorForGD.getInt(cursorForGD
							.getColumnIndex("homestatus"));
					int vnetStatus = cursorForGD.getInt(cursorForGD
							.getColumnIndex("vnetstatus"));

					if ((homeStatus == 1) && (vnetStatus == 1)) {
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID",
								vnetid);
						intent.setClass(context,
								GuangDongHomeVNetActivity.class);

					} else {
						intent.setClass(context,
								CommonOpenHomeVNetActivity.class);
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "gd");
					}

					// Both outcomes carry local name "gd" so the target screen knows its region.
					intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "gd");
					context.startActivity(intent);
				} else {
					// In the gd branch the dialog is shown only after the connectivity check, so
					// offline users see just the toast.
					if (!NetworkUtil.isNetworkAvailable(context)) {
						DialogToasts
								.makeToastFromResource(context,
										R.string.homenetwork_network_disable, Toast.LENGTH_LONG)
								.show();
						if (cursorForGD != null) {
							cursorForGD.close();
						}
						// Returning inside try still runs the finally block below.
						return;
					}
					progressDialog.show();
					intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
					intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "gd");
					intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", tag);
					if ((context instanceof BaseActivity)) {
						((BaseActivity) context).sendAction(intent);
					}
					// Pairs with the cancel in handleVNetListResult, which uses the same action
					// string.
					guard.scheduleTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
				}
			} catch (Exception ex) {
				if (cursorForGD != null) {
					cursorForGD.close();
				}
			} finally {
				if (cursorForGD != null) {
					cursorForGD.close();
				}
			}
		} else if (number.equals("CN.js.*")) {
			// Unlike gd, the dialog is shown before the query and must be dismissed on a cache hit
			// or when offline; otherwise the list and detail handlers or the timeout close it.
			progressDialog.show();
			Cursor cursorForJS = null;
			try {
				cursorForJS = context.getContentResolver().query(
						ProviderUris.homenetworkMemberUri, null,
						"user_id=" + Account2.getUserId(), null, null);
				if ((cursorForJS != null) && (cursorForJS.moveToFirst())) {
					progressDialog.dismiss();

					intent = new Intent();
					String vnetid = cursorForJS.getString(cursorForJS
							.getColumnIndex("vnetId"));
					int homeStatus = cursorForJS.getInt(cursorForJS
							.getColumnIndex("homestatus"));
					int vnetStatus = cursorForJS.getInt(cursorForJS
							.getColumnIndex("vnetstatus"));
					int isMaster = cursorForJS.getInt(cursorForJS
							.getColumnIndex("ismaster"));
					if ((homeStatus == 1) && (vnetStatus == 1)) {
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID",
								vnetid);
						intent.setClass(context, HomeVNetActivity.class);

					} else {
						intent.setClass(context, OpenHomeVNetActivity.class);
						// Only the js activation screen receives the raw statuses and the master
						// flag from the cached row.
						intent.putExtra(
								"cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_STATUS",
								vnetStatus);
						intent.putExtra(
								"cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TRAGET_MEMBER_STATUS",
								homeStatus);
						intent.putExtra(
								"cn.com.prinofen.logic.HomeVNetLogic.EXTRA_IS_MASTER_NUMBER",
								isMaster);
					}
					intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "js");
					context.startActivity(intent);
				} else {

					if (!NetworkUtil.isNetworkAvailable(context)) {
						progressDialog.dismiss();
						DialogToasts
								.makeToastFromResource(context,
										R.string.homenetwork_network_disable,
										Toast.LENGTH_LONG).show();
					} else {
						intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "js");
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", tag);

						if ((context instanceof BaseActivity)) {
							((BaseActivity) context).sendAction(intent);
						}

						guard.scheduleTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
					}
				}
			} catch (Exception ex) {
				if (cursorForJS != null) {
					cursorForJS.close();
				}
			} finally {
				if (cursorForJS != null)
					cursorForJS.close();
			}
		} else if (number.equals("CN.hn.*")) {
			progressDialog.show();
			Cursor cursorForHN = null;
			try {
				cursorForHN = context.getContentResolver().query(
						ProviderUris.homenetworkMemberUri, null,
						"user_id=" + Account2.getUserId(), null, null);
				if ((cursorForHN != null) && (cursorForHN.moveToFirst())) {
					progressDialog.dismiss();
					intent = new Intent();
					String vnetid = cursorForHN.getString(cursorForHN
							.getColumnIndex("vnetId"));
					int homeStatus = cursorForHN.getInt(cursorForHN
							.getColumnIndex("homestatus"));
					int vnetStatus = cursorForHN.getInt(cursorForHN
							.getColumnIndex("vnetstatus"));
					int isMaster = cursorForHN.getInt(cursorForHN
							.getColumnIndex("ismaster"));
					if ((homeStatus == 1) && (vnetStatus == 1)) {
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID",
								vnetid);
						intent.setClass(context, HomeVNetActivity.class);

					} else {
						// The hn activation screen receives only the local name.
						intent.setClass(context, OpenHuNanHomeNetActivity.class);
					}
					intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "hn");
					context.startActivity(intent);
				} else {
					// If offline, the toast appears and no request or timer is started.
					if (!NetworkUtil.isNetworkAvailable(context)) {
						progressDialog.dismiss();
						DialogToasts
								.makeToastFromResource(context,
										R.string.homenetwork_network_disable,
										Toast.LENGTH_LONG).show();
					} else {
						intent = new Intent("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.EXTRA_LOCAL_NAME", "hn");
						intent.putExtra("cn.com.prinofen.logic.HomeVNetLogic.TAG", tag);
						if ((context instanceof BaseActivity)) {
							((BaseActivity) context).sendAction(intent);
						}
						guard.scheduleTimeout("cn.com.prinofen.logic.HomeVNetLogic.ACTION_V_GET_LIST");
					}
				}
			} catch (Exception ex) {
				if (cursorForHN != null) {
					cursorForHN.close();
				}
			} finally {
				if (cursorForHN != null)
					cursorForHN.close();
			}
		} else {
			// Reached for any other attribution, and for gd when home-net-work is not "1";
			// confirming closes the dialog and records a behaviour trace.
			new AlertDialogF.AlertDialogBuilder(context)
					.setTitle(R.string.public_dialog_title)
					.setMessage(R.string.dialog_only_guangdong_open)
					.setPositiveButton(R.string.homenet_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									BehaviorTally.recordTrace(160070068);
								}
							}).create().show();
		}
	}
}
