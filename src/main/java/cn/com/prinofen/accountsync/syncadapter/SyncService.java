package cn.com.prinofen.accountsync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the ContactSyncAdapter that syncs the contacts of the account LoginActivity
 * adds (type "cn.com.prinofen.accountsync", synced automatically); one adapter serves every bind.
 */
public class SyncService extends Service {

    private static final Object lock = new Object();
    private static ContactSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new ContactSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
