/*
 * Wraps the broadcast server endpoints and the local ORMLite tables for one BroadcastManager,
 * borrowing its database, HTTP client, handler and engine. Each server loader builds request
 * parameters, and its response handler tags the parsed feeds with a belong value (11 all, 12
 * friends, 13 friend group, 14 anonymous, 21 person page). It then hands them to the manager's
 * in-memory caches, posts the listener callback through mHandler and, on refresh, replaces the
 * synced database rows. Database loaders run on the manager's executeDBOperation, join Feed rows
 * to BroadCastNews rows by bid, and split failed rows (state 2) into separate caches. Praise flips
 * its flag locally before the request is sent, while shield, black and attention change state only
 * after the server answers.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.provider.BesideDatabase;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 广播业务类<br>
 * 提供操作广播的各种方法<br>
 */
public class PersonBroadcastHelper {

    private BesideDatabase mDBHelper;

    private BroadcastManager mBroadcastManager;
    private BesideEngine mEngine;

    private Context mContext;

    private BesideHttpClient mHttpClient;

    private Handler mHandler;

    /**
     * Page index used only for the all-broadcast list (belong 11). loadAllBroadcastFromServer
     * raises it for a load-more and zeroes it on pull-down, and BroadcastAsyncResponse lowers it
     * again when that page comes back empty or fails, so it tracks the last page that actually
     * loaded. Example: page 2 and a load-more with offset 50 sends page 3; an empty reply drops it
     * back to 2.
     */
    private int page = 0;
    private String TAG = PersonBroadcastHelper.class.getSimpleName();
    /**
     * Package-private. Takes the manager's engine, context, database, HTTP client and handler by
     * reference, so the manager must have them set before this helper is built, and a later
     * reassignment of those fields on the manager is not seen here.
     */
    PersonBroadcastHelper(BroadcastManager broadcastManager) {
        mBroadcastManager = broadcastManager;
        mEngine = mBroadcastManager.mEngine;
        mContext = mBroadcastManager.mContext;
        mDBHelper = mBroadcastManager.mDBHelper;
        mHttpClient = mBroadcastManager.mHttpClient;
        mHandler = mBroadcastManager.mHandler;
    }

    /**
     * Optimistic toggle: the endpoint is chosen from the current flag, then the flag is flipped
     * with (x + 1) % 2, the cache is updated and the engine notified before the request leaves.
     * Example: ispraise 1 picks REMOVE_PRAISE and becomes 0; ispraise 0 picks PRAISE and becomes
     * 1. Only the first attached broadcast is touched, so feed.mBroadcast must not be empty. With
     * no network, nothing changes and only a toast is shown.
     */
    public void praise(final Feed feed) {
        if (!NetworkHelpers.isNetworkAvailable(mContext)) {
            ToastUtils.showShortToast(mContext, R.string.toast_no_neetwork);
            return;
        }
        RequestParams requestParams = new RequestParams("bid", String.valueOf(feed.bid));
        BroadCastNews model = feed.mBroadcast.get(0);
        String url = model.ispraise == 1 ? HttpUrl.REMOVE_PRAISE : HttpUrl.PRAISE;
        model.ispraise = (model.ispraise + 1) % 2;
        mBroadcastManager.update(model.broadid, feed);
        mEngine.notifyUpdate(Feed.class, feed.bid, feed, null);
        // PraiseResponse receives the same, already toggled Feed and saves it to the database once
        // the server accepts the request.
        mHttpClient.executeRequest(url, requestParams, new PraiseResponse(feed));
    }

    /**
     * Behaves exactly like praise: the direction follows model.ispraise, not this method's name,
     * so calling it on a broadcast that is not praised sends a praise.
     */
    public void removePraise(Feed feed) {
        praise(feed);
    }

    /**
     * 屏蔽
     * @param uid
     */
    public void shield(long uid) {

        // The false isCancle flag makes MoreOpterationResponse store 1 for this uid under SHIELD
        // once the server answers; nothing local changes before that.
        RequestParams requestParams = new RequestParams("uid", uid);
        mHttpClient.executeRequest(HttpUrl.PERSONAL_SHIELD, requestParams, new MoreOpterationResponse(BroadcastManager.MoreOperation.SHIELD, uid, false));
    }

    /**
     * 移除屏蔽
     * @param uid
     */
    public void removeShield(long uid) {
        RequestParams requestParams = new RequestParams("uid", uid);
        // Reuses the SHIELD operation with isCancle true, so on success the manager and the
        // database store 0 for this uid.
        mHttpClient.executeRequest(HttpUrl.PERSONAL_REMOVESHIELD, requestParams, new MoreOpterationResponse(BroadcastManager.MoreOperation.SHIELD, uid, true));
    }

    /**
     * 黑名单
     * @param uid
     */
    public void black(long uid) {
        RequestParams requestParams = new RequestParams("uid", uid);
        // Same pattern with BLACK: isCancle false stores 1 for this uid after a successful reply.
        mHttpClient.executeRequest(HttpUrl.PERSONAL_BLACK, requestParams, new MoreOpterationResponse(BroadcastManager.MoreOperation.BLACK, uid, false));
    }

