package com.obvalin.beside.chatroom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.model.AudioMessage;
import com.obvalin.beside.chatroom.model.ChatMessageStatus;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomUserData;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;

import com.obvalin.beside.service.ImageService;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivityTest;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.view.CustomListView;

import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.obvalin.sdk.imps.bop.message.parser.MessageUtil;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.service.ConnectivityMonitoring;
import com.obvalin.sdk.service.CoreService;
import com.obvalin.sdk.service.ServiceComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import stubserver.Account;
import stubserver.SdkPeer;

/**
 * Beside's chat room as a new user finds it: the profile screen takes a sex and a portrait before
 * it lets the user in, and the room is refused to one without a sex; those who enter share a room
 * with its truth questions, and the SDK's service logs each in at the address that the settings
 * name; a member changes room, asks another to leave, starts a dare game, and is taken out when
 * silent too long. One member's text reaches the other's screen through the SDK's socket.
 */
@RunWith(RobolectricTestRunner.class)
// the crop screen cuts from the screen's drawing, which has pixels in this mode only; each sandbox
// loads the program's native library, which one JVM loads once, so the whole class shares the mode
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CoreService> core;

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
        core = StandIn.sdk;
    }

    @After
    public void closeScreens() throws IOException {
        new NearbyBroadcastTest().closeScreens();
        leaveDevice();
    }

    /**
     * As when the process ends: the SDK's service stops, nothing is bound to it, its network watch
     * goes, and beside's managers forget the room.
     */
    private void leaveDevice() {
        if (core != null) {
            BesideEngine.getEngine(app).destory();
            ServiceComponent.getInstance().unbindService(app);
            core.destroy();
            core = null;
            ReflectionHelpers.setStaticField(ConnectivityMonitoring.class, "_instance", null);
            ReflectionHelpers.setStaticField(ServiceComponent.class, "bindService", null);
            ReflectionHelpers.<java.util.Collection<?>>getStaticField(ServiceComponent.class, "serviceQueue").clear();
        }
    }

    /**
     * The person's own device, signed in: beside starts afresh and Android binds the SDK's service
     * (Robolectric binds none by itself); the person's chat profile has a sex.
     */
    private void device(Account person) throws Exception {
        leaveDevice();
        NearbyBroadcastTest.onDevice(person);
        NearbyBroadcastTest.startBeside();
        core = StandIn.sdk;
        // the device's network, which Android announces to the service's receiver
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
        final String[] status = new String[1];
        rooms().changeUserSex("2", new BaseManager.LoadDataListener<ChatroomUserData>() {
            @Override
            public void onFinish(List<ChatroomUserData> datas) {
            }

            @Override
            public void onFailed(String errorCode) {
                status[0] = errorCode; // "200" when the change is taken, as ChatInfoSetting reads it
            }
        });
        assertEquals("200", StandIn.await(() -> status[0]));
    }

    private ChatRoomManager rooms() {
        return BesideEngine.getEngine(app).getManager(ChatRoomManager.class);
    }

    /**
     * The chat room screen of the person's device, once its SDK's service has logged in with the
     * room's token at the address that the settings name (the screen notes the login).
     */
    private ChatRoomActivity enter(Account person) throws Exception {
        device(person);
        ChatRoomActivity room = NearbyBroadcastTest.open(ChatRoomActivity.class, null);
        File loggedIn = new File(room.getExternalCacheDir(), "beside-chatroom-login-ok" + person.userId);
        assertTrue(StandIn.await(() -> loggedIn.isFile()));
        return room;
    }

    /** Presses the screen's change of room, until its answer closes the screen's waiting dialog. */
    private static void changeRoom(ChatRoomActivity room) throws Exception {
        room.findViewById(R.id.beside_activity_chatroom_change_room_id).performClick();
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.await(() -> !waiting.isShowing()));
    }

    /** The user ids that the screen's member grid shows. */
    private static List<String> members(ChatRoomActivity room) {
        GridView grid = (GridView) room.findViewById(R.id.beside_activity_chatroom_member_listview_id);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((ChatRoomMember) grid.getAdapter().getItem(i)).userid);
        }
        return ids;
    }

    /** How many rows of the screen's list of messages show the text. */
    private static int says(ChatRoomActivity room, String text) {
        ListView list = ((CustomListView) room.findViewById(R.id.beside_activity_chatroom_listview_id)).getRefreshableView();
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StandIn.shows(list.getAdapter().getView(i, null, list), text)) {
                rows++;
            }
        }
        return rows;
    }

    /** The profile screen, once it shows the user's profile from the server. */
    static ChatInfoSetting profile() throws Exception {
        ChatInfoSetting screen = NearbyBroadcastTest.open(ChatInfoSetting.class, null);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        return screen;
    }

    /** A photo of the size of a phone's, of varied colours as a photo's, written where the screen keeps its files. */
    public static File photo(Context screen, String name) throws IOException {
        int[] colours = new int[480 * 640];
        Random random = new Random(7);
        for (int i = 0; i < colours.length; i++) {
            colours[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File picture = new File(screen.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(colours, 480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return picture;
    }

    /**
     * The result of the crop screen that the intent opens, once beside's image service (which the
     * screen starts) has shrunk its photo and its OK has cut the frame out of the screen's drawing.
     */
    public static Intent cut(Intent crop) throws Exception {
        final ShowPhotoImageActivity screen = NearbyBroadcastTest.open(ShowPhotoImageActivity.class, crop);
        // the started services also list the binds that a late thread made (Robolectric adds them)
        Intent shrink;
        do {
            shrink = shadowOf(screen).getNextStartedService();
        } while (shrink.getComponent() == null || !ImageService.class.getName().equals(shrink.getComponent().getClassName()));
        Robolectric.buildService(ImageService.class, shrink).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.find(screen.getWindow().getDecorView(), screen.getString(R.string.ok)).performClick();
        assertTrue(StandIn.await(() -> screen.isFinishing()));
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void theProfileTakesASexAndAPortraitBeforeTheRoomOpens() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800001", "secret12")));
        final ChatInfoSetting screen = profile();
        // a portrait from the album, which the crop screen cuts and uploads
        screen.findViewById(R.id.avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_popupmenu_chatroom_from_gallery_ll).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(screen, "me.png"))));
        Intent crop = StandIn.started(screen, ShowPhotoImageActivity.class);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cut(crop));

        // no sex yet: the room stays shut
        screen.findViewById(R.id.beside_chatroom_into_btn).performClick();
        assertEquals("头像或性别未设置", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.started(screen, ChatRoomActivity.class));

        screen.findViewById(R.id.beside_chatroom_rb_man).performClick();
        final View into = screen.findViewById(R.id.beside_chatroom_into_btn);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return into.isEnabled();
            }
        }));
        into.performClick();
        assertNotNull(StandIn.started(screen, ChatRoomActivity.class));

        // the server keeps both: the screen opened again lets the user in at once
        ChatInfoSetting again = profile();
        assertTrue(again.findViewById(R.id.beside_chatroom_into_btn).isEnabled());
        assertTrue(((RadioButton) again.findViewById(R.id.beside_chatroom_rb_man)).isChecked());
    }

    @Test
    public void twoWhoEnterShareARoomWithItsTruthQuestions() throws Exception {
        Account a = StandIn.server().accountOf("13804800002");
        Account b = StandIn.server().accountOf("13804800003");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800002", "secret12")));
        enter(a);
        assertEquals(3, rooms().getChatdiscusses().size());
        assertFalse(rooms().getChatdiscusses().get(0).chattitle.isEmpty());

        final ChatRoomActivity seen = enter(b);
        assertTrue(StandIn.await(() -> members(seen).contains(String.valueOf(a.userId))
                && members(seen).contains(String.valueOf(b.userId))));

        // A's text, from A's own device (this process's one SDK is B's), shows on B's screen
        SdkPeer peerA = new SdkPeer(StandIn.server(), a.userId, SdkPeer.token(StandIn.server(), a.userId));
        TextMessageContent text = new TextMessageContent();
        text.setContentType("text/plain");
        text.setContent("hello from A");
        try {
            assertEquals(200, peerA.send(SdkPeer.room(StandIn.server(), a.userId), "text/plain", text).getStatusCode());
            assertTrue(StandIn.await(() -> says(seen, "hello from A") > 0));
            // B answers from the room's text field and Send, on screen below the messages; Send
            // shows once something is typed, the voice button until then
            EditText field = (EditText) seen.findViewById(R.id.chat_edittext_id);
            assertTrue(BroadcastDetailActivityTest.onScreen(field));
            assertFalse(seen.findViewById(R.id.chat_send_id).isShown());
            assertTrue(BroadcastDetailActivityTest.onScreen(seen.findViewById(R.id.chat_add_audio_id))
                    && ((ImageView) seen.findViewById(R.id.chat_add_audio_id)).getDrawable() != null);
            field.setText("hello from B");
            assertTrue(BroadcastDetailActivityTest.onScreen(seen.findViewById(R.id.chat_send_id)));
            seen.findViewById(R.id.chat_send_id).performClick();
            List<String> got = new ArrayList<String>();
            while (!got.contains("hello from B") && peerA.told(SdkPeer.MESSAGES)) {
                for (MessageEntityArgs message : peerA.messages()) {
                    got.add(((TextMessageContent) MessageUtil.contentFromJson(message.getMessage().getMsgContent(),
                            TextMessageContent.class)).getContent());
                }
            }
            assertTrue(got.contains("hello from B"));
            // A's one text is one row on B's screen, though B's SDK pulled it twice (at its sign-in
            // and on the notice of it) before it told the stand-in that it had it
            StandIn.pump();
            assertEquals(1, says(seen, "hello from A"));
            // the voice button's record control, in the bar, says what it does before any recording
            seen.findViewById(R.id.chat_add_audio_id).performClick();
            TextView record = (TextView) seen.findViewById(R.id.chat_audio_record_id);
            assertTrue(BroadcastDetailActivityTest.onScreen(record)
                    && seen.getString(R.string.activity_conversation_press_to_speak).contentEquals(record.getText()));
        } finally {
            peerA.close();
        }
    }

    @Test
    public void aPhotoTakenInTheRoomIsSent() throws Exception {
        Account a = StandIn.server().accountOf("13804800011");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800011", "secret12")));
        ChatRoomActivity room = enter(a);
        int sent = rooms().imageList.size();
        room.findViewById(R.id.chat_add_id).performClick();
        room.findViewById(R.id.chat_add_photo_camera_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        // the camera writes its shot where the screen asked, and hands that place back
        Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo(room, "shot.jpg").toPath(), new File(shot.getPath()).toPath());
        shadowOf(room).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(shot));
        assertEquals(sent + 1, rooms().imageList.size());
        ImageMessage message = rooms().imageList.get(sent);
        assertTrue(new File(message.imgpath).length() > 0);
        assertTrue(StandIn.await(() -> message.status == ChatMessageStatus.ChatMessageStatus_Success));
    }

    /** The finger's action at the middle of the view, dy below it, through its window's root. */
    private static void finger(View view, int action, int dy) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY() + dy, 0));
    }

    @Test
    public void aVoiceHeldAfterACancelledOneIsSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Account a = StandIn.server().accountOf("13804800012");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800012", "secret12")));
        ChatRoomActivity room = enter(a);
        room.findViewById(R.id.chat_add_audio_id).performClick();
        View record = room.findViewById(R.id.chat_audio_record_id);
        assertTrue(BroadcastDetailActivityTest.onScreen(record));
        int sent = rooms().getChatData().size();
        // a recording that the finger leaves above the button is cancelled
        finger(record, MotionEvent.ACTION_DOWN, 0);
        finger(record, MotionEvent.ACTION_MOVE, -record.getHeight() * 2);
        finger(record, MotionEvent.ACTION_UP, -record.getHeight() * 2);
        assertEquals(sent, rooms().getChatData().size());
        // the next, held and let go on the button, is sent
        finger(record, MotionEvent.ACTION_DOWN, 0);
        Thread.sleep(300);
        finger(record, MotionEvent.ACTION_UP, 0);
        assertEquals(sent + 1, rooms().getChatData().size());
        assertTrue(rooms().getChatData().get(sent) instanceof AudioMessage);
    }

    @Test
    public void aMemberChangesToAnotherRoom() throws Exception {
        Account a = StandIn.server().accountOf("13804800004");
        Account b = StandIn.server().accountOf("13804800005");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800004", "secret12")));
        enter(a);
        final ChatRoomActivity room = enter(b);
        assertTrue(StandIn.await(() -> members(room).contains(String.valueOf(a.userId))));
        changeRoom(room);
        assertFalse(members(room).contains(String.valueOf(a.userId)));
        assertTrue(members(room).contains(String.valueOf(b.userId)));
    }

    @Test
    public void aMemberAsksAnotherToLeave() throws Exception {
        final Account a = StandIn.server().accountOf("13804800006");
        Account b = StandIn.server().accountOf("13804800007");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800006", "secret12")));
        enter(a);
        final ChatRoomActivity room = enter(b);
        assertTrue(StandIn.await(() -> members(room).contains(String.valueOf(a.userId))));
        GridView grid = (GridView) room.findViewById(R.id.beside_activity_chatroom_member_listview_id);
        View portrait = grid.getAdapter().getView(members(room).indexOf(String.valueOf(a.userId)), null, grid);
        portrait.findViewById(R.id.chat_member_portrait_id).performClick();
        View leave = StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请TA离开");
        leave.performClick();
        assertTrue(StandIn.await(() -> rooms().unlikeList.contains(String.valueOf(a.userId))));
    }

    @Test
    public void aDareGameStartsOnceAtATime() throws Exception {
        Account a = StandIn.server().accountOf("13804800008");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800008", "secret12")));
        ChatRoomActivity room = enter(a);
        room.findViewById(R.id.chat_add_adventure_id).performClick();
        assertTrue(StandIn.await(() -> rooms().adventureList.size() == 1));
        assertFalse(rooms().adventureList.get(0).gameId.isEmpty());
        // a second game while the first waits for dice is refused: the screen asks to join it
        room.findViewById(R.id.chat_add_adventure_id).performClick();
        assertTrue(StandIn.await(() -> "正在进行中，现在加入吧~".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, rooms().adventureList.size());
    }

    @Test
    public void aMemberSilentPastTheScreensTimeIsTakenOut() throws Exception {
        Account a = StandIn.server().accountOf("13804800009");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800009", "secret12")));
        final ChatRoomActivity room = enter(a);
        // a new room starts the screen's count of silence
        changeRoom(room);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("你太久没说话，先离开一下吧~", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());
    }

    @Test
    public void aRoomIsRefusedToOneWhoseProfileHasNoSex() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804800010", "secret12")));
        // the room opened straight from Discover, as after an earlier entry
        ChatRoomActivity room = NearbyBroadcastTest.open(ChatRoomActivity.class, null);
        String refused = room.getString(R.string.beside_chatroom_select_sex_fail);
        assertTrue(StandIn.await(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(room.isFinishing());
    }
}
