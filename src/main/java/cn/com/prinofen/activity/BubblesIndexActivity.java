/*
 * Shows the chat bubble styles available to the current user in a grid. It first fills the grid
 * from the bubbles rows stored locally for that user, then sends the logic layer a request that
 * includes the bubbles already downloaded. The server's answer replaces the list on status 200,
 * keeps the local list on 304, and shows an error toast otherwise. The shared BubbleDownloader is
 * resumed when the list loads and cancelled on back press and in onDestroy. setAdapterData creates
 * the grid adapter once and only updates its data after that.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.BubblesListAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.BubbleBean;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BubbleDownloader;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 气泡显示界面
 *
 */
public class BubblesIndexActivity extends BaseActivity implements BubblesListAdapter.OnCallBackListener {
    protected static final String TAG = "BubblesIndexActivity";
    private GridView bubblesGridView;
    /**
     * Bubbles shown in the grid: first the local database rows, then the server's list when it
     * answers 200.
     */
    private List<BubbleBean> bubblesList = new ArrayList<BubbleBean>();
    /**
     * Local bubbles whose status is "1", sent with the list request.
     */
    private List<BubbleBean> downloadedList = new ArrayList<BubbleBean>();
    private BubblesListAdapter bubblesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugLog.enabled) {
            DebugLog.log("BubblesIndexActivity-->onCreate");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubbles_info);
        setTitle(R.string.colorful_bubbles);
        initView();
        initBubblesList();
    }

    public void initView() {
        bubblesGridView = (GridView) findViewById(R.id.bubbles_gridview);
    }

    public void initBubblesList() {
        // Resumed before loading, so the shared downloader can run again after onDestroy or a back
        // press cancelled it.
        BubbleDownloader.getInstance().resume();
        getBubblesListByDB(this);
        // Local data is shown at once, so the grid is filled before the network answer arrives;
        // with no local rows the grid stays empty until then.
        if (bubblesList != null && bubblesList.size() > 0) {
            setAdapterData(bubblesList);
        }
        Intent intent = new Intent("cn.com.prinofen.logic.BubblesLogic.ACTION_GET_BUBBLES_LIST");
        intent.putExtra("cn.com.prinofen.logic.BubblesLogic.BUBBLE_DOWNLOADED_LIST", (Serializable) downloadedList);// 请求时附带已下载的气泡列表
        PrinofenLog.log(TAG, "发送气泡列表请求");
        // The request is only sent when connected, and titleConnection stays visible until
        // showBubblesList hides it. Offline, the user sees only the local list and a toast.
        if (NetworkUtil.isConnected(this)) {
            if (titleConnection.getVisibility() == View.INVISIBLE) {
                titleConnection.setVisibility(View.VISIBLE);
            }
            sendAction(intent, new ActionCallback() {

                @Override
                public void callback(Intent extra) {
                    PrinofenLog.log(TAG, "气泡列表请求返回");
                    showBubblesList(extra);
                }
            });
        } else {
            DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 解析服务器返回的气泡列表
     *
     * @param extra
     */
    private void showBubblesList(Intent extra) {
        // Hidden on every reply before the status is checked, so the indicator goes away on
        // failure too.
        if (titleConnection.getVisibility() == View.VISIBLE) {
            titleConnection.setVisibility(View.INVISIBLE);
        }
        int state = extra.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
        switch (state) {
            case 200:// 气泡列表需要更新
                PrinofenLog.log(TAG, "从网络获取的气泡列表需更新");
                if (bubblesList != null && bubblesList.size() > 0) {
                    bubblesList.clear();
                }
                // The whole list is replaced by the server's list, not merged with it. A missing
                // or empty list leaves nothing to show and gives a failure toast.
                bubblesList = (List<BubbleBean>) extra.getSerializableExtra("cn.com.prinofen.logic.BubblesLogic.BUBBLE_BEAN_LIST");
                if (bubblesList != null && bubblesList.size() > 0) {
                    setAdapterData(bubblesList);
                } else {
                    DialogToasts.makeToastFromResource(this, R.string.get_bubbles_failed, Toast.LENGTH_LONG).show();
                }
                break;
            // Nothing has changed on the server, so the local list already on screen stays as it
            // is.
            case 304:// 气泡无变化
                break;
            default:
                PrinofenLog.log(TAG, "网络访问异常:" + state);
                if (NetworkUtil.isConnected(this)) {
                    DialogToasts.makeToastFromResource(this, R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
                } else {
                    DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Creates the adapter on the first call; later calls give the existing adapter the new list
     * and redraw it.
     */
    private void setAdapterData(List<BubbleBean> mDatas) {
        if (bubblesAdapter == null) {
            bubblesAdapter = new BubblesListAdapter(this, mDatas, bubblesGridView);
            bubblesGridView.setAdapter(bubblesAdapter);
        } else {
            bubblesAdapter.setData(mDatas);
            bubblesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("BubblesIndexActivity-->onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("BubblesIndexActivity-->onDestroy");
        }
        if (bubblesAdapter != null) {
            bubblesAdapter.unInit();
        }
        BubbleDownloader.getInstance().cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Downloads are cancelled before finish, and the event still goes to super afterwards.
            BubbleDownloader.getInstance().cancel();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从本地SQLite中获取气泡数据
     *
     * @param context
     */
    private void getBubblesListByDB(Context context) {
        PrinofenLog.log(TAG, "从本地数据库中提取气泡数据");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        PrinofenLog.log(TAG, "当前用户是：" + String.valueOf(Account2.getUserId()));
        try {
            // Only rows whose ower_id matches the logged-in account are read.
            cursor = contentResolver.query(ProviderUris.bubblesUri, null,
                    "ower_id = ? ", new String[]{String.valueOf(Account2.getUserId())}, null);
            if (cursor != null) {
                if (bubblesList != null) {
                    bubblesList.clear();
                }
                // Each row becomes one BubbleBean, with columns mapped one to one onto its fields.
                // Any exception stops the loop, keeps the rows read so far, and the cursor is
                // still closed in finally.
                while (cursor.moveToNext()) {
                    BubbleBean mBean = new BubbleBean();
                    mBean.setId(cursor.getString(cursor.getColumnIndex("bubbles_id")));
                    mBean.setThumb(cursor.getString(cursor.getColumnIndex("bubbles_thumb_url")));
                    mBean.setIcon(cursor.getString(cursor.getColumnIndex("bubbles_icon_url")));
                    mBean.setZip(cursor.getString(cursor.getColumnIndex("bubbles_net_path")));
                    mBean.setStatus(cursor.getString(cursor.getColumnIndex("bubbles_status")));
                    mBean.setPath(cursor.getString(cursor.getColumnIndex("bubbles_local_path")));
                    mBean.setRuby(cursor.getString(cursor.getColumnIndex("bubbles_ruby")));
                    mBean.setVip(cursor.getString(cursor.getColumnIndex("bubbles_vip")));
                    mBean.setPrice(cursor.getString(cursor.getColumnIndex("bubbles_price")));
                    mBean.setMd5(cursor.getString(cursor.getColumnIndex("bubbles_md5")));
                    bubblesList.add(mBean);
                    if ("1".equals(mBean.getStatus())) {// 气泡已下载就收集已下载的气泡列表
                        downloadedList.add(mBean);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 回调时重新设置标题
     */
    @Override
    public void callback() {
        setTitle(R.string.colorful_bubbles);
    }
}
