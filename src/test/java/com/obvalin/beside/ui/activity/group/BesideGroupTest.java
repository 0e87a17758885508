package com.obvalin.beside.ui.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvalin.beside.ui.activity.DescActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.broadcast.RelatedPostsTest;
import com.obvalin.beside.ui.activity.search.BesideSearchGroupActivity;
import com.obvalin.beside.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * A beside group that a person creates where no group is near: its owner sets its cover, shares a
 * post into it, and its photos list by day.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideGroupTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The next screen that the activity started for the action, passing over the others. */
    private static Intent startedFor(Activity from, String action) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aCreatedGroupTakesACoverAndASharedPostAndListsItsPhotosByDay() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050021", "secret12")));
        final BesideSearchGroupActivity nearby = NearbyBroadcastTest.open(BesideSearchGroupActivity.class, null);
        final View create = nearby.findViewById(R.id.beside_activity_group_no_data_btn);
        assertTrue(StandIn.await(() -> create.getVisibility() == View.VISIBLE));
        create.performClick();
        DescActivity name = NearbyBroadcastTest.next(nearby, DescActivity.class);
        ((EditText) name.findViewById(R.id.edit_desc)).setText("Harbour Rowers");
        name.findViewById(R.id.button_send_broadcast_id).performClick();
        assertTrue(name.isFinishing());
        shadowOf(nearby).receiveResult(name.getIntent(), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertTrue(StandIn.await(() -> ShadowToast.showedToast("The group Harbour Rowers is created")));

        // the group is near now: its page opens from the groups nearby
        final BesideSearchGroupActivity again = NearbyBroadcastTest.open(BesideSearchGroupActivity.class, null);
        View row = StandIn.await(() -> NearbyBroadcastTest.text(again.getWindow().getDecorView(), "Harbour Rowers"));
        while (row.findViewById(R.id.item_besideperson_portrait_right_view_id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_besideperson_portrait_right_view_id).performClick();
        Intent open = startedFor(again, "com.prinofen.beside.group.broadcast.list");
        final BesideGroupBroadcastListActivity group = NearbyBroadcastTest.open(BesideGroupBroadcastListActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), BesideGroupBroadcastListActivity.class));

        // the owner picks a cover from the album
        final ImageView cover = (ImageView) group.findViewById(R.id.beside_dynamic_list_user_cover_id);
        cover.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.beside_dialog_popupmenu_group_select_album_id).performClick();
        File picture = new File(group.getCacheDir(), "rowers.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(group).receiveResult(startedFor(group, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(group).receiveResult(StandIn.started(group, ShowPhotoImageActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("big_img_out_path", picture.getPath()));
        assertTrue(StandIn.await(() -> cover.getDrawable() instanceof BitmapDrawable));

        // a post shared into the group
        RelatedPostsTest.post("Regatta on Saturday");
        BroadcastDetailActivity detail = RelatedPostsTest.detail("Regatta on Saturday");
        detail.findViewById(R.id.beside_item_broadcast_share_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_share_group_message).performClick();
        final GroupListActivity groups = NearbyBroadcastTest.open(GroupListActivity.class,
                StandIn.started(detail, GroupListActivity.class));
        final ListView rows = (ListView) groups.findViewById(android.R.id.list);
        assertTrue(StandIn.await(() -> rows.getCount() == 1));
        ShadowToast.reset();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast("分享成功")));

        // its photos, by day
        group.findViewById(R.id.beside_group_dynamic_list_group_photo_id).performClick();
        final BesideGroupPhotosActivity photos = NearbyBroadcastTest.open(BesideGroupPhotosActivity.class,
                StandIn.started(group, BesideGroupPhotosActivity.class));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final String day = UIUtils.formatMillisecondToDate(today.getTimeInMillis(), photos).toString();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(photos.getWindow().getDecorView(), day)));
    }
}
