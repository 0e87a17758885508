package cn.com.prinofen.accountsync.authenticator;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.LoginActivity;

/**
 * The screen AccountAuthenticator sends the system to for the sync account. The account is the
 * app's own sign-in: while the user is signed in to the app, the request is answered at once (a
 * confirmation succeeds, a token request gets the sign-in credential); otherwise the app's login
 * screen opens and the request ends as cancelled.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {

    private static final String ACCOUNT_TYPE = "cn.com.prinofen.accountsync";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        String authtokenType = intent.getStringExtra("authtokenType");
        boolean confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

        if (Account2.isLoggedIn()) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
            if (confirmCredentials) {
                result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
            } else if (authtokenType != null) {
                result.putString(AccountManager.KEY_AUTHTOKEN, Account2.getCredential());
            }
            setAccountAuthenticatorResult(result);
            setResult(RESULT_OK, new Intent().putExtras(result));
        } else {
            Intent login = new Intent(this, LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(login);
        }
        finish();
    }
}
