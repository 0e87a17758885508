package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TextCodecTest {

    @Test
    public void secondActionWithinTheIntervalIsThrottled() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertFalse(TextCodec.isThrottled(2000));
        assertTrue(TextCodec.isThrottled(2000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertFalse(TextCodec.isThrottled(2000));
    }

    @Test
    public void quotesAndEntitiesRoundTrip() {
        assertEquals("a &quot;b&quot; &#39;c&#39;", TextCodec.escapeHtmlQuotes("a \"b\" 'c'"));
        assertEquals("a \"b\"", TextCodec.unescapeHtmlQuotes("a &quot;b&quot;"));
        assertEquals("&lt;x&gt; &amp;", TextCodec.escapeXmlBasic("<x> &"));
        assertEquals("<x>", TextCodec.decode("&lt;x&gt;"));
    }
}
