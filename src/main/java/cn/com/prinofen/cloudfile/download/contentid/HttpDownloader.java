/*
 * Downloads a URL into savePath plus a temp suffix in fixed-size blocks, and keeps the bytes
 * received per block as a comma-separated list in a ".lck" file beside it so that a later start
 * can resume. start resets the flags and prepareDownload works out the block count from fileLength
 * and loads earlier progress through loadProgress and readLockFile. It then submits one
 * DownloadThread to a static pool shared by all instances. That thread walks the blocks in order
 * and hands each to downloadBlock, which writes at the block's file offset and updates blockSet,
 * the downloaded counter and the static per-task completion maps. finish, which is synchronized,
 * either deletes the lock file, renames the temp file and reports success, or writes blockSet back
 * into the lock file.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.text.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 分块下载文件，下载进度保存在.lck锁文件中，支持断点续传。
 */
public class HttpDownloader {

	/**
	 * These are compared with the constructor's mode: only MODE_RESUMABLE accepts a 206 response
	 * as success, MODE_NO_RENAME keeps the temp name after success, and DownloadThread builds a
	 * Range request only when the mode equals 2.
	 */
	public static int MODE_ONE = 1;// 普通模式
	public static int MODE_RESUMABLE = 2;// 支持断点续传
	public static int MODE_NO_RENAME = 3;// 下载完成后不改名
	private int mode = 0;
	/**
	 * When non-null, downloadBlock replaces fileLength with the response's Content-Length and
	 * writes from offset 0 with that length as the block end.
	 */
	public String contentRange = null;// 非空时以响应的Content-Length作为文件长度

	private boolean cancelled = false;
	public int retryTimes = 3;
	/**
	 * Seeded with the resume start index and incremented by DownloadThread when it finds a block
	 * that needs no request.
	 */
	public int finishedCount = 0;// 已经下载完毕的块数
	/**
	 * Set after every failure path; finish returns at once while it is true.
	 */
	public boolean finished = false;
	public String tempSuffix = ".temp";// 临时文件尾缀
	private long fileLength;
	public static String TYPE_FILE = "1";
	public static String TYPE_THUMB = "2";
	public static String TYPE_PREVIEW = "3";
	public static String TYPE_ARCHIVE = "5";
	public static String WEAK_THUMB = "thumb-weak";
	public static String STRONG_THUMB = "thumb-strong";

	private int threadCount;

	private int blockCount;

	private final int maxThreads = 5;

	/**
	 * Block size in bytes; for example a 200000-byte file gives 200000 / 65536 = 3 with 3392 left
	 * over, so 4 blocks.
	 */
	private long blockSize = 64 * 1024;

	/**
	 * Total bytes across all blocks: seeded from the lock file's sums, raised on each write, and
	 * lowered by a block's count when that block is retried.
	 */
	private final AtomicLong downloaded = new AtomicLong(0);

	/**
	 * Highest value downloaded has reached; progress is reported only when the counter is at this
	 * peak, so after a retry lowers the counter no progress goes out until it catches up.
	 */
	private long maxDownloaded = 0;

	private final int bufferSize = 6 * 1024;

	public static ExecutorService threadPool;

	private final String TAG = "HttpDownloader";

	/**
	 * Both maps are static, so every instance shares them, keyed by taskId; prepareDownload fills
	 * them and finish removes the task's entries.
	 */
	public static HashMap<Serializable, Integer> completedBlocks = new HashMap<Serializable, Integer>();// <任务ID,块完成个数>
	public static HashMap<Serializable, Integer> totalBlocks = new HashMap<Serializable, Integer>();// <任务ID,总块数>

	/**
	 * Per block, the bytes already written inside that block as decimal strings; for example
	 * "1000" at index 2 means resuming at file offset 2 * 65536 + 1000 = 132072. finish(false)
	 * persists this array.
	 */
	private String[] blockSet;
	public boolean fileNotFound = false;

	/**
	 * Snapshot of blockSet taken after progress is loaded; DownloadThread zeroes an entry when it
	 * retries that block.
	 */
	private String[] savedBlocks;

	/**
	 * 下载地址
	 */
	private final String url;

	/**
	 * 保存路径
	 */
	private final String savePath;

	/**
	 * 锁文件，记录下载的进度
	 */
	private File lockFile;

	public Serializable taskId;

	private Listener2 listener;// 下载事件监听

