/*
 * Shows one group's page: a header with the group's portrait, cover, name and introduction above a
 * pull-to-refresh list of the group's broadcast feeds. onCreate runs initMembers, initView and
 * initBroadCastList in that order. It then fills the list from the helper's cache, adds the
 * failed-send and notice headers, and loads group details from cache or server into setGroupData.
 * A pull-down reloads from offset 0 and reaching the end pages by the adapter's last broadcast id;
 * both pass through LoadBroadcastListener, which replaces the shared list and re-sorts it so the
 * pinned feed is on top. Engine data callbacks registered in initMembers keep the feed list and
 * the failed-send list in step with adds, updates and deletes until onDestroy unregisters them.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.prinofen.Beside2PrinofenChannel;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.GroupBroadcastHelper;
import com.obvalin.beside.manager.GroupManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.adapter.BroadcastAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.GroupListViewBuilder;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.SendFailedHeaderView;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so each view wired with setOnClickListener(this) is
 * dispatched into the single onClick method, which branches on the view id.
 */
public class GroupMainPageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GroupMainPageActivity.class
            .getSimpleName();

    public BroadcastClickListener mBroadcastClickListener;
    protected long mGroupId = 0;
    protected String mGroupUri = "";
    private BroadcastAdapter mBroadcastAdapter;
    protected BroadcastManager mBroadcastManager;
    private CustomListView mBroadCastListView;
    private GroupManager mGroupManager;
    protected boolean mFromPerson;
    /**
     * This one list object is handed to the list builder, the adapter and the click listener in
     * initBroadCastList. The activity only changes it in place, with clear, addAll, set, add and
     * remove, and never reassigns the field.
     */
    private List<Feed> mListBroadCastNews = new ArrayList<Feed>();
    /**
     * Feeds whose send failed, shown by the failed-send header. onCreate replaces it with the
     * cached failed list, or with an empty list when that is null, before refreshFailedView reads
     * its size.
     */
    private List<Feed> mFailedData = new ArrayList<Feed>();
    private NoticeManager mNoticeManager;
    private PopMenuDialog mDialogGroupOperate;
    private GroupBroadcastDataListener mDataListener;
    private TextView mGroupSession;
    private TextView mGroupInfo;
    public static final String EXTRA_GROUP_BROADCAST_IDENTITY = "extra_group_broadcast_identity";
    private PauseOnScrollListener mScrollListener;
    private InputMethodManager mInputMethodManager;

    protected View mGroupHeaderView;
    protected ImageView mGroupPortraitView;
    protected TextView mGroupNameView;
    protected TextView mGroupIntroductionView;
    protected TextView mTipsError;
    protected LinearLayout mTipsLayout;
    protected ImageView mCover;
    protected String mCurrentTypeUri;
    protected ImageView mGroupPhotosView;
    protected ImageView mGroupTopicView;
    /**
     * Set true just before a pull refresh or a retry from the error tip, and set false when the
     * progress dialog is cancelled.
     */
    protected boolean mIsResponseCallback;
    protected View mOverFootView;

    private PopupWindow mBroadcastMenuPopupWindow;

    /**
     * Request codes for the cover-change chain. Select and capture each open the crop screen with
     * the process code, and its result starts the upload.
     */
    public static final int HEADER_REQUEST_CODE_SELECT_IMAGE = 102;
    private final int HEADER_REQUEST_CODE_CAPTURE_IMAGE = 103;
    private final int HEADER_REQUEST_CODE_PROCESS_IMAGE = 104;
    protected View mQuickBarView;
    public boolean mIsResponseViewShow = false;
    /**
     * Starts from the boolean "identity" intent extra and is recomputed in setGroupData from the
     * numeric identity: 1, 2 or 3 count as a member.
     */
    private boolean mIsMember;
    private int mDynamicBelongType;
    /**
     * Is -1 when the intent has no identity extra, until setGroupData overwrites it with
     * groupInfo.identity.
     */
    protected int mIdentity;
    private String mGroupName;
    private String mGroupIntroduction;
    private String mCoverUrl;
    private String mPortraitUrl;
    private UISwitch mUISwitch;
    private GroupInfo groupInfo;

    private GroupBroadcastHelper mGroupBroadcastHelper;
    /**
     * Gates the retry when the error tip is tapped. It is true after a failed load or when the
     * list has items, and false when the "no new broadcast" tip is shown.
     */
    private boolean mCanRefresh;
    private View mResponseView;

    private TextView mNoticeContent;
    private View mNoticeHeader;
    private View mNoticeView;
    private NoticeListener mNoticeListener;
    private int mNoticeCount;
    /**
     * Written in onActivityResult from the crop result and read later by UploadGroupCoverListener,
     * which decodes it or deletes it.
     */
    private String mCurrentCoverFile;
    private GroupListViewBuilder mGroupListViewBuilder;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.beside_activity_besidebroadcastlist);

        // Order matters: initView reads mFromPerson and mIsMember, which initMembers sets from the
        // intent, and initBroadCastList uses the list and response views that initView finds.
        initMembers();
        initView();
        initBroadCastList();

        // Cached feeds are shown at once, before any server call. With items present, both pull
        // directions are enabled so paging from the end works right away.
        List<Feed> list = loadBroadcastFromCache();
        if (list != null && !list.isEmpty()) {
            mListBroadCastNews.addAll(list);
            mBroadcastAdapter.notifyDataSetChanged();
            mBroadCastListView.setMode(Mode.BOTH);
        } else {
            mBroadCastListView.simulateDropListView();
        }

        if (mRefresh) {
            mBroadCastListView.setMode(Mode.PULL_FROM_START);
            mBroadCastListView.simulateDropListView();
        }
        
        // The failed-send header needs the manager and the group id and uri that initMembers read
        // from the intent.
        mSendFailedView = new SendFailedHeaderView(
                GroupMainPageActivity.this, mFromPerson,
                mGroupId, mGroupUri,
                mBroadcastManager);

        mFailedData = loadFailedBroadcast();
        if (mFailedData == null) {
            mFailedData = new ArrayList<Feed>();
        }
        mSendFailedView.getSendFailList(mFailedData);
        // Visibility is computed only after getSendFailList has handed the failed feeds to the
        // header view, so the header starts hidden when nothing failed.
        boolean isFailedDataViewVisiable = (mSendFailedView.mSendFailedList != null) && !mSendFailedView.mSendFailedList.isEmpty();
        View headerView = mSendFailedView.createSendFailedHeaderView(isFailedDataViewVisiable);
        // The group header was added first in initView, so the list's header order is group
        // header, failed-send header, then notice header. The scroll listener subtracts this
        // header count from positions.
        mBroadCastListView.addHeaderView(headerView);
        mBroadCastListView.addHeaderView(mNoticeHeader);

        // Cached group details win. The server is asked only when the cache has none for this uri.
        GroupInfo localGroup = mGroupManager.loadGroupInfoFromCache(mGroupUri);
        if (localGroup != null) {
            groupInfo = localGroup;
            setGroupData(localGroup);
        } else {
            mGroupManager.loadGroupInfoFromServer(mGroupUri, new BaseManager.LoadDataListener<GroupInfo>() {
                public void onFinish(List<GroupInfo> data) {
                    // Only the first returned GroupInfo is used. An empty result leaves the header
                    // showing the name and introduction taken from the intent.
                    if (data.size() >= 1) {
                        GroupInfo groupInfo = data.get(0);
                        GroupMainPageActivity.this.groupInfo = groupInfo;
                        setGroupData(groupInfo);
                    }
                }

                public void onFailed(String reason) {
                    
                }
            });
        }
    }

    private SendFailedHeaderView mSendFailedView;
    private boolean mRefresh;

    private void initView() {
        setTitle(getString(R.string.beside_group_page_tab));
        mTitleRightView.setOnClickListener(this);

        mBroadCastListView = (CustomListView) findViewById(R.id.listview_broadcast);

        // Inflated with a null parent and added as the list's first header, so it scrolls with the
        // broadcasts.
        mGroupHeaderView = getLayoutInflater().inflate(
                R.layout.beside_view_broad_list_group_header_view, null);
        
        mGroupPortraitView = (ImageView) mGroupHeaderView.findViewById(R.id.beside_dynamic_list_group_portrait_id);
        mGroupPortraitView.setOnClickListener(this);
        mGroupNameView = (TextView) mGroupHeaderView
                .findViewById(R.id.beside_group_dynamic_list_group_name_id);
        mGroupIntroductionView = (TextView) mGroupHeaderView
                .findViewById(R.id.beside_group_dynamic_list_introduction_id);        
        mGroupPhotosView = (ImageView) mGroupHeaderView.findViewById(R.id.beside_group_dynamic_list_group_photo_id);
        mGroupPhotosView.setOnClickListener(this);
        mGroupTopicView = (ImageView) mGroupHeaderView.findViewById(R.id.beside_group_dynamic_list_group_topic_id);
        mGroupTopicView.setOnClickListener(this);
        mCover = (ImageView) mGroupHeaderView.findViewById(R.id.beside_dynamic_list_user_cover_id);
        mBroadCastListView.addHeaderView(mGroupHeaderView);

        // Kept aside here. LoadBroadcastListener adds it when a page request returns nothing and
        // removes it on a full reload.
        mOverFootView = getLayoutInflater().inflate(
                R.layout.beside_listview_over_foot_view, null);

        mResponseView = findViewById(R.id.beside_broadcast_response_dialog_view_id);

        mNoticeHeader = LayoutInflater.from(this).inflate(
                R.layout.beside_activity_besidebroadcastlist_header, null);

        this.mNoticeView = this.mNoticeHeader.findViewById(R.id.top_notice_id);
        mNoticeContent = (TextView) mNoticeHeader
                .findViewById(R.id.notice_content_id);
        mNoticeContent.setOnClickListener(this);
        
        mTipsLayout = (LinearLayout) this
                .findViewById(R.id.activity_common_broadcast_error_layout);
        mTipsLayout.setOnClickListener(this);
        mTipsError = (TextView) this
                .findViewById(R.id.activity_common_broadcast_error_tips);
        mQuickBarView = (LinearLayout) this.findViewById(R.id.beside_broadcast_quickbar_view_id);
        LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) mTipsError.getLayoutParams();
        // mFromPerson is set false in initMembers before this runs, so on this page the quick bar
        // is hidden and the error tip keeps its layout margin.
        if (mFromPerson) {
            param.topMargin = (int) this.getResources().getDimension(R.dimen.beside_broadcast_list_empty_view_margin_top);
        } else {
            mQuickBarView.setVisibility(View.GONE);
        }
        mTipsError.setLayoutParams(param);

        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the progress dialog clears the response flag and leaves the page through
        // onTitleBackPressed.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mIsResponseCallback = false;
                onTitleBackPressed();
            }
        });
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));

        View view = getLayoutInflater().inflate(
                R.layout.beside_dialog_group_broadcast_right_view, null);
        mGroupInfo = (TextView) view
                .findViewById(R.id.beside_dialog_group_broadcast_right_view_groupinfo_id);
        mGroupInfo.setOnClickListener(this);
        
        // The group-session entry is found, wired and shown only when the intent marked the user
        // as a member. Otherwise mGroupSession stays null.
        if (mIsMember) {
            mGroupSession = (TextView) view
                    .findViewById(R.id.beside_dialog_group_broadcast_right_view_groupsession_id);
            mGroupSession.setOnClickListener(this);
            mGroupSession.setVisibility(View.VISIBLE);
        }
        
        mDialogGroupOperate = new PopMenuDialog(this.mContext);
        mDialogGroupOperate.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The operate menu is anchored to the title bar at top right and closes on an outside
        // touch or back press.
        mDialogGroupOperate.setDialogLoaction(mTitleBarView, Gravity.RIGHT
                | Gravity.TOP);
        mDialogGroupOperate.setCanceledOnTouchOutside(true);
        mDialogGroupOperate.setCancelable(true);
        mDialogGroupOperate.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void initMembers() {
        // Fixed to false before initView and initBroadCastList read it. Every mFromPerson branch
        // in this class therefore takes its group path.
        mFromPerson = false;
        mContext = this;
        mUISwitch = new UISwitch();
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mGroupManager = mEngine.getManager(GroupManager.class);
        mDataListener = new GroupBroadcastDataListener();
        mGroupBroadcastHelper = mBroadcastManager.getGroupHelper();
        // Paired with unRegistDataListener in onDestroy. From here on, engine changes to Feed
        // objects reach GroupBroadcastDataListener.
        mEngine.registDataListener(Feed.class, mDataListener);

        mNoticeManager = mEngine
                .getManager(NoticeManager.class);
        this.mNoticeListener = new NoticeListener();
        this.mEngine.registDataListener(NoticeData.class, this.mNoticeListener);

        // The library's arguments here are pauseOnScroll false and pauseOnFling true, so image
        // loading pauses only while the list flings.
        mScrollListener = new PauseOnScrollListener(ImageFetcher
                .getFetcherInstance(this).getImageLoader(), false, true);

        mInputMethodManager = (InputMethodManager) this
        .getSystemService(INPUT_METHOD_SERVICE);
        mCurrentTypeUri = HttpUrl.SINGLE_GROUP_BROADCAST_LIST;
        mDynamicBelongType = 31;
        mPortraitUrl = getIntent().getStringExtra("broadcast_group_portol_introduction");
        mGroupId = getIntent().getLongExtra("send_broadcast_group_id", 0);
        mGroupUri = getIntent().getStringExtra("send_broadcast_group_uri");
        mIsMember = getIntent().getBooleanExtra("identity", false);
        // When the extra is absent, identity stays -1 (no membership level) until group details
        // arrive in setGroupData.
        mIdentity = getIntent().getIntExtra(EXTRA_GROUP_BROADCAST_IDENTITY, -1);
        if (mIdentity == -1) {
        	mIdentity = getIntent().getIntExtra(EXTRA_GROUP_BROADCAST_IDENTITY, -1);
        }
        mGroupName = getIntent().getStringExtra("send_broadcast_group_name");
        mGroupIntroduction = getIntent().getStringExtra("send_broadcast_group_introduction");
    }

    private void initBroadCastList() {

        // The last-refresh label key is built from mGroupUri, so this must run after initMembers,
        // and it uses mBroadCastListView, so after initView.
        initLastLabel();
        mBroadCastListView.setImageLoaderScrollListener(mScrollListener);

        mBroadCastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
            	if (GroupMainPageActivity.this.mFromPerson) {
            		BesideInitUtil.reportWrapper(160200002L);
            	} else {
            		BesideInitUtil.reportWrapper(162300002L);
            	}

                mIsResponseCallback = true;

                // Offset 0 means a full reload. The listener keeps the same offset so it can tell
                // the two kinds of completion apart.
                loadBroadcastFromServer(0, new LoadBroadcastListener(0));
                // After a pull-down, both directions are enabled again; the empty and "no more"
                // cases narrow this back to pull-from-start.
                mBroadCastListView.setMode(Mode.BOTH);

            }
        });
        
        mBroadCastListView.getRefreshableView().setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                    	int headViewCount = mBroadCastListView.getHeaderViewsCount();
                        int first = mBroadCastListView
                                .getRefreshableView().getFirstVisiblePosition();
                        int last = mBroadCastListView
                                .getRefreshableView().getLastVisiblePosition();

                        LogSystem.i(TAG, "--->> header.count=" + headViewCount);
                        LogSystem.i(TAG, "--->> FirstVisiblePosition="
                                + first);
                        LogSystem.i(TAG, "--->> LastVisiblePosition=" + last);
                        
                        // Turns list positions into feed indexes by removing the header rows. For
                        // example, with 4 headers and visible rows 6 to 9 the builder gets 2 and
                        // 5. A first position of 0 stays 0, and a last position of -1 (nothing
                        // laid out) becomes 0.
                        first = first == 0 ? 0 : (first - headViewCount);
                        last = last == -1 ? 0 : (last - headViewCount);
                        
                        if (mGroupListViewBuilder != null) {
                        	mGroupListViewBuilder.whetherStopAudioPlay(first, last);
                        }
                    }
                });
        
        // While the comment input view is open, every touch on the list is consumed so rows cannot
        // be clicked or scrolled. Lifting the finger closes the input and the keyboard.
        mBroadCastListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (mResponseView.getVisibility() == View.VISIBLE) {
					switch (event.getAction() ){
						case MotionEvent.ACTION_UP: {
	                        hideSoftKeyBoard();
	                        break;
	                    }
					}
					return true;
				}
				
				return false;
			}
		});
        
        // All three objects get the same mListBroadCastNews, so changes made by the activity and
        // by the click listener act on one list.
        mGroupListViewBuilder = new GroupListViewBuilder(mListBroadCastNews, mContext);
        mBroadcastAdapter = new BroadcastAdapter(this, mListBroadCastNews,
                mGroupListViewBuilder);
        mBroadcastClickListener = new BroadcastClickListener(this, mListBroadCastNews, mBroadcastAdapter,
                mBroadcastManager, mBroadCastListView, mResponseView);
        mBroadcastClickListener.initResponseDialogView();
        mBroadcastClickListener.setFromPerson(mFromPerson);
        mBroadcastClickListener.setIndentity(mIdentity);
        mBroadcastClickListener.setComeFrom(1);
        mGroupListViewBuilder.setCommentFlag(1, true);
        
        // Called after the click listener deletes a friend or group broadcast. It drops the feed
        // locally, shows the empty tip if the list became empty, and removes the cached row.
        mBroadcastClickListener.setFriendOrGroupBcDeleteListener(new BroadcastClickListener.FriendOrGroupBcDeleteListener() {
			
			@Override
			public void FriendOrGroupBcDeleted(long broadCastId) {
				ToastUtils.showLongToast(mContext,
	                    R.string.toast_operation_delete_success);
				// A Feed carrying only the broadcast id is enough for deleteOneBroadcast here.
				Feed feed = new Feed();
				feed.bid = broadCastId;
				mBroadcastClickListener.deleteOneBroadcast(feed);
				loadDataShowView(true, true);
				
				 if (feed != null) {
					// Deletes the locally cached copy through the content provider, using the uri
					// built from the broadcast id, so a later cache load does not bring it back.
					int i = mContext.getContentResolver().delete(BesideContract.DynamicDB.buildDynamicUri(String
	                            .valueOf(feed.bid)), null, null);
					LogSystem.i(TAG, "init broadcastdetail del cache count ==="+i);
				 }
			}
		});
        
        mGroupListViewBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mBroadcastClickListener.setBroadcastBelongType(mDynamicBelongType);
        mBroadCastListView.setAdapter(mBroadcastAdapter);
        mBroadcastClickListener.setGroupUri(mGroupUri);
        mBroadCastListView
                .setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
            	if (GroupMainPageActivity.this.mFromPerson) {
            		BesideInitUtil.reportWrapper(160200003L);
            	} else {
            		BesideInitUtil.reportWrapper(162300003L);
            	}

            	// Paging uses the id of the last broadcast in the adapter as its cursor, which
            	// sends loadBroadcastFromServer down the non-reload branch.
            	long offset = mBroadcastAdapter.getLastBroadcastId();
                loadBroadcastFromServer(offset, new LoadBroadcastListener(offset));
            }
        });
        
        mBroadCastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	BesideInitUtil.reportWrapper(3270400001L);
            	// Only rows that carry a BroadCastNews tag under this id open the detail screen.
            	// Taps on headers and other rows do nothing beyond the report call.
            	if (view.getTag(R.id.textview_broadcast_message_id) != null) {
            		BroadCastNews broadCastNews = (BroadCastNews) view.getTag(R.id.textview_broadcast_message_id);
            		doGoToBroadcastDetailUI(broadCastNews);
            	}
            }
        });
    }
    
    private void setGroupData(GroupInfo groupInfo){
        mIdentity = groupInfo.identity;
        // For example, identity 3 counts as a member and shows topics and photos but leaves the
        // cover unclickable, while identity 0 or -1 is a non-member who gets the join button.
        mIsMember = (mIdentity == 1) || (mIdentity == 2) || (mIdentity == 3);
        mGroupUri = groupInfo.groupuri;
        mGroupId = groupInfo.groupid;
        mGroupName = groupInfo.groupname;
        mGroupIntroduction = groupInfo.introduction;
        mCoverUrl = groupInfo.datauri;
        mPortraitUrl = groupInfo.portraiturl;

        mBroadcastClickListener.setIndentity(mIdentity);
        // Only identities 1 and 2 may change the cover. Tapping it opens the take-photo or album
        // menu in onClick.
        if (mCover != null && (mIdentity == 1 || mIdentity == 2)) {
            mCover.setOnClickListener(this);
        }

        // The portrait uses rounded display options with the group placeholder, and the cover
        // loads with its own default picture.
        ImageFetcher imageFetcher = ImageFetcher.getFetcherInstance(mContext);
        DisplayImageOptions options = imageFetcher.getRoundedOptions(R.drawable.beside_group_default);
        imageFetcher.loadImage(mPortraitUrl, mGroupPortraitView, options, null);
        imageFetcher.loadImage(mCoverUrl, mCover, R.drawable.beside_group_profile_default_pic);
        setGroupInfo();
    }

    @Override
    protected void onTitleBackPressed() {
        if (mFromPerson) {
            BesideInitUtil.reportWrapper(160200000L);
        } else {
            BesideInitUtil.reportWrapper(162300001L);
        }

        super.onTitleBackPressed();
    }

    /**
     * Restores the list's last-refresh label from private preferences under "beside_" + group uri
     * + user id. It uses an empty string when nothing is stored.
     */
    public void initLastLabel() {
        SharedPreferences config = getSharedPreferences("beside_label", MODE_PRIVATE);
        String strDate = config.getString("beside_" + mGroupUri + Account.getUserId(), "");
        mBroadCastListView.setLastLabel(strDate);
    }

    /**
     * The title's right button doubles as "post" for members and "join" for others, and onClick
     * checks mIsMember the same way.
     */
    private void setGroupInfo() {
        if (mIsMember) {
            setBackgroundRightView(R.drawable.beside_add_defalut_broadcast_button_drawable);
        } else {
            setBackgroundRightView(R.drawable.beside_group_add_member_drawable);
        }
        
        /*群成员才能看到话题和相册入口*/
        if (mIdentity == 1 || mIdentity == 2 ||
        		mIdentity == 3) {
        	mGroupTopicView.setVisibility(View.VISIBLE);
        	mGroupPhotosView.setVisibility(View.VISIBLE);
        } else {
        	mGroupTopicView.setVisibility(View.GONE);
        	mGroupPhotosView.setVisibility(View.GONE);
        }

        mGroupNameView.setText(mGroupName);

        // A null or empty introduction is normalised to an empty string before it is shown.
        if (mGroupIntroduction == null
                || TextUtils.isEmpty(mGroupIntroduction)) {
            mGroupIntroduction = "";
        }

        mGroupIntroductionView.setText(mGroupIntroduction);
    }

    /**
     * Offset 0 asks the helper for a fresh first page (flag true). Any other value asks for the
     * page after that broadcast id (flag false).
     */
    private void loadBroadcastFromServer(long offset, BaseManager.LoadDataListener<Feed> loadDataListener) {
        if (offset == 0) {
            mGroupBroadcastHelper.loadBroadcastFromServer(mGroupUri, loadDataListener, true, 0);
        } else {
            mGroupBroadcastHelper.loadBroadcastFromServer(mGroupUri, loadDataListener, false, offset);
        }
    }

    /**
     * Completion handler for one server load. The captured offset decides whether the pull-refresh
     * or the load-more spinner is ended.
     */
    private class LoadBroadcastListener implements BaseManager.LoadDataListener<Feed> {

        private long offset;

        public LoadBroadcastListener(long offset) {
            this.offset = offset;
        }

        @Override
        public void onFinish(List<Feed> data) {
            if (offset == 0) {
                // An empty first page keeps the current items and only updates the tip and modes
                // through loadDataShowView. A non-empty page replaces the list through refresh.
                if ((data == null) || data.isEmpty()) {
                    loadDataShowView(true, true);
                } else {
                    refresh(data);
                }

                mBroadCastListView.onRefreshComplete();
                // A full reload removes the end footer, so paging can run again after an earlier
                // "no more" result.
                mBroadCastListView.removeFooterView(mOverFootView);
                dismissProgressDialog();
            } else {
                // An empty page means nothing is left, so pull-up is disabled and the end footer
                // is shown. A non-empty page is handed to refresh, which replaces the list with
                // it.
                if ((data == null) || data.isEmpty()) {
                    mBroadCastListView.setMode(Mode.PULL_FROM_START);
                    mBroadCastListView.addFooterView(mOverFootView);
                } else {
                    refresh(data);
                }
                mBroadCastListView.handEventComplete();
            }
        }

        @Override
        public void onFailed(String reason) {
            // The error tip appears only when nothing is displayed at all. With items on screen a
            // failure is silent apart from ending the spinner.
            if (mBroadcastAdapter.getCount() == 0) {
                mTipsLayout.setVisibility(View.VISIBLE);
                mTipsError.setText(R.string.notify_loadfail_nopermission);
            }

            if (offset == 0) {
                mBroadCastListView.onRefreshComplete();
            } else {
                mBroadCastListView.handEventComplete();
            }
        }
    }

    public void dismissProgressDialog() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private List<Feed> loadFailedBroadcast() {
        return mGroupBroadcastHelper.loadFailedGroupBroadcastFromCache(mGroupUri);
    }

    private List<Feed> loadBroadcastFromCache() {
        return mGroupBroadcastHelper.loadBroadcastFromCache(mGroupUri);
    }

    /**
     * Same tip logic as the success branch of loadDataShowView, but driven by the backing list's
     * size instead of the adapter count.
     */
    private void showTip() {
        if (mListBroadCastNews.size() <= 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
            mCanRefresh = false;
            mTipsError.setText(R.string.notify_loadfail_nonewbroadcast);
            mBroadCastListView.setMode(Mode.PULL_FROM_START);
        } else {
            mTipsLayout.setVisibility(View.GONE);
            mCanRefresh = true;
            mBroadCastListView.setMode(Mode.BOTH);
        }
    }
    
    /**
     * Replaces the contents in place rather than the reference, since the adapter, builder and
     * click listener hold this same list.
     */
    private void refresh(List<Feed> feedList) {
        mListBroadCastNews.clear();
        mListBroadCastNews.addAll(feedList);
        sortList();
        mBroadcastAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the pinned broadcast to the top and orders the rest by time, newest first.
     */
    private void sortList() {
        int removeIndex = -1;

        Feed topFeed = null;

        // Assumes each type-1 feed has at least one broadcast. If several are pinned, the last one
        // found is the one moved to the top and the others are sorted by time.
        for (int i = 0; i < mListBroadCastNews.size(); i++) {
            Feed feed = mListBroadCastNews.get(i);
            if (feed.type == 1) {
                if (feed.mBroadcast.get(0).istop == 1) {
                    topFeed = feed;
                    removeIndex = i;
                }
            }
        }

        // The pinned feed is taken out before sorting so that the time order cannot move it, then
        // it is re-inserted at index 0.
        if (removeIndex != -1) {
            mListBroadCastNews.remove(removeIndex);
        }

        // Collections.sort is stable, so feeds that compare equal keep their relative order. Feeds
        // that are not type 1 compare equal to each other and come after every type-1 feed.
        Collections.sort(mListBroadCastNews, new Comparator<Feed>() {
            public int compare(Feed feed1, Feed feed2) {
                if ((feed1.type == 1)
                        && (feed2.type == 1)) {
                    String time1 = "" + feed1.mBroadcast.get(0).time;

                    String time2 = "" + feed2.mBroadcast.get(0).time;

                    // Times are compared as decimal text, with the later string first. For example
                    // "1500" sorts before "1400", so the newer of two equal-length times comes
                    // first.
                    return time2.compareTo(time1);
                } else {
                    return (feed1.type == 1 ? 0 : 1) - (feed2.type == 1 ? 0 : 1);
                }
            }
        });

        if (topFeed != null) {
            mListBroadCastNews.add(0, topFeed);
        }
    }

    /**
     * Runs again when returning from detail, send or notice screens. It re-reads the notice count,
     * re-sorts, redraws the failed header and closes any open comment input.
     */
    protected void onResume() {
        super.onResume();
        this.mNoticeCount = this.mNoticeManager.getNoticeCount();
        refreshNoticeTip();
        sortList();
        refreshFailedView();
        mBroadcastAdapter.notifyDataSetChanged();
        hideSoftKeyBoard();
    }

    private void setNoticeHeaderVisiblity(int visibility) {
        this.mNoticeHeader.setVisibility(visibility);
        this.mNoticeView.setVisibility(visibility);
    }

    /**
     * A positive count shows the notice header with the count formatted into the tip text. Zero
     * hides both the header and its inner view.
     */
    protected void refreshNoticeTip() {
        LogSystem.d(TAG, "notice count = " + this.mNoticeCount);
        if (this.mNoticeCount > 0) {
            setNoticeHeaderVisiblity(View.VISIBLE);
            this.mNoticeContent.setText(this.getString(R.string.beside_notice_tip, this.mNoticeCount));
        } else {
            setNoticeHeaderVisiblity(View.GONE);
        }
    }
    
    /**
     * 输入法的收起
     */
    public void hideSoftKeyBoard() {
        // Closes the comment input and tells the click listener it is hidden. The keyboard is then
        // hidden using the decor view's window token, which does not depend on which view has
        // focus.
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mResponseView != null) {
            View view = getWindow().peekDecorView();
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    /**
     * Keeps the activity's flag and the click listener's copy in step.
     */
    public void setResponseViewShow(boolean isShow) {
        mIsResponseViewShow = isShow;
        mBroadcastClickListener.setResponseViewShow(mIsResponseViewShow);
    }

    private void dimissGroupOperateDiaog() {
        if ((mDialogGroupOperate != null) && mDialogGroupOperate.isShowing()) {
            mDialogGroupOperate.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beside_view_title_right_id) {
            // Members go to the send screen with this group's id, uri and name. CLEAR_TOP reuses
            // an existing copy of that screen in the task.
            if (mIsMember) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("send_broadcast_from_person", false);
                intent.putExtra("send_broadcast_group_id", mGroupId);
                intent.putExtra("send_broadcast_group_uri", mGroupUri);
                intent.putExtra("send_broadcast_group_name", mGroupName);
                intent.putExtra("send_broadcast_belong",
                        31);
                intent.setClass(this, SendBroadcastActivity.class);
                this.startActivity(intent);
            } else {
                // Non-members see the not-a-member toast, and a join request for this group is
                // sent through the channel singleton.
                ToastUtils.showLongToast(mContext,
                        R.string.beside_group_broadcast_group_member_no);
                Beside2PrinofenChannel.getInstance(this).joinGroup(
                        mGroupUri, mGroupName);
            }
        } else if (id == R.id.beside_dialog_group_broadcast_right_view_groupsession_id) {
            // The session entry here only closes the menu.
            dimissGroupOperateDiaog();
        } else if (id == R.id.beside_dialog_group_broadcast_right_view_groupinfo_id) {
            Intent intent = new Intent();
            intent.putExtra("send_broadcast_group_uri", mGroupUri);
            intent.setClass(this, GroupDetailInfoActivity.class);
            this.startActivity(intent);
            dimissGroupOperateDiaog();
        } else if (id == R.id.beside_dynamic_list_group_portrait_id) {
        	BesideInitUtil.reportWrapper(162300016L);

			Serializable serializable = getIntent().getSerializableExtra("send_broadcast_group_data");
			// The PersonGroupData from the intent is used when it is present. Otherwise one is
			// built from groupInfo once the cache or server load in onCreate has set it.
			if (serializable != null && serializable instanceof PersonGroupData) {
				PersonGroupData groupData = (PersonGroupData) serializable;
				mUISwitch.lookupOrConversationGroupData(mContext, true, groupData);
			} else if (groupInfo != null) {
				PersonGroupData groupData = new PersonGroupData();
				groupData.groupuri = groupInfo.groupuri;
				groupData.groupid = groupInfo.groupid;
				groupData.groupname = groupInfo.groupname;
				groupData.introduction = groupInfo.introduction;
				groupData.notice = groupInfo.notice;
				groupData.members = groupInfo.members;
				groupData.category = groupInfo.category;
				groupData.identity = groupInfo.identity;
				mUISwitch.lookupOrConversationGroupData(mContext, true, groupData);
			}
        } else if (id == R.id.beside_group_dynamic_list_group_topic_id) {
        	BesideInitUtil.reportWrapper(162300026L);

            Intent intent = new Intent();
            // The topic screen gets the raw identity value under the admin key, so it can decide
            // for itself what that identity may do.
            intent.putExtra("extra_group_theme_admin", mIdentity);
            intent.putExtra("send_broadcast_group_uri", mGroupUri);
            intent.putExtra("send_broadcast_group_name", mGroupName);
            intent.putExtra("send_broadcast_group_id", mGroupId);
            intent.setClass(this, GroupThemeActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.beside_dynamic_list_user_cover_id) {
            // The cover menu popup is built once and kept. Later taps reuse it and only reattach
            // its listeners.
            if (mBroadcastMenuPopupWindow == null) {
                View view = getLayoutInflater().inflate(
                        R.layout.beside_dialog_popmenu_group_page_menu, null);
                mBroadcastMenuPopupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mBroadcastMenuPopupWindow.setFocusable(true);
                mBroadcastMenuPopupWindow.setOutsideTouchable(true);
                // Setting a background drawable lets outside touches and the back key dismiss the
                // popup. Transparent keeps the full-screen popup from covering the page.
                PaintDrawable dw = new PaintDrawable(Color.TRANSPARENT);
                mBroadcastMenuPopupWindow.setBackgroundDrawable(dw);
            }

            View contentView = mBroadcastMenuPopupWindow.getContentView();

            // The popup fills the screen, so a tap anywhere outside the two menu items closes it.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBroadcastMenuPopupWindow.dismiss();
                }
            });

            TextView takePhotoView = (TextView) contentView.findViewById(R.id.beside_dialog_popupmenu_group_takephoto_id);
            takePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBroadcastMenuPopupWindow.dismiss();
                    // Dismissing first keeps the popup from staying over the camera or picker
                    // screen that opens next.
                    captureImage();
                }
            });

            TextView selectPhotoView = (TextView) contentView.findViewById(R.id.beside_dialog_popupmenu_group_select_album_id);
            selectPhotoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBroadcastMenuPopupWindow.dismiss();
                    selectLocalImage();
                }
            });

            // Shown at the bottom centre, relative to the window of the tapped cover view.
            mBroadcastMenuPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.activity_common_broadcast_error_layout) {
            // Taps on the error tip retry only after a failed load. The "no new broadcast" tip
            // sets mCanRefresh false, so those taps do nothing.
            if (mCanRefresh) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    showProgressDialog();
                    mIsResponseCallback = true;
                    requestLocation();
                } else {
                    dismissProgressDialog();
                    // Offline: either shows the load-failed tip (empty list) or a no-network toast
                    // (items present).
                    loadDataShowView(false, false);
                }
            }
        } else if (v.getId() == R.id.notice_content_id) {
            Intent intent = new Intent();
            intent.putExtra("send_broadcast_from_person", this.mFromPerson);
            intent.setClass(GroupMainPageActivity.this, BesideNotificationActivity.class);
            GroupMainPageActivity.this.startActivity(intent);
            // The notice header is hidden right away. onResume shows it again if the notice count
            // is still above zero.
            setNoticeHeaderVisiblity(View.GONE);
            BesideInitUtil.reportWrapper(160200017L);
        } else if (v.getId() == R.id.beside_group_dynamic_list_group_photo_id) {
            Intent intent = new Intent();
            BesideInitUtil.reportWrapper(162300015L);
            BesideInitUtil.reportWrapper(162300021L);
            intent.putExtra("group_photoalbum_groupuri", mGroupUri);
            intent.putExtra("group_photoalbum_groupid", mGroupId);
            intent.setClass(GroupMainPageActivity.this, BesideGroupPhotosActivity.class);
            GroupMainPageActivity.this.startActivity(intent);
        }
    }

    public void showProgressDialog() {
        if ((mProgressDialog != null) && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void selectLocalImage() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
        // Show only images, no videos or anything else
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        } else {
        	intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        	intent.setAction(Intent.ACTION_PICK);
        }
        startActivityForResult(intent, GroupMainPageActivity.HEADER_REQUEST_CODE_SELECT_IMAGE);
    }

    protected void captureImage() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File targetFile = null;
        // Creates the external cache directory first if it is missing, since the camera must be
        // able to write its output file there.
        File cacheDir = ImageCache.getExternalCacheDir(this);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The file is named by the current millisecond time plus ".PNG", so each capture gets its
        // own file.
        targetFile = new File(cacheDir, System.currentTimeMillis() + ".PNG");
        // Kept in a static field rather than a local, because onActivityResult needs this uri to
        // find the photo the camera wrote to EXTRA_OUTPUT.
        BesideInitUtil.imgFileUri = Uri.fromFile(targetFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        intent.putExtra("return-data", true);
        try {
            // Any error from starting the camera, such as no app handling the action, is only
            // printed, and the page stays as it is.
            startActivityForResult(intent, HEADER_REQUEST_CODE_CAPTURE_IMAGE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here for every request code, so the branches below
        // handle only RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GroupMainPageActivity.HEADER_REQUEST_CODE_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Picked images are resolved to a file path and sent to the crop screen with
                    // image type 2. A missing or empty path ends the chain quietly.
                    if ((data != null) && (data.getData() != null)) {
                        String path = BitmapUtils.getImagePathByIntent(this, data);
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(this, ShowPhotoImageActivity.class);
                            intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", path);
                            intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 2);
                            startActivityForResult(intent, HEADER_REQUEST_CODE_PROCESS_IMAGE);
                        }
                    }
                }
                break;
            case HEADER_REQUEST_CODE_CAPTURE_IMAGE:
                if (null != BesideInitUtil.imgFileUri) {
                    LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                    // When the camera returned the same uri it was given, no gallery rescan is
                    // sent. Otherwise a media-scan broadcast is sent for the file.
                    if ((data != null) && (data.getData() != null)
                            && data.getData().equals(BesideInitUtil.imgFileUri)) {
                        LogSystem.e(TAG, "返回了数据,无需刷新图库");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                BesideInitUtil.imgFileUri);
                        sendBroadcast(intent);
                    }
                    String path = ImageDownloader.Scheme.FILE.crop(BesideInitUtil.imgFileUri.toString());
                    Intent intent = new Intent(this, ShowPhotoImageActivity.class);
                    intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", path);
                    intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 1);
                    startActivityForResult(intent, HEADER_REQUEST_CODE_PROCESS_IMAGE);
                } else {
                    LogSystem.e(TAG, "imgFileUri is null");
                }
                break;
            case HEADER_REQUEST_CODE_PROCESS_IMAGE:
                // No data from the crop screen means no output path, so a failure toast is shown
                // instead of an upload.
                if (data == null) {
                    ToastUtils.showShortToast(mContext, R.string.toast_process_image_failed);
                    return;
                }
                BesideInitUtil.reportWrapper(162300036L);
                // The cropped file path is stored in a field so that the upload callback can
                // decode or delete it later.
                mCurrentCoverFile = data.getStringExtra("big_img_out_path");
                // 上传图片
                if (mCurrentCoverFile != null) {
                    mGroupManager.upoloadCoverImage(mGroupUri, mCurrentCoverFile, new UploadGroupCoverListener());
                }
                break;
        }
    }

    /**
     * Handles the cover upload result. On success the new cover shows at once from the local file,
     * without downloading it again.
     */
    private class UploadGroupCoverListener implements BaseManager.LoadDataListener<GroupInfo> {
        Bitmap resultBitmap = null;

        @Override
        public void onFinish(List<GroupInfo> data) {
            // Assumes the upload result list has at least one element. A null first element means
            // the upload produced no group, and the local crop file is deleted.
            GroupInfo groupInfo = data.get(0);
            if (groupInfo != null) {
                resultBitmap = BitmapFactory.decodeFile(mCurrentCoverFile);
                ImageFetcher fetcher = ImageFetcher.getFetcherInstance(mContext);
                ImageLoader imageLoader = fetcher.getImageLoader();
                // The key combines the new cover url with the cover view's target size, matching
                // the key the image loader builds for that url and view. A later loadImage of this
                // url is then served from the memory cache.
                ImageSize imageSize = ImageSizeUtils.defineTargetSizeForView(mCover, 0, 0);
                String key = MemoryCacheUtil.generateKey(groupInfo.datauri, imageSize);
                imageLoader.getMemoryCache().put(key, resultBitmap);
                // Stores the updated group info for this uri, so later cache loads return the new
                // cover url.
                mGroupManager.updateGroupInfo(mGroupUri, groupInfo);
                if (mCover != null) {
                    mCover.setImageBitmap(resultBitmap);
                }

            } else {
                if (mCurrentCoverFile != null) {
                    FileUtils.deleteFile(mCurrentCoverFile);
                }
            }
        }

        @Override
        public void onFailed(String reason) {
            ToastUtils.showShortToast(mContext, R.string.toast_change_cover_failed);
        }
    }

    /**
     * Hands the current failed feeds to the header view, then shows and redraws it when there are
     * any, or hides it when the list is empty.
     */
    protected void refreshFailedView() {
        mSendFailedView.getSendFailList(mFailedData);
        if (mFailedData.size() > 0) {
            mSendFailedView.setViewVisibility(View.VISIBLE);
            mSendFailedView.updataSendFailedHeaderView();
        } else {
            mSendFailedView.setViewVisibility(View.GONE);
        }
    }
    

    public void dimissResponseDialog() {
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mInputMethodManager != null) {
			// Uses the focused view's window token with HIDE_NOT_ALWAYS, unlike hideSoftKeyBoard,
			// which uses the decor view's token.
			mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Receives engine changes to Feed objects while the page is alive. Registration is in
     * initMembers and removal is in onDestroy.
     */
    private class GroupBroadcastDataListener implements BesideEngine.DataListener<Feed> {

        @Override
        public void onDelete(long id, Feed object, Object action) {
            boolean isbroadcast = false;
            Iterator<Feed> iterator = mListBroadCastNews.iterator();

            // Removes every feed whose bid matches, not only the first, and records whether
            // anything was removed.
            while (iterator.hasNext()) {
                Feed feed = iterator.next();
                if (feed.bid == id) {
                    iterator.remove();
                    isbroadcast = true;
                }
            }
            // A deleted feed in the failed state (2) is also removed from the failed-send list by
            // bid, and the header is redrawn even when nothing matched.
            if (object.state == 2) {
                Iterator<Feed> failedIterator = mFailedData.iterator();
                while (failedIterator.hasNext()) {
                    Feed feed = failedIterator.next();
                    if (feed.bid == id) {
                        failedIterator.remove();
                    }
                }
            	refreshFailedView();
            }

            // The list is redrawn, re-sorted and re-checked for the empty tip only when the
            // displayed list actually lost a feed.
            if (isbroadcast) {
                mBroadcastAdapter.notifyDataSetChanged();
                sortList();
                showTip();
            }

        }

        @Override
        public void onUpdate(long id, Feed object, Object action) {
            // Matches by broadid of the first broadcast. For example, with [A pinned, B, C] and an
            // update pinning C, position is 2 and topPosition is 0. C is replaced, A is unpinned,
            // and sortList then moves C to the top.
            int position = -1;
            int topPosition = -1;
            for (int i = 0; i < mListBroadCastNews.size(); i++) {
                if (mListBroadCastNews.get(i).type == 1) {
                    if ((mListBroadCastNews.get(i).mBroadcast.get(0).istop == 1)
                            && (mListBroadCastNews.get(i).mBroadcast.get(0).broadid != id)) {
                        topPosition = i;
                    }
                    if (mListBroadCastNews.get(i).mBroadcast.get(0).broadid == id) {
                        position = i;
                    }
                }
            }

            if (position != -1) {
                mListBroadCastNews.set(position, object);
                dismissProgressDialog();
            }

            // Only one feed stays pinned: pinning the updated feed unpins the other pinned feed
            // found in the scan.
            if ((object.mBroadcast.get(0).istop == 1) && (topPosition != -1)) {
                Feed topbroadCastNews = mListBroadCastNews.get(topPosition);
                topbroadCastNews.mBroadcast.get(0).istop = 0;
                mListBroadCastNews.set(topPosition, topbroadCastNews);
            }

            sortList();
            mBroadcastAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAdd(Feed object, Object action) {
            // A successfully sent feed (state 1) causes a full reload of the list from the
            // helper's cache rather than an insert of the one object.
            if (object.mBroadcast.get(0).state == 1) {
                mListBroadCastNews.clear();
                mListBroadCastNews.addAll(loadBroadcastFromCache());
                mBroadcastAdapter.notifyDataSetChanged();
            } else if (object.mBroadcast.get(0).state == 2) {
                mFailedData.add(object);
                refreshFailedView();
            }
            sortList();
            showTip();
        }

        @Override
        public void onRefresh(List<Feed> list, Object action) {
        	// A bulk refresh from the engine replaces the list wholesale through the same path as
        	// a server reload.
        	refresh(list);
        }

    }
    
    /**
     * success true with more true: list shown with both pull modes, falling back to the "no new
     * broadcast" tip and pull-from-start when the adapter is empty. success false: the load-failed
     * tip (retry enabled) when empty, otherwise a no-network toast.
     */
    public void loadDataShowView(boolean success, boolean more) {
        if (success) {
            mBroadCastListView.setVisibility(View.VISIBLE);
            mTipsLayout.setVisibility(View.GONE);
            mBroadCastListView.setMode(Mode.BOTH);

            if (more) {
                // Checks the adapter count, not the backing list. For example, after the last feed
                // is deleted the count is 0 and the tip replaces the empty list.
                if (mBroadcastAdapter.getCount() == 0) {
                    mTipsLayout.setVisibility(View.VISIBLE);
                    mCanRefresh = false;
                    mTipsError.setText(R.string.notify_loadfail_nonewbroadcast);
                    mBroadCastListView.setMode(Mode.PULL_FROM_START);
                }
            }
        } else {
            if (mBroadcastAdapter.getCount() == 0) {
                mTipsLayout.setVisibility(View.VISIBLE);
                mCanRefresh = true;
                mTipsError.setText(R.string.notify_loadfail);
                mBroadCastListView.setMode(Mode.PULL_FROM_START);
            } else {
                mBroadCastListView.setMode(Mode.BOTH);
                ToastUtils.showShortToast(this, R.string.toast_no_neetwork);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any audio started from a feed and closes the group menu, then removes both engine
        // listeners registered in initMembers so no callback reaches this destroyed activity.
        AudioMediaPlayerUtils.getInstance().stopAudio();
        dimissGroupOperateDiaog();
        mEngine.unRegistDataListener(mDataListener);
        mEngine.unRegistDataListener(mNoticeListener);
    }
    
    private class NoticeListener implements BesideEngine.DataListener<NoticeData> {


		@Override
		public void onDelete(long id, NoticeData object, Object action) {}

		@Override
		public void onUpdate(long id, NoticeData object, Object action) {}

		@Override
		public void onAdd(NoticeData object, Object action) {}

		@Override
		public void onRefresh(List<NoticeData> list, Object action) {}
    	
    }
    
    /**
     * Opens the detail screen for one broadcast with its id, author, group and the whole object.
     * It also passes this page's identity, the comment input closed and the from-person flag
     * false.
     */
    public void doGoToBroadcastDetailUI(BroadCastNews broadCastNews) {
        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID,broadCastNews.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, broadCastNews.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_GROUP_IDENTITY, this.mIdentity);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 33);
        intent.putExtra("send_broadcast_group_id", broadCastNews.groupid);
        intent.putExtra("send_broadcast_group_uri", broadCastNews.groupuri);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, broadCastNews);
        startActivity(intent);
    }
    
}
