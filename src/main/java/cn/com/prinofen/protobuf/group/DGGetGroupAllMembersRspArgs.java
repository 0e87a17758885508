/*
 * Response holder for a full member-list fetch, carrying a status code, the major and minor
 * members version, the member entries and the group uri, each under its own protobuf tag. Callers
 * compare statusCode with the two public constants, because the class itself does no checking.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DGGetGroupAllMembersRspArgs extends ProtoEntity {
	/** 非群成员 */
	public static final int SC_NOT_DG_MEMBER = 403;

	/** DG不存在 */
	public static final int SC_NOT_EXIST = 404;
	@ProtoMember(1)
	private int statusCode;/* 响应代码 */

	@ProtoMember(2)
	private int membersMajorVersion;/* 群成员主版本号 */

	@ProtoMember(3)
	private int membersMinorVersion;/*群成员副版本号*/

	/**
	 * Stays null until set or decoded, and the setter keeps the caller's list reference rather
	 * than a copy.
	 */
	@ProtoMember(4)
	private List<DGGetGroupAllMembersRsp> dgGetGroupMembers;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Tag 5 is declared after the getters, and a field's position in the class has no effect on
	 * its tag.
	 */
	@ProtoMember(5)
	private String uri;

	public String getUri() {
		return uri;
	}

	public int getMembersMajorVersion() {
		return membersMajorVersion;
	}

	public void setMembersMajorVersion(int membersMajorVersion) {
		this.membersMajorVersion = membersMajorVersion;
	}

	public int getMembersMinorVersion() {
		return membersMinorVersion;
	}

	public void setMembersMinorVersion(int membersMinorVersion) {
		this.membersMinorVersion = membersMinorVersion;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public List<DGGetGroupAllMembersRsp> getDgGetGroupMembers() {
		return dgGetGroupMembers;
	}

	public void setDgGetGroupMembers(
			List<DGGetGroupAllMembersRsp> dgGetGroupMembers) {
		this.dgGetGroupMembers = dgGetGroupMembers;
	}

	/**
	 * Member entries print through the list's own toString, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "DGGetGroupAllMembersRspArgs{" +
				"statusCode=" + statusCode +
				", membersMajorVersion=" + membersMajorVersion +
				", membersMinorVersion=" + membersMinorVersion +
				", uri='" + uri + '\'' +
				", dgGetGroupMembers=" + dgGetGroupMembers +
				'}';
	}
}
