/*
 * Base fragment for a pull-to-refresh list of Feed items; subclasses supply the cache, database
 * and server loaders, the row view builder and the stored failed items. onCreate reads and
 * rewrites a saved version string, builds the adapter chain (a TipsBroadcastAdapter wrapped by a
 * ScaleInAnimationAdapter) and creates the failed-send header over mFailData. onCreateView then
 * attaches that header and adapter, loads data from cache, then database, then server, and
 * installs the refresh, load-more, scroll and touch listeners. mDataList is the one list shared by
 * the adapter, builder and click listener, so it is only ever changed in place. onCreate must run
 * before onCreateView, which uses the header and adapters built there.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager.LoadDataListener;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.manager.SendBroadcastHelper;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.adapter.BroadcastAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.BroadcastViewBuilder;
import com.obvalin.beside.ui.adapter.ScaleInAnimationAdapter;
import com.obvalin.beside.ui.adapter.TipsBroadcastAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.CustomListView.OnRefreshListener;
import com.obvalin.beside.ui.view.CustomListView.OnScrollLastItemLinstener;
import com.obvalin.beside.ui.view.SendFailedHeader;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广播列表的父类
 * 
 */
@SuppressLint("NewApi")
public abstract class BroadcastFragment extends Fragment implements OnClickListener {
    /**
     * Log tag used by most log calls here; it is the class's simple name.
     */
    public static final String TAG = BroadcastFragment.class.getSimpleName();

    /** 控件列表 */
    private CustomListView mListView;

    /**
     * Obtained in onCreate from the activity; every manager below is taken from it.
     */
    protected BesideEngine mEngine;

    /**
     * Also supplies mSendBroadcastHelper, which the delete and resend actions use.
     */
    protected BroadcastManager mBroadcastManager;

    /**
     * Read in loadBroadcast to decide whether to force a server refresh, and cleared after any
     * pull-down load succeeds.
     */
    private NoticeManager mNoticeManager;

    /**
     * Built in onCreateView over mDataList and mAdapter, so click actions work on the same list
     * the adapter shows.
     */
    public BroadcastClickListener mBroadcastClickListener;
    /** 广播数据变化的listener */
    protected BroadcastListener mListener;

    /**
     * Every data change in this class calls notifyDataSetChanged on this adapter, even while the
     * animation wrapper is the one attached to the list.
     */
    protected BroadcastAdapter mAdapter;

    /**
     * Attached first and re-attached on each load-more; the first pull-down swaps it out for the
     * plain mAdapter.
     */
    private ScaleInAnimationAdapter mAnimationAdapter;

    /**
     * Comes from the subclass; it receives the click listener in onCreateView and is told on each
     * scroll which data range is visible.
     */
    private BroadcastViewBuilder mBuilder;

    /**
     * Backing list shared with the adapter, builder and click listener; it is cleared and refilled
     * but never reassigned, so those references stay valid.
     */
    private List<Feed> mDataList = new ArrayList<Feed>();

    /**
     * Items shown by the failed-send header: seeded from loadFailedBroadcast, grown in onAdd and
     * pruned in onDelete.
     */
    private List<Feed> mFailData = new ArrayList<Feed>();

    private PrinofenExpressionViewPager mExpressionViewPager;

    private InputMethodManager mInputMethodManager;

    private SendBroadcastHelper mSendBroadcastHelper;

    private View mHeaderView;

    protected SendFailedHeader mFailedHeader;

    /**
     * Reply panel; while visible, the touch listener swallows list touches.
     */
    private View mResponseView;

    /**
     * Custom toast built in onCreateView and shown at most once per fragment instance by the
     * scroll hint logic.
     */
    private Toast mToast;

    /**
     * True when Config.VERSION_NAME differs from the stored "oldversion"; the scroll hint clears
     * it after its first check.
     */
    private boolean isNewVersion;// 是否是新版本

    private boolean isTitleClickabled;

    private String mOldVersion;

    private String mCurVersion;

    private SharedPreferences mSharedPreferences;

    public TextView noDateTv;

    /**
     * Becomes true on the first pull-down so the swap to the plain adapter happens only once.
     */
    private boolean isAnimation = false;

    /**
     * True only while a finger drags the list; idle and fling both reset it, so a fling alone
     * never shows the hint toast.
     */
    private boolean scrollFlag = false;

    /**
     * firstVisibleItem saved by the hint logic, used to tell downward from upward scrolling.
     */
    private int lastVisibleItemPosition = 0;

