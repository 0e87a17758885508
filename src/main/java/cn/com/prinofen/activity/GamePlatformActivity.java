/*
 * Shows a game list under a swipeable banner. Most data comes from local content-provider tables,
 * and separate logic requests refresh those tables. initData registers GameStatusReceiver, shows a
 * loading dialog and computes the page count. initUI then builds the banner header, the
 * pinned-header list and its adapter, shows cached banners and sends the banner and list requests.
 * Each list read goes through orderAndSplitApp, which refills the three mDB lists. Those lists
 * feed the three adapter lists: the uninstalled one grows ten items at a time as the user scrolls.
 * Banner images load lazily per page, and mBannerHandler applies each finished bitmap on the UI
 * thread.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.GamePlatformListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.logic.GameLogic;
import cn.com.prinofen.parse.xml.GameAppItem;
import cn.com.prinofen.parse.xml.GameAppPlayer;
import cn.com.prinofen.parse.xml.GameBannerInfo;
import cn.com.prinofen.parse.xml.GameBannerItem;
import cn.com.prinofen.parse.xml.GameListInfo;
import cn.com.prinofen.parse.xml.GamePlayers;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.store.StoreUris.AppIconType;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import cn.com.prinofen.view.BannerViewPager;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.obvalin.util.StringUtils2;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @see 游戏平台。
 * */
