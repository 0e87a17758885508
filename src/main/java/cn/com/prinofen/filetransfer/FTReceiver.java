/*
 * Turns file-transfer broadcasts into calls on five protected hooks, all empty here, so a subclass
 * overrides only the events it needs. onReceive reads the transfer id and the download flag once
 * for every action, then compares the action string against five fixed names. Only the percent
 * action reads extra values, and an action matching none of the names is ignored.
 */
package cn.com.prinofen.filetransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.NetworkUtil;

public class FTReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PrinofenLog.debug("FPReceiver", "onReceive.intent = "
				+ NetworkUtil.describeIntent(intent));
		String action = intent.getAction();
		// A missing id extra arrives as -1 and a missing flag as false; onFileSendCallback and
		// onFileTaskNotExist get the id but not the flag.
		long id = intent.getLongExtra("cn.com.prinofen.logic.sendpic.id", -1L);
		boolean isFileDownload = intent.getBooleanExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", false);
		if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT".equals(action)) {
			// Index and max both default to 0, so onImagePercent can receive a max of 0 when the
			// sender left it out.
			long index = intent.getLongExtra(
					"cn.com.prinofen.logic.sendpicindex", 0L);
			long max = intent
					.getLongExtra("cn.com.prinofen.logic.sendpicmax", 0L);
			onImagePercent(id, index, max, isFileDownload);
		} else if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS"
				.equals(action)) {
			onImagePercentSuccess(id, isFileDownload);
		} else if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED"
				.equals(action)) {
			onImagePercentFailed(id, isFileDownload);
		} else if ("cn.com.prinofen.logic.ACTION_FILE_MESSAGE_SEND_CALLBACK"
				.equals(action)) {
			// A send callback without the success extra is reported as a failure.
			boolean saveIsSuccess = intent
					.getBooleanExtra(
							"cn.com.prinofen.logic.IS_FILE_MESSAGE_SEND_SUCCESS",
							false);
			onFileSendCallback(id, saveIsSuccess);
		} else if ("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_FT_FAILED_ISNOT_EXIST"
				.equals(action)) {
			onFileTaskNotExist(id);
		}

	}

	protected void onImagePercentSuccess(long id, boolean isFileDownload) {

	}

	protected void onImagePercentFailed(long id, boolean isFileDownload) {

	}

	protected void onFileSendCallback(long id, boolean saveIsSuccess) {

	}

	protected void onImagePercent(long id, long index, long max,
			boolean isFileDownload) {

	}

	protected void onFileTaskNotExist(long id) {

	}
}
