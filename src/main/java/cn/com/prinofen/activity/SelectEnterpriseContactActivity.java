/*
 * Lets the user pick departments or members of one enterprise, either by walking a stack of
 * department list fragments or by a text or voice search against the enterprise contact provider,
 * then hands the selection back to the caller or forwards it. Selection state is shared by several
 * paths: mSelectedFriends holds the beans shown in the horizontal strip, and mCheckedEnterpriseMap
 * and mCheckedEnterpriseDeptMap hold the checked member and department keys. Fragment row taps,
 * search row taps, select-all, department checks and strip removals change these structures and
 * then call updateUi to refresh the submit button. onCreate seeds the state from intent extras,
 * and the from value decides which views show, which fields each bean gets and what submit does.
 * Searches run on an AsyncQueryHandler whose completion callback feeds handleMembers.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.EnterpriseContactSearchListAdapter;
import cn.com.prinofen.adapter.SelectEnterpriseContactAdapter;
import cn.com.prinofen.adapter.SelecteFriendAdapter;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.fragment.SelectEnterpriseContactFragment;
import cn.com.prinofen.model.EnterpriseContactBean;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ContactListUtils;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.FragmentSwitcher;
import cn.com.prinofen.util.MessageForwarder2;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the fragment's OnClickActionListener so a department fragment can route its row taps
 * to onClickAction here.
 */
