/*
 * Shows a paged list of stored favourite messages read from a content provider, fetching further
 * pages through action intents sent with sendAction and re-querying the local store whenever a
 * result broadcast comes back. A request comes from onCreate, a pull refresh or an upward fling,
 * and carries a "testid" taken from SendId. The receiver turns each result broadcast into a
 * handler message that carries the refresh flag and that id. The handler moves pageNo and
 * serverhasmore, then calls startQueryCaiyunStore, whose async query reads 20 * pageNo rows and
 * sets databasehasmore. isRequestBack compares SendId with the BackId of the last reply, so a new
 * server request goes out only when the previous one has answered. A long press opens a copy or
 * delete menu, and a tap opens a browser, detail or image screen.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.CaiyunFavoriteListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;
import cn.com.prinofen.view.PullDownRefreshListView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 彩云收藏列表.
 */
@SuppressLint("ResourceAsColor")
public class CaiyunFavoriteListActivity extends BaseActivity implements View.OnTouchListener,
		PullDownRefreshListView.OnRefreshListener, AbsListView.OnScrollListener ,AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener{

	/**
	 * Pull-to-refresh list; its adapter's cursor is replaced on every completed store query.
	 */
	public PullDownRefreshListView mCaiyunFavoriteListView;
	private CaiyunFavoriteListAdapter mCaiyunFavoriteAdapter;

	private CaiyunFavoriteListActivity mContext;
	private IntentFilter mIntentFilter;
	
	// 检查彩云列表--成功
	private final static int CHECK_CAIYUN_LIST_SUCCEED = 1;
	// 检查彩云列表--失败
	private final static int CHECK_CAIYUN_LIST_FAILED = 2;
	// 检查彩云列表--无数据
	private final static int CHECK_CAIYUN_LIST_EMPTY = 3;
	// 检查彩云列表--超时
	private final static int CHECK_CAIYUN_LIST_TIME_OUT = 4;
	//网络无数据
	private static final int NO_MORE_DATA = 5;
	
	// 加载更多数据
	private final static int UPLOD_MORE_DATA = 0;
	/**
	 * Built lazily in initAction, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	protected static final String TAG = "CaiyunFavoriteListActivity";
	private CaiyunHandler myCaiyunHandler;
	/**
	 * The fields from here to msgOID hold the row picked by the last long press or tap. The menu
	 * listener reads them when the menu item is clicked, not when the menu is built.
	 */
	private String myId;
	/**
	 * "Load more" footer. It is added before a fling load and removed 300 ms after each completed
	 * query.
	 */
	private View moreView;
	private String text_content_separate;
	private int messageSubType;
	private String content;
	private View caiyun_emptyview;
	private String msgID;
	//-----------------------------弹出框---------------------------------
	private BubblePopupWindow bubbleContextMenu;
	public static final int TEXT_COPY_OK = 3;
	public static final int DELETED_OK = 1;
	private String msgOID;
	public static final int OPERATE_FAILED = 4;
	/**
	 * Set by onScroll when the last adapter row, header and footer included, is on screen. A fling
	 * loads more only while this is true.
	 */
	private boolean lastVisibleItem;
	/**
	 * Number of 20-row pages read from the store; the query limit is always 20 * pageNo.
	 */
	private int pageNo = 1;
	private final int pageSize = 20;
	private boolean isFromConversation = false;
	private String repostTarget = "";
	private int repostType = -1;
	//滑动加载更多
	public boolean databasehasmore = true;
	public boolean serverhasmore = true;
	public int limit = 0;
	/**
	 * SendId counts the requests sent and BackId holds the id of the last reply. Starting from 0
	 * and -1 makes isRequestBack true before the first request.
	 */
	private int SendId;
	private int BackId = -1;
	private String sid;
	private String caiyunRepostName;
	
	// 移除"加载更多"的footer
	private final Handler removeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCaiyunFavoriteListView.removeFooterView(moreView);
		}
	};

	// 处理彩云列表请求的结果
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// A missing "isrefresh" reads as false, so the reply is handled as a load-more reply.
			boolean isrefresh = msg.getData().getBoolean("isrefresh");
			switch (msg.what) {
			// 成功
			case UPLOD_MORE_DATA:
				serverhasmore =true;
				if(isrefresh){
					pageNo =1;
				}
				else{
					pageNo++;
				}
				startQueryCaiyunStore(false);
				mCaiyunFavoriteListView.onRefreshComplete();
				break;
			// 数据为空
			case CHECK_CAIYUN_LIST_EMPTY:
				serverhasmore =false;
				removeHandler.sendEmptyMessageDelayed(UPLOD_MORE_DATA, 300);
				mCaiyunFavoriteListView.onRefreshComplete();
				break;
			//当列表没有更多数据
			case NO_MORE_DATA:
				serverhasmore =false;
				if(isrefresh){
					pageNo =1;
				}
				else{
					pageNo++;
				}
				startQueryCaiyunStore(false);
				mCaiyunFavoriteListView.onRefreshComplete();
				break;
				
			// 失败
			case CHECK_CAIYUN_LIST_FAILED:
				serverhasmore =true;
				// A failed refresh, or a failed load with nothing left in the store, shows the
				// toast. Otherwise the next stored page is shown anyway.
				if(isrefresh || !databasehasmore){
					DialogToasts.makeToast(mContext, "获取数据失败！", Toast.LENGTH_LONG).show();
					removeHandler.sendEmptyMessageDelayed(UPLOD_MORE_DATA, 300);
				}
				else{
					pageNo++;
					startQueryCaiyunStore(false);
				}
				mCaiyunFavoriteListView.onRefreshComplete();
				break;
			// 超时
			case CHECK_CAIYUN_LIST_TIME_OUT:
				serverhasmore =true;
				if(isrefresh || !databasehasmore){
					
					DialogToasts.makeToast(mContext, "网络不给力！", Toast.LENGTH_LONG).show();
					removeHandler.sendEmptyMessageDelayed(UPLOD_MORE_DATA, 300);
				}
				else{
					pageNo++;
					startQueryCaiyunStore(false);
				}
				mCaiyunFavoriteListView.onRefreshComplete();
				break;
			default:
				break;
			}
			// Records which request answered, so isRequestBack can allow the next one.
			BackId = msg.getData().getInt("id");
			// titleConnection is made visible in onCreate while the first request is out, and any
			// reply hides it.
			if (titleConnection.getVisibility() == View.VISIBLE) {
				titleConnection.setVisibility(View.INVISIBLE);
			}
			
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (DebugLog.enabled) {
			DebugLog.log(TAG + "-->onCreate");
		}
		// The layout is set and the widgets, adapter and first store query are set up before
		// super.onCreate runs.
		setContentView(R.layout.activity_caiyun_favorite_list);
		mContext = this;
		// 初始化广播接收事件
		initAction();
		initIntentData();
		initWidget();
		updateTitleUI();

		// 注册广播
		AppReceivers.register(this, mReceiver, mIntentFilter);
		super.onCreate(savedInstanceState);

		// 请求彩云数据
		if (NetworkUtil.isNetworkAvailable(CaiyunFavoriteListActivity.this)) {
			// First request: refresh flag set and ENUM 20 * pageNo, which is 20 here because
			// pageNo starts at 1. It takes testid 0 and leaves SendId at 1.
			titleConnection.setVisibility(View.VISIBLE);
			Intent intent = new Intent(
					"cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST");
			intent.putExtra(
					"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_BNUM",
					1);
			intent.putExtra("CAIYUN_LIST_REFRESH", true);
			intent.putExtra("testid", SendId++);
			intent.putExtra(
					"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_ENUM",
					20 * pageNo);
			sendAction(intent);
		}
	}

	private void initIntentData() {
		repostTarget = getIntent().getStringExtra(
				"EXTRA_CAIYUN_REPOST_TARGET");
		// A non-empty repost target marks the screen as opened from a conversation, which turns
		// off the long-press menu. repostType is read only then and otherwise stays -1.
		if (!TextUtils.isEmpty(repostTarget)) {
			isFromConversation = true;
			repostType = getIntent().getIntExtra(
					"EXTRA_CAIYUN_REPOST_TYPE", -1);
		}
		sid = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		caiyunRepostName = getIntent().getStringExtra(
				"EXTRA_CAIYUN_REPOST_NAME");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log(TAG + "-->onResume");
		}
	}

	private void initAction() {
		// Null checks make repeated calls reuse the same filter and receiver.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
			// 获取彩云数据成功
			mIntentFilter
					.addAction("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_SUCCEED");
			// 获取彩云数据为空
			mIntentFilter
					.addAction("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_EMPTY");
			// 获取彩云数据失败
			mIntentFilter
					.addAction("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_FAILED");
			// 获取彩云数据超时
			mIntentFilter
					.addAction("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_TIME_OUT");
		}

		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					// The refresh flag and testid come back on the reply intent; without a testid
					// the id is -1.
					boolean isRefresh = intent.getBooleanExtra("CAIYUN_LIST_REFRESH", false);
					int id = intent.getIntExtra("testid", -1);
					// 获取彩云数据成功
					if ("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_SUCCEED"
							.equals(action)) {
						PrinofenLog.debug("favlist", "获取数据成功！   testid = "
								+ intent.getIntExtra("testid", -1));
						
						// -100 selects the no-more-data path; any other value, including the
						// default -200, is treated as a normal success.
						int count = intent.getIntExtra(
								"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_OLD_COUNT", -200);
						if(count == -100){
							Message msg = handler.obtainMessage(NO_MORE_DATA);
							Bundle data = new Bundle();
							data.putBoolean("isrefresh", isRefresh);
							data.putInt("id", id);
							msg.setData(data);
							handler.sendMessage(msg);
						}
						else{
							Message msg = handler.obtainMessage(UPLOD_MORE_DATA);
							Bundle data = new Bundle();
							data.putBoolean("isrefresh", isRefresh);
							data.putInt("id", id);
							msg.setData(data);
							handler.sendMessage(msg);
							}
					}
					// 获取彩云数据失败
					else if ("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_FAILED"
							.equals(action)) {
						PrinofenLog.debug("favlist", "获取数据失败！   testid = "
								+ intent.getIntExtra("testid", -1));
						Message msg = handler
								.obtainMessage(CHECK_CAIYUN_LIST_FAILED);
						Bundle data = new Bundle();
						data.putBoolean("isrefresh", isRefresh);
						data.putInt("id", id);
						msg.setData(data);
						handler.sendMessage(msg);
					}
					// 获取彩云数据列表为空
					else if ("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_EMPTY"
							.equals(action)) {
						PrinofenLog.debug("favlist", "获取数据列表为空！   testid = "
								+ intent.getIntExtra("testid", -1));
						Message msg = handler
								.obtainMessage(CHECK_CAIYUN_LIST_EMPTY);
						Bundle data = new Bundle();
						data.putBoolean("isrefresh", isRefresh);
						data.putInt("id", id);
						msg.setData(data);
						handler.sendMessage(msg);
					}
					// 获取彩云数据超时
					else if ("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_TIME_OUT"
							.equals(action)) {
						PrinofenLog.debug("favlist", "获取数据超时！   testid = "
								+ intent.getIntExtra("testid", -1));
						Message msg = handler
								.obtainMessage(CHECK_CAIYUN_LIST_TIME_OUT);
						Bundle data = new Bundle();
						data.putBoolean("isrefresh", isRefresh);
						data.putInt("id", id);
						msg.setData(data);
						handler.sendMessage(msg);
					}
					
					//重新请求彩云数据
					Intent intentr = new Intent(
							"cn.com.prinofen.logic.CaiyunLogic.ACTION_RETRY_TO_SEND");
					mContext.sendAction(intentr);
				}
			};
		}
	}

	// 开始查询数据库
	private void startQueryCaiyunStore(boolean isFirst) {
		// pageNo 3 gives LIMIT 60: the newest 60 visible rows, whole pages 1 to 3, not just the
		// third page. isFirst becomes the query cookie.
		PrinofenLog.debug("favlist", "limit = " + 20 * pageNo+",pageNo = " + pageNo);
		limit =20 * pageNo;
		// Rows with caiyun_flag 2 or 4 are left out; setCaiyunMsgDelete writes 2, so deleted rows
		// drop out of the list.
		myCaiyunHandler.startQuery(0, isFirst, ProviderUris.caiyunMsgUri, null,
				"caiyun_flag<>? and caiyun_flag<>?", new String[] { "2", "4" },
				"caiyun_create_date DESC LIMIT " + limit);
	}

	private class CaiyunHandler extends AsyncQueryHandler {

		public CaiyunHandler(Context context) {
			super(context.getContentResolver());
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A separate synchronous count of all visible rows. It runs on the thread that
			// receives this callback, the one that created the handler in initWidget.
			int count = getDatabaseCount();
			// 判断列表是否存在数据
			if (cursor != null) {
				// The whole store fits, so pageNo is reset to ceil(count / 20). Example: count 45
				// gives 2 + 1 = 3 pages, and count 40 gives 2.
				if(count <= limit){
					pageNo = (count % 20 > 0) ? (count / 20 + 1) : (count / 20);
					databasehasmore = false;
				}
				else{
					// The store has rows past the limit. When the server is done, pageNo moves
					// ahead now, so the next fling query reads one page deeper.
					if(!serverhasmore){
						pageNo++;
					}
					databasehasmore = true;
				}
			}
			if (mCaiyunFavoriteAdapter != null) {
				// The adapter takes the new cursor. After onDestroy the adapter is null and the
				// cursor is closed here instead.
				mCaiyunFavoriteAdapter.changeCursor(cursor);
				removeHandler.sendEmptyMessageDelayed(UPLOD_MORE_DATA, 300);
			} else if (cursor != null) {
				cursor.close();
			}
			if (count > 0) {
				// 数据列表
				mCaiyunFavoriteListView.setVisibility(View.VISIBLE);
				caiyun_emptyview.setVisibility(View.GONE);
			} else {
				// 空数据列表
				mCaiyunFavoriteListView.setVisibility(View.GONE);
				caiyun_emptyview.setVisibility(View.VISIBLE);
			}
			// 数量为零而且网络不可链接
			if ((Boolean)cookie
					&& count == 0
					&& !NetworkUtil
							.isNetworkAvailable(CaiyunFavoriteListActivity.this)) {
				DialogToasts.makeToastFromResource(CaiyunFavoriteListActivity.this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_SHORT).show();
			}
			super.onQueryComplete(token, cookie, cursor);
		}
	}

	// 获取数据库中的数据数量
	private int getDatabaseCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.caiyunMsgUri,
					null, // 彩云协议没有格式规范，所以这里不设置过滤字段
					"caiyun_flag<>? and caiyun_flag<>?", // 条件
					new String[] { "2", "4" }, // 条件值
					null // 排序规则
					);
			// An empty result or any exception leaves the count at 0; the cursor is closed in
			// every case.
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	// 初始化设置
	private void initWidget() {
		mCaiyunFavoriteListView = (PullDownRefreshListView) findViewById(R.id.caiyunFavoriteListListView);
		caiyun_emptyview = findViewById(R.id.caiyun_emptyview);
		// 显示下拉刷新现实数据更新时间
		mCaiyunFavoriteListView.setTimeViewVisible();
		mCaiyunFavoriteListView.setOnScrollListener(this);
		// 設置刷新监听器
		mCaiyunFavoriteListView.setonRefreshListener(this);
		mCaiyunFavoriteListView.setOnTouchListener(this);
		// 点击查看内容
		mCaiyunFavoriteListView.setOnItemClickListener(this);
		// 长按弹出菜单
		mCaiyunFavoriteListView.setOnItemLongClickListener(this);

		// 获取数据库数据
		myCaiyunHandler = new CaiyunHandler(this);
		//添加更多加载View
		moreView = getLayoutInflater().inflate(R.layout.item_caiyun_activity_load_more, null);

		// 设置adapter
		initFavoriteAdapter();
		// 获取数据库数据
		startQueryCaiyunStore(true);
	}

	// 可以复制、进行删除操作的类型：1为文本，2为图片，其他为-1
	public int getMessageType(int messageSubType) {
		// Sub types 101, 102, 107 and 117 give 1 (text), and 111 and 112 give 2 (image). Any other
		// gives -1, which yields an empty menu and no tap action.
		int type = -1;
		switch (messageSubType) {
		case 101:
		case 102:
		case 117:
		case 107:
			type = 1;
			break;
		case 111:
		case 112:
			type = 2;
			break;
		default:
			break;
		}
		return type;
	}

	// 某个item弹出menu的内容--可复制、进行删除操作
	public MenuItemList getMenu() {
		MenuItemList menu = new MenuItemList();
		// Uses the messageSubType that onItemLongClick stored for the pressed row.
		switch (getMessageType(messageSubType)) {
		case 1:
			// 文本：复制、删除
			menu.add(R.id.cpy_msg,
					getString(R.string.activity_conversation_copy_msg));
			menu.add(R.id.del_msg,
					getString(R.string.activity_contact_info_delete_msg));
			break;
		case 2:
			// 图片：只能删除
			menu.add(R.id.del_msg,
					getString(R.string.activity_contact_info_delete_msg));
			break;
		default:
			break;
		}
		return menu;
	}

	public View.OnClickListener getOnMenuItemSelected() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view id is the menu item id given in getMenu. A toast appears only on a
				// successful delete, not after a copy.
				int id = v.getId();
				switch (getMessageType(messageSubType)) {
				case 1:
					if (DELETED_OK == OnMenuItemSelectedTextOperate(id,
							myId,msgID,content,text_content_separate)) {
						showCaiyunToast(CaiyunFavoriteListActivity.this, R.string.caiyun_favorite_list_delete);
					};
					break;
				case 2:
					if (DELETED_OK == OnMenuItemSelectedImageOperate(id, myId, msgID)) {
						showCaiyunToast(CaiyunFavoriteListActivity.this, R.string.caiyun_favorite_list_delete);
					};
					break;
				default:
					break;
				}

			}

		};
	}

	/**
	 * Returns OPERATE_FAILED for any id other than delete. On delete it sends the server delete
	 * request with a one-item id list and the msgOID field, not a parameter. The local row is then
	 * marked, and DELETED_OK is returned only if that update hit a row.
	 */
	public int OnMenuItemSelectedImageOperate(int id, String myId, String msgId) {
		int flag = OPERATE_FAILED;
		// 删除彩云图片
		if (id == R.id.del_msg) {
			BehaviorTally.recordTrace(160070117);
            //删除
			Intent intent = new Intent(
					"cn.com.prinofen.logic.CaiyunLogic.ACTION_DELETE_FROM_CAIYUN");
			ArrayList<String> temp = new ArrayList<String>();
			temp.add(msgId);
			intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.CaiyunLogic.EXTRA_DELETE_FROM_CAIYUN_MSG_IDS",
					temp);
			intent.putExtra("msgOID", msgOID);
			sendAction(intent);
			//数据库操作
			flag = setCaiyunMsgDelete(myId);
			
		}
		return flag;
	}

	/**
	 * Copy joins content and text_content when the second is non-empty. A null content returns
	 * OPERATE_FAILED and copies nothing.
	 */
	public int OnMenuItemSelectedTextOperate(int id, String myId, String msgId,
			String content,String textContentSeparate) {
		int flag = OPERATE_FAILED;
		// 删除彩云文本
		if (id == R.id.del_msg) {
			BehaviorTally.recordTrace(160070116);
            //删除
			Intent intent = new Intent(
					"cn.com.prinofen.logic.CaiyunLogic.ACTION_DELETE_FROM_CAIYUN");
			ArrayList<String> temp = new ArrayList<String>();
			temp.add(msgId);
			intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.CaiyunLogic.EXTRA_DELETE_FROM_CAIYUN_MSG_IDS",
					temp);
			intent.putExtra("msgOID", msgOID);
			sendAction(intent);
			//数据库操作
			flag = setCaiyunMsgDelete(myId);
		}
		// 复制彩云文本
		else if (id == R.id.cpy_msg) {
			BehaviorTally.recordTrace(160070115);
			if (content != null) {
				if (textContentSeparate != null && !textContentSeparate.equals("")) {
					copyContent(content + textContentSeparate);
				} else {
					copyContent(content);
				}
				flag = TEXT_COPY_OK;
			}
		}
		return flag;
	}

	// 在数据库中把该条记录标记为已删除
	public int setCaiyunMsgDelete(String myId) {
		ContentValues values;
		int flag = OPERATE_FAILED;
		try {
			values = new ContentValues();
			// The row is flagged 2, which both list queries exclude, rather than removed. The list
			// is then re-queried so it disappears.
			values.put("SHOULD_NOTIFY_UI", false);
			values.put("caiyun_flag", String.valueOf(2));
			int count = getContentResolver().update(ProviderUris.caiyunMsgUri,
					values, BaseColumns._ID + "= ? ", new String[] { myId });
			if (count > 0) {
				startQueryCaiyunStore(false);
				flag = DELETED_OK;
			}
		} catch (Exception e) {
			PrinofenLog.warn(TAG, e.getMessage());
		}
		return flag;
	}

	public void showMenu(View view, MenuItemList items,
			View.OnClickListener onMenuItemSelected) {
		// Places the bubble at the raw screen point of the last ACTION_DOWN recorded by onTouch.
		bubbleContextMenu=BubbleContextMenu.showAtLocation(view, (int)downPoint.x, (int)downPoint.y, items,onMenuItemSelected);
		bubbleContextMenu.setOnDismissListener(new DissmissListener());
		cancelSpanClick(view);
	}

	class DissmissListener implements BubblePopupWindow.DismissListener {
		@Override
		public void onDismiss() {
			// Clears the reference once the menu closes.
			bubbleContextMenu = null;
		}

	}

	

	// 长按弹出菜单的内容-从数据库中获取数据
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The cursor is the adapter's, positioned at the pressed row. Header and footer positions
		// give null and are consumed without a menu.
		if(!isFromConversation){
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			if (cursor == null) {
				return true;
			}
			if (cursor != null) {
				content = cursor.getString(cursor
						.getColumnIndex("content"));
				text_content_separate = cursor.getString(cursor
						.getColumnIndex("text_content"));
				messageSubType = cursor.getInt(cursor
						.getColumnIndex("message_sub_type"));
				myId = cursor.getString(cursor
						.getColumnIndex(BaseColumns._ID));
				msgID = cursor.getString(cursor
						.getColumnIndex("msg_id"));
				msgOID = cursor.getString(cursor
						.getColumnIndex("msg_oid"));
			}
			
			showMenu(view, getMenu(), getOnMenuItemSelected());
		}

		return true;
	}

	private PointF downPoint = new PointF();
	private PointF upPoint = new PointF();

	/**
	 * Returns false so the list still handles the gesture; only the coordinates are recorded.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// 监听手指按住点坐标事件
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = motionevent.getRawX();
			downPoint.y = motionevent.getRawY();
		}
		// 监听手指离开触点坐标事件
		else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			upPoint.x = motionevent.getRawX();
			upPoint.y = motionevent.getRawY();
		}
		return false;
	}

	protected void cancelSpanClick(View view) {
		// A synthetic ACTION_CANCEL at (0, 0) ends the gesture on the pressed row; it is recycled
		// right after dispatch.
		MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		view.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private void updateTitleUI() {
		setTitle(R.string.caiyun_favorite_list_title);
		setTitleDrawable(null);
	}

	private void initFavoriteAdapter() {
		
		this.mCaiyunFavoriteAdapter = new CaiyunFavoriteListAdapter(this,
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		
		this.mCaiyunFavoriteListView.setAdapter(mCaiyunFavoriteAdapter);
	}

	/**
	 * 复制内容到剪切版
	 */
	@SuppressWarnings("deprecation")
	protected void copyContent(String content) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
		clipboard.setText(content);
	}
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// CAIYUN_FINISH is requested only when repostType > 0. An OK result then closes this list
		// as well.
		if (result == Activity.RESULT_OK && request == ImageActivity.CAIYUN_FINISH) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// The adapter is nulled so a late onQueryComplete closes its cursor instead of handing it
		// over.
		if (mCaiyunFavoriteAdapter != null) {
			mCaiyunFavoriteAdapter.closeCursor();
			mCaiyunFavoriteAdapter = null;
		}

		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
				PrinofenLog.warn(TAG, e.getMessage());
			}
		}

		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log(TAG + "-->onDestroy");
		}
	}
	
	/**
	 * 彩云的自定义Toast
	 */
	public static void showCaiyunToast(Activity a, int id) {
		LayoutInflater inflater = a.getLayoutInflater();
		ViewGroup group = (ViewGroup) a.findViewById(R.id.toast_caiyun_root);
		
		// The text of string resource id is shown 350 px off vertical centre, for the short
		// duration.
		View layout = inflater.inflate(R.layout.toast_caiyun, group);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(id);
		text.setTextSize(16);
		Toast toast = new Toast(a);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 350);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onRefresh() {
		// Offline, or while a previous request is still unanswered, the spinner just stops.
		// Otherwise a refresh for the first 20 entries is sent.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			mCaiyunFavoriteListView.onRefreshComplete();
			DialogToasts.makeToast(this, getString(R.string.caiyun_favorite_list_nonetwork), Toast.LENGTH_LONG).show();
		}
		else if (isRequestBack()) {
			Intent intent = new Intent(
					"cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST");
			intent.putExtra(
					"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_BNUM",
					1);
			intent.putExtra("CAIYUN_LIST_REFRESH", true);
			intent.putExtra("testid", SendId++);
			intent.putExtra(
					"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_ENUM",
					20);
			// 请求彩云数据
			sendAction(intent);
		} else {
			mCaiyunFavoriteListView.onRefreshComplete();
		}
			
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// the row under the finger (the pull header and the "more" footer have none)
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		// Header and footer rows have no cursor.
		if (cursor == null) {
			return;
		}
		messageSubType = cursor.getInt(cursor
				.getColumnIndex("message_sub_type"));
		switch (getMessageType(messageSubType)) {
		case 1:
			String target = cursor.getString(cursor
					.getColumnIndex("target"));
			// A text row with no target, or the literal "null", opens its text_content in the
			// browser screen. Any other text row opens the detail screen with the row's first
			// column as its id.
			if(target==null || "null".equals(target.trim())) {
				String txt = cursor.getString(cursor
						.getColumnIndex("text_content"));
				if (txt != null) {
					Intent i = new Intent(this,
							AmsBrowserActivity.class);
					i.putExtra(
							"cn.com.prinofen.logic.AccountLogic.URL_IMG",
							txt);
					i.putExtra(
							"action_forward_flag",
							true);
					startActivity(i);
				}
			}
			else {
				Intent intent = new Intent(this,
						CaiyunsStoreInfoShowActivity.class);
				intent.putExtra("caiyunId", cursor.getInt(0));
				intent.putExtra("EXTRA_CAIYUN_REPOST_TARGET", repostTarget);
				intent.putExtra("EXTRA_CAIYUN_REPOST_TYPE", repostType);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",
						sid);
				intent.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.toConversationTarget(sid));
				intent.putExtra("EXTRA_CAIYUN_REPOST_NAME",
						caiyunRepostName);
				intent.putExtra(
						"foward_from_caiyun",
						true);
				if (repostType > 0) {
					startActivityForResult(intent, ImageActivity.CAIYUN_FINISH);
				} else {
					startActivity(intent);
				}
			}
			break;
		case 2:
            //消息id与缩略图地址
			String id = cursor.getString(cursor
					.getColumnIndex("msg_id"));
			String Thumbnail = cursor.getString(cursor
					.getColumnIndex("content"));
			// When a large-image path can be derived, the image screen gets the download action,
			// the message id and that path; otherwise it gets only the thumbnail.
			String bimg = GetCaiyunInfo.small2bigImagePath(Thumbnail);
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putExtra("SHOW_CAIYUN_IMAGE", "SHOW_CAIYUN_IMAGE");
			intent.putExtra("EXTRA_URI_THUMBNAIL", Thumbnail);
			intent.putExtra("EXTRA_CAIYUN_REPOST_TARGET", repostTarget);
			intent.putExtra("EXTRA_CAIYUN_REPOST_TYPE", repostType);
			intent.putExtra("EXTRA_CAIYUN_REPOST_NAME",
					caiyunRepostName);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			intent.putExtra("CONVERSATION_TARGET_URI", NetworkUtil.toConversationTarget(sid));
			intent.putExtra("foward_from_caiyun", true);
            //有大图地址时，下载大图
			if (!TextUtils.isEmpty(bimg)) {
				PrinofenLog.warn("favlist", "Message  bigImagePath = " + bimg);
				intent.putExtra(
						"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID",
						id);
				intent.putExtra("EXTRA_URI", bimg);
				intent.setAction("ACTION_DOWNLOAD_CAIYUN_IMAGE");
			}
			// A result is awaited only for reposts, so onActivityResult can close this list too.
			if (repostType > 0) {
				startActivityForResult(intent, ImageActivity.CAIYUN_FINISH);
			} else {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public boolean isRequestBack() {
		// Example: after requests 0 and 1, SendId is 2. The check passes once reply 1 sets BackId
		// to 1; it fails while BackId is still 0.
		return (SendId == (BackId + 1));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 2 is SCROLL_STATE_FLING. Each branch needs the last row visible and the finger to have
		// moved more than 200 px upward between down and up.
		case 2:
			// 快速滑动
			if(serverhasmore){
				if (lastVisibleItem && downPoint.y - upPoint.y > 200) {
					PrinofenLog.debug("favlist", "SCROLL_STATE_FLING : pageNo = "
						+ pageNo );
					if (mCaiyunFavoriteListView.getFooterViewsCount() < 1) {
						mCaiyunFavoriteListView.addFooterView(moreView);
					}
					if(isRequestBack()){
						Intent intent = new Intent(
								"cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST");
						// Asks the server for the next 20 entries. Example: pageNo 2 gives BNUM
						// 41, ENUM 60 and old count 40.
						intent.putExtra(
								"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_BNUM",
								20*pageNo +1);
						intent.putExtra(
								"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_ENUM",
								20 * (pageNo+1));
						intent.putExtra(
								"cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_OLD_COUNT",
								20 * pageNo);
						intent.putExtra("testid", SendId++);
						// 请求彩云数据
						sendAction(intent);
					}
				}
			}
			else if(!serverhasmore && databasehasmore){
				if (lastVisibleItem && downPoint.y - upPoint.y > 200) {
					PrinofenLog.debug("favlist", "SCROLL_STATE_FLING : pageNo = "
							+ pageNo);
					if (mCaiyunFavoriteListView.getFooterViewsCount() < 1) {
						mCaiyunFavoriteListView.addFooterView(moreView);
					}
					if(isRequestBack()){
						// The server is done but the store has more. pageNo was already advanced
						// in onQueryComplete, so this re-query shows the extra page.
						startQueryCaiyunStore(false);
					}
				}
			}
			else if(!serverhasmore && !databasehasmore){
				if (lastVisibleItem && isRequestBack() && downPoint.y - upPoint.y > 200) {
					DialogToasts.makeToast(mContext,
								"没有更多数据！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Also true for an empty list, since 0 + 0 == 0.
		if(firstVisibleItem+visibleItemCount == totalItemCount)
		{
			lastVisibleItem=true;
		}
		else
		{
			lastVisibleItem=false;
		}
		
	}
}
