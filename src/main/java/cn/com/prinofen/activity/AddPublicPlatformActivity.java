/*
 * Shows a paged list of recommended public accounts read from a content provider, and swaps it for
 * server search results when the user searches. On create it shows the first 20 stored rows and
 * sends a refresh request whose callback reloads page one from the database. Scrolling to the end
 * of the recommendation list loads the next page after a short delay, while the mState field
 * decides whether paging runs at all. Search sends the URL-encoded keyword as an action; its
 * callback puts the results into a separate list that the same adapter shows. Clearing or emptying
 * the search box returns to the recommendation list.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.adapter.PublicPlatformContactListAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/***
 * 默认视图是推荐公众账号的列表，支持搜索公众账号。
 */
public class AddPublicPlatformActivity extends BasePublicPlatformActivity {
	/**
	 * mState takes one of these two values; paging on scroll only runs in STATE_RECOMMEND, and
	 * entering a search keyword switches to STATE_SEARCH.
	 */
	private static final int STATE_RECOMMEND = 0;
	private static final int STATE_SEARCH = 1;
	private OnPublicContactClickListener mOnPublicContactClickListener;
	/**
	 * Holds every recommendation page loaded so far; scroll paging appends to it and a refresh
	 * clears and refills it.
	 */
	private ArrayList<PublicPlatformContact> mArrayList;
	/**
	 * Holds only the latest search results, kept apart so the recommendation pages survive a
	 * search.
	 */
	private ArrayList<PublicPlatformContact> mSearchArrayList;
	/**
	 * Holds one page while it is appended to mArrayList, and is cleared right after.
	 */
	private ArrayList<PublicPlatformContact> mtempArrayList;

	private View mFooterView, mSearchButton;

	private PublicPlatformContactListAdapter mPublicPlatformContactAdapter;

	/**
	 * Guards scroll paging so that a second idle scroll event cannot start another page while one
	 * is pending.
	 */
	private boolean isLoadingData;
	private CharSequence curSeq;

	private final boolean isFistLoading = true;
	private final boolean isSearch = false;
	/**
	 * Page size used for every database query and for deciding whether the footer is needed.
	 */
	private final int perCount = 20;
	/**
	 * Created for each delayed page load and cleared in onDestroy so a pending load cannot run
	 * after the lists are released.
	 */
	private Handler mHandler;

