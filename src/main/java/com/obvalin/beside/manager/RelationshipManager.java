package com.obvalin.beside.manager;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.FriendshipNewsResponse;
import com.obvalin.beside.model.FriendshipNews;
import com.obvalin.beside.utils.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the news of the user's relationships page by page and keeps what was loaded, so the list
 * opens again where it was.
 */
public class RelationshipManager extends BaseManager {

    private static RelationshipManager sInstance;

    private final List<FriendshipNews> mCache = new ArrayList<FriendshipNews>();
    private int mPage = 1;

    public static synchronized RelationshipManager getInstance() {
        if (sInstance == null) {
            sInstance = new RelationshipManager();
        }
        return sInstance;
    }

    /** The news loaded so far. */
    public synchronized List<FriendshipNews> getCache() {
        return new ArrayList<FriendshipNews>(mCache);
    }

    /** The last page loaded. */
    public synchronized int getPage() {
        return mPage;
    }

    /**
     * Loads a page; page 1 starts the kept news anew, later pages are added to it.
     */
    public void loadDataFromServer(final int pageNo, int pageSize, final LoadDataListener<FriendshipNews> listener) {
        RequestParams params = new RequestParams("page", String.valueOf(pageNo), "count", String.valueOf(pageSize));
        mHttpClient.executeRequest(Config.BASE_URL + "person/relationship?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                final FriendshipNewsResponse response = content == null ? null
                        : new BesideJsonHandler<FriendshipNewsResponse>(mContext, FriendshipNewsResponse.class)
                                .parseToBean(content);
                final List<FriendshipNews> list = new ArrayList<FriendshipNews>();
                if (response != null && response.data != null) {
                    list.addAll(Arrays.asList(response.data));
                    synchronized (RelationshipManager.this) {
                        if (pageNo == 1) {
                            mCache.clear();
                        }
                        mCache.addAll(list);
                        mPage = pageNo;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            listener.onFailed("-1");
                        } else {
                            listener.onFinish(list);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(String.valueOf(statusCode));
                    }
                });
            }
        });
    }

    @Override
    public synchronized void destory() {
        mCache.clear();
        mPage = 1;
    }
}
