/*
 * Shows comments in a pull-to-refresh list. The list auto-loads on start, a pull fetches newer
 * comments, the footer fetches older ones, and a tap fetches the parent feed and opens
 * FeedDetailActivity. Each request's call id is stored in its own handler field, and the success
 * and failure callbacks compare against these to know which header, footer or dialog to reset.
 * Requests for the auto-load wait until status 0 is 2, tracked in loginStatue and through the
 * status listener.
 */
package cn.com.prinofen.connect.uni;

import android.app.Dialog;
import android.content.Intent;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.adapter.CommentListAdapter;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.service.StatusListener;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.Comment;
import cn.com.prinofen.connect.uni.model.FeedCache;
import cn.com.prinofen.connect.uni.model.FeedList;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.ui.AutoLoadListener;
import cn.com.prinofen.connect.uni.ui.ConnectListView;
import cn.com.prinofen.connect.uni.ui.CustomProgressDialog;
import cn.com.prinofen.connect.uni.ui.LoadListener;
import cn.com.prinofen.connect.uni.ui.LoadOlderListener;
import cn.com.prinofen.connect.uni.ui.NoticeDialogs;
import cn.com.prinofen.connect.uni.ui.PullLayout;

public class CommentListActivity extends TabItemBaseActivity implements AdapterView.OnItemClickListener,StatusListener,AutoLoadListener,LoadOlderListener,LoadListener{

	private ConnectListView listView;
	private CommentListAdapter adapter;
  
	
	
	public static final String COMMENT_AUTHOR = "COMMENT_AUTHOR";
	private FeedCache mCache;
	
	/**
	 * These ids route each reply; the id that matches decides which pull indicator is reset.
	 */
	private int newestHandler;
    private int olderHandler;
    private int autoLoadHandler;
    private int singleFeedHandler;
    PullLayout pullLayout;
    /**
     * Starts at 2, is overwritten in initDate while not connected, and is updated by
     * onStatueChange, which also issues the auto-load request itself.
     */
    private byte  loginStatue=2;
    private static final int LOADING_SINGLE_FEED_DATA=3;
    
	@Override
	protected int getContentView() {
		return R.layout.uni_listview_pull;
	}

	@Override
	protected void initView() {
		this.listView.setOnLoadNewestListener(this);
		this.listView.setOnLoadOlderListener(this);
		listView.setOnItemClickListener(this);
		this.listView.setOnAutoLoadListener(this);
		setLogCounAble(false);
	}
	
	@Override
	protected int getCountTAG() {
		return 0;
	}
	
	@Override
	protected void preCurrentView() {
		this.pullLayout = (PullLayout)getViewById(R.id.pullview);
		this.listView = (ConnectListView)getViewById(R.id.pull_listview);
		listView.setFastScrollEnabled(true);
	}
	@Override
	protected void initDate() {
		
		// cache size: a tenth of the allocated native heap, at most 128K
		int cachesize = 0;
		long  maxMemory = Debug.getNativeHeapAllocatedSize();
		cachesize = (int) (maxMemory / 10);
		// For example, 4,194,304 allocated bytes gives 419,430, which is capped at 131,072, while
		// 512,000 bytes gives 51,200.
		if ((int) (maxMemory / 10) > (1024 << 7))
		   cachesize = 1024 << 7;
		mCache = new FeedCache(cachesize, ConnectManager.getInstance().getResourceManager());
		adapter = new CommentListAdapter(this,mCache);
		listView.setOnScrollStateListener(this.adapter);
		listView.setAdapter(this.adapter);
		// When not connected, the current status is recorded so onAutoLoad sends nothing, and
		// onStatueChange issues the request once status 2 arrives.
		if(ConnectManager.getInstance().getStatusManager().getStatus(0) != 2){
			loginStatue =   ConnectManager.getInstance().getStatusManager().getStatus(0);
			ConnectManager.getInstance().getStatusManager().addListener(this);
		}
		if(listView.isAutoLoad()){
			this.pullLayout.beginAutoLoad(listView);
		}
		this.setOnStopRequstCancelEnale(false);
	}
	
