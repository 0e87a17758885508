package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.broadcast.MainBroadcastActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.group.BesideGroupBroadcastListActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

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
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/**
 * The ways into beside from the app's own screens: a contact's card opens the person's beside
 * page, a group's info opens the group's broadcasts and place (by the actions beside's screens take),
 * and what another app shares is posted as the user's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
        // as on a device, an action that no screen takes fails instead of being recorded
        shadowOf(app).checkActivities(true);
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The screen that the implicit intent started last reaches, built from the intent. */
    private <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), target.activityInfo.name);
        return NearbyBroadcastTest.open(type, intent.setClassName(app, type.getName()));
    }

    @Test
    public void aContactsCardAndAGroupsInfoOpenTheirBesidePages() throws Exception {
        final StandIn.Peer b = new StandIn.Peer("13802300012", "secret12");
        // B is in A's contact list, which A's sign-in fetches
        Account a = StandIn.server().accountOf("13802300011");
        a.buddies.put(b.account.userId, "B");
        a.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300011", "secret12")));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor contacts = app.getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id=?",
                        new String[] {String.valueOf(b.account.userId)}, null);
                try {
                    return contacts != null && contacts.moveToFirst();
                } finally {
                    if (contacts != null) {
                        contacts.close();
                    }
                }
            }
        }));

        Intent card = new Intent(app, ContactNewInfoActivity.class)
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(b.account.userId));
        final ContactNewInfoActivity contact = NearbyBroadcastTest.open(ContactNewInfoActivity.class, card);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact.findViewById(R.id.activity_contact_info_personal_dyamic_layout) != null;
            }
        });
        contact.findViewById(R.id.activity_contact_info_personal_dyamic_layout).performClick();
        PersonalPageActivity page = opened(contact, PersonalPageActivity.class);
        assertEquals(b.account.userId, page.getIntent().getLongExtra(PersonalPageActivity.EXTRA_USERID, -1));

        Intent found = new Intent(app, PGroupInfoActivity.class)
                .putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, "sip:PG2300@prinofen")
                .putExtra(PGroupInfoActivity.SHOW_INFO_NAME, "Hikers")
                .putExtra(PGroupInfoActivity.SHOW_INFO_MEMBERS, "5");
        PGroupInfoActivity info = NearbyBroadcastTest.open(PGroupInfoActivity.class, found);
        info.findViewById(R.id.ll_groups_dyimic).performClick();
        BesideGroupBroadcastListActivity list = opened(info, BesideGroupBroadcastListActivity.class);
        assertEquals("sip:PG2300@prinofen", list.getIntent().getStringExtra("send_broadcast_group_uri"));
        info.findViewById(R.id.rl_group_address).performClick();
        opened(info, MapAroundTagActivity.class);
    }

    @Test
    public void aPictureSharedFromAnotherAppIsPosted() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300013", "secret12")));
        HashMap<String, String> picture = new HashMap<String, String>();
        picture.put("name", "Sunset");
        picture.put("desc", "From the hill");
        picture.put("thumb", "http://127.0.0.1/sunset.jpg");
        picture.put("source", "Gallery");
        ArrayList<HashMap<String, String>> shared = new ArrayList<HashMap<String, String>>();
        shared.add(picture);
        // what JumpActivity hands the main screen for a share into beside
        Intent share = new Intent(app, MainActivity.class).putExtra("share_to_beside", true)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", shared)
                .putExtra("appBackTo", "Gallery");
        NearbyBroadcastTest.open(MainActivity.class, share);
        AlertDialogF dialog = (AlertDialogF) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_add_describe_beside)).setText("Look at this");
        dialog.getmButtonRight().performClick();

        final MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        assertNotNull(StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return NearbyBroadcastTest.text(list.getWindow().getDecorView(), "Look at this");
            }
        }));
    }
}
