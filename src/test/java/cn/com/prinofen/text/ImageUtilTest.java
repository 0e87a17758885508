package cn.com.prinofen.text;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // photos are really decoded and written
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

    @Test
    public void aLargePhotoIsSentAt1280OnItsLongerSide() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        File sent = new File(photo.getParentFile(), "sent.jpg");
        ImageUtil.compressImageFile(photo, sent);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), o);
        assertEquals(1280, o.outWidth);
        assertEquals(853, o.outHeight);
    }
}