public class SelectEnterpriseContactActivity extends BaseActivity implements View.OnClickListener,
		SelectEnterpriseContactFragment.OnClickActionListener {

	public final static String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE";
	public static final String SELECTED_MODE = "cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE";
	public static final int SELECTED_MODE_MULTISELECT_SYSTEM = 5;
	public static final int SELECTED_MODE_SINGLE_FETIONCALL = 6;
	public static final String EXTRA_INTEGER_SMS_ABILITY = "EXTRA_INTEGER_SMS_ABILITY";
	public static final String FROM = "FROM";
	/**
	 * Values of the FROM extra. Layout, bean fields and submit behaviour branch on these; any
	 * value not tested for makes submit hand the list to MessageForwarder2.
	 */
	public static final int FROM_PRINOFEN_CALL = 1;
	public static final int FROM_BULKSMS_ACTIVITY = 2;
	public static final int FROM_MESSAGE_FORWARD = 5;
	public static final int FROM_BASECONVERSATIONUI_ACTIVITY = 7;
	public static final String ORG_NAME = "org_name";
	public static final String SELECT_ORGID = "ORGID";
	public static final String SELECT_TYPE = "select_type";
	/**
	 * Put into the submit result with ACTION_COMMIT. The result built in onTitleBackPressed leaves
	 * this extra out, so the caller can tell a submit apart from back navigation.
	 */
	public static final String ACTION = "cn.com.prinofen.SelectEnterpriseContactActivity_action";
	public static final int ACTION_COMMIT = 200;
	public static final String DEPT_LIST = "dept_list";
	private static final String TAG = "SelectEnterpriseContactActivity";

	
	/**
	 * Receives the recognised voice text from onActivityResult and writes it into the search box
	 * on the main thread.
	 */
	private Handler mHandler;
	private AsyncQueryHandler mQueryHandler;
	private BroadcastReceiver mForwardFinishBroadcastReceiver;
	private Button btn_multiselect_submit;
	private RelativeLayout selected_friends_layout;
	private FragmentBreadCrumbs crumbs;
	private ImageView mAudioSearch;
	/**
	 * 0 lets department rows be checked; 1 lets member rows be checked, as onClickAction branches
	 * on it.
	 */
	private int select_type;
	private EditText mEditTextSearch;
	private Button mButtonClearSearch;
	public SelecteFriendAdapter mSelecteFriendAdapter;
	public ArrayList<SelectContactBean> mSelectedFriends;
	private ListView mSearchResultListView;
	private EnterpriseContactSearchListAdapter searchAdapter;
	private HorizontalListView mHorizontalList;
	private ImageView mContactEmptyView;
	private FrameLayout enterprise_fragment;
	/**
	 * True while the search box holds non-blank text. It decides whether async results are shown
	 * and whether back clears the search or leaves the screen.
	 */
	private boolean isSearching = false;
	/**
	 * Keys are bean targets. Unchecking removes the key instead of storing false, so the key set
	 * alone is the current selection.
	 */
	public HashMap<String, Boolean> mCheckedEnterpriseMap = new HashMap<String, Boolean>();
	public HashMap<String, Boolean> mCheckedEnterpriseDeptMap = new HashMap<String, Boolean>();
	public int mPrevSelectedListSize = 0;
	private final ArrayList<String> recordSelectedItemList = new ArrayList<String>();
	/**
	 * Targets of strip entries without an enterprise type that the user removed. Created lazily,
	 * so it is still null in the result if nothing of that kind was removed.
	 */
	private ArrayList<String> deleteSelectList;

	private String orgName;
	private String orgId;
	private int smsAbility;
	private int from;
	private String deptString;
	/**
	 * Maximum number of selections; 0 means no limit, both in setLimit and in the button label.
	 */
	public int upLimitCount = 0;
	/**
	 * Title shown before a search began, restored once the search box is emptied.
	 */
	private String lastTitle;

	private static final int AUDIO_TO_TEXT_FINISH = 0;
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

	/**
	 * Enterprise type stored on each bean built here. The strip click handler uses it to pick
	 * which map to clear.
	 */
	public static final String TYPE_ENTERPRISE_MEMBER = "enterprise_member";
	public static final String TYPE_ENTERPRISE_DEPT = "enterprise_dept";


	/**
	 * Tokens passed to startQuery so onQueryComplete can route each cursor to its handler.
	 */
	public static final int TOKEN_SEARCH_DEPT_INSIDE_MEMBERS = 2;
	public static final int TOKEN_SEARCH_ENTERPRISE_MEMBERS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_contact);

		// Created before initView because the text watcher set up there can start a search.
		mQueryHandler = new EnterpriseMemberSearchHandler(getContentResolver());

		Intent intent = getIntent();
		orgName = intent.getStringExtra(ORG_NAME);
		orgId = intent.getStringExtra(SELECT_ORGID);
		// Defaults to -1 when the caller gives no SMS ability; addFragmentToStack only reacts to
		// the value 2.
		smsAbility = intent.getIntExtra(EXTRA_INTEGER_SMS_ABILITY, -1);
		from = intent.getIntExtra(FROM, 0);
		select_type = intent.getIntExtra(SELECT_TYPE, 0);
		deptString = intent.getStringExtra(DEPT_LIST);
		upLimitCount = getIntent().getIntExtra("uplimit_count", 0);

		// Selections made earlier by the caller come back in, so a reopened picker shows them in
		// the strip.
		mSelectedFriends = getIntent().getParcelableArrayListExtra(
				"horizontal_checked_friends");
		ArrayList<String> mUserIds = getIntent().getStringArrayListExtra(
				"checked_group_friends");

		// The map is only replaced when the caller sent keys; otherwise the empty map from the
		// field initialiser stays.
		if (mUserIds != null && mUserIds.size() > 0) {
			mCheckedEnterpriseMap = ContactListUtils.toCheckedMap(mUserIds);
		}

		ArrayList<String> mDepeIds = getIntent().getStringArrayListExtra(
				"checked_enterprise_dept");
		if (mDepeIds != null && mDepeIds.size() > 0) {
			mCheckedEnterpriseDeptMap = ContactListUtils.toCheckedMap(mDepeIds);
		}

		// A missing selection list is replaced with an empty one.
		if (mSelectedFriends == null) {
			mSelectedFriends = new ArrayList<SelectContactBean>();
		}

		// Registers this activity with the fragment switcher before any replaceFragment call below
		// uses it.
		FragmentSwitcher.getInstance().setActivity(this);
		initView();
		initData();
		setListener();
		// Only on first creation; after recreation the fragment manager restores the fragments
		// itself.
		if (savedInstanceState == null) {

			ListFragment selectEnterpriseContactFragment = new SelectEnterpriseContactFragment();
			Bundle bundleFragment = new Bundle();
			bundleFragment.putString(SELECT_ORGID, orgId);
			// Id "0" opens the root level of the organisation.
			bundleFragment.putString("id", "0");
			bundleFragment.putInt(SELECT_TYPE, select_type);
			bundleFragment.putInt(EXTRA_INTEGER_SMS_ABILITY, smsAbility);
			bundleFragment.putInt("from", from);
			selectEnterpriseContactFragment.setArguments(bundleFragment);
			FragmentSwitcher.getInstance().replaceFragment(orgName,
					R.id.enterprise_fragment, selectEnterpriseContactFragment);

		}

		// Writing the text fires the search box watcher, which starts the search, then switches
		// from the voice button to the clear button.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AUDIO_TO_TEXT_FINISH:
					String obj = null;
					if (msg.obj != null) {
						obj = (String) msg.obj;
					}
					mEditTextSearch.setText(obj);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				}
			}
		};

		// Rebuild the fragment stack down to the department passed in, outermost first
		if (savedInstanceState == null && deptString != null && !"0".equals(deptString)
				&& !TextUtils.isEmpty(deptString)) {
			// Keeps only the part after the last comma, so "3,17,42" gives "42"; a string with no
			// comma is used whole.
			String dept = deptString.substring(deptString.lastIndexOf(",") + 1);
			ArrayList<String> tempList = new ArrayList<String>();
			tempList.addAll(DeptHelper.collectDeptNames(this, dept));
			// Each entry is read as "name,id". For example "Sales,42" calls
			// addFragmentToStack("42", "Sales"). The list is walked from its last entry to its
			// first, so the last entry is pushed first.
			for (int i = tempList.size() - 1; i >= 0; i--) {
				String[] split = tempList.get(i).split(",");
				addFragmentToStack(split[1], split[0]);
			}
			DeptHelper.reset();
		}
		// Call mode always asks for a member; otherwise select_type 0 means departments are being
		// chosen.
		if (FROM_PRINOFEN_CALL == from) {
			setTitle(R.string.title_choose_member);
		} else {
			if (select_type == 0) {
				setTitle(R.string.title_choose_dept);
            }else{
            	setTitle(R.string.title_choose_member);
            }
			
		}
	}

	@Override
	public void finish() {
		// Unregistering here and clearing the field keeps onDestroy from unregistering the same
		// receiver a second time.
		if (mForwardFinishBroadcastReceiver != null) {
			unregisterReceiver(mForwardFinishBroadcastReceiver);
			mForwardFinishBroadcastReceiver = null;
		}
		super.finish();
	}

	private void initView() {
		// Closes this picker when the forward-finish broadcast arrives.
		mForwardFinishBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter filter = new IntentFilter(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH_SELECT_CONTACT");
		AppReceivers.register(this, mForwardFinishBroadcastReceiver, filter);

		crumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
		crumbs.setActivity(this, true, null, null);
		enterprise_fragment = (FrameLayout) findViewById(R.id.enterprise_fragment);

		mEditTextSearch = (EditText) findViewById(R.id.edittext_search);
		mButtonClearSearch = (Button) findViewById(R.id.button_clear_search);
		mAudioSearch = (ImageView) findViewById(R.id.imageview_audio_search);

		// The box starts unfocusable so no keyboard appears on entry; focus is granted only when
		// the box is tapped.
		mEditTextSearch.setHint(R.string.hint_search);
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mEditTextSearch.setFocusable(false);
		mEditTextSearch.setFocusableInTouchMode(false);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		mEditTextSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditTextSearch.setFocusable(true);
				mEditTextSearch.setFocusableInTouchMode(true);
				mEditTextSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditTextSearch, 0);
				// Keeps the browsing title unless the search title is already showing, so a second
				// tap during a search does not overwrite it.
				if (!getString(R.string.hint_search).equals(
						getTitle().toString().trim())) {
					lastTitle = getTitle().toString().trim();
				}
			}
		});
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text counts as empty and brings back the voice button.
				if (s.toString().trim().length() > 0) {
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
				} else {
					mButtonClearSearch.setVisibility(View.GONE);
					mAudioSearch.setVisibility(View.VISIBLE);
					// Looks up the fragment whose tag equals the current breadcrumb title and
					// refreshes its adapter, so checks made in search results show once browsing
					// resumes.
					String currentTitle = crumbs.getCurrentTitle();
					if (!TextUtils.isEmpty(currentTitle)) {
						Fragment tempFragment = FragmentSwitcher.getInstance()
								.getFragmentManager()
								.findFragmentByTag(currentTitle);
						if (tempFragment != null) {
							
							((SelectEnterpriseContactFragment)tempFragment).AdapterNotify();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String search = s.toString().trim();
				// Empty text leaves search mode: title, fragment container and breadcrumbs come
				// back, and the box loses focus and the keyboard.
				if (search.length() <= 0) {
					setTitle(lastTitle);
					enterprise_fragment.setVisibility(View.VISIBLE);
					crumbs.setVisibility(View.VISIBLE);
					mEditTextSearch.clearFocus();
					mEditTextSearch.setFocusable(false);
					mEditTextSearch.setFocusableInTouchMode(false);
					NetworkUtil.hideSoftInput(SelectEnterpriseContactActivity.this, null);
					isSearching = false;
					mEditTextSearch.setHint(R.string.hint_search);
				} else {
					// Non-empty text hides the browse views so that only the result list or the
					// empty image is visible.
					setTitle(R.string.hint_search);
					enterprise_fragment.setVisibility(View.GONE);
					crumbs.setVisibility(View.GONE);
					isSearching = true;
				}
				// Also called with an empty string, which hides the result list and empty image.
				searchMembers(search);
			}
		});

		mSearchResultListView = (ListView) findViewById(R.id.search_result_list);
		// Any touch on the results hides the keyboard. Returning false leaves scrolling and clicks
		// to the list.
		mSearchResultListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				NetworkUtil.hideSoftInput(SelectEnterpriseContactActivity.this, null);
				return false;
			}
		});
		mContactEmptyView = (ImageView) findViewById(R.id.no_result);

		selected_friends_layout = (RelativeLayout) findViewById(R.id.selected_friends_layout);

		// Call mode picks one member and calls at once, so the strip and submit bar are hidden.
		// Bulk SMS in department mode also hides the search header.
		if (FROM_PRINOFEN_CALL == from) {
			selected_friends_layout.setVisibility(View.GONE);
		} else if (FROM_BULKSMS_ACTIVITY == from) {
			selected_friends_layout.setVisibility(View.VISIBLE);
			if (select_type == 0) {
				findViewById(R.id.item_header_view_search).setVisibility(View.GONE);
            }
		} else {
			selected_friends_layout.setVisibility(View.VISIBLE);
		}

		mHorizontalList = (HorizontalListView) findViewById(R.id.horizontallist_selected_friend);
		btn_multiselect_submit = (Button) findViewById(R.id.btn_multiselect_submit);
		btn_multiselect_submit.setOnClickListener(this);
	}

	private void initData() {
		// The button starts disabled; updateUi enables it once anything is selected.
		btn_multiselect_submit.setText(android.R.string.ok);
		btn_multiselect_submit.setEnabled(false);

		mSelecteFriendAdapter = new SelecteFriendAdapter(this,
				mSelectedFriends, upLimitCount);
		mHorizontalList.setAdapter(mSelecteFriendAdapter);
		updateUi();
		Cursor cursor = null;
		try {
			// Reads the organisation name stored for this user and org. This runs before onCreate
			// builds the root fragment, so a stored name becomes the root breadcrumb title.
			cursor = getApplicationContext().getContentResolver().query(
					ProviderUris.enterpriseUri,
					null,
					"ower_id= ? and org_id = ?",
					new String[] { String.valueOf(Account2.getUserId()), orgId }, null);
			if (cursor != null) {
				// With no matching row, the name from the intent is kept.
				if (cursor.moveToFirst()) {
					orgName = cursor
							.getString(cursor
									.getColumnIndex("org_name"));
				}
			}
		} catch (Exception e) {
			// keep the organisation name passed in the intent
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	private void setListener() {
		btn_multiselect_submit.setOnClickListener(this);
		// A tap on a strip entry removes that selection.
		mHorizontalList.setOnItemClickListener(new OnHorizontalListItemClickListener());
	}

	private void searchMembers(String condition) {
		// Hides the results when the text is empty, without querying.
		if (TextUtils.isEmpty(condition)) {
			mSearchResultListView.setVisibility(View.GONE);
			mContactEmptyView.setVisibility(View.GONE);
			mContactEmptyView.setBackgroundResource(0);
		} else {
			// Builds the match over sort key, name and mobile number from the typed text.
			String where = SearchSortUtil.buildSearchCondition(condition, null,
					"sort_key", "name", "mobile_no");

			// leave the user's own number out of the results
			String selfMobile = Account2.getMobileNo();
			// Only added when the account has a mobile number; otherwise the user's own entry can
			// appear in the results.
			if (!TextUtils.isEmpty(selfMobile)) {
				where += " and mobile_no <> "
						+ selfMobile;
			}
			where += " and enterprise_id = ?";

			String where01 = "ower_id = "
					+ Account2.getUserId();
			where += " and " + where01;
			// Runs off the main thread; the cursor arrives in onQueryComplete under this token.
			mQueryHandler.startQuery(TOKEN_SEARCH_ENTERPRISE_MEMBERS,
					null, ProviderUris.enterpriseContactUri, null, where,
					new String[] { orgId }, null);
		}
	}

	/**
	 * Queries the members of one department for this user; the cursor is routed to
	 * handleDeptMembers.
	 */
	private void searchDeptInsideMembers(int deptId) {
		Uri uri = ProviderUris.enterpriseContactUri;
		String where = "ower_id = "
				+ Account2.getUserId();
		String where1 = "dept_id=? and " + where;
		String[] args = { "" + deptId };
		mQueryHandler.startQuery(TOKEN_SEARCH_DEPT_INSIDE_MEMBERS, null, uri,
				null, where1, args, null);
	}

	private void handleMembers(Cursor cursor) {
		// A null or empty cursor takes the else branch.
		if (cursor != null && cursor.getCount() > 0) {
			mContactEmptyView.setVisibility(View.GONE);
			mContactEmptyView.setBackgroundResource(0);
			// The first non-empty result creates the adapter and click listener. Later results
			// only swap the cursor and push the current checked map.
			if (searchAdapter == null) {
				// false in call mode and true otherwise, passed to the search adapter.
				boolean flag = FROM_PRINOFEN_CALL == from ? false : true;
				searchAdapter = new EnterpriseContactSearchListAdapter(this,
						cursor, null, flag);
				searchAdapter.changeMap(mCheckedEnterpriseMap);
				mSearchResultListView.setAdapter(searchAdapter);
				mSearchResultListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Name and number are read from tags the search adapter sets on
								// each row view.
								String enterprisMobile = (String) view
										.getTag(R.id.tag_enterprise_mobile);
								String enterprisName = (String) view
										.getTag(R.id.tag_enterprise_name);
								// In call mode a tap starts a call instead of toggling a
								// selection.
								if (FROM_PRINOFEN_CALL == from) {
									final Intent ex = new Intent();
									ex.setClass(SelectEnterpriseContactActivity.this,IMSAudioActivity.class);
									ex.putExtra(
											"cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME",
											enterprisName);

									// A missing number is sent as an empty string rather than
									// null.
									ex.putExtra(
											"cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",
											TextUtils
													.isEmpty(enterprisMobile) ? ""
													: enterprisMobile);

									// The call screen is started from the callback, after the
									// helper reports the IMS switch. Its result, number and record
									// identifier are added to the intent first.
									new VoipCallHelper(
											SelectEnterpriseContactActivity.this,
											Account2.getUserId() + "", "",
											enterprisMobile, "",
											1,
											new VoipCallHelper.ImsCallback() {

												@Override
												public void onTurnToIms(
														String switchToIMSResult,
														String phoneNumber,
														String checkUserVoipStatusRecordIdentify) {

													ex.putExtra(
															"cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD",
															switchToIMSResult);
													ex.putExtra(
															"cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY",
															checkUserVoipStatusRecordIdentify);

													ex.putExtra(
															"cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",
															phoneNumber);

													SelectEnterpriseContactActivity.this
															.startActivity(ex);

													int contact_status = ex
															.getIntExtra(
																	"contact_status",

																	-1);
													if (contact_status == 1) {

														finish();
													}

												}
											});

								} else {
									// In every mode except call mode, a tap toggles the member in
									// or out of the selection.
									onClickSearchListAction(view);
								}
							}
						});
			} else {
				searchAdapter.changeMap(mCheckedEnterpriseMap);
				searchAdapter.changeCursor(cursor);
				searchAdapter.notifyDataSetChanged();
			}
			// The query is async, so the user may have cleared the box before it completed;
			// results are only shown while still searching.
			if (isSearching) {
				mSearchResultListView.setVisibility(View.VISIBLE);
			}
		} else {
			mSearchResultListView.setVisibility(View.GONE);
			// No adapter takes this cursor, so it is closed here.
			if (cursor != null) {
				cursor.close();
			}
			// The no-result image is only shown while a search is still active.
			if (isSearching) {
				mContactEmptyView.setVisibility(View.VISIBLE);
				mContactEmptyView
						.setBackgroundResource(R.drawable.nosearch_contact_tip);
			}
		}
	}

	private void handleDeptMembers(Cursor cursor) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear_search:
			// Setting empty text fires afterTextChanged, which leaves search mode.
			mEditTextSearch.setText("");
			break;
		case R.id.imageview_audio_search:
			// Saves the browsing title before the voice dialog, so it can be restored after the
			// search ends.
			if (!getString(R.string.hint_search).equals(
					getTitle().toString().trim())) {
				lastTitle = getTitle().toString().trim();
			}
			// Voice-to-text needs the network; without it a toast is shown and no dialog opens.
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				Intent intent = new Intent(this, AudioToTextDialogActivity.class);
				startActivityForResult(intent, REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.activity_conversation_audio_to_text_nonetwork,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_multiselect_submit:
			getNetworkStatusTitleBar().hideNetworkStatusTitleBar();
			// Bulk SMS returns the member keys, department keys and strip beans.
			if (FROM_BULKSMS_ACTIVITY == from) {
				Intent intent = new Intent();
				intent.putExtra(ACTION, ACTION_COMMIT);
				intent.putStringArrayListExtra(
						"checked_group_friends",
						ContactListUtils.toKeyList(mCheckedEnterpriseMap));

				intent.putStringArrayListExtra(
						"checked_enterprise_dept",
						ContactListUtils.toKeyList(mCheckedEnterpriseDeptMap));

				intent.putParcelableArrayListExtra(
						"horizontal_checked_friends",
						mSelectedFriends);
				setResult(RESULT_OK, intent);
				finish();
			} else if (FROM_BASECONVERSATIONUI_ACTIVITY == from) {
				Intent intent = new Intent();
				intent.putExtra(ACTION, ACTION_COMMIT);
				intent.putStringArrayListExtra(
						"checked_group_friends",
						ContactListUtils.toKeyList(mCheckedEnterpriseMap));
				intent.putStringArrayListExtra(
						"checked_friends",
						deleteSelectList);
				intent.putParcelableArrayListExtra(
						"horizontal_checked_friends",
						mSelectedFriends);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Every other from value hands the original intent and the selection to the
				// forwarder instead of returning a result.
				MessageForwarder2.getInstance().forward(this,
						getIntent(), from, mSelectedFriends);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		
		PrinofenLog.debug(TAG, "onBackPressed");
		// While searching, back only clears the search, and the watcher restores browsing.
		// Otherwise onTitleBackPressed returns the selection and leaves.
		if (isSearching) {
			PrinofenLog.debug(TAG, "onBackPressed is searching");
			mEditTextSearch.setEnabled(true);
			mEditTextSearch.setText("");
			mEditTextSearch.clearFocus();
			mEditTextSearch.setFocusable(false);
			mEditTextSearch.setFocusableInTouchMode(false);
		} else {
			onTitleBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
			if (RESULT_OK == resultCode) {
				if (data != null) {
					// Only a non-empty recognised text is posted to the handler; a cancelled or
					// empty result leaves the box as it was.
					String text = data.getStringExtra("audio_search_result");
					if (!TextUtils.isEmpty(text)) {
						Message message = mHandler.obtainMessage();
						message.obj = text;
						message.what = AUDIO_TO_TEXT_FINISH;
						mHandler.sendMessage(message);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pushes one department level. The name becomes the fragment's title for the switcher and the
	 * activity title.
	 */
	private void addFragmentToStack(String id, String name) {
		ListFragment fragment = new SelectEnterpriseContactFragment();
		Bundle args = new Bundle();
		args.putString(SELECT_ORGID, orgId);
		args.putString("id", id);
		
		args.putInt(SELECT_TYPE, select_type);
		args.putInt("from", from);
		args.putInt(EXTRA_INTEGER_SMS_ABILITY, smsAbility);
		// An SMS ability of 2 also passes is_belong=true to the fragment.
		if (smsAbility == 2) {
			args.putBoolean("is_belong", true);
		}
		fragment.setArguments(args);
		FragmentSwitcher.getInstance().replaceFragment(name,
				R.id.enterprise_fragment, fragment);
		setTitle(name);
		PrinofenLog.debug(TAG, "new fragment id is "+ id + " ,name is " + name);
	}

	@SuppressWarnings("unused")
	private boolean isMobileNumber() {
		Cursor cursor = null;
		boolean isCMCC = false;
		String mobileNo = "";
		String carrier = "";
		try {
			cursor = getContentResolver().query(ProviderUris.userUri,
					new String[] { "mobile_no", "carrier" }, "_id=? ",
					new String[] { String.valueOf(Account2.getUserId()) },
					null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mobileNo = cursor.getString(cursor
							.getColumnIndex("mobile_no"));
					carrier = cursor.getString(cursor.getColumnIndex("carrier"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		if (TextUtils.isEmpty(ConfigReader.getAccountNavValue(this,
				Account2.getLoginName(), "mobile-no-dist", null))
				&& !TextUtils.isEmpty(carrier)) {
			isCMCC = (carrier.equals("CMCC") || carrier.equals("CMHK") || carrier
					.equals("VCMCC")) ? true : false;
		} else {
			if (mobileNo != null && mobileNo.length() > 0) {
				isCMCC = false;
				if (MobileNumberChecker.isAnyMobileNumber(this,
						Long.parseLong(mobileNo))
						|| MobileNumberChecker.isVirtualMobileNumber(this,
								Long.parseLong(mobileNo))) {
					isCMCC = true;
				}
			}
		}
		return isCMCC;
	}

	@Override
	public void onClickAction(View view) {
		PrinofenLog.debug(TAG, "-------OnClickAction--------");
		if (view != null) {
			SelectEnterpriseContactAdapter.ViewHolder viewHolder = (SelectEnterpriseContactAdapter.ViewHolder) view
					.getTag();
			if (viewHolder != null) {
				// The new state is the opposite of the current checkbox; setLimit blocks only a
				// check, never an uncheck.
				boolean isbooChecked = !viewHolder.checkBox.isChecked();
				if (setLimit(isbooChecked)) {

				} else {
					boolean isChecked = isbooChecked;
					viewHolder.checkBox.setChecked(isChecked);
					String name = viewHolder.nameView.getText().toString();
					SelectContactBean mSelectContactBean = new SelectContactBean();
					// Type 0 rows are departments and only become selections when select_type is
					// 0; member rows need select_type 1. Otherwise no map is changed, but the bean
					// is still removed and, when checked, added.
					if (viewHolder.type == 0) {
						if (select_type == 0) {
							mSelectContactBean.setTarget(viewHolder.departmentId);
							mSelectContactBean.setLable(name);
							mSelectContactBean.setDept_Id(viewHolder.departmentId);
							mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_DEPT);
							putValueEnterpriseDeptMap(mSelectContactBean, isChecked);
						}

					} else {
						if(select_type == 1){
							// Bulk SMS beans also carry the mobile number and department id.
							if (FROM_BULKSMS_ACTIVITY == from) {
								mSelectContactBean.setTarget(viewHolder.userId);
								mSelectContactBean.setLable(name);
								mSelectContactBean.setUri(viewHolder.uri);
								mSelectContactBean.setMobile_No(viewHolder.mobileNo);
								mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_MEMBER);
								mSelectContactBean.setDept_Id(viewHolder.departmentId);
							} else {
								mSelectContactBean.setTarget(viewHolder.userId);
								mSelectContactBean.setLable(name);
								mSelectContactBean.setUri(viewHolder.uri);
								mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_MEMBER);
							}
							putValueGroupMap(mSelectContactBean, isChecked);
						}
					}
					
					// The bean is removed first and added back only when checked. A check adds it
					// once, and an uncheck drops the earlier entry, as long as removeContact
					// matches it.
					if(select_type==0){
						ContactListUtils
						.removeContact(mSelectedFriends, mSelectContactBean);
					}else{
						ContactListUtils
						.removeContact(mSelectedFriends, mSelectContactBean);
					}
					
					if (isChecked) 
						mSelectedFriends.add(mSelectContactBean);
					
					updateUi();
					mSelecteFriendAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns true, and shows a toast, when a limit is set, the strip already holds that many
	 * beans and the user is checking. With limit 5 and 5 selected, a check is refused and an
	 * uncheck passes. It counts only mSelectedFriends, not the expanded count updateUi shows in
	 * bulk SMS mode.
	 */
	private boolean setLimit(boolean isbooChecked) {
		boolean flag = false;
		if (upLimitCount != 0) {
			if ((upLimitCount - mSelectedFriends.size()) <= 0 && isbooChecked) {
				if (from == FROM_BASECONVERSATIONUI_ACTIVITY) {
					// In conversation mode the wording depends on whether the caller came from the
					// SMS centre.
					if (getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false)) {
						Toast.makeText(this, getString(R.string.sms_upload_limit_toast), Toast.LENGTH_SHORT).show();
                    }else{
                    	Toast.makeText(this, getString(R.string.select_contact_expand_name_card_max),
    							Toast.LENGTH_SHORT).show();
                    }
				}else{
					DialogToasts
					.makeToast(
							this,
							getString(R.string.activity_select_contacts_toast_new_multi_limit_reached),
							Toast.LENGTH_SHORT).show();
				}
				flag = true;
				
			}
		}
		return flag;
	}
	/**
	 * Called with a fragment's department bean to check or uncheck it. It uses the department id
	 * as both target and dept id, and does not consult setLimit.
	 */
	public void setDeptChecked(EnterpriseContactBean enterpriseContactBean,
			boolean flag) {
		SelectContactBean mSelectContactBean = new SelectContactBean();
		boolean isChecked = flag;
		mSelectContactBean.setTarget(enterpriseContactBean.getId());
		mSelectContactBean.setLable(enterpriseContactBean.getName());
		mSelectContactBean.setDept_Id(enterpriseContactBean.getId());
		mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_DEPT);
		putValueEnterpriseDeptMap(mSelectContactBean, isChecked);
		ContactListUtils.removeContact(mSelectedFriends,
				mSelectContactBean);
		if (isChecked) {
			mSelectedFriends.add(mSelectContactBean);
		}
		updateUi();
		mSelecteFriendAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies one state to each bean in turn and stops at the first one setLimit refuses. With
	 * limit 5, 3 selected and 4 beans to check, two are added before the loop breaks.
	 */
	public void setSelectAll(List<EnterpriseContactBean> enterpriseContactBeans,
			boolean flag) {
		for (EnterpriseContactBean enterpriseContactBean : enterpriseContactBeans) {
			if (setLimit(flag)) {
				break;
			} else {

				SelectContactBean mSelectContactBean = new SelectContactBean();
				if (FROM_BULKSMS_ACTIVITY == from) {
					mSelectContactBean.setTarget(enterpriseContactBean
							.getUserID());
					mSelectContactBean.setLable(enterpriseContactBean.getName());
					mSelectContactBean.setUri(enterpriseContactBean.getUri());
					mSelectContactBean.setMobile_No(enterpriseContactBean
							.getMobileNo());
					mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_MEMBER);
					// The bean's id is stored as the department id here, while the user id becomes
					// the target.
					mSelectContactBean.setDept_Id(enterpriseContactBean.getId());
					mSelectContactBean
							.setCarrier(enterpriseContactBean.getCarrier());
				} else {
					mSelectContactBean.setTarget(enterpriseContactBean
							.getUserID());
					mSelectContactBean.setLable(enterpriseContactBean.getName());
					mSelectContactBean.setUri(enterpriseContactBean.getUri());
					mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_MEMBER);
					mSelectContactBean.setDept_Id(enterpriseContactBean.getId());
				}

				putValueGroupMap(mSelectContactBean, flag);
				ContactListUtils.removeContact(mSelectedFriends,
						mSelectContactBean);
				if (flag) {
					mSelectedFriends.add(mSelectContactBean);
				}
				// The button and strip are refreshed after every bean, not once after the loop.
				updateUi();
				mSelecteFriendAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Toggles a member from a search result row. All its fields come from tags the search adapter
	 * sets on the row view.
	 */
	public void onClickSearchListAction(View view) {
		if (view != null) {
			EnterpriseContactSearchListAdapter.ContactViewHolder viewHolder = (EnterpriseContactSearchListAdapter.ContactViewHolder) view
					.getTag();
			String enterprisMobile = (String) view
					.getTag(R.id.tag_enterprise_mobile);
			String enterprisName = (String) view
					.getTag(R.id.tag_enterprise_name);
			String enterpriseUri = (String) view
					.getTag(R.id.tag_enterprise_uri);
			String enterpriseId = (String) view
					.getTag(R.id.tag_enterprise_id);
			String enterpriseDepetId = (String) view
					.getTag(R.id.tag_enterprise_deptId);
			String enterpriseCarrier = (String) view
					.getTag(R.id.tag_enterprise_carrier);

			// The checkbox still shows the old state here; it is flipped in the branch below.
			boolean isbooChecked = !viewHolder.checkBox.isChecked();
			if (setLimit(isbooChecked)) {

			} else {
				SelectContactBean mSelectContactBean = new SelectContactBean();
				if (FROM_BULKSMS_ACTIVITY == from) {
					mSelectContactBean.setTarget(enterpriseId);
					mSelectContactBean.setLable(enterprisName);
					mSelectContactBean.setUri(enterpriseUri);
					mSelectContactBean.setMobile_No(enterprisMobile);
					mSelectContactBean.setCarrier(enterpriseCarrier);
					mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_MEMBER);
					mSelectContactBean.setDept_Id(enterpriseDepetId);
				} else {
					mSelectContactBean.setTarget(enterpriseId);
					mSelectContactBean.setLable(enterprisName);
					mSelectContactBean.setUri(enterpriseUri);
					mSelectContactBean.setEnterprise_type(TYPE_ENTERPRISE_MEMBER);
				}

				ContactListUtils.removeContact(mSelectedFriends,
						mSelectContactBean);
				// An unchecked box becomes checked and the bean is added; a checked box becomes
				// unchecked and the bean is dropped.
				if (!viewHolder.checkBox.isChecked()) {
					viewHolder.checkBox.setChecked(true);
					mSelectedFriends.add(mSelectContactBean);
					putValueGroupMap(mSelectContactBean, true);
				} else {
					viewHolder.checkBox.setChecked(false);
					ContactListUtils.removeContact(mSelectedFriends,
							mSelectContactBean);
					putValueGroupMap(mSelectContactBean, false);
				}
				updateUi();
				// Pushes the updated map to the search adapter so its rows show the new check
				// state.
				searchAdapter.changeMap(mCheckedEnterpriseMap);
				mSelecteFriendAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps the member map holding only checked keys, so ContactListUtils.toKeyList of it gives
	 * the current selection.
	 */
	private void putValueGroupMap(SelectContactBean selectContactBean,
			boolean isChecked) {
		String key = selectContactBean.getTarget();
		if (isChecked) {
			mCheckedEnterpriseMap.put(key, isChecked);
		} else {
			mCheckedEnterpriseMap.remove(key);
		}
	}

	/**
	 * Same rule as putValueGroupMap, for department keys.
	 */
	private void putValueEnterpriseDeptMap(
			SelectContactBean selectContactBean, boolean isChecked) {
		String key = selectContactBean.getTarget();
		if (isChecked) {
			mCheckedEnterpriseDeptMap.put(key, isChecked);
		} else {
			mCheckedEnterpriseDeptMap.remove(key);
		}
	}

	/**
	 * Removes the tapped strip entry from the list and from whichever map its enterprise type
	 * points to.
	 */
	class OnHorizontalListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SelectContactBean contactBean = mSelecteFriendAdapter.getItem(position);
			if (contactBean != null) {
				String target = contactBean.getTarget();
				ContactListUtils.removeContact(
						mSelectedFriends,  contactBean);
				if (!TextUtils.isEmpty(contactBean.getEnterprise_type())) {
					if (TYPE_ENTERPRISE_DEPT.equals(contactBean.getEnterprise_type())) {
						putValueEnterpriseDeptMap(contactBean, false);
					} else {
						putValueGroupMap(contactBean, false);
					}
				} else {
					// Beans without an enterprise type were not built here, so they are recorded
					// by target and returned under checked_friends.
					if (deleteSelectList == null) {
						deleteSelectList = new ArrayList<String>();
					}
					deleteSelectList.add(target);
				}
				updateUi();
				mSelecteFriendAdapter.notifyDataSetChanged();
				
				// Brings the visible fragment's select-all box in line with its rows after a
				// removal, setting isSetCheck before changing the box, then refreshes its adapter.
				String currentTitle = crumbs.getCurrentTitle();
				if (!TextUtils.isEmpty(currentTitle)) {
					Fragment tempFragment = FragmentSwitcher.getInstance().getFragmentManager()
							.findFragmentByTag(currentTitle);
					SelectEnterpriseContactFragment mEnterpriseContactFragment =(SelectEnterpriseContactFragment) tempFragment;
					if (mEnterpriseContactFragment != null) {
						if (mEnterpriseContactFragment.isCheckAll()) {
							if (!mEnterpriseContactFragment.mCheckAll.isChecked()) {
								mEnterpriseContactFragment.isSetCheck = true;
								mEnterpriseContactFragment.mCheckAll.setChecked(true);
							}
						} else {
							if (mEnterpriseContactFragment.mCheckAll.isChecked()) {
								mEnterpriseContactFragment.isSetCheck = true;
								mEnterpriseContactFragment.mCheckAll.setChecked(false);
							}
						}
						((SelectEnterpriseContactFragment) tempFragment).AdapterNotify();
					}
				}
			}
		}
	}

	@Override
	protected void onTitleBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(
				"checked_group_friends",
				ContactListUtils.toKeyList(mCheckedEnterpriseMap));
		intent.putParcelableArrayListExtra(
				"horizontal_checked_friends",
				mSelectedFriends);
		if (from == FROM_BULKSMS_ACTIVITY) {
			intent.putStringArrayListExtra(
					"checked_enterprise_dept",
					ContactListUtils.toKeyList(mCheckedEnterpriseDeptMap));
		} else {
			intent.putStringArrayListExtra(
					"checked_friends",
					deleteSelectList);
		}
		setResult(RESULT_OK, intent);
		super.onTitleBackPressed();
	}

	/**
	 * Works out the selection count and writes it into the submit button, enabled only when
	 * something is selected.
	 */
	private void updateUi() {

		int size;
		// In bulk SMS mode each checked department counts once plus its member count. With 2
		// members and one department of 8, the count is 2 + 1 + 8 = 11.
		if (from == FROM_BULKSMS_ACTIVITY){
			// selected departments count with all of their members
			size = mCheckedEnterpriseMap.size() + mCheckedEnterpriseDeptMap.size();
			if (mCheckedEnterpriseDeptMap.size()>0) {
				for (Map.Entry<String, Boolean> entry : mCheckedEnterpriseDeptMap.entrySet()) {
					int deptMemberNum = DeptHelper.getDeptMemberNum( SelectEnterpriseContactActivity.this,entry.getKey());
					size = size + deptMemberNum;
				}
			}
		}else{
			size = mSelectedFriends.size();
		}
		int maxColumns = 10000;
		// With a limit the label shows count over limit, for example "(11/20)"; an empty selection
		// shows zero and disables the button.
		if (upLimitCount != 0) {
			if (size > 0) {
				
				btn_multiselect_submit.setEnabled(true);

				btn_multiselect_submit
						.setText("确定"+"("+size+"/"+upLimitCount+")");
			} else {
				btn_multiselect_submit.setEnabled(false);
				btn_multiselect_submit.setText("确定"+"( 0/"+upLimitCount+")");
			}
		} else {
			if (size == 0) {
				btn_multiselect_submit.setEnabled(false);
				btn_multiselect_submit.setText("确定");
			} else if (size > maxColumns) {

				btn_multiselect_submit.setEnabled(true);
				
				btn_multiselect_submit
						.setText("确定" + "("+maxColumns+ "+" + ")");
		
			} else {
				btn_multiselect_submit.setEnabled(true);
				
				btn_multiselect_submit
						.setText("确定" + "(" + size + ")");
		
			}
		}
	}


	private class EnterpriseMemberSearchHandler extends AsyncQueryHandler {
		public EnterpriseMemberSearchHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// A null cursor is ignored, and any unknown token falls through without touching the
			// cursor.
			if (cursor != null) {
				switch (token) {
				case TOKEN_SEARCH_ENTERPRISE_MEMBERS: {
					handleMembers(cursor);
					break;
				}
				case TOKEN_SEARCH_DEPT_INSIDE_MEMBERS: {
					handleDeptMembers(cursor);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if finish has not already done so and cleared the field.
		if (mForwardFinishBroadcastReceiver != null) {
			unregisterReceiver(mForwardFinishBroadcastReceiver);
			mForwardFinishBroadcastReceiver = null;
		}
	}
}
