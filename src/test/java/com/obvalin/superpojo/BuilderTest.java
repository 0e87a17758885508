package com.obvalin.superpojo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.obvalin.sdk.offlinenotify.NotifyMessageArgs;
import com.obvalin.sdk.offlinenotify.PullNotifyResults;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class BuilderTest {

    private static PullNotifyResults results() {
        PullNotifyResults results = new PullNotifyResults();
        results.setStatusCode(200);
        results.setCompleted(true);
        List<NotifyMessageArgs> list = new ArrayList<NotifyMessageArgs>();
        for (int i = 1; i <= 2; i++) {
            NotifyMessageArgs args = new NotifyMessageArgs();
            args.setFromUserId("u" + i);
            args.setNotifyBody(new byte[] {(byte) i, -1});
            list.add(args);
        }
        results.setReadMsgResponseArgsList(list);
        return results;
    }

    private static void check(PullNotifyResults read) {
        assertEquals(200, read.getStatusCode());
        assertTrue(read.isCompleted());
        assertEquals(0, read.getSyncKey());
        assertEquals(2, read.getReadMsgResponseArgsList().size());
        NotifyMessageArgs second = read.getReadMsgResponseArgsList().get(1);
        assertEquals("u2", second.getFromUserId());
        assertNull(second.getToUserId());
        assertArrayEquals(new byte[] {2, -1}, second.getNotifyBody());
    }

    @Test
    public void pbRoundTrip() throws Exception {
        PullNotifyResults read = new PullNotifyResults();
        read.parsePbFrom(results().toPbByteArray());
        check(read);
        assertFalse(read.hasValue(4));
    }

    @Test
    public void xmlRoundTrip() throws Exception {
        StringWriter xml = new StringWriter();
        XmlOutputStream out = new XmlOutputStream(xml);
        results().newBuilder().writeXmlTo(out);
        out.flush();

        PullNotifyResults read = new PullNotifyResults();
        read.newBuilder().parseXmlFrom(new XmlInputStream(new StringReader(xml.toString())));
        check(read);
    }

    @Test
    public void jsonHoldsNestedPojos() {
        JsonObject json = results().toJsonObject();
        assertEquals(200, json.get("statusCode").getAsInt());
        assertEquals("u1", json.getAsJsonArray("readMsgResponseArgsList").get(0).getAsJsonObject()
                .get("fromUserId").getAsString());
    }

    @Test
    public void zeroReadFromWireIsWrittenBack() throws Exception {
        byte[] bytes = {8, 0, 24, 0}; // statusCode 0, isCompleted false
        PullNotifyResults read = new PullNotifyResults();
        read.parsePbFrom(bytes);
        assertTrue(read.hasValue(1));
        assertArrayEquals(bytes, read.toPbByteArray());
    }

    @Test
    public void unknownFieldsAreKeptAndWrittenBack() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(results().toPbByteArray());
        bos.write(new byte[] {72, -84, 2}); // field 9, varint 300
        bos.write(new byte[] {82, 2, 'h', 'i'}); // field 10, "hi"
        byte[] bytes = bos.toByteArray();

        PullNotifyResults read = new PullNotifyResults();
        read.parsePbFrom(bytes);

        assertArrayEquals(bytes, read.toPbByteArray());
        JsonObject unknown = read.toJsonObject().getAsJsonObject("unknownFieldSet").getAsJsonObject("fieldMap");
        assertEquals("300", unknown.getAsJsonArray("9").get(0).getAsJsonObject().get("t").getAsString());
        assertEquals("hi", unknown.getAsJsonArray("10").get(0).getAsJsonObject().get("t").getAsString());
    }
}
