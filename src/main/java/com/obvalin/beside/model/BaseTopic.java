/*
 * Serializable record of one topic post: author, ids, time as a long and as text, content and
 * marker fields.
 */
package com.obvalin.beside.model;

public class BaseTopic extends BaseData{

	private static final long serialVersionUID = 1L;
	public String portraituri;
	public String username;
    public long userid;
    public long id;
    public long time;
    public String strtime;
    public String content;
    public int isown;
    public long markerid;
    public int vest;
    public String markername;
}
