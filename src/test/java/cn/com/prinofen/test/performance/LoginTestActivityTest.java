package cn.com.prinofen.test.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;

/** The performance screen's test login, a round of signing the stored account in again. */
@RunWith(RobolectricTestRunner.class)
public class LoginTestActivityTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    @Test
    public void aRoundSignsTheAccountInAgainAndCountsTheSuccess() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802500007", "secret12")));
        // the round starts once the sign-in's own requests are out (no broadcast for a second): its
        // login opens a new connection, and a request still being written to the old one would end
        // in a lost connection
        StandIn.await(new Callable<Boolean>() {
            private int seen = -1, still;

            @Override
            public Boolean call() {
                int now = StandIn.broadcasts().size();
                still = now == seen ? still + 1 : 0;
                seen = now;
                return still >= 20;
            }
        });
        final LoginTestActivity screen = Robolectric.buildActivity(LoginTestActivity.class).setup().get();
        screen.findViewById(R.id.start_test_btn).performClick();
        StandIn.await(() -> StandIn.sent(AccountLogic.ACTION_LOGIN_FOR_TEST));
        // the answer reaches the screen, and the screen shows its counts after its interval of one second
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", ((TextView) screen.findViewById(R.id.login_success_time_textview)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.login_failure_time_textview)).getText().toString());
    }
}
