package cn.com.prinofen.zxing.decode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InactivityTimerTest {

    @Test
    public void anIdleScannerClosesAfterFiveMinutesAndAScanRestartsTheCount() {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        InactivityTimer timer = new InactivityTimer(scanner);
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        timer.onActivity();
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertFalse(scanner.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aPausedScannerStaysOpen() {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        InactivityTimer timer = new InactivityTimer(scanner);
        timer.onPause();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertFalse(scanner.isFinishing());
    }
}
