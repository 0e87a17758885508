/*
 * Shows one category's recommended public accounts in a pull-to-refresh list. Pages are requested
 * through sendAction, and the shared reply callback merges them into mArrayList, which the adapter
 * displays. mState records which kind of load was last started (first load, refresh or next page),
 * so the callback knows whether to append or replace and which indicator to reset. isLoading stops
 * a new page load from starting while another is pending. A broadcast receiver keeps each row's
 * friend flag in step with add and delete broadcasts, and addPublicFriend stores a successful add
 * in the public platform content provider.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PublicFriendRecommendAdapter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.protobuf.publicplatform.HotInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.prinofen.view.PullDownRefreshListView.OnRefreshListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PublicFriendRecommendCategoryActivity extends BaseActivity implements
        OnClickListener, OnScrollListener{
	
	private IntentFilter filter ;
	/**推荐类型*/
	private static final int STATE_RECOMMEND = 1;
	
	/**下拉刷新*/
	private static final int STATE_PULLUP = 2;
	
	/**滚动到底部加载更多*/
	private static final int STATE_PULLDOWN = 3;
	
	private static final String TAG = "PublicFriendRecommendCategoryActivity";

	public static final String CATEGORY_NAME = "category_name";
	
	public static final String CATEGORY_ID = "category_id";
	
	/**进入PublicFriendInfoActivity请求id*/
	public static final int PUBLICFRIEND_INFO_ACTIVITY_REQUESTCODE  =  200;
	
	/** 广播接收器 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND"
					.equals(action)) {
				String openSid = intent
						.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID");
				for (PublicPlatformContact publicPlatformContact : mArrayList) {
					if (publicPlatformContact.getOpenSid()
							.equalsIgnoreCase(openSid)) {
						publicPlatformContact.setmIsFriend("1");
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND"
					.equals(action)) {
				String openSid = intent
						.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID");
				for (PublicPlatformContact publicPlatformContact : mArrayList) {
					if (publicPlatformContact.getOpenSid()
							.equalsIgnoreCase(openSid)) {
						publicPlatformContact.setmIsFriend("0");
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private ImageView imageViewRight;
	
	/**公众号推荐数据*/
	private ArrayList<PublicPlatformContact> mArrayList;
	
	private PublicFriendRecommendAdapter mAdapter;
	
	/**当前的数据类型-推荐、下拉刷新、上拉更多*/
	private int mState;
	
	/**当前的页数*/
	private int currentPage = 1;
	
	/**每页的显示的条数*/
	private int pageSize = 20;
	
    /**
     * Item count of the most recent page reply; onLastItem loads another page only while this is
     * at least pageSize.
     */
    private int dataSize;
	
	private boolean isLoading = false;
	
	/**
	 * Footer row added to the list while a next-page request is pending and removed when its reply
	 * arrives.
	 */
	private View moreView;

	/**下拉刷新控件*/
	public PullDownRefreshListView mPublicAccountListView;

	private ImageButton mButtonAdd;
	/**当前分类Id*/
	private int categoryId;
	
	private String categoryName;
	
	private ProgressDialogF mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new PublicFriendRecommendAdapter(this,TAG);
		// Falls back to category 0 when the launching intent carries no id.
		categoryId = this.getIntent().getIntExtra(CATEGORY_ID, 0);
		categoryName = this.getIntent().getStringExtra(CATEGORY_NAME);
		setContentView(R.layout.activity_public_friend_category_list);
		setTitle(categoryName);
		mPublicAccountListView = (PullDownRefreshListView) findViewById(R.id.public_friend_category_listview);
		mPublicAccountListView.setTimeViewVisible();
		// A refresh always asks for page 1 and marks the state so the reply replaces the list.
		// Without a network it only calls onRefreshComplete, so the header does not stay in its
		// refreshing state.
		mPublicAccountListView.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(NetworkUtil.isNetworkAvailable(PublicFriendRecommendCategoryActivity.this)){
					mState = STATE_PULLUP;//下拉刷新
					isLoading = true;
					getPublicFriendRecommendDataByCategory(categoryId,1);
				}else{
					mPublicAccountListView.onRefreshComplete();
				}
			}
		});
		
		// Inflated once and reused each time a page load adds and removes it as a footer.
		moreView = this.getLayoutInflater().inflate(R.layout.item_public_friend_activity_load_more, null);
		// The list and adapter are built before the first request, so the reply callback always
		// has a list to fill.
		mArrayList = new ArrayList<PublicPlatformContact>();
		mState = STATE_RECOMMEND;
		mAdapter.setData(mArrayList);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		// Shown before the first request; the reply callback dismisses it whatever the status
		// code.
		mProgressDialog.show();
		getPublicFriendRecommendDataByCategory(categoryId,1);
		mPublicAccountListView.setAdapter(mAdapter);
		mPublicAccountListView.setOnScrollListener(this);
		
		imageViewRight = new ImageView(this);
		imageViewRight.setImageResource(R.drawable.icon_search_publicfriend);
		imageViewRight.setClickable(true);
		imageViewRight.setOnClickListener(this);
		requestWindowTitle(false,imageViewRight);
		
		filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH");
		filter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND");
		filter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
		// Registered only after mArrayList and mAdapter exist, because the receiver reads both.
		AppReceivers.register(this, receiver, filter);
	}
	
	/**
	 * 获取对应Category的推荐数据
	 * @param categoryId
	 * @param page
	 */
	private void getPublicFriendRecommendDataByCategory(int categoryId,int page){
		Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND");
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_CATEGORY_ID",categoryId);
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PAGE",page);
		// Every load shares this callback, so how a reply is applied depends on mState at the time
		// the reply arrives.
		sendAction(intent, new ActionCallback() {
			
			@Override
			public void callback(Intent intent) {
				mProgressDialog.dismiss();
				// A missing status extra reads as -1, so no branch below runs and the list is left
				// unchanged.
				int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
				if(statueCode==200){
					List<String> picList = new ArrayList<String>();
					ArrayList<PublicPlatformContact> list = new ArrayList<PublicPlatformContact>();
					if(intent.getSerializableExtra("hotInfoList")!=null){
						ArrayList<HotInfo> hotInfos = (ArrayList<HotInfo>) intent.getSerializableExtra("hotInfoList");
						// Recorded before conversion so onLastItem can tell a full page from the
						// last partial one.
						dataSize = hotInfos.size();
						list = getPublicPlatformContactList(hotInfos);
						// First load appends to the empty list, a refresh clears and replaces it
						// and resets currentPage to 1, and a next-page load appends and removes
						// the footer.
						if(mState==STATE_RECOMMEND){
							mArrayList.addAll(list);
							mAdapter.setData(mArrayList);
						}else if(mState==STATE_PULLUP){
							//清掉所有的数据
							if(!mArrayList.isEmpty()){
								mArrayList.clear();
							}
							mArrayList.addAll(list);
							//重新设置适配器
							mAdapter.setData(mArrayList);
							mPublicAccountListView.onRefreshComplete();
							isLoading = false;
							currentPage = 1;
							
						}else if(mState==STATE_PULLDOWN){
							mArrayList.addAll(list);
							mAdapter.setData(mArrayList);
							isLoading = false;
							mPublicAccountListView.removeFooterView(moreView);
						}
					}else{
						if(mState==STATE_PULLDOWN){
							DialogToasts.makeToast(PublicFriendRecommendCategoryActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
							mPublicAccountListView.removeFooterView(moreView);
							isLoading = false;
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Converts each HotInfo into a PublicPlatformContact in order. Numeric fields become strings
	 * by concatenation, and the boolean friend flag becomes "1" or "0", the same values the
	 * receiver writes.
	 */
	public ArrayList<PublicPlatformContact> getPublicPlatformContactList(List<HotInfo> hotInfos){
		ArrayList<PublicPlatformContact> publicPlatformContacts = new ArrayList<PublicPlatformContact>();
		for(HotInfo hotInfo:hotInfos){
			PublicPlatformContact publicPlatformContact = new PublicPlatformContact();
			publicPlatformContact.setNickName(hotInfo.getNickName());
			publicPlatformContact.setmImpresa(hotInfo.getImpresa());
			publicPlatformContact.setOpenSid(hotInfo.getSid()+"");
			publicPlatformContact.setPortrait(hotInfo.getUri());
			publicPlatformContact.setmPortrait_crc(hotInfo.getPortraitCrc()+"");
			publicPlatformContact.setmNumber400(hotInfo.getNumber400());
			publicPlatformContact.setmVerify(hotInfo.getUserType()+"");
			publicPlatformContact.setmCategoryId(hotInfo.getCategory());
			publicPlatformContact.setmFansCount(hotInfo.getFansCount());
			publicPlatformContact.setmIsFriend(hotInfo.getIsFriend()?"1":"0");
			publicPlatformContacts.add(publicPlatformContact);
		}
		return publicPlatformContacts;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state (0) can start a page load. mState is switched to page loading before
		// the last-row check, so later replies are treated as appends until a refresh sets it
		// again.
		switch (scrollState) {
		case 0:// 停止滚动
			if(!isLoading){
				mState = STATE_PULLDOWN;//上拉加载更多
				if (onLastItem(view)) {
					isLoading = true;
					mPublicAccountListView.addFooterView(moreView);
					// The page number is advanced before the request. For example, after page 1
					// the next request is page 2.
					currentPage++;
					getPublicFriendRecommendDataByCategory(categoryId,currentPage);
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
		
	}
	
	/**
	 * 滚动到最后一条数据
	 * 
	 * @param view
	 */
	private boolean onLastItem(AbsListView view) {
		// Count comes from the view's adapter, so the last index covers every row it reports.
		int count = view.getAdapter().getCount();
		int lastRawIndex = count - 1;
		// Both conditions must hold. For example, if the last reply had 13 items, then 13 < 20 and
		// no further page is requested even at the bottom; with 20 items and the last row visible,
		// another page loads.
		return view.getLastVisiblePosition() == lastRawIndex&&dataSize>=pageSize;
	}
	
	/**
	 * Sends the add request for one sid; the reply goes to getAddPublicFriendsResult together with
	 * the row and the dialog the caller passed in, which it dismisses.
	 */
	public void addPublicFriend(final String mOpenSid,final PublicPlatformContact publicPlatformContact,final ProgressDialogF mProgressDialog) {
		
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND");
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID", mOpenSid);
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				getAddPublicFriendsResult(intent,mOpenSid,publicPlatformContact,mProgressDialog);
			}
		});
	}

	private void getAddPublicFriendsResult(Intent intent,
			String mOpenSid,PublicPlatformContact publicPlatformContact,
			ProgressDialogF mProgressDialog) {
		mProgressDialog.dismiss();
		int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		// On 200, the provider row for this sid is updated if one exists, otherwise a full row is
		// inserted from the contact. In both cases is_friend becomes "true" and _type becomes 1.
		if (statueCode == 200) {
			Cursor mCursor = null;
			try {
				mCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "open_sid = ? ", new String[]{mOpenSid}, null);
				if (mCursor != null && mCursor.moveToFirst()) {
					//表中有数据
					ContentValues values = new ContentValues();  
					values.put("_type", 1);
					values.put("is_friend", "true");
					getContentResolver().update(ProviderUris.publicPlatformUri, values, "open_sid = ? ", new String[]{mOpenSid});
				}else{
					ContentValues values = new ContentValues();  
					fillContentPublicPlatform(values,publicPlatformContact);
					values.put("is_friend", "true");
					values.put("_type", 1);
					getContentResolver().insert(ProviderUris.publicPlatformUri, values);
				}
				// Tells observers of the public platform uri to re-read after the update or
				// insert.
				getContentResolver().notifyChange(
						ProviderUris.publicPlatformUri, null);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(mCursor!=null){
					mCursor.close();
				}
			}
			//重置userId
			resetUserId(mOpenSid);
			// Changes the in-memory row directly, so the list updates without waiting for the add
			// broadcast.
			publicPlatformContact.setmIsFriend("1");
			mAdapter.notifyDataSetChanged();
		} else if (statueCode == 301) {
			DialogToasts.makeToastFromResource(
					PublicFriendRecommendCategoryActivity.this,
					R.string.activity_public_platform_contact_is_friends,
					Toast.LENGTH_SHORT).show();
		} else if (statueCode == 311) {
			DialogToasts.makeToastFromResource(
					PublicFriendRecommendCategoryActivity.this,
					R.string.activity_public_platform_contact_no_friends,
					Toast.LENGTH_SHORT).show();
		} else if(statueCode==343){
			DialogToasts.makeToastFromResource(
					PublicFriendRecommendCategoryActivity.this,
					R.string.activity_public_platform_contact_so_more,
					Toast.LENGTH_SHORT).show();
		}else if(statueCode==346){
			DialogToasts.makeToastFromResource(
					PublicFriendRecommendCategoryActivity.this,
					R.string.activity_public_platform_contact_info_more,
					Toast.LENGTH_SHORT).show();
		}else{
			// Any other code, including -1, shows a network or server message and then closes the
			// activity.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				// 网络未连接请查看网络连接
				DialogToasts.makeToastFromResource(PublicFriendRecommendCategoryActivity.this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_SHORT).show();
			} else {
				// 服务器忙请重试
				DialogToasts.makeToastFromResource(PublicFriendRecommendCategoryActivity.this,
						R.string.activity_public_platform_contact_server_error,
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Returns the launching intent with RESULT_OK before closing, for a caller that
			// started this screen for a result.
			setResult(RESULT_OK, this.getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Copies only the contact fields that are not null, so null fields are left out of the insert
	 * values.
	 */
	private void fillContentPublicPlatform(ContentValues values,PublicPlatformContact mPublicPlatformContact) {
		String nickName = mPublicPlatformContact.getNickName();
		
		if(mPublicPlatformContact.getOpenSid()!=null){
			values.put("open_sid", mPublicPlatformContact.getOpenSid());
		}

		if (nickName != null) {
			values.put("nick_name", nickName);
		}
		
		if(mPublicPlatformContact.getVerify()!=null){
			values.put("verify", mPublicPlatformContact.getVerify());
		}
		
		if(mPublicPlatformContact.getDescription()!=null){
			values.put("description", mPublicPlatformContact.getDescription());
		}
		
		if(mPublicPlatformContact.getmImpresa()!=null){
			values.put("impresa", mPublicPlatformContact.getmImpresa());
		}
		
		if(mPublicPlatformContact.getmTelephone()!=null){
			values.put("number_400", mPublicPlatformContact.getmTelephone());
		}
		
		if(mPublicPlatformContact.getPortrait()!=null){
			values.put("uri", mPublicPlatformContact.getPortrait());
		}
		
		if(mPublicPlatformContact.getmPortrait_crc()!=null){
			values.put("portrait_crc", mPublicPlatformContact.getmPortrait_crc());
		}
	}
	
	/**
	 * Queries user_id for the signed-in owner and this sid, then closes the cursor in every path,
	 * including when the query throws.
	 */
	private void resetUserId(final String openSid){
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver()
			.query(ProviderUris.publicPlatformUri, new String[]{"user_id"},
					"ower_id = ? and open_sid = ? ", 
							new String[] { PrinofenConfig.getUserId()+"",openSid}, null);
			if( mCursor==null){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the search icon is handled; it opens SearchPublicPlatformActivity.
		if (v == imageViewRight) {
			startActivity(new Intent(PublicFriendRecommendCategoryActivity.this, SearchPublicPlatformActivity.class));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the base teardown.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
