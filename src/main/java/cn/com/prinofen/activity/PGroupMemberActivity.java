/*
 * Shows the members of one group, whose uri comes from the launching intent, as a list with a
 * search box on top, a letter index beside it, and long-press menus for changing a member's role
 * or removing them. Data flows in one direction: the list reads rows from the local group-member
 * content provider, a background action refreshes those rows from the server, and each later query
 * swaps a new cursor into the same adapter. The search box, the letter index and the voice-search
 * result all end up re-querying that table. adminMemberCount is the shared state that the letter
 * index needs to skip past the non-ordinary members listed first. onCreate must build the views
 * before loading data, because the adapter is handed the click listener that initView creates.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.PGroupMemberAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.common.biz.query.SearchOptions;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FastLetterIndexView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

public class PGroupMemberActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Request code for the voice-to-text dialog. onActivityResult matches on it when that dialog
	 * returns.
	 */
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;
	/**
	 * Handler message code that puts recognized speech into the search box. It must stay different
	 * from fFastLetterToastIndex, because both are cases of the same switch.
	 */
	private static final int AUDIO_TO_TEXT_FINISH = 0;
	private Button mButtonClearSearch;
	private ImageView mAudioSearch;
	private TextView mTextViewToastIndex;
	private EditText mEditTextSearch;
	/**
	 * Handler message code that hides the floating letter toast. It is sent with a delay when the
	 * finger lifts from the letter index.
	 */
	private final int fFastLetterToastIndex = 1;
	/**
	 * While this flag is true, the text watcher changes neither the button visibility nor the
	 * list. That lets text be set without starting a search.
	 */
	private boolean mIsAudioRecognizing;
	/** 延迟移除IndexToast的毫秒数 */
	private final long fMsgDelayMillisGoneToastIndex = 500;
	private PinnedHeaderListView mMemberListView;
	private PGroupMemberAdapter mMembersAdapter;
	/**
	 * Created anew on each load by progressDialogShow. Every branch of the member-fetch callback
	 * dismisses it.
	 */
	private ProgressDialogF progressDialog;
	private String groupUri;
	private FastLetterIndexView mFastLetterIndexView;
	private View mNoSearchMember;
	/**
	 * Number of rows in this group whose identity is not 3, which are the ones sorted ahead of
	 * ordinary members. The letter-index jump adds it as an offset. It starts at 0 and is replaced
	 * by the server-reported count when the fetch returns.
	 */
	private int  adminMemberCount = 0;
	/**
	 * Handed to the adapter so that child views can act as list item clicks. Each view must carry
	 * its list position as a tag keyed by its own id.
	 */
	private OnClickListener mOnClickListener;
	private InnerUtils mInnerUtils;
	private View mHeaderViewSearchbox;
	/**
	 * Both codes run on the main thread. The letter-toast hide is delayed and can be cancelled
	 * with removeMessages. The speech result is posted after the adapter filter has started.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case fFastLetterToastIndex:
				mTextViewToastIndex.setVisibility(View.GONE);
				break;
			case AUDIO_TO_TEXT_FINISH: //语音搜索完成
				// A null obj clears the box instead of throwing, since the null passes straight to
				// setText.
				String speechText = msg.obj != null ? (String)msg.obj : null;
				mEditTextSearch.setText(speechText);
				mButtonClearSearch.setVisibility(View.VISIBLE);
				mAudioSearch.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Status codes that the member-fetch callback compares against, but only when the result is
	 * flagged as coming from the server.
	 */
	public static final int SC_OK = 200;
	public static final int SC_REQ_FORMAT_ERROR = 400;
	public static final int SC_NOT_EXIST = 404;
	public static final int SC_NOT_DG_MEMBER = 403;
	public static final int SC_SERVER_ERROR = 500;
	protected static final String TAG = "PGroupMemberActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("PGroupMemberActivity-->onCreate");
		}
		Intent mIntent = getIntent(); 
		// The group uri is the key for every query and action in this screen. If the extra is
		// absent, queries run with a null selection argument.
		groupUri = mIntent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"); 
		mInnerUtils = new InnerUtils();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogToasts.makeToastFromResource(this,
					R.string.hint_network_disconnected_setting,
					Toast.LENGTH_LONG).show();
		}
		setContentView(R.layout.activity_group_member);
		setTitle(R.string.group_member);
		initView();
		// The local admin count is read before the adapter loads, so letter jumps work even before
		// the server reply arrives.
		initGroupAdminMemberCount();
		initGroupMember();
		// Registered with the same group uri, so a finish broadcast for this group can close the
		// screen.
		registerFinishActivityReceiver(groupUri);
	}
	
	/**
	 * Counts the group's non-ordinary members. If the cursor is empty or the query throws,
	 * adminMemberCount keeps its previous value. The finally block closes the cursor in all cases.
	 */
	private void initGroupAdminMemberCount(){
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer("group_uri=? AND identity!=3");
			cursor = getContentResolver().query(ProviderUris.groupMemberUri,
					null, sb.toString(), new String[] { groupUri },
					null);
			// moveToNext only checks that at least one row exists. The count comes from getCount,
			// so 2 matching rows give adminMemberCount 2.
			if(null != cursor && cursor.moveToNext()){
				adminMemberCount = cursor.getCount(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	private void initView() {
		mMemberListView = (PinnedHeaderListView) findViewById(R.id.pinnedheaderlistview_groupmember);
		mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		mFastLetterIndexView = (FastLetterIndexView) findViewById(R.id.fastLetterIndexView);
		mNoSearchMember = findViewById(R.id.textview_noSearchGroupmember);
		/** 添加headerview */
		mHeaderViewSearchbox = getLayoutInflater().inflate(
				R.layout.item_contact_searchbox, null);
		mEditTextSearch = (EditText) mHeaderViewSearchbox
				.findViewById(R.id.edittext_searchbox);
		mEditTextSearch.setHint(R.string.group_member_search_hint);
		mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.btn_splv_clear_search);
		mAudioSearch = (ImageView) mHeaderViewSearchbox.findViewById(R.id.imageview_audio_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);
		// The search box goes in as a list header, so list positions are shifted by
		// getHeaderViewsCount. The scroll listener and the letter jump both correct for this
		// shift.
		mMemberListView.addHeaderView(mHeaderViewSearchbox);
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from a tag keyed by the view's own id, and the id is passed
				// as position too. Without that tag the Integer unboxing fails.
				int position = (Integer) v.getTag(v.getId());
				// Sends the tap to the list's real item listener, so child views and rows open the
				// same profile screen.
				mMemberListView.getOnItemClickListener().onItemClick(mMemberListView, v, position,Long.valueOf(position));
			}
		};
		mMemberListView
				.setOnItemClickListener(new OnGroupMemberItemClickListener());

		// Any touch on the list drops focus from the search box. Returning false lets the list
		// still scroll and take clicks.
		mMemberListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditTextSearch.setSelected(false);
				mEditTextSearch.clearFocus();
				return false;
			}
		});

		mMemberListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Each row carries the member's identity, user id and uri as tags, and the
						// menu logic reads all three.
						int identify = (Integer) view
								.getTag(R.id.pgroup_member_tag);
						int id2 = (Integer)view.getTag(R.id.contact_userid_tag);
						// 当前登录用户userid
						String targetUserId = String.valueOf(Account2.getUserId());
						// 当前登录账户在该群中的权限
						int identifyPermission = getUserIdentify(groupUri,
								targetUserId);
						String memberUri = view.getTag(R.id.pgroup_member_uri_tag)
								.toString();
						String[] deleteMemberArry = new String[] {
								getString(R.string.gp_delete_this_member) };
						PrinofenLog.e(TAG, "长按删除被删除人的身份：" + "identify"
								+ identify);
						// Identity 1 can toggle a member between identity 2 and 3 or delete them.
						// Identity 2 can only delete identity-3 members. The last showDialog
						// argument is the identity to set, or -1 for delete only.
						if (identifyPermission == 1) {

						   if (identify == 2) {// 被操作用户为一名普通管理者
								String[] administerMemberArry = new String[] {
										getString(R.string.gp_cancel_normal_manager),
										getString(R.string.gp_delete_this_member)};
								// Example: the target has identity 2, so choosing item 0 calls
								// SetPGroupMemberPremission with 3. Item 1 deletes the member.
								showDialog(administerMemberArry, memberUri, id2,
										3);
							} else if (identify == 3) {
								String[] normalMemberArry = new String[] {
										getString(R.string.gp_add_normal_manager),
										getString(R.string.gp_delete_this_member) };
								showDialog(normalMemberArry, memberUri, id2,
										2);
							}

						} else if (identifyPermission == 2) {
							if (identify == 3) { // 删除普通群成员
								showDialog(deleteMemberArry, memberUri, id2, -1);
							}
						}
						// The long press is always consumed, even when no menu is shown, so no
						// normal click follows it.
						return true;
					}

				});

		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		// The watcher drives the search. Each edit toggles the clear and voice buttons, and
		// afterTextChanged re-queries the table with the new text.
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				BehaviorTally.recordTrace(160040178);
				if(!mIsAudioRecognizing){
					// Whitespace-only text counts as empty for the buttons. The search itself
					// still uses the untrimmed text.
					if (s.toString().trim().length() > 0) {
						mButtonClearSearch.setVisibility(View.VISIBLE);
						mAudioSearch.setVisibility(View.GONE);
					} else {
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
				if (s != null) {
					if(!mIsAudioRecognizing){
						searchPGroupMemberByKeyword();
					}
					// When the box becomes empty, the hint is replaced with the generic search
					// hint.
					if (s.toString().length() <= 0) {
						mEditTextSearch.setHint(R.string.hint_search);
					}
				}
			}
			
			/**
			 * 通过搜索关键字搜索群成员
			 */
			private void searchPGroupMemberByKeyword(){
				String keyword = mEditTextSearch.getText().toString();
				// Empty text reloads the full group list through updateGroupMember instead of
				// running a filtered query.
				if (TextUtils.isEmpty(keyword)) {
					updateGroupMember(getIntent()); 
				} else {
					Cursor cursor = null;
					SearchOptions options = new SearchOptions();
					// The group_uri clause is added with a single ? placeholder, and the query's
					// only selection argument fills it. Any change to the clause must keep that
					// pairing.
					SearchOptions.Clause clause = new  SearchOptions.Clause(SearchOptions.Position2.prefix, SearchOptions.Connector.and, "group_uri=?");
					options.addClause(clause);
					// Takes the part of uri between its last ':' and its last '@', lowercased.
					// RTRIM with the non-colon characters leaves the text up to the last ':', and
					// the same is done for '@'. For a uri shaped prefix:name@domain, this yields
					// name.
					String prinofenSortkey = "LOWER(SUBSTR(uri, LENGTH(RTRIM(uri,REPLACE(uri,':','')))+1 ,LENGTH(RTRIM(uri,REPLACE(uri,'@','')))-(LENGTH(RTRIM(uri,REPLACE(uri,':','')))+1)))";
					// SearchSortUtil builds the match condition across the three name columns and
					// the uri-derived key, joined to the group clause in the options.
					String sql = SearchSortUtil.buildSearchCondition(keyword, options, "local_name", "pgroup_nickname", "prinofen_nickname", prinofenSortkey);
					cursor = getContentResolver().query(
							ProviderUris.groupMemberUri, null, sql, new String[]{groupUri}, null);
					if (cursor != null) { 
						// The adapter takes the new cursor. The letter index is shown only when
						// there are matches.
						mMembersAdapter.changeCursor(cursor); 
					}
					if(cursor != null && cursor.getCount() > 0){
						mFastLetterIndexView.setVisibility(View.VISIBLE);
					}else{
						mFastLetterIndexView.setVisibility(View.GONE);
					}
				}
			}
		});

		mFastLetterIndexView
				.setOnTouchLetterListener(new FastLetterIndexView.OnTouchLetterListener() {

					@Override
					public void onTouchLetter(MotionEvent event, int position,
							String touchedLetter) {
						// c is shared by both branches below and is closed in their finally
						// blocks.
						Cursor c = null;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Cancels a pending hide, so the toast stays up while the finger moves
							// across letters.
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
						// The toast text is updated only while it is visible. During a delayed
						// hide it keeps showing the last letter.
						if (mTextViewToastIndex.getVisibility() == View.VISIBLE) {
							mTextViewToastIndex.setText(touchedLetter);
						}
						// The jump only runs once the list has more children than the search
						// header alone.
						if (mMemberListView.getChildCount() > 1) {
							// Index 0 scrolls back to the search box and focuses it.
							if (position == 0) {
								mMemberListView.setSelection(0);
								mEditTextSearch.requestFocus();
							} else {
								String i = mEditTextSearch.getText().toString();
								String filterText = null;
								if(!TextUtils.isEmpty(i)){
									char[] charArray = i.toString()
											.toCharArray();
									StringBuffer sb = new StringBuffer();
									// Inserts a wildcard after each typed character so the letters
									// may have gaps between them. For example, "ab" becomes
									// "a%b%", and with the leading % the pattern matches any value
									// containing a then b.
									for (char c2 : charArray) {
										sb.append(c2 + "%");
									}
									// 转义单引号，避免拼接的SQL出错
									String result = sb.toString().replace("'", "''");
									filterText = new StringBuilder()
											.append("sort_key LIKE '%")
											.append(result).append("'")
											.append(" or uri LIKE '%")
											.append(result)
											.append("'")
											.append(" or pgroup_nickname LIKE '%").append(result)
											.append("'")
											.append(" or prinofen_nickname LIKE '%").append(result)
											.append("' ").toString();
								}
								// 统计排在所选字母之前的普通成员数，用于定位列表
								int count = -1;
								if (!touchedLetter.equals("#")) {
									Cursor letterCursor = null;
									try {
										// First checks that at least one member, under the same
										// search filter, has a sort_key starting with the touched
										// letter. Touching a letter with no members leaves the
										// list where it is.
										StringBuffer sb = new StringBuffer("group_uri=? AND LOWER(SUBSTR(sort_key,1,1)) =?");
										if(!TextUtils.isEmpty(filterText)){
											sb.append(" AND ( " + filterText + " )");
										}
										letterCursor = getContentResolver().query(
												ProviderUris.groupMemberUri, null,
												sb.toString(), new String[]{
													groupUri,
													touchedLetter
															.toLowerCase() }, "sort_key ASC");
										if (letterCursor != null && letterCursor.getCount() > 0) { 
										   // Counts ordinary members, without special characters,
										   // whose first letter sorts before the touched one.
										   // These rows come right after the header and the admins
										   // in the adapter's ordering.
										   sb = new StringBuffer("group_uri=? AND identity=3 AND special_characters=0 AND LOWER(SUBSTR(sort_key,1,1))<?");
										   if(!TextUtils.isEmpty(filterText)){
										    sb.append(" AND ( " + filterText + " )");
										   }
										   c = getContentResolver().query(
												ProviderUris.groupMemberUri, null,
												sb.toString(), new String[]{ 
													groupUri,
													touchedLetter
															.toLowerCase() }, "sort_key ASC"); 
												// count stays -1 if either query returns no cursor,
												// and -1 means no scroll.
												if(c != null && c.getCount() >= 0){
													count =  c.getCount();
												} 
										   } 
									} catch (Exception e) {
										e.printStackTrace();
									} finally{
										if(c != null){
											c.close();
										}
										if(letterCursor != null){
											letterCursor.close();
										}
									}
								} else {
									try { 
										// For "#", all ordinary letter-sorted members up to 'z'
										// are counted. This lands the list at the
										// special-character rows, which the adapter sorts after
										// them.
										StringBuffer sb = new StringBuffer("group_uri=? AND LOWER(SUBSTR(sort_key,1,1))<='z' AND  special_characters=0 AND identity=3");
										if(!TextUtils.isEmpty(filterText)){
											sb.append(" AND ( " + filterText + " )");
										}
										c = getContentResolver().query(
												ProviderUris.groupMemberUri,
												null,
												sb.toString(),
												new String[] { groupUri },
												"sort_key COLLATE LOCALIZED ASC");
										if (c != null) {
											count = c.getCount();
										} 
									} catch (Exception e) {
										e.printStackTrace();
									} finally{
										if(c != null){
											c.close();
										}
									}
								}
								// The target position is the count plus headers plus admins. For
								// example, 1 header, 2 admins and 5 earlier members select
								// position 8.
								if (-1 != count) {
									mMemberListView
											.setSelection(count
													+ mMemberListView
															.getHeaderViewsCount() + adminMemberCount);
								}


							}
						}
					}
				});
	}

	/**
	 * Shows the empty-result view when the argument is true and hides it when false.
	 */
	public  void setSearchMember(boolean isHas){
		if(isHas){
			mNoSearchMember.setVisibility(View.VISIBLE);
		}else{
			mNoSearchMember.setVisibility(View.GONE);
		}
	}


	/**
	 * True whenever the search box holds any text.
	 */
	public boolean isSearchNow(){
		String i=mEditTextSearch.getText().toString();
		return  (!TextUtils.isEmpty(i))||(!i.equals(""));		
	}


	@Override
	protected void onResume() {
		// onResume can run before initView has assigned the field, so the null check guards it.
		if(mEditTextSearch != null){
			mEditTextSearch.setSelected(false);
			mEditTextSearch.clearFocus();
		}	
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupMemberActivity-->onResume");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter's current cursor, since changeCursor swaps cursors over the screen's
		// lifetime.
		if (mMembersAdapter != null) {
			mMembersAdapter.closeCursor();
		}
		super.onDestroy();
		if(DebugLog.enabled){
			DebugLog.log("PGroupMemberActivity-->onDestroy");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_splv_clear_search:
			// Clearing the text makes the watcher reload the full list and hide the clear button,
			// so only the voice button needs setting here.
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.group_member_search_hint);
			mEditTextSearch.requestFocus();
			mAudioSearch.setVisibility(View.VISIBLE);											// 清除按钮隐藏，语音按钮显示
			break;
		case R.id.imageview_audio_search:
			// Voice search needs the network. Without it, a toast appears and the dialog is not
			// started.
			if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				Intent intentTalk = new Intent(this, AudioToTextDialogActivity.class);
				startActivityForResult(intentTalk, REQUEST_CODE_AUDIO_TO_TEXT); 
			} else {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.activity_conversation_audio_to_text_nonetwork, Toast.LENGTH_LONG).show();
			}
			break; 
		default:
			break;
		}
	}

	/**
	 * 初始化群成员
	 * 
	 */
	private void initGroupMember() {
		// The local rows are shown first, then the progress dialog covers the server refresh. The
		// adapter must exist before the callback calls updateGroupMember.
		initAdapter();
		progressDialogShow();
		Intent mIntent = new Intent(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_ALL_MEMBERS");
		mIntent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
		// A user id of 0 is sent with this fetch. This method does not use that value itself.
		mIntent.putExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0);
		sendAction(mIntent, new ActionCallback() {

			@Override
			public void callback(Intent intent) { 
				int mSatusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",-1);
				boolean isServerCode = intent.getBooleanExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",false);
				int oldAdminMemberCount = adminMemberCount;
				// Falls back to the current value when the extra is absent, so a reply without a
				// count does not reset it to 0.
				adminMemberCount = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_ADMINMEMBER_COUNT",oldAdminMemberCount);
				// Results not flagged as server codes are local failures, such as send or network
				// errors, and go to InnerUtils. Only server codes are matched against the SC_
				// constants.
				if(!isServerCode){
					mInnerUtils.handleNativeStatusCode(mSatusCode, PGroupMemberActivity.this);
				}else{
					switch (mSatusCode) {
					case SC_OK:
						PrinofenLog.i(TAG, "群组请求成功"); 
						progerssDialogDissmis();
						// Only a 200 reply reloads the list. Every other code leaves the earlier
						// local rows on screen and shows a toast.
						updateGroupMember(intent);
						break; 
					case SC_REQ_FORMAT_ERROR:
						PrinofenLog.e(TAG, "群组请求格式错误");
						progerssDialogDissmis();
						DialogToasts.makeToastFromResource(PGroupMemberActivity.this, R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
						break;
					case SC_NOT_EXIST:
						PrinofenLog.e(TAG, "群组不存在");
						progerssDialogDissmis();
						DialogToasts.makeToastFromResource(PGroupMemberActivity.this, R.string.toast_pg_not_exist, Toast.LENGTH_LONG).show();
						break;
					case SC_NOT_DG_MEMBER:
						PrinofenLog.e(TAG, "不是群组成员");
						progerssDialogDissmis();
						DialogToasts.makeToastFromResource(PGroupMemberActivity.this, R.string.toast_pg_not_this_member, Toast.LENGTH_LONG).show();
						break;
					case SC_SERVER_ERROR:
						PrinofenLog.e(TAG, "服务器内部错误");
						progerssDialogDissmis();
						DialogToasts.makeToastFromResource(PGroupMemberActivity.this, R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
						break;
					default:
						progerssDialogDissmis();
						DialogToasts.makeToastFromResource(PGroupMemberActivity.this, R.string.dg_toast_server_error, Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		});
	}

	private void initAdapter() {
		// The sort order puts lower identities first, then rows without special characters before
		// those with them, then names in locale order. The letter-index position math depends on
		// this order.
		Cursor c = getContentResolver().query(ProviderUris.groupMemberUri,
				null, "group_uri=?",
				new String[] { groupUri }, 
				"identity ASC , special_characters ASC , sort_key COLLATE LOCALIZED ASC");
		if (c != null) { 
			mMembersAdapter = new PGroupMemberAdapter(this, c, mMemberListView,mOnClickListener,groupUri);
			mMemberListView.setAdapter(mMembersAdapter);
			// With no local rows, the stored per-group major and minor version values are reset to
			// 0.
			if(c.getCount() < 1){
				String majorKey = "GET_GROUP_MEMBER_MAJOR_VERSION" + groupUri;
				String minorKey = "GET_GROUP_MEMBER_MINOR_VERSION" + groupUri;
				PrinofenConfig.UserShareStore.putInt(majorKey, 0);
				PrinofenConfig.UserShareStore.putInt(minorKey, 0);
			}
		}
		LayoutInflater mLayoutInflater = getLayoutInflater();
		mMemberListView.setPinnedHeaderView(mLayoutInflater.inflate(
				R.layout.widget_list_section, mMemberListView, false));
		mMemberListView.setEnabledPinnedHeaderDynamicAlphaEffect(true);
		mMemberListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Subtracts one so the pinned section header tracks data rows, not the search-box
				// header at index 0.
				mMemberListView.onPinnedHeaderScroll(firstVisibleItem - 1);
			}
		});
		// With no cursor or no rows, the letter index is hidden, because there is nothing to jump
		// to.
		if(c == null || c.getCount() <= 0){
			mFastLetterIndexView.setVisibility(View.GONE);
		}		
	}

	/**
	 * 从群成员数据库表里加载数据
	 */
	public void updateGroupMember(Intent intent) {
		// Uses the same query and order as initAdapter. The new cursor replaces the adapter's
		// current one, so this method must not run before initAdapter has set mMembersAdapter.
		Cursor c = getContentResolver().query(ProviderUris.groupMemberUri,
				null, "group_uri=?",
				new String[] { groupUri }, 
				"identity ASC , special_characters ASC , sort_key COLLATE LOCALIZED ASC");
		if (c != null) { 
			mMembersAdapter.changeCursor(c);
		}
		if(c != null && c.getCount() > 0){
			mFastLetterIndexView.setVisibility(View.VISIBLE);
		}else{
			mFastLetterIndexView.setVisibility(View.GONE);
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	    case REQUEST_CODE_AUDIO_TO_TEXT:
	    	if(Activity.RESULT_OK == resultCode && data != null){
	    		String speechText = data.getStringExtra("audio_search_result");
	    		// An empty recognition result is ignored, and the box keeps its current text.
	    		if(TextUtils.isEmpty(speechText)){
	    			return;
	    		}
    			// The adapter filter is started first. The message then sets the box text, which
    			// also makes the watcher search unless mIsAudioRecognizing is true.
    			mMembersAdapter.getFilter().filter(speechText);
	    		Message mMsg = mHandler.obtainMessage();
	    		mMsg.obj = speechText;
	    		mMsg.what = AUDIO_TO_TEXT_FINISH;
	    		mHandler.sendMessage(mMsg);
	    	}
	        break; 
	    default:
	        break;
	    }
	}
	/**
	 * Returns the identity column for one user in one group, or 0 when no row matches or the query
	 * returns null.
	 */
	public int  getUserIdentify(String groupUri, String userId) {
		int result = 0;
		Cursor c = this.getContentResolver().query(
				ProviderUris.groupMemberUri,
				new String[] { "identity" },
				"group_uri=? AND user_id=?",
				new String[] { groupUri, userId }, null);
		if (c != null && c.moveToNext()) {
			result = c.getInt(c.getColumnIndex("identity"));
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	/**
	 * Builds the role menu. The first item means delete when identify is -1, and otherwise means
	 * set the member's identity to identify. A second item, when present, always means delete.
	 */
	private void showDialog(String[] list, final String uri,
			final int userId, final int identify) {
		new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setItems(list, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if(identify==-1){
								deletePGroupMemberDialog(uri,userId);
							}else{
								SetPGroupMemberPremission(uri, identify);
							}
							break;

						case 1:
							deletePGroupMemberDialog(uri,userId);
							break;
						}
					}
				}).show();

	}
	/**
	 * Asks for confirmation, then sends the delete action. Only a 200 reply removes the local row,
	 * which is matched by group and user id.
	 */
	private  void deletePGroupMemberDialog(final String uri,final int deleterUserId){
		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
				this).setTitle(R.string.public_dialog_title);
		builder.setMessage(R.string.gp_sure_delete_member);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_DELETE_GROUP_MEMBER");
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI", uri);
						sendAction(intent, new ActionCallback() {

							@Override
							public void callback(Intent intent) {
								PrinofenLog.i(TAG, "逻辑处理完后的回调");
								int statuCode = intent.getIntExtra(
										"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -100);
								if (statuCode == 200) {
									doDeleteMemberFromDB(groupUri, String.valueOf(deleterUserId));
									DialogToasts.makeToast(
											PGroupMemberActivity.this,
											"删除成功", Toast.LENGTH_LONG).show();
								} else {
									DialogToasts.makeToast(
											PGroupMemberActivity.this,
											"删除失败", Toast.LENGTH_LONG).show();
								}
							}
						});

					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}
	/**
	 * Sends the role change for one member. The toast depends on the status: negative codes are
	 * local failures worded by the target identity, and positive codes are server results.
	 */
	private void SetPGroupMemberPremission(String uri, final int identify) {
		Intent intent = new Intent(
				"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SET_GROUP_MEMBER_PREMISSION");
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", groupUri);
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI", uri);
		intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_IDENTIFY", identify);
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				int statuCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
						-100);
				PrinofenLog.i(TAG, "群成员权限设置回调 statusCode：" + statuCode);
				if (statuCode < 0) {
					String text;
					// A target of 2 means the member was being made a manager, and 3 means the
					// manager role was being removed. Any other value gets the generic failure
					// text.
					if (identify == 2) {
						text = "添加失败";
					} else if (identify == 3) {
						text = "取消管理员失败";
					} else {
						text = getString(R.string.textview_pgroup_info_join_send_fail);
					}
					DialogToasts.makeToast(PGroupMemberActivity.this, text,
							Toast.LENGTH_LONG).show();
				} else {
					switch (statuCode) {
					case 200:
						String text = "设置成功";
						if (identify == 2) {
							text = "添加成功";
						} else if (identify == 3) {
							text = "取消管理员成功";
						}
						DialogToasts.makeToast(PGroupMemberActivity.this, text,
								Toast.LENGTH_LONG).show();
						break;
					case 400:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"请求格式错误", Toast.LENGTH_LONG).show();
						break;
					case 404:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"群不存在", Toast.LENGTH_LONG).show();
						break;
					case 433:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"执行者权限不足", Toast.LENGTH_LONG).show();
						break;
					case 434:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"被指定者不是群成员", Toast.LENGTH_LONG).show();
						break;
					case 435:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"该成员已经是指定角色",
								Toast.LENGTH_LONG).show();
						break;
					// 435 and 436 show the same message.
					case 436:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"该成员已经是指定角色",
								Toast.LENGTH_LONG).show();
						break;
					case 437:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"管理员人数达到系统上限", Toast.LENGTH_LONG).show();
						break;
					case 438:
						DialogToasts.makeToast(PGroupMemberActivity.this,
								"加入的群超过系统上限", Toast.LENGTH_LONG).show();
						break;
                    case 439:
						DialogToasts.makeToast(PGroupMemberActivity.this,
									" 转让超管时，被转让者会员权限不足",
									Toast.LENGTH_LONG).show();
						break;
                    case 440:
                    	DialogToasts.makeToast(PGroupMemberActivity.this,
					 "转让超管时，被转让者为非CM用户且等级不足",
					 Toast.LENGTH_LONG).show();
                    	break;
                    case 441:
                    	DialogToasts.makeToast(PGroupMemberActivity.this,
					 "转让超管时，被转让者已关闭服务",
					 Toast.LENGTH_LONG).show();
                        break;
					// Unlisted server codes fall back to the generic failure string.
					default:
						DialogToasts.makeToastFromResource(PGroupMemberActivity.this, R.string.textview_pgroup_info_join_send_fail, Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
		});

	}

	/**
	 * Removes the member's local row. The log line is written only when at least one row was
	 * deleted.
	 */
	public void doDeleteMemberFromDB(String groupUri, String userId) {
		if (getContentResolver().delete(
				ProviderUris.groupMemberUri,
				"group_uri=? and user_id=?", new String[] { groupUri, userId }) > 0) {
			PrinofenLog.e(TAG, "删除成功");
		}

	}
	/**
	 * 打开等待框
	 */
	private void progressDialogShow() {
		// A new dialog is made on each call. progerssDialogDissmis only dismisses the most recent
		// one.
		progressDialog = new ProgressDialogF(this);
		progressDialog.setMessage(R.string.progress_loading_waiting);
		progressDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	private void progerssDialogDissmis() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Opens the signed-in user's own profile when the tapped row is theirs. Otherwise it opens a
	 * contact screen with the user id, plus the nickname and sid when the row carries those tags.
	 */
	class OnGroupMemberItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) { 
			// Every clickable row or child view must carry the user-id tag, or toString throws.
			String userId = view.getTag(R.id.contact_userid_tag).toString();
			Intent mIntent = new Intent();
			if (String.valueOf(Account2.getUserId()).equals(
					userId)) {
				mIntent.setClass(PGroupMemberActivity.this,
						UserInfoActivity.class);
			} else {
				mIntent.setClass(PGroupMemberActivity.this,
						ContactNewInfoActivity.class); 
				mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
						userId);
				if (view.getTag(R.id.contact_nickname_tag) != null) {
					mIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", view
							.getTag(R.id.contact_nickname_tag).toString());
				}
				if (view.getTag(R.id.contact_sid_tag) != null) {
					mIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", view
							.getTag(R.id.contact_sid_tag).toString());
				}
			}
			PGroupMemberActivity.this.startActivity(mIntent); 
			BehaviorTally.recordTrace(160040179);
		}
	}
	private class InnerUtils{
		/**
		 * Handles local failure codes for the member fetch. Code -102 gets the send-failed
		 * message, and -100 and all other codes get the network hint. Every branch dismisses the
		 * progress dialog.
		 */
		public void handleNativeStatusCode(int nativeStatusCode, Context context) {
			switch (nativeStatusCode) {
			case -100: 
				DialogToasts.makeToastFromResource(context,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				progerssDialogDissmis();
				break;
			case -102:
				DialogToasts.makeToastFromResource(context,
						R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_LONG).show();
				progerssDialogDissmis();
				break;
			default:
				DialogToasts.makeToastFromResource(context,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				progerssDialogDissmis();
				break;
			}
		}
	}
	/**
	 * Adds no handling of its own and passes every key to the base activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onTitleBackPressed() { 
		// The trace is recorded before the base class handles the back press.
		BehaviorTally.recordTrace(160040180); 
		super.onTitleBackPressed();
	}
	
}
