/*
 * Uploads a file to the cloud in fixed-size blocks, one HTTP request at a time. The constructor
 * picks a block size from the file length. start3 creates a main-looper handler and sends block 0
 * through onSuccess. Each response either advances blockIndex and posts to the handler, retries
 * the same block after 15 seconds, or reports failure to the listener. When the last block
 * succeeds, the task is marked done. syncUploadTaskInfo asks the server how many bytes it already
 * holds, sets blockIndex from that, and restarts through start3. The cancelled and paused flags
 * stop the next block from being sent, and onTokenFailed resumes.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.FileTransTaskManager;
import cn.com.prinofen.cloudfile.bean.Upload1Result;
import cn.com.prinofen.cloudfile.exception.LocalException;
import cn.com.prinofen.cloudfile.request.ChunkUploadRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.text.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.xmlpull.v1.XmlPullParser;

/**
 * 上传文件块
 */
public class UploadTask {
    // 片的当前的断点（指的是第几片）
    private int blockIndex;
    /**
     * Set by onFailure. No method here clears it, so once set it stops every later block.
     */
    private boolean cancelled;
    private CaiyunFileUploadTask listener;
    /**
     * Retries of the current block. It is reset when a block succeeds and capped at 3.
     */
    private int retryCount;
    private long fileSize; // 文件的大小
    private File file2; // 待上传的文件
    /**
     * Any message it receives reports progress and sends the block at the current blockIndex.
     */
    private Handler handler;
    private PrinofenService service2;
    private int blockSize; // 片的大小
    private CaiyunTokenRsv token2;
    private Upload1Result task;
    /**
     * Retries across the whole file. It is never reset and is capped at 15.
     */
    private int fileRetryCount;
    private String taskId2;
    /**
     * Set by onCancel and cleared only by onTokenFailed.
     */
    private boolean paused;

    public UploadTask(File file2, Upload1Result task, CaiyunTokenRsv token, PrinofenService service) {
        this.file2 = file2;
        this.task = task;
        this.token2 = token;
        this.service2 = service;
        refreshAuthHeader();
    }
    
    // 根据文件大小选择片的大小
    private void refreshAuthHeader() {
        // Thresholds are strict: a 40000-byte file gets 8192-byte blocks, 100000 bytes gets 16384,
        // and exactly 262144 bytes gets 65536.
        fileSize = file2.length();
        if (fileSize < 64 * 1024) {
            blockSize = 8192;
        } else if (fileSize < 256 * 1024) {
            blockSize = 16384;
        } else {
            blockSize = 65536;
        }
        blockIndex = 0;
    }

