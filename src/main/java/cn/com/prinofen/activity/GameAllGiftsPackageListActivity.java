/*
 * Shows a game's gift list in pages of five and appends the next page when the user scrolls to the
 * bottom. On creation it shows a progress dialog, registers a receiver and sends the gift-list
 * action. The receiver gets the full list, works out the page count and loads page one.
 * getLocalGameList copies the current page's slice of mList into mTempList, which is the list the
 * adapter was built with. It then posts two handler messages: one refreshes the adapter and one
 * adds or removes the loading footer.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.GameAllGiftsPackageAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.GameGiftListInfo;
import cn.com.prinofen.util.AppReceivers;

import java.util.ArrayList;
import java.util.List;

public class GameAllGiftsPackageListActivity extends BaseActivity implements
		OnScrollListener
{
	private View mFooterView;
	private GameAllGiftsPackageAdapter mGameAllGiftsPackageAdapter;
	private ProgressDialogF mProgressDialog;
	private GameGiftsListReceiver mGameGiftsListReceiver;
	/**
	 * Full list from the last successful broadcast; each page is cut from it by index.
	 */
	private List<GameGiftListInfo> mList = new ArrayList<GameGiftListInfo>();
	/**
	 * Pages loaded so far, in order. The same list object is given to the adapter, so what is
	 * appended here is what the list shows.
	 */
	private List<GameGiftListInfo> mTempList = new ArrayList<GameGiftListInfo>();
	private ListView mGameGiftMainList;
	private boolean isLoadSuccess;
	private boolean isLoadingData;
	private boolean isFirstLoadPage;
	/**
	 * One-based index of the last page appended to mTempList.
	 */
	private int mCurPage = 1;
	/**
	 * Stays 0 until data arrives, so the check mCurPage < mTotalPage in onScrollStateChanged is
	 * false and scrolling loads nothing before the first result.
	 */
	private int mTotalPage = 0;
	private int rowCount = 0;
	private int pageSize = 5;
	private ImageView mFaildView;
	private static final int HANDLER_REFRESH_PUB_LIST = 0x02;
	private static final int HANDLER_REFRESH_FOOTER = 0x03;
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread in the
	 * order getLocalGameList sends them: adapter refresh first, then footer update.
	 */
	private Handler viewHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HANDLER_REFRESH_PUB_LIST:
				// onDestroy nulls the adapter, so a message handled after that skips the refresh.
				if (mGameAllGiftsPackageAdapter != null)
				{
					mGameAllGiftsPackageAdapter.refreshListAdapter(mTempList);
				}
				break;
			case HANDLER_REFRESH_FOOTER:

				// No more pages can load on the last page, so the footer is taken off.
				if (mCurPage == mTotalPage)
				{
					if (mGameGiftMainList.getFooterViewsCount() > 0)
					{
						mGameGiftMainList.removeFooterView(mFooterView);
					}
				}
				else
				{
					// A footer is added only when none is attached. It is hidden until a scroll
					// shows it, and the adapter is set again after the add.
					if (mGameGiftMainList.getFooterViewsCount() == 0)
					{
						if (mTotalPage != 1)
						{
							mGameGiftMainList.addFooterView(mFooterView);
						}
						mFooterView.setVisibility(View.GONE);
						mGameGiftMainList.setAdapter(mGameAllGiftsPackageAdapter);
					}
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_game_all_gifts_list);
		initdata();
		initView();
	}

	private void initFooterView()
	{
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.item_game_footer_center, null);
		mFooterView.setClickable(false);
		((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loadfail));
		((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loading));
		// The second setText call replaces the first, so the footer shows the loading text with
		// this progress bar visible.
		mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading)
				.setVisibility(View.VISIBLE);
	}
	private void initView()
	{
		setTitle(R.string.activity_game_gift_list);
		mGameGiftMainList = (ListView) this.findViewById(R.id.gifts_main_list);
		mFaildView = (ImageView) this.findViewById(R.id.failedview);
		mGameAllGiftsPackageAdapter = new GameAllGiftsPackageAdapter(this,
				mTempList);
		initFooterView();
		// Adding the footer before setAdapter lets the ListView wrap the adapter so footers can be
		// added and removed later. The footer is then removed until the handler decides it is
		// needed.
		mGameGiftMainList.addFooterView(mFooterView);
		mGameGiftMainList.setAdapter(mGameAllGiftsPackageAdapter);
		mGameGiftMainList.removeFooterView(mFooterView);
		mGameGiftMainList.setOnScrollListener(this);
	}
	private void initdata()
	{
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		// Stays up until the receiver gets the gift-list broadcast.
		mProgressDialog.show();
		mGameGiftsListReceiver = new GameGiftsListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_LIST");
		// Registered before the request goes out, so the reply, which uses the same action, is
		// caught.
		AppReceivers.register(this, mGameGiftsListReceiver, filter);
		getGiftList();
	}
	private void getGiftList()
	{
		PrinofenLog.log(tag, " request getGiftList");
		Intent i = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_LIST");
		sendAction(i);
	}
	public void firstGetLocalList()
	{
		// Setting isFirstLoadPage makes getLocalGameList clear mTempList before appending, so a
		// new broadcast replaces the shown items rather than extending them.
		isFirstLoadPage = true;
		mCurPage = 1;
		getLocalGameList();
	}
	@Override
	protected void onDestroy()
	{
		if (mGameGiftsListReceiver != null)
		{
			unregisterReceiver(mGameGiftsListReceiver);
			mGameGiftsListReceiver = null;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		if (mGameAllGiftsPackageAdapter != null)
		{
			mGameAllGiftsPackageAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private class GameGiftsListReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GIFT_LIST".equals(action))
			{
				if (mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
				// Only status 200 counts as success. Any other status, including a missing extra
				// read as 0, shows the load-failed image.
				int resultCode = intent.getExtras().getInt(
						"cn.com.prinofen.logic.EXTRA_GAME_GIFT_LIST_STATUS");
				if (resultCode == 200)
				{
					mList= (List<GameGiftListInfo>) intent
					.getExtras().getSerializable(
							"cn.com.prinofen.logic.EXTRA_GAME_GIFT_LIST");
					if (mList != null && mList.size() > 0)
					{
						rowCount =mList.size();
						// Ceiling division: 12 items with pageSize 5 give (12 + 4) / 5 = 3 pages.
						mTotalPage = (rowCount + pageSize - 1)/ pageSize;
						firstGetLocalList();
					}
					else
					{
						// A success with a null or empty list hides the list and shows the no-gift
						// image instead.
						mGameGiftMainList.setVisibility(View.GONE);
						mFaildView.setVisibility(View.VISIBLE);
						mFaildView
								.setImageDrawable(getResources().getDrawable(R.drawable.gms_have_no_gift));
					}
				}
				else
				{
					mGameGiftMainList.setVisibility(View.GONE);
					mFaildView.setVisibility(View.VISIBLE);
					mFaildView
							.setImageDrawable(getResources().getDrawable(		R.drawable.game_load_failed));
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		boolean isStateIdle = false;
		boolean isLastPosition = false;

		if (!isLoadingData)
		{
			isStateIdle = (scrollState == OnScrollListener.SCROLL_STATE_IDLE);
			// The adapter count includes the footer when one is attached, so this is true once the
			// last row or the footer is visible.
			isLastPosition = (view.getLastVisiblePosition() == view
					.getAdapter().getCount() - 1);

			// 滚动中且还有下一页，显示底部加载提示
			if (!isStateIdle && mCurPage < mTotalPage)
			{
				mFooterView.setVisibility(View.VISIBLE);
			}

			// 滚动到底部，开始加载
			if (isStateIdle && isLastPosition && mCurPage < mTotalPage)
			{
				mFooterView.setVisibility(View.VISIBLE);
				mCurPage++;
				isLoadSuccess = false;
				 getLocalGameList();
			}
		}
	}	
	 private void getLocalGameList() {
	    List<GameGiftListInfo> orderList = new ArrayList<GameGiftListInfo>();

	    if (mCurPage == mTotalPage) {
	    	// The last page may be short: page 3 of 12 items takes subList(10, 12).
	    	orderList = mList.subList((mCurPage - 1)*pageSize, rowCount);
	    } else {
	    	// Full pages take pageSize items; for example, page 2 is subList(5, 10).
	    	orderList = mList.subList((mCurPage - 1)*pageSize, mCurPage*pageSize);
	    }

	    if (orderList != null) {
	       
	    	 if (isFirstLoadPage)
	            {
	                isFirstLoadPage = false;
	                mTempList.clear();
	            }
			
	      
	        isLoadSuccess = true;
	        mTempList.addAll(orderList);
	    }
	    
	    // If nothing was appended, mCurPage is stepped back so the same page is tried again on the
	    // next scroll.
	    if (!isLoadSuccess)
	    {
	        isLoadSuccess = false;
	        mCurPage--;
	    }

	    if (viewHandler != null)
	    {
	        // The loading flag is cleared before the refresh messages are queued; they run later
	        // on the handler's thread.
	        isLoadingData = false;
	        viewHandler.sendEmptyMessage(HANDLER_REFRESH_PUB_LIST);
	        viewHandler.sendEmptyMessage(HANDLER_REFRESH_FOOTER);
	    }
	}
}
