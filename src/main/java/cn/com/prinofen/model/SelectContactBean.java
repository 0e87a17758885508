package cn.com.prinofen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable contact selection entry; every field is a string and may be null.
 */
public class SelectContactBean implements Parcelable {
	private String carrier;
	private String target;
	private String lable;
	private String uri;
	private String sid;

	/**
	 * @return the carrier
	 */
	public String getCarrier() {
		return carrier;
	}

	/**
	 * @param carrier
	 *            the carrier to set
	 */
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	/**
	 * 电话号码
	 * 
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the lable
	 */
	public String getLable() {
		return lable;
	}

	/**
	 * @param lable
	 *            the lable to set
	 */
	public void setLable(String lable) {
		this.lable = lable;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @param uri
	 *            the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * @param sid
	 *            the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @return the crc
	 */
	public String getCrc() {
		return crc;
	}

	/**
	 * @param crc
	 *            the crc to set
	 */
	public void setCrc(String crc) {
		this.crc = crc;
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * These fields sit below the accessors above; placement does not affect parcel order, which
	 * writeToParcel alone fixes.
	 */
	private String crc;
	private String groupId;
	private String dept_Id;
	private String enterprise_type;
	private String mobile_No;

	public String getDept_Id() {
		return dept_Id;
	}

	public void setDept_Id(String dept_Id) {
		this.dept_Id = dept_Id;
	}

	public String getEnterprise_type() {
		return enterprise_type;
	}

	public void setEnterprise_type(String enterprise_type) {
		this.enterprise_type = enterprise_type;
	}

	public String getMobile_No() {
		return mobile_No;
	}

	public void setMobile_No(String mobile_No) {
		this.mobile_No = mobile_No;
	}

	/**
	 * Values are single-quoted; null fields print as 'null'.
	 */
	@Override
	public String toString() {
		return "SelectContactBean{" + "target='" + target + '\'' + ", lable='"
				+ lable + '\'' + ", uri='" + uri + '\'' + ", sid='" + sid + '\''
				+ ", crc='" + crc + '\'' + ", groupId='" + groupId + '\''
				+ ", carrier='" + carrier + '\'' + ", enterprise_type='"
				+ enterprise_type + '\'' + ", dept_Id='" + dept_Id + '\''
				+ ", mobile_No='" + mobile_No + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is the parcel format: createFromParcel must read these ten strings in the same
	 * order. enterprise_type comes before dept_Id here, unlike the field declarations, so keep
	 * both sides matched when reordering.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(target);
		dest.writeString(lable);
		dest.writeString(uri);
		dest.writeString(sid);
		dest.writeString(crc);
		dest.writeString(groupId);
		dest.writeString(enterprise_type);
		dest.writeString(dept_Id);
		dest.writeString(mobile_No);
		dest.writeString(carrier);
	}

	public static final Creator<SelectContactBean> CREATOR = new Creator<SelectContactBean>() {
		@Override
		public SelectContactBean createFromParcel(Parcel source) {
			SelectContactBean selectContactBean = new SelectContactBean();
			selectContactBean.target = source.readString();
			selectContactBean.lable = source.readString();
			selectContactBean.uri = source.readString();
			selectContactBean.sid = source.readString();
			selectContactBean.crc = source.readString();
			selectContactBean.groupId = source.readString();
			selectContactBean.enterprise_type = source.readString();
			selectContactBean.dept_Id = source.readString();
			selectContactBean.mobile_No = source.readString();
			selectContactBean.carrier = source.readString();
			return selectContactBean;
		}

		@Override
		public SelectContactBean[] newArray(int size) {
			return new SelectContactBean[size];
		}
	};

}
