/*
 * Shows one topic chosen from a list passed in the intent extras: a header with the topic's name,
 * a linked title and a summary that can be cut short and expanded, above a paged feed list. Each
 * load sends a topic-detail request and a topic-feeds request and keeps their handles in fields,
 * and onRequestSuccess routes each response by handle to updateContent or updateContentAdapter.
 * Both update methods bump a shared counter under the syn lock, and the progress dialog closes
 * once both have arrived. Picking a topic from the popup list replaces currentTopic and starts a
 * new pair of requests. Coming back from a feed's detail screen copies its counts into the feed
 * that was clicked.
 */
package cn.com.prinofen.connect.uni;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.adapter.FeedListAdapter;
import cn.com.prinofen.connect.uni.util.ImageUtils;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.service.UniUrls;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.FeedCache;
import cn.com.prinofen.connect.uni.model.FeedList;
import cn.com.prinofen.connect.uni.model.Photo;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.model.Topic;
import cn.com.prinofen.connect.uni.ui.AutoLoadListener;
import cn.com.prinofen.connect.uni.ui.ConnectFlingListView;
import cn.com.prinofen.connect.uni.ui.CustomProgressDialog;
import cn.com.prinofen.connect.uni.ui.FeedImageClickListener;
import cn.com.prinofen.connect.uni.ui.LoadOlderListener;
import cn.com.prinofen.connect.uni.ui.OnTopicItemClickListener;
import cn.com.prinofen.connect.uni.ui.ShowPopupWindow;
import cn.com.prinofen.connect.uni.ui.ShowPopupWindowList;
import cn.com.prinofen.connect.uni.ui.URLSpan;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TopicDetailActivity extends ReqeustCoalitionActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AutoLoadListener,
		LoadOlderListener, FeedImageClickListener, OnTopicItemClickListener {
	public static final String TAG = "TopicDetailActivity";
	/**
	 * A summary up to this length is shown whole; a longer one is cut to SHOW_DATA_LENGTH_ACT - 3
	 * characters plus an ellipsis, so a 300-character summary shows 157 characters.
	 */
	private static final int SHOW_DATA_LENGTH_MAX = 250;
	private static final int SHOW_DATA_LENGTH_ACT = 160;

	private TextView titleTextView;
	private ImageView publishImageView;
	private ConnectFlingListView conFlingListView;
	private Handler handler = new Handler();
	private ShowPopupWindowList popupWindow = null;
	private FeedCache mCache;
	private FeedListAdapter adapter;

	private TextView contentTextView;
	private TextView contentMore;
	private TextView topicTitleView;
	private Button topicMoreButton;

	private Topic currentTopic = null;
	/**
	 * Raw list of Topic items read from the "topics" extra; the popup list shows it, and
	 * onTopicItemClick indexes into it.
	 */
	private ArrayList topicList = null;
	/**
	 * Counts how many of the two update methods have run for the current load; it is compared with
	 * INTERFACE_COUNT.
	 */
	private int loadFinish = 0;

	/**
	 * isExpend is true while the full summary is shown; isShowAll is set by changeData when the
	 * summary fits without cutting.
	 */
	private boolean isExpend = false;
	private boolean isShowAll = false;

	private CustomProgressDialog cDialog;
	/**
	 * Request handles returned by the connect service, matched against the handle passed to
	 * onRequestSuccess and onRequestFail.
	 */
	private int loadTopicListFeedHandler;
	private int loadTopicListDetailHandler;
	public static final int TOPICLIST_HANDLE_FEED = 13;
	private int autoLoadFeedHandler;
	private int autoLoadDetailHandle;

	private int olderFeedHandler;
	/**
	 * Empty array used only as the lock for loadFinish.
	 */
	private int[] syn = new int[] {};

	/**
	 * Adapter index of the feed opened with startActivityForResult, or -1 once its result has been
	 * applied.
	 */
	private int handlerPosition = 0;

	/**
	 * 主题内容截断并加入三个点
	 */
	private String changeData(String datas) {
		// An empty summary returns "" without touching contentMore or isShowAll, so their earlier
		// values stay.
		if (TextUtils.isEmpty(datas)) {
			return "";
		} else if (datas.length() <= SHOW_DATA_LENGTH_MAX) {
			// Side effects: the "more" view is hidden and isShowAll set, which the click toggle
			// reads later.
			contentMore.setVisibility(View.GONE);
			isShowAll = true;
			return datas;
		}
		isShowAll = false;
		return datas.subSequence(0, SHOW_DATA_LENGTH_ACT - 3) + "……";
	}

	/**
	 * Returns null when url is empty, so the title view gets no link text.
	 */
	private SpannableStringBuilder createContentURL(String title, String url) {
		SpannableStringBuilder s = null;
		if (!TextUtils.isEmpty(url)) {
			s = new SpannableStringBuilder(title);
			String curl = UniUrls.BASE + UniUrls.TOPIC_PREFIX + URLEncoder.encode(url);
			curl = ImageUtils.buildUrl(curl);
			// The span covers the whole title; it is clickable because initView gives the view a
			// LinkMovementMethod.
			s.setSpan(new URLSpan(curl), 0, title.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return s;
	}

	/**
	 * One detail response plus one feeds response make a complete load.
	 */
	private static final int INTERFACE_COUNT = 2;

	/**
	 * 对于主题内容的更新
	 * 
	 * @param topicDetails
	 */
	private final void updateContent(Topic topicDetails) {
		// Only these four fields are copied from the response; the name and description stay as
		// they came from the topic list.
		currentTopic.setKind(topicDetails.getKind());
		currentTopic.setHotness(topicDetails.getHotness());
		currentTopic.setSummary(topicDetails.getSummary());
		currentTopic.setUrl(topicDetails.getUrl());
		titleTextView.setText(currentTopic.getName());
		contentTextView.setText(changeData(currentTopic.buildSummaryText()
				.toString()));
		topicTitleView.setText(createContentURL(currentTopic.getName(),
				currentTopic.getDescription()));
		// When the second of the two responses lands, the dialog closes and the counter resets for
		// the next load.
		synchronized (syn) {
			loadFinish++;
			if (loadFinish == INTERFACE_COUNT) {
				cDialog.dismiss();
				loadFinish = 0;
			}
		}

	}

	/**
	 * 对于FeedList的更新
	 * 
	 * @param topicDetails
	 */
	private final void updateContentAdapter(Topic topicDetails) {
		FeedList feedList = null;
		if (topicDetails != null) {
			feedList = (FeedList) topicDetails.getItems();
		}
		// Position 0 of the list is the header added in initView, so selecting 1 shows the first
		// feed.
		adapter.addDataWithDistinct(0, feedList);

		conFlingListView.setSelection(1);
		adapter.notifyDataSetChanged();
		currentTopic.setItems(feedList);
		synchronized (syn) {
			loadFinish++;
			if (loadFinish == INTERFACE_COUNT) {
				cDialog.dismiss();
				loadFinish = 0;
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.uni_topic_feed_page;
	}

	@Override
	protected void initDate() {
		// Cache size is a tenth of the allocated native heap, capped at 0x20000; for example
		// 500,000 bytes gives 50,000, and 2,000,000 bytes gives 200,000, which is capped to
		// 131,072.
		final long max = Debug.getNativeHeapAllocatedSize();
		int capacity = (int) (max / 10);
		capacity = capacity > 0x20000 ? 0x20000 : capacity;
		mCache = new FeedCache(capacity, ConnectManager.getInstance().getImageLoader());
		adapter = new FeedListAdapter(this, mCache);
		adapter.setTAG("HotFeedListActivity");
		conFlingListView.setOnScrollStateListener(adapter);
		conFlingListView.setAdapter(adapter);
		Bundle bundle = getIntent().getExtras();
		topicList = bundle.getParcelableArrayList("topics");
		// 设置默认显示主题
		if (topicList != null && !topicList.isEmpty()) {
			currentTopic = (Topic) topicList.get(0);
		}
		if (currentTopic != null) {
			titleTextView.setText(currentTopic.getName());
			contentTextView.setText(changeData(currentTopic.buildSummaryText()
					.toString()));
			topicTitleView.setText(createContentURL(currentTopic.getName(),
					currentTopic.getDescription()));
		}
		conFlingListView.setOnLoadOlderListener(this);
		conFlingListView.setOnItemClickListener(this);
		conFlingListView.setOnAutoLoadListener(this);
		popupWindow = new ShowPopupWindowList(this);
		popupWindow.setOnTopicItemClickListener(this);
		handler.post(new TopicDetailRunnable(this));
	}

	@Override
	protected void initView() {
		titleTextView = (TextView) this
				.getViewById(R.id.uni_topic_detail_title);
		publishImageView = (ImageView) this
				.getViewById(R.id.uni_topic_detail_to_publish);
		publishImageView.setOnClickListener(this);
		conFlingListView = (ConnectFlingListView) this
				.getViewById(R.id.uni_topic_feed_list);
		conFlingListView.setFastScrollEnabled(true);

		// The header is added to the list, so every list position is one more than its adapter
		// index.
		View view = LayoutInflater.from(this).inflate(
				R.layout.uni_topic_feed_list_header, null);
		conFlingListView.addHeaderView(view);
		contentTextView = (TextView) view
				.findViewById(R.id.uni_topic_feed_content);
		contentTextView.setOnClickListener(this);
		contentMore = (TextView) view
				.findViewById(R.id.uni_topic_feed_content_more);
		contentMore.setOnClickListener(this);
		topicTitleView = (TextView) view.findViewById(R.id.uni_topic_feed_title);
		topicTitleView.setOnClickListener(this);
		topicTitleView.setMovementMethod(LinkMovementMethod.getInstance());
		topicMoreButton = (Button) view.findViewById(R.id.uni_topic_more_btn);
		topicMoreButton.setOnClickListener(this);
		cDialog = new CustomProgressDialog(this);
		cDialog.setMessage(R.string.uni_commentlist_loading_single_feed);
		// The dialog stays up until both responses of a load arrive or a request fails.
		cDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TOPICLIST_HANDLE_FEED) {
			// handlerPosition of -1 means no clicked feed is waiting for a result.
			if (data != null && data.getExtras() != null && handlerPosition != -1) {
				if (adapter.getItem(handlerPosition) != null) {
					Feed feed = adapter.getItem(handlerPosition);
					if (feed != null) {
						Feed cachedFeed = (Feed) data.getParcelableExtra("FeedDetailActivity");
						// Counts are copied only when the returned feed has the same id as the one
						// at handlerPosition; handlerPosition is reset either way.
						if (feed.getFeedId().equals(cachedFeed.getFeedId())) {
							feed.setCommentCount(cachedFeed.getCommentCount());
							feed.setFavourCount(cachedFeed.getFavourCount());
							feed.setForwardCount(cachedFeed.getForwardCount());
							feed.setLastFavourUserId(cachedFeed
									.getLastFavourUserId());
						}
						handlerPosition = -1;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAutoLoad() {
		// Both requests need a non-empty description; otherwise nothing is sent and the dialog is
		// not dismissed here.
		if (currentTopic != null
				&& !TextUtils.isEmpty(currentTopic.getDescription())) {
			autoLoadDetailHandle = ConnectManager.getInstance().getConnectService()
					.requestTopicDetail(currentTopic.getDescription(), this);
			autoLoadFeedHandler = ConnectManager.getInstance().getConnectService()
					.requestTopicFeeds(null, currentTopic.getDescription(), this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.uni_topic_more_btn) {
			// Resets the response counter before another topic can be picked from the popup.
			loadFinish = 0;
			ActionLogger.log((byte) 43);
			popupWindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0, topicList);
		}else if (v.getId() == R.id.uni_topic_detail_to_publish) {
			ActionLogger.log((byte) 44);// 跳转发布页面
			Intent intent = new Intent(this,PublishActivity.class);
			Bundle bundle = new Bundle();
			if(currentTopic!= null){
				// The publish screen gets the description wrapped in hashes under the key TAG,
				// e.g. "#abc#".
				bundle.putString(TAG, String.format("#%1$s#", currentTopic.getDescription()));
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (v.getId() == R.id.uni_topic_feed_content_more) {
			// Toggles between the full summary and the cut version; tapping the summary itself
			// does the same below.
			if (!isExpend) {
				contentTextView.setText(currentTopic.buildSummaryText()
						.toString());
				if (!isShowAll)
					contentMore.setVisibility(View.GONE);
				isExpend = true;
			} else {
				contentTextView.setText(changeData(currentTopic
						.buildSummaryText().toString()));
				isExpend = false;
				if (!isShowAll) {
					contentMore.setVisibility(View.VISIBLE);
				}
				// Collapsing scrolls back to the header so the shortened summary is in view.
				conFlingListView.setSelection(0);
			}
		} else if (v.getId() == R.id.uni_topic_feed_content) {
			if (!isExpend) {
				contentTextView.setText(currentTopic.buildSummaryText()
						.toString());
				if (!isShowAll)
					contentMore.setVisibility(View.GONE);
				isExpend = true;
			} else {
				contentTextView.setText(changeData(currentTopic
						.buildSummaryText().toString()));
				isExpend = false;
				if (!isShowAll) {
					contentMore.setVisibility(View.VISIBLE);
				}
				conFlingListView.setSelection(0);
			}
		}
	}

	@Override
	public void onFeedImageClick(View v) {
		Photo photo = (Photo) v.getTag();
		ConnectResource resource = photo.getResource();
		Bitmap bitmap = null;
		BitmapDrawable drawable = null;
		int state = resource.getState();
		// Only a resource in state 2 is loaded into a bitmap; in any other state, or if loading
		// throws, the popup gets a null drawable.
		if (state == 2) {
			try {
				bitmap = ConnectManager.getInstance().getImageLoader().loadBitmap(resource);
			} catch (final ConnectException2 e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				drawable = new BitmapDrawable(getResources(), bitmap);
			}
		}
		ShowPopupWindow showPopupWindow = new ShowPopupWindow(this);
		showPopupWindow.showAtLocation(getWindow().getDecorView(), photo,
				drawable);
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ActionLogger.log((byte) 12);
		// Positions count the header, so position 1 maps to adapter index 0.
		if (position <= adapter.getCount()) {
			handlerPosition = position - 1;
			Feed feed = adapter.getItem(handlerPosition);
			if (feed != null) {
				Intent intent = new Intent(this, FeedDetailActivity.class);
				intent.putExtra("FeedDetailActivity", feed);
				startActivityForResult(intent, TOPICLIST_HANDLE_FEED);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loadFinish = 0;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadOlder(int position) {
		// Position 0 or less asks for the newest feeds with no cursor; otherwise the id of the
		// feed at position - 1 is the cursor for older ones.
		if (position <= 0) {
			olderFeedHandler = ConnectManager.getInstance().getConnectService()
					.requestTopicFeeds(null, currentTopic.getDescription(), this);
		} else if (adapter.getCount() > 0) {
			Feed feed = adapter.getItem(position - 1);
			if (currentTopic != null
					&& !TextUtils.isEmpty(currentTopic.getDescription())) {
				olderFeedHandler = ConnectManager.getInstance().getConnectService()
						.requestTopicFeeds(feed.getFeedId(), currentTopic.getDescription(), this);
			}
		} else {
			// With an empty adapter no request is sent and the footer is reset at once.
			conFlingListView.reverseFooter();
		}
	}

	@Override
	protected void onPause() {
		// Cached images are dropped whenever the activity leaves the foreground.
		mCache.clear();
		super.onPause();
	}

	@Override
	protected void onRequestFail(int handler, ConnectException2 exception) {
		// A failed page load only resets the footer; any other failure closes the dialog and
		// clears the counter.
		if (handler == olderFeedHandler) {
			conFlingListView.reverseFooter();
		} else {
			cDialog.dismiss();
			loadFinish = 0;
		}
	}

	@Override
	protected void onRequestSuccess(int handler, RequestResult result) {
		// The older-feeds handle is checked first; its feeds are appended, and the footer is reset
		// whatever the result.
		if (handler == olderFeedHandler) {
			FeedList feedList = null;
			if (result != null && result instanceof Topic) {
				Topic topicDetails = (Topic) result;
				if (topicDetails != null) {
					feedList = (FeedList) topicDetails.getItems();
				}
				adapter.addData(feedList);
				adapter.notifyDataSetChanged();
			}
			conFlingListView.reverseFooter();
		} else if (handler == autoLoadFeedHandler) {
			// The list is cleared before the result is checked, so a non-Topic response empties it
			// without counting toward loadFinish.
			adapter.clearData();
			if (result != null && result instanceof Topic) {
				Topic dataEvent = (Topic) result;
				if (dataEvent != null) {
					updateContentAdapter(dataEvent);
				}
			}
		} else if (handler == loadTopicListFeedHandler) {
			adapter.clearData();
			if (result != null && result instanceof Topic) {
				Topic dataEvent = (Topic) result;
				if (dataEvent != null) {
					updateContentAdapter(dataEvent);
				}
			}
		} else if (handler == autoLoadDetailHandle) {
			if (result != null && result instanceof Topic) {
				Topic dataEvent = (Topic) result;
				if (dataEvent != null) {
					updateContent(dataEvent);
				}
			}
		} else if (handler == loadTopicListDetailHandler) {
			if (result != null && result instanceof Topic) {
				Topic dataEvent = (Topic) result;
				if (dataEvent != null) {
					updateContent(dataEvent);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// The observer added here is removed in onStop.
		adapter.addObserver();
		adapter.notifyDataSetChanged();
		ActionLogger.log((byte) 42);
		super.onResume();
	}

	@Override
	protected void onStop() {
		adapter.removeObserver();
		super.onStop();
	}

	@Override
	public void onTopicItemClick(int position) {
		// Switching topic sends both requests, clears the summary and feeds, and shows the dialog
		// until updateContent and updateContentAdapter fill them.
		Topic item = (Topic) topicList.get(position);
		currentTopic = item;
		loadTopicListFeedHandler = ConnectManager.getInstance().getConnectService()
				.requestTopicFeeds(null, item.getDescription(), this);
		loadTopicListDetailHandler = ConnectManager.getInstance().getConnectService()
				.requestTopicDetail(item.getDescription(), this);
		
		titleTextView.setText(item.getName());
		contentTextView.setText("");
		topicTitleView.setText(createContentURL(item.getName(),
				item.getDescription()));
		adapter.clearData();
		adapter.notifyDataSetChanged();
		contentMore.setVisibility(View.VISIBLE);
		isExpend = false;
		cDialog.show();
		
	}
	@Override
	protected void preCurrentView() {
		
	}

}
