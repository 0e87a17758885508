/*
 * Shows the public-platform screen as three grids: the accounts the user follows (cursor-backed),
 * up to three recommended accounts and up to three system-service accounts, the last two each
 * ending in a "more" entry. A QueryHandler runs the database queries in the background, and its
 * token decides which grid each result cursor feeds. Broadcasts for load-finish, add, delete and
 * push-config trigger re-queries or a fresh recommendation fetch through sendAction. A long press
 * on a followed account shows its remove icon, and isGoneRemoveIcon records whether that removal
 * mode is on, so taps, blank touches and title clicks clear it first. On pause the subscription
 * entry in recent conversations is rewritten, and on stop the followed adapter's synDB runs.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PublicPlatformContactListAdapter;
import cn.com.prinofen.adapter.PublicPlatformShowNewAdapter;
import cn.com.prinofen.adapter.SystemServiceAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.PrinofenGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens for clicks, long presses on the followed grid and touches on blank grid
 * space, and routes all three to the remove-icon logic below.
 */
public class PublicPlatformShowNewActivity extends BasePublicPlatformShowActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, PrinofenGridView.OnTouchBlankPositionListener {

	/**
	 * Never assigned in this class, so the followed adapter starts with no cursor; rows arrive
	 * later through changeCursor in QueryHandler.
	 */
	private Cursor myPublicplatformCursor;
	private final String fTag = "PublicPlatformShowNewActivity";
	private QueryHandler mBackgroundQueryHandler;
	/**
	 * Open sid of the account last tapped or picked for removal; read later by the dialog's OK
	 * button and by the item click lookup, and it keeps its old value when a view has no sid tag.
	 */
	private String mOpenSid;
	private TextView loading_text;
	/**
	 * User id captured when the remove icon is clicked; the dialog's OK button reads it when
	 * pressed, not when the dialog was built.
	 */
	private String userId;
	private Context mContext;
	/**
	 * True means removal mode is off; a long press and the dialog's Cancel set it false, and a
	 * reloaded followed cursor or a tap on a shown icon sets it back to true.
	 */
	private boolean isGoneRemoveIcon = true;
	/**
	 * Makes HANDLER_REFRESH_TO_TOP scroll only for the first message; every later message is
	 * ignored.
	 */
	private boolean isFistLoading = true;
	private boolean isActivityCreated = false;
	private TextView mypubfriendTextTitle;
	private ScrollView scrollView;
	private TextView recommendPubfriendTitle;

	private PrinofenGridView mSystemServiceAccountGridView;
	private TextView mSystemServiceAccountLoadingText;
	private TextView systemServiceAccountTitle;

	private IntentFilter mSystemServiceAccountfilter;
	private IntentFilter mMyPublicFriendfilter;
	public static final String DEFAULT_GROUP_ID = "-2";
	/**
	 * Used as the open sid of the trailing "more" entry in the recommended and system-service
	 * grids; a click on an entry with this sid opens the full list instead of one account.
	 */
	public static final String ALL_GROUP_ID = "-1";
	private LinearLayout emptyView;
	private PublicPlatformContactListAdapter mPublicPlatformContactAdapter;
	/**
	 * Recommended accounts, at most three plus the "more" entry; the field is replaced by new
	 * lists, so each change is pushed to the adapter through setData.
	 */
	private ArrayList<PublicPlatformContact> mArrayList = new ArrayList<PublicPlatformContact>();
	private ArrayList<PublicPlatformContact> mSystemServiceAccountArrayList = new ArrayList<PublicPlatformContact>();

	private SystemServiceAdapter mSystemServiceAdapter;
	/**
	 * Last intent seen by myPublicFriendReceiver, kept so onStop can remove it as a sticky
	 * broadcast.
	 */
	private Intent pubFriendLoadIntent;
	public static final String PUBLIC_PLATFORM_CONTACT_VERIFY_NO = "0";
	public static final String PUBLIC_PLATFORM_CONTACT_VERIFY_BUSINESS = "1";
	public static final String PUBLIC_PLATFORM_CONTACT_VERIFY_INDIVIDUALITY = "2";
	private ImageView imageViewRight;
	public static final int HANDLER_DEL_PUB_SUCCESS = 2;
	public static final int HANDLER_DEL_PUB_FAILD = 3;
	
	private static final int HANDLER_REFRESH_TO_TOP = 0X04;
	
