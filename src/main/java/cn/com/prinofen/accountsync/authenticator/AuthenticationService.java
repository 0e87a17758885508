/*
 * Runs as an Android bound service that exposes the app's account authenticator to the system.
 * onCreate builds the authenticator, and onBind hands out its binder.
 */
package cn.com.prinofen.accountsync.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.prinofen.PrinofenLog;

public class AuthenticationService extends Service {

    /**
     * Built in onCreate, which Android runs before onBind, so it is set by the time onBind uses
     * it.
     */
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        PrinofenLog.info("AuthenticationService", "PrinofenSyncAdapter Authentication Service started.");
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        PrinofenLog.info("AuthenticationService", "PrinofenSyncAdapter Authentication Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        PrinofenLog.info("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
        return authenticator.getIBinder();
    }
}
