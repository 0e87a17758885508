package cn.com.prinofen.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/** A buddy's settings, opened from the buddy's card, name their rows; the card scrolls to its Send, which opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoScreensTest {

    @Test
    public void aBuddysSettingsNameTheirRowsAndTheRowThatSaysMoveToGroupOpensTheGroups() throws Exception {
        Account bee = StandIn.server().accountOf("13804500012");
        Account me = StandIn.server().accountOf("13804500011");
        me.buddies.put(bee.userId, "Bee");
        me.contactListVersion++;
        // the buddy has chosen a region on its own profile
        StandIn.Peer b = new StandIn.Peer("13804500012", "secret12");
        SetUserInfoV5ReqArgs chosen = new SetUserInfoV5ReqArgs();
        chosen.setUserRegion("US.CA.SF.");
        b.request(chosen);
        b.close();
        CallTest.startBeside(); // the card shows the buddy's beside part too
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804500011", "secret12")));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);

        // the contact list opens the buddy's card, whose title button opens the settings
        ContactNewInfoActivity card = Robolectric.buildActivity(ContactNewInfoActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bee.userId))).setup().get();
        // its card shows the region by name
        assertTrue(StandIn.await(() -> ((TextView) ReflectionHelpers.getField(card, "mFriendRegionTv")).getText()
                .toString().equals("United States California San Francisco")));
        card.findViewById(R.id.button_right_setting_menu).performClick();
        Activity settings = Robolectric.buildActivity(ContactInfoSettingActivity.class,
                StandIn.started(card, ContactInfoSettingActivity.class)).setup().get();
        View shown = settings.getWindow().getDecorView();
        for (String row : new String[] { "Display name", "Chat background", "Chat history in the cloud",
                "Clear chat history", "Report", "Delete contact", "New message alerts", "Special attention" }) {
            assertTrue(row, StandIn.shows(shown, row));
        }
        // of the blacklist's two switches only the buddy's shows, not the stranger's
        assertTrue(settings.findViewById(R.id.add_black_list).isShown() && !settings.findViewById(R.id.stranger_add_black_list).isShown());
        View move = settings.findViewById(R.id.move_to_group);
        assertTrue(StandIn.shows(move, "Move to group"));
        move.performClick();
        assertNotNull(StandIn.started(settings, ContactChooseGroupActivity.class));

        // Send, below the card's first screen, is scrolled into the window, and opens the chat
        View send = card.findViewById(R.id.send_message);
        send.requestRectangleOnScreen(new Rect(0, 0, send.getWidth(), send.getHeight()), true);
        int[] at = new int[2];
        send.getLocationInWindow(at);
        assertTrue(at[1] + send.getHeight() <= card.getWindow().getDecorView().getHeight());
        send.performClick();
        assertNotNull(StandIn.started(card, ConversationActivity.class));
    }

    @Test
    public void aCardOpenedByAMobileAloneStaysOpenWhenABuddysOnlineStatusArrives() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804500021", "secret12")));
        Activity card = Robolectric.buildActivity(ContactNewInfoActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", "13804500022")).setup().get();
        PresenceInfo online = new PresenceInfo();
        online.setUserId(4500023);
        online.setBase("1");
        ContactOnlineStatusNotifyV5ReqArgs status = new ContactOnlineStatusNotifyV5ReqArgs();
        status.setPresenceinfos(Arrays.asList(online));
        card.sendBroadcast(new Intent("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS").putExtra("contactonline", status));
        StandIn.pump();
        assertFalse(card.isFinishing());
    }
}
