/*
 * Shows one user's broadcasts as a pull-to-refresh list and keeps that list in step with server
 * loads and with data events from the engine. onCreate runs initEvn, initView and initData in that
 * order. One list of Feed objects is shared by the view builder, the adapter and the click
 * listener, so each change edits that list in place and then notifies the adapter. Pull-down
 * reloads from offset 0, reaching the last item loads from the adapter's last broadcast id, and
 * LoadBroadcastListener applies either result to the list. The engine listener registered in
 * initEvn is removed in onDestroy.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.adapter.BroadcastAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.PersonalBroadcastViewBuilder;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Function 个人主页广播列表界面.
 */
public class PersonalBroadcastListActivity extends BaseActivity {
    private static final String TAG = PersonalBroadcastListActivity.class.getSimpleName();
    private CustomListView mBroadCastListView;
    private BroadcastAdapter mBroadcastAdapter;
    private PersonalBroadcastViewBuilder mPersonalBroadcastViewBuilder;
    private View mOverFootView;
    private BroadcastClickListener mBroadcastClickListener;
    /** 广播列表数据 */
    private List<Feed> mListBroadCastNews = new ArrayList<Feed>();

    private Intent intent;
    /**
     * Read from EXTRA_USER_ID, or -1 when the extra is absent. It picks whose broadcasts the
     * helper loads and is also given to the view builder.
     */
    private long mUserId;
    private BroadcastDataListener mDataListener;
    private BroadcastManager mBroadcastManager;
    /** 个人头部发布的广播页面辅助类 */
    private PersonBroadcastHelper mPersonBroadcastHelper;

    public static final String EXTRA_USER_ID = "extra_user_id";

