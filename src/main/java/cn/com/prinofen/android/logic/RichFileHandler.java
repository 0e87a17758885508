package cn.com.prinofen.android.logic;

import java.util.LinkedList;
import java.util.Map;

import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.logic.transfer.MessageEventPayload;

/**
 * The pictures that a chat sends, one after the other: each picture's file (its guid and the
 * picture suffix) is uploaded, and the next one starts when the chat screen drops the one sent.
 */
public class RichFileHandler {

	/** The setting that holds the url that pictures are uploaded to */
	static final String KEY_UPLOAD_URL = "upload_url";

	private static RichFileHandler instance;

	private final LinkedList<MessageEventPayload> uploadTasks = new LinkedList<MessageEventPayload>();
	private Object session;
	private LinkedList<String> waiting;
	private Map<String, ?> messages;
	private String uploadUrl;

	public static synchronized RichFileHandler getInstance() {
		if (instance == null) {
			instance = new RichFileHandler();
		}
		return instance;
	}

	static String getUploadUrl() {
		return PreferenceHelper.getString(KEY_UPLOAD_URL, "");
	}

	/** The session whose pictures are sent */
	public void setSession(Object session) {
		this.session = session;
	}

	/**
	 * Uploads the first picture of the guids, whose message the map gives, to the url; the guids
	 * and map stay the chat screen's, which adds to them while they are sent.
	 */
	public void startUpload(LinkedList<String> guids, Map<String, ?> messages, String url) {
		this.waiting = guids;
		this.messages = messages;
		this.uploadUrl = url != null ? url : getUploadUrl();
		next();
	}

	public void startUpload(LinkedList<String> guids, Map<String, ?> messages, android.net.Uri url) {
		startUpload(guids, messages, url == null ? null : url.toString());
	}

	private void next() {
		if (waiting == null || waiting.isEmpty()) {
			return;
		}
		String guid = waiting.getFirst();
		MessageEventPayload task = new MessageEventPayload(Keys.idOf(session), guid, guid + FileUtil.SUFFIX,
				uploadUrl, messages.get(guid));
		synchronized (uploadTasks) {
			uploadTasks.add(task);
		}
		PortraitManager.getFileTransferManager().startUpload(task);
	}

	public LinkedList<MessageEventPayload> getUploadTasks() {
		return uploadTasks;
	}

	/** Drops the task (every task when null); when one is dropped the next picture is sent. */
	public void removeTask(MessageEventPayload task) {
		synchronized (uploadTasks) {
			if (task == null) {
				uploadTasks.clear();
				if (waiting != null) {
					waiting.clear();
				}
				return;
			}
			uploadTasks.remove(task);
		}
		if (waiting != null && !waiting.isEmpty()) {
			waiting.removeFirst();
			next();
		}
	}
}
