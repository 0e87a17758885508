/*
 * Shows game messages kept in a local content provider, loaded in pages of 20, newest first, with
 * an empty-state image when none exist. onCreate first counts the stored rows to get the page
 * total, then builds the list and loads page 1 into mArrayList. When a scroll stops on the last
 * row and pages remain, the next page is appended, and viewHandler then updates the footer and
 * hands the list to the adapter. Tapping a row marks the message read both in memory and in the
 * store, then opens AmsBrowserActivity with the message URL. For messages with authentication 1
 * whose URL host lies in the message domain, a c parameter is appended, taken from a per-domain
 * stored string.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.GameMessageAdapter;
import cn.com.prinofen.parse.xml.GameMessageInfo;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 游戏消息界面
 */
public class GameMessageActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * All pages loaded so far, in display order; the click listener indexes it by row position and
	 * the handler passes it to the adapter.
	 */
	private ArrayList<GameMessageInfo> mArrayList;

	private GameMessageAdapter mAdapter;

	/**
	 * Set in initData; the first load that returns a list clears mArrayList before appending, and
	 * later loads only append.
	 */
	private boolean isFirstLoadPage;

	private boolean isLoadSuccess;

	/**
	 * While true, scroll events are ignored; it is reset to false after each load.
	 */
	private boolean isLoadingData;

	/* 当前页 */
	private int mCurPage = 1;

	/* 每页的条数 */
	private int mPageSize = 20;

	/**
	 * Ceiling of mRowCount / mPageSize, fixed at creation; paging stops when mCurPage reaches it.
	 */
	private int mTotalPage = 0;

	private int mRowCount = 0;

	private View mFooterView;

	private static final int HANDLER_REFRESH_PUB_LIST = 0;
	private static final int HANDLER_REFRESH_FOOTER = 1;

	private ImageView noMessage;

	private ListView mGameMessageListView;

	/**
	 * Created on the main thread, so messages run there; each load posts the footer message before
	 * the list message, and they are handled in that order.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_REFRESH_PUB_LIST:
				if (mAdapter != null) {
					mAdapter.setData(mArrayList);
				}
				break;
			case HANDLER_REFRESH_FOOTER:
				// On the last page the footer is dropped, or the adapter is set again if no footer
				// is attached.
				if (mCurPage == mTotalPage) {
					if (mGameMessageListView.getFooterViewsCount() > 0)
						mGameMessageListView.removeFooterView(mFooterView);
					else
						mGameMessageListView.setAdapter(mAdapter);
				} else {
					// Example: 45 rows give 3 pages, so on page 1 a hidden footer is added. With 0
					// rows, mTotalPage is 0 while mCurPage is 1, so this branch also runs and adds
					// a hidden footer.
					if (mGameMessageListView.getFooterViewsCount() == 0) {
						if (mTotalPage != 1)
							mGameMessageListView.addFooterView(mFooterView);
						mFooterView.setVisibility(View.GONE);
						mGameMessageListView.setAdapter(mAdapter);
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData must run first: the load in initUI reads mCurPage, mTotalPage and mArrayList.
		initData();

		initUI();
	}

	private void initUI() {

		setContentView(R.layout.activity_game_message);
		setTitle(R.string.title_game_tab_message);

		mGameMessageListView = (ListView) findViewById(R.id.listview_game_message);
		mGameMessageListView.setOnScrollListener(this);
		noMessage = (ImageView) findViewById(R.id.no_message);
		mAdapter = new GameMessageAdapter(this);
		getLocalGameMessageList();
		mAdapter.setData(mArrayList);

		// 创建自己的脚布局
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_game_footer_center, null);
		// 设置它不可点击
		mFooterView.setClickable(false);
		// 设置加载失败的时候的view
		TextView fvtextview = (TextView) mFooterView
				.findViewById(R.id.textview_smsbible_footerview_loading);
		// Both lookups use the same id, so the setText on the next statement replaces this text,
		// and the footer shows the loading string.
		fvtextview.setText(getResources().getString(
				R.string.activity_smsbible_loadfail));
		TextView fvloading = (TextView) mFooterView
				.findViewById(R.id.textview_smsbible_footerview_loading);
		fvloading
				.setText(getResources().getString(R.string.activity_smsbible_loading));
		View fvprogress = mFooterView
				.findViewById(R.id.progressbar_smsbible_footerview_loading);
		fvprogress.setVisibility(View.VISIBLE);
		// ListView wraps the adapter for footers only when a footer exists at setAdapter time, so
		// adding and then removing one here keeps later addFooterView and removeFooterView calls
		// working.
		mGameMessageListView.addFooterView(mFooterView);
		mGameMessageListView.setAdapter(mAdapter);
		mGameMessageListView.removeFooterView(mFooterView);

		mGameMessageListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The footer row carries none of the tags read below.
						if (view == mFooterView)
							return;
						// 调转到符合要求的页面
						String mURL = view.getTag(R.id.game_message_url)
								.toString();
						String game_message_id = view.getTag(R.id.game_message_id).toString();
						String game_message_statisticsId = view.getTag(
								R.id.game_message_statisticsid).toString();
						// Throws NumberFormatException if the tag is not an integer string.
						int game_message_authentication = Integer.parseInt(view
								.getTag(R.id.game_message_authentication)
								.toString());

						BehaviorTally.recordPageTraceWithPage("002",
								game_message_statisticsId, "012", 160090005);
						// 将数据库里面 markread 设置为1
						GameMessageInfo mGameMessageInfo = mArrayList
								.get(position);
						mGameMessageInfo.setMarkread(1);
						ContentValues values = new ContentValues();
						values.put("markread", "1");
						// Persists the read flag by msg_id, so it survives reloads; onResume
						// redraws the list to show it.
						getContentResolver().update(StoreUris.gameMessageUri,
								values, "msg_id =?",
								new String[] { game_message_id });

						// 页面转向
						Intent ams_intent = new Intent(
								GameMessageActivity.this,
								AmsBrowserActivity.class);

						if (game_message_authentication == 1) {
							String game_message_domain = view.getTag(
									R.id.game_message_domain).toString();
							ams_intent
									.putExtra(
											"cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
											getResources()
													.getString(
															R.string.textview_game_message_detail));
							String targetUrl = mURL;
							if (isHostInDomain(mURL, game_message_domain)) {
								targetUrl = mURL
										+ (mURL.contains("?") ? "&c=" : "?c=")
										+ URLEncoder
												.encode(getC(game_message_domain));
							}
							ams_intent
									.putExtra(
											"cn.com.prinofen.logic.AccountLogic.URL_IMG",
											targetUrl);
							// The same title, URL extra and flag are set in both branches; only
							// the URL value differs.
							ams_intent.putExtra("action_forward_flag", false);
						} else {
							ams_intent
									.putExtra(
											"cn.com.prinofen.logic.AccountLogic.ACTION_TITLE",
											getResources()
													.getString(
															R.string.textview_game_message_detail));
							ams_intent
									.putExtra(
											"cn.com.prinofen.logic.AccountLogic.URL_IMG",
											mURL);
							ams_intent.putExtra("action_forward_flag", false);
						}
						startActivity(ams_intent);
					}
				});
	}

	@Override
	protected void onResume() {

		// Redraws rows when returning, for instance after a message was marked read before opening
		// the browser.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

		super.onResume();
	}

	private void initData() {

		mCurPage = 1;
		mRowCount = queryLocalMsgCount();
		// Example: 56 rows give (56 + 19) / 20 = 3 pages, and 0 rows give 0.
		mTotalPage = (mRowCount + mPageSize - 1) / mPageSize;
		isFirstLoadPage = true;
		mArrayList = new ArrayList<GameMessageInfo>();

	}

	private void insertData() {

		ContentValues values = new ContentValues();
		values.put("msg_id", "1");
		values.put("msg_title", "说好的幸福呢");
		values.put("msg_content", "哈哈大哥哥大半年电脑城");
		values.put("msg_icon", "http://lllll");
		values.put("msg_url", "http://duuddhd");
		values.put("markread", "1");

		for (int i = 0; i < 56; i++) {
			getContentResolver().insert(StoreUris.gameMessageUri, values);
		}
	}

	/**
	 * 
	 * 查询出Uri对应的游戏消息
	 * 
	 * @param page 页码，从1开始
	 * @return 该页的游戏消息列表
	 */
	public ArrayList<GameMessageInfo> getGameMessageList(int page) {
		// The LIMIT clause rides on the sort-order string. Page 3 yields "limit 40 , 20", that is
		// rows 41 to 60 by date descending.
		ArrayList<GameMessageInfo> result = new ArrayList<GameMessageInfo>();
		Cursor cursor = getContentResolver().query(StoreUris.gameMessageUri,
				null, null, null,
				"msg_date DESC  limit " + (page - 1) * mPageSize + " , "
						+ mPageSize);
		try {
			if (null != cursor) {
				while (cursor.moveToNext()) {
					// 将每一条符合要求的消息要求into
					GameMessageInfo mMessageInfo = new GameMessageInfo();
					// 主键值
					mMessageInfo.setMsg_id(cursor.getString(cursor
							.getColumnIndex("msg_id")));
					// 消息标题
					mMessageInfo.setMsg_title(cursor.getString(cursor
							.getColumnIndex("msg_title")));
					// 消息内容（摘要）
					mMessageInfo.setMsg_content(cursor.getString(cursor
							.getColumnIndex("msg_content")));
					// 消息详情页链接
					mMessageInfo.setMsg_url(cursor.getString(cursor
							.getColumnIndex("msg_url")));
					// 消息Icon
					mMessageInfo.setMsg_icon(cursor.getString(cursor
							.getColumnIndex("msg_icon")));
					// 消息日期
					mMessageInfo.setMsg_date(cursor.getString(cursor
							.getColumnIndex("msg_date")));
					// 是否阅读过,1是,0否
					mMessageInfo.setMarkread(cursor.getInt(cursor
							.getColumnIndex("markread")));
					// app_id
					mMessageInfo.setApp_id(cursor.getString(cursor
							.getColumnIndex("app_id")));
					// statisticsId
					mMessageInfo.setStatisticsId(cursor.getString(cursor
							.getColumnIndex("statisticsId")));
					// domain
					mMessageInfo.setDomain(cursor.getString(cursor
							.getColumnIndex("domain")));
					// authentication
					mMessageInfo.setAuthentication(cursor.getInt(cursor
							.getColumnIndex("authentication")));
					result.add(mMessageInfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;
	}

	/**
	 * Counts by fetching every row of the message URI; a null cursor gives 0.
	 */
	private int queryLocalMsgCount() {
		Cursor cursor = null;
		int count = 0;
		cursor = getContentResolver().query(StoreUris.gameMessageUri, null,
				null, null, null);
		if (null != cursor) {
			count = cursor.getCount();
			cursor.close();
		}

		return count;
	}

	/**
	 * Appends page mCurPage to mArrayList and toggles between the list and the empty-state image.
	 */
	private void getLocalGameMessageList() {

		ArrayList<GameMessageInfo> tmpList = null;

		tmpList = getGameMessageList(mCurPage);

		if (tmpList != null) {
			if (isFirstLoadPage) {
				isFirstLoadPage = false;
				mArrayList.clear();
			}

			isLoadSuccess = true;
			// 添加到全局列表中
			mArrayList.addAll(tmpList);
		}

		if (mArrayList.size() <= 0) {// 需要在没有数据是显示界面没有数据的提示
			mGameMessageListView.setVisibility(View.GONE);
			noMessage.setVisibility(View.VISIBLE);
		} else {
			mGameMessageListView.setVisibility(View.VISIBLE);
			noMessage.setVisibility(View.GONE);
		}

		// A failed page moves mCurPage back, so the next scroll requests that page again.
		if (!isLoadSuccess) {
			isLoadSuccess = false;
			mCurPage--;
		}

		if (viewHandler != null) {
			isLoadingData = false;
			viewHandler.sendEmptyMessage(HANDLER_REFRESH_FOOTER);
			viewHandler.sendEmptyMessage(HANDLER_REFRESH_PUB_LIST);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (isLoadingData) {
			return;
		}

		boolean scrollEnd = false;
		// 滚动状态为0表示滚动已停止
		if (scrollState == 0) {
			scrollEnd = true;
		} else {
			scrollEnd = false;
		}

		boolean readyForLoad = false;
		// 判断滚动到底部
		if (view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1)) {
			readyForLoad = true;
		}

		// During a scroll with pages left, the footer becomes visible as a loading hint.
		if (!scrollEnd && mCurPage < mTotalPage) {
			mFooterView.setVisibility(View.VISIBLE);
		}

		// Loads the next page on the main thread, inside the scroll callback.
		if (scrollEnd && readyForLoad && mCurPage < mTotalPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mCurPage++;
			isLoadSuccess = false;
			getLocalGameMessageList();
		}
	}

	/**
	 * Matches the host exactly or as a subdomain. news.b.example matches b.example, but xb.example
	 * does not, because of the leading dot. Both sides are lower-cased.
	 */
	private static boolean isHostInDomain(String url, String domain) {
		if (url == null || domain == null || domain.length() == 0) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		return host.equals(d) || host.endsWith("." + d);
	}

	/**
	 * Picks a stored string from UserShareStore by exact match on the message's domain field, not
	 * on the URL host; an unknown domain yields "".
	 */
	private String getC(String domain) {
		String c = "";
		if (domain.equals("messenger.example")) {
			c = UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
		} else if (domain.equals("turn.messenger.example")) {
			c = UserShareStore.getString("TURN_CREDENTIAL", "");
		} else if (domain.equals("pay.operator.example")) {
			c = UserShareStore.getString("EPAY_CREDENTIAL", "");
		} else if (domain.equals("127.0.0.3")) {
			c = UserShareStore.getString("MCLOUD_CREDENTIAL", "");
		} else if (domain.equals("community.operator.example")) {
			c = UserShareStore.getString("MICROBLOG_CREDENTIAL", "");
		} else if (domain.equals("cocreate.example")) {
			c = UserShareStore.getString("TONGCHUANG_CREDENTIAL", "");
		} else if (domain.equals("emoticon-shop.example")) {
			c = UserShareStore.getString("EMTION_SHOP", "");
		} else if (domain.equals("cloud.operator.example")) {
			c = UserShareStore.getString("CAIYUN_CREDENTIAL", "");
		}
		return c;
	}

}
