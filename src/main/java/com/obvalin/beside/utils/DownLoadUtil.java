/*
 * Runs downloads on a shared cached thread pool and reports progress through a callback interface.
 * getInstance lazily creates the single instance, and download checks its arguments and submits a
 * DownLoadRunnable. That runnable opens the connection and reads the body in 1024-byte chunks. It
 * fires startDownLoad, updateProgress, then downLoadComplete or downLoadError, then
 * downLoadFinish, all on the worker thread.
 */
package com.obvalin.beside.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 对HttpURLConnection 的简单封装
 */
public class DownLoadUtil {

	private static DownLoadUtil downLoadUtil;

	private ThreadPoolExecutor executor;

	private DownLoadUtil() {
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}

	/**
	 * synchronized makes the null check and the creation atomic, so concurrent first calls share
	 * one instance and one pool.
	 */
	synchronized public static DownLoadUtil getInstance() {

		if (downLoadUtil == null) {
			downLoadUtil = new DownLoadUtil();
		}

		return downLoadUtil;
	}

	public void download(String url, DownLoadCallBack callBack) {

		// Throws before anything is submitted, so no callback fires for a null callback or an
		// empty url.
		if (callBack == null || TextUtils.isEmpty(url)) {
			throw new NullPointerException("url or callBack is null");
		}

		this.executor.submit(new DownLoadRunnable(url, callBack));
	}

	class DownLoadRunnable implements Runnable {
		private DownLoadCallBack callBack;
		private String url;
		private InputStream inStream;
		private int totalSize;
		private int hasDownSize;

		public DownLoadRunnable(String url, DownLoadCallBack callBack) {

			this.callBack = callBack;
			this.url = url;
			hasDownSize = 0;
			totalSize = 0;
		}

		@Override
		public void run() {

			try {

				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setDoInput(true);
				inStream = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length, so totalSize can be
				// -1 in every progress update.
				totalSize = conn.getContentLength();

				int readSize = 0;
				byte[] temp = new byte[1024];

				callBack.startDownLoad();

				// read may return fewer than 1024 bytes; for a 2500-byte body hasDownSize might go
				// 1024, 2048, 2500.
				while ((readSize = inStream.read(temp)) != -1) {

					hasDownSize += readSize;
					callBack.updateProgress(hasDownSize, totalSize);

				}

				callBack.downLoadComplete();

			} catch (MalformedURLException e) {

				e.printStackTrace();
				callBack.downLoadError(e);

			} catch (IOException e) {

				e.printStackTrace();
				callBack.downLoadError(e);

			} finally {

				// downLoadFinish shares this try with close, so an IOException from close skips
				// it.
				try {
					if (inStream != null) {
						inStream.close();
					}
					callBack.downLoadFinish();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	interface DownLoadCallBack {

		public void updateProgress(int hasDownSize, int totalSize);

		public void startDownLoad();

		public void downLoadComplete();

		public void downLoadError(Exception e);

		public void downLoadFinish();
	}
}
