package com.obvalin.beside.ui.activity.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvalin.beside.ui.activity.PrivacyActivity;
import com.obvalin.beside.ui.activity.group.SelectGroupActivity;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import stubserver.Account;

/** A broadcast that its author posts for one of the author's buddy lists. */
@RunWith(RobolectricTestRunner.class)
public class BuddyListBroadcastTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** Hands the screen that `to` answered back to the screen that opened it. */
    private static void answer(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), Activity.RESULT_OK, shadowOf(to).getResultIntent());
    }

    /** Posts the words from the broadcasts' screen, for everyone or for the user's first buddy list. */
    private static void post(String words, boolean forTheList) throws Exception {
        ShadowToast.reset();
        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.next(list, SendBroadcastActivity.class);
        if (forTheList) {
            send.findViewById(R.id.privacy_rl).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            PrivacyActivity privacy = NearbyBroadcastTest.next(send, PrivacyActivity.class);
            final View grouping = privacy.findViewById(R.id.privacy_radiobutton_grouping);
            assertTrue(StandIn.await(() -> grouping.getVisibility() == View.VISIBLE));
            grouping.performClick();
            SelectGroupActivity groups = NearbyBroadcastTest.next(privacy, SelectGroupActivity.class);
            ListView rows = (ListView) groups.findViewById(R.id.select_group_list);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            groups.findViewById(R.id.button_complete_id).performClick();
            answer(privacy, groups);
            privacy.findViewById(R.id.button_complete_id).performClick();
            answer(send, privacy);
        }
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText(words);
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void aPostForOneBuddyListReachesTheBuddiesInItAndNoOtherBuddy() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802300052", "secret12");
        StandIn.Peer c = new StandIn.Peer("13802300053", "secret12");
        // on A's other device: B and C are A's buddies, and A puts B in the buddy list "Sailors"
        StandIn.Peer phone = new StandIn.Peer("13802300051", "secret12");
        Account a = phone.account;
        for (Account buddy : new Account[] {b.account, c.account}) {
            a.buddies.put(buddy.userId, buddy.nickname);
            buddy.buddies.put(a.userId, "A");
        }
        CreateBuddyListV5ReqArgs sailors = new CreateBuddyListV5ReqArgs();
        sailors.setBuddyListName("Sailors");
        int list = phone.<CreateBuddyListV5RspArgs>request(sailors).getBuddyListId();
        SetContactInfoV5Req sailor = new SetContactInfoV5Req();
        sailor.setUserId(b.account.userId);
        sailor.setBuddyLists(String.valueOf(list));
        SetContactInfoV5ReqArgs move = new SetContactInfoV5ReqArgs();
        move.setContacts(Collections.singletonList(sailor));
        assertEquals(200, phone.<SetContactInfoV5RspArgs>request(move).getStatusCode());
        phone.close();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300051", "secret12")));

        post("Harbour opens at nine", false);
        post("Sailing on Sunday", true);
        // A's own post is labelled as one for some buddy lists
        ImageView label = (ImageView) RelatedPostsTest.detail("Sailing on Sunday").findViewById(R.id.imageview_userrange_id);
        assertEquals(R.drawable.beside_broadcast_whosee_group, shadowOf(label.getDrawable()).getCreatedFromResId());

        NearbyBroadcastTest.onDevice(b.account);
        final MainBroadcastActivity sailorsList = NearbyBroadcastTest.broadcasts();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(sailorsList.getWindow().getDecorView(), "Sailing on Sunday")));

        NearbyBroadcastTest.onDevice(c.account);
        final MainBroadcastActivity othersList = NearbyBroadcastTest.broadcasts();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(othersList.getWindow().getDecorView(), "Harbour opens at nine")));
        assertNull(NearbyBroadcastTest.text(othersList.getWindow().getDecorView(), "Sailing on Sunday"));
    }
}
