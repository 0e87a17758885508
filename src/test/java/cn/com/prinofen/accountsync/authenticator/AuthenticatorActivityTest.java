package cn.com.prinofen.accountsync.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.com.prinofen.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenticatorActivityTest {

    @Test
    public void aTokenRequestWhileSignedOutEndsAtTheLoginScreen() {
        Application context = RuntimeEnvironment.getApplication();
        AccountAuthenticator authenticator = new AccountAuthenticator(context);
        Account account = new Account("me", "cn.com.prinofen.accountsync");

        Bundle refused = authenticator.getAuthToken(null, account, "other", null);
        assertEquals("invalid authTokenType", refused.getString(AccountManager.KEY_ERROR_MESSAGE));

        Intent screen = authenticator.getAuthToken(null, account, "cn.com.prinofen.accountsync", null)
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), screen.getComponent().getClassName());
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, screen).create().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
