package com.obvalin.beside.chatroom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.utils.FileUploadUtils;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.FileUpload;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * Beside's chat room as a new user finds it: the profile screen takes a sex and a portrait before
 * it lets the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The profile screen, once it shows the user's profile from the server. */
    static ChatInfoSetting profile() throws Exception {
        ChatInfoSetting screen = NearbyBroadcastTest.open(ChatInfoSetting.class, null);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        return screen;
    }

    @Test
    public void theProfileTakesASexAndAPortraitBeforeTheRoomOpens() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800001", "secret12")));
        final ChatInfoSetting screen = profile();
        // a portrait from the album, which the crop screen uploads
        screen.findViewById(R.id.avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_popupmenu_chatroom_from_gallery_ll).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ShowPhotoImageActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra(ShowPhotoImageActivity.EXTERA_CHAT_IMAGE, false));
        // the crop screen cuts from its own drawing, which Robolectric doesn't draw: its upload of the cut picture
        final String[] status = new String[1];
        FileUpload upload = new FileUpload();
        upload.fileName = "1_0";
        upload.filePath = picture.getPath();
        new FileUploadUtils(screen).uploadChatOneAttachment(upload, crop.getIntExtra(
                "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.SEX", 1), new FileUploadUtils.ChatFileUpLoadOneListener() {
                    @Override
                    public void result(Attachment attachment, String statusCode) {
                        status[0] = statusCode;
                    }
                });
        assertEquals("200", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                return status[0];
            }
        }));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("big_img_out_path", picture.getPath()));

        // no sex yet: the room stays shut
        screen.findViewById(R.id.beside_chatroom_into_btn).performClick();
        assertEquals("头像或性别未设置", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.started(screen, ChatRoomActivity.class));

        screen.findViewById(R.id.beside_chatroom_rb_man).performClick();
        final View into = screen.findViewById(R.id.beside_chatroom_into_btn);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return into.isEnabled();
            }
        }));
        into.performClick();
        assertNotNull(StandIn.started(screen, ChatRoomActivity.class));

        // the server keeps both: the screen opened again lets the user in at once
        ChatInfoSetting again = profile();
        assertTrue(again.findViewById(R.id.beside_chatroom_into_btn).isEnabled());
        assertTrue(((RadioButton) again.findViewById(R.id.beside_chatroom_rb_man)).isChecked());
    }
}
