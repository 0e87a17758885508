package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.MyDeviceConversationActivity;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.ACKCancelMsg;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
import cn.com.prinofen.protobuf.message.SVCCancelMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

/**
 * One-to-one messages through the service's logic: sent as ConversationActivity hands them on,
 * received as the socket answers a new-message notice (the answers are fed to the requests'
 * listeners, as the socket layer does).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLogicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<SocketRequest<?, ?>> sent = new ArrayList<SocketRequest<?, ?>>();

    private PrinofenService signedIn() {
        app.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        ContentValues user = new ContentValues();
        user.put("_id", 7);
        user.put("uri", "sip:7@prinofen");
        app.getContentResolver().insert(ProviderUris.userUri, user);
        Account2.setUri("sip:7@prinofen");
        // the network names its type, as a device's does
        ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo(), "mTypeName", "MOBILE");
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        ReflectionHelpers.setField(service, "networkManager", new NetworkManager2(service,
                new HashMap<Integer, BaseLogic>(), "5.9.0", null) {
            @Override
            public void sendSocketRequest5(SocketRequest<?, ?> request) {
                sent.add(request);
            }
        });
        return service;
    }

    @SuppressWarnings("unchecked")
    private <T> void answer(Class<?> requestType, T answer) {
        for (SocketRequest<?, ?> request : sent) {
            if (requestType.isInstance(request.getRequestArgs())) {
                ((NetworkManager2.SocketResponseListener<T>) request.getResponseListener()).onSocketResponse(true, answer, 200);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent text(String target, String content) {
        return new Intent(MessageLogic.ACTION_SEND_OFFLINE)
                .putExtra(BaseMessageLogic.CONVERSATION_TARGET, target)
                .putExtra("CONVERSATION_TARGET_URI", "sip:" + target + "@prinofen")
                .putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg")
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain")
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
    }

    private String[] last(Uri uri, String where, String... columns) {
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = app.getContentResolver().query(uri, columns, where, null, null);
        try {
            if (!c.moveToLast()) {
                return null;
            }
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        } finally {
            c.close();
        }
    }

    @Test
    public void aSentTextIsStoredAndHeadsTheRecentList() {
        PrinofenService service = signedIn();
        service.handleAction(text("1001", "hello"));
        String[] msg = last(ProviderUris.messageUri, "target='1001'", "content", "content_type", "send_status");
        assertEquals("hello", msg[0]);
        assertEquals("text/plain", msg[1]);
        assertEquals("2", msg[2]);
        String[] recent = last(ProviderUris.CONVERSATION_URI, "target='1001'", "content", "message_category");
        assertEquals("hello", recent[0]);
        assertEquals("1", recent[1]);
        assertEquals(1, sent.size());
    }

    @Test
    public void aReceivedTextIsStoredCountedAndAnnounced() {
        PrinofenService service = signedIn();
        service.handleAction(new Intent(MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE)
                .putExtra(MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID, 7)
                .putExtra(MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE, 1));
        SVCMsgBody body = new SVCMsgBody();
        body.setEvent("Msg");
        body.setUserid(1003);
        body.setPeerUri("sip:1003@prinofen");
        body.setSource("sip:1003@prinofen");
        body.setSenderNickname("Li");
        body.setMessageId("m-1");
        body.setContent("hi there");
        body.setContentType("text/plain");
        body.setSenddate("2026-12-15 00:00:00");
        MsgResponseArgs args = new MsgResponseArgs();
        args.setMsgId("m-1");
        args.setMsgObj(body);
        ACKGetMsg ack = new ACKGetMsg();
        ack.setStatusCode(200);
        ack.setMsgType(1);
        ack.setMsgArgsList(new ArrayList<MsgResponseArgs>(Collections.singletonList(args)));
        // the app is in the background, so the message is announced in the status bar
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        answer(SVCGetMsg.class, ack);

        String[] msg = last(ProviderUris.messageUri, "target='1003'", "content", "send_flag");
        assertTrue(msg[0], msg[0].contains("hi there"));
        assertEquals("1", msg[1]);
        String[] recent = last(ProviderUris.CONVERSATION_URI, "target='1003'", "content", "unread_count");
        assertEquals("hi there", recent[0]);
        assertEquals("1", recent[1]);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
    }

    @Test
    public void openingTheChatClearsItsUnreadCount() {
        signedIn();
        ContentValues row = new ContentValues();
        row.put("target", "1002");
        row.put("message_category", 1);
        row.put("unread_count", 3);
        app.getContentResolver().insert(ProviderUris.CONVERSATION_URI, row);
        Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra(BaseMessageLogic.CONVERSATION_TARGET, "1002")
                .putExtra("CONVERSATION_TARGET_URI", "sip:1002@prinofen")).setup();
        assertEquals("0", last(ProviderUris.CONVERSATION_URI, "target='1002'", "unread_count")[0]);
    }

    @Test
    public void aFailedMessageIsResentUnderItsOwnRow() {
        PrinofenService service = signedIn();
        service.handleAction(text("1004", "lost"));
        ContentValues failed = new ContentValues();
        failed.put("send_status", 3);
        app.getContentResolver().update(ProviderUris.messageUri, failed, "target='1004'", null);
        int id = Integer.parseInt(last(ProviderUris.messageUri, "target='1004'", "_id")[0]);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).putExtra(BaseMessageLogic.CONVERSATION_TARGET, "1004")
                .putExtra("CONVERSATION_TARGET_URI", "sip:1004@prinofen")).setup().get();
        chat.resendMessage(id, null);
        Intent resend;
        while ((resend = shadowOf(app).getNextStartedService()) != null) {
            if (MessageLogic.ACTION_SEND_OFFLINE.equals(resend.getAction())) {
                service.handleAction(resend);
            }
        }
        String[] msg = last(ProviderUris.messageUri, "target='1004'", "_id", "content", "send_status", "count(*)");
        assertEquals(String.valueOf(id), msg[0]);
        assertEquals("lost", msg[1]);
        assertEquals("2", msg[2]);
        assertEquals("1", msg[3]);
        assertEquals(2, sent.size());
    }

    @Test
    public void aForwardedTextGoesOutToItsNewTarget() {
        PrinofenService service = signedIn();
        service.handleAction(text("1005", "passed on").setAction(MessageLogic.ACTION_MESSAGE_TRANSPOND)
                .putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", 1));
        assertEquals("passed on", last(ProviderUris.messageUri, "target='1005'", "content")[0]);
        assertEquals("passed on", last(ProviderUris.CONVERSATION_URI, "target='1005'", "content")[0]);
        assertEquals(1, sent.size());
    }

    @Test
    public void aRevokedMessageLeavesItsNoticeInTheRecentList() {
        PrinofenService service = signedIn();
        service.handleAction(text("1006", "oops"));
        String[] msg = last(ProviderUris.messageUri, "target='1006'", "_id", "msg_id");
        service.handleAction(new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE")
                .putExtra("_id", msg[0]).putExtra("msg_id", msg[1])
                .putExtra("CONVERSATION_TARGET_URI", "sip:1006@prinofen")
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME", "2026-12-15 01:00:00")
                .putExtra(BaseMessageLogic.CONVERSATION_TARGET, "1006"));
        ACKCancelMsg ack = new ACKCancelMsg();
        ack.setStatusCode(200);
        answer(SVCCancelMsg.class, ack);
        // the message gives way to the system notice, in the chat and in the recent list
        String[] notice = last(ProviderUris.messageUri, "target='1006'", "content", "member_action", "count(*)");
        assertTrue(notice[0], notice[0].startsWith("你撤回了一条"));
        assertEquals("8", notice[1]);
        assertEquals("1", notice[2]);
        String[] recent = last(ProviderUris.CONVERSATION_URI, "target='1006'", "content", "message_type");
        assertEquals(notice[0], recent[0]);
        assertEquals("31", recent[1]);
    }

    @Test
    public void aTextToMyDeviceGoesToTheMyComputerConversation() {
        PrinofenService service = signedIn();
        MyDeviceConversationActivity device = Robolectric.buildActivity(MyDeviceConversationActivity.class,
                new Intent(app, MyDeviceConversationActivity.class).putExtra(BaseMessageLogic.CONVERSATION_TARGET, "7"))
                .setup().get();
        ((EditText) device.findViewById(R.id.conversation_edittext_content)).setText("to my pc");
        device.findViewById(R.id.conversation_button_send).performClick();
        Intent send;
        while ((send = shadowOf(app).getNextStartedService()) != null) {
            if (MessageLogic.ACTION_SEND_OFFLINE.equals(send.getAction())) {
                service.handleAction(send);
            }
        }
        String[] recent = last(ProviderUris.CONVERSATION_URI, "target='7'", "content", "message_category");
        assertEquals("to my pc", recent[0]);
        assertEquals("10", recent[1]);
    }
}
