package com.obvalin.beside.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.activity.PersonalPageGalleryPreviewActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import stubserver.Account;

/**
 * Likes on a person's beside page: a buddy likes the person's specialties and takes a like back,
 * and likes the page itself, whose owner sees the count and who liked; and the page's album, whose
 * owner adds and deletes pictures that others see; and the impression a buddy adds to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageLikesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The person's page, once it has loaded the person and the sections of the page. */
    static PersonalPageActivity page(Account person) throws Exception {
        final PersonalPageActivity page = NearbyBroadcastTest.open(PersonalPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class)
                        .putExtra(PersonalPageActivity.EXTRA_USERID, (long) person.userId));
        final String name = person.nickname;
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(page.getWindow().getDecorView(), name)));
        final TextView posts = (TextView) page.findViewById(R.id.broadcast_count);
        assertTrue(StandIn.await(() -> posts.length() > 0));
        return page;
    }

    /** The row of the page's tag with the name, once it shows. */
    private static View tag(final Activity page, final String name) throws Exception {
        return StandIn.await(() -> {
            View row = NearbyBroadcastTest.text(page.findViewById(R.id.personal_page_specialty_info_layout), name);
            while (row != null && row.findViewById(R.id.agree) == null) {
                row = (View) row.getParent();
            }
            return row;
        });
    }

    /** How many changes of a page the program has told its screens of. */
    private static long synced() {
        return StandIn.broadcasts().stream().filter(
                each -> PersonalPageActivity.ACTION_SYNC_PERSONINFO.equals(each.getAction())).count();
    }

    /** Two buddies: the first the device's person, signed in. */
    private static Account[] buddies(String mobile, String other) throws Exception {
        StandIn.Peer peer = new StandIn.Peer(other, "secret12");
        Account a = StandIn.server().accountOf(mobile);
        a.buddies.put(peer.account.userId, "B");
        peer.account.buddies.put(a.userId, "A");
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret12")));
        return new Account[] {a, peer.account};
    }

    @Test
    public void aBuddyLikesTwoSpecialtiesAndTakesOneLikeBack() throws Exception {
        Account[] people = buddies("13804900011", "13804900012");
        Account a = people[0], b = people[1];
        // A adds two specialties on A's page
        PersonalPageActivity own = page(a);
        own.findViewById(R.id.personal_page_specialty_info_layout).findViewById(R.id.person_subinfo_edit).performClick();
        MoreWorkEduListActivity specialties = NearbyBroadcastTest.next(own, MoreWorkEduListActivity.class);
        specialties.findViewById(R.id.title_button).performClick();
        BesideInterestActivity labels = NearbyBroadcastTest.next(specialties, BesideInterestActivity.class);
        for (String words : new String[] {"Sailing", "Chess"}) {
            labels.findViewById(R.id.title_button).performClick();
            final AddSpeHobActivity add = NearbyBroadcastTest.next(labels, AddSpeHobActivity.class);
            ((EditText) add.findViewById(R.id.content)).setText(words);
            add.findViewById(R.id.title_button).performClick();
            assertTrue(StandIn.await(() -> add.isFinishing()));
        }

        // B likes both on A's page, each once its answer came, then takes back the like of Sailing:
        // the page tells the screens of each change twice, at the click and with the server's answer
        NearbyBroadcastTest.onDevice(b);
        PersonalPageActivity seen = page(a);
        for (String name : new String[] {"Sailing", "Chess", "Sailing"}) {
            final long before = synced();
            tag(seen, name).findViewById(R.id.agree).performClick();
            assertTrue(name, StandIn.await(() -> synced() > before + 1));
        }

        // A's page counts one like of Chess and none of Sailing
        NearbyBroadcastTest.onDevice(a);
        PersonalPageActivity mine = page(a);
        final TextView chess = (TextView) tag(mine, "Chess").findViewById(R.id.count);
        assertTrue(StandIn.await(() -> "1".equals(chess.getText().toString())));
        assertEquals(View.GONE, tag(mine, "Sailing").findViewById(R.id.count).getVisibility());
        // and the count lists who likes it
        chess.performClick();
        final SubInfoListActivity likers = NearbyBroadcastTest.next(mine, SubInfoListActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(likers.getWindow().getDecorView(), b.nickname)));
    }

    @Test
    public void aBuddysImpressionShowsOnThePersonsPage() throws Exception {
        Account[] people = buddies("13804900017", "13804900018");
        Account a = people[0], b = people[1];
        // B adds an impression of A from A's page
        NearbyBroadcastTest.onDevice(b);
        PersonalPageActivity seen = page(a);
        seen.findViewById(R.id.personal_page_impression_info_layout).findViewById(R.id.person_subinfo_edit).performClick();
        MoreWorkEduListActivity impressions = NearbyBroadcastTest.next(seen, MoreWorkEduListActivity.class);
        impressions.findViewById(R.id.title_button).performClick();
        final AddSpeHobActivity add = NearbyBroadcastTest.next(impressions, AddSpeHobActivity.class);
        ((EditText) add.findViewById(R.id.content)).setText("Kind");
        add.findViewById(R.id.title_button).performClick();
        assertTrue(StandIn.await(() -> add.isFinishing()));

        // A sees it on A's page
        NearbyBroadcastTest.onDevice(a);
        final PersonalPageActivity mine = page(a);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(
                mine.findViewById(R.id.personal_page_impression_info_layout), "Kind")));
    }

    @Test
    public void aLikeOfThePageIsCountedAndItsOwnerSeesWhoLiked() throws Exception {
        Account[] people = buddies("13804900013", "13804900014");
        Account a = people[0], b = people[1];
        NearbyBroadcastTest.onDevice(b);
        PersonalPageActivity seen = page(a);
        final TextView likes = (TextView) seen.findViewById(R.id.textview_person_page_favor_count);
        assertEquals("0", likes.getText().toString());
        likes.performClick();
        assertTrue(StandIn.await(() -> likes.hasOnClickListeners()));

        NearbyBroadcastTest.onDevice(a);
        PersonalPageActivity mine = page(a);
        final TextView count = (TextView) mine.findViewById(R.id.textview_person_page_favor_count);
        assertTrue(StandIn.await(() -> "1".equals(count.getText().toString())));
        count.performClick();
        final BesideFavorMeActivity favor = NearbyBroadcastTest.next(mine, BesideFavorMeActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(favor.getWindow().getDecorView(), b.nickname)));
    }

    /** The gallery's tiles of the kind (1 a picture, 5 the add tile) that the page holds now. */
    static List<View> tiles(View root, int kind) {
        List<View> found = new ArrayList<View>();
        if (root.getTag() instanceof Attachment && ((Attachment) root.getTag()).localType == kind) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(tiles(((ViewGroup) root).getChildAt(i), kind));
        }
        return found;
    }

    /** Adds a picture of the phone's album through the gallery's add tile, as the user picks it. */
    static void addPicture(final PersonalPageActivity page, String name) throws Exception {
        final int before = tiles(page.findViewById(R.id.beside_personal_page_cover), 1).size();
        tiles(page.findViewById(R.id.beside_personal_page_cover), 5).get(0).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        File picture = new File(page.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("big_img_out_path", picture.getPath()));
        assertTrue(StandIn.await(() -> tiles(page.findViewById(R.id.beside_personal_page_cover), 1).size() > before));
    }

    @Test
    public void theAlbumKeepsThePicturesThatItsOwnerAddsAndDeletes() throws Exception {
        Account[] people = buddies("13804900015", "13804900016");
        Account a = people[0], b = people[1];
        PersonalPageActivity own = page(a);
        addPicture(own, "harbour.jpg");
        addPicture(own, "lighthouse.jpg");

        // the first picture's preview deletes it
        tiles(own.findViewById(R.id.beside_personal_page_cover), 1).get(0).performClick();
        final PersonalPageGalleryPreviewActivity preview = NearbyBroadcastTest.open(PersonalPageGalleryPreviewActivity.class,
                StandIn.started(own, PersonalPageGalleryPreviewActivity.class));
        final TextView number = (TextView) preview.findViewById(R.id.group_photos_current_page_id);
        preview.findViewById(R.id.imageview_save_or_delete_id).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertTrue(StandIn.await(() -> "1/1".equals(number.getText().toString())));

        NearbyBroadcastTest.onDevice(b);
        final PersonalPageActivity seen = page(a);
        assertTrue(StandIn.await(() -> tiles(seen.findViewById(R.id.beside_personal_page_cover), 1).size() == 1));
    }
}
