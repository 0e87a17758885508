package cn.com.prinofen.appupgrade;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads one file (the new version of the app, a pushed file) in blocks on several threads
 * into a folder. The blocks go into a ".tmp" file that is renamed to its name once complete, so
 * the file exists only when whole; with resume on, the blocks already done are kept between
 * starts. The listener hears the states: 1 connecting, 2 started (the length is known),
 * 3 complete, 4 the network was lost, 5 failed.
 */
public class AppDownloader {

	public static final int STATE_CONNECTING = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_SUCCESS = 3;
	public static final int STATE_NETWORK_ERROR = 4;
	public static final int STATE_FAILED = 5;

	/** Settings of a download; each setter returns the config. */
	public static class DownloadConfig {
		String name = "download";
		int threadCount = 3;
		int blockSize = 200 * 1024;
		int retryTimes = 3;
		boolean resume = true;

		/** Name of the threads. */
		public DownloadConfig setName(String name) {
			this.name = name;
			return this;
		}

		public DownloadConfig setTag(String tag) {
			return setName(tag);
		}

		public DownloadConfig setThreadCount(int threadCount) {
			this.threadCount = Math.max(1, threadCount);
			return this;
		}

		public DownloadConfig setBlockSize(int blockSize) {
			this.blockSize = Math.max(1, blockSize);
			return this;
		}

		/** How often a block is tried again before the download fails. */
		public DownloadConfig setRetryTimes(int retryTimes) {
			this.retryTimes = retryTimes;
			return this;
		}

		public DownloadConfig setResume(boolean resume) {
			this.resume = resume;
			return this;
		}

		public DownloadConfig setResumable(boolean resumable) {
			return setResume(resumable);
		}
	}

	/** Hears the states of a download. */
	public interface StateListener {

		void onStateChanged(AppDownloader downloader, int state, UpgradeState upgradeState);

		/** What happened, for the log: the state and the cause of a failure. */
		class UpgradeState {
			public final int state;
			public final String message;

			public UpgradeState(int state, String message) {
				this.state = state;
				this.message = message;
			}

			@Override
			public String toString() {
				return "state:" + state + (message != null ? "," + message : "");
			}
		}
	}

	private final String url;
	private final File file;
	private final File tempFile;
	private final File blocksFile;
	private final DownloadConfig config;
	private StateListener listener;
	private final AtomicLong totalLength = new AtomicLong();
	private final AtomicLong downloadedLength = new AtomicLong();
	private volatile boolean stopped;
	private ExecutorService executor;

	public AppDownloader(String url, File dir, DownloadConfig config) {
		this.url = url;
		this.config = config == null ? new DownloadConfig() : config;
		dir.mkdirs();
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		if (name.length() == 0) {
			name = String.valueOf(url.hashCode());
		}
		file = new File(dir, name);
		tempFile = new File(dir, name + ".tmp");
		blocksFile = new File(dir, name + ".blocks");
	}

	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	/** The downloaded file; it exists once the download is complete. */
	public File getApkFile() {
		return file;
	}

	public File getFile() {
		return file;
	}

	public long getTotalLength() {
		return totalLength.get();
	}

	public long getTotalSize() {
		return totalLength.get();
	}

	public long getDownloadedLength() {
		return downloadedLength.get();
	}

	public long getCompletedSize() {
		return downloadedLength.get();
	}

