/*
 * Shows the address book kept in the app's systemContactUri provider as a pinned-header list with
 * a letter index, a search box and organization and department shortcuts in the list header. A
 * per-user store value, "IS_SYSTEM_CONTACT_OPENED" plus the user id, decides whether the list is
 * loaded or a footer asking to open the address book is shown; setContact writes that value and
 * then reruns initData. Typing in the search box swaps in a FriendSearchAdapter over
 * mQueryAllList, which startSearchAllFriend refills on every change from several providers. UI
 * updates are posted to mHandler, and receivers registered in onResume refresh the list, the
 * company rows and the open state. Taps go through OnClickAction, which either returns the picked
 * contact to the caller or opens a detail, group or profile screen.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.FriendSearchAdapter;
import cn.com.prinofen.adapter.SystemContactAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.OrgDeptCache;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.VoipCallDialogs;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListViewOne;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.chinaMobile.MobileAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemContactActivity extends BaseActivity implements View.OnClickListener {
	private final String mTag = SystemContactActivity.class.getSimpleName();
	/**
	 * What-codes for mHandler; together with AUDIO_TO_TEXT_FINISH (0) and fFastLetterToastIndex
	 * (1) every code used with the handler is distinct.
	 */
	private static final int GET_SEARCH_FOCUS = 4;
	private static final int UPDATE_CONTACTS_SHOW = 5;
	/**
	 * Extra key put on the ContactNewInfoActivity intent from the non-search tap path, with the
	 * value "SystemContactActivity".
	 */
	public static final String INTENTACTIVITY = "IntentActivity";
	private static final int SHOW_GUIDE_VIEW = 6;
	private static final int SHOW_COMGUIDE_VIEW = 7;
	/**
	 * Read in onCreate from the user store; initCompanyData uses it as the key for cached
	 * department paths in the "OrgInfo" preferences.
	 */
	public static String UserMobile;
	/**
	 * Carrier string of the signed-in user, read once in onCreate; isSendMessageValid and
	 * isMessageCenterValid compare it with "CMCC".
	 */
	private String currentUserType;
	/**
	 * carrier_status of the signed-in user; startMessageCenter only proceeds when it is 0, and
	 * getCurrentUserInfoState yields 1 when it can't be read.
	 */
	private int currentUserState;
	/**
	 * Delay for hiding the letter bubble after the finger lifts; 0 hides it on the next turn of
	 * the message loop.
	 */
	private final long fMsgDelayMillisGoneToastIndex = 0L;
	/**
	 * Doubles as the handler message code that hides the letter bubble.
	 */
	private final int fFastLetterToastIndex = 1;
	private PinnedHeaderListViewOne mContactListView;
	private SystemContactAdapter mContactAdapter;
	/**
	 * Created the first time the search text turns non-empty and bound to mQueryAllList, so
	 * startSearchAllFriend only needs notifyDataSetChanged after refilling the list.
	 */
	private FriendSearchAdapter friendSearchAdapter;
	private FastLetterIndexView mFastLetterIndexView;
	private Handler mHandler;
	private View mHeaderView;
	private View mFooterView;
	private EditText mEditTextSearch;
	private Button mButtonClearSearch;
	private ImageView mAudioSearch;
	private TextView mTextViewToastIndex;
	private ImageView mContactEmptyView;
	private Context mContext;
	private BroadcastReceiver mReceiver;
	private IntentFilter intentFilter;

	private ProgressDialogF progressDialog_waitting;
	/**
	 * Comes from the "isSelectContact" extra; when true, queries keep only rows with isfriend=0
	 * and a tap returns the contact as the activity result and finishes.
	 */
	private boolean isSelectContacat = false;
	/**
	 * True from the first non-empty search text until the box is emptied; it decides whether an
	 * empty box must restore the main adapter.
	 */
	private boolean isSearching = false;
	/**
	 * Set by initData to the inverse of its sync flag and by the group and all buttons before they
	 * post UPDATE_CONTACTS_SHOW.
	 */
	private boolean isExpandable = false;
	private boolean FirstInit = true;
	/**
	 * Picks the branch in OnClickAction: true routes by the row type tag, false always opens
	 * ContactNewInfoActivity.
	 */
	private boolean searchState = false;
	/**
	 * Only filled when performance testing is enabled; start and end times are appended and
	 * written by LogWriter.
	 */
	private StringBuffer callTimeLog;
	// 选择组和全部
	private TextView contact_group_btn;
	private TextView contact_all_btn;
	/**
	 * Mirror of "systemcontact_hasgroup"; when true the title shows the group chooser instead of
	 * the plain title text.
	 */
	private boolean hasgroup;
	private TextView search_text;
	private ImageView mFooterImage;
	private View mSearchEmptyFooterView;
	private LinearLayout choose_layout;
	private Button btnSet;
	/**
	 * While false, each department row added by the list overload of setCompanyItemData posts
	 * SHOW_COMGUIDE_VIEW.
	 */
	private boolean showGuide = false;
	private View mHeaderViewBackupRecovery;
	private View vv;

	/**
	 * Given to both adapters; rows flagged "5" (enterprise members) open a profile, other rows are
	 * forwarded to the list's item click listener.
	 */
	private View.OnClickListener mOnClickListener;
	private View.OnClickListener eOnClickListener;
	/** 关闭系统通讯录确认对话框 */
	private Dialog closeDialog;
	private PopupWindow guidePopupWindow;
	/**
	 * Preferences file that holds the "systemcontact_hasgroup" flag.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * "OrgInfo" preferences; keyed by UserMobile, each value is department paths joined with ":".
	 */
	private SharedPreferences mCompanySharedPre;
	/**
	 * Set by initCompany when the organization cache has entries; the text watcher restores the
	 * company section on an empty box only when this is true.
	 */
	private boolean isOpenConpanyContacts = false;
	private View mCompanyContactsView;
	private LinearLayout mCompanyContactViewContainer;
	private TextView mPhoneContactsText;
	/**
	 * Shared result list of the search; getFriendContent clears it, so it must be the first getter
	 * that startSearchAllFriend runs, and each later getter appends its own section.
	 */
	private ArrayList<FriendInfo> mQueryAllList;
	private BroadcastReceiver mEnterpriseChangedReceiver;
	/** 语音识别请求码 */
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 0x0001;
	private static final int AUDIO_TO_TEXT_FINISH = 0x0000;
	/**
	 * "0" makes initView show the voice call dialog once per user; the value is also passed on to
	 * SystemContactAdapter.
	 */
	private String prinofenCallConfigValue = "1";
	/**
	 * Department paths cached after the first DeptHelper query so initCompanyData does not query
	 * again while the list is non-empty.
	 */
	private ArrayList<String> _departmentList = null;
	public static String YES_OR_NOW_PRINOFEN_USER_TAG = "yseornofetionusertag";
	/**
	 * Rewritten by startSendMessage to "contactInfo" or "inviteUser" before it is put on the
	 * conversation intent under YES_OR_NOW_PRINOFEN_USER_TAG.
	 */
	public static String YES_OR_NOW_PRINOFEN_USER = "contactInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log("SystemContactActivity-->onCreate");
		setContentView(R.layout.activity_system_contact);
		// Read before initView, because initView calls initPrinofenCallDialog, which tests this
		// value.
		prinofenCallConfigValue = PrinofenConfig.GlobalShareStore.getString("prinofen_call_config_Type_key", "1");
		mQueryAllList = new ArrayList<FriendInfo>();
		// Carrier and carrier state are read once here and are not refreshed while the activity
		// lives.
		currentUserType = getCurrentUseInfo();
		currentUserState = getCurrentUserInfoState();
		setTitle(R.string.title_address);
		isSelectContacat = this.getIntent().getBooleanExtra("isSelectContact", false);
		mSharedPreferences = getSharedPreferences("cn.com.prinofen.logic.UserLogic.system_contact_group", Context.MODE_PRIVATE);
		mCompanySharedPre = getSharedPreferences("OrgInfo", Context.MODE_PRIVATE);

		mContext = this;
		UserMobile = PrinofenConfig.UserShareStore.getString("USER_MOBILE_NUMBER", "");
		// initView must run first: the title setup, updateShowContactList and every listener below
		// use the views it looks up; at this point mContactAdapter is still null.
		initView();
		initTileView();
		updateShowContactList();
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String flag = (String) view.getTag(R.id.contact_flag_tag);
				// Flag "5" is what getEnterpriceMembers stores on enterprise rows; only those with
				// a phone open a profile here.
				if (flag != null && flag.equals("5")) {
					String contactPhone;
					if (view.getTag(R.id.contact_phone_tag) == null) {
						contactPhone = "";
					} else {
						contactPhone = view.getTag(R.id.contact_phone_tag)
								.toString().trim();
					}
					if (!TextUtils.isEmpty(contactPhone)) {
						String contactUserId = (String) view
								.getTag(R.id.contact_userid_tag);
						final Intent intent;
						// Tapping one's own row opens the own profile screen instead of a contact
						// page.
						if (String.valueOf(Account2.getUserId()).equals(
								contactUserId)) {
							intent = new Intent(SystemContactActivity.this,
									UserInfoActivity.class);
						} else {
							intent = new Intent(SystemContactActivity.this,
									ContactNewInfoActivity.class);
							intent.putExtra(
									"source",
									"EnterpriseContactActivity");
							intent.putExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
									contactPhone);
							intent.putExtra(
									"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
									contactUserId);
						}
						startActivity(intent);
					}
				} else {
					// Non-enterprise rows are tagged with their index under their own view id;
					// adding 2 lifts it past the position > 1 check in
					// OnContactListItemClickListener, e.g. a tag of 3 is forwarded as position 5.
					int position = ((Integer) (view.getTag(view.getId())))
							.intValue() + 2;
					mContactListView.getOnItemClickListener().onItemClick(
							mContactListView, view, position, position);
				}
			}

		};
		eOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				OnClickAction(view);
			}
		};
		mContactListView
				.setOnItemClickListener(new OnContactListItemClickListener());
		// Any touch on the list drops search focus and hides the keyboard; returning false leaves
		// scrolling and clicks to the list.
		mContactListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				NetworkUtil.hideKeyboard(SystemContactActivity.this, null);
				return false;
			}
		});
		// Start without focus so the keyboard does not open on launch.
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mEditTextSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BehaviorTally.recordTrace(160040102);
				BehaviorTally.recordTrace(160040092);
				BehaviorTally.recordTrace(160050020);
				// Focus is re-enabled on tap because updateShowContactList and the clear button
				// switch focusability off.
				mEditTextSearch.setFocusable(true);
				mEditTextSearch.setFocusableInTouchMode(true);
				mEditTextSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				imm.showSoftInput(mEditTextSearch, 0);
			}
		});
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty box hides the company section and the phone contacts label, and
				// shows the clear button in place of the audio button.
				if (s.toString().trim().length() > 0) {
					mCompanyContactsView.setVisibility(View.GONE);
					mCompanyContactViewContainer.setVisibility(View.GONE);
					mPhoneContactsText.setVisibility(View.GONE);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
				} else {
					// The company rows come back only when initCompany found an organization.
					if (isOpenConpanyContacts) {
						mCompanyContactsView.setVisibility(View.VISIBLE);
						mCompanyContactViewContainer.setVisibility(View.VISIBLE);
					}
					mPhoneContactsText.setVisibility(View.VISIBLE);
					mButtonClearSearch.setVisibility(View.GONE);
					mAudioSearch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() <= 0) {
					// The main adapter is restored only when a search was active, so repeated
					// empty edits don't reset the list.
					if (isSearching) {
						updateShowContactList(false);
						mContactListView.setAdapter(mContactAdapter);
						mFastLetterIndexView.setVisibility(View.VISIBLE);
						mContactListView.setForceHeaderViewVisible(true);
					}

					searchState = false;
					isSearching = false;
					updateSearchTitle();
					// Three footer cases when the box is emptied: opened and footer shown removes
					// it; not opened and no footer adds the open-prompt footer; not opened and
					// footer shown switches its image back to the open tip, which search may have
					// replaced with the no-result image.
					if (mContactListView.getFooterTag()
							&& "1".equals(PrinofenConfig.UserShareStore.getString(
									"IS_SYSTEM_CONTACT_OPENED"
											+ Account2.getUserId(), "0"))) {
						PrinofenLog
								.log("wht",
										"afterTextChanged  keyword.length() <= 0  removeFooterView 1");
						mContactListView.removeFooterView(mFooterView);
						mContactListView.setFooterTag(false);
					} else if (!mContactListView.getFooterTag()
							&& !"1".equals(PrinofenConfig.UserShareStore.getString(
									"IS_SYSTEM_CONTACT_OPENED"
											+ Account2.getUserId(), "0"))) {
						PrinofenLog
								.log("wht",
										"afterTextChanged  keyword.length() <= 0  addFooterView 1");
						btnSet.setVisibility(View.VISIBLE);
						mFooterImage
								.setImageResource(R.drawable.system_contact_open_tip_blue);
						mContactListView.addFooterView(mFooterView);
						mContactListView.setFooterTag(true);
					} else if (mContactListView.getFooterTag()
							&& !"1".equals(PrinofenConfig.UserShareStore.getString(
									"IS_SYSTEM_CONTACT_OPENED"
											+ Account2.getUserId(), "0"))) {
						PrinofenLog
								.log("wht",
										"afterTextChanged  keyword.length() <= 0  reset footer 1");
						btnSet.setVisibility(View.VISIBLE);
						mFooterImage
								.setImageResource(R.drawable.system_contact_open_tip_blue);
					}

				} else {
					// Only the first non-empty edit switches to search mode: it hides the index,
					// creates the search adapter and turns off refresh; later edits only re-query.
					if (!isSearching) {
						isSearching = true;
						searchState = true;
						updateSearchTitle();
						mContactListView.setVisibility(View.VISIBLE);
						mFastLetterIndexView.setVisibility(View.GONE);
						mContactListView.setForceHeaderViewVisible(false);
						friendSearchAdapter = new FriendSearchAdapter(
								SystemContactActivity.this, mQueryAllList,
								mOnClickListener);
						mContactListView.setSearchAdapter(friendSearchAdapter);
					    mEditTextSearch.requestFocus();
					    mContactListView.setisRefreshable(false);
					}
					// Every change re-runs all provider queries on the main thread, then asks for
					// focus back 100 ms later through GET_SEARCH_FOCUS.
					startSearchAllFriend();
					mHandler.sendEmptyMessageDelayed(GET_SEARCH_FOCUS, 100);
				}
			}
		});
		// Created on the thread running onCreate, so every message is handled on the main thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_SEARCH_FOCUS:
					setSearchContactList();
					break;
				
				// setText fires the text watcher, so a recognized phrase starts a search just like
				// typed text.
				case AUDIO_TO_TEXT_FINISH:
					final String result;
					if (null != msg.obj) {
						result = (String) msg.obj;
					} else {
						result = null;
					}

					mEditTextSearch.setText(result);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				case fFastLetterToastIndex:
					mTextViewToastIndex.setVisibility(View.GONE);

					break;
				case UPDATE_CONTACTS_SHOW:
					updateShowContactList();
					break;
				}
			}
		};

		// Shows the touched letter in a bubble while the finger is down and scrolls the list to
		// the first row of that letter.
		mFastLetterIndexView
				.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

					@SuppressWarnings("resource")
					@Override
					public void onTouchLetter(MotionEvent event, int index,
							String letter) {
						BehaviorTally.recordTrace(160050019);
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Cancels a pending hide so the bubble stays up while the finger is
							// down.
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
						default:
							break;
						}

						if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
							mTextViewToastIndex.setText(letter);
						}

						// Skips the jump while the list has at most one child view.
						if (1 < mContactListView.getChildCount()) {
							// Index 0 is the top entry of the index bar and goes to the very top,
							// where the search box is.
							if (index == 0) {
								mContactListView.setSelection(0);
								mEditTextSearch.requestFocus();
							} else {
								String charMobileNo = Account2.getMobileNo();
								if (TextUtils.isEmpty(charMobileNo)) {
									Account2.loadAccountFromDb();
									charMobileNo = Account2.getMobileNo();
								}
								
								// With search text, each character is followed by "%", so "ab"
								// gives the pattern '%a%b%', matching sort_key, phone or name
								// containing a and then b.
								String strSearch = mEditTextSearch.getText()
										.toString();
								String phoneNumSelection = null;
								if (!TextUtils.isEmpty(strSearch)) {
									char[] charsText = strSearch.toCharArray();
									StringBuffer buf = new StringBuffer();
									int i = 0;
									for (int len = charsText.length; i < len; i++) {
										buf.append(new StringBuilder()
												.append(charsText[i])
												.append("%").toString());
									}
									// 单引号转义，避免破坏 SQL 语句
									String searchStr = buf.toString().replace("'", "''");

									phoneNumSelection = "sort_key" + " LIKE "
											+ "'%" + searchStr + "'" + " or "
											+ "phone" + " LIKE " + "'%"
											+ searchStr + "'" + " or "
											+ "name" + " LIKE " + "'%"
											+ searchStr + "'" + " ";
								}

								int eqPosition = -1;

								// For "#", the jump position is the count of rows whose sort_key
								// starts at or below 'z' with special_characters=0, under the same
								// filters as the list.
								if (letter.equals("#")) {

									StringBuffer otherLetterSelection = new StringBuffer();
									otherLetterSelection
											.append("name <> '' AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0");
									if (isSelectContacat) {
										otherLetterSelection
												.append(" AND isfriend=0");
									}
									if (!TextUtils.isEmpty(charMobileNo)) {
										otherLetterSelection
												.append(" AND phone <> "
														+ charMobileNo);
									}
									if (!TextUtils
											.isEmpty(phoneNumSelection)) {
										otherLetterSelection
												.append(" AND ( "
														+ phoneNumSelection
														+ " )");

									}
									Cursor otherCursor = null;
									try {
										otherCursor = getContentResolver()
												.query(
														ProviderUris.systemContactUri,
														null,
														otherLetterSelection
																.toString(),
														null,
														"{contact_id,phone}");

										if (otherCursor != null
												&& otherCursor.getCount() > 0) {
											eqPosition = otherCursor.getCount();
										}

										if (otherCursor != null) {
											otherCursor.close();
										}
									} catch (Exception e) {
										if (otherCursor != null) {
											otherCursor.close();
										}
									} finally {
										if (otherCursor != null) {
											otherCursor.close();
										}
									}

								} else {

									// For a letter, rows under that letter are checked first; the
									// count of rows whose first sort_key character is smaller then
									// gives the index of the letter's first row, e.g. 12 rows
									// under a and b put "c" at header count plus 12.
									StringBuffer letterSelection = new StringBuffer();
									letterSelection
											.append("name <> '' AND LOWER(SUBSTR(sort_key,1,1)) =?");
									if (isSelectContacat) {
										letterSelection
												.append(" AND isfriend=0");
									}
									if (!TextUtils.isEmpty(charMobileNo)) {
										letterSelection
												.append(" AND phone <> "
														+ charMobileNo);
									}
									if (!TextUtils
											.isEmpty(phoneNumSelection)) {
										letterSelection
												.append(" AND ( "
														+ phoneNumSelection
														+ " )");

									}
									// Lower-cased because both selections compare
									// LOWER(SUBSTR(sort_key,1,1)) with the bound argument.
									String letterSelectionArgs[] = { letter
											.toLowerCase() };
									StringBuffer gtSelection = new StringBuffer(
											"name <> '' AND LOWER(SUBSTR(sort_key,1,1))<? AND  special_characters=0");

									Cursor letterCursor = null;
									Cursor gtCursor = null;
									try {

										letterCursor = getContentResolver()
												.query(
														ProviderUris.systemContactUri,
														null,
														letterSelection
																.toString(),
														letterSelectionArgs,
														"{contact_id,phone}");
										if (letterCursor != null) {
											if (letterCursor.getCount() > 0) {
												if (isSelectContacat) {
													gtSelection
															.append(" AND isfriend=0");
												}
												if (!TextUtils
														.isEmpty(charMobileNo)) {
													gtSelection
															.append(" AND phone <> "
																	+ charMobileNo);
												}
												if (!TextUtils
														.isEmpty(phoneNumSelection)) {
													gtSelection
															.append(" AND ( "
																	+ phoneNumSelection
																	+ " )");

												}
												// The same single argument binds the one placeholder
												// in gtSelection.
												gtCursor = getContentResolver()
														.query(
																ProviderUris.systemContactUri,
																null,
																gtSelection
																		.toString(),
																letterSelectionArgs,
																"{contact_id,phone}");

											} else {
												// With no rows under the touched letter the list is
												// left where it is.
												return;
											}

											if (gtCursor != null
													&& gtCursor.getCount() >= 0) {
												eqPosition = gtCursor.getCount();
											}
											if (gtCursor != null) {
												gtCursor.close();
											}
											if (letterCursor != null) {
												letterCursor.close();
											}
										}
									} catch (Exception e) {
										if (letterCursor != null) {
											letterCursor.close();
										}
										if (gtCursor != null) {
											gtCursor.close();
										}
									} finally {
										if (gtCursor != null) {
											gtCursor.close();
										}
										if (letterCursor != null) {
											letterCursor.close();
										}
									}
								}

								// eqPosition stays -1 when no count was obtained, and then the
								// list does not move.
								if (-1 != eqPosition) {
									mContactListView
											.setSelection(mContactListView
													.getHeaderViewsCount()
													+ eqPosition);
								}
							}
						}
					}
				});
		// Opens backup and restore with the user's carrier from the user table.
		mHeaderViewBackupRecovery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemContactActivity.this, ContactBackupRecoveryActivity.class);
				intent.putExtra("ACCOUNT_TYPE", getCurrentUseInfo());
				startActivity(intent);
				BehaviorTally.recordTrace(160050001);
			}
		});
		// Loads what the provider holds and asks for a sync; the false second argument is sent on
		// as the non-forced flag.
		initData(true, false);
		setWhetherUnregisterBaseReceiver(false);
	}

	/** 注册企业组织变更广播接收器 */
	private void registerEnterpriseChangedReceiver() {
		// Any of the three enterprise actions rebuilds the company rows from OrgDeptCache.
		mEnterpriseChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if ("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist".equals(action)
						|| "cn.com.prinofen.logic.enterpriselogic.action_getorgaddressinfo"
								.equals(action)
						|| "cn.com.prinofen.logic.enterpriselogic.action_getorgstructure"
								.equals(action)) {
					initCompany();
				}
			}
		};
		final IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist");
		filter.addAction("cn.com.prinofen.logic.enterpriselogic.action_getorgaddressinfo");
		filter.addAction("cn.com.prinofen.logic.enterpriselogic.action_getorgstructure");
		// Called from onResume only while mEnterpriseChangedReceiver is null, so one receiver
		// lives until onDestroy.
		AppReceivers.register(this, mEnterpriseChangedReceiver, filter);
	}

	/**
	 * Refills mQueryAllList in section order: friends, phone contacts (only when the address book
	 * is opened), enterprise members, discussion groups, groups, public platform. An empty result
	 * shows the footer with the no-result image and the set button hidden; a non-empty one removes
	 * the footer.
	 */
	private synchronized void startSearchAllFriend() {
		mQueryAllList.clear();
		getFriendContent();
		if ("1".equals(PrinofenConfig.UserShareStore.getString(
				"IS_SYSTEM_CONTACT_OPENED"
						+ Account2.getUserId(), "0"))) {
			getNativeContact();
		}
		getEnterpriceMembers();
		getDiscussGroupContent();
		getGroupContent();
		getPublicFriend();
		// The footer flag on the list view tracks whether mFooterView is attached, so it is added
		// or removed at most once.
		if (mQueryAllList.size() <= 0) {
			if (!mContactListView.getFooterTag()) {
				PrinofenLog
						.log("wht", "startSearchAllFriend addFooterView  1 ");
				btnSet.setVisibility(View.GONE);
				mFooterImage.setImageResource(R.drawable.nosearch_contact_tip);
				mContactListView
				.addFooterView(mFooterView);
				mContactListView.setFooterTag(true);
			} else {
				PrinofenLog
						.log("wht", "startSearchAllFriend addFooterView  2 ");
				btnSet.setVisibility(View.GONE);
				mFooterImage.setImageResource(R.drawable.nosearch_contact_tip);
				
			}

		} else {
			if (mContactListView.getFooterTag()) {
				PrinofenLog
						.log("wht",
								"startSearchAllFriend removeFooterView  1 ");
				mContactListView.removeFooterView(mFooterView);
				mContactListView.setFooterTag(false);
			}
		}
		friendSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends enterprise members that match the search text and belong to the signed-in user; an
	 * empty search adds nothing, unlike the other getters, which would list every row. A failure
	 * part way keeps the rows already added.
	 */
	public void getEnterpriceMembers() {
		String where = null;
		String strSearch = mEditTextSearch.getText().toString().trim();
		if (TextUtils.isEmpty(strSearch)) {
			return;
		}
		where = SearchSortUtil.buildSearchCondition(strSearch, null, "sort_key",
				"name", "mobile_no");
		where += (" and " + "ower_id = " + Account2.getUserId());
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(ProviderUris.enterpriseContactUri, null,
					where, null, null);
			if (mCursor == null) {
				return;
			}
			while (mCursor.moveToNext()) {
				FriendInfo info = new FriendInfo();
				final String name = mCursor.getString(mCursor
						.getColumnIndex("name"));
				int userid = mCursor.getInt(mCursor
						.getColumnIndex("contact_id"));
				final String deptid = mCursor.getString(mCursor
						.getColumnIndex("dept_id"));
				String orgId = mCursor.getString(mCursor
						.getColumnIndex("enterprise_id"));
				final String mobile = mCursor.getString(mCursor
						.getColumnIndex("mobile_no"));
				final String uri = mCursor.getString(mCursor
						.getColumnIndex("uri"));

				String user_id = mCursor.getString(mCursor
						.getColumnIndex("user_id"));
				String carrier = mCursor.getString(mCursor
						.getColumnIndex("carrier"));
				info.setName(name);
				info.setMobileNo(mobile);
				// Flag "5" sends taps on these rows to the enterprise branch of mOnClickListener.
				info.setFriendFlag("5");
				info.setUserId(userid);
				info.setDeptId(deptid);
				info.setOrgId(orgId);
				info.setUri(uri);
				// A non-empty user_id column replaces the contact_id set just above; a non-numeric
				// value throws and ends the loop.
				if (!TextUtils.isEmpty(user_id)) {
					info.setUserId(Integer.parseInt(user_id));
				}
				info.setCarrier(carrier);
				mQueryAllList.add(info);
			}
			if (mCursor == null) {
				return;
			}
			mCursor.close();
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}

	/**
	 * Clears mQueryAllList and adds friends whose contact_status is 1; with an empty search the
	 * selection is null and every row is read. The first kept row carries the section header.
	 */
	private void getFriendContent() {
		String where = null;
		String strSearch = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(strSearch)) {
			where = SearchSortUtil.buildSearchCondition(strSearch, null, "sort_key",
					"mobile_no", "sid", "nick_name", "local_name");
			where += (" and " + "basic_service_status= 1");
		}
		PrinofenLog.log("zheng", "searchSelection=" + where);

		Cursor mCursor = null;
		int groupId = 0;
		mQueryAllList.clear();

		try {
			mCursor = getContentResolver()
					.query(ProviderUris.contactUri, null, where, null,
							"special_characters , substr(sort_key,1,1) , is_top ,sort_key");
			if (mCursor == null || !mCursor.moveToFirst()) {
				return;
			}
			int otherFlag = 0;

			do {
				int status = mCursor.getInt(mCursor
						.getColumnIndex("contact_status"));
				if (status == 1) {
					FriendInfo info = new FriendInfo();
					int userId = mCursor.getInt(mCursor
							.getColumnIndex("user_id"));
					final String sid = mCursor.getString(mCursor
							.getColumnIndex("sid"));
					final String name = mCursor.getString(mCursor
							.getColumnIndex("local_name"));
					final String nickName = mCursor.getString(mCursor
							.getColumnIndex("nick_name"));
					final String impresa = mCursor.getString(mCursor
							.getColumnIndex("impresa"));
					final String mobile = mCursor.getString(mCursor
							.getColumnIndex("mobile_no"));
					final String uri = mCursor.getString(mCursor
							.getColumnIndex("uri"));
					final String crc = mCursor.getString(mCursor
							.getColumnIndex("portrait_crc"));
					String carrier = mCursor.getString(mCursor
							.getColumnIndex("carrier"));
					groupId = 0;
					// getColumnIndex returns -1 when the column is absent, so groupId then stays
					// 0.
					int index = mCursor.getColumnIndex("group_id");
					if (index > -1) {
						groupId = mCursor.getInt(index);
					}
					info.setName(name);
					info.setNickName(nickName);
					info.setSid(sid);
					info.setUserId(userId);
					info.setMobileNo(mobile);
					info.setImpresa(impresa);
					info.setImageUrl(uri);
					info.setIsFriend(null);
					info.setFriendFlag("0");
					info.setContactStatus(status);
					info.setGroupId(groupId);
					info.setCrc(crc);
					info.setCarrier(carrier);
					// Only the first row added by this getter starts its section; later rows get
					// header flag 0.
					if (otherFlag == 0) {
						otherFlag = 1;
						info.setHeaderFlag(1);
						info.setHeaderName(getString(R.string.mis_fection_friend));
					} else {
						info.setHeaderFlag(0);
					}
					mQueryAllList.add(info);
				}
			} while (mCursor.moveToNext());

			if (mCursor == null) {
				return;
			}
			mCursor.close();
			mCursor = null;

		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * Appends phone address book rows matching the search text, leaving out the user's own number;
	 * flag "1" marks them, and the portrait crc is stored as the image URL.
	 */
	private void getNativeContact() {
		String strSearch = mEditTextSearch.getText().toString().trim();

		String phoneNumSelection = null;
		if (!TextUtils.isEmpty(strSearch)) {

			phoneNumSelection = SearchSortUtil.buildSearchCondition(strSearch, null,
					"sort_key", "phone", "name");
			String mobileNo = Account2.getMobileNo();
			// An empty mobile number makes the account reload from the database before it is used
			// in the filter.
			if (TextUtils.isEmpty(mobileNo)) {
				Account2.loadAccountFromDb();
				mobileNo = Account2.getMobileNo();
			}
			if (!TextUtils.isEmpty(mobileNo)) {
				phoneNumSelection += " and phone <> " + mobileNo;
			}
		}
		Cursor mCursor = null;
		int otherFlag = 0;
		try {
			mCursor = getContentResolver().query(ProviderUris.systemContactUri, null,
					phoneNumSelection, null, "{contact_id,phone}");
			if (mCursor == null || !mCursor.moveToFirst()) {
				return;
			}
			do {
				FriendInfo info = new FriendInfo();
				final String name = mCursor.getString(mCursor
						.getColumnIndex("name"));
				final String phone = mCursor.getString(mCursor
						.getColumnIndex("phone"));
				int isCMCC = mCursor.getInt(mCursor.getColumnIndex("iscmcc"));
				int subPrinofen = mCursor.getInt(mCursor
						.getColumnIndex("sub_prinofen"));
				String _user_id = mCursor.getString(mCursor
						.getColumnIndex("user_id"));
				final String isFriend = mCursor.getString(mCursor
						.getColumnIndex("isfriend"));
				final String sid = mCursor.getString(mCursor
						.getColumnIndex("sid"));
				final String crc = mCursor.getString(mCursor.getColumnIndex(
						"portrait_crc"));
				String carrier = mCursor.getString(mCursor
						.getColumnIndex("carrier"));
				int user_id = 0;
				// A null user_id column becomes 0; a non-numeric one throws and ends the loop.
				if (_user_id != null) {
					user_id = Integer.parseInt(_user_id);
				}
				info.setName(name);
				info.setSid(sid);
				info.setNickName(null);
				info.setUserId(user_id);
				info.setMobileNo(phone);
				info.setImpresa(null);
				info.setImageUrl(crc);
				info.setIsFriend(isFriend);
				info.setFriendFlag("1");
				info.setContactStatus(0);
				info.setGroupId(0);
				info.setIsCMCC(isCMCC);
				info.setSub_Prinofen(subPrinofen);
				info.setCarrier(carrier);
				if (otherFlag == 0) {
					otherFlag = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_contacts));
				} else {
					info.setHeaderFlag(0);
				}
				mQueryAllList.add(info);
			} while (mCursor.moveToNext());

			if (mCursor == null) {
				return;
			}
			mCursor.close();
			mCursor = null;
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/***
	 * 获取公众平台搜索记录
	 * 
	 */
	private void getPublicFriend() {
		String selction = null;
		String strSearch = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(strSearch)) {
			selction = SearchSortUtil.buildSearchCondition(strSearch, null, "sort_key",
					"mobile_no", "open_sid", "nick_name", "local_name");
			selction += " and is_friend = 'true' ";
		}
		Cursor mCursor = null;
		// Ordered by the first sort_key character, then the full sort_key.
		String sorOrder = "substr(sort_key,1,1) ,sort_key";
		int otherFlag = 0;
		// Runs before the try block, so a failing query propagates to startSearchAllFriend instead
		// of being swallowed.
		mCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null,
				selction, null, sorOrder);
		try {
			if (mCursor == null || !mCursor.moveToFirst()) {
				return;
			}

			do {
				FriendInfo info = new FriendInfo();
				final int user_id = mCursor.getInt(mCursor
						.getColumnIndex("user_id"));
				String nickName = mCursor.getString(mCursor
						.getColumnIndex("local_name"));
				// The local name wins; the nick name is the fallback when it is empty.
				if (TextUtils.isEmpty(nickName)) {
					nickName = mCursor.getString(mCursor
							.getColumnIndex("nick_name"));
				}
				final String uri = mCursor.getString(mCursor
						.getColumnIndex("uri"));
				final String crc = mCursor.getString(mCursor.getColumnIndex(
						"portrait_crc"));
				int open_sid = mCursor.getInt(mCursor
						.getColumnIndex("open_sid"));
				int type = mCursor.getInt(mCursor.getColumnIndex("_type"));
				info.setName(nickName);
				info.setSid(String.valueOf(open_sid));
				info.setNickName(null);
				info.setUserId(user_id);
				info.setMobileNo(null);
				info.setImpresa(null);
				info.setImageUrl(uri);
				info.setCrc(crc);
				info.setIsFriend(null);
				// Flag "4" marks public platform rows; open_sid is kept as the sid string.
				info.setFriendFlag("4");
				info.setContactStatus(0);
				info.setGroupId(0);
				info.setType(type);
				if (otherFlag == 0) {
					otherFlag = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_public_friend));
				} else {
					info.setHeaderFlag(0);
				}
				mQueryAllList.add(info);
			} while (mCursor.moveToNext());

		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * Appends discussion groups whose name matches the search text, with flag "2", group id -1 and
	 * status -1, since the projection has no such columns.
	 */
	public void getDiscussGroupContent() {
		String sortOrder = "substr(sort_key,1,1) ,sort_key";
		String dGroupProjection[] = { "group_name", "group_uri", "_id",
				"sort_key" };
		String selectionDgroup = null;
		String strSearch = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(strSearch)) {
			selectionDgroup = SearchSortUtil.buildSearchCondition(strSearch, null, "sort_key",
					"group_name");
		}
		Cursor dGroupCursor = null;
		int otherFlag = 0;
		try {
			dGroupCursor = getContentResolver().query(ProviderUris.dgroupUri,
					dGroupProjection, selectionDgroup, null, sortOrder);
			if (dGroupCursor == null || !dGroupCursor.moveToFirst())
				return;
			do {
				FriendInfo info = new FriendInfo();
				info.setGroupUri(dGroupCursor.getString(dGroupCursor
						.getColumnIndex("group_uri")));
				info.setGroupName(dGroupCursor.getString(dGroupCursor
						.getColumnIndex("group_name")));
				info.setGroupId(-1);
				info.setGroupVersion(null);
				info.setStatus(-1);
				info.setFriendFlag("2");
				if (otherFlag == 0) {
					otherFlag = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_discusss_group));
				} else {
					info.setHeaderFlag(0);
				}
				mQueryAllList.add(info);
			} while (dGroupCursor.moveToNext());
			if (dGroupCursor == null) {
				return;
			}
			dGroupCursor.close();
		} catch (Exception e) {
		} finally {
			if (dGroupCursor != null) {
				dGroupCursor.close();
			}
		}
	}

	/**
	 * Appends groups, always leaving out identity 5 and rows with an empty group_id, with or
	 * without search text; flag "3" marks them.
	 */
	private void getGroupContent() {
		String groupProjection[] = { "_id", "name",
				"identity", "msg_receive_policy",
				"uri", "name", "version",
				"group_id", "sort_key", "portrait_crc" };
		String sortOrder = "substr(sort_key,1,1) ,sort_key";

		String pGroupSelection = null;
		String strSearch = mEditTextSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(strSearch)) {
			pGroupSelection = SearchSortUtil.buildSearchCondition(strSearch, null, "sort_key",
					"name");
			pGroupSelection += " and identity <> 5 and group_id <> ''";
		} else {
			pGroupSelection = "identity <> 5 and group_id <> ''";
		}
		Cursor mGroupCurcor = null;
		int otherFlag = 0;
		try {
			mGroupCurcor = getContentResolver().query(ProviderUris.pgGroupUri,
					groupProjection, pGroupSelection, null, sortOrder);
			if (mGroupCurcor == null || !mGroupCurcor.moveToFirst())
				return;
			do {
				FriendInfo info = new FriendInfo();
				info.setGroupUri(mGroupCurcor.getString(mGroupCurcor
						.getColumnIndex("uri")));
				info.setCrc(mGroupCurcor.getString(mGroupCurcor
						.getColumnIndex("portrait_crc")));
				info.setGroupName(mGroupCurcor.getString(mGroupCurcor
						.getColumnIndex("name")));

				info.setGroupId(mGroupCurcor.getInt(mGroupCurcor
						.getColumnIndex("group_id")));
				info.setGroupVersion(mGroupCurcor.getString(mGroupCurcor
						.getColumnIndex("version")));
				info.setStatus(mGroupCurcor.getInt(mGroupCurcor
						.getColumnIndex("identity")));
				info.setReceivePolicy(mGroupCurcor.getInt(mGroupCurcor
						.getColumnIndex("msg_receive_policy")));
				info.setFriendFlag("3");
				if (otherFlag == 0) {
					otherFlag = 1;
					info.setHeaderFlag(1);
					info.setHeaderName(getString(R.string.mis_pgroup));
				} else {
					info.setHeaderFlag(0);
				}
				mQueryAllList.add(info);
			} while (mGroupCurcor.moveToNext());
			if (mGroupCurcor == null) {
				return;
			}
			mGroupCurcor.close();
		} catch (Exception e) {
		} finally {
			if (mGroupCurcor != null) {
				mGroupCurcor.close();
			}
		}
	}

	/**
	 * Reads the carrier of the signed-in user's row by id; returns null when there is no row or
	 * the query fails.
	 */
	public String getCurrentUseInfo() {
		String carrier = null;
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.userUri,
							Long.valueOf(PrinofenConfig.getUserId()).longValue()),
					new String[] { "carrier" }, null, null, null);
			if (mCursor == null || !mCursor.moveToFirst()) {
				return carrier;
			}
			carrier = mCursor.getString(mCursor
					.getColumnIndex("carrier"));
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}
		return carrier;
	}

	/**
	 * Reads carrier_status of the signed-in user; a missing row or a failure gives 1, which
	 * startMessageCenter treats as not allowed.
	 */
	public int getCurrentUserInfoState() {
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver()
					.query(ProviderUris.userUri,
							new String[] { "carrier_status" }, "_id=?",
							new String[] { "" + PrinofenConfig.getUserId() }, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				return mCursor.getInt(mCursor
						.getColumnIndex("carrier_status"));
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return 1;
	}

	/**
	 * Builds the list header (search box, company rows, phone label) and the footer, and wires
	 * their buttons.
	 */
	private void initView() {
		mContactListView = (PinnedHeaderListViewOne) findViewById(R.id.pinnedheaderlistview_contact);
		mContactListView.setTouchSlop(ViewConfiguration.get(this).getScaledTouchSlop());
		mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
		mHeaderView = getLayoutInflater().inflate(R.layout.widget_system_contact_header_view, null);
		mFooterView = getLayoutInflater().inflate(R.layout.widget_system_contact_footer_view,null);
		mSearchEmptyFooterView = getLayoutInflater().inflate(R.layout.widget_system_contact_search_empty_view, null);
		// btnSet and mFooterImage belong to the footer, whose image and button are switched
		// between the open prompt and the no-result tip.
		btnSet = (Button) mFooterView.findViewById(R.id.btn_set_contact);
		mFooterImage = (ImageView)mFooterView.findViewById(R.id.imageview_systemcontact_emptyview);
		btnSet.setOnClickListener(this);
		
		mCompanyContactViewContainer = (LinearLayout) mHeaderView
				.findViewById(R.id.item_header_company_contact_layout);
		mCompanyContactsView = mHeaderView
				.findViewById(R.id.item_header_company_header_id);

		mPhoneContactsText = (TextView) mHeaderView
				.findViewById(R.id.item_header_phone_contact_text);
		View mHeaderViewSearch = mHeaderView
				.findViewById(R.id.item_header_view_search);
		mEditTextSearch = (EditText) mHeaderViewSearch
				.findViewById(R.id.edittext_search);
		mButtonClearSearch = (Button) mHeaderViewSearch
				.findViewById(R.id.button_clear_search);
		
		mAudioSearch = (ImageView) mHeaderViewSearch
				.findViewById(R.id.imageview_audio_search);
		
		mEditTextSearch.setHint(R.string.hint_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		// The header is added before setAdapter, since ListView on older platform versions rejects
		// headers added after an adapter is set.
		mContactListView.addHeaderView(mHeaderView);
		mContactListView.setAdapter(mContactAdapter);
		progressDialog_waitting = new ProgressDialogF(this);
		progressDialog_waitting.setMessage(R.string.progress_loading_waiting);
		initSetContactTip();

		initPrinofenCallDialog();
		
	}

	/** 根据相应配置项显示相应弹窗 */
	private void initPrinofenCallDialog() {
		if (prinofenCallConfigValue
				.equals("0")) {
			final boolean isShowedFectionCallOfflineDialog = PrinofenConfig.UserShareStore
					.getBoolean3(
							"IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG",
							false);
			// The flag is written right after showing, so the dialog appears once per user store.
			if (!isShowedFectionCallOfflineDialog) {
				VoipCallDialogs.showVoipCallDialog(this);
				PrinofenConfig.UserShareStore.putBoolean(
						"IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", true);
			}
		}
	}

	/**
	 * Posted 100 ms after each search edit; takes focus back for the box while searching if the
	 * list took it.
	 */
	public void setSearchContactList() {
		if (mEditTextSearch.getText().length() != 0) {
			if (isSearching && !mEditTextSearch.isFocused()) {
				mEditTextSearch.setFocusable(true);
				mEditTextSearch.setFocusableInTouchMode(true);
				mEditTextSearch.requestFocus();
			}
		}
	}
	
	/**
	 * isSync true loads the cached list and then syncs; indicator is passed on as the sync's force
	 * flag.
	 */
	@SuppressWarnings("resource")
	private void initData(boolean isSync, boolean indicator) {
		isExpandable = !isSync;
		// Opened: drop the open-prompt footer and show the index. Not opened: show the footer,
		// hide the index and, outside select mode, clear the adapter and stop; select mode goes on
		// loading.
		if ("1".equals(PrinofenConfig.UserShareStore.getString(
				"IS_SYSTEM_CONTACT_OPENED"
						+ Account2.getUserId(), "0"))) {
			if (mContactListView.getFooterTag()) {
				PrinofenLog.log("wht", "initdata removeFooterView  1 ");
				mContactListView.removeFooterView(mFooterView);
				mContactListView.invalidate();
				mContactListView.setFooterTag(false);
				mFastLetterIndexView.setVisibility(View.VISIBLE);
			}
			PrinofenLog.log("wht", "initData    1    ");
		} else {
			PrinofenLog.log("wht", "initData   2   ");
			if (!mContactListView.getFooterTag()) {
				PrinofenLog.log("wht", "initData  addFooterView 1 ");
				mFooterImage.setImageResource(R.drawable.system_contact_open_tip_blue);
				btnSet.setVisibility(View.VISIBLE);
				mContactListView.addFooterView(mFooterView);
				mContactListView.setFooterTag(true);
			}
			mFastLetterIndexView.setVisibility(View.GONE);
			if (!isSelectContacat) {
				PrinofenLog.log("wht", "initData    3    ");
				if (!mContactListView.getFooterTag()) {
					PrinofenLog.log("wht", "initData  addFooterView 2 ");
					mFooterImage.setImageResource(R.drawable.system_contact_open_tip_blue);
					btnSet.setVisibility(View.VISIBLE);
					mContactListView.addFooterView(mFooterView);
					mContactListView.setFooterTag(true);
				}
				mContactListView.setAdapter(null);
				return;
			}
		}
		updateShowContactList();

		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(ProviderUris.systemContactUri, null, null,
					null, null);
			// An empty provider table triggers a sync with the progress dialog; the list is built
			// in the sync callback.
			if (mCursor == null || mCursor.getCount() < 1) {
				PrinofenLog.log("wht", "initData    4    ");
				syncContact(true, indicator);
				return;
			}
			// With rows present the list is built at once; isSync only adds a background sync
			// without the dialog.
			if (isSync) {
				PrinofenLog.log("wht", "initData   5    ");
				initContactList(false);
				syncContact(false, indicator);
			} else {
				PrinofenLog.log("wht", "initData   6    ");
				initContactList(false);
			}
			if (mCursor == null) {
				return;
			}
			mCursor.close();
			mCursor = null;
		} catch (Exception e) {
		} finally {
			PrinofenLog.log("wht", "initData   7    ");
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * In search mode the footer is added only when it is missing and the search adapter has no
	 * rows; outside search an empty list hides the letter index.
	 */
	public void setContactEmptyView(boolean isEmpty, boolean indicator) {
		if (isSearchNow()) {
			if (!mContactListView.getFooterTag()
					&& friendSearchAdapter.getCount() <= 0) {
				PrinofenLog.log("wht", "setContactEmptyView addFooterView  1 \u3000  query size = " +  mQueryAllList.size());
				mFooterImage.setImageResource(R.drawable.system_contact_open_tip_blue);
				btnSet.setVisibility(View.VISIBLE);
				mContactListView.addFooterView(mFooterView);
				mContactListView.setFooterTag(true);
			}
		} else {
			if (isEmpty) {
				if (!mContactListView.getFooterTag()) {
					PrinofenLog.log("wht", "setContactEmptyView addFooterView  2  ");
				}
				mFastLetterIndexView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True exactly when the search box holds any text.
	 */
	private boolean isSearchNow() {
		String keyword = mEditTextSearch.getText().toString();
		return !TextUtils.isEmpty(keyword) || !keyword.equals("");
	}

	/**
	 * With a stored group flag the title switches to the group chooser; otherwise it falls back to
	 * the plain title.
	 */
	private void setContactOpenTitle() {
		hasgroup = mSharedPreferences.getBoolean("systemcontact_hasgroup",
				false);
		if (hasgroup) {
			search_text.setText(R.string.public_search);
			search_text.setVisibility(View.GONE);
			choose_layout.setVisibility(View.VISIBLE);
		} else {
			setContactCloseTitle();
		}
	}

	private void setContactCloseTitle() {
		search_text.setText(R.string.title_address);
		search_text.setVisibility(View.VISIBLE);
	}

	/**
	 * Searching shows the search title; otherwise the chooser or plain title, by hasgroup.
	 */
	private void updateSearchTitle() {
		if (isSearching) {
			search_text.setText(R.string.public_search);
			search_text.setVisibility(View.VISIBLE);
		} else {
			if (hasgroup) {
				search_text.setVisibility(View.GONE);

				choose_layout.setVisibility(View.VISIBLE);
			} else {
				search_text.setText(R.string.title_address);
				search_text.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Inflates the custom title into the middle of the title bar, hides the chooser and puts the
	 * backup button into the window title.
	 */
	private void initTileView() {
		mTitleTextView.setVisibility(View.GONE);
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.linearlayout_middle);
		View mContactShowView = getLayoutInflater().inflate(R.layout.title_contact_show, mLayout);
		View mLayoutTop = mContactShowView.findViewById(R.id.choose_layout);
		mLayoutTop.setVisibility(View.GONE);
		search_text = (TextView) mContactShowView
				.findViewById(R.id.search_text);
		setContactCloseTitle();
		mTitleViewLeft.setVisibility(View.INVISIBLE);
		View markView = LayoutInflater.from(mContext).inflate(R.layout.button_contact_mark, null);
		mHeaderViewBackupRecovery = (ImageButton)markView.findViewById(R.id.id_contact_mark);
		mHeaderViewBackupRecovery.setBackgroundResource(R.drawable.systemcontact_backup_drawable);
		requestWindowTitle(true, markView);
	}

	@Override
	protected void onResume() {
		// Company rows are rebuilt on each resume so they follow changes in the organization
		// cache.
		initCompany();
		
		if (mEditTextSearch.getText().length() == 0 && null != mEditTextSearch) {
			// An empty box loses focus on resume so the keyboard stays hidden.
			mEditTextSearch.setSelected(false);
			mEditTextSearch.clearFocus();
			if (isSearchNow()) {
				mEditTextSearch.setText("");
			}
		}
		super.onResume();
		// The filter is built once and kept for the life of the activity.
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter
					.addAction("cn.com.prinofen.logic.UserLogic.system_contact_group");
            intentFilter.addAction("cn.com.prinofen.logic.UserLogic.ACTION_ADDRESS_BACKUP_MESSAGE");
            intentFilter.addAction("SystemContact.Broadcast.Action");
		}
		// The receiver and filter are built and registered once, and stay registered until destroy.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("cn.com.prinofen.logic.UserLogic.system_contact_group"
							.equals(action)) {
						// Writes the current in-memory hasgroup back to the preference, then
						// refreshes the list when no search is active.
						SharedPreferences.Editor mEditor = getSharedPreferences(
								"cn.com.prinofen.logic.UserLogic.system_contact_group",
								Context.MODE_PRIVATE).edit();
						mEditor.putBoolean("systemcontact_hasgroup", hasgroup);
						mEditor.apply();
						if (!isSearching) {
							mHandler.sendEmptyMessage(UPDATE_CONTACTS_SHOW);
						}
					} else if("cn.com.prinofen.logic.UserLogic.ACTION_ADDRESS_BACKUP_MESSAGE".equals(action)){
					    // Backup result toasts appear only while this activity is the current one;
					    // type 2 carries the counts, and sub-type 1 means backup and 2 restore.
					    if(mContext.equals(App.getInstance().getCurrentActivity())){
					    	int type=Integer.valueOf(intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_TYPE"));
					    	if(type==2){
							    String typeString=intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.TYPE_DOWN_UP");
								String add=intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_ADD_CONTACT_NUMBER");
								String update = intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_UPDATE_CONTACT_NUMBER");
								String delete = intent.getStringExtra("cn.com.prinofen.logic.ContactLogic.EXTRA_DELETE_CONTACT_NUMBER");
								String message;
								switch(Integer.valueOf(typeString)){
								case 1:
									message=getString(R.string.backup_contact_success_message, add,update,delete);
									DialogToasts.makeToast(mContext, message, Toast.LENGTH_SHORT).show();
									break;
								case 2:
									message=getString(R.string.recovery_contact_success_message, add,update,delete);
									DialogToasts.makeToast(mContext, message, Toast.LENGTH_SHORT).show();
									break;
								default:
								break;
								}
					     	}
					    }
                    } else if ("SystemContact.Broadcast.Action".equals(action)) {
                        // 接收系统通讯录开通状态
                        boolean isOpen = intent.getBooleanExtra("open", false);
                        // The broadcast's open flag is passed as isSync, so opening loads and
                        // syncs while closing shows the prompt footer.
                        initData(isOpen, true);
                    }
				}
	
			};
			AppReceivers.register(this, mReceiver, intentFilter);
		}
		if (null == mEnterpriseChangedReceiver) {
			registerEnterpriseChangedReceiver();
		}
		if (DebugLog.enabled)
			DebugLog.log("SystemContactActivity-->onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The guide popup is dismissed and dropped so it never outlives the visible window.
		if (guidePopupWindow != null) {
			guidePopupWindow.dismiss();
			guidePopupWindow = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is released before the base class tears down, and the receivers are
		// unregistered afterwards.
		if (null != mContactAdapter) {
			mContactAdapter.destory();
		}
		if (null != mContactAdapter) {
			mContactAdapter.closeCursor();
		}
		super.onDestroy();
		if (DebugLog.enabled)
			DebugLog.log("SystemContactActivity-->onDestroy");

        if (null != mEnterpriseChangedReceiver) {
            unregisterReceiver(mEnterpriseChangedReceiver);
            mEnterpriseChangedReceiver = null;
        }
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear_search:
			BehaviorTally.recordTrace(160040102);
			BehaviorTally
					.recordTrace(160040104);
			// Emptying the text fires the watcher, which leaves search mode and restores the main
			// adapter.
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.hint_search);
			
			mAudioSearch.setVisibility(View.VISIBLE);

			updateShowContactList(true);
			mEditTextSearch.clearFocus();
			mEditTextSearch.setFocusable(false);
			mEditTextSearch.setFocusableInTouchMode(false);
			NetworkUtil.hideKeyboard(SystemContactActivity.this, null);
			break;

		case R.id.imageview_audio_search: {
		    BehaviorTally.recordTrace(160050021);
		    // Speech search needs the network; the recognized text returns through
		    // onActivityResult.
		    if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
			Intent intent = new Intent(this,AudioToTextDialogActivity.class);
            startActivityForResult(intent,REQUEST_CODE_AUDIO_TO_TEXT);
		    }else{
		        DialogToasts.makeToastFromResource(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
		    }
		}
			break;
		case R.id.contact_group_btn:
			BehaviorTally.recordTraceType(160050049, 22);
			// Group and all views only set isExpandable and post UPDATE_CONTACTS_SHOW to refresh.
			isExpandable = true;
			mHandler.sendEmptyMessage(UPDATE_CONTACTS_SHOW);
			break;
		case R.id.contact_all_btn:
			BehaviorTally.recordTraceType(160050050, 22);
			isExpandable = false;
			mHandler.sendEmptyMessage(UPDATE_CONTACTS_SHOW);
			break;
		case R.id.btn_set_contact:
			BehaviorTally
					.recordTrace(160050015);
			// The footer button opens the address book.
			setContact(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Drops focus, hides the keyboard and shows the list; the letter index appears only when the
	 * adapter has rows.
	 */
	private void updateShowContactList() {
		mEditTextSearch.clearFocus();
		mEditTextSearch.setFocusable(false);
		mEditTextSearch.setFocusableInTouchMode(false);
		NetworkUtil.hideKeyboard(SystemContactActivity.this, null);
		mContactListView.setVisibility(View.VISIBLE);
		if (mContactAdapter != null && mContactAdapter.getCount() > 0) {
			mFastLetterIndexView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Rebuilds the company section: with no organizations it is hidden; otherwise the container is
	 * emptied, then one row per organization is added, followed by one row for each department
	 * whose org id matches.
	 */
	private void initCompany() {
		OrgDeptCache cache = OrgDeptCache.getInstance();
		List<OrgInfo> org = cache.getOrgList();
		if (org == null || org.size() < 1) {
			isOpenConpanyContacts = false;
			mCompanyContactsView.setVisibility(View.GONE);
			mCompanyContactViewContainer.setVisibility(View.GONE);
			return;
		} else {
			isOpenConpanyContacts = true;
			// Emptied first, because onResume and the enterprise broadcasts call this repeatedly
			// and would stack duplicate rows.
			mCompanyContactViewContainer.removeAllViews();
		}
		if (org == null || org.size() < 1) {
			return;
		}

		List<DeptInfo> depts = cache.getDeptList();

		Iterator<OrgInfo> iterator = org.iterator();
		while (iterator.hasNext()) {
			OrgInfo orgInfo = iterator.next();
			if (orgInfo != null) {
				setCompanyItemData(orgInfo.getOrgName(),
						getResources().getString(R.string.my_company),
						orgInfo.getOrgId());
			}
			if (orgInfo == null || depts == null || depts.size() <= 0) {
				continue;
			}
			Iterator<DeptInfo> deptIterator = depts.iterator();
			while (deptIterator.hasNext()) {
				DeptInfo deptInfo = deptIterator.next();
				if (deptInfo == null
						|| deptInfo.getOrgId() != orgInfo.getOrgId()) {
					continue;
				}

				// The department row title is the parent path from DeptHelper for that department
				// id.
				setCompanyItemData(
						DeptHelper.getParentDepts(SystemContactActivity.this,
								deptInfo.getDeptId() + ""), getResources()
								.getString(R.string.my_department), deptInfo.getOrgId());

			}

		}

	}

	/**
	 * Inflates one company row; a department row shows the department icon and a formatted path.
	 * Its click opens EnterpriseContactActivity with dept_list set to the raw title for
	 * departments or "0" for an organization, plus the formatted name and the org id.
	 */
	private void setCompanyItemData(String title, String positon, long orgId) {
		final String companyName = title;
		final String myJob = positon;
		View v = getLayoutInflater().inflate(R.layout.company_item_layout,
				null);
		if (getResources().getString(R.string.my_department).equals(myJob)) {
			title = DeptHelper.formatDeptPath(title);
			v.findViewById(R.id.companyImage).setVisibility(View.GONE);
			v.findViewById(R.id.deptImage).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.companyImage).setVisibility(View.VISIBLE);
			v.findViewById(R.id.deptImage).setVisibility(View.GONE);
		}
		TextView textViewIndicationMessage = (TextView) v
				.findViewById(R.id.companyName);
		TextView textViewCompanyJob = (TextView) v
				.findViewById(R.id.companyMyJob);
		textViewIndicationMessage.setText(title);
		textViewCompanyJob.setText(positon);
		// The formatted title goes out as org_name while dept_list keeps the raw path.
		final String companyNameFormat = title;
		final long _orgId = orgId;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(SystemContactActivity.this,
						EnterpriseContactActivity.class);
				Bundle extras = new Bundle();
				if (getResources().getString(R.string.my_department).equals(
						myJob)) {
					extras.putString("dept_list", companyName);
				} else {
					extras.putString("dept_list", "0");
				}
				extras.putString("org_name", companyNameFormat);
				extras.putString("ORGID", _orgId+"");
				mintent.putExtras(extras);
				startActivity(mintent);
			}
		});
		mCompanyContactViewContainer.addView(v);

	}

	/**
	 * Uses department paths cached under UserMobile; with none cached, queries them once through
	 * DeptHelper and stores them joined with ":" before adding one row each.
	 */
	private void initCompanyData() {
		String SharedValue = "";
		try {
			SharedValue = mCompanySharedPre.getString(UserMobile, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrinofenLog.log("wht", " get  list to  String = " + SharedValue);
		if (!"".equals(SharedValue)) {
			String[] hostlistv = SharedValue.split(":");
			for (int i = 0; i < hostlistv.length; i++) {
				// A null third argument binds to the ArrayList overload, since null can't be a
				// long.
				setCompanyItemData(hostlistv[i], getResources().getString(
						R.string.my_department), null);
			}
		} else {
			if (_departmentList == null || _departmentList.isEmpty()) {
			DeptHelper.reset();
			_departmentList = DeptHelper.queryDeptPaths(this,UserMobile,"");
			}
			if (_departmentList != null) {
				PrinofenLog.log(
						"wht",
						" list to  String = "
								+ TextUtils.join(":", _departmentList));
				mCompanySharedPre
						.edit()
						.putString(UserMobile, TextUtils.join(":",
								_departmentList)).commit();
				for (String s : _departmentList) {
					// Empty path entries add no row.
					if ("".equals(s))
						continue;
					setCompanyItemData(s, getResources().getString(
							R.string.my_department), null);
				}
			}

		}

	}

	/**
	 * Same row layout and click as the org-id overload but with no ORGID extra, and it posts
	 * SHOW_COMGUIDE_VIEW while showGuide is false.
	 */
	private void setCompanyItemData(String title, String positon,
			ArrayList<String> parentList) {
		final String companyName = title;
		final String myJob = positon;
		View v = getLayoutInflater().inflate(R.layout.company_item_layout,
				null);
		if (getResources().getString(R.string.my_department).equals(myJob)) {
			title = DeptHelper.formatDeptPath(title);
			v.findViewById(R.id.companyImage).setVisibility(View.GONE);
			v.findViewById(R.id.deptImage).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.companyImage).setVisibility(View.VISIBLE);
			v.findViewById(R.id.deptImage).setVisibility(View.GONE);
		}
		TextView textViewIndicationMessage = (TextView) v
				.findViewById(R.id.companyName);
		TextView textViewCompanyJob = (TextView) v
				.findViewById(R.id.companyMyJob);
		textViewIndicationMessage.setText(title);
		textViewCompanyJob.setText(positon);
		final String companyNameFormat = title;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(SystemContactActivity.this,
						EnterpriseContactActivity.class);
				Bundle extras = new Bundle();
				if (getResources().getString(R.string.my_department).equals(
						myJob)) {
					extras.putString("dept_list", companyName);
				} else {
					extras.putString("dept_list", "0");
				}
				extras.putString("org_name", companyNameFormat);
				mintent.putExtras(extras);
				startActivity(mintent);
			}
		});
		mCompanyContactViewContainer.addView(v);
		if (!showGuide) {
			mHandler.sendEmptyMessageDelayed(SHOW_COMGUIDE_VIEW, 100);
		}

	}

	/**
	 * Queries the phone address book, leaving out nameless rows and the user's own number, plus
	 * existing friends in select mode, and binds a new SystemContactAdapter that keeps the cursor.
	 */
	private void initContactList(boolean isSync) {
		String where = null;
		if (isSelectContacat) {
			where = "name <> '' and isfriend=0";
		} else {
			where = "name <> ''";
		}
		String charMobileNo = Account2.getMobileNo();
		if (TextUtils.isEmpty(charMobileNo)) {
			Account2.loadAccountFromDb();
			charMobileNo = Account2.getMobileNo();
		}
		if (!TextUtils.isEmpty(charMobileNo)) {
			where = where + " and phone <> " + charMobileNo;
		}

		PrinofenLog.log("wht", " initContactList  1 ");
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(ProviderUris.systemContactUri, null, where,
					null, "{contact_id,phone}");
			if (mCursor != null) {
				// The old adapter's cursor is closed before the adapter is replaced; the new
				// cursor is owned by the new adapter and is not closed here.
				if (null != mContactAdapter) {
					mContactAdapter.closeCursor();
				}
				mContactAdapter = new SystemContactAdapter(this, mCursor,
						mContactListView, mOnClickListener, isSelectContacat,prinofenCallConfigValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContactListView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.widget_list_section, mContactListView, false));
		mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);

		PrinofenLog.log("wht", " initContactList  2 ");
		mContactListView.setAdapter(mContactAdapter);
		searchState = false;
		// Each scroll moves the pinned section header to match the first visible row.
		mContactListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mContactListView.onPinnedHeaderScroll(firstVisibleItem);
			}
			
		});
		FirstInit = false;
		// A null or empty cursor counts as an empty list, which hides the letter index.
		if (mCursor != null && mCursor.getCount() > 0) {
			setContactEmptyView(false, isSync);
		} else {
			setContactEmptyView(true, isSync);
		}
	}

	/**
	 * Sends the upload action; only with showProgress does the callback rebuild the list, because
	 * without it initData has already built the list.
	 */
	private void syncContact(final boolean showProgress, boolean force) {
		dismissDialog();
		if (showProgress) {
			progressDialog_waitting.show();
		}
		Intent syncIntent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
		syncIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SYSTEM_CONTACT_FORCE", force);
		// Starts a 20 second timer that closes the dialogs even if the callback never arrives.
		settime();
		sendAction(syncIntent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent data) {
				PrinofenLog.log(
						"SystemContactActivity",
						"syncSystemContact.statusCode="
								+ data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										-1));
				if (showProgress) {
					PrinofenLog.log("wht", "---------------syncContact-----------");
					initContactList(true);
					mHandler.sendEmptyMessage(SHOW_GUIDE_VIEW);
				}
				dismissDialog();
			}
		});
	}

	/**
	 * One-shot Timer task 20000 ms later that calls dismissDialog.
	 */
	private void settime() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				dismissDialog();
			}
		}, 20000);
	}

	/**
	 * Writes the open state first, because initData reads it right after to choose between loading
	 * the list and showing the prompt; then the same bit goes out with the set action.
	 */
	private void setContact(boolean yesOr) {
		if (PrinofenConfig.isPerformanceTestEnabled()) {
			callTimeLog = new StringBuffer();
			callTimeLog.append("开启通讯录开始时间："
					+ NetworkUtil.formatDate(new Date(),
							"yyyy-MM-dd\tHH:mm:ss:SSS") + "\r\n");
		}
		dismissDialog();
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT");
		if (yesOr) {
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT", "1");
			PrinofenConfig.UserShareStore.putString(
					"IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(),"1");
		} else {
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_BIT", "0");
			PrinofenConfig.UserShareStore.putString(
					"IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(),"0");
		}
		initData(yesOr, true);
		mHandler.sendEmptyMessage(SHOW_GUIDE_VIEW);
		sendAction(intent);
		if (PrinofenConfig.isPerformanceTestEnabled()) {
			if (callTimeLog != null) {
				callTimeLog.append("开启通讯录结束时间："
						+ NetworkUtil.formatDate(new Date(),
								"yyyy-MM-dd\tHH:mm:ss:SSS") + "\r\n");
				LogWriter.writeActionLog(callTimeLog.toString());
			}
		}
	}

	private void initSetContactTip() {
		// The negative button, labeled OK, closes the address book; the positive one, labeled
		// cancel, only dismisses.
		closeDialog = new AlertDialogF.AlertDialogBuilder(this, true)
				.setTitle(R.string.public_dialog_title)
				.setMessage(R.string.address_close_tip)
				.setNegativeButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setContact(false);
								BehaviorTally
										.recordTrace(160050017);
							}
						})
				.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BehaviorTally
						.recordTrace(160050018);
						dialog.dismiss();
					}
				}).create();

		closeDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Reads the row's tags, treating a missing tag as "" or 0. In select mode it returns phone,
	 * name, URI and crc as the result and finishes; in search mode the type tag on
	 * contactImageView picks the target screen; otherwise it opens ContactNewInfoActivity.
	 */
	private void OnClickAction(View v) {
		String userId;
		if (v.getTag(R.id.contact_userid_tag) == null) {
			userId = "";
		} else {
			userId = v.getTag(R.id.contact_userid_tag).toString();
		}
		String contactName;
		if (v.getTag(R.id.contact_name_tag) == null) {
			contactName = "";
		} else {
			contactName = v.getTag(R.id.contact_name_tag).toString();
		}
		String contactPhone;
		if (v.getTag(R.id.contact_phone_tag) == null) {
			contactPhone = "";
		} else {
			contactPhone = v.getTag(R.id.contact_phone_tag).toString().trim();
		}
		String contactCrc;
		if (v.getTag(R.id.contact_crc_tag) == null) {
			contactCrc = "";
		} else {
			contactCrc = v.getTag(R.id.contact_crc_tag).toString();
		}
		String contactSid;
		if (v.getTag(R.id.contact_sid_tag) == null) {
			contactSid = "";
		} else {
			contactSid = v.getTag(R.id.contact_sid_tag).toString();
		}
		String contactUri;
		if (v.getTag(R.id.contact_uri_tag) == null) {
			contactUri = "";
		} else {
			contactUri = v.getTag(R.id.contact_uri_tag).toString();
		}
		int contactSubPrinofen;
		if (v.getTag(R.id.contact_subfetion_tag) == null) {
			contactSubPrinofen = 0;
		} else {
			contactSubPrinofen = (Integer) v.getTag(R.id.contact_subfetion_tag);
		}
		Intent mIntent = new Intent();
		if (isSelectContacat) {
			BehaviorTally
					.recordTrace(160040091);
			BehaviorTally
					.recordTrace(160040101);
			mIntent.putExtra("2131558420", contactPhone);
			mIntent.putExtra("2131558417", contactName);
			mIntent.putExtra("2131558425", contactUri);
			mIntent.putExtra("2131558410", contactCrc);

			setResult(RESULT_OK, mIntent);
			finish();
		} else {
			if (searchState) {
				// Type 0 or 4 opens a person, 1 the public platform page, 2 a discussion group, 3
				// a group and 10 the system info page; any other value does nothing.
				int type = (Integer) v.getTag(R.id.contactImageView);
				switch (type) {
				case 0:
				case 4: {
					// Tapping one's own row opens the own profile, as in mOnClickListener.
					if (String.valueOf(Account2.getUserId()).equals(userId)) {
						startActivity(new Intent(this, UserInfoActivity.class));
					} else {
						Intent mintent = new Intent(this,
								ContactNewInfoActivity.class);
						if (v.getTag(R.id.contact_userid_tag) != null) {
							mintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v
									.getTag(R.id.contact_userid_tag).toString());
						}
						// A sub_prinofen value of -1 is sent as 0.
						if (contactSubPrinofen == -1) {
							contactSubPrinofen = 0;
						}
						mintent.putExtra("sub_prinofen", contactSubPrinofen);
						mintent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",
								contactSid);
						mintent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
								contactName);
						mintent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
								contactPhone);
						mintent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT",
								contactCrc);
						mintent.putExtra(
								"cn.com.prinofen.logic.EXTRA_USERINFO_URI",
								contactUri);
						startActivity(mintent);
					}
				}
					break;
				case 1:
					Intent mintent2 = new Intent(this,
							PublicPlatformContactInfoActivity.class);
					if (v.getTag(R.id.contact_userid_tag) != null) {
						mintent2.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v
								.getTag(R.id.contact_userid_tag).toString());
					}
					if (v.getTag(R.id.contact_sid_tag) != null) {
						mintent2.putExtra(
								"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
								v.getTag(R.id.contact_sid_tag).toString());
					}
					startActivity(mintent2);
					break;
				case 2:
					Intent mintent1 = new Intent(this, DGroupInfoActivity.class);
					mintent1.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							(String) v.getTag(R.id.contact_userid_tag));
					startActivity(mintent1);
					break;
				case 3:
					Intent mintent12 = new Intent(this, PGroupInfoActivity.class);
					mintent12.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							(String) v.getTag(R.id.contact_userid_tag));
					startActivity(mintent12);
					break;
				case 10:
					Intent mInfoIntent = new Intent(this,SysInfoActivity.class);
					mInfoIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",v.getTag(R.id.contact_userid_tag).toString());
					String name = (String) v.getTag(R.id.contact_name_tag);
					String sid = (String) v.getTag(R.id.contact_sid_tag);
					mInfoIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME", name);
					mInfoIntent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", sid);
					startActivity(mInfoIntent);
					break;
				default:
					break;
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ContactNewInfoActivity.class);
				// As in the search branch, a sub_prinofen of -1 goes out as 0.
				if (contactSubPrinofen == -1) {
					contactSubPrinofen = 0;
				}
				intent.putExtra("sub_prinofen", contactSubPrinofen);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", userId);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", contactSid);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
						contactName);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
						contactPhone);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT",
						contactCrc);
				intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI",
						contactUri);
				intent.putExtra(INTENTACTIVITY, "SystemContactActivity");
				startActivity(intent);
				mContactListView.hideListItem();
			}
		}
	}

	/**
	 * Closes whichever of the close dialog and the progress dialog is showing.
	 */
	private void dismissDialog() {
		
		if (null != closeDialog && closeDialog.isShowing()) {
			closeDialog.dismiss();
		}
		
		if (null != progressDialog_waitting
				&& progressDialog_waitting.isShowing()) {
			progressDialog_waitting.dismiss();
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
		{
			// A cancelled recognition or one without data leaves the search box untouched.
			if(Activity.RESULT_OK!=resultCode||null==data) {
				break;
			}
			
			final String result=data.getStringExtra("audio_search_result");
			if(!TextUtils.isEmpty(result)) {
				// The text is posted to mHandler, which sets it into the search box and so starts
				// a search.
				Message msg=mHandler.obtainMessage();
				msg.obj=result;
				msg.what=AUDIO_TO_TEXT_FINISH ;
				mHandler.sendMessage(msg);
			}
		}
			break;
		case 555:
		{
			MemberLimitUtil.getInstance(this).checkBuddyLimit();
		}
		    break;
		default:
		    break;
		}
	}

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				dismissDialog();
				if (isSearching) {
					mEditTextSearch.setEnabled(true);
					mEditTextSearch.setText("");
					updateShowContactList(true);
				} else {
					if (!isSelectContacat) {
						mApp.moveActivityToBack(SystemContactActivity.this);
					} else {
						mApp.moveActivityToBack(SystemContactActivity.this);
					}
				}

				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			return result;
		}

	/**
	 * isMain true also takes focusability away from the search box; the keyboard is hidden either
	 * way.
	 */
	private void updateShowContactList(boolean isMain) {
		if (isMain) {
			mEditTextSearch.clearFocus();
			mEditTextSearch.setFocusable(false);
			mEditTextSearch.setFocusableInTouchMode(false);
		}
		NetworkUtil.hideKeyboard(SystemContactActivity.this, null);
	}

	/**
	 * Opens the SMS screen with the one contact id only when carrier_status is 0; contactId must
	 * be a decimal int, or parseInt throws.
	 */
	public void startMessageCenter(String contactId) {
		if (currentUserState == 0) {
			Intent intent = new Intent(this, SmsSendActivity.class);
			ArrayList<Integer> selectedList = new ArrayList<Integer>();
			selectedList.add(Integer.valueOf(Integer.parseInt(contactId)));
			intent.putExtra("SmsSendActivity", true);
			intent.putIntegerArrayListExtra("selected_contact", selectedList);
			startActivity(intent);
		} else {
			DialogToasts.makeToastFromResource(this, R.string.public_error_arrearage, Toast.LENGTH_SHORT).show();
		}
	}

	public void startSendMessage(String target, String targetUri, String sid, String title, int userType) {
		// userType 1 opens a conversation with the target and sid; any other value opens an invite
		// conversation marked unregistered and reorders it to the front.
		if (userType == 1) {
			YES_OR_NOW_PRINOFEN_USER = "contactInfo";
			Intent intent = new Intent(this, ConversationActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
			intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", title);
			intent.putExtra(YES_OR_NOW_PRINOFEN_USER_TAG, YES_OR_NOW_PRINOFEN_USER);
			intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", false);
			startActivity(intent);
		} else {
			YES_OR_NOW_PRINOFEN_USER = "inviteUser";
			Intent intent = new Intent(this, ConversationActivity.class);
			intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", title);
			intent.putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true);
			intent.putExtra(YES_OR_NOW_PRINOFEN_USER_TAG, YES_OR_NOW_PRINOFEN_USER);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	public void startPrinofenPhone(final String mUserId, final String mSid, String phoneNumber, String calleeName,
			final String mNickName, final String mCrc, final String mUri, int numberType) {
		String number;
		// Number type 1 loses its prefix; other types lose the country code.
		if (1 == numberType) {
			number = PhoneUtils.stripPrefix(phoneNumber);
		} else {
			number = PhoneUtils.removeCountryCode(phoneNumber);
		}
		final String clearPrefixMobile = number;
		new VoipCallHelper(this, mUserId, mSid, number, calleeName, 1, new VoipCallHelper.ImsCallback() {
			@Override
			public void onTurnToIms(String imsPassword, String callNumber, String recordIdentify) {
				Intent intent = new Intent();
				intent.setClass(SystemContactActivity.this, IMSAudioActivity.class);
				intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", mNickName);
				intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
				// The cleaned number is preferred; the callback's callNumber is used only when it
				// is empty.
				intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM",
						!TextUtils.isEmpty(clearPrefixMobile) ? clearPrefixMobile : callNumber);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId);
				intent.putExtra("portrait_crc", mCrc);
				intent.putExtra("uri", mUri);
				intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", imsPassword);
				intent.putExtra("impresa", "");
				intent.putExtra("contact_status", 0);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mSid);
				startActivity(intent);
			}
		});
		MobileAgent.onEvent(this, "100_003");
	}

	public boolean isBlackList(int userId, String sid) {
		boolean isBlack = false;
		Cursor mCursor = null;
		try {
			ContentResolver contentResolver = getContentResolver();
			// An empty sid is replaced with "0" so both placeholders get a value; any row matching
			// the sid or the user id means blocked, and a failure yields false.
			String sidArg = TextUtils.isEmpty(sid) ? "0" : sid;
			mCursor = contentResolver.query(ProviderUris.blackListUri, null, "sid=? or user_id=?",
					new String[] { sidArg, "" + userId }, null);
			if (mCursor != null) {
				isBlack = mCursor.getCount() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isBlack;
	}

	/**
	 * Sending needs a phone and no block. The signed-in user must be on the "CMCC" carrier, or the
	 * contact must be flagged as one, or the contact must have sub_prinofen set.
	 */
	public boolean isSendMessageValid(boolean isBlack, int isCmcc, int phoneFlag, int subPrinofen) {
		return phoneFlag != 0 && !isBlack && ("CMCC".equals(currentUserType) || isCmcc != 0 || subPrinofen != 0);
	}

	/**
	 * Stricter than isSendMessageValid: only a signed-in user on "CMCC" qualifies, whatever the
	 * contact's flags.
	 */
	public boolean isMessageCenterValid(int phoneFlag, boolean isBlack) {
		return phoneFlag != 0 && !isBlack && "CMCC".equals(currentUserType);
	}

    /**
     * Positions 0 and 1 are ignored, and while the footer is attached position 2 is ignored too;
     * every other tap goes to OnClickAction.
     */
    class OnContactListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
		public void onItemClick(AdapterView<?> parent, View contactView,
				int position, long userId) {
        	if(mContactListView.getFooterTag()){
        		if (position == 2) {
            		return;
    			}
        	}
			if (position > 1) {
				OnClickAction(contactView);
				BehaviorTally
						.recordTrace(160050014);
			}
		}
    }
}
