/*
 * Shows a pull-to-refresh list of group broadcasts together with recommended groups, and opens a
 * detail screen when a broadcast row is tapped. onCreate takes the managers from the shared engine
 * and registers a data listener for broadcast changes. onCreateView builds the view builder,
 * adapter and click listener over one list, then fills it from cache or starts a first load. Every
 * load goes through the group broadcast helper with a LoadGroupBroadcastListener, whose flag
 * decides how the result is applied: as a pull-down refresh or as older items. The engine listener
 * edits that same list in place when broadcasts change elsewhere, and onDestroy unregisters it.
 */
package com.obvalin.beside.ui.activity.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.GroupBroadcastHelper;
import com.obvalin.beside.manager.GroupManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.adapter.BesideBroadcastListExAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class GroupBroadcastFragment extends Fragment{

    private String TAG = GroupBroadcastFragment.class.getSimpleName();

    // 入参群广播列表adapter
    private BesideBroadcastListExAdapter mBroadcastAdapter;

    private BesideEngine mEngine;

    // 广播列表
    private CustomListView lvBroadcast;
    
    private GroupManager mGroupManager;

    private GroupBroadcastHelper mGroupBroadcastHelper;

    private NoticeManager mNoticeManager;

    // Created in onCreateView and passed to the view builder, adapter and click listener;
    // BroadcastDataListener changes it in place and then notifies the adapter.
    private List<Feed> mLstBroads;

    // Reply panel inside the layout; while it is visible, touching the list hides it and the soft
    // keyboard.
    private View mResponseView;

    private BroadcastListViewBuilder mViewBuilder;

    // 广播列表点击监听
    private BroadcastClickListener mBroadcastClickListener;

    // 无数据提醒
    private LinearLayout layoutNoData;

    // 无数据提醒文本信息
    private TextView tvNoData;

    // Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
    private BroadcastDataListener mDataListener;

    private BroadcastManager mBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化引擎，取Manager
        mEngine = BesideEngine.getEngine(getActivity());
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mDataListener = new BroadcastDataListener();
        // Registered under BroadCastNews and left attached until onDestroy.
        mEngine.registDataListener(BroadCastNews.class, mDataListener);
        mGroupBroadcastHelper = mBroadcastManager.getGroupHelper();
        mGroupManager = mEngine.getManager(GroupManager.class);
        mNoticeManager = mEngine.getManager(NoticeManager.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beside_activity_owner_group_list, container, false);
        lvBroadcast = (CustomListView) view.findViewById(R.id.beside_activity_owner_broadcast_listview_id);
        lvBroadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose view carries a BroadCastNews under the share-content tag open
                // the detail screen; taps on other rows do nothing.
                if (view.getTag(R.id.broadcast_share_content) != null) {
                    BroadCastNews broadCastNews = (BroadCastNews) view.getTag(R.id.broadcast_share_content);
                    Intent intent = new Intent(getActivity(), BroadcastDetailActivity.class);
                    intent.putExtra("send_broadcast_from_person", false);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadCastNews.broadid);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, broadCastNews.userid);
                    // 33：群广播
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 33);
                    // The group id and uri go under plain string keys rather than
                    // BroadcastDetailActivity constants, so any rename must be matched where the
                    // detail screen reads them.
                    intent.putExtra("send_broadcast_group_id", broadCastNews.groupid);
                    intent.putExtra("send_broadcast_group_uri", broadCastNews.groupuri);
                    // The detail screen opens without the input method shown, and it receives the
                    // whole broadcast object along with its ids.
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, broadCastNews);
                    startActivity(intent);
                }
            }
        });
        layoutNoData = (LinearLayout) view.findViewById(R.id.beside_activity_owner_group_no_data_view_id);
        tvNoData = (TextView) view.findViewById(R.id.beside_activity_owner_group_no_data_textview_id);
        // Text for the empty state, which is shown when a refresh returns no broadcasts.
        tvNoData.setText(R.string.notify_loadfail_nonewtroup);

        mResponseView = view.findViewById(R.id.beside_broadcast_response_dialog_view_id);

        mLstBroads = new ArrayList<Feed>();

        // The same mLstBroads instance goes to the builder, the adapter and, below, the click
        // listener.
        mViewBuilder = new BroadcastListViewBuilder(mLstBroads, getActivity());
        // new出入参对象、实例化对象
        mBroadcastAdapter = new BesideBroadcastListExAdapter(getActivity(), mLstBroads, mViewBuilder, new ArrayList<>());
        // 为listview设置数据集合对象adapter
        lvBroadcast.setAdapter(mBroadcastAdapter);

        mBroadcastClickListener = new BroadcastClickListener( getActivity(), mLstBroads, mBroadcastAdapter, mBroadcastManager, lvBroadcast, mResponseView);
        mBroadcastClickListener.initResponseDialogView();
        // 启动群广播
        mViewBuilder.setCommentFlag(1, true);
        // 不是个人广播
        mBroadcastClickListener.setFromPerson(false);
        // 处理群广播
        mBroadcastClickListener.setComeFrom(1);
        // 33 is the same group-broadcast belong type that the item click puts into the detail
        // intent.
        mBroadcastClickListener.setBroadcastBelongType(33);
        mViewBuilder.setBroadcastClickListener(mBroadcastClickListener);

        // 对listview设置刷新事件监听
        lvBroadcast.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            // A pull-down refresh calls the helper with isRefresh true and start id 0, and the
            // result replaces the list in LoadGroupBroadcastListener.onFinish.
            @Override
            public void onRefresh() {
                // 重新加载广播列表
                mGroupBroadcastHelper.loadBroadcastFromServer(new LoadGroupBroadcastListener(true), true, 0);
            }
        });

        // 滚动到最后一项时加载更多广播
        lvBroadcast.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            
            @Override
            public void handleEvent() {
                // The adapter's last broadcast id anchors the load of older items; for example, if
                // the bottom row has id 900, then 900 is passed as the start id with the refresh
                // flag off.
                long lastBroadcastId = mBroadcastAdapter.getLastBroadcastId();
                LogSystem.i(TAG,"--->> lvBroadcast.setOnScrollLastLinstener lastBroadcastId="+lastBroadcastId);
                mGroupBroadcastHelper.loadBroadcastFromServer(new LoadGroupBroadcastListener(false), false, lastBroadcastId);
            }

        });

        // 广播列表监听
        lvBroadcast.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mResponseView.getVisibility() == View.VISIBLE) {
                    hideSoftKeyBoard();
                }
                // Returning false leaves the event with the list, so scrolling and item clicks
                // still work while the panel closes.
                return false;
            }
        });

        //初始化群广播时，加载推荐群
        List<PersonGroupData> list = mGroupManager.getRecommendGroupCache();
        // A non-empty cache of recommended groups skips the network; only a missing or empty cache
        // triggers a server request, with arguments 0 and 10.
        if (list != null && !list.isEmpty()) {
            LogSystem.i(TAG, "--->> onCreateView load recommend group from cache count="+ list.size());
            mBroadcastAdapter.commendGroupList.clear();
            // The adapter's field is replaced by the cache list itself rather than having the
            // items copied into it.
            mBroadcastAdapter.commendGroupList = list;
            mBroadcastAdapter.notifyDataSetChanged();
        }else{
            LogSystem.i(TAG, "--->> onCreateView load recommend group from net.");
            mGroupManager.loadGroupRecommendFromServer(new LoadRecommendGroupListener(), 0, 10);
        }

        // 获取缓存的群广播
        List<Feed> broadcastCache = mGroupBroadcastHelper.loadBroadcastFromCache();
        // A non-empty cache fills the list at once and enables both pull directions, so the user
        // can refresh or load older items straight away.
        if (broadcastCache != null && !broadcastCache.isEmpty()) {
            LogSystem.i(TAG, "--->> onCreateView load groupbroadcast from cache count="+ broadcastCache.size());
            mBroadcastAdapter.mList.clear();
            mBroadcastAdapter.mList.addAll(broadcastCache);
            mBroadcastAdapter.notifyDataSetChanged();
            lvBroadcast.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // With no cache and a network connection, the list is limited to pull-from-start and
        // simulateDropListView is called to start the first load; offline, only a toast is shown
        // and the list stays empty.
        if (broadcastCache == null || broadcastCache.isEmpty()) {
            if (NetworkHelpers.isNetworkAvailable(getActivity())) {
                LogSystem.i(TAG, "--->> onCreateView load groupbroadcast from net.");
                lvBroadcast.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lvBroadcast.simulateDropListView();
            } else {
                ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
            }
        }
        return view;
    }

    
    /**
     * 隐藏软键盘
     */
    @SuppressLint("NewApi")
    public void hideSoftKeyBoard() {
        // Hides the reply panel first, then closes the keyboard through the window token of the
        // activity's decor view.
        mResponseView.setVisibility(View.GONE);
        if (mResponseView != null) {
            View view = getActivity().getWindow().peekDecorView();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the reply panel and the keyboard start out hidden.
        hideSoftKeyBoard();
    };
    
    // 加载群推荐回调
    class LoadRecommendGroupListener implements BaseManager.LoadDataListener<PersonGroupData> {

        @Override
        public void onFinish(List<PersonGroupData> data) {
            if (data != null && !data.isEmpty()) {
                LogSystem.i(TAG, "--->> LoadRecommendGroupListener onFinish. data.count="+ data.size());
                mBroadcastAdapter.commendGroupList.clear();
                mBroadcastAdapter.commendGroupList = data;
                mBroadcastAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(String errorMessage) {
            LogSystem.e(TAG, "--->> LoadRecommendGroupListener onFailed. error.msg="+errorMessage);
        }
    }

    // 加载广播\独白列表回调方法
    class LoadGroupBroadcastListener implements BaseManager.LoadDataListener<Feed> {

        /**
         * Set at construction: true for a pull-down refresh, false for loading older broadcasts at
         * the end of the list.
         */
        private boolean isRefresh;// 是否刷新广播

        public LoadGroupBroadcastListener(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void onFinish(List<Feed> data) {
            // 下拉刷新最新广播
            if (isRefresh) {
                // On refresh, a non-empty result replaces the list and shows it, while a null or
                // empty result hides the list and shows the no-data view; in both cases both pull
                // modes are enabled and the refresh is ended.
                if (data != null && !data.isEmpty()) {
                    LogSystem.i(TAG, "--->> LoadGroupBroadcastListener refresh data.count="+data.size());
                    mBroadcastAdapter.mList.clear();
                    mBroadcastAdapter.mList.addAll(data);
                    mBroadcastAdapter.notifyDataSetChanged();
                    lvBroadcast.setVisibility(View.VISIBLE);
                    layoutNoData.setVisibility(View.GONE);
                } else {
                    LogSystem.i(TAG, "-->> LoadGroupBroadcastListener onFinish data.count=0");
                    lvBroadcast.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                }
                lvBroadcast.setMode(PullToRefreshBase.Mode.BOTH);
                lvBroadcast.onRefreshComplete();
            }
            // 向上滚动加载旧广播
            else {
                // For older items, a result the same size as the current list is taken as having
                // nothing new and ends paging; for example, 20 shown and 20 returned calls
                // onEndPage, while 30 returned re-enables both modes. A null result also takes the
                // else branch.
                if (data != null && data.size() == mBroadcastAdapter.mList.size()) {
                    lvBroadcast.onEndPage();
                } else {
                    lvBroadcast.setMode(PullToRefreshBase.Mode.BOTH);
                    lvBroadcast.handEventComplete();
                }
                // A non-empty result replaces the whole list rather than being appended to it.
                if (data != null && !data.isEmpty()) {
                    LogSystem.i(TAG, "--->> LoadGroupBroadcastListener getmore data.count="+data.size());
                    mBroadcastAdapter.mList.clear();
                    mBroadcastAdapter.mList.addAll(data);
                    mBroadcastAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Network state picks the toast: the server-error message when online, the no-network
         * message otherwise. The list is then reset to both pull modes and its refresh state
         * ended, whichever kind of load failed.
         */
        @Override
        public void onFailed(String errorMessage) {
            LogSystem.e(TAG, "--->> LoadGroupBroadcastListener.onFailed error.message="+errorMessage);
            if (NetworkHelpers.isNetworkAvailable(getActivity())) {
                ToastUtils.showShortToast(getActivity(), R.string.toast_serverbad);
            } else {
                ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
            }
            lvBroadcast.setMode(PullToRefreshBase.Mode.BOTH);
            lvBroadcast.onRefreshComplete();
        }
    }

    // 响应添加、修改、删除广播列表数据
    class BroadcastDataListener implements BesideEngine.DataListener<Feed> {

        /**
         * Replaces the list with the engine's data; the no-data view is hidden only when the new
         * list is non-empty, and an empty list leaves visibility as it was.
         */
        @Override
        public void onRefresh(List<Feed> data, Object from) {
            mLstBroads.clear();
            mLstBroads.addAll(data);
            mBroadcastAdapter.notifyDataSetChanged();
            if (!mLstBroads.isEmpty()) {
                lvBroadcast.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdd(Feed bean, Object from) {
        }

        /**
         * Linear search by bid; with duplicate ids the index ends on the last match, and only that
         * entry is replaced. An id that is not in the list changes nothing and skips the notify.
         */
        @Override
        public void onUpdate(long id, Feed bean, Object from) {
            int index = -1;
            for (int i = 0; i < mLstBroads.size(); i++) {
                if (mLstBroads.get(i).bid == id) {
                    index = i;
                }
            }
            if (index != -1) {
                mLstBroads.set(index, bean);
                mBroadcastAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDelete(long id, Feed bean, Object from) {
            // Removes every entry whose bid matches, using the iterator so removal during the walk
            // is allowed; the adapter is notified only if something was removed.
            boolean b = false;
            Iterator<Feed> iterator = mLstBroads.iterator();
            while (iterator.hasNext()) {
                Feed broadCastNews = iterator.next();
                if (broadCastNews.bid == id) {
                    iterator.remove();
                    b = true;
                }
            }
            if (b) {
                mBroadcastAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the engine lets go of this fragment.
        mEngine.unRegistDataListener(mDataListener);
    }

}
