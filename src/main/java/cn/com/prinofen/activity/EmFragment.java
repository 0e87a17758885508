/*
 * Shows one tab of an expression shop: a ListView of expression entries under a paging banner of
 * promotions. On view creation it posts cached promotion and first-page list data from
 * PrinofenConfig to the fragment's Handler, then asks the activity to fetch updates over the
 * network. The network callbacks re-read the cache or forward the returned model through the same
 * Handler. Scrolling to the bottom of a full page raises currentPage and start and requests the
 * next page, with isLoading and a footer view keeping requests from overlapping. A daemon Timer
 * advances the banner every five seconds once promotions arrive; it is cancelled on new banner
 * data and in onDestroy.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.EmListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.em.shop.org.json.EmShopParseJson;
import cn.com.prinofen.parse.xml.GameBannerItem;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.MyViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EmFragment extends Fragment implements AbsListView.OnScrollListener{
	private int mBannerHeight = 0;
	/**
	 * Positions found here skip the SET_IMAGE_BITMAP post in onLoadImage; a null lookup means the
	 * loaded bitmap is handed to the Handler.
	 */
	HashMap<Integer,Integer> existMap = new HashMap<Integer,Integer>();
	/**
	 * Banner position to the ImageView the loader drew into, filled on load completion and read by
	 * the SET_IMAGE_BITMAP case.
	 */
	HashMap<Integer,ImageView> viewMap = new HashMap<Integer,ImageView>();
	private ArrayList<EmModel.EmPromotion> mBannerItems;	//banner图片列表
	private ArrayList<EmModel.EmExpression> mExpressions;//表情列表
	private ArrayList<ImageView> mPageDatas;			//图片view列表
	private EmShopActivity mActivity;					
	private ArrayList<ImageView> mImageViews;
	private View rootView;
	private View mHeaderView;							
	private MyViewPager mViewPager;						//banner图片滚动
	private LinearLayout mBannerPointBar;				//点状view
	private FrameLayout mFrameLayout;					//摆放banner图
	private EmListAdapter mAdapter;					//listview 适配器
	private ListView mListView;						
	protected static final String TAG = "EmFragment";
	private boolean hasBanner = false;
	/**
	 * Receives results from the cache reads, network callbacks and image loader, and applies them
	 * to the expression list, adapter and banner views.
	 */
	private Handler mHandler = new Handler() {
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					// 第一页表情列表
					case EmShopActivity.GET_EXPRESSION_LIST:
						if (msg.obj != null) {
							EmModel emModel = (EmModel) msg.obj;
							ArrayList<EmModel.EmExpression> expressions = new ArrayList<EmModel.EmExpression>();
							expressions = ((EmModel) msg.obj).getExpressions();
							// Size of the last page received; onLastItem allows paging only when
							// it reaches pageSize, so 20 items with pageSize 20 allows another
							// request but 12 does not.
							dataSize = expressions.size();
							//是否加入本地表情数据
							mExpressions.clear();
							mExpressions.addAll(expressions);
							//添加adpter
							mAdapter.setData(mExpressions);
							//第一次添加完数据后关闭loading框
							if(mActivity.titleConnection.getVisibility()==View.VISIBLE){
								mActivity.titleConnection.setVisibility(View.INVISIBLE);
							}
						}
						break;
					// 更多表情列表
					case EmShopActivity.GET_MORE_EXPRESSION_LIST:
						// A null obj is sent for a failed or impossible request; rolling
						// currentPage back makes the next scroll request the same page again,
						// since start is recomputed from currentPage there.
						if (msg.obj != null) {
							EmModel emModel = (EmModel) msg.obj;
							ArrayList<EmModel.EmExpression> expressions = new ArrayList<EmModel.EmExpression>();
							expressions = emModel.getExpressions();
							// A model without an expression list is treated as the end of the data
							// and shown as a short toast.
							if (expressions != null) {
								dataSize = expressions.size();
								//更多表情列表
								mExpressions.addAll(expressions);
								//设置adapter
								mAdapter.setData(mExpressions);
							} else if(expressions == null){
								DialogToasts.makeToast(mActivity, "没有更多数据了!", Toast.LENGTH_SHORT).show();
							}
						} else if (isLoading) {
							currentPage--;
						}
						// mState is set to STATE_PULLUP by the scroll handler; clearing isLoading
						// and removing the footer here lets the next scroll-to-bottom start
						// another request.
						if (mState == STATE_PULLUP) {
							isLoading = false;
							mListView.removeFooterView(moreView);
						}
						break;
					// banner列表
					case EmShopActivity.GET_PROMOTION:
						if(msg.obj != null){	
							EmModel emModel = (EmModel) msg.obj;
							ArrayList<EmModel.EmPromotion> emPromotion = new ArrayList<EmModel.EmPromotion>();
							emPromotion = emModel.getPromotions();
							// timerFlag 1 makes setBannerData start banner auto-rotation.
							setBannerData(emPromotion, 1);
						}
						break;
					// banner图片加载完成
					case EmShopActivity.SET_IMAGE_BITMAP:
						// position comes from onLoadImage, which stores the bitmap on the banner
						// item before posting.
						if (mBannerItems.size() > 0) {
							int position = (Integer) msg.obj;
							if (mBannerItems.get(position).getBannerImage() != null) {
								if(viewMap.get(position) != null){
									viewMap.get(position).setImageBitmap(mBannerItems.get(position).getBannerImage());
								}
							}
						}
						break;
				}
			}
		};
	private View moreView;
	private boolean isLoading = false;
	private int currentPage = 1;
	private int start = 0;
	private int pageSize = 20;
	private static final int STATE_PULLUP = 0x0001;
	private int mState;
	private EmModel emModelLocal;
	private boolean firstPageLoading = true;
	private int scale = 4;
	private IntentFilter mIntentFilter;
	private int dot_focus_resId;
	private int dot_normal_resId;
	private String mTabId;
	private Timer timer;
	private int dataSize;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registers for install-complete and emotion-delete broadcasts, both of which only refresh
		// the adapter; the receiver is unregistered in onDestroy.
		super.onActivityCreated(savedInstanceState);
		mIntentFilter = new IntentFilter();
		// 安装完成
		mIntentFilter.addAction("cn.com.prinofen.logic.em_shop_onInstallCompleteEmPackage_action");
		// 表情删除
		mIntentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DELETE");
		AppReceivers.register(mActivity, mBroadcastReceiver, mIntentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		//载入的时候判断是否有数据 如果有显示，
		//如果无数据则取网络的 
		if(rootView == null){
			mActivity = (EmShopActivity) inflater.getContext();
			mTabId = getArguments().getString("tabId");
			rootView = inflater.inflate(R.layout.fragment_em, container, false);
			//头部banner
			mHeaderView = inflater.inflate(R.layout.em_banner_head_image, null);
			mListView = (ListView) rootView.findViewById(R.id.listview_expression_list);
			//加载更多
			moreView = inflater.inflate(R.layout.item_em_fragment_load_more, null);
			mExpressions = new ArrayList<EmModel.EmExpression>();
			initView();
		}
		// A kept rootView may still be attached to its previous container, and a view can have
		// only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		// A tab id of "none" or empty shows the layout without loading banner or list.
		if(TextUtils.equals(mTabId, "none") || mTabId.isEmpty()){
			return rootView;
		}
		//刷新小圈圈
		if(mActivity.titleConnection.getVisibility()==View.INVISIBLE){
			mActivity.titleConnection.setVisibility(View.VISIBLE);
		}
		//加载banner
		getPromotion();
		//加载表情列表
		getExpressionList();
		return rootView;
	}
	//加载banner图片
	private void getPromotion() {
			// Stays empty when nothing is cached; otherwise it carries the cached model's
			// timestamp in the request.
			String lastModifyTime = "";
			//获取本地banner
			String promotion = PrinofenConfig.getExpression(
					"" + PrinofenConfig.getUserId(),
					"cn.com.prinofen.logic.emojilogic.action_get_promotion");
			// Cached banners are displayed at once, before any network result.
			if (!TextUtils.isEmpty(promotion)) {
				emModelLocal = EmShopParseJson.EmPromotion(promotion);
				lastModifyTime = emModelLocal.getLastmodifytime();
				Message message = mHandler.obtainMessage();
				message.what = EmShopActivity.GET_PROMOTION;
				message.obj = emModelLocal;
				mHandler.sendMessage(message);
			}
			//拉取banner更新
			if(NetworkUtil.isNetworkAvailable(mActivity)){
				Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_promotion");
				intent.putExtra("cn.com.prinofen.logic.emojilogic.tab_lastmodifytime", lastModifyTime);
				//服务器通信
				mActivity.sendAction(intent, new BaseActivity.ActionCallback() {
					@Override
					public void callback(Intent intent) {
						// The status defaults to 0 when the extra is absent, so a missing status
						// counts as failure.
						int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
						if (statusCode == 200) {
							// Both the transport status and the model code must be 200; the
							// updated promotions are then read back from the same cache key rather
							// than from the returned model.
							int tag = ((EmModel) intent.getSerializableExtra("cn.com.prinofen.logic.emojilogic.emmodel")).getCode();
							if (tag == 200) {
								//获取banner表
								String promotion = PrinofenConfig.getExpression(
										"" + PrinofenConfig.getUserId(),
										"cn.com.prinofen.logic.emojilogic.action_get_promotion");
								if (!TextUtils.isEmpty(promotion)) {
									emModelLocal = EmShopParseJson.EmPromotion(promotion);
									Message message = mHandler.obtainMessage();
									message.what = EmShopActivity.GET_PROMOTION;
									message.obj = emModelLocal;
									mHandler.sendMessage(message);
								}
							}
						}
					}
				});
			}
	}

	/**
	 * 拉去表情列表
	 */
	private void getExpressionList() {
		String lastModifyTime = "";
		// Only page one is read from the cache; the key is the action plus tab id plus start, so
		// tab "3" with start 0 gives a key ending in "list30".
		if (currentPage == 1) {
			start = (currentPage - 1) * pageSize;
			//读取本地缓存
			String emojilist = PrinofenConfig.getExpression(
					"" + PrinofenConfig.getUserId(),
					"cn.com.prinofen.logic.emojilogic.action_get_expression_list" + mTabId
							+ start);
			if (!TextUtils.isEmpty(emojilist)) {
				emModelLocal = EmShopParseJson.EmojiList(emojilist);
				lastModifyTime = emModelLocal.getLastmodifytime();
				Message message = mHandler.obtainMessage();
				message.what = EmShopActivity.GET_EXPRESSION_LIST;
				message.obj = emModelLocal;
				mHandler.sendMessage(message);
			}
		}
		// Page one falls through to this request even when the cache was shown, to refresh it.
		if(NetworkUtil.isNetworkAvailable(mActivity)){
			Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_expression_list");
			intent.putExtra("cn.com.prinofen.logic.emojilogic.tab_lastmodifytime", lastModifyTime);
			intent.putExtra("cn.com.prinofen.logic.emojilogic.tabid", mTabId);
			//start就是当前页数-1*每页数目
			intent.putExtra("cn.com.prinofen.logic.emojilogic.start", start);
			intent.putExtra("cn.com.prinofen.logic.emojilogic.offset", pageSize);
			//服务器通信
			mActivity.sendAction(intent, new BaseActivity.ActionCallback() {
				@Override
				public void callback(Intent intent) {
					int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
					if (statusCode == 200) {
						EmModel emModel = (EmModel) intent.getSerializableExtra("cn.com.prinofen.logic.emojilogic.emmodel");
						//第一页的数据覆盖掉本地一页的数据
						if(currentPage == 1){
							// Cleared only after a successful first-page response, so scroll
							// paging stays disabled until then.
							firstPageLoading = false;
							if(emModel.getCode() == 200){
								// The list is emptied before the refreshed cache is posted; the
								// GET_EXPRESSION_LIST case then refills it.
								if (!mExpressions.isEmpty()) {
									mExpressions.clear();
								}
								String emojilist = PrinofenConfig.getExpression(
										"" + PrinofenConfig.getUserId(),
										"cn.com.prinofen.logic.emojilogic.action_get_expression_list"
												+ mTabId + start);
								if (!TextUtils.isEmpty(emojilist)) {
									emModelLocal = EmShopParseJson.EmojiList(emojilist);
									Message message = mHandler.obtainMessage();
									message.what = EmShopActivity.GET_EXPRESSION_LIST;
									message.obj = emModelLocal;
									mHandler.sendMessage(message);
								}
							}
							//加载更多时的数据
						}else{
							// Later pages use the returned model directly; any other code sends an
							// empty message so the page is rolled back and the footer removed.
							if(emModel.getCode() == 200){	
								Message message = mHandler.obtainMessage();
								message.what = EmShopActivity.GET_MORE_EXPRESSION_LIST;
								message.obj = emModel;
								mHandler.sendMessage(message);
							} else {
								mHandler.sendEmptyMessage(EmShopActivity.GET_MORE_EXPRESSION_LIST);
							}
						}
					} else if (currentPage > 1) {
						mHandler.sendEmptyMessage(EmShopActivity.GET_MORE_EXPRESSION_LIST);
					}
				}
			});
		} else if (currentPage > 1) {
			mHandler.sendEmptyMessage(EmShopActivity.GET_MORE_EXPRESSION_LIST);
		}
	}

	private void initView() {
		// The banner is a quarter of the screen width tall, e.g. 1080 px wide gives 270 px.
		mBannerHeight = mActivity.getWindowManager().getDefaultDisplay().getWidth() / scale;
		//banner图存放目录
		mBannerDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mViewPager = (MyViewPager) mHeaderView.findViewById(R.id.banner_viewpager);
		mBannerPointBar = (LinearLayout) mHeaderView.findViewById(R.id.banner_point_bar);
		mFrameLayout = (FrameLayout) mHeaderView.findViewById(R.id.banner_frame_main);
		
		//设置banner图片轮换
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				if (mPageDatas != null){
					int index = mViewPager.getCurrentItem();
					if (index == mPageDatas.size() - 1) {
						index = 0;
					}else{
						index++;
					}
					mViewPager.setCurrentItem(index);
				}
			}
		};
		 //banner图片左右滚动 更换点状图
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				draw_Point(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Dot resources must be set before initHeaderView builds the dots.
		setDot(R.drawable.emshop_feature_point_cur,R.drawable.emshop_feature_point);
		// Called with zero pages so the banner frame stays hidden until promotions arrive.
		initHeaderView(0, mBannerHeight);

		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setBackgroundColor(Color.TRANSPARENT);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setFadingEdgeLength(0);
		//虚线样式
		ColorDrawable colorDrawable = new ColorDrawable(
				getResources().getColor(R.color.dotted_Line));
		//参数依次为left，top，right，bottom
		colorDrawable.setBounds(1,1,200,1);
		mListView.setDivider(colorDrawable);
		mListView.setDividerHeight(1);
		//添加头部
		mListView.addHeaderView(mHeaderView);
		//设置适配器
		mAdapter = new EmListAdapter(mActivity, mListView);
		mListView.setAdapter(mAdapter);
		// Scroll events drive page loading through onScrollStateChanged.
		mListView.setOnScrollListener(this);
	}

	/**
	 * Resets every dot to the normal image, then highlights index; index must be within
	 * mImageViews.
	 */
	private void draw_Point(int index) {
		if(mImageViews != null){
			for (int i = 0; i < mImageViews.size(); i++) {
				mImageViews.get(i).setImageResource(dot_normal_resId);
			}
			mImageViews.get(index).setImageResource(dot_focus_resId);
		}
	}
	
	public void setDot(int id,int id_normal){
		this.dot_focus_resId = id;
		this.dot_normal_resId = id_normal;
	}

	/**
	 * Rebuilds the page views with a placeholder bitmap, one dot per page and a new pager adapter;
	 * with zero pages it only hides the banner frame.
	 */
	public void initHeaderView(int newSize, int viewHeight) {
		mPageDatas = new ArrayList<ImageView>();
		if (newSize > 0) {
			mFrameLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < newSize; i++) {
				ImageView img = new ImageView(mActivity);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				img.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.em_promotion_bg_no));
				mPageDatas.add(img);
			}
			mImageViews = new ArrayList<ImageView>();
			if(mBannerPointBar.getChildCount()>0){
				mBannerPointBar.removeAllViews();
			}
			for (int i = 0; i < mPageDatas.size(); i++) {
				ImageView imageView = new ImageView(mActivity);
				imageView.setBackgroundResource(dot_normal_resId); // 导航小黑点的图片
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				params.leftMargin = 10;
				params.rightMargin = 10;
				// The last dot gets a wider right margin of 28 instead of 10.
				if (i == mPageDatas.size() - 1) {
					params.rightMargin = 28;
				}
				mBannerPointBar.addView(imageView, params);
				mImageViews.add(imageView);
			}
			// A single banner has nothing to page through, so its dot is hidden.
			if (mPageDatas.size() == 1) {
				mImageViews.get(0).setVisibility(View.GONE);
			}
			ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
			layoutParams.height = viewHeight;
			mFrameLayout.setLayoutParams(layoutParams);
			mViewPager.setAdapter(new ViewPagerAdapter(mPageDatas));
			draw_Point(0);
		} else {
			mFrameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A promotion without an idname shows an error toast; otherwise the click is logged and
	 * recorded and EmDetailActivity opens with that idname.
	 */
	private void onPagerClick(int position) {
		final EmModel.EmPromotion promotion = mBannerItems.get(position);
		if (TextUtils.isEmpty(promotion.getIdname())) {
			DialogToasts.makeToastFromResource(mActivity,R.string.activity_public_platform_contact_server_error,
					Toast.LENGTH_LONG).show();
		} else {
			String appid = promotion.getAppid();
			PrinofenLog.log(TAG, "dynamicId>>>>" + appid);
			BehaviorTally.recordPageTracePadded("001", appid, "001",160090008);
			//表情套装详情页
			Intent intent = new Intent();
			intent.putExtra("cn.com.prinofen.logic.emojilogic.idname", promotion.getIdname());
			intent.setClass(mActivity, EmDetailActivity.class);
			mActivity.startActivity(intent);
		}
	}

	public File mBannerDir;
	public Runnable mTimerRunnable;

	/**
	 * Loads a banner image only when it is still in the init state with no bitmap, or after a
	 * failure, so a loaded or loading item is skipped.
	 */
	public void onLoadImage(final ImageView view, final int position) {
		if (mBannerItems != null) {
			EmModel.EmPromotion banner = mBannerItems.get(position);
			if ((banner.getBannerImage() == null && banner.getState() == GameBannerItem.STATE.init)
					|| (banner.getState() == GameBannerItem.STATE.failed)) {
				String urlImage = banner.getBannerurl();
				if(urlImage != null){
					if (urlImage.startsWith("http://")) {
						// 图片文件名
						String fileName = urlImage.substring(urlImage.lastIndexOf("/") + 1);
						ImageDisplayOptions option = new ImageDisplayOptions();
						option.key = mBannerDir.getAbsolutePath();
						option.url = fileName;
						option.maxHeight = 270;
						option.asBackground = false;
						option.enabled = false;
						option.loadingResId = 800;
						option.processor = null;
						option.listener = new ImageLoadingListener2() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingProgressChanged(int currentBytes,
									int totalBytes) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
									String failReason) {
								// Marking failure lets the next instantiateItem for this position
								// retry the load.
								mBannerItems.get(position).setState(
										GameBannerItem.STATE.failed);
							}
							@Override
							public void onLoadingComplete(String imageUri,
									View loadedView, Bitmap bitmap) {
								// Storing the bitmap and the loaded state on the item keeps later
								// instantiateItem calls from loading it again.
								mBannerItems.get(position).setBannerImage(
										bitmap);
								mBannerItems.get(position).setState(
										GameBannerItem.STATE.loaded);
								if(existMap.get(position)==null){
									viewMap.put(position, (ImageView)loadedView);
									Message message = mHandler.obtainMessage();
									message.what = EmShopActivity.SET_IMAGE_BITMAP;
									message.obj = position;
									mHandler.sendMessage(message);
								}
							}
						};
						// Marked loading before the display call so a repeated instantiateItem for
						// this position does not start a second load.
						mBannerItems.get(position).setState(
								GameBannerItem.STATE.loading);
						//显示图片
						ImageDisplayer.displayImage(mActivity, urlImage, view,
								option, R.drawable.em_promotion_bg_no);
					}					
				}
			}
		}
	}

	/**
	 * Pages are the prebuilt ImageViews from initHeaderView; each page view is its own key object.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> views;

		public ViewPagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			views.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPagerClick(position);
				}
			});
			onLoadImage(views.get(position), position);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object key) {
			// instantiateItem returns the view itself, so identity comparison matches page to
			// view.
			return container == key;
		}
	}

	/**
	 * Replaces the banner items, rebuilds the header and restarts rotation; an existing timer is
	 * always cancelled first.
	 */
	private void setBannerData(ArrayList<EmModel.EmPromotion> banners, int timerFlag) {			
		mBannerItems = banners;
		hasBanner = false;
		if (banners != null) {
			if (banners.size() == 0) {
				initHeaderView(0, 0);
			} else {
				initHeaderView(banners.size(), mBannerHeight);
				hasBanner = true;
			}
		} else {
			initHeaderView(0, 0);
		}
		if (timer != null) {
			timer.cancel();
		}
		//如果有广告并且是刚拿到广告的时候
		if (hasBanner && timerFlag == 1) {
			// A daemon timer with a first tick after 5000 ms and then every 5000 ms; it starts
			// only when there are banners and timerFlag is 1.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mActivity.runOnUiThread(mTimerRunnable);
				}
			}, 5000, 5000);
		}
	}
	/**
	 * Both registered actions only redraw the list.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新列表
				mAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case 0:
			// 判断滚动到底部
			if(!isLoading){
				// Lets the GET_MORE_EXPRESSION_LIST case know to end the loading state and remove
				// the footer.
				mState = STATE_PULLUP;
				if (onLastItem(view)) {
					//第一次进入的数据  不能出发继续加载
					if(!firstPageLoading){
						isLoading = true;
						mListView.addFooterView(moreView);
						// start follows the new page, e.g. currentPage 2 gives 20.
						currentPage++;
						start = (currentPage - 1) * pageSize;
						getExpressionList();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	private boolean onLastItem(AbsListView v) {
		// The adapter count includes the header and any footer, e.g. one header and 20 items give
		// 21, so the last index is 20.
		int lastItem = v.getAdapter().getCount() - 1;
		return (v.getLastVisiblePosition() == lastItem)&&(dataSize>=pageSize);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the activity the receiver was registered with, and stops banner
		// rotation so no runnable fires after destroy.
		mActivity.unregisterReceiver(mBroadcastReceiver);
		if (timer != null) {
			timer.cancel();
		}
	}
}
