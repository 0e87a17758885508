package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/** Discussion groups against the server stand-in: the program makes one with two buddies, who are peers. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The buddy's row in the picker's list, or -1. */
    private static int position(SelectContactsExpandActivity picker, StandIn.Peer buddy) {
        Cursor c = ((CursorAdapter) ((ListView) picker.findViewById(R.id.listview_select_contacts)).getAdapter()).getCursor();
        for (int i = 0; c != null && c.moveToPosition(i); i++) {
            if (c.getInt(c.getColumnIndex("user_id")) == buddy.account.userId) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the view is shown whole inside its window's bounds. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                && at[1] + view.getHeight() <= window.getHeight();
    }

    /** Whether the view comes whole onto the screen once its screen is scrolled to it, as a user scrolls. */
    static boolean reachable(View view) {
        if (view != null) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return onScreen(view);
    }

    /** Puts the peers into the program's contact list unless they are there. */
    private void inContacts(StandIn.Peer... buddies) {
        for (StandIn.Peer buddy : buddies) {
            Cursor stored = app.getContentResolver().query(ProviderUris.contactUri, null, "user_id=?",
                    new String[] { String.valueOf(buddy.account.userId) }, null);
            if (stored.getCount() == 0) {
                ContentValues contact = new ContentValues();
                contact.put("user_id", buddy.account.userId);
                contact.put("uri", buddy.account.uri());
                contact.put("nick_name", buddy.account.nickname);
                app.getContentResolver().insert(ProviderUris.contactUri, contact);
            }
            stored.close();
        }
    }

    @Test
    public void aNameGivenOnTheGroupsScreenReachesTheOtherMember() throws Exception {
        Account me = StandIn.server().accountOf("13805100041");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100041", "secret51")));
        StandIn.Peer bee = new StandIn.Peer("13805100042", "secret51");
        DGCreateGroupReqArgs create = new DGCreateGroupReqArgs();
        create.setGroupName("Walkers 51");
        String uri = ((DGCreateGroupRspArgs) bee.request(create)).getGroupUri();
        DGInviteJoinGroupReqArgs invite = new DGInviteJoinGroupReqArgs();
        invite.setGroupUri(uri);
        DGInviteJoinGroupReqArgs.User user = new DGInviteJoinGroupReqArgs.User();
        user.setUserId(me.userId);
        invite.setGroupUsers(Collections.singletonList(user));
        bee.request(invite);
        assertNotNull(StandIn.column(ProviderUris.dgroupUri, "group_uri", "group_name='Walkers 51'"));

        // the discussion groups' list shows it under its search box
        DGroupListActivity groups = Robolectric.buildActivity(DGroupListActivity.class).setup().get();
        assertTrue(StandIn.await(() -> onScreen(StandIn.find(groups.findViewById(R.id.lv_dggroup), "Walkers 51"))));
        // the row's info tap lies over the group's picture, which shows, not in a blank band of its own
        View row = (View) StandIn.find(groups.findViewById(R.id.lv_dggroup), "Walkers 51").getParent().getParent();
        View picture = row.findViewById(R.id.iv_dg_ico), layer = row.findViewById(R.id.view_layer);
        int[] pictureAt = new int[2], layerAt = new int[2];
        picture.getLocationInWindow(pictureAt);
        layer.getLocationInWindow(layerAt);
        assertTrue(java.util.Arrays.equals(pictureAt, layerAt) && layer.getHeight() == picture.getHeight()
                && ((ImageView) picture).getDrawable() != null);
        // of the search row's boxes only its own takes room; the others' show no empty stubs
        assertTrue(groups.findViewById(R.id.editText_search).getWidth() > 0
                && groups.findViewById(R.id.edittext_search_content).getWidth() == 0
                && groups.findViewById(R.id.edittext_search).getWidth() == 0
                && groups.findViewById(R.id.edittext_searchbox).getWidth() == 0);
        // its voice search button's picture carries a word: it is not one plain colour
        BufferedImage voice = ImageIO.read(app.getResources().openRawResource(shadowOf(
                ((ImageView) groups.findViewById(R.id.imageview_audio_search)).getDrawable()).getCreatedFromResId()));
        boolean plain = true;
        for (int x = 0; x < voice.getWidth(); x++) {
            plain &= voice.getRGB(x, voice.getHeight() / 2) == voice.getRGB(0, 0);
        }
        assertTrue(!plain);

        DGroupInfoActivity info = Robolectric.buildActivity(DGroupInfoActivity.class, new Intent(app, DGroupInfoActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();
        // its info shows no Retry once the members came, and scrolls to its leave and rename rows
        assertTrue(StandIn.await(() -> ((android.widget.GridView) info.findViewById(R.id.gridview_dg_members)).getCount() > 0));
        assertTrue(!info.findViewById(R.id.bt_retry_loading).isShown() && reachable(info.findViewById(R.id.btn_dg_exit))
                && reachable(info.findViewById(R.id.relatevitelayout_dg_name)));
        // the group's name stands in its row
        assertTrue(StandIn.await(() -> StandIn.shows(info.findViewById(R.id.relatevitelayout_dg_name), "Walkers 51")));
        info.findViewById(R.id.relatevitelayout_dg_name).performClick();
        DGroupNameActivity rename = Robolectric.buildActivity(DGroupNameActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) rename.findViewById(R.id.et_id_dg_name)).setText("Hikers 51");
        ((View) ReflectionHelpers.getField(rename, "mBtnSave")).performClick();
        assertTrue(StandIn.await(() -> rename.isFinishing()));

        BNDGPropertyChangedReqArgs told = bee.push(90156);
        assertEquals("Hikers 51", told.getGroupList().get(0).getGroupName());
        DGGetGroupListInfoRspArgs list = bee.request(new DGGetGroupListInfoReqArgs());
        assertEquals("Hikers 51", list.getDgGroupInfoList().get(0).getGroupName());
        bee.close();
        PersonalGroupTest.forget(app, uri);
    }

    @Test
    public void twoBuddiesPickedMakeAGroupThatGetsItsMessageAndHearsOfOneLeaving() throws Exception {
        StandIn.Peer bee = new StandIn.Peer("13802200012", "secret22");
        StandIn.Peer cee = new StandIn.Peer("13802200013", "secret22");
        // the two are the program's buddies on the server, whose list the sign-in fetches
        Account me = StandIn.server().accountOf("13802200011");
        me.buddies.put(bee.account.userId, "Bee");
        me.buddies.put(cee.account.userId, "Cee");
        me.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802200011", "secret22")));
        // the picker lists them once the sync has stored them (they are put in if it has not yet)
        SelectContactsExpandActivity picker = StandIn.await(() -> {
            inContacts(bee, cee);
            SelectContactsExpandActivity shown = Robolectric.buildActivity(SelectContactsExpandActivity.class,
                    new Intent().putExtra(SelectContactsExpandActivity.EXTRA_SOURCE, 0)).setup().get();
            return position(shown, bee) >= 0 && position(shown, cee) >= 0 ? shown : null;
        });
        ListView friends = (ListView) picker.findViewById(R.id.listview_select_contacts);
        friends.performItemClick(null, position(picker, bee), 0);
        friends.performItemClick(null, position(picker, cee), 0);
        inContacts(bee, cee); // the group's invitation reads them once the group is made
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
        // the notice names the one who left as the contact list does, or by the server's nickname
        assertTrue(StandIn.await(() -> PersonalGroupTest.shows(conversation, "Bee ")
                || PersonalGroupTest.shows(conversation, bee.account.nickname + " ")));
        bee.close();
        cee.close();
        PersonalGroupTest.forget(app, uri);
    }
}
