/*
 * Holds three values tagged with @Field ids: homePageVersion (id 1), infoId (id 2), both long, and
 * publishTime (id 3), a Date. The getters return the fields directly, and the setters overwrite
 * them without checks.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

/**
 * PublistInfoRspArgs
 */
public class PublistInfoRspArgs  extends ProtoEntity {
	
	@Field(id=1)
	private long homePageVersion;
	
	@Field(id=2)
	private long infoId;
	
	@Field(id=3)
	private Date publishTime;

	/** 发表时间 */
	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	/** 朋友圈唯一标识id */
	public long getInfoId() {
		return infoId;
	}

	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

	/** 版本号 */
	public long getHomePageVersion() {
		return homePageVersion;
	}

	public void setHomePageVersion(long homePageVersion) {
		this.homePageVersion = homePageVersion;
	}

	

	
}
