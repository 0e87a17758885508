package com.obvalin.beside.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.SendBroadData;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.com.prinofen.StandIn;

/**
 * A queued broadcast goes out with its attachments, uploading those that are not on the server yet.
 */
@RunWith(RobolectricTestRunner.class)
public class GetDataTest {

    @Before
    public void start() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** How many broadcasts the stand-in holds with these words. */
    private static int posted(String words) throws Exception {
        Map<Long, ?> posts = ReflectionHelpers.getField(ReflectionHelpers.getField(StandIn.server().beside, "broadcasts"), "broadcasts");
        int count = 0;
        for (Object post : new ArrayList<Object>(posts.values())) {
            JsonObject fields = ReflectionHelpers.getField(post, "fields");
            count += fields.has("content") && words.equals(fields.get("content").getAsString()) ? 1 : 0;
        }
        return count;
    }

    /** Sends the broadcast as the send queue does, and gives how many times it was reported sent. */
    private static int[] send(int category, String words, List<Attachment> attachments) {
        SendBroadData broadcast = new SendBroadData();
        broadcast.categroy = category;
        broadcast.content = words;
        broadcast.msgkey = words;
        final int[] sent = {0};
        new GetData(RuntimeEnvironment.getApplication()).sendBroadCastNewsAndSendAttachment(0, broadcast,
                new GetData.SendBroadcastCallback() {
                    public void onFailureSendBroadcast(Throwable error, String content, SendBroadData data) {
                    }

                    public void onSuccessSendBroadcast(int status, String content, SendBroadData data, BroadCastNews[] list) {
                        sent[0]++;
                    }

                    public boolean retryRequestSendBroadcast(IOException cause, int count, HttpContext context, SendBroadData data) {
                        return false;
                    }

                    public void onSuccessUploadAccachment(int status, String content, Attachment att) {
                    }

                    public void onFailureUploadAccachment(Throwable error, String content, Attachment att) {
                    }

                    public boolean retryRequestUploadAccachment(IOException cause, int count, HttpContext context, Attachment att) {
                        return false;
                    }
                }, attachments);
        return sent;
    }

    @Test
    public void aBroadcastWhoseFilesAllWentUpIsPostedOnce() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803400041", "secret12")));
        NearbyBroadcastTest.broadcasts();
        // broadcasts whose files went up before their create call failed, sent again: two pictures,
        // and a video with its thumbnails
        List<Attachment> pictures = new ArrayList<Attachment>();
        for (String name : new String[] {"pier.jpg", "gulls.jpg"}) {
            Attachment picture = new Attachment();
            picture.type = 1;
            picture.datauri = "http://127.0.0.1/" + name;
            pictures.add(picture);
        }
        Attachment video = new Attachment();
        video.type = 2;
        video.datauri = "http://127.0.0.1/waves.mp4";
        video.thumburi_m = video.thumburi_s = "http://127.0.0.1/waves.jpg";
        final int[] picturesSent = send(1, "Gulls on the pier", pictures);
        final int[] videoSent = send(2, "Waves at dusk", Collections.singletonList(video));
        assertTrue(StandIn.await(() -> picturesSent[0] > 0 && videoSent[0] > 0));
        Thread.sleep(1000); // a second create call, sent along with the first, has reached the stand-in by now
        StandIn.pump();
        assertEquals(1, posted("Gulls on the pier"));
        assertEquals(1, posted("Waves at dusk"));
    }
}
