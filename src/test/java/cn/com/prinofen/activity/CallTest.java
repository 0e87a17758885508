package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.avlib.SdpData;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.nat.UdpRelayManager;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5RspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeReqArgs;
import cn.com.prinofen.util.IPEndPoint;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.StunUtil;
import cn.com.prinofen.stun.TransactionId;
import cn.com.prinofen.transfer.TurnTransfer;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.store.ProviderUris;
import com.obvalin.beside.prinofen.Prinofen2BesideService;
import stubserver.Account;
import stubserver.Server;

/** Calls between the program and a second signed-in account, signalled through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    /**
     * The screens close as Android closes them; the relay that a call used is let go of on a
     * thread of its own, which the next test's call waits for.
     */
    @After
    public void closeScreens() throws InterruptedException {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        UdpRelayManager relay = UdpRelayManager.getInstance(null);
        for (int i = 0; i < 100 && relay.relayStarted; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Starts the beside part as Android would on the program's own start: its bridge service gets
     * the start that App sent it, and the proxies of both sides answer binds with their own binders.
     */
    static void startBeside() {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.bindSdk();
        StandIn.bindBeside();
        List<Intent> others = new ArrayList<Intent>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && Prinofen2BesideService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(Prinofen2BesideService.class, started).create().startCommand(0, 0);
            } else {
                others.add(started);
            }
        }
        for (Intent other : others) {
            app.startService(other);
        }
    }

    /**
     * Sends the callee's relay message as its TurnTransfer does (a create, or a bind with the
     * session key) and reads the relay's answer.
     */
    private static StunMessage relay(DatagramSocket media, IPEndPoint relay, int type, long userId, String key)
            throws Exception {
        StunMessage message = new StunMessage(type);
        message.setTransactionId(new TransactionId(UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes()));
        message.addAttribute(new StunAttribute(StunAttribute.USERNAME, StunUtil.longToBytes(userId)));
        if (key != null) {
            message.addAttribute(new StunAttribute(StunAttribute.PASSWORD, ByteCodec.hexToBytes(key)));
        }
        byte[] data = message.toBytes();
        media.send(new DatagramPacket(data, data.length, relay.getAddress(), relay.getPort()));
        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
        media.receive(answer);
        return new TurnTransfer().parse(answer.getData(), 0, answer.getLength());
    }

    /** Makes the two accounts buddies, as an accepted buddy request leaves them. */
    private static void buddies(Account a, Account b) {
        a.buddies.put(b.userId, "");
        b.buddies.put(a.userId, "");
        a.contactListVersion++;
        b.contactListVersion++;
    }

    /** Signs the program in and waits until the buddy's contact row is there. */
    private static void signInWithContact(String mobile, final Account buddy) throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret12")));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.contactUri,
                        null, "user_id = ?", new String[] {String.valueOf(buddy.userId)}, null);
                try {
                    return c != null && c.moveToFirst();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }));
    }

    /** The next call screen that the program started, as Android would open it. */
    private Activity callScreen(final Class<? extends Activity> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent started = StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                while (next != null && (next.getComponent() == null
                        || !screen.getName().equals(next.getComponent().getClassName()))) {
                    next = shadowOf(app).getNextStartedActivity();
                }
                return next;
            }
        });
        assertNotNull(started);
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, started).setup();
        screens.add(opened);
        return opened.get();
    }

    /** A's invite as A's own AVLogic sends it: a fresh call id and an audio offer. */
    private static AVInviteV5ReqArgs invite(Account to) {
        return invite(to, false);
    }

    private static AVInviteV5ReqArgs invite(Account to, boolean video) {
        AVInviteV5ReqArgs invite = new AVInviteV5ReqArgs();
        invite.setCallID(UUID.randomUUID().toString());
        invite.setMessageID(UUID.randomUUID().toString());
        invite.setCallSeq(1);
        invite.setToUserId(to.userId);
        invite.setSdpBody(SdpData.getInstance().generateInviteSDPBody(video, 0));
        return invite;
    }

    @Test
    public void anIncomingCallRingsIsAcceptedHungUpAndRefused() throws Exception {
        Server server = StandIn.server();
        StandIn.Peer caller = new StandIn.Peer("13802800001", "secret12");
        Account callee = server.accountOf("13802800002");
        buddies(caller.account, callee);
        signInWithContact(callee.mobile, caller.account);

        AVInviteV5RspArgs sent = caller.request(invite(callee));
        assertEquals(200, sent.getStatusCode());
        Activity ringing = callScreen(AudioChatActivity.class);
        assertEquals(ringing.getString(R.string.notify_invite_audio).trim(),
                ((TextView) ringing.findViewById(R.id.tv_audio_state)).getText().toString().trim());
        // its Accept is reached, and the buttons that only the invite dialog and a video call use don't show
        assertTrue(DiscussionGroupTest.reachable(ringing.findViewById(R.id.layout_accpet))
                && !ringing.findViewById(R.id.btn_accpet).isShown() && !ringing.findViewById(R.id.btnToAudio).isShown());

        ringing.findViewById(R.id.layout_accpet).performClick();
        final Activity call = ringing;
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.findViewById(R.id.tv_audio_state).getVisibility() == View.GONE;
            }
        }));
        assertEquals(183, ((BNAVAnswerV5ReqArgs) caller.push(50133)).getStatusCode());
        BNAVAnswerV5ReqArgs accepted = caller.push(50133);
        assertEquals(200, accepted.getStatusCode());

        // A hangs up: B's screen closes
        UACAVByeReqArgs bye = new UACAVByeReqArgs();
        bye.setCallID(accepted.getCallID());
        bye.setCallSeq(accepted.getCallSeq() + 1);
        bye.setToUserId(callee.userId);
        assertEquals(200, ((UACAVByeRspArgs) caller.request(bye)).getStatusCode());
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.isFinishing();
            }
        }));

        // a second call, refused on B's screen
        assertEquals(200, ((AVInviteV5RspArgs) caller.request(invite(callee))).getStatusCode());
        Activity second = callScreen(AudioChatActivity.class);
        second.findViewById(R.id.layout_refuse).performClick();
        StandIn.pump();
        assertTrue(second.isFinishing());
        assertEquals(603, ((BNAVAnswerV5ReqArgs) caller.push(50133)).getStatusCode());
    }

    /** Opens the chat with the buddy and taps the voice call in its panel. */
    private Activity callFromChat(Account buddy) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(buddy.userId))
                .putExtra("CONVERSATION_TARGET_URI", buddy.uri());
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
        chat.findViewById(R.id.conversation_bottom_open_api).performClick();
        StandIn.pump();
        audioItem(chat.findViewById(R.id.viewpager_openapi));
        Activity call = callScreen(AudioChatActivity.class);
        StandIn.pump();
        return call;
    }

    /**
     * Opens the buddy's contact card as the contact list opens it, taps its send-message button
     * and, in the chat that opens, the voice call in its panel.
     */
    private Activity callFromCard(Account buddy) throws Exception {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), ContactNewInfoActivity.class)
                .putExtra("source", "EnterpriseContactActivity")
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", buddy.mobile)
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(buddy.userId));
        Activity info = Robolectric.buildActivity(ContactNewInfoActivity.class, card).setup().get();
        StandIn.pump();
        info.findViewById(R.id.send_message).performClick();
        Activity chat = callScreen(ConversationActivity.class);
        chat.findViewById(R.id.conversation_bottom_open_api).performClick();
        StandIn.pump();
        audioItem(chat.findViewById(R.id.viewpager_openapi));
        Activity call = callScreen(AudioChatActivity.class);
        StandIn.pump();
        return call;
    }

    /** Taps the panel's voice call item (ability 5) in the page that shows it. */
    private static boolean audioItem(View view) {
        if (view instanceof GridView) {
            GridView page = (GridView) view;
            for (int i = 0; i < page.getAdapter().getCount(); i++) {
                if ((Integer) ReflectionHelpers.getField(page.getAdapter().getItem(i), "type") == 5) {
                    return page.performItemClick(page.getChildAt(i), i, i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (audioItem(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOutgoingCallIsAcceptedHungUpRefusedOrNotReachable() throws Exception {
        Server server = StandIn.server();
        StandIn.Peer callee = new StandIn.Peer("13802800004", "secret12");
        StandIn.Peer away = new StandIn.Peer("13802800005", "secret12");
        Account caller = server.accountOf("13802800003");
        buddies(caller, callee.account);
        buddies(caller, away.account);
        away.close();
        startBeside();
        // on Wi-Fi, where the panel calls at once
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signInWithContact(caller.mobile, callee.account);

        // B accepts as its client does: it takes a session on the relay and answers with its key
        final Activity connected = callFromCard(callee.account);
        BNAVInviteV5ReqArgs offer = callee.push(50131);
        assertNotNull(offer);
        IPEndPoint relay = SdpData.getInstance().getUserRelayServerAddr();
        DatagramSocket media = new DatagramSocket();
        try {
            media.setSoTimeout(5000);
            String key = StunUtil.toHex(relay(media, relay, StunMessage.BINDING_RESPONSE, callee.account.userId, null)
                    .findAttribute(StunAttribute.PASSWORD).getValue());
            // bound: the answer type that the client's AbstractTransfer takes as bound
            assertEquals(265, relay(media, relay, StunMessage.SHARED_SECRET_RESPONSE, callee.account.userId, key).getType());
            AVReplyV5ReqArgs accept = new AVReplyV5ReqArgs();
            accept.setCallID(offer.getCallID());
            accept.setCallSeq(offer.getCallSeq());
            accept.setFromUserId(offer.getFromUserId());
            accept.setStatusCode(200);
            accept.setSdpBody(offer.getSdpBody() + "a=udptransfer:CMC|" + relay.getAddress().getHostAddress() + ":"
                    + relay.getPort() + "\r\na=session:" + key + "\r\n");
            assertEquals(200, ((AVReplyV5RspArgs) callee.request(accept)).getStatusCode());
            assertTrue(StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return connected.findViewById(R.id.tv_audio_state).getVisibility() == View.GONE;
                }
            }));
        } finally {
            media.close();
        }
        // A hangs up: A's screen closes and B's client is told
        connected.findViewById(R.id.hangup_bt).performClick();
        StandIn.pump();
        // the bye goes out from the call's handler, which the first pump ran
        StandIn.pump();
        assertTrue(connected.isFinishing());
        assertEquals(offer.getCallID(), ((UASAVByeReqArgs) callee.push(50137)).getCallID());

        // B refuses: A's screen closes and tells that the call was declined
        Activity call = callFromCard(callee.account);
        BNAVInviteV5ReqArgs invite = callee.push(50131);
        assertNotNull(invite);
        AVReplyV5ReqArgs refuse = new AVReplyV5ReqArgs();
        refuse.setCallID(invite.getCallID());
        refuse.setCallSeq(invite.getCallSeq());
        refuse.setFromUserId(invite.getFromUserId());
        refuse.setStatusCode(603);
        assertEquals(200, ((AVReplyV5RspArgs) callee.request(refuse)).getStatusCode());
        final Activity refused = call;
        final String declined = String.format(refused.getString(R.string.refuse_notify), refused.getString(R.string.audio_call));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.messageUri,
                        null, "content = ?", new String[] {declined}, null);
                try {
                    return refused.isFinishing() && c != null && c.moveToFirst();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }));

        // a call to a signed-out account: the screen's own not-reachable message
        call = callFromChat(away.account);
        final Activity unreachable = call;
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unreachable.isFinishing();
            }
        }));
        assertEquals(AVInviteV5RspArgs.getAVInviteV5RspErrStr(404), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScheduledConferenceIsKeptForBothAccounts() throws Exception {
        Server server = StandIn.server();
        StandIn.Peer attendee = new StandIn.Peer("13802800007", "secret12");
        Account scheduser = server.accountOf("13802800006");
        buddies(scheduser, attendee.account);
        signInWithContact(scheduser.mobile, attendee.account);

        Activity select = Robolectric.buildActivity(ConferenceSelectContactActivity.class, new Intent()
                .putExtra(ConferenceSelectContactActivity.EXTRA_SOURCE_ACTIVITY, ConferenceSelectContactActivity.FROM_MULTI_PERSON_BUTTON))
                .setup().get();
        StandIn.pump();
        select.findViewById(R.id.contact_group_btn).performClick();
        StandIn.pump();
        ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.expandlistview_contact);
        groups.expandGroup(0);
        View buddy = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        assertEquals(String.valueOf(attendee.account.userId), buddy.getTag(R.id.contact_userid_tag));
        int row = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        groups.performItemClick(buddy, row, groups.getExpandableListAdapter().getChildId(0, 0));
        select.findViewById(R.id.btn_multiselect_submit).performClick();
        assertNotNull(callScreen(ConferenceDetailsActivity.class));

        // kept for both accounts, and listed in the scheduser's conversations
        assertEquals(1, server.call.conferencesOf(scheduser).size());
        assertEquals(server.call.conferencesOf(scheduser), server.call.conferencesOf(attendee.account));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.CONVERSATION_URI,
                null, "message_category = 8", null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals(scheduser.mobile + "、" + attendee.account.mobile + "(2人)", c.getString(c.getColumnIndex("display_title")));
        } finally {
            c.close();
        }
        // whose row names the participants
        ListView rows = (ListView) Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.conversationListListView);
        View conference = null;
        for (int i = 0; conference == null && i < rows.getChildCount(); i++) {
            conference = Integer.valueOf(8).equals(rows.getChildAt(i).getTag(R.id.conversation_message_category)) ? rows.getChildAt(i) : null;
        }
        assertEquals(scheduser.mobile + "、" + attendee.account.mobile,
                ((TextView) conference.findViewById(R.id.textview_message_content)).getText().toString());
    }

    @Test
    public void anIncomingVideoCallIsAcceptedAndHungUp() throws Exception {
        Server server = StandIn.server();
        StandIn.Peer caller = new StandIn.Peer("13802800008", "secret12");
        Account callee = server.accountOf("13802800009");
        buddies(caller.account, callee);
        signInWithContact(callee.mobile, caller.account);

        assertEquals(200, ((AVInviteV5RspArgs) caller.request(invite(callee, true))).getStatusCode());
        final Activity call = callScreen(VideoChatActivity.class);
        assertEquals(call.getString(R.string.notify_invite_video).trim(),
                ((TextView) call.findViewById(R.id.tv_audio_state)).getText().toString().trim());
        call.findViewById(R.id.layout_accpet).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.findViewById(R.id.call_state_tv).getVisibility() == View.GONE;
            }
        }));
        assertEquals(183, ((BNAVAnswerV5ReqArgs) caller.push(50133)).getStatusCode());
        BNAVAnswerV5ReqArgs accepted = caller.push(50133);
        assertEquals(200, accepted.getStatusCode());
        // one set of controls: the voice-only block's stays hidden until the call turns to voice
        assertTrue(call.findViewById(R.id.hangup_bt).isShown() && !call.findViewById(R.id.llytHangup).isShown());

        UACAVByeReqArgs bye = new UACAVByeReqArgs();
        bye.setCallID(accepted.getCallID());
        bye.setCallSeq(accepted.getCallSeq() + 1);
        bye.setToUserId(callee.userId);
        assertEquals(200, ((UACAVByeRspArgs) caller.request(bye)).getStatusCode());
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.isFinishing();
            }
        }));
    }
}
