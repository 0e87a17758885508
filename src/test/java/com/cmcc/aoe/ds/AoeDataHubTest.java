package com.cmcc.aoe.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cmcc.aoe.store.HeartbeatMessage;
import com.leadtone.gegw.aoi.protocol.POST;

import org.junit.Test;

public class AoeDataHubTest {

    @Test
    public void sentMessageWaitsForItsAnswerBySequenceNumber() {
        HeartbeatMessage request = new HeartbeatMessage();
        request.setAppId("app1");
        request.setMethod("post");
        request.setMsgId("12");
        POST post = new POST();
        post.setMSEQ(12);
        PushTransferLine line = new PushTransferLine();
        line.seq = "1";
        line.message = request;
        line.data = post;

        AoeDataHub.sendQueue.addTask(line);
        QueuedMessage queued = AoeDataHub.messageQueue.poll();
        assertSame(post, queued.message);
        assertTrue(AoeDataHub.sendQueue.containsApp("app1"));

        AoeDataHub.gateway.requeue(queued);
        AoeDataHub.messageQueue.removeHead();
        assertFalse(AoeDataHub.sendQueue.containsApp("app1"));
        assertSame(queued, AoeDataHub.pendingMessages.get("12"));
        assertTrue(AoeDataHub.sentQueue.containsApp("app1"));

        AoeDataHub.pendingMessages.removeByMethod("reg");
        assertSame(queued, AoeDataHub.pendingMessages.get("12"));
        AoeDataHub.pendingMessages.removeByMethod("post");
        assertNull(AoeDataHub.pendingMessages.get("12"));
        assertEquals(0, AoeDataHub.sentQueue.size());
    }
}
