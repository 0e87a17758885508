/*
 * Shows a paged list of cloud files for the user to pick from. Each range is requested by
 * broadcasting an Intent that carries a start and end index. A receiver registered between
 * onResume and onPause turns the returned ContentInfo entries into FileBean rows and hands them to
 * a main-thread Handler, which appends them to the adapter's list. Scrolling to the last row
 * requests the next range after a short delay, and the loadfinish flag blocks further scroll
 * requests until the handler has processed a response. Tapping a row adds or removes its file in
 * the shared SelectedFileManager, and a connectivity receiver warns when the network drops.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SelectLocalFileAdapter;
import cn.com.prinofen.cloudfile.bean.ContentInfo;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.message.SelectedFileManager;

import java.util.ArrayList;
import java.util.List;

public class MCloudSelectFileListActivity extends BaseSelectFileActivity implements AdapterView.OnItemClickListener {

    private Context mContext;

    private TextView footer_tip_text_view;

    private ProgressDialogF mProgressDialog;
    private View footerView;

    private ListView listView;
    private ArrayList<FileBean> list;
    private SelectLocalFileAdapter adapter;

    private List<FileBean> fileBeanList;
    private BroadcastReceiver mBroadcast;

    private int fileType;//从上个界面获取文件类型
    /**
     * startNum and endNum are the 1-based inclusive bounds of the range last requested, count is
     * the page size, and documentType is passed on as the content type of each request.
     */
    private int startNum, endNum, count, documentType;

    private static final int LOAD_MORE_SUCCESS = 3;
    private ProgressBar moreProgressBar;

    private int visibleLastIndex;
    private int fileBeanListSize = 0;
    /**
     * Set to false by onScroll when a request starts, and set again by the handler from the size
     * of the response.
     */
    private boolean  loadfinish = true;
    private NetworkStatusReceiver mReceiverNetworkStatus;
    /**
     * Holds the raw entries from the last broadcast; the handler clears it once the converted rows
     * have been appended.
     */
    private List<ContentInfo> contentInfosList;

    /**
     * Created on the main thread, so list and adapter changes run on the UI thread. msg.obj is the
     * same fileBeanList the receiver filled, so its rows are copied into list first and the shared
     * list is then cleared, which makes the next response start empty.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            fileBeanList = (List<FileBean>) msg.obj;
            list.addAll(fileBeanList);
            // The list stays hidden until at least one row exists; initData hides it at the start.
            if (list.size()>0)
            {
                listView.setVisibility(View.VISIBLE);
            } else
            {
                listView.setVisibility(View.GONE);
            }

            if (null != contentInfosList)
            {
                contentInfosList.clear();
            }

            if (null != adapter)
            {
                adapter.update(list);
            }

            // Lets onScroll request the next range again unless this range came back empty; until
            // then a scroll to the end sends no new request.
            loadfinish = fileBeanList.size() > 0 ;
            fileBeanList.clear();
            // The loading footer is only attached for ranges triggered by scrolling, so it is
            // removed only when a footer is present.
            if(listView.getFooterViewsCount()>0) {
                listView.removeFooterView(footerView);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle(getIntent().getStringExtra("TITLE"));
        getFileTypeForLastActivity();
        MonitoringTheNetworkState();
        // The dialog is shown before initData sends the first request, and it is dismissed by
        // whichever fires first: the result receiver or the network-loss receiver.
        showProgressDialog();
        initData();
    }
    private void getFileTypeForLastActivity() {
        // Both values default to -1 when the starting Intent lacks the extra; fileType 1 makes
        // onItemClick check that the file exists locally.
        fileType = getIntent().getIntExtra("SELECT_FILE__TYPE", -1);
        documentType = getIntent().getIntExtra("EXTRA_DOCUMENT_TYPE",-1);
    }

    private void initData(){
        list = new ArrayList<>();
        fileBeanList = new ArrayList<>();
        // With startNum 1 and count 9, the first request asks for items 1 to 9.
        startNum = 1 ;
        count = 9;
        getCYFileList();

        // In performance-test mode the shared selection is emptied, so each run starts with no
        // files selected.
        if (PrinofenConfig.isPerformanceTestOpen() && isTest) {
            SelectedFileManager.getInstance().clear();
        }
        setTitle(getIntent().getStringExtra("TITLE"));
        footerView = LayoutInflater.from(this).inflate(R.layout.mcloud_listview_footer , null);
        moreProgressBar = (ProgressBar)footerView.findViewById(R.id.footer_progress);
        footer_tip_text_view = (TextView)footerView.findViewById(R.id.text_view);
        // The footer is added before setAdapter and removed right after, so onScroll can add it
        // again later; older Android releases only allowed adding a footer before an adapter was
        // set.
        listView.addFooterView(footerView);
        adapter = new SelectLocalFileAdapter(this, list, 1);

        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        listView.removeFooterView(footerView);
        listView.setOnScrollListener(new ScrollListener());
    }

    /**
     * 添加监听网络状态的广播
     *
     */
    private void MonitoringTheNetworkState(){
        // Registered in onCreate and released in onDestroy, so it listens for the whole lifetime
        // of the activity, unlike the result receiver.
        mReceiverNetworkStatus = new NetworkStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiverNetworkStatus, filter);
    }
    private void showProgressDialog() {
        // A dialog is created only when none is showing; both receivers set the field back to null
        // after dismissing it.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialogF(this);
            mProgressDialog.setMessage("加载中,请稍后...");
            mProgressDialog.show();
        }
    }

    private void getCYFileList(){
        // endNum is inclusive: startNum 10 with count 9 gives endNum 18.
        endNum = startNum + (count -1);
        Intent putintsent = new Intent();
        putintsent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_CAIYUN_FILE_LIST_REQUEST");
        putintsent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_TYPE",documentType);
        PrinofenLog.log("cloudfile" ,"documentType------>"+documentType);
        putintsent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_START_NUM",startNum);
        putintsent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_END_NUM",endNum);
        // The reply comes back as a broadcast with the same action string, which the receiver
        // built in onResume listens for.
        sendAction(putintsent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_CAIYUN_FILE_LIST_REQUEST");
        // A new receiver is built on every resume and is only registered until onPause.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                PrinofenLog.log("cloudfile" ,"action------->"+action);
                if("cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_CAIYUN_FILE_LIST_REQUEST".equals(action)) {
                    // The first response ends the initial loading dialog; later ranges show the
                    // list footer instead.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    //解析数据并封装
                    contentInfosList = intent.getParcelableArrayListExtra("cn.com.prinofen.cloudfile.operation.caiyun.GetCYFileList.EXTRA_CLOUD_FILE_LIST");
                    // A missing list still sends a message, so the footer is removed even when the
                    // result is empty.
                    if (contentInfosList != null) {
                        for (int i = 0; i < contentInfosList.size(); i++) {
                            ContentInfo contentInfo = contentInfosList.get(i);
                            // Name, size, content id and update time are copied over, and every
                            // row gets the same cloud file type string.
                            FileBean bean = new FileBean();
                            bean.setName(contentInfo.getContentName());//fileName
                            bean.setSize(contentInfo.getContentSize());//fileSize
                            bean.setContentID(contentInfo.getContentId());//contentId
                            PrinofenLog.log("cloudfile" ,"getContentID------>"+contentInfo.getContentId());
                            bean.setTime(contentInfo.getUpdateTime());//updateTime
                            bean.setFileType("application/cyfile");
                            fileBeanList.add(bean);
                        }
                    }
                    fileBeanListSize =fileBeanList.size();
                    if (fileBeanList != null) {
                        handler.sendMessage(handler.obtainMessage(100, fileBeanList));
                    }
                }
            }
        };
        AppReceivers.register(this, mBroadcast, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcast);
        mBroadcast = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!= mReceiverNetworkStatus) {
            unregisterReceiver(mReceiverNetworkStatus);
            mReceiverNetworkStatus = null;
        }
    }

    @Override
    public View getContentView() {
        // Supplies the layout and sets listView, which initData uses, so this must have run before
        // initData.
        View v = LayoutInflater.from(this).inflate(
                R.layout.activity_select_file_list, null);

        listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Selection state lives in the row's CheckBox, and the box's tag holds the row's FileBean;
        // rows without a checkbox are ignored.
        CheckBox box = (CheckBox) itemView.findViewById(R.id.checkbox);
        if (box == null) {
            return;
        }
        FileBean bean = (FileBean) box.getTag();
        PrinofenLog.log("cloudfile" , "bean-------->"+bean.getName());
        // A checked box means the file is already selected, so a tap unselects it; once the shared
        // selection is empty the send button stops taking clicks.
        if (box.isChecked()) {
            SelectedFileManager.getInstance().removeFile(bean);
            box.setChecked(false);
            if(SelectedFileManager.getInstance().files !=null  &&
                SelectedFileManager.getInstance().files.size()<=0) {
                fileSend.setClickable(false);
            }
        } else if(fileType == 1
                && !FileUtils2.fileExists(bean.getPath())){
            DialogToasts.makeToast(MCloudSelectFileListActivity.this, "该文件不存在！", Toast.LENGTH_SHORT).show();
        }else {
            // A false return from addFile means the selection is full; the toast names either the
            // SMS upload limit or the configured maximum count, depending on isFromSmsCenter.
            if (SelectedFileManager.getInstance().addFile(bean)) {
                box.setChecked(true);
            } else {
                if(isFromSmsCenter) {
                  DialogToasts.makeToast(MCloudSelectFileListActivity.this, getString(R.string.sms_upload_limit_toast), Toast.LENGTH_SHORT).show();
                } else {
                    DialogToasts.makeToast(MCloudSelectFileListActivity.this, getString(R.string.beyond_max_file_num_toast, SelectedFileManager.getInstance().getMaxCount()+""), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private final class ScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // A request starts only when the last row is on screen, the list holds more rows than
            // fit on screen, and no earlier range is still pending.
            int lastVisibleItem = listView.getLastVisiblePosition();
            if (totalItemCount > visibleItemCount && (lastVisibleItem + 1) == totalItemCount &&
                    totalItemCount > 0 && loadfinish) {
                // The flag is cleared before the thread starts, so repeated scroll callbacks queue
                // no extra requests.
                loadfinish = false;
                listView.addFooterView(footerView);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // After a two-second wait on a worker thread the range advances: after
                            // items 1 to 9, startNum becomes 10 and the request asks for 10 to 18.
                            Thread.sleep(2000);
                            startNum =endNum +1;//每次页码+1
                            getCYFileList();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            PrinofenLog.log("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
        }

    }

    /**
     * @Description 内部广播来处理网络状态
     *
     */
    private class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // The warning needs both the broadcast's NetworkInfo to be missing or disconnected
                // and NetworkUtil to report no network; the single & evaluates both sides every
                // time.
                if ((null == networkInfo ||
                        !networkInfo.isConnected())
                        & !NetworkUtil.isNetworkAvailable(context)) {
                    PrinofenLog.log("cloudfile" , "网络断开了");
                    // Dismissing the first-load dialog here keeps it from staying up while
                    // offline, since no result broadcast may arrive.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    DialogToasts.makeToast(mContext, mContext.getResources().getText(R.string.hint_network_disconnected_setting), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
