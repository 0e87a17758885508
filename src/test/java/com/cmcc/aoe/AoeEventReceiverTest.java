package com.cmcc.aoe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AoeEventReceiverTest {

    @Test
    public void retryAlarmsWithoutPushClientAreIgnored() {
        AoeService service = Robolectric.buildService(AoeService.class).get();
        service.registerReceivers();
        // the push client is gone (not started, or dropped by the watchdog) when the alarm fires
        service.sendBroadcast(new Intent("com.leadtone.aoe.dns.sleep"));
        service.sendBroadcast(new Intent("com.leadtone.aoe.pass.sleep"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
