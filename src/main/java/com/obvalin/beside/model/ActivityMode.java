/*
 * Holds an image URL and an activity URL, plus BaseData's serializable generated id.
 */
package com.obvalin.beside.model;

/**
 * 引导页活动实体
 */
public class ActivityMode extends BaseData{
	public String imgurl;
	public String activityurl;
}
