package com.leadtone.gegw.aoi.parser;

import com.leadtone.gegw.aoi.exception.AOIProtocolException;
import com.leadtone.gegw.aoi.protocol.AbstractAoiMessage;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Collects received bytes and cuts whole AOI messages out of them: a head ending in an empty line,
 * then as many body bytes as its Content-Length says. Bytes of an unfinished message wait for the
 * next appendBytes.
 */
public class ByteBufferedMessageParser {

    private static final byte[] HEAD_END = {'\r', '\n', '\r', '\n'};
    private static final String CONTENT_LENGTH = "content-length:";

    private byte[] buffer = new byte[0];

    public void appendBytes(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length + data.length);
        out.write(buffer, 0, buffer.length);
        out.write(data, 0, data.length);
        buffer = out.toByteArray();
    }

    /**
     * The next whole message, or null while it isn't all there yet.
     *
     * @throws AOIProtocolException when the bytes are no AOI message
     */
    public IAoiMessage getMessage() throws AOIProtocolException {
        int end = indexOf(buffer, HEAD_END);
        if (end < 0) {
            return null;
        }
        String head = new String(buffer, 0, end, StandardCharsets.UTF_8);
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith(CONTENT_LENGTH)) {
                try {
                    length = Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
                } catch (NumberFormatException e) {
                    throw new AOIProtocolException("bad Content-Length: " + line);
                }
            }
        }
        int bodyStart = end + HEAD_END.length;
        if (length < 0 || buffer.length < bodyStart + length) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(buffer, bodyStart, bodyStart + length);
        buffer = Arrays.copyOfRange(buffer, bodyStart + length, buffer.length);
        return AbstractAoiMessage.parse(head, body);
    }

    static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
