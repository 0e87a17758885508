/*
 * Plain record of a comment draft: target comment and broadcast ids, text and time.
 */
package com.obvalin.beside.model;

/**
 * 评论草稿箱
 * 
 */
public class CommentDraft extends BaseData{
	
	public long comment_id;
	public long broadcast_id;
	public String draft_message;
	public long draft_time;

}
