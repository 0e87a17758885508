package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.MessageObjectUtil;

/** A picture sent from the chat screen reaches the peer, whose download gives the same bytes. */
@RunWith(RobolectricTestRunner.class)
public class PictureChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPictureSentFromTheChatScreenIsDownloadedByThePeerUnchanged() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13802900002", "secret12");
        assertNotNull(ChatTest.signIn("13802900001"));
        // more than one upload block, so that the stand-in joins the blocks
        byte[] picture = new byte[300000];
        new Random(29).nextBytes(picture);
        File file = new File(app.getCacheDir(), "holiday.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture);
        out.close();

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        chat.sendPrinofenPicMessage(Collections.singletonList(file.getPath()), "text/pic");
        final String sent = "target='" + peer.account.userId + "' AND message_type=2 AND send_status=1";
        assertEquals(Boolean.TRUE, StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor c = app.getContentResolver().query(ProviderUris.messageUri, null, sent, null, null);
                try {
                    return c != null && c.getCount() == 1;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }));
        assertEquals(1, peer.<cn.com.prinofen.protobuf.message.SVCNewMsgNotify>push(30211).getMsgType());
        SVCGetMsg get = new SVCGetMsg();
        get.setUserId(peer.account.userId);
        get.setMsgType(1);
        get.setCount(50);
        SVCMsgBody got = peer.<ACKGetMsg>request(get).getMsgArgsList().get(0).getMsgObj();
        assertEquals("text/pic", got.getContentType());

        String url = MessageObjectUtil.parseObjects(got.getContent()).get(0).getCardUrl();
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            downloaded.write(buffer, 0, n);
        }
        in.close();
        assertArrayEquals(picture, downloaded.toByteArray());
        peer.close();
    }
}
