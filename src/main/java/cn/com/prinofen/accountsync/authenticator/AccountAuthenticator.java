/*
 * Implements the Android account authenticator that the account framework calls for this app's
 * accounts. Confirming, updating and fetching credentials all return a bundle holding an Intent
 * for AuthenticatorActivity under KEY_INTENT. That Intent carries the account name and the
 * framework's response object, so the activity does the work and reports back itself. getAuthToken
 * serves a single token type and returns an error bundle for any other. hasFeatures answers false
 * to every request, and editProperties is not supported.
 */
package cn.com.prinofen.accountsync.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.prinofen.R;

class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build the activity intents, to get the AccountManager and to read the token label
     * string.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // When the caller passes a password in options, an empty bundle comes back at once and no
        // activity is started.
        if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)) {
            options.getString(AccountManager.KEY_PASSWORD);
            return new Bundle();
        }

        // With no password given, confirmation is handed to AuthenticatorActivity; the response
        // extra is how that activity delivers its result.
        final Intent intent = new Intent(context, AuthenticatorActivity.class);

        intent.putExtra("username", account.name);
        intent.putExtra("confirmCredentials", true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        // A bundle holding KEY_INTENT makes the framework start that activity rather than treat
        // the bundle as a finished result.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        Bundle result;

        // Only the "cn.com.prinofen.accountsync" token type is served; any other type gets an
        // error-message bundle. A null type throws NullPointerException here.
        if (!authTokenType.equals("cn.com.prinofen.accountsync")) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");

            return result;
        }

        final AccountManager accountManager = AccountManager.get(context);
        final String password = accountManager.getPassword(account);

        if (password != null) {
        }

        // Every request with the accepted token type ends here, with the activity handling it.
        final Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra("username", account.name);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);

        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the accepted token type has a label; any other type yields null, and a null type
        // throws NullPointerException.
        return authTokenType.equals("cn.com.prinofen.accountsync") ? context.getString(R.string.accountsync_lable) : null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();

        // The same answer is given whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);

        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        final Intent intent = new Intent(context, AuthenticatorActivity.class);

        intent.putExtra("username", account.name);
        intent.putExtra("authtokenType", authTokenType);
        // false marks this as an update, while the confirm path sets true; both open the same
        // activity.
        intent.putExtra("confirmCredentials", false);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

}
