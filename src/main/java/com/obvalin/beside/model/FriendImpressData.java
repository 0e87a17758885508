/*
 * One impression written about a user: masterid is its author and userid the person it describes,
 * with praise count and state, the author's name and portrait, and creation time as text.
 */
package com.obvalin.beside.model;

/**
 * 好友印象
 */
public class FriendImpressData extends BaseData {

	private static final long serialVersionUID = -9074614543557331336L;
	// id
	public int id;
	public String name;
	public int praisenum;     // 点赞次数
	public int praisestate;   // 点赞状态
	public String impression; // 印象内容
	public long masterid;     // 印象创建人
	public long userid;       // 印象所属人
	public String username;
	public String portraituri;
	public String createddatetime;
	public String strtime;
}
