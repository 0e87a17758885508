/*
 * Shows one game's detail screen: a header with name, icon and three tabs over one ListView, plus
 * a download button. The ListView's GameDescriptionListAdapter is refilled for whichever tab
 * buttonID marks. Requests go out through sendAction, and DetailReceiver handles broadcasts under
 * the same action names, storing each result and refreshing the adapter only if that tab is
 * showing. A good detail reply starts the gift request, a ranking reply starts the head-photo
 * request, and tab clicks start their own requests. Strategy items are paged locally, 20 per page.
 * changeBtnStyle rebuilds the button from static download state in GameLogic and DownloadManager.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.GameDescriptionListAdapter;
import cn.com.prinofen.adapter.GameDescriptionRankingAdapter;
import cn.com.prinofen.adapter.GameStrategyListAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.logic.GameLogic;
import cn.com.prinofen.parse.xml.GameAppItem;
import cn.com.prinofen.parse.xml.GameDetailInfo;
import cn.com.prinofen.parse.xml.GameRankInfo;
import cn.com.prinofen.parse.xml.GameSingleGiftInfo;
import cn.com.prinofen.parse.xml.GameStrategyListInfo;
import cn.com.prinofen.parse.xml.GameUserHeadInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.util.StringUtils2;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏详细页面
 * 
 */
