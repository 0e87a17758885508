package com.obvalin.beside.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.obvalin.beside.chatroom.model.jsondata.ChatRoomCreateTruth;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Rules of the beside helpers: calendar days, server addresses, picture files, a truth question's
 * JSON and a cached post's attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideUtilsRulesTest {

    @Test
    public void daysCountByTheLocalCalendar() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            long midnight = 1700150400000L; // 2023-11-17 00:00 in GMT+8
            assertEquals(0, UIUtils.getDifferentDayNumber(midnight + 1000, midnight));
            assertEquals(1, UIUtils.getDifferentDayNumber(midnight, midnight - 1000));
            assertEquals(2, UIUtils.getDifferentDayNumber(midnight + 3600000, midnight - 25 * 3600000L));
            assertTrue(UIUtils.isSameDay(midnight, midnight + 23 * 3600000L));
            assertFalse(UIUtils.isSameDay(midnight, midnight + 24 * 3600000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void urlsFollowTheBaseSetLater() {
        String oldBase = Config.getBase();
        String built = HttpUrl.BROADCAST_DELETE;
        try {
            Config.setBase("http://localhost:9999/b");
            assertEquals("http://localhost:9999/b/", Config.getBase());
            assertEquals("http://localhost:9999/b/broadcast/delete?", Config.replaceUrl(built));
            assertEquals("http://other/x", Config.replaceUrl("http://other/x"));
            assertEquals("http://localhost:9999/b/group/create?", Config.create_group_url());
        } finally {
            Config.setBase(oldBase);
        }
        Config.setBopTest();
        assertEquals("127.0.0.1:9001", Config.getBOPMSPC());
        Config.setBopOnline();
        assertEquals("127.0.0.1:9000", Config.getBOPMSPC());
    }

    @Test
    public void picturesAreToldAndSizedByName() {
        assertTrue(BitmapUtils.isGIF("http://h/a.GIF?x=1"));
        assertFalse(BitmapUtils.isGIF("/sdcard/a.gif.jpg"));
        assertFalse(BitmapUtils.isGIF(null));
        assertEquals(1, BitmapUtils.sampleSize(1280, 720, 1280));
        assertEquals(2, BitmapUtils.sampleSize(1281, 720, 1280));
        assertEquals(4, BitmapUtils.sampleSize(600, 4000, 1280));
        assertEquals("http://h/a.jpg", ImageFetcher.filteKey("http://h/a.jpg?w=10#top"));
    }

    @Test
    public void aTruthQuestionWithQuotesReadsBackWhole() {
        ChatRoomCreateTruth truth = new ChatRoomCreateTruth();
        truth.question = "Is \"it\" yours?";
        // as TruthQuestionMessage reads what ChatRoomManager sends
        assertEquals(truth.question, new Gson().fromJson(JsonUtils.ObjToJson(truth), ChatRoomCreateTruth.class).question);
    }

    @Test
    public void aCachedPostWithAVideoAndAPictureReadsBackWithThePicturesSize() {
        Account.setUserId(7);
        Attachment video = new Attachment();
        video.type = 2;
        video.datauri = "http://h/v.mp4";
        Attachment picture = new Attachment();
        picture.type = 1;
        picture.datauri = "http://h/p.jpg";
        picture.width = 640;
        picture.height = 480;
        BroadCastNews post = new BroadCastNews();
        post.broadid = 5;
        post.videos.add(video);
        post.images.add(picture);
        DynamicCache cache = new DynamicCache(RuntimeEnvironment.getApplication());
        cache.cacheDynamic(new ArrayList<BroadCastNews>(Collections.singletonList(post)), BroadCastNews.BELONG_BROADCAST_ALL, 0);
        BroadCastNews read = cache.makeBroadCastNews(cache.queryDynamicCache(BroadCastNews.BELONG_BROADCAST_ALL)).get(0);
        assertEquals("http://h/v.mp4", read.videos.get(0).datauri);
        assertEquals(640, read.images.get(0).width);
        assertEquals(480, read.images.get(0).height);
    }
}
