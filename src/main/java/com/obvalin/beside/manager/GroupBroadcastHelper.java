/*
 * Runs group broadcast actions on behalf of a BroadcastManager and keeps its memory cache, the
 * ORMLite Feed and BroadCastNews tables, and the UI in step with the server. Each network action
 * sends a request through the manager's HTTP client. On the response it updates the manager's
 * in-memory lists and the database rows, and posts toasts, listener callbacks or engine
 * notifications through the manager's Handler. Server loads tag each parsed Feed and its first
 * news item with a belong value: 31 for one group's list and 33 for the list across groups. The
 * cache loaders later query by that value plus the current account's user id, and reattach news
 * rows to type 1 feeds by matching bid to broadid. Praise and top flags are flipped locally only
 * after the server accepts the request.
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
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.provider.BesideDatabase;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Holds no state of its own besides references taken from the manager, so every instance works on
 * the same cache, database, client and handler as the BroadcastManager that built it.
 */
public class GroupBroadcastHelper {
    private String TAG = GroupBroadcastHelper.class.getSimpleName();

    private Context mContext;

    private BesideEngine mEngine;

    private BesideDatabase mDBHelper;

    private BroadcastManager mBroadcastManager;

    private BesideHttpClient mHttpClient;

    /**
     * Toasts, listener callbacks and engine notifications are posted here instead of being run
     * inside the HTTP callbacks, so they execute on this handler's thread.
     */
    private Handler mHandler;

    /**
     * Package-private and reads the manager's fields once, so those fields must already be set
     * when the manager creates this helper; later reassignments on the manager are not seen here.
     */
    GroupBroadcastHelper(BroadcastManager groupBroadcastManager) {
        mBroadcastManager = groupBroadcastManager;
        mEngine = mBroadcastManager.mEngine;
        mContext = mBroadcastManager.mContext;
        mDBHelper = mBroadcastManager.mDBHelper;
        mHttpClient = mBroadcastManager.mHttpClient;
        mHandler = mBroadcastManager.mHandler;
    }

