package cn.com.prinofen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.ui.activities.AddContactActivity;
import cn.com.prinofen.android.ui.activities.ConversationActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatLauncherTest {

    /** A model of the core with only the uri that the launcher reads */
    public static class Peer {
        public String getUri() {
            return "sip:1001@prinofen";
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aContactOpensTheChatOfItsUriWithForwardedText() {
        ChatLauncher.startChat(activity, new ContactItem(new Peer()));
        Intent chat = next();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sip:1001@prinofen", chat.getStringExtra(ConversationActivity.CONVERSATION_ID));

        ChatLauncher.launchChat(activity, "s1", "forwarded");
        chat = next();
        assertEquals("s1", chat.getStringExtra(ConversationActivity.CONVERSATION_ID));
        assertEquals("forwarded", chat.getStringExtra("activity_content_conversation_share"));
    }

    @Test
    public void aStrangerOrAddressBookContactGoesToTheAddBuddyScreen() {
        ChatLauncher.showStrangerInfo(activity, "13800138000", "900001", "Li", null);
        Intent add = next();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("13800138000", add.getStringExtra(AddContactActivity.MOBILE_NUM));
        assertEquals("900001", add.getStringExtra(AddContactActivity.PRINOFEN_NUM));

        // the address book's "add buddy" gives number, user id and name in that order
        ChatLauncher.openChat(activity, "13900139000", "900002", "Wang", null);
        add = next();
        assertEquals("13900139000", add.getStringExtra(AddContactActivity.MOBILE_NUM));
        assertEquals("900002", add.getStringExtra(AddContactActivity.PRINOFEN_NUM));
        assertEquals("Wang", add.getStringExtra(AddContactActivity.LOCAL_NAME));
    }
}
