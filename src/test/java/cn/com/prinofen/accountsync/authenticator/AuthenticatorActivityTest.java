package cn.com.prinofen.accountsync.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenticatorActivityTest {

    private final Account account = new Account("me", "cn.com.prinofen.accountsync");

    @Test
    public void aTokenRequestWhileSignedOutEndsAtTheLoginScreen() {
        ReflectionHelpers.setStaticField(Account2.class, "loggedIn", false);
        Application context = RuntimeEnvironment.getApplication();
        AccountAuthenticator authenticator = new AccountAuthenticator(context);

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

    @Test
    public void aConfirmationWhileSignedInIsAnsweredAtOnce() {
        ReflectionHelpers.setStaticField(Account2.class, "loggedIn", true);
        Application context = RuntimeEnvironment.getApplication();
        Intent screen = new AccountAuthenticator(context).confirmCredentials(null, account, null)
                .getParcelable(AccountManager.KEY_INTENT);
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, screen).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(AccountManager.KEY_BOOLEAN_RESULT, false));
        assertNull(shadowOf(context).getNextStartedActivity());
        ReflectionHelpers.setStaticField(Account2.class, "loggedIn", false);
    }
}