	private boolean useLargeBlocks = false;

	/**
	 * The shared pool is created on the first construction with maxThreads threads; later
	 * instances reuse it.
	 */
	public HttpDownloader(Serializable taskId, final String url, final String savePath,
			final long fileLength, int mode, Listener2 listener) {
		this.taskId = taskId;
		this.url = url;
		this.savePath = savePath;
		this.mode = mode;
		this.fileLength = fileLength;
		this.listener = listener;
		if (threadPool == null) {
			threadPool = Executors.newFixedThreadPool(maxThreads);
		}
	}

	// 启动一个新的下载任务。
	public void start() {
		// 重置参数
		PrinofenLog.log("kami", "startTask");
		// Clearing both flags lets an instance that was cancelled or failed be started again,
		// since finish would otherwise return at once.
		this.cancelled = false;
		this.finished = false;
		prepareDownload();
	}

	private void prepareDownload() {
		// Zero length fails before any file is touched; a negative (unknown) length continues with
		// a single block.
		if (fileLength == 0) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		PrinofenLog.log("doload", "下载文件" + url + ",保存路径=" + savePath);
		try {
			File targetFile = new File(this.savePath + tempSuffix);
			lockFile = new File(this.savePath + ".lck");
			// A lock file that exists but cannot be written is taken as a download already
			// running, which ends in the catch below and onFailed.
			if (lockFile.exists()) {
				if (lockFile.canWrite() == false) {
					throw new Exception("文件被锁住，或许已经在下载中了");
				}
			}
			File parent = targetFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
				PrinofenLog.log("doload", "创建目录=" + parent.getAbsolutePath());
			}
			if (!parent.canWrite()) {
				throw new Exception("保存目录不可写");
			}
			PrinofenLog.log("doload", "下载文件的大小:" + this.fileLength);
			if (fileLength > 0) {
				// Ceiling division: whole blocks plus one more for any remainder.
				blockCount = (int) (fileLength / blockSize);
				int left = (int) (fileLength % blockSize);
				if (left > 0) {
					blockCount += 1;
				}
			} else {
				blockCount = 1;
			}
			// threadCount holds the number of blocks, not threads; a single DownloadThread handles
			// them all.
			this.threadCount = blockCount;
			completedBlocks.put(taskId, 0);
			totalBlocks.put(taskId, threadCount);
			// 检查之前的下载进度
			loadProgress(targetFile);
			// Resume index is total bytes divided by block size; for example a lock of
			// "65536,1000,0,0" gives 66536 bytes, index 1, so block 0 is skipped and block 1
			// resumes at 65536 + 1000. This relies on the blocks being filled in order, as the
			// single thread does.
			int startThreadIndex = (int) (downloaded.longValue() / blockSize);
			completedBlocks.put(taskId, startThreadIndex);
			this.finishedCount = startThreadIndex;
			PrinofenLog.log("kami", "DownloadThread  onStart  id = " + taskId);
			// onStart fires on the caller's thread before the work is queued; every later callback
			// comes from a pool thread.
			listener.onStart(taskId);
			// One runnable covers the blocks from the resume index up to, but not including,
			// threadCount.
			DownloadThread thread = new DownloadThread(startThreadIndex,
					threadCount, mode);
			threadPool.execute(thread);
		} catch (Exception e) {
			e.printStackTrace();
			PrinofenLog.log("doload", "download1下载失败回调-----" + taskId
					+ "------------" + savePath);
			if (listener != null) {
				listener.onFailed();
			}
		}
		PrinofenLog.log("doload", "方法走完-------threads" + threadCount + "-----"
				+ taskId + "------------" + savePath);
	}

	/**
	 * 同步方法,下载完成后删除锁文件，修改文件名；失败时保存下载进度
	 */
	private synchronized void finish(boolean success) {
		// After a failure, later calls neither notify again nor rewrite the lock file.
		if (finished) {
			return;
		}
		// Once removed, completedBlocks.get(taskId) returns null, which downloadBlock's completion
		// check tests for.
		completedBlocks.remove(taskId);
		totalBlocks.remove(taskId);
		if (success) {
			// 下载完成，删除锁文件
			PrinofenLog.log("doload", "删除进度文件:" + lockFile.getAbsolutePath());
			lockFile.delete();
			// 改名
			if (mode != MODE_NO_RENAME) {
				File file = new File(this.savePath + tempSuffix);
				PrinofenLog.log("doload", "1换文件名:" + file.getAbsolutePath());
				file.renameTo(new File(this.savePath));
				PrinofenLog.log("doload",
						"2换文件名:" + file.getAbsolutePath() + "/n" + this.savePath);
			}
			PrinofenLog.log("doload", "下载成功回调-----" + taskId + "------------"
					+ savePath);
			listener.onSuccess("" + taskId, savePath);
		} else {
			// Setting cancelled stops downloadBlock's read loop and DownloadThread's next block.
			cancelled = true;
			finished = true;
			PrinofenLog.log("doload", "下载失败回调-----" + taskId + "------------"
					+ savePath);
			if (!fileNotFound) {
				listener.onFailed();
			}
			// Persists blockSet as, for example, "65536,1000,0"; the trailing comma is dropped,
			// and nothing is written when there are no blocks.
			StringBuffer result = new StringBuffer();
			for (int j = 0; j < threadCount; j++) {
				result = result.append(blockSet[j] + ",");
			}
			if (result.length() > 0) {
				FileUtils2.writeString(lockFile, result.substring(0, result.length() - 1));
			}
		}
	}

	private void loadProgress(File targetFile) throws Exception, IOException {
		// Without a temp file the download starts fresh: createNewFile leaves an existing lock
		// file as it is, and its contents are not read.
		if (!targetFile.exists()) {
			lockFile.createNewFile();
			// A blockSet already filled by an earlier start of this instance is kept, so in-memory
			// progress survives a restart.
			if (blockSet == null) {
				blockSet = new String[threadCount];
				for (int i = 0; i < threadCount; i++) {
					blockSet[i] = "0";
				}
			}
		} else {
			if (targetFile.canWrite() == false) {// 测试保存文件是否可写，不可写则抛异常
				throw new Exception("保存文件不可写,无法继续下载");
			}
			PrinofenLog.log("doload", "检查之前下载的文件");
			if (lockFile.exists()) {
				PrinofenLog.log("doload", "加载之前下载进度");
				readLockFile();
			} else {
				lockFile.createNewFile();
				if (blockSet == null) {
					blockSet = new String[threadCount];
					for (int i = 0; i < threadCount; i++) {
						blockSet[i] = "0";
					}
				}
			}
		}
		savedBlocks = Arrays.copyOf(blockSet, blockSet.length);
	}

	/**
	 * 读取之前的下载进度
	 */
	private void readLockFile() throws Exception {
		ByteArrayOutputStream output = null;
		FileInputStream input = null;
		try {
			output = new ByteArrayOutputStream();
			input = new FileInputStream(lockFile);
			byte[] buffer = new byte[4096];
			while (true) {
				int i = input.read(buffer);
				if (-1 == i) {
					break;
				}
				output.write(buffer, 0, i);
			}
			output.flush();
			// A lock with fewer entries than the current block count, as when blockSize changed,
			// is discarded and all blocks restart at zero; a lock with more entries is kept and
			// every entry is summed. An empty lock splits to one empty entry, which becomes "0".
			blockSet = output.toString().split(",");
			StringBuffer tempStringBuffer = new StringBuffer();
			if (blockSet != null && blockSet.length < threadCount) {
				// 以前文件的线程块数与本次下载文件线程块数不一致
				lockFile.delete();
				lockFile.createNewFile();
				blockSet = new String[threadCount];
				for (int i = 0; i < threadCount; i++) {
					blockSet[i] = "0";
				}
			} else {
				for (int j = 0; j < blockSet.length; j++) {
					if (null == blockSet[j] || "".equals(blockSet[j])) {
						blockSet[j] = "0";
					}
					tempStringBuffer.append(blockSet[j] + ",");
					// A non-numeric entry throws here and is caught below, leaving downloaded only
					// partly summed and later entries as they were read.
					downloaded.addAndGet(Long.parseLong(blockSet[j]));
					PrinofenLog.log("doload", "已下载过的文件" + Long.parseLong(blockSet[j]));
				}
			}
			PrinofenLog.log("doload", "之前的文件大小应该是:" + tempStringBuffer.toString()
					+ "downloaded.longValue()  i = "
					+ (downloaded.longValue() / blockSize) + ",% ="
					+ (downloaded.longValue() % blockSize));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
		}
	}

	private void downloadBlock(HttpRequest2 request, Listener2 listener,
			long blockBegin, long blockEnd, int blockIndex) throws IOException {

		if (cancelled) {// 如果已经取消下载，则直接返回
			PrinofenLog.log("CallBack", "onFailed");
			finish(false);
			finished = true;
			return;
		}
		RandomAccessFile fileOutPutStream = null;
		ByteArrayOutputStream blockBytes = null;
		// The temp file is opened, or created, and positioned at the block's absolute offset
		// before the request, so bytes land directly in their place.
		fileOutPutStream = new RandomAccessFile(savePath + tempSuffix, "rw");
		fileOutPutStream.seek(blockBegin);
		HttpURLConnection conn = null;
		int responseCode = 0;
		InputStream is = null;
		HttpResponse2 response = new HttpResponse2();
		try {
			URL url = HttpClient2.parseUrl(request.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			// A zero timeout falls back to 10 s for connecting and 60 s for reading;
			// DownloadThread's requests set 6 s and 30 s.
			int connectTimeout = request.getConnectTimeout() == 0 ? 10000 : request
					.getConnectTimeout();
			conn.setConnectTimeout(connectTimeout);
			int readTimeout = request.getReadTimeout() == 0 ? 60000 : request
					.getReadTimeout();
			conn.setReadTimeout(readTimeout);
			String method = request.getRequestMethod();
			conn.setRequestMethod(method);
			conn.setDoInput(true);
			Map<String, String> headers = request.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					String key = e.getKey();
					String value = e.getValue();
					conn.setRequestProperty(key, value);
				}
			}
			// getResponseCode gives -1 when the reply is not valid HTTP; that case throws the
			// IOException below, which the catch prints.
			responseCode = conn.getResponseCode();
			if (responseCode != -1) {// 测试http请求最后可能没有响应
				response.setResponseCode(responseCode);
				PrinofenLog.log("doload", "下载块=" + blockIndex + "responseCode="
						+ responseCode);
				if (contentRange != null) {// 分段下载
					String contentLength = conn
							.getHeaderField("Content-Length");
					fileLength = Long.parseLong(contentLength);
					blockBegin = 0;// 重置开始位置
					blockEnd = fileLength;
				}
				// The body is read only for statuses below 400.
				if (HttpURLConnection.HTTP_BAD_REQUEST > responseCode) {
					is = conn.getInputStream();
					byte[] buffer = new byte[bufferSize];// 设定缓冲区,定义每次下载量
					PrinofenLog.log("doload", "下载块=" + blockIndex);
					// Status 250 is not written to the file: the whole body is buffered and parsed
					// as XML, and the return skips completion counting while the finally block
					// still closes everything.
					if (responseCode == 250) {// XML响应
						blockBytes = new ByteArrayOutputStream();
						byte[] parts = new byte[bufferSize];
						while (true) {
							int readlen = is.read(parts, 0, bufferSize);
							if (-1 == readlen) {
								blockBytes.flush();
								break;
							}
							blockBytes.write(parts, 0, readlen);
						}
						byte[] array = blockBytes.toByteArray();
						response.setData(array);
						parseXmlResponse(response, listener);
						return;
					} else {// 正常下载
						boolean isFinished = false;
						while (true) {
							int realReadLen = is.read(buffer, 0, bufferSize);
							if (realReadLen == -1 || cancelled) {
								break;
							}
							int writeBufferSize = realReadLen;
							// Clamps the last write to what the block still needs; for example
							// with blockBegin 65000, blockEnd 65536 and 6144 bytes read, only 536
							// are written and the loop ends. A Range end is inclusive, so the
							// server may send one byte past the block, and this clamp keeps that
							// byte out.
							if (realReadLen >= (blockEnd - blockBegin)) {
								writeBufferSize = (int) (blockEnd - blockBegin);
								isFinished = true;
							}
							fileOutPutStream.write(buffer, 0, writeBufferSize);
							blockBegin += writeBufferSize;
							downloaded.addAndGet(writeBufferSize);
							if (downloaded.longValue() >= maxDownloaded) {
								maxDownloaded = downloaded.longValue();
							}
							// 进度回调

							if (downloaded.longValue() <= fileLength) {
								if (downloaded.longValue() >= maxDownloaded) {
									listener.onProgress(downloaded.longValue(), fileLength);
								}
							}

							// Records the bytes written within this block as the offset minus the
							// block start; for example index 1 at offset 70000 stores 70000 -
							// 65536 = 4464.
							blockSet[blockIndex] = "" + (blockBegin - blockIndex * blockSize);
							if (isFinished) {
								break;
							}
						}
					}
				}
				// Any status other than 200 fails, except 206 in resumable mode.
				if (responseCode != HttpURLConnection.HTTP_OK
						&& (responseCode != HttpURLConnection.HTTP_PARTIAL || mode != MODE_RESUMABLE)) {
					PrinofenLog.log("CallBack", "onFailed");
					finish(false);
					finished = true;
				} else if (!cancelled) {
					// Increments the shared count of finished blocks for this task.
					int count = completedBlocks.get(taskId) + 1;
					completedBlocks.put(taskId, count);
				} else {
					PrinofenLog.log("CallBack", "onFailed");
					this.finish(false);
					finished = true;
				}

				// Success needs the completed count to equal the total, with status 200, or 206 in
				// resumable mode.
				boolean succeeded = false;
				if (completedBlocks.get(taskId) != null
						&& totalBlocks.get(taskId) != null) {
					// 所有块都已下载完毕
					if (completedBlocks.get(taskId).intValue() == totalBlocks
							.get(taskId).intValue()) {

						if (responseCode == HttpURLConnection.HTTP_OK) {
							finish(true);
							succeeded = true;
						} else if (responseCode == HttpURLConnection.HTTP_PARTIAL
								&& mode == MODE_RESUMABLE) {
							finish(true);
							succeeded = true;
						}
					}
				}

				// Fallback: if the write position has reached fileLength, the end of the last
				// block, the download is still treated as a success.
				if (!succeeded && blockBegin == fileLength) {
					PrinofenLog.log("kami", "全部文件已经下载完成 ！！--未识别下载成功，强制转换包名。");
					finish(true);
				}
				PrinofenLog.log("kami", "id = " + taskId + ",blockBegin = "
						+ blockBegin + ", fileLength = " + fileLength);
				PrinofenLog.log("doload", "" + ":下载结束" + completedBlocks.get(taskId)
						+ "------------------------" + totalBlocks.get(taskId));
			} else {
				throw new IOException("文件下载responseCode==-1!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (blockBytes != null) {
				blockBytes.close();
			}
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fileOutPutStream != null) {
				fileOutPutStream.close();
			}
		}
		// A status of 400 or more, unless cancelled, throws so that DownloadThread's catch retries
		// the block.
		if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode && !cancelled) {
			// 出错了，由下载线程重试
			throw new RuntimeException();
		}
	}

	// 处理服务器返回的XML响应，resultcode为404时表示文件不存在
	private void parseXmlResponse(HttpResponse2 response,
			Listener2 listener) {
		// A missing response or body counts as a failure.
		if (response == null) {
			this.finish(false);
			finished = true;
			return;
		}
		byte[] responseData = response.getData();
		if (responseData == null) {
			this.finish(false);
			finished = true;
			return;
		}
		try {
			XmlPullParser xmlParser = null;
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlParser.setInput(new ByteArrayInputStream(responseData, 0,
					responseData.length), "UTF-8");
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String xmlName = null;
				String resultCode = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					xmlName = xmlParser.getName();
					// Only a "results" element's resultcode matters; for 404, fileNotFound is set
					// before finish(false), so finish skips onFailed and onNotFound is the only
					// failure callback. Other codes neither complete nor fail the download here.
					if ("results".equals(xmlName) == true) {
						resultCode = xmlParser.getAttributeValue(null,
								"resultcode");
						if ("404".equals(resultCode)) {
							listener.onNotFound();
							fileNotFound = true;
							finish(false);
							finished = true;
						}
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling goes through finish(false), which saves progress to the lock file and sets
	 * cancelled so running loops stop.
	 */
	public void cancel() {
		this.finish(false);
	}

	/**
	 * Must be called before start, because the block count, offsets and resume index all depend on
	 * blockSize.
	 */
	public void setLargeBlocks(boolean useLargeBlocks) {
		this.useLargeBlocks = useLargeBlocks;
		this.blockSize = 128 * 1024 - 1;// 设置最大块
	}

	/**
	 * 下载线程，每次使用new Range 标头处理分块下载,支持断点续传
	 */
	private class DownloadThread implements Runnable {

		// 起始块，结束块
		private int startBlock;
		/**
		 * Exclusive upper block index.
		 */
		private int endBlock = 0;
		private int tryCount = 0;
		private String url;

		private int rangeMode = 1;

		public DownloadThread(int startThreadIndex, int endThreadIndex,
				int rangeMode) throws Exception {
			this.startBlock = startThreadIndex;
			this.endBlock = endThreadIndex;
			this.rangeMode = rangeMode;
		}

		private String logTag() {
			return "DownloadThread-" + taskId + "=>";
		}

		@Override
		public void run() {
			// Blocks are fetched one after another on this single pool thread.
			for (int i = startBlock; i < this.endBlock; i++) {
				if (cancelled) {
					PrinofenLog.log("CallBack", "onFailed");
					finish(false);
					finished = true;
					return;
				}
				long begin;
				if (null == blockSet[i]) {
					begin = i * blockSize;
				} else {
					begin = i * blockSize + Long.parseLong(blockSet[i]);
				}
				// Non-last blocks end at the next block's start; the last block's end is replaced
				// with fileLength below.
				long end = (i + 1) * blockSize;
				boolean hasNewRange = false;
				// 最后一块以文件长度为结束位置
				if (i == endBlock - 1) {
					end = fileLength;
					PrinofenLog.log("doload", "最后一块.Begin=" + begin + ",End=" + end
							+ ",blockSet[" + i + "]=" + blockSet[i]);
					if ((begin < end)) {
						hasNewRange = true;
					} else {
						if (fileLength - begin == 0) {
							finish(true);
						}
					}
				} else {
					// blockSet记录各块已下载的字节数
					if ((Long.valueOf(blockSet[i])) < blockSize) {
						hasNewRange = true;
					}
				}
				// A complete block is counted in finishedCount and completedBlocks, and the run
				// ends.
				if (!hasNewRange) {
					PrinofenLog.log("doload", "所有块已经下载完毕.Begin=" + begin + ",End="
							+ end);
					finishedCount++;
					completedBlocks.put(taskId, finishedCount);
					return;
				}
				long newBlockBegin = i * blockSize
						+ Long.parseLong(blockSet[i]);
				try {
					PrinofenLog.log("doload", logTag() + "下载线程." + toString());
					PrinofenLog.log("doload", logTag() + ":定位文件位置.Pos="
							+ (0 + (newBlockBegin)));
					PrinofenLog.log("doload", logTag() + ":开始下载.[ " + newBlockBegin
							+ " - " + end + "]");
					HttpRequest2 request = null;
					// A request is built only in rangeMode 2, asking for bytes from the resume
					// point to the block end.
					if (rangeMode == 2) {
						url = HttpDownloader.this.url;
					}
					if (rangeMode == 2) {
						request = new HttpRequest2(url,
								HttpRequest2.GET_METHOD);
						request.setUrl(url);
						request.addHeader("RANGE",
								"bytes=" + newBlockBegin + "-" + end);
						request.setConnectTimeout(6000);
						request.setReadTimeout(30000);
					}
					downloadBlock(request, listener, newBlockBegin, end, i);
					PrinofenLog.log("doload", logTag() + "下载完成.");
					tryCount = 0;
				} catch (Exception e) {
					PrinofenLog.log("doload", logTag() + "下载错误:" + e.getMessage()
							+ "-----tryTimes:" + tryCount);
					// On failure the block's partial bytes are subtracted and its count reset to
					// zero, so the retry fetches the whole block again; i-- with continue repeats
					// the same index, and tryCount is reset after each success, so every block
					// gets up to retryTimes retries before finish(false).
					downloaded.addAndGet(-Long.parseLong(blockSet[i]));
					blockSet[i] = "0";
					savedBlocks[i] = "0";
					if (tryCount < retryTimes) {
						tryCount++;
						e.printStackTrace();
						// 重试当前块
						i--;
						continue;
					} else {
						finish(false);
						finished = true;
						return;
					}
				}
			}
		}
	}

	/**
	 * Callback interface; except for onStart, all methods are called from the pool thread running
	 * DownloadThread.
	 */
	public interface Listener2 {

		void onStart(Serializable taskId);

		void onNotFound();// 服务器返回404

		void onProgress(long downloaded, long total);

		void onFailed();

		void onSuccess(String taskCode, String targetFile);

	}

}
