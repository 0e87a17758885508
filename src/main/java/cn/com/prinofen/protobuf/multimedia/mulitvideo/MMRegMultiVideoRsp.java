package cn.com.prinofen.protobuf.multimedia.mulitvideo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Reg multi-video 响应信息
 * 
 */
public class MMRegMultiVideoRsp extends ProtoEntity {
	/**
	 * Tags 1 to 7 fix the wire layout. The status code is carried as text here, unlike the int
	 * status codes of the pgroup messages, so compare it as a string.
	 */
	@ProtoMember(1)
	private String statusCode;
	@ProtoMember(2)
	private String netInfoCred;
	/**
	 * Null until set. The getter hands back the stored list itself, so changes made through it
	 * alter this message.
	 */
	@ProtoMember(3)
	private List<MultiVideoNetInfo> netInfo;
	@ProtoMember(4)
	private String sInfoSassrc;
	@ProtoMember(5)
	private String sInfoLassrc;
	@ProtoMember(6)
	private String sInfoLvssrc;
	/**
	 * Same as netInfo: null until set and returned without copying.
	 */
	@ProtoMember(7)
	private List<MultiVideoMember> joinedMembers;

	/**
	 * Left empty, so every field starts null and callers must check for null before using any
	 * value.
	 */
	public MMRegMultiVideoRsp() {

	}

	/**
	 * @return the statusCode
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the netInfoCred
	 */
	public String getNetInfoCred() {
		return netInfoCred;
	}

	/**
	 * @param netInfoCred
	 *            the netInfoCred to set
	 */
	public void setNetInfoCred(String netInfoCred) {
		this.netInfoCred = netInfoCred;
	}

	/**
	 * @return the netInfo
	 */
	public List<MultiVideoNetInfo> getNetInfo() {
		return netInfo;
	}

	/**
	 * @param netInfo
	 *            the netInfo to set
	 */
	public void setNetInfo(List<MultiVideoNetInfo> netInfo) {
		this.netInfo = netInfo;
	}

	/**
	 * @return the sInfoSassrc
	 */
	public String getsInfoSassrc() {
		return sInfoSassrc;
	}

	/**
	 * @param sInfoSassrc
	 *            the sInfoSassrc to set
	 */
	public void setsInfoSassrc(String sInfoSassrc) {
		this.sInfoSassrc = sInfoSassrc;
	}

	/**
	 * @return the sInfoLassrc
	 */
	public String getsInfoLassrc() {
		return sInfoLassrc;
	}

	/**
	 * @param sInfoLassrc
	 *            the sInfoLassrc to set
	 */
	public void setsInfoLassrc(String sInfoLassrc) {
		this.sInfoLassrc = sInfoLassrc;
	}

	/**
	 * @return the sInfoLvssrc
	 */
	public String getsInfoLvssrc() {
		return sInfoLvssrc;
	}

	/**
	 * @param sInfoLvssrc
	 *            the sInfoLvssrc to set
	 */
	public void setsInfoLvssrc(String sInfoLvssrc) {
		this.sInfoLvssrc = sInfoLvssrc;
	}

	/**
	 * @return the joinedMembers
	 */
	public List<MultiVideoMember> getJoinedMembers() {
		return joinedMembers;
	}

	/**
	 * @param joinedMembers
	 *            the joinedMembers to set
	 */
	public void setJoinedMembers(List<MultiVideoMember> joinedMembers) {
		this.joinedMembers = joinedMembers;
	}

}
