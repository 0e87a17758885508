package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallApiTest {

    @Test
    public void audioCallWithoutImsLoginIsRefused() {
        CallApi.init(RuntimeEnvironment.getApplication());
        // as IMSAudioActivity dials
        CallSession session = CallApi.initiateAudioCall("tel:+8613800000000");
        assertEquals(CallSession.ERRCODE_SERVER_DISCONNECTED, session.getErrCode());
        assertNull(CallApi.getForegroudCallSession());
    }
}
