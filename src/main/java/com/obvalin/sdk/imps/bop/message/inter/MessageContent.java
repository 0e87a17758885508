package com.obvalin.sdk.imps.bop.message.inter;

/**
 * The body of a message: its content type and the content text (json for rich contents).
 */
public class MessageContent {
    private String contentType;
    private String content;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
