package com.leadtone.gegw.aoi.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.leadtone.gegw.aoi.exception.AOIProtocolException;
import com.leadtone.gegw.aoi.protocol.AoiMethod;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.POST;
import com.leadtone.gegw.aoi.protocol.REG;
import com.leadtone.gegw.aoi.protocol.RSP;
import com.leadtone.gegw.aoi.protocol.StatusCode;
import com.leadtone.gegw.aoi.protocol.UserType;
import com.leadtone.gegw.aoi.protocol.factory.RegFactory;
import com.leadtone.gegw.aoi.util.ByteUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AoiMessageParserTest {

    @Test
    public void messagesArriveWholeEvenWhenSplitAcrossReads() throws Exception {
        REG reg = RegFactory.getClientToAoiDNS("lid1", "46000");
        reg.setUserType(UserType.Mobile);
        POST post = new POST();
        post.setMSEQ(7);
        post.setContent("hello".getBytes(StandardCharsets.UTF_8));
        byte[] reg1 = reg.toBytes();
        byte[] post1 = post.toBytes();
        byte[] both = new byte[reg1.length + post1.length];
        System.arraycopy(reg1, 0, both, 0, reg1.length);
        System.arraycopy(post1, 0, both, reg1.length, post1.length);

        ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
        parser.appendBytes(Arrays.copyOf(both, reg1.length + 5));
        IAoiMessage first = parser.getMessage();
        assertEquals(AoiMethod.REG, first.getType());
        assertEquals(reg.getMSEQ(), first.getMSEQ());
        assertNull(parser.getMessage());
        parser.appendBytes(Arrays.copyOfRange(both, reg1.length + 5, both.length));
        POST second = (POST) parser.getMessage();
        assertEquals(7, second.getMSEQ());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), second.getContent());
    }

    @Test
    public void responseAnswersItsRequest() throws Exception {
        RSP rsp = new REG().toResponse();
        rsp.setStatusCode(StatusCode._406);
        ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
        parser.appendBytes(rsp.toBytes());
        RSP read = (RSP) parser.getMessage();
        assertEquals(AoiMethod.REG, read.getFromMethod());
        assertEquals(StatusCode._406, read.getStatusCode());
    }

    @Test(expected = AOIProtocolException.class)
    public void unknownMethodIsAProtocolError() throws Exception {
        ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
        parser.appendBytes("HELLO AOI/2.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        parser.getMessage();
    }

    @Test
    public void framesDecryptOnlyWithTheirPasskey() {
        byte[] key = ByteUtil.hexstrTobytes("00112233445566778899aabbccddeeff");
        byte[] frame = CodingBufferedMessageParser.coding("ACT".getBytes(StandardCharsets.UTF_8), key, "lid1");
        DecodingBufferedMessageParser decoder = new DecodingBufferedMessageParser();
        decoder.appendBytes(Arrays.copyOf(frame, 3));
        assertNull(decoder.getMessage());
        decoder.appendBytes(Arrays.copyOfRange(frame, 3, frame.length));
        byte[] payload = decoder.getMessage();
        assertEquals("ACT", new String(decoder.decoding(payload, key), StandardCharsets.UTF_8));
        byte[] wrongKey = ByteUtil.hexstrTobytes("ffeeddccbbaa99887766554433221100");
        byte[] other = decoder.decoding(payload, wrongKey);
        assertTrue(other == null || !"ACT".equals(new String(other, StandardCharsets.UTF_8)));
    }
}
