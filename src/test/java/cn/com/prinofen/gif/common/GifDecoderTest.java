package cn.com.prinofen.gif.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    /**
     * 3x2, colours black/red/green/blue. Frame 1 (100 ms, kept): red red green / blue blue black.
     * Frame 2 (200 ms, index 0 transparent) covers (1,0)-(2,0) with transparent, blue.
     */
    private static final byte[] TWO_FRAMES = { 71, 73, 70, 56, 57, 97, 3, 0, 2, 0, -127, 0, 0, 0, 0, 0, -1, 0,
            0, 0, -1, 0, 0, 0, -1, 33, -7, 4, 4, 10, 0, 0, 0, 44, 0, 0, 0, 0, 3, 0, 2, 0, 0, 2, 4, 76, 52, 3, 5,
            0, 33, -7, 4, 1, 20, 0, 0, 0, 44, 1, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, -60, 10, 0, 59 };

    @Test
    public void framesAreWholePicturesWhereTransparentPixelsKeepTheFrameBefore() throws Exception {
        final List<Integer> reported = new ArrayList<Integer>();
        GifDecoder decoder = new GifDecoder(new ByteArrayInputStream(TWO_FRAMES), new GifAction() {
            @Override
            public void parseOk(boolean parseStatus, int frameIndex) {
                reported.add(parseStatus ? frameIndex : -1);
            }
        });
        decoder.start();
        decoder.join();

        assertEquals(2, reported.size());
        assertEquals(2, (int) reported.get(1));
        GifFrame first = decoder.getFirstFrame();
        assertEquals(100, first.delay);
        assertEquals(Color.GREEN, first.image.getPixel(2, 0));
        assertEquals(Color.BLACK, first.image.getPixel(2, 1));
        GifFrame second = decoder.next();
        assertEquals(200, second.delay);
        assertEquals(Color.RED, second.image.getPixel(1, 0));
        assertEquals(Color.BLUE, second.image.getPixel(2, 0));
        assertNull(decoder.next());
    }

    @Test
    public void firstFrameAloneIsDecodedOnTheCallingThreadAndBrokenDataIsReported() {
        GifDecoder decoder = new GifDecoder(new ByteArrayInputStream(TWO_FRAMES), null);
        GifFrame first = decoder.getFirstFrame();
        assertEquals(Color.RED, first.image.getPixel(0, 0));
        assertEquals(1, decoder.getFrameCount());

        final List<Boolean> status = new ArrayList<Boolean>();
        GifDecoder broken = new GifDecoder(new ByteArrayInputStream(new byte[] { 71, 73, 70 }), new GifAction() {
            @Override
            public void parseOk(boolean parseStatus, int frameIndex) {
                status.add(parseStatus);
            }
        });
        assertNull(broken.getFirstFrame());
        assertEquals(1, status.size());
        assertEquals(false, status.get(0));
    }
}
