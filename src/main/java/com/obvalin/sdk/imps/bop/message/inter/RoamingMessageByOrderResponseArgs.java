/*
 * Holds one page of a roaming-message-by-order response: a status code, the id where the remaining
 * messages start, the number of messages returned in this page, a message type and the list of
 * message entries. Callers fill the fields through setters and read them through getters.
 * dumpContent renders every field as readable text for logging.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.message.MsgResponseArgs;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * The lint suppression silences the Android warning that a Parcelable class declares no CREATOR
 * field.
 */
@SuppressLint("ParcelCreator")
public class RoamingMessageByOrderResponseArgs implements Parcelable {

    /**
     * 错误码
     */
    @Field(id = 1)
    private int statusCode;

    /**
     * 响应余下消息id
     */
    @Field(id = 2)
    private String lastRmsId;

    /**
     * 本次请求返回的消息条数
     */
    @Field(id = 3)
    private int pageCount;

    /**
     * 消息类型
     */
    @Field(id = 4)
    private int msgtype;

    /**
     * 消息列表
     */
    @Field(id = 5)
    private List<MsgResponseArgs> messages;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public List<MsgResponseArgs> getMessages() {
        return messages;
    }

    public void setMessages(List<MsgResponseArgs> messages) {
        this.messages = messages;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getLastRmsId() {
        return lastRmsId;
    }

    public void setLastRmsId(String lastRmsId) {
        this.lastRmsId = lastRmsId;
    }
    
    /**
     * Builds bracketed text with one line per field. When messages is null the messages block is
     * left out entirely. An empty list prints the opening and closing braces with nothing between
     * them. Each entry's own dumpContent output is appended after four spaces of indent.
     */
    public String dumpContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("RoamingMessageByOrderRespArgs:[\n");
        sb.append(String.format("statusCode:%s,\n", statusCode));
        sb.append(String.format("lastRmsId:%s,\n", lastRmsId));
        sb.append(String.format("pageCount:%s,\n", pageCount));
        sb.append(String.format("msgtype:%s,\n", msgtype));
        if (messages != null) {
            sb.append("messages:{\n");
            for (MsgResponseArgs msg : messages) {
                sb.append("    " + msg.dumpContent());
            }
            sb.append("}\n");
        }
        sb.append("]\n");

        return sb.toString();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
