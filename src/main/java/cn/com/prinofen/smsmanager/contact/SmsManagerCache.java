/*
 * Mirrors two per-thread settings from the app's own provider table, a pin time and a move flag,
 * in two maps keyed by thread id as a string. init stores the application context, registers an
 * observer on that table and fills both maps. Each change refills them on a new thread, replacing
 * whatever the setters stored. Getters return 0 for unknown threads. ConversationList reads them
 * while building its lists, including a pin time under key "-1" for the folded group. Every map
 * access locks the instance, and init must run before any other call.
 */
package cn.com.prinofen.smsmanager.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.ProviderUris;

import java.util.HashMap;
import java.util.Map;

public class SmsManagerCache {
    private static SmsManagerCache instance;
    
    /**
     * Each change to the table starts a full refill on a new thread.
     */
    static private ContentObserver observer = new ContentObserver(new Handler()){
        public void onChange(boolean selfChange) {
            new Thread(new Runnable() {
                public void run() {
                    fillCache();
                    PrinofenLog.debug("SmsManagerCache", "SmsManagerCache changed");
                }
            }).start();
            super.onChange(selfChange);
        }
    };

    private Context context;

    /**
     * Pin time per thread; 0 means not pinned.
     */
    private Map<String, Long> topTimes;
    /**
     * Move flag per thread; ConversationList treats only the value 1 as moved.
     */
    private Map<String, Integer> moveFlags;

    /**
     * Sets up the cache once for the application, before any other call, fills it from the
     * provider, and fills it again whenever the thread settings change.
     */
    public static synchronized void init(Context context) {
        // The same application context means the cache is already set up; a different one builds a
        // new cache and registers the observer again.
        if (instance != null && instance.context == context.getApplicationContext()) {
            return;
        }
        instance = new SmsManagerCache();
        instance.context = context.getApplicationContext();
        instance.topTimes = new HashMap<String, Long>();
        instance.moveFlags = new HashMap<String, Integer>();
        context.getContentResolver().registerContentObserver(ProviderUris.smsMessageUri, true, observer);
        fillCache();
    }

    /**
     * get top time
     * @param threadid
     *            threadid
     * @return top time
     */
    public static long getTopTime(String threadid) {
        long top = 0;
        synchronized (instance) {
            // An unknown thread returns 0, the same as an unpinned one.
            if (instance.topTimes.containsKey(threadid)) {
                // If the lookup throws, the catch keeps top at 0.
                try {
                    top = instance.topTimes.get(threadid);
                    PrinofenLog.debug("SmsManagerCache", "SmsManagerCache;topTime-try:"+top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        PrinofenLog.debug("SmsManagerCache", "SmsManagerCache;topTime-return:"+top);
        return top;
    }

    /**
     * get move flag
     * @param threadid
     *            threadid
     * @return 0 or 1
     */
    public static int getMoveFlag(final String threadid) {
        int isMove = 0;
        synchronized (instance) {
            // An unknown thread returns 0, meaning not moved.
            if ( instance.moveFlags.containsKey(threadid) ) {
                try {
                    isMove = instance.moveFlags.get(threadid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isMove;
    }

    /**
     * set top status
     * @param threadid
     * @param toptime 0:cancel
     */
    public static void setTopTime(final String threadid, long toptime) {
        synchronized (instance) {
            // Changes memory only; the next refill replaces this value with the provider's value
            // or drops it.
            instance.topTimes.put(threadid, toptime);
        }
    }

    /**
     * set move status
     * @param threadid
     * @param isMove 0:cancel
     */
    public static void setMoveFlag(final String threadid, final int isMove) {
        synchronized (instance) {
            instance.moveFlags.put(threadid, isMove);
        }
    }

    /**
     * remove move status
     * @param threadid
     */
    public static void removeMoveFlag(final String threadid) {
        synchronized (instance) {
            // A missing key is a no-op; getMoveFlag then returns 0 for that thread.
            if(instance.moveFlags.containsKey(threadid))
                instance.moveFlags.remove(threadid);
        }
    }

    public static void fillCache(){
        ContentResolver resolver = instance.context.getContentResolver();
        Cursor cursor = null;
        try {
            // Full table scan with no projection; columns are found by name below.
            cursor = resolver.query(ProviderUris.smsMessageUri, null, null, null, null);
            if (cursor == null) {
                PrinofenLog.debug("SmsManagerCache", "null Cursor in fill()");
            } else {
                try{
                    synchronized (instance) {
                        // Both maps are cleared and refilled together under one lock, so a reader
                        // never sees one updated without the other.
                        SmsManagerCache.instance.topTimes.clear();
                        SmsManagerCache.instance.moveFlags.clear();
                        while(cursor.moveToNext()){
                            // If a column is missing, getColumnIndex returns -1.
                            long top_time = cursor.getLong(cursor.getColumnIndex("top_time"));
                            int isMove = cursor.getInt(cursor.getColumnIndex("ismove"));
                            String threadid = cursor.getString(cursor.getColumnIndex("thread_id"));
                            // Keys are thread_id as text, matching the ""+threadId strings that
                            // ConversationList passes.
                            instance.topTimes.put(threadid,top_time);
                            instance.moveFlags.put(threadid,isMove);
                            PrinofenLog.debug("SmsManagerCache", "threadid = " + threadid + "topTime = "+top_time+"  isMove  "+isMove + "以添加");
                        }
                    }
                }catch(Exception e){
                    // 读取失败时保留已读到的缓存
                }finally{
                    if(cursor!=null){
                        if(!cursor.isClosed()){
                            cursor.close();
                            // Nulling the cursor keeps the outer finally from closing it a second
                            // time.
                            cursor = null;
                        }
                    }
                }
            
                PrinofenLog.debug("SmsManagerCache", "[SmsManagerCache] fill: finished");
            }
        } catch (Exception e) {
            // 查询失败
            PrinofenLog.debug("SmsManagerCache", "[SmsManagerCache] fill: finished");
        } finally {
            // Covers paths the inner finally did not reach; a failed query leaves the cursor null
            // and both maps unchanged.
            if(cursor!=null){
                if(!cursor.isClosed()){
                    cursor.close();
                    cursor = null;
                }
            }
        }
        
    }

}
