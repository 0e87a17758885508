/*
 * Shows the user's contacts in one of two layouts: a grouped expandable list, or a flat list with
 * a letter index. It also turns typed or spoken text into one search across several
 * content-provider tables. onCreate wires the views and builds a shared header. It starts an async
 * contact query through QueryHandler, whose cursor the flat list's ContactAdapter takes over, and
 * it loads group rows for the expandable adapter. Non-blank search text switches to search mode,
 * where startSearchAllFriend rebuilds mQueryAllList synchronously and FriendSearchAdapter displays
 * that same list, while SearchQueryHandler offers an async chain that fills it table by table. Row
 * clicks route through OnContactListItemClickListener to detail, conversation, invite or dialog
 * screens, and a broadcast receiver keeps the recommend badge, pull-refresh state and PC online
 * text current.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.BaseContactAdapter;
import cn.com.prinofen.adapter.ContactAdapter;
import cn.com.prinofen.adapter.ContactExpandableAdapter;
import cn.com.prinofen.adapter.FriendSearchAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.model.DeviceModel;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ContactListUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VipOpenUtil;
import cn.com.prinofen.view.FastLetterIndexTeView;
import cn.com.prinofen.view.NoviceGuideView;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.prinofen.view.SlidingItem;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import cn.com.prinofen.view.pinnedheader.PullDownExpandableListView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;

import com.obvalin.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ContactListActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "ContactListActivity";

	/**
	 * Message code on mHandler that hides the floating letter toast. It shares mHandler with
	 * GET_SEARCH_FOCUS (4) and AUDIO_TO_TEXT_FINISH (0), so all three values must stay distinct.
	 */
	private final int fFastLetterToastIndex = 1;

	/**
	 * How long the letter toast stays on screen after the finger lifts from the index, in
	 * milliseconds.
	 */
	private final long fMsgDelayMillisGoneToastIndex = 500l;

	/**
	 * Group id meaning "no group filter". The query builders treat it the same as a null or empty
	 * mSelectGroupId.
	 */
	public final static String ALL_GROUP_ID = "-1";

	/**
	 * Tokens for the two AsyncQueryHandlers. Token 1 is used both by QueryHandler (flat contact
	 * list) and by SearchQueryHandler (first link of the search chain); each handler only sees its
	 * own tokens.
	 */
	protected static final int CONTACT_QUERY_TOKEN = 1;
	protected static final int CONTACT_GROUP_QUERY_TOKEN = 2;
	protected static final int CONTACT_QUERY_PUBFRIEND_TOKEN = 3;

	/**
	 * Further search-chain tokens, in the order SearchQueryHandler runs them: native contacts,
	 * then discussion groups, then groups, then public accounts (token 3).
	 */
	protected static final int CONTACT_QUERY_COTACTS = 4;
	protected static final int CONTACT_QUERY_DG = 5;
	protected static final int CONTACT_QUERY_PG = 6;

	/**
	 * Log tag under which every generated SQL selection is printed, so a query can be traced piece
	 * by piece.
	 */
	private static final String CONTACT_QUERY_TAG = "contact_query_tag";

	/**
	 * Ids passed to showDialog and answered by onCreateDialog; the item click listener picks one
	 * from the row's status tag.
	 */
	private static final int DIALOG_ADD_FRIEND_NOT_ACCEPT = 0;

	private static final int DIALOG_ADD_FRIEND_REQUEST = 1;

	private static final int DIALOG_BLOCKED = 2;

	/**
	 * mHandler message that re-focuses the search box 100 ms after each search, once the list has
	 * been rebuilt.
	 */
	private static final int GET_SEARCH_FOCUS = 4;

	/**
	 * Request code for the speech-to-text screen; onActivityResult reads "audio_search_result"
	 * from its result.
	 */
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

	private static final int REQUEST_CODE_SELECTED_CONTACT = 2;

	/**
	 * mHandler message carrying recognised speech text in msg.obj, which is then written into the
	 * search box.
	 */
	private static final int AUDIO_TO_TEXT_FINISH = 0;

	/**
	 * Assigned in setHeaderView, not from the activity layout, so nothing may touch it before
	 * setHeaderView has run.
	 */
	protected EditText mEditTextSearch;

	/**
	 * Shared search result list. FriendSearchAdapter is built on this same instance, so the search
	 * methods clear and refill it and then call notifyDataSetChanged instead of creating a new
	 * list.
	 */
	public List<FriendInfo> mQueryAllList;

	private TextView mTextViewToastIndex;

	/**
	 * While true, both text-watcher callbacks skip all UI changes. The clear button and the back
	 * key reset it to false and re-enable the search box.
	 */
	private boolean mIsAudioRecognizing;

	/**
	 * Sid, name and group id of the last row clicked in the fallback status branch.
	 * onCreateDialog's button listeners read these fields when clicked, not when the dialog is
	 * built.
	 */
	private String mNumber;

	private String mName;

	private String mGroupId;

	private LayoutInflater inflater;

	private View mHeaderView;

	private View mButtonAddFriend;

	private View mHeaderViewPgDgGroup;

	private View mHeaderViewRecommendFriends;

	private View mHeaderViewMessage;

	private View mHeaderViewPublicPlatform;

	private View myDeviceHeaderView;

	private View mHeaderViewSearchbox;

	private TextView mDiscussGroupTextView;

	private TextView mPgGroupTextView;

	private TextView mTvRecommendFriendsCount;

	private TextView mMessageTextView;

	/**
	 * Grouped layout, fed by contactExpandableAdapter over the contact-group cursor.
	 */
	private PinnedHeaderExpandableListView mGroupContactListView;

	/**
	 * Refers to the same ContactAdapter as mAdapter (both are assigned in initContactList).
	 * QueryHandler swaps cursors through this base-typed reference.
	 */
	protected BaseContactAdapter bmAdapter;

	/**
	 * Drives the flat list: its result cursor is handed to bmAdapter rather than copied.
	 */
	protected QueryHandler mBackgroundQueryHandler;

	private ImageView mAudioSearch;

	private Button mButtonClearSearch;

	private BroadcastReceiver mReceiver;

	private FastLetterIndexTeView mFastLetterIndexView;

	/**
	 * Drives the async search chain. Each result is copied into mQueryAllList and its cursor is
	 * closed.
	 */
	protected SearchQueryHandler mSearchBkQueryHandler;

	private LinearLayout mTitleLayout;

	private TextView contact_group_btn;
	private TextView contact_all_btn;
	private TextView search_text;

	/**
	 * True shows the grouped expandable list and false the flat list with letter index. It starts
	 * true, matching the title button colours set in initTitleEvent.
	 */
	private boolean isExpandable = true;

	private LinearLayout choose_layout;

	private View titleSplitView;

	private View noSearchContactList_Search;

	private TextView myDeviceText;
	private RelativeLayout myDeviceBody;
	private TextView myDeviceDesc;
	private LinearLayout myDeviceHeader;

	private ContactExpandableAdapter contactExpandableAdapter;

	private ProgressDialogF progressDialog;

	private LinearLayout group_four_tab;

	/**
	 * True while the flat list shows FriendSearchAdapter results. The text watcher sets and clears
	 * it, and it controls the title (updateTitleUI), pinned headers and fast-index behaviour.
	 */
	private boolean isSearching;

	private PinnedHeaderListView mAllContactListView;

	/**
	 * Value read from GlobalShareStore under "prinofen_call_config_Type_key", default "1". It is
	 * passed unchanged to both contact adapters.
	 */
	private String prinofenCallConfigValue = "1";

	/**
	 * Created on the first non-blank search text and reused while isSearching stays true.
	 */
	public FriendSearchAdapter searchAdapter;

	/**
	 * Group filter read by the query builders and the letter index: null, empty or "-1" means all
	 * contacts, "0" means contacts with a null or zero group_id, and any other value becomes
	 * "group_id=<value>".
	 */
	protected String mSelectGroupId;

	private NoviceGuideView mNoviceGuideViewContact;

	private Handler mHandler;

	/**
	 * Recommend-friend badge count as a string. "0" or null hides the badge; any other value is
	 * shown as is.
	 */
	String new_count;

	/**
	 * Reused anchor for the my-device context menu: x is half the header's width, y the header's
	 * screen top.
	 */
	private final PointF downPoint = new PointF();
	/**
	 * Click handler given to both ContactAdapter and FriendSearchAdapter. Rows with flag "5" open
	 * a profile directly; all other rows are forwarded to the flat list's item click listener.
	 */
	private View.OnClickListener mOnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("ContactListActivity-->onCreate");
		}

		// The title must be inflated before setHeaderView and updateTitleUI, which use
		// choose_layout and search_text.
		setContentView(R.layout.activity_contact);
		initTitleEvent();
		mSearchBkQueryHandler = new SearchQueryHandler(this);
		// Read once at creation, so a later change to this config only reaches newly created
		// adapters.
		prinofenCallConfigValue = PrinofenConfig.GlobalShareStore.getString(
				"prinofen_call_config_Type_key", "1");
		mQueryAllList = new ArrayList<FriendInfo>();
		mBackgroundQueryHandler = new QueryHandler(this);
		inflater = LayoutInflater.from(this);
		// Add-friend button handed to requestWindowTitle from updateTitleUI whenever search mode
		// is off.
		mButtonAddFriend = inflater.inflate(
				R.layout.item_contactlist_addfriend_button, null);
		mButtonAddFriend.findViewById(R.id.button_add_firend)
				.findViewById(R.id.button_add_firend).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getCurrentContext(),
								AddContactCategoryActivity.class);
						startActivity(intent);
						BehaviorTally.recordTrace(160040089);
						BehaviorTally.recordTrace(160040099);
					}
				});
		mAllContactListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contact);

		mGroupContactListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandlistview_contact);
		// The expandable list receives the platform touch slop, so it uses the same drag threshold
		// as system views.
		mGroupContactListView.setTouchSlop(ViewConfiguration.get(this)
				.getScaledTouchSlop());

		mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		mFastLetterIndexView = (FastLetterIndexTeView) findViewById(R.id.fastLetterIndexView);
		noSearchContactList_Search = findViewById(R.id.noSearchContactList_Search);

		// Must run before the next lines: it creates mEditTextSearch, the search buttons,
		// group_four_tab and the recommend header, all used below.
		setHeaderView();
		isSearching = false;
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		// Search mode is driven entirely by this watcher. Blank text (after trim) leaves search
		// mode and non-blank text enters it and runs a synchronous search. Setting the text from
		// code (clear button, back key, onResume, speech result) takes the same path. mHandler is
		// assigned further down in onCreate and is only read when text changes.
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With trimmed text "  " (spaces only) the tabs and audio icon stay visible and
				// the clear button stays hidden, the same as for empty text.
				if (!mIsAudioRecognizing) {

					if (s.toString().trim().length() > 0) {
						group_four_tab.setVisibility(View.GONE);
						mButtonClearSearch.setVisibility(View.VISIBLE);
						mAudioSearch.setVisibility(View.GONE);
					} else {
						group_four_tab.setVisibility(View.VISIBLE);
						mButtonClearSearch.setVisibility(View.GONE);
						mAudioSearch.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mIsAudioRecognizing) {
					// Trim is used here, so whitespace-only text also leaves search mode, while
					// isSearchNow, which does not trim, still reports a search.
					if (s.toString().trim().length() == 0) {
						// Only when leaving search mode is mAdapter put back on the flat list;
						// repeated blank edits just reset the title and the no-result tip.
						if (isSearching) {

							updateShowContactList(false);
							// Replaces the search adapter with the contact adapter;
							// updateShowContactList(false) above has already chosen the layout
							// from isExpandable.
							mAllContactListView.setAdapter(mAdapter);
							mAllContactListView.setForceHeaderViewVisible(true);
						}
						isSearching = false;
						updateTitleUI();
						noSearchContactList_Search.setVisibility(View.GONE);
						noSearchContactList_Search.setBackgroundResource(0);
						mAllContactListView.setisRefreshable(true);

					} else {

						// 进入搜索界面UI
						if (!isSearching) {
							mAllContactListView.setVisibility(View.VISIBLE);
							mFastLetterIndexView.setVisibility(View.GONE);
							mGroupContactListView.setVisibility(View.GONE);
							mAllContactListView.setForceHeaderViewVisible(false);

							isSearching = true;
							updateTitleUI();
							// The adapter wraps mQueryAllList itself, so startSearchAllFriend's
							// clear-and-refill plus notifyDataSetChanged is enough to show each
							// new result.
							searchAdapter = new FriendSearchAdapter(
									ContactListActivity.this, mQueryAllList,
									mOnClickListener);
							mAllContactListView.setSearchAdapter(searchAdapter);
							noSearchContactList_Search.setVisibility(View.GONE);
							noSearchContactList_Search.setBackgroundResource(0);

							mEditTextSearch.requestFocus();
							mAllContactListView.setisRefreshable(false);
						}

						// Every non-blank edit reruns the whole search; the list is cleared first,
						// so results never pile up across keystrokes.
						startSearchAllFriend();
						// Regains the search box focus 100 ms later via setSearchContactList,
						// after the adapter has redrawn.
						mHandler.sendEmptyMessageDelayed(GET_SEARCH_FOCUS, 100);

					}
				}

			}

		});

		// updateShowContactList(true) turns focus off for the box, so a tap turns it back on
		// before asking for the soft keyboard.
		mEditTextSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mEditTextSearch.setFocusable(true);
				mEditTextSearch.setFocusableInTouchMode(true);
				mEditTextSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) ContactListActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditTextSearch, 0);
				BehaviorTally.recordTrace(160040003);
				BehaviorTally.recordTrace(160040045);

			}
		});

		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The flag tag is the FriendInfo friend flag: "5" is set only on rows from
				// enterpriseContactUri, which are not routed through list positions.
				String flagTag = (String) view.getTag(R.id.contact_flag_tag);
				// 企业通讯录成员的item单独处理
				if (flagTag != null && flagTag.equals("5")) {

					// A missing phone tag becomes "", and such a row opens nothing.
					String mobileNo = view
							.getTag(R.id.contact_phone_tag) == null ? ""
							: view.getTag(R.id.contact_phone_tag).toString()
									.trim();
					// 传递信息
					if (!TextUtils.isEmpty(mobileNo)) {
						String userId = (String) view
								.getTag(R.id.contact_userid_tag);
						Intent infointent = null;
						// Comparing with the signed-in user's id opens the user's own profile
						// instead of a contact page.
						if (String.valueOf(Account2.getUserId()).equals(userId)) {
							infointent = new Intent(ContactListActivity.this,
									UserInfoActivity.class);
						} else {

							infointent = new Intent(ContactListActivity.this,
									ContactNewInfoActivity.class)
									.putExtra("source",
											"EnterpriseContactActivity")
									// Mobile
									.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
											mobileNo)
									// user_id
									.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
											userId);
						}

						startActivity(infointent);
					}
				} else {
					// 其余的item点击，都交给列表的点击事件处理
					int position = (Integer) view
							.getTag(view.getId());
					// The position comes from a tag keyed by the view's own id and is passed as
					// both position and id, so the item listener sees the same call a real list
					// click would produce.
					mAllContactListView.getOnItemClickListener()
							.onItemClick(mAllContactListView, view, position,
									position);
				}
			}
		};

		// Child clicks are always consumed (returns true). A row whose horizontal scroll is
		// exactly 0 is cast to SlidingItem and told to scrollback, and nothing opens. Any other
		// offset, with a user id tag present, opens ContactNewInfoActivity with that id and the
		// row's group id, which is also saved in mGroupId.
		mGroupContactListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						PrinofenLog.info("ContactListActivitysdf",
								"zuobiao : " + v.getScrollX());
						if (v.getScrollX() == 0) {
							((SlidingItem) v).scrollback();
						} else if (v.getTag(R.id.contact_userid_tag) != null) {

							Intent intent = new Intent(ContactListActivity.this,
									ContactNewInfoActivity.class);
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
									v.getTag(R.id.contact_userid_tag)
											.toString());

							Object tag = v.getTag(R.id.contact_groupid_tag);
							mGroupId = tag == null ? null : tag.toString();
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
									mGroupId);
							startActivity(intent);
						}

						return true;
					}
				});

		// The same listener class also serves the expandable list (set in setHeaderView) and the
		// forwarded clicks from mOnClickListener.
		mAllContactListView.setOnItemClickListener(new OnContactListItemClickListener());

		// Any touch on the list drops focus from the search box and hides the keyboard; returning
		// false lets the list still scroll and click.
		mAllContactListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mEditTextSearch.setSelected(false);
					mEditTextSearch.clearFocus();
					NetworkUtil.hideSoftInput(ContactListActivity.this, null);
				}
				return false;

			}
		});
		mAllContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		// Scroll states are the platform constants: 0 idle, 1 touch scroll, 2 fling.
		mAllContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == 0) {
					// The cast holds because header views were added in setHeaderView, which makes
					// the list wrap its adapter. Images load only when the wrapped adapter is
					// mAdapter, not the search adapter.
					if (((HeaderViewListAdapter) mAllContactListView
							.getAdapter()).getWrappedAdapter() == mAdapter) {
						mAdapter.loadImage();
					}
				} else if (scrollState == 2) {
					// A fling sets the first-show flag to false and a finger drag sets it to true.
					// The expandable list below only handles idle and touch scroll.
					mAdapter.setIsFirstShow(false);
				} else if (scrollState == 1) {
					mAdapter.setIsFirstShow(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// Pinned section headers are moved only for the contact list; search results have
				// no pinned header (setForceHeaderViewVisible(false) when entering search).
				if (mAllContactListView != null
						&& !isSearching) {
					mAllContactListView
							.onPinnedHeaderScroll(firstVisibleItem);
				}
			}
		});
		mGroupContactListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loads images when scrolling stops and sets the first-show flag to false
						// on a touch drag; flings leave it unchanged here.
						if (scrollState == 0) {
							contactExpandableAdapter.loadImage();
						} else if (scrollState == 1) {
							contactExpandableAdapter.setIsFirstShow(false);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						mGroupContactListView.onPinnedHeaderScroll(view,
								firstVisibleItem, visibleItemCount,
								totalItemCount);
					}
				});

		// mHeaderViewRecommendFriends exists only after setHeaderView; onResume and the receiver
		// update this same badge.
		mTvRecommendFriendsCount = (TextView) mHeaderViewRecommendFriends
				.findViewById(R.id.tv_contact_new_recommend_tip);

		// get 新朋友推荐配置中的字段new_count
		new_count = PrinofenConfig.UserShareStore.getString(
				"recommendfriends_new_count", "0");

		if ((new_count != null) && !new_count.equals("0")) {
			mTvRecommendFriendsCount.setVisibility(View.VISIBLE);
			mTvRecommendFriendsCount.setText(new_count);
		} else {
			mTvRecommendFriendsCount.setVisibility(View.GONE);
		}

		// Must come after mOnClickListener is assigned, because ContactAdapter receives that
		// reference when it is constructed.
		initContactList(getContentResolver());

		// One handler for three message codes. Besides the delayed messages posted above and
		// below, onActivityResult posts speech results here, so setText runs from the message
		// loop.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Runs setSearchContactList, which does nothing unless search mode is on and the
				// box has text.
				case GET_SEARCH_FOCUS:
					setSearchContactList(false);
					break;
				// Writing the text fires the watcher, which starts the search; the clear button is
				// then shown in place of the audio icon.
				case AUDIO_TO_TEXT_FINISH:
					String text = null;
					if (msg.obj != null) {
						text = (String) msg.obj;
					}
					mEditTextSearch.setText(text);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				case fFastLetterToastIndex:
					mTextViewToastIndex.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		};

		// Maps a touch on the letter index to a list position. Index 0 scrolls to the top, index 1
		// jumps past the header row to attention contacts, "#" jumps past all letter rows, and any
		// other letter jumps to the first row with that initial. The number of rows is counted in
		// the content provider, not taken from the adapter.
		mFastLetterIndexView
				.setOnTouchLetterListener(new FastLetterIndexTeView.OnTouchLetterListener() {

					@Override
					public void onTouchLetter(MotionEvent event, int letterIndex,
							String letter) {
						int indexValue = 0;

						switch (event.getAction()) {
						// A new press cancels any pending hide so the toast stays up during the
						// drag; lifting or cancelling schedules the hide after 500 ms.
						case MotionEvent.ACTION_DOWN:
							mHandler.removeMessages(fFastLetterToastIndex);
							mTextViewToastIndex.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_UP:
							mHandler.sendEmptyMessageDelayed(
									fFastLetterToastIndex,
									fMsgDelayMillisGoneToastIndex);
							break;
						case MotionEvent.ACTION_CANCEL:
							mHandler.sendEmptyMessageDelayed(
									fFastLetterToastIndex,
									fMsgDelayMillisGoneToastIndex);
							break;
						}

						if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
							mTextViewToastIndex.setText(letter);
						}
						// With one child or fewer nothing is computed, so an almost empty list
						// never jumps.
						int childCount = mAllContactListView.getChildCount();

						if (1 < childCount) {
							String[] projection = null;
							String selection = null;

							int position = 1; // position

							// The group view URI and a group_id filter are used only when a
							// specific group is selected; for all groups the plain contact URI is
							// queried with no extra filter.
							Uri queryUri = ProviderUris.contactGroupViewUri;

							if (ALL_GROUP_ID.equals(mSelectGroupId)
									|| TextUtils.isEmpty(mSelectGroupId)) {
								queryUri = ProviderUris.contactUri;

							} else {
								if ("0".equals(mSelectGroupId)) {
									selection = "group_id is null or group_id=0";

								} else {
									selection = "group_id=" + mSelectGroupId;

								}
							}

							// Index 0 is the top entry of the index bar: the list goes to its
							// first row (the header with the search box) and the box takes focus.
							if (0 == letterIndex) {
								mAllContactListView.setSelection(0);
								mEditTextSearch.requestFocus();

							} else if (1 == letterIndex) {
								// Position 1 is the first row after the single header; the jump
								// happens only outside search mode and when at least one row has
								// attention=1.
								if (!isSearchNow() && getAttentionCount(queryUri) > 0) {
									mAllContactListView
											.setSelection(position);
								}
							} else {
								String sql = null;
								String sort_key = null; // sort_key
								Cursor c = null;
								// For a letter, two queries run. The first only checks that some
								// row starts with that letter; if none does, indexValue stays -1
								// and the list does not move. The second counts the rows that sort
								// before the letter.
								if (!letter.equals("#")) {
									Cursor nextc = null;
									try {
										String firstSql;
										// In search mode the adapter's own selection replaces the
										// contact_status filter, so counts match the rows the
										// adapter shows.
										if (!isSearchNow()) {
											firstSql = "contact_status=1 AND LOWER(SUBSTR(sort_key,1,1)) =";
											sql = "special_characters=0 and contact_status=1 AND LOWER(SUBSTR(sort_key,1,1))<";
										} else {
											firstSql = "("
													+ mAdapter.getSelection()
													+ ") AND LOWER(SUBSTR(sort_key,1,1)) =";
											sql = "special_characters=0 and  ("
													+ mAdapter.getSelection()
													+ ") AND LOWER(SUBSTR(sort_key,1,1)) <";
										}
										// The lowercase letter is placed in double quotes and,
										// when a group filter applies, ANDed with it in
										// parentheses.
										if (!TextUtils.isEmpty(selection)) {
											sort_key = "\""
													+ letter.toLowerCase()
													+ "\"" + " and ("
													+ selection + ")";
										} else {
											sort_key = "\""
													+ letter.toLowerCase()
													+ "\"";
										}
										c = getContentResolver().query(
												queryUri,
												projection,
												firstSql + sort_key,
												null, null);
										// Example: letter "C" with 2 rows starting with "c" and 12
										// non-special rows before it gives indexValue 12.
										if (c != null && c.getCount() > 0) {
											nextc = getContentResolver().query(
													queryUri,
													projection,
													sql + sort_key,
													null,
													null);
											if (nextc != null
													&& nextc.getCount() >= 0) {
												indexValue = nextc.getCount();

											} else {
												indexValue = -1;
											}
										} else {
											indexValue = -1;
										}
									} finally {
										if (nextc != null) {
											nextc.close();
										}
										if (c != null) {
											c.close();
										}
									}
								} else {
									try {
										// "#" sits after the letters, so the target is the count
										// of all rows whose lowercased initial is between a and z;
										// the jump lands just past them.
										String sql2 = null;
										if (isSearchNow()) {
											sort_key = "("
													+ mAdapter.getSelection()
													+ ") AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0";
										} else {
											sort_key = "basic_service_status= 1 and contact_status=1 and LOWER(SUBSTR(sort_key,1,1)) >='a'  and LOWER(SUBSTR(sort_key,1,1)) <='z' ";
										}
										if (!TextUtils.isEmpty(selection)) {
											sql2 = selection;
											sort_key = sort_key + " and ("
													+ sql2 + ")";
										}
										c = getContentResolver().query(
												queryUri,
												projection, sort_key, null,
												null);
										indexValue = c.getCount();
									} finally {
										if (c != null) {
											c.close();
										}
									}
								}
								// Target = rows before the letter + header views + attention rows.
								// For example 12 + 1 + 2 gives setSelection(15). This assumes
								// attention rows are listed first and not counted again in the
								// letter count.
								if (-1 != indexValue) {
									// The contact adapter is set back on the flat list before
									// jumping.
									mAllContactListView.setAdapter(mAdapter);
									mAllContactListView
											.setSelection(indexValue
													+ mAllContactListView
															.getHeaderViewsCount()
													+ getAttentionCount(queryUri));
								}
							}
						}
					}
				});

		mFastLetterIndexView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160040049);
			}
		});

		// These five actions drive the receiver below; the same receiver is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS");
		intentFilter
				.addAction("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_REMOVE_NEW");
		intentFilter
				.addAction("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO");
		intentFilter
				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT");
		intentFilter
				.addAction("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				PrinofenLog.info("contactlistactivity", "contactlistactivity receive action = " + action);
				// A non-"0" count shows the badge. A null or "0" count leaves the badge in its
				// current state instead of hiding it; only the REMOVE_NEW action hides it.
				if ("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS".equals(action)) {
					PrinofenLog.info(TAG, "--new recommend--onReceive()--setVisible--");
					String newCount = intent
							.getStringExtra("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT");
					if (newCount != null && !newCount.equals("0")) {
						mTvRecommendFriendsCount.setVisibility(View.VISIBLE);
						mTvRecommendFriendsCount.setText(newCount);
					}

				} else if ("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_REMOVE_NEW"
						.equals(action)) {
					PrinofenLog.info(TAG,
							"--new recommend--onReceive()--remove setGone--");

					mTvRecommendFriendsCount.setVisibility(View.GONE);

				} else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO"
						.equals(action)){
					// Ends the pull-down spinner on both lists; the onRefresh handlers start a
					// request with this same action.
					mAllContactListView.onRefreshComplete();
					mGroupContactListView.onRefreshComplete();
				}else if("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT"
						.equals(action)){
					String device = intent
							.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE");
					// Only a device string equal to "pc", ignoring case, changes the my-device
					// text.
					if ("pc".equalsIgnoreCase(device)) {
						setPcOnlineStatus(false);
					}
				}else if("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN"
						.equals(action)){
					String device = intent
							.getStringExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE");
					if ("pc".equalsIgnoreCase(device)) {
						setPcOnlineStatus(true);
					}
					}
			}

		};

		// Registered through AppReceivers; onDestroy unregisters with the plain Activity call and
		// logs any exception.
		AppReceivers.register(this, mReceiver, intentFilter);

		updateTitleUI();

		// 初始化界面展示
		updateShowContactList(true);

		// Shared progress dialog used by the invite flow in the item listener; its callback
		// dismisses it.
		progressDialog = new ProgressDialogF(this);
		progressDialog.setCancelable(true);

	}

	/**
	 * Counts rows with attention=1 at the given URI. A null cursor or any exception gives 0, and
	 * the cursor is closed in finally even when the count is returned from inside try.
	 */
	public int getAttentionCount(Uri queryUri) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(queryUri, null,
					"attention= 1", null, null);
			if (cursor != null) {
				return cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return 0;
	}

	/**
	 * Returns true when the search box holds any text at all, untrimmed, so "  " counts as a
	 * search here even though the watcher treats it as blank.
	 */
	public boolean isSearchNow() {
		String gropwhere = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(gropwhere) || !gropwhere.equals("")) {

			return true;
		}
		return false;
	}

	/**
	 * 初始化标题
	 */
	private void initTitleEvent() {

		// The plain title text is hidden; the two-button group/all switch inflated into
		// linearlayout_middle takes its place.
		mTitleTextView.setVisibility(View.GONE);

		mTitleLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);
		setLeftTitleEnable(false);
		titleSplitView = getLayoutInflater().inflate(
				R.layout.title_contact_show, mTitleLayout);

		choose_layout = (LinearLayout) titleSplitView
				.findViewById(R.id.choose_layout);

		contact_group_btn = (TextView) titleSplitView
				.findViewById(R.id.contact_group_btn);
		contact_all_btn = (TextView) titleSplitView
				.findViewById(R.id.contact_all_btn);
		search_text = (TextView) titleSplitView.findViewById(R.id.search_text);

		contact_group_btn.setOnClickListener(this);
		contact_all_btn.setOnClickListener(this);

		// The initial colours and backgrounds match the "group" choice, consistent with
		// isExpandable starting true.
		contact_group_btn.setTextColor(getResources().getColor(
				R.color.contactlist_bg));
		contact_all_btn.setTextColor(getResources().getColor(
				R.color.red_EF9377));

		contact_group_btn
				.setBackgroundResource(R.drawable.titlebar_button_left_on);
		contact_all_btn
				.setBackgroundResource(R.drawable.titlebar_button_right_off);

	}

	/**
	 * Switches the visible list according to isExpandable and always hides the soft keyboard. The
	 * letter index is only shown with the flat list.
	 */
	private void updateShowContactList(boolean first) {
		// With first=true the search box also gives up focus and stops being focusable, so
		// switching layouts never pops up the keyboard; a tap on the box makes it focusable again.
		if (first) {
			mEditTextSearch.clearFocus();
			mEditTextSearch.setFocusable(false);
			mEditTextSearch.setFocusableInTouchMode(false);
		}
		NetworkUtil.hideSoftInput(this, null);

		if (isExpandable) {
			mAllContactListView.setVisibility(View.GONE);
			mFastLetterIndexView.setVisibility(View.GONE);
			mGroupContactListView.setVisibility(View.VISIBLE);

		} else {
			mGroupContactListView.setVisibility(View.GONE);
			mAllContactListView.setVisibility(View.VISIBLE);
			mFastLetterIndexView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fills the flat contact adapter with unblocked, contact_status=1 rows. The where clause is
	 * built only from mSelectGroupId. Both contact tokens are cancelled first, so a slower earlier
	 * query cannot overwrite a newer cursor in QueryHandler.
	 */
	public void startQueryContact(Uri contentUri, String searchSelectedUser,
			String[] selectionArgs) {
		mBackgroundQueryHandler
				.cancelOperation(CONTACT_QUERY_TOKEN);
		mBackgroundQueryHandler
				.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);

		String selection = null;
		if (mSelectGroupId != null && !ALL_GROUP_ID.equals(mSelectGroupId)) {
			// Group "0" matches rows with a null or zero group_id; any other id is compared
			// directly. Both use the group view URI and CONTACT_GROUP_QUERY_TOKEN.
			if ("0".equals(mSelectGroupId)) {
				selection = "(group_id is null or group_id=0 ) "
						+ " and contact_status=1 " + " and is_blocked =0";

			} else {
				selection = "group_id=" + mSelectGroupId
						+ " and contact_status=1 " + " and is_blocked = 0";

			}
			mBackgroundQueryHandler.startQuery(CONTACT_GROUP_QUERY_TOKEN,
					null, ProviderUris.contactGroupViewUri, null, selection,
					null, null);
		} else {
			selection = "is_blocked=0 and contact_status=1";
			mBackgroundQueryHandler.startQuery(CONTACT_QUERY_TOKEN, null,
					contentUri, null, selection, null, null);

		}
	}

	/**
	 * Same query as the overload above, narrowed by the current search text and an optional extra
	 * clause. Pieces are joined in a fixed order: group clause, then search clause, then
	 * appendSelection, then is_blocked=0, each earlier part ANDed with the next in parentheses.
	 */
	public void startQueryContact(String appendSelection) {
		mBackgroundQueryHandler
				.cancelOperation(CONTACT_QUERY_TOKEN);
		mBackgroundQueryHandler
				.cancelOperation(CONTACT_GROUP_QUERY_TOKEN);

		String searchSelection = null;
		String searchStr = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr)) {

			// Each typed character is wrapped in wildcards, so "ab" becomes "%a%b%" and matches
			// any value containing a then b in order, with gaps allowed.
			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < searchStr.length(); i++) {
				buffer.append(searchStr.charAt(i)).append("%");
			}
			// 转义单引号
			String SPELL = buffer.toString().replace("'", "''");
			searchSelection = "(sort_key LIKE '"
					+ SPELL
					+ "' or mobile_no LIKE '"
					+ SPELL
					+ "' or sid LIKE '"
					+ SPELL
					+ "' or nick_name LIKE '"
					+ SPELL
					+ "' or "
					+ "local_name LIKE '" + SPELL + "')";

		}
		String selection = null;
		String groupSelection = null;
		int token = CONTACT_QUERY_TOKEN;
		Uri contentUri = ProviderUris.contactGroupViewUri;

		// Example: group "7" and text "ab" give "group_id=7 and contact_status=1 and ((sort_key
		// LIKE '%a%b%' or … local_name LIKE '%a%b%')) and is_blocked=0".
		if (!ALL_GROUP_ID.equals(mSelectGroupId) && !TextUtils.isEmpty(mSelectGroupId)) {
			if ("0".equals(mSelectGroupId)) {
				groupSelection = "(group_id is null or group_id=0)"
						+ " and contact_status=1";

			} else {
				groupSelection = "group_id=" + mSelectGroupId
						+ " and contact_status=1";

			}

			token = CONTACT_GROUP_QUERY_TOKEN;
		} else {

			groupSelection = "contact_status=1";
			contentUri = ProviderUris.contactUri;
			token = CONTACT_QUERY_TOKEN;

		}
		if (!TextUtils.isEmpty(groupSelection)) {
			selection = groupSelection;
			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append groupSelection,sql = " + groupSelection);
		}

		if (!TextUtils.isEmpty(searchSelection)) {

			if (!TextUtils.isEmpty(groupSelection)) {
				searchSelection = groupSelection + " and (" + searchSelection
						+ ")";
			}

			selection = searchSelection;

			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append searchSelection,sql = " + searchSelection);
		}

		// The caller's clause is always ANDed in parentheses after the existing selection, never
		// placed before it.
		if (!TextUtils.isEmpty(appendSelection)) {

			if (!TextUtils.isEmpty(selection)) {
				appendSelection = selection + " and (" + appendSelection + ")";
			}

			selection = appendSelection;

			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append selfSelection,sql = " + appendSelection);
		}

		if (!TextUtils.isEmpty(selection)) {
			selection = selection + " and " + "is_blocked=0";
		} else {
			selection = "is_blocked=0";
		}

		if (!TextUtils.isEmpty(selection)) {
			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append blackSelection,query sql = " + selection);
		}

		// The token tells QueryHandler which notification URI to attach to the returned cursor.
		mBackgroundQueryHandler.startQuery(token, null, contentUri, null,
				selection, null, null);
	}

	/**
	 * 分类通讯录的搜索
	 */
	public void startSearchQueryContact(String appendSelection) {
		// First link of the async search chain: every chain token is cancelled so results of an
		// earlier search cannot be added after this one clears mQueryAllList.
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_TOKEN);

		mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_COTACTS);
		mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_DG);
		mSearchBkQueryHandler.cancelOperation(CONTACT_QUERY_PG);
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_PUBFRIEND_TOKEN);

		String searchSelection = null;
		String searchStr = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr)) {

			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < searchStr.length(); i++) {
				buffer.append(searchStr.charAt(i)).append("%");
			}
			// 转义单引号
			String SPELL = buffer.toString().replace("'", "''");
			searchSelection = "(sort_key LIKE '" + SPELL
					+ "' or mobile_no LIKE '" + SPELL + "' or sid LIKE '"
					+ SPELL + "' or nick_name LIKE '" + SPELL + "' or "
					+ "local_name LIKE '" + SPELL + "')";

		}
		// groupSelection stays null here, so the search always runs on the whole contact URI with
		// no group filter.
		String selection = null;
		String groupSelection = null;
		int token = CONTACT_QUERY_TOKEN;
		Uri contentUri = ProviderUris.contactUri;

		// Cleared before the query starts; the chain's first handler clears it again when results
		// arrive.
		mQueryAllList.clear();

		if (!TextUtils.isEmpty(groupSelection)) {
			selection = groupSelection;
			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append groupSelection,sql = " + groupSelection);
		}

		if (!TextUtils.isEmpty(searchSelection)) {

			if (!TextUtils.isEmpty(groupSelection)) {
				searchSelection = groupSelection + " and (" + searchSelection
						+ ")";
			}

			selection = searchSelection;

			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append searchSelection,sql = " + searchSelection);
		}

		if (!TextUtils.isEmpty(appendSelection)) {

			if (!TextUtils.isEmpty(selection)) {
				appendSelection = selection + " and (" + appendSelection + ")";
			}

			selection = appendSelection;

			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append selfSelection,sql = " + appendSelection);
		}

		// Example: text "ab" with no extra clause gives "(sort_key LIKE '%a%b%' or …) and
		// (is_blocked=0)".
		if (!TextUtils.isEmpty(selection)) {
			selection = selection + " and " + "(is_blocked=0)";
		} else {
			selection = "is_blocked=0";
		}

		if (!TextUtils.isEmpty(selection)) {
			PrinofenLog.info(CONTACT_QUERY_TAG,
					"append blackSelection,query sql = " + selection);
		}

		// The result arrives in SearchQueryHandler under CONTACT_QUERY_TOKEN, which continues the
		// chain with native contacts.
		mSearchBkQueryHandler.startQuery(token, null, contentUri,
				null, selection, null, null);

	}

	/**
	 * Queries public-platform accounts matching the search text, limited to rows with is_friend=1,
	 * is_recommend=0 and is_system=0. The chain's PG step calls it last.
	 */
	public void startQueryPublicFriend(String appendSelection) {
		String searchSelection = null;
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_PUBFRIEND_TOKEN);
		String searchStr = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr)) {

			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < searchStr.length(); i++) {
				buffer.append(searchStr.charAt(i)).append("%");
			}
			// 转义单引号
			String SPELL = buffer.toString().replace("'", "''");
			// Matches on open_sid rather than sid, unlike the contact queries.
			searchSelection = "(sort_key LIKE '" + SPELL
					+ "' or mobile_no LIKE '" + SPELL + "' or open_sid LIKE '"
					+ SPELL + "' or nick_name LIKE '" + SPELL + "' or "
					+ "local_name LIKE '" + SPELL + "')";

		}
		String selection = null;
		String groupSelection = null;
		Uri contentUri = ProviderUris.publicPlatformUri;

		if (!TextUtils.isEmpty(searchSelection)) {

			if (!TextUtils.isEmpty(groupSelection)) {
				searchSelection = groupSelection + " and (" + searchSelection
						+ ")";
			}

			selection = searchSelection;
		}

		if (!TextUtils.isEmpty(appendSelection)) {

			if (!TextUtils.isEmpty(selection)) {
				appendSelection = selection + " and (" + appendSelection + ")";
			}

			selection = appendSelection;
		}

		// 只查询公共平台的好友
		if (!TextUtils.isEmpty(selection)) {
			selection = selection + " and "
					+ "(is_friend=1 and is_recommend=0 and is_system=0)";
		} else {
			selection = "is_friend=1 and is_recommend=0 and is_system=0";
		}

		// Its result ends the async chain: SearchQueryHandler then shows the no-result tip when
		// needed and notifies the search adapter.
		mSearchBkQueryHandler.startQuery(CONTACT_QUERY_PUBFRIEND_TOKEN, null,
				contentUri,
				null, selection, null, null);

	}

	/**
	 * Queries device contacts by sort_key, phone or name, keeping only rows with a non-empty name
	 * and isfriend = 0. The argument is not read.
	 */
	public void startQueryNativeContacts(String selfSelection) {
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_COTACTS);
		String selection = null;
		String searchStr = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < searchStr.length(); i++) {
				buffer.append(searchStr.charAt(i)).append("%");
			}
			// 转义单引号
			String SPELL = buffer.toString().replace("'", "''");
			selection = "(sort_key LIKE '" + SPELL + "' or phone LIKE '"
					+ SPELL + "' or " + "name LIKE '" + SPELL + "')";

		}
		Uri contentUri = ProviderUris.systemContactUri;

		// Passed in the sort-order slot of startQuery, since the handler has no group-by
		// parameter.
		String groupby = "{contact_id,phone}";

		mSearchBkQueryHandler.startQuery(CONTACT_QUERY_COTACTS, null,
				contentUri,
				null, selection + " and ( name <> '' and isfriend = 0 )",
				null, groupby);
	}

	/**
	 * Queries discussion groups whose sort_key matches the text; with empty text the selection is
	 * null and all rows come back.
	 */
	public void startQueryDG(String selfSelection) {
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_DG);
		String selection = null;
		String searchStr = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < searchStr.length(); i++) {
				buffer.append(searchStr.charAt(i)).append("%");
			}
			// 转义单引号
			String SPELL = buffer.toString().replace("'", "''");
			// Only sort_key is matched, so a group name is found only through its sort key.
			selection = "(sort_key LIKE '" + SPELL + "')";
		}
		Uri contentUri = ProviderUris.dgroupUri;
		mSearchBkQueryHandler.startQuery(CONTACT_QUERY_DG, null, contentUri,
				null, selection, null, null);
	}

	/**
	 * Queries groups, always excluding identity 5 and an empty group_id, with or without a search
	 * pattern.
	 */
	public void startQueryPG(String selfSelection) {
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_PG);
		String selection = null;
		String searchStr = mEditTextSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("%");
			for (int i = 0; i < searchStr.length(); i++) {
				buffer.append(searchStr.charAt(i)).append("%");
			}
			// 转义单引号
			String SPELL = buffer.toString().replace("'", "''");
			selection = "(sort_key LIKE '"
					+ SPELL
					+ "' and identity <> 5"
					+ " and group_id <> '"
					+ ""
					+ "')";
		} else {
			selection = "identity <> 5"
					+ " and group_id <> '" + "" + "'";
		}
		Uri contentUri = ProviderUris.pgGroupUri;
		mSearchBkQueryHandler.startQuery(CONTACT_QUERY_PG, null, contentUri,
				null, selection, null, null);
	}

	/**
	 * Search mode shows the search caption in place of the group/all switch. Leaving it restores
	 * the switch and passes the add-friend button to requestWindowTitle. The left title view is
	 * always kept invisible, which still reserves its space.
	 */
	private void updateTitleUI() {

		if (isSearching) {
			search_text.setVisibility(View.VISIBLE);
			choose_layout.setVisibility(View.GONE);
		} else {
			search_text.setVisibility(View.GONE);
			choose_layout.setVisibility(View.VISIBLE);
			requestWindowTitle(false, mButtonAddFriend);
		}
		mTitleViewLeft.setVisibility(View.INVISIBLE);

	}

	/**
	 * The title is refreshed before the base class handles the new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		updateTitleUI();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// get 新朋友推荐配置中的字段new_count
		new_count = PrinofenConfig.UserShareStore.getString(
				"recommendfriends_new_count", "0");

		if ((new_count != null) && !new_count.equals("0")) {
			mTvRecommendFriendsCount.setVisibility(View.VISIBLE);
			mTvRecommendFriendsCount.setText(new_count);
		} else {
			mTvRecommendFriendsCount.setVisibility(View.GONE);
		}

		// Clearing non-blank text runs the watcher at once, which leaves search mode when it was
		// on. Returning to this screen therefore starts without an old query.
		if (mEditTextSearch != null) {
			if (!StringUtils2.isEmpty(mEditTextSearch.getText().toString()
					.trim())) {
				mEditTextSearch.setText("");
			}
			mEditTextSearch.setSelected(false);
			mEditTextSearch.clearFocus();

			// If search mode is still on after that, the box regains focus and the search is rerun
			// 100 ms later through delaySearchHandler.
			if (isSearching) {
				mEditTextSearch.setFocusable(true);
				mEditTextSearch.setFocusableInTouchMode(true);
				mEditTextSearch.requestFocus();
				delaySearchHandler.sendEmptyMessageDelayed(0, 100);
			}
		}

		// The badge and search box are updated before the base onResume runs.
		super.onResume();

		if (DebugLog.enabled) {
			DebugLog.log("ContactListActivity-->onResume");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {

		case R.id.button_clear_search:
			BehaviorTally.recordTrace(160040006);
			// Clearing also ends a pending speech state and re-enables the box, so the watcher
			// reacts to the empty text and leaves search mode.
			if (mIsAudioRecognizing) {
				mIsAudioRecognizing = false;
				mEditTextSearch.setEnabled(true);
			}
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.hint_search);
			break;

		case R.id.imageview_audio_search:

			// Speech search needs a network; without one a long toast is shown and nothing is
			// started.
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				startActivityForResult(new Intent(this,
						AudioToTextDialogActivity.class),
						REQUEST_CODE_AUDIO_TO_TEXT);

			} else {
				DialogToasts
						.makeToastFromResource(
								getApplicationContext(),
								R.string.activity_conversation_audio_to_text_nonetwork,
								Toast.LENGTH_LONG).show();
			}

			break;
		// Selecting "group" swaps colours and backgrounds with the "all" button and shows the
		// expandable list; the "all" case below mirrors it.
		case R.id.contact_group_btn:

			BehaviorTally.recordTrace(160040001);
			isExpandable = true;
			contact_group_btn.setTextColor(getResources().getColor(
					R.color.contactlist_bg));
			contact_all_btn.setTextColor(getResources().getColor(
					R.color.red_EF9377));

			contact_group_btn
					.setBackgroundResource(R.drawable.titlebar_button_left_on);
			contact_all_btn
					.setBackgroundResource(R.drawable.titlebar_button_right_off);

			updateShowContactList(true);

			break;
		case R.id.contact_all_btn:

			BehaviorTally.recordTrace(160040043);
			isExpandable = false;
			contact_all_btn.setTextColor(getResources().getColor(
					R.color.contactlist_bg));
			contact_group_btn.setTextColor(getResources().getColor(
					R.color.red_EF9377));

			contact_group_btn
					.setBackgroundResource(R.drawable.titlebar_button_left_off);
			contact_all_btn
					.setBackgroundResource(R.drawable.titlebar_button_right_on);

			updateShowContactList(true);

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the shared header: search box, four shortcut rows and the recommend badge. It also
	 * builds the my-device row, which only the expandable list gets. Every view field used by
	 * onCreate's later steps is assigned here.
	 */
	private void setHeaderView() {
		mHeaderView = getLayoutInflater().inflate(
				R.layout.widget_contact_header_view, null);

		myDeviceHeaderView = getLayoutInflater().inflate(
				R.layout.activity_contactlist_mydevice_header, null);

		myDeviceDesc = (TextView) myDeviceHeaderView
				.findViewById(R.id.myDeviceDesc);

		myDeviceDesc.setText(getString(R.string.myDevice_pc_exit)
				+ getString(R.string.myDevice_desc));

		myDeviceText = (TextView) myDeviceHeaderView
				.findViewById(R.id.myDeviceText);
		myDeviceBody = (RelativeLayout) myDeviceHeaderView
				.findViewById(R.id.myDeviceBody);
		myDeviceHeader = (LinearLayout) myDeviceHeaderView
				.findViewById(R.id.myDeviceHeader);
		// setCompoundDrawables uses each drawable's current bounds, so both triangles get their
		// bounds set once here before the click handler swaps them.
		final Drawable triangle = getResources().getDrawable(
				R.drawable.triangle);
		triangle.setBounds(0, 0, triangle.getMinimumWidth(),
				triangle.getMinimumHeight());
		final Drawable triangleDown = getResources().getDrawable(
				R.drawable.triangle_down);
		triangleDown.setBounds(0, 0, triangleDown.getMinimumWidth(),
				triangleDown.getMinimumHeight());
		// Tapping the device header toggles the device body and swaps the arrow: down while open,
		// plain triangle while closed.
		myDeviceHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (myDeviceBody.getVisibility() == View.GONE) {
					myDeviceText.setCompoundDrawables(triangleDown, null, null,
							null);
					myDeviceBody.setVisibility(View.VISIBLE);
				} else {
					myDeviceText.setCompoundDrawables(triangle, null, null,
							null);
					myDeviceBody.setVisibility(View.GONE);
				}
			}
		});
		myDeviceHeaderView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				downPoint.y = location[1];
				// The menu is anchored at the horizontal middle of the header and its top on
				// screen; an empty id list and the value 1 go to ContactListUtil.
				downPoint.x = myDeviceHeader.getWidth() / 2;
				ArrayList<Integer> arrayList = new ArrayList<Integer>();
				ContactListUtil.getInstance().showContextMenu(
						ContactListActivity.this, v, downPoint, arrayList, 1);
				return true;
			}
		});
		// The description was just set to the "exit" text; this call switches it to "online" if
		// any known device has type "pc".
		setPcOnlineStatus();

		// The device body opens MyDeviceConversationActivity with the user's own id as the
		// conversation target.
		myDeviceBody.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myDeviceIntent = new Intent(getCurrentContext(),
						MyDeviceConversationActivity.class);
				myDeviceIntent.putExtra("CONVERSATION_ISNEEDBACK", true);
				myDeviceIntent
						.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								PrinofenConfig.getUserId() + "");

				startActivity(myDeviceIntent);
				BehaviorTally.recordTrace(160030092);
			}
		});

		// Hidden by the watcher while text is non-blank and by startSearchAllFriend when a search
		// finds nothing.
		group_four_tab = (LinearLayout) mHeaderView
				.findViewById(R.id.group_four_tab);

		mHeaderViewSearchbox = mHeaderView
				.findViewById(R.id.item_header_view_search);

		// The search box lives in the list header, not the activity layout, so it scrolls with the
		// list.
		mEditTextSearch = (EditText) mHeaderViewSearchbox
				.findViewById(R.id.edittext_search);
		mEditTextSearch.setHint(R.string.hint_search);

		mButtonClearSearch = ((Button) mHeaderViewSearchbox
				.findViewById(R.id.button_clear_search));

		mAudioSearch = ((ImageView) mHeaderViewSearchbox
				.findViewById(R.id.imageview_audio_search));

		mHeaderViewPgDgGroup = mHeaderView.findViewById(R.id.group_friends);
		mDiscussGroupTextView = (TextView) mHeaderViewPgDgGroup
				.findViewById(R.id.textview_nick_name);
		mDiscussGroupTextView.setVisibility(View.VISIBLE);
		// Group and discussion-group shortcuts record a trace and open their list screens; nothing
		// else is passed.
		mHeaderViewPgDgGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BehaviorTally.recordTraceType(160040279, 22);

				Intent intent = new Intent(getCurrentContext(),
						PGroupListActivity.class);
				startActivity(intent);

			}

		});
		mHeaderViewMessage = mHeaderView
				.findViewById(R.id.group_disscuse_friends);
		mMessageTextView = (TextView) mHeaderViewMessage
				.findViewById(R.id.textview_nick_name);

		mMessageTextView.setMaxWidth((int) getResources().getDimension(
				R.dimen.nickname_status_no_confirm_widthmax));
		mMessageTextView.setVisibility(View.VISIBLE);
		mHeaderViewMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BehaviorTally.recordTraceType(160040281, 22);

				Intent intent = new Intent(getCurrentContext(),
						DGroupListActivity.class);
				startActivity(intent);

			}

		});

		mHeaderViewPublicPlatform = mHeaderView
				.findViewById(R.id.public_friends);
		mPgGroupTextView = (TextView) mHeaderViewPublicPlatform
				.findViewById(R.id.textview_nick_name);
		mPgGroupTextView.setVisibility(View.VISIBLE);
		mHeaderViewPublicPlatform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160040214);
				Intent intent = new Intent(getCurrentContext(),
						PublicPlatformShowNewActivity.class);
				startActivity(intent);

			}

		});

		mHeaderViewRecommendFriends = mHeaderView.findViewById(
				R.id.friend_from_friends);
		mHeaderViewRecommendFriends.setVisibility(View.VISIBLE);
		// Opening recommendations first broadcasts REMOVE_NEW; this activity's own receiver reacts
		// by hiding the count badge.
		mHeaderViewRecommendFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160040118);
				BehaviorTally.recordTrace(160040109);
				BehaviorTally.recordTrace(160040256);

				Intent intent = new Intent(
						"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_REMOVE_NEW");
				sendBroadcast(intent);

				Intent recommendfriendsIntent = new Intent(
						getCurrentContext(),
						RecommendFriendsActivity.class);
				startActivity(recommendfriendsIntent);

			}

		});

		// The header is added to both lists before any adapter is set on them; the device header
		// goes only to the expandable list.
		mAllContactListView.addHeaderView(mHeaderView);
		mGroupContactListView.addHeaderView(mHeaderView);
		mGroupContactListView.addHeaderView(myDeviceHeaderView);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		mGroupContactListView
				.setOnItemClickListener(new OnContactListItemClickListener());
		// Pinned header template for group rows in the expandable list.
		View headerView = getLayoutInflater().inflate(
				R.layout.item_contact_group_expandable, mGroupContactListView,
				false);
		mGroupContactListView.setPinnedHeaderView(headerView);
	}

	/*
	 * Contact List related
	 */

	private ContactAdapter mAdapter;

	/**
	 * Sets up both lists. The flat list gets ContactAdapter with no cursor yet, filled later by
	 * the async contact query. The expandable list gets ContactExpandableAdapter over the
	 * contact-group cursor sorted by group_sort_key. Both get a pull-to-refresh handler and pinned
	 * headers.
	 */
	private void initContactList(ContentResolver resolver) {

		// 第一次进入UI,就显示好友列表
		bmAdapter = mAdapter = new ContactAdapter(this, null, mAllContactListView,mOnClickListener,prinofenCallConfigValue);
		// The adapter starts empty; QueryHandler hands it the cursor when the query completes.
		startQueryContact(ProviderUris.contactUri, null, null);
		mAllContactListView.setAdapter(mAdapter);

		View headerView = getLayoutInflater().inflate(
				R.layout.widget_list_section, mAllContactListView, false);

		mAllContactListView.setPinnedHeaderView(headerView);
		mAllContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		mAllContactListView.setTimeViewVisible();

		// With a network, pull-down sends the contact-list update action with version -1L and the
		// spinner stays until the receiver sees that action. Without a network the spinner is
		// stopped at once.
		mAllContactListView
				.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {

					// 主界面手动下拉刷新

					@Override
					public void onRefresh() {
						BehaviorTally.recordTrace(160040044);
						if (NetworkUtil
								.isNetworkAvailable(ContactListActivity.this)) {
							// 手动下拉更新好友列表
							Intent intent = new Intent(
									"cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO");
							intent.putExtra(
									"contact_list_info_version",
									-1L);
							sendAction(intent);
						} else {
							mAllContactListView.onRefreshComplete();
						}

					}

				});

		mGroupContactListView.setTimeViewVisible();
		mGroupContactListView
				.setonRefreshListener(new PullDownExpandableListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						BehaviorTally.recordTrace(160040002);

						if (NetworkUtil
								.isNetworkAvailable(ContactListActivity.this)) {
							// 手动下拉更新好友列表
							Intent intent = new Intent(
									"cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO");
							intent.putExtra(
									"contact_list_info_version",
									-1L);
							sendAction(intent);
						} else {
							mGroupContactListView.onRefreshComplete();
						}
					}
				});

		View headerView2 = getLayoutInflater().inflate(
				R.layout.item_contact_group_expandable, mGroupContactListView,
				false);
		mGroupContactListView.setPinnedHeaderView(headerView2);
		// If the group query or adapter construction throws, the error is printed and
		// contactExpandableAdapter stays null.
		try {
			Cursor contactGroupCursor = getContentResolver().query(
					ProviderUris.contactGroupUri, null, null, null,
					"group_sort_key");

			contactExpandableAdapter = new ContactExpandableAdapter(
					contactGroupCursor, this, true, mGroupContactListView,prinofenCallConfigValue);

			mGroupContactListView.setAdapter(contactExpandableAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapping the pinned group header toggles the group whose position is stored as an Integer
		// tag on the header view. A missing tag or any other error is only logged.
		mGroupContactListView
				.setOnPinnedHeaderClickLisenter(new PinnedHeaderExpandableListView.OnPinnedHeaderClickLisenter() {

					@Override
					public void onClick(View view, MotionEvent ev) {

						try {
							int groupPosition = (Integer) view.getTag();
							if (mGroupContactListView
									.isGroupExpanded(groupPosition)) {

								mGroupContactListView
										.collapseGroup(groupPosition);
							} else {

								mGroupContactListView.expandGroup(groupPosition);
							}

						} catch (Exception e) {
							PrinofenLog.error(TAG, e.getMessage());
						}

					}
				});
	}

	/**
	 * 返回全部联系人列表
	 */
	public PinnedHeaderListView getContactListView() {
		return mAllContactListView;
	}

	/**
	 * Returns true for any identity other than 4. For 4 it shows a join dialog and returns false.
	 * The parameters are captured by the dialog listener, so they must not be reassigned in this
	 * method.
	 */
	private boolean verifyGroup(String groupUri, String nicknName,
			String version, int identity) {

		if (4 == identity) {

			AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
					this);
			builder
					.setTitle(R.string.public_dialog_title)
					.setMessage(R.string.activity_pg_list_join_tip)
					.setPositiveButton(R.string.activity_pg_list_join,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent intent = new Intent(
											"cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP");
									intent.putExtra(
											"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI",
											groupUri);
									intent.putExtra(
											"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME",
											nicknName);
									intent.putExtra(
											"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION",
											version);
									// The "request sent" toast appears as soon as the action is
									// dispatched; the real outcome is reported later by
									// showJoinResult from the callback.
									DialogToasts.makeToast(
											ContactListActivity.this,
											getResources()
													.getString(
															R.string.textview_pgroup_info_join_send_success,
															nicknName),
											Toast.LENGTH_LONG).show();
									sendAction(intent, new ActionCallback() {

										@Override
										public void callback(Intent intent) {
											showJoinResult(intent);
										}
									});

								}
							})
					.setNegativeButton(R.string.activity_pg_list_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds mQueryAllList synchronously on the calling thread, section by section: friends,
	 * native contacts (only when the per-user system-contact switch is "1"), enterprise members,
	 * discussion groups, groups, public accounts. Each section marks its own first row as a
	 * header. The method is synchronized on the activity, so two callers cannot interleave the
	 * list.
	 */
	private synchronized void startSearchAllFriend() {
		mQueryAllList.clear();
		// getFriendContent clears the list again, so it must stay the first section.
		getFriendContent(); // 获取好友内容
		// 若系统通讯录开关打开 “1”打开
		if ("1".equals(PrinofenConfig.UserShareStore.getString(
				"IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(),
				"0"))) {
			getNativeContact(); // 获取系统联系人
		}
		getEnterpriceMembers();// 获取企业数据
		getDiscussGroupContent(); // 获取多方
		getGroupContent(); // 获取群组
		getPublicFriend(); // 获取公共平台

		// 没有搜索结果时显示提示
		if (mQueryAllList.size() <= 0) {
			// With no rows at all, the no-result image is shown and the shortcut tabs are hidden;
			// with rows the tip is cleared but the tabs are left as they are.
			noSearchContactList_Search.setVisibility(View.VISIBLE);
			noSearchContactList_Search
					.setBackgroundResource(R.drawable.nosearch_contact_tip);
			group_four_tab.setVisibility(View.GONE);
		} else {
			noSearchContactList_Search.setVisibility(View.GONE);
			noSearchContactList_Search.setBackgroundResource(0);

		}

		// searchAdapter must already exist; the watcher creates it before its first call here.
		searchAdapter.notifyDataSetChanged();

	}

	/*
	 * 插入企业通讯录数据
	 */

	public void getEnterpriceMembers() {
		// Adds enterprise rows (flag "5") owned by the current user whose sort_key, name or
		// mobile_no match the trimmed text. It does nothing for blank text and sets no header
		// flag.
		String searchStr = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(searchStr)) {

			String searchSelection = SearchSortUtil.buildSearchCondition(
					searchStr, null, "sort_key", "name", "mobile_no");
			// The owner filter is ANDed after the search condition built by SearchSortUtil.
			String selection = "ower_id = " + Account2.getUserId();
			searchSelection += " and " + selection;

			Cursor ec = null;
			try {
				ec = getContentResolver().query(
						ProviderUris.enterpriseContactUri, null,
						searchSelection, null, null);
				if (ec == null) {
					return;
				}
				// Any exception inside the loop ends it silently, keeping the rows added so far;
				// the cursor is closed in finally either way.
				while (ec.moveToNext()) {
					FriendInfo info = new FriendInfo();
					String name = ec.getString(ec
							.getColumnIndex("name"));
					int contactId = ec.getInt(ec
							.getColumnIndex("contact_id"));
					String deptId = ec.getString(ec
							.getColumnIndex("dept_id"));
					String mobileNo = ec.getString(ec
							.getColumnIndex("mobile_no"));
					String imageUrl = ec.getString(ec
							.getColumnIndex("uri"));
					String userId = ec.getString(ec
							.getColumnIndex("user_id"));
					String carrier = ec.getString(ec
							.getColumnIndex("carrier"));

					info.setName(name);

					info.setMobileNo(mobileNo);
					info.setFriendFlag("5");
					// The user id starts as contact_id and is replaced by user_id when that column
					// is non-empty; a non-numeric user_id throws and ends the loop.
					info.setUserId(contactId);
					info.setDeptId(deptId);
					info.setUri(imageUrl);
					if (!TextUtils.isEmpty(userId)) {
						info.setUserId(Integer.parseInt(userId));
					}

					info.setCarrier(carrier);
					mQueryAllList.add(info);
				}
			} catch (Exception e) {
				// 查询失败时忽略企业成员
			} finally {
				if (ec != null) {
					ec.close();
				}
			}
		}
	}

	/*
	 * 飞信好友
	 */
	private void getFriendContent() {

		// Adds friend rows (flag "0") from contactUri, ordered by special characters, initial,
		// is_top, then sort_key. With blank text the selection is null, so every row is read and
		// then filtered by status.
		String searchSelection = null;
		String searchStr = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(searchStr)) {
			searchSelection = SearchSortUtil.buildSearchCondition(searchStr,
					null, "sort_key", "mobile_no", "sid", "nick_name",
					"local_name");
		}
		PrinofenLog.info("searchtag", "searchSelection=" + searchSelection);

		Cursor cr = null;
		// Clearing here discards anything earlier in the list; startSearchAllFriend relies on this
		// running first.
		mQueryAllList.clear();
		try {
			cr = getContentResolver().query(
					ProviderUris.contactUri,
					null,
					searchSelection,
					null,
					"special_characters , substr(sort_key,1,1) , is_top ,sort_key");

			if (cr == null || !cr.moveToFirst()) {
				return;
			}
			// Set on the first row that passes the status check, not on the first cursor row. If
			// rows 1–2 have status 0 and row 3 has status 1, row 3 gets the header.
			int headerFalg = 0;

			do {
				int contactStatus = cr.getInt(cr
						.getColumnIndex("contact_status"));
				// In a do-while, continue jumps to moveToNext, so skipped rows still advance the
				// cursor.
				if (contactStatus != 1) {

					continue;
				}
				FriendInfo info = new FriendInfo();

				int userId = cr.getInt(cr.getColumnIndex("user_id"));
				String sid = cr.getString(cr.getColumnIndex("sid"));
				String name = cr.getString(cr
						.getColumnIndex("local_name"));
				String nickName = cr.getString(cr
						.getColumnIndex("nick_name"));
				String impresa = cr.getString(cr
						.getColumnIndex("impresa"));
				String mobileNo = cr.getString(cr
						.getColumnIndex("mobile_no"));
				String imageUrl = cr.getString(cr
						.getColumnIndex("uri"));
				String crc = cr.getString(cr
						.getColumnIndex("portrait_crc"));
				String carrier = cr.getString(cr
						.getColumnIndex("carrier"));

				int groupId = 0;
				int groupIdIndex = cr
						.getColumnIndex("group_id");
				if (groupIdIndex > -1) {
					groupId = cr.getInt(groupIdIndex);
				}

				info.setName(name);
				info.setNickName(nickName);
				info.setSid(sid);
				info.setUserId(userId);
				info.setMobileNo(mobileNo);
				info.setImpresa(impresa);
				info.setImageUrl(imageUrl);
				info.setIsFriend(null);
				info.setFriendFlag("0");
				info.setContactStatus(contactStatus);
				info.setGroupId(groupId);
				info.setCrc(crc);
				info.setCarrier(carrier);
				// Only the first kept row carries the section title; later rows get header flag 0.
				if (headerFalg == 0) {
					headerFalg = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_fection_friend));
				} else {
					info.setHeaderFlag(0);
				}

				mQueryAllList.add(info);

			} while (cr.moveToNext());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
				cr = null;
			}
		}
	}

	/*
	 * 插入系统通讯录
	 */
	private void getNativeContact() {
		// Adds device contact rows (flag "1") from systemContactUri. With search text it also
		// excludes the user's own number, loading the account from the database when the cached
		// number is empty.
		String searchStr = mEditTextSearch.getText().toString().trim();
		String searchSelection = null;
		if (!TextUtils.isEmpty(searchStr)) {
			searchSelection = SearchSortUtil.buildSearchCondition(searchStr,
					null, "sort_key", "phone", "name");

			String myMobileNo = Account2.getMobileNo();
			if (TextUtils.isEmpty(myMobileNo)) {
				Account2.loadAccountFromDb();
				myMobileNo = Account2.getMobileNo();
			}

			// The number is appended unquoted as "phone <> <number>".
			if (!TextUtils.isEmpty(myMobileNo)) {
				searchSelection += (" and phone <> " + myMobileNo);
			}

		}
		Cursor cr = null;
		try {
			cr = getContentResolver().query(ProviderUris.systemContactUri,
					null, searchSelection, null,
					"{contact_id,phone}");
			if (cr == null || !cr.moveToFirst()) {
				return;
			}

			int headerFalg = 0;
			do {
				FriendInfo info = new FriendInfo();

				String name = cr.getString(cr
						.getColumnIndex("name"));
				String mobileNo = cr.getString(cr
						.getColumnIndex("phone"));
				cr.getInt(cr.getColumnIndex("iscmcc"));

				int subPrinofen = cr.getInt(cr
						.getColumnIndex("sub_prinofen"));
				String userId = cr.getString(cr
						.getColumnIndex("user_id"));
				String isFriend = cr.getString(cr
						.getColumnIndex("isfriend"));
				String sid = cr.getString(cr
						.getColumnIndex("sid"));
				String nameCrc = cr.getString(cr
						.getColumnIndex("portrait_crc"));
				String carrier = cr.getString(cr
						.getColumnIndex("carrier"));
				int userIdInt = 0;
				// A null user_id becomes 0; a non-numeric one throws, ending the loop through the
				// catch.
				if (userId != null) {
					userIdInt = Integer.parseInt(userId);
				}

				info.setName(name);
				info.setSid(sid);
				info.setNickName(null);
				info.setUserId(userIdInt);
				info.setMobileNo(mobileNo);
				info.setImpresa(null);
				// The portrait_crc column, not a URI, is stored as this row's image URL.
				info.setImageUrl(nameCrc);
				info.setIsFriend(isFriend);
				info.setFriendFlag("1");
				info.setContactStatus(0);
				info.setGroupId(0);
				info.setIsCMCC(subPrinofen);
				info.setCarrier(carrier);

				if (headerFalg == 0) {
					headerFalg = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_contacts));
				} else {
					info.setHeaderFlag(0);
				}

				mQueryAllList.add(info);

			} while (cr.moveToNext());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
	}

	/**
	 * Adds public-account rows (flag "4"). Any queued async query for the same token is cancelled
	 * first, so the async chain cannot also append public accounts to this list later.
	 */
	private void getPublicFriend() {
		mSearchBkQueryHandler
				.cancelOperation(CONTACT_QUERY_PUBFRIEND_TOKEN);
		String searchStr = mEditTextSearch.getText().toString().trim();
		String searchSelection = null;
		if (!TextUtils.isEmpty(searchStr)) {
			searchSelection = SearchSortUtil.buildSearchCondition(searchStr,
					null, "sort_key", "mobile_no",
					"open_sid", "nick_name",
					"local_name");

			// Only searches are narrowed to is_friend = 'true'; with blank text the selection is
			// null and every row is read.
			searchSelection += " and is_friend = 'true' ";
		}
		Cursor cr = null;
		try {
			cr = getContentResolver().query(
					ProviderUris.publicPlatformUri,
					null,
					searchSelection,
					null,
					"substr(sort_key,1,1) ,sort_key");
			if (cr == null || !cr.moveToFirst()) {
				return;
			}

			int headerFalg = 0;
			do {
				FriendInfo info = new FriendInfo();
				int userId = cr.getInt(cr.getColumnIndex("user_id"));
				String name = cr.getString(cr
						.getColumnIndex("local_name"));
				// An empty local_name falls back to nick_name for the shown name.
				if (TextUtils.isEmpty(name)) {
					name = cr.getString(cr
							.getColumnIndex("nick_name"));
				}
				String imageUrl = cr.getString(cr
						.getColumnIndex("uri"));
				String crc = cr.getString(cr
						.getColumnIndex("portrait_crc"));
				int openSid = cr.getInt(cr
						.getColumnIndex("open_sid"));
				int type = cr.getInt(cr.getColumnIndex("_type"));

				info.setName(name);
				info.setSid(String.valueOf(openSid));
				info.setNickName(null);
				info.setUserId(userId);
				info.setMobileNo(null);
				info.setImpresa(null);
				info.setImageUrl(imageUrl);
				info.setCrc(crc);
				info.setIsFriend(null);
				info.setFriendFlag("4");
				info.setContactStatus(0);
				info.setGroupId(0);
				PrinofenLog.info(TAG, "---type=" + type);
				info.setType(type);
				if (headerFalg == 0) {

					headerFalg = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_public_friend));
				} else {
					info.setHeaderFlag(0);
				}

				mQueryAllList.add(info);

			} while (cr.moveToNext());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}

	}

	/**
	 * Adds discussion-group rows (flag "2") matched on sort_key or group_name, reading only the
	 * four projected columns. Group id and status are both set to -1 for these rows.
	 */
	public void getDiscussGroupContent() {
		String[] projection = { "group_name", "group_uri",
				"_id", "sort_key" };
		String searchStr = mEditTextSearch.getText().toString().trim();
		String searchSelection = null;
		if (!TextUtils.isEmpty(searchStr)) {
			searchSelection = SearchSortUtil.buildSearchCondition(searchStr,
					null, "sort_key", "group_name");

		}

		Cursor cr = null;
		try {
			cr = getContentResolver().query(
					ProviderUris.dgroupUri,
					projection,
					searchSelection,
					null,
					"substr(sort_key,1,1) ,sort_key");
			if (cr == null || !cr.moveToFirst()) {
				return;
			}
			int headerFalg = 0;
			do {
				FriendInfo info = new FriendInfo();

				info.setGroupUri(cr.getString(cr
						.getColumnIndex("group_uri")));
				info.setGroupName(cr.getString(cr
						.getColumnIndex("group_name")));
				info.setGroupId(-1);
				info.setGroupVersion(null);
				info.setStatus(-1);
				info.setFriendFlag("2");
				if (headerFalg == 0) {

					headerFalg = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_discusss_group));

				} else {
					info.setHeaderFlag(0);
				}

				mQueryAllList.add(info);

			} while (cr.moveToNext());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
	}

	/**
	 * Adds group rows (flag "3"), always excluding identity 5 and an empty group_id. Each row
	 * keeps uri, crc, name, group id, version, identity as status, and message-receive policy.
	 */
	private void getGroupContent() {
		String[] projection = { "_id", "name", "identity",
				"msg_receive_policy", "uri", "name",
				"version", "group_id", "sort_key",
				"portrait_crc" };

		String selection = null;
		String searchStr = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(searchStr)) {
			selection = SearchSortUtil.buildSearchCondition(searchStr, null,
					"sort_key", "name");
			selection += " and identity <> 5 and group_id <> ''";
		} else {

			selection = "identity <> 5 and group_id <> ''";
		}
		// Passed in the sort-order slot of query, so rows come back sorted by initial and then
		// sort_key.
		String groupBy = "substr(sort_key,1,1) ,sort_key";
		Cursor cr = null;
		try {
			cr = getContentResolver().query(ProviderUris.pgGroupUri,
					projection, selection, null, groupBy);
			if (cr == null || !cr.moveToFirst()) {
				return;
			}
			int headerFalg = 0;
			do {
				FriendInfo info = new FriendInfo();

				info.setGroupUri(cr.getString(cr.getColumnIndex("uri")));
				info.setCrc(cr.getString(cr
						.getColumnIndex("portrait_crc")));
				info.setGroupName(cr.getString(cr.getColumnIndex("name")));

				info.setGroupId(cr.getInt(cr.getColumnIndex("group_id")));
				info.setGroupVersion(cr.getString(cr
						.getColumnIndex("version")));
				info.setStatus(cr
						.getInt(cr.getColumnIndex("identity")));
				int policy = cr.getInt(cr
						.getColumnIndex("msg_receive_policy"));
				info.setReceivePolicy(policy);
				info.setFriendFlag("3");
				if (headerFalg == 0) {
					headerFalg = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_pgroup));
				} else {
					info.setHeaderFlag(0);
				}
				mQueryAllList.add(info);
			} while (cr.moveToNext());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cr != null) {
				cr.close();
			}
		}

	}

	/**
	 * Builds the three contact-status dialogs. Their "add friend" buttons read mNumber, mName and
	 * mGroupId when clicked, so they use whatever row was clicked last even if the platform reuses
	 * a dialog created earlier.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ADD_FRIEND_NOT_ACCEPT:
			AlertDialogF.AlertDialogBuilder builder1 = new AlertDialogF.AlertDialogBuilder(
					getCurrentContext());
			dialog = builder1
					.setTitle(R.string.public_dialog_title)
					.setMessage(
							getString(R.string.dialog_contact_add_friend_not_accept))
					.setPositiveButton(R.string.button_add_friend,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
											mNumber);
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
											mGroupId);
									intent.setClass(getCurrentContext(),
											AddContactActivity.class);
									startActivity(intent);
									dialog.dismiss();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		case DIALOG_ADD_FRIEND_REQUEST:
			AlertDialogF.AlertDialogBuilder builder2 = new AlertDialogF.AlertDialogBuilder(
					getCurrentContext());
			dialog = builder2
					.setTitle(R.string.title_add_friend)
					.setMessage(
							getString(R.string.dialog_contact_add_friend_request))
					.setPositiveButton(R.string.button_add_friend,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
											mNumber);
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
											mName);
									intent.putExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GROUP_ID",
											mGroupId);
									intent.setClass(getCurrentContext(),
											AddContactActivity.class);
									startActivity(intent);
									dialog.dismiss();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		// The blocked notice only has an OK button and starts nothing.
		case DIALOG_BLOCKED:
			AlertDialogF.AlertDialogBuilder builder3 = new AlertDialogF.AlertDialogBuilder(
					getCurrentContext());
			dialog = builder3
					.setTitle(R.string.title_blocked_notice)
					.setMessage(getString(R.string.dialog_contact_blocked))
					.setPositiveButton(R.string.dialog_positivebtn_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Does nothing while the box is empty or search mode is off; otherwise it gives the box focus
	 * again if it lost it. The argument does not change what it does.
	 */
	public void setSearchContactList(boolean isFocused) {

		if (mEditTextSearch.getText().length() == 0 || !isSearching) {
			return;
		}

		if (!mEditTextSearch.isFocused()) {
			mEditTextSearch.setFocusable(true);
			mEditTextSearch.setFocusableInTouchMode(true);
			mEditTextSearch.requestFocus();

		}
	}

	// 延时重新执行搜索
	private final Handler delaySearchHandler = new Handler() {
		// dispatchMessage is overridden, so any message posted here, whatever its what, reruns
		// startSearchAllFriend on the main thread.
		@Override
		public void dispatchMessage(Message msg) {
			startSearchAllFriend();
		}
	};

	/**
	 * The back key is always consumed. In search mode it clears the text, which leaves search mode
	 * through the watcher; otherwise the activity is moved to the back through mApp instead of
	 * finishing. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 展开搜索界面处理
			if (isSearching) {
				mIsAudioRecognizing = false;
				mEditTextSearch.setEnabled(true);
				mEditTextSearch.setText("");

			} else

				mApp.moveActivityToBack(this);

		} else
			result = super.onKeyDown(keyCode, event);
		return result;

	}

	@Override
	protected void onDestroy() {

		if (mAdapter != null) {
			mAdapter.destory();
		}
		// The receiver exists once onCreate has run; a failure to unregister is logged, not
		// rethrown.
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				PrinofenLog.error(TAG, e.toString());
			}
		}
		if (mNoviceGuideViewContact != null) {
			mNoviceGuideViewContact.dismiss();
			mNoviceGuideViewContact = null;
		}

		// Closes the group cursor and the adapter's child cursors before the base onDestroy; the
		// flat list's cursor is handled by startManagingCursor in QueryHandler.
		Cursor groupCursor = contactExpandableAdapter.getCursor();
		if (contactExpandableAdapter != null) {
			groupCursor.close();
		}
		if (contactExpandableAdapter != null) {
			contactExpandableAdapter.closeChildCursor();
			contactExpandableAdapter.getCursor().close();
		}
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("ContactListActivity-->onDestroy");
		}
	}

	/**
	 * A speech result is posted to mHandler instead of being written at once. A selected-contact
	 * result forwards all returned extras to ConversationActivity. Cancelled results and null data
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case REQUEST_CODE_AUDIO_TO_TEXT:
			if (RESULT_OK == resultCode && null != data) {
				String resultText = data
						.getStringExtra("audio_search_result");

				if (!TextUtils.isEmpty(resultText)) {
					Message msg = mHandler.obtainMessage();
					msg.obj = resultText;
					msg.what = AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(msg);
				}
			}
			break;
		case REQUEST_CODE_SELECTED_CONTACT:
			if (RESULT_OK == resultCode && null != data) {

				Intent intent = new Intent(this, ConversationActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}

			break;
		default:
			break;
		}

	}

	protected void refreshSearchResult(boolean isCursorCountLargerThanZero) {

	}

	protected String appendSelection() {

		return null;
	}

	private Context getCurrentContext() {
		return this;
	}

	/**
	 * Routes a row click by which view was clicked and by its tags. view_layer opens an info
	 * screen chosen by the contactImageView tag. The option button or image adds or invites a
	 * contact. Any other view opens a conversation or profile, or falls back to the contact_status
	 * tag.
	 */
	class OnContactListItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BehaviorTally.recordTrace(160040007);
			BehaviorTally.recordTrace(160040050);

			if (view.getId() == R.id.view_layer) {
				// Unboxed without a null check, so every view_layer must carry an Integer
				// contactImageView tag.
				int contactive = (Integer) view
						.getTag(R.id.contactImageView);
				// Kinds: 0 contact info, 1 public-platform info, 2 discussion-group info, 3 group
				// info, 10 system-account info, 4 contact info with sid, phone and name passed
				// along.
				if (contactive == 0) {

					BehaviorTally.recordTrace(160040008);
					BehaviorTally.recordTrace(160040051);
					Intent intent = new Intent(ContactListActivity.this,
							ContactNewInfoActivity.class);
					if (view.getTag(R.id.contact_userid_tag) != null) {
						intent.putExtra(
								"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
								view.getTag(R.id.contact_userid_tag)
										.toString());
					}

					startActivity(intent);

				} else if (contactive == 1) {

					Intent intent = new Intent(ContactListActivity.this,
							PublicPlatformContactInfoActivity.class);
					if (view.getTag(R.id.contact_userid_tag) != null) {
						intent.putExtra(
								"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
								view.getTag(R.id.contact_userid_tag)
										.toString());
					}
					if (view.getTag(R.id.contact_sid_tag) != null) {
						intent.putExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
								view.getTag(R.id.contact_sid_tag).toString());
					}
					startActivity(intent);
				} else if (contactive == 2) {
					Intent infolntence = new Intent(ContactListActivity.this,
							DGroupInfoActivity.class);
					String userId = (String) view
							.getTag(R.id.contact_userid_tag);
					infolntence.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							userId);
					startActivity(infolntence);
				} else if (contactive == 3) {
					String userId = (String) view
							.getTag(R.id.contact_userid_tag);
					Intent groupsInfoInntent = new Intent(
							ContactListActivity.this, PGroupInfoActivity.class);
					groupsInfoInntent
							.putExtra(
									"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
									userId);
					startActivity(groupsInfoInntent);

				}else if (contactive == 10) {	//进入系统帐号--联系人信息界面
					Intent intent = new Intent(ContactListActivity.this,
							SysInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",view.getTag(R.id.contact_userid_tag).toString());
					String name = (String) view
							.getTag(R.id.contact_name_tag);
					String sid = (String) view.getTag(R.id.contact_sid_tag);
					intent.putExtra(
							"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME",
							name);
					intent.putExtra(
							"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
							sid);
					startActivity(intent);
				}
				else if (contactive == 4) {

					Intent intent = new Intent(ContactListActivity.this,
							ContactNewInfoActivity.class);
					String userId = (String) view
							.getTag(R.id.contact_userid_tag);
					String sid = (String) view.getTag(R.id.contact_sid_tag);
					String mobileNo = (String) view
							.getTag(R.id.contact_phone_tag);
					String nickname = (String) view
							.getTag(R.id.contact_name_tag);

					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",
							sid);
					intent.putExtra(
							"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
							mobileNo);
					intent.putExtra(
							"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
							nickname);

					startActivity(intent);
				}
			} else if (view.getId() == R.id.imageview_contact_option
					|| view.getId() == R.id.button_contact_option) {

				// Missing tags leave user id, name and sid null and cmcc 0.
				String userId = null;
				if (view.getTag(R.id.contact_userid_tag) != null) {
					userId = view.getTag(R.id.contact_userid_tag).toString();
				}
				String name = null;
				if (view.getTag(R.id.contact_name_tag) != null) {
					name = view.getTag(R.id.contact_name_tag).toString();
				}

				int cmcc = 0;
				if (view.getTag(R.id.contact_cmcc_tag) != null) {
					cmcc = (Integer) view.getTag(R.id.contact_cmcc_tag);
				}

				String sid = null;
				if (view.getTag(R.id.contact_sid_tag) != null) {
					sid = (String) view.getTag(R.id.contact_sid_tag);
				}

				PrinofenLog.info("prinofen", "phoneNo ======= ?  " + userId);
				PrinofenLog.info("prinofen", "name ======= ?  " + name);
				PrinofenLog.info("prinofen", "cmcc ======= ?  " + cmcc);

				String accountNo = Account2.getMobileNo(); // 获得已登录的账号
				int prinofenNo = Account2.getSid();

				// The id is compared with both the signed-in mobile number and sid; a match shows
				// the "cannot add yourself" toast and nothing else.
				if (userId != null
						&& (userId.equals(accountNo) || userId.equals(String
								.valueOf(prinofenNo)))) {
					DialogToasts.makeToastFromResource(
							ContactListActivity.this,
							R.string.toast_entry_self_error, Toast.LENGTH_LONG)
							.show();
				} else {
					Intent entryintent = new Intent();
					// A cmcc tag of 1 opens AddContactActivity with sid as the user id; any other
					// value sends the invite action with a progress dialog.
					if (cmcc == 1) {

						entryintent
								.setClass(ContactListActivity.this,
										AddContactActivity.class);
						entryintent
								.putExtra(
										"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
										sid);
						entryintent
								.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
										name);
						entryintent
								.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
										userId);
						startActivity(entryintent);

					} else {
						progressDialog
								.setMessage(R.string.progress_inviting_waiting);
						progressDialog.show();
						entryintent
								.setAction("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER");
						entryintent
								.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
										userId);
						entryintent
								.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
										name);
						entryintent
								.putExtra(
										"cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC",
										Account2.getNickName());
						entryintent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ADDBUDDY",
								cmcc);
						// The callback only dismisses the progress dialog, whatever the invite
						// result.
						sendAction(entryintent, new ActionCallback() {
							@Override
							public void callback(Intent intent) {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

							}
						});

					}
				}

			} else {

				// Default item 0 when the tag is missing, which falls through to the status-based
				// branch.
				int item = 0;

				if ((view.getTag(R.id.contactImageView)) != null) {
					item = (Integer) view.getTag(R.id.contactImageView);
				}
				// Kinds 1 and 10 both open the public-platform conversation; the early return
				// skips nothing, since this is the last statement reached.
				if (item == 1 || item == 10) {
					Intent intent = new Intent(ContactListActivity.this,
							PublicPlatformConversationActivity.class);
					if (view.getTag(R.id.contact_userid_tag) != null) {
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
								view.getTag(R.id.contact_userid_tag)
										.toString());
					}
					if (view.getTag(R.id.contact_sid_tag) != null) {
						intent.putExtra(
								"cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
								view.getTag(R.id.contact_sid_tag).toString());
					}
					startActivity(intent);
					return;
				} else if (item == 2) {
					String userId = (String) view
							.getTag(R.id.contact_userid_tag);
					Intent launchIntent = new Intent(ContactListActivity.this,
							DGroupConversationActivity.class);
					launchIntent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							userId);
					startActivity(launchIntent);
				} else if (item == 3) {
					String userId = (String) view
							.getTag(R.id.contact_userid_tag);
					Intent launchIntent = new Intent(ContactListActivity.this,
							PGroupInfoActivity.class);
					launchIntent
							.putExtra(
									"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
									userId);
					startActivity(launchIntent);
				} else if (item == 4) {

					Intent intent = new Intent();
					String phoneNo = (String) view
							.getTag(R.id.contact_phone_tag);
					String nickName = (String) view.getTag(R.id.contact_name_tag);
					String userId = view.getTag(R.id.contact_userid_tag) == null ? ""
							: view.getTag(R.id.contact_userid_tag).toString();
					String sid = view.getTag(R.id.contact_sid_tag) == null ? ""
							: view.getTag(R.id.contact_sid_tag).toString();
					String carrier = view.getTag(R.id.contact_cmcc_tag) == null ? ""
							: view.getTag(R.id.contact_cmcc_tag).toString();
					/** 区别对待自己和自己的好友 */
					if (String.valueOf(Account2.getUserId())
							.equals(userId)) {
						// The signed-in user's own row opens UserInfoActivity with no extras.
						intent.setClass(ContactListActivity.this,
								UserInfoActivity.class);
					} else {
						intent.setClass(ContactListActivity.this,
								ContactNewInfoActivity.class);
						intent.putExtra(
								"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
								userId);
						// SID
						intent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", sid);
						// Carrier
						intent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER",
								carrier);
						// Name
						intent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
								nickName);
						// Mobile
						intent.putExtra(
								"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
								phoneNo);
					}
					startActivity(intent);
				} else {

					// These three fields are saved before showDialog so the dialog buttons can use
					// them.
					mNumber = null;
					if (view.getTag(R.id.contact_sid_tag) != null) {
						mNumber = view.getTag(R.id.contact_sid_tag)
								.toString();
					}
					mName = null;
					if (view.getTag(R.id.contact_name_tag) != null) {
						mName = view.getTag(R.id.contact_name_tag)
								.toString();
					}
					mGroupId = null;
					if (view.getTag(R.id.contact_groupid_tag) != null) {
						mGroupId = view.getTag(
								R.id.contact_groupid_tag).toString();
					}

					// A missing status tag gives -1, which matches no case and does nothing. 0 and
					// 2 show "not accepted", 3 "request", 4 "blocked", and 1 opens the contact.
					int status = -1;
					if (view.getTag(R.id.contact_status_tag) != null) {
						status = Integer.parseInt(view.getTag(
								R.id.contact_status_tag).toString());
					}

					switch (status) {
					case 0:
					case 2:
						showDialog(DIALOG_ADD_FRIEND_NOT_ACCEPT);
						break;
					case 4:
						showDialog(DIALOG_BLOCKED);
						break;
					case 3:
						showDialog(DIALOG_ADD_FRIEND_REQUEST);
						break;
					case 1: {
						Intent intent = new Intent(ContactListActivity.this,
								ContactNewInfoActivity.class);
						if (view.getTag(R.id.contact_userid_tag) != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
									view.getTag(R.id.contact_userid_tag)
											.toString());
						}

						startActivity(intent);
						break;
					}
					default:
						break;
					}
				}

			}
		}

	}

	/**
	 * Async version of the search. Each completed query copies its rows into mQueryAllList and
	 * starts the next one: contacts, native contacts, discussion groups, groups, public accounts.
	 * Only the last step notifies the search adapter.
	 */
	private class SearchQueryHandler extends AsyncQueryHandler {
		/**
		 * A weak reference lets a finished activity be collected while a query is still pending.
		 */
		protected final WeakReference<ContactListActivity> mActivity;

		public SearchQueryHandler(Context context) {
			super(context.getContentResolver());
			mActivity = new WeakReference<ContactListActivity>(
					(ContactListActivity) context);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			ContactListActivity activity = mActivity.get();

			// Results that arrive after the activity is gone or finishing are closed and dropped.
			if (activity == null || activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}

			// refreshSearchResult is told whether the cursor has rows before any copying happens.
			if (cursor != null && cursor.getCount() > 0) {
				refreshSearchResult(true);
			} else {
				refreshSearchResult(false);
			}

			try {
				if (cursor != null) {
					int headerFalg = 0;
					// Each call has its own local headerFalg, so the first copied row of each
					// section gets the header title.
					if (CONTACT_QUERY_TOKEN == token) {

						// The first step clears the list again, so results of the previous search
						// never mix with this one.
						mQueryAllList.clear();

						if (cursor.moveToFirst()) {
							do {

								int contactStatus = cursor.getInt(cursor
										.getColumnIndex("contact_status"));
								// Rows with contact_status other than 1 are skipped; continue in
								// the do-while still advances the cursor.
								if (contactStatus != 1) {
									continue;
								}
								FriendInfo info = new FriendInfo();

								int userId = cursor.getInt(cursor
										.getColumnIndex("user_id"));
								String sid = cursor.getString(cursor
										.getColumnIndex("sid"));
								String name = cursor.getString(cursor
										.getColumnIndex("local_name"));
								String nickName = cursor
										.getString(cursor
												.getColumnIndex("nick_name"));
								String impresa = cursor
										.getString(cursor
												.getColumnIndex("impresa"));
								String mobileNo = cursor
										.getString(cursor
												.getColumnIndex("mobile_no"));
								String imageUrl = cursor.getString(cursor
										.getColumnIndex("uri"));
								int groupId = 0;
								int groupIdIndex = cursor
										.getColumnIndex("group_id");
								if (groupIdIndex > -1) {
									groupId = cursor.getInt(groupIdIndex);
								}

								String carrier = cursor.getString(cursor
										.getColumnIndex("carrier"));

								info.setName(name);
								info.setNickName(nickName);
								info.setSid(sid);
								info.setUserId(userId);
								info.setMobileNo(mobileNo);
								info.setImpresa(impresa);
								info.setImageUrl(imageUrl);
								info.setIsFriend(null);
								info.setFriendFlag("0");
								info.setContactStatus(contactStatus);
								info.setGroupId(groupId);
								info.setCarrier(carrier);

								if (headerFalg == 0) {
									headerFalg = 1;
									info.setHeaderFlag(1);
									info.setHeaderName(getString(R.string.mis_fection_friend));
								} else {
									info.setHeaderFlag(0);
								}

								mQueryAllList.add(info);

							} while (cursor.moveToNext());
						}

						// Each step starts the next only after copying its own rows, which keeps
						// section order fixed: friends, contacts, discussion groups, groups,
						// public accounts.
						startQueryNativeContacts("");

					} else if (CONTACT_QUERY_COTACTS == token) {

						if (cursor.moveToFirst()) {

							do {
								FriendInfo info = new FriendInfo();

								String name = cursor.getString(cursor
										.getColumnIndex("name"));
								String mobileNo = cursor.getString(cursor
										.getColumnIndex("phone"));
								cursor.getInt(cursor
										.getColumnIndex("iscmcc"));

								int subPrinofen = cursor.getInt(cursor
										.getColumnIndex("sub_prinofen"));
								String userId = cursor.getString(cursor
										.getColumnIndex("user_id"));
								int userIdInt = 0;
								if (userId != null) {
									userIdInt = Integer.parseInt(userId);
								}

								info.setName(name);
								info.setSid(null);
								info.setNickName(null);
								info.setUserId(userIdInt);
								info.setMobileNo(mobileNo);
								info.setImpresa(null);
								info.setImageUrl(null);
								info.setIsFriend(null);
								info.setFriendFlag("1");
								info.setContactStatus(0);
								info.setGroupId(0);
								info.setIsCMCC(subPrinofen);

								if (headerFalg == 0) {
									headerFalg = 1;
									info.setHeaderFlag(1);
									info.setHeaderName(getString(R.string.mis_contacts));
								} else {
									info.setHeaderFlag(0);
								}

								mQueryAllList.add(info);
							} while (cursor.moveToNext());

						}

						startQueryDG("");

					} else if (CONTACT_QUERY_DG == token) {

						if (cursor.moveToFirst()) {
							do {
								FriendInfo info = new FriendInfo();

								info.setGroupUri(cursor.getString(cursor
										.getColumnIndex("group_uri")));
								info.setGroupName(cursor.getString(cursor
										.getColumnIndex("group_name")));
								info.setGroupId(-1);
								info.setGroupVersion(null);
								info.setStatus(-1);
								info.setFriendFlag("2");

								if (headerFalg == 0) {
									headerFalg = 1;
									info.setHeaderFlag(1);
									info.setHeaderName(getString(R.string.mis_discusss_group));

								} else {
									info.setHeaderFlag(0);
								}

								mQueryAllList.add(info);
							} while (cursor.moveToNext());

						}

						startQueryPG("");

					} else if (CONTACT_QUERY_PG == token) {

						if (cursor.moveToFirst()) {

							do {
								FriendInfo info = new FriendInfo();

								info.setGroupUri(cursor.getString(cursor
										.getColumnIndex("uri")));
								info.setGroupName(cursor.getString(cursor
										.getColumnIndex("name")));

								info.setGroupId(cursor.getInt(cursor
										.getColumnIndex("group_id")));
								info.setGroupVersion(cursor.getString(cursor
										.getColumnIndex("version")));
								info.setStatus(cursor.getInt(cursor
										.getColumnIndex("identity")));
								info.setReceivePolicy(cursor.getInt(cursor
										.getColumnIndex("msg_receive_policy")));
								info.setFriendFlag("3");

								if (headerFalg == 0) {
									headerFalg = 1;
									info.setHeaderFlag(1);
									info.setHeaderName(getString(R.string.mis_pgroup));
								} else {
									info.setHeaderFlag(0);
								}

								mQueryAllList.add(info);
							} while (cursor.moveToNext());

						}

						startQueryPublicFriend("");

					} else if (CONTACT_QUERY_PUBFRIEND_TOKEN == token) {

						if (cursor.moveToFirst()) {
							do {
								FriendInfo info = new FriendInfo();

								int userId = cursor.getInt(cursor
										.getColumnIndex("user_id"));
								String name = cursor
										.getString(cursor
												.getColumnIndex("local_name"));
								if (TextUtils.isEmpty(name)) {
									name = cursor.getString(cursor
											.getColumnIndex("nick_name"));
								}
								String imageUrl = cursor.getString(cursor
										.getColumnIndex("uri"));
								String crc = cursor.getString(cursor
										.getColumnIndex("portrait_crc"));
								int openSid = cursor.getInt(cursor
										.getColumnIndex("open_sid"));

								info.setName(name);
								info.setSid(String.valueOf(openSid));
								info.setNickName(null);
								info.setUserId(userId);
								info.setMobileNo(null);
								info.setImpresa(null);

								// When portrait_crc is anything other than "0", the uri column
								// becomes the image URL; when it is "0", that string itself is
								// kept.
								if (!crc.equals("0")) {
									crc = imageUrl;
								}
								info.setImageUrl(crc);

								info.setIsFriend(null);
								info.setFriendFlag("4");
								info.setContactStatus(0);
								info.setGroupId(0);

								if (headerFalg == 0) {

									headerFalg = 1;
									info.setHeaderFlag(1);
									info.setHeaderName(getString(R.string.mis_public_friend));
								} else {
									info.setHeaderFlag(0);
								}

								mQueryAllList.add(info);
							} while (cursor.moveToNext());

						}

						// After the last step an empty list shows the no-result tip and hides the
						// shortcut tabs.
						if (mQueryAllList.size() <= 0) {
							setSearchContactList(true);
							noSearchContactList_Search.setVisibility(View.VISIBLE);
							noSearchContactList_Search
									.setBackgroundResource(R.drawable.nosearch_contact_tip);
							group_four_tab.setVisibility(View.GONE);

						}
						searchAdapter.notifyDataSetChanged();

					}

					// After any step with rows, the no-result tip is cleared and focus is put back
					// in the search box.
					if (mQueryAllList.size() > 0) {
						setSearchContactList(false);
						noSearchContactList_Search.setVisibility(View.GONE);
						noSearchContactList_Search.setBackgroundResource(0);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is always closed here because every value was copied into FriendInfo
				// objects.
				if (cursor != null) {
					cursor.close();
				}
			}

		}

	}

	/**
	 * Hands each completed contact cursor to bmAdapter and keeps it open. The old cursor is closed
	 * only after the adapter has switched, so the list never reads a closed cursor.
	 */
	private class QueryHandler extends AsyncQueryHandler {
		protected final WeakReference<ContactListActivity> mActivity;

		public QueryHandler(Context context) {
			super(context.getContentResolver());
			mActivity = new WeakReference<ContactListActivity>(
					(ContactListActivity) context);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			ContactListActivity activity = mActivity.get();

			if (activity == null || activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}

			// refreshSearchResult is told whether the cursor has rows before the adapter is
			// updated.
			if (cursor != null && cursor.getCount() > 0) {
				refreshSearchResult(true);
			} else {
				refreshSearchResult(false);
			}

			PrinofenLog.error("name", "bmAdapter-1=" + bmAdapter);
			PrinofenLog.error("name", "cursor-1=" + cursor);
			// No adapter or no cursor means nothing to swap; the cursor, if any, is left as is.
			if (bmAdapter == null || cursor == null) {
				return;
			}

			// Token 2 is CONTACT_GROUP_QUERY_TOKEN, so group results watch the group view URI and
			// all other results watch the contact URI.
			if (2 == token) {
				cursor.setNotificationUri(getContentResolver(),
						ProviderUris.contactGroupViewUri);

			} else {
				cursor.setNotificationUri(getContentResolver(),
						ProviderUris.contactUri);

			}
			final Cursor oldCursor = bmAdapter.getCursor();
			PrinofenLog.error("name", "oldCursor=" + oldCursor);

			// The platform stops managing and closes the replaced cursor, and starts managing the
			// new one, which ties it to the activity's lifecycle.
			if (oldCursor != cursor) {
				PrinofenLog.error("name", "cursor=" + cursor);
				bmAdapter.changeCursor(cursor);
				if (oldCursor != null) {
					stopManagingCursor(oldCursor);
					oldCursor.close();
				}
				startManagingCursor(cursor);
			} else {
				// If the same cursor comes back, the adapter is only told to redraw.
				bmAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Maps the join-group status code to feedback. A missing code gives -1. Codes 200 and 202 show
	 * nothing; 1–3 and 400–523 each have their own toast; 409 shows a toast or a dialog offering
	 * VipOpenUtil.openVip.
	 */
	private void showJoinResult(Intent intent) {
		int statusCode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statusCode) {

		case 1:
			DialogToasts
					.makeToastFromResource(this,
							R.string.textview_pgroup_info_join_agreed,
							Toast.LENGTH_LONG).show();
			return;
		case 2:
			DialogToasts
					.makeToastFromResource(this,
							R.string.textview_pgroup_info_join_refused,
							Toast.LENGTH_LONG).show();
			return;
		case 3:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_wait_verify,
					Toast.LENGTH_LONG).show();
			return;
		case 200:
		case 202:
			return;
		case 400:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_request_format_error,
					Toast.LENGTH_LONG).show();
			return;
		case 401:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_sensitive_word,
					Toast.LENGTH_LONG).show();
			return;
		case 403:
			DialogToasts
					.makeToastFromResource(this,
							R.string.textview_pgroup_info_join__forbidden,
							Toast.LENGTH_LONG).show();
			return;
		case 404:
			DialogToasts
					.makeToastFromResource(this,
							R.string.textview_pgroup_info_join__not_exist,
							Toast.LENGTH_LONG).show();
			return;
		case 409:

			// 409 shows a toast only when Account2.hasServiceCode50() is true; otherwise it offers
			// the VIP dialog.
			if (Account2.hasServiceCode50()) {
				DialogToasts
						.makeToastFromResource(
								this,
								R.string.textview_pgroup_info_join_excess_total_vip,
								Toast.LENGTH_LONG).show();
			} else {
				AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
						this);
				builder
						.setTitle(R.string.public_dialog_title)
						.setMessage(
								R.string.textview_pgroup_info_join_excess_total)
						.setPositiveButton(
								R.string.textview_pgroup_info_open_vip,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										VipOpenUtil.openVip(ContactListActivity.this);
										arg0.dismiss();
									}
								})
						.setNegativeButton(android.R.string.cancel, null)
						.show();

			}
			return;
		case 416:
			DialogToasts
					.makeToastFromResource(
							this,
							R.string.textview_pgroup_info_join_highrank_freeze,
							Toast.LENGTH_LONG).show();
			return;

		case 461:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_already_member,
					Toast.LENGTH_LONG).show();
			return;
		case 520:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_out_number,
					Toast.LENGTH_LONG).show();
			return;
		case 521:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_all_refused,
					Toast.LENGTH_LONG).show();
			return;
		case 522:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_send_max_limit,
					Toast.LENGTH_LONG).show();
			return;
		case 523:
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_need_beapplied,
					Toast.LENGTH_LONG).show();
			return;
		default:
			break;
		}
		// Any other code is looked up in SC_SERVER_INNER_ERROR with Arrays.binarySearch, which
		// needs that array sorted ascending. A non-negative index means it was found and gives the
		// server-error toast; anything else gives the generic send-failure toast.
		int index = Arrays.binarySearch(
				PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR, statusCode);
		if (index >= 0
				&& index < PGApplyGroupV5RspArgs.SC_SERVER_INNER_ERROR.length) {
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_server_inner_error,
					Toast.LENGTH_LONG).show();
		} else {
			DialogToasts.makeToastFromResource(this,
					R.string.textview_pgroup_info_join_send_fail,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Switches the device text to "online" if any entry in App's deviceModels has device type
	 * "pc", ignoring case. With no such entry the text set in setHeaderView stays.
	 */
	private void setPcOnlineStatus() {

		// Each entry's getDevice_type is called directly, so a null model in the map would throw
		// here.
		HashMap<Integer, DeviceModel> deviceModels = App.getInstance().deviceModels;
		for (Integer key : deviceModels.keySet()) {

			if ("pc".equalsIgnoreCase(deviceModels.get(key).getDevice_type())) {
				myDeviceDesc.setText(getString(R.string.myDevice_pc_online)
						+ getString(R.string.myDevice_desc));
				return;
			}
		}
	}
	/**
	 * Driven by the login and exit broadcasts for the "pc" device, this sets the "online" or
	 * "exit" text followed by the shared description.
	 */
	private void setPcOnlineStatus(boolean isOnLine) {
		if(isOnLine){
			myDeviceDesc.setText(getString(R.string.myDevice_pc_online)
				+ getString(R.string.myDevice_desc));
		}else{
			myDeviceDesc.setText(getString(R.string.myDevice_pc_exit)
					+ getString(R.string.myDevice_desc));
		}
	}

}
