package cn.com.prinofen.android.logic;

import java.util.ArrayList;
import java.util.List;

import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.logic.transfer.DownloadEvent;
import cn.com.prinofen.android.logic.transfer.DownloadTask;
import cn.com.prinofen.android.logic.transfer.UploadEvent;
import cn.com.prinofen.android.logic.transfer.UploadTask;

/**
 * The files and pictures of the chats: uploads and downloads, each run on its own thread by its
 * task, whose progress this manager tells its listeners.
 *
 * Events (args: the task's event): 10001 a download went on, 10002 it ended, 10003 it failed;
 * 10004 an upload went on, 10005 it ended, 10006 it failed.
 */
public class FileTransferManager extends BaseManager {

	public static final int EVENT_DOWNLOAD_PROGRESS = 10001;
	public static final int EVENT_DOWNLOAD_DONE = 10002;
	public static final int EVENT_DOWNLOAD_FAILED = 10003;
	public static final int EVENT_UPLOAD_PROGRESS = 10004;
	public static final int EVENT_UPLOAD_DONE = 10005;
	public static final int EVENT_UPLOAD_FAILED = 10006;

	private final List<Object> tasks = new ArrayList<Object>();

	/** Makes the folder of the transfers ready before the first one. */
	public void prepare() {
		new java.io.File(FileUtil.getRootDir()).mkdirs();
	}

	public void startUpload(UploadTask task) {
		prepare();
		synchronized (tasks) {
			tasks.add(task);
		}
		task.start();
	}

	/** Sends a picture on its own to the transfer url of the settings, as the picture viewer does. */
	public UploadTask uploadImage(String path) {
		UploadTask task = new UploadTask(null, String.valueOf(System.currentTimeMillis()), path,
				RichFileHandler.getUploadUrl(), null);
		startUpload(task);
		return task;
	}

	public void startDownload(DownloadTask task) {
		prepare();
		synchronized (tasks) {
			tasks.add(task);
		}
		task.start();
	}

	public void cancelDownload(DownloadTask task) {
		task.cancel();
		finished(task);
	}

	public void cancelUpload(UploadTask task) {
		task.cancel();
		finished(task);
	}

	private void finished(Object task) {
		synchronized (tasks) {
			tasks.remove(task);
		}
	}

	/** A task went on, ended or failed: an ended task is dropped, and the listeners hear of it. */
	public void onTransferEvent(int event, Object transferEvent) {
		if (event != EVENT_DOWNLOAD_PROGRESS && event != EVENT_UPLOAD_PROGRESS) {
			finished(transferEvent instanceof DownloadEvent ? ((DownloadEvent) transferEvent).getTask()
					: ((UploadEvent) transferEvent).getTask());
		}
		notifyListeners(event, transferEvent);
	}
}
