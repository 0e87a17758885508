/*
 * Builds the conversation list for the SMS screen from the phone's mms-sms provider and splits
 * threads into a main list and a folded group of notification-like threads. loadConversations
 * walks one newest-message row per thread. It resolves the number through RecipientIdCache, reads
 * the pin time and move flag from SmsManagerCache, and uses isNotifySms to decide where each row
 * goes. The main list gets one summary entry with id -1 that stands for the folded group. Folded
 * entries live in one shared list that getSmsList, addBean and removeBean expose, and
 * sortConversations orders any list by draft time and date. RecipientIdCache and SmsManagerCache
 * must be initialized before loading.
 */
package cn.com.prinofen.smsmanager.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.smsmanager.model.SmsListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationList {

    public static String normalTypeLabel = "普通短信" ;

    /**
     * Cleared and rebuilt by each loadConversations call; addBean and removeBean edit it between
     * loads.
     */
    private List<SmsListBean> beans ; //被折叠起来的通知类会话集合.

    private static ConversationList instance ;

    /** Sets up the (empty) folded list once, before any other call. */
    public static synchronized void init() {
        // Later calls keep the existing list, so folded entries survive a repeated init.
        if (instance == null) {
            instance = new ConversationList();
            instance.beans = new ArrayList<SmsListBean>();
        }
    }

    /**
     * @return the beans
     */
    public static List<SmsListBean> getSmsList(boolean sort) {
        // sortConversations sorts in place and returns the same list, so the shared reference is
        // kept; callers get the live list, and changes they make to it show up here.
        if(sort){
            instance.beans = sortConversations(instance.beans);
        }
        return instance.beans;
    }

    public static void addBean(SmsListBean bean){
        // No duplicate check: adding the same bean twice stores it twice.
        instance.beans.add(bean);
    }

    public static void removeBean(SmsListBean bean){
        // Matching uses equals, and only one occurrence is removed.
        if(instance.beans.contains(bean)){
            instance.beans.remove(bean);
        }
    }

    public static List<SmsListBean> loadConversations(Context context) {

        /* 查询每个会话的最后一条记录 */
        Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
        // Index 0 and index 3 both read _id, the second aliased as thread_id, so the thread_id and
        // _id locals below hold the same value.
        Cursor cursor = context.getContentResolver().query( uri,
                new String[]{"_id","date", "substr(snippet,1,50) AS body", "_id AS thread_id",
                        "recipient_ids", "type", "read" , "snippet_cs"}, null, null, "date desc");

        List<SmsListBean> list = new ArrayList<SmsListBean>();


        // The returned main list is new on every call, while the folded list is emptied and
        // refilled here.
        instance.beans.clear();
        // Ensures the folded group gets exactly one summary entry in the main list.
        boolean needFirst = true ;
        try {
            // A null cursor throws here and lands in the catch, so the method returns an empty
            // list.
            if( cursor.moveToFirst() )
            {
                do
                {
                    int thread_id = cursor.getInt( 0 );
                    long date = cursor.getLong( 1 );
                    String body = cursor.getString( 2 );
                    int _id = cursor.getInt( 3 );//与短信数据库表中的thread_id对应。
                    String recipient_ids = cursor.getString( 4 );
                    int type = cursor.getInt( 5 ); // 短信类型 1 收 2 发
                    int read = cursor.getInt(6);
                    int snippet_cs = cursor.getInt(7);
                    // Falls back to the sms table when the snippet is empty or snippet_cs equals
                    // 106, taking the body and date of the thread's newest message.
                    if( TextUtils.isEmpty(body) || snippet_cs == 106 ){
                        Cursor curBody = context.getContentResolver().query(Uri.parse("content://sms/"), new String[] {"body", "date"}, "thread_id = ?", new String[]{""+thread_id}, "date desc limit 1");
                        if(curBody!=null && curBody.moveToFirst()){
                            body = curBody.getString(0);
                            date = curBody.getLong(1);
                            curBody.close();
                        }else{
                            if(curBody!=null){
                                curBody.close();
                            }
                            // In a do-while, continue jumps to the moveToNext check, so a thread
                            // with no sms row is left out of both lists.
                            continue;
                        }
                    }
                    // A recipient_ids value holding more than one id, or null (which becomes
                    // "null"), does not parse as one number, so the lookup falls back to id 0.
                    String single = RecipientIdCache.getSingleAddress(""+recipient_ids);
                    boolean isUnread = (read==0);
                    long topTime = SmsManagerCache.getTopTime(""+thread_id);
                    boolean isMove = SmsManagerCache.getMoveFlag(""+thread_id)==1;
                    // Without the move flag, a thread stays in the main list unless its number
                    // starts with a notify prefix. With the flag, isNotifySms is inverted, so the
                    // test becomes "prefix matches and type is not 1". A moved sent thread (type
                    // 2) from a prefixed number stays in the main list, while any moved received
                    // thread folds.
                    if( !isNotifySms(context, single, isMove) && !((type==1)&&isMove) ){
                        SmsListBean  bean = new SmsListBean(thread_id, topTime, recipient_ids , single , date,isUnread , body, isMove, type);
                        list.add(bean);
                    }else{
                        /* 把通知类的短信折叠在一起. */
                        if( needFirst ){
                            needFirst = false ;
                            // The summary's pin time is stored under thread key "-1". Recipient,
                            // date, unread state and body come from the first folded row in query
                            // order.
                            long top = SmsManagerCache.getTopTime(""+(-1));
                            SmsListBean bean1 = new SmsListBean(-1, top, recipient_ids , "通知类短信" , date,isUnread , body, false , type);
                            list.add(bean1);
                        }
                        SmsListBean  bean = new SmsListBean(thread_id,topTime, recipient_ids , single , date,isUnread , body, isMove,type);
                        // Every folded thread, including the one that created the summary, goes
                        // into the shared folded list.
                        instance.beans.add(bean);
                    }
                } while( cursor.moveToNext() );
            }
        } catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        // Returned in query order; callers sort it with sortConversations.
        return list ;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public static synchronized List<SmsListBean> sortConversations(List<SmsListBean> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                // 有草稿的 条目要排在 没有草稿 条目 之上
                SmsListBean left = (SmsListBean) a;
                SmsListBean right = (SmsListBean) b;

                // Left has the smaller draft time. It goes below right unless left has a draft and
                // is not older. For example, drafts 0 vs 5 return 1, which puts the drafted right
                // first.
                if (left.getDraftTime() < right.getDraftTime()) {
                    if(left.getDraftTime()!=0 && left.getDate()>=right.getDate()){
                        return left.getDate()>right.getDate() ? -1 : 0;
                    }
                    return 1;
                } else if (left.getDraftTime() > right.getDraftTime()) {
                    // null 的时间是 0
                    if(right.getDraftTime()==0){
                        // Left has a draft and right has none, so left goes first whatever the
                        // dates.
                        return -1;
                    }
                    if(left.getDate()>=right.getDate()){
                        return left.getDate()>right.getDate() ? -1 : 0;
                    }
                    return 1;
                } else {
                    // 草稿时间一样，按日期倒序
                    if(left.getDate()>=right.getDate()){
                        // Equal dates return 0, and Collections.sort is stable, so tied entries
                        // keep their order.
                        return left.getDate()>right.getDate() ? -1 : 0;
                    }
                    return 1;
                }

            }
        });
        PrinofenLog.debug("Conversation", "Conversation.reorderingListData:+1");
        return list;
    }

    private static String[] notifyPrefixes = null;

    /**
     * Used when the config value is missing or empty; a number counts as notify if it starts with
     * any entry.
     */
    private static String[] defaultNotifyPrefixes = new String[] {"106", "11185", "12110", "12114", "123", "13800138000", "7022288", "955", "10086", "10050", "10000", "10010"};

    private static  String[] loadNotifyPrefixes(Context context){
        // The value is a semicolon-separated list; for example, "106;955" gives two prefixes.
        String str = ConfigReader.getString(context, "sms-type-notify", null);
        PrinofenLog.debug("MessageUtils", "MessageUtils.SmsTypeNotifyString:"+str);
        if(!TextUtils.isEmpty(str)){
            return str.split(";");
        }
        return defaultNotifyPrefixes;
    }

    /**
     * 号码是否是通知类号码： 若参数 invert == true ，则返回是否不属于通知类
     */
    public static boolean isNotifySms(Context context, String phoneNum, boolean invert){
        // Prefixes load on the first call only and are kept for the process lifetime, so later
        // config changes are not read.
        if(notifyPrefixes == null){
            notifyPrefixes = loadNotifyPrefixes(context);
        }

        // An empty or null number returns false even when invert is true.
        if(TextUtils.isEmpty(phoneNum)){
            return false;
        }
        boolean result = false;
        for(String item: notifyPrefixes){
            // For example, "955123" starts with "955" and counts as notify; with invert set, the
            // method returns false.
            if(phoneNum.startsWith(item)){
                result = true;
                break;
            }
        }
        if(invert){
            return !result;
        }
        return result;
    }
}
