/*
 * Shows a pull-to-refresh list of broadcast feeds for a friend, nearby, group or theme scope, and
 * lets the user comment, reply, @ friends, attach photos or video and open a feed's detail screen.
 * Feeds flow from GetData requests into mListBroadCastNews, one list shared by the view builder,
 * the adapter and BroadcastClickListener. loadDataShowView then chooses between the list and a
 * tips layout that shows an empty, failed or no-permission message. Results from child screens
 * come back through onActivityResult, and comment and delete results come back through
 * onUpdateData. Unread rows in the notice content provider drive a header that is refreshed on
 * resume and when a local broadcast arrives.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.BesidePersonActivity;
import com.obvalin.beside.ui.activity.ImageProcessorActivity;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.MarkerAttentionActivity;
import com.obvalin.beside.ui.activity.MyBroadcastListActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.group.BesideGroupActivity;
import com.obvalin.beside.ui.activity.group.BesideGroupPhotosActivity;
import com.obvalin.beside.ui.adapter.BesidePopMenuAdapter;
import com.obvalin.beside.ui.adapter.BroadcastAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.BroadcastViewBuilder;
import com.obvalin.beside.ui.adapter.GroupListViewBuilder;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.SendFailedHeaderView;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as the click listener for every view it registers with setOnClickListener(this), as the
 * list's scroll callbacks, and as the target of the expression panel's emoji and delete-key
 * callbacks.
 */
public class BesideBroadcastListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {

    // 群空间有未读消息.
    public static String ACTION_NEW_NOTICE = "service_come_new_notice";
    public static final String EXTRA_IS_SHOW_QUICK_BAR = "extra_is_show_quick_bar";

    private final String TAG = BesideBroadcastListActivity.class.getSimpleName();

    /**
     * Holds the most recently fetched page of feeds, keyed by String.valueOf of the friend group
     * id that was active for the request. It is written from a worker thread and from AsyncTask
     * background threads, which is why it is a concurrent map.
     */
    protected Map<String, List<Feed>> mGroupNews = new ConcurrentHashMap<String, List<Feed>>();

    public CustomListView mBroadCastListView;

    private PrinofenExpressionViewPager mExpressionViewPager;

    protected boolean mIsResponseCallback;

    /**
     * This one list instance is handed to the view builder, the adapter and the click listener in
     * initBroadCastList. Appending to it and then calling notifyDataSetChanged is how later pages
     * reach the screen.
     */
    protected List<Feed> mListBroadCastNews = new ArrayList<Feed>();

    private GridView menuGrid;

    public BroadcastAdapter mBroadcastAdapter;

    public BroadcastViewBuilder mBroadcastViewBuilder;

    private TextView mSendBroadNumberToast;

    protected TextView mTipsError;

    protected LinearLayout mTipsLayout;

    /**
     * True only after loadDataShowView shows the network-failure tip with an empty list. onClick
     * checks it before it lets a tap on the tips layout retry the request, so the no-permission
     * and no-new-feeds tips do not react to taps.
     */
    private boolean mCanRefresh;

    private boolean mSendBroadNumberToastEnable = false;

    private EditText mResponseEditText;

    private PopMenuDialog mSettingPopMenuDialog;

    private TextView mOption;

    private InputMethodManager mInputMethodManager;

    protected View mGroupHeaderView;

    protected TextView mGroupNameView;

    protected TextView mGroupIntroductionView;

    protected ImageView mGroupPhotosView;

    protected ImageView mGroupPortraitView;

    protected ImageView mGroupTopicView;

    protected boolean isShowQuickBar = false;

    public BroadcastClickListener mBroadcastClickListener;

    /**
     * Selects both the endpoint that every feed request uses and the numeric belong type that
     * getBelongType derives. Subclasses can overwrite it because it is protected.
     */
    protected String mCurrentTypeUri = Config.get_broadcast_list_friend_url();
    protected long mGroupId = 0;

    private LinearLayout mQuickBarRecoredView;
    private LinearLayout mQuickBarCameraView;
    private LinearLayout mQuickBarSigninView;
    protected View mQuickBarView;

    protected View mOverFootView;

    // 群Uri
    protected String mGroupUri = "";

    private boolean mIsRequestLocation = true;

    // 是否自己空间.
    protected boolean mFromPerson;

    public DynamicCache mDynamicCache = null;

    protected BroadcastManager mBroadcastManager;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Code 10001 for the
     * @-friend picker is matched there as a literal rather than through a field.
     */
    private final int REQUEST_CODE_RECORD_VIDEO = 1;
    private final int REQUEST_CODE_SELECT_IMAGE = 2;
    private final int REQUEST_CODE_CAPTURE_IMAGE = 3;
    private final int REQUEST_CODE_PROCESS_IMAGE = 4;

    private final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 5;
    
    protected boolean mNeedLocation = false;

    public boolean isResponseViewShow = false;

    private View mResponseView;

    /**
     * Written by getBelongType and read when the click listener is set up and when the detail
     * screen is opened. It is 0 until getBelongType first runs.
     */
    int mDynamicBelongType;

    // 主题Id
    protected long mThemeId;
    // 主题Title
    protected String mThemeTitle;

    private SendFailedHeaderView mSendFailedView;
    protected boolean mHasCache = false;
    
    protected int mIdentity;

    public static final String EXTRA_IS_UPDATE_BROADCAST = "extra_is_updata_broadcast";

    private PauseOnScrollListener scrollListener = null;

    protected ProgressDialogF mProgressDialog;

    private ViewContentObserver mViewContentObserver;
    
    protected long mFriendGroupId = 0;
    
    protected String mFriendGroupName;
    
    protected boolean isFriendGroup = false;
    
    protected boolean isTheme = false;
    
    /**
     * Rebuilt from the reply text each time the @ picker opens. goSelectAtActivity uses its size
     * to enforce the limit of fewer than ten @ entries.
     */
    private ArrayList<AtModel> mCommentAtList = new ArrayList<AtModel>();
    
    /**
     * Accumulates every @ entry the picker returns, as name and uid maps. It is forwarded to the
     * detail screen only when it is non-empty.
     */
    private ArrayList<Map<String, String>> mCommentAtMapList = new ArrayList<Map<String, String>>();

    /**
     * Replaced by the last successful first-page result, but only when that response still belongs
     * to the current friend group.
     */
    ArrayList<Feed> cacheList = new ArrayList<Feed>();

