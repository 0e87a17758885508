/*
 * Base screen for choosing files to send: subclasses supply the list view through getContentView,
 * and a shared SelectedFileManager tracks the selection. The activity registers as that manager's
 * listener, so notifySelectFile keeps the bottom bar's size text and send button in step with the
 * selected count and total size. Pressing send applies size checks and then returns the files as
 * the result. In group-file mode it instead stores a transfer record per file, opens the upload
 * list and fires one upload intent per file. onActivityResult finishes the screen when the upload
 * list or another caller reports back, and onDestroy removes the listener.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.test.performance.TwoPersonMsgTestActivity;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.message.SelectedFileManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 选择要发送的文件
 * 
 */
public abstract class BaseSelectFileActivity extends BaseActivity implements SelectedFileManager.SelectFileListener {
    
    /**
     * Used both as the request code when opening the upload list and as a result code;
     * onActivityResult checks both meanings.
     */
    public static final int DESTORYACTIVITY = 2;
    public static final String ISDESTORYACTIVITY = "isFinish"; 
    public static final String EXTRA_FILES = "EXTRA_FILES" ;
    public static final String EXTRA_DOCUMENT_TYPE = "EXTRA_DOCUMENT_TYPE" ;
    public static final String RTO_EXTRA_FILES = "RTO_EXTRA_FILES";
    private TextView fileInfo ;
    protected LinearLayout select_file_bottom_layout_linear;
    protected boolean isAllUploadSuccess;
    public Button fileSend ;
    protected String mUri;
    protected boolean isTest;
    public static final String EXTRA_TITLE = "TITLE" ;
    public boolean isFromSmsCenter = false ; 
    protected boolean isFromDGroupFile = false;
    /**
     * Total size of the current selection as last reported by notifySelectFile; the send checks
     * read it.
     */
    private long cacheFileSize = 0L;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_select_file);
        isFromSmsCenter = getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false);
        isFromDGroupFile = getIntent().getBooleanExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, false);
        mUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
        initBottom();
        // Views are looked up in initBottom first because notifySelectFile writes to them.
        initSelectListener();
        addContentView(getContentView());
        if (PrinofenConfig.isPerformanceTestOpen()) {
            isTest = getIntent().getBooleanExtra("isTest", false);
            if (isTest) {
                // Performance-test mode limits the shared manager to a single file and labels the
                // button as a confirm action.
                SelectedFileManager.getInstance().setMaxCount(1);
                fileSend.setText("确定");
            }
        }
    }
    
    public abstract View getContentView();
    
    /**
     * Both -1 values are MATCH_PARENT, so the subclass view fills the container.
     */
    public void addContentView(View view){
        ((RelativeLayout) findViewById(R.id.container)).addView(view, -1,
                -1);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the manager's current selection again so the bottom bar matches it after
        // returning to this screen.
        SelectedFileManager.getInstance().notifyListeners();
    }
    
    private void initSelectListener() {
        SelectedFileManager.getInstance().addListener(this);
    }
    
    private void initBottom() {
        fileInfo = (TextView) findViewById(R.id.file_info);
        select_file_bottom_layout_linear = (LinearLayout)findViewById(R.id.select_file_bottom_layout_linear);
        fileSend = (Button) findViewById(R.id.file_send);
        // The button stays disabled and grey until notifySelectFile reports at least one file.
        fileSend.setEnabled(false);
        fileSend.setClickable(false);
        fileSend.setTextColor(getResources().getColor(R.color.gray_cccccc));
        fileSend.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The list is read once per click, and the dialog's continue action sends this
                // same list.
                final ArrayList<FileBean> files = SelectedFileManager
                        .getInstance().getFiles();
                
                // Integer division floors each step, so this holds from 2,147,483,648 bytes up;
                // for example 3,000,000,000 bytes gives 2 and only the toast is shown.
                if ((cacheFileSize / 1024 / 1024 / 1024) >= 2) {
                    DialogToasts.makeToastFromResource(BaseSelectFileActivity.this,
                            R.string.select_file_too_bit, Toast.LENGTH_LONG).show();
                } else if ((cacheFileSize / 1024 / 1024) >= 5
                        && !NetworkUtil.isWifiNetwork(getApplicationContext())) {
                    // Reached at 5,242,880 bytes or more when not on Wi-Fi. For example, 6,000,000
                    // bytes gives 5 and asks first, while 5,000,000 gives 4 and sends at once.
                    new AlertDialogF.AlertDialogBuilder(BaseSelectFileActivity.this)
                            .setTitle(R.string.public_dialog_title)
                            .setMessage(R.string.dialog_send_file_tip)
                            .setPositiveButton(R.string.dialog_continue,
                                    new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // In group-file mode the files are recorded and
                                            // uploaded from here, and the activity stays open
                                            // until onActivityResult closes it.
                                            if (isFromDGroupFile) {
                                                insertFileBeanList(files);
                                            }
                                            
                                            Intent data = new Intent();
                                            data.putExtra(EXTRA_FILES, files);
                                            
                                            if (!isTest) {
                                                setResult(RESULT_OK, data);
                                            } else {
                                                data.setClass(BaseSelectFileActivity.this, TwoPersonMsgTestActivity.class);
                                                startActivity(data);
                                            }
                                            if (!isFromDGroupFile) {
                                                finish();
                                            }
                                            Intent destoryIntent = new Intent();
                                            destoryIntent.putExtra(ISDESTORYACTIVITY, true);
                                            BaseSelectFileActivity.this.setResult(BaseSelectFileActivity.DESTORYACTIVITY, destoryIntent);
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // Cancel keeps the selection and leaves the send
                                            // button active so the user can try again.
                                            fileSend.setClickable(true);
                                            fileSend.setEnabled(true);
                                            fileSend.setTextColor(getResources()
                                                    .getColor(R.color.select_file_send));
                                        }
                                    }).show();
                    
                } else {
                    // Same steps as the dialog's continue action, without the DESTORYACTIVITY
                    // result.
                    if (isFromDGroupFile) {
                        insertFileBeanList(files);
                    }
                    
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FILES, files);
                    
                    if (!isTest) {
                        setResult(RESULT_OK, data);
                    } else {
                        data.setClass(BaseSelectFileActivity.this, TwoPersonMsgTestActivity.class);
                        startActivity(data);
                    }
                    if (!isFromDGroupFile) {
                        finish();
                    }
                }
                
            }
        });
    }
    
    /**
     * A null or empty list does nothing, so no upload screen opens. Each bean gets a fresh random
     * task id, which goes into both its transfer record and its upload intent and links the two;
     * the beans are changed in place.
     */
    private void insertFileBeanList(ArrayList<FileBean> files) {
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                FileBean bean = files.get(i);
                bean.setTaskId(UUID.randomUUID().toString());
                CloudFileTaskStore.TransferRecord record = new CloudFileTaskStore.TransferRecord(mUri, bean.getName(), bean.getPath(), Long.valueOf(bean.getSize()), bean.getTaskId(), 2, 0L, 0);
                CloudFileTaskStore.getInstance(this).insertRecord(record);
            }
            upLoadFiles(files);
        }
    }
    
    private void upLoadFiles(ArrayList<FileBean> files) {
        // The upload list opens before any upload intent is sent, and its result comes back under
        // request code DESTORYACTIVITY.
        Intent i = new Intent(this, UploadingFileListActivity.class);
        i.putExtra("cn.com.prinofen.activity.isFromImage", false);
        i.putExtra("CONVERSATION_TARGET_URI", mUri);
        startActivityForResult(i, BaseSelectFileActivity.DESTORYACTIVITY);
        for (int m = 0; m < files.size(); m++) {
            FileBean bean = files.get(m);
            // Each file becomes its own upload request carrying name, size, path and the task id
            // set in insertFileBeanList.
            FileRTO file = new FileRTO();
            file.setName(bean.getName());
            file.setSize(bean.getSize());
            file.setTaskId(bean.getTaskId());
            file.setPath(bean.getPath());
            Intent uploadIntent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE");
            uploadIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", file);
            uploadIntent.putExtra("CONVERSATION_TARGET_URI", mUri);
            uploadIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 2);
            uploadIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", file.getTaskId());
            sendAction(uploadIntent);
        }
        
    }
    
    @Override
    public void notifySelectFile(long cacheFileSize, int count) {
        
        // A zero total clears the size text; any other total is shown through showFileSize.
        if (cacheFileSize == 0) {
            this.cacheFileSize = 0L;
            fileInfo.setText("");
        } else {
            this.cacheFileSize = cacheFileSize;
            String size = showFileSize(cacheFileSize);
            fileInfo.setText(getString(R.string.select_file_info, size));
        }
        
        // The label template takes the selected count and the manager's maximum; group-file mode
        // uses the upload wording.
        int resultinttemp = R.string.sms_add_file_num;
        
        if (isFromDGroupFile) {
            resultinttemp = R.string.file_upload_num;
        }
        
        if (!isTest) {
            fileSend.setText(getString(resultinttemp,String.valueOf(count),
                    String.valueOf(SelectedFileManager.getInstance().getMaxCount())));
        } else {
            fileSend.setText("确定");
        }
        
        // The button is usable only while at least one file is selected.
        if (count == 0) {
            fileSend.setEnabled(false);
            fileSend.setClickable(false);
            fileSend.setTextColor(getResources().getColor(R.color.gray_cccccc));
        } else {
            fileSend.setEnabled(true);
            fileSend.setClickable(true);
            fileSend.setTextColor(getResources().getColor(R.color.select_file_send));
        }
        
    }
    
    /**
     * Below 1024 the raw count gets "b"; otherwise it is divided by 1024 or 1024² and rounded half
     * up to two places. Examples: 512 gives "512b", 1536 gives "1.5K" because doubleValue drops
     * the trailing zero, and 1234567 gives "1.18M". Sizes of 1 GiB or more stay in M.
     */
    public String showFileSize(long filesize) {
        
        if (filesize < 1024) {
            return String.valueOf(filesize) + "b";
        } else if (filesize >= 1024 && filesize < 1024 * 1024) {
            return new BigDecimal((double) filesize / 1024).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
        } else {
            return new BigDecimal((double) filesize / 1024 / 1024).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // Unregistered before super so the shared manager stops calling back into this activity
        // once it is destroyed.
        SelectedFileManager.getInstance().removeListener(this);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In group-file mode nothing closes until isAllUploadSuccess is true.
        if(isFromDGroupFile && !isAllUploadSuccess){
            return;
        }else {
            // Passes the returned data on as RESULT_OK and closes, for request 113 with RESULT_OK
            // or DESTORYACTIVITY, or for the upload-list request 2 reporting DESTORYACTIVITY.
            // Other results leave the screen open.
            if((requestCode == 113 && resultCode == RESULT_OK)||
                    (requestCode == 2 && resultCode==DESTORYACTIVITY)||
                    (requestCode == 113 && resultCode==DESTORYACTIVITY)){
                setResult(RESULT_OK,data);
                finish();
            }
        }
        
       
    }
}
