package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import stubserver.Account;

/** The bulk-SMS screen: a forwarded text, and recipients found among the buddies that the stand-in lists and sent to. */
@RunWith(RobolectricTestRunner.class)
public class BulkSMSConversationActivityTest {

    @Test
    public void aForwardedSmsOpensInTheSmsBoxWithItsAbilitiesPager() {
        // SmsDetailsActivity.forward hands the text on
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), BulkSMSConversationActivity.class)
                .putExtra(BulkSMSConversationActivity.SEND_CONTENT, "see you at six");
        BulkSMSConversationActivity screen = Robolectric.buildActivity(BulkSMSConversationActivity.class, forward)
                .setup().get();
        EditText box = (EditText) screen.findViewById(R.id.conversation_sms_edittext);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("see you at six", box.getText().toString());
        assertNotNull(((PrinofenOpenApiViewPager) screen.findViewById(R.id.viewpager_openapi)).getAdapter());
    }

    /** The search list's row of the user, or -1. */
    private static int row(ListView list, int userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FriendInfo) list.getAdapter().getItem(i)).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void twoBuddiesFoundByPartOfTheirNumbersAreSentTheSms() throws Exception {
        Account me = StandIn.server().accountOf("13802700031");
        Account bee = StandIn.server().accountOf("13802700032");
        Account cy = StandIn.server().accountOf("13802700033");
        me.buddies.put(bee.userId, "Bee");
        me.buddies.put(cy.userId, "Cy");
        me.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700031", "secret12")));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + cy.userId);

        BulkSMSConversationActivity screen = Robolectric.buildActivity(BulkSMSConversationActivity.class).setup().get();
        EditText search = (EditText) screen.findViewById(R.id.search_eidt);
        ListView found = (ListView) screen.findViewById(R.id.mSearchContactsListView);
        for (Account buddy : new Account[] {bee, cy}) {
            search.setText("270003");
            assertEquals(2, found.getAdapter().getCount());
            int at = row(found, buddy.userId);
            found.performItemClick(found.getAdapter().getView(at, null, found), at, at);
        }
        assertEquals(Arrays.asList(bee.userId, cy.userId), screen.mBulkTargetIds);

        ((EditText) screen.findViewById(R.id.conversation_sms_edittext)).setText("Dinner at eight");
        screen.findViewById(R.id.conversation_button_send).performClick();
        String peers = StandIn.column(ProviderUris.newBulkSmsMessageUri, "peer_object",
                "content='Dinner at eight' and send_status=1");
        assertTrue(String.valueOf(peers), peers != null && peers.contains(bee.uri()) && peers.contains(cy.uri()));
    }

    @Test
    public void aBuddyPickedTwiceIsOneRecipient() throws Exception {
        Account me = StandIn.server().accountOf("13802700041");
        Account bee = StandIn.server().accountOf("13802700042");
        me.buddies.put(bee.userId, "Bee");
        me.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700041", "secret12")));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);

        BulkSMSConversationActivity screen = Robolectric.buildActivity(BulkSMSConversationActivity.class).setup().get();
        EditText search = (EditText) screen.findViewById(R.id.search_eidt);
        ListView found = (ListView) screen.findViewById(R.id.mSearchContactsListView);
        for (int time = 0; time < 2; time++) {
            search.setText("2700042");
            int at = row(found, bee.userId);
            found.performItemClick(found.getAdapter().getView(at, null, found), at, at);
        }
        assertEquals(Arrays.asList(bee.userId), screen.mBulkTargetIds);
    }
}
