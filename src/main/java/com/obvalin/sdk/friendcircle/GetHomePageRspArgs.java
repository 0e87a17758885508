/*
 * Holds homePageVersion under field id 1 and a list of FriendInfoRecord under field id 2, which
 * GetHomePageRspArgsBuilder encodes under the same numbers.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

public class GetHomePageRspArgs extends ProtoEntity{

	@Field(id = 1)
	private long homePageVersion;
	
	/**
	 * May be null; parsing creates it on the first entry.
	 */
	@Field(id = 2)
	private List<FriendInfoRecord> friendInfos;

	public long getHomePageVersion() {
		return homePageVersion;
	}

	public void setHomePageVersion(long homePageVersion) {
		this.homePageVersion = homePageVersion;
	}

	public List<FriendInfoRecord> getFriendInfos() {
		return friendInfos;
	}

	public void setFriendInfos(List<FriendInfoRecord> friendInfos) {
		this.friendInfos = friendInfos;
	}
}
