/*
 * Shows a paged list of recommended friends read from a content provider, where the user can open
 * a profile, delete one entry by long press, or clear the whole list. initView encodes the account
 * credential, loads the first 20 rows whose user_id is not in the contact table with
 * contact_status 0 or 1, and installs a scroll listener that raises the query limit by 20 each
 * time the footer is reached while fewer rows than totalCount are shown. Deletes and the "look
 * all" request go out as intents through sendAction, and their callbacks requery the provider and
 * swap the adapter's cursor. Leaving by the title back button or the back key sends the look-all
 * request while rows with flag '1' remain. onStop resets the stored new-item count, and a receiver
 * for the add-buddy broadcast shows the empty-list text once the count reaches zero.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.RecommendFriendsAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.RecommendFriendsXMLParser;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐好友列表页面
 */
public class RecommendFriendsActivity extends BaseActivity {

	/**
	 * Cursor-backed adapter for the list; it is replaced by initRecommendList and its cursor is
	 * swapped by every requery, and onDestroy closes its cursor.
	 */
	private RecommendFriendsAdapter mContactAdapter;
	private ListView mRecommendListView;
	private TextView mTv;

	private Button clean_all_button;
	private BroadcastReceiver mReceiver;
	/**
	 * URL-encoded credential, set only when both credential and login name are non-empty;
	 * otherwise it stays null and the look-all and delete intents carry null.
	 */
	private String encode_c;
	private ArrayList<HashMap<String, String>> nickList;

	private View.OnClickListener mOnClickListener;

	private ProgressDialogF mProgressDialog;

