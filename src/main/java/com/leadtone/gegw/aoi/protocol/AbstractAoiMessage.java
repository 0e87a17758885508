package com.leadtone.gegw.aoi.protocol;

import com.leadtone.gegw.aoi.exception.AOIProtocolException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common form of AOI messages, a text head and an optional body:
 * <pre>
 * METHOD AOI/2.0\r\n
 * Name: value\r\n   (one line per header, MSEQ first)
 * Content-Length: n\r\n   (when there is a body)
 * \r\n
 * body
 * </pre>
 * Subclasses give the headers their names.
 */
public abstract class AbstractAoiMessage implements IAoiMessage {

    static final String VERSION = "AOI/2.0";
    static final String MSEQ = "MSEQ";
    static final String CONTENT_LENGTH = "Content-Length";

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] content;

    protected AbstractAoiMessage() {
        headers.put(MSEQ, "0");
    }

    protected final String header(String name) {
        return headers.get(name);
    }

    protected final void header(String name, Object value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, String.valueOf(value));
        }
    }

    protected final int intHeader(String name) {
        String value = headers.get(name);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getMSEQ() {
        return intHeader(MSEQ);
    }

    @Override
    public void setMSEQ(int mseq) {
        header(MSEQ, mseq);
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setContentLength(int length) {
        header(CONTENT_LENGTH, length);
    }

    @Override
    public byte[] toBytes() {
        StringBuilder head = new StringBuilder();
        head.append(getType().name()).append(' ').append(VERSION).append("\r\n");
        byte[] body = content == null ? new byte[0] : content;
        int length = headers.containsKey(CONTENT_LENGTH) ? Math.min(intHeader(CONTENT_LENGTH), body.length) : body.length;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (!CONTENT_LENGTH.equals(e.getKey())) {
                head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
        }
        if (length > 0) {
            head.append(CONTENT_LENGTH).append(": ").append(length).append("\r\n");
        }
        head.append("\r\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] h = head.toString().getBytes(StandardCharsets.UTF_8);
        out.write(h, 0, h.length);
        out.write(body, 0, length);
        return out.toByteArray();
    }

    /** The response to this message: same sequence number, status 200, naming this method. */
    @Override
    public RSP toResponse() {
        RSP rsp = new RSP();
        rsp.setMSEQ(getMSEQ());
        rsp.setFromMethod(getType());
        rsp.setStatusCode(StatusCode._200);
        return rsp;
    }

    /**
     * Reads a message from its head text (without the blank line) and its body.
     *
     * @throws AOIProtocolException when the first line names no AOI method
     */
    public static AbstractAoiMessage parse(String head, byte[] body) throws AOIProtocolException {
        String[] lines = head.split("\r\n");
        String[] first = lines[0].trim().split(" ");
        AoiMethod method;
        try {
            method = AoiMethod.valueOf(first[0]);
        } catch (IllegalArgumentException e) {
            throw new AOIProtocolException("unknown AOI method: " + lines[0]);
        }
        AbstractAoiMessage message = method.create();
        message.headers.clear();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                throw new AOIProtocolException("bad AOI header: " + lines[i]);
            }
            message.headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        message.headers.remove(CONTENT_LENGTH);
        message.content = body.length == 0 ? null : body;
        return message;
    }
}
