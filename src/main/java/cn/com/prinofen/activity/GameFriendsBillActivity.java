/*
 * Shows a paged list of friend bills, fetched through sendAction and a callback. Creating the
 * screen shows a progress dialog, sets up the list and a footer, and requests page 1. The callback
 * either replaces the list (first load) or appends to it (next page), then requests head photos
 * and refreshes the adapter when they arrive. The scroll listener and the callback share mState,
 * mCurrentPage, isLoading and dataSize to pace page requests. Returning from the detail screen
 * reloads from page 1.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.GameFriendsBillListAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.GameFriendsBillInfo;
import cn.com.prinofen.parse.xml.GameFriendsBillItem;

import java.util.ArrayList;

/**
 * 游戏好友账单页面
 */
public class GameFriendsBillActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private GameFriendsBillListAdapter mAdapter;
	private ListView mListView;
	private ImageView mFinalView;
	private View mFooterView;// 底部加载更多布局
	
	/**
	 * This is the same list object handed to the adapter, so it is cleared and added to in place
	 * rather than replaced.
	 */
	private ArrayList<GameFriendsBillItem> mArrayList;//账单数据
	private IntentFilter mIntentFilter;// 过滤器
	
	private ProgressDialogF mProgressDialog;// 加载等待界面
	
	/**
	 * Tells the next response whether to replace the list (STATE_RECOMMEND) or append to it
	 * (STATE_PULLDOWN).
	 */
	private int mState;//总状态
	/** 下拉*/
	private static final int STATE_PULLDOWN = 2;
	/** 首次进入页面*/
	private static final int STATE_RECOMMEND = 1;
		
	/**
	 * A page with fewer items than this counts as the last page, which stops further paging in
	 * onLastItem.
	 */
	private int mPageSize = 20;
	private int mCurrentPage = 1;
	
	/**
	 * Item count of the most recent successful page, or 0 when it had no bill list.
	 */
	private int dataSize;
	
	/**
	 * Blocks a second page request while one is pending; the callback clears it on every path that
	 * removes the footer.
	 */
	private boolean isLoading = false;//是否正在加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_friends_bill);
		
		initData();
		
		initUI();
	}
	
	/**
	 * Must run before initUI, because initUI sends the first request and its callback dismisses
	 * this dialog.
	 */
	private void initData() {
		// 创建等待界面
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		mProgressDialog.show();
		// 添加过滤器
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO");
	}

	/**
	 * 获取好友账单列表
	 */
	private void getFriendsBillList(int currentPager){
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_FRIENDS_BILL_LIST");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_LIST_CURRENTPAGER", currentPager);
		sendAction(intent, new ActionCallback(){
			@Override
			public void callback(Intent aintent) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				
				// A missing status reads as -1, which falls into the failure branch.
				int statusCode = aintent.getIntExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_STATUS", -1);
				switch (statusCode) {
				case 200 :
					GameFriendsBillInfo info = (GameFriendsBillInfo)aintent.getSerializableExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_LIST");
					ArrayList<GameFriendsBillItem> arrayList = new ArrayList<GameFriendsBillItem>();
					arrayList = info.getBills();
					if(arrayList != null){
						dataSize = arrayList.size();
						// Example: the first load returns 20 items and fills the list; scrolling
						// to the end then fetches page 2, and its 5 items are appended for 25 in
						// total. dataSize is then 5, so no further pages are requested.
						if(mState == STATE_RECOMMEND){
							if(mArrayList.size() > 0){
								mArrayList.clear();
							}
							mArrayList.addAll(arrayList);
							mAdapter.setData(mArrayList);
						}else if(mState == STATE_PULLDOWN){
							mArrayList.addAll(arrayList);
							mAdapter.setData(mArrayList);
							isLoading = false;
							mListView.removeFooterView(mFooterView);
						}
						// 无数据时显示空页面，否则加载头像
						if(mArrayList.size() == 0){
							mFinalView.setImageDrawable(getResources().getDrawable(R.drawable.game_have_no_bill));
							mFinalView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else{
							getUserHeadPhoto(mArrayList);
						}
					} else {
						// Zero stops onLastItem from firing another page request.
						dataSize = 0;
						//移去footerView
						if(mState == STATE_PULLDOWN){
							mListView.removeFooterView(mFooterView);
							isLoading = false;
						}
					}
					break;
				default :
					//移去footerView
					mListView.removeFooterView(mFooterView);
					isLoading = false;
					//假若本来有数据，吐司提示加载失败，反之页面显示加载失败
					if(mArrayList != null && mArrayList.size() > 0){
						Toast toast = DialogToasts.makeToastFromResource(GameFriendsBillActivity.this, 
								R.string.textview_bill_load_fail, Toast.LENGTH_SHORT);
						toast.show();
						if(mState == STATE_PULLDOWN){
							// Undoes the increment made in onScrollStateChanged, so the next idle
							// scroll asks for the same page again.
							mCurrentPage--;
						}
					}else{
						mFinalView.setImageDrawable(getResources().getDrawable(R.drawable.game_load_failed));
						mFinalView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					break;
				}
			}
		});
	}
	
	/**
	 * 获取用户头像
	 */
	public void getUserHeadPhoto(ArrayList<GameFriendsBillItem> arrayList){
		// The whole list is sent, and the adapter is refreshed only if the reply carries the
		// head-photo action.
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_BILL_LIST", arrayList);
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent aintent) {
				String head = aintent.getAction();
				if("cn.com.prinofen.logic.GameLogic.ACTION_GAME_USER_HEAD_PHOTO".equals(head)){
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void initUI(){
		setTitle(R.string.title_game_tab_bill);
		
		mFinalView = (ImageView)findViewById(R.id.failedview);
		mFinalView.setVisibility(View.GONE);

		//好友账单列表ListView
		mListView = (ListView)findViewById(R.id.game_friends_bill_list);	
		
		//加载底部Footer布局
		initFooterView();

		// Must exist before the adapter is built and before the first request, since the callback
		// adds to it.
		mArrayList = new ArrayList<GameFriendsBillItem>();
		//设置首次进入页面状态
		mState = STATE_RECOMMEND;	
		//创建适配器对象
		mAdapter = new GameFriendsBillListAdapter(this, mArrayList);
		//加载底部footer
		mListView.addFooterView(mFooterView);
		//ListView适配器, 在addFooterView后面设置
		mListView.setAdapter(mAdapter);
		// Attaching the footer before setAdapter lets the ListView accept it again later when
		// paging starts.
		mListView.removeFooterView(mFooterView);//初始状态不显示
		//ListView点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row carries none of the tags read below.
				if(view == mFooterView){
					return;
				}
				//获取tag传递值，然后再传给BillDetail页面
				Intent intent = new Intent(GameFriendsBillActivity.this, GameFriendsBillDetailActivity.class);
				Object friendTag = view.getTag(R.id.game_bill_friend_id);
				Object statusTag = view.getTag(R.id.game_bill_status_id);
				Object amountTag = view.getTag(R.id.game_bill_amount_id);
				// Each bill row must carry all three tags as integer strings, or parseInt throws.
				intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_BILL_FRIEND_ID", Integer.parseInt(friendTag.toString()));
				intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_ITEM_STATUS", Integer.parseInt(statusTag.toString()));
				intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_FRIEND_ITEM_AMOUNT", Integer.parseInt(amountTag.toString()));
				// onActivityResult reloads the list whatever request or result code comes back.
				startActivityForResult(intent, 100);
			}
		});
		//滚动条监听器
		mListView.setOnScrollListener(this);
		//第一次加载页面
		mCurrentPage = 1;
		getFriendsBillList(mCurrentPage);// 请求好友账单列表
	}
	
	/**
	 * 加载底部Footer布局
	 */
	private void initFooterView() {	
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_game_footer_center, null);
		// The second setText overwrites the first, so the footer shows the loading text with its
		// progress bar.
		mFooterView.setClickable(false);
		((TextView)mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(
				getResources().getString(R.string.activity_smsbible_loadfail));
		((TextView)mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(
				getResources().getString(R.string.activity_smsbible_loading));
		mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING:// 滚动状态
			
			break;
		case SCROLL_STATE_IDLE:// 滚动结束状态,不滚动的状态
			if (!isLoading) {
				// Later responses will append, even if this scroll does not trigger a request.
				mState = STATE_PULLDOWN;
				if (onLastItem(view)) {
					isLoading = true;
					//请求加载下一页数据
					mListView.addFooterView(mFooterView);
					// Example: page 1 returns 20 rows and the last visible position is 19, so page
					// 2 is requested.
					mCurrentPage++;
					getFriendsBillList(mCurrentPage);
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:// 正用手指滚动时

			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * 当是最后一条被显示，并且获取到的数据项不少于每页的项目数时为true
	 */
	private boolean onLastItem(AbsListView view) {
		// The footer is detached at this point, so the count covers only bill rows.
		int lastIndex = view.getAdapter().getCount() - 1;
		return (view.getLastVisiblePosition() == lastIndex)
				&& (dataSize >= mPageSize);
	}

	@Override
	protected void onDestroy() {
		if(mAdapter != null){
			mAdapter = null;
		}
		// Dismissing before destruction keeps a pending request from leaving the dialog attached
		// to a finished window.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mProgressDialog.show();
		// Resetting to the first-load state makes the callback replace the list instead of
		// appending to it.
		mState = STATE_RECOMMEND;
		mCurrentPage = 1;
		getFriendsBillList(mCurrentPage);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
