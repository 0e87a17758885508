/*
 * Drives a cfp group file download for one task and reports it through broadcasts and task-store
 * status updates. parseIntent reads the task id, message id, source type and redownload flag on
 * top of the base fields. onReady then builds a GroupFileDownloader with this task as its first
 * argument and asks it to allocate the file. The outcome methods unregister the task, store status
 * 2 on success or 3 on failure, and broadcast by task id; when sourceType is 1 they also update
 * the chat message. The listener methods pause, resume or cancel the downloader and store 4, 1 or
 * 3.
 */
package cn.com.prinofen.cloudfile.download;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.CloudFileListener;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.FileTransTaskManager;
import cn.com.prinofen.cloudfile.MessageDbUtils;
import cn.com.prinofen.service.PrinofenService;

/**
 * 群共享文件下载
 */
public class GroupFileDownloadTask extends AbstractCloudFileLogic implements CloudFileListener {

	private int sourceType; // 下载来源，1 为聊天窗口收图
	private long conversationId; // 如果 收图，对应的消息id
	/**
	 * Created only in onReady; onSuccess, onFailure and onCancel use it, so they depend on onReady
	 * having run.
	 */
	private GroupFileDownloader downloader;
	private boolean redownload; // 是否重新下载
	private String taskId;

	public GroupFileDownloadTask(PrinofenService service) {
		super(service);
	}

	@Override
	protected void parseIntent(Intent intent) {
		super.parseIntent(intent);
		this.taskId = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID");
		// Defaults to -1 when absent; it is used only when sourceType is 1.
		this.conversationId = this.intent.getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", -1L);
		this.sourceType = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", -1);
		this.redownload = this.intent.getBooleanExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_FILE_REDOWNLOAD", false);
	}

	@Override
	public void onReady() {
		// A missing remoteUri throws instead of starting a download.
		if (TextUtils.isEmpty(remoteUri)) {
			throw new RuntimeException("下载cfp群文件没有凭证！");
		}
		this.downloader = new GroupFileDownloader(this, service, targetUri, remoteUri, "2", contentId);
		this.downloader.allocateFile(this.redownload);
	}

	public void onDownloadFailed() {
		// Both outcome paths unregister the task before updating the store; status 3 here is the
		// same value onCancel stores.
		FileTransTaskManager.getInstance().unregister(this.taskId);
		CloudFileTaskStore.getInstance(service).updateStatus(this.taskId, 3);
		if (this.sourceType == 1) { // 收图
			Intent msgIntent = new Intent();
			msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
			msgIntent.putExtra("cn.com.prinofen.logic.sendpic.id", this.conversationId);
			msgIntent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
			service.sendBroadcast(msgIntent);
			// Marks the message's receive status false, passing its id as a string.
			MessageDbUtils.setConversationReceiveStatus(service, false, String.valueOf(conversationId));
		}
		Intent receve = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED");
		receve.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", this.taskId);
		service.sendBroadcast(receve);
	}

	public void onDownloadSucceeded(String name) {
		FileTransTaskManager.getInstance().unregister(this.taskId);
		CloudFileTaskStore.getInstance(service).updateStatus(this.taskId, 2);
		if (this.sourceType == 1) {
			Intent msgIntent = new Intent();
			msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
			msgIntent.putExtra("cn.com.prinofen.logic.sendpic.id", this.conversationId);
			msgIntent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
			service.sendBroadcast(msgIntent);
			// The message content is replaced with the downloaded name before the message is
			// marked received.
			MessageDbUtils.updateContentById(service, this.conversationId, name);
			MessageDbUtils.setConversationReceiveStatus(service, true, String.valueOf(conversationId));
		}

		Intent receve = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_SUCCESS");
		receve.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", this.taskId);
		service.sendBroadcast(receve);
	}

	/**
	 * The chat broadcast carries percent and full as longs, while the task broadcast casts both to
	 * int, so values above Integer.MAX_VALUE wrap.
	 */
	public void onProgress(long percent, long full) {
		if (this.sourceType == 1) { // 收图
			Intent msgIntent = new Intent();
			msgIntent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
			msgIntent.putExtra("cn.com.prinofen.logic.sendpic.id", this.conversationId);
			msgIntent.putExtra("cn.com.prinofen.logic.sendpicindex", percent);
			msgIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
			msgIntent.putExtra("cn.com.prinofen.logic.sendpicmax", full);
			service.sendBroadcast(msgIntent);
		}
		Intent receve = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_PERCENT");
		receve.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", this.taskId);
		receve.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_INDEX", (int) percent);
		receve.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_MAX", (int) full);
		service.sendBroadcast(receve);
	}

	/**
	 * Despite its name this pauses: it stores status 4 and pauses the downloader.
	 */
	@Override
	public void onSuccess() {
		PrinofenLog.debug("DownloadGroupFileFromCFP", "uploading of cf fiple file is paused!!!");
		CloudFileTaskStore.getInstance(service).updateStatus(this.taskId, 4);
		this.downloader.pause();
	}

	/**
	 * Despite its name this resumes: it stores status 1 and resumes the downloader.
	 */
	@Override
	public void onFailure() {
		PrinofenLog.debug("DownloadGroupFileFromCFP", "uploading of cf fiple file is resmued!!!");
		CloudFileTaskStore.getInstance(service).updateStatus(this.taskId, 1);
		this.downloader.resume();
	}

	/**
	 * Stores status 3, the same as a failed download, then cancels the downloader.
	 */
	@Override
	public void onCancel() {
		PrinofenLog.debug("DownloadGroupFileFromCFP", "uploading of cf fiple file is canceled!!!");
		CloudFileTaskStore.getInstance(service).updateStatus(this.taskId, 3);
		this.downloader.cancel();
	}

}
