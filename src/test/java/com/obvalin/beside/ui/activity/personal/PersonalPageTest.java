package com.obvalin.beside.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivityTest;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import stubserver.Account;

/**
 * A person's beside page as another user sees it: the specialties and interests that the person
 * added, and the person's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The person's page, once it has loaded the person. */
    private PersonalPageActivity page(Account person) throws Exception {
        final PersonalPageActivity page = NearbyBroadcastTest.open(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra(PersonalPageActivity.EXTRA_USERID, (long) person.userId));
        final String name = person.nickname;
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(page.getWindow().getDecorView(), name)));
        return page;
    }

    /** Presses the screen's title button, which opens the tag's editor, and saves the words there. */
    private static void add(Activity from, String words) throws Exception {
        from.findViewById(R.id.title_button).performClick();
        final AddSpeHobActivity add = NearbyBroadcastTest.next(from, AddSpeHobActivity.class);
        ((EditText) add.findViewById(R.id.content)).setText(words);
        add.findViewById(R.id.title_button).performClick();
        assertTrue(StandIn.await(() -> add.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void theSpecialtiesAndInterestThatAPersonAddsAreSeenOnThePersonsPage() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802300041", "secret12");
        Account a = StandIn.server().accountOf("13802300042");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300042", "secret12")));

        // B, on B's own device, adds two specialties and an interest from B's page
        NearbyBroadcastTest.onDevice(b.account);
        PersonalPageActivity own = page(b.account);
        own.findViewById(R.id.personal_page_specialty_info_layout).findViewById(R.id.person_subinfo_edit).performClick();
        MoreWorkEduListActivity specialties = NearbyBroadcastTest.next(own, MoreWorkEduListActivity.class);
        specialties.findViewById(R.id.title_button).performClick();
        BesideInterestActivity labels = NearbyBroadcastTest.next(specialties, BesideInterestActivity.class);
        add(labels, "Sailing");
        add(labels, "Knot tying");
        own.findViewById(R.id.personal_page_hobby_info_layout).findViewById(R.id.person_subinfo_edit).performClick();
        add(NearbyBroadcastTest.next(own, MoreWorkEduListActivity.class), "Chess");

        NearbyBroadcastTest.onDevice(a);
        final PersonalPageActivity seen = page(b.account);
        for (final String words : new String[] {"Sailing", "Knot tying", "Chess"}) {
            assertNotNull(words, StandIn.await(() -> NearbyBroadcastTest.text(seen.getWindow().getDecorView(), words)));
        }
        // the page shows B's album, which has a height of its own
        assertTrue(StandIn.await(() -> BroadcastDetailActivityTest.onScreen(seen.findViewById(R.id.beside_personal_page_cover))));
    }

    @Test
    public void aPersonsPageShowsTheContactsAndTheirListHoldsThePersonsBuddiesOnly() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802300043", "secret12");
        StandIn.Peer c = new StandIn.Peer("13802300044", "secret12");
        Account a = StandIn.server().accountOf("13802300045");
        // B's buddies are A and C; C is A's buddy too
        b.account.buddies.put(a.userId, "A");
        b.account.buddies.put(c.account.userId, "C");
        a.buddies.put(b.account.userId, "B");
        a.buddies.put(c.account.userId, "C");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300045", "secret12")));

        PersonalPageActivity page = page(b.account);
        final TextView contacts = (TextView) page.findViewById(R.id.contacts_tv);
        assertTrue(StandIn.await(() -> contacts.getText().toString().equals("2 contacts")));
        assertEquals("1 mutual contacts", ((TextView) page.findViewById(R.id.mutualcontacts_tv)).getText().toString());

        // a tap on the count opens the list of B's contacts
        ((Spanned) contacts.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(contacts);
        final SubInfoListActivity list = NearbyBroadcastTest.next(page, SubInfoListActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(list.getWindow().getDecorView(), c.account.nickname)));
        assertNotNull(NearbyBroadcastTest.text(list.getWindow().getDecorView(), a.nickname));
        assertNull(NearbyBroadcastTest.text(list.getWindow().getDecorView(), b.account.nickname));
    }
}
