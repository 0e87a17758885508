package cn.com.prinofen.activity;

import static cn.com.prinofen.StandIn.bytes;
import static cn.com.prinofen.StandIn.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.MessageObjectUtil;

/** Pictures and voice in one-to-one chat: the bytes go up to the stand-in's file addresses and come down unchanged. */
@RunWith(RobolectricTestRunner.class)
public class PictureChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPictureSentFromTheChatScreenAndAVoiceAnswerArriveUnchanged() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13802900002", "secret12");
        assertNotNull(ChatTest.signIn("13802900001"));
        // more than one upload block, so that the stand-in joins the blocks
        byte[] picture = new byte[300000];
        new Random(29).nextBytes(picture);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        chat.sendPrinofenPicMessage(Collections.singletonList(write("holiday.jpg", picture).getPath()), "text/pic");
        assertNotNull(column(ProviderUris.messageUri, "_id",
                "target='" + peer.account.userId + "' AND message_type=2 AND send_status=1"));
        assertEquals(1, peer.<SVCNewMsgNotify>push(30211).getMsgType());
        SVCGetMsg get = new SVCGetMsg();
        get.setUserId(peer.account.userId);
        get.setMsgType(1);
        get.setCount(50);
        SVCMsgBody got = peer.<ACKGetMsg>request(get).getMsgArgsList().get(0).getMsgObj();
        assertEquals("text/pic", got.getContentType());
        String url = MessageObjectUtil.parseObjects(got.getContent()).get(0).getCardUrl();
        assertArrayEquals(picture, bytes(new URL(url).openStream()));

        // the peer answers with a voice note, uploaded as a client does; the program fetches it as it arrives
        byte[] voice = Arrays.copyOf("#!AMR\n".getBytes("US-ASCII"), 5000);
        String md5 = Md5Util.computeFileMd5(write("answer.amr", voice));
        HttpURLConnection upload = (HttpURLConnection) new URL(StandIn.server().base() + "/multiple-ncfp-upload?id="
                + md5 + "&filesize=" + voice.length + "&range=0-" + voice.length).openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        upload.getOutputStream().write(voice);
        String uploaded = new String(bytes(upload.getInputStream()), "UTF-8");
        SVCSendMsg answer = new SVCSendMsg();
        answer.setPeeruri(got.getPeerUri());
        answer.setContent(MessageObjectUtil.buildObjectWithPadding("AUDIO", md5,
                uploaded.substring(uploaded.indexOf("url=\"") + 5, uploaded.lastIndexOf('"')), "answer.amr",
                String.valueOf(voice.length), null, null, "2", null, null, null, null, null, null, null, null, null, null, null));
        answer.setContentType("text/audio");
        answer.setMessageId("h29-voice-1");
        answer.setEvent("ForceOfflineMsg");
        answer.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(answer).getStatusCode());
        String saved = column(ProviderUris.richTextMessageUri, "save_path", "rich_message_type=3 AND receive_status=2");
        assertArrayEquals(voice, bytes(new FileInputStream(saved)));
        peer.close();
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

}
