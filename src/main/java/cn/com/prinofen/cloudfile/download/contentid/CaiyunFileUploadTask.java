/*
 * Uploads a local file for a group share in stages and reports each outcome through the task
 * store, broadcasts and an optional UploadCallback. readIntent reads the task id, file and share
 * source from the Intent and, when a callback is set, registers this object with
 * FileTransTaskManager and, unless resending, inserts a transfer record. doRequest starts a worker
 * thread that checks the file, computes its MD5, and then either reuses a stored first-stage
 * result on resend or asks the server for an upload address, parsing the XML reply into
 * uploadResult. The transfer is handed to an UploadTask, or skipped when the reply says no upload
 * is needed, in which case removeUploadResultAndQueryGroupId stores the content id and sends the
 * share notification over the socket. The listener methods pause, resume or cancel the task from
 * outside and share the fields taskId, uploader and paused with the worker thread.
 */
package cn.com.prinofen.cloudfile.download.contentid;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.CloudFileListener;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.FileTransTaskManager;
import cn.com.prinofen.cloudfile.MessageDbUtils;
import cn.com.prinofen.cloudfile.ValueHolder;
import cn.com.prinofen.cloudfile.bean.FileTO;
import cn.com.prinofen.cloudfile.bean.Upload1Result;
import cn.com.prinofen.cloudfile.bean.request.UploadFileRequest;
import cn.com.prinofen.cloudfile.exception.LocalException;
import cn.com.prinofen.cloudfile.exception.ServerException;
import cn.com.prinofen.cloudfile.request.Upload1Request;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfReq;
import cn.com.prinofen.protobuf.pgroup.file.PGSendShareFileNtfRsp;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * 必须不能在调用线程做耗时的操作(不能在调用者线程做IO或网络操作)
 */
public class CaiyunFileUploadTask extends CloudFileOperation implements CloudFileListener {

    /**
     * Read from the RE_SEND_MESSAGE extra; when true no record is inserted, a stored first-stage
     * result is reused if one exists, and the UploadTask is driven through syncUploadTaskInfo
     * instead of start3.
     */
    private boolean isResend;

    /**
     * Supplies the path, name and size used by validation, the first-stage request, the task
     * record and the share notification; a null value makes validateFile throw a LocalException.
     */
    private FileTO file;
    /**
     * Key for the task store, the FileTransTaskManager registration, the message row lookup and
     * every broadcast; it is re-read from the same Intent extra in readIntent and onTokenFailed.
     */
    private String taskId;

    /**
     * Set in validateFile on the worker thread; later used for the transfer and for the size
     * reported when the upload is skipped.
     */
    private File localFile;
    /**
     * Computed in validateFile and sent both in the first-stage request and in the share
     * notification.
     */
    private String fileMd5;

    /**
     * Filled from uploadResult.contentId just before sendShareNotify reads it, so it stays null
     * until the third stage.
     */
    private String fileLink;

    /***************** 第一阶段响应信息 **************/
    private Upload1Result uploadResult;

    /**
     * Created in startFileTransfer on the worker thread; stays null until then, which is why every
     * listener method checks it before use.
     */
    private UploadTask uploader;
    /** Paused from the uploading list, possibly before the transfer (uploader) began. */
    private boolean paused;



    /******************* 云盘附件上传监听器 ********************/
    public interface UploadCallback {
        /**
         * 文件上传前
         */
        void onPreUploadFile(Intent intent);
        /**
         * 文件上传成功
         */
        void onFileUploadSuccess(int rowID);

        /**
         * 文件上传失败
         */
        void onFileUploadFail(int rowID);

        /**
         * 文件分享通知
         */
        void onFileShareNtf(Intent intent);

    }

    /**
     * When null, readIntent skips registration and record insertion, and the success, failure and
     * share-notify callbacks are not fired.
     */
    private UploadCallback callback;

    /**
     * A value of 1 selects the callback from the service, enables message-row status updates and
     * the chat progress broadcast, and is sent as the notification's sendsource.
     */
    private int shareSource ;
    /**
     * Read only when a callback is set; defaults to -1 and is the id passed to
     * MessageDbUtils.updateSendStatusById.
     */
    private int conversationId;