	@Override
	public void onAutoLoad() {
		if(loginStatue == 2){
			autoLoadHandler =  ConnectManager.getInstance().getRequestManager().requestComments(null, null, false, this);

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case LOADING_SINGLE_FEED_DATA:
			// Built with the parent activity as its context.
			CustomProgressDialog customProgressDialog = new CustomProgressDialog(
					getParent());
			dialog = customProgressDialog;
			customProgressDialog
					.setMessage(R.string.uni_commentlist_loading_single_feed);
			break;
		}
		if (dialog == null) {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onCurrentTabButtonClick() {
		this.listView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows at or beyond the adapter count are ignored.
		if(position <  this.adapter.getCount()){
			Comment  _comment = adapter.getItem(position);
			showDialog(LOADING_SINGLE_FEED_DATA);
			singleFeedHandler = ConnectManager.getInstance().getRequestManager().requestFeed(_comment.getParent().getFeedId(), this);
			
			ActionLogger.log((byte) 8);
		}
	}
	  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// Back is not consumed here and not passed to super, so this activity takes no action on
 		// it.
 		if(keyCode == KeyEvent.KEYCODE_BACK){
 			return false;
		}else{
 			return super.onKeyDown(keyCode, event);
		}
 	}
	@Override
	public void onLoadNewest(int position) {
		
		// Uses the id of the comment at the given position as the anchor for newer comments; an
		// empty list asks with no anchor.
		if(this.adapter.getCount() >0){
			Comment comment = adapter.getItem(position);
			newestHandler = ConnectManager.getInstance().getRequestManager().requestComments(null, String.valueOf(comment.getCommentId()), true, this);
		}else{
			newestHandler = ConnectManager.getInstance().getRequestManager().requestComments(null, null, true, this);
		}
	}
	@Override
	public void onLoadOlder(int position) {
		Comment  comment = adapter.getItem(position);
		// The id of the comment at the given position is sent in the first argument, which asks
		// for comments older than it.
		olderHandler = ConnectManager.getInstance().getRequestManager().requestComments(String.valueOf(comment.getCommentId()), null, false, this);
	}
	
	@Override
	protected void onPause() {
		    // The cache is freed on every pause; onResume re-attaches the adapter's observer and
		    // refreshes its resources.
		    mCache.release();
		super.onPause();
	}

	@Override
	protected void onRequestFail(int requestCallid, ConnectException2 error) {
		if(requestCallid == newestHandler){
			pullLayout.reverseHeader();
		}else if(requestCallid == olderHandler){
			this.listView.reverseFooter();
		}else if( requestCallid == autoLoadHandler){
			pullLayout.reverseAutoload();
		}else if( requestCallid == singleFeedHandler){
			this.dismissDialog(LOADING_SINGLE_FEED_DATA);
		}
		// The error text is shown for every failed request, including ids that match no handler.
		Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onRequestSuccess(int requestCallid, RequestResult obj) {
		if(requestCallid == newestHandler){
			int  count = 0;
			int  c = 0;
			// count is the size before the merge. A page of 20 or more clears the list first, so
			// the count restarts at 0. If the size then grows, c becomes the growth: 10 rows plus
			// 5 distinct new ones gives c = 5. c = 0 shows the empty notice.
			if(this.adapter.getCount() >=0){
				count =this.adapter.getCount();
			}
			if(obj != null && obj instanceof FeedList ){
				FeedList  list = (FeedList)obj;
				// a full page replaces the current data
				if(list.size() >= 20){
					this.adapter.clearData();
					c = list.size();
					count = 0;
				}
				this.adapter.addDataWithDistinct(0, list);
				listView.setSelection(1);
				this.adapter.notifyDataSetChanged();
			}
			int newcount = this.adapter.getCount();
			if(newcount - count > 0){
				c =newcount - count;
			}
			if(c ==0 ){
				NoticeDialogs.create(this, R.string.uni_feed_content_flushempty).show();
			}else{
				NoticeDialogs.createWithText(this,String.format(getResources().getString(R.string.uni_feed_content_flush_count),c)).show();
			}
			pullLayout.reverseHeader();
		}else if(requestCallid == olderHandler){
			if(obj != null){
				FeedList  list = (FeedList)obj;
				this.adapter.addData(list);
				this.adapter.notifyDataSetChanged();
			}
			listView.reverseFooter();
		}else if( requestCallid == autoLoadHandler){
			if(obj != null){
				FeedList  list = (FeedList)obj;
				this.adapter.addData(list);
				pullLayout.bringChildToFront(listView);
				this.adapter.notifyDataSetChanged();
				// The header is reset only when the auto-load returned at least one item.
				if(list.size() > 0){
					pullLayout.reverseHeader();
				}
			}
			pullLayout.reverseAutoload();
		}else if( requestCallid == singleFeedHandler){
			this.dismissDialog(LOADING_SINGLE_FEED_DATA);
			Feed _feed = (Feed) obj;
			Intent intent = new Intent(CommentListActivity.this, FeedDetailActivity.class);
			intent.putExtra(FeedDetailActivity.class.getSimpleName(), _feed);
			startActivity(intent);
 		}
	}

	@Override
	protected void onResume() {
		this.adapter.addObserver();
		this.adapter.notifyDataSetChanged();
		this.adapter.notifyResourceChanged();
		byte status = ConnectManager.getInstance().getStatusManager().getStatus(0);
		// When already connected but loginStatue is out of date, the status change is replayed by
		// hand so the auto-load request still goes out.
		if(status != 2){
			ConnectManager.getInstance().getStatusManager().addListener(this);
		}else if(loginStatue != 2){
			onStatueChange((byte) 0, status);
		}
		ActionLogger.log((byte) 4);
		super.onResume();
	}
	
	@Override
	public void onStatueChange(byte event, byte status) {
		    if(event == 0){
				   // The status is recorded before the branch, so onAutoLoad sees the new value.
				   loginStatue = status;
				   if( status == 2){
					   autoLoadHandler =  ConnectManager.getInstance().getRequestManager().requestComments(null, null, false, this);
				   }else if(status == 3){
					   this.runOnUiThread(new CommentRefresh(this));
				   }
			   }
	}

	@Override
	protected void onStop() {
		this.adapter.removeObserver();
		// Cancelling every request of this activity on stop means any pending reply never reaches
		// the handlers.
		ConnectManager.getInstance().getRequestManager().cancelRequests(this);
		ConnectManager.getInstance().getStatusManager().removeListener(this);
		super.onStop();
	}

}