	/** Starts the download on a thread of its own; the call returns at once. */
	public synchronized void start() {
		if (executor != null && !executor.isShutdown()) {
			return;
		}
		stopped = false;
		executor = Executors.newFixedThreadPool(config.threadCount + 1, new NamedThreadFactory(config.name, true, Thread.NORM_PRIORITY));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	/** Stops the download; with resume on, the next start goes on from the blocks done. */
	public synchronized void pause() {
		stopped = true;
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Stops the download and deletes what was fetched. */
	public synchronized void cancel() {
		pause();
		tempFile.delete();
		blocksFile.delete();
	}

	private void notifyState(int state, String message) {
		if (listener != null) {
			listener.onStateChanged(this, state, new StateListener.UpgradeState(state, message));
		}
	}

	private void download() {
		ExecutorService own;
		synchronized (this) {
			own = executor;
		}
		notifyState(STATE_CONNECTING, null);
		try {
			long length = fetchLength();
			totalLength.set(length);
			int blockCount = (int) ((length + config.blockSize - 1) / config.blockSize);
			boolean[] done = readDoneBlocks(blockCount, length);
			RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
			out.setLength(length);
			out.close();
			long already = 0;
			for (int i = 0; i < blockCount; i++) {
				if (done[i]) {
					already += blockEnd(i, length) - (long) i * config.blockSize + 1;
				}
			}
			downloadedLength.set(already);
			notifyState(STATE_STARTED, null);

			final AtomicInteger failures = new AtomicInteger();
			final AtomicInteger remaining = new AtomicInteger();
			for (int i = 0; i < blockCount; i++) {
				if (!done[i]) {
					remaining.incrementAndGet();
				}
			}
			final Object lock = new Object();
			for (int i = 0; i < blockCount; i++) {
				if (done[i]) {
					continue;
				}
				final int block = i;
				final long blockLength = length;
				executor.execute(new Runnable() {
					@Override
					public void run() {
						if (!fetchBlockWithRetries(block, blockLength)) {
							failures.incrementAndGet();
						}
						synchronized (lock) {
							remaining.decrementAndGet();
							lock.notifyAll();
						}
					}
				});
			}
			synchronized (lock) {
				while (remaining.get() > 0 && !stopped) {
					lock.wait(1000);
				}
			}
			if (stopped) {
				return;
			}
			if (failures.get() > 0) {
				notifyState(STATE_FAILED, failures.get() + " blocks failed");
				return;
			}
			blocksFile.delete();
			if (!tempFile.renameTo(file)) {
				notifyState(STATE_FAILED, "rename failed");
				return;
			}
			notifyState(STATE_SUCCESS, null);
		} catch (UnknownHostException e) {
			notifyState(STATE_NETWORK_ERROR, e.toString());
		} catch (InterruptedException e) {
			// paused
		} catch (Exception e) {
			if (!stopped) {
				notifyState(e instanceof IOException ? STATE_NETWORK_ERROR : STATE_FAILED, e.toString());
			}
		} finally {
			synchronized (this) {
				if (executor != null && executor == own) {
					executor.shutdown();
					executor = null;
				}
			}
		}
	}

	private long fetchLength() throws Exception {
		HttpRequest2 request = new HttpRequest2(url, null, null);
		HttpURLConnection conn = HttpRequest2.executeChecked(request);
		try {
			long length = conn.getContentLength();
			if (length <= 0) {
				throw new IOException("unknown length");
			}
			return length;
		} finally {
			request.disconnect();
		}
	}

	private long blockEnd(int block, long length) {
		return Math.min(length, (long) (block + 1) * config.blockSize) - 1;
	}

	/** The blocks done before, when resuming a download of the same length. */
	private boolean[] readDoneBlocks(int blockCount, long length) throws IOException {
		boolean[] done = new boolean[blockCount];
		if (!config.resume || !tempFile.exists() || tempFile.length() != length || !blocksFile.exists()) {
			blocksFile.delete();
			return done;
		}
		RandomAccessFile in = new RandomAccessFile(blocksFile, "r");
		try {
			for (int i = 0; i < blockCount && i < in.length(); i++) {
				done[i] = in.readByte() == 1;
			}
		} finally {
			in.close();
		}
		return done;
	}

	private synchronized void markDone(int block) throws IOException {
		RandomAccessFile marks = new RandomAccessFile(blocksFile, "rw");
		try {
			marks.seek(block);
			marks.writeByte(1);
		} finally {
			marks.close();
		}
	}

	private boolean fetchBlockWithRetries(int block, long length) {
		for (int attempt = 0; attempt <= config.retryTimes && !stopped; attempt++) {
			try {
				fetchBlock(block, length);
				markDone(block);
				return true;
			} catch (Exception e) {
				// tried again below
			}
		}
		return false;
	}

	private void fetchBlock(int block, long length) throws Exception {
		long start = (long) block * config.blockSize;
		long end = blockEnd(block, length);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Range", "bytes=" + start + "-" + end);
		HttpRequest2 request = new HttpRequest2(url, headers, null);
		long received = 0;
		try {
			HttpURLConnection conn = HttpRequest2.executeChecked(request);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
			try {
				out.seek(start);
				byte[] buffer = new byte[8192];
				int read;
				long want = end - start + 1;
				while (received < want && !stopped && (read = in.read(buffer, 0, (int) Math.min(buffer.length, want - received))) != -1) {
					out.write(buffer, 0, read);
					received += read;
					downloadedLength.addAndGet(read);
				}
				if (received < want) {
					throw new IOException("block " + block + " incomplete");
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			downloadedLength.addAndGet(-received);
			throw e;
		} finally {
			request.disconnect();
		}
	}
}
