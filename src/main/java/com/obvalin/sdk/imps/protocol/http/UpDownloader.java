/*
 * Moves files between the device and an HTTP file server in 64 KB blocks. Uploads and downloads
 * each run one at a time on their own single-thread executor. An upload first asks the check URI
 * whether the server already has the file, then posts consecutive byte ranges, taking each next
 * offset from the server's range header, and can save its offset to a small record file on
 * external storage so a later call resumes from it. A download requests consecutive ranges and
 * hands each block to the callback with its position, while a thumbnail download is a single
 * request. Every task is a FutureTask whose done() turns any exception, interrupt or cancellation
 * into onFailed, and all HTTP traffic goes through the callback's getHttpResult.
 */
package com.obvalin.sdk.imps.protocol.http;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.util.FileUtil;
import com.obvalin.sdk.common.util.MatcherUtil;
import com.obvalin.sdk.common.util.PausableThreadPoolExecutor;
import com.obvalin.beside.utils.log.PriorityThreadFactory;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.imps.utils.NCFTPUri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpDownloader {
    private final String fTag = "UpDownloader";
    private final ThreadPoolExecutor mExecutorUpload;
    private final PausableThreadPoolExecutor mExecutorDownload;
    /**
     * A negative value means no size limit; checkSize compares file lengths against it.
     */
    private long mMaxShareContentSize = -1;
    /**
     * Extensions rejected by checkFileType, compared ignoring case; null allows every type.
     */
    private String[] mForbiddenShareContentType;
    /**
     * Block size for both transfers: 65536 bytes per request.
     */
    private static final long RANGE_SIZE = 64 * 1024;
    /**
     * Keys of uploads to stop, matched against the first query value of the upload fileUri.
     * Copy-on-write lets the caller's thread add keys while the upload worker calls contains and
     * remove.
     */
    private final CopyOnWriteArrayList<String> cancelFileTransferKeys;
    
    public void setMaxShareContentSize(long size) {
        mMaxShareContentSize = size;
    }
    
    public void setForbiddenShareContentType(String[] list) {
        mForbiddenShareContentType = list;
    }
    /**
     * True when no limit is set or the file is at most the limit: a limit of 1000 accepts a
     * 1000-byte file and rejects a 1001-byte one. Once a limit is set, a null file fails.
     */
    private boolean checkSize(File f) {
        return mMaxShareContentSize < 0 || (f != null && mMaxShareContentSize >= f.length());
    }
    /**
     * A file with no extension always passes. Otherwise the file fails on the first forbidden
     * entry that equals its extension ignoring case, so "JPG" in the list blocks "photo.jpg".
     */
    private boolean checkFileType(File f) {
        if (mForbiddenShareContentType != null) {
            String fExtension = FileUtil.getFileExtensionFromUrl(f.getName());
            for (String invalidType : mForbiddenShareContentType) {
                if (!TextUtils.isEmpty(fExtension) && fExtension.equalsIgnoreCase(invalidType)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Both executors have the same shape: core size 0, at most 1 thread, an unbounded queue and a
     * 5-second idle timeout. With core size 0, ThreadPoolExecutor still starts one worker when
     * none is alive. Tasks of each kind therefore run one at a time in queue order, and the thread
     * exits after 5 idle seconds.
     */
    public UpDownloader() {
        cancelFileTransferKeys = new CopyOnWriteArrayList<String>();
        
        mExecutorUpload = new PausableThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new PriorityThreadFactory("ExecutorUpload"),
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                // Because the queue is unbounded, rejection happens only after
                                // shutdown. Cancelling the task runs its done(), which reports
                                // onFailed, so a call made after destroy still gets a callback.
                                if (r instanceof FutureTask<?>) {
                                    ((FutureTask<?>) r).cancel(true);
                                }
                                if (LogF.DEBUG) {
                                    LogF.d(fTag, "mExecutorUpload.rejectedExecution.r = " + r);
                                }
                            }
                        });
        
        mExecutorDownload = new PausableThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("ExecutorDownload"),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // Same handling as for uploads: a download or thumbnail task submitted
                        // after destroy is cancelled and reports onFailed.
                        if (r instanceof FutureTask<?>) {
                            ((FutureTask<?>) r).cancel(true);
                        }
                        if (LogF.DEBUG) {
                            LogF.d(fTag, "mExecutorDownload.rejectedExecution.r = " + r);
                        }
                    }
                });
    }
    
    /**
     * URL-encoded ssic set by each upload call and sent as the ssic cookie value. The upload task
     * reads this field when it runs, not when it is queued.
     */
    String ssicEncode = "";
    /**
     * 64 characters from which multipart boundaries are drawn.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                    .toCharArray();
    
    /**
     * Returns 30 characters, each picked uniformly from MULTIPART_CHARS with a new Random.
     */
    private String getNewBoundary() {
        StringBuffer rt = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            rt.append(MULTIPART_CHARS[random.nextInt(MULTIPART_CHARS.length)]);
        }
        return rt.toString();
    }
    
    /**
     * The resume record is named after the file's name only, so files with the same name in
     * different folders share one record. Returns null when no record exists, otherwise the
     * comma-separated fields in stored order.
     */
    private String[] getImageUploadRecord(File file){
    	String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+StoreConfig.DIR_PUBLLIC_ROOT+StoreConfig.DIR_UPLOAD+File.separator+file.getName();
    	File record = Environment.getExternalStoragePublicDirectory(recordPath);
    	if (!record.exists()) {
            return null;
        }
        return FileUtil.readFileToString(record).split(",");
    }
    
    /**
     * Removes the resume record for this file name if one exists; a missing record is not an
     * error.
     */
    private void deleteImageUploadRecord(File file){
    	String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+StoreConfig.DIR_PUBLLIC_ROOT+StoreConfig.DIR_UPLOAD+File.separator+file.getName();
    	File record = Environment.getExternalStoragePublicDirectory(recordPath);
        if (record.exists()) {
        	record.delete();
        }
    }
    
    /**
     * Creates the record and its parent directories when absent, then overwrites its whole
     * content, so only the latest offset is kept.
     */
    private void cacheImageUploadRecord(File file,long rangeEnd,String fileUri,String checkUri){
    	String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+StoreConfig.DIR_PUBLLIC_ROOT+StoreConfig.DIR_UPLOAD+File.separator+file.getName();
    	File record = Environment.getExternalStoragePublicDirectory(recordPath);
    	if (!record.exists()) {
            FileUtil.createNewFileAndParentDir(record);
        }
    	// The record is stored as "offset,fileUri,checkUri", and the offset and fileUri fields are
    	// read back through getImageUploadRecord.
    	FileUtil.writeStringToFile(record,rangeEnd+","+fileUri+","+checkUri);
    }
    
    /**
     * Returns at once after queuing; all later results arrive through callback on the upload
     * thread. checkUri is queried first, and fileUri is the base for each block URI. fileUri must
     * contain '=' so its first query value can serve as the cancel key. suportSend turns on
     * reading, deleting and writing the resume record. callback must be non-null, since even the
     * argument check reports through it.
     */
    public void upload(boolean suportSend,
                    final String checkUri, final String fileUri, 
                    final String clientType, final String clientVersion,
                    final File file, String ssic, String uuid,
                    final UploadCallback callback) {
        // A missing argument or a nonexistent file fails on the caller's thread, before any task
        // is queued.
        if (checkUri == null || fileUri == null || clientType == null || clientVersion == null ||
                        file == null || (file != null && !file.exists()) || ssic ==null) {
            callback.onFailed();
            return;
        }
        
        try {
			// UTF-8 is always supported, so this catch only satisfies the checked exception.
			ssicEncode = URLEncoder.encode(ssic, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // call() runs on the upload thread; its Void result carries nothing, and every outcome
        // goes through callback.
        FutureTask<Void> mHttpUpload = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                long offset = 0;
                // The file length is read once. An empty file skips the loop and reports
                // onFailed.
                final long fileLength = file.length();
                // Lowercasing lets "PNG" and "png" map to the same MIME type below.
                String fileExt = FileUtil.getFileExtensionFromUrl(file.getName());
                if (!TextUtils.isEmpty(fileExt)) {
                    fileExt = fileExt.toLowerCase();
                }
                
                //先向服务器获取文件状态，如果文件已存在，直接返回下载Uri
                String downloadUri = getCheckResult(checkUri,ssicEncode, clientType, clientVersion, callback);
                // A non-empty result ends the task with onSucceed before any block is read or any
                // record is touched.
                if (!TextUtils.isEmpty(downloadUri)) {
                    callback.onSucceed(downloadUri);
                    return null;
                }
                
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                //判断是否需要断点续传，如需要读取断点记录
                if (suportSend) {
                	// The saved offset is used only when the record's second field equals this
                	// fileUri, so a record left by another upload of a same-named file is ignored.
                	// Because the record is removed either way, a later stop must write it again
                	// to stay resumable.
                	String[] uploadRecord = getImageUploadRecord(file);
                	if(uploadRecord != null){
                		if (uploadRecord.length > 1 && fileUri.equals(uploadRecord[1])) {
                			offset = Long.parseLong(uploadRecord[0]);
                		}
                		//清除断点续传缓存
                		deleteImageUploadRecord(file);
                	}
				}
                // Takes the value of the first query parameter: for "...?md5=abc&size=9" the key
                // is "abc". A fileUri without '=' throws here, and done() turns that into
                // onFailed.
                String fileUriKey = fileUri.split("=")[1].split("&")[0];
                // Also catches a saved offset at or beyond the current file length.
                if (offset >= fileLength) {
                    callback.onFailed();
                    return null;
                }
                while (offset < fileLength) {
                	// The check runs once per block, before its request, so a cancel takes effect
                	// only between blocks. Removing the key keeps it from stopping a later upload
                	// with the same key. The task then returns without calling any callback
                	// method.
                	if (cancelFileTransferKeys.contains(fileUriKey)) {
                		LogF.d(fTag, "user cancel file upload. fileMd5:" + fileUriKey + " file:" + file.getName());
                		cancelFileTransferKeys.remove(fileUriKey);
                		if (suportSend) {
							cacheImageUploadRecord(file, offset, fileUri, downloadUri);
						}
                		return null;
					}
                    //上传
                    long rangeEnd = offset + RANGE_SIZE - 1 > file.length() - 1
                                    ? file.length() - 1 : offset + RANGE_SIZE - 1;
                    // The block URI takes an exclusive end, hence rangeEnd + 1.
                    String fileUriLoad = NCFTPUri.getBlockUploadUri(fileUri,offset,rangeEnd+1);
                    // The int cast cannot overflow, since a block is at most RANGE_SIZE bytes.
                    byte[] fileData = FileUtil.getByetsFromFile(file, offset, (int)(rangeEnd - offset + 1));
                    String[] uploadResult = getUploadResult(fileUriLoad, ssicEncode,clientType, clientVersion, mimeType, offset, fileData, callback);
                    
                    if (uploadResult !=null && uploadResult.length >= 2) {
                        // The part after the dash in the x-obvalin-range header becomes the next
                        // offset. For example, "0-65536" resumes at 65536. A value at or past
                        // fileLength means the server holds the whole file, and element 2 is
                        // reported as the result.
                        long tempLen = Long.parseLong(uploadResult[1].split("-")[1]);
                        if(tempLen < fileLength){
                    		if(MatcherUtil.isDigit(uploadResult[1].split("-")[1])){
                    			String[] range = uploadResult[1].split("-");
                        		offset = Long.parseLong(range[1]);
                        		// Progress reports the byte count the server confirmed, not the
                        		// bytes just sent.
                        		callback.onProgressUpdate(offset, fileLength);
                        	}else{
                        		//暂时中断的处理机制
                        		if (suportSend) {
									cacheImageUploadRecord(file, tempLen, fileUri, downloadUri);
									callback.onFailed();
								}
                        		return null;
                        	}
                    	}else{
                    		callback.onSucceed(uploadResult[2]);
                                return null;
                    	}
                    } else {
                    	// No parsed result stops the upload at the current offset, which is saved
                    	// first when resuming is on. This covers a non-200 status, a missing file
                    	// element, a non-200 resultcode and a parse error.
                    	if (suportSend) {
                    		//暂时中断的处理机制
                    		cacheImageUploadRecord(file, offset, fileUri, downloadUri);
						}
                        callback.onFailed();
                        return null;
                    }
                }
                
                return null;
            }
            
        }) {
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "upload.FutureTask.done.InterruptedException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                } catch (ExecutionException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "upload.FutureTask.done.ExecutionException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                } catch (CancellationException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "upload.FutureTask.done.CancellationException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode() {
                // Task identity follows the File, so two uploads of the same File give equal hash
                // codes.
                return file.hashCode();
            }
            
            @Override
            public boolean equals(Object o) {
                // Equality rests on hash codes alone, so any object whose hashCode matches
                // compares equal, including one of another type.
                return o != null && this.hashCode() == o.hashCode();
            }
        };
       // Uploads queue behind each other with no queue clearing, unlike downloads.
       mExecutorUpload.execute(mHttpUpload);
        
    }
    
    /**
     * Builds an uppercase hex string of the bytes, two digits per byte.
     */
    public static void printHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255, so -1 becomes "ff" rather than a
            // sign-extended int.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                // Pads single digits: 0x0A gives "0a", then "0A" after toUpperCase.
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
    }
    
    /**
     * Sends a GET to checkUri and returns the downloadurl attribute of a file element when the
     * server reports the file as stored. Returns null on a null response, a non-200 status, an
     * empty body, a non-200 resultcode or a parse error.
     */
    private String getCheckResult(String checkUri, String ssic, String clientType, String clientVersion,
            final UploadCallback callback) {
        String uriLoad = null;
        //查询服务器是否已存在该文件
        final HttpRequest request = new HttpRequest(checkUri, HttpRequest.GET);
        // no-cache keeps intermediate caches from answering with a stale file status.
        request.addHeader("Cache-Control", "no-cache");
        request.addHeader("Accept-Charset", "utf-8");
        request.addHeader("Cookie", "ssic="+ssic);
        request.addHeader("x-obvalin-agent", clientType + " " + clientVersion);
        final HttpResponse response = callback.getHttpResult(request);
        
        if (response != null && 200 == response.getResponseCode()) {
            final byte[] info = response.getBytes();
            if (info != null) {
                try {
                    XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
                    XmlPullParser xr = fac.newPullParser();
                    xr.setInput(new ByteArrayInputStream(info, 0, info.length), "UTF-8");
                    String resultcode = null;
                    // File elements are read only once a preceding results element has set a
                    // resultcode that MatcherUtil.isDigit accepts, which guards parseInt. If
                    // several file elements qualify, the last one's URL wins.
                    int eventType = xr.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String tagname = xr.getName();
                                if ("results".equals(tagname)) {
                                    resultcode = xr.getAttributeValue(null, "resultcode");
                                } else if ("file".equals(tagname) && MatcherUtil.isDigit(resultcode)) {
                                    int resultCodeInt = Integer.parseInt(resultcode);
                                    if (200 == resultCodeInt) {
                                    	uriLoad = xr.getAttributeValue(null, "downloadurl");
                                    }
                                }
                                break;
                        }
                        eventType = xr.next();
                    }
                    
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        }
        return uriLoad;
    }
    
    /**
     * Posts one block as the raw request body. Returns {id, x-obvalin-range header, url} when both
     * the HTTP status and the XML resultcode are 200, or null otherwise. The caller parses element
     * 1 as "start-end" to find the next offset.
     */
    private String[] getUploadResult(String uriLoad, String ssic, String clientType, String clientVersion,
                    String mimeType, long start,byte[] fileData,
                    final UploadCallback callback) {
        String[] uploadResult = null;
        // A null block skips the request and yields null, which upload treats as a failure.
        if (null != fileData) {
            final HttpRequest request = new HttpRequest(uriLoad, HttpRequest.POST);
            request.addHeader("Accept-Charset", "utf-8");
            request.addHeader("Content-Type", "multipart/form-data");
            request.addHeader("Cookie", "ssic="+ssic);
            request.addHeader("x-obvalin-agent", clientType + " " + clientVersion);
            request.setBody(fileData); 
            // 6 s to connect and 60 s to read, the same values that CONNECT_TIMEOUT and
            // LOADER_READ_TIMEOUT give downloads.
            request.setConnectTimeout(6 * 1000);
            request.setReadTimeout(60 * 1000);
            final HttpResponse response = callback.getHttpResult(request);
            if (response != null && 200 == response.getResponseCode()) {
                final byte[] body = response.getBytes();
                if (body != null) {
                    try {
                        XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
                        XmlPullParser xr = fac.newPullParser();
                        xr.setInput(new ByteArrayInputStream(body, 0, body.length), "UTF-8");
                        String resultcode = null;
                        int eventType = xr.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    String tagname = xr.getName();
                                    if ("results".equals(tagname)) {
                                        resultcode = xr.getAttributeValue(null, "resultcode");
                                    } else if ("file".equals(tagname) && MatcherUtil.isDigit(resultcode)) {
                                        if (200 == Integer.parseInt(resultcode)) {
                                            uploadResult = new String[3];
                                            uploadResult[0] = xr.getAttributeValue(null, "id");
                                            // If the response lacks the x-obvalin-range header,
                                            // this throws a NullPointerException. That is not
                                            // caught here, so the upload task ends with onFailed
                                            // through done().
                                            uploadResult[1] = response.getHeaderFields().get("x-obvalin-range").get(0);
                                            uploadResult[2] = xr.getAttributeValue(null, "url");
                                        }
                                    }
                                    break;
                            }
                            eventType = xr.next();
                        }
                        
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uploadResult;
    }
    
    /**
     * Download timeouts in milliseconds: 6 s to connect and 60 s to read each block.
     */
    private static final int CONNECT_TIMEOUT = 6 * 1000;
    
    private static final int LOADER_READ_TIMEOUT = 60 * 1000;
    
    /**
     * Fetches fileSize bytes in 64 KB blocks and calls onSucceed once per block with its start
     * offset. The callback must write each block at that position to rebuild the file. Queuing a
     * download cancels every other waiting task on the download executor.
     */
    public void download(final String fileUri, final long fileSize, final String ssic,
                    final DownloadCallback callback) {
        if (fileUri == null || ssic == null) {
            callback.onFailed();
            return;
        }
        
        FutureTask<Void> mHttpDownload = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                long start = 0;
                long rangeEnd = 0;    
                // The first block is shorter when the file is. A fileSize of 0 gives rangeEnd -1,
                // so the loop never runs and no callback method is called.
                long rangeSize = fileSize < RANGE_SIZE ? fileSize : RANGE_SIZE;
                rangeEnd = start + rangeSize - 1;
                String mimeType = null;
                //分段下载
                while (start <= rangeEnd && rangeEnd < fileSize) {
                    String fileDownloadUri = NCFTPUri.getBlockDownloadUri(fileUri,start,rangeEnd+1);
                    //请求当前分段
                    final HttpRequest request = new HttpRequest(fileDownloadUri, HttpRequest.GET);
                    // The ssic is encoded on every request; UTF-8 is always supported.
                    request.addHeader("Cookie", "ssic="+URLEncoder.encode(ssic, "UTF-8"));

                    request.setConnectTimeout(CONNECT_TIMEOUT);
                    request.setReadTimeout(LOADER_READ_TIMEOUT);

                    final HttpResponse response = callback.getHttpResult(request);
                    if (response != null && 200 == response.getResponseCode()) {
                        final byte[] body = response.getBytes();
                        if (body != null) {
                            // mimeType keeps the last non-empty Content-Type seen, so a block
                            // without the header reuses the earlier value.
                            final List<String> list = response.getHeaderFields().get("Content-Type");
                            if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0))) {
                                mimeType = list.get(0);
                            }
                            callback.onSucceed(mimeType, null, body, start);

                            start = rangeEnd + 1;
                            // Clamps the next block's last byte to fileSize - 1.
                            rangeEnd = (start + RANGE_SIZE <= fileSize ? start + RANGE_SIZE
                                            : fileSize) - 1;

                            // Reported after onSucceed, with start already moved past the
                            // delivered block.
                            callback.onProgressUpdate(start, fileSize);
                        } else {
                            // A 404 goes to onExpired and any other failure to onFailed. Either
                            // way the download stops, and earlier blocks stay delivered.
                            if (response != null && 404 == response.getResponseCode()) {
                                callback.onExpired();
                            } else {
                                callback.onFailed();
                            }
                            break;
                        }
                    } else {
                        if (response != null && 404 == response.getResponseCode()) {
                            callback.onExpired();
                        } else {
                            callback.onFailed();
                        }
                        break;
                    }
                }
                
                return null;
            }
            
        }) {
            
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "download.FutureTask.done.InterruptedException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                } catch (ExecutionException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "download.FutureTask.done.ExecutionException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                } catch (CancellationException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "download.FutureTask.done.CancellationException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode() {
                // Identity follows the URI, so two downloads of the same fileUri give equal hash
                // codes.
                return fileUri.hashCode();
            }
            
            @Override
            public boolean equals(Object o) {
                return o != null && this.hashCode() == o.hashCode();
            }
        };
        
        // Clearing the queue cancels every waiting download and thumbnail task, so their
        // callbacks get onFailed. Only the running task and this new one remain.
        if (!mExecutorDownload.getQueue().isEmpty()) {
            cancelQueued(mExecutorDownload);
        }
        if (!mExecutorDownload.contains(mHttpDownload)) {
            mExecutorDownload.execute(mHttpDownload);
        }
    }
    
    /**
     * Fetches thumbUrl in one GET with no range and delivers the whole body at position 0. It
     * shares the download executor, so it waits behind a running file download.
     */
    public void downloadThumb(final String thumbUrl, final String ssic,
            final DownloadCallback callback) {
        if (thumbUrl == null || ssic == null) {
            callback.onFailed();
            return;
        }
        
        FutureTask<Void> mHttpDownload = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                
                final HttpRequest request = new HttpRequest(thumbUrl, HttpRequest.GET);
                request.addHeader("Cookie", "ssic="+URLEncoder.encode(ssic, "UTF-8"));
                
                request.setConnectTimeout(CONNECT_TIMEOUT);
                request.setReadTimeout(LOADER_READ_TIMEOUT);
                
                final HttpResponse response = callback.getHttpResult(request);
                if (response != null && 200 == response.getResponseCode()) {
                    final byte[] body = response.getBytes();
                    if (body != null) {
                        String mimeType = null;
                        final List<String> list = response.getHeaderFields().get("Content-Type");
                        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0))) {
                            mimeType = list.get(0);
                        }
                        callback.onSucceed(mimeType, null, body, 0);
                    } else {
                        if (response != null && 404 == response.getResponseCode()) {
                            callback.onExpired();
                        } else {
                            callback.onFailed();
                        }
                    }
                } else {
                    if (response != null && 404 == response.getResponseCode()) {
                        callback.onExpired();
                    } else {
                        callback.onFailed();
                    }
                }

                return null;
            }
            
        }) {
            
            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "download.FutureTask.done.InterruptedException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                } catch (ExecutionException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "download.FutureTask.done.ExecutionException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                } catch (CancellationException e) {
                    if (LogF.DEBUG) {
                        LogF.e(fTag, "download.FutureTask.done.CancellationException : "
                                        + e.getCause() + " " + e.getMessage());
                    }
                    callback.onFailed();
                }
            }
            
            @Override
            public int hashCode() {
                return thumbUrl.hashCode();
            }
            
            @Override
            public boolean equals(Object o) {
                return o != null && this.hashCode() == o.hashCode();
            }
        };
        
        // Same queue clearing as download, so a new thumbnail request also cancels a waiting file
        // download.
        if (!mExecutorDownload.getQueue().isEmpty()) {
            cancelQueued(mExecutorDownload);
        }
        if (!mExecutorDownload.contains(mHttpDownload)) {
            mExecutorDownload.execute(mHttpDownload);
        }
    }
    
    /**
     * shutdownNow() returns tasks that never started. Cancelling them runs each task's done(), so
     * each caller gets onFailed once.
     */
    /** Cancels every waiting task, so its done() reports onFailed. */
    private void cancelQueued(ThreadPoolExecutor executor) {
        Runnable queued;
        // poll removes each task before it is cancelled. The cast holds because this class only
        // submits FutureTasks to its executors.
        while ((queued = executor.getQueue().poll()) != null) {
            ((FutureTask<?>) queued).cancel(true);
        }
    }

    private void shutdownNow(ThreadPoolExecutor mExecutor) {
        // Also interrupts the running worker and stops the executor for good, so later execute
        // calls reach the rejection handler.
        List<Runnable> list = mExecutor.shutdownNow();
        if (list != null) {
            for (Runnable r : list) {
                ((FutureTask<?>) r).cancel(true);
            }
            list.clear();
        }

    }
    
    /**
     * fileKey must equal the first query value of the target upload's fileUri, and downloads never
     * check these keys. Duplicates are skipped. A key stays until that upload's loop sees it or
     * destroy clears it, so a key set before the upload starts stops it at its first block.
     */
    public void setCancelFileTran(String fileKey){
    	if (cancelFileTransferKeys != null && !cancelFileTransferKeys.contains(fileKey)) {
    		cancelFileTransferKeys.add(fileKey);
		}
    }
    
    /**
     * Ends this instance for good: both executors reject later tasks, so later upload, download
     * and downloadThumb calls report onFailed through the rejection handler. Pending cancel keys
     * are dropped.
     */
    public void destroy() {
        shutdownNow(mExecutorUpload);
        shutdownNow(mExecutorDownload);
        cancelFileTransferKeys.clear();
    }
    
    /**
     * Upload results and HTTP transport. Methods are called on the upload thread, except onFailed
     * for invalid arguments, which runs on the caller's thread.
     */
    public interface UploadCallback {
        
        public void onProgressUpdate(long current, long total);
        
        /**
         * Receives the downloadurl when the server already had the file, otherwise the url from
         * the final block's response.
         */
        public void onSucceed(String resourceid);
        
        public void onFailed();
        
        /**
         * Performs the request; returning null counts as a failed request.
         */
        public HttpResponse getHttpResult(HttpRequest request);
    }
    
    /**
     * Download results and HTTP transport. A file download may call onSucceed many times, once per
     * block.
     */
    public interface DownloadCallback {
        
        /**
         * name is null in every call made here. position is the byte offset of data within the
         * file, and 0 for thumbnails.
         */
        public void onSucceed(String mimeType, String name, byte[] data, long position);
        
        public void onProgressUpdate(long current, long total);
        
        public void onFailed();
        
        /**
         * Called when the server answers with HTTP 404.
         */
        public void onExpired();
        
        public HttpResponse getHttpResult(HttpRequest request);
    }
}