    /**
     * The handler must exist before the first block goes out, because each block's response posts
     * to it.
     */
    public void start3(CaiyunFileUploadTask listener, final String taskId) {
        this.listener = listener;
        this.taskId2 = taskId;
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Reports bytes as blockIndex * blockSize; for example, block 3 at 16384 reports
                // 49152.
                onUploadProgress(taskId2, blockIndex * blockSize, fileSize);
                onSuccess();
            }
        };
        // Block 0 is sent directly, without a progress report.
        onSuccess();
    }

    public void onSuccess() {
        // The cast to long happens before the multiply. For blockIndex 6, blockSize 16384 and
        // fileSize 100000, start is 98304, and end is clamped from 114688 to 100000.
        final long start = (long) blockIndex * blockSize;
        long end = start + blockSize;
        if (end > fileSize) {
            end = fileSize;
        }
        // Returning leaves blockIndex unchanged, so a resume resends this same block.
        if (cancelled) {
            PrinofenLog.debug("UploadCYFile", "UploadBlockOfFile is cancle !!");
            return;
        }
        if (paused) {
            PrinofenLog.debug("UploadCYFile", "UploadBlockOfFile is pause !!");
            return;
        }
        byte[] body = FileUtils2.readRange(file2, start, end);
        PrinofenLog.debug("UploadCYFile", "UploadBlockOfFile()");
        PrinofenLog.debug("UploadCYFile", "thread->" + Thread.currentThread().getName()
                         + "  taskid->" + taskId2 + "  mCurTimes is: " + blockIndex + " start is: "
                         + start + " end is: " + end);
        
        if (body == null || body.length == 0) {
            PrinofenLog.debug("UploadCYFile", "body is empty!");
            // The exception propagates to whichever caller ran onSuccess, whether start3, the
            // handler or onTokenFailed.
            throw new LocalException("上传的文件没有内容！");
        }
        
        ChunkUploadRequest chunkRequest = new ChunkUploadRequest(token2, task, fileSize);
        // The range end is inclusive: for the example above this gives 98304 to 99999 with a
        // length of 1696.
        chunkRequest.setRange(start, end - 1, end - start);
        chunkRequest.writeBytes(body);
        HttpRequest2 httpRequest = chunkRequest.buildHttp();
        PrinofenLog.debug("UploadCYFile", "request:" + httpRequest.toString());
        
        httpRequest.setOnHttpResponse(new HttpResponseListener() {
            
            @Override
            public void onHttpResponse(HttpResponse2 response) {
                int responseCode = response.getBodyLength();
                byte[] content = response.getBody();
                if (content != null && content.length > 0) {
                    String contentStr = new String(content);
                    PrinofenLog.debug("UploadCYFile", "response is: " + contentStr);
                }
                if (responseCode == 200) {
                    // Success on the block that reaches the end finishes the file: 100000 bytes
                    // in 16384-byte blocks end with block 6, 32768 bytes with block 1.
                    if ((blockIndex + 1L) * blockSize < fileSize) {
                        blockIndex++;
                        // Sends the next block from the main looper after a progress report.
                        handler.sendEmptyMessage(1);
                        retryCount = 0;
                    } else {
                        PrinofenLog.debug("UploadCYFile", "taskId:" + taskId2 + ",文件上传成功！");
                        queryMobileNo();
                    }
                } else if (retryCount < 3 && fileRetryCount < 15) {
                    retryCount ++;
                    fileRetryCount ++;
                    PrinofenLog.debug("UploadCYFile", "taskId "+ taskId2 + ", blockRetryTime: " + retryCount + 
                            " fileRetryTime: " + fileRetryCount);
                    Message message = Message.obtain();
                    // A delay of 15 seconds before the handler resends.
                    handler.sendMessageDelayed(message, 1000 * 15);
                } else {
                    PrinofenLog.debug("UploadCYFile", "文件上传失败: taskId" +taskId2+", blockRetryTime "+retryCount+", fileRetryTime "+fileRetryCount);
                    // Either budget being exhausted reports failure instead of retrying.
                    runUpload();
                }
            }
        });
        
        service2.sendHttpRequest(httpRequest);
    }

    private void queryMobileNo() {
        // Runs only after the final block succeeds. It drops the task from the transfer manager,
        // stores status 5, and hands the task id back to the listener.
        FileTransTaskManager.getInstance().unregister(taskId2);
        CloudFileTaskStore.getInstance(service2).updateStatus(taskId2, 5);
        listener.removeUploadResultAndQueryGroupId(taskId2);
    }
    
    private void runUpload() {
        listener.onUploadFailed(taskId2);
    }

    private void onUploadProgress(String taskId, int progress, long total) {
        listener.onUploadProgress(taskId, progress, total);
    }
    
    /**
     * Replaces the listener and task id, then asks the server for the upload's current state so
     * the upload can resume. The body carries "gf01" plus the mobile number, and the task's
     * uploadTaskId and contentId.
     */
    public void syncUploadTaskInfo(CaiyunFileUploadTask listener, String taskId, 
                                   String mobileNo, String uploadToken, String x_auth_token) {
        this.listener = listener;
        this.taskId2 = taskId;
        String body = GetCaiyunInfo.wrapSyncUploadTaskRequestBody("gf01" + mobileNo,
                                                     task.uploadTaskId, task.contentId);
        HttpRequest2 hr2 = GetCaiyunInfo.wrapperSyncUploadInfo(body, token2, uploadToken);
        hr2.addHeader("x-huawei-ext-auth", x_auth_token);
        PrinofenLog.debug("UploadCYFile", "SyncUploadTaskInfo()");
        PrinofenLog.debug("UploadCYFile", "request: " + hr2.toString());
        PrinofenLog.debug("UploadCYFile", "body: " + body);
        hr2.setOnHttpResponse(new HttpResponseListener() {

            @Override
            public void onHttpResponse(HttpResponse2 response) {
                
                int responseCode = response.getBodyLength();
                PrinofenLog.debug("UploadCYFile", "response code：" + responseCode);
                if (responseCode == 200) {
                    byte[] content = response.getBody();
                    if (content != null && content.length > 0) {
                        String contentStr = new String(content);
                        PrinofenLog.debug("UploadCYFile", "content: " + contentStr);
                        try {
                            ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(
                                    contentStr.getBytes());
                            XmlPullParser xmlParser = Xml.newPullParser();
                            xmlParser.setInput(byteArrayInput, "UTF-8");
                            int eventType = xmlParser.getEventType();
                            String pgs = "0";
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    String tagName = xmlParser.getName();
                                    if ("taskID".equals(tagName)) {
                                        // Parsed values overwrite fields on the shared
                                        // Upload1Result, so later chunk requests built from it use
                                        // them.
                                        task.uploadTaskId = xmlParser.nextText();
                                    } else if ("uploadURL".equals(tagName)) {
                                        task.uploadUrl = xmlParser.nextText();
                                        PrinofenLog.debug("UploadCYFile",
                                                "current url: " + task.uploadUrl);
                                    } else if ("pgs".equals(tagName)) {
                                        pgs = xmlParser.nextText();
                                        // Integer division rounds down, so a partly sent block is
                                        // resent. For example, pgs 40000 with 16384-byte blocks
                                        // gives block 2 and resumes at byte 32768. A non-numeric
                                        // pgs throws and is caught below.
                                        blockIndex = Integer.parseInt(pgs) / blockSize;
                                        PrinofenLog.debug("UploadCYFile",
                                                "current times: " + blockIndex);
                                    } else if ("contentID".equals(tagName)) {
                                        task.contentId = xmlParser.nextText();
                                    }
                                    break;
                                default:
                                    break;
                                }
                                eventType = xmlParser.next();
                            }
                            // pgs stays "0" if the tag is absent. Resuming needs a non-empty
                            // upload URL and a pgs different from the file size; a pgs equal to
                            // fileSize also takes the failure path.
                            if (!TextUtils.isEmpty(task.uploadUrl)
                                    && (fileSize != Long.parseLong(pgs))) {
                                onUploadProgress(taskId2, blockIndex * blockSize, fileSize);
                                // Recreates the handler and sends the block at the synced index.
                                start3(listener, taskId);
                            }else{
                                PrinofenLog.debug("UploadCYFile",
                                        "上传断点同步失败，重新上传");
                                runUpload();
                            }
                        } catch (Exception e) {
                            // Any parse failure is reported to the listener as an upload failure.
                            e.printStackTrace();
                            runUpload();
                        }
                    } else {
                        runUpload();
                    }
                } else {
                    runUpload();
                }
            }
        });

        service2.sendHttpRequest(hr2);
    }

    public void onFailure() {
        cancelled = true;
    }

    public void onCancel() {
        paused = true;
    }

    /**
     * Clears paused and resends the current block at once. start3 or syncUploadTaskInfo must have
     * run first, because the response uses the handler and the listener.
     */
    public void onTokenFailed() {
        paused = false;
        onSuccess();
    }
}
