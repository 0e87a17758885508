/*
 * Holds four request values, each given a field id by @Field; GetHomePageReqArgsBuilder encodes
 * them under these same numbers, 1 to 4.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class GetHomePageReqArgs extends ProtoEntity{

	/**
	 * A null userId is left out of both the binary and the XML output written by the builder.
	 */
	@Field(id = 1)
	private String userId;
	
	@Field(id = 2)
	private long homePageVersion;
	
	@Field(id = 3)
	private int count;
	
	@Field(id = 4)
	private long localLastInfoId;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public long getHomePageVersion() {
		return homePageVersion;
	}
	public void setHomePageVersion(long homePageVersion) {
		this.homePageVersion = homePageVersion;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public long getLocalLastInfoId() {
		return localLastInfoId;
	}
	public void setLocalLastInfoId(long localLastInfoId) {
		this.localLastInfoId = localLastInfoId;
	}
}
