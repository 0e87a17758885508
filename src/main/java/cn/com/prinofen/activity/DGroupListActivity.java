/*
 * Shows the current user's discussion groups from the local content provider in a
 * pull-down-refresh list, with a search box as the list header. Both the owner-only query and the
 * keyword query run on an AsyncQueryHandler and end in one completion path: the first result
 * creates the adapter, and later results swap its cursor. Each edit to the search text reruns the
 * keyword query unless voice recognition is flagged. Pull-down asks a background service to fetch
 * the list, and a broadcast with the same action stops the refresh indicator. The receiver is
 * registered in onResume and removed in onPause.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.DGroupListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.common.biz.query.SearchSortUtil;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PullDownRefreshListView;

import java.lang.reflect.Field;

public class DGroupListActivity extends BaseActivity implements
		View.OnClickListener, DGroupListAdapter.OnCursorChangedListener {
	protected EditText mEditTextSearch;
	private final static int AUDIO_TO_TEXT_FINISH = 0;

	/**
	 * Both tokens go to the same completion handler, so for now they only tell the two queries
	 * apart.
	 */
	private static final int TOKEN_QUERY_GD_LIST = 2;

	private static final int TOKEN_SEARCH_KEYWORD_GD_LIST = 3;
	private DgListRefreshReceiver mReceiver;
	/** 语音识别结果展示路径 */
	private Handler mHandler;
	private static final String TAG = "DGroupListActivity";
	private PullDownRefreshListView mListView;
	private Button mButtonClearSearch;
	private DgAsyncQueryHandler mAsyncQueryHandler;
	private DGroupListAdapter mAdapter;
	/**
	 * Set at the start of onDestroy so that query results arriving later are dropped instead of
	 * being bound to the list.
	 */
	private boolean mDestroyed;
	/** 搜索控件是否处于语音识别状态 */
	private boolean mIsAudioRecognizing;
	private ImageView mAudioSearch;
	/** 语音识别相关 */
	private static final int REQUEST_CODE_AUDIO_TO_TEXT = 1;

	private View mHeaderView;
	private View btnAddDg;
	private ImageView ivAddDgRecommendTip;
	/**
	 * Both the initial query and the keyword query request these columns, so the adapter gets the
	 * same cursor shape either way.
	 */
	private final String[] prejection = { "_id", "group_name", "group_uri",
			"version", "group_id", "msg_receive_policy" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled) {
			DebugLog.log("DGroupListActivity-->onCreate");
		}
		// The layout must be set before findViews, which looks up lv_dggroup in it.
		setContentView(R.layout.activity_dgroup_list);
		setTitleBar();
		findViews();
		setViews();
		// Creates mAsyncQueryHandler, which the keyword search and onCursorChanged later reuse.
		searchDgListByDB();
		super.onCreate(savedInstanceState);
	}

	private void setTitleBar(){
		setTitle(R.string.activity_dg_list_title);
		
		btnAddDg = View.inflate(getApplicationContext(),
				R.layout.item_dg_grouplist_add_dg_button, null);
		ivAddDgRecommendTip = (ImageView) btnAddDg
				.findViewById(R.id.iv_create_dg_recommend_tip);
		ivAddDgRecommendTip.setVisibility(View.GONE);
		btnAddDg.setOnClickListener(this);

		requestWindowTitle(false, btnAddDg);
	}
	
	/**
	 * 从后台查询大家群列表
	 */
	private void searchDgListByInternet() {
		// The same action string is what DgListRefreshReceiver listens for, so the service's reply
		// ends the pull-down refresh.
		Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST");
		mApp.startPrinofenService(intent);
	}

	/**
	 * 从客户端之前缓存的大家群列表查询
	 */
	private void searchDgListByDB() {
		mAsyncQueryHandler = new DgAsyncQueryHandler(getContentResolver());
		// The user id is turned into a string with + "" because selection arguments must be
		// strings.
		mAsyncQueryHandler.startQuery(TOKEN_QUERY_GD_LIST, null,
				ProviderUris.dgroupUri, prejection,
				"ower_id=?",
				new String[] { Account2.getUserId() + "" }, null);
	}

	/**
	 * 初始话headerView
	 */
	private void findHeaderView() {
		mHeaderView = getLayoutInflater().inflate(
				R.layout.item_contact_searchbox, null);
		mEditTextSearch = (EditText) mHeaderView
				.findViewById(R.id.editText_search);
		mEditTextSearch.setHint(R.string.hint_search);

		mButtonClearSearch = (Button) mHeaderView
				.findViewById(R.id.button_clear_search);

		mAudioSearch = (ImageView) mHeaderView
				.findViewById(R.id.imageview_audio_search);
		mAudioSearch.setOnClickListener(this);
		mButtonClearSearch.setOnClickListener(this);

		// The box has just been inflated and is normally empty here, so this branch only runs if
		// text is already present.
		if (mEditTextSearch.getText() != null
				&& !TextUtils.isEmpty(mEditTextSearch.getText().toString())) {
			searchDg();
			setPullDownRefresh(false);
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 设置下拉刷新是否可用
	 */
	private void setPullDownRefresh(boolean enable) {
		try {
			// isRefreshable is reached by reflection. If the field is missing or cannot be set,
			// the error is logged and the refresh setting stays as it was.
			Field field = mListView.getClass().getDeclaredField("isRefreshable");
			field.setAccessible(true);
			field.set(mListView, enable);
		} catch (Exception e) {
			PrinofenLog.logError(TAG, "setPullDownRefresh() Whether can set the "
					+ "drop-down refresh anomalies", e);
		}
	}

	private void setViews() {

		// The header is added here, before any adapter exists, because setAdapter is only called
		// later when the first query completes.
		mListView.addHeaderView(mHeaderView);

		mListView.setTimeViewVisible();
		mListView.setonRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, no service request goes out and no broadcast will follow, so the
				// spinner is stopped at once.
				if (NetworkUtil.isNetworkConnected(DGroupListActivity.this)) {
					searchDgListByInternet();
				} else {
					mListView.onRefreshComplete();
				}
			}
		});
		setSearchBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AUDIO_TO_TEXT:
			// The recognized text is passed through mHandler as an AUDIO_TO_TEXT_FINISH message
			// rather than written into the box directly.
			if (RESULT_OK == resultCode && data != null) {
				String result = data.getStringExtra("audio_search_result");
				if (!TextUtils.isEmpty(result)) {
					Message message = mHandler.obtainMessage();
					message.obj = result;
					message.what = AUDIO_TO_TEXT_FINISH;
					mHandler.sendMessage(message);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 搜索栏控件的处理逻辑添加
	 */
	private void setSearchBar() {

		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Switches only on transitions. For example, when typing "ab", the "a" hides the
				// mic, shows the clear button and disables pull-down; at the "b" the mic is
				// already GONE, so nothing changes. Trimming means text made only of spaces counts
				// as empty.
				if (!mIsAudioRecognizing) {
					String text = s.toString().trim();
					if (text.length() > 0
							&& mAudioSearch.getVisibility() == View.VISIBLE) {
						mButtonClearSearch.setVisibility(View.VISIBLE);
						mAudioSearch.setVisibility(View.GONE);
						setPullDownRefresh(false);
						mListView.onRefreshComplete();
					} else if (text.length() == 0
							&& mAudioSearch.getVisibility() == View.GONE) {
						mButtonClearSearch.setVisibility(View.GONE);
						mAudioSearch.setVisibility(View.VISIBLE);
						setPullDownRefresh(true);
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
					if (!mIsAudioRecognizing) {
						// Runs after every edit, including clearing to "", which makes the query
						// fall back to the owner-only selection.
						searchDg();
					}
					if (s.toString().length() <= 0) {
						mEditTextSearch.setHint(R.string.hint_search);
					}
				}

			}
		});

		// A Handler built with no arguments binds to the current thread's looper, here the UI
		// thread, so handleMessage may touch views.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AUDIO_TO_TEXT_FINISH:
					String result = null;
					if (msg.obj != null) {
						result = (String) msg.obj;
					}
					// setText fires the TextWatcher, which reruns the search unless recognition is
					// flagged.
					mEditTextSearch.setText(result);

					mButtonClearSearch.setVisibility(View.VISIBLE);
					mAudioSearch.setVisibility(View.GONE);

					break;

				default:
					break;
				}
			};
		};
	}

	/**
	 * 初始化
	 */
	private void findViews() {
		mListView = (PullDownRefreshListView) findViewById(R.id.lv_dggroup);
		findHeaderView();
	}

	/**
	 * Synchronized on the activity, so overlapping calls start their queries one after another.
	 */
	private synchronized void searchDg() {
		searchDiscussGroupContent();
	}

	/**
	 * 查询讨论组内容
	 */
	public void searchDiscussGroupContent() {
		String searchCondition = SearchSortUtil.buildSearchCondition(
				mEditTextSearch.getText().toString(), null,
				"group_name");
		// Example: empty text gives "ower_id=?". Otherwise the built condition is wrapped in
		// parentheses so that an OR inside it cannot escape the owner filter through SQL
		// precedence.
		String selection = TextUtils.isEmpty(searchCondition) ? "ower_id=?"
				: "(" + searchCondition + ") AND ower_id=?";
		// Cookie 0 differs from the initial query's null, but the completion handler does not use
		// the cookie.
		mAsyncQueryHandler.startQuery(TOKEN_SEARCH_KEYWORD_GD_LIST, 0,
				ProviderUris.dgroupUri, prejection, selection,
				new String[] { Account2.getUserId() + "" }, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear_search:
			if (mIsAudioRecognizing) {
				mIsAudioRecognizing = false;
				mEditTextSearch.setEnabled(true);
			}

			// Clearing fires the TextWatcher, which restores the mic button, re-enables pull-down
			// and reruns the owner-only query.
			mEditTextSearch.setText("");
			mEditTextSearch.setHint(R.string.hint_search);
			break;
		case R.id.view_layer:
			BehaviorTally.recordTrace(160040206);
			// The tag is the GroupViewHolder set by the adapter, and its info.accountName is
			// passed as the conversation target.
			DGroupListAdapter.GroupViewHolder holder = (DGroupListAdapter.GroupViewHolder) v.getTag();
			Intent intent = new Intent(this, DGroupInfoActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
					holder.info.accountName);
			this.startActivity(intent);
			break;

		case R.id.imageview_audio_search:
			if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
				this.startActivityForResult(new Intent(this,
						AudioToTextDialogActivity.class),
						REQUEST_CODE_AUDIO_TO_TEXT);
			} else {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.activity_conversation_audio_to_text_nonetwork,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_create_dg:// 创建大家群按钮的点击事件
			
			// This counts all groups of the current user in the local store, whatever the search.
			int exitCount = 0;
			Cursor countCursor = getContentResolver().query(ProviderUris.dgroupUri,
					new String[] { "_id" }, "ower_id=?",
					new String[] { Account2.getUserId() + "" }, null);
			if (countCursor != null) {
				exitCount = countCursor.getCount();
				countCursor.close();
			}
			// The limit comes from account configuration and defaults to "100". Example: with 100
			// stored groups and the default limit, 100 >= 100 shows the limit toast and does not
			// open the contact picker.
			int maxGroupCount = Integer.parseInt(ConfigReader.getAccountNavValue(this, Account2.getLoginName(),
					"max-join-discussgroup-count", "100"));
			if (exitCount >= maxGroupCount) {
				DialogToasts.makeToastFromResource(getApplicationContext(),
						R.string.dg_toast_more_than_group_limit, Toast.LENGTH_LONG).show();
				break;
			}
			Intent intentCreate = new Intent(this,
					SelectContactsExpandActivity.class);
			intentCreate.putIntegerArrayListExtra(
					"selected_contact", null);
			intentCreate
					.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
							0);
			intentCreate.putExtra("cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
					2);
			this.startActivity(intentCreate);
			break;

		case R.id.relativelayout_contact_info:
			// holder and intent are the variables declared in the view_layer case, which Java
			// switch scope lets this case reuse.
			holder = (DGroupListAdapter.GroupViewHolder) v.getTag();
			intent = new Intent(this, DGroupConversationActivity.class);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
					holder.info.accountName);
			intent.putExtra("CONVERSATION_ISNEEDBACK", true);
			this.startActivity(intent);
			break;
		}
	}

	private class DgAsyncQueryHandler extends AsyncQueryHandler {

		public DgAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// AsyncQueryHandler's own onQueryComplete does nothing, so the cursor handling lies
			// entirely in the switch.
			super.onQueryComplete(token, cookie, cursor);
			switch (token) {
			case TOKEN_QUERY_GD_LIST:
			case TOKEN_SEARCH_KEYWORD_GD_LIST:
				onQueryDgListComplete(cookie, cursor);
				break;

			default:
				break;
			}
		}

		private void onQueryDgListComplete(Object cookie, Cursor cursor) {
			// Once the activity is destroyed no adapter owns the cursor, so it is closed here to
			// avoid leaking it.
			if (mDestroyed) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// The adapter is created once and also receives the list view and this activity; later
			// results only replace its cursor.
			if (mAdapter == null) {
				mAdapter = new DGroupListAdapter(DGroupListActivity.this,
						cursor, mListView,DGroupListActivity.this);
				mAdapter.setOnCursorChangedListener(DGroupListActivity.this);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.changeCursor(cursor);
			}
		}

	}

	@Override
	public void onCursorChanged(int size) {
		// Called back by the adapter. With search text present, the keyword search is rerun and
		// pull-down stays disabled, so the filtered view is kept.
		if (mEditTextSearch != null && mEditTextSearch.getText() != null
				&& !TextUtils.isEmpty(mEditTextSearch.getText().toString())) {
			searchDg();
			setPullDownRefresh(false);
			mListView.onRefreshComplete();
		}else{
			// With no search text, the full list is queried again, filtered by owner id. A keyword
			// search adds the condition built from the text to the same owner filter.
			mAsyncQueryHandler.startQuery(TOKEN_QUERY_GD_LIST, null,
					ProviderUris.dgroupUri, prejection,
					"ower_id=?",
					new String[] { Account2.getUserId() + "" }, null);
		}
	}

	@Override
	protected void onResume() {
		// Broadcasts are not received while paused, so any refresh indicator left spinning is
		// stopped on return.
		mListView.onRefreshComplete();
		registerReceiver();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unRegisterReceiver();
		super.onPause();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST");
		mReceiver = new DgListRefreshReceiver();
		AppReceivers.register(this, mReceiver, filter);
	}

	private void unRegisterReceiver() {
		// Dropped after unregistering so that the next onResume registers a fresh receiver.
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	private class DgListRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mListView is checked because a broadcast could arrive before findViews has run.
			if ("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST".equals(intent.getAction())
					&& mListView != null) {
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before the adapter is torn down so that a query completing during teardown closes
		// its cursor instead of creating a new adapter.
		mDestroyed = true;
		if (mAdapter != null) {
			mAdapter.destory();
			mAdapter = null;
		}
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("DGroupListActivity-->onDestroy");
		}
	}

}
