/*
 * Shows a VIP-only list under three tabs: all entries, type 1 (gift) entries and type 2 (favour)
 * entries. The list is paged into a ListView twenty rows at a time. onCreate registers VipReceiver
 * for an action and then sends that same action. The receiver takes the returned list, sorts it
 * into the gift and favour lists, and pages whichever list the selected tab (held in buttonID)
 * names. splitData, the scroll callbacks and the handler share the paging state; reaching the end
 * of the list shows the footer, and a message one second later advances the page and appends its
 * rows.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.GameVipListAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.GameVipOnlyInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包月专属页
 */
public class GameVipOnlyActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{
    /**
     * Full result of the last successful response; the receiver replaces this reference, and the
     * all tab pages whatever it points to.
     */
    private List<GameVipOnlyInfo> mGameVipOnlyList = new ArrayList<GameVipOnlyInfo>();
    ScrollView mScrollViewparent;
    private ListView mGameListView;
    /**
     * Set when a response arrives with a status other than 200; tabs whose list is empty then show
     * the load-failed layout instead of their empty-state layout.
     */
    private boolean isLoadFail;
    GameVipListAdapter mGameVipListAdapter;
    private IntentFilter mIntentFilter;
    private LinearLayout mGameProgressLayout;
    private ProgressDialogF       mProgressDialogF;
    private LinearLayout mLoadFailLayout;
    private LinearLayout mNoGiftLayout;
    private LinearLayout mNoFavourOnlyLayout;
    private LinearLayout mNoVipLayout;
    private ImageButton mButtonSet;
    private Button allListButton;
    private Button giftListButton;
    private Button favourButton;
    /**
     * Page size: each page appends at most this many rows.
     */
    private int pageNumber = 20;
    /**
     * Pages in the list being paged, rounded up; stays 0 until splitData sees a non-empty list.
     */
    private int totalPage;
    /**
     * 1-based number of the page last appended; reset to 1 on each tab switch or response and
     * advanced by the handler.
     */
    private int currentPage = 1;
    private int totalCount;
    /**
     * While true, the next page replaces the rows in mTempDataList instead of being added to them.
     */
    private boolean isFirstLoad = true;
    /**
     * Rows shown so far, that is pages 1 through currentPage of mGameIntentList.
     */
    private List<GameVipOnlyInfo> mTempDataList = new ArrayList<GameVipOnlyInfo>();
    private VipReceiver mReceiver;
    /**
     * Message codes for handler: append the next page, or remove the footer after the last page
     * was reached.
     */
    private static final int DELAY_FOOTERVIEW_VISIABLE = 0;
    private static final int DELAY_LOADMORE_VIEW_VISIABLE = 1;
    private static final int DELAY_FOOTERVIEW_TIME = 1000;
    private boolean isLoadSuccess = true;
    /**
     * Guards the scroll triggers: cleared when a next-page load is queued and set again once
     * splitPageData has shown that page.
     */
    private boolean isLoadMoreSuccess = false;
    private View mFooterView;
    private List<GameVipOnlyInfo> mGameGiftList = new ArrayList<GameVipOnlyInfo>();
    private List<GameVipOnlyInfo> mGameFavourList = new ArrayList<GameVipOnlyInfo>();
    /**
     * List the active tab is paging; the handler reads it each time it advances a page.
     */
    private List<GameVipOnlyInfo> mGameIntentList = new ArrayList<GameVipOnlyInfo>();
    /**
     * Selected tab, so a response arriving later pages the list that tab shows.
     */
    private int buttonID = R.id.bt_all_list;
    /**
     * Set only when splitData gets an empty list that is the full list, so the all tab then shows
     * the no-VIP layout.
     */
    private boolean isVipAllNoData;
    /**
     * False from sending the request until VipReceiver gets the answer; while false, tab clicks
     * restyle the buttons but leave the content alone.
     */
    private boolean isResultReturned = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_vip_only);
        // initFooterView must run before initUI, which adds mFooterView to the list, and initUI
        // before getData, which shows the progress dialog that initUI creates.
        initFooterView();
        initUI();
        initData();
        getData();
        initTitle();
    }

    private void initTitle() {
        setTitle(getResources().getString(R.string.game_vip_only));
        View parentView = LayoutInflater.from(this).inflate(R.layout.button_more_mark, null);
        mButtonSet = (ImageButton) parentView.findViewById(R.id.id_more_mark);
        mButtonSet.setBackgroundResource(R.drawable.game_vip_open);

        mButtonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored new-message flag before opening the VIP web page and recording
                // the trace.
                PrinofenConfig.UserShareStore.putBoolean("prinofen_vip_new_message", false);
                AmsBrowserActivity.vipWebPage(GameVipOnlyActivity.this);
                BehaviorTally.recordTrace(160070130);
            }
        });
        // The button goes into the title only when this check is false; otherwise its listener is
        // set but the view is not attached.
        if (!Account2.hasServiceCode50()) {
            requestWindowTitle(true, parentView);
        }
    }

    private void initUI() {
        allListButton = (Button) findViewById(R.id.bt_all_list);
        giftListButton = (Button) findViewById(R.id.bt_gift_list);
        favourButton = (Button) findViewById(R.id.bt_favour_list);
        allListButton.setClickable(false);
        giftListButton.setClickable(false);
        favourButton.setClickable(false);
        mLoadFailLayout = (LinearLayout) findViewById(R.id.game_load_failed);
        mNoGiftLayout = (LinearLayout) findViewById(R.id.game_no_gifts);
        mNoFavourOnlyLayout = (LinearLayout) findViewById(R.id.game_no_favour_only);
        mNoVipLayout = (LinearLayout) findViewById(R.id.game_no_vip_only);
        
        // Shown by sendRequerstData and dismissed when the broadcast arrives or the activity is
        // destroyed.
        mProgressDialogF = new ProgressDialogF(this);
        mProgressDialogF.setMessage("加载中，请稍后...");
        mGameListView = (ListView) findViewById(R.id.vip_list);
        
        // The all tab starts selected, matching the initial buttonID.
        allListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_description_left_selected));
        allListButton.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
        giftListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank));
        giftListButton.setTextColor(getResources().getColor(R.color.game_description_tab));
        favourButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy));
        favourButton.setTextColor(getResources().getColor(R.color.game_description_tab));
        
        allListButton.setOnClickListener(this);
        giftListButton.setOnClickListener(this);
        favourButton.setOnClickListener(this);
        
        mGameVipListAdapter = new GameVipListAdapter(this, mGameVipOnlyList);
        // The footer is added before setAdapter, which older ListView versions require, and is
        // then hidden until a page load starts.
        mGameListView.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
        mGameListView.setAdapter(mGameVipListAdapter);
        mGameListView.setFocusable(false);
        // Scroll events from this list drive loading of further pages.
        mGameListView.setOnScrollListener(this);
    }

    private void initFooterView() {
        // Footer row with a loading label and a progress bar; the scroll callbacks switch its text
        // and bar depending on whether another page follows.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_game_footer_center, null);
        mFooterView.setClickable(false);
        ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loadfail));
        ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loading));
        mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.VISIBLE);
    }

    private void initData() {
    	
        // Listens for the same action string that sendRequerstData sends, so the result comes back
        // through VipReceiver.
        mReceiver = new VipReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY");
        AppReceivers.register(this, mReceiver, mIntentFilter);
        
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in initData.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
        // Dismissing an open progress dialog keeps its window from outliving the activity.
        if (null != mProgressDialogF && mProgressDialogF.isShowing()) {
            mProgressDialogF.dismiss();
        }
        super.onDestroy();
    }

    private void getData() {
    	sendRequerstData();
    }

	/**
	 * Shows the progress dialog, sends the request action and marks the result pending; only
	 * VipReceiver clears the pending flag.
	 */
	private void sendRequerstData() {
		 mProgressDialogF.show();
         Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY");
         sendAction(intent);
         isResultReturned = false;
	}
	 /**
	  * Appends type 1 entries to the gift list and type 2 entries to the favour list; other types
	  * go in neither, and entries add to whatever the lists already hold.
	  */
	 private void getGiftData(List<GameVipOnlyInfo> data) {
	        for(GameVipOnlyInfo mGameVipOnlyInfo : data){
	        	int type = mGameVipOnlyInfo.getmType();
	        	if(type==1){//礼包类型
	        		mGameGiftList.add(mGameVipOnlyInfo);
	        	}else if(type==2){//福利类型
	        		mGameFavourList.add(mGameVipOnlyInfo);
	        	}
	        }
	    }
	 /**
	  * Entry point for paging: a non-empty list gets its page count and its current page shown. A
	  * null or empty list hides the list view and shows the no-VIP layout. The identity check
	  * flags the all tab as empty only when the list passed is the full list itself.
	  */
	 private void splitData(List<GameVipOnlyInfo> mData) {
	        if (mData!=null&&mData.size()>0) {
	            getTotalPage(mData);
	            splitPageData(mData);
	        }else{
	        	 mGameListView.setVisibility(View.GONE);
	        	 mNoVipLayout.setVisibility(View.VISIBLE);
	        	 if (mData == mGameVipOnlyList) {
	        	 isVipAllNoData = true;
	        	 }
	        }
	 }
    private void getTotalPage(List<GameVipOnlyInfo> list) {
        totalCount = list.size();
        // Ceiling division: 37 entries at 20 per page give (37 + 19) / 20 = 2 pages, 40 give 2,
        // and 41 give 3.
        totalPage = (totalCount + pageNumber - 1) / pageNumber;
        PrinofenLog.d("jdoe", "totalCount:" + totalCount + "totalPage:" + totalPage);
    }

    /**
     * Adds page currentPage of the list to mTempDataList and shows the result. With 37 entries,
     * page 1 takes indices 0 to 19, and page 2, the last, takes 20 to 36. A currentPage past
     * totalPage adds nothing.
     */
    private void splitPageData(List<GameVipOnlyInfo> list) {
        if (totalCount > 0) {
            List<GameVipOnlyInfo> tempList = new ArrayList<GameVipOnlyInfo>();
            if (currentPage < totalPage) {
                tempList = list.subList((currentPage - 1) * pageNumber,currentPage * pageNumber);
            } else if (currentPage == totalPage) {
                tempList = list.subList((currentPage-1) * pageNumber, totalCount);
            }
            // The first page after a tab switch or response replaces the old rows instead of
            // adding to them.
            if (isFirstLoad && mTempDataList != null) {
                mTempDataList.clear();
            }
            isFirstLoad = false;
            // addAll copies the sublist's element references, so later changes to mTempDataList do
            // not write through to the source list.
            mTempDataList.addAll(tempList);
            isLoadSuccess = true;
        }
        PrinofenLog.i("jdoe", "mTempDataList大小：:" + mTempDataList.size());
        if (!isLoadSuccess) {
            isLoadMoreSuccess = false;
            currentPage--;
        } else {
            // Once a page is shown the loading footer is detached; the scroll callbacks attach it
            // again when needed.
            if (mGameListView.getFooterViewsCount() >0) {
            	mGameListView.removeFooterView(mFooterView);
            }
            // The adapter is given the whole accumulated list, not only the new page.
            mGameVipListAdapter.refreshAdapterData(mTempDataList);
            // Re-arms the scroll trigger for the next page.
            isLoadMoreSuccess = true;
            mGameListView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Dismisses the progress dialog and adds 7 type 1 entries and 30 type 2 entries, each with an
	 * empty icon, to the full list. Paged at 20, these 37 entries make 2 pages for the all tab, 1
	 * for gift and 2 for favour.
	 */
	private void getArticalData() {
		if(mProgressDialogF!=null){
			if(mProgressDialogF.isShowing()){
				mProgressDialogF.dismiss();
			}
		}
		
		for(int i=0;i<7;i++){
			GameVipOnlyInfo mGameVipOnlyInfo = new GameVipOnlyInfo();
			mGameVipOnlyInfo.setmTitle("主标题");
			mGameVipOnlyInfo.setmSecondTitle("副标题");
			mGameVipOnlyInfo.setmType(1);
			mGameVipOnlyInfo.setmIcon("");
			mGameVipOnlyList.add(mGameVipOnlyInfo);
		}
		for(int i=0;i<30;i++){
			GameVipOnlyInfo mGameVipOnlyInfo = new GameVipOnlyInfo();
			mGameVipOnlyInfo.setmTitle("主标题"+i);
			mGameVipOnlyInfo.setmSecondTitle("副标题");
			mGameVipOnlyInfo.setmType(2);
			mGameVipOnlyInfo.setmIcon("");
			mGameVipOnlyList.add(mGameVipOnlyInfo);
		}
		
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Restyles the three tab buttons for the chosen tab. Once the response has arrived, it also
     * hides every empty-state layout, then shows either the fitting empty or failed layout or page
     * 1 of that tab's list.
     */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch(id){
        case R.id.bt_all_list:
        	buttonID = R.id.bt_all_list;
        	allListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabd_game_description_left_selected));
        	allListButton.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
            giftListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank));
            giftListButton.setTextColor(getResources().getColor(R.color.game_description_tab));
            favourButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy));
            favourButton.setTextColor(getResources().getColor(R.color.game_description_tab));
            if(isResultReturned){
	        	mNoFavourOnlyLayout.setVisibility(View.GONE);
	    		mNoVipLayout.setVisibility(View.GONE);
	    		mLoadFailLayout.setVisibility(View.GONE);
	    		mNoGiftLayout.setVisibility(View.GONE);
        	// For the all tab, an empty result takes precedence over a failed load.
        	if(isVipAllNoData||isLoadFail){
	    		if(isVipAllNoData){
	    			 mGameListView.setVisibility(View.GONE);
	            	 mNoVipLayout.setVisibility(View.VISIBLE);
	    		}else{
	    			 mGameListView.setVisibility(View.GONE);
	            	 mLoadFailLayout.setVisibility(View.VISIBLE);
	    		}
        	}else{
	        	if(!isVipAllNoData){
	        		 isFirstLoad = true;
			            currentPage = 1;
			            // Points the pager at the full list; the handler pages whatever this field
			            // holds.
			            mGameIntentList = mGameVipOnlyList;
			            splitData(mGameIntentList);
	        	}
        	}
            }
	            break;
        case R.id.bt_gift_list:
        	buttonID = R.id.bt_gift_list;
        	allListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabd_game_description_left));
        	allListButton.setTextColor(getResources().getColor(R.color.game_description_tab));
            giftListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank__selected));
            giftListButton.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
            favourButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy));
            favourButton.setTextColor(getResources().getColor(R.color.game_description_tab));
            if(isResultReturned){
	        	mNoFavourOnlyLayout.setVisibility(View.GONE);
	    		mNoVipLayout.setVisibility(View.GONE);
	    		mLoadFailLayout.setVisibility(View.GONE);
	    		mNoGiftLayout.setVisibility(View.GONE);
	    		// An empty gift list means either the load failed or there are no gifts;
	    		// isLoadFail decides which layout appears.
	    		if(mGameGiftList==null||mGameGiftList.size()<=0){
	    			if(isLoadFail){
	    				mGameListView.setVisibility(View.GONE);
			            mLoadFailLayout.setVisibility(View.VISIBLE); 
	    			}else{
	    				 mGameListView.setVisibility(View.GONE);
		            mNoGiftLayout.setVisibility(View.VISIBLE); 
	    			}
	    		}else{
	    			
		            isFirstLoad = true;
		            currentPage = 1;
		            mGameIntentList = mGameGiftList;
		            splitData(mGameIntentList);
	    		}
            }
            break;
        case R.id.bt_favour_list:
        	buttonID = R.id.bt_favour_list;
        	allListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabd_game_description_left));
        	allListButton.setTextColor(getResources().getColor(R.color.game_description_tab));
            giftListButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_rank));
            giftListButton.setTextColor(getResources().getColor(R.color.game_description_tab));
            favourButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_game_strategy_selected));
            favourButton.setTextColor(getResources().getColor(R.color.game_description_tab_selected));
            if(isResultReturned){
	        	mNoFavourOnlyLayout.setVisibility(View.GONE);
	    		mNoVipLayout.setVisibility(View.GONE);
	    		mLoadFailLayout.setVisibility(View.GONE);
	    		mNoGiftLayout.setVisibility(View.GONE);
	    		// Same choice as the gift tab, with the favour empty-state layout.
	    		if(mGameFavourList==null||mGameFavourList.size()<=0){
	    			if(isLoadFail){
	    				 mGameListView.setVisibility(View.GONE);
				            mLoadFailLayout.setVisibility(View.VISIBLE); 
	    			}else{
	    				 mGameListView.setVisibility(View.GONE);
			            mNoFavourOnlyLayout.setVisibility(View.VISIBLE); 
	    			}
	    		}else{
	    			
		            isFirstLoad = true;
		            currentPage = 1;
		            mGameIntentList =  mGameFavourList;
		            splitData(mGameIntentList);
	    		}
            }
            break;
        }
       
    }
    
    /**
     * Handles the response to sendRequerstData. Status 200 carries the entry list as a
     * serializable extra; any other status, including a missing one read as -1, shows the
     * load-failed layout.
     */
    public class VipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PrinofenLog.d("jdoe", "code=");
            if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY".equals(action)) {
            	// Clearing the pending flag lets tab clicks change the content again.
            	isResultReturned = true;
            	if (null != mProgressDialogF && mProgressDialogF.isShowing()) {
                    mProgressDialogF.dismiss();
                } 
            	int code = intent.getIntExtra("cn.com.prinofen.logic.EXTRA_GAME_VIP_ONLY_STATUS", -1);
                PrinofenLog.d("jdoe", "code="+code);
                if(code==200){
                	 List<GameVipOnlyInfo> gameVipOnlyList=new ArrayList<GameVipOnlyInfo>();
                	 gameVipOnlyList = (List<GameVipOnlyInfo>) intent.getSerializableExtra("cn.com.prinofen.logic.EXTRA_GAME_VIP_ONLY_LIST");
                	 // The old list object is emptied before the field is pointed at the list
                	 // taken from the intent extra.
                	 if(mGameVipOnlyList!=null&&mGameVipOnlyList.size()>0){
                		 mGameVipOnlyList.clear();
                	 }
                	 mGameVipOnlyList = gameVipOnlyList;
                	 // Gift and favour lists are filled from the new full list before any tab is
                	 // paged.
                	 getGiftData(mGameVipOnlyList);
                	 isFirstLoad = true;
                     currentPage = 1;
                     // Pages the list for the current tab; an empty gift or favour list reaches
                     // splitData's empty case, which shows the no-VIP layout.
                     if(buttonID==R.id.bt_favour_list){
                    	 mGameIntentList =  mGameFavourList;
                    	 splitData(mGameIntentList);
	                 }else if(buttonID==R.id.bt_gift_list){
	                	 mGameIntentList =  mGameGiftList;
	                	 splitData(mGameIntentList);
	                 }else{
	                	 mGameIntentList = mGameVipOnlyList;
	                	 splitData(mGameIntentList);
	                 }
                }else{
                	 // A failed status hides the list and the no-VIP layout, and isLoadFail makes
                	 // later tab clicks show the failed layout for empty lists.
                	 mGameListView.setVisibility(View.GONE);
                	 mNoVipLayout.setVisibility(View.GONE);
                	 mLoadFailLayout.setVisibility(View.VISIBLE);
                	 isLoadFail = true;
                	 
                }
            }
            
        }
    }

	/**
	 * Loads more when the last row is visible. While the footer is attached, the adapter count
	 * includes it, so the last position is then the footer.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 PrinofenLog.d("jdoe", "onScrollStateChanged");
        
        PrinofenLog.d("jdoe", "currentPage=" + currentPage);
        PrinofenLog.d("jdoe", "totalPage=" + totalPage);
        // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE, so a page is queued only once the list
        // has come to rest.
        boolean bIdle = (0 == scrollState);
        // Example: 37 entries, page 1 shown, totalPage 2; reaching the end shows the loading
        // footer and clears isLoadMoreSuccess, and 1000 ms later the handler loads page 2.
        if ((view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1))
                && (currentPage < totalPage) && isLoadMoreSuccess && bIdle) {
            ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loading));
            mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.VISIBLE);
            if(mGameListView.getFooterViewsCount() == 0){
                mGameListView.addFooterView(mFooterView);
            }          
            mFooterView.setVisibility(View.VISIBLE);
            // Cleared so further scroll events cannot queue another page before this one is shown.
            isLoadMoreSuccess = false;
            Message msg = new Message();
            msg.what = DELAY_FOOTERVIEW_VISIABLE;
            handler.sendMessageDelayed(msg, DELAY_FOOTERVIEW_TIME);
            PrinofenLog.d("jdoe", "显示加载中");
        }
        // On the last page of a list with more than one page, the footer shows the
        // activity_game_load_more text without a progress bar, and the handler detaches it a
        // second later. The currentPage != 1 test leaves single-page lists out.
        if((view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1))
        		&&currentPage == totalPage&&isLoadMoreSuccess&&currentPage!=1){
        	  ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_game_load_more));
              mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.GONE);
              if(mGameListView.getFooterViewsCount() == 0){
                  mGameListView.addFooterView(mFooterView);
              }          
              mFooterView.setVisibility(View.VISIBLE);
              Message msg = new Message();
              msg.what = DELAY_LOADMORE_VIEW_VISIABLE;
              handler.sendMessageDelayed(msg, DELAY_FOOTERVIEW_TIME);
        }
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		PrinofenLog.d("jdoe", "onScroll");
	}
	/**
	 * Created while the activity is constructed, so messages run on the main thread's looper; both
	 * message types change the list view.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DELAY_FOOTERVIEW_VISIABLE:
                // Advances the page; splitData recomputes totalPage and appends that page of
                // mGameIntentList.
                currentPage++;
                splitData(mGameIntentList);
                break;
            case DELAY_LOADMORE_VIEW_VISIABLE:
                // Detaches the footer after the end-of-list text has been shown for a second.
                if(mGameListView.getFooterViewsCount() >0){
                	mGameListView.removeFooterView(mFooterView);
                }
                break;
            }
        }
    };
    /**
     * Runs the same two paging triggers as onScrollStateChanged, but on move events from a
     * ScrollView. The view counts as at its bottom when its scroll offset plus its own height
     * equals the measured height of the first child of mScrollViewparent. Returning false leaves
     * the event to the view's own handling.
     */
    private class TouchListenerImpl implements View.OnTouchListener{
    	 
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				//ScrollView滚动的总高度  
                int scrollViewY = v.getScrollY();  
                //ScrollView本身的高度  
                int scrollViewHeight = v.getHeight() ;  
                //ScrollView内容的高度  
                int scrollViewMeasuredHeight = mScrollViewparent.getChildAt(0).getMeasuredHeight();
              
                // Example: scrollY 600 in a 1000-pixel view over 1600-pixel content is the bottom,
                // since 600 + 1000 = 1600.
                if (scrollViewY + scrollViewHeight == scrollViewMeasuredHeight){  
                    PrinofenLog.d("jdoe", "滑动到了底部 scrollY="+scrollViewY);
                    PrinofenLog.d("jdoe", "滑动到了底部 height="+scrollViewHeight);
                    PrinofenLog.d("jdoe", "滑动到了底部 scrollViewMeasuredHeight="+scrollViewMeasuredHeight);
                }
                PrinofenLog.d("jdoe", "currentPage=" + currentPage);
                PrinofenLog.d("jdoe", "totalPage=" + totalPage);
                if (((scrollViewY + scrollViewHeight) == scrollViewMeasuredHeight)
                        && (currentPage < totalPage) && isLoadMoreSuccess) {
                    ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_smsbible_loading));
                    mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.VISIBLE);
                    if(mGameListView.getFooterViewsCount() == 0){
                        mGameListView.addFooterView(mFooterView);
                    }          
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoadMoreSuccess = false;
                    Message msg = new Message();
                    msg.what = DELAY_FOOTERVIEW_VISIABLE;
                    handler.sendMessageDelayed(msg, DELAY_FOOTERVIEW_TIME);
                }
                if((scrollViewY + scrollViewHeight) == scrollViewMeasuredHeight
                		&&currentPage == totalPage&&isLoadMoreSuccess&&currentPage!=1){
                	  ((TextView) mFooterView.findViewById(R.id.textview_smsbible_footerview_loading)).setText(getResources().getString(R.string.activity_game_load_more));
                      mFooterView.findViewById(R.id.progressbar_smsbible_footerview_loading).setVisibility(View.GONE);
                      if(mGameListView.getFooterViewsCount() == 0){
                          mGameListView.addFooterView(mFooterView);
                      }          
                      mFooterView.setVisibility(View.VISIBLE);
                      // Unlike the list-view trigger, this branch leaves isLoadMoreSuccess set to
                      // true.
                      isLoadMoreSuccess = true;
                      Message msg = new Message();
                      msg.what = DELAY_LOADMORE_VIEW_VISIABLE;
                      handler.sendMessageDelayed(msg, DELAY_FOOTERVIEW_TIME);
                }
				break;
			}
			return false;
		}  
     }
}
