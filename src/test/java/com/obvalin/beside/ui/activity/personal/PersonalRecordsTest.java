package com.obvalin.beside.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.view.CustomListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import stubserver.Account;

/**
 * The records of a person's beside page: the work records that the person adds, the schools that
 * the person's account has, and the upload of the phone's contacts from beside's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRecordsTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachAddedWorkRecordShowsOnThePageAtOnce() throws Exception {
        Account a = StandIn.server().accountOf("13804900033");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804900033", "secret12")));
        final PersonalPageActivity page = PersonalPageLikesTest.page(a);
        final View work = page.findViewById(R.id.personal_page_work_info_layout);
        work.findViewById(R.id.person_subinfo_edit).performClick();
        BesidePersonInfoWorkActivity records = NearbyBroadcastTest.next(page, BesidePersonInfoWorkActivity.class);
        for (final String company : new String[] {"Harbour Works", "Lamp Co"}) {
            records.findViewById(R.id.layout_work_add_id).performClick();
            final BesidePersonAddWorkActivity add = NearbyBroadcastTest.next(records, BesidePersonAddWorkActivity.class);
            ((EditText) add.findViewById(R.id.txt_add_work_company_id)).setText(company);
            ((EditText) add.findViewById(R.id.txt_add_work_position_id)).setText("Keeper");
            // from three years ago until now
            add.findViewById(R.id.layout_add_work_date_id).performClick();
            pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_add_work_date_begin_id), 3);
            pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_add_work_date_end_id), 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_add_work_date_id).performClick();
            add.findViewById(R.id.button_send_broadcast_id).performClick();
            assertTrue(add.isFinishing());
            assertNotNull(company, StandIn.await(() -> NearbyBroadcastTest.text(work, company)));
        }
        assertNotNull(NearbyBroadcastTest.text(work, "Harbour Works"));
    }

    @Test
    public void aPersonsPageShowsTheSchoolsOfTheAccountAndItsSchoolmates() throws Exception {
        // A and B went to one university
        StandIn.Peer a = new StandIn.Peer("13804900031", "secret12");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804900032", "secret12")));
        PersonalPageActivity page = PersonalPageLikesTest.page(a.account);
        final View schools = page.findViewById(R.id.personal_page_edu_info_layout);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(schools, "North Lake Primary School")));
        assertNotNull(NearbyBroadcastTest.text(schools, "Riverside Middle School"));
        assertEquals("1 schoolmates", ((TextView) page.findViewById(R.id.schoolmate_tv)).getText().toString());
        schools.findViewById(R.id.person_subinfo_more_data).performClick();
        final MoreWorkEduListActivity list = NearbyBroadcastTest.next(page, MoreWorkEduListActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(list.getWindow().getDecorView(), "Hill Valley University")));
    }

    @Test
    public void aLongPressOnOnesOwnSchoolAsksNoDelete() throws Exception {
        Account a = StandIn.server().accountOf("13804900035");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804900035", "secret12")));
        PersonalPageActivity page = PersonalPageLikesTest.page(a);
        final View schools = page.findViewById(R.id.personal_page_edu_info_layout);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(schools, "Harbour College")));
        schools.findViewById(R.id.person_subinfo_more_data).performClick();
        MoreWorkEduListActivity list = NearbyBroadcastTest.next(page, MoreWorkEduListActivity.class);
        final ListView rows = ((CustomListView) list.findViewById(R.id.info_listview)).getRefreshableView();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(rows, "Harbour College")));
        // the list deletes tags only: its delete's OK crashed on the empty tag list
        assertNull(rows.getOnItemLongClickListener());
    }

    @Test
    public void theUploadOfThePhonesContactsIsDone() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804900034", "secret12")));
        BesideUploadContactsActivity upload = NearbyBroadcastTest.open(BesideUploadContactsActivity.class, null);
        upload.findViewById(R.id.upload_contact_btn).performClick();
        assertTrue(StandIn.await(() -> "更新完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }
}
