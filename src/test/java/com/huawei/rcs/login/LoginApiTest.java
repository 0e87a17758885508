package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Test
    public void imsLoginIsAnsweredAsServerUnreachable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginApi.init(context, LoginApi.DEFAULT_DM_VERSION);
        final List<Intent> told = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));

        // as ImsCaasLoginTool signs in
        UserInfo user = new UserInfo();
        user.username = "12520123_f";
        user.authname = "12520123";
        user.password = "secret";
        LoginApi.login(user, new LoginCfg());
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, told.size());
        assertEquals(LoginApi.STATUS_DISCONNECTED, told.get(0).getIntExtra(LoginApi.PARAM_NEW_STATUS, -1));
        assertEquals(LoginApi.REASON_CONNCET_ERR, told.get(0).getIntExtra(LoginApi.PARAM_REASON, -1));
        assertEquals(LoginApi.STATUS_DISCONNECTED, LoginApi.getStatus());
        assertEquals("12520123_f", LoginApi.getLastUserName());
    }
}
