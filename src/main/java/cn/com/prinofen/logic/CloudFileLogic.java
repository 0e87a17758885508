/*
 * Dispatches cloud-file intents by action to task objects. List and delete actions reuse four task
 * instances built once in the constructor. Each download or upload intent gets a new task,
 * registered in the FileTransTaskManager singleton under the intent's EXTRA_TASK_ID before it
 * runs. Resume, pause and cancel intents look a task up by that same id and call its listener
 * methods, so they depend on a transfer action having registered a task under that id first. Cloud
 * download and upload intents also broadcast a PropertyBuriedPointUtils event with type, task id,
 * state, time and size.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.cloudfile.FileTransTaskManager;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.cloudfile.bean.FileTO;
import cn.com.prinofen.cloudfile.download.contentid.DeleteTask;
import cn.com.prinofen.cloudfile.download.contentid.FileListOperation;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.cloudfile.download.DeleteCfpFileTask;
import cn.com.prinofen.cloudfile.download.GroupFileDownloadTask;
import cn.com.prinofen.cloudfile.download.CloudFileListFetcher;
import cn.com.prinofen.cloudfile.download.contentid.ContentIdDownloadTask;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

/** 
 * 云盘操作Logic. 
  */
public class CloudFileLogic extends BaseLogic {
    /**
     * 日志.
     */
    public static final String TAG = "CloudFileLogic";
    /** 下载云盘文件  . */
    public static final String ACTION_DOWNLOAD_CY_FILE = "cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CY_FILE";
    /** 删除云盘文件 . */
    public static final String ACTION_DEL_CATALOG_CONTENT = "cn.com.prinofen.logic.CloudFileLogic.ACTION_DEL_CATALOG_CONTENT";
    /** 获取群文件列表  . */
    public static final String ACTION_GET_GROUP_FILE_LIST_REQUEST = "cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_GROUP_FILE_LIST_REQUEST";
    /** 获取云盘文件列表  . */
    public static final String ACTION_GET_CAIYUN_FILE_LIST_REQUEST = "cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_CAIYUN_FILE_LIST_REQUEST";
    /** 上传文件到云盘. */
    public static final String ACTION_UPLOAD_CAIYUN_FILE = "cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE";
    /**
     * Intent extra keys shared with callers and tasks. EXTRA_TASK_ID keys both task registration
     * and the resume, pause and cancel lookups, and EXTRA_FILE carries the file parcelable read
     * below.
     */
    public static final String SAMEUPLOADTIMEFILECOUNT = "cn.com.prinofen.logic.CloudFileLogic.SAMEUPLOADTIMEFILECOUNT";
    public static final String EXTR_FILE_REDOWNLOAD = "cn.com.prinofen.logic.CloudFileLogic.EXTR_FILE_REDOWNLOAD";
    public static final String EXTRA_MAXCOUNT = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_MAXCOUNT";
    public static final String EXRA_UPLOAD_FILE_SOURCE = "cn.com.prinofen.logic.CloudFileLogic.EXRA_UPLOAD_FILE_SOURCE";
    public static final String EXRA_SHARE_FILESEND_SOURCE = "cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE";
    public static final String EXTRA_STATUS_CODE = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_STATUS_CODE";
    public static final String EXTRA_CONTENT_TYPE = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_TYPE";
    public static final String EXTRA_END_NUM = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_END_NUM";
    public static final String EXTRA_START_NUM = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_START_NUM";
    public static final String EXTRA_CONTENT_ID = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID";
    public static final String EXTRA_EXPIRETIMEPOINT = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_EXPIRETIMEPOINT";
    public static final String EXTRA_TASK_ID = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID";
    public static final String EXTRA_FILE = "cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE";
    
    /** new share file notify action. */
    public static final String ACTION_NEW_FILE_NOTIFY = "cn.com.prinofen.logic.CloudFileLogic.ACTION_NEW_FILE_NOTIFY";
    
