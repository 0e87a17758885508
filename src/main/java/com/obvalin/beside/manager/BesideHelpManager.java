/*
 * Keeps the client-side state for help questions and their replies and syncs it with the server
 * and a local ORMLite database. Requests go out through mHttpClient, and responses are parsed with
 * BesideJsonHandler. processingData stamps each item with the signed-in user and a belong bucket
 * before it enters the in-memory lists. Results reach callers by posting a Runnable to mHandler.
 * mListAllHelpDatas and the currently selected subject queue are each filled at the head and
 * consumed from the tail, each guarded by its own ReentrantReadWriteLock, and each paired with a
 * cache of up to 10 items that is written to the database. The mSelectHelp* fields stay null until
 * addHelpSubjectDataCache and selectSubjectDataCache have run for a help type. Publishing uploads
 * local attachments one at a time through FileUploadOneListener and then sends the question with
 * sendHelpRequest.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BannerInfoResponse;
import com.obvalin.beside.json.response.BesideHelpItemDataResponse;
import com.obvalin.beside.json.response.BesideHelpItemReplyResponse;
import com.obvalin.beside.json.response.BesideHelpPicInfoResponse;
import com.obvalin.beside.json.response.BesideHelpUserInfoResponse;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.json.response.HelpNoticeResponse;
import com.obvalin.beside.json.response.HelpPersonalTagResponse;
import com.obvalin.beside.json.response.HelpPic;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BannerInfo;
import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.BesideHelpReplyItem;
import com.obvalin.beside.model.CommonContacticon;
import com.obvalin.beside.model.FileUpload;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.model.HelpTag;
import com.obvalin.beside.ui.utils.FileUploadUtils;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.Header;

/**
 * beside 帮问管理器
 */
public class BesideHelpManager extends BaseManager {
    /**
     * Log tag passed to every LogSystem call in this class.
     */
    private String TAG = "BesideHelpManager";
    
    /**
     * List type codes. The feed, my-help and my-join loaders call processingData with 1, 2 and 3,
     * so these values also serve as the belong column for those lists in the database.
     */
    public static final int HELP_ALL = 1;
    public static final int MY_HELP = 2;
    public static final int MY_JOIN = 3;
    public static final int HELP_SELECT = 4;

    /**
     * Lazily created single instance, guarded by the class lock in getBesideHelpManager.
     */
    private static BesideHelpManager mSelf;

    /**
     * 缓存10条数据
     */
    public List<HelpItemData> mSelectHelpCache;

    /**
     * 话题帮问列表 热点需求
     */
    public LinkedList<HelpItemData> mSelectHelpDatas;

    /**
     * 帮问队列锁
     */
    private ReentrantReadWriteLock mSelectHelpLock;
    
    /**
     * Per-helptype caches of up to 10 items, created by addHelpSubjectDataCache.
     * selectSubjectDataCache copies the chosen entry into mSelectHelpCache, and every select
     * method then works on that reference.
     */
    private Map<Integer , List<HelpItemData>> mSelectHelpCacheMap = new HashMap<Integer , List<HelpItemData>>();
    /**
     * Per-helptype queues of pending subject items. The selected one is exposed as
     * mSelectHelpDatas, which is filled at the head by server pages and consumed from the tail by
     * getSelectHelpItemData.
     */
    private Map<Integer , LinkedList<HelpItemData>> mSelectHelpDatasMap = new HashMap<Integer , LinkedList<HelpItemData>>();
    /**
     * One lock per helptype, so that queue mutations for different subjects do not contend.
     * selectSubjectDataCache makes the chosen lock current as mSelectHelpLock.
     */
    private Map<Integer , ReentrantReadWriteLock> mSelectHelpLockMap = new HashMap<Integer , ReentrantReadWriteLock>();

    /**
     * 缓存10条数据
     */
    public List<HelpItemData> mListAllHelpCache = new LinkedList<HelpItemData>();

    /**
     * 全部帮问列表 最新需求
     */
    public LinkedList<HelpItemData> mListAllHelpDatas = new LinkedList<HelpItemData>();

    /**
     * 帮问队列锁
     */
    private ReentrantReadWriteLock mListAllHelpLock = new ReentrantReadWriteLock();

    /**
     * 我的
     */
    private List<HelpItemData> mListMyHelpDatas = new LinkedList<HelpItemData>();

    /**
     * 我想解答队列
     */
    private List<HelpItemData> mListMyJoinDatas = new LinkedList<HelpItemData>();

    /**
     * 帮问广播 列表（插队）
     */
    private List<HelpItemData> mListFromBroadDatas = new LinkedList<HelpItemData>();

    /**
     * 用户详情Map 用户id
     */
    private Map<String, HelpPersonInfo> mPersonInfo = new HashMap<String, HelpPersonInfo>();

    /**
     * 我的求助 key:userId
     */
    private Map<String, List<HelpItemData>> helpDatas = new HashMap<String, List<HelpItemData>>();

    /**
     * 我想解答 key:userId
     */
    private Map<String, List<HelpItemData>> joinDatas = new HashMap<String, List<HelpItemData>>();

    /**
     * In-memory banners. Element 0 is what loadBannerFromServer compares by id to decide whether
     * the whole set is replaced and written to the database.
     */
    private List<BannerInfo> mBannerInfos = new ArrayList<BannerInfo>();

    /**
     * Notices shown to the user. loadHelpNoticeFromServer replaces the contents as a whole, and
     * loadNoticeFromCache refills the list from the database when it is empty. The same list
     * object is handed to listeners, so callers see later replacements.
     */
    private List<HelpMsgData> mListHelpNotice = new ArrayList<HelpMsgData>();

    /**
     * Composer drafts. sendHelpRequest resets these to empty strings once the publish response
     * parses, so a failed publish keeps the user's text.
     */
    public String mHelpDraft = "";
    public String mTagsDraft = "";
    public String mRewardDraft = "";
    /**
     * Replaced with a fresh list, not cleared, after a successful publish, so a caller that still
     * holds the old list keeps its contents.
     */
    public ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
    /**
     * Reset to 0 with the drafts after a successful publish.
     */
    public int mShareBroadcast = 0;
    /**
     * Reset to 0 after a successful publish; nothing else in this class writes it.
     */
    public int mProgress = 0;
    public int mCurPic = 0;
    /**
     * Upload cancel flag read by FileUploadOneListener. At 0 the upload chain continues; at 1 the
     * listener reports fileSuccess(null, "500") and queues no further uploads.
     */
    public int isCancel = 0;
    /**
     * Publish callback stored by createHelpRequest and used later by sendHelpRequest and
     * FileUploadOneListener. A second createHelpRequest replaces it, so results of an earlier
     * publish still in flight go to the newer listener.
     */
    private createSuccessListener listener;

    /**
     * Private so that the only instance comes from getBesideHelpManager.
     */
    private BesideHelpManager() {
    }

    /**
     * 根据不同的类型,返回不同从那取help
     * @return
     */
    public int getBelongFromHelpType(int type){
        // Maps a subject helptype to a database belong bucket as type + 3: helptype 1 becomes
        // belong 4 and helptype 2 becomes belong 5. For any helptype of 1 or more this stays clear
        // of belong 1 to 3, used by the full list, my help and my join.
        return 4 - 1 + type;
    }
    
    /**
     * Check-and-create runs under the class monitor, so concurrent first calls produce one
     * instance. The read after the block sees the instance written inside it.
     */
    public static BesideHelpManager getBesideHelpManager() {
        synchronized (BesideHelpManager.class) {
            if (mSelf == null) {
                mSelf = new BesideHelpManager();
            }
        }
        return mSelf;
    }

    @Override
    protected void init(Context context, BesideEngine engine) {
        // Base setup runs first because loadUserInfoFromServer uses the mHttpClient, mContext and
        // mDBHelper fields it prepares.
        super.init(context, engine);
        // Prefetches the signed-in user's profile at startup. The listener does nothing; the
        // useful effect is that loadUserInfoFromServer stores the result in mPersonInfo and the
        // database.
        loadUserInfoFromServer(new LoadDataListener<HelpPersonInfo>() {

            @Override
            public void onFinish(List<HelpPersonInfo> list) {

            }

            @Override
            public void onFailed(String code) {

            }
        }, Account.getUserId());
    }

    /**
     * 数据处理
     * 
     * @param list
     * @param type
     */
    public void processingData(List<HelpItemData> list, int type) {

        // Stamps each parsed item with the signed-in user and the belong bucket, so the database
        // queries filtered on login_user_id and belong find these rows later. Only type 1 items
        // are converted: their help array becomes helpItemDatas and its JSON, isown is reset to 0,
        // and hid is lifted from help[0]. Other types only get the user and the bucket.
        for (HelpItemData data : list) {
            if (data.type == 1) {
                data.arrayToList();
                data.listToJson();
                data.login_user_id = Account.getUserId();
                data.belong = type;
                data.isown = 0;
                // Needs at least one element in help for a type 1 item. The top-level hid is what
                // the list-replacement and delete code match on.
                data.hid = data.help[0].hid;
            } else {
                data.login_user_id = Account.getUserId();
                data.belong = type;
            }

        }
    }

    /**
     * 如果达到十条则删除最后一条添加新的插入
     * 
     * @param data
     * @param cache
     * @param type
     */
    public void cacheHelpDataToDB(final HelpItemData data, final List<HelpItemData> cache,
            final int type) {
        // Runs inside executeDBOperation and keeps the cache newest-first with at most 10 entries.
        // At size 7 the item is inserted at 0, giving 8. At size 10 the last entry is dropped
        // first, so the size stays 10. A cache already above 10 matches neither branch and gets no
        // insert.
        executeDBOperation(new Runnable() {

            @Override
            public void run() {
                if (cache.size() < 10) {
                    cache.add(0, data);
                } else if (cache.size() == 10) {
                    cache.remove(cache.size() - 1);
                    cache.add(0, data);
                }
                // Saves a copy of the cache, so saveRelatedHelpDataToDb iterates a snapshot while
                // other code may change the shared list. With clearAllFirst true, the rows of this
                // belong are deleted and replaced by the snapshot.
                List<HelpItemData> datas = new ArrayList<HelpItemData>();
                datas.addAll(cache);
                saveRelatedHelpDataToDb(datas, type, true);
            }
        });
    }
    /**
     * 如果达到十条则删除最后一条添加新的插入
     * @param datas
     * @param cahce
     * @param type
     */
    public void cacheSelectedDataToDB(final List<HelpItemData> datas, final List<HelpItemData> cahce,
            final int type) {
        // Converts the subject helptype to its belong bucket (helptype 2 becomes 5) before the
        // shared cache-and-save logic runs.
        cacheDataToDB(datas, cahce, getBelongFromHelpType(type));
    }
    /**
     * 如果达到十条则删除最后一条添加新的插入
     * @param datas
     * @param cahce
     * @param type
     */
    public void cacheDataToDB(final List<HelpItemData> datas, final List<HelpItemData> cahce,
            final int type) {
        // Replaces the cache with the first 10 items of datas, in order, then writes the cache to
        // the belong bucket. A 15-item page leaves items 0 to 9. A 4-item page leaves all 4. An
        // empty page empties the cache, but saveRelatedHelpDataToDb returns on an empty list, so
        // the stored rows stay.
        executeDBOperation(new Runnable() {

            @Override
            public void run() {
                if (datas.size() > 10) {
                    cahce.clear();
                    for (HelpItemData data : datas) {
                        if (cahce.size() < 10) {
                            cahce.add(data);
                        } else {
                            break;
                        }
                    }
                } else {
                    cahce.clear();
                    for (HelpItemData data : datas) {
                        cahce.add(data);
                    }
                }

                saveRelatedHelpDataToDb(cahce, type, true);
            }

        });
    }

