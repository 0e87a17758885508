/*
 * Holds the fields of one broadcast to send. These cover keys, category and subtype, target friend
 * groups and groups, range, content, optional topic fields and attachments, and a sendStatus kept
 * for local tracking.
 */
package com.obvalin.beside.model;

public class SendBroadData{
	public String ckey;
	
	public String msgkey;

	public long mid;
	
	public String version;

	/**
	 * 类型，接口里的category字段
	 */

	public int categroy;

	/**
	 * 里的type字段，是子类型，跟上面的区分，类型暂时只支持文本，语音
	 */
	public int type;

	public int clienttype;
	
	public long[] friendgroups;
	
	public long[] groups;
	
	/**
	 * 0表示公开,调用指泛能接口.1代表禁止搜索，这时要调 用群组接口	
	 */

	public int range;

	/**
	 * 内容
	 */

	public String content;

	/**
	 * 下面这几个都是可选字段，仅主题加广播字段，广播可以没有标题
	 */
	public String groupuri;

	public Attachment[] attlist;

	public String title;

	public int typeid;

	public int vest;

	public long markerid;
	
	public int syncfriend;
	
	public int broadcasttype;
	/**
	 * 0，成功，1，发送中，2，失败
	 */
	
	public int sendStatus;

}