    /**
     * 移除黑名单
     * @param uid
     */
    public void removeBlack(long uid) {
        RequestParams requestParams = new RequestParams("uid", uid);
        // BLACK with isCancle true, so a successful reply stores 0 for this uid.
        mHttpClient.executeRequest(HttpUrl.PERSONAL_REMOVE_BLACK, requestParams, new MoreOpterationResponse(BroadcastManager.MoreOperation.BLACK, uid,
                true));
    }

    public void attention(long uid) {
        RequestParams requestParams = new RequestParams("uid", uid);
        // ATTENTION with isCancle false, so a successful reply stores 1 for this uid.
        mHttpClient.executeRequest(HttpUrl.PERSONAL_ATTENTION, requestParams, new MoreOpterationResponse(BroadcastManager.MoreOperation.ATTENTION, uid,
                false));
    }

    public void removeAttention(long uid) {
        RequestParams requestParams = new RequestParams("uid", uid);
        // ATTENTION with isCancle true, so a successful reply stores 0 for this uid.
        mHttpClient.executeRequest(HttpUrl.PERSONAL_REMOVE_ATTENTION, requestParams, new MoreOpterationResponse(BroadcastManager.MoreOperation.ATTENTION,
                uid, true));
    }

    /**
     * 从服务端获取某人的广播列表<br>
     * <br>
     * 
     * @param loadListener
     * @param isPullDown
     */
    public void loadMyBroadcastFromServer(final BaseManager.LoadDataListener<Feed> loadListener, boolean isPullDown, long offset, final long uid) {
        // Fixed page size of 10. offset is sent only when positive, so 0 or a negative value
        // requests the first page.
        RequestParams requestParams = new RequestParams("count", 10);
        requestParams.put("uid", "" + uid);
        if (offset > 0) {
            requestParams.put("offset", "" + offset);
        }

        mHttpClient.executeRequest(HttpUrl.BROADCAST_MY_ALL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String resultBodyString) {
                // Every feed is tagged with the requested uid and belong 21 before caching, and
                // type 1 feeds take their bid from their first broadcast, so lookups by bid and by
                // person page match the cached entries.
                FeedResponse response = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class).parseToBean(resultBodyString);
                Feed[] array = response.data;
                List<Feed> list = new ArrayList<Feed>();
                // A null or empty reply skips the cache, and the listener receives an empty list,
                // leaving the cached person page as it was.
                if (array != null && array.length != 0) {

                    list.addAll(Arrays.asList(array));

                    for (Feed feed : list) {
                        feed.uid = uid;
                        feed.belong = 21;
                        feed.arrayToList();
                        if (feed.type == 1) {
                            BroadCastNews model = feed.broadcast[0];
                            feed.bid = model.broadid;
                            model.broadcastBelong = 21;
                        }
                    }
                    // Both branches call the same method; the if/else only forwards isPullDown as
                    // the last argument.
                    if (isPullDown) {
                        mBroadcastManager.cacheBroadcastToPersonPage(list, uid, true);
                    } else {
                        mBroadcastManager.cacheBroadcastToPersonPage(list, uid, false);
                    }

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The listener gets the manager's whole cached list for this uid
                            // rather than the page just parsed, and the lookup runs on mHandler's
                            // thread after caching has finished.
                            loadListener.onFinish((List) mBroadcastManager.getPersonPageBroadcastMap().get(uid));
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            loadListener.onFinish(list);
                        }
                    });
                }

            }

            @Override
            public void onFailure(int statusCode) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The HTTP status code reaches the listener as its message string.
                        loadListener.onFailed(statusCode + "");
                    }
                });
            }
        });

    }

    public void loadBroadcastDetailFromServer(final BaseManager.LoadDataListener<Feed> loadListener, final long bid, long uid,
            final int belong, final BroadCastNews broadCastNews) {
        // count is a very large fixed value, so the detail request is not paged.
        // iscontactbroadcast is added only when the caller passes the local broadcast.
        RequestParams requestParams = new RequestParams("count", 20000);
        requestParams.put("bid", "" + bid);
        requestParams.put("uid", "" + uid);
        if (broadCastNews != null) {
            requestParams.put("iscontactbroadcast", "" + broadCastNews.iscontactbroadcast);
        }
        mHttpClient.executeRequest(HttpUrl.GET_ONE_BROADCAST_DETAIL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String resultBodyString) {
                // Only array[0] and its broadcast[0] are used, so the reply is expected to hold at
                // least one feed carrying at least one broadcast.
                Feed[] array = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class).parseToBean(resultBodyString).data;
                final List<Feed> list = Arrays.asList(array);
                final Feed feed = array[0];
                BroadCastNews model = feed.broadcast[0];
                feed.bid = model.broadid;
                feed.arrayToList();

                // A belong of 0 means the caller supplies no local context. Otherwise the server
                // copy is tagged with the caller's belong and keeps local state: the praise flag
                // from broadCastNews wins, and an empty but non-null praise list is filled from
                // the local one. broadCastNews must be non-null whenever belong is non-zero.
                if (belong != 0) {
                    model.broadcastBelong = belong;
                    feed.belong = belong;
                    if (model.ispraise != broadCastNews.ispraise) {
                        model.ispraise = broadCastNews.ispraise;
                    }
                    if (model.praises != null && model.praises.size() == 0) {
                        model.praises.addAll(broadCastNews.praises);
                    }
                }

                // Memory is updated before the listener and engine run, so observers that re-read
                // the manager see the merged copy. The cacheBroadcastDetail call comes after the
                // post and may finish after the UI has been told.
                mBroadcastManager.update(model.broadid, feed);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadListener.onFinish(list);
                        mEngine.notifyUpdate(Feed.class, feed.bid, feed, null);
                    }
                });
                mBroadcastManager.cacheBroadcastDetail(list);

            }

            @Override
            public void onFailure(int statusCode) {
                // Status 207 removes the cached copy when one exists and announces the deletion
                // through the engine. Any other failure shows a server-error toast. The listener's
                // onFailed is called in every case.
                if (statusCode == 207) {
                    final Feed feed = mBroadcastManager.get(bid);
                    if (feed != null) {
                        mBroadcastManager.delete(bid);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                loadListener.onFailed(statusCode + "");
                                mEngine.notifyDelete(Feed.class, bid, feed, null);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                loadListener.onFailed(statusCode + "");
                            }
                        });
                    }

                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(mContext, R.string.toast_serverbad);
                            loadListener.onFailed(statusCode + "");
                        }
                    });
                }
            }
        });
    }

    public void loadBroadcastFromServer(final BaseManager.LoadDataListener<Feed> listener, final boolean isPullDown, long offset) {
        // The group id of -1 sends FriendBroadcastAsyncResponse down its ungrouped branch, where
        // feeds keep belong 12 and are handed to cacheFeedToDB.
        RequestParams requestParams = new RequestParams("count", 10);
        if (offset > 0) {
            requestParams.put("offset", "" + offset);
        }
        mHttpClient.executeRequest(HttpUrl.BROADCAST_FRIEND, requestParams, new FriendBroadcastAsyncResponse(-1, isPullDown, listener));

    }

    /**
     * Handles both the friend list and a single friend group; a groupId above 0 selects the group
     * path. Feeds are first tagged 12 with state 0, then retagged 13 when a group is given.
     */
    private class FriendBroadcastAsyncResponse extends AsyncHttpResponseHandler {
        private long groupId;
        private boolean isPullDown;
        private BaseManager.LoadDataListener<Feed> listener;

        public FriendBroadcastAsyncResponse(long groupId, boolean isPullDown, BaseManager.LoadDataListener<Feed> listener) {
            this.groupId = groupId;
            this.isPullDown = isPullDown;
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String resultBodyString) {
            FeedResponse response = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class).parseToBean(resultBodyString);
            Feed[] array = response.data;
            List<Feed> list = new ArrayList<Feed>();
            // Arrays.asList is a fixed-size view over the parsed array, so the tagging below
            // changes the same Feed objects that reach the manager.
            list = Arrays.asList(array);
            for (Feed feed : list) {
                feed.state = 0;
                feed.arrayToList();
                if (feed.type == 1) {
                    BroadCastNews model = feed.broadcast[0];
                    model.broadcastBelong = 12;
                    feed.bid = model.broadid;
                }
                feed.belong = 12;
            }
            // The group branch passes on whatever cacheBroadcast returns and has no database steps
            // of its own here; the delete and cacheFeedToDB calls exist only in the ungrouped
            // branch.
            if (groupId > 0) {
                for (Feed feed : list) {
                    if (feed.type == 1) {
                        BroadCastNews model = feed.broadcast[0];
                        model.broadcastBelong = 13;
                        feed.bid = model.broadid;
                    }
                    feed.belong = 13;
                }
                final List<Feed> res = mBroadcastManager.cacheBroadcast(list, groupId, isPullDown);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(res);
                    }
                });
            } else {
                mBroadcastManager.cacheBroadcast(list, isPullDown);
                // A separate copy of the page is made for cacheFeedToDB, independent of the list
                // handed to the manager.
                final List<Feed> l = new ArrayList<Feed>();
                l.addAll(list);
                // The post is queued before the database steps, so the listener can run while
                // those steps are still in progress.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(mBroadcastManager.getBroadcastList());
                    }
                });

                // On pull-down, the previously synced rows (state 0) for the current user are
                // deleted from both tables before the fresh page is inserted, so rows in other
                // states, such as failed ones (state 2), survive. Inside this branch groupId is
                // never above 0, so belong always resolves to 12.
                if (isPullDown) {
                    int belong;
                    if (groupId > 0) {
                        belong = 13;
                    } else {
                        belong = 12;
                    }
                    try {
                        DeleteBuilder builder = mDBHelper.getDao(BroadCastNews.class).deleteBuilder();
                        builder.where().eq("broadcastBelong", (belong)).and().eq("state", "0").and()
                                .eq("login_user_id", Account.getUserId());
                        builder.delete();
                        DeleteBuilder deleteBuilder = mDBHelper.getDao(Feed.class).deleteBuilder();
                        deleteBuilder.where().eq("belong", belong).and().eq("state", "0").and().eq("login_user_id", Account.getUserId());
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
                // Runs for every ungrouped reply, whether pull-down or load-more.
                mBroadcastManager.cacheFeedToDB(l);
            }
        }

        @Override
        public void onFailure(int statusCode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(statusCode + "");
                }
            });
        }

    }

    public void loadBroadcastFromServer(final long groupId, final BaseManager.LoadDataListener<Feed> listener, final boolean isPullDown, long offset) {
        // friendgroupid selects the group on the server, and the same id is given to the handler
        // so the reply is cached under it and tagged 13.
        RequestParams requestParams = new RequestParams("friendgroupid", groupId, "count", 10);
        if (offset > 0) {
            requestParams.put("offset", "" + offset);
        }
        mHttpClient.executeRequest(HttpUrl.BROADCAST_FRIEND, requestParams, new FriendBroadcastAsyncResponse(groupId, isPullDown,
                listener));

    }

    /**
     * The counter is raised for a load-more (offset above 0) and reset on pull-down, and the reset
     * comes second, so a pull-down that also carries an offset still asks for page 0. Example:
     * page 1, isPullDown false and offset 40 send offset 40 and page 2.
     */
    public void loadAllBroadcastFromServer(boolean isPullDown, long offset, BaseManager.LoadDataListener<Feed> listener) {
        RequestParams requestParams = new RequestParams();
        if (offset > 0) {
            page++;
            requestParams.put("offset", "" + offset);
        }
        if (isPullDown) {
            page = 0;
        }
        requestParams.put("count", "10");
        requestParams.put("page", "" + page);
        // belong 11 routes the reply to the all-broadcast cache; friendGroup 0 is not read on that
        // path.
        mHttpClient.executeRequest(HttpUrl.BROADCAST_ALL, requestParams, new BroadcastAsyncResponse(
                11, offset, listener, 0));
    }

    public void loadAnonymousBroadcastFromServer(boolean isPullDown, long offset, BaseManager.LoadDataListener<Feed> listener) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("count", "10");
        if (offset > 0) {
            requestParams.put("offset", "" + offset);
        }
       
        // Unlike the all list, the anonymous list keeps no page counter and sends only count and
        // offset. belong 14 routes the reply to the anonymous cache.
        mHttpClient.executeRequest(HttpUrl.BROADCAST_ANONYMOUS_LIST, requestParams, new BroadcastAsyncResponse(
                14, offset, listener, 0));
    }

    /**
     * Shared handler for list replies, keyed by belong: 11 goes to the all cache, 14 to anonymous,
     * 13 to a friend group and 12 to friends. Within this class it is only created with 11 and 14.
     */
    private class BroadcastAsyncResponse extends AsyncHttpResponseHandler {

        private int belong;
        private long offset;
        private BaseManager.LoadDataListener<Feed> loadDataListener;
        private int friendGroup;

        public BroadcastAsyncResponse(int belong, long offset, BaseManager.LoadDataListener<Feed> loadDataListener, int friendGroup) {
            this.belong = belong;
            this.offset = offset;
            this.loadDataListener = loadDataListener;
            this.friendGroup = friendGroup;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String resultBodyString) {
            // refresh is true only for the first page, meaning an offset of 0 or less.
            boolean refresh = false;
            if (offset > 0) {
                refresh = false;
            } else {
                refresh = true;
            }
            
            FeedResponse response = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class).parseToBean(resultBodyString);
            Feed[] array = response.data;
            List<Feed> list = new ArrayList<Feed>();
            // A null data array becomes an empty list, so an empty reply still runs the caching,
            // listener and database steps below with no feeds.
            if(array!=null){
                list = Arrays.asList(array);
            }
            
            // An empty load-more page on the all list undoes the page++ made in
            // loadAllBroadcastFromServer, so the next load-more asks for the same page again.
            if(list != null && list.isEmpty()&& belong == 11 &&page>0){
                 page --;
            }
            
            for (Feed feed : list) {
                feed.belong = belong;
                feed.state = 0;
                feed.arrayToList();
                if (feed.type == 1 && feed.broadcast != null) {
                    BroadCastNews model = feed.broadcast[0];
                    model.broadcastBelong = belong;
                    feed.bid = model.broadid;
                    // Images already downloaded for this broadcast are carried over: each new
                    // image at index i takes localAttachmentUri from the cached feed's image at
                    // the same index. The two image lists must therefore be in the same order, and
                    // the cached list must be at least as long as the new one.
                    List<Attachment> images = model.images;
                    Feed f = mBroadcastManager.get(model.broadid);
                    if(f!=null&&f.type == 1 && f.broadcast !=null &&f.broadcast.length > 0){
                        List<Attachment> imageAttachments = f.broadcast[0].images;
                        if(imageAttachments != null && imageAttachments.size() > 0){
                            for (int i = 0; i < images.size(); i++) {
                                images.get(i).localAttachmentUri = imageAttachments.get(i).localAttachmentUri;
                            }
                        }
                    }
                }
            }
            // cacheAllBroadcast and cacheAnonymousBroadcast receive the refresh flag, and the 13
            // path caches under friendGroup. Any other belong value skips caching.
            if (belong == 11) {
                mBroadcastManager.cacheAllBroadcast(list, refresh);
            } else if (belong == 14) {
                mBroadcastManager.cacheAnonymousBroadcast(list, refresh);
            } else if (belong == 13) {
                mBroadcastManager.cacheBroadcast(list, friendGroup, refresh);
            } else if (belong == 12) {
                mBroadcastManager.cacheBroadcast(list, refresh);
            }
            final List<Feed> l = new ArrayList<Feed>();
            l.addAll(list);
            // The listener receives the manager's full list for this belong rather than the parsed
            // page; belongs 12 and 13 both read getBroadcastList.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (belong == 11) {
                        loadDataListener.onFinish(mBroadcastManager.getAllBroadcastList());
                    } else if (belong == 14) {
                        loadDataListener.onFinish(mBroadcastManager.getAnonymousBroadcastList());
                    } else if (belong == 13) {
                        loadDataListener.onFinish(mBroadcastManager.getBroadcastList());
                    } else if (belong == 12) {
                        loadDataListener.onFinish(mBroadcastManager.getBroadcastList());
                    }
                }
            });
            // On refresh, synced rows (state 0) for this belong and the current user are deleted
            // from both tables while rows in other states are kept. This happens even when the
            // reply was empty.
            if (refresh) {
                try {
                    DeleteBuilder deleteBuilder = mDBHelper.getDao(BroadCastNews.class).deleteBuilder();
                    deleteBuilder.where().eq("broadcastBelong", belong).and().eq("state", "0").and()
                            .eq("login_user_id", Account.getUserId());
                    deleteBuilder.delete();
                    DeleteBuilder deleteBuilder2 = mDBHelper.getDao(Feed.class).deleteBuilder();
                    deleteBuilder2.where().eq("belong", belong).and().eq("state", "0").and()
                            .eq("login_user_id", Account.getUserId());
                    deleteBuilder2.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            // Only the first page (offset exactly 0) goes to cacheFeedToDB, after the delete
            // above, so load-more pages are never passed to it here.
            if (offset == 0) {
                mBroadcastManager.cacheFeedToDB(l);
            }
        }

        @Override
        public void onFailure(int statusCode) {
            // A failed load-more on the all list undoes its page++. A failed pull-down leaves page
            // at 0 because the guard needs page above 0.
            if (belong == 11 && page > 0) {
                page--;
            }
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    loadDataListener.onFailed(statusCode + "");
                }
            });

        }
    }

    /**
     * Rebuilds the all list from the database on the manager's DB executor. It reads the Feed and
     * BroadCastNews rows with belong 11, excluding state "1", for the current user, then attaches
     * each matching broadcast to its type 1 feed; other feed types call json2list instead.
     */
    public void loadAllBroadcastFromDB(final BaseManager.LoadDataListener<Feed> loadDataListener) {
        mBroadcastManager.executeDBOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Feed> list = new ArrayList<Feed>();
                    List<BroadCastNews> broadCastNewsList = new ArrayList<BroadCastNews>();
                    list = mDBHelper.getDao(Feed.class).queryBuilder().where().eq("belong", 11).and().ne("state", "1")
                            .and()
                            .eq("login_user_id", Account.getUserId()).query();
                    broadCastNewsList = mDBHelper.getDao(BroadCastNews.class).queryBuilder().where().eq("broadcastBelong", 11)
                            .and().ne("state", "1").and().eq("login_user_id", Account.getUserId()).query();
                    // The nested scan joins on bid == broadid, so its cost grows with feeds times
                    // broadcasts. Each match is inserted at index 0, so when several broadcasts
                    // share a broadid, the last one scanned ends up first.
                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            for (BroadCastNews news : broadCastNewsList) {
                                if (feed.bid == news.broadid) {
                                    news.json2List();
                                    feed.mBroadcast.add(0, news);
                                }
                            }
                        } else {
                            feed.json2list();
                        }
                    }
                    List<Feed> feedList = new ArrayList<Feed>();
                    List<Feed> feedFailList = new ArrayList<Feed>();
                    // Type 1 feeds with state 2 go to the failed cache, and the rest, including
                    // every feed of another type, go to the main cache. An empty group is not
                    // cached, so an empty table leaves that cache in memory untouched.
                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            if(feed.state == 2){
                                feedFailList.add(feed);
                            }else{
                                feedList.add(feed);
                            }
                        } else {
                            feedList.add(feed);
                        }
                    }  
                    if(feedList.size()>0){
                        mBroadcastManager.cacheAllBroadcast(feedList, true);
                    }
                    if (feedFailList.size() >0) {
                        LogSystem.d(TAG, "loadAllBroadcastFromDB---FailList"+feedFailList.size());
                        mBroadcastManager.cacheAllFailBroadcast(feedFailList, true);
                    }
                   
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener reads the manager's all list after both caches were
                            // filled, not the rows just queried.
                            loadDataListener.onFinish(mBroadcastManager.getAllBroadcastList());
                        }
                    });
                } catch (SQLException e) {
                    // On a database error the listener is never called, so a caller waiting on it
                    // gets no callback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as loadAllBroadcastFromDB but with belong 14, except that feeds of any type other than
     * 1 get no json2list call and end up in neither cache.
     */
    public void loadAnonymousBroadcastFromDB(final BaseManager.LoadDataListener<Feed> loadDataListener) {
        mBroadcastManager.executeDBOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Feed> list = new ArrayList<Feed>();
                    List<BroadCastNews> broadCastNewsList = new ArrayList<BroadCastNews>();
                    list = mDBHelper.getDao(Feed.class).queryBuilder().where().eq("belong", 14).and().ne("state", "1").and()
                            .eq("login_user_id", Account.getUserId()).query();
                    broadCastNewsList = mDBHelper.getDao(BroadCastNews.class).queryBuilder().where().eq("broadcastBelong", 14)
                            .and().ne("state", "1").and()
                            .eq("login_user_id", Account.getUserId()).query();
                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            for (BroadCastNews news : broadCastNewsList) {
                                if (feed.bid == news.broadid) {
                                    news.json2List();
                                    feed.mBroadcast.add(0, news);
                                }
                            }
                        }
                    }
                    List<Feed> feedList = new ArrayList<Feed>();
                    List<Feed> feedFailList = new ArrayList<Feed>();
                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            if(feed.state == 2){
                                feedFailList.add(feed);
                            }else{
                                feedList.add(feed);
                            }
                        }
                    }
                    if(feedList.size() > 0){
                        mBroadcastManager.cacheAnonymousBroadcast(feedList, true); 
                    }
                     
                    if (feedFailList.size() > 0) {
                        mBroadcastManager.cacheAnonymousFailBroadcast(feedFailList, true);
                    }
                   
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadDataListener.onFinish(mBroadcastManager.getAnonymousBroadcastList());
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads belong 13 rows but filters on state != "0", the reverse of the other database loaders.
     * All matching rows are cached under friendGroup without a failed split, and the listener gets
     * that group's cached list.
     */
    public void loadAttentionBroadcastFromDB(final BaseManager.LoadDataListener<Feed> loadDataListener, final long friendGroup) {
        mBroadcastManager.executeDBOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Feed> list = new ArrayList<Feed>();
                    List<BroadCastNews> broadCastNewsList = new ArrayList<BroadCastNews>();
                    list = mDBHelper.getDao(Feed.class).queryBuilder().where().eq("belong", 13).and().ne("state", "0")
                            .and().eq("login_user_id", Account.getUserId()).query();
                    broadCastNewsList = mDBHelper.getDao(BroadCastNews.class).queryBuilder().where()
                            .eq("broadcastBelong", 13).and().ne("state", "0").and()
                            .eq("login_user_id", Account.getUserId()).query();
                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            for (BroadCastNews news : broadCastNewsList) {
                                if (feed.bid == news.broadid) {
                                    news.json2List();
                                    feed.mBroadcast.add(0, news);
                                }
                            }
                        }
                    }
                    mBroadcastManager.cacheBroadcast(list, friendGroup, true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadDataListener.onFinish((List) mBroadcastManager.getFriendGroupBroadcast().get(friendGroup));
                        }
                    });
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Belong 12 version of the anonymous loader: only type 1 feeds are kept, split by state 2 into
     * the failed cache and the friend cache. A database error means the listener is not called.
     */
    public void loadBroadcastFromDB(final BaseManager.LoadDataListener<Feed> loadDataListener) {
        mBroadcastManager.executeDBOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Feed> list = new ArrayList<Feed>();
                    List<BroadCastNews> broadCastNewsList = new ArrayList<BroadCastNews>();
                    list = mDBHelper.getDao(Feed.class).queryBuilder().where().eq("belong", 12).and().ne("state", "1").and()
                            .eq("login_user_id", Account.getUserId()).query();
                    broadCastNewsList = mDBHelper.getDao(BroadCastNews.class).queryBuilder().where()
                            .eq("broadcastBelong", 12).and().ne("state", "1").and()
                            .eq("login_user_id", Account.getUserId()).query();
                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            for (BroadCastNews news : broadCastNewsList) {
                                if (feed.bid == news.broadid) {
                                    news.json2List();
                                    feed.mBroadcast.add(0, news);
                                }
                            }
                        }
                    }
                    List<Feed> feedList = new ArrayList<Feed>();
                    List<Feed> feedFailList = new ArrayList<Feed>();

                    for (Feed feed : list) {
                        if (feed.type == 1) {
                            if(feed.state == 2){
                                feedFailList.add(feed);
                            }else{
                                feedList.add(feed);
                            }
                        }
                    }
                    if (feedList.size() > 0) {
                        mBroadcastManager.cacheBroadcast(feedList, true);
                    }
                    if (feedFailList.size() > 0) {
                        mBroadcastManager.cacheFailBroadcast(feedFailList, true);
                    }
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            loadDataListener.onFinish(mBroadcastManager.getBroadcastList());
                        }
                    });

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Returns the manager's friend list. When that list is empty the getter is simply called a
     * second time, and that second result is returned.
     */
    public List<Feed> loadBroadcastFromCache() {
        List<Feed> list = mBroadcastManager.getBroadcastList();
        if (list.isEmpty()) {
            list = mBroadcastManager.getBroadcastList();
        }
        return list;
    }

    /**
     * A null from the manager means the failed list was never loaded, so it is read once from the
     * database (belong 12) and cached. An empty list is not null and is returned without another
     * query.
     */
    public List<Feed> loadFailedBroadcastFromCache() {
        List<Feed> failedBroadcastList = mBroadcastManager.getFailedBroadcastList();
        if(failedBroadcastList == null){
            failedBroadcastList = loadFail(12);
            mBroadcastManager.cacheFailBroadcast(failedBroadcastList, true);
        }
        return failedBroadcastList;
    }
    
    /**
     * Runs its queries on the caller's thread, not on the DB executor. It reads the state 2 rows
     * of the given belong for the current user, joins broadcasts to type 1 feeds, then drops feeds
     * left with no attached broadcast. On an SQLException from either query it returns the initial
     * empty list.
     */
    private List<Feed> loadFail(int belong) {
        List<Feed> list = new ArrayList<Feed>();
        List<BroadCastNews> broadCastNewsList = new ArrayList<BroadCastNews>();
        try {
            broadCastNewsList = mDBHelper.getDao(BroadCastNews.class).queryBuilder().where()
                    .eq("broadcastBelong", belong).and().eq("state", 2).and()
                    .eq("login_user_id", Account.getUserId()).query();
            list = mDBHelper.getDao(Feed.class).queryBuilder().where().eq("belong", belong).and().eq("state", 2).and()
                    .eq("login_user_id", Account.getUserId()).query();
            
            for (Feed feed : list) {
                if (feed.type == 1) {
                    for (BroadCastNews news : broadCastNewsList) {
                        if (feed.bid == news.broadid) {
                            news.json2List();
                            feed.mBroadcast.add(0, news);
                        }
                    }
                } 
            }
            
            //过滤出broadcast为空的数据
            Iterator<Feed> iterator = list.iterator();
            // Iterator.remove lets feeds be dropped while walking the list; removing through the
            // list inside a for-each would throw ConcurrentModificationException.
            while(iterator .hasNext()){
                if(list != null){
                    Feed feed = iterator.next();
                    if(feed.mBroadcast==null || feed.mBroadcast.size()==0){
                        iterator.remove();
                    }
                }
                
            }
         
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        LogSystem.d(TAG, "loadFail data,belone = "+belong+",size = "+list.size());
        return list;
    }
    
    /**
     * Belong 11 counterpart of loadFailedBroadcastFromCache: a null from the manager triggers one
     * database read and caches the result.
     */
    public List<Feed> loadAllFailedBroadcastFromCache() {
        List<Feed> failedBroadcastList = mBroadcastManager.getAllFailBroadcastList();//全量内存中获取广播数据
        if(failedBroadcastList == null){
            failedBroadcastList = loadFail(11);
            mBroadcastManager.cacheAllFailBroadcast(failedBroadcastList, true);
        }
        return failedBroadcastList;
    } 
    
    /**
     * Belong 14 counterpart of loadFailedBroadcastFromCache, with the same null-means-unloaded
     * rule.
     */
    public List<Feed> loadAnonymousFailedBroadcastFromCache() {
        List<Feed> failedBroadcastList = mBroadcastManager.getAnonymousFailBroadcastList();
        if(failedBroadcastList == null){
            failedBroadcastList = loadFail(14);
            mBroadcastManager.cacheAnonymousFailBroadcast(failedBroadcastList, true);
        }
        return failedBroadcastList;
    }   

    /**
     * Reads the group map directly; nothing is loaded from the server or the database when the
     * group has no entry yet.
     */
    public List<Feed> loadBroadcastFromCache(long groupId) {
        return (List) mBroadcastManager.getFriendGroupBroadcast().get(groupId);
    }

    public List<Feed> loadAllBroadcastFromCache() {
        return mBroadcastManager.getAllBroadcastList();
    }

    public List<Feed> loadAnonymousBroadcastFromCache() {
        return mBroadcastManager.getAnonymousBroadcastList();
    }

    /**
     * Reads the person-page map for this uid directly, without loading anything.
     */
    public List<Feed> loadMyBroadcastFromCache(long uid) {
        return (List) mBroadcastManager.getPersonPageBroadcastMap().get(uid);
    }

    /**
     * A blank groupuri (null or empty) selects the personal delete endpoint keyed by id; otherwise
     * the group endpoint takes bid plus groupuri. feed.mBroadcast must hold at least one
     * broadcast.
     */
    public void deleteBroadcastRequest(final Feed feed, final Context context) {
        BroadCastNews model = feed.mBroadcast.get(0);
        RequestParams requestParams = new RequestParams();
        String url = "";
        if (model.groupuri == null || TextUtils.isEmpty(model.groupuri)) {
            url = HttpUrl.BROADCAST_DELETE;
            requestParams.put("id", String.valueOf(model.broadid));
        } else {
            url = HttpUrl.GROUP_BROADCAST_DELETE;
            requestParams.put("bid", String.valueOf(model.broadid));
            requestParams.put("groupuri", model.groupuri);
        }

        mHttpClient.executeRequest (url, requestParams, new AsyncHttpResponseHandler() {

            // On success the broadcast is removed from memory first, then the engine notice and
            // toast run on mHandler, and then both tables drop every row with this broadid,
            // whatever its belong, state or user.
            @Override
            public void onSuccess(int i, String s) {
                mBroadcastManager.delete(feed.mBroadcast.get(0).broadid);
                mHandler.post(new Runnable() {                    
                    @Override
                    public void run() {
                        mEngine.notifyDelete(Feed.class, feed.mBroadcast.get(0).broadid, feed, null);
                        ToastUtils.showShortToast(mContext, R.string.delete_broadcast_successful);
                    }
                });
                
                try {
                    DeleteBuilder deleteBuilder = mDBHelper.getDao(Feed.class).deleteBuilder();
                    deleteBuilder.where().eq("bid", feed.mBroadcast.get(0).broadid);
                    deleteBuilder.delete();
                    
                    DeleteBuilder b = mDBHelper.getDao(BroadCastNews.class).deleteBuilder();
                    b.where().eq("broadid", feed.mBroadcast.get(0).broadid);
                    b.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            
            }

            @Override
            public void onFailure(int i) {
                LogSystem.i(TAG, "--->> deleteBroadcastRequest onFailure. statusCode=" + i);
                // The loading dialog is closed directly from the callback, not through mHandler,
                // and only when the context is a BroadcastDetailActivity.
                if (context != null && context instanceof BroadcastDetailActivity) {
                    ((BroadcastDetailActivity) context).dismissLoadingDialog();
                }
               
                // Status 207 shows the already-deleted toast and leaves the local copy in place.
                // Every other code shows the generic delete-failure toast.
                switch (i) {
                    case 207:
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(mContext, R.string.toast_broadcast_is_deleted);
                        }                        
                    });                     
                        break;

                    default:
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(mContext, R.string.toast_broadcast_delete_failed);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Endpoint choice: isFriend picks the personal endpoints, and otherwise the group ones are
     * used with groupuri added. A themeId of -1 means lookup by title, and any other value sends
     * themeid. Example: isFriend false with themeId 7 calls BESIDE_THEME_GROUP_BROADCAST with
     * groupuri and themeid 7.
     */
    public void loadThemeBroadcastFromServer(String title,String groupUri, long offset, final long themeId, final boolean isFriend,
            final BaseManager.LoadDataListener<Feed> listener) {
        RequestParams requestParams = new RequestParams("count", 10);
        if (offset > 0) {
            requestParams.put("offset", "" + offset);
        }
        String url;
        if(isFriend){
            if(themeId == -1){
                url = HttpUrl.BESIDE_GET_BROADCAST_BY_THEME;
                requestParams.put("title", title);
            }else{
                url = HttpUrl.BESIDE_THEME_BROADCAST;
                requestParams.put("themeid", themeId+"");
            }
            
        }else{
            requestParams.put("groupuri", groupUri);
            if(themeId == -1){
                url = HttpUrl.BESIDE_GET_GROUP_BROADCAST_BY_THEME;
                requestParams.put("title", title);
            }else{
                url = HttpUrl.BESIDE_THEME_GROUP_BROADCAST;
                requestParams.put("themeid", ""+themeId);
            }
        }
        mHttpClient.executeRequest(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String resultBodyString) {
                // Feeds here get state 0 and, for type 1 with a broadcast, a bid, but no belong
                // tag. No database rows are deleted or written directly here.
                FeedResponse response = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class).parseToBean(resultBodyString);
                Feed[] array = response.data;
                final List<Feed> mList = array != null ? Arrays.asList(array) : new ArrayList<Feed>();

                for (Feed feed : mList) {
                    feed.state = 0;
                    feed.arrayToList();
                    if (feed.type == 1 && feed.broadcast != null) {
                        feed.bid = feed.broadcast[0].broadid;
                    }
                }
                // The first page (offset 0 or less) passes true to cacheThemeBroadcast, and later
                // pages pass false.
                if(offset>0){
                    mBroadcastManager.cacheThemeBroadcast(mList,false);
                }else{
                    mBroadcastManager.cacheThemeBroadcast(mList,true);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other loaders, the listener gets only this page, not a list
                        // read back from the manager.
                        listener.onFinish(mList);
                    }
                });
              
            }

            @Override
            public void onFailure(int i) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The status code is passed to the listener as a string.
                        listener.onFailed(i+"");
                    }
                });
            }
        });
    }

    /**
     * 屏蔽、黑名单、关注等操作的回调
     */
    private class MoreOpterationResponse extends AsyncHttpResponseHandler {
        /**
         * isCancle true means the operation is being removed, and the stored value is then 0;
         * false stores 1.
         */
        private BroadcastManager.MoreOperation operation;
        private boolean isCancle;
        private long uid;

        public MoreOpterationResponse(BroadcastManager.MoreOperation operation, long uid, boolean isCancle) {
            this.operation = operation;
            this.isCancle = isCancle;
            this.uid = uid;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String resultBodyString) {
            super.onSuccess(statusCode, headers, resultBodyString);
            // Memory is updated and observers notified before the database. Both expressions yield
            // the same value; for example, isCancle true gives 0 in all three calls.
            mBroadcastManager.updateMoreOperation(uid, isCancle ? 0 : 1, operation);
            mBroadcastManager.notifyMoreOperation(uid, isCancle ? 0 : 1, operation);
            mBroadcastManager.updateMoreOperationFromDB(uid, !isCancle ? 1 : 0, operation);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(mContext, R.string.operation_successed);
                }
            });
        }

        @Override
        public void onFailure(int statusCode) {
            super.onFailure(statusCode);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Failure shows only a toast; these actions changed no local state before the
                    // request.
                    ToastUtils.showShortToast(mContext, "操作失败");
                }
            });
        }
    }

    /**
     * 赞、取消赞的回调
     */
    private class PraiseResponse extends AsyncHttpResponseHandler {
        /**
         * The same Feed object that praise already toggled, so saving it stores the new flag.
         */
        private Feed feed;

        public PraiseResponse(Feed feed) {
            this.feed = feed;
        }

        /**
         * The toast goes through mHandler, while the database write runs directly on the callback
         * thread.
         */
        private void success() {
            BroadCastNews model = feed.mBroadcast.get(0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(mContext, R.string.operation_successed);
                }
            });
            mBroadcastManager.updateFromDB(model.broadid, feed);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String resultBodyString) {
            success();
        }

        @Override
        public void onFailure(int statusCode) {
            // 213 is handled like a success
            if (statusCode == 213) {
                success();
            } else {
                // Other codes only show a toast, with a separate message for 209, and the database
                // write is skipped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode == 209) {
                            ToastUtils.showShortToast(mContext, R.string.toast_not_friend);
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.operation_failed);
                        }
                    }
                });
            }
        }
    }

}
