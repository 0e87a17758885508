package com.obvalin.beside.model;

/**
 * 周围话题marker 提示信息
 */
public class RoundTopicMarkInfo extends BaseData{
	
	/** 附近 Marker 个数 */
	public int markCount;
	
	/**
	 * Distance is kept as text as received, not as a number.
	 */
	public String markDistance;

}