    /**
     * Sends bid as a Long together with the target groupuri. The only visible outcome is a success
     * or failure toast, and no cached Feed or database row is changed.
     */
    public void shareBroadcast(final Feed broadcast, final String groupuri, String broadcastcontent) {
        RequestParams params = new RequestParams("bid", Long.valueOf(broadcast.bid));
        params.put("groupuri", groupuri);
        // A null or empty broadcastcontent leaves the field out of the request entirely rather
        // than sending an empty value.
        if (!TextUtils.isEmpty(broadcastcontent))
            params.put("broadcastcontent", broadcastcontent);

        mHttpClient.executeRequest(HttpUrl.SHARE_DYNAMIC_GROUP_TO_PERSON, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showLongToast(mContext, R.string.beside_share_group_success);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showLongToast(mContext, R.string.beside_share_group_fail);
                    }
                });
            }

        });
    }

    /**
     * The endpoint is chosen from the current ispraise of broadcast.broadcast[0]: a value of 1
     * sends a remove request and any other value sends a praise request. The local flag is flipped
     * later by GroupPraiseResponse, and only when the server answers with success.
     */
    public void praise(final Feed broadcast, final String groupuri) {
        final BroadCastNews news = broadcast.broadcast[0];
        RequestParams params = new RequestParams();
        params.put("bid", String.valueOf(news.broadid));
        params.put("groupuri", groupuri);
        String url = (news.ispraise == 1 ? HttpUrl.REMOVE_PRAISE_GROUP : HttpUrl.PRAISE_GROUP);
        mHttpClient.executeRequest(url, params, new GroupPraiseResponse(broadcast));
    }

    /**
     * Delegates unchanged to praise, so the direction follows the stored ispraise and not this
     * method's name; calling it on an item with ispraise 0 sends a praise request.
     */
    public void removePraise(final Feed broadcast, final String groupuri) {
        praise(broadcast, groupuri);
    }

    /**
     * Identifies the broadcast by feed.bid. On success it removes the feed from memory, posts the
     * engine delete notification, then deletes the Feed row with that bid and every BroadCastNews
     * row whose broadid equals it. On failure nothing is toasted and all local state stays as it
     * was.
     */
    public void deleteBroadcast(final String groupuri, final Feed feed) {
        RequestParams params = new RequestParams("groupuri", groupuri, "bid", String.valueOf(feed.bid));
        mHttpClient.executeRequest(HttpUrl.GROUP_BROADCAST_DELETE_ADMIN, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Runs on the callback thread before the notification is posted.
                mBroadcastManager.delete(feed.bid);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mEngine.notifyDelete(Feed.class, feed.bid, feed, null);
                    }
                });

                // These database deletes run after the post, on the callback thread, so the engine
                // notification may run before or after the rows are gone.
                try {
                    DeleteBuilder<Feed, ?> feedDeleteBuilder = mDBHelper.getDao(Feed.class).deleteBuilder();
                    feedDeleteBuilder.where().eq("bid", feed.bid);
                    feedDeleteBuilder.delete();

                    DeleteBuilder<BroadCastNews, ?> broadcastNewsDeleteBuilder = mDBHelper.getDao(BroadCastNews.class).deleteBuilder();
                    broadcastNewsDeleteBuilder.where().eq("broadid", feed.bid);
                    broadcastNewsDeleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode) {
            }

        });
    }

    /**
     * An istop of 0 requests top and any other value requests cancel; the chosen URL is kept final
     * so the failure path can pick the matching message.
     */
    public void topBroadcast(String groupuri, final Feed feed) {
        final BroadCastNews news = feed.broadcast[0];
        RequestParams params = new RequestParams("groupuri", groupuri, "bid", String.valueOf(news.broadid));
        final String urls = (news.istop == 0 ? HttpUrl.GROUP_BROADCAST_TOP : HttpUrl.GROUP_BROADCAST_CANCEL_TOP);
        mHttpClient.executeRequest(urls, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Flips between 0 and 1: 0 becomes 1 and 1 becomes 0. Any other stored value is
                // still mapped into that range, for example 2 becomes (2+1)%2 = 1.
                news.istop = (news.istop + 1) % 2;
                mBroadcastManager.update(feed.bid, feed);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mEngine.notifyUpdate(Feed.class, feed.bid, feed, null);
                    }
                });

                try {
                    UpdateBuilder<BroadCastNews, ?> builder = mDBHelper.getDao(BroadCastNews.class).updateBuilder();
                    // The update matches only the current account's rows for this broadid, so
                    // cached copies stored under other user ids keep their old istop.
                    builder.updateColumnValue("istop", news.istop)
                            .where().eq("login_user_id", Account.getUserId())
                            .and().eq("broadid", news.broadid);
                    builder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // urls is always one of these two constants, so exactly one failure toast
                        // is shown.
                        if (urls.equals(HttpUrl.GROUP_BROADCAST_TOP)) {
                            ToastUtils.showLongToast(mContext, R.string.beside_group_page_top_fail);
                        } else if (urls.equals(HttpUrl.GROUP_BROADCAST_CANCEL_TOP)) {
                            ToastUtils.showLongToast(mContext, R.string.beside_group_page_untop_fail);
                        }
                    }
                });

            }

        });
    }

    /**
     * Loads one group's list. offset is sent only when it is above 0, so 0 or a negative value
     * asks for the first page. clearCache is passed to the manager's memory cache and also decides
     * whether this group's database rows are wiped before the page is stored.
     */
    public void loadBroadcastFromServer(final String groupuri, final BaseManager.LoadDataListener<Feed> loadListener, final boolean clearCache, long offset) {
        RequestParams params = new RequestParams("groupuri", groupuri);
        if (offset > 0) {
            params.put("offset", String.valueOf(offset));
        }

        mHttpClient.executeRequest(HttpUrl.SINGLE_GROUP_BROADCAST_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                List<Feed> broadcastList = mBroadcastManager.parseResponseList(content);
                for (final Feed broadcast : broadcastList) {
                    // belong 31 marks per-group rows, and the per-group cache loaders filter on
                    // that value together with groupuri.
                    broadcast.belong = 31;
                    // Must run before mBroadcast.get(0) is read below, because the type 1 branch
                    // reads from mBroadcast.
                    broadcast.arrayToList();
                    if (broadcast.type == 1) {
                        final BroadCastNews news = broadcast.mBroadcast.get(0);
                        news.broadcastBelong = 31;
                        // For type 1 the feed takes groupuri, bid and state from its first news
                        // item, so the stored Feed row carries the groupuri filter and a bid that
                        // equals news.broadid for the reattach loop in loadBroadcastFromCache.
                        broadcast.groupuri = news.groupuri;
                        broadcast.bid = news.broadid;
                        broadcast.state = news.state;
                    }
                }

                // The listener receives the list the manager returns after caching, not the raw
                // parsed page.
                final List<Feed> result = mBroadcastManager.cacheGroupBroadcast(broadcastList, groupuri, clearCache);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadListener.onFinish(result);
                    }
                });

                // A separate ArrayList holding the same Feed objects is handed to cacheFeedToDB.
                List<Feed> feeds = new ArrayList<Feed>();
                feeds.addAll(broadcastList);
                // The filter includes groupuri, so belong 31 rows of other groups survive. The
                // wipe runs after the listener is posted but before cacheFeedToDB, so the page
                // just loaded is not deleted.
                if (clearCache) {// 如果是下拉加载，清除所有缓存
                    try {
                        DeleteBuilder<Feed, ?> feedDeleteBuilder = mDBHelper.getDao(Feed.class).deleteBuilder();
                        feedDeleteBuilder.where().eq("belong", 31).and().eq("login_user_id", Account.getUserId()).and().eq("groupuri", groupuri);
                        feedDeleteBuilder.delete();

                        DeleteBuilder<BroadCastNews, ?> broadcastNewsDeleteBuilder = mDBHelper.getDao(BroadCastNews.class).deleteBuilder();
                        broadcastNewsDeleteBuilder.where().eq("broadcastBelong", 31).and().eq("login_user_id", Account.getUserId()).and()
                                .eq("groupuri", groupuri);
                        int rowcount = broadcastNewsDeleteBuilder.delete();
                        LogSystem.i(TAG, "--->> loadBroadcastFromServer del cache rowcount=" + rowcount);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                mBroadcastManager.cacheFeedToDB(feeds);
            }

            @Override
            public void onFailure(final int statusCode) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadListener.onFailed(statusCode + "");
                    }
                });
            }

        });
    }

    /**
     * Loads the list across groups with no groupuri parameter. Feeds and type 1 first news items
     * are tagged 33. Unlike the per-group load, it does not copy groupuri, bid or state from the
     * news item onto the feed.
     */
    public void loadBroadcastFromServer(final BaseManager.LoadDataListener<Feed> loadListener, final boolean clearCache, long offset) {
        RequestParams params = new RequestParams();
        if (offset > 0) {
            params.put("offset", String.valueOf(offset));
        }
        mHttpClient.executeRequest(HttpUrl.GROUP_BROADCAST_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                List<Feed> broadcastList = mBroadcastManager.parseResponseList(content);
                for (final Feed broadcast : broadcastList) {
                    broadcast.belong = 33;
                    broadcast.arrayToList();
                    if (broadcast.type == 1) {
                        broadcast.mBroadcast.get(0).broadcastBelong = 33;
                    }
                }

                // Called without groupuri, and its return value is not used; the listener reads
                // the manager's list instead.
                mBroadcastManager.cacheGroupBroadcast(broadcastList, clearCache);

                List<Feed> feeds = new ArrayList<Feed>();
                feeds.addAll(broadcastList);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // getGroupBroadcastList is evaluated when the runnable runs on the handler
                        // thread, after cacheGroupBroadcast has already stored the page.
                        loadListener.onFinish(mBroadcastManager.getGroupBroadcastList());
                    }
                });

                // Feed and news rows with this belong value are cleared here, and that happens
                // before the new page is stored.
                if (clearCache) {// 如果是下拉加载，清除所有缓存
                    try {
                        DeleteBuilder<Feed, ?> feedDeleteBuilder = mDBHelper.getDao(Feed.class).deleteBuilder();
                        // Filters on belong and the current user only, so every belong 33 row for
                        // this account is removed, whatever its group.
                        feedDeleteBuilder.where().eq("belong", 33).and().eq("login_user_id", Account.getUserId());
                        feedDeleteBuilder.delete();

                        DeleteBuilder<BroadCastNews, ?> broadcastNewsDeleteBuilder = mDBHelper.getDao(BroadCastNews.class).deleteBuilder();
                        broadcastNewsDeleteBuilder.where().eq("broadcastBelong", 33).and().eq("login_user_id", Account.getUserId());
                        int rowcount = broadcastNewsDeleteBuilder.delete();
                        LogSystem.i(TAG, "--->> loadBroadcastFromServer del cache rowcount=" + rowcount);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                mBroadcastManager.cacheFeedToDB(feeds);
            }

            @Override
            public void onFailure(final int statusCode) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadListener.onFailed(statusCode + "");
                    }
                });
            }

        });

    }

    /**
     * Fetches one broadcast. iscontactbroadcast is sent only when oldnews is given. When belong is
     * non-zero the returned feed is reshaped like a list item and takes ispraise and, when the
     * server returned an empty praise list, the praises from oldnews; that path therefore reads
     * oldnews.
     */
    public void loadBroadcastDetailFromServer(final BaseManager.LoadDataListener<Feed> loadListener, final long bid, final String groupuri, final int belong, final BroadCastNews oldnews) {
        RequestParams params = new RequestParams();
        params.put("bid", "" + bid);
        params.put("groupuri", groupuri);
        if (oldnews != null)
            params.put("iscontactbroadcast", "" + oldnews.iscontactbroadcast);
        mHttpClient.executeRequest(HttpUrl.GROUP_BROADCAST_DETAIL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, Header[] headers, String content) {
                BesideCommonJsonHandler<FeedResponse> handler = new BesideCommonJsonHandler<FeedResponse>(FeedResponse.class);
                FeedResponse response = handler.parseToBean(content);

                // Uses response.data[0] as the feed that is reshaped and announced, while the
                // listener receives every element of data as a fixed-size list.
                Feed[] feeds = response.data;
                final List<Feed> feedList = Arrays.asList(feeds);
                final Feed feed = feeds[0];
                if (belong != 0) {
                    feed.arrayToList();
                    feed.belong = belong;
                    final BroadCastNews news = feed.mBroadcast.get(0);
                    news.broadcastBelong = belong;
                    news.ispraise = oldnews.ispraise;
                    feed.bid = news.broadid;
                    feed.state = news.state;
                    // Praises are merged only when the server list is non-null and empty; a null
                    // list stays null and a non-empty one is kept as returned.
                    if (news.praises != null && news.praises.size() == 0)
                        news.praises.addAll(oldnews.praises);
                }

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // onFinish runs before notifyUpdate inside the same runnable, so the
                        // listener sees the data before other engine observers do.
                        loadListener.onFinish(feedList);
                        mEngine.notifyUpdate(Feed.class, feed.bid, feed, null);
                    }
                });

            }

            @Override
            public void onFailure(final int statusCode) {
                // 207: drop the locally cached broadcast as well
                if (statusCode == 207) {
                    // Only a broadcast the manager still holds is removed and announced as
                    // deleted. Both branches report the code as a string through onFailed and show
                    // no toast.
                    final Feed cachedFeed = mBroadcastManager.get(bid);
                    if (cachedFeed != null) {
                        mBroadcastManager.delete(bid);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                loadListener.onFailed(statusCode + "");
                                mEngine.notifyDelete(Feed.class, bid, cachedFeed, null);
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
                    // Any status other than 207 shows a short server-error toast first, then
                    // reports failure with the numeric code as text, for example "500".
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

    /**
     * Returns the manager's in-memory list for groupuri when it is non-empty. Otherwise it
     * rebuilds the list from the belong 31 rows for this user and group and refills memory with
     * clearCache set. If the query throws, whatever the map held is returned, which can be null.
     */
    public List<Feed> loadBroadcastFromCache(String groupuri) {
        List<Feed> list = mBroadcastManager.getGroupBroadcastMap().get(groupuri);
        List<Feed> array_list = new ArrayList<Feed>();
        if (list == null || list.isEmpty()) {
            try {
                QueryBuilder<Feed, ?> feedQueryBuilder = mDBHelper.getDao(Feed.class).queryBuilder();
                list = feedQueryBuilder.where().eq("belong", 31).and().eq("login_user_id", Account.getUserId()).and()
                        .eq("groupuri", groupuri).query();

                QueryBuilder<BroadCastNews, ?> broadcastNewsQueryBuilder = mDBHelper.getDao(BroadCastNews.class).queryBuilder();
                List<BroadCastNews> broadarray = broadcastNewsQueryBuilder.where().eq("broadcastBelong", 31).and()
                        .eq("login_user_id", Account.getUserId()).and().eq("groupuri", groupuri).query();
                // Matching is a nested scan over every feed and news row. If several news rows
                // share a broadid, each one is inserted at index 0, so the last match ends up
                // first.
                for (Feed tmp : list) {
                    if (tmp.type == 1) {
                        for (BroadCastNews news : broadarray) {
                            if (tmp.bid == news.broadid) {
                                // json2List is called on each news row before it is attached.
                                news.json2List();
                                tmp.mBroadcast.add(0, news);
                            }
                        }
                    }
                }
                // Memory is refilled only when the database returned at least one feed, so an
                // empty result leaves the map untouched.
                if (list != null && list.size() > 0)
                    mBroadcastManager.cacheGroupBroadcast(list, groupuri, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Same fallback as the per-group loader, but reads the list across groups and queries belong
     * 33 rows for the current user with no group filter.
     */
    public List<Feed> loadBroadcastFromCache() {
        List<Feed> list = mBroadcastManager.getGroupBroadcastList();
        List<Feed> array_list = new ArrayList<Feed>();
        if (list == null || list.isEmpty()) {
            try {
                QueryBuilder<Feed, ?> feedQueryBuilder = mDBHelper.getDao(Feed.class).queryBuilder();
                list = feedQueryBuilder.where().eq("belong", 33).and().eq("login_user_id", Account.getUserId()).query();

                QueryBuilder<BroadCastNews, ?> broadcastNewsQueryBuilder = mDBHelper.getDao(BroadCastNews.class).queryBuilder();
                List<BroadCastNews> broadarray = broadcastNewsQueryBuilder.where().eq("broadcastBelong", 33).and()
                        .eq("login_user_id", Account.getUserId()).query();
                for (Feed tmp : list) {
                    if (tmp.type == 1) {
                        for (BroadCastNews news : broadarray) {
                            if (tmp.bid == news.broadid) {
                                news.json2List();
                                tmp.mBroadcast.add(0, news);
                            }
                        }
                    }
                }
                if (list != null && list.size() > 0)
                    mBroadcastManager.cacheGroupBroadcast(list, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Serves the state 2 rows of one group: memory first through getFailedGroupBroadcastList, then
     * both tables filtered on belong 31, state 2, user and groupuri, with the result stored
     * through cacheGroupFailedBroadcast.
     */
    public List<Feed> loadFailedGroupBroadcastFromCache(String groupuri) {
        List<Feed> list = mBroadcastManager.getFailedGroupBroadcastList(groupuri);
        List<Feed> array_list = new ArrayList<Feed>();
        if (list == null || list.isEmpty()) {
            try {
                QueryBuilder<Feed, ?> feedQueryBuilder = mDBHelper.getDao(Feed.class).queryBuilder();
                list = feedQueryBuilder.where().eq("belong", 31).and().eq("state", 2).and()
                        .eq("login_user_id", Account.getUserId()).and().eq("groupuri", groupuri).query();

                QueryBuilder<BroadCastNews, ?> broadcastNewsQueryBuilder = mDBHelper.getDao(BroadCastNews.class).queryBuilder();
                List<BroadCastNews> broadarray = broadcastNewsQueryBuilder.where().eq("broadcastBelong", 31).and()
                        .eq("state", 2).and().eq("login_user_id", Account.getUserId()).and()
                        .eq("groupuri", groupuri).query();
                for (Feed tmp : list) {
                    if (tmp.type == 1) {
                        for (BroadCastNews news : broadarray) {
                            if (tmp.bid == news.broadid) {
                                news.json2List();
                                tmp.mBroadcast.add(0, news);
                            }
                        }
                    }
                }
                if (list != null && list.size() > 0)
                    mBroadcastManager.cacheGroupFailedBroadcast(list, groupuri, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Always queries the database, with no memory check, for belong 34 rows in state 2. It writes
     * a non-empty result into the same failed-broadcast cache slot for groupuri that the loader
     * above uses, replacing it because clearCache is true. Because list starts as an empty
     * ArrayList, a thrown SQLException yields an empty list, not null.
     */
    public List<Feed> loadFailedGroupPhotoFromCache(String groupuri) {
        List<Feed> list = new ArrayList<Feed>();
        List<Feed> array_list = new ArrayList<Feed>();
        try {
            QueryBuilder<Feed, ?> feedQueryBuilder = mDBHelper.getDao(Feed.class).queryBuilder();
            list = feedQueryBuilder.where().eq("belong", 34).and().eq("state", 2).and()
                    .eq("login_user_id", Account.getUserId()).and().eq("groupuri", groupuri).query();

            QueryBuilder<BroadCastNews, ?> broadcastNewsQueryBuilder = mDBHelper.getDao(BroadCastNews.class).queryBuilder();
            List<BroadCastNews> broadarray = broadcastNewsQueryBuilder.where().eq("broadcastBelong", 34).and()
                    .eq("state", 2).and().eq("login_user_id", Account.getUserId()).and()
                    .eq("groupuri", groupuri).query();

            for (Feed tmp : list) {
                if (tmp.type == 1) {
                    for (BroadCastNews news : broadarray) {
                        if (tmp.bid == news.broadid) {
                            news.json2List();
                            tmp.mBroadcast.add(0, news);
                        }
                    }
                }
            }
            if (list != null && list.size() > 0)
                mBroadcastManager.cacheGroupFailedBroadcast(list, groupuri, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Keeps the Feed whose praise was requested so the success callback can flip and persist its
     * state.
     */
    private class GroupPraiseResponse extends AsyncHttpResponseHandler {
        private Feed feed;

        public GroupPraiseResponse(Feed feed) {
            this.feed = feed;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // Reads the flag from mBroadcast, which the server loads fill through arrayToList.
            final BroadCastNews news = feed.mBroadcast.get(0);
            // Toggles the flag after the server confirms: 1 becomes 0 after a remove and 0 becomes
            // 1 after a praise.
            news.ispraise = (news.ispraise + 1) % 2;

            mBroadcastManager.update(feed.bid, feed);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showShortToast(mContext, R.string.operation_successed);
                }
            });

            try {
                // Persists the new flag only for the current account's rows with this broadid,
                // after the memory cache was updated and the toast posted.
                UpdateBuilder<BroadCastNews, ?> builder = mDBHelper.getDao(BroadCastNews.class).updateBuilder();
                builder.updateColumnValue("ispraise", news.ispraise).where().eq("login_user_id", Account.getUserId()).and()
                        .eq("broadid", news.broadid);
                builder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(final int statusCode) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Only status 209 shows a failure toast; every other failure code passes
                    // silently with local praise state unchanged.
                    if (statusCode == 209) {
                        ToastUtils.showShortToast(mContext, R.string.operation_failed);
                    }
                }
            });
        }

    }

}