	public PublicPlatformShowNewAdapter mypfAdapter;
	private PrinofenGridView mypubfriend_gridview;
	private PrinofenGridView pubfriend_gridview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(DebugLog.enabled) {
			DebugLog.log("PublicPlatformShowNewActivity-->onCreate");
		}
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_publicplatform_show_new);
		
		setTitle(R.string.publicplatform_title);

		// Both filters include ACTION_PUBFRIEND_LOAD_FINISH, so that broadcast reaches both
		// receivers: one refreshes recommendations, the other re-queries system-service accounts.
		mMyPublicFriendfilter = new IntentFilter();
		mMyPublicFriendfilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH");
		mMyPublicFriendfilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND");
		mMyPublicFriendfilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");

		
		mSystemServiceAccountfilter = new IntentFilter();
		mSystemServiceAccountfilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG");
		mSystemServiceAccountfilter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH");
		// initView runs first so the adapters, handler and views the receivers use already exist
		// when a broadcast arrives.
		initView();
		AppReceivers.register(this, myPublicFriendReceiver, mMyPublicFriendfilter);
		AppReceivers.register(this, systemServiceAccountReceiver, mSystemServiceAccountfilter);
	}

	private void initView() {
		
		imageViewRight = new ImageView(this);
		imageViewRight.setImageResource(R.drawable.icon_addfriend_contactlist);
		imageViewRight.setClickable(true);
		imageViewRight.setOnClickListener(this);
		// Puts the add icon in the window title; tapping it reaches onClick, which opens the
		// search screen.
		requestWindowTitle(false, imageViewRight);

		emptyView  = (LinearLayout)findViewById(R.id.mypubfriend_empty);
		// Created before initQueryData at the end of this method, which starts all queries through
		// it.
		mBackgroundQueryHandler = new QueryHandler(this);
		OnPubFriendListItemClickListener listItemClickListener = new OnPubFriendListItemClickListener();
		scrollView = (ScrollView) findViewById(R.id.layout_scrollView);
		// Queued rather than run now, so the scroll happens after this pass of the main thread
		// returns; only the first such message scrolls.
		viewHandler.sendEmptyMessage(HANDLER_REFRESH_TO_TOP);
		recommendPubfriendTitle = (TextView) findViewById(R.id.recommend_pubfriend_title);
		recommendPubfriendTitle.setOnClickListener(this);
		systemServiceAccountTitle = (TextView) findViewById(R.id.system_service_account_title);
		systemServiceAccountTitle.setOnClickListener(this);
		mypubfriendTextTitle = (TextView) findViewById(R.id.mypubfriend_text_title);
		mypubfriendTextTitle.setOnClickListener(this);
		pubfriend_gridview = (PrinofenGridView) findViewById(R.id.recommend_pubfriend_view);
		loading_text = (TextView) findViewById(R.id.recommend_pubfriend_loading_text);
		pubfriend_gridview.setOnItemClickListener(listItemClickListener);
		pubfriend_gridview.setOnTouchBlankPositionListener(this);
		mPublicPlatformContactAdapter = new PublicPlatformContactListAdapter(mContext, true);
		// The adapter gets the list instance held at this moment; later code that replaces
		// mArrayList calls setData again so the grid sees the new list.
		mPublicPlatformContactAdapter.setData(mArrayList);
		pubfriend_gridview.setAdapter(mPublicPlatformContactAdapter);
		
		mSystemServiceAccountGridView = (PrinofenGridView)findViewById(R.id.system_service_account_view);
		mSystemServiceAccountLoadingText = (TextView)findViewById(R.id.system_service_account_loading_text);
		// Starts with no data; moreSystemServiceAccount fills it once the system-service query
		// returns rows.
		mSystemServiceAdapter = new SystemServiceAdapter(PublicPlatformShowNewActivity.this, null, PublicPlatformShowNewActivity.class.getName());
		mSystemServiceAccountGridView.setAdapter(mSystemServiceAdapter);
		
		mSystemServiceAccountGridView.setOnItemClickListener(listItemClickListener);
		mSystemServiceAccountGridView.setOnTouchBlankPositionListener(this);

		mypubfriend_gridview = (PrinofenGridView) findViewById(R.id.mypubfriend_view);
		mypfAdapter = new PublicPlatformShowNewAdapter(mContext, myPublicplatformCursor, mypubfriend_gridview,this);
		mypubfriend_gridview.setAdapter(mypfAdapter);
		mypubfriend_gridview.setOnItemClickListener(listItemClickListener);
		mypubfriend_gridview.setOnItemLongClickListener(this);
		mypubfriend_gridview.setOnTouchBlankPositionListener(this);
		// Registered before initQueryData so the first followed cursor already toggles between the
		// grid and the empty view.
		mypfAdapter.registerDataSetObserver(dataSetObserver);
		initQueryData();
	}
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_TO_TOP:
				
				// The three scroll calls run once, on the first message, so later grid refreshes
				// do not jump the user back to the top.
				if(isFistLoading) {
					scrollView.fullScroll(ScrollView.FOCUS_UP);
					scrollView.scrollTo(0, 0);
					scrollView.smoothScrollTo(0, 0);
					isFistLoading = false;
				}
				
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Token 3 is EVENT_QUERY_SYSTEM_SERVICE_ACCOUNT; the pending query is cancelled first so only
	 * the newest result reaches the grid. The limit is carried in the sort-order text, which a
	 * SQLite-backed provider places after ORDER BY, capping the result at three rows.
	 */
	private void initSystemServiceAccount() {
		
		mBackgroundQueryHandler.cancelOperation(3);
		mBackgroundQueryHandler.startQuery(3, null,
				ProviderUris.publicPlatformUri, null, "_type=?", new String[]{"2"}, " _id limit 3 offset 0");
	}

	
	@Override
	public void onClick(View v) {
		// A click on any of the three section titles only hides the remove icons.
		if(v.getId() == R.id.recommend_pubfriend_title 
				|| v.getId()== R.id.system_service_account_title
				|| v.getId()== R.id.mypubfriend_text_title){
			hideRemoveIcon();
		} else
		if(v == imageViewRight) {
			mContext.startActivity(new Intent(this,
					SearchPublicPlatformActivity.class));
			BehaviorTally.recordTrace(160040217);
		} else
		if(v.getId() == R.id.remove_icon) {
			if(v.getTag(R.id.contact_sid_tag) != null) {
				mOpenSid = v.getTag(R.id.contact_sid_tag).toString();
			}

			// The name and user-id tags are required here, because toString is called on them
			// without a null check.
			String contactName = v.getTag(R.id.contact_name_tag).toString();
			userId = v.getTag(R.id.contact_userid_tag).toString();

			// The confirm dialog appears only once an open sid is known, from this view or an
			// earlier one.
			if(mOpenSid != null) {
				BehaviorTally.recordTrace(160040222);
				// The icon hides at once; Cancel then marks removal mode as still on and redraws
				// the grid.
				v.findViewById(R.id.remove_icon).setVisibility(View.GONE);
				new AlertDialogF.AlertDialogBuilder(this)
				.setTitle(R.string.public_dialog_title)
				.setMessage(String.format(getString(R.string.activity_public_platform_contact_cancel_attention_tip), contactName))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BehaviorTally.recordTrace(160040223);
						// The delete request goes through sendAction, and its callback shows a
						// success or failure toast from the status code.
						Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
						intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_SID", mOpenSid);

						String userId = PublicPlatformShowNewActivity.this.userId;
						// An empty user id or "0" counts as absent, so the extra is left out; for
						// example user id "0" sends only the sid.
						if(!TextUtils.isEmpty(userId) && !userId.equals("0")) {
							intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_DELETE_PUBLIC_PLATFORM_FRIEND_USERID", userId);
						}

						sendAction(intent, new ActionCallback() {
							@Override
							public void callback(Intent intent) {
								getDeletePublicFriendsResult(intent);                                    
							}
						});
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel keeps removal mode on and asks the adapter to redraw, so the next
						// tap on a shown icon leaves removal mode instead of opening the account.
						isGoneRemoveIcon = false;
						mypfAdapter.notifyDataSetChanged();
						dialog.dismiss();
						BehaviorTally.recordTrace(160040224);
					}
				})
				.create().show();
			}
		}
	}

	/**
	 * All three tokens are cancelled, then recommended, followed and system-service queries start;
	 * unless the stored flag says public friends were already fetched, the logic layer is also
	 * asked to fetch them.
	 */
	private void initQueryData(){
		mBackgroundQueryHandler.cancelOperation(QueryHandler.EVENT_ARG_QUERY_RECOMMEND_CONTACT);
		mBackgroundQueryHandler.cancelOperation(QueryHandler.EVENT_ARG_QUERY_MYOPENPUBLICPLATFORM);
		mBackgroundQueryHandler.cancelOperation(QueryHandler.EVENT_QUERY_SYSTEM_SERVICE_ACCOUNT);
		String[] pfProjection = new String[]{"nick_name",
				"local_name",
				"impresa",
				"photo_path",
				"user_id",
				"uri",
				"open_show_id",
				"open_sid",
				"verify",
				"sort_key",
				"_id",
				"portrait_crc",
				"portrait_url",
				"number_400"
		};
		// Recommended accounts not yet followed for the current user; the user id is joined
		// straight into the SQL text.
		String publicPfSelection = "is_recommend=1 and is_friend='false' and ower_id="+PrinofenConfig.getUserId();

		mBackgroundQueryHandler.cancelOperation(QueryHandler.EVENT_ARG_QUERY_RECOMMEND_CONTACT);
		mBackgroundQueryHandler.startQuery(QueryHandler.EVENT_ARG_QUERY_RECOMMEND_CONTACT, pfProjection, ProviderUris.publicPlatformUri, null,
				publicPfSelection, null, "_id");
		// The followed-accounts selection comes from appendSelection, so it excludes the
		// system-service rows with _type 2.
		mBackgroundQueryHandler.startQuery(QueryHandler.EVENT_ARG_QUERY_MYOPENPUBLICPLATFORM,
				null, ProviderUris.publicPlatformUri, null, appendSelection(), null, "_id");


		// The flag defaults to false, so a user with no stored value triggers the fetch with
		// broadcast type 2.
		boolean falg = PrinofenConfig.UserShareStore.getBoolean3("is_get_public_friend_finish", false);
		if(!falg){
			Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM");
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE", 2);
			sendAction(intent);
		}

		mBackgroundQueryHandler.startQuery(QueryHandler.EVENT_QUERY_SYSTEM_SERVICE_ACCOUNT, null, ProviderUris.publicPlatformUri, null, "_type=?", new String[]{"2"}, " _id limit 3 offset 0");
	}


	private void initPfData(){

		String[] pfProjection = new String[]{"nick_name",
				"local_name",
				"impresa",
				"photo_path",
				"user_id",
				"uri",
				"open_show_id",
				"open_sid",
				"verify",
				"sort_key",
				"_id",
				"portrait_crc",
				"portrait_url",
				"number_400"
		};
		String publicPfSelection = "is_recommend=1 and is_friend='false' and ower_id="+PrinofenConfig.getUserId();
		mBackgroundQueryHandler.cancelOperation(QueryHandler.EVENT_ARG_QUERY_RECOMMEND_CONTACT);
		mBackgroundQueryHandler.startQuery(QueryHandler.EVENT_ARG_QUERY_RECOMMEND_CONTACT, pfProjection, ProviderUris.publicPlatformUri, null,
				publicPfSelection, null, "_id");
	}

	private void initMyPfData(){
		startQueryContact(ProviderUris.publicPlatformUri,
				appendSelection(), null);

		boolean falg = PrinofenConfig.UserShareStore.getBoolean3("is_get_public_friend_finish", false);
		if(!falg){
			Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_PUBPLATFORM");
			intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_BROADCAST_TYPE", 2);
			sendAction(intent);
		}
	}


	@Override
	public String appendSelection() {

		return "is_friend='true' and ower_id="
				+ PrinofenConfig.getUserId()+" and _type <> 2";
	}

	/**
	 * Cancels any pending followed-accounts query so only the latest cursor reaches the followed
	 * adapter.
	 */
	public void startQueryContact(Uri uri, String selection, String[] selectionArgs) {
		mBackgroundQueryHandler.cancelOperation(QueryHandler.EVENT_ARG_QUERY_MYOPENPUBLICPLATFORM);
		mBackgroundQueryHandler.startQuery(QueryHandler.EVENT_ARG_QUERY_MYOPENPUBLICPLATFORM, null, uri, null, selection, selectionArgs, "_id");
	}

	@Override
	public void onBackPressed() {
		if(isGoneRemoveIcon) {
			finish();
			super.onBackPressed();
		} else {
			isGoneRemoveIcon = true;
			mypfAdapter.notifyDataSetChanged();
		}
		finish();
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so the recent-conversation entry matches what the user has just
		// seen.
		updateRecentData();
	}
	
	public void updateRecentData() {
		// Both update and delete aim at the row whose target is the literal "subscribe_target".
		String updateRecordSql = "target=?";

		Cursor cursor = null;
		String[] projection = new String[]{
				"_id",
				"message_category",
				"message_type",
				"target",
				"last_active_date",
				"message_status",
				"unread_count",
				"display_title",
				"sid",
				"content",
				"sender_nickname",
				"conversation_type",
				"message_top_time",
				"receive_user_url",
				"send_sort_key",
				"message_state",
				"message_id"};

		ContentValues values = new ContentValues();
		try {
			// Picks subscription messages (subscribe_type 6) whose state is not 4, newest by
			// send_sort_key first; only the first row is read.
			cursor = getContentResolver().query(ProviderUris.recentConversationUri,
					projection, "message_state <> ? AND subscribe_type = ? ", new String[]{"4", "6"}, "send_sort_key desc");
			if(cursor != null && cursor.moveToFirst()) {
				String content = cursor.getString(cursor.getColumnIndex("content"));
				int messageState = cursor.getInt(cursor.getColumnIndex("message_state"));
				String lastActiveDate = cursor.getString(cursor.getColumnIndex("last_active_date"));
				String senderNickname = cursor.getString(cursor.getColumnIndex("sender_nickname"));

				// Content, unread count and state are set only when content and date are both
				// non-empty.
				if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(lastActiveDate)) {
					// The state is copied only when it is positive; zero or negative values leave
					// the column unchanged.
					if(messageState > 0 ) {
						values.put("message_state", messageState);
					}

					// The unread count goes to 0 and the content gets the sender prefix from
					// getRecentMessageContent.
					values.put("unread_count", 0);
					values.put("content", getRecentMessageContent(senderNickname, content));
				}

				getContentResolver().update(ProviderUris.recentConversationUri, values, updateRecordSql, new String[]{"subscribe_target"});

			} else {
				// With no matching subscription message the recent entry is deleted.
				getContentResolver().delete(ProviderUris.recentConversationUri, updateRecordSql, new String[]{"subscribe_target"});
			}
		} catch (Exception e) {
			// the recent conversation entry is left as it is
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Prefixes content with "sender:" unless it already starts with the nickname or with the fixed
	 * character plus ':'; for example "Ann" and "hi" give "Ann:hi", "Ann:hi" is kept as is, and a
	 * null nickname with "hi" gives the fixed character, ':' and "hi".
	 */
	private String getRecentMessageContent(String senderNickname, String content) {

		// Null or empty content is returned unchanged, with no prefix.
		if(content == null || TextUtils.isEmpty(content)) {
			return content;
		}

		if(senderNickname == null  || TextUtils.isEmpty(senderNickname) || !content.startsWith(senderNickname)) {
			if(!content.startsWith("\u6211"+":")) {
				content  = ((senderNickname == null || TextUtils.isEmpty(senderNickname)) ? "\u6211" : senderNickname) + ":" + content;
			}
		}

		return content;
	}

	@Override
	protected void onStop() {
		
		// Calls synDB on the followed adapter while the screen stops.
		if(mypfAdapter != null){
			mypfAdapter.synDB();
		}
		// Removes the last received broadcast as sticky, so registering the receivers again in
		// onCreate does not replay it.
		if(pubFriendLoadIntent != null) {
			removeStickyBroadcast(pubFriendLoadIntent);
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		PrinofenLog.log("jf", "onDestroy");
		// The observer is removed before the adapter is destroyed and cleared, so no onChanged
		// call reaches a null mypfAdapter.
		if(mypfAdapter != null){
			mypfAdapter.unregisterDataSetObserver(dataSetObserver);
			mypfAdapter.destory();
			mypfAdapter = null;
		}
		if(mSystemServiceAdapter != null) {
			mSystemServiceAdapter = null;
		}
		if(myPublicplatformCursor != null){
			myPublicplatformCursor.close();
			myPublicplatformCursor = null;
		}
		if(mypfAdapter != null){
			mypfAdapter.closeCursor();
			mypfAdapter = null;
		}
		if(mArrayList != null) {
			mArrayList.clear();
			mArrayList = null;
		}
		
		if(mContext != null) {
			mContext = null;
		}
		
		// Drops queued scroll messages so none runs after the views are gone.
		if(viewHandler != null) {
			viewHandler.removeCallbacksAndMessages(null);
		}
		
		// These pair with the two registrations in onCreate.
		unregisterReceiver(systemServiceAccountReceiver);
		unregisterReceiver(myPublicFriendReceiver);
		super.onDestroy();

		if(DebugLog.enabled) {
			DebugLog.log("PublicPlatformShowNewActivity-->onDestroy");
		}
	}


	/**
	 * Turns a recommendation cursor into at most three contacts and always closes the cursor in
	 * finally, so callers must not touch it afterwards.
	 */
	private ArrayList<PublicPlatformContact> manageDBRecommendQuary(Cursor cache){
		ArrayList<PublicPlatformContact> arrayList = new ArrayList<PublicPlatformContact>();
		
		try {
			if(cache != null) {
				while (cache.moveToNext()) {
					PublicPlatformContact p = new PublicPlatformContact();
					p.setNickName(cache.getString(cache.getColumnIndex("nick_name")));
					p.setmImpresa(cache.getString(cache.getColumnIndex("impresa")));
					p.setmVerify(cache.getString(cache.getColumnIndex("verify")));
					p.setmNumber400(cache.getString(cache.getColumnIndex("number_400")));
					// Open sid and show id are read as integers and stored as their decimal text.
					p.setOpenSid(String.valueOf(cache.getInt(cache.getColumnIndex("open_sid"))));
					p.setOpenShowId(String.valueOf(cache.getInt(cache.getColumnIndex("open_show_id"))));
					p.setPortrait(cache.getString(cache.getColumnIndex("uri")));

					// The size check comes before add, so once three contacts are held the loop
					// stops; with five rows only the first three are kept.
					if (arrayList.size()==3) {
						break;
					}
					arrayList.add(p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cache != null){
				cache.close();
			}
		}
		return arrayList;

	}

	@SuppressLint("HandlerLeak")
	private class QueryHandler extends AsyncQueryHandler {

		public static final int EVENT_ARG_QUERY_MYOPENPUBLICPLATFORM = 1;
		public static final int EVENT_ARG_QUERY_RECOMMEND_CONTACT = 2;
		public static final int EVENT_QUERY_SYSTEM_SERVICE_ACCOUNT = 3;
		/**
		 * Weak reference, so a pending query does not keep a finished activity alive and its late
		 * result can be dropped.
		 */
		protected final WeakReference<PublicPlatformShowNewActivity> mActivity;

		public QueryHandler(Context context) {
			super(context.getContentResolver());
			mActivity = new WeakReference<PublicPlatformShowNewActivity>((PublicPlatformShowNewActivity) context);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			final PublicPlatformShowNewActivity activity = mActivity.get();
			// After the activity is gone or finishing, the cursor is closed and the result dropped
			// so no cursor leaks.
			if (activity == null || activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			if(token == EVENT_ARG_QUERY_MYOPENPUBLICPLATFORM) {
				// The cursor is registered for change notifications on the public-platform URI,
				// then handed to the adapter, and removal mode is reset because the rows are
				// rebuilt.
				cursor.setNotificationUri(getContentResolver(), ProviderUris.publicPlatformUri);
				mypfAdapter.changeCursor(cursor);
				viewHandler.sendEmptyMessage(HANDLER_REFRESH_TO_TOP);
				isGoneRemoveIcon = true;
			} else if(token == EVENT_ARG_QUERY_RECOMMEND_CONTACT){
				cursor.setNotificationUri(getContentResolver(), ProviderUris.publicPlatformUri);
				// The old list is cleared and then replaced by the new one; manageDBRecommendQuary
				// also closes this cursor.
				mArrayList.clear();
				mArrayList = manageDBRecommendQuary(cursor);

				// With isActivityCreated set and no rows, the whole recommended section (the
				// grid's grandparent) is hidden.
				if (isActivityCreated && (mArrayList == null || mArrayList.isEmpty())){
					ViewParent v = pubfriend_gridview.getParent().getParent();
					((View) v).setVisibility(View.GONE);
				} else {
					if(mArrayList!= null && !mArrayList.isEmpty()) {
						morePublicFriend(mArrayList);
						loading_text.setVisibility(View.GONE);
					} else {
						View v = (View) pubfriend_gridview.getParent().getParent();
						v.setVisibility(View.VISIBLE);
						loading_text.setVisibility(View.VISIBLE);
						Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND");
						sendAction(intent, new ActionCallback() {

							@Override
							public void callback(Intent intent) {
								// -1 is the default when the extra is missing, so a missing status
								// counts as failure.
								int status = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
								if(status == 200){
									String publicPfSelection = "is_recommend=1 and is_friend = 'false' and ower_id="+PrinofenConfig.getUserId();
									Cursor cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, publicPfSelection, null, "category_id limit 3 offset 0");
									mArrayList = manageDBRecommendQuary(cursor);
									if(mArrayList.size()>0){
										morePublicFriend(mArrayList);
										loading_text.setVisibility(View.GONE);
									}else{
										View v = (View) pubfriend_gridview.getParent().getParent();
										v.setVisibility(View.GONE);
									}
								}else{
									View v = (View) pubfriend_gridview.getParent().getParent();
									v.setVisibility(View.GONE);
								}
							}
						});
					}
				}

			} else if(token ==EVENT_QUERY_SYSTEM_SERVICE_ACCOUNT) {
				// The system-service adapter builds the list from the cursor; an empty list keeps
				// the loading text visible, a non-empty one gets the "more" entry and is shown.
				mSystemServiceAccountArrayList = mSystemServiceAdapter.getRecommendInfoList(cursor);

				if(mSystemServiceAccountArrayList == null || mSystemServiceAccountArrayList.isEmpty()) {
					mSystemServiceAccountLoadingText.setVisibility(View.VISIBLE);
				} else {
					mSystemServiceAccountLoadingText.setVisibility(View.GONE);
					moreSystemServiceAccount(mSystemServiceAccountArrayList);
				}
			}
		}
	}

	/**
	 * After every change to the followed adapter, a count of zero shows the empty view and any
	 * other count shows the grid.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			int count = mypfAdapter.getCount();
			if(count == 0){
				PrinofenLog.log("jf", "DataSetObserver onChanged count = " + count);
				showEmptyView();
			}
			else {
				PrinofenLog.log("jf", "DataSetObserver onChanged count = " + count);
				showMyFriends();
			}

		}
	};
	
	private BroadcastReceiver myPublicFriendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stored so onStop can remove it as a sticky broadcast.
			pubFriendLoadIntent = intent;
			// On an add, recommendations are re-read straight from the database with no network
			// request, and the list is rebuilt with a trailing "more" entry; no rows hides the
			// section.
			if(intent.getAction().equals("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND")) {
				String publicPfSelection = "is_recommend=1 and is_friend = 'false' and ower_id="+PrinofenConfig.getUserId();
				Cursor cursor = null;
				ArrayList<PublicPlatformContact> list = null;
				try {
					cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, publicPfSelection, null, "category_id limit 3 offset 0");
					list = manageDBRecommendQuary(cursor);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null)
						cursor.close();
				}
				if(list!= null && list.size() > 0) {
					if(mArrayList != null) {
						mArrayList.clear();
						mArrayList.addAll(list);
						PublicPlatformContact p = new PublicPlatformContact();
						p.setOpenSid(ALL_GROUP_ID);
						mArrayList.add(p);
						loading_text.setVisibility(View.GONE);
						mPublicPlatformContactAdapter.setData(mArrayList);
						mPublicPlatformContactAdapter.notifyDataSetChanged();
						View v = (View) pubfriend_gridview.getParent().getParent();
						v.setVisibility(View.VISIBLE);
					}
				} else {
					View v = (View) pubfriend_gridview.getParent().getParent();
					v.setVisibility(View.GONE);
				} 
			}else{
				// The action is kept in a final local because the callback's own parameter is also
				// named intent.
				final String action = intent.getAction();
				// On load-finish or delete, fresh recommendations are fetched first; the callback
				// re-reads the database only on status 200 and hides the section otherwise.
				Intent it = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND");
				sendAction(it, new ActionCallback() {

					@Override
					public void callback(Intent intent) {
						int status = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
						Cursor cursor = null;
						ArrayList<PublicPlatformContact> list = null;
						if(status == 200){
							String publicPfSelection = "is_recommend=1 and is_friend = 'false' and ower_id="+PrinofenConfig.getUserId();
							try {
								cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, publicPfSelection, null, "category_id limit 3 offset 0");
								list = manageDBRecommendQuary(cursor);
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								if(cursor != null){
									cursor.close();	
								}
							}
							if(list!= null && list.size() > 0) {
								if(mArrayList != null) {
									mArrayList.clear();
									mArrayList.addAll(list);
									PublicPlatformContact p = new PublicPlatformContact();
									p.setOpenSid(ALL_GROUP_ID);
									mArrayList.add(p);
									loading_text.setVisibility(View.GONE);
									mPublicPlatformContactAdapter.setData(mArrayList);
									mPublicPlatformContactAdapter.notifyDataSetChanged();
									View v = (View) pubfriend_gridview.getParent().getParent();
									v.setVisibility(View.VISIBLE);
								}
							}else 
							{
								View v = (View) pubfriend_gridview.getParent().getParent();
								v.setVisibility(View.GONE);
							}

							// Only a load-finish also re-reads the system-service accounts.
							if("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH".equals(action)) {
								cursor = null;
								ArrayList<PublicPlatformContact> systemServiceContactList = null;
								try {
									cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "_type=?", new String[]{"2"}, " _id limit 3 offset 0");
									systemServiceContactList = mSystemServiceAdapter.getRecommendInfoList(cursor);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if(cursor != null) {
										cursor.close();
									}
								}

								// The system-service list is replaced only when both the new and
								// the current lists are non-empty, so a grid still showing its
								// loading text is left as is.
								if(systemServiceContactList != null && systemServiceContactList.size() > 0 
										&& mSystemServiceAccountArrayList != null && mSystemServiceAccountArrayList.size() > 0) {
									mSystemServiceAccountArrayList.clear();
									mSystemServiceAccountArrayList.addAll(systemServiceContactList);
									
									mSystemServiceAccountLoadingText.setVisibility(View.GONE);
									moreSystemServiceAccount(mSystemServiceAccountArrayList);
								}
							}
						}else{
							View v = (View) pubfriend_gridview.getParent().getParent();
							v.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	};

	/**
	 * Any matching broadcast starts a fresh background query of system-service accounts.
	 */
	private BroadcastReceiver systemServiceAccountReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initSystemServiceAccount();
		}

	}; 

	/**
	 * One listener serves all three grids and branches on the grid's id.
	 */
	class OnPubFriendListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			BehaviorTally.recordTraceType(160040268, 24);
			if(parent.getId() == R.id.mypubfriend_view) {
				// Read before hideRemoveIcon hides every icon, so the tap can tell whether this
				// item was showing its icon.
				boolean removeIconShown = view.findViewById(R.id.remove_icon).isShown();
				hideRemoveIcon();
				// In removal mode, a tap on the item with the visible icon only leaves removal
				// mode; otherwise the tap opens the conversation.
				if (!isGoneRemoveIcon&& removeIconShown) {
					isGoneRemoveIcon = true;
					mypfAdapter.notifyDataSetChanged();
				} else {
						if(view.getTag(R.id.contact_userid_tag) != null){
							BehaviorTally.recordTrace(160040220);
							Cursor cursor = null;
							try {
								if(view.getTag(R.id.contact_sid_tag) != null) {
									mOpenSid = view.getTag(R.id.contact_sid_tag).toString();
								}
								// The account's user id is looked up by open sid, and the
								// conversation opens only when it is non-empty and not "0"; for
								// example a stored "0" makes the tap do nothing.
								cursor = getContentResolver().query(ProviderUris.publicPlatformUri, new String[]{"user_id"}, "open_sid = ? ", new String[]{mOpenSid}, null);

								if (cursor != null && cursor.moveToFirst()) {
									String uri = cursor.getString(cursor.getColumnIndex("user_id"));
									if (!TextUtils.isEmpty(uri) && !uri.equals("0")) {
										Intent dIntent = new Intent();
										dIntent.setClass(mContext,
												PublicPlatformConversationActivity.class);
										dIntent.putExtra(
												"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
												uri);
										dIntent.putExtra(
												"CONVERSATION_ISNEEDBACK",
												true);
										dIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", mOpenSid);
										startActivity(dIntent);
									}
								} 
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if(cursor != null) {
									cursor.close();
								}
							}
						}
					}
				}else if(parent.getId() == R.id.recommend_pubfriend_view){
					// The "more" entry (sid -1) opens the full recommendation list; any other
					// entry opens its info screen with the extras below.
					BehaviorTally.recordTrace(160040219);
					Intent intents = new Intent(mContext, PublicPlatformContactInfoActivity.class);
					PublicPlatformContact contact = (PublicPlatformContact) parent.getAdapter().getItem(position);
					if(contact != null) {
						intents.putExtra("intent_from_activity", "PublicPlatformShowNewActivity");
						intents.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME", contact.getNickName());
						intents.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND", contact.getmIsFriend());
						intents.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", contact.getOpenSid());
						intents.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA", contact.getmImpresa());
						intents.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400", contact.getmNumber400());
						// The contact's open sid must be non-null here, since equals is called on
						// it.
						if(!contact.getOpenSid().equals(ALL_GROUP_ID)) {
							startActivity(intents);
						} else {
							startActivity(new Intent(PublicPlatformShowNewActivity.this, PublicFriendRecommendActivity.class));
						}
					}
				} else if(parent.getId() == R.id.system_service_account_view) {
					// The "more" entry opens the system-service list; any other entry looks up its
					// user id and opens the conversation with CLEAR_TOP.
					BehaviorTally.recordTrace(160040268);
					PublicPlatformContact contact = (PublicPlatformContact) mSystemServiceAdapter.getItem(position);
					Intent intents = new Intent(PublicPlatformShowNewActivity.this, PublicPlatformConversationActivity.class);
					if(contact != null) {
						contact.getmIsFriend();
						String openSid = contact.getOpenSid();
						contact.getIsReceive();
						if(!openSid.equals(ALL_GROUP_ID)) {
							
							BehaviorTally.recordTrace(160070039);
							Cursor cursor = null;
							try {
								cursor = getContentResolver().query(ProviderUris.publicPlatformUri, new String[]{"user_id"}, "open_sid = ? ", new String[]{openSid}, null);

								if (cursor != null && cursor.moveToFirst()) { 
									String uri = cursor.getString(cursor.getColumnIndex("user_id"));
									intents.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri);
									intents.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", openSid);
									intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intents);
								} 
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if(cursor != null) {
									cursor.close();
								}
							}
							
							
						} else {
							startActivity(new Intent(PublicPlatformShowNewActivity.this, SystemServiceActivity.class));
						}
					}
				}
			}
	}

	/**
	 * Hides the icon on every visible child first so at most one shows, then turns removal mode
	 * on; returning true consumes the press so no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View item = parent.getChildAt(i);
			item.findViewById(R.id.remove_icon).setVisibility(View.GONE);
		}
		isGoneRemoveIcon = false;
		view.findViewById(R.id.remove_icon).setVisibility(View.VISIBLE);
		BehaviorTally.recordTrace(160040221);
		return true;
	}

	/**
	 * Status 200 shows the success toast; any other value, including -1 for a missing extra, shows
	 * the failure toast.
	 */
	private void getDeletePublicFriendsResult(Intent intent) {
		int extesion = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if(extesion == 200) {

			DialogToasts.makeToastFromResource(this, R.string.activity_public_platform_contact_info_cancel_attention_success, Toast.LENGTH_LONG).show();
		}else {
			DialogToasts.makeToastFromResource(this, R.string.activity_public_platform_contact_info_cancel_attention_fail, Toast.LENGTH_LONG).show();
		}
	}

	private void showMyFriends(){
		mypubfriend_gridview.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		
	}
	private void showEmptyView(){
		
		mypubfriend_gridview.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity after recording a trace, and the key still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BehaviorTally.recordTrace(160040215);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Adds the "more" entry to the given list itself, so three recommendations become four items;
	 * it also shows the section and queues a scroll message.
	 */
	private void morePublicFriend(ArrayList<PublicPlatformContact> list){
		PublicPlatformContact p = new PublicPlatformContact();
		p.setOpenSid(ALL_GROUP_ID);
		list.add(p);
		mPublicPlatformContactAdapter.setData(list);
		mPublicPlatformContactAdapter.notifyDataSetChanged();
		View v = (View) pubfriend_gridview.getParent().getParent();
		v.setVisibility(View.VISIBLE);
		viewHandler.sendEmptyMessage(HANDLER_REFRESH_TO_TOP);
	}
	
	/**
	 * Works like morePublicFriend but for the system-service grid, adding the entry to the
	 * caller's list.
	 */
	private void moreSystemServiceAccount(ArrayList<PublicPlatformContact> list) {
		PublicPlatformContact p = new PublicPlatformContact();
		p.setOpenSid(ALL_GROUP_ID);
		list.add(p);
		mSystemServiceAdapter.setData(list);
		mSystemServiceAdapter.notifyDataSetChanged();
		View v = (View) mSystemServiceAccountGridView.getParent().getParent();
		v.setVisibility(View.VISIBLE);
		viewHandler.sendEmptyMessage(HANDLER_REFRESH_TO_TOP);
	}

	@Override
	public void onTouchBlank(MotionEvent ev) {
		hideRemoveIcon();
	}

	/**
	 * Hides the icon on every item view the followed adapter reports from getAllItem;
	 * isGoneRemoveIcon is left unchanged.
	 */
	private void hideRemoveIcon(){
		List<View> views = ((PublicPlatformShowNewAdapter) mypubfriend_gridview.getAdapter()).getAllItem();
		for (View view : views) {
			view.findViewById(R.id.remove_icon).setVisibility(View.GONE);
		}
		BehaviorTally.recordTrace(160040225);
	}
}
