package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/** The chat bubbles of the stand-in's shop, listed with their thumbnails and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class BubblesIndexActivityTest {

    @Test
    public void theShopsBubblesShowWithTheirThumbnailsAndAFreeOneDownloads() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803000021", "secret12")));
        Activity screen = Robolectric.buildActivity(BubblesIndexActivity.class).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.bubbles_gridview);
        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3 ? true : null;
            }
        }));

        // after the program's own default bubble
        View first = grid.getAdapter().getView(1, null, grid);
        final ImageView thumb = (ImageView) first.findViewById(R.id.bubbleThumb);
        BitmapDrawable shown = StandIn.await(new Callable<BitmapDrawable>() {
            @Override
            public BitmapDrawable call() {
                // the adapter starts each thumbnail's load 800 ms after it shows the item
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return thumb.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 60
                        ? (BitmapDrawable) thumb.getDrawable() : null;
            }
        });
        // the program's own placeholder, bubble_default, is 48 pixels wide
        assertNotNull(shown);
        assertEquals(60, shown.getBitmap().getHeight());

        grid.performItemClick(first, 1, 1);
        final File files = new File(screen.getExternalFilesDir(null), "Bubble/1");
        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(files, "send_noimage.9.png").isFile() ? true : null;
            }
        }));
    }
}
