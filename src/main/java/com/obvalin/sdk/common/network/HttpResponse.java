package com.obvalin.sdk.common.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What HttpClient got back: the status code, the headers, and the body either read whole into
 * bytes or, for a request that asked for a stream, left open as an input stream.
 */
public class HttpResponse {

    private int responseCode;
    private byte[] bytes;
    private InputStream inputStream;
    private Map<String, List<String>> headerFields;

    public HttpResponse() {
    }

    /**
     * A response made here rather than read from a server, e.g. with a native status code when
     * the network is down.
     */
    public HttpResponse(byte[] bytes, int responseCode, Map<String, List<String>> headerFields) {
        this.bytes = bytes;
        this.responseCode = responseCode;
        this.headerFields = headerFields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    /**
     * The header names are matched regardless of case, as HTTP names them and as Android's
     * connection hands them over (the readers ask for "x-obvalin-range" and "Content-Type"); the
     * status line, which has no name, is left out.
     */
    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> field : headerFields.entrySet()) {
            if (field.getKey() != null) {
                this.headerFields.put(field.getKey(), field.getValue());
            }
        }
    }
}
