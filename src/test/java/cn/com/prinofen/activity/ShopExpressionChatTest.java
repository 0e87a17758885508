package cn.com.prinofen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Server;

/** A shop expression that the peer sends, and that the program lacks, comes from the navigation's rich-brow-address. */
@RunWith(RobolectricTestRunner.class)
public class ShopExpressionChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theChatFetchesTheExpressionThatThePeerSent() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13804400005", "secret44");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804400004", "secret44")));
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();

        // "Sun" of the shop's Weather package, as the peer's conversation screen formats it
        SVCSendMsg sun = new SVCSendMsg();
        sun.setPeeruri(StandIn.server().findMobile("13804400004").uri());
        sun.setContent("<object type=\"OUT_CE\" name=\"Sun\" id=\"8138693578910101\" url=\"\" size=\"178\""
                + " pageid=\"10001\" packagename=\"81386935789101\" thumbnail=\"\">[Sun]</object>");
        sun.setContentType("text/plain");
        sun.setMessageId("h44-sun-1");
        sun.setEvent("ForceOfflineMsg");
        sun.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(sun).getStatusCode());

        final File fetched = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_8138693578910101.fse");
        // the conversation's list binds its rows, as it shows them
        assertNotNull(StandIn.await(() -> PersonalGroupTest.shows(chat, "h44") || fetched.length() > 0 ? fetched : null));
        ZipInputStream pack = new ZipInputStream(new ByteArrayInputStream(Server.resource("emshop/81386935789101.zip")));
        while (!pack.getNextEntry().getName().endsWith("/8138693578910101.fse")) {
        }
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int b; (b = pack.read()) >= 0; ) {
            sent.write(b);
        }
        assertArrayEquals(sent.toByteArray(), Files.readAllBytes(fetched.toPath()));
        peer.close();
        app.getContentResolver().delete(ProviderUris.CONVERSATION_URI, null, null);
    }
}