    /**
     * Only hands the service to the superclass; no task state exists until readIntent runs.
     */
    public CaiyunFileUploadTask(PrinofenService service) {
        super(service);
    }

    /**
     * The callback is chosen from shareSource before it is tested, so a share-source-1 task always
     * goes through the registration and record steps; onPreUploadFile runs before registration.
     */
    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        //1、读取Intent信息
        this.isResend = intent.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", false);
        this.taskId = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID");
        file = (FileTO) intent.getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");

        shareSource = this.intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 0);
        if(shareSource==1){
            setCallback(service.getPGroupLogic());
        }

        if (callback != null) {
            callback.onPreUploadFile(this.intent);

            //2、读取Intent信息
            this.conversationId = this.intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", -1);
            // Reads the same extra as the earlier taskId assignment, so the registered key matches
            // the one used elsewhere.
            this.taskId = this.intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID");

            //3、注册监听器
            FileTransTaskManager.getInstance().register(taskId, this);

            //4、读取Intent信息
            file = (FileTO) intent.getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");
            // Defaults to -1 when absent and is stored only in the new transfer record.
            int fileSource = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_UPLOAD_FILE_SOURCE", -1);

            //5、把这个任务插入到数据库中
            if(!isResend) {
                // Only first sends get a record; a resend relies on the existing record, whose
                // saved upload result startUpload looks up by taskId.
                CloudFileTaskStore.TransferRecord record = new CloudFileTaskStore.TransferRecord(fileSource, targetUri, file.getFileName(), file.getPath(),
                        file.getFileSize(), taskId,
                        "-1", 2, 0l, 0);
                CloudFileTaskStore.getInstance(service).insertRecord(record);
            }

        }
    }

    /**
     * Returns at once; all blocking work runs on the thread created by startUpload.
     */
    @Override
    protected void doRequest() {

        /***************************** 第一步发送HTTP请求 **************************/
        startUpload();

    }

    /**
     * Re-reads the task id and takes the shared failure path, so no upload is attempted.
     */
    @Override
    protected void onTokenFailed() {
        this.taskId = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID");
        onUploadFailed(taskId);
    }

    /**
     * 第一阶段的请求
     */
    private void startUpload() {
        //计算文件MD5和申请上传地址的connection都是同步阻塞的，因此放到子线程中
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from validation, the first-stage request, XML parsing or the
                // result-code checks lands in the catch below, which marks the task failed.
                try {
                    validateFile();


                    //如果是重发的不需要向服务器申请上传地址
                    if (isResend) {
                        // Returns the body saved by updateUploadResult on an earlier run; a null
                        // result falls through to runUpload and a fresh address request.
                        uploadResult = CloudFileTaskStore.getInstance(service).findUploadResult(taskId);

                        if (uploadResult != null) {
                            //直接进入第二阶段
                            startFileTransfer();
                            return;
                        }
                    }

                    //获取上传地址，后续才能进行上传文件操作
                    runUpload();

                } catch (Exception e) {
                    e.printStackTrace();
                    PrinofenLog.error("UploadCYFile", "文件上传失败：" + e.toString());
                    onUploadFailed(taskId);
                }
            }
        }).start();

    }

    /**
     * Runs on the calling thread and blocks on the network. A result key "0" moves on to stage
     * two; "9424" opens the web page and then throws; any other key, including null, throws a
     * generic ServerException.
     */
    public void runUpload() {
        //获取上传地址，后续才能进行上传文件操作
        ValueHolder<Upload1Result> holder = requestUploadUrl();
        String result = holder.getKey();
        if ("0".equals(result)) {
            this.uploadResult = holder.getValue();
            uploadSecondStage();//直接进入第二阶段
        } else if ("9424".equals(result)) {
            //群空间不足
            openCaiyunWeb(mobileNo);
            // Throwing after opening the page still sends the task through onUploadFailed via the
            // worker's catch block.
            throw new ServerException(result, "群空间不足！");
        } else {
            throw new ServerException(result, "服务器返回异常！");
        }
    }

    /**
     * 检查任务和本地文件，并计算文件的MD5
     */
    private void validateFile() {
        // Checks run before hashing so a missing task id, file or path fails fast without reading
        // the file.
        if (TextUtils.isEmpty(taskId)) {
            throw new LocalException("taskId is empty!");
        }

        if(file == null) {
            throw new LocalException("fileTO == null！");
        }

        if (TextUtils.isEmpty(file.getPath())) {
            throw new LocalException("fileTO.getPath() is Empty");
        }

        localFile = new File(file.getPath());
        if (!localFile.exists()) {
            throw new LocalException("file:" + file.getPath() + " is not exists");
        }

        // Reads the whole file to hash it, which is why validateFile runs on the worker thread.
        this.fileMd5 = Md5Util.computeFileMd5(localFile);
    }

    /***********************  文件上传第一阶段 ************************/

    /**
     * 向服务器申请上传地址
     *
     * @return
     */
    private ValueHolder<Upload1Result> requestUploadUrl() {
        // Builds the first-stage request from mobileNo, the file size, name and MD5, adding token,
        // clientId and authHeader.
        PrinofenLog.debug("UploadCYFile", "uploadFile1()");
        UploadFileRequest uploadFileRequest = new UploadFileRequest(mobileNo,
                file.getFileSize(), file.getFileName(), fileMd5);
        Upload1Request requestBuilder = new Upload1Request(token, uploadFileRequest, clientId);
        requestBuilder.setExtAuth(authHeader);
        HttpRequest2 uploadRequest = requestBuilder.buildHttp();
        PrinofenLog.debug("UploadCYFile", "uploadRequest: " + uploadRequest);
        PrinofenLog.debug("UploadCYFile", "uploadRequestBody：" + requestBuilder.getBodyText());
        HttpResponse2 response = service.executeHttpRequest(uploadRequest);
        // A null response fails stage one with code -100.
        if (response == null) {
            throw new ServerException(-100, "上传第一阶段无响应");
        }

        // Any value other than 200 aborts stage one with a ServerException that carries the value.
        int responseCode = response.getBodyLength();
        if (200 != responseCode) {
            throw new ServerException(responseCode, "上传第一阶段错误");
        }

        byte[] body = response.getBody();
        // A null or empty body also fails, with the same code and message as the check above.
        if (body == null || body.length <= 0) {

            throw new ServerException(responseCode, "上传第一阶段错误");
        }

        // Decodes with the platform default charset; parseUploadResponse then re-encodes the text
        // as UTF-8 before parsing.
        String string = new String(body);

        PrinofenLog.debug("UploadCYFile", "response boy: " + string);
        //返回只是代表申请成功
        ValueHolder<Upload1Result> holder = parseUploadResponse(string);

        //把upload result保存到数据库中
        CloudFileTaskStore.getInstance(service).updateUploadResult(taskId, string);
        return holder;
    }

    /***********************  文件上传第二阶段 ************************/
    private void uploadSecondStage() {
        // Example: needUpload "1" with a non-empty URL starts the transfer; needUpload "0" skips
        // it; needUpload "1" with an empty URL matches neither branch and throws -101.
        PrinofenLog.debug("UploadCYFile", "uploadFile2()");
        /* 上传第二阶段,查看是否有 uploadUrl */
        if (!TextUtils.isEmpty(uploadResult.uploadUrl) && "1".equals(uploadResult.needUpload)) {
            startFileTransfer();//准备开始上传文件
        } else if ("0".equals(uploadResult.needUpload)) {
            //文件已上传过，不需要上传文件
            //直接发送群分享文件通知
            PrinofenLog.debug("UploadCYFile", "taskId:" + taskId + ", 文件已上传！");
            // Reports the task as complete by sending index equal to max; the int cast wraps for
            // files of 2^31 bytes or more.
            long fileSize = localFile.length();
            onUploadProgress(taskId, (int) fileSize, fileSize); // 更新一下任务的进度
            removeUploadResultAndQueryGroupId(taskId);
        } else {
            throw new ServerException("-101", "解析第一阶段上传响应的结果参数有问题：" + uploadResult.toString());
        }
    }

    /**
     * If the task was paused before the uploader existed, the new uploader is cancelled at once,
     * before it is started.
     */
    private void startFileTransfer() {
        //1、文件上传操作由uploadTask来完成
        uploader = new UploadTask(localFile, uploadResult, token,
                service);
        if (paused) {
            uploader.onCancel();
        }

        //2、开始上传文件
        if (isResend)
            uploader.syncUploadTaskInfo(this, taskId, mobileNo, clientId, authHeader);
        else
            uploader.start3(this, taskId);
    }


    /**
     * Writes status 4 to the task store (and to the message row when shareSource is 1), sets
     * paused so a later startFileTransfer cancels immediately, and cancels any running uploader.
     */
    @Override
    public void onSuccess() {
        PrinofenLog.debug("UploadCYFile", "uploading of caiyun file " + "file is paused!!!");
        CloudFileTaskStore.getInstance(service).updateStatus(taskId, 4);

        if(shareSource == 1){
            MessageDbUtils.updateSendStatusById(service, 4, conversationId);
        }

        paused = true;
        if (uploader != null) {
            uploader.onCancel();
        }
    }

    /**
     * Writes status 2, clears paused and passes the call to the uploader's onTokenFailed if an
     * uploader exists.
     */
    @Override
    public void onFailure() {
        PrinofenLog.debug("UploadCYFile", "uploading of caiyun file " + "file is resume!!!");
        CloudFileTaskStore.getInstance(service).updateStatus(taskId, 2);

        if(shareSource == 1){
            MessageDbUtils.updateSendStatusById(service, 2, conversationId);
        }

        paused = false;
        if (uploader != null) {
            uploader.onTokenFailed();
        }
    }

    /**
     * Writes status 3, forwards to the uploader's onFailure if one exists, then runs
     * onUploadFailed, which writes status 3 again and unregisters the task.
     */
    @Override
    public void onCancel() {
        PrinofenLog.debug("UploadCYFile", "uploading of caiyun file " + "file is cancel!!!");
        CloudFileTaskStore.getInstance(service).updateStatus(taskId, 3);

        if(shareSource == 1){
            MessageDbUtils.updateSendStatusById(service, 3, conversationId);
        }

        if (uploader != null) {
            uploader.onFailure();
        }
        onUploadFailed(taskId);
    }

    /***********************  文件上传第三阶段 ************************/
    public void removeUploadResultAndQueryGroupId(final String fileName) {

        Intent buriedPointIntent = new Intent();
        buriedPointIntent.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
        buriedPointIntent.putExtra("type", 6);
        buriedPointIntent.putExtra("msgID", fileName);
        buriedPointIntent.putExtra("state", 2);
        buriedPointIntent.putExtra("endTime", System.currentTimeMillis());
        // Integer division gives whole kilobytes rounded down, e.g. 2,500 bytes becomes 2.
        buriedPointIntent.putExtra("fileSize", file.getFileSize() / 1024L);
        service.sendBroadcast(buriedPointIntent);

        // Must be set before sendShareNotify, which reads fileLink for the notification.
        fileLink = uploadResult.contentId;

        // Unregistering first stops further pause, resume or cancel calls from reaching this task
        // once it has finished.
        FileTransTaskManager.getInstance().unregister(fileName);

        CloudFileTaskStore.getInstance(service).updateStatusAndFileId(fileName, new Date(), 5, fileLink);


        if(callback != null){
            // The task id doubles as the message id for the row lookup.
            int rowID = MessageDbUtils.findRowIdByMsgId(service, fileName);

            callback.onFileUploadSuccess(rowID);

        }


        Intent newIntent = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_SUCCESS");
        newIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", fileName);

        service.sendBroadcast(newIntent);


        this.sendShareNotify(fileName);
    }

    /**
     * 上传文件失败
     *
     * @param taskId
     */
    public void onUploadFailed(final String taskId) {
        // Shared failure path reached from the worker's catch, onTokenFailed and onCancel: it
        // unregisters the task, writes status 3, tells the callback and broadcasts the failure.
        FileTransTaskManager.getInstance().unregister(taskId);

        CloudFileTaskStore.getInstance(service).updateStatus(taskId, 3);
        if(callback != null){
            int rowID = MessageDbUtils.findRowIdByMsgId(service, taskId);

            callback.onFileUploadFail(rowID);
        }

        Intent newIntent = new Intent("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_FAILED");
        newIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", taskId);
        service.sendBroadcast(newIntent);


    }


    /**
     * Sends two broadcasts: for shareSource 1 a chat-row progress update with long values keyed by
     * message row id, then always a task progress update where max is narrowed to int.
     */
    public void onUploadProgress(String taskId, int index, long max) {
        if(shareSource == 1) {
            int row_id = MessageDbUtils.findRowIdByMsgId(service, taskId);
            Intent intent = new Intent();
            intent.putExtra("cn.com.prinofen.logic.sendpic.id", (long) row_id);
            intent.putExtra("cn.com.prinofen.logic.sendpicindex", (long) index);
            intent.putExtra("cn.com.prinofen.logic.sendpicmax", max);
            intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", false);
            service.sendBroadcast(intent);
        }

        PrinofenLog.debug("trsf", "发送广播更新管理页进度" + taskId + ", index:" + index + ", max:" + max);
        Intent newIntent = new Intent();
        newIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID", taskId);
        newIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_INDEX", index);
        newIntent.putExtra("cn.com.prinofen.cloudfile.GFTReceiver.FT_MAX", (int) max);
        newIntent.setAction("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_PERCENT");

        service.sendBroadcast(newIntent);


    }

    /**
     * 解析请求上传的返回结果
     *
     * @param responseBody
     * @return
     */
    private ValueHolder<Upload1Result> parseUploadResponse(String responseBody) {
        // A holder is created on START_DOCUMENT; the result tag's first attribute becomes the key;
        // child tags fill uploadResult; the closing uploadResult tag stores it as the value.
        // Example: result with attribute 0, then uploadResult containing isNeedUpload 1, gives key
        // "0" and needUpload "1".
        ValueHolder<Upload1Result> holder = null;
        Upload1Result uploadResult = null;
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(responseBody.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();  // 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(stream, "UTF-8");

            int eventType = parser.getEventType();// 获得事件类型

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:   // 判断当前事件是否为文档开始事件
                        //解析结果
                        holder = new ValueHolder<Upload1Result>();
                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素开始事件
                        tagName = parser.getName(); // 获取解析器当前指向的元素的名称
                        if ("result".equals(tagName)) {
                            // Takes the first attribute by position, whatever its name.
                            holder.setKey(parser.getAttributeValue(0));
                        } else if (tagName.equals("uploadResult")) {
                            // Child tags that appear before an uploadResult start tag find
                            // uploadResult null, and the resulting exception is caught and
                            // reported as -101.
                            uploadResult = new Upload1Result();
                        } else if (tagName.equals("uploadTaskID")) {
                            uploadResult.uploadTaskId = parser.nextText();// 获得uploadTaskID
                        } else if (tagName.equals("redirectionUrl")) {
                            uploadResult.uploadUrl = parser.nextText(); // 获得redirectionUrl
                        } else if (tagName.equals("contentID")) {
                            uploadResult.contentId = parser.nextText();// 获得contentID
                        } else if (tagName.equals("contentName")) {
                            uploadResult.contentName = parser.nextText(); // 获得contentName
                        } else if (tagName.equals("isNeedUpload")) {
                            uploadResult.needUpload = parser.nextText(); // 获得isNeedUpload
                        } else if (tagName.equals("fileEtag")) {
                            uploadResult.fileEtag = parser.nextText(); // 获得fileEtag
                        } else if (tagName.equals("fileVersion")) {
                            uploadResult.fileVersion = parser.nextText(); // 获得fileVersion
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否为标签元素结束事件// 获得标签名
                        tagName = parser.getName();
                        if ("uploadResult".equals(tagName)) {
                            holder.setValue(uploadResult);
                        }
                        break;
                }
                eventType = parser.next();// 进入下一个元素
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServerException("-101", "解析第一阶段上传响应的结果出错!");
        }

        // A reply with no uploadResult element fails here; a reply with no result tag leaves the
        // key null, which runUpload treats as a server error.
        if (uploadResult == null) {
            throw new ServerException("-101", "解析第一阶段上传响应的结果为null!");

        }
        return holder;
    }

    //去彩云空间
    private void openCaiyunWeb(String mobile) {
        // 拼接URI地址
        StringBuilder sb = new StringBuilder();
        sb.append("http://storage.example:7070/");
        sb.append("portal/space16g/space16g.jsp?token=");
        sb.append(token.getToken());
        sb.append("&account=" + mobile);

        PrinofenLog.debug("UploadCYFile", "startWebForCaiyun()");
        NetworkUtil.openWebPage(service, sb.toString());
    }



    /**
     * Builds the share notification from the group uri, file name, extension, MD5, size, content
     * link and current time, and sends it over the socket; the listener reports the outcome to the
     * callback.
     */
    private void sendShareNotify(String taskId){

        PGSendShareFileNtfReq reqNtf = new PGSendShareFileNtfReq();
        reqNtf.setGroupuri(targetUri);
        reqNtf.setEvent("SendShareFileNtf");
        String filename = file.getFileName();
        reqNtf.setFilename(filename);

        String suffix = MessageDbUtils.getFileExtension(filename);//获取文件后缀名
        reqNtf.setFiletype(suffix);
        reqNtf.setFilemd5(fileMd5);
        reqNtf.setFilefrom(Account2.getNickName());
        reqNtf.setFilesize(String.valueOf(file.getFileSize()));
        reqNtf.setFilelink(fileLink);
        reqNtf.setUploaddate(String.valueOf(System.currentTimeMillis()));//临时存入当前时间
        reqNtf.setUploaderuri(Account2.getUri());//上传者uri
        reqNtf.setSendsource(shareSource);

        PrinofenLog.debug("UploadCYFile", "send_share_file_ntf_req:" + reqNtf.toString());


        SocketRequest socketRequest = new SocketRequest<>(reqNtf, new NetworkManager2.SocketResponseListener() {
            @Override
            public void onSocketResponse(boolean success, Object rsp, int code) {
                handleResponse(success, (PGSendShareFileNtfRsp)rsp, code);
            }

            /**
             * 处理群文件共享通知的响应
             * @param success
             * @param rsp
             * @param code
             */

            public void handleResponse(boolean success, PGSendShareFileNtfRsp rsp, int code){
                boolean isSuccess = false;
                if(rsp != null){
                    PrinofenLog.debug("UploadCYFile", "send_share_file_ntf_rsp: " + rsp.toString());
                    // When the socket call succeeded the response's own status is used, otherwise
                    // the transport code; only success together with 200 counts as sent.
                    int statusCode = success ? rsp.getStatusCode() : code;
                    if (success && 200 == statusCode){
                        PrinofenLog.debug("UploadCYFile", "群文件共享通知发送成功！");
                        isSuccess = true;
                    } else {
                        PrinofenLog.error("UploadCYFile", "群文件共享通知发送失败！");

                    }
                } else {
                    PrinofenLog.debug("UploadCYFile", "send_share_file_ntf_rsp = null");
                }

                // The callback runs only when a response object exists; the sequence id, server
                // date and success flag are added to the task's original Intent, which is then
                // passed on.
                if ( callback != null && rsp != null) {
                    intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_REQ", rsp.getSequenceId());
                    intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SERVER_DATE", rsp.getSendDate());
                    intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SEND_SUCCESS", isSuccess);

                    callback.onFileShareNtf(intent);
                }
            }
        });

        service.sendRequest(socketRequest);

    }


    /**
     * Must be called before readIntent to take effect there, since readIntent tests callback;
     * readIntent sets it itself when shareSource is 1.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }
}
