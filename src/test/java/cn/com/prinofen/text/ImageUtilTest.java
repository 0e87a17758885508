package cn.com.prinofen.text;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Test
    public void photosAreSentInPiecesOf32K() {
        Vector<byte[]> clips = ImageUtil.splitBytes(new byte[70000]);
        assertEquals(3, clips.size());
        assertEquals(32768, clips.get(0).length);
        assertEquals(70000 - 2 * 32768, clips.get(2).length);
    }

    @Test
    public void sampleSizeKeepsThePictureAtLeastTheAskedSize() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        assertEquals(4, ImageUtil.calculateInSampleSize(o, 960, 720));
        assertEquals(1, ImageUtil.calculateInSampleSize(o, 0, 720));
    }
}
