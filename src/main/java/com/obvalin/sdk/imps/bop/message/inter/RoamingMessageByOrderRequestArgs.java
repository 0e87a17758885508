/*
 * Holds the request parameters for paging roaming messages with a peer: a peer id, a lastRmsId
 * string, a page size and a message type. Each field carries a Field annotation with a distinct
 * numeric id from 1 to 4. dumpContent gives a multi-line text form of the same four values, while
 * toString gives a single-line one.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.superpojo.annotation.Field;

@SuppressLint("ParcelCreator")
public class RoamingMessageByOrderRequestArgs implements Parcelable {
	@Field(id = 1)
    private String peerId;

	@Field(id = 2)
    private String lastRmsId;

	@Field(id = 3)
    private int pageSize;

	@Field(id = 4)
    private int msgtype;

	public String getPeerId() {
		return peerId;
	}

	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}
	
	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getLastRmsId() {
		return lastRmsId;
	}

	public void setLastRmsId(String lastRmsId) {
		this.lastRmsId = lastRmsId;
	}

	/**
	 * Builds one line per field with String.format, where "%s" prints the int fields as decimals;
	 * for example, pageSize 20 gives "pageSize:20,". Every field line, including the last, ends
	 * with a comma and a newline before the closing bracket.
	 */
	public String dumpContent() {
    	StringBuilder s = new StringBuilder();
    	s.append("RoamingMessageByOrderArgs:[\n");
    	s.append(String.format("peerId:%s,\n", peerId));
    	s.append(String.format("lastRmsId:%s,\n", lastRmsId));
    	s.append(String.format("pageSize:%s,\n", pageSize));
    	s.append(String.format("msgtype:%s,\n", msgtype));
    	s.append("]\n");
    	return s.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

	@Override
	public String toString() {
		return "RoamingMessageByOrderArgs [peerId=" + peerId
				+ ", lastRmsId=" + lastRmsId + ", pageSize=" + pageSize
				+ ", msgtype=" + msgtype + "]";
	}
}