    /**
     * 删除缓存和数据库中同类型的数据
     * 
     * @param data
     */
    public void deleteTagData(HelpItemData data) {
        // Removes every queued item whose type matches data.type from the selected subject queue,
        // then does the same for the selected subject cache. Any exception in this in-memory part
        // is only logged, and the database delete below still runs.
        try {
            if (null != mSelectHelpDatas) {
                Iterator<HelpItemData> iterator = mSelectHelpDatas.iterator();
                while (iterator.hasNext()) {
                    HelpItemData helpData = iterator.next();
                    if (helpData.type == data.type) {
                        iterator.remove();
                    }
                }
            }
            if (null != mSelectHelpDatas) {
                Iterator<HelpItemData> iterator = mSelectHelpCache.iterator();
                while (iterator.hasNext()) {
                    HelpItemData helpData = iterator.next();
                    if (helpData.type == data.type) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            LogSystem.d(TAG, "deleteTagData ex: " + e.getMessage());
        }
        try {
            // The delete filters on type and the signed-in user only, so matching rows are removed
            // from every belong bucket, not just the selected subject's.
            Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
            DeleteBuilder<HelpItemData, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("type", data.type).and()
                    .eq("login_user_id", Account.getUserId());
            int count = deleteBuilder.delete();
            LogSystem.d(TAG, "deleteTagData------------" + count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Hands the caller the next subject item. It takes one from the tail of the selected queue if
     * there is one; otherwise it requests a page of 10 for this helptype, prepends it, and takes
     * the tail. The taken item is recorded at the head of the list passed as datas and saved under
     * belong type + 3. The list passed as cahce is only pruned of duplicates.
     */
    public void getSelectHelpItemData(final ItemDataListener itemListener, final List<HelpItemData> cahce, long uphid,
            final List<HelpItemData> datas, final int type){
        final int belong = getBelongFromHelpType(type);
        // The write lock covers only the removal. It is released in the finally before any
        // pruning, database scheduling or network call, so slow work never runs while the queue is
        // held.
        mSelectHelpLock.writeLock().lock();
        HelpItemData item = null;
        try {
            if (null != mSelectHelpDatas && mSelectHelpDatas.size() > 0) {
                // Takes the tail. Pages are prepended with addAll(0, ...), so with queue [B1, B2]
                // a new page [A1, A2] gives [A1, A2, B1, B2], and the next call returns B2.
                item = mSelectHelpDatas.remove(mSelectHelpDatas.size() - 1);
            }
        } finally {
            mSelectHelpLock.writeLock().unlock();
        }
        if (item != null) {
            Iterator<HelpItemData> iterator = cahce.iterator();
            while (iterator.hasNext()) {
                HelpItemData helpData = iterator.next();
                // Entries are removed only when both items are type 1, their first helpItemDatas
                // share a hid, and the taken item has isown 1. An earlier copy of the user's own
                // question therefore leaves the list passed as cahce and mSelectHelpCache before
                // the taken item is recorded.
                if (helpData.type == 1
                        && item.type == 1
                        && helpData.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid
                        && item.helpItemDatas.get(0).isown == 1) {
                    iterator.remove();
                }
            }
            Iterator<HelpItemData> iterator2 = mSelectHelpCache.iterator();
            while (iterator2.hasNext()) {
                HelpItemData helpData2 = iterator2.next();
                if (helpData2.type == 1
                        && item.type == 1
                        && helpData2.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid
                        && item.helpItemDatas.get(0).isown == 1) {
                    iterator2.remove();
                }
            }
            if (null != item) {
                // Inserts the taken item into the list passed as datas, newest-first, and rewrites
                // the subject's belong bucket with that list.
                cacheHelpDataToDB(item, datas , belong);
            }
        }
        final HelpItemData finalitem = item;
        if (null != finalitem) {
            // The success callback is posted through mHandler rather than run directly.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    itemListener.success(finalitem);
                }
            });
        } else {
            // Fallback request when the queue is empty. uphid is sent only when non-zero, along
            // with a page size of 10 and the helptype, against the same endpoint as the full list.
            RequestParams httpparams = new RequestParams();
            if (uphid != 0) {
                httpparams.put("uphid", "" + uphid);
            }
            httpparams.put("count", String.valueOf(10));
            httpparams.put("helptype", String.valueOf(type));
            mHttpClient.executeRequest(HttpUrl.BESIDE_ALL_HELP_LIST_URL, httpparams,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int status, String content) {
                            LogSystem.d(TAG, "loadSelectHelpListFromServer ------- " + content);
                            // An empty body or a response that fails to parse reaches neither
                            // success nor failed, so the caller gets no callback for that request.
                            if (!TextUtils.isEmpty(content)) {
                                List<HelpItemData> list = new ArrayList<HelpItemData>();
                                BesideJsonHandler<BesideHelpItemDataResponse> handler
                                        = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                                BesideHelpItemDataResponse.class);
                                BesideHelpItemDataResponse response = handler.parseToBean(content);
                                if (null != response) {
                                    list.addAll(response.data);
                                    // Uses the subject's belong bucket, not 1, so these rows are
                                    // saved and reloaded under the subject.
                                    processingData(list, belong);
                                    HelpItemData item = null;
                                    mSelectHelpLock.writeLock().lock();
                                    try {
                                        if (list != null && !list.isEmpty()) {
                                            // The page is prepended and the tail taken in one
                                            // locked step, so another thread cannot take the same
                                            // item between the two.
                                            mSelectHelpDatas.addAll(0, list);
                                        }
                                        if (mSelectHelpDatas.size() > 0) {
                                            item = mSelectHelpDatas.removeLast();
                                        }
                                    } finally {
                                        mSelectHelpLock.writeLock().unlock();
                                    }
                                    // finalitem is null when both the page and the queue are
                                    // empty. success is still posted with null in that case, so
                                    // listeners must accept null.
                                    final HelpItemData finalitem = item;
                                    if (null != finalitem) {
                                        cacheHelpDataToDB(finalitem, datas , belong);
                                    }
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            itemListener.success(finalitem);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(final int statuscode) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The HTTP status travels as a string, for example "500".
                                    itemListener.failed("" + statuscode);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 获取队列中的对象,如果存在直接返回否则向服务器发送请求并回调解析获取的数据
     * 
     * @param itemDataListener
     */
    public void getAllListHelpItemData(final ItemDataListener itemDataListener,
            final List<HelpItemData> datas, final List<HelpItemData> cache, final int type) {
        // Same flow as getSelectHelpItemData, but on mListAllHelpDatas under mListAllHelpLock, and
        // type is used directly as the belong bucket. The parameter roles differ: here the list
        // passed as datas is pruned and supplies uphid, while the list passed as cache receives
        // the taken item and is saved.
        mListAllHelpLock.writeLock().lock();
        HelpItemData item = null;
        try {
            if (null != mListAllHelpDatas && mListAllHelpDatas.size() > 0) {
                item = mListAllHelpDatas.remove(mListAllHelpDatas.size() - 1);
            }
        } finally {
            mListAllHelpLock.writeLock().unlock();
        }

        if (item != null) {
            // Duplicate pruning uses the same rule as the subject version: both items type 1, same
            // first hid, and the taken item has isown 1.
            Iterator<HelpItemData> iterator = datas.iterator();
            while (iterator.hasNext()) {
                HelpItemData helpData = iterator.next();
                if (helpData.type == 1
                        && item.type == 1
                        && helpData.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid
                        && item.helpItemDatas.get(0).isown == 1) {
                    iterator.remove();
                }
            }
            Iterator<HelpItemData> iterator2 = mListAllHelpCache.iterator();
            while (iterator2.hasNext()) {
                HelpItemData helpData2 = iterator2.next();
                if (helpData2.type == 1
                        && item.type == 1
                        && helpData2.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid
                        && item.helpItemDatas.get(0).isown == 1) {
                    iterator2.remove();
                }
            }
            if (null != item) {
                cacheHelpDataToDB(item, cache, type);
            }
        }
        final HelpItemData finalitem = item;
        if (null != finalitem) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    itemDataListener.success(finalitem);
                }
            });
        } else {
            // uphid is the first hid of the newest entry in datas, so the server returns items
            // relative to what the caller already shows.
            RequestParams params = new RequestParams();
            try {
                // A RuntimeException while reading that hid, such as a null helpItemDatas list, is
                // only logged. The request then goes out without uphid.
                if (datas.size() > 0 && datas.get(0).helpItemDatas.size() > 0) {
                    params.put("uphid", "" + datas.get(0).helpItemDatas.get(0).hid);
                }
            } catch (RuntimeException ex) {
                LogSystem.e(TAG, "params put httpparam: " + ex.getMessage());
            }
            params.put("count", String.valueOf(10));
            mHttpClient.executeRequest(HttpUrl.BESIDE_ALL_HELP_LIST_URL, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int status, String content) {
                            
                            LogSystem.i(TAG, "--->>loadAllHelpListFromServer onSuccess content="
                                    + content);
                            if (!TextUtils.isEmpty(content)) {
                                List<HelpItemData> list = new ArrayList<HelpItemData>();
                                BesideJsonHandler<BesideHelpItemDataResponse> handler
                                        = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                                BesideHelpItemDataResponse.class);
                                BesideHelpItemDataResponse response = handler.parseToBean(content);
                                if (null != response) {
                                    list.addAll(response.data);
                                    // Parsed items are always stamped with belong 1 here, while
                                    // cacheHelpDataToDB below saves under the caller's type.
                                    processingData(list, 1);
                                    HelpItemData item = null;
                                    mListAllHelpLock.writeLock().lock();
                                    try {
                                        if (list != null && !list.isEmpty()) {
                                            mListAllHelpDatas.addAll(0, list);
                                        }
                                        if (mListAllHelpDatas.size() > 0) {
                                            // Prepend and tail removal share one lock hold, as in
                                            // the subject version. An empty result with an empty
                                            // queue posts success(null).
                                            item = mListAllHelpDatas.removeLast();
                                        }
                                    } finally {
                                        mListAllHelpLock.writeLock().unlock();
                                    }
                                    final HelpItemData finalitem = item;
                                    if (null != finalitem) {
                                        cacheHelpDataToDB(finalitem, cache, type);
                                    }
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            itemDataListener.success(finalitem);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(final int statusCode) {
                            LogSystem.e(TAG, "--->>sendHelpRequest onFailure statusCode="
                                    + statusCode);
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    itemDataListener.failed(String.valueOf(statusCode));
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Moves the cache into the queue and clears the cache. The items are appended to the end of
     * datas, so they are the next ones returned by the tail-consuming getters. The returned list
     * is a separate copy. A null or empty cache gives an empty list and leaves datas unchanged.
     * The database rows written earlier by the cache are not touched.
     */
    private List<HelpItemData> loadHelpListFromCache(List<HelpItemData> cache,
            List<HelpItemData> datas) {
        List<HelpItemData> list = new ArrayList<HelpItemData>();
        if (cache != null && !cache.isEmpty()) {
            list.addAll(cache);
            datas.addAll(cache);
            cache.clear();
        }
        return list;
    }
    
    public List<HelpItemData> loadSelectDatasFromCache(){
        // Works on the currently selected subject. While mSelectHelpCache is still null, the
        // result is an empty list.
        return loadHelpListFromCache(mSelectHelpCache, mSelectHelpDatas);
    }

    /**
     * 本地cache缓存
     * 
     * @return
     */
    public List<HelpItemData> loadAllDatasFromCache() {

        return loadHelpListFromCache(mListAllHelpCache, mListAllHelpDatas);
    }
    
    public void loadSelectedHelpItemDataFromDB(LoadDataListener<HelpItemData> listener, int type){
        // Converts helptype to the belong bucket, so subject 1 reads rows with belong 4.
        loadHelpItemDatasFromDB(listener , getBelongFromHelpType(type));
    }
    /**
     * 从DB中读取相对应的HelpItemDatas
     * @param listener
     * @param belong
     */
    public void loadHelpItemDatasFromDB(final LoadDataListener<HelpItemData> listener,
            final int belong) {
        // Reads this user's rows for one belong bucket inside executeDBOperation and rebuilds the
        // transient fields the database stores as JSON. Type 1 rebuilds helpItemDatas and the
        // reply list, type 2 rebuilds myroles from myRole, and type 3 rebuilds myinterestroles
        // from interestRole. onFinish is posted through mHandler only for a non-empty result; an
        // empty result or a SQLException produces no callback.
        executeDBOperation(new Runnable() {

            @Override
            public void run() {
                Dao<HelpItemData, Integer> dao;
                int count = 0;
                try {
                    dao = mDBHelper.getDao(HelpItemData.class);
                    final List<HelpItemData> result = dao.queryBuilder().where().eq("belong", belong).and()
                            .eq("login_user_id", Account.getUserId()).query();
                    if (null != result && !result.isEmpty()) {
                        count = result.size();
                    }
                    LogSystem.i(TAG, String.format(
                            "--->> getRelatedHelpListFromDb belong=%s, record.count=%s", belong,
                            count));
                    if (null != result && !result.isEmpty()) {
                        for (HelpItemData item : result) {
                            if (item.type == 1) {
                                item.jsonToList();
                                // Assumes jsonToList produced at least one entry, since the
                                // question body is taken from index 0.
                                BesideHelpItemData helpData = item.helpItemDatas.get(0);
                                helpData.json2List();
                                // all_replys is the JSON that saveRelatedHelpDataToDb and
                                // updateNewHelpDataFromServer write. reply is replaced only when
                                // it parses to a non-empty list.
                                if (!TextUtils.isEmpty(helpData.all_replys)) {
                                    Type entityType = new TypeToken<List<BesideHelpReplyItem>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    List<BesideHelpReplyItem> replys = gson.fromJson(
                                            helpData.all_replys, entityType);
                                    if (null != replys && !replys.isEmpty()) {
                                        helpData.reply = replys;
                                        LogSystem.i(TAG,
                                                "--->> help.replys fromJson replys.count="
                                                        + helpData.reply.size());
                                    }
                                }
                            }
                            else if(item.type == 2){
                                Gson gson = new Gson();
                                item.myroles = gson.fromJson(item.myRole, new TypeToken<HelpTag[]>() {
                                }.getType());
                            }
                            else if(item.type == 3){
                                Gson gson = new Gson();
                                item.myinterestroles = gson.fromJson(item.interestRole, new TypeToken<HelpTag[]>() {
                                }.getType());
                            }
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFinish(result);
                            }
                        });
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds up to 6 distinct repliers, excluding the author, into commentUserList of the first
     * help entry. Replies are walked from last to first, then deduplicated by userid, with each
     * new user inserted at index 0. Example: replies by u1, u2, u1 by a different author gives the
     * walk u1, u2, u1, and the result is [u2, u1]. The result is appended to commentUserList
     * without clearing it first.
     */
    private void getCommentList(HelpItemData item) {

        List<CommonContacticon> list = new ArrayList<CommonContacticon>();
        List<CommonContacticon> listNew = new ArrayList<CommonContacticon>();
        BesideHelpItemData description = item.helpItemDatas.get(0);
        if (description.reply != null && description.reply.size() > 0) {

            for (int i = description.reply.size() - 1; i >= 0; i--) {
                BesideHelpReplyItem replyData = description.reply.get(i);
                CommonContacticon contacticon = new CommonContacticon();
                contacticon.nickname = replyData.username;
                contacticon.userid = replyData.userid;
                contacticon.portraituri = replyData.portraituri;
                list.add(contacticon);
            }
        }
        // 删除发表者 和回复者相同的数据
        Iterator<CommonContacticon> iterator = list.iterator();
        while (iterator.hasNext()) {
            CommonContacticon contacticon = iterator.next();
            // Compares userid with ==, the same test the dedupe loop below uses.
            if (contacticon.userid == description.userid) {
                iterator.remove();
            }
        }
        for (int i = 0; i < list.size(); i++) {

            CommonContacticon contacticon = list.get(i);
            boolean isContial = false;
            for (CommonContacticon contacticon2 : listNew) {
                if (contacticon.userid == contacticon2.userid) {
                    isContial = true;
                }
            }
            if (!isContial) {
                listNew.add(0, contacticon);
            }
            // Stops once 6 distinct users are collected, so later replies are not scanned.
            if (listNew.size() >= 6) {
                break;
            }
        }
        description.commentUserList.addAll(listNew);

    }
    

    /**
     * Returns the list stored by loadHelpListFromServer under the user id as a string, or null if
     * that user's list was never loaded. For the signed-in user this is the mListMyHelpDatas
     * object itself.
     */
    public List<HelpItemData> loadMyHelpListFromCache(final long userId) {
        return helpDatas.get("" + userId);
    }
    

    /**
     * Returns the list stored by loadJoinListFromServer under the user id as a string, or null if
     * it was never loaded.
     */
    public List<HelpItemData> loadMyJoinListFromCache(final long userId) {
        return joinDatas.get("" + userId);
    }

    /**
     * Looks up an item in mListAllHelpCache by the first hid of its helpItemDatas. There is no
     * break, so if two entries match, the later one is returned. Returns null when nothing matches
     * or the cache is empty.
     */
    public HelpItemData loadHelpFromBroadcastCache(BesideHelpItemData param) {
        HelpItemData itemData = null;
        if (mListAllHelpCache != null && mListAllHelpCache.size() > 0) {
            for (HelpItemData item : mListAllHelpCache) {
                if (item.helpItemDatas != null && item.helpItemDatas.size() > 0) {
                    BesideHelpItemData des = item.helpItemDatas.get(0);
                    if (param.hid == des.hid) {
                        itemData = item;
                    }
                }
            }
        }
        return itemData;
    }
    /**
     * Loads one page of the full list. With isPull true, uphid is sent only when non-zero, and the
     * page is prepended to mListAllHelpDatas under its lock. With isPull false, downhid is always
     * sent, even as 0, and the page goes only to the listener. Both paths stamp belong 1.
     */
    public void loadAllHelpListFromServer(final LoadDataListener<HelpItemData> listener,
            long hid, final boolean isPull) {
        RequestParams params = new RequestParams();
        if (isPull) {
            if (hid != 0) {
                params.put("uphid", String.valueOf(hid));
            }
        } else {
            params.put("downhid", String.valueOf(hid));
        }
        params.put("count", String.valueOf(10));
        mHttpClient.executeRequest(HttpUrl.BESIDE_ALL_HELP_LIST_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        
                        LogSystem.i(TAG, "--->>loadAllHelpListFromServer onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            List<HelpItemData> list = new ArrayList<HelpItemData>();
                            BesideJsonHandler<BesideHelpItemDataResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                            BesideHelpItemDataResponse.class);
                            BesideHelpItemDataResponse response = handler.parseToBean(content);
                            if (null != response) {
                                list.addAll(response.data);
                                processingData(list, 1);

                                // Only the pull path changes shared state; both paths post
                                // onFinish through mHandler with the same parsed list.
                                if (isPull) {

                                    mListAllHelpLock.writeLock().lock();
                                    try {
                                        if (list != null && !list.isEmpty()) {
                                            mListAllHelpDatas.addAll(0, list);
                                        }
                                    } finally {
                                        mListAllHelpLock.writeLock().unlock();
                                    }
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.onFinish(list);
                                        }
                                    });

                                } else {

                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.onFinish(list);
                                        }
                                    });

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        // Failures post onFailed with the status as a string. An empty body or
                        // unparsable response posts nothing.
                        LogSystem.e(TAG, "--->>sendHelpRequest onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });

    }

    /**
     * Subject counterpart of loadAllHelpListFromServer. It adds helptype to the request and stamps
     * items with belong type + 3. Pulled pages go into whichever queue is selected when the
     * response arrives, so calling selectSubjectDataCache while a request is in flight changes the
     * target queue.
     */
    public void loadSelectHelpListFromServer(final LoadDataListener<HelpItemData> listener, long uphid,
            final boolean isPull, final int type) {
        
        RequestParams params = new RequestParams();
        final int belong = getBelongFromHelpType(type);
        if (isPull) {
            if (uphid != 0) {
                params.put("uphid", String.valueOf(uphid));
            }
        } else {
            // downhid is sent even when uphid is 0, matching loadAllHelpListFromServer.
            params.put("downhid", String.valueOf(uphid));
        }
        params.put("count", String.valueOf(10));
        params.put("helptype", String.valueOf(type));
        mHttpClient.executeRequest(HttpUrl.BESIDE_ALL_HELP_LIST_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        LogSystem.d(TAG, "loadSelectHelpListFromServer ------- " + content);
                        if (!TextUtils.isEmpty(content)) {
                            
                            List<HelpItemData> list = new ArrayList<HelpItemData>();
                            BesideJsonHandler<BesideHelpItemDataResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                            BesideHelpItemDataResponse.class);
                            BesideHelpItemDataResponse response = handler.parseToBean(content);
                            if (null != response) {
                                list.addAll(response.data);
                                processingData(list, belong);
                                if (isPull) {
                                    
                                    // Pulled subject pages go to the front of the selected queue
                                    // under mSelectHelpLock.
                                    mSelectHelpLock.writeLock().lock();
                                    try {
                                        if (list != null && !list.isEmpty()) {
                                            mSelectHelpDatas.addAll(0, list);
                                        }
                                    } finally {
                                        mSelectHelpLock.writeLock().unlock();
                                    }
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.onFinish(list);
                                        }
                                    });

                                } else {

                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.onFinish(list);
                                        }
                                    });

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statuscode) {
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Failure codes are passed as a string, concatenated from the int.
                                listener.onFailed("" + statuscode);
                            }
                        });
                    }
                });

    }
    /**
     * 我的求助列表
     * 
     * @param listener
     * @param hid
     */
    public void loadHelpListFromServer(final long userId,
            final LoadDataListener<HelpItemData> listener, long hid) {
        // Fetches one page of a user's questions, keyed by personid, with hid as the paging cursor
        // and 10 as the page size. An hid of 0 means the first page.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(hid));
        params.put("count", String.valueOf(10));
        params.put("personid", String.valueOf(userId));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_HELP_LIST_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        
                        LogSystem.i(TAG, "--->>loadMyHelpListFromServer onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            List<HelpItemData> list = new ArrayList<HelpItemData>();
                            BesideJsonHandler<BesideHelpItemDataResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                            BesideHelpItemDataResponse.class);
                            BesideHelpItemDataResponse rsp = handler.parseToBean(content);
                            if (null != rsp) {
                                // Lists are keyed by the user id as a string, the same key
                                // loadMyHelpListFromCache reads; the signed-in user's own list
                                // is mListMyHelpDatas, which adopting and updates search.
                                List<HelpItemData> datas = helpDatas.get("" + userId);
                                // Creates the per-user list on first use. The signed-in user's
                                // entry reuses mListMyHelpDatas, so updates and deletes that
                                // search that field also change this map entry.
                                if (datas == null) {
                                    datas = userId == Account.getUserId() ? mListMyHelpDatas
                                            : new ArrayList<HelpItemData>();
                                    helpDatas.put("" + userId, datas);
                                }
                                // First page: the user's list is rebuilt. Later pages: the page is
                                // appended.
                                if (hid == 0) {
                                    list.addAll(rsp.data);
                                    processingData(list, 2);
                                    // Before the rebuild, reply and all_replys are copied from
                                    // existing mListMyHelpDatas entries onto fresh items with the
                                    // same first hid, so replies held locally survive a refresh.
                                    for (HelpItemData itemData : mListMyHelpDatas) {
                                        BesideHelpItemData description = null;
                                        description = itemData.helpItemDatas.get(0);

                                        for (HelpItemData data : list) {
                                            BesideHelpItemData description2 = data.helpItemDatas.get(0);
                                            if (description.hid == description2.hid) {
                                                description2.reply = description.reply;
                                                description2.all_replys = description.all_replys;
                                            }

                                        }
                                    }
                                    // Must run after the copy loop above. For the signed-in user,
                                    // datas is mListMyHelpDatas, the list the loop reads, so
                                    // clearing first would leave nothing to copy from.
                                    datas.clear();
                                } else {
                                    list.addAll(rsp.data);
                                    processingData(list, 2);
                                }
                                // Appends to the stored list. For a later page with hid 40, the
                                // list grows by up to 10 items after those already held.
                                datas.addAll(list);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.onFinish(list);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>loadMyHelpListFromServer onFailure statusCode="
                                + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });

    }

    /**
     * 我想解答列表
     */
    public void loadJoinListFromServer(final long userId,
            final LoadDataListener<HelpItemData> listener, long hid) {
        // Join counterpart of loadHelpListFromServer. Stamps belong 3 and keys lists under
        // joinDatas. The per-user list here is always a new ArrayList, never mListMyJoinDatas.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(hid));
        params.put("count", String.valueOf(10));
        params.put("personid", String.valueOf(userId));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_JOIN_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        
                        LogSystem.i(TAG, "--->>loadMyJoinListFromServer onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {

                            List<HelpItemData> list = new ArrayList<HelpItemData>();
                            BesideJsonHandler<BesideHelpItemDataResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                            BesideHelpItemDataResponse.class);
                            BesideHelpItemDataResponse rsp = handler.parseToBean(content);
                            if (null != rsp) {
                                List<HelpItemData> datas = joinDatas.get("" + userId);
                                if (datas == null) {
                                    datas = new ArrayList<HelpItemData>();
                                    joinDatas.put("" + userId, datas);
                                }
                                if (hid == 0) {
                                    list.addAll(rsp.data);
                                    processingData(list, 3);
                                    // On the first page, replies are carried over by first hid
                                    // from mListMyJoinDatas, the list that updates and deletes
                                    // maintain.
                                    for (HelpItemData itemData : mListMyJoinDatas) {
                                        BesideHelpItemData description = itemData.helpItemDatas
                                                .get(0);
                                        for (HelpItemData data : list) {
                                            BesideHelpItemData description2 = data.helpItemDatas
                                                    .get(0);
                                            if (description.hid == description2.hid) {
                                                description2.reply = description.reply;
                                                description2.all_replys = description.all_replys;
                                            }

                                        }
                                    }
                                    // datas is a separate object from mListMyJoinDatas here, so
                                    // this clear does not affect the loop source.
                                    datas.clear();
                                } else {
                                    list.addAll(rsp.data);
                                    processingData(list, 3);
                                }
                                datas.addAll(list);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.onFinish(list);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>loadMyJoinListFromServer onFailure statusCode="
                                + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });

    }

    /**
     * 获取帮问详情
     * 
     * @param listener
     * @param hid
     * @param isfromBroad 是否需要广播来更新插队
     */
    public void loadDetailHelpFromServer(final LoadDataListener<HelpItemData> listener,
            final HelpItemData old, long hid, final boolean isfromBroad) {
        // Loads one question by hid. It updates every in-memory copy and the stored row,
        // optionally records the question as a broadcast insertion, then posts notifyUpdate
        // followed by onFinish through mHandler. A 207 failure is treated as a deleted question.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(hid));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_DETAIL_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, String content) {
                        
                        LogSystem.i(TAG, "--->>loadDetailHelpFromServer onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            BesideJsonHandler<BesideHelpItemDataResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                            BesideHelpItemDataResponse.class);
                            BesideHelpItemDataResponse response = handler.parseToBean(content);
                            if (null != response && !response.data.isEmpty()) {
                                // Keeps the caller's belong bucket and hid on the fresh object, so
                                // list replacement and database rows stay in the same bucket.
                                if (old != null) {
                                    response.data.get(0).belong = old.belong;
                                    response.data.get(0).hid = old.hid;
                                }
                                response.data.get(0).login_user_id = Account.getUserId();
                                response.data.get(0).arrayToList();
                                response.data.get(0).listToJson();
                                // This local hid shadows the parameter. The assignment below
                                // replaces the hid copied from old, so the final hid comes from
                                // help[0].
                                long hid = response.data.get(0).help[0].hid;
                                response.data.get(0).hid = hid;
                                if (response.data.get(0).help[0].reply != null
                                        && response.data.get(0).help[0].reply.size() > 0) {
                                    // Builds commentUserList only when there are replies.
                                    getCommentList(response.data.get(0));
                                }
                                final HelpItemData data = response.data.get(0);
                                List<HelpItemData> listAllDatas = mListAllHelpCache;
                                int index = -1;
                                // For broadcast updates, the question is looked up in
                                // mListAllHelpCache and then in mListFromBroadDatas. It is added
                                // to mListFromBroadDatas only when neither holds it and an old
                                // item was supplied, so one question is not inserted twice.
                                if (isfromBroad) {
                                    for (int i = 0; i < listAllDatas.size(); i++) {
                                        HelpItemData helpItem = listAllDatas.get(i);
                                        if (helpItem.hid == data.hid) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index == -1) {
                                        for (int j = 0; j < mListFromBroadDatas.size(); j++) {
                                            HelpItemData helpItem = mListFromBroadDatas.get(j);
                                            if (helpItem.hid == data.hid) {
                                                index = j;
                                                break;
                                            }
                                        }
                                    }
                                    if (index == -1 && old != null) {
                                        mListFromBroadDatas.add(data);
                                    }
                                }
                                // Swaps the fresh object into every list holding this hid and
                                // writes its replies and answercount to the database before
                                // listeners run.
                                updateNewHelpDataFromServer(data);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Engine observers are notified before the direct
                                        // listener, both on the mHandler post.
                                        mEngine.notifyUpdate(HelpItemData.class, data.hid, data, null);
                                        listener.onFinish(response.data);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>loadDetailHelpFromServer onFailure statusCode="
                                + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 207 on this endpoint is treated as a deleted question: observers
                                // get notifyDelete with the requested hid and old before onFailed
                                // is called.
                                if (statusCode == 207) {
                                    mEngine.notifyDelete(HelpItemData.class, hid, old, null);
                                }
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });

    }

    /**
     * 查询本地 更新帮问列表
     * 
     * @param data
     */
    private void updateNewHelpDataFromServer(HelpItemData data) {

        // Replaces every in-memory copy of a question with data, matched on the top-level hid:
        // mListAllHelpDatas, mListAllHelpCache, the selected cache and queue, mListFromBroadDatas,
        // mListMyHelpDatas and mListMyJoinDatas. Only the first match in each list is replaced.
        // The same object goes into every list, so its isown and belong end up as those of the
        // last list that matched, in that order.
        HelpItemData helpItem = null;
        int index = -1;
        for (int i = 0; i < mListAllHelpDatas.size(); i++) {
            helpItem = mListAllHelpDatas.get(i);
            if (helpItem.hid == data.hid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            helpItem = mListAllHelpDatas.get(index);
            // isown and belong come from the replaced entry, so the fresh object keeps the
            // list-specific flags the server response lacks.
            data.isown = helpItem.isown;
            data.belong = helpItem.belong;
            mListAllHelpDatas.set(index, data);
        }

        index = -1;
        for (int i = 0; i < mListAllHelpCache.size(); i++) {
            helpItem = mListAllHelpCache.get(i);
            if (helpItem.hid == data.hid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            helpItem = mListAllHelpCache.get(index);
            data.isown = helpItem.isown;
            data.belong = helpItem.belong;
            mListAllHelpCache.set(index, data);
        }

        // The selected subject lists are skipped while no subject has been selected.
        if (null != mSelectHelpCache) {
            index = -1;
            for (int i = 0; i < mSelectHelpCache.size(); i++) {
                helpItem = mSelectHelpCache.get(i);
                if (helpItem.hid == data.hid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                helpItem = mSelectHelpCache.get(index);
                data.isown = helpItem.isown;
                data.belong = helpItem.belong;
                mSelectHelpCache.set(index, data);
            }
        }
        if (null != mSelectHelpDatas) {
            index = -1;
            for (int i = 0; i < mSelectHelpDatas.size(); i++) {
                helpItem = mSelectHelpDatas.get(i);
                if (helpItem.hid == data.hid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                helpItem = mSelectHelpDatas.get(index);
                data.isown = helpItem.isown;
                data.belong = helpItem.belong;
                mSelectHelpDatas.set(index, data);
            }
        }

        index = -1;
        for (int i = 0; i < mListFromBroadDatas.size(); i++) {
            helpItem = mListFromBroadDatas.get(i);
            if (helpItem.hid == data.hid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The broadcast list copy takes data as is, without copying isown or belong.
            mListFromBroadDatas.set(index, data);
        }
        index = -1;
        for (int i = 0; i < mListMyHelpDatas.size(); i++) {
            helpItem = mListMyHelpDatas.get(i);
            if (helpItem.hid == data.hid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            helpItem = mListMyHelpDatas.get(index);
            data.isown = helpItem.isown;
            data.belong = helpItem.belong;
            mListMyHelpDatas.set(index, data);
        }
        index = -1;
        for (int i = 0; i < mListMyJoinDatas.size(); i++) {
            helpItem = mListMyJoinDatas.get(i);
            if (helpItem.hid == data.hid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            helpItem = mListMyJoinDatas.get(index);
            data.isown = helpItem.isown;
            data.belong = helpItem.belong;
            mListMyJoinDatas.set(index, data);
        }

        // Database part: each stored row for this user and hid has its reply JSON and answercount
        // refreshed. A row with an empty in-memory reply list keeps its stored all_replys but
        // still gets the new answercount.
        try {
            Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
            List<HelpItemData> list = dao
                    .queryBuilder()
                    .where()
                    .eq("login_user_id", Account.getUserId())
                    .and()
                    .eq("hid", data.hid)
                    .query();
            for (HelpItemData descriptionData : list) {
                // jsonToList rebuilds helpItemDatas on the stored row, so the first entry can be
                // edited and persisted by dao.update.
                descriptionData.jsonToList();
                if (null != data) {
                    if (data.helpItemDatas.get(0).reply == null
                            || data.helpItemDatas.get(0).reply.isEmpty()) {
                    } else {
                        Gson gson = new Gson();
                        String json = gson.toJson(data.helpItemDatas.get(0).reply);
                        descriptionData.helpItemDatas.get(0).all_replys = json;
                        LogSystem.i(TAG, String.format("--->> update insert.Db item.replys=%s",
                                json));
                    }
                    descriptionData.helpItemDatas.get(0).answercount = data.helpItemDatas.get(0).answercount;
                    dao.update(descriptionData);
                }
            }
        } catch (SQLException e) {
            LogSystem.e(TAG, "--->> updateNewHelpDataFromServer e.Message=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 持久化话题帮问列表数据
     * 
     * @param datas
     * @param belong : 全部帮问=1
     */
    private synchronized void saveRelatedHelpDataToDb(final List<HelpItemData> datas,
            final int belong, final boolean clearAllFirst) {
        // Synchronized on the manager, so concurrent saves of different buckets do not interleave
        // their delete and insert steps. A null or empty list writes nothing, and with
        // clearAllFirst false nothing is written either.
        if (null != datas && !datas.isEmpty()) {
            // remove 上次储存数据
            try {
                if (clearAllFirst) {
                    Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
                    DeleteBuilder<HelpItemData, Integer> deleteBuilder = dao.deleteBuilder();
                    // Clears only this user's rows in this bucket before re-inserting, which lets
                    // the bucket mirror the in-memory cache of up to 10 items.
                    deleteBuilder.where().eq("belong", belong).and()
                            .eq("login_user_id", Account.getUserId());
                    int rowcount = deleteBuilder.delete();
                    LogSystem.i(TAG, String.format(
                            "--->> delete.Db delete.count=%s, belong=%s", rowcount, belong));
                    for (HelpItemData descriptionData : datas) {
                        // Before insert, each type's in-memory structures are flattened into the
                        // string columns that loadHelpItemDatasFromDB parses back: replies into
                        // all_replys for type 1, myroles into myRole for type 2, and
                        // myinterestroles into interestRole for type 3.
                        if (descriptionData.type == 1) {
                            if (descriptionData.helpItemDatas.get(0).reply == null
                                    || descriptionData.helpItemDatas.get(0).reply.isEmpty()) {
                            } else {
                                Gson gson = new Gson();
                                String json = gson
                                        .toJson(descriptionData.helpItemDatas.get(0).reply);
                                descriptionData.helpItemDatas.get(0).all_replys = json;
                                // The load path calls jsonToList before reading all_replys from
                                // helpItemDatas, so listToJson is called again here once
                                // all_replys is set.
                                descriptionData.listToJson();
                                LogSystem.i(TAG, String.format(
                                        "--->> insert.Db item.replys=%s, belong=%s", json, belong));
                            }
                        } else if(descriptionData.type == 2) {
                            Gson gson = new Gson();
                            String json = gson.toJson(descriptionData.myroles);
                            descriptionData.myRole = json;
                        }else if(descriptionData.type == 3){
                            Gson gson = new Gson();
                            String json = gson.toJson(descriptionData.myinterestroles);
                            descriptionData.interestRole = json;
                        }
                        LogSystem.i(TAG, String.format("--->> insert.Db item.helpid=%s, belong=%s",
                                descriptionData.hid, belong));
                        // Inserts with create, so the same item saved under two buckets becomes
                        // two rows.
                        dao.create(descriptionData);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops this user's rows in one bucket inside executeDBOperation; the in-memory lists are
     * untouched.
     */
    public void clearRelatedHelpDataFromDb(final int belong) {

        executeDBOperation(new Runnable() {

            @Override
            public void run() {
                try {
                    Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
                    DeleteBuilder<HelpItemData, Integer> deleteBuilder = dao.deleteBuilder();
                    deleteBuilder.where().eq("belong", belong).and()
                            .eq("login_user_id", Account.getUserId());
                    int rowcount = deleteBuilder.delete();
                    LogSystem.i(TAG, String.format(
                            "--->> clearHelpDataFromDb delete.rowcount=%s, belong=%s", rowcount,
                            belong));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 举报帮问
     * @param hid
     * @param authorId  帮问发布人id
     * @param reason    举报理由
     * @param content   举报内容
     * @param listener
     */
    public void reportHelp(final long hid, final long authorId, final int reason , final String content,final ReportListener listener){
        // Reports a question with reason and content. onSuccess is posted only when the body
        // parses with status 200; other bodies produce no callback. Transport failures call
        // super.onFailure and then post onFailure with the code.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(hid));
        params.put("reason", String.valueOf(reason));
        params.put("authorid", String.valueOf(authorId));
        params.put("content", content);
        mHttpClient.executeRequest(HttpUrl.BESIDE_REPORT_HELP_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statuscode, Header[] headers, String content) {
                LogSystem.i(TAG, "BesideHelpManager-->>reportHelp-->>onSuccess-->>content:"+content);
                if(content!=null){
                    BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(mContext, GenericResponse.class);
                    final GenericResponse response = handler.parseToBean(content);
                    if(response!=null && response.status == 200){
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                listener.onSuccess(response.status);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(final int statuscode) {
                LogSystem.i(TAG, "BesideHelpManager-->>reportHelp-->>onFailure-->>statuscode:"+statuscode);
                super.onFailure(statuscode);
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        listener.onFailure(statuscode);
                    }
                });
            }
            
        });
        
    }
    
    /**
     * 发送【提问】请求
     * 
     * @param hItemData
     */
    public void sendHelpRequest(final BesideHelpItemData hItemData) {
        // Publishes the question. reward is sent only when non-empty, and attachment is sent only
        // when images exist; jsonImage is then expected to hold the serialized attachments set by
        // createHelpRequest or FileUploadOneListener.
        RequestParams params = new RequestParams();
        params.put("msgkey", hItemData.msgkey);
        params.put("content", hItemData.content);
        params.put("sharingtype", hItemData.share);
        params.put("fontcolor", "" + hItemData.fontcolor);
        if (!TextUtils.isEmpty(hItemData.reward)) {
            params.put("reward", hItemData.reward);
        }

        if (hItemData.images != null && !hItemData.images.isEmpty()) {
            params.put("attachment", hItemData.jsonImage);
        }

        mHttpClient.executeRequest(HttpUrl.BESIDE_PUBLISH_HELP_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {

                        LogSystem.i(TAG, "--->>sendHelpRequest onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            BesideJsonHandler<BesideHelpItemDataResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemDataResponse>(mContext,
                                            BesideHelpItemDataResponse.class);
                            BesideHelpItemDataResponse response = handler.parseToBean(content);
                            if (null != response) {
                                // Drafts are cleared only after a response parses, so a failed
                                // publish keeps what the user typed.
                                mHelpDraft = "";
                                mRewardDraft = "";
                                mTagsDraft = "";
                                mAttachments = new ArrayList<Attachment>();
                                mShareBroadcast = 0;
                                mProgress = 0;
                                final HelpItemData data = response.data.get(0);
                                data.arrayToList();
                                data.listToJson();
                                // The published item is marked as the user's own (isown 1) and
                                // filed in bucket 1. saveResponse also puts a belong-2 clone into
                                // the my-help list.
                                data.isown = 1;
                                data.login_user_id = Account.getUserId();
                                data.belong = 1;
                                data.hid = data.help[0].hid;
                                saveResponse(data);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Uses the manager's listener field, so a listener from a
                                        // later createHelpRequest receives this result.
                                        listener.success(data, "200");
                                        ToastUtils.showShortToast(mContext, mContext
                                                .getString(R.string.beside_publish_help_success_alert));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>sendHelpRequest onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Failure is still reported through success, with a null item and
                                // the status as a string. Status 208 shows the sensitive-content
                                // toast; any other code shows the generic failure toast.
                                listener.success(null, ""+statusCode);
                                if (208 == statusCode) {
                                    ToastUtils
                                            .showShortToast(
                                                    mContext,
                                                    mContext
                                                            .getString(R.string.beside_publish_help_failed_sensitive));
                                } else {
                                    ToastUtils.showShortToast(
                                            mContext,
                                            mContext.getString(R.string.beside_publish_help_failed_alert));
                                }
                            }
                        });
                    }
                });
    }
    /**
     * 提交数据,如果有附件进行上传
     * @param hItemData
     * @param listener
     */
    public void createHelpRequest(final BesideHelpItemData hItemData,
            final createSuccessListener listener) {
        // Selects images that still lack any of datauri, thumburi_m or thumburi_s and have
        // localType 1, and names each upload 1_<position>. The counter advances for skipped images
        // too, so images [uploaded, local, local] give 1_1 and 1_2. Only the first file is
        // started; FileUploadOneListener chains the rest.
        this.listener = listener;
        if (hItemData.images != null && !hItemData.images.isEmpty()) {
            List<FileUpload> fileUpLoadList = new ArrayList<FileUpload>();
            int fileName = 0;
            for (int i = 0; i < hItemData.images.size(); i++) {
                if ((TextUtils.isEmpty(hItemData.images.get(i).datauri)
                        || TextUtils.isEmpty(hItemData.images.get(i).thumburi_m) || TextUtils
                        .isEmpty(hItemData.images.get(i).thumburi_s))
                        && hItemData.images.get(i).localType == 1) {
                    FileUpload fileupload = new FileUpload();
                    fileupload.fileName = String.format("1_%s", fileName);
                    fileupload.filePath = hItemData.images.get(i).localAttachmentUri;
                    fileUpLoadList.add(fileupload);
                }
                fileName++;

            }

            if (fileUpLoadList != null && fileUpLoadList.size() > 0) {
                FileUploadUtils uploadUtils = new FileUploadUtils(mContext);
                uploadUtils.uploadOneAttachment(fileUpLoadList.get(0), new FileUploadOneListener(
                        hItemData, new ArrayList<Attachment>(), fileUpLoadList.size(),
                        fileUpLoadList));
            } else {
                // Every image already has server URIs, so they are serialized directly and the
                // question is sent without uploading.
                Object[] objects = hItemData.images.toArray(new Attachment[hItemData.images.size()]);
                // disableHtmlEscaping keeps characters such as = and & in the URIs literal in the
                // JSON instead of writing them as escaped unicode sequences.
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String imagesStr = gson.toJson(objects);
                hItemData.jsonImage = imagesStr;

                LogSystem.d(TAG, "附件全部上传成功");
                sendHelpRequest(hItemData);
            }
        } else {
            LogSystem.d(TAG, "没有附件");
            sendHelpRequest(hItemData);
        }

    }

    /**
     * Carries the upload chain's state between callbacks: the question, the attachments uploaded
     * so far, the expected upload count and the file queue. The next file to upload is
     * files.get(list.size()).
     */
    private class FileUploadOneListener implements FileUploadUtils.FileUpLoadOneListener {

        private BesideHelpItemData data;

        private ArrayList<Attachment> list;

        private int size;
        private List<FileUpload> files;

        public FileUploadOneListener(BesideHelpItemData data,
                ArrayList<Attachment> list, int size, List<FileUpload> files) {
            super();
            this.data = data;
            this.list = list;
            this.size = size;
            this.files = files;
        }

        /**
         * Handles one upload result. On success it copies the server URIs and size onto the
         * matching local attachment, records it and reports fileSuccess with "200". It then either
         * starts the next file or serializes all images and publishes. Example: 3 images with 2
         * needing upload; the first result gives list size 1, which matches neither 3 nor 2, so
         * file 1 is uploaded; the second gives 2, which equals size, so the question is sent.
         */
        @Override
        public void result(Attachment resultAttachment, String tag) {
            LogSystem.d(TAG, "--------------------FileUploadOneListener");
            if (resultAttachment != null) {
                for (Attachment attachment : data.images) {
                    // Attachments are matched by their local URI, and only a result carrying all
                    // three URIs is applied.
                    if (attachment.localAttachmentUri.equals(resultAttachment.localAttachmentUri)) {
                        if (!TextUtils.isEmpty(resultAttachment.datauri)
                                && !TextUtils.isEmpty(resultAttachment.thumburi_m)
                                && !TextUtils.isEmpty(resultAttachment.thumburi_s)) {
                            attachment.datauri = resultAttachment.datauri;
                            attachment.thumburi_m = resultAttachment.thumburi_m;
                            attachment.thumburi_s = resultAttachment.thumburi_s;
                            attachment.width = resultAttachment.width;
                            attachment.height = resultAttachment.height;
                            attachment.status = 0;// 发送成功
                            list.add(resultAttachment);
                            listener.fileSuccess(resultAttachment, "200");
                            break;
                        }
                    }
                }
                // With one image the chain is skipped and the final check below sends the question
                // once the single upload is recorded.
                if (data.images.size() > 1 && isCancel == 0) {// 如果有多个附件 则循环上传附件
                    if (list.size() != data.images.size() && list.size() != size) {
                        // 继续上传其他附件
                        FileUploadUtils upLoadUtils = new FileUploadUtils(mContext);
                        // Reuses files.size() as the expected count, the same value passed in at
                        // the start of the chain.
                        upLoadUtils.uploadOneAttachment(files.get(list.size()),
                                new FileUploadOneListener(data, list, files.size(), files));
                    } else {// 上传附件完成 提交帮问
                        Object[] objects = data.images.toArray(new Attachment[data.images.size()]);
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        String imagesStr = gson.toJson(objects);
                        data.jsonImage = imagesStr;

                        LogSystem.d(TAG, "上传附件");
                        sendHelpRequest(data);
                        // Returns here so the final count check below does not send the same
                        // question a second time.
                        return;
                    }
                } else if (isCancel == 1) {
                    LogSystem.d(TAG, "send_cancel");
                    // A cancel reports fileSuccess with a null attachment and "500". Control then
                    // falls through to the final count check.
                    listener.fileSuccess(null, "500");
                }
            } else {// 更新发送状态
                LogSystem.d(TAG, "sendfail");
                listener.fileSuccess(null, null);
            }
            // Also reached after a cancel or a failed upload, so the question is still sent if the
            // recorded uploads already cover the images or the expected count.
            if (list.size() == data.images.size() || list.size() == size) {
                // 上传附件完成 提交帮问
                Object[] objects = data.images.toArray(new Attachment[data.images.size()]);
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String imagesStr = gson.toJson(objects);
                data.jsonImage = imagesStr;

                LogSystem.d(TAG, "上传后附件");
                sendHelpRequest(data);
            }
        }

    }

    /**
     * 保存数据到缓存和数据库中
     * @param result
     */
    private void saveResponse(final HelpItemData result) {
        // Puts a belong-2 clone at the head of the signed-in user's cached my-help list, and
        // stores the original, with belong 1, in the database. If that list is missing or empty,
        // the first page is loaded from the server first, and the save runs whether that load
        // succeeds or fails.
        List<HelpItemData> list = loadMyHelpListFromCache(Account.getUserId());
        if (list != null && !list.isEmpty()) {
            try {
                HelpItemData mItemData = result.clone();
                mItemData.belong = 2;
                list.add(0, mItemData);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            saveHelpToDb(result);
        } else {
            loadHelpListFromServer(Account.getUserId(), new LoadDataListener<HelpItemData>() {

                @Override
                public void onFinish(List<HelpItemData> list) {
                    saveHelpToDb(result);

                }

                @Override
                public void onFailed(String errorCode) {
                    saveHelpToDb(result);
                }
            }, 0);
        }

    }


    /**
     * Same pattern for mListAllHelpCache with a belong-1 clone. When the cache is empty, a pull of
     * the first page runs, which also prepends that page to mListAllHelpDatas, and the save
     * follows either way.
     */
    public void saveResponseToAllHelp(final HelpItemData result) {
        List<HelpItemData> list = mListAllHelpCache;
        if (list != null && !list.isEmpty()) {
            try {
                HelpItemData mItemData = result.clone();
                mItemData.belong = 1;
                list.add(0, mItemData);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            saveHelpToAllDb(result);
        } else {
            loadAllHelpListFromServer(new LoadDataListener<HelpItemData>() {

                @Override
                public void onFinish(List<HelpItemData> list) {
                    saveHelpToAllDb(result);

                }

                @Override
                public void onFailed(String errorCode) {
                    saveHelpToAllDb(result);
                }
            }, 0, true);
        }

    }
    /**
     * 保存到全部帮问数据库
     * @param result
     */
    public void saveHelpToAllDb(HelpItemData result) {
        // Inserts the item as a new row with its current belong; a null result is ignored. The
        // first helpItemDatas entry must exist for the log lines.
        if (null != result) {
            try {
                Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
                LogSystem.i(TAG, "--->> saveHelpToDb help.content="
                        + result.helpItemDatas.get(0).content);
                int infact = dao.create(result);
                LogSystem.i(TAG,
                        String.format("--->> saveHelpToDb content=%s, belong=%s, infact=%s",
                                result.helpItemDatas.get(0).content, result.belong, infact));
            } catch (SQLException e) {
                e.printStackTrace();
                LogSystem.e(TAG, "--->> saveHelpToDb e.errorMessage=" + e.getMessage());
            }
        }
    }
    
    /**
     * 保存帮问到数据库
     * @param result
     */
    public void saveHelpToDb(HelpItemData result) {
        // Same insert as saveHelpToAllDb, used by saveResponse for the my-help path.
        if (null != result) {
            try {
                Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
                LogSystem.i(TAG, "--->> saveHelpToDb help.content="
                        + result.helpItemDatas.get(0).content);
                int infact = dao.create(result);
                LogSystem.i(TAG,
                        String.format("--->> saveHelpToDb content=%s, belong=%s, infact=%s",
                                result.helpItemDatas.get(0).content, result.belong, infact));
            } catch (SQLException e) {
                e.printStackTrace();
                LogSystem.e(TAG, "--->> saveHelpToDb e.errorMessage=" + e.getMessage());
            }
        }
    }

    /**
     * 删除帮问缓存数据
     * 
     * @param item
     */
    private void deleteHelpFromCache(HelpItemData item) {
        // Removes the question from each of the 7 in-memory lists by the first hid of
        // helpItemDatas, at most one entry per list because of the break. Entries with an empty
        // helpItemDatas are never matched. The selected subject lists are skipped while none is
        // selected.
        if (mListAllHelpCache.size() > 0) {
            for (int i = 0; i < mListAllHelpCache.size(); i++) {
                HelpItemData helpItem = mListAllHelpCache.get(i);
                if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                        && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {
                    mListAllHelpCache.remove(i);
                    break;
                }
            }
        }
        if (mListAllHelpDatas.size() > 0) {
            for (int i = 0; i < mListAllHelpDatas.size(); i++) {
                HelpItemData helpItem = mListAllHelpDatas.get(i);
                if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                        && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {
                    mListAllHelpDatas.remove(i);
                    break;
                }
            }
        }
        if (null != mSelectHelpCache && mSelectHelpCache.size() > 0) {
            for (int i = 0; i < mSelectHelpCache.size(); i++) {
                HelpItemData helpItem = mSelectHelpCache.get(i);
                if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                        && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {
                    mSelectHelpCache.remove(i);
                    break;
                }
            }
        }
        if (null != mSelectHelpDatas && mSelectHelpDatas.size() > 0) {
            for (int i = 0; i < mSelectHelpDatas.size(); i++) {
                HelpItemData helpItem = mSelectHelpDatas.get(i);
                if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                        && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {
                    mSelectHelpDatas.remove(i);
                    break;
                }
            }
        }
        for (int i = 0; i < mListFromBroadDatas.size(); i++) {
            HelpItemData helpItem = mListFromBroadDatas.get(i);
            if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                    && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {
                mListFromBroadDatas.remove(i);
                break;
            }
        }

        // Because mListMyHelpDatas is the signed-in user's entry in helpDatas, this removal also
        // shows up through loadMyHelpListFromCache.
        if (mListMyHelpDatas.size() > 0) {
            for (int i = 0; i < mListMyHelpDatas.size(); i++) {
                HelpItemData helpItem = mListMyHelpDatas.get(i);
                if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                        && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {

                    mListMyHelpDatas.remove(i);
                    break;
                }
            }
        }
        if (mListMyJoinDatas.size() > 0) {
            for (int i = 0; i < mListMyJoinDatas.size(); i++) {
                HelpItemData helpItem = mListMyJoinDatas.get(i);
                if (helpItem.helpItemDatas.size() > 0 && item.helpItemDatas.size() > 0
                        && helpItem.helpItemDatas.get(0).hid == item.helpItemDatas.get(0).hid) {

                    mListMyJoinDatas.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * 从DB 中删除帮问数据
     * 
     * @param item
     */
    private void deleteHelpFromDb(HelpItemData item) {
        // Deletes this user's rows for the question's top-level hid from every belong bucket.
        try {
            Dao<HelpItemData, Integer> dao = mDBHelper.getDao(HelpItemData.class);
            DeleteBuilder<HelpItemData, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("login_user_id", Account.getUserId()).and()
                    .eq("hid", item.hid);
            int infact = deleteBuilder.delete();
            LogSystem.d(TAG, String.format("--->> deleteHelpFromDb infact=%s", infact));
        } catch (SQLException e) {
            LogSystem.e(TAG, "--->> deleteHelpFromDb error.message=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 删除帮问(删除本地缓存,刷新数据库)
     * 
     * @param listener
     * @param item
     */
    public void deleteHelpRequest(final LoadDataListener<GenericResponse> listener,
            final HelpItemData item) {
        // Deletes a question on the server first. Only a parsed status of 200 removes it from
        // memory and the database, and then onFinish is posted with the response followed by
        // notifyDelete. Any other body gives no callback.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(item.hid));
        mHttpClient.executeRequest(HttpUrl.BESIDE_DELETE_HELP_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        LogSystem.i(TAG, "--->>deleteHelpRequest onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            BesideJsonHandler<GenericResponse> handler
                                    = new BesideJsonHandler<GenericResponse>(mContext,
                                            GenericResponse.class);
                            final GenericResponse response = handler.parseToBean(content);
                            if (null != response && response.status == 200) {
                                deleteHelpFromCache(item);
                                deleteHelpFromDb(item);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        List<GenericResponse> list = new ArrayList<GenericResponse>();
                                        list.add(response);
                                        listener.onFinish(list);
                                        mEngine.notifyDelete(HelpItemData.class, item.hid, item,
                                                null);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.i(TAG, "--->>deleteHelpRequest onFailure statusCode="
                                + statusCode);
                        super.onFailure(statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });

    }

    /**
     * 屏蔽帮问(删除本地缓存,刷新数据库)
     * 
     * @param listener
     * @param item
     */
    public void shieldHelpJoinRequest(final LoadDataListener<GenericResponse> listener,
            final HelpItemData item) {
        // Same flow as deleteHelpRequest for hiding a question, but without the engine delete
        // notification.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(item.hid));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_SHIELD_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        LogSystem.i(TAG, "--->>shieldHelpJoinRequest onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            BesideJsonHandler<GenericResponse> handler
                                    = new BesideJsonHandler<GenericResponse>(mContext,
                                            GenericResponse.class);
                            final GenericResponse response = handler.parseToBean(content);
                            if (null != response && response.status == 200) {
                                deleteHelpFromCache(item);
                                deleteHelpFromDb(item);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        List<GenericResponse> list = new ArrayList<GenericResponse>();
                                        list.add(response);
                                        listener.onFinish(list);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.i(TAG, "--->>shieldHelpJoinRequest onFailure statusCode="
                                + statusCode);
                        super.onFailure(statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });

    }

    /**
     * 发送【回答】请求
     * 
     * @param listener
     * @param reply
     */
    public void sendHelpReplyRequest(final LoadDataListener<BesideHelpReplyItem> listener,
            final BesideHelpReplyItem reply, final HelpItemData question) {
        // msgkey is the user id followed by a random UUID, for example 42 plus a UUID string, so
        // each reply request carries a distinct key.
        RequestParams params = new RequestParams();
        params.put("msgkey", String.format("%s%s", Account.getUserId(), UUID.randomUUID()));
        params.put("content", reply.replycontent);
        params.put("hid", String.valueOf(reply.hid));
        params.put("replyid", String.valueOf(reply.replyid));
        params.put("replyfloor", String.valueOf(reply.floor));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_REPLY_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        LogSystem.i(TAG, "--->>sendHelpReplyRequest onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content)) {
                            BesideJsonHandler<BesideHelpItemReplyResponse> handler
                                    = new BesideJsonHandler<BesideHelpItemReplyResponse>(mContext,
                                            BesideHelpItemReplyResponse.class);
                            final BesideHelpItemReplyResponse response = handler.parseToBean(content);
                            if (null != response) {
                                // Takes the first returned reply and gives it the question's hid
                                // from the request. It then appends it to the question's first
                                // reply list and pushes the question through
                                // updateNewHelpDataFromServer, which also writes the reply JSON
                                // and answercount to the database.
                                BesideHelpReplyItem replyItem = response.data.get(0);
                                replyItem.hid = reply.hid;
                                if (null != question) {
                                    question.helpItemDatas.get(0).reply.add(replyItem);
                                    updateNewHelpDataFromServer(question);
                                }
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.onFinish(response.data);
                                        // Observers are notified after the listener, on the same
                                        // mHandler post.
                                        mEngine.notifyUpdate(HelpItemData.class, question.hid,
                                                question, null);
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>sendHelpRequest onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 207 is treated as the question having been deleted; observers
                                // are notified under BesideHelpItemData with the question's hid.
                                if (statusCode == 207) {
                                    mEngine.notifyDelete(BesideHelpItemData.class, question.hid,
                                            question, null);
                                }
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });
    }

    /**
     * 更新到DB本地回复
     * 
     * @param reply
     */
    private void saveHelpReplyToDb(BesideHelpReplyItem reply) {
        // Appends one reply to the stored all_replys JSON of each BesideHelpItemData row for this
        // user and hid, and increments answercount. With no stored replies it starts from an empty
        // list, so the row ends up with exactly this reply.
        Dao<BesideHelpItemData, Integer> dao;
        try {
            dao = mDBHelper.getDao(BesideHelpItemData.class);
            List<BesideHelpItemData> list = dao.queryBuilder().where()
                    .eq("login_user_id", Account.getUserId()).and()
                    .eq("hid", reply.hid).query();
            for (BesideHelpItemData descriptionData : list) {
                List<BesideHelpReplyItem> replysList = new ArrayList<BesideHelpReplyItem>();
                if (!TextUtils.isEmpty(descriptionData.all_replys)) {
                    Type entityType = new TypeToken<List<BesideHelpReplyItem>>() {
                    }.getType();
                    Gson gson = new Gson();
                    replysList = gson.fromJson(descriptionData.all_replys, entityType);
                }
                replysList.add(reply);
                Gson gson = new Gson();
                String json = gson.toJson(replysList);
                descriptionData.all_replys = json;
                descriptionData.answercount++;
                int rowcount = dao.update(descriptionData);
                LogSystem.i(TAG, "--->> saveHelpReplyToDb infact rows.count=" + rowcount);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the feed queue, my-help, my-join, broadcast and notice lists. Clearing
     * mListMyHelpDatas also empties the signed-in user's entry in helpDatas. The caches, subject
     * maps, person info and banners are kept.
     */
    @Override
    public void destory() {

        mListAllHelpDatas.clear();
        mListMyHelpDatas.clear();
        mListMyJoinDatas.clear();
        mListFromBroadDatas.clear();
        mListHelpNotice.clear();

    }

    /**
     * 发送【采纳】请求
     * 
     * @param listener
     * @param reply
     */
    public void sendAcceptRequest(final LoadDataListener<HelpItemData> listener,
            final BesideHelpReplyItem reply) {
        // Adopts a reply. On HTTP 200 the question is looked up by hid in mListAllHelpCache, then
        // mListMyHelpDatas, then mListFromBroadDatas. It is then marked adopted, propagated with
        // updateNewHelpDataFromServer, and returned. A status other than 200 in onSuccess produces
        // no callback.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(reply.hid));
        params.put("adoptedid", String.valueOf(reply.replyid));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_ADOPT_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        LogSystem.i(TAG, "--->>sendAcceptRequest onSuccess statusCode=" + statusCode);
                        LogSystem.i(TAG, "--->>sendAcceptRequest onSuccess content=" + content);
                        if (200 == statusCode) {
                            reply.isadopt = 1;
                            HelpItemData item = null;

                            for (int i = 0; i < mListAllHelpCache.size(); i++) {
                                if (reply.hid == mListAllHelpCache.get(i).hid) {
                                    item = mListAllHelpCache.get(i);
                                    break;
                                }
                            }
                            if (item == null) {
                                for (int j = 0; j < mListMyHelpDatas.size(); j++) {
                                    if (reply.hid == mListMyHelpDatas.get(j).hid) {
                                        item = mListMyHelpDatas.get(j);
                                        break;
                                    }
                                }
                            }
                            // The reply-list update sits in the else branch of this check, so it
                            // runs only for a question found in the first two lists. A question
                            // found in mListFromBroadDatas keeps its reply list and only gets
                            // isadopt set.
                            if (item == null) {
                                for (int k = 0; k < mListFromBroadDatas.size(); k++) {
                                    if (reply.hid == mListFromBroadDatas.get(k).hid) {
                                        item = mListFromBroadDatas.get(k);
                                        break;
                                    }
                                }
                            } else if (item != null && item.helpItemDatas.get(0).reply != null) {
                                // Matching replies are replaced by the adopted reply object; if
                                // the list is empty, the reply is added.
                                if (item.helpItemDatas.get(0).reply.size() > 0) {
                                    for (int k = 0; k < item.helpItemDatas.get(0).reply.size(); k++) {
                                        if (reply.replyid == item.helpItemDatas.get(0).reply.get(k).replyid) {
                                            item.helpItemDatas.get(0).reply.set(k, reply);
                                        }

                                    }
                                } else {
                                    item.helpItemDatas.get(0).reply.add(reply);
                                }

                            }

                            // If the question is in none of the lists, onFailed is posted with the
                            // success status, for example "200".
                            if (item == null) {
                                final int code = statusCode;
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.onFailed(String.valueOf(code));
                                    }
                                });
                                return;
                            }
                            item.helpItemDatas.get(0).isadopt = 1;
                            updateNewHelpDataFromServer(item);
                            final List<HelpItemData> datas = new ArrayList<HelpItemData>();
                            datas.add(0, item);
                            LogSystem.i(TAG, "--->>sendAcceptRequest onSuccess data=" + datas.get(0));
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onFinish(datas);
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>sendAcceptRequest onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });

                    }
                });
    }

    /**
     * 删除某条【回答】
     * 
     * @param listener
     * @param reply
     */
    public void sendDeleteRequest(final LoadDataListener<HelpItemData> listener,
            final BesideHelpReplyItem reply, final HelpItemData data) {

        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(reply.hid));
        params.put("replyid", String.valueOf(reply.replyid));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_DELETE_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        // The HTTP status is not checked. A successful callback removes the first
                        // reply with this replyid and decrements answercount. If the deleted reply
                        // was the adopted one, the question's isadopt is cleared.
                        LogSystem.i(TAG, "--->>sendDeleteRequest onSuccess statusCode=" + status);
                        if (null != data && data.helpItemDatas.get(0).reply != null) {
                            int removeHelp = -1;
                            for (int i = 0; i < data.helpItemDatas.get(0).reply.size(); i++) {
                                if (reply.replyid == data.helpItemDatas.get(0).reply.get(i).replyid) {
                                    removeHelp = i;
                                    break;
                                }
                            }
                            if (removeHelp != -1) {
                                data.helpItemDatas.get(0).reply.remove(removeHelp);
                                data.helpItemDatas.get(0).answercount--;
                            }
                            if(data.helpItemDatas.get(0).isadopt == 1&&reply.isadopt == 1){
                                data.helpItemDatas.get(0).isadopt = 0;
                            }
                        }
                        // Propagates the edited question to every list and to the stored row
                        // before listeners run.
                        updateNewHelpDataFromServer(data);
                        final List<HelpItemData> datas = new ArrayList<HelpItemData>();
                        datas.add(0, data);
                        LogSystem.i(TAG, "--->>sendDeleteRequest onSuccess data=" + datas.get(0));
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                //刷新帮答帮问信息
                                mEngine.notifyUpdate(BesideHelpItemData.class, data.hid, data, null);
                                listener.onFinish(datas);
                            }
                        });

                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>sendDeleteRequest onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 207 is treated as the question being gone; the notification
                                // carries reply.hid and no object.
                                if (statusCode == 207) {
                                    mEngine.notifyDelete(BesideHelpItemData.class, reply.hid, null,
                                            null);
                                }
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });
                    }
                });
    }

    /**
     * 从服务器获取提醒
     * 
     * @param listener
     * @param pull : true时保存到数据库
     * @param replyid : 大于0时作为请求参数
     */
    public void loadHelpNoticeFromServer(final LoadDataListener<HelpMsgData> listener,
            final boolean pull, long replyid) {
        // Loads notices, sending replyid only when positive. A non-empty result replaces
        // mListHelpNotice, is saved to the database when pull is true, and the shared list is
        // posted to onFinish. A parsed but empty result posts onFinish(null). An empty body gives
        // no callback.
        RequestParams params = new RequestParams();
        if (replyid > 0) {
            params.put("replyid", "" + replyid);
        }

        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_NOTICE, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, String content) {
                        if (!TextUtils.isEmpty(content)) {
                            List<HelpMsgData> list = new ArrayList<HelpMsgData>();
                            HelpNoticeResponse response = new BesideJsonHandler<HelpNoticeResponse>(
                                    mContext, HelpNoticeResponse.class).parseToBean(content);
                            if (response != null && response.data != null && !response.data.isEmpty()) {
                                list.addAll(response.data);
                                // Clear-then-add keeps the same list object, so earlier holders of
                                // mListHelpNotice see the new notices.
                                mListHelpNotice.clear();
                                mListHelpNotice.addAll(list);
                                if (pull) {
                                    saveNoticeToDB(mListHelpNotice);
                                }
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        listener.onFinish(mListHelpNotice);
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.onFinish(null);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statuscode) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed("" + statuscode);
                            }

                        });
                    }
                });
    }

    /**
     * 从服务器获取基本信息
     * 
     * @param listener
     * @param userid
     */
    public void loadUserInfoFromServer(final LoadDataListener<HelpPersonInfo> listener, final long userid) {
        // Fetches a profile by personid. The first returned entry is stored in mPersonInfo under
        // the id as a string and written to the database, and the whole list is posted to
        // onFinish.
        RequestParams params = new RequestParams();
        params.put("personid", "" + userid);
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_GET_USERINFO, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        BesideHelpUserInfoResponse resp = new BesideJsonHandler<BesideHelpUserInfoResponse>(
                                mContext, BesideHelpUserInfoResponse.class).parseToBean(content);
                        if (resp != null) {
                            final List<HelpPersonInfo> datas = resp.data;
                            HelpPersonInfo memberInfo = datas.get(0);
                            mPersonInfo.put("" + userid, memberInfo);
                            cachePersonInfoToDB(memberInfo);
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onFinish(datas);
                                }
                            });

                        }

                    }

                    @Override
                    public void onFailure(final int statuscode) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed("" + statuscode);
                            }
                        });
                    }
                });
    }

    /**
     * Delete by personid, then insert, keeping one stored row per person.
     */
    public void cachePersonInfoToDB(HelpPersonInfo info) {

        try {
            Dao<HelpPersonInfo , Integer> dao = mDBHelper.getDao(HelpPersonInfo.class);
            DeleteBuilder<HelpPersonInfo , Integer> builder = dao.deleteBuilder();
            builder.where().eq("personid", info.personid);
            builder.delete();
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存自己的数据信息
     * 
     * @param info
     */
    public void cachePersonInfoToMap(HelpPersonInfo info) {
        // Stores under the signed-in user's id, the same key loadUserInfoFromCache uses for that
        // user.
        mPersonInfo.put("" + Account.getUserId(), info);
        cachePersonInfoToDB(info);
    }

    /**
     * Queries by personid inside executeDBOperation. Unlike most callbacks here, onFinish is
     * called directly from that runnable, not posted through mHandler. A SQLException gives no
     * callback.
     */
    public void loadPersonInfoFromDB(final LoadDataListener<HelpPersonInfo> infoListener, final long userid) {
        executeDBOperation(new Runnable() {
            
            @Override
            public void run() {
                try {
                    List<HelpPersonInfo> result = new ArrayList<HelpPersonInfo>();
                    Dao<HelpPersonInfo, Integer> dao = mDBHelper.getDao(HelpPersonInfo.class);
                    result = dao.queryBuilder().where().eq("personid", userid).query();
                    infoListener.onFinish(result);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 保存提醒到数据库
     * 
     * @param list
     */
    public void saveNoticeToDB(final List<HelpMsgData> list) {
        // Replaces this user's stored notices: all of the user's rows are deleted, then each
        // notice is stamped with login_user_id and inserted. A null or empty list leaves the
        // stored notices as they are.
        if(list!=null && !list.isEmpty()){
            try {
                Dao<HelpMsgData, Integer> dao = mDBHelper.getDao(HelpMsgData.class);
                DeleteBuilder<HelpMsgData, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("login_user_id", Account.getUserId());
                deleteBuilder.delete();
                    for (HelpMsgData info : list) {
                        info.login_user_id = Account.getUserId();
                        dao.create(info);
                    }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存的基本数据
     * 
     * @return
     */
    public HelpPersonInfo loadUserInfoFromCache(long personid) {

         return mPersonInfo.get("" + personid);
    }

    /**
     * 从本地数据库获取提醒
     * 
     * @param login_user_id
     * @return
     */
    public List<HelpMsgData> loadNoticeFromDB(final String login_user_id) {
        // Filters on the user id given as a string and returns an empty list when the query
        // throws.
        Dao<HelpMsgData, Integer> dao;

        List<HelpMsgData> result = new ArrayList<HelpMsgData>();
        try {
            dao = mDBHelper.getDao(HelpMsgData.class);
            result = dao.queryBuilder().where().eq("login_user_id", login_user_id)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取缓存的新提醒
     * 
     * @return
     */
    public List<HelpMsgData> loadNoticeFromCache(String login_user_id) {

        // Returns the shared notice list itself. The database is read only when the list is empty,
        // and the list stays empty if the database has nothing.
        if (!mListHelpNotice.isEmpty()) {
            return mListHelpNotice;
        } else {
            List<HelpMsgData> list = loadNoticeFromDB(login_user_id);
            if (list != null && !list.isEmpty()) {
                mListHelpNotice.clear();
                mListHelpNotice.addAll(list);
            }
        }
        return mListHelpNotice;
    }

    /**
     * 提交用户标签
     * @param roleId 标签id
     * @param callBackLis 回调
     */
    public void commiteTag(List<HelpTag> roleId, final CallBackListener callBackLis) {
        // Joins the role ids with commas, with no trailing comma: roles 3, 7, 9 give "3,7,9", and
        // an empty list gives "". The joined value is sent as roleid.
        RequestParams params = new RequestParams();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < roleId.size(); i++) {
            if (i != roleId.size()-1) {
                stringBuffer.append(roleId.get(i).roleid+",");
            }else{
                stringBuffer.append(roleId.get(i).roleid+"");
            }
        }
        params.put("roleid", String.valueOf(stringBuffer.toString()));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_SET_PERSONAL_TAG, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statuscode, String content) {
                        super.onSuccess(statuscode, content);
                        BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(
                                mContext, GenericResponse.class);
                        GenericResponse responseData = handler.parseToBean(content);
                        // Only a parsed status of 200 counts as success; an unparsable body or any
                        // other status posts onFaild.
                        if (responseData != null && responseData.status == 200) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 成功回调
                                    callBackLis.onSuccess();
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callBackLis.onFaild();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statuscode) {
                        super.onFailure(statuscode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                callBackLis.onFaild();
                            }
                        });
                    }
                });
    }

    /**
     * 提交用户关注标签
     * @param roleId 标签id
     * @param callBackLis 回调
     */
    public void commitMyInterestRole(List<HelpTag> roleId, final CallBackListener callBackLis) {
        // Same comma joining as commiteTag, but the value is sent as roleids to the interest-tag
        // endpoint.
        RequestParams params = new RequestParams();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < roleId.size(); i++) {
            if (i == roleId.size()-1) {
                stringBuffer.append(""+roleId.get(i).roleid);
            }else{
                stringBuffer.append(roleId.get(i).roleid+",");
            }
        }
        
        params.put("roleids", stringBuffer.toString());
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_SET_MYINTEREST_TAG, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(
                                mContext, GenericResponse.class);
                        GenericResponse responseData = handler.parseToBean(content);
                        if (responseData != null && responseData.status == 200) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // 成功回调
                                    callBackLis.onSuccess();
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callBackLis.onFaild();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statuscode) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                callBackLis.onFaild();
                            }
                        });
                    }
                });
    }

    /**
     * 获取所有标签
     * @param itemDataListener 回调
     */
    public void loadAllTagFromServer(final LoadDataListener<HelpTag> itemDataListener) {
        // Loads every tag. Unlike most methods here, both callbacks run directly in the HTTP
        // handler, not through mHandler. The array from the response is wrapped with
        // Arrays.asList, so the list passed on has a fixed size.
        RequestParams params = new RequestParams();

        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_GET_ALL_TAG, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statuscode, String content) {
                        super.onSuccess(statuscode, content);
                        BesideJsonHandler<HelpPersonalTagResponse> handler
                                = new BesideJsonHandler<HelpPersonalTagResponse>(mContext,
                                        HelpPersonalTagResponse.class);
                        HelpPersonalTagResponse response = handler.parseToBean(content);
                        List<HelpTag> tag = Arrays.asList(response.data);
                        itemDataListener.onFinish(tag);
                    }

                    @Override
                    public void onFailure(int statuscode) {
                        super.onFailure(statuscode);
                        // Failures pass an empty string rather than the status code.
                        itemDataListener.onFailed("");
                    }
                });
    }
    
    /**
     * 发送踩和顶的请求
     * 
     * @param listener
     * @param reply
     */
    public void sendTopCaiRequest(final LoadDataListener<HelpItemData> listener,
            final BesideHelpReplyItem reply, final String type, final HelpItemData data) {
        // Votes on a reply. The type string "1" counts as a top vote (topOrStep 1, agreecount +
        // 1); any other value counts as a step vote (topOrStep -1, disagreecount + 1). The counts
        // change on the reply object as soon as onSuccess runs, without checking the body.
        RequestParams params = new RequestParams();
        params.put("hid", String.valueOf(reply.hid));
        params.put("replyid", String.valueOf(reply.replyid));
        params.put("type", type);
        params.put("userid", String.valueOf(reply.userid));
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_TOP_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        LogSystem
                                .i(TAG, "--->>sendTopCaiRequest onSuccess statusCode=" + statusCode);
                        LogSystem.i(TAG, "--->>sendTopCaiRequest onSuccess content=" + content);
                        if ("1".equals(type)) {
                            reply.topOrStep = 1;
                            reply.agreecount++;
                        } else {
                            reply.topOrStep = -1;
                            reply.disagreecount++;
                        }
                        boolean addSuccess = false;
                        if (null != data && data.helpItemDatas.get(0).reply != null
                                && data.helpItemDatas.get(0).reply.size() > 0) {
                            // Every reply with the same replyid is replaced, with no break. If
                            // none matches or the list is empty, the reply is appended instead, so
                            // the question then carries the vote.
                            for (int i = 0; i < data.helpItemDatas.get(0).reply.size(); i++) {
                                if (reply.replyid == data.helpItemDatas.get(0).reply.get(i).replyid) {
                                    data.helpItemDatas.get(0).reply.set(i, reply);
                                    addSuccess = true;
                                }

                            }

                        }
                        if (!addSuccess) {
                            data.helpItemDatas.get(0).reply.add(reply);
                        }
                        updateNewHelpDataFromServer(data);
                        List<HelpItemData> datas = new ArrayList<HelpItemData>();
                        datas.add(0, data);

                        LogSystem.i(TAG, "--->>sendAcceptRequest onSuccess data=" + datas.get(0));
                        final List<HelpItemData> finalDatas = datas;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFinish(finalDatas);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int statusCode) {
                        LogSystem.e(TAG, "--->>sendAcceptRequest onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed(String.valueOf(statusCode));
                            }
                        });

                    }
                });
    }

    /**
     * 从服务器获取Banner数据
     * 
     * @param bannerListener banner监听器
     */
    public void loadBannerFromServer(final LoadDataListener<BannerInfo> bannerListener) {
        // Loads banners. The set is replaced and saved only when the first banner's id differs
        // from the one held: the in-memory first banner, or, if memory is empty, the first banner
        // loadBannerFromCache reads from the database. onFinish is posted with the server list
        // either way. Failures are ignored, with no callback.
        RequestParams params = new RequestParams();

        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_BANNER_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        BannerInfoResponse response
                                = new BesideJsonHandler<BannerInfoResponse>(mContext,
                                        BannerInfoResponse.class).parseToBean(content);
                        if (response != null) {
                            final List<BannerInfo> bannerInfos = response.data;
                            if (bannerInfos != null && bannerInfos.size() > 0) {
                                BannerInfo firstBanner = bannerInfos.get(0);
                                // Only the first banner is stamped with the signed-in user before
                                // saving.
                                firstBanner.login_user_id = Account.getUserId();
                                if (mBannerInfos.size() > 0) {
                                    if (firstBanner.id != mBannerInfos.get(0).id) {
                                        mBannerInfos.clear();
                                        mBannerInfos.addAll(bannerInfos);
                                        saveBannerToDB(bannerInfos);
                                    }
                                } else {
                                    BannerInfo banner = loadBannerFromCache();
                                    if (banner == null || banner.id != firstBanner.id) {
                                        mBannerInfos.clear();
                                        mBannerInfos.addAll(bannerInfos);
                                        saveBannerToDB(bannerInfos);
                                    }
                                }
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    bannerListener.onFinish(bannerInfos);
                                }
                            });

                        }

                    }

                    @Override
                    public void onFailure(int statuscode) {

                    }
                });
    }

    /**
     * 通过内容获取图片
     * @param content
     * @param listener
     */
    public void loadPicFromServer(String content, final LoadDataListener<HelpPic> listener) {
        // Sends the given content text and posts the parsed picture data to onFinish. An
        // unparsable body gives no callback; a failure posts onFailed with the code.
        RequestParams params = new RequestParams();
        params.put("content", content);
        mHttpClient.executeRequest(HttpUrl.BESIDE_HELP_GET_PIC, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        final BesideHelpPicInfoResponse responseData = new BesideJsonHandler<BesideHelpPicInfoResponse>(
                                mContext, BesideHelpPicInfoResponse.class).parseToBean(content);
                        LogSystem.d(TAG, "loadPicFromServer---content---------" + content);
                        if(responseData!=null){
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    listener.onFinish(responseData.data);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final int statuscode) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onFailed("" + statuscode);
                            }

                        });
                    }
                });
    }

    /**
     * 保存banner数据到数据库
     * 
     * @param bannerInfos 
     */
    public void saveBannerToDB(List<BannerInfo> bannerInfos) {
        // Replaces this user's stored banners: their rows are deleted and every given banner is
        // inserted as it is.
        try {
            Dao<BannerInfo, Integer> dao = mDBHelper.getDao(BannerInfo.class);
            DeleteBuilder<BannerInfo, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("login_user_id", Account.getUserId());

            deleteBuilder.delete();
            for (BannerInfo info : bannerInfos) {
                dao.create(info);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取完成更新数据
     * 
     * @param bannerInfo
     */
    public void updateBannerInfo(BannerInfo bannerInfo) {
        // Marks a banner read by id, in memory and in this user's stored rows.
        for (BannerInfo info : mBannerInfos) {
            if (info.id == bannerInfo.id) {
                info.isRead = 1;
            }
        }

        try {
            Dao<BannerInfo, Integer> dao = mDBHelper.getDao(BannerInfo.class);
            List<BannerInfo> result = dao.queryBuilder().where()
                    .eq("login_user_id", Account.getUserId()).and()
                    .eq("id", bannerInfo.id).query();
            for (BannerInfo info : result) {
                info.isRead = 1;
                dao.update(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取banner数据从缓存
     * 
     * @return
     */
    public BannerInfo loadBannerFromCache() {
        // Returns the first in-memory banner. When memory is empty, it reloads this user's banners
        // from the database into mBannerInfos and returns the first, or null if none are stored or
        // the query fails.
        if (mBannerInfos.size() > 0) {
            return mBannerInfos.get(0);
        } else { // 内存为空被清掉，从数据库获取
            try {
                Dao<BannerInfo, Integer> dao = mDBHelper.getDao(BannerInfo.class);
                List<BannerInfo> result = dao.queryBuilder().where()
                        .eq("login_user_id", Account.getUserId()).query();
                if (result.size() > 0) {
                    mBannerInfos.clear();
                    mBannerInfos.addAll(result);
                    return result.get(0);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 更新个人数据
     * 
     * @param info
     */
    public void updatePersonInfo(HelpPersonInfo info , long userId) {
        // Same as cachePersonInfoToMap but for any user id.
        mPersonInfo.put("" + userId, info);
        cachePersonInfoToDB(info);
    }
    
    /**
     * Creates a fresh cache, queue and lock for helptype. Calling it again for the same type
     * replaces them, dropping anything queued. selectSubjectDataCache must run afterwards for the
     * select methods to use them.
     */
    public void addHelpSubjectDataCache(int helptype){
        mSelectHelpCacheMap.put(helptype, new LinkedList<HelpItemData>());
        mSelectHelpDatasMap.put(helptype, new LinkedList<HelpItemData>());
        mSelectHelpLockMap.put(helptype, new ReentrantReadWriteLock());
    }
    
    /**
     * Repoints mSelectHelpCache, mSelectHelpDatas and mSelectHelpLock to the lists and lock of
     * helpType. A type never added leaves the current selection as it is.
     */
    public void selectSubjectDataCache(int helpType){
        if (mSelectHelpCacheMap.containsKey(helpType)) {
            mSelectHelpCache = mSelectHelpCacheMap.get(helpType);
        }
        if (mSelectHelpDatasMap.containsKey(helpType)) {
            mSelectHelpDatas = mSelectHelpDatasMap.get(helpType);
        }
        if (mSelectHelpLockMap.containsKey(helpType)) {
            mSelectHelpLock = mSelectHelpLockMap.get(helpType);
        }
    }
    
    /**
     * True once addHelpSubjectDataCache has run for this helptype.
     */
    public boolean hasSubjectDataCacheForType(int helpType){
        return mSelectHelpCacheMap.containsKey(helpType);
    }

    /**
     * 待加载列表的 帮问获取
     */
    public interface ItemDataListener {
        /**
         * Callback for getAllListHelpItemData and getSelectHelpItemData. success may receive null
         * when the fetched page and the queue are both empty.
         */
        void success(HelpItemData data);

        void failed(String errorCode);
    }

    /**
     * Result of the tag commits: onSuccess for a parsed status of 200, onFaild otherwise.
     */
    public interface CallBackListener {
        void onSuccess();

        void onFaild();
    }
    
    /**
     * Publish callbacks. success gets the new item and "200", or null and the failure code.
     * fileSuccess gets each uploaded attachment with "200", null with "500" on cancel, or null
     * with null when an upload fails.
     */
    public interface createSuccessListener {
        void success(HelpItemData data, String status);
        void fileSuccess(Attachment attachment, String status);
    }
    
    /**
     * Report result: onSuccess with status 200, or onFailure with the transport status.
     */
    public interface ReportListener {
        void onSuccess(int status);
        void onFailure(int status);
    }

}
