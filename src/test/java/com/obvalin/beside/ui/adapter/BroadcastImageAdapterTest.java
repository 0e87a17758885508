package com.obvalin.beside.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.utils.cache.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.com.prinofen.R;

/**
 * A broadcast's pictures, shown in as many columns as the broadcast has room for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures are decoded and cut for real
public class BroadcastImageAdapterTest {

    /** An adapter for one tall picture of the phone, in that many columns. */
    private static BroadcastImageAdapter adapter(Activity activity, String name, int columns) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Attachment picture = new Attachment();
        picture.type = 1;
        picture.localAttachmentUri = file.getPath();
        return new BroadcastImageAdapter(activity, Collections.singletonList(picture), columns);
    }

    /** The picture that the adapter's first cell shows once its file is loaded. */
    private static Bitmap shown(Activity activity, ImageView cell) throws Exception {
        for (int i = 0; i < 200 && ImageFetcher.getFetcherInstance(activity).getImageLoader().getLoadingUriForView(cell) != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) cell.getDrawable()).getBitmap();
    }

    @Test
    public void aTallPictureIsCutToOneColumnsHeightButNotInAGridShownBesideIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // two broadcasts on one screen, one picture in a single column and one in a grid
        BroadcastImageAdapter single = adapter(activity, "tall-single.png", 1);
        BroadcastImageAdapter grid = adapter(activity, "tall-grid.png", 3);
        ImageView singleCell = (ImageView) single.getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.beside_broadcast_attachment_thumb_id);
        ImageView gridCell = (ImageView) grid.getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.beside_broadcast_attachment_thumb_id);
        // one column cuts the picture to the top part its row shows; the grid's square cell shows it whole
        Bitmap cut = shown(activity, singleCell);
        assertTrue(cut.getHeight() < 5 * cut.getWidth());
        Bitmap whole = shown(activity, gridCell);
        assertEquals(10, whole.getHeight() / whole.getWidth());
    }
}
