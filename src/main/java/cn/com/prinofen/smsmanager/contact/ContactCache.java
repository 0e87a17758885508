/*
 * Keeps a process-wide map from normalized phone numbers or email addresses to contact entries
 * that hold a name, number, ids and photo bytes. init creates the single ContactStore, registers a
 * contacts observer and loads the owner's profile on a background thread. getContact and getSelf
 * then find or create entries through that store, so init must run first. loadAllContacts fills
 * the map from the phone-number rows, and getPhoto turns stored photo bytes into a drawable on
 * first use. The map is guarded by the store's lock.
 */
package cn.com.prinofen.smsmanager.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.RegexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactCache {

    /**
     * For a placeholder this is the number as looked up; for a loaded entry it is the raw number
     * from the contacts table.
     */
    private String number;
    private String name;
    /**
     * Set through setTimestamp; ContactList stores the recipient id here.
     */
    private long timestamp;

    /**
     * Contact id used to build the photo URI; 0 means unknown, and then no photo is read unless
     * this is the self entry.
     */
    private long contactRowId;
    private int rawId;
    private boolean hasPhoto;
    /**
     * Raw photo bytes, turned into the photo drawable only when getPhoto is first called.
     */
    private byte[] photoBytes;
    private BitmapDrawable photo;
    private boolean isSelf;
    /**
     * The single store behind the static lookups; it is null until init runs.
     */
    static ContactStore loader;
    /**
     * One shared 11-character buffer used by normalizeNumber. Both callers hold the store's lock
     * while using it, so concurrent normalizations cannot overwrite each other.
     */
    private static CharBuffer numberBuffer = CharBuffer.allocate(11);

    public static class ContactStore {
        private Context context;
        private static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
        private static final String[] contactColumns = new String[]{
                ContactsContract.Contacts.Data._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_PRESENCE,
                ContactsContract.CommonDataKinds.Phone.CONTACT_STATUS,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.SEND_TO_VOICEMAIL};

        private static final String[] profileColumns = new String[] {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

        /**
         * Keys are "Self_Item_Key" for the self entry, the raw address for emails, and the
         * normalized digits of a phone number otherwise.
         */
        private HashMap<String, ContactCache> cache;

        ContactStore(Context context) {
            this.context = context;
            this.cache = new HashMap<String, ContactCache>();
        }

        public ContactCache getSelf() {
            // The self entry lives in the same map under a fixed key, so when loadSelfProfile
            // replaces it, later calls see the new entry.
            return findOrCreate("Self_Item_Key", true);
        }

        public ContactCache getContact(String number) {
            return findOrCreate(number, false);
        }

        /**
         * A null or empty number becomes "", so all such lookups share one entry.
         */
        public ContactCache findOrCreate(String number, boolean isSelf) {
            if (TextUtils.isEmpty(number)) {
                number = "";
            }
            ContactCache c = findCached(number, isSelf);
            synchronized (c) {
                return c;
            }
        }

        private ContactCache findCached(String number, boolean isSelf) {
            synchronized (this) {
                String key;
                ContactCache c = null;
                // 自己或者email时直接用原值作为key
                boolean useRawKey = isSelf || RegexUtil.matches( "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", number);
                if(useRawKey) {
                    key = number;
                } else {
                    key = normalizeNumber(number, numberBuffer);
                }
                c = cache.get(key);
                if(c!=null){
                    PrinofenLog.log("Contact", "c.name = " + c.name + "  c.number = " + c.number);
                    // a cached entry is returned even when the numbers do not match
                    if (useRawKey){
                        if (number.equals(c.number)){
                        }
                    } else if(PhoneNumberUtils.compare(number,c.number)){
                    }
                } else {
                    // A miss creates and stores a placeholder with an empty name, so later lookups
                    // with the same key return this same object until a load replaces it.
                    if (isSelf) {
                        c = new ContactCache();
                    } else {
                        c = new ContactCache(number);
                    }
                    cache.put(key, c);
                }
                return c;
            }

        }

        public void loadSelfProfile() {
            // The profile provider is only queried on API level 14 and above; on older versions
            // nothing is loaded.
            if (Build.VERSION.SDK_INT >= 14) {
                byte[] data = null;
                Cursor profile = null;
                try {
                    profile = context.getContentResolver().query(
                            ContactsContract.Profile.CONTENT_URI,profileColumns,null,null,null);
                    // Built with the self constructor, so loadPhotoBytes takes the profile-photo
                    // path.
                    ContactCache c = new ContactCache();
                    if ( profile != null && profile.moveToNext()) {
                        c.name = profile.getString(1);
                        data = loadPhotoBytes(c);
                        synchronized (c) {
                            c.photoBytes = data;
                        }
                        // The self entry is replaced only when the profile has a row; callers
                        // still holding the earlier object keep its old values.
                        synchronized (this) {
                            cache.put("Self_Item_Key", c);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (profile != null) {
                        profile.close();
                    }
                }
            }
        }



        /**
         * Reads every phone-number row from the Data table and stores one entry per row, keyed the
         * same way findCached keys lookups; a later row with the same key overwrites an earlier
         * one. It runs on the calling thread and reads a photo stream for each contact that has a
         * photo.
         */
        public void loadAllContacts() {
            //数据库
            long beforeLoadingTime = System.currentTimeMillis();
            List<ContactCache> list = new ArrayList<ContactCache>();
            String[] projection = new String[] {
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,};
            String selection = ContactsContract.Data.MIMETYPE + "=?";
            Cursor cursor = this.context.getContentResolver().query(dataUri, projection,
                    selection, new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        int rawId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        int photoId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        boolean isMail = RegexUtil.matches( "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", number); // 是否是Email

                        String key;
                        if(!isMail){
                            synchronized (this) {
                                // Same keying as findCached, so a lookup by the same number finds
                                // this entry.
                                key = normalizeNumber(PhoneNumberUtils.stripSeparators(number), ContactCache.numberBuffer);
                            }
                        } else {
                            key = number;
                        }
                        // The constructor briefly puts the name into number; the next two lines
                        // set both fields correctly.
                        ContactCache contactCache = new ContactCache(name);
                        contactCache.name = name;
                        contactCache.number = number;
                        contactCache.contactRowId = contactId;
                        contactCache.rawId = rawId;
                        // Photo bytes are read only for rows with a positive photo id.
                        contactCache.hasPhoto = (photoId > 0);
                        byte[] data = null;
                        if (contactCache.hasPhoto) {
                            data = loadPhotoBytes(contactCache);
                            synchronized (contactCache) {
                                contactCache.photoBytes = data;
                            }
                        }
                        PrinofenLog.log("Contact", "getContactInfoForPhoneUris: name="
                                + contactCache.name + ", number=" + contactCache.number + "  data = " + data + "  photoId = " + photoId +"   key = " + key);
                        synchronized (this) {
                            cache.put(key, contactCache);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Whether or not the loop fails, the elapsed time and row count are logged.
                    long afterLoadingTime = System.currentTimeMillis();
                    PrinofenLog.log("Contact", " CACHE  CAONTACTS  LAODING TIME = " + (afterLoadingTime - beforeLoadingTime) + "   count = " + cursor.getCount());
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // 取号码末尾最多11位数字作为key
        private String normalizeNumber(String number, CharBuffer buffer) {
            // Digits are collected from the end, so they are stored reversed. For example, "+86
            // 138-0013-8000" becomes "00083100831". Every key is built the same way, so matching
            // still works.
            buffer.clear();

            int len = number.length();
            int matched = 0;
            for (int i = len - 1; i >= 0; i--) {
                char ch = number.charAt(i);
                if (Character.isDigit(ch)) {
                    buffer.put(ch);
                    matched++;
                    if (matched == 11)
                        break;
                }
            }
            buffer.flip();
            // With no digits at all, the input itself becomes the key, so "abc" stays "abc".
            return (matched > 0) ? buffer.toString() : number;
        }
    }

    /**
     * Placeholder for a number that has not been loaded: empty name and zero ids.
     */
    private ContactCache(String number) {
        this.setNameAndNumber(number, "");
    }

    /**
     * isSelf makes loadPhotoBytes read the profile photo instead of a contact's photo.
     */
    private ContactCache() {
        this.isSelf = true;
        this.setNameAndNumber("Self_Item_Key", "");
    }



    private void setNameAndNumber(String number, String name) {
        this.number = number;
        this.name = name;
        timestamp = 0;
        this.contactRowId = 0;
    }

    /**
     * Sets up the cache once for the application, before any lookup: the phone's own profile is
     * read in the background, and changes to the phone's contacts read it again.
     */
    public static synchronized void init(Context context) {
        // A repeat call with the same application context does nothing, so the observer is
        // registered only once for that context.
        if (loader != null && loader.context == context.getApplicationContext()) {
            return;
        }
        loader = new ContactStore(context.getApplicationContext());
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                contactsObserver);
        // Calling onChange directly starts the first background profile load right away.
        contactsObserver.onChange(false);
    }

    public static ContactCache getSelf() {
        return loader.getSelf();
    }

    public static ContactCache getContact(String id) {
        return loader.getContact(id);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Synchronized so concurrent callers decode only once; the drawable is kept in photo.
     * defaultAvtar is returned when there are no photo bytes.
     */
    public synchronized Drawable getPhoto(Context context,Drawable defaultAvtar) {
        if (this.photo == null && this.photoBytes != null) {
            Bitmap pic = BitmapFactory.decodeByteArray(photoBytes, 0,photoBytes.length);
            this.photo = new BitmapDrawable(context.getResources(),pic);
        }
        return this.photo != null ? this.photo : defaultAvtar;
    }

    private static byte[] loadPhotoBytes(ContactCache contact) {
        byte[] data = null;
        // Skips non-self entries with an unknown contact id, and entries whose drawable already
        // exists.
        if ((contact.isSelf || contact.contactRowId != 0) && contact.photo == null) {
            InputStream is = null;
            Uri contactUri;
            if (contact.isSelf) {
                contactUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "profile");
            } else {
                contactUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, contact.contactRowId);
            }
            // If the one-argument call throws, API 14 and above retry with the high-resolution
            // variant; below 14 the stream stays null, so null is returned.
            try {
                is = ContactsContract.Contacts.openContactPhotoInputStream(
                        loader.context.getContentResolver(), contactUri);
            } catch (Exception e) {
                if (Build.VERSION.SDK_INT >= 14) {
                    is = ContactsContract.Contacts.openContactPhotoInputStream(
                            loader.context.getContentResolver(), contactUri, true);
                    if (is == null) {
                        return null;
                    }
                }
            }
            try {
                if (is != null) {
                    // The buffer size comes from available(), and one read call fills it.
                    data = new byte[is.available()];
                    is.read(data, 0, data.length);
                }
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return data;
    }

    /**
     * The Handler is created when the class loads and uses that thread's looper. Each change
     * starts a new thread that reloads only the self profile, not the full contact list.
     */
    private static ContentObserver contactsObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactCache.loader.loadSelfProfile();
                    PrinofenLog.log("Contact", "ContactsCache changed");
                }
            }).start();
            super.onChange(selfChange);
        }
    };

}
