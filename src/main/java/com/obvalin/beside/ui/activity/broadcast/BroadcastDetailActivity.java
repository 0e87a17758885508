/*
 * Shows one post (a broadcast) with its comment thread, plus a compose bar at the bottom for
 * commenting on the post or replying to a comment. onCreate reads the intent, which carries either
 * a Feed object or ids. It then reads any cached detail, builds the views in initView and calls
 * loadFromServer, which asks the person or the group helper for fresh data. Every result goes
 * through updateBroadCastDetail, which fills the header view and hands the comments to the
 * adapter. mFromPerson, true when no group uri is known, chooses the person or group path and the
 * report codes throughout. Drafts are kept per pair of broadcast id and comment id, with 0 meaning
 * a direct comment on the post, and DataListner redraws or closes the screen when the engine
 * reports changes.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.CommentHelper;
import com.obvalin.beside.manager.GroupBroadcastHelper;
import com.obvalin.beside.manager.GroupManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.PraiseListActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.adapter.BroadcastCommentAdapter;
import com.obvalin.beside.ui.adapter.BroadcastImageAdapter;
import com.obvalin.beside.ui.adapter.PersonalPageBroadcastAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.BroadcastDetailMoreDialog;
import com.obvalin.beside.ui.dialog.PersonBroadcastItemShareControl;
import com.obvalin.beside.ui.dialog.PersonBroadcastSettingDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.utils.BroadcastAssist;
import com.obvalin.beside.ui.utils.TextViewMovementMethod;
import com.obvalin.beside.ui.view.CopyTextView;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.FriendShipListView;
import com.obvalin.beside.ui.view.VideoPlayView;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.obvalin.beside.utils.sql.HappySQL;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 动态详情
 */
@SuppressLint("NewApi")
public class BroadcastDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CustomListView.OnScrollChangeStateLinstener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {
    private static final String TAG = BroadcastDetailActivity.class.getSimpleName();

    /** The Constant REQUEST_CODE_REPORT_BROADCAST. */
    public static final int REQUEST_CODE_REPORT_BROADCAST = 111;

    /** 回复评论. */
    public static final int REPLY_TYPE_COMMENT = 1;

    /** 回复动态. */
    public static final int REPLY_TYPE_BROADCASTNEWS = 0;

    /** 动态内容. */
    public static String EXTRA_BROADCAST_OBJECT = "extra_broadcast_object";

    /** 群身份. */
    public static String EXTRA_BROADCAST_GROUP_IDENTITY = "extra_broadcast_group_identity";

    /** @好友. */
    public static String EXTRA_BROADCAST_AT_FRIENDS = "extra_broadcast_at_friends";
    /**
     * 是否弹出输入法.
     */
    public static String EXTRA_BROADCAST_SHOW_INPUT_MOTHOD = "extra_broadcast_show_input_method";

    /**
     * 动态所属的群组群号.
     */
    public static String EXTRA_BROADCAST_GROUP_ID = "extra_broadcast_group__id";

    /**
     * 用户id.
     */
    public static String EXTRA_BROADCAST_USER_ID = "extra_broadcast_user_id";

    /**
     * 用户名.
     */
    public static String EXTRA_BROADCAST_USER_NAME = "extra_broadcast_user_name";

    /**
     * 动态id.
     */
    public static String EXTRA_BROADCAST_BROADCAST_ID = "extra_broadcast_broadcast_id";

    /**
     * 动态的所属.
     */
    public static String EXTRA_BROADCAST_BELONG_TYPE = "extra_broadcast_belong_type";

    public static final String BROADCAST_USER_ID = "broadcast_user_id";

    public static final String BROADCAST_ID = "broadcast_id";

    public static final String BROADCAST_INFO_ID = "broadcast_info_id";

    /**
     * Copied from broadcastBelong of the broadcast passed in and handed to both helpers'
     * loadBroadcastDetailFromServer; it stays at 0 when the activity is started only with id
     * extras.
     */
    private int belong;

    /**
     * The viewer's role in the group, read from the intent with 3 as the default. onCreate or
     * getGroupInfo may replace it with GroupInfo.identity. The values 1 and 2 enable the top
     * marker, admin comment deletion, group broadcast deletion and the delete menu item.
     */
    private int mIndentity;
    /**
     * Starts as the logged-in user's id but is replaced by the broadcast's userid, or by the
     * EXTRA_BROADCAST_USER_ID extra (-1 when absent). From then on it holds the poster's id, and
     * comment deletion compares it with Account.getUserId() to choose the admin request.
     */
    private long mUserId = 0;

    /** 广播实体data. */
    public BroadCastNews mBroadCastNews;

    /** 广播实体data. */
    public Feed mFeed;

    /**
     * Local uri of the first image of the broadcast that came with the intent. The group load path
     * writes it onto the first image of the server copy, so that image keeps the local uri, or
     * null when the intent had no images.
     */
    private String localUri;

    /** 是否 来源于 人的广播 true来源于个人的广播. */
    private boolean mFromPerson;

    /**
     * Shared image loader used for the portrait, the share card thumbnails and the signin
     * expression image; obtained once in onCreate.
     */
    private ImageFetcher mImageFetcher;

    /** 获取个人 广播信息. */
    private PersonBroadcastHelper mPersonBroadcastHelper;

    /** 获取群广播数据. */
    private GroupBroadcastHelper mGroupBroadcastHelper;

    /**
     * Reads and stores the per-broadcast and per-comment Comment records whose anonymous flag
     * decides how a new comment is sent; also sends comments and performs deletions.
     */
    public CommentHelper mCommentHelper;
    /**
     * Source of the person, group and comment helpers, and of the cached detail that onCreate
     * reads before any server load.
     */
    private BroadcastManager mBroadcastManager;

    private GroupManager mGroupManager;

    /**
     * 分享内容.
     */
    public TextView mShareView;

    /**
     * 赞.
     */
    public TextView mZanBtn;

    /**
     * Names of the users who praised the post, built by BesideUtils.buildPraisesList2String. It
     * holds per-name click spans from AttarchmentManager.setEachWordClick and keeps the current
     * Feed as its tag.
     */
    public TextView mZanNameList;

    /**
     * Comment count label in the header. Clicking it, or its container, switches the compose bar
     * back to commenting on the broadcast itself.
     */
    private TextView mBroadcastComment;

    /**
     * Marker shown only when the broadcast is anonymous and its username equals the logged-in
     * user's name.
     */
    private ImageView mAnonymousImageView;
    /**
     * Video preview: container, thumbnail, play label and inline player. The play label starts
     * inline playback, while the thumbnail or the player view opens VideoPlayActivity.
     */
    private View mVideoLayout;
    private ImageView mVideoImage;
    private TextView mVideoText;
    private VideoPlayView mVideoView;

    /**
     * Visibility-range icon, shown only on the viewer's own personal broadcasts whose bdrange is
     * not "0".
     */
    public ImageView mUserRangeImageView;

    /** 广播id. */
    public long mBroadcastId;

    /**
     * 动态数据变化的监听.
     */
    private DataListner mDataListner;

    /** 群组url. */
    private String mGroupUri;

    /**
     * 输入的内容.
     */
    private String tempContent = "";

    private InputMethodManager mInputMethodManager;

    /** The m moredialog. */
    private BroadcastDetailMoreDialog mMoreDialog;

    /**
     * Container of the praiser names. It is hidden when there are no praises, and tapping it opens
     * PraiseListActivity.
     */
    public LinearLayout mZanLL;

    private LinearLayout mBroadcastCommentLL;

    /** 更多按钮. */
    public ImageButton mMenuBtn;

    /**
     * Menu button inside the header. It is looked up with the same view id as mMenuBtn, so both
     * fields refer to one view, which initView hides; the title-bar button opens moreMenu instead.
     */
    private ImageButton mBroadcastMenu;

    /**
     * Praise icon. Its image follows ispraise, and a click on it, on mZanBtnLL or on mZanBtn
     * toggles the praise in onClick.
     */
    public ImageButton mZanImageBtn;

    /** The m zan btnlinearlayout. */
    public LinearLayout mZanBtnLL;

    /** The m share view linearlayout. */
    public LinearLayout mShareViewLL;

    /**
     * Compose field. Its TextWatcher cuts the text at 400 characters and mirrors the trimmed text
     * into the draft store under the current reply key.
     */
    private EditText mResponseEdittext;

    /** 发送按钮. */
    private Button mResponseImageView;

    /**
     * Toggles between the expression panel and the keyboard. Its icon switches to a white version
     * on anonymous broadcasts.
     */
    private ImageView mExpressionImageView;

    /**
     * Opens the friend picker for @ mentions. initView makes it visible only for personal
     * broadcasts.
     */
    private ImageView mAtBtn;

    /** 宽表情控件. */
    private PrinofenExpressionViewPager mExpressionViewPager;

    /**
     * Place tag label, shown for broadcasttype 1 or 2 when a marker name exists. A click opens
     * MapAroundTagActivity centred on that marker.
     */
    public TextView mSigninMark;

    /**
     * 评论列表.
     */
    private CustomListView mCommentsListView;

    /** 评论适配器. */
    private BroadcastCommentAdapter mBroadcastCommentAdapter;

    /**
     * Handles clicks coming from comment rows through the adapter and from
     * BroadcastDetailMoreDialog, such as the portrait, the more button, delete, report and reply.
     */
    private ViewOnClickListener mViewOnClickListener = new ViewOnClickListener();

    /** The m line. */
    public View mLine;

    /** The m under layout. */
    public View mUnderLayout;

    /** 回复评论. */
    public Comment mClickComment;

    /** 回复评论的匿名状态. */
    public int mClickCommentAnonymous;

    /** 回复动态的 的评论. */
    private Comment mBroadCastNewsComment;

    /** 动态图片的指示器. */
    private TextView mAttachmentIndicator;

    /** 视频,音频,图片等的控制区域. */
    private ViewPager mAttachmentViewPager;

    /**
     * Grid of image attachments. setImageAttachment sets 1, 2 or 3 columns from the number of
     * images.
     */
    private GridView mAttachmentGridView;

    /** 视频,音频,图片等的控制区域容器. */
    private View mAttachmentViewPagerContainer;
    /**
     * Voice attachments collected by setViewAttachment. It is emptied on every redraw and passed
     * to UIUtils.attachMentViewClick when the attachment area is tapped.
     */
    private ArrayList<Attachment> mAllattachments = new ArrayList<Attachment>();

    /** 分享数据展示区域. */
    private LinearLayout mShareFeedLayout;

    /** 分享信息内容. */
    public TextView mShareFeedMessage;

    /** 动态评论的数目. */
    private int mCommentsCount;

    /** 标题栏 delete_view. */
    private View mViewIsDelete;

    /** delete_broadcast. */
    public boolean mDeleteBroadcast = false;

    /** 动态详情的内容信息. */
    private View broadcastInfoView;

    /** 动态信息的布局. */
    private View mBroadcastDetailInfo;

    /** 评论区域. */
    private LinearLayout mResponseView;

    /** LoadingDialog. */
    private ProgressDialogF mProgressDialog;

    /** 输入的字数. */
    private int mInputCount;

    /** 输入法是否显示. */
    private boolean mIsShowInputMethod = false;
    /**
     * Read only in updateBroadCastDetail. While it is false, the showLoading argument passed on to
     * setViewAttachment is forced to false.
     */
    private boolean mProgressUpdate = false;

    /**
     * The m response edit text dialog view.
     */
    private View mViewResponseDialog;

    /**
     * 提示信息.
     */
    private TextView mTopTipView;

    /** 回复的提示语. */
    public String mStrReply;

    /** 回复的评论. */
    public long mResponseCommentId;
    /**
     * Draft record for the comment being replied to. Its anonymous flag is copied onto
     * mClickComment and decides whether the reply hint gets the anonymous wording.
     */
    public Comment _commentDraft;

    /** 是否是评论动态. */
    public boolean mResponseBroadOrComment = true;

    /** 类型. */
    public int replyType;

    /**
     * Friends picked through the @ screen (request code 10001), each a map with "name" and "uid"
     * keys. New picks are appended, and the list is used to rebuild @ entries when a saved draft
     * is restored.
     */
    private ArrayList<Map<String, String>> mCommentAtMapList = new ArrayList<Map<String, String>>();
    /**
     * Rebuilt from the current text by goSelectAtActivity to count the @ entries already typed and
     * to collect their ids.
     */
    private ArrayList<AtModel> mCommentAtList = new ArrayList<AtModel>();

