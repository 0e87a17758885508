/*
 * Runs the friend-recommendation work for a background service. The constructor registers four
 * intent actions, and onHandleAction sends each one to its own handler. The fetch handler
 * downloads recommendations, merges them into the recommendFriendsUri table through
 * compareWith_RecommendFriends, counts the flagged non-friends and broadcasts the original intent
 * back with a status code. The delete handler drops one row locally and tells the server. The
 * look/clean handler posts stored user ids as XML and then resets every flag to "0". The
 * contact-change handler upserts a single contact into the same table.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.parse.xml.RecommendFriendsXMLParser;
import cn.com.prinofen.parse.xml.RecommendFriendsXMLParser.RecommendFriendsInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Holds only the service reference and the last encoded credential. Every handler reads its inputs
 * from the incoming intent, adds result extras to that same intent object and broadcasts it back.
 * Receivers therefore listen for the action they sent.
 */
public class RecommendFriendsLogic extends BaseLogic
{
    /**
     * 
     * 获取推荐好友 ACTION.
     */
    public static final String ACTION_RECOMMENDFRIENDS = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS";
    
    /**
     * 
     * 推荐好友有新好友 ACTION.
     */
    public static final String ACTION_RECOMMENDFRIENDS_NEW = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW";
    
    /**
     * 
     * 移除推荐好友有新好友 ACTION.
     */
    public static final String ACTION_RECOMMENDFRIENDS_REMOVE_NEW = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_REMOVE_NEW";
    
    /**
     * 
     * 推荐好友有新好友个数 ACTION.
     */
    public static final String ACTION_RECOMMENDFRIENDS_NEW_COUNT = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT";
    
    /**
     * 推荐好友查看通讯录变化 .
     */
    public static final String ACTION_RECOMMENDFRIENDS_CONTACT_CHANGED = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_CONTACT_CHANGED";
    
    /**
     * 
     * 长期删除 ACTION.
     */
    public static final String ACTION_LONG_DELETE_FRIENDS = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_LONG_DELETE_FRIENDS";
    
    /**
     * 
     * 查看清空所有好友消息/通讯录变化推送消息已提醒 ACTION.
     */
    public static final String ACTION_LOOK_OR_CLEAN_ALL_FRIENDS = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_LOOK_ALL_FRIENDS";
    
    /**
     * 
     * 通讯录变化好友发现界面 Extra_KEY.
     */
    public static final String EXTRA_RECOMMENDFRIENDS_NEW = "extra_recommendfriends_new";
    
    /**
     * 
     * 获取推荐好友URL.
     */
    public static final String RECOMMENDFRIENDS_URL = "cn.com.prinofen.logic.RecommendFriendsLogic.HTTP_URL";
    
    /**
     * 
     * 长期删除好友URL.
     */
    public static final String LONG_DELETE_FRIENDS_URL = "cn.com.prinofen.logic.RecommendFriendsLogic.LONG_DELETE_FRIENDS_URL";
    
    /**
     * 
     * 长期删除好友ID.
     */
    public static final String LONG_DELETE_FRIENDS_USER_ID = "cn.com.prinofen.logic.RecommendFriendsLogic.LONG_DELETE_FRIENDS_USER_ID";
    
    /**
     * 
     * 清除所有好友消息/通讯录变化推送消息类型.
     */
    public static final String LOOK_OR_CLEAN_ALL_TYPE = "cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_TYPE";
    
    /**
     * 
     * 清除所有好友消息/通讯录变化推送消息参数.
     */
    public static final String LOOK_OR_CLEAN_ALL_C = "cn.com.prinofen.logic.RecommendFriendsLogic.LOOK_OR_CLEAN_ALL_C";
    
    /**
     * 
     * 网络链接超时时长.
     */
    public static final int TIMEOUT = 12000;
    
    /**
     * 
     * 日志打印Tag.
     */
    protected static final String Tag = "RecommendFriendsActivity";
    
