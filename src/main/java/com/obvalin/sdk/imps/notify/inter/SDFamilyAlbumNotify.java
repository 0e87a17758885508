/*
 * Holds the fields of one album-related notification as a mutable bean: ids for the notification,
 * album, comment and the users involved, album display values, and a comment's text and time.
 * Callers fill it with setters and read it back with getters, and nothing here validates, derives
 * or links values. It is declared Parcelable, so it can be typed wherever Android expects one.
 */
package com.obvalin.sdk.imps.notify.inter;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns off the ParcelCreator lint check for this class, which declares no static CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class SDFamilyAlbumNotify implements Parcelable {

	private String notifyId; // 通知id
	/**
	 * No constants in this class limit the value, so any int is stored as given.
	 */
	private int notifyType; // 通知类型
	private String albumId;// 家庭相册id
	private String broadId;// 家庭广播id
	private String commentId;// 评论的id
	private String userId;// 用户id
	private String albumName; // 相册名称
	private String latestPhotoId;//最新上传照片id
	private String latestPhotoUrl;//最新上传的照片地址
	/**
	 * Kept as a String, so callers must parse it before counting or comparing numerically. A
	 * non-numeric value is stored as is.
	 */
	private String photoCount; // 照片总数
	private String authorUserId; // 相册创建者用户id
	private String auhtorUserName; // 相册创建者名称
	private String authorPortraitUrl; // 相册创建者头像
	private String commentUserId;//评论者用户id
	private String commentUserName; // 评论的用户名称
	/**
	 * A bare long; this class applies no unit or conversion to it.
	 */
	private long time; // 时间
	private String content; // 评论内容
	
	@Override
	public String toString() {
		// Prints every field by name for logging, and null fields print as null. userId comes
		// right after albumId, ahead of its declared position.
		return "SDFamilyAlbumNotify [notifyId=" + notifyId + ", notifyType="
				+ notifyType + ", albumId=" + albumId + ", userId=" + userId
				+ ", broadId=" + broadId + ", commentId=" + commentId
				+ ", albumName=" + albumName + ", latestPhotoId="
				+ latestPhotoId + ", latestPhotoUrl=" + latestPhotoUrl
				+ ", photoCount=" + photoCount + ", authorUserId="
				+ authorUserId + ", auhtorUserName=" + auhtorUserName
				+ ", authorPortraitUrl=" + authorPortraitUrl
				+ ", commentUserId=" + commentUserId + ", commentUserName="
				+ commentUserName + ", time=" + time + ", content=" + content
				+ "]";
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getBroadId() {
		return broadId;
	}

	public void setBroadId(String broadId) {
		this.broadId = broadId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getLatestPhotoId() {
		return latestPhotoId;
	}

	public void setLatestPhotoId(String latestPhotoId) {
		this.latestPhotoId = latestPhotoId;
	}

	public String getLatestPhotoUrl() {
		return latestPhotoUrl;
	}

	public void setLatestPhotoUrl(String latestPhotoUrl) {
		this.latestPhotoUrl = latestPhotoUrl;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getAuthorUserId() {
		return authorUserId;
	}

	public void setAuthorUserId(String authorUserId) {
		this.authorUserId = authorUserId;
	}

	public String getAuhtorUserName() {
		return auhtorUserName;
	}

	public void setAuhtorUserName(String auhtorUserName) {
		this.auhtorUserName = auhtorUserName;
	}

	public String getAuthorPortraitUrl() {
		return authorPortraitUrl;
	}

	public void setAuthorPortraitUrl(String authorPortraitUrl) {
		this.authorPortraitUrl = authorPortraitUrl;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		// 0 means the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