    /**
     * Builds the notice header, the animations, the receiver, the content observer, the quick bar,
     * the tips views and the progress dialog. It then calls initBroadCastList, which needs several
     * of these fields to exist already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the arguments false and true, image loading keeps going during a normal scroll and
        // pauses only while the list is flinging.
        scrollListener = new PauseOnScrollListener(ImageFetcher.getFetcherInstance(this)
                .getImageLoader(), false, true);
        setContentView(R.layout.beside_activity_besidebroadcastlist);
        
        // The notice header is inflated but not attached here. initBroadCastList adds it as the
        // last list header.
        noticeHeader = LayoutInflater.from(this).inflate(R.layout.beside_activity_besidebroadcastlist_header, null);
        
        mNoticeView = noticeHeader.findViewById(R.id.top_notice_id);
        mNoticeContent = (TextView)noticeHeader.findViewById(R.id.notice_content_id);
        mNoticeContent.setOnClickListener(this);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mContext = this;
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mDynamicCache = new DynamicCache(this);

        // Both animations use fractions of the view's own height: show slides from -1 (one full
        // height above) down to 0, and hide does the reverse. Each runs for 500 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        mHiddenAction.setDuration(500);
        mShowAction.setDuration(500);

        mServiceComeNewNotice = new ServiceComeNewNotice();
        // Paired with the unregisterReceiver call in onDestroy. Each ACTION_NEW_NOTICE broadcast
        // triggers refreshNoticeTip.
        AppReceivers.register(this, mServiceComeNewNotice, new IntentFilter(ACTION_NEW_NOTICE));
        
        mViewContentObserver = new ViewContentObserver(new Handler());
        // The observer is created with a Handler built on the thread that runs onCreate, so
        // onChange arrives on that thread. The false flag means changes to descendant URIs are not
        // reported.
        getContentResolver().registerContentObserver(BesideContract.ViewDynamicSendQueue.CONTENT_URI, false, mViewContentObserver);
        mQuickBarView = (LinearLayout)findViewById(R.id.beside_broadcast_quickbar_view_id);
        mQuickBarRecoredView = (LinearLayout)mQuickBarView.findViewById(R.id.beside_broadcast_quickbar_record_view_id);
        mQuickBarRecoredView.setOnClickListener(this);
        
        mQuickBarCameraView = (LinearLayout)mQuickBarView.findViewById(R.id.beside_broadcast_quickbar_camera_view_id);
        mQuickBarCameraView.setOnClickListener(this);
        
        mQuickBarSigninView = (LinearLayout)mQuickBarView.findViewById(R.id.beside_broadcast_quickbar_signin_view_id);
        mQuickBarSigninView.setOnClickListener(this);
        
        mTipsLayout = (LinearLayout) findViewById(R.id.activity_common_broadcast_error_layout);
        mTipsLayout.setOnClickListener(this);
        mTipsError = (TextView) findViewById(R.id.activity_common_broadcast_error_tips);
        LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams)mTipsError.getLayoutParams();
        // mFromPerson has not been assigned by this point in this class, so its default decides
        // here whether the tips text gets the extra top margin or the quick bar is hidden.
        if (mFromPerson) {
            tipsParams.topMargin = (int)getResources().getDimension(R.dimen.beside_broadcast_list_empty_view_margin_top);
        } else {
            mQuickBarView.setVisibility(View.GONE);
        }
        mTipsError.setLayoutParams(tipsParams);
        mSendBroadNumberToast = (TextView) findViewById(R.id.view_newbroadcast_number_toast_id);
        mSendBroadNumberToast.setOnClickListener(this);
        /* 显示加载进度条 */
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog clears mIsResponseCallback and then behaves like the title
        // back button, so the user leaves the screen instead of waiting.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsResponseCallback = false;
                onTitleBackPressed();
            }
        });
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
        // Must run after mSendBroadNumberToast, noticeHeader, mBroadcastManager and the tips views
        // are assigned, because initBroadCastList reads them when it builds the headers and the
        // click listener.
        initBroadCastList();
        BesideInitUtil.getBesideInitUtilInstance().registerNoticeUIStateChangeListener(
                new NoticeUIStateImpl());
        initPopUpMenu();
        
        mSettingPopMenuDialog = new PopMenuDialog(this,
                R.style.PrinofenTheme_Dialog_ExitMenu);
        View mView = getLayoutInflater().inflate(R.layout.beside_dialog_popmenu_exit,
                null);
        mView.setFocusableInTouchMode(true);
        mSettingPopMenuDialog.setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSettingPopMenuDialog.setDialogLoaction(null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mSettingPopMenuDialog.setCanceledOnTouchOutside(true);

        // While the settings pop menu is showing, a MENU key-down dismisses it and the event is
        // reported as consumed. Any other key returns false and passes through.
        mSettingPopMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean isProcessed = false;
                if (KeyEvent.KEYCODE_MENU == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mSettingPopMenuDialog.isShowing()) {
                            mSettingPopMenuDialog.dismiss();
                            isProcessed = true;
                        }

                    }
                }
                return isProcessed;
            }
        });
        mOption = (TextView)mView.findViewById(R.id.popomenu_base_option);
        mOption.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new UISwitch().showPrinofenSettingActivity(BesideBroadcastListActivity.this);
            }
        });
    }

    /**
     * Asks the custom list to simulate a pull gesture, which is expected to end in its refresh
     * listener.
     */
    protected void releaseToRefershListView(CustomListView customListView) {
        customListView.simulateDropListView();
    }

    /**
     * With mNeedLocation set, the fetch is deferred: requestLocation runs first and
     * useLocationDoSomething calls getNewBroadcasts once coordinates arrive. Otherwise the fetch
     * starts immediately with whatever coordinates are already known.
     */
    protected void needRequestLocationOrRefersh() {
        mIsResponseCallback = true;
        if (mNeedLocation) {
            requestLocation();
        } else {
            getNewBroadcasts();
        }
    }

    /**
     * Starts at 11 and overrides it when mCurrentTypeUri matches a known list URL: friend gives
     * 12, around gives 13 and group-all gives 31. For example, an around URL yields 13. The result
     * is also stored in mDynamicBelongType.
     */
    public int getBelongType() {
        int belongType = 0;
        belongType = 11;
        if (mCurrentTypeUri.equals(Config.get_broadcast_list_friend_url())) {
            belongType = 12;
        } else if (mCurrentTypeUri.equals(Config.get_broadcast_list_around_url())) {
            belongType = 13;
        } else if (mCurrentTypeUri.equals(Config.get_group_boradcast_list_all_url())) {
            belongType = 31;
        }
        mDynamicBelongType = belongType;
        return belongType;
    }

    /**
     * Refreshes the belong type first, so the click listener and the cache query agree. Type 31
     * reads the group-specific cache for mGroupId, and every other type reads by type alone. The
     * send-failed header is refreshed as a side step before the list is returned.
     */
    public ArrayList<BroadCastNews> loadCacheDynamic() {
        getBelongType();
        mBroadcastClickListener.setBroadcastBelongType(mDynamicBelongType);
        List<Feed> dynamics = null;
        if (mDynamicBelongType == 31) {
            dynamics = mDynamicCache.queryBesideGroupDynamicCache(mDynamicBelongType, mGroupId);
        } else {
            dynamics = mDynamicCache.queryDynamicCache(mDynamicBelongType);
        }
        ArrayList<BroadCastNews> list = mDynamicCache.makeBroadCastNews(dynamics);
        findSendFailed();
        return list;
    }

    /**
     * Hides the send-failed header when its list is null or empty. Otherwise it lets the header
     * redraw itself from that list.
     */
    protected void findSendFailed() {

        if (mSendFailedView.mSendFailedList == null || mSendFailedView.mSendFailedList.isEmpty()) {
            mSendFailedView.setViewVisibility(View.GONE);
            return;
        }
        mSendFailedView.updataSendFailedHeaderView();
    }

    /**
     * The isShowing checks here and in dismissProgressDialog make both calls idempotent, so
     * several request paths can call them without tracking state.
     */
    public void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The menu grid's adapter provides the entries. Each position opens a different screen with
     * FLAG_ACTIVITY_CLEAR_TOP, and position 0 does nothing.
     */
    private void initPopUpMenu() {
        BesidePopMenuAdapter adapter = new BesidePopMenuAdapter(mContext);
        View view = getLayoutInflater().inflate(R.layout.beside_layout_popmenu_main, null,
                false);
        ViewGroup mainLayout = (ViewGroup) view;
        menuGrid = (GridView) mainLayout.findViewById(R.id.popmenu_gridview);
        menuGrid.setAdapter(adapter);
        // This simulated click on position 0 happens before the item click listener is attached,
        // so it starts no activity.
        menuGrid.performItemClick(menuGrid, 0, 0);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Positions 1 to 5 pick a target class, with extra start flags for the map screen.
                // Any other position falls through with no class set, and startActivity's
                // exception is caught and printed.
                switch (pos) {
                    case 0:
                        return;
                    case 1:
                    	BesideInitUtil.reportWrapper(3270100004L);
                        i.setClass(mContext, MarkerAttentionActivity.class);
                        break;
                    case 2:
                    	BesideInitUtil.reportWrapper(3270100007L);
                        i.setClass(mContext, BesidePersonActivity.class);
                        break;
                    case 3:
                    	BesideInitUtil.reportWrapper(3270100006L);
                        i.setClass(mContext, MapAroundTagActivity.class);
                        i.putExtra("start_activity_from", 1);
                        i.putExtra("start_activity_flag", 2);
                        break;
                    case 4:
                    	BesideInitUtil.reportWrapper(3270100008L);
                        i.setClass(mContext, BesideGroupActivity.class);
                        break;
                    case 5:
                    	BesideInitUtil.reportWrapper(3270100005L);
                        i.setClass(mContext, MyBroadcastListActivity.class);
                        break;
                    default:
                        break;
                }
                try {
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns true for every key, so the grid consumes all key events that reach it.
        menuGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Audio from a list item stops when the screen leaves the foreground, so it does not keep
     * playing behind other screens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
            LogSystem.i(TAG, "--->> audio is playing.");
            // 停止播放音频
            AudioMediaPlayerUtils.getInstance().stopAudio();
        }
    }

    /**
     * If the expression pager is open, hiding the keyboard is posted 120 ms later, after
     * super.onResume has run. Image loading is resumed and the unread-notice header is recounted
     * on every resume.
     */
    @Override
    protected void onResume() {
        if (mExpressionViewPager != null && mExpressionViewPager.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideSoftKeyBoard(mExpressionViewPager);

                }
            }, 120);
        }

        super.onResume();
        ImageFetcher.getFetcherInstance(this).getImageLoader().resume();
        refreshNoticeTip();
    }

    private void hideSoftKeyBoard(View view) {
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showFilterTypeDialog() {

    }

    /**
     * Deletes the notice rows with status 1 and subtype 6 or 7, that is, the ones already marked
     * read. Nothing is updated.
     */
    protected void updateNoticeUnRead(){
        getContentResolver().delete(BesideContract.NoticeDB.CONTENT_URI, "notice_status=1 and subtype in (6,7)", null);
    }
    
    /**
     * Counts unread notices (status 0, subtype 6 or 7) and puts the count into the header text.
     * The cursor is closed in finally even if the query or setText throws.
     */
    protected void refreshNoticeTip() {
        Cursor cursor = null;
        int mUnReadNotify = 0;
        try {
            cursor = getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI,
                    null,
                    "notice_status=0 and subtype in (6,7)",
                            null, null);
            if (cursor != null) {
                mUnReadNotify = cursor.getCount();
                mNoticeContent.setText(getString(R.string.beside_notice_tip, mUnReadNotify));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogSystem.d(TAG, "notice count = " + mUnReadNotify);
        // A positive count shows the header and hides the new-broadcast toast. A count of 0 hides
        // the header and clears out the read rows through updateNoticeUnRead.
        if (mUnReadNotify > 0) {
            noticeHeader.setVisibility(View.VISIBLE);
            mNoticeView.setVisibility(View.VISIBLE);
            mSendBroadNumberToast.setVisibility(View.GONE);
        } else {
            noticeHeader.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);            
            updateNoticeUnRead();
        }
    }

    protected void dismissFilterTypeDialog() {

    }

    /**
     * Undoes what onCreate registered: the notice receiver and the send-queue observer. It also
     * makes sure no dialog stays attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        dismissFilterTypeDialog();
        this.unregisterReceiver(mServiceComeNewNotice);
        getContentResolver().unregisterContentObserver(mViewContentObserver);
    }

    /**
     * Dispatches on the clicked view's id. Most branches start another screen with
     * FLAG_ACTIVITY_CLEAR_TOP, while the reply-panel ids drive the comment input inline.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = v.getId();
        if (id == R.id.beside_broadcast_quickbar_record_view_id) {
            BesideInitUtil.reportWrapper(160200029L);
            // While the reply panel is open, the record button only closes the panel and keyboard,
            // and the composer is not opened.
            if (isResponseViewShow) {
                hideSoftKeyBoard();
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("send_broadcast_from_person", mFromPerson);
                // The composer receives belong 13 when the around list is showing and 12 for every
                // other list type.
                intent.putExtra("send_broadcast_belong", mCurrentTypeUri.equals(Config.get_broadcast_list_around_url()) ? 13 : 12);
                intent.setClass(this, SendBroadcastActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.beside_broadcast_quickbar_camera_view_id) {
            BesideInitUtil.reportWrapper(160200030L);
            intent.setClass(this, SelectLocalImageActivity.class);
            intent.putExtra("start_type", "from_list");
            startActivity(intent);
        } else if (id == R.id.beside_broadcast_quickbar_signin_view_id) {
            BesideInitUtil.reportWrapper(160200031L);
            intent.putExtra("extra_send_broadcast_from_signin", true);
            intent.setClass(this, SendBroadcastActivity.class);
            startActivity(intent);
        } else if (id == R.id.activity_common_broadcast_error_layout) {
            // A retry runs only when mCanRefresh is set. Without a network it immediately redraws
            // the failure state instead of starting a request.
            if (mCanRefresh) {
                if (NetworkHelpers.isNetworkAvailable(this.mContext)) {
                    showProgressDialog();
                    mIsResponseCallback = true;
                    requestLocation();
                } else {
                    dismissProgressDialog();
                    loadDataShowView(false, false);
                }
            }
        } else if (id == R.id.view_newbroadcast_number_toast_id) {
            BesideInitUtil.reportWrapper(3270200002L);
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            intent.setClass(this, BroadcastQueueDraftBoxActivity.class);
            startActivity(intent);
            BesideInitUtil.reportWrapper(160200019L);
        } else if (v.getId() == R.id.notice_close_id) {
            noticeHeader.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);
            BesideInitUtil.reportWrapper(160200018L);
        } else if (v.getId() == R.id.notice_content_id){
            intent.putExtra("send_broadcast_from_person", mFromPerson);
            intent.setClass(this, BesideNotificationActivity.class);
            startActivity(intent);
            noticeHeader.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);
            BesideInitUtil.reportWrapper(160200017L);
        } else if (id == R.id.beside_dialog_comment_imageview_id) {
            sendBroadcastComment();
        } else if (id == R.id.response_broadcast_add_express_grid_id) {
            // The emoji button toggles the pager. Closing it hands control back to the keyboard.
            // Opening it hides the keyboard first and shows the pager 100 ms later.
            if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                mExpressionViewPager.setVisibility(View.GONE);
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                mInputMethodManager.hideSoftInputFromWindow(
                        mResponseView.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mExpressionViewPager.setVisibility(View.VISIBLE);
                    }

                }, 100);
            }
        } else if (id == R.id.beside_dialog_comment_edittext_id) {
            mExpressionViewPager.setVisibility(View.GONE);
        } else if (id == R.id.beside_group_dynamic_list_group_photo_id){
            // 群相册.
            BesideInitUtil.reportWrapper(162300015L);
            BesideInitUtil.reportWrapper(162300021L);
            intent.putExtra("group_photoalbum_groupuri", mGroupUri);
            intent.putExtra("group_photoalbum_groupid", mGroupId);
            intent.setClass(this, BesideGroupPhotosActivity.class);
            startActivity(intent);
        }else if (id == R.id.response_broadcast_add_at_id) {
            BesideInitUtil.reportWrapper(160400047L);
            goSelectAtActivity();
        }
    }
    
    /**
     * Builds the id array for the contact picker: index 0 is the current user and each following
     * slot is an already-@'d user's id after AtUtils.removeFrist. With 3 existing entries, the
     * array has 4 slots.
     */
    private void goSelectAtActivity() {
        mCommentAtList = new AtUtils(mContext,mResponseEditText,mCommentAtMapList).getAtList();
        // With 10 or more @ entries already in the text, the picker is not opened and a max-limit
        // toast is shown instead.
        if(mCommentAtList.size()<10){
            int[] atArray = new int[mCommentAtList.size() + 1];
            atArray[0] = (int) Account.getUserId();
            for (int i = 0; i < mCommentAtList.size(); i++) {
                atArray[i + 1] = Integer.parseInt(AtUtils.removeFrist(mCommentAtList.get(i).userid));
            }
            UISwitch uiSwitch = new UISwitch();
            uiSwitch.showPrinofenContactsActivity(this, atArray);
        }else {
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.broadcast_at_max));
        }        
    }
    
    /**
     * Pairs AtUtils.name with AtUtils.uid by index into name and uid maps. It adds them to the
     * accumulated @ list and inserts them into the reply text.
     */
    private void testGoAt() {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < AtUtils.name.length; i++) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("name", AtUtils.name[i]);
            m.put("uid", AtUtils.uid[i]);
            list.add(m);
        }
        mCommentAtMapList.addAll(list);
        AtUtils au = new AtUtils(mContext,mResponseEditText,list);
        mCommentAtList = au.getAtList();
        au.addAt(list);
    }

    /**
     * Closes the reply panel, syncs the shared flag, and hides the keyboard using the decor view's
     * window token.
     */
    public void hideSoftKeyBoard() {
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mResponseView != null) {
             View view = getWindow().peekDecorView();
             InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
             imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
        }  
    }

    /**
     * Offers two choices, take photo or pick from album. Each one leads through onActivityResult
     * to the image processor and then to the composer.
     */
    private void showAddImgAttachmentDialog() {
        String[] choiceItems = { getString(R.string.choose_take_photo),
                getString(R.string.choose_get_photo_from_album) };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(BesideBroadcastListActivity.this);
        builder.setTitle(getString(R.string.take_photo_title));
        builder.setCancelable(true);
        builder.setItems(choiceItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                            BesideInitUtil.reportWrapper(3270200007L);
                            captureImage();
                        break;
                    case 1:
                            BesideInitUtil.reportWrapper(3270200008L);
                            selectLocalImage();
                        break;
                    default:
                        break;
                }

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 调用拍照功能
     */
    protected void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 定义图片的名字,用时间戳结尾，以免重复覆盖
        File cacheDir = ImageCache.getExternalCacheDir(this);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The photo file is named by the current time in milliseconds in the external image cache
        // directory. Its URI is kept in a static field on BesideInitUtil, and onActivityResult
        // reads it back from there.
        BesideInitUtil.imgFileUri = Uri.fromFile(new File(cacheDir, String.valueOf(System
                .currentTimeMillis()) + ".PNG"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 从图库中选取图片
     */
    private void selectLocalImage() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
        } else {
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_PICK);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Only RESULT_OK results are handled. Capture and album picks go to the image processor, whose
     * result becomes a type 1 attachment for the composer. A video result goes to the composer
     * directly as type 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Builds a type 2 video attachment from the returned file and thumbnail paths and
                // opens the composer with belong fixed at 12.
                case REQUEST_CODE_RECORD_VIDEO: // 录制视频
                    String path = data.getStringExtra("com.obvalin.beside.videopath");
                    Attachment attachment = new Attachment();
                    attachment.localType = 2;
                    attachment.type = 2;
                    attachment.localAttachmentUri = path;
                    attachment.localThumbUri = data
                            .getStringExtra("com.obvalin.beside.video_thumb_path");

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setClass(this, SendBroadcastActivity.class);
                    broadcastIntent.putExtra(
                            "com.obvalin.beside.attachment_send", attachment);
                    broadcastIntent.putExtra("send_broadcast_from_person", mFromPerson);
                    broadcastIntent.putExtra("send_broadcast_belong", 12);
                    startActivity(broadcastIntent);
                    break;
                case REQUEST_CODE_SELECT_IMAGE: // 从系统相册选取
                    if (data != null) {
                        Uri uri = data.getData();
                        LogSystem.d(TAG, "从系统相册选择的图片URI " + uri);
                        Intent intent = new Intent();
                        intent.setClass(this, ImageProcessorActivity.class);
                        intent.putExtra("type_from", "type_from_album");
                        intent.putExtra("entirePath", uri.toString());
                        startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                    break;
                case REQUEST_CODE_CAPTURE_IMAGE: // 拍照获取图片
                    if (BesideInitUtil.imgFileUri != null) {
                        LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                        // When the camera's returned data URI equals the requested output URI, no
                        // media scan is sent. Otherwise a MEDIA_SCANNER_SCAN_FILE broadcast is
                        // sent for the file, so the gallery picks it up.
                        if (data != null && data.getData() != null
                                && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "返回了数据,无需刷新图库");
                        } else {
                            // 刷新图库
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    BesideInitUtil.imgFileUri));
                        }

                        Intent intent = new Intent();
                        intent.setClass(this, ImageProcessorActivity.class);
                        intent.putExtra("type_from", "type_from_capture");
                        intent.putExtra("entirePath",
                                BesideInitUtil.imgFileUri.toString());
                        startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;
                // The processor returns three paths: big image, thumbnail and HD. The HD path
                // fills both hdImageUri and imageoOriginalUri on the type 1 attachment.
                case REQUEST_CODE_PROCESS_IMAGE: // 选择图片后，从预览界面返回

                    String bigImgPath = data.getStringExtra("big_img_out_path");
                    String thumbImgPath = data.getStringExtra("thumb_img_out_path");
                    String orginalImgPath = data.getStringExtra("img_hd_out_path");
                    LogSystem.d(TAG, "send : " + bigImgPath + "\n" + thumbImgPath);
                    Attachment attach = new Attachment();
                    attach.localType = 1;
                    attach.type = 1;
                    attach.localAttachmentUri = bigImgPath;
                    attach.localThumbUri = thumbImgPath;
                    attach.hdImageUri = orginalImgPath;
                    attach.imageoOriginalUri = orginalImgPath;

                    Intent intent = new Intent();
                    intent.setClass(this, SendBroadcastActivity.class);
                    intent.putExtra("com.obvalin.beside.attachment_send", attach);
                    startActivity(intent);
                    break;
                case REQUEST_CODE_VISIT_BROADCAST_DETAIL: // 访问广播详情页面

                    // The detail screen either reports an edited feed, which updates its first
                    // broadcast in place, or a feed to remove. Removal is followed by
                    // loadDataShowView(true, true) so an emptied list shows the no-new-feeds tip.
                    if (data != null) {
                        boolean isUpdateBroadcast = data.getBooleanExtra(
                                EXTRA_IS_UPDATE_BROADCAST, false);
                        Feed feed = (Feed) data
                                .getSerializableExtra("com.obvalin.beside.del_broadcast");
                        if (isUpdateBroadcast) {
                            mBroadcastClickListener.updateOneBroadcast(feed.mBroadcast.get(0));
                        } else {
                            mBroadcastClickListener.deleteOneBroadcast(feed);
                            loadDataShowView(true, true);
                        }
                    }
                    break;
                // Picker results are appended to the accumulated @ list and inserted into the
                // reply text as @ entries.
                case 10001: // 选择@好友后返回
                    ArrayList<Map<String, String>> mapEntityList = (ArrayList<Map<String, String>>) data
                            .getSerializableExtra("uids");
                    mCommentAtMapList.addAll(mapEntityList);
                    AtUtils au = new AtUtils(mContext,mResponseEditText,mCommentAtMapList);
                    au.addAt(mapEntityList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes server callbacks by accessType and resultCode: 24 refreshes one feed's comments, 32
     * handles comment add and delete, 40 removes a feed by uuid, and 22 handles feed deletions.
     */
    @Override
    public void onUpdateData(int accessType, int resultCode, Object data) {
        super.onUpdateData(accessType, resultCode, data);
        // For accessType 24 with result 1048577, a Feed payload updates the comments of its first
        // broadcast, matched by broadid.
        if (accessType == 24) {
            // 刷新广播
            if (resultCode == 1048577) {
                if (data instanceof Feed) {
                    Feed feed = (Feed) data;
                    mBroadcastClickListener.updateOneBroadcast(feed.mBroadcast.get(0).broadid,
                            feed.mBroadcast.get(0).comments);
                }
            }
        } else if (accessType == 32) {
            dismissProgressDialog();
            // Result 1048576 carries a CommentListResponse. Status 200 closes the reply panel and
            // inserts data[0]. Status 206 shows the server's message. Status 207 picks a
            // deleted-feed or deleted-comment toast from tagObject's type. Anything else shows a
            // generic server toast, and only when the network is up.
            if (resultCode == 1048576) {
                boolean showToast = false; // 是否显示提示
                CommentListResponse m = null;

                if (data != null && data instanceof CommentListResponse) {
                    m = (CommentListResponse) data;
                    if (m.status == 200) {
                        dimissResponseDialog();
                        // UI里面添加一条回复实件
                        mBroadcastClickListener.addOneComment(m.data[0], mCurrentTypeUri);
                    } else if (m.status == 206) {
                        ToastUtils.showLongToast(mContext, m.errormsg); // 显示错误信息
                    } else if (m.status == 207) {
                        // tagObject is the reply target last set through setTagObject, so the
                        // toast says whether a feed or a comment has disappeared.
                        if (tagObject instanceof BroadCastNews) {
                            ToastUtils.showLongToast(this, R.string.toast_broadcast_is_delete);
                        } else if (tagObject instanceof Comment) {
                            ToastUtils.showLongToast(this,
                                    R.string.toast_broadcast_comment_is_delete);
                        }
                    } else { // 服务器错误
                        showToast = true;
                    }
                } else {
                    showToast = true;
                }

                // The generic error toast is suppressed while offline, so a missing network does
                // not show up as a server fault.
                if (showToast) {
                    if (NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                }
            } else if (resultCode == 1048578) {
                boolean showToast = false; // 是否显示提示
                OneCommentResponse m;
                if (data != null && data instanceof OneCommentResponse) {
                    m = (OneCommentResponse) data;
                    if (m.status == 200) {
                        // 刷新列表
                        mBroadcastClickListener.deleteOneComment(m.data, mCurrentTypeUri);
                    } else { // 服务器错误
                        showToast = true;
                    }
                } else {
                    showToast = true;
                }

                if (showToast) {
                    if (NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                }
            }
        } else if (accessType == 40 && resultCode == 1048578) {
            if (data != null && data instanceof String) {
                String msg = (String) data;
                mBroadcastClickListener.deleteOneBroadcastWithUuid(msg);
            }
        } else if (accessType == 22 && resultCode == 1048577) {
            // Result 1048577 for accessType 22 has three payload shapes: an Exception means the
            // delete failed, a Long is a broadcast id removed by a group admin, and anything else
            // is treated as a OneCommentResponse for the user's own delete.
            if (data instanceof Exception) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    ToastUtils.showLongToast(mContext, R.string.toast_deletebad);
                }
            } else if (data instanceof Long) {// 管理员删除一条群动态.
                LogSystem.i(TAG, ">>>>>>>>>>>>>>> 管理员删除一条群动态(UI). broadId=" + data);
                mBroadcastClickListener.deleteGroupBcByAdmin((Long)data);
                loadDataShowView(true, true);
                Context context = BesideBroadcastListActivity.this.mContext;
                int delCount = context.getContentResolver().delete(BesideContract.DynamicDB.buildDynamicUri(String.valueOf(data)), null, null);
                LogSystem.i(TAG, "init broadcastdetail del cache count ===" + delCount);
                LogSystem.i(TAG, ">>>>>>>>>>>>>>> 管理员删除一条群动态(缓存). broadId=" + data);
            } else {// 删除自己发布的动态，或好友，或群动态.
                // Status 200 removes the feed whose bid is the response's broadid, both from the
                // list and from the cache. Statuses 201, 203 and 204 show a failure toast, and
                // other statuses are silent.
                OneCommentResponse m = (OneCommentResponse) data;
                LogSystem.d(TAG, "respone status code : " + m.status);
                switch (m.status) {
                    case 200:
                        ToastUtils.showLongToast(this,
                                R.string.toast_operation_delete_success);
                        Feed feed = new Feed();
                        feed.bid = m.data.broadid;
                        mBroadcastClickListener.deleteOneBroadcast(feed);
                        loadDataShowView(true, true);
                        if (feed != null) {
                            Context context = BesideBroadcastListActivity.this.mContext;
                            int delCount = context.getContentResolver().delete(BesideContract.DynamicDB.buildDynamicUri(String.valueOf(feed.bid)), null, null);
                            LogSystem.i(TAG, "init broadcastdetail del cache count ===" + delCount);
                        }
                        break;
                    case 201:
                    case 203:
                    case 204:
                        ToastUtils.showLongToast(this,
                                R.string.toast_operation_delete_failed);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     *  按群uri和登录账号区分
     */
    public void initLastLabel(){
        // The stored label is kept per group and account under the key "beside_" + mGroupUri +
        // user id. For example, group URI X and user 42 give "beside_X42". A missing key gives an
        // empty label.
        SharedPreferences mLocalSharedPreferences = getSharedPreferences(
                "beside_label", Context.MODE_PRIVATE);
        String key = "beside_" + mGroupUri
                + Account.getUserId();
        String lastLabel = mLocalSharedPreferences.getString(key, "");
        mBroadCastListView.setLastLabel(lastLabel);
    }

    /**
     * Stores the list's current date-time text under the same key that initLastLabel reads. commit
     * writes synchronously, and every finished first-page request calls this.
     */
    public void saveLastLabel(){
        SharedPreferences mLocalSharedPreferences = getSharedPreferences(
                "beside_label", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mLocalSharedPreferences.edit();
        String key = "beside_" + mGroupUri
                + Account.getUserId();
        editor.putString(key, mBroadCastListView.getCurrentDateTime());
        editor.commit();
    }
    
    /**
     * Wires the list: a scroll listener that stops off-screen audio, a touch guard for the reply
     * panel, the shared adapter and click listener, the headers in order (group, send-failed,
     * notice), paging, refresh and item clicks.
     */
    private void initBroadCastList() {
        mOverFootView = getLayoutInflater().inflate(R.layout.beside_listview_over_foot_view, null);

        mBroadCastListView = (CustomListView) findViewById(R.id.listview_broadcast);
        // 评论面板

        mResponseView = findViewById(R.id.beside_broadcast_response_dialog_view_id);
        initLastLabel();
        mBroadCastListView.setImageLoaderScrollListener(scrollListener);
        mBroadCastListView.getRefreshableView().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {

                        // Converts ListView positions into data indexes by subtracting the header
                        // count, with 0 used when the first position is 0 or the last is -1. For
                        // example, 3 headers and visible positions 5 to 9 give 2 to 6 for
                        // whetherStopAudioPlay.
                        int headViewCounts = mBroadCastListView
                                .getHeaderViewsCount();
                        int firstVisiblePosition = mBroadCastListView
                                .getRefreshableView().getFirstVisiblePosition();
                        int lastVisiblePosition = mBroadCastListView
                                .getRefreshableView().getLastVisiblePosition();

                        LogSystem.i(TAG, "--->> header.count="
                                + headViewCounts);
                        LogSystem.i(TAG, "--->> FirstVisiblePosition="
                                + firstVisiblePosition);
                        LogSystem.i(TAG, "--->> LastVisiblePosition="
                                + lastVisiblePosition);

                        int firstPosition = 0;
                        int lastPosition = 0;
                        firstPosition = firstVisiblePosition == 0 ? 0
                                : firstVisiblePosition - headViewCounts;
                        lastPosition = lastVisiblePosition == (-1) ? 0
                                : lastVisiblePosition - headViewCounts;
                        if (mBroadcastViewBuilder != null) {
                            mBroadcastViewBuilder.whetherStopAudioPlay(firstPosition,
                                    lastPosition);
                        }
                    }
                });
        // While the reply panel is visible, the list consumes every touch so the rows do not
        // react, and lifting the finger closes the panel and keyboard.
        mBroadCastListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mResponseView.getVisibility() == View.VISIBLE) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        hideSoftKeyBoard();
                    }
                    return true;
                }

                return false;
            }
        });

        // The builder, the adapter and the click listener all receive the same mListBroadCastNews
        // instance, so they always see the same data.
        mBroadcastViewBuilder = new GroupListViewBuilder(mListBroadCastNews, this);
        mBroadcastAdapter = new BroadcastAdapter(this, mListBroadCastNews,
                mBroadcastViewBuilder);
        mBroadcastClickListener = new BroadcastClickListener(this, mListBroadCastNews,
                mBroadcastAdapter, mBroadcastManager, mBroadCastListView, mResponseView);
        mBroadcastClickListener.initResponseDialogView();

        mBroadcastClickListener.setFromPerson(mFromPerson);
        mBroadcastClickListener.setComeFrom(1);
        mBroadcastViewBuilder.setCommentFlag(1, true);
        // When a friend's or group's feed is deleted through the click listener, the feed is
        // removed from the list, the empty state is rechecked, and its cached row is deleted by
        // broadcast id.
        mBroadcastClickListener
                .setFriendOrGroupBcDeleteListener(new BroadcastClickListener.FriendOrGroupBcDeleteListener() {

                    @Override
                    public void FriendOrGroupBcDeleted(long id) {
                        ToastUtils.showLongToast(mContext, R.string.toast_operation_delete_success);
                        Feed feed = new Feed();
                        feed.bid = id;
                        mBroadcastClickListener.deleteOneBroadcast(feed);
                        loadDataShowView(true, true);
                        if (feed != null) {
                            Context context = BesideBroadcastListActivity.this.mContext;
                            int delCount = context.getContentResolver().delete(
                                    BesideContract.DynamicDB.buildDynamicUri(String.valueOf(feed.bid)), null,
                                    null);
                            LogSystem.i(TAG, "init broadcastdetail del cache count ===" + delCount);
                        }
                    }
                });
        mBroadcastViewBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mBroadcastClickListener
                .setBroadcastBelongType(mDynamicBelongType);
        // 群头部.
        if (!isTheme && !mFromPerson) {
            // The group header, with portrait, name, introduction, album and topic buttons, is
            // added only for non-theme, non-person lists, and it becomes the first header.
            mGroupHeaderView = getLayoutInflater().inflate(R.layout.beside_view_broad_list_group_header_view, null);
            mGroupPortraitView = (ImageView)mGroupHeaderView.findViewById(R.id.beside_dynamic_list_group_portrait_id);
            mGroupPortraitView.setOnClickListener(this);
            mGroupNameView = (TextView)mGroupHeaderView.findViewById(R.id.beside_group_dynamic_list_group_name_id);
            mGroupIntroductionView = (TextView)mGroupHeaderView.findViewById(R.id.beside_group_dynamic_list_introduction_id);
            // group相册.
            mGroupPhotosView = (ImageView)mGroupHeaderView.findViewById(R.id.beside_group_dynamic_list_group_photo_id);
            mGroupPhotosView.setOnClickListener(this);
            mGroupTopicView = (ImageView)mGroupHeaderView.findViewById(R.id.beside_group_dynamic_list_group_topic_id);
            mGroupTopicView.setOnClickListener(this);
            mBroadCastListView.addHeaderView(mGroupHeaderView);
        }
        // The send-failed header is always added. createSendFailedHeaderView is told whether there
        // is anything to show, so an empty list still takes a header slot.
        mSendFailedView = new SendFailedHeaderView(this, mFromPerson, mGroupId, mGroupUri, mBroadcastManager);
        boolean canShowFailedView = mSendFailedView.mSendFailedList != null
                && !mSendFailedView.mSendFailedList.isEmpty();
        View sendFailedHeaderView = mSendFailedView.createSendFailedHeaderView(canShowFailedView);
        mBroadCastListView.addHeaderView(sendFailedHeaderView);
        // The notice header goes last, just above the feed rows. This header count is what the
        // scroll listener subtracts.
        mBroadCastListView.addHeaderView(noticeHeader);
        mBroadCastListView.setAdapter(mBroadcastAdapter);
        mBroadcastClickListener.setGroupUri(mGroupUri);
        mBroadCastListView.setmOnScrollChangeStateLinstener(this);
        // Reaching the last item requests the page after the adapter's last broadcast id.
        mBroadCastListView
                .setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
                    @Override
                    public void handleEvent() {
                        if (mFromPerson) {
                            BesideInitUtil.reportWrapper(160200003L);
                        } else {
                            BesideInitUtil.reportWrapper(162300003L);
                        }

                        try {
                            // 到底-->> 下一页
                            long minId = mBroadcastAdapter.getLastBroadcastId();
                            // AsyncTask.execute throws RejectedExecutionException when its
                            // executor cannot take the task, and that exception is ignored here,
                            // so the paging request is dropped.
                            new GetNextPageNewBroadcasts(minId)
                                    .execute(new Long[] {
                                        (long) 0
                                    });
                        } catch (RejectedExecutionException e) {
                        }
                    }

                });
        // A pull-down sets the callback flag and goes through the location check before fetching
        // the first page again.
        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mFromPerson) {
                    BesideInitUtil.reportWrapper(160200002L);
                } else {
                    BesideInitUtil.reportWrapper(162300002L);
                }
                mIsResponseCallback = true;
                needRequestLocationOrRefersh();
            }
        });

        // Only rows that carry a BroadCastNews tag under textview_broadcast_message_id open the
        // detail screen. Header rows without that tag are ignored.
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BesideInitUtil.reportWrapper(3270400001L);
                Object news = view.getTag(R.id.textview_broadcast_message_id);
                if (news != null) {
                    doGoToBroadcastDetailUI(view, (BroadCastNews) view
                            .getTag(R.id.textview_broadcast_message_id));
                }
            }
        });
    }

    // 到广播详情页
    public void doGoToBroadcastDetailUI(View v, BroadCastNews broadCastNews) {
        // Passes everything the detail screen needs to work without refetching context: ids,
        // belong type, group id and URI, identity and the feed object. The request code 5 lets it
        // report an update or deletion back.
        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", mFromPerson);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID,
                broadCastNews.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID,
                broadCastNews.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE,mDynamicBelongType);
        intent.putExtra("send_broadcast_group_id", mGroupId);
        intent.putExtra("send_broadcast_group_uri", mGroupUri);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_GROUP_IDENTITY, mIdentity);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, broadCastNews);
        // The accumulated @ list is attached only when it has entries.
        if(mCommentAtMapList.size()>0){
            intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_AT_FRIENDS, mCommentAtMapList);
        }
        startActivityForResult(intent, REQUEST_CODE_VISIT_BROADCAST_DETAIL);
    }

    /**
     * The location callback starts the first-page fetch before the base class handles the
     * coordinates.
     */
    @Override
    public void useLocationDoSomething(double latitude, double longitude, float radius,
            float altitude) {
        getNewBroadcasts();
        super.useLocationDoSomething(latitude, longitude, radius, altitude);
    }

    /**
     * Requests the first page with -1 and 0 where the next-page request passes a broadcast id and
     * 1. The handler captures the friend group id at send time.
     */
    protected void getNewBroadcasts() {
        DynamicAsyncHttpResponseHandler handler = new DynamicAsyncHttpResponseHandler(mFriendGroupId);
        new GetData(mContext).getMyArroundBroadCastNews2(
                mCurrentTypeUri,
                mGroupUri, getLongitude(), getLatitude(), 10, 16, -1L, 0, mFriendGroupId, mThemeId, mThemeTitle, handler);

    }

    /**
     * Handles one first-page request. The captured friendGroupId is compared with the live
     * mFriendGroupId, so a response for a group the user has switched away from does not overwrite
     * the list, cache or title.
     */
    private class DynamicAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
        
        private long friendGroupId;

        public DynamicAsyncHttpResponseHandler(long friendGroupId) {
            this.friendGroupId = friendGroupId;
        }

        /**
         * A transport failure takes the no-network path: the failure tip for an empty list, or a
         * toast for a non-empty one. onFinish still runs afterwards.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            LogSystem.i(TAG, "==DynamicAsyncHttpResponseHandler==onFailure===" + content);
            loadDataShowView(false, true);
        }

        /**
         * Parses the body only when it is non-empty. A null parse result or an unknown status ends
         * in the no-network path. Status 209 with an empty adapter shows the no-permission tip.
         * Status 200 updates the list only for the current group.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            BesideCommonJsonHandler<FeedResponse> handler = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class);
            FeedResponse m = null;
            LogSystem.i(TAG, "==DynamicAsyncHttpResponseHandler==onSuccess===" + content);
            ArrayList<Feed> feedlist = null;
            if (!TextUtils.isEmpty(content)) {
                m = handler.parseToBean(content);
                if (m != null && m.status == 200) {
                    feedlist = new ArrayList<Feed>();
                    if (m.data != null) {
                        feedlist.addAll(Arrays.asList(m.data));
                        // Each feed's array fields are converted to lists, and the feed's bid and
                        // state are copied from its first broadcast, so each feed must contain at
                        // least one broadcast.
                        for (Feed feed : feedlist) {
                            feed.arrayToList();
                            BroadCastNews news = feed.mBroadcast.get(0);
                            feed.bid = news.broadid;
                            feed.state = news.state;
                        }
                        if (friendGroupId == mFriendGroupId) {
                            cacheList.clear();
                            cacheList.addAll(feedlist);
                        }
                        // The title switches to the friend group's name only when the name is
                        // non-null, not "" and not a single space, and only for the current group.
                        if (mFriendGroupName != null && !mFriendGroupName.equals("") && !mFriendGroupName.equals(" ")) {
                            if (friendGroupId == mFriendGroupId) {
                                setTitle(mFriendGroupName);
                            }
                        }
                        final List<Feed> copy = new ArrayList<Feed>();
                        copy.addAll(feedlist);
                        // Marks the matching notices as read off the main thread: group notices
                        // (subtype 5 for this group URI, plus resetting its new-feed count) or
                        // person notices (subtype 1). The page copy is then stored in mGroupNews.
                        new Thread(){
                            public void run() {
                                ContentValues values = new ContentValues();
                                values.put("notice_status", 1);
                                if (!mFromPerson) {
                                    int updata = getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, values, "subtype =5 and groupuri = ?", new String[] { String.valueOf(mGroupUri) });
                                    LogSystem.d(TAG, TAG + "=updateGroupNotice=" + updata + "==mGroupUri==" + mGroupUri);
                                    BesideInitUtil.getBesideInitUtilInstance().updateNewBroadcastCount(mGroupUri, 0);
                                } else {
                                    int updata = getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, values, "subtype =1", null);
                                    LogSystem.d(TAG, TAG + "=updateGroupNotice=" + updata + "==from person==");
                                }
                                mGroupNews.put(String.valueOf(friendGroupId), copy);
                            }
                        }.start();
                    }
                }
            }

            // Status 209 does not replace the list when feeds are already shown, and the tip sets
            // mCanRefresh false so tapping it does not retry.
            if (m != null && m.status == 209) {                
                if (mBroadcastAdapter.getCount() == 0) {
                    mTipsLayout.setVisibility(View.VISIBLE);
                    mCanRefresh = false;
                    mTipsError.setText(R.string.notify_loadfail_nopermission);
                }
            } else if (m != null && m.status == 200) {
                // A non-empty page resets isFriendGroup and is merged into the list. An empty page
                // clears the list only in friend-group mode and then falls through to the
                // no-new-feeds tip.
                if (friendGroupId == mFriendGroupId) {
                    if (feedlist != null && !feedlist.isEmpty()) {
                        isFriendGroup = false;
                        loadDataShowView(true, false);
                        mBroadcastClickListener.updateBroadcastFromNetWork(feedlist);
                    } else {
                        if (isFriendGroup) {
                            mBroadcastClickListener.updateBroadcastFromNetWork(feedlist);
                            loadDataShowView(true, true);
                        } else {
                            loadDataShowView(true, true);
                        }
                    }
                }


            } else {
                loadDataShowView(false, true);
            }
        }

        /**
         * Runs after either success or failure: closes the dialog, ends the pull animation, stores
         * the refresh time and removes the end-of-list footer so paging can continue.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            LogSystem.i(TAG, "==DynamicAsyncHttpResponseHandler==onFinish===");
            dismissProgressDialog();
            mBroadCastListView.onRefreshComplete();
            saveLastLabel();
            mBroadCastListView
            .removeFooterView(mOverFootView);   
        }
        
    }

    /**
     * An alternative first-page loader. The work runs in doInBackground, and the UI update happens
     * in onProgressUpdate through publishProgress rather than in onPostExecute.
     */
    class GetNewBroadcasts extends AsyncTask<Long, ArrayList<Feed>, ArrayList<Feed>> {
        FeedResponse newsResponse = null;
        private boolean responseRequest = true;

        @Override
        protected ArrayList<Feed> doInBackground(Long... params) {
            // Without a network, or without a 200 response, the method returns null and publishes
            // nothing, so no UI update happens on that path.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                if (responseRequest) {
                    newsResponse = new GetData(BesideBroadcastListActivity.this)
                            .getMyAroundBroadCastNews(
                                    mCurrentTypeUri,
                                    mGroupUri, getLongitude(),
                                    getLatitude(), 10, 16, -1L, 0, mFriendGroupId, mThemeId, mThemeTitle);
                    if (responseRequest && newsResponse != null && newsResponse.status == 200) {
                        ArrayList<Feed> listBroadCastNews = new ArrayList<Feed>();
                        ArrayList<Feed> copy = new ArrayList<Feed>();
                        if (newsResponse.data != null) {
                            for (Feed brc : newsResponse.data) {
                                listBroadCastNews.add(brc);
                            }
                            copy.addAll(listBroadCastNews);
                            // Only the 200 path with non-null data publishes. The notice rows are
                            // then marked read on this background thread, the same way the HTTP
                            // handler does.
                            publishProgress(listBroadCastNews);
                            ContentValues values = new ContentValues();
                            values.put("notice_status", 1);
                            if (!mFromPerson) {
                                int updata = getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, values, "subtype =5 and groupuri = ?", new String[] { String.valueOf(mGroupUri) });
                                LogSystem.d(TAG, TAG + "=updateGroupNotice=" + updata + "==mGroupUri==" + mGroupUri);
                            } else {
                                int updata = getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, values, "subtype =1", null);
                                LogSystem.d(TAG, TAG + "=updateGroupNotice=" + updata + "==from person==");
                            }
                            return listBroadCastNews;
                        }
                        return listBroadCastNews;
                    }
                }
            }
            return null;
        }

        /**
         * Always ends the refresh state first. It then applies the page, shows the no-permission
         * tip for 209 with an empty list, or redraws the empty state.
         */
        @Override
        protected void onProgressUpdate(ArrayList<Feed>... values) {
            dismissProgressDialog();
            mBroadCastListView.onRefreshComplete();
            saveLastLabel();
            mBroadCastListView
            .removeFooterView(mOverFootView);
            if (newsResponse != null) {
                if (newsResponse.status == 200
                        && values != null) {
                    if (values.length > 0) {
                        loadDataShowView(true, false);
                        // Records the position and the pixel offset of the top visible row before
                        // replacing the data and restores them afterwards, so the list does not
                        // jump. At position 0 the second child's top is measured instead of the
                        // first.
                        int index = mBroadCastListView
                                .getPosition();
                        int top = 0;
                        if(index == 0){
                            top = mBroadCastListView
                                    .getChildAt(1)
                                    .getTop();
                        } else {
                            top = mBroadCastListView
                                    .getChildAt(0)
                                    .getTop();
                        }
                        mBroadcastClickListener.updateBroadcastFromNetWork(values[0]);
                        mBroadCastListView.setSelectionFromTop(index,
                                top);
                    } else {
                        loadDataShowView(true, true);
                    }
                } else if (newsResponse.status == 209) {
                    if (mBroadcastAdapter.getCount() == 0) {
                        mGroupHeaderView.setVisibility(View.GONE);
                        mTipsLayout.setVisibility(View.VISIBLE);
                        mCanRefresh = false;
                        mTipsError.setText(R.string.notify_loadfail_nopermission);
                    }
                } else {
                    loadDataShowView(true, true);
                }
            } else {
                loadDataShowView(true, true);
            }

        }

    }

    public void setSendFailedToast(int number) {

    }

    /**
     * Loads the page after lastBroadcastId. The result replaces, in place, the list stored in
     * mGroupNews for the current friend group.
     */
    class GetNextPageNewBroadcasts extends AsyncTask<Long, Void, ArrayList<Feed>> {
        FeedResponse newsResponse = null;
        private long lastBroadcastId = 0;

        public GetNextPageNewBroadcasts(long lastBroadcastId) {
            this.lastBroadcastId = lastBroadcastId;
        }

        @Override
        protected ArrayList<Feed> doInBackground(Long... params) {
            newsResponse = new GetData(BesideBroadcastListActivity.this)
            .getMyAroundBroadCastNews(mCurrentTypeUri, mGroupUri, getLongitude(), getLatitude(), 10, 16, lastBroadcastId, 1, mFriendGroupId, mThemeId, mThemeTitle);
            if (newsResponse != null) {
                ArrayList<Feed> listBroadCastNews = new ArrayList<Feed>();
                if (newsResponse.data != null) {
                    for (Feed brc : newsResponse.data) {
                        listBroadCastNews.add(brc);
                    }
                }
                // The stored list is cleared and refilled rather than swapped, so the same list
                // object stays in the map.
                List<Feed> list = mGroupNews.get(String.valueOf(mFriendGroupId));
                if (list == null) {
                    list = new ArrayList<Feed>();
                    mGroupNews.put(String.valueOf(mFriendGroupId), list);
                }
                list.clear();
                list.addAll(listBroadCastNews);
                return listBroadCastNews;
            }
            return null;
        }

        /**
         * Ends the paging spinner in every case. A non-empty page is appended to the shared list,
         * which the adapter then redraws.
         */
        @Override
        protected void onPostExecute(ArrayList<Feed> result) {
            mBroadCastListView.handEventComplete();
            if (result != null && result.size() > 0) {
                mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);
                mListBroadCastNews.addAll(result);

                mBroadcastAdapter.notifyDataSetChanged();
            } else {
                // An empty 200 page means the end was reached: the footer is shown, pull-up is
                // disabled by switching to pull-from-start only, and a toast says so. A null
                // response changes nothing else.
                if (newsResponse != null) {
                    if (newsResponse.status == 200) {
                        mBroadCastListView
                        .addFooterView(mOverFootView);                        
                        mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        ToastUtils.showLongToast(mContext, R.string.beside_person_group_toast_message);
                    }
                }
            }
        }

    }

    /**
     * Empty hooks called by NoticeUIStateImpl. Because they are public and not final, subclasses
     * can override them to react to notice UI state.
     */
    public void uiOnResume() {
    }

    public void uiOnPause() {
    }

    public void uiNoData() {
    }

    public void uiRecentTitle(String sRecentTitle) {
    }

    /**
     * Forwards each notice-state callback to the activity's matching hook method.
     */
    private class NoticeUIStateImpl extends NoticeUIState {
        @Override
        public void uiOnResume() {
            BesideBroadcastListActivity.this.uiOnResume();
        }

        @Override
        public void uiOnPause() {
            BesideBroadcastListActivity.this.uiOnPause();
        }

        @Override
        public void uiNoData() {
            BesideBroadcastListActivity.this.uiNoData();
        }

        @Override
        public void uiRecentTitle(String sRecentTitle) {
            BesideBroadcastListActivity.this.uiRecentTitle(sRecentTitle);
        }

        /**
         * Returns true for any argument, so this object compares equal to every other object.
         */
        @Override
        public boolean equals(Object o) {
            return true;
        }

    }

    /**
     * 根据请求结果显示列表或提示
     * 
     * @param netResponse 是否有网络返回
     * @param requestOk 为空列表时是否显示无新动态提示
     */
    public void loadDataShowView(boolean netResponse, boolean requestOk) {
        // With a network response the list shows in BOTH mode. With requestOk and an empty
        // adapter, the no-new-feeds tip appears, pull-up is disabled and tap-to-retry is off.
        if (netResponse) {
            mBroadCastListView.setVisibility(View.VISIBLE);
            mTipsLayout.setVisibility(View.GONE);
            mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (requestOk && mBroadcastAdapter.getCount() == 0) {
                mTipsLayout.setVisibility(View.VISIBLE);
                mCanRefresh = false;
                mTipsError.setText(R.string.notify_loadfail_nonewbroadcast);
                mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // Without a network response requestOk is ignored. An empty list shows the failure tip
            // with tap-to-retry on, while a non-empty list stays as it is and only a no-network
            // toast appears.
            if (mBroadcastAdapter.getCount() == 0) {
                mTipsLayout.setVisibility(View.VISIBLE);
                mCanRefresh = true;
                mTipsError.setText(R.string.notify_loadfail);
                mBroadCastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mBroadCastListView.setMode(PullToRefreshBase.Mode.BOTH);
                ToastUtils.showShortToast(this, R.string.toast_no_neetwork);
            }
        }
    }

    /**
     * Sends a different report id for the person list and the group list before the normal back
     * handling.
     */
    @Override
    protected void onTitleBackPressed() {
        if (mFromPerson) {
            BesideInitUtil.reportWrapper(160200000L);
        } else {
            BesideInitUtil.reportWrapper(162300001L);
        }
        super.onTitleBackPressed();
    }

    @Override
    public void onListViewScrollListener(float dx, float dy) {
        if (mSendBroadNumberToastEnable) {

        }
    }

    @Override
    public void scrollChangeState(int state) {
    }

    // 点击表情
    @Override
    public void clickPrinofenExpression(int code) {
        // Inserts the chosen expression into the reply text. The 400 passed here is the same limit
        // that sendBroadcastComment enforces.
        ExpressionUtils.clickPrinofenExpression(this, code, mResponseEditText, 400);
    }

    // 点击删除按钮
    @Override
    public void clickDeleteButton() {
        // Lets the expression panel's delete key remove text from the reply field.
        ExpressionUtils.clickDeleteButton(mResponseEditText);
    }
    
    /**
     * The current reply target: a BroadCastNews for commenting on a feed, or a Comment for
     * replying to a comment. It is read by sendBroadcastComment and by the 207 branch of
     * onUpdateData.
     */
    private Object tagObject;

    private ServiceComeNewNotice mServiceComeNewNotice;
    private View noticeHeader;
    private TextView mNoticeContent;
    private View mNoticeView;
    private TranslateAnimation mHiddenAction;
    private TranslateAnimation mShowAction;

    /**
     * Called before the reply panel is used, so sendBroadcastComment knows what is being answered.
     */
    public void setTagObject(Object obj) {
        tagObject = obj;
    }

    /**
     * Keeps the click listener's copy of the reply-panel flag in step with this activity's copy.
     */
    public void setResponseViewShow(boolean isResponseViewShow) {
        this.isResponseViewShow = isResponseViewShow;
        mBroadcastClickListener.setResponseViewShow(this.isResponseViewShow);
    }

    /**
     * Hides the reply panel and keyboard after a comment succeeds. HIDE_NOT_ALWAYS leaves a
     * keyboard that the user opened explicitly.
     */
    public void dimissResponseDialog() {
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(mResponseView
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Validates the trimmed text, the network and the reply target, then sends the comment through
     * CommentManager and shows the progress dialog. The accessType 32 branch of onUpdateData
     * dismisses that dialog and handles comment results.
     */
    public void sendBroadcastComment() {
        String text = mResponseEditText.getText().toString().trim(); // 回复内容
        // Index 1 of SmsMessage.calculateLength is the number of code units the text needs, so
        // text that is empty after trimming is rejected here.
        if ((SmsMessage.calculateLength(text, false))[1] > 0) {
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                if (tagObject != null) {
                    CommentManager manager = new CommentManager(BesideBroadcastListActivity.this.mContext);
                    long markerId = 0;
                    long broadId = 0;
                    long bcFromId = 0;
                    long userId = 0;
                    // 1: 评论动态, 0: 回复评论
                    int subtype = 1;
                    // A feed target uses its own broadid as the source id with subtype 1. A
                    // comment target uses the comment's id as the source with subtype 0. For group
                    // lists, mGroupUri is overwritten from the target.
                    if (tagObject instanceof BroadCastNews) {
                        markerId = ((BroadCastNews)tagObject).markerid;
                        broadId = ((BroadCastNews)tagObject).broadid;
                        bcFromId = ((BroadCastNews)tagObject).broadid;
                        userId = ((BroadCastNews)tagObject).userid;
                        if (!mFromPerson) {
                            mGroupUri = ((BroadCastNews)tagObject).groupuri;
                        }
                        subtype = 1;
                    }else if(tagObject instanceof Comment) {
                        // The group URI field is rebuilt from the comment's groupid and
                        // grouplogicpool, so this activity's mGroupUri changes to that group.
                        markerId = ((Comment)tagObject).markerid;
                        broadId = ((Comment)tagObject).broadid;
                        bcFromId = ((Comment)tagObject).id;
                        userId = ((Comment)tagObject).userid;
                        if (!mFromPerson) {
                            mGroupUri = "sip:PG" + ((Comment)tagObject).groupid + "@group.example;p="
                                    + ((Comment)tagObject).grouplogicpool;
                        }
                        subtype = 0;
                    }
                    // The same measure is capped at 400 code units. A longer text only shows a
                    // toast, and nothing is sent.
                    if ((SmsMessage.calculateLength(text, false))[1] > 400) {
                        ToastUtils.showShortToast(mContext,
                                R.string.toast_input_word_number_outof_limit);
                    } else {
                        showProgressDialog();

                        // The draft is keyed by broadcast id and 0 for a feed comment, or by
                        // broadcast id and comment id for a reply. For example, replying to
                        // comment 77 on feed 500 removes draft (500, 77).
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(broadId,
                                subtype != 0 ? 0 : bcFromId);
                        manager.sendCommentToBroadcast(mFromPerson,markerId,broadId,mGroupUri,text,bcFromId,userId);
                        
                    }
                }
            } else {
                ToastUtils.showLongToast(mContext, R.string.toast_no_neetwork);
            }
        } else {
            ToastUtils.showLongToast(mContext,
                    R.string.send_comment_to_broadcast_content_ban_empty);
        }

    }
    
    /**
     * Re-checks the action before recounting notices, since the receiver only needs
     * ACTION_NEW_NOTICE.
     */
    class ServiceComeNewNotice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NEW_NOTICE)) {
                refreshNoticeTip();
            }
        }
    }

    /**
     * Watches the send-queue URI registered in onCreate. onChange only logs, so queue changes do
     * not alter the list.
     */
    class ViewContentObserver extends ContentObserver {
        public ViewContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogSystem.i(TAG, "==besideBroadcastListActivity=ViewContentObserver=onChange=" + selfChange);
        }
    }
}
