/*
 * Transfers one file over HTTP in fixed-size blocks, either downloading into savePath plus ".temp"
 * and renaming it on success, or uploading the file at savePath, while keeping per-block progress
 * in a ".lck" file so a later run can resume. The constructors store the URL, path, type and
 * length, and create shared static thread pools when they are still null. startTask works out the
 * block count, loads or creates the progress, and submits one worker that walks the blocks in
 * order through download or upload. Those methods update the shared downloaded counter, the
 * blockSet entries and the static per-id counters. finalcallback ends a task: on success it
 * reports, and on failure it sets stopDown, saves blockSet to the lock file and reports once.
 */
package cn.com.prinofen.protocol.http;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.UpDownloader.DownloadCallback;
import cn.com.prinofen.protocol.http.UpDownloader.UploadCallback;
import cn.com.prinofen.util.RegexUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpUpAndDownloadCenter {
	/**
	 * Used only as the log tag for the response summary that upload builds.
	 */
	private final String fTag = "HttpDownloader";
	/**
	 * Both timeouts are in milliseconds and are applied only to TYPE_DOWNLOAD requests built in
	 * DownloadThread.
	 */
	private static final int CONNECT_TIMEOUT = 6000;// 连接超时
	private static final int LOADER_READ_TIMEOUT = 30000;// 读取超时

	/**
	 * Static and shared by every instance, so all tasks in the process queue on the same pools;
	 * each pool is created with maxThreads workers by the first constructor that finds it null.
	 */
	public static ExecutorService downloadExecutorFile =null;// 默认5线程同时下载
	public static ExecutorService uoloadExecutorFile =null;// 默认5线程同时上传
																
	private final int maxThreads = 5;
	/**
	 * Bytes per block; block i covers offsets from i*blockSize up to (i+1)*blockSize.
	 * setCaiyunDownload changes it to 131071, so it must be called before startTask computes the
	 * block count.
	 */
	private long blockSize = 64 * 1024;
	/**
	 * Running total of bytes transferred across all blocks; it is rebuilt from the lock file on
	 * resume and lowered again when a block is retried.
	 */
	private final AtomicLong downloaded = new AtomicLong(0);
	/**
	 * Highest total seen so far; progress is reported only when the current total is at least this
	 * value.
	 */
	private long downloadSign = 0;

	private final String destUrl;
	private final String savePath;
	/**
	 * Holds the comma-separated per-block byte counts, for example "65536,65536,1200", and is
	 * deleted on success.
	 */
	private File lockFile;
	/**
	 * blocks and threads always hold the same value, the number of blocks, and a single worker
	 * walks all of them in sequence.
	 */
	private int blocks;
	private int threads;
	public String url;
	public String thumb = null;// thumb-weak:小图，thumb-strong:中图，空：大图
	/**
	 * Checked by the worker loops and at the start of download and upload; the failure branch of
	 * finalcallback sets it.
	 */
	private boolean stopDown = false;// 控制下载的停止和继续
	public HttpRequest2 httpRequest;//请求所需要的参数
	
	public int MAX_TRY_TIME = 3;// 最大尝试次数
	/**
	 * Decimal strings, one per block, giving bytes already done inside that block; the index is
	 * the block number.
	 */
	private String[] blockSet;// 各块已传输的字节数
	/**
	 * During upload, bytes sent are written here first and copied into blockSet only after the
	 * server answers below 400; a failed send subtracts this value from downloaded.
	 */
	private String[] blockSetCopy;// 各块当次尝试上传的已上传字节的备份
	public int successCount = 0;// 已完成的块数
	public boolean hasfailCallback=false;
	/**
	 * Static maps keyed by task id: the first counts finished blocks and the second holds the
	 * block total. A task counts as complete when the two are equal, so ids must differ between
	 * tasks that run at the same time.
	 */
	public static Map<Integer,Integer> countTaskPackage=Collections.synchronizedMap(new HashMap<Integer,Integer>());
	public static Map<Integer,Integer> maxCountTaskPackage=Collections.synchronizedMap(new HashMap<Integer,Integer>());
	private final int mBufferSize = 6 * 1024;// 缓存大小
	public String TEMP = ".temp";
	/**
	 * Set when the server's XML answer carries resultcode 404; it stops finalcallback from also
	 * calling onFailed after onExpired.
	 */
	public boolean expired = false;// 判断下載緩存失效的
	public String fileType;
	public String sp;
	public String target;
	private long fileLength=0;
	/**
	 * When true, TYPE_DOWNLOAD requests send a closed range "bytes=begin-end" instead of the
	 * open-ended "bytes=begin-".
	 */
	private boolean isDlForCaiyun = false;
	public int id;

	public static String SP_2_PEOPLE = "1";// 1 两人对话
	public static String SP_GROUP = "2";// 2 多人会话
	public static String SP_PUBLIC_PLATFORM = "3";// 3 公众平台
	public static String SP_SMS_FILE = "5";// 5 短信附件
	public static String THUMB_WEEK = "thumb-weak";
	public static String THUMB_STRONG = "thumb-strong";
	
	/**
	 * Chooses the path taken: 1 and 2 download, and downloadOrUpdownload treats any other value as
	 * an upload.
	 */
	private int type=0;
	public static int TYPE_PRINOFEN_DOWNLOAD = 1;//fetion下载
	public static int TYPE_DOWNLOAD = 2;//下载
	public static int TYPE_PRINOFEN_UPLOAD = 3;//fetion上传
	
	private DownloadCallback downLoadCallback;//下载完成，失败的回调接口
	private UploadCallback uploadCallback;//上传完成，失败的回调接口
	
	/**
	 * 
	 * @param id id号，唯一的线程
	 * @param urlString 下载地址
	 * @param savePathDir 下载文件保存路径
	 * @param type 1fetion下载 2下载,3fetion上传
	 */
	public HttpUpAndDownloadCenter(int id,String urlString ,String savePathDir,int type, DownloadCallback downLoadCallback) {
		this.id=id;
		this.destUrl = urlString;
		this.savePath = savePathDir;
		this.type=type;
		// Asks the server for the size on the calling thread. If no Content-Length comes back or
		// the request fails, the size is 0, and a TYPE_DOWNLOAD task with size 0 fails as soon as
		// it starts.
		fileLength = getFileLength();
		this.downLoadCallback = downLoadCallback;
		if(downloadExecutorFile==null){
			downloadExecutorFile = Executors.newFixedThreadPool(maxThreads);
		}
	}

	public void setCaiyunDownload(boolean isCaiyun){
		// Call before startTask; the larger block size means fewer blocks, for example 1 MiB gives
		// 9 blocks here instead of 16.
		isDlForCaiyun = isCaiyun;
		blockSize = 128 * 1024 - 1;
	}	
	/**
	 * 指定文件大小的下载
	 * @param id
	 * @param urlString
	 * @param savePathDir
	 * @param fileLength
	 * @param type
	 * @param downLoadCallback
	 */
	public HttpUpAndDownloadCenter(int id,String urlString ,String savePathDir,long fileLength,int type, DownloadCallback downLoadCallback) {
		this.id=id;
		this.destUrl = urlString;
		this.savePath = savePathDir;
		this.type=type;
		// The caller supplies the length, so no size request is made.
		this.fileLength =fileLength;
		this.downLoadCallback = downLoadCallback;
		if(downloadExecutorFile==null){
			downloadExecutorFile = Executors.newFixedThreadPool(maxThreads);
		}
	}
	
	/**
	 * 下载缩略图
	 * 
	 * @param id
	 * @param urlString
	 * @param savePathDir
	 * @param fileLength
	 * @param type
	 * @param downLoadCallback
	 */
	public HttpUpAndDownloadCenter(int id,String urlString ,String savePathDir,long fileLength,int type,String thumb,HttpRequest2 httpRequest, DownloadCallback downLoadCallback) {
		// Note the argument order of the private constructor: type comes before fileLength.
		this(id,urlString,savePathDir,type,fileLength,httpRequest);
		this.downLoadCallback = downLoadCallback;
		this.thumb = thumb;
		// With a thumb the task always uses one block, and download later replaces fileLength with
		// the response's Content-Length.
		if(thumb!=null&&fileLength==0){//取消掉size或者范围下载缩略图
			this.fileLength =64*1024;
		}
	}

	public HttpUpAndDownloadCenter(int id, String destUrl2, String savePathDir, long fileLength2, int type, String sp, String target, String fileType,HttpRequest2 httpRequest,UploadCallback uploadCallback) {
		// For uploads, savePathDir names the local source file, and sp, target and fileType become
		// query parameters of every block request.
		this(id,destUrl2,savePathDir,type,fileLength2,httpRequest);
		this.uploadCallback = uploadCallback;
		this.target = target;
		this.type=type;
		this.sp = sp;
		this.fileType = fileType;
	}
	
	/**
	 * 公共的初始化，同时准备下载和上传的线程池
	 */
	private HttpUpAndDownloadCenter(int id, String dstUrl, String filePath, int type, long fileLength, HttpRequest2 httpRequest) {
		this.id = id;//上传文件的id唯一
		this.type = type;
		this.destUrl = dstUrl;
		this.savePath = filePath;
		this.fileLength = fileLength;
		this.httpRequest = httpRequest;
		if(downloadExecutorFile==null){
			downloadExecutorFile = Executors.newFixedThreadPool(maxThreads);
		}
		
		if(uoloadExecutorFile==null){
			uoloadExecutorFile = Executors.newFixedThreadPool(maxThreads);
		}
		
	}
	
	/**
	 * 开始运行该任务
	 */
	public void startTask() {
		PrinofenLog.log("kami", "startTask");
		// Clearing both flags lets a task that was stopped or failed be started again; it then
		// resumes from the saved progress.
		stopDown = false;
		hasfailCallback = false;
		downloadOrUpdownload();
		
	}
	/**
	 * 上传，下载文件
	 */
	private void downloadOrUpdownload() {
		// A zero length is rejected only for TYPE_DOWNLOAD; other types go on with a single block.
		if (fileLength == 0 && type == TYPE_DOWNLOAD) {
			if (downLoadCallback != null) {
				downLoadCallback.onFailed();
			}
			return;
		}
		PrinofenLog.log("doload","下载文件"+destUrl+",保存路径="+savePath);
		// 1检查下载缓存目录是否可写
		try {
			File file = null;
			// An upload reads the source file directly, while downloads write to the temporary
			// file that finalcallback renames.
			if(type ==TYPE_PRINOFEN_UPLOAD){
				file = new File(savePath);
			}else{
				file = new File(savePath + TEMP);
			}
			lockFile = new File(savePath + ".lck");
			// An existing lock file that can be written is progress to resume; only a lock file
			// that cannot be written aborts the task.
			if (lockFile.exists()) {
				if (!lockFile.canWrite())
					throw new Exception("文件被锁住，或许已经在下载中了");
			}
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
				PrinofenLog.log("doload","创建目录="+parent.getAbsolutePath());
			}
			if (!parent.canWrite()) {
				throw new Exception("保存目录不可写");
			}
			PrinofenLog.log("doload","下载文件的大小:"+ fileLength);
			// Rounds up to whole blocks: 200000 bytes with 65536-byte blocks gives 3 full blocks
			// (196608 bytes) plus 3392 bytes, so 4 blocks.
			if (fileLength > 0 && thumb == null) {//取消掉size或者范围下载缩略图
				int block = (int) (fileLength / blockSize);
				blocks = ((fileLength % blockSize) > 0) ? (block + 1) : block;
			} else {
				blocks = 1;
			}
			threads = blocks;
			// Registers the task in the static counters before any block runs, so a block that
			// finishes can compare its count with the total.
			countTaskPackage.put(id, 0);
			maxCountTaskPackage.put(id,threads);
			prepareBlockSet(file);
			File uploadFile = null;
			if(type==3){
				uploadFile = new File(savePath);
			}
			// The starting block is taken from the resumed byte total. For example, 140000 bytes
			// with 65536-byte blocks gives index 2, so blocks 0 and 1 are counted as finished,
			// which holds only if they were filled completely.
			int i = (int) (downloaded.longValue() / blockSize);
			countTaskPackage.put(id, i);
			this.successCount = i;
			// Literal type numbers are used here: 1 and 2 download, anything else uploads through
			// the upload pool.
			if(type == 1 || type == 2){
				PrinofenLog.log("kami", "DownloadThread  onStart  id = "+id);
				downLoadCallback.onStart(id);
				DownloadThread downloadthread = new DownloadThread(i, threads,type);
				downloadExecutorFile.execute(downloadthread);
			}else{
				uploadCallback.onStart(id);
				UploadThread uploadthread = new UploadThread(i,threads,uploadFile);
				uoloadExecutorFile.execute(uploadthread);
			}
			
		} catch (Exception e) {
			// Setup errors call the callbacks directly and skip finalcallback, so the lock file is
			// not rewritten and the static counters may stay registered.
			e.printStackTrace();
			if( type == TYPE_PRINOFEN_DOWNLOAD || type == TYPE_DOWNLOAD){
				PrinofenLog.log("doload","downloadOrUpdownload下载失败回调-----"+id+"------------"+savePath);
				if(downLoadCallback!=null){
					downLoadCallback.onFailed();
				}
				
			}else{
				PrinofenLog.log("doload","downloadOrUpdownload上传失败回调-----"+id+"------------"+savePath);
					if(uploadCallback!=null){
						uploadCallback.onFailed();
					}
			}
		}
		PrinofenLog.log("doload","方法走完-------threads"+threads+"-----"+id+"------------"+savePath);
	}

	/**
	 * Synchronized so that workers and stop do not report at the same time. Only the failure
	 * branch sets hasfailCallback, which makes every later call do nothing once a failure has been
	 * reported.
	 */
	private synchronized void finalcallback(boolean result) {
		if(!hasfailCallback){
			countTaskPackage.remove(id);
			maxCountTaskPackage.remove(id);
			if(result){
				PrinofenLog.log("doload","删除进度文件:"+lockFile.getAbsolutePath());
				lockFile.delete();
				if(type!=TYPE_PRINOFEN_UPLOAD){
					// The rename happens only after the lock file is deleted, so the final name
					// appears only for a completed download.
					File u =new File(savePath+TEMP);
					PrinofenLog.log("doload","1换文件名:"+u.getAbsolutePath());
					u.renameTo(new File(savePath));
					PrinofenLog.log("doload","2换文件名:"+u.getAbsolutePath()+"/n"+savePath);
				}
				if(type == TYPE_PRINOFEN_DOWNLOAD || type == TYPE_DOWNLOAD){
					PrinofenLog.log("doload","下载成功回调-----"+id+"------------"+savePath);
					downLoadCallback.onSucceed(""+id,savePath);
				}else{
					PrinofenLog.log("doload","上传成功回调-----"+id+"------------"+savePath);
					uploadCallback.onSucceed(url);
				}
			}else{
				// Setting stopDown here makes the worker loops, download and upload stop at their
				// next check.
				stopDown=true;
				hasfailCallback=true;
				if(type == TYPE_PRINOFEN_DOWNLOAD || type == TYPE_DOWNLOAD){
					PrinofenLog.log("doload","下载失败回调-----"+id+"------------"+savePath);
					if (!expired) {
						downLoadCallback.onFailed();
					}
				}else{
					PrinofenLog.log("doload","上传失败回调-----"+id+"------------"+savePath);
					uploadCallback.onFailed();
				}
				
				// Saves the per-block progress in the same comma form that loadPrevious reads; the
				// last comma is cut off, so counts 65536, 65536 and 1200 are stored as
				// "65536,65536,1200".
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<threads;i++){
					sb.append(blockSet[i]+",");
				}
				if(sb.length()>0){
					FileUtils2.writeString(lockFile, sb.substring(0, sb.length()-1));
				}
			}
		}
			
	}

	private void prepareBlockSet(File file) throws IOException, Exception {
		// With no target file yet, the task starts with every block at 0. blockSet is filled only
		// when it is null, so a restarted instance keeps the progress it holds in memory.
		if (!file.exists()) {
			lockFile.createNewFile();
			if (blockSet == null) {
				blockSet = new String[threads];
				for (int i = 0; i < threads; i++) {
					blockSet[i] = "0";
				}
			}
		} else {
			// An existing target file must be writable; the progress comes from the lock file if
			// there is one, otherwise every block starts at 0.
			if (!file.canWrite()) {
				throw new Exception("保存文件不可写,无法继续下载");
			}
			PrinofenLog.log("doload","检查之前下载的文件");
			if (lockFile.exists()) {
				PrinofenLog.log("doload","加载之前下载进度");
				loadPrevious();
			} else {
				lockFile.createNewFile();
				if (blockSet == null) {
					blockSet = new String[threads];
					for (int i = 0; i < threads; i++) {
						blockSet[i] = "0";
					}
				}
			}
		}
		// The copy starts equal to blockSet, so upload's rollback of a failed send begins from the
		// saved counts.
		blockSetCopy = Arrays.copyOf(blockSet, blockSet.length);
	}

	/**
	 * Reads the whole lock file as text, splits it on commas and adds up the entries into
	 * downloaded. Any exception is only printed, which can leave blockSet and downloaded partly
	 * filled.
	 */
	private void loadPrevious() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream inputStream = null;
		byte[] b = new byte[4096];
		int n;
		try {
			inputStream = new FileInputStream(lockFile);
			while ((n = inputStream.read(b)) != -1) {
				bytes.write(b, 0, n);
			}
			bytes.flush();
			blockSet = bytes.toString().split(",");
			StringBuffer sb=new StringBuffer();
			downloaded.set(0);
			// Progress saved with fewer blocks than now is thrown away. For example,
			// "65536,65536,1200" with 4 blocks starts over, while with 3 blocks it gives
			// downloaded = 132272. A longer list is kept as it is.
			if(blockSet!=null&&blockSet.length<threads){//如果片段的信息跟与当前不一致，则从头下载
				lockFile.delete();
				lockFile.createNewFile();
				blockSet = new String[threads];
				for (int i = 0; i < threads; i++) {
					blockSet[i] = "0";
				}
			}else{
				for(int i=0;i<blockSet.length;i++){
					// Empty entries, such as the single "" that splitting an empty file gives,
					// count as 0 so that parseLong does not fail.
					if(blockSet[i]==null||"".equals(blockSet[i])){
						blockSet[i]="0";
					}
					sb.append(blockSet[i]+",");
					downloaded.addAndGet(Long.parseLong(blockSet[i]));
					PrinofenLog.log("doload","已下载过的文件"+Long.parseLong(blockSet[i]));
				}
			}
			PrinofenLog.log("doload","之前的文件大小应该是:"+sb.toString()+"downloaded.longValue()  i = "+(downloaded.longValue() / blockSize)+",% ="+(downloaded.longValue() % blockSize)); 
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bytes != null) {
				bytes.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}

	}

	/**
	 * Runs the blocks from per up to threads-1 one after another; its own threads and type fields
	 * hide the outer fields of the same names.
	 */
	private class DownloadThread implements Runnable {
		private int per = 0;
		private int threads = 0;
		private String tempDestUrl;
		private int tryTimes = 0;
		private int type = 1;

		public DownloadThread(int pers, int threads,int type) throws Exception {
			this.per = pers;
			this.threads = threads;
			this.type = type;
		}

		private String getThreadName() {
			return "DownloadThread-" + id + "=>";
		}

		public void run() {
			for (int i = per; i < threads; i++) {
				if(stopDown){
					PrinofenLog.log("CallBack", "onFailed");
					finalcallback(false);
					hasfailCallback = true;
					break;
				}
				boolean writeStatus = false;
				long begin = 0;
				if (blockSet[i] == null) {
					begin = i * blockSize;
				} else {
					begin = i * blockSize + Long.parseLong(blockSet[i]);
				}
				// end is the start of the next block, except for the last block, where it becomes
				// fileLength.
				long end = (i + 1) * blockSize;
				if (i == threads - 1) {
					end = fileLength;
					PrinofenLog.log("doload","最后一块.Begin=" + begin + ",End=" + end+ ",blockSet[" + i + "]=" + blockSet[i]);
					// The last block still needs data while its count is below its real size,
					// fileLength - i*blockSize; with 200000 bytes the last block (i=3) is 3392
					// bytes long. When begin has already reached fileLength, the whole file is
					// done.
					if (Long.valueOf(blockSet[i]) < fileLength - i * blockSize) {
						writeStatus = true;
					} else if ((fileLength - begin) == 0) {
						finalcallback(true);// 作为全部完成的标记
					}
				} else {
					// A block other than the last is complete once its count reaches blockSize.
					if (Long.valueOf(blockSet[i]) < blockSize) {
						writeStatus = true;
					}
				}
				if (writeStatus) {
					// The offset is rebuilt from the start of the block plus the bytes already
					// stored, so a resumed block continues in the middle.
					long _begin = 0;// 断点改变本快起始下载位置
					long blockDownloaded = 0;
					_begin = i * blockSize;
					blockDownloaded = Long.parseLong(blockSet[i]);
					try {
						begin = _begin + blockDownloaded;
						PrinofenLog.log("doload",getThreadName() + "下载线程." + this.toString());
						PrinofenLog.log("doload",getThreadName() + ":定位文件位置.Pos=" + 1l * begin);
						PrinofenLog.log("doload",getThreadName() + ":开始下载.[ " + begin + " - " + end + "]");
						// TYPE_DOWNLOAD requests the plain URL and asks for the range through a
						// RANGE header; other types put a thumb or range parameter on the query
						// string instead.
						if(type == 2){
							tempDestUrl = destUrl;
						}else{
							if(thumb!=null){//统一拿缩略图进行下载
								tempDestUrl = destUrl+"&thumb="+thumb;
							}else{
								tempDestUrl = destUrl+"&range=" + begin + "-" + end;
							}
						}
						HttpRequest2 downHttpRequest = null;
						if(type == 2){
							downHttpRequest= new HttpRequest2(tempDestUrl, HttpRequest2.GET_METHOD);
							downHttpRequest.setUrl(tempDestUrl);
							if(isDlForCaiyun){
								downHttpRequest.addHeader("RANGE", "bytes="+begin+"-"+end);
							} else {
								downHttpRequest.addHeader("RANGE", "bytes="+begin+"-");
							}
							downHttpRequest.setConnectTimeout(CONNECT_TIMEOUT);
							downHttpRequest.setReadTimeout(LOADER_READ_TIMEOUT);
						}else{
							// Types other than 2 copy the method, headers and timeouts from the
							// template request, so httpRequest must not be null for them.
							downHttpRequest= new HttpRequest2(tempDestUrl, httpRequest.getRequestMethod());
							Map<String, String> headers=httpRequest.getHeaders();
							//设置请求头
							if (headers != null && !headers.isEmpty()) {
								for (Entry<String, String> entryHeader: headers.entrySet()) {
									downHttpRequest.addHeader(entryHeader.getKey(),entryHeader.getValue());
								}
							}
							downHttpRequest.setConnectTimeout(httpRequest
									.getConnectTimeout());
							downHttpRequest.setReadTimeout(httpRequest
									.getReadTimeout());
						}
						download(downHttpRequest,downLoadCallback,begin, end, i);
						// A block that succeeds resets the retry budget for the next block.
						tryTimes = 0;
						PrinofenLog.log("doload",getThreadName() + "下载完成.");
					} catch (Exception e) {
						PrinofenLog.log("doload",getThreadName() + "下载错误:" + e.getMessage()+ "-----tryTimes:" + tryTimes);
						// 删除下载文件
						downloaded.addAndGet(-Long.parseLong(blockSet[i]));
						blockSet[i] = "0";
						blockSetCopy[i] = "0";
						if (tryTimes < MAX_TRY_TIME) {
							tryTimes++;
							i--;
							e.printStackTrace();
						} else {
							finalcallback(false);
							hasfailCallback = true;
							break;
						}
					}
					
				} else {
					// Reaching a block that needs no data counts it and ends the worker loop.
					PrinofenLog.log("doload","所有块已经下载完毕.Begin=" + begin+ ",End=" + end);
					successCount++;
					countTaskPackage.put(id, successCount);
					break;
				}
			}

		}
	}
	/**
	 * Walks the blocks like DownloadThread but sends each slice of the local file; progress is
	 * confirmed only when the server answers.
	 */
	private class UploadThread implements Runnable {
		private int per = 0;
		private int threads = 0;
	
		public String tempDestUrl;
		public int tryTimes = 0;
		public File file;
		public UploadThread(int pers, int threads,File file) throws Exception {
			this.threads = threads;
			this.file = file;
			this.per = pers;
		}

	

			private String getThreadName() {
				return "DownloadThread-" + id + "=>";
			}
	
			public void run() {
				for (int i = per; i < threads; i++) {
					if(stopDown){
						break;
					}
					boolean writeStatus = false;
					long begin = 0;
					if (blockSet[i] == null) {
						begin = i * blockSize;
					} else {
						begin = i * blockSize + Long.parseLong(blockSet[i]);
					}
					long end = (i + 1) * blockSize;
					PrinofenLog.log("kami", "id = "+id+",i = "+i+",begin = "+begin+",end = "+end);
					if (i == threads - 1) {
						end = fileLength;
						// begin already includes the bytes stored for this block, so the test
						// compares the stored count with what remains after it.
						if (Long.valueOf(blockSet[i]) < fileLength - begin) {
							writeStatus = true;
						}
					} else {
						if (Long.valueOf(blockSet[i]) < blockSize) {
							writeStatus = true;
						}
					}
					if (writeStatus) {
						long _begin = 0;// 断点改变本快起始下载位置
						_begin = i * blockSize + Long.parseLong(blockSet[i]);
						try {
							begin = _begin ;
							PrinofenLog.log("doload",getThreadName() + "上传线程." + this.toString());
							PrinofenLog.log("doload",getThreadName() + ":定位文件位置.Pos=" + 1l * begin);
							PrinofenLog.log("doload",getThreadName() + ":开始下载.[ " + begin + " - " + end + "]");
							// retag=1 is added only when the block already has bytes sent in an
							// earlier attempt.
							tempDestUrl = destUrl+"&range=" + begin + "-" + end+"&tid="+target+"&type="+
							fileType+"&sp="+sp+(Long.parseLong(blockSet[i])>0?"&retag=1":"");
							HttpRequest2 downHttpRequest= new HttpRequest2(tempDestUrl, httpRequest.getRequestMethod());
							Map<String, String> headers=httpRequest.getHeaders();
							//设置请求头
							if (headers != null && !headers.isEmpty()) {
								for (Entry<String, String> entryHeader: headers.entrySet()) {
									downHttpRequest.addHeader(entryHeader.getKey(),entryHeader.getValue());
								}
							}
							downHttpRequest.addHeader("Content-Length", ""+(end-begin));
							downHttpRequest.setConnectTimeout(httpRequest
									.getConnectTimeout());
							downHttpRequest.setReadTimeout(httpRequest
									.getReadTimeout());
							//设置二进制body
							byte[] data = FileUtils2.readBytes(file, begin, end);
							downHttpRequest.setBody(data);
							upload(downHttpRequest,uploadCallback,begin, end,i);
							tryTimes = 0;
							PrinofenLog.log("doload",getThreadName() + "上传完成.");
						} catch (Exception e) {
							PrinofenLog.log("doload",getThreadName() + "下载错误:" + e.getMessage()+ "-----tryTimes:" + tryTimes);
							// 删除下载文件
							PrinofenLog.log("doload",downloaded.get()+"downloaded value");
							// Removes the bytes counted during the failed send, using the copy,
							// resets the confirmed count, and retries the same block as
							// DownloadThread does.
							downloaded.addAndGet(-Long.parseLong(blockSetCopy[i]));
							PrinofenLog.log("doload",downloaded.get()+"----downloaded value");
							blockSet[i] = "0";
							if (tryTimes < MAX_TRY_TIME) {
								tryTimes++;
								i--;
								e.printStackTrace();
							} else {
								finalcallback(false);
								hasfailCallback = true;
								break;
							}
						}
						
					} else {
						PrinofenLog.log("doload","所有块已经下载完毕.Begin=" + begin+ ",End=" + end);
						// A block that needs no data sets the entry at index successCount to "0",
						// and i-- with the loop's i++ checks the same block again.
						blockSet[successCount]="0";
						// 重新检查当前块
						i--;
					}
				}
	
			}
		}
	
	/************************************************** 线程下载end ****************************************************/

	private void download(HttpRequest2 httpRequest, DownloadCallback callback,long blockBegin, long blockEnd, int index) throws IOException {
		// Writes one block straight into the temporary file. It counts the block in
		// countTaskPackage when the status is 200, or 206 for TYPE_DOWNLOAD, and calls
		// finalcallback once the count reaches the block total.
		if(stopDown){
			PrinofenLog.log("CallBack", "onFailed");
			finalcallback(false);
			hasfailCallback = true;
			return;
		}
		RandomAccessFile file = new RandomAccessFile(savePath+TEMP, "rw");
		// Seeking puts the incoming bytes at their own offset in the file, whichever block they
		// belong to.
		file.seek(blockBegin);
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		ByteArrayOutputStream bytes = null;
		OutputStream os = null;
		int responseCode = 0;
		try {
			URL url = HttpClient2.parseUrl(httpRequest.getUrl());
			urlConnection = (HttpURLConnection) url.openConnection();
			// 读取时间是从InputStream未完成操作的超时
			urlConnection.setConnectTimeout(httpRequest.getConnectTimeout() == 0 ? 10000 : httpRequest.getConnectTimeout());
			urlConnection.setReadTimeout(httpRequest.getReadTimeout() == 0 ? 60000: httpRequest.getReadTimeout());
			urlConnection.setRequestMethod(httpRequest.getRequestMethod());
			urlConnection.setDoInput(true);
			

			Map<String, String> headers = httpRequest.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				for (Entry<String, String> entryHeader : headers.entrySet()) {
					urlConnection.setRequestProperty(entryHeader.getKey(),
							entryHeader.getValue());
				}
			}
			HttpResponse2 response = new HttpResponse2();
			responseCode =  urlConnection.getResponseCode();
			response.setBodyLength(responseCode);
			PrinofenLog.log("doload","下载块="+index+"responseCode"+responseCode);
			//下载缩略图
			if (thumb!= null) {
				// A thumbnail is handled as one whole block whose length is the response's
				// Content-Length, starting at offset 0.
				fileLength = Long.parseLong(urlConnection.getHeaderField("Content-Length"));
				blockBegin = 0l;
				blockEnd=fileLength;
			}
			if (400 > responseCode) {
				inputStream = urlConnection.getInputStream();
				PrinofenLog.log("doload","下载块="+index);
				byte buffer[] = new byte[mBufferSize];
				// A 250 status carries an XML result instead of file data; it is parsed and the
				// method returns without counting the block.
				if (responseCode == 250) {
					bytes = new ByteArrayOutputStream();
					byte[] b4 = new byte[mBufferSize];
					int n2;
					while ((n2 = inputStream.read(b4, 0, mBufferSize)) != -1) {
						bytes.write(b4, 0, n2);
					}
					bytes.flush();
					response.setBody(bytes.toByteArray());
					this.parseDownloadResponse(response,callback);
					return;
				} else {
					boolean hasMark = false;
					int size;
					while ((size = inputStream.read(buffer, 0, mBufferSize)) != -1 && !stopDown) {
						// Stops at the end of the block even if the server sends more. For
						// example, with 536 bytes left and a 6144-byte read, only 536 bytes are
						// written and the loop ends, which matters for the open-ended range.
						if (size >= blockEnd - blockBegin) {// 小于size说明不需要重置下载进度
							size = (int) (blockEnd - blockBegin);
							hasMark = true;
						}
						file.write(buffer, 0, size);
						blockBegin += size;
						downloaded.addAndGet(size);
						if (downloaded.longValue() >= downloadSign) {
							downloadSign = downloaded.longValue();
						}
						// Progress is reported only while the total does not exceed fileLength and
						// is not lower than the highest total seen.
						if (downloaded.longValue() <= fileLength&& (downloaded.longValue() >= downloadSign)) {
							callback.onProgressUpdate(downloaded.longValue(), fileLength);
						}
						// Stores the bytes done inside this block after each write; for example,
						// position 140000 in block 2 gives 140000 - 131072 = 8928.
						blockSet[index] = blockBegin- index * blockSize + "";
						if (hasMark) {
							break;
						}
					}
				}
			} else {
				inputStream = null;
			}
			
			// A 200 counts one finished block. A 206 counts only for TYPE_DOWNLOAD, and every
			// other status below 400 fails the task.
			if (responseCode == 200) {
				if (!stopDown) {
					int i = countTaskPackage.get(id);
					i++;
					countTaskPackage.put(id, i);
				} else {
					PrinofenLog.log("CallBack", "onFailed");
					finalcallback(false);
					hasfailCallback = true;
				}
			} else if (responseCode == 206) {
				if (type == TYPE_DOWNLOAD) {
					if (!stopDown) {
						int i = countTaskPackage.get(id);
						i++;
						countTaskPackage.put(id, i);
					} else {
						PrinofenLog.log("CallBack", "onFailed");
						finalcallback(false);
						hasfailCallback = true;
					}
				} else {
					PrinofenLog.log("CallBack", "onFailed");
					finalcallback(false);
					hasfailCallback = true;
				}
			} else if (responseCode < 400) {
				PrinofenLog.log("CallBack", "onFailed");
				finalcallback(false);
				hasfailCallback = true;
			}
			// The task is complete when the finished-block count equals the total and this
			// response was 200, or 206 for TYPE_DOWNLOAD.
			boolean finished = false;
			if (countTaskPackage.get(id) != null&& maxCountTaskPackage.get(id) != null&& countTaskPackage.get(id).intValue() == maxCountTaskPackage
					.get(id).intValue()) {
				if (responseCode == 200) {
					finalcallback(true);
					finished = true;
				} else if (responseCode == 206 && type == TYPE_DOWNLOAD) {
					finalcallback(true);
					finished = true;
				}
			}
			// Otherwise, reaching the end of the file with this block also counts as success.
			if(!finished && blockBegin == fileLength){
				PrinofenLog.log("kami", "全部文件已经下载完成 ！！--未识别下载成功，强制转换包名。");
				finalcallback(true);
			}
			PrinofenLog.log("kami", "id = "+id+",blockBegin = "+blockBegin+", fileLength = "+fileLength);
			PrinofenLog.log("doload",":下载结束"+ countTaskPackage.get(id)+ "------------------------" + maxCountTaskPackage.get(id));
		} catch (Exception e) {
			e.printStackTrace();
			// Every error is rethrown unchecked, so DownloadThread's catch decides whether to
			// retry.
			throw new RuntimeException(e);
		} finally {
			if (os != null) {
				os.close();
			}
			if (bytes != null) {
				bytes.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (file != null) {
				file.close();
			}
			// When this throws, the worker resets the block to 0, so the retry starts again from
			// the beginning of the block.
			if (responseCode >= 400 && !stopDown) { // 这里抛异常是为了让线程重试连接
				throw new RuntimeException();
			}
		}

	}

	/**
	 * Sends one block's body and reads the server's XML answer; parseResponse then decides whether
	 * the block counts and whether the task is complete.
	 */
	private void upload(HttpRequest2 httpRequest,UploadCallback callback,long blockBegin,long blockEnd,int index) throws IOException {
		if (stopDown) {
			return;
		}

		InputStream inputStream = null;
		ByteArrayOutputStream bytes = null;
		HttpURLConnection connection = null;
		OutputStream outputSream = null;
		int responseCode = 0;
		try {
			URL url = HttpClient2.parseUrl(httpRequest.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			// connectionTimeout的作用是在连接时等待指定的时间，如果超过等待时间则认为连接不上。
			connection
					.setConnectTimeout(httpRequest.getConnectTimeout() == 0 ? 10000
							: httpRequest.getConnectTimeout());
			// 读取时间是从InputStream未完成操作的超时
			connection.setReadTimeout(httpRequest.getReadTimeout() == 0 ? 60000
					: httpRequest.getReadTimeout());
			connection.setRequestMethod(httpRequest.getRequestMethod());
			connection.setDoInput(true);
			// The request body length is fixed at the block size, which must match the bytes
			// written below.
			connection.setFixedLengthStreamingMode((int) (blockEnd - blockBegin));//设置固定的请求体长度
			
			byte[] requestBody = null;
			// A body is sent only for POST; for any other method requestBody stays null and
			// nothing is written.
			if (HttpRequest2.POST_METHOD
					.equals(connection.getRequestMethod())) {
				connection.setDoOutput(true);
				requestBody = httpRequest.getBody();
				if (requestBody != null && requestBody.length > 0) {
					connection.setRequestProperty("Content-Length", String
							.valueOf(requestBody.length));
				}
			}
			Map<String, String> headers = httpRequest.getHeaders();
			if (headers != null && !headers.isEmpty()) {
				for (Entry<String, String> entryHeader : headers.entrySet()) {
					connection.setRequestProperty(entryHeader.getKey(),
							entryHeader.getValue());
				}
			}
			if (requestBody != null) {
				outputSream = connection.getOutputStream();
				InputStream is = new ByteArrayInputStream(requestBody);
				// Writes in chunks of at most 10 KiB, as much as remains in the buffer, so a
				// 65536-byte block goes out as six 10240-byte chunks and one of 4096. The loop
				// ends when the remaining count is 0, because a read of length 0 returns 0.
				int wCon = Math.min(is.available(), 1024 * 10);
				byte[] b5 = new byte[wCon];
				int b5_n = is.read(b5, 0, wCon);
				while (b5_n > 0 && !stopDown) {
					outputSream.write(b5, 0, wCon);
					blockBegin += wCon;
					downloaded.addAndGet(wCon);
					
					if (downloaded.longValue() >= downloadSign) {
						downloadSign = downloaded.longValue();
					}
					if (downloaded.longValue() <= fileLength
							&& downloaded.longValue() == downloadSign) {
						callback.onProgressUpdate(downloaded.longValue(),fileLength);
					}
					PrinofenLog.log("doload","上传线程id："+index+id+"------------"+savePath+"/n-----------上传进度："+downloaded.longValue()+"文件大小："+fileLength);
					// Bytes sent are recorded only in the copy; they become blockSet progress when
					// the status is below 400.
					blockSetCopy[index] = blockBegin- index * blockSize + "";
					wCon = Math.min(is.available(), 1024*10);
					b5_n = is.read(b5, 0, wCon);
				}
				outputSream.flush();
			}
			HttpResponse2 response = new HttpResponse2();
			responseCode = connection.getResponseCode();
			response.setBodyLength(responseCode);
			byte[] result = null;
			if (400 > responseCode) {
				// A status below 400 confirms the sent bytes before the body is read.
				blockSet[index] = blockSetCopy[index];
				inputStream = connection.getInputStream();
				bytes = new ByteArrayOutputStream();
				byte[] b4 = new byte[mBufferSize];
				int n2;
				while ((n2 = inputStream.read(b4, 0, mBufferSize)) != -1) {
					bytes.write(b4, 0, n2);
				}
				bytes.flush();
				result = bytes.toByteArray();
				response.setBody(result);
			}
			Map<String, List<String>> headerFields = connection
					.getHeaderFields();
			// Builds a single log line from the status, URL, every header and the body.
			StringBuffer sb = new StringBuffer();
			sb.append("send.responseCode = ").append(responseCode).append(
					", url = ").append(connection.getURL().toString());
			Set<Entry<String, List<String>>> entrySet = headerFields.entrySet();
			for (Entry<String, List<String>> mapEntry : entrySet) {
				List<String> value = mapEntry.getValue();
				sb.append("    ");
				if (mapEntry.getKey() != null) {
					sb.append(mapEntry.getKey()).append(": ");
				}
				for (String string : value) {
					sb.append(string);
				}
			}
			if (result != null) {
				sb.append("result.length = " + FileUtils2.formatSize(result.length)
						+ ", result = " + new String(result));
			}
			PrinofenLog.log(fTag, sb.toString());
			sb.setLength(0);
			response.setHeaders(headerFields);
			parseResponse(response,callback);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are rethrown unchecked so that UploadThread retries the block or fails the
			// task.
			throw new RuntimeException(e);
		} finally {
			if (outputSream != null) {
				outputSream.close();
			}
			if (bytes != null) {
				bytes.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	/**
	 * Reads the XML answer to an upload: a "results" element with resultcode "200" counts one
	 * block, and any other code fails the task. The first "file" element seen while the code is
	 * 200 supplies the url, and the task completes once the block count reaches the total and a
	 * url is known. A missing body fails the task, while parse errors are only printed and leave
	 * the block uncounted.
	 */
	private void parseResponse(HttpResponse2 response,UploadCallback callback) {
		String resultFileCode = null;
		if (response != null) {
			byte[] body = response.getBody();
			if (body != null) {
				try {
					XmlPullParserFactory xppFactory = XmlPullParserFactory
							.newInstance();
					XmlPullParser xpp = xppFactory.newPullParser();
					InputStream in = new ByteArrayInputStream(body, 0,
							body.length);
					xpp.setInput(in, "UTF-8");
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String name = xpp.getName();
							// resultFileCode is kept for the rest of the document, so a later
							// "file" element is judged by the code of the preceding "results".
							if ("results".equals(name)) {
								resultFileCode = xpp.getAttributeValue(null,
										"resultcode");
								if ("200".equals(resultFileCode)) {
									int i = countTaskPackage.get(id);
									i++;
									countTaskPackage.put(id, i);
								} else {
									PrinofenLog.log("CallBack", "onFailed");
									finalcallback(false);
									hasfailCallback = true;
								}
								
								
								PrinofenLog.log("doload","HttpUpAndDownloadCenter.countTaskPackage.get(id)"+ countTaskPackage.get(id)+" -----------HttpUpAndDownloadCenter.maxCountTaskPackage.get(id)"+ maxCountTaskPackage.get(id)+"----url:"+url);
								if (countTaskPackage.get(id) != null&& maxCountTaskPackage.get(id) != null&& countTaskPackage.get(id).intValue() == maxCountTaskPackage.get(id).intValue() && url!=null) {
									 finalcallback(true);
								}
								
							} else if ("file".equals(name)) {
								if (RegexUtil.isNumeric(resultFileCode) && 200 == Integer.parseInt(resultFileCode)) {
									// Only the first url reported is kept; later ones are ignored.
									if(url==null){
										url = xpp.getAttributeValue(null, "url");
									}
									PrinofenLog.log("doload","file---------url:"+url);
									if (countTaskPackage.get(id) != null
											&& maxCountTaskPackage.get(id) != null
											&& countTaskPackage.get(id)
													.intValue() == maxCountTaskPackage
													.get(id).intValue()) {
										if(url!=null){
											finalcallback(true);
										}else{
											finalcallback(false);
										}
									}
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
		}
		
			finalcallback(false);
			hasfailCallback = true;
		
	}

	/**
	 * 解析下载返回的结果
	 * 
	 * @param response
	 * @param callback
	 */
	private void parseDownloadResponse(HttpResponse2 response,DownloadCallback callback) {
		// Reads the XML answer that comes with a 250 status; only resultcode "404" acts, by
		// reporting onExpired and failing the task without onFailed. Any other code leaves the
		// block uncounted, and a missing body fails the task.
		if (response != null) {
			byte[] body = response.getBody();
			if (body != null) {
				try {
					XmlPullParserFactory xppFactory = XmlPullParserFactory
							.newInstance();
					XmlPullParser xpp = xppFactory.newPullParser();
					InputStream in = new ByteArrayInputStream(body, 0,
							body.length);
					xpp.setInput(in, "UTF-8");
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String name = xpp.getName();
							if ("results".equals(name)) {
								String resultFileCode = xpp.getAttributeValue(
										null, "resultcode");
								if ("404".equals(resultFileCode)) {
									callback.onExpired();
									expired = true;
									finalcallback(false);
									hasfailCallback = true;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			}
		}
		finalcallback(false);
		hasfailCallback = true;
	}
	
	/**
	 * Opening the connection and reading a header sends the request; the method returns 0 when
	 * there is no Content-Length or the URL or connection fails.
	 */
	private long getFileLength() {
		HttpURLConnection conn = null;
		long size = 0;
		try {
			URL url = new URL(destUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn.getHeaderField("Content-Length") != null) {
				size = Long.parseLong(conn.getHeaderField("Content-Length"));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return size;
	}
	
	public void stop(){
		// Stopping is handled as a failure: the progress is saved, onFailed is reported, and the
		// workers see stopDown. After an earlier failure has been reported, the call does nothing.
		finalcallback(false);
	}
	
	
	/**
	 * 得到下载地址的链接
	 * 
	 * @param down
	 * @return
	 */
	public static HashMap<String, String> getUrl(String down) {
		// Drops the first and last characters, then splits entries on ";" and key from value on
		// "|". For example, "[k1|v1;k2|v2]" gives {k1=v1, k2=v2}. Null input returns null, a later
		// duplicate key replaces the earlier one, and an entry without "|" throws.
		HashMap<String, String> dr = null;
		String urlString = down;
		if (down != null) {
			dr = new HashMap<String, String>();
			String urls = urlString.substring(1, urlString.length() - 1);
			String[] urlArray = urls.split(";");
			for (String str : urlArray) {
				String[] strs = str.split("\\|");
				dr.put(strs[0], strs[1]);
			}
		}
		return dr;
	}

	public void setMaxTryTime(int maxTryTime) {
		// Counts retries after the first attempt of each block; it takes effect for failures that
		// occur after the call.
		this.MAX_TRY_TIME = maxTryTime;
	}
	
}
