package cn.com.prinofen.cloudfile;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放文件传输任务的回调接口
 */
public class FileTransTaskManager {
	private static String LOG_TAG = "FileTransTaskManager";
	private static FileTransTaskManager INSTANCE = new FileTransTaskManager();

	/**
	 * A plain HashMap with no locking, so callers on several threads must synchronize themselves.
	 */
	private Map<String, CloudFileListener> tasks = new HashMap<String, CloudFileListener>();

	private FileTransTaskManager() {
	}

	public static FileTransTaskManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 添加任务
	 * @param taskID 文件任务ID
	 * @param l 回调接口
	 */
	public void register(String taskID, CloudFileListener l) {
		// Registering an existing ID replaces its previous listener.
		tasks.put(taskID, l);
	}

	/**
	 * 解除任务
	 * @param taskID 文件任务ID
	 * @return 被解除的任务
	 */
	public CloudFileListener unregister(String taskID) {
		// Returns null if the ID was not registered.
		return tasks.remove(taskID);
	}

	/**
	 * 获取任务
	 * @param taskID 文件任务ID
	 * @return 任务
	 */
	public CloudFileListener get(String taskID) {
		return tasks.get(taskID);
	}
}
