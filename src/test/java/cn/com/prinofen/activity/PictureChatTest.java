package cn.com.prinofen.activity;

import static cn.com.prinofen.StandIn.bytes;
import static cn.com.prinofen.StandIn.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.media.play.MVideoPlayerSurfaceView;

/** Pictures and voice in one-to-one chat: the bytes go up to the stand-in's file addresses and come down unchanged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture browser is drawn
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
        assertArrayEquals(picture, bytes(new URL(ConfigReader.resolveUrl("CMC", url)).openStream()));

        // the peer answers with a voice note, uploaded as a client does; the program fetches it as it arrives
        byte[] voice = Arrays.copyOf("#!AMR\n".getBytes("US-ASCII"), 5000);
        String md5 = Md5Util.computeFileMd5(write("answer.amr", voice));
        SVCSendMsg answer = new SVCSendMsg();
        answer.setPeeruri(got.getPeerUri());
        answer.setContent(MessageObjectUtil.buildObjectWithPadding("AUDIO", md5,
                StandIn.upload(md5, voice), "answer.amr",
                String.valueOf(voice.length), null, null, "2", null, null, null, null, null, null, null, null, null, null, null));
        answer.setContentType("text/audio");
        answer.setMessageId("h29-voice-1");
        answer.setEvent("ForceOfflineMsg");
        answer.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(answer).getStatusCode());
        String saved = column(ProviderUris.richTextMessageUri, "save_path", "rich_message_type=3 AND receive_status=2");
        assertArrayEquals(voice, bytes(new FileInputStream(saved)));

        // an 80x60 picture sent from the chat, as the peer has it, comes to a row whose bubble is
        // wider than high on the default screen, the picture's box whole in it
        chat.sendPrinofenPicMessage(Collections.singletonList(jpeg("landscape.jpg", Color.RED, 80, 60).getPath()), "text/pic");
        String landscape = ChatTest.fetch(peer, 1, 2).get(1).getContent();
        receive(peer, "13802900001", "text/pic", landscape);
        String received = "msg_id='h-text/pic-" + landscape.hashCode() + "'";
        // and its picture's details, which the program stores after the message's row
        assertNotNull(column(ProviderUris.richTextMessageUri, "_id", "conversation_id=?", column(ProviderUris.messageUri, "_id", received)));
        ConversationActivity shown = chat(peer, received).get();
        ListView rows = (ListView) shown.findViewById(R.id.conversation_listview);
        // the chat's rows come from its cursor once the list is refreshed on the main looper
        View bubble = StandIn.await(() -> {
            rows.setSelection(rows.getCount() - 1);
            StandIn.onDefaultScreen(shown.getWindow().getDecorView());
            View row = rows.getChildAt(rows.getChildCount() - 1);
            return row == null ? null : row.findViewById(R.id.linearlayout_msg_content);
        });
        View box = bubble.findViewById(R.id.imageview_msg_image);
        Rect whole = new Rect();
        box.getGlobalVisibleRect(whole);
        assertTrue(bubble.getWidth() + "x" + bubble.getHeight() + ", box shown " + whole.width() + " of " + box.getWidth(),
                bubble.getWidth() > bubble.getHeight() && whole.width() == box.getWidth() && whole.height() == box.getHeight());
        // the sender's own row above it draws the red picture from the sent file
        View screen = shown.getWindow().getDecorView();
        ImageView own = (ImageView) rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.imageview_msg_image);
        assertTrue(StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandIn.onDefaultScreen(screen);
            int[] at = new int[2];
            own.getLocationInWindow(at);
            int middle = StandIn.drawn(screen).getPixel(at[0] + own.getWidth() / 2, at[1] + own.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 60;
        }));
        peer.close();
    }

    @Test
    public void aPictureSentFromTheChatStaysAsTakenWhileItsRowShowsIt() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13808140002", "secret12");
        assertNotNull(ChatTest.signIn("13808140001"));
        // wider than the row's picture, so the row reads it reduced
        File photo = jpeg("wide.jpg", Color.RED, 1400, 700);
        byte[] taken = bytes(new FileInputStream(photo));
        Intent open = new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri());
        Robolectric.buildActivity(ConversationActivity.class, open).setup().get()
                .sendPrinofenPicMessage(Collections.singletonList(photo.getPath()), "text/pic");
        ConversationActivity shown = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        View screen = shown.getWindow().getDecorView();
        ListView rows = (ListView) shown.findViewById(R.id.conversation_listview);
        assertTrue(StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rows.setSelection(rows.getCount() - 1);
            StandIn.onDefaultScreen(screen);
            View row = rows.getChildAt(rows.getChildCount() - 1);
            ImageView own = row == null ? null : (ImageView) row.findViewById(R.id.imageview_msg_image);
            if (own == null) {
                return false;
            }
            int[] at = new int[2];
            own.getLocationInWindow(at);
            int middle = StandIn.drawn(screen).getPixel(at[0] + own.getWidth() / 2, at[1] + own.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 60;
        }));
        // the photo on the phone is the one taken, not the row's reduced copy
        assertArrayEquals(taken, bytes(new FileInputStream(photo)));
        peer.close();
    }

    @Test
    public void theAttachmentPanelsPictureCameraVideoAndLocationReachThePeer() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13806800002", "secret12");
        assertNotNull(ChatTest.signIn("13806800001"));
        // a phone with a mounted card that has room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.account.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();

        // Picture: the album's folder screen opens the folder's pictures; Send sends the ticked ones
        ChatTest.tap(chat, 1);
        assertNotNull(StandIn.started(chat, SystemAlbumActivity.class));
        pickFromAlbum(new ArrayList<String>(Arrays.asList(jpeg("album.jpg", Color.RED).getPath(), jpeg("album2.jpg", Color.BLUE).getPath())));
        List<SVCMsgBody> album = ChatTest.fetch(peer, 1, 2);
        assertEquals("text/pic text/pic", album.get(0).getContentType() + " " + album.get(1).getContentType());
        // and the chat shows both picture rows
        ListView rows = (ListView) chat.findViewById(R.id.conversation_listview);
        assertTrue(StandIn.await(() -> {
            // the chat's list asks again half a second after a change: the clock is moved on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandIn.onDefaultScreen(chat.getWindow().getDecorView());
            return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2;
        }));

        // Camera: the camera's answer opens the preview, which shows the photo over its Send
        // button on the default screen; Send hands the edited picture back, and it is sent
        ChatTest.tap(chat, 2);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Intent preview = StandIn.started(chat, CameraPreviewActivity.class);
        java.nio.file.Files.copy(jpeg("photo.jpg").toPath(), new File(preview.getStringExtra("EXTRA_URI")).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        final CameraPreviewActivity shown = Robolectric.buildActivity(CameraPreviewActivity.class, preview).setup().get();
        final android.widget.Button send = (android.widget.Button) shown.findViewById(R.id.btn_sendImage);
        assertTrue(StandIn.await(() -> send.isEnabled()));
        View screen = shown.getWindow().getDecorView();
        StandIn.onDefaultScreen(screen);
        assertTrue(shown.findViewById(R.id.image).getHeight() > 200);
        assertEquals("Send", send.getText().toString());
        int[] at = new int[2];
        send.getLocationInWindow(at);
        assertTrue(send.isShown() && at[1] + send.getHeight() <= 470);
        send.performClick();
        shadowOf(chat).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());

        // Video: the recorder's card, as VideoRecordActivity answers
        ChatTest.tap(chat, 3);
        File video = write("clip.mp4", new byte[4000]);
        shadowOf(chat).receiveResult(StandIn.started(chat, VideoRecordActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(VideoRecordActivity.VIDEOOBJ, new CardMessage("VIDEO", Md5Util.computeFileMd5(video),
                        video.getName(), video.getPath(), "3", String.valueOf(video.length()), "7400",
                        null, null, null, null, null, null, null, null, null, null)));

        // Location: MapActivity's answer
        ChatTest.tap(chat, 10);
        shadowOf(chat).receiveResult(StandIn.started(chat, MapActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("ADDRESS", "Main Street 1").putExtra("LATITUDE", 39.9f).putExtra("LONGITUDE", 116.4f));

        // the uploads end in any order
        Map<String, String> got = new TreeMap<String, String>();
        for (SVCMsgBody each : ChatTest.fetch(peer, 1, 5)) {
            got.put(each.getContentType() + got.size(), each.getContent());
        }
        assertEquals("[text/location, text/pic, text/pic, text/pic, text/video]", got.keySet().toString().replaceAll("\\d", ""));
        for (Map.Entry<String, String> each : got.entrySet()) {
            if (each.getKey().startsWith("text/video")) {
                assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()),
                        bytes(new URL(ConfigReader.resolveUrl("CMC", MessageObjectUtil.parseObjects(each.getValue()).get(0).getCardUrl())).openStream()));
            } else if (each.getKey().startsWith("text/location")) {
                assertTrue(each.getValue().contains("Main Street 1"));
            }
        }
        peer.close();
    }

    @Test
    public void aTapOnAReceivedPictureInTheChatOpensThePictureBrowserOnIt() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13808110002", "secret12");
        assertNotNull(ChatTest.signIn("13808110001"));
        // the peer sends two pictures, red then blue, uploaded as a client does
        String first = null;
        String md5 = null;
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            File picture = jpeg("sent" + color + ".jpg", color);
            md5 = Md5Util.computeFileMd5(picture);
            first = first == null ? md5 : first;
            SVCSendMsg send = new SVCSendMsg();
            send.setPeeruri("tel:13808110001");
            send.setContent(MessageObjectUtil.buildObjectWithPadding("IMG", md5, StandIn.upload(md5, java.nio.file.Files.readAllBytes(picture.toPath())), picture.getName(),
                    String.valueOf(picture.length()), "40", "30", null, null, "picture", null, null, null, null, null, null, null, null, null));
            send.setContentType("text/pic");
            send.setMessageId("h81-picture-" + color);
            send.setEvent("ForceOfflineMsg");
            send.setSupportList(Collections.<String>emptyList());
            assertEquals(200, peer.<ACKSendMsg>request(send).getStatusCode());
        }
        String target = column(ProviderUris.messageUri, "target", "message_type=2 AND formated_content LIKE '%" + md5 + "%'");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target)
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup().get();

        // scrolled up to the first picture, whose bubble is touched on the default screen
        ListView rows = (ListView) chat.findViewById(R.id.conversation_listview);
        rows.setSelection(rows.getHeaderViewsCount());
        View screen = chat.getWindow().getDecorView();
        StandIn.onDefaultScreen(screen);
        // the row shows the red picture: it fetches it 100 ms on (the clock is moved on here) and
        // keeps it in the message picture folder, where the row's forward takes it from
        View row = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        ImageView image = (ImageView) row.findViewById(R.id.imageview_msg_image);
        assertTrue(StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandIn.onDefaultScreen(screen);
            int[] at = new int[2];
            image.getLocationInWindow(at);
            int middle = StandIn.drawn(screen).getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2);
            String[] kept = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).list();
            return Color.red(middle) > 200 && Color.green(middle) < 60 && kept != null && kept.length > 0;
        }));
        StandIn.touch(row.findViewById(R.id.linearlayout_msg_content));
        Intent browse = StandIn.started(chat, BrowseImageActivity.class);
        assertEquals(first, MessageObjectUtil.parseObjects(browse.getStringExtra(BrowseImageActivity.EXTRA_MD5)).get(0).getCardTitle());
        // the browser shows the red picture across the screen, the first of two
        BrowseImageActivity shown = Robolectric.buildActivity(BrowseImageActivity.class, browse).setup().get();
        View page = shown.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(page);
            int middle = StandIn.drawn(page).getPixel(160, 259);
            return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60;
        }));
        assertEquals("1/2", shown.getTitle().toString());
        peer.close();
    }

    @Test
    public void aReceivedVideoDownloadsAndPlaysOnItsScreen() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13808120002", "secret12");
        assertNotNull(ChatTest.signIn("13808120001"));
        byte[] clip = new byte[40000];
        new Random(81).nextBytes(clip);
        File video = write("clip.mp4", clip);
        String md5 = Md5Util.computeFileMd5(video);
        receive(peer, "13808120001", "text/video", new CardMessage("VIDEO", md5, video.getName(), StandIn.upload(md5, java.nio.file.Files.readAllBytes(video.toPath())), "3",
                String.valueOf(clip.length), "7400", null, null, null, null, null, null, null, null, null, null).toString());
        ConversationActivity chat = chat(peer, "message_type=12").get();
        StandIn.touch(body(chat));
        // the player here knows a file on the phone, not a message's address
        ShadowMediaPlayer.setMediaInfoProvider(source -> new File((String) ReflectionHelpers.getField(source, "dataSource")).isFile()
                ? new ShadowMediaPlayer.MediaInfo(7400, 0) : null);
        VideoPlayActivity shown = Robolectric.buildActivity(VideoPlayActivity.class, StandIn.started(chat, VideoPlayActivity.class)).setup().get();
        SurfaceView surface = (SurfaceView) shown.findViewById(R.id.surfaceView);
        // the surface comes and the message's address doesn't play, so the screen hides the surface
        // and downloads the video; once it is there the surface comes again (Robolectric makes no
        // surface: the test tells the holder's callbacks, as a device does)
        for (SurfaceHolder.Callback each : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            each.surfaceCreated(surface.getHolder());
            if (surface.getVisibility() != View.VISIBLE) {
                each.surfaceDestroyed(surface.getHolder());
            }
        }
        StandIn.await(() -> surface.getVisibility() == View.VISIBLE);
        for (SurfaceHolder.Callback each : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            each.surfaceCreated(surface.getHolder());
        }
        // a phone without another player: Play plays the downloaded video on the screen
        shadowOf(app).checkActivities(true);
        StandIn.touch(shown.findViewById(R.id.play));
        MediaPlayer player = ReflectionHelpers.getField(((MVideoPlayerSurfaceView) surface).getPlayer(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED + " " + md5, shadowOf(player).getState() + " "
                + Md5Util.computeFileMd5(new File(column(ProviderUris.richTextMessageUri, "save_path", "rich_message_type=4 AND receive_status=2"))));
        peer.close();
    }

    @Test
    public void aReceivedBurnAfterReadingPictureShowsOnceAndIsGoneFromTheChat() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13808130002", "secret12");
        assertNotNull(ChatTest.signIn("13808130001"));
        File picture = jpeg("burn.jpg", Color.GREEN);
        String md5 = Md5Util.computeFileMd5(picture);
        receive(peer, "13808130001", "text/readburnobj", MessageObjectUtil.buildObjectWithPadding("IMG", md5, StandIn.upload(md5, java.nio.file.Files.readAllBytes(picture.toPath())),
                picture.getName(), String.valueOf(picture.length()), "40", "30", null, null, "picture", null, null, null, null, null, null, null, null, null));
        ActivityController<ConversationActivity> opened = chat(peer, "message_type=9");
        ConversationActivity chat = opened.get();
        StandIn.touch(body(chat));
        opened.pause();
        ActivityController<BurnAfterReadingAudioActivity> burn = Robolectric.buildActivity(BurnAfterReadingAudioActivity.class,
                StandIn.started(chat, BurnAfterReadingAudioActivity.class)).setup();
        opened.stop();
        // drawn, the page shows the green picture in its middle; Close leaves it and the chat's
        // list has no row of it any more
        View page = burn.get().getWindow().getDecorView();
        ImageView image = (ImageView) burn.get().findViewById(R.id.burn_read_imageview);
        boolean seen = StandIn.await(() -> {
            StandIn.onDefaultScreen(page);
            int[] at = new int[2];
            image.getLocationInWindow(at);
            int middle = StandIn.drawn(page).getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2);
            return image.isShown() && Color.green(middle) > 200 && Color.red(middle) < 60;
        });
        StandIn.touch(burn.get().findViewById(R.id.burn_read_delete_button));
        burn.pause();
        opened.restart().start().resume();
        burn.stop().destroy();
        ListView rows = (ListView) chat.findViewById(R.id.conversation_listview);
        boolean gone = StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StandIn.onDefaultScreen(chat.getWindow().getDecorView());
            return rows.getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        });
        assertTrue("seen " + seen + ", gone " + gone, seen && gone);
        // the chat hands each burned row's deletion to the service's one worker: they end here,
        // not in the next test's store, where the same row id is another message
        ThreadPoolExecutor worker = ReflectionHelpers.getField(StandIn.service(), "executor");
        StandIn.await(() -> worker.getQueue().isEmpty() && worker.getActiveCount() == 0);
        peer.close();
    }

    /** The peer's message of the type to the number, as its client sends it. */
    private static void receive(StandIn.Peer peer, String mobile, String type, String content) throws Exception {
        SVCSendMsg send = new SVCSendMsg();
        send.setPeeruri("tel:" + mobile);
        send.setContent(content);
        send.setContentType(type);
        send.setMessageId("h-" + type + "-" + content.hashCode());
        send.setEvent("ForceOfflineMsg");
        send.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(send).getStatusCode());
    }

    /** The chat with the peer, once a message row matches. */
    private ActivityController<ConversationActivity> chat(StandIn.Peer peer, String where) throws Exception {
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", column(ProviderUris.messageUri, "target", where))
                .putExtra("CONVERSATION_TARGET_URI", peer.account.uri())).setup();
    }

    /** The body of the chat's first message row on the default screen, once the list shows it. */
    private static View body(final ConversationActivity chat) throws Exception {
        final ListView rows = (ListView) chat.findViewById(R.id.conversation_listview);
        return StandIn.await(() -> {
            rows.setSelection(rows.getHeaderViewsCount());
            StandIn.onDefaultScreen(chat.getWindow().getDecorView());
            View row = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
            return row == null ? null : row.findViewById(R.id.linearlayout_msg_content);
        });
    }


    /**
     * The album's picture screen on a folder: Send with nothing ticked sends nothing; a finger on
     * each cell's box picks its picture, on one again unpicks it, and Send sends the picked ones;
     * the screen hands them on with ShowImageActivity.ACTION_SENDPICMESSAGE.
     */
    static void pickFromAlbum(ArrayList<String> folder) throws Exception {
        ShowImageActivity album = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putStringArrayListExtra("data", folder)).setup().get();
        View send = album.findViewById(R.id.btn_send);
        StandIn.touch(send);
        assertEquals(null, StandIn.sent(ShowImageActivity.ACTION_SENDPICMESSAGE));
        GridView cells = (GridView) album.findViewById(R.id.child_grid);
        TextView count = (TextView) album.findViewById(R.id.tv_current);
        for (int i = 0; i < folder.size(); i++) {
            StandIn.touch(cells.getChildAt(i).findViewById(R.id.framelayout_cld));
        }
        assertEquals(folder.size() + "/9", count.getText().toString());
        StandIn.touch(cells.getChildAt(0).findViewById(R.id.framelayout_cld));
        assertEquals(folder.size() - 1 + "/9", count.getText().toString());
        StandIn.touch(cells.getChildAt(0).findViewById(R.id.framelayout_cld));
        // a finger on the picture itself opens the preview, whose picture is as wide as the screen
        StandIn.touch(cells.getChildAt(0).findViewById(R.id.child_image));
        PreViewImageActivity preview = Robolectric.buildActivity(PreViewImageActivity.class,
                StandIn.started(album, PreViewImageActivity.class)).setup().get();
        View page = preview.getWindow().getDecorView();
        View picture = preview.findViewById(R.id.pv_item);
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(page);
            int[] at = new int[2];
            picture.getLocationInWindow(at);
            Bitmap drawn = StandIn.drawn(page);
            int left = drawn.getPixel(1, at[1] + picture.getHeight() / 2);
            return left == drawn.getPixel(318, at[1] + picture.getHeight() / 2) && Color.green(left) < 60;
        }));
        // the title's pick box, ticked for the picked picture, looks otherwise once a finger unpicks it
        CompoundButton box = (CompoundButton) ((ViewGroup) preview.findViewById(R.id.linearlayout_right)).getChildAt(0);
        Bitmap picked = StandIn.drawn(box);
        StandIn.touch(box);
        assertTrue(picked.getWidth() >= 40 && !box.isChecked() && !picked.sameAs(StandIn.drawn(box)));
        StandIn.touch(box);
        StandIn.touch(send);
        assertTrue(StandIn.await(() -> album.isFinishing()));
    }

    /** A picture file, as the camera or the album keeps one. */
    static File jpeg(String name) throws IOException {
        return jpeg(name, Color.TRANSPARENT);
    }

    /** A picture file of one colour. */
    private static File jpeg(String name, int color) throws IOException {
        return jpeg(name, color, 40, 30);
    }

    /** A picture file of one colour and size. */
    private static File jpeg(String name, int color, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

}
