/*
 * Keeps one shared list of files picked for sending, capped by maxCount, and tells registered
 * listeners the total size and count after each add, remove or clear. A file matches by message id
 * when it has one, then by content id in removeFile and containsFile, and otherwise by path among
 * entries without a message id. addFile checks only message id and path. getInstance creates the
 * single instance on its first call.
 */
package cn.com.prinofen.util.message;

import android.text.TextUtils;

import cn.com.prinofen.model.FileBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedFileManager {
	private static SelectedFileManager instance;
	/**
	 * Starts at 0, so addFile rejects everything until setMaxCount is called with a positive
	 * value.
	 */
	private int maxCount;
	
	/**
	 * Null until the first add and again after clear; callers of getFiles must allow for that.
	 */
	public ArrayList<FileBean> files;
	
	public static SelectedFileManager getInstance() {
		if (instance == null) {
			instance = new SelectedFileManager();
		}
		return instance;
	}
	
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
	public int getMaxCount() {
		return maxCount;
	}
	
	public boolean addFile(FileBean fileBean) {
		if (files == null) {
			files = new ArrayList<FileBean>();
		}
		// A full list returns false even when the file is already in it.
		if (files.size() < maxCount) {
			for (int i=0; i<files.size(); i++) {
				if (files.get(i) != null && fileBean != null) {
					// Duplicates are matched by message id when the new file has one, else by path
					// against entries that have no message id. A duplicate returns true without
					// adding or notifying.
					if (!TextUtils.isEmpty(fileBean.getMsgId())) {
						if (!TextUtils.isEmpty(files.get(i).getMsgId()))
						if (files.get(i).getMsgId().equals(fileBean.getMsgId())) {
							return true;
						}
					} else if (!TextUtils.isEmpty(fileBean.getPath())){
						if(TextUtils.isEmpty(files.get(i).getMsgId())){
							if (!TextUtils.isEmpty(files.get(i).getPath()) && fileBean.getPath().equals(files.get(i).getPath())) {
								return true;
							}
						}
						
					}
				}
			}
			// Only a real addition notifies listeners.
			files.add(fileBean);
			notifyListeners();
			return true;
		} else {
			return false;
		}
			
	}
	
	public void removeFile(FileBean fileBean) {
		// Removes only the first matching entry, and notifies only when something was removed.
		if (files != null && fileBean != null) {
			for (int i=0; i<files.size(); i++) {
				if (files.get(i) != null) {
					// Match order: message id if the argument has one, then content id, then path
					// among entries that both lack a message id.
					if (!TextUtils.isEmpty(fileBean.getMsgId())) {
						if (!TextUtils.isEmpty(files.get(i).getMsgId()))
						if (files.get(i).getMsgId().equals(fileBean.getMsgId())) {
							files.remove(i);
							notifyListeners();
							return;
						}
					} else if (!TextUtils.isEmpty(fileBean.getContentID())){
						if(!TextUtils.isEmpty(files.get(i).getContentID())
								&& files.get(i).getContentID().equals(fileBean.getContentID())){
							files.remove(i);
							notifyListeners();
							return;
						}
					} else {
						if(!TextUtils.isEmpty(fileBean.getPath()) && !TextUtils.isEmpty(files.get(i).getPath())
								&& TextUtils.isEmpty(fileBean.getMsgId()) && TextUtils.isEmpty(files.get(i).getMsgId())){
							if(files.get(i).getPath().equals(fileBean.getPath())){
								files.remove(i);
								notifyListeners();
								return;
							}
						}
					}
				}
			}
		}
	}
	
	public boolean containsFile(FileBean fileBean) {
		// Uses the same match order as removeFile, including the content id step that addFile does
		// not use.
		if (files != null && fileBean != null) {
			for (int i=0; i<files.size(); i++) {
				if (files.get(i) != null) {
					if (!TextUtils.isEmpty(fileBean.getMsgId())) {
						if (!TextUtils.isEmpty(files.get(i).getMsgId()))
						if (files.get(i).getMsgId().equals(fileBean.getMsgId())) {
							return true;
						}
					} else if (!TextUtils.isEmpty(fileBean.getContentID())){
						if(!TextUtils.isEmpty(files.get(i).getContentID())
								&& files.get(i).getContentID().equals(fileBean.getContentID())){
							return true;
						}
					} else {
						if (!TextUtils.isEmpty(files.get(i).getPath()) && !TextUtils.isEmpty(fileBean.getPath()) 
								&& files.get(i).getPath().equals(fileBean.getPath())
								&& TextUtils.isEmpty(files.get(i).getMsgId())
								&& TextUtils.isEmpty(fileBean.getMsgId())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public void clear() {
		// Dropping the list rather than emptying it means listeners are told 0 size and 0 files.
		files = null;
		notifyListeners();
	}
	
	/**
	 * 文件选择队列的监听器,监听文件的选中与否
	 */
	private List<SelectFileListener> listeners;

	public interface SelectFileListener {

		/**
		 * 当文件选择队列发生变化时，通知监听器
		 * @param sizeAll	文件的总大小
		 * @param num	文件的总数目
		 */
		void notifySelectFile(long sizeAll, int num);
	}

	/**
	 * 添加listener
	 */
	public void addListener(SelectFileListener listener) {
		// The same listener added twice is notified twice; removeListener drops one occurrence per
		// call.
		if (listeners == null) {
			listeners = new ArrayList<SelectFileListener>();
		}
		listeners.add(listener);
	}

	/**
	 * 移除listener
	 */
	public void removeListener(SelectFileListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * 通知listener 文件选择队列
	 */
	public void notifyListeners() {
		if (listeners == null || listeners.size() == 0) {
			return;
		}

		for (int i = 0; i < listeners.size(); i++) {
			// Size and count are recomputed for each listener; with file sizes 100 and 250, every
			// listener receives 350 and 2.
			long size = getTotalSize();
			int number = (files == null || files.size() == 0) ? 0 : files.size();
			listeners.get(i).notifySelectFile(size, number);
		}
	}

	/**
	 * 文件队列总大小
	 */
	public long getTotalSize() {
		// Sums getSize of every entry; 0 for a null or empty list.
		long totalSize = 0;
		if (files == null || files.size() == 0) {
			return totalSize;
		}
		for (int i = 0; i < files.size(); i++) {
			totalSize += files.get(i).getSize();
		}
		return totalSize;
	}

	/**
	 * 所选文件队列
	 */
	public ArrayList<FileBean> getFiles() {
		// Returns the live list itself, or null, so changes made through it bypass maxCount and
		// send no notifications.
		return files;
	}
	
	
}