public class GamePlatformActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Log tag used when a banner click finds no banner items.
	 */
	private final String fTag = "GamePlatformActivity";
	
	/**
	 * Window in milliseconds inside which second-finger taps in onTouchEvent count toward three.
	 */
	private static final long CLICK_TIME_LIMIT = 1000;
	private GameStatusReceiver mGameStatusReceiver;
	
	private PinnedHeaderListView mPinnedHeaderListView;
	/**
	 * Holds the apps from the last provider read; getLocalGameList makes it the very list object
	 * returned by mGameListInfo.getApps().
	 */
	List<GameAppItem> mAllList = new ArrayList<GameAppItem>();
	/**
	 * The adapter is built around these three list objects, so they are cleared and refilled in
	 * place rather than reassigned.
	 */
	List<GameAppItem> mInstalledList = new ArrayList<GameAppItem>();
	List<GameAppItem> mNoSDKabilityList = new ArrayList<GameAppItem>();
	List<GameAppItem> mUnInstalledList = new ArrayList<GameAppItem>();  //未安装游戏
	/**
	 * Rebuilt in place by each orderAndSplitApp call; mDBUnInstalledList is what
	 * getUnInstalledList slices into pages.
	 */
	List<GameAppItem> mDBInstalledList = new ArrayList<GameAppItem>();
	List<GameAppItem> mDBUnInstalledList = new ArrayList<GameAppItem>();
	List<GameAppItem> mDBNoSDKabilityList = new ArrayList<GameAppItem>();
	List<GameAppItem> mListceshi = new ArrayList<GameAppItem>();
	
	private GameListInfo mGameListInfo;
	private GamePlatformListAdapter mGamesListAdapter;
	private TextView mNewMessageTextView;
	
	private View mFooterView;
	private View mHeaderView;
	private ImageButton mButtonMore;
	private View view;
	/** 没有数据提醒信息 */
	private View mNoDataImage;
	
	/**
	 * Pages are 1-based. The page count is the ceiling of the uninstalled count over pageSize, so
	 * 23 uninstalled games make 3 pages of 10, 10 and 3.
	 */
	private int mTotalPage = 1;
	private int mCurPage =1;
	private int pageSize = 10;
	
	/** 是否显示视图手动的加载显示的标志 */
	private boolean isDisplayFail = true;
	/**loading dialog  */
	private ProgressDialogF mLoadingProgressDialog;
	/**
	 * Auto-advances the banner pager; setBannerData replaces it on each server banner response and
	 * onDestroy cancels it.
	 */
	private Timer timer ;
	private Animation menuAnim,bgAnim;// 底部菜单动画
	private PopupWindow popupWindow;
	private LinearLayout menuView;// 菜单布局
	private View popupBackground;
	private View mTabMessage,mTabBill,mTabViP,mTabManage;
	
	
	/**
	 * Layout states passed to switchLayout, which acts only on STATE_NO_DATA and STATE_NORMAL and
	 * leaves views unchanged for the rest.
	 */
	final static public int STATE_NO_SHARE = 1;
	final static public int STATE_NO_DATA = 2;                    //显示无数据提示
	final static public int STATE_LOADING = 3;
	final static public int STATE_NORMAL = 4;                     //显示正常的列表
	final static public int STATE_ERROR = 5;
	/**
	 * Message codes for viewHandler; HANDLER_REFRESH_PUB_LIST is also the only code mBannerHandler
	 * acts on.
	 */
	private static final int HANDLER_REFRESH_PUB_LIST = 0;			//刷新列表
	private static final int HANDLER_REFRESH_FOOTER = 1;  			//刷新加载更多
	/**
	 * Message codes for mHandler.
	 */
	public final static int GET_LIST_DB_DATA = 6;					// 从数据库取游戏列表数据
	public final static int GET_BANNER_DB_DATA = 7;					// 从数据库取游戏Banner数据
	public final static int REFRASH_ADAPTER_DOWNLOAD = 8;			// 刷新Adapter
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)DebugLog.log("GamePlatformActivity-->onCreate");
		setContentView(R.layout.activity_game_platform);
		BehaviorTally.recordTrace(160080027);//记录页面页面足迹
		// initData registers the receiver before initUI sends the banner and list requests, so
		// their result broadcasts can be caught.
		initData();
		initUI();
	}
	
	@Override
	protected void onResume() {
		PrinofenLog.debug("devlog", "onResume");
		// Clearing this lets getLocalGameList reuse the cached mGameListInfo when mAllList is
		// already filled. orderAndSplitApp still rechecks each package, so a game installed while
		// paused moves to the installed group.
		isRequestBack = false;
		GameLogic.isNeedUpateProgress = true;
		// Posted rather than called, so the list rebuild runs after onResume and the superclass
		// call have finished.
		mHandler.sendEmptyMessage(GET_LIST_DB_DATA);
		if (mGamesListAdapter != null) {
			// Re-arms the adapter's download handler and redraws every row after the pause.
			mGamesListAdapter.resetDownloadHandler();
			mGamesListAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	private void initUI() {
		initWightUI();
		initTitle();
		initBannerView();
		mNoDataImage = findViewById(R.id.activity_gameplatform_no_data_image_id);
		mNoDataImage.setVisibility(View.GONE);
		mPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.pinnedHeader_listview);
		// The header is added only while the list has no adapter, because older ListView versions
		// reject addHeaderView after setAdapter.
		if (mPinnedHeaderListView.getAdapter() == null) {
			mPinnedHeaderListView.addHeaderView(mHeaderView);
		}
		// Passes the three live list objects, so later in-place refills in getLocalGameList reach
		// the adapter.
		mGamesListAdapter = new GamePlatformListAdapter(this, mInstalledList,mNoSDKabilityList,
				mUnInstalledList, mPinnedHeaderListView);
		bannerHeight = DownloadManager.getAdaptiveSize(this);
		// Picks the banner resolution code by matching the adaptive height against 410, 270 and
		// 180 divided by density and converted from dip. With density 2.0, 410/2 = 205 dip gives
		// 410 px, so a 410 px banner yields "0". Any height that matches none of the three falls
		// back to "2".
		if (bannerHeight == (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,410f/DownloadManager.getDensity(this),getResources().getDisplayMetrics())) {
			resolution = "0";
		}else if (bannerHeight == (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,270f/DownloadManager.getDensity(this),getResources().getDisplayMetrics())) {
			resolution = "1";
		}else if (bannerHeight == (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,180f/DownloadManager.getDensity(this),getResources().getDisplayMetrics())) {
			resolution = "2";
		}else {
			resolution = "2";
		}
		mBannerDir = PrinofenConfig.getGameBannerDir();
		// Must precede initHeaderView, whose dot views use these resource ids.
		setDot(R.drawable.center_banner_current_dot_icon, R.drawable.center_banner_dot_icon);
		// With null items the banner frame is hidden until banners are loaded.
		initHeaderView(null,bannerHeight);
		initFooterView();
		setFloatingLayer();
		mPinnedHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view == mHeaderView) {
					
				}else if(view == mFooterView){
					
				}
			}
		});
		mPinnedHeaderListView.setAdapter(mGamesListAdapter);
		// 从数据库拿Banner数据
		mHandler.sendEmptyMessage(GET_BANNER_DB_DATA);
		PrinofenLog.debug("GameLogic2", "send banner action to gamelogic");
		// Results come back as broadcasts to GameStatusReceiver.
		getGameBanner();
		getGameList();
		PrinofenLog.debug("GameLogic2", "send gamelist action to gamelogic");
	}
	private void initWightUI(){
		// The title bar reuses this inflated view in initTitle, so initWightUI must run first.
		view = LayoutInflater.from(this).inflate(R.layout.button_message_mark, null);
		mButtonMore = (ImageButton) view.findViewById(R.id.id_message_mark);
		mNewMessageTextView = (TextView) view.findViewById(R.id.textview_msg_count);
		mButtonMore.setBackgroundResource(R.drawable.game_go_message_center);
		mButtonMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160080117);//跳转消息页-游戏平台
				// Clears the flag so a later onCreate does not show the badge; onActivityResult
				// hides the current badge when request 100 returns.
				UserShareStore.putBoolean("GMS_SHOW_HAVE_NEW_MESSAGE", false);
				Intent messageIntent = new Intent(GamePlatformActivity.this,GameMessageActivity.class);
				startActivityForResult(messageIntent, 100);
			}
		});
		if (UserShareStore.getBoolean("GMS_SHOW_HAVE_NEW_MESSAGE", false)) {
			showNewMessageCount();
		}
	}
	/**
	 * @see初始化浮层
	 */
	private void setFloatingLayer() {
		View featureBar = LayoutInflater.from(GamePlatformActivity.this).inflate(
				R.layout.widget_list_game_section, mPinnedHeaderListView, false);
		// set pinned header view
		mPinnedHeaderListView.setPinnedHeaderView(featureBar);
		// The activity is the list's scroll listener: onScroll keeps the pinned header in step and
		// onScrollStateChanged drives paging.
		mPinnedHeaderListView.setOnScrollListener(this);
		}
	/**
	 * @see第一次显示页面时，从本地数据库获取已安装游戏列表和未安装游戏列表
	 */
	public void firstGetLocalList(){
		// Makes getLocalGameList replace all three adapter lists instead of only appending the
		// next page.
		isFirstLoadPage = true;
		mCurPage = 1;
		// getTotalPager re-queries the provider and refills the mDB lists as a side effect.
		mTotalPage = getTotalPager();
		getLocalGameList();
		PrinofenLog.debug("SSSSSSSSin firstgetlocallist", "mAllList" + mAllList+":"+mInstalledList.size()+":"+mUnInstalledList.size()+":"+mNoSDKabilityList.size());
		if (mAllList != null && mAllList.size()>0) {
			switchLayout(STATE_NORMAL);
		}else{
			switchLayout(STATE_NO_DATA);
		}
	}
	/**
	 * 同步方式初始化List 
	 */
	private void getLocalGameList(){
		// Queries the provider only when nothing is cached or a server list response has arrived;
		// otherwise the cached mGameListInfo is split again.
		if (mAllList == null || mAllList.size() <= 0 || isRequestBack) {
			mGameListInfo = getListItemFormDB();
			mAllList.clear();
		}
		// From here mAllList and mGameListInfo's app list are the same object.
		mAllList = mGameListInfo.getApps();
		//分开已安装和未安装数据库数据
		orderAndSplitApp(mGameListInfo);
			List<GameAppItem> list = getInstalledList();
			List<GameAppItem> NoSDKabilityList = getNoSDKabilityList();
			List<GameAppItem> uninstallList = getUnInstalledList(mCurPage, pageSize);
			
			if (mUnInstalledList != null) {
				// On the first page all three lists are replaced; later pages only append their
				// slice of uninstalled games. With 23 uninstalled games, page 1 adds items 0-9,
				// page 2 adds 10-19 and page 3 adds 20-22.
				if (isFirstLoadPage) {//第一次次进行请求时，清除内容补空指针异常
					isFirstLoadPage = false;
					mUnInstalledList.clear();
					mInstalledList.clear();
					mNoSDKabilityList.clear();
					mInstalledList.addAll(list);
					mNoSDKabilityList.addAll(NoSDKabilityList);
				}
				// Marks this page as loaded, so mCurPage keeps the value onScrollStateChanged gave
				// it.
				isLoadSuccess = true;
				mUnInstalledList.addAll(uninstallList);
			}
			if (!isLoadSuccess) {
				isLoadSuccess = false;
				mCurPage--;
			}
			if (viewHandler != null) {
				// Clears the loading flag before queuing the list refresh and then the footer
				// update, which run in that order on the UI thread.
				isLoadingData = false;
				viewHandler.sendEmptyMessage(HANDLER_REFRESH_PUB_LIST);
				viewHandler.sendEmptyMessage(HANDLER_REFRESH_FOOTER);
			}
		}
	/**
	 * @see获取不支持SDK的游戏列表
	 */
	private List<GameAppItem> getNoSDKabilityList() {
		// Returns the live mDB list, not a copy; callers copy it with addAll before the next
		// orderAndSplitApp clears it.
		return mDBNoSDKabilityList;
	}
	/**
	 * @see获取已安装游戏列表
	 */
	public List<GameAppItem> getInstalledList() {
		return mDBInstalledList;

	}
	/**
	 * @see获取游戏Banner
	 */
	public void getGameBanner() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_BANNER");
		// resolution is set in initUI before this call; the logic layer receives it as the banner
		// resolution extra.
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BANNER_RESOLUTION", resolution);
		sendAction(intent);
	}
	/**
	 * @see获取游戏列表列表
	 */
	public void getGameList() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_LIST");
		sendAction(intent);
	}
	/**
	 * @see获取未安装列表
	 */
	public List<GameAppItem> getUnInstalledList(int page,int pageSize) {
        // Slices one page from mDBUnInstalledList, and an empty source gives an empty list. Pages
        // before the last take a full pageSize slice and the last takes the remainder. With 23
        // items and pageSize 10, page 2 gives subList(10, 20) and page 3 gives subList(20, 23).
        // Callers keep page within 1 to mTotalPage, and the result is a view of the source list.
        List<GameAppItem> list = new ArrayList<GameAppItem>();
        if (mDBUnInstalledList.size()>0) {
            if (page < ((mDBUnInstalledList.size()+pageSize-1)/pageSize)) {
                list = mDBUnInstalledList.subList((page-1)*pageSize, (page*pageSize));
            }else{
                list = mDBUnInstalledList.subList((page-1)*pageSize,mDBUnInstalledList.size());
            }
        }
        return list;
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		getgift();
		// Resets the unread game-center count and both flags, as the two back paths do.
		PrinofenBesideChannel.getChannelInstance().updateGameCenterUnreadNoticeCount(0);
		UserShareStore.putBoolean("GMS_NEED_UPDATE", false);// 服务到客户端需要更新游戏中心信息的flag
		UserShareStore.putBoolean("GMS_HAVE_NEW_MESSAGE", false);// 游戏平台有新消息
		isFristLoading = true;// 是否是第一次加载该页面
		isRequestBack = false;
		mLoadingProgressDialog = new ProgressDialogF(this);
		mLoadingProgressDialog.setMessage(R.string.loading);
		// Stays up until the list broadcast arrives, whatever its result code.
		mLoadingProgressDialog.show();
		// Runs before any view exists; it only reads the provider and fills the mDB lists.
		mTotalPage = getTotalPager();
		mGameStatusReceiver = new GameStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_RECEIVER_ACTION");
		intentFilter.addAction("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_UPDATE_ACTION");
		intentFilter.addAction("cn.com.prinofen.GamePlatform.NOTICE_STATUS_ACTION");
		intentFilter.addAction("cn.com.prinofen.GamePlatform.GAME_HOT_POINT_STATUS_RECEIVER_ACTION");
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_BANNER");
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_LIST");
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_PLAYERS");
		intentFilter.addAction("DOWNLOAD_EXTRA_STATUS");
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_NEW_MESSAGE");
		intentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_REDMARK_UPDATE");
		// Paired with unregisterReceiver in onDestroy.
		AppReceivers.register(this, mGameStatusReceiver, intentFilter);
		
	}
	
	/**
	 * 获取游戏礼包
	 */
	private void getgift() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_GIFT");
		sendAction(intent);
	}
	
	/**
	 * @see初始化view	
	 */
	private void initTitle() {
		// 设置title
		setTitle(R.string.activity_game_platform);
		setTitleDrawable(null);
		// Puts the message button from initWightUI into the title bar.
		requestWindowTitle(true, view);
	}
	/**
	 * @see初始化bannerview
	 */
	private void initBannerView(){
		layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The header layout holds the banner pager, the dot bar, the frame that sizes them and
		// four tab buttons.
		View header = layoutInflater.inflate(R.layout.widget_banner_head_image, null);
		viewPager = (BannerViewPager)header.findViewById(R.id.banner_viewpager);
		bannerPointBar = (LinearLayout)header.findViewById(R.id.banner_point_bar);
		frameLayout = (FrameLayout) header.findViewById(R.id.banner_frame_main);
		mTabMessage = header.findViewById(R.id.game_paltform_tab_gift);
		mTabMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160080118);//游戏中心-点击‘礼包’
				Intent intent = new Intent(GamePlatformActivity.this, GameAllGiftsPackageListActivity.class);
				startActivity(intent);
			}
		});
		mTabBill = header.findViewById(R.id.game_paltform_tab_bill);
		mTabBill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160080119);//游戏中心-点击‘朋友账单’
				Intent intent = new Intent(GamePlatformActivity.this, GameFriendsBillActivity.class);
				startActivity(intent);
			}
		});
		mTabViP = header.findViewById(R.id.game_paltform_tab_vip);
		mTabViP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GamePlatformActivity.this, GameVipOnlyActivity.class);
				startActivity(intent);
			}
		});
		mTabManage = header.findViewById(R.id.game_paltform_tab_manage);
		mTabManage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160080120);//游戏中心-点击‘管理’
				Intent intent = new Intent(GamePlatformActivity.this, GameManageActivity.class);
				startActivity(intent);
			}
		});
		// initUI adds this header to the list before setting the adapter.
		mHeaderView = header;
		
		// Advances one page per tick and wraps from the last page back to 0, so with 3 pages the
		// sequence is 0, 1, 2, 0. It does nothing before any banner has been built.
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				if (pageDatas == null)
					return;
				int position = viewPager.getCurrentItem();
				if (position == pageDatas.size() - 1)
					position = 0;
				else
					position++;
				viewPager.setCurrentItem(position);
			}
		};
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with manual swipes as well as timer ticks.
				draw_Point(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	/**
	 * @see显示bannerview
	 */
	private void setBannerData(ArrayList<GameBannerItem> bannerItems,int fromLogic){
		// fromLogic is 1 when called after a 200 banner response and 0 for the cached read through
		// mHandler. Only the server path starts the auto-advance timer. Null items give height 0
		// and a hidden frame.
		hasBanner = false;
		if (bannerItems != null) {
			initHeaderView(bannerItems,bannerHeight);
			hasBanner = true;
		}else{
			initHeaderView(bannerItems, 0);
		}
		
		if (hasBanner && fromLogic == 1) {
			if (timer != null) {
				// Cancels any previous timer so only one ticks. Timer(true) runs on a daemon
				// thread, first after 5000 ms and then every 5000 ms. Each tick posts
				// timerRunnable to the UI thread, because the pager must be changed there.
				timer.cancel();
			}
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					GamePlatformActivity.this.runOnUiThread(timerRunnable);
				}
			}, 5000, 5000);
		}
	}
	/**
	 * @see 从数据库获取game banner
	 */
	public GameBannerInfo getGameBannerInfoFormDb() {
		// Builds one item per banner row in provider order and closes the cursor. An empty table
		// or null cursor gives an info with no items.
		GameBannerInfo gameInfo = new GameBannerInfo();
		Cursor cursor = getContentResolver().query(StoreUris.bannerUri,
				null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GameBannerItem item = new GameBannerItem();
				item.setId(cursor.getString(cursor.getColumnIndex("_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setImage(cursor.getString(cursor.getColumnIndex("image_url")));
				item.setTarget(cursor.getString(cursor.getColumnIndex("target")));
				item.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				item.setRedirectType(cursor.getString(cursor.getColumnIndex("redirectType")));
				item.setDepPosition(cursor.getString(cursor.getColumnIndex("bannber_descr")));
				item.setLauncher(cursor.getString(cursor.getColumnIndex("app_launch")));
				item.setStatisticsid(cursor.getString(cursor.getColumnIndex("statisticsid")));
				item.setAuthentication(cursor.getInt(cursor.getColumnIndex("authentication")));
				item.setDomain(cursor.getString(cursor.getColumnIndex("domain")));
				gameInfo.getItems().add(item);
			}
			cursor.close();
		}
		return gameInfo;
	}
	
	public void setDot(int dot_focus_resId,int dot_normal_resId){
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
	}
	
	/**
	 * Resets every dot to normal and highlights id, which must be below the dot count; before any
	 * banner is built imageViews is null and nothing happens.
	 */
	private void draw_Point(int id){
		if (imageViews != null) {
			for (int i = 0; i < imageViews.size(); i++) {
				imageViews.get(i).setImageResource(dot_normal_resId);
			}
			imageViews.get(id).setImageResource(dot_focus_resId);
		}
	}
	/**
	 * @see初始化 footview
	 */
	private void initFooterView() {
		// Inflated once. The second setText replaces the first, so the footer shows the loading
		// text with its progress bar; scrolling and viewHandler toggle its visibility.
		mFooterView = LayoutInflater.from(this).inflate(R.layout.item_game_footer_center, null);
		mFooterView.setClickable(false);
		((TextView) (mFooterView.findViewById(R.id.textview_smsbible_footerview_loading))).setText(
				getResources().getString(R.string.activity_smsbible_loadfail));
		
		((TextView) (mFooterView.findViewById(R.id.textview_smsbible_footerview_loading))).setText(
				getResources().getString(R.string.activity_smsbible_loading));
		mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading)
		.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds one placeholder ImageView per banner and one dot per page, each with margins of 10
	 * and a right margin of 28 on the last. A single banner hides its dot. The frame gets the
	 * given height and a new ViewPagerAdapter, and dot 0 is highlighted. With no banners the frame
	 * is hidden.
	 */
	public void initHeaderView(ArrayList<GameBannerItem> bannerItems,int height){
		ImageView view;
		int size = 0;
		if (bannerItems != null) {
			size = bannerItems.size();
		}
		pageDatas = new ArrayList<ImageView>();
		if (size > 0) {
			frameLayout.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < size; i++) {
				view= new ImageView(this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.game_center_banner_default));
				pageDatas.add(view);
			}
			imageViews = new ArrayList<ImageView>();
			// The method runs for cached banners and again for server banners, so the old dots are
			// removed first.
			if (bannerPointBar.getChildCount() > 0) {
				bannerPointBar.removeAllViews();
			}
			for (int i = 0; i < pageDatas.size(); i++) {
				view = new ImageView(this);
				view.setBackgroundResource(dot_normal_resId);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				params.leftMargin = 10;
				params.rightMargin = 10;
				if (i == pageDatas.size() - 1) {
					params.rightMargin = 28;
				}
				bannerPointBar.addView(view, params);
				imageViews.add(view);
			}
			if (pageDatas.size() == 1) {
				imageViews.get(0).setVisibility(View.GONE);
			}
			ViewGroup.LayoutParams l = frameLayout.getLayoutParams();
			l.height = height;
			frameLayout.setLayoutParams(l);
			viewPager.setAdapter(new ViewPagerAdapter(pageDatas,bannerItems));
			draw_Point(0);
		}else{
			frameLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * 点击图片响应事件
     * */
	private void onPagerClick(int position,ArrayList<GameBannerItem> bannerItems) {
		if (bannerItems != null && bannerItems.size() > 0) {
			GameBannerItem bannerItem = bannerItems.get(position);
			BehaviorTally.recordTrace(160080028);//游戏中心-点击banner
			BehaviorTally.recordPageTraceWithPage("002",bannerItem.getStatisticsid(),"001",160090001);//点击banner的统计 
			final int authentication = bannerItem.getAuthentication();
			String domain = bannerItem.getDomain();
			String redirectType = bannerItem.getRedirectType();
			String target = bannerItem.getTarget();
			String title = bannerItem.getTitle();
			if (TextUtils.isEmpty(redirectType)) {
				redirectType = "3";
			}
			String launch = bannerItems.get(position).getLauncher();
			if (redirectType.equals("1")) {
				// Type 1 needs a non-empty target; type 2 needs a launch package name.
				if (!TextUtils.isEmpty(bannerItem.getTarget())) {
					Intent bannerIntent = new Intent(this,AmsBrowserActivity.class);
					if (authentication == 1 && isHostInDomain(target, domain)) {
						bannerIntent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
						bannerIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", target+ ((target.contains("?")) ? "&c=" : "?c=")
								+ URLEncoder.encode(getC(domain)));
						bannerIntent.putExtra("action_forward_flag", false);
					}else {
						bannerIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", bannerItem.getTarget());
						bannerIntent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", bannerItem.getTitle());
						bannerIntent.putExtra("action_forward_flag", false);
					}
					startActivity(bannerIntent);
				}
			}else if (redirectType.equals("2")) {
				if (!StringUtils2.isEmpty(launch)) {
					if (DownloadManager.isPackageInstalled(launch, GamePlatformActivity.this)) {
						DownloadManager.launchApp(launch, this); 
					}else{
						// The description screen receives only the app id taken from target and
						// subject 1.
						GameAppItem item = new GameAppItem();
						item.setAppId(bannerItem.getTarget());
						item.setSubject(1);
					    Intent intent = new Intent(this, GameDescriptionActivity.class);
					    intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO", item);
					    startActivity(intent);
					}
				}
			}else if (redirectType.equals("3")) {
				if (authentication == 1 && isHostInDomain(target, domain)) {
					DownloadManager.openUrl(target+((target.contains("?"))?"&c=":"?c=") + URLEncoder.encode(getC(domain)), this);
				}else {
					DownloadManager.openUrl(target, this);
				}
				
				
			}
		} else {
			PrinofenLog.debug(fTag, "bannerItems = " + bannerItems);
		}
	}
	public void onLoadImage(ImageView view,int position,ArrayList<GameBannerItem> bannerItems) {
		if (bannerItems != null) {
			GameBannerItem item = bannerItems.get(position);
			if ((item.getBannerImage() == null && item.getState() == GameBannerItem.STATE.init) || item.getState() == GameBannerItem.STATE.failed)
			{
				String bannerImageUrl = item.getImage();
				if (bannerImageUrl != null && bannerImageUrl.startsWith("http://")) {
					String fileName = bannerImageUrl.substring(bannerImageUrl.lastIndexOf("/")+1);
					ImageDisplayOptions options = new ImageDisplayOptions();
					options.key = mBannerDir.getAbsolutePath();
					options.url = fileName;
					options.maxHeight = 270;
					options.asBackground = false;
					options.enabled = false;
					options.loadingResId = 800;
					options.processor = null;
					// On success the bitmap goes onto the item, and when existMap holds no entry
					// for the position the view is recorded in viewMap. The bitmap is then applied
					// through mBannerHandler on the UI thread.
					options.listener = new ImageLoadingListener2() {

						@Override
						public void onLoadingStarted(String uri, View view) {
						}

						@Override
						public void onLoadingFailed(String uri, View view, String message) {
							bannerItems.get(position).setState(GameBannerItem.STATE.failed);
						}

						@Override
						public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
							bannerItems.get(position).setBannerImage(bitmap);
							bannerItems.get(position).setState(GameBannerItem.STATE.loaded);
							if (existMap.get(position) == null) {
								viewMap.put(position, (ImageView) view);
								Message message = new Message();
								message.obj = bannerItems;
								message.arg1 = position;
								message.what = HANDLER_REFRESH_PUB_LIST;
								mBannerHandler.sendMessage(message);
							}
						}

						@Override
						public void onLoadingProgressChanged(int total, int current) {
						}
					};
					bannerItems.get(position).setState(GameBannerItem.STATE.loading);
					ImageDisplayer.displayImage(this,bannerImageUrl, view, options, R.drawable.game_center_banner_default);
				}
			}else{
				Message message = mBannerHandler.obtainMessage(HANDLER_REFRESH_PUB_LIST, position, 0, bannerItems);
				mBannerHandler.sendMessage(message);
			}
		}
	}
	private static boolean isHostInDomain(String url, String domain) {
		// An empty url or domain, or a URL without a host, never matches.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		// Matches the domain itself or any subdomain, ignoring case, and only at a dot boundary.
		// With domain "prinofen.com.cn", "a.prinofen.com.cn" matches but "xfetion.com.cn" does not.
		return host.equals(d) || host.endsWith("." + d);
	}
	/**
	 * Returns the stored value for an exact domain match and an empty string for any other domain.
	 * A subdomain that passed isHostInDomain therefore gets "". Callers reach it only after
	 * isHostInDomain returned true, so domain is non-empty.
	 */
	private String getC(String domain){
		String string = "";
		if (domain.equals("prinofen.com.cn")) {
			string = UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
		}else if (domain.equals("turn.prinofen.com.cn")) {
			string = UserShareStore.getString("TURN_CREDENTIAL", "");
		}else if(domain.equals("epay.feixin.10086.cn")){
			string = UserShareStore.getString("EPAY_CREDENTIAL", "");
		}
         else if(domain.equals("127.0.0.3")){
			string = UserShareStore.getString("MCLOUD_CREDENTIAL", "");
		}
         else if(domain.equals("shequ.10086.cn")){
        	 string = UserShareStore.getString("MICROBLOG_CREDENTIAL", "");
		}else if(domain.equals("m161.com.cn")){
			string = UserShareStore.getString("TONGCHUANG_CREDENTIAL", "");
		}else if(domain.equals("www.ikuwa.cn")){
			string = UserShareStore.getString("EMTION_SHOP", "");
		}
		else if(domain.equals("caiyun.10086.cn")){
			string = UserShareStore.getString("CAIYUN_CREDENTIAL", "");
		}
		return string;
	}
	/**
	 * 根据不同的状态进行视图初始化
	 * 
	 * @param layout_state
	 */
	private void switchLayout(int layout_state) {
		PrinofenLog.debug("GamePlatformActivity", "switchLayout(" + layout_state + ")");
		switch (layout_state) {
		case STATE_NO_DATA:
			// During the first load the no-data image stays hidden, so an empty cache does not
			// flash the notice before the server list arrives; the list receiver clears
			// isFristLoading first.
			if (isFristLoading) {
				mNoDataImage.setVisibility(View.GONE);
			} else {
				mNoDataImage.setVisibility(View.VISIBLE);
			}
			mPinnedHeaderListView.setVisibility(View.GONE);
			break;
		case STATE_NORMAL:
			mNoDataImage.setVisibility(View.GONE);
			isDisplayFail = false;
			mPinnedHeaderListView.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Dismisses only a dialog that exists and is showing.
	 */
	private void dimissProgressDiaog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 标题按钮点击事件
	 */
	@Override
	protected void onTitleBackPressed() {
		PrinofenBesideChannel.getChannelInstance().updateGameCenterUnreadNoticeCount(0);
		UserShareStore.putBoolean("GMS_NEED_UPDATE", false);// 服务到客户端需要更新游戏中心信息的flag
		UserShareStore.putBoolean("GMS_HAVE_NEW_MESSAGE", false);// 游戏平台有新消息
		super.onTitleBackPressed();
	}
	
	private long mFirstClickTime = 0;
	private int mClickCount = 0;
	/**
	 * Counts second-finger down events. A tap more than 1000 ms after the first starts a new count
	 * of 1. Taps at 0, 400 and 900 ms reach 3, which resets both counters.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		
		// Logic for count three click
		if (pointerCount == 2) {
			long now = System.currentTimeMillis();
			if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
				PrinofenLog.debug("BesidePersonActivity", "==count==onTouchEvent===start======mClickCount="
						+ mClickCount + "=mFirstClickTime==" + mFirstClickTime + "=time="
						+ (now - mFirstClickTime));
				if (mFirstClickTime == 0 || (now - mFirstClickTime > CLICK_TIME_LIMIT)) {
					mClickCount = 1;
					mFirstClickTime = now;
				} else {
					mClickCount++;
				}
				PrinofenLog.debug("BesidePersonActivity", "==count==onTouchEvent===end======mClickCount="
						+ mClickCount + "=mFirstClickTime==" + mFirstClickTime + "=currentTime="
						+ now);
				if (mClickCount == 3) {
					mClickCount = 0;
					mFirstClickTime = 0;
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer here stops ticks from posting timerRunnable to a destroyed
		// activity.
		super.onDestroy();
		if (mGameStatusReceiver != null) {
			unregisterReceiver(mGameStatusReceiver);
			mGameStatusReceiver = null;
		}
		if (mGamesListAdapter != null) {
			mGamesListAdapter = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(DebugLog.enabled) DebugLog.log("GamePlatformActivity-->onDestroy");
	}
	/**
	 * @see获取游戏玩家
	 */
	public void getGamePlayers(ArrayList<GameAppItem> apps){
			Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_PLAYERS");
			StringBuilder buff = new StringBuilder();
			for (int i = 0; i < apps.size(); i++) {
				buff.append(apps.get(i).getAppId());
				if (i != (apps.size()-1)) {
					buff.append(",");
				}
			}
			intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", buff.toString());
			sendAction(intent);
	}
	/**
	 * @see游戏状态广播接收者
	 */
	private class GameStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on action; each branch handles one of the actions registered in initData.
			if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_BANNER".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				int result = bundle.getInt("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BANNER_RESULT_CODE");
				// Only a 200 result refreshes the banner, and the rows are read back from the
				// provider, not from the intent.
				if (result == 200) {
					GameBannerInfo gameBannerInfo = new GameBannerInfo();
					gameBannerInfo = getGameBannerInfoFormDb();
					setBannerData(gameBannerInfo.getItems(), 1);
				}
			}else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_LIST".equals(intent.getAction())) {
				dimissProgressDiaog(mLoadingProgressDialog);
				Bundle bundle = intent.getExtras();
				int result = bundle.getInt("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_LIST_RESULT_CODE");
				// isRequestBack forces a fresh provider read, and clearing isFristLoading lets the
				// no-data image show for an empty list.
				isRequestBack = true;
				isFristLoading = false;
				firstGetLocalList();
				// The cast holds because mAllList is the ArrayList returned by getApps.
				getGamePlayers((ArrayList<GameAppItem>) mAllList);
			}else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_PLAYERS".equals(intent.getAction())) {
				GamePlayers gamePlayers = (GamePlayers) intent.getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_PLAYERS_INFO");
				if (gamePlayers != null) {
					List<GameAppPlayer> list = gamePlayers.getList();
					if (list != null) {
						for (GameAppPlayer item : list) {
							// Sets each player entry, then redraws once.
							mGamesListAdapter.setPlayer(item);
						}
						mGamesListAdapter.notifyDataSetChanged();
					}
				}
			}else if("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_RECEIVER_ACTION".equals(intent.getAction())){
				// This action carries the status as an int under the same key the update action
				// uses for a String.
				int downloadStatus = intent.getIntExtra("DOWNLOAD_EXTRA_STATUS",0);
				Bundle bundle = intent.getExtras();
				mGamesListAdapter.mDownloadProgressCallBack.finish(bundle, downloadStatus);
			}else if("cn.com.prinofen.GamePlatform.DOWNLOAD_STATUS_UPDATE_ACTION".equals(intent.getAction())){
				String status = intent.getStringExtra("DOWNLOAD_EXTRA_STATUS");
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String id = bundle.getString("DOWNLOAD_PROGRESS_ID");//有可能是null
					String appId = bundle.getString("DOWNLOAD_PROGRESS_APP_ID");
					mGamesListAdapter.updateStatus(id, appId, status);
				}
			}else if("cn.com.prinofen.GamePlatform.NOTICE_STATUS_ACTION".equals(intent.getAction())){
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String gameId = bundle.getString("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID");
					String images = bundle.getString("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_APP_IMAGES");
					String appDesc = bundle.getString("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_APP_DESC");
					mGamesListAdapter.updateNotice(gameId,images,appDesc);
				}
			
			}else if ("cn.com.prinofen.GamePlatform.GAME_HOT_POINT_STATUS_RECEIVER_ACTION".equals(intent.getAction())) {
				
			}else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_NEW_MESSAGE".equals(intent.getAction())) {
				showNewMessageCount();
			}
		}
	}
	/**
	 * Shows the unread count on the badge, or hides it when there are none.
	 */
	private void showNewMessageCount() {
		if (queryLocalNewMsg() > 0) {
			mNewMessageTextView.setText(String.valueOf(queryLocalNewMsg()));
			mNewMessageTextView.setVisibility(View.VISIBLE);
		} else {
			mNewMessageTextView.setVisibility(View.GONE);
		}
	}
	/**
	 * Counts message rows whose markread equals "0"; a null cursor gives 0.
	 */
	private int queryLocalNewMsg() {
		int result;
		// 查询所有未读消息
		String[] selectArgs = {"0"};
		String name = "markread =?";
		Cursor cursor = getContentResolver().query(StoreUris.gameMessageUri, null, name,selectArgs, null);
		if (cursor != null) {
			result = cursor.getCount();
			cursor.close();
		} else {
			return 0;
		}
		return result;
	}
	/**
	 * 刷新红点。
	 * mAllList中有notice的item时，未读数设为1并刷新列表，否则设为0。
	 */
	private void updateRedPoint() {
		// Leaves the unread count unchanged when there are no apps, and stops at the first app
		// with a notice.
		if(mAllList == null || mAllList.isEmpty()){
			return;
		}
		PrinofenBesideChannel channel = PrinofenBesideChannel.getChannelInstance();
		boolean hasNotice = false;
		for(GameAppItem item : mAllList){
			if(item.getNotice() > 0){
				hasNotice = true;
				channel.updateGameCenterUnreadNoticeCount(1);
				mGamesListAdapter.refreshListAdapter(mInstalledList,mNoSDKabilityList,mUnInstalledList);
				break;
			}
		}
		if(!hasNotice)	{
			channel.updateGameCenterUnreadNoticeCount(0);
			
		}
	}
	/**
	 * @see 从数据库获取总页面数
	 */
	public int getTotalPager(){
		orderAndSplitApp(getListItemFormDB());
		int page = 0;
		page = (mDBUnInstalledList.size()+pageSize-1)/pageSize;
		return page;
	}
	/**
	 * @see排序app两个list
	 */
	public void orderAndSplitApp(GameListInfo gameListInfo){
		ArrayList<GameAppItem> items = gameListInfo.getApps();
		List<GameAppItem> Installedlist = new ArrayList<GameAppItem>();
		List<GameAppItem> GameCenterlist = new ArrayList<GameAppItem>();
		List<GameAppItem> uninstallList = new ArrayList<GameAppItem>();
		List<GameAppItem> NoSDKabilityList = new ArrayList<GameAppItem>();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				GameAppItem item = items.get(i);
				if (item.getType() == 2) {
					GameCenterlist.add(item);
				}else {
					if (DownloadManager.isPackageInstalled(item.getLaunch(), this)) {
						Installedlist.add(item);
					}else {
						if (item.getisSDKability() == 0) {
							NoSDKabilityList.add(item);
						}else {
							uninstallList.add(item);
						}
					}
				}
			}
		}
		// Only the installed non-type-2 items are sorted; the rest keep provider order.
		Collections.sort(Installedlist, new SortByTime());
		if (mDBInstalledList.size()>0) {
			mDBInstalledList.clear();
		}
		mDBInstalledList.addAll(GameCenterlist);
		mDBInstalledList.addAll(Installedlist);
		if (mDBNoSDKabilityList.size()>0) {
			mDBNoSDKabilityList.clear();
		}
		mDBNoSDKabilityList.addAll(NoSDKabilityList);
		if (mDBUnInstalledList.size()>0) {
			mDBUnInstalledList.clear();
		}
		mDBUnInstalledList.addAll(uninstallList);
	}
	/**
	 * @see排序时间
	 */
     class SortByTime implements Comparator {  
         @Override
         public int compare(Object o1, Object o2) {  
             GameAppItem s1 = (GameAppItem) o1;  
             GameAppItem s2 = (GameAppItem) o2;  
             if (s1.getTime().compareTo(s2.getTime()) < 0) {  
                 return 1;  
             } else if (s1.getTime().compareTo(s2.getTime()) == 0) {  
                 return 0;  
             } else {  
                 return -1;  
             }  
         }  
     }
	/**
	 * @see 从离线数据库获取列表数据
	 */
	public GameListInfo getListItemFormDB(){
		GameListInfo  gameInfo = new GameListInfo();
		String[] selectArgs = {"0","1"};
		String name = "app_status =? and subject_type !=? ";
		Cursor cursor = getContentResolver().query(StoreUris.gameAppUri,
				null, name, selectArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GameAppItem item = new GameAppItem();
				item.setId(cursor.getString(cursor.getColumnIndex("_id")));
				item.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
				item.setName(cursor.getString(cursor.getColumnIndex("app_name")));
				item.setType(cursor.getInt(cursor.getColumnIndex("app_type")));
				item.setLaunch(cursor.getString(cursor.getColumnIndex("app_launch")));
				item.setDesc(cursor.getString(cursor.getColumnIndex("app_descr")));
				item.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				item.setNotice(cursor.getInt(cursor.getColumnIndex("notice_type")));
				item.setImages(cursor.getString(cursor.getColumnIndex("images")));
				item.setDetail_desc(cursor.getString(cursor.getColumnIndex("desc")));
				item.setPlayers(cursor.getString(cursor.getColumnIndex("players")));
				item.setPlayersNum(cursor.getInt(cursor.getColumnIndex("playersnum")));
				item.setInit(cursor.getInt(cursor.getColumnIndex("init")));
				item.setStatus("0");//为下载先初始化该状态
				item.setTime(cursor.getString(cursor.getColumnIndex("time")));
				item.setStatisticsid(cursor.getString(cursor.getColumnIndex("statisticsid")));
				item.setisSDKability(cursor.getInt(cursor.getColumnIndex("isNestSdk")));
				String[] appId = {item.getAppId()};
				String annexSelection = "app_id =? ";
				Cursor annexCursor = getContentResolver().query(StoreUris.gameAnnexUri,
						null, annexSelection, appId, null);
				if (annexCursor != null) {
					while (annexCursor.moveToNext()) {
						int anneXName = annexCursor.getInt(annexCursor.getColumnIndex("annex_name"));
						String anneXUrl = annexCursor.getString(annexCursor.getColumnIndex("annex_url"));
						if(anneXName == AppIconType.app_url.getCode()){
							item.setAppUrl(anneXUrl);
						}else if (anneXName == AppIconType.icon.getCode()) {
							item.setIcon(anneXUrl);
						}else if (anneXName == AppIconType.middleIcon.getCode()) {
							item.setMiddleIcon(anneXUrl);
						}else if (anneXName == AppIconType.hightIcon.getCode()) {
							item.setHightIcon(anneXUrl);
						}else if (anneXName == AppIconType.homeIcon.getCode()){
							item.setHomeIcon(anneXUrl);
						}
					}
					annexCursor.close();
				}
			gameInfo.addAppItem(item);	
			}
			cursor.close();
		}
		return gameInfo;
	}
	/**
	 * Placeholder page views, one per banner, built by initHeaderView and reused by the pager
	 * adapter.
	 */
	private ArrayList<ImageView> pageDatas;
	//底部小圆点图片
	private ArrayList<ImageView> imageViews;
	//Activity布局加载器
	private LayoutInflater layoutInflater;
	//广告自动翻页
	public Runnable timerRunnable;
	//广告布局
	private BannerViewPager viewPager;
	private LinearLayout bannerPointBar;
	private FrameLayout frameLayout;
	//小圆点图片的资源id
	private int dot_focus_resId,dot_normal_resId;
	/** 图片的缓存路径 */
	public File mBannerDir;
	/**
	 * viewMap maps a page position to its view so mBannerHandler can apply the loaded bitmap;
	 * onLoadImage checks existMap before recording.
	 */
	HashMap<Integer, ImageView> viewMap = new HashMap<>();
	HashMap<Integer, Integer> existMap = new HashMap<>();
	/**
	 * Created on the main thread, so its messages run there. The bitmap is applied only when the
	 * item has one and a view is recorded for that position.
	 */
	Handler mBannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_REFRESH_PUB_LIST) {
				int position = msg.arg1;
				ArrayList<GameBannerItem> bannerItems = (ArrayList<GameBannerItem>) msg.obj;
				if (bannerItems.size() > 0 && bannerItems.get(position).getBannerImage() != null
						&& viewMap.get(position) != null) {
					viewMap.get(position).setImageBitmap(bannerItems.get(position).getBannerImage());
				}
			}
		}
	};
	private String resolution;
	private int bannerHeight = 0;
	private boolean hasBanner = false;
	
	/**
	 * Pages are the prebuilt views, so reinstantiating a position reuses the same ImageView.
	 * instantiateItem attaches a click listener that captures the position and asks onLoadImage
	 * for that page's image.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		//界面列表
		private List<ImageView> views;
		private ArrayList<GameBannerItem> bannerItems;
		public ViewPagerAdapter(List<ImageView> views,ArrayList<GameBannerItem> bannerItems) {
			this.views = views;
			this.bannerItems = bannerItems;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			// One page per placeholder view; a null list gives no pages.
			if (null != views) { return views.size(); }
			return 0;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			views.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPagerClick(position,bannerItems);
				}
			});
			onLoadImage(views.get(position), position,bannerItems);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	/** 请求是否成功 */
	private boolean isRequestBack = false;
	/** 是否是第一次加载数据　*/
	private boolean isFristLoading = false;
	/**
	 * GET_BANNER_DB_DATA shows cached banners without starting the timer, GET_LIST_DB_DATA
	 * rebuilds the list from the provider, and REFRASH_ADAPTER_DOWNLOAD re-arms and redraws the
	 * adapter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_BANNER_DB_DATA:
				GameBannerInfo gameBannerInfo = getGameBannerInfoFormDb();
				setBannerData(gameBannerInfo.getItems(), 0);
				break;
			case GET_LIST_DB_DATA:
				firstGetLocalList();
				break;
			case REFRASH_ADAPTER_DOWNLOAD:
				mGamesListAdapter.resetDownloadHandler();
				mGamesListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	private boolean isFirstLoadPage;
	
	/**
	 * 数据显示Handler
	 * */
	private Handler viewHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case HANDLER_REFRESH_PUB_LIST:
					if (mGamesListAdapter != null) {
						mGamesListAdapter.refreshListAdapter(mInstalledList,mNoSDKabilityList,mUnInstalledList);
					}
					break;
				case HANDLER_REFRESH_FOOTER:
						// On the last page the footer is removed. Otherwise it is added once,
						// hidden, and only when there is more than one page. With 3 pages, page 1
						// adds it and page 3 removes it.
						if (mCurPage == mTotalPage) {
							if(mPinnedHeaderListView.getFooterViewsCount() > 0){
								mPinnedHeaderListView.removeFooterView(mFooterView);
								}
						}else {
							if(mPinnedHeaderListView.getFooterViewsCount() == 0){	
								if (mTotalPage != 1) {
									mPinnedHeaderListView.addFooterView(mFooterView);
								}
								mFooterView.setVisibility(View.GONE);
								// Setting the adapter again lets the list wrap it together with
								// the newly added footer.
								mPinnedHeaderListView.setAdapter(mGamesListAdapter);
							}
						}
					break;
				default:
					break;
				}
			};
	};
	
	private boolean isLoadingData;
	private boolean isLoadSuccess;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Ignores scroll events while a page is loading. While scrolling with pages left the
		// footer is shown. When the scroll comes to rest on the last row, the page counter
		// advances and the next slice is appended synchronously. State 0 is the idle state. The
		// last-row test uses the list's wrapped adapter, whose count includes header and footer
		// views.
		if (!isLoadingData) {
			boolean isScrollIdle = (scrollState == 0);
			boolean isLastItem = (view.getLastVisiblePosition() == (view
					.getAdapter().getCount() - 1));
			if (!isScrollIdle && mCurPage < mTotalPage) {
				mFooterView.setVisibility(View.VISIBLE);

			}
			if (isScrollIdle && isLastItem) {
				if (mCurPage < mTotalPage) {
					mFooterView.setVisibility(View.VISIBLE);
					mCurPage++;
					isLoadSuccess = false;
					getLocalGameList();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		switch (view.getId()) {
		case R.id.pinnedHeader_listview:
			// Lets the pinned header follow the first visible row.
			mPinnedHeaderListView.onPinnedHeaderScroll(firstVisibleItem);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the message screen started from the title button; the badge is hidden
		// whatever the result code.
		if (requestCode == 100) {
			mNewMessageTextView.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the same count and flags as the title back button, then falls
		// through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 PrinofenBesideChannel.getChannelInstance().updateGameCenterUnreadNoticeCount(0);
				UserShareStore.putBoolean("GMS_NEED_UPDATE", false);// 服务到客户端需要更新游戏中心信息的flag
				UserShareStore.putBoolean("GMS_HAVE_NEW_MESSAGE", false);// 游戏平台有新消息
		}
		return super.onKeyDown(keyCode, event);
	}
}
