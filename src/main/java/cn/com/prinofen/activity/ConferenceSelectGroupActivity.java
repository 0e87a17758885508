/*
 * Lets the user pick members of a group or discussion group, up to MAX_SELECT_CONTACT, and start a
 * multi-party conference with them. Members are read from the local content provider: group
 * members are filtered by group_uri, and discussion members through a dgroup_relationship
 * subquery. The list is shown from cache at once and queried again when a server fetch sent
 * through sendAction reports 200. The current selection lives in App's shared conferenceInfos
 * list, which feeds the horizontal strip and is mirrored into the member adapter's checked map
 * keyed by user id; onResume rebuilds that map from the list and onDestroy clears it. Submitting
 * copies the list, appends the current user, and sends a create-conference action; the receiver
 * registered in onCreate turns the reply into the details screen or an error toast.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.BaseContactAdapter;
import cn.com.prinofen.adapter.ConferenceSelectAdapter;
import cn.com.prinofen.adapter.ConferenceSelectGroupAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.HorizontalListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 从群或讨论组成员中选择联系人发起多人会议
 */
public class ConferenceSelectGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Selection cap: it appears in the submit button text and is checked before each new selection
	 * against the member adapter's count of checked entries.
	 */
	private static int MAX_SELECT_CONTACT = 7;

	private static final int AUDIO_TO_TEXT_FINISH = 0;

	/**
	 * Intent extra key for the chat type; onCreate falls back to 1, which is TYPE_GROUP, when it
	 * is absent.
	 */
	public static final String GROUP_TYPE = "cn.com.prinofen.PGroupSelectActivity.GROUP_TYPE";

	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

	public static final String EXTRA_SOURCE_ACTIVITY = "cn.com.prinofen.activity.PGroupSelectContactActivity.EXTRA_SOURCE";

	public static final String PGROUP_MOREPEOPLE_CALL = "pgroup_morepeople_call";

	public static final String SELECTED_CONTACT = "selected_contact";

	private ProgressDialogF mProgressDialog;

	protected int mCurGroupSelectedCount = 0;

	private final int UP_LIMIT_COUNT = 7;

	private final int WHAT_AUDIO_TO_TEXT_FINISH = 0;

	private final int WHAT_FAST_LETTER_toast_INDEX = 1;

	/**
	 * 打开字符索引
	 */
	private final int fFastLetterToastIndex = 1;

	/**
	 * activity广播
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * 多选提交按钮
	 */
	private Button mMultipleSubmit;

	/**
	 * 好友列表控件
	 */
	private PinnedHeaderListView mContactListView;

	/**
	 * Adapter of the horizontal strip of chosen people, built over App's conferenceInfos list; the
	 * code changes that list and then calls notifyDataSetChanged here to refresh the strip.
	 */
	private ConferenceSelectAdapter mSelecteFriendAdapter;

	/**
	 * 水平移动控件
	 */
	private HorizontalListView mHorizontalList;

	/**
	 * 好友字符索引
	 */
	private FastLetterIndexView mFastLetterIndexView;

	/**
	 * 搜索框
	 */
	private View mHeaderViewSearchbox;

	private EditText mEditTextSearch;

	private ImageView mAudioSearch;

	private Button mButtonClearSearch;

	private View mNoSearchMember;

	public String mSelectGroupId;

	/**
	 * Large letter overlay shown while a finger is on the fast letter index and hidden through
	 * mHandler after release.
	 */
	private TextView mTextViewToastFIndex;

	public static final int TYPE_GROUP = 1;

	public static final int TYPE_DISCUSS = 2;

	/**
	 * 群ID
	 */
	private String groupUri;

	/**
	 * 群类型：TYPE_GROUP 或 TYPE_DISCUSS
	 */
	private int currentType;

	/**
	 * Member list adapter: it supplies the rows, the text filter used by the search box, and the
	 * map of checked members keyed by user id (putValue, getCheckedCon, clearMap, getCountNumber).
	 */
	private ConferenceSelectGroupAdapter mSelectContactsAdapter;

	/**
	 * Refers to the same object as mSelectContactsAdapter, kept as the base type so onDestroy can
	 * call destory on it.
	 */
	protected BaseContactAdapter mAdapter;

	private Handler mHandler;

	/**
	 * Dialog for loading members, separate from mProgressDialog, which covers conference creation;
	 * it is dismissed in updateGroupMember.
	 */
	private ProgressDialogF progressDialog;
	/**
	 * JSON of the last submitted member list, stored so the broadcast receiver can hand it to the
	 * details screen after a 200 reply.
	 */
	private String conListJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("PGroupSelectContactActivity-->onCreate");
		}
		setContentView(R.layout.activity_group_select_contact);
		// The group or discussion id arrives as the conversation target extra and is used in every
		// member query below.
		groupUri = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		currentType = getIntent().getIntExtra(ConferenceSelectGroupActivity.GROUP_TYPE, 1);
		// initTitle and initView both read currentType, so it must be set first; initView must run
		// before initGroupMember because the adapter is attached to the list view that initView
		// finds.
		initTitle();
		initView();
		initGroupMember();
		initTitleRight();
		initReceiver();
	}

	private void initTitleRight() {
		// The title-bar button opens the contact-based selection screen; it is inflated without a
		// parent and handed to requestWindowTitle.
		Button rightBtn = (Button) LayoutInflater.from(this).inflate(R.layout.layout_header_editemode_btn, null);
		rightBtn.setText(R.string.textview_home_more);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConferenceSelectGroupActivity.this, ConferenceSelectContactActivity.class);
				intent.putExtra("cn.com.prinofen.activity.MorePeopleCallActivity.EXTRA_SOURCE", 7);
				startActivity(intent);
			}
		});
		requestWindowTitle(false, rightBtn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is no
				// longer registered, which happens after the receiver has unregistered itself, so
				// the exception is swallowed here.
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
		}
		if (mSelectContactsAdapter != null) {
			mSelectContactsAdapter.closeCursor();
		}
		if (mAdapter != null) {
			mAdapter.destory();
		}
		mAdapter = null;
		// Clearing the shared selection ends the session, so the next selection screen starts
		// empty.
		if (App.getInstance().conferenceInfos != null) {
			App.getInstance().conferenceInfos.clear();
		}
		if (DebugLog.enabled) {
			DebugLog.log("PGroupSelectContactActivity-->onDestroy");
		}
	}

	void initTitle() {
		if (currentType == TYPE_DISCUSS) {
			setTitle(R.string.dgroup_member);
		} else {
			setTitle(R.string.group_member);
		}
	}

	private void initView() {
		mContactListView = (PinnedHeaderListView) findViewById(R.id.pgroup_pinnedheaderlistview_contactlist);
		mHorizontalList = (HorizontalListView) findViewById(R.id.pgroup_horizontallist_selected_friend);
		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.pgroup_fastLetterIndexView_contactlist);
		mTextViewToastFIndex = (TextView) findViewById(R.id.pgroup_textview_toast_index_contactlist);
		mContactListView.setOnItemClickListener(new OnContactListItemMultiClickListener());
		// The strip and the member list are two views of one selection: tapping a member adds to
		// or removes from App's conferenceInfos, and tapping a strip item removes it there and
		// unchecks the member.
		mSelecteFriendAdapter = new ConferenceSelectAdapter(this, App.getInstance().conferenceInfos);
		mHorizontalList.setAdapter(mSelecteFriendAdapter);

		mHeaderViewSearchbox = getLayoutInflater().inflate(R.layout.item_contact_searchbox, null);
		mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
		setEditTextSearchHintText();
		mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.clear_serach_edit);
		mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		// The search box is added as a list header before initAdapter calls setAdapter, which
		// older ListView versions require; the header also counts in getCount and
		// getHeaderViewsCount, which the letter index relies on.
		mContactListView.addHeaderView(mHeaderViewSearchbox);

		mMultipleSubmit = (Button) findViewById(R.id.pgroup_btn_multiselect_submit);
		// The format takes the selected count and the cap, so the button starts with 0 and
		// MAX_SELECT_CONTACT and stays disabled until updateUi sees a selection.
		mMultipleSubmit.setText(String.format(getResources().getString(R.string.group_sure_number), 0, MAX_SELECT_CONTACT));
		mMultipleSubmit.setEnabled(false);
		mMultipleSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				multiselectSubmit();
			}
		});

		// Message 0 (AUDIO_TO_TEXT_FINISH) puts recognized speech into the search box and swaps
		// the microphone icon for the clear button; message 1 hides the letter overlay.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case AUDIO_TO_TEXT_FINISH:
					String result = null;
					if (msg.obj != null) {
						result = (String) msg.obj;
					}
					mEditTextSearch.setText(result);
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
					break;
				case WHAT_FAST_LETTER_toast_INDEX:
					mTextViewToastFIndex.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		};

		// Touching the list drops focus from the search box; returning false leaves scrolling and
		// item clicks to the list.
		mContactListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				return false;
			}

		});
		// 让搜索框永不得到焦点
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() > 0) {
					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);
				} else {
					mButtonClearSearch.setVisibility(View.GONE);
					mAudioSearch.setVisibility(View.VISIBLE);
				}
				// Every edit refilters the member adapter, and empty text restores the full list;
				// the adapter is created later in initGroupMember, so this relies on no text
				// change arriving before then.
				mSelectContactsAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Enter only hides the keyboard and is consumed, so it never reaches the EditText.
		mEditTextSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					NetworkUtil.hideKeyboard(ConferenceSelectGroupActivity.this, mEditTextSearch);
					return true;
				}
				return false;
			}
		});

		// Maps a touched index letter to a list position by counting matching rows in the provider
		// with the same filters the list uses, then scrolls there, offset by the header count.
		mFastLetterIndexView.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

			@Override
			public void onTouchLetter(MotionEvent event, int index, String letter) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Release or cancel posts the hide message 1 ms later; a new ACTION_DOWN
					// removes that pending message first, so a quick re-touch keeps the overlay
					// visible.
					mHandler.sendEmptyMessageDelayed(WHAT_FAST_LETTER_toast_INDEX, 1);
					break;
				case MotionEvent.ACTION_CANCEL:
					mHandler.sendEmptyMessageDelayed(WHAT_FAST_LETTER_toast_INDEX, 1);
					break;
				case MotionEvent.ACTION_DOWN:
					mHandler.removeMessages(WHAT_FAST_LETTER_toast_INDEX);
					mTextViewToastFIndex.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

				if (mTextViewToastFIndex.getVisibility() == View.VISIBLE) {
					mTextViewToastFIndex.setText(letter);
				}
				// A count of 1 or less means only the search box header is in the list, so there
				// is nothing to jump to.
				if (mContactListView.getCount() <= 1) {
					return;
				}
				// Index 0 is the top of the index bar: it scrolls to the search header and focuses
				// the search box.
				if (index == 0) {
					mContactListView.setSelection(0);
					mEditTextSearch.requestFocus();
				} else {
					int now = -1;
					if (currentType == TYPE_GROUP) {
						Cursor c = null;
						// For '#', the rows before it are the members without special characters
						// whose sort key starts at or below 'z', because the group list is sorted
						// by special_characters first; their count is the position of the first
						// '#' row.
						if (letter.equals("#")) {
							try {
								c = getContentResolver().query(
										ProviderUris.groupMemberUri,
										null,
										"group_uri=? AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0 AND user_id <> ?",
										new String[] { groupUri, (Account2.getUserId() + "") }, "sort_key COLLATE LOCALIZED ASC");
								if (c != null) {
									now = c.getCount();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (c != null) {
									c.close();
								}
							}
						} else {
							Cursor mCursor = null;
							try {
								// First checks that some member's sort_key starts with the
								// lowercased letter, so a letter with no members leaves now at -1
								// and the list does not move.
								mCursor = getContentResolver().query(ProviderUris.groupMemberUri, null,
										"group_uri=? AND SUBSTR(sort_key,1,1) =? AND user_id <> ?",
										new String[] { groupUri, letter.toLowerCase(), Account2.getUserId() + "" }, "sort_key ASC");
								if (mCursor != null && mCursor.getCount() > 0) {
									c = getContentResolver()
											.query(ProviderUris.groupMemberUri,
													null,
													"group_uri=? AND special_characters=0 AND SUBSTR(sort_key,1,1)<? AND user_id <> ?",
													new String[] { groupUri, letter.toLowerCase(), Account2.getUserId() + "" }, "sort_key ASC");
									// The number of non-special members whose sort key sorts
									// before the letter is the index of that letter's first row;
									// for example, with sort keys anna, bob and carl, touching C
									// counts 2, and the selection becomes 2 plus 1 header, which
									// is 3.
									now = (c != null && c.getCount() >= 0) ? c.getCount() : -1;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (c != null) {
									c.close();
								}
								if (mCursor != null) {
									mCursor.close();
								}
							}
						}
					} else {
						if (mContactListView.getCount() <= 1) {
							return;
						}
						if (letter.equals("#")) {
							Cursor c = null;
							try {
								// For discussion groups, membership comes from a subquery on
								// dgroup_relationship, and the same count-before-target approach
								// gives the '#' position.
								String baseSelection = "user_id in (select user_id from dgroup_relationship where group_uri='" + groupUri + "')";
								c = getContentResolver().query(ProviderUris.dgroupMemberUri, null,
										baseSelection + " AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0 AND user_id <> ?",
										new String[] { Account2.getUserId() + "" }, null);
								if (c != null && c.getCount() >= 0) {
									now = c.getCount();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// On failure the cursor is closed here and nulled, so the finally
								// block does not close it a second time; now stays -1 so no jump
								// happens.
								now = -1;
								if (c != null) {
									c.close();
									c = null;
								}
							} finally {
								if (c != null) {
									c.close();
								}
							}

						} else {
							Cursor c = null;
							Cursor cc = null;
							try {
								// groupUri and the own user id bind to the two placeholders inside
								// the subquery, and the lowercased letter binds to the placeholder
								// added in indexSelection or selection.
								String baseSelection = "user_id in (select user_id from dgroup_relationship where group_uri=?"
										+ " AND user_id <> ? ) AND " + "special_characters=0";
								String indexSelection = baseSelection + " and (LOWER(SUBSTR(sort_key,1,1)) =?)";
								c = getContentResolver().query(ProviderUris.dgroupMemberUri, null, indexSelection,
										new String[] { "" + groupUri, Account2.getUserId() + "", letter.toLowerCase() }, null);
								PrinofenLog.log("baseSelection+indexSelection", "baseSelection+indexSelection=" + indexSelection);
								// The letter must have at least one non-special member; otherwise
								// now is set to -1 and the position is left unchanged.
								if (c != null && c.getCount() > 0) {
									String selection = baseSelection + " and (LOWER(SUBSTR(sort_key,1,1))<?)";
									cc = getContentResolver().query(ProviderUris.dgroupMemberUri, null, selection,
											new String[] { "" + groupUri, Account2.getUserId() + "", letter.toLowerCase() }, null);
									if (cc != null && cc.getCount() >= 0) {
										now = cc.getCount();
									}
									PrinofenLog.log("baseSelection+selection", "baseSelection+selection=" + selection);
								} else {
									now = -1;
								}
							} catch (Exception e) {
								e.printStackTrace();
								now = -1;
								if (cc != null) {
									cc.close();
									cc = null;
								}
								if (c != null) {
									c.close();
									c = null;
								}
							} finally {
								if (cc != null) {
									cc.close();
								}
								if (c != null) {
									c.close();
								}
							}

						}
					}
					// -1 marks "no matching section"; any other count is shifted past the header
					// views, because the count only covers member rows.
					if (-1 != now){
						mContactListView.setSelection(now+mContactListView.getHeaderViewsCount());
					}
				}
			}
		});

		// Tapping a chosen person in the strip removes them from the shared selection and unchecks
		// them in the member adapter's map.
		mHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ConferenceInfo item = mSelecteFriendAdapter.getItem(position);
				if (item == null)
					return;
				App.getInstance().conferenceInfos.remove(item);
				// Only entries with a real numeric user id are in the adapter's map, so entries
				// with a null or "0" id are removed from the list only.
				if (item.getUserId() != null && !"0".equals(item.getUserId())) {
					mSelectContactsAdapter.putValue(Integer.valueOf(item.getUserId()), false, item);
				}
				updateUi();
				mSelectContactsAdapter.notifyDataSetChanged();
				mSelecteFriendAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 设置群组搜索的hint文案
	 */
	protected void setEditTextSearchHintText() {
		if (currentType == TYPE_DISCUSS) {
			mEditTextSearch.setHint(R.string.dgroup_member_search_hint);
		} else {
			mEditTextSearch.setHint(R.string.group_member_search_hint);
		}
	}

	/**
	 * 发起群呼
	 */
	private void multiselectSubmit() {
		// The shared list is copied, so adding the current user below does not add them to the
		// visible selection.
		ArrayList<ConferenceInfo> memberList = new ArrayList<>();
		if (App.getInstance().conferenceInfos != null) {
			memberList.addAll(App.getInstance().conferenceInfos);
		}
		ConferenceInfo selfInfo = new ConferenceInfo();
		// Shown name is the nickname, or the login name when the nickname is empty.
		selfInfo.setUserName(TextUtils.isEmpty(Account2.getNickName()) ? Account2.getLoginName() : Account2.getNickName());
		// The current user's number is the locally stored sid, or "0" when getCurrentSid cannot
		// read it.
		selfInfo.setPrinofenNumber("" + getCurrentSid());
		selfInfo.nickName = Account2.getLoginName();
		selfInfo.setIsPrinofen("1");
		// The current user is always added as the last entry, after the selected members.
		memberList.add(selfInfo);

		notPromptAgain(memberList);

	}

	/**
	 * 获取当前用户的sid
	 * 
	 * @return sid，查询失败时为0
	 */
	private int getCurrentSid() {
		// Reads the sid column of the user row whose _id is the logged-in user id; the finally
		// block closes the cursor even on the early return.
		Cursor cursor = null;
		try {
			cursor = getContentResolver()
					.query(ProviderUris.userUri, new String[] { "sid" }, "_id=?", new String[] { Account2.getUserId() + "" }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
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
	 * Collects every ConferenceInfo held in the member adapter's checked map, in the map's
	 * iteration order.
	 */
	private ArrayList<ConferenceInfo> parseData() {
		ArrayList<ConferenceInfo> jsonList = new ArrayList<ConferenceInfo>();
		Iterator<Map.Entry<Integer, ConferenceInfo>> iterator = mSelectContactsAdapter.getCheckedCon().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ConferenceInfo> entry = iterator.next();
			ConferenceInfo conferenceInfo = entry.getValue();
			jsonList.add(conferenceInfo);
		}
		return jsonList;
	}

	private void createConference(ArrayList<ConferenceInfo> memberList) {
		PrinofenLog.log("PGroupSelectContactActivity", "this is PGroupSelectContactActivity createConference");
		// The creation dialog cannot be dismissed by touching outside it; the receiver closes it
		// when the reply arrives, and the receiver only acts while it is showing.
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_create_waiting));
		mProgressDialog.show();
		// 将对象序列化为Json字符串
		Gson gson = new Gson();
		// The same member list travels both as an extra and as JSON; the JSON copy is also kept in
		// conListJson for the details screen.
		conListJson = gson.toJson(memberList).toString();
		Intent intent = new Intent("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE");
		intent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_ATTENDEELIST", memberList);
		intent.putExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_NAME", "" + Account2.getSid());
		/** 用来存储创建会议信息的字符串 */
		intent.putExtra("extra_scheduser_json", conListJson);
		// Tags the request with 0 so the receiver only handles replies that carry call_from_name
		// 0.
		intent.putExtra("call_from_name", 0);
		sendAction(intent);
	}

	/**
	 * Listens for the create-conference reply; the status code defaults to -1 when the extra is
	 * missing, which falls into the generic error toast.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				int callFrom = -1;
				if ("cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE".equals(action)) {
					int retCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
					callFrom = intent.getIntExtra("call_from_name", -1);
					// A reply counts only while the creation dialog is showing; otherwise, or when
					// callFrom is not 0, the receiver unregisters itself, so later replies no
					// longer reach this screen.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						if (callFrom == 0) {
							switch (retCode) {
							// 200 opens the conference details with the current time, source 1 and
							// the saved JSON, then finishes this screen.
							case 200:
								Intent intent1 = new Intent(ConferenceSelectGroupActivity.this, ConferenceDetailsActivity.class);
								intent1.putExtra("call_detals_time", System.currentTimeMillis());
								intent1.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 1);
								intent1.putExtra("call_detail_json", conListJson);
								PrinofenLog.log("PGroupSelectContactActivity", "this is PGroupSelectContactActivity");
								startActivity(intent1);
								finish();
								break;
							default:
								String errorMsg = intent.getStringExtra("cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TIP");
								showConferenceResultCode(retCode, errorMsg);
								break;
							}
						} else {
							unregisterReceiver(mReceiver);
						}
					} else {
						unregisterReceiver(mReceiver);
					}
				}
			}
		};
		AppReceivers.register(this, mReceiver, filter);

	}

	/**
	 * Status 400 and 500 give the user-status error, 494 prefers the server's tip and falls back
	 * to that same message, 495 asks to unbind the phone, and any other code shows "please try
	 * again".
	 */
	private void showConferenceResultCode(int retCode, String errormsg) {
		int resId = -1;
		switch (retCode) {
		case 400:
		case 500:
			DialogToasts
					.makeToast(this, getResources().getString(R.string.call_check_userstatus_error), Toast.LENGTH_LONG)
					.show();
			return;
		case 494:
			DialogToasts.makeToast(this, TextUtils.isEmpty(errormsg) ? getString(R.string.call_check_userstatus_error) : errormsg,
					Toast.LENGTH_LONG).show();
			return;
		case 495:
			DialogToasts.makeToast(this, getResources().getString(R.string.error_toast_request_unbind_phone),
					Toast.LENGTH_LONG).show();
			return;
		default:
			resId = R.string.error_toast_fail_please_try_again;
			break;
		}
		DialogToasts.makeToast(this, getResources().getString(resId), Toast.LENGTH_LONG).show();

	}

	/**
	 * Creation only starts with a network connection; offline, a retry toast is shown and no
	 * dialog or action is sent.
	 */
	private void notPromptAgain(ArrayList<ConferenceInfo> memberList) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			createConference(memberList);
		} else {
			DialogToasts.makeToastFromResource(this, R.string.error_toast_fail_please_try_again, Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * True only when the search box holds at least one character.
	 */
	public boolean isSearchNow() {
		String content = mEditTextSearch.getText().toString();
		return TextUtils.isEmpty(content) || content.equals("") ? false : true;
	}

	/**
	 * Opens AmsBrowserActivity with the URL and title passed as extras.
	 */
	private void toWebView(String url, String title) {
		Intent intent = new Intent();
		intent.setClass(ConferenceSelectGroupActivity.this, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		startActivity(intent);

	}

	/**
	 * 群成员列表好友
	 */
	private void initGroupMember() {

		// The adapter is filled from the local cache first, then the loading dialog waits for the
		// server fetch; user id 0 and the group URI go with the fetch, and its result is handled
		// in updateGroupMember.
		initAdapter();
		progressDialog = new ProgressDialogF(ConferenceSelectGroupActivity.this);
		progressDialog.setMessage(R.string.progress_loading_waiting);
		progressDialog.show();
		Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_ALL_MEMBERS");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0);
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
		sendAction(intent, new BaseActivity.ActionCallback() {

			@Override
			public void callback(Intent intent) {
				updateGroupMember(intent);
			}
		});
	}

	/**
	 * Returns TYPE_GROUP or TYPE_DISCUSS as read from the launching intent in onCreate.
	 */
	public int getChooseType() {
		return currentType;
	}

	/**
	 * The latest member cursor; updateGroupMember replaces it and hands it to the adapter through
	 * changeCursor.
	 */
	Cursor cursor;

	/**
	 * 加载adapter
	 */
	private void initAdapter() {
		try {
			if (currentType == TYPE_GROUP) {
				// Both queries exclude the current user; group members are sorted with names
				// without special characters first and then by sort_key, and the letter index
				// counts assume this order.
				cursor = getContentResolver().query(ProviderUris.groupMemberUri, null, "group_uri=? AND user_id <> ?",
						new String[] { groupUri, Account2.getUserId() + "" }, "special_characters ASC , sort_key ASC");
			} else {
				String selection = "user_id in (select user_id from dgroup_relationship where group_uri=?) AND user_id<>?";
				cursor = getContentResolver().query(ProviderUris.dgroupMemberUri, null, selection,
						new String[] { "" + groupUri, Account2.getUserId() + "" }, null);
			}
			if (cursor != null) {
				// The adapter is only created when the query returns a cursor; if it throws or
				// returns null, mSelectContactsAdapter stays null.
				mSelectContactsAdapter = new ConferenceSelectGroupAdapter(this, cursor, mContactListView, this, groupUri);
				mAdapter = mSelectContactsAdapter;
				mContactListView.setAdapter(mSelectContactsAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The pinned section header is inflated against the list without attaching it, and
		// onScroll passes the first visible row so the header follows the current section.
		mContactListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.widget_list_section, mContactListView, false));

		mContactListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		// 滚动时更新悬停标题
		mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mContactListView.onPinnedHeaderScroll(firstVisibleItem);
			}
		});
	}

	/**
	 * 群成员列表更新
	 * 
	 * @param intent
	 */
	public void updateGroupMember(Intent intent) {

		// The loading dialog closes for any status; only 200 triggers a fresh query, and any other
		// code keeps the cached rows.
		progressDialog.dismiss();
		int retCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (retCode) {
		case 200:
			try {
				if (currentType == TYPE_GROUP) {
					cursor = getContentResolver().query(ProviderUris.groupMemberUri, null, "group_uri=? AND user_id <> ?",
							new String[] { groupUri, Account2.getUserId() + "" }, "special_characters ASC , sort_key ASC");
					if (cursor != null) {
						mSelectContactsAdapter.changeCursor(cursor);
					}
					break;
				} else {
					String selection = "user_id in (select user_id from dgroup_relationship where group_uri=?) AND user_id<>?";
					cursor = getContentResolver().query(ProviderUris.dgroupMemberUri, null, selection,
							new String[] { "" + groupUri, Account2.getUserId() + "" }, null);
					if (cursor != null) {
						mSelectContactsAdapter.changeCursor(cursor);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing the search empties the text, which makes the TextWatcher refilter with empty
		// text and swap the icons back, and also restores the hint.
		switch (v.getId()) {
		case R.id.clear_serach_edit:
			mEditTextSearch.setText("");
			setEditTextSearchHintText();
			mAudioSearch.setVisibility(View.VISIBLE);
			break;
		case R.id.imageview_audio_search:
			// Speech search needs a network connection; the recognized text comes back in
			// onActivityResult under REQUEST_CODE_AUDIO_TO_TEXT.
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				// 跳转至语音转文字
				startActivityForResult(new Intent(this, AudioToTextDialogActivity.class), REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				// 无网络，进行提示
				DialogToasts.makeToastFromResource(getApplicationContext(), R.string.activity_conversation_audio_to_text_nonetwork,
						Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * Syncs the submit button with the shared selection size, for example "2" out of
	 * MAX_SELECT_CONTACT with the button enabled, or 0 with the button disabled and grey, and
	 * returns that size.
	 */
	private int updateUi() {
		// 选中的联系人数量大于0
		int size = App.getInstance().conferenceInfos.size();
		if (size > 0) {
			mMultipleSubmit.setEnabled(true);
			mMultipleSubmit.setTextColor(getResources().getColor(R.color.group_btn_title));
			mMultipleSubmit.setText(String.format(getResources().getString(R.string.group_sure_number), size, MAX_SELECT_CONTACT));
		} else {
			mMultipleSubmit.setEnabled(false);
			mMultipleSubmit.setTextColor(getResources().getColor(R.color.listview_scrollbar_color));
			mMultipleSubmit.setText(String.format(getResources().getString(R.string.group_sure_number), size, MAX_SELECT_CONTACT));
		}

		return size;
	}

	@Override
	protected void onResume() {
		// The shared list lives outside this activity, so on each resume the adapter's checked map
		// is rebuilt from it; entries without a user id are skipped.
		if (mSelectContactsAdapter != null) {
			if (mSelectContactsAdapter.getCount() > 0) {
				mSelectContactsAdapter.clearMap();
			}
			for (int i = 0; i < App.getInstance().conferenceInfos.size(); i++) {
				String userId = App.getInstance().conferenceInfos.get(i).getUserId();
				if (userId != null) {
					mSelectContactsAdapter.putValue(Integer.valueOf(userId), App.getInstance().conferenceInfos.get(i).isChecked,
							App.getInstance().conferenceInfos.get(i));
				}
			}

			mSelectContactsAdapter.notifyDataSetChanged();
			mSelecteFriendAdapter.notifyDataSetChanged();
			updateUi();
		}
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupSelectContactActivity-->onResume");
		}
	}

	protected void behaviorTally() {
		if (App.getInstance().conferenceInfos != null) {
			if (App.getInstance().conferenceInfos.size() <= 0) {
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 将语音转换成文字
		case REQUEST_CODE_AUDIO_TO_TEXT:
			// Only a successful result with non-empty text is used: the adapter is filtered right
			// away, and the handler then puts the text into the search box, which filters again
			// through the TextWatcher.
			if (RESULT_OK == resultCode && null != data) {
				String text = data.getStringExtra("audio_search_result");
				if (!TextUtils.isEmpty(text)) {
					mSelectContactsAdapter.getFilter().filter(text);
					Message msg = mHandler.obtainMessage();
					msg.obj = text;
					msg.what = AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(msg);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTitleBackPressed() {
		// The back press is recorded for group chats only, before the default back handling runs.
		if (currentType == TYPE_GROUP) {
			BehaviorTally.recordTrace(160040166);
		}
		super.onTitleBackPressed();
	}

	/**
	 * Toggles a tapped member: it builds a ConferenceInfo from the row view's tags, adds it to or
	 * removes it from the shared list, and updates the checkbox, the list's checked state, the
	 * adapter map, the strip and the submit button.
	 */
	class OnContactListItemMultiClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The new state is the opposite of the checkbox's current state; the checkbox is only
			// changed after the limit check passes.
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox);
			// 点击后的当前位置的是非被选择状态
			final boolean isChecked = !checkbox.isChecked();

			String contactUri = (String) view.getTag(R.id.contact_uri_tag);
			String name = (String) view.getTag(R.id.contact_name_tag);
			String crc = (String) view.getTag(R.id.contact_crc_tag);
			Integer iconId = (Integer) view.getTag(R.id.contact_userid_tag);
			String sid = (String) view.getTag(R.id.contact_sid_tag);
			ConferenceInfo info = new ConferenceInfo();
			info.setUserName(name);
			info.setPrinofenNumber(sid);
			info.setUserId(String.valueOf(iconId));
			info.setMobileNumber(null);
			info.setPortraitCrc(crc);
			info.setIsPrinofen("1");
			// 如果选中
			if (isChecked) {
				mCurGroupSelectedCount++;
				// The limit uses the adapter's checked count; with MAX_SELECT_CONTACT at 7 and 7
				// members already checked, 7 - 7 = 0, so a toast is shown and nothing changes.
				if (MAX_SELECT_CONTACT - mSelectContactsAdapter.getCountNumber() <= 0) {
					DialogToasts.makeToastFromResource(ConferenceSelectGroupActivity.this, R.string.contact_up_limit,
							Toast.LENGTH_LONG).show();
					return;
				}
				info.setChecked(isChecked);
				// After adding, the search is cleared so the full member list is shown again for
				// the next pick.
				App.getInstance().conferenceInfos.add(info);
				// 清空搜索框
				onClick(mButtonClearSearch);
			} else {
				// 取消选中，从已选列表中移除
				mCurGroupSelectedCount--;
				// Unchecking removes the shared list entries whose user id matches the tapped
				// row's id.
				for (int i = 0; i < App.getInstance().conferenceInfos.size(); i++) {
					if (info.getUserId().equals(App.getInstance().conferenceInfos.get(i).getUserId())) {
						info.setChecked(isChecked);
						App.getInstance().conferenceInfos.remove(App.getInstance().conferenceInfos.get(i));
					}
				}
			}
			checkbox.setChecked(isChecked);
			// 在map中存储点击后联系人选中的当前选中状态
			mContactListView.setItemChecked(position, isChecked);

			// The map entry keyed by the row's user id records the new state, so rows that are
			// rebound later show the same checkmark.
			mSelectContactsAdapter.putValue(iconId, isChecked, info);
			mSelecteFriendAdapter.notifyDataSetChanged();
			updateUi();
			// 埋点统计用户点击联系人选中
			behaviorTally();

		}
	}

}