public class GameDescriptionActivity extends BaseActivity implements View.OnClickListener,
AbsListView.OnScrollListener {

    // 游戏详细页面下载相关
    private CircularImage circularImage;
    /**
     * Download, install or start button, looked up in initDownload; changeBtnStyle dereferences
     * it, so changeBtnStyle must not run before initDownload has finished.
     */
    private Button bntAction;
    private final int imageWidth = 182;
    public File mBannerDir;
    private final int itemHeight = 56;
    private final int itemGiftHeight = 60;

    // UI
    private LinearLayout mLayout, mGameGiftPackagelayout;
    private Button btnDesc;
    private Button btnRank;
    private Button btnStrate;
    private ListView mGameList;
    private ListView mGameRankingList;
    private RelativeLayout mGameDesription;
    private RelativeLayout mGameRankingLayout;
    private RelativeLayout mGameDesriLayout;
    private RelativeLayout mGameStrateLayout;
    private LinearLayout mGameTablayout;
    private LinearLayout mRankFailLayout;
    private LinearLayout mRankNoDataLayout;
    private LinearLayout mRankProgressDialog;
    private ProgressBar mProgressBar;
    private ProgressBar mStrateProgressBar;
    private CircularImage icon;
    private TextView gameName, mStrateMessage;
    private TextView desc;
    private View mHeadView;
    private View mFooterView;
    private View mLoadMoreView;
    private GameDescriptionListAdapter mGameDescriptionListAdapter;
    private GameDescriptionRankingAdapter mAdapter;
    private GameStrategyListAdapter mStrategyAdapter;
    private GridView imageGridview;
    private ScrollView mScrollViewparent;
    private ProgressDialogF mProgressDialogF;
    private LinearLayout mStrategyFailLayout;
    private LinearLayout mStrategyNoDataLayout;
    private LinearLayout mStrateProgressDialog; 
    private TextView mGameStrateFaild;
    
    private TextView mMessage;

    private LinearLayout desriptionLayoutParent;
    private ImageView desriptionFailedImg;
    /**
     * Copied from the passed item in getGameInfo and then from each detail reply; a value of 0
     * hides the ranking tab in getGameInfo and setView, and any other value shows it. It is also
     * passed to every description and gift refresh of the adapter.
     */
    private int isSDKability ;

    // 状态常量
    private static final String fTag = "GameDescriptionFragment";
    /**
     * Delay in milliseconds between the list settling at its last row and the handler message that
     * loads a page or hides the footer.
     */
    private static final int DELAY_FOOTERVIEW_TIME = 1000;
    /**
     * Handler what-code: load the next strategy page after the delay.
     */
    private static final int DELAY_FOOTERVIEW_VISIABLE = 0;
    /**
     * Handler what-code: hide and detach the footer after the delay, used once the last page is on
     * screen.
     */
    private static final int DELAY_LOADMORE_VIEW_VISIABLE = 1;
    private static final int WAIT_MONMENT_DISPLAY = 1;

    // 变量
    private int headHeight;
    /**
     * Single receiver for all detail, gift, ranking, head-photo and strategy replies; it is
     * registered in initData and unregistered in onDestroy.
     */
    private DetailReceiver mReceiver;
    /**
     * The item the download button acts on. The intent's serialized item replaces it when present,
     * and setView copies url, launch name, id and SDK flag into it from each detail reply, so it
     * is complete only after setView.
     */
    private GameAppItem itemData;
    private IntentFilter mIntentFilter;
    /**
     * Game key sent with every request. DetailReceiver compares it with EXTRA_GAME_ID on ranking,
     * head-photo, strategy and gift replies, so replies for another game are dropped. The detail
     * reply overwrites it with detail.getAppid().
     */
    private String mAppId , mIcon;
    /**
     * Last detail reply with status 200; the description tab re-renders from it on every click.
     */
    private GameDetailInfo detail;
    /**
     * Last ranking list that arrived with status 200 and at least one entry. Every ranking reply
     * first empties it, so after a failed or empty reply a later click on the ranking tab sends a
     * new request through ifRequestAgain.
     */
    private ArrayList<GameRankInfo> mList = new ArrayList<GameRankInfo>();
    /**
     * Gift list from the last gift reply with status 200; misHasGift records whether it had
     * entries.
     */
    private ArrayList<GameSingleGiftInfo> mGiftList = new ArrayList<GameSingleGiftInfo>();
    /**
     * Head-photo list from the last head-photo reply; it stays null until the first one arrives
     * and is passed as is to every ranking refresh.
     */
    private ArrayList<GameUserHeadInfo> listhead;
    

    /**
     * Full strategy list from the last reply with status 200 and entries. splitPageData slices it
     * into pages of pageNumber items; it is never shown whole.
     */
    public ArrayList<GameStrategyListInfo> mStrategyDataList = new ArrayList<GameStrategyListInfo>();
    /**
     * Pages shown so far, grown by one slice per load. It is cleared only when isFirstLoad is
     * true, so a fresh open of the strategy tab starts again from page 1.
     */
    public List<GameStrategyListInfo> mTempDataList = new ArrayList<GameStrategyListInfo>();
    /**
     * Raw list carried by the latest strategy reply, before it is accepted into mStrategyDataList.
     */
    private ArrayList<GameStrategyListInfo> mTempList;
    /**
     * Maps a download id, written as "" + id, to the progress bar that the DownloadManager update
     * callback moves.
     */
    private HashMap<String, View> downloadProgressView = new HashMap<String, View>();
    /**
     * Set true at the end of setView. onResume re-runs changeBtnStyle only after that, because
     * before the first detail reply itemData has no url, launch name or id.
     */
    private boolean init = false;

    private ColorStateList cslCommand = null;
    private ColorStateList cslInstall = null;
    /**
     * True after a gift reply with a status other than 200; a click on the description tab then
     * asks for gifts again.
     */
    private boolean isRequestfaild = false; 
    /**
     * True after a detail reply with a status other than 200; a click on the description tab then
     * re-sends the detail request instead of rendering.
     */
    private boolean isDetailRequestFail = false; 
    private boolean isNoData = false;
    private boolean isInDetailPager = false;
    private ProgressBar downloadBar;
    /**
     * Number of strategy pages, computed in getTotalPage as a ceiling division of totalCount by
     * pageNumber.
     */
    private int totalPage ;
    private int totalCount ;
    /**
     * Strategy page size in items.
     */
    private int pageNumber = 20 ;
    /**
     * One-based index of the last strategy page appended to mTempDataList.
     */
    private int currentPage = 1 ;
    /**
     * When true, the next splitPageData call clears mTempDataList before appending, so the list
     * restarts from page 1.
     */
    private boolean isFirstLoad = true ;
    private boolean isLoadSuccess = false ;
    /**
     * Gate for scroll paging: onScrollStateChanged loads a page only while it is true and sets it
     * false at once, so repeated idle events in the 1000 ms delay cannot queue a second load;
     * splitPageData sets it true again after a slice.
     */
    private boolean isLoadMoreSuccess = false ;
    private String TAG = "robin";
    private boolean isEmulatordNoData;

    private ImageFetcher mImageFetcher;
    private boolean isReturnedResult = true;
    private int rankcode;
    private int stratecode;
    private boolean isRankFail;
    private boolean isRankNodata;
    private boolean isRankHead;
    private boolean isHasHead;
    /**
     * Version string from the last strategy reply, sent back with the next strategy request; it
     * starts empty.
     */
    private String gameStrategyVersion = "";
    private boolean isNoStrategyData = false;
    private boolean isStrategyFailed = false;
    /**
     * Starts at 10 and takes the status of each strategy reply that reaches the 200 branch or the
     * returnCode == 10 branch. While it is still 10, any non-200 reply shows the failure row.
     */
    private int returnCode = 10;
    private final static int SEND_UPDATE_UI_COMMAND = 2;
    /**
     * Id of the selected tab button; starts on the description tab, matching the header's initial
     * look. Every receiver branch checks it before touching the adapter.
     */
    private int buttonID = R.id.game_desc_btn;
    private boolean isReturnedResultRank = true;
    private boolean hasWaitProgressRank;
    /**
     * True once a gift reply with status 200 carried at least one gift; the description tab then
     * also renders gifts.
     */
    private boolean misHasGift= false;
    private boolean hasWaitProgressStrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run first because initData calls getGameInfo, which uses btnRank, gameName,
        // desriptionLayoutParent and the adapter created there. initDownload runs last and sets up
        // bntAction for changeBtnStyle.
        super.onCreate(savedInstanceState);

        if (DebugLog.enabled)
        {
            DebugLog.log("GameDescriptionActivity-->onCreate");
        }
        setContentView(R.layout.game_description_layout);
        BehaviorTally.recordTrace(160080082);
        initUI();
        initData();
        initDownload();
    }

    /**
     * Builds the header and footer views, then attaches the header to the ListView and sets the
     * adapter and scroll listener.
     */
    private void initUI() {
        setTitle(R.string.activity_game_platform_detail);
        initHeadView();
        initFooterView();
        desriptionLayoutParent = (LinearLayout) findViewById(R.id.decrip_layout_parent);
        desriptionFailedImg = (ImageView) findViewById(R.id.failedview);
        mGameList = (ListView)findViewById(R.id.descrip_list);
        // The header is added before setAdapter is called, as ListView requires on older Android
        // versions.
        if (mGameList.getAdapter() == null) {// 防止重复添加
            mGameList.addHeaderView(mHeadView);
        }

        mGameDescriptionListAdapter = new GameDescriptionListAdapter(this);

        // The footer is not attached yet; splitPageData and onScrollStateChanged add it when a
        // page is loading.
        mFooterView.setVisibility(View.GONE);
        mGameList.setAdapter(mGameDescriptionListAdapter);
        // Scroll events drive strategy paging; onScrollStateChanged ignores them on the other
        // tabs.
        mGameList.setOnScrollListener(this);
    }

    private void initHeadView() {
        // Inflates the header holding the game name, icon and the three tab buttons, and wires all
        // three buttons to onClick.
        mHeadView = LayoutInflater.from(this).inflate(
                R.layout.game_headview_layout, null);
        gameName = (TextView) mHeadView.findViewById(R.id.game_name);
        mHeadView.setClickable(false);
        // Measuring with UNSPECIFIED specs gives the header's natural height before any layout
        // pass; headHeight is passed to each description and gift refresh of the adapter.
        mHeadView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headHeight = mHeadView.getMeasuredHeight();
        btnDesc = (Button) mHeadView.findViewById(R.id.game_desc_btn);
        btnRank = (Button) mHeadView.findViewById(R.id.game_rank_btn);
        btnStrate = (Button) mHeadView.findViewById(R.id.game_strate_btn);
        mGameTablayout = (LinearLayout) mHeadView.findViewById(R.id.game_tab);
        // cslCommand styles download, start and cancel labels, and cslInstall styles the install
        // label; both are applied in changeBtnStyle.
        cslCommand = getResources().getColorStateList(R.drawable.game_btn_command_color_selector);
        cslInstall = getResources().getColorStateList(R.drawable.game_btn_install_color_selector);

        // Initial tab look: description selected, ranking and strategy unselected, matching the
        // starting value of buttonID.
        btnDesc.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_description_left_selected));
        btnDesc.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
        btnRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank));
        btnRank.setTextColor(getResources().getColor(R.color.game_description_tab));
        btnStrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy));
        btnStrate.setTextColor(getResources().getColor(R.color.game_description_tab));
        icon = (CircularImage) mHeadView.findViewById(R.id.game_icon);
        btnDesc.setOnClickListener(this);
        btnRank.setOnClickListener(this);
        btnStrate.setOnClickListener(this);
    }

    private void initFooterView() {
        // Footer with a progress bar and a label, shown below the strategy list while a page
        // loads.
        mFooterView = LayoutInflater.from(this).inflate(
                R.layout.item_game_footer_center, null);
        mFooterView.setClickable(false);

        TextView label = ((TextView) mFooterView
                .findViewById(R.id.textview_smsbible_footerview_loading));

        label.setText(getResources().getString(
                R.string.activity_smsbible_loadfail));

        // The second setText leaves the loading string as the starting label; onScrollStateChanged
        // rewrites the label before each display.
        label = ((TextView) mFooterView
                .findViewById(R.id.textview_smsbible_footerview_loading));
        label.setText(getResources()
                .getString(R.string.activity_smsbible_loading));

    }

    private void initData() {
        // Creates the loading dialog, image fetcher and receiver, registers the receiver for six
        // actions, then sends the detail request.
        isInDetailPager = true;
        mProgressDialogF = new ProgressDialogF(this);
        mProgressDialogF.setMessage("正在加载...");
        mImageFetcher = ImageFetcher.getFetcherInstance(this);
        itemData = new GameAppItem();
        mReceiver = new DetailReceiver();
        mIntentFilter = new IntentFilter();
        // The actions the receiver listens for. The download-status action is also broadcast by
        // synDownloadStatus, but DetailReceiver has no branch for it.
        mIntentFilter
        .addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_DETAIL");
        mIntentFilter
        .addAction("cn.com.prinofen.logic.GameLogic.ACTION_SINGLE_GAME_GIFT");
        mIntentFilter
        .addAction("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_UPDATE_ACTION");
        mIntentFilter
        .addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_RANKING");
        mIntentFilter
        .addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO");
        mIntentFilter
        .addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_STRATEGY");
        // The receiver is registered before getGameInfo sends the first request, so it is already
        // listening when the detail reply arrives.
        AppReceivers.register(this, mReceiver, mIntentFilter);
        getGameInfo();
        if(mStrategyDataList != null && mStrategyDataList.size()>0){
            mStrategyDataList.clear();
            mGameDescriptionListAdapter.strateList.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets buttonID and the three tab backgrounds, then renders cached data or
        // requests it. Ranking and strategy do nothing when already selected; the description tab
        // re-renders on every click.
        switch (v.getId()) {
        case R.id.game_desc_btn:
            buttonID = R.id.game_desc_btn;
            btnDesc.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabd_game_description_left_selected));
            btnDesc.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
            btnRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank));
            btnRank.setTextColor(getResources().getColor(R.color.game_description_tab));
            btnStrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy));
            btnStrate.setTextColor(getResources().getColor(R.color.game_description_tab));
            mGameList.setClickable(true);
            mGameList.setItemsCanFocus(true);
            mGameList.setFocusable(true);
            mGameList.setEnabled(true);
            // A failed detail request is retried here; getData shows the loading dialog again.
            if(isDetailRequestFail){
                getData();
            }else{
                mGameList.setClickable(true);
                mGameList.setItemsCanFocus(true);
                mGameList.setFocusable(true);
                mGameList.setEnabled(true);
                // Renders the description from the cached detail; gifts are added in a second
                // refresh only if the last gift reply had entries.
                mGameDescriptionListAdapter.refreshListAdapterForDescrip(buttonID, detail , isSDKability , headHeight);
                if(misHasGift){
                    mGameList.setClickable(true);
                    mGameList.setItemsCanFocus(true);
                    mGameList.setFocusable(true);
                    mGameList.setEnabled(true);
                    mGameDescriptionListAdapter.refreshListAdapterForGif(buttonID, mGiftList ,  isSDKability , misHasGift , mAppId , headHeight);
                }
                // After a failed gift request a new one is sent; its reply refreshes the adapter
                // if this tab is still showing.
                if(isRequestfaild){
                    getGiftPackageData();
                }
            } 
            break;
        case R.id.game_rank_btn:
            if(buttonID !=  R.id.game_rank_btn){
                buttonID = R.id.game_rank_btn;
                btnDesc.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabd_game_description_left));
                btnDesc.setTextColor(getResources().getColor(R.color.game_description_tab));
                btnRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank__selected));
                btnRank.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
                btnStrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy));
                btnStrate.setTextColor(getResources().getColor(R.color.game_description_tab));
                // A cached ranking is rendered at once without a new request. A first refresh
                // draws it without heads; if head photos exist, the adapter's headList is cleared
                // and a second refresh runs with isHasHead true.
                if(mList != null && mList.size()>0){
                    if(mGameDescriptionListAdapter.templistrank != null && mGameDescriptionListAdapter.templistrank.size() > 0){
                        mGameDescriptionListAdapter.templistrank.clear();
                        mGameDescriptionListAdapter.notifyDataSetChanged();
                    }
                    hasWaitProgressRank=false;
                    isRankFail=false;
                    isRankNodata=false;
                    isHasHead=false;
                    mGameList.setClickable(true);
                    mGameList.setItemsCanFocus(true);
                    mGameList.setFocusable(true);
                    mGameList.setEnabled(true);
                    mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  mList , hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
                    if(listhead != null && listhead.size() > 0){
                        if(mGameDescriptionListAdapter.headList != null && mGameDescriptionListAdapter.headList.size() > 0){
                            mGameDescriptionListAdapter.headList.clear();
                        }
                        isHasHead=true;
                        mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  mList , hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
                    }
                } else{
                    // With no cached ranking, the adapter's old ranking rows are cleared, and
                    // ifRequestAgain shows a waiting row and sends the request.
                    if(mGameDescriptionListAdapter.templistrank != null && mGameDescriptionListAdapter.templistrank.size() > 0){
                        mGameDescriptionListAdapter.templistrank.clear();
                        mGameDescriptionListAdapter.notifyDataSetChanged();
                    }
                    ifRequestAgain();
                }
            } 
            break;
        case R.id.game_strate_btn:
            if(buttonID != R.id.game_strate_btn){
                buttonID = R.id.game_strate_btn;
                btnDesc.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabd_game_description_left));
                btnDesc.setTextColor(getResources().getColor(R.color.game_description_tab));
                btnRank.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank));
                btnRank.setTextColor(getResources().getColor(R.color.game_description_tab));
                btnStrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy_selected));
                btnStrate.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
                // Opening the strategy tab restarts paging at page 1 and makes the next
                // splitPageData clear mTempDataList.
                isFirstLoad = true;
                currentPage = 1 ;
                mRequestStrategyData();
            } 
            break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging works only on the strategy tab. getLastVisiblePosition counts header and
            // footer rows, and so does the adapter the list returns. The bottom is reached when
            // both point at the same last row.
            if( R.id.game_strate_btn == buttonID){
                PrinofenLog.debug(TAG , "onScrollStateChanged");
                PrinofenLog.debug(TAG , "currentPage=" + currentPage);
                PrinofenLog.debug(TAG , "totalPage=" + totalPage);
                boolean canScroll = false;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
                    canScroll = true;
                }
                // Loads the next page once the list rests idle on its last row and pages remain.
                // Example: 45 items make 3 pages; with page 1 shown, currentPage 1 < 3, so the
                // footer shows loading and page 2 is appended 1000 ms later.
                if(view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && currentPage<totalPage && isLoadMoreSuccess && canScroll){
                    ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loading));
                    mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.VISIBLE);
                    if(mGameList.getFooterViewsCount() == 0 ){
                        mGameList.addFooterView(mFooterView);
                    }
                    mFooterView.setVisibility(View.VISIBLE);
                    // Closes the gate until splitPageData re-opens it, so no second load is queued
                    // during the delay.
                    isLoadMoreSuccess = false ;
                    Message message = new Message(); 
                    message.what = DELAY_FOOTERVIEW_VISIABLE; 
                    handler.sendMessageDelayed(message, DELAY_FOOTERVIEW_TIME);
                }
                // On the last page of a list longer than one page, the footer shows the load-more
                // string without a spinner. It is removed 1000 ms later by the
                // DELAY_LOADMORE_VIEW_VISIABLE message.
                if(view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && currentPage == totalPage && isLoadMoreSuccess &&  currentPage != 1){
                    ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_game_load_more));
                    mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.GONE);
                    if(mGameList.getFooterViewsCount() == 0 ){
                        mGameList.addFooterView(mFooterView);
                    }
                    mFooterView.setVisibility(View.VISIBLE);
                    Message message = new Message(); 
                    message.what = DELAY_LOADMORE_VIEW_VISIABLE; 
                    handler.sendMessageDelayed(message, DELAY_FOOTERVIEW_TIME); 
                }
            }
            
    }

    /**
     * 滑动加载更多
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created while the activity is built on the main thread, so both
            // messages run there and may touch views.
            switch (msg.what) {
            case DELAY_FOOTERVIEW_VISIABLE:
                // The page index advances before slicing; if splitPageData finds nothing was ever
                // loaded, it steps the index back.
                currentPage++;
                splitPageData();
                break;
            case DELAY_LOADMORE_VIEW_VISIABLE:
                // The footer is both hidden and detached so it takes no row at the end of the
                // list.
                mFooterView.setVisibility(View.GONE);
                if(mGameList.getFooterViewsCount() > 0 ){
                    mGameList.removeFooterView(mFooterView);
                }
                break;
            }
        }
    };
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    
    @Override
    protected void onTitleBackPressed() {
        BehaviorTally.recordTrace(160080033);
        super.onTitleBackPressed();
    }

    /**
     * 设置下载状态
     */
    private void changeBtnStyle() {
        // Works out one status string for itemData, then sets the label, colors and progress bar
        // from it, and installs a click listener that acts on that status. A null status counts as
        // init.
        bntAction.setTextColor(cslCommand);
        bntAction.setBackgroundResource(R.drawable.game_item_command_drawable);
        String status = itemData.getStatus();
        if (status == null)
            status = StoreUris.DeployState.init.toString();
        // downloadQueue is keyed by "" + id. A queued download counts as loading unless the user
        // stopped it, and its progress bar is registered for update callbacks.
        if ((GameLogic.downloadQueue.get("" + itemData
                .getId()) != null)
                && !status
                .equals(StoreUris.DeployState.stop.toString())) {
            downloadProgressView.put("" + itemData.getId(),
                    downloadBar);
            itemData
            .setStatus(StoreUris.DeployState.loading.toString());
            status = StoreUris.DeployState.loading.toString();
        }
        // An installed package or an item of type 2 always ends as deploy, overriding a loading
        // state set just above.
        if (DownloadManager.isPackageInstalled(itemData.getLaunch(), this) || itemData.getType()==2) {// 已安装的应用
            itemData.setStatus(StoreUris.DeployState.deploy.toString());
            status = StoreUris.DeployState.deploy.toString();
        } else {// 未安装应用
            // If not installed, a file already downloaded for this url in mBannerDir makes the
            // status notDeploy, and its path is saved for installApk.
            File f = DownloadManager.findDownloadedFile(itemData.getAppUrl(),
                    mBannerDir.getAbsolutePath());
            if (f != null) {
                itemData
                .setStatus(StoreUris.DeployState.notDeploy.toString());
                status = StoreUris.DeployState.notDeploy.toString();
                itemData.setAppSavePath(f.getAbsolutePath());
            }
        }
        downloadBar.setVisibility(View.GONE);
        // failed, notDeploy and deploy get their own labels; every other status, including init,
        // loading and stop, falls to the last branch.
        if (status.equals(StoreUris.DeployState.failed.toString())) {
            bntAction
            .setText(R.string.textview_app_game_download_failed);
        } else if (status
                .equals(StoreUris.DeployState.notDeploy.toString())) {
            bntAction
            .setText(R.string.textview_app_game_install);
            bntAction.setTextColor(cslInstall);
            bntAction.setBackgroundResource(R.drawable.game_item_command_install_drawable);
        } else if (status
                .equals(StoreUris.DeployState.deploy.toString())) {
            bntAction
            .setText(R.string.textview_app_game_start);
        } else {// 未下载
            // A download still in PublicGameLoadMap shows the cancel label and the progress bar,
            // seeded with the last recorded percentage when one exists.
            if (GameLogic.PublicGameLoadMap.containsKey(itemData
                    .getId())) {// 下载队列
                downloadProgressView.put("" + itemData.getId(),
                        downloadBar);
                bntAction
                .setText(R.string.textview_app_game_cancel_download);
                downloadBar.setVisibility(View.VISIBLE);
                if (DownloadManager.downloadProgress.get(itemData.getId()) != null) {
                    itemData.setDownloadProgress(DownloadManager.downloadProgress.get(itemData.getId()));
                    downloadBar.setProgress(DownloadManager.downloadProgress.get(itemData.getId()));
                }
            } else {// 未在下载队列
                bntAction
                .setText(R.string.textview_app_game_download);
            }
        }
        // The listener captures the status computed on this call; changeBtnStyle installs a fresh
        // listener at the end of each click, so the next click sees the new status.
        final View cacheProgressView = downloadBar;
        final String finalStatus = status;
        bntAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // notDeploy installs the saved file and resets the status to init; deploy opens
                // the url for type 2 items and launches the package otherwise; anything else
                // starts or cancels a download.
                if (finalStatus
                        .equals(StoreUris.DeployState.notDeploy.toString())) {// 显示安装
                    BehaviorTally.recordTrace(160080037);
                    BehaviorTally.recordPageTraceWithPage("002", itemData.getStatisticsid(), "006", 160090002);
                    itemData
                    .setStatus(StoreUris.DeployState.init
                            .toString());
                    synDownloadStatus(StoreUris.DeployState.init
                            .toString());
                    DownloadManager.installApk(GameDescriptionActivity.this,
                            itemData.getAppSavePath());
                } else if (finalStatus
                        .equals(StoreUris.DeployState.deploy.toString())) {// 显示启动
                    BehaviorTally.recordTrace(160080035);
                    BehaviorTally.recordPageTraceWithPage("002", itemData.getStatisticsid(), "003", 160090002);
                    if(itemData.getType() == 2){
                        DownloadManager.openUrl(itemData
                                .getAppUrl(), GameDescriptionActivity.this);
                    }else{
                        DownloadManager
                        .launchApp(itemData.getLaunch(), GameDescriptionActivity.this);
                    }
                } else {// 下载队列
                    // Cancel: marks the download stopped and broadcasts it, removes the pending
                    // runnable from the worker handler in case it has not started, stops and
                    // removes any queue entry, and drops the map entry.
                    if (GameLogic.PublicGameLoadMap
                            .containsKey(itemData.getId())) {// 正在下载状态
                        BehaviorTally.recordTrace(160080036);
                        BehaviorTally.recordPageTraceWithPage("002", itemData.getStatisticsid(), "005", 160090002);
                        PrinofenLog.debug("casey", "GameDescriptionActivity  containsKey   :"+"possessId = "+itemData.getId()+",status = "+finalStatus);
                        DownloadManager.downloadStatus.put(itemData.getId(),0);
                        PrinofenLog.debug("casey", "containsKey id = "+itemData.getId()+"status = "+String.valueOf(DownloadManager.downloadStatus.get(itemData.getId())));
                        synDownloadStatus(StoreUris.DeployState.stop
                                .toString());
                        itemData
                        .setStatus(StoreUris.DeployState.stop
                                .toString());
                        DownloadManager.getWorkerHandler().removeCallbacks(GameLogic.PublicGameLoadMap.get(itemData.getId()));
                        if (GameLogic.downloadQueue.get(itemData.getId()) != null) {
                            PrinofenLog.debug("casey", "queue stop -----------");
                            GameLogic.downloadQueue.get(itemData.getId()).stop();
                            GameLogic.downloadQueue.remove(itemData.getId());
                        }
                        GameLogic.PublicGameLoadMap.remove(itemData.getId());
                    } else {// 开始下载状态
                        // Starting needs a network connection; without one only a toast is shown
                        // and changeBtnStyle redraws the unchanged state.
                        if(NetworkUtil.isNetworkAvailable(GameDescriptionActivity.this)){
                            BehaviorTally.recordTrace(160080034);
                            BehaviorTally.recordPageTraceWithPage("002", itemData.getStatisticsid(), "004", 160090002);
                            PrinofenLog.debug("casey", "NotcontainsKey   :"+"possessId = "+itemData.getId()+",status = "+finalStatus);
                            DownloadManager.downloadStatus.put(itemData.getId(),2);
                            PrinofenLog.debug("casey", "NotcontainsKey id = "+itemData.getId()+"status = "+String.valueOf(DownloadManager.downloadStatus.get(itemData.getId())));
                            downloadProgressView.put(""
                                    + itemData.getId(), cacheProgressView);
                            itemData
                            .setStatus(StoreUris.DeployState.loading
                                    .toString());
                            bntAction
                            .setText(R.string.textview_app_game_cancel_download);
                            downloadBar.setVisibility(View.VISIBLE);
                            synDownloadStatus(StoreUris.DeployState.loading
                                    .toString());
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    DownloadManager.startDownload(itemData
                                            .getAppUrl(), mBannerDir
                                            .getAbsolutePath(), itemData
                                            .getId() , itemData.getAppId());
                                }
                            };
                            // The runnable is stored before it is posted, so a cancel click can
                            // find it and remove it from the worker handler.
                            GameLogic.PublicGameLoadMap.put(itemData.getId(), r);
                            DownloadManager.getWorkerHandler().post(r);
                        }else{
                            Toast.makeText(GameDescriptionActivity.this, R.string.common_call_network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Recomputes the label and listener from the status just set.
                changeBtnStyle();
            }
        });
        // Padding in pixels, converted from dip with dip2px.
        bntAction.setPadding(dip2px(this, 10), dip2px(this, 6),
                dip2px(this, 11), dip2px(this, 6));
    }

    /**
     * 发送广播
     * 
     * @param status
     */
    private void synDownloadStatus(String status) {
        // Broadcasts the item's download status with its id and app id; receivers of this action
        // keep their own copy of the status in step with this screen.
        Intent intent = new Intent();
        intent.setAction("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_UPDATE_ACTION");
        Bundle b = new Bundle();
        b.putString("DOWNLOAD_PROGRESS_ID", "" + itemData.getId());
        b.putString("DOWNLOAD_PROGRESS_APP_ID", itemData.getAppId());
        intent.putExtra("DOWNLOAD_EXTRA_STATUS", status);
        intent.putExtras(b);
        sendBroadcast(intent);
    }

    private void initDownload() {
        // Clears old progress-bar mappings, installs the DownloadManager callbacks, then looks up
        // the download directory, button and progress bar that changeBtnStyle needs.
        downloadProgressView.clear();
        DownloadManager
        .setDownloadListener(new DownloadManager.DownloadListener2() {

            @Override
            public void update(String id, String url, int percent) {
                // Progress arrives by id and moves only a bar registered in downloadProgressView.
                if (downloadProgressView.get(id) != null) {
                    ((ProgressBar) downloadProgressView.get(id))
                    .setProgress(percent);
                }
            }

            @Override
            public void finish(Bundle b, int status) {
                if(b != null){
                    String appid = b.getString("DOWNLOAD_PROGRESS_APP_ID");
                    String filePath = b.getString("DOWNLOAD_PROGRESS_FILEPATH");
                    if(itemData != null){
                        // Finish events are matched by app id, so those for other games are
                        // ignored.
                        if (appid != null && appid.equals(itemData.getAppId())) {
                            if (status == 2) {// 下载完成
                                itemData
                                .setStatus(StoreUris.DeployState.notDeploy
                                        .toString());
                                itemData.setAppSavePath(filePath);
                                changeBtnStyle();
                            } else if (status == 3) {// 下载失败
                                if(itemData.getStatus() != null){
                                    // A failure after the user pressed cancel keeps the stop
                                    // status and is not broadcast as failed.
                                    if (!itemData.getStatus().equals(StoreUris.DeployState.stop.toString())) {
                                        itemData.setStatus(StoreUris.DeployState.failed.toString());
                                        synDownloadStatus(StoreUris.DeployState.failed.toString());
                                    }
                                    changeBtnStyle();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Directory where downloads are stored and where changeBtnStyle looks for finished files.
        mBannerDir = PrinofenConfig.getGameDir();
        bntAction = (Button) findViewById(R.id.item_app_command_id);
        downloadBar = (ProgressBar) findViewById(R.id.item_app_download_id);
        bntAction.setPadding(dip2px(this, 12), dip2px(this, 5),
                dip2px(this, 13), dip2px(this, 5));
    }

    public static int dip2px(Context context, float dipValue) {
        // Converts dip to pixels with rounding. Example: density 1.5 and 11 dip give 11 × 1.5 +
        // 0.5 = 17.0, so 17 pixels.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void getGameInfo() {
        // Needs either the serialized item or a game id extra; with neither, a toast is shown and
        // the activity finishes without sending any request.
        if(getIntent().getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO")==null && getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID")==null){
            desriptionLayoutParent.setVisibility(View.GONE);
            Toast.makeText(this, "游戏数据不能为空", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A passed item supplies mAppId, the SDK flag that sets the ranking tab's visibility, and
        // the name shown before the detail reply arrives.
        if (getIntent().getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO") != null) {
            itemData = (GameAppItem) getIntent().getSerializableExtra(
                    "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO");
            mAppId = itemData.getAppId();
            isSDKability = itemData.getisSDKability();
            if(isSDKability == 0){
                btnRank.setVisibility(View.GONE);
            }else{
                btnRank.setVisibility(View.VISIBLE);
            }
            if(StringUtils2.isEmpty(itemData.getName())){
            }else{
                gameName.setText(itemData.getName());
            }
        }
        // A game id extra overrides any item's app id and hides the content until the detail reply
        // arrives; if both extras are present, this id is the one sent.
        if (getIntent().getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID") != null) {
            desriptionLayoutParent.setVisibility(View.GONE);
            mAppId = getIntent().getExtras().getString("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID");
            PrinofenLog.debug("jordan", "GameGiftDetailActivity  get mAppId="+mAppId );
        }
        getData();
    }

    private void getData() {
        // The loading dialog stays up until DetailReceiver handles the detail reply, whatever its
        // status.
        mProgressDialogF.show();
        Intent intent = new Intent();
        intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", mAppId);
        intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_DETAIL");
        sendAction(intent);
    }
    
    private void getGiftPackageData() {
        // Gift request for the current game; it is sent after each successful detail reply and
        // again on a description-tab click after a failure.
        Intent intent = new Intent();
        intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", mAppId);
        intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_SINGLE_GAME_GIFT");
        sendAction(intent);
    }

    private void setView(GameDetailInfo info) {
        // Applies a successful detail reply: copies url, launch name, id and SDK flag into
        // itemData, shows name and icon, then redraws the download button.
        if(isSDKability == 0){
            btnRank.setVisibility(View.GONE);
        }else{
            btnRank.setVisibility(View.VISIBLE);
        }
        itemData.setAppUrl(info.getUrl());
        itemData.setLaunch(info.getLaunch());
        itemData.setId(info.getId());
        itemData.setisSDKability(info.getIsNestSdk());
        if(StringUtils2.isEmpty(info.getName())){
        }else{
            gameName.setText(info.getName());
        }
        if (!StringUtils2.isEmpty(info.getIcons())){
            // The icon field may hold several urls joined by "##"; only the first is loaded.
            String[] icons = info.getIcons().split("##");
            mIcon = icons[0];
            mImageFetcher.loadImage(icons[0], icon, R.drawable.game_avater_bg , new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView img = (ImageView) view;
                    // A corner radius of half the bitmap width draws the loaded icon as a circle.
                    Bitmap bitmap = DownloadManager.roundCorners(loadedImage, (loadedImage.getWidth()) / 2);
                    img.setImageBitmap(bitmap);
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
        }
        // changeBtnStyle runs only now, when itemData has the url and launch name; init lets
        // onResume repeat it.
        changeBtnStyle();
        init = true;
        // The description is rendered here only if the description tab is still selected; a later
        // click on it renders from detail.
        if(buttonID == R.id.game_desc_btn){
            mGameDescriptionListAdapter.refreshListAdapterForDescrip(buttonID, info, isSDKability , headHeight);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData, so no reply reaches this activity after
        // it is destroyed.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);

        }
        super.onDestroy();
        if (DebugLog.enabled)
        {
            DebugLog.log("GameDescriptionActivity-->onDestroy");
        }
    }

    private class DetailReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the action. Each branch stores its result in fields and refreshes the
         * adapter only when buttonID shows the matching tab, so a later tab click can render from
         * the stored fields.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_DETAIL"
                    .equals(action)) {
                // Content is revealed and the loading dialog closed for every detail reply,
                // whether it succeeded or failed.
                desriptionLayoutParent.setVisibility(View.VISIBLE);
                int status = intent.getIntExtra(
                        "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_STATUS", -1);
                if (mProgressDialogF != null && mProgressDialogF.isShowing()) {
                    mProgressDialogF.dismiss();
                }
                // On 200 the reply supplies detail, the SDK flag and mAppId; setView renders it,
                // then the gift request goes out with the new mAppId.
                if (status == 200) {
                    detail = (GameDetailInfo) intent
                            .getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO");
                    isSDKability = detail.getIsNestSdk();
                    mAppId = detail.getAppid();
                    setView(detail);
                    getGiftPackageData();
                    isDetailRequestFail = false;

                } else {
                    // On failure the list is hidden and the failure image shown;
                    // isDetailRequestFail lets the description tab retry.
                    desriptionFailedImg.setVisibility(View.VISIBLE);
                    mGameList.setVisibility(View.GONE);
                    isDetailRequestFail = true;
                }
            }
            else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_RANKING".equals(action)) {
                // Ranking replies for another game id are ignored.
                if(intent.getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID").equals(mAppId)){
                    hasWaitProgressRank = false;
                    PrinofenLog.debug("robin", "排行请求回来");
                    ArrayList<GameRankInfo> tempList = (ArrayList<GameRankInfo>) intent
                            .getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_RANK_LIST");
                    int statusCode = intent.getIntExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_RANK_STATUS", 0);
                    // The previous ranking is dropped before the reply is read, so mList holds
                    // data only after a 200 reply with entries.
                    if (mList!= null && mList.size() > 0) {
                        mList.clear();
                    }
                    if(mGameDescriptionListAdapter.templistrank!=null && mGameDescriptionListAdapter.templistrank.size() > 0){
                        mGameDescriptionListAdapter.templistrank.clear();
                        mGameDescriptionListAdapter.notifyDataSetChanged();
                    }
                    rankcode = statusCode;
                    // With entries, the ranking is shown if its tab is selected and head photos
                    // are requested for it whatever the selected tab.
                    if (rankcode == 200) {
                        isReturnedResultRank = true;
                        if (tempList !=null && tempList.size() > 0) {
                            mList = tempList;
                            hasWaitProgressRank=false;
                            isRankNodata=false;
                            isRankFail=false;
                            isHasHead=false;
                            if( R.id.game_rank_btn == buttonID){
                                mGameList.setClickable(true);
                                mGameList.setItemsCanFocus(true);
                                mGameList.setFocusable(true);
                                mGameList.setEnabled(true);
                                mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  mList , hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
                            }
                            getUserHeadPhoto(mList);
                        } else {
                            // An empty ranking renders a single blank GameRankInfo with the
                            // no-data flag, and the list is disabled so the placeholder row cannot
                            // be clicked.
                            ArrayList<GameRankInfo> siglelist = new ArrayList<GameRankInfo>();
                            siglelist.add(new GameRankInfo());
                            hasWaitProgressRank=false;
                            isRankNodata=true;
                            isRankFail=false;
                            isHasHead=false;
                            if( R.id.game_rank_btn == buttonID){
                                mGameList.setClickable(false);
                                mGameList.setItemsCanFocus(false);
                                mGameList.setFocusable(false);
                                mGameList.setEnabled(false);
                                mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  siglelist , hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
                            }
                        }
                    } else {
                        // A non-200 ranking status renders a single blank row with the failure
                        // flag, and the list is disabled.
                        ArrayList<GameRankInfo> siglelist = new ArrayList<GameRankInfo>();
                        PrinofenLog.debug("robin", "mList.size()"+mList.size());
                        siglelist.add(new GameRankInfo());
                        hasWaitProgressRank=false;
                        isRankNodata=false;
                        isRankFail=true;
                        isHasHead=false;
                        if( R.id.game_rank_btn == buttonID){
                            mGameList.setClickable(false);
                            mGameList.setItemsCanFocus(false);
                            mGameList.setFocusable(false);
                            mGameList.setEnabled(false);
                            mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  siglelist , hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
                        }
                    }
                }
            } else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO".equals(action)) {
                // Head photos for another game id are ignored; otherwise they are stored and the
                // ranking is redrawn with heads when its tab is showing.
                if(intent.getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID").equals(mAppId)){
                    listhead = (ArrayList<GameUserHeadInfo>) intent
                            .getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_USER_HEAD_LIST");
                    hasWaitProgressRank=false;
                    isRankNodata=false;
                    isRankFail=false;
                    isHasHead=true;
                    if( R.id.game_rank_btn == buttonID){
                        mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  mList , hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
                    }
                }
            } else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_STRATEGY".equals(action)) {
                // Strategy replies for another game id are ignored.
                if(intent.getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID").equals(mAppId)){
                    isReturnedResult = true;
                    PrinofenLog.debug("robin", "攻略请求回来");
                    mTempList = (ArrayList<GameStrategyListInfo>) intent
                            .getSerializableExtra("cn.com.prinofen.logic.EXTRA_GAME_STRATEGY_LIST");
                    // The reply's version is kept and sent back with the next strategy request.
                    gameStrategyVersion = (String) intent.getSerializableExtra("cn.com.prinofen.logic.EXTRA_GAME_STRATEGY_VERSION");
                    stratecode = intent.getIntExtra(
                            "cn.com.prinofen.logic.GameLogic.EXTRA_GAME_STRATEGY_STATUS", 0);
                    PrinofenLog.debug("robin", "stratecode:"+stratecode);
                    // On 200, old data is cleared on both sides. A non-empty list is paged from
                    // page 1; an empty one renders a single blank no-data row.
                    if (stratecode == 200) {
                        if(mStrategyDataList != null && mStrategyDataList.size() > 0){
                            mStrategyDataList.clear();
                        }
                        if(mGameDescriptionListAdapter.strateList != null && mGameDescriptionListAdapter.strateList.size() > 0){
                            mGameDescriptionListAdapter.strateList.clear();
                        }
                        if (mTempList != null && mTempList.size() > 0) {
                            isEmulatordNoData = false;
                            currentPage = 1;
                            mStrategyDataList = mTempList;
                            isFirstLoad = true ;
                            splitStrategyList();
                        } else {
                            isEmulatordNoData = true;
                            ArrayList<GameStrategyListInfo> siglelist = new ArrayList<GameStrategyListInfo>();
                            siglelist.add(new GameStrategyListInfo());
                            hasWaitProgressStrate=false;
                            isNoStrategyData=true;
                            isStrategyFailed=false;
                            if(R.id.game_strate_btn == buttonID){
                                mGameList.setClickable(false);
                                mGameList.setItemsCanFocus(false);
                                mGameList.setFocusable(false);
                                mGameList.setEnabled(false);
                                mGameDescriptionListAdapter.refreshListAdapterForStrategyResult(buttonID, siglelist , hasWaitProgressStrate , isNoStrategyData, isStrategyFailed);
                            }
                        }
                        returnCode = stratecode;
                    }else if(returnCode == 10){
                        // Reached for a non-200 reply while returnCode is still 10. Example: a
                        // first reply of 500 shows the failure row and sets returnCode to 500; a
                        // later 500 then takes the last branch.
                        ArrayList<GameStrategyListInfo> siglelist = new ArrayList<GameStrategyListInfo>();
                        siglelist.add(new GameStrategyListInfo());
                        hasWaitProgressStrate=false;
                        isNoStrategyData=false;
                        isStrategyFailed=true;
                        if(R.id.game_strate_btn == buttonID){
                            mGameList.setClickable(false);
                            mGameList.setItemsCanFocus(false);
                            mGameList.setFocusable(false);
                            mGameList.setEnabled(false);
                            mGameDescriptionListAdapter.refreshListAdapterForStrategyResult(buttonID, siglelist , hasWaitProgressStrate , isNoStrategyData, isStrategyFailed);
                        }
                        returnCode = stratecode;
                    } else if(stratecode == 304) {
                        // On 304 the current strategy list is kept; only when none exists is a
                        // single blank no-data row shown.
                        if(mStrategyDataList == null || mStrategyDataList.size() <= 0 ){
                            if(mGameDescriptionListAdapter.strateList != null && mGameDescriptionListAdapter.strateList.size() > 0){
                                mGameDescriptionListAdapter.strateList.clear();
                            }
                            ArrayList<GameStrategyListInfo> siglelist = new ArrayList<GameStrategyListInfo>();
                            siglelist.add(new GameStrategyListInfo());
                            hasWaitProgressStrate=false;
                            isNoStrategyData=true;
                            isStrategyFailed=false;
                            if(R.id.game_strate_btn == buttonID){
                                mGameList.setClickable(false);
                                mGameList.setItemsCanFocus(false);
                                mGameList.setFocusable(false);
                                mGameList.setEnabled(false);
                                mGameDescriptionListAdapter.refreshListAdapterForStrategyResult(buttonID, siglelist , hasWaitProgressStrate , isNoStrategyData, isStrategyFailed);
                            }
                        }
                    } else {
                        // Any other status, with returnCode no longer 10, discards the stored
                        // strategy list and shows a single blank failure row.
                        if(mStrategyDataList != null && mStrategyDataList.size() > 0){
                            mStrategyDataList.clear();
                        }
                        if(mGameDescriptionListAdapter.strateList != null && mGameDescriptionListAdapter.strateList.size() > 0){
                            mGameDescriptionListAdapter.strateList.clear();
                        }
                        ArrayList<GameStrategyListInfo> siglelist = new ArrayList<GameStrategyListInfo>();
                        siglelist.add(new GameStrategyListInfo());
                        hasWaitProgressStrate=false;
                        isNoStrategyData=false;
                        isStrategyFailed=true;
                        if(R.id.game_strate_btn == buttonID){
                            mGameList.setClickable(false);
                            mGameList.setItemsCanFocus(false);
                            mGameList.setFocusable(false);
                            mGameList.setEnabled(false);
                            mGameDescriptionListAdapter.refreshListAdapterForStrategyResult(buttonID, siglelist , hasWaitProgressStrate , isNoStrategyData, isStrategyFailed);
                        }
                    }
                }
            } else if ("cn.com.prinofen.logic.GameLogic.ACTION_SINGLE_GAME_GIFT".equals(action)) {
                // Gift replies for another game id are ignored. On 200 with gifts, misHasGift is
                // set and gifts are shown if the description tab is selected; any other status
                // marks the request for retry.
                if(intent.getStringExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID").equals(mAppId)){
                    int status = intent.getIntExtra(
                            "cn.com.prinofen.logic.EXTRA_SINGLE_GAME_GIFT_STATUS" , -1);
                    if (status == 200) {
                        isRequestfaild = false;
                        mGiftList = (ArrayList<GameSingleGiftInfo>) intent
                                .getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_SINGLE_GAME_GIFT_LIST");
                        if (mGiftList.size() > 0) {
                            misHasGift = true;
                            if(R.id.game_desc_btn == buttonID){
                                mGameList.setClickable(true);
                                mGameList.setItemsCanFocus(true);
                                mGameList.setFocusable(true);
                                mGameList.setEnabled(true);
                                mGameDescriptionListAdapter.refreshListAdapterForGif(buttonID, mGiftList ,  isSDKability , misHasGift , mAppId , headHeight);
                            }
                        }
                    } else {
                        isRequestfaild = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // After setView has run, returning to this screen redraws the button, since a download may
        // have finished or an app may have been installed meanwhile.
        super.onResume();
        if (DebugLog.enabled)
        {
            DebugLog.log("GameDescriptionActivity-->onResume");
        }
        if(init){
            changeBtnStyle();
        }
    }

    private void isHasStrategyData() {
        // With strategy data, shows the strategy layout and slices the first page; otherwise shows
        // the failure text in that layout.
        if (mStrategyDataList.size() > 0 && mStrategyDataList != null) {
            initDisplayView();
            splitStrategyList();
        } else {
            mStrateProgressDialog.setVisibility(View.GONE);
            mGameStrateLayout.setVisibility(View.VISIBLE);
            mGameStrateFaild.setText("加载失败啦");
            mGameStrateFaild.setVisibility(View.VISIBLE);
        }
    }

    private void initDisplayView() {
        // Hides the strategy progress row, shows the strategy layout and clears its failure text.
        mStrateProgressDialog.setVisibility(View.GONE);
        mGameStrateLayout.setVisibility(View.VISIBLE);
        mGameStrateFaild.setText("");

    }

    private void splitStrategyList() {
        // The page count must be recomputed from the current list before any page is sliced.
        getTotalPage();
        splitPageData();
    }

    private void splitPageData() {
        // The footer is attached for the duration of the load and detached once a page has been
        // appended.
        if(mGameList.getFooterViewsCount() == 0 ){
            mGameList.addFooterView(mFooterView);
        }
        if(totalCount > 0 ){
            List<GameStrategyListInfo> tempList = new ArrayList<GameStrategyListInfo>();
            // Slices one page by index. Example: 45 items, 20 per page, 3 pages: page 1 is 0–20,
            // page 2 is 20–40, page 3 is 40–45. A currentPage beyond totalPage appends nothing.
            if(currentPage < totalPage){
                tempList = mStrategyDataList.subList((currentPage-1)*pageNumber,currentPage*pageNumber);
            }else if(currentPage == totalPage){
                tempList = mStrategyDataList.subList((currentPage-1)*pageNumber,totalCount);
            }
            // isFirstLoad clears earlier pages so a restarted list does not repeat items; it is
            // turned off after the first slice.
            if(isFirstLoad && mTempDataList != null && mTempDataList.size() > 0){
                mTempDataList.clear();
            }
            isFirstLoad = false ;
            mTempDataList.addAll(tempList);
            isLoadSuccess = true ;
        }
        PrinofenLog.info("robin" , "mTempDataList大小：:"+mTempDataList.size());
        // isLoadSuccess turns true on the first slice and stays true, so this rollback runs only
        // while no page has ever been loaded, for example with totalCount 0.
        if(!isLoadSuccess){
            isLoadMoreSuccess = false ;
            currentPage -- ;
        }else{
            // After a slice the list is enabled and redrawn from mTempDataList when the strategy
            // tab is showing, and the scroll gate is re-opened.
            if(mGameList.getFooterViewsCount() > 0 ){
                mGameList.removeFooterView(mFooterView);
            }
            hasWaitProgressStrate=false;
            isNoStrategyData=false;
            isStrategyFailed=false;
            if( R.id.game_strate_btn == buttonID){
                mGameList.setClickable(true);
                mGameList.setItemsCanFocus(true);
                mGameList.setFocusable(true);
                mGameList.setEnabled(true);
                mGameDescriptionListAdapter.refreshListAdapterForStrategyResult(buttonID, mTempDataList , hasWaitProgressStrate , isNoStrategyData, isStrategyFailed);
            }
            isLoadMoreSuccess = true ;
        }
        
    }
    
    private void getTotalPage() {
        // Ceiling division: 45 items with 20 per page give (45 + 19) / 20 = 3 pages; 0 items give
        // 0 pages.
        totalCount = mStrategyDataList.size();
        totalPage = (totalCount  + pageNumber -1 ) / pageNumber ;
        PrinofenLog.debug(TAG , "totalCount:"+totalCount+"totalPage:"+totalPage);
    }
    
    private void getArtifulData() {
        // Appends one sample item 25 times to mStrategyDataList, which pages into 20 and 5.
        GameStrategyListInfo list = new GameStrategyListInfo();
        list.setmTitle("大神叫你神机妙算");
        list.setmSummary("大神叫你神机妙算大神叫你神机妙算大神叫你神机妙算大神叫你神机妙算大神叫你神机妙算大神叫你神机妙算");
        for (int i = 0; i < 25; i++) {
            mStrategyDataList.add(list);
        }
    }
    
    private void mRequestStrategyData(){
        // Cached strategy data is sliced at once; otherwise a single blank waiting row is shown
        // and the list disabled. A request is sent in both cases.
        if(mGameDescriptionListAdapter.strateList != null && mGameDescriptionListAdapter.strateList.size() > 0){
            mGameDescriptionListAdapter.strateList.clear();
        }
        if( mStrategyDataList !=null && mStrategyDataList.size() > 0 ){
            splitStrategyList();
        }else{
            PrinofenLog.debug("robin", "SEND wait progress request");
            PrinofenLog.debug("robin", "攻略请求显示");
            ArrayList<GameStrategyListInfo> siglelist = new ArrayList<GameStrategyListInfo>();
            siglelist.add(new GameStrategyListInfo());
            hasWaitProgressStrate=true;
            isNoStrategyData=false;
            isStrategyFailed=false;
            mGameList.setClickable(false);
            mGameList.setItemsCanFocus(false);
            mGameList.setFocusable(false);
            mGameList.setEnabled(false);
            mGameDescriptionListAdapter.refreshListAdapterForStrategyResult(buttonID, siglelist , hasWaitProgressStrate , isNoStrategyData, isStrategyFailed);
        }
        getStrategyData();
    }
    
    private void getStrategyData() {
        // Sends the game id and the last known version; isReturnedResult stays false until a
        // matching strategy reply arrives.
        Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_STRATEGY");
        intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", mAppId);
        intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_STRATEGY_VERSION", gameStrategyVersion);
        sendAction(intent);
        isReturnedResult = false ;
    }
    
    private void ifRequestAgain(){
        // Only requests when no ranking is cached: shows a single blank waiting row, disables the
        // list, then sends the ranking request.
        if( (mList == null || mList.size() <= 0) ){
            PrinofenLog.debug("robin", "排行榜请求显示");
            ArrayList<GameRankInfo> siglelist = new ArrayList<GameRankInfo>();
            siglelist.add(new GameRankInfo());
            hasWaitProgressRank=true;
            isRankFail=false;
            isRankNodata=false;
            isHasHead=false;
            mGameList.setClickable(false);
            mGameList.setItemsCanFocus(false);
            mGameList.setFocusable(false);
            mGameList.setEnabled(false);
            mGameDescriptionListAdapter.refreshListAdapterForRankResult(buttonID, listhead ,  siglelist, hasWaitProgressRank , isRankNodata, isRankFail, isHasHead);
            getGameRank();
        } 
    }
    
    public void getGameRank(){
        // Ranking request for the current game; its reply lands in the ACTION_GAME_RANKING branch
        // of DetailReceiver.
        Intent rankIntent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_RANKING");
        rankIntent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", mAppId);
        sendAction(rankIntent);
        isReturnedResultRank = false ;
    }
    public void getUserHeadPhoto(ArrayList<GameRankInfo> mList){
        // Sends the ranking list with the game id so the head-photo reply can be matched to the
        // current game.
        Intent headIntent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO");
        headIntent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_RANK_LIST", mList);
        headIntent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", mAppId);
        sendAction(headIntent);
    }

}
