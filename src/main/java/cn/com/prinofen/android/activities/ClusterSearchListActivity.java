/*
 * Sends a cluster search request built from the caller's extras, shows a waiting layout, and lists
 * the returned clusters so the user can open details or apply to join. An exact search sends the
 * "id" extra as gsid; otherwise category and keyword become gcategory and gkeywords. Each search
 * also posts tipRunner to run five seconds later: if no 200 reply has cancelled it by then, it
 * marks the search as timed out and shows the list layout with a timeout message, and the late
 * reply is dropped. Results reach the adapter in onRequestFinshed, handleMessage picks the layout,
 * and isForResult and isPressBack decide in dofinish which screens close.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.adapters.ClusterListAdapter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Request;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 集群查找处理
 */
public class ClusterSearchListActivity extends AbstractBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener {

    /**
     * Refers to the live instance; onDestroy clears it only while it still refers to this one.
     */
    public static ClusterSearchListActivity instance = null;

    private ListView m_listView = null;

    private ClusterListAdapter m_adapter = null;

    /**
     * Search parameters from the extras; they are resent on each search and passed on to the
     * details screen.
     */
    private String m_categoryText = null;

    private String m_keyWord = null;

    private String m_clusterId = null;

    private Cluster selectCluster = null;

    private Button m_OK;

    private Button m_cancel;

    /**
     * Set by tipRunner when the five-second wait ends; the next search reply or action-0 data
     * message clears it and is otherwise ignored.
     */
    private boolean isTriggerTip = false;

    /**
     * Also set by tipRunner; init reads it once to add the timeout message, then clears it.
     */
    private boolean mIsTimeOut;
    
    /**
     * Set when back or cancel closes this screen, so dofinish leaves the criteria screen open.
     */
    private boolean isPressBack = false;

    /**
     * True from opening the details screen until onActivityResult; while it is set, dofinish
     * finishes neither screen.
     */
    private boolean isForResult = false;
    
    /**
     * The "type" extra (41 or 42 from ClusterSearchActivity), handed on to the details screen.
     */
    private int comeFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        instance = this;
        // If the extras are missing, the exception is caught and the default layout is set. The
        // fields stay null, so search falls back to a category search with null parameters.
        try {

            // 获取传来的数据
            m_categoryText = bundle.getString("categoryText");

            m_keyWord = bundle.getString("keyWord");

            m_clusterId = bundle.getString("id");
            
            comeFrom = bundle.getInt("type");

        }

