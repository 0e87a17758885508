package com.obvalin.beside.ui.activity.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/** A post with a picture: its details show the picture. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastDetailActivityTest {

    @Before
    public void start() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void aPicturePostsDetailsShowItsPicture() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13841410021", "secret12")));
        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.next(list, SendBroadcastActivity.class);
        send.findViewById(R.id.sendbroadcast_add_photo_gallery_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent gallery = shadowOf(send).getNextStartedActivity();
        // the gallery hands back one picture of the phone
        File picture = new File(send.getCacheDir(), "harbour.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>(Collections.singletonList(picture.getPath()));
        shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("big_img_out_path", paths)
                .putStringArrayListExtra("thumb_img_out_path", paths).putStringArrayListExtra("img_hd_out_path", paths));
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Boats in the harbour");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        MainBroadcastActivity listed = NearbyBroadcastTest.broadcasts();
        TextView post = StandIn.await(() -> NearbyBroadcastTest.text(listed.getWindow().getDecorView(), "Boats in the harbour"));
        ((View) post.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        BroadcastDetailActivity detail = NearbyBroadcastTest.next(listed, BroadcastDetailActivity.class);
        GridView pictures = ReflectionHelpers.getField(detail, "mAttachmentGridView");
        // the picture is fetched, sized to the screen and laid out in its cell
        ImageView shown = StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View cell = pictures.getChildAt(0);
            ImageView thumb = cell == null ? null : (ImageView) cell.findViewById(R.id.beside_broadcast_attachment_thumb_id);
            return thumb != null && thumb.isShown() && thumb.getHeight() > 0 && thumb.getDrawable() != null ? thumb : null;
        });
        assertNotNull(shown);
        assertEquals(1, pictures.getAdapter().getCount());
    }
}