    /** extra data key. */
    public static final String EXTR_SHARE_FILE_NOTIFY_REQ = "cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_REQ";
    
    /** extra data key : server date of the share file notify. */
    public static final String EXTR_SHARE_FILE_NOTIFY_SERVER_DATE = "cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SERVER_DATE";
    
    /** extra data key : whether notify request is send successfully or not. */
    public static final String EXTR_SHARE_FILE_NOTIFY_SEND_SUCCESS = "cn.com.prinofen.logic.CloudFileLogic.EXTR_SHARE_FILE_NOTIFY_SEND_SUCCESS";
    
    /**
     * 分享文件下载 .
     */
    public static final String ACTION_DOWNLOAD_CFP_FILE = "cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CFP_FILE";
    /**
     * 删除群文件 .
     */
    public static final String ACTION_DEL_CFP_FILE = "cn.com.prinofen.logic.CloudFileLogic.ACTION_DEL_CFP_FILE";
    /**
     * 继续传输 .
     */
    public static final String ACTION_FILE_TRANS_RESUME = "cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_RESUME";
    /**
     * 暂停传输 .
     */
    public static final String ACTION_FILE_TRANS_PAUSE = "cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_PAUSE";
    /**
     * 取消传输 .
     */
    public static final String ACTION_FILE_TRANS_CANCEL = "cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_CANCEL";

    private PrinofenService mService;
    /**
     * Built once in the constructor and reused for every intent of their action, unlike transfer
     * tasks, which are created per intent.
     */
    private DeleteCfpFileTask mDelCFPFile;
    private DeleteTask mDelFile;
    private FileListOperation mGetCYFileList;
    private CloudFileListFetcher mGetCloudFileList;

    /**
     * 构造方法 .
     * 
     * @param service
     *            the service
     */
    public CloudFileLogic(final PrinofenService service) {
        super(service);
        mService = service;

        // Registers the ten actions that onHandleAction dispatches; an intent with any other
        // action falls through every branch and is ignored.
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_DEL_CATALOG_CONTENT);
        actions.add(ACTION_DOWNLOAD_CY_FILE);
        actions.add(ACTION_GET_CAIYUN_FILE_LIST_REQUEST);
        actions.add(ACTION_GET_GROUP_FILE_LIST_REQUEST);
        actions.add(ACTION_UPLOAD_CAIYUN_FILE);
        actions.add(ACTION_DOWNLOAD_CFP_FILE);
        actions.add(ACTION_DEL_CFP_FILE);
        actions.add(ACTION_FILE_TRANS_RESUME);
        actions.add(ACTION_FILE_TRANS_PAUSE);
        actions.add(ACTION_FILE_TRANS_CANCEL);
        mService.registerAction(this, actions);

