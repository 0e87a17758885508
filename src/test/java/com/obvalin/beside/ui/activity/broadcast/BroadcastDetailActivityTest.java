package com.obvalin.beside.ui.activity.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import com.obvalin.beside.model.BesideEduItemData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.adapter.PersonalPageBroadcastAdapter;

/**
 * A post with a picture: compose opens with its words' field in view, its tools worded in one row
 * and Send looking off until there are words, and its details show the post above the comment
 * field, the picture, Comment, Share and like in one row under it, the comment field and Send on
 * screen, a comment as one row beside its portrait, and the own post's menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // its seven tools stand in one row under the field, each with its word
        StandIn.onDefaultScreen(send.getWindow().getDecorView());
        View row = (View) send.findViewById(R.id.sendbroadcast_add_video_id).getParent();
        for (int tool : new int[] {R.id.sendbroadcast_add_video_id, R.id.sendbroadcast_add_photo_gallery_id,
                R.id.sendbroadcast_add_photo_camera_id, R.id.sendbroadcast_add_audio_id, R.id.sendbroadcast_add_express_grid_id,
                R.id.sendbroadcast_add_topic_id, R.id.sendbroadcast_add_at_id}) {
            View view = send.findViewById(tool);
            assertTrue(view.getParent() == row && view.isShown() && view.getRight() <= row.getWidth()
                    && StandIn.carriesAWord(StandIn.drawn(view)));
        }
        // the privacy value ends clear of the scroll bar
        TextView privacy = (TextView) send.findViewById(R.id.privacy_textview);
        int[] privacyAt = new int[2];
        privacy.getLocationInWindow(privacyAt);
        assertTrue(privacyAt[0] + privacy.getWidth() <= 320 - ViewConfiguration.get(send).getScaledScrollBarSize());
        // Send looks off while the field is empty
        TextView sendButton = (TextView) send.findViewById(R.id.button_send_broadcast_textview);
        int off = sendButton.getCurrentTextColor();
        // the words' field is on screen and the expression panel closed, until its button opens it
        View expressions = send.findViewById(R.id.sendbroadcast_layout_expression_view_pager);
        assertTrue(onScreen(send.findViewById(R.id.sendbroadcast_edittext_content_id)));
        assertFalse(expressions.isShown());
        send.findViewById(R.id.sendbroadcast_add_express_grid_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(expressions.isShown());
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
        assertNotEquals(off, sendButton.getCurrentTextColor());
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
        // in sight as the details open: no empty player or pager stands above it
        assertTrue(onScreen(shown));
        // Comment, Share and like side by side under the post's picture
        View comment = detail.findViewById(R.id.beside_item_broadcast_comment_LL);
        int[] actionsAt = new int[2], picturesAt = new int[2];
        comment.getLocationInWindow(actionsAt);
        pictures.getLocationInWindow(picturesAt);
        assertTrue(actionsAt[1] >= picturesAt[1] + pictures.getHeight());
        for (int part : new int[] {R.id.beside_item_broadcast_share_LL, R.id.beside_item_broadcast_zan_LL}) {
            View action = detail.findViewById(part);
            assertTrue(action.getParent() == comment.getParent() && action.getTop() == comment.getTop());
        }
        // below the post, whose list takes the room left, the comment field and Send
        assertTrue(onScreen(detail.findViewById(R.id.beside_dialog_comment_edittext_id)));
        assertTrue(onScreen(detail.findViewById(R.id.beside_dialog_comment_imageview_id)));
        // the post's words show above the comment field as it opens
        View words = ReflectionHelpers.getField(detail, "mBroadcastMessage");
        int[] wordsAt = new int[2], boxAt = new int[2];
        words.getLocationInWindow(wordsAt);
        detail.findViewById(R.id.beside_dialog_comment_edittext_id).getLocationInWindow(boxAt);
        assertTrue(onScreen(words) && wordsAt[1] + words.getHeight() <= boxAt[1]);
        // a comment stands as one row: its portrait at the left, its name, words and time beside it
        ((EditText) detail.findViewById(R.id.beside_dialog_comment_edittext_id)).setText("Fine boats");
        StandIn.touch(detail.findViewById(R.id.beside_dialog_comment_imageview_id));
        View commentRow = StandIn.await(() -> StandIn.find(detail.findViewById(R.id.beside_activity_detail_comments_listview_id), "Fine boats"));
        while (commentRow.findViewById(R.id.comment_imageview_userphoto_id) == null) {
            commentRow = (View) commentRow.getParent();
        }
        StandIn.onDefaultScreen(detail.getWindow().getDecorView());
        View portrait = commentRow.findViewById(R.id.comment_imageview_userphoto_id);
        int[] portraitAt = new int[2], partAt = new int[2];
        portrait.getLocationInWindow(portraitAt);
        for (int part : new int[] {R.id.comment_username_id, R.id.comment_textview_content_id, R.id.comment_textview_time_id}) {
            commentRow.findViewById(part).getLocationInWindow(partAt);
            assertTrue(partAt[0] >= portraitAt[0] + portrait.getWidth() && partAt[1] < portraitAt[1] + portrait.getHeight());
        }
        assertFalse(commentRow.findViewById(R.id.beside_topic_comment_attachment).isShown());
        // the own post's menu: Delete on a row of 48dp, on the menu's background
        StandIn.touch(detail.findViewById(R.id.beside_view_title_right_id));
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView delete = (TextView) menu.findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_del_id);
        assertTrue(delete.isShown() && delete.getText().toString().equals(detail.getString(R.string.delete)));
        assertEquals(Math.round(48 * detail.getResources().getDisplayMetrics().density), delete.getHeight());
        assertNotNull(((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0).getBackground());
    }

    @Test
    public void aWorkCardWithAnEmptySchoolListShowsItsWork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareCards cards = new ShareCards();
        cards.school = new BesideEduItemData[0];
        BesideWorkItemData work = new BesideWorkItemData();
        work.position = "Keeper";
        cards.work = new BesideWorkItemData[] {work};
        PersonalPageBroadcastAdapter adapter = new PersonalPageBroadcastAdapter(activity, cards, new Feed(), true);
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("Keeper", ((TextView) row.findViewById(R.id.personal_info_item_schoolname)).getText().toString());
    }

    /** Whether the view is shown, and whole within its window, once the screen is laid out. */
    public static boolean onScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        if (view == null || !view.isShown() || view.getHeight() == 0) {
            return false;
        }
        view.getLocationInWindow(at);
        return at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }
}
