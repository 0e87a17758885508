/*
 * Request holder for fetching a group's full member list. It carries a group uri and a major and
 * minor members version, each bound to a fixed protobuf tag through ProtoMember, with plain
 * getters and setters and no validation.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGGetGroupAllMembersReqArgs extends ProtoEntity {
	
@ProtoMember(1)
private String uri;
@ProtoMember(2)
private int membersMajorVersion;/*群成员主版本号*/
@ProtoMember(3)
private int membersMinorVersion;/*群成员副版本号*/

/**
 * An unset uri prints as the text null, and both versions print 0 until set.
 */
public String toString() {
	return "DGGetGroupAllMembersReqArgs [uri=" + uri + ", membersMajorVersion="
			+ membersMajorVersion + ", membersMinorVersion="
			+ membersMinorVersion + "]";
}

public String getUri() {
	return uri;
}
public void setUri(String uri) {
	this.uri = uri;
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

}
