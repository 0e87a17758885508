/*
 * Builds an emoticon panel: a horizontal strip of package tabs sits above an outer ViewPager that
 * has one page per tab, and each page holds its own inner pager of emoticons with a dot indicator.
 * setPageViewData runs setTabData on a background HandlerThread to build the models list. That
 * list holds fixed tabs, an optional ecreation tab, local packages, roam packages from a content
 * provider and a trailing delete entry. It then posts initData to mHandler, which calls
 * initExpressView on the thread that created the view to inflate the pages. Strip clicks and
 * outer-page swipes are kept in step through setTabSelect, setChildPagerNum and
 * setHorizontalListViewMove. Download callbacks reach mHandler as messages that update progress
 * views, and each success rebuilds every tab.
 */
package cn.com.prinofen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.EmDetailActivity;
import cn.com.prinofen.activity.EmShopActivity;
import cn.com.prinofen.activity.ReExpressionEditActivity;
import cn.com.prinofen.adapter.PrinofenExpressionAdapter;
import cn.com.prinofen.adapter.PrinofenExpressionPagerAdapter;
import cn.com.prinofen.adapter.GroupPagerAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.em.shop.org.json.EmShopParseJson;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.expression.shop.IFeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.EmotionStoreDao;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class PrinofenExpressionViewPager extends FrameLayout implements
		View.OnClickListener {

	/**
	 * Locally installed packages from the shop singleton, assigned in setTabData; used to drop
	 * recommend items and roam packages that are already installed.
	 */
	List<EmPackage> emPackages;
	/**
	 * Installed packages whose type is "4"; they get no tab of their own but share one ecreation
	 * tab, whose page shows the first emoticon of each.
	 */
	public List<EmPackage> recreationList;
	
	/**
	 * Tab list behind the strip adapter; entry i is strip item i and outer page i, except the last
	 * (delete) entry, which has no outer page.
	 */
	private List<EmPackage> models;

	/**
	 * Inflated child pages, one for each model except the last, handed to GroupPagerAdapter in
	 * initExpressView.
	 */
	List<View> groupList;

	private static final String TAG = "PrinofenExpressionViewPager";
	/**
	 * Package id to preselect on the next build; setTabData turns it into a tab index and then
	 * clears it to null.
	 */
	public String Selected_idname;
	/**
	 * Number of fixed leading tabs (2 without recommend, 3 with it), which is also the index where
	 * the ecreation tab is inserted.
	 */
	public int defaultlistSize = 0;
	Handler mainHandler = new Handler();

	/**
	 * Message codes handled by mHandler: start, update, success and failed come from the download
	 * listener, setSelection scrolls the strip and initData builds the views.
	 */
	public static final int start = 0;

	public static final int update = 1;

	public static final int success = 2;

	public static final int failed = 3;

	public static final int setSelection = 4;

	public static final int initData = 5;

	/**
	 * Static, so it is shared by every instance; it holds the selected outer page and is read by
	 * setChildPagerNum before the page listener overwrites it.
	 */
	public static int currentpage = 0;

	/**
	 * Tab type codes. Models keep the type as a string, so code compares against values such as
	 * NEW_EXPRESSION_TYPE + "", which is "-2".
	 */
	public static final int NEW_EXPRESSION_TYPE = -2;// 新手说明

	public static final int STATIC_EXPRESSION_TYPE = 0;

	public static final int DYNAMIC_EXPRESSION_TYPE = 1;// 动态表情

	public static final int AUDIO_EXPRESSION_TYPE = 3;// 语音表情

	public static final int ECREATION_EXPRESSION_TYPE = 4;// 创意表情

	public static final int RECOMMEND_EXPRESSION_TYPE = 5;// 推荐表情

	public static final int RECENTLY_EXPRESSION_TYPE = 6;// 最近表情

	public static final int ROAM_EXPRESSION_TYPE = 7;// 漫游表情

	public static final int DELETE_TYPE = 8;// 删除表情

	// 动态表情分页Pager
	private ViewPager dynamicChildePager;
	// 默认表情分页Pager
	private ViewPager defaultChildPager;
	// 语音表情分页Pager
	private ViewPager audioChildPager;
	// 推荐表情分页Pager
	private ViewPager mRecommendChildPager;

	// 创意表情分页Pager
	private ViewPager ecreationChildPager;// 创意表情

	// 最近表情
	private ViewPager recentChildPager;

	// 横向listview
	private HorizontalListView listview;

	/**
	 * Strip adapter created in initExpressView; it is null until the first build has finished, and
	 * mHandler and the tab-move code dereference it.
	 */
	public PrinofenExpressionAdapter adapter;

	// 动态表情ViewPager适配器
	private PrinofenExpressionPagerAdapter mDynamicViewPagerAdapter;

	// 默认经典表情ViewPager适配器
	private PrinofenExpressionPagerAdapter mNewViewPagerAdapter;

	// 语音表情ViewPager适配器
	private PrinofenExpressionPagerAdapter mAudioViewPagerAdater;

	private PrinofenExpressionPagerAdapter mCurrentAdapter;// 当前选中ViewPager适配器

	private PrinofenExpressionPagerAdapter mRecommendViewPagerAdater;
	private PrinofenExpressionPagerAdapter mRecentlyViewPagerAdater;

	// 创意表情ViewPager适配器
	private PrinofenExpressionPagerAdapter mEcreationViewPagerAdater;// 创意表情Adater

	// 动态表情页面小白点指示器
	private PageControlView mDynamicPageControlView;

	// 默认表情页面小白点指示器
	private PageControlView mDefaultPageControlView;

	// 语音表情页面小白点指示器
	private PageControlView mAudioPageControlView;

	// 推荐表情页面小白点指示器
	private PageControlView mRecommendPageControlView;
	private PageControlView mRecentlyPageControlView;
	// 创意表情页面小白点指示器
	private PageControlView mEcreationPageControlView;// 创意表情

	// 表情ImageView
	private ImageView mIconExpression;
	/**
	 * Badge shown or hidden by setEmNewImgVisibility from the stored new-expression flag.
	 */
	private ImageView mMoreExpression;

	private boolean isEmNewMessage;

	private WebView mWebView;

	private ViewPager mPkgPager;

	private ImageView mImageViewNew;// 新手

	private ImageView mImageViewDynamic;// 动态

	// 最近表情空提示
	TextView mRecentExpressionEmpty;

	private ImageView newEmImg;

	/**
	 * Handed to each inner pager adapter when it is created, so it must be set before a build for
	 * the new pages to report clicks.
	 */
	private PrinofenExpressionPagerAdapter.ExpressionActionListener mPrinofenExpressionClickListener;

	private OnExpressionTabClickListener mOnExpressionTabClickListener;

	/**
	 * Adapter of the outer pager, recreated on every build from groupList.
	 */
	GroupPagerAdapter viewpageAdapter;

	private String version = "";

	public PrinofenExpressionAdapter getAdapter() {
		return adapter;
	}

	private String currentItemMd5ID = "0";

	private Context mContext;

	/**
	 * Read once in init; the roam download button uses it to decide between downloading and
	 * opening the detail screen for pricing id 1.
	 */
	private boolean isredd;// 红钻

	/**
	 * Read once in init; the same check as above, used for pricing id 2.
	 */
	private boolean isvip;// vip

	/**
	 * Lets the recommend pager copy only its first page-selected position into the adapter; it is
	 * set on creation and cleared after that first event.
	 */
	private boolean recommendTag = false;

	public String getCurrentItemMd5ID() {
		return currentItemMd5ID;
	}

	/**
	 * Set once the recommend tab is added and never set back to false here, so in later builds the
	 * recent tab is not marked pressed at the same time.
	 */
	private boolean isShowDefaultLight = false;// 默认分组新手或者推荐才会有一个位置高亮

	public PrinofenExpressionViewPager(Context context) {
		super(context);
		init(context);
	}

	public PrinofenExpressionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PrinofenExpressionViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates the panel, wires the tab and icon click listeners and the strip item listener; no
	 * data is loaded here, so the caller must start a build with setPageViewData.
	 */
	private void init(Context context) {
		this.mContext = context;
		isvip = Account2.hasServiceCode50();
		isredd = Account2.hasRedd();
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.prinofen_expression_view_pager,
				null);
		View recommendRela = view
				.findViewById(R.id.relatevitelayout_newexpression);
		recommendRela.setOnClickListener(this);
		View guessRela = view
				.findViewById(R.id.relatevitelayout_dynamicexpression);
		guessRela.setOnClickListener(this);

		// 表情PagerView
		mPkgPager = (ViewPager) view.findViewById(R.id.pkgpager);
		// Outer page changes drive strip highlight, strip scroll and inner page position through
		// ViewPagerOnPageChangeListener.
		mPkgPager.setOnPageChangeListener(new ViewPagerOnPageChangeListener());

		mIconExpression = (ImageView) view.findViewById(R.id.icon_expression);
		mMoreExpression = (ImageView) view.findViewById(R.id.iv_more_expression);
		listview = (HorizontalListView) view.findViewById(R.id.expression_listview);
		mIconExpression.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last strip item is the entry appended by addDeleteShowByHorizontalListView;
				// clicking it opens ReExpressionEditActivity, but only when the shop singleton
				// reports it is initialised.
				if (position == (adapter.getCount()- 1)) {
					if (FeixinEmShop.getInstance().ismInit()) {
						mContext.startActivity(new Intent(mContext, ReExpressionEditActivity.class));
					}
				} else {
					Object itempackage = parent.getItemAtPosition(position);
					if (itempackage != null
							&& itempackage instanceof EmPackage) {
						EmPackage pack = (EmPackage) itempackage;
						if (pack != null) {
							PrinofenExpressionAdapter adp = (PrinofenExpressionAdapter) parent
									.getAdapter();
							if (adp != null) {
								String type = pack.getmType();
								// An empty type counts as "1", the same default setTabData applies
								// to installed packages.
								if (TextUtils.isEmpty(type)) {
									type = "1";
								}
								PrinofenLog.debug(TAG , "onItemClick>>>type------------"+ type);
								// Tapping the recent tab re-reads the recent list so it shows
								// emoticons sent since the page was built.
								if (Integer.valueOf(type) == RECENTLY_EXPRESSION_TYPE) {// 最近
									refreshRecentPage();
									BehaviorTally.recordTrace(160070156);
								}// 1.将原来的页卡位置设置为默认背景，2，将需要的背景设置为点击背景 3，更新适配器的currentPage
								// The order matters: the old tab is turned gray using the
								// adapter's stored current page, and only then is the new page
								// recorded, so the next click knows which tab to reset.
								PrinofenExpressionAdapter.ExpressionViewHolder holder = adp
										.getViews().get(adp.getCurrentpage());
								PrinofenExpressionAdapter.ExpressionViewHolder clickholder = adp
										.getViews().get(position);
								changeOldPage(holder, adp.getCurrentpage());
								changeCurrentPage(clickholder, position);
								adp.setActionDown(position);
								adp.setCurrentpage(position);
							}
							// Moving the outer pager also fires its page listener, which repeats
							// the highlight and scroll for the same position.
							setTabSelect(position);
						}
					}
				}
			}
		});
		this.addView(view);
	}

	/**
	 * Rebuilds the recent page from the provider; it relies on the recent adapter and indicator
	 * created by showRecentlyexpression, so it only works after a build. With an empty list
	 * nothing changes and the empty hint keeps its state.
	 */
	public void refreshRecentPage() {
		List<Em> recentList = recentlyExpressionList();
		if (recentList != null && recentList.size() > 0) {
			// 刷新最近页
			mRecentExpressionEmpty.setVisibility(View.GONE);
			mRecentlyViewPagerAdater.clearPages();
			mRecentlyViewPagerAdater.setData2(recentList ,false , true);
			mRecentlyViewPagerAdater.notifyDataSetChanged();
			// A single page needs no dots, so the indicator is hidden when the count is 0 or 1.
			if (mRecentlyViewPagerAdater.getCount() <= 1) {
				mRecentlyPageControlView.setVisibility(View.GONE);
			} else {
				mRecentlyPageControlView.setVisibility(View.VISIBLE);
			}
			mRecentlyPageControlView.setCount(mRecentlyViewPagerAdater
					.getCount());
			mRecentlyPageControlView.snapCurrentIndex(mRecentlyViewPagerAdater
					.getCurrentPosition());
		}
	}

	/**
	 * 初始化动态表情商店组件
	 * 
	 */
	private boolean intPrinofenEmShop(int initErrorCode, int tryCount) {
		// Returns whether the recommend tab should be shown. On a non-zero init error it
		// reinitialises the shop and recurses with tryCount - 1; called with 3 it retries up to
		// three times, then shows a toast from InitErrorMessage[code] and returns false. With code
		// 0 it returns true only if the cached recommend list still has an item not installed
		// locally. The cast requires mContext to be an Activity.
		boolean bRet = false;
		if (initErrorCode != 0) {
			if (tryCount > 0) {
				EmotionStoreDao
						.initShop(mContext,
								(Activity) mContext);
				int errorCode = FeixinEmShop.getInstance().getInitErrorCode();
				bRet = intPrinofenEmShop(errorCode, tryCount - 1);
			} else {
				String err = "";
				// Only error code 3 appends the shop's extra unknown-error text to the toast.
				if(initErrorCode == 3){
					err = FeixinEmShop.getInstance().getInitUnknownErrorMessage();
				}
				DialogToasts.makeToast(
						mContext,
						IFeixinEmShop.InitErrorMessage[initErrorCode] + " " + err,
						Toast.LENGTH_LONG).show();
			}
		} else {
			List<EmModel.EmExpression> recommendList = recommendExpressionList();
			if (recommendList != null) {
				EmModel.EmExpression tmpEm;
				String idName;
				// Walks backwards so that remove(j) does not shift the indexes still to be
				// visited.
				int j = recommendList.size() - 1;
				for (; j >= 0; j--) {
					tmpEm = recommendList.get(j);
					idName = tmpEm.getIdname();
					// emPackages is only assigned later in setTabData, so this filter uses the
					// list from the previous build; on the first build it is null and nothing is
					// removed.
					if (emPackages != null) {
						if (containEM(emPackages, idName)) {
							recommendList.remove(j);
						}
					}
				}
				if (recommendList.size() > 0) {
					bRet = true;
				}
			}
		}
		return bRet;
	}

	/**
	 * Builds models on the background thread and returns the tab to select. With recommend shown,
	 * indexes 0..2 are recommend, recent and newbie, 3 is ecreation, and local packages follow
	 * from 4. If the selected id matches a package at index 5 but there are no type-4 packages,
	 * the ecreation slot is removed and the result becomes 4. A negative index gives 0, and one
	 * past the end is clamped to the last entry.
	 */
	public int setTabData(int recommendIndex) {
		int currpage = 0;

		List<Integer> list = new ArrayList<Integer>();

		// Allows up to three shop reinitialisations before the recommend tab is given up.
		if (intPrinofenEmShop(
				FeixinEmShop.getInstance().getInitErrorCode(), 3)) {
			list.add(RECOMMEND_EXPRESSION_TYPE);

		}
		list.add(RECENTLY_EXPRESSION_TYPE);
		list.add(NEW_EXPRESSION_TYPE);

		models = new ArrayList<EmPackage>();
		defaultlistSize = list.size();
		for (int i = 0; i < defaultlistSize; i++) {
			// Fixed tabs have an empty id, and their type string is the code itself, e.g. "6" for
			// recent.
			EmPackage modle = new EmPackage("", "", list.get(i) + "", "", "",
					"", "");
			modle.setLoading(false);
			modle.setCurrentType(list.get(i));
			modle.setActionDown(false);
			modle.setmIconColor("frfrfr");
			// The recommend tab starts pressed and gets the id "RECOMMEND".
			if(list.get(i) == RECOMMEND_EXPRESSION_TYPE){
				modle.setActionDown(true);
				modle.setmId("RECOMMEND");
				isShowDefaultLight = true;
			}
			// Recent starts pressed only when no recommend tab has been added ahead of it.
			if (list.get(i) == RECENTLY_EXPRESSION_TYPE && !isShowDefaultLight) {
				modle.setActionDown(true);
			}
			models.add(modle);
		}
		emPackages = FeixinEmShop.getInstance().getLocalEmPkgs();

		recreationList = new ArrayList<EmPackage>();
		if (emPackages != null && emPackages.size() > 0) {

			// add ecreation id = ecreation idname 4 type = ecreation type 4
			EmPackage model3 = new EmPackage("4", "", "4", "", "", "", "");
			model3.setCurrentType(4);
			model3.setLoading(false);
			model3.setmIconColor("frfrfr");
			models.add(model3);

			boolean selectedFound = false;
			for (int i = 0; i < emPackages.size(); i++) {
				EmPackage tmpEm = emPackages.get(i);
				String type = tmpEm.getmType();
				// A package with no type is treated as dynamic (1) when its page is chosen.
				if(TextUtils.isEmpty(type)){
					tmpEm.setCurrentType(1);
				}else{
					tmpEm.setCurrentType(Integer.valueOf(type));
					// Type-4 packages are collected, not tabbed; if one is the selected package,
					// the selection points at the ecreation tab.
					if ("4".equals(type)) {
						if(!TextUtils.isEmpty(Selected_idname)){
							if (Selected_idname.equals(tmpEm.getmId())) {
								recommendIndex = defaultlistSize;
							}
						}
						recreationList.add(tmpEm);
					}
				}
				// Every other package gets its own tab; selectedFound records that its index
				// counted the ecreation placeholder.
				if (!"4".equals(type)) {
					if (!TextUtils.isEmpty(Selected_idname)) {
						if (Selected_idname.equals(tmpEm.getmId())) {
							recommendIndex = models.size();
							selectedFound = true;
						}
					}
					PrinofenLog.debug("kami","Selected_idname = "+Selected_idname+",mId = "+tmpEm.getmId());
					models.add(tmpEm);

				}
				tmpEm.setLoading(false);
			}
			model3.setSize(recreationList.size());
			// With no type-4 packages the placeholder is dropped, and a selection found among
			// later packages moves back one place to match.
			if (recreationList != null && recreationList.size() <= 0) {
				models.remove(defaultlistSize);
				if(selectedFound){
					recommendIndex -=1;
				}
			}
		}
		
		// Roam and delete entries are appended after the selection is computed, so Selected_idname
		// never points at them.
		getEmRoam();
		addDeleteShowByHorizontalListView();
		
		if(recommendIndex >= 0){
			if (recommendIndex >= models.size()) {
				currpage = models.size() - 1;
			} else {
				currpage = recommendIndex;
			}
		}
		// models always holds at least the fixed tabs and the delete entry, so this get cannot be
		// out of range; it marks the chosen tab pressed for the strip.
		models.get(currpage).setActionDown(true);
		currentpage = currpage;
		// Cleared so that a later rebuild, such as one after a download succeeds, does not jump
		// back to the same package.
		Selected_idname = null;
		return currpage;
	}
	/**
	 * 得到漫游包数据并加到总数据上
	 */
	public void getEmRoam(){
		// Appends one tab for each row the roam provider marks with install 1 whose idname is not
		// installed locally; the type string is "7", and bundletype 1 chooses the audio page while
		// anything else chooses the dynamic page. Nothing is added when emPackages is null, and
		// any error is printed and ends the scan.
		Cursor expressionCursor = null;
		try {
			expressionCursor = mContext.getContentResolver().query(ProviderUris.ROAM_EMOTION_URI, null,
					"install=?", new String[] { "1"}, null);
			// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
			expressionCursor.moveToFirst();
			while (!expressionCursor.isAfterLast()) {
				String packId = expressionCursor.getString(expressionCursor.getColumnIndex("idname"));
				String grayIcon = expressionCursor.getString(expressionCursor.getColumnIndex("grayicon"));
				String colorIcon = expressionCursor.getString(expressionCursor.getColumnIndex("coloricon"));
				String largeThumb = expressionCursor.getString(expressionCursor.getColumnIndex("largethumb"));
				String title = expressionCursor.getString(expressionCursor.getColumnIndex("title"));
				int bundleType = expressionCursor.getInt(expressionCursor.getColumnIndex("bundletype"));
				PrinofenLog.debug("kami", "idname =" + packId + ",title = " + title + ",type =" + bundleType);
				if(emPackages != null){
					if(!containEM(emPackages, packId)){
						EmPackage model = new EmPackage(packId,title,7 + "",colorIcon,grayIcon,"",largeThumb);
						if(bundleType ==1){//类型为1是语音，其他为普通动态包
							model.setCurrentType(3);
						}else {
							model.setCurrentType(1);
						}
						models.add(model);
					}
				}
				expressionCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(expressionCursor != null){
				expressionCursor.close();
			}
		}
	}
	/**
	 * 在横向列表末尾添加删除项
	 */
	public void addDeleteShowByHorizontalListView() {
		// This entry must stay last: the strip click handler treats the last position as it, and
		// initExpressView builds no page for the last model.
		EmPackage model = new EmPackage("", "", 8 + "", "", "", "", "");
		model.setCurrentType(8);
		model.setLoading(false);
		model.setmIconColor("frfrfr");
		models.add(model);
	}
	
	/**
	 * Linear search by package id; returns false for an empty list, and id must not be null
	 * because equals is called on it.
	 */
	public boolean containEM(List<EmPackage> source, String id) {
		int len = source.size();
		EmPackage tmp;
		boolean bContain = false;
		for (int i = 0; i < len; i++) {
			tmp = source.get(i);
			if (id.equals(tmp.getmId())) {
				bContain = true;
				break;
			}
		}
		return bContain;
	}
	
	/**
	 * 重置下载器监听器
	 */
	public void resetDownloadHandler() {

		// Registers a download listener that turns each callback into a Message for mHandler, with
		// the package id under "idname". View updates then run on mHandler's thread rather than
		// the thread that calls back. Progress goes under "percent", and success stores usedTime
		// under "type", which mHandler does not read.
		EmotionDownloadManager
				.setListener(new EmotionDownloadManager.EmotionStateListener() {

					@Override
					public void update(String packId, int total, int progress) {
						Message msg = new Message();
						msg.what = update;
						Bundle bundle = new Bundle();
						bundle.putString("idname", packId);
						PrinofenLog.debug(TAG, "update>>>>idname>>>>>" + packId
								+ "percent>>>>>>" + progress);
						bundle.putInt("percent", progress);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					@Override
					public void success(String packId, int total, int usedTime) {
						Message msg = new Message();
						msg.what = success;
						Bundle bundle = new Bundle();
						bundle.putString("idname", packId);
						bundle.putInt("type", usedTime);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

					@Override
					public void start(String packId, int total) {
						Message msg = new Message();
						msg.what = start;
						Bundle bundle = new Bundle();
						bundle.putString("idname", packId);
						msg.setData(bundle);
						mHandler.sendMessage(msg);

					}

					@Override
					public void failed(String packId, int id) {
						Message msg = new Message();
						msg.what = failed;
						Bundle bundle = new Bundle();
						bundle.putString("idname", packId);
						bundle.putInt("id", id);
						msg.setData(bundle);
						mHandler.sendMessage(msg);

					}

				});
	}

	/*
	 * 初始化新手上路布局
	 */
	private ViewPager showNewexpression(View v) {
		// Newbie page built from EmotionParser's emotion map; it is the only package page that
		// shows a delete button, while the dynamic and audio pages turn it off.
		defaultChildPager = (ViewPager) v
				.findViewById(R.id.child_viewpager);
		final PageControlView mPageControlView = (PageControlView) v
				.findViewById(R.id.mypagecontrolview_default_expression);
		mPageControlView.initImageSourceId(
				R.drawable.pagecontrol_dot_unselect,
				R.drawable.pagecontrol_dot_select);
		mDefaultPageControlView = mPageControlView;
		mNewViewPagerAdapter = new PrinofenExpressionPagerAdapter(
				(Activity) mContext , NEW_EXPRESSION_TYPE ,"", PrinofenExpressionViewPager.this);
		defaultChildPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int scroll) {
					}

					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					public void onPageSelected(int position) {
						mPageControlView.snapCurrentIndex(position);
						mNewViewPagerAdapter.setCurrentPosition(position);
					}
				});

		// 设置表情点击事件监听器
		mNewViewPagerAdapter
				.setExpressionActionListener(mPrinofenExpressionClickListener);
		mNewViewPagerAdapter.setDeleteButtonVisible(true);
		// Loads the emotions on first use, when the map is null or empty.
		if(EmotionParser.getInstance(mContext.getApplicationContext()).emotionMap == null || 
				EmotionParser.getInstance(mContext).emotionMap.size() == 0){
			EmotionParser.getInstance(mContext.getApplicationContext()).loadEmotions();
		}
		// 初始化数据
		final Collection<Em> valueInfo = EmotionParser
				.getInstance(mContext).emotionMap.values();
		List<Em> newList = null;
		if (valueInfo != null && valueInfo.size() > 0) {
			newList = new ArrayList<Em>();
			for (Em expressionItem : valueInfo) {
				newList.add(expressionItem);
			}
		}
		// If the map is still empty, no adapter is attached and the indicator keeps its layout
		// defaults.
		if (newList != null) {
			mNewViewPagerAdapter.setData2(newList , true ,false);

			defaultChildPager.setAdapter(mNewViewPagerAdapter);

			if (mNewViewPagerAdapter.getCount() <= 1) {
				mPageControlView.setVisibility(View.GONE);
			} else {
				mPageControlView.setVisibility(View.VISIBLE);
			}
			mPageControlView.setCount(mNewViewPagerAdapter.getCount());
			mPageControlView.snapCurrentIndex(mNewViewPagerAdapter
					.getCurrentPosition());
			mPkgPager.setCurrentItem(mNewViewPagerAdapter
					.getCurrentPosition());
		}
		return defaultChildPager;

	}

	/*
	 * 初始化推荐布局
	 */
	private ViewPager showRecommendexpression(View v) {
		// Recommend page: cached recommend items minus those already installed, with the same
		// backwards filter as intPrinofenEmShop.
		mRecommendChildPager = (ViewPager) v
				.findViewById(R.id.child_viewpager);
		final PageControlView mPageControlView = (PageControlView) v
				.findViewById(R.id.mypagecontrolview_default_expression);
		mPageControlView.initImageSourceId(
				R.drawable.pagecontrol_dot_unselect,
				R.drawable.pagecontrol_dot_select);
		mRecommendPageControlView = mPageControlView;
		mRecommendViewPagerAdater = new PrinofenExpressionPagerAdapter(
				(Activity) mContext , RECOMMEND_EXPRESSION_TYPE,"", PrinofenExpressionViewPager.this);
		recommendTag = true;
		mRecommendChildPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int scroll) {
					}

					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					// Only the first selection after creation is copied into the adapter's
					// position.
					public void onPageSelected(int position) {
						mPageControlView.snapCurrentIndex(position);
						if (recommendTag) {
							mRecommendViewPagerAdater.setCurrentPosition(position);
							recommendTag = false;
						}
					}
				});

		// 设置表情点击事件监听器
		mRecommendViewPagerAdater
				.setExpressionActionListener(mPrinofenExpressionClickListener);
		List<EmModel.EmExpression> recommendList = recommendExpressionList();
		if (recommendList != null && recommendList.size() > 0) {
			EmModel.EmExpression tmpEm;
			String idName;
			int j = recommendList.size() - 1;
			for (; j >= 0; j--) {
				tmpEm = recommendList.get(j);
				idName = tmpEm.getIdname();
				PrinofenLog.debug(TAG, "idName>>>>>>"+idName);
				if (emPackages != null && containEM(emPackages, idName)) {
					recommendList.remove(j);
				}
			}
			// Data is set only for a non-empty list, but the adapter is attached below whenever
			// the list is non-null, so an emptied list still gets an empty pager.
			mRecommendViewPagerAdater.setRecommendData(recommendList , false ,false);
		}

		if (recommendList != null) {

			mRecommendChildPager
					.setAdapter(mRecommendViewPagerAdater);

			if (mRecommendViewPagerAdater.getCount() <= 1) {
				mPageControlView.setVisibility(View.GONE);
			} else {
				mPageControlView.setVisibility(View.VISIBLE);
			}
			mPageControlView.setCount(mRecommendViewPagerAdater
					.getCount());
			mPageControlView.snapCurrentIndex(mRecommendViewPagerAdater
					.getCurrentPosition());
			mPkgPager.setCurrentItem(mRecommendViewPagerAdater
					.getCurrentPosition());
		}
		return mRecommendChildPager;

	}

	/**
	 * Recent page; keeps the empty-hint TextView for refreshRecentPage, shows it when there are no
	 * recent items, and always attaches the adapter, because recentlyExpressionList never returns
	 * null.
	 */
	private void showRecentlyexpression(TextView mReExpression, View v) {
		this.mRecentExpressionEmpty = mReExpression;
		recentChildPager = (ViewPager) v
				.findViewById(R.id.child_viewpager);
		final PageControlView mPageControlView = (PageControlView) v
				.findViewById(R.id.mypagecontrolview_default_expression);
		mPageControlView.initImageSourceId(
				R.drawable.pagecontrol_dot_unselect,
				R.drawable.pagecontrol_dot_select);
		mRecentlyPageControlView = mPageControlView;
		mRecentlyViewPagerAdater = new PrinofenExpressionPagerAdapter(
				(Activity) mContext, RECENTLY_EXPRESSION_TYPE,"", PrinofenExpressionViewPager.this);
		recentChildPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int scroll) {
					}

					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					public void onPageSelected(int position) {
						mPageControlView.snapCurrentIndex(position);
						mRecentlyViewPagerAdater.setCurrentPosition(position);
					}
				});

		// 设置表情点击事件监听器
		mRecentlyViewPagerAdater
				.setExpressionActionListener(mPrinofenExpressionClickListener);
		List<Em> recentList = recentlyExpressionList();
		if (recentList.size() > 0) {
			mRecentlyViewPagerAdater.setData2(recentList,false,true);
		} else {
			mRecentExpressionEmpty.setVisibility(View.VISIBLE);
		}

		recentChildPager.setAdapter(mRecentlyViewPagerAdater);
		if (mRecentlyViewPagerAdater.getCount() <= 1) {
			mPageControlView.setVisibility(View.GONE);
		} else {
			mPageControlView.setVisibility(View.VISIBLE);
		}
		mPageControlView.setCount(mRecentlyViewPagerAdater.getCount());
		mPageControlView.snapCurrentIndex(mRecentlyViewPagerAdater
				.getCurrentPosition());
		mPkgPager
				.setCurrentItem(mRecentlyViewPagerAdater
						.getCurrentPosition());
	}

	/*
	 * 初始化创意布局
	 */
	private ViewPager showEcreationexpression(View v) {
		// Ecreation page: the first local emoticon of each type-4 package, tagged with its package
		// id so the adapter can find its package, followed by a fixed extra entry with id "050".
		ecreationChildPager = (ViewPager) v
				.findViewById(R.id.child_viewpager);
		final PageControlView mPageControlView = (PageControlView) v
				.findViewById(R.id.mypagecontrolview_default_expression);
		mPageControlView.initImageSourceId(
				R.drawable.pagecontrol_dot_unselect,
				R.drawable.pagecontrol_dot_select);
		mEcreationPageControlView = mPageControlView;
		mEcreationViewPagerAdater = new PrinofenExpressionPagerAdapter(
				(Activity) mContext, ECREATION_EXPRESSION_TYPE,"", PrinofenExpressionViewPager.this);
		ecreationChildPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int scroll) {
					}

					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					public void onPageSelected(int position) {
						mPageControlView.snapCurrentIndex(position);
						mEcreationViewPagerAdater.setCurrentPosition(position);
					}
				});

		// 设置表情点击事件监听器
		mEcreationViewPagerAdater
				.setExpressionActionListener(mPrinofenExpressionClickListener);
		List<Em> ecreationList = new ArrayList<Em>();
		for (int i = 0; i < recreationList.size(); i++) {
			List<Em> ee = FeixinEmShop.getInstance()
					.getLocalEms(recreationList.get(i).getmId());
			// Assumes getLocalEms returns at least one emoticon for each type-4 package.
			ee.get(0).setPkgId(recreationList.get(i).getmId());
			ecreationList.add(ee.get(0));
		}
		ecreationList.add(new Em("050", "", "", "", "", "", ""));
		if (ecreationList.size() > 0) {
			mEcreationViewPagerAdater.setData2(ecreationList,false,true);
		} else {
			ecreationChildPager.setVisibility(View.GONE);
		}
		if (ecreationList != null) {
			ecreationChildPager
					.setAdapter(mEcreationViewPagerAdater);
			if (mEcreationViewPagerAdater.getCount() <= 1) {
				mPageControlView.setVisibility(View.GONE);
			} else {
				mPageControlView.setVisibility(View.VISIBLE);
			}
			mPageControlView.setCount(mEcreationViewPagerAdater.getCount());
			mPageControlView
					.snapCurrentIndex(mEcreationViewPagerAdater.getCurrentPosition());
			mPkgPager.setCurrentItem(mEcreationViewPagerAdater
					.getCurrentPosition());
		}
		return ecreationChildPager;

	}

	/**
	 * 初始化动态表情包
	 */
	private void showDynamicexpression(View v, String idName) {

		// Dynamic page for one package; an empty id or "-1" leaves the page without listener, data
		// or adapter.
		dynamicChildePager = (ViewPager) v.findViewById(R.id.child_viewpager);
		final PageControlView mPageControlView = (PageControlView) v
				.findViewById(R.id.mypagecontrolview_default_expression);
		mPageControlView.initImageSourceId(
				R.drawable.pagecontrol_dot_unselect,
				R.drawable.pagecontrol_dot_select);
		mDynamicPageControlView = mPageControlView;
		mDynamicViewPagerAdapter = new PrinofenExpressionPagerAdapter(
				(Activity) mContext ,DYNAMIC_EXPRESSION_TYPE,"", PrinofenExpressionViewPager.this);
		dynamicChildePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int scroll) {

			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				mPageControlView.snapCurrentIndex(position);
				mDynamicViewPagerAdapter.setCurrentPosition(position);
			}
		});

		// The empty statement after the if makes the else branch the only work, so it runs just
		// for a real package id.
		if (TextUtils.isEmpty(idName) || idName.equals("-1"));
			else {
			List<Em> newList = FeixinEmShop.getInstance()
					.getLocalEms(idName);
			// 设置监听器

			mDynamicViewPagerAdapter
					.setExpressionActionListener(mPrinofenExpressionClickListener);
			mDynamicViewPagerAdapter.setDeleteButtonVisible(false);
			// 初始化数据

			if (newList != null && newList.size() > 0) {
				mDynamicViewPagerAdapter.setData2(newList,false,false);
			}

			if (newList != null) {
				dynamicChildePager.setAdapter(mDynamicViewPagerAdapter);
				if (mDynamicViewPagerAdapter.getCount() <= 1) {
					mPageControlView.setVisibility(View.GONE);
				} else {
					mPageControlView.setVisibility(View.VISIBLE);
				}
				mPageControlView.setCount(mDynamicViewPagerAdapter.getCount());
				mPageControlView.snapCurrentIndex(mDynamicViewPagerAdapter
						.getCurrentPosition());
				mPkgPager.setCurrentItem(mDynamicViewPagerAdapter
						.getCurrentPosition());
			}
		}

	}

	/**
	 * Static map from package id to the views of its roam page, shared by every instance; filled
	 * in showRoamView and read by mHandler to switch roam pages between prompt and progress.
	 */
	public static ConcurrentHashMap<String, RoamViewHolder> roamViewHolders = new ConcurrentHashMap<String, PrinofenExpressionViewPager.RoamViewHolder>();

	/**
	 * 初始化语音表情
	 * 
	 * @param v
	 * @param idName
	 */
	private void showAudioexpression(View v, String idName) {

		// Audio page; same flow as the dynamic page, only with the audio adapter type.
		audioChildPager = (ViewPager) v.findViewById(R.id.child_viewpager);
		final PageControlView mPageControlView = (PageControlView) v
				.findViewById(R.id.mypagecontrolview_default_expression);
		mPageControlView.initImageSourceId(
				R.drawable.pagecontrol_dot_unselect,
				R.drawable.pagecontrol_dot_select);
		mAudioPageControlView = mPageControlView;
		mAudioViewPagerAdater = new PrinofenExpressionPagerAdapter(
				(Activity) mContext ,AUDIO_EXPRESSION_TYPE,"", PrinofenExpressionViewPager.this);
		audioChildPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int scroll) {

			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				mPageControlView.snapCurrentIndex(position);
				mAudioViewPagerAdater.setCurrentPosition(position);
			}
		});

		if (TextUtils.isEmpty(idName) || idName.equals("-1"));
			else {
			List<Em> newList = FeixinEmShop.getInstance()
					.getLocalEms(idName);
			// 设置监听器

			mAudioViewPagerAdater
					.setExpressionActionListener(mPrinofenExpressionClickListener);
			mAudioViewPagerAdater.setDeleteButtonVisible(false);
			// 初始化数据

			if (newList != null && newList.size() > 0) {
				mAudioViewPagerAdater.setData2(newList,false,false);
			}

			if (newList != null) {
				audioChildPager.setAdapter(mAudioViewPagerAdater);
				if (mAudioViewPagerAdater.getCount() <= 1) {
					mPageControlView.setVisibility(View.GONE);
				} else {
					mPageControlView.setVisibility(View.VISIBLE);
				}
				mPageControlView.setCount(mAudioViewPagerAdater.getCount());
				mPageControlView.snapCurrentIndex(mAudioViewPagerAdater
						.getCurrentPosition());
				mPkgPager.setCurrentItem(mAudioViewPagerAdater
						.getCurrentPosition());
			}
		}

	}

	/**
	 * Runs through mHandler after setTabData has filled models; creates the strip adapter, then
	 * inflates a child page for each model and fills it by type string. A type with no branch, and
	 * the roam page, leaves the page without a registered child pager.
	 */
	private void initExpressView(int defaultPage) {
		setVersion(PrinofenConfig.UserShareStore.getString("DYNAMIC_EMOTION_VERSION" , ""));
		adapter = new PrinofenExpressionAdapter(mContext, models, PrinofenExpressionViewPager.this);
		listview.setAdapter(adapter);
		groupList = new ArrayList<View>();
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stops one short of the end, so the trailing delete entry gets no page and the outer
		// pager has one page fewer than the strip.
		for (int i = 0; i < models.size() - 1; i++) {
			View view = mInflater.inflate(R.layout.child_viewpager_layout,
					null);
			ViewPageLayout mylayout = (ViewPageLayout) view.findViewById(R.id.mylayout);
			TextView recentlyEmpty = (TextView) view.findViewById(R.id.expression_recently_empty);
			groupList.add(view);
			String type = models.get(i).getmType();
			String idname = models.get(i).getmId();
			if (TextUtils.isEmpty(type)) {
				type = "1";
			} // 根据当前表情包的类型加载相应的viewpager，动态或者语音
			PrinofenLog.debug(TAG, "type = " + type);
			if(type.equals(NEW_EXPRESSION_TYPE + "")){
				mylayout.setChild_viewpager(showNewexpression(view));
			}else if(type.equals(ROAM_EXPRESSION_TYPE + "")){
				showRoamView(models.get(i), view);
			}else if(type.equals(RECOMMEND_EXPRESSION_TYPE + "")){
				mylayout.setChild_viewpager(showRecommendexpression(view));
			}else if(type.equals(RECENTLY_EXPRESSION_TYPE + "")){
				showRecentlyexpression(recentlyEmpty,view);
				mylayout.setChild_viewpager(recentChildPager);
			}else if(type.equals(ECREATION_EXPRESSION_TYPE + "")){
				mylayout.setChild_viewpager(showEcreationexpression(view));
			}else if(type.equals(DYNAMIC_EXPRESSION_TYPE + "") ){
				showDynamicexpression(view, idname);
				mylayout.setChild_viewpager(dynamicChildePager);
			}else if(type.equals(AUDIO_EXPRESSION_TYPE + "") ){
				showAudioexpression(view, idname);
				mylayout.setChild_viewpager(audioChildPager);
			}
		}
		viewpageAdapter = new GroupPagerAdapter(groupList);
		mPkgPager.setAdapter(viewpageAdapter);
		// Posts the strip scroll and moves the outer pager to the tab chosen by setTabData.
		setCurrentPageNum(defaultPage);
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage; every message reads its package id from
	 * "idname", which is null for setSelection and initData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			String idName = bundle.getString("idname");
			switch (msg.what) {
			// start has no break, so it falls through to update; start messages carry no
			// "percent", so getInt returns 0 and the bars are reset to zero.
			case start:
				if (null != roamViewHolders.get(idName)) {
					roamViewHolders.get(idName).unstallView.setVisibility(View.GONE);
					roamViewHolders.get(idName).loadingView
							.setVisibility(View.VISIBLE);
				}
			case update:
				int progress = bundle.getInt("percent");
				if (roamViewHolders.get(idName) != null) {
					roamViewHolders.get(idName).probar.setProgress(progress);
				}
				// getlistViewHolders maps a package id to its strip position, and the holder at
				// that position owns the tab's progress bar.
				if (adapter.getlistViewHolders().get(idName) != null) {
					adapter.getViews()
							.get(adapter.getlistViewHolders().get(idName)).progressBar
							.setProgress(progress);
				}
				if(mRecommendViewPagerAdater != null){
					if(mRecommendViewPagerAdater.getProgressBars().get(idName) != null){
						mRecommendViewPagerAdater.getProgressBars().get(idName).setProgress(progress);
					}
				}
				break;
			case success:
				if (mRecommendViewPagerAdater != null) {
					if (mRecommendViewPagerAdater.getProgressBars().get(idName) != null) {
					}
				}
				// A finished download rebuilds every tab, asking for the first tab after the fixed
				// ones, e.g. index 4 when there are 3 fixed tabs and an ecreation tab.
				// recreationList here is still the one from the previous build.
				if (recreationList.size() > 0) {
					setPageViewData(defaultlistSize + 1);
				} else {
					setPageViewData(defaultlistSize);
				}
				break;
			// On failure the recommend item goes back to its content view, the roam page to its
			// install prompt, and the strip tab hides its progress.
			case failed:
				if (mRecommendViewPagerAdater != null) {
					if (mRecommendViewPagerAdater.getViewHolders().get(idName) != null) {
						mRecommendViewPagerAdater.getViewHolders().get(idName).contentLayout
								.setVisibility(View.VISIBLE);
						mRecommendViewPagerAdater.getViewHolders().get(idName).loadingLayout
								.setVisibility(View.GONE);
					}
				}
				if (roamViewHolders.get(idName) != null) {
					roamViewHolders.get(idName).unstallView.setVisibility(View.VISIBLE);
					roamViewHolders.get(idName).loadingView.setVisibility(View.GONE);
				}
				if (adapter.getlistViewHolders().get(idName) != null) {
					PrinofenLog.debug(TAG, "start = " + idName);
					adapter.getViews()
							.get(adapter.getlistViewHolders().get(idName)).progressLayout
							.setVisibility(View.GONE);
				}
				break;
			// Sent by setCurrentPageNum so the strip scrolls to the position it was given.
			case setSelection:
				int pkgpage = bundle.getInt("position");
				PrinofenLog.debug("kami", "setSelection = " + pkgpage);
				listview.setSelection(pkgpage);
				break;
			// Carries the tab index that setTabData returned on the background thread.
			case initData:
				int defaultposition = bundle.getInt("default_position");
				initExpressView(defaultposition);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 设置初始化数据
	 */
	private HandlerThread mHandlerThread;
	/**
	 * Both are created lazily on the first setPageViewData call and dropped in
	 * onDetachedFromWindow; later calls reuse them, so builds run one after another.
	 */
	private Handler mMyHandler;
	/**
	 * position is the preferred tab index, passed through setTabData's selection and clamping; the
	 * view work happens afterwards on mHandler through the initData message.
	 */
	public void setPageViewData(final int position){
		PrinofenLog.debug("kami", "setPageViewData  >>>  position =  "+position);

		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("initdata");
			mHandlerThread.start();
		}
		if (mMyHandler == null) {
			mMyHandler = new Handler(mHandlerThread.getLooper());
		}
		
		mMyHandler.post(new Runnable(){
			
			@Override
			public void run() {
				int defaultposition = setTabData(position);
				Message msg = new Message();
				msg.what = initData;
				Bundle bundle = new Bundle();
				PrinofenLog.debug("kami", "defaultposition ="+defaultposition);
				bundle.putInt("default_position", defaultposition);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
			mMyHandler = null;
		}
	}
	/**
	 * Page for a roam package not installed on this device: it registers the page's views under
	 * the package id and picks prompt or progress from EmotionDownloadManager.statusMap. In this
	 * file download writes 2, cancel writes 1 and stop writes 4; 2 and 3 show progress, while 0,
	 * 1, 4 or no entry show the prompt.
	 */
	private void showRoamView(final EmPackage emPackage,View roamParentView) {
		final RoamViewHolder viewHolder = new RoamViewHolder();
		final View roamRalateLayout = roamParentView
				.findViewById(R.id.roam_expression_relayout);
		viewHolder.default_expression = (ImageView) roamParentView
				.findViewById(R.id.default_expression);
		viewHolder.unstallView = roamParentView
				.findViewById(R.id.unstall_expression_relayout);
		viewHolder.loadingView = roamParentView
				.findViewById(R.id.loading_expression_relayout);
		viewHolder.describe = (TextView) roamParentView
				.findViewById(R.id.expression_describe);
		viewHolder.title = (TextView) roamParentView
				.findViewById(R.id.expression_title);
		viewHolder.down = (Button) roamParentView
				.findViewById(R.id.expression_download);
		viewHolder.cancel = (Button) roamParentView
				.findViewById(R.id.expression_cancel);
		viewHolder.probar = (ProgressBar) roamParentView
				.findViewById(R.id.expression_progressbar);
		viewHolder.stop = (ImageView) roamParentView
				.findViewById(R.id.expression_stop);
		final File fileIcon = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir);
		final String idname = emPackage.getmId();
		String title = emPackage.getmName();
		final String takeLargeIcon = emPackage.getmLargethumb();
		roamRalateLayout.setVisibility(View.VISIBLE);
		roamViewHolders.put(idname, viewHolder);
		if (EmotionDownloadManager.statusMap.containsKey(idname)) {
			int downloadStatus = EmotionDownloadManager.statusMap.get(idname);
			switch (downloadStatus) {
				case 0:
				case 1:
				case 4:
					viewHolder.loadingView.setVisibility(View.GONE);
					viewHolder.unstallView.setVisibility(View.VISIBLE);
					break;
				case 2:
				case 3:
					viewHolder.loadingView.setVisibility(View.VISIBLE);
					viewHolder.unstallView.setVisibility(View.GONE);
					// Restores the last known percentage so a page rebuilt mid-download shows
					// where it was.
					if(EmotionDownloadManager.progressMap.get(idname) != null){
						int progress = EmotionDownloadManager.progressMap.get(idname);
						viewHolder.probar.setProgress(progress);
					}
					break;
				default:
					break;
			}
		}else{
			viewHolder.loadingView.setVisibility(View.GONE);
			viewHolder.unstallView.setVisibility(View.VISIBLE);
		}

		ImageDisplayOptions imgOption = new ImageDisplayOptions();
		// Images are cached under the emotion directory; with no large thumb, a null URL is passed
		// so only the empty placeholder shows.
		imgOption.key = fileIcon.getAbsolutePath();
		imgOption.url = takeLargeIcon;
		imgOption.loadingResId = 0;
		imgOption.animate = true;
		imgOption.useCache = true;
		if(TextUtils.isEmpty(takeLargeIcon)){
			ImageDisplayer.displayImage(mContext, null, viewHolder.default_expression, imgOption, R.drawable.prinofen_expression_icon_empty);
		}else{
			ImageDisplayer.displayImage(mContext, takeLargeIcon, viewHolder.default_expression, imgOption, R.drawable.prinofen_expression_icon_empty);
		}
	
		viewHolder.title.setText(title);
		viewHolder.describe.setText("已下载过" + title + "表情，免费下载到本机？");
		viewHolder.down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Cursor query = null;
				EmModel.EmExpression expression = null;
				try {
					// Re-reads the roam row for this id at click time; if the query or conversion
					// fails, expression stays null and the click does nothing.
					query = mContext.getContentResolver().query(ProviderUris.ROAM_EMOTION_URI, null, 
							"idname=?", new String[]{idname}, null);
					query.moveToFirst();
					expression = EmotionDownloadManager.fromCursor(new EmModel(), query);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(query != null){
						query.close();
					}
				}
				if (null != expression) {
					int pRicingid = expression.getPricingid();
					// Pricing id 0 or 3 downloads at once; 1 needs isredd, 2 needs isvip and 4
					// needs a paid flag, otherwise the detail screen opens; any other value does
					// nothing.
					switch (pRicingid) {
					case 0:
						download(expression);
						break;
					case 1:
						if (isredd) {
							download(expression);
						} else {
							intentoDetail(expression);
						}
						break;
					case 2:
						if (isvip) {
							download(expression);
						} else {
							intentoDetail(expression);
						}
						break;
					case 4:
						if (expression.isPayed()) {
							download(expression);
						} else {
							intentoDetail(expression);
						}
						break;
					case 3:
						download(expression);
						break;
					default:
						break;
					}
				}

			}

			private void intentoDetail(EmModel.EmExpression expression) {
				Intent intent = new Intent();
				intent.setClass(mContext, EmDetailActivity.class);
				intent.putExtra("expression", expression);
				mContext.startActivity(intent);

			}

			// Marks the package loading and refreshes the strip, records status 2 so rebuilt pages
			// show progress, and starts the download service. It then shows saved progress or 0
			// and swaps the prompt for the progress view.
			private void download(EmModel.EmExpression expression) {
				//埋点160070160
				BehaviorTally.recordTrace(160070160);
				// 改变当前数据的显示状态
				emPackage.setLoading(true);
				adapter.notifyDataSetChanged();

				// Written before the service starts, so a rebuild that happens in between still
				// finds this package marked as downloading.
				EmotionDownloadManager.statusMap.put(idname, 2);
				Intent downloadIntent = new Intent(
						"cn.com.prinofen.logic.emojilogic.action_get_packdownload");
				downloadIntent.putExtra("expression", expression);
				App.getInstance().startPrinofenService(downloadIntent);
				if(EmotionDownloadManager.progressMap.get(idname) != null){
					int progress = EmotionDownloadManager.progressMap.get(idname);
					viewHolder.probar.setProgress(progress);
				}
				else{
					viewHolder.probar.setProgress(0);
				}    
					viewHolder.loadingView.setVisibility(View.VISIBLE);
					viewHolder.unstallView.setVisibility(View.GONE);
			}

		});
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160070162);
				ContentValues values = new ContentValues();
				// Setting install to 2 takes the row out of getEmRoam's install=1 query, so the
				// rebuild requested next no longer has this tab.
				values.put("install", 2);
				mContext.getContentResolver().update(ProviderUris.ROAM_EMOTION_URI, values,
						"idname=?", new String[] { idname });
				setPageViewData(currentpage);
				// 取消下载设置的用户的状态
				EmotionDownloadManager.statusMap.put(idname, 1);
				EmotionDownloadManager.progressMap.remove(idname);
				EmotionDownloadManager.requestInstallList();

			}
		});
		viewHolder.stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160070161);
				// Status 4 keeps the prompt view if the page is rebuilt.
				EmotionDownloadManager.statusMap.put(idname, 4);

				// If a downloader is running it is stopped and forgotten, and the views are left
				// as they are; otherwise the strip progress and this page are reset here.
				if (null != EmotionDownloadManager.downloaders.get(idname)) {
					EmotionDownloadManager.downloaders.get(idname).stop();
					EmotionDownloadManager.downloaders.remove(idname);
				} else {
					if (adapter.getlistViewHolders().get(idname) != null) {
						adapter.getViews()
								.get(adapter.getlistViewHolders().get(idname)).progressLayout
								.setVisibility(View.GONE);
					}
						viewHolder.loadingView.setVisibility(View.GONE);
						viewHolder.unstallView.setVisibility(View.VISIBLE);
				}

			}
		});	
	
	}
	/**
	 * View references for one roam page; loadingView and unstallView are public because mHandler
	 * toggles them through roamViewHolders.
	 */
	public class RoamViewHolder {
		public View loadingView;
		public View unstallView;
		ImageView default_expression;
		TextView title;
		TextView describe;
		Button down;
		Button cancel;
		ProgressBar probar;
		ImageView stop;
	}
	/**
	 * 最近表情查看
	 */
	private List<Em> recentlyExpressionList() {
		// Reads the 8 newest recent emoticons by putting a limit in the sort order; it never
		// returns null, and on error it returns whatever rows were read before the exception.
		Cursor c = null;
		List<Em> dblist = new ArrayList<Em>();
		try {
			c = mContext.getContentResolver().query(ProviderUris.RECENT_EXPRESSION_URI, null, null,
					null, "expression_create_date DESC limit 8");
			if (c != null) {
				while (c.moveToNext()) {
					Em item = new Em();
					item.setmId(c.getString(c.getColumnIndex("expression_id")));
					item.setmType((c.getString(c
							.getColumnIndex("expression_type"))));
					item.setmName(c.getString(c.getColumnIndex("expression_name")));
					item.setmTip(c.getString(c.getColumnIndex("expression_tip")));
					item.setmIcon(c.getString(c.getColumnIndex("expression_icon")));
					item.setmImage(c.getString(c
							.getColumnIndex("expression_image")));
					item.setPkgId(c.getString(c.getColumnIndex("expression_package_id")));
					dblist.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dblist;
	}

	/**
	 * 推荐使用缓存数据
	 */
	private List<EmModel.EmExpression> recommendExpressionList() {
		// The recommend list is cached as JSON keyed by user id and an action name, and parsed on
		// every call; it returns null when nothing is cached or parsing yields no model.
		String expKey = PrinofenConfig.getUserId() + "";
		String value = PrinofenConfig.getExpression(
				expKey,
				 "cn.com.prinofen.logic.emojilogic.action_conversation_recommend");
		if (!TextUtils.isEmpty(value)) {
			EmModel recommend = EmShopParseJson
					.EmRecommend(value);
			if (recommend != null) {
				return recommend.getExpressions();
			}
		}
		return null;
	}

	/**
	 * Inner adapters copy the listener only when they are created, so a later call reaches
	 * existing pages only through mCurrentAdapter, and only if that adapter has no listener yet.
	 */
	public void setOnPrinofenExpressionClickListener(
			PrinofenExpressionPagerAdapter.ExpressionActionListener listener) {
		mPrinofenExpressionClickListener = listener;
		if (mCurrentAdapter != null && mCurrentAdapter.getListener() == null) {
			mCurrentAdapter.setExpressionActionListener(listener);
		}
	}
	/**
	 * Sets the inner page when the outer page changes. After a strip tap (currentChildDefalut) it
	 * shows the first page and clears the flag; on a forward swipe, the first page; on a backward
	 * swipe, the last. Swiping back into a tab with 5 inner pages shows index 4. It must run
	 * before currentpage is updated.
	 */
	private void setChildPagerNum(int position) {
		View gview = groupList.get(position);
		if (gview != null) {
			mchildPager = (ViewPager)gview.findViewById(R.id.child_viewpager);
			if(mchildPager != null && mchildPager.getAdapter() != null){
				int num;
				if (!currentChildDefalut) {
					if(position > currentpage){
						num=0;
					}else{
						num=mchildPager.getAdapter().getCount()-1;
					}
				} else{
					num=0;
					currentChildDefalut = false;
				}
				mchildPager.setCurrentItem(num);
			}
		}
	}
	private ViewPager mchildPager;

	/**
	 * Moves the highlight from the adapter's current tab to position, then scrolls the strip
	 * assuming all items share the first child's width; with no laid-out children only the stored
	 * page is updated.
	 */
	public void setHorizontalListViewMove(int position) {
		PrinofenExpressionAdapter.ExpressionViewHolder holder = adapter.getViews().get(
				adapter.getCurrentpage());
		PrinofenExpressionAdapter.ExpressionViewHolder holder2 = adapter.getViews().get(position);
		changeOldPage(holder,adapter.getCurrentpage());
		changeCurrentPage(holder2,position);
		if (listview.getChildAt(0) != null) {
			listwidth = listview.getWidth();
			childwidth = listview.getChildAt(0).getMeasuredWidth();
			if (position <= listview.getFirstVisiblePosition()) {
				// A tab at or before the first visible one is aligned to the left edge, e.g.
				// position 2 with width 100 scrolls to 200.
				int left = childwidth * position;
				PrinofenLog.debug("kami", "setHorizontalListViewMove left >> pageNumber =" + position);
				listview.scrollTo(left);
			} else if (position > listview.getLastVisiblePosition()) {
				// A tab past the last visible one is aligned to the right edge, e.g. width 100,
				// strip 350, position 5 gives 100 * 6 - 350 = 250.
				int right = childwidth * (position + 1) - listwidth;
				PrinofenLog.debug("kami" , "setHorizontalListViewMove right >> pageNumber =" + position);
				listview.scrollTo(right);
			}

		}
		adapter.setCurrentpage(position);
	}

	private int listwidth;
	private int childwidth;

	/**
	 * Keeps the strip in step with swipes; the order inside onPageSelected matters because
	 * setChildPagerNum compares against the old currentpage.
	 */
	private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageSelected(int position) {

			setChildPagerNum(position);
			Object itempackage = adapter.getItem(position);
			if (itempackage != null && itempackage instanceof EmPackage) {
				EmPackage pack = (EmPackage) itempackage;
				if (pack != null) {
					if(adapter != null){
						adapter.setActionDown(position);
					}
					setHorizontalListViewMove(position);
					currentpage = position;
					PrinofenLog.debug(TAG, "model.getmType()>>>>" + pack.getmType());
					// Records an analytics trace for the recommend, recent, newbie, ecreation and
					// roam tab types; other types record nothing.
					if(!TextUtils.isEmpty(pack.getmType()) && Integer.valueOf(pack.getmType()) == RECOMMEND_EXPRESSION_TYPE){
						//埋点160070152
						BehaviorTally.recordTrace(160070152);
					}
					if(!TextUtils.isEmpty(pack.getmType()) && Integer.valueOf(pack.getmType()) == RECENTLY_EXPRESSION_TYPE){
						//160070156
						BehaviorTally.recordTrace(160070156);
					}
					if(!TextUtils.isEmpty(pack.getmType()) && Integer.valueOf(pack.getmType()) == NEW_EXPRESSION_TYPE){
						//160070157
						BehaviorTally.recordTrace(160070157);
					}
					if(!TextUtils.isEmpty(pack.getmType()) && Integer.valueOf(pack.getmType()) == ECREATION_EXPRESSION_TYPE){
						//160070158
						BehaviorTally.recordTrace(160070158);
					}
					if(!TextUtils.isEmpty(pack.getmType()) && Integer.valueOf(pack.getmType()) == ROAM_EXPRESSION_TYPE){
						//160070159
						BehaviorTally.recordTrace(160070159);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * Draws a tab in its unselected state: the gray icon file if it decodes, otherwise a built-in
	 * drawable by type, or a roam icon loaded by URL. Tabs outside the visible range and null
	 * holders are skipped.
	 */
	private void changeOldPage(PrinofenExpressionAdapter.ExpressionViewHolder holder,int currentPage) {
        if(holder == null){
            return;
        }
		if(currentPage < listview.getFirstVisiblePosition() || currentPage > listview.getLastVisiblePosition()){
			return;
		}
		EmPackage model = models.get(currentPage);
		String type = model.getmType();
		String iconGray = model.getmIconGray();
		Drawable greyIcon = null;
		if (! TextUtils.isEmpty(iconGray) ) {
			greyIcon = Drawable.createFromPath(iconGray);
		}
		if(greyIcon != null){
			holder.expressionImage.setImageDrawable(greyIcon);
		} else {
			if (type.equals(NEW_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_default_a_b);
			} else if (type.equals(RECOMMEND_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recommend);
			} else if (type.equals(RECENTLY_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recently);
			} else if (type.equals(ECREATION_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_ecreation);
			}else if (type.equals(DELETE_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.expression_backspace_hover);
			}
			else if (type.equals(ROAM_EXPRESSION_TYPE + "")) {
				ImageDisplayOptions imgoption = new ImageDisplayOptions();
				imgoption.key = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).getAbsolutePath();
				imgoption.url = iconGray;
				imgoption.loadingResId = 0;
				imgoption.animate = true;
				imgoption.useCache = true;
				ImageDisplayer.displayImage(mContext, iconGray, holder.expressionImage,
						imgoption, R.drawable.prinofen_expression_default);
			}
		}
		// A transparent background marks the tab as unselected; changeCurrentPage sets white for
		// the selected one.
		holder.expressionLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
	}

	/**
	 * Selected-state counterpart of changeOldPage, using the color icon and pressed drawables;
	 * delete-type tabs have no pressed fallback.
	 */
	private void changeCurrentPage(PrinofenExpressionAdapter.ExpressionViewHolder holder,int currentPage) {
        if(holder == null){
            return;
        }
		if(currentPage < listview.getFirstVisiblePosition() || currentPage > listview.getLastVisiblePosition()){
			return;
		}
		EmPackage model = models.get(currentPage);
		String iconColor = model.getmIconColor();
		String type = model.getmType();
		Drawable highIcon = null;
		if (!TextUtils.isEmpty(iconColor)) {
			highIcon = Drawable.createFromPath(iconColor);
		}
		if(highIcon != null){
			holder.expressionImage.setImageDrawable(highIcon);
		} else {
			if (type.equals(NEW_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_default_a_a);
			} else if (type.equals(RECOMMEND_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recommend_press);
			} else if (type.equals(ECREATION_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_ecreation_press);
			} else if (type.equals(RECENTLY_EXPRESSION_TYPE + "")) {
				holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recently_press);
			}
			else if (type.equals(ROAM_EXPRESSION_TYPE + "")) {
				ImageDisplayOptions imgoption = new ImageDisplayOptions();
				imgoption.key = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).getAbsolutePath();
				imgoption.url = iconColor;
				imgoption.loadingResId = 0;
				imgoption.animate = true;
				imgoption.useCache = true;
				ImageDisplayer.displayImage(mContext, iconColor, holder.expressionImage,
						imgoption, R.drawable.prinofen_expression_default_press);
			}
		}
		holder.expressionLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	}

	/**
	 * 标签切换到指定的页面
	 */
	public void setTabSelect(int position) {
		// Flags the coming outer-page change as tab-driven so setChildPagerNum opens the new tab
		// at its first inner page.
		PrinofenLog.debug("kami", "setTabSelect = " + position);
		currentChildDefalut = true;
		mPkgPager.setCurrentItem(position);//分组页面切换
	}


	/**
	 * Positions at or beyond models.size() are ignored; the strip scroll goes through mHandler so
	 * it runs as a later message, and the outer pager is moved at once.
	 */
	public void setCurrentPageNum(int position) {
		if (models != null && position < models.size()) {
			Message msg = new Message();
			msg.what = setSelection;
			Bundle bdl = new Bundle();
			bdl.putInt("position", position);
			msg.setData(bdl);
			mHandler.sendMessage(msg);
			setTabSelect(position);
		}
	}

	/**
	 * Set by setTabSelect and cleared by setChildPagerNum after one use.
	 */
	private boolean currentChildDefalut = false;

	/**
	 * Call before setPageViewData so that setTabData selects this package's tab.
	 */
	public void setChoicedIdname(String idname) {
		this.Selected_idname = idname;
	}

	public OnExpressionTabClickListener getOnExpressionTabClickListener() {
		return mOnExpressionTabClickListener;
	}




	public void setOnExpressionTabClickListener(
			OnExpressionTabClickListener l) {
		this.mOnExpressionTabClickListener = l;
	}

	/**
	 * Receives the type code of the tapped header area: NEW_EXPRESSION_TYPE or
	 * DYNAMIC_EXPRESSION_TYPE.
	 */
	public interface OnExpressionTabClickListener {
		void onExpressionTabClick(int tabId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 新手上路
		case R.id.relatevitelayout_newexpression:
			if (mOnExpressionTabClickListener != null) {
				mOnExpressionTabClickListener.onExpressionTabClick(NEW_EXPRESSION_TYPE);
			}
			break;

		case R.id.relatevitelayout_dynamicexpression:
			if (mOnExpressionTabClickListener != null) {
				mOnExpressionTabClickListener
						.onExpressionTabClick(DYNAMIC_EXPRESSION_TYPE);
			}
			break;
		case R.id.icon_expression:
			// Opening the shop clears the stored new-expression flag; the badge is only hidden
			// once setEmNewImgVisibility runs again.
			isEmNewMessage = PrinofenConfig.UserShareStore.getBoolean3("prinofen_new_expression", false);
			if(isEmNewMessage){
				PrinofenConfig.UserShareStore.putBoolean("prinofen_new_expression", false);
			}
			Intent intent = new Intent(mContext,EmShopActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	public String getVersion(){
		return version;
	}
	/**
	 * Filled in initExpressView from the stored dynamic emotion version, and empty if none is
	 * stored.
	 */
	public void setVersion(String version){
		this.version = version;
	}
	public int getCurrentIndex(){
		return currentIndex;
	}
	private int currentIndex;

	/**
	 * Shows the more-expression badge only while the stored new-expression flag is true.
	 */
	public void setEmNewImgVisibility() {
		isEmNewMessage = PrinofenConfig.UserShareStore.getBoolean3("prinofen_new_expression", false);
		if (isEmNewMessage) {
			mMoreExpression.setVisibility(View.VISIBLE);
		}else{
			mMoreExpression.setVisibility(View.GONE);
		}

	}
}
