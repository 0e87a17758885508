/*
 * Represents image message content by adding file metadata to the content type and content string
 * inherited from MessageContent. The added fields are the id, name, local path, thumbnail path,
 * size, download URL, width and height. The Parcelable form writes the two inherited strings first
 * and then the image fields. The CREATOR reads them back in exactly that order through the
 * setters, so the write and read sequences must be changed together.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageMessageContent extends MessageContent implements Parcelable {
	@Override
	public String toString() {
		return "ImageMessageContent [fileId=" + fileId + ", fileName="
				+ fileName + ", filePath=" + filePath + ", fileThumPath="
				+ fileThumPath + ", fileSize=" + fileSize
				+ ", fileDownloadUrl=" + fileDownloadUrl + ", fileWidth="
				+ fileWidth + ", fileHeight=" + fileHeight + "]";
	}
	private String fileId;
	private String fileName;
	private String filePath;
	private String fileThumPath;
	/**
	 * Size, width and height are longs that travel through writeLong and readLong; changing any of
	 * them to int on only one Parcel side would misalign every later field.
	 */
	private long   fileSize;
	private String fileDownloadUrl;
	private long fileWidth;
	private long fileHeight;
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileThumPath() {
		return fileThumPath;
	}
	public void setFileThumPath(String fileThumPath) {
		this.fileThumPath = fileThumPath;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileDownloadUrl() {
		return fileDownloadUrl;
	}
	public void setFileDownloadUrl(String fileDownloadUrl) {
		this.fileDownloadUrl = fileDownloadUrl;
	}
	public static Parcelable.Creator<ImageMessageContent> CREATOR = new Parcelable.Creator<ImageMessageContent>() {
		public ImageMessageContent createFromParcel(Parcel in) {
			ImageMessageContent rsps = new ImageMessageContent();
			// The inherited fields come first because writeToParcel writes getContentType() and
			// getContent() before the image fields.
			rsps.setContentType(in.readString());
			rsps.setContent(in.readString());
			rsps.setFileId(in.readString());
			rsps.setFileName(in.readString());
			rsps.setFilePath(in.readString());
			rsps.setFileThumPath(in.readString());
			rsps.setFileSize(in.readLong());
			rsps.setFileDownloadUrl(in.readString());
			rsps.setFileWidth(in.readLong());
			rsps.setFileHeight(in.readLong());
			return rsps;
		}

		public ImageMessageContent[] newArray(int size) {
			return null;
		}
	};

	public int describeContents() {
		return 0;
	}

	public long getFileWidth() {
		return fileWidth;
	}
	public void setFileWidth(long fileWidth) {
		this.fileWidth = fileWidth;
	}
	public long getFileHeight() {
		return fileHeight;
	}
	public void setFileHeight(long fileHeight) {
		this.fileHeight = fileHeight;
	}
	/**
	 * Ten values are written in all: two strings from MessageContent, then six image fields ending
	 * with the download URL, then width and height. This sequence is the layout the CREATOR
	 * expects.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getContentType());
		dest.writeString(getContent());
		dest.writeString(fileId);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeString(fileThumPath);
		dest.writeLong(fileSize);
		dest.writeString(fileDownloadUrl);
		dest.writeLong(fileWidth);
		dest.writeLong(fileHeight);
	}

}
