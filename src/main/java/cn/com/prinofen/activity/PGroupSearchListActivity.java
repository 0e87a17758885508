/*
 * Shows a screen of recommended groups with three tabs (hot list, categories, tags) and a search
 * box that switches the same ListView over to keyword or number search results. Both kinds of load
 * build a request Intent and pass it to sendAction with a callback. doShowTopGroup and
 * showSearchResult append each response's columns onto the shared parallel lists, and
 * setAdapterData then pushes those lists into a single PGroupSearchListAdapter. Scrolling onto the
 * loading footer requests the next page; pageNo, recommendPageNo, totalCount and moreData decide
 * whether more exists, and isLoading blocks overlapping requests. currentPageFlag, curPageFlag and
 * the tab bar's visibility decide which mode a late response may still update.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.PGroupSearchListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.GroupCategory;
import cn.com.prinofen.parse.xml.RecommendTagParser;
import cn.com.prinofen.parse.xml.SubCategory;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PGroupSortUtil;
import cn.com.prinofen.util.PGroupTagUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有意思群的窗口
 */
public class PGroupSearchListActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Log tag for PrinofenLog calls in this screen.
	 */
	protected static final String TAG = "PGroupSearchListActivity";
	@SuppressWarnings("unused")
	private boolean byKey = false;
	private ListView mListView;
	private Button mSearchButton;
	private EditText mSearchEditText;
	private Button mSearchClearButton;
	/**
	 * Next search page to request. It starts at 1, is reset to 1 by every new search and by the
	 * clear button, and is advanced only after a successful search response.
	 */
	private int pageNo = 1;
	/**
	 * Set to true just before any request is sent and back to false in both response handlers, so
	 * the scroll listener never starts a second page load while one is pending.
	 */
	private boolean isLoading;
	/**
	 * Trimmed text of the last submitted search, kept so the scroll listener can fetch later pages
	 * for the same query.
	 */
	private String input;
	private ProgressDialogF mProgressDialog;
	/**
	 * In search mode this holds the server's total hit count; in recommended mode it holds the
	 * number of groups loaded so far. It starts at Integer.MAX_VALUE so the "no more data"
	 * comparison with the adapter count cannot match before the first response.
	 */
	private int totalCount = Integer.MAX_VALUE;
	/**
	 * Position of the last visible ListView row, footer included, as computed in onScroll.
	 */
	private int lastVisibleIndex;
	@SuppressWarnings("unused")
	private int lvLastVisibleIndex;
	/**
	 * Loading row attached below the list. It is removed when paging reaches the end, and
	 * isRemoveFootView records that removal so the row is re-added exactly once.
	 */
	private View mFooterView;
	private ImageView mSearchNoResultView;
	private boolean isRemoveFootView;
	/**
	 * True when the last query was 5 to 10 digits (see checkString), so the logic layer is asked
	 * for an exact number search instead of a keyword search.
	 */
	private boolean isAccurate;
	/**
	 * Parallel lists: the same index in each list describes the same group. They are appended page
	 * by page and emptied only by clearSearchGroupAllListData.
	 */
	private ArrayList<String> groupNameList;
	private ArrayList<String> groupUriList;
	private ArrayList<String> groupIntroduceList;
	private ArrayList<String> groupMembersList;
	private ArrayList<String> groupIdList;
	private ArrayList<String> groupCategoryList;
	private ArrayList<String> groupCategoryNameList;
	/**
	 * Search responses fill joinTypeList, while recommended responses put their join-type values
	 * into identifyList.
	 */
	private ArrayList<Integer> joinTypeList;
	private ArrayList<Integer> identifyList;
	PGroupSearchListAdapter adapter;
	Intent intent;
	private OnClickListener mOnClickListener;
	private PopupWindow popupWindow;
	private String mTopGroupAddress;
	private String mAddress;
	/**
	 * Set to 1 when the last recommended page came back full (20 items), meaning another page may
	 * exist, and to 0 otherwise; the scroll listener reads it.
	 */
	private int moreData;
	/*** 推荐群页数 */
	private int recommendPageNo = 0;

	/**
	 * True while the hot recommended list is the active view, false during search results and on
	 * the category or tag tabs. showSearchResult only accepts data when this is false.
	 */
	private boolean currentPageFlag = true;
	/**
	 * Tab identifiers stored in curPageFlag; showRecommendView uses them to decide which panel to
	 * show again.
	 */
	private int PGROUP_HOT = 0;
	private int PGROUP_CATEGORY = 1;
	private int PGROUP_TAG = 2;
	// 标志当前处于哪个pagr=0 热门，page=1系统分类,PGROUP_TAG=2标签群
	private int curPageFlag = PGROUP_HOT;

	/**
	 * Each getter creates its list on first use, so callers never receive null. The same list
	 * object is then reused across pages and modes.
	 */
	public ArrayList<String> getGroupNameList() {
		if (groupNameList == null) {
			groupNameList = new ArrayList<String>();
		}
		return groupNameList;
	}

	public ArrayList<String> getGroupUriList() {
		if (groupUriList == null) {
			groupUriList = new ArrayList<String>();
		}
		return groupUriList;
	}

	public ArrayList<String> getGroupIntroduceList() {
		if (groupIntroduceList == null) {
			groupIntroduceList = new ArrayList<String>();
		}
		return groupIntroduceList;
	}

	public ArrayList<String> getGroupMembersList() {
		if (groupMembersList == null) {
			groupMembersList = new ArrayList<String>();
		}
		return groupMembersList;
	}

	public ArrayList<String> getGroupIdList() {
		if (groupIdList == null) {
			groupIdList = new ArrayList<String>();
		}
		return groupIdList;
	}

	public ArrayList<String> getGroupCategoryList() {
		if (groupCategoryList == null) {
			groupCategoryList = new ArrayList<String>();
		}
		return groupCategoryList;
	}

	public ArrayList<String> getGroupCategoryNameList() {
		if (groupCategoryNameList == null) {
			groupCategoryNameList = new ArrayList<String>();
		}
		return groupCategoryNameList;
	}

	public ArrayList<Integer> getJoinTypeList() {
		if (joinTypeList == null) {
			joinTypeList = new ArrayList<Integer>();
		}
		return joinTypeList;
	}

	public ArrayList<Integer> getIdentifyList() {
		if (identifyList == null) {
			identifyList = new ArrayList<Integer>();
		}
		return identifyList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before the first recommended-group request is sent, because the
		// response handler touches the list, the footer and the progress dialog.
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("PGroupSearchListActivity-->onCreate");
		}
		setContentView(R.layout.activity_pggroup_search_list);
		doInitView();
		// Requests recommended page 0; recommendPageNo is incremented only after a non-empty
		// response arrives.
		initTopRecommendedGroup(recommendPageNo);
	}

	// 窗口控件初始化
	@SuppressWarnings("deprecation")
	private void doInitView() {
		// 推荐的view初始
		initRecommendView();
		setTitle(R.string.textview_prinofen_group_search);
		mListView = (ListView) findViewById(R.id.listview_pggroup);
		// The footer shows a loading text and spinner. It is added before any adapter is set,
		// since ListView on older platform versions accepts footers only before setAdapter.
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_smsbible_footer, null);
		TextView tv = (TextView) mFooterView
				.findViewById(R.id.textview_smsbible_footerview_loading);
		tv.setText(getResources().getString(R.string.activity_smsbible_loading));
		mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading)
				.setVisibility(View.VISIBLE);
		mFooterView.setClickable(false);
		mFooterView.setTag(false);
		mListView.addFooterView(mFooterView);
		mSearchNoResultView = (ImageView) findViewById(R.id.listview_pggroup_no_result);
		// Modal spinner shown while a search request runs; both response handlers dismiss it.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		// item点击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row item is a String[] read by fixed index: 0 uri, 1 name, 2 introduce, 3
				// members, 4 photo url, 5 category, 6 join type. Clicking the footer row yields
				// null here, so it is ignored.
				String[] currentGroup = (String[]) mListView
						.getItemAtPosition(position);
				if (currentGroup != null) {
					Intent intent = new Intent(PGroupSearchListActivity.this,
							PGroupInfoActivity.class);
					intent.putExtra("SHOW_INFO_BY_URI", currentGroup[0]);
					intent.putExtra("SHOW_INFO_NAME", currentGroup[1]);
					intent.putExtra("SHOW_INFO_INTRODUCE",
							currentGroup[2]);
					intent.putExtra("SHOW_INFO_MEMBERS",
							currentGroup[3]);
					intent.putExtra("SHOW_INFO_PHOTO_URL",
							currentGroup[4]);
					intent.putExtra("SHOW_INFO_CATEGORY",
							currentGroup[5]);
					// 是否需要身份验证
					intent.putExtra("SHOW_INFO_JOINTYPE",
							currentGroup[6]);
					startActivity(intent);
					// Records a fixed behaviour-trace id for opening a group's details.
					BehaviorTally.recordTrace(160040157);
				}
			}
		});
		// 滑动事件
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 空闲
				case OnScrollListener.SCROLL_STATE_IDLE:
					PrinofenLog.log(TAG, "lastVisibleIndex == "
							+ lastVisibleIndex + " <<<====>> adapter.getCount() ==== "
							+ (adapter != null ? adapter.getCount() : 0));
					// Because the footer sits after all data rows, the footer is visible exactly
					// when lastVisibleIndex equals adapter.getCount(). With 20 rows, the footer is
					// at position 20. The isLoading check keeps a pending request from being
					// duplicated.
					if (adapter != null && !isLoading && lastVisibleIndex == adapter.getCount()) {
						// The footer is made visible first so the spinner shows while the next
						// page loads.
						mFooterView.setVisibility(View.VISIBLE);
						// The adapter's status chooses the branch: recommended-group paging when
						// true, search-result paging otherwise.
						if (adapter.getStatus()) {
							// 加载推荐群更多数据
							if (moreData == 1) {
								// More recommended groups may exist, so the page after the last
								// one loaded is fetched.
								initTopRecommendedGroup(recommendPageNo);
								// 加载推荐群没有更多数据了，或者没有推荐群
							} else if (moreData == 0) {
								// No further recommended page exists, so the footer is removed and
								// a toast reports the count loaded (totalCount).
								isRemoveFootView = true;
								mListView.removeFooterView(mFooterView);
								String s = "没有更多数据！搜索结果" + totalCount + "条";
								DialogToasts.makeToast(
										PGroupSearchListActivity.this, s,
										Toast.LENGTH_SHORT).show();
							}
							break;
							// 加载搜索结果的更多数据
						} else {
							// 没有更多数据了
							if (totalCount == adapter.getCount()) {
								// All server hits are already listed (count equals the server
								// total), so the footer is removed and the total is reported.
								isRemoveFootView = true;
								mListView.removeFooterView(mFooterView);
								String s = "没有更多数据！搜索结果" + totalCount + "条";
								DialogToasts.makeToast(
										PGroupSearchListActivity.this, s,
										Toast.LENGTH_SHORT).show();
								break;
								// 加载更多数据
							} else {
								// Fetches the next search page for the stored query and mode. A
								// false return means there is no network and no callback will
								// come, so the footer is hidden again.
								if (!onSearchPgroup(input, isAccurate,
										pageNo)) {
									mFooterView.setVisibility(View.GONE);
								}
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				PrinofenLog.log("PGroupSearchListActivity", "firstVisibleItem:"
						+ firstVisibleItem + "visibleItemCount:"
						+ visibleItemCount + "totalItemCount:"
						+ totalItemCount);
				// Index of the last visible row. For example, firstVisibleItem 15 with 6 visible
				// rows gives 20.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// 共用按钮监听器
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Row buttons carry their list position as an Integer tag keyed by their own view
				// id. The click is forwarded to the item listener so a button tap behaves like
				// tapping the row.
				int position = ((Integer) view.getTag(view.getId()))
						.intValue();
				mListView.getOnItemClickListener().onItemClick(mListView,
						view, position, position);
			}
		};
		// 最上方搜索框
		mSearchEditText = (EditText) findViewById(R.id.searchClear);
		mSearchEditText.setHint(R.string.activity_pg_search_by_num_hint);
		// 设置字符个数过滤器
		mSearchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		mSearchEditText.requestFocus();// 聚焦
		// 文本输入改变时的监听事件
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			// The latest text from onTextChanged, which TextWatcher calls before afterTextChanged.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {

				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear button is shown and the search button enabled only while the box holds
				// text.
				if (temp.length() > 0) {
					mSearchClearButton.setVisibility(View.VISIBLE);
					mSearchButton.setClickable(true);
				} else {
					mSearchClearButton.setVisibility(View.INVISIBLE);
					mSearchButton.setClickable(false);
				}
			}
		});
		// 在软键盘点击搜索
		mSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v,
							int actionId, KeyEvent event) {

						// The keyboard's search key runs the same path as the search button.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							mSearchButton.performClick();
							return true;
						}
						return false;
					}
				});

		// 清空搜索框
		mSearchClearButton = (Button) findViewById(R.id.searchButton);
		// Hidden until text is typed; the TextWatcher above toggles it.
		mSearchClearButton.setVisibility(View.INVISIBLE);
		mSearchClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 清空搜索框
				mSearchEditText.setText("");
				// 清空页码
				pageNo = 1;
				// 清空页码
				recommendPageNo = 0;
				// 加载搜索群数据
				currentPageFlag = true;
				PrinofenLog.log(TAG,
						"mListView.getFooterViewsCount() ====mSearchClearButton==== "
								+ mListView.getFooterViewsCount());
				// 清空数据
				clearSearchGroupAllListData();
				// The adapter exists only after the first successful response. Its data is dropped
				// so old results do not flash while recommended page 0 reloads.
				if (adapter != null) {
					adapter.setData(null, null, null, null, null, null, null, null);
					adapter.notifyDataSetChanged();
				}
				// 重新加载推荐群数据
				initTopRecommendedGroup(recommendPageNo);
				mSearchNoResultView.setVisibility(View.GONE);
				// 显示推荐界面
				showRecommendView(curPageFlag);

			}
		});
		// 搜索事件
		mSearchButton = (Button) LayoutInflater.from(this).inflate(
				R.layout.activity_feedback_send, null);
		// The search button is inflated separately and handed to requestWindowTitle, so it lives
		// in the title bar rather than in this layout.
		mSearchButton.setText(R.string.btn_register_done);
		requestWindowTitle(true, mSearchButton);
		mSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 搜索框的内容
				input = mSearchEditText.getText().toString().trim();
				// Blank or whitespace-only input is ignored and nothing changes.
				if (!TextUtils.isEmpty(input)) {
					// 隐藏推荐界面
					hideRecommendView();
					// 清空页码
					pageNo = 1;
					// 显示搜索百群结果列表
					currentPageFlag = false;
					// 清空全部信息
					clearSearchGroupAllListData();
					PrinofenLog.log(TAG,
							"mListView.getFooterViewsCount() ====mSearchButton==== "
									+ mListView.getFooterViewsCount());
					if (adapter != null) {
						adapter.setData(null, null, null, null, null, null, null, null);
						adapter.notifyDataSetChanged();
					}
					mFooterView.setVisibility(View.GONE);
					// If an earlier paging run removed the footer, it is attached again so the new
					// result list can page.
					if (isRemoveFootView) {
						isRemoveFootView = false;
						mListView.addFooterView(mFooterView);
					}
					mSearchNoResultView.setVisibility(View.GONE);
					mProgressDialog.show();
					// A query of 5 to 10 digits is treated as a group number. A value of 0 or less
					// (for example "00000") shows the no-result image and returns without sending
					// a request.
					if (checkString(input)) {
						try {
							if (Long.valueOf(input) <= 0) {
								mSearchNoResultView.setVisibility(View.VISIBLE);
								mProgressDialog.dismiss();
								return;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						isAccurate = true;
						// A false return means no request was sent, so the spinner is dismissed
						// here because no callback will dismiss it.
						if (!onSearchPgroup(input, isAccurate, pageNo)) {
							mProgressDialog.dismiss();
						}
					} else {
						isAccurate = false;
						if (!onSearchPgroup(input, isAccurate, pageNo)) {
							mProgressDialog.dismiss();
						}
					}
				}
			}
		});
		// The adapter is created later in setAdapterData and receives whichever listener this
		// field holds at that point.
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = ((Integer) view.getTag(view.getId()))
						.intValue();
				mListView.getOnItemClickListener().onItemClick(mListView,
						view, position, position);
			}
		};
	}

	/***
	 * 隐藏推荐界面，显示结果列表
	 */
	private void hideRecommendView() {
		// Hides the tab bar and both tab panels and shows the list, which the search results use.
		titleSelectView.setVisibility(View.GONE);
		sortRootView.setVisibility(View.GONE);
		tagRootView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/***
	 * 按当前页显示推荐界面
	 */
	private void showRecommendView(int curPageFlag) {
		// Only makes views visible, so it relies on hideRecommendView or the tab handlers having
		// hidden the other panels. curPageFlag picks which panel returns.
		titleSelectView.setVisibility(View.VISIBLE);
		if (PGROUP_HOT == curPageFlag) {
			mListView.setVisibility(View.VISIBLE);
		} else if (PGROUP_CATEGORY == curPageFlag) {
			sortRootView.setVisibility(View.VISIBLE);

		} else if (PGROUP_TAG == curPageFlag) {
			tagRootView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Containers and tab views filled in by initRecommendView and initTitleSelect.
	 */
	private LinearLayout llPgSort, llPgTag;
	private View tagRootView, sortRootView, titleSelectView;
	private Button btnHot, btnSort, btnTag;

	/***
	 * 推荐view初始化
	 */
	private void initRecommendView() {

		titleSelectView = findViewById(R.id.ll_pgroup_title_select);
		sortRootView = findViewById(R.id.sv_pgroup_sort);
		tagRootView = findViewById(R.id.sv_pgroup_tag);
		// Must run before the utilities below, because initTitleSelect is where llPgSort and
		// llPgTag are looked up. Running it later would hand them null containers.
		initTitleSelect();
		PGroupSortUtil sortUtil = new PGroupSortUtil(this, llPgSort);
		sortUtil.setDefaultData();
		pGroupTagUtil = new PGroupTagUtil(this, llPgTag);
		pGroupTagUtil.setData(getRecommendTagData());
	}

	/** 获取本地分类 */
	private ArrayList<String> getRecommendTagData() {
		// Returns null when no tag XML is cached; otherwise it returns every subcategory value of
		// every parsed category, in parse order.
		ArrayList<String> list = null;
		RecommendTagParser recommendTagParser = new RecommendTagParser();
		// The tag XML is read from the private "recommend_tag" preferences under the same key.
		// This method only reads it.
		String xmlResponse = getSharedPreferences("recommend_tag",
				Context.MODE_PRIVATE).getString("recommend_tag", null);
		if (xmlResponse != null) {
			list = new ArrayList<String>();
			// 解析
			recommendTagParser.parserXml(xmlResponse);
			ArrayList<GroupCategory> arrayCategory = recommendTagParser
					.getArrayCategory();
			for (GroupCategory grroupCategory : arrayCategory) {
				// Categories without subcategories contribute nothing.
				if (grroupCategory.getSubCategory() != null) {
					for (SubCategory subCategory : grroupCategory
							.getSubCategory()) {
						list.add(subCategory.getValue());
					}
				}
			}
		}
		return list;
	}

	/***
	 * 共用标题头部控件初始化
	 */
	private void initTitleSelect() {
		// The tab row gets 15dp horizontal padding, converted to pixels for the current screen.
		findViewById(R.id.choose_layout).setPadding(
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f),
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f),
				0);

		btnHot = (Button) findViewById(R.id.contact_recent_btn);
		// The cast requires the tab buttons to sit in a LinearLayout. Equal weight 1 on all three
		// buttons splits the row into equal widths.
		LinearLayout.LayoutParams parm = (LayoutParams) btnHot
				.getLayoutParams();
		parm.width = LayoutParams.MATCH_PARENT;
		parm.height = LayoutParams.WRAP_CONTENT;
		parm.weight = 1f;
		btnHot.setLayoutParams(parm);
		btnHot.setPadding(
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f),
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f));

		btnSort = (Button) findViewById(R.id.contact_group_btn);
		LinearLayout.LayoutParams parm1 = (LayoutParams) btnSort
				.getLayoutParams();
		parm1.width = LayoutParams.MATCH_PARENT;
		parm1.height = LayoutParams.WRAP_CONTENT;
		parm1.weight = 1f;
		btnSort.setLayoutParams(parm1);
		btnSort.setPadding(
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f),
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f));

		btnTag = (Button) findViewById(R.id.contact_all_btn);
		LinearLayout.LayoutParams parm2 = (LayoutParams) btnTag
				.getLayoutParams();
		parm2.width = LayoutParams.MATCH_PARENT;
		parm2.height = LayoutParams.WRAP_CONTENT;
		parm2.weight = 1f;
		btnTag.setLayoutParams(parm2);
		btnTag.setPadding(
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f),
				0,
				(int) NetworkUtil.dipToPx((Activity) PGroupSearchListActivity.this, 15f));

		llPgTag = (LinearLayout) findViewById(R.id.ll_pg_tag);
		llPgSort = (LinearLayout) findViewById(R.id.ll_pgroup_sort);

		btnHot.setText("热门");
		btnSort.setText("分类");
		btnTag.setText("标签");

		// The hot tab starts selected, matching curPageFlag's initial PGROUP_HOT.
		setBtnBackground(R.id.contact_recent_btn);

		// All three tabs are handled by this activity's onClick.
		btnHot.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		btnTag.setOnClickListener(this);
	}

	/***
	 * 初始化更多热门群列表
	 * 
	 * @param pageNo
	 *            页码
	 */
	private void initTopRecommendedGroup(int pageNo) {

		// Base URL of the recommended-groups service, read from configuration. A "?" is appended
		// so sendTopRecommendedGroup can add the query directly.
		mAddress = ConfigReader.getValue(PGroupSearchListActivity.this,
				"get-pcrecommendgoups-server-url", null);

		mTopGroupAddress = mAddress + "?";
		sendTopRecommendedGroup(pageNo, mTopGroupAddress);
	}

	/**
	 * 搜索某个有意思群
	 * 
	 * @param key
	 *            输入框输入的关键字
	 * @return 网络不可用时返回 false
	 */
	public boolean onSearchPgroup(String key, boolean isAccurate,
			int pageNo) {
		// True only means the request was sent, not that it succeeded. False means there was no
		// network: a toast is shown and no callback will follow.
		boolean bl = true;
		if (!NetworkUtil.isNetworkAvailable(this)) {
			bl = false;
			DialogToasts
					.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting,
							Toast.LENGTH_LONG).show();
		} else {
			// The request carries the query text, the exact-number flag and the page. Its reply
			// goes to showSearchResult.
			final int page = pageNo;
			Intent intent = new Intent(
					"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP");
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_KEYS", key);
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_ISACCURATE",
					isAccurate);
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO",
					page);
			isLoading = true;
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent intent) {
					showSearchResult(intent);
				}
			});
		}
		return bl;
	}

	/***
	 * 发送热门有意思群的更多列表申请，每页20条
	 * 
	 * @param pageNo
	 *            页码
	 * @param s
	 *            请求地址
	 */
	private void sendTopRecommendedGroup(int pageNo, String s) {
		// Builds a query such as base?c=<credential>&count=20&page=2. Uri.encode escapes the
		// credential so it stays a single parameter. The page size of 20 is what doShowTopGroup
		// assumes when deciding moreData.
		String address = s + "c="
				+ Uri.encode(Account2.getCredential()) + "&count=20"
				+ "&page=" + pageNo;
		Intent intent = new Intent(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TOP_RECOMMENDED");
		intent.putExtra(
				"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_TOP_RECOMMENDED_ADDRESS",
				address);
		// The reply is routed to doShowTopGroup, which clears this flag again.
		isLoading = true;
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent response) {
				PrinofenLog.log(TAG, "热门群推荐的请求返回");
				doShowTopGroup(response);
			}

		});
	}

	private boolean checkString(String content) {
		// Matches only strings of 5 to 10 ASCII digits: "12345" matches, while "1234", "12a45" and
		// an 11-digit string do not.
		String check = "^\\d{5,10}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(content);
		return matcher.matches();
	}

	@SuppressWarnings("unused")
	private boolean isNumeric(String string) {
		int i = string.length();
		char ch;
		do {
			if (--i < 0) {
				return true;
			}
			ch = string.charAt(i);
		} while (ch >= '0' && '9' >= ch);
		return false;
	}

	/**
	 * 展示搜索到的热门群
	 */
	private void doShowTopGroup(Intent intent) {
		// Runs for every reply, including errors, so loading stops and the footer spinner hides no
		// matter what the status is.
		isLoading = false;
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mFooterView.setVisibility(View.GONE);
		// A reply without a status falls back to -100, which lands in the default error branch.
		switch (intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100)) {
		case 200:
			PrinofenLog.log(TAG, "推荐群 ：currentPageFlag：" + currentPageFlag);
			// 正在显示搜索结果时不处理推荐群数据
			if (titleSelectView.getVisibility() != View.VISIBLE) {
				break;
			}
			ArrayList<String> mGroupNameList = intent
					.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES");
			ArrayList<String> mGroupUriList = intent
					.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS");
			ArrayList<String> mGroupIntroduceList = intent
					.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES");
			ArrayList<String> mGroupEumberList = intent
					.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS");
			// The photo-url column is stored in groupIdList and the join types go into
			// identifyList; setAdapterData passes them on in those positions.
			ArrayList<String> mGroupIdList = intent
					.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS");
			ArrayList<String> mGroupCategorys = intent
					.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME");
			ArrayList<Integer> mGroupIdentifys = intent
					.getIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE");
			if (mGroupNameList != null) {
				getGroupNameList().addAll(mGroupNameList);
			}
			if (mGroupUriList != null) {
				getGroupUriList().addAll(mGroupUriList);
			}
			if (mGroupIntroduceList != null) {
				getGroupIntroduceList().addAll(mGroupIntroduceList);
			}
			if (mGroupEumberList != null) {
				getGroupMembersList().addAll(mGroupEumberList);
			}
			if (mGroupIdList != null) {
				getGroupIdList().addAll(mGroupIdList);
			}
			if (mGroupIdentifys != null) {
				getIdentifyList().addAll(mGroupIdentifys);
			}
			if (mGroupCategorys != null) {
				getGroupCategoryNameList().addAll(mGroupCategorys);
			}
			// 根据已加载的数量判断是否还有更多推荐群
			if (getGroupNameList() != null) {
				// totalCount here counts loaded recommended groups. With recommendPageNo 0 and 20
				// groups, (0+1)*20 equals 20, so moreData becomes 1 and the page becomes 1. If the
				// next page brings 7, then 27 is not 40, so moreData becomes 0.
				totalCount = getGroupNameList().size();
				if ((recommendPageNo + 1) * 20 == getGroupNameList().size()) {
					moreData = 1;
				} else {
					moreData = 0;
				}
				// 总数为 0 表示没有推荐群
				if (totalCount > 0) {
					// An empty first reply leaves the page at 0 and moreData at 0, so scrolling
					// only shows the end toast.
					recommendPageNo++;
				}
			}
			// The true flag marks the adapter as showing recommended groups. groupCategoryList is
			// passed in the idList position and stays empty in this mode.
			setAdapterData(getGroupNameList(), getGroupUriList(),
					getGroupIntroduceList(), getGroupMembersList(),
					getGroupIdList(), getGroupCategoryList(),
					getGroupCategoryNameList(), getIdentifyList(), true);

			if (adapter != null && adapter.getCount() > 0) {
				mSearchNoResultView.setVisibility(View.GONE);
			} else {
				mSearchNoResultView.setVisibility(View.VISIBLE);
			}

			// Re-attaches the footer if an earlier end-of-list removed it, so paging works again.
			if (isRemoveFootView) {
				isRemoveFootView = false;
				mListView.addFooterView(mFooterView);
			}

			// 只有处于热门页时才显示推荐列表
			if (currentPageFlag) {
				// A reply that arrives after the user switched to the category or tag tab must not
				// reveal the list over that tab's panel.
				if (PGROUP_HOT != curPageFlag) {
					mListView.setVisibility(View.GONE);
				}
			} else {
				mListView.setVisibility(View.GONE);
			}

			break;
		case 400:
			// A 400 reply shows the no-result image only when nothing is listed, so rows that are
			// already loaded stay in place.
			if (adapter != null) {
				if (adapter.getCount() < 1) {
					mSearchNoResultView.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			// Any other status produces a toast: a server-error message if the network is up,
			// otherwise a network hint.
			if (NetworkUtil.isNetworkAvailable(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.dg_toast_server_error, Toast.LENGTH_LONG)
						.show();
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 对搜索结果进行判断并返回对应的搜索结果
	 * 
	 * @param intent
	 */
	private void showSearchResult(Intent intent) {
		// Clears loading and the spinner before the status check, so failures also release the
		// scroll listener.
		isLoading = false;
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// A missing status reads as -1 and goes to the default error toast.
		switch (intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1)) {
		case 200:
			PrinofenLog.log(TAG, "搜索群 ：currentPageFlag： " + currentPageFlag);
			// 搜索群
			if (currentPageFlag == false) {
				// Handled only while currentPageFlag is false. Results arriving after the clear
				// button has restored the recommended list are dropped.
				ArrayList<String> groupNameList = intent
						.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES");
				ArrayList<String> groupUriList = intent
						.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS");
				ArrayList<String> groupIntroduceList = intent
						.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES");
				ArrayList<String> groupEumberList = intent
						.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS");
				ArrayList<String> groupCategorys = intent
						.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS");
				ArrayList<Integer> mGroupIdentifys = intent
						.getIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE");
				ArrayList<String> groupCategorysName = intent
						.getStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME");
				// If the server omits the count, MAX_VALUE keeps the end-of-list check in the
				// scroll listener from ever matching.
				totalCount = intent.getIntExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT", Integer.MAX_VALUE);
				// 数据逐步添加
				if (groupNameList != null) {
					getGroupNameList().addAll(groupNameList);
				}
				if (groupUriList != null) {
					getGroupUriList().addAll(groupUriList);
				}
				if (groupIntroduceList != null) {
					getGroupIntroduceList().addAll(groupIntroduceList);
				}
				if (groupEumberList != null) {
					getGroupMembersList().addAll(groupEumberList);
				}
				if (groupCategorys != null) {
					getGroupCategoryList().addAll(groupCategorys);
				}
				if (mGroupIdentifys != null) {
					getJoinTypeList().addAll(mGroupIdentifys);
				}
				if (groupCategorysName != null) {
					getGroupCategoryNameList().addAll(groupCategorysName);
				}
				// No icon list is passed for search results. The false flag tells the adapter
				// these are search rows, which steers the scroll listener to search paging.
				setAdapterData(getGroupNameList(), getGroupUriList(),
						getGroupIntroduceList(), getGroupMembersList(), null,
						getGroupCategoryList(), getGroupCategoryNameList(),
						getJoinTypeList(), false);

				if (adapter != null && adapter.getCount() > 0) {
					mSearchNoResultView.setVisibility(View.GONE);
				} else {
					mSearchNoResultView.setVisibility(View.VISIBLE);
				}

				// 允许 更多数据加载标志
				if (totalCount > 0) {
					// A total of 0 keeps pageNo unchanged, since there is no next page to request.
					pageNo++;
				}
				PrinofenLog.log(TAG, "totalCount =服务器总数== " + totalCount);
			}
			break;
		case 400:
			// A 400 search reply always shows the no-result image, even over rows loaded earlier.
			mSearchNoResultView.setVisibility(View.VISIBLE);
			break;
		default:
			if (NetworkUtil.isNetworkAvailable(PGroupSearchListActivity.this)) {
				DialogToasts.makeToastFromResource(
						PGroupSearchListActivity.this,
						R.string.dg_toast_server_error, Toast.LENGTH_LONG)
						.show();
			} else {
				DialogToasts.makeToastFromResource(
						PGroupSearchListActivity.this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Arguments are taken by position: callers pass group names, uris, introductions, members,
	 * photo-url or null, category codes, category names and join types, whatever the parameter
	 * names say. flag becomes the adapter's top-group setting.
	 */
	private void setAdapterData(List<String> categoryNameList,
			List<String> urlList, List<String> introduceList,
			ArrayList<String> membersList, List<String> iconList,
			List<String> idList, List<String> categoryList,
			List<Integer> identifyList, boolean flag) {
		// The first call creates the adapter with the shared row-button listener. Later calls
		// reuse it with the current lists and refresh the view.
		if (adapter == null) {
			adapter = new PGroupSearchListAdapter(this, categoryNameList,
					urlList, introduceList, membersList, iconList, idList,
					categoryList, identifyList, mOnClickListener);
			adapter.setTopGroup(flag);
			mListView.setAdapter(adapter);
		} else {
			adapter.setTopGroup(flag);
			adapter.setData(categoryNameList, urlList, introduceList,
					membersList, iconList, idList, categoryList, identifyList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties all nine parallel lists in place, so the same list objects are reused by the next
	 * load.
	 */
	private void clearSearchGroupAllListData() {
		getGroupCategoryList().clear();
		getGroupIntroduceList().clear();
		getGroupMembersList().clear();
		getGroupNameList().clear();
		getGroupUriList().clear();
		getGroupIdList().clear();
		getGroupCategoryNameList().clear();
		getIdentifyList().clear();
		getJoinTypeList().clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key records a fixed trace id before the default handling runs.
			BehaviorTally.recordTrace(160040155);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupSearchListActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupSearchListActivity-->onDestroy");
		}
	}

	/**
	 * Tab clicks only switch visible panels and the flags; no request is sent. The tabs are hidden
	 * while search results show, so this runs only in recommended mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_group_btn:
			// Leaving the hot tab sets currentPageFlag to false, so a recommended reply arriving
			// now keeps the list hidden.
			curPageFlag = PGROUP_CATEGORY;
			currentPageFlag = false;
			mListView.setVisibility(View.GONE);
			sortRootView.setVisibility(View.VISIBLE);
			tagRootView.setVisibility(View.GONE);
			setBtnBackground(R.id.contact_group_btn);
			break;

		case R.id.contact_all_btn:
			// The tag tab reloads tags from preferences on every click, so tags cached since the
			// screen opened are shown.
			curPageFlag = PGROUP_TAG;
			currentPageFlag = false;
			mListView.setVisibility(View.GONE);
			sortRootView.setVisibility(View.GONE);
			tagRootView.setVisibility(View.VISIBLE);
			setBtnBackground(R.id.contact_all_btn);

			// 设置热门群标签
			pGroupTagUtil.setData(getRecommendTagData());
			break;

		case R.id.contact_recent_btn:
			curPageFlag = PGROUP_HOT;
			// Returning to the hot tab shows the already loaded recommended list without
			// refetching it.
			currentPageFlag = true;
			mListView.setVisibility(View.VISIBLE);
			sortRootView.setVisibility(View.GONE);
			tagRootView.setVisibility(View.GONE);
			setBtnBackground(R.id.contact_recent_btn);
			break;
		}
	}

	/**
	 * Created in initRecommendView and reused whenever the tag tab is clicked.
	 */
	private PGroupTagUtil pGroupTagUtil;

	/**
	 * The selected tab gets white text and its pressed drawable; the other two get gray text and
	 * normal drawables. Unknown ids change nothing.
	 */
	private void setBtnBackground(int flag) {
		switch (flag) {
		case R.id.contact_recent_btn:
			btnHot.setBackgroundResource(R.drawable.button_bg_emtab_left);
			btnSort.setBackgroundResource(R.drawable.button_bg_emtab_middle);
			btnTag.setBackgroundResource(R.drawable.button_bg_emtab_right);

			btnHot.setTextColor(getResources().getColor(R.color.white));
			btnSort.setTextColor(getResources().getColor(R.color.gray_666666));
			btnTag.setTextColor(getResources().getColor(R.color.gray_666666));
			// These background calls come after the ones above, so they decide the final look of
			// the hot tab.
			btnHot.setBackgroundResource(R.drawable.button_emtab_left_pressed);
			btnSort.setBackgroundResource(R.drawable.button_emtab_middle_normal);
			btnTag.setBackgroundResource(R.drawable.button_emtab_right_normal);
			break;

		case R.id.contact_all_btn:
			btnHot.setTextColor(getResources().getColor(R.color.gray_666666));
			btnSort.setTextColor(getResources().getColor(R.color.gray_666666));
			btnTag.setTextColor(getResources().getColor(R.color.white));
			btnHot.setBackgroundResource(R.drawable.button_emtab_left_normal);
			btnSort.setBackgroundResource(R.drawable.button_emtab_middle_normal);
			btnTag.setBackgroundResource(R.drawable.button_emtab_right_pressed);
			break;

		case R.id.contact_group_btn:
			btnHot.setTextColor(getResources().getColor(R.color.gray_666666));
			btnSort.setTextColor(getResources().getColor(R.color.white));
			btnTag.setTextColor(getResources().getColor(R.color.gray_666666));
			btnHot.setBackgroundResource(R.drawable.button_emtab_left_normal);
			btnSort.setBackgroundResource(R.drawable.button_emtab_middle_pressed);
			btnTag.setBackgroundResource(R.drawable.button_emtab_right_normal);
			break;

		default:
			break;
		}
	}
}