    /**
     * Set by smoothScrollTopRefreshListView; the idle handler uses it to finish the move to the
     * top and start a refresh.
     */
    private boolean isSmoothScroll = false;// 是否自动滚到顶部

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogSystem.d(TAG, "onCreate");
        mEngine = BesideEngine.getEngine(getActivity());
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mNoticeManager = mEngine.getManager(NoticeManager.class);
        mSendBroadcastHelper = mBroadcastManager.getSendHelper();
        // The "version" preferences hold the last-run version name and the isclickabled flag.
        mSharedPreferences = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
        mOldVersion = mSharedPreferences.getString("oldversion", "");
        isTitleClickabled = mSharedPreferences.getBoolean("isclickabled", false);
        mCurVersion = Config.VERSION_NAME;
        isNewVersion = !mCurVersion.equals(mOldVersion);
        LogSystem.d(TAG, "isNewVersion===" + isNewVersion);
        // The new version is saved at once, so the next onCreate sees it as old; only this
        // instance keeps isNewVersion true.
        if (isNewVersion) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("oldversion", mCurVersion);
            editor.commit();
        }
        // The init hook runs before initBroadcastListBuilder, so subclass setup is in place when
        // the builder is made.
        init();
        // The builder gets mDataList itself, not a copy, so it sees every later change.
        mBuilder = initBroadcastListBuilder(mDataList);
        mBuilder.setCommentFlag(1, true);
        mAdapter = new TipsBroadcastAdapter(this, mDataList, mBuilder);
        mAnimationAdapter = new ScaleInAnimationAdapter(mAdapter, 0.8f, 100, 300);
        mInputMethodManager = (InputMethodManager)getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
        // A null result is treated as no failed items.
        List<Feed> untreatedList = loadFailedBroadcast();
        if (untreatedList != null) {
            mFailData.addAll(untreatedList);
        }
        // The header view must exist here, because onCreateView adds it to the list before setting
        // the adapter.
        mFailedHeader = new SendFailedHeader(this, mFailData);
        mHeaderView = mFailedHeader.createSendFailedHeaderView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, pull-from-start mode plus a simulated drop starts a
        // server refresh.
        super.onHiddenChanged(hidden);
        LogSystem.d("BroadcastFragment", "" + hidden);
        if (!hidden) {
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.simulateDropListView();
        }
    }

    /**
     * 初始化额外的设置
     */
    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogSystem.d(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.beside_fragment_broadcast_list, container, false);
        // Inflated with no parent, so the text view's layout params are set by hand below.
        View toast = inflater.inflate(R.layout.beside_activity_my_toast, null);
        mToast = new Toast(getActivity());
        TextView tv = (TextView)toast.findViewById(R.id.beside_my_toast);
        LayoutParams params = new LayoutParams(
            LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen.beside_toast_height));
        tv.setLayoutParams(params);
        tv.setText("点击回到顶部");
        mToast.setView(toast);
        mToast.setGravity(Gravity.TOP, 0,
            (int)getResources().getDimension(R.dimen.besideperson_portrait_maigin_top));
        noDateTv = (TextView)layout.findViewById(R.id.no_date_tv);
        mListView = (CustomListView)layout.findViewById(R.id.broadcast_listview_id);
        // The header is added before setAdapter, so it sits above every data row.
        mListView.addHeaderView(mHeaderView);
        mAnimationAdapter.setListView(mListView.getRefreshableView());
        mListView.setAdapter(mAnimationAdapter);
        mResponseView = layout.findViewById(R.id.beside_broadcast_response_dialog_view_id);
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The first pull-down attaches the plain adapter; the animated one comes back only
                // through load-more.
                if (!isAnimation) {
                    mListView.setAdapter(mAdapter);
                    isAnimation = true;
                }
                BesideInitUtil.reportWrapper(160200002L);
                // Offset 0 marks a pull-down, so the listener replaces the whole list with the
                // result.
                loadBroadcastFromServer(0, new LoadBroadcastListener(0));
            }
        });
        // Called after the list and its refresh listener exist, since it may call
        // simulateDropListView.
        loadBroadcast();
        mBroadcastClickListener = new BroadcastClickListener(getActivity(),
            mDataList, mAdapter, mBroadcastManager, mListView, mResponseView);
        mBroadcastClickListener.setFromPerson(true);
        mBroadcastClickListener.initResponseDialogView();
        mBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mExpressionViewPager = (PrinofenExpressionViewPager)mResponseView
            .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        // Pull-up load-more pages from the id of the last loaded broadcast.
        mListView.setOnScrollLastLinstener(new OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                mListView.setAdapter(mAnimationAdapter);
                BesideInitUtil.reportWrapper(160200003L);
                // A negative last id means there is nothing to page from; after 500 ms the mode
                // resets and the footer is closed with no request.
                if (mAdapter.getLastBroadcastId() >= 0) {
                    long broadcastId = mAdapter.getLastBroadcastId();
                    loadBroadcastFromServer(broadcastId,
                        new LoadBroadcastListener(broadcastId));
                }
                else {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.setMode(Mode.PULL_FROM_START);
                            mListView.handEventComplete();
                        }
                    }, 500);
                }
            }
        });
        mListView.getRefreshableView().setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {

                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // 静止时
                    scrollFlag = false;
                    // Empty check of whether the last row is visible; it has no effect.
                    if (mListView.getRefreshableView()
                    .getLastVisiblePosition() == mListView.getRefreshableView()
                    .getCount() - 1) {
                    }
                    // After a smooth scroll to the top: if row 0 is first on idle, refresh at
                    // once; otherwise the scroll stopped short, so the next loop step jumps with
                    // setSelection(0) and then refreshes.
                    if (isSmoothScroll) {
                        LogSystem
                            .d(TAG, "停止时的position : " + view.getFirstVisiblePosition());
                        if (view.getFirstVisiblePosition() == 0) {
                            LogSystem.d(TAG, "到达顶部。。");
                            isSmoothScroll = false;
                            mListView.setMode(Mode.PULL_FROM_START);
                            mListView.simulateDropListView();
                            break;
                        }
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                mListView.setSelection(0);
                                isSmoothScroll = false;
                                mListView.setMode(Mode.PULL_FROM_START);
                                mListView.simulateDropListView();
                                LogSystem.d(TAG, "继续定位到顶部");
                            }
                        });
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 触摸滚动
                    scrollFlag = true;
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    // 滚动做出了抛的动作
                    scrollFlag = false;
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Turns list positions into data indexes by removing header rows; e.g. with 1
                // header, positions 4 to 9 become indexes 3 to 8.
                int headerViewsCount = mListView.getHeaderViewsCount();
                
                int firstPosition = mListView.getRefreshableView().getFirstVisiblePosition();
                int lastPosition = mListView.getRefreshableView().getLastVisiblePosition();
                int firstIndex;
                // Position 0 maps to index 0 rather than a negative one, and a last position of -1
                // (no children) maps to 0.
                if(firstPosition == 0){
                    firstIndex = 0;
                }else{
                    firstIndex = firstPosition - headerViewsCount;
                }
                if(lastPosition == -1){
                    lastPosition = 0;
                }else{
                    lastPosition = lastPosition - headerViewsCount;
                }
                // The builder stops audio and video playback based on the visible data index
                // range.
                if (mBuilder != null) {
                    mBuilder.whetherStopAudioPlay(firstIndex, lastPosition);
                    mBuilder.whetherStopVideoPlay(firstIndex, lastPosition);
                }
                // Hint check: it runs only while dragging, on a new version, once the first
                // visible position passes 5, and isNewVersion is cleared at once so it never runs
                // again.
                if (scrollFlag && isNewVersion && firstPosition > 5) {
                    LogSystem.e(TAG, "onScroll==============");
                    isNewVersion = false;
                    // Only downward movement saves isclickabled and shows the "back to top" toast;
                    // upward movement just records the position.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putBoolean("isclickabled", true);
                        editor.commit();
                        mToast.show();
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                    else if (firstVisibleItem < lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }else {
                        return;
                    }
                }
            }
        });
        // While the reply panel is visible, every touch is consumed so the list cannot scroll; on
        // ACTION_UP the panel and keyboard are hidden.
        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mResponseView.getVisibility() == View.VISIBLE) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        hideSoftKeyBoard();
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });
        return layout;
    }

    /**
     * Subclass cache loader; loadBroadcast treats null or empty as a miss, while onAdd passes the
     * result straight to addAll.
     */
    public abstract List<Feed> loadBroadcastFromCache();

    /**
     * 子类实现，加载广播
     */
    public abstract void loadBroadcastFromDB(final LoadDataListener<Feed> listener);

    /**
     * 子类实现，从服务器加载广播，offset＝0时为下拉刷新
     */
    public abstract void loadBroadcastFromServer(long offset, final LoadDataListener<Feed> listener);

    /**
     * 子类实现，初始化BroadcastViewBuilder
     */
    public abstract BroadcastViewBuilder initBroadcastListBuilder(List<Feed> dataList);

    /**
     * 子类实现，加载失败的广播
     */
    public abstract List<Feed> loadFailedBroadcast();

    @Override
    public void onResume() {
        // On return, the keyboard and expression pager are closed and the failed header is redrawn
        // from mFailData.
        super.onResume();
        LogSystem.d(TAG, "onResume");
        if (mResponseView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
            if (mExpressionViewPager != null && mExpressionViewPager.getVisibility() == View.VISIBLE) {
                mExpressionViewPager.setVisibility(View.GONE);
            }
        }

        refreshFailView();
    }

    /**
     * 刷新列表
     */
    public void refreshList(List<Feed> dataList) {
        // Cleared in place; a null list leaves the list empty.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新回到顶部
     */
    protected void refreshListView() {
        // Jumps to the top without animation, then starts a server refresh via a simulated drop.
        mListView.setSelection(0);
        mListView.setMode(Mode.PULL_FROM_START);
        mListView.simulateDropListView();
    }

    /**
     * 平滑滚动到顶部，并刷新
     */
    protected void smoothScrollTopRefreshListView() {
        // The flag is set before scrolling so either the early-return path or the idle handler can
        // finish the refresh.
        isSmoothScroll = true;
        smoothScrollToPositionFromTop(mListView.getRefreshableView(), 0, mListView);
    }

    /**
     * 平滑滚动方法
     * 
     * @param view
     * @param position
     * @param lv
     */
    public void smoothScrollToPositionFromTop(final AbsListView view, final int position,
                                              CustomListView lv) {
        // Nothing to scroll when the target row is visible and either already at the top or unable
        // to move further because the list cannot scroll down; a pending move to the top then
        // refreshes right away.
        View child = getChildAtPosition(view, position);
        if (child != null && (child.getTop() == 0 || (child.getTop() > 0 && !view.canScrollVertically(1)))) {
            if (isSmoothScroll && position == 0) {
                isSmoothScroll = false;
                refreshListView();
            }
            return;
        }
        // Otherwise the 50 ms smooth scroll is posted, and the scroll listener's idle state
        // completes the refresh.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                LogSystem.d(TAG, "position :" + position);
                view.smoothScrollToPositionFromTop(position, 0, 50);
            }

        });
    }

    /**
     * 取得指定位置上可见的子view，不可见时返回null
     * 
     * @param av
     * @param position
     * @return
     */
    public View getChildAtPosition(final AdapterView av, final int position) {
        // Converts a position to a child index; e.g. position 0 with first visible 3 gives -3, so
        // null is returned.
        final int index = position - av.getFirstVisiblePosition();
        if ((index >= 0) && (index < av.getChildCount())) {
            return av.getChildAt(index);
        }
        else {
            return null;
        }
    }

    private void hideSoftKeyBoard() {
        // Hides the reply panel and tells the click listener, then releases the keyboard from the
        // panel's window.
        mResponseView.setVisibility(View.GONE);
        mBroadcastClickListener.setResponseViewShow(false);
        if (mResponseView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
    }

    protected void loadBroadcast() {
        List<Feed> broadcastCacheList = loadBroadcastFromCache();
        // The notice is read before loading, so a pending friend notice forces a server refresh
        // even when cached data is shown.
        boolean isHasFriendNotice = mNoticeManager.getFriendSendInfo() != null;

        // Order of sources: cache, then database, then a simulated pull-down to reach the server.
        if (broadcastCacheList == null || broadcastCacheList.isEmpty()) {

            loadBroadcastFromDB(new LoadDataListener<Feed>() {

                @Override
                public void onFinish(List<Feed> list) {
                    if (list == null || list.isEmpty()) {
                        // 如果数据库也没有只能从服务器获取
                        mListView.setMode(Mode.PULL_FROM_START);
                        mListView.simulateDropListView();
                    }
                    else {
                        mListView.setMode(Mode.BOTH); // 从数据库获取到数据后，即支持上下拉，来保证在没有联网的情况下也可以查看广播
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        }
        else {
            mListView.setMode(Mode.BOTH); // 如果在没有联网的情况下，也不能影响看到本地保存过的广播
            mDataList.addAll(broadcastCacheList);
            mAdapter.notifyDataSetChanged();

        }
        // 有好友转播的提示时，从服务器刷新一次广播
        if (isHasFriendNotice) {
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.simulateDropListView();
        }
    }

    /**
     * Engine data listener that keeps mDataList and mFailData in step with changes; belong is only
     * compared with 13, which blocks adding to the failed list.
     */
    class BroadcastListener implements BesideEngine.DataListener<Feed> {

        private int belong;

        public BroadcastListener(int belong) {
            this.belong = belong;
        }

        /**
         * 广播的内容发生变化
         */
        @Override
        public void onUpdate(long id, Feed data, Object extra) {
            // 先遍历更新mDataList
            // 再，刷新adapter
            int position = -1;
            // 更新列表
            for (int i = 0; i < mDataList.size(); i++) {
                // Only type 1 feeds are matched, by the broadid of their first broadcast, and only
                // the first match is replaced.
                if (mDataList.get(i).type == 1
                && mDataList.get(i).mBroadcast.get(0).broadid == id) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                mDataList.set(position, data);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAdd(Feed data, Object extra) {
            // State 1 reloads the whole list from the cache; state 2 adds to the failed header
            // unless belong is 13; other states are ignored.
            if(data.mBroadcast.get(0).state == 1){
                mDataList.clear();
                mDataList.addAll(loadBroadcastFromCache());
                mAdapter.notifyDataSetChanged();
            }else if(data.mBroadcast.get(0).state == 2 && belong != 13){
                    mFailData.add(data);
                    refreshFailView();
            }
            
        }

        /**
         * 删除广播
         */
        @Override
        public void onDelete(long id, final Feed data, final Object extra) {
            // Removes every feed with this bid; iterator removal avoids a
            // ConcurrentModificationException.
            boolean flag = false;
            for (Iterator<Feed> iterator = mDataList.iterator(); iterator.hasNext();) {
                Feed feed = iterator.next();
                if (feed.bid == id) {
                    iterator.remove();
                    flag = true;
                }
            }
            // Deleted items in state 2 are also removed from mFailData, and the header is redrawn
            // even when no item matched.
            if (data.state == 2) {
                for (Iterator<Feed> iterator = mFailData.iterator(); iterator.hasNext();) {
                    Feed feed = iterator.next();
                    if (feed.bid == id) {
                        iterator.remove();
                    }
                }
                refreshFailView();
            }
            // The adapter is told only when the main list lost an item.
            if (flag) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRefresh(List<Feed> data, Object extra) {

        }
    }

    /**
     * 加载广播的listener
     */
    private class LoadBroadcastListener implements LoadDataListener<Feed> {

        /**
         * 0 for a pull-down, otherwise the last broadcast id used for paging.
         */
        private long offset;

        public LoadBroadcastListener(long offset) {
            this.offset = offset;
        }

        @Override
        public void onFinish(List<Feed> list) {
            // Pull-down result: the friend notice is cleared, the header closed and the list
            // replaced; a null list empties it.
            if (offset <= 0) {
                // 清空好友有转播的提示
                mNoticeManager.clearFriendSendInfo();
                mListView.pullDownFinish();
                refreshList(list);
            }
            else {
                // A non-empty page replaces the list's contents and closes the footer; an empty or
                // null page marks the end of paging.
                if (list != null && !list.isEmpty()) {
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mListView.handEventComplete();
                }
                else {
                    mListView.onEndPage();
                }
            }
        }

        @Override
        public void onFailed(String msg) {
            // On failure only the active indicator is closed: the header for a pull-down, the
            // footer for load-more.
            if (offset <= 0) {
                mListView.onRefreshComplete();
            }
            else {
                mListView.handEventComplete();
            }
        }
    }

    /**
     * 删除失败的broadcast
     * 
     * @param broadcast
     */
    public void deleteFailBroadcast(Feed broadcast) {
        // Passes both the bid and the feed to the send helper.
        mSendBroadcastHelper.deleteSendFailedBroadcast(broadcast.bid, broadcast);
    }

    /**
     * 重新发送失败的消息
     * 
     * @param broadcast
     */
    public void resendFailBroadcast(Feed broadcast) {
        mSendBroadcastHelper.reSendBroadcast(broadcast);
    }

    /**
     * 刷新FailView
     */
    public void refreshFailView() {
        LogSystem.d(TAG, "refreshFailView,size = " + mFailData.size());
        // The header is shown and updated only while mFailData has items, and hidden otherwise.
        if (mFailData.size() > 0) {// 对外发送失败的个数
            mFailedHeader.setViewVisibility(View.VISIBLE);
            mFailedHeader.updataSendFailedHeaderView();
        }
        else {
            mFailedHeader.setViewVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Only logs; listeners and data lists are not released here.
        super.onDestroy();
        LogSystem.d(TAG, "onDestroy");
    }

    public void hideNoDataView() {
        // noDateTv is set in onCreateView, so this must not run before it.
        noDateTv.setVisibility(View.GONE);
    }

    /**
     * 显示没有数据view
     */
    public void showNoDataView(final String text) {
        LogSystem.i(TAG, "showNoDataView");
        noDateTv.setText(text);
        noDateTv.setVisibility(View.VISIBLE);

        
        // With no data, only pull-down stays available, so the user can still retry a refresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

}
