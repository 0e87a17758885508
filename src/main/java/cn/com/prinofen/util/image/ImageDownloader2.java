/*
 * Downloads images over HTTP into a disk cache directory, with one downloader per name and three
 * worker threads each. A request is checked and reported as started. It is answered from disk when
 * the file exists and the uri is not being written, and otherwise queued as a DownloadTask. All
 * downloaders share a static per-uri lock table: the cache check holds the read lock, and a
 * download holds the write lock while it fills a temp file and renames it into place. A second
 * task for a busy uri therefore waits, then finds the file. Stopping and cancelling set flags that
 * the copy loop checks after each read.
 */
package cn.com.prinofen.util.image;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpClient2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.NetworkUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

    public class ImageDownloader2
    {
		/**
		 * Downloaders by name; nothing here removes an entry, so each name keeps its first
		 * downloader.
		 */
		private static final Map<String, ImageDownloader2> instances = Collections.synchronizedMap(new HashMap<String, ImageDownloader2>());
    	    /**
    	     * Static, so a uri being written by one downloader counts as downloading for every
    	     * downloader.
    	     */
    	    private static final LockManager lockManager = new LockManager();

    	    private static final DiskCache diskCache = new DiskCache();

    	    private static final Object instancesLock = new Object();

    	    /**
    	     * Gates Logger2 output; nothing in this class assigns it after initialization.
    	     */
    	    private boolean enabled = true;

    	    public boolean isEnabled()
    	    {
    	        return enabled;
    	    }

    	/**
    	 * Uses double-checked creation. The synchronizedMap makes the unlocked get safe to call,
    	 * and the second get inside instancesLock keeps two threads from creating two downloaders
    	 * for one name. An existing downloader takes the new diskCachePath, so the latest caller's
    	 * path is used by later calls to download().
    	 */
    	static ImageDownloader2 getInstance(String name, String diskCachePath)
    	    {
    	        ImageDownloader2 imageDownload = instances.get(name);

    	        if (imageDownload == null)
    	        {
    	            synchronized (instancesLock)
    	            {
    	                imageDownload = instances.get(name);

    	                if (imageDownload == null)
    	                {
    	                    imageDownload = new ImageDownloader2(name, diskCachePath);

    	                    instances.put(name, imageDownload);
    	                }
    	            }
    	        }
    	        else
    	        {
    	            imageDownload.setCachePath(diskCachePath);
    	        }

    	        return imageDownload;
    	    }

    	    @Override
    	    public String toString()
    	    {
    	        StringBuilder buffer = new StringBuilder();
    	        buffer.append(getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode()));

    	        buffer.append(" [name=").append(name);
    	        buffer.append(", status=").append(status);
    	        buffer.append(",corePoolSize=").append(executor.getCorePoolSize());
    	        buffer.append(", poolSize=").append(executor.getPoolSize()).append("]");

    	        return buffer.toString();
    	    }


    	    public void setCachePath(String cachePath)
    	    {
    	        this.cachePath = cachePath;
    	    }

    	    /**
    	     * True only while some task holds the write lock for this uri, that is, during
    	     * download(); a uri with no lock entry counts as not downloading.
    	     */
    	    public boolean isDownloading(String uri)
    	    {
    	        return lockManager.isWriteLocked(uri);
    	    }

    	    /**
    	     * Routes log lines to PrinofenLog while the downloader is enabled.
    	     */
    	    protected class Logger2
    	    {
    	        protected int logVerbose(String tag, String msg)
    	        {
    	            return log(Log.VERBOSE, tag, msg, null);
    	        }

    	        /**
    	         * A null msg is logged as the text "null". Returns PrinofenLog's result, or -1 when
    	         * disabled or for priorities other than VERBOSE and DEBUG.
    	         */
    	        public int log(int priority, String tag, String msg, Throwable tn)
    	        {
    	            int result = -1;
    	            if (isEnabled())
    	            {
    	                if (null == msg)
    	                {
    	                    msg = "null";
    	                }
    	                switch (priority)
    	                {
    	                    case Log.VERBOSE:
    	                    {
    	                        result = (null == tn ? PrinofenLog.verbose(tag, msg) : PrinofenLog
    	                            .verbose(tag, msg, tn));
    	                        break;
    	                    }
    	                    case Log.DEBUG:
    	                    {
    	                        result = (null == tn ? PrinofenLog.debug(tag, msg) : PrinofenLog
    	                            .debug(tag, msg, tn));
    	                        break;
    	                    }
    	                    default:
    	                }
    	            }

    	            return result;
    	        }

    	        public int logDebug(String tag, String msg, Throwable tn)
    	        {
    	            return log(Log.DEBUG, tag, msg, tn);
    	        }
    	    }

    	    /**
    	     * Outcome of download(): file stays null on any failure, and status becomes STOP only
    	     * when the copy loop was interrupted by a stop or cancel.
    	     */
    	    public static class DownloadResult
    	    {
    	        File file;
    	        DownloadStatus status = DownloadStatus.START;
    	    }

    	    /**
    	     * With a Handler, every notify method except notifyStart posts its callback to that
    	     * handler's thread. Without one, callbacks run on whichever thread notifies, which for
    	     * task results is an executor worker.
    	     */
    	    public static abstract class DownloadListener2
    	    {
    	        private Handler handler;

    	   public DownloadListener2(Handler handler)
    	        {
    	            this.handler = handler;
    	        }

    	        /**
    	         * Always runs synchronously on the thread that called downloadImage2, handler or
    	         * not.
    	         */
    	        final void notifyStart(final String uri){
    	            onStart(uri);
    	        }

    	        final void notifyCached(String uri,String path){
    	            if(this.handler == null){
    	                onCached(uri,path);
    	            }else{
    	            this.handler.post(new Runnable()
    	                {
    	                    @Override
    	                    public void run()
    	                    {
    	                        onCached(uri,path);
    	                    }
    	                });
    	            }
    	        }

    	        final void notifyFailed(final String uri)
    	        {
    	            if(this.handler == null){

    	              onFailed(uri);
    	            }else{
    	            this.handler.post(new Runnable()
    	                {
    	                    @Override
    	                    public void run()
    	                    {
    	                           onFailed(uri);
    	                    }
    	                });
    	            }
    	        }

    	        final void notifyCancelled(final String uri)
    	        {
    	            if(this.handler==null){
    	             onCancelled(uri);
    	            }else{
    	            this.handler.post(new Runnable()
    	                {
    	                    @Override
    	                    public void run()
    	                    {
    	                          onCancelled(uri);
    	                    }
    	                });
    	            }
    	        }

    	        final void notifySuccess(final String uri, final String filePath)
    	        {
    	            if(this.handler == null){
    	                onSuccess(uri,filePath);
    	            }else{
    	            	this.handler.post(new Runnable()
    	                {
    	                    @Override
    	                    public void run()
    	                    {
    	                    	onSuccess(uri,filePath);
    	                    }
    	                });
    	            }
    	        }

    	        /**
    	         * With a handler this posts one runnable per chunk read, so a large file queues
    	         * many of them.
    	         */
    	        final void notifyProgress(final int count, final int total)
    	        {
    	            if(this.handler == null){
    	             onProgress(count,total);
    	            }else{
    	            this.handler.post(new Runnable()
    	                {
    	                    @Override
    	                    public void run()
    	                    {
    	                         onProgress(count,total);
    	                    }
    	                });
    	            }
    	        }

    	        /**
    	         * 下载任务开始执行之前的回调.
    	         * 
    	         * @param uri
    	         */
    	        public void onStart(String uri)
    	        {

    	        }

    	        /**
    	         * 传入的参数不合法、停止下载时的回调,filePath为缓存目录
    	         * 
    	         * @param uri
    	         */
    	        public void onCached(String uri,String filePath)
    	        {

    	        }

    	        /**
    	         * {@link DownloadTask}下载失败的回调. 
    	         * 
    	         * @param uri
    	         */
    	        public void onFailed(String uri)
    	        {

    	        }

    	        /**
    	         * {@link DownloadTask}取消所触发的回调
    	         * 
    	         * @param uri
    	         */
    	        public void onCancelled(String uri)
    	        {

    	        }

    	        /**
    	         * {@link DownloadTask}执行成功的回调
    	         * 
    	         * @param uri
    	         * @param filePath
    	         */
    	        public void onSuccess(String uri, String filePath)
    	        {

    	        }

    	        /**
    	         * 通知当前下载进度 
    	         * 
    	         * @param count
    	         * @param total
    	         */
    	        public void onProgress(int count, int total)
    	        {

    	        }
    	    }

    	    /**
    	     * Per-request settings; bufferSize is the read chunk in bytes, and headers are added
    	     * to the GET after the default Accept header.
    	     */
    	    public static class DownloadOption
    	    {
    	        public String cachePath;
    	        public DownloadListener2 listener;
    	        public int bufferSize = 8192;
    	        public Map<String, String> headers;

    	        /**
    	         * Set by cancelDownload on a caller thread and read by the worker's copy loop,
    	         * hence volatile.
    	         */
    	        volatile boolean cancelled;

    	        @Override
    	        public String toString()
    	        {
    	            StringBuilder buffer = new StringBuilder();
    	            buffer.append("DownloadOption");

    	            buffer.append(" [diskCachePath=").append(cachePath);
    	            buffer.append(", downloadListener=").append(listener).append("]");

    	            return buffer.toString();
    	        }
    	    }

    	   private enum DownloadStatus
    	    {
    	        START, STOP
    	    };


    	    private final ThreadPoolExecutor executor;
    	    /**
    	     * Latest task per uri, held weakly. A new request for the same uri replaces the
    	     * earlier entry, and entries go away only through cancelDownload or stopDownload2.
    	     */
    	    private final Map<String, WeakReference<DownloadTask>> pendingTasks;
    	    /**
    	     * Shared by every task of this downloader. STOP lasts until startDownload2, so any
    	     * task that reads while it is set stops at its first chunk.
    	     */
    	    private volatile DownloadStatus status = DownloadStatus.START;
    	    private String name;
    	    private String cachePath;
    	    private Logger2 logger = new Logger2();

    	    private ImageDownloader2(String name, String diskCachePath)
    	    {
    	        this.name = name;
    	        this.cachePath = diskCachePath;

    	        // Core and maximum size are both 3 with an unbounded queue, so at most three
    	        // downloads run at once and the rest wait in order. The 1000 ms keep-alive applies
    	        // only to threads above the core size, and there are none.
    	        int corePoolSize = 3;
    	        this.executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 1000L, TimeUnit.MILLISECONDS,
    	            new LinkedBlockingQueue<Runnable>());
    	        this.pendingTasks = new HashMap<String, WeakReference<DownloadTask>>();
    	    }

    	    /**
    	     * Maps a uri to file names in option.cachePath: the MD5 of the normalized URL, plus
    	     * "_tmp" for the file being written. URLs that normalize alike share one cache file.
    	     */
    	    static class DiskCache{
    	    	public File getCacheFile(String uri,DownloadOption option)
    	        {
    	            String cacheKey = toCacheKey(uri);
    	            String diskCachePath = option.cachePath;
    	            return new File(diskCachePath, cacheKey);
    	        }

    	    	public String toCacheKey(String uri)
    	        {
    	            uri = NetworkUtil.normalizeUrl(uri);
    	            return Md5Util.computeStringMd5(uri);
    	        }

    	    	public File getTempFile(String uri,DownloadOption option)
    	        {
    	            String cacheKey = toCacheKey(uri);
    	            String diskCachePath = option.cachePath;
    	            return new File(diskCachePath, cacheKey+ "_tmp");
    	        }
    	    }

    	    /**
    	     * Holds one ReentrantReadWriteLock per uri string, created on first request. Keys are
    	     * held weakly, so an entry can disappear once no code holds the key string, and a
    	     * later call then creates a fresh lock.
    	     */
    	    static class LockManager{
    	    	private final Map<String, ReentrantReadWriteLock> locks;

    	   public LockManager()
    	        {
    	            locks = Collections.synchronizedMap(new WeakHashMap<String, ReentrantReadWriteLock>());
    	        }

    	     ReadLock getReadLock(String key)
    	        {

    	            // The unlocked lookup is the fast path. The second lookup runs under the map's
    	            // own monitor, which is the same mutex synchronizedMap uses, so two threads
    	            // asking at once get one lock.
    	            ReentrantReadWriteLock lock = locks.get(key);

    	            if (lock == null)
    	            {
    	                synchronized (locks)
    	                {
    	                    lock = locks.get(key);
    	                    if (lock == null)
    	                    {
    	                        lock = new ReentrantReadWriteLock();
    	                        locks.put(key, lock);
    	                    }
    	                }
    	            }

    	            return lock.readLock();
    	        }


    	     WriteLock getWriteLock(String key)
    	        {

    	            // Same creation as getReadLock; both return views of one shared lock per key.
    	            ReentrantReadWriteLock lock = locks.get(key);

    	            if (lock == null)
    	            {
    	                synchronized (locks)
    	                {
    	                    lock = locks.get(key);
    	                    if (lock == null)
    	                    {
    	                        lock = new ReentrantReadWriteLock();
    	                        locks.put(key, lock);
    	                    }
    	                }
    	            }

    	            return lock.writeLock();
    	        }


    	     boolean isWriteLocked(String key)
    	        {
    	            ReentrantReadWriteLock lock = locks.get(key);

    	            return null == lock ? false : lock.isWriteLocked();
    	        }
    	    }
    	    
    	    /**
    	     * One queued download of uri with its option. run checks the disk cache under the read
    	     * lock and, on a miss, downloads under the write lock. It then reports success,
    	     * failure or cancel to the listener if one is set.
    	     */
    	    public class DownloadTask implements Runnable
    	    {
    	     private final HttpClient2 httpClient = new HttpClient2();
    	     private final Context context;
    	     final DownloadOption option;
    	     private final String uri;

    	   public DownloadTask(Context context, String uri, DownloadOption option)
    	        {
    	            this.context = context;
    	            this.uri = uri;
    	            this.option = option;
    	        }

    	        @Override
    	        public void run()
    	        {
					DownloadOption op = option;
    	            DownloadListener2 listener = op.listener;

    	            // A task queued while another writes the same uri blocks here until that write
    	            // lock is released, then finds the file if that download succeeded.
    	            File file = getCachedFile();

    	            if(file == null){
    	                DownloadResult result = download();
    	                // Without a listener the result is only left on disk.
    	                if(listener == null) return ;

    	                // 下载被停止时回调
    	                if(result.status == DownloadStatus.STOP){
    	                    listener.notifyCancelled(uri);
    	                    return ;
    	                }
    	                file = result.file;
    	            }
    	          
    	            if(listener == null) return ;

    	            if (file != null)
    	            {
    	                listener.notifySuccess(uri, file.getAbsolutePath());
    	            }else{
    	            listener.notifyFailed(uri);
    	            }
    	        
    	        }

    	        private File getCachedFile(){

    	            ReadLock readLock = lockManager.getReadLock(uri);
    	            readLock.lock();
    	            try
    	            {
    	                File file = diskCache.getCacheFile(uri,option);
    	                // This class creates the final name only by renaming a fully copied temp
    	                // file, so existence is the whole check.
    	                if (file.exists())
    	                {
    	                // 缓存文件已存在,不需要重新下载
    	                  logger.logVerbose("PrinofenImageDownload", "DownloadImageTask.getImageFileByCache() DiskImageCache里有该图片不需下载该图片  uri:"+ uri);
    	                    return file;
    	                }
    	            }
    	            catch (Exception e)
    	            {
    	                // Any exception is printed and treated as a miss, so the task goes on to
    	                // download.
    	                e.printStackTrace();
    	            }
    	            finally
    	            {
    	                readLock.unlock();
    	            }
    	         return null;

    	        }

    	        private DownloadResult download(){
    	            DownloadResult result = new DownloadResult();
    	           DownloadOption op = option;
    	            DownloadListener2 listener = op.listener;
    	            // Held for the whole request, copy and rename; meanwhile isDownloading reports
    	            // true for this uri and cache checks for it wait.
    	            WriteLock writeLock = lockManager.getWriteLock(uri);
    	            writeLock.lock();
    	            InputStream inputStream = null;
    	            FileOutputStream fileOutputStream = null;
    	            try
    	            {
    	                logger.logVerbose("PrinofenImageDownload", "downloadImage() 开始从网络下载该图片  uri:" + uri);
    	                long start = System.currentTimeMillis();
    	                HttpResponse2 response = sendRequest(context, httpClient, uri, op.headers);
    	                int totalBytes = response.getBodyLength();
    	                int responseCode = response.getStatusCode();
    	                // Only status 200 gives a body to copy; any other code, 404 included,
    	                // returns a result with no file, which run reports as a failure.
    	                if (responseCode == HttpURLConnection.HTTP_OK)
    	                {
    	                    inputStream = response.getInputStream();
    	                }

    	                if (inputStream == null)
    	                {
    	                 if(responseCode==HttpURLConnection.HTTP_NOT_FOUND){
    	                    logger.logVerbose("PrinofenImageDownload", "downloadImage() http not found  error "+ " responseCode:" + responseCode + "  uri:" + uri);
    	                 }else{
    	                    logger.logVerbose("PrinofenImageDownload", "downloadImage() 下载失败"+ " responseCode:" + responseCode + "  uri:" + uri);
    	                 }
    	                    return result;
    	                }

    	                // The body goes to the "_tmp" name first, so the final cache name never
    	                // points at a partial file.
    	                File tempFile = diskCache.getTempFile(uri,option);
    	                FileUtils2.createFile(tempFile);
    	                if (!tempFile.exists())
    	                {
    	                    logger.logVerbose("PrinofenImageDownload", "downloadImage()"
    	                        + " 更具uri创建临时下载文件失败 下载失败 停止下载"+ "  uri:" + uri);
    	                    return result;
    	                }
    	                
    	                fileOutputStream = new FileOutputStream(tempFile);
    	                byte[] bytes = new byte[op.bufferSize];
    	                int n = -1;
    	                int count = 0;
    	                boolean mStopDownload = false;
    	                // Each read returns up to bufferSize bytes, and count is the running total
    	                // passed to progress with the response's body length. For example, a
    	                // 20000-byte body read in full 8192-byte chunks reports 8192, 16384,
    	                // 20000.
    	                while ((n = inputStream.read(bytes)) != -1)
    	                {
    	                    // Stop and cancel are checked after a read and before it is written,
    	                    // so a stopped download discards the chunk it just read, and a read
    	                    // that blocks is not interrupted.
    	                    if (status == DownloadStatus.STOP || op.cancelled)
    	                    {
    	                        logger.logVerbose("PrinofenImageDownload", "stopDownload uri:" + uri);
    	                        mStopDownload = true;
    	                        break;
    	                    }
    	                    count += n;
    	                    fileOutputStream.write(bytes, 0, n);
    	                 if(listener!=null){
    	                     listener.notifyProgress(count, totalBytes);
    	                 }
    	                }
    	                
    	                // An interrupted copy deletes the temp file, so no partial data remains,
    	                // and run reports cancel.
    	                if(mStopDownload){
    	                    if(tempFile.exists()){
    	                        tempFile.delete();
    	                    }
    	                    result.status = DownloadStatus.STOP;
    	                    return result;
    	                }else{
    	                    fileOutputStream.flush();
    	                 // The temp file is renamed to the cache name, and that path becomes the
    	                 // result.
    	                 File file = diskCache.getCacheFile(uri,option);
    	                 if(tempFile.exists()){
    	                 tempFile.renameTo(file);
    	                 }
    	                 long end= System.currentTimeMillis();
    	                    logger.logVerbose("PrinofenImageDownload", "DownloadImageTask.run() 下载图片完成"+ " 耗时：" + (end - start) + " uri:" + uri + " filePath:"+file.getAbsolutePath());
    	                 result.file = file;
    	             return result;
    	                }
    	            }
    	            catch (Exception e)
    	            {
    	                // Network, file or other exceptions delete the temp file and fall through
    	                // with an empty result, which run reports as a failure.
    	                logger.logDebug("PrinofenImageDownload", "DownloadImageTask.run() "
    	                    + "下载图片失败" + " uri:" + uri,e);
    	                File tempFile = diskCache.getTempFile(uri,option);
    	                if (tempFile.exists())
    	                {
    	                    tempFile.delete();
    	                }
    	            }
    	            finally
    	            {
    	                // Streams are closed before the write lock is released, so waiting readers
    	                // look at the file only after writing has ended.
    	                closeAll(inputStream, fileOutputStream);
    	                writeLock.unlock();
    	            }
    	            
    	            return result;
    	        }

    	        /**
    	         * Closes each non-null stream, printing and ignoring close errors so the remaining
    	         * ones still close.
    	         */
    	        private void closeAll(Closeable... pieces)
    	        {
    	            for (Closeable piece : pieces)
    	            {
    	                if (piece != null)
    	                {
    	                    try
    	                    {
    	                        piece.close();
    	                    }
    	                    catch (IOException ioe)
    	                    {
    	                        ioe.printStackTrace();
    	                    }
    	                }
    	            }
    	        }

    	        private HttpResponse2 sendRequest(Context context, HttpClient2 httpClient, String url,
    	            Map<String, String> headers) throws IOException
    	        {
    	            HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD);
    	            request.addHeader("Accept", "*/*");
    	            if (headers != null)
    	            {
    	                for (Entry<String, String> entry : headers.entrySet())
    	                {
    	                    request.addHeader(entry.getKey(), entry.getValue());
    	                }
    	            }
    	            request.setCanRetry(true);

    	            return httpClient.executeWithProxy(request, NetworkUtil.getProxy(context));
    	        }
    	    }

    	    /**
    	     * Computes the cache file for uri under cachePath without touching the disk or the
    	     * locks.
    	     */
    	    public File getCacheFile(String cachePath, String uri)
    	    {
    	        DownloadOption option = new DownloadOption();
    	        option.cachePath = cachePath;
    	        return diskCache.getCacheFile(uri,option);
    	    }

    	    /**
    	     * Downloads into this downloader's current cache path, the one last given to
    	     * getInstance or setCachePath.
    	     */
    	    public void download(Context context, String uri, DownloadListener2 listener)
    	    {
    	        DownloadOption option = new DownloadOption();
    	        option.cachePath = cachePath;
    	        option.listener = listener;

    	        downloadImage2(context,uri, option);
    	    }

    	    protected void downloadImage2(Context context, String uri, DownloadOption option)
    	    {
    	        logger.logVerbose("PrinofenImageDownload", "downloadImage()  uri:" + uri + "  option:" + option);
    	        // Rejects a null or empty uri, one not starting with "http" (so http and https
    	        // both pass), a null option or an empty cache path. The listener then gets
    	        // notifyCached with the uri and that path, and no start callback.
    	        if (TextUtils.isEmpty(uri) || !uri.startsWith("http") || option == null
    	            || TextUtils.isEmpty(option.cachePath))
    	        {
    	            logger.logVerbose("PrinofenImageDownload", "downloadImage()  传进来的形参不合法,停止下载"+"   uri:" + uri);
    	            if (option != null)
    	            {
    	                if (option.listener != null)
    	                {
    	                    option.listener.notifyCached(uri, option.cachePath);
    	                }
    	            }
    	            return;
    	        }

    	        DownloadListener2 listener = option.listener;
    	        if(listener != null){
    	        listener.notifyStart(uri);
    	        }

    	        // While the uri is being written, this disk check is skipped and a task is still
    	        // queued; that task waits on the uri's read lock and then takes the finished file
    	        // from disk.
    	        if (!isDownloading(uri))
    	        {
    	         // 在真正执行下载操作之前,先尝试从缓存中返回当前uri对应的文件,如果能正常返回,那么就不必下载了.
    	         File file = getCacheFile(option.cachePath,uri);
    	           // A hit goes straight to notifySuccess and no task is queued.
    	           if(file!=null && file.exists()){
    	            //当网络图片已经下载了并保存在缓存中,可以直接使用图片展示
    	            logger.logVerbose("PrinofenImageDownload", "downloadImage()  该uri所对应图片已经下载 缓存文件夹里有该图片 使用缓存里的图片"+"    uri:" + uri);
    	            if(listener!= null){
    	            listener.notifySuccess(uri,file.getAbsolutePath());
    	            }
    	            return;
    	           }
    	           
    	        }
    	        
    	        DownloadTask task = new DownloadTask(context,uri,option);
    	        WeakReference<DownloadTask> reference = new WeakReference<DownloadTask>(task);
    	        // Replaces any earlier task reference for this uri, so cancelDownload reaches only
    	        // the latest request.
    	        pendingTasks.put(uri, reference);

    	        executor.execute(task);
    	    }

    	    public void stopDownload2()
    	    {

    	        // Queued tasks are dropped and running ones stop at their next read. Status stays
    	        // STOP until startDownload2, so tasks queued meanwhile that need to download also
    	        // stop at their first read.
    	        status = DownloadStatus.STOP;

    	         logger.logVerbose("PrinofenImageDownload", "stopDownload() mDownloadName:"+name+" mDownLoadStatus:"+status+" imageDownload:"+this);
    	        executor.getQueue().clear();
    	        pendingTasks.clear();
    	      
    	    }

    	    public void cancelDownload(String uri)
    	    {
    	        if (TextUtils.isEmpty(uri))
    	        {
    	            return;
    	        }

    	        WeakReference<DownloadTask> reference = pendingTasks.get(uri);
    	        if (null == reference)
    	        {
    	            return;
    	        }

    	        DownloadTask task = reference.get();
    	        if (null == task)
    	        {
    	            return;
    	        }

    	        // remove takes the task off the queue only if it has not started, and such a task
    	        // never runs, so its listener hears nothing. A running task sees cancelled at its
    	        // next read and reports cancel.
    	        executor.remove(task);
    	        DownloadOption op = task.option;
    	        if (op != null)
    	        {
    	            op.cancelled = true;
    	        }
    	        reference.clear();

    	        pendingTasks.remove(uri);
    	    }

    	    public void startDownload2()
    	    {
    	        logger.logVerbose("PrinofenImageDownload", "startDownload() mDownloadName:"+name+" mDownLoadStatus:"+status+" imageDownload:"+this);
    	        // Lets new and queued downloads copy again; copies already stopped are not
    	        // resumed.
    	        status = DownloadStatus.START;
    	    }
	}
