/*
 * Keeps in-memory caches of broadcast feeds for the app's list pages and mirrors them into an
 * ORMLite database, with rows limited to the logged-in user. Each list or map is paired with its
 * own read-write lock. Fetched pages come in through the cache methods, which on success keep only
 * failed type-1 feeds before adding the new page and on failure append, then reorder through
 * sortFeed. Sends and failed sends are copied by addSendingBroadcast and addSendFailBroadcast into
 * clones tagged with belong codes, while the update, delete and get families apply one broadcast
 * id across the caches. Attention, blacklist and shield changes arrive through BSAReceiver and are
 * applied to cached feeds and to stored rows by user id; init must run before any of this.
 */
package com.obvalin.beside.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * mContext, mHandler, mEngine, mDBHelper and executeDBOperation are not declared in this class, so
 * they come from BaseManager. Every method here that touches several caches locks them one after
 * another and releases each lock before taking the next. No two cache locks are ever held at once,
 * so there is no lock order between caches to keep.
 */
public class BroadcastManager extends BaseManager {
    /**
     * TAG is also a sender marker. notifyMoreOperation passes it to
     * ManagerActions.moreOperationChange as the last argument, and BSAReceiver drops any intent
     * whose from extra equals it.
     */
    private static final String TAG = BroadcastManager.class.getSimpleName();

    private static BroadcastManager sInstance = null;

    /**
     * Creates the single instance lazily inside a block synchronized on the class, so two threads
     * making the first call at the same time still construct only one object. The instance has no
     * helpers, context or receiver until init has been called on it.
     */
    public static final BroadcastManager getBroadcastManager() {
        synchronized (BroadcastManager.class) {
            if (sInstance == null) {
                sInstance = new BroadcastManager();
            }
        }
        return sInstance;
    }

    /** 页面缓存的最大条目数 **/
    private static final int MAX_BROADCAST_ITEM_COUNT = 3;

    /**
     * Names the three per-user relations a broadcast carries. Each constant is bound to one intent
     * action string and to one int flag on BroadCastNews.
     */
    public static enum MoreOperation {
        ATTENTION, BLACK, SHIELD;

        /**
         * Writes status into the flag chosen by this constant. Attention and shield exclude each
         * other: setting one to 1 resets the other to 0 if it was 1, while setting either to 0
         * leaves the other as it is. Example: isattention 1, isshield 0, then SHIELD with status 1
         * gives isshield 1 and isattention 0. BLACK changes only isblack.
         */
        void updateStatus(BroadCastNews broad, int status) {
            if (this == ATTENTION) {
                broad.isattention = status;
                if (status == 1) {
                    if (broad.isshield == 1) {
                        broad.isshield = 0;
                    }
                }
            } else if (this == BLACK) {
                broad.isblack = status;
            } else if (this == SHIELD) {
                broad.isshield = status;
                if (status == 1) {
                    if (broad.isattention == 1) {
                        broad.isattention = 0;
                    }
                }
            }
        }

        /**
         * These strings must stay equal to the three actions init adds to the IntentFilter and to
         * the ones BSAReceiver compares against, because they are matched by plain string equality
         * in all three places.
         */
        String getActions() {
            if (this == ATTENTION) {
                return "action_attention";
            } else if (this == BLACK) {
                return "action_black";
            } else if (this == SHIELD) {
                return "action_shield";
            }
            return null;
        }
    }

    /**
     * Private, so the only instance is the one getBroadcastManager creates.
     */
    private BroadcastManager() {

    }

    /**
     * Created and registered in init, unregistered in destory.
     */
    private BSAReceiver mBSAReceiver;
    private PersonBroadcastHelper mPersonBroadcastHelper;
    private GroupBroadcastHelper mGroupBroadcastHelper;
    private SendBroadcastHelper mSendBroadcastHelper;
    private CommentHelper mCommentHelper;

    /**
     * After the base init has set up the shared context, this builds the four helpers, each handed
     * this manager, and registers BSAReceiver. The helper getters return null until this has run,
     * and destory relies on mCommentHelper having been created here.
     */
    @Override
    public void init(Context context, BesideEngine engine) {
        super.init(context, engine);

        mPersonBroadcastHelper = new PersonBroadcastHelper(BroadcastManager.this);
        mGroupBroadcastHelper = new GroupBroadcastHelper(BroadcastManager.this);
        mSendBroadcastHelper = new SendBroadcastHelper(BroadcastManager.this);
        mCommentHelper = new CommentHelper(BroadcastManager.this);

        mBSAReceiver = new BSAReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_attention");
        filter.addAction("action_black");
        filter.addAction("action_shield");
        // Only intents carrying one of the three actions added above are delivered to onReceive.
        AppReceivers.register(mContext, mBSAReceiver, filter);
    }

    /**
     * Returns the helper built in init, or null if init has not run yet.
     */
    public PersonBroadcastHelper getPersonHelper() {
        return mPersonBroadcastHelper;
    }

    public GroupBroadcastHelper getGroupHelper() {
        return mGroupBroadcastHelper;
    }

    public SendBroadcastHelper getSendHelper() {
        return mSendBroadcastHelper;
    }

    public CommentHelper getCommentHelper() {
        return mCommentHelper;
    }

    /**
     * Applies attention, blacklist and shield changes announced through intents to the cached
     * feeds of the named user and to that user's stored news rows.
     */
    private class BSAReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            LogSystem.i(TAG,BroadcastManager.class.getSimpleName()+"--BSAReceiver->action--->>>"+action);
            if (action == null) {
                return;
            }
            // -1 is the default when an extra is absent. Intents that lack userid or status are
            // dropped below instead of being written into the caches.
            long uid = data.getLongExtra("userid", -1);
            int status = data.getIntExtra("status", -1);
            String from = data.getStringExtra("from");
            LogSystem.i(TAG, BroadcastManager.class.getSimpleName()+"--BSAReceiver->onReceive--->uid,status--->>>" + uid + ","+status);
            // An intent whose from extra equals TAG is ignored. TAG is the same value
            // notifyMoreOperation passes on, so this keeps the manager's own announcements apart
            // from those of other senders.
            if (TAG.equals(from)) {
                return;
            }

            if (uid == -1 || status == -1) {
                return;
            }

            // The action string is mapped back to a constant using the same three values that
            // MoreOperation.getActions returns.
            MoreOperation operation = null;
            if (action.equals("action_attention")) {
                operation = MoreOperation.ATTENTION;
            } else if (action.equals("action_black")) {
                operation = MoreOperation.BLACK;
            } else if (action.equals("action_shield")) {
                operation = MoreOperation.SHIELD;
            }

