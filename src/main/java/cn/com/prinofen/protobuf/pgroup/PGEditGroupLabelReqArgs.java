/*
 * Carries an edit of a group's labels: the group uri and the new label text, bound to ProtoMember
 * numbers 1 and 2.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 编辑群标签参数
 */

@SuppressWarnings("all")
public class PGEditGroupLabelReqArgs extends ProtoEntity{
	@ProtoMember(1)
	private String groupuri;
	@ProtoMember(2)
	private String grouplabels;
	
	public String getGroupuri() {
		return groupuri;
	}
	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}
	
	public String getGrouplabels() {
		return grouplabels;
	}
	public void setGrouplabels(String grouplabels) {
		this.grouplabels = grouplabels;
	}
	@Override
	public String toString() {
		// Log text starts with EditGroupLabelRequest and shows both fields; a null one prints as
		// null.
		return "EditGroupLabelRequest [groupuri=" + groupuri + ",grouplabels="
				+ grouplabels + "]";
	}
	

}
