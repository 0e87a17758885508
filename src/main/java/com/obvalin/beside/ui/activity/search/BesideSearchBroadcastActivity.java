/*
 * Shows broadcasts near the user's location on a screen that switches between a list and a map,
 * and lets the user comment on them inline. A location fix in useLocationDoSomething starts either
 * a paged list request or a map-region request. List pages go into mBroadcastListData, which the
 * list adapter reads. Map results are grouped into mapData by broadcast id for the marker
 * callbacks. The searchType flag is true while the map is showing; it picks which request runs,
 * which error layouts switchLayout may show and what onResume restores. Comments go through a
 * shared response view whose target comes from setTagObject, drafts are kept per broadcast and
 * comment id, and server results arrive in onUpdateData.
 */
package com.obvalin.beside.ui.activity.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.mapapi.map.MapView;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.handler.BroadCastNewsListHandler;
import com.obvalin.beside.json.response.BroadCastNewsResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.ImageProcessorActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.adapter.BesideBroadcastListAdapter;
import com.obvalin.beside.ui.adapter.BesideSearchBroadcastAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideSearchBroadcastActivity extends BaseBesideSearchMapActivity implements View.OnClickListener,
        CustomListView.OnListViewScrollListener, CustomListView.OnScrollChangeStateLinstener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {

    /**
     * Log tag used by every LogSystem call in this activity.
     */
    private final String TAG = BesideSearchBroadcastActivity.class.getSimpleName();
    /**
     * The list adapter is built on this same list object in onCreate. Items are added to or
     * cleared from this list and then notifyDataSetChanged is called; the list is never replaced.
     * A null or empty list is what the error-layout checks treat as "nothing shown yet".
     */
    private ArrayList<BroadCastNews> mBroadcastListData = new ArrayList<BroadCastNews>();
    /**
     * Endpoint used for list pages; it is also passed to the adapter when a comment is added or
     * deleted.
     */
    protected String mCurrentListTypeUri = Config.get_broadcast_list_around_url();
    protected String mCurrentMapTypeUri = Config.get_broadcast_map_around_url();
    private BesideBroadcastListAdapter mBroadcastListAdapter;
    private CustomListView mBroadcastListView;
    private DynamicCache mDynamicCache;
    /**
     * Paging cursor. -1 means "refresh from the top". After a non-empty page it holds the broadid
     * of the last item in mBroadcastListData, and the next load-more request sends that value.
     */
    public long mOffset;
    // 附加部分加载结束的控件
    private View mOverBroadcastFootView;
    // 加载异常区域
    private LinearLayout groupErrorLayout;
    private TextView groupErrorTextView;

    /**
     * The four STATE_ values are the only inputs switchLayout handles; any other value changes
     * nothing.
     */
    public static final int STATE_NO_DATA = 1;
    public static final int STATE_NORMAL = 2;
    public static final int STATE_ERROR_NO_NETWORK = 3;
    public static final int STATE_ERROR = 4;

    private ImageFetcher mImageFetcher;
    // 评论编辑相关
    protected ProgressDialogF mProgressDialog;
    private EditText mCommentMessageEdittext;
    private Button mSendCommentImageView;
    private PrinofenExpressionViewPager mExpressionViewPager;
    private ImageView mExpressionImageView;

    /**
     * Together with mCommentId this is the key for the comment draft. showResponseView sets both,
     * and the text watcher saves or removes the draft under them.
     */
    private long mBroadId;
    /**
     * 0 when the draft belongs to a comment on the broadcast itself; otherwise the id of the
     * comment being replied to.
     */
    private long mCommentId;
    /**
     * Reply prefix built from the reply label plus the target comment's username and a trailing
     * space. It is shown as the hint and added in front of the text when a reply is sent.
     */
    private String mResponseCommentStr;
    private InputMethodManager mInputMethodManager;
    /**
     * Length of the edit text as of the last onTextChanged call; it is compared against the
     * 400-character cap.
     */
    private int mInputCount;

    // 下方弹出的快捷工具栏
    private LinearLayout mQuickBarRecoredView;
    private LinearLayout mQuickBarCameraView;
    private LinearLayout mQuickBarSigninView;
    protected View mQuickBarView;

    // 弹出的评论框
    private View mResponseView;
    /**
     * Target of the next comment: either a BroadCastNews (comment on the broadcast) or a Comment
     * (reply). showResponseView and sendBroadcastComment do nothing target-specific while it is
     * null.
     */
    private Object tagObject;

    // 地图列表
    private ListView convergeView;
    private ImageView convergeBtn;
    /**
     * Adapter for the expandable panel that lists broadcasts sharing one map marker; it reads
     * convergeData.
     */
    BesideBroadcastListAdapter convergeAdaptre;

    /**
     * Request codes that tell the camera result apart from the image-processor result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 3001;
    private static final int REQUEST_CODE_PROCESS_IMAGE = 3002;

    /**
     * Backing list of convergeAdaptre. onOverItemClick refills it from mapData.
     */
    private ArrayList<BroadCastNews> convergeData = new ArrayList<BroadCastNews>();
    /**
     * Marker key (broadid as a string) mapped to the broadcasts under that marker.
     * convergeBroadcastMapData rebuilds it and onOverItemClick reads it.
     */
    private Map<String, List<BroadCastNews>> mapData = new HashMap<String, List<BroadCastNews>>();
    /**
     * Last non-empty map result, kept so onMapRefreshData can regroup it without a new request.
     */
    private ArrayList<BroadCastNews> mBroadcastMapData = new ArrayList<BroadCastNews>();
    /**
     * Last accepted comment text. The length cap restores this text rather than cutting a new one
     * once it already holds 400 characters.
     */
    private String tempContent = "";

    /**
     * Whether the comment box is open. setResponseViewShow keeps the adapter's copy in step, and
     * the record button hides the box instead of opening a new screen while this is true.
     */
    public boolean isResponseViewShow = false;

    /**
     * Setup order matters: mContext must be set before initComment reads the input method service
     * through it. The adapter is created after the views exist, and the cached items are added to
     * the list after the adapter is attached, so they show through the shared list object.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_searchbroadcastlist);
        mImageFetcher = ImageFetcher.getFetcherInstance(this);
        // 搜索界面里面的title
        mTitleRightItemView.setVisibility(View.GONE);

        mContext = this;
        // The quick bar starts hidden and is shown at the end of onCreate only when the list, not
        // the map, is active.
        mQuickBarView = (LinearLayout)findViewById(R.id.beside_broadcast_quickbar_view_id);
        mQuickBarRecoredView = (LinearLayout)mQuickBarView.findViewById(R.id.beside_broadcast_quickbar_record_view_id);
        mQuickBarRecoredView.setOnClickListener(this);
        mQuickBarCameraView = (LinearLayout)mQuickBarView.findViewById(R.id.beside_broadcast_quickbar_camera_view_id);
        mQuickBarCameraView.setOnClickListener(this);
        mQuickBarSigninView = (LinearLayout)mQuickBarView.findViewById(R.id.beside_broadcast_quickbar_signin_view_id);
        mQuickBarSigninView.setOnClickListener(this);
        mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mQuickBarView.setVisibility(View.GONE);

        // Footer that marks the end of the list. It is added when a load-more request returns no
        // items and removed on the next refresh that returns items.
        mOverBroadcastFootView = LayoutInflater.from(this).inflate(
                R.layout.beside_listview_over_foot_view, null);

        groupErrorLayout = (LinearLayout)findViewById(R.id.beside_activity_searchbroadcast_error_layout);
        groupErrorTextView = (TextView)findViewById(R.id.beside_activity_searchbroadcast_error_tips);

        mBroadcastListView = (CustomListView)findViewById(R.id.beside_activity_searchbroadcast_listview_id);
        // switch the listview to map view
        turnTypebtn = (Button)findViewById(R.id.beside_search_broadcast_turn_type_btn);
        turnTypebtn.setOnClickListener(this);

        mMapViewParent = findViewById(R.id.beside_searchbroadcast_baiduMapView_parent_id);
        mMapView = (MapView)findViewById(R.id.beside_searchbroadcast_baiduMapView);
        mBaiduMap = mMapView.getMap();

        // Each init method only looks up views and attaches listeners; none of them sends a
        // request.
        initProgress();
        initComment();
        initListType();
        initMapType();
        initConvergeListView();

        // The same mBroadcastListData instance is handed to the adapter, so later additions need
        // only notifyDataSetChanged.
        mBroadcastListAdapter = new BesideSearchBroadcastAdapter(this,
                mBroadcastListData, 1, true, true, 1);
        mBroadcastListAdapter.setmBroadcastBelongType(51);
        mBroadcastListView.setAdapter(mBroadcastListAdapter);
        mDynamicCache = new DynamicCache(BesideSearchBroadcastActivity.this);
        // Reads the broadcasts cached under key 13; loadBesideListBroadcastDataFinish writes
        // refresh results under the same key, so the last refresh shows at once before the network
        // answers.
        List<BroadCastNews> tempList = mDynamicCache.queryDynamicCache(13);
        if (tempList != null)
            mBroadcastListData.addAll(tempList);
        // Sets the list's "last updated" label to the current time.
        mBroadcastListView.setLastLabel(mBroadcastListView.getCurrentDateTime());
        // In list mode a simulated pull-down starts the first refresh: onRefresh asks for a
        // location, and the fix leads to the first list request.
        if (!searchType) {
            releaseToRefershListView();
            mQuickBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化列表的下拉刷新、加载更多和条目点击监听
     */
    private void initListType() {
        // A pull-down needs a fresh location fix, so the request itself is sent from
        // useLocationDoSomething, not from here.
        mBroadcastListView
                .setOnRefreshListener(new CustomListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (NetworkHelpers.isNetworkAvailable(mContext)) {
                            // 请求定位
                            requestLocation();
                        } else {
                            // 没有网络 滑动监听，事件恢复
                            if (mBroadcastListData == null || mBroadcastListData.isEmpty()) {
                                switchLayout(STATE_ERROR_NO_NETWORK);
                            }
                            // Posted to the main thread's queue, so the refresh indicator is
                            // completed after onRefresh has returned rather than inside it.
                            new Handler().post(new Runnable() {
                                public void run() {
                                    mBroadcastListView.onRefreshComplete();
                                }
                            });
                        }
                    }
                });
        mBroadcastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                // Loads the next page from the current mOffset cursor with the stored coordinates.
                // The report below fires only when the cursor is a real broadid, not -1.
                loadingBesideBroadcastListData(mOffset, mLongitude, mLatitude);
                if (mOffset != -1) {
                    BesideInitUtil.reportWrapper(163400013L);
                }
            }
        });
        mBroadcastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows that carry a BroadCastNews under this tag key open the detail page;
                // rows without the tag are ignored.
                if (view.getTag(R.id.textview_broadcast_message_id) != null) {
                    BroadCastNews news = (BroadCastNews)view.getTag(R.id.textview_broadcast_message_id);
                    jumpBroadcastDetailPage(news);
                    BesideInitUtil.reportWrapper(163400005L);
                }

            }
        });
    }

    /**
     * Sets up the panel that lists several broadcasts under one map marker. An upward swipe grows
     * it to full height, and the close button shrinks it back to 200 dp and hides it.
     */
    public void initConvergeListView() {
        mResponseView = findViewById(R.id.beside_broadcast_response_dialog_view_id);
        convergeLayout = (LinearLayout)findViewById(R.id.beside_searchbroadcast_linear);
        convergeView = (ListView)findViewById(R.id.beside_searchbroadcast_converge_id);
        convergeBtn = (ImageView)findViewById(R.id.beside_searchbroadcast_converge_btn);
        convergeBtn.setOnClickListener(this);
        convergeAdaptre = new BesideBroadcastListAdapter(this, convergeData, 1, true, true,
                1);
        convergeView.setAdapter(convergeAdaptre);
        convergeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only on the touch that grows the panel, which consumes that event;
                // all other touches go on to the list for normal scrolling.
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // There is no break here on purpose: ACTION_DOWN falls through and also
                        // sets y2, so a new gesture starts with y1 - y2 equal to 0.
                        y1 = event.getY();
                        // 按下时同时记录y2，使起点的差值为0
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        break;
                }
                // Only y1 and y2 are compared, and y2 changes only on DOWN and UP. The check
                // therefore passes when the finger is lifted more than 50 px above where it went
                // down, e.g. down at 400 and up at 320 gives 80. Both are then reset so the next
                // gesture starts clean.
                if (y1 - y2 > 50) {
                    y1 = 0;
                    y2 = 0;
                    ViewGroup.LayoutParams params = convergeLayout.getLayoutParams();
                    // The height is set only if the panel is not already full height, so a second
                    // swipe does nothing and is not consumed.
                    if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        convergeLayout.setLayoutParams(params);
                        flag = true;
                    }
                }
                return flag;
            }
        });

        convergeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds check against the backing list before reading it, so a click on a
                // position beyond the data does nothing.
                if (position < convergeData.size()) {
                    jumpBroadcastDetailPage(convergeData.get(position));
                    BesideInitUtil.reportWrapper(163400010L);
                }
            }
        });

    }

    /**
     * Builds the detail intent from the broadcast's group uri. An empty uri is sent as a personal
     * broadcast with belong type 21. A non-empty uri is sent with belong type 32 plus the group id
     * and uri.
     */
    public void doGoToBroadcastDetailUI(BroadCastNews mNews) {
        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, mNews.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, mNews.userid);
        // TextUtils.isEmpty treats null and "" alike, so both take the personal branch.
        if (TextUtils.isEmpty(mNews.groupuri)) {
            intent.putExtra("send_broadcast_from_person", true);
            intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE,
                    21);
        } else {
            intent.putExtra("send_broadcast_from_person", false);
            intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE,
                    32);
            intent.putExtra("send_broadcast_group_id", mNews.groupid);
            intent.putExtra("send_broadcast_group_uri", mNews.groupuri);
        }
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, mNews);
        startActivity(intent);
    }

    /**
     * Wires the comment box: send button, expression toggle and expression pager, plus an edit
     * text that hides the pager when touched, enforces a 400-character cap and saves a draft after
     * every change.
     */
    public void initComment() {
        mResponseView = findViewById(R.id.beside_broadcast_response_dialog_view_id);
        mSendCommentImageView = (Button)mResponseView
                .findViewById(R.id.beside_dialog_comment_imageview_id);
        mSendCommentImageView.setOnClickListener(this);
        mExpressionImageView = (ImageView)mResponseView
                .findViewById(R.id.response_broadcast_add_express_grid_id);
        mExpressionImageView.setOnClickListener(this);
        mExpressionViewPager = (PrinofenExpressionViewPager)mResponseView
                .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);
        mInputMethodManager = (InputMethodManager)mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mCommentMessageEdittext = (EditText)mResponseView
                .findViewById(R.id.beside_dialog_comment_edittext_id);
        mCommentMessageEdittext.setOnClickListener(this);
        mCommentMessageEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pager is hidden on finger-up. Returning false lets the EditText still handle
                // the touch and move the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                        mExpressionViewPager.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        mCommentMessageEdittext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                    mExpressionViewPager.setVisibility(View.GONE);
                }
                // Returning false leaves the long press to the EditText, so text selection still
                // works after the pager is hidden.
                return false;
            }
        });
        mCommentMessageEdittext.setFocusableInTouchMode(true);
        mCommentMessageEdittext.setFocusable(true);
        mCommentMessageEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the widget text, not from s, so it counts the whole
                // current content.
                String charString = mCommentMessageEdittext.getText().toString();
                mInputCount = charString.length();
                // Example: pasting makes the text 405 characters while tempContent holds 398. The
                // text is cut to its first 400, stored in tempContent, and set back with smileys
                // re-rendered. The setText call runs this method again with exactly 400
                // characters, which lands in the last branch and puts the cursor at the end.
                if (mInputCount > 400) {
                    String singleAfterEdit = charString.substring(0,
                            400);
                    // If the previous accepted text already reached 400, the extra input is
                    // dropped and that text is restored as it was, rather than cutting the new
                    // text.
                    if (tempContent.length() == 400) {
                        singleAfterEdit = tempContent;
                    } else {
                        tempContent = singleAfterEdit;
                    }
                    // The cut text is rebuilt through EmotionParserV5 so expression codes inside
                    // it appear as images again after setText.
                    SpannableString is = new SpannableString(singleAfterEdit);
                    EmotionParserV5.getInstance(getApplicationContext())
                            .addSmiley(is, mCommentMessageEdittext, 2);
                    mCommentMessageEdittext.setText(is);
                    mCommentMessageEdittext.setSelection(400);
                    ToastUtils.showShortToast(mContext,
                            R.string.toast_input_word_number_outof_limit);
                } else if (mInputCount < 400) {
                    // Below the cap the current text becomes the fallback for the next over-long
                    // edit.
                    tempContent = charString;
                } else {
                    // Exactly 400 characters: only the cursor is moved to the end.
                    mCommentMessageEdittext.setSelection(400);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The draft is keyed by mBroadId and mCommentId. Text that is empty or only
                // whitespace removes the draft instead of storing it. The setText calls in
                // showResponseView also run this, which writes back the draft just loaded.
                String editContent = s.toString().trim();
                if (TextUtils.isEmpty(editContent)) {
                    BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(mBroadId,
                            mCommentId);
                } else {
                    BesideInitUtil.getBesideInitUtilInstance().setCommentDraft(mBroadId, mCommentId,
                            editContent);
                }
            }
        });
    }

    /**
     * 初始化加载进度对话框
     */
    public void initProgress() {
        // The dialog can be cancelled but not closed by touching outside it; a cancel is treated
        // like the title back button.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消对话框时按标题栏返回处理
                onTitleBackPressed();
            }
        });
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
    }

    /**
     * Unlike doGoToBroadcastDetailUI, this always marks the page as opened from a person, clears
     * the group id and uri, and takes the belong type from the item's own broadcastBelong field.
     */
    public void jumpBroadcastDetailPage(BroadCastNews mNews) {
        Intent intent = new Intent(this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", true);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, mNews.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, mNews.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, mNews.broadcastBelong);
        intent.putExtra("send_broadcast_group_id", 0);
        intent.putExtra("send_broadcast_group_uri", "");
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, mNews);
        startActivity(intent);
    }

    /**
     * 模拟下拉刷新列表
     */
    private void releaseToRefershListView() {
        // simulateDropListView puts the list into its pull-down state, which leads into the
        // onRefresh listener set in initListType.
        mBroadcastListView.simulateDropListView();
        BesideInitUtil.reportWrapper(163400012L);
    }

    /**
     * Receives a location fix and starts the request for the current mode. The fix is also copied
     * into the shared BesideInitUtil instance.
     */
    @Override
    public void useLocationDoSomething(double longitude, double latitudes, float radius,
            float derection) {
        mLongitude = longitude;
        mLatitude = latitudes;
        // 定位结果无效
        if (mLongitude < 1 || mLatitude < 1) {
            if (mBroadcastListData == null || mBroadcastListData.isEmpty()) {
                switchLayout(STATE_NO_DATA);
            }
            return;
        }
        BesideInitUtil.getBesideInitUtilInstance().mLongitude = longitude;
        BesideInitUtil.getBesideInitUtilInstance().mLatitude = latitudes;
        // Every fix restarts paging from the top, so a list request made after this is a refresh.
        mOffset = -1;
        if (searchType) {
            loadingBesideBroadcastMapData();
        } else {
            loadingBesideBroadcastListData(mOffset, mLongitude, mLatitude);
        }
        super.useLocationDoSomething(longitude, latitudes, radius, derection);
    }

    /**
     * 加载列表数据，mOffset为-1时表示刷新
     *
     * @param mOffset
     * @param mLongitude
     * @param mLatitude
     */
    private void loadingBesideBroadcastListData(long mOffset, double mLongitude, double mLatitude) {
        // Asks for 10 items after the cursor. All three callbacks run on the activity's thread
        // through AsyncHttpResponseHandler.
        new GetData(mContext).getArroundBroadCast(mCurrentListTypeUri, mLongitude, mLatitude,
                10,
                mOffset, -1, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        LogSystem.d(TAG, "loadingBesideGroupData=onSuccess=" + content);
                        BroadCastNewsResponse responses = new BroadCastNewsListHandler(mContext)
                                .parseToBean(content);
                        loadBesideListBroadcastDataFinish(responses);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogSystem.d(TAG, "loadingBesideGroupData=onFailure=" + error);
                        // A failed request only shows the error layout when nothing is listed;
                        // otherwise the old items stay visible.
                        if (mBroadcastListData == null || mBroadcastListData.isEmpty()) {
                            switchLayout(STATE_ERROR);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This reads the activity field as it is when the request finishes, not
                        // the parameter. onSuccess runs before onFinish and may already have moved
                        // the field to a broadid.
                        if (BesideSearchBroadcastActivity.this.mOffset == -1) {
                            mBroadcastListView.onRefreshComplete();
                        } else {
                            mBroadcastListView.handEventComplete();
                        }
                    }
                });
    }

    /**
     * 列表广播数据加载完成后
     *
     * @param response
     */
    private void loadBesideListBroadcastDataFinish(BroadCastNewsResponse response) {
        LogSystem.d(TAG, "loadBesideListBroadcastDataFinish response  =" + response);
        if (response != null && response.status == 200) {
            // topic列表
            List<BroadCastNews> list = Arrays.asList(response.data);
            int size = list.size();
            if (size > 0) {
                switchLayout(STATE_NORMAL);
                // With items present, both pulling down (refresh) and reaching the end (load more)
                // are enabled.
                mBroadcastListView.setMode(PullToRefreshBase.Mode.BOTH);
                // A refresh clears the old items and the end footer, then caches this first page
                // under key 13 for the next onCreate.
                if (mOffset == -1) {// 刷新，缓存
                    if (mBroadcastListData != null && !mBroadcastListData.isEmpty()) {
                        mBroadcastListData.clear();
                        mBroadcastListView.removeFooterView(mOverBroadcastFootView);
                    }
                    // The page is copied into a new modifiable list before caching, instead of
                    // passing the fixed-size Arrays.asList view.
                    List<BroadCastNews> exp_records = new ArrayList<BroadCastNews>();
                    exp_records.addAll(list);
                    mDynamicCache.cacheDynamic(exp_records, 13,
                            0L);
                }

                mBroadcastListData.addAll(list);
                // Example: appending items with broadid 90, 85 and 80 sets mOffset to 80, so the
                // next load-more asks for items after 80.
                mOffset = mBroadcastListData.get(mBroadcastListData.size() - 1).broadid; // 刷新offset
                mBroadcastListAdapter.notifyDataSetChanged();
            } else if (size == 0) {
                // An empty refresh leaves any items already shown in place and shows the no-data
                // layout only when the list is empty.
                if (mOffset == -1) {
                    if (mBroadcastListData == null || mBroadcastListData.isEmpty()) {
                        switchLayout(STATE_NO_DATA);
                    }
                } else {
                    if (mBroadcastListData != null && !mBroadcastListData.isEmpty()) {
                        // 没有更多数据，在List的末尾添加结束提示，只保留下拉刷新
                        mBroadcastListView.addFooterView(mOverBroadcastFootView, null, false);
                        mBroadcastListView.handEventComplete();
                        // Load more is turned off once the end is reached; only pull-down refresh
                        // is left, and a later non-empty refresh sets Mode.BOTH again.
                        mBroadcastListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        } else {
            if (mBroadcastListData == null || mBroadcastListData.isEmpty()) {
                // A bad response is reported as a server error when the network is up and as a
                // network error when it is down.
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    switchLayout(STATE_ERROR);
                } else {
                    switchLayout(STATE_ERROR_NO_NETWORK);
                }
            }
        }
    }

    /**
     * 加载地图数据。
     */
    private void loadingBesideBroadcastMapData() {
        // Requests stop once the activity is exiting, since the results would update a screen that
        // is going away.
        if (isExit)
            return;
        // getMapLongtLat is called first, and the bound fields leftlongt, toplat, rightlongt and
        // bottomlat are read after it returns. The cursor arguments are both -1 and the page size
        // is 10.
        getMapLongtLat();
        new GetData(mContext).getArroundBroadCastMap(mCurrentMapTypeUri, mLongitude, mLatitude,
                leftlongt, toplat, rightlongt, bottomlat, 10,
                -1, -1, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        LogSystem.d(TAG, "loadingBesideGroupData=onSuccess=" + content);
                        BroadCastNewsResponse responses = new BroadCastNewsListHandler(mContext)
                                .parseToBean(content);
                        loadBesideMapBroadcastDataFinish(responses);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failed map request is only logged; the markers already shown stay as
                        // they are.
                        super.onFailure(error, content);
                        LogSystem.d(TAG, "loadingBesideGroupData=onFailure=" + error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * 加载地图数据完成后
     *
     * @param response
     */
    private void loadBesideMapBroadcastDataFinish(BroadCastNewsResponse response) {
        LogSystem.d(TAG, "loadBesideMapBroadcastDataFinish response  =" + response);
        if (response != null && response.status == 200) {
            // The array is copied into a modifiable list before it is stored and grouped.
            List<BroadCastNews> listData = new ArrayList<BroadCastNews>();
            listData.addAll(Arrays.asList(response.data));
            if (listData.size() > 0) {
                mBroadcastMapData.clear();
                mBroadcastMapData.addAll(listData);
                convergeMapData(listData);
            }
        }
    }

    /**
     * 生成地图点的视图并对地图数据进行聚合
     */
    public void convergeMapData(List<BroadCastNews> mapData) {
        // Stops on exit or on an empty list, so mapData keeps its previous groups in that case.
        if (isExit || mapData.size() < 1) {
            return;
        }
        // 获取标准经纬度
        BroadCastNews mNews = mapData.get(0);
        double lt = mNews.lat;
        double lg = mNews.longt;
        MapViewHolder viewHolder = new MapViewHolder();
        // 定义动态view
        viewHolder.mMapBroadcastView = LayoutInflater.from(this).inflate(
                R.layout.beside_item_search_broadcastmap, null);
        viewHolder.mMapBroadcastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        viewHolder.mMapbackView = (RelativeLayout)viewHolder.mMapBroadcastView
                .findViewById(R.id.beside_map_broadcast_back);
        viewHolder.mMapPortraituri = (ImageView)viewHolder.mMapBroadcastView
                .findViewById(R.id.beside_map_broadcast_view);
        viewHolder.mMapType = (ImageView)viewHolder.mMapBroadcastView
                .findViewById(R.id.beside_map_broadcast_type_view);
        viewHolder.mMapBroadcastNum = (TextView)viewHolder.mMapBroadcastView
                .findViewById(R.id.beside_map_broadcast_num);
        viewHolder.mMapbackView.setBackgroundResource(R.drawable.beside_discovery_map_pin);
        viewHolder.mMapType.setImageResource(R.drawable.beside_discovery_text_mask);
        viewHolder.mMapBroadcastNum.setVisibility(View.VISIBLE);
        viewHolder.mMapBroadcastNum.setText(String.valueOf(1));

        // The view was just inflated and has not been through a layout pass, so the sizes read
        // here are whatever the view reports before being measured; half of each is passed on.
        int wid = viewHolder.mMapBroadcastView.getWidth();
        int hit = viewHolder.mMapBroadcastView.getHeight();
        convergeBroadcastMapData(mapData, wid / 2, hit / 2);
        refreshData();

    }

    /**
     * 按广播id整理地图点数据
     *
     * @param newlistData
     * @param viewWidth
     * @param viewHeight
     */
    public void convergeBroadcastMapData(List<BroadCastNews> newlistData, int viewWidth,
            int viewHeight) {
        // Cleared first, so mapData only ever describes the latest result.
        mapData.clear();

        for (BroadCastNews news : newlistData) {
            double lng = news.longt;
            double lat = news.lat;
            // 新对象
            List<BroadCastNews> tmep = new ArrayList<BroadCastNews>();
            tmep.add(news);
            mapData.put(String.valueOf(news.broadid), tmep);
        }
    }

    /**
     * 刷新地图点，目前为空实现
     */
    private void refreshData() {
        if (isExit)
            return;

    }

    /**
     * 地图初始化完成
     */
    @Override
    public void onMapFinish() {
        // Map ready: without a valid stored location, ask for one; useLocationDoSomething then
        // loads map data when the map is active. Otherwise load the current region at once.
        if (isExit)
            return;
        if (mLatitude <= 0 || mLongitude <= 0) {
            requestLocation();
            return;
        }

        loadingBesideBroadcastMapData();

    }

    /**
     * 刷新地图数据
     */
    @Override
    public void onMapRefreshData() {
        // Regroups the last map result without a network request.
        convergeMapData(mBroadcastMapData);
    }

    /**
     * 异常控制布局
     *
     * @param state
     */
    private void switchLayout(int state) {
        switch (state) {
            case STATE_NORMAL:
                groupErrorLayout.setVisibility(View.GONE);
                // When items arrive the list/map toggle is shown and the marker list panel is
                // hidden.
                turnTypebtn.setVisibility(View.VISIBLE);
                convergeLayout.setVisibility(View.GONE);
                break;
            case STATE_NO_DATA:
                // 列表显示的时候才加载布局
                if (!searchType) {
                    mBroadcastListView.setVisibility(View.VISIBLE);
                    groupErrorLayout.setVisibility(View.VISIBLE);
                    groupErrorTextView.setText(R.string.besidebroadcast_no_data_str);
                    convergeLayout.setVisibility(View.GONE);
                }
                break;
            case STATE_ERROR_NO_NETWORK:
                if (!searchType) {
                    mBroadcastListView.setVisibility(View.VISIBLE);
                    groupErrorLayout.setVisibility(View.VISIBLE);
                    groupErrorTextView.setText(R.string.toast_networkbad);
                    convergeLayout.setVisibility(View.GONE);
                }
                break;
            case STATE_ERROR:
                // 列表显示的时候才加载布局
                if (!searchType) {
                    mBroadcastListView.setVisibility(View.VISIBLE);
                    groupErrorLayout.setVisibility(View.VISIBLE);
                    groupErrorTextView.setText(R.string.toast_serverbad);
                    convergeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * super.onKeyDown still runs for every key. A back press is reported once, because auto-repeat
     * events have a repeat count above 0. The method then returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BesideInitUtil.reportWrapper(163400011L);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Toggles between list and map. The views are switched first for the current mode and
        // searchType is flipped at the end of the branch.
        if (viewId == R.id.beside_search_broadcast_turn_type_btn) {
            // turntype
            if (searchType) {
                // Leaving the map: show the list and quick bar and hide the map and marker panel.
                mBroadcastListView.setVisibility(View.VISIBLE);
                mMapViewParent.setVisibility(View.GONE);
                convergeLayout.setVisibility(View.GONE);
                mQuickBarView.setVisibility(View.VISIBLE);
                turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
            } else {
                // Entering the map: the map itself is made visible if onPause left it hidden, and
                // the comment box and keyboard are closed.
                mBroadcastListView.setVisibility(View.GONE);
                mMapViewParent.setVisibility(View.VISIBLE);
                if (mMapView.getVisibility() == View.GONE) {
                    mMapView.setVisibility(View.VISIBLE);
                }
                mQuickBarView.setVisibility(View.GONE);
                hideSoftKeyBoard();
                turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);
                BesideInitUtil.reportWrapper(163400019L);
            }
            // Flips searchType, so the next tap takes the other branch and onResume restores the
            // new mode.
            searchType = !searchType ? true : false;
        } else if (viewId == R.id.beside_search_title_group) {
            Intent intent = new Intent();
            intent.setClass(this, BesideSearchGroupActivity.class);
            // REORDER_TO_FRONT brings an existing instance of the search screen forward instead of
            // stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (viewId == R.id.beside_search_title_person) {
            Intent intent = new Intent();
            intent.setClass(this, BesideSearchPersonActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (viewId == R.id.beside_searchbroadcast_converge_btn) {
            // The marker list panel is hidden and reset to 200 dp, undoing the full height set by
            // an upward swipe.
            convergeLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = convergeLayout.getLayoutParams();
            params.height = dip2px(200);
            convergeLayout.setLayoutParams(params);
            BesideInitUtil.reportWrapper(163400008L);
        } else if (viewId == R.id.beside_broadcast_quickbar_record_view_id) {
            // 录制语音支持
            if (isResponseViewShow) {
                hideSoftKeyBoard();
            } else {
                Intent intent = new Intent();
                // CLEAR_TOP removes activities above an existing SendBroadcastActivity in the task
                // before it is shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("send_broadcast_from_person", true);
                intent.putExtra("send_broadcast_belong",
                        13);
                intent.setClass(this, SendBroadcastActivity.class);
                startActivity(intent);
                BesideInitUtil.reportWrapper(163400002L);
            }
        } else if (viewId == R.id.beside_broadcast_quickbar_camera_view_id) {
            // quicktphoto
            // 添加数据埋点位置
            BesideInitUtil.reportWrapper(160200030L);
            Intent intent = new Intent();
            intent.setClass(this, SelectLocalImageActivity.class);
            intent.putExtra("start_type",
                    "from_list");
            startActivity(intent);
        } else if (viewId == R.id.beside_broadcast_quickbar_signin_view_id) {
            // quicksign
            Intent intent = new Intent();
            intent.putExtra("extra_send_broadcast_from_signin",
                    true);
            intent.setClass(this, SendBroadcastActivity.class);
            startActivity(intent);
            BesideInitUtil.reportWrapper(163400004L);
        } else if (viewId == R.id.beside_dialog_comment_imageview_id) {
            // The send button inside the comment box.
            sendBroadcastComment();
        }
    }

    public void sendBroadcastComment() {
        String commentString = mCommentMessageEdittext.getText().toString().trim();
        // SmsMessage.calculateLength returns an int array whose index 1 is the number of code
        // units used; 0 after trimming means the box is empty or only whitespace.
        int[] length = SmsMessage.calculateLength(commentString, false);
        if (length[1] > 0) {
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                if (tagObject != null) {
                    CommentManager mCommentManager = new CommentManager(mContext);
                    long mMarkerId = 0;
                    long mBroadCastId = 0;
                    // These locals shadow the fields mCommentId and friends; the fields keep the
                    // values set by showResponseView.
                    long mCommentId = 0;
                    long mUserId = 0;
                    int type = 1;
                    if (tagObject instanceof BroadCastNews) {
                        BroadCastNews news = (BroadCastNews)tagObject;
                        mMarkerId = news.markerid;
                        mBroadCastId = news.broadid;
                        // A comment on a broadcast sends the broadid in the comment-id slot.
                        mCommentId = news.broadid;
                        mUserId = news.userid;
                        type = 1;
                    } else if (tagObject instanceof Comment) {
                        Comment news = (Comment)tagObject;
                        // A reply is sent with the reply prefix added in front, e.g. the reply
                        // label followed by "Lee " and then the typed text.
                        commentString = mResponseCommentStr + commentString;
                        mMarkerId = news.markerid;
                        mBroadCastId = news.broadid;
                        mCommentId = news.id;
                        mUserId = news.userid;
                        type = 0;
                    }

                    // The limit is checked again on the full text because the reply prefix can
                    // push a text under 400 over it.
                    if (SmsMessage.calculateLength(commentString, false)[1] > 400) {
                        ToastUtils.showShortToast(mContext,
                                R.string.toast_input_word_number_outof_limit);
                    } else {
                        showProgressDialog();
                        // The draft key matches the one showResponseView used: (broadid, 0) for a
                        // broadcast comment, (broadid, comment id) for a reply.
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(mBroadCastId, type == 0 ? mCommentId : 0L);
                        // 发送评论
                        mCommentManager.sendCommentToBroadcast(true, mMarkerId, mBroadCastId, "",
                                commentString, mCommentId, mUserId);
                    }
                }

            } else {
                ToastUtils.showLongToast(mContext, R.string.toast_no_neetwork);
            }
        } else {
            ToastUtils.showLongToast(mContext, R.string.send_comment_to_broadcast_content_ban_empty);
        }

    }

    /**
     * Closes the comment box and hides the keyboard using the box's window token with flag 0.
     * dimissResponseDialog does the same with the focused view's token instead.
     */
    public void hideSoftKeyBoard() {
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mResponseView != null)
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);

    }

    /**
     * Both progress helpers check isShowing, so repeated calls neither stack dialogs nor dismiss
     * one that is not shown.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示response的的对话框布局
     */
    public void showResponseView(final View itemview, final View commentView,
            final int position, final int commentTempY) {
        mCommentMessageEdittext.requestFocus();
        if (tagObject != null) {
            // 根据Object的不同，判断是需要评论Broadcast还是回复评论
            if (tagObject instanceof BroadCastNews) {
                mBroadId = ((BroadCastNews)tagObject).broadid;
                // A broadcast comment uses comment id 0 in the draft key.
                mCommentId = 0;
                mCommentMessageEdittext.setHint(R.string.broadcast_detail_add_comment_hint);
            } else if (tagObject instanceof Comment) {
                mBroadId = ((Comment)tagObject).broadid;
                mCommentId = ((Comment)tagObject).id;
                mResponseCommentStr = mContext.getString(R.string.comment_operation_reply)
                        + ((Comment)tagObject).username + " ";
                mCommentMessageEdittext.setHint(mResponseCommentStr);
            }
            String commentDraft = BesideInitUtil.getBesideInitUtilInstance().getCommentDraft(
                    mBroadId, mCommentId);
            // A saved draft is rendered through EmotionParserV5 so expression codes show as
            // images; without a draft the box is cleared, so text from another target does not
            // stay.
            if (!TextUtils.isEmpty(commentDraft)) {
                SpannableString is = new SpannableString(commentDraft);
                EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(is,
                        mCommentMessageEdittext, 2);
                mCommentMessageEdittext.setText(is);
            } else {
                mCommentMessageEdittext.setText("");
            }
            // Puts the cursor after the last character of the loaded text.
            mCommentMessageEdittext.setSelection(mCommentMessageEdittext.getText().length());
        }
        mResponseView.setVisibility(View.VISIBLE);
        setResponseViewShow(true);
        // The expression pager always starts closed, so the keyboard has the space.
        mExpressionViewPager.setVisibility(View.GONE);
        // 延迟弹出软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // toggleSoftInput switches the keyboard's current state; the delay gives the focus
                // request above time to take effect.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

        // 弹出键盘后再去滚动页面，让响应中的条目显示在文本输入框的上边
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 获取列表的顶部位置
                int[] listviewLoc = new int[2];
                mBroadcastListView.getLocationInWindow(listviewLoc);
                // 获取listitemview的顶部位置
                int[] itemviewLoc = new int[2];
                itemview.getLocationInWindow(itemviewLoc);
                // 获取弹框view的顶部位置
                int[] dialogViewLoc = new int[2];
                mResponseView.getLocationInWindow(dialogViewLoc);
                int[] commentViewLoc = new int[2];
                commentView.getLocationInWindow(commentViewLoc);
                int listviewTopHeight = listviewLoc[1];
                int itemviewTopHeight = itemviewLoc[1];
                int dialogViewTopHeight = dialogViewLoc[1];
                int commentViewTopHeight = commentViewLoc[1];

                LogSystem.d(TAG, "=showResponseView()=dialogViewTopHeight="
                        + dialogViewTopHeight + "==commentViewTopHeight=" + commentViewTopHeight
                        + "==itemviewLoc=" + itemviewTopHeight + "==listviewLoc=="
                        + listviewTopHeight);
                // The scroll only happens when the comment box has a position inside the window;
                // otherwise the list stays where it is.
                if (dialogViewTopHeight > 0) {

                    int height = commentView.getMeasuredHeight();
                    // Example: list top 100, row top 600, box top 900, comment view top 700,
                    // commentTempY 80, comment height 40. That gives 600 + (900 - 700) - 100 - (80
                    // + 40) = 580, and the row is then placed 580 px below the list top.
                    int tempY = itemviewTopHeight + (dialogViewTopHeight - commentViewTopHeight)
                            - listviewTopHeight - (commentTempY + height);
                    int headViewsCount = mBroadcastListView.getHeaderViewsCount();
                    LogSystem.d(TAG, "=showResponseView()=tempY=" + tempY + "==commentTempY="
                            + commentTempY + "==headviewcount==" + headViewsCount);
                    // Header views are counted before the adapter position, so the position refers
                    // to the right row of the ListView.
                    mBroadcastListView.setSelectionFromTop(headViewsCount + position, tempY);

                }
            }
        }, 500);
    }

    /**
     * 设置当前评论的目标对象
     *
     * @param tagObject
     */
    public void setTagObject(Object tagObject) {
        this.tagObject = tagObject;
    }

    /**
     * 用于ListView获取Hide和show的监听信息
     */
    public void setResponseViewShow(boolean responseViewShow) {
        // The adapter must already exist; it is created in onCreate, and this is only called after
        // a click.
        this.isResponseViewShow = responseViewShow;
        mBroadcastListAdapter.setResponseViewShow(isResponseViewShow);
    }

    @Override
    public void clickPrinofenExpression(int indexInPage) {

    }

    @Override
    public void clickDeleteButton() {
    }

    @Override
    public void scrollChangeState(int state) {

    }

    @Override
    public void onListViewScrollListener(float firstXDistance, float secondXDistance) {

    }

    /**
     * 隐藏response对话框
     */
    public void dimissResponseDialog() {
        // Closes the box and, when a view has focus, hides the keyboard through that view's token.
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mInputMethodManager != null && getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The external cache dir is created if missing before the image file is named inside it.
        File sdCardFile = ImageCache.getExternalCacheDir(this);
        if (!sdCardFile.exists()) {
            sdCardFile.mkdirs();
        }
        // The file name is the current time in milliseconds, so each capture gets a new file.
        File file = new File(sdCardFile, System.currentTimeMillis() + ".PNG");
        // The target uri is kept in the shared BesideInitUtil field, where onActivityResult reads
        // it back after the camera returns.
        BesideInitUtil.imgFileUri = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        BesideInitUtil.reportWrapper(163400003L);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_IMAGE:
                    if (BesideInitUtil.imgFileUri != null) {
                        LogSystem.d(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);

                        // 判断返回的数据中是否含有Uri的数据， 如果含有， 则不刷新System图库
                        if (data != null && data.getData() != null
                                && data.getData().equals(BesideInitUtil.imgFileUri)) {
                            LogSystem.d(TAG, "返回了数据,无需刷新图库");
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    BesideInitUtil.imgFileUri));
                        }
                        Intent toProcessImage = new Intent();
                        toProcessImage.setClass(this, ImageProcessorActivity.class);
                        // Sends the capture to the image processor, whose result comes back under
                        // REQUEST_CODE_PROCESS_IMAGE.
                        toProcessImage.putExtra("type_from", "type_from_capture");
                        toProcessImage.putExtra("entirePath", BesideInitUtil.imgFileUri.toString());
                        startActivityForResult(toProcessImage, REQUEST_CODE_PROCESS_IMAGE);
                    } else {
                        LogSystem.e(TAG, "imgFileUri is null");
                    }
                    break;
                case REQUEST_CODE_PROCESS_IMAGE:
                    // Reads the large and thumbnail output paths from the processor's result and
                    // sends them as an Attachment to SendBroadcastActivity.
                    String bigImgOutPath = data
                            .getStringExtra("big_img_out_path");
                    String thumbImgOutPath = data
                            .getStringExtra("thumb_img_out_path");
                    LogSystem.d(TAG, "send : " + bigImgOutPath + "\n" + thumbImgOutPath);

                    Attachment attachment = new Attachment();
                    // localType and type are both set to 1 for the captured picture.
                    attachment.localType = 1;
                    attachment.type = 1;
                    attachment.localAttachmentUri = bigImgOutPath;
                    attachment.localThumbUri = thumbImgOutPath;
                    Intent toEditBroadActivity = new Intent();
                    toEditBroadActivity.setClass(this, SendBroadcastActivity.class);
                    toEditBroadActivity.putExtra("com.obvalin.beside.attachment_send",
                            attachment);
                    startActivity(toEditBroadActivity);
                    break;
            }
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // The base handling runs first, then the comment box and keyboard are closed. A cancelled
        // progress dialog also comes through here.
        super.onTitleBackPressed();
        hideSoftKeyBoard();
    }

    /**
     * Holds the subviews of the map item layout inflated in convergeMapData.
     */
    class MapViewHolder {
        private View mMapBroadcastView;
        private RelativeLayout mMapbackView;
        private ImageView mMapPortraituri;
        private ImageView mMapType;
        private TextView mMapBroadcastNum;
    }

    /**
     * Vertical touch positions for the swipe check in initConvergeListView. They are reset to 0
     * after a swipe that passes the check.
     */
    private float y1 = 0;
    private float y2 = 0;

    @Override
    public void onMapViewClick() {
        // A tap on the map hides the marker list panel and reports the same code as the panel's
        // close button.
        convergeLayout.setVisibility(View.GONE);
        BesideInitUtil.reportWrapper(163400008L);
    }

    @Override
    public void onOverItemClick(String key) {
        // Fills the panel from the marker's group. More than one item opens the panel; a single
        // item goes straight to its detail page.
        convergeData.clear();
        convergeData.addAll(mapData.get(key));
        if (convergeData.size() > 1) {
            convergeLayout.setVisibility(View.VISIBLE);
            convergeAdaptre.notifyDataSetChanged();
            BesideInitUtil.reportWrapper(163400007L);
            BesideInitUtil.reportWrapper(163400009L);
        } else {
            jumpBroadcastDetailPage(mapData.get(key).get(0));
            BesideInitUtil.reportWrapper(163400006L);
        }
    }

    @Override
    public void onMapViewStatusChange(double lng, double lat) {
        // Any map move or zoom requests data for the newly visible region.
        loadingBesideBroadcastMapData();
    }

    @Override
    public void onUpdateData(int objecttype, int actiontype, Object response) {
        super.onUpdateData(objecttype, actiontype, response);
        // Results are routed by object type and then action type. The progress dialog is dismissed
        // for every object type 32 result, before its action is checked.
        if (objecttype == 24) {
            switch (actiontype) {
                case 1048577:
                {
                    // Updates the comments of the matching broadcast in the list adapter.
                    if (response != null && response instanceof BroadCastNews) {
                        BroadCastNews commentRes = (BroadCastNews)response;
                        mBroadcastListAdapter.updateOneBroadcast(commentRes.broadid,
                                commentRes.comments);
                    }
                    break;
                }
            }
        } else if (objecttype == 32) { // 评论broadcast
            dismissProgressDialog();
            switch (actiontype) {
                case 1048576:
                {
                    // flag stays true unless a known status was handled. A server-error toast is
                    // then shown only when the network is up, so an offline failure shows nothing
                    // here.
                    boolean flag = true;
                    if (response != null && (response instanceof CommentListResponse)) {
                        CommentListResponse commentRes = (CommentListResponse)response;
                        if (commentRes.status == 200) {
                            flag = false;
                            // 隐藏keyboard或者是distach
                            dimissResponseDialog();
                            // 刷新后面的单个view
                            mBroadcastListAdapter.addOneComment(commentRes.data[0],
                                    mCurrentListTypeUri);
                        } else if (commentRes.status == 206) {
                            flag = false;
                            // This status shows the error message sent by the server.
                            ToastUtils.showLongToast(mContext, commentRes.errormsg);
                        } else if (commentRes.status == 207) {
                            flag = false;
                            ToastUtils
                                    .showLongToast(this, R.string.toast_broadcast_is_delete);
                        }
                    }
                    if (flag && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                    break;
                }
                case 1048578: // 删除评论
                {
                    boolean flag = true;
                    if (response != null && (response instanceof OneCommentResponse)) {
                        OneCommentResponse commentRes = (OneCommentResponse)response;
                        if (commentRes.status == 200) {
                            flag = false;
                            // On success the returned comment is removed from its row in the
                            // adapter.
                            mBroadcastListAdapter.deleteOneComment(commentRes.data,
                                    mCurrentListTypeUri);
                        }
                    }
                    if (flag && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                    break;
                }
            }
        } else if (objecttype == 40) {
            switch (actiontype) {
                case 1048578:
                    if (response != null && response instanceof String) {
                        // Removes the broadcast whose uuid is given as a String.
                        mBroadcastListAdapter.deleteOneBroadcastWithUuid((String)response);
                    }
                    break;
            }
        } else if (objecttype == 22) { // 删除广播
            switch (actiontype) {
                case 1048577:
                    // Any response that is not an Exception is cast to OneCommentResponse. An
                    // Exception shows the delete-failed toast only when the network is up.
                    if (!(response instanceof Exception)) {
                        OneCommentResponse respone = (OneCommentResponse)response;
                        LogSystem.d(TAG, "respone status code : " + respone.status);
                        switch (respone.status) {
                            case 200:
                                // A BroadCastNews carrying only the deleted broadid is enough for
                                // the adapter to find and remove the item.
                                BroadCastNews deleteBroadcast = new BroadCastNews();
                                deleteBroadcast.broadid = respone.data.broadid;
                                mBroadcastListAdapter.deleteOneBroadcast(deleteBroadcast);

                                if (deleteBroadcast != null) {
                                    // The cached dynamic entry for the same broadid is deleted
                                    // through the content provider, so a later cache read does not
                                    // bring it back.
                                    int delCount = mContext.getContentResolver().delete(BesideContract.DynamicDB.buildDynamicUri(String.valueOf(deleteBroadcast.broadid)), null, null);
                                    LogSystem.i(TAG, "init broadcastdetail del cache count ===" + delCount);
                                }
                                break;
                            // These statuses share one delete-failed toast; any other status is
                            // ignored.
                            case 201:
                            case 203:
                            case 204:
                                ToastUtils.showLongToast(BesideSearchBroadcastActivity.this,
                                        R.string.toast_operation_delete_failed);
                                break;
                        }
                    } else if (NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_deletebad);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from DataMonitor before destruction so no further updates reach this
        // activity's onUpdateData.
        DataMonitor.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The map is paused and both map containers hidden; onResume shows them again when the map
        // mode is active.
        if (mMapView != null) {
            mMapView.onPause();
        }
        mMapViewParent.setVisibility(View.GONE);
        mMapView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Shows the list or the map from searchType and sets the toggle button's image to the
        // other mode.
        super.onResume();

        if (mMapView != null) {
            mMapView.onResume();
        }
        if (searchType) {
            mBroadcastListView.setVisibility(View.GONE);
            mMapViewParent.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.VISIBLE);
            turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);
        } else {
            mBroadcastListView.setVisibility(View.VISIBLE);
            mMapViewParent.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
            turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