    /**
     * 
     * 通讯录.
     */
    public static final String ACTION_CONTACTS_HAS_CHANGED = "cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_CONTACTS_HAS_CHANGED";
    
    
    /**
     * 
     * PrinofenService引用对象.
     */
    private final PrinofenService mService;
    
    /**
     * 
     * c参数 encode（c）.
     */
    private String encode_c;
    
    
    /**
     * Constructor.
     * 
     * @param service
     *            PrinofenService对象
     */
    public RecommendFriendsLogic(PrinofenService service)
    {
        super(service);
        mService = service;
        
        // These four actions are exactly the ones onHandleAction branches on. An intent with any
        // other action falls through every branch and is ignored.
        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_RECOMMENDFRIENDS);
        actions.add(ACTION_LONG_DELETE_FRIENDS);
        actions.add(ACTION_LOOK_OR_CLEAN_ALL_FRIENDS);
        actions.add(ACTION_RECOMMENDFRIENDS_CONTACT_CHANGED);
        mService.registerAction(this, actions);
    }
    
    
    @Override
    public void onHandleAction(Intent intent)
    {
        // The action is the receiver of equals(), so a handled intent must carry a non-null
        // action.
        String action = intent.getAction();
        
        if (action.equals(ACTION_RECOMMENDFRIENDS))
        {
            // Fetches recommendations and rebroadcasts the intent once the asynchronous HTTP
            // callback fires.
            doSendHttp_ForRecommend(intent);
        }
        else if (action.equals(ACTION_LONG_DELETE_FRIENDS))
        {
            // Deletes a recommendation locally before contacting the server, so the local change
            // does not wait on the network.
            doSendHttp_ForDeleteFriends(intent);
        }
        else if (action.equals(ACTION_LOOK_OR_CLEAN_ALL_FRIENDS))
        {
            // Posts the list of recommendation ids and then clears their new flags.
            doSendHttp_ForLookOrClean_All_Friends(intent);
        }
        else if (action.equals(ACTION_RECOMMENDFRIENDS_CONTACT_CHANGED))
        {
            // Runs synchronously with no HTTP call and sends no broadcast afterwards.
            doSynchronous_Contacts_To_RecommendFriends(intent);
        }
    }
    
    
    /**
     * 
     * 处理获取推荐好友.
     * 
     * @param intent
     *            intent
     * 
     */
    private void doSendHttp_ForRecommend(final Intent intent)
    {
        // The credential from Account2 is URL-encoded below before it goes into the query string.
        String c = Account2.getCredential();
        // The requested count is read and then removed. The broadcast intent therefore carries
        // ACTION_RECOMMENDFRIENDS_NEW_COUNT only when the success path puts a fresh value back.
        String count = intent.getStringExtra(ACTION_RECOMMENDFRIENDS_NEW_COUNT);
        intent.removeExtra(ACTION_RECOMMENDFRIENDS_NEW_COUNT);
        
        if (!TextUtils.isEmpty(c))
        {
            // The one-argument URLEncoder.encode uses the platform default charset. The result is
            // kept in the field encode_c, which the other handlers do not read.
            encode_c = URLEncoder.encode(c);
        }
        else
        {
            // An empty credential still builds a request, just with an empty c parameter.
            encode_c = "";
        }
        
        // 版本号（读取结果未使用）
        if (PrinofenConfig.GlobalShareStore.getString(Account2.getUserId()
                        + "RECOMMEND_FRIENDS_VERSION", "0") == null)
        {
        }
        // The base URL comes from the per-login config key "get-bossbuddy-url". For example, with
        // encode_c "abc" and count "20" the query becomes ?c=abc&count=20&type=0&v=5.
        String url = ConfigReader.getConfigValue(
            mService,
            Account2.getLoginName(),
            "get-bossbuddy-url",
            null)
        + "?c=" + encode_c + "&count=" + count + "&type=0&v=5";
        
        PrinofenLog.log(Tag, "--new recommend--doSendHttp_ForRecommend()--httprequest: "
        + url + "--");
        
        // The listener runs later, when the service delivers the response. It keeps the final
        // intent so it can add extras and broadcast that same object.
        HttpRequest2 request = new HttpRequest2(
            url,
            HttpRequest2.GET_METHOD,
            new HttpResponseListener()
            {
                
                @Override
                public void onHttpResponse(HttpResponse2 response)
                {
                    
                    int statusCode = response.getBodyLength();
                    
                    if (statusCode == 200)
                    {
                        // 200
                        byte[] changepwd = response.getBody();
                        
                        // Only a non-empty body is parsed and counted. Otherwise the code goes
                        // straight to the status extra and the broadcast.
                        if (changepwd != null && changepwd.length > 0)
                        {
                            // new String(byte[]) decodes with the platform default charset before
                            // the XML parser sees the text.
                            String result = new String(changepwd);
                            PrinofenLog.log(Tag, "--new recommend--doSendHttp_ForRecommend() result = "
                            + result);
                            // 解析服务器返回的推荐好友数据信息
                            ArrayList<RecommendFriendsInfo> recommendFriendsList = RecommendFriendsXMLParser.parserRecommendFriends(result);
                            // The merge must finish before the count query below, so that the
                            // count includes the rows just inserted or updated.
                            compareWith_RecommendFriends(recommendFriendsList);
                            
                            
                            // 统计尚未成为好友的新推荐好友个数
                            Cursor mCursor = null;
                            String count = null;
                            try
                            {
                                // Counts recommendation rows whose flag is '1' and whose user_id
                                // is absent from the contact table rows with contact_status 0 or
                                // 1. In other words, it counts new suggestions that are not
                                // already contacts.
                                mCursor = mService.getContentResolver().query(
                                    ProviderUris.recommendFriendsUri,
                                    new String[] { "user_id" },
                                    "(flag ='1') and (user_id not in (select user_id from contact where contact_status = 0 or contact_status = 1)) ",
                                    null,
                                    null);
                                
                                // If no rows match, moveToFirst fails and count stays null. For
                                // example, three matching rows give "3".
                                if (mCursor != null && mCursor.moveToFirst())
                                {
                                    count = String.valueOf(mCursor.getCount());
                                    
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if (mCursor != null && !mCursor.isClosed())
                                {
                                    mCursor.close();
                                }
                            }
                            
                            
                            // A null count from an empty result or a failed query is stored as
                            // "0", so readers never see an empty value.
                            if (TextUtils.isEmpty(count))
                            {
                                count = "0";
                            }
                            
                            // The count is saved in the user preference store as well as the
                            // intent, so screens that missed the broadcast can still read it.
                            PrinofenConfig.UserShareStore.putString(
                                "recommendfriends_new_count",
                                count);
                            // This replaces the extra that was removed before the request, giving
                            // receivers the fresh count.
                            intent.putExtra(ACTION_RECOMMENDFRIENDS_NEW_COUNT, count);
                            
                        }
                    }
                    else if (statusCode == 521)
                    {
                        statusCode = 521;
                        
                    }
                    else if (statusCode == 500)
                    {
                        statusCode = 500;
                        
                    }
                    else if (statusCode == 404)
                    {
                        statusCode = 404;
                        
                    }
                    else if (statusCode == 401)
                    {
                        statusCode = 401;
                        
                    }
                    else
                    {
                        // 其他情况 -1
                        statusCode = -1;
                    }
                    
                    // The status extra key is written as a literal string. Receivers must read
                    // this exact key.
                    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                    
                    // The broadcast is reached on every branch, with the action unchanged.
                    // Listeners of ACTION_RECOMMENDFRIENDS receive both successes and failures.
                    mService.sendBroadcast(intent);
                }
            });
        request.addHeader("Content-Type", "text/xml");
        request.addHeader("Accept-Charset", "utf-8");
        request.addHeader("Accept-Language", "zh-cn");
        
        // Both the connect and read timeouts are 12000 ms. A stalled server is given up on after
        // roughly twelve seconds per phase.
        request.setConnectTimeout(TIMEOUT);
        request.setReadTimeout(TIMEOUT);
        
        mService.sendHttpRequest(request);
    }
    
    /**
     * 
     * 处理长期删除推荐好友.
     * 
     * @param intent
     *            intent
     * 
     */
    private void doSendHttp_ForDeleteFriends(final Intent intent)
    {
        // The caller must supply the target user id and an already encoded credential. This local
        // encode_c shadows the field, so it does not depend on a previous fetch.
        String userid = intent.getStringExtra(LONG_DELETE_FRIENDS_USER_ID);
        String encode_c = intent.getStringExtra(LOOK_OR_CLEAN_ALL_C);
        
        
        // With no credential extra nothing happens: no local delete, no request and no broadcast.
        if (!TextUtils.isEmpty(encode_c))
        {
            String addBuddyNotifyUrl;
            
            String url = null;
            addBuddyNotifyUrl = ConfigReader.getConfigValue(
                mService,
                Account2.getLoginName(),
                "add-bossbuddynotify-url",
                null);
            // A blank config value falls back to the fixed default endpoint. Both forms add
            // userid, type=0 and v=4.
            if (TextUtils.isEmpty(addBuddyNotifyUrl))
            {
                url = "http://203.0.113.10/ciservice/services/mobileservice/addbossbuddynotify?c=" + encode_c
                + "&userid=" + userid + "&type=0&v=4";
            }
            else
            {
                url = addBuddyNotifyUrl + "?c=" + encode_c + "&userid=" + userid + "&type=0&v=4";
            }
            // The row is removed before the request is sent. A failed server call therefore does
            // not restore it.
            delete_data_ForLong(mService.getContentResolver(), userid);
            
            HttpRequest2 request = new HttpRequest2(
                url,
                HttpRequest2.GET_METHOD,
                new HttpResponseListener()
                {
                    
                    @Override
                    public void onHttpResponse(HttpResponse2 response)
                    {
                        
                        // Every outcome except 200 is reported as -1. Receivers cannot tell the
                        // different failure causes apart here.
                        int statusCode = response.getBodyLength();
                        if (statusCode == 200)
                        {
                            // 200
                            statusCode = 200;
                        }
                        else
                        {
                            statusCode = -1;
                        }
                        
                        // The same literal status key as the fetch handler is used, and the intent
                        // keeps its ACTION_LONG_DELETE_FRIENDS action when it is rebroadcast.
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                        mService.sendBroadcast(intent);
                    }
                });
            request.addHeader("Content-Type", "text/xml");
            request.addHeader("Accept-Language", "zh-cn");
            
            request.setConnectTimeout(TIMEOUT);
            request.setReadTimeout(TIMEOUT);
            
            mService.sendHttpRequest(request);
        }
    }
    
    /**
     * 
     * 处理修改flag=0.
     * 
     * @param intent
     *            intent
     * 
     */
    private void doSendHttp_ForLookOrClean_All_Friends(final Intent intent)
    {
        // Type must be non-null because it is the receiver of equals() below. It is also echoed
        // into the XML body's type attribute.
        String type = intent.getStringExtra(LOOK_OR_CLEAN_ALL_TYPE);
        String encode_c = intent.getStringExtra(LOOK_OR_CLEAN_ALL_C);
        
        // As with delete, an empty credential extra skips the whole operation and sends no
        // broadcast.
        if (!TextUtils.isEmpty(encode_c))
        {
            String viewBuddyNotifyUrl;
            
            String url = null;
            viewBuddyNotifyUrl = ConfigReader.getConfigValue(
                mService,
                Account2.getLoginName(),
                "view-bossbuddynotify-url",
                null);
            // A blank "view-bossbuddynotify-url" config value switches to the fixed default
            // endpoint. Only the c parameter goes in the query string; the data goes in the POST
            // body.
            if (TextUtils.isEmpty(viewBuddyNotifyUrl))
            {
                url = "http://203.0.113.10/ciservice/services/mobileservice/viewbossbuddynotify?c=" + encode_c;
            }
            else
            {
                url = viewBuddyNotifyUrl + "?c=" + encode_c;
            }
            Cursor mCursor = null;
            ContentResolver val = mService.getContentResolver();
            
            // The body has the form <buddy-info date="yyyyMMdd" type="0"><buddy uid="u1"/><buddy
            // uid="u2"/></buddy-info>, with one buddy element per selected row.
            StringBuffer bodyBuffer = new StringBuffer();
            String date = getDate();
            String bodyHead = "<buddy-info date=\"" + date + "\" type=\"" + type
            + "\">";
            bodyBuffer.append(bodyHead);
            
            try
            {
                // Type "0" sends only the rows still flagged '1', meaning unseen suggestions. Any
                // other type sends every stored recommendation.
                if (type.equals("0"))
                {
                    mCursor = val.query(
                        ProviderUris.recommendFriendsUri,
                        new String[] { "user_id" },
                        "flag= '1'",
                        null,
                        null);
                }
                else
                {
                    mCursor = val.query(
                        ProviderUris.recommendFriendsUri,
                        new String[] { "user_id" },
                        null,
                        null,
                        null);
                }
                
                if (mCursor != null)
                {
                    // Each user_id becomes one buddy element in cursor order. An empty table
                    // yields a body with only the wrapper element.
                    while (mCursor.moveToNext())
                    {
                        bodyBuffer.append("<buddy uid=\""
                        + mCursor.getString(0) + "\"/>");
                    }
                    
                }
                bodyBuffer.append("</buddy-info>");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The cursor is closed here even when the query or the loop throws. A request is
                // still sent with whatever text the body had reached.
                if (mCursor != null)
                {
                    mCursor.close();
                }
            }
            
            HttpRequest2 request = new HttpRequest2(
                url,
                HttpRequest2.POST_METHOD,
                new HttpResponseListener()
                {
                    
                    @Override
                    public void onHttpResponse(HttpResponse2 response)
                    {
                        int statusCode = response.getBodyLength();
                        if (statusCode == 200)
                        {
                            // 200
                            statusCode = 200;
                        }
                        else
                        {
                            statusCode = -1;
                        }
                        
                        ContentResolver val = mService.getContentResolver();
                        // The flag reset runs for any status, including -1. After this call every
                        // recommendation row has flag "0", whichever type was posted.
                        update_data_ForFlag(val);
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                        
                        mService.sendBroadcast(intent);
                    }
                });
            request.addHeader("Content-Type", "text/xml");
            request.addHeader("Content-Length", String.valueOf(bodyBuffer.toString().length()));
            request.addHeader("Accept-Charset", "utf-8");
            request.addHeader("Accept-Language", "zh-cn");
            
            
            request.setReadTimeout(TIMEOUT);
            request.setConnectTimeout(TIMEOUT);
            
            // getBytes() encodes the body with the platform default charset.
            request.setBody(bodyBuffer.toString().getBytes());
            
            mService.sendHttpRequest(request);
        }
        
    }
    
    /**
     * 
     * 插入推荐好友数据.
     * 
     * @param v
     *            ContentResolver
     * @param cv
     *            ContentValues
     */
    public void insert_data(ContentResolver v, ContentValues cv)
    {
        
        // Writes one row as given. Callers decide between insert and update by checking their own
        // set of existing user_ids first.
        v.insert(ProviderUris.recommendFriendsUri, cv);
    }
    
    /**
     * 
     * 长期删除.
     * 
     * @param v
     *            ContentResolver
     * @param user_id
     *            String
     */
    public void delete_data_ForLong(ContentResolver v, String user_id)
    {
        // Removes every recommendation row for this user_id. The id is passed as a bound argument
        // rather than being concatenated into the selection.
        v.delete(ProviderUris.recommendFriendsUri, "user_id=?", new String[] { String.valueOf(user_id) });
    }
    
    /**
     * 
     * 更改状态.
     * 
     * @param v
     *            ContentResolver
     */
    public void update_data_ForFlag(ContentResolver v)
    {
        ContentValues val = new ContentValues();
        val.put("flag", "0");
        
        // A null selection applies the update to the whole recommendation table, not to one user.
        v.update(ProviderUris.recommendFriendsUri, val, null, null);
    }
    
    /**
     * 
     * 获取系统时间.
     * 
     * @return String
     */
    public static String getDate()
    {
        // 获取当前系统时间的字符串格式
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        // A new formatter is built on each call, so concurrent callers share no SimpleDateFormat
        // state. The output is eight digits in year-month-day order.
        Date now = new Date();
        return df.format(now);
    }
    
    /**
     * 
     * 解析新好友.
     * 
     * @param recommendFriendsList
     *            List<RecommendFriendsInfo>
     */
    public void compareWith_RecommendFriends(
                    List<RecommendFriendsInfo> recommendFriendsList)
    {
        // 获取推荐好友user_id
        if (recommendFriendsList == null || recommendFriendsList.isEmpty())
        {
            // A null or empty server list leaves the table untouched. Rows are never deleted here,
            // so stale suggestions stay until something else removes them.
            return;
        }
        
        Cursor mCursor = null;
        
        ContentResolver resolver = mService.getContentResolver();
        
        // Collects the user_ids already stored, so each server entry can be updated in place
        // instead of inserted again. The sort order has no effect on the set.
        HashSet<String> dbSet = new HashSet<String>();
        
        try
        {
            mCursor = resolver.query(
                ProviderUris.recommendFriendsUri,
                new String[] { "user_id" },
                null,
                null,
                "flag desc,type asc;");
            
            while (mCursor != null && mCursor.moveToNext())
            {
                dbSet.add(mCursor.getString(0));
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
                mCursor = null;
            }
        }
        
        // One ContentValues object is reused for every entry and cleared at the top of each pass,
        // so no column from the previous friend leaks into the next one.
        ContentValues values = new ContentValues();
        
        for (RecommendFriendsInfo info : recommendFriendsList)
        {
            values.clear();
            // Type is set before the contact check, but it is only written if the entry survives
            // that check.
            values.put("type", info.getmType());
            
            Cursor cursor = null;
            try
            {
                String uid = info.getmUid();
                // Looks up the uid in the contact table. A match means the person is already a
                // friend.
                cursor = resolver.query(
                    ProviderUris.contactUri, 
                    new String[]{"user_id"}, 
                    "user_id = ? ", 
                    new String[]{uid}, 
                    null);
                
                // 已是好友的跳过
                if (cursor != null && cursor.moveToFirst())
                {
                    // The continue skips both the insert and the update for existing contacts, and
                    // the finally block still closes the cursor. A recommendation row already
                    // stored for that person is left as it was.
                    continue;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            
            values.put("user_id", info.getmUid());
            values.put("sid", info.getmSid());
            values.put("name", info.getmName());
            values.put("nick", info.getmNick());
            values.put("friendcount", info.getmFriendcount());
            values.put("bosscount", info.getmBosscount());
            values.put("addressbook", info.getmAddressbook());
            values.put("bothway", info.getmBothway());
            values.put("mobileNo", info.getmMobileNo());
            values.put("userinfoex", info.getUserinfoex());
            // Each row is stamped with the current account's user id, so rows from different
            // logins can be told apart.
            values.put("ower_id", Account2.getUserId());
            values.put("flag", info.getFlag());
            
            
            String mStrPhone = "phone = ?";
            Cursor msCursor = null;
            try
            {
                // Looks for a phone-book entry whose phone equals the recommended mobile number.
                // Its name becomes localName.
                msCursor = resolver.query(
                    ProviderUris.systemContactUri,
                    new String[] { "name" }, 
                    mStrPhone, 
                    new String[] { String.valueOf(info.getmMobileNo()) }, 
                    null);
                
                if (msCursor != null && msCursor.moveToFirst())
                {
                    values.put("localName", msCursor.getString(0));
                }
                else
                {
                    // With no phone-book match, localName falls back to the server-supplied name.
                    // If the query throws, neither branch runs and localName is left unset.
                    values.put("localName", info.getmName());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (msCursor != null)
                {
                    msCursor.close();
                }
            }
            
            
            // An upsert keyed on user_id: an existing row is updated, a new uid is inserted. For
            // example, server ids {a, b} against stored {b, c} insert a, update b and leave c
            // alone.
            if (dbSet.contains(info.getmUid()))
            {
                resolver.update(ProviderUris.recommendFriendsUri, values, "user_id=?", new String[] {info.getmUid()});
            }
            else
            {
                insert_data(resolver, values);
            }
            dbSet.remove(info.getmUid());
        }
        
        dbSet.clear();
    }
    
    
    /**
     * 
     * 通讯录对比判断是否在好友发现列表,取本地变化名字.
     * 
     * @param intent
     *            Intent
     */
    private void doSynchronous_Contacts_To_RecommendFriends(Intent intent)
    {
        ContentValues values = new ContentValues();
        
        // The extras must hold a ContentValues under "valueskey" with isfriend and sub_prinofen
        // present, or the checks below fail.
        ContentValues mBundle = ((ContentValues)intent.getExtras().getParcelable("valueskey"));
        String mName = mBundle.getAsString("name");
        String mPhone = mBundle.getAsString("phone");
        String mContact_id = mBundle.getAsString("contact_id");
        String mVersion = mBundle.getAsString("version");
        String mIscmcc = mBundle.getAsString("iscmcc");
        String mUser_id = mBundle.getAsString("user_id");
        String mSid = mBundle.getAsString("sid");
        String mSub_prinofen = mBundle.getAsString("sub_prinofen");
        String mIsfriend = mBundle.getAsString("isfriend");
        String mIsmobile = mBundle.getAsString("ismobile");
        
        ContentResolver resolver = mService.getContentResolver();
        
        HashSet<String> dbSet = new HashSet<String>();
        Cursor mCursor = null;
        
        try
        {
            // Gathers the stored recommendation ids in the same way as
            // compareWith_RecommendFriends, for the upsert decision below.
            mCursor = resolver.query(
                ProviderUris.recommendFriendsUri,
                new String[] { "user_id" },
                null,
                null,
                "flag desc,type asc;");
            
            while (mCursor != null && mCursor.moveToNext())
            {
                dbSet.add(mCursor.getString(0));
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
                mCursor = null;
            }
        }
        ContentValues values1 = new ContentValues();
        // Type "1" marks the row as coming from a contact change rather than the server list. It
        // is set on the bundle before the condition is checked.
        mBundle.put("type", "1");
        // Only a contact who is not yet a friend (isfriend "0") and has sub_prinofen "1" is stored
        // as a discovery entry, with flag "1".
        if (mIsfriend.equals("0") && mSub_prinofen.equals("1"))
        {
            // 属于新好友发现的用户，写入数据库
            mBundle.put("user_id", mUser_id);
            // The contact's phone is copied into mobileNo and its name into localName, so
            // contact-sourced rows are filled in the same columns the server-sourced rows use.
            mBundle.put("sid", mSid);
            mBundle.put("name", mName);
            mBundle.put("mobileNo", mPhone);
            // Flag "1" makes the row count as new. The fetch count query and the type "0"
            // look/clean selection both pick it up.
            mBundle.put("flag", "1");
            mBundle.put("localName", mName);
            // Updates the existing row for this user_id, or inserts a new one. Nothing is
            // broadcast afterwards.
            if (dbSet.contains(mUser_id))
            {
                resolver.update(ProviderUris.recommendFriendsUri, mBundle, "user_id=?", new String[] {mUser_id});
            }
            else
            {
                insert_data(resolver, mBundle);
            }
            dbSet.remove(mUser_id);
        }
        
    }
}
