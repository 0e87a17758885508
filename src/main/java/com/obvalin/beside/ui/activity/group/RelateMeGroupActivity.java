package com.obvalin.beside.ui.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesidePersonGroupListHandler;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.CommentManager;
import com.obvalin.beside.manager.GroupBroadcastHelper;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.adapter.BesideBroadcastListExAdapter;
import com.obvalin.beside.ui.adapter.BesideRelateMeGroupAdapter;
import com.obvalin.beside.ui.adapter.BroadcastClickListener;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.ui.view.SendFailedHeaderView;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.ui.view.expression.ExpressionUtils;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPager;
import com.obvalin.beside.ui.view.expression.PrinofenExpressionViewPagerAdapter;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 相关群组
 */
public class RelateMeGroupActivity extends BaseActivity implements View.OnClickListener,
        PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener {

    // 定义
    public static final int STATE_NO_DATA = 1;// 新群列表没有数据
    public static final int STATE_NORMAL = 2;// 新群列表正常显示
    public static final int SERVER_RETURN_HAS_MORE_DATA_TRUE = 1;
    public static final int SERVER_RETURN_HAS_MORE_DATA_FALSE = 0;

    private final String TAG = RelateMeGroupActivity.class.getSimpleName();

    private static BroadcastManager mBroadcastManager = BroadcastManager.getBroadcastManager(); // 管理类
    private NewGroupDynamicNoticeObserver mNewGroupDynamicNoticeObserver;

    private GroupBroadcastHelper mGroupBroadcastHelper; // 广播

    private View mOverFootView; // 加载更多布局
    private View mNoDataView; // 当没有相关群时显示

    private TextView mTitleRight;
    private TextView mNoDataTextView;
    private CustomListView mGroupListView;
    private CustomListView mBroadcastListView;
    private BesideRelateMeGroupAdapter mGroupAdapter;
    private ArrayList<PersonGroupData> mGroupData;

    private final int REQUEST_CODE_VISIT_BROADCAST_DETAIL = 1; // 跳转到广播详细
    private BesideBroadcastListExAdapter mBroadcastAdapter;
    private List<Feed> mBroadcastData;
    private ArrayList<PersonGroupData> mGroupRecommendData; // 群推荐数据
    private DynamicCache mDynamicCache; // 缓存

    /************** 评论定义 start **************/

    private long mBroadId;
    private long mCommentId;
    private View mResponseView;
    private String mResponseCommentStr;
    private PrinofenExpressionViewPager mExpressionViewPager; // 表情ViewPager
    private Button mSendCommentImageView;

    private Long lastBroadId;
    private ImageView mExpressionImageView; // 显示表情ImageView
    private InputMethodManager mInputMethodManager;
    private EditText mCommentMessageEdittext;
    private int mInputCount;
    private String tempContent = "";
    private BroadcastListViewBuilder mBroadcastListViewBuilder;
    private ProgressDialogF mProgressDialog;
    private GetGroupList mGetGroupList;
    private BroadcastClickListener mBroadcastClickListener; // 广播点击监听
    private ViewContentObserver mViewContentObserver;
    public boolean isResponseViewShow = false; // 评论框
    private Object tagObject;
    private String mGroupUri = "";// 需要请求的那个群
    private boolean isGroupList = false;

    private SendFailedHeaderView mSendFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.beside_activity_owner_group_list);
        setTitle(R.string.beside_relate_me_group_broadcast_title);
        View titleView = getLayoutInflater().inflate(R.layout.beside_button, null);
        mTitleRight = (TextView) titleView.findViewById(R.id.title_button);
        mTitleRight.setText(R.string.beside_relate_me_group_list_title);
        mTitleRight.setOnClickListener(this);
        setTitleRightView(titleView);

        mNoDataView = findViewById(R.id.beside_activity_owner_group_no_data_view_id);
        mNoDataTextView = (TextView) findViewById(R.id.beside_activity_owner_group_no_data_textview_id);
        mOverFootView = getLayoutInflater().inflate(R.layout.beside_listview_over_foot_view, null);

        mGroupListView = (CustomListView) findViewById(R.id.beside_activity_owner_group_listview_id);
        mGroupListView.setVisibility(View.INVISIBLE);

        mBroadcastListView = (CustomListView) findViewById(R.id.beside_activity_owner_broadcast_listview_id);
        mBroadcastListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 手触摸广播
        mBroadcastListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                if (mResponseView.getVisibility() == View.VISIBLE && event.ACTION_UP == event.getAction()) {
                    hideSoftKeyBoard();// 隐藏键盘
                    res = true;
                }
                return res;
            }

        });

        // 群刷新
        mGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists share one refresh method, which branches on isGroupList.
                refershMyGroupOrBroadcastData();
            }
        });

        // 广播刷新
        mBroadcastListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A broadcast refresh also reloads the recommended groups shown inside the
                // broadcast adapter.
                refershMyGroupOrBroadcastData();
                // 群刷新
                loadGroupCommendList();
            }
        });
        // 广播加载
        mBroadcastListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                loadmoreMyGroupBroadcast();

            }
        });

        // 广播点击事件
        mBroadcastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BesideInitUtil.reportWrapper(162500004L);
                if (view.getTag(R.id.broadcast_share_content) != null) {
                    BroadCastNews bc = (BroadCastNews) view.getTag(R.id.broadcast_share_content);
                    Intent intent = new Intent(RelateMeGroupActivity.this, BroadcastDetailActivity.class);
                    intent.putExtra("send_broadcast_from_person", false); // 是否从个人来
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 33);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, bc.broadid);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, bc.userid);
                    intent.putExtra("send_broadcast_group_id", bc.groupid);
                    intent.putExtra("send_broadcast_group_uri", bc.groupuri);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false); // 评论框不弹出
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, bc);

                    startActivityForResult(intent, REQUEST_CODE_VISIT_BROADCAST_DETAIL);

                }

            }

        });

        /*********** 初始化数据 start *************/

        mGroupBroadcastHelper = mBroadcastManager.getGroupHelper();
        // 群消息
        mGroupData = new ArrayList<PersonGroupData>();
        mBroadcastData = new ArrayList<Feed>();
        // 发现新群中数据，历史数据
        mGroupRecommendData = new ArrayList<PersonGroupData>();
        // 缓存
        mDynamicCache = new DynamicCache(mContext);
        initAllSendFail();
        // 广播适配器
        mBroadcastListViewBuilder = new BroadcastListViewBuilder(mBroadcastData, this);
        mBroadcastAdapter = new BesideBroadcastListExAdapter(this, mBroadcastData, mBroadcastListViewBuilder,
                mGroupRecommendData);
        mBroadcastClickListener = new BroadcastClickListener(this, mBroadcastData, mBroadcastAdapter);
        mBroadcastListViewBuilder.setCommentFlag(1, true);
        mBroadcastClickListener.setFromPerson(false);
        mBroadcastClickListener.setComeFrom(1);
        mBroadcastClickListener.setBroadcastBelongType(33);
        mBroadcastListViewBuilder.setBroadcastClickListener(mBroadcastClickListener);
        mBroadcastListView.setAdapter(mBroadcastAdapter);
        // 群适配器
        mGroupAdapter = new BesideRelateMeGroupAdapter(this, mGroupData);
        mGroupListView.setAdapter(mGroupAdapter);

        if ((mBroadcastData != null) && (mBroadcastData.size() > 0)) {
            mBroadcastData.addAll(mBroadcastData);
            mBroadcastAdapter.notifyDataSetChanged();
        }

        boolean needRefreshList = false;
        if (!TextUtils.isEmpty(BesideUtils.hasNewGroupDynamic(mContext))) {
            needRefreshList = true;
        }

        /*********** 初始化数据 end *************/

        loadGroupCommendList(); // 加载缓存，网络新相关群列表

        if ((mBroadcastData != null) && (mBroadcastData.size() > 0)) {
            mBroadcastAdapter.notifyDataSetChanged();
        }

        // Pull-to-refresh is triggered on first load when there are no broadcasts, or when the
        // new-dynamic marker is set.
        if (mBroadcastData != null && mBroadcastData.isEmpty() || needRefreshList) {
            releaseToRefershListView(mBroadcastListView);
        }

        // Cached groups under type 11 are shown first. Unread flags are applied by the notice
        // observer and by the next group refresh.
        mGroupData = loadCacheGroupList(); // 加载群
        if ((mGroupData != null) && !mGroupData.isEmpty()) {
            mGroupAdapter.refreshListAdapter(mGroupData);
        } else {
            // 更新未读群列表
            updateUnReadGroupList();
        }

        initComment(); // 初始化评论

        // 群通知观察者
        mNewGroupDynamicNoticeObserver = new NewGroupDynamicNoticeObserver(new Handler());
        // Notice changes on any child uri also refresh unread flags.
        getContentResolver().registerContentObserver(BesideContract.NoticeDB.CONTENT_URI, true,
                mNewGroupDynamicNoticeObserver);

        // 判断发送失败的广播或者评论
        mViewContentObserver = new ViewContentObserver(new Handler());
        // Only changes to the exact send-queue uri are observed, not descendants.
        this.getContentResolver().registerContentObserver(BesideContract.ViewDynamicSendQueue.CONTENT_URI, false,
                mViewContentObserver);
        // 删除监听广播监听
        mBroadcastClickListener.setFriendOrGroupBcDeleteListener(new BroadcastClickListener.FriendOrGroupBcDeleteListener() {
            @Override
            public void FriendOrGroupBcDeleted(long bid) {
                // Removes the broadcast from the shared list, then deletes its cached row by id.
                ToastUtils.showLongToast(mContext, R.string.toast_operation_delete_success);
                // 删除广播内容，删除缓存中广播
                Feed bcn = new Feed();
                bcn.bid = bid;
                mBroadcastClickListener.deleteOneBroadcast(bcn);
                loadDataShowView();// 加载数据显示view
                if (bcn != null) {
                    // 详细删除广播 删除缓存广播
                    int deletedNum = mContext.getContentResolver().delete(
                            BesideContract.DynamicDB.buildDynamicUri(String.valueOf(bcn.bid)), null, null);
                    LogSystem.i(TAG, "init broadcastdetail del cache count ===" + deletedNum);
                }

            }
        });

    }

    /**
     * 初始化所有发送失败的view
     */
    private void initAllSendFail() {
        // Adds the failed-send header before the broadcast adapter is set in onCreate. It starts
        // hidden when the failed list is empty.
        mSendFailedView = new SendFailedHeaderView(this, false, (long) -999, "" + "", mBroadcastManager);
        // 获得发送失败的列表
        mSendFailedView.getSendFailList(mDynamicCache, 31);
        // 是否需要隐藏
        View sendFailedHeaderView = mSendFailedView.createSendFailedHeaderView(!mSendFailedView.mSendFailedList
                .isEmpty());
        mBroadcastListView.addHeaderView(sendFailedHeaderView);
    }

    /**
     * 更新全部发送失败的view
     */
    private void updataSendFail() {
        // Re-reads the failed list. Called from the send-queue observer and after a broadcast send
        // result.
        mSendFailedView.getSendFailList(mDynamicCache, 31);
        if (!mSendFailedView.mSendFailedList.isEmpty()) {
            // 更新view
            mSendFailedView.updataSendFailedHeaderView();
        } else {
            // 隐藏
            mSendFailedView.setViewVisibility(View.GONE);
        }

    }

    public void loadDataShowView() {

    }

    /**
     * 初始化评论
     */
    private void initComment() {
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog and calls onTitleBackPressed. A touch outside does not cancel
        // it.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onTitleBackPressed();
            }
        });
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));

        mResponseView = findViewById(R.id.beside_broadcast_response_dialog_view_id);
        // 发表评论按钮
        mSendCommentImageView = (Button) mResponseView.findViewById(R.id.beside_dialog_comment_imageview_id);
        mSendCommentImageView.setOnClickListener(this); // 发表评论
        // 表情
        mExpressionImageView = (ImageView) mResponseView.findViewById(R.id.response_broadcast_add_express_grid_id);
        mExpressionImageView.setOnClickListener(this);
        mExpressionViewPager = (PrinofenExpressionViewPager) mResponseView
                .findViewById(R.id.beside_dialog_layout_expression_view_pager);
        mExpressionViewPager.setOnPrinofenExpressionClickListener(this);
        mInputMethodManager = (InputMethodManager) mContext
                .getSystemService(mContext.INPUT_METHOD_SERVICE);
        // 编辑内容
        mCommentMessageEdittext = (EditText) mResponseView.findViewById(R.id.beside_dialog_comment_edittext_id);
        mCommentMessageEdittext.setOnClickListener(this);
        mCommentMessageEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 手动触摸eidttext时隐藏表情
                if (event.getAction() == MotionEvent.ACTION_UP
                        && mExpressionViewPager.getVisibility() == View.VISIBLE) {
                    mExpressionViewPager.setVisibility(View.GONE);
                }
                // Returns false so the EditText still takes focus and places the cursor.
                return false;
            }
        });
        mCommentMessageEdittext.setFocusableInTouchMode(true);
        mCommentMessageEdittext.setFocusable(true);
        // 添加编辑监听
        mCommentMessageEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable text = mCommentMessageEdittext.getText();
                String allContent = text.toString();
                mInputCount = allContent.length();
                // Caps the text at 135 chars. A paste that takes 130 chars to 140 is cut to the
                // first 135. If the last overflow already left a 135-char tempContent, that text
                // is put back instead, so repeated overflow keeps the same text. setText below
                // re-enters this watcher with length 135, which lands in the final branch, so it
                // does not loop.
                if ((mInputCount) > 135) {
                    String subString = allContent.substring(0, 135);
                    // 输入字数输入超过135后重复上一次超过135字时的内容
                    if (tempContent.length() == 135) {
                        subString = tempContent;
                    } else {
                        tempContent = subString;
                    }

                    // Setting plain text would drop the smiley spans, so they are parsed again
                    // before the capped text is written back.
                    SpannableString spannableString = new SpannableString(subString);
                    EmotionParserV5.getInstance(getApplicationContext()).addSmiley(spannableString,
                            mCommentMessageEdittext,
                            2);
                    mCommentMessageEdittext.setText(spannableString);
                    // The text is exactly 135 chars here, so the cursor goes to its end.
                    mCommentMessageEdittext.setSelection(135);
                    ToastUtils.showShortToast(mContext, R.string.toast_input_word_number_outof_limit);
                }

                else if (mInputCount < 135) {
                    // Below the cap, the current text becomes the fallback for the next overflow.
                    tempContent = allContent;
                } else {

                    // Reached for exactly 135 chars, including the re-entry from the capping
                    // setText above. Only the cursor moves.
                    mCommentMessageEdittext.setSelection(135);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drafts are keyed by (mBroadId, mCommentId). This also runs on the programmatic
                // setText in showResponseView, so clearing the box deletes the draft for the ids
                // it was just opened with.
                String inputCount = s.toString().trim();
                if (TextUtils.isEmpty(inputCount)) {
                    // 移除草稿
                    BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(mBroadId, mCommentId);
                } else {
                    // 设置草稿
                    BesideInitUtil.getBesideInitUtilInstance().setCommentDraft(mBroadId, mCommentId, inputCount);
                }

            }
        });
    }

    /**
     * 下拉刷新
     */
    private void releaseToRefershListView(CustomListView listView) {
        listView.simulateDropListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers registered in onCreate are released here.
        getContentResolver().unregisterContentObserver(mNewGroupDynamicNoticeObserver);
        getContentResolver().unregisterContentObserver(mViewContentObserver);
    }

    /**
     * 更新群状态
     */
    public void updateUnReadGroupList() {

        if ((mGroupData != null) && !mGroupData.isEmpty()) {

            getUnReadPersonGroupData(mGroupData);
            mGroupAdapter.refreshListAdapter(mGroupData);
        }

    }

    /**
     * 加载缓存群广播
     */
    public ArrayList<BroadCastNews> loadCacheDynamic() {
        // 获取广播数据
        List<Feed> list = mDynamicCache.queryMyAllGroupBroadcast(33);
        return mDynamicCache.makeBroadCastNews(list);
    }

    /**
     * 加载本地缓存群数据
     */
    public ArrayList<PersonGroupData> loadCacheGroupList() {
        ArrayList<PersonGroupData> queryGroupListCache = mDynamicCache
                .queryGroupListCache(11);
        return queryGroupListCache;
    }

    /**
     * 加载推荐群数据，先取本地缓存，添加到列表，再加载网络更新缓存
     */
    public void loadGroupCommendList() {
        // 取数据
        List<PersonGroupData> queryRecommendGroupListCache = mDynamicCache
                .queryBesideGroupListCache(23);
        if ((queryRecommendGroupListCache != null) && !queryRecommendGroupListCache.isEmpty()) {
            // 添加进列表
            mGroupRecommendData.clear();
            mGroupRecommendData.addAll(queryRecommendGroupListCache);
        }
        // 加载网络，解析成功，更新到列表，更新缓存
        final RequestParams param = new RequestParams();
        param.put("begin", String.valueOf(0)); // 开始位置
        param.put("count", String.valueOf(10)); // 大小
        HttpTaskPool.getTaskPool().executeRequest(Config.beside_recommendsame_friend_url(), param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        if (!TextUtils.isEmpty(content)) {
                            BesidePersonGroupListResponse response = new BesidePersonGroupListHandler(
                                    mContext)
                                    .parseToBean(content);
                            if ((response != null) && (response.status == 200)) {
                                List<PersonGroupData> data = Arrays.asList(response.data);
                                int size = data.size();
                                if (size != 0) {
                                    mGroupRecommendData.clear();
                                    mGroupRecommendData.addAll(data);
                                    mDynamicCache.cacheGroupList(data, 23);
                                    mBroadcastAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    }

                });

        // 更新列表
        mBroadcastAdapter.notifyDataSetChanged();

    }

    /**
     * 更新广播，群消息
     */
    private void refershMyGroupOrBroadcastData() {
        if (isGroupList) {
            mGetGroupList = new GetGroupList();
            mGetGroupList.execute();
        }

        else {
            // A last id of 0 with the true flag asks for the newest page. The listener replaces
            // the whole list.
            lastBroadId = 0l;
            mGroupBroadcastHelper.loadBroadcastFromServer(new BaseManager.LoadDataListener<Feed>() {
                @Override
                public void onFinish(List<Feed> listData) {

                    // The list is cleared and refilled in place, never reassigned. The builder,
                    // adapter and click listener all hold this same list object.
                    mBroadcastData.clear();
                    mBroadcastData.addAll(listData);

                    mBroadcastAdapter.notifyDataSetChanged();
                    mBroadcastListView.onRefreshComplete();
                    mBroadcastListView.removeFooterView(mOverFootView);

                }

                @Override
                public void onFailed(String msg) {
                    mBroadcastListView.onRefreshComplete();
                }
            }, true, lastBroadId);

        }

    }

    /**
     * 更新更多广播，群消息
     */
    private void loadmoreMyGroupBroadcast() {
        // Load-more continues from the adapter's last broadcast id with the false flag, and
        // appends. A failure leaves the list and the footer unchanged.
        lastBroadId = mBroadcastAdapter.getLastBroadcastId();
        mGroupBroadcastHelper.loadBroadcastFromServer(new BaseManager.LoadDataListener<Feed>() {
            @Override
            public void onFinish(List<Feed> listData) {
                mBroadcastData.addAll(listData);
                mBroadcastAdapter.notifyDataSetChanged();
                mBroadcastListView.onRefreshComplete();
                mBroadcastListView.removeFooterView(mOverFootView);
            }

            @Override
            public void onFailed(String msg) {

            }
        }, false, lastBroadId);
    }

    /**
     * 判断未读群列表信息
     * 
     * @param groupList
     * @return
     */
    private List<PersonGroupData> getUnReadPersonGroupData(List<PersonGroupData> groupList) {
        // 先查询群未读状态表
        String where = "relatedtype =2 and subtype =5 ";
        Cursor queryCusor = getContentResolver().query(BesideContract.NoticeDB.CONTENT_URI,
                null,
                where,
                null, null);
        if ((queryCusor != null) && queryCusor.moveToFirst()) {

            do {
                String groupuri = queryCusor.getString(queryCusor.getColumnIndex("groupuri"));
                if (!TextUtils.isEmpty(groupuri)) {
                    int hasUnRead = queryCusor.getInt(queryCusor.getColumnIndex("notice_status"));
                    // 比较群是否未读，更新状态
                    for (PersonGroupData group : groupList) {
                        String uri = group.getGroupuri();
                        if (!TextUtils.isEmpty(uri)) {
                            if (uri.equals(groupuri)) {
                                group.setHasUnReadFlag(hasUnRead);
                                break;
                            }
                        }
                    }
                }

            } while (queryCusor.moveToNext());

        }
        // Closed on every path, including when the cursor is empty.
        if (queryCusor != null) {
            queryCusor.close();
        }
        return groupList;
    }

    /**
     * 计算相关群中最后动态内容
     * 
     * @param broadcast
     * @return
     */
    public String caculateLastBroadcastContent(BroadCastNews broadcast) {
        // Returns null for a null broadcast, and the text when it has any. Otherwise the first
        // non-empty media list is summarised, in the order images, videos, voices. For example, 3
        // images become the no-content format string filled with 3 and the image label. With no
        // media, the empty content is returned unchanged.
        String content = null;
        if (broadcast != null) {

            content = broadcast.content;
            if (TextUtils.isEmpty(content)) {
                int count = 0;
                int resId = 0;
                if (((broadcast.images != null)) && (!broadcast.images.isEmpty())) {
                    count = broadcast.images.size();
                    resId = R.string.beside_my_group_broadcast_categroy_image;
                } else if (((broadcast.videos != null)) && (!broadcast.videos.isEmpty())) {
                    count = broadcast.videos.size();
                    resId = R.string.beside_my_group_broadcast_categroy_video;
                }

                else if (((broadcast.voices != null)) && (!broadcast.voices.isEmpty())) {
                    count = broadcast.voices.size();
                    resId = R.string.beside_my_group_broadcast_categroy_voice;
                }
                if (count > 0 && resId > 0) {
                    content = String.format(mContext.getString(R.string.beside_my_group_no_broadcast_content), count,
                            mContext.getString(resId));
                }
            }
        }
        return content;
    }

    /**
     * 切换布局
     * 
     * @param state
     * @param isServerBad
     */
    private void switchLayout(int state, boolean isServerBad) {

        // STATE_NO_DATA hides only the broadcast list. The no-data text is clickable only in
        // broadcast mode.
        switch (state) {
            case STATE_NO_DATA:
                // 广播数据
                if (!isGroupList) {
                    mNoDataTextView.setOnClickListener(this);
                    if (isServerBad) {
                        mNoDataTextView.setText(R.string.notify_loadfail_nonewtroup);
                    } else {
                        mNoDataTextView.setText(R.string.notify_loadfail);
                    }
                }
                // 群数据
                else {
                    mNoDataTextView.setOnClickListener(null);
                    if (isServerBad) {
                        mNoDataTextView.setText(R.string.notify_loadfail_no_group);
                    } else {
                        mNoDataTextView.setText(R.string.notify_loadfail);
                    }

                }
                mNoDataView.setVisibility(View.VISIBLE);
                mBroadcastListView.setVisibility(View.GONE);
                break;
            case STATE_NORMAL:
                mNoDataView.setVisibility(View.GONE);
                if (!isGroupList) {
                    mBroadcastListView.setVisibility(View.VISIBLE);
                } else {
                    mGroupListView.setVisibility(View.VISIBLE);
                }

                break;

        }

    }

    /**
     * Description: <switch layout>
     */
    public void onStateChanged() {

        // isGroupList is flipped by the title button before this runs. The group tab pulls to
        // refresh when it has no groups. The broadcast tab pulls to refresh when the new-dynamic
        // marker is set or there are no broadcasts.
        if (isGroupList) {

            BesideInitUtil.reportWrapper(162500001L);
            mBroadcastListView.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);

            switchLayout(STATE_NORMAL, false);// 显示群消息
            setTitle(R.string.beside_relate_me_group_list_title);
            mTitleRight.setText(R.string.beside_relate_me_group_broadcast_title);

            if (mGroupData.isEmpty()) {
                releaseToRefershListView(mGroupListView);
            }

        }

        else {

            BesideInitUtil.reportWrapper(162500002L);
            mBroadcastListView.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
            switchLayout(STATE_NORMAL, false);// 显示群消息
            setTitle(R.string.beside_relate_me_group_broadcast_title);
            mTitleRight.setText(R.string.beside_relate_me_group_list_title);
            boolean needFreshList = false;
            if (!TextUtils.isEmpty(BesideUtils.hasNewGroupDynamic(mContext))) {
                needFreshList = true;
            }

            if (!needFreshList && !mBroadcastData.isEmpty()) {
                mBroadcastAdapter.notifyDataSetChanged();
                switchLayout(STATE_NORMAL, false);
            } else {
                releaseToRefershListView(mBroadcastListView);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beside_activity_owner_group_no_data_textview_id) {
            // 数据更新：无操作
        }
        // 提交评论
        else if (id == R.id.beside_dialog_comment_imageview_id) {
            sendBroadcastComment();
        }
        // 弹出表情view
        else if (id == R.id.response_broadcast_add_express_grid_id) {
            // Pager showing: hide it and bring the keyboard back. Otherwise hide the keyboard
            // first and show the pager 100 ms later, so the pager does not appear while the
            // keyboard is still up.
            if (mExpressionViewPager.getVisibility() == View.VISIBLE) {
                mExpressionViewPager.setVisibility(View.GONE);
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExpressionViewPager.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }
        // 输入框点击
        else if (id == R.id.beside_dialog_comment_edittext_id) {
            mExpressionViewPager.setVisibility(View.GONE);
        }
        // 切换群，广播页
        else if (id == R.id.title_button) {
            // Same toggle logic as the title: one button switches between the two lists.
            isGroupList = isGroupList ? false : true;
            onStateChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns the deleted broadcast under the del_broadcast extra. Only
        // RESULT_OK with data is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VISIT_BROADCAST_DETAIL: {
                    if (data != null) {
                        // 获得删除数据
                        Feed bcn = (Feed) data.getSerializableExtra("com.obvalin.beside.del_broadcast");
                        // 删除广播内容
                        mBroadcastClickListener.deleteOneBroadcast(bcn);

                    }
                }
                    break;
            }
        }
    }

    @Override
    public void onUpdateData(int belongTo, int viewType, Object object) {
        // 加入缓存，更新UI
        if (belongTo == 32) {
            // 进度框需消失
            dismissProgressDialog();
            switch (viewType) {
            // 我的所有动态界面群动态，更新列表，更新发送状态，更新缓存
                case 1048576: {
                    // 对话框需消失，更新列表显示评论，
                    boolean needHint = false; // 是否提示服务器错误
                    // Only a CommentListResponse with status 200 closes the box and adds the first
                    // returned comment. 206 shows the server's message, and 207 reports the
                    // broadcast as deleted.
                    if ((object != null) && (object instanceof CommentListResponse)) {
                        CommentListResponse response = (CommentListResponse) object;
                        // 评论成功，更新广播列表，缓存广播
                        if (response.status == 200) {
                            // 缓存评论，更新列表
                            dimissResponseDialog();
                            mBroadcastClickListener.addOneComment(response.data[0],
                                    Config.get_my_all_group_all_broadcast_url());
                        }

                        else if (response.status == 206) {
                            ToastUtils.showLongToast(mContext, response.errormsg);
                        }

                        // 广播不存在
                        else if (response.status == 207) {
                            ToastUtils.showLongToast(
                                    mContext, R.string.toast_broadcast_is_delete);
                        }
                        else {
                            needHint = true;
                        }
                    } else {
                        needHint = true;
                    }

                    // Server-error toasts show only while the network is up, so offline failures
                    // stay silent.
                    if (needHint && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(
                                mContext, R.string.toast_serverbad);
                    }
                }
                    break;

                case 1048578: {
                    // 更新列表，更新发送状态，更新缓存
                    boolean needHint = false;
                    if ((object != null) && (object instanceof OneCommentResponse)) {
                        OneCommentResponse response = (OneCommentResponse) object;
                        // Status 200 removes the returned comment from the list. Any other status
                        // or object type falls back to the server-error toast.
                        if (response.status == 200) {
                            mBroadcastClickListener.deleteOneComment(response.data,
                                    Config.get_my_all_group_all_broadcast_url());
                        } else {
                            needHint = true;
                        }
                    } else {
                        needHint = true;
                    }

                    if (needHint && NetworkHelpers.isNetworkAvailable(mContext)) {
                        ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                    }
                }
                    break;
            }
        }
        // 发送广播，更新发送失败的view
        else if (belongTo == 38) {
            switch (viewType) {
                case 1048576:
                    // A BroadCastNews result refreshes the failed-send header.
                    if (object != null) {
                        if (object instanceof BroadCastNews) {
                            updataSendFail();
                        }

                    }
                    break;
            }

        }
    }

    /**
     * 显示编辑框
     */
    public void showResponseView(final View itemView, final View view, final int position, final int hConment) {

        // tagObject must be set before this is called. When it is null, the ids, hint and text
        // stay as the last open left them. A draft for the target is restored with its smileys,
        // and the cursor goes to the end.
        mCommentMessageEdittext.requestFocus();
        if (tagObject != null) {
            if (tagObject instanceof BroadCastNews) {
                mBroadId = ((BroadCastNews) tagObject).broadid;
                // Comment id 0 marks a comment on the broadcast itself rather than a reply.
                mCommentId = 0;
                mCommentMessageEdittext.setHint(R.string.broadcast_detail_add_comment_hint);
            } else if (tagObject instanceof Comment) {
                mBroadId = ((Comment) tagObject).broadid;
                mCommentId = ((Comment) tagObject).id;
                mResponseCommentStr = mContext.getString(R.string.comment_operation_reply)
                        + ((Comment) tagObject).username + " ";
                mCommentMessageEdittext.setHint(mResponseCommentStr);
            }
            // 编辑草稿
            String draft = BesideInitUtil.getBesideInitUtilInstance().getCommentDraft(mBroadId, mCommentId);
            if (!TextUtils.isEmpty(draft)) {
                SpannableString emotionContent = new SpannableString(draft);
                EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(
                        emotionContent, mCommentMessageEdittext,
                        2);
                mCommentMessageEdittext.setText(emotionContent);
            }

            else {
                mCommentMessageEdittext.setText("");
            }
            mCommentMessageEdittext.setSelection(mCommentMessageEdittext.getText().length());
        }

        mResponseView.setVisibility(View.VISIBLE);
        setResponseViewShow(true);
        mExpressionViewPager.setVisibility(View.GONE);
        // 弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keyboard is toggled after 100 ms, once the box has been made visible.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

        // 评论框拉到可见位置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int recyclerViewHeight = 0; // 列表框到顶部 listviewLoc[1]
                int itemViewHeight = 0; // 条目离顶部 itemviewLoc[1]
                int dialogViewTopHeight = 0; // 评论框离顶部 loc[1]
                int commentViewTopHeight = 0; // 评论view离顶部 loc1[1]
                // 列表框view的坐标
                int[] listviewLoc = new int[2];
                mBroadcastListView.getLocationInWindow(listviewLoc);
                recyclerViewHeight = listviewLoc[1];

                int[] itemviewLoc = new int[2];
                itemView.getLocationInWindow(itemviewLoc);
                itemViewHeight = itemviewLoc[1];

                // 评论框view的坐标 loc
                int[] loc = new int[2];
                mResponseView.getLocationInWindow(loc);
                dialogViewTopHeight = loc[1];

                // 评论view的坐标 loc1
                int[] loc1 = new int[2];
                view.getLocationInWindow(loc1);
                commentViewTopHeight = loc1[1];
                LogSystem.d(TAG, "=showResponseView()=dialogViewTopHeight=" + dialogViewTopHeight + "==commentViewTopHeight="
                        + commentViewTopHeight + "==itemviewLoc=" + itemViewHeight + "==listviewLoc==" + recyclerViewHeight);
                // A box top of 0 means the box has no window position yet, so no scroll is
                // applied. The 500 ms delay gives the keyboard and box time to lay out first.
                if (dialogViewTopHeight > 0) {

                    int commentViewHeight = view.getMeasuredHeight();
                    // Scroll offset that keeps the tapped comment just above the comment box.
                    // Example: list top 100, item top 400, box top 900, comment top 600, hConment
                    // 20, comment height 60: 400 + (900 - 600) - 100 - (20 + 60) = 520 px from the
                    // list top.
                    int top = (itemViewHeight + (dialogViewTopHeight - commentViewTopHeight)) - recyclerViewHeight
                            - (hConment + commentViewHeight);
                    int headerViewsCount = mBroadcastListView.getHeaderViewsCount();

                    LogSystem.d(TAG, "=showResponseView()=tempY=" + top + "==commentTempY=" + hConment + "==headviewcount==" + headerViewsCount);
                    // setSelectionFromTop counts header views, including the send-failed header,
                    // so the adapter position is shifted by their count.
                    mBroadcastListView.setSelectionFromTop(headerViewsCount + position, top);
                }

            }
        }, 500);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBoard() {
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);
        if (mResponseView != null)
            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(), 0);
    }

    /**
     * 选择相应表情
     */
    @Override
    public void clickPrinofenExpression(int beginIndex) {
        // Inserting an expression uses the same 135 limit as typing.
        ExpressionUtils.clickPrinofenExpression(this, beginIndex, mCommentMessageEdittext,
                135);

    }

    /**
     * 删除表情
     */
    @Override
    public void clickDeleteButton() {
        ExpressionUtils.clickDeleteButton(mCommentMessageEdittext);
    }

    /**
     * @param tagObject the tagObject to set
     */
    public void setTagObject(Object tagObject) {
        this.tagObject = tagObject;
    }

    /**
     * @param isResponseViewShow the isResponseViewShow to set
     */
    public void setResponseViewShow(boolean isResponseViewShow) {
        // Keeps the click listener's flag in step with this one.
        this.isResponseViewShow = isResponseViewShow;
        mBroadcastClickListener.setResponseViewShow(this.isResponseViewShow);
    }

    /**
     * 隐藏评论对话框
     */
    public void dimissResponseDialog() {
        // Hides the box and uses the comment box's window token to close the keyboard.
        mResponseView.setVisibility(View.GONE);
        setResponseViewShow(false);

        if (mInputMethodManager != null) {

            mInputMethodManager.hideSoftInputFromWindow(mResponseView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 发送评论
     */
    public void sendBroadcastComment() {

        String comment = mCommentMessageEdittext.getText().toString().trim();

        // 评论内容
        int[] results = SmsMessage.calculateLength(comment, false);
        int commentMessageCount = results[1];

        if (commentMessageCount > 0) {

            // 网络是否连接
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                // With no tagObject nothing is sent and no message is shown.
                if (tagObject != null) {
                    CommentManager commentManager = new CommentManager(mContext);
                    long markerId = 0;
                    long broadId = 0;
                    long commentId = 0;
                    long commentUserId = 0;
                    int copyMode = 1;// 广播是，复制模式 1

                    // Target comes from setTagObject. For a broadcast the broadid is also sent as
                    // the comment id with copy mode 1. For a reply the comment's own id is sent
                    // with copy mode 0, and the group uri is built from its group id and logic
                    // pool.
                    if (tagObject instanceof BroadCastNews) {
                        markerId = ((BroadCastNews) tagObject).markerid;
                        broadId = ((BroadCastNews) tagObject).broadid;
                        commentId = ((BroadCastNews) tagObject).broadid;
                        commentUserId = ((BroadCastNews) tagObject).userid;
                        mGroupUri = ((BroadCastNews) tagObject).groupuri;
                        copyMode = 1;
                    } else if (tagObject instanceof Comment) {
                        markerId = ((Comment) tagObject).markerid;
                        broadId = ((Comment) tagObject).broadid;
                        commentId = ((Comment) tagObject).id;
                        commentUserId = ((Comment) tagObject).userid;
                        mGroupUri = "sip:PG" + ((Comment) tagObject).groupid + "@groups.example;p="
                                + ((Comment) tagObject).grouplogicpool;
                        copyMode = 0;
                    }
                    // 评论内容中的字数超过字数限制
                    int[] calculateLength = SmsMessage.calculateLength(comment, false);
                    // Same 135 limit as the typing cap and the expression picker, counted here in
                    // SMS code units.
                    if ((calculateLength[1]) > 135) {
                        ToastUtils.showShortToast(
                                mContext, R.string.toast_input_word_number_outof_limit);

                    } else {
                        // The dialog is dismissed in onUpdateData when the send result arrives.
                        // The draft is removed before the request is made, not after it succeeds.
                        showProgressDialog();

                        // 移除草稿
                        BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(broadId,
                                copyMode == 0 ? commentId : 0);

                        commentManager.sendCommentToBroadcast(false, markerId, broadId, mGroupUri,
                                comment, commentId, commentUserId);
                    }
                }

            } else {
                ToastUtils.showLongToast(mContext, R.string.toast_no_neetwork);
            }
        } else {
            ToastUtils.showLongToast(mContext, R.string.send_comment_to_broadcast_content_ban_empty);
        }

    }

    private void showProgressDialog() {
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
     * 获取相关群列表的异步任务
     */
    class GetGroupList extends AsyncTask<Void, Void, List<PersonGroupData>> {

        /**
         * Stays 0 when there is no network or no response. It is set to the server status
         * otherwise.
         */
        int status;

        @Override
        protected List<PersonGroupData> doInBackground(Void... params) {
            // Runs on a background thread. Groups are tagged with belong 11, given a summary of
            // their first broadcast, and cached under 11 only when status is 200 and data is
            // non-empty.
            ArrayList<PersonGroupData> lsit = new ArrayList<PersonGroupData>();

            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                GetData mGetdata = new GetData(mContext);
                BesidePersonGroupListResponse response = mGetdata.getMyCreateGroupList(Config
                        .beside_relate_me_group_url());
                LogSystem.e("GetData", "response = " + response);
                if (response != null) {
                    status = response.status;
                    if ((response.status == 200) && (response.data != null)
                            && (response.data.length > 0)) {

                        lsit.addAll(Arrays.asList(response.data));

                        for (PersonGroupData data : lsit) {
                            BroadCastNews lastBC[] = data.getBroadcastData();
                            data.setBelong(11);
                            if ((lastBC != null) && (lastBC.length > 0)) {
                                data.setLastBroadContent(caculateLastBroadcastContent(lastBC[0]));
                                data.setLastBroadName(lastBC[0].username);
                            }
                        }

                        // 缓存相关群
                        mDynamicCache.cacheGroupList(lsit, 11);
                    }
                }

            }
            return lsit;
        }

        @Override
        protected void onPostExecute(List<PersonGroupData> result) {
            mGroupListView.onRefreshComplete();
            // A fresh result replaces mGroupData in place, with unread flags applied. An empty
            // result keeps the current groups.
            if ((result != null) && !result.isEmpty()) {
                if ((mGroupData != null) && !mGroupData.isEmpty()) {
                    mGroupData.clear();
                }
                List<PersonGroupData> resultList = getUnReadPersonGroupData(result);
                mGroupData.addAll(resultList);
                mGroupAdapter.refreshListAdapter(mGroupData);
                switchLayout(STATE_NORMAL, false);// 显示群消息
            } else {
                // 设置view显示记录
                if ((mGroupData != null) && !mGroupData.isEmpty()) {
                    switchLayout(STATE_NORMAL, false);
                }
                else {
                    if (isGroupList) {
                        // The no-data view is shown only while the group tab is active. The second
                        // argument is true only when the server answered 200, giving the no-group
                        // text. Other failures give the generic load-fail text.
                        switchLayout(RelateMeGroupActivity.STATE_NO_DATA,
                                (status == 200));
                    }
                }

            }
        }
    }

    /**
     * 群通知观察者
     */
    private class NewGroupDynamicNoticeObserver extends ContentObserver {

        public NewGroupDynamicNoticeObserver(Handler handler) {
            super(handler);

        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogSystem.d(TAG, "NewGroupDynamicNoticeObserver===selfChange===" + selfChange);
            updateUnReadGroupList();

        }
    }

    class ViewContentObserver extends ContentObserver {

        public ViewContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogSystem.i(TAG, "==RelateMeGroupActivity=ViewContentObserver=onChange=" + selfChange);
            updataSendFail();

        }
    }
}
