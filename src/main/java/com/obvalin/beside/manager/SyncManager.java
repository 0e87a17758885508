package com.obvalin.beside.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.log.LogSystem;

/**
 * Uploads the phone's address book to the beside server under the user's cloud key, so that
 * friends from it can be found. The listener hears the outcome on the main thread.
 */
public class SyncManager {

    private static final String TAG = SyncManager.class.getSimpleName();

    /** Told whether the upload went through. */
    public interface UpLoadContactListener {
        void upload(boolean isSuccess);
    }

    private static SyncManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCredential;

    private SyncManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new SyncManager(context);
        }
    }

    public static synchronized SyncManager getInstance() {
        return sInstance;
    }

    public void setCredential(String credential) {
        mCredential = credential;
    }

    /**
     * Reads the address book and uploads it.
     *
     * @param type the kind of sync the server is asked for
     */
    public void startSyncTask(Context context, int type, final UpLoadContactListener listener) {
        JsonArray contacts = new JsonArray();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                JsonObject contact = new JsonObject();
                contact.addProperty("name", cursor.getString(0));
                contact.addProperty("mobile", cursor.getString(1));
                contacts.add(contact);
            }
        } catch (SecurityException e) {
            LogSystem.e(TAG, "no access to the address book");
            post(listener, false);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        RequestParams params = new RequestParams();
        params.put("c", mCredential);
        params.put("type", String.valueOf(type));
        params.put("contacts", contacts.toString());
        BesideHttpClient.getClient(mContext).executeRequest(HttpUrl.BESIDE_CONTACTS_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        post(listener, true);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        post(listener, false);
                    }
                });
    }

    private void post(final UpLoadContactListener listener, final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.upload(success);
            }
        });
    }
}