	/**
	 * Set when a bottom-of-list load starts and cleared when the delayed runnable finishes, so
	 * that a second idle scroll cannot start an overlapping load.
	 */
	private boolean isloading = false;
	private View footView ;
	private Handler mHandler;
	/**
	 * Number of provider rows with contactType '3'; paging stops once the adapter shows this many
	 * rows.
	 */
	private int totalCount;
	private final int perCount = 20;
	/**
	 * Current LIMIT of the list query, starting at perCount and growing by it per page: 20, then
	 * 40, then 60.
	 */
	private int count =perCount;
	RelativeLayout mRelativeLoading;
	ProgressBar mProgressBar;
	TextView mTextView;
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.enabled){
			DebugLog.log("RecommendFriendsActivity-->onCreate");
		}
		setContentView(R.layout.activity_recommend_friends);
		setTitle(R.string.recommend_friends);
		initView();
		registerReceiver();
	}
	

	@Override
	protected void onDestroy() {

		// The adapter is null when initView returned early or the first query threw, so it is
		// checked before its cursor is closed.
		if (mContactAdapter != null) {
			mContactAdapter.closeCursor();
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
		if(DebugLog.enabled){
			DebugLog.log("RecommendFriendsActivity-->onDestroy");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps clean-all disabled while the empty-list text shows. initRecommendList shows that text
		// but does not disable the button itself.
		if (mTv.getVisibility() == View.VISIBLE) {
			clean_all_button.setEnabled(false);
		}
		if(DebugLog.enabled){
			DebugLog.log("RecommendFriendsActivity-->onResume");
		}
	}

	@Override
	protected void onStop() {
		// Runs on every stop, so the new-recommendation count is cleared and the remove-new
		// broadcast is sent even when the user only switched away.
		PrinofenConfig.UserShareStore.putString(
				"recommendfriends_new_count",
				"0");
		sendBroadcast(new Intent(
				"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_REMOVE_NEW"));
		super.onStop();
	}

	private void initView() {
		mProgressDialog = new ProgressDialogF(RecommendFriendsActivity.this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog
				.setMessage(getString(R.string.progress_dispose_hint_waiting));

		// The button is inflated without a parent and handed to requestWindowTitle, which places
		// it in the title bar as the clear-all action.
		clean_all_button=(Button) LayoutInflater.from(this).inflate(R.layout.widget_title_right_button_of_view, null);
		clean_all_button.setText(R.string.textview_pgroup_info_clear);
		clean_all_button.setOnClickListener(new CleanRecommendFriendsClickListener());
		requestWindowTitle(false,clean_all_button);  //标题栏清空全部按钮
		
		
		mRecommendListView = (ListView) findViewById(R.id.pinnedheaderlistview_recommend);
		mTv=(TextView) findViewById(R.id.view_norecommend);
		footView = LayoutInflater.from(this).inflate(
				R.layout.item_recommendfriends_footerview, null);
		mRelativeLoading = (RelativeLayout) footView
				.findViewById(R.id.loading);
		mProgressBar= (ProgressBar) footView
				.findViewById(R.id.progress);
		mTextView= (TextView) footView
				.findViewById(R.id.txt_loading);
		// Forwards clicks on a row's child views to the list's item click listener. The child must
		// carry an Integer tag stored under its own view id, and that value is passed as both
		// position and id.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int i = ((Integer) view.getTag(view.getId()))
						.intValue();
				if (view.getId() == R.id.imageview_contact_option) {
				}
				// The child view itself is passed as the row view, so the item listener sees the
				// child's id and takes the add-contact branch.
				mRecommendListView.getOnItemClickListener().onItemClick(
						mRecommendListView, view, i, i);
			}
		};
		mRecommendListView.setOnItemClickListener(new OnRecommendFriendsItemClickListener());
		mRecommendListView.setOnItemLongClickListener(new OnRecommendFriendsItemLongClickListener());
		// The footer is added before initRecommendList sets the adapter, which older ListView
		// versions require; it stays hidden until a page load starts.
		mRecommendListView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		String loginName = Account2.getLoginName();
		String credential = Account2.getCredential();

		// Both values must be non-empty. Otherwise a toast is shown, the empty-list text replaces
		// the list, clear-all is disabled, and the method returns before the URL and the scroll
		// listener are set up.
		if (!TextUtils.isEmpty(credential) && !TextUtils.isEmpty(loginName)) {
			encode_c = URLEncoder.encode(credential);
		} else {
			DialogToasts
					.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
					.show();
			mRecommendListView.setVisibility(View.GONE);
			mTv.setVisibility(View.VISIBLE);
			clean_all_button.setEnabled(false);
			return;
		}

		if (TextUtils.isEmpty(credential) && TextUtils.isEmpty(loginName)
				&& TextUtils.isEmpty(encode_c)) {
			DialogToasts
					.makeToastFromResource(this,
							R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The version is stored per user id and defaults to "0"; showRecommendFriendsResult
			// writes the parser's new version back under the same key.
			String version = PrinofenConfig.GlobalShareStore.getString(Account2.getUserId() + "RECOMMEND_FRIENDS_VERSION", "0");
			// Request URL for the recommendation service: the configured base address plus the
			// encoded credential, count=300, page=0, type=0, v=4 and the stored version.
			url = ConfigReader.getAccountNavValue(this, loginName, "get-bossbuddy-url", null) + "?c=" + encode_c+"&count=300&page=0&type=0&v=4&updatever=" + version;
			try {
				// First page: rows not already contacts, ordered by flag ascending, then type,
				// then _id, limited to perCount with offset 0.
				initRecommendList(getContentResolver()
						.query(ProviderUris.recommendFriendsUri,
								null,
								"user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1) ",
								null, "flag asc,type asc, _id limit " + perCount
										+" offset 0"));
			} catch (Exception e) {

				e.printStackTrace();
			}
			// totalCount must be known before the scroll listener runs, because that listener
			// compares the adapter count against it.
			get_totalCount();
			mRecommendListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滚动到底部时
						if (view.getLastVisiblePosition() == mContactAdapter
								.getCount() && !isloading) {// 加载中途不会触发
							// 最后一条可见的item为整个列表的length
							isloading = true;
							int list_length = mContactAdapter.getCount();
							if (list_length < totalCount) {

								footView.setVisibility(View.VISIBLE);
								// The next query always uses offset 0, so the whole list is reread
								// with the larger limit, for example 20 to 40 rows, rather than
								// appended.
								count += perCount;
								mHandler = new Handler();
								// 加载延迟更新，增加更新时间间隔
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {

										footView.setVisibility(View.GONE);
										try {
											Cursor corsor = getContentResolver()
													.query(ProviderUris.recommendFriendsUri,
															null,
															"user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1) ",
															null,
															"flag asc,type asc, _id limit "
																	+ count
																	+ " offset 0");
											mContactAdapter.changeCursor(corsor);
										} catch (Exception e) {

											e.printStackTrace();
										}
										mContactAdapter.notifyDataSetChanged();
										isloading = false;
									}
								}, 800);
							} else {
								footView.setVisibility(View.GONE);
								// Once all rows are shown the footer is removed, so visible
								// positions run only from 0 to getCount minus 1 and the bottom
								// check never matches again.
								mRecommendListView.removeFooterView(footView);
								footView.setVisibility(View.GONE);
								footView.invalidate();
								isloading = false;
							}
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// 不做处理
				}
			});
		}
	}

	/**
	 * Collapses the footer by giving it zero height while leaving it in the list; the footer's
	 * layout params must be RelativeLayout.LayoutParams for the cast to work.
	 */
	public void hide_footView() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) footView
				.getLayoutParams();
		param.height = 0;
		footView.setLayoutParams(param);
	}

	/**
	 * Restores the footer to wrap-content height through the same layout-params cast as
	 * hide_footView.
	 */
	public void show_footView() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) footView
				.getLayoutParams();
		param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		footView.setLayoutParams(param);
	}

	/**
	 * Builds a new adapter around the given cursor and the shared child click listener; an empty
	 * result hides the list and shows the empty-list text.
	 */
	public void initRecommendList(Cursor cursor) {

		mContactAdapter = new RecommendFriendsAdapter(this, cursor,mRecommendListView, mOnClickListener);
		mRecommendListView.setAdapter(mContactAdapter);
		if (mContactAdapter.getCount() == 0) {
			mRecommendListView.setVisibility(View.GONE);
			mTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After the base handling, checks whether any row still has flag '1'. If one does, it sends
	 * the look-all request with type "0" and the encoded credential, and the callback refreshes
	 * the list.
	 */
	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					ProviderUris.recommendFriendsUri, null, "flag= '1'",
					null, null);
			// The cursor is used only for its row count and is closed in finally whether or not
			// the request is sent.
			if (cursor != null && cursor.getCount() > 0) {
				Intent intent = new Intent(
						"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_LOOK_ALL_FRIENDS");
				intent.putExtra(
						"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_TYPE",
						"0");
				intent.putExtra(
						"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_C",
						encode_c);
				sendAction(intent, new ActionCallback() {
					@Override
					public void callback(Intent data) {
						ChangeFlagForRecommendResult(data);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same look-all request as onTitleBackPressed, made for the hardware back key after
		// recording two traces; the key is still passed to the base class, so back navigation goes
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BehaviorTally.recordTrace(160040126);
			BehaviorTally.recordTrace(160040117);
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(
						ProviderUris.recommendFriendsUri, null,
						"flag= '1'", null, null);

				if (cursor != null && cursor.getCount() > 0) {
					Intent intent = new Intent(
							"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_LOOK_ALL_FRIENDS");
					intent.putExtra(
							"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_TYPE",
							"0");
					intent.putExtra(
							"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_C",
							encode_c);
					sendAction(intent, new ActionCallback() {
						@Override
						public void callback(Intent data) {
							ChangeFlagForRecommendResult(data);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles a server result by status code: the progress dialog is dismissed first, then the
	 * parser's update version is stored for the next request URL.
	 */
	private void showRecommendFriendsResult(Intent intent) {
		Cursor cursor = null;
		if ((mProgressDialog != null) && (mProgressDialog.isShowing()))
			mProgressDialog.dismiss();
		PrinofenConfig.GlobalShareStore.putString(Account2.getUserId() + "RECOMMEND_FRIENDS_VERSION",
				RecommendFriendsXMLParser.getmUpdatever());
		int statusCode = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		// On 200 or -2013 the first 20 rows are reloaded with flag descending, so rows with flag 1
		// come first; an empty result swaps the list for the empty-list text and disables
		// clear-all.
		if ((statusCode == 200) ||(statusCode==-2013)) {
			Cursor c = getContentResolver()
					.query(ProviderUris.recommendFriendsUri,
							null,
							"user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1) ",
							null, "flag desc,type asc, _id limit 20 offset 0");
			mContactAdapter.changeCursor(c);
			if (mContactAdapter.getCursor() != null
					&& mContactAdapter.getCursor().getCount() > 0) {
				mContactAdapter.notifyDataSetChanged();
			} else {
				mRecommendListView.setVisibility(View.GONE);
				mTv.setVisibility(View.VISIBLE);
				if(mTv.getVisibility()==View.VISIBLE){
				clean_all_button.setEnabled(false);}
			}
		}

		// A 404 shows the empty-list text and disables clear-all without requerying.
		if (statusCode==404){
			mRecommendListView.setVisibility(View.GONE);
			mTv.setVisibility(View.VISIBLE);
			if(mTv.getVisibility()==View.VISIBLE){
				clean_all_button.setEnabled(false);
			}
		}

		// Status 521 skips the rest, including the totalCount refresh. For 500, 401 and -1 (the
		// default when the status extra is missing), the current list is kept when totalCount is
		// already above zero. Otherwise a toast is shown and the empty-list text replaces the list.
		if (statusCode != 521) {
			if ((statusCode == 500) || (statusCode == 401) || (statusCode == -1)) {
				if (totalCount>0) {
					return;
				}else{
				DialogToasts
						.makeToast(this, "服务器忙，请稍后再试...", Toast.LENGTH_LONG)
						.show();
				}
				mRecommendListView.setVisibility(View.GONE);
				mTv.setVisibility(View.VISIBLE);
				if(mTv.getVisibility()==View.VISIBLE){
					clean_all_button.setEnabled(false);
				}
			}

			// Unlike get_totalCount, this keeps the old totalCount when no row matches instead of
			// setting it to 0.
			try {
				cursor = getContentResolver().query(
						ProviderUris.recommendFriendsUri,
						null, "contactType= '3'", null, "contactType");
				if (cursor != null) {
					boolean ismove = cursor.moveToFirst();
					if (ismove) {
						totalCount = cursor.getCount();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Deletes every recommendation row locally (a null selection matches all rows) and shows the
	 * empty state; the caller then tells the service to clear through the type "1" intent.
	 */
	private void CleanAllRecommendResult() {
		getContentResolver().delete(ProviderUris.recommendFriendsUri, null, null);
		mContactAdapter.notifyDataSetChanged();
		mRecommendListView.setVisibility(View.GONE);
		mTv.setVisibility(View.VISIBLE);
		clean_all_button.setEnabled(false);

	}

	/**
	 * Refreshes the list after the look-all request by reloading the first 20 rows with flag
	 * descending, whatever status the callback carries. count is not reset, so a later delete
	 * callback queries with the larger limit.
	 */
	private void ChangeFlagForRecommendResult(Intent intent) {
		intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		Cursor c = getContentResolver()
				.query(ProviderUris.recommendFriendsUri,
						null,
						"user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1) ",
						null, "flag desc,type asc, _id limit 20 offset 0");
		mContactAdapter.changeCursor(c);
		mContactAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation before clearing. Confirm clears the local rows first, then sends the
	 * look-all intent with type "1" and no callback; cancel only records traces.
	 */
	private class CleanRecommendFriendsClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View view) {
			//清空全部
			BehaviorTally.recordTrace(160040119);
			BehaviorTally.recordTrace(160040110);
			new AlertDialogF.AlertDialogBuilder(
					RecommendFriendsActivity.this)
					.setTitle(R.string.public_dialog_title)
					.setMessage(R.string.delete_recommend_friends)
					.setPositiveButton(R.string.delete_recommend_friends_true,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									CleanAllRecommendResult();
									//点击确定
									BehaviorTally.recordTrace(160040120);
									BehaviorTally.recordTrace(160040111);

									Intent intent = new Intent(
											"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_LOOK_ALL_FRIENDS");
									intent.putExtra(
											"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_TYPE",
											"1");
									intent.putExtra(
											"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_C",
											encode_c);
									sendAction(intent);

								}
							})
					.setNegativeButton(R.string.delete_recommend_friends_false,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									//点击取消
									BehaviorTally.recordTrace(160040121);
									BehaviorTally.recordTrace(160040112);
								}
							}).show();
		}
	}

	class OnRecommendFriendsItemLongClickListener implements
			AdapterView.OnItemLongClickListener {
		/**
		 * Held on the listener and cleared on each long click. It is set only when the row's
		 * user id tag is present and not "0".
		 */
		Object contact_userid = null;

		/**
		 * Needs a network connection. A user id tag equal to "0" counts as no id, and in that case
		 * the delete intent is sent without the user id or credential extras.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,
				View view, int position, long id) {
			BehaviorTally.recordTrace(160040123);
			BehaviorTally.recordTrace(160040114);
			if (NetworkUtil.isNetworkAvailable(RecommendFriendsActivity.this)) {

				contact_userid = null;
				if (view.getTag(R.id.contact_userid_tag) != null
						&& !"0".equals(view.getTag(R.id.contact_userid_tag)
						.toString()))
					contact_userid = view
							.getTag(R.id.contact_userid_tag);

				new AlertDialogF.AlertDialogBuilder(
						RecommendFriendsActivity.this)
						.setTitle(R.string.public_dialog_title)
						.setItems(
								new String[] { getString(R.string.delete_recommend_friends_item) },new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int itemIndex) {
										dialog.dismiss();
										BehaviorTally.recordTrace(160040115);
										BehaviorTally.recordTrace(160040124);
										Intent intent = new Intent(
												"cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_LONG_DELETE_FRIENDS");
										if (contact_userid != null) {
											intent.putExtra(
													"cn.com.prinofen.logic.RecommendFriendsLogic.LONG_DELETE_FRIENDS_USER_ID",
													contact_userid.toString());
											intent.putExtra(
													"cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_C",
													encode_c);
										}
										sendAction(intent,new ActionCallback() {
											@Override
											public void callback(Intent intent) {
												// The list is requeried after the delete.
												try {
													// The list is requeried with the current count, so
													// the pages already loaded stay visible after the
													// row is gone.
													mContactAdapter.changeCursor(getContentResolver()
															.query(ProviderUris.recommendFriendsUri,
																	null,
																	"user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1) ",
																	null, "flag asc,type asc, _id limit " + count
																			+ " offset 0"));
												} catch (Exception e) {
													e.printStackTrace();
												}
												// totalCount is refreshed so that paging stops at
												// the new row total.
												get_totalCount();
												if (mContactAdapter.getCount() == 0) {
													mRecommendListView.setVisibility(View.GONE);
													mTv.setVisibility(View.VISIBLE);
												}
											}
										});
									}
								}).show();

			} else {
				DialogToasts
						.makeToast(RecommendFriendsActivity.this,
								"网络连接不可用，请设置网络", Toast.LENGTH_LONG)
						.show();
			}
			// Returning true consumes the long press, so the item click listener does not also
			// fire for it.
			return true;
		}
	}

	class OnRecommendFriendsItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {

			// A click on the loading footer is ignored.
			if (view.getId() == R.id.loading)
				return;
			
			// Clicks on the option image, forwarded by mOnClickListener, open the add-contact
			// screen. When the click comes from the image's parent, the child image is looked up
			// so its tags can be read.
			if (((view.getId() == R.id.imageview_contact_option) || (view
					.getId() == R.id.imageview_contact_option_parent))) {
				if (view.getId() == R.id.imageview_contact_option_parent) {
					view = view
							.findViewById(R.id.imageview_contact_option);
				}
				Object userId = view.getTag(R.id.contact_userid_tag);
				Object sid = view.getTag(R.id.recommend_friends_sid);
				Object mobileno_object = view.getTag(R.id.recommend_friends_mobileNo);
				Object nick_name = view.getTag(R.id.recommend_friends_name);
				Object recommend_friends_flag = view.getTag(R.id.recommend_friends_flag);
				String uri = NetworkUtil.buildUri(sid.toString());
				Object bg = view.getTag(R.id.recommend_background);

				Intent intent = new Intent(RecommendFriendsActivity.this, AddContactActivity.class);

				if (mobileno_object != null) {
					intent.putExtra(
							"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
							mobileno_object.toString());
				}
				if (nick_name != null) {
					intent.putExtra(
							"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
							nick_name.toString());
				}
				if (userId != null) {
					intent.putExtra(
							
							"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
							userId.toString());
				}

				if (uri != null) {
					intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI",
							uri.toString());
				}

				if (bg != null) {
					intent.putExtra(
							"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT",
							bg.toString());
				}

				// Without a sid tag the method returns before starting the add-contact screen.
				if (sid != null) {
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",
							sid.toString());
				}else{
					return;
				}

                startActivity(intent);
				// A row with flag "1" has its flag set to "0" by user_id once its screen is
				// opened, which marks it as seen.
				if ((recommend_friends_flag != null)
						&& "1".equalsIgnoreCase(recommend_friends_flag
								.toString())) {
					ContentValues values = new ContentValues();
					values.put("flag", "0");
					getContentResolver().update(
							ProviderUris.recommendFriendsUri,
							values, "user_id = ?",
							new String[] { userId.toString() });
				}
				return;
			} else {
				// A tap on the row body opens the contact info screen when the network is
				// available and the row's user id tag is not "0".
				if (NetworkUtil.isNetworkAvailable(RecommendFriendsActivity.this)) {
					Intent intent = new Intent(RecommendFriendsActivity.this, ContactNewInfoActivity.class);
					Object userid = view.getTag(R.id.contact_userid_tag);
					Object flag = view.getTag(R.id.recommend_friends_flag);
					if (!"0".equals(view.getTag(R.id.contact_userid_tag)
							.toString())) {
						Object recommend_friends_name = view.getTag(R.id.recommend_friends_name);
						Object textview_contact_relationship_tag = view.getTag(R.id.textview_contact_relationship);
						Object sidd = view.getTag(R.id.recommend_friends_sid);
						Object mobileNumber = view.getTag(R.id.recommend_friends_mobileNo);
						String uri = NetworkUtil.buildUri(sidd.toString());
						Object bg = view.getTag(R.id.recommend_background);

						if (recommend_friends_name != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
									recommend_friends_name.toString());
						}

						if (textview_contact_relationship_tag != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE",
									textview_contact_relationship_tag.toString());
						}

						if (sidd != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID",
									sidd.toString());
						}

						if (uri != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.EXTRA_USERINFO_URI",
									uri.toString());
						}

						if (bg != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT",
									bg.toString());
						}

						if (mobileNumber != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
									mobileNumber.toString());
						}
						if (userid != null) {
							intent.putExtra(
									"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
									userid.toString());

							startActivity(intent);

							// As in the option branch, a flag of "1" is reset to "0" for this user
							// after the screen is opened.
							if (("1"
									.equalsIgnoreCase(flag
											.toString())) ) {
								ContentValues values = new ContentValues();
								values.put("flag", "0");
								getContentResolver()
										.update(
												ProviderUris.recommendFriendsUri,
												values, "user_id = ?",
												new String[] { userid
														.toString() });
							}

							BehaviorTally.recordTrace(160040116);
							BehaviorTally.recordTrace(160040125);

							return;
						} else {
							// Reached when the row has no user id tag; a toast is shown and
							// nothing is opened.
							DialogToasts
									.makeToastFromResource(
											RecommendFriendsActivity.this,
											R.string.hint_network_disconnected_setting,
											Toast.LENGTH_LONG).show();
						}
					}
				} else {
					DialogToasts.makeToast(RecommendFriendsActivity.this,
							"网络连接不可用，请设置网络", Toast.LENGTH_LONG).show();
				}

			}

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Only request code 555 is handled, by running the buddy limit check; all other codes are
		// ignored.
		case 555:
				
			MemberLimitUtil.getInstance(this).checkBuddyLimit();
			
			break;
		}
	}
	
	/**
	 * Counts rows with contactType '3' and stores the count in totalCount, setting it to 0 when
	 * the cursor is null or empty. When the query throws, the old value is kept, and the method
	 * returns the field in every case.
	 */
	private int get_totalCount() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					ProviderUris.recommendFriendsUri, null, "contactType= '3'", null,
					"contactType");
			if (cursor != null && cursor.moveToFirst()) {
				totalCount = cursor.getCount();
			}else{
				totalCount= 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!= null){
				cursor.close();
			}
		}
		return totalCount;
	}
	//收到添加好友广播消息，判断好友个数是否为0
		private void registerReceiver() {

			// Listens for the add-buddy broadcast through AppReceivers; onDestroy unregisters the
			// same receiver instance.
			IntentFilter filter = new IntentFilter(
					"cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Only the empty-list text is shown here; the list is neither hidden nor
					// requeried.
					if (get_totalCount() == 0) {
						mTv.setVisibility(View.VISIBLE);
						if (mTv.getVisibility() == View.VISIBLE) {
							clean_all_button.setEnabled(false);
						}

					}

				}
			};
			AppReceivers.register(this, mReceiver, filter);
		}

}
