package com.obvalin.beside.ui.activity.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.broadcast.TopicAndSignInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import stubserver.Account;

/**
 * A person's beside page: its work records, and "no data" in the sections that have none; its album's
 * pictures side by side; the page scrolls down to its footprints.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** Enters a work record on the person's add-work screen, as its owner does. */
    private static void addWork(Account person, String company) throws Exception {
        BesidePersonAddWorkActivity work = NearbyBroadcastTest.open(BesidePersonAddWorkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BesidePersonAddWorkActivity.class)
                        .putExtra(BesidePersonAddWorkActivity.EXTRA_PERSON_MASTERID, (long) person.userId));
        ((EditText) work.findViewById(R.id.txt_add_work_company_id)).setText(company);
        ((EditText) work.findViewById(R.id.txt_add_work_position_id)).setText("Pilot");
        work.findViewById(R.id.layout_add_work_date_id).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        for (int list : new int[] {R.id.listview_add_work_date_begin_id, R.id.listview_add_work_date_end_id}) {
            ListView rows = (ListView) years.findViewById(list);
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        }
        years.findViewById(R.id.button_add_work_date_id).performClick();
        int synced = synced();
        work.findViewById(R.id.button_send_broadcast_id).performClick();
        assertTrue(StandIn.await(() -> synced() > synced));
    }

    /** How many times beside told its screens that the person's information changed. */
    private static int synced() {
        int count = 0;
        for (Intent each : StandIn.broadcasts()) {
            count += PersonalPageActivity.ACTION_SYNC_PERSONINFO.equals(each.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aPageWithTwoWorkRecordsShowsBothAndNoDataOnlyInItsEmptySections() throws Exception {
        Account me = StandIn.server().accountOf("13841410011");
        assertNotNull(StandIn.mainScreen(StandIn.signIn(me.mobile, "secret12")));
        addWork(me, "Harbour Works");
        addWork(me, "Lighthouse Trust");

        PersonalPageActivity page = NearbyBroadcastTest.open(PersonalPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class)
                        .putExtra(PersonalPageActivity.EXTRA_USERID, (long) me.userId));
        for (String company : new String[] {"Harbour Works", "Lighthouse Trust"}) {
            TextView shown = StandIn.await(() -> NearbyBroadcastTest.text(page.getWindow().getDecorView(), company));
            assertTrue(company, shown != null && shown.isShown());
        }
        assertFalse(page.findViewById(R.id.personal_page_work_info_layout).findViewById(R.id.person_subinfo_no_data).isShown());
        assertTrue(page.findViewById(R.id.personal_page_edu_info_layout).findViewById(R.id.person_subinfo_no_data).isShown());
        // the album has a height of its own, and the page scrolls down to the footprints
        assertTrue(page.findViewById(R.id.beside_personal_page_cover).getHeight() > 0);
        // two pictures of the album show side by side in its row
        PersonalPageLikesTest.addPicture(page, "harbour.jpg");
        PersonalPageLikesTest.addPicture(page, "lighthouse.jpg");
        for (View picture : PersonalPageLikesTest.tiles(page.findViewById(R.id.beside_personal_page_cover), 1)) {
            Rect shown = new Rect();
            assertTrue(picture.getGlobalVisibleRect(shown) && shown.width() == picture.getWidth());
        }
        View footprints = page.findViewById(R.id.personal_page_foot_print_layout);
        ScrollView scroll = TopicAndSignInTest.find(page.findViewById(R.id.beside_linearlayout_base), ScrollView.class);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        assertTrue(footprints.getGlobalVisibleRect(new Rect()));
    }
}
