/*
 * Shows a group's photo album as a list of rows, each pairing a date with up to three thumbnails,
 * and lets the user send local images to the group. onCreate gets the managers, registers a Feed
 * data listener and puts a sent-failed header above the list. It then simulates a pull-down, and
 * LoadPhotoListener fills the shared list mDateAndPhotosList that the adapter reads. Paging uses
 * groupalbumBegin as a time cursor: a refresh resets it to 0 and replaces the rows, while reaching
 * the last item appends the next page. Uploading runs from the title button through
 * SelectLocalImageActivity and onActivityResult to sendPhotos. Engine Feed callbacks keep
 * mFailList and the header in step until onDestroy unregisters the listener.
 */
package com.obvalin.beside.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.GroupBroadcastHelper;
import com.obvalin.beside.manager.GroupManager;
import com.obvalin.beside.manager.SendBroadcastHelper;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.DateAndPhotos;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.GroupPhotos;
import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.SendFailedHeaderView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 群相册页面
 *
 */
public class BesideGroupPhotosActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = BesideGroupPhotosActivity.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult in selectLocalImage and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 0x3e9; //发送图片
    /**
     * Milliseconds to wait after the title button is tapped before the image picker is opened.
     */
    private static final int DELAY = 120;
    private BroadcastManager mBroadcastManager;
    private BroadCastDataListener mDataListener;
    private GroupBroadcastHelper mGroupBroadcastHelper;
    private SendBroadcastHelper mSendBroadcastHelper;
    private SendFailedHeaderView mSendFailedView;
    /**
     * Broadcast built by the latest sendPhotos call; each send replaces it.
     */
    private BroadCastNews currentBroadCast;
    protected long[] mSendGroups;
    protected long[] mSendFriendGroups;
    protected String topicTitle;
    protected int mTopicTypeId;
    protected int mTopicVest;
    private Feed mFeed;
    protected int syncFriend = 0;
    
	private CustomListView mGroupPhotosListView;//本页面listview
	private BesideGroupPhotosAdapter mGroupPhotosAdapter;//本页面adapter
	private LinearLayout mNoDataLinearLayout;//本页面无数据提示
	private TextView mNoDataTextView;//无数据提示语
	/**
	 * Backing list shared with the adapter, which gets this same instance. Code changes it in
	 * place and then calls notifyDataSetChanged, so it must never be reassigned.
	 */
	private List<DateAndPhotos> mDateAndPhotosList = new ArrayList<DateAndPhotos>();
	private GroupManager mGroupManager;
	private String mGroupalbumUrl = Config.get_group_photoalbum();//加载群相册接口url
	private String mGroupUri = "";
	private int groupalbumCount = 10;//群相册 加载数量 为10
	/**
	 * Paging cursor: 0 asks for the newest photos. After each non-empty page it holds the time of
	 * the last row, so a page ending at time 5000 makes the next scroll request start from 5000.
	 */
	private long groupalbumBegin =0;//群相册 历史加载·开始时间开始
	/**
	 * Set true by pull-down and false by scroll-to-end. LoadPhotoListener reads it to choose
	 * between replacing and appending rows and to choose which completion call ends the spinner.
	 * It reflects whichever request was started last.
	 */
	private boolean mIsRefresh = false;//是否刷新
	public static final String GROUP_PHOTOALBUM_GROUPURI = "group_photoalbum_groupuri";//传groupUri
	public static final String GROUP_PHOTOALBUM_GROUPID = "group_photoalbum_groupid";//传groupId
	/**
	 * Key for the row time handed to BesideGroupPhotosDetailActivity when a row is tapped.
	 */
	public static final String GROUP_PHOTOALBUM_TIME = "group_photoalbum_time";//传时间
	/**
	 * Footer added once paging returns no more rows, and removed again by the next non-empty
	 * refresh.
	 */
	private View mOverFootView;
	
	/**
	 * Attachments from the latest picker result. Each result clears it first, and setHeaderView
	 * passes it to the header.
	 */
	private List<Attachment> attachmentList = new ArrayList<Attachment>();
	private View mHeaderView;
	/**
	 * Feeds whose send did not succeed. The list is seeded from cache in onCreate, changed by
	 * BroadCastDataListener and pushed to the header by findFailView.
	 */
	private List<Feed> mFailList = new ArrayList<Feed>();
	protected long mGroupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_beside_group_photos);
		mContext = this;
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mGroupManager = mEngine.getManager(GroupManager.class);
        mDataListener = new BroadCastDataListener();
        // Feed add, update and delete events from the engine arrive in BroadCastDataListener from
        // here on; onDestroy removes the registration.
        mEngine.registDataListener(Feed.class, mDataListener);
        mSendBroadcastHelper = mBroadcastManager.getSendHelper();
        mGroupBroadcastHelper = mBroadcastManager.getGroupHelper();
        mTitleRightItemView.setOnClickListener(this);
        setBackgroundRightView(R.drawable.beside_groupphoto_icon_upload_normal);
        mNoDataLinearLayout = (LinearLayout) findViewById(R.id.beside_group_photos_no_photos);
        mNoDataLinearLayout.setVisibility(View.GONE);
        mNoDataTextView = (TextView) findViewById(R.id.beside_group_photos_no_photos_tips);
        mGroupPhotosListView = (CustomListView) findViewById(R.id.beside_group_photos_listview_id);
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);//来自广播管理者
        mOverFootView = getLayoutInflater().inflate(R.layout.beside_listview_over_foot_view, null);
		setTitle(getString(R.string.beside_group_photos_middle_title));
		mGroupUri = getIntent().getStringExtra(BesideGroupPhotosActivity.GROUP_PHOTOALBUM_GROUPURI);//来自群大厅传来的groupUri
		mGroupId = getIntent().getLongExtra(BesideGroupPhotosActivity.GROUP_PHOTOALBUM_GROUPID, 0);
		// Failed items are loaded before the header is built, so the header starts visible only
		// when cached failures exist.
		mFailList = mGroupBroadcastHelper.loadFailedGroupPhotoFromCache(mGroupUri);
		mSendFailedView = new SendFailedHeaderView(BesideGroupPhotosActivity.this, false, mGroupId, mGroupUri, mBroadcastManager);
		mSendFailedView.getSendFailList(mFailList);
		boolean isShow = mSendFailedView.mSendFailedList != null && !mSendFailedView.mSendFailedList.isEmpty();
		mHeaderView = mSendFailedView.createSendFailedHeaderView(isShow);
		// This header counts in getHeaderViewsCount, which the click handler subtracts from list
		// positions.
		mGroupPhotosListView.addHeaderView(mHeaderView, null, false);
		
		
		mGroupPhotosAdapter = new BesideGroupPhotosAdapter(BesideGroupPhotosActivity.this, mDateAndPhotosList);
		mGroupPhotosListView.setAdapter(mGroupPhotosAdapter);
        findFailView();
		mGroupPhotosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows. With one header, position 1 maps to row 0. A
				// tap on the footer gives an index equal to the row count and returns here.
				if (position - mGroupPhotosListView.getHeaderViewsCount() >= mGroupPhotosAdapter.getCount())
					return;

				BesideInitUtil.reportWrapper(162300023L);
				Intent intent = new Intent(mContext, BesideGroupPhotosDetailActivity.class);
				// The detail page is told which row by that row's time, not by its index.
				intent.putExtra(GROUP_PHOTOALBUM_TIME, mGroupPhotosAdapter.getItemData(position - mGroupPhotosListView.getHeaderViewsCount()).getTime());
				intent.putExtra(GROUP_PHOTOALBUM_GROUPURI, mGroupUri);
				startActivity(intent);
			}
		});

		mGroupPhotosListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mIsRefresh = true;
				// Resetting the cursor to 0 makes the request fetch the newest page, which
				// onFinish then uses to replace all rows.
				groupalbumBegin = 0;//让群相册加载开始时间为初始化
				mGroupManager.loadGroupPhotosFromServer(new LoadPhotoListener(), mGroupUri, groupalbumBegin);
			}
		});

		mGroupPhotosListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

			@Override
			public void handleEvent() {
				mIsRefresh = false;
                // Appends the page after the current cursor.
                try {
                    mGroupManager.loadGroupPhotosFromServer(new LoadPhotoListener(), mGroupUri, groupalbumBegin);
                }catch(RejectedExecutionException e){}
			}
		});
	    // onCreate issues no request of its own; the first page depends on this simulated
	    // pull-down.
	    releaseToRefershListView(mGroupPhotosListView);//触发pullList刷新

	}

	protected void releaseToRefershListView(CustomListView listView) {
		listView.simulateDropListView();
	}

	/**
	 * 加载、刷新结束时更新显示显子
	 * 
	 * @param appRequestResult
	 */
	public void loadDataShowView(boolean appRequestResult, boolean isLoadSpecialFiendDataSatus) {
		// On success the list is shown and the hint hidden. The no-photos text appears only when
		// the caller passes true for the second flag and the adapter is empty.
		if (appRequestResult) {
			mGroupPhotosListView.setVisibility(View.VISIBLE);
			mNoDataLinearLayout.setVisibility(View.GONE);
			if(isLoadSpecialFiendDataSatus && mGroupPhotosAdapter.getCount() == 0){
				mNoDataLinearLayout.setVisibility(View.VISIBLE);
				mGroupPhotosListView.setVisibility(View.GONE);
				mNoDataTextView.setText(R.string.beside_group_photos_no_photo);//无群相册显示内容
			}
		} else if (mGroupPhotosAdapter.getCount() == 0) {
			mNoDataLinearLayout.setVisibility(View.VISIBLE);
			mGroupPhotosListView.setVisibility(View.VISIBLE);
			mNoDataTextView.setText(R.string.toast_networkbad);
		}
	}
	
	

	
	/**
	 * 群消息列表的返回数据监听类对象
	 */
	private class BroadCastDataListener implements BesideEngine.DataListener<Feed> {

		@Override
		public void onRefresh(List<Feed> list, Object reference) {
		}

		/**
		 * Only the first broadcast's state is read, so mBroadcast must hold at least one entry.
		 * State 2 feeds join mFailList. State 1 feeds become mFeed, and the header switches to its
		 * sending view. Other states are ignored.
		 */
		@Override
		public void onAdd(Feed data, Object reference) {
			if (data.mBroadcast.get(0).state == 2) {
				data.state = data.mBroadcast.get(0).state;
				mFailList.add(data);
				findFailView();
			} else if (data.mBroadcast.get(0).state == 1) {
				mFeed = data;
                setHeaderView(0);
			}
		}

		@Override
		public void onUpdate(long id, Feed data, Object reference) {
			// State 0 removes every failed entry whose bid equals the updated id and skips null
			// entries. After that the list is re-shown as loaded and the header redrawn.
			if (data.mBroadcast.get(0).state == 0) {
				//有发本地更新成功消息功能，需要删除之前失败的消息
				Iterator<Feed> it = mFailList.iterator();
				while (it.hasNext()) {
					Feed feed = it.next();
					if (feed != null) {
						if (id == feed.bid) {
							it.remove();
						}
					}
				}
                loadDataShowView(true, false);
                findFailView();
			} else if (data.mBroadcast.get(0).state == 1) {
                findFailView();
			}
		}

		@Override
		public void onDelete(long id, Feed data, Object reference) {
			// Failed entries are matched by the broadid of their first broadcast. The header is
			// redrawn whatever the deleted feed's state was.
			if (data.mBroadcast.get(0).state == 2) {
				Iterator<Feed> it = mFailList.iterator();
				while (it.hasNext()) {
					Feed feed = it.next();
					if (feed != null) {
						if (feed.mBroadcast.get(0).broadid == data.mBroadcast.get(0).broadid) {
							it.remove();
						}
					}
				}
			}
			findFailView();
		}
	}

	
	
	/**
	 * Adapter over the activity's shared row list: one row per date, with its first three photos
	 * as thumbnails.
	 */
	class BesideGroupPhotosAdapter extends BaseAdapter {
		private List<DateAndPhotos> dateAndPhotosList;
		// 加载图片对象
		private ImageFetcher mImageFetcher;
		private Activity mActivity;
		/**
		 * 刷新开始时间
		 */
		private long mReloadBeginTime;

		public long getReloadBeginTime() {
			return mReloadBeginTime;
		}

		public BesideGroupPhotosAdapter(Activity activity, List<DateAndPhotos> dateAndPhotosList) {
			this.mActivity = activity;
			this.dateAndPhotosList = dateAndPhotosList;
			mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();// 加载图片对象
		}

		/**
		 * Unlike getItem this does no bounds check; the click handler checks the index before
		 * calling it.
		 */
		public DateAndPhotos getItemData(int postion) {
			return dateAndPhotosList.get(postion);
		}

		@Override
		public int getCount() {
			return dateAndPhotosList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list or any position past the end instead of throwing.
			if (dateAndPhotosList == null || dateAndPhotosList.isEmpty() || position >= dateAndPhotosList.size()) {
				return null;
			}
			return dateAndPhotosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows look up their views once and keep them in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.beside_item_beside_group_photos, null);
				holder = new ViewHolder();
				holder.groupPhotosDateTextView = (TextView) convertView.findViewById(R.id.item_beside_group_photos_date);
				holder.groupPhotoImageOne = (ImageView) convertView.findViewById(R.id.item_beside_group_photo_one_id);
				holder.groupPhotoImageTwo = (ImageView) convertView.findViewById(R.id.item_beside_group_photo_two_id);
				holder.groupPhotoImageThree = (ImageView) convertView.findViewById(R.id.item_beside_group_photo_three_id);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DateAndPhotos dateAndPhotosItem = dateAndPhotosList.get(position);
			// The row date is formatted from the row's millisecond time.
			holder.groupPhotosDateTextView.setText(UIUtils.formatMillisecondToDate(dateAndPhotosItem.getTime(), mContext));

			// The number of visible cells follows the photo count: 1 shows one, 2 shows two, and 3
			// or more shows three, so photos after the third are not drawn. INVISIBLE keeps each
			// hidden cell's space so the shown images stay in place.
			if (dateAndPhotosItem.getPhotos().size() == 1) {
				holder.groupPhotoImageOne.setVisibility(View.VISIBLE);
				holder.groupPhotoImageTwo.setVisibility(View.INVISIBLE);
				holder.groupPhotoImageThree.setVisibility(View.INVISIBLE);
				// Loads the small thumbnail URI and shows the default icon until the image
				// arrives.
				mImageFetcher.loadImage(dateAndPhotosItem.getPhotos().get(0).getThumburi_s(), holder.groupPhotoImageOne, R.drawable.beside_send_image_default_icon);
			} else if (dateAndPhotosItem.getPhotos().size() == 2) {
				holder.groupPhotoImageOne.setVisibility(View.VISIBLE);
				holder.groupPhotoImageTwo.setVisibility(View.VISIBLE);
				holder.groupPhotoImageThree.setVisibility(View.INVISIBLE);
				mImageFetcher.loadImage(dateAndPhotosItem.getPhotos().get(0).getThumburi_s(), holder.groupPhotoImageOne, R.drawable.beside_send_image_default_icon);
				mImageFetcher.loadImage(dateAndPhotosItem.getPhotos().get(1).getThumburi_s(), holder.groupPhotoImageTwo, R.drawable.beside_send_image_default_icon);
			} else if (dateAndPhotosItem.getPhotos().size() >= 3) {
				holder.groupPhotoImageOne.setVisibility(View.VISIBLE);
				holder.groupPhotoImageTwo.setVisibility(View.VISIBLE);
				holder.groupPhotoImageThree.setVisibility(View.VISIBLE);
				mImageFetcher.loadImage(dateAndPhotosItem.getPhotos().get(0).getThumburi_s(), holder.groupPhotoImageOne, R.drawable.beside_send_image_default_icon);
				mImageFetcher.loadImage(dateAndPhotosItem.getPhotos().get(1).getThumburi_s(), holder.groupPhotoImageTwo, R.drawable.beside_send_image_default_icon);
				mImageFetcher.loadImage(dateAndPhotosItem.getPhotos().get(2).getThumburi_s(), holder.groupPhotoImageThree, R.drawable.beside_send_image_default_icon);
			}

			return convertView;
		}
	}

	/**
	 * Holds the date text and the three image cells of one row so getView skips findViewById on
	 * reuse.
	 */
	static class ViewHolder {
		TextView groupPhotosDateTextView;
		ImageView groupPhotoImageOne,groupPhotoImageTwo,groupPhotoImageThree;
	}

	/**
	 * 群相册列表数据请求回掉监听器类
	 */
	private class LoadPhotoListener implements BaseManager.LoadDataListener<DateAndPhotos> {

		public LoadPhotoListener() {
		}

		@Override
		public void onFinish(List<DateAndPhotos> result) {

			// For a non-empty refresh, pull-up loading is turned back on, the end footer is
			// removed and old rows are dropped before the new page goes in.
			if (result != null && !result.isEmpty()) {//数据不为空
				//刷新时的更新数据
				if (mIsRefresh) {
					mGroupPhotosListView.setMode(PullToRefreshBase.Mode.BOTH);
					mGroupPhotosListView.removeFooterView(mOverFootView);
					mDateAndPhotosList.clear();
				}
				mDateAndPhotosList.addAll(result);
				// Moves the cursor to the time of the last row now held. No sorting happens here,
				// so the server's order decides the cursor.
				groupalbumBegin = mDateAndPhotosList.get(mDateAndPhotosList.size() - 1).getTime();
				
				mGroupPhotosAdapter.notifyDataSetChanged();
				mNoDataLinearLayout.setVisibility(View.GONE);
			} else {
				// An empty result with no rows shows the no-photos hint. An empty page while
				// scrolling marks the end: the footer is added and the mode limits the list to
				// pull-down. An empty refresh with rows already loaded keeps them unchanged.
				if (mDateAndPhotosList.size() <= 0) {
					mNoDataLinearLayout.setVisibility(View.VISIBLE);
					mNoDataTextView.setText(R.string.beside_group_photos_no_photo);
				} else if (!mIsRefresh) {
					mGroupPhotosListView.handEventComplete();
					mGroupPhotosListView.addFooterView(mOverFootView);
					mGroupPhotosListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			// The completion call must match how the request began, pull-down refresh or
			// scroll-to-end.
			if (mIsRefresh) {
				mGroupPhotosListView.onRefreshComplete();
			} else {
				mGroupPhotosListView.handEventComplete();
			}
		}

		@Override
		public void onFailed(String errorCode) {
			// The error code is not read. With no network the hint appears only if the list is
			// empty. With network and no rows, the no-photos text is shown instead.
			if (!NetworkHelpers.isNetworkAvailable(mContext)) {
				loadDataShowView(false, false);
				
			} else if (mDateAndPhotosList.size() <= 0) {
				mNoDataLinearLayout.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(R.string.beside_group_photos_no_photo);
			}

			if (mIsRefresh) {
				mGroupPhotosListView.onRefreshComplete();
			} else {
				mGroupPhotosListView.handEventComplete();
			}
		}

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the listener no longer receives engine events.
        mEngine.unRegistDataListener(mDataListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with the select-image code is handled; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE:
                    if (data != null) {
                        // The picker returns two parallel path lists. The thumbnail list is
                        // indexed with the same i, so it must be at least as long as the big-image
                        // list.
                        List<String> bigPathList = data
                        .getStringArrayListExtra("big_img_out_path");
                        List<String> thumbPathList = data
                        .getStringArrayListExtra("thumb_img_out_path");
                        LogSystem.d(TAG, "send : " + bigPathList + "\n" + thumbPathList);

                        attachmentList.clear();
                        if (bigPathList != null) {
                            for (int i = 0; i < bigPathList.size(); i++) {
                                Attachment att = new Attachment();
                                // GIF files get type 4 and all other images get type 1, both for
                                // the local type and the send type.
                                if (BitmapUtils.isGIF(bigPathList.get(i))) {
                                    att.localType = 4;
                                    att.type = 4;
                                } else {
                                    att.localType = 1;
                                    att.type = 1;
                                }
                                att.localAttachmentUri = bigPathList.get(i);
                                att.localThumbUri = thumbPathList.get(i);
                                // Each attachment is also put into the shared ImageSingleton list,
                                // which sendPhotos clears after every call.
                                ImageSingleton.getInstance().gCameraImage.add(att);
                                attachmentList.add(att);
                            }
                        }
                        // Runs even when no paths came back; an empty attachment list then sends
                        // nothing and only the shared list is cleared.
                        sendPhotos();
                    }
                    break;
            }
        }
    }
    
            
    /**
     * Sends the picked attachments as one group broadcast through the send helper, then shows the
     * sending header.
     */
    private void sendPhotos() {
        // if file path exist
        if(attachmentList.size() > 0) {
            currentBroadCast = new BroadCastNews();
            currentBroadCast.images.addAll(attachmentList);
            
            // Source and belong values are fixed for every photo sent from this page, together
            // with the current group id and uri.
            currentBroadCast.from_person_or_group = 3;
            currentBroadCast.groupid = this.mGroupId;
            currentBroadCast.groupuri = this.mGroupUri;
            
            currentBroadCast.broadcastBelong = 34;
            mSendBroadcastHelper.sendBroadcast(currentBroadCast);

            // 发送上传请求广播后，头部界面变成菊花界面
            setHeaderView(0);
        }
        // The shared image list is cleared whether or not anything was sent.
        ImageSingleton.getInstance().gCameraImage.clear();
    }

    /**
     * Hands mFailList to the header, then redraws it if entries remain or hides its group and
     * button if none do.
     */
    public void findFailView() {
        if(mSendFailedView != null){
            mSendFailedView.getSendFailList(mFailList);
            if( mSendFailedView.mSendFailedList != null && mSendFailedView.mSendFailedList.size() > 0){
                    mSendFailedView.updataSendFailedHeaderView();
            }else{
                mSendFailedView.setViewGroupVisibility(View.GONE);
                mSendFailedView.setViewGroupBtnVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Turns a sent broadcast's attachments into one album row and puts it at the top. Dates are
     * compared as formatted strings, so any two times that format to the same date count as one
     * day. In that case the new photos go in front of that row's photos; otherwise the new row is
     * placed before all rows.
     */
    public void initSuccessData(BroadCastNews broadcast){
    	DateAndPhotos mDateAndPhotos=new DateAndPhotos();
    	for(Attachment attachment:broadcast.images){
    		GroupPhotos groupPhotos=new GroupPhotos();
    		groupPhotos.setBitrate(attachment.bitrate);
    		groupPhotos.setDatauri(attachment.datauri);
    		groupPhotos.setHeight(attachment.height);
    		groupPhotos.setLength(attachment.length);
    		groupPhotos.setStatus(attachment.status);
    		groupPhotos.setThumburi_m(attachment.thumburi_m);
    		groupPhotos.setThumburi_s(attachment.thumburi_s);
    		groupPhotos.setType(attachment.type);
    		groupPhotos.setWidth(attachment.width);
    		mDateAndPhotos.getPhotos().add(groupPhotos);
    	}
    	mDateAndPhotos.setTime(broadcast.time);
    	if(mDateAndPhotosList.size()>0){
    		String time=UIUtils.formatMillisecondToDate(mDateAndPhotos.getTime(), mContext).toString();
    		String time1=UIUtils.formatMillisecondToDate(mDateAndPhotosList.get(0).getTime(), mContext).toString();
    		if(time.equals(time1)){
    			mDateAndPhotos.getPhotos().addAll(mDateAndPhotosList.get(0).getPhotos());
    			mDateAndPhotosList.get(0).setPhotos(mDateAndPhotos.getPhotos());
    			mGroupPhotosAdapter.notifyDataSetChanged();
    		}else{
    			// Prepends through a temporary list so the adapter keeps the same list instance.
    			List<DateAndPhotos> temp = new ArrayList<DateAndPhotos>();
        		temp.add(mDateAndPhotos);
        		temp.addAll(mDateAndPhotosList);
        		mDateAndPhotosList.clear();
        		mDateAndPhotosList.addAll(temp);
        		temp.clear();
        		mGroupPhotosAdapter.notifyDataSetChanged();
    		}
    	}else{
    		List<DateAndPhotos> temp = new ArrayList<DateAndPhotos>();
    		temp.add(mDateAndPhotos);
    		temp.addAll(mDateAndPhotosList);
    		mDateAndPhotosList.clear();
    		mDateAndPhotosList.addAll(temp);
    		temp.clear();
    		mGroupPhotosAdapter.notifyDataSetChanged();
    	}
    	// Marks the load as successful so the list is shown and the no-data hint hidden.
    	loadDataShowView(true, false);
    }
    /**
     * State 0 and state 2 first show the list if it is empty, so the header is not hidden behind
     * the no-data hint. State 0 also adds mFeed as the header's first item. State 1 only updates
     * the header, and any other value does nothing.
     */
    private void setHeaderView(int headerState){
        switch (headerState) {
            case 0:
                if(mGroupPhotosAdapter.getCount() == 0){
                    mNoDataLinearLayout.setVisibility(View.GONE);
                    mGroupPhotosListView.setVisibility(View.VISIBLE);
                }
                mSendFailedView.addFirstData(mFeed);
                mSendFailedView.setHeaderView(headerState, attachmentList);
                break;
            case 1:
                mSendFailedView.setHeaderView(headerState, attachmentList);
                break;
            case 2: //failed
                if(mGroupPhotosAdapter.getCount() == 0){
                    mNoDataLinearLayout.setVisibility(View.GONE);
                    mGroupPhotosListView.setVisibility(View.VISIBLE);
                }
                mSendFailedView.setHeaderView(headerState, attachmentList);
                break;
        }
    }
    
    /**
     * Opens the local image picker; its result comes back to onActivityResult with
     * REQUEST_CODE_SELECT_IMAGE.
     */
    protected void selectLocalImage() {
        Intent i = new Intent(this, SelectLocalImageActivity.class);
        startActivityForResult(i, REQUEST_CODE_SELECT_IMAGE);
    }
    
    @Override
    public void onClick(View v) {
        // Only the title's right button is handled. It reports an event id and opens the picker
        // after DELAY milliseconds on a Handler tied to the calling thread.
        if (v.getId() == R.id.beside_view_title_right_item_id) {
            BesideInitUtil.reportWrapper(162300022L);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    selectLocalImage();
                }
            }, DELAY);
        }
    }

}
