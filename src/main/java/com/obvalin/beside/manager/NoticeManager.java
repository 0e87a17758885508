package com.obvalin.beside.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesideNotificationResponse;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the beside notices: the ones the host hands over ("service_come_new_notice") are stored
 * and counted by kind until the screen that shows them clears the count, and the counts answer
 * Controller's requests; the notice list itself is
 * loaded page by page from the server, and the first page is kept for the next start.
 */
public class NoticeManager extends BaseManager {

    private static final String TAG = NoticeManager.class.getSimpleName();

    /** The broadcast the host sends with each new notice ("notice" extra). */
    public static final String ACTION_NEW_NOTICE = "service_come_new_notice";

    /** Kinds of notice, by NoticeData.subtype. */
    private static final List<Integer> FRIEND_REPLY_TYPES = Arrays.asList(2, 3, 11, 12, 14, 15, 16, 17, 21, 22, 23, 24);
    private static final List<Integer> FRIEND_SEND_TYPES = Arrays.asList(1, 10);
    private static final List<Integer> ASK_FOR_HELP_TYPES = Arrays.asList(18, 19);
    private static final List<Integer> PARTAKE_TYPES = Arrays.asList(20);
    private static final List<Integer> TOPIC_REPLY_TYPES = Arrays.asList(9);
    private static final List<Integer> AROUND_TYPES = Arrays.asList(29, 30, 31);

    /** What Controller asks for: the notices, help, game and nearby-people counts. */
    private static final String[] CONTROLLER_REQUESTS = {"notice_to_controller", "help_to_controller",
            "game_to_controller", "date_to_controller"};

    private static NoticeManager sInstance;

    private int mNoticeCount;
    private int mFriendReplyCount;
    private int mTopicReplyCount;
    private int mAroundNoticeCount;
    private final List<NoticeData> mAskForHelpNotices = new ArrayList<NoticeData>();
    private final List<NoticeData> mPartakeNotices = new ArrayList<NoticeData>();
    private NoticeData mFriendSendInfo;
    private NoticeData mFriendHelpSendInfo;
    private BroadcastReceiver mReceiver;

    public static synchronized NoticeManager getNoticeManager() {
        if (sInstance == null) {
            sInstance = new NoticeManager();
        }
        return sInstance;
    }

