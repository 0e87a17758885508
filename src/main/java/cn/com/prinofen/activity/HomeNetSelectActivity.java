/*
 * Lets the user pick contacts to invite into a home network group, from either a grouped friend
 * list in an expandable list or a flat list of phone contacts, switched by two title buttons and
 * tracked in view_change (0 for friends, 1 for phone contacts). onCreate builds the views, cursors
 * and adapters, wires a search box that swaps or filters those adapters, and registers a receiver
 * that switches the header between a loading/error panel and the search box. Tapping a contact
 * asks for confirmation, then addMember sends an invite action with a callback while
 * TimeoutManager posts an 80-second fallback that calls the same callback with server_response
 * false; a flag in the callback lets only the first of the two take effect. The callback then
 * writes addto_homenet_status for that contact back through the content provider, chosen by result
 * code. The letter index view scrolls the flat list by counting the rows whose sort key sorts
 * before the touched letter.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.HomeNetContactAdapter;
import cn.com.prinofen.adapter.HomeNetSearchContactAdapter;
import cn.com.prinofen.adapter.HomeNetSystemContactAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

public class HomeNetSelectActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message code for mHandler when voice search text arrives; it shares the what-space with
	 * fFastLetterToastIndex (1) and the literal 900, so the three values must stay distinct.
	 */
	private static final int AUDIO_TO_TEXT_FINISH = 0;
	private PinnedHeaderExpandableListView pinnedHeaderExpandableListView;// 联系人列表
	private PinnedHeaderListView pinnedHeaderListView;// 移动手机联系人列表
	private HomeNetContactAdapter mExpandableAdapter;
	private HomeNetSystemContactAdapter mContactAdapter;
	/**
	 * Used only in the friend view while the search box holds text; it is built with a null cursor
	 * and filled by its filter calls.
	 */
	private HomeNetSearchContactAdapter mContactAdapter_search;
	private ProgressDialogF progressDialog;
	private LinearLayout mlaodingLayout;
	private LinearLayout minputSearchLayoutroot;
	private EditText mEditTextSearch_friends;
	private ImageView mAudioSearch;
	private Button mButtonClearSearch;
	/**
	 * True while the trimmed search text is non-empty; updateTitleUI reads it to swap the title
	 * buttons for search_text.
	 */
	private boolean isSearching;
	private ImageView iv_noSearchContactList;
	private TextView search_text;
	private LinearLayout choose_layout;
	private BroadcastReceiver broadcastReceiver;
	private ProgressDialogF progressDialog_during_add;// 加家庭成员时所使用的Dialog

	/**
	 * Listener for phone-contact rows; it invites through systemContactUri keyed by the phone
	 * column, while mOnClickListener_friends uses contactUri keyed by sid.
	 */
	private OnClickListener mOnClickListener;
	private OnClickListener mOnClickListener_friends;
	private Button contact_group_btn;
	private Button contact_all_btn;
	/**
	 * 0 shows the friend view (the default int value), 1 the phone-contact view; only the two
	 * title button branches of onClick change it.
	 */
	private int view_change;
	/**
	 * Declared final with a constant initializer, so it is a compile-time constant and can serve
	 * as a case label in mHandler.
	 */
	private final int fFastLetterToastIndex = 1;
	private final long fMsgDelayMillisGoneToastIndex = 500;

	private View titleSplitView;
	private TextView tv_textview_toast_index;
	private FastLetterIndexView mFastLetterIndexView;
	private View mHeaderView;
	private Handler mHandler;
	/**
	 * Starts true and is cleared only when the receiver reports the search layout; the friend
	 * button uses it to decide whether to restore the loading panel or the search box.
	 */
	private boolean isShowLoadingLinearLayout = true;
	/**
	 * Set once the phone tab finds its filtered cursor empty and requeries all contacts; the
	 * letter index then builds its queries without the carrier and region conditions so its counts
	 * match the rows shown.
	 */
	private boolean systemContactSlectAll;

	/**
	 * 初始化所有控件
	 */
	private void initAllView() {

		// The empty-result image starts hidden; setSearchContactList shows it when a search finds
		// nothing.
		iv_noSearchContactList = (ImageView) findViewById(R.id.noSearchContactList_Search);
		iv_noSearchContactList.setVisibility(View.GONE);
		pinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_contact);
		pinnedHeaderExpandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandlistview_contact);
		tv_textview_toast_index = (TextView) findViewById(R.id.textview_toast_index);
		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
		mHeaderView = findViewById(R.id.top_search_layout);
		mlaodingLayout = (LinearLayout) mHeaderView.findViewById(R.id.laoding_layout);
		// The loading panel shows first and the search box stays hidden until the receiver's
		// SHOW_SEARCH_LAYOUT action arrives.
		mlaodingLayout.setVisibility(View.VISIBLE);
		minputSearchLayoutroot = (LinearLayout) mHeaderView.findViewById(R.id.input_search_layoutroot);
		minputSearchLayoutroot.setVisibility(View.GONE);
		mAudioSearch = ((ImageView) mHeaderView.findViewById(R.id.imageview_audio_search));
		mButtonClearSearch = ((Button) mHeaderView.findViewById(R.id.button_clear_search));
		mEditTextSearch_friends = (EditText) mHeaderView.findViewById(R.id.edittext_search_friends);
		mEditTextSearch_friends.setHint(R.string.homenet_hint_search);
		// Must run after the search box, clear button and audio button are looked up, since the
		// watcher touches all three.
		init_editText_listener();
		// contact_group_btn is set by initTitleEvent, so that method has to run before this one;
		// the friend tab is styled as selected to match view_change starting at 0.
		contact_group_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
		contact_all_btn.setTextColor(getResources().getColor(R.color.red_EF9377));
		contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_on);
		contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_off);
		sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_GET_ISBUDDYREQARGS"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.DEBUG) {
			DebugLog.log("HomeNetSelectActivity-->onCreate");
		}
		super.onCreate(savedInstanceState);
		requestWindowNoTitle(false);
		setContentView(R.layout.activity_homenet_select);
		// Posts timeouts on a Handler created on the main thread, so the fallback callback runs on
		// the UI thread like a normal reply; it must exist before any addMember call.
		timeoutManager = new TimeoutManager(new Handler());
		isSearching = false;
		systemContactSlectAll = false;
		sendAction(new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE"));
		// Title buttons are created here and styled in initAllView, so this order is required.
		initTitleEvent();
		initAllView();		
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);

		// The two click listeners are read into the adapters when they are constructed below; if
		// this ran later, the adapters would receive null listeners.
		add_family_listener();
		try {
			// Friend groups come sorted by group_sort_key; if the query or adapter setup throws,
			// mExpandableAdapter stays null and the expandable list gets a null adapter.
			Cursor mCursorExpandFriend = getContentResolver().query(ProviderUris.contactGroupUri, null, null, null,
					"group_sort_key");
			pinnedHeaderExpandableListView.setPinnedHeaderView(getLayoutInflater().inflate(
					R.layout.item_contact_group_expandable, pinnedHeaderExpandableListView, false));
			mExpandableAdapter = new HomeNetContactAdapter(mCursorExpandFriend, this, true,
					pinnedHeaderExpandableListView, mOnClickListener_friends);
		} catch (Exception e) {
			e.printStackTrace();
		}

		pinnedHeaderListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section,
				pinnedHeaderListView, false));
		// No cursor yet; rows appear only after getFilter().filter(...) runs from the search
		// watcher.
		mContactAdapter_search = new HomeNetSearchContactAdapter(this, null, pinnedHeaderListView,
				mOnClickListener_friends);

		// Initial state is the friend view: the expandable list is shown, the flat list and letter
		// index are hidden.
		pinnedHeaderExpandableListView.setVisibility(View.VISIBLE);
		pinnedHeaderListView.setVisibility(View.GONE);
		mFastLetterIndexView.setVisibility(View.GONE);
		pinnedHeaderExpandableListView.setAdapter(mExpandableAdapter);

		// 获得当前用户的手机号码
		String mobileNo = Account2.getMobileNo();
		// The own number may not be cached yet; loading it from the database first keeps the
		// user's own number out of the phone-contact query.
		if (TextUtils.isEmpty(mobileNo)) {
			Account2.loadAccountFromDb();
			mobileNo = Account2.getMobileNo();
		}

		try {
			// Selects phone contacts not yet added (addto_homenet_status '0'), excluding the
			// user's own number and limited by the carrier argument and a region prefix; the sort
			// string is handed to the provider as given.
			Cursor mCursorF = getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					"carrier=? and phone <> '" + mobileNo
							+ "' and addto_homenet_status = '0' and region LIKE 'CN.gd%'",
					new String[] { "CMCC" }, "{contact_id,phone}");
			mContactAdapter = new HomeNetSystemContactAdapter(this, mCursorF, pinnedHeaderListView, mOnClickListener,
					true);
			pinnedHeaderListView.setAdapter(mContactAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pinnedHeaderListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		// Forwards the first visible position so the pinned section header follows scrolling.
		pinnedHeaderListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pinnedHeaderListView.onPinnedHeaderScroll(firstVisibleItem);
			}
		});

		pinnedHeaderExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pinnedHeaderExpandableListView.onPinnedHeaderScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		pinnedHeaderExpandableListView.setOnPinnedHeaderClickLisenter(new PinnedHeaderExpandableListView.OnPinnedHeaderClickLisenter() {

			@Override
			public void onClick(View header, MotionEvent event) {

				try {
					// The header's tag holds its group position; a missing or non-Integer tag
					// throws and is only logged, leaving the group as it was.
					int groupPosition = (Integer) header.getTag();
					pinnedHeaderExpandableListView.collapseGroup(groupPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		pinnedHeaderExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Scrolls the list so that a newly expanded group sits at the top.
				pinnedHeaderExpandableListView.setSelectedGroup(groupPosition);
			}
		});

		progressDialog_during_add = new ProgressDialogF(this);
		progressDialog_during_add.setMessage(R.string.progress_process_waiting);
		progressDialog = new ProgressDialogF(this);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// SHOW_SEARCH_LAYOUT replaces the loading panel with the search box; FAILED and
				// TIMEOUT keep the panel and put an error message in it through showLayout.
				if (intent.getAction().equals("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT")) {
					minputSearchLayoutroot.setVisibility(View.VISIBLE);
					mlaodingLayout.setVisibility(View.GONE);
					isShowLoadingLinearLayout = false;
                }else if(intent.getAction().equals("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED")){
                 	showLayout("获取数据失败");
				}else if(intent.getAction().equals("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT")){
					showLayout(getResources().getString(R.string.homenetwork_network_disable));
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_MEMBER");
		intentFilter.addAction("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED");
		intentFilter.addAction("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT");
		intentFilter.addAction("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT");
		AppReceivers.register(this, broadcastReceiver, intentFilter);
	}

	protected void onResume() {
		if (mEditTextSearch_friends != null) {
			// Each resume drops focus from the search box.
			mEditTextSearch_friends.setSelected(false);
			mEditTextSearch_friends.clearFocus();
		}
		super.onResume();
		if (DebugLog.DEBUG) {
			DebugLog.log("HomeNetSelectActivity-->onResume");
		}
	}

	/**设置网络无法获取数据的UI图标和提示信息
	 * @param msg
	 */
	private void showLayout(String msg) {
		// Setting the flag back to true makes a later tap on the friend button restore this error
		// panel instead of the search box.
		isShowLoadingLinearLayout=true;
		minputSearchLayoutroot.setVisibility(View.GONE);
		mlaodingLayout.setVisibility(View.VISIBLE);
		// Hides the panel's first child and writes msg into its second child, which has to be a
		// TextView or the cast throws.
		mlaodingLayout.getChildAt(0).setVisibility(View.GONE);
		((TextView) mlaodingLayout.getChildAt(1)).setText(msg);
	}
	/**
	 * 初始化添加成员的点击监听、消息处理和字母索引监听
	 */
	private void add_family_listener() {
		mOnClickListener_friends = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Without a network only a toast is shown; otherwise a confirm dialog is shown and
				// the invite is sent only from its positive button.
				if (!NetworkUtil.isNetworkAvailable(HomeNetSelectActivity.this)) {
					DialogToasts
							.makeToast(
									HomeNetSelectActivity.this,
									getResources()
											.getString(R.string.homenetwork_network_disable),
									Toast.LENGTH_LONG).show();
				} else {
					BehaviorTally.recordTrace(160070087);
					new AlertDialogF.AlertDialogBuilder(HomeNetSelectActivity.this)
							.setTitle(R.string.public_dialog_title)
							.setMessage(getString(R.string.homenet_add_dialog_content))
							.setPositiveButton(R.string.homenet_confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Friend rows are invited through contactUri with the sid
									// column; addMember reads the target from the tapped view's
									// tags.
									addMember(v, ProviderUris.contactUri, "sid", "friend");
									BehaviorTally.recordTrace(160070089);
									dialog.dismiss();
								}
							})
							.setNegativeButton(R.string.homenet_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		};

		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!NetworkUtil.isNetworkAvailable(HomeNetSelectActivity.this)) {
					DialogToasts
							.makeToast(
									HomeNetSelectActivity.this,
									getResources()
											.getString(R.string.homenetwork_network_disable),
									Toast.LENGTH_LONG).show();
				} else {

					BehaviorTally.recordTrace(160070087);
					new AlertDialogF.AlertDialogBuilder(HomeNetSelectActivity.this)
							.setTitle(R.string.public_dialog_title)
							.setMessage(getString(R.string.homenet_add_dialog_content))
							.setPositiveButton(R.string.homenet_confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Phone-contact rows are invited through systemContactUri with
									// the phone column.
									addMember(v, ProviderUris.systemContactUri, "phone", "system");
									BehaviorTally.recordTrace(160070080);
									dialog.dismiss();
								}
							})
							.setNegativeButton(R.string.homenet_cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									BehaviorTally.recordTrace(160070079);
									dialog.dismiss();
								}
							}).create().show();
					// Recorded as soon as the dialog is shown, whether the user later confirms or
					// cancels.
					BehaviorTally.recordTrace(160070088);
				}
			}
		};

		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case AUDIO_TO_TEXT_FINISH:
					// A message with a null obj leaves result null, so setText(null) clears the
					// box.
					String result = null;
					if (msg.obj != null) {
						result = (String) msg.obj;
					}
					mEditTextSearch_friends.setText(result);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				case fFastLetterToastIndex:
					tv_textview_toast_index.setVisibility(View.GONE);
					break;
					// Posted by the search watcher 500 ms after the text becomes blank, to give
					// focus back to the search box.
					case 900:
					mEditTextSearch_friends.requestFocus();
					break;
				}
			};
		};

		mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {
			@Override
			public void onTouchLetter(MotionEvent event, int index, String letter) {
				// DOWN cancels any pending hide and shows the letter bubble; UP and CANCEL
				// schedule the hide 500 ms later, so quick repeated touches keep the bubble on
				// screen.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
					break;
				case MotionEvent.ACTION_DOWN:
					mHandler.removeMessages(fFastLetterToastIndex);
					tv_textview_toast_index.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_CANCEL:
					mHandler.sendEmptyMessageDelayed(fFastLetterToastIndex, fMsgDelayMillisGoneToastIndex);
					break;
				default:
					break;
				}
				if (tv_textview_toast_index.getVisibility() == View.VISIBLE) {
					tv_textview_toast_index.setText(letter);
				}
				// Friend view: the flat list holds search results, and the jump is skipped unless
				// more than one child view is laid out.
				if (view_change == 0) {
					if (1 < pinnedHeaderListView.getChildCount()) {
						Uri mContactUri = ProviderUris.contactUri;
						int section = -1;
						// Index 0 jumps to the top and focuses the search box, with no query.
						if (0 == index) {
							pinnedHeaderListView.setSelection(0);
							mEditTextSearch_friends.requestFocus();
						} else {
							// "#" rows sort after every row whose first sort_key char is <= 'z',
							// so counting those rows gives the first "#" position; for example 40
							// such rows gives section 40.
							if (letter.equals("#")) {
								Cursor cursor = null;
								try {
									cursor = getContentResolver()
											.query(mContactUri, null,
													"special_characters=0 AND (" + mContactAdapter_search.getSelection() + ")"
															+ " AND LOWER(SUBSTR(sort_key,1,1))<='z'",
													null, null);
									if (null != cursor) {
										section = cursor.getCount();
									}

								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (null != cursor) {
										cursor.close();
									}
								}
							} else {

								// Only moves if at least one row starts with the letter; the
								// target is the count of rows sorting before it. For example, if
								// 12 rows begin before 'c', touching C selects 12 plus the header
								// count; with no 'c' rows, section stays -1 and the list does not
								// move.
								String StrSelectionCharacter = letter.toLowerCase();
								String select = "(" + mContactAdapter_search.getSelection() + ")"
										+ " AND LOWER(SUBSTR(sort_key,1,1)) =";
								String selectAboveCharition = "special_characters=0 AND (" + mContactAdapter_search.getSelection() + ")"
										+ " AND LOWER(SUBSTR(sort_key,1,1)) <";
								select += "\"" + StrSelectionCharacter + "\"";
								selectAboveCharition += "\"" + StrSelectionCharacter + "\"";
								Cursor cursor1 = null;
								Cursor cursor2 = null;
								try {
									cursor1 = getContentResolver().query(mContactUri, null, select, null, null);
									if (null != cursor1 && cursor1.getCount() > 0) {
										cursor2 = getContentResolver().query(mContactUri, null, selectAboveCharition,
												null, null);
										// 拿到全部符合要求的列
										if (cursor2 != null && cursor2.getCount() >= 0) {
											section = cursor2.getCount();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (cursor1 != null) {
										cursor1.close();
										cursor1 = null;
									}
									if (cursor2 != null) {
										cursor2.close();
										cursor2 = null;
									}
								}
							}
						}
						// setSelection counts header views as positions, so the row count is
						// offset by them.
						if (-1 != section) {
							// 当开头有addheaderview的时候，需要在当前headerview的基础上加上这个offset
							pinnedHeaderListView.setSelection(section + pinnedHeaderListView.getHeaderViewsCount());
						}
					}
				} else {
					
						// Phone-contact view: unlike the friend branch, this runs whatever the
						// number of laid-out children.
						if (0 == index) {
							pinnedHeaderListView.setSelection(0);
							mEditTextSearch_friends.requestFocus();
						} else {
							String mobileNo = Account2.getMobileNo();
							// 获得当前用户的手机号码
							if (TextUtils.isEmpty(mobileNo)) {
								Account2.loadAccountFromDb();
								mobileNo = Account2.getMobileNo();
							}
							int sectionIndexFirst = -1;
							if(letter.equals("#")){
								StringBuffer selectionAtoSharp = new StringBuffer();
								// Must mirror the cursor currently shown: the select-all form
								// drops the carrier and region conditions just as the all-contacts
								// query in onClick does.
								if (systemContactSlectAll) {
									selectionAtoSharp.append("name <> '' AND addto_homenet_status = '0' AND phone <> ? AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0");
								} else {
									selectionAtoSharp.append("name <> '' AND addto_homenet_status = '0' AND phone <> ? AND carrier='CMCC' and region LIKE 'CN.gd%' AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0");
								}
								Cursor mCursor = null;
								try {
									mCursor = getContentResolver().query(ProviderUris.systemContactUri, null, selectionAtoSharp.toString(), new String[] { mobileNo }, null);
									// Only a positive count moves the list; with no matching rows,
									// sectionIndexFirst stays -1.
									if (null != mCursor &&  mCursor.getCount() > 0) {
										sectionIndexFirst = mCursor.getCount();
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (null != mCursor) { 
										mCursor.close();
									}
								}
							}else{
								StringBuffer selectionNotAddHomeNet = null;
								StringBuffer selectionAboveCharition = null;
								// In both forms the first query only checks that some row starts
								// with the letter, and the second counts the rows sorting before
								// it, which is the target position.
								if( systemContactSlectAll == true){
									selectionNotAddHomeNet = new StringBuffer();
									selectionNotAddHomeNet.append("name <> '' AND addto_homenet_status = '0' AND LOWER(SUBSTR(sort_key,1,1)) =?");
									selectionAboveCharition = new StringBuffer();
									selectionAboveCharition.append("name <> '' AND addto_homenet_status = '0' AND phone <> '"+ Account2.getMobileNo()+"' AND LOWER(SUBSTR(sort_key,1,1))<? AND  special_characters=0");
								}else{
									selectionNotAddHomeNet = new StringBuffer();
									selectionNotAddHomeNet.append("name <> '' AND addto_homenet_status = '0' AND phone <> '"+ mobileNo +"' AND carrier='CMCC' and region LIKE 'CN.gd%' AND LOWER(SUBSTR(sort_key,1,1)) =?");
									selectionAboveCharition = new StringBuffer();
									selectionAboveCharition.append("name <> '' AND addto_homenet_status = '0' AND phone <> '"+ mobileNo +"' AND carrier='CMCC' and region LIKE 'CN.gd%'"+" AND LOWER(SUBSTR(sort_key,1,1))<? AND  special_characters=0");
								}
								
								Cursor mCursor1 = null;
								Cursor mCursor2 = null;
								try {
									// The lower-cased letter is bound as the ? argument and
									// compared with the lower-cased first sort_key character.
									mCursor1 = getContentResolver().query(ProviderUris.systemContactUri, null, selectionNotAddHomeNet.toString(),
											new String[] { letter.toLowerCase() }, "{contact_id,phone}");
									if (null != mCursor1 && mCursor1.getCount() > 0) {
										mCursor2 = getContentResolver().query(ProviderUris.systemContactUri, null, selectionAboveCharition.toString(),
												new String[] { letter.toLowerCase() }, "{contact_id,phone}");
									    if (null != mCursor2 && mCursor2.getCount() >= 0) {
											sectionIndexFirst = mCursor2.getCount();
											
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (null != mCursor2) {
										mCursor2.close();
										mCursor2 = null;
									}
									if (mCursor1 != null) {
										mCursor1.close();
									} 
								}	
							}
							// Adds the header views count for the same reason as in the friend
							// branch.
							if (-1 != sectionIndexFirst) {
								// 当开头有addheaderview的时候，需要在当前headerview的基础上加上这个offset
								pinnedHeaderListView.setSelection(sectionIndexFirst + pinnedHeaderListView.getHeaderViewsCount());
							}
						}
					}
				}
		});

	}

	/**
	 * 监听搜索框输入，按输入内容过滤联系人
	 */
	private void init_editText_listener() {
		mEditTextSearch_friends.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				BehaviorTally.recordTrace(160070086);
				// An emptied box puts the audio button back in place of the clear button.
				if (s.length() == 0 && mButtonClearSearch.getVisibility() == View.VISIBLE) {
					mAudioSearch.setVisibility(View.VISIBLE);
					mButtonClearSearch.setVisibility(View.GONE);
				}
				// Trimmed text decides the mode, so input of only spaces counts as blank.
				String temp = s.toString().trim();
				if (view_change == 0) {
					if (temp.length() > 0) {
						// On the first non-blank character in the friend view, the expandable list
						// is swapped for the flat list running the search adapter and the title is
						// switched to search mode; later keystrokes only filter.
						if (!isSearching) {
							if (pinnedHeaderExpandableListView.getVisibility() == View.VISIBLE) {
								pinnedHeaderListView.setVisibility(View.VISIBLE);
								pinnedHeaderListView.setAdapter(mContactAdapter_search);
								pinnedHeaderExpandableListView.setVisibility(View.GONE);
							}
							isSearching = true;
							updateTitleUI();
							mEditTextSearch_friends.requestFocus();
						}
						mContactAdapter_search.getFilter().filter(temp);
					}

					// Blank text in the friend view restores the expandable list, hides the index
					// and empty image, refocuses after 500 ms (message 900), and puts
					// mContactAdapter back on the flat list for the phone tab.
					if (temp.length() <= 0) {
						isSearching = false;
						updateTitleUI();
						if (pinnedHeaderExpandableListView.getVisibility() == View.GONE) {
							pinnedHeaderListView.setVisibility(View.GONE);
							pinnedHeaderExpandableListView.setVisibility(View.VISIBLE);
						}
						if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
							mFastLetterIndexView.setVisibility(View.GONE);
						}
						if (iv_noSearchContactList.getVisibility() == View.VISIBLE) {
							iv_noSearchContactList.setVisibility(View.GONE);
						}
						mHandler.sendEmptyMessageDelayed(900, 500);
						pinnedHeaderListView.setAdapter(mContactAdapter);
					}
				} 
				else {
					// In the phone view the same adapter stays on the list; the text only filters
					// it.
					if (temp.length() > 0) {
						if (temp.length() > 0) {
							if (!isSearching) {
								isSearching = true;
								updateTitleUI();
							}
							mContactAdapter.getFilter().filter(temp);
						}
					} else {
						isSearching = false;
						updateTitleUI();
						if (pinnedHeaderListView.getVisibility() == View.GONE) {
							pinnedHeaderListView.setVisibility(View.VISIBLE);
						}
						
						if (iv_noSearchContactList.getVisibility() == View.VISIBLE) {
							iv_noSearchContactList.setVisibility(View.GONE);
						}
						// Filtering with the blank string resets the phone list to all its rows.
						mContactAdapter.getFilter().filter(temp);
					}
				}
			}
		});
	}

	/** 初始化标题栏的好友/通讯录切换按钮 */
	private void initTitleEvent() {
		// The base title text is hidden and the two-button switcher is inflated into the middle
		// layout; inflate with a root attaches the layout and returns that root, which the button
		// lookups below search.
		mTitleTextView.setVisibility(View.GONE);
		LinearLayout linearlayout_middle = (LinearLayout) findViewById(R.id.linearlayout_middle);
		titleSplitView = getLayoutInflater().inflate(R.layout.title_contact_show, linearlayout_middle);
		contact_group_btn = (Button) titleSplitView.findViewById(R.id.contact_group_btn);
		contact_all_btn = (Button) titleSplitView.findViewById(R.id.contact_all_btn);
		choose_layout = (LinearLayout) titleSplitView.findViewById(R.id.choose_layout);
		search_text = (TextView) titleSplitView.findViewById(R.id.search_text);
		contact_group_btn.setText("好友");
		contact_all_btn.setText("通讯录");
		contact_group_btn.setOnClickListener(this);
		contact_all_btn.setOnClickListener(this);
	}

	/**
	 * 调用ACTION_INVITE_HOMENETWORK_MEMBER接口后回调
	 * @param v				--被点击的联系人条目
	 * @param uri			--Uri
	 * @param column_name	-column name
	 * @param socializeContactType	--联系人来源（system / friend）
	 */
	private void addMember(View v, Uri uri, String column_name, String socializeContactType) {
		// The progress dialog stays up until the reply or the timeout reaches the callback.
		if (!progressDialog_during_add.isShowing())
			progressDialog_during_add.show();
		String sid = (String) v.getTag(R.id.contact_userid_tag);
		if (column_name.equals("sid")) {
		}
		String dest = "";
		// A non-empty sid tag is preferred; otherwise the phone tag is used. The chosen value is
		// both the invite target and the mobile value that the timeout passes back.
		if (sid != null && !sid.isEmpty()) {
			dest = "" + sid;
		} else {
			dest = (String) v.getTag(R.id.contact_phone_tag);
		}
		Intent intent = new Intent("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_INVITE_HOMENETWORK_MEMBER").putExtra(
				"cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID", dest);
		final String theme = dest;
		final Uri finalUri = uri;
		final String final_column_name = column_name;
		final String final_sid = sid;

		ActionCallback mCallback = new ActionCallback() {
			// The server reply and the timeout both call this callback; the flag lets only the
			// first call act, so the status update and toast happen at most once.
			private boolean isAlreadyExcute;

			@Override
			public void callback(Intent data) {
				// Inside this anonymous class hashCode() is the callback's own, matching the key
				// addTask stores under callback.hashCode(), so a reply removes its pending
				// timeout.
				timeoutManager.cacelTask(hashCode());
				if (!isAlreadyExcute) {
					isAlreadyExcute = true;
					if (progressDialog_during_add.isShowing()) {
						progressDialog_during_add.dismiss();
					}
					// A missing code reads as 0 and falls to the default toast; mobile is the
					// reply's key for the database update.
					int resultCode = data.getIntExtra("cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
					final boolean serverResponse = data.getBooleanExtra(
							"server_response", false);
					final String mobile = data.getStringExtra(
							"cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_MOBILE_ME");
					String toastString = null;
					if (serverResponse) {
						switch (resultCode) {
						case 200:
							toastString = getString(R.string.homenet_add_result_code_200);
							break;
						case 220:
							toastString = getString(R.string.homenet_add_result_code_220);
							break;
						// Codes 221, 546, 548, 552, 554 and 570 leave toastString null, so no
						// toast is shown for them.
						case 221:
							break;
						case 400:
						case 405:
						case 408:
						case 440:
						case 500:
						case 541:
						case 549:
						case 550:
						case 557:
						case 558:
						case 564:
						case 565:
						case 571:
							toastString = getString(R.string.homenet_add_result_code_400);
							break;
						case 546:
						case 548:
						case 552:
						case 554:
						case 570:
							break;
						case 547:
							toastString = getString(R.string.homenet_add_result_code_547);
							BehaviorTally.recordTrace(160070094);
							break;
						case 551:
							toastString = getString(R.string.homenet_add_result_code_551);
							break;
						case 553:
							toastString = getString(R.string.homenet_add_result_code_553);
							break;
						case 555:
							toastString = getString(R.string.homenet_add_result_code_555);
							// Besides the toast, code 555 opens the upgrade dialog and keeps the
							// contact's current status.
							initUpgradeDialog();
							break;
						case 561:
							toastString = getString(R.string.homenet_add_result_code_561);
							break;
						case 563:
							toastString = getString(R.string.homenet_add_result_code_563);
							break;
						case 566:
							toastString = getString(R.string.homenet_add_result_code_566);
							break;
						case 567:
							toastString = getString(R.string.homenet_add_result_code_567);
							break;
						case 568:
							toastString = getString(R.string.homenet_add_result_code_568);
							break;
						case 569:
							toastString = getString(R.string.homenet_add_result_code_569);
							break;
						default:
							toastString = getString(R.string.homenet_add_result_code_default);
							break;
						}
						// 仅在添加成功或已是成员时刷新列表并标记状态
						if (resultCode == 200 || resultCode == 220 || resultCode == 221) {
							if (resultCode == 220) {
								toastString = getString(R.string.homenet_add_result_code_220);
							}
							if (resultCode == 200) {
								toastString = getString(R.string.homenet_add_result_code_200);
							}
							sendAction(new Intent("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_BN_GET_LIST"));
							ContentValues values = new ContentValues();
							values.put("addto_homenet_status", 2);
							// System contacts are matched on the column passed in (phone); friends
							// on sid when a sid tag existed, else on mobile_no, each bound to the
							// mobile value from the reply.
							if ("system".equals(socializeContactType)) {
								getContentResolver().update(uri, values, final_column_name + "=?",
										new String[] { mobile });
							} else {
								if (final_sid != null && !final_sid.isEmpty()) {
									getContentResolver().update(uri, values, "sid=?",
											new String[] { mobile });
								} else {
									getContentResolver().update(uri, values, "mobile_no=?",
											new String[] { mobile });
								}
								// When the flat search list is showing in place of the groups, the
								// current trimmed text is filtered again so the updated row is
								// re-read.
								if (pinnedHeaderExpandableListView.getVisibility() != View.VISIBLE) {

									String filter = mEditTextSearch_friends.getText().toString();
									if (filter != null && filter.trim().length() > 0)
										mContactAdapter_search.getFilter().filter(filter.trim());
								}
							}
						}

						// 除以下状态码外，把添加状态恢复为0
						if (!(resultCode == 220 || resultCode == 221 || resultCode == 200 || resultCode == 566 || resultCode == 555)) {

							ContentValues values = new ContentValues();
							values.put("addto_homenet_status", 0);
							if ("system".equals(socializeContactType)) {
								getContentResolver().update(uri, values, final_column_name + "=?",
										new String[] { mobile });
							} else {
								if (final_sid != null && !final_sid.isEmpty()) {
									getContentResolver().update(uri, values, "sid=?",
											new String[] { mobile });
								} else {
									getContentResolver().update(uri, values, "mobile_no=?",
											new String[] { mobile });
								}
							}
						}
						if (toastString != null) {
							DialogToasts.makeToast(HomeNetSelectActivity.this, toastString, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						DialogToasts.makeToast(HomeNetSelectActivity.this, "网络连接超时,请重试", Toast.LENGTH_LONG).show();
						ContentValues values = new ContentValues();
						values.put("addto_homenet_status", 0);
						if ("system".equals(socializeContactType)) {
							getContentResolver().update(finalUri, values, final_column_name + "=?",
									new String[] { mobile });
						} else {
							if (final_sid != null && !final_sid.isEmpty()) {
								getContentResolver().update(finalUri, values, "sid=?",
										new String[] { mobile });
							} else {
								getContentResolver().update(finalUri, values, "mobile_no=?",
										new String[] { mobile });
							}
						}
					}
				}

			}
		};
		// The timeout is registered after sending, keyed by this callback, with dest as the mobile
		// value to report if no reply arrives.
		sendAction(intent, mCallback);
		timeoutManager.addTask(mCallback, theme);
	}

	TimeoutManager timeoutManager;

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		// Drops pending timeout tasks so none fires into the callback after destroy.
		timeoutManager.mHandler.removeCallbacksAndMessages(null);
		// The three adapters' cursors and the expandable adapter's child cursors are closed here.
		Cursor mCursorF = mContactAdapter.getCursor();
		if (mCursorF != null) {
			mCursorF.close();
		}
		Cursor mCursorS = mExpandableAdapter.getCursor();
		if (mCursorS != null) {
			mCursorS.close();
		}
		Cursor mCursorSe = mContactAdapter_search.getCursor();
		if (mCursorSe != null) {
			mCursorSe.close();
		}
		mExpandableAdapter.closeChildCursor();
		super.onDestroy();
		if (DebugLog.DEBUG) {
			DebugLog.log("HomeNetSelectActivity-->onDestroy");
		}
	}

	/**
	 * Holds one pending fallback per invite: addTask clears the pool before adding, so the map has
	 * at most one entry.
	 */
	private class TimeoutManager {

		private final Handler mHandler;
		private final Map<Integer, Runnable> mTaskPool;

		public TimeoutManager(Handler handler) {
			mHandler = handler;
			mTaskPool = new LinkedHashMap<Integer, Runnable>();
		}

		public void addTask(final ActionCallback callback, final String post) {
			mTaskPool.clear();
			final Runnable task = new Runnable() {
				@Override
				public void run() {
					// take it as error
					callback.callback(new Intent().putExtra("server_response", false)
							.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_MOBILE_ME", post));
				}
			};
			mTaskPool.put(callback.hashCode(), task);
			// 1000 * 80 = 80000 ms, so an invite with no reply within 80 seconds is treated as
			// failed.
			mHandler.postDelayed(task, 1000 * 80);
		}

		public void cacelTask(int code) {
			// Removes the runnable stored under the code and empties the pool.
			final Runnable task = mTaskPool.get((Integer) code);
			mHandler.removeCallbacks(task);
			mTaskPool.clear();
		}

	}

	/** 弹出资费升级对话框 */
	private void initUpgradeDialog() {

		ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.homenet_dialog_upgrade, null);
		TextView text = (TextView) layout.findViewById(R.id.tv_fake_autolink);
		SpannableString s = new SpannableString("查看业务介绍");
		// The span covers characters 0 to 6, which is the whole six-character text, coloring it as
		// a link.
		s.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x9c, 0xff)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.append(s);
		// Tapping the text opens HomeNetExpenseActivity; the dialog stays open.
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = null;
				i = new Intent(HomeNetSelectActivity.this, HomeNetExpenseActivity.class);
				startActivity(i);
			}
		});
		new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setView(layout)
				.setPositiveButton(R.string.homenet_upgrade, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the positive button sends the upgrade action; both buttons dismiss.
						HomeNetSelectActivity.this.sendUpgradeAction();
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.homenet_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
		BehaviorTally.recordTrace(160070082);
	}

	private void sendUpgradeAction() {
		// No timeout is registered here, so a toast appears only if the action's callback is
		// called; server_response false gives the timeout toast.
		sendAction(new Intent("cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_UPDATE_DHQLW_CHARGETYPE"), new ActionCallback() {
			@Override
			public void callback(Intent data) {
				int resultCode = data.getIntExtra("cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
				final boolean serverResponse = data.getBooleanExtra(
						"server_response", false);
				String toastString = null;
				if (serverResponse) {
					// Unlisted codes, including a missing code read as 0, give the unknown-error
					// text.
					switch (resultCode) {
					case 200:
						toastString = "资费升级成功";
						break;
					case 400:
						toastString = "服务端错误";
						break;
					case 405:
						toastString = "服务端不支持此方法";
						break;
					case 408:
						toastString = "第三方处理结果错误";
						break;
					case 542:
						toastString = "不是短号群聊网主号";
						break;
					case 543:
						toastString = "不是旧资费";
						break;
					case 557:
						toastString = "其它原因";
						break;
					default:
						toastString = "未知错误";
						break;
					}
					if (toastString != null) {
						DialogToasts.makeToast(HomeNetSelectActivity.this, toastString, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					DialogToasts.makeToast(HomeNetSelectActivity.this, "网络连接超时,请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void setSearchContactList(boolean flag, int i) {
		// i tells which list a result is about: 1 acts only in the friend view and 2 only in the
		// phone view, so a report for the hidden view changes nothing but focus.
		if (i == 1 && view_change == 0) {
			mEditTextSearch_friends.requestFocus();
			// flag true means no matches: the empty image shows and the letter index hides; false
			// does the reverse.
			if (flag) {
				iv_noSearchContactList.setVisibility(View.VISIBLE);
				mFastLetterIndexView.setVisibility(View.GONE);
			} else {
				iv_noSearchContactList.setVisibility(View.GONE);
				mFastLetterIndexView.setVisibility(View.VISIBLE);
			}
		} 
		else if (i == 2 && view_change == 1) {
			if (flag) {
				iv_noSearchContactList.setVisibility(View.VISIBLE);
				mFastLetterIndexView.setVisibility(View.GONE);
			} else {
				iv_noSearchContactList.setVisibility(View.GONE);
				mFastLetterIndexView.setVisibility(View.VISIBLE);
			}
		}
		// Focus is returned to the search box on every call, whatever i is.
		mEditTextSearch_friends.setFocusable(true);
		mEditTextSearch_friends.setFocusableInTouchMode(true);
		mEditTextSearch_friends.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case HomeNetSelectActivity.REQUEST_CODE_AUDIO_TO_TEXT:
			if (Activity.RESULT_OK == resultCode && null != data) {

				String speedResult = data.getStringExtra("audio_search_result");
				if (!TextUtils.isEmpty(speedResult)) {
					// The phone adapter is filtered at once; the posted message then sets the box
					// text, which fires the text watcher and filters again for whichever view is
					// current.
					mContactAdapter.getFilter().filter(speedResult);
					Message msg = mHandler.obtainMessage();
					msg.obj = speedResult;
					msg.what = AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(msg);
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Records a trace for back, then keeps the default back behavior.
			BehaviorTally.recordTrace(160070079);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_clear_search:
			// Setting empty text runs the watcher's blank branch, which restores the unfiltered
			// view.
			mEditTextSearch_friends.setText("");
			mAudioSearch.setVisibility(View.VISIBLE);
			mButtonClearSearch.setVisibility(View.GONE);
			
			break;

		case R.id.imageview_audio_search:
			// Voice search needs a network; without one only a toast is shown.
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				Intent intent = new Intent(this, AudioToTextDialogActivity.class);
				startActivityForResult(intent, REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				DialogToasts
						.makeToastFromResource(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork,
								Toast.LENGTH_LONG)
						.show();
			}
			
			break;
		case R.id.contact_group_btn:
			// The header panel is restored from the flag before the view check, so this runs even
			// when the friend view is already selected.
			if(isShowLoadingLinearLayout){
				minputSearchLayoutroot.setVisibility(View.GONE);
				mlaodingLayout.setVisibility(View.VISIBLE);
			} else{
				minputSearchLayoutroot.setVisibility(View.VISIBLE);
				mlaodingLayout.setVisibility(View.GONE);
			}
			BehaviorTally.recordTrace(160070091);
			// The rest runs only when coming from the phone view: it restyles the buttons, hides
			// the keyboard, hides the letter index and empty image, and shows the expandable list.
			if (view_change != 0) {

				view_change = 0;
				contact_group_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
				contact_all_btn.setTextColor(getResources().getColor(R.color.red_EF9377));
				contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_on);
				contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_off);
				NetworkUtil.hideInputMethod(HomeNetSelectActivity.this, mEditTextSearch_friends);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (mExpandableAdapter.getGroupCount() > 0) {
					if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
						mFastLetterIndexView.setVisibility(View.GONE);
					}
					if (iv_noSearchContactList.getVisibility() == View.VISIBLE) {
						iv_noSearchContactList.setVisibility(View.GONE);
					}
				} else {
					if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
						mFastLetterIndexView.setVisibility(View.GONE);
					}
					iv_noSearchContactList.setVisibility(View.GONE);
				}
				pinnedHeaderListView.setVisibility(View.GONE);
				pinnedHeaderExpandableListView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.contact_all_btn:
			// The phone tab always shows the search box, even while the friend tab still shows the
			// loading panel.
			minputSearchLayoutroot.setVisibility(View.VISIBLE);
			mlaodingLayout.setVisibility(View.GONE);
			BehaviorTally.recordTrace(160070090);
			if (view_change != 1) {
				view_change = 1;
				pinnedHeaderExpandableListView.setVisibility(View.GONE);
				contact_all_btn.setTextColor(getResources().getColor(R.color.contactlist_bg));
				contact_group_btn.setTextColor(getResources().getColor(R.color.red_EF9377));
				contact_group_btn.setBackgroundResource(R.drawable.titlebar_button_left_off);
				contact_all_btn.setBackgroundResource(R.drawable.titlebar_button_right_on);
				NetworkUtil.hideInputMethod(HomeNetSelectActivity.this, mEditTextSearch_friends);
				Cursor mCursor = mContactAdapter.getCursor();
				// With no filtered rows, the tab switches for good to every not-yet-added contact
				// except the user's own number and sets systemContactSlectAll so the letter index
				// queries match.
				if (mCursor == null || (mCursor != null && mCursor.getCount() < 1)) {

					pinnedHeaderListView.setVisibility(View.VISIBLE);
					systemContactSlectAll = true;
					mContactAdapter.setQueryCondition(true);
					try {
						Cursor mCursorF = getContentResolver().query(
								ProviderUris.systemContactUri,
								null,
								"addto_homenet_status = '0' and phone <> '" + Account2.getMobileNo()
										+ "'", null,
								"{contact_id,phone}");
						mContactAdapter.changeCursor(mCursorF);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The letter index shows only when the list has rows; the empty image is
					// hidden in both cases.
					if (mContactAdapter.getCount() > 0) {
						if (mFastLetterIndexView.getVisibility() == View.GONE) {
							mFastLetterIndexView.setVisibility(View.VISIBLE);
						}
						if (iv_noSearchContactList.getVisibility() == View.VISIBLE) {
							iv_noSearchContactList.setVisibility(View.GONE);
						}
					} else {
						if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
							mFastLetterIndexView.setVisibility(View.GONE);
						}
						iv_noSearchContactList.setVisibility(View.GONE);
					}
				} else {
					pinnedHeaderListView.setVisibility(View.VISIBLE);
					if (mContactAdapter.getCount() > 0) {
						if (mFastLetterIndexView.getVisibility() == View.GONE) {
							mFastLetterIndexView.setVisibility(View.VISIBLE);
						}
						if (iv_noSearchContactList.getVisibility() == View.VISIBLE) {
							iv_noSearchContactList.setVisibility(View.GONE);
						}
					} else {
						if (mFastLetterIndexView.getVisibility() == View.VISIBLE) {
							mFastLetterIndexView.setVisibility(View.GONE);
						}
						iv_noSearchContactList.setVisibility(View.GONE);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 更新title的搜索UI
	 */
	private void updateTitleUI() {
		// Search mode replaces the two tab buttons with search_text; leaving it brings the buttons
		// back.
		if (isSearching) {
			search_text.setVisibility(View.VISIBLE);
			choose_layout.setVisibility(View.GONE);
		} else {
			search_text.setVisibility(View.GONE);
			choose_layout.setVisibility(View.VISIBLE);
			}
		}
	/** 语音转文字的请求码 */
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

}
