package cn.com.prinofen.connect.uni.callback;

import java.io.File;

import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * Follows the download of one resource: its progress (a DownloadStatus), then the file it was
 * saved to or the failure.
 */
public interface DownloadCallback {

	void statusCallback(int id, Object status);

	void onComplete(int id, File file);

	void onFailure(int id, ConnectException2 exception);
}
