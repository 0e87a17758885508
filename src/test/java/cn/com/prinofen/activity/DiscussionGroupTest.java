package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.store.ProviderUris;

/** Discussion groups against the server stand-in: the program makes one with two buddies, who are peers. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoBuddiesPickedMakeAGroupThatGetsItsMessageAndHearsOfOneLeaving() throws Exception {
        StandIn.Peer bee = new StandIn.Peer("13802200012", "secret22");
        StandIn.Peer cee = new StandIn.Peer("13802200013", "secret22");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802200011", "secret22")));
        // once the sign-in has synchronised the contact list, the two are in it
        assertTrue(StandIn.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO_FINISH".equals(i.getAction()))));
        for (StandIn.Peer buddy : new StandIn.Peer[] { bee, cee }) {
            ContentValues contact = new ContentValues();
            contact.put("user_id", buddy.account.userId);
            contact.put("uri", buddy.account.uri());
            contact.put("nick_name", buddy == bee ? "Bee" : "Cee");
            contact.put("sort_key", buddy == bee ? "1" : "2");
            app.getContentResolver().insert(ProviderUris.contactUri, contact);
        }

        SelectContactsExpandActivity picker = Robolectric.buildActivity(SelectContactsExpandActivity.class,
                new Intent().putExtra(SelectContactsExpandActivity.EXTRA_SOURCE, 0)).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.listview_select_contacts);
        friends.performItemClick(null, 0, 0);
        friends.performItemClick(null, 1, 1);
        ((View) ReflectionHelpers.getField(picker, "mDoneButton")).performClick();
        Intent opened = StandIn.await(() -> {
            Intent next = shadowOf(picker).getNextStartedActivity(); // the main screen's comes first
            return next != null && next.getComponent().getClassName().equals(DGroupConversationActivity.class.getName())
                    ? next : null;
        });
        String uri = opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
        // the invitation that the picker started once the group was made
        assertTrue(StandIn.await(() -> cee.account.dgGroupListVersion > 0));
        assertNotNull(bee.push(90204));
        assertNotNull(cee.push(90204));

        DGroupConversationActivity conversation = Robolectric.buildActivity(DGroupConversationActivity.class, opened)
                .setup().get();
        ((EditText) conversation.findViewById(R.id.conversation_edittext_content)).setText("hello both");
        conversation.findViewById(R.id.conversation_button_send).performClick();
        StandIn.pump();
        SVCNewMsgNotify told = cee.push(30211);
        assertEquals(2, told.getMsgType());
        SVCGetMsg fetch = new SVCGetMsg();
        fetch.setMsgType(2);
        fetch.setCount(10);
        fetch.setUserId(cee.account.userId);
        ACKGetMsg got = cee.request(fetch);
        assertEquals("hello both", got.getMsgArgsList().get(0).getMsgObj().getContent());
        assertEquals(uri, got.getMsgArgsList().get(0).getMsgObj().getPeerUri());

        DGQuitGroupReqArgs quit = new DGQuitGroupReqArgs();
        quit.setGroupUri(uri);
        assertEquals(200, ((DGQuitGroupRspArgs) bee.request(quit)).getStatusCode());
        assertTrue(StandIn.await(() -> PersonalGroupTest.shows(conversation, bee.account.nickname + " ")));
        bee.close();
        cee.close();
    }
}
