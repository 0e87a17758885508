package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.Md5Util;

/** A whole file in one-to-one chat: the recipient fetches it from the offline file server and gets the same bytes. */
@RunWith(RobolectricTestRunner.class)
public class FileChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFileThatThePeerSendsIsDownloadedUnchanged() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13803200002", "secret12");
        assertNotNull(ChatTest.signIn("13803200001"));
        // three blocks of the download, the last one short
        byte[] data = new byte[20000];
        new Random(32).nextBytes(data);
        File file = new File(app.getCacheDir(), "report.pdf");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        String md5 = Md5Util.computeFileMd5(file);
        HttpURLConnection upload = (HttpURLConnection) new URL(StandIn.server().base() + "/multiple-ncfp-upload?id="
                + md5 + "&filesize=" + data.length + "&range=0-" + data.length).openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        upload.getOutputStream().write(data);
        assertEquals(200, upload.getResponseCode());
        SVCSendMsg send = new SVCSendMsg();
        send.setPeeruri(StandIn.server().findMobile("13803200001").uri());
        send.setContent("<file fileid=\"" + md5 + "\" filename=\"report.pdf\" filesize=\"" + data.length + "\"/>");
        send.setContentType("application/oldfile");
        send.setMessageId("h32-file-1");
        send.setEvent("ForceOfflineMsg");
        send.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(send).getStatusCode());
        final String id = content("_id", "target='" + peer.account.userId + "' AND message_type=26");

        // the download that the conversation's file bubble starts
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        chat.sendAction(new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_OLD_FILES")
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", id));
        String saved = content("content", "_id=" + id + " AND content LIKE '%" + md5 + "'");
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(saved);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            got.write(buffer, 0, n);
        }
        in.close();
        assertArrayEquals(data, got.toByteArray());
        peer.close();
    }

    /** Waits for a message row that matches and gives its column. */
    private String content(final String column, final String where) throws Exception {
        return StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                Cursor c = app.getContentResolver().query(ProviderUris.messageUri, new String[] {column}, where, null, null);
                try {
                    return c != null && c.moveToLast() ? c.getString(0) : null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });
    }
}
