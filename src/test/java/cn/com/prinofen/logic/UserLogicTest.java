package cn.com.prinofen.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.analytics.ConfigReader;

/** The own portrait goes up to the navigation's portrait-url and comes back from it. */
@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    private static Intent answer(final Map<String, Intent> answers, final String action) throws Exception {
        return StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return answers.get(action);
            }
        });
    }

    @Test
    public void theOwnPortraitGoesUpAndComesBack() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700019", "secret12")));
        final Map<String, Intent> answers = new HashMap<String, Intent>();
        IntentFilter filter = new IntentFilter(UserLogic.ACTION_SET_USERPORTRAIT);
        filter.addAction(UserLogic.ACTION_GET_USERPORTRAIT);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.put(intent.getAction(), intent);
            }
        }, filter);
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};

        // as CropImageActivity sends the cropped picture
        App.getInstance().startPrinofenService(new Intent(UserLogic.ACTION_SET_USERPORTRAIT)
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT", picture));
        assertEquals(200, answer(answers, UserLogic.ACTION_SET_USERPORTRAIT)
                .getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));

        // as ShowHDPortraitActivity asks for the large portrait of a user
        String url = ConfigReader.getAccountNavValue(RuntimeEnvironment.getApplication(), Account2.getLoginName(),
                "portrait-url", null) + "hds/GetPortrait.aspx?Uri=" + Account2.getUri() + "&Size=640&c="
                + URLEncoder.encode(Account2.getCredential(), "UTF-8");
        App.getInstance().startPrinofenService(new Intent(UserLogic.ACTION_GET_USERPORTRAIT)
                .putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", url));
        assertArrayEquals(picture, answer(answers, UserLogic.ACTION_GET_USERPORTRAIT)
                .getByteArrayExtra(UserLogic.ACTION_GET_USERPORTRAIT));
    }
}
