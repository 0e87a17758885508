/*
 * Keeps a process-wide cache of user profiles, privacy and vest switches, work and education lists
 * and tag data, filled from server requests and partly mirrored into a database through ORMLite
 * update, delete and create builders. Each server method builds RequestParams, sends them through
 * mHttpClient with an anonymous or inner AsyncHttpResponseHandler, parses the body with a JSON
 * handler, updates the in-memory maps or lists and then posts the listener callback through
 * mHandler. Profile state lives in mPersonInfoData keyed by user id; album, attention, black and
 * shield changes modify that cached PersonInfo in place and then persist it with update. The
 * singleton needs init before use, because init sets up the context and registers a receiver for
 * attention, black and shield broadcasts; destory later clears the switch, vest, profile and tag
 * caches and unregisters that receiver.
 */
package com.obvalin.beside.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.handler.PersonInfoHandler;
import com.obvalin.beside.json.handler.PrivacySwitchHandler;
import com.obvalin.beside.json.response.AttachmentResponse;
import com.obvalin.beside.json.response.BesideEducationInfoResponse;
import com.obvalin.beside.json.response.BesideWorkInfoResponse;
import com.obvalin.beside.json.response.FeedResponse;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.json.response.PersonInfoAllResponse;
import com.obvalin.beside.json.response.PersonInfoAllSubData;
import com.obvalin.beside.json.response.PersonInfoResponse;
import com.obvalin.beside.json.response.VestResponse;
import com.obvalin.beside.manager.BroadcastManager.MoreOperation;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BesideEduItemData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.model.TagInfoResponse;
import com.obvalin.beside.model.TagSimpleInfo;
import com.obvalin.beside.model.Vest;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class PersonalInfoManager extends BaseManager
{
    /**
     * Besides logging, TAG is passed to ManagerActions.moreOperationChange as the sender marker,
     * and BSAReceiver compares it with the "from" extra to skip broadcasts this class sent itself.
     */
    private String TAG = PersonalInfoManager.class.getSimpleName();

    /**
     * Profile cache keyed by user id; filled by AsyncGetPersonalInfoHttpHander, replaced by update
     * and updatePraiseCountAndState, and read by deletePhoto and the album upload handler, which
     * expect the current account's entry to be present.
     */
    private Map<Long, PersonInfo> mPersonInfoData = new HashMap<Long, PersonInfo>();

    /**
     * Tag data per user, stored by loadAllPersonInfoFromServer as the first element of the
     * response; praiseTagInfo edits the stored lists in place rather than replacing the entry.
     */
    private Map<Long, PersonInfoAllSubData> tagInfoData = new HashMap<Long, PersonInfoAllSubData>();

    /**
     * Work and education lists are stored only when the server returns status 200 with at least
     * one item, so a lookup for a user without such a response yields null. The stored lists come
     * from Arrays.asList and have a fixed size.
     */
    private Map<Long, List<BesideWorkItemData>> workInfoCache = new HashMap<Long, List<BesideWorkItemData>>();
    private Map<Long, List<BesideEduItemData>> eduInfoCache = new HashMap<Long, List<BesideEduItemData>>();

    /**
     * Used as a stack: cacheVestInfo inserts at index 0 and loadVestInfoFromCache reads only index
     * 0, so the newest vest wins and older entries remain until destory clears the list.
     */
    private List<Vest> mVestInfoData = new ArrayList<Vest>();
    /**
     * The three switch lists follow the same newest-at-index-0 pattern; their getters return null
     * while a list is empty, which lets callers tell "never loaded" apart from false.
     */
    private List<Boolean> mVestSwitch = new ArrayList<Boolean>();
    private List<Boolean> mContactsSwitch = new ArrayList<Boolean>();
    private List<Boolean> mFootSwitch = new ArrayList<Boolean>();

    /**
     * Registered in init and unregistered in destory; it keeps cached and stored relationship
     * flags in step with attention, black and shield broadcasts sent from elsewhere.
     */
    private BSAReceiver mBSAReceiver;

    /**
     * super.init must run first because it provides mContext, which the receiver registration
     * below uses. The three action strings are the same ones BSAReceiver maps to ATTENTION, BLACK
     * and SHIELD.
     */
    @Override
    public void init(Context context, BesideEngine engine)
    {
        super.init(context, engine);

        mBSAReceiver = new BSAReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_attention");
        filter.addAction("action_black");
        filter.addAction("action_shield");
        AppReceivers.register(mContext, mBSAReceiver, filter);
    }

    /**
     * Lazily created by getPersonalInfoManager; the constructor does nothing, so the instance is
     * unusable for network or database work until init has been called.
     */
    private static PersonalInfoManager INSTANCE = null;

    private PersonalInfoManager()
    {

    }

    /**
     * The lock on the class object makes creation happen once even with concurrent first calls;
     * every later call returns the same instance without calling init.
     */
    static final PersonalInfoManager getPersonalInfoManager()
    {
        synchronized (PersonalInfoManager.class)
        {
            if (INSTANCE == null)
            {
                INSTANCE = new PersonalInfoManager();
            }
            return INSTANCE;
        }
    }

    /**
     * 更新基本信息
     * @param userid 用户id
     * @param info 信息
     */
    public void update(final long userid, final PersonInfo info)
    {
        // The cache entry is replaced immediately while the database write is handed to
        // executeDBOperation, so readers of mPersonInfoData see the new object before its row
        // changes. The runnable captures this same info object, so json2albumurl runs on the
        // cached instance.
        mPersonInfoData.put(userid, info);
        executeDBOperation(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    info.json2albumurl();
                    // Only the listed columns are changed; columns such as ispraisedtoday or the
                    // contact JSON keep their stored values. If no row matches the userid, nothing
                    // is written and no row is created. A SQLException is printed and otherwise
                    // ignored.
                    UpdateBuilder<PersonInfo, Integer> builder = mDBHelper.<Dao<PersonInfo, Integer>, PersonInfo>getDao(PersonInfo.class)
                            .updateBuilder();
                    builder.updateColumnValue("nickname", info.nickname);
                    builder.updateColumnValue("age", info.age);
                    builder.updateColumnValue("distance", info.distance);
                    builder.updateColumnValue("mood", info.mood);
                    builder.updateColumnValue("portraituri", info.portraituri);
                    builder.updateColumnValue("sex", info.sex);
                    builder.updateColumnValue("uri", info.uri);
                    builder.updateColumnValue("constellation", info.constellation);
                    builder.updateColumnValue("userregion", info.userregion);
                    builder.updateColumnValue("originalUri", info.originalUri);
                    builder.updateColumnValue("thumbUri", info.thumbUri);
                    builder.updateColumnValue("isFriend", info.isFriend);
                    builder.updateColumnValue("isattention", info.isattention);
                    builder.updateColumnValue("isshield", info.isshield);
                    builder.updateColumnValue("isblack", info.isblack);
                    builder.updateColumnValue("visitorcountall", info.visitorcountall);
                    builder.updateColumnValue("praisercountall", info.praisercountall);
                    builder.updateColumnValue("praisercounttoday", info.praisercounttoday);
                    builder.updateColumnValue("albumurlJson", info.albumurlJson);
                    builder.where().eq("userid", userid);
                    builder.update();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从缓存里面读取需要的数据
     * @param uid
     */
    public List<BesideWorkItemData> loadWorkInfoFromCache(Long uid)
    {
        // Returns null unless loadWorkInfoFromServer has stored a non-empty list for this uid; the
        // boxed Long key matches entries stored from a primitive long because Long.equals compares
        // values.
        return workInfoCache.get(uid);
    }

    public List<BesideEduItemData> loadEduInfoFromCache(Long uid)
    {
        // Same lookup as the work cache, filled by loadEduInfoFromServer under the same non-empty
        // rule.
        return eduInfoCache.get(uid);
    }

    private void cacheContactsSwitch(boolean value)
    {
        // Pushes the newest value to the front; getContactsSwitch reads only index 0, and the list
        // grows by one on every call until destory.
        mContactsSwitch.add(0, value);
    }

    public Boolean getContactsSwitch()
    {
        // Holds the last value cached by either loadContactsFromServer or privacySwitch with type
        // "1", or null before either has succeeded.
        return mContactsSwitch.size() != 0 ? mContactsSwitch.get(0) : null;
    }

    private void cacheFootSwitch(boolean value)
    {
        // Same front-insertion pattern as cacheContactsSwitch, fed by loadFootFromServer and by
        // privacySwitch with type "2".
        mFootSwitch.add(0, value);
    }

    public Boolean getFootSwitch()
    {
        return mFootSwitch.size() != 0 ? mFootSwitch.get(0) : null;
    }

    /**
     * The int passed to these callbacks depends on the caller: a switch value, an HTTP status, a
     * response status, or -500 for local parse or file failures.
     */
    public interface CallBackListener
    {
        public void onFinish(int statusCode);

        public void onFailure(int statusCode);
    }

    /**
     * 查询陌生人开关数据（足迹）
     * 
     * @param listener
     */
    public void loadFootFromServer(final CallBackListener listener)
    {
        // Type "2" is the footprint setting, matching privacySwitch, which caches type "2" into
        // the foot switch; loadContactsFromServer calls the same endpoint with type "1".
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(2));

        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_PRIVACY_SWITCH,
                params,
                new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.d(TAG, "footprint onSuccess content = " + content);
                        // Only a 200 status with a non-empty body is handled; any other success
                        // delivery returns without caching a value or calling the listener.
                        if (statusCode == 200 && !TextUtils.isEmpty(content))
                        {
                            PrivacySwitchHandler switchHandler = new PrivacySwitchHandler(
                                    mContext);
                            final int privacySwitch;
                            try
                            {
                                // A null bean, a null data array or an empty data array each raise
                                // a RuntimeException here, which is turned into onFailure(-500) so
                                // the listener still receives a failure; only the first data
                                // element is read.
                                privacySwitch = switchHandler.parseToBean(content).data[0].privacyswitch;
                            }
                            catch (RuntimeException e)
                            {
                                onFailure(-500);
                                return;
                            }

                            // Only the value 1 counts as on; any other value caches false. The
                            // listener receives the raw value in both branches, for example 0
                            // caches false and then calls onFinish(0).
                            if (privacySwitch == 1)
                            {
                                cacheFootSwitch(true);
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onFinish(privacySwitch);
                                    }
                                });
                            }
                            else
                            {
                                cacheFootSwitch(false);
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onFinish(privacySwitch);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        // Posted through mHandler like the success path, so both outcomes reach
                        // the listener the same way.
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFailure(statusCode);
                            }
                        });
                    }
                });
    }

    /**
     * 拉去vest增加条目信息
     * @param loadDataListener
     */
    public void loadVestInfoFromServer(String uid, final LoadDataListener<Vest> loadDataListener)
    {
        // The ckey comes from BesideInitUtil; AsyncGetVestInfoHttpHander pushes the first returned
        // vest onto mVestInfoData before notifying the listener.
        RequestParams params = new RequestParams("uid", uid, "ckey", BesideInitUtil.getCKEY());
        mHttpClient.executeRequest(Config.getVest(),
                params,
                new AsyncGetVestInfoHttpHander(loadDataListener));
    }

    /**
     * 查询关系人开关数据
     * @param listener
     */
    public void loadContactsFromServer(final CallBackListener listener)
    {
        RequestParams params = new RequestParams();
        // Type "1" is the contacts setting; privacySwitch caches type "1" into the contacts
        // switch, so both methods keep the same cache.
        params.put("type", String.valueOf(1));

        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_PRIVACY_SWITCH,
                params,
                new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.d(TAG, "relation onSuccess content = " + content);
                        if (statusCode == 200 && !TextUtils.isEmpty(content))
                        {
                            PrivacySwitchHandler switchHandler = new PrivacySwitchHandler(
                                    mContext);
                            final int privacySwitch;
                            try
                            {
                                // As in loadFootFromServer, an unparsable body or empty data array
                                // ends in onFailure(-500); only the first element's privacyswitch
                                // is read.
                                privacySwitch = switchHandler.parseToBean(content).data[0].privacyswitch;
                            }
                            catch (RuntimeException e)
                            {
                                onFailure(-500);
                                return;
                            }

                            // Value 1 caches true and anything else caches false, while the
                            // listener always gets the raw value.
                            if (privacySwitch == 1)
                            {
                                cacheContactsSwitch(true);
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onFinish(privacySwitch);
                                    }
                                });
                            }
                            else
                            {
                                cacheContactsSwitch(false);
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onFinish(privacySwitch);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFailure(statusCode);
                            }
                        });
                    }
                });
    }

    /**
     * 设置隐私开关（关系人/足迹）
     * 
     * @param listener
     */
    public void privacySwitch(final String startType, final String state,
            final CallBackListener listener)
    {
        RequestParams params = new RequestParams();
        // startType selects which setting changes ("1" contacts, "2" footprint) and state is the
        // requested value; state must be a decimal integer string because the success callback
        // parses it with Integer.valueOf.
        params.put("type", startType);
        params.put("switch", state);

        mHttpClient.executeRequest(HttpUrl.BESIDE_SET_PRIVACY_SWITCH,
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.d(TAG, "onSuccess content=" + content);

                        // The cache is set from the requested state rather than from the response
                        // body, which is only logged. A startType other than "1" or "2" skips
                        // caching but still calls onFinish.
                        if ("1".equals(startType))
                        {
                            if ("1".equals(state))
                            {
                                cacheContactsSwitch(true);

                            }
                            else
                            {
                                cacheContactsSwitch(false);

                            }
                        }
                        else if ("2".equals(startType))
                        {
                            if ("1".equals(state))
                            {
                                cacheFootSwitch(true);

                            }
                            else
                            {
                                cacheFootSwitch(false);

                            }
                        }

                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reports the requested state as an int, for example state "0"
                                // leads to onFinish(0).
                                listener.onFinish(Integer.valueOf(state));
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        LogSystem.d(TAG, "onFailure statusCode=" + statusCode);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFailure(statusCode);
                            }
                        });
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }
                });
    }

    /**
     * 缓存vest开关信息
     * @param vestSwitchModel
     */
    private void cacheVestSwitch(Boolean vestSwitchModel)
    {
        // Front insertion as with the other switches; getVestSwitch reads only index 0.
        mVestSwitch.add(0, vestSwitchModel);
    }

    /**
     * 获取vest开关信息
     * @return mVestSwitch
     */
    public Boolean getVestSwitch()
    {
        return mVestSwitch.size() != 0 ? mVestSwitch.get(0) : null;
    }

    /**
     * 关闭/开启 vest
     * @param switcher
     */
    public void vestSwitch(final int switcher, final CallBackListener listener)
    {
        // A switcher of 1 is cached as on after success; every other value is cached as off.
        RequestParams params = new RequestParams("switch", switcher);
        mHttpClient.executeRequest(Config.getSetVestSwitch(),
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        // A non-200 status goes through this handler's own onFailure, which posts
                        // listener.onFailure with that HTTP status.
                        if (statusCode != 200)
                        {// failed
                            onFailure(statusCode);
                            LogSystem.i("setting_stranger", "-->> onCheckedChanged failed");
                            return;
                        }
                        BesideJsonHandler<VestResponse> handler = new BesideJsonHandler<VestResponse>(
                                mContext, VestResponse.class);
                        // A null parse result counts as failure and reports the HTTP status, not a
                        // response status.
                        final VestResponse response = handler.parseToBean(content);
                        if (response == null)
                        {
                            onFailure(statusCode);
                            LogSystem.i("setting_stranger", "-->> onCheckedChanged failed");
                            return;
                        }
                        else if (response.status == 200)
                        {
                            // Reached only when both the HTTP status and the parsed response
                            // status are 200; the listener then receives response.status, which is
                            // 200.
                            boolean vestSwitch = true;
                            if (switcher != 1)
                            {
                                vestSwitch = false;
                            }
                            LogSystem.i("setting_stranger", "-->> onCheckedChanged succese"
                                    + vestSwitch);
                            cacheVestSwitch(vestSwitch);
                            mHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    listener.onFinish(response.status);
                                }
                            });
                        }
                        else
                        {
                            // A body status other than 200 still reports the HTTP status; for
                            // example HTTP 200 with body status 401 calls listener.onFailure(200).
                            onFailure(statusCode);
                            LogSystem.i("setting_stranger", "-->> onCheckedChanged failed");
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFailure(statusCode);
                            }
                        });
                    }
                });
    }

    /**
     * 上传vest信息
     * @param vestInfo
     */
    public void uploadVestInfo(final Vest vestInfo, final CallBackListener listener)
    {
        // vestInfo must be non-null, since toString is called on it before any other check.
        LogSystem.i("setting_stranger", "-->>vestinfo===" + vestInfo.toString());
        // The constructor takes alternating keys and values, so the five fields become the
        // vestname, vestgender, birthday, provinceid and cityid parameters.
        RequestParams params = new RequestParams("vestname",
                vestInfo.name,
                "vestgender",
                vestInfo.gender,
                "birthday",
                vestInfo.birthday,
                "provinceid",
                vestInfo.provinceid,
                "cityid",
                vestInfo.cityid);
        // The image is attached only when portraiturl is set; a file that cannot be opened posts
        // onFailure(-500) and returns before any request is sent.
        if (vestInfo.portraiturl != null)
        {
            try
            {
                params.put("image", new File(vestInfo.portraiturl));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onFailure(-500);
                    }
                });
                return;
            }
        }

        mHttpClient.executeRequest(Config.getCreateVest(),
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        // This onSuccess does not call super; a non-200 status reports that status
                        // to the listener directly.
                        if (statusCode != 200)
                        {
                            LogSystem.i("setting_stranger",
                                    "-->> updateInfo setting_stranger Vest failed");
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onFailure(statusCode);
                                }
                            });
                            return;
                        }
                        BesideJsonHandler<VestResponse> handler = new BesideJsonHandler<VestResponse>(
                                mContext, VestResponse.class);
                        VestResponse response = handler.parseToBean(content);
                        // On success the vest object passed in, not the server data, is pushed
                        // onto mVestInfoData, so loadVestInfoFromCache returns exactly what was
                        // uploaded.
                        if (response != null && response.status == 200)
                        {
                            cacheVestInfo(vestInfo);
                            mHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    listener.onFinish(statusCode);
                                }
                            });
                        }
                        else
                        {
                            LogSystem.i("setting_stranger",
                                    "-->> updateInfo setting_stranger Vest failed");
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onFailure(statusCode);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFailure(statusCode);
                            }
                        });

                    }
                });
    }

    /**
     * 缓存马甲内容
     * @param vestInfo
     */
    private void cacheVestInfo(Vest vestInfo)
    {
        mVestInfoData.add(0, vestInfo);
    }

    /**
     * 从缓存里面读取需要的数据
     */
    public Vest loadVestInfoFromCache()
    {
        // Returns the newest vest, or null before any upload or server load has succeeded.
        return (mVestInfoData.size() != 0) ? mVestInfoData.get(0) : null;
    }

    /**
     * 服务器获取马甲开关
     */
    public void loadVestSwitchFromServer(final CallBackListener listener)
    {
        // The request carries no parameters; the server response alone decides the switch value.
        mHttpClient.executeRequest(Config.getVestSwitch(), null, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(final int statusCode, Header[] headers, String content)
            {
                super.onSuccess(statusCode, headers, content);
                if (statusCode == 200)
                {
                    BesideJsonHandler<VestResponse> handler = new BesideJsonHandler<VestResponse>(
                            mContext, VestResponse.class);
                    final VestResponse response = handler.parseToBean(content);
                    if (response != null && response.status == 200)
                    {

                        Vest[] datas = response.data;
                        // A missing or empty data array, or a null first element, counts as
                        // failure and reports the HTTP status.
                        if (datas == null || datas.length <= 0 || datas[0] == null)
                        {
                            onFailure(statusCode);
                        }
                        else
                        {

                            // The listener tells on from off by the code it receives: on gives
                            // response.status (200), off gives response.status + 1 (201).
                            if (datas[0].vestswitch == 1)
                            {
                                cacheVestSwitch(true);
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onFinish(response.status);
                                    }
                                });
                            }
                            else
                            {
                                cacheVestSwitch(false);
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onFinish(response.status + 1);
                                    }
                                });
                            }
                        }
                    }
                    else
                    {
                        onFailure(statusCode);
                    }
                }
                else
                {
                    onFailure(statusCode);
                }
            }

            @Override
            public void onFailure(final int statusCode)
            {
                super.onFailure(statusCode);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onFailure(statusCode);
                    }
                });
            }
        });
    }

    /**
     * 点赞
     */
    public void praise(long uid, final CallBackListener listener)
    {
        // The uid is the profile being praised; onSuccess does not call super and does not check
        // the HTTP status.
        RequestParams param = new RequestParams("uid", uid);
        mHttpClient.executeRequest(HttpUrl.PERSONAL_PRAISE, param, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(final int statusCode, Header[] headers, String content)
            {
                BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(
                        mContext, GenericResponse.class);
                final GenericResponse response = handler.parseToBean(content);
                // An unparsable body ends here without any listener callback; otherwise the
                // listener receives the body's status, whatever its value.
                if (response == null)
                {
                    return;
                }
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        listener.onFinish(response.status);
                    }
                });

            }

            @Override
            public void onFailure(final int statusCode)
            {
                super.onFailure(statusCode);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onFailure(statusCode);
                    }
                });
            }
        });
    }

    /**
     * 删除空间图片
     */
    public void deletePhoto(final String url, final CallBackListener listener)
    {
        // Any success delivery removes the URL from the current account's cached album and
        // persists it; the body is not inspected, and a cached PersonInfo for the current account
        // must exist.
        RequestParams param = new RequestParams();
        param.put("imageurl", url);
        mHttpClient.executeRequest(HttpUrl.BESIDE_DELETE_GRALLERY_IMAGE_URL,
                param,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);

                        long userId = Account.getUserId();
                        PersonInfo info = mPersonInfoData.get(userId);

                        // Each cached album URL is compared with the requested one by
                        // String.equals, and a match is removed from the list in place.
                        for (int i = 0; i < info.albumurl.size(); i++)
                        {
                            String temp = info.albumurl.get(i);
                            if (url.equals(temp))
                            {
                                info.albumurl.remove(i);
                            }
                        }

                        // The list is serialized before update so that the albumurlJson column
                        // written by update reflects the removal.
                        info.albumurl2Json();// 把List转换为json

                        mPersonInfoData.put(userId, info);
                        update(userId, info);// 数据库的处理

                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                listener.onFinish(statusCode);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        // The failure path calls the listener directly, without posting it through
                        // mHandler as the success path does.
                        listener.onFailure(statusCode);
                    }
                });
    }

    /**
     * 黑名单
     */
    public void black(long uid, PersonInfo info, final MoreOperationListener listener)
    {
        String url;
        // The cached flag decides the endpoint: isblack 0 sends PERSONAL_BLACK, any other value
        // sends PERSONAL_REMOVE_BLACK. MoreOperationHandler flips the flag only after a 200
        // response, for example 1 becomes (1+1)%2 = 0.
        if (info.isblack == 0)
        {
            url = HttpUrl.PERSONAL_BLACK;
        }
        else
        {
            url = HttpUrl.PERSONAL_REMOVE_BLACK;
        }
        RequestParams params = new RequestParams("uid", uid);
        MoreOperationHandler handler = new MoreOperationHandler(uid,
                info,
                MoreOperation.BLACK,
                listener);
        mHttpClient.executeRequest(url, params, handler);
    }

    /**
     * 关注
     */
    public void attention(long uid, PersonInfo info, final MoreOperationListener listener)
    {

        String url;
        // Chooses add or remove by the cached isattention flag; a successful response toggles it
        // and, when it becomes 1, clears isshield.
        if (info.isattention == 0)
        {
            url = HttpUrl.PERSONAL_ATTENTION;
        }
        else
        {
            url = HttpUrl.PERSONAL_REMOVE_ATTENTION;
        }

        RequestParams params = new RequestParams("uid", uid);
        MoreOperationHandler handler = new MoreOperationHandler(uid,
                info,
                MoreOperation.ATTENTION,
                listener);
        mHttpClient.executeRequest(url, params, handler);
    }

    /**
     * 免打扰
     */
    public void shield(long uid, PersonInfo info, final MoreOperationListener listener)
    {

        String url;
        // Chooses add or remove by the cached isshield flag; a successful response toggles it and,
        // when it becomes 1, clears isattention.
        if (info.isshield == 0)
        {
            url = HttpUrl.PERSONAL_SHIELD;
        }
        else
        {
            url = HttpUrl.PERSONAL_REMOVESHIELD;
        }

        RequestParams params = new RequestParams("uid", uid);
        MoreOperationHandler handler = new MoreOperationHandler(uid,
                info,
                MoreOperation.SHIELD,
                listener);
        mHttpClient.executeRequest(url, params, handler);
    }

    /**
     * 发送广播
     * @param uid
     * @param status
     * @param morepe void
     */
    private void notifyMoreOperation(long uid, int status, MoreOperation morepe)
    {
        // TAG is passed as the sender so this class's own BSAReceiver ignores the broadcast it
        // triggers.
        ManagerActions.moreOperationChange(mContext, uid, morepe.getActions(), status, TAG);
    }

    public void updatePraiseCountAndState(PersonInfo item)
    {
        // Unlike update, this writes synchronously in the calling thread and changes only the
        // praise count and today's praise flag for matching userid rows.
        mPersonInfoData.put(item.userid, item);
        try
        {
            UpdateBuilder<PersonInfo, Integer> builder = mDBHelper.<Dao<PersonInfo, Integer>, PersonInfo>getDao(PersonInfo.class)
                    .updateBuilder();
            builder.updateColumnValue("praisercountall", item.praisercountall);
            builder.updateColumnValue("ispraisedtoday", item.ispraisedtoday);
            builder.where().eq("userid", item.userid);
            builder.update();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 当接受到广播的时候，去内存中找出对应的信息状态，并返回
     * @param uid 
     * @param morepe 
     */
    private void updateMoreOperation(long uid, int status, MoreOperation morepe)
    {
        // Broadcasts about users with no cached profile are ignored; the userid check also guards
        // against an entry stored under a different key.
        PersonInfo info = mPersonInfoData.get(uid);
        if (info == null || info.userid != uid)
            return;
        updateState(info, status, morepe);
    }

    private void updateState(PersonInfo info, int status, MoreOperation morepe)
    {
        // Attention and shield exclude each other: setting either to 1 clears the other, while
        // setting it to 0 leaves the other alone. The black flag changes independently.
        switch (morepe)
        {
            case BLACK:
                info.isblack = status;
                break;
            case SHIELD:
                info.isshield = status;
                if (status == 1)
                {
                    info.isattention = 0;
                }
                break;
            case ATTENTION:
                info.isattention = status;
                if (status == 1)
                {
                    info.isshield = 0;
                }
            default:
                break;
        }
    }

    /**
     * 当接收到广播的时候，去数据库中找出对应的信息状态，进行更新，并返回
     * @param uid 
     * @param morepe 
     */
    private void updateMoreOperationFromDB(final long uid, final int status,
            final MoreOperation morepe)
    {
        // Only the column named by morepe is written for matching userid rows; the memory-side
        // rule that clears the opposite attention or shield flag is not applied here.
        executeDBOperation(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    UpdateBuilder<PersonInfo, Integer> builder = mDBHelper.<Dao<PersonInfo, Integer>, PersonInfo>getDao(PersonInfo.class)
                            .updateBuilder();
                    if (morepe == MoreOperation.ATTENTION)
                    {
                        builder.updateColumnValue("isattention", status);
                    }
                    else if (morepe == MoreOperation.BLACK)
                    {
                        builder.updateColumnValue("isblack", status);
                    }
                    else if (morepe == MoreOperation.SHIELD)
                    {
                        builder.updateColumnValue("isshield", status);
                    }
                    builder.where().eq("userid", uid);
                    builder.update();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void cachePersonalInfo(PersonInfo info)
    {
        // Replaces any earlier profile object for the same user; holders of the old object no
        // longer see later changes.
        mPersonInfoData.put(info.userid, info);
    }

    private void cacheToDB(PersonInfo info)
    {
        // The existing row is deleted and a new one created instead of being updated, so every
        // column, including the serialized album and contact lists, takes the new values.
        if (isExist(info.userid))
        {
            deletePersonInfoFromDB(info.userid);
        }
        try
        {
            Dao<PersonInfo, Integer> infoDao = mDBHelper.getDao(PersonInfo.class);
            // Both lists are serialized into their JSON fields before create, because the DAO
            // stores those string fields rather than the lists.
            info.albumurl2Json();// 把list转换为json
                                 // 把List<BesideMobilePhoneInfo>转换为json
            info.contact2Json();
            infoDao.create(info);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void deletePersonInfoFromDB(long userid)
    {
        DeleteBuilder<PersonInfo, Integer> deleteBuilder;
        try
        {
            // Removes every row with this userid, so duplicates are cleared as well before
            // cacheToDB creates one.
            deleteBuilder = mDBHelper.<Dao<PersonInfo, Integer>, PersonInfo>getDao(PersonInfo.class).deleteBuilder();
            deleteBuilder.where().eq("userid", userid);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private boolean isExist(long userid)
    {
        List<PersonInfo> list = null;
        try
        {
            // Any matching row counts as existing; a SQLException is printed and reported as
            // false, which leads cacheToDB straight to create.
            list = mDBHelper.getDao(PersonInfo.class).queryForEq("userid", userid);
            if (list != null && list.size() > 0)
                return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public PersonInfo loadBasePersonalInfoFromCache(long uid)
    {
        // Returns null until a profile for uid has been fetched or updated in this process.
        return mPersonInfoData.get(uid);
    }

    /**
     * 从服务器获取基本信息
     * @param userId 用户id
     * @param loadDataListener 数据监听器
     */
    public void loadBasePersonalInfoFromServer(String userId,
            LoadDataListener<PersonInfo> loadDataListener)
    {
        RequestParams params = new RequestParams();
        // userId is sent as given; the other overload sends the current account's id.
        params.put("userid", userId);

        mHttpClient.executeRequest(HttpUrl.PERSONAL_INFO_URL,
                params,
                new AsyncGetPersonalInfoHttpHander(loadDataListener));
    }

    /**
     * 从服务器获取基本信息
     * @param loadDataListener 数据监听器
     */
    public void loadBasePersonalInfoFromServer(LoadDataListener<PersonInfo> loadDataListener)
    {
        RequestParams params = new RequestParams();
        // Uses Account.getUserId, so this overload always loads the signed-in user's profile.
        params.put("userid", String.valueOf(Account.getUserId()));
        mHttpClient.executeRequest(HttpUrl.PERSONAL_INFO_URL,
                params,
                new AsyncGetPersonalInfoHttpHander(loadDataListener));
    }

    /**
     * 上传图片
     * @param filePath 图片路径
     * @param loadDataListener 数据监听器
     */
    public void uploadAlbumimage(String filePath, LoadDataListener<Attachment> loadDataListener)
    {
        RequestParams params = new RequestParams();
        File file = new File(filePath);
        try
        {
            // A missing file posts onFailed("-500") and sends nothing; when the file exists but
            // params.put still throws FileNotFoundException, the exception is printed and the
            // listener gets no callback.
            if (file.exists())
            {
                // The part name "1_1" is the same one uploadPersonCoverImage uses for its
                // multipart body.
                params.put("1_1", file);
                mHttpClient.executeRequest(HttpUrl.BESIDE_UPLOAD_GRALLERY_IMAGE_URL,
                        params,
                        new UploadImageHttpResponseHandler(loadDataListener));
            }
            else
            {
                final LoadDataListener<Attachment> listener = loadDataListener;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onFailed("-500");
                    }
                });
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public void uploadPersonCoverImage(final String filePath,
            final LoadDataListener<PersonInfo> listener)
    {
        // The upload bypasses mHttpClient: a multipart POST is built by hand and sent with
        // executePostAttachment inside a runnable given to executeDBOperation, so the calling
        // thread never blocks on the network.
        executeDBOperation(new Runnable()
        {
            @Override
            public void run()
            {
                InputStream inputStream = null;
                // An empty string marks failure; it stays empty when the request throws
                // IOException or executePostAttachment returns null.
                String json = "";
                try
                {
                    MultipartEntity multipartEntity = new MultipartEntity();

                    // The ckey is URL-encoded as UTF-8 and, with the client type and version,
                    // appended as a query string, so PERSONAL_UPLOAD_CONVER must end where a query
                    // parameter can follow.
                    String ckey = "ckey=" + URLEncoder.encode(BesideInitUtil.getCKEY(), "UTF-8");
                    String agent = "clienttype=16&version=" + Config.VERSION_NAME;

                    File file = new File(filePath);
                    String fileName = file.getName();
                    // The part is always labelled image/jpeg, whatever the file's extension.
                    FileBody fb = new FileBody(file, fileName, "image/jpeg", "UTF-8");
                    multipartEntity.addPart("1_1", fb);

                    String url = HttpUrl.PERSONAL_UPLOAD_CONVER + ckey + "&" + agent;
                    inputStream = executePostAttachment(url, multipartEntity, false);

                }
                catch (RuntimeException e1)
                {
                    // Runtime failures are logged and rethrown after the finally block runs, so
                    // the listener gets no callback in that case.
                    LogSystem.e(TAG, "uploadCoverImage RunTimeEx", e1);
                    throw e1;
                }
                catch (IOException e1)
                {
                    LogSystem.e(TAG, "uploadCoverImage IOException", e1);
                    e1.printStackTrace();
                }
                finally
                {
                    // The body is read in finally so it is consumed on any exit; when reading
                    // fails, the stream is closed again inside its own try.
                    if (inputStream != null)
                    {
                        try
                        {
                            json = readInputStream(inputStream);
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            try
                            {
                                inputStream.close();
                            }
                            catch (IOException ignor)
                            {
                                ignor.printStackTrace();
                            }
                        }
                    }
                }
                // An empty body reports onFailed("-500"); otherwise the result depends on the
                // parsed status and data.
                if (!TextUtils.isEmpty(json))
                {
                    LogSystem.d(TAG, "uploadCoverImage json string = " + json);
                    PersonInfoHandler personInfoHandler = new PersonInfoHandler(mContext);
                    final PersonInfoResponse response = personInfoHandler
                            .parseToBean(json);
                    // Success needs status 200 and at least one profile; the listener receives the
                    // whole array as a list, and mPersonInfoData is not updated here.
                    if (response != null && response.status == 200 && response.data != null
                            && response.data.length > 0)
                    {
                        final PersonInfo[] data = response.data;
                        if (data != null && data.length >= 1)
                        {
                            LogSystem.i(TAG, "PersonManager--->uploadcover-->success->>originuri"
                                    + data[0].originalUri);
                            // 发送消息
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onFinish(Arrays.asList(data));
                                }
                            });
                        }
                    }
                    else
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reports the parsed status, or -500 when the body could not be
                                // parsed.
                                listener.onFailed("" + (response != null ? response.status : -500));
                            }
                        });
                    }
                }
                else
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onFailed("-500");
                        }
                    });
                }
            }
        });
    }

    private String readInputStream(InputStream inputStream) throws IOException
    {
        // readLine drops line terminators, so a multi-line body is joined without newlines; the
        // reader uses the platform default charset and is left for the caller to close through the
        // stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String str = null;
        while ((str = reader.readLine()) != null)
        {
            sb.append(str);
        }
        return sb.toString();
    }

    private InputStream executePostAttachment(String url, HttpEntity entity, boolean isZip)
    {
        InputStream inputStream = null;
        // A new DefaultHttpClient is created on every call, so no connection is reused between
        // uploads.
        HttpClient httpClient = new DefaultHttpClient();

        LogSystem.d(TAG, "executePostAttachment,url  =" + url);

        HttpPost httpPost = new HttpPost(url);

        // With isZip the request asks for gzip and the response stream is wrapped in
        // GZIPInputStream; uploadPersonCoverImage passes false.
        if (isZip)
        {
            httpPost.setHeader("Accept-Encoding", "gzip");
        }
        try
        {
            httpPost.setEntity(entity);
            httpClient.getConnectionManager().closeExpiredConnections();

            HttpResponse response = httpClient.execute(httpPost);

            if (response != null)
            {
                int status = response.getStatusLine().getStatusCode();

                if (status != 200)
                {
                    // This exception is caught below, so callers see a null stream for any non-200
                    // status, as they do for a missing entity.
                    throw new IOException("request return error");
                }

                HttpEntity resEntity = response.getEntity();

                if (resEntity != null)
                {
                    inputStream = resEntity.getContent();
                }

                if (inputStream != null && isZip)
                {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 请求工作经历
     * @param uid
     * @param listener
     */
    public void loadWorkInfoFromServer(final long uid,
            final LoadDataListener<BesideWorkItemData> listener)
    {
        // Only status 200 with data caches and calls onFinish, and status 200 with empty data
        // calls onFailed("-500"); an empty body, an unparsable body, another status or an HTTP
        // failure is only logged and never reaches the listener.
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(uid));

        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_PERSON_WORK_INFO,
                params,
                new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.i(TAG, "-->> getWorkInfoList onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content))
                        {
                            BesideJsonHandler<BesideWorkInfoResponse> jsonHandler = new BesideJsonHandler<BesideWorkInfoResponse>(
                                    mContext, BesideWorkInfoResponse.class);
                            final BesideWorkInfoResponse response = jsonHandler
                                    .parseToBean(content);

                            if (response == null)
                            {
                                return;
                            }

                            if (response.status == 200)
                            {
                                if (response.data != null && response.data.length > 0)
                                {
                                    // The cached list and the list handed to the listener are
                                    // separate Arrays.asList views over the same response array.
                                    workInfoCache.put(uid, Arrays.asList(response.data));
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            listener.onFinish(Arrays.asList(response.data));
                                        }
                                    });
                                }
                                else
                                {
                                    mHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            listener.onFailed("-500");
                                            LogSystem.i(TAG, String.format("-->> getWorkInfoList status=%s, 解析错误", response.status));
                                        }
                                    });
                                }
                            }
                            else
                            {
                                LogSystem.i(TAG, String.format("-->> getWorkInfoList status=%s, 无效参数", response.status));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode)
                    {
                        super.onFailure(statusCode);
                        LogSystem.i(TAG, "-->> getWorkInfoList onFailure statusCode=" + statusCode);
                    }
                });
    }

    /**
     * 请求教育经历
     * @param uid
     * @param listener
     */
    public void loadEduInfoFromServer(final long uid,
            final LoadDataListener<BesideEduItemData> listener)
    {
        // Follows the same rules as loadWorkInfoFromServer: only status 200 reaches the listener,
        // and other outcomes are logged or ignored.
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(uid));

        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_PERSON_EDU_INFO,
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.i(TAG, "-->> loadEduInfoFromServer onSuccess content=" + content);
                        if (!TextUtils.isEmpty(content))
                        {
                            BesideJsonHandler<BesideEducationInfoResponse> jsonHandler = new BesideJsonHandler<BesideEducationInfoResponse>(
                                    mContext, BesideEducationInfoResponse.class);
                            final BesideEducationInfoResponse response = jsonHandler
                                    .parseToBean(content);

                            if (response == null)
                            {
                                return;
                            }
                            if (response.status == 200)
                            {
                                if (response.data != null && response.data.length > 0)
                                {
                                    eduInfoCache.put(uid, Arrays.asList(response.data));
                                    mHandler.post(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            listener.onFinish(Arrays.asList(response.data));
                                        }
                                    });
                                }
                                else
                                {
                                    // This failure callback runs directly in onSuccess, not
                                    // through mHandler as the success callback is.
                                    listener.onFailed("-500");
                                    LogSystem.i(TAG, String.format("-->> loadEduInfoFromServer status=%s, 解析错误", response.status));
                                }
                            }
                            else
                            {
                                LogSystem.i(TAG, String.format("-->> loadEduInfoFromServer status=%s, 无效参数", response.status));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode)
                    {
                        super.onFailure(statusCode);
                    }
                });
    }

    /**
     * 点赞标签
     * @param uid
     * @param type
     * @param simpleData
     * @param actionType
     * @param callback
     */
    public void praiseTagInfo(final long uid, final int type, final TagSimpleInfo simpleData,
            final int actionType, final LoadDataListener<TagSimpleInfo> callback)
    {
        // actionType 1 cancels a praise, so only then is the existing praiseid sent; simpleData
        // must carry the tag id and, for cancellation, its praiseid.
        RequestParams params = new RequestParams();
        params.put("userid", String.valueOf(uid));
        params.put("type", String.valueOf(type));// 1:个性 2技能 4兴趣
        params.put("id", String.valueOf(simpleData.id));
        params.put("actiontype", String.valueOf(actionType));
        if (actionType == 1)
        {// 如果是取消赞
            params.put("praiseid", String.valueOf(simpleData.praiseid));
        }

        mHttpClient.executeRequest(HttpUrl.BESIDE_PRAISE_TAG,
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.d(TAG, "praiseTagInfo ---->" + "statusCode = " + statusCode
                                + ", content = " + content);
                        BesideJsonHandler<TagInfoResponse> handler = new BesideJsonHandler<TagInfoResponse>(
                                mContext, TagInfoResponse.class);
                        final TagInfoResponse response = handler.parseToBean(content);

                        // Success needs status 200 and at least one returned tag; anything else
                        // logs the raw response and calls onFailure(-500), which posts
                        // onFailed("-500").
                        if (response != null && response.status == 200 && response.data != null
                                && response.data.length > 0)
                        {
                            TagSimpleInfo info = response.data[0];
                            // The cached tag data is updated only when loadAllPersonInfoFromServer
                            // has already stored this user's data; the listener is called either
                            // way.
                            PersonInfoAllSubData allSubData = tagInfoData.get(uid);
                            if (allSubData != null)
                            {
                                updateTagSimpleInfo(allSubData, type, actionType, info);
                            }
                            mHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    callback.onFinish(Arrays.asList(response.data));
                                }
                            });
                        }
                        else
                        {
                            LogSystem.d(TAG, "server返回数据错误:statusCode = " + statusCode
                                    + ",content = " + content);
                            onFailure(-500);
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        LogSystem.d(TAG, "praiseTagInfo ---->" + "onFailure    statusCode= "
                                + statusCode);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onFailed("" + statusCode);
                            }
                        });
                    }
                });
    }

    /**
     * 点赞之后更新内存中的数据
     * @param allSubData
     * @param type
     * @param tagInfoAcitonType
     * @param simpleData
     */
    private void updateTagSimpleInfo(PersonInfoAllSubData allSubData, int type,
            int tagInfoAcitonType, TagSimpleInfo simpleData)
    {
        List<TagSimpleInfo> simpleInfos = null;

        // type must be 1, 2 or 4, the codes loadInfoFromServer also uses; each picks one list
        // inside allSubData.
        if (type == 2)
        {// skill 技能
            simpleInfos = allSubData.skill;
        }
        else if (type == 1)
        {// 个性 impression
            simpleInfos = allSubData.impression;
        }
        else if (type == 4)
        {// 兴趣 label
            simpleInfos = allSubData.label;
        }

        // The entry with the same id is replaced by the server's object after its praisestate is
        // set and its name copied from the old entry. For example actionType 0 on tag id 7
        // replaces entry 7 with praisestate 1, while actionType 1 gives praisestate 0.
        for (int i = 0; i < simpleInfos.size(); i++)
        {
            if (simpleInfos.get(i).id == simpleData.id)
            {
                if (tagInfoAcitonType == 1)
                {
                    simpleData.praisestate = 0;
                }
                else
                {
                    simpleData.praisestate = 1;
                }
                simpleData.name = simpleInfos.get(i).name;
                simpleInfos.set(i, simpleData);
                break;
            }
        }
    }

    /**
     * 从缓存里获取所有的标签信息
     * @param uid
     */
    public PersonInfoAllSubData loadAllPersonInfoFromCache(long uid)
    {
        // Returns null until loadAllPersonInfoFromServer has succeeded for uid.
        return tagInfoData.get(uid);
    }

    /**
     * 从服务器获取所有的标签信息
     * @param uid
     * @param loadDataListener
     */
    public void loadAllPersonInfoFromServer(final long uid,
            final LoadDataListener<PersonInfoAllSubData> loadDataListener)
    {

        RequestParams params = new RequestParams("userid", uid);
        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_ALL_PERSON_INFO,
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        // Neither the HTTP status nor the body status is checked here; a parsed
                        // response with at least one data element counts as success, and anything
                        // else becomes onFailure(-500).
                        BesideJsonHandler<PersonInfoAllResponse> jsonHandler = new BesideJsonHandler<PersonInfoAllResponse>(
                                mContext, PersonInfoAllResponse.class);
                        final PersonInfoAllResponse response = jsonHandler.parseToBean(content);
                        final List<PersonInfoAllSubData> datas = (response == null || response.data == null) ? null : Arrays.asList(response.data);
                        if (datas == null || datas.size() <= 0)
                        {
                            onFailure(-500);
                            return;
                        }

                        // Only the first element is cached, while the listener receives the full
                        // list.
                        tagInfoData.put(uid, response.data[0]);
                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                loadDataListener.onFinish(datas);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadDataListener.onFailed("" + statusCode);
                            }
                        });
                    }
                });
    }

    public void sharePersonInfoToBroadcast(final long uid, int range, String text,
            final BroadcastManager manager, final CallBackListener listener)
    {
        RequestParams params = new RequestParams();
        // range and text go to the server unchanged; the returned feed is then cached locally
        // through the given BroadcastManager.
        params.put("range", String.valueOf(range));
        params.put("userid", String.valueOf(uid));
        params.put("broadcastcontent", text);

        mHttpClient.executeRequest(HttpUrl.SHARE_PERSON_INFO_TO_BROADCAST,
                params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(final int statusCode, String content)
                    {
                        // Overrides the two-argument onSuccess, unlike most handlers in this
                        // class, which override the variant with headers.
                        super.onSuccess(statusCode, content);
                        LogSystem.i(TAG, "--->> sharePersonInfoToBroadcast onSuccess content="
                                + content);

                        BesideJsonHandler<FeedResponse> handler = new BesideJsonHandler<FeedResponse>(
                                mContext, FeedResponse.class);
                        final FeedResponse response = handler.parseToBean(content);
                        if (response == null || response.status != 200 || response.data == null
                                || response.data.length == 0)
                        {
                            // Reports the body status when the response parsed, else -500; an
                            // empty data array also counts as failure.
                            onFailure(response != null ? response.status : -500);
                            return;
                        }
                        try
                        {
                            // arrayToList is called before any caching, so every later step sees
                            // the list form of the feed.
                            Feed feed = response.data[0];
                            feed.arrayToList();

                            // 加入正在发送队列
                            manager.addSendingBroadcast(feed);

                            // The feed is cached for the current account's own page, not for the
                            // uid being shared.
                            manager.cacheBroadcastToMyPersonPage(feed, Account.getUserId());

                            // 添加到广播 feed表
                            List<Feed> feeds = new ArrayList<Feed>();
                            // Each table write gets its own clone with a different
                            // broadcastBelong; the list is cleared between the two writes so each
                            // cacheFeedToDB call receives exactly one feed.
                            Feed bFeed = (Feed)feed.clone();
                            bFeed.mBroadcast.get(0).broadcastBelong = 11;
                            feeds.add(bFeed);
                            manager.cacheFeedToDB(feeds);
                            feeds.clear();

                            // 添加到广播 距离表
                            Feed distanceFeed = (Feed)feed.clone();
                            distanceFeed.mBroadcast.get(0).broadcastBelong = 12;
                            feeds.add(distanceFeed);
                            manager.cacheFeedToDB(feeds);

                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.onFinish(statusCode);
                                }
                            });
                        }
                        catch (CloneNotSupportedException e)
                        {
                            e.printStackTrace();
                            // A clone failure after the sending queue and page cache were already
                            // updated still reports onFailure(-500).
                            onFailure(-500);
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        // This override does not call super, and the log line runs inside the
                        // posted runnable.
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                LogSystem.i(TAG, "--->> sharePersonInfoToBroadcast onFailure"
                                        + statusCode);
                                listener.onFailure(statusCode);
                            }
                        });
                    }
                });
    }

    private class UploadImageHttpResponseHandler extends AsyncHttpResponseHandler
    {
        private LoadDataListener<Attachment> listener;

        public UploadImageHttpResponseHandler(LoadDataListener<Attachment> listener)
        {
            this.listener = listener;
        }

        @Override
        public void onSuccess(final int statusCode, Header[] headers, String content)
        {
            super.onSuccess(statusCode, headers, content);
            // The returned datauri is appended to the current account's cached album and persisted
            // through update, so a cached PersonInfo for Account.getUserId must exist before
            // uploading.
            LogSystem.d(TAG, "content **** = " + content);
            if (!TextUtils.isEmpty(content))
            {
                BesideJsonHandler<AttachmentResponse> jsonHandler = new BesideJsonHandler<AttachmentResponse>(
                        mContext, AttachmentResponse.class);
                final AttachmentResponse response = jsonHandler.parseToBean(content);

                // Any missing piece of a successful reply, such as a null parse, another status or
                // an empty data array, reports onFailed("-500").
                if (response == null || response.status != 200 || response.data == null
                        || response.data.length == 0)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onFailed("-500");
                        }
                    });
                    return;
                }

                // 更新内存和数据库。
                long uid = Account.getUserId();
                PersonInfo info = mPersonInfoData.get(uid);
                info.albumurl.add(response.data[0].datauri);

                // Serializing before update makes the albumurlJson column include the new image.
                info.albumurl2Json();// 把List转换为json

                mPersonInfoData.put(uid, info);
                update(uid, info); // 数据库的处理
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The listener receives the uploaded attachment records; the album list
                        // itself stays in the cache.
                        listener.onFinish(Arrays.asList(response.data));
                    }
                });
            }
        }

        @Override
        public void onFailure(final int statusCode)
        {
            super.onFailure(statusCode);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onFailed("" + statusCode);
                }
            });
        }
    }

    private class AsyncGetPersonalInfoHttpHander extends AsyncHttpResponseHandler
    {
        private LoadDataListener<PersonInfo> loadDataListener;

        public AsyncGetPersonalInfoHttpHander(LoadDataListener<PersonInfo> loadDataListener)
        {
            this.loadDataListener = loadDataListener;
        }

        @Override
        public void onSuccess(final int statusCode, String content)
        {
            // Overrides the two-argument onSuccess; the HTTP status is not checked, so any parsed
            // profile counts as success.
            super.onSuccess(statusCode, content);
            LogSystem.i(TAG, "--->> AsyncGetPersonalInfoHttpHander onSuccess content=" + content);
            PersonInfoHandler personInfoHandler = new PersonInfoHandler(mContext);
            final PersonInfoResponse response = personInfoHandler.parseToBean(content);
            final List<PersonInfo> result = (response == null || response.data == null) ? null : Arrays.asList(response.data);

            // An empty or unparsable result goes through this handler's onFailure, which posts
            // onFailed with the HTTP status as text.
            if (result == null || result.size() < 1)
            {
                // 当条件不够的情况下，返回失败。
                this.onFailure(statusCode);
                return;
            }

            if (result.size() > 0)
            {
                // Only the first profile is cached; the listener is posted before cacheToDB, so it
                // can run while the database row is still being replaced.
                PersonInfo info = result.get(0);
                cachePersonalInfo(info);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadDataListener.onFinish(result);
                    }
                });

                // 存到数据库
                cacheToDB(info);
            }
            else
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadDataListener.onFailed("");
                    }
                });
            }
        }

        @Override
        public void onFailure(final int code)
        {
            // This override does not call super; the failure code reaches the listener as a
            // string.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LogSystem.i(TAG, "--->> AsyncGetPersonalInfoHttpHander onFailure" + code);
                    loadDataListener.onFailed(code + "");
                }
            });
        }
    }

    private class AsyncGetVestInfoHttpHander extends AsyncHttpResponseHandler
    {
        private LoadDataListener<Vest> loadListener;

        public AsyncGetVestInfoHttpHander(LoadDataListener<Vest> loadListener)
        {
            this.loadListener = loadListener;
        }

        @Override
        public void onSuccess(final int statusCode, String content)
        {
            // Overrides the two-argument onSuccess and reads the data array of the parsed
            // VestResponse.
            super.onSuccess(statusCode, content);
            LogSystem.i(TAG, "--->> AsyncHttpResponseHandler onSuccess content=" + content);
            BesideJsonHandler<VestResponse> handler = new BesideJsonHandler<VestResponse>(mContext,
                    VestResponse.class);
            final List<Vest> result = Arrays.asList(handler.parseToBean(content).data);

            if (result == null || result.size() < 1)
            {
                // 当条件不够的情况下，返回失败。
                this.onFailure(statusCode);
            }

            if (result.size() > 0)
            {
                // The first vest is pushed to the front of mVestInfoData and the whole list goes
                // to the listener.
                Vest info = result.get(0);
                cacheVestInfo(info);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadListener.onFinish(result);
                    }
                });
            }
        }

        @Override
        public void onFailure(final int code)
        {
            // The failure code reaches the listener as a string, posted through mHandler.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LogSystem.i(TAG, "--->> AsyncHttpResponseHandler onFailure" + code);
                    loadListener.onFailed(code + "");
                }
            });
        }
    }

    private class LoadTagInfoHandler extends AsyncHttpResponseHandler
    {
        private LoadDataListener<TagSimpleInfo> listener;

        public LoadTagInfoHandler(LoadDataListener<TagSimpleInfo> listener)
        {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content)
        {
            // Tag lists loaded through this handler are passed to the listener only; nothing is
            // cached.
            BesideJsonHandler<TagInfoResponse> handler = new BesideJsonHandler<TagInfoResponse>(
                    mContext, TagInfoResponse.class);
            final TagInfoResponse response = handler.parseToBean(content);
            // A null parse posts onFailed("-500"), while an empty data array returns without any
            // callback.
            if (response != null)
            {
                final List<TagSimpleInfo> datas = Arrays.asList(response.data);
                if (datas == null || datas.size() <= 0)
                {
                    return;
                }

                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        listener.onFinish(datas);
                    }
                });
            }
            else
            {
                LogSystem.d(TAG, "response = null  server content = " + content);
                onFailure(-500);
            }
        }

        @Override
        public void onFailure(final int statusCode)
        {
            super.onFailure(statusCode);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onFailed("" + statusCode);
                }
            });
        }
    }

    public void loadInfoFromServer(final long uid, final int type,
            final LoadDataListener<TagSimpleInfo> listener)
    {
        RequestParams params = new RequestParams();
        // type uses the same codes as praiseTagInfo and updateTagSimpleInfo.
        params.put("userid", String.valueOf(uid));
        params.put("type", String.valueOf(type));// 1:个性 2技能 4兴趣

        mHttpClient.executeRequest(HttpUrl.BESIDE_GET_PERSON_LIST,
                params,
                new LoadTagInfoHandler(listener));
    }

    public void deleteInfo(long uid, int type, int actionType, String value, int id,
            final CallBackListener callBackListener)
    {
        RequestParams params = new RequestParams();
        // actionType, content and id are forwarded unchanged; success reports the HTTP status
        // without parsing the body, and no cache is updated.
        params.put("userid", String.valueOf(uid));
        params.put("type", String.valueOf(type));// 1:个性 2技能 4兴趣
        params.put("actiontype", String.valueOf(actionType));
        params.put("content", value);
        params.put("id", String.valueOf(id));

        mHttpClient.executeRequest(HttpUrl.BESIDE_ACTION_TAG,
                params,
                new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onSuccess(final int statusCode, Header[] headers, String content)
                    {
                        super.onSuccess(statusCode, headers, content);
                        LogSystem.i(TAG, "deleteInfo onSuccess   content = " + content);
                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                callBackListener.onFinish(statusCode);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int statusCode)
                    {
                        super.onFailure(statusCode);
                        LogSystem.i(TAG, "deleteInfo onFailure   statusCode = " + statusCode);
                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                callBackListener.onFailure(statusCode);
                            }
                        });
                    }
                });
    }

    private class BSAReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Actions come only from the filter set up in init, so morePe is always one of the
            // three operations by the time it is used.
            String action = intent.getAction();
            LogSystem.i(TAG, "PersonalInfoManager--BSAReceiver->action--->>>" + action);

            MoreOperation morePe = null;
            if (action == null)
                return;
            // -1 marks a missing extra; broadcasts lacking userid or status, or sent with this
            // class's TAG, are dropped below.
            long uid = intent.getLongExtra("userid", -1);
            int status = intent.getIntExtra("status", -1);
            String from = intent.getStringExtra("from");

            LogSystem.i(TAG, "PersonalInfoManager--BSAReceiver->onReceive--->uid,status--->>>"
                    + uid + "," + status);
            // 忽略本类自己发出的广播
            if (TAG.equals(from) || uid == -1 || status == -1)
                return;
            if (action.equals("action_attention"))
            {
                morePe = MoreOperation.ATTENTION;
            }
            else if (action.equals("action_black"))
            {
                morePe = MoreOperation.BLACK;
            }
            else if (action.equals("action_shield"))
            {
                morePe = MoreOperation.SHIELD;
            }
            // The cache update applies the attention and shield exclusivity, while the database
            // update writes only the named column.
            updateMoreOperation(uid, status, morePe);
            updateMoreOperationFromDB(uid, status, morePe);
        }
    }

    @Override
    public void destory()
    {
        // The work and education caches are not cleared here, so their entries remain after
        // destory.
        mContactsSwitch.clear();
        mFootSwitch.clear();
        mVestSwitch.clear();
        mVestInfoData.clear();
        mPersonInfoData.clear();
        tagInfoData.clear();
        try
        {
            // Any exception from unregistering, for example when init never registered the
            // receiver, is logged and swallowed so destory always completes.
            mContext.unregisterReceiver(mBSAReceiver);
        }
        catch (Exception e)
        {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    public interface MoreOperationListener
    {
        /**
         * info is the same PersonInfo passed to black, attention or shield, already toggled when
         * onFinish runs.
         */
        void onFinish(MoreOperation morepe, PersonInfo info);

        void onFailure(int statusCode);
    }

    private class MoreOperationHandler extends AsyncHttpResponseHandler
    {
        /**
         * mUid is used only for the outgoing broadcast, while the cache and database update use
         * mInfo.userid.
         */
        private long mUid;
        /**
         * Holds the new flag value computed by moreOperation, which is then sent in the broadcast.
         */
        private int mStatus;
        private MoreOperation mOperation;
        private MoreOperationListener mListener;
        private PersonInfo mInfo;

        public MoreOperationHandler(long uid, PersonInfo info, MoreOperation operation,
                MoreOperationListener listener)
        {
            mUid = uid;
            mInfo = info;
            mOperation = operation;
            mListener = listener;
        }

        @Override
        public void onSuccess(final int statusCode, Header[] headers, String content)
        {
            super.onSuccess(statusCode, headers, content);
            // 判空并检查返回状态
            BesideJsonHandler<GenericResponse> handler = new BesideJsonHandler<GenericResponse>(
                    mContext, GenericResponse.class);
            GenericResponse response = handler.parseToBean(content);
            // A missing body reports -500, and a non-200 body status reports that status; neither
            // changes the cached flags.
            if (response == null || response.status != 200)
            {
                onFailure(response != null ? response.status : -500);
                return;
            }
            // The flag is toggled and broadcast first, then update replaces the cache entry and
            // schedules the row write, and only then is the listener posted.
            moreOperation();
            update(mInfo.userid, mInfo);
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    mListener.onFinish(mOperation, mInfo);
                }
            });

        }

        private void moreOperation()
        {
            switch (mOperation)
            {
                case ATTENTION:
                    // The new value is (old + 1) % 2, so 0 becomes 1 and 1 becomes 0; an
                    // unexpected 2 would become 1. Turning attention on also clears shield.
                    mStatus = (mInfo.isattention + 1) % 2;
                    mInfo.isattention = mStatus;
                    if (mInfo.isattention == 1)
                        mInfo.isshield = 0;
                    break;
                case BLACK:
                    mStatus = (mInfo.isblack + 1) % 2;
                    mInfo.isblack = mStatus;
                    break;
                case SHIELD:
                    // Turning shield on clears attention, mirroring the ATTENTION case.
                    mStatus = (mInfo.isshield + 1) % 2;
                    mInfo.isshield = mStatus;
                    if (mInfo.isshield == 1)
                        mInfo.isattention = 0;
                    break;
                default:
                    break;
            }
            // The broadcast carries this class's TAG, so BSAReceiver here skips it and only other
            // listeners react.
            notifyMoreOperation(mUid, mStatus, mOperation);
        }

        @Override
        public void onFailure(final int statusCode)
        {
            super.onFailure(statusCode);
            // Failures are posted through mHandler and leave mInfo unchanged.
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    mListener.onFailure(statusCode);
                }
            });
        }
    }

}
