package com.obvalin.beside.chatroom.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.prinofen.StandIn;

import com.obvalin.beside.chatroom.model.AudioMessage;
import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.ChatMessageStatus;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.chatroom.model.TextMessage;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomDiscusses;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.prinofen.Prinofen2BesideProxyService;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.util.MD5Util;
import com.obvalin.sdk.group.UserExitGroupNtfArgs;
import com.obvalin.sdk.group.UserJoinGroupNtfArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastNewUserJoinGroupArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastUserExitGroupNotifyArgs;
import com.obvalin.sdk.imps.bop.message.inter.AudioMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.ImageMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.obvalin.sdk.imps.bop.message.parser.MessageUtil;
import com.obvalin.sdk.imps.protocol.http.UpDownloader;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.offlinenotify.NotifyMessageArgs;
import com.obvalin.sdk.service.ConnectivityMonitoring;
import com.obvalin.sdk.service.CoreService;
import com.obvalin.sdk.service.ServiceComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SdkPeer;
import stubserver.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat room's messages and its members' comings and goings, carried by the program's embedded
 * SDK (its CoreService, logics and socket, driven by the room's ChatRoomManager) and the
 * stand-in's SDK socket and file server; the room's other members are SDK connections made of the
 * SDK's packet classes (SdkPeer).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSdkTest {

    private static int nextUser = 860000 + (int) (System.currentTimeMillis() % 10000) * 10;

    private Server server;
    private String room;
    private CoreService core;
    private ChatRoomManager manager;
    /** The room screen's listener calls, by name. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final List<SdkPeer> peers = new ArrayList<SdkPeer>();

    @Before
    public void startTheRoom() throws Exception {
        // a server of its own: its first room is the one that each member enters
        server = new Server(0, 0);
    }

    @After
    public void leave() throws Exception {
        for (SdkPeer peer : peers) {
            peer.close();
        }
        if (manager != null) {
            manager.destory();
        }
        if (core != null) {
            ServiceComponent.getInstance().unbindService(RuntimeEnvironment.getApplication());
            core.onDestroy();
        }
        server.stop();
    }

    @Test
    public void textPictureAndVoiceCrossTheRoom() throws Exception {
        int a = nextUser++, b = nextUser++;
        String tokenA = SdkPeer.enter(server, a);
        room = SdkPeer.room(server, a);
        enter(b, SdkPeer.enter(server, b), a);
        SdkPeer peerA = peer(a, tokenA);

        // A's text, picture and voice show in B's room, the picture's thumbnail and the voice
        // fetched from the file server
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        byte[] voice = new byte[70000];
        voice[69999] = 7;
        TextMessageContent text = new TextMessageContent();
        text.setContentType("text/plain");
        text.setContent("hello from A");
        assertEquals(200, peerA.send(room, "text/plain", text).getStatusCode());
        ImageMessageContent image = new ImageMessageContent();
        image.setContentType("text/pic");
        image.setFileId(MD5Util.getMD5(picture));
        image.setFileName("a.png");
        image.setFileSize(picture.length);
        image.setFileDownloadUrl(peerA.upload(server, image.getFileId(), picture));
        assertEquals(200, peerA.send(room, "text/pic", image).getStatusCode());
        AudioMessageContent audio = new AudioMessageContent();
        audio.setContentType("text/audio");
        audio.setFileId(MD5Util.getMD5(voice));
        audio.setFileName("a.amr");
        audio.setFileSize(voice.length);
        audio.setDuration(3);
        audio.setFileDownloadUrl(peerA.upload(server, audio.getFileId(), voice));
        assertEquals(200, peerA.send(room, "text/audio", audio).getStatusCode());
        // (the room may show a message twice when notices come faster than it fetches: each
        // fetch starts after the last message that the room had parsed when the notice came)
        BaseMessage[] shown = StandIn.await(new Callable<BaseMessage[]>() {
            @Override
            public BaseMessage[] call() {
                BaseMessage[] shown = new BaseMessage[3];
                for (BaseMessage message : manager.getChatData()) {
                    int kind = message instanceof TextMessage ? 0 : message instanceof ImageMessage ? 1 : 2;
                    if (message.isown == 0 && shown[kind] == null) {
                        shown[kind] = message;
                    }
                }
                return shown[0] != null && shown[1] != null && shown[2] != null ? shown : null;
            }
        });
        assertEquals("hello from A", shown[0].content);
        assertEquals(String.valueOf(a), shown[0].fromid);
        assertArrayEquals(picture, Files.readAllBytes(new File(((ImageMessage) shown[1]).thumnailpath).toPath()));
        assertArrayEquals(voice, Files.readAllBytes(new File(((AudioMessage) shown[2]).localpath).toPath()));

        // B's text and a picture, uploaded by the SDK before it is sent, reach A
        manager.sendTextMessage("hello from B");
        File file = File.createTempFile("room", ".png");
        FileOutputStream out = new FileOutputStream(file);
        byte[] picture2 = {(byte) 0x89, 'P', 'N', 'G', 9, 9};
        out.write(picture2);
        out.close();
        Attachment attachment = new Attachment();
        attachment.localAttachmentUri = file.getPath();
        attachment.localThumbUri = file.getPath();
        manager.sendImageMessage(Collections.singletonList(attachment));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (BaseMessage message : manager.getChatData()) {
                    if (message.isown == 1 && message.status != ChatMessageStatus.ChatMessageStatus_Success) {
                        return false;
                    }
                }
                return true;
            }
        }));
        assertTrue(peerA.told(SdkPeer.MESSAGES));
        List<MessageEntityArgs> got = peerA.messages();
        while (got.size() < 2 && peerA.told(SdkPeer.MESSAGES)) {
            got.addAll(peerA.messages());
        }
        assertEquals(2, got.size());
        assertEquals(b + "@" + Config.getBOPAPPkey(), got.get(0).getMessage().getSenderUserId());
        assertEquals("hello from B", ((TextMessageContent) MessageUtil.contentFromJson(
                got.get(0).getMessage().getMsgContent(), TextMessageContent.class)).getContent());
        ImageMessageContent sent = (ImageMessageContent) MessageUtil.contentFromJson(
                got.get(1).getMessage().getMsgContent(), ImageMessageContent.class);
        assertArrayEquals(picture2, peerA.download(sent.getFileDownloadUrl()));
    }

    @Test
    public void arrivalsAndDeparturesReachTheRoom() throws Exception {
        final int a = nextUser++, b = nextUser++, c = nextUser++;
        SdkPeer peerA = peer(a, SdkPeer.enter(server, a));
        room = SdkPeer.room(server, a);
        enter(b, SdkPeer.enter(server, b), a);
        final List<Intent> notices = notices();
        assertTrue(peerA.told(SdkPeer.NOTICES));
        assertEquals(b + "@" + Config.getBOPAPPkey(), joined(peerA.notices()));

        // C's arrival is told to A and B
        SdkPeer peerC = peer(c, SdkPeer.enter(server, c));
        assertTrue(peerA.told(SdkPeer.NOTICES));
        assertEquals(c + "@" + Config.getBOPAPPkey(), joined(peerA.notices()));
        Intent arrival = StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return notices.isEmpty() ? null : notices.get(0);
            }
        });
        BroadcastNewUserJoinGroupArgs join = arrival.getParcelableExtra(arrival.getAction());
        assertEquals(room, join.getGroupId());
        assertEquals(String.valueOf(c), join.getInvitedUserd());

        // C, taken out of the room, is told so, the others are told he left, and the room's
        // messages no longer reach him
        SdkPeer.leave(server, c);
        assertTrue(peerC.told(SdkPeer.NOTICES));
        assertEquals(c + "@" + Config.getBOPAPPkey(), left(peerC.notices()));
        assertTrue(peerA.told(SdkPeer.NOTICES));
        assertEquals(c + "@" + Config.getBOPAPPkey(), left(peerA.notices()));
        Intent departure = StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return notices.size() < 2 ? null : notices.get(1);
            }
        });
        BroadcastUserExitGroupNotifyArgs exit = departure.getParcelableExtra(departure.getAction());
        assertEquals(String.valueOf(c), exit.getExitUserId());
        manager.sendTextMessage("still here");
        assertTrue(peerA.told(SdkPeer.MESSAGES));
        assertEquals(1, peerA.messages().size());
        assertEquals(0, peerC.messages().size());
        TextMessageContent text = new TextMessageContent();
        text.setContentType("text/plain");
        text.setContent("let me in");
        assertNotEquals(200, peerC.send(room, "text/plain", text).getStatusCode());

        // B, asked to leave, is put out of the room's screen
        SdkPeer.leave(server, b);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("onKicked");
            }
        });
        assertTrue(heard.contains("onKicked"));
    }

    @Test
    public void aCommandStillWaitingForTheNetworkIsDroppedWhenTheServiceEnds() throws Exception {
        CoreService waiting = Robolectric.buildService(CoreService.class).create().get();
        // no network yet: the command waits in the SDK's paused core queue as the service ends
        waiting.processCommand(new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN"));
        waiting.onDestroy();
    }

    @Test
    public void aFileFetchPushedOutOfTheQueueFailsOnce() throws Exception {
        // the SDK fetches one file at a time, and a newer fetch puts out those still waiting
        CountDownLatch fetching = new CountDownLatch(1), release = new CountDownLatch(1);
        AtomicInteger failures = new AtomicInteger();
        UpDownloader loader = new UpDownloader();
        loader.download("a?id=1", 10, "s", fetch(fetching, release, new AtomicInteger()));
        assertTrue(fetching.await(10, TimeUnit.SECONDS));
        loader.download("b?id=2", 10, "s", fetch(null, null, failures));
        loader.download("c?id=3", 10, "s", fetch(null, null, new AtomicInteger()));
        release.countDown();
        assertEquals(1, failures.get());
        loader.destroy();
    }

    /** A fetch whose answer, none, waits for release once it has told fetching. */
    private static UpDownloader.DownloadCallback fetch(final CountDownLatch fetching,
            final CountDownLatch release, final AtomicInteger failures) {
        return new UpDownloader.DownloadCallback() {
            public void onSucceed(String mimeType, String name, byte[] data, long position) {}
            public void onProgressUpdate(long current, long total) {}
            public void onFailed() {
                failures.incrementAndGet();
            }
            public void onExpired() {}
            public HttpResponse getHttpResult(HttpRequest request) {
                if (fetching != null) {
                    fetching.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        // destroyed while it waits
                    }
                }
                return null;
            }
        };
    }

    /** The invited member of the single join notice. */
    private static String joined(List<NotifyMessageArgs> notices) throws Exception {
        assertEquals(1, notices.size());
        assertEquals("InviteJoinGroupArgs", notices.get(0).getNotifyType());
        UserJoinGroupNtfArgs join = new UserJoinGroupNtfArgs();
        join.parsePbFrom(notices.get(0).getNotifyBody());
        return join.getInvitedUserd();
    }

    /** The member who left, of the single exit notice. */
    private static String left(List<NotifyMessageArgs> notices) throws Exception {
        assertEquals(1, notices.size());
        assertEquals("UserExitGroupNtfArgs", notices.get(0).getNotifyType());
        UserExitGroupNtfArgs exit = new UserExitGroupNtfArgs();
        exit.parsePbFrom(notices.get(0).getNotifyBody());
        return exit.getExitUserId();
    }

    private SdkPeer peer(int userId, String token) throws Exception {
        SdkPeer peer = new SdkPeer(server, userId, token);
        peers.add(peer);
        return peer;
    }

    /** The SDK's join and leave broadcasts that the room reads, as they come. */
    private List<Intent> notices() {
        final List<Intent> notices = Collections.synchronizedList(new ArrayList<Intent>());
        IntentFilter filter = new IntentFilter("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_USER_JOIN_NOTIFY");
        filter.addAction("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_USER_EXIT_GROUP_NOTIFY");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent);
            }
        }, filter);
        return notices;
    }

    /**
     * The program as the user: its SDK service started and bound, the network up, and the room's
     * manager entering the room with the token (the room's other members named), until its login
     * is heard.
     */
    private void enter(int userId, String token, int... others) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("bop.mspc.url", Server.HOST + ":" + server.sdkPort());
        System.setProperty("bop.ncftp.url", server.base() + "/ncftp/");
        StoreConfig.init(app);
        com.obvalin.sdk.imps.Account.setMspcUrl(System.getProperty("bop.mspc.url"));
        com.obvalin.sdk.imps.Account.setNcftpUrl(System.getProperty("bop.ncftp.url"));
        core = Robolectric.buildService(CoreService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), core.onBind(null));
        ServiceComponent.getInstance().init(app);
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ConnectivityMonitoring.getInstance().saveLastNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        ShadowLooper.idleMainLooper();
        ServiceComponent.getInstance().getCoreListener();

        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.prinofen.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Prinofen2BesideProxyService.class),
                Robolectric.buildService(Prinofen2BesideProxyService.class).create().get().onBind(null));
        com.obvalin.beside.utils.prinofen.Account.init(app);
        com.obvalin.beside.utils.prinofen.Account.setUserId(userId);
        manager = BesideEngine.getEngine(app).getManager(ChatRoomManager.class);
        // as a sign-out and the next sign-in: the earlier test's room and receiver go, a new one comes
        manager.destory();
        manager.init(app, BesideEngine.getEngine(app));
        manager.setListener((ChatRoomManager.OnChatEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ChatRoomManager.OnChatEventListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        heard.add(method.getName());
                        return null;
                    }
                }));
        ArrayList<ChatRoomMember> members = new ArrayList<ChatRoomMember>();
        for (int member : others) {
            ChatRoomMember each = new ChatRoomMember();
            each.userid = String.valueOf(member);
            each.nickname = "";
            each.portrait = "";
            members.add(each);
        }
        manager.doJoinChatRoomSuccess(room, token, members, new ArrayList<ChatroomDiscusses>());
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("onLoginSuccess");
            }
        });
        assertTrue(heard.contains("onLoginSuccess"));
    }
}
