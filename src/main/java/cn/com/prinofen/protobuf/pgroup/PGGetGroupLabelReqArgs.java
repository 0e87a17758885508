/*
 * Request for a group's labels, carrying only the group uri in tag 1.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupLabelReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupuri;

	public String getGroupuri() {
		return groupuri;
	}

	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}

	/**
	 * Prints under the label GetGroupLabelRequest rather than the class name, which matters when
	 * searching logs for this type.
	 */
	@Override
	public String toString() {
		return "GetGroupLabelRequest [groupuri=" + groupuri + "]";
	}
}
