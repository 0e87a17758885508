package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.model.GroupMember;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.GroupMentionHelper;

/**
 * A group's conversation sends typed text to the group through the group's own logic action, and
 * opens on the messages that it has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a mentioned member's name is drawn into its span
public class GroupConversationActivityTest {

    private static final String TARGET = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";
    private static final String CONTENT = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT";

    private static Intent send(Class<? extends Activity> cls, String target, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra(TARGET, target)).setup().get();
        ((EditText) activity.findViewById(R.id.conversation_edittext_content)).setText("hello all");
        activity.findViewById(R.id.conversation_button_send).performClick();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                assertEquals(target, intent.getStringExtra(TARGET));
                return intent;
            }
        }
        throw new AssertionError("no " + action);
    }

    @Test
    public void aDiscussionGroupSendsThroughGroupLogic() {
        Intent sent = send(DGroupConversationActivity.class, "dg1", "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
        assertEquals("hello all", sent.getStringExtra(CONTENT));
    }

    @Test
    public void aGroupsConversationWithMessagesOpensOnThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400011", "secret34")));
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_groups_name)).setText("Talk 34");
        create.findViewById(R.id.bt_groups_done).performClick();
        String uri = StandIn.column(ProviderUris.pgGroupUri, "uri", "name='Talk 34'");
        Intent open = new Intent(app, PGroupConversationActivity.class).putExtra(TARGET, uri);
        Activity first = Robolectric.buildActivity(PGroupConversationActivity.class, open).setup().get();
        ((EditText) first.findViewById(R.id.conversation_edittext_content)).setText("first words");
        first.findViewById(R.id.conversation_button_send).performClick();
        ((EditText) first.findViewById(R.id.conversation_edittext_content)).setText("second words");
        first.findViewById(R.id.conversation_button_send).performClick();
        assertEquals("1", StandIn.column(ProviderUris.messageUri, "send_status", "content='second words' AND send_status=1"));

        // tapped on its row of the Messages tab, each time that the user comes back to the list,
        // the chat comes up on both messages
        Activity messages = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.conversationListListView);
        for (int time = 0; time < 10; time++) {
            View row = StandIn.await(() -> {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (uri.equals(String.valueOf(rows.getChildAt(i).getTag(R.id.contact_userid_tag)))) {
                        return rows.getChildAt(i);
                    }
                }
                return null;
            });
            long now = SystemClock.uptimeMillis();
            float x = row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ActivityController<PGroupConversationActivity> chat = Robolectric.buildActivity(PGroupConversationActivity.class,
                    StandIn.started(messages, PGroupConversationActivity.class)).setup();
            assertTrue(PersonalGroupTest.shows(chat.get(), "first words") && PersonalGroupTest.shows(chat.get(), "second words"));
            chat.pause().stop().destroy();
        }
        // the title's info button shows a picture and opens the group's info
        assertNotNull(first.findViewById(R.id.button_info).getBackground());
        ((ViewGroup) first.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
        assertNotNull(StandIn.started(first, PGroupInfoActivity.class));
        PersonalGroupTest.forget(app, uri);
    }

    @Test
    public void aPictureFromTheAlbumAndALocationReachTheGroupsOtherMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.Peer bee = new StandIn.Peer("13806800012", "secret12");
        assertNotNull(ChatTest.signIn("13806800011"));
        DGCreateGroupReqArgs create = new DGCreateGroupReqArgs();
        create.setGroupName("Album 68");
        String uri = ((DGCreateGroupRspArgs) bee.request(create)).getGroupUri();
        DGInviteJoinGroupReqArgs invite = new DGInviteJoinGroupReqArgs();
        invite.setGroupUri(uri);
        DGInviteJoinGroupReqArgs.User me = new DGInviteJoinGroupReqArgs.User();
        me.setUserId(StandIn.server().findMobile("13806800011").userId);
        invite.setGroupUsers(Collections.singletonList(me));
        bee.request(invite);
        assertNotNull(StandIn.column(ProviderUris.dgroupUri, "group_uri", "group_name='Album 68'"));
        DGroupConversationActivity group = Robolectric.buildActivity(DGroupConversationActivity.class,
                new Intent(app, DGroupConversationActivity.class).putExtra(TARGET, uri)).setup().get();

        PictureChatTest.pickFromAlbum(new ArrayList<String>(Collections.singletonList(PictureChatTest.jpeg("group.jpg").getPath())));
        ChatTest.tap(group, 10);
        shadowOf(group).receiveResult(StandIn.started(group, MapActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("ADDRESS", "Station Square").putExtra("LATITUDE", 31.2f).putExtra("LONGITUDE", 121.5f));
        List<SVCMsgBody> got = ChatTest.fetch(bee, 2, 2);
        assertEquals(2, got.size());
        assertEquals(uri, got.get(0).getPeerUri());
        assertTrue(got.get(0).getContentType().equals("text/pic") ^ got.get(1).getContentType().equals("text/pic"));
        assertTrue(got.get(0).getContent().contains("Station Square") || got.get(1).getContent().contains("Station Square"));
        bee.close();
        PersonalGroupTest.forget(app, uri);
    }

    @Test
    public void aMemberPickedForAnAtTypedBeforeTheTextFollowsTheText() {
        Application app = RuntimeEnvironment.getApplication();
        Activity chat = Robolectric.buildActivity(PGroupConversationActivity.class,
                new Intent(app, PGroupConversationActivity.class).putExtra(TARGET, "pg1")).setup().get();
        EditText edit = (EditText) chat.findViewById(R.id.conversation_edittext_content);
        edit.setText("hi");
        edit.setSelection(0);
        edit.getText().insert(0, "@");
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_CANCELED,
                new Intent().putExtra(GroupMentionHelper.SELECTED_MEMBERS_EXTRA, new GroupMember("5", "Ann")));
        assertEquals("hi @Ann  ", edit.getText().toString());
    }

    @Test
    public void aMessageArrivingAfterTheChatWasLeftAndResumedCountsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PGroupConversationActivity> chat = Robolectric.buildActivity(PGroupConversationActivity.class,
                new Intent(app, PGroupConversationActivity.class).putExtra(TARGET, "pg1")).setup();
        chat.pause().resume().pause().resume();
        app.sendBroadcast(new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY")
                .putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", "pg1")
                .putExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(chat.get(), "newMsgCount"));
    }

    @Test
    public void aPublicGroupSendsThroughPublicGroupLogic() {
        Intent sent = send(PGroupConversationActivity.class, "pg1", "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
        assertEquals("hello all", sent.getStringExtra(CONTENT));
    }
}
