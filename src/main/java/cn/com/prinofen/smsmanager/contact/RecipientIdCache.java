/*
 * Keeps an in-memory map from recipient id to phone number, built from the phone's
 * canonical-addresses table, so conversation rows that hold only recipient ids can show a number.
 * init stores the application context, registers a content observer and fills the map; the
 * observer refills the map on a new thread whenever the table changes. parseRecipientIds resolves
 * space-separated id lists and getSingleAddress resolves one id. A lookup miss triggers a full
 * refill before giving up. All map access locks the instance, and init must run before any other
 * call.
 */
package cn.com.prinofen.smsmanager.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存 recipient id 与号码的对应关系
 */
public class RecipientIdCache {
    private static RecipientIdCache instance;

    /**
     * Keys are the table's _id values; values are numbers with separators stripped.
     */
    private Map<Long, String> addressById;
    
    private Context context;
    
    static private Uri addressUri = Uri.parse("content://mms-sms/canonical-addresses");
    
    /**
     * Shared by every instance. The Handler is built when the class loads, so the class must first
     * be touched on a thread with a Looper.
     */
    static private ContentObserver observer = new ContentObserver(new Handler()){
        public void onChange(boolean selfChange) {
            // The refill queries the provider, so it runs on its own thread rather than the
            // handler's.
            new Thread(new Runnable() {
                public void run() {
                    fillCache();
                    PrinofenLog.debug("RecipientIdCache", "RecipientIdCache changed");
                }
            }).start();
            super.onChange(selfChange);
        }
    };
    
    /**
     * Sets up the cache once for the application, before any lookup, fills it, and fills it again
     * whenever the phone's address table changes.
     */
    public static synchronized void init(Context context) {
        // The same application context means the cache is already set up; a different one builds a
        // new cache and registers the observer again.
        if (instance != null && instance.context == context.getApplicationContext()) {
            return;
        }
        instance = new RecipientIdCache();
        instance.context = context.getApplicationContext();
        instance.addressById = new HashMap<Long, String>();
        // Passing true also delivers changes to descendant URIs.
        context.getContentResolver().registerContentObserver(addressUri, true, observer);
        fillCache();
    }

    /**
     * One resolved id and number pair, as returned by parseRecipientIds.
     */
    static public class RecipientAddress{
        public RecipientAddress(long recipientId, String address){
            this.recipientId = recipientId;
            this.address = address;
        }
        
        public String address;
        public long recipientId;
    }
    
    public static void fillCache(){
        /* 缓存联系人recipient_ids */
        Cursor cursor = instance.context.getContentResolver().query(addressUri, null, null, null, null);
        // The query has no projection, so column 0 is read as the id and column 1 as the address;
        // a null cursor leaves the map as it was.
        if (cursor == null) {
            PrinofenLog.debug("RecipientIdCache", "null Cursor in fill()");
        } else {
            try{
                // Clearing and refilling under the lock keeps readers from seeing an emptied map.
                // An exception midway leaves only the rows read so far.
                synchronized (instance) {
                    RecipientIdCache.instance.addressById.clear();
                    while(cursor.moveToNext()){
                        long _id = cursor.getLong(0);
                        String address = cursor.getString(1);
                        // stripSeparators drops spaces and dashes; for example, "123-456 789"
                        // becomes "123456789".
                        RecipientIdCache.instance.addressById.put(_id, PhoneNumberUtils.stripSeparators(address));
                        PrinofenLog.debug("RecipientIdCache", "number = "+PhoneNumberUtils.stripSeparators(address) + "以添加");
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(cursor!=null)cursor.close();
            }
        
            PrinofenLog.debug("RecipientIdCache", "[RecipientIdCache] fill: finished");
        }
    }
    
    /**
     * Splits on single spaces, so "3 7 x" looks up 3 and 7 and skips x. Each id missing from the
     * map triggers a whole refill. Ids still missing, or with an empty number, are left out, so
     * the result can be shorter than the input or empty.
     */
    static public List<RecipientAddress> parseRecipientIds(String recipientIds){
        // fillCache locks the same monitor; Java locks are reentrant, so the nested refill does
        // not block.
        synchronized (instance) {
            List<RecipientAddress> ids = new ArrayList<RecipientAddress>();
            for(String recipientIdStr : recipientIds.split(" ")){
                long recipientId = 0;
                try{
                    recipientId = Long.parseLong(recipientIdStr);
                }catch(NumberFormatException ex){
                    continue;
                }
                
                String address = instance.addressById.get(recipientId);
                
                if(address==null){
                    PrinofenLog.debug("RecipientIdCache", "RecipientId " + recipientId + " not in cache!");
                    fillCache();
                    address = instance.addressById.get(recipientId);
                }
                
                if(TextUtils.isEmpty(address)){
                    PrinofenLog.debug("RecipientIdCache", "RecipientId " + recipientId + " has empty number!");
                    
                }
                else {
                    ids.add(new RecipientAddress(recipientId, address));
                }
            }
            return ids;
        }
    }
    
    /**
     * Returns single line address
     */
    static public String getSingleAddress(String recipientIds){
        long recipientId = 0;
        try{
            // An unparseable string, such as the multi-id list "3 7", leaves the id at 0.
            recipientId = Long.parseLong(recipientIds);
        }catch(NumberFormatException ex){
        }
        
        PrinofenLog.debug("RecipientIdCache","getSingleAddress  recipientId =  "+recipientIds);
        
        String address;
        synchronized (instance) {
            address = instance.addressById.get(recipientId);
            
            if(address==null){
                fillCache();
                address = instance.addressById.get(recipientId);
            }
        }
        
        if(TextUtils.isEmpty(address)){
            PrinofenLog.debug("RecipientIdCache", "RecipientId " + recipientId + " has empty number!");
            
        }
        
        // May return null when the id is unknown even after the refill, or an empty string;
        // callers must handle both.
        return address;
    }
}
