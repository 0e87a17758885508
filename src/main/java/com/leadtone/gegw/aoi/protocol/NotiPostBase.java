package com.leadtone.gegw.aoi.protocol;

/**
 * The common part of pushed (NOTI) and posted (POST) data: the destination app and how the body is
 * encoded.
 */
public abstract class NotiPostBase extends AbstractAoiMessage {

    public enum ContentEncoding {
        identity, gzip
    }

    public ContentEncoding getContentEncoding() {
        String value = header("Content-Encoding");
        return "gzip".equals(value) ? ContentEncoding.gzip : ContentEncoding.identity;
    }

    public void setContentEncoding(ContentEncoding encoding) {
        header("Content-Encoding", encoding);
    }

    public String getDstAppid() {
        return header("DstAppid");
    }

    public void setDstAppid(String appId) {
        header("DstAppid", appId);
    }
}
