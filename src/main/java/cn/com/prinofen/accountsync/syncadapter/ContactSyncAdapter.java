/*
 * Acts as the contacts sync adapter that the Android sync framework calls on a worker thread. Each
 * call to onPerformSync stores the current time as the last sync time and writes a log line. No
 * data is read from or written to the provider.
 */
package cn.com.prinofen.accountsync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import cn.com.prinofen.PrinofenLog;

import java.util.Date;

import org.apache.http.ParseException;

public class ContactSyncAdapter extends AbstractThreadedSyncAdapter {

    private final AccountManager accountManager;
    private final Context context;
    /**
     * Held only in memory, so it is lost whenever a new adapter instance is created.
     */
    private Date lastSyncTime;

    public ContactSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        accountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        try {
            lastSyncTime = new Date();
            PrinofenLog.info("SyncAdapter", "Calling contactManager's sync contacts");
        } catch (ParseException e) {
            // Counting the exception in the SyncResult stats lets the sync framework treat this
            // run as failed.
            syncResult.stats.numParseExceptions++;
            PrinofenLog.error("SyncAdapter", "ParseException", e);
        }
    }

}
