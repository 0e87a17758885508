package cn.com.prinofen.android.logic.transfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.prinofen.android.logic.FileTransferManager;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * The download of a chat's file on its own thread: the file of the url is saved to the local path,
 * and the file transfer manager's listeners hear its progress (event 10001), its end (10002) or its
 * failure (10003, with the server's answer code).
 */
public class DownloadTask implements Runnable {

	private final String url;
	private final int size;
	private final Object message;
	private final String sessionId;
	private String localPath;
	private volatile boolean cancelled;

	public DownloadTask(String url, int size, Object message, String sessionId) {
		this.url = url;
		this.size = size;
		this.message = message;
		this.sessionId = sessionId;
	}

	public Object getMessage() {
		return message;
	}

	public Object getSessionId() {
		return sessionId;
	}

	/** The id of the file: the last part of its url */
	public String getFileId() {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public String getRemotePath() {
		return url;
	}

	public String getLocalPath() {
		return localPath;
	}

	void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void start() {
		new Thread(this, "DownloadTask").start();
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		FileTransferManager manager = PortraitManager.getFileTransferManager();
		int code = 0;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("answer " + code);
			}
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int total = 0;
				int read;
				while (!cancelled && (read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					total += read;
					if (size > 0) {
						manager.onTransferEvent(10001, event((int) ((long) total * 100 / size), code));
					}
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
			}
			if (!cancelled) {
				manager.onTransferEvent(10002, event(100, code));
			}
		} catch (Exception e) {
			if (!cancelled) {
				manager.onTransferEvent(10003, event(0, code));
			}
		}
	}

	DownloadEvent event(int progress, int resultCode) {
		return new DownloadEvent(this, progress, resultCode);
	}
}
