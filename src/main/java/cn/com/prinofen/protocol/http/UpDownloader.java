/*
 * Runs HTTP uploads and downloads of whole files, chunks and audio clips on background thread
 * pools, and reports each outcome through UploadCallback or DownloadCallback. Most public entry
 * points check their arguments on the caller's thread, wrap the transfer in a FutureTask whose
 * done() turns interruption, exceptions and cancellation into onFailed, and queue it on the
 * upload, download or audio pool. Uploads usually ask a check endpoint first whether the server
 * already holds the file's MD5, then post data and follow the position the server returns until it
 * answers that the upload is complete. Requests built here are sent through the callback's
 * getHttpResult, except for the first check in upload, which goes through the service. Resumable
 * transfers handed to HttpUpAndDownloadCenter are kept by id in a soft-reference map that stopTask
 * and removeTask read and change under the map's own lock.
 */
package cn.com.prinofen.protocol.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.PausableThreadPool;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.NamedThreadFactory;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;

import com.obvalin.util.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance owns its three executors and its task map. destroy shuts down the upload and
 * download pools, which interrupts running work and cancels whatever is still queued there.
 */
public class UpDownloader
{
    private final String tag = "UpDownloader";
    /**
     * Chunk size in bytes: 1024 × 100 = 102400. uploadForGroup reads at most this many bytes per
     * request, and the ranged download loops move their end position forward by this amount after
     * each successful response.
     */
    private final static long RANGE_SIZE = 1024 * 100;   // 100K
    private static final int CONNECT_TIMEOUT = 6000;   // http 连接的超时
    private static final int LOADER_READ_TIMEOUT = 30000;   // http 读取的超时
    /**
     * Built with a core size of 0, a maximum of 1 and an unbounded queue, so uploads run one at a
     * time in the order they were submitted. An idle worker thread ends after 5 seconds and a new
     * one starts with the next task.
     */
    private final ThreadPoolExecutor mExecutorUpload;
    /**
     * Single-worker pool shared by the download entry points; downloads queue behind each other in
     * the same way uploads do.
     */
    private final PausableThreadPool mExecutorDownload;
    /**
     * Pool used only by downloadPublicPlatformAudio, which submits plain Runnables here rather
     * than FutureTasks.
     */
    private final PausableThreadPool mDownloadAudio;
    /**
     * Upper bound in bytes for checkSize. The initial -1, or any negative value, means there is no
     * limit.
     */
    private long mMaxShareContentSize = -1;
    /**
     * Extensions that checkFileType refuses. null, the initial value, lets every file through.
     */
    private String[] mForbiddenShareContentType;
    
    /**
     * Maps a message or upload id to its resumable center. A SoftReference can be cleared by the
     * garbage collector, so a present key does not promise a live center, and stopTask checks both
     * levels. Every access in this class is synchronized on the map itself, because the upload
     * threads write to it while other threads stop or remove tasks.
     */
    private HashMap<Integer, SoftReference<HttpUpAndDownloadCenter>> mUpDownloadTaskMap;

    public UpDownloader()
    {
        // Rejected FutureTasks are cancelled so that their done() delivers onFailed instead of
        // the task vanishing. With an unbounded LinkedBlockingQueue, a standard
        // ThreadPoolExecutor rejects only after shutdown.
        mExecutorUpload = new PausableThreadPool(0,
                                           1, 5,
                                           TimeUnit.SECONDS,
                                           new LinkedBlockingQueue<Runnable>(),
                                           new NamedThreadFactory("ExecutorUpload"),
                                           new RejectedExecutionHandler() {
                                               @Override
                                               public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                                   if (r instanceof FutureTask)
                                                   {
                                                       ((FutureTask<?>) r).cancel(true);
                                                   }
                                                   PrinofenLog.d(tag, "mExecutorUpload.rejectedExecution.r = " + r);
                                               }
                                           });

