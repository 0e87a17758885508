/*
 * Shows the user's notification list and opens whatever a tapped notice refers to. Cached notices
 * from mNoticeManager are shown first, and a server refresh is triggered when there is no cache or
 * getNoticeCount() is positive. Pull-to-refresh and scroll-to-end both call loadFromServer with a
 * LoadListener, which either replaces or appends to the shared mNoticeList and then resets the
 * list's pull state. Taps on a notice go to a broadcast detail screen or a personal page,
 * depending on the notice subtype. Registered NoticeUIState objects are told about resume and
 * pause before the base class handles them.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.prinofen.NoticeUIState;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.adapter.BesideDynamicNoticeAdapter;
import com.obvalin.beside.ui.adapter.BesideNoticeBaseAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

@SuppressLint("NewApi")
public class BesideNotificationActivity extends BesideBaseNoticeActivity {

    private final String TAG = BesideNotificationActivity.class.getSimpleName();

    private View mOverFootView;

    /**
     * Subtype codes compared against NoticeData.subtype; the numbering has gaps, so codes such as
     * 9 or 18 to 20 have no constant here.
     */
    public static final int NOTICE_TYPE_NEW_BOARDCAST = 1;// 有新的广播
    public static final int NOTICE_TYPE_BOARDCAST_NEW_RESPONSE = 2;// 广播有新的回复
    public static final int NOTICE_TYPE_COMMENT_NEW_COMMENT = 3;// 评论有新的评论
    public static final int NOTICE_TYPE_BOARDCAST_SHARE = 4;// 广播被分享
    public static final int NOTICE_TYPE_GROUP_NEW_BOARDCAST = 5;// 群有新广播
    public static final int NOTICE_TYPE_GROUP_BOARDCAST_NEW_RESPONSE = 6;// 群广播有新回复
    public static final int NOTICE_TYPE_GROUP_COMMENT_NEW_COMMENT = 7;// 群评论有新评论
    public static final int NOTICE_TYPE_GROUP_BOARDCAST_SHARE = 8;// 群广播被分享
    public static final int NOTICE_TYPE_ATTIONCONTRACT_NEW_BROADCAST = 10;// 关注人有新广播
    public static final int NOTICE_TYPE_BOARDCAST_ZAN = 11;//广播被赞
    public static final int NOTICE_TYPE_BROADCAST_AT = 12;//@相关
    public static final int NOTICE_TYPE_ANONYMOUS = 13;// 匿名广播有新回复
    public static final int NOTICE_TYPE_ANONYMOUS_NEW_RESPONSE = 14;// 匿名评论有新评论
    public static final int NOTICE_TYPE_ANONYMOUS_AT = 15;// 匿名广播被@
    public static final int NOTICE_TYPE_ANONYMOUS_COMMENT_NEW_COMMENT = 16;// 匿名评论里有评论
    public static final int NOTICE_TYPE_ANONYMOUS_ZAN = 17;//匿名广播被赞
    public static final int NOTICE_TYPE_ANONYMOUS_BROADCAST_REALNAME_RESPONSE = 21;// 实名关注的人发布的匿名广播的回复
    public static final int NOTICE_TYPE_REALNAME_COMMENT_ANONYMOUS = 22;/* 实名广播被匿名用户评论 */
    public static final int NOTICE_TYPE_ANONYMOUS_COMMENT_REALNAME = 23;/* 匿名广播被实名用户评论 */
    public static final int NOTICE_TYPE_ANONYMOUS_COMMENT_REALNAMEBROADCAST = 24;/* 匿名用户在实名广播里评论广播 */
    public static final int NOTICE_TYPE_PERSONAL_ADD_IMPRESS = 25; /* 某个人对你印象标签 */
    public static final int NOTICE_TYPE_PERSONAL_PRAISE_IMPRESS = 26;/* 某人给你的印象标签点赞 */
    public static final int NOTICE_TYPE_PERSONAL_RECOGNITION_SKILL = 27;// 你被认可XX技能
    public static final int NOTICE_TYPE_PERSONAL_HOBBIES_AND_INTERESTS = 28;// 你被认可XX爱好
    public static final int NOTICE_TYPE_BROADCAST_SIGNIN = 36;   // 我或者从属我的群参加的团队签到提醒
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BesideNoticeBaseAdapter getNoticeAdapter() {
        // The adapter works on mNoticeList itself, so the list changes made in LoadListener show
        // up after notifyDataSetChanged without passing the data again.
        return new BesideDynamicNoticeAdapter(mContext, mNoticeList);
    }

    @Override
    protected void initExtraView() {
        setTitle(R.string.title_notification);
        mTitleRightView.setVisibility(View.INVISIBLE);
        mOverFootView = LayoutInflater.from(this).inflate(R.layout.beside_listview_over_foot_view, null);

        ((BesideDynamicNoticeAdapter) mBesideNoticeBaseAdapter)
                .setEnterDynamicPersonalClick(new EnterDynamicPersonalClick());
        mCustomListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the newest page: type 0 with zero time, parent and comment
                // cursors, and a LoadListener that replaces the list.
                mNoticeManager.loadFromServer(new LoadListener(true), 0, 0L, 0L, 0L, true);
                mCustomListView.removeFooterView(mOverFootView);
            }
        });
        mCustomListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                // Uses the last loaded notice as the paging cursor, so at least one item must be
                // in the adapter when the list reaches its end.
                NoticeData lastItem = (NoticeData) mBesideNoticeBaseAdapter.getItem(mBesideNoticeBaseAdapter.getCount() - 1);
                // Type 1 with the last item's post time, parent id and comment id fetches older
                // notices, and LoadListener(false) appends them.
                mNoticeManager.loadFromServer(new LoadListener(false), 1, lastItem.mposttime, lastItem.parentid, lastItem.commentid, false);
            }
        });
    }

    @Override
    protected void onEnterDetailClick(View v) {
        // Reports an event code before looking at the tapped view's NoticeData tag.
        BesideInitUtil.reportWrapper(162800009L);

        NoticeData nd = (NoticeData) v.getTag();
        if (nd != null) {
            // A null or empty group URI marks a personal broadcast; a group broadcast passes its
            // URI, and a personal one passes an empty string.
            boolean fromPerson = (nd.groupuri == null || nd.groupuri.isEmpty());
            String groupUri = "";
            if (!fromPerson) {
                groupUri = nd.groupuri;
            }

            // Impression and endorsement notices (subtypes 25 to 28) have no broadcast, so they
            // open the poster's personal page instead.
            if (nd.subtype == NOTICE_TYPE_PERSONAL_ADD_IMPRESS || nd.subtype == NOTICE_TYPE_PERSONAL_PRAISE_IMPRESS
                    || nd.subtype == NOTICE_TYPE_PERSONAL_RECOGNITION_SKILL
                    || nd.subtype == NOTICE_TYPE_PERSONAL_HOBBIES_AND_INTERESTS) {
                new UISwitch().startActivityToPersonalPage(mContext, nd.postuid, 1);
            } else {
                Intent intent = new Intent(BesideNotificationActivity.this, BroadcastDetailActivity.class);
                intent.putExtra("send_broadcast_from_person", fromPerson);
                intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, nd.postid);
                intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, nd.mauthorid);
                intent.putExtra("send_broadcast_group_uri", groupUri);
                // The belong type is always NOTICE_TYPE_BROADCAST_AT (12), whatever the notice's
                // own subtype.
                intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, NOTICE_TYPE_BROADCAST_AT);

                // Tapping the reply icon opens the detail screen with the input shown and the
                // author name passed along; any other tap opens it with the input hidden.
                if (v.getId() == R.id.item_beside_notice_reply_comment_id) {// 回复图标
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_NAME, nd.author);
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, true);
                } else {
                    intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
                }

                intent.putExtra("notice", true);

                startActivity(intent);
                BesideInitUtil.reportWrapper(161900005L);
            }
        }
    }

    @Override
    protected void getDBNoticeData() {
        // Cached notices are shown at once, and the list switches to pull in both directions so
        // older pages can be loaded.
        List<NoticeData> dbList = mNoticeManager.loadFromCache();
        boolean isHaveDB = true;
        if (dbList != null && !dbList.isEmpty()) {
            mNoticeList.addAll(dbList);
            mBesideNoticeBaseAdapter.setDataAndRefersh(mNoticeList);
            switchView(false, 0);
            mCustomListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            // With no cache only pull-from-start is allowed, because there is no last item to page
            // from.
            mCustomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            isHaveDB = false;
        }
        // A simulated pull starts a server refresh when the manager reports a positive notice
        // count or nothing was cached.
        if (mNoticeManager.getNoticeCount() > 0 || !isHaveDB) {
            releaseToRefershListView(mCustomListView);
        }
    }
    
    @Override
    protected int changeOrDeleteCurrentListNoticeResult(long postTime) {
        ContentValues values = new ContentValues();
        values.put("notice_status", 1);
        String where = "notice_status =0 and subtype in (2,3,6,7,10,11,12,14,15,16,17,21,22,23,24,25,26,27,28,29,30,31,36,37,38,39,40,41,42,43,44,45,46) and mposttime <= "
                + postTime;
        return getContentResolver().update(BesideContract.NoticeDB.CONTENT_URI, values, where, null);
    }

    protected void releaseToRefershListView(CustomListView customListView) {

        // Drives the list as though the user had pulled down, which fires the onRefresh listener
        // set in initExtraView.
        customListView.simulateDropListView();
    }

    /**
     * An id of 0 means no specific message, so one is chosen from network state: the server error
     * text when a network is available, the no-network text when not.
     */
    private void onPullFailureFinish(boolean refershFLag, int id) {
        int lastNoticeNum = mNoticeList.size();
        if (id == 0) {
            id = NetworkHelpers.isNetworkAvailable(mContext) ? R.string.beside_round_topic_error_server
                    : R.string.toast_no_neetwork;
        }

        // A failed refresh with nothing loaded replaces the list with the tips view and allows
        // pull-from-start only; otherwise the loaded items stay, a toast is shown, and both
        // directions are allowed.
        if (refershFLag && lastNoticeNum == 0) {
            switchView(true, id);
            mCustomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            showToast(id);
            mCustomListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Toggles between the tips text and the list so that exactly one of them is visible; tipsId is
     * used only when isNoData is true.
     */
    private void switchView(boolean isNoData, int tipsId) {
        if (isNoData) {
            mTipsNoData.setText(tipsId);
            mTipsNoData.setVisibility(View.VISIBLE);
            mCustomListView.setVisibility(View.GONE);
        } else {
            mTipsNoData.setVisibility(View.GONE);
            mCustomListView.setVisibility(View.VISIBLE);
        }
    }

    class LoadListener implements BaseManager.LoadDataListener<NoticeData> {

        /**
         * True for a pull-to-refresh load, false for a load of older items at the end of the list.
         */
        boolean refershFLag;

        public LoadListener(boolean refershFLag) {
            this.refershFLag = refershFLag;
        }

        @Override
        public void onFinish(final List<NoticeData> data) {
            if (data != null && !data.isEmpty()) {
                mCustomListView.setMode(PullToRefreshBase.Mode.BOTH);
                switchView(false, R.string.notice_no_data_toast);
                if (refershFLag) {
                    // A refresh replaces the whole list, while a page load only appends.
                    mNoticeList.clear();
                    mNoticeList.addAll(data);
                } else {
                    mNoticeList.addAll(data);
                }
                mBesideNoticeBaseAdapter.notifyDataSetChanged();
            } else {
                // An empty page of older items shows the no-more-data text as a toast through
                // onPullFailureFinish, with both pull directions kept; an empty refresh shows the
                // tips view but leaves mNoticeList as it was.
                if (!refershFLag) {
                    onPullFailureFinish(refershFLag, R.string.beside_topic_notice_list_no_data);
                } else {
                    switchView(true, R.string.notice_no_data_toast);
                }
            }
            // Both completion calls run on every path, so the list leaves its refreshing and
            // loading states whether or not data arrived.
            mCustomListView.onRefreshComplete();
            mCustomListView.handEventComplete();

        }

        @Override
        public void onFailed(String errorMsg) {
            // Passing 0 lets onPullFailureFinish choose the message from network availability.
            onPullFailureFinish(refershFLag, 0);

            mCustomListView.onRefreshComplete();
            mCustomListView.handEventComplete();
        }
    }

    public class EnterDynamicPersonalClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BesideInitUtil.reportWrapper(162800008L);

            NoticeData nd = (NoticeData) v.getTag();
            // Only portrait and name taps are handled; the notice comes from the view tag.
            if (v.getId() == R.id.item_beside_notice_user_portrait_id
                    || v.getId() == R.id.about_me_reply_my_dynamic_name_id) {
                // Real-name subtypes (below 13, then 21, 22, 25 to 28, and the listed later codes)
                // open the author's personal page; anonymous subtypes such as 13 to 17, 23 and 24
                // do nothing, so an anonymous author's page is never opened.
                if (nd.subtype < NOTICE_TYPE_ANONYMOUS || nd.subtype == NOTICE_TYPE_REALNAME_COMMENT_ANONYMOUS
                        || nd.subtype == NOTICE_TYPE_ANONYMOUS_BROADCAST_REALNAME_RESPONSE
                        || nd.subtype == NOTICE_TYPE_PERSONAL_ADD_IMPRESS
                        || nd.subtype == NOTICE_TYPE_PERSONAL_PRAISE_IMPRESS
                        || nd.subtype == NOTICE_TYPE_PERSONAL_RECOGNITION_SKILL
                        || nd.subtype == NOTICE_TYPE_PERSONAL_HOBBIES_AND_INTERESTS
                        || nd.subtype == 31
                        || nd.subtype == NOTICE_TYPE_BROADCAST_SIGNIN
                        || nd.subtype == 37
                        || nd.subtype == 39
                        || nd.subtype == 41
                        || nd.subtype == 42
                        || nd.subtype == 43) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PersonalPageActivity.class);
                    intent.putExtra("extra_userid", nd.mauthorid);
                    mContext.startActivity(intent);
                }

            }

        }
    }
    
    @Override
    protected void onResume() {
        // Each registered NoticeUIState gets uiOnResume before the base class resumes; a null or
        // empty collection is skipped.
        if (BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates() != null &&
            !BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates().isEmpty()) {
            for (NoticeUIState uiState : BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates()) {
                uiState.uiOnResume();
            }
        }
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // Each registered NoticeUIState gets uiOnPause before the base class pauses, in the same
        // order as onResume.
        if (BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates() != null &&
            !BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates().isEmpty()) {
            for (NoticeUIState uiState : BesideInitUtil.getBesideInitUtilInstance().getNoticeUIStates()) {
                uiState.uiOnPause();
            }
        }
        super.onPause();
    }
}
