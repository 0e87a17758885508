package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.text.SpannableStringBuilder;

import java.util.Date;

import cn.com.prinofen.connect.uni.util.SpanUtil;

/**
 * The avatar doubles as this comment's resource, so setResource and setAvatar write the same
 * field.
 */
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
	 * Starts non-null, so both build methods have content unless setHighlight(null) is called.
	 */
	private HightLightContent highlight = new HightLightContent();
	
	private SpannableStringBuilder text;
	
	@Override
	public final void setResource(ConnectResource resource) {
		this.avatar = resource;
	}
	
	public final void setCommentId(long paramLong) {
		this.commentId = paramLong;
	}
	
	public final void setAvatar(ConnectResource paramConnectResource) {
		this.avatar = paramConnectResource;
	}
	
	public final void setDate(Date paramDate) {
		this.date = paramDate;
	}
	
	public final void setContent(String paramString) {
		this.content = paramString;
	}
	
	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	
	public final void setParent(FeedComment paramFeedComment) {
		this.parent = paramFeedComment;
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
	
	/**
	 * This replaces the cached summary. Passing null makes the next buildSummary rebuild it.
	 */
	public final void setText(SpannableStringBuilder text) {
		this.text = text;
	}
	
	public final void setAuthorId(String paramString) {
		this.authorId = paramString;
	}
	
	public final void setAuthorUrl(String paramString) {
		this.authorUrl = paramString;
	}
	
	/**
	 * Changing the highlight does not clear a summary that is already cached. buildDetail uses the
	 * new value on its next call.
	 */
	public final void setHighlight(HightLightContent paramHighLightContent) {
		this.highlight = paramHighLightContent;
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
	public void writeToParcel(Parcel paramParcel, int paramInt) {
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