    /** 判断是否为自己的空间. true，自己的空间：false，好友的空间 */
    private boolean fromMyself;
    /** 程序输入法管理器 */
    private InputMethodManager mInputMethodManager;
    /** 评论和转发布局 */
    private View mResponseView;
    /**
     * 评论对话框是否已经展现
     */
    public boolean mIsResponseViewShow = false;
    /** 去广播详情界面REQUEST_CODE */
    private static final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.beside_personal_page_broadcast_list_layout);

        // The order matters: initView reads the user id, manager and helper that initEvn sets, and
        // initData fills the adapter that initView builds.
        initEvn();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initEvn. Without it the engine keeps a listener that
        // refers to this activity after the activity is gone.
        mEngine.unRegistDataListener(mDataListener);
    }

    private void initEvn() {
        intent = getIntent();
        mContext = this;
        // When the caller leaves out the extra this is -1, and fromMyself is then true only if
        // Account.getUserId also returns -1.
        mUserId = intent.getLongExtra(EXTRA_USER_ID, -1L);
        fromMyself = (mUserId == Account.getUserId());

        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();

        mDataListener = new BroadcastDataListener();
        // BroadcastDataListener edits the shared list when feeds are deleted, updated or refreshed
        // through the engine.
        mEngine.registDataListener(Feed.class, mDataListener);

        // 软件盘管理器
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        mTitleTextView.setText(R.string.beside_personal_page_broadcast_list_title);
        requestWindowNoRightTitle();
        mBroadCastListView = (CustomListView) findViewById(R.id.broadcast_listview);
        // The builder, the adapter and the click listener all get the same mListBroadCastNews
        // instance. Code here therefore only clears, adds, removes or sets entries and never
        // assigns a new list, which those three would not see.
        mPersonalBroadcastViewBuilder = new PersonalBroadcastViewBuilder(mListBroadCastNews, PersonalBroadcastListActivity.this, mUserId);
        mBroadcastAdapter = new BroadcastAdapter(PersonalBroadcastListActivity.this, mListBroadCastNews, mPersonalBroadcastViewBuilder);
        mResponseView = findViewById(R.id.beside_personal_page_response_dialog_view_id);
        mOverFootView = getLayoutInflater().inflate(R.layout.beside_listview_over_foot_view, null);
        mBroadcastClickListener = new BroadcastClickListener(PersonalBroadcastListActivity.this, mListBroadCastNews, mBroadcastAdapter, mBroadcastManager,
                mBroadCastListView, mResponseView);
        mBroadcastClickListener.setFromPerson(true);
        // The same belong type 21 that doGoToBroadcastDetailUI sends for personal broadcasts.
        mBroadcastClickListener.setBroadcastBelongType(21);
        mBroadcastClickListener.initResponseDialogView();
        mBroadcastClickListener.setComeFrom(4);
        mPersonalBroadcastViewBuilder.setCommentFlag(1, true);
        mPersonalBroadcastViewBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mBroadCastListView.setAdapter(mBroadcastAdapter);
        mBroadCastListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment/forward view is visible, every touch on the list is consumed
                // (returns true), so the list neither scrolls nor takes item clicks. The view is
                // hidden when the finger lifts, since action 1 is MotionEvent.ACTION_UP.
                if (mResponseView.getVisibility() == View.VISIBLE) {
                    if (1 == event.getAction()) {
                        hideSoftKeyBoard();
                    }
                    return true;
                }
                return false;
            }
        });
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BesideInitUtil.reportWrapper(3270200003L);
                // Pull-down always loads from offset 0 with the second argument true. A listener
                // built with offset 0 replaces the whole list when rows come back.
                mPersonBroadcastHelper.loadMyBroadcastFromServer(new LoadBroadcastListener(0), true, 0, mUserId);
                mBroadcastAdapter.notifyDataSetChanged();
            }
        });
        mBroadCastListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Turns visible list positions, which count header rows, into data indexes for the
                // builder. For example, with one header, first visible 3 and last visible 7 give
                // start 2 and stop 6. A first position of 0 stays 0 instead of becoming -1, and a
                // last position of -1 (no rows laid out) becomes 0.
                int headViewCount = mBroadCastListView.getHeaderViewsCount();
                int start = mBroadCastListView.getRefreshableView().getFirstVisiblePosition();
                int stop = mBroadCastListView.getRefreshableView().getLastVisiblePosition();
                if (start != 0) {
                    start -= headViewCount;
                } else {
                    start = 0;
                }
                if (stop != -1) {
                    stop -= headViewCount;
                } else {
                    stop = 0;
                }
                if (null != mPersonalBroadcastViewBuilder) {
                    mPersonalBroadcastViewBuilder.whetherStopAudioPlay(start, stop);
                }
            }
        });
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                BesideInitUtil.reportWrapper(3270200004L);

                // The adapter's last broadcast id is the paging cursor and also the listener's
                // offset, so any nonzero id marks the result as a page load. If the id is 0,
                // onFinish handles the result as a refresh.
                long lastBroadcastId = mBroadcastAdapter.getLastBroadcastId();
                mPersonBroadcastHelper.loadMyBroadcastFromServer(new LoadBroadcastListener(lastBroadcastId), false, lastBroadcastId, mUserId);
                mBroadcastAdapter.notifyDataSetChanged();
            }
        });
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row never opens a detail page. Other rows open one only when they carry
                // a BroadCastNews tag under textview_broadcast_message_id.
                if (position >= mBroadCastListView.getHeaderViewsCount()) {
                    BesideInitUtil.reportWrapper(3270400001L);
                    if (view.getTag(R.id.textview_broadcast_message_id) != null) {
                        LogSystem.i(TAG, "--->> mBroadCastListView.setOnItemClickListener");
                        // The tag is cast to BroadCastNews, so any other object stored under that
                        // id would throw ClassCastException.
                        doGoToBroadcastDetailUI(view, (BroadCastNews) view.getTag(R.id.textview_broadcast_message_id));
                    }
                }
            }
        });
    }

    private void initData() {
        List<Feed> cachedBroadcastList = mPersonBroadcastHelper.loadMyBroadcastFromCache(mUserId);
        // A non-empty cache is shown at once, and both pull directions are enabled so the user can
        // refresh or load more pages. Otherwise the list stays empty, simulateDropListView is
        // called, and no mode is set here.
        if (cachedBroadcastList != null && !cachedBroadcastList.isEmpty()) {
            mBroadCastListView.setMode(Mode.BOTH);
            mListBroadCastNews.addAll(cachedBroadcastList);
            mBroadcastAdapter.notifyDataSetChanged();
        } else {
            mBroadCastListView.simulateDropListView();
        }
    }

    /**
     * Function 加载广播的监听器
     */
    private class LoadBroadcastListener implements BaseManager.LoadDataListener<Feed> {
        /**
         * 0 for a pull-down refresh, or the last broadcast id for a page load. Both onFinish and
         * onFailed branch on this value.
         */
        private long offset;

        public LoadBroadcastListener(long offset) {
            this.offset = offset;
        }

        @Override
        public void onFinish(List<Feed> result) {
            if (offset == 0) {
                // An empty refresh result keeps the rows already shown, shows the end footer, and
                // turns paging off by allowing only pull-from-start.
                if (result == null || result.isEmpty()) {
                    mBroadCastListView.pullDownFinish(mOverFootView);
                    mBroadCastListView.setMode(Mode.PULL_FROM_START);
                } else {
                    // A non-empty refresh result replaces every current row.
                    mListBroadCastNews.clear();
                    if (null != result) { mListBroadCastNews.addAll(result); }
                    mBroadcastAdapter.notifyDataSetChanged();
                    mBroadCastListView.pullDownFinish(mOverFootView);
                }
            } else {
                if (result == null || result.isEmpty()) {
                    // For an empty page result: if nothing is listed, paging is turned off as
                    // after an empty refresh. Otherwise onEndPage shows the footer as the end of
                    // the list.
                    if (mListBroadCastNews.isEmpty()) {
                        mBroadCastListView.handEventComplete();
                        mBroadCastListView.setMode(Mode.PULL_FROM_START);
                    } else {
                        mBroadCastListView.onEndPage(mOverFootView);
                    }
                } else {
                    // A non-empty page result replaces the list contents instead of being appended
                    // to them.
                    mListBroadCastNews.clear();
                    mListBroadCastNews.addAll(result);
                    mBroadcastAdapter.notifyDataSetChanged();
                    mBroadCastListView.handEventComplete();
                }
            }
        }

        @Override
        public void onFailed(String error) {
            // Only a positive offset ends the page-load state. Zero or a negative offset ends the
            // refresh state, while onFinish treats any nonzero offset as a page load.
            if (offset > 0) {
                mBroadCastListView.handEventComplete();
            } else {
                mBroadCastListView.onRefreshComplete();
            }
        }
    }

    /**
     * 隐藏回复对话框
     */
    public void hideSoftKeyBoard() {
        mResponseView.setVisibility(View.GONE);
        // Goes through setResponseViewShow so the click listener's copy of the flag changes too.
        setResponseViewShow(false);
        // 隐藏软件盘
        if (mResponseView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
        }
    }

    /**
     * 设置评论对话框是否已经展现
     */
    public void setResponseViewShow(boolean flag) {
        mIsResponseViewShow = flag;
        // Keeps the click listener's flag equal to this field. Writing mIsResponseViewShow
        // directly would let the two differ.
        mBroadcastClickListener.setResponseViewShow(mIsResponseViewShow);
    }

    /**
     * Function 去广播详情页面
     */
    public void doGoToBroadcastDetailUI(View view, BroadCastNews item) {
        Intent intent = new Intent(mContext, BroadcastDetailActivity.class);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, item.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, item.userid);
        // TextUtils.isEmpty treats null and "" alike, so a broadcast without a group uri goes out
        // as personal with belong type 21. Otherwise the group id and uri are added and belong
        // type 32 is used.
        if (TextUtils.isEmpty(item.groupuri)) {// 当做个人发布的广播来处理
            intent.putExtra("send_broadcast_from_person", true);
            intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 21);
        } else {// 当做群发布的广播来处理
            intent.putExtra("send_broadcast_from_person", false);
            intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 32);
            intent.putExtra("send_broadcast_group_id", item.groupid);
            intent.putExtra("send_broadcast_group_uri", item.groupuri);
        }
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, item);
        startActivityForResult(intent, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }

    private class BroadcastDataListener implements BesideEngine.DataListener<Feed> {
        @Override
        public void onAdd(Feed broadcastNews, Object tag) {
            if (broadcastNews.state != 0) {
            }
        }

        @Override
        public void onDelete(long broadid, Feed broadcastNews, Object tag) {
            boolean flag = false;
            Iterator<Feed> iterator = mListBroadCastNews.iterator();
            while (iterator.hasNext()) {
                Feed n = iterator.next();
                // Removes every feed whose first broadcast has this id, so duplicates all go. Each
                // feed needs at least one entry in mBroadcast, or get(0) throws. The adapter is
                // notified only when something was removed.
                if (n.mBroadcast.get(0).broadid == broadid) {
                    flag = true;
                    iterator.remove();
                }
            }
            if (flag) {
                mBroadcastAdapter.notifyDataSetChanged();
            }

            // This check runs even when nothing matched: an empty list shows the end footer and
            // turns paging off.
            if (mListBroadCastNews.size() == 0) {
                mBroadCastListView.pullDownFinish(mOverFootView);
                mBroadCastListView.setMode(Mode.PULL_FROM_START);
            }
        }

        @Override
        public void onUpdate(long broadid, Feed broadcastNews, Object tag) {
            int index = -1;
            for (int i = 0; i < mListBroadCastNews.size(); i++) {
                Feed bn = mListBroadCastNews.get(i);
                // There is no break, so when several feeds share the id, the last of them is
                // replaced.
                if (bn.mBroadcast.get(0).broadid == broadid) {
                    index = i;
                }
            }
            // An id that is not in the list is ignored, not added.
            if (index == -1) { return; }

            mListBroadCastNews.set(index, broadcastNews);
            mBroadcastAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRefresh(List<Feed> all, Object tag) {
            // Replaces all rows in place with the engine's list. The list must not be null, since
            // addAll would throw.
            mListBroadCastNews.clear();
            mListBroadCastNews.addAll(all);
            mBroadcastAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK stops here. For case 10001 the data intent is read, so
        // it must not be null.
        if (resultCode != Activity.RESULT_OK) { return; }
        switch (requestCode) {
        case 10001:
            @SuppressWarnings({ "unchecked", "rawtypes" })
            ArrayList atMap = (ArrayList) data.getSerializableExtra("uids");
            LogSystem.d(TAG, "回传数据:atMap = " + atMap);
            // 回复内容中插入
            mBroadcastClickListener.mCommentAtMapList.addAll(atMap);
            new AtUtils(this, mBroadcastClickListener.mCommentMessageEdittext, mBroadcastClickListener.mCommentAtMapList).addAt(atMap);
            // After 100 ms, toggleSoftInput flips the keyboard between shown and hidden, using no
            // show flags and HIDE_NOT_ALWAYS as the hide flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) PersonalBroadcastListActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after super.onBackPressed, which normally finishes the activity. The report
        // call still runs.
        BesideInitUtil.reportWrapper(162000019L);
    }
}
