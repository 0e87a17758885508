/*
 * Holds one interest of a user with its praise state and count.
 */
package com.obvalin.beside.model;

public class PersonInterestData extends BaseData {
	public int id;
	public long userid;
	public String name;// 兴趣名字
	public int praisestate;// 点赞状态
	public int praisenum;// 点赞数量
	public String portraituri;
}