    /**
     * Card for shared content such as a link, user card, signin or appointment. It is tagged with
     * the first ShareCards, which onClick passes to goToBroadcastDetailUI.
     */
    private View mBroadcastShare;
    /**
     * List used by card types 8–22 through PersonalPageBroadcastAdapter; the share card is hidden
     * whenever this list is shown.
     */
    private FriendShipListView mContentListView;
    private TextView mContentUserName;
    private CopyTextView mBroadcastMessage;
    private TextView mRegion;
    private ImageView mPersonSex;
    private TextView mShareContent;
    private ImageView mShareImg;
    private ImageView mContentImage;
    private ImageView mBroadcastPortrait;
    private ImageView mShareExpress;
    private TextView mShareTitle;
    private TextView mShareTime;
    private TextView mBroadcastTime;
    private TextView mBroadcastMarkName;
    private TextView mBroadcastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_broadcast_detail);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mContext = this;
        setTitle(R.string.broadcast_detail_title);
        // The managers come from the engine inherited from BaseActivity. The Feed data listener is
        // registered before any load starts, and onDestroy removes it again.
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mGroupManager = mEngine.getManager(GroupManager.class);
        mDataListner = new DataListner();
        mEngine.registDataListener(Feed.class, mDataListner);
        Intent intent = getIntent();
        mUserId = Account.getUserId();
        if (intent != null) {
            // 3 is the default identity. Further down, if it is still 3 and a group uri is known,
            // cached or server group info replaces it.
            mIndentity = intent.getIntExtra(EXTRA_BROADCAST_GROUP_IDENTITY, 3);
            Object object = intent.getSerializableExtra(EXTRA_BROADCAST_OBJECT);
            // Only a Feed object is used, and its first mBroadcast entry becomes the broadcast.
            // Any other object leaves mBroadCastNews null, so the id extras in the else branch are
            // used instead.
            if (object instanceof Feed) {
                // 消息.
                mFeed = (Feed) object;
                mBroadCastNews = mFeed.mBroadcast.get(0);
            }

            if (mBroadCastNews != null) {
                mBroadcastId = mBroadCastNews.broadid;
                if ((mBroadCastNews.groupuri != null)
                        && !TextUtils.isEmpty(mBroadCastNews.groupuri)) {
                    mGroupUri = mBroadCastNews.groupuri;
                }
                belong = mBroadCastNews.broadcastBelong;
                if ((mBroadCastNews.images != null) && !(mBroadCastNews.images.isEmpty())) {
                    localUri = mBroadCastNews.images.get(0).localAttachmentUri;
                }
                // The poster's id replaces the viewer's id here, so from this point mUserId means
                // the owner of the broadcast.
                mUserId = mBroadCastNews.userid;
            } else {
                // Without a broadcast object, the group uri, broadcast id and user id come from
                // extras. A missing id extra becomes -1.
                mGroupUri = intent.getStringExtra("send_broadcast_group_uri");
                mBroadcastId = intent.getLongExtra(EXTRA_BROADCAST_BROADCAST_ID, -1);
                mUserId = intent.getLongExtra(EXTRA_BROADCAST_USER_ID, -1);
            }

            // With an intent, a null or empty group uri marks a personal broadcast. Without an
            // intent, mFromPerson keeps its default of false.
            if ((mGroupUri != null) && !TextUtils.isEmpty(mGroupUri)) {
                mFromPerson = false;
            } else {
                mFromPerson = true;
            }
        }

        mImageFetcher = ImageFetcher.getFetcherInstance(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();
        mGroupBroadcastHelper = mBroadcastManager.getGroupHelper();
        mCommentHelper = mBroadcastManager.getCommentHelper();

        // initView runs before data arrives, but it already reads mFromPerson for the @ button and
        // mUserId and mIndentity for the comment adapter, so those must be set above.
        initView();
        // The cached detail is looked up by mBroadcastId, which is -1 when neither the object nor
        // the extra gave one. mFeed is overwritten even when the cache returns null, while
        // mBroadCastNews then keeps the intent's copy.
        mFeed = mBroadcastManager.getBroadcastDetail(mBroadcastId);

        // The cached feed is read through its broadcast array, while the intent feed and the
        // server results are read through the mBroadcast list.
        if (mFeed != null && mFeed.broadcast != null && mFeed.broadcast.length > 0) {
            mBroadCastNews = mFeed.broadcast[0];
        }

        // Only the default value 3 with a known group uri triggers a lookup. Cached group info
        // fills the identity at once; otherwise getGroupInfo fills it later, after the adapter has
        // already received 3.
        if ((mIndentity == 3) && !TextUtils.isEmpty(mGroupUri)) {
            GroupInfo groupInfo = mGroupManager.getGroupInfoCache(mGroupUri);
            if (groupInfo != null) {
                mIndentity = groupInfo.identity;
            } else {
                getGroupInfo();
            }
        }
        initBroadcast();
    }

    /**
     * With a broadcast already known, it is drawn at once and then refreshed from the server.
     * Otherwise the header is hidden and a loading dialog stays up until a loadFromServer callback
     * dismisses it.
     */
    private void initBroadcast() {
        if (mBroadCastNews != null) {
            LogSystem.i(TAG, "----------initBroadcast");
            updateBroadCastDetail(mFeed, mBroadCastNews, true);
            loadFromServer();
        } else {
            showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
            broadcastInfoView.setVisibility(View.INVISIBLE);
            loadFromServer();
        }
    }

    /**
     * Delete key of the expression panel; ExpressionUtils removes the last input from the compose
     * field.
     */
    @Override
    public void clickDeleteButton() {
        ExpressionUtils.clickDeleteButton(mResponseEdittext);

    }

    /**
     * Inserts the chosen expression into the compose field using 135, the same limit the send
     * button checks, then reports a person or group code.
     */
    @Override
    public void clickPrinofenExpression(int index) {
        ExpressionUtils.clickPrinofenExpression(this, index, mResponseEdittext, 135);
        if (mFromPerson) {
            BesideInitUtil.reportWrapper(160300018);
        } else {
            BesideInitUtil.reportWrapper(162400012);
        }
    }

    /**
     * Loads the group info asynchronously and stores its identity. The comment adapter keeps the
     * value it got in initView, so the new identity only affects checks made later, such as
     * deletion, the menu and the top marker on the next redraw. Failures leave the identity
     * unchanged.
     */
    private void getGroupInfo() {
        mGroupManager.loadGroupInfoFromServer(mGroupUri, new BaseManager.LoadDataListener<GroupInfo>() {
            @Override
            public void onFinish(List<GroupInfo> list) {
                GroupInfo groupInfo = list.get(0);
                mIndentity = groupInfo.identity;
            }

            @Override
            public void onFailed(String errorCode) {
            }
        });
    }

    /*
     * 网络获取动态.
     */
    private void loadFromServer() {
        // mFromPerson chooses the helper. Each success callback takes the first Feed, converts it
        // with arrayToList, and copies id, belong, state and login user id from its first
        // broadcast onto the feed, so later praise, delete and comment calls receive a complete
        // feed.
        if (mFromPerson) {
            mPersonBroadcastHelper.loadBroadcastDetailFromServer(new BaseManager.LoadDataListener<Feed>() {
                @Override
                public void onFinish(List<Feed> list) {
                    LogSystem.i(TAG, "----------loadFromServer");
                    mFeed = list.get(0);
                    mFeed.arrayToList();
                    mBroadCastNews = mFeed.mBroadcast.get(0);
                    mFeed.bid = mBroadCastNews.broadid;
                    mFeed.belong = mBroadCastNews.broadcastBelong;
                    mFeed.state = mBroadCastNews.state;
                    mFeed.login_user_id = mBroadCastNews.login_user_id;
                    if (mBroadCastNews != null) {
                        broadcastInfoView.setVisibility(View.VISIBLE);
                        // A server refresh passes false for showLoading, while the first draw in
                        // initBroadcast passes true; updateBroadCastDetail still forces it to
                        // false unless mProgressUpdate is set.
                        updateBroadCastDetail(mFeed, mBroadCastNews, false);
                    }
                    dismissLoadingDialog();

                }

                @Override
                public void onFailed(String errorCode) {
                    // Error code "207" shows the broadcast-deleted toast. The header is hidden
                    // only when nothing was drawn before, so a cached copy stays visible after a
                    // failed refresh.
                    if ("207".equals(errorCode)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_broadcast_is_deleted);
                    }
                    if (mBroadCastNews == null) {
                        broadcastInfoView.setVisibility(View.GONE);
                    }
                    dismissLoadingDialog();
                }
            }, mBroadcastId, mUserId, belong, mBroadCastNews);
        } else {
            if (mBroadCastNews != null) {
                // A group uri from the intent wins; the broadcast's own groupuri is used only when
                // that is empty.
                mGroupUri = !TextUtils.isEmpty(mGroupUri) ? mGroupUri : mBroadCastNews.groupuri;
            }
            mGroupBroadcastHelper.loadBroadcastDetailFromServer(new BaseManager.LoadDataListener<Feed>() {
                @Override
                public void onFinish(List<Feed> list) {
                    mFeed = list.get(0);
                    mFeed.arrayToList();
                    mBroadCastNews = mFeed.mBroadcast.get(0);
                    mFeed.bid = mBroadCastNews.broadid;
                    mFeed.belong = mBroadCastNews.broadcastBelong;
                    mFeed.state = mBroadCastNews.state;
                    mFeed.login_user_id = mBroadCastNews.login_user_id;
                    // The group path also copies the group uri onto the feed, which the person
                    // path does not do.
                    mFeed.groupuri = mBroadCastNews.groupuri;

                    if (mBroadCastNews != null) {
                        if ((mBroadCastNews.images != null)
                                && !(mBroadCastNews.images.isEmpty())) {
                            // Puts the local image uri from the intent copy onto the first image
                            // of the fresh data. localUri is null when the intent had no images,
                            // and that null is written too.
                            mBroadCastNews.images.get(0).localAttachmentUri = localUri;
                        }
                        broadcastInfoView.setVisibility(View.VISIBLE);
                        updateBroadCastDetail(mFeed, mBroadCastNews, false);
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onFailed(String errorCode) {
                    if (mBroadCastNews == null) {
                        broadcastInfoView.setVisibility(View.GONE);
                    }
                    dismissLoadingDialog();
                    if ("207".equals(errorCode)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_broadcast_is_deleted);
                    }
                }
            }, mBroadcastId, mGroupUri, belong, mBroadCastNews);
        }
        // This runs just after the request is sent, not when it completes, so it uses the
        // broadcast known before this load.
        if (mBroadCastNews != null) {
            mUserId = mBroadCastNews.userid;
        }
    }

    @Override
    protected void onResume() {
        // When the expression panel is open on return, the keyboard is hidden 120 ms later through
        // a Handler on the main thread, instead of at once.
        if ((mExpressionViewPager != null)
                && (mExpressionViewPager.getVisibility() == View.VISIBLE)) { // 表情区显示时隐藏输入法
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSoftKeyBoard(mExpressionViewPager);
                }
            }, 120);
        }
        super.onResume();
    }

    /**
     * Inits the view.
     */
    private void initView() {
        // The title-bar more button stays invisible until switchView(false) shows it after the
        // first draw.
        mTitleRightView.setOnClickListener(this);
        mTitleRightView.setVisibility(View.INVISIBLE);
        mViewIsDelete = findViewById(R.id.beside_activity_detail_delete_view_id);
        mViewResponseDialog = findViewById(R.id.beside_activity_detail_response_dialog_view_id);
        mCommentsListView = (CustomListView) findViewById(R.id.beside_activity_detail_comments_listview_id);
        // Pull-to-refresh is turned off; the list only holds the broadcast header and the
        // comments.
        mCommentsListView.setMode(PullToRefreshBase.Mode.DISABLED);
        getLayoutInflater().inflate(R.layout.beside_view_nocomment_layout, null);
        mResponseEdittext = (EditText) findViewById(R.id.beside_dialog_comment_edittext_id);
        mResponseEdittext.setOnClickListener(this);
        mResponseEdittext.setOnFocusChangeListener(this);
        // A long press closes the expression panel and returns false, so the long click is not
        // consumed and the EditText still handles it as usual.
        mResponseEdittext.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                    mExpressionViewPager.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mResponseImageView = (Button) findViewById(R.id.beside_dialog_comment_imageview_id);
        mResponseImageView.setOnClickListener(this);
        mResponseView = (LinearLayout) mViewResponseDialog
                .findViewById(R.id.response_broadcast_view);
        mExpressionImageView = (ImageView) mViewResponseDialog
                .findViewById(R.id.response_broadcast_add_express_grid_id);
        mExpressionImageView.setOnClickListener(this);

        mExpressionViewPager = (PrinofenExpressionViewPager) mViewResponseDialog
                .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);
        mAtBtn = (ImageView) mViewResponseDialog.findViewById(R.id.response_broadcast_add_at_id);
        mAtBtn.setOnClickListener(this);
        // mBroadCastNews here is at most the intent's copy; updateBroadCastDetail applies the same
        // styling again once data is loaded. anonymous == 1 gives the anonymous background and
        // white icons.
        if (mBroadCastNews != null) {
            if (mBroadCastNews.anonymous == 1) {
                mResponseView.setBackgroundResource(R.color.beside_broadcast_response_view_anonymous_color);
                mExpressionImageView.setImageResource(R.drawable.beside_phiz_icon_white);
                mAtBtn.setImageResource(R.drawable.broadcast_comment_at_drawable_normal_white);
            } else {
                mResponseView.setBackgroundResource(R.color.beside_broadcast_response_view_common_color);
                mExpressionImageView.setImageResource(R.drawable.beside_phiz_icon);
                mAtBtn.setImageResource(R.drawable.broadcast_comment_at_drawable_normal);

            }
        }
        if (mFromPerson) {
            mAtBtn.setVisibility(View.VISIBLE);
        }
        // The broadcast content is a separate inflated layout that becomes the list header, so
        // every header view below is looked up on broadcastInfoView rather than on the activity.
        broadcastInfoView = getLayoutInflater().inflate(
                R.layout.beside_item_besidebroadcast, null);
        mBroadcastDetailInfo = broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_content_view_id);
        mBroadcastDetailInfo.setOnClickListener(this);

        mAnonymousImageView = (ImageView) broadcastInfoView
                .findViewById(R.id.item_broadcast_user_broadcast_anonymous);
        mBroadcastPortrait = (ImageView) broadcastInfoView
                .findViewById(R.id.imageview_userphoto_id);
        mBroadcastName = (TextView) broadcastInfoView.findViewById(R.id.item_broadcast_username_id);
        mTopTipView = (TextView) broadcastInfoView
                .findViewById(R.id.item_besidebroadcast_top_id);
        mBroadcastTime = (TextView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_time_id);

        mShareFeedLayout = (LinearLayout) broadcastInfoView
                .findViewById(R.id.layout_broadcast_sharefeed_layout_id);
        mShareFeedMessage = (TextView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_sharefeed_textview_id);

        mContentImage = (ImageView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_message_image);
        mContentUserName = (TextView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_message_username);
        mBroadcastMessage = (CopyTextView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_message_id);
        mBroadcastMessage.setIsCopyable(this, true, mExpressionViewPager);
        mContentListView = (FriendShipListView) broadcastInfoView
                .findViewById(R.id.listview_broadcast_message_id);

        mBroadcastMarkName = (TextView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_address_id);
        mBroadcastComment = (TextView) broadcastInfoView
                .findViewById(R.id.textview_broadcast_commentsize);
        mBroadcastComment.setOnClickListener(this);
        mBroadcastCommentLL = (LinearLayout) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_comment_LL);
        mBroadcastCommentLL.setOnClickListener(this);
        mVideoLayout = broadcastInfoView.findViewById(R.id.layout_broadcast_video_attachment);
        mVideoImage = (ImageView) broadcastInfoView
                .findViewById(R.id.beside_broadcast_attachment_video_image_id);
        mVideoText = (TextView) broadcastInfoView
                .findViewById(R.id.beside_broadcast_attachment_video_play_id);
        mVideoView = (VideoPlayView) broadcastInfoView
                .findViewById(R.id.beside_broadcast_attachment_video_id);
        mAttachmentViewPagerContainer = broadcastInfoView
                .findViewById(R.id.layout_broadcast_attachment); // 图片

        mAttachmentViewPager = (ViewPager) broadcastInfoView
                .findViewById(R.id.beside_broadcast_attachment_layout_viewpager_id);
        mAttachmentGridView = (GridView) broadcastInfoView
                .findViewById(R.id.beside_broadcast_attachment_layout_gridview_id);
        mAttachmentIndicator = (TextView) broadcastInfoView
                .findViewById(R.id.beside_broadcast_attachment_layout_textview_id);

        mBroadcastMenu = (ImageButton) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_list_menu_id);

        mShareView = (TextView) broadcastInfoView.findViewById(R.id.beside_item_broadcast_share_id);
        mShareViewLL = (LinearLayout) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_share_LL);

        mZanNameList = (TextView) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_zan_name_id);
        mZanBtn = (TextView) broadcastInfoView.findViewById(R.id.beside_item_broadcast_zan_id);
        mZanLL = (LinearLayout) broadcastInfoView.findViewById(R.id.broadcast_item_zan_LL);
        mZanLL.setOnClickListener(this);

        mZanImageBtn = (ImageButton) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_zan_btn);

        mZanBtnLL = (LinearLayout) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_zan_LL);
        // Same id as mBroadcastMenu, so this hides that header button.
        mMenuBtn = (ImageButton) broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_list_menu_id);
        mMenuBtn.setVisibility(View.GONE);
        mLine = broadcastInfoView.findViewById(R.id.beside_item_broadcast_zan_name_line);
        mUnderLayout = broadcastInfoView
                .findViewById(R.id.beside_item_broadcast_zan_name_id_layout);
        mUserRangeImageView = (ImageView) broadcastInfoView
                .findViewById(R.id.imageview_userrange_id);
        mBroadcastShare = broadcastInfoView.findViewById(R.id.layout_broadcast_share);

        mShareImg = (ImageView) broadcastInfoView.findViewById(R.id.send_failed_img);
        mShareExpress = (ImageView) broadcastInfoView.findViewById(R.id.send_failed_img_media);
        mPersonSex = (ImageView) broadcastInfoView
                .findViewById(R.id.broadcast_card_title_image);
        mRegion = (TextView) broadcastInfoView.findViewById(R.id.broadcast_card_title_address);
        mShareContent = (TextView) broadcastInfoView.findViewById(R.id.send_failed_content);
        mShareContent.setVisibility(View.GONE);
        mShareTitle = (TextView) broadcastInfoView.findViewById(R.id.send_title);
        mShareTime = (TextView) broadcastInfoView.findViewById(R.id.broadcast_card_time);
        // The share title may wrap to three lines. The appointment card later switches it to one
        // line with an end ellipsis, and nothing here sets it back.
        mShareTitle.setSingleLine(false);
        mShareTitle.setMaxLines(3);

        mSigninMark = (TextView) broadcastInfoView.findViewById(R.id.beside_item_marks_show_id);

        // The header is added before the adapter is set. The item click handler checks for a null
        // item, which covers rows that are not comments.
        mCommentsListView.addHeaderView(broadcastInfoView);
        // The adapter starts empty and receives the comment list in updateBroadCastDetail. The
        // user id and identity are passed now, so a later identity from getGroupInfo does not
        // reach it.
        mBroadcastCommentAdapter = new BroadcastCommentAdapter(this, new ArrayList<Comment>(),
                mUserId);
        mBroadcastCommentAdapter.setmViewOnClickListener(mViewOnClickListener);
        mBroadcastCommentAdapter.setGroupIdentity(mIndentity);
        mCommentsListView.setAdapter(mBroadcastCommentAdapter);
        mCommentsListView.setmOnScrollChangeStateLinstener(this);
        // Tapping a comment row switches the compose bar to reply to that comment, with a hint
        // that includes the commenter's name.
        mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                replyType = REPLY_TYPE_COMMENT;
                Comment comment = (Comment) (mCommentsListView.getItemAtPosition(position));
                if (comment != null) {
                    try {
                        // The reply works on the clone. If cloning throws, mClickComment keeps
                        // whatever value it had before, possibly another comment.
                        mClickComment = (Comment) comment.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if (mClickComment != null) {
                        mClickCommentAnonymous = mClickComment.anonymous;
                        mResponseBroadOrComment = false;
                        BesideInitUtil.reportWrapper(3270300002L);
                        mStrReply = getString(R.string.comment_operation_reply)
                                + mClickComment.username;
                        mResponseCommentId = mClickComment.id;
                        // Only personal broadcasts keep a per-comment draft record. A missing
                        // record is created with the broadcast's anonymous flag, and any stored
                        // text for this reply is dropped; an existing record supplies the flag
                        // instead.
                        if ((mBroadCastNews.groupuri == null)
                                || mBroadCastNews.groupuri.isEmpty()) {
                            _commentDraft = mCommentHelper
                                    .getCommentDraftOfComment(mClickComment.id);
                            if (_commentDraft == null) {// 默认为当前广播的匿名状态
                                mClickComment.anonymous = mBroadCastNews.anonymous;
                                _commentDraft = new Comment();
                                _commentDraft.anonymous = mBroadCastNews.anonymous;
                                mCommentHelper.saveCommentDraftOfComment(
                                        mResponseCommentId, _commentDraft);
                                BesideInitUtil.getBesideInitUtilInstance()
                                        .removeOneCommentDraft(mBroadcastId, mResponseCommentId);
                            } else {
                                mClickComment.anonymous = _commentDraft.anonymous;
                            }
                            // An anonymous (1) record turns the hint into "匿名" + the reply text +
                            // ", 昵称随机", for example "匿名" + reply text + name X + ", 昵称随机".
                            if ((_commentDraft.anonymous != 0)
                                    && (_commentDraft.anonymous == 1)) {
                                mStrReply = "匿名" + mStrReply + ", 昵称随机";
                            }
                        }
                        // Puts the hint and any text draft saved under this broadcast id and
                        // comment id into the field, and toggles the keyboard.
                        setEditTextAndSoftKeyboard(
                                mStrReply,
                                BesideInitUtil.getBesideInitUtilInstance().getCommentDraft(
                                        mBroadcastId, mResponseCommentId));
                        BesideInitUtil.reportWrapper(160300007);
                    }

                }
            }

        });

        mResponseEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                if (mClickComment != null) {
                    content = content.replaceFirst(
                            Pattern.quote(getString(R.string.comment_operation_reply)
                                    + mClickComment.username + " "), "");
                }
                // The length checks use the whole current text of the field, counted in
                // characters.
                String strComment = mResponseEdittext.getText().toString();
                mInputCount = strComment.length();
                if ((mBroadCastNews != null) && (mInputCount == 0)) {
                    if ((mBroadCastNews.groupuri != null)
                            && !TextUtils.isEmpty(mBroadCastNews.groupuri)) {
                        mResponseImageView.setVisibility(View.VISIBLE);
                    } else {
                        mResponseImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mResponseImageView.setVisibility(View.VISIBLE);
                }
                // Over 400 characters the text is cut. If the last accepted text was exactly 400
                // long it is restored; otherwise the first 400 characters of the new text are kept
                // and remembered. Example: pasting 10 characters into 395 gives 405, tempContent
                // is 395 long, so the first 400 of the new text stay.
                if (mInputCount > 400) {
                    String str = strComment.substring(0, 400);
                    if (tempContent.length() == 400) {
                        str = tempContent;
                    } else {
                        tempContent = str;
                    }
                    SpannableString spanStr = new SpannableString(str);
                    // Smiley spans are added again to the cut text through EmotionParserV5 before
                    // it replaces the field content.
                    EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(
                            spanStr, mResponseEdittext, 2);
                    // setText calls this watcher again with exactly 400 characters, which lands in
                    // the last branch and only moves the cursor to the end.
                    mResponseEdittext.setText(spanStr);
                    mResponseEdittext.setSelection(400);
                    ToastUtils.showShortToast(BroadcastDetailActivity.this,
                            R.string.toast_input_word_number_outof_limit);
                } else if (mInputCount < 400) {
                    // Below the limit, every change is remembered as the last accepted text, so it
                    // can be restored when the next edit goes past 400.
                    tempContent = strComment;
                } else {
                    mResponseEdittext.setSelection(400);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the trimmed text as the text draft. The key is comment id 0 while
                // commenting on the broadcast and mResponseCommentId while replying. Empty or
                // blank text removes that draft instead of storing it.
                String string = s.toString().trim();
                if (mResponseBroadOrComment) {
                    if (TextUtils.isEmpty(string)) {
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(
                                mBroadcastId, 0);
                    } else {
                        BesideInitUtil.getBesideInitUtilInstance().setCommentDraft(mBroadcastId, 0,
                                s.toString().trim());
                    }

                } else {
                    if (TextUtils.isEmpty(string)) {
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(
                                mBroadcastId, mResponseCommentId);
                    } else {
                        BesideInitUtil.getBesideInitUtilInstance().setCommentDraft(mBroadcastId,
                                mResponseCommentId, s.toString().trim());
                    }
                }

            }
        });

    }

    /**
     * Update broad cast detail.
     * 
     * @param feed the feed 所有的数据
     * @param broadCastNews the broadcast news 动态的数据
     * @param showLoading the show loading
     */
    private void updateBroadCastDetail(Feed feed, final BroadCastNews broadCastNews, boolean showLoading) {
        // Only when mProgressUpdate is true does the caller's showLoading reach setViewAttachment.
        if (!mProgressUpdate) {
            showLoading = false;
        }
        // Focus goes back to the compose field only when mIsShowInputMethod is set.
        if (mIsShowInputMethod) {
            mResponseEdittext.requestFocus();
        }
        // Every redraw sets replyType back to commenting on the broadcast; mResponseBroadOrComment
        // is not changed here.
        replyType = REPLY_TYPE_BROADCASTNEWS;
        if ((broadCastNews.groupuri != null) && !(broadCastNews.groupuri.isEmpty())) {
            mResponseImageView.setVisibility(View.VISIBLE);
        } else {
            mResponseImageView.setVisibility(View.VISIBLE);
            // For personal broadcasts the hint follows the stored anonymous choice. Without a
            // stored record, one is created from the broadcast's flag and the text draft under key
            // 0 is removed.
            Comment _commentDraft = mCommentHelper
                    .getCommentDraftOfBroadCastNews(broadCastNews.broadid);
            if (_commentDraft == null) {
                if (broadCastNews.anonymous == 1) {
                    mResponseEdittext.setHint(R.string.button_text_anonymous_comment);
                } else {
                    mResponseEdittext.setHint(R.string.button_text_not_anonymous_comment);
                }
                BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(
                        broadCastNews.broadid, 0);
                mBroadCastNewsComment = new Comment();
                mBroadCastNewsComment.anonymous = mBroadCastNews.anonymous;
                mCommentHelper.saveCommentDraftOfBroadCastNews(broadCastNews.broadid,
                        mBroadCastNewsComment);
            } else {
                if (_commentDraft.anonymous == 1) {
                    mResponseEdittext.setHint(R.string.button_text_anonymous_comment);
                } else {
                    mResponseEdittext.setHint(R.string.button_text_not_anonymous_comment);
                }

            }
        }
        // The compose bar styling follows the broadcast's anonymous flag every time, because the
        // broadcast may have changed since initView.
        if (mBroadCastNews.anonymous == 1) {
            mResponseView.setBackgroundResource(R.color.beside_broadcast_response_view_anonymous_color);
            mExpressionImageView.setImageResource(R.drawable.beside_phiz_icon_white);
            mAtBtn.setImageResource(R.drawable.broadcast_comment_at_drawable_normal_white);
        } else {
            mResponseView.setBackgroundResource(R.color.beside_broadcast_response_view_common_color);
            mExpressionImageView.setImageResource(R.drawable.beside_phiz_icon);
            mAtBtn.setImageResource(R.drawable.broadcast_comment_at_drawable_normal);

        }
        // A place tag appears for broadcast types 1 and 2 with a marker name. The broadcast is
        // stored as the tag so the click handler can build the Marker.
        if ((mBroadCastNews.broadcasttype == 1 || mBroadCastNews.broadcasttype == 2)
                && ((mBroadCastNews.markername != null) && !(mBroadCastNews.markername.isEmpty()))) {
            mSigninMark.setVisibility(View.VISIBLE);
            mSigninMark.setOnClickListener(this);
            mSigninMark.setTag(mBroadCastNews);
            mSigninMark.setText(mBroadCastNews.markername);
        } else {
            mSigninMark.setVisibility(View.GONE);
        }
        DisplayImageOptions opt = mImageFetcher
                .getRoundedOptions(R.drawable.beside_contact_default);
        mImageFetcher.loadImage(broadCastNews.portraituri, mBroadcastPortrait, opt, null);
        mBroadcastPortrait.setOnClickListener(this);
        // The user id tag is read back in onClick through toString and Long.valueOf to open the
        // profile.
        mBroadcastPortrait.setTag(broadCastNews.userid);

        mBroadcastName.setOnClickListener(this);
        mBroadcastName.setTag(broadCastNews.userid);
        mBroadcastName.setText(broadCastNews.username);
        mBroadcastTime.setText(UIUtils.getTimeAgo(broadCastNews.time, this));
        // The top marker is updated only for identity 1 or 2; for other identities mTopTipView
        // keeps its previous state.
        if ((mIndentity == 1) || (mIndentity == 2)) {
            updateTopView(broadCastNews);
        }
        // Range icon: bdrange "1" shows the friends icon, "2" the self icon, and any other value
        // except "0" the group icon. The address label gets a different maximum width depending on
        // whether the icon is shown.
        if ((broadCastNews.userid == Account.getUserId()) && (TextUtils.isEmpty(broadCastNews.groupuri))
                && !("0".equals(broadCastNews.bdrange))) {
            mUserRangeImageView.setVisibility(View.VISIBLE);
            if ("1".equals(broadCastNews.bdrange)) {
                mUserRangeImageView.setImageResource(R.drawable.beside_broadcast_whosee_friend);
            } else if ("2".equals(broadCastNews.bdrange)) {
                mUserRangeImageView.setImageResource(R.drawable.beside_broadcast_whosee_me);
            } else {
                mUserRangeImageView.setImageResource(R.drawable.beside_broadcast_whosee_group);
            }
            mBroadcastMarkName.setMaxWidth(getResources().getDimensionPixelSize(
                    R.dimen.beside_address_max_width));
        } else {
            mUserRangeImageView.setVisibility(View.GONE);
            mBroadcastMarkName.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.beside_address_max_gone_width));
        }
        setViewShareContent(broadCastNews);
        // A personal broadcast can be shared only when bdrange is "0"; a group broadcast always
        // can. Sharing opens PersonBroadcastItemShareControl, otherwise a toast refuses.
        View.OnClickListener shareClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean share = false;
                if (mFromPerson) {
                    share = "0".equals(broadCastNews.bdrange);
                } else {
                    share = true;
                }
                if (share) {
                    BesideInitUtil.reportWrapper(160200022);
                    PersonBroadcastItemShareControl dialog = new PersonBroadcastItemShareControl(
                            mContext, broadCastNews, true, mFromPerson, 0, mBroadcastManager);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    ToastUtils.showShortToast(mContext, getString(R.string.broadcast_not_share));
                }
            }
        };
        mShareView.setOnClickListener(shareClickListener);
        mShareViewLL.setOnClickListener(shareClickListener);
        // When the praise list is empty but its JSON form exists, the parsed list is stored back
        // on the broadcast, so later redraws use it without parsing again.
        if ((broadCastNews.praises.size() <= 0) && (!TextUtils.isEmpty(broadCastNews.json_praises))) {
            broadCastNews.praises = BesideUtils.jsonToPraisesData(broadCastNews.json_praises);
        }
        if (broadCastNews.praises.size() > 0) {
            mZanLL.setVisibility(View.VISIBLE);
            String praisesList2String = BesideUtils.buildPraisesList2String(broadCastNews.praises,
                    broadCastNews.praises.size());
            mZanNameList.setText(praisesList2String, TextView.BufferType.SPANNABLE);
            mZanNameList.setTag(feed);
            AttarchmentManager.setEachWordClick(mZanNameList, mContext, true, mFromPerson);
            mZanNameList.setMovementMethod(LinkMovementMethod.getInstance());

            // With comments below the praises a separator line is shown; without comments, the
            // under layout takes its place.
            if ((broadCastNews.commentlist != null) && (broadCastNews.commentlist.size() > 0)) {
                mUnderLayout.setVisibility(View.GONE);
                mLine.setVisibility(View.VISIBLE);
            } else {
                mLine.setVisibility(View.GONE);
                mUnderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mZanLL.setVisibility(View.GONE);
        }
        mBroadcastMenu.setOnClickListener(this);
        mBroadcastMenu.setTag(broadCastNews);
        // ispraise 1 selects the pressed icon and the label "已赞"; any other value gives the plain
        // icon and "赞".
        mZanImageBtn
                .setImageResource((broadCastNews.ispraise == 1) ? R.drawable.beside_p_side_tool_praise_icon_press
                        : R.drawable.beside_p_side_tool_praise_icon);
        mZanBtn.setText((broadCastNews.ispraise == 1) ? "已赞" : "赞");
        mZanImageBtn.setOnClickListener(this);
        mZanBtnLL.setOnClickListener(this);
        mZanBtn.setOnClickListener(this);
        mZanImageBtn.setTag(broadCastNews);
        mZanBtnLL.setTag(broadCastNews);
        mZanBtn.setTag(broadCastNews);
        // A personal broadcast with a marker shows "在" + place name and is clickable. A group
        // broadcast shows "来自" + group name, or "来自" + the first card's source when the group name
        // is null. A personal broadcast without a marker hides the label.
        if (mFromPerson && broadCastNews.markerid > 0) {
            mBroadcastMarkName.setText("在" + broadCastNews.markername);
            mBroadcastMarkName.setVisibility(View.VISIBLE);
            mBroadcastMarkName.setOnClickListener(this);
            mBroadcastMarkName.setTag(broadCastNews);
        } else {
            if (!mFromPerson) {
                if (broadCastNews.groupname != null) {
                    mBroadcastMarkName
                            .setText("" + (broadCastNews.groupname == null ? "" : "来自"
                                    + broadCastNews.groupname));
                    mBroadcastMarkName.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(broadCastNews.groupname)
                            && !broadCastNews.cards.isEmpty() && (broadCastNews.cards.size() > 0)) {
                        mBroadcastMarkName
                                .setText("" + (broadCastNews.cards.get(0).source == null ? ""
                                        : "来自" + broadCastNews.cards.get(0).source));
                        mBroadcastMarkName.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mBroadcastMarkName.setVisibility(View.GONE);
            }
        }
        // 设置内容
        if ((broadCastNews.cards == null) || broadCastNews.cards.isEmpty()) {
            setViewContent(broadCastNews); // 纯文本的话
            setViewAttachment(broadCastNews, showLoading);
            setVideoAttachment(broadCastNews);
            setImageAttachment(broadCastNews);
            setViewCard(broadCastNews);
        } else {
            setCards(broadCastNews, feed);
            setViewAttachment(broadCastNews, showLoading);
            setVideoAttachment(broadCastNews);
            setImageAttachment(broadCastNews);
        }
        mCommentsCount = broadCastNews.commentlist.size();
        // The adapter gets the broadcast's own comment list, and mCommentsCount records its size.
        mBroadcastCommentAdapter.setListAndRefresh(broadCastNews.commentlist);

        // switchView(false) shows the list, the compose bar and the title more button, and hides
        // the deleted placeholder.
        switchView(false); // 是否显示有内容状态
        // Restores the text draft for key 0. Each picked friend becomes an AtModel with "@" put
        // before both the name and the uid, and these go to AtUtils.replaceName together with the
        // draft.
        String strdraft = BesideInitUtil.getBesideInitUtilInstance().getCommentDraft(mBroadcastId,
                0);
        if (!TextUtils.isEmpty(strdraft)) {
            ArrayList<AtModel> atList = new ArrayList<AtModel>();
            for (int i = 0; i < mCommentAtMapList.size(); i++) {
                AtModel atModel = new AtModel();
                atModel.nickname = "@" + mCommentAtMapList.get(i).get("name");
                atModel.userid = "@" + mCommentAtMapList.get(i).get("uid");
                atList.add(atModel);
            }
            String str = AtUtils.replaceName(strdraft, atList);
            SpannableString spanStr = new SpannableString(str);
            EmotionParserV5.getInstance(this.getApplicationContext()).addSmiley(spanStr,
                    mResponseEdittext, 2);
            mResponseEdittext.setText(spanStr);
        } else {
            mResponseEdittext.setText("");
        }

        // The cursor moves to the end of whatever text was restored.
        mResponseEdittext.setSelection(mResponseEdittext.getText().length());
        if ((mBroadCastNews.anonymous == 1) && mBroadCastNews.username.equals(Account.getUserName())) {
            mAnonymousImageView.setVisibility(View.VISIBLE);
        } else {
            mAnonymousImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the first share card by type group: 16–22 show personal-page items through a list,
     * 8–15 except 10 show the same list with plain text, 7 the user card, 23–24 the signin card
     * and 25 the appointment video. Any other type falls back to setViewContent and setViewCard.
     */
    public void setCards(BroadCastNews broadCastNews, final Feed feed) {
        if ((broadCastNews.cards != null) && (broadCastNews.cards.size() > 0)) {
            final ShareCards cards = broadCastNews.cards.get(0);
            if ((cards.type == 16) || (cards.type == 17) || (cards.type == 18) || (cards.type == 19)
                    || (cards.type == 20) || (cards.type == 21) || (cards.type == 22)) {
                // For 20–22 the name prefix, ending in ":", goes in its own view and the card text
                // in the message view. For 16–19 the prefix and the text form one spannable in the
                // message view.
                if ((cards.type == 20) || (cards.type == 21) || (cards.type == 22)) {
                    mContentUserName.setVisibility(View.VISIBLE);
                    Spannable personalSpannable = BroadcastAssist
                            .getAssist()
                            .personalBroadcastTextViewSpannable(
                                    BroadcastDetailActivity.this,
                                    broadCastNews,
                                    feed,
                                    (":"));
                    mContentUserName.setMovementMethod(TextViewMovementMethod.getInstance());
                    mContentUserName.setText(personalSpannable);
                    mBroadcastMessage.setText(cards.content);
                } else {
                    Spannable personalSpannable = BroadcastAssist.getAssist()
                            .personalBroadcastTextViewSpannable(
                                    BroadcastDetailActivity.this,
                                    broadCastNews,
                                    feed,
                                    (":" + cards.content));
                    mBroadcastMessage.setMovementMethod(TextViewMovementMethod.getInstance());
                    mBroadcastMessage.setText(personalSpannable);
                }
                // 22 and 20 share one impression icon and 21 uses another; 16–19 hide the image.
                if (cards.type == 22) {
                    mContentImage.setVisibility(View.VISIBLE);
                    mContentImage.setImageResource(R.drawable.beside_personal_broadcast_agreed_impression);
                } else if (cards.type == 21) {
                    mContentImage.setVisibility(View.VISIBLE);
                    mContentImage.setImageResource(R.drawable.beside_personal_broadcast_add_impression);
                } else if (cards.type == 20) {
                    mContentImage.setVisibility(View.VISIBLE);
                    mContentImage.setImageResource(R.drawable.beside_personal_broadcast_agreed_impression);
                } else {
                    mContentImage.setVisibility(View.GONE);
                }
                PersonalPageBroadcastAdapter adapter = new PersonalPageBroadcastAdapter(
                        BroadcastDetailActivity.this, cards, feed, true);
                mContentListView.setVisibility(View.VISIBLE);
                mBroadcastShare.setVisibility(View.GONE);
                mContentListView.setAdapter(adapter);
            } else if ((cards.type == 8) || (cards.type == 9) || (cards.type == 11) || (cards.type == 12)
                    || (cards.type == 13) || (cards.type == 14) || (cards.type == 15)) {
                // Same icon mapping as above, shifted: 15 and 13 share one icon, 14 uses the
                // other, and the rest hide it.
                if (cards.type == 15) {
                    mContentImage.setVisibility(View.VISIBLE);
                    mContentImage.setImageResource(R.drawable.beside_personal_broadcast_agreed_impression);
                } else if (cards.type == 14) {
                    mContentImage.setVisibility(View.VISIBLE);
                    mContentImage.setImageResource(R.drawable.beside_personal_broadcast_add_impression);
                } else if (cards.type == 13) {
                    mContentImage.setVisibility(View.VISIBLE);
                    mContentImage.setImageResource(R.drawable.beside_personal_broadcast_agreed_impression);
                } else {
                    mContentImage.setVisibility(View.GONE);
                }
                mContentUserName.setVisibility(View.GONE);
                mBroadcastMessage.setText(cards.content);
                PersonalPageBroadcastAdapter adapter = new PersonalPageBroadcastAdapter(
                        BroadcastDetailActivity.this, cards, feed, true);
                mContentListView.setVisibility(View.VISIBLE);
                mBroadcastShare.setVisibility(View.GONE);
                mContentListView.setAdapter(adapter);
            } else if (cards.type == 7) {
                // 用户名片
                mPersonSex.setVisibility(View.VISIBLE);
                mRegion.setVisibility(View.VISIBLE);
                mShareTitle.setVisibility(View.VISIBLE);
                mShareContent.setVisibility(View.VISIBLE);
                mShareImg.setVisibility(View.VISIBLE);
                mBroadcastShare.setVisibility(View.VISIBLE);
                mBroadcastShare.setTag(broadCastNews.cards.get(0));
                mShareContent.setMaxLines(1);
                mBroadcastShare.setOnClickListener(this);
                // The broadcast's own text is shown above the user card only when it is non-empty.
                if (broadCastNews.content != null && !broadCastNews.content.isEmpty()) {
                    mBroadcastMessage.setVisibility(View.VISIBLE);
                    mBroadcastMessage.setText(broadCastNews.content);
                } else {
                    mBroadcastMessage.setVisibility(View.GONE);
                }
                if (cards.userpage != null) {
                    // The sex field is compared with "女" and "男"; any other value gives the
                    // unknown-sex icon.
                    if (cards.userpage.sex.equals("女")) {
                        mPersonSex.setImageResource(R.drawable.beside_person_sex_female);
                    } else if (cards.userpage.sex.equals("男")) {
                        mPersonSex.setImageResource(R.drawable.beside_person_sex_male);
                    } else {
                        mPersonSex.setImageResource(R.drawable.beside_person_sex_unknown);
                    }
                    DisplayImageOptions opt = mImageFetcher
                            .getRoundedOptions(R.drawable.beside_contact_default);
                    mImageFetcher.loadImage(cards.userpage.portraituri, mShareImg, opt, null);
                    mRegion.setText(cards.userpage.userregion);
                    mShareTitle.setText(cards.userpage.nickname);
                    mShareContent.setText(cards.userpage.mood);
                    mRegion.setTextColor(Color.parseColor("#939393"));
                    mShareContent.setTextColor(Color.parseColor("#939393"));
                }
            } else if ((cards.type == 23) || (cards.type == 24)) {
                // 签到
                mBroadcastShare.setBackgroundResource(R.drawable.beside_signmark_bg);
                mShareImg.setVisibility(View.VISIBLE);
                mShareTitle.setVisibility(View.VISIBLE);
                mShareContent.setVisibility(View.VISIBLE);
                mShareExpress.setVisibility(View.VISIBLE);
                mBroadcastShare.setVisibility(View.VISIBLE);
                mBroadcastShare.setTag(broadCastNews.cards.get(0));
                mBroadcastShare.setOnClickListener(this);
                mBroadcastMessage.setVisibility(View.GONE);
                if (cards.type == 24) {
                    mBroadcastMessage.setVisibility(View.VISIBLE);
                    if (broadCastNews.content != null && !broadCastNews.content.isEmpty()) {
                        Spannable span = BroadcastAssist.getAssist()
                                .getRichTextViewSpannable(
                                        BroadcastDetailActivity.this,
                                        mFromPerson, mGroupUri, mBroadcastMessage, broadCastNews, mFeed);
                        mBroadcastMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        mBroadcastMessage.setText(span);
                    } else {
                        mBroadcastMessage.setText("分享动态");
                    }
                } else {
                    mBroadcastMessage.setVisibility(View.GONE);
                }
                DisplayImageOptions opt = mImageFetcher
                        .getRoundedOptions(R.drawable.beside_broadcast_signin_exp_bg);
                mImageFetcher.loadImage("", mShareImg, opt, null);
                if (cards.signin != null) {
                    mImageFetcher.loadImage(cards.signin.expressionuri, mShareExpress,
                            R.drawable.beside_help_item_image_background);
                    mShareTitle.setText(cards.signin.expressionName);
                    mShareContent.setMaxLines(2);
                    mShareContent.setText(cards.signin.expressiondesc);
                    mShareTitle.setTextColor(Color.parseColor("#333333"));
                    // Sizes are set in pixels taken directly from the dimension resources, so they
                    // are not scaled a second time.
                    mShareTitle.setTextSize(
                            android.util.TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(
                                    R.dimen.broadcast_signin_title_size));
                    mShareTitle.setTypeface(null, Typeface.BOLD);
                    mShareContent.setTextColor(Color.parseColor("#4b4b4b"));
                    mShareContent
                            .setTextSize(
                                    android.util.TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimensionPixelSize(
                                            R.dimen.broadcast_signin_content_size));
                }
                // The padding is a fixed 20 px on each side, not a dimension resource like the one
                // the appointment card uses.
                mBroadcastShare.setPadding(20, 20, 20, 20);
            } else if (cards.type == 25) {
                // 约会视频
                mBroadcastShare.setBackgroundResource(R.drawable.beside_dynamic_bg);
                mShareImg.setVisibility(View.VISIBLE);
                mShareTitle.setVisibility(View.VISIBLE);
                mShareContent.setVisibility(View.VISIBLE);
                mShareExpress.setVisibility(View.VISIBLE);
                mShareTime.setVisibility(View.VISIBLE);
                mBroadcastShare.setVisibility(View.VISIBLE);
                mBroadcastShare.setTag(broadCastNews.cards.get(0));
                mBroadcastShare.setOnClickListener(this);
                if (broadCastNews.content != null && !broadCastNews.content.isEmpty()) {
                    mBroadcastMessage.setVisibility(View.VISIBLE);
                    mBroadcastMessage.setText(broadCastNews.content);
                } else {
                    mBroadcastMessage.setVisibility(View.GONE);
                }
                if (cards.appointment != null) {
                    // Only the first appointment video is used, for its medium thumbnail; without
                    // videos the thumbnail is left unchanged.
                    if (cards.appointment.videos != null && cards.appointment.videos.length > 0) {
                        mImageFetcher.loadImage(cards.appointment.videos[0].thumburi_m, mShareImg,
                                R.drawable.beside_help_item_image_background);
                    }
                    String title = "附近的人 — " + cards.appointment.username + "的约会视频";
                    mShareTitle.setText(title);
                    String themeName = "";
                    // Theme values 0–5 map to fixed labels; any other value leaves the theme text
                    // empty.
                    switch (cards.appointment.theme) {
                    case 0:
                        themeName = "吃饭";
                        break;
                    case 1:
                        themeName = "看电影";
                        break;
                    case 2:
                        themeName = "唱 K";
                        break;
                    case 3:
                        themeName = "运动";
                        break;
                    case 4:
                        themeName = "购物";
                        break;
                    case 5:
                        themeName = "旅游";
                        break;
                    default:
                        break;
                    }
                    mShareContent.setText(themeName);
                    // Date "0" shows "不限时间". Any other value is parsed with Integer.parseInt and
                    // formatted by UIUtils.getDate; a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    if (cards.appointment.date.equals("0")) {
                        mShareTime.setText("不限时间");
                    } else {
                        mShareTime.setText(UIUtils.getDate(Integer.parseInt(cards.appointment.date), this));
                    }
                    mShareTitle.setSingleLine();
                    mShareTitle.setEllipsize(TextUtils.TruncateAt.END);
                    mShareTitle.setTextColor(Color.parseColor("#333333"));
                    mShareTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                            this.getResources().getDimensionPixelSize(R.dimen.broadcast_date_title_size));
                    mShareContent.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                            this.getResources().getDimensionPixelSize(R.dimen.broadcast_date_title_size));
                    mShareContent.setTextColor(Color.parseColor("#333333"));
                    mShareTime.setTextColor(Color.parseColor("#888888"));
                    final int diu = this.getResources().getDimensionPixelSize(R.dimen.broadcast_card_padding);
                    mBroadcastShare.setPadding(diu, diu, diu, diu);
                }
            } else {
                setViewContent(broadCastNews);
                setViewCard(broadCastNews);
            }
        }

    }

    /**
     * Sets the view share content.
     * 
     * @param broadcastNews the new view share content
     */
    private void setViewShareContent(BroadCastNews broadcastNews) {
        // The forwarded-feed strip is hidden on every redraw. It shows for card types 1 and 16–22,
        // with the broadcast's rich text, or "分享动态" when the broadcast has no content.
        mShareFeedLayout.setVisibility(View.GONE);
        if (broadcastNews.cards.size() > 0) {
            ShareCards shareCard = broadcastNews.cards.get(0);

            if ((shareCard.type == 1)
                    || (shareCard.type == 16)
                    || (shareCard.type == 17)
                    || (shareCard.type == 18)
                    || (shareCard.type == 19)
                    || (shareCard.type == 20)
                    || (shareCard.type == 21)
                    || (shareCard.type == 22)) {
                mShareFeedLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(broadcastNews.content)) {
                    mShareFeedMessage.setText("分享动态");
                } else {
                    Spannable span = BroadcastAssist.getAssist()
                            .getRichTextViewSpannable(this, mFromPerson, mGroupUri,
                                    mShareFeedMessage, broadcastNews, mFeed);
                    mShareFeedMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    mShareFeedMessage.setText(span);
                }
            }
        }
    }

    /**
     * Sets the content text view
     *
     * @param broadcastNews
     *            the new view content
     */
    private void setViewContent(BroadCastNews broadcastNews) {
        // A broadcast with its own content always shows rich text. With no content, only a first
        // card of type 1 gets rich text, built from the whole broadcast; otherwise the message
        // view is hidden.
        if (TextUtils.isEmpty(broadcastNews.content)) {
            if (broadcastNews.cards.size() > 0) {
                if (broadcastNews.cards.get(0).type == 1) {
                    mBroadcastMessage.setVisibility(View.VISIBLE);
                    Spannable span = BroadcastAssist.getAssist()
                            .getRichTextViewSpannable(this, mFromPerson, mGroupUri,
                            		mBroadcastMessage, broadcastNews,mFeed);
                    mBroadcastMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    mBroadcastMessage.setText(span);
                } else {
                	mBroadcastMessage.setVisibility(View.GONE);
                }
            }else{
            	mBroadcastMessage.setVisibility(View.GONE);
            }
        } else {
        	mBroadcastMessage.setVisibility(View.VISIBLE);
            Spannable span = BroadcastAssist.getAssist()
                    .getRichTextViewSpannable(this, mFromPerson, mGroupUri,
                    		mBroadcastMessage, broadcastNews,mFeed);
            mBroadcastMessage.setMovementMethod(LinkMovementMethod.getInstance());
            mBroadcastMessage.setText(span);
        }
    }

    /** 设置音频附件. */
    private void setViewAttachment(BroadCastNews broadcastNews, boolean updateAll) {
        // Voice attachments come from the first card's sourcedata when that card is type 1 (a null
        // sourcedata gives none), and otherwise from the broadcast itself. The shared list is
        // rebuilt from empty on each call.
        if ((null != mAllattachments) && !(mAllattachments.isEmpty())) {
            mAllattachments.clear();
        }
        boolean isPerson = false;
        ShareCards shareCard= null;
        if (broadcastNews.cards.size() > 0) {
            shareCard = broadcastNews.cards.get(0);
            isPerson = (shareCard.type == 1);
        }
        List<Attachment> attachmentList = (isPerson ? (shareCard.sourcedata != null ? shareCard.sourcedata.voices : null) : broadcastNews.voices);
        if ((null != attachmentList) && !(attachmentList.isEmpty())) {
            mAllattachments.addAll(attachmentList);
        }
        // The voice list then goes to the pager, which hides the whole attachment container when
        // the list is empty.
        showImageListByImageNumber(mAllattachments, updateAll);
    }

    private void setImageAttachment(BroadCastNews broadcastNews) {
        // Images use the same source rule as voices: a type 1 first card uses its sourcedata,
        // anything else uses the broadcast's images. A fresh list is built on each call.
        List<Attachment> mImageattachmentList = new ArrayList<Attachment>();
        boolean isPerson = false;
        ShareCards shareCard= null;
        if (broadcastNews.cards.size() > 0) {
            shareCard = broadcastNews.cards.get(0);
            isPerson = (shareCard.type == 1);
        }
        List<Attachment> attachmentList = isPerson ? (shareCard.sourcedata != null? shareCard.sourcedata.images : null)
                : broadcastNews.images;
        if ((null != attachmentList) && !(attachmentList.isEmpty())) {
            mImageattachmentList.addAll(attachmentList);
        }
        // With images, the container is shown and the pager hidden, leaving the grid. Without
        // images, the container keeps the state set by the voice pager.
        if ((null != mImageattachmentList) && !(mImageattachmentList.isEmpty())) {
            mAttachmentViewPagerContainer.setVisibility(View.VISIBLE);
            mAttachmentViewPager.setVisibility(View.GONE);
        }
        // Column count: one image gives 1, two or four give 2, every other count gives 3. Example:
        // 5 images give 3 columns, and an empty list also gives 3.
        final int numcolumns;
        if (mImageattachmentList.size() == 1) {
            numcolumns = 1;
        } else if (mImageattachmentList.size() == 2 || mImageattachmentList.size() == 4) {
            numcolumns = 2;
        } else {
            numcolumns = 3;
        }
        mAttachmentGridView.setNumColumns(numcolumns);
        BroadcastImageAdapter adapter = new BroadcastImageAdapter(mContext,mImageattachmentList,numcolumns);
        mAttachmentGridView.setAdapter(adapter);
    }

    private void setVideoAttachment(BroadCastNews broadcastNews) {
        List<Attachment> videoattachmentList = new ArrayList<Attachment>();
        boolean isPerson = false;
        ShareCards shareCard= null;
        if (broadcastNews.cards.size() > 0) {
            shareCard = broadcastNews.cards.get(0);
            isPerson = (shareCard.type == 1);
        }
        List<Attachment> list = isPerson ? (shareCard.sourcedata!= null?shareCard.sourcedata.videos: null)
                : broadcastNews.videos;
        if ((null != list) && !(list.isEmpty())) {
            videoattachmentList.addAll(list);
        }
        // Only the first video is previewed. The thumbnail is a local thumb for type 2
        // attachments, wrapped as a file uri, then thumburi_m, then thumburi_s.
        if ((null != videoattachmentList) && (videoattachmentList.size() > 0)) {
            Attachment attachment = videoattachmentList.get(0);
            String localUri = "";
            if ((attachment.type == 2)
                    && !(TextUtils.isEmpty(attachment.localThumbUri))) {
                localUri = ImageDownloader.Scheme.FILE.wrap(attachment.localThumbUri);
            }
            String uri = TextUtils.isEmpty(localUri) ? (TextUtils.isEmpty(attachment.thumburi_m) ? attachment.thumburi_s
                    : attachment.thumburi_m)
                    : localUri;
            ImageFetcher.getFetcherInstance(this).loadImage(uri, mVideoImage,
                    R.drawable.beside_adapter_attachment_video_default_bg);
            mVideoImage.setOnClickListener(this);
            mVideoView.setOnClickListener(this);
            mVideoText.setOnClickListener(this);
            mVideoLayout.setVisibility(View.VISIBLE);
        } else {
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    private void setViewCard(BroadCastNews broadcastNews) {
        // A type 1 first card hides the share card, because setViewShareContent shows it as a
        // forwarded feed. Other cards show a thumbnail and text by attachmenttype: 2 video, 3
        // audio, anything else the picture default. The card's own content replaces the default
        // text when present.
        if (broadcastNews.cards.size() > 0) {
            if (broadcastNews.cards.get(0).type != 1) {
            	mBroadcastShare.setVisibility(View.VISIBLE);
            } else {
            	mBroadcastShare.setVisibility(View.GONE);
                return;
            }

            mBroadcastShare.setTag(broadcastNews.cards.get(0));
            mBroadcastShare.setOnClickListener(this);
            if ((broadcastNews.cards.get(0).attachmenttype) == 2) {
            	mShareImg.setVisibility(View.VISIBLE);
                mImageFetcher.loadImage(broadcastNews.cards.get(0).thumburi, mShareImg,
                        R.drawable.beside_ic_media_play);
                String shareVideo = getString(R.string.broadcast_share_video_text);
                shareVideo = TextUtils.isEmpty(broadcastNews.cards.get(0).content) ? shareVideo
                        : broadcastNews.cards.get(0).content;
                Spannable spanstr = BesideUtils.changePrinofenExpression(this, shareVideo,
                		mShareContent);
                mShareContent.setText(spanstr);

            } else if ((broadcastNews.cards.get(0).attachmenttype) == 3) {
            	mShareImg.setVisibility(View.VISIBLE);
                mImageFetcher.loadImage(broadcastNews.cards.get(0).thumburi, mShareImg,
                        R.drawable.beside_ic_audio_play);
                String shareAudio = getString(R.string.broadcast_share_audio_text);
                shareAudio = TextUtils.isEmpty(broadcastNews.cards.get(0).content) ? shareAudio
                        : broadcastNews.cards.get(0).content;
                Spannable spanstr = BesideUtils.changePrinofenExpression(this, shareAudio,
                        mShareContent);
                mShareContent.setText(spanstr);

            } else {
            	mShareImg.setVisibility(View.VISIBLE);
                // Type 10 uses the medium thumbnail of the first help image, or the default help
                // logo. A type 10 card without help data leaves mShareImg unchanged.
                if (broadcastNews.cards.get(0).type == 10) {
                    if (broadcastNews.cards.get(0).help != null) {

                        if ((broadcastNews.cards.get(0).help.images != null)
                                && !(broadcastNews.cards.get(0).help.images.isEmpty())) {
                            mImageFetcher.loadImage(
                                    broadcastNews.cards.get(0).help.images.get(0).thumburi_m,
                                    mShareImg, R.drawable.beside_help_default_logo);
                        } else {
                        	mShareImg.setImageResource(R.drawable.beside_help_default_logo);
                        }
                    }
                } else {
                    mImageFetcher.loadImage(broadcastNews.cards.get(0).thumburi, mShareImg,
                            R.drawable.beside_default_logo);
                }
                String sharePic = getString(R.string.broadcast_share_pic_text);
                sharePic = TextUtils.isEmpty(broadcastNews.cards.get(0).content) ? sharePic
                        : broadcastNews.cards.get(0).content;
                Spannable spanstr = BesideUtils.changePrinofenExpression(this, sharePic,
                		mShareContent);
                mShareContent.setText(spanstr);

            }
            // A card without a title shows the generic shared-link text.
            if (!TextUtils.isEmpty(broadcastNews.cards.get(0).title)) {
            	mShareTitle.setVisibility(View.VISIBLE);
            	mShareTitle.setText(broadcastNews.cards.get(0).title);
            } else {
            	mShareTitle.setVisibility(View.VISIBLE);
            	mShareTitle.setText(R.string.boardcast_card_share_link);
            }
        } else {
        	mBroadcastShare.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the deleted placeholder and hides the title more button; false shows the list,
     * the compose bar and the more button.
     */
    private void switchView(boolean isShowNoContent) {
        if (isShowNoContent) {
            mViewIsDelete.setVisibility(View.VISIBLE);
            mTitleRightView.setVisibility(View.INVISIBLE);

        } else {
            mViewIsDelete.setVisibility(View.GONE);
            mCommentsListView.setVisibility(View.VISIBLE);
            mViewResponseDialog.setVisibility(View.VISIBLE);
            mTitleRightView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Clicks from the header, the compose bar and the title bar all
        // come here.
        final int id = v.getId();
        // 点击 更多.
        if (id == R.id.beside_view_title_right_id) {
            if (mFromPerson) {
                BesideInitUtil.reportWrapper(160300010);
            } else {
                BesideInitUtil.reportWrapper(162400005);
            }
            moreMenu(mBroadCastNews);
            hideSoftKeyBoard(v);
        } //  评论
        else if (id == R.id.beside_dialog_comment_imageview_id) {
            BesideInitUtil.reportWrapper(160300008);
            // mInputCount is the raw length recorded by the TextWatcher; the content sent below is
            // trimmed.
            if (mInputCount > 0) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                	ToastUtils.showLongToast(mContext,R.string.toast_comment_sending);
                	hideSoftKeyBoard(v);
                    // The send limit of 135 is lower than the 400-character editing cap. A
                    // 200-character comment can be typed and kept as a draft but is refused here.
                    // clickPrinofenExpression passes the same 135 when an expression is inserted.
                    if (mInputCount > 135) {
                        ToastUtils.showShortToast(BroadcastDetailActivity.this,
                                R.string.toast_input_word_number_outof_limit);
                    } else {
                        if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                            mExpressionViewPager.setVisibility(View.GONE);
                        }
                        String content = mResponseEdittext.getText().toString().trim();
                        // A new comment targets the broadcast by default: parentid is the
                        // broadcast id and parentuid its poster. The reply branch overwrites both.
                        Comment sendComment = new Comment();
                        /** 评论者id. */
                        sendComment.userid = Account.getUserId();
                        sendComment.time = System.currentTimeMillis();
                        sendComment.broadid = mBroadCastNews.broadid;
                        sendComment.parentid = mBroadCastNews.broadid;
                        sendComment.parentuid = mBroadCastNews.userid;

                        sendComment.content = content;

                        // For a personal broadcast, the anonymous flag comes from the stored draft
                        // record, or else from the broadcast. For a group broadcast it is not set
                        // here.
                        if (replyType == REPLY_TYPE_BROADCASTNEWS) {
                            if ((mBroadCastNews.groupuri == null) || mBroadCastNews.groupuri.isEmpty()) {  // 个人动态
                                if (mCommentHelper.getCommentDraftOfBroadCastNews(mBroadCastNews.broadid) != null) {
                                    sendComment.anonymous = mCommentHelper.getCommentDraftOfBroadCastNews(
                                            mBroadCastNews.broadid).anonymous;
                                } else {
                                    sendComment.anonymous = mBroadCastNews.anonymous;
                                }
                            }
                        } else if (replyType == REPLY_TYPE_COMMENT) {
                            // A reply takes anonymity from the clicked comment's copy, records the
                            // parent's anonymous uid and its anonymous state as captured at click
                            // time, and deletes that comment's draft record.
                            sendComment.anonymous = mClickComment.anonymous;//评论的匿名状态
                            sendComment.parentanonymousuid = mClickComment.anonymousuid;//匿名状态下用户的id
                            sendComment.parentanonymous = mClickCommentAnonymous;//被评论匿名状态
                            sendComment.parentid = mClickComment.id;
                            sendComment.parentuid = mClickComment.userid;
                            mCommentHelper.deleteCommentDraftOfComment(mClickComment.id);
                        }

                        // Group broadcasts report one code for replies and another for direct
                        // comments; personal broadcasts report neither here.
                        if ((mClickComment != null) && (sendComment.parentid == mClickComment.id)) {
                            if (!mFromPerson) {
                                BesideInitUtil.reportWrapper(162400002);
                            }
                        } else {
                            if (!mFromPerson) {
                                BesideInitUtil.reportWrapper(162400003);
                            }
                        }

                        // Text draft key: the parent comment id for a reply, 0 when parentid
                        // equals the broadcast id. Example: replying to comment 42 on broadcast 7
                        // removes draft (7, 42); a direct comment removes (7, 0).
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(
                                sendComment.broadid,
                                (sendComment.parentid != sendComment.broadid ? sendComment.parentid
                                        : 0));

                        // The third argument is true for replies. On success the broadcast's draft
                        // record is deleted and the field cleared, and the TextWatcher's
                        // afterTextChanged then removes the text draft as well. Error "206" gets
                        // the too-fast toast; other errors get the generic failure toast.
                        mCommentHelper.sendCommentAndFalse(sendComment, mFeed,
                                !mResponseBroadOrComment, new BaseManager.LoadDataListener<String>() {
                                    @Override
                                    public void onFinish(List<String> list) {
                                        mCommentHelper
                                                .deleteCommentDraftOfBroadCastNews(mBroadCastNews.broadid);
                                        mResponseEdittext.setText("");
                                        ToastUtils.showLongToast(mContext, R.string.toast_comment_send_success);
                                    }

                                    @Override
                                    public void onFailed(String errorCode) {
                                        if (errorCode.equals("206")) {
                                            ToastUtils
                                                    .showLongToast(mContext, R.string.beside_send_broadcast_failed_too_fast);
                                        } else {
                                            ToastUtils.showLongToast(mContext, R.string.toast_comment_send_failed);
                                        }
                                    }
                                });
                    }
                } else {
                    ToastUtils.showLongToast(BroadcastDetailActivity.this,
                            R.string.toast_no_neetwork);
                }

            } else {
                ToastUtils.showLongToast(BroadcastDetailActivity.this,
                        R.string.send_comment_to_broadcast_content_ban_empty);
            }
          // 头像 和 昵称.
        } else if ((id == R.id.imageview_userphoto_id) || (id == R.id.item_broadcast_username_id)) {
            // The profile opens only for a non-anonymous broadcast, or for an anonymous one whose
            // username equals the logged-in user's name. The view tag holds the poster's id.
            if ((mBroadCastNews.anonymous == 0)
                    || ((mBroadCastNews.anonymous == 1) && mBroadCastNews.username.equals(Account.getUserName()))) {
                BesideInitUtil.reportWrapper(3270300009L);
                Intent intent = new Intent();
                intent.putExtra("extra_userid",
                        Long.valueOf(v.getTag().toString()));
                intent.setClass(BroadcastDetailActivity.this, PersonalPageActivity.class);
                startActivity(intent);
            }

          // 发送表情.
        } else if (id == R.id.response_broadcast_add_express_grid_id) {
            // Toggles between the panel and the keyboard. Closing the panel toggles the keyboard
            // back. Opening it hides the keyboard first and shows the panel 100 ms later.
            mResponseEdittext.requestFocus();
            if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                mExpressionViewPager.setVisibility(View.GONE);
                mInputMethodManager.toggleSoftInput(0, 0);
            } else {
                hideSoftKeyBoard(mResponseEdittext);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExpressionViewPager.setVisibility(View.VISIBLE);

                    }
                }, 100);
            }
        } else if (id == R.id.beside_dialog_comment_edittext_id) {
            mExpressionViewPager.setVisibility(View.GONE);
            // 动态菜单按钮.
        } else if (id == R.id.beside_item_broadcast_list_menu_id) {
            if ((v.getTag() != null) && (v.getTag() instanceof BroadCastNews)) {
            }
            // 赞
        } else if (id == R.id.broadcast_item_zan_LL) {
            BesideInitUtil.reportWrapper(160200021);
            goPraiseListActivity();// 去点赞列表
            // 地点或群组名
        } else if (id == R.id.textview_broadcast_address_id) {
            // Acts only when the tag is a ShareCards, and then opens that group's broadcast list.
            if (v.getTag() != null) {
                Object pointObject = v.getTag();
                if (!(pointObject instanceof BroadCastNews) && (pointObject instanceof ShareCards)) {
                    goGroup((ShareCards) pointObject);
                }
            }
            // 地点标签
        } else if (id == R.id.beside_item_marks_show_id) {
            if ((v.getTag() != null) && (v.getTag() instanceof BroadCastNews)) {
                BesideInitUtil.reportWrapper(160200029);
                goToMapAroundTagActivity((BroadCastNews) v.getTag());
            }
            // 评论数目
        } else if ((id == R.id.textview_broadcast_commentsize)
                || (id == R.id.beside_item_broadcast_comment_LL)) {
            // Switches the compose bar back to the broadcast. Group broadcasts use a fixed hint.
            // Personal ones take the hint from the stored anonymous flag, creating the record from
            // the broadcast's flag and dropping the key-0 text draft when it is missing.
            if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                mExpressionViewPager.setVisibility(View.GONE);
            }
            replyType = REPLY_TYPE_BROADCASTNEWS;
            mResponseBroadOrComment = true;
            if ((mBroadCastNews.groupuri != null) && !mBroadCastNews.groupuri.isEmpty()) {
                mStrReply = getResources().getString(R.string.broadcast_detail_add_comment_hint);

            } else {
                mBroadCastNewsComment = mCommentHelper
                        .getCommentDraftOfBroadCastNews(mBroadCastNews.broadid);
                if (mBroadCastNewsComment == null) {
                    mBroadCastNewsComment = new Comment();
                    mBroadCastNewsComment.anonymous = mBroadCastNews.anonymous;
                    if (mBroadCastNews.anonymous == 0) {
                        mStrReply = getResources().getString(
                                R.string.button_text_not_anonymous_comment);
                    } else {
                        mStrReply = getResources().getString(
                                R.string.button_text_anonymous_comment);
                    }
                    mCommentHelper.saveCommentDraftOfBroadCastNews(mBroadCastNews.broadid,
                            mBroadCastNewsComment);
                    BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(
                            mBroadCastNews.broadid, 0);
                } else {
                    if (mBroadCastNewsComment.anonymous == 0) {
                        mStrReply = getResources()
                                .getString(R.string.button_text_not_anonymous_comment);
                    } else if (mBroadCastNewsComment.anonymous == 1) {
                        mStrReply = getResources().getString(R.string.button_text_anonymous_comment);
                    }

                }
            }
            setEditTextAndSoftKeyboard(mStrReply, BesideInitUtil.getBesideInitUtilInstance()
                    .getCommentDraft(mBroadcastId, 0));
        } else if ((id == R.id.layout_broadcast_share)) {
            if ((v.getTag() != null) && (v.getTag() instanceof ShareCards)) {
                BesideInitUtil.reportWrapper(160200030);
                goToBroadcastDetailUI((ShareCards) v.getTag());
            }
        } else if (id == R.id.beside_item_broadcast_zan_btn || id == R.id.beside_item_broadcast_zan_LL
                || id == R.id.beside_item_broadcast_zan_id) { // 赞
            // falseZan updates the icon, label and names on screen first, then the request is
            // sent. Whether it praises or removes depends on ispraise as it stands after falseZan
            // returns.
            BroadcastAssist.getAssist().falseZan(BroadcastDetailActivity.this, mBroadCastNews,
            		mZanImageBtn, mZanBtn, mZanLL, mZanNameList);
            AttarchmentManager.setEachWordClick(mZanNameList, mContext, true, mFromPerson);
            mZanNameList.setMovementMethod(LinkMovementMethod.getInstance());
            if (mFromPerson) {
                if (mBroadCastNews.ispraise == 0) {
                    mPersonBroadcastHelper.praise(mFeed);
                } else {
                    mPersonBroadcastHelper.removePraise(mFeed);
                }
            } else {
                if (mBroadCastNews.ispraise == 0) {
                    mGroupBroadcastHelper.praise(mFeed, mGroupUri);
                } else {
                    mGroupBroadcastHelper.removePraise(mFeed, mGroupUri);
                }
            }
        } else if (id == R.id.response_broadcast_add_at_id) {
            goSelectAtActivity();
        } else if (id == R.id.layout_broadcast_attachment) {
            // A tap on the attachment area hands the voice list to UIUtils.attachMentViewClick.
            UIUtils.attachMentViewClick(this, v, mAllattachments, mFromPerson);
        } else if (id == R.id.beside_broadcast_attachment_video_play_id) {
            // Inline playback looks for a video in this order: the broadcast's videos, its generic
            // attachments, then the first card's sourcedata videos. An existing local file is
            // played by path under the "videopath" key; otherwise the remote datauri is used under
            // the "videourl" key.
            Attachment attachment = null;
            if ((mBroadCastNews.videos != null) && (mBroadCastNews.videos.size() > 0)) {
                attachment = mBroadCastNews.videos.get(0);
            } else if ((mBroadCastNews.attachment != null) && (mBroadCastNews.attachment.size() > 0)) {
                attachment = mBroadCastNews.attachment.get(0);
            } else {
                if ((mBroadCastNews.cards != null) && (mBroadCastNews.cards.size() > 0)) {
                    ShareCards shareCards = mBroadCastNews.cards.get(0);
                    if (shareCards.sourcedata != null) {
                        attachment = shareCards.sourcedata.videos.get(0);
                    }
                }
            }

            if (attachment != null) {
                String path = attachment.localAttachmentUri;
                String keyString = "com.obvalin.beside.videopath";
                if ((path == null) || !(new File(path).exists())) { // 本地地址没有则从网络获取
                    path = attachment.datauri;
                    keyString = "com.obvalin.beside.videourl";
                }
                // The player is stopped and bound again to the thumbnail and play label before the
                // new start.
                mVideoView.stop();
                // 设置界面
                mVideoView.setViews(mVideoImage, mVideoText);
                mVideoView.setPlayer();
                mVideoView.setVideoStart(mVideoView, path, keyString);
            }
        } else if (id == R.id.beside_broadcast_attachment_video_image_id
                || id == R.id.beside_broadcast_attachment_video_id) {

            // Full-screen playback looks only at the broadcast's videos and attachments, not at
            // card sourcedata, and chooses the path and key the same way as inline playback.
            Attachment attachment = null;
            if ((mBroadCastNews.videos != null) && (mBroadCastNews.videos.size() > 0)) {
                attachment = mBroadCastNews.videos.get(0);
            } else if ((mBroadCastNews.attachment != null) && (mBroadCastNews.attachment.size() > 0)) {
                attachment = mBroadCastNews.attachment.get(0);
            }

            if (attachment != null) {
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                String path = attachment.localAttachmentUri;
                String keyString = "com.obvalin.beside.videopath";
                if ((path == null) || !(new File(path).exists())) {
                    path = attachment.datauri;
                    keyString = "com.obvalin.beside.videourl";
                }
                intent.putExtra(keyString, path);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 群动态列表界面.
     *
     * @param groupCard the group card
     */
    private void goGroup(final ShareCards groupCard) {
        // Reads the viewer's stored group row by login user id and group uri to get the identity.
        // Identities 1, 2 or 3 set the boolean "identity" extra to true; without a row the
        // identity is 0 and the flag is false.
        PersonGroupData groupData = null;
        int identity = 0;
        boolean isAdmin = false;
        // 单引号转义后再拼入查询条件
        String queryString = "login_user_id = " + Account.getUserId() + " and groupuri = '"
                + String.valueOf(groupCard.uri).replace("'", "''") + "'";
        groupData = HappySQL.sql2VO(getContentResolver(), BesideContract.GroupDB.CONTENT_URI,
                PersonGroupData.class, null, queryString, null, null);
        if (groupData != null) {
            identity = groupData.identity;

        }
        if ((identity == 1)
                || (identity == 2)
                || (identity == 3)) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }

        Intent intent = new Intent();
        intent.putExtra("identity", isAdmin);
        intent.putExtra("extra_group_broadcast_identity", identity);
        intent.putExtra("extra_group_forced_refresh", true);
        intent.putExtra("send_broadcast_group_name",
                groupCard.source);
        intent.putExtra("send_broadcast_group_uri",
                groupCard.uri);
        // The group list is started by action string, so the target activity is resolved by intent
        // matching.
        intent.setAction("com.prinofen.beside.group.broadcast.list");
        startActivity(intent);
    }

    /**
     * Go to mapaoud context activity.
     * 
     * @param broadcastNews the broadcast news
     */
    private void goToMapAroundTagActivity(BroadCastNews broadcastNews) {
        // Builds a Marker from the broadcast's marker id, name and coordinates; the value 4 is
        // passed as the start source.
        Intent toMaparoundTag = new Intent(this, MapAroundTagActivity.class);
        Marker marker = new Marker();
        marker.id = broadcastNews.markerid;
        marker.name = broadcastNews.markername;
        marker.longt = broadcastNews.longt;
        marker.lat = broadcastNews.lat;
        toMaparoundTag.putExtra("extra_maker", marker);
        toMaparoundTag.putExtra("start_activity_from", 4);
        startActivity(toMaparoundTag);

    }

    /**
     * 打开分享卡片对应的界面.
     * 
     * @param cards the share card
     */
    public void goToBroadcastDetailUI(final ShareCards cards) {
        // Cards with attachmenttype 99 are ignored. Otherwise the card type chooses the UISwitch
        // target: 1 broadcast detail (needs a positive id and an author), 2 game information, 3, 5
        // and 6 topic detail, 4 and 26 browser, 10 help detail, 7 personal page, 25 appointment
        // detail. Other types do nothing.
        if (cards.attachmenttype == 99) {
            return;
        }
        if (cards.type == 1) {
            if ((cards.id > 0) && !TextUtils.isEmpty(cards.author)) {
                new UISwitch().startActivityToBroadCastDetail(this, cards,cards.sourceid == 1);
            }
        } else if (cards.type == 2) {
            new UISwitch().showGameInformation(mContext, cards.uri,
                    UISwitch.getInfoByShareCards(cards));

        } else if ((cards.type == 3) || (cards.type == 5)) {
            new UISwitch().startActivityToTopicDetail(mContext, cards);

        } else if ((cards.type == 4) || (cards.type == 26)) {
            new UISwitch().showPrinofenBrowerActivity(mContext, cards.uri,
                    UISwitch.getInfoByShareCards(cards));

        } else if (cards.type == 6) {
            new UISwitch().startActivityToTopicDetail(mContext, cards);

        } else if (cards.type == 10) {
            BesideHelpItemData helpData = cards.help;
            if (helpData != null) {
                new UISwitch().startActivityToHelpDetail(mContext, helpData);
            }

        } else if (cards.type == 7) {
            new UISwitch().startActivityToPersonalPage(mContext, cards.authorid, 1);
        } else if (cards.type == 25) {
            new UISwitch().startActivityToDateDetail(mContext, cards.appointment.url);
        }

    }

    /**
     * Go praise list activity.
     */
    private void goPraiseListActivity() {
        LogSystem.d(TAG, "goPraiseListActivitygoPraiseListActivity");
        Intent intent = new Intent(mContext, PraiseListActivity.class);
        // extra_from is 0 for personal broadcasts and 1 for group ones; the whole Feed goes along.
        intent.putExtra("extra_from", mFromPerson ? 0 : 1);
        intent.putExtra("extra_broadcast", mFeed);
        startActivity(intent);
    }

    /**
     * 显示loading dialog.
     * 
     * @param hintResId the hint res id
     */
    private void showLoadingDialog(int hintResId) {
        // The dialog is created once and reused. Cancelling it runs onBackPressed and leaves the
        // screen. When it is already showing, the new message is not applied.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onBackPressed();
                }
            });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(hintResId));
            mProgressDialog.show();
        }
    }

    /**
     * Dismiss loading dialog.
     */
    public void dismissLoadingDialog() {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Hide soft key board.
     * 
     * @param view the view
     */
    private void hideSoftKeyBoard(View view) {
        // A null view is ignored; otherwise the keyboard is hidden using that view's window token.
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Request code 10001 delivers the picked friends as a
        // list of maps under "uids"; they are appended to mCommentAtMapList and inserted into the
        // field as @ text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_REPORT_BROADCAST:
                ToastUtils.showLongToast(BroadcastDetailActivity.this,
                        R.string.report_broacast_success);
                break;

            case 10001:
                Serializable serializableExtra = data.getSerializableExtra("uids");
                ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) serializableExtra;
                mCommentAtMapList.addAll(list);
                new AtUtils(mContext, mResponseEdittext, mCommentAtMapList).addAt(list);
                break;

            default:
                break;

            }
        }
    }

    /**
     * Show comment pop menu.
     * 
     * @param comment the comment
     */
    private void showCommentPopMenu(Comment comment) {
        // A new dialog is built for each comment. Its item clicks go to mViewOnClickListener,
        // which closes it first through hideMoreDialog.
        mMoreDialog = new BroadcastDetailMoreDialog(mContext, R.style.beside_share_dynamic_dialog_style,
                comment, mUserId, mIndentity);
        mMoreDialog.setCanceledOnTouchOutside(true);
        mMoreDialog.setOnclickListener(mViewOnClickListener);
        mMoreDialog.show();
    }

    /**
     * Sets the hint, restores the draft with smiley spans, moves the cursor to the end and hides
     * the expression panel. toggleSoftInput switches the keyboard's current state rather than
     * forcing it open.
     */
    public void setEditTextAndSoftKeyboard(String hint, String chatInputDraft) {
        if (mResponseEdittext != null) {
            mResponseEdittext.setHint(hint);
            mResponseEdittext.requestFocus();
            if (!TextUtils.isEmpty(chatInputDraft)) {
                SpannableString spanStr = new SpannableString(chatInputDraft);
                EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(spanStr,
                        mResponseEdittext, 2);

                mResponseEdittext.setText(spanStr);
            } else {
                mResponseEdittext.setText("");
            }
            mResponseEdittext.setSelection(mResponseEdittext.getText().length());
            mInputMethodManager.toggleSoftInput(0, 0);
            mExpressionViewPager.setVisibility(View.GONE);
        }
    }

    private void hideMoreDialog() {
        if ((mMoreDialog != null) && mMoreDialog.isShowing()) {
            mMoreDialog.dismiss();
        }
    }

    /**
     * 根据置顶状态显示置顶提示.
     * 
     * @param broadCastNews the broadcast news
     */
    private void updateTopView(BroadCastNews broadCastNews) {
        // INVISIBLE rather than GONE, so the marker's space stays reserved when the post is not on
        // top.
        if (broadCastNews.istop == 1) {
            mTopTipView.setVisibility(View.VISIBLE);
        } else {
            mTopTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 删除的确认框.
     * 
     * @param resIdTitle the res id title
     * @param bindObj the bind obj
     */
    private void showDeleteSecondConfirmDialog(final int resIdTitle, final Object bindObj) {
        // Confirms deleting either a Comment or the Feed. The positive button needs a network and
        // chooses the request by role. The negative button only sends report codes.
        final AlertDialogF.Builder delBuild = new AlertDialogF.Builder(this);
        delBuild.setTitle(getString(resIdTitle));
        delBuild.setCancelable(true);
        delBuild.setPositiveButton(R.string.comment_operation_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (NetworkHelpers.isNetworkAvailable(mContext)) {
                            if (bindObj instanceof Comment) {
                                BesideInitUtil.reportWrapper(160300014);
                                Comment commentResut = (Comment) bindObj;
                                if (commentResut.isown == 1) {
                                    BesideInitUtil.reportWrapper(160300014);
                                } else if (mFromPerson) {
                                    BesideInitUtil.reportWrapper(160300016);
                                } else if ((mIndentity == 1)
                                        || (mIndentity == 2)) {
                                    BesideInitUtil.reportWrapper(162400015);
                                } else {
                                    BesideInitUtil.reportWrapper(162400010);
                                }
                                // 删除评论
                                if ((mUserId != Account.getUserId())
                                        && (commentResut.isown != 1)
                                        && ((mIndentity == 1) || (mIndentity == 2))) {
                                    // 群主或管理员
                                    showLoadingDialog(R.string.broadcast_detail_dialog_del_wait_prompt);
                                    mCommentHelper.deleteCommentByAdmin(mFeed, commentResut,
                                            new BaseManager.LoadDataListener<String>() {
                                                @Override
                                                public void onFinish(List<String> list) {
                                                    // After an admin deletion the comment counter of the
                                                    // first broadcast is lowered by one here; the
                                                    // ordinary path leaves the counter to the helper.
                                                    mFeed.mBroadcast.get(0).comments = (mFeed.mBroadcast
                                                            .get(0).comments - 1);
                                                    dismissLoadingDialog();
                                                }

                                                @Override
                                                public void onFailed(String errorCode) {
                                                    dismissLoadingDialog();
                                                }
                                            });

                                } else {
                                    showLoadingDialog(R.string.broadcast_detail_dialog_del_wait_prompt);
                                    mCommentHelper.deleteOneCommentRequest(mFeed, commentResut,
                                            new BaseManager.LoadDataListener<String>() {
                                                @Override
                                                public void onFinish(List<String> list) {
                                                    dismissLoadingDialog();
                                                }

                                                @Override
                                                public void onFailed(String errorCode) {
                                                    dismissLoadingDialog();
                                                }
                                            });
                                }

                            } else if (bindObj instanceof Feed) {
                                BesideInitUtil.reportWrapper(3270300012L);
                                final Feed feed = (Feed) bindObj;
                                showLoadingDialog(R.string.broadcast_detail_dialog_del_wait_prompt);
                                // Group deletion needs a poster other than the viewer and
                                // mIndentity 1 or 2; everything else goes to the personal request.
                                if ((feed.mBroadcast.get(0).userid != Account.getUserId())
                                        && ((mIndentity == 1) || (mIndentity == 2))) {
                                    mGroupBroadcastHelper.deleteBroadcast(mGroupUri, mFeed);
                                } else {
                                    mPersonBroadcastHelper.deleteBroadcastRequest(
                                            mFeed,
                                            BroadcastDetailActivity.this);
                                }
                                // Set as soon as the request is sent, not when it completes.
                                mDeleteBroadcast = true;
                            }

                        } else {
                            ToastUtils.showLongToast(BroadcastDetailActivity.this,
                                    R.string.toast_no_neetwork);
                        }

                    }

                });

        delBuild.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (bindObj instanceof Comment) {
                    Comment commentResut = (Comment) bindObj;
                    if (mFromPerson) {
                        BesideInitUtil.reportWrapper(160300015);
                    } else {
                        BesideInitUtil.reportWrapper(162400009);
                    }
                    if (commentResut.isown == 1) {
                        BesideInitUtil.reportWrapper(160300015);
                    } else if (mFromPerson) {
                        BesideInitUtil.reportWrapper(160300017);
                    } else {
                        BesideInitUtil.reportWrapper(162400011);
                    }

                } else if (bindObj instanceof BroadCastNews) {
                    BesideInitUtil.reportWrapper(160300013);
                }
            }
        });
        final Dialog dialog = delBuild.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Show image list by image number.
     * 
     * @param imageAttachments the image attachments
     */
    private void showImageListByImageNumber(List<Attachment> imageAttachments, boolean update) {
        // The list passed in goes to a pager. Touches anywhere in the container are forwarded to
        // the pager, and the page listener gets the indicator view. An empty or null list hides
        // the container.
        if ((null != imageAttachments) && !imageAttachments.isEmpty()) {
            mAttachmentViewPagerContainer.setVisibility(View.VISIBLE);
            mAttachmentViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mAttachmentViewPager.dispatchTouchEvent(event);
                }
            });
            AttarchmentManager.AttachmentPagerAdapter mAdapter = new AttarchmentManager.AttachmentPagerAdapter(imageAttachments, this,
                    mAttachmentViewPager, mFromPerson, true, 0);
            // Two pages on each side of the current one are kept alive, with 10 px between pages.
            mAttachmentViewPager.setOffscreenPageLimit(2);
            mAttachmentViewPager.setPageMargin(10);
            mAttachmentViewPager.setAdapter(mAdapter);
            mAttachmentViewPager.setOnPageChangeListener(new AttarchmentManager.AttachmentOnPageChangeListener(
                    mAttachmentViewPagerContainer, mAttachmentIndicator,
                    mAttachmentViewPager, imageAttachments, true, 0));
            if (imageAttachments.size() == 1) {
            }
        } else {
            mAttachmentViewPagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the settings dialog with the person or group start type. Each item acts on the
     * broadcast passed in and closes the dialog.
     */
    public void moreMenu(final BroadCastNews broadCastNews) {
        PersonBroadcastSettingDialog.StartType startType;
        if (mFromPerson) {
            startType = PersonBroadcastSettingDialog.StartType.personBroadcast;
        } else {
            startType = PersonBroadcastSettingDialog.StartType.groupBroadcast;

        }
        final PersonBroadcastSettingDialog dialog = new PersonBroadcastSettingDialog(mContext,
                broadCastNews, mIndentity, mFromPerson, startType);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMenuItemOnClickListener(new PersonBroadcastSettingDialog.MenuItemOnClickListener() {

            @Override
            public void menuItemOnClick(int itemId) {

                if (itemId == R.id.beside_dialog_popupmenu_broadcast_menu_attention_id) {
                    LogSystem.i("SpcialAttention",
                            "<<<<<<<<<<<<<<<<<<<<< SpcialAttention  >>>>>>>>>>>>>>>>>>>>>>>");
                    BesideInitUtil.reportWrapper(160200032);
                    // Attention, ignore and block each toggle on the flag's current value: 0 adds,
                    // anything else removes, always for the poster's user id.
                    if (broadCastNews.isattention == 0) {
                        mPersonBroadcastHelper.attention(broadCastNews.userid);
                    } else {
                        mPersonBroadcastHelper.removeAttention(broadCastNews.userid);
                    }
                    dialog.dismiss();
                } else if (itemId == R.id.beside_dialog_popupmenu_broadcast_menu_ignore_id) {
                    LogSystem.i("SpcialAttention",
                            "<<<<<<<<<<<<<<<<<<<<< NoWatchTaBroadcast  >>>>>>>>>>>>>>>>>>>>>>>");
                    BesideInitUtil.reportWrapper(160200033);
                    if (broadCastNews.isshield == 0) {
                        mPersonBroadcastHelper.shield(broadCastNews.userid);
                    } else {
                        mPersonBroadcastHelper.removeShield(broadCastNews.userid);
                    }
                    dialog.dismiss();

                } else if (itemId == R.id.beside_dialog_popupmenu_broadcast_menu_shield_id) {
                    LogSystem
                            .i("SpcialAttention",
                                    "<<<<<<<<<<<<<<<<<<<<< RefuseTa  >>>>>>>>>>>>>>>>>>>>>>>");
                    BesideInitUtil.reportWrapper(160200034);
                    if (broadCastNews.isblack == 0) {
                        mPersonBroadcastHelper.black(broadCastNews.userid);
                    } else {
                        mPersonBroadcastHelper.removeBlack(broadCastNews.userid);
                    }
                    dialog.dismiss();

                } else if (itemId == R.id.beside_dialog_popupmenu_broadcast_menu_del_id) {
                    LogSystem.i(TAG,
                            "<<<<<<<<<<<<<<<<<<<<< DeleteBroadcast  >>>>>>>>>>>>>>>>>>>>>>>");
                    // Delete is allowed for the poster, for isown 1, or for identity 1 or 2. The
                    // confirmation receives mFeed, so the Feed branch of
                    // showDeleteSecondConfirmDialog handles it.
                    if ((broadCastNews.userid == BesideInitUtil.getBesideInitUtilInstance()
                            .getUserId())
                            || (broadCastNews.isown == 1)
                            || ((mIndentity == 1) || (mIndentity == 2))) {
                        BesideInitUtil.reportWrapper(160200036);
                        if (mFromPerson) {
                            BesideInitUtil.reportWrapper(160300011);
                        } else {
                            BesideInitUtil.reportWrapper(162400006);
                        }

                        showDeleteSecondConfirmDialog(R.string.broadcast_operation_delete_title,
                                mFeed);
                    }
                    dialog.dismiss();

                } else if (itemId == R.id.broadcast_detail_popmenu_report_id) {
                    BesideInitUtil.reportWrapper(160200035);
                    if (mFromPerson) {
                        BesideInitUtil.reportWrapper(160300012);
                    } else {
                        BesideInitUtil.reportWrapper(162400007);
                    }
                    Intent intent = new Intent(BroadcastDetailActivity.this,
                            ReportBroadcastActivity.class);
                    intent.putExtra("send_broadcast_from_person",
                            mFromPerson);
                    intent.putExtra("id",
                            broadCastNews.broadid);
                    intent.putExtra("infoid",
                            broadCastNews.broadid);
                    intent.putExtra("uid",
                            broadCastNews.userid);
                    intent.putExtra("classname",
                            "BroadcastDetailActivity");
                    intent.putExtra("anonymous",
                            broadCastNews.anonymous);
                    intent.putExtra("anonymousuid",
                            broadCastNews.anonymousuid);

                    // Group reports also send the group uri and type 4; comment reports use type
                    // 5.
                    if (!mFromPerson) {
                        intent.putExtra("send_broadcast_group_uri",
                                mGroupUri);
                        intent.putExtra("type", 4);
                    }
                    startActivityForResult(intent, REQUEST_CODE_REPORT_BROADCAST);
                    dialog.dismiss();

                } else if (itemId == R.id.beside_dialog_popupmenu_broadcast_menu_top_id) {
                    dialog.dismiss();
                    if (broadCastNews.istop == 1) {
                        BesideInitUtil.reportWrapper(162300035);
                    } else {
                        BesideInitUtil.reportWrapper(162300034);
                    }
                    if (broadCastNews.istop == 0) {
                        //信息置顶.
                        mGroupBroadcastHelper.topBroadcast(mGroupUri, mFeed);
                    } else {
                    	// 取消置顶
                        mGroupBroadcastHelper.topBroadcast(mGroupUri, mFeed);
                    }
                    // topBroadcast is sent to the group helper and the marker is then drawn from
                    // istop as the broadcast holds it on return.
                    updateTopView(broadCastNews);

                }
            }
        });
        dialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the keyboard for that view's window.
        if (!hasFocus) {
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clicks from comment rows and from the comment menu. Every click first closes the comment
     * menu if it is open.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideMoreDialog();

            final int id = v.getId();
            if (id == R.id.comment_imageview_userphoto_id) {

                Comment recomment = (Comment) v.getTag();
                Intent intent = new Intent();

                // The commenter's profile opens only for non-anonymous comments; the view tag is
                // cast to Comment without a check.
                if (recomment.anonymous == 0) {
                    intent.putExtra("extra_userid", recomment.userid);
                    intent.setClass(BroadcastDetailActivity.this, PersonalPageActivity.class);
                    startActivity(intent);
                }
            } else if (id == R.id.comment_img_more_id) {
                // Opens the menu for the tagged comment and hides the keyboard.
                Comment comment = getCommentByTag(v);
                showCommentPopMenu(comment);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else if (id == R.id.broadcast_detail_popmenu_del_id) {
                Comment commentResult = getCommentByTag(v);
                if (mFromPerson) {
                    BesideInitUtil.reportWrapper(160300014);
                } else {
                    BesideInitUtil.reportWrapper(162400008);
                }
                showDeleteSecondConfirmDialog(R.string.comment_operation_delete_title,
                        commentResult);
            } else if (id == R.id.broadcast_detail_popmenu_report_id) {
                Comment commentResult = getCommentByTag(v);
                // 举报
                BesideInitUtil.reportWrapper(160300012);
                Intent intent = new Intent(BroadcastDetailActivity.this,
                        ReportBroadcastActivity.class);

                intent.putExtra("anonymousuid",
                        commentResult.anonymousuid);
                intent.putExtra("anonymous",
                        commentResult.anonymous);
                intent.putExtra("send_broadcast_from_person", mFromPerson);
                intent.putExtra("classname", "BroadcastDetailActivity");
                intent.putExtra("id",
                        commentResult.broadid);
                intent.putExtra("infoid",
                        commentResult.id);
                intent.putExtra("uid",
                        commentResult.userid);
                if (!mFromPerson) {
                    intent.putExtra("send_broadcast_group_uri",
                            mGroupUri);
                    intent.putExtra("type", 5);
                }
                startActivityForResult(intent, REQUEST_CODE_REPORT_BROADCAST);
            } else if (id == R.id.broadcast_detail_popmenu_reply_id) {
                // Unlike a row click, this path also keeps draft records for group broadcasts. The
                // default anonymity comes from the broadcast's flag: 1 gives an anonymous record,
                // any other value gives 0. Example: anonymous broadcast, no record: a record with
                // 1 is saved and the hint gets the "匿名" and ", 昵称随机" wording.
                replyType = REPLY_TYPE_COMMENT;
                mResponseBroadOrComment = false;
                Comment comment = getCommentByTag(v);
                // 复制被回复的评论
                try {
                    mClickComment = (Comment) comment.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // 回复评论的匿名状态
                mClickCommentAnonymous = mClickComment.anonymous;
                mStrReply = getString(R.string.comment_operation_reply) + comment.username;
                // 回复
                BesideInitUtil.reportWrapper(3270300002L);
                mResponseCommentId = comment.id;
                
                if (mBroadCastNews.anonymous == 1) {
                    _commentDraft = mCommentHelper.getCommentDraftOfComment(mClickComment.id);
                    if (_commentDraft == null) {// 默认为当前广播的匿名状态
                        mClickComment.anonymous = 1;
                        _commentDraft = new Comment();
                        _commentDraft.anonymous = 1;
                        mCommentHelper.saveCommentDraftOfComment(mClickComment.id,
                                _commentDraft);
                        BesideInitUtil.getBesideInitUtilInstance()
                                .removeOneCommentDraft(mBroadCastNews.broadid, mClickComment.id);
                        if ((_commentDraft.anonymous != 0) && (_commentDraft.anonymous == 1)) {
                            mStrReply = "匿名" + mStrReply + ", 昵称随机";
                        }
                    } else {

                        mClickComment.anonymous = _commentDraft.anonymous;
                        if ((_commentDraft.anonymous != 0) && (_commentDraft.anonymous == 1)) {
                            mStrReply = "匿名" + mStrReply + ", 昵称随机";
                        }
                    }
                } else {
                    _commentDraft = mCommentHelper.getCommentDraftOfComment(mClickComment.id);
                    if (_commentDraft == null) {// 默认为当前广播的匿名状态
                        mClickComment.anonymous = 0;
                        _commentDraft = new Comment();
                        _commentDraft.anonymous = 0;
                        mCommentHelper.saveCommentDraftOfComment(mClickComment.id,
                                _commentDraft);
                        BesideInitUtil.getBesideInitUtilInstance()
                                .removeOneCommentDraft(mBroadCastNews.broadid, mClickComment.id);
                        if ((_commentDraft.anonymous != 0) && (_commentDraft.anonymous == 1)) {
                            mStrReply = "匿名" + mStrReply + ", 昵称随机";
                        }
                    } else {

                        mClickComment.anonymous = _commentDraft.anonymous;
                        if ((_commentDraft.anonymous != 0) && (_commentDraft.anonymous == 1)) {
                            mStrReply = "匿名" + mStrReply + ", 昵称随机";
                        }
                    }
                }
                setEditTextAndSoftKeyboard(mStrReply, BesideInitUtil.getBesideInitUtilInstance()
                        .getCommentDraft(mBroadCastNews.broadid, mResponseCommentId));
            }
        }

        /**
         * Gets the comment by tag.
         * 
         * @param view the view
         * @return the comment by tag
         */
        private Comment getCommentByTag(View view) {
            // Returns null when the tag is not a Comment.
            Object obj = view.getTag();
            Comment comment = null;
            if (obj instanceof Comment) {
                comment = (Comment) obj;
            }
            return comment;
        }

    }

    /**
     * Receives engine events for Feed. A delete matching this broadcast id closes the screen. An
     * update matching the first broadcast's id replaces the feed and redraws. Refresh and add
     * events are ignored.
     */
    private class DataListner implements BesideEngine.DataListener<Feed> {
        @Override
        public void onRefresh(List<Feed> list, Object tag) {

        }

        @Override
        public void onDelete(long id, Feed data, Object tag) {
            if ((null != mBroadCastNews) && (mBroadCastNews.broadid == id)) {
                finish();
            }

        }

        @Override
        public void onUpdate(long id, Feed data, Object tag) {
            if ((null != mFeed) && (mFeed.mBroadcast.get(0).broadid == id)) {
                mFeed = data;
                mBroadCastNews = mFeed.mBroadcast.get(0);
                updateBroadCastDetail(mFeed, mBroadCastNews, true);
            }

        }

        @Override
        public void onAdd(Feed list, Object tag) {
        }
    }

    @Override
    public void scrollChangeState(int state) {
        // While touch-scrolling or flinging, the field cannot take focus, the inline video stops
        // and the expression panel closes. When idle, focus is allowed again, including in touch
        // mode.
        if ((state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                || (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            mResponseEdittext.setFocusable(false);
            mVideoView.stop();
            if ((mExpressionViewPager.getVisibility() == View.VISIBLE)) {
                mExpressionViewPager.setVisibility(View.GONE);
            }
        } else {
            mResponseEdittext.setFocusableInTouchMode(true);
            mResponseEdittext.setFocusable(true);
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // Reports a person or group exit code and hides the keyboard before the default title-back
        // handling.
        if (mFromPerson) {
            BesideInitUtil.reportWrapper(160300000);
        } else {
            BesideInitUtil.reportWrapper(162400001);
        }
        hideSoftKeyBoard(mExpressionViewPager);
        super.onTitleBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate, so later Feed events no longer reach this
        // activity; group broadcasts also send an exit code here.
        super.onDestroy();
        if (!mFromPerson) {
            BesideInitUtil.reportWrapper(162400001);
        }
        mEngine.unRegistDataListener(mDataListner);

    }

    @Override
    public void onBackPressed() {
        // Audio stops after the default back handling has run.
        super.onBackPressed();
        AudioMediaPlayerUtils.getInstance().stopAudio();
    }

    /**
     * 去选择@好友
     */
    private void goSelectAtActivity() {
        // 重新设置好友列表
        mCommentAtList = new AtUtils(mContext, mResponseEdittext, mCommentAtMapList).getAtList();
        // Ten or more @ entries already in the text are refused with a toast. Otherwise an id
        // array is built with the viewer first and each entry's uid after AtUtils.removeFrist,
        // cast to int. Example: two entries give an array of length 3.
        if (mCommentAtList.size() >= 10) {//艾特最多10个好友
            ToastUtils.showShortToast(mContext, getResources().getString(R.string.broadcast_at_max));
        } else {
            int[] uids = new int[mCommentAtList.size() + 1];
            uids[0] = (int) Account.getUserId();
            for (int i = 1; i <= mCommentAtList.size(); i++) {
                uids[i] = Integer.parseInt(AtUtils.removeFrist(mCommentAtList.get(i - 1).userid));
            }
            new UISwitch().showPrinofenContactsActivity(this, uids);
        }

    }
}
