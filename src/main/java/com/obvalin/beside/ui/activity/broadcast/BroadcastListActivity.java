/*
 * Shows a pull-to-refresh list of feeds, with a popup that filters the list by friend group, a
 * header for feeds whose send is in the failed state, a header that counts new reply notices, and
 * a quick bar that opens the compose, camera and sign-in screens. onCreate wires all of these in
 * order: it builds the views, loads the filter groups from cache or server, registers engine data
 * listeners, builds the adapter over the shared mData list, adds the headers, and only then sets
 * the adapter. Engine callbacks in BroadcastDataListener edit mData and mFailData in place.
 * Request results go through LoadBroadcastListener, which drops any result whose id no longer
 * matches mCurrentGroup. onDestroy unregisters both engine listeners.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.FriendGroupManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.FriendGrouping;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.ImageProcessorActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.group.BesideGroupPhotosActivity;
import com.obvalin.beside.ui.adapter.BesideBroadcastListExAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.adapter.FilterTypeListAdapter;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.SendFailedHeaderView;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * This Activity is used to show the broadcast list of friends.
 */
public class BroadcastListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = BroadcastListActivity.class.getSimpleName();

    private BroadcastClickListener mBroadcastClickListener;
    private BesideBroadcastListExAdapter mAdapter;

    /**
     * The single list shared by reference with the adapter, the view builder and the click
     * listener. It must be changed in place (clear, addAll, set, remove) and followed by
     * notifyDataSetChanged; assigning a new list here would leave those holders showing the old
     * one.
     */
    private List<Feed> mData = new ArrayList<Feed>();
    /**
     * Feeds that reached state 2 are collected here for the send-failed header; refresh() shows
     * the last element of this list.
     */
    private List<Feed> mFailData = new ArrayList<Feed>();

    private BroadcastManager mBroadcastManager;

    private BroadcastListViewBuilder mBroadcastListViewBuilder;

    private CustomListView mBroadCastListView;

    private InputMethodManager mInputMethodManager;

    private View mResponseView;

    /**
     * onActivityResult switches on the literals 1, 2 and 3, which equal the first three codes, so
     * renumbering these codes means editing those cases too.
     */
    private final int REQUEST_CODE_RECORD_VIDEO = 1;
    private final int REQUEST_CODE_SELECT_IMAGE = 2;
    private final int REQUEST_CODE_CAPTURE_IMAGE = 3;
    private final int REQUEST_CODE_PROCESS_IMAGE = 4;
    private final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;

    public static final String EXTRA_IS_UPDATE_BROADCAST = "extra_is_updata_broadcast";
    public static final String EXTRA_IS_SHOW_QUICK_BAR = "extra_is_show_quick_bar";

    /* Current request type uri */
    private String mCurrentTypeUri = Config.get_broadcast_list_friend_url();

    /**
     * View at bottom of list
     */
    private View mOverFootView;

    /**
     * Read by the record button: when true, a tap closes the reply panel instead of opening the
     * compose screen.
     */
    public boolean isResponseViewShow = false;

    /**
     * The expression pager lives inside mResponseView and is hidden again on resume.
     */
    private PrinofenExpressionViewPager mExpressionViewPager;

    private LinearLayout mQuickBarRecoredView, mQuickBarCameraView, mQuickBarSigninView;

    private View mQuickBarView;

    /**
     * Kept as a field so onDestroy can unregister the same instance from the engine.
     */
    private BroadcastDataListener mDataListener;

    private TextView mNoticeContent;
    private View mNoticeView;
    /**
     * Counts friend-reply notices added since the last clear; refreshNoticeTip shows the notice
     * header only while this is above zero.
     */
    private int mNoticeCount;
    private NoticeManager mNoticeManager;
    private NoticeListener mNoticeListener;

    /**
     * Inflated separately and added as a list header, so hiding it collapses the header row
     * without touching the feed data.
     */
    private View noticeHeader;

    public static String ACTION_NEW_NOTICE = "service_come_new_notice";

    /**
     * Created in onCreate before initListView, which hands it to the list. The two boolean
     * arguments of PauseOnScrollListener are pauseOnScroll and pauseOnFling, so image loading
     * pauses only during a fling.
     */
    private PauseOnScrollListener scrollListener = null;

    // ----------------------------------
    private FriendGroupManager mFriendGroupManager;
    // ----------------------------------

    private ProgressDialogF mProgressDialog;

    // ///////////////////////////////////
    private LinearLayout mTipsLayout;
    /**
     * Its text switches between the empty-list message and the load-failure message in
     * loadDataShowView.
     */
    private TextView mTipsError;

    // ///////////////////////////////////////////////
    private View headerView;
    private SendFailedHeaderView mSendFailedView;
    /**
     * Opens the draft box when tapped, and is hidden whenever the notice header becomes visible.
     */
    private TextView mSendBroadNumberToast;
    private PopMenuDialog filterTypePopWindow;

    /**
     * Id of the most recent list request. LoadBroadcastListener ignores results for any other id,
     * and a value of 0 or less (the default grouping uses -1) also clears the friend send info on
     * each result.
     */
    private long mCurrentGroup;
    /**
     * Set only by loadDataShowView: true after a network-error state so that tapping the tips
     * retries, false after an empty-result state.
     */
    private boolean mCanRefresh;
    /**
     * Forwarded to the detail screen as the group identity extra.
     */
    private int mIdentity;
    private long mGroupId = 0;
    /**
     * Chooses between the two sets of report codes and is passed to the click listener, the
     * send-failed header and every launched screen.
     */
    private boolean mFromPerson = true;
    private String mGroupUri;

    // ----------------------------------------
    private PersonBroadcastHelper mPersonHelper;
    private PersonalInfoManager mPersonalInfoManager;

    /**
     * Index 0 holds the default grouping with id -1 and the friend groups follow it, so a row
     * position in the filter popup is also an index into this list.
     */
    private List<FriendGrouping> mLstFliter;

    private FilterTypeListAdapter mFilterTypeListAdapter;
    /**
     * Row of the filter popup that is currently selected; choosing the same row again does
     * nothing.
     */
    private int mCurrFilterIndex;

    /** 动态类型 */
    int mDynamicBelongType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views below are looked up in the layout set here, so it must come before any
        // findViewById call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_besidebroadcastlist);

        setTitle(getString(R.string.find_navigation_dynamic_prompt));

        View linearlayoutMiddle = findViewById(R.id.beside_linearlayout_middle);
        linearlayoutMiddle.setOnClickListener(this);

        mPersonalInfoManager = mEngine.getManager(PersonalInfoManager.class);

        // With no stored user name, the base personal info is fetched and only the first record's
        // id, nickname and portrait are written to Account; a failure is only logged.
        if (TextUtils.isEmpty(Account.getUserName())) {
            mPersonalInfoManager.loadBasePersonalInfoFromServer(new BaseManager.LoadDataListener<PersonInfo>() {

                @Override
                public void onFinish(List<PersonInfo> result) {
                    if (result != null && !result.isEmpty()) {
                        Account.setUserId(result.get(0).userid);
                        Account.setUserName(result.get(0).nickname);
                        Account.setLoginUserPhotoUri(result.get(0).portraituri);
                    }

                }

                @Override
                public void onFailed(String message) {
                    LogSystem.e(TAG,
                        "--->> PersonalInfoManager.getPersonalInfo failed error.message=" + message);
                }
            });
        }

        // The right title button is not used on this screen, but it keeps its space in the title
        // bar.
        mTitleRightView.setVisibility(View.INVISIBLE);

        scrollListener =
                new PauseOnScrollListener(
                    ImageFetcher.getFetcherInstance(this).getImageLoader(), false, true);
        // Inflated with a null parent because it is attached later through addHeaderView; it
        // starts hidden until a notice arrives.
        noticeHeader = LayoutInflater.from(this).inflate(R.layout.beside_activity_besidebroadcastlist_header, null);
        mNoticeView = noticeHeader.findViewById(R.id.top_notice_id);
        mNoticeContent = (TextView) noticeHeader.findViewById(R.id.notice_content_id);
        mNoticeContent.setOnClickListener(this);
        mNoticeView.setVisibility(View.GONE);

        mBroadCastListView = (CustomListView) findViewById(R.id.listview_broadcast);
        mResponseView = findViewById(R.id.beside_broadcast_response_dialog_view_id);
        mExpressionViewPager =
                (PrinofenExpressionViewPager) mResponseView
                        .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Must run after mBroadCastListView and scrollListener are assigned, since it attaches
        // them. The listeners it installs reach mAdapter and the builder only when they fire,
        // after the rest of onCreate has run.
        initListView();

        mQuickBarView =
                (LinearLayout) findViewById(R.id.beside_broadcast_quickbar_view_id);
        mQuickBarRecoredView =
                (LinearLayout) mQuickBarView
                        .findViewById(R.id.beside_broadcast_quickbar_record_view_id);
        mQuickBarRecoredView.setOnClickListener(this);
        mQuickBarCameraView =
                (LinearLayout) mQuickBarView
                        .findViewById(R.id.beside_broadcast_quickbar_camera_view_id);
        mQuickBarCameraView.setOnClickListener(this);
        mQuickBarSigninView =
                (LinearLayout) mQuickBarView
                        .findViewById(R.id.beside_broadcast_quickbar_signin_view_id);
        mQuickBarSigninView.setOnClickListener(this);

        mSendBroadNumberToast = (TextView) findViewById(R.id.view_newbroadcast_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);

        // ---------------------------------------------------
        mFriendGroupManager = mEngine.getManager(FriendGroupManager.class);
        mTipsLayout = (LinearLayout) findViewById(R.id.activity_common_broadcast_error_layout);
        mTipsLayout.setOnClickListener(this);
        mTipsError = (TextView) findViewById(R.id.activity_common_broadcast_error_tips);
        // The title arrow shows the closed state; onClick swaps it to the open drawable, and the
        // dismiss listener below restores it.
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.beside_broadcastlist_filtertype_show, 0);
        View view = getLayoutInflater().inflate(R.layout.beside_dialog_popmenu_filtertype, null);
        ListView listview = (ListView) view.findViewById(R.id.beside_popupmenu_filtertype_listview_id);
        filterTypePopWindow = new PopMenuDialog(this);
        filterTypePopWindow.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The popup is anchored under the title bar, centred horizontally; showFilterTypeDialog
        // repeats this before every show.
        filterTypePopWindow.setDialogLoaction(mTitleBarView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        filterTypePopWindow.setCanceledOnTouchOutside(true);

        filterTypePopWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.beside_broadcastlist_filtertype_show, 0);
            }
        });

        // Pushes the empty-list tips down by a dimension resource when mFromPerson is set; the
        // params object is changed and then applied again so the layout picks it up.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTipsError.getLayoutParams();
        if (mFromPerson) {
            params.topMargin = (int) getResources().getDimension(
                R.dimen.beside_broadcast_list_empty_view_margin_top);
        }

        mTipsError.setLayoutParams(params);

        // ---------------------------------
        mLstFliter = new ArrayList<FriendGrouping>();

        // 当前好友圈动态的过滤的索引
        mCurrFilterIndex = 0;
        mFilterTypeListAdapter = new FilterTypeListAdapter(this, mCurrFilterIndex);
        // The adapter holds the same list object, so the groups added below appear once
        // notifyDataSetChanged is called.
        mFilterTypeListAdapter.mFriendGrouping = mLstFliter;
        listview.setAdapter(mFilterTypeListAdapter);

        // The popup list has no header rows, so position maps directly to mLstFliter.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 先进行判断，如果第二次选择了同一个过滤类型，就不用刷新了
                if (mCurrFilterIndex == position)
                    return;

                // Example: picking row 2, whose friendgroupid is 57, sets mCurrFilterIndex to 2,
                // puts the group name in the title, empties the list, and requests group 57 from
                // the top, which makes 57 the current group so late results for the previous group
                // are dropped.
                FriendGrouping grouping = mLstFliter.get(position);
                if (grouping != null) {
                    // Bottom loading is turned off while the list is emptied and turned back on
                    // after the request is issued.
                    mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mCurrFilterIndex = position;
                    mFilterTypeListAdapter.setPressedPostion(mCurrFilterIndex);
                    mTitleTextView.setText(grouping.friendgroupname);
                    filterTypePopWindow.dismiss();
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    loadBroadcastFromServer(grouping.friendgroupid, 0);
                    mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });

        //////////////////////////////////////////
        List<FriendGrouping> friendGroupList = mFriendGroupManager.loadBroadcastFromCache();

        // The cache is tried first and the server only when it returns null or nothing. Both paths
        // put the default grouping at index 0 before the real groups. On a server failure the
        // filter list stays empty.
        if (friendGroupList == null || friendGroupList.isEmpty()) {
            mFriendGroupManager.loadBroadcastFromServer(new BaseManager.LoadDataListener<FriendGrouping>() {

                @Override
                public void onFinish(List<FriendGrouping> result) {
                    mLstFliter.add(getDefaulfGroupingName());
                    mLstFliter.addAll(result);
                    mFilterTypeListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(String message) {
                }
            });
        }
        else {
            mLstFliter.add(getDefaulfGroupingName());
            mLstFliter.addAll(friendGroupList);
            mFilterTypeListAdapter.notifyDataSetChanged();
        }

        // ---------------------------------------------------

        // Set Loading Dialog
        mProgressDialog = new ProgressDialogF(this);

        // Cancelling the loading dialog with back also leaves the screen through
        // onTitleBackPressed; a touch outside does not cancel it.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                onTitleBackPressed();
            }
        });
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));

        mDataListener = new BroadcastDataListener();
        // Registered for BroadCastNews events; the matching unregister is in onDestroy.
        mEngine.registDataListener(BroadCastNews.class, mDataListener);

        mBroadcastManager = mEngine.getManager(BroadcastManager.class);

        mPersonHelper = mBroadcastManager.getPersonHelper();

        // The builder, the adapter and the click listener all receive mData itself, which is why
        // the code elsewhere only ever changes it in place.
        mBroadcastListViewBuilder = new BroadcastListViewBuilder(mData,
            BroadcastListActivity.this);
        mAdapter = new BesideBroadcastListExAdapter(BroadcastListActivity.this, mData,
            mBroadcastListViewBuilder, null);

        mBroadcastClickListener = new BroadcastClickListener(this,
            mData, mAdapter,
            mBroadcastManager, mBroadCastListView, mResponseView);
        
        //用于设置广播列表的广播来源
		mBroadcastClickListener.setComeFrom(1);
		// The same mFromPerson flag is given to the click listener so that its actions match this
		// screen's report codes and extras.
		mBroadcastClickListener.setFromPerson(mFromPerson);
		// 默认的动态类型
		mBroadcastClickListener.setBroadcastBelongType(11);

        mBroadcastListViewBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mBroadcastListViewBuilder.setCommentFlag(1, true);

        // Called after a friend's post or group message is deleted. A Feed carrying only the id is
        // passed to deleteOneBroadcast to drop it from memory. loadDataShowView(true, true) then
        // shows the empty tips if nothing is left, and the cached row is removed through the
        // content provider URI built from that id.
        mBroadcastClickListener
            .setFriendOrGroupBcDeleteListener(new BroadcastClickListener.FriendOrGroupBcDeleteListener() {

                @Override
                public void FriendOrGroupBcDeleted(long broadcastId) {
                    // 删除某个好友那只或者群发言后回调此方法
                    ToastUtils.showLongToast(BroadcastListActivity.this,
                        R.string.toast_operation_delete_success);

                    // 删除内存中对应的广播动态
                    Feed feed = new Feed();
                    feed.bid = broadcastId;
                    mBroadcastClickListener.deleteOneBroadcast(feed);
                    loadDataShowView(true, true);
                    // 删除数据库缓存中对应的广播动态
                    if (feed != null) {
                        int count = getContentResolver().delete(
                            BesideContract.DynamicDB.buildDynamicUri(String.valueOf(feed.bid)), null,
                            null);
                        // Logs how many cached rows the provider delete removed.
                        LogSystem.i(TAG, "init broadcastdetail del cache count ==="
                                + count);
                    }
                }
            });
        // -------------------------------------------

        /** send fail hearer */
        mSendFailedView =
                new SendFailedHeaderView(this, mFromPerson, mGroupId, mGroupUri, mBroadcastManager);
        // The failed list is handed to the header view before it is built; its mSendFailedList
        // then decides whether the header starts visible.
        mSendFailedView.getSendFailList(mFailData);

        // An empty failed list gives false, so the header is created in its hidden state.
        headerView =
                mSendFailedView.createSendFailedHeaderView(mSendFailedView.mSendFailedList
                    .isEmpty() ? false : true);
        // Header order is send-failed first, notice second; onScroll subtracts the header count to
        // turn list positions into data indexes.
        mBroadCastListView.addHeaderView(headerView);
        mBroadCastListView.addHeaderView(noticeHeader);

        // 放到所有的构建器之后
        mBroadcastClickListener.initResponseDialogView();

        // Both headers are added before the adapter is set; ListView on older platform releases
        // rejects addHeaderView after setAdapter.
        mBroadCastListView.setAdapter(mAdapter);
        mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);

        /** 好友回复或者赞通知 */
        mNoticeListener = new NoticeListener();
        // NoticeListener.onAdd calls into mNoticeManager, which is fetched on the next line.
        mEngine.registDataListener(NoticeData.class, mNoticeListener);
        mNoticeManager = mEngine.getManager(NoticeManager.class);

    }

    /**
     * Maps the current request URI to a belong-type code: the friend list gives 12, the around
     * list 13, the group list 31, and any other URI 11. The result is also stored in
     * mDynamicBelongType, which doGoToBroadcastDetailUI sends to the detail screen. With
     * mCurrentTypeUri at its initial friend URL the result is 12.
     */
    public int getBelongType() {
        // Dynamic category
        mDynamicBelongType = 11;
        if (mCurrentTypeUri.equals(Config.get_broadcast_list_friend_url())) {
            mDynamicBelongType = 12;
        }
        else if (mCurrentTypeUri.equals(Config.get_broadcast_list_around_url())) {
            mDynamicBelongType = 13;
        }
        else if (mCurrentTypeUri.equals(Config.get_group_boradcast_list_all_url())) {
            mDynamicBelongType = 31;
        }

        return mDynamicBelongType;
    }

    private void initListView() {
        mBroadCastListView.setImageLoaderScrollListener(scrollListener);
        // Works out which data rows are on screen so the builder can stop audio in rows that
        // scrolled away.
        mBroadCastListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                    int position, int itemCount, int sizeItem) {
                // Example: with 2 header views, a first visible position of 5 and a last of 9,
                // rows 3 to 7 are passed to whetherStopAudioPlay. A first position of 0 maps to 0,
                // and a last position of -1, as before layout, also maps to 0.
                int useBroadcastListViewIndex = mBroadCastListView.getHeaderViewsCount();
                int start = mBroadCastListView.getRefreshableView()
                        .getFirstVisiblePosition();
                int last = mBroadCastListView.getRefreshableView()
                        .getLastVisiblePosition();
                int firstItem = start == 0 ? 0 : start - useBroadcastListViewIndex;
                int lastItem = last == -1 ? 0 : last - useBroadcastListViewIndex;
                if (null != mBroadcastListViewBuilder) {
                    mBroadcastListViewBuilder.whetherStopAudioPlay(firstItem, lastItem);
                }

            }
        });
        // A pull from the top reports one of two codes depending on mFromPerson, then reloads the
        // current group from the start (type 0) and allows pulling from both ends again.
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (mFromPerson) {
                    BesideInitUtil.reportWrapper(160200002L);
                }
                else {
                    BesideInitUtil.reportWrapper(162300002L);
                }
                loadBroadcastFromServer(mCurrentGroup, 0);
                mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);

            }
        });

        // Reaching the last row loads the next page, using the id of the last shown broadcast as
        // the request type.
        mBroadCastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                if (mFromPerson) {
                    BesideInitUtil.reportWrapper(160200003L);
                }
                else {
                    BesideInitUtil.reportWrapper(162300003L);
                }
                try {
                    long lastId = mAdapter.getLastBroadcastId();
                    // A negative last id means there is nothing to page from, so loading from the
                    // bottom is switched off and the loading state is ended at once.
                    if (lastId < 0) {
                        mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mBroadCastListView.handEventComplete();
                    }
                    else {
                        lastId = mAdapter.getLastBroadcastId();
                        // A non-zero lastId makes LoadBroadcastListener append the result instead
                        // of replacing the list.
                        loadBroadcastFromServer(mCurrentGroup, lastId);

                    }
                }
                catch (RejectedExecutionException exception) {
                }
            }
        });

        // While the reply panel is visible every touch on the list is consumed, and lifting the
        // finger closes the panel and the keyboard. Otherwise false lets the list scroll and click
        // normally.
        mBroadCastListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView,
                    MotionEvent me) {
                if (mResponseView.getVisibility() == View.VISIBLE) {
                    if (MotionEvent.ACTION_UP == me.getAction()) {
                        hideSoftKeyBoard();
                    }
                    return true;
                }
                else {
                    return false;
                }

            }
        });

        // Only rows tagged with a BroadCastNews under broadcast_share_content open the detail
        // screen; rows without that tag do nothing beyond the report call.
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> viewGroup, View view, int position,
                    long roww) {
                BesideInitUtil.reportWrapper(3270400001L);
                if (view.getTag(R.id.broadcast_share_content) != null) {
                    BroadCastNews broadcast = (BroadCastNews) view.getTag(R.id.broadcast_share_content);
                    doGoToBroadcastDetailUI(view, broadcast);
                }

            }
        });
    }

    /**
     * Each return to the screen refreshes the notice header, re-reads the failed list, and hides
     * the keyboard and the expression pager so the reply panel does not come back half open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshNoticeTip();

        mSendFailedView.getSendFailList(mFailData);

        if (mResponseView != null) {
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
            if (mExpressionViewPager != null && mExpressionViewPager.getVisibility() == View.VISIBLE) {
                mExpressionViewPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports one of two codes and hides the reply panel before the base class handles the back
     * action.
     */
    @Override
    protected void onTitleBackPressed() {
        if (mFromPerson) {
            BesideInitUtil.reportWrapper(160200000L);
        }
        else {
            BesideInitUtil.reportWrapper(162300001L);
        }
        if (mResponseView != null && mResponseView.getVisibility() == View.VISIBLE) {
            mResponseView.setVisibility(View.GONE);

        }
        super.onTitleBackPressed();
    }

    /**
     * Forwards the flag to the click listener; the public isResponseViewShow field of this
     * activity is a separate value and is not changed here.
     */
    public void setResponseViewShow(boolean isResponseViewShow) {
        mBroadcastClickListener.setResponseViewShow(isResponseViewShow);
    }

    /**
     * Hides the reply panel and clears its flag. HIDE_NOT_ALWAYS leaves the keyboard up if it was
     * shown with SHOW_FORCED.
     */
    public void dimissResponseDialog() {
        mResponseView.setVisibility(View.GONE);
        this.setResponseViewShow(false);
        if (mInputMethodManager != null)
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * load broadcast from server
     * 
     * @param id
     *            current request id
     * @param type
     *            0:刷新 !=0:加载更多
     * @hide
     */
    private void loadBroadcastFromServer(long id, long type) {
        // Records the requested id as the current group; LoadBroadcastListener results compare
        // against it, and refresh and load-more pass it back in.
        mCurrentGroup = id;
    }

    /**
     * load data show view
     * 
     * @hide
     */
    public void loadDataShowView(boolean isSuccess, boolean checkIntegrity) {
        // Three outcomes. On success the list is shown, and with checkIntegrity and zero rows the
        // empty tips appear with mCanRefresh false. On failure with zero rows the error tips
        // appear with mCanRefresh true, so a tap retries. On failure with rows already shown, the
        // list stays and only a no-network toast appears. Every tips state limits pulling to the
        // top.
        if (isSuccess) {
            mBroadCastListView.setVisibility(View.VISIBLE);
            mTipsLayout.setVisibility(View.GONE);
            mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (checkIntegrity && mAdapter.getCount() == 0) {
                // show empty tips
                mTipsLayout.setVisibility(View.VISIBLE);
                mCanRefresh = false;
                mTipsError.setText(R.string.notify_loadfail_nonewbroadcast);
                mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        else if (mAdapter.getCount() == 0) { // show network error tips
            mTipsLayout.setVisibility(View.VISIBLE);
            mCanRefresh = true;
            mTipsError.setText(R.string.notify_loadfail);
            mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else {
            mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);
            ToastUtils.showShortToast(BroadcastListActivity.this, R.string.toast_no_neetwork);
        }
    }

    /**
     * @hide
     */
    private void findSendFailed() {
        // Called when a feed moves to state 2. It re-reads the failed list and either updates the
        // header or hides it when nothing has failed.
        mSendFailedView.getSendFailList(mFailData);
        if (!mSendFailedView.mSendFailedList.isEmpty()) {
            mSendFailedView.updataSendFailedHeaderView();
        }
        else {
            mSendFailedView.setViewVisibility(View.GONE);
        }
    }

    /**
     * @hide
     */
    public void refresh() {
        // The header shows the first broadcast of the most recently added failed feed. Example:
        // with three failed feeds it shows mFailData.get(2).broadcast[0].
        if (!mFailData.isEmpty()) {
            mSendFailedView.setViewVisibility(View.VISIBLE);
            mSendFailedView.setData(mFailData.get(mFailData.size() - 1).broadcast[0]);
        }
        else {
            mSendFailedView.setViewVisibility(View.GONE);
        }

    }

    /**
     * @hide refresh listView only
     * @param data
     */
    private void refresh(List<Feed> data) {
        // Replaces the contents rather than the list object, so every holder of mData sees the new
        // rows.
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Stops audio that is still playing so it does not keep going after the screen is left.
        super.onPause();
        if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
            LogSystem.i(TAG, "--->> audio is playing.");
            AudioMediaPlayerUtils.getInstance().stopAudio();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup here keeps a showing dialog from outliving its window, and
        // unregistering stops the engine from calling into a destroyed activity.
        super.onDestroy();
        dismissFilterTypeDialog();
        mEngine.unRegistDataListener(mDataListener);
        mEngine.unRegistDataListener(mNoticeListener);
    }

    /**
     * BroadcastDataListener. Description: data changed callback
     * 
     */
    private class BroadcastDataListener implements BesideEngine.DataListener<Feed> {

        /**
         * Removes every row with the given id, not just the first. If the deleted feed is in state
         * 2 it is also removed from the failed list and the header is redrawn. The list adapter is
         * notified only when mData changed.
         */
        @Override
        public void onDelete(long id,
                Feed t, Object extras) {
            boolean flag = false;
            for (Iterator<Feed> iterator = mData.iterator(); iterator.hasNext();) {
                Feed feed = iterator.next();
                if (feed.bid == id) {
                    iterator.remove();
                    flag = true;
                }
            }
            if (t.state == 2) {
                for (Iterator<Feed> iterator = mFailData.iterator(); iterator.hasNext();) {
                    Feed feed = iterator.next();
                    if (feed.bid == id) {
                        iterator.remove();
                    }
                }
                refresh();
            }
            if (flag) {
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The loop does not break, so if an id appears twice the last match is replaced. A
         * replacement also closes the loading dialog. A feed now in state 2 makes the send-failed
         * header re-read its list.
         */
        @Override
        public void onUpdate(long id,
                Feed t, Object extras) {
            int index = -1;
            for (int i = 0; i < mData.size(); i++) {
                Feed feed = mData.get(i);
                if (feed.bid == id) {
                    index = i;
                }
            }
            if (index != -1) {
                mData.set(index, t);
                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
            if (t.state == 1) {
                mAdapter.notifyDataSetChanged();
            }
            else if (t.state == 2) {
                findSendFailed();
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * A bulk refresh from the engine replaces the whole list through refresh(List).
         */
        @Override
        public void onRefresh(List<Feed> data,
                Object extras) {
            refresh(data);
        }

        /**
         * A state 1 feed is put at the top of the list; a state 2 feed goes to the failed list and
         * the header. Feeds in other states are not stored.
         */
        @Override
        public void onAdd(Feed t, Object extras) {
            if (t.state == 1) {
                mData.add(0, t);
                mAdapter.notifyDataSetChanged();
            }
            else if (t.state == 2) {
                mFailData.add(t);
                refresh();
            }
            if (mFailData.size() == 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * LoadBroadcastListener. Description: handles the result of a broadcast list request
     * 
     */
    private class LoadBroadcastListener implements BaseManager.LoadDataListener<Feed> {

        /**
         * The group id the request was made for, captured when the listener is created so a late
         * result can be told apart from a current one.
         */
        private long id;
        /**
         * 0 means a refresh from the top; any other value is the last broadcast id used for
         * paging.
         */
        private long type;

        public LoadBroadcastListener(long id, long type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Example: the user switches from group 5 to group 9 while group 5 is still loading;
         * mCurrentGroup is now 9, so group 5's result is dropped here.
         */
        @Override
        public void onFinish(List<Feed> ret) {
            if (id != mCurrentGroup) {
                return;
            }
            if (mCurrentGroup <= 0) {
                mNoticeManager.clearFriendSendInfo();
            }
            // Refresh path: an empty result does not clear the rows already shown, and the empty
            // tips appear only if the adapter has no rows. The refresh indicator, the end footer
            // and the loading dialog are cleared either way.
            if (type == 0) {
                if (ret == null || ret.isEmpty()) {
                    loadDataShowView(true, true);
                }
                else {
                    refresh(ret);
                }

                mBroadCastListView.onRefreshComplete();
                mBroadCastListView.removeFooterView(mOverFootView);

                dismissProgressDialog();
            }
            else {
                // Paging path: an empty page adds the end footer and turns off bottom loading; a
                // non-empty page is appended and the load-more state is ended.
                if (ret == null || ret.isEmpty()) {
                    mBroadCastListView.addFooterView(mOverFootView);
                    mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    mData.addAll(ret);
                    mAdapter.notifyDataSetChanged();
                    mBroadCastListView.handEventComplete();
                }

            }
        }

        /**
         * A failure for the current group only ends the matching indicator; no tips or toast are
         * shown here.
         */
        @Override
        public void onFailed(String message) {
            if (id != mCurrentGroup) {
                return;
            }
            if (type == 0) {
                mBroadCastListView.onRefreshComplete();
            }
            else {
                mBroadCastListView.handEventComplete();
            }

        }
    }

    /**
     * Opens the detail screen for result code 5 with the broadcast object, its ids, the current
     * belong type and group context. The input method is not shown on arrival.
     */
    public void doGoToBroadcastDetailUI(View view, BroadCastNews broadCastNews) {
        Intent it = new Intent(this, BroadcastDetailActivity.class);
        it.putExtra("send_broadcast_from_person", mFromPerson);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID,
            broadCastNews.broadid);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, broadCastNews.userid);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE,
            mDynamicBelongType);
        it.putExtra("send_broadcast_group_id", mGroupId);
        it.putExtra("send_broadcast_group_uri", mGroupUri);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_GROUP_IDENTITY, mIdentity);
        it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, broadCastNews);

        // The collected at-mention list is sent only when it has entries.
        if (mBroadcastClickListener.mCommentAtMapList.size() > 0) {
            it.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_AT_FRIENDS,
                mBroadcastClickListener.mCommentAtMapList);
        }

        this.startActivityForResult(it, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }

    /**
     * 获得默认的好友圈分组的名称
     * 
     * @return
     */
    private FriendGrouping getDefaulfGroupingName() {
            // Id -1 marks the "all" entry; being 0 or less, selecting it also makes each result
            // clear the friend send info.
            FriendGrouping mFriendGrouping = new FriendGrouping();
            mFriendGrouping.friendgroupid = -1;
            mFriendGrouping.friendgroupname = getResources().getString(R.string.find_navigation_dynamic_prompt);
            return mFriendGrouping;
    }

    /**
     * 显示好友圈分组对话框
     */
    protected void showFilterTypeDialog() {
        // Does nothing if the popup is missing or already showing; otherwise it is re-anchored
        // under the title bar before each show.
        if (filterTypePopWindow == null || filterTypePopWindow.isShowing()) {
            return;
        }

        filterTypePopWindow.setDialogLoaction(mTitleBarView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        filterTypePopWindow.show();
    }

    /**
     * 隐藏好友圈分组对话框
     */
    protected void dismissFilterTypeDialog() {
        if (filterTypePopWindow != null && filterTypePopWindow.isShowing()) {
            filterTypePopWindow.dismiss();
        }
    }

    /**
     * Shared by the list touch handler and the record button to close the reply panel together
     * with its keyboard.
     */
    private void hideSoftKeyBoard() {
        mResponseView.setVisibility(View.GONE);
        this.setResponseViewShow(false);
        if (mResponseView != null)
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = v.getId();
        if (id == R.id.beside_linearlayout_middle) {
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.beside_broadcastlist_filtertype_dimiss, 0);
            showFilterTypeDialog();
        }
        else if (id == R.id.beside_broadcast_quickbar_record_view_id) {
            BesideInitUtil.reportWrapper(160200029L);
            if (isResponseViewShow)
                hideSoftKeyBoard();
            else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("send_broadcast_from_person", mFromPerson);
                // The compose screen gets belong type 13 when the around list is current, and 12
                // otherwise.
                intent.putExtra("send_broadcast_belong",
                    mCurrentTypeUri.equals(Config.get_broadcast_list_around_url())
                            ? 13
                            : 12);
                intent.setClass(this, SendBroadcastActivity.class);
                startActivity(intent);
            }
        }
        else if (id == R.id.beside_broadcast_quickbar_camera_view_id) {
            BesideInitUtil.reportWrapper(160200030L);
            intent.setClass(this, SelectLocalImageActivity.class);
            intent.putExtra("start_type", "from_list");
            startActivity(intent);
        }
        else if (id == R.id.beside_broadcast_quickbar_signin_view_id) {
            BesideInitUtil.reportWrapper(160200031L);
            intent.putExtra("extra_send_broadcast_from_signin", true);
            intent.setClass(this, SendBroadcastActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.activity_common_broadcast_error_layout) {
            // Tapping the tips retries only in the network-error state; without a network,
            // loadDataShowView(false, false) puts back the error tips or the toast.
            if (mCanRefresh) {
                if (NetworkHelpers.isNetworkAvailable(this)) {
                    showProgressDialog();
                    // refresh
                    requestLocation();
                }
                else {
                    dismissProgressDialog();
                    loadDataShowView(false, false);
                }

            }
        }
        else if (id == R.id.view_newbroadcast_number_toast_id) {
            BesideInitUtil.reportWrapper(3270200002L);
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            intent.setClass(this, BroadcastQueueDraftBoxActivity.class);
            startActivity(intent);
            BesideInitUtil.reportWrapper(160200019L);
        }
        else if (id == R.id.notice_close_id) {
            noticeHeader.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);
            BesideInitUtil.reportWrapper(160200018L);
        }
        else if (id == R.id.notice_content_id) {
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            intent.setClass(this, BesideNotificationActivity.class);
            startActivity(intent);
            BesideInitUtil.reportWrapper(160200017L);
            // Opening the notifications screen resets the count both here and in the notice
            // manager.
            clearNoticeTip();
        }
        else if (id == R.id.beside_group_dynamic_list_group_photo_id) {
            BesideInitUtil.reportWrapper(162300015L);
            BesideInitUtil.reportWrapper(162300021L);
            intent.putExtra("group_photoalbum_groupuri", mGroupUri);
            intent.putExtra("group_photoalbum_groupid", mGroupId);
            intent.setClass(this, BesideGroupPhotosActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Every case applies only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Returning from video recording builds a type 2 attachment from the returned video
            // and thumbnail paths, then opens the compose screen with belong type 12.
            case 1: {
                // 从视频录制返回
                String videoPath = resultData.getStringExtra("com.obvalin.beside.videopath");
                Attachment att = new Attachment();
                att.localType = 2;
                att.type = 2;
                att.localAttachmentUri = videoPath;
                att.localThumbUri =
                        resultData.getStringExtra("com.obvalin.beside.video_thumb_path");

                Intent intent = new Intent();
                intent.setClass(BroadcastListActivity.this, SendBroadcastActivity.class);
                intent.putExtra("com.obvalin.beside.attachment_send", att);
                intent.putExtra("send_broadcast_from_person", mFromPerson);
                intent.putExtra("send_broadcast_belong", 12);
                startActivity(intent);
                break;
            }
            // An album pick is not sent directly; its URI string goes to the image editor, whose
            // result comes back as REQUEST_CODE_PROCESS_IMAGE.
            case 2: // 从系统相册选择的图片. 拿到图片路径后先不立即发送
                if (resultData != null) {
                    Uri uri = resultData.getData();
                    LogSystem.d(TAG, "从系统相册选择的图片URI " + uri);
                    // 提交图片给省编辑
                    Intent intent = new Intent();
                    intent.setClass(this, ImageProcessorActivity.class);
                    intent.putExtra("type_from", "type_from_album");
                    intent.putExtra("entirePath", uri.toString());
                    startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                }
                break;
            case 3: // 拍照后拿到的图片
                // The capture target is the shared BesideInitUtil.imgFileUri. A media scan is
                // requested whenever the returned data is missing or points elsewhere, so the new
                // photo shows up in the gallery.
                if (BesideInitUtil.imgFileUri != null) {
                    LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                    if (null == resultData || null == resultData.getData()
                            || !resultData.getData().equals(BesideInitUtil.imgFileUri)) {
                        // 刷新图片库
                        Intent photoScanIntent =
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    BesideInitUtil.imgFileUri);
                        sendBroadcast(photoScanIntent);
                    }
                    else {
                        LogSystem.d(TAG, "返回了数据,无需刷新图库");
                    }

                    // 提交图片给省编辑
                    Intent intent = new Intent();
                    intent.setClass(this, ImageProcessorActivity.class);
                    intent.putExtra("type_from", "type_from_capture");
                    intent.putExtra("entirePath",
                        BesideInitUtil.imgFileUri.toString());
                    startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                }
                else {
                    LogSystem.e(TAG, "imgFileUri is null");
                }
                break;
            // The edited image becomes a type 1 attachment; the HD output fills both the HD and
            // the original fields.
            case REQUEST_CODE_PROCESS_IMAGE: {
                // 图片编辑返回
                String afterPath =
                        resultData.getStringExtra("big_img_out_path");
                String beforePath =
                        resultData.getStringExtra("thumb_img_out_path");
                String hdImg =
                        resultData.getStringExtra("img_hd_out_path");
                LogSystem.d(TAG, "send : " + afterPath + "\n" + beforePath);
                Attachment att = new Attachment();
                att.localType = 1;
                att.type = 1;
                att.localAttachmentUri = afterPath;
                att.localThumbUri = beforePath;
                att.hdImageUri = hdImg;
                att.imageoOriginalUri = hdImg;

                Intent intent = new Intent();
                intent.setClass(BroadcastListActivity.this, SendBroadcastActivity.class);
                intent.putExtra("com.obvalin.beside.attachment_send", att);
                startActivity(intent);
                break;
            }
            // Selected at-friends are added to the click listener's mention list and inserted into
            // its comment field through AtUtils.
            case 10001: {
                ArrayList<HashMap<String, String>> atFriendsLsit = (ArrayList<HashMap<String, String>>) resultData.getSerializableExtra("uids");
                mBroadcastClickListener.mCommentAtMapList.addAll(atFriendsLsit);

                new AtUtils(this, mBroadcastClickListener.mCommentMessageEdittext, mBroadcastClickListener.mCommentAtMapList)
                    .addAt(atFriendsLsit);

                break;
            }
            default:
                break;
            }
        }
    }

    /* show progressdialog */
    public void showProgressDialog() {
        // Both guards check isShowing, so repeated show or dismiss calls are harmless.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /* dismiss progressdialog */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Only onAdd acts: each new notice whose subtype the manager counts as a friend reply raises
     * mNoticeCount by one and updates the header.
     */
    private class NoticeListener implements BesideEngine.DataListener<NoticeData> {

        @Override
        public void onDelete(long id,
                NoticeData t, Object extras) {
        }

        @Override
        public void onUpdate(long id,
                NoticeData t, Object extras) {
        }

        @Override
        public void onAdd(NoticeData t, Object extras) {
            if (t != null && mNoticeManager.isFriendReplyType(t.subtype)) {
                mNoticeCount++;
                refreshNoticeTip();
            }
        }

        @Override
        public void onRefresh(List<NoticeData> results,
                Object extras) {
        }
    }

    /**
     * Resets the local count, hides the header, and clears the manager's stored reply count, so
     * the header stays hidden until the next reply notice.
     */
    private void clearNoticeTip() {
        mNoticeCount = 0;
        refreshNoticeTip();
        mNoticeManager.clearFriendReplyCount();
    }

    /**
     * @hide
     */
    private void refreshNoticeTip() {
        LogSystem.d(TAG, "refreshNoticeTip count = ," + mNoticeCount);
        // Example: with 3 pending notices the header text is formatted with 3 and shown, and the
        // draft-box toast is hidden so the two do not show at the same time.
        if (mNoticeCount > 0) {
            mNoticeContent.setText(getString(R.string.beside_notice_tip, mNoticeCount));
            noticeHeader.setVisibility(View.VISIBLE);
            mNoticeView.setVisibility(View.VISIBLE);
            mSendBroadNumberToast.setVisibility(View.GONE);
        }
        else {
            noticeHeader.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);
        }
    }
}
