package cn.com.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinofenLogTest {

    @After
    public void reset() {
        PrinofenLog.setDebugMode(false);
    }

    @Test
    public void belowWarnLinesAreDroppedOutsideDebugMode() {
        PrinofenLog.setDebugMode(false);
        assertEquals(-1, PrinofenLog.debug("T", "x"));
        assertTrue(PrinofenLog.error("T", "x") > 0);
        assertTrue(PrinofenLog.warn("T", null) > 0);
    }
}