    @Override
    protected void init(Context context, BesideEngine engine) {
        super.init(context, engine);
        if (mReceiver == null && context != null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!ACTION_NEW_NOTICE.equals(intent.getAction())) {
                        answer(context, intent.getAction());
                        return;
                    }
                    NoticeData notice = (NoticeData) intent.getSerializableExtra("notice");
                    if (notice != null) {
                        addNotice(notice);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_NEW_NOTICE);
            for (String request : CONTROLLER_REQUESTS) {
                filter.addAction(request);
            }
            AppReceivers.register(context, mReceiver, filter);
        }
    }

    /**
     * Answers a request of Controller (the discover page's red dots) with the count of its kind and
     * the latest notice to show with it.
     */
    private void answer(Context context, String request) {
        Intent answer;
        if (CONTROLLER_REQUESTS[0].equals(request)) {
            answer = new Intent(Controller.ACTION_NOTICE).putExtra("notice_count", getNoticeCount())
                    .putExtra("notice", getFriendSendInfo());
        } else if (CONTROLLER_REQUESTS[1].equals(request)) {
            answer = new Intent(Controller.ACTION_HELP).putExtra("help_count", getHelpNoticeCount().size())
                    .putExtra("help", getFriendHelpSendInfo());
        } else if (CONTROLLER_REQUESTS[2].equals(request)) {
            // The host keeps the game center's unread count (Beside2PrinofenProxyService).
            answer = new Intent(Controller.ACTION_GAME).putExtra("game_count", context.getSharedPreferences(
                    Account.BESIDE_PERFERENCE, Context.MODE_PRIVATE).getInt(Account.BESIDE_GAME_COUNT, 0));
        } else {
            answer = new Intent(Controller.ACTION_DATE).putExtra("around_count", getAroundNoticeCount());
        }
        context.sendBroadcast(answer);
    }

    /**
     * Stores a new notice and counts it under its kind.
     */
    synchronized void addNotice(NoticeData notice) {
        int type = notice.subtype;
        if (isFriendReplyType(type)) {
            mFriendReplyCount++;
            mNoticeCount++;
        } else if (FRIEND_SEND_TYPES.contains(type)) {
            mFriendSendInfo = notice;
        } else if (isAskForHelpType(type)) {
            mAskForHelpNotices.add(notice);
            mFriendHelpSendInfo = notice;
        } else if (isPartakeType(type)) {
            mPartakeNotices.add(notice);
        } else if (TOPIC_REPLY_TYPES.contains(type)) {
            mTopicReplyCount++;
        } else if (AROUND_TYPES.contains(type)) {
            mAroundNoticeCount++;
        } else {
            mNoticeCount++;
        }
        if (mContext != null) {
            notice.list2Json();
            HappySQL.addVO(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI, notice, "attachment");
        }
        if (mEngine != null) {
            mEngine.notifyAdd(NoticeData.class, notice, null);
        }
    }

    public boolean isFriendReplyType(int type) {
        return FRIEND_REPLY_TYPES.contains(type);
    }

    public boolean isAskForHelpType(int type) {
        return ASK_FOR_HELP_TYPES.contains(type);
    }

    public boolean isPartakeType(int type) {
        return PARTAKE_TYPES.contains(type);
    }

    /** Unread notices of the notice list. */
    public synchronized int getNoticeCount() {
        return mNoticeCount;
    }

    public synchronized void clearFriendReplyCount() {
        mNoticeCount = Math.max(0, mNoticeCount - mFriendReplyCount);
        mFriendReplyCount = 0;
    }

    public synchronized int getTopicReplyCount() {
        return mTopicReplyCount;
    }

    public synchronized void clearTopicReplyCount() {
        mTopicReplyCount = 0;
    }

    public synchronized int getAroundNoticeCount() {
        return mAroundNoticeCount;
    }

    public synchronized void clearAroundNoticeCount() {
        mAroundNoticeCount = 0;
    }

    /** The unread help notices: requests for help and answers to the user's. */
    public synchronized List<NoticeData> getHelpNoticeCount() {
        List<NoticeData> list = new ArrayList<NoticeData>(mAskForHelpNotices);
        list.addAll(mPartakeNotices);
        return list;
    }

    public synchronized void clearAskForHelpNoticeCount() {
        mAskForHelpNotices.clear();
    }

    public synchronized void clearPartakeNoticeCount() {
        mPartakeNotices.clear();
    }

    /** The latest notice that a friend posted, or null when the list shows it already. */
    public synchronized NoticeData getFriendSendInfo() {
        return mFriendSendInfo;
    }

    public synchronized void clearFriendSendInfo() {
        mFriendSendInfo = null;
    }

    /** The latest request for help of a friend, or null when the list shows it already. */
    public synchronized NoticeData getFriendHelpSendInfo() {
        return mFriendHelpSendInfo;
    }

    public synchronized void clearFriendHelpSendInfo() {
        mFriendHelpSendInfo = null;
    }

    /**
     * The notices kept from the last load, newest first.
     */
    public List<NoticeData> loadFromCache() {
        if (mContext == null) {
            return Collections.emptyList();
        }
        List<NoticeData> list = HappySQL.sql2VOList(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI,
                NoticeData.class, null, null, null, "mposttime desc");
        for (NoticeData notice : list) {
            notice.json2List();
        }
        return list;
    }

    /**
     * Loads a page of notices: the newest (page 0) or those before the last one shown.
     *
     * @param refresh the page replaces the kept notices, and the count of unread ones goes to 0
     */
    public void loadFromServer(final LoadDataListener<NoticeData> listener, int page, long posttime, long parentid,
            long commentid, final boolean refresh) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("posttime", String.valueOf(posttime));
        params.put("parentid", String.valueOf(parentid));
        params.put("commentid", String.valueOf(commentid));
        mHttpClient.executeRequest(HttpUrl.MESSAGE_NOTIFY_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BesideNotificationResponse response = content == null ? null
                        : new BesideJsonHandler<BesideNotificationResponse>(mContext, BesideNotificationResponse.class)
                                .parseToBean(content);
                final List<NoticeData> list = new ArrayList<NoticeData>();
                if (response != null && response.data != null) {
                    list.addAll(Arrays.asList(response.data));
                }
                if (refresh) {
                    keep(list);
                    synchronized (NoticeManager.this) {
                        mNoticeCount = 0;
                        mFriendReplyCount = 0;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(list);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode) {
                LogSystem.e(TAG, "loadFromServer failed " + statusCode);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(String.valueOf(statusCode));
                    }
                });
            }
        });
    }

    private void keep(List<NoticeData> list) {
        mContext.getContentResolver().delete(BesideContract.NoticeDB.CONTENT_URI, null, null);
        for (NoticeData notice : list) {
            notice.list2Json();
            HappySQL.addVO(mContext.getContentResolver(), BesideContract.NoticeDB.CONTENT_URI, notice, "attachment");
        }
    }

    @Override
    public void destory() {
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = null;
        mNoticeCount = 0;
        mFriendReplyCount = 0;
        mTopicReplyCount = 0;
        mAroundNoticeCount = 0;
        mAskForHelpNotices.clear();
        mPartakeNotices.clear();
        mFriendSendInfo = null;
        mFriendHelpSendInfo = null;
    }
}