	private RelativeLayout mRelativeLoading;
	private TextView mTextView;
	private ProgressBar mProgressBar;
	/**
	 * Set by getRecommendInfoList while it reads a page and reset to null once that read ends.
	 */
	private Cursor mCursor;
	/**
	 * One-based page number; it is raised before each scroll load and reset to 1 whenever the list
	 * is reloaded from the start.
	 */
	private int currentPage = 1;
	/**
	 * totalCount is the number of stored recommended, non-friend rows, and scroll paging stops
	 * once the list reaches it.
	 */
	private int totalCount, mState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled)
			DebugLog.log("AddPublicPlatformActivity-->onCreate");
		// Returns early when the activity is already finishing, so none of the views or requests
		// below are set up.
		if (isFinishing()) {
			return;
		}
		super.onCreate(savedInstanceState);
		setTitle(R.string.activity_add_public_platform_title_new);
		mOnPublicContactClickListener = new OnPublicContactClickListener();
		setSerachTextSize();
		mSearchButton = findViewById(R.id.imageview_public_platform_search);
		//初始化点击搜搜索图片事件
		mSearchButton.setOnClickListener(mOnPublicContactClickListener);
		//搜索按钮初始不可点击
		mSearchButton.setClickable(false);
		//初始化删除字符点击事件
		mButtonClearSearch.setOnClickListener(mOnPublicContactClickListener);
		
		
		//=======加载和初始化FooterView=======//
		mFooterView = LayoutInflater.from(this).inflate(R.layout.item_recommendfriends_footerview, null);
		mRelativeLoading = (RelativeLayout) mFooterView.findViewById(R.id.loading);
		mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.progress);
		mTextView = (TextView) mFooterView.findViewById(R.id.txt_loading);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setClickable(false);
		//加载数据列表
		mArrayList = getRecommendInfoList(1, perCount);
		mSearchArrayList = new ArrayList<PublicPlatformContactParser.PublicPlatformContact>();
		//若加载数据不为空并且不少于20
		if (!mArrayList.isEmpty() && mArrayList.size() >= perCount) {
			//添加Footer
			mPublicAccountListView.addFooterView(mFooterView);
		}

		mPublicPlatformContactAdapter = new PublicPlatformContactListAdapter(this, isSearch);
		//=======设置数据=======//
		mPublicPlatformContactAdapter.setData(mArrayList);
		totalCount = get_totalCount();
		Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND");
		//初始进入时获取数据
		if (mArrayList.isEmpty()) {
			// The dialog only shows when nothing is stored yet; getRecommendPublicFriendsResult
			// cancels it when the reply arrives.
			mProgressDialog.show();
		}
		mState = STATE_RECOMMEND;
		//设置数据的接收回调监听
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				getRecommendPublicFriendsResult(intent);
			}
		});
 
		//初始化TextWatcher
		curSeq = null;
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onEditTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				// curSeq is the sequence the watcher last saw, and afterTextChanged reads its
				// length to decide whether the clear and search buttons are active.
				curSeq = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				int start = mEditTextSearch.getSelectionStart();
				int end = mEditTextSearch.getSelectionEnd();

				// Any text at all shows the clear button and lets the search button be clicked; an
				// empty box hides it and disables search.
				if (curSeq.length() > 0) {

					mButtonClearSearch.setVisibility(View.VISIBLE);
					mSearchButton.setClickable(true);

				} else {

					mButtonClearSearch.setVisibility(View.INVISIBLE);
					mSearchButton.setClickable(false);

				}
			}
		});
		
		//设置ListView的适配器
		mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);
		//设置监听
		mPublicAccountListView.setOnItemClickListener(new OnPublicContactListItemClickListener());

		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the same path as tapping the search icon;
				// returning false leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearchButton.performClick();
				}
				return false;
			}
		});
		//中间变量临时存储
		mtempArrayList = new ArrayList<PublicPlatformContact>();
		mPublicAccountListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Paging only applies to the recommendation list; search results come in one
					// reply and have no further pages.
					if (mState == STATE_RECOMMEND) {
						// 到末尾自动加载
						int lastVisibleIndex = view.getLastVisiblePosition();
						// size is the last index of the view's adapter; if, say, it is 20 while
						// totalCount is 45, page 2 is queued, and once size reaches totalCount the
						// footer is removed instead.
						int size = view.getAdapter().getCount() -1;
						
						
						boolean isLastRow = false;

						// The end of the list counts as reached only when the last visible
						// position is the adapter's final index.
						if (view.getLastVisiblePosition() == view.getAdapter().getCount() -1) {

							isLastRow = true;

						}
						if (isLastRow && isLoadingData == false) {
							
							// Set before the check below so both branches leave the flag in a
							// known state; each branch clears it again when done.
							isLoadingData = true;
							
							if(size < totalCount) {
								mState = STATE_RECOMMEND;
								mFooterView.setVisibility(View.VISIBLE);
								currentPage++;

								mHandler = new Handler();

								// The footer shows its loading row for 800 ms before the database
								// page is read on the main thread and appended.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {

										mFooterView.setVisibility(View.GONE);
										mtempArrayList = getRecommendInfoList(currentPage, perCount);
										// 数据追加
										mArrayList.addAll(mtempArrayList);

										mPublicPlatformContactAdapter.setData(mArrayList);

										mPublicPlatformContactAdapter.notifyDataSetChanged();
										
										// 清空mtempArrayList
										mtempArrayList.clear();
										isLoadingData = false;
									}
								}, 800);
							} else {
								
								// 移除footer
								mFooterView.setVisibility(View.GONE);
								mPublicAccountListView.removeFooterView(mFooterView);
								isLoadingData = false;
							}
						}
						
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		mPublicAccountListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				// Any touch on the list drops focus from the search box and hides the keyboard;
				// returning false lets the list still scroll and take clicks.
				NetworkUtil.hideKeyboard((Activity) AddPublicPlatformActivity.this, (View) null);
				
				return false;
			}
		});
		
		// With no network the stored list still shows, and only a long toast warns the user.
		if(!NetworkUtil.isNetworkConnected(this)) {
			
			DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			
		}
	}
	
	/**
	 * Sets the search text size in pixels from a dimension resource only for displays of exactly
	 * 480x800, 720x1280 or 1080x1920; other sizes keep the layout's size.
	 */
	private void setSerachTextSize() {
		
		Display display = getWindowManager().getDefaultDisplay();
		
		int displayWidth = display.getWidth();
		int displayHeight= display.getHeight();
		
		if((displayWidth == 480 && displayHeight == 800) || (displayWidth == 720 && displayHeight == 1280)
				|| (displayWidth == 1080 && displayHeight == 1920)) {
			
			mEditTextSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.public_plat_search_text));
		}
		
	}

	/**
	 * 跳转到公众账号详细信息页面
	 * 
	 * @param position
	 */
	private void toPbulicPlatformContactInfoActivity(int position) {

		// position comes from the list's click callback and is passed to the adapter as is.
		PublicPlatformContact mPublicPlatformContact = (PublicPlatformContact) mPublicPlatformContactAdapter.getItem(position);

		Intent intent = new Intent(this, PublicPlatformContactInfoActivity.class);

		// If the adapter has no item at that position, no screen is opened.
		if (mPublicPlatformContact != null) {

			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME", mPublicPlatformContact.getNickName());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND", mPublicPlatformContact.getmIsFriend());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", mPublicPlatformContact.getOpenSid());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA", mPublicPlatformContact.getmImpresa());
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400", mPublicPlatformContact.getmNumber400());
			// Request code 100 is matched in onActivityResult, which reloads the list because the
			// user may have followed the account.
			startActivityForResult(intent, 100);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == 100) {
			
			// Only the recommendation list is rebuilt; a search result list on screen is left as
			// it is.
			if(mState == STATE_RECOMMEND) {
				
				//重新刷新列表
				currentPage = 1;
				// Reloads from page one, since rows that became friends no longer match the query
				// and later pages shift.
				ArrayList<PublicPlatformContact> mTemp = getRecommendInfoList(currentPage, perCount);
				
				if(!mTemp.isEmpty()) {

					if(!mArrayList.isEmpty()) {
						mArrayList.clear();
					}
					if(!mSearchArrayList.isEmpty()) {
						mSearchArrayList.clear();
					}
					
					totalCount = get_totalCount();

					mArrayList.addAll(mTemp);
					mPublicPlatformContactAdapter.setData(mArrayList);

					
				} else {

					// 为空,则显示无推荐列表图片状态
					mNoPubRecommendFriend.setVisibility(View.VISIBLE);
					// Shows the no-recommendation image and hides the list and the other
					// empty-state views.
					mNoPubFriend.setVisibility(View.GONE);
					mPublicAccountListView.setVisibility(View.GONE);
					mNoResult.setVisibility(View.GONE);
				}
				
				totalCount = get_totalCount();
				mPublicPlatformContactAdapter.setData(mArrayList);

			}
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {

		if (mHandler != null) {
			// Drops any pending delayed page load, which would otherwise use the lists nulled
			// below.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		// 移除footer
		if (mPublicAccountListView.getFooterViewsCount() > 0) {
			mPublicAccountListView.removeFooterView(mFooterView);
		}

		if (mPublicPlatformContactAdapter != null) {
			mPublicPlatformContactAdapter = null;
		}
		if (mArrayList != null) {
			mArrayList.clear();
			mArrayList = null;
		}

		if (mSearchArrayList != null) {
			mSearchArrayList.clear();
			mSearchArrayList = null;
		}

		if (mtempArrayList != null) {
			mtempArrayList.clear();
			mtempArrayList = null;
		}

		// getRecommendInfoList normally closes and clears this cursor itself; this handles a
		// cursor that is still set at teardown.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		super.onDestroy();
		if (DebugLog.enabled)
			DebugLog.log("AddPublicPlatformActivity-->onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled)
			DebugLog.log("AddPublicPlatformActivity-->onResume");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always reports RESULT_OK to the caller before the activity finishes.
			this.setResult(RESULT_OK);
			BehaviorTally.recordTrace(160040229);
			// Leaves search mode if a load is still marked as running when back is pressed.
			if (isLoadingData && mState == STATE_SEARCH) {
				mState = STATE_RECOMMEND;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setHeaderView() {
		mHeaderView = getLayoutInflater().inflate(R.layout.public_platform_search_header_view, null);
	}

	@Override
	protected void onEditTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only input counts as empty after trimming.
		String keyword = s.toString().trim();

		if (TextUtils.isEmpty(keyword)) {

			// Clearing the keyword while search results are shown goes back to the stored
			// recommendation list without a new query.
			if (mState == STATE_SEARCH) {

				mState = STATE_RECOMMEND;
				
				// With no stored recommendations, the no-friend view is shown in place of an empty
				// list.
				if (mArrayList.isEmpty()) {

					mNoPubFriend.setVisibility(View.VISIBLE);
					mPublicAccountListView.setVisibility(View.GONE);
					mNoResult.setVisibility(View.GONE);
				} else {

					// 更新UI
					updateUiAfterSearch(true);
					mPublicPlatformContactAdapter.setData(mArrayList);
				}

			}
		} else {

		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The adapter is null after onDestroy, hence the check before its image cache is cleared.
		if(mPublicPlatformContactAdapter != null) {
			mPublicPlatformContactAdapter.clearImgCache();
		}
		
	}

	class OnPublicContactClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_public_platform_search:
				// Each button records its own number with BehaviorTally before doing its work.
				BehaviorTally.recordTrace(160040228);
				String query = null;
				try {
					// The keyword is URL-encoded as UTF-8 before it goes into the action's extra;
					// if encoding throws, query stays null and no search is sent.
					query = URLEncoder.encode(mEditTextSearch.getText().toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					PrinofenLog.error("PublicPlatform", e.getMessage());
				}

				if (!TextUtils.isEmpty(query)) {

					// Switching state here stops scroll paging while the search reply is pending
					// and while its results are shown.
					mState = STATE_SEARCH;

					Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_PUBLIC_PLATFORM_FRIENDS");
					intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SEARCH_FRIENDS_KEYWORD", query);

					// 在网络获取用户列表的时候显示一个Dialog
					mProgressDialog.show();

					sendAction(intent, new ActionCallback() {

						@Override
						public void callback(Intent intent) {

							getSearchPublicFriendsResult(intent);
						}
					});
				}
				break;
			case R.id.button_search_clear:

				// Search results are dropped and the adapter is set on the list again so the
				// recommendation rows show.
				if (!mSearchArrayList.isEmpty()) {

					mSearchArrayList.clear();
				}
				mPublicAccountListView.setAdapter(mPublicPlatformContactAdapter);

				if (!mArrayList.isEmpty() && !mPublicPlatformContactAdapter.isEmpty()) {
					// get_totalCount also stores its result in the totalCount field, so the
					// discarded return value still refreshes paging.
					get_totalCount();
					mPublicPlatformContactAdapter.setData(mArrayList);
				}

				NetworkUtil.hideKeyboard((Activity) AddPublicPlatformActivity.this, (View) null);
				// Clearing the text fires the TextWatcher, which goes back to recommend state
				// through onEditTextChanged if a search was shown.
				mEditTextSearch.setText("");
				mButtonClearSearch.setVisibility(View.INVISIBLE);
				mSearchButton.setClickable(false);
				break;
			}
		}
	}

	class OnPublicContactListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// A click on the loading footer is ignored; only real rows open the detail screen.
			if (view != mFooterView) {

				// The detail screen is opened only with a network connection; otherwise a long
				// toast is shown.
				if(!NetworkUtil.isNetworkConnected(AddPublicPlatformActivity.this)) {

					DialogToasts.makeToastFromResource(AddPublicPlatformActivity.this, R.string.hint_network_disconnected_setting,
							Toast.LENGTH_LONG).show();

				} else {
					
					BehaviorTally.recordTrace(160040227);
					toPbulicPlatformContactInfoActivity(position);
				}
			}
		}

	}

	/**
	 * Collapses the footer by giving it a height of 0 while keeping it in the list.
	 */
	private void hideFooter() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = 0;
		mFooterView.setLayoutParams(layoutParams);
	}

	/**
	 * Restores wrap-content height, undoing hideFooter.
	 */
	private void showFooter() {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFooterView.setLayoutParams(layoutParams);
	}

	/***
	 * 
	 * 从数据库里，分页获取推荐的公共号
	 * 
	 * @param startCount 页码，从1开始
	 * @param countPerPage 每页条数
	 * @return 该页的公共号列表
	 */
	private ArrayList<PublicPlatformContact> getRecommendInfoList(final int startCount, final int countPerPage) {

		ArrayList<PublicPlatformContact> mPublicPlatformContactRecommendList = new ArrayList<PublicPlatformContact>();

		// Selects recommended rows that are not yet friends, ordered by _id; for page 3 with 20
		// per page the order clause reads " _id limit 20 offset 40".
		mCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "is_recommend=1 and is_friend = 'false'",
				null, " _id limit " + countPerPage + " offset " + (startCount - 1) * countPerPage);
		try {
			if (mCursor != null) {
				// Each row is mapped column by column into a contact; a column missing from the
				// cursor makes getColumnIndex return -1 and the read throw.
				while (mCursor.moveToNext()) {
					PublicPlatformContact mPublicPlatformContact = new PublicPlatformContact();
					mPublicPlatformContact.setNickName(mCursor.getString(mCursor.getColumnIndex("nick_name")));
					mPublicPlatformContact.setmImpresa(mCursor.getString(mCursor.getColumnIndex("impresa")));
					mPublicPlatformContact.setmIsFriend(mCursor.getString(mCursor.getColumnIndex("is_friend")));
					mPublicPlatformContact.setOpenSid(mCursor.getString(mCursor.getColumnIndex("open_sid")));
					mPublicPlatformContact.setPortrait(mCursor.getString(mCursor.getColumnIndex("uri")));
					mPublicPlatformContact.setmPortrait_crc(mCursor.getString(mCursor.getColumnIndex("portrait_crc")));
					mPublicPlatformContact.setmNumber400(mCursor.getString(mCursor.getColumnIndex("number_400")));
					mPublicPlatformContact.setmVerify(mCursor.getString(mCursor.getColumnIndex("verify")));
					mPublicPlatformContactRecommendList.add(mPublicPlatformContact);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path and the field cleared, so each call leaves
			// mCursor null.
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		}
		return mPublicPlatformContactRecommendList;

	}

	/***
	 * 
	 * 获取推荐公共号的总数
	 * 
	 * @return 推荐公共号的总数
	 */
	private int get_totalCount() {
		Cursor mTempCursor = null;
		try {
			// Runs the same selection as getRecommendInfoList with no limit, so the row count is
			// the total across all pages.
			mTempCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "is_recommend=1 and is_friend = 'false'",
					null, null);
			if (mTempCursor != null && mTempCursor.moveToFirst()) {
				// A cursor that cannot move to its first row counts as zero; either way the field
				// totalCount is written too.
				totalCount = mTempCursor.getCount();
			} else {
				totalCount = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mTempCursor != null) {
				mTempCursor.close();
			}
		}

		return totalCount;
	}
 
	private void getRecommendPublicFriendsResult(Intent intent) {

		// Cancels the dialog that onCreate showed when nothing was stored yet.
		if (mProgressDialog.isShowing())
			mProgressDialog.cancel();

		// A missing status extra reads as -1, which takes the error branch like any code other
		// than 200.
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

		intent.getIntExtra("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND_SIZE", -1);

		// On success the server data is taken as already saved, so the first page is read back
		// from the database and paging restarts at page 1.
		if (statusCode == 200) {

			ArrayList<PublicPlatformContact> mTemp = getRecommendInfoList(1, perCount);

			if (mTemp.isEmpty() || mTemp.size() == 0) {

				// 为空,则显示无推荐列表图片状态
				mNoPubRecommendFriend.setVisibility(View.VISIBLE);
				mNoPubFriend.setVisibility(View.GONE);
				mPublicAccountListView.setVisibility(View.GONE);
				mNoResult.setVisibility(View.GONE);
			} else {

				if (!mArrayList.isEmpty()) {

					mArrayList.clear();
				}

				if (!mSearchArrayList.isEmpty()) {

					mSearchArrayList.clear();
				}

				totalCount = get_totalCount();
				currentPage = 1;
				mArrayList.addAll(mTemp);
				mPublicPlatformContactAdapter.setData(mArrayList);

			}

		} else {
			// On failure the list is hidden and the no-recommendation image shown, even if stored
			// rows were on screen.
			DialogToasts.makeToastFromResource(AddPublicPlatformActivity.this, R.string.activity_public_platform_contact_server_error, Toast.LENGTH_SHORT)
					.show();
			mNoPubFriend.setVisibility(View.GONE);
			mNoPubRecommendFriend.setVisibility(View.VISIBLE);
			mPublicAccountListView.setVisibility(View.GONE);
			mNoResult.setVisibility(View.GONE);
		}

		// Clears any cursor still held by the field once the reply has been handled.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

	}

	/**
	 * 获取搜索的结果
	 * 
	 * @param intent
	 */
	private void getSearchPublicFriendsResult(Intent intent) {

		if (mProgressDialog.isShowing())
			mProgressDialog.cancel();

		// Only status 200 reads the result bundle; any other value shows a long error toast and
		// the no-result view.
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

		if (statusCode == 200) {

			Bundle bundle = intent.getBundleExtra("queryBundle");

			// A missing bundle means no results, and the no-result view is shown; a present but
			// empty bundle changes nothing on screen.
			if (bundle == null) {

				// 更新UI
				updateUiAfterSearch(false);

			} else if (bundle != null && !bundle.isEmpty()) {

				@SuppressWarnings("unchecked")
				ArrayList<PublicPlatformContact> mArrayList = (ArrayList<PublicPlatformContact>) bundle.getSerializable("queryInfoList");
				if (!mArrayList.isEmpty()) {

					if (mArrayList.size() == 0) {

						// 更新UI
						updateUiAfterSearch(false);

					} else {

						// 更新UI
						updateUiAfterSearch(true);
					}

					// 显示
					if (!mSearchArrayList.isEmpty()) {
						mSearchArrayList.clear();
					}
					// Results go into mSearchArrayList and the adapter is switched to it; the
					// footer is removed because search results are not paged.
					mSearchArrayList.addAll(mArrayList);
					mFooterView.setVisibility(View.GONE);
					mPublicAccountListView.removeFooterView(mFooterView);
					mPublicPlatformContactAdapter.setData(mSearchArrayList);
					// Scrolls back to the top so a new result set starts from its first row.
					mPublicAccountListView.setSelection(0);

				} else {

					// 为空

					// 跟新UI
					updateUiAfterSearch(false);
				}
			}
		} else {

			DialogToasts.makeToastFromResource(AddPublicPlatformActivity.this, R.string.activity_public_platform_contact_server_error, Toast.LENGTH_LONG)
					.show();
			// 更新UI
			updateUiAfterSearch(false);

		}
	}
}
