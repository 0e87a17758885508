/*
 * Shows a paged list of recommended groups, filled first from a local cache and then from the
 * network. onCreate sets up the list and adapter, loads cached entries and calls
 * releaseToRefershListView. A refresh fetches the first page with offset 0, and reaching the last
 * item fetches the next page with offset set to the last group's id. Each CallBackHandler
 * remembers the offset it was created with, drops replies whose offset no longer matches the
 * shared field, and hands accepted replies to loadBesideListGroupDataFinish. That method replaces
 * or appends the data, caches the first page and picks a screen state through switchLayout.
 */
package com.obvalin.beside.ui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesidePersonGroupListHandler;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesideGroupCommendAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BesideGroupCommendActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = BesideGroupCommendActivity.class.getSimpleName();
    /* 无数据 */
    public static final int STATE_NO_DATA = 1;
    /* 正常 */
    public static final int STATE_NORMAL = 2;
    /* 网络错误 */
    public static final int STATE_ERROR_NO_NETWORK = 3;
    /* 服务器忙( 错误码错误) */
    public static final int STATE_ERROR = 4;

    private BesideGroupCommendAdapter mGroupListAdapter;
    private CustomListView mGroupListView;
    /**
     * Shared with the adapter by reference, so changes here appear only after
     * mGroupListAdapter.refreshListAdapter() is called.
     */
    private ArrayList<PersonGroupData> mGroupListData = new ArrayList<PersonGroupData>();
    private LinearLayout groupErrorLayout;
    private TextView groupErrorTextView;
    private DynamicCache mDynamicCache;
    /**
     * Paging cursor shared by the listeners and handlers: 0 means the first page, and any other
     * value is the groupid of the last loaded item rather than a count.
     */
    private long offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_groupcommendlist);
        mContext = this;

        setTitle(R.string.beside_group_recommend_title);
        groupErrorLayout = (LinearLayout) findViewById(R.id.beside_activity_groupcommend_error_layout);
        groupErrorTextView = (TextView) findViewById(R.id.beside_activity_groupcommend_error_tips);
        initGroupList();
        mGroupListAdapter = new BesideGroupCommendAdapter(this, mGroupListData);
        mGroupListView.setAdapter(mGroupListAdapter);

        mDynamicCache = new DynamicCache(this);
        // Cache type 24 is the same value passed to loadBesideListGroupDataFinish, so the first
        // page stored there is what gets read back here on the next launch.
        mGroupListData.addAll(mDynamicCache.queryBesideGroupListCache(24));
        releaseToRefershListView();
    }

    private void releaseToRefershListView() {
        mGroupListView.simulateDropListView();
    }

    private void initGroupList() {
        mGroupListView = (CustomListView) findViewById(R.id.beside_activity_groupcommend_listview_id);
        mGroupListView.setVisibility(View.VISIBLE);
        mGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    offset = 0;
                    loadingCommendGroupData();
                } else {
                    // With no network, the error layout appears only when nothing (not even cached
                    // data) is on screen; otherwise the old list stays visible.
                    if (mGroupListData == null || mGroupListData.isEmpty()) {
                        switchLayout(STATE_ERROR_NO_NETWORK);
                    }
                    // No request is sent on this path, so no CallBackHandler.onFinish will end the
                    // refresh indicator; it must be ended here.
                    mGroupListView.onRefreshComplete();
                }

            }

        });
        mGroupListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                // Assumes the list already holds at least one item when its last item is reached;
                // that item's groupid becomes the cursor for the next page.
                offset = mGroupListData.get(mGroupListData.size() - 1).groupid;
                loadingCommendGroupData();
            }
        });
    }

    private void loadingCommendGroupData() {

        String url = Config.beside_recommendsame_friend_url();
        // When the configured URL equals the group-type list URL, the request goes through the
        // shared HttpTaskPool with explicit topictypeid, offset and count parameters; otherwise
        // GetData builds the request. Both use a page size of 10.
        if (Config.getGroupTypeList().equals(url)) {
            HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();
            RequestParams params = new RequestParams("topictypeid", 5);

            params.put("offset", offset + "");
            params.put("count", "" + 10);

            mTaskPool.executeRequest(url, params, new CallBackHandler(url));
        } else {
            new GetData(mContext).getHotGroupList(url, offset, 10, new CallBackHandler(url));
        }
    }



    private class CallBackHandler extends AsyncHttpResponseHandler {

        private String url;
        private final long requestOffset;

        public CallBackHandler(String url) {
            this.url = url;
            // The offset is copied when the request is created, so later changes to the field do
            // not affect it. Example: a load-more with offset 57 is in flight when the user pulls
            // to refresh, setting offset to 0; the old reply then has requestOffset 57, which
            // differs from 0, and is discarded in onSuccess.
            this.requestOffset = offset;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            LogSystem.d(TAG, "loadingBesideGroupData=onSuccess=" + content);

            // A reply for an offset that is no longer current is dropped.
            if (requestOffset != offset) {
                return;
            }
            BesidePersonGroupListResponse response = new BesidePersonGroupListHandler(mContext).parseToBean(content);
            loadBesideListGroupDataFinish(response, 24);

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            LogSystem.d(TAG, "loadingBesideGroupData=onFailure=" + error);

            // A failure shows the server-error state only when the list is empty, so items that
            // were already loaded stay visible.
            if (mGroupListData == null || mGroupListData.isEmpty()) {
                switchLayout(STATE_ERROR);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs even for replies dropped as stale. It ends the pull-to-refresh indicator for
            // first-page requests and the load-more indicator for later pages.
            if (requestOffset == 0) {
                mGroupListView.onRefreshComplete();
            } else {
                mGroupListView.handEventComplete();
            }
        }

    }

    private void loadBesideListGroupDataFinish(BesidePersonGroupListResponse response, int cacheType) {
        LogSystem.d(TAG, "loadBesideGroupDataFinish response  =" + response);

        // Success depends on the status field parsed from the response body, not the HTTP status
        // code; a null parse result takes the error branch.
        if (response != null && response.status == 200) {
            List<PersonGroupData> datas = Arrays.asList(response.data);
            int count = datas.size();

            if (count > 0) {
                switchLayout(STATE_NORMAL);
                // Mode BOTH re-enables loading from the end, which an earlier empty page may have
                // turned off.
                mGroupListView.setMode(PullToRefreshBase.Mode.BOTH);
                // A first page replaces the list instead of appending to it, and only the first
                // page is written to the cache.
                if (offset == 0) {
                    if (mGroupListData != null && !mGroupListData.isEmpty()) {
                        mGroupListData.clear();
                    }
                    // The first page is copied for the cache call.
                    ArrayList<PersonGroupData> list = new ArrayList<PersonGroupData>();
                    list.addAll(datas);
                    mDynamicCache.cacheGroupList(list, cacheType);
                }
                mGroupListData.addAll(datas);
                mGroupListAdapter.refreshListAdapter();
            } else if (count == 0) {

                // An empty first page shows the no-data state only if nothing is displayed. An
                // empty later page means the end of the data, so pulling from the end is switched
                // off by setting mode PULL_FROM_START.
                if (offset == 0) {
                    if (mGroupListData == null || mGroupListData.isEmpty()) {
                        switchLayout(STATE_NO_DATA);
                    }
                } else {
                    if (mGroupListData != null && !mGroupListData.isEmpty()) {
                        mGroupListView.handEventComplete();
                        mGroupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        } else {
            // Covers a missing response or a non-200 status. The error state is chosen by the
            // current network check, and only when the list is empty.
            if (mGroupListData == null || mGroupListData.isEmpty()) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    switchLayout(STATE_ERROR);
                } else {
                    switchLayout(STATE_ERROR_NO_NETWORK);
                }
            }
        }
    }

    /**
     * STATE_NO_DATA hides both the list and the error layout. STATE_NORMAL only hides the error
     * layout and leaves the list's visibility unchanged. Both error states show the list and the
     * error layout together, each with its own message.
     */
    private void switchLayout(int state) {
        switch (state) {
            case STATE_NO_DATA: {
                mGroupListView.setVisibility(View.GONE);
                groupErrorLayout.setVisibility(View.GONE);
            }
                break;
            case STATE_NORMAL: {
                groupErrorLayout.setVisibility(View.GONE);
            }
                break;

            case STATE_ERROR:

            {
                mGroupListView.setVisibility(View.VISIBLE);
                groupErrorLayout.setVisibility(View.VISIBLE);
                groupErrorTextView.setText(R.string.toast_serverbad);
            }
                break;
            case STATE_ERROR_NO_NETWORK:
                mGroupListView.setVisibility(View.VISIBLE);
                groupErrorLayout.setVisibility(View.VISIBLE);
                groupErrorTextView.setText(R.string.toast_networkbad);

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

}
