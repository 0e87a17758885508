/*
 * Shows message templates for one tab and returns the picked message to the caller. Tab 0 lists
 * favorites from a content provider cursor. Other tabs fetch pages of PAGESIZE messages through
 * sendAction, gather them in mList and request the next page when the list is scrolled to its end.
 * Row and store-icon clicks both go through the list's item click listener: a row click finishes
 * with RESULT_OK and the starting intent, and an icon click sends a store or delete action. A
 * second cursor on the favorites URI watches for changes and switches to the empty view once no
 * favorites remain.
 */
package cn.com.prinofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SmsBibleFavoriteAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.SmsBibleMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信宝典列表 Activity
 */
public class SmsBibleListActivity extends BaseActivity {
	public static final String ACTIVITY_INPUT_MODE = SmsBibleListActivity.class
			.getName() + ".ACTIVITY_INPUT_MODE";
	public static final String START_ACTIVITY_TYPE = "start_activity_type";
	public static final int START_TYPE_CONVERSATIONACTIVITY = 1;
	public static final int START_TYPE_BULKSMSCONVERSATIONACTIVITY = 2;
	public static final int START_TYPE_DISCUSSGROUPCONVERSATIONACTIVITY = 3;
	public static final int START_TYPE_PGGROUPCONVERSATIONACTIVITY = 4;
	/**
	 * Messages per fetched page; also used to compute the page count and to detect the end of a
	 * loaded page while scrolling.
	 */
	public static int PAGESIZE = 12;
	/**
	 * 0 selects the favorites cursor mode in initListView; any other value selects paged fetching
	 * for that tab.
	 */
	private int mCurrentTabId = 0;
	private ListView mListView;

	private SmsBibleFavoriteAdapter adapter;

