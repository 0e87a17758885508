package cn.com.prinofen.android.logic.transfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.prinofen.android.logic.FileTransferManager;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * The upload of a chat's file on its own thread: the file is posted to the transfer url, whose
 * answer is the url of the file on the server. The file transfer manager's listeners hear its
 * progress (event 10004), its end (10005) or its failure (10006).
 */
public class UploadTask implements Runnable {

	private final String sessionId;
	private final String guid;
	private final String path;
	private final String transferUrl;
	private final Object message;
	private String fileUrl;
	private volatile boolean cancelled;

	public UploadTask(String sessionId, String guid, String path, String transferUrl, Object message) {
		this.sessionId = sessionId;
		this.guid = guid;
		this.path = path;
		this.transferUrl = transferUrl;
		this.message = message;
	}

	public Object getSessionId() {
		return sessionId;
	}

	public Object getMessage() {
		return message;
	}

	/** The url of the file on the server once it is sent, else null */
	public String getFileUrl() {
		return fileUrl;
	}

	String getGuidValue() {
		return guid;
	}

	String getTransferUrlValue() {
		return transferUrl;
	}

	public void start() {
		new Thread(this, "UploadTask").start();
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		FileTransferManager manager = PortraitManager.getFileTransferManager();
		try {
			File file = new File(path);
			HttpURLConnection connection = (HttpURLConnection) new URL(transferUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setFixedLengthStreamingMode((int) file.length());
			InputStream in = new FileInputStream(file);
			OutputStream out;
			try {
				out = connection.getOutputStream();
			} catch (java.io.IOException e) {
				in.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[4096];
				long sent = 0;
				int read;
				while (!cancelled && (read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					sent += read;
					manager.onTransferEvent(10004, event((int) (sent * 100 / Math.max(1, file.length()))));
				}
			} finally {
				in.close();
				out.close();
			}
			if (cancelled) {
				return;
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("answer " + connection.getResponseCode());
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream body = connection.getInputStream();
			try {
				int read;
				byte[] buffer = new byte[1024];
				while ((read = body.read(buffer)) > 0) {
					answer.write(buffer, 0, read);
				}
			} finally {
				body.close();
			}
			fileUrl = answer.toString("UTF-8").trim();
			manager.onTransferEvent(10005, event(100));
		} catch (Exception e) {
			if (!cancelled) {
				manager.onTransferEvent(10006, event(0));
			}
		}
	}

	UploadEvent event(int progress) {
		return new UploadEvent(this, progress);
	}
}
