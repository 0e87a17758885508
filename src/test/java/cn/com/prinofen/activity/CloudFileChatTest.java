package cn.com.prinofen.activity;

import static cn.com.prinofen.StandIn.bytes;
import static cn.com.prinofen.StandIn.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.logic.CaiyunLogic;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.parse.xml.CaiyunTokenParser;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;
import cn.com.prinofen.parse.xml.CloudDiskUploadUrlInfo;
import cn.com.prinofen.parse.xml.CloudDiskUploadUrlParser;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.MsgResponseArgs;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

/** Files in one-to-one chat through the cloud: they go up to its content store, and the other side fetches them through their links. */
@RunWith(RobolectricTestRunner.class)
public class CloudFileChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFileSentFromTheChatScreenAndAFileThatThePeerSendsArriveUnchanged() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13804200002", "secret12");
        assertNotNull(ChatTest.signIn("13804200001"));
        // 8 KiB blocks: one file ends with a whole block, the other one byte short of it
        byte[] minutes = new byte[16384];
        new Random(42).nextBytes(minutes);
        byte[] agenda = new byte[16383];
        new Random(41).nextBytes(agenda);
        // both among the downloaded files
        File downloaded = PrinofenConfig.getPublicDir(PrinofenConfig.messageFilesDir);
        write(downloaded, "minutes.pdf", minutes);
        write(downloaded, "agenda.pdf", agenda);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        // picked by a finger: the panel's File, Local files, the downloaded files, each file's row, Send
        ChatTest.tap(chat, 19);
        SelectFileListActivity list = pick(StandIn.started(chat, SelectFileActivity.class),
                local -> local.findViewById(R.id.llytDownloadFile));
        assertEquals(list.fileSend.getText().toString(), Activity.RESULT_OK, shadowOf(list).getResultCode());
        // the screens between hand the files on as they are
        chat.onActivityResult(113, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // the chat asks before a file goes to a number whose carrier it doesn't know
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        for (String name : new String[] {"minutes.pdf", "agenda.pdf"}) {
            assertNotNull(column(ProviderUris.messageUri, "_id", "target='" + peer.account.userId
                    + "' AND message_type=25 AND send_status=1 AND formated_content LIKE '%" + name + "%'"));
        }
        assertEquals(1, peer.<SVCNewMsgNotify>push(30211).getMsgType());
        SVCGetMsg get = new SVCGetMsg();
        get.setUserId(peer.account.userId);
        get.setMsgType(1);
        get.setCount(50);
        List<MsgResponseArgs> messages = peer.<ACKGetMsg>request(get).getMsgArgsList();
        assertEquals(2, messages.size());
        SVCMsgBody got = null;
        for (MsgResponseArgs each : messages) {
            got = each.getMsgObj();
            assertEquals("application/cyfile", got.getContentType());
            OutLinkInfo sent = MessageObjectUtil.parseOutLinkInfoByTag(got.getContent(), "object");
            assertArrayEquals("minutes.pdf".equals(sent.mFilename) ? minutes : agenda, bytes(new URL(sent.mLinkUrl).openStream()));
        }

        // the peer answers with a file of its own through its own cloud account, as a client does
        byte[] answer = new byte[300000];
        new Random(43).nextBytes(answer);
        String md5 = Md5Util.computeFileMd5(write("answer.zip", answer));
        CaiyunTokenRsv token = token(peer);
        CloudDiskUploadUrlInfo upload = CloudDiskUploadUrlParser.getParsedUrlInfo(post(token.getRifurl() + "/devapp/IUploadAndDownload",
                token, null, GetCaiyunInfo.wrapUrlUploadRequestBody(peer.account.mobile, "answer.zip", answer.length, md5).getBytes()));
        post(upload.mUploadUrl, token, "bytes=0-" + (answer.length - 1), answer);
        String link = post(token.getRifurl() + "/devapp/saes_nd.IFileLink", token, null,
                GetCaiyunInfo.wrapFileLinkUrlRequestBody(token, peer.account.mobile, upload.mContentId).getBytes());
        OutLinkInfo file = new OutLinkInfo();
        file.mFileId = md5;
        file.mLinkUrl = link.substring(link.indexOf("<fileLink>") + 10, link.indexOf("</fileLink>"));
        file.mFilename = "answer.zip";
        file.mFilesize = String.valueOf(answer.length);
        file.mFiletype = "zip";
        SVCSendMsg send = new SVCSendMsg();
        send.setPeeruri(got.getPeerUri());
        send.setContent(MessageObjectUtil.buildOutLinkXml(file, null, "<objects>", "<object"));
        send.setContentType("application/cyfile");
        send.setMessageId("h42-cyfile-1");
        send.setEvent("SendFile");
        send.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(send).getStatusCode());
        String id = column(ProviderUris.messageUri, "_id", "message_type=25 AND formated_content LIKE '%answer.zip%'");
        // the download that the conversation's file bubble starts
        chat.sendAction(new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_FILES")
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", id));
        String saved = column(ProviderUris.messageUri, "content", "_id=" + id + " AND content LIKE '%answer.zip'");
        assertArrayEquals(answer, bytes(new FileInputStream(saved)));
        peer.close();
    }

    @Test
    public void aCancelledUploadGoesOnWhereTheCloudStoppedWhenItIsResent() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13804200004", "secret12");
        assertNotNull(ChatTest.signIn("13804200003"));
        // sixteen blocks of 64 KiB
        byte[] plans = new byte[1 << 20];
        new Random(44).nextBytes(plans);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();
        chat.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("EXTRA_FILES",
                new ArrayList<FileBean>(Collections.singletonList(picked("plans.zip", plans)))));
        // the chat asks before a file goes to a number whose carrier it doesn't know
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        final String id = column(ProviderUris.messageUri, "_id", "target='" + peer.account.userId + "' AND message_type=25");
        // cancelled from its bubble once two blocks are in the cloud
        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Long> sent = progress(id, 0);
                return !sent.isEmpty() && sent.get(sent.size() - 1) >= 2 * 65536;
            }
        }));
        chat.sendAction(new Intent("cn.com.prinofen.logic.ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL")
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", id));
        assertNotNull(column(ProviderUris.messageUri, "_id", "_id=" + id + " AND send_status=3"));
        int resent = StandIn.broadcasts().size();
        chat.resendMessage(Integer.parseInt(id), null);
        assertNotNull(column(ProviderUris.messageUri, "_id", "_id=" + id + " AND send_status=1"));
        // its first progress is where the cloud had got to, not the end of the first block
        assertTrue(progress(id, resent).get(0) >= 2 * 65536);
        assertEquals(1, peer.<SVCNewMsgNotify>push(30211).getMsgType());
        SVCGetMsg get = new SVCGetMsg();
        get.setUserId(peer.account.userId);
        get.setMsgType(1);
        get.setCount(50);
        SVCMsgBody got = peer.<ACKGetMsg>request(get).getMsgArgsList().get(0).getMsgObj();
        OutLinkInfo sent = MessageObjectUtil.parseOutLinkInfoByTag(got.getContent(), "object");
        assertArrayEquals(plans, bytes(new URL(sent.mLinkUrl).openStream()));
        peer.close();
    }

    @Test
    public void aFileAttachedOnTheSmsScreenGoesUpAndItsCardLinksToIt() throws Exception {
        assertNotNull(ChatTest.signIn("13804200005"));
        byte[] leaflet = new byte[30000];
        new Random(45).nextBytes(leaflet);
        SmsSendActivity sms = Robolectric.buildActivity(SmsSendActivity.class).setup().get();
        sms.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("EXTRA_FILES",
                new ArrayList<FileBean>(Collections.singletonList(picked("leaflet.pdf", leaflet)))));
        Intent uploaded = StandIn.await(() -> StandIn.sent(SmsLogic.ACTION_UPLOAD_SUCCESS));
        CardMessage card = MessageObjectUtil.parseObjects(uploaded.getStringExtra("UPLOAD_CONTENT")).get(0);
        assertEquals("leaflet.pdf", card.getCardDesc());
        assertArrayEquals(leaflet, bytes(new URL(ConfigReader.resolveUrl("CMC", card.getCardUrl())).openStream()));
    }

    /**
     * The file picker that the intent opens, worked by a finger on the default screen: Local files,
     * the folder, each file's row and Send; gives the folder's file list.
     */
    static SelectFileListActivity pick(Intent picker, Function<SelectLocalDirActivity, View> folder) {
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, picker).setup().get();
        StandIn.touch(select.findViewById(R.id.local_file));
        SelectLocalDirActivity local = Robolectric.buildActivity(SelectLocalDirActivity.class,
                StandIn.started(select, SelectLocalDirActivity.class)).setup().get();
        ShopExpressionChatTest.tap(folder.apply(local));
        SelectFileListActivity list = Robolectric.buildActivity(SelectFileListActivity.class,
                StandIn.started(local, SelectFileListActivity.class)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ShopExpressionChatTest.tap(rows.getChildAt(i));
        }
        StandIn.touch(list.fileSend);
        return list;
    }

    /** The upload progress that the program told of a message row, from the broadcast at that index on. */
    private List<Long> progress(String id, int from) {
        List<Long> sent = new ArrayList<Long>();
        List<Intent> broadcasts = StandIn.broadcasts();
        for (Intent each : broadcasts.subList(from, broadcasts.size())) {
            if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT".equals(each.getAction())
                    && !each.getBooleanExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD", true)
                    && id.equals(String.valueOf(each.getLongExtra("cn.com.prinofen.logic.sendpic.id", -1)))) {
                sent.add(each.getLongExtra("cn.com.prinofen.logic.sendpicindex", -1));
            }
        }
        return sent;
    }

    /** The peer's cloud token, asked with the cloud credential of its sign-in and decrypted as CaiyunLogic does. */
    private static CaiyunTokenRsv token(StandIn.Peer peer) throws Exception {
        String credential = peer.account.credential;
        String hex = post(StandIn.server().base() + "/tellin/thirdlogin.do", null, null,
                GetCaiyunInfo.wrapperToken(peer.account.mobile, "5.0.0", credential).getBytes());
        String key = Md5Util.computeStringMd5(Md5Util.computeStringMd5(credential).toUpperCase() + "SALT_PLACEHOLDER").toUpperCase();
        return CaiyunTokenParser.getParsedTokenRsv(new String(CaiyunLogic.decrypt(ByteCodec.hexToBytes(hex), key.substring(0, 16))));
    }

    /** Posts to the cloud with the token's authorization (if any) and gives the answer, which must be 200. */
    private static String post(String url, CaiyunTokenRsv token, String range, byte[] body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        if (token != null) {
            http.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                    ("mobile:" + token.getAccount() + ":" + token.getToken()).getBytes(), Base64.NO_WRAP));
        }
        if (range != null) {
            http.setRequestProperty("Range", range);
        }
        http.getOutputStream().write(body);
        assertEquals(200, http.getResponseCode());
        return new String(bytes(http.getInputStream()), "UTF-8");
    }

    /** A file of the device as the file picker lists it. */
    private FileBean picked(String name, byte[] data) throws IOException {
        FileBean file = new FileBean();
        file.setName(name);
        file.setPath(write(name, data).getPath());
        file.setSize(data.length);
        file.setFileType("application/cyfile");
        return file;
    }

    private File write(String name, byte[] data) throws IOException {
        return write(app.getCacheDir(), name, data);
    }

    static File write(File dir, String name, byte[] data) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

}
