package com.cmcc.aoe.aoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.cmcc.aoe.codec.MessageCodec;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.util.TimerContext;
import com.cmcc.aoe.util.TimerStatus;
import com.cmcc.aoe.util.TimerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeaterTest {

    @Test
    public void tickWhileDisconnectedLogsTheBeatAndStopsItsTimer() {
        Context context = RuntimeEnvironment.getApplication();
        new AoiGwConnection(new MessageCodec(), context);
        HeartBeater beater = new HeartBeater();
        beater.timer = new TimerContext();
        beater.timer.lock = new Object();
        beater.timer.state = TimerStatus.TimerRunning;
        beater.timer.thread = new TimerThread();

        beater.connect();

        assertEquals(TimerStatus.TimerStopping, beater.timer.state);
        // answered: the beat's watch thread then finds no entry and ends quietly
        assertNotNull(GatewayRegistry.from(context).remove("heart"));
    }
}