        mDelFile = new DeleteTask(mService);
        mGetCYFileList = new FileListOperation(mService);
        mGetCloudFileList = new CloudFileListFetcher(mService);
        mDelCFPFile = new DeleteCfpFileTask(mService);
    }

    @Override
    public void onHandleAction(Intent intent) {

        // Each branch compares with the constant first, so a null action matches nothing instead
        // of throwing.
        String action = intent.getAction();
        if (ACTION_DEL_CATALOG_CONTENT.equals(action)) {
            mDelFile.execute(intent);
        }
        else if (ACTION_DOWNLOAD_CY_FILE.equals(action)) {
            String taskId = intent.getStringExtra(EXTRA_TASK_ID);
            // Read as a FileRTO and dereferenced for its size without a check, so a cloud download
            // intent must carry EXTRA_FILE.
            FileRTO file = intent.getParcelableExtra(EXTRA_FILE);
            final Intent intentBuried = new Intent();
            intentBuried.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
            // Event type 6; state is 2 in this branch and 1 in the upload branch. fileSize is the
            // size divided by 1024 with integer division, so 5000 gives 4, sent as a long.
            intentBuried.putExtra("type", 6);
            intentBuried.putExtra("msgID", taskId);
            intentBuried.putExtra("state", 2);
            intentBuried.putExtra("endTime", System.currentTimeMillis());
            intentBuried.putExtra("fileSize", file.getFileSize() / 1024L);
            mService.sendBroadcast(intentBuried);
            // A new task per intent, registered under taskId before execute so that a later pause,
            // resume or cancel for that id can reach it while it runs.
            ContentIdDownloadTask task = new ContentIdDownloadTask(mService);
            FileTransTaskManager.getInstance().register(taskId, task);
            task.execute(intent);
        }
        else if (ACTION_GET_CAIYUN_FILE_LIST_REQUEST.equals(action)) {
            mGetCYFileList.execute(intent);
        }
        else if (ACTION_GET_GROUP_FILE_LIST_REQUEST.equals(action)) {
            mGetCloudFileList.handle(intent);
        }
        else if (ACTION_UPLOAD_CAIYUN_FILE.equals(action)) {
            // a retry from the uploading list hands a FileTO, the pickers a FileRTO
            FileTO fileToUpload = intent.getParcelableExtra(EXTRA_FILE);
            String taskId = intent.getStringExtra(EXTRA_TASK_ID);
            // The event is sent only when a FileTO is present; the task is created, registered and
            // run either way.
            if (fileToUpload != null) {
                Intent intentBuried = new Intent();
                intentBuried.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
                intentBuried.putExtra("type", 6);
                intentBuried.putExtra("msgID", taskId);
                intentBuried.putExtra("state", 1);
                intentBuried.putExtra("endTime", System.currentTimeMillis());
                intentBuried.putExtra("fileSize", fileToUpload.getFileSize() / 1024L);
                mService.sendBroadcast(intentBuried);
            }
            CaiyunFileUploadTask task = new CaiyunFileUploadTask(mService);
            FileTransTaskManager.getInstance().register(taskId, task);
            task.execute(intent);
        }
        else if (ACTION_DOWNLOAD_CFP_FILE.equals(action)) {
            // Registered per intent like the other transfers so the control actions can reach it,
            // but this branch sends no event.
            GroupFileDownloadTask groupFileDown = new GroupFileDownloadTask(mService);
            String taskId = intent.getStringExtra(EXTRA_TASK_ID);
            FileTransTaskManager.getInstance().register(taskId, groupFileDown);
            groupFileDown.handleIntent(intent);
        }
        else if (ACTION_DEL_CFP_FILE.equals(action)) {
            mDelCFPFile.handleIntent(intent);
        }
        else if (ACTION_FILE_TRANS_RESUME.equals(action)) {
            // Expects a task already registered under this id by an earlier transfer action; the
            // lookup result is called directly.
            String applyId = intent.getStringExtra(EXTRA_TASK_ID);
            FileTransTaskManager.getInstance().get(applyId).onFailure(); // the listener resumes in onFailure
        }
        else if (ACTION_FILE_TRANS_PAUSE.equals(action)) {
            // Same lookup by task id as resume; only the listener method called differs.
            String applyId = intent.getStringExtra(EXTRA_TASK_ID);
            FileTransTaskManager.getInstance().get(applyId).onSuccess(); // the listener pauses in onSuccess
        }
        else if (ACTION_FILE_TRANS_CANCEL.equals(action)) {
            String applyId = intent.getStringExtra(EXTRA_TASK_ID);
            // Same lookup by task id; cancel goes to onCancel rather than the success or failure
            // callbacks.
            FileTransTaskManager.getInstance().get(applyId).onCancel();
        }
    }

    /**
     * Public entry outside the action dispatch; it delegates to CloudFileTaskStore, whose
     * resetInterruptedTransfers decides which stored transfers change.
     */
    public void updateTransFailed() {
        CloudFileTaskStore.getInstance(mService).resetInterruptedTransfers();
    }
}
