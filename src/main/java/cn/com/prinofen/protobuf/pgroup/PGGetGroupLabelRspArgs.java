/*
 * Response to the label request: a statusCode in tag 1, the group uri in tag 2 and the labels in
 * tag 3. No toString is defined here, so logging it prints whatever the inherited toString gives.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupLabelRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;
	
	@ProtoMember(2)
	private String groupuri;

	/**
	 * All labels share one String field rather than a List, unlike the member collections
	 * elsewhere in this package.
	 */
	@ProtoMember(3)
	private String grouplabels;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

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

}
