/*
 * Downloads one cloud file, identified by a content id, in two stages and reports the outcome to
 * the task store, the task manager and listening screens. readIntent gathers the file details,
 * builds the local path and records the task. doRequest then asks the server for a download URL
 * and hands that URL to a resumable HttpDownloader. The downloader callbacks and the pause, resume
 * and cancel callbacks each write a status for taskId into CloudFileTaskStore: 1 when queued or
 * resumed, 2 on success, 3 on failure, 4 when paused, 0 when cancelled and 6 when the server file
 * is gone. When shareSource is set, chat message records are also updated.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.CloudFileListener;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.FileTransTaskManager;
import cn.com.prinofen.cloudfile.MessageDbUtils;
import cn.com.prinofen.cloudfile.ValueHolder;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.cloudfile.bean.request.DownloadRequest;
import cn.com.prinofen.cloudfile.exception.LocalException;
import cn.com.prinofen.cloudfile.exception.ServerException;
import cn.com.prinofen.cloudfile.request.UploadRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class ContentIdDownloadTask extends CloudFileOperation implements CloudFileListener {


    /**
     * Sent in the first-stage request to name the server file.
     */
    private String contentId;
    private String taskId;
    /**
     * Supplies the name, size, file id and taskId; readIntent dereferences it at once, so the
     * launching intent must carry it.
     */
    private FileRTO fileInfo;
    private String localPath;
    private String fileName;
    /**
     * A value of zero makes startDownload refuse to start.
     */
    private long fileSize;
    /**
     * Filled only when the first-stage result code is "0".
     */
    private String downloadUrl;

    /**
     * Defaults to 0. A value of 1 drives conversation broadcasts and message updates on every
     * outcome; 2 only marks a received status on success.
     */
    private int shareSource;
    /**
     * Stays 0 when the conversation extra is missing or empty.
     */
    private long conversationId;
    private boolean redownload;
    /**
     * Created by each startDownload call, so a resume replaces the old instance. Pause and cancel
     * call it directly, so they need startDownload to have run first.
     */
    private HttpDownloader downloader;
    /**
     * Set while paused or after a cancel, so that a failure report from the cancelled downloader
     * leaves status 4 or 0 in place.
     */
    private boolean paused;

    public ContentIdDownloadTask(PrinofenService service) {
        super(service);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        contentId = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID");
        fileInfo = this.intent.getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");
        redownload = this.intent.getBooleanExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_FILE_REDOWNLOAD", false);
        fileName = fileInfo.getFileName();
        fileSize = fileInfo.getFileSize();
        prepareLocalPath();
        taskId = fileInfo.getTaskId();
        shareSource = this.intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE",0);
        String sss = this.intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
        if (!TextUtils.isEmpty(sss)) {
            // Non-numeric text makes Long.valueOf throw NumberFormatException, which leaves
            // readIntent before enqueue runs.
            conversationId =Long.valueOf(sss);
        }
        enqueue();
    }

    @Override
    protected void doRequest() {
        try {
            requestDownloadUrl();
        } catch (Exception e) {
            e.printStackTrace();
            PrinofenLog.error("DownloadFileByContentID", "taskId:" + taskId + ", 下载失败:" + e.toString());
            notifyFailed();
        }
    }


    /**
     * Any result other than "0" or "9149" is raised as a ServerException carrying that code, and
     * so is a missing result attribute, which gives a null code. doRequest turns that exception
     * into notifyFailed.
     */
    private void requestDownloadUrl() {
        ValueHolder<String> log = requestFirstStage();
        String result = log.getKey();
        if ("0".equals(result)) {
            downloadUrl = log.getValue();
            startDownload();
        } else if ("9149".equals(result)) {
            // 9149: 服务端文件已不存在
            notifyFileNotExist();
        } else {
            throw new ServerException(result, "");
        }
    }


    /**
     * A first download inserts a fresh record with status 1 and zero bytes done. A redownload
     * keeps its existing record and only sets it back to status 1.
     */
    private void enqueue() {
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        if (!redownload) {
            CloudFileTaskStore.TransferRecord record = new CloudFileTaskStore.TransferRecord(
                    targetUri,
                    fileInfo.getFileName(),
                    localPath,
                    fileInfo.getFileSize(),
                    fileInfo.getFileId(),
                    taskId,
                    1,
                    0L,
                    1
            );
            store.insertRecord(record);
        } else {
            store.updateStatus(taskId, 1);
        }
    }

    /**
     * Wraps the content-id request in an UploadRequest together with the inherited token, clientId
     * and authHeader, then sends it through the service.
     */
    private ValueHolder<String> requestFirstStage() {
        DownloadRequest attachment = new DownloadRequest(mobileNo, contentId, groupId);
        UploadRequest request = new UploadRequest(token, attachment, clientId);
        request.setExtAuth(authHeader);

        HttpRequest2 request_header = request.buildHttp();
        String request_body = request.getBodyText();

        PrinofenLog.debug("DownloadFileByContentID", "downloadFile1()");
        PrinofenLog.debug("DownloadFileByContentID", "request_header: " + request_header);
        PrinofenLog.debug("DownloadFileByContentID", "request_body:" + request_body);
        HttpResponse2 response = service.executeHttpRequest(request_header);
        ValueHolder<String> value = null;
        // value stays null unless there is a response, the length check passes and the body is
        // non-empty. Any miss ends in a ServerException with code "-100".
        if (response != null) {
            if (200 == response.getBodyLength()) {
                byte[] content = response.getBody();
                PrinofenLog.debug("DownloadFileByContentID", "content: " + content.toString());
                if (content != null && content.length > 0) {
                    String response_body = new String(content);
                    PrinofenLog.debug("DownloadFileByContentID", "response body: " + response_body);
                    value = queryGroupId(response_body);
                }
            }
        }
        if (value == null) {
            throw new ServerException("-100","下载第一阶段server，返回异常！");
        }

        return value;
    }


    /**
     * Walks the XML events into one holder, whose key is the first attribute of a "result" tag,
     * whatever that attribute's name. Its value is the text of a "String" tag. For example, a body
     * holding a result tag with attribute 0 and a String tag with text u yields key "0" and value
     * "u". A later tag of the same name overwrites the earlier one. Any parse error becomes a
     * LocalException.
     */
    private ValueHolder<String> queryGroupId(String bodyData) {
        try {
            ValueHolder<String> log = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(bodyData.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(bais, "UTF-8");
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so the holder exists before
                        // any tag is seen.
                        log = new ValueHolder<String>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("result".equals(name)) {
                            String result = parser.getAttributeValue(0);
                            log.setKey(result);
                        } else if ("String".equals(name)) {
                            String downloadPath = parser.nextText();
                            log.setValue(downloadPath);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            return log;
        } catch (Exception e) {
            e.printStackTrace();
        }

       throw new LocalException("解析第一阶段下载响应结果出错！");
    }


    /**
     * Each guard throws a LocalException. Under doRequest that becomes status 3, while a call from
     * the resume callback lets the exception propagate to its caller.
     */
    private void startDownload() {
        if (TextUtils.isEmpty(downloadUrl)) {
            PrinofenLog.error("DownloadFileByContentID", "download file2: downloadUrl is empty!");
            throw new LocalException("下载第二阶段的url为空！");
        }
        if (TextUtils.isEmpty(localPath)) {
            PrinofenLog.error("DownloadFileByContentID", "download file2: file local path is empty!");
            throw new LocalException("下载文件的本地存储路径为空！");
        }
        if (fileSize == 0) {
            PrinofenLog.error("DownloadFileByContentID", "download file2: file size not specify!");
            throw new LocalException("未指定下载的文件的大小！");
        }

        // The local path and size stay the same across calls, and MODE_RESUMABLE is used for every
        // download.
        downloader = new HttpDownloader(taskId, downloadUrl, localPath, fileSize,
                HttpDownloader.MODE_RESUMABLE, new HttpDownloader.Listener2() {
            @Override
            public void onStart(Serializable serializable) {

            }

            @Override
            public void onProgress(long index, long max) {
                PrinofenLog.debug("DownloadFileByContentID", "taskId:" + taskId + ", 文件下载进度：" + index + "/" + max);
                ContentIdDownloadTask.this.onProgress(index, max);
            }

            @Override
            public void onSuccess(String result, String md5) {
                PrinofenLog.debug("DownloadFileByContentID", "taskId:" + taskId + ", 文件下载成功!");
                notifySuccess();
            }

            @Override
            public void onFailed() {
                PrinofenLog.error("DownloadFileByContentID", "taskId:" + taskId + ", 文件下载失败!!!");
                // A failure caused by pause or cancel is ignored here, so status 4 or 0 stays in
                // place.
                if (!paused)
                    notifyFailed();
            }

            @Override
            public void onNotFound() {
                PrinofenLog.error("DownloadFileByContentID", "taskId:" + taskId + ", 文件已过期!!!");
                // This path does not check paused, so the missing-file result is always recorded
                // as status 6.
                notifyFileNotExist();
            }
        });

        downloader.setLargeBlocks(true);
        downloader.start();
    }


    @Override
    protected void onTokenFailed() {
        notifyFailed();
    }

    /**
     * 通知文件下载失败
     */
    private void notifyFailed() {
        // Unregisters from the task manager first, then writes status 3, then sends the
        // conversation broadcast and finally the task-level broadcast.
        FileTransTaskManager.getInstance().unregister(taskId);
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        store.updateStatus(taskId, 3);

        if(shareSource == 1){
            Intent failed = new Intent();
            failed.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD",true);
            failed.putExtra("cn.com.prinofen.logic.sendpic.id", conversationId);
            failed.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
            service.sendBroadcast(failed);
            // Marks the conversation as not received.
            MessageDbUtils.setConversationReceiveStatus(service,false,String.valueOf(conversationId));

        }
        //通知页面传文件失败
        Intent intent = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED");
        intent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", taskId);
        service.sendBroadcast(intent);
    }

    /**
     * Follows the same order as notifyFailed but writes status 6 and uses the not-exist actions.
     * For shareSource 1 it marks the conversation as failed instead of as not received.
     */
    private void notifyFileNotExist() {
        FileTransTaskManager.getInstance().unregister(taskId);
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        store.updateStatus(taskId, 6);

        if(shareSource == 1){
            Intent failed = new Intent();
            failed.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD",true);
            failed.putExtra("cn.com.prinofen.logic.sendpic.id", conversationId);
            failed.setAction("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_FT_FAILED_ISNOT_EXIST");
            service.sendBroadcast(failed);

            MessageDbUtils.markConversationReceiveFailed(service,String.valueOf(conversationId));
        }

        //通知页面传文件失败
        Intent intent = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED_FILE_NOT_EXIST");
        intent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", taskId);
        service.sendBroadcast(intent);
    }

    private void notifySuccess() {
        FileTransTaskManager.getInstance().unregister(taskId);
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        // Status 2 marks completion. For shareSource 1 the message content is pointed at
        // localPath, so the chat opens the downloaded copy.
        store.updateStatus(taskId, 2);

        if(shareSource == 1){
            Intent success = new Intent();
            success.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD",true);
            success.putExtra("cn.com.prinofen.logic.sendpic.id", conversationId);
            success.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
            service.sendBroadcast(success);
            MessageDbUtils.updateContentById(service,conversationId,localPath);
            MessageDbUtils.setConversationReceiveStatus(service,true,String.valueOf(conversationId));
        }else if(shareSource == 2){
            // taskId is passed as the lookup key for the received status.
            MessageDbUtils.setReceiveStatusByMd5(service,true,taskId);
        }

        //给页面传送文件成功
        Intent intent = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_SUCCESS");
        intent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", taskId);
        service.sendBroadcast(intent);
    }


    /**
     * Sends two broadcasts per update. One is keyed by conversation and carries long values; the
     * other is keyed by task and carries int-cast values. A count such as 3,000,000,000 exceeds
     * the int range, so the cast wraps it to a negative number.
     */
    public void onProgress(long index, long max) {
        Intent intent = new Intent();
        intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
        intent.putExtra("cn.com.prinofen.logic.sendpic.id", conversationId);
        intent.putExtra("cn.com.prinofen.logic.sendpicindex", index);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true);
        intent.putExtra("cn.com.prinofen.logic.sendpicmax", max);
        service.sendBroadcast(intent);

        Intent percentIntent = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.FT_PERCENT");
        percentIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", taskId);
        percentIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_INDEX", (int) index);
        percentIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_MAX", (int) max);
        service.sendBroadcast(percentIntent);
    }



    private void prepareLocalPath() {
        File dir = PrinofenConfig.getPublicDir(PrinofenConfig.groupFilesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the last path element is kept, so "a/b/report.pdf" is saved as report.pdf in the
        // public group-files directory.
        String name = fileName == null ? null : new File(fileName).getName();
        localPath = dir.getAbsolutePath() + File.separator + name;
    }


    @Override
    public void onSuccess() {
        PrinofenLog.debug("DownloadFileByContentID", "downloading of caiyun file file is paused!!!taskId:" + taskId);
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        store.updateStatus(taskId, 4);
        paused = true;
        downloader.cancel();
    }

    @Override
    public void onFailure() {
        PrinofenLog.debug("DownloadFileByContentID", "downloading of caiyun file file is resumed!!!taskId:" + taskId);
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        store.updateStatus(taskId, 1);
        paused = false;
        startDownload();
    }

    @Override
    public void onCancel() {
        // Unlike pause, this also unregisters the task. It writes status 0, and the flag stays set
        // so the cancelled downloader cannot report a failure afterwards.
        PrinofenLog.debug("DownloadFileByContentID", "downloading of caiyun file file is cancel!!!taskId:" + taskId);
        CloudFileTaskStore store = CloudFileTaskStore.getInstance(service);
        store.updateStatus(taskId, 0);
        FileTransTaskManager.getInstance().unregister(taskId);
        paused = true;
        downloader.cancel();
    }
}
