/*
 * Keeps a single FriendGroupManager that loads the friend group list from the server and caches it
 * in memory. loadBroadcastFromServer sends the FRIEND_GROUP_LIST request through the inherited
 * mHttpClient and parses a successful reply into a FriendGroupingListResponse. It then posts to
 * mHandler, where it replaces the cached list and passes the new groups to the listener.
 * loadBroadcastFromCache returns that cached list, and destory empties it.
 */
package com.obvalin.beside.manager;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.FriendGroupingListResponse;
import com.obvalin.beside.model.FriendGrouping;
import com.obvalin.beside.utils.HttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 好友分组管理
 */
public class FriendGroupManager extends BaseManager {
    /**
     * 实例
     */
    private static FriendGroupManager INSTANCE;

    /**
     * Empty until the first successful load. It is updated only inside Runnables posted to
     * mHandler and by destory.
     */
    private List<FriendGrouping> mFriendGroupings = new ArrayList<FriendGrouping>();

    private FriendGroupManager() {
    }

    /**
     * Returns the internal list itself, so the caller sees later reloads and clears.
     */
    public List<FriendGrouping> loadBroadcastFromCache() {
        return mFriendGroupings;
    }

    public void loadBroadcastFromServer(final LoadDataListener<FriendGrouping> loadListener) {
        // Sends the request with null parameters; the result reaches loadListener only through one
        // of the two callbacks below.
        mHttpClient.executeRequest(HttpUrl.FRIEND_GROUP_LIST, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Parsing runs on the response callback's thread, before any work is posted to
                // mHandler.
                FriendGroupingListResponse response = new BesideJsonHandler<FriendGroupingListResponse>(mContext, FriendGroupingListResponse.class).parseToBean(content);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before addAll makes the cache match the latest response exactly
                        // instead of piling up groups. The listener gets its own list view of
                        // response.data, not the cached list.
                        mFriendGroupings.clear();
                        mFriendGroupings.addAll(Arrays.asList(response.data));
                        loadListener.onFinish(Arrays.asList(response.data));
                    }
                });
            }

            @Override
            public void onFailure(int statusCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The status code is handed over as text, so 404 arrives as "404".
                        loadListener.onFailed(statusCode + "");
                    }
                });
            }
        });
    }

    @Override
    public void destory() {
        // Only the cached groups are dropped; INSTANCE stays, so the next getFriendGroupManager
        // call returns the same, now empty, manager.
        mFriendGroupings.clear();
    }

    /**
     * Package-private; the class lock makes the instance be created only once, even with
     * concurrent first calls.
     */
    static FriendGroupManager getFriendGroupManager() {
        //singleton
        synchronized (FriendGroupManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new FriendGroupManager();
            }
        }
        return INSTANCE;
    }
}
