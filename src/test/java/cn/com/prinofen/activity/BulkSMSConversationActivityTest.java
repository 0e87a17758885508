package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import stubserver.Account;

/** The bulk-SMS screen: a forwarded text, and its recipients among the buddies that the stand-in lists. */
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

    @Test
    public void aBuddysNumberFindsItAmongTheRecipients() throws Exception {
        Account me = StandIn.server().accountOf("13802700031");
        Account bee = StandIn.server().accountOf("13802700032");
        me.buddies.put(bee.userId, "Bee");
        me.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700031", "secret12")));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);

        BulkSMSConversationActivity screen = Robolectric.buildActivity(BulkSMSConversationActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.add_recipient).isClickable());
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.search_eidt)).setText(bee.mobile);
        assertNull(ShadowToast.getTextOfLatestToast()); // no "no buddy matches"
    }
}
