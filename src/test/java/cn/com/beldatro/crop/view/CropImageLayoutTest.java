package cn.com.beldatro.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.prinofen.R;

@RunWith(RobolectricTestRunner.class)
public class CropImageLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pictureGivenBeforeLayoutIsShownAndClippedToTheFrame() throws Exception {
        File picture = tmp.newFile("p.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // as the portrait crop screen sets itself up
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_weixing_crop_image);
        CropImageLayout layout = (CropImageLayout) activity.findViewById(R.id.id_clipImageLayout);
        layout.setZoomImage(Uri.fromFile(picture));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layout.getWidth() > 0 && layout.getHeight() > 0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        int padding = Math.round(26 * activity.getResources().getDisplayMetrics().density);
        Bitmap clipped = layout.clip();
        assertEquals(layout.getWidth() - 2 * padding, clipped.getWidth());
        assertEquals(layout.getHeight() - 2 * padding, clipped.getHeight());
    }
}