            // The in-memory caches are changed first, on the thread that delivers the intent. The
            // database change is then handed to executeDBOperation inside
            // updateMoreOperationFromDB.
            updateMoreOperation(uid, status, operation);
            updateMoreOperationFromDB(uid, status, operation);
        }
    }

    /** 发出广播，通知相同用户的关注、加入黑名单、屏蔽操作 **/
    void notifyMoreOperation(long uid, int status, MoreOperation operation) {
        // Only announces the change, with TAG as the sender argument. It does not touch this
        // manager's own caches.
        ManagerActions.moreOperationChange(mContext, uid,
                operation.getActions(), status, TAG);
    }

    /** 更新 个人页面 、朋友圈、主题页面、全页面、列表页的关注、加入黑名单和屏蔽事件 **/
    void updateMoreOperation(final long uid, final int status,
                             final MoreOperation operation) {
        // Walks five caches in turn: the person-page map, mBroadcastList, the friend-group map,
        // mAllBroadcastList and the theme list. Each one is changed under its own write lock. For
        // every type-1 feed whose first news has userid equal to uid, the flag is set in place and
        // a notifyUpdate for that feed is posted to mHandler. notifyUpdate therefore runs on the
        // handler's thread, not on the caller's.
        mPersonPageBroadcastMapLock.writeLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mPersonPageBroadcastMap
                    .entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> temp = entry.getValue();
                for (int i = 0; i < temp.size(); i++) {
                    final Feed feed = temp.get(i);
                    if (feed.type == 1) {
                        // A type-1 feed is expected to hold at least one BroadCastNews. Everywhere
                        // in this class only the first one is read.
                        BroadCastNews broad = feed.mBroadcast.get(0);
                        if (broad.userid == uid) {
                            operation.updateStatus(broad, status);
                            // One post is made per matching feed per cache. A user with three
                            // cached feeds in a list causes three notifications from that list,
                            // and a feed held in two caches is reported once for each cache.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mEngine.notifyUpdate(Feed.class, feed.bid,
                                            feed, null);
                                }
                            });
                        }
                    }
                }
            }
        } finally {
            mPersonPageBroadcastMapLock.writeLock().unlock();
        }

        // Same pass over a flat list. The person-page lock has already been released, so other
        // threads can use that map while this list is updated.
        mBroadcastListLock.writeLock().lock();
        try {
            for (int i = 0; i < mBroadcastList.size(); i++) {
                final Feed feed = mBroadcastList.get(i);
                if (feed.type == 1) {
                    BroadCastNews broad = feed.mBroadcast.get(0);
                    if (broad.userid == uid) {
                        operation.updateStatus(broad, status);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.notifyUpdate(Feed.class, feed.bid,
                                        feed, null);
                            }
                        });
                    }
                }
            }
        } finally {
            mBroadcastListLock.writeLock().unlock();
        }

        mFriendGroupBroadcastLock.writeLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mFriendGroupBroadcast
                    .entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> temp = entry.getValue();
                for (int i = 0; i < temp.size(); i++) {
                    final Feed feed = temp.get(i);
                    if (feed.type == 1) {
                        BroadCastNews broad = feed.mBroadcast.get(0);
                        if (broad.userid == uid) {
                            operation.updateStatus(broad, status);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mEngine.notifyUpdate(Feed.class, feed.bid,
                                            feed, null);
                                }
                            });
                        }
                    }
                }
            }
        } finally {
            mFriendGroupBroadcastLock.writeLock().unlock();
        }

        mAllBroadcastListLock.writeLock().lock();
        try {
            for (int i = 0; i < mAllBroadcastList.size(); i++) {
                final Feed feed = mAllBroadcastList.get(i);
                if (feed.type == 1) {
                    BroadCastNews broad = feed.mBroadcast.get(0);
                    if (broad.userid == uid) {
                        operation.updateStatus(broad, status);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.notifyUpdate(Feed.class, feed.bid,
                                        feed, null);
                            }
                        });
                    }
                }
            }
        } finally {
            mAllBroadcastListLock.writeLock().unlock();
        }

        mThemeBroadcastListLock.writeLock().lock();
        try {
            for (int i = 0; i < mThemeBroadcastList.size(); i++) {
                final Feed feed = mThemeBroadcastList.get(i);
                if (feed.type == 1) {
                    BroadCastNews broad = feed.mBroadcast.get(0);
                    if (broad.userid == uid) {
                        operation.updateStatus(broad, status);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.notifyUpdate(Feed.class, feed.bid,
                                        feed, null);
                            }
                        });
                    }
                }
            }
        } finally {
            mThemeBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * 获得某个用户发的所有广播
     *
     * @param userid
     * @return
     */
    List<Feed> getByUid(long userid) {
        // Collects the type-1 feeds whose first news belongs to userid: first from mBroadcastList,
        // then from every friend-group list. A feed held in both caches is added twice.
        List<Feed> all = new ArrayList<Feed>();
        for (int i = 0; i < mBroadcastList.size(); i++) {
            Feed feed = mBroadcastList.get(i);
            if (feed.type == 1) {
                BroadCastNews broadCastNews = feed.mBroadcast.get(0);

                if (broadCastNews.userid == userid) {
                    all.add(feed);
                }
            }
        }

        // HashMap iteration order is unspecified, so feeds from different groups are appended in
        // no fixed order.
        Set<Entry<Long, List<Feed>>> entrySet = mFriendGroupBroadcast
                .entrySet();
        for (Entry<Long, List<Feed>> entry : entrySet) {
            List<Feed> temp = entry.getValue();
            for (int i = 0; i < temp.size(); i++) {
                Feed feed = temp.get(i);
                if (feed.type == 1) {
                    BroadCastNews broadCastNews = feed.mBroadcast.get(0);
                    if (broadCastNews.userid == userid) {
                        all.add(feed);
                    }
                }
            }
        }
        return all;
    }

    /**
     * 主题页面列表
     */
    private List<Feed> mThemeBroadcastList = new ArrayList<Feed>();
    /**
     * Guards mThemeBroadcastList. Each cache below follows the same pattern of one field plus one
     * lock of its own.
     */
    private ReentrantReadWriteLock mThemeBroadcastListLock = new ReentrantReadWriteLock();

    /**
     * 1. 保存主题及其相关的活动、邀约，请求成功后，先将当前的列表的feed移除，然后将新纪录插入到列表的开头
     * 2. 请求失败，将请求到的feed追加到列表末尾
     * 
     * @param records
     *            新请求的广播记录、活动等
     * @param isSuccess
     *            新记录的来源
     */
    void cacheThemeBroadcast(List<Feed> records, boolean isSuccess) {
        // Refreshes the theme list. On success, clearBroadcastWithoutFalse first drops everything
        // except type-1 feeds whose state is non-zero, and then records go to the head of the
        // list. On failure, records are appended at the end. In both cases sortFeed then orders
        // the type-1 feeds newest first, while type-2 and type-3 feeds keep their indexes.
        mThemeBroadcastListLock.writeLock().lock();
        try {
            if (isSuccess) {
                clearBroadcastWithoutFalse(mThemeBroadcastList);
                mThemeBroadcastList.addAll(0, records);
            } else {
                mThemeBroadcastList.addAll(records);
            }
            sortFeed(mThemeBroadcastList);
        } finally {
            mThemeBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * 全页面列表
     */
    private List<Feed> mBroadcastList = new LinkedList<Feed>();
    /**
     * mBroadcastList is also the list into which addSendingBroadcast puts belong-12 copies of
     * sends whose anonymous value is 0.
     */
    private ReentrantReadWriteLock mBroadcastListLock = new ReentrantReadWriteLock();
    /**
     * Stays null until cacheFailBroadcast or addSendFailBroadcast first creates it. Code that
     * reads it through getFailedBroadcastList has to handle null.
     */
    private List<Feed> mFailBroadcast = null;
    private ReentrantReadWriteLock mFailBroadcastLock = new ReentrantReadWriteLock();

    /**
     * 1. 保存广播及其相关的活动和邀约，请求成功后，先将当前的列表的feed移除，然后将新纪录插入到列表的开头
     * 2. 请求失败，将请求到的feed追加到列表末尾
     * 
     * @param records
     *            新请求的广播记录
     * @param isSuccess
     *            新记录的来源
     */
    void cacheBroadcast(List<Feed> records, boolean isSuccess) {
        // Applies the same rule as cacheThemeBroadcast to mBroadcastList: on success keep only
        // failed type-1 feeds and put records at the head, otherwise append, then sortFeed.
        mBroadcastListLock.writeLock().lock();
        try {
            if (isSuccess) {
                clearBroadcastWithoutFalse(mBroadcastList);
                mBroadcastList.addAll(0, records);
            } else {
                mBroadcastList.addAll(records);
            }
            sortFeed(mBroadcastList);
        } finally {
            mBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * 全页面列表
     */
    private List<Feed> mAllBroadcastList = new LinkedList<Feed>();
    /**
     * addSendingBroadcast puts into this list a belong-11 copy of every sent broadcast that has no
     * group uri.
     */
    private ReentrantReadWriteLock mAllBroadcastListLock = new ReentrantReadWriteLock();
    /**
     * Null until it is first cached. deleteFromList accepts null, and getAllFailBroadcastList
     * returns it as it is.
     */
    private List<Feed> mAllFailBroadcast = null;
    private ReentrantReadWriteLock mAllFailBroadcastLock = new ReentrantReadWriteLock();

    /**
     * 1. 保存广播及其相关的活动和邀约，请求成功后，先将当前的列表的feed移除，然后将新纪录插入到列表的开头
     * 2. 请求失败，将请求到的feed追加到列表末尾
     *
     * @param records
     *            新请求的广播记录
     * @param isSuccess
     *            新记录的来源
     */
    void cacheAllBroadcast(List<Feed> records, boolean isSuccess) {
        // Same success and failure rule, applied to the all-page list.
        mAllBroadcastListLock.writeLock().lock();
        try {
            if (isSuccess) {
                clearBroadcastWithoutFalse(mAllBroadcastList);
                mAllBroadcastList.addAll(0, records);
            } else {
                mAllBroadcastList.addAll(records);
            }
            sortFeed(mAllBroadcastList);
        } finally {
            mAllBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * 匿名广播列表
     */
    private List<Feed> mAnonymousBroadcastList = new LinkedList<Feed>();
    /**
     * Receives the belong-14 copies that addSendingBroadcast makes for sends whose anonymous value
     * is 1.
     */
    private ReentrantReadWriteLock mAnonymousBroadcastListLock = new ReentrantReadWriteLock();
    /**
     * Null until first cached, like the other failure lists.
     */
    private List<Feed> mAnonymousFaiList = null;
    private ReentrantReadWriteLock mAnonymousFailLock = new ReentrantReadWriteLock();
    /**
     * 1. 保存广播及其相关的活动和邀约，请求成功后，先将当前的列表的feed移除，然后将新纪录插入到列表的开头
     * 2. 请求失败，将请求到的feed追加到列表末尾
     *
     * @param records
     *            新请求的广播记录
     * @param isSuccess
     *            新记录的来源
     */
    void cacheAnonymousBroadcast(List<Feed> records, boolean isSuccess) {
        // Same success and failure rule, applied to the anonymous list.
        mAnonymousBroadcastListLock.writeLock().lock();
        try {
            if (isSuccess) {
                clearBroadcastWithoutFalse(mAnonymousBroadcastList);
                mAnonymousBroadcastList.addAll(0, records);
            } else {
                mAnonymousBroadcastList.addAll(records);
            }
            sortFeed(mAnonymousBroadcastList);
        } finally {
            mAnonymousBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * 广播详情列表
     */
    private List<Feed> mBroadcastDetaiList = new ArrayList<Feed>();
    /**
     * Guards the detail cache. It has no success or failure mode and shrinks only through
     * deleteFromBroadcastDetail.
     */
    private ReentrantReadWriteLock mBroadcastDetailLock = new ReentrantReadWriteLock();

    /**
     * Upserts by bid using records.get(0). If a cached feed has that bid, its slot is overwritten
     * with the first record only; otherwise the whole records list is appended. When several
     * cached feeds share the bid, the last one wins, because the loop does not stop at the first
     * match. records must be non-empty whenever the cache already holds feeds, since get(0) is
     * read inside the loop.
     */
    void cacheBroadcastDetail(List<Feed> records) {
        mBroadcastDetailLock.writeLock().lock();
        try {
            // 如果缓存中已有该广播，新的内容就要替换掉旧的内容
            int index = -1;
            for (int i = 0; i < mBroadcastDetaiList.size(); i++) {
                Feed feed = mBroadcastDetaiList.get(i);
                if (feed.bid == records.get(0).bid) {
                    index = i;
                }
            }
            if (index != -1) {
                mBroadcastDetaiList.set(index, records.get(0));
            } else {
                mBroadcastDetaiList.addAll(records);
            }
        } finally {
            mBroadcastDetailLock.writeLock().unlock();
        }
    }

    /**
     * 清楚广播列表中的所有feed，不包括已经存在的false消息
     *
     * @param broadcastList
     * @return
     */
    private boolean clearBroadcastWithoutFalse(List<Feed> broadcastList) {
        // Removes every feed that is not type 1, and every type-1 feed whose first news has state
        // 0. Only type-1 feeds with another state are kept. Returns true if at least one feed was
        // kept. Example: [A state 0, B state 2, M type 3] becomes [B] and returns true, while [A
        // state 0] becomes [] and returns false. The iterator's remove is used so removal works
        // while walking both ArrayList and LinkedList.
        boolean hasFailed = false;
        Iterator<Feed> iterator = broadcastList.iterator();
        while (iterator.hasNext()) {
            Feed feed = iterator.next();
            if (feed.type == 1) {
                BroadCastNews broadCastNews = feed.mBroadcast.get(0);
                if (broadCastNews.state == 0) {
                    iterator.remove();
                } else {
                    hasFailed = true;
                }
            } else {
                iterator.remove();
            }
        }

        return hasFailed;
    }

    /**
     * 2. 请求失败，将广播的数据存入失败的广播列表
     *
     * @param newFailBro
     *            失败的广播记录
     * @param isSuccess
     *            新记录的来源
     */
    void cacheFailBroadcast(List<Feed> newFailBro, boolean isSuccess) {
        // Maintains the personal-page failure list. On success the list is emptied, or created
        // empty, and then newFailBro is appended if it is not null. Example: success with null
        // leaves an empty list. Failure with null leaves the list as it was, which may still be
        // null.
        mFailBroadcastLock.writeLock().lock();
        try {
            if (isSuccess) {
                if (mFailBroadcast != null) {
                    mFailBroadcast.clear();
                } else {
                    mFailBroadcast = new LinkedList<Feed>();
                }
            }
            if (newFailBro != null) {
                if (mFailBroadcast == null) {
                    mFailBroadcast = new LinkedList<Feed>();
                }
                mFailBroadcast.addAll(newFailBro);
            }
        } finally {
            mFailBroadcastLock.writeLock().unlock();
        }
    }

    /**
     * 1. 保存广播到全页面的失败列表中，请求成功后，先将当前的列表的feed移除，然后将新纪录插入到列表的开头
     * 2. 请求失败，将新记录追加到列表
     *
     * @param newFailBro
     *            失败的广播记录
     * @param isSuccess
     *            新记录的来源
     */
    void cacheAllFailBroadcast(List<Feed> newFailBro, boolean isSuccess) {
        // Same logic for the all-page failure list. New records are always appended after the
        // optional clear, and nothing is inserted at the head.
        mAllFailBroadcastLock.writeLock().lock();
        try {
            if (isSuccess) {
                if (mAllFailBroadcast != null) {
                    mAllFailBroadcast.clear();
                } else {
                    mAllFailBroadcast = new LinkedList<Feed>();
                }
            }
            if (newFailBro != null) {
                if (mAllFailBroadcast == null) {
                    mAllFailBroadcast = new LinkedList<Feed>();
                }
                mAllFailBroadcast.addAll(newFailBro);
            }
        } finally {
            mAllFailBroadcastLock.writeLock().unlock();
        }
    }

    /**
     * 1. 保存广播到匿名广播的失败列表中，请求成功后，先将当前的列表的feed移除，然后将新纪录插入到列表的开头
     * 2. 请求失败，将新记录追加到列表
     *
     * @param newFailBro
     *            失败的广播记录
     * @param isSuccess
     *            新记录的来源
     */
    void cacheAnonymousFailBroadcast(List<Feed> newFailBro, boolean isSuccess) {
        // Same logic for the anonymous failure list. Success with a null newFailBro still leaves
        // an empty, non-null list.
        mAnonymousFailLock.writeLock().lock();
        try {
            if (isSuccess) {
                if (mAnonymousFaiList != null) {
                    mAnonymousFaiList.clear();
                } else {
                    mAnonymousFaiList = new LinkedList<Feed>();
                }
            }
            if (newFailBro != null) {
                if (mAnonymousFaiList == null) {
                    mAnonymousFaiList = new LinkedList<Feed>();
                }
                mAnonymousFaiList.addAll(newFailBro);
            }
        } finally {
            mAnonymousFailLock.writeLock().unlock();
        }
    }

    /**
     * 缓存群组的失败广播，请求成功时先清空该群已有的失败列表
     *
     * @param records
     *            失败的广播记录
     * @param groupUri
     *            群组URI
     * @param isSuccess
     *            新记录的来源
     */
    void cacheGroupFailedBroadcast(List<Feed> records, String groupUri, boolean isSuccess) {
        // Keeps one failure list per group uri. The list is created on first use and is never
        // removed from the map here. On success the group's list is emptied before records are
        // appended. records is passed to addAll without a null check, so it must not be null.
        mFailedGroupBroadcastMapLock.writeLock().lock();
        try {
            List<Feed> currentForGroup = mFailedGroupBroadcastMap
                    .get(groupUri);
            if (currentForGroup == null) {
                currentForGroup = new ArrayList<Feed>();
                mFailedGroupBroadcastMap.put(groupUri, currentForGroup);
            }
            if (isSuccess) {
                currentForGroup.clear();
            }
            currentForGroup.addAll(records);
        } finally {
            mFailedGroupBroadcastMapLock.writeLock().unlock();
        }
    }

    /**
     * 个人页面缓存的内容
     */
    private Map<Long, List<Feed>> mPersonPageBroadcastMap = new LinkedHashMap<Long, List<Feed>>(
            16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        // The third constructor argument, true, puts the map in access order, so each get or put
        // moves that key to the most recent end. Once a put pushes the map past
        // MAX_BROADCAST_ITEM_COUNT (3) entries, the least recently used user's page is dropped.
        // Example: put 1, 2, 3, then get 1, then put 4, and user 2 is evicted. The cap counts
        // users, not feeds.
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, List<Feed>> eldest) {// 重写此方法*
            // 移除最老的缓存记录
            return size() > MAX_BROADCAST_ITEM_COUNT;
        }

    };
    /**
     * In access order even get reorders the entries, which is a structural change for
     * LinkedHashMap. For that reason lookups by key in cacheBroadcastToPersonPage and
     * cacheBroadcastToMyPersonPage run under the write lock.
     */
    private ReentrantReadWriteLock mPersonPageBroadcastMapLock = new ReentrantReadWriteLock();

    /**
     * 缓存朋友圈的内容
     */
    private Map<Long, List<Feed>> mFriendGroupBroadcast = new HashMap<Long, List<Feed>>();
    /**
     * Friend-group feeds keyed by group id, held in a plain HashMap with no size cap.
     */
    private ReentrantReadWriteLock mFriendGroupBroadcastLock = new ReentrantReadWriteLock();

    /**
     * 缓存群组页面的内容
     */
    private Map<String, List<Feed>> mGroupBroadcastMap = new LinkedHashMap<String, List<Feed>>(
            16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        // Same least-recently-used cap of three group uris as the person-page map. When
        // addSendingBroadcast puts a new uri, it can evict another group's cached page.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<Feed>> eldest) {// 重写此方法
            // 移除最老的缓存记录
            return size() > MAX_BROADCAST_ITEM_COUNT;
        }

    };
    private ReentrantReadWriteLock mGroupBroadcastMapLock = new ReentrantReadWriteLock();

    /**
     * 保存失败群组广播分组列表
     */
    private Map<String, List<Feed>> mFailedGroupBroadcastMap = new HashMap<String, List<Feed>>();
    /**
     * Failure lists keyed by group uri. Unlike mGroupBroadcastMap, this map has no size cap.
     */
    private ReentrantReadWriteLock mFailedGroupBroadcastMapLock = new ReentrantReadWriteLock();

    /**
     * 根据群Id缓存
     */
    private List<Feed> mGroupBroadcastList = new ArrayList<Feed>();
    /**
     * A single flat group list, separate from the per-uri map. It is used by the two-argument
     * cacheGroupBroadcast, updateGroupBroadcast and deleteFromGroupBroadcast.
     */
    private ReentrantReadWriteLock mGroupBroadcastListLock = new ReentrantReadWriteLock();

    /**
     * 个人页面缓存的内容
     */
    List<Feed> cacheBroadcastToPersonPage(List<Feed> newPersonPage, long uid,
                                          boolean isSuccess) {
        // Stores a user's page under uid. On first use the entry is created, which may evict the
        // least recently used user. The list is cleared on success, and newPersonPage is appended
        // in both cases without sorting. The returned list is the live cache entry, so the caller
        // shares it with every later cache call.
        mPersonPageBroadcastMapLock.writeLock().lock();
        List<Feed> currentPersonBroadcast = mPersonPageBroadcastMap
                .get(uid);
        try {
            if (currentPersonBroadcast == null) {
                currentPersonBroadcast = new ArrayList<Feed>();
                mPersonPageBroadcastMap.put(uid, currentPersonBroadcast);
            }

            if (isSuccess) {
                currentPersonBroadcast.clear();
            }
            currentPersonBroadcast.addAll(newPersonPage);
        } finally {
            mPersonPageBroadcastMapLock.writeLock().unlock();
        }
        return currentPersonBroadcast;
    }

    /**
     * Adds one new feed to a user's page, creating the entry if needed, and reorders the page with
     * sortFeed. Type-1 feeds end up newest first and type-2/3 feeds keep their indexes. Returns
     * the same live list.
     */
    List<Feed> cacheBroadcastToMyPersonPage(Feed newMsg, long userId) {
        mPersonPageBroadcastMapLock.writeLock().lock();
        List<Feed> currentPersonBroadcast = mPersonPageBroadcastMap
                .get(userId);
        try {
            if (currentPersonBroadcast == null) {
                currentPersonBroadcast = new ArrayList<Feed>();
                mPersonPageBroadcastMap.put(userId, currentPersonBroadcast);
            }

            currentPersonBroadcast.add(newMsg);
            return sortFeed(currentPersonBroadcast);
        } finally {
            mPersonPageBroadcastMapLock.writeLock().unlock();
        }
    }

    /**
     * 缓存朋友圈的内容
     */
    List<Feed> cacheBroadcast(List<Feed> newFriendGroupBroadcast,
                              long groupId, boolean isSuccess) {
        // Friend-group counterpart of cacheBroadcastToPersonPage, keyed by group id. There is no
        // size cap and no sort, so feeds stay in the order in which they were appended.
        mFriendGroupBroadcastLock.writeLock().lock();
        List<Feed> currentGroupBroadcast = mFriendGroupBroadcast
                .get(groupId);
        try {
            if (currentGroupBroadcast == null) {
                currentGroupBroadcast = new ArrayList<Feed>();
                mFriendGroupBroadcast.put(groupId, currentGroupBroadcast);
            }
            if (isSuccess) {
                currentGroupBroadcast.clear();
            }

            currentGroupBroadcast.addAll(newFriendGroupBroadcast);
        } finally {
            mFriendGroupBroadcastLock.writeLock().unlock();
        }
        return currentGroupBroadcast;
    }

    /**
     * 根据群Id缓存
     */
    void cacheGroupBroadcast(List<Feed> newGroupBroadcast,
                             boolean isSuccess) {
        // Flat group list. On success every entry is dropped except failed type-1 feeds, and the
        // new feeds are then appended. The list is sorted again only if something survived the
        // clear; otherwise it is just the new page in the order it arrived.
        mGroupBroadcastListLock.writeLock().lock();
        try {
            boolean hasFailed = false;
            if (isSuccess) {
                hasFailed = clearBroadcastWithoutFalse(mGroupBroadcastList);
            }

            mGroupBroadcastList.addAll(newGroupBroadcast);

            if (hasFailed) {
                // Puts type-1 feeds newest first by comparing the decimal strings of their time
                // fields in reverse. Example: with lhs time 200 and rhs time 100,
                // "100".compareTo("200") is negative, so lhs comes first. If only one of the two
                // feeds is type 1, the type-1 feed sorts first: lhs type 1 against rhs type 2
                // gives 0 - 1 = -1. Two non-type-1 feeds compare as equal.
                Collections.sort(mGroupBroadcastList, new Comparator<Feed>() {
                    @Override
                    public int compare(Feed lhs, Feed rhs) {
                        int result = 0;
                        if (lhs.type == 1
                                && rhs.type == 1) {
                            BroadCastNews lhsBroadCastNews = lhs.mBroadcast.get(0);
                            BroadCastNews rhsBroadCastNews = rhs.mBroadcast.get(0);
                            result = (rhsBroadCastNews.time + "")
                                    .compareTo(lhsBroadCastNews.time + "");
                        } else {
                            result = (lhs.type == 1 ? 0 : 1) - (rhs.type == 1 ? 0 : 1);
                        }
                        return result;
                    }
                });
            }
        } finally {
            mGroupBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * 根据群UR缓存
     */
    List<Feed> cacheGroupBroadcast(List<Feed> newGroupBroadcast,
                                   String groupUri, boolean isSuccess) {
        // Per-uri group page. It uses the same clear, append and conditional sort as the flat
        // version. After that, the first type-1 feed whose news has istop 1 is moved to index 0.
        // Example: [A, B pinned, C] becomes [B, A, C]. Only the first pinned feed is moved, so a
        // second pinned feed keeps its place.
        mGroupBroadcastMapLock.writeLock().lock();
        List<Feed> currentGroupBroadcast = mGroupBroadcastMap
                .get(groupUri);
        try {
            if (currentGroupBroadcast == null) {
                currentGroupBroadcast = new ArrayList<Feed>();
                mGroupBroadcastMap.put(groupUri, currentGroupBroadcast);
            }
            boolean hasFailed = false;
            if (isSuccess) {
                hasFailed = clearBroadcastWithoutFalse(currentGroupBroadcast);
            }

            currentGroupBroadcast.addAll(newGroupBroadcast);

            if (hasFailed) {
                Collections.sort(currentGroupBroadcast, new Comparator<Feed>() {
                    @Override
                    public int compare(Feed lhs, Feed rhs) {
                        int result = 0;
                        if (lhs.type == 1
                                && rhs.type == 1) {
                            BroadCastNews lhsBroadCastNews = lhs.mBroadcast.get(0);
                            BroadCastNews rhsBroadCastNews = rhs.mBroadcast.get(0);
                            result = (rhsBroadCastNews.time + "")
                                    .compareTo(lhsBroadCastNews.time + "");
                        } else {
                            result = (lhs.type == 1 ? 0 : 1) - (rhs.type == 1 ? 0 : 1);
                        }
                        return result;
                    }
                });
            }
            // 将置顶广播移到第一条
            int topIndex = -1;
            for (int i = 0; i < currentGroupBroadcast.size(); i++) {
                Feed feed = currentGroupBroadcast.get(i);
                if (feed.type == 1 && feed.mBroadcast.get(0).istop == 1) {
                    topIndex = i;
                    break;
                }
            }
            if (topIndex != -1) {
                Feed topBroadcast = currentGroupBroadcast.get(topIndex);
                currentGroupBroadcast.remove(topBroadcast);
                currentGroupBroadcast.add(0, topBroadcast);
            }
        } finally {
            mGroupBroadcastMapLock.writeLock().unlock();
        }
        // Returns the live entry. A later put of another uri can evict it from the map while the
        // caller still holds it.
        return currentGroupBroadcast;
    }

    /***************************************************************
     * 以下用于实时更新
     */
    void updateThemeBroadcastList(long broadid, Feed newRecord) {
        // The update methods lock one cache each and hand it to updateList. updateList swaps
        // newRecord into the slot of the type-1 feed that has the same broadid.
        mThemeBroadcastListLock.writeLock().lock();
        try {
            updateList(broadid, mThemeBroadcastList, newRecord);
        } finally {
            mThemeBroadcastListLock.writeLock().unlock();
        }
    }

    void updateAllBroadcastList(long broadid, Feed newRecord) {
        mAllBroadcastListLock.writeLock().lock();
        try {
            updateList(broadid, mAllBroadcastList, newRecord);
        } finally {
            mAllBroadcastListLock.writeLock().unlock();
        }
    }

    void updateBroadcastList(long broadid, Feed newRecord) {
        mBroadcastListLock.writeLock().lock();
        try {
            updateList(broadid, mBroadcastList, newRecord);
        } finally {
            mBroadcastListLock.writeLock().unlock();
        }
    }

    /**
     * Runs the replacement over every friend-group list. The same newRecord object ends up in each
     * list that held the broadcast.
     */
    void updateAttentionBroadcastList(long broadid, Feed newRecord) {
        mFriendGroupBroadcastLock.writeLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mFriendGroupBroadcast
                    .entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();

                updateList(broadid, broadCasttList, newRecord);
            }
        } finally {
            mFriendGroupBroadcastLock.writeLock().unlock();
        }
    }

    /**
     * Iterating the entry set does not change the access order of the group pages; only get and
     * put do.
     */
    void updateGroupBroadcastList(long broadid, Feed newRecord) {
		mGroupBroadcastMapLock.writeLock().lock();
        try {
            Set<Entry<String, List<Feed>>> entrySet = mGroupBroadcastMap.entrySet();
            for (Entry<String, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();

                updateList(broadid, broadCasttList, newRecord);
            }
        } finally {
            mGroupBroadcastMapLock.writeLock().unlock();
        }
    }

    void updateGroupBroadcast(long broadid, Feed newRecord) {
        mGroupBroadcastListLock.writeLock().lock();
        try {
            updateList(broadid, mGroupBroadcastList, newRecord);
        } finally {
            mGroupBroadcastListLock.writeLock().unlock();
        }
    }

    void updatePersonPageBroadcast(long broadid, Feed newRecord) {
        mPersonPageBroadcastMapLock.writeLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mPersonPageBroadcastMap.entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();

                updateList(broadid, broadCasttList, newRecord);
            }
        } finally {
            mPersonPageBroadcastMapLock.writeLock().unlock();
        }
    }

    void updateAnonymousBroadcastList(long broadid, Feed newRecord) {
        mAnonymousBroadcastListLock.writeLock().lock();
        try {
            updateList(broadid, mAnonymousBroadcastList, newRecord);
        } finally {
            mAnonymousBroadcastListLock.writeLock().unlock();
        }
    }

    void updateBroadcastDetail(long broadid, Feed newRecord) {
        mBroadcastDetailLock.writeLock().lock();
        try {
            updateList(broadid, mBroadcastDetaiList, newRecord);
        } finally {
            mBroadcastDetailLock.writeLock().unlock();
        }
    }

    /**
     * Pushes one changed broadcast through nine update methods in turn, each under its own lock.
     * The same newRecord instance is stored wherever a match is found, and resetValue is called on
     * its first news once for each match.
     */
    void update(long broadid, Feed newRecord) {
        updateAllBroadcastList(broadid, newRecord);
        updateAnonymousBroadcastList(broadid, newRecord);
        updateAttentionBroadcastList(broadid, newRecord);
        updateBroadcastDetail(broadid, newRecord);
        updateBroadcastList(broadid, newRecord);
        updateGroupBroadcast(broadid, newRecord);
        updateGroupBroadcastList(broadid, newRecord);
        updatePersonPageBroadcast(broadid, newRecord);
        updateThemeBroadcastList(broadid, newRecord);
    }

    /**
     * 更新
     * 
     * @param broadid
     * @param broadcasttList
     * @param newRecord
     * @return
     */
    private Feed updateList(long broadid, List<Feed> broadcasttList,
                            Feed newRecord) {
        // Finds the first type-1 feed whose first news has this broadid. It passes that cached
        // news to resetValue on newRecord's first news, then puts newRecord in the feed's slot.
        // Returns newRecord on a hit and null when nothing matched; the callers in this class
        // ignore the return value. Matching here uses broadid, while getFromList matches on
        // Feed.bid.
        int index = -1;
        for (int i = 0; i < broadcasttList.size(); i++) {
            Feed feed = broadcasttList.get(i);
            if (feed.type == 1) {
                BroadCastNews news = feed.mBroadcast.get(0);
                if (news.broadid == broadid) {
                    newRecord.mBroadcast.get(0).resetValue(news);
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            broadcasttList.set(index, newRecord);
        } else {
            newRecord = null;
        }

        return newRecord;
    }

    /*************************************************************** 以下用于删除 */
    void deleteFromThemeBroadcastList(long broadid) {
        // The delete methods lock one cache each and remove matching type-1 feeds through
        // deleteFromList.
        mThemeBroadcastListLock.writeLock().lock();
        try {
            deleteFromList(broadid, mThemeBroadcastList);
        } finally {
            mThemeBroadcastListLock.writeLock().unlock();
        }
    }

    void deleteFromBroadcastList(long broadid) {
        mBroadcastListLock.writeLock().lock();
        try {
            deleteFromList(broadid, mBroadcastList);
        } finally {
            mBroadcastListLock.writeLock().unlock();
        }
    }

    void deleteFromFailBroadcastList(long broadid) {
        mFailBroadcastLock.writeLock().lock();
        try {
            deleteFromList(broadid, mFailBroadcast);
        } finally {
            mFailBroadcastLock.writeLock().unlock();
        }
    }

    /**
     * Removes the broadcast from every friend-group list. Lists that become empty stay in the map
     * as entries.
     */
    void deleteFromAttentionBroadcastList(long broadid) {
        mFriendGroupBroadcastLock.writeLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mFriendGroupBroadcast
                    .entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();

                deleteFromList(broadid, broadCasttList);
            }
        } finally {
            mFriendGroupBroadcastLock.writeLock().unlock();
        }
    }

    void deleteFromGroupPageBroadcast(long broadid) {
        mGroupBroadcastMapLock.writeLock().lock();
        try {
            Set<Entry<String, List<Feed>>> entrySet = mGroupBroadcastMap.entrySet();
            for (Entry<String, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();

                deleteFromList(broadid, broadCasttList);
            }
        } finally {
            mGroupBroadcastMapLock.writeLock().unlock();
        }
    }

    void deleteFromPersonPageBroadcast(long broadid) {
        mPersonPageBroadcastMapLock.writeLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mPersonPageBroadcastMap.entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();

                deleteFromList(broadid, broadCasttList);
            }
        } finally {
            mPersonPageBroadcastMapLock.writeLock().unlock();
        }
    }

    void deleteFromGroupBroadcast(long broadid) {
        mGroupBroadcastListLock.writeLock().lock();
        try {
            deleteFromList(broadid, mGroupBroadcastList);
        } finally {
            mGroupBroadcastListLock.writeLock().unlock();
        }
    }

    void deleteFromBroadcastDetail(long broadid) {
        mBroadcastDetailLock.writeLock().lock();
        try {
            deleteFromList(broadid, mBroadcastDetaiList);
        } finally {
            mBroadcastDetailLock.writeLock().unlock();
        }
    }

    /**
     * The all-page list goes through sortFeed(broadid, list) instead of deleteFromList, so type-2
     * and type-3 feeds go back to their recorded indexes. Example: [A, M type 2, B] with A deleted
     * becomes [B, M], whereas plain removal would give [M, B].
     */
    void deleteFromAllBroadcast(long broadid) {
        mAllBroadcastListLock.writeLock().lock();
        try {
            mAllBroadcastList = sortFeed(broadid, mAllBroadcastList);
        } finally {
            mAllBroadcastListLock.writeLock().unlock();
        }
    }

    void deleteFromAllFailBroadcast(long broadid) {
        mAllFailBroadcastLock.writeLock().lock();
        try {
            deleteFromList(broadid, mAllFailBroadcast);
        } finally {
            mAllFailBroadcastLock.writeLock().unlock();
        }
    }

    void deleteFromAnonymousBroadcast(long broadid) {
        mAnonymousBroadcastListLock.writeLock().lock();
        try {
            deleteFromList(broadid, mAnonymousBroadcastList);
        } finally {
            mAnonymousBroadcastListLock.writeLock().unlock();
        }
    }

    void deleteFromAnonymousFailBroadcast(long broadid) {
        mAnonymousFailLock.writeLock().lock();
        try {
            deleteFromList(broadid, mAnonymousFaiList);
        } finally {
            mAnonymousFailLock.writeLock().unlock();
        }
    }

    /**
     * Runs the twelve delete methods in turn. They cover the page lists, the detail cache, the
     * three failure lists, and every entry of the person-page, friend-group and group-page maps.
     */
    void delete(long broadid) {
        deleteFromAllBroadcast(broadid);
        deleteFromAllFailBroadcast(broadid);
        deleteFromAnonymousBroadcast(broadid);
        deleteFromAnonymousFailBroadcast(broadid);
        deleteFromAttentionBroadcastList(broadid);
        deleteFromBroadcastDetail(broadid);
        deleteFromBroadcastList(broadid);
        deleteFromFailBroadcastList(broadid);
        deleteFromGroupBroadcast(broadid);
        deleteFromGroupPageBroadcast(broadid);
        deleteFromPersonPageBroadcast(broadid);
        deleteFromThemeBroadcastList(broadid);
    }

    /**
     * 从给定的list里，删除记录
     *
     * @param id
     * @param list
     */
    private void deleteFromList(long id, List<Feed> list) {
        // Accepts a null list, which the lazily created failure lists can be. The iterator's
        // remove lets several matching feeds go in one pass. Feeds of other types are never
        // removed.
        if (list != null) {
            Iterator<Feed> iterator = list.iterator();
            while (iterator.hasNext()) {
                Feed feed = iterator.next();
                if (feed.type == 1) {
                    if (feed.mBroadcast.get(0).broadid == id) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /*************************************************************** 获取 */
    Feed getFromBroadcast(long bid) {
        // The get methods take the read lock, so several lookups can run together but none runs
        // while a write holds the same cache. Matching is by Feed.bid.
        mBroadcastListLock.readLock().lock();
        Feed feed = null;
        try {
            feed = getFromList(bid, mBroadcastList);

            if (feed != null) {
                return feed;
            }
        } finally {
            mBroadcastListLock.readLock().unlock();
        }
        return null;
    }

    Feed getFromBroadcastDetail(long bid) {
        mBroadcastDetailLock.readLock().lock();
        Feed feed = null;
        try {
            feed = getFromList(bid, mBroadcastDetaiList);
            if (feed != null) {
                return feed;
            }
        } finally {
            mBroadcastDetailLock.readLock().unlock();
        }
        return null;
    }

    /**
     * Returns the first hit across the friend-group lists, in HashMap order.
     */
    Feed getFromAttentionBroadcast(long bid) {
        mFriendGroupBroadcastLock.readLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mFriendGroupBroadcast
                    .entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();
                Feed feed = getFromList(bid, broadCasttList);
                if (feed != null) {
                    return feed;
                }
            }
        } finally {
            mFriendGroupBroadcastLock.readLock().unlock();
        }
        return null;
    }

    Feed getFromPersonPageBroadcast(long bid) {
        mPersonPageBroadcastMapLock.readLock().lock();
        try {
            Set<Entry<Long, List<Feed>>> entrySet = mPersonPageBroadcastMap.entrySet();
            for (Entry<Long, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();
                Feed feed = getFromList(bid, broadCasttList);
                if (feed != null) {
                    return feed;
                }
            }
        } finally {
            mPersonPageBroadcastMapLock.readLock().unlock();
        }
        return null;
    }

    Feed getFromGroupPageBroadcast(long bid) {
        mGroupBroadcastMapLock.readLock().lock();
        try {
            Set<Entry<String, List<Feed>>> entrySet = mGroupBroadcastMap
                    .entrySet();
            for (Entry<String, List<Feed>> entry : entrySet) {
                List<Feed> broadCasttList = entry.getValue();
                Feed feed = getFromList(bid, broadCasttList);
                if (feed != null) {
                    return feed;
                }
            }
        } finally {
            mGroupBroadcastMapLock.readLock().unlock();
        }
        return null;
    }

    Feed getFromGroupBroadcast(long bid) {
        mGroupBroadcastListLock.readLock().lock();
        Feed feed = null;
        try {
            feed = getFromList(bid, mGroupBroadcastList);

            if (feed != null) {
                return feed;
            }
        } finally {
            mGroupBroadcastListLock.readLock().unlock();
        }
        return null;
    }

    Feed getFromAllBroadcast(long bid) {
        mAllBroadcastListLock.readLock().lock();
        Feed feed = null;
        try {
            feed = getFromList(bid, mAllBroadcastList);
            if (feed != null) {
                return feed;
            }
        } finally {
            mAllBroadcastListLock.readLock().unlock();
        }
        return null;
    }

    Feed getFromAnonymousBroadcast(long bid) {
        mAnonymousBroadcastListLock.readLock().lock();
        Feed feed = null;
        try {
            feed = getFromList(bid, mAnonymousBroadcastList);
            if (feed != null) {
                return feed;
            }
        } finally {
            mAnonymousBroadcastListLock.readLock().unlock();
        }
        return null;
    }


    Feed getFromThemeBroadcast(long bid) {
        mThemeBroadcastListLock.writeLock().lock();
        Feed feed = null;
        try {
            feed = getFromList(bid, mThemeBroadcastList);
            if (feed != null) {
                return feed;
            }
        } finally {
            mThemeBroadcastListLock.writeLock().unlock();
        }
        return null;
    }

    /**
     * Searches the caches one at a time in a fixed order: all-page, anonymous, friend group,
     * mBroadcastList, detail, flat group, group pages, person pages, theme. Returns the first feed
     * with this bid, so if two caches hold different objects with the same bid, the earlier cache
     * wins. Returns null when no cache has it.
     */
    Feed get(long bid) {
        Feed feed = null;
        feed = getFromAllBroadcast(bid);

        if (feed == null) {
            feed = getFromAnonymousBroadcast(bid);
        } else {
            return feed;
        }

        if (feed == null) {
            feed = getFromAttentionBroadcast(bid);
        } else {
            return feed;
        }


        if (feed == null) {
            feed = getFromBroadcast(bid);
        }else {
            return feed;
        }
        if (feed == null) {
            feed = getFromBroadcastDetail(bid);
        } else {
            return feed;
        }

        if (feed == null) {
            feed = getFromGroupBroadcast(bid);
        } else {
            return feed;
        }

        if (feed == null) {
            feed = getFromGroupPageBroadcast(bid);
        } else {
            return feed;
        }

        if (feed == null) {
            feed = getFromPersonPageBroadcast(bid);
        } else {
            return feed;
        }
        if (feed == null) {
            feed = getFromThemeBroadcast(bid);
        } else {
            return feed;
        }

        return feed;
    }

    /**
     * Linear scan by Feed.bid. The caller is expected to hold the lock of the list it passes in.
     */
    private Feed getFromList(long id, List<Feed> list) {
        for (int i = 0; i < list.size(); i++) {
            Feed feed = list.get(i);
            if (feed.bid == id) {
                return feed;
            }
        }
        return null;
    }

    /**
     * 将广播的子节点-图片，地理，附件，语音，标签等存入数据库
     *
     * @param broadCastNews
     */
    void cacheToDB(List<BroadCastNews> broadCastNews) {
        // Inserts each news as a new row with dao.create. The first SQLException ends the loop, so
        // the remaining items are not inserted, and the exception is only printed.
        try {
            Dao<BroadCastNews, Long> dao = mDBHelper
                    .getDao(BroadCastNews.class);
            for (BroadCastNews broadCastNew : broadCastNews) {
                LogSystem.d(TAG, broadCastNew.json_cards);
                dao.create(broadCastNew);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将广播存入数据库
     *
     * @param list
     */
    void cacheFeedToDB(List<Feed> list) {
        // Persists feeds. For a type-1 feed, bid is copied from the first news's broadid, and the
        // news is serialized, stamped with the current user id and stored first through cacheToDB.
        // Then the feed itself is serialized, stamped and created. cacheToDB catches its own
        // errors, so a failed news insert does not stop the feed insert, but a failed feed insert
        // ends the whole loop.
        try {
            Dao<Feed, Long> dao = mDBHelper.getDao(Feed.class);
            for (Feed feed : list) {
                feed.list2json();
                if (feed.type == 1) {
                    feed.bid = feed.mBroadcast.get(0).broadid;
                    feed.mBroadcast.get(0).list2json();
                    feed.mBroadcast.get(0).login_user_id = Account.getUserId();
                    cacheToDB(feed.mBroadcast);
                }
                feed.login_user_id = Account.getUserId();
                dao.create(feed);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库中删除 feed 及其广播
     *
     * @param bid
     */
    void deleteFeedFromDB(long bid) {
        // Deletes the feed row for this bid and the current login user, then the news rows with
        // the same id through deleteFromDB. If the feed delete throws, the news delete is skipped.
        try {
            Dao<Feed, Long> dao = mDBHelper.getDao(Feed.class);
            DeleteBuilder<Feed, Long> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("bid", bid).and().eq("login_user_id", Account.getUserId());
            deleteBuilder.delete();
             deleteFromDB(bid);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库中删除广播
     *
     * @param BroadId
     */
    void deleteFromDB(long BroadId) {
        // Removes BroadCastNews rows with this broadid, limited to the current login user, so
        // another account's stored copy of the same broadcast is kept.
        try {
            Dao<BroadCastNews, Long> dao = mDBHelper
                    .getDao(BroadCastNews.class);
            DeleteBuilder<BroadCastNews, Long> deleteBuilder = dao
                    .deleteBuilder();
            deleteBuilder.where().eq("broadid", BroadId).and()
                    .eq("login_user_id", Account.getUserId());
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库中广播内容
     *
     * @param BroadId
     * @param newRecord
     */
    void updateFromDB(long BroadId, Feed newRecord) {
        // Rewrites the stored copy of one broadcast from newRecord's first news. list2json runs
        // first so the json_* columns hold the current list contents. The where clause filters on
        // BroadId and the login user. Because the broadid column is also written from the news, a
        // news whose broadid differs from BroadId moves the row to that id.
        try {
            BroadCastNews broadCastNews = newRecord.mBroadcast.get(0);
            broadCastNews.list2json();
            Dao<BroadCastNews, Long> dao = mDBHelper
                    .getDao(BroadCastNews.class);
            UpdateBuilder<BroadCastNews, Long> updateBuilder = dao
                    .updateBuilder();
            updateBuilder.updateColumnValue("json_at",
                    broadCastNews.json_at);
            updateBuilder.updateColumnValue("json_videos",
                    broadCastNews.json_videos);
            updateBuilder.updateColumnValue("json_images",
                    broadCastNews.json_images);
            updateBuilder.updateColumnValue("json_voices",
                    broadCastNews.json_voices);
            updateBuilder.updateColumnValue("json_attachment",
                    broadCastNews.json_attachment);
            updateBuilder.updateColumnValue("json_cards",
                    broadCastNews.json_cards);
            updateBuilder.updateColumnValue("json_praises",
                    broadCastNews.json_praises);
            updateBuilder.updateColumnValue("json_participants",
                    broadCastNews.json_participants);
            updateBuilder.updateColumnValue("json_comment",
                    broadCastNews.json_comment);
            updateBuilder.updateColumnValue("broadid", broadCastNews.broadid);
            updateBuilder.updateColumnValue("anonymous", broadCastNews.anonymous);
            updateBuilder.updateColumnValue("anonymousuid",
                    broadCastNews.anonymousuid);
            updateBuilder.updateColumnValue("broadtype", broadCastNews.broadtype);
            updateBuilder.updateColumnValue("isown", broadCastNews.isown);
            updateBuilder.updateColumnValue("comments", broadCastNews.comments);
            updateBuilder.updateColumnValue("content", broadCastNews.content);
            updateBuilder.updateColumnValue("markerid", broadCastNews.markerid);
            updateBuilder.updateColumnValue("time", broadCastNews.time);
            updateBuilder.updateColumnValue("distance", broadCastNews.distance);
            updateBuilder.updateColumnValue("lat", broadCastNews.lat);
            updateBuilder.updateColumnValue("longt", broadCastNews.longt);
            updateBuilder.updateColumnValue("state", broadCastNews.state);
            updateBuilder.updateColumnValue("permission",
                    broadCastNews.permission);
            updateBuilder.updateColumnValue("categroy", broadCastNews.categroy);
            updateBuilder.updateColumnValue("datauri_all",
                    broadCastNews.datauri_all);
            updateBuilder.updateColumnValue("thumburi_s_all",
                    broadCastNews.thumburi_s_all);
            updateBuilder.updateColumnValue("thumburi_m_all",
                    broadCastNews.thumburi_m_all);
            updateBuilder.updateColumnValue("type_all", broadCastNews.type_all);
            updateBuilder.updateColumnValue("image_width", broadCastNews.image_width);
            updateBuilder.updateColumnValue("image_height",
                    broadCastNews.image_height);
            updateBuilder.updateColumnValue("groups", broadCastNews.groups);
            updateBuilder.updateColumnValue("participantcount",
                    broadCastNews.participantcount);
            updateBuilder.updateColumnValue("praisecount",
                    broadCastNews.praisecount);
            updateBuilder.updateColumnValue("isblack", broadCastNews.isblack);
            updateBuilder.updateColumnValue("isshield", broadCastNews.isshield);
            updateBuilder.updateColumnValue("ispraise", broadCastNews.ispraise);
            updateBuilder.updateColumnValue("isattention",
                    broadCastNews.isattention);
            updateBuilder.updateColumnValue("grouprange",
                    broadCastNews.grouprange);
            updateBuilder.updateColumnValue("range", broadCastNews.range);
            updateBuilder.updateColumnValue("groupuri", broadCastNews.groupuri);
            updateBuilder.updateColumnValue("groupname",
                    broadCastNews.groupname);
            updateBuilder.updateColumnValue("grouplogicpool",
                    broadCastNews.grouplogicpool);
            updateBuilder.updateColumnValue("groupid", broadCastNews.groupid);
            updateBuilder.updateColumnValue("friendgroups",
                    broadCastNews.friendgroups);
            updateBuilder
                    .updateColumnValue("syncfriend", broadCastNews.syncfriend);
            updateBuilder.updateColumnValue("broadcasttype",
                    broadCastNews.broadcasttype);
            updateBuilder.updateColumnValue("from_person_or_group",
                    broadCastNews.from_person_or_group);
            updateBuilder.updateColumnValue("bdrange", broadCastNews.bdrange);
            updateBuilder.updateColumnValue("groupbdrange",
                    broadCastNews.groupbdrange);
            updateBuilder.updateColumnValue("istop", broadCastNews.istop);
            // The updateColumnValue calls above only build the SET clause. Nothing reaches the
            // database until update() on the next line.
            updateBuilder.where().eq("broadid", BroadId).and()
                    .eq("login_user_id", Account.getUserId());
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the Feed table: serialize, set the listed columns, then filter on bid and
     * the current user. The number of rows changed is logged, so a 0 in the log means no row
     * matched.
     */
    void updateFeedFromDB(long bid, Feed feed) {
        try {
            feed.list2json();
            Dao<Feed, Long> dao = mDBHelper
                    .getDao(Feed.class);
            UpdateBuilder<Feed, Long> updateBuilder = dao
                    .updateBuilder();
            updateBuilder.updateColumnValue("bid", feed.bid);
            updateBuilder.updateColumnValue("uid", feed.uid);
            updateBuilder.updateColumnValue("state", feed.state);
            updateBuilder.updateColumnValue("groupuri", feed.groupuri);
            updateBuilder.updateColumnValue("type", feed.type);
            updateBuilder.updateColumnValue("json_marketing", feed.json_marketing);
            updateBuilder.updateColumnValue("json_friendship", feed.json_friendship);
            updateBuilder.updateColumnValue("login_user_id",feed.login_user_id);
            updateBuilder.where().eq("bid", bid).and().eq("login_user_id",Account.getUserId());
            int i = updateBuilder.update();
            LogSystem.d("updateFeedFromDB",""+bid);
            LogSystem.d("updateFeedFromDB",""+i);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a MoreOperation to every stored news row of uid for the current login user, inside
     * executeDBOperation. Only the single column chosen by operation is set to status.
     */
    void updateMoreOperationFromDB(final long uid, final int status,
                                   final MoreOperation operation) {
        executeDBOperation(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<BroadCastNews, Long> dao = mDBHelper
                            .getDao(BroadCastNews.class);
                    UpdateBuilder<BroadCastNews, Long> updateBuilder = dao.updateBuilder();
                    if (operation == MoreOperation.ATTENTION) {
                        updateBuilder.updateColumnValue("isattention", status);
                    } else if (operation == MoreOperation.BLACK) {
                        updateBuilder.updateColumnValue("isblack", status);
                    } else if (operation == MoreOperation.SHIELD) {
                        updateBuilder.updateColumnValue("isshield", status);
                    }
                    updateBuilder.where().eq("userid", uid).and()
                            .eq("login_user_id", Account.getUserId());
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void clear() {

    }

    /**
     * Empties the page and failure lists, the group and friend-group caches, and the comment
     * helper, then unregisters BSAReceiver. The unregister is wrapped in a catch because Android
     * throws IllegalArgumentException for a receiver that is no longer registered, for example
     * when destory runs a second time.
     */
    @Override
    public void destory() {
        mBroadcastList.clear();
        mFriendGroupBroadcast.clear();
        mGroupBroadcastList.clear();
        mGroupBroadcastMap.clear();
        if (mFailBroadcast != null) {
            mFailBroadcast.clear();
        }
        mAllBroadcastList.clear();
        mAnonymousBroadcastList.clear();
        if (mAllFailBroadcast != null) {
            mAllFailBroadcast.clear();
        }
        if (mAnonymousFaiList != null) {
            mAnonymousFaiList.clear();
        }
        mCommentHelper.clear();
        mThemeBroadcastList.clear();
        try {
            mContext.unregisterReceiver(mBSAReceiver);
        } catch (Exception e) {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    /**
     * These getters return the cache objects themselves, not copies, and take no lock. Callers see
     * later changes, and any edit they make changes the cache.
     */
    List<Feed> getBroadcastList() {
        return mBroadcastList;
    }

    List<Feed> getAllBroadcastList() {
        return mAllBroadcastList;
    }

    List<Feed> getAnonymousBroadcastList() {
        return mAnonymousBroadcastList;
    }

    /**
     * May return null before the first failure has been cached.
     */
    List<Feed> getAllFailBroadcastList() {
        return mAllFailBroadcast;
    }

    List<Feed> getAnonymousFailBroadcastList() {
        return mAnonymousFaiList;
    }

    List<Feed> getFailedBroadcastList() {
        return mFailBroadcast;
    }

    Map<Long, List<Feed>> getPersonPageBroadcastMap() {
        return mPersonPageBroadcastMap;
    }

    Map<Long, List<Feed>> getFriendGroupBroadcast() {
        return mFriendGroupBroadcast;
    }

    Map<String, List<Feed>> getGroupBroadcastMap() {
        return mGroupBroadcastMap;
    }

    List<Feed> getGroupBroadcastList() {
        return mGroupBroadcastList;
    }

    /**
     * Returns null for a uri that has no cached failures yet.
     */
    List<Feed> getFailedGroupBroadcastList(String groupId) {
        return mFailedGroupBroadcastMap.get(groupId);
    }

    /**
     * Writes a broadcast that is still sending to the database in up to four forms. Each form is a
     * feed clone holding its own news clone, marked with state 2 and a belong code. Without a
     * group uri, two rows are written: belong 11, plus belong 12 when anonymous is 0 or 14
     * otherwise. With a group uri, belong 31 is written, plus belong 34 when the news's
     * broadcastBelong is already 34. Example: no uri and anonymous 0 gives rows 11 and 12.
     */
    void saveSendingBroadcastToDB(final Feed sendingFeed) {
        final BroadCastNews broadcast = sendingFeed.mBroadcast.get(0);
        executeDBOperation(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    // All clones are made up front, so each stored form carries its own belong and
                    // broadcastBelong values.
                    Feed copyMsg = (Feed) sendingFeed.clone();
                    Feed feed = (Feed) sendingFeed.clone();
                    Feed feed2 = (Feed) sendingFeed.clone();
                    Feed feed3 = (Feed) sendingFeed.clone();
                    BroadCastNews copyBroadCastNews = (BroadCastNews) broadcast
                            .clone();
                    BroadCastNews copyBroadCastNews2 = (BroadCastNews) broadcast
                            .clone();
                    BroadCastNews copyBroadCastNews3 = (BroadCastNews) broadcast
                            .clone();
                    BroadCastNews copyBroadCastNews4 = (BroadCastNews) broadcast
                            .clone();
                    List<Feed> list = new ArrayList<Feed>();

                    if (copyBroadCastNews.groupuri == null
                            || copyBroadCastNews.groupuri.isEmpty()) {
                        // 全局广播
                        copyBroadCastNews.broadcastBelong = 11;
                        copyBroadCastNews.state = 2;
                        copyMsg.belong = 11;
                        copyMsg.state = copyBroadCastNews.state;
                        copyMsg.mBroadcast.set(0, copyBroadCastNews);
                        list.add(copyMsg);
                        cacheFeedToDB(list);
                    }
                    // The same list object is reused for every insert, so it is cleared between
                    // them; otherwise cacheFeedToDB would insert the earlier forms again.
                    list.clear();
                    if (copyBroadCastNews2.groupuri == null
                            || copyBroadCastNews2.groupuri.isEmpty()) {
                        if (copyBroadCastNews4.anonymous == 0) {
                            // 个人页面广播
                            copyBroadCastNews2.broadcastBelong = 12;
                            feed.belong = 12;
                        } else {
                            copyBroadCastNews2.broadcastBelong = 14;
                            feed.belong = 14;
                        }
                        copyBroadCastNews2.state = 2;
                        feed.bid = copyBroadCastNews2.broadid;
                        feed.state = copyBroadCastNews2.state;
                        feed.mBroadcast.set(0, copyBroadCastNews2);
                        list.add(feed);
                        cacheFeedToDB(list);
                        list.clear();
                    }
                    if (!TextUtils.isEmpty(copyBroadCastNews3.groupuri)) {
                        copyBroadCastNews3.broadcastBelong = 31;
                        copyBroadCastNews3.state = 2;
                        feed2.belong = 31;
                        feed2.bid = copyBroadCastNews3.broadid;
                        feed2.state = copyBroadCastNews3.state;
                        feed2.groupuri = copyBroadCastNews3.groupuri;
                        feed2.mBroadcast.set(0, copyBroadCastNews3);
                        list.add(feed2);
                        cacheFeedToDB(list);
                        list.clear();
                    }
                    if (!TextUtils.isEmpty(copyBroadCastNews4.groupuri)
                            && copyBroadCastNews4.broadcastBelong == 34) {
                        copyBroadCastNews4.broadcastBelong = 34;
                        copyBroadCastNews4.state = 2;
                        feed3.belong = 34;
                        feed3.bid = copyBroadCastNews4.broadid;
                        feed3.state = copyBroadCastNews4.state;
                        feed3.groupuri = copyBroadCastNews4.groupuri;
                        feed3.mBroadcast.set(0, copyBroadCastNews4);
                        list.add(feed3);
                        cacheFeedToDB(list);
                        list.clear();
                    }

                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Adds newMsg and sorts again while keeping type-2 and type-3 feeds at their indexes. Those
     * feeds are lifted out with their positions recorded, newMsg goes to the head, the type-1
     * feeds are sorted newest first, and the lifted feeds are put back in ascending position
     * order. Example: [A t=100, M type 2, B t=200] plus N t=300 gives [N, M, B, A].
     */
    List<Feed> sortFeed(List<Feed> list, Feed newMsg) {
        List<Feed> msgModels = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            Feed item = list.get(j);
            if (item.type == 2 || item.type == 3) {
                // position is stored on the feed itself, so every sortFeed call overwrites it; it
                // only means something during that call.
                item.position = j;
                msgModels.add(item);
            }
        }
        for (Feed item : msgModels) {
            list.remove(item);
        }
        list.add(0, newMsg);
        Collections.sort(list, new Comparator<Feed>() {
            @Override
            public int compare(Feed lhs, Feed rhs) {
                int result = 0;
                if (lhs.type == 1
                        && rhs.type == 1) {
                    BroadCastNews lhsBroadCastNews = lhs.mBroadcast.get(0);
                    BroadCastNews rhsBroadCastNews = rhs.mBroadcast.get(0);
                    result = (rhsBroadCastNews.time + "")
                            .compareTo(lhsBroadCastNews.time + "");
                }
                return result;
            }
        });
        // Putting the feeds back in ascending position order restores each one's index, because
        // every earlier slot is already filled. The list has grown by one, so every recorded index
        // is within range.
        for (Feed item : msgModels) {
            list.add(item.position, item);
        }
        return list;
    }

    /**
     * Deletion version of sortFeed. It lifts type-2 and type-3 feeds out, removes broad_id, and
     * puts them back without sorting. A recorded position beyond the shrunken size is appended
     * instead of inserted, since List.add at that index would throw IndexOutOfBoundsException.
     * Example: [A, B, M] with B deleted leaves [A] of size 1, and M's position 2 is past that, so
     * M is appended, giving [A, M].
     */
    List<Feed> sortFeed(long broad_id, List<Feed> list) {
        List<Feed> msgModels = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            Feed item = list.get(j);
            if (item.type == 2 || item.type == 3) {
                item.position = j;
                msgModels.add(item);
            }
        }
        for (Feed item : msgModels) {
            list.remove(item);
        }

        deleteFromList(broad_id, list);

        for (Feed item : msgModels) {
            if (item.position > list.size()) {
                list.add(item);
            } else {
                list.add(item.position, item);
            }
        }

        return list;
    }

    /**
     * Sorts type-1 feeds newest first by the reversed decimal string of time, while type-2 and
     * type-3 feeds keep their indexes. Two feeds that are not both type 1 compare as equal.
     * Example: [A t=100, M type 3, B t=200] becomes [B, M, A].
     */
    List<Feed> sortFeed(List<Feed> list) {
        List<Feed> msgModels = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            Feed item = list.get(j);
            if (item.type == 2 || item.type == 3) {
                item.position = j;
                msgModels.add(item);
            }
        }
        for (Feed item : msgModels) {
            list.remove(item);
        }

        Collections.sort(list, new Comparator<Feed>() {
            @Override
            public int compare(Feed lhs, Feed rhs) {
                int result = 0;
                if (lhs.type == 1
                        && rhs.type == 1) {
                    BroadCastNews lhsBroadCastNews = lhs.mBroadcast.get(0);
                    BroadCastNews rhsBroadCastNews = rhs.mBroadcast.get(0);
                    result = (rhsBroadCastNews.time + "")
                            .compareTo(lhsBroadCastNews.time + "");
                }
                return result;
            }
        });

        // The sort does not change the size, so every recorded position is valid again when the
        // feeds are put back in ascending order.
        for (Feed item : msgModels) {
            list.add(item.position, item);
        }
        return list;
    }

    /**
     * Shows a broadcast that is still sending in the in-memory caches. Without a group uri, a
     * belong-11 clone is merged into the all-page list through sortFeed. Then a belong-12 clone
     * goes to the head of mBroadcastList when anonymous is 0, or a belong-14 clone goes to the
     * head of the anonymous list when it is 1; any other anonymous value gets only the global
     * copy. With a group uri, a belong-31 clone goes into that group's page.
     */
    void addSendingBroadcast(Feed copyFeed) {
        try {
            BroadCastNews broadCastNews = copyFeed.mBroadcast.get(0);
            Feed feed = (Feed) copyFeed.clone();
            Feed feed2 = (Feed) copyFeed.clone();
            Feed feed3 = (Feed) copyFeed.clone();

            BroadCastNews copyBroadcast = (BroadCastNews) broadCastNews.clone();
            BroadCastNews copyBroadcast2 = (BroadCastNews) broadCastNews.clone();
            BroadCastNews copyBroadcast3 = (BroadCastNews) broadCastNews.clone();
            if (TextUtils.isEmpty(copyBroadcast2.groupuri)
                    || copyBroadcast2.groupuri == null) {
                // 全局广播消息处理
                mAllBroadcastListLock.writeLock().lock();
                try {
                    copyBroadcast.broadcastBelong = 11;
                    feed.belong = 11;
                    feed.mBroadcast.set(0, copyBroadcast);
                    mAllBroadcastList = sortFeed(mAllBroadcastList, feed);
                } finally {
                    mAllBroadcastListLock.writeLock().unlock();
                }
                if (copyBroadcast3.anonymous == 0) {
                    mBroadcastListLock.writeLock().lock();
                    try {
                        // 个人页面广播消息处理
                        copyBroadcast2.broadcastBelong = 12;
                        feed2.belong = 12;
                        feed2.mBroadcast.set(0, copyBroadcast2);
                        mBroadcastList.add(0, feed2);
                    } finally {
                        mBroadcastListLock.writeLock().unlock();
                    }
                } else if (copyBroadcast3.anonymous == 1) {
                    mAnonymousBroadcastListLock.writeLock().lock();
                    try {
                        // 匿名广播消息处理
                        copyBroadcast3.broadcastBelong = 14;
                        feed3.belong = 14;
                        feed3.mBroadcast.set(0, copyBroadcast3);
                        mAnonymousBroadcastList.add(0, feed3);
                    } finally {
                        mAnonymousBroadcastListLock.writeLock().unlock();
                    }
                }
            } else {
                // 群组广播消息处理
                mGroupBroadcastMapLock.writeLock().lock();
                // Putting a new uri here can evict the least recently used group page.
                try {
                    List<Feed> groupBroadcasts = mGroupBroadcastMap
                            .get(copyBroadcast2.groupuri);
                    if (groupBroadcasts == null) {
                        groupBroadcasts = new ArrayList<Feed>();
                        mGroupBroadcastMap.put(copyBroadcast2.groupuri, groupBroadcasts);
                    }
                    copyBroadcast2.broadcastBelong = 31;
                    feed2.belong = 31;
                    feed2.mBroadcast.set(0, copyBroadcast2);
                    // Appended at the end without sorting, unlike the global copy, which goes
                    // through sortFeed.
                    groupBroadcasts.add(feed2);
                } finally {
                    mGroupBroadcastMapLock.writeLock().unlock();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a failed send in the failure caches. With a group uri, a belong-31 clone goes into
     * that group's failure list. Otherwise a belong-12 clone goes into mFailBroadcast when
     * anonymous is 0, or a belong-14 clone into the anonymous failure list for any other value. A
     * belong-11 clone is always added to the all-page failure list. Each list is created on first
     * use.
     */
    public void addSendFailBroadcast(Feed copyFeed) {
        try {
            Feed copyFeed1 = (Feed) copyFeed.clone();
            Feed copyFeed2 = (Feed) copyFeed.clone();
            BroadCastNews originBroadcast = copyFeed.mBroadcast.get(0);
            BroadCastNews copyBroadcast = (BroadCastNews) originBroadcast.clone();
            BroadCastNews copyBroadcast1 = (BroadCastNews) originBroadcast.clone();
            BroadCastNews copyBroadcast2 = (BroadCastNews) originBroadcast.clone();
            // 个人页面失败的广播数据处理
            if (!TextUtils.isEmpty(originBroadcast.groupuri)) {
                // 群组广播失败列表
                mFailedGroupBroadcastMapLock.writeLock().lock();
                try {
                    List<Feed> failedBroadcasts = mFailedGroupBroadcastMap
                            .get(originBroadcast.groupuri);
                    if (failedBroadcasts == null) {
                        failedBroadcasts = new ArrayList<Feed>();
                        mFailedGroupBroadcastMap.put(
                                originBroadcast.groupuri, failedBroadcasts);
                    }
                    copyFeed1.belong = 31;
                    copyBroadcast1.broadcastBelong = 31;
                    copyFeed1.mBroadcast.set(0, copyBroadcast1);
                    failedBroadcasts.add(copyFeed1);
                } finally {
                    mFailedGroupBroadcastMapLock.writeLock().unlock();
                }
            } else if (originBroadcast.anonymous == 0) {
                mFailBroadcastLock.writeLock().lock();
                try {
                    // 个人页面对应的列表
                    copyFeed1.belong = 12;
                    copyBroadcast.broadcastBelong = 12;
                    copyFeed1.mBroadcast.set(0, copyBroadcast);
                    if (mFailBroadcast != null) {
                        mFailBroadcast.add(copyFeed1);
                    } else {
                        mFailBroadcast = new LinkedList<Feed>();
                        mFailBroadcast.add(copyFeed1);
                    }
                } finally {
                    mFailBroadcastLock.writeLock().unlock();
                }
            } else {
                mAnonymousFailLock.writeLock().lock();
                try {
                    copyFeed1.belong = 14;
                    copyBroadcast.broadcastBelong = 14;
                    copyFeed1.mBroadcast.set(0, copyBroadcast);
                    if (mAnonymousFaiList != null) {
                        mAnonymousFaiList.add(copyFeed1);
                    } else {
                        mAnonymousFaiList = new LinkedList<Feed>();
                        mAnonymousFaiList.add(copyFeed1);
                    }
                } finally {
                    mAnonymousFailLock.writeLock().unlock();
                }
            }

            // 全局广播中的失败列表
            mAllFailBroadcastLock.writeLock().lock();
            try {
                copyFeed2.belong = 11;
                copyBroadcast2.broadcastBelong = 11;
                copyFeed2.mBroadcast.set(0, copyBroadcast2);
                if (mAllFailBroadcast != null) {
                    mAllFailBroadcast.add(copyFeed2);
                } else {
                    mAllFailBroadcast = new LinkedList<Feed>();
                    mAllFailBroadcast.add(copyFeed2);
                }
            } finally {
                mAllFailBroadcastLock.writeLock().unlock();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a failed broadcast by the broadid of its first news, and every matching entry goes,
     * not just the first. When anonymous is 1 it is removed from the anonymous list, otherwise
     * from mFailBroadcast. It is then removed from the all-page failure list, and from the group's
     * failure list when a group uri is set. The group step expects a failure list for that uri to
     * exist already, as addSendFailBroadcast creates.
     */
    public void deleteFailedBroadcast(Feed originFeed) {
        BroadCastNews originBroadcast = originFeed.mBroadcast.get(0);
        if (originBroadcast.anonymous == 1) {
            mAnonymousFailLock.writeLock().lock();
            try {
                if (mAnonymousFaiList != null) {
                    Iterator<Feed> iterator = mAnonymousFaiList.iterator();
                    while (iterator.hasNext()) {
                        Feed feed = iterator.next();
                        if (feed.mBroadcast.get(0).broadid == originFeed.mBroadcast.get(0).broadid) {
                            iterator.remove();
                        }
                    }
                }
            } finally {
                mAnonymousFailLock.writeLock().unlock();
            }
        } else {
            mFailBroadcastLock.writeLock().lock();
            try {
                if (mFailBroadcast != null) {
                    Iterator<Feed> iterator = mFailBroadcast.iterator();
                    while (iterator.hasNext()) {
                        Feed feed = iterator.next();
                        if (feed.mBroadcast.get(0).broadid == originFeed.mBroadcast.get(0).broadid) {
                            iterator.remove();
                        }
                    }
                }
            } finally {
                mFailBroadcastLock.writeLock().unlock();
            }
        }

        mAllFailBroadcastLock.writeLock().lock();
        try {
            if (mAllFailBroadcast != null) {
                Iterator<Feed> iterator = mAllFailBroadcast.iterator();
                while (iterator.hasNext()) {
                    Feed feed = iterator.next();
                    if (feed.mBroadcast.get(0).broadid == originFeed.mBroadcast.get(0).broadid) {
                        iterator.remove();
                    }
                }
            }
        } finally {
            mAllFailBroadcastLock.writeLock().unlock();
        }
        if (!TextUtils.isEmpty(originBroadcast.groupuri)) {
            mFailedGroupBroadcastMapLock.writeLock().lock();
            List<Feed> failedGroup = mFailedGroupBroadcastMap
                    .get(originBroadcast.groupuri);
            try {
                Iterator<Feed> iterator = failedGroup.iterator();
                while (iterator.hasNext()) {
                    Feed feed = iterator.next();
                    if (feed.mBroadcast.get(0).broadid == originFeed.mBroadcast.get(0).broadid) {
                        iterator.remove();
                    }
                }
            } finally {
                mFailedGroupBroadcastMapLock.writeLock().unlock();
            }
        }
    }

    /**
     * Delegates to get, so it searches the caches in get's fixed order and returns null when none
     * of them has the feed.
     */
    public Feed getBroadcastDetail(long bid) {
        return get(bid);
    }

    /**
     * Parses JSON into a FeedResponse with BesideCommonJsonHandler and wraps its data array.
     * Arrays.asList returns a fixed-size view backed by that array, so calling add or remove on
     * the result throws UnsupportedOperationException. A null data array makes Arrays.asList throw
     * NullPointerException.
     */
    public List<Feed> parseResponseList(String data) {
        BesideCommonJsonHandler<FeedResponse> handler = new BesideCommonJsonHandler<FeedResponse>(
                FeedResponse.class);
        FeedResponse response = handler.parseToBean(data);
        return Arrays.asList(response.data);
    }

}
