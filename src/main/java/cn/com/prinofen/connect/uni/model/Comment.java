/*
 * Feed content for a comment. It holds author fields, a date, content and an avatar, and renders
 * through SpanUtil from a HightLightContent. buildSummary caches its result in text, while
 * buildDetail rebuilds on every call.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.text.SpannableStringBuilder;

import java.util.Date;

import cn.com.prinofen.connect.uni.util.SpanUtil;

public class Comment extends FeedContent implements ResourceHolder, ConnectModel {
	private long commentId;
	private ConnectResource avatar;
	private String content;
	private Date date;
	private String authorUrl;
	private String authorName;
	private String authorId;
	private FeedComment parent;
	/**
	 * Starts non-null, so the build methods have content to render before setHighlight is called.
	 */
	private HightLightContent highlight = new HightLightContent();
	
	/**
	 * Cache for buildSummary; setText replaces it directly.
	 */
	private SpannableStringBuilder text;
	
	@Override
	public final void setResource(ConnectResource resource) {
		this.avatar = resource;
	}
	
	public final void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	
	public final void setAvatar(ConnectResource avatar) {
		this.avatar = avatar;
	}
	
	public final void setDate(Date date) {
		this.date = date;
	}
	
	public final void setContent(String content) {
		this.content = content;
	}
	
	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	
	public final void setParent(FeedComment parent) {
		this.parent = parent;
	}
	
	public final long getCommentId() {
		return this.commentId;
	}
	
	public final String getContent() {
		return this.content;
	}
	
	@Override
	public final SpannableStringBuilder buildDetail() {
		return SpanUtil.buildDetail(this.highlight);
	}
	
	public final void setText(SpannableStringBuilder text) {
		this.text = text;
	}
	
	public final void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	
	public final void setAuthorUrl(String authorUrl) {
		this.authorUrl = authorUrl;
	}
	
	public final void setHighlight(HightLightContent highlight) {
		this.highlight = highlight;
	}
	
	@Override
	public final Photo getPhoto() {
		return null;
	}
	
	@Override
	public final ConnectResource getResource() {
		return avatar;
	}
	
	public final String getAuthorName() {
		return authorName;
	}
	
	public final FeedComment getParent() {
		return parent;
	}
	
	public final String getAuthorUrl() {
		return authorUrl;
	}
	
	public final String getAuthorId() {
		return authorId;
	}
	
	public final ConnectResource getAvatar() {
		return avatar;
	}
	
	public final Date getDate() {
		return date;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	@Override
	public final SpannableStringBuilder buildSummary() {
		// 首次调用时生成并缓存
		if(null == this.text){
			this.text = SpanUtil.buildSummary(this.highlight);
		}
		return this.text;
	}
}
