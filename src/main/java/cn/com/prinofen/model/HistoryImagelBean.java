/*
 * Parcelable record of one image message: local big and thumbnail paths, their download URLs, size
 * and id, plus message type and content type. Most methods are plain accessors. writeToParcel and
 * CREATOR.createFromParcel must agree exactly on field order and type, because a Parcel carries no
 * field names.
 */
package cn.com.prinofen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryImagelBean implements Parcelable {

	private String bigImagePath;
	private long id;
	private String thumbnailPath;
	private String downLoadBigUrl;
	private String downLoadThumbnailUrl;
	private long downLoadSize;
	private String downLoadId;
	private String formatContent;
	private int msgType;
	private String contentType;

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public String getDownLoadId() {
		return downLoadId;
	}

	public void setDownLoadId(String downLoadId) {
		this.downLoadId = downLoadId;
	}

	public long getDownLoadSize() {
		return downLoadSize;
	}

	public void setDownLoadSize(long downLoadSize) {
		this.downLoadSize = downLoadSize;
	}

	public String getDownLoadBigUrl() {
		return downLoadBigUrl;
	}

	public void setDownLoadBigUrl(String downLoadBigUrl) {
		this.downLoadBigUrl = downLoadBigUrl;
	}

	public String getBigImagePath() {
		return bigImagePath;
	}

	public void setBigImagePath(String bigImagePath) {
		this.bigImagePath = bigImagePath;
	}

	/**
	 * The accessors use uppercase ID while the field is id.
	 */
	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getDownLoadThumbnailUrl() {
		return downLoadThumbnailUrl;
	}

	public void setDownLoadThumbnailUrl(String downLoadThumbnailUrl) {
		this.downLoadThumbnailUrl = downLoadThumbnailUrl;
	}
	
	

	/**
	 * @return the msgType
	 */
	public int getMsgType() {
		return msgType;
	}

	/**
	 * @param msgType the msgType to set
	 */
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the parcel format: ten values as strings, longs and one int.
		// createFromParcel reads them back in the same sequence, so a new field has to be appended
		// on both sides.
		dest.writeString(bigImagePath);
		dest.writeLong(id);
		dest.writeString(thumbnailPath);
		dest.writeString(downLoadBigUrl);
		dest.writeString(downLoadThumbnailUrl);
		dest.writeLong(downLoadSize);
		dest.writeString(downLoadId);
		dest.writeString(formatContent);
		dest.writeInt(msgType);
		dest.writeString(contentType);
	}

	// 反序列化对象
	public static final Creator<HistoryImagelBean> CREATOR = new Creator<HistoryImagelBean>() {
		@Override
		public HistoryImagelBean createFromParcel(Parcel in) {
			// Assigns fields straight from the parcel in write order. One slip shifts every later
			// value; reading id with readString, for example, would misread the rest.
			HistoryImagelBean hib = new HistoryImagelBean();
			hib.bigImagePath = in.readString();
			hib.id = in.readLong();
			hib.thumbnailPath = in.readString();
			hib.downLoadBigUrl = in.readString();
			hib.downLoadThumbnailUrl = in.readString();
			hib.downLoadSize = in.readLong();
			hib.downLoadId = in.readString();
			hib.formatContent =in.readString();
			hib.msgType = in.readInt();
			hib.contentType = in.readString();
			return hib;
		}

		@Override
		public HistoryImagelBean[] newArray(int size) {
			return new HistoryImagelBean[size];
		}
	};

	@Override
	public String toString() {
		// For logging only; null fields print as null.
		return "HistoryImagelBean [bigImagePath=" + bigImagePath + ", id="
				+ id + ", thumbnailPath=" + thumbnailPath + ", downLoadBigUrl="
				+ downLoadBigUrl + ", downLoadThumbnailUrl="
				+ downLoadThumbnailUrl + ", downLoadSize=" + downLoadSize
				+ ", downLoadId=" + downLoadId + ", formatContent="
				+ formatContent + ", msgType=" + msgType + ", contentType="
				+ contentType + "]";
	}

}
