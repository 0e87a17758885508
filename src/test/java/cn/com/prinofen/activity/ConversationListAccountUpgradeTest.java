package cn.com.prinofen.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.logic.AccountLogic;

/** The conversation list's account upgrade, offered to an account that the stand-in knows as not unified. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListAccountUpgradeTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    @Test
    public void anAccountNotUnifiedYetIsOfferedTheUpgradeAndTakesIt() throws Exception {
        StandIn.server();
        // listed in the stand-in's upgradable-accounts.txt
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802500005", "secret12")));
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick(); // upgrade
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick(); // sure
        final String succeeded = list.getString(R.string.account_upgrade_succeed);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                    TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.account_upgrade_text);
                    if (text != null && succeeded.equals(text.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }
}
