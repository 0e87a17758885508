/*
 * Shows one group cloud file, with its name, icon and size, and a control area for downloading it,
 * pausing or resuming the download, retrying after a failure, or opening the finished file in
 * another app. The starting status comes from an int extra that initState maps onto the private
 * TransferState enum. Button clicks and GFTReceiver broadcasts for the same task id then move
 * mState, and each change is rendered by calling setTrsfCtrlArea. Download, pause and resume
 * requests leave this screen as intents handed to sendAction, and pause and resume also store a
 * status code in CloudFileTaskStore.
 */
package cn.com.prinofen.filetransfer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.cloudfile.GFTReceiver;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.ProgressBarUpdater;

import java.io.File;

public class GroupFilePreViewActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String TAG = "GroupFilePreViewActivity";
    private ImageButton mButtonForward;
    private TextView mCannotPreViewTipView;
    private Button mFileTrsfBtn;
    private ImageButton mFileTrsfCtrBtn;
    private ImageView mFileIconView;
    private TextView mFileNameView;
    private TextView mFileSizeView;
    private LinearLayout mFileTrsfPBLayout;
    private ProgressBar mFileTrsfPB;
    private TextView mFileTrsfPercentView;
    private TextView mFileTrsfStateView;
    /* 启动时传入的文件下载状态 */
    private int mFileTransStatus;
    private String mTargetUri;
    private FileRTO mFileRTO;
    /**
     * Taken from the file's id in onCreate; each broadcast callback and each outgoing pause,
     * resume or download intent is keyed by it.
     */
    private String mTaskId;

    /**
     * Only unknown, the download states and download_faild_file_isnot_exist are ever assigned in
     * this class; setTrsfCtrlArea leaves the views untouched for the upload and send values.
     */
    private enum TransferState {
        unknown,
        download_pause,
        upload_pause,
        download_done,
        send_done,
        upload_done,
        downloading,
        uploading,
        not_download,
        download_faild,
        upload_faild,
        send_faild,
        download_faild_file_isnot_exist,
    }

    /**
     * Stays unknown until initState runs; an unrecognised status code leaves it unknown.
     */
    private TransferState mState = TransferState.unknown;

    /**
     * Boxed so the map lookup in loadPreviewData can return null; setTransferProgress draws it
     * against the file size as the bar maximum and formats it with formatFileSize.
     */
    private Integer mProgress;

    private IntentFilter mIntentFilter = new IntentFilter();

    /**
     * Each callback drops broadcasts with a null or different task id before touching mState or
     * mProgress and redrawing. The progress callback changes only mProgress, so the area keeps the
     * current state's layout; for example, a paused download keeps its start icon and shows the
     * new value.
     */
    private GFTReceiver mReceiver = new GFTReceiver() {
        @Override
        protected void OnFileTransferFailed(String taskId) {
            if (taskId != null && taskId.equals(mTaskId)) {
                mState = TransferState.download_faild;
                setTrsfCtrlArea();
            }
        }

        @Override
        protected void OnFileTransferSuccess(String taskId) {
            if (taskId != null && taskId.equals(mTaskId)) {
                mState = TransferState.download_done;
                setTrsfCtrlArea();
            }
        }

        @Override
        protected void OnFileTransferProgress(String taskId, int percent,
                int size) {
            if (taskId != null && taskId.equals(mTaskId)) {
                mProgress = percent;
                setTrsfCtrlArea();
            }
        }

        @Override
        protected void OnFileTransferNotExist(String taskId) {
            if (taskId != null && taskId.equals(mTaskId)) {
                mState = TransferState.download_faild_file_isnot_exist;
                setTrsfCtrlArea();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        setTitle(R.string.file_trsf_activity_title);
        mIntentFilter
                .addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_SUCCESS");
        mIntentFilter
                .addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED");
        mIntentFilter
                .addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_PERCENT");
        mIntentFilter
                .addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED_FILE_NOT_EXIST");
        // Registered before the empty-id check below, so the early finish still goes through the
        // unregister in onDestroy.
        AppReceivers.register(this, mReceiver, mIntentFilter);
        Intent intent = getIntent();
        mFileRTO = intent.getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");
        mTargetUri = intent
                .getStringExtra("CONVERSATION_TARGET_URI");
        mFileTransStatus = intent.getIntExtra("download_status", 0);
        mTaskId = mFileRTO.getId();
        PrinofenLog.debug(TAG, "进入预览页文件taskId:" + mTaskId);
        // TextUtils.isEmpty covers both null and an empty id; either one ends the screen before
        // any view is looked up.
        if (TextUtils.isEmpty(mTaskId)) {
            PrinofenLog.error(TAG, "not found group file, taskId:" + mTaskId);
            finish();
            return;
        }
        // loadPreviewData only sets fields, while initView must bind the views before
        // initPreViewArea and setTrsfCtrlArea write to them.
        loadPreviewData();
        initView();
        initTitleBar();
        initPreViewArea();
        setTrsfCtrlArea();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the AppReceivers.register call in onCreate. The field is initialised at
        // construction, so the check always passes.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        setTitle(R.string.file_trsf_activity_title);
        setLeftTitleEnable(true);
        requestWindowTitle(false);
    }

    private void initView() {
        mFileIconView = (ImageView) findViewById(R.id.iv_file_trsf_ficon);
        mFileNameView = (TextView) findViewById(R.id.iv_file_trsf_fname);
        mFileSizeView = (TextView) findViewById(R.id.tv_file_trsf_fsize);
        mFileTrsfPBLayout = (LinearLayout) findViewById(R.id.ll_file_trsf_pb_layout);
        mFileTrsfPB = (ProgressBar) findViewById(R.id.pb_file_trsf);
        mFileTrsfCtrBtn = (ImageButton) findViewById(R.id.btn_file_trsf_ctrbtn);
        mFileTrsfPercentView = (TextView) findViewById(R.id.tv_file_trsf_percent);
        mFileTrsfStateView = (TextView) findViewById(R.id.tv_file_trsf_state);
        mFileTrsfBtn = (Button) findViewById(R.id.btn_file_trsf_btn);
        mCannotPreViewTipView = (TextView) findViewById(R.id.tv_file_trsf_cannot_preview);
        mFileTrsfCtrBtn.setOnClickListener(this);
        mFileTrsfBtn.setOnClickListener(this);
    }

    private void loadPreviewData() {
        // Reads the value cached under this task id in ProgressBarUpdater.progressById; with no
        // entry, the bar starts at 0.
        mProgress = ProgressBarUpdater.progressById.get(mTaskId);
        if (mProgress == null) {
            mProgress = 0;
        }
        initState();
    }

    private void initPreViewArea() {
        FileUtils2.setIcon(mFileIconView, mFileRTO.getName());
        mFileNameView.setText(mFileRTO.getName());
        // A size of 0 leaves the size label blank instead of showing a formatted zero.
        if (mFileRTO.getSize() != 0) {
            mFileSizeView.setText(FileUtils2.formatFileSize(mFileRTO.getSize()));
        } else {
            mFileSizeView.setText("");
        }
    }

    /**
     * Maps mState to one of three layouts: a single action button (download, open or retry), the
     * progress row with a pause or start icon, or the not-exist tip. Each branch sets every view's
     * visibility explicitly, so the call can be repeated after any state change.
     */
    private void setTrsfCtrlArea() {
        switch (mState) {
        case not_download:
            setTrsfBtnView(R.string.file_trsf_download);
            break;
        case download_done:// 文件已下载
            setTrsfBtnView(R.string.file_trsf_open_file);
            break;
        case download_pause:
            setTransferProgress(R.string.file_trsf_state_pause, mProgress, true);
            PrinofenLog.debug(TAG, "暂停下载");
            break;
        case downloading:
            setTransferProgress(R.string.file_trsf_state_downloading, mProgress,
                    false);
            break;
        case download_faild:// 文件下载失败
            setTrsfBtnView(R.string.file_trsf_retry_download);
            break;
        case download_faild_file_isnot_exist:
            setNotFileExistPreView(R.string.file_trsf_file_not_exist);
            break;
        default:
            break;
        }

    }

    private void setNotFileExistPreView(int stringResId) {
        mFileTrsfPBLayout.setVisibility(View.GONE);
        mFileTrsfBtn.setVisibility(View.GONE);
        mCannotPreViewTipView.setVisibility(View.VISIBLE);
        mCannotPreViewTipView.setText(getString(stringResId));
    }

    private void setTrsfBtnView(int stringResId) {
        mFileTrsfPBLayout.setVisibility(View.GONE);
        mCannotPreViewTipView.setVisibility(View.GONE);
        mFileTrsfBtn.setVisibility(View.VISIBLE);
        mFileTrsfBtn.setText(getString(stringResId));
    }

    private void setNotPreView(int stringResId) {
        mFileTrsfPBLayout.setVisibility(View.GONE);
        mFileTrsfBtn.setVisibility(View.GONE);
        mCannotPreViewTipView.setVisibility(View.VISIBLE);
        mCannotPreViewTipView.setText(getString(stringResId));
    }

    private void setTransferProgress(int strId, int downloadPercent,
            boolean isPause) {
        mFileTrsfBtn.setVisibility(View.GONE);
        mCannotPreViewTipView.setVisibility(View.GONE);
        mFileTrsfPBLayout.setVisibility(View.VISIBLE);
        // A paused download shows the start icon, which is the action a tap performs through
        // invokePauseOrResumeAction; a running download shows the pause icon.
        if (isPause) {
            mFileTrsfCtrBtn
                    .setImageResource(R.drawable.file_trsf_start_btn);
        } else {
            mFileTrsfCtrBtn
                    .setImageResource(R.drawable.file_trsf_pause_btn);
        }
        // The maximum is the file size narrowed to int, so, for example, a progress of 1048576 on
        // a 2097152-byte file fills half the bar.
        mFileTrsfPB.setMax((int) mFileRTO.getSize());
        mFileTrsfPB.setProgress(downloadPercent);
        // Both numbers go through formatFileSize, so the label reads as the downloaded size out of
        // the total size.
        mFileTrsfPercentView.setText(getString(
                R.string.file_trsf_percent,
                FileUtils2.formatFileSize(downloadPercent),
                FileUtils2.formatFileSize(mFileRTO.getSize())));
        mFileTrsfStateView.setText(getString(strId));
    }

    private void initState() {
        // Codes 2 and 5 both mean done, and openWithOtherApp later tells them apart to decide
        // where to find the file; codes 4 and 1 are the values that pause and resume write to
        // CloudFileTaskStore.
        switch (mFileTransStatus) {
        case 1:
            mState = TransferState.downloading;
            break;
        case 2:
            mState = TransferState.download_done;
            break;
        case 3:
            mState = TransferState.download_faild;
            break;
        case 0:
            mState = TransferState.not_download;
            break;
        case 4:
            mState = TransferState.download_pause;
            break;
        case 5:
            mState = TransferState.download_done;
            break;
        case 6:
            mState = TransferState.download_faild_file_isnot_exist;
            break;
        // finish only schedules closing, so onCreate still runs the remaining setup; with mState
        // left unknown, setTrsfCtrlArea changes nothing.
        default:
            PrinofenLog.error(TAG, "receive file should not come here!!");
            finish();
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_file_trsf_ctrbtn:
            // Pause and resume need a network; without one, only a toast is shown and mState stays
            // as it was.
            if (NetworkUtil.isNetworkAvailable(this)) {
                invokePauseOrResumeAction();
            } else {
                DialogToasts.makeToastFromResource(this,
                        R.string.hint_network_disconnected_setting,
                        Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.btn_file_trsf_btn:
            onTrsfBtnClick();
            break;
        case R.id.id_more_mark:
            onTitleBarRightBtnClick();
            break;
        default:
            break;
        }
    }

    private void onTitleBarRightBtnClick() {

    }
 
    /**
     * Acts only on the single-button states; for any other state the switch does nothing and the
     * area is simply redrawn.
     */
    private void onTrsfBtnClick() {
        switch (mState) {
        case not_download:
            if (NetworkUtil.isNetworkAvailable(this)) {
                // 非 WiFi 下载大于 5MB 的文件时先提示流量
                if (!NetworkUtil.isWifiConnected(this)
                        && (mFileRTO.getSize() > 5242880L)) {
                    // show() returns at once and the download starts only from the positive
                    // button, so the redraw at the end of this method runs while mState is still
                    // not_download.
                    new AlertDialogF.AlertDialogBuilder(this)
                            .setTitle(R.string.dialog_liuliang_tip_title)
                            .setMessage(R.string.dialog_liuliang_tip_content)
                            .setPositiveButton(
                                    R.string.dialog_liuliang_btn_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            invokeDownloadFile();

                                        }
                                    })
                            .setNegativeButton(
                                    R.string.dialog_liuliang_btn_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();

                } else {
                    invokeDownloadFile();
                }
            } else {
                DialogToasts.makeToastFromResource(this,
                        R.string.hint_network_disconnected_setting,
                        Toast.LENGTH_LONG).show();
                // Returning skips the redraw, since mState has not changed.
                return;
            }
            break;
        case download_done:
            openWithOtherApp();
            break;
        case download_faild:
            if (NetworkUtil.isNetworkAvailable(this)) {
                // A retry resends the download through the same path with the redownload flag set.
                invokeDownloadRetryAction();
            } else {
                DialogToasts.makeToastFromResource(this,
                        R.string.hint_network_disconnected_setting,
                        Toast.LENGTH_LONG).show();
                return;
            }
            break;
        }
        // When the download started directly and passed its checks, mState is already downloading
        // here and the progress row replaces the button.
        setTrsfCtrlArea();
    }

    private void openWithOtherApp() {
        String filePath = null;
        // Status 5 from the launching intent means the local path is carried on the FileRTO; any
        // other status, including a download finished on this screen, looks the path up in
        // CloudFileTaskStore by task id.
        if (mFileTransStatus == 5) {
            filePath = mFileRTO.getLocalPath();
        } else {
            filePath = CloudFileTaskStore.getInstance(this)
                    .findByTaskId(mTaskId).filePath;
        }
        // A null path or a missing file gives the not-found toast; if no app handles the MIME
        // type, ActivityNotFoundException is caught and the cannot-preview toast is shown instead.
        if (filePath != null && FileUtils2.fileExists(filePath)) {
            String mimeType = FileUtils2.getMimeType(this, filePath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogToasts
                        .makeToastFromResource(this,
                                R.string.file_trsf_cannot_preview_tip,
                                Toast.LENGTH_SHORT).show();
            }
        } else {
            DialogToasts.makeToast(this, "文件不存在！",
                    Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Only download_pause and downloading have a toggle; any other state logs an error and
     * finishes the activity. The redraw afterwards shows the new icon.
     */
    private void invokePauseOrResumeAction() {
        switch (mState) {
        case download_pause:
            invokeDownloadResumeAction();
            break;
        case downloading:
            invokeDownloadPauseAction();
            break;
        default:
            PrinofenLog.error(TAG, "invokePauseOrResumeAction should not come here!!!!");
            finish();
            break;
        }
        setTrsfCtrlArea();
    }

    private void invokeDownloadPauseAction() {
        mState = TransferState.download_pause;
        // Status 4 is the code initState reads as download_pause, so the stored status matches
        // mState.
        CloudFileTaskStore.getInstance(this).updateStatus(mTaskId, 4);
        sendPauseAction();
    }

    private void invokeDownloadResumeAction() {
        mState = TransferState.downloading;
        // Status 1 is the code initState reads as downloading.
        CloudFileTaskStore.getInstance(this).updateStatus(mTaskId, 1);
        sendResumeAction();
    }

    private void invokeDownloadFile() {
        this.invokeDownloadFile(false);
    }

    /**
     * Checks run in order: an empty name first, then a size larger than the SD card's free space;
     * either failure only shows a toast and leaves mState unchanged. Once both pass, mState
     * becomes downloading before the intent is sent, so the caller's redraw already shows
     * progress.
     */
    private void invokeDownloadFile(boolean isRedownload) {
        if (TextUtils.isEmpty(mFileRTO.getName())) {
            DialogToasts.makeToast(this, "文件名格式错误",
                    Toast.LENGTH_LONG).show();
        } else if (mFileRTO.getSize() > FileUtils2.getSdCardAvailableSize()) {
            DialogToasts.makeToastFromResource(this,
                    R.string.file_trsf_no_space, Toast.LENGTH_LONG).show();
        } else {
            mState = TransferState.downloading;
            Intent intent = new Intent();
            // Only the retry path sets this extra; a first download omits it.
            if (isRedownload) {
                intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_FILE_REDOWNLOAD", true);
            }
            // Source type 2 goes to the CY download action and is the only branch that sends the
            // whole FileRTO parcelable; other sources go to the CFP action with just the file's id
            // as content id.
            if (mFileRTO.getSourceType() == 2) {
                intent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CY_FILE")
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", mFileRTO)
                        .putExtra("CONVERSATION_TARGET_URI", mTargetUri)
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 1)
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID",
                                mFileRTO.getId())
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", mTaskId);
                sendAction(intent);
            } else {
                intent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CFP_FILE")
                        .putExtra("CONVERSATION_TARGET_URI", mTargetUri)
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 1)
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID",
                                mFileRTO.getId())
                        .putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", mTaskId);
                PrinofenLog.debug("DownloadGroupFileFromCFP:cacheId",
                        mFileRTO.getId());
                sendAction(intent);
            }
        }
    }

    private void invokeDownloadRetryAction() {
        this.invokeDownloadFile(true);
    }

    /**
     * Pause and resume carry nothing but the task id and leave through sendAction, like the
     * download requests.
     */
    private void sendPauseAction() {
        Intent intent = new Intent(
                "cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_PAUSE").putExtra(
                "cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", mTaskId);
        sendAction(intent);
    }

    private void sendResumeAction() {
        Intent intent = new Intent(
                "cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_RESUME").putExtra(
                "cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", mTaskId);
        sendAction(intent);
    }

    @Override
    protected void onTitleBackPressed() {
        Intent ret = new Intent();
        ret.putExtra("backfromactivity", true);
        finish();
    }

}