        mExecutorDownload = new PausableThreadPool(0,
                                           1, 5,
                                           TimeUnit.SECONDS,
                                           new LinkedBlockingQueue<Runnable>(),
                                           new NamedThreadFactory("ExecutorDownload"),
                                           new RejectedExecutionHandler() {
                                               @Override
                                               public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                                   if (r instanceof FutureTask)
                                                   {
                                                       ((FutureTask<?>) r).cancel(true);
                                                   }
                                                   PrinofenLog.d(tag, "mExecutorDownload.rejectedExecution.r = " + r);
                                               }
                                           });
        
        // Same handler pattern as the other two pools, with a maximum of 3 workers and the same
        // keep-alive of 5 seconds.
        mDownloadAudio = new PausableThreadPool(0,
                3, 5,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("ExecutorDownload"),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        if (r instanceof FutureTask)
                        {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        PrinofenLog.d(tag, "mExecutorDownload.rejectedExecution.r = " + r);
                    }
                });
        // Created once and never replaced, so the synchronized blocks all lock the same object.
        mUpDownloadTaskMap = new HashMap<Integer, SoftReference<HttpUpAndDownloadCenter>>();
    }
    
    /**
     * Zero accepts only empty files, because checkSize compares with >=. Any negative value turns
     * the limit off.
     */
    public void setMaxShareContentSize(long size)
    {
        mMaxShareContentSize = size;
    }
    
    /**
     * The array is kept as given. Entries are compared with the file's extension ignoring case,
     * and null clears the list.
     */
    public void setForbiddenShareContentType(String[] type)
    {
        mForbiddenShareContentType = type;
    }
    /**
     * Passes when no limit is set or the file fits inside it. With a limit of 1000, a 1000-byte
     * file passes and a 1001-byte file fails. A null file passes only when the limit is negative.
     */
    private boolean checkSize(File file)
    {
        boolean isValied = false;
        if (mMaxShareContentSize < 0 || (file != null && (mMaxShareContentSize >= file.length())))
        {
            isValied = true;
        }
        return isValied;
    }
    
    /**
     * Rejects a file whose extension equals any forbidden entry, ignoring case; for example an
     * entry "EXE" blocks "setup.exe". A file with no extension always passes. When a list is set,
     * file must not be null, because its name is read before the loop.
     */
    private boolean checkFileType(File file)
    {
        if (mForbiddenShareContentType != null)
        {
            String filetype = FileUtils2.getFileExtension(file.getName());
            
            for (String trail : mForbiddenShareContentType)
            {
                if (!TextUtils.isEmpty(filetype) && filetype.equalsIgnoreCase(trail))
                {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * 64 characters: '-', '_', ten digits and both alphabets. Each one is valid in a MIME
     * multipart boundary and needs no quoting in the Content-Type header.
     */
    public static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Gets a new multipart boundary string.
     */
    private String getNewBoundary()
    {
        // Draws 30 random characters from the 64 above, which makes it very unlikely that the
        // boundary appears inside the file bytes it wraps. A fresh Random is created on each call,
        // and every multipart request gets its own boundary.
        StringBuffer rval = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < 30; i++)
        {
            rval.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return rval.toString();
    }
    
    /**
     * Sends the file with a check-then-resume scheme. On the upload pool it asks the check URL,
     * keyed by the file's MD5, whether the server already has the file. If it does, the returned
     * download URL goes to onSucceed. If not, an HttpUpAndDownloadCenter is registered under uuid
     * and started with the caller's url and request. Only failures are reported from this class;
     * success after a real upload is left to the center and the callback.
     */
    public void upload(final HttpRequest2 httpRequest, final int uuid, final int type, final String sp, final String userId, final String url, final File file, final String fileType, final PrinofenService mService,
                       final UploadCallback callback)
    {
        // Read on the caller's thread when upload is called, so the check request uses the
        // credential current at submission time, not at the later moment the queued task runs.
        final String getCookieUpload = Account2.getCredential();
        
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {

            @Override
            public Void call() throws Exception
            {
                try
                {
                    // The check address comes from the configuration entry "multiple-ncfp-check".
                    // An empty value is only logged here; the code still goes on to build the
                    // request from it.
                    final String checkUrl = ConfigReader.readConfig(mService, "multiple-ncfp-check", null);
                    if(StringUtils2.isEmpty(checkUrl)){
                        PrinofenLog.d(tag, "get navinfo upload loginname is " + Account2.getLoginName());
                        PrinofenLog.d(tag, "get navinfo upload url is null");
                    }
                    // The MD5 is computed over the whole file before any network traffic, so a
                    // large file is read in full first. The query adds type, tid and sp from the
                    // arguments to the address taken from the "CMC" entry of the map that getUrl
                    // returns.
                    final String uploadUrl = HttpUpAndDownloadCenter.getUrl(checkUrl).get("CMC") + "?MD5=" + Md5Util.computeFileMd5(file) + "&type=" + fileType + "&tid=" + userId + "&sp=" + sp;
                    
                    // Uses the service-based overload of getCheckResult. It returns the
                    // downloadurl attribute of the last file element in a 200 response, or null
                    // for any other code, an empty body, a parse error or a reply with no file
                    // element.
                    String response = getCheckResult(uploadUrl, getCookieUpload, mService);
                    
                    if (response != null)
                    {
                        callback.onSucceed(response);
                    }
                    else
                    {
                        // 开始断点上传
                        HttpUpAndDownloadCenter httpUploadCenter = new HttpUpAndDownloadCenter(uuid, url, file.getAbsolutePath(), file.length(), type, sp, userId, fileType, httpRequest, callback);
                        
                        // The center is put in the map before startTask, so stopTask on another
                        // thread can find it while it runs. A second upload with the same uuid
                        // replaces the earlier entry.
                        synchronized (mUpDownloadTaskMap)
                        {
                            mUpDownloadTaskMap.put(uuid, new SoftReference<HttpUpAndDownloadCenter>(httpUploadCenter));
                        }
                        
                        httpUploadCenter.startTask();
                    }
                }
                catch (Exception e)
                {
                    // Rethrowing makes the FutureTask store the exception, so get() in done()
                    // throws ExecutionException and the callback receives onFailed once.
                    PrinofenLog.d(tag, e.getMessage());
                    throw e;
                }
                return null;
            }
        })
        {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "upload.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "upload.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "upload.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            // The hash follows the File, so two upload tasks for the same path compare equal.
            // equals accepts any non-null object with the same hash code, whatever its type.
            @Override
            public int hashCode()
            {
                return file.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            
        };
        // No duplicate check is made here, unlike the downloads, which ask isExecuting first, so
        // the same file can be queued more than once.
        mExecutorUpload.execute(ft);
    }

    /**
     * One multipart POST of the whole byte array with no check step and no ranges. A null argument
     * is reported synchronously with onFailed, on the caller's thread.
     */
    public void uploadForCaiyun(final String url, final String fileName, final String contentType, final byte[] bytes, final UploadCallback callback)
    {
        if (url == null || fileName == null || contentType == null || bytes == null)
        {
            callback.onFailed();
            return;
        }

        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            
            @Override
            public Void call() throws Exception
            {
                // Success means only that the server answered 200. onSucceed is given the upload
                // URL itself, not anything from the response body.
                if (getUploadResultForCaiyun(url, fileName, contentType, bytes, callback))
                {
                    callback.onSucceed(url);
                }
                else
                {
                    callback.onFailed();
                }
                return null;
            }
        })
        {
            @Override
            protected void done()
            {
                try
                {
                    get();
                    
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "upload.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "upload.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "upload.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            // Every task created here hashes to 0, so by the equals below each one compares equal
            // to every other Caiyun upload task and to any object whose hash code is 0.
            @Override
            public int hashCode()
            {
                return 0;
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        mExecutorUpload.execute(ft);
    }

    /**
     * 根据提供的文件读取本地缓存的上传记录
     * 
     * @param file 上传的文件
     * @return 以逗号分隔的记录内容，记录不存在时返回 null
     */
    private String[] getImageUploadRecord(final File file)
    {
        // The record lives in public external storage, under the root and upload directories, and
        // is named only after the uploaded file's name. Two files with the same name in different
        // folders therefore share one record.
        File f = Environment.getExternalStoragePublicDirectory(PrinofenConfig.rootDirName + PrinofenConfig.uploadDir + File.separator + file.getName());
        if (!f.exists())
        {
            return null;
        }
        String text = FileUtils2.readFileText(f);
        // Produces the fields that cacheImageUploadRecord writes, in order: timestamp, MD5 and
        // postfix. A postfix that itself contains a comma splits into extra fields.
        return text.split(",");
    }

    /**
     * 删除指定文件的上传记录
     * 
     * @param file 上传的文件
     */
    private void deleteImageUploadRecord(final File file)
    {
        // Uses the same path rule as getImageUploadRecord, so it removes exactly the record that
        // method reads. If no record exists, nothing happens.
        File f = Environment.getExternalStoragePublicDirectory(PrinofenConfig.rootDirName + PrinofenConfig.uploadDir + File.separator + file.getName());
        if (f.exists())
        {
            f.delete();
        }
    }

    /**
     * 把上传相关的信息以逗号分隔的形式缓存到本地记录文件
     * 
     * @param file 要上传的文件
     */
    private void cacheImageUploadRecord(final File file, final long timestamp, final String md5, final String uploadPostfix)
    {
        File f = Environment.getExternalStoragePublicDirectory(PrinofenConfig.rootDirName + PrinofenConfig.uploadDir + File.separator + file.getName());
        if (!f.exists())
        {
            FileUtils2.createNewFile(f);
        }
        String info = String.valueOf(timestamp) + "," + md5 + "," + uploadPostfix;
        FileUtils2.writeFileText(f, info);
    }
    
    /**
     * Chunked upload for the group service. Arguments and connectivity are checked on the caller's
     * thread; then, on the upload pool, the MD5 check runs, and if the server does not know the
     * file it is posted in RANGE_SIZE pieces at the offsets the server asks for. When the check
     * already finds the file, onSucceed is given the URL the check returned.
     */
    public void uploadForGroup(final String checkUrl, final String uploadUrl, final String clientType, final String clientVersionName, final File file, final String ssic, final Context context, final UploadCallback callback)
    {
        // file must exist at call time. A file that is deleted later fails inside the task
        // instead, and done() then reports onFailed.
        if (checkUrl == null || uploadUrl == null || clientType == null || clientVersionName == null || file == null || (file != null && !file.exists()) || ssic == null)
        {
            callback.onFailed();
            return;
        }
        if (!NetworkUtil.isConnected(context))
        {
            callback.onFailed();
            return;
        }
        
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            
            @Override
            public Void call() throws Exception
            {
                String mD5 = Md5Util.computeFileMd5(file);
                long size = file.length();
                // The extension is lowercased before it goes into the check request's file id and
                // into the MIME lookup. A name without an extension leaves it empty or null as
                // FileUtils2 returns it.
                String extension = FileUtils2.getFileExtension(file.getName());
                if (!TextUtils.isEmpty(extension))
                {
                    extension = extension.toLowerCase();
                }
                // An empty or null answer means the server does not already hold this MD5, so the
                // upload loop runs. Any other value is the finished file's URL.
                String checkResponse = getCheckResultForGroup(checkUrl, ssic, clientType, clientVersionName, mD5, extension, callback);
                if (TextUtils.isEmpty(checkResponse))
                {
                    byte[] body = null;
                    // Sent as the Content-Type of every chunk. It can be null when MimeTypeMap
                    // does not know the extension.
                    String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    String[] response = null;
                    long offset = 0;
                    // offset moves only to the position the server names. For a 250000-byte file
                    // the chunks start at 0 and then 102400, each 102400 bytes long; at 204800 the
                    // remaining 45200 bytes are read because 204800 + 102400 > 250000. The loop
                    // ends on "fin", on a failed chunk, or once offset reaches the file length.
                    while (offset < file.length())
                    {
                        long length;
                        if (offset + RANGE_SIZE <= file.length())
                        {
                            length = RANGE_SIZE;
                        }
                        else
                        {
                            length = file.length() - offset;
                        }
                        // The URL is the same for every chunk; the position travels only in the
                        // x-obvalin-range header.
                        String tempUrl = uploadUrl + "?id=" + mD5 + "&filesize=" + size;
                        // The end argument is offset + length - 1, so the first chunk of a large
                        // file asks for bytes 0 to 102399.
                        body = FileUtils2.readFileRange(file, offset, offset + length - 1);
                        response = getUploadResultForGroup(tempUrl, mD5, ssic, clientType, clientVersionName, fileType, offset, body, callback);
                        // A two-element array comes back only when the response held a file
                        // element under status 1 or 4007. Anything else, including null, ends the
                        // upload with onFailed.
                        if (response != null && response.length == 2)
                        {
                            String str = response[1];
                            if ("fin".equals(str))
                            {
                                callback.onSucceed(response[0]);
                                break;
                            }
                            else
                            {
                                // A next value that is neither "fin" nor numeric, including a
                                // missing attribute, leaves offset as it was, and the loop posts
                                // the same chunk again.
                                if (RegexUtil.isNumeric(str))
                                {
                                    // Progress reports the server's confirmed position against the
                                    // local file length.
                                    offset = Long.parseLong(str);
                                    callback.onProgressUpdate(offset, file.length());
                                }
                            }
                        }
                        else
                        {
                            // Returning null instead of throwing lets the task complete normally,
                            // so done() does not report the failure a second time.
                            callback.onFailed();
                            return null;
                        }
                    }
                }
                else
                {
                    // The check found the file, so nothing is uploaded. The callback receives the
                    // url?id string built by getCheckResultForGroup.
                    callback.onSucceed(checkResponse);
                }
                return null;
            }
        })
        {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return file.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        mExecutorUpload.execute(ft);
    }
    
    /**
     * Like uploadForGroup, but the first six bytes of the file are never sent, and every request
     * carries all remaining bytes instead of a fixed chunk. It does not check connectivity before
     * queuing.
     */
    public void uploadForGroupMultimedia(final String checkUrl, final String uploadUrl, final String clientType, final String clientVersionName, final File file, final String ssic, final UploadCallback callback)
    {
        if (checkUrl == null || uploadUrl == null || clientType == null || clientVersionName == null || file == null || (file != null && !file.exists()) || ssic == null)
        {
            callback.onFailed();
            return;
        }
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                String mD5 = Md5Util.computeFileMd5(file);
                // Sizes and ranges sent to the server leave out the first six bytes. For a
                // 1006-byte file, filesize=1000 and the first request carries range=0-1000.
                long size = file.length() - 6;
                String extension = FileUtils2.getFileExtension(file.getName());
                if (!TextUtils.isEmpty(extension))
                {
                    extension = extension.toLowerCase();
                }
                String checkResponse = getCheckResultForGroup(checkUrl, ssic, clientType, clientVersionName, mD5, extension, callback);
                if (TextUtils.isEmpty(checkResponse))
                {
                    byte[] body = null;
                    String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    String[] response = null;
                    // offset counts positions in the local file, while the server counts from six
                    // bytes later. Every conversion adds or subtracts the same 6.
                    long offset = 0 + 6;
                    while (offset < file.length())
                    {
                        // The range is in server positions and always runs to the end: (offset -
                        // 6) up to (file length - 6).
                        String tempUrl = uploadUrl + "?id=" + mD5 + "&filesize=" + size + "&range=" + (offset - 6) + "-" + (file.length() - 6) + "&type=audio";
                        // Reads from the current file position to the file length as end argument,
                        // so one request can carry everything that is left.
                        body = FileUtils2.readFileRange(file, offset, file.length());
                        // Passing offset - 6 keeps the x-obvalin-range header in the same server
                        // positions as the URL.
                        response = getUploadResultForGroupMultimedia(tempUrl, mD5, ssic, clientType, clientVersionName, fileType, offset - 6, body, callback);
                        if (response != null && response.length == 2)
                        {
                            String str = response[1];
                            if ("fin".equals(str))
                            {
                                callback.onSucceed(response[0]);
                                break;
                            }
                            else
                            {
                                if (RegexUtil.isNumeric(str))
                                {
                                    // The server's next position is turned back into a file
                                    // position. With a 1006-byte file and next=500, offset becomes
                                    // 506 and progress reports 506 of 1006, both counted in
                                    // local-file bytes.
                                    offset = Long.parseLong(str) + 6;
                                    callback.onProgressUpdate(offset, file.length());
                                }
                            }
                        }
                        else
                        {
                            callback.onFailed();
                            return null;
                        }
                    }
                }
                else
                {
                    callback.onSucceed(checkResponse);
                }
                return null;
            }
        }) {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return file.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        mExecutorUpload.execute(ft);
    }
    
    /**
     * 语音文件上传
     */
    public void uploadAudio(final int msgId, final CardMessage audioMsgObj, final String filePath, final String target, final PrinofenService mService, final String uploadUrl, final String sp, final UploadCallback callback)
    {
        final File file = new File(audioMsgObj.getCardUrl());
        if (uploadUrl == null || filePath == null || file == null || (file != null && !file.exists()) || !NetworkUtil.isConnected(mService))
        {
            callback.onFailed();
            PrinofenLog.e("audio_msg", "上传语音文件时，参数错误");
            return;
        }
        
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                // filesize in the query is the card's extra value as given, not file.length().
                final String audioUploadUrl = uploadUrl + "?id=" + Md5Util.computeFileMd5(file) + "&filesize=" + audioMsgObj.getCardExtra();
                // Built when the task runs, so the cookie holds the credential current at that
                // moment.
                HttpRequest2 request = getUploadRequest(audioUploadUrl, mService);
                // 开始断点上传
                HttpUpAndDownloadCenter httpUploadCenter = new HttpUpAndDownloadCenter(msgId, audioUploadUrl, audioMsgObj.getCardUrl(), Long.valueOf(audioMsgObj.getCardExtra()), HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD, sp, target, audioMsgObj.getCardType(), request, callback);

                // Registered before startTask so that stopTask(msgId) can stop the transfer while
                // it is running.
                synchronized (mUpDownloadTaskMap)
                {
                    mUpDownloadTaskMap.put(msgId, new SoftReference<HttpUpAndDownloadCenter>(httpUploadCenter));
                }
                
                httpUploadCenter.startTask();
                return null;
                
            }
            
        })
        {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return file.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        mExecutorUpload.execute(ft);
    }
    
    /**
     * Formats each byte as two uppercase hex digits into a local buffer; for example 0x0A gives
     * "0A" and -1 gives "FF".
     */
    public static void printHexString(byte[] b)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {
            // The & 0xFF mask turns a negative byte into 0 to 255. Without it, -1 would be widened
            // to the int -1 and print as "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            // toHexString drops leading zeros, so values below 16 get a '0' prefix to keep two
            // digits per byte.
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            stringBuffer.append(hex.toUpperCase());
        }
    }
    
    /**
     * Posts one raw audio body and reads the reply. It returns {url?id, next} when a results
     * element with status 1 or 4007 comes before a file element, and null for a null body, a
     * non-200 code, an empty reply or a reply without that pattern.
     */
    private String[] getUploadResultForGroupMultimedia(final String tempUrl, final String mD5, final String ssic, final String clientType, final String version, final String fileType, final long offset, final byte[] body, final UploadCallback callback)
    {
        String[] response = null;
        if (body != null)
        {
            HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
            request.addHeader("Content-Type", fileType);
            request.addHeader("Cookie", "ssic=" + ssic);
            // The action header value is the MD5 of a fixed text, so it is the same on every
            // request.
            request.addHeader("x-obvalin-action", Md5Util.computeStringMd5("Action-Upload"));
            request.addHeader("x-obvalin-agent", clientType + " " + version);
            // The end here is offset plus body length with no minus one; offset 0 with a 1000-byte
            // body gives bytes=0-1000.
            request.addHeader("x-obvalin-range", "bytes=" + offset + "-" + (body.length + offset));
            request.setBody(body);
            
            request.setConnectTimeout(CONNECT_TIMEOUT);
            request.setReadTimeout(LOADER_READ_TIMEOUT);
            HttpResponse2 result = callback.getHttpResult(request);
            if (result != null && 200 == result.getResponseCode())
            {
                byte[] body2 = result.getBody();
                
                if (body2 != null)
                {
                    try
                    {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser xmlPullParser = factory.newPullParser();
                        InputStream is = new ByteArrayInputStream(body2, 0, body2.length);
                        xmlPullParser.setInput(is, "UTF-8");
                        int event = xmlPullParser.getEventType();
                        String status = null;
                        while (event != XmlPullParser.END_DOCUMENT)
                        {
                            switch (event)
                            {
                                case XmlPullParser.START_TAG:
                                    String name = xmlPullParser.getName();
                                    // status is taken from results and only read by later file
                                    // elements, so the results element has to come first in the
                                    // reply. If several file elements match, the last one wins.
                                    if ("results".equals(name))
                                    {
                                        status = xmlPullParser.getAttributeValue(null, "status");
                                    }
                                    else if ("file".equals(name) && RegexUtil.isNumeric(status) && ((1 == Integer.parseInt(status)) || (4007 == Integer.parseInt(status))))
                                    {
                                        response = new String[2];
                                        // Missing url or id attributes appear as the text "null",
                                        // because Java string concatenation turns null into
                                        // "null".
                                        response[0] = xmlPullParser.getAttributeValue(null, "url") + "?id=" + xmlPullParser.getAttributeValue(null, "id");
                                        response[1] = xmlPullParser.getAttributeValue(null, "next");
                                    }
                                    break;
                            }
                            event = xmlPullParser.next();
                        }
                    }
                    catch (XmlPullParserException e)
                    {
                        // Parse errors are only printed. The method then returns whatever array
                        // was built before the error, or null.
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return response;
    }

    /**
     * Instance helper for uploadAudio. The multipart Content-Type has no boundary parameter, and
     * the body is left for the caller to set. The credential is read when the request is built.
     */
    private HttpRequest2 getUploadRequest(String tempUrl, PrinofenService mService)
    {
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
        request.addHeader("Accept-Charset", "utf-8");
        request.addHeader("Content-Type", "multipart/form-data");
        request.addHeader("Cookie", "ssic=" + Account2.getCredential());
        request.addHeader("x-obvalin-agent", "Android " + NetworkUtil.getClientVersion(mService));
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(LOADER_READ_TIMEOUT);
        return request;
    }
    
    private String[] getUploadResult(final String tempUrl, final String mD5, final String fileName, final String ssic, final String fileType, final long offset, final byte[] body, final UploadCallback callback)
    {
        String[] response = null;
        if (body != null)
        {
            HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
            final String BOUNDARY = getNewBoundary();
            request.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            request.addHeader("Range", "bytes=" + offset + "-" + (body.length + offset - 1));
            request.addHeader("Cookie", "ssic=" + ssic);
            request.addHeader("Pragma", mD5);
            ByteArrayOutputStream baos = null;
            try
            {
                StringBuffer sbRequestBody = new StringBuffer();
                // The body layout is "--B", CRLF, part headers, a blank line, the raw bytes, CRLF,
                // then "--B--" and CRLF. The part headers are written as UTF-8.
                sbRequestBody.append("--").append(BOUNDARY).append("\r\n");
                sbRequestBody.append("Content-Disposition: form-data; name=\"UploadFile\"; filename=\"").append(fileName).append("\"\r\n");
                sbRequestBody.append("Content-Type: ").append(fileType).append("\r\n\r\n");
                baos = new ByteArrayOutputStream();
                baos.write(sbRequestBody.toString().getBytes("UTF-8"));
                baos.write(body);
                sbRequestBody.setLength(0);
                sbRequestBody.append("\r\n");
                sbRequestBody.append("--").append(BOUNDARY).append("--\r\n");
                baos.write(sbRequestBody.toString().getBytes("UTF-8"));
                sbRequestBody.setLength(0);
                baos.flush();
                // If encoding or writing fails, the error is only printed and the request is still
                // sent, with no body set here.
                request.setBody(baos.toByteArray());
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (baos != null)
                {
                    try
                    {
                        baos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            request.setConnectTimeout(CONNECT_TIMEOUT);
            request.setReadTimeout(LOADER_READ_TIMEOUT);
            
            HttpResponse2 result = callback.getHttpResult(request);
            if (result != null)
            {
                PrinofenLog.d(tag, "getUploadResult.response.getResponseCode=" + result.getResponseCode());
            }
            // Only a 200 reply is parsed; the response code is also logged whenever a reply
            // exists.
            if (result != null && 200 == result.getResponseCode())
            {
                byte[] body2 = result.getBody();
                if (body2 != null)
                {
                    try
                    {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser xmlPullParser = factory.newPullParser();
                        // The log decodes the reply with the platform default charset; the parser
                        // below reads it as UTF-8.
                        PrinofenLog.d(tag, "getUploadResult.response=" + new String(body2));
                        InputStream is = new ByteArrayInputStream(body2, 0, body2.length);
                        xmlPullParser.setInput(is, "UTF-8");
                        int event = xmlPullParser.getEventType();
                        while (event != XmlPullParser.END_DOCUMENT)
                        {
                            switch (event)
                            {
                                case XmlPullParser.START_TAG:
                                    String name = xmlPullParser.getName();
                                    if ("uri".equals(name))
                                    {
                                        response = new String[3];
                                        response[0] = xmlPullParser.getAttributeValue(null, "upload");
                                        response[1] = xmlPullParser.getAttributeValue(null, "download");
                                        response[2] = xmlPullParser.getAttributeValue(null, "next-start-position");
                                    }
                                    break;
                            }
                            event = xmlPullParser.next();
                        }
                    }
                    catch (XmlPullParserException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (result != null && 404 == result.getResponseCode() && offset > 0)
            {
                response = new String[] { "0" };
            }
        }
        return response;
    }

    /**
     * GET check sent through the service instead of the callback. It returns the downloadurl
     * attribute of the last file element in a 200 reply. null means not found, a failed request or
     * an unreadable reply, and callers treat every null as "upload needed".
     */
    private String getCheckResult(final String tempUrl, final String ssic, final PrinofenService mService)
    {
        String response = null;
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.GET_METHOD);
        request.addHeader("Cache-Control", "no-cache");
        // The agent text comes from ClientInfo here, while the group requests build theirs from
        // clientType and version.
        request.addHeader("x-obvalin-agent", ClientInfo.getUserAgent(mService));
        request.addHeader("Cookie", "ssic=" + ssic);
        request.addHeader("Accept-Charset","utf-8");
        HttpResponse2 result = mService.executeHttpRequest(request);
        if (result != null && 200 == result.getResponseCode())
        {
            byte[] body = result.getBody();
            if (body != null)
            {
                try
                {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser xmlPullParser = factory.newPullParser();
                    InputStream is = new ByteArrayInputStream(body, 0, body.length);
                    xmlPullParser.setInput(is, "UTF-8");
                    int event = xmlPullParser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT)
                    {
                        switch (event)
                        {
                            case XmlPullParser.START_TAG:
                                String name = xmlPullParser.getName();
                                if ("file".equals(name))
                                {
                                    response = xmlPullParser.getAttributeValue(null, "downloadurl");
                                }
                                break;
                        }
                        event = xmlPullParser.next();
                    }
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
    
    /**
     * 
     * 彩云上传
     * 
     * @param tempUrl 上传url
     * @param fileName 文件名
     * @param fileType 文件类型
     * @param body 文件内容内容
     * @param callback
     * @return
     */
    private boolean getUploadResultForCaiyun(final String tempUrl, final String fileName, final String fileType, final byte[] body, final UploadCallback callback)
    {
        boolean flag = false;
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
        final String BOUNDARY = getNewBoundary();
        request.addHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*");
        request.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        request.addHeader("Accept-Encoding", "gzip, deflate");
        request.addHeader("Charset", "utf-8");
        request.addHeader("Connection", "keep-alive");
        request.addHeader("Cache-Control", "no-cache");

        ByteArrayOutputStream baos = null;
        try
        {
            StringBuffer sbRequestBody = new StringBuffer();
            sbRequestBody.append("--").append(BOUNDARY).append("\r\n");
            sbRequestBody.append("Content-Disposition: form-data; name=\"UploadFile\"; filename=\"").append(fileName).append("\"\r\n");
            sbRequestBody.append("Content-Type: ").append(fileType).append("\r\n\r\n");
            baos = new ByteArrayOutputStream();
            baos.write(sbRequestBody.toString().getBytes("UTF-8"));
            // The whole payload is copied into the stream and copied again by toByteArray, so the
            // request body briefly needs about twice the file size in memory.
            baos.write(body);
            sbRequestBody.setLength(0);
            sbRequestBody.append("\r\n");
            sbRequestBody.append("--").append(BOUNDARY).append("--\r\n");
            baos.write(sbRequestBody.toString().getBytes("UTF-8"));
            sbRequestBody.setLength(0);
            baos.flush();
            request.setBody(baos.toByteArray());
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(LOADER_READ_TIMEOUT);

        HttpResponse2 result = callback.getHttpResult(request);
        if (result != null)
        {
            PrinofenLog.d(tag, "getUploadResult.response.getResponseCode=" + result.getResponseCode());
        }
        if (result != null && 200 == result.getResponseCode())
        {
            byte[] body2 = result.getBody();
            if (body2 != null)
            {
                PrinofenLog.d(tag, "getUploadResult.response=" + new String(body2));
            }
            flag = true;
        }
        return flag;
    }
    
    /**
     * flag is the check URL. The body is a small XML document naming the file as MD5.extension;
     * MD5 "abc" with extension "jpg" gives id="abc.jpg", and a null extension appends "abc.null".
     * It returns url?id of the last file element whose own status attribute is 1, otherwise null.
     */
    private String getCheckResultForGroup(final String flag, final String ssic, final String clientType, final String version, final String mD5, final String fileType, final UploadCallback callback)
    {
        String response = null;
        HttpRequest2 request = new HttpRequest2(flag, HttpRequest2.POST_METHOD);
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Cookie", "ssic=" + ssic);
        request.addHeader("x-obvalin-agent", clientType + " " + version);
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sb.append("<args>");
        sb.append("<files>");
        sb.append("<file id=\"").append(mD5).append('.').append(fileType).append("\"/>");
        sb.append("</files>");
        sb.append("</args>");
        
        try
        {
            request.setBody(sb.toString().getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Clears the buffer once its bytes have been copied into the request body.
        sb.setLength(0);
        
        HttpResponse2 result = callback.getHttpResult(request);
        if (result != null && 200 == result.getResponseCode())
        {
            byte[] body = result.getBody();
            if (body != null)
            {
                try
                {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser xmlPullParser = factory.newPullParser();
                    InputStream is = new ByteArrayInputStream(body, 0, body.length);
                    xmlPullParser.setInput(is, "UTF-8");
                    int event = xmlPullParser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT)
                    {
                        switch (event)
                        {
                            case XmlPullParser.START_TAG:
                                String name = xmlPullParser.getName();
                                if ("file".equals(name))
                                {
                                    String status = xmlPullParser.getAttributeValue(null, "status");
                                    // In this reply the status sits on the file element itself,
                                    // unlike the upload replies, where it is read from results.
                                    if (RegexUtil.isNumeric(status) && (1 == Integer.parseInt(status)))
                                    {
                                        response = xmlPullParser.getAttributeValue(null, "url") + "?id=" + xmlPullParser.getAttributeValue(null, "id");
                                    }
                                }
                                break;
                        }
                        event = xmlPullParser.next();
                    }
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
    
    /**
     * Overload told apart by its third parameter: a GET sent through the callback, reading
     * downloadurl from a uri element instead of a file element.
     */
    private String getCheckResult(final String tempUrl, final String ssic, final UploadCallback callback)
    {
        String response = null;
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.GET_METHOD);
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Cookie", "ssic=" + ssic);
        HttpResponse2 result = callback.getHttpResult(request);
        if (result != null && 200 == result.getResponseCode())
        {
            byte[] body = result.getBody();
            if (body != null)
            {
                try
                {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser xmlPullParser = factory.newPullParser();
                    InputStream is = new ByteArrayInputStream(body, 0, body.length);
                    xmlPullParser.setInput(is, "UTF-8");
                    int event = xmlPullParser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT)
                    {
                        switch (event)
                        {
                            case XmlPullParser.START_TAG:
                                String name = xmlPullParser.getName();
                                if ("uri".equals(name))
                                {
                                    response = xmlPullParser.getAttributeValue(null, "downloadurl");
                                }
                                break;
                        }
                        event = xmlPullParser.next();
                    }
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
    
    /**
     * Same exchange as the multimedia variant without the action header. The chunk goes as the raw
     * body with the file's MIME type, and the range end is offset + body length, so offset 102400
     * with 102400 bytes gives bytes=102400-204800.
     */
    private String[] getUploadResultForGroup(final String tempUrl, final String mD5, final String ssic, final String clientType, final String version, final String fileType, final long offset, final byte[] body, final UploadCallback callback)
    {
        String[] response = null;
        if (body != null)
        {
            HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
            request.addHeader("Content-Type", fileType);
            request.addHeader("Cookie", "ssic=" + ssic);
            request.addHeader("x-obvalin-agent", clientType + " " + version);
            request.addHeader("x-obvalin-range", "bytes=" + offset + "-" + (body.length + offset));
            request.setBody(body);
            
            request.setConnectTimeout(CONNECT_TIMEOUT);
            request.setReadTimeout(LOADER_READ_TIMEOUT);
            HttpResponse2 result = callback.getHttpResult(request);
            if (result != null && 200 == result.getResponseCode())
            {
                byte[] body2 = result.getBody();
                
                if (body2 != null)
                {
                    try
                    {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser xmlPullParser = factory.newPullParser();
                        InputStream is = new ByteArrayInputStream(body2, 0, body2.length);
                        xmlPullParser.setInput(is, "UTF-8");
                        int event = xmlPullParser.getEventType();
                        String status = null;
                        while (event != XmlPullParser.END_DOCUMENT)
                        {
                            switch (event)
                            {
                                case XmlPullParser.START_TAG:
                                    String name = xmlPullParser.getName();
                                    if ("results".equals(name))
                                    {
                                        status = xmlPullParser.getAttributeValue(null, "status");
                                    }
                                    else if ("file".equals(name) && RegexUtil.isNumeric(status) && ((1 == Integer.parseInt(status)) || (4007 == Integer.parseInt(status))))
                                    {
                                        response = new String[2];
                                        response[0] = xmlPullParser.getAttributeValue(null, "url") + "?id=" + xmlPullParser.getAttributeValue(null, "id");
                                        response[1] = xmlPullParser.getAttributeValue(null, "next");
                                    }
                                    break;
                            }
                            event = xmlPullParser.next();
                        }
                    }
                    catch (XmlPullParserException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return response;
        
    }
    
    /**
     * Ranged GET loop that starts at process_size, so an interrupted download can continue. 404
     * maps to onExpired and any other non-200, including a null reply, maps to onFailed. Duplicate
     * submissions for the same URL are filtered through isExecuting.
     */
    public void download(final String url, final long fileSize, final String ssic, final DownloadCallback callback, final long process_size)
    {
        if (url == null || ssic == null)
        {
            callback.onFailed();
            return;
        }
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                // With fileSize 0 or less, or process_size of fileSize - 1 or more, the loop
                // condition is false at once and no request is made.
                long offset = process_size;
                long length = fileSize - 1;
                // Example with fileSize 250000 and process_size 0: the request asks for bytes=0-.
                // On a 200 reply, offset becomes 250000 and length stays at 249999, progress
                // reports 250000 of 250000, and the loop ends after one round.
                while (offset < length && offset < fileSize && length < fileSize)
                {
                    HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD);
                    // The literal "caiyun" as ssic drops both the cookie and the Range header, so
                    // the server is asked for the whole resource.
                    if (!"caiyun".equals(ssic))
                    {
                        request.addHeader("Cookie", "ssic=" + ssic);
                        request.addHeader("Range", "bytes=" + offset + "-");
                    }
                    request.setConnectTimeout(CONNECT_TIMEOUT);
                    request.setReadTimeout(LOADER_READ_TIMEOUT);

                    HttpResponse2 result = callback.getHttpResult(request);
                    if (result != null && 200 == result.getResponseCode())
                    {
                        Map<String, List<String>> mapList = result.getHeaders();
                        // The lookup uses the exact key "Content-Type", so the header is found
                        // only if HttpResponse2 stores its names with this spelling.
                        List<String> valueList = mapList.get("Content-Type");
                        String fileType = null;
                        if (valueList != null && !valueList.isEmpty() && !TextUtils.isEmpty(valueList.get(0)))
                        {
                            fileType = valueList.get(0).trim();
                        }
                        String fileName = null;
                        valueList = mapList.get("Content-Disposition");
                        if (valueList != null && !valueList.isEmpty())
                        {
                            String temp = valueList.get(0);
                            if (!TextUtils.isEmpty(temp))
                            {
                                temp = temp.trim();
                                if (temp.contains("filename=\"") && temp.contains("\""))
                                {
                                    // Takes the text between filename=" and the next quote;
                                    // attachment; filename="a.txt" gives a.txt. A header without a
                                    // closing quote makes indexOf return -1 and substring throws,
                                    // which done() reports as onFailed.
                                    int fileNameBeg = temp.indexOf("filename=\"") + "filename=\"".length();
                                    int fileNameEnd = temp.indexOf("\"", fileNameBeg);
                                    fileName = temp.substring(fileNameBeg, fileNameEnd);
                                }
                            }
                        }
                        // The next position is one past the last inclusive end, and the new end is
                        // capped at the last byte, fileSize - 1.
                        offset = length + 1;
                        
                        if (offset + RANGE_SIZE <= fileSize)
                        {
                            length = offset + RANGE_SIZE - 1;
                        }
                        else
                        {
                            length = fileSize - 1;
                        }
                        callback.onProgressUpdate(offset, fileSize);
                    }
                    else if (result != null && 404 == result.getResponseCode())
                    {
                        callback.onExpired();
                        break;
                    }
                    else
                    {
                        callback.onFailed();
                        break;
                    }
                }
                return null;
            }
        }) {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "download.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "download.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "download.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return url.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        // Submission is skipped when the pool reports a matching task. Matching uses the URL-based
        // hashCode and equals above, so a second request for the same URL is dropped, not queued.
        if (!mExecutorDownload.isExecuting(ft))
        {
            mExecutorDownload.execute(ft);
        }
    }
    
    /**
     * Same loop as download, except that it always starts at 0, sends no cookie or range headers,
     * and counts a 200 reply only when it has a body.
     */
    public void downloadForCaiyun(final String url, final long fileSize, final DownloadCallback callback)
    {
        if (url == null || url.isEmpty())
        {
            callback.onFailed();
            return;
        }
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                long length = fileSize - 1;
                long offset = 0;
                while (offset < length && offset < fileSize && length < fileSize)
                {
                    HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD);
                    request.setConnectTimeout(CONNECT_TIMEOUT);
                    request.setReadTimeout(LOADER_READ_TIMEOUT);
                    PrinofenLog.e("nora", "httpRequest = " + request.toString());
                    
                    HttpResponse2 result = callback.getHttpResult(request);
                    if (result != null)
                    {
                        PrinofenLog.e("nora", "responseCode = " + result.getResponseCode());
                    }
                    if (result != null && 200 == result.getResponseCode() && result.getBody() != null)
                    {
                        Map<String, List<String>> mapList = result.getHeaders();
                        List<String> valueList = mapList.get("Content-Type");
                        String fileType = null;
                        if (valueList != null && !valueList.isEmpty() && !TextUtils.isEmpty(valueList.get(0)))
                        {
                            fileType = valueList.get(0).trim();
                        }
                        String fileName = null;
                        valueList = mapList.get("Content-Disposition");
                        if (valueList != null && !valueList.isEmpty())
                        {
                            String temp = valueList.get(0);
                            if (!TextUtils.isEmpty(temp))
                            {
                                temp = temp.trim();
                                if (temp.contains("filename=\"") && temp.contains("\""))
                                {
                                    int fileNameBeg = temp.indexOf("filename=\"") + "filename=\"".length();
                                    int fileNameEnd = temp.indexOf("\"", fileNameBeg);
                                    fileName = temp.substring(fileNameBeg, fileNameEnd);
                                }
                            }
                        }
                        offset = length + 1;
                        if (offset + RANGE_SIZE <= fileSize)
                        {
                            length = offset + RANGE_SIZE - 1;
                        }
                        else
                        {
                            length = fileSize - 1;
                        }
                        callback.onProgressUpdate(offset, fileSize);
                    }
                    else if (result != null && 404 == result.getResponseCode())
                    {
                        callback.onExpired();
                        break;
                    }
                    else
                    {
                        callback.onFailed();
                        break;
                    }
                }
                return null;
            }
        }) {
            
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "download.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "download.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "download.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return url.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        if (!mExecutorDownload.isExecuting(ft))
        {
            mExecutorDownload.execute(ft);
        }
    }
    
    /**
     * Ranged download for the group service, with inclusive-looking bounds in x-obvalin-range. 200
     * moves forward, reply code 250 is read as an XML status, and anything else fails. An empty
     * reply (null) ends the loop with only a log line and no callback.
     */
    public void downloadForGroup(final String url, final long fileSize, final String fileName, final String ssic, final String clientType, final String clientVersionName, final DownloadCallback callback, final long process_size)
    {
        if (url == null || fileSize <= 0 || ssic == null || clientType == null || clientVersionName == null)
        {
            callback.onFailed();
            return;
        }
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                String fileType = FileUtils2.getFileExtension(fileName);
                if (!TextUtils.isEmpty(fileType))
                {
                    fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
                }
                byte[] bytes = null;
                long offset = process_size;
                // length starts at fileSize, so the first request asks for everything from
                // process_size. With fileSize 250000 and process_size 100000 the header is
                // bytes=100000-250000.
                long length = fileSize;
                while (offset < length && offset < fileSize && length <= fileSize)
                {
                    HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD);
                    request.addHeader("Cookie", "ssic=" + ssic);
                    request.addHeader("x-obvalin-agent", clientType + " " + clientVersionName);
                    request.addHeader("x-obvalin-range", "bytes=" + offset + "-" + length);
                    
                    request.setConnectTimeout(CONNECT_TIMEOUT);
                    request.setReadTimeout(LOADER_READ_TIMEOUT);
                    HttpResponse2 result = callback.getHttpResult(request);
                    if (result != null)
                    {
                        int responseCode = result.getResponseCode();
                        PrinofenLog.d(tag, "downloadForGroup.responseCode=" + responseCode);
                        if (200 == responseCode)
                        {
                            // After a 200, offset jumps to the old end, and the new end is capped
                            // at fileSize. From bytes=0-250000 that gives offset 250000 and length
                            // 250000, so the loop ends after progress reports 250000 of 250000.
                            offset = length;
                            length = offset + RANGE_SIZE;
                            if (length <= fileSize)
                            {
                                length = offset + RANGE_SIZE;
                            }
                            else
                            {
                                length = fileSize;
                            }
                            callback.onProgressUpdate(offset, fileSize);
                        }
                        else if (250 == responseCode)
                        {
                            bytes = result.getBody();
                            String status = null;
                            if (bytes != null)
                            {
                                try
                                {
                                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                    XmlPullParser xmlPullParser = factory.newPullParser();
                                    InputStream is = new ByteArrayInputStream(bytes, 0, bytes.length);
                                    xmlPullParser.setInput(is, "UTF-8");
                                    int event = xmlPullParser.getEventType();
                                    while (event != XmlPullParser.END_DOCUMENT)
                                    {
                                        switch (event)
                                        {
                                            case XmlPullParser.START_TAG:
                                                String name = xmlPullParser.getName();
                                                if ("results".equals(name))
                                                {
                                                    status = xmlPullParser.getAttributeValue(null, "status");
                                                }
                                                break;
                                        }
                                        event = xmlPullParser.next();
                                    }
                                }
                                catch (XmlPullParserException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // isNumeric guards parseInt; with no body or no results element,
                            // status stays null and only the loop ends.
                            if (RegexUtil.isNumeric(status) && (2001 == Integer.parseInt(status)))
                            {
                                PrinofenLog.e(tag, "downloadForGroup error: file does not exist");
                                callback.onExpired();
                            }
                            break;
                        }
                        else
                        {
                            PrinofenLog.e(tag, "downloadForGroup error: Is not a valid status code");
                            callback.onFailed();
                            break;
                        }
                    }
                    else
                    {
                        PrinofenLog.e(tag, "downloadForGroup request error : response = null");
                        break;
                    }
                }
                return null;
            }
        }) {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return url.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        if (!mExecutorDownload.isExecuting(ft))
        {
            mExecutorDownload.execute(ft);
        }
    }
    
    /**
     * Like downloadForGroup but always from 0, with the range also sent in the query string and an
     * action header added. Parameters are appended with '&', so they join a query string that url
     * already has.
     */
    public void downloadForGroupMultimedia(final String url, final long fileSize, final String fileName, final String ssic, final String clientType, final String clientVersionName, final DownloadCallback callback)
    {
        if (url == null || fileSize <= 0 || ssic == null || clientType == null || clientVersionName == null)
        {
            callback.onFailed();
            return;
        }
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                String fileType = FileUtils2.getFileExtension(fileName);
                if (!TextUtils.isEmpty(fileType))
                {
                    fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
                }
                byte[] bytes = null;
                long length = fileSize;
                PrinofenLog.d(tag, "downloadForGroupMultimedia." + fileName + ".multimediaFileSize=" + fileSize);
                long offset = 0;
                while (offset < length && offset < fileSize && length <= fileSize)
                {
                    HttpRequest2 request = new HttpRequest2(url + "&range=" + offset + "-" + length + "&type=audio", HttpRequest2.GET_METHOD);
                    request.addHeader("Cookie", "ssic=" + ssic);
                    request.addHeader("x-obvalin-action", Md5Util.computeStringMd5("Action-Download"));
                    request.addHeader("x-obvalin-agent", clientType + " " + clientVersionName);
                    request.addHeader("x-obvalin-range", "bytes=" + offset + "-" + length);
                    
                    request.setConnectTimeout(CONNECT_TIMEOUT);
                    request.setReadTimeout(LOADER_READ_TIMEOUT);
                    HttpResponse2 result = callback.getHttpResult(request);
                    
                    // A 200 counts only with a body; a 200 without one falls to the final branch
                    // and fails.
                    if (result != null && 200 == result.getResponseCode() && result.getBody() != null)
                    {
                        offset = length;
                        length = offset + RANGE_SIZE;
                        if (length <= fileSize)
                        {
                            length = offset + RANGE_SIZE;
                        }
                        else
                        {
                            length = fileSize;
                        }
                        callback.onProgressUpdate(offset, fileSize);
                    }
                    else if (result != null && 250 == result.getResponseCode())
                    {
                        // Code 250 with a body returns after parsing, calling onExpired only for
                        // status 2001 and nothing otherwise. Code 250 without a body calls
                        // onFailed.
                        bytes = result.getBody();
                        String status = null;
                        if (bytes != null)
                        {
                            try
                            {
                                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                XmlPullParser xmlPullParser = factory.newPullParser();
                                InputStream is = new ByteArrayInputStream(bytes, 0, bytes.length);
                                xmlPullParser.setInput(is, "UTF-8");
                                int event = xmlPullParser.getEventType();
                                while (event != XmlPullParser.END_DOCUMENT)
                                {
                                    switch (event)
                                    {
                                        case XmlPullParser.START_TAG:
                                            String name = xmlPullParser.getName();
                                            if ("results".equals(name))
                                            {
                                                status = xmlPullParser.getAttributeValue(null, "status");
                                            }
                                            break;
                                    }
                                    event = xmlPullParser.next();
                                }
                            }
                            catch (XmlPullParserException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            if (RegexUtil.isNumeric(status) && (2001 == Integer.parseInt(status)))
                            {
                                callback.onExpired();
                            }
                            return null;
                        }
                        callback.onFailed();
                        break;
                    }
                    else
                    {
                        callback.onFailed();
                        break;
                    }
                }
                return null;
            }
        }) {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return url.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        if (!mExecutorDownload.isExecuting(ft))
        {
            mExecutorDownload.execute(ft);
        }
    }
    
    /**
     * Queues downloadAudio as a plain Runnable on the audio pool. It has no done(), so an
     * exception thrown by downloadAudio reaches the pool instead of onFailed, and a rejected
     * Runnable is only logged by the handler.
     */
    public void downloadPublicPlatformAudio(final String url, final long fileSize, final String fileName, final String ssic, final String clientType, final String clientVersionName, final DownloadCallback callback)
    {
        Runnable RunNable = new Runnable() {

            @Override
            public void run()
            {
                downloadAudio(url, fileSize, fileName, ssic, clientType, clientVersionName, callback);
            }

            @Override
            public boolean equals(Object o)
            {
                // Equality by URL hash code, matching the FutureTasks of the other download paths;
                // this lets isExecuting spot an audio download already running for the same URL.
                return this.hashCode() == o.hashCode() ? true : false;
            }
            
            @Override
            public int hashCode() {
                return url.hashCode();
            }
        };
        if (!mDownloadAudio.isExecuting(RunNable))
        {
            mDownloadAudio.execute(RunNable);
        }
        
    }

    /**
     * Runs synchronously on the calling thread. flag is the URL. The standard Range header is
     * used, running from offset to length, and a 200 reply only counts with a body. The outcome
     * rules match downloadForGroupMultimedia: 250 with status 2001 calls onExpired, 250 with
     * another status returns silently, and every other reply calls onFailed.
     */
    public void downloadAudio(final String flag, final long sizeLocal, final String fileName, final String ssic, final String clientType, final String version, final DownloadCallback callback)
    {
        String fileType = FileUtils2.getFileExtension(fileName);
        if (!TextUtils.isEmpty(fileType))
        {
            fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
        }
        byte[] bytes = null;
        long offset = 0;
        long length = sizeLocal;
        // With sizeLocal 250000 the only request asks for bytes=0-250000; after a 200 reply,
        // offset and length both become 250000 and the loop stops.
        while (offset < length && offset < sizeLocal && length <= sizeLocal)
        {
            HttpRequest2 request = new HttpRequest2(flag, HttpRequest2.GET_METHOD);
            request.addHeader("Cookie", "ssic=" + ssic);
            request.addHeader("User-Agent", clientType + " " + version);     
            
            request.addHeader("Range", "bytes=" + offset + "-" + length);
            
            request.setConnectTimeout(CONNECT_TIMEOUT);
            request.setReadTimeout(LOADER_READ_TIMEOUT);
            HttpResponse2 result = callback.getHttpResult(request);      
            
            if (result != null && 200 == result.getResponseCode() && result.getBody() != null)
            {
                offset = length;
                length = offset + RANGE_SIZE;
                
                if (length <= sizeLocal)
                {
                    length = offset + RANGE_SIZE;
                }
                else
                {
                    length = sizeLocal;
                }
                callback.onProgressUpdate(offset, sizeLocal);
            }
            else if (result != null && 250 == result.getResponseCode())
            {
                bytes = result.getBody();
                String status = null;
                if (bytes != null)
                {
                    try
                    {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser xmlPullParser = factory.newPullParser();
                        InputStream is = new ByteArrayInputStream(bytes, 0, bytes.length);
                        xmlPullParser.setInput(is, "UTF-8");
                        int event = xmlPullParser.getEventType();
                        while (event != XmlPullParser.END_DOCUMENT)
                        {
                            switch (event)
                            {
                                case XmlPullParser.START_TAG:
                                    String name = xmlPullParser.getName();
                                    if ("results".equals(name))
                                    {
                                        status = xmlPullParser.getAttributeValue(null, "status");
                                    }
                                    break;
                            }
                            event = xmlPullParser.next();
                        }
                    }
                    catch (XmlPullParserException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    if (RegexUtil.isNumeric(status) && (2001 == Integer.parseInt(status)))
                    {
                        callback.onExpired();
                    }
                    return;
                }
                callback.onFailed();
                break;
            }
            else
            {
                callback.onFailed();
                break;
            }
        }
    }
    
    /* 
     * 下载公众平台的多媒体文件
     * @ param url                文件在服务器上的地址
     *        fileName            文件名称
     *        ssic                单点登录凭证
     *        clientType          客户端类型    
     *        clientVersionName   客户端版本号
     */
    public void downloadForPfMultimedia(final String url, final String fileName, final String ssic, final String clientType, final String clientVersionName, final DownloadCallback callback)
    {
        PrinofenLog.d("UpDownloader ", "retrievePfAudoFile() downloadForPfMultimedia() start");
        if (url == null || ssic == null || clientType == null || clientVersionName == null)
        {
            callback.onFailed();
            return;
        }
        
        // 512000 bytes is 500 × 1024. The inclusive Range 0-512000 covers up to 512001 bytes in
        // one request.
        final long multimediaFileSize = 512000L;   // 设定下载的大小，单位为B
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call()
            {
                // Every exception is caught inside call(), so done() never sees an
                // ExecutionException from this task. Failures are reported here, and a 200 reply
                // with a body fires no callback.
                try
                {
                    String fileType = FileUtils2.getFileExtension(fileName);
                    if (!TextUtils.isEmpty(fileType))
                    {
                        fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType.toLowerCase());
                    }
                    byte[] bytes = null;
                    HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD);
                    request.addHeader("Cookie", "ssic=" + ssic);
                    request.addHeader("User-Agent", clientType + " " + clientVersionName);
                    request.addHeader("Range", "bytes=" + 0 + "-" + multimediaFileSize);
                    
                    request.setConnectTimeout(CONNECT_TIMEOUT);
                    request.setReadTimeout(LOADER_READ_TIMEOUT);
                    HttpResponse2 result = callback.getHttpResult(request);
                    // Fails for a null reply, any code other than 200, or a 200 without a body;
                    // only code 250 with a body gets its status read.
                    if (result == null || 200 != result.getResponseCode() || result.getBody() == null)
                    {
                        if (result != null && 250 == result.getResponseCode())
                        {
                            bytes = result.getBody();
                            String status = null;
                            if (bytes != null)
                            {
                            
                                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                XmlPullParser xmlPullParser = factory.newPullParser();
                                InputStream is = new ByteArrayInputStream(bytes, 0, bytes.length);
                                xmlPullParser.setInput(is, "UTF-8");
                                int event = xmlPullParser.getEventType();
                                while (event != XmlPullParser.END_DOCUMENT)
                                {
                                    switch (event)
                                    {
                                        case XmlPullParser.START_TAG:
                                            String name = xmlPullParser.getName();
                                            if ("results".equals(name))
                                            {
                                                status = xmlPullParser.getAttributeValue(null, "status");
                                            }
                                            break;
                                    }
                                    event = xmlPullParser.next();
                                }
                                if (RegexUtil.isNumeric(status) && (2001 == Integer.parseInt(status)))
                                {
                                    callback.onExpired();
                                }
                                else
                                {
                                    callback.onFailed();
                                }
                                return null;
                            }
                        }
                        // Reached for null replies, other codes and 250 without a body; a 250 with
                        // a body has already returned after its own callback.
                        callback.onFailed();
                    }
                }
                catch (Exception e)
                {
                    callback.onFailed();
                }
                return null;
            }
        })
        {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "downloadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }

            @Override
            public int hashCode()
            {
                return url.hashCode();
            }

            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        PrinofenLog.d("UpDownloader ", "retrievePfAudoFile() add action into queue");
        // Queued without the isExecuting check the other downloads use, so repeated calls for one
        // URL each run.
        mExecutorDownload.execute(ft);
    }
    
    private void shutdownNow(ThreadPoolExecutor service)
    {
        // shutdownNow interrupts running tasks and returns those never started. Each returned task
        // is cancelled so that its done() reports onFailed.
        List<Runnable> runnables = service.shutdownNow();
        // Both pools passed in by destroy receive only FutureTasks from this class, which the cast
        // depends on.
        if (runnables != null)
        {
            for (Runnable runnable : runnables)
            {
                ((FutureTask<?>) runnable).cancel(true);
            }
            runnables.clear();
        }
    }
    
    /**
     * Shuts down the upload and download pools. After that, new submissions to them go to the
     * rejection handlers, which cancel the task so its done() reports onFailed.
     */
    public void destroy()
    {
        shutdownNow(mExecutorUpload);
        shutdownNow(mExecutorDownload);
    }
    
    /**
     * Multipart upload for the public platform with no check request. The first six bytes are
     * skipped and each request posts everything from the current position to the end. The server's
     * next-start-position steers the loop, and "accomplished" in any letter case ends it with the
     * download URL.
     */
    public void uploadForPublicPlatformMultimedia(final String uploadUrl, final File file, final String ssic, final UploadCallback callback)
    {
        if (uploadUrl == null || file == null || (file != null && !file.exists()) || ssic == null)
        {
            callback.onFailed();
            return;
        }
        FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                String mD5 = Md5Util.computeFileMd5(file);
                long size = file.length() - 6;
                String extension = FileUtils2.getFileExtension(file.getName());
                if (!TextUtils.isEmpty(extension))
                {
                    extension = extension.toLowerCase();
                }
                String checkResponse = null;
                if (TextUtils.isEmpty(checkResponse))
                {
                    byte[] body = null;
                    String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    String[] response = null;
                    long offset = 0 + 6;
                    while (offset < file.length())
                    {
                        long length = file.length();
                        // The end argument is the file length, so each request posts all remaining
                        // bytes after offset.
                        body = FileUtils2.readFileRange(file, offset, length);
                        // offset is passed in local-file positions, six included, unlike
                        // uploadForGroupMultimedia, which subtracts 6 before building its range.
                        response = getUploadResultForPublicPlatformMultimedia(uploadUrl, mD5, file.getName(), ssic, fileType, offset, body, callback);
                        // A 404 after the first request yields the one-element {"0"}, which fails
                        // this length check and ends with onFailed.
                        if (response != null && response.length == 3)
                        {
                            String str = response[2];
                            PrinofenLog.d("TAG", str);
                            if ("accomplished".equalsIgnoreCase(str))
                            {
                                callback.onSucceed(response[1]);
                                break;
                            }
                            else
                            {
                                if (RegexUtil.isNumeric(str))
                                {
                                    // The server's next position plus 6 gives the next read
                                    // position in the file; next=100 continues from file byte 106.
                                    offset = Long.parseLong(str) + 6;
                                    callback.onProgressUpdate(offset, file.length());
                                }
                            }
                        }
                        else
                        {
                            callback.onFailed();
                            return null;
                        }
                    }
                }
                else
                {
                    callback.onSucceed(null);
                }
                return null;
            }
        }) {
            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.InterruptedException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (ExecutionException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.ExecutionException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
                catch (CancellationException e)
                {
                    PrinofenLog.e(tag, "uploadForGroup.FutureTask.done.CancellationException : " + e.getCause() + " " + e.getMessage());
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode()
            {
                return file.hashCode();
            }
            
            @Override
            public boolean equals(Object o)
            {
                if (o != null && hashCode() == o.hashCode())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
        mExecutorUpload.execute(ft);
    }

    /**
     * Static request builder that reads the stored credential at call time. The overload below
     * takes the cookie value from the caller.
     */
    public static HttpRequest2 getDownLoadRequest(final String tempUrl, final String clientVersion)
    {
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
        request.addHeader("Cookie", "ssic=" + Account2.getCredential());
        request.addHeader("x-obvalin-agent", "Android " + clientVersion);
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(LOADER_READ_TIMEOUT);
        return request;
    }

    public static HttpRequest2 getDownLoadRequest(final String tempUrl, final String clientVersion, String cookie)
    {
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
        request.addHeader("Cookie", "ssic=" + cookie);
        request.addHeader("x-obvalin-agent", "Android " + clientVersion);
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(LOADER_READ_TIMEOUT);
        return request;
    }

    /**
     * Static twin of the instance getUploadRequest, taking the version text directly instead of
     * looking it up from the service.
     */
    public static HttpRequest2 getUploadRequest(final String tempUrl, final String clientVersion)
    {
        HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
        request.addHeader("Accept-Charset", "utf-8");
        request.addHeader("Content-Type", "multipart/form-data");
        request.addHeader("Cookie", "ssic=" + Account2.getCredential());
        request.addHeader("x-obvalin-agent", "Android " + clientVersion);
        request.setConnectTimeout(CONNECT_TIMEOUT);
        request.setReadTimeout(LOADER_READ_TIMEOUT);
        return request;
    }

    /**
     * Same exchange and result shape as getUploadResult: {upload, download, next-start-position}
     * from the last uri element, {"0"} for a 404 after offset 0, or null.
     */
    private String[] getUploadResultForPublicPlatformMultimedia(final String tempUrl, final String mD5, final String fileName, final String ssic, final String fileType, final long offset, final byte[] body, final UploadCallback callback)
    {
        String[] response = null;
        if (body != null)
        {
            HttpRequest2 request = new HttpRequest2(tempUrl, HttpRequest2.POST_METHOD);
            final String BOUNDARY = getNewBoundary();
            request.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The end is inclusive, offset plus body length minus one. With offset 6 and a
            // 1000-byte body the header reads bytes=6-1005.
            request.addHeader("Range", "bytes=" + offset + "-" + (offset + body.length - 1));
            request.addHeader("Cookie", "ssic=" + ssic);
            request.addHeader("Pragma", mD5);

            ByteArrayOutputStream baos = null;
            try
            {
                StringBuffer sbRequestBody = new StringBuffer();
                sbRequestBody.append("--").append(BOUNDARY).append("\r\n");
                sbRequestBody.append("Content-Disposition: form-data; name=\"UploadFile\"; filename=\"").append(fileName).append("\"\r\n");
                sbRequestBody.append("Content-Type: ").append(fileType).append("\r\n\r\n");
                baos = new ByteArrayOutputStream();
                baos.write(sbRequestBody.toString().getBytes("UTF-8"));
                baos.write(body);
                sbRequestBody.setLength(0);
                sbRequestBody.append("\r\n");
                sbRequestBody.append("--").append(BOUNDARY).append("--\r\n");
                baos.write(sbRequestBody.toString().getBytes("UTF-8"));
                sbRequestBody.setLength(0);
                baos.flush();
                request.setBody(baos.toByteArray());
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (baos != null)
                {
                    try
                    {
                        baos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            request.setConnectTimeout(CONNECT_TIMEOUT);
            request.setReadTimeout(LOADER_READ_TIMEOUT);
            HttpResponse2 result = callback.getHttpResult(request);
            if (result != null && 200 == result.getResponseCode())
            {
                byte[] body2 = result.getBody();
                if (body2 != null)
                {
                    try
                    {
                        XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                        xmlPullParser.setInput(new ByteArrayInputStream(body2, 0, body2.length), "UTF-8");

                        // The for loop advances with next() after each event, which is the same
                        // walk the while loops elsewhere perform.
                        for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser.next())
                        {
                            switch (event)
                            {
                                case XmlPullParser.START_TAG:
                                    String name = xmlPullParser.getName();
                                    if ("uri".equals(name))
                                    {
                                        response = new String[3];
                                        response[0] = xmlPullParser.getAttributeValue(null, "upload");
                                        response[1] = xmlPullParser.getAttributeValue(null, "download");
                                        response[2] = xmlPullParser.getAttributeValue(null, "next-start-position");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    catch (XmlPullParserException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (result != null && 404 == result.getResponseCode() && offset > 0)
            {
                response = new String[] { "0" };
            }
        }
        return response;
    }
    
    /**
     * Returns true only when a live center was found; it then stops that center and removes its
     * entry. An entry whose soft reference was cleared stays in the map, and false is returned.
     */
    public boolean stopTask(final int messageId)
    {
        boolean flag = false;
        synchronized (mUpDownloadTaskMap)
        {
            // Both levels are checked because the entry can exist while the collector has already
            // cleared the center it referred to.
            if (mUpDownloadTaskMap.get(messageId) != null && mUpDownloadTaskMap.get(messageId).get() != null)
            {
                mUpDownloadTaskMap.get(messageId).get().stop();
                mUpDownloadTaskMap.remove((Integer) messageId);
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * Drops the entry without stopping the center.
     */
    public void removeTask(final int messageId)
    {
        if (mUpDownloadTaskMap != null)
        {
            synchronized (mUpDownloadTaskMap)
            {
                mUpDownloadTaskMap.remove((Integer) messageId);
            }
        }
    }
    
    /**
     * Callers supply the transport: getHttpResult performs each request on the pool thread and
     * returns null for no reply, which every caller here treats as failure. onSucceed receives a
     * String URL or response value, or null.
     */
    public interface UploadCallback {
        public void onStart(final long totalBytes);

        public void onSucceed(final Object object);

        public void onFailed();

        public HttpResponse2 getHttpResult(final HttpRequest2 request);

        public void onProgressUpdate(long uploadedBytes, long totalBytes);
    }
    
    /**
     * onExpired signals a 404 reply or a status 2001 reply. Progress values are byte positions
     * against the total size the caller passed in.
     */
    public interface DownloadCallback {
        public void onStart(final long totalBytes);

        public void onSucceed(final String fileType, final String fileName);

        public void onFailed();

        public void onExpired();

        public void onProgressUpdate(long downloadedBytes, long totalBytes);

        public HttpResponse2 getHttpResult(final HttpRequest2 request);
    }
}