	/**
	 * Cursor used only for change notification on favorites; it is closed in onDestroy.
	 */
	private Cursor mObserCursor;
	/**
	 * Collects messages from all fetched pages; the list adapter is handed this same list object.
	 */
	private List<SmsBibleMsg> mList = new ArrayList<SmsBibleMsg>();
	private SmsBibleListAdapter adapterSmsbible;
	/**
	 * Last requested page. It is incremented before each request and decremented in onScroll after
	 * a failure, so the same page is asked for again.
	 */
	private int currentPageIndex = 0;
	/**
	 * Total page count, the ceiling of msgCount / PAGESIZE.
	 */
	private int pageIndexCount = 0;
	/**
	 * True while a page request is outstanding; it stops scrolling from sending another request.
	 */
	private boolean isLoading = false;
	private Intent mIntent;
	/**
	 * Store toggles made on this screen, keyed by message text: true means stored, false means
	 * removed. These override the row's store flag both on click and in getView.
	 */
	private final HashMap<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * Shared with both adapters for the store icon; it forwards the click to the list's item click
	 * listener.
	 */
	private View.OnClickListener mOnClickListener;
	private ProgressDialogF mProgressDialog;
	private View footerView;
	private Handler mHandler;
	private View mLinearlayoutNoSmsbiblelist;
	private View mLinearlayoutSmsbiblelist;
	private int msgCount = 0;
	/**
	 * Set by a failed fetch and consumed by the next onScroll, which rolls currentPageIndex back.
	 */
	private boolean isloadFail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.isDebug) {
			DebugLog.print("SmsBibleListActivity-->onCreate");
		}
		setContentView(R.layout.activity_smsbible_list);
		mIntent = getIntent();
		setTitle(mIntent
				.getStringExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_NAME"));
		mCurrentTabId = mIntent.getIntExtra(
				"cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", 0);
		msgCount = mIntent.getIntExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCOUNT",
				0);
		// Ceiling division: 25 messages with PAGESIZE 12 give 25/12+1 = 3 pages, while 24 give
		// exactly 2.
		pageIndexCount = msgCount % PAGESIZE == 0 ? msgCount / PAGESIZE
				: msgCount / PAGESIZE + 1;
		mListView = (ListView) findViewById(R.id.listview_smsbiblelist);
		mLinearlayoutNoSmsbiblelist = findViewById(R.id.smsbiblelist_no);
		
		// Inflated without a parent; it is attached to the list only in paged mode and only when
		// there is more than one page.
		footerView = LayoutInflater.from(this).inflate(R.layout.item_smsbible_footer, null);
		mLinearlayoutSmsbiblelist = findViewById(R.id.linearlayout_smsbiblelist);

		// listview item中button的单击事件
		mOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The icon's tag under its own id holds the row position set in getView. The icon
				// itself is passed as the clicked view, so the item listener can tell it from a
				// row click by comparing ids.
				int position = (Integer) v.getTag(v.getId());
				mListView.getOnItemClickListener().onItemClick(
						mListView, v, position, position);
			}
		};
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the waiting dialog finishes the activity instead of leaving an empty list on
		// screen.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				return;
			}
		});
		// Must come after the listener and the dialog are created, because initListView hands the
		// listener to the adapters and may show the dialog.
		initListView();
		footerView.setClickable(false);
		
		initCursorObserver();
		
	}
	
	/**
	 * 初始化Cursor观察者
	 */
	private void initCursorObserver() {
    // Opens a separate favorites cursor only to observe content changes. If the query or the
    // registration throws, the cursor is closed and no observer is set up.
    try {
    	//收藏的短信宝典监听器
			mObserCursor = getContentResolver().query(ProviderUris.SMSBIBLE_MESSAGE_URI,
					new String[] { "_id", "message" }, null, null,
					"create_time DESC");
			startManagingCursor(mObserCursor);
			mHandler = new Handler();
			// The Handler is created here on the main thread, so onChange and its view updates run
			// there.
			mObserCursor.registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					// Reacts only in favorites mode, where adapter is set. The requery refreshes
					// this cursor's count, and a count of 0 switches to the empty view; the
					// reverse switch is never made here.
					if(adapter!=null){
						mObserCursor.requery();
						PrinofenLog.info("mObserCursor = ", "@ " + adapter.getCursor().getCount() + "# " + mObserCursor.getCount());
						if(mObserCursor.getCount() == 0){
							mLinearlayoutSmsbiblelist.setVisibility(View.GONE);
							mLinearlayoutNoSmsbiblelist.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (mObserCursor != null) {
				mObserCursor.close();
				mObserCursor = null;
			}
		}
	}

	/**
	 * Puts the footer back into its loading state by setting the label to the loading text and
	 * showing the progress bar, replacing what a failed fetch displayed.
	 */
	private void updateLoadItem(){
		TextView loadFail = (TextView) footerView.findViewById(R.id.textview_smsbible_footerview_loading);
		loadFail.setText(getResources().getString(R.string.activity_smsbible_loadfail));
		loadFail = (TextView) footerView.findViewById(R.id.textview_smsbible_footerview_loading);
		loadFail.setText(getResources().getString(R.string.activity_smsbible_loading));
		View progressBar = footerView.findViewById(R.id.progressbar_smsbible_footerview_loading);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Requests the next page for the current tab. On failure, the callback shows the empty view if
	 * nothing has loaded yet; otherwise it shows the failure text in the footer and sets
	 * isloadFail. On success it appends the non-null messages and notifies the adapter.
	 */
	private void updateSmsbible() {
		Intent intent = new Intent("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_INFO");
		// Incremented before sending, so the first call asks for page 1.
		currentPageIndex++;
		intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID", mCurrentTabId);
		intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_PAGEINDEX",
				currentPageIndex);
		isLoading = true;

		sendAction(intent, new ActionCallback() {
			public void callback(Intent intent) {
				String action = intent.getAction();
				if ("cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_INFO".equals(action)) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// A value of 0 takes the failure branch; a missing extra defaults to 1 and is
					// treated as success.
					int fail = intent.getIntExtra(
							"cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_FAIL", 1);
					if (fail == 0) {
						if(mList.size() == 0){
							mLinearlayoutSmsbiblelist.setVisibility(View.GONE);
							mLinearlayoutNoSmsbiblelist.setVisibility(View.VISIBLE);
						} else {
							View progressBar = footerView.findViewById(R.id.progressbar_smsbible_footerview_loading);
							progressBar.setVisibility(View.GONE);
							TextView loadLabel = (TextView) footerView
									.findViewById(R.id.textview_smsbible_footerview_loading);
							loadLabel.setText(R.string.activity_smsbible_loadfail);
							footerView.requestLayout();
						}
						isLoading = false;
						isloadFail = true;
						return;
					}
					ArrayList<SmsBibleMsg> myList = intent
							.getParcelableArrayListExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_LIST");
					// A null or empty page adds nothing, but the code below still clears isLoading
					// and refreshes the list.
					if (myList != null && myList.size() > 0) {
						for (int i = 0; i < myList.size(); i++) {
							SmsBibleMsg mySms = myList.get(i);
							if (mySms != null) {
								mList.add(mySms);
							}
						}
					}
					isLoading = false;
					// The adapter already holds this same list object, so the effect here is its
					// notifyDataSetChanged.
					adapterSmsbible.setList(mList);
				}				
			}
		});
	}
	
	/**
	 * Reads the message from the clicked view's tag under the content id and stores it in mIntent.
	 * Callers pass mIntent as intent, so the returned result carries the message.
	 */
	private void smsbibleStartActivity(View view, Intent intent){
		String msg = (String) view.getTag(R.id.textview_smsbible_content);
		mIntent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", msg);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Builds the list for the current mode. Tab 0 gets a cursor adapter over the favorites and the
	 * empty view if there are no rows. Other tabs get an adapter over mList, a footer when there
	 * is more than one page, the first page request and a scroll listener for later pages.
	 */
	private void initListView() {
		if (mCurrentTabId == 0) {
			Cursor mCursor = null;
			try {
				mCursor = getContentResolver().query(ProviderUris.SMSBIBLE_MESSAGE_URI,
						new String[] { "_id", "message" }, null, null,
						"create_time DESC");
				adapter = new SmsBibleFavoriteAdapter(this, mCursor,
						mOnClickListener);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new SmsBibleFavoriteOnItemClickListener());
			} catch (Exception e) {
				e.printStackTrace();
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
			}
			if (adapter.getCursor() == null
					|| adapter.getCursor().getCount() == 0) {
				mLinearlayoutSmsbiblelist.setVisibility(View.GONE);
				mLinearlayoutNoSmsbiblelist.setVisibility(View.VISIBLE);
			} 
		} else {
			// The footer is added only when there is more than one page. It stays hidden until
			// onScroll sees currentPageIndex above 1.
			if (msgCount > PAGESIZE) {
				mListView.addFooterView(footerView);
				footerView.setVisibility(View.GONE);
			}
			
			adapterSmsbible = new SmsBibleListAdapter(this, mList,
					mOnClickListener);
			
			mListView.setAdapter(adapterSmsbible);
			mListView.setOnItemClickListener(new SmsBibleOnItemClickListener());
			// The dialog shows only on the first load; the fetch callback dismisses it.
			if(mList.size() <= 0){
				mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
				mProgressDialog.show();
			}
			updateSmsbible();
			updateLoadItem();
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (!isLoading) {
						// Fetches only when scrolling stops and the item count minus the footer
						// matches the loaded total. For example, after page 2, 24 messages plus
						// the footer make 25 items, so 25-1 equals 2*12. The last item must also
						// be visible and currentPageIndex must not be above pageIndexCount.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& (view.getAdapter().getCount() - 1 == currentPageIndex
										* PAGESIZE || view.getAdapter().getCount() - 1 == msgCount)) {
							// 滑动到ListView的底部了
							if (view.getLastVisiblePosition() == view
									.getAdapter().getCount() - 1 && currentPageIndex <= pageIndexCount) {
								updateSmsbible();
								// 更新loader footerView 提示信息为"正在加载"
								updateLoadItem();
							}
						}
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Once the row count minus the footer reaches msgCount, every message is
					// loaded, so the footer is removed.
					if (totalItemCount - 1 == msgCount) {
						mListView.removeFooterView(footerView);
					}
					// Rewinds after a failed fetch so the next request repeats the same page.
					if (isloadFail) {
						isloadFail = false;
						currentPageIndex--;
					}
					if(currentPageIndex > 1){
						footerView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Reports a cancel before the normal back handling runs.
	 */
	@Override
	protected void onTitleBackPressed() {
		setResult(RESULT_CANCELED);
		super.onTitleBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.isDebug) {
			DebugLog.print("SmsBibleListActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the favorites cursor through the adapter and then the observer cursor.
		if (adapter != null) {
			adapter.closeCursor();
		}
		if (mObserCursor != null) {
			mObserCursor.close();
			mObserCursor = null;
		}
		mList = null;
		super.onDestroy();
		if (DebugLog.isDebug) {
			DebugLog.print("SmsBibleListActivity-->onDestroy");
		}
	}

	/**
	 * Click handling for paged tabs. An icon click toggles the message between stored and deleted
	 * and updates its icon; any other click returns the message.
	 */
	class SmsBibleOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(view.getId() == R.id.imageview_smsbible_store){
				String msg = (String) view.getTag(R.id.textview_smsbible_content);
				String code = (String) view.getTag(R.id.textview_smsbible_name);
				int storeFlag = (Integer)view.getTag(R.id.imageview_smsbible_store);
				Intent intent = new Intent();
				intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", msg);
				intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCODE", code);
				// The toggle made on this screen wins over the tag's flag. A message stored here
				// and clicked again is deleted even though its row flag is still 0.
				if(map.containsKey(msg) && map.get(msg)){
					storeFlag = 1;
				}
				if(map.containsKey(msg) && !map.get(msg)){
					storeFlag = 0;
				}
				if(storeFlag == 1){
					intent.setAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_DELETE_SMSBIBLEMSG");
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store));
					map.put(msg, false);
				}else{
					intent.setAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_STORE_SMSBIBLEMSG");
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store_hover));
					map.put(msg, true);
				}
				sendAction(intent);
			}else{
				smsbibleStartActivity(view, mIntent);
			}
		}
	}

	/**
	 * Favorites mode: an icon click deletes the favorite by its row id and rebuilds the list from
	 * a new cursor query.
	 */
	class SmsBibleFavoriteOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (view.getId() == R.id.imageview_smsbible_store) {
				String msg = (String) view.getTag(R.id.textview_smsbible_content);
				int msgId = (Integer) view
						.getTag(R.id.imageview_smsbible_store);
				Intent intent = new Intent();
				intent.setAction("cn.com.prinofen.logic.SmsBibleLogic.ACTION_DELETE_SMSBIBLEMSG");
				intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG", msg);
				intent.putExtra("cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGID",
						String.valueOf(msgId));
				sendAction(intent);
				// With mCurrentTabId 0, this builds a new cursor and adapter for the list.
				initListView();
			}else {
				smsbibleStartActivity(view, mIntent);
			}
		}
	}

	/**
	 * Adapter over the shared message list. Rows are numbered from 1, and the icon is tagged with
	 * message, code, store flag and position so the click listeners can read them.
	 */
	class SmsBibleListAdapter extends BaseAdapter {

		private SmsBibleListActivity mContext = null;
		private List<SmsBibleMsg> mList = new ArrayList<SmsBibleMsg>();
		private View.OnClickListener mOnClickListener = null;

		public SmsBibleListAdapter(SmsBibleListActivity context,
				List<SmsBibleMsg> list, View.OnClickListener onClickListener) {
			mContext = context;
			// A null list keeps the empty list created at the declaration.
			if (list != null) {
				mList = list;
			}
			mOnClickListener = onClickListener;
		}

		public List<SmsBibleMsg> getList() {
			return mList;
		}

		public void setList(List<SmsBibleMsg> list) {
			if (list != null) {
				mList = list;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_smsbible_list, null);
			}
			// A new holder is built on every call, recycled views included, so the view lookups
			// repeat each time.
			ViewHolder holder = new ViewHolder();
			holder.textviewSmsBibleContent = (TextView) view
					.findViewById(R.id.textview_smsbible_content);
			holder.imageviewSmsbibleStore = (ImageView) view
					.findViewById(R.id.imageview_smsbible_store);
			holder.view = view.findViewById(R.id.relativeLayout_smsbible_item);
			
			holder.imageviewSmsbibleStore.setOnClickListener(mOnClickListener);
			// The position is stored under the icon's own id, where mOnClickListener reads it.
			holder.imageviewSmsbibleStore.setTag(
					holder.imageviewSmsbibleStore.getId(), position);
			String msg = mList.get(position).getMsg();
			// Position 0 shows "1. " followed by the message.
			String sn = position + 1 + ". " + msg ;
			String code = mList.get(position).getCode();
			int store = mList.get(position).getStore();
			holder.textviewSmsBibleContent.setText(sn);
			holder.imageviewSmsbibleStore.setTag(
					R.id.textview_smsbible_content, msg);
			holder.imageviewSmsbibleStore.setTag(
					R.id.textview_smsbible_name, code);
			holder.imageviewSmsbibleStore.setTag(
					R.id.imageview_smsbible_store, store);
			if(store == 1){
				holder.imageviewSmsbibleStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store_hover));
			}else{
				holder.imageviewSmsbibleStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store));
			}
			// A message toggled in this screen shows the icon for its toggled state even when its
			// row flag says otherwise.
			if(map.containsKey(msg) && map.get(msg)){
				holder.imageviewSmsbibleStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store_hover));
			} else if(map.containsKey(msg)){
				holder.imageviewSmsbibleStore.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_smsbible_store));
			}
			// The row keeps its message under the content id so smsbibleStartActivity can read it
			// on a row click.
			view.setTag(R.id.textview_smsbible_content, msg);
			view.setTag(holder);
			// (position+3)%2 is 0 for odd positions, so rows 1, 3 and so on get the normal color,
			// and rows 0, 2 and so on get the pressed color.
			if ((position + 1 + 2) % 2 == 0) {
				holder.view.setBackgroundDrawable(getResources().getDrawable(R.color.smsbible_background_normal_color));
			} else {
				holder.view.setBackgroundDrawable(getResources().getDrawable(R.color.smsbible_background_pressed_color));
			}
			return view;
		}

		/**
		 * Holds the content text, store icon and row background views looked up in getView.
		 */
		public class ViewHolder {
			TextView textviewSmsBibleContent;
			ImageView imageviewSmsbibleStore;
			View view;
		}
	}

}
