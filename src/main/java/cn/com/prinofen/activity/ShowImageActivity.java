/*
 * Shows a grid of image paths handed in by the caller, lets the user tick images up to a limit,
 * and then either opens a preview screen or prepares the chosen images for sending.
 * ChildImageAdapter holds the tick state and posts WHAT_NOTIFY_UI_UPDATE to this activity's
 * handler, so the counter and buttons follow each tick. onCreate must run initData before
 * initView, because the adapter is built from the list, limit and flags that initData reads.
 * Sending runs in an AsyncTask that copies or compresses each image and builds FileRTO or FileBean
 * records. It then either opens the upload list or broadcasts the result and finishes.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ChildImageAdapter;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.model.SelectImageBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.message.SelectedFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 显示相册.
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action used in onPostExecute when none of the file-origin cases applies; it
     * carries the processed image paths under "pathList".
     */
    public static final String ACTION_SENDPICMESSAGE           = "cn.com.prinofen.activity.ShowImageActivity";

    /**
     * Broadcast action used when isFromFile is set and conversationType is 4; it carries the
     * FileRTO list under "RTO_EXTRA_FILES".
     */
    public static final String ACTION_SENDPGROUPFILEMESSAGE    = "cn.com.prinofen.activity.SendPGroupFileMessage";

    /**
     * Broadcast action used when isFromFile is set and conversationType is 2; it carries the
     * FileRTO list and the preselected FileBean list.
     */
    public static final String ACTION_SENDCONVERSATIONFILEMESSAGE    = "cn.com.prinofen.activity.SendConversationFileMessage";

    /**
     * Extra key, set to 1 on the intent that opens UploadingFileListActivity.
     */
    public static final String ACTION_ISFROMIMAGE              = "cn.com.prinofen.activity.isFromImage";

    /**
     * Extra key for the preselected FileBean list, used both for the preview screen and for the
     * conversation-type-2 broadcast.
     */
    public static final String ACTION_FILES = "cn.com.prinofen.activity.files";

    /**
     * Broadcast action for the SMS-center attachment case; it carries smsSendFiles under
     * "EXTRA_FILES".
     */
    public static final String ACTION_SMSSENDFUJIANFILES = "cn.com.prinofen.activity.ACTION_SMSSENDFUJIANFILES";

    /** notify update ui. */
    public static final int    WHAT_NOTIFY_UI_UPDATE           = 1;

    /**
     * Built in onCreate and passed to the adapter. Its only handled message recomputes the counter
     * and enables or disables the scan and send buttons.
     */
    private Handler            handler;

    /** 勾选图片 */
    private Button             btn_scan, btn_send;

    /** top area var */
    private TextView           current, originalImage;

    /** 原图 */
    private LinearLayout       layoutOriginal;

    /**
     * Bottom bar holding the buttons. It is hidden when the limit allNum is 1.
     */
    private RelativeLayout	rlytBotton;

    /**
     * Can stay checked only while at least one image is ticked. While it is checked, images over 1
     * MB are copied as they are instead of being scaled.
     */
    private CheckBox           original;

    private GridView           mGridView;

    private ChildImageAdapter  adapter;

    /**
     * Every image path from the "data" extra, in grid order. An index into this list is the key
     * onActivityResult uses in adapter.mState.
     */
    private List<String>       list;

    /**
     * Maps a selection list to true once its upload has started, so btn_send ignores another press
     * with an equal list. It is cleared when request 2, the upload list, returns.
     */
    private HashMap<List<String>, Boolean> loadCache;

    /**
     * Rebuilt by getSelectList on each preview press and passed to the preview as "selectData".
     */
    private List<SelectImageBean> selectList = new ArrayList<SelectImageBean>();

    /**
     * Selection limit from "max_pic_size", default 9. It is the denominator in the title counter
     * and is also passed to the adapter.
     */
    private int                allNum = -1;

    private boolean            isOriginal = false;

    /**
     * Filled by getList in the file-list and group-file flows. It is cleared at the start of
     * sendSelectPressList and again in doInBackground, so each send starts from empty.
     */
    private ArrayList<FileRTO> fileRtoList = new ArrayList<FileRTO>();

    /**
     * Files that SelectedFileManager holds when initData runs. Their count is added to the counter
     * and their sizes to the Wi-Fi size check.
     */
    private ArrayList<FileBean> files = null;

    /**
     * Read from the intent, -1 when absent. With isFromFile set, the values 4 and 2 choose the
     * broadcast in onPostExecute.
     */
    private int  				conversationType = -1;

    // 区分是否从文件列表跳转
    boolean isFromSmsCenter;
    /**
     * When set, sending records transfers in CloudFileTaskStore and opens
     * UploadingFileListActivity instead of broadcasting and finishing.
     */
    boolean isFromPGroupFile;
    /**
     * When set, the sizes of ticked images count toward the Wi-Fi check and getList builds FileRTO
     * entries for them.
     */
    private boolean isFromFile = false;
    /**
     * When set, getList builds FileBean attachments, and onPostExecute broadcasts
     * ACTION_SMSSENDFUJIANFILES unless a file-list case matched first.
     */
    boolean isFromSmsCenterFileImage;

    /**
     * Only appended to in this class: first by getList, then by the preselected files in
     * onPostExecute.
     */
    final ArrayList<FileBean> smsSendFiles = new ArrayList<FileBean>();

    /** 取消相册发送 */
    private AsyncTask<?, ?, ?> mAsyncTask;

    /** 会话目标URI */
    private String	mUri;

    /** 已选文件的个数 */
    private int fileSize = 0;

    /**
     * Reads the conversation URI, type and file flag, and creates the UI handler. It then calls
     * initData before initView, because initView needs list, allNum, files and the flags set
     * there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugLog.enabled) {
            DebugLog.log("ShowImageActivity-->onCreate");
        }

        setContentView(R.layout.activity_show_image);
        mUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
        conversationType = getIntent().getIntExtra("SELECT_FILE_CONVERSATION_TYPE", -1);
        isFromFile = getIntent().getBooleanExtra("is_from_file", false);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_NOTIFY_UI_UPDATE: {
                        // Adapter ticks plus preselected files. For example, 3 ticks and 2 files
                        // with limit 9 format skim_title with 5 and 9.
                        int value = adapter.getSelectCount() + fileSize;
                        current.setText(String.format(
                            ShowImageActivity.this.getResources().getString(R.string.skim_title),
                            value, allNum));
                        if (value > 0) {
                            btn_scan.setEnabled(true);
                            btn_send.setEnabled(true);
                        } else {
                            btn_scan.setEnabled(false);
                            btn_send.setEnabled(false);
                            // Unchecking the original box when nothing is chosen keeps isOriginal
                            // from staying true with an empty selection.
                            original.setChecked(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        initData();
        initView();
        setTitle(R.string.album_title);
    }

    /**
     * init top and botton view.
     */
    private void initView() {
        /**
         * init botton bar view.
         */
        btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_scan.setEnabled(false);
        current = (TextView) findViewById(R.id.tv_current);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_send.setEnabled(false);
        //从发送文件跳转过来的可以马上发送
        if (files != null && files.size() > 0) {
            // fileSize is set here, after initData has filled files. Preselected files alone are
            // enough to send, so send is enabled even with zero ticks.
            fileSize = files.size();
            btn_send.setEnabled(true);
        }

        if (isFromSmsCenter) {
            // Button text only; the send path still runs through btn_send.
            btn_send.setText(R.string.sms_button_add);
        }

        if (isFromPGroupFile) {
            btn_send.setText(R.string.dgroup_button_uploading);
        }
        /**
         * init top bar view.
         */
        layoutOriginal = (LinearLayout) findViewById(R.id.layout_original);
        layoutOriginal.setOnClickListener(this);
        original = (CheckBox) findViewById(R.id.chb_original);
        // A check made while nothing is ticked is undone by unchecking the box, which fires this
        // listener again with false.
        original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter.getSelectCount() > 0) {
                    isOriginal = isChecked;
                } else {
                    isOriginal = false;
                    if (isChecked) {
                        original.setChecked(false);
                    }
                }
            }
        });
        originalImage = (TextView) findViewById(R.id.tv_original);
        /**
         * init listView view and adapter.
         */
        mGridView = (GridView) findViewById(R.id.child_grid);
        // The adapter receives the handler, so each tick change can post WHAT_NOTIFY_UI_UPDATE
        // back to this activity.
        adapter = new ChildImageAdapter(this, list, mGridView, handler, allNum, mUri, conversationType, isFromFile, isFromSmsCenterFileImage);
        adapter.setIsFromSmsCenter(isFromSmsCenter);
        adapter.setIsFromDGroupFile(isFromPGroupFile);
        mGridView.setAdapter(adapter);
        // The adapter also serves as the grid's scroll listener.
        mGridView.setOnScrollListener(adapter);

        /**
         * init top bar title.
         */
        current.setText(String.format(this.getResources().getString(R.string.skim_title), adapter.getSelectCount()+fileSize, allNum));

        rlytBotton = (RelativeLayout) findViewById(R.id.rlytBotton);
        // With a limit of 1, the bottom bar with its preview, send and original controls is
        // hidden.
        if (allNum == 1) {
            rlytBotton.setVisibility(View.GONE);
        }
    }

    /**
     * init data from intent.
     */
    private void initData() {
        /** 清空已选文件 */
        SelectedFileManager.getInstance().clear();
        // Origin flags that later pick the button text, the send destination and the record types
        // built in getList.
        isFromSmsCenter = getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false);
        isFromSmsCenterFileImage = getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, false);
        isFromPGroupFile = getIntent().getBooleanExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, false);
        // Paths to show in the grid. getStringArrayListExtra returns null when the extra is
        // absent.
        list = getIntent().getStringArrayListExtra("data");
        // The limit falls back to 9 when the caller gives none.
        allNum = getIntent().getIntExtra("max_pic_size", 9);
        loadCache = new HashMap<List<String>, Boolean>();
        /** 已选文件 */
        files = SelectedFileManager.getInstance().getFiles();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * make select bean list for view selected image.
     * @return true if at least one image is selected
     */
    private boolean getSelectList() {
        // With nothing ticked, it shows a toast and returns false. Otherwise it rebuilds
        // selectList with one bean per ticked path, each flagged 1, the value that
        // onActivityResult treats as still selected.
        if (adapter.getSelectCount() == 0) {
            DialogToasts.makeToastFromResource(this, R.string.send_tip_no_pic, Toast.LENGTH_SHORT).show();
        } else {
            List<String> squareFilePathList = adapter.getSelectItems();
            selectList.clear();
            for (String squareFilePath : squareFilePathList) {
                SelectImageBean bean = new SelectImageBean();
                bean.setBigImagePath(squareFilePath);
                bean.setSelected(1);
                selectList.add(bean);
            }
            return true;
        }
       return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Preview opens PreViewImageActivity with request code 1, passing the flags, the
            // preselected files and the selected beans. A RESULT_OK reply is merged back in
            // onActivityResult.
            case R.id.btn_scan:
                if (getSelectList()) {
                    Intent intent = new Intent(this, PreViewImageActivity.class);
                    intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, isFromSmsCenter);
                    intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromPGroupFile);
                    PrinofenLog.log("slx", "ShowImageActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE----" +
                            ">" + isFromSmsCenterFileImage);
                    intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, isFromSmsCenterFileImage);
                    intent.putExtra("SELECT_FILE_CONVERSATION_TYPE", conversationType);
                    intent.putExtra("CONVERSATION_TARGET_URI", mUri);
                    intent.putExtra("is_from_file", isFromFile);
                    intent.putParcelableArrayListExtra(ACTION_FILES, files);
                    intent.putExtra("selectAble", true);
                    // selectList is declared as an ArrayList, so this cast holds.
                    intent.putParcelableArrayListExtra("selectData", (ArrayList<? extends Parcelable>) selectList);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.btn_send:
                List<String> selectFileInfo = adapter.getSelectItems();
                PrinofenLog.log("ShowImageActivity", "选了几张=" + selectFileInfo.size());
                // 同一组选择只发送一次
                boolean isClicked = loadCache.get(selectFileInfo) == null ? false : loadCache.get(selectFileInfo);
                if (isClicked) {
                    return;
                }
                sendSelectPressList();
                break;
            case R.id.layout_original:
                // Tapping the original row toggles the box only while something is ticked, the
                // same rule the checkbox listener enforces.
                if (adapter.getSelectCount() > 0) {
                    original.toggle();
                    isOriginal = original.isChecked();
                }
                break;
            default:
                break;
        }
    }

    /** 点击发送之后的 列表集合 */
    private void sendSelectPressList() {

        // Nothing to send: no ticks and no preselected files.
        if (adapter.getSelectCount() + fileSize == 0) {
            DialogToasts.makeToast(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // pathList is select pic path list.
        final List<String> pathList = adapter.getSelectItems();
        fileRtoList.clear();
        //对要发送的图片检测网络情况
        long size =0 ;
        // Sizes of ticked images are counted only in the group-file and file-list flows.
        // Preselected file sizes are always added below.
        for (String path : pathList) {
            if(!TextUtils.isEmpty(path)){
                if (isFromPGroupFile || isFromFile) {
                    size=size+new File(path).length();
                }
            }
        }

        if (files != null) {
            for (FileBean bean : files) {
                    size=size+bean.getSize();
            }
        }

        // Above 5*1024*1024 = 5242880 bytes without Wi-Fi, the user confirms first; OK proceeds
        // and cancel does nothing. For example, 3 MB of ticked images plus a 3 MB file on mobile
        // data shows the dialog.
        if(size>5*1024*1024&&!NetworkUtil.isWifiConnected(getApplicationContext())){
            new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
            .setMessage(getString(R.string.dialog_send_file_tip)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    upLoadMessage();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) { }
            }).show();
        }else{
            upLoadMessage();
        }
    }

    /**
     * 上传图片
     */
    private void upLoadMessage() {
        // Stored once the upload goes ahead, so later presses with this exact selection are
        // ignored.
        loadCache.put(adapter.getSelectItems(), true);
        // Shown for the whole background step and dismissed at the start of onPostExecute.
        final ProgressDialogF dialog = new ProgressDialogF(this);
        dialog.setMessage(R.string.progress_process_waiting);
        dialog.show();
        // Kept in mAsyncTask so that onDestroy, and a finishing result in onActivityResult, can
        // cancel it.
        mAsyncTask = new AsyncTask<Void, Void, List<String>>() {
            protected List<String> doInBackground(Void... params) {
                long a = System.currentTimeMillis();
                List<String> pathList = adapter.getSelectItems();

                final List<String> list = new ArrayList<String>();
                fileRtoList.clear();
                for (String path : pathList) {
                    PrinofenLog.log("ShowImageActivity", "path=" + path);
                    if(!TextUtils.isEmpty(path)){
                        // Edge length of the square thumbnail, from the dimension resource.
                        int squareSize = (int) getResources().getDimension(R.dimen.conversation_create_thumbnail_size);
                        // The current milliseconds name both outputs: key plus bigSuffix plus
                        // jpgExt for the full image, and key plus jpgExt for the square thumbnail.
                        String key = String.valueOf(System.currentTimeMillis());
                        File scaleFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), key
                            + PrinofenConfig.bigSuffix + PrinofenConfig.jpgExt);
                        File squareFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), key
                            + PrinofenConfig.jpgExt);

                        // 大于1M且非原图时压缩
                        if(new File(path).length() > 1024 * 1024 && !isOriginal){
                            if (ImageUtil.scaleImageFile(new File(path), scaleFile)
                                && ImageUtil.saveSquareThumbnail(new File(path), squareFile, squareSize)) {
                                    PrinofenLog.log("ShowImageActivity", "发送对列path="+scaleFile.getAbsolutePath());
                                list.add(scaleFile.getAbsolutePath());
                            }
                        } else{
                            // A failed copy is logged and skipped, so that image is left out of
                            // the result list.
                            try {
                                if (FileUtils2.copyFile(new File(path), scaleFile)
                                    && ImageUtil.saveSquareThumbnail(scaleFile, squareFile, squareSize)) {
                                    list.add(scaleFile.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                //共享内部文件 处理
                getList(pathList);

                /** 添加上传任务记录 */
                if (isFromPGroupFile && fileRtoList != null && fileRtoList.size()  > 0) {
                    // Group-file flow only: one transfer record per FileRTO, with mUri, the file's
                    // path, name, size and random task id. The literals 2, 0 and 0 are passed as
                    // they stand.
                    for (int i = 0; i < fileRtoList.size(); i++) {
                        FileRTO fileRto = fileRtoList.get(i);
                        CloudFileTaskStore.TransferRecord record = new CloudFileTaskStore.TransferRecord(mUri, fileRto.getPath(), fileRto.getName(), fileRto.getSize(), fileRto.getTaskId(),
                            2, 0l, 0);
                            CloudFileTaskStore.getInstance(ShowImageActivity.this).insertRecord(record);
                    }
                }
                // Logs the elapsed background time in whole seconds.
                PrinofenLog.log("ShowImageActivity", ""+(System.currentTimeMillis()-a)/1000);
                // Holds only the processed copies in the message image directory. getList built
                // fileRtoList and smsSendFiles from the original paths.
                return list;
            };

            // The group-file flow opens UploadingFileListActivity with request code 2 and stays
            // open. Every other flow sends one broadcast, returns result 2 with isFinish true, and
            // finishes.
            protected void onPostExecute(List<String> list) {
                dialog.dismiss();
                Intent intent;
                if (isFromPGroupFile) {
                    intent = new Intent(ShowImageActivity.this, UploadingFileListActivity.class);
                    intent.putParcelableArrayListExtra("RTO_EXTRA_FILES", fileRtoList);
                    intent.putExtra("CONVERSATION_TARGET_URI", mUri);
                    intent.putExtra(ACTION_ISFROMIMAGE, 1);
                    startActivityForResult(intent, 2);
                }  else {
                    // Checked in order. The file-list cases come before the SMS attachment case,
                    // so with isFromFile set and type 4 or 2, the SMS broadcast is not sent.
                    if (isFromFile && conversationType == 4) {
                        intent = new Intent(ACTION_SENDPGROUPFILEMESSAGE);
                        if (!fileRtoList.isEmpty()) {
                            PrinofenLog.log("slx", "fileRToList------->" + fileRtoList.get(0).getPath());
                        }
                        intent.putParcelableArrayListExtra("RTO_EXTRA_FILES", fileRtoList);
                    } else if (isFromFile && conversationType == 2) {
                        intent = new Intent(ACTION_SENDCONVERSATIONFILEMESSAGE);
                        intent.putParcelableArrayListExtra("RTO_EXTRA_FILES", fileRtoList);
                        intent.putParcelableArrayListExtra(ACTION_FILES, files);
                    } else if (isFromSmsCenterFileImage) {
                        intent = new Intent(ACTION_SMSSENDFUJIANFILES);
                        if (files != null && files.size() > 0) {
                            // Preselected files are added after the attachments getList already
                            // placed in smsSendFiles.
                            smsSendFiles.addAll(files);
                        }
                        intent.putParcelableArrayListExtra("EXTRA_FILES", smsSendFiles);
                    } else {
                        intent = new Intent(ACTION_SENDPICMESSAGE);
                        // list was built as an ArrayList in doInBackground, so this cast holds.
                        intent.putStringArrayListExtra("pathList", (ArrayList<String>)list);
                        PrinofenLog.log("ShowImageActivity", "pathList.size" + list.size());
                        for (int i = 0; i < list.size() ;i++) {
                            PrinofenLog.log("ShowImageActivity", "pathList" + i + "=" + list.get(i));
                        }
                    }
                    sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.putExtra("isFinish", true);
                    setResult(2, intent2);
                    finish();
                }

            };
        }.execute();
    }

    /** 已选列表path集合转换成list */
    private void getList(List<String> pathList) {
        // Works on the original selected paths, not the compressed copies. A path can give both a
        // FileRTO and a FileBean when both flag groups are set. Empty paths are skipped.
        for (String path : pathList) {
            if(!TextUtils.isEmpty(path)){
                if (isFromPGroupFile || isFromFile) {
                    File file= new File(path);
                    FileRTO fileRto =new FileRTO();
                    String name = file.getName();
                    long size = file.length();
                    fileRto.setName(name);
                    fileRto.setPath(path);
                    fileRto.setSize(size);
                    // A random id per file is the task id that the CloudFileTaskStore record
                    // stores for the upload.
                    fileRto.setTaskId(UUID.randomUUID().toString());
                    fileRtoList.add(fileRto);
                }
                if (isFromSmsCenterFileImage) {
                    File file= new File(path);
                    FileBean fb = new FileBean();
                    fb.setName(file.getName());
                    fb.setPath(path);
                    fb.setSize(file.length());
                    // Each attachment is tagged with this fixed type string.
                    fb.setFileType("application/cyfile");
                    smsSendFiles.add(fb);
                }
            }
        }
    }

    /** get result list and image list selected. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the upload list. Clearing loadCache lets the same selection be sent again
        // after it returns.
        if (requestCode == 2) {
            loadCache.clear();
        }
        switch (resultCode) {
            case RESULT_OK:
                // The preview's RESULT_OK reply. Beans flagged 0 are unticked and beans flagged 1
                // are ticked, in adapter.mSelectMap by path and in adapter.mState by grid index.
                List<SelectImageBean> beanList = data.getParcelableArrayListExtra("imageList");
                for (SelectImageBean bean : beanList) {
                    switch (bean.getIsSelected()) {
                        case 0:
                            adapter.mSelectMap.remove(bean.getBigImagePath());
                            // Linear search for the first matching index in list. A path that is
                            // not in list only changes mSelectMap.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).equals(bean.getBigImagePath())) {
                                    adapter.mState.put(i, false);
                                    break;
                                }
                            }
                            break;
                        case 1:
                            if (!adapter.mSelectMap.containsKey(bean.getBigImagePath())) {
                                adapter.mSelectMap.put(bean.getBigImagePath(), true);
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).equals(bean.getBigImagePath())) {
                                    adapter.mState.put(i, true);
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Same counter rule as the handler: ticks plus preselected files over the limit.
                int value =  adapter.getSelectCount() + fileSize;
                current.setText(String.format(this.getResources().getString(R.string.skim_title),value, allNum));
                if (value > 0) {
                    btn_scan.setEnabled(true);
                    btn_send.setEnabled(true);
                } else {
                    btn_scan.setEnabled(false);
                    btn_send.setEnabled(false);
                }
                // Redraws the grid so the changed tick states show.
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // No data returned: all ticks are dropped.
                if (data == null) {
                    adapter.clearSelected();
                } else {
                    boolean isFinish = data.getBooleanExtra("isFinish", false);
                    boolean alluploadsuccess = data.getBooleanExtra("alluploadsuccess", false);
                    // Outside the group-file flow, either isFinish or alluploadsuccess finishes
                    // this screen; inside it, only alluploadsuccess does. For example, a
                    // group-file reply with isFinish true and alluploadsuccess false keeps the
                    // screen open.
                    if ((!isFromPGroupFile || alluploadsuccess) && (isFinish || alluploadsuccess)) {
                        if (mAsyncTask != null) {
                            mAsyncTask.cancel(true);
                        }
                        // Passes both flags on to this screen's own caller with result code 2.
                        Intent intent2 = new Intent();
                        intent2.putExtra("isFinish", true);
                        intent2.putExtra("alluploadsuccess", alluploadsuccess);
                        setResult(2, intent2);
                        finish();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The pending send is cancelled before teardown, and the adapter's destory is called at
        // the end.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("ShowImageActivity-->onDestroy");
        }
        adapter.destory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("ShowImageActivity-->onResume");
        }
    }
}
