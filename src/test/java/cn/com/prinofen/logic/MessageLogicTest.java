package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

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
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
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
        app.getContentResolver().insert(ProviderUris.userUri, user);
        Account2.setUri("sip:7@prinofen");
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

    private static Intent text(String content) {
        return new Intent(MessageLogic.ACTION_SEND_OFFLINE)
                .putExtra(BaseMessageLogic.CONVERSATION_TARGET, "1001")
                .putExtra("CONVERSATION_TARGET_URI", "sip:1001@prinofen")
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
        service.handleAction(text("hello"));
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
    public void aReceivedTextIsStoredAndCountedUnread() {
        PrinofenService service = signedIn();
        service.handleAction(new Intent(MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE)
                .putExtra(MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID, 7)
                .putExtra(MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE, 1));
        SVCMsgBody body = new SVCMsgBody();
        body.setEvent("Msg");
        body.setUserid(1001);
        body.setPeerUri("sip:1001@prinofen");
        body.setSource("sip:1001@prinofen");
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
        answer(SVCGetMsg.class, ack);

        String[] msg = last(ProviderUris.messageUri, "target='1001'", "content", "send_flag", "read_status");
        System.out.println("DBG msg " + java.util.Arrays.toString(msg));
        String[] recent = last(ProviderUris.CONVERSATION_URI, "target='1001'", "content", "unread_count", "message_category");
        System.out.println("DBG recent " + java.util.Arrays.toString(recent));
        System.out.println("DBG notes " + shadowOf((android.app.NotificationManager) app.getSystemService("notification")).getAllNotifications());
        System.out.println("DBG bc " + shadowOf(app).getBroadcastIntents());
        assertEquals("hi there", msg[0]);
        assertEquals("1", recent[1]);
    }
}