        catch (Exception e) {
            e.printStackTrace();
            // 初始化页面显示
            setContentView(R.layout.fetiondefault);
        }
        super.onCreate(savedInstanceState);
        // 获取搜索到的结果
        search();
    }

    // 定义搜索过程
    private void search() {

        Request req = new Request(Constants.REQ_CLUSTER_SEARCH, this);

        // An id takes priority over category and keyword. For example, id "12345" sends only gsid,
        // while a null id with category "" and keyword "abc" sends gcategory null and gkeywords
        // "abc".
        if (m_clusterId != null && m_clusterId.length() > 0) {
            // 精确查找
            try {
                req.addParameter("gsid", m_clusterId);

            } catch (Exception e) {
                e.printStackTrace();
                switchLayout(0, getString(R.string.not_found));
            }

        } else {
            // 分类查找
            if (m_categoryText == null || m_categoryText.equals("")) {
                req.addParameter("gcategory", null);
            } else {
                req.addParameter("gcategory", m_categoryText);
            }
            if (m_keyWord == null || m_keyWord.equals("")) {
                req.addParameter("gkeywords", null);
            } else {
                req.addParameter("gkeywords", m_keyWord);
            }
        }
        // The request goes out, the timeout is armed and waiting layout 1 is shown; the OK button
        // reruns this whole method, arming another timeout.
        getAgent().handleRequest(req);
        mHandler.postDelayed(tipRunner, 5000);
        switchLayout(1);

    }

    @Override
    public void doProcessor(int datakey, int dataAction, Object datas) {

    }

    @Override
    public void doInitFindView() {

    }

    @Override
    protected int getContentView() {
        return R.layout.fetiondefault;
    }

    @Override
    public void doInit() {

        // 37 is also sent as from_view_id when opening details.
        m_adapter = new ClusterListAdapter(37);

    }

    private void init() {

        // Runs on every switch to layout 2, so the screen is rebuilt and rebound each time.
        setContentView(R.layout.list_view_2_button);

        m_OK = (Button) findViewById(R.id.OK);
        m_cancel = (Button) findViewById(R.id.cancel);

        m_OK.setText(R.string.continue_search);
        m_cancel.setText(R.string.cancel);

        m_OK.setOnClickListener(this);
        m_cancel.setOnClickListener(this);

        m_listView = (ListView) findViewById(R.id.listView);
        m_listView.setAdapter(m_adapter);
        m_listView.requestFocus();
        m_listView.setOnItemClickListener(this);
        m_listView.setDividerHeight(0);
        registerForContextMenu(m_listView);
        // Continue search stays disabled with fewer than ten results, for example seven, unless
        // the search timed out.
        if (m_adapter.getCount() < 10 && !mIsTimeOut) {
            m_OK.setEnabled(false);
        }
        if (mIsTimeOut) {
            mIsTimeOut = false;
            // A hidden TextView is inserted before the list and set as its empty view, so the
            // timeout text appears only while the list has no items.
            TextView emptyView = new TextView(this);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText(R.string.search_timeout);
            emptyView.setVisibility(View.GONE);
            ((ViewGroup) m_listView.getParent()).addView(emptyView, 0);
            m_listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateOptionsMenu(menu);
        menu.setHeaderTitle(R.string.menu_cluster_option);
        // 新增加的item_join
        menu.add(0, 10, 0, R.string.menu_cluster_list_join);
        // Item ids 10 and 1 are the cases handled in onContextItemSelected.
        menu.add(0, 1, 0, R.string.menu_cluster_list_show_details);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        try {
            AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int clusterPosition = contextMenuInfo.position;
            // If the lookup fails, selectCluster keeps the previous selection.
            selectCluster = (Cluster) m_adapter.getItem(clusterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (item.getItemId()) {
            // 添加JOINITEM的事件处理
            case 10:

                try {
                    // 如果是固定群组
                    if (selectCluster.getValidType().equals("3")) {
                        showDialog(SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION);
                    } else {
                        if (Utility.isReconnecting()) {
                            return true;
                        } else {
                            joinCluster(selectCluster, null);
                        }
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            case 1:
                try {
                    clusterDetails(selectCluster);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case SysConstants.DIALOG_CLUSTER_LIST_FIXITY_INFORMATION:
                // Dialog id 107 is the one onInputDialogOK answers, sending the typed text as the
                // join description.
                return createInputDialog(this, 107,
                        getString(R.string.cluster_fixity_information), "", "",
                        false, this, 64);
        }

        return super.onCreateDialog(id);
    }

    @Override
    public void onInputDialogOK(int id, String value) {
        switch (id) {
            case 107:

                if (Utility.isReconnecting()) {
                    return;
                } else {
                    joinCluster(selectCluster, value);
                }
                break;
        }
    }

    private void joinCluster(Cluster cluster, String str) {
        Request request = new Request(Constants.REQ_APPLY_JOIN_CLUSTER,
                ClusterSearchListActivity.this);
        request.addParameter("cluster_uri", cluster.getId());
        // The description is added only when it is non-empty; the outcome arrives in
        // onRequestFinshed.
        if (str != null && !str.equals("")) {
            request.addParameter("description", str);
        }
        getAgent().handleRequest(request);
    }

    private void makeToast(final String str) {
        // Posted through mHandler rather than shown directly, so the toast runs wherever that
        // handler runs, whichever thread calls.
        mHandler.post(new Runnable() {
            public void run() {
                Toast.makeText(Utility.getContext(), str, Toast.LENGTH_LONG).show();

            }

        });
    }

    // 通过点击添加事件处理
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectCluster = (Cluster) m_adapter.getItem(position);
        try {
            clusterDetails(selectCluster);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到集群详情界面
     * 
     * @param cluster
     * @throws IOException
     */
    public void clusterDetails(Cluster cluster) throws IOException {

        if (cluster != null) {
            Bundle bundle = new Bundle();
            // The cluster is externalized to bytes, which may throw IOException for callers to
            // print. The search parameters travel under the same keys this activity reads in
            // onCreate.
            bundle.putByteArray("obj", cluster.externalize());
            // 页面来源于搜索
             bundle.putBoolean("isForResult", true);
            bundle.putInt("from_view_id", 37);
            
            // 保存搜索参数
            bundle.putString("categoryText", m_categoryText);

            bundle.putString("keyWord", m_keyWord);

            bundle.putString("id", m_clusterId);

            bundle.putInt("type", comeFrom);
            Utility.skipActivityForResult(this,
                    ClusterDetailinformationActivity.class, bundle,
                    201);
            // Set after launching, so dofinish keeps both screens open until onActivityResult.
            isForResult = true;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.OK:
                if (!Utility.isReconnecting()) {
                    search();
                }
                break;
            case R.id.cancel:
                // Cancel goes through onKeyDown and is treated as back: isPressBack is set and
                // result 201 is returned.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    public void onRequestFinshed(Request req) {
        switch (req.getType()) {
            // 点击搜索
            case Constants.REQ_CLUSTER_SEARCH:
                switch (req.getResponseCode()) {
                    case 200:
                        // A reply after the timeout only clears the adapter and the flag; the
                        // timeout layout stays.
                        if (isTriggerTip) {
                            m_adapter.clear();
                            isTriggerTip = false;
                            return;
                        }
                        // For a reply in time, the timeout is cancelled, the adapter contents are
                        // replaced (emptied for a null response) and handleMessage is asked to
                        // refresh. Other search codes do nothing, so tipRunner still fires.
                        mHandler.removeCallbacks(tipRunner);
                        Cluster[] object = (Cluster[]) req.getResponse();
                        if (object != null) {
                            m_adapter.clear();
                            m_adapter.addChild(object);
                        } else {
                            m_adapter.clear();
                        }
                        notifyUpdateAdapter(object);
                        break;
                }
                break;
            case Constants.REQ_APPLY_JOIN_CLUSTER:
                switch (req.getResponseCode()) {
                    // 200 and 201 share one message; codes not listed show no toast.
                    case 200:
                    case 201:
                        makeToast(getString(R.string.cluster_join_201));
                        break;
                    case 401:
                        makeToast(getString(R.string.cluster_join_401));
                        break;
                    case 403:
                        makeToast(getString(R.string.cluster_join_403));
                        break;
                    case 404:
                        makeToast(getString(R.string.cluster_join_404));
                        break;
                    case 406:
                        makeToast(getString(R.string.cluster_join_406));
                        break;
                    case 409:
                        makeToast(getString(R.string.cluster_join_409));
                        break;
                    case 461:
                        makeToast(getString(R.string.cluster_join_461));
                        break;
                    case 520:
                        makeToast(getString(R.string.cluster_join_520));
                        break;
                    case 521:
                        makeToast(getString(R.string.cluster_join_521));
                        break;
                    case 522:
                        makeToast(getString(R.string.cluster_join_522));
                        break;

                }
        }
    }

    private void notifyUpdateAdapter(Cluster[] datas) {
        Hashtable dataTable = new Hashtable();
        // Keys 3 and 1 match the datakey 3, dataAction 1 branch of handleMessage.
        dataTable.put("datekey", 3);
        dataTable.put("dataAction", 1);
        dataTable.put("datas", datas);
        Message m = new Message();
        m.obj = dataTable;
        sendMessage(m);
    }

    @Override
    protected void handleMessage(int datakey, int dataAction, Object datas) {
        switch (datakey) {
            case -1:
                m_adapter.setState(dataAction);
                break;
            // 刷新LIST根据LIST的状态更新数据
            case 3:
                switch (dataAction) {
                    case 0:
                        // For action 0, a set timeout flag is only cleared. Otherwise the timer is
                        // cancelled and, only while waiting layout 1 is up, the item count picks
                        // layout 2 or layout 0. Layout 0 shows not_found, or empty text when
                        // Utility.isACT_TYPE_DATA_STATE_LOGGED is false.
                        if (isTriggerTip) {
                            isTriggerTip = false;
                            break;
                        }
                        mHandler.removeCallbacks(tipRunner);

                        // 数据变更
                        if (m_view_id == 1) {
                            // 有数据
                            if (m_adapter.getCount() <= 0) {
                                if (Utility.isACT_TYPE_DATA_STATE_LOGGED()) {

                                    switchLayout(0, getString(R.string.not_found));
                                } else {
                                    switchLayout(0, "");
                                }

                            }

                            else {
                                switchLayout(2);
                            }
                        }
                        break;
                    // 更新数据和刷新LIST
                    case 1:
                    case 2:
                    case 3:
                        // Actions 1 to 3 switch layout only when it must change: layout 2 when
                        // there are items, layout 0 with not_found when there are none.
                        if (m_adapter.getCount() > 0) {

                            if (m_view_id != 2) {

                                switchLayout(2);
                            }
                        } else {

                            if (m_view_id != 0) {

                                switchLayout(0, getString(R.string.not_found));
                            }
                        }

                        // 重新排序
                        if (m_adapter.getCount() > 1
                                && (dataAction == 1 || dataAction == 0)) {
                            m_adapter.sort();
                        }
                        // 刷新LIST
                        m_adapter.notifyDataSetChanged();
                        break;
                }
                break;
            case 11:
                m_adapter.setCategories(datas);
                break;
        }

    }

    public void autoFinish() {
        // Closes the criteria screen through its static instance, then this one.
        if (ClusterSearchActivity.mInstance != null)
            ClusterSearchActivity.mInstance.finish();
        finish();
    }
    
    @Override
    public void dofinish() {
        // For example, after back isPressBack is true, so only this screen finishes; while details
        // are open, nothing finishes.
        if (!isPressBack && !isForResult
                && ClusterSearchActivity.mInstance != null)
            ClusterSearchActivity.mInstance.finish();
        if (!isForResult)
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPressBack = true;
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回到搜索条件的设置
     */
    private void back() {
        setResult(201);

        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private Runnable tipRunner = new Runnable() {

        public void run() {
            // Runs five seconds after a search unless a 200 reply or an action-0 message removed
            // it first. If no reply came by then, layout 2 is shown and its init adds the timeout
            // text.
            isTriggerTip = true;

            mIsTimeOut = true;
            switchLayout(2);

        }

    };

    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // Key 3 is not listed because this activity sends it to itself.
        return new int[] { -1, 11 };
    }

    @Override
    public void doSwitchLayout(int view_id) {
        // Only layout 2 needs work here; init builds the list screen.
        if (view_id == 2) {
            init();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Once the details screen has returned, dofinish may finish screens again.
        isForResult = false;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
